/*
 * Declares the operations that RMI clients of the e-mail adapter can call. Because the interface
 * is Remote, each method declares RemoteException for failures of the remote call itself.
 */
package com.belnonex.iflow.notificationadapters.emailadapter.intf;

import com.belnonex.iflow.common.exceptions.EmailOperationFailed;
import com.belnonex.iflow.server.impl.globalnotification.EmailMessage;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of the e-mail notification adapter.
 */
public interface EmailAdapter extends Remote {

	/**
	 * Sends the given e-mail message.
	 */
	public void sendEmail(EmailMessage email) throws RemoteException, EmailOperationFailed;

	/**
	 * Callers must handle EmailOperationFailed as well as RemoteException.
	 */
	public boolean isReady() throws RemoteException, EmailOperationFailed;

	/**
	 * This method sets the debug messages log mode with log level and debug modules.
	 */
	void setDebugLevel(int vNewDebugLevel, String vNewpMode, String vEnable) throws java.rmi.RemoteException;

}
