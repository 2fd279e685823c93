/*
 * Paints a filled, black-outlined circle whose diameter scales with the zoom, always drawn from
 * the origin of the graphics it is given, while hit testing uses the unscaled circle.
 */
package com.belnonex.iflow.gui.planview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/** Circle of a connector in the thumbnail view, painted in its node's coordinates from (0,0). */
class GCircle extends GraphicalShape
{
    private final int diameter;

    GCircle(int diameter)
    {
        super(new Point(0, 0));
        this.diameter = diameter;
    }

    public void dragging(Graphics2D g, Point newpos) { }

    /**
     * offset is not used. The graphics must already be translated to the node.
     */
    public void paint(Graphics2D g, Point offset, Color color, float zoom)
    {
        int d = (int)(diameter * zoom);
        g.setColor(color);
        g.fillOval(0, 0, d, d);
        g.setColor(Color.black);
        g.drawOval(0, 0, d, d);
    }

    public void paint(Graphics2D g, Point offset, Color color, float zoom, boolean selected)
    {
        paint(g, offset, selected ? GraphicalPane.SELECTION_COLOR : color, zoom);
    }

    public boolean contains(Point p)
    {
        // The test treats position as the top-left of the circle's unscaled square. For example,
        // diameter 10 at (0,0) contains (5,10).
        return p.distance(position.getX() + diameter / 2.0, position.getY() + diameter / 2.0) <= diameter / 2.0;
    }
}
