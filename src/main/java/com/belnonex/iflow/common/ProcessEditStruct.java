package com.belnonex.iflow.common;

import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;

import java.io.Serializable;
import java.util.Hashtable;

public final class ProcessEditStruct implements Serializable
{
	public ProcessInstanceStruct procInstStruct = null;
	public ProcessDefinitionStruct procDefStruct;	//the proc def struct
	//indicates if the procDef is modified and how.
	public int ProcDefModificationState = IGNORE_PROCDEF;
	//indicates that procDefinition is not modified
	public final static int IGNORE_PROCDEF = 0;
	//indicates that procDefinition is modified, to be comited
	public final static int COMMIT_PROCDEF = 1;
	//indicates that procDefinition is new: to be created
	public final static int CREATE_PROCDEF = 2;

	/**
	 * These arrays start null and stay null until a caller assigns one.
	 */
	public long[] deletedActivityId;		//the deleted activities ids
	public long[] modifiedActivityId;		//the modified activities ids
	public long deletedTimerInstId[];
	public long[] deletedEventId;			//the deleted outstanding events ids
	public ActDeactStateStruct[] actDeactState ; 	//activate , deactivate states
	public boolean dataSetModified = false;
	public boolean processStructureModified = false ;
	/**
	 * attachments starts null, unlike timerIdMap, which every instance creates empty.
	 */
	public Hashtable attachments = null;

	public Hashtable timerIdMap = new Hashtable();
	public ProcessEditStruct()
	{
		this.procInstStruct = null;
	}
}
