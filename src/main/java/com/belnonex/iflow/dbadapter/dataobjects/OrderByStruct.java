package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * One sort key: a field name and whether the sort on it is ascending.
 */
public final class OrderByStruct
    implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String field;
    public boolean ascending;
    
    
    /**
     * Leaves field null and ascending false.
     */
    public OrderByStruct()
    {
    }

    
    public OrderByStruct(String field, boolean ascending)
    {
        this.field = field;
        this.ascending = ascending;
    }

    
    public String toString()
    {
        // The output ends with ",\n" just before the closing brace. A null field prints as bare
        // null, without quotes.
        StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.OrderByStruct {");
        _ret.append("\n");
        _ret.append("int field="); 
        _ret.append(field); 
        _ret.append(",\n");
        _ret.append("boolean ascending="); 
        _ret.append(ascending); 
        _ret.append(",\n");
        _ret.append("}");
        return _ret.toString();
        
    }
    
    /**
     * compares two OrderByStruct objects
     * <p>
     * Returns the result of the comparation of the current object (<i>this</i>)
     * with the OrderByStruct object given as parameter. The result is <b>true</b> 
     * if all corresponding attributes are <i>equal</i> (when the attribute type is 
     * a structure), are identical (any other type).
     * <p> 
     * 
     * @param o The OrderByStruct object that must be compared to the current object.
     * @return boolean<ul>
     * <li><b>true</b> if the OrderByStruct object given as parameter is equal 
     *       with the current object (<i>this</i>).
     * <li><b>false</b> if the OrderByStruct object given as parameter is not equal 
     *       with the current object (<i>this</i>).
     * <ul>
     *
     */
    public boolean equals(Object o) 
    {
        // An object is always equal to itself, and this shortcut skips the field checks.
        if (this == o)
        {
            return true;
        }

        if ( o == null)
        {
            return false;
        }

        // return false if o is not instance of OrderByStruct structure
        if (o instanceof OrderByStruct)
        {
            OrderByStruct obj = (OrderByStruct)o;
            boolean res = true;
            
            // Two null field names are equal, and null against a name is not. The null checks keep
            // String.equals from throwing.
            res =  (
                      field == obj.field
                      ||(
                         field != null && obj.field != null && field.equals(obj.field)
                        )
                    );
            if(res)
            {
            
               // The direction is compared only once the field names match.
               res = (ascending == obj.ascending);
            }          
            return res;
        }
        else
        {
            // no, this isn't an instance of OrderByStruct
            return false;
        }
    }

}
