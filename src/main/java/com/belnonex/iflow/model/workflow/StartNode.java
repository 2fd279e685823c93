package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;

import java.awt.Point;

/**
  * This is the Start node.
  */

public interface StartNode
{
	/**
	 * Get the id of this node
	 * @return id of this node
	 */
	public long getNodeId();

	/**
	 * Getter for node name
	 * @return node name
	 */
	public String getName();

	/**
	 * Getter for node description
	 * @return node description
	 */
	public String getDesc();

	/**
	 * Setter for node name
	 * @param name node name
	 */
	public void setName (String name) throws ModelInternalException;

	/**
	 * Setter for node description
	 * @param desc node description
	 */
	public void setDesc (String desc) throws ModelInternalException;

	/**
	 * @return The type of this node
	 * @see <A HREF="WFConstants.html">WFContants</A>
	 */
	public int getType();

	/**
	 * Add Form
	 * @param name Form name
	 * @param value Form value
	 */
	public FormRef addForm (String name, String value);

	/**
	 * Get all Forms
	 * @return Forms objects
	 */
	public FormRef[] getForms();

	/**
	 * Set Forms
	 * @param forms Forms objects
	 */
	public void setForms (FormRef[] forms);

	/**
	 * Remove Form
	 * @param name Form name
	 */
	public void removeForm (String name);

        /**
         * Get the Plan that this node belongs to
         * @return The plan
         */
        public Plan getPlan();

        /**
         * Get Position
         * @return The Point where the Icon should be placed on the screen
         */
        public Point getPosition();

        /**
         * Set Position
         * @param p Point where the Icon should be placed on the screen
         */
        public void setPosition(Point p);

}
