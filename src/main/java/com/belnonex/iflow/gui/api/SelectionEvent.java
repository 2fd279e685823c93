/*
 * Carries a type and a category fixed at construction plus a context that can be set afterwards;
 * the source comes from EventObject.
 */
package com.belnonex.iflow.gui.api;

import java.util.EventObject;

/**
 * Selection change sent by an organizer or a graphical view. Types: 1 select, 2 double-click on
 * a template node, 3 double-click on an instance node, 4 tab change (category 1 work items,
 * 2 templates, 3 processes), 5 other.
 */
public class SelectionEvent extends EventObject
{
    private int _type;
    private int _category;
    private int _context;

    public SelectionEvent(Object source, int type, int category)
    {
        super(source);
        _type = type;
        _category = category;
    }

    public int getType() { return _type; }
    public int getCategory() { return _category; }
    public void setContext(int context) { _context = context; }
}
