/*
 * Declares what running process code sees of the process instance it belongs to. It exposes the
 * current process, activity and definition identifiers, plus calls that read and change owners,
 * assignees, attributes, priority, title, name, description and attachments, send email and read
 * server options. The seven methods getCurrentProcessId through getProcessDefinitionIdentifier,
 * plus getProcessId, declare no checked exceptions. All other methods declare RemoteException and
 * ServerOperationFailed. Owner and assignee lists travel as one String, and setters report their
 * result through a boolean.
 */
package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.AVLElement;

	public interface IflowEnactmentContextIntf {
		/**
		 * Action-set codes run from 1 to 8 with no gaps. They have the same names and values as in
		 * ServerEnactmentContext, so a code taken from one interface compares equal with the
		 * other's constant.
		 */
		public static final int INIT_JAVAACTIONSET = 1;
		public static final int COMMIT_JAVAACTIONSET = 2;
		public static final int PROCESSOWNER_JAVAACTIONSET = 3;
		public static final int PROLOGUE_JAVAACTIONSET = 4;
		public static final int EPILOGUE_JAVAACTIONSET = 5;
		public static final int ROLE_JAVAACTIONSET = 6;
		public static final int PROCESS_TIMER_JAVAACTIONSET = 7;
		public static final int ACTIVITY_TIMER_JAVAACTIONSET = 8;

		/**
		 * A fixed String key. ServerEnactmentContext declares its own key,
		 * SERVER_ENACTMENT_CONTEXT, with a different value, so the two keys cannot be swapped.
		 */
		public static final String IFLOW_ENACTMENT_CONTEXT = "__IEC";
		
		/**
		 * Returns the process id as a String, while ServerEnactmentContext.getCurrentProcessId
		 * returns a long, so callers that mix the two must convert.
		 */
		public String getCurrentProcessId();
		
		public String getCurrentActivityId(); 
		
		public String getCurrentActivityName();
		
		public int getCurrentActionType(); 
		
		public String getProcessDefinitionName(); 
		
		public String getProcessDefinitionIdentifier(); 
		
		public String getOwners() throws java.rmi.RemoteException, ServerOperationFailed;
		
		/**
		 * Takes the whole owner list as a single String, unlike ServerEnactmentContext.setOwners,
		 * which takes a String[].
		 */
		public boolean setOwners(String ownerlist) throws java.rmi.RemoteException,ServerOperationFailed; 
		
		public String getInitiator() throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String getMembers(String group) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public boolean setActivityAssignees(String assigneeslist) throws java.rmi.RemoteException,ServerOperationFailed; 
		
		public String getActivityAssignees(String id) throws java.rmi.RemoteException,ServerOperationFailed;
		
		/**
		 * The type is passed in as a String here, while getProcessAttributeType returns it as an
		 * int.
		 */
		public boolean setProcessAttribute(String name, String value, String type) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String getProcessAttribute(String name) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public int getProcessPriority() throws java.rmi.RemoteException,ServerOperationFailed;
		
		public boolean setProcessPriority(int priority) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String getProcessTitle() throws java.rmi.RemoteException,ServerOperationFailed;
		
		public boolean setProcessTitle(String title) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public boolean deleteAttachment(String name) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String getProcessOwners() throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String getProcessInitiator() throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String getProcessDescription() throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String getProcessName() throws java.rmi.RemoteException,ServerOperationFailed;
		
		public boolean setProcessName(String name) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public boolean setProcessDescription(String desc) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public boolean addAttachment(String name,String content) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String getGroupMembers(String name) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String getProcessId();
		
		public String getActivityActor(String param1) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public boolean setProcessOwners(String param) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String[] getChoices() throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String[] getAllAttachmentNames() throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String getAttachment(String name) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public int getProcessAttributeType(String name) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String getProcessDefinitionId() throws java.rmi.RemoteException,ServerOperationFailed;
		
		public AVLElement[] getAllProcessAttributes() throws java.rmi.RemoteException,ServerOperationFailed;
		
		/**
		 * This seven-argument overload adds replyTo; the six-argument form below has no reply
		 * address.
		 */
		public boolean sendEmail(String recipient, String carbonCopy, String blindCarbonCopy,String sender, String subject, String body, String replyTo) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public boolean sendEmail(String recipient, String carbonCopy, String blindCarbonCopy,String sender, String subject, String body) throws java.rmi.RemoteException,ServerOperationFailed;
		
		public String getServerOption(String name) throws java.rmi.RemoteException,ServerOperationFailed;
	}
