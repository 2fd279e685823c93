/*
 * Start and exit nodes: a fixed 80 by 80 rectangle shape, painted by UIObject, with the node's
 * name drawn inside.
 */
package com.belnonex.iflow.gui.planview;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/** Start or exit node, an 80 by 80 box with its name. */
class BaseTerminal extends UIObject
{
    public BaseTerminal(Point p, GraphicalPane inGPane)
    {
        super(p, inGPane);
        GRectangle r = new GRectangle(p);
        r.setSize(getNodeWidth(), getNodeHeight());
        shape = r;
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // The name is translated through the message catalog and drawn only at half zoom or more,
        // near the vertical middle of the box.
        if (objectName != null && gPane.zoomRatio >= 0.5f) {
            g.setColor(Color.black);
            g.drawString(msgCat.getMsg(objectName), 4, getNodeHeight() / 2 + 4);
        }
    }

    public int getNodeWidth() { return 80; }
    public int getNodeHeight() { return 80; }
    public void maybeShowPopup(MouseEvent e) { }
    UIObject getDummy() { return null; }
}
