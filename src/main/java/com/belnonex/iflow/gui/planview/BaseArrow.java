/*
 * Draws and hit-tests a polyline arrow in a plan view. points() joins the start position, the
 * intermediate points and the head into one array, and moveArrowRect, contains and draw all walk
 * that array. Stored coordinates stay unzoomed; only draw multiplies them by the zoom.
 */
package com.belnonex.iflow.gui.planview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

/**
 * An arrow between two nodes: from pos through the intermediate points to the head position.
 * Positions are unzoomed; the pane's zoom ratio applies when it is drawn.
 */
class BaseArrow extends UIObject
{
    private Point head = new Point();
    private Point[] iPoints;
    /**
     * When non-null, these take precedence over iPoints in every computation here.
     */
    private Point[] originalIPoints;
    private UIObject source, target;

    public BaseArrow(GraphicalPane inGPane)
    {
        super(new Point(), inGPane);
        color = Color.black;
    }

    /**
     * Any value other than 1 gives black.
     */
    public void setObjColor(int s) { color = s == 1 ? new Color(0, 150, 0) : Color.black; }

    void setHeadPosition(Point p) { head = p; }
    Point getHeadPosition() { return head; }
    Point[] getIntermediatePoints() { return iPoints; }
    void setIntermediatePoints(Point[] p) { iPoints = p; }
    void setOriginalIPoints(Point[] p) { originalIPoints = p; }
    void setSourceNode(UIObject o) { source = o; }
    void setTargetNode(UIObject o) { target = o; }
    UIObject getSourceNode() { return source; }
    UIObject getTargetNode() { return target; }

    /** The points of the line in unzoomed coordinates. */
    private Point[] points()
    {
        Point[] mid = originalIPoints != null ? originalIPoints : iPoints;
        int n = mid == null ? 0 : mid.length;
        // The array always holds at least pos and head, so the segment loops run at least once and
        // pts.length - 2 is a valid index.
        Point[] all = new Point[n + 2];
        all[0] = pos;
        for (int i = 0; i < n; i++) all[i + 1] = mid[i];
        all[n + 1] = head;
        return all;
    }

    /** Puts the selection area around the middle of the arrow. */
    void moveArrowRect()
    {
        Point[] p = points();
        // Picks two consecutive points near the middle: 2 points give indices 0 and 1, 3 give 1
        // and 2, 4 give 1 and 2, 5 give 2 and 3. The area is centered on their midpoint.
        Point a = p[(p.length - 1) / 2], b = p[(p.length + 1) / 2];
        area.setLocation((a.x + b.x) / 2 - area.width / 2, (a.y + b.y) / 2 - area.height / 2);
    }

    /** True when p lies within 4 pixels of the line. */
    public boolean contains(Point p)
    {
        Point[] pts = points();
        // Each segment is measured in unzoomed coordinates, so p is compared against unzoomed
        // points and the 4 pixel tolerance is in those units too.
        for (int i = 1; i < pts.length; i++)
            if (Line2D.ptSegDist(pts[i - 1].x, pts[i - 1].y, pts[i].x, pts[i].y, p.x, p.y) <= 4) return true;
        return false;
    }

    void draw(Graphics2D g, float zoom)
    {
        Point[] pts = points();
        g.setColor(selected ? GraphicalPane.SELECTION_COLOR : color);
        for (int i = 1; i < pts.length; i++)
            g.drawLine((int)(pts[i - 1].x * zoom), (int)(pts[i - 1].y * zoom), (int)(pts[i].x * zoom), (int)(pts[i].y * zoom));
        Point a = pts[pts.length - 2], b = pts[pts.length - 1];
        // The arrowhead is a triangle: the head point plus two barbs 10 * zoom long, at plus and
        // minus 0.4 radians from the last segment's direction.
        double ang = Math.atan2(b.y - a.y, b.x - a.x), len = 10 * zoom;
        int hx = (int)(b.x * zoom), hy = (int)(b.y * zoom);
        g.fillPolygon(new int[] { hx, hx - (int)(len * Math.cos(ang - 0.4)), hx - (int)(len * Math.cos(ang + 0.4)) },
                      new int[] { hy, hy - (int)(len * Math.sin(ang - 0.4)), hy - (int)(len * Math.sin(ang + 0.4)) }, 3);
        // The label sits just off the middle of the last segment and is hidden below half zoom.
        if (objectName != null && zoom >= 0.5f)
            g.drawString(objectName, (int)((a.x + b.x) / 2 * zoom) + 3, (int)((a.y + b.y) / 2 * zoom) - 3);
    }

    /**
     * Arrows have no pop-up and cannot be copied.
     */
    public void maybeShowPopup(MouseEvent e) { }
    UIObject getDummy() { return null; }
}
