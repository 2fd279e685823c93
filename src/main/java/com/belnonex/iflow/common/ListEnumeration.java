/*
 * Walks a chain of Link cells from a start cell, returning each cell's data in order until the
 * null end.
 */
package com.belnonex.iflow.common;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class ListEnumeration implements Enumeration
{
    public ListEnumeration(Link l)   { cursor = l; }

    public boolean hasMoreElements()
    {
        return (cursor != null);
    }

    public Object nextElement()
    {
        // Past the end, this throws instead of returning null.
        if (cursor == null)
            throw new NoSuchElementException();
        Object r = cursor.data;
        cursor = cursor.next;
        return r;
    }

    //DATA
    private Link cursor;
}
