package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.ObjectIDRange;
import com.belnonex.iflow.common.ProcessEditStruct;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcDefVersionHistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.diradapter.dataobjects.AttributeData;
import com.belnonex.iflow.dmsadapter.dataobjects.Entity;
import com.belnonex.iflow.model.workflow.TriggerResult;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.dataobjects.FilterEnum;
import com.belnonex.iflow.server.dataobjects.IteratorElement;
import com.belnonex.iflow.server.dataobjects.MapElement;
import com.belnonex.iflow.server.dataobjects.OrderByElement;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.dataobjects.SelectElement;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.dataobjects.UdaOrderByElement;
import com.belnonex.iflow.server.dataobjects.UdaSelectElement;
import com.belnonex.iflow.server.dataobjects.UserAgentInfo;
import com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Client-side view of one user agent session. Apart from the wrapper, session and server-proxy
 * accessors, every operation declares RemoteException and ServerOperationFailed. Most operations
 * also take a server name String as their last argument.
 */
public interface UserAgentProxy
{

	/**
	 * Typed as Object, so callers must cast whatever was passed to setWrappedObject.
	 */
	public abstract Object getWrappedObject();

	public abstract WFSession getWFSession();

	public abstract void setWrappedObject(Object wrappedObject);

	/**
	 * Declares no checked exceptions, unlike logout.
	 */
	public abstract void invalidateSession();

	/**
	 * Takes a second UserAgentProxy and a client id in addition to the server name.
	 */
	public abstract void proxyLogout(UserAgentProxy useragent, long clientId, boolean bool1, String server) throws ServerOperationFailed, RemoteException;

	public abstract void logout() throws RemoteException, ServerOperationFailed;

	public abstract long createProcessDefinition(ProcessDefinitionStruct pro, String def) throws RemoteException, ServerOperationFailed;

	public abstract ProcessDefinitionStruct getProcessDefinitionStructFromServer(long processId, String server) throws RemoteException, ServerOperationFailed;

	public abstract ProcessInstanceProxy getProcessInstance(long instance, String server) throws RemoteException, ServerOperationFailed;

	public abstract WorkItemDetailStruct getWorkItem(long processInstanceId, String activityId, String server) throws RemoteException, ServerOperationFailed;

	public abstract WorkItemDetailStruct getWorkItemWIId(long instanceId, String server) throws RemoteException, ServerOperationFailed;

	/**
	 * Select and order-by criteria come as four separate arrays, each in a plain and a Uda form.
	 */
	public abstract ElementIteratorProxy openListCompositeFilter(FilterEnum filter, SelectElement select[], UdaSelectElement selcet[], OrderByElement order[],UdaOrderByElement orderBy[], String server)throws RemoteException, ServerOperationFailed;

	public abstract void closeList(long list, String server) throws RemoteException,ServerOperationFailed;

	public abstract void closeProcessInstance(long instance, String server) throws RemoteException, ServerOperationFailed;

	public abstract String validateProcessDefinition(ProcessDefinitionStruct definition, String server) throws RemoteException, ServerOperationFailed;

	public abstract boolean checkAccessPermission(ProcessDefinitionStruct definition,String server) throws RemoteException, ServerOperationFailed;

	public abstract void deleteProcessDefinition(long processId, String server)throws RemoteException, ServerOperationFailed;

	public abstract String getServerOption(String option) throws RemoteException, ServerOperationFailed;

	public abstract long getClientId() throws RemoteException, ServerOperationFailed;

	public abstract void startup(String server) throws RemoteException, ServerOperationFailed;

	public abstract void shutdown(String server) throws RemoteException, ServerOperationFailed;

	public abstract void forceLogout(long clientId, String server) throws RemoteException, ServerOperationFailed;

	public abstract UserAgentInfo[] getAllUserAgents(String server)throws RemoteException, ServerOperationFailed;

	public abstract void deleteAllUserAgents(String server) throws RemoteException, ServerOperationFailed;

	public abstract void unlockProcessDefinition(long processId, String server) throws RemoteException, ServerOperationFailed;

	public abstract void unlockProcessInstance(long instance, String server)throws RemoteException, ServerOperationFailed;

	public abstract void deleteProcessInstance(long instance, String server)throws RemoteException, ServerOperationFailed;

	/**
	 * Single-item archive calls return a String. The multiple and date-range forms return long
	 * arrays.
	 */
	public abstract String archiveProcDef(long definitionId, boolean operation,String server) throws RemoteException, ServerOperationFailed;

	public abstract long[] archiveMultipleProcDefs(long definitionId[], boolean operation, String server) throws RemoteException, ServerOperationFailed;

	public abstract String archiveProcInst(long instance, boolean operation, String server)throws RemoteException, ServerOperationFailed;

	public abstract String archiveClosedProcInst(long instance, boolean operation, String server)throws RemoteException, ServerOperationFailed;

	public abstract long[] archiveMultipleProcInsts(long instanceId[], boolean operation, String server) throws RemoteException, ServerOperationFailed;

	public abstract long[] archiveMultipleClosedProcInsts(long instance[], boolean bool, String server)throws RemoteException, ServerOperationFailed;

	public abstract long[] archiveClosedProcInstsByDateRange(long list, long instance, boolean bool, String server) throws RemoteException, ServerOperationFailed;

	public abstract String getArchivedProcDef(long procDefId, String server) throws RemoteException, ServerOperationFailed;

	public abstract String getArchivedProcInst(long id, String server)throws RemoteException, ServerOperationFailed;

	public abstract ProcessDefinitionProxy createProcDefFromXML(String fromXML, String server) throws RemoteException, ServerOperationFailed;

	public abstract ProcessInstanceStruct createProcInstFromXML(String fromXML,String server) throws RemoteException, ServerOperationFailed;

	public abstract void publishProcessDefinition(long pubProcessId, String server) throws RemoteException, ServerOperationFailed;

	public abstract void obsoleteProcessDefinition(long obsoleteprocId, String server) throws RemoteException, ServerOperationFailed;

	/**
	 * Three ways to create a version; each returns a long.
	 */
	public abstract long createProcDefVersionForName(String from, String version, String server) throws RemoteException, ServerOperationFailed;

	public abstract long createProcDefVersion(String parent, String version, String definitionid, String server) throws RemoteException, ServerOperationFailed;

	public abstract long createProcDefVersionFromProcDef(String parent, String version, ProcessDefinitionStruct definition, String server) throws RemoteException, ServerOperationFailed;

	public abstract ProcDefVersionHistoryStruct[] getPlanVersionHistory(String plan,String server) throws RemoteException, ServerOperationFailed;

	public abstract void reassign(String id, String instance, String server, long role, long roletoreassign, boolean bool) throws RemoteException,ServerOperationFailed;

	/**
	 * pdEdit returns an int, and pdCommit returns a ProcessDefinitionStruct.
	 */
	public abstract int pdEdit(long instance, String server) throws RemoteException, ServerOperationFailed;

	public abstract boolean pdIsLockedForEdit(long processId, String server)throws RemoteException, ServerOperationFailed;

	public abstract ProcessDefinitionStruct pdCommit(long instance, ProcessDefinitionStruct definition, String server) throws RemoteException, ServerOperationFailed;

	public abstract void pdCancel(long definitionId, String server) throws RemoteException, ServerOperationFailed;

	public abstract long pdStartNewProcessWithData(long instance, ProcessInstanceAVLElement process[], NameValueStruct[] name, NameValueStruct[] value, String server) throws RemoteException, ServerOperationFailed;

	public abstract long pdCreateProcess(long id, String server) throws RemoteException, ServerOperationFailed;

	/**
	 * piEdit and piCancel take an extra boolean after the server name.
	 */
	public abstract int piEdit(long process, String server, boolean processInstance)throws RemoteException, ServerOperationFailed;

	public abstract boolean piIsLockedForEdit(long processId, String server)throws RemoteException, ServerOperationFailed;

	public abstract ProcessInstanceStruct piCommit(long instance, ProcessEditStruct processEditStruct, String server) throws RemoteException, ServerOperationFailed;

	public abstract void piCancel(long process, String server, boolean processid)throws RemoteException, ServerOperationFailed;

	/**
	 * The enactment edit calls differ in argument order from piEdit and piCommit:
	 * piCommitEditForEnactment puts the ProcessEditStruct last.
	 */
	public abstract int piEditForEnactment(long process, String server) throws RemoteException, ServerOperationFailed;

	public abstract ProcessInstanceStruct piCommitEditForEnactment(long process, String server, ProcessEditStruct processEditStruct) throws RemoteException, ServerOperationFailed;

	/**
	 * The second argument here is a String but is not named as a server, unlike the neighbouring
	 * calls.
	 */
	public abstract void piCancelEditForEnactment(long processId,String processInstanceId) throws RemoteException, ServerOperationFailed;

	public abstract ProcessInstanceStruct piGetAllDetails(long process, String instance) throws RemoteException, ServerOperationFailed;

	public abstract long piSubProcessWorkItem(long process,long instance, long workItemId, MapElement pd[], String string) throws RemoteException, ServerOperationFailed;

	public abstract ElementIteratorProxy piGetHistory(long instance,String element) throws RemoteException, ServerOperationFailed;

	public abstract HistoryStruct[] piGetOutStandingEvents(long processId, String server) throws RemoteException, ServerOperationFailed;

	public abstract NameValueStruct[] piGetAttachments(long processInstanceId,String server) throws RemoteException, ServerOperationFailed;

	public abstract void piStart(long process, String server) throws RemoteException, ServerOperationFailed;

	public abstract void piAbort(long process, String server) throws RemoteException, ServerOperationFailed;

	public abstract void piSuspend(long process, String server) throws RemoteException, ServerOperationFailed;

	public abstract void piResume(long process, String server)throws RemoteException, ServerOperationFailed;

	/**
	 * Takes no server name String; the String argument sits fourth, among the longs.
	 */
	public abstract void piMakeChoice(long processId, long component,long activityInstanceId, String choiceId, long choice) throws RemoteException, ServerOperationFailed;

	/**
	 * The int argument comes before the server name.
	 */
	public abstract void piSetWorkItemPriority(long processId, long priority, int instance, String server) throws RemoteException, ServerOperationFailed;

	/**
	 * The work item calls below identify the item by two longs and a String, with no separate
	 * server argument.
	 */
	public abstract void piSuspendWorkItem(long process, long instance, String workItemId) throws RemoteException, ServerOperationFailed;

	public abstract void piResumeWorkItem(long process, long instance, String workItemId) throws RemoteException, ServerOperationFailed;

	public abstract void piMarkWorkItemRead(long process, long instance, String workItemId) throws RemoteException, ServerOperationFailed;

	public abstract void piAcceptWorkItem(long process, long instance, String workItemId) throws RemoteException, ServerOperationFailed;

	public abstract void piDeclineWorkItem(long process, long instance, String workItemId) throws RemoteException, ServerOperationFailed;

	/**
	 * Reassignment takes an array of id Strings as well as the work item String.
	 */
	public abstract void piReassign(long process, long instance, String id[], String workItemId) throws RemoteException, ServerOperationFailed;

	public abstract TimerStatusAtt[] piGetActivityTimers(long process, long instance,String server) throws RemoteException, ServerOperationFailed;

	public abstract void piDeleteActivityTimer(long processId, long instance, long activityInstanceId, String server) throws RemoteException, ServerOperationFailed;

	public abstract TimerStatusAtt[] piGetProcessTimers(long process, String server)throws RemoteException, ServerOperationFailed;

	public abstract void piDeleteProcessTimer(long process, long instanceId, String server) throws RemoteException, ServerOperationFailed;

	public abstract void piDeleteProcessTimerInstance(long process, long instance, String server) throws RemoteException, ServerOperationFailed;

	/**
	 * Requests a range of object ids for a type; count is an int.
	 */
	public abstract ObjectIDRange getObjectIDRange(DbObjectTypeEnum type, int count)throws RemoteException, ServerOperationFailed;

	public abstract void piRecordWorkTime(long process, long instance,String server, long workItemId) throws RemoteException, ServerOperationFailed;

	public abstract void piSubProcessCompleted(long instance, long process, String result, Properties resultProperties, String server) throws RemoteException, ServerOperationFailed;

	public abstract void resetLDAPUsersList() throws RemoteException, ServerOperationFailed;

	public abstract void resetLDAPGroupsList() throws RemoteException, ServerOperationFailed;

	/**
	 * eiGetNextN takes two longs, while the batch forms add an int third argument.
	 */
	public abstract IteratorElement[] eiGetNextN(long iteratorId, long instance)throws RemoteException, ServerOperationFailed;

	/**
	 * Return types here are fully qualified, but they are the same IteratorElement type that is
	 * imported.
	 */
	public abstract com.belnonex.iflow.server.dataobjects.IteratorElement[] eiGetNextBatch(long iteratorId, long instance, int process)throws RemoteException, ServerOperationFailed;

	public abstract com.belnonex.iflow.server.dataobjects.IteratorElement[] eiGetPreviousBatch(long iteratorId, long instance, int process) throws RemoteException, ServerOperationFailed;

	public abstract Entity[] dmsGetDocuments(String path) throws RemoteException,ServerOperationFailed;

	public abstract String dmsCheckOut(String path, String string)throws RemoteException, ServerOperationFailed;

	public abstract void dmsCheckIn(String path, int handle) throws RemoteException,ServerOperationFailed;

	public abstract String dmsGetReadDirectory() throws RemoteException, ServerOperationFailed;

	public abstract String dmsGetWriteDirectory() throws RemoteException, ServerOperationFailed;

	public abstract void dmsCheckInNew(String path, String filePath, boolean bool)throws RemoteException, ServerOperationFailed;

	public abstract String[] dmsGetRootDirectories() throws RemoteException, ServerOperationFailed;

	public abstract void dmsDeleteFile(String filePath) throws RemoteException,ServerOperationFailed;

	public abstract String[] dirGetUserList(String group) throws RemoteException, ServerOperationFailed;

	public abstract String[] dirGetGroups() throws RemoteException, ServerOperationFailed;

	public abstract AttributeData[] dirGetUserProfile(String profile) throws RemoteException, ServerOperationFailed;

	public abstract void dirCreateUserProfile(String userId, AttributeData attribute[]) throws RemoteException, ServerOperationFailed;

	public abstract void dirUpdateUserProfile(String profile, AttributeData attribute[]) throws RemoteException, ServerOperationFailed;

	public abstract String[] dirGetUserDirectories(String directories) throws RemoteException, ServerOperationFailed;

	public abstract void dirDeleteUserProfile(String userId) throws RemoteException, ServerOperationFailed;

	/**
	 * Takes a struct and an int and returns an int.
	 */
	public abstract int setTriggerState(TriggerDefinitionStruct trigDefStruct, int trigDef) throws RemoteException, ServerOperationFailed;

	/**
	 * Opening returns an int, and reading, writing and closing take an int rather than a path.
	 */
	public abstract int dmsOpenForReading(String path, int sessionId) throws RemoteException, ServerOperationFailed;

	public abstract int dmsOpentForWritting(String path, int sessionId)throws RemoteException, ServerOperationFailed;

	public abstract byte[] dmsReadFile(int fileId) throws RemoteException,ServerOperationFailed;

	/**
	 * The byte count is passed apart from the array, so count and data.length can differ.
	 */
	public abstract void dmsWriteToFile(int fileId, byte data[], int count) throws RemoteException, ServerOperationFailed;

	/**
	 * Closing takes two booleans after the file id.
	 */
	public abstract void dmsCloseFile(int file, boolean fileClosed, boolean bool2) throws RemoteException, ServerOperationFailed;

	/**
	 * Returns a TriggerResult, so outcome details arrive in the result object as well as through
	 * the declared exceptions.
	 */
	public abstract TriggerResult processTriggerEvent(String event) throws RemoteException, ServerOperationFailed;

	/**
	 * Declares no checked exceptions, like the other accessors at the top.
	 */
	public abstract UserAgentServiceProxy getServerProxy();

	public abstract void recoverEvents(String events) throws RemoteException,ServerOperationFailed;

	public abstract void updateIflowProperty(Properties properties) throws RemoteException, ServerOperationFailed;
}
