/*
 * Creates an EmailAdapterImpl, exports it over RMI and binds it in a registry under a plain name
 * and a versioned name, retrying on failure. Once both bindings succeed, it starts the adapter's
 * email dispatcher and sets the shared ready flag. Most failures are logged and rethrown as
 * EmailOperationFailed with code 10127.
 */
package com.belnonex.iflow.notificationadapters.emailadapter.impl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.EmailOperationFailed;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Hashtable;

import java.rmi.server.UnicastRemoteObject;

public class TransportFactory {
	/** Debug Module */
	private static DebugLog dLog = new DebugLog("TransportFactory");

	private static Hashtable emailAdapterIds = new Hashtable();

	/**
	 * This method creates the EmailAdapterImpl implements the EmailAdapter
	 * interface to the Interflow server.
	 */
	public static EmailAdapterImpl createEmailAdapter(String name, String iniFile) throws EmailOperationFailed {
		EmailAdapterImpl emailAdapterImpl = null;
		try {
			emailAdapterImpl = new EmailAdapterImpl(name, iniFile);

			//check the server object
			if (emailAdapterImpl == null || SystemEnvironment.vSMTPAdapterName.equals("")) {
				EmailOperationFailed sof = new EmailOperationFailed(10127, "Not specified or creation failed");
				dLog.prn(0, "createEmailAdapter: " + sof);
				throw sof;
			}

			//export it
			UnicastRemoteObject.exportObject(emailAdapterImpl, SystemEnvironment.vRMIExPort);

			//bind it to RMI
			String registryHost = SystemEnvironment.vTWFServerHostName;
			// If the adapter runs on a host other than the workflow server, it creates its own
			// registry on vRMIPort and binds there. If that creation throws, registryHost stays
			// the server host.
			if (!SystemEnvironment.vSMTPAdapterHost.equals(registryHost)) {
				try {
					LocateRegistry.createRegistry(SystemEnvironment.vRMIPort);
					registryHost = SystemEnvironment.vSMTPAdapterHost;
				}
				catch (RemoteException ex3) {
					if (DebugLog.TRACE_INF) dLog.prn("createEmailAdapter: " + ex3);
				}
			}
			String emailAdapterRmiName = "rmi://" + registryHost + ":" + SystemEnvironment.vRMIPort + "/" + SystemEnvironment.vSMTPAdapterName;
			// The version suffix is appended straight after the adapter name, with no separator.
			String emailAdapterVersion = emailAdapterRmiName + "Version=" + SystemEnvironment.vVersion + ",Build=" + SystemEnvironment.vBuild;
			boolean rebind = false;
			// Each failed attempt takes 10000 off the budget. The 15th failure brings it to 0 and
			// rethrows, so there are at most 14 sleeps, or 140 seconds of waiting.
			int rebindWait = 150000; // retry every 10 seconds for up to 150 seconds
			while (!rebind) {
				try {
					Naming.rebind(emailAdapterRmiName, emailAdapterImpl);
					Naming.rebind(emailAdapterVersion, emailAdapterImpl);
					rebind = true;
				}
				catch (RemoteException e) {
					if (DebugLog.TRACE_INF) dLog.prn("createEmailAdapter: " + e);
					rebindWait = rebindWait - 10000;
					if (rebindWait <= 0)
						throw e;
					Thread.sleep(10000);
				}
			}
			// The dispatcher starts only after both names are bound, and the ready flag is set
			// last.
			emailAdapterImpl.startEmailDispatcher();
			EmailAdapterImpl.SMTPAdapterReady = true;
		}
		catch (RemoteException re) {
			dLog.prn(0, "createEmailAdapter: " + re);
			throw new EmailOperationFailed(10127, re);
		}
		catch (IOException ce) {
			dLog.prn(0, "createEmailAdapter: " + ce);
		}
		catch (Exception e) {
			dLog.prn(0, "createEmailAdapter: " + e);
			throw new EmailOperationFailed(10127, e);
		}
		return emailAdapterImpl;
	}

	public static void run() {
	}

}
