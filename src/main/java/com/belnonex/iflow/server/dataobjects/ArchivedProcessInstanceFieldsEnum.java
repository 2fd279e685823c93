/*
 * Archived process-instance fields with codes 0 to 4, in the typesafe-enum pattern: a shared
 * instance per code, from_int and value() converting between code and instance, toString giving
 * the name, and equality and hashing based only on the code.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class ArchivedProcessInstanceFieldsEnum implements Serializable {
    /**
     * Field code; it is the only state, so equals and hashCode read nothing else.
     */
    private int _value;

    /**
     * Codes are contiguous from 0 to 4; each needs its constant plus a case in from_int and
     * toString, which otherwise return null.
     */
    public final static int _ApifId                = 0;      
    public final static int _ApifLabel             = 1;      
    public final static int _ProcessDefinitionId   = 2;      
    public final static int _TimeCreated           = 3;      
    public final static int _TimeCompleted         = 4;      

    public final static ArchivedProcessInstanceFieldsEnum ApifId                = new ArchivedProcessInstanceFieldsEnum(_ApifId);	            
    public final static ArchivedProcessInstanceFieldsEnum ApifLabel             = new ArchivedProcessInstanceFieldsEnum(_ApifLabel);
    public final static ArchivedProcessInstanceFieldsEnum ProcessDefinitionId   = new ArchivedProcessInstanceFieldsEnum(_ProcessDefinitionId);
    public final static ArchivedProcessInstanceFieldsEnum TimeCreated           = new ArchivedProcessInstanceFieldsEnum(_TimeCreated);
    public final static ArchivedProcessInstanceFieldsEnum TimeCompleted         = new ArchivedProcessInstanceFieldsEnum(_TimeCompleted);

    /**
     * Only same-package code can construct instances, as the class is final.
     */
    protected ArchivedProcessInstanceFieldsEnum (int _vis_value)  {
        _value = _vis_value;
    }

    public int value ()  {
        return _value;
    }    

    /**
     * Maps 3 to TimeCreated and 4 to TimeCompleted; 5 or any other code returns null, so callers
     * decoding stored values must handle null.
     */
    static public ArchivedProcessInstanceFieldsEnum from_int (int _vis_value)  {
        switch (_vis_value)  {
            case _ApifId              : return ApifId;
            case _ApifLabel           : return ApifLabel;
            case _ProcessDefinitionId : return ProcessDefinitionId;
            case _TimeCreated         : return TimeCreated;
            case _TimeCompleted       : return TimeCompleted;
            default                   : return null;
        }
    }

    /**
     * Returns the identifier, for example "ProcessDefinitionId" for 2, or null for an unlisted
     * code.
     */
    public String toString()  {
        switch (_value)  {
            case _ApifId             : return "ApifId";
            case _ApifLabel          : return "ApifLabel";
            case _ProcessDefinitionId: return "ProcessDefinitionId";
            case _TimeCreated        : return "TimeCreated";
            case _TimeCompleted      : return "TimeCompleted";
            default                  : return null;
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

        if (! (o instanceof ArchivedProcessInstanceFieldsEnum))  {
            return false;
        }

        ArchivedProcessInstanceFieldsEnum oenum = (ArchivedProcessInstanceFieldsEnum)o;
        return _value == oenum._value;
    }

    @Override
    public int hashCode ()  {
        return _value;
    }
}
