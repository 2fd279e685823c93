/*
 * Remote contract for one process instance. It covers lifecycle control, work item handling,
 * choices between arrows, the process data set, assignees and owners, timers, attachments,
 * subprocesses, email and descriptive properties. Editing comes in two forms: edit with commit or
 * cancel, and the enactment trio editForEnactment, commitEditForEnactment and
 * cancelEditForEnactment. lockForEnactment and unlockForEnactment sit alongside these, take no
 * token and return a boolean. Several operations pair a token form with a token-free overload, for
 * example start, setOneProcessDataSetElement and getProcessDataSetElements.
 */
package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.ProcessEditStruct;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct;
import com.belnonex.iflow.server.dataobjects.AVLElement;
import com.belnonex.iflow.server.dataobjects.MapElement;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.impl.globalnotification.EmailMessage;
import com.belnonex.iflow.server.impl.serverimpl.TWFElement;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Extending Remote means RMI requires RemoteException on every method, which is why even the plain
 * getters at the end declare it.
 */
public interface BaseProcessInstanceIntf extends Remote, TWFElement
{
  public abstract void abort(String token) throws RemoteException, ServerOperationFailed;
  public abstract void acceptWorkItem(long workItemInstanceId, String token) throws RemoteException, ServerOperationFailed;
  /**
   * The connector forms of accept and decline take a WorkItemStruct along with the work item id,
   * which the plain forms do not.
   */
  public abstract void acceptWorkItemForConnector(long workItemInstanceId, WorkItemStruct state, String token) throws RemoteException, ServerOperationFailed;
  public abstract void addAttachment(String path, String type, String token) throws RemoteException, ServerOperationFailed;
  /**
   * Unlike abort, suspend and resume, cancel takes a returnToCallingActivity flag besides the
   * token.
   */
  public abstract void cancel(String token, boolean returnToCallingActivity) throws RemoteException, ServerOperationFailed;
  public abstract void cancelEditForEnactment(String token)throws RemoteException, ServerOperationFailed;
  /**
   * Parameter order differs from makeChoice. Here the choice id comes first and an expectation
   * index is added, while makeChoice takes control, outgoing arrows, the token and then the choice
   * id.
   */
  public abstract void connectormakeChoice(long choiceId, long arrowInstanceId, long expectationIndex, String token)throws RemoteException, ServerOperationFailed;
  public abstract void connectorEnactmentEdit(String token, boolean isProto)throws RemoteException, ServerOperationFailed;
  /**
   * commit takes the edit state before the token, while commitEditForEnactment takes them the
   * other way round. Both return a ProcessInstanceStruct.
   */
  public abstract ProcessInstanceStruct commit(ProcessEditStruct state, String token) throws RemoteException, ServerOperationFailed;
  public abstract ProcessInstanceStruct commitEditForEnactment(String token, ProcessEditStruct state)throws RemoteException, ServerOperationFailed;
  public abstract void declineWorkItem(long workItemInstanceId, String token) throws RemoteException, ServerOperationFailed;
  public abstract void declineWorkItemForConnector(long workItemInstanceId, WorkItemStruct state, String token) throws RemoteException, ServerOperationFailed;
  public abstract void deleteAttachment(String attachmentName, String token) throws RemoteException, ServerOperationFailed;
  /**
   * edit takes an isProto flag and returns an int, while editForEnactment takes only the token.
   */
  public abstract int edit(String token, boolean isProto) throws RemoteException, ServerOperationFailed;
  public abstract int editForEnactment(String token)throws RemoteException, ServerOperationFailed;
  public abstract long[] getActiveActivities() throws RemoteException, ServerOperationFailed;
  public abstract ActivityInstanceStruct getActivityInstance(long id) throws RemoteException, ServerOperationFailed;
  public abstract String getActivityActor(long activityId) throws RemoteException, ServerOperationFailed;
  public abstract String[] getActivityAssignees(long activityInstanceId) throws RemoteException, ServerOperationFailed;
  public abstract String getActivityName(long activityDefinitionId) throws RemoteException, ServerOperationFailed;
  /**
   * Activity timers are looked up by activity instance id and process timers by token alone; both
   * are returned as TimerStatusAtt arrays.
   */
  public abstract TimerStatusAtt[] getActivityTimers(long activityInstanceId, String token) throws RemoteException, ServerOperationFailed;
  public abstract ProcessInstanceStruct getAllDetails(String token) throws RemoteException, ServerOperationFailed;
  /**
   * Returns data set elements as AVLElement objects, whereas the name-based lookups return
   * NameValueStruct pairs or a single String.
   */
  public abstract AVLElement[] getAllProcessDataSetElements(String token) throws RemoteException, ServerOperationFailed;
  public abstract ArrowInstanceStruct getArrowInstance(long id) throws RemoteException, ServerOperationFailed;
  public abstract NameValueStruct[] getAttachments(String token) throws RemoteException, ServerOperationFailed;
  /**
   * Choice arrows are found by choice instance id. Expectations and obligations are found by arrow
   * instance id, and all three return ArrowInstanceStruct arrays.
   */
  public abstract ArrowInstanceStruct[] getChoiceArrowInstances(long choiceInstanceId, String token) throws RemoteException, ServerOperationFailed;
  public abstract ArrowInstanceStruct[] getExpectations(long arrowInstanceId) throws RemoteException, ServerOperationFailed;
  public abstract String[] getMembers(String token) throws RemoteException, ServerOperationFailed;
  public abstract ArrowInstanceStruct[] getObligations(long arrowInstanceId) throws RemoteException, ServerOperationFailed;
  /**
   * Looks up one element by name, with no token, and returns a String.
   */
  public abstract String getOneProcessDataSetElement(String name) throws RemoteException, ServerOperationFailed;
  public abstract String[] getOwners() throws RemoteException, ServerOperationFailed;
  public abstract HistoryStruct[] getOutStandingEvents(String token) throws RemoteException, ServerOperationFailed;
  public abstract NameValueStruct[] getProcessDataSetElements(String[] name, String token) throws RemoteException, ServerOperationFailed;
  public abstract NameValueStruct[] getProcessDataSetElements(String[] name) throws RemoteException, ServerOperationFailed;
  public abstract ProcessDefinitionStruct getProcessDefinitionDetails() throws RemoteException, ServerOperationFailed;
  public abstract TimerStatusAtt[] getProcessTimers(String token) throws RemoteException, ServerOperationFailed;
  public abstract long getState() throws RemoteException, ServerOperationFailed;
  public abstract boolean isLockedForEdit(String token)throws RemoteException, ServerOperationFailed;
  public abstract boolean lockForEnactment()throws RemoteException, ServerOperationFailed;
  public abstract void makeChoice(long control, long outGoingArrows, String token, long choiceId) throws RemoteException, ServerOperationFailed;
  public abstract void markWorkItemRead(long workItemInstanceId, String token) throws RemoteException, ServerOperationFailed;
  /**
   * The two reassign overloads differ. One takes an actor id and activity instance ids as Strings.
   * The other takes one activity instance id, from and to user names, and a sendNotification flag.
   */
  public abstract void reassign(long activityActorId, String[] activityInstanceIds, String token) throws RemoteException, ServerOperationFailed;
  public abstract void reassign(String token, long activityInstanceId, String fromUser, String toUser, boolean sendNotification) throws RemoteException, ServerOperationFailed;
  public abstract void recordWorkTime(long workItemInstanceId, String token, long workTime)throws RemoteException, ServerOperationFailed;
  public abstract void resume(String token) throws RemoteException, ServerOperationFailed;
  public abstract void resumeWorkItem(long workItemInstanceId, String token) throws RemoteException, ServerOperationFailed;
  /**
   * The assignee setters take a plain String array and no token. setActivityInterSctionAssignees
   * has the same parameters as setActivityAssignees.
   */
  public abstract void setActivityAssignees(long activityInstanceId, String[] names) throws RemoteException, ServerOperationFailed;
  public abstract void setActivityActor(String actor, long activityInstanceId)throws RemoteException, ServerOperationFailed;
  public abstract void setActivityInterSctionAssignees(long activityInstanceId, java.lang.String[] names) throws RemoteException, ServerOperationFailed;
  public abstract void setOneProcessDataSetElement(String token, String name, String value) throws RemoteException, ServerOperationFailed;
  public abstract void setOneProcessDataSetElement(String name, String value) throws RemoteException, ServerOperationFailed;
  /**
   * setOwners and setProcessOwners take the same String array and no token.
   */
  public abstract void setOwners(java.lang.String[] owners) throws RemoteException, ServerOperationFailed;
  public abstract void setProcessOwners(java.lang.String[] owners) throws RemoteException, ServerOperationFailed;
  public abstract void setProcessDataSetElements(NameValueStruct[] elements, String token) throws RemoteException, ServerOperationFailed;
  public abstract void start() throws RemoteException, ServerOperationFailed;
  public abstract void start(String token) throws RemoteException, ServerOperationFailed;
  public abstract void suspend(String token) throws RemoteException, ServerOperationFailed;
  public abstract void suspendWorkItem(long workItemInstanceId, String token) throws RemoteException, ServerOperationFailed;
  public abstract boolean unlockForEnactment()throws RemoteException, ServerOperationFailed;
  /**
   * Passing a work item to a subprocess needs the process definition id and MapElement mappings,
   * and returns a long. subProcessCompleted takes the same work item id with a status String and
   * Properties outputs.
   */
  public abstract long subProcessWorkItem(long workItemInstanceId, long processDefinitionId, MapElement[] mappings, String token)throws RemoteException, ServerOperationFailed;
  public abstract void subProcessCompleted(long workItemInstanceId, String status, Properties outputs, String token)throws RemoteException, ServerOperationFailed;
  /**
   * The priority is an int, as with setProcessPriority.
   */
  public abstract void setWorkItemPriority(long workItemInstanceId, int priority, String token)throws RemoteException, ServerOperationFailed;
  /**
   * Takes an EmailMessage object and no token.
   */
  public abstract void sendEmail(EmailMessage message)throws RemoteException, ServerOperationFailed;
  
  /**
   * The descriptive setters take no token.
   */
  public abstract void setProcessName(String name)throws RemoteException, ServerOperationFailed;
  public abstract void setProcessTitle(String title)throws RemoteException, ServerOperationFailed;
  public abstract void setProcessDescription(String description)throws RemoteException, ServerOperationFailed;
  public abstract void setProcessPriority(int priority)throws RemoteException, ServerOperationFailed;

  /**
   * These getters declare only RemoteException, so callers need not handle ServerOperationFailed
   * from them.
   */
  public abstract String getProcessName()throws RemoteException;
  public abstract String getProcessTitle()throws RemoteException;
  public abstract String getProcessDescription()throws RemoteException;
  public abstract int getProcessPriority()throws RemoteException;
  public abstract long getProcessDefinitionId() throws RemoteException;
  public abstract String getProcessInitiator() throws RemoteException;
}
