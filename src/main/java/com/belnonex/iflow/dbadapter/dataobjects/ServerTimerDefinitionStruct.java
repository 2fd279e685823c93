/*
 * Holds a timer definition tied to a server id as a serializable record of two longs and three
 * strings. toString and equals cover all five fields. Unlike the process-level timer record, it
 * has no copy method, and its strings start as null rather than empty.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

public final class ServerTimerDefinitionStruct implements Serializable
{
	private static final long serialVersionUID = 1L;

	public long timerDefinitionId;

	public long serverId;

	public String label;

	public String description;

	public String timerData;

	/**
	 * Each string is quoted, and a null one prints as a bare null; entries end with a comma and
	 * newline, the last with a newline only.
	 */
	public String toString()
	{
		StringBuffer _ret = 
			new StringBuffer( "struct com.belnonex.iflow.dbadapter.dataobjects.ServerTimerDefinitionStruct {" );
		_ret.append( "\n" );
		_ret.append( "long timerDefinitionId=" );
		_ret.append( timerDefinitionId );
			_ret.append( ",\n" );
		_ret.append( "long serverId=" );
		_ret.append( serverId );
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
	 * Ids compare with ==, strings match when both are null or equal by equals, and checking stops
	 * at the first field that differs.
	 */
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null) return false;
		if (o instanceof ServerTimerDefinitionStruct)
		{
			ServerTimerDefinitionStruct obj = (ServerTimerDefinitionStruct)o;
			boolean res=true;
			res = this.timerDefinitionId == obj.timerDefinitionId;
			if(res) {
			res = this.serverId == obj.serverId;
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

}
