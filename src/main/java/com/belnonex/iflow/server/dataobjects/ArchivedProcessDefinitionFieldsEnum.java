/*
 * Two-member enumeration of archived process-definition fields, with ApdfId as 0 and ApdfLabel as
 * 1. It uses shared instances, from_int and value() to convert, toString for the name, and
 * equality and hashing by code only.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class ArchivedProcessDefinitionFieldsEnum implements Serializable {
    private int _value;
    public final static int _ApdfId      = 0;      
    public final static int _ApdfLabel   = 1;

    public final static ArchivedProcessDefinitionFieldsEnum ApdfId     = new ArchivedProcessDefinitionFieldsEnum(_ApdfId);
    public final static ArchivedProcessDefinitionFieldsEnum ApdfLabel  = new ArchivedProcessDefinitionFieldsEnum(_ApdfLabel);

    /**
     * Callable only within this package, since the class is final.
     */
    protected ArchivedProcessDefinitionFieldsEnum (int _vis_value)  {
        _value = _vis_value;
    }

    public int value ()  {
        return _value;
    }    

    /**
     * Codes other than 0 and 1 return null, for example from_int(2).
     */
    static public ArchivedProcessDefinitionFieldsEnum from_int (int _vis_value)  {
        switch (_vis_value)  {
            case _ApdfId   : return ApdfId;
            case _ApdfLabel: return ApdfLabel;
            default        : return null;
        }
    }

    public String toString()  {
        switch (_value)  {
            case _ApdfId   : return "ApdfId";
            case _ApdfLabel: return "ApdfLabel";
            default        : return null;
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

        if (! (o instanceof ArchivedProcessDefinitionFieldsEnum))  {
            return false;
        }

        ArchivedProcessDefinitionFieldsEnum oenum = (ArchivedProcessDefinitionFieldsEnum)o;
        // Equality rests on the code alone, so any instance holding 1 equals ApdfLabel.
        return _value == oenum._value;
    }

    @Override
    public int hashCode ()  {
        // The hash is the code, 0 or 1 for the constants, which keeps it consistent with equals.
        return _value;
    }
}
