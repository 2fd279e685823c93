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
	public DmsSession getDmsSession(String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * <!-- For internal use only -->
	 *
	 * Get a reference to the Dir session object
	 */
	public DirSession getDirSession(String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Create a new process definition
	 * @param openProcDef ProcessDefinitionStruct containing new process definition information
	 * @param username EXT username
	 * @return process definition id of the new process definition
	 */
	public long createProcessDefinition(ProcessDefinitionStruct openProcDef, String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Method for getting a process definition
	 * @param id long containing process definition id
	 * @param username EXT username
	 * @return process definition structure
	 */
	public ProcessDefinitionStruct getProcessDefinition(long id, String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Return the process instance by the instance name
	 * @param instancename instance name
	 * @param username EXT username
	 * @return process instance id
	 */
	public long getProcessInstance(long instancename, String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Return a work list for a specific process instance/version and activity
	 * @param version long containing process version
	 * @param activityId String containing activity id
	 * @param username EXT username
	 * @return work item detailed structure
	 */
	public WorkItemDetailStruct getWorkItem(long version, String activityId, String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Return a work list for a specific work item id.
	 *
	 * @param wiId long containing work item id
	 * @param username EXT username
	 * @return work item detailed structure
	 */
	public WorkItemDetailStruct getWorkItemWIId(long wiId, String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Get a pointer to a Notification Agent
	 * @param username EXT username
	 * @return notification agent for this user agent
	 */
	public NotificationAgent getNotificationAgent(String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Create a NewNotificationPullSupplier
	 * @param username EXT username
	 * @return notification pull supplier
	 */
	public NotificationPullSupplier createNotificationPullSupplier(String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Create and open a list using a composite filter.
	 *
	 * @param filter               filter enumeration specifying the filter rickle
	 * @param filterStruct         select filter elements
	 * @param udaFilterStruct      user defined attribute filter
	 * @param orderByStruct        defines the ordering within the list
	 * @param udaOrderByStruct     defines the ordering on user defined attributes within the list
	 * @param username EXT username
	 * @return                     list id assigned to the generated list
	 */
	public long openListCompositeFilter(FilterEnum filter, SelectElement [] filterStruct, UdaSelectElement[] udaFilterStruct, OrderByElement[] orderByStruct, UdaOrderByElement[] udaOrderByStruct, String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Close a list
	 * @param listID long containing list id
	 * @param username EXT username
	 */
	public void closeList(long listID, String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Open a process instance for client viewing, allows clients to determine if an instance is being
	 * viewed by other clients, performs no processing on the instance.
	 * @param instId  instance id to be opened for view
	 * @param username EXT username
	 * @return  long containing process instance id
	 */
	public long openProcessInstance(long instId, String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Close a process instance
	 * @param instId  instance id to be closed
	 * @param username EXT username
	 */
	public void closeProcessInstance(long instId, String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Validate a process definition
	 * @param processDef    process defintion data to be checked.
	 * @param username EXT username
	 * @return Any validation errors in the process definition data, or a zero length string
	 * if no errors are found.
	 */
	public java.lang.String validateProcessDefinition(ProcessDefinitionStruct processDef, String username) throws RemoteException, ServerOperationFailed ;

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
	 * @param username EXT username
	 * @return Does the client have permission to access all referenced entities.
	 */
	public boolean checkAccessPermission(ProcessDefinitionStruct processDef, String username) throws RemoteException, ServerOperationFailed ;

	/**
	 * Delete a process definition
	 * @param procDefId the id of the process definition to delete
	 * @param username EXT username
	 */
	public void deleteProcessDefinition(long procDefId, String username) throws RemoteException, ServerOperationFailed ;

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
        public int pdEdit(long processdefId, String username) throws RemoteException, ServerOperationFailed;

        /**
         * Cancels by process definition id, while piCancel takes the session id returned by
         * piEdit. The pd and pi edit flows are not symmetric.
         */
        public void pdCancel(long processdefId, String username) throws RemoteException, ServerOperationFailed;

        /**
         * Takes the definition id, not the session from pdEdit.
         */
        public boolean pdIsLockedForEdit(long processdefId, String username) throws RemoteException, ServerOperationFailed;

        /**
         * session is long, but pdEdit returns int, and Java widens the int implicitly. Through
         * RMI, def reaches the server as a serialized copy, so server-side changes come back only
         * in the returned struct. Use the return value, not the argument.
         */
        public ProcessDefinitionStruct pdCommit(long session, ProcessDefinitionStruct def, String username) throws RemoteException, ServerOperationFailed;

        /**
         * Takes the definition id and returns a long.
         */
        public long pdCreateProcess(long processdefId, String username) throws RemoteException, ServerOperationFailed;

        /**
         * This routying returns the UserAgent instance id
         * @param processdefId
         * @param username
         * @return
         * @throws RemoteException
         * @throws ServerOperationFailed
         */
        public long pdStartNewProcessWithData(long processdefId, ProcessInstanceAVLElement[] attributes, NameValueStruct[] procScannedData,
                NameValueStruct[] actScannedData, String username) throws RemoteException, ServerOperationFailed;

        /**
         * If commitData is set to true then enacmentData + scripting data otherwise
         * only enactment data
         * @param processInstId
         * @param username
         * @param commitData
         * @return Session Id
         * @throws RemoteException
         * @throws ServerOperationFailed
         */
        public int piEdit(long processInstId, String username, boolean commitData) throws RemoteException, ServerOperationFailed;

        /**
         * Takes the instance id, not the session from piEdit.
         */
        public boolean piIsLockedForEdit(long processInstId, String username) throws RemoteException, ServerOperationFailed;

        /**
         * The session is the int from piEdit, widened to long. The order is session, struct,
         * username, unlike piCommitEditForEnactment, which puts username before the struct.
         */
        public ProcessInstanceStruct piCommit(long session, ProcessEditStruct defStruct, String username) throws RemoteException, ServerOperationFailed;

        /**
         * pi edit related
         */
        public void piCancel(long session, String username, boolean destroy) throws RemoteException, ServerOperationFailed;

        /**
         * Takes the process instance id, not an edit session.
         */
        public ProcessInstanceStruct piGetAllDetails(long processInstId, String username) throws RemoteException, ServerOperationFailed;

        /**
         * Returns a single long, not history records.
         */
        public long piGetHistory(long processInstId, String username) throws RemoteException, ServerOperationFailed;

        /**
         * The lifecycle calls piStart, piAbort, piSuspend and piResume all take the instance id
         * and need no edit session.
         */
        public void piStart(long processInstId, String username) throws RemoteException, ServerOperationFailed;

        public void piAbort(long processInstId, String username) throws RemoteException, ServerOperationFailed;

        public void piSuspend(long processInstId, String username) throws RemoteException, ServerOperationFailed;

        public void piResume(long processInstId, String username) throws RemoteException, ServerOperationFailed;

        /**
         * Makes a choice for an activity of a process instance.
         *
         * @param processInstId
         * @param activityId
         * @param choiceId
         * @param username
         * @param workItemId
         * @throws RemoteException
         * @throws ServerOperationFailed
         */
        public void piMakeChoice(long processInstId, long activityId, long choiceId, String username, long workItemId) throws RemoteException, ServerOperationFailed;

        /**
         * Work-item calls from here to piSetWorkItemPriority identify the item by instance id and
         * activity id only. piMakeChoice additionally takes a workItemId, placed after username.
         */
        public void piMarkWorkItemRead(long processInstId, long activityId, String username) throws RemoteException, ServerOperationFailed;

        /**
         * The attributes go over RMI as a serialized copy. The long result is the only value
         * returned to the caller.
         */
        public long piSubProcessWorkItem(long processInstId, long activityId, long processdefId, MapElement[] attributes, String username) throws RemoteException, ServerOperationFailed;

        public void piSuspendWorkItem(long processInstId, long activityId, String username) throws RemoteException, ServerOperationFailed;

        public void piResumeWorkItem(long processInstId, long activityId, String username) throws RemoteException, ServerOperationFailed;

        public void piAcceptWorkItem(long processInstId, long activityId, String username) throws RemoteException, ServerOperationFailed;

        public void piDeclineWorkItem(long processInstId, long activityId, String username) throws RemoteException, ServerOperationFailed;

        /**
         * priority comes before username, unlike most calls, which end with username.
         */
        public void piSetWorkItemPriority(long processInstId, long activityId, int priority, String username) throws RemoteException, ServerOperationFailed;

        /**
         * procId and actId are the same instance and activity ids as in the other work-item calls.
         */
        public void piReassign(long procId, long actId, String newResource, String username) throws RemoteException, ServerOperationFailed;

        public NameValueStruct[] piGetAttachments(long processId, String username) throws RemoteException, ServerOperationFailed;

        /**
         * Returns an int session, which piCommitEditForEnactment and piCancelEditForEnactment take
         * as a long.
         */
        public int piEditForEnactment(long processInstId, String username) throws RemoteException, ServerOperationFailed;

        /**
         * The order is session, username, struct. piCommit uses session, struct, username, and
         * both are long/String/struct, so a mix-up only fails where the struct types differ.
         */
        public com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct piCommitEditForEnactment(long session, String username, ProcessEditStruct uaStructures) throws RemoteException, ServerOperationFailed;

        /**
         * Takes the session from piEditForEnactment, not the instance id.
         */
        public void piCancelEditForEnactment(long session, String username) throws RemoteException, ServerOperationFailed;

        /**
         * The timer and event calls through piRecodWorkTime take the edit session as their first
         * argument, not the instance id.
         */
        public HistoryStruct[] piGetOutStandingEvents(long session, String username) throws RemoteException, ServerOperationFailed;
        public TimerStatusAtt[] piGetProcessTimers(long session, String username) throws RemoteException, ServerOperationFailed;
        public TimerStatusAtt[] piGetActivityTimers(long session, long activityId, String username) throws RemoteException, ServerOperationFailed;
        public void piDeleteProcessTimerInstance(long session, long timerInstId, String username) throws RemoteException, ServerOperationFailed;
        /**
         * The order is timerDefId, activityId, username. piGetActivityTimers puts activityId
         * before username in the same way.
         */
        public void piDeleteActivityTimer(long session, long timerDefId, long activityId, String username) throws RemoteException, ServerOperationFailed;
        public void piDeleteProcessTimer(long session, long timerDefId, String username) throws RemoteException, ServerOperationFailed;
        /**
         * activityId comes last, after username, unlike the timer calls. workTime is a long with
         * no unit stated.
         */
        public void piRecodWorkTime(long session, long workTime, String username, long activityId) throws RemoteException, ServerOperationFailed;
        /**
         * Takes no username, unlike the other pi calls. Results arrive as a Properties map keyed
         * by output attribute name, along with the activity state as a String.
         */
        public void piSubProcessCompleted(long processInstId, long activityInstanceId, String activityState, Properties outputAttribs, String subProcessName) throws RemoteException, ServerOperationFailed;

        /**
         * number is a long, while the batch calls use an int disp.
         */
        public IteratorElement[] eiGetNextN(long iteratorId, long number) throws RemoteException, ServerOperationFailed;
        /**
         * Pages forward from firstObjectId, whereas eiGetPreviousBatch pages back from
         * lastObjectId. Pass the matching boundary id for each direction.
         */
        public IteratorElement[] eiGetNextBatch(long iteratorId, long firstObjectId, int disp) throws RemoteException, ServerOperationFailed;
        public IteratorElement[] eiGetPreviousBatch(long iteratorId, long lastObjectId, int disp) throws RemoteException, ServerOperationFailed;

        public Entity[] dmsGetDocuments(String path) throws RemoteException, ServerOperationFailed;
        /**
         * Returns a String. dmsCheckIn takes an int handle, so the two do not share a value type.
         */
        public String dmsCheckOut(String username, String docname) throws RemoteException, ServerOperationFailed;
        public void dmsCheckIn(String username, 	int handle) throws RemoteException, ServerOperationFailed;
        public String dmsGetReadDirectory() throws RemoteException, ServerOperationFailed;
        public String dmsGetWriteDirectory() throws RemoteException, ServerOperationFailed;
        /**
         * bStopLock is the only lock control shown on check-in of a new file.
         */
        public void dmsCheckInNew(String path, String fileName, boolean bStopLock) throws RemoteException, ServerOperationFailed;
        public String[] dmsGetRootDirectories() throws RemoteException, ServerOperationFailed;
        /**
         * Deletes by path alone, with no username.
         */
        public void dmsDeleteFile(String path) throws RemoteException, ServerOperationFailed;

        public String[] dirGetUserList(String name) throws RemoteException, ServerOperationFailed;
        public String[] dirGetGroups() throws RemoteException, ServerOperationFailed;

        /**
         * Through RMI, the returned AttributeData array is a serialized copy. Changes to it take
         * effect only through dirUpdateUserProfile.
         */
        public AttributeData[] dirGetUserProfile(String name) throws RemoteException, ServerOperationFailed;
        public void dirCreateUserProfile(String name, AttributeData[] attributes) throws RemoteException, ServerOperationFailed;
        public void dirUpdateUserProfile(String name, AttributeData[] attributes) throws RemoteException, ServerOperationFailed;
        /**
         * Looked up by userMail, while the other dir calls take a user name.
         */
        public String[] dirGetUserDirectories(String userMail) throws RemoteException, ServerOperationFailed;
        public void dirDeleteUserProfile(String userName) throws RemoteException, ServerOperationFailed;

        /**
         * The trigger is passed in full along with an int state. The int result is not described.
         */
        public int pdSetTriggerState(TriggerDefinitionStruct trigger, int state) throws RemoteException, ServerOperationFailed;


        /**
         * Get the process version history for a process
         * @param instancename the name of the process instance
         * @param username the name of the user requesting the history
         *
         * @return Specific version time and date structures.
         */
        ProcDefVersionHistoryStruct[] getPlanVersionHistory(
                   String instancename,
                   String username )
        		throws RemoteException, ServerOperationFailed;

        /**
         * Returns an int used as the handle for dmsReadFile and dmsCloseFile.
         */
        public int dmsOpenForReading(String path, int openid)
        		throws RemoteException, ServerOperationFailed;

				/**
				 * Returns the int handle for dmsWriteToFile and dmsCloseFile.
				 */
				public int dmsOpentForWritting(String path, int openid)
        		throws RemoteException, ServerOperationFailed;

        /**
         * The parameter is named id but takes the handle from dmsOpenForReading.
         */
        public byte[] dmsReadFile(int id)
					throws RemoteException, ServerOperationFailed;

        /**
         * closeAfter is an int, not a boolean like the flags of dmsCloseFile.
         */
        public void dmsWriteToFile(int handle, byte [] data, int closeAfter)
					throws RemoteException, ServerOperationFailed;

        /**
         * save and acceptNewArchive are adjacent booleans, so swapping them still compiles.
         */
        public void dmsCloseFile(int handle, boolean save, boolean acceptNewArchive)
					throws RemoteException, ServerOperationFailed;

        /**
         * Process and queue a server Trigger event for processing.
         *
         * It is not neccessary for the Trigger to be predefined.
         * If no Trigger is detected one will be automatically created
         * and  loaded.
         * @param The eventName, this must be the fully qualified event name and  is case sensive. 
         * The format is;
         *  triggerName:version:eventTask
         *  For example, myTrigger:1:created
         *
         */
       TriggerResult processTriggerEvent(String eventName) throws RemoteException, ServerOperationFailed;
}
