/*
 * Describes a process type as a serializable record of an id, three flags for whether init, commit
 * and process-owner scripts exist, a name, a description and a byte array. toString and equals
 * each cover all seven fields. The class has no copy method and is not Cloneable. Fields start at
 * Java defaults, so the strings and the byte array are null until set.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

public final class ProcessTypeStruct implements Serializable
{
	private static final long serialVersionUID = 1L;

	public long processTypeId;

	public boolean hasInitScript;

	public boolean hasCommitScript;

	public boolean hasProcessOwnerScript;

	public String name;

	public String description;

	public byte[] graphicsAttribute;

	/**
	 * Bytes appear in braces as signed decimals joined by commas, e.g. {10,-1}; a null array
	 * prints as {null}, and null strings as a bare null.
	 */
	public String toString()
	{
		StringBuffer _ret = 
			new StringBuffer( "struct com.belnonex.iflow.dbadapter.dataobjects.ProcessTypeStruct {" );
		_ret.append( "long processTypeId=" );
		_ret.append( processTypeId );
			_ret.append( ",\n" );
		_ret.append( "boolean hasInitScript=" );
		_ret.append( hasInitScript );
			_ret.append( ",\n" );
		_ret.append( "boolean hasCommitScript=" );
		_ret.append( hasCommitScript );
			_ret.append( ",\n" );
		_ret.append( "boolean hasProcessOwnerScript=" );
		_ret.append( hasProcessOwnerScript );
			_ret.append( ",\n" );
		_ret.append( "java.lang.String name=" );
		_ret.append( ( name != null ? "\"" + name + "\"" : null ) );
		_ret.append( ",\n" );
		_ret.append( "java.lang.String description=" );
		_ret.append( ( description != null ? "\"" + description + "\"" : null ) );
			_ret.append( ",\n" );
		_ret.append( "byte[] graphicsAttribute=" );
		_ret.append("{");
		if( graphicsAttribute != null) 
		{
			for( int i = 0; i < graphicsAttribute.length; i++ )
			{
				_ret.append( graphicsAttribute[ i ] );
				if( i < graphicsAttribute.length - 1 )
				{
					_ret.append( "," );
				}
			}
		}
		else
		{
			_ret.append( graphicsAttribute );
		}
		_ret.append("}");
			_ret.append( "\n" );
		_ret.append("}");
		return _ret.toString();
	}

	
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null) return false;
		if (o instanceof ProcessTypeStruct)
		{
			ProcessTypeStruct obj = (ProcessTypeStruct)o;
			boolean res=true;
			res = this.processTypeId == obj.processTypeId;
			if(res) {
			res = this.hasInitScript == obj.hasInitScript;
			if(res) {
			res = this.hasCommitScript == obj.hasCommitScript;
			if(res) {
			res = this.hasProcessOwnerScript == obj.hasProcessOwnerScript;
			if(res) {
			res = this.name == obj.name || this.name != null && obj.name != null && this.name.equals(obj.name);
			if(res) {
			res = this.description == obj.description || this.description != null && obj.description != null && this.description.equals(obj.description);
			if(res) {

				// Two null arrays match through ==, and if only one is null the result is false.
				// Otherwise the lengths must agree before the loop checks bytes, e.g. {1,2}
				// against {1,3} fails at index 1.
				res = this.graphicsAttribute == obj.graphicsAttribute
					|| this.graphicsAttribute != null && obj.graphicsAttribute != null
					&& graphicsAttribute.length == obj.graphicsAttribute.length;
				// The null test keeps the loop from running when both arrays are null and res is
				// already true.
				if(res && graphicsAttribute != null) for(int i = 0; res && i < graphicsAttribute.length; i++)
				{
					res = this.graphicsAttribute[i] == obj.graphicsAttribute[i];
				}
			}
			}
			}
			}
			}
			}
			return res;
		}
		else
		{
			return false;
		}
	}

}
