/*
 * A remote observer type whose only declared operations store and return a byte-array object id,
 * each callable over RMI.
 */
package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;

	/**
	 * The interface for the Notification Observers
	 * 
	 */

	public interface NotificationObserver extends java.rmi.Remote{
	
	public void setCorbaObjectId(byte[] id) throws java.rmi.RemoteException,ServerOperationFailed;
	
	public byte[] getCorbaObjectId() throws java.rmi.RemoteException,ServerOperationFailed;

	
}
