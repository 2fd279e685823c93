package com.belnonex.iflow.server.intf;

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
import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.dmsadapter.dataobjects.Entity;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;
import com.belnonex.iflow.model.workflow.TriggerResult;
import com.belnonex.iflow.server.dataobjects.FilterEnum;
import com.belnonex.iflow.server.dataobjects.IteratorElement;
import com.belnonex.iflow.server.dataobjects.MapElement;
import com.belnonex.iflow.server.dataobjects.OrderByElement;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.dataobjects.SelectElement;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.dataobjects.UdaOrderByElement;
import com.belnonex.iflow.server.dataobjects.UdaSelectElement;
import com.belnonex.iflow.server.dataobjects.WorkItemDetailStruct;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * <p>The UserAgent interface is the main entry point to access the iFlow server(object).
 */ 
public interface UserAgent extends Remote {

	/**
	 * <!-- For internal use only -->
	 *
	 * Get a reference to the Dms session object
	 */
	public DmsSession getDmsSession(String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * <!-- For internal use only -->
	 *
	 * Get a reference to the Dir session object
	 */
	public DirSession getDirSession(String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Create a new process definition
	 * @param openProcDef ProcessDefinitionStruct containing new process definition information
	 * @param clientContext client context of the caller
	 * @return process definition id of the new process definition
	 */
	public long createProcessDefinition(ProcessDefinitionStruct openProcDef, String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Method for getting a process definition
	 * @param id long containing process definition id
	 * @param clientContext client context of the caller
	 * @return process definition structure
	 */
	public ProcessDefinitionStruct getProcessDefinition(long id, String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Return the process instance by the instance id
	 * @param processInstanceId process instance id
	 * @param clientContext client context of the caller
	 * @return process instance id
	 */
	public long getProcessInstance(long processInstanceId, String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Return a work list for a specific activity instance and responsible user
	 * @param activityInstanceId long containing activity instance id
	 * @param responsible String containing the responsible user
	 * @param clientContext client context of the caller
	 * @return work item detailed structure
	 */
	public WorkItemDetailStruct getWorkItem(long activityInstanceId, String responsible, String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Return a work list for a specific work item id.
	 *
	 * @param wiId long containing work item id
	 * @param clientContext client context of the caller
	 * @return work item detailed structure
	 */
	public WorkItemDetailStruct getWorkItemWIId(long wiId, String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Get a pointer to a Notification Agent
	 * @param clientContext client context of the caller
	 * @return notification agent for this user agent
	 */
	public NotificationAgent getNotificationAgent(String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Create a NewNotificationPullSupplier
	 * @param clientContext client context of the caller
	 * @return notification pull supplier
	 */
	public NotificationPullSupplier createNotificationPullSupplier(String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Create and open a list using a composite filter.
	 *
	 * @param filter               filter enumeration specifying the filter rickle
	 * @param filterStruct         select filter elements
	 * @param udaFilterStruct      user defined attribute filter
	 * @param orderByStruct        defines the ordering within the list
	 * @param udaOrderByStruct     defines the ordering on user defined attributes within the list
	 * @param clientContext client context of the caller
	 * @return                     list id assigned to the generated list
	 */
	public long openListCompositeFilter(FilterEnum filter, SelectElement [] filterStruct, UdaSelectElement[] udaFilterStruct, OrderByElement[] orderByStruct, UdaOrderByElement[] udaOrderByStruct, String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Close a list
	 * @param listID long containing list id
	 * @param clientContext client context of the caller
	 */
	public void closeList(long listID, String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Open a process instance for client viewing, allows clients to determine if an instance is being
	 * viewed by other clients, performs no processing on the instance.
	 * @param instId  instance id to be opened for view
	 * @param clientContext client context of the caller
	 * @return  long containing process instance id
	 */
	public long openProcessInstance(long instId, String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Close a process instance
	 * @param instId  instance id to be closed
	 * @param clientContext client context of the caller
	 */
	public void closeProcessInstance(long instId, String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Validate a process definition
	 * @param processDef    process defintion data to be checked.
	 * @param clientContext client context of the caller
	 * @return Any validation errors in the process definition data, or a zero length string
	 * if no errors are found.
	 */
	public java.lang.String validateProcessDefinition(ProcessDefinitionStruct processDef, String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Does the connected agent have permission to access any of the entities
	 * referenced this process definition?.<br>
	 * This may include:<br>
	 * 	<ul>
	 * 	<li>Programs</li>
	 * 	<li>Users</li>
	 * 	<li>Groups</li>
	 * 	<li>Triggers</li>
	 * 	<li>Trigger Data</li>
	 * 	</ul>
	 * @param processDef The process defintion to check for access permsion.
	 * @param clientContext client context of the caller
	 * @return Does the client have permission to access all referenced entities.
	 */
	public boolean checkAccessPermission(ProcessDefinitionStruct processDef, String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Delete a process definition
	 * @param procDefId the id of the process definition to delete
	 * @param clientContext client context of the caller
	 */
	public void deleteProcessDefinition(long procDefId, String clientContext) throws RemoteException, ServerOperationFailed ;

	/**
	 * Get the value of an iFlow server option.
	 * @param option The option required.
	 * @return The option value.
	 */
	public java.lang.String getServerOption(java.lang.String option) throws RemoteException, ServerOperationFailed ;

	/**
	 * Get the client id for the current user agent
	 * @return long containing client id
	 */
	public long getClientId() throws RemoteException, ServerOperationFailed;

	/**
	 * Logout from the user agent
	 */
	public void logout() throws RemoteException, ServerOperationFailed ;

	/**
	 * Set an identifier for the current user agent
	 * @param corbaObjectId byte[] containing CORBA object id
	 */
	public void setCorbaObjectId(byte[] corbaObjectId) throws RemoteException, ServerOperationFailed;

	/**
	 * Get the identifier for the current user agent
	 * @return corbaObjectId byte[] containing CORBA object id
	 */
	public byte[] getCorbaObjectId() throws RemoteException, ServerOperationFailed;

	/**
	 * Return the logged in UserName.
	 * @return the user name
	 */
	public java.lang.String getUserName() throws RemoteException, ServerOperationFailed;

	/**
	 * Release all resources from and release and clear the user session
	 */

	public void releaseResources() throws RemoteException, ServerOperationFailed;

        /**
         * Let the server know that the client ilev is still alive
         * @param alive
         * @return Requested server update interval in seconds.
         * @throws RemoteException
         * @throws ServerOperationFailed
         */
        public int setPulse(boolean alive) throws RemoteException, ServerOperationFailed;

        /**
         * Is the user agent still alive
         * @return true if the user agent is still alive
         *
         * @throws RemoteException
         * @throws ServerOperationFailed
         */
        public boolean isAlive() throws RemoteException, ServerOperationFailed;

        /**
         * range is an int, while object ids elsewhere in this interface are long.
         */
        public ObjectIDRange getObjectIDRange(DbObjectTypeEnum objType, int range) throws RemoteException, ServerOperationFailed;

        //Server methods for complex editor commit
        //pd=Process Definition, pi=Process Instance, ei=Execution Iterator

        /**
         * This method locks a process definition for edit.
         * @param processdefId BASEOBJECT_ID of process definition
         * @return Session
         * @throws RemoteException
         * @throws ServerOperationFailed
         */
        public int pdEdit(long processdefId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * Cancels by process definition id; piCancel likewise takes the process instance id.
         */
        public void pdCancel(long processdefId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * Takes the definition id, not the session from pdEdit.
         */
        public boolean pdIsLockedForEdit(long processdefId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * Takes the process definition id, not the int returned by pdEdit. Through
         * RMI, def reaches the server as a serialized copy, so server-side changes come back only
         * in the returned struct. Use the return value, not the argument.
         */
        public ProcessDefinitionStruct pdCommit(long processDefinitionId, ProcessDefinitionStruct def, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * Takes the definition id and returns a long.
         */
        public long pdCreateProcess(long processdefId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * This routying returns the UserAgent instance id
         * @param processdefId
         * @param clientContext
         * @return
         * @throws RemoteException
         * @throws ServerOperationFailed
         */
        public long pdStartNewProcessWithData(long processdefId, ProcessInstanceAVLElement[] attributes, NameValueStruct[] dataSetAvl,
                NameValueStruct[] attachments, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * If editProcess is set to true then enacmentData + scripting data otherwise
         * only enactment data
         * @param processInstId
         * @param clientContext
         * @param editProcess
         * @return Session Id
         * @throws RemoteException
         * @throws ServerOperationFailed
         */
        public int piEdit(long processInstId, String clientContext, boolean editProcess) throws RemoteException, ServerOperationFailed;

        /**
         * Takes the instance id, not the session from piEdit.
         */
        public boolean piIsLockedForEdit(long processInstId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * Takes the process instance id, not the int from piEdit. The order is piId, pes,
         * clientContext, unlike piCommitEditForEnactment, which puts clientContext before pes.
         */
        public ProcessInstanceStruct piCommit(long piId, ProcessEditStruct pes, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * pi edit related
         */
        public void piCancel(long piId, String clientContext, boolean cancelProcessDefEdit) throws RemoteException, ServerOperationFailed;

        /**
         * Takes the process instance id, not an edit session.
         */
        public ProcessInstanceStruct piGetAllDetails(long processInstId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * Returns a single long, not history records.
         */
        public long piGetHistory(long processInstId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * The lifecycle calls piStart, piAbort, piSuspend and piResume all take the instance id
         * and need no edit session.
         */
        public void piStart(long processInstId, String clientContext) throws RemoteException, ServerOperationFailed;

        public void piAbort(long processInstId, String clientContext) throws RemoteException, ServerOperationFailed;

        public void piSuspend(long processInstId, String clientContext) throws RemoteException, ServerOperationFailed;

        public void piResume(long processInstId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * Makes a choice for an activity of a process instance.
         *
         * @param processInstId
         * @param wid
         * @param choiceId
         * @param clientContext
         * @param duration
         * @throws RemoteException
         * @throws ServerOperationFailed
         */
        public void piMakeChoice(long processInstId, long wid, long choiceId, String clientContext, long duration) throws RemoteException, ServerOperationFailed;

        /**
         * Work-item calls from here to piSetWorkItemPriority identify the item by instance id and
         * work item id. piMakeChoice takes its work item id as wid, and a duration after clientContext.
         */
        public void piMarkWorkItemRead(long processInstId, long workItemId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * The attributes go over RMI as a serialized copy. The long result is the only value
         * returned to the caller.
         */
        public long piSubProcessWorkItem(long processInstId, long subProcDefId, long actInstId, MapElement[] attributes, String clientContext) throws RemoteException, ServerOperationFailed;

        public void piSuspendWorkItem(long processInstId, long workItemId, String clientContext) throws RemoteException, ServerOperationFailed;

        public void piResumeWorkItem(long processInstId, long workItemId, String clientContext) throws RemoteException, ServerOperationFailed;

        public void piAcceptWorkItem(long processInstId, long workItemId, String clientContext) throws RemoteException, ServerOperationFailed;

        public void piDeclineWorkItem(long processInstId, long workItemId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * priority comes before clientContext, unlike most calls, which end with clientContext.
         */
        public void piSetWorkItemPriority(long processInstId, long workItemId, int priority, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * procId and actId are the same instance and activity ids as in the other work-item calls.
         */
        public void piReassign(long procId, long actId, String newResource, String clientContext) throws RemoteException, ServerOperationFailed;

        public NameValueStruct[] piGetAttachments(long processId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * Returns an int session. piCommitEditForEnactment and piCancelEditForEnactment take the
         * process instance id, not this session.
         */
        public int piEditForEnactment(long processInstId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * The order is piId, clientContext, pes. piCommit uses piId, pes, clientContext, and
         * both are long/String/struct, so a mix-up only fails where the struct types differ.
         */
        public com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct piCommitEditForEnactment(long piId, String clientContext, ProcessEditStruct pes) throws RemoteException, ServerOperationFailed;

        /**
         * Takes the process instance id, not the session from piEditForEnactment.
         */
        public void piCancelEditForEnactment(long piId, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * The timer and event calls through piRecodWorkTime take the process instance id as their
         * first argument, not an edit session.
         */
        public HistoryStruct[] piGetOutStandingEvents(long piId, String clientContext) throws RemoteException, ServerOperationFailed;
        public TimerStatusAtt[] piGetProcessTimers(long piId, String clientContext) throws RemoteException, ServerOperationFailed;
        public TimerStatusAtt[] piGetActivityTimers(long piId, long activityId, String clientContext) throws RemoteException, ServerOperationFailed;
        public void piDeleteProcessTimerInstance(long piId, long timerInstId, String clientContext) throws RemoteException, ServerOperationFailed;
        /**
         * The order is activityDefinitionId, timerDefinitionId, clientContext. piGetActivityTimers
         * puts activityId before clientContext in the same way.
         */
        public void piDeleteActivityTimer(long piId, long activityDefinitionId, long timerDefinitionId, String clientContext) throws RemoteException, ServerOperationFailed;
        public void piDeleteProcessTimer(long piId, long timerDefId, String clientContext) throws RemoteException, ServerOperationFailed;
        /**
         * activityId comes second, before clientContext, like the timer calls. duration is a long
         * with no unit stated and comes last, after clientContext.
         */
        public void piRecodWorkTime(long piId, long activityId, String clientContext, long duration) throws RemoteException, ServerOperationFailed;
        /**
         * Takes clientContext last, like the other pi calls. Results arrive as a Properties map keyed
         * by output attribute name, along with the activity state as a String.
         */
        public void piSubProcessCompleted(long processInstId, long activityInstanceId, String activityState, Properties outputAttribs, String clientContext) throws RemoteException, ServerOperationFailed;

        /**
         * number is a long, while the batch calls use an int howMany.
         */
        public IteratorElement[] eiGetNextN(long iteratorId, long number) throws RemoteException, ServerOperationFailed;
        /**
         * Pages forward from firstObjectId, whereas eiGetPreviousBatch pages back from
         * lastObjectId. Pass the matching boundary id for each direction.
         */
        public IteratorElement[] eiGetNextBatch(long iteratorId, long firstObjectId, int howMany) throws RemoteException, ServerOperationFailed;
        public IteratorElement[] eiGetPreviousBatch(long iteratorId, long lastObjectId, int howMany) throws RemoteException, ServerOperationFailed;

        public Entity[] dmsGetDocuments(String path) throws RemoteException, ServerOperationFailed;
        /**
         * Returns a String. dmsCheckIn takes an int handle, so the two do not share a value type.
         */
        public String dmsCheckOut(String file, String mode) throws RemoteException, ServerOperationFailed;
        public void dmsCheckIn(String path, 	int handle) throws RemoteException, ServerOperationFailed;
        public String dmsGetReadDirectory() throws RemoteException, ServerOperationFailed;
        public String dmsGetWriteDirectory() throws RemoteException, ServerOperationFailed;
        /**
         * overwrite is the only flag shown on check-in of a new file.
         */
        public void dmsCheckInNew(String fileName, String destPath, boolean overwrite) throws RemoteException, ServerOperationFailed;
        public String[] dmsGetRootDirectories() throws RemoteException, ServerOperationFailed;
        /**
         * Deletes by path alone, with no client context.
         */
        public void dmsDeleteFile(String path) throws RemoteException, ServerOperationFailed;

        public String[] dirGetUserList(String groupName) throws RemoteException, ServerOperationFailed;
        public String[] dirGetGroups() throws RemoteException, ServerOperationFailed;

        /**
         * Through RMI, the returned AttributeData array is a serialized copy. Changes to it take
         * effect only through dirUpdateUserProfile.
         */
        public AttributeData[] dirGetUserProfile(String name) throws RemoteException, ServerOperationFailed;
        public void dirCreateUserProfile(String name, AttributeData[] attributes) throws RemoteException, ServerOperationFailed;
        public void dirUpdateUserProfile(String name, AttributeData[] attributes) throws RemoteException, ServerOperationFailed;
        /**
         * Looked up by key, while the other dir profile calls take a user name.
         */
        public String[] dirGetUserDirectories(String key) throws RemoteException, ServerOperationFailed;
        public void dirDeleteUserProfile(String userName) throws RemoteException, ServerOperationFailed;

        /**
         * The trigger is passed in full along with an int state. The int result is not described.
         */
        public int pdSetTriggerState(TriggerDefinitionStruct trigger, int state) throws RemoteException, ServerOperationFailed;


        /**
         * Get the process version history for a process
         * @param procDefName the name of the process definition
         * @param clientContext client context of the user requesting the history
         *
         * @return Specific version time and date structures.
         */
        ProcDefVersionHistoryStruct[] getPlanVersionHistory(
                   String procDefName,
                   String clientContext )
        		throws RemoteException, ServerOperationFailed;

        /**
         * Returns an int used as the handle for dmsReadFile and dmsCloseFile.
         */
        public int dmsOpenForReading(String path, int sizeInK)
        		throws RemoteException, ServerOperationFailed;

				/**
				 * Returns the int handle for dmsWriteToFile and dmsCloseFile.
				 */
				public int dmsOpentForWritting(String path, int sizeInK)
        		throws RemoteException, ServerOperationFailed;

        /**
         * The parameter is named id but takes the handle from dmsOpenForReading.
         */
        public byte[] dmsReadFile(int id)
					throws RemoteException, ServerOperationFailed;

        /**
         * sizeInk is an int size in K, not a boolean like the flags of dmsCloseFile.
         */
        public void dmsWriteToFile(int handle, byte [] data, int sizeInk)
					throws RemoteException, ServerOperationFailed;

        /**
         * save and overWrite are adjacent booleans, so swapping them still compiles.
         */
        public void dmsCloseFile(int handle, boolean save, boolean overWrite)
					throws RemoteException, ServerOperationFailed;

        /**
         * Process and queue a server Trigger event for processing.
         *
         * It is not neccessary for the Trigger to be predefined.
         * If no Trigger is detected one will be automatically created
         * and  loaded.
         * @param eventXml The event XML, this must contain the fully qualified event name and  is case sensive. 
         * The format is;
         *  triggerName:version:eventTask
         *  For example, myTrigger:1:created
         *
         */
       TriggerResult processTriggerEvent(String eventXml) throws RemoteException, ServerOperationFailed;
}
