/*
 * Base for connector nodes; each subclass gets a fixed 40 by 32 size. makePopup builds a menu
 * whose items report back to this node, and showPopup shows it only when the GVPane allows
 * pop-ups. showDialog centers a dialog, shows it modally through the parent applet and disposes of
 * it afterwards. getDummy copies a node by reflection.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.util.WindowUtil;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** A connector node (and, or, condition, delay, sub-process) drawn as a polygon in a 40 by 32 box. */
abstract class BaseConnection extends UIObject
{
    int[] xPoints;
    int[] yPoints;

    public BaseConnection(Point p, GraphicalPane inGPane)
    {
        super(p, inGPane);
    }

    /** Called when the node is created from the palette. */
    void imageButtonDown() { }

    /** A pop-up menu of the given catalog keys, its items reporting to this node. */
    JPopupMenu makePopup(String... keys)
    {
        JPopupMenu menu = new JPopupMenu();
        for (String k : keys) {
            JMenuItem item = new JMenuItem(msgCat.getMsg(k));
            // The untranslated key is the action command, so the handler can match keys whatever
            // the locale.
            item.setActionCommand(k);
            item.addActionListener(this);
            menu.add(item);
        }
        return menu;
    }

    void showPopup(JPopupMenu menu, MouseEvent e)
    {
        // gPane must be a GVPane here, or the cast throws ClassCastException.
        if (((GVPane)gPane).isPopupEnabled()) {
            menu.show(e.getComponent(), e.getX(), e.getY());
            ((GVPane)gPane).savePopupVisible(menu);
        }
    }

    /** Shows a properties dialog modally through the application. */
    void showDialog(JDialog dlg)
    {
        WindowUtil.center(dlg);
        gPane.getParentApplet().displayModal(dlg);
        dlg.dispose();
    }

    /** A copy of this node, of its own class, at its position. */
    UIObject getDummy()
    {
        try {
            // Needs a (Point, GraphicalPane) constructor on the concrete subclass; a class without
            // one, or any failure while building, yields null.
            java.lang.reflect.Constructor c = getClass().getDeclaredConstructor(Point.class, GraphicalPane.class);
            UIObject o = (UIObject)c.newInstance(new Point(100, 100), gPane);
            // Only the position is taken from this node, copied into a new Point so the two nodes
            // don't share one object.
            o.setPosition(new Point(pos));
            return o;
        }
        catch (Exception e) {
            return null;
        }
    }

    public int getNodeWidth() { return 40; }
    public int getNodeHeight() { return 32; }
}
