/*
 * Arrow-instance states with codes 0 to 6, in the typesafe-enum pattern: one shared instance per
 * code, from_int to decode, value() to encode and toString for the name. equals compares only the
 * code, so separately built instances with the same code are equal.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class ArrowInstanceStatesEnum implements Serializable {
    /**
     * State code, set only by the constructor and read by equals, value and toString.
     */
    private int _value;
    /**
     * States run from 0 to 6 without gaps; adding one means a new code, a constant and a case in
     * both switches.
     */
    public final static int _Initialized            = 0;      
    public final static int _Ready                  = 1;      
    public final static int _Disabled               = 2;      
    public final static int _Running                = 3;      
    public final static int _Closed                 = 4;      
    public final static int _Completed              = 5;      
    public final static int _Aborted                = 6;      

    public final static ArrowInstanceStatesEnum Initialized       = new ArrowInstanceStatesEnum(_Initialized);	            
    public final static ArrowInstanceStatesEnum Ready             = new ArrowInstanceStatesEnum(_Ready);
    public final static ArrowInstanceStatesEnum Disabled          = new ArrowInstanceStatesEnum(_Disabled);    	
    public final static ArrowInstanceStatesEnum Running           = new ArrowInstanceStatesEnum(_Running);	       	
    public final static ArrowInstanceStatesEnum Closed            = new ArrowInstanceStatesEnum(_Closed);
    public final static ArrowInstanceStatesEnum Completed         = new ArrowInstanceStatesEnum(_Completed);
    public final static ArrowInstanceStatesEnum Aborted           = new ArrowInstanceStatesEnum(_Aborted);

    /**
     * Usable only inside this package, because the class is final.
     */
    protected ArrowInstanceStatesEnum (int _vis_value)  {
        _value = _vis_value;
    }

    public int value ()  {
        return _value;
    }    

    /**
     * For example, from_int(4) returns Closed and from_int(6) returns Aborted; codes outside 0 to
     * 6 return null.
     */
    static public ArrowInstanceStatesEnum from_int (int _vis_value)  {
        switch (_vis_value)  {
            case _Initialized:   return Initialized;
            case _Ready:         return Ready;
            case _Disabled:      return Disabled;
            case _Running:       return Running;
            case _Closed:        return Closed;
            case _Completed:     return Completed;
            case _Aborted:       return Aborted;
            default:             return null;
        }
    }

    /**
     * Returns the identifier, for example "Running" for 3, or null for a code with no case.
     */
    public String toString()  {
        switch (_value)  {
            case _Initialized:  return "Initialized";
            case _Ready:        return "Ready";
            case _Disabled:     return "Disabled";
            case _Running:      return "Running";
            case _Closed:       return "Closed";
            case _Completed:    return "Completed";
            case _Aborted:      return "Aborted";
            default:            return null;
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

        if (! (o instanceof ArrowInstanceStatesEnum))  {
            return false;
        }

        ArrowInstanceStatesEnum oenum = (ArrowInstanceStatesEnum)o;
 	// Compares codes rather than references, so a separately constructed instance with code 5
 	// equals Completed.
 	return _value == oenum._value;
    }
}
