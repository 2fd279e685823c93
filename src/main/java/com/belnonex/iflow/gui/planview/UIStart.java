/*
 * Start node of the plan view. Its pop-up menu has a single item, which opens the start node
 * properties dialog modally for the node's model object.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.workflow.Node;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Start node; its pop-up menu opens the start node properties. */
public class UIStart extends BaseTerminal
{
    /**
     * Built once in the constructor and reused for every pop-up.
     */
    private final JPopupMenu startPopup = new JPopupMenu();

    public UIStart(Point p, GraphicalPane inGPane)
    {
        super(p, inGPane);
        setName("UIStart");
        objectName = "Start";
        JMenuItem general = new JMenuItem(msgCat.getMsg("General"));
        // The node itself handles the item's action, in actionPerformed.
        general.addActionListener(this);
        startPopup.add(general);
    }

    public void maybeShowPopup(MouseEvent e)
    {
        // gPane must be a GVPane here, otherwise the cast throws. The menu appears only while the
        // pane allows pop-ups, and the pane is then told which pop-up is showing.
        if (((GVPane)gPane).isPopupEnabled()) {
            startPopup.show(e.getComponent(), e.getX(), e.getY());
            ((GVPane)gPane).savePopupVisible(startPopup);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        try {
            // Any action opens the dialog, since the menu has only one item, and modelObject must
            // be a Node. A failure while building or showing the dialog goes to an error box
            // instead of leaving the event handler.
            StartNodeDlg dlg = new StartNodeDlg(WindowUtil.getFrame(this), (Node)modelObject, gPane.getParentApplet());
            WindowUtil.center(dlg);
            gPane.getParentApplet().displayModal(dlg);
            // Disposed once displayModal returns, that is, after the modal dialog has closed.
            dlg.dispose();
        }
        catch (Exception x) {
            WindowUtil.errDlg(msgCat.getMsg("Activity Properties"), x);
        }
    }
}
