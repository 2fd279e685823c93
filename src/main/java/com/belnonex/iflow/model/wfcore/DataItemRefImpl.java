/*
 * Refers to one data item in a process definition. Only the plan and the item's name are stored,
 * and each accessor finds the matching DataSetDefinitionElementStruct in the plan's struct and
 * reads or writes that struct directly. The class also provides static helpers shared with
 * DataItemImpl: conversion between type names and server type codes, per-type defaults, type
 * validation, date parsing and length limits. The name, type and value setters log failures and
 * swallow them. The dimension, measure, cube-name and aggregates accessors let exceptions reach
 * the caller.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.DataItemRef;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
* @exclude internal API
*/
public class DataItemRefImpl implements DataItemRef
{
    /**
     * _name is the lookup key into the plan's data-set elements, so it must match the struct's
     * name at all times.
     */
    private PlanImpl _plan;
    private String _name;

    // package local
    DataItemRefImpl(PlanImpl plan, String name) throws ModelInternalException
    {
        checkForMaxSize(name);
	_plan = plan;
        _name = name;
    }

    private DataSetDefinitionElementStruct getMyStruct() throws ModelInternalException
    {
        Log.println(2, "DataItemRefImpl.getMyStruct");

        DataSetDefinitionElementStruct myStruct = null;

        // The plan struct is fetched again on every call, so changes made through other references
        // to the same element are visible here.
        ProcessDefinitionStruct pds = _plan.getMyStruct();

        int lenth = pds.dataset.elements.length;
         
         for (int i=0; i< lenth; i++)
         {
             // The first exact, case-sensitive match wins. When nothing matches, null is returned,
             // and any caller that dereferences it throws NullPointerException.
             if (pds.dataset.elements[i].name.equals(_name)) 
             {
                 myStruct = pds.dataset.elements[i];
                 break;
             }
         }
         return myStruct;
    }

    // server type codes: 0 boolean, 1 string, 2 integer, 3 float, 4 long, 8 bigdecimal, 9 date
    static int convTypeModelToServer(String modelType) throws ModelInternalException
    {
        Log.println(2, "DataItemRefImpl.convTypeModelToServer");

        int serverType = 0;

	// Only these exact upper-case names are accepted, and a null argument throws
	// NullPointerException. Example: "LONG" gives 4. Codes 5 to 7 are never produced.
	if (modelType.equals("BOOLEAN"))
        {
            serverType = 0;
        }
        else if (modelType.equals("FLOAT"))
        {
            serverType = 3;
        }
        else if (modelType.equals("INTEGER"))
        {
            serverType = 2;
        }
        else if (modelType.equals("LONG"))
        {
            serverType = 4;
        }
        else if (modelType.equals("STRING"))
        {
            serverType = 1;
        }
        else if (modelType.equals("BIGDECIMAL"))
        {
            serverType = 8;
        }
        else if (modelType.equals("DATE"))
        {
            serverType = 9;
        }
        else
        {
            ModelInternalException sof = new ModelInternalException(18080, "Type = " + modelType);
            Log.println(0, "DataItemRefImpl.convTypeModelToServer: " + sof);
            throw sof;
        }

        return serverType;
    }

    static String convTypeServerToModel(int serverType) throws ModelInternalException
    {
        Log.println(2, "DataItemRefImpl.convTypeServerToModel");

        String modelType = null;

	// This is the inverse of convTypeModelToServer. Any code outside 0–4, 8 and 9, for example 5,
	// throws.
	if (serverType == 0)
        {
            modelType = "BOOLEAN";
        }
	else if (serverType == 1)
        {
            modelType = "STRING";
        }
        else if (serverType == 2)
        {
            modelType = "INTEGER";
        }
        else if (serverType == 4)
        {
            modelType = "LONG";
        }
        else if (serverType == 3)
        {
            modelType = "FLOAT";
        }
        else if (serverType == 8)
        {
    	    modelType = "BIGDECIMAL";
        }
        else if (serverType == 9)
        {
    	    modelType = "DATE";
        }
        else
        {
            ModelInternalException sof = new ModelInternalException(18080, "Type = " + serverType);
            Log.println(0, "DataItemRefImpl.convTypeServerToModel: " + sof);
            throw sof;
        }
        return modelType;
    }


    static String getDefaultValueForType(int serverType) throws ModelInternalException
    {
        Log.println(2, "DataItemRefImpl.getDefaultValueForType");

        String defaultValue = null;

        // Each default is a string parseable as its type: "false", the empty string, "0" for
        // integer and long, and "0.0" for float.
        if (serverType == 0)
        {
            defaultValue = "false";
        }
        else if (serverType == 1)
        {
            defaultValue = "";
        }
        else if (serverType == 2)
        {
            defaultValue = "0";
        }
        else if (serverType == 4)
        {
            defaultValue = "0";
        }
        else if (serverType == 3)
        {
            defaultValue = "0.0";
        }
        else if (serverType == 8)
        {
            // BigDecimal keeps the scale given in the string, so the default is "0.00" with two
            // decimal places.
            BigDecimal b = new BigDecimal("0.00");
            defaultValue = b.toString();
        }
        else if (serverType == 9)
        {
            // the current time in milliseconds
            defaultValue = String.valueOf(System.currentTimeMillis());
        }
        else
        {
            ModelInternalException sof = new ModelInternalException(18080, "Type = " + serverType);
            Log.println(0, "DataItemRefImpl.getDefaultValueForType: " + sof);
            throw sof;
        }
        return defaultValue;
    }

    static boolean validType(String type)
    {
        Log.println(2, "DataItemRefImpl.validType");

        // This accepts the same seven names as convTypeModelToServer, exactly and
        // case-sensitively. A null type throws NullPointerException.
        if (!type.equals("BOOLEAN") && !type.equals("STRING") && !type.equals("INTEGER") && !type.equals("FLOAT") && !type.equals("LONG") && !type.equals("BIGDECIMAL") && !type.equals("DATE"))
        {
            return false;
        }
        else
        {
            return true;
        }
    }


    private void swallowException(Exception e)
    {
        Log.println(0, "DataItemRefImpl.swallowException: " + _name + "): " + e);
    }

    public String getName()
    {
        Log.println(2, "DataItemRefImpl.getName");

	return _name;
    }

    public String getType()
    {
        Log.println(2, "DataItemRefImpl.getType");

	try
        {
	    // A missing element or an unknown code ends in the catch, and null is returned.
	    return convTypeServerToModel(getMyStruct().type); 
        }
        catch(Exception e)
        {
	    swallowException(e);
            return null;
        }
    }

    public String getValue()
    {
        Log.println(2, "DataItemRefImpl.getValue");

	try
        {
	    return getMyStruct().value;
        } 
        catch(Exception e)
        {
	    swallowException(e);
            return null;
        }
    }

    public void setName(String name) throws ModelInternalException
    {
        Log.println(2, "DataItemRefImpl.setName");

	try
        {
            // If the length check fails, neither the struct nor _name changes.
            checkForMaxSize(name);
	    // The struct must be renamed before _name is updated, because getMyStruct looks the
	    // element up by the old _name. In the reverse order, the lookup would find nothing.
	    getMyStruct().name = name;
            _name = name;
        }
        catch(Exception e)
        {
	    swallowException(e);
        }
    }

    public void setType(String type)
    {
        Log.println(2, "DataItemRefImpl.setType");

	try
        {
            // valid type?
            if (!validType(type))
            {
                ModelInternalException sof = new ModelInternalException(18080, "Type = " + type);
                Log.println(0, "DataItemRefImpl.setType: " + sof);
                throw sof;
            }

            getMyStruct().type = convTypeModelToServer(type);
        }
        catch(Exception e)
        {
	    swallowException(e);
        }
    }

    public void setValue(String value)
    {
        Log.println(2, "DataItemRefImpl.setValue");

	try
        {
            // A null value is replaced by the default for the element's current type; for example,
            // INTEGER stores "0". This method therefore never writes null into the definition.
            if(value == null)
            {
                value = getDefaultValueForType(getMyStruct().type);
            }
	    getMyStruct().value = value;
        }
        catch(Exception e)
        {
	    swallowException(e);
        }
    }

    public boolean getDimension() throws ModelException
    {
        Log.println(2, "DataItemRefImpl.getDimension");

        // A missing element makes getMyStruct return null, and the NullPointerException reaches
        // the caller, unlike in the swallowing setters above.
        return getMyStruct().isDimension;
    }

    public void setDimension(boolean value) throws ModelException
    {
        Log.println(2, "DataItemRefImpl.setDimension");

        getMyStruct().isDimension = value;
    }

    public boolean getMeasure() throws ModelException
    {
        Log.println(2, "DataItemRefImpl.getMeasure");

        return getMyStruct().isMeasure;
    }

    public void setMeasure(boolean value) throws ModelException
    {
        Log.println(2, "DataItemRefImpl.setMeasure");

        getMyStruct().isMeasure = value;
    }

    public String getCubeNames() throws ModelException
    {
        Log.println(2, "DataItemRefImpl.getCubeNames");

        return getMyStruct().cubeNames;
    }

    public void setCubeNames(String name) throws ModelException
    {
        Log.println(2, "DataItemRefImpl.setCubeNames");

        // The length is checked before writing, so a cube-name string over 256 characters leaves
        // the struct unchanged and throws to the caller.
        checkForCubeMaxSize(name);
        getMyStruct().cubeNames = name;
    }

    public String getAggregates() throws ModelException
    {
        Log.println(2, "DataItemRefImpl.getAggregates");

        return getMyStruct().aggregates;
    }

    public void setAggregates(String value) throws ModelException
    {
        Log.println(2, "DataItemRefImpl.setAggregates");

        // The same 256-character limit applies as for cube names. A null value throws
        // NullPointerException from the check.
        checkForAggregatesMaxSize(value);
        getMyStruct().aggregates = value;
    }

    public int compareTo (Object obj)
    {
	if (obj == null)
	{
	    return 0;
	}

	DataItemRef tmp = (DataItemRef)obj;
	// Orders by name using String.compareTo. A null argument compares as equal (0), and a
	// non-DataItemRef argument throws ClassCastException.
	return _name.compareTo(tmp.getName());
    }                        

    /**
     * Return the time for a Date data element.
     * The time is parsed from the formatted string value, or from
     * a value in milliseconds; the current system time is used
     * when no value is given.
     */    
    static String getTimeForDateType(String value) throws ModelInternalException 
    {
        Date d = null;
 
        if (value != null)
        {
            try 
            {
                // The MEDIUM date-time format depends on the JVM default locale, so the text this
                // parse accepts varies with that locale.
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());   

                d = df.parse(value);
                
            } 
            catch (ParseException e) 
            {
                // try parsing entry as a value representing milliseconds
                try {
                    // Example: "1000" does not match the date format, so it is read as 1000
                    // milliseconds and returned as "1000". Text that is neither, such as "abc",
                    // throws with code 18097.
                    long l = Long.parseLong(value);
                    d = new Date(l);
                }
                catch (Exception e1)
                {
                   Log.println(0, "DataItemRefImpl.getTimeForDateType: invalid Date entry: " + value);
                   throw new ModelInternalException(18097, " value = " + value + e1);
                }
            }
        }

        // d is null only when value was null, so the current time is returned only in that case.
        if (d != null)
            return String.valueOf(d.getTime());
        else
            return String.valueOf(System.currentTimeMillis());

     }  

    /**
     * Check for data item name max size.
     * 
     * @param dName
     * @throws ModelInternalException
     */
    static void checkForMaxSize(String dName) throws ModelInternalException{
        // Exactly 64 characters passes. The exception parameters are the label, the rejected name
        // and the limit, in that order.
        if (dName.length() > 64){
           ModelInternalException sof = new ModelInternalException(18043);
           sof.setParam(0, "DataItem name");
           sof.setParam(1, dName);
           sof.setParam(2, Integer.toString(64));
           Log.println(0, "DataItemRefImpl.checkForMaxSize: " + sof);
           throw sof;
        }   
    }

    /**
     * Check for cube name max size.
     * 
     * @param cName
     * @throws ModelInternalException
     */
    static void checkForCubeMaxSize(String cName) throws ModelInternalException{
        // Exactly 256 characters passes. A null name throws NullPointerException from length().
        if (cName.length() > 256){
           ModelInternalException sof = new ModelInternalException(18043);
           sof.setParam(0, "Cube name");
           sof.setParam(1, cName);
           sof.setParam(2, Integer.toString(256));
           Log.println(0, "DataItemRefImpl.checkForCubeMaxSize: " + sof);
           throw sof;
        }   
    }

    /**
     * Check for aggregate data item max size
     * 
     * @param aName
     * @throws ModelInternalException
     */
    static void checkForAggregatesMaxSize(String aName) throws ModelInternalException{
         if (aName.length() > 256){
           ModelInternalException sof = new ModelInternalException(18043);
           sof.setParam(0, "Aggregates name");
           sof.setParam(1, aName);
           sof.setParam(2, Integer.toString(256));
           Log.println(0, "DataItemRefImpl.checkForAggregatesMaxSize: " + sof);
           throw sof;
        }
    }
}
