/*
 * Two-member enumeration of arrow kinds, with Arrow as 0 and TimerArrow as 1. It uses shared
 * instances, from_int and value() to convert, toString for the name, and equality by code.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class ArrowTypeEnum implements Serializable {
    private int _value;
    public final static int _Arrow      = 0;      
    public final static int _TimerArrow = 1;      

    public final static ArrowTypeEnum Arrow       = new ArrowTypeEnum(_Arrow);	            
    public final static ArrowTypeEnum TimerArrow  = new ArrowTypeEnum(_TimerArrow);

    /**
     * Callable only within this package, as the class is final.
     */
    protected ArrowTypeEnum (int _vis_value)  {
        _value = _vis_value;
    }

    public int value ()  {
        return _value;
    }    

    /**
     * Any code other than 0 and 1 returns null, for example from_int(2).
     */
    static public ArrowTypeEnum from_int (int _vis_value)  {
        switch (_vis_value)  {
            case _Arrow:       return Arrow;
            case _TimerArrow:  return TimerArrow;
            default:           return null;
        }
    }

    public String toString()  {
        switch (_value)  {
            case _Arrow:       return "Arrow";
            case _TimerArrow:  return "TimerArrow";
            default:           return null;
        }
    }

    @Override
    public boolean equals (Object o)  {
        if (this == o)  {
            return true;
        }

        if (o == null)  {
            return false;
        }

        if (! (o instanceof ArrowTypeEnum))  {
            return false;
        }

        ArrowTypeEnum oenum = (ArrowTypeEnum)o;
        // Compares codes, so an instance built with 1 equals TimerArrow.
        return _value == oenum._value;
    }
}
