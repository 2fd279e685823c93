package com.belnonex.iflow.gui.planview;

import java.awt.Point;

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

    public int getNodeWidth() { return 40; }
    public int getNodeHeight() { return 32; }
}
