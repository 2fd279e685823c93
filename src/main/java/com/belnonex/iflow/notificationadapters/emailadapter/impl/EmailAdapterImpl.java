/*
 * Serves the adapter's remote calls: sendEmail only appends messages to msgQueue, and
 * startEmailDispatcher hands this instance to a new EmailDispatcher thread, which can reach that
 * queue. Readiness is one static flag, set by the bootstrap once a dispatcher starts, so isReady
 * reports the same value for every instance.
 */
package com.belnonex.iflow.notificationadapters.emailadapter.impl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.common.exceptions.EmailOperationFailed;
import com.belnonex.iflow.notificationadapters.emailadapter.intf.EmailAdapter;
import com.belnonex.iflow.server.impl.globalnotification.EmailMessage;

import java.io.IOException;
import java.rmi.RemoteException;

public class EmailAdapterImpl implements EmailAdapter
{
	public static boolean SMTPAdapterReady = false;
	public Queue msgQueue = new Queue();
	public static DebugLog dLog = new DebugLog("EmailAdapterImpl");

	public EmailAdapterImpl(String smtpAdapterName, String initFile)
		throws IOException
	{
	}

	public void startEmailDispatcher()
		throws IOException, EmailOperationFailed 
	{
		// Each call starts another thread; the bootstrap keeps calling it until one call returns
		// normally.
		Thread emaildispatcher = new Thread(new EmailDispatcher(this));
		emaildispatcher.start();
	}

	public void sendEmail(EmailMessage messageStruct)
		throws RemoteException, EmailOperationFailed
	{
		if (DebugLog.TRACE_INF)
 			dLog.prn("Send email. Subject: " + messageStruct.subject);
		// Returns once the message is queued, so a normal return does not mean the mail was sent.
		msgQueue.append(messageStruct);
	}

	public boolean isReady()
		throws RemoteException, EmailOperationFailed
	{
		return SMTPAdapterReady;
	}

	public void setDebugLevel(int level, String name, String adapter)
		throws RemoteException
	{
		DebugLog.setDebugLevel(level, name, adapter);
		dLog.prn(-1, "setDebugLevel: " + level + " " + name + " " + adapter);
	}
}
