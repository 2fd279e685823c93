/*
 * Serializable holder of column names and ValueElement rows; the two-argument constructor stores
 * the given arrays as they are, without copying them.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

public final class IteratorSet
    implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String[] names;
    public ValueElement[][] rows;
    
    
    public IteratorSet()
    {
    }

    
    public IteratorSet(String[] names, ValueElement[][] rows)
    {
        this.names = names;
        this.rows = rows;
    }

}
