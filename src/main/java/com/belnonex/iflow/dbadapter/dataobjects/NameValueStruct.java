package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * Pairs a name with a ValueElement. It implements Cloneable so that cloneStruct can use
 * Object.clone.
 */
public final class NameValueStruct
    implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;
    public String name;
    public ValueElement ve;
    
    
    public NameValueStruct()
    {
        // The default constructor never leaves ve null, and equals relies on that.
        ve = new ValueElement();
    }

    
    public NameValueStruct(String name, ValueElement ve)
    {
        this.name = name;
        this.ve = ve;
    }

    
    public NameValueStruct(String name, String value, int type)
    {
        this.name = name;
        this.ve = new ValueElement(value, type);
    }

    
    /**
     * Shallow copy: both structs share one ValueElement, so a change made through either is seen
     * by both. Use cloneStruct when a separate ValueElement is needed.
     */
    public NameValueStruct(NameValueStruct obj)
    {
        this.name = obj.name;
        this.ve = obj.ve;
    }

    
    /**
     * compares two NameValueStruct objects
     * <p>
     * Returns the result of the comparation of the current object (<i>this</i>)
     * with the NameValueStruct object given as parameter. The result is <b>true</b> 
     * if all corresponding attributes are <i>equal</i> (when the attribute type is 
     * a structure), are identical (any other type).
     * <p> 
     * 
     * @param o The NameValueStruct object that must be compared to the current object.
     * @return boolean<ul>
     * <li><b>true</b> if the NameValueStruct object given as parameter is equal 
     *       with the current object (<i>this</i>).
     * <li><b>false</b> if the NameValueStruct object given as parameter is not equal 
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

        // return false if o is not instance of NameValueStruct structure
        if (o instanceof NameValueStruct)
        {
            NameValueStruct obj = (NameValueStruct)o;
            boolean res = true;
            
            res = (name == null ? obj.name == null : name.equals(obj.name));
            if(res)
            {
            
                // ve must be non-null here, or this line throws NullPointerException.
                res = ve.equals(obj.ve);
            }          
            return res;
        }
        else
        {
            // no, this isn't an instance of NameValueStruct
            return false;
        }
    }

    
    /**
     * Copies this struct using Object.clone(), which only copies references,
     * and then gives the copy its own ValueElement built from the value and
     * type of this one.
     *  
     * @return NameValueStruct
     * @throws Exception
     */
    public NameValueStruct cloneStruct() throws Exception
    {
        NameValueStruct nvs = (NameValueStruct)super.clone();
        // Throws NullPointerException if ve is null. The new ValueElement is built only from value
        // and type.
        nvs.ve = new ValueElement(this.ve.value, this.ve.type);
        return nvs;
    }
}
