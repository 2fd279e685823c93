/*
 * An AND connector node drawn as a five-point polygon placed at p. Choosing from its pop-up opens
 * AndNodeDlg on the node's model object, and a failure is shown in an error dialog.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.workflow.Node;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** AND node (type 4); its pop-up menu opens its properties. */
public class UIAND extends BaseConnection
{
    private final JPopupMenu nodePopup;

    public UIAND(Point p, GraphicalPane inGPane)
    {
        super(p, inGPane);
        setName("UIAND");
        objectName = msgCat.getMsg("And");
        // The outline is relative to p, 40 wide and 32 high: a box whose right side narrows to a
        // point at (40, 16).
        xPoints = new int[] { 0, 28, 40, 28, 0 };
        yPoints = new int[] { 0, 0, 16, 32, 32 };
        shape = new GPolygon(xPoints, yPoints, p);
        nodePopup = makePopup("General");
    }

    public void maybeShowPopup(MouseEvent e) { showPopup(nodePopup, e); }

    public void actionPerformed(ActionEvent e)
    {
        try {
            // The dialog is parented to this node's frame and receives the pane's application;
            // modelObject is used as a Node.
            showDialog(new AndNodeDlg(WindowUtil.getFrame(this), (Node)modelObject, gPane.getParentApplet()));
        }
        catch (Exception x) {
            WindowUtil.errDlg(msgCat.getMsg("Activity Properties"), x);
        }
    }
}
