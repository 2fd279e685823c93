package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationInfo;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo;

	/**
	 * The root interface for all notification agents
	 *
	 */
	
		public interface NotificationAgent extends java.rmi.Remote{
		
/**
 * Method register
 * Register to receive notifications for events on specified processes
 *
 * @param 			observer 	object to be notified
 * @param 			filter 		array of processIds for which notifications should be sent
 *
 * @return long		unique identifier for this observer
 *
 * @exception 		java.rmi.RemoteException
 * 
 * @exception 		ServerOperationFailed
 * 					Contains the iFlow error code describing the failure that occurred; valid 
 * 					error codes are listed below.
 * 
 * @throws 			NOTIFY_SUBSCRIBE_PROCESS_FAILED(8443)
 * 					This exception indicates that there was a problem in subscribing for this process
 * 
 * @throws 			NOTIFICATION_SRV_INVALID_ARG(8802)
 * 					Invalid user name argument
 * 
 * 
 */

	public long register(NotificationPushObserver observer, String []filter) throws java.rmi.RemoteException,ServerOperationFailed;

/**
 * Method registerEventClass
 * Register to receive notifications for specified class of events
 * @param 			observer		object to be notified
 * @param 			eventClass		notification class(es) to be monitored
 *
 * @return long		unique identifier for this observer
 *
 * @exception 		java.rmi.RemoteException
 * 
 * @exception 		ServerOperationFailed
 * 					Contains the iFlow error code describing the failure that occurred; valid 
 * 					error codes are listed below.
 * 
 * @throws 			NOTIFY_SUBSCRIBE_PROCESS_FAILED(8443)
 * 					This exception indicates that there was a problem in subscribing for this process
 * 
 * @throws 			NOTIFICATION_SRV_INVALID_ARG(8802)
 * 					Invalid Notification Class supplied as argument.
 * 
 * 
 */

	public long registerEventClass(NotificationPushObserver observer, NotificationClassEnum eventClass) throws java.rmi.RemoteException,ServerOperationFailed;

/**
 * Method unregister
 * Unregister to no longer receive notifications for specified events
 *
 * @param 			observerId	ID of observer to unregister
 *
 * @exception 		java.rmi.RemoteException
 * 
 * @exception 		ServerOperationFailed
 * 					Contains the iFlow error code describing the failure that occurred; valid 
 * 					error codes are listed below.
 * 
 * @throws 			NOTIFY_SUBSCRIBE_PROCESS_FAILED(8443)
 * 					This exception indicates that there was a problem in subscribing for this process
 * 
 * @throws 			NOTIFICATION_SRV_INVALID_ARG(8802)
 * 					Invalid observerId supplied as argument     
 * 
 * 
 */

	public void unregister(long observerId) throws java.rmi.RemoteException,ServerOperationFailed;

/**
 * Method getFilterManager
 * returns a reference to the notification filter manager
 *
 * @return 			the Filter Manager
 *
 * @exception 		java.rmi.RemoteException
 * 
 * @exception 		ServerOperationFailed
 * 					Contains the iFlow error code describing the failure that occurred; valid 
 * 					error codes are listed below.
 *
 */

	public NotificationFilterManager getFilterManager() throws java.rmi.RemoteException,ServerOperationFailed;

/**
 * Method addFilter
 * Add filtering for additional processes to an ongoing push notification registration
 * 
 * @param	 		observer	Reference to Observer for which Filters are to be added
 * @param 			filter		array of processIds to be added to the existing list for which notifications should be sent
 *
 * @exception 		java.rmi.RemoteException
 * 
 * @exception 		ServerOperationFailed
 * 					Contains the iFlow error code describing the failure that occurred; valid 
 * 					error codes are listed below.
 * 
 * @throws 			NOTIFY_SUBSCRIBE_PROCESS_FAILED(8443)
 * 					This exception indicates that there was a problem in subscribing for this process
 * 
 * @throws 			NOTIFICATION_SRV_INVALID_ARG(8802)
 * 					Invalid arguments have been supplied.   
 * 
 * 
 */

	public void addFilter(NotificationPushObserver observer,String [] filter) throws java.rmi.RemoteException,ServerOperationFailed;

/**
 * Method deleteFilter
 * Delete filtering for specified processes from an ongoing push notification registration
 * 
 * @param 			observer	Reference to Observer for which filters are to be removed
 * @param 			filter		array of processIds to be removed from the existing list for which notifications will be sent
 *
 * @exception 		java.rmi.RemoteException
 * 
 * @exception 		ServerOperationFailed
 * 					Contains the iFlow error code describing the failure that occurred; valid 
 * 					error codes are listed below.
 * 
 * @throws 			NOTIFY_SUBSCRIBE_PROCESS_FAILED(8443)
 * 					This exception indicates that there was a problem in subscribing for this process
 * 
 * @throws 			NOTIFICATION_SRV_INVALID_ARG(8802)
 * 					Invalid arguments have been supplied.         
 * 
 * 
 */

	public void deleteFilter(NotificationPushObserver observer,String [] filter) throws java.rmi.RemoteException,ServerOperationFailed;

/**
 * Method changeFilter
 * Change filter for specified processes in an ongoing push notification registration
 * 
 * @param 			observer	Reference to Observer for which filters are to be changed
 * @param 			filter		array of processIds to replace the existing list for which notifications will be sent
 *
 * @exception 		java.rmi.RemoteException
 * 
 * @exception 		ServerOperationFailed
 * 					Contains the iFlow error code describing the failure that occurred; valid 
 * 					error codes are listed below.
 * 
 * @throws 			NOTIFY_SUBSCRIBE_PROCESS_FAILED(8443)
 * 					This exception indicates that there was a problem in subscribing for this process
 * 
 * @throws 			NOTIFICATION_SRV_INVALID_ARG(8802)
 * 					Invalid arguments has been supplied.           
 * 
 * 
 */

	public void changeFilter(NotificationPushObserver observer,String [] filter) throws java.rmi.RemoteException,ServerOperationFailed;

	/**
	 * Raw object id for the agent. Over RMI the array is serialized, so editing the caller's array
	 * afterwards does not change the agent's copy; call this again instead.
	 */
	public void setCorbaObjectId(byte[] id) throws java.rmi.RemoteException,ServerOperationFailed;
	
	/**
	 * Over RMI the caller receives a serialized copy, so changing the returned array does not
	 * alter the agent's id.
	 */
	public byte[] getCorbaObjectId() throws java.rmi.RemoteException,ServerOperationFailed;
	
	/**
	 * push a notification
	 * 
	 * @param ntfInfo
	 */

	public void push(NotificationInfo ntfInfo) throws java.rmi.RemoteException,ServerOperationFailed;

	/**
	 * Register an InfoStore Module
	 * 
	 * @param observerInfo
	 * @return
	 */

	public long register(NotificationObserverInfo observerInfo) throws java.rmi.RemoteException,ServerOperationFailed;

	/**
	 * Unregister an InfoStore Module
	 * 
	 * @param observerInfo
	 */

	public void unregister(NotificationObserverInfo observerInfo) throws java.rmi.RemoteException,ServerOperationFailed;

	/**
	 * Unregister a Remote Notification Agent
	 * 
	 * @param remoteNA
	 * @param remoteNAid
	 */

	public void unregister(NotificationAgent remoteNA, long remoteNAid) throws java.rmi.RemoteException,ServerOperationFailed;	
		
	/**
	 * Register to receive notifications of a certain class eg lifecycle,presence.
	 * 
	 * @param 			remoteNA 	Remote Notification Agent
	 * @param 			eventClass	notification class
	 *
	 * @return long		unique identifier for this observer
	 *
	 * @exception 		java.rmi.RemoteException
	 * 
	 * @exception 		ServerOperationFailed
	 * 					Contains the iFlow error code describing the failure that occurred; valid 
	 * 					error codes are listed below.
	 * 
	 * @throws 			NOTIFY_SUBSCRIBE_PROCESS_FAILED(8443)
	 * 					This exception indicates that there was a problem in subscribing for this process
	 * 
	 * @throws 			NOTIFICATION_SRV_INVALID_ARG(8802)
	 * 					Invalid NotificationClass Supplied.        
	 * 
	 * 
	 */

	public long registerEventClass(NotificationAgent remoteNA, NotificationClassEnum eventClass) throws java.rmi.RemoteException,ServerOperationFailed;
}
