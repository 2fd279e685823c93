package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;

import java.awt.Point;

/**
 * Holds the information for the SubProcess Node
 *
 */
public interface SubProcessNode
{

    /**
     * Get the id of this node
     * @return The id of the node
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
     * @param name the node's name
     */
    public void setName (String name) throws ModelInternalException;

    /**
     * Setter for node description
     * @param desc the node's description
     */
    public void setDesc (String desc) throws ModelInternalException;

    /**
     * @return The type of this node
     * @see <A HREF="WFConstants.html">WFContants</A>
     */
    public int getType();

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

    /**
     * Gets the epilogue script for this subprocess.
     * @return the epilogue script for this subprocess
     */
    public String getEpilogueScript();

    /**
     * Sets the epilogue script for this subprocess.
     * @param script the epilogue script for this subprocess
     */
    public void setEpilogueScript(String script);

    /**
     * Gets the prologue script for this subprocess.
     * @return the prologue script for this subprocess
     */
    public String getPrologueScript();

    /**
     * Sets the prologue script for this subprocess.
     * @param script the prologue script for this subprocess
     */
    public void setPrologueScript(String script);

    /**
     * Set Sub Plan id
     * @param id The sub plan id to associate to this node
     */
    public void setSubPlanId(long id)
      throws com.belnonex.iflow.model.util.WFServerException, WFInternalException, ModelInternalException;

    /**
     * Get SubPlanId
     * @return Returns the sub plan Id
     */
    public long getSubPlanId() throws ModelInternalException;

    /**
     * Adds a data mapping
     * @param parent Parent data element
     * @param child Child data element
     * @param direction the direction of the mapping
     * @return the data mapping element
     * @throws ModelException thrown in case of errors
     */
    public DataItemMappingElement addDataMappingElement (
        String parent,
        String child,
        int direction)
        throws ModelException;

    /**
     * Retrieves the data mapping elements
     * @return the data mapping elements
     */
    public DataItemMappingElement[] getDataMappingElements()
        throws ModelException;

    /**
     * Removes a data mapping element
     * @param dme the data mapping element
     */
    public void removeDataMappingElement(DataItemMappingElement dme)
        throws ModelException;

    /**
     * Sets the name of the subplan associated with this node.
     * @param subPlanName the nome of the subplan
     */
    public void setSubPlanName(String subPlanName)
        throws com.belnonex.iflow.model.util.WFServerException, WFInternalException, ModelInternalException;

    /**
     * Gets the name of the subplan associated with this node.
     * @return the name of the subplan
     */
    public String getSubPlanName() throws ModelInternalException; 

    /**
     * Getter for JavaActionSet epilogue
     */
    public JavaActionSet getEpilogueJavaActionSet();

    /**
     * Setter for JavaActionSet epilogue
     */
    public void setEpilogueJavaActionSet(JavaActionSet jas);

    /**
     * Getter for JavaActionSet prologue
     */
    public JavaActionSet getPrologueJavaActionSet();

    /**
     * Setter for JavaActionSet prologue
     */
    public void setPrologueScript(JavaActionSet jas);

}
