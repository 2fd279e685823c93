/*
 * Plain holder of one fixed UDA's name and value, set and read through bean accessors; both stay
 * null until set.
 */
package com.belnonex.iflow.utilities;

/**
 * One fixed UDA of a client listener entry (a fixeduda element with name and value).
 */
public class FixedUdaBean
{
    private String name;
    private String value;

    public void setName(String value)
    {
        name = value;
    }

    public String getName()
    {
        return name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
