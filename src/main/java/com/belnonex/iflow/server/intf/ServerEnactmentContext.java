package com.belnonex.iflow.server.intf;

/**
 * The iFlow Server Enactment Context
 * The supported versions are based on each phase of the process enactment.
 *   
 */
public interface ServerEnactmentContext {

	/** Constant for Init JavaAction Set type */
	public static final int INIT_JAVAACTIONSET = 1;
	/** Constant for Commit JavaAction Set type */
	public static final int COMMIT_JAVAACTIONSET = 2;
	/** Constant for ProcessOwners JavaAction Set type */
	public static final int PROCESSOWNER_JAVAACTIONSET = 3;
	/** Constant for Prologue JavaAction Set type */
	public static final int PROLOGUE_JAVAACTIONSET = 4;
	/** Constant for Epilogue JavaAction Set type */
	public static final int EPILOGUE_JAVAACTIONSET = 5;
	/** Constant for Role JavaAction Set type */
	public static final int ROLE_JAVAACTIONSET = 6;
	/** Constant for ProcessTimer JavaAction Set type */
	public static final int PROCESS_TIMER_JAVAACTIONSET = 7;
	/** Constant for ActivityTimer JavaAction Set type */
	public static final int ACTIVITY_TIMER_JAVAACTIONSET = 8;

	/**
	 * Key for this context. It differs from IflowEnactmentContextIntf.IFLOW_ENACTMENT_CONTEXT, so
	 * the two cannot collide. Most methods below declare throws Exception even where the javadoc
	 * names RemoteException and ServerOperationFailed, so callers must catch Exception. Here
	 * process and activity ids are long and lists are String[], unlike the String forms in
	 * IflowEnactmentContextIntf.
	 */
	public static final String SERVER_ENACTMENT_CONTEXT = "sec";	
		
/**
 * Returns the actor id corresponding to the user or role of the current enactment actor of 
 * the process instance that is currently being enacted.
 * 
 * For VII compatibility reasons the concept of activity formal and actual actor
 * is introduced. Formal actor is the actor id which represents the role for which activity is modeled
 * whereas actual actor represents the user that played the role at runtime. During enactment 
 * official WF role string should be acquired from formal actor and real actor should be retrieved
 * at runtime with iFine helper function GET_ACTOR. The only exception to the latter is ACL API
 * that is not compatible with VII and requires official WF role name during enactment.
 *
 * 
 * @return String - actor id of the user or role that is currently enacting/performing this process instance
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public String getActor() throws Exception;
	
/**
 * Returns the process identifier of the process instance that is currently being
 * enacted.
 * 
 * @return long - the process identifier of the current process instance
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public long getCurrentProcessId() throws Exception;

/**
 * Returns the process name of the process instance that is currently being
 * enacted.
 * 
 * @return String - the process name of the current process instance
 */
public String getProcessName();

/**
 * Returns the process title of the process instance that is currently being
 * enacted.
 * 
 * @return String - the process title of the current process instance
 */
public String getProcessTitle();

/**
 * Returns the process description of the process instance that is currently being
 * enacted.
 * 
 * @return String - the process description of the current process instance
 */
public String getProcessDescription();

 
/**
 * Returns the process instance priority of the process instance that is currently being
 * enacted.
 * 
 * @return int
 */
public int getProcessPriority();


/**
 * Returns the process instance owners of the process instance that is currently being
 * enacted.
 * 
 * @return String[]
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public String[] getProcessOwners() throws Exception;


/**
 * Sets the name of the current process instance 
 * 
 * @param String - the new process name
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public void setProcessName(String processName) throws Exception;

/**
 * Sets the title of the current process instance
 * 
 * @param String - the new process title
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public void setProcessTitle(String processTitle) throws Exception;

/**
 * Sets the description of the current process instance
 * 
 * @param String - the new process description
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public void setProcessDescription(String processDescription) throws Exception;

/**
 * Sets the priority of the current process instance 
 * 
 * @param int 
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public void setProcessPriority(int processPriority) throws Exception;


/**
 * Sets the owners of the current process instance 
 * 
 * @param String[] - list of owners
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public void setProcessOwners(String[] ownerList) throws Exception;

/**
 * Sets the owners of the currently skipped activity  
 * 
 * @param String[] - list of owners
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public void setOwners(String[] ownerList) throws Exception;

	
/**
 * Returns the value of the process attribute with the name supplied.
 * 
 * @param processAttributeName - the name of the process attribute 
 * @return String - the value of the process attribute
 * @throws RemoteException 
 * @throws ServerOperationFailed
 */
public String getProcessAttribute(String processAttributeName) throws Exception;


/**
 * Returns the type of the process attribute with the name supplied.
 * @param processAttributeName - the name of the process attribute
 * @return int - the type of the process atribute
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public int getProcessAttributeType(String processAttributeName) throws Exception;


/**
 * Sets the value of the process attribute with the name
 * <i>processAttributeName</i> to the value <i>processAttributeValue</i> in the current
 * process instance.
 * @param processAttributeName - the name of the process attribute 
 * @param processAttributeValue - the new value of the process attribute
 * @throws RemoteException 
 * @throws ServerOperationFailed
 */
public void setProcessAttribute(String processAttributeName, String processAttributeValue) throws Exception;


/**
 * Returns the name of all process attributes in the current process instance as an array 
 * of Strings.
 * 
 * @return String[]
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public String[] getAllAttributeNames()throws Exception;


/**
 * Returns the name of the initiator of the current process instance.
 * 
 * @param none
 * @throws RemoteException 
 * @throws ServerOperationFailed
 */
public String getProcessInitiator() throws Exception;


/**
 * Returns the contents of the attachment with the name supplied.
 * 
 * @param attachmentName - name of an attachment
 * @return String - attached content
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public String getAttachment(String attachmentName) throws Exception;


/**
 * Returns all the attachment names in the current process instance as an array of 
 * Strings.
 * 
 * @return String[]
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public String[] getAllAttachmentNames() throws Exception;


/**
 * Adds an attachment to the current process instance. The name supplied becomes
 * the name of the attachment unless an attachment with that name already exists,
 * in which case <i>attachmentName</i> becomes "Copy of &lt;attachmentName&gt;", or
 * "Copy(&lt;x&gt;) of &lt;attachmentName&gt;" if that name also already exists.
 * 
 * @param attachmentName - name of the attachment
 * @param attachmentContents - contents of the attachment
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public void addAttachment(String attachmentName, String attachmentContents) throws Exception;


/**
 * Deletes the attachment specified from the current process instance.
 * @param attachmentName - name of the attachment
 * @throws RemoteException 
 * @throws ServerOperationFailed
 */
public void deleteAttachment(String attachmentName) throws Exception;


/**
 * Returns the names of users and roles which belong to the workflow application
 * role specified as an array of Strings.
 * 
 * @param workflowRoleName - the name of the workflow application role
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public String[] getGroupMembers(String workflowRoleName) throws Exception;


/**
 * Returns the identifier of the activity that is currently being performed within the
 * process instance.
 * @return long
 */
public long getCurrentActivityId() throws Exception;


/**
 * Returns the assignees of the activity that is currently being performed within the
 * process instance.
 * @return String[]
 */
public String[] getActivityAssignees() throws Exception;


/**
 * Sets the activity asignees (Actually formal actors). After this the current process is committed.
 * 
 * @param String[] - the assignees for the activity
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public void setActivityAssignees(String[] assignees) throws Exception;


/**
 * Returns the name of the activity that is currently being performed within the
 * process instance; <i>null</i> if there is no current activity (i.e. the process
 * is validating, initializing or committing). 
 * @return String - activity name
 */
public String getActivityName() throws Exception;


/**
 * Returns the identifier of the process definition that the current process instance
 * was created from.
 * @return String - process definition identifier
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public String getProcessDefinitionId() throws Exception;


/**
 * Returns the name of the current process instance's process definition.
 * 
 * @return String - process definition name
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public String getProcessDefinitionName() throws Exception;


/**
 * Returns a string array containing the elements from <i>input</i>, split using the
 * comma ',' (UTF-8 hex: 2C) and semicolon ';' (UTF-8 hex : 3B) characters
 * as delimiters.
 * @param input - input string for split operation
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public String[] splitString(String input) throws Exception;


/**
 * Returns a string containing the elements from <i>input</i>, joined using the
 * comma ',' (UTF-8 hex: 2C) and semicolon ';' (UTF-8 hex : 3B) characters as
 * delimiters. 
 * @param input- string arrays to be joined
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public String joinString(String[] input) throws Exception;


/**
 * Returns the array of valid continuation choices, one of which must be passed to
 * commitProcessInstance as a parameter.
 * @return String[] - continuation choices
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public String[] getChoices() throws Exception;


// Evaluation functions


/**
 * Evaluates the expression in the input parameter, which has to be written in the
 * script language specified by interpreter.
 * The script containing the routing expression has access to the Server API,
 * therefore it can access server side functions (e.g. SendMail).
 * @param expression - expression to evaluate
 * @param interperator - scripting language
 * @throws RemoteException
 * @throws ServerOperationFailed
 */
public String evaluateScript(String expression, String interperator) throws Exception;
	
	
/**
* Sends e-mail using the corresponding server's file as configuration settings
*/
public void sendEmail(String mailTo, String mailCC, String mailBCC, String mailFrom, String subject, String body) throws Exception;	

/**
* Sends e-mail using the corresponding server's file as configuration settings
*/
public void sendEmail(String mailTo, String mailCC, String mailBCC, String mailFrom, String subject, String body, String replyTo) throws Exception;	

	

}
