package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;

import java.util.Vector;

/**
 * The interface for Notification Observers
 */

public interface NotificationPushObserver extends java.rmi.Remote {

	/**
	 * Method push 
	 * Called after Notification events have been generated
	 * 
	 * @param event NotificationEvent object
	 * @return void
	 *
	 * @exception 		java.rmi.RemoteException
	 * 
	 * @exception 		ServerOperationFailed
	 * 
	 * 
	 */

	public void push(NotificationEvent event)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method push 
	 * Called after Notification events have been generated
	 * 
	 * @param notificationevents Vector of events
	 *            
	 * @return void
	 *
	 * @exception 		java.rmi.RemoteException
	 * 
	 * @exception 		ServerOperationFailed
	 * 
	 * 
	 */

	public void push(Vector notificationevents)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method getObjectId
	 * 
	 * 
	 * @param none
	 * @return the array of bytes
	 *
	 * @throws 	java.rmi.RemoteException
	 * @throws  ServerOperationFailed 	
	 * 
	 */

	public byte[] getObjectId() throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method setObjectId
	 * 
	 * 	
	 * @param array of bytes
	 * @return none
	 *
	 * @throws 	java.rmi.RemoteException
	 * @throws  ServerOperationFailed 			 
	 * 
	 */

	public void setObjectId(byte[] id) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method setObserverId
	 * 
	 * 	
	 * @param 	id Local Observer Id
	 * @return 	none
	 *
	 * Sets the local observer id so that the observer 
	 * can unsubscribe from the Notification Agent
	 */
	public void setObserverId(long id) throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method getObserverId
	 * 
	 * 	
	 * @return 	Local Observer Id
	 *
	 * Gets the local observer id so that the observer 
	 * can unsubscribe from the Notification Agent
	 */

	public long getObserverId() throws java.rmi.RemoteException, ServerOperationFailed ;
}
