/*
 * Sub-process node of the plan view: a 40x32 box whose pop-up menu has one item per properties
 * tab. Choosing an item opens the sub-process properties dialog on that tab. The dialog is built
 * for a running instance or a definition node, depending on the type of the model object.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Sub-process node: a box whose pop-up menu opens the sub-process properties on a tab. */
class UISubProcess extends BaseConnection
{
    /**
     * These entries serve as both the menu commands and the tab numbers: the index of a matched
     * entry is what invokeDlg receives. Reordering them changes which tab each item opens.
     */
    private static final String[] TABS = { "General", "User-defined Attributes", "Scripting", "DataMapping", "Action Set" };
    private final JPopupMenu subPopup;

    public UISubProcess(Point p, GraphicalPane inGPane)
    {
        super(p, inGPane);
        setName("UISubProcess");
        objectName = msgCat.getMsg("Subprocess Name");
        // Corners of the box in node coordinates, clockwise from the top-left: 40 wide and 32
        // high.
        xPoints = new int[] { 0, 40, 40, 0 };
        yPoints = new int[] { 0, 0, 32, 32 };
        // The shape is built around the node's own Point p.
        shape = new GPolygon(xPoints, yPoints, p);
        subPopup = makePopup(TABS);
    }

    /** Shows the name of the sub-plan the node starts. */
    void setSubProcessName(String name)
    {
        objectName = name;
        // Repaints the whole pane, not only this node, so the new name appears at once.
        gPane.repaint();
    }

    public void maybeShowPopup(MouseEvent e) { showPopup(subPopup, e); }

    public void actionPerformed(ActionEvent e)
    {
        // Compares the action command with each entry in TABS. For example, a command of
        // "Scripting" opens tab 2, and a command not in TABS opens nothing.
        for (int i = 0; i < TABS.length; i++)
            if (TABS[i].equals(e.getActionCommand())) invokeDlg(i);
    }

    public void invokeDlg(int tabNumber)
    {
        try {
            // A NodeInstance model object selects the instance constructor. Anything else is cast
            // to Node; any other type throws and ends in the error box.
            SubProcessPropertiesDlg dlg = modelObject instanceof NodeInstance
                ? new SubProcessPropertiesDlg(WindowUtil.getFrame(this), (NodeInstance)modelObject, gPane, tabNumber)
                : new SubProcessPropertiesDlg(WindowUtil.getFrame(this), (Node)modelObject, gPane, tabNumber);
            showDialog(dlg);
        }
        catch (Exception e) {
            WindowUtil.errDlg(msgCat.getMsg("SUBPROCESS_NODE_PROPERTIES_KEY"), e);
        }
    }
}
