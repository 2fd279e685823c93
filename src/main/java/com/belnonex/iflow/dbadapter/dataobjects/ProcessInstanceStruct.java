/*
 * Holds one process instance as a serializable record of scalar ids, state and times, text fields,
 * an attachment byte array, arrays of arrow, activity, timer and custom-field records, and one
 * data set. The constructor fills every array and the data set with empty values. equals,
 * cloneStruct and updateDefinitionIds read those arrays' lengths without null checks, so they rely
 * on that set-up. equals and cloneStruct hand each nested record to that record's own method of
 * the same name. updateDefinitionIds rewrites definition ids through an IdAllocator, including the
 * timers held inside each activity.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

public final class ProcessInstanceStruct implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public long processInstanceId;

	public long processDefinitionId;

	public long parentId;
    
	/**
	 * Starts as an empty string rather than null; toString prints it unquoted, so an empty value
	 * shows as nothing after the equals sign.
	 */
	public String parentProcessURI = "";

	public int state;				

	public String initiator;		

	public int priority;			

	public long createdTime;

	public long closedTime;			

	public String label;			

	public String title;			

	public String description;		

	public byte[] attachments;


	public ArrowInstanceStruct[] arrows;

	public ActivityInstanceStruct[] activities;

	public TimerInstanceStruct[] timers;

	public DataSetInstanceStruct dataSet;

	public NameValueStruct[] customFields;

	public String owners;

	/**
	 * Starts at 1, not 0, for a freshly built instance, and takes part in both toString and
	 * equals.
	 */
	public int sequenceId = 1;		

	 /**
	  * typeId and flags take no part in toString or equals, so two instances differing only in
	  * these fields compare equal.
	  */
	 public long typeId;            

	 
	public long flags;				

	/**
	 * Every array gets length zero and the data set an empty byte value, so code that walks these
	 * fields finds empty collections instead of null; owners gets a new empty string.
	 */
	public ProcessInstanceStruct()
	{
		arrows = new ArrowInstanceStruct[0];
		activities = new ActivityInstanceStruct[0];
		timers = new TimerInstanceStruct[0];
		dataSet = new DataSetInstanceStruct();
		dataSet.value = new byte[0];
		attachments = new byte[0];
		customFields = new NameValueStruct[0];
		owners = new String();
	}

	/**
	 * Builds a multi-line dump with one "type name=value" entry per field. initiator, label, title
	 * and description are quoted, and a null one prints as a bare null. Arrays appear in braces
	 * with elements joined by commas, bytes as signed decimals, e.g. {1,-2,3}, and a null array as
	 * {null}. owners and parentProcessURI print unquoted, and typeId and flags are left out.
	 */
	public String toString()
	{
		StringBuffer _ret = 
			new StringBuffer( "class com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct {" );
		_ret.append( "long processInstanceId=" );
		_ret.append( processInstanceId );
		_ret.append( ",\n" );
		_ret.append( "long processDefinitionId=" );
		_ret.append( processDefinitionId );
		_ret.append( ",\n" );
		_ret.append( "long parentId=" );
		_ret.append( parentId );
		_ret.append( ",\n" );
		_ret.append( "int state=" );
		_ret.append( state );
		_ret.append( ",\n" );
		_ret.append( "java.lang.String initiator=" );
		_ret.append( ( initiator != null ? "\"" + initiator + "\"" : null ) );
		_ret.append( ",\n" );
		_ret.append( "int priority=" );
		_ret.append( priority );
		_ret.append( ",\n" );
		_ret.append( "long createdTime=" );
		_ret.append( createdTime );
		_ret.append( ",\n" );
		_ret.append( "long closedTime=" );
		_ret.append( closedTime );
		_ret.append( ",\n" );
		_ret.append( "java.lang.String label=" );
		_ret.append( ( label != null ? "\"" + label + "\"" : null ) );
		_ret.append( ",\n" );
		_ret.append( "java.lang.String title=" );
		_ret.append( ( title != null ? "\"" + title + "\"" : null ) );
		_ret.append( ",\n" );
		_ret.append( "java.lang.String description=" );
		_ret.append( ( description != null ? "\"" + description + "\"" : null ) );
		_ret.append( ",\n" );
		_ret.append( "int sequenceId=" );
		_ret.append( sequenceId );
		// The entry after sequenceId ends with a bare newline and no comma, unlike the other
		// entries.
		_ret.append( "\n" ); 
		_ret.append( "byte[] attachments=" );
		_ret.append("{");
		if( attachments != null) 
		{
			for( int i = 0; i < attachments.length; i++ )
			{
				_ret.append( attachments[ i ] );
				if( i < attachments.length - 1 )
				{
					_ret.append( "," );
				}
			}
		}
		else
		{
			_ret.append( attachments );
		}
		_ret.append("}");
		_ret.append( ",\n" );
		_ret.append( "com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct[] arrows=" );
		_ret.append("{");
		if( arrows != null) 
		{
			for( int i = 0; i < arrows.length; i++ )
			{
				_ret.append( arrows[ i ] );
				if( i < arrows.length - 1 )
				{
					_ret.append( "," );
				}
			}
		}
		else
		{
			_ret.append( arrows );
		}
		_ret.append("}");
		_ret.append( ",\n" );
		_ret.append( "com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct[] activities=" );
		_ret.append("{");
		if( activities != null) 
		{
			for( int i = 0; i < activities.length; i++ )
			{
				_ret.append( activities[ i ] );
				if( i < activities.length - 1 )
				{
					_ret.append( "," );
				}
			}
		}
		else
		{
			_ret.append( activities );
		}
		_ret.append("}");
		_ret.append( ",\n" );
		_ret.append( "com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct[] timers=" );
		_ret.append("{");
		if( timers != null) 
		{
			for( int i = 0; i < timers.length; i++ )
			{
				_ret.append( timers[ i ] );
				if( i < timers.length - 1 )
				{
					_ret.append( "," );
				}
			}
		}
		else
		{
			_ret.append( timers );
		}
		_ret.append("}");
		_ret.append( ",\n" );
		_ret.append( "com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct dataSet=" );
		_ret.append( dataSet );
		_ret.append( ",\n" );
		_ret.append( "com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[] customFields=" );
		_ret.append("{");
		if( customFields != null) 
		{
			for( int i = 0; i < customFields.length; i++ )
			{
				_ret.append( customFields[ i ] );
				if( i < customFields.length - 1 )
				{
					_ret.append( "," );
				}
			}
		}
		else
		{
			_ret.append( customFields );
		}
		_ret.append("}");
		_ret.append( ",\n" );
		_ret.append( "String owners=" );
		_ret.append("{");
		_ret.append( owners );
		_ret.append("}");
		_ret.append( ",\n" );
		_ret.append( "String parentProcessURI=" );
		_ret.append( parentProcessURI );
		_ret.append( "\n" );
		_ret.append("}");
		return _ret.toString();
	}

	
	/**
	 * Compares fields one at a time in a nested chain, where each step runs only if every earlier
	 * one matched, so the first mismatch decides. Strings and nested records match when both are
	 * null or equal by equals. Arrays match when their lengths agree and each pair of elements
	 * matches, e.g. arrows of length 2 and 3 fail at once without any element being looked at.
	 */
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null) return false;
		if (o instanceof ProcessInstanceStruct)
		{
			ProcessInstanceStruct obj = (ProcessInstanceStruct)o;
			boolean res=true;
			res = this.processInstanceId == obj.processInstanceId;
			if(res) {
			res = this.processDefinitionId == obj.processDefinitionId;
			if(res) {
			res = this.parentId == obj.parentId;
			if(res) {
			res = this.state == obj.state;
			if(res) {
			res = this.initiator == obj.initiator || this.initiator != null && obj.initiator != null && this.initiator.equals(obj.initiator);
			if(res) {
			res = this.priority == obj.priority;
			if(res) {
			res = this.createdTime == obj.createdTime;
			if(res) {
			res = this.closedTime == obj.closedTime;
			if(res) {
			res = this.label == obj.label || this.label != null && obj.label != null && this.label.equals(obj.label);
			if(res) {
			res = this.title == obj.title || this.title != null && obj.title != null && this.title.equals(obj.title);
			if(res) {
			res = this.description == obj.description || this.description != null && obj.description != null && this.description.equals(obj.description);
			if(res) {

				// Bytes are compared one by one with ==, and the length read assumes both
				// attachment arrays are non-null, as the constructor leaves them.
				res = attachments.length == obj.attachments.length;
				if(res) for(int i = 0; res && i < attachments.length; i++)
				{
					res = this.attachments[i] == obj.attachments[i];
				}
			if(res) {

				res = arrows.length == obj.arrows.length;
				if(res) for(int i = 0; res && i < arrows.length; i++)
				{
					res = this.arrows[i] == obj.arrows[i] || this.arrows[i] != null && obj.arrows[i] != null && this.arrows[i].equals(obj.arrows[i]);
				}
			if(res) {

				res = activities.length == obj.activities.length;
				if(res) for(int i = 0; res && i < activities.length; i++)
				{
					res = this.activities[i] == obj.activities[i] || this.activities[i] != null && obj.activities[i] != null && this.activities[i].equals(obj.activities[i]);
				}
			if(res) {

				res = timers.length == obj.timers.length;
				if(res) for(int i = 0; res && i < timers.length; i++)
				{
					res = this.timers[i] == obj.timers[i] || this.timers[i] != null && obj.timers[i] != null && this.timers[i].equals(obj.timers[i]);
				}
			if(res) {
			// Unlike the arrays, dataSet has its null cases checked before
			// DataSetInstanceStruct.equals is called.
			res = this.dataSet == obj.dataSet || this.dataSet != null && obj.dataSet != null && this.dataSet.equals(obj.dataSet);
			if(res) {

				res = customFields.length == obj.customFields.length;
				if(res) for(int i = 0; res && i < customFields.length; i++)
				{
					res = this.customFields[i] == obj.customFields[i] || this.customFields[i] != null && obj.customFields[i] != null && this.customFields[i].equals(obj.customFields[i]);
				}
			if(res) {
			res = this.owners == obj.owners || this.owners != null && obj.owners != null && this.owners.equals(obj.owners);
			if(res) {
			res = this.sequenceId == obj.sequenceId;
			if(res) {
			res = this.parentProcessURI == obj.parentProcessURI || this.parentProcessURI != null && obj.parentProcessURI != null && this.parentProcessURI.equals(obj.parentProcessURI);
			}
			}
			}
			}
			}
			}
			}
			}
			}
			}
			}
			}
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

	
	/**
	 * super.clone copies every field shallowly, and the lines after it replace dataSet and the
	 * four record arrays with new arrays of copies made by each element's cloneStruct. attachments
	 * and the strings stay shared with the original, so writing into the clone's attachment bytes
	 * also changes the original's.
	 */
	public ProcessInstanceStruct cloneStruct() throws Exception
	{
		ProcessInstanceStruct pis = (ProcessInstanceStruct) super.clone();
		
		pis.dataSet = dataSet.cloneStruct();
		
		// len is reused for each array, and each new array gets the original's length, so an empty
		// array copies to a new empty one.
		int len = arrows.length;
		pis.arrows = new ArrowInstanceStruct[len];
		for (int i = 0; i < len; i++)
		{
			pis.arrows[i] = arrows[i].cloneStruct();
		}
		
		len = activities.length;
		pis.activities = new ActivityInstanceStruct[len];
		for (int i = 0; i < len; i++)
		{
			pis.activities[i] = activities[i].cloneStruct();
		}
		
		len = timers.length;
		pis.timers = new TimerInstanceStruct[len];
		for (int i = 0; i < len; i++)
		{
			pis.timers[i] = timers[i].cloneStruct();
		}
		
		len = customFields.length;
		pis.customFields = new NameValueStruct[len];
		for (int i = 0; i < len; i++)
		{
			pis.customFields[i] = customFields[i].cloneStruct();
		}
		
		return pis;
	}
	
	
	// Maps the process, arrow, activity and timer definition ids to the ids handed out by the allocator.
	public void updateDefinitionIds(IdAllocator ida) throws Exception
	{
	
		// An exception from getNewId propagates, and ids already visited by then stay rewritten.
		processDefinitionId = ida.getNewId(processDefinitionId);
		
		// Each loop walks its array from the last index down and rewrites ids in place, so a
		// second call passes the already rewritten ids to getNewId again.
		for (int i = arrows.length - 1; i >= 0; i--)
		{
			arrows[i].arrowDefinitionId =
					ida.getNewId(arrows[i].arrowDefinitionId);
		}
		
		for (int i = activities.length - 1; i >= 0; i--)
		{
			ActivityInstanceStruct act = activities[i];
			act.activityDefinitionId = ida.getNewId(act.activityDefinitionId);
			
			// Timers attached to an activity carry their own definition ids and are mapped here,
			// apart from the instance-level timers handled below.
			for (int j = act.timers.length - 1; j >= 0; j--)
			{
				TimerInstanceStruct tis = act.timers[j];
				tis.timerDefinitionId = ida.getNewId(tis.timerDefinitionId);
			}
		}
		
		for (int i = timers.length - 1; i >= 0; i--)
		{
			timers[i].timerDefinitionId = 
					ida.getNewId(timers[i].timerDefinitionId);
		}
	}

}
