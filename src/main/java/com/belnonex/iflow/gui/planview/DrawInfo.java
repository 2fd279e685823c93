/*
 * Gives the activity nodes a fixed text box size, measured with the metrics of a temporary Canvas.
 */
package com.belnonex.iflow.gui.planview;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

/** Text metrics shared by the activity nodes. */
class DrawInfo
{
    /** The size one line of a 15 character name takes in the 10 point node font. */
    static Dimension getPreferredTextSize()
    {
        FontMetrics fm = new Canvas().getFontMetrics(new Font("SansSerif", Font.PLAIN, 10));
        // The width is two thirds of fifteen M widths; the height is the font height plus 2
        // pixels.
        return new Dimension(fm.stringWidth("MMMMMMMMMMMMMMM") * 2 / 3, fm.getHeight() + 2);
    }
}
