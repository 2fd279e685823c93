/*
 * Data-set value types with codes 0 to 6 named after Java value types. It uses shared instances,
 * from_int and value() to convert between code and instance, toString for the name, and code-based
 * equality.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class DataSetTypesEnum implements Serializable {
    /**
     * Type code; it is the only state and is read by value, toString and equals.
     */
    private int _value;

    /**
     * Codes run from 0 to 6 with no gaps; each needs a constant and a case in both switches, or
     * from_int and toString return null.
     */
    public final static int _Boolean            = 0;      
    public final static int _String             = 1;      
    public final static int _Integer            = 2;      
    public final static int _Float              = 3;      
    public final static int _Long               = 4;      
    public final static int _BigDecimal         = 5;      
    public final static int _Date               = 6;      

    /**
     * These constants share names with java.lang types. In an expression such as String.valueOf
     * inside this class, the simple name resolves to the field, so write java.lang.String there;
     * type positions such as toString's return type are unaffected.
     */
    public final static DataSetTypesEnum Boolean         = new DataSetTypesEnum(_Boolean);	            
    public final static DataSetTypesEnum String          = new DataSetTypesEnum(_String);
    public final static DataSetTypesEnum Integer         = new DataSetTypesEnum(_Integer);    	
    public final static DataSetTypesEnum Float           = new DataSetTypesEnum(_Float);	       	
    public final static DataSetTypesEnum Long            = new DataSetTypesEnum(_Long);
    public final static DataSetTypesEnum BigDecimal      = new DataSetTypesEnum(_BigDecimal);
    public final static DataSetTypesEnum Date            = new DataSetTypesEnum(_Date);
    
    protected DataSetTypesEnum (int _vis_value)  {
        _value = _vis_value;
    }

    public int value ()  {
        return _value;
    }    

    /**
     * For example, from_int(5) returns BigDecimal and from_int(6) returns Date; 7 or a negative
     * code returns null.
     */
    static public DataSetTypesEnum from_int (int _vis_value)  {
        switch (_vis_value)  {
            case _Boolean:     return Boolean;
            case _String:      return String;
            case _Integer:     return Integer;
            case _Float:       return Float;
            case _Long:        return Long;
            case _BigDecimal:  return BigDecimal;
            case _Date:        return Date;
            default:           return null;
        }
    }

    public String toString()  {
        switch (_value)  {
            case _Boolean:     return "Boolean";
            case _String:      return "String";
            case _Integer:     return "Integer";
            case _Float:       return "Float";
            case _Long:        return "Long";
            case _BigDecimal:  return "BigDecimal";
            case _Date:        return "Date";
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

        if (! (o instanceof DataSetTypesEnum))  {
            return false;
        }

        DataSetTypesEnum oenum = (DataSetTypesEnum)o;
        return _value == oenum._value;
    }
}
