/*
 * Holds a timer definition tied to a process definition as a serializable record of two ids and
 * three strings that start empty. toString quotes each string, equals matches all five fields, and
 * cloneStruct returns a field-for-field copy.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

public final class ProcessTimerDefinitionStruct implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public long timerDefinitionId;

	public long processDefinitionId;

	public String label = "";

	public String description = "";

	public String timerData = "";

	/**
	 * The output puts a newline after the opening brace and ends each entry with a comma, except
	 * the last; a null string prints as a bare null, unquoted.
	 */
	public String toString()
	{
		StringBuffer _ret = 
			new StringBuffer( "struct com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct {" );
		_ret.append( "\n" );
		_ret.append( "long timerDefinitionId=" );
		_ret.append( timerDefinitionId );
			_ret.append( ",\n" );
		_ret.append( "long processDefinitionId=" );
		_ret.append( processDefinitionId );
			_ret.append( ",\n" );
		_ret.append( "java.lang.String label=" );
		_ret.append( ( label != null ? "\"" + label + "\"" : null ) );
		_ret.append( ",\n" );
		_ret.append( "java.lang.String description=" );
		_ret.append( ( description != null ? "\"" + description + "\"" : null ) );
		_ret.append( ",\n" );
		_ret.append( "java.lang.String timerData=" );
		_ret.append( ( timerData != null ? "\"" + timerData + "\"" : null ) );
		_ret.append( "\n" );
		_ret.append("}");
		return _ret.toString();
	}

	
	/**
	 * Ids compare with ==, and strings match when both are null or equal by equals; the nested ifs
	 * stop at the first field that differs.
	 */
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null) return false;
		if (o instanceof ProcessTimerDefinitionStruct)
		{
			ProcessTimerDefinitionStruct obj = (ProcessTimerDefinitionStruct)o;
			boolean res=true;
			res = this.timerDefinitionId == obj.timerDefinitionId;
			if(res) {
			res = this.processDefinitionId == obj.processDefinitionId;
			if(res) {
			res = this.label == obj.label || this.label != null && obj.label != null && this.label.equals(obj.label);
			if(res) {
			res = this.description == obj.description || this.description != null && obj.description != null && this.description.equals(obj.description);
			if(res) {
			res = this.timerData == obj.timerData || this.timerData != null && obj.timerData != null && this.timerData.equals(obj.timerData);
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
	
	
	/**
	 * super.clone is enough here because the fields are longs and immutable Strings, so the copy
	 * shares nothing that can be changed.
	 */
	public ProcessTimerDefinitionStruct cloneStruct() throws Exception
	{
		ProcessTimerDefinitionStruct ptds = (ProcessTimerDefinitionStruct) super.clone();
		return ptds;
	}

}
