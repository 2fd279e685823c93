/*
 * Shows a complex-condition node by reusing UICondition, and opens a ComplexCondDlg for its model
 * object on the requested tab.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;

import java.awt.Point;

import javax.swing.JFrame;

/**
 * UIComplexCondition corresponds to el node type.
 *
 */
public class UIComplexCondition extends UICondition
{
    /**
     * nodeType is not used; the node is built through UICondition's three-argument constructor.
     */
    public UIComplexCondition(Point p, GraphicalPane inGPane, CustomNodeType nodeType)
    {
	  	super(p, inGPane, true);
	}

    public void invokeDlg(int tabNumber)
    {
        JFrame _parentFrame = WindowUtil.getFrame(this);
        ComplexCondDlg cnd = null;
        if (modelObject instanceof NodeInstance) {
            cnd = new ComplexCondDlg(_parentFrame, (NodeInstance)modelObject, gPane.getParentApplet(), tabNumber);
        } else if (modelObject instanceof Node) {
            cnd = new ComplexCondDlg(_parentFrame, (Node)modelObject, gPane.getParentApplet(), tabNumber);
        }
        WindowUtil.center(cnd);
        // dispose comes after displayModal, so the dialog is released only once the modal display
        // returns.
        gPane.getParentApplet().displayModal(cnd);
        cnd.dispose();
    }
}
