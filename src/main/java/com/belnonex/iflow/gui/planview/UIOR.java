/*
 * An OR connector node drawn as a six-point polygon placed at p. Choosing from its pop-up opens
 * OrNodeDlg on the node's model object, and a failure is shown in an error dialog.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.workflow.Node;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** OR node (type 6); its pop-up menu opens its properties. */
public class UIOR extends BaseConnection
{
    private final JPopupMenu nodePopup;

    public UIOR(Point p, GraphicalPane inGPane)
    {
        super(p, inGPane);
        setName("UIOR");
        objectName = msgCat.getMsg("Or");
        // The extra point (10, 16) notches the left side inward, so the shape differs from the
        // flat-backed AND; it is still 40 by 32.
        xPoints = new int[] { 0, 22, 40, 22, 0, 10 };
        yPoints = new int[] { 0, 0, 16, 32, 32, 16 };
        shape = new GPolygon(xPoints, yPoints, p);
        nodePopup = makePopup("General");
    }

    public void maybeShowPopup(MouseEvent e) { showPopup(nodePopup, e); }

    public void actionPerformed(ActionEvent e)
    {
        try {
            showDialog(new OrNodeDlg(WindowUtil.getFrame(this), (Node)modelObject, gPane.getParentApplet()));
        }
        catch (Exception x) {
            WindowUtil.errDlg(msgCat.getMsg("Activity Properties"), x);
        }
    }
}
