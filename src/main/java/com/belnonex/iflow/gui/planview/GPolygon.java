/*
 * Keeps a fixed point list and scales it on each call to paint a filled, outlined polygon. It also
 * draws a drag outline in XOR mode and hit-tests the polygon shifted to the node's position.
 * Painting always starts from the graphics origin.
 */
package com.belnonex.iflow.gui.planview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/**
 * Polygon of a connector node; the points are in the node's coordinates. Kind 9 (chained
 * process) draws a double outline, kind 11 (remote sub-process) a dashed one.
 */
class GPolygon extends GraphicalShape
{
    private final int[] xs, ys;
    private final int kind;

    GPolygon(int[] xPoints, int[] yPoints, Point p) { this(xPoints, yPoints, p, 0); }

    GPolygon(int[] xPoints, int[] yPoints, Point p, int kind)
    {
        super(p);
        xs = xPoints;
        ys = yPoints;
        this.kind = kind;
    }

    /**
     * Each point is multiplied by the zoom, truncated, and then shifted by (dx, dy). For example,
     * x 15 at zoom 0.5 gives 7.
     */
    private Polygon scaled(float zoom, int dx, int dy)
    {
        Polygon poly = new Polygon();
        for (int i = 0; i < xs.length; i++) poly.addPoint((int)(xs[i] * zoom) + dx, (int)(ys[i] * zoom) + dy);
        return poly;
    }

    public void dragging(Graphics2D g, Point newpos)
    {
        // XOR against white means drawing the same outline a second time erases it.
        g.setXORMode(Color.white);
        // The drag outline uses the unscaled points shifted by (-20, -16), the same shift contains
        // uses, so the outline matches the hit area for a given position.
        g.drawPolygon(scaled(1, newpos.x - 20, newpos.y - 16));
        g.setPaintMode();
    }

    public void paint(Graphics2D g, Point offset, Color color, float zoom)
    {
        Polygon poly = scaled(zoom, 0, 0);
        g.setColor(color);
        g.fillPolygon(poly);
        g.setColor(Color.black);
        if (kind == 11)
            g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 3, 3 }, 0));
        g.drawPolygon(poly);
        // The stroke is reset after every outline, so the dashed stroke of kind 11 does not carry
        // over into later painting on the same graphics.
        g.setStroke(new BasicStroke(1));
        if (kind == 9) {
            // The inner outline is drawn at 80% scale and shifted by 4 and 3 zoomed pixels. For
            // example, at zoom 1 the point (40,30) goes to (36,27).
            Polygon inner = scaled(zoom * 0.8f, (int)(4 * zoom), (int)(3 * zoom));
            g.drawPolygon(inner);
        }
    }

    public void paint(Graphics2D g, Point offset, Color color, float zoom, boolean selected)
    {
        paint(g, offset, color, zoom);
        // The selection is a 2-pixel outline drawn over the normal painting.
        if (selected) {
            g.setColor(GraphicalPane.SELECTION_COLOR);
            g.setStroke(new BasicStroke(2));
            g.drawPolygon(scaled(zoom, 0, 0));
            g.setStroke(new BasicStroke(1));
        }
    }

    public boolean contains(Point p)
    {
        return scaled(1, position.x - 20, position.y - 16).contains(p);
    }
}
