package com.belnonex.iflow.model.workflow;

/**
 * One outgoing branch of a condition node: an operator, a comparison value held as a String, and
 * the label of the arrow to take. Operator codes here run 0 to 5, while Filter's OP_ codes start
 * at 1 (OP_EQUAL is 1, EQUAL_OP is 0), so the two sets cannot be swapped.
 */
public interface BranchSpec
{
    /**
    * Constant for = comparison operator.
    *
    */
    public static final int EQUAL_OP = 0;

    /**
    * Constant for != comparison operator.
    *
    */
    public static final int NOT_EQUALS_OP = 1;

    /**
    * Constant for < comparison operator.
    *
    */
    public static final int LESS_THAN_OP = 2;

    /**
    * Constant for <= comparison operator.
    *
    */
    public static final int LESS_THAN_OR_EQUALS_OP = 3;

    /**
    * Constant for > comparison operator.
    *
    */
    public static final int GREATER_THAN_OP = 4;

    /**
    * Constant for >= comparison operator.
    *
    */
    public static final int GREATER_THAN_OR_EQUALS_OP = 5;

    /**
     * Sets the comparison operator for the BranchSpec.
     *
     * @param p_comparisonOperator one of EQUAL_OP, NOT_EQUALS_OP, LESS_THAN_OP, LESS_THAN_OR_EQUALS_OP, GREATER_THAN_OP, GREATER_THAN_OR_EQUALS_OP
     *
     */
    public void setComparisonOperator(int p_comparisonOperator);

    /**
     * Gets the comparison operator for the BranchSpec.
     *
     */
    public int getComparisonOperator();

    /**
     * Gets the comparison value for the BranchSpec.
     *
     */
    public String getValue();

    /**
     * Sets the comparison value for BranchSpec.
     *
     */
    public void setValue(String p_valueList);

    /**
     * Gets the decision arrow name (label) for the BranchSpec.
     *
     */
    public String getArrowLabel();

    /**
     * Sets the decision arrow name (label) for BranchSpec.
     *
     */
    public void setArrowLabel(String p_arrowLabel);

    /**
     * Makes this a default branch ('other').
     *
     */
    public void setDefault(boolean p_isDefault);
    
    /**
     * Indicates if this is a default branch.
     *
     * @return true if this is the default branch, false if not
     */
    public boolean isDefault();

}
