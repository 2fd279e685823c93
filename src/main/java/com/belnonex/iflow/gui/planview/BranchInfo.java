/*
 * Holder passed between CondNodeModel and CondNodeDlg. comparisonOperator is an index into
 * CondNodeDlg.OPERATORS, and is -1 when the dialog's operator text matched none of them.
 */
package com.belnonex.iflow.gui.planview;

/** One branch of a condition node as its dialogs edit it: the arrow, the operator, the value, default or not. */
class BranchInfo
{
    private String arrowLabel;
    private String value;
    private int comparisonOperator;
    private boolean isDefault;

    String getArrowLabel() { return arrowLabel; }
    void setArrowLabel(String s) { arrowLabel = s; }
    String getValue() { return value; }
    void setValue(String s) { value = s; }
    int getComparisonOperator() { return comparisonOperator; }
    void setComparisonOperator(int op) { comparisonOperator = op; }
    boolean isDefault() { return isDefault; }
    void setDefault(boolean b) { isDefault = b; }
}
