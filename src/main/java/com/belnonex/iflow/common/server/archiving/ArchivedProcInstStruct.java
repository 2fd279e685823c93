package com.belnonex.iflow.common.server.archiving;

import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.server.impl.timerfactoryimpl.TimedEvent;

/**
 * ArchivedProcInstStruct - Encapsulates all the components of an
 * archived process instance.
 *
 */
public class ArchivedProcInstStruct
{

 // The history set relating to the process instance
 HistoryStruct[] historySet = null;

 //The actual process instance
 ProcessInstanceStruct pis = null;

 //The process definition
 ProcessDefinitionStruct pds = null;

//The unhandled timer events
 TimedEvent[] unHandledTimerEvents = null;

	/**
	 * Stores the given references as they are, without copying; any of them may be null, and the
	 * getters return these same references.
	 */
	public ArchivedProcInstStruct(ProcessInstanceStruct procinststruct,ProcessDefinitionStruct procdefstruct, HistoryStruct[] hs,TimedEvent[] te)
	{
		historySet = hs;
		pis = procinststruct;
		pds = procdefstruct;
		unHandledTimerEvents = te;
	}

 /**
  * The getters declare PrivateDataException but never throw it here; callers still have to catch
  * or declare it.
  */
 public HistoryStruct[] getHistory()  throws PrivateDataException 	{
		return historySet;
	}

	public TimedEvent[] getUnhandledTimerEvents()  throws PrivateDataException 	{
		return unHandledTimerEvents;
	}

	public ProcessInstanceStruct getProcessInstanceStruct() throws PrivateDataException 	{
		return pis;
	}


	public ProcessDefinitionStruct getProcessDefinitionStruct() throws PrivateDataException 	{
		return pds;
	}

};
