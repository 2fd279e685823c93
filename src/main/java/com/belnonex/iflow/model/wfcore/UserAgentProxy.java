/*
 * Declares the calls a client session makes to the workflow server: editing, versioning,
 * publishing and archiving process definitions; starting, editing and steering process instances,
 * their work items and timers; paging through lists; reading and writing document-store files;
 * managing directory users and groups; and handling trigger events. Several calls form groups
 * keyed by the same long id, such as pdEdit, pdCommit and pdCancel, or piEdit, piCommit and
 * piCancel, and list results come back as iterators that the eiGet methods page through.
 * getServerProxy links to the UserAgentServiceProxy, whose login methods return instances of this
 * type.
 */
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
 * also take a client context String as their last argument.
 */
public interface UserAgentProxy
{

	/**
	 * Typed only as Object, so callers must cast the result; setWrappedObject accepts the same
	 * Object type.
	 */
	public abstract Object getWrappedObject();

	/**
	 * UserAgentServiceProxy's login methods also take a WFSession argument when they produce a
	 * proxy of this type.
	 */
	public abstract WFSession getWFSession();

	public abstract void setWrappedObject(Object ua);

	/**
	 * Declares no checked exceptions, unlike logout, so callers need no try block around it.
	 */
	public abstract void invalidateSession();

	/**
	 * Takes a second UserAgentProxy and a client id in addition to the client context.
	 */
	public abstract void proxyLogout(UserAgentProxy uaProxy, long userId, boolean bForced, String clientContext) throws ServerOperationFailed, RemoteException;

	/**
	 * Takes no arguments at all, not even a client context, whereas proxyLogout and forceLogout
	 * name the session to end.
	 */
	public abstract void logout() throws RemoteException, ServerOperationFailed;

	/**
	 * Returns a plain long, whereas createProcDefFromXML returns a ProcessDefinitionProxy.
	 */
	public abstract long createProcessDefinition(ProcessDefinitionStruct procDefStruct, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract ProcessDefinitionStruct getProcessDefinitionStructFromServer(long processDefinitionId, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * Returns a ProcessInstanceProxy, while piGetAllDetails returns a ProcessInstanceStruct for
	 * the same kind of long id.
	 */
	public abstract ProcessInstanceProxy getProcessInstance(long processInstanceId, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * Looks up by activity instance id plus a responsible String; getWorkItemWIId looks up by a
	 * work item id alone. Both return a WorkItemDetailStruct, the type
	 * UserAgentServiceProxy.getProcessInstanceFromWIDStruct accepts.
	 */
	public abstract WorkItemDetailStruct getWorkItem(long activityInstanceId, String responsible, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract WorkItemDetailStruct getWorkItemWIId(long workItemId, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * Filters and sort orders each come in two arrays, one for list fields and one for UDA fields.
	 * The returned ElementIteratorProxy is paged through with the eiGet methods, which take a long
	 * iterator id.
	 */
	public abstract ElementIteratorProxy openListCompositeFilter(FilterEnum filterId, SelectElement listFieldFilters[], UdaSelectElement udaFilters[], OrderByElement listFieldSortOrder[],UdaOrderByElement udaSortOrder[], String clientContext)throws RemoteException, ServerOperationFailed;

	/**
	 * closeList and closeProcessInstance both take a long observer id, not the list or instance
	 * object itself.
	 */
	public abstract void closeList(long observerId, String clientContext) throws RemoteException,ServerOperationFailed;

	public abstract void closeProcessInstance(long observerId, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * validateProcessDefinition returns a String, while checkAccessPermission returns a boolean
	 * for the same struct.
	 */
	public abstract String validateProcessDefinition(ProcessDefinitionStruct procDefStruct, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract boolean checkAccessPermission(ProcessDefinitionStruct procDefStruct,String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void deleteProcessDefinition(long procDefId, String clientContext)throws RemoteException, ServerOperationFailed;

	/**
	 * Takes no client context, as do getClientId, getObjectIDRange, the LDAP resets, the eiGet,
	 * dms and dir calls, setTriggerState and processTriggerEvent.
	 */
	public abstract String getServerOption(String parmName) throws RemoteException, ServerOperationFailed;

	public abstract long getClientId() throws RemoteException, ServerOperationFailed;

	public abstract void startup(String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void shutdown(String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * Names the session to end by a long client id, the kind of value getClientId returns.
	 */
	public abstract void forceLogout(long clientId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract UserAgentInfo[] getAllUserAgents(String clientContext)throws RemoteException, ServerOperationFailed;

	public abstract void deleteAllUserAgents(String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void unlockProcessDefinition(long procDefId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void unlockProcessInstance(long procInstId, String clientContext)throws RemoteException, ServerOperationFailed;

	public abstract void deleteProcessInstance(long procInstId, String clientContext)throws RemoteException, ServerOperationFailed;

	/**
	 * In the archive family, single-item calls return a String, while the multiple-item calls take
	 * a long array and return a long array; every call takes the deleteFromDb flag before the
	 * client context.
	 */
	public abstract String archiveProcDef(long processDefinitionId, boolean deleteFromDb,String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract long[] archiveMultipleProcDefs(long procDefIdArray[], boolean deleteFromDb, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract String archiveProcInst(long processInstanceId, boolean deleteFromDb, String clientContext)throws RemoteException, ServerOperationFailed;

	public abstract String archiveClosedProcInst(long processInstanceId, boolean deleteFromDb, String clientContext)throws RemoteException, ServerOperationFailed;

	public abstract long[] archiveMultipleProcInsts(long procInstIdArray[], boolean deleteFromDb, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract long[] archiveMultipleClosedProcInsts(long procInstIdArray[], boolean deleteFromDb, String clientContext)throws RemoteException, ServerOperationFailed;

	/**
	 * Start and end dates are passed as long values.
	 */
	public abstract long[] archiveClosedProcInstsByDateRange(long startDate, long endDate, boolean deleteFromDb, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract String getArchivedProcDef(long processDefinitionId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract String getArchivedProcInst(long processInstanceId, String clientContext)throws RemoteException, ServerOperationFailed;

	/**
	 * Returns a ProcessDefinitionProxy, while createProcInstFromXML below returns a
	 * ProcessInstanceStruct.
	 */
	public abstract ProcessDefinitionProxy createProcDefFromXML(String XMLString, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract ProcessInstanceStruct createProcInstFromXML(String XMLString,String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void publishProcessDefinition(long procDefId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void obsoleteProcessDefinition(long processDefinitionId, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * Three ways to create a version, each returning a long: by name alone, by name plus a plan id
	 * String, or from a parent ProcessDefinitionStruct.
	 */
	public abstract long createProcDefVersionForName(String procDefName, String versionComment, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract long createProcDefVersion(String procDefName, String versionComment, String planID, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract long createProcDefVersionFromProcDef(String procDefName, String versionComment, ProcessDefinitionStruct parentProcDef, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract ProcDefVersionHistoryStruct[] getPlanVersionHistory(String procDefName,String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * The client context comes first here, unlike almost every other call, so argument order must
	 * be matched with care.
	 */
	public abstract void reassign(String clientContext, String currentAssignee, String newAssignee, long procInstId, long activityInstanceId, boolean changeOwner) throws RemoteException,ServerOperationFailed;

	/**
	 * pdEdit returns an int; pdCommit takes the edited struct and returns a
	 * ProcessDefinitionStruct; pdCancel returns nothing. All three are keyed by the same pdId.
	 */
	public abstract int pdEdit(long pdId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract boolean pdIsLockedForEdit(long pdId, String clientContext)throws RemoteException, ServerOperationFailed;

	public abstract ProcessDefinitionStruct pdCommit(long pdId, ProcessDefinitionStruct procDefStruct, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void pdCancel(long pdId, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * Takes attribute elements, data set name/value pairs and attachment name/value pairs and
	 * returns a long, while pdCreateProcess takes the definition id alone.
	 */
	public abstract long pdStartNewProcessWithData(long pdId, ProcessInstanceAVLElement avl[], NameValueStruct[] dataSetAvl, NameValueStruct[] attachments, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract long pdCreateProcess(long pdId, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * piEdit and piCancel take an extra boolean after the client context.
	 */
	public abstract int piEdit(long piId, String clientContext, boolean editProcess)throws RemoteException, ServerOperationFailed;

	public abstract boolean piIsLockedForEdit(long piId, String clientContext)throws RemoteException, ServerOperationFailed;

	/**
	 * Takes a ProcessEditStruct rather than a ProcessInstanceStruct, yet returns a
	 * ProcessInstanceStruct.
	 */
	public abstract ProcessInstanceStruct piCommit(long piId, ProcessEditStruct pes, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void piCancel(long piId, String clientContext, boolean cancelProcessDefEdit)throws RemoteException, ServerOperationFailed;

	/**
	 * The enactment-edit group mirrors piEdit, piCommit and piCancel, but its commit puts the
	 * client context before the ProcessEditStruct, the opposite of piCommit's order.
	 */
	public abstract int piEditForEnactment(long piId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract ProcessInstanceStruct piCommitEditForEnactment(long piId, String clientContext, ProcessEditStruct pes) throws RemoteException, ServerOperationFailed;

	/**
	 * The second argument here is the client context, as in the neighbouring calls.
	 */
	public abstract void piCancelEditForEnactment(long piId,String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract ProcessInstanceStruct piGetAllDetails(long piId, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * Takes the subprocess definition id, the activity instance id and an array of MapElement
	 * entries, and returns a long.
	 */
	public abstract long piSubProcessWorkItem(long piId,long subProcDefId, long actInstId, MapElement dataMap[], String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * Returns an iterator to page through, while piGetOutStandingEvents returns its HistoryStruct
	 * array in one call.
	 */
	public abstract ElementIteratorProxy piGetHistory(long piId,String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract HistoryStruct[] piGetOutStandingEvents(long piId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract NameValueStruct[] piGetAttachments(long piId,String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * piStart, piAbort, piSuspend and piResume share the shape of instance id plus client context
	 * and return nothing.
	 */
	public abstract void piStart(long piId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void piAbort(long piId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void piSuspend(long piId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void piResume(long piId, String clientContext)throws RemoteException, ServerOperationFailed;

	/**
	 * Its client context String sits fourth, among the longs.
	 */
	public abstract void piMakeChoice(long piId, long activityId,long arrowId, String clientContext, long duration) throws RemoteException, ServerOperationFailed;

	/**
	 * The int argument comes before the client context.
	 */
	public abstract void piSetWorkItemPriority(long piId, long workItemId, int priority, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * The work item calls below identify the item by the instance and work item ids, followed by
	 * the client context.
	 */
	public abstract void piSuspendWorkItem(long piId, long workItemId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void piResumeWorkItem(long piId, long workItemId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void piMarkWorkItemRead(long piId, long workItemId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void piAcceptWorkItem(long piId, long workItemId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void piDeclineWorkItem(long piId, long workItemId, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * Takes an array of new assignees, whereas reassign takes one current and one new assignee
	 * String.
	 */
	public abstract void piReassign(long piId, long activityInstanceId, String newSetOfAssignees[], String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * Returns TimerStatusAtt arrays, the input TimerStatusImpl's constructor reads; that
	 * constructor throws ModelException when an entry's source type is neither process nor
	 * activity.
	 */
	public abstract TimerStatusAtt[] piGetActivityTimers(long piId, long activityInstanceId,String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * Takes both the activity definition id and the activity instance id after the process
	 * instance id.
	 */
	public abstract void piDeleteActivityTimer(long piId, long activityDefinitionId, long activityInstanceId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract TimerStatusAtt[] piGetProcessTimers(long piId, String clientContext)throws RemoteException, ServerOperationFailed;

	/**
	 * piDeleteProcessTimer and piDeleteProcessTimerInstance differ only in the name of their
	 * second long argument, so callers must choose by which id they hold.
	 */
	public abstract void piDeleteProcessTimer(long piId, long processInstTimerId, String clientContext) throws RemoteException, ServerOperationFailed;

	public abstract void piDeleteProcessTimerInstance(long piId, long processTimerDefId, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * Takes the kind of database object and an int count, and returns an ObjectIDRange.
	 */
	public abstract ObjectIDRange getObjectIDRange(DbObjectTypeEnum dbObjectType, int numberOfId)throws RemoteException, ServerOperationFailed;

	/**
	 * Like piMakeChoice, the long duration follows the client context.
	 */
	public abstract void piRecordWorkTime(long piId, long activityId,String clientContext, long duration) throws RemoteException, ServerOperationFailed;

	/**
	 * Passes the subprocess outcome as a String id plus a Properties object of data items.
	 */
	public abstract void piSubProcessCompleted(long piId, long niId, String bsId, Properties dataItemProperties, String clientContext) throws RemoteException, ServerOperationFailed;

	/**
	 * resetLDAPUsersList and resetLDAPGroupsList take no arguments.
	 */
	public abstract void resetLDAPUsersList() throws RemoteException, ServerOperationFailed;

	public abstract void resetLDAPGroupsList() throws RemoteException, ServerOperationFailed;

	/**
	 * eiGetNextN asks for a long count, while the batch calls take a long batch index and an int
	 * batch size; all are keyed by elementIteratorId.
	 */
	public abstract IteratorElement[] eiGetNextN(long elementIteratorId, long howMany)throws RemoteException, ServerOperationFailed;

	public abstract com.belnonex.iflow.server.dataobjects.IteratorElement[] eiGetNextBatch(long elementIteratorId, long batchIndex, int batchSize)throws RemoteException, ServerOperationFailed;

	public abstract com.belnonex.iflow.server.dataobjects.IteratorElement[] eiGetPreviousBatch(long elementIteratorId, long batchIndex, int batchSize) throws RemoteException, ServerOperationFailed;

	public abstract Entity[] dmsGetDocuments(String dirPath) throws RemoteException,ServerOperationFailed;

	/**
	 * dmsCheckOut returns a String, and dmsCheckIn takes a path with an int file id.
	 */
	public abstract String dmsCheckOut(String file, String mode)throws RemoteException, ServerOperationFailed;

	public abstract void dmsCheckIn(String path, int fileID) throws RemoteException,ServerOperationFailed;

	public abstract String dmsGetReadDirectory() throws RemoteException, ServerOperationFailed;

	public abstract String dmsGetWriteDirectory() throws RemoteException, ServerOperationFailed;

	/**
	 * The overwrite flag is the only choice the caller makes here besides the two paths.
	 */
	public abstract void dmsCheckInNew(String fileName, String destPath, boolean overwrite)throws RemoteException, ServerOperationFailed;

	public abstract String[] dmsGetRootDirectories() throws RemoteException, ServerOperationFailed;

	public abstract void dmsDeleteFile(String filePath) throws RemoteException,ServerOperationFailed;

	/**
	 * dirGetUserProfile looks a user up by key, while the create, update and delete calls name the
	 * profile by DN.
	 */
	public abstract String[] dirGetUserList(String groupName) throws RemoteException, ServerOperationFailed;

	public abstract String[] dirGetGroups() throws RemoteException, ServerOperationFailed;

	public abstract AttributeData[] dirGetUserProfile(String key) throws RemoteException, ServerOperationFailed;

	public abstract void dirCreateUserProfile(String DN, AttributeData attList[]) throws RemoteException, ServerOperationFailed;

	public abstract void dirUpdateUserProfile(String DN, AttributeData attList[]) throws RemoteException, ServerOperationFailed;

	public abstract String[] dirGetUserDirectories(String wildCard) throws RemoteException, ServerOperationFailed;

	public abstract void dirDeleteUserProfile(String DN) throws RemoteException, ServerOperationFailed;

	/**
	 * Returns an int for the given trigger and requested int state.
	 */
	public abstract int setTriggerState(TriggerDefinitionStruct trigger, int state) throws RemoteException, ServerOperationFailed;

	/**
	 * Both open calls return an int file identifier, which dmsReadFile, dmsWriteToFile and
	 * dmsCloseFile then take.
	 */
	public abstract int dmsOpenForReading(String fileName, int offset) throws RemoteException, ServerOperationFailed;

	public abstract int dmsOpentForWritting(String fileName, int offset)throws RemoteException, ServerOperationFailed;

	public abstract byte[] dmsReadFile(int fileIdentifier) throws RemoteException,ServerOperationFailed;

	/**
	 * The byte count is passed separately from the array.
	 */
	public abstract void dmsWriteToFile(int fileIdentifier, byte data[], int numBytes) throws RemoteException, ServerOperationFailed;

	/**
	 * Closing takes two boolean flags besides the file identifier.
	 */
	public abstract void dmsCloseFile(int fileIdentifier, boolean b_MIO, boolean b_commit) throws RemoteException, ServerOperationFailed;

	/**
	 * TriggerResultImpl in this package implements TriggerResult, so its error flags and
	 * started-process ids are what a caller reads from the result.
	 */
	public abstract TriggerResult processTriggerEvent(String eventXml) throws RemoteException, ServerOperationFailed;

	/**
	 * Returns the service-level proxy, whose timer and lookup methods in turn take a
	 * UserAgentProxy argument.
	 */
	public abstract UserAgentServiceProxy getServerProxy();

	/**
	 * Takes a node name String.
	 */
	public abstract void recoverEvents(String node) throws RemoteException,ServerOperationFailed;

	/**
	 * Takes a whole Properties object rather than one name and value.
	 */
	public abstract void updateIflowProperty(Properties iflowProperty) throws RemoteException, ServerOperationFailed;
}
