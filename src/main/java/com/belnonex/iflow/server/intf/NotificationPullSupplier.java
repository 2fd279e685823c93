package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;

/**
 * The interface for Pull Based Notification Consumers
 * 
 * 
 */
public interface NotificationPullSupplier extends java.rmi.Remote {

	/**
	 * Method pull
	 * Retrieve the first event from the list of buffered events
	 * 
	 * @param void
	 * @return NotificationEvent
	 * 
	 * @exception 		java.rmi.RemoteException
	 *
	 * @exception ServerOperationFailed
	 * 
	 *            
	 */

	public NotificationEvent pull() throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method getNotificationPushObserver Returns a reference to the
	 * Notification Observer
	 * 
	 * @param void
	 * @return NotificationPushObserver
	 * 
	 * @exception java.rmi.RemoteException
	 *
	 * @exception ServerOperationFailed
	 * 
	 *                             
	 */

	public NotificationPushObserver getNotificationPushObserver()
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method addEvent Add an event to buffer
	 * 
	 * @param ne
	 *            Notificationevent
	 * @return void
	 * @throws java.rmi.RemoteException
	 * @throws ServerOperationFailed
	 * 
	 *             
	 */

	public void addEvent(NotificationEvent ne)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Over RMI the id array is serialized, so the supplier keeps its own copy and does not see
	 * later edits by the caller.
	 */
	public void setCorbaObjectId(byte[] id) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * A remote caller receives a copy; changing the id takes another call to setCorbaObjectId.
	 */
	public byte[] getCorbaObjectId() throws java.rmi.RemoteException,
			ServerOperationFailed;

}
