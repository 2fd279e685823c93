/*
 * A data item holds a name, a type and a value, and works in two modes depending on whether a
 * process instance is attached. While unattached, type and value live in this object's own fields
 * and are read and changed directly. Once a container is set, reads of type and value fetch the
 * process instance's whole data set through its proxy and pick the entry with a matching name, and
 * value writes go through the process instance. Getters log failures and return null, while
 * setValue and the lookup rethrow failures as ModelInternalException.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.DataItem;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.util.Properties;

/**
* @exclude internal API
*/
public class DataItemImpl implements DataItem
{
    /**
     * Null means unbound, and that is the only case in which _type and _value are used.
     */
    private ProcessInstance _pi = null;
    private String _name = null;
    private String _type = null;
    private String _value = null;

    // package local
    DataItemImpl(ProcessInstance pi, String name)  throws ModelInternalException
    {
        // This constructor leaves _type and _value null, because for a bound item both come from
        // the process instance.
        DataItemRefImpl.checkForMaxSize(name);
	_pi = pi;
        _name = name;
    }

    // constructor for a data item not bound to a process instance
    public DataItemImpl(String name, String type, 
                        String value)  throws ModelInternalException
    {
        DataItemRefImpl.checkForMaxSize(name);
	_name = name;
	_type = type;
	_value = value;
        _pi = null;
    }

    // constructor for a data item not bound to a process instance, with the type's default value
    public DataItemImpl(String name, String type)  throws ModelInternalException
    {
        DataItemRefImpl.checkForMaxSize(name);
	_name = name;
	_type = type;
        // The model type is converted to its server form before the default value is looked up.
        _value = DataItemRefImpl.getDefaultValueForType(DataItemRefImpl.convTypeModelToServer(type));
        _pi = null;
    }

    private NameValueStruct getMyStruct() throws ModelException
    {
        Log.println(2, "DataItemImpl.getMyStruct");

        try
        {
            // _pi must be a ProcessInstanceImpl, or the cast fails and the error is wrapped with
            // code 18350. Every call fetches all elements again, so each getType or getValue on a
            // bound item costs a full fetch.
            NameValueStruct[] dataItems = ((ProcessInstanceImpl)_pi).getProxy().getAllProcessDataSetElements(null);

            int last = dataItems.length;
            for (int i=0; i< last; i++)
            {
                // This is an exact, case-sensitive match, and the first match wins if names
                // repeat.
                if (dataItems[i].name.equals(_name))
                    return dataItems[i];
            }
            // This error is caught just below and passed to wrapAndThrow, which rethrows it
            // unchanged because it is already a ModelInternalException.
            ModelInternalException sof = new ModelInternalException(18317, _name);
            Log.println(0, "DataItemImpl.getMyStruct: " + sof);
            throw sof;
        }
        catch (Exception e)
        {
           wrapAndThrow(e);
        }
	// unreachable
	return null;
    }

    private boolean contained()
    {
        Log.println(2, "DataItemImpl.contained");

        if (_pi == null)
            return false;
        return true;
    }

    // package local
    void setContainer(ProcessInstance pi)
    {
        Log.println(2, "DataItemImpl.setContainer");

	_pi = pi;
    }

    private static void wrapAndThrow(Exception e) throws ModelInternalException
    {
	ModelInternalException newEx = null;

	// A ModelInternalException is rethrown as it is, a ModelException or IflowException is
	// wrapped, and anything else is wrapped with code 18350 and empty text.
	if (e instanceof ModelInternalException)
            newEx = (ModelInternalException)e;
	else if (e instanceof ModelException)
            newEx = new ModelInternalException(e);
	else if (e instanceof IflowException)
            newEx = new ModelInternalException(e);
	else
            newEx = new ModelInternalException(e, 18350, "");

        throw newEx;
    }

    private void swallowException(Exception e)
    {
        Log.println(0, "DataItemImpl.swallowException: " + _name + "): " + e);
    }

    public String getName()
    {
        Log.println(2, "DataItemImpl.getName");

	return _name;
    }

    public void setName(String name) throws ModelInternalException
    {
        Log.println(2, "DataItemImpl.setName");

        // The size check runs even when the item is bound and can throw, although a bound item
        // then ignores the new name.
        DataItemRefImpl.checkForMaxSize(name);
	if (!contained())
        {
	    _name = name;
        }
    }

    public String getType()
    {
        Log.println(2, "DataItemImpl.getType");

	try
        {
            if (!contained())
            {
                return _type;
            }
	    // The type is reported in model form, converted from the server's form.
	    return DataItemRefImpl.convTypeServerToModel(getMyStruct().ve.type); 
        }
        catch(Exception e)
        {
	    swallowException(e);
            return null;
        }
    }

    public void setType(String type)
    {
        Log.println(2, "DataItemImpl.setType");

	try
        {
            // A bound item ignores setType. On an unbound item an invalid type raises 18080, which
            // the catch below only logs, so _type keeps its old value.
            if (!contained())
            {
                // valid type?
                if (!DataItemRefImpl.validType(type))
                {
                    ModelInternalException sof = new ModelInternalException(18080, "Type = " + type);
                    Log.println(0, "DataItemImpl.setType: " + sof);
                    throw sof;
                }
		_type = type;
            }
        }
        catch(Exception e)
        {
	    swallowException(e);
        }
    }

    public String getValue()
    {
        Log.println(2, "DataItemImpl.getValue");

	NameValueStruct nvs = null;

	try
        {
            if (!contained())
            {
                return _value;
            }
            nvs = getMyStruct();
	    // If the lookup fails, the caller gets null rather than an exception.
	    return nvs.ve.value;
        } 
        catch(Exception e)
        {
	    swallowException(e);
            return null;
        }
    }

    public void setValue(String value) throws ModelInternalException
    {
        Log.println(2, "DataItemImpl.setValue");

	try
        {
            if (!contained())
            {
                _value = value;
            }
            else
            {
                // The value is sent as a one-entry Properties keyed by this item's name.
                // Properties rejects a null value with a NullPointerException, which is wrapped
                // with code 18350.
                Properties prop = new Properties();
                prop.put(_name, value);

                ((ProcessInstanceImpl)_pi).setDataItemValues(prop);
            }
        }
        catch(Exception e)
        {
	    wrapAndThrow(e);
        }
    }

    public boolean getDimension() throws ModelException
    {
        Log.println(2, "DataItemImpl.getDimension");

        // Dimension is fixed at false, and setDimension does not change it.
        return false;
    }

    public void setDimension(boolean value) throws ModelException
    {
        Log.println(2, "DataItemImpl.setDimension");

        // dimension is not stored here
    }

    public boolean getMeasure() throws ModelException
    {
        Log.println(2, "DataItemImpl.getMeasure");

        // currently always false
        return false;
    }

    public void setMeasure(boolean value) throws ModelException
    {
        Log.println(2, "DataItemImpl.setMeasure");

        // measure is not stored here
    }

    public String getCubeNames() throws ModelException
    {
        Log.println(2, "DataItemImpl.getCubeNames");

        // currently always null
        return null;
    }

    public void setCubeNames(String name) throws ModelException
    {
        Log.println(2, "DataItemImpl.setCubeNames");

        // cubeNames are not stored here
    }

    public String getAggregates() throws ModelException
    {
        Log.println(2, "DataItemImpl.getAggregates");

        // currently always null
        return null;
    }

    public void setAggregates(String value) throws ModelException
    {
        Log.println(2, "DataItemImpl.setAggregates");

        // aggregates are not stored here
    }

    public int compareTo (Object obj)
    {
	// A null argument compares as equal instead of throwing.
	if (obj == null)
	{
	    return 0;
	}

	// An argument that is not a DataItem throws ClassCastException here.
	DataItem tmp = (DataItem)obj;
	// Order follows String.compareTo on names, so for example "Amount" sorts before "amount"
	// because uppercase letters have lower code points.
	return _name.compareTo(tmp.getName());
    }                        
}
