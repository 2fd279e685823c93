/*
 * Holds a named, typed profile property with an array of string values; every accessor logs its
 * call at level 2, then stores or returns the field as given, without copying.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.ProfileProp;

/**
 *  Implements ProfileProp 
 */
public class ProfilePropImpl implements ProfileProp
{
	private String	name;
	private String	type;
	private String[]  values;

	/**
	 * Leaves name, type and values null until the setters are called.
	 */
	public ProfilePropImpl()
	{}

	/**
	 *  Relevant constructor. 
	 */
	public ProfilePropImpl(String _name, String _type, String[] _vals)
	{
		name = _name;
		type = _type;
		values = _vals;
	}
		
	public String getName()
	{ 
		Log.println( 2,"ProfilePropImpl.getName" );
		
		return name;
	}
  
	public String getType() 
	{
		Log.println( 2,"ProfilePropImpl.getType" );
		
		return type;
	}
  
	public String[] getValues()
	{
		Log.println( 2,"ProfilePropImpl.getValues" );
		
		// Returns the stored array itself, so the caller's changes to its elements show through
		// here.
		return values;
	}
  
	public void setName(String _name)
	{
		Log.println( 2,"ProfilePropImpl.setName" );
		
		name = _name;
	}
  
	public void setType(String _type)
	{
		Log.println( 2,"ProfilePropImpl.setType" );
		
		type = _type;
	}
  
	public void setValues(String[] _values)
	{
		Log.println( 2,"ProfilePropImpl.setValues" );
		
		values = _values;
	}

}
