/*
 * A condition connector node drawn as a diamond. Simple and complex conditions share this class
 * and differ only in the component name. Choosing from the pop-up opens CondNodeDlg on the first
 * tab, and invokeDlg lets callers open any tab.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.workflow.Node;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Condition node, a diamond; its pop-up menu opens the condition properties. */
public class UICondition extends BaseConnection
{
    private final JPopupMenu condPopup;

    public UICondition(Point p, GraphicalPane inGPane)
    {
        this(p, inGPane, false);
    }

    /** @param complex true for a node whose branches are expressions (UIComplexCondition) */
    public UICondition(Point p, GraphicalPane inGPane, boolean complex)
    {
        super(p, inGPane);
        setName(complex ? "UIComplexCondition" : "UICondition");
        objectName = msgCat.getMsg("Condition");
        // The diamond has its points at the middle of each side of a 40 by 32 box placed at p.
        xPoints = new int[] { 20, 40, 20, 0 };
        yPoints = new int[] { 0, 16, 32, 16 };
        shape = new GPolygon(xPoints, yPoints, p);
        condPopup = makePopup("General");
    }

    public void maybeShowPopup(MouseEvent e) { showPopup(condPopup, e); }

    /**
     * The pop-up always opens the first tab.
     */
    public void actionPerformed(ActionEvent e) { invokeDlg(0); }

    public void invokeDlg(int tabNumber)
    {
        try {
            showDialog(new CondNodeDlg(WindowUtil.getFrame(this), (Node)modelObject, tabNumber, gPane.getParentApplet()));
        }
        catch (Exception e) {
            // A failed dialog is reported to the user, not thrown back into the menu action.
            WindowUtil.errDlg(msgCat.getMsg("Activity Properties"), e);
        }
    }
}
