package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;

/**
 * DataItemRef describes the object referencing a DataItem.
 */
public interface DataItemRef extends Comparable
{

    /**
     * Boolean data type identifier.
     * 
     */
    public static final String TYPE_BOOLEAN = "BOOLEAN";

    /**
     * Integer data type identifier.
     * 
     */
    public static final String TYPE_INTEGER = "INTEGER";

    /**
     * Float data type identifier.
     * 
     */
    public static final String TYPE_FLOAT = "FLOAT";

    /**
     * String data type identifier.
     * 
     */
    public static final String TYPE_STRING = "STRING";

    /**
     * Long data type identifier.
     * 
     */
    public static final String TYPE_LONG = "LONG";

    /**
     * BigDecimal data type identifier.
     * 
     */
    public static final String TYPE_BIGDECIMAL = "BIGDECIMAL";

    /**
     * Date data type identifier.
     * 
     */
    public static final String TYPE_DATE = "DATE";
    
    /**
     * Character limits for data item fields. A name passed to setName is capped at 64. The strings
     * given to setCubeNames and setAggregates are each held as a single String and allow up to
     * 256. Types, by contrast, are the TYPE_ string constants above, not integers.
     */
    public static final int MAX_DATA_REF_NAME_LENGTH = 64;
    /**
     * Limit for the whole string passed to setCubeNames, not for each cube name within it.
     */
    public static final int MAX_CUBE_NAME_LENGTH = 256;
    /**
     * Limit for the whole string passed to setAggregates.
     */
    public static final int MAX_AGGREGATES_NAME_LENGTH = 256;
    
	/**
	 * Get name of the data item.
	 * 
	 */
	public String getName();

	/**
	 * Set name of the data item.
	 * 
	 */
	public void setName( String name )
        throws ModelInternalException;

    /**
     * Get data item type, one of the TYPE_ constants.
     */
    public String getType();

    /**
     * Assigns a type to the data item, one of the TYPE_ constants.
     * 
     */
    public void setType(String p_strType);

    /**
     * This method retrieves the value of the data item.
     *
     */
    public String getValue();

    /**
     * This method assigns a value to the data item.
     * 
     */

    public void setValue(String p_strValue) throws ModelInternalException;

    
    
    /**
     * Retrieves the dimension indicator field for this dataRef.
     *
     */
    public boolean getDimension() throws ModelException;
    
    /**
     * Assigns a dimension indicator to this dataItem.  This value is used for Real-Time Analytics
     * 
     */
    public void setDimension(boolean p_Dimension) throws ModelException;    

    /**
     * Retrieves the measure indicator field for this dataRef.
     *
     */
    public boolean getMeasure() throws ModelException;
    
    /**
     * Assigns a measure indicator to this dataItem.  This value is used for Real-Time Analytics
     * 
     */
    public void setMeasure(boolean p_Measure) throws ModelException;    
    
    
    /**
     * Retrieves the cube names field for this dataRef.
     *
     */
    public String getCubeNames() throws ModelException;
    
    /**
     * Assigns the cube names for this dataItem.  This value is used for Real-Time Analytics
     * 
     */
    public void setCubeNames(String p_CubeNames) throws ModelException;    

    
    /**
     * Retrieves the aggregates field for this dataRef.
     *
     */
    public String getAggregates() throws ModelException;
    
    /**
     * Assigns the aggregates for this dataItem.  This value is used for Real-Time Analytics
     * 
     */
    public void setAggregates(String p_Aggregates) throws ModelException;    

}
