package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.server.dataobjects.AVLElement;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p>The TWFScriptExtension interface is used to extend the payload scripting support.
 * Optionally this interface has one setter-method to pass in a
 * CORBA obejct id and a getter-method to get back this object id. These methods are optional because
 * it only applies to script-threads spawned from some CORBA methods. If the user agent
 * from which the script thread is spawned is not an CORBA agent, these methods may return or receive a null
 * parameter.</p>
 */ 
public interface TWFScriptExtension extends Remote{

	/**
	 * Runs as a remote call, so it can fail with RemoteException as well as ServerOperationFailed.
	 * The single process attribute comes in the order value, name, type. setProcessAttribute takes
	 * name, type, value, so copying arguments between the two calls swaps them silently. Ids here
	 * are int, while UserAgent uses long ids.
	 */
	public boolean startProcessDefinition(int processDefinitionId, int versionId, String initiator, String owner, String title, String description, String name, String identifier, String priority, String attributeValue, String attributeName, String attributeType) throws RemoteException, ServerOperationFailed ;

	/**
	 * Uses the same int processDefinitionId as startProcessDefinition and endProcessDefinition.
	 * Many neighbouring parameters share a type (int priority, activityType, the coordinates;
	 * String actor, cId, title), so a swapped argument still compiles.
	 */
	public boolean addActivityDefinition(int processDefinitionId, int activityId, int activityType, String activityName, int priority, String actor, String cId, String title, String description, String category, int xCoordinate, int yCoordinate, String choiceSource, String joinMode, String content) throws RemoteException, ServerOperationFailed ;

	/**
	 * Both endpoints are given twice, by name and by id, and the shown signature does not say
	 * which one wins if they disagree. Keep each name/id pair consistent. Coordinates follow the
	 * order fromX, fromY, toX, toY.
	 */
	public boolean addArrowDefinition(int processDefinitionId, int arrowId, int arrowType, String fromActivityName, String toActivityName, String title, String desctiption, String category, int fromActivityId, int toActivityId, String validTerm, int fromX, int fromY, int toX, int toY) throws RemoteException, ServerOperationFailed ;

	/**
	 * The sequence is a plain int with no range stated. Only the processDefinitionId ties this
	 * data set to a definition.
	 */
	public boolean addProcessDataSet(int processDefinitionId, String category, int sequence) throws RemoteException, ServerOperationFailed ;
	
	/**
	 * Same as addProcessDataSet, with an activityId placed between the definition id and the
	 * category.
	 */
	public boolean addActivityDataSet (int processDefinitionId, int activityId, String category, int sequence) throws RemoteException, ServerOperationFailed ;

	/**
	 * Takes only the definition id. Everything added under that id with the add* calls is expected
	 * to be in place before this call.
	 */
	public boolean endProcessDefinition(int processDefinitionId) throws RemoteException, ServerOperationFailed ;

	/**
	 * setActivityAssignees: Method for assigning a activity to one or more recipients. When calling this method,
	 * only the actual recipients (assignees) got the work item, no other people can see the workitem.
	 *
	 * @param processname the instancename of the process
	 * @param activityname the name of the activity to be assigned to the recipient
	 * @param assignees the username(s) of the reciepients
	 * @return true if successfull, false otherwise
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	public boolean setActivityAssignees(String processname, String activityname, String assignees) throws RemoteException, ServerOperationFailed ;
	
	/**
	 * Method for getting the recipient of a workitem.
	 * This does not mean the actor of the activity, but the real assigned users 
	 * of this workitem
	 * @param processname the instancename of the process
	 * @param activityname the name of the activity
	 * @return the assigned users of the workitem
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	public String getActivityAssignees(String processname, String activityname) throws RemoteException, ServerOperationFailed ;

	/**
	 * getProcessInitiator also exists with the same signature. Nothing shown says whether the two
	 * return the same value, so do not assume they can be swapped.
	 */
	public String getInitiator(String processname) throws RemoteException, ServerOperationFailed ;

	/**
	 * Method for getting all process owners of the current process instance.
	 * (not only the process owner, also the groups and other users which can see this process!
	 * For getting only the process owner there is another method).
	 * @param processname the instancename of the process, not the instance id! See the author object for details
	 * @return the owner of the process
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	public String getOwners(String processname) throws RemoteException, ServerOperationFailed ;

	/**
	 * Method for getting all process owners for a possibe workitem.
	 * (not only the process owner, also the groups and other users which can see this process!
	 * For getting only the process owner there is another method).
	 * @param processname the instancename of the process, not the instance id! See the author object for details
	 * @param activitname the instancename of the activity
	 * @return the list of members of this workitem
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	public String getMembers(String processname, String activitname) throws RemoteException, ServerOperationFailed;

	/**
	 * setProcessOwners has the same signature. getOwners is documented to include groups and other
	 * users who can see the process, and getProcessOwners only the owner. Check which set a setter
	 * writes before pairing it with a getter.
	 */
	public boolean setOwners(String processname, String owners) throws RemoteException, ServerOperationFailed ;

	/**
	 * The order is name, type, value, which differs from startProcessDefinition. All three are
	 * Strings, so the type and the value travel as text.
	 */
	public boolean setProcessAttribute(String processname, String attributeName, String attributeType, String attributeValue) throws RemoteException, ServerOperationFailed ;

	/**
	 * Six adjacent String parameters, from, to, cc, bcc, subject, text. A shifted argument
	 * compiles and sends to the wrong recipients.
	 */
	public boolean sendEmail(String from, String to, String cc, String bcc, String subject, String text)  throws RemoteException, ServerOperationFailed ;

	/**
	 * Always returns the value as a String whatever its type. Use getProcessAttributeType to read
	 * the type constant.
	 */
	public String getProcessAttribute(String processname, String attributename) throws RemoteException, ServerOperationFailed ;

	/**
	 * Method to get a comma separated list of the names of all members of the given user group
	 * The getMembers method does not work for user groups since the recipient list is not
	 * initialised.
	 * @param processname the instancename of the process, not the instance id! See the author object for details
	 * @param group the name of the user group for which we want to get all members */
	public String getGroupMembers(String processname, String group) throws RemoteException, ServerOperationFailed;

	/**
	* Method for getting the actor of the current process instance.
	* @param processname the instancename of the current process
	* @return actor of the process
	* @throws RemoteException
	* @throws ServerOperationFailed
	*/
	public String getActor(String processname) throws RemoteException, ServerOperationFailed ;

	/**
	* Method for getting the activity name based on the activity ID
	* @param processname the instancename of the current process
	* @param activityId the database Id for the activity in the process
	* @return activity name, empty string if activityId can't be resolved (eg. for StopActivity)
	* @throws RemoteException
	* @throws ServerOperationFailed
	*/
	public String getActivityName(String processname, String activityId) throws RemoteException, ServerOperationFailed ;

	/**
	 * Method for getting the initiator of the current process instance.
	 * @param processname the instancename of the current process
	 * @return the initiator of the process
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	public String getProcessInitiator(String processname) throws RemoteException, ServerOperationFailed ;

	/**
	 * Method for getting the process owner only
	 * @param processname the name of the process
	 * @return the owner of the process
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	public String getProcessOwners(String processname) throws RemoteException, ServerOperationFailed ;

	/**
	 * Identifies the process by instance name, like the other script methods, not by id.
	 */
	public boolean addAttachment(String processname, String filename, String severname) throws RemoteException, ServerOperationFailed ;

	/**
	 * The attachment is selected by processname and filename only.
	 */
	public boolean deleteAttachment(String processname, String filename) throws RemoteException, ServerOperationFailed ;

	public boolean setProcessDescription(String processname, String description) throws RemoteException, ServerOperationFailed ;

	public boolean setProcessName(String processname, String description) throws RemoteException, ServerOperationFailed ;

	public boolean setProcessTitle(String processname, String title) throws RemoteException, ServerOperationFailed ;

	/**
	 * Priority is an int here and in getProcessPriority and addActivityDefinition, but a String in
	 * startProcessDefinition.
	 */
	public boolean setProcessPriority(String processname, int priority) throws RemoteException, ServerOperationFailed ;

	public String getProcessDescription(String processname) throws RemoteException, ServerOperationFailed ;

	public String getProcessName(String processname) throws RemoteException, ServerOperationFailed ;

	public String getProcessTitle(String processname) throws RemoteException, ServerOperationFailed ;

	public int getProcessPriority(String processname) throws RemoteException, ServerOperationFailed ;

	/**
	 * Method for getting the actor of the activity (Not WORKITEM!)
	 * To get actor of the workitem use getMembers
	 *
	 * @param instanceid the instancename of the current process
	 * @param activityname the name of the current activity
	 * @return the actor of the current process
	 * @throws RemoteException remoteException
	 * @throws ServerOperationFailed ServerOperationFailed
	 */
	public String getActivityActor(String instanceid, String activityname) throws RemoteException, ServerOperationFailed ;

	public boolean setProcessOwners(String processname, String owners) throws RemoteException, ServerOperationFailed ;

	/**
	 * Optional per the interface doc. For agents that are not CORBA agents this may receive null.
	 */
	public void setCorbaObjectId(byte[] corbaObjectId) throws RemoteException, ServerOperationFailed;
	/**
	 * May return null when the script thread was not spawned from a CORBA method, so callers must
	 * handle null. Through RMI the array is returned as a serialized copy.
	 */
	public byte[] getCorbaObjectId() throws RemoteException, ServerOperationFailed;

	/**
	 * Method to internally retrieve the definition id of a process instance
	 * @param processname is the process name of the process instance
	 * @return process definition ID name of the process instance
	 */
	public String getProcessDefinitionId(String processname) throws RemoteException, ServerOperationFailed;

	/**
	 * This method returns the process definition structure of a process definition id.
	 * It is used internally only and shouldn't be used by the script methods since
	 * some of them might not be properly initialized.
	 * Note: The caller of this method must check for null value.
	 *
	 * @param defid	The process definition id of the process definition structure that is to be returned
	 * @return The process definition structure to be returned.
	 */
	public ProcessDefinitionStruct getProcDefStruct(Long defid)throws RemoteException, ServerOperationFailed;

	/**
	 * Returns all assignable targets for the next activity in a flow (used to determine assignees for a choice activity).
	 *
	 * @param processName		the name/identifier of the process instance
	 * @param choiceName	the name/identifier of the choice
	 */
	public String[] getChoices(String processName, String choiceName) throws RemoteException, ServerOperationFailed;

	/**
	 * Returns the content of a process attachment.
	 * @param processname Name of the process instance
	 * @param attachname Name of the the process attachment
	 * @return Content of the attachment or null if not found.
	 */
	public String getAttachment(java.lang.String processname, java.lang.String attachname )	throws RemoteException, ServerOperationFailed;

	/**
	 * Returns the names of all attachments of a process instance.
	 * @param processname Name of the process instance
	 * @return Names of the process attachments.
	 */
	public String[] getAllAttachmentNames(java.lang.String processname )	throws RemoteException, ServerOperationFailed;

	/**
	 * Return the process attribute type from the process AVL Elements
	 * The constants representing different types are defined in BaseObject
	 * @param processname Name of the process instance
	 * @param attrname Any process attribute name
	 * @return Attribute type by comparing with BaseObject definition (BOOLEAN_TYPE, DATE_TYPE, etc)
	 */
	public int getProcessAttributeType(java.lang.String processname, java.lang.String attrname)	throws RemoteException, ServerOperationFailed;

	/**
	 * Returns the process definition name of the given process instance
	 * @param processname process instance name
	 * @return the process definition name
	 */
	public String getProcessDefinitionName(java.lang.String processname)	throws RemoteException, ServerOperationFailed;

	/**
	 * Returns the process definition identifier of the given process instance
	 * @param processname process instance name
	 * @return the process definition identifier
	 */
	public String getProcessDefinitionIdentifier(java.lang.String processname)	throws RemoteException, ServerOperationFailed;

        /**
         * Returns all attributes in one remote call, instead of one getProcessAttribute round trip
         * per name.
         */
        public AVLElement[] getAllProcessAttributes(String processname) throws RemoteException, ServerOperationFailed;


}
