/*
 * Remote contract for a process definition object. It covers lookups of its activities, arrows,
 * data sets, timers and triggers, locale-keyed form paths, editing, and starting new instances.
 * Several lookups come as two overloads, one with a token and one without: getActivityDefinition,
 * getArrowDefinition, getProcessDataSetDefinition and getAllDetails. edit returns an int, commit
 * takes and returns a ProcessDefinitionStruct, and cancel and cancelEdit take only a token.
 * startNewProcessWithData links this contract to BaseProcessInstanceIntf by returning one.
 */
package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.impl.serverimpl.TWFElement;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Extending Remote makes this an RMI remote interface, which is why every method declares
 * RemoteException.
 */
public interface BaseProcessDefinitionIntf extends Remote, TWFElement 
{
  public abstract ActivityDefinitionStruct getActivityDefinition(long activityDefinitionId, String token) throws RemoteException, ServerOperationFailed;
  public abstract ArrowDefinitionStruct getArrowDefinition(long arrowDefinitionId, String token) throws RemoteException, ServerOperationFailed;
  public abstract void setProcessDataSetDefinition(DataSetDefinitionStruct dataSetDefinition, String token) throws RemoteException, ServerOperationFailed;
  public abstract DataSetDefinitionStruct getProcessDataSetDefinition(String token) throws RemoteException, ServerOperationFailed;
  /**
   * Unlike the id-based activity lookups, this one finds the activity by name and also needs the
   * process definition id.
   */
  public abstract DataSetDefinitionStruct getActivityDataSetDefinition(String activityName, long processDefinitionId, String token) throws RemoteException, ServerOperationFailed;
  public abstract boolean isLockedForEdit(String token) throws RemoteException, ServerOperationFailed;
  public abstract int edit(String token) throws RemoteException, ServerOperationFailed;
  public abstract ProcessDefinitionStruct commit(ProcessDefinitionStruct structure, String token) throws RemoteException, ServerOperationFailed;
  public void cancel(String token) throws RemoteException, ServerOperationFailed;
  public ProcessDefinitionStruct getAllDetails(String token) throws RemoteException, ServerOperationFailed;
  public abstract NameValueStruct[] getFormPaths(String token) throws RemoteException, ServerOperationFailed;
  /**
   * Form paths are keyed by locale name, and getFormPaths returns them as name-value pairs.
   */
  public abstract void addFormPath(String localeName, String formPath, String token) throws RemoteException, ServerOperationFailed;
  public abstract void modifyFormPath(String localeName, String formPath, String token) throws RemoteException, ServerOperationFailed;
  public abstract void deleteFormPath(String localeName, String token) throws RemoteException, ServerOperationFailed;
  /**
   * Per-activity form paths are keyed by activity definition id plus locale. This interface has
   * get, modify and delete for them but no add.
   */
  public abstract NameValueStruct[] getActivityFormPaths(long activityDefinitionId, String token) throws RemoteException, ServerOperationFailed;
  public abstract void modifyActivityFormPath(long activityDefinitionId, String locale, String formPath, String token) throws RemoteException, ServerOperationFailed;
  public abstract void deleteActivityFormPath(long activityDefinitionId, String locale, String token) throws RemoteException, ServerOperationFailed;
  
  public abstract ProcessTimerDefinitionStruct getProcessTimerDefinition(long timerDefinitionId, String token) throws RemoteException, ServerOperationFailed;
  /**
   * An activity timer needs both the activity definition id and the timer definition id, while a
   * process timer needs only the timer id.
   */
  public abstract ActivityTimerDefinitionStruct getActivityTimerDefinition(long activityDefinitionId, long timerDefinitionId, String token) throws RemoteException, ServerOperationFailed;

  /**
   * Takes no token and returns a boolean.
   */
  public boolean unlockForEnactment() throws RemoteException, ServerOperationFailed;
  public ActivityDefinitionStruct getActivityDefinition(long id) throws RemoteException, ServerOperationFailed;
  public DataSetDefinitionStruct getProcessDataSetDefinition() throws RemoteException, ServerOperationFailed;
  public ArrowDefinitionStruct getArrowDefinition(long id) throws RemoteException, ServerOperationFailed;
  /**
   * editForProcessInstance and cancelEdit take only a token and return nothing, unlike edit, which
   * returns an int.
   */
  public void editForProcessInstance(String token) throws RemoteException, ServerOperationFailed;
  public void cancelEdit(String token) throws RemoteException, ServerOperationFailed;
  public ProcessDefinitionStruct getAllDetails() throws RemoteException, ServerOperationFailed;
  /**
   * Mandatory and optional inputs arrive as separate name-value arrays, alongside an array of
   * synchronization elements.
   */
  public BaseProcessInstanceIntf startNewProcessWithData(ProcessInstanceAVLElement[] synchronizationInfo, NameValueStruct[] mandatoryInputs, NameValueStruct[] optionalInputs, String token) throws RemoteException, ServerOperationFailed;

  public TriggerDefinitionStruct[] getTriggerDefinitions(String token) throws RemoteException, ServerOperationFailed;
  public TriggerDefinitionStruct[] getActiveTriggerDefinitions(String token) throws RemoteException, ServerOperationFailed;
  /**
   * This overload narrows the active triggers to one activity definition, passed as a full struct
   * rather than an id.
   */
  public TriggerDefinitionStruct[] getActiveTriggerDefinitions(ActivityDefinitionStruct activityDefinitionStruct, String token) throws RemoteException, ServerOperationFailed;
  /**
   * Takes the new state as an int and returns an int.
   */
  public int setTriggerState(TriggerDefinitionStruct triggerStruct, int state, String token) throws RemoteException, ServerOperationFailed;

}
