/*
 * An exit terminal node whose name is the fixed word Exit, not a catalog message.
 */
package com.belnonex.iflow.gui.planview;

import java.awt.Point;

/** Exit node. */
public class UIExit extends BaseTerminal
{
    public UIExit(Point p, GraphicalPane inGPane)
    {
        super(p, inGPane);
        setName("UIExit");
        objectName = "Exit";
    }
}
