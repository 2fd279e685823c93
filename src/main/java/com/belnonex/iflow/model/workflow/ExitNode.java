package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;

import java.awt.Point;

/**
 * Exit node terminates the plan instance when encountered during process execution. 
 */
public interface ExitNode
{
	/**
	 * Get database ID for an exit node.
	 * 
	 * @return Database ID of exit node
	 */
	public long getNodeId();

	/**
	 * Get name of an exit node.
	 * 
	 * @return Name of exit node	
	 */
	public String getName();

	/**
	 * Get description of an exit node.
	 * 
	 * @return Description of exit node	
	 */
	public String getDesc();

	/**
	 * Set name of an exit node.  The name must be unique in the scope of a plan.
	 * 
	 * @exception ModelInternalException
	 */
	public void setName( String name ) throws ModelInternalException;

	/**
	 * Set description of an exit node.
	 * 
	 * @exception ModelInternalException
	 */
	public void setDesc( String desc ) throws ModelInternalException;

	/**
	 * Get type of an exit node.
	 * 
	 * @return Exit node type (integer)
	 */
	public int getType();

	/**
	 * Get the parent plan for a node.
	 * 
	 * @return Plan containing node
	 */
	public Plan getPlan();

	/**
	 * Get position of node in the plan design view.
	 * 
	 * @return Position of node in the plan design view
	 */
	public Point getPosition();

	/**
	 * Set position of node in the plan design view.
	 * 
	 * @param position Node position coordinates (x,y)
	 */
	public void setPosition( Point position );
}
