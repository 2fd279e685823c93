package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;

/**
 * ConditionSpec is the object that associates the data item with the Condition node and 
 * defines all branches or options that need to be created for that node
 */
public interface ConditionSpec
{
    /**
     * Creates and returns a BranchSpec object for the given arrow label, comparison operator, value and default flag.
     *
     */
    public BranchSpec addBranchSpec(String arrowLabel, int p_comparisonOperator, String value, boolean p_isDefault);

    /**
     * Remove the BranchSpec object specified by the arrow label.
     *
     * @exception ModelInternalException
     */
    public void removeBranchSpec(String p_arrowLabel) throws ModelInternalException;

    /**
     * Set BranchSpec attribute for the changed arrow label
     *
     * @exception ModelInternalException
     */
    public void setCondBranchSpecInfo(String p_arrowLabel, int p_comparisonOperator, String p_value, boolean p_isDefault) throws ModelInternalException;
    
    /**
     * Get the BranchSpec object specified by the arrowLabel.
     *
     * @exception ModelInternalException
     */
    public BranchSpec getBranchSpec(String p_arrowLabel) throws ModelInternalException;

    /**
     * Get BranchSpec objects of which each defines the data item value, and comparison operator (=, <, > etc.) for 
     * a branch from the Condition node, as well as the label of the outgoing arrow.
     *
     */
    public BranchSpec[] getBranchSpecs();

    /**
     * Set the data item attached to the condition node.
     *
     */
    public void setConditionAttribute(String p_attributeName);

    /**
	 * Get the data item attached to the condition node
	 *
     * @return the name of attribute
	 */
	public String getConditionAttribute();

    /**
     * Set the <code>BranchSpec</code>s for the condition.
     *
     * @param p_arrBranchSpec An array of <code>BranchSpec</code> objects that will be used to determine whether the flow should take the arrow or not.
     */
    public void setEvalOrder(BranchSpec[] p_arrBranchSpec);

    /**
     * Retrieve the <code>BranchSpec</code>s used for the condition.
     *
     * @return An array of <code>BranchSpec</code> objects that will be used to determine whether the flow should take the arrow or not.
     */
    public BranchSpec[] getEvalOrder();

}
