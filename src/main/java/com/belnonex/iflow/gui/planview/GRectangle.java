/*
 * Paints a rounded rectangle of settable size from the graphics origin, scaled by the zoom. Its
 * drag outline and hit test use an unscaled box centred on the given point.
 */
package com.belnonex.iflow.gui.planview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/** Rectangle of an activity or terminal, painted in its node's coordinates from (0,0). */
class GRectangle extends GraphicalShape
{
    /**
     * The size stays 80 by 80 until setSize is called.
     */
    private int width = 80, height = 80;

    GRectangle(Point p) { super(p); }

    void setSize(int w, int h)
    {
        width = w;
        height = h;
    }

    public void dragging(Graphics2D g, Point newpos)
    {
        g.setXORMode(Color.white);
        // The outline is centred on the drag point, unlike paint, which starts at the origin.
        g.drawRect(newpos.x - width / 2, newpos.y - height / 2, width, height);
        g.setPaintMode();
    }

    public void paint(Graphics2D g, Point offset, Color color, float zoom)
    {
        int w = (int)(width * zoom), h = (int)(height * zoom);
        g.setColor(color);
        g.fillRoundRect(0, 0, w, h, 8, 8);
        g.setColor(Color.black);
        g.drawRoundRect(0, 0, w, h, 8, 8);
    }

    public void paint(Graphics2D g, Point offset, Color color, float zoom, boolean selected)
    {
        paint(g, offset, color, zoom);
        if (selected) {
            g.setColor(GraphicalPane.SELECTION_COLOR);
            g.setStroke(new BasicStroke(2));
            // Inset by 1 and shrunk by 2, so the 2-pixel selection line stays inside the painted
            // edge.
            g.drawRoundRect(1, 1, (int)(width * zoom) - 2, (int)(height * zoom) - 2, 8, 8);
            g.setStroke(new BasicStroke(1));
        }
    }

    public boolean contains(Point p)
    {
        // Centred test with edges included. For example, 80 by 80 at (100,100) accepts x from 60
        // to 140.
        return Math.abs(p.x - position.x) <= width / 2 && Math.abs(p.y - position.y) <= height / 2;
    }
}
