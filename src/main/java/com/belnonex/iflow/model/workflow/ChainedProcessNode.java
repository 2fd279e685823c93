package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

import java.awt.Point;

/**
 * Chained process node launches another plan definition. 
 */
public interface ChainedProcessNode
{
	/**
	 * Get database ID for a chained process node.
	 * 
	 */
	public long getNodeId();

	/**
	 * Get name of a chained process node
	 * 
	 *  @return Name of chained process node
	 */
	public String getName();

	/**
	 *  Get description of a chained process node
	 */
	public String getDesc();

	/**
	 * Assign name to chained process node. Name must be unique within scope of this plan 
	 * 
	 * @exception ModelInternalException
	 */
	public void setName( String name ) throws ModelInternalException;

	/**
	 * Set chained process node description
	 * 
	 * @exception ModelInternalException
	 */
	public void setDesc( String desc ) throws ModelInternalException;

	/**
	 * Get type of chained process node
	 */
	public int getType();

	/**
	 * Get the parent plan for a chained process node
	 */
	public Plan getPlan();

	/**
	 * Get node position in plan design view
	 */
	public Point getPosition();

	/**
	 * Set node position in plan design view
	 */
	public void setPosition( Point position );

    /**
     * Gets the reference for a SharedProcess (aka ExtendedAction) that is invoked upon completion of the node.
     */
    public String getEpilogueScript();
    
    /**
     * Sets the reference for a SharedProcess (aka ExtendedAction) that will be invoked upon completion of the node.
     */
    public void setEpilogueScript(String p_epilogueScript);

    /**
     * Gets the reference for a SharedProcess (aka ExtendedAction) that is invoked upon activation of the node.
     */
    public String getPrologueScript();
    
    /**
     * Sets the reference for a SharedProcess (aka ExtendedAction) that will be invoked upon activation of the node.
     */
    public void setPrologueScript(String p_prologueScript);

    /**
	 * Specify the chained plan by its database ID.
	 * 
	 * @param chainedProcessId Database ID of chained process definition object
	 * @throws WFServerException
	 * @throws WFInternalException
	 * @throws ModelInternalException
	 */
	public void setChainedPlanId( long chainedProcessId )
		throws
			WFServerException,
			WFInternalException,
			ModelInternalException;

	/**
	 * This method returns the database ID of the plan launched by the ChainedPlanNode.
	 * @return database ID of chained plan
	 * @exception ModelInternalException
	 */
	public long getChainedPlanId() throws ModelInternalException;

	/**
	 * This method adds a mapping between a data item of the parent plan 
	 * and a data item of the child plan.
	 * @param parentDataItemName name of data item of the parent plan
	 * @param childDataItemName name of data item of the child plan
	 * @param mappingType direction of the mapping (see DataItemMappingElement)
	 * @return the newly added DataItemMappingElement
	 */
	public DataItemMappingElement addDataMappingElement( String parentDataItemName, String childDataItemName, int mappingType ) throws ModelException;

	/**
	 * This method returns the input and output mapping between a data item of the parent 
	 * plan and a data item of the child plan.
	 * @return mapping between data items of the parent and child plans
	 */
	public DataItemMappingElement[] getDataMappingElements() throws ModelException;

	/**
	 * This method removes an input or an output mapping between a data item 
	 * of the parent plan and a data item of the child plan.
	 * @param dataMappingElement mapping to be removed from list.
	 */
	public void removeDataMappingElement( DataItemMappingElement dataMappingElement ) throws ModelException;

	/**
	 * This method sets the name of the plan launched by the ChainedPlanNode.
	 * @param chainedPlanName name of the chained plan
	 * @throws WFServerException
	 * @throws WFInternalException
	 * @throws ModelInternalException
	 */
	public void setChainedPlanName( String chainedPlanName )
		throws
			WFServerException,
			WFInternalException,
			ModelInternalException;

	/**
	 * This method returns the name of the plan launched by the ChainedPlanNode.
	 * @return name of chained plan
	 */
	public String getChainedPlanName() throws ModelInternalException;
}
