/*
 * Event-handling outcomes with codes 0 to 6, in the typesafe-enum pattern: one shared instance per
 * code, from_int and value() to convert, toString for a label, and equality and hashing by code
 * alone. Labels follow the constant names except Ehterror, which prints as "error".
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class EventHandledTypeEnum implements Serializable {
    /**
     * Outcome code, set by the constructor and the only input to equals and hashCode.
     */
    private int _value;

    /**
     * Codes run from 0 to 6 with no gaps; a new outcome needs a code, a constant and a case in
     * both switches.
     */
    public final static int _notHandled       = 0;      
    public final static int _handled          = 1;      
    public final static int _ignored          = 2;      
    public final static int _Ehterror         = 3;      
    public final static int _audit            = 4;      
    public final static int _suspended        = 5;                
    public final static int _Analytics        = 6;                     
        

    public final static EventHandledTypeEnum notHandled       = new EventHandledTypeEnum(_notHandled);	            
    public final static EventHandledTypeEnum handled          = new EventHandledTypeEnum(_handled);
    public final static EventHandledTypeEnum ignored          = new EventHandledTypeEnum(_ignored);    	
    public final static EventHandledTypeEnum Ehterror         = new EventHandledTypeEnum(_Ehterror);	       	
    public final static EventHandledTypeEnum audit            = new EventHandledTypeEnum(_audit);
    public final static EventHandledTypeEnum suspended        = new EventHandledTypeEnum(_suspended);                
    public final static EventHandledTypeEnum Analytics        = new EventHandledTypeEnum(_Analytics);                    
 

    /**
     * Callable only from this package, because the class is final.
     */
    protected EventHandledTypeEnum (int _vis_value)  {
        _value = _vis_value;
    }

    public int value ()  {
        return _value;
    }    

    /**
     * For example, from_int(3) returns Ehterror and from_int(6) returns Analytics; any other code
     * returns null.
     */
    static public EventHandledTypeEnum from_int (int _vis_value)  {
        switch (_vis_value)  {
            case _notHandled       : return notHandled;
            case _handled          : return handled;
            case _ignored          : return ignored;
            case _Ehterror         : return Ehterror;
            case _audit            : return audit;
            case _suspended        : return suspended;      
            case _Analytics        : return Analytics;                  
            default                : return null;
        }
    }

    public String toString()  {
        switch (_value)  {
            case _notHandled       : return "notHandled";
            case _handled          : return "handled";
            case _ignored          : return "ignored";
            // The label is "error", not the constant name, so matching text against "Ehterror"
            // will not find this outcome; decode with from_int(3) instead.
            case _Ehterror         : return "error";
            case _audit            : return "audit";
            case _suspended        : return "suspended";                                           
            case _Analytics        : return "Analytics";                                           

            default                : return null;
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

        if (! (o instanceof EventHandledTypeEnum))  {
            return false;
        }

        EventHandledTypeEnum oenum = (EventHandledTypeEnum)o;
        return _value == oenum._value;
    }

    @Override
    public int hashCode ()  {
        // Returns the code, so equal outcomes hash alike and the seven constants never collide.
        return _value;
    }
}
