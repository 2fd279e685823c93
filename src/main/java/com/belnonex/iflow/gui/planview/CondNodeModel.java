/*
 * Loads a node's condition spec into BranchInfo objects and writes them back. The constructor
 * prefers the spec's evaluation order and falls back to the plain branch list when that order is
 * null or empty. On failure it logs instead of throwing, keeping whatever it had read so far.
 * saveModelData saves the base fields, then the attribute, the branches and the prologue, tracking
 * which step failed.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.BranchSpec;
import com.belnonex.iflow.model.workflow.ConditionSpec;
import com.belnonex.iflow.model.workflow.Node;

import java.util.Vector;

/**
 * A condition node as its dialogs edit it: besides name and description, the attribute the
 * branches compare, the branches in evaluation order, and the prologue script.
 */
class CondNodeModel extends NodeModel
{
    private Vector branchInfo = new Vector();
    private String attribute;
    private String prolog;

    CondNodeModel(Node node)
    {
        super(5, node);
        try {
            ConditionSpec spec = node.getConditionSpec();
            if (spec != null) {
                attribute = spec.getConditionAttribute();
                BranchSpec[] bs = spec.getEvalOrder();
                if (bs == null || bs.length == 0) bs = spec.getBranchSpecs();
                for (int i = 0; bs != null && i < bs.length; i++) {
                    BranchInfo bi = new BranchInfo();
                    bi.setArrowLabel(bs[i].getArrowLabel());
                    bi.setValue(bs[i].getValue());
                    bi.setComparisonOperator(bs[i].getComparisonOperator());
                    bi.setDefault(bs[i].isDefault());
                    branchInfo.addElement(bi);
                }
            }
            prolog = node.getPrologueScript();
        }
        catch (Exception e) {
            Log.println(0, "CondNodeModel: " + e);
        }
    }

    Vector getBranchInfo() { return branchInfo; }
    void setBranchInfo(Vector v) { branchInfo = v; }
    String getAttribute() { return attribute; }
    void setAttribute(String s) { attribute = s; }
    String getProlog() { return prolog; }
    void setProlog(String s) { prolog = s; }

    /** @return -1 when all was saved, else the failing field: 0 name, 1 description, 2 attribute, 3 branches, 4 prologue */
    int saveModelData()
    {
        int field = super.saveModelData();
        // A non-negative result from the base already names the failing field, so nothing more is
        // saved.
        if (field >= 0) return field;
        // field is advanced before each step, so the catch returns the step that threw; if
        // setEvalOrder throws, for example, 3 is returned.
        field = 2;
        try {
            ConditionSpec spec = node.getConditionSpec();
            // A null attribute leaves the spec's existing attribute unchanged; a null prologue
            // does the same below.
            if (attribute != null) spec.setConditionAttribute(attribute);
            field = 3;
            BranchSpec[] order = new BranchSpec[branchInfo.size()];
            for (int i = 0; i < order.length; i++) {
                BranchInfo bi = (BranchInfo)branchInfo.elementAt(i);
                // Each branch is updated by its arrow label and then looked up again by that
                // label, which fills the order array in list order.
                spec.setCondBranchSpecInfo(bi.getArrowLabel(), bi.getComparisonOperator(), bi.getValue(), bi.isDefault());
                order[i] = spec.getBranchSpec(bi.getArrowLabel());
            }
            // The evaluation order follows branchInfo, which is the dialog's row order.
            spec.setEvalOrder(order);
            node.setConditionSpec(spec);
            field = 4;
            if (prolog != null) node.setPrologueScript(prolog);
            return -1;
        }
        catch (Exception e) {
            Log.println(0, "CondNodeModel.saveModelData: " + e);
            return field;
        }
    }
}
