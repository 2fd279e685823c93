/*
 * Builds a titled PanelEx that holds a nested PanelEx and a plain JPanel, each with one label,
 * then sets a bold 17-point font on the outer panel and expects both labels to carry it.
 */
package com.belnonex.iflow.gui.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class PanelExTest
{
    /** A titled panel hands its font to everything inside it, nested panels included. */
    @Test
    void fontReachesTheNestedComponents()
    {
        PanelEx outer = new PanelEx();
        outer.setTitle("t");
        PanelEx inner = new PanelEx();
        JPanel plain = new JPanel();
        JLabel a = new JLabel("a"), b = new JLabel("b");
        inner.add(a);
        plain.add(b);
        outer.add(inner);
        outer.add(plain);
        // Bold 17 point is not the labels' default font, so the equality shows the font was passed
        // down.
        Font f = new Font("Dialog", Font.BOLD, 17);
        outer.setFont(f);
        assertEquals(f, a.getFont());
        assertEquals(f, b.getFont());
    }
}
