/*
 * Layout manager that stacks children vertically. The preferred size is the widest child's width
 * by the sum of all heights, plus insets; layout stretches every child to the inner width.
 */
package com.belnonex.iflow.gui.planview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Stacks the components top to bottom at their preferred heights, each as wide as the container. */
class ColumnLayout implements LayoutManager
{
    public void addLayoutComponent(String name, Component c) { }
    public void removeLayoutComponent(Component c) { }
    /**
     * Minimum equals preferred, so the container never asks for less than all children at full
     * height.
     */
    public Dimension minimumLayoutSize(Container parent) { return preferredLayoutSize(parent); }

    public Dimension preferredLayoutSize(Container parent)
    {
        Insets in = parent.getInsets();
        int w = 0, h = 0;
        for (Component c : parent.getComponents()) {
            Dimension d = c.getPreferredSize();
            w = Math.max(w, d.width);
            h += d.height;
        }
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public void layoutContainer(Container parent)
    {
        Insets in = parent.getInsets();
        // Heights are never shrunk to fit; children below the container's bottom are still placed,
        // and are then clipped.
        int y = in.top, w = parent.getWidth() - in.left - in.right;
        for (Component c : parent.getComponents()) {
            int h = c.getPreferredSize().height;
            c.setBounds(in.left, y, w, h);
            y += h;
        }
    }
}
