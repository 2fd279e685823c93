package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMapping;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.server.impl.serverimpl.TWFTransaction;

/**
 * This interface represents the process instance at an administrative level. The
 * executable part can be reached through the BaseProcessInstanceIntf
 * interface. This is why a lock has to be placed on it before release. This
 * interface has several query method on process instances and the current
 * TWFActivityInstance let to the possibility of modifying them.
 * 
 */

public interface TWFProcessInstance extends BaseProcessInstanceIntf {

	/**
	 * Method getProcessDefinition 
	 * This method returns the ProcessDefinition of the ProcessInstance at a
	 * logical level. If necessary, the physical ProcessDefinition can be
	 * accessed through the TWFProcessDefinition.
	 * 
	 * @param sessionKey
	 * 
	 * @return TWFProcessDefinition object of the process instance
	 */

	public TWFProcessDefinition getProcessDefinition(String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method getHistory 
	 * This method returns an history iterator over the entire history.
	 * 
	 * @param sessionKey
	 * 
	 * @return TWFElementIterator object
	 */

	public TWFElementIterator getHistory(String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method modifyAttachment 
	 * Modifies the given attachemnt of an instance. Fails, if the attachment
	 * doesn't match.
	 * 
	 * @param aname
	 *            attachment name
	 * @param arev
	 *            attachment revision
	 * @param acontent
	 *            attachment data
	 * 
	 * @return void
	 * 
	 * @exception 
	 * 
	 */

	public void modifyAttachment(String aname, String arev, String acontent)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * The event is named by a long eventId, and the sessionKey is passed as with the other delete
	 * calls here.
	 */
	public void deleteOutStandingEvent(long eventId, String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Takes the timer definition id of the process timer to delete.
	 * deleteProcessTimerInstance below instead takes a timer instance id.
	 */
	public void deleteProcessTimer(long timerDefinitionId, String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * An activity timer is named by the pair activityDefinitionId and timerDefinitionId; neither
	 * alone is enough.
	 */
	public void deleteActivityTimer(long activityDefinitionId, long timerDefinitionId,
			String sessionKey) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Takes a timerId, not a timer definition id, so it acts on a single timer entry rather than
	 * on the process's timer as a whole.
	 */
	public void deleteProcessTimerInstance(long timerId, String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method getProcessDefinition 
	 * This method returns the ProcessDefinition of the ProcessInstance at a
	 * logical level. If necessary, the physical ProcessDefinition can be
	 * accessed through the TWFProcessDefinition.
	 * @return TWFProcessDefinition object of the process instance
	 * @throws ServerOperationFailed
	 * @throws java.rmi.RemoteException 
	 */
	public TWFProcessDefinition getProcessDefinition()
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Takes no sessionKey, unlike the delete calls above.
	 */
	public void abort() throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * @throws java.rmi.RemoteException 
	 * @throws ServerOperationFailed 
	 * @see com.belnonex.iflow.server.intf.BaseTWFProcessInstance#getTxnForEnactment()
	 */
	public TWFTransaction getTxnForEnactment() throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method getTxnForReadOp 
	 * Get a read only transaction..
	 * @return TWFTransaction object
	 * @throws java.rmi.RemoteException 
	 * @throws ServerOperationFailed
	 */
	public TWFTransaction getTxnForReadOp() throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Counterpart of the no-argument getTxnForReadOp. Neither takes a sessionKey, unlike the
	 * TWFProcessDefinition variant.
	 */
	public void setTxnForReadOp(TWFTransaction txn)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * This method locks the current process instance for enactment user.
	 * @param sessionKey
	 *            The session key.
	 * 
	 * @return whether process is assigned.
	 */
	public boolean lockForEnactment(String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * This method resolves data mapping across process and service layer
	 * calls.
	 * 
	 * @param dataMapping
	 *            Data mapping to be applied
	 * @param processInstance
	 *            The process instance to be resolved
	 * @param processDefinition
	 *            The process definition associated with the process
	 *            instance
	 * @param lockMode
	 *            Whether to lock the process for enactment
	 * @return DataField name value pairs
	 */
	public NameValueStruct[] resolveDataMapping(DataMapping dataMapping,
			TWFProcessInstance processInstance,
			TWFProcessDefinition processDefinition, boolean lockMode)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * This method returns the access permission for the provided user to the
	 * process instance.
	 * 
	 * @param userName
	 *            The user name.
	 * 
	 * @exception ServerOperationFailed
	 *                The requested operation could not be processed.
	 * @exception java.rmi.RemoteException
	 *                This exceiption is thrown if a communication problem
	 *                between server a client happens.
	 */

	public boolean hasAccessPermission(String userName) throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * This method modifies field values in the current process instance. The
	 * values are changed according to the parameter.
	 * @param valueType -
	 *            int parameter shows somethings about the method's behavior.
	 *            Possible values are Constants.SESSIONKEY - ValueAlterEvent
	 *            will be created and notified to clients Constants.INTERNAL -
	 *            no observer notification.
	 * @param sessionKey
	 * @return void
	 */

	public void modifyValues(int valueType, String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;
}
