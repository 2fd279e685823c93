/*
 * Remote administration contract built on UserAgent. It covers server startup and shutdown,
 * logging out a client, unlocking definitions and instances, archiving and reading archived items,
 * creation from XML, publishing and versioning of definitions, reassignment, and resets of the
 * user and group lists. A single archive call takes one id and returns a String. A batch call
 * takes an id array or a pair of long dates and returns a long array.
 */
package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.server.dataobjects.UserAgentInfo;

import java.rmi.RemoteException;

/**
 * Administrative operations added on top of UserAgent. Every call is remote and reports failure as
 * RemoteException or ServerOperationFailed. Most take the caller's client context as the last
 * argument.
 */
public interface AdminUserAgent extends UserAgent
{
  /**
   * Startup and shutdown take only the caller's client context, with no target id.
   */
  public void startup(String clientContext) throws RemoteException, ServerOperationFailed;
  public void shutdown(String clientContext) throws RemoteException, ServerOperationFailed;
  /**
   * Targets a client by its numeric id, not by a user name.
   */
  public void forceLogout(long clientId, String clientContext) throws RemoteException, ServerOperationFailed;
  public UserAgentInfo[] getAllUserAgents(String clientContext) throws RemoteException, ServerOperationFailed;
  public void deleteAllUserAgents(String clientContext) throws RemoteException, ServerOperationFailed;
  public void unlockProcessDefinition(long processDefinitionId, String clientContext) throws RemoteException, ServerOperationFailed;
  public void unlockProcessInstance(long processInstanceId, String clientContext) throws RemoteException, ServerOperationFailed;
  /**
   * Takes both the instance id and a ProcessInstanceStruct.
   */
  public void deleteProcessInstance(long processInstanceId, ProcessInstanceStruct pis, String clientContext) throws RemoteException, ServerOperationFailed;
  public String archiveProcDef(long procDefId, boolean deleteFromDb, String clientContext) throws RemoteException, ServerOperationFailed;
  /**
   * The batch archive methods take the same clientContext as the single-id methods, as a plain
   * String.
   */
  public long[] archiveMultipleProcDefs(long[] arrProcessDefinitionIds, boolean deleteFromDb, String clientContext) throws RemoteException, ServerOperationFailed;
  public String archiveProcInst(long processInstanceId, boolean deleteFromDb, String clientContext) throws RemoteException, ServerOperationFailed;
  /**
   * Has the same parameters as archiveProcInst, so the two are told apart only by name.
   */
  public String archiveClosedProcInst(long processInstanceId, boolean deleteFromDb, String clientContext) throws RemoteException, ServerOperationFailed;
  
  public long[] archiveMultipleProcInsts(long[] arrProcessInstanceIds, boolean deleteFromDb, String clientContext) throws RemoteException, ServerOperationFailed;
  /**
   * Each batch call takes one deleteFromDb flag for the whole id array.
   */
  public long[] archiveMultipleClosedProcInsts(long[] arrProcessInstanceIds, boolean deleteFromDb, String clientContext) throws RemoteException, ServerOperationFailed;
  /**
   * Selects instances by a start and end date passed as long values instead of by ids, with the
   * same flag and context as the other batch calls.
   */
  public long[] archiveClosedProcInstsByDateRange(long startDate, long endDate, boolean deleteFromDb, String clientContext) throws RemoteException, ServerOperationFailed;
  public String getArchivedProcDef(long procDefId, String clientContext) throws RemoteException, ServerOperationFailed;
  public String getArchivedProcInst(long procInstId, String clientContext) throws RemoteException, ServerOperationFailed;
  /**
   * Returns only a long for a new definition, whereas createProcInstFromXML returns a full
   * ProcessInstanceStruct.
   */
  public long createProcDefFromXML(String xmlDef, String clientContext) throws RemoteException, ServerOperationFailed;
  public ProcessInstanceStruct createProcInstFromXML(String xmlInst, String clientContext) throws RemoteException, ServerOperationFailed;
  public void publishProcessDefinition(long defId, String clientContext) throws RemoteException, ServerOperationFailed;
  public void obsoleteProcessDefinition(long defId, String clientContext) throws RemoteException, ServerOperationFailed;
  /**
   * The three versioning calls differ in their input: a definition name alone, a name plus a
   * parent version string, or a name plus a ProcessDefinitionStruct. Each returns a long.
   */
  public long createProcDefVersionForName(String defName, String versionComment, String clientContext) throws RemoteException, ServerOperationFailed;
  public long createProcDefVersion(String defName, String versionComment, String parentVersion, String clientContext) throws RemoteException, ServerOperationFailed;
  public long createProcDefVersionFromProcDef(String defName, String versionComment, ProcessDefinitionStruct procDef, String clientContext) throws RemoteException, ServerOperationFailed;
  /**
   * Unlike most methods here, this takes the client context first rather than last. The work is
   * identified by process and activity instance ids.
   */
  public void reassign(String clientContext, String currentAssignee, String newAssignee, long procInstID, long actInstID, boolean changeOwner) throws RemoteException, ServerOperationFailed;
  /**
   * The list resets, the object id pair and event recovery take no client context, unlike the
   * calls above; recoverEvents is keyed by a server name.
   */
  public void resetUsersList() throws RemoteException, ServerOperationFailed;
  public void resetGroupsList() throws RemoteException, ServerOperationFailed;
  /**
   * Byte-array object id setter and getter; ConnectorUserAgent declares the same pair.
   */
  public void setCorbaObjectId(byte[] corbaObjectId) throws RemoteException, ServerOperationFailed;
  public byte[] getCorbaObjectId() throws RemoteException, ServerOperationFailed;
  public void recoverEvents(String serverName) throws RemoteException, ServerOperationFailed;
}
