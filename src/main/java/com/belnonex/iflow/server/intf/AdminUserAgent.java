package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.server.dataobjects.UserAgentInfo;

import java.rmi.RemoteException;

/**
 * Administrative operations added on top of UserAgent. Every call is remote and reports failure as
 * RemoteException or ServerOperationFailed. Most take the caller's user name or token as the last
 * argument.
 */
public interface AdminUserAgent extends UserAgent
{
  public void startup(String userName) throws RemoteException, ServerOperationFailed;
  public void shutdown(String userName) throws RemoteException, ServerOperationFailed;
  public void forceLogout(long UserAgentId, String userName) throws RemoteException, ServerOperationFailed;
  public UserAgentInfo[] getAllUserAgents(String userName) throws RemoteException, ServerOperationFailed;
  public void deleteAllUserAgents(String userName) throws RemoteException, ServerOperationFailed;
  public void unlockProcessDefinition(long processDefinitionId, String userName) throws RemoteException, ServerOperationFailed;
  public void unlockProcessInstance(long processInstanceId, String userName) throws RemoteException, ServerOperationFailed;
  public void deleteProcessInstance(long processInstanceId, ProcessInstanceStruct state, String userName) throws RemoteException, ServerOperationFailed;
  public String archiveProcDef(long procDefId, boolean force, String userName) throws RemoteException, ServerOperationFailed;
  /**
   * The batch archive methods take a token where the single-id methods take userName. Both are
   * plain Strings, so passing one for the other still compiles.
   */
  public long[] archiveMultipleProcDefs(long[] arrProcessDefinitionIds, boolean force, String token) throws RemoteException, ServerOperationFailed;
  public String archiveProcInst(long processInstanceId, boolean force, String userName) throws RemoteException, ServerOperationFailed;
  public String archiveClosedProcInst(long processInstanceId, boolean force, String userName) throws RemoteException, ServerOperationFailed;
  
  public long[] archiveMultipleProcInsts(long[] arrProcessInstanceIds, boolean isCascade, String token) throws RemoteException, ServerOperationFailed;
  public long[] archiveMultipleClosedProcInsts(long[] arrProcessInstanceIds, boolean isCascade, String token) throws RemoteException, ServerOperationFailed;
  /**
   * Selects closed instances by a pair of long date bounds instead of by id.
   */
  public long[] archiveClosedProcInstsByDateRange(long closeDate, long dueDate, boolean isCascade, String token) throws RemoteException, ServerOperationFailed;
  public String getArchivedProcDef(long procDefId, String userName) throws RemoteException, ServerOperationFailed;
  public String getArchivedProcInst(long procInstId, String userName) throws RemoteException, ServerOperationFailed;
  public long createProcDefFromXML(String xmlDef, String userName) throws RemoteException, ServerOperationFailed;
  public ProcessInstanceStruct createProcInstFromXML(String xmlInst, String userName) throws RemoteException, ServerOperationFailed;
  public void publishProcessDefinition(long defId, String userName) throws RemoteException, ServerOperationFailed;
  public void obsoleteProcessDefinition(long defId, String userName) throws RemoteException, ServerOperationFailed;
  public long createProcDefVersionForName(String defName, String version, String userName) throws RemoteException, ServerOperationFailed;
  public long createProcDefVersion(String defName, String version, String newversion, String userName) throws RemoteException, ServerOperationFailed;
  public long createProcDefVersionFromProcDef(String defName, String version, ProcessDefinitionStruct procDef, String userName) throws RemoteException, ServerOperationFailed;
  /**
   * Unlike most methods here, this takes no caller user name or token. The work is identified by
   * definition name together with process and activity instance ids.
   */
  public void reassign(String processDefName, String tokenFrom, String tokenTo, long procInstID, long actInstID, boolean sendNotification) throws RemoteException, ServerOperationFailed;
  /**
   * Takes no caller identity, as does resetGroupsList.
   */
  public void resetUsersList() throws RemoteException, ServerOperationFailed;
  public void resetGroupsList() throws RemoteException, ServerOperationFailed;
  /**
   * The object id is raw bytes. ConnectorUserAgent declares the same setter and getter pair.
   */
  public void setCorbaObjectId(byte[] corbaObjectId) throws RemoteException, ServerOperationFailed;
  public byte[] getCorbaObjectId() throws RemoteException, ServerOperationFailed;
  public void recoverEvents(String token) throws RemoteException, ServerOperationFailed;
}
