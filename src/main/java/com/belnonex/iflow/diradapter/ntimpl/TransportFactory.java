/*
 * Publishes a directory adapter over RMI and manages per-client directory session objects.
 * createDirAdapter first resolves the remote DbAdapter, wraps it and keeps it in static state,
 * then exports a DirAdapterImpl, may start a local registry, and binds the adapter with retries.
 * createDirSession builds a session of the configured class by reflection, handing it that stored
 * DbAdapter, exports it and records it by client id; destroyDirSession removes and unexports it.
 * Sessions created before createDirAdapter has run receive a null DbAdapter.
 */
package com.belnonex.iflow.diradapter.ntimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DirOperationFailed;
import com.belnonex.iflow.dbadapter.intf.DbAdapter;
import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.server.impl.common.LocalDbAdapterImpl;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;


public class TransportFactory {

	private static DebugLog dLog = new DebugLog("TransportFactory");
	/**
	 * Maps each client id, boxed as Long, to its exported session; a second session for the same
	 * id replaces the earlier table entry.
	 */
	private static Hashtable dirSessionIds = new Hashtable();
	private static DbAdapter dbAdapter = null;
	/**
	 * Session implementation class, loaded once from configuration on the first createDirSession
	 * call and reused afterwards.
	 */
	private static java.lang.Class dirImplClass = null;
	
	public static void createDirAdapter()
		throws DirOperationFailed {

		try {
			dbAdapter = resolveDbAdapter();

			// Create the DirAdapter implementation
			DirAdapterImpl dirAdapterImpl = new DirAdapterImpl();
			UnicastRemoteObject.exportObject(dirAdapterImpl, SystemEnvironment.vRMIExPort);

			// Create Registry and bind DirAdapter to RegistryService

			String registryHost = SystemEnvironment.vTWFServerHostName;
				
			// A registry is created only when the directory adapter host differs from the server
			// host, and the name then binds against that host; if creation fails the error is only
			// traced and the server host is kept.
			if (!SystemEnvironment.vTWFDDAdapterHost.equals(registryHost)) {
				try {
					java.rmi.registry.LocateRegistry.createRegistry(SystemEnvironment.vRMIPort);
					registryHost = SystemEnvironment.vTWFDDAdapterHost;
				} catch (RemoteException ex) {
					if (DebugLog.TRACE_INF)
						dLog.prn("createDirAdapter: " + ex);
				}
			}

			String dirAdapterRmiName 
				= "rmi://" + registryHost + ":" + SystemEnvironment.vRMIPort
					+ "/" + SystemEnvironment.vDIRAdapterName;

			boolean rebind = false;
			// Retries the rebind every 10 seconds for up to 5 minutes, then reports the last error.
			int rebindWaitMs = 5*60*1000;
			// rebindWaitMs starts at 300000 and each failure sleeps 10000 and subtracts it, so
			// after 30 failures it reaches 0 and the 31st failure is rethrown.
			while (!rebind) {
				try {
					Naming.rebind(dirAdapterRmiName, dirAdapterImpl);
					rebind = true;
				} catch (RemoteException e) {
					if (DebugLog.TRACE_INF)
						dLog.prn("createDirAdapter: " + e);
					if (rebindWaitMs <= 0)
						throw e;
					Thread.sleep(10*1000);
					rebindWaitMs -= 10*1000;
				}
			}
			dLog.prn(-1, 10141, SystemEnvironment.vRMIPort + "");

			// Built only to format the log message that follows; it is never thrown.
			DirOperationFailed dof = new DirOperationFailed(10142);
			dof.setParam(0, "Groups");
			dof.setParam(1, "UserIDs");
			dof.setParam(2, "Windows Native Directory");
			
			dLog.prn(-1, dof);

			// Set only after the bind and the startup messages have succeeded.
			DirAdapterImpl.dirAdapterReady = true;

		} catch (Exception e) {
			// Every failure, including the rethrown RemoteException and an interrupted sleep, is
			// reported as DirOperationFailed 10123.
			DirOperationFailed sof = new DirOperationFailed(10123, e.toString());
			dLog.prn(0, "createDirAdapter: " + sof);
			throw sof;
		}
	}

	public static DirSession createDirSession(long clientId, String userid,
		long userToken)
		throws DirOperationFailed {

		DirSession dirSessionIntf = null;

		try {	

			if (dirImplClass == null)			
				dirImplClass = Class.forName(SystemEnvironment.vDirectoryImplClass);
			// getConstructor needs the exact parameter list (long, String, long, DbAdapter); the
			// String and DbAdapter Class objects are cached in static fields after their first
			// load.
			Class[] paramTypes = { long.class, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")),
					long.class, dbAdapterClass != null ? dbAdapterClass : (dbAdapterClass = loadClass("com.belnonex.iflow.dbadapter.intf.DbAdapter")) };
			java.lang.reflect.Constructor dirImplConst = dirImplClass.getConstructor(paramTypes);
			Object[] initArgs = {new Long(clientId), new String(userid), new Long(userToken), dbAdapter};
			dirSessionIntf = (DirSession)dirImplConst.newInstance(initArgs);


			if (dirSessionIntf != null) {
				UnicastRemoteObject.exportObject(dirSessionIntf, SystemEnvironment.vRMIExPort);			
			} else {
				DirOperationFailed sof = new DirOperationFailed(10112, "Could not activate Directory Session ");
				dLog.prn(0, "createDirSession: " + sof);
				throw sof;
			}

			// Recorded only after a successful export, so destroyDirSession can later find and
			// unexport it.
			dirSessionIds.put(new Long(clientId), dirSessionIntf);

			return dirSessionIntf;
		} catch (Exception e) {
			// The 10112 error from the null check passes through unchanged; other failures, such
			// as a missing class or no matching constructor, are wrapped as 10112.
			if (e instanceof DirOperationFailed)
				throw (DirOperationFailed)e;
			DirOperationFailed sof = new DirOperationFailed(10112, e.toString());
			dLog.prn(0, "createDirSession: " + sof);
			throw sof;
		}
	}

	public static void destroyDirSession(long clientId)
		throws DirOperationFailed {

		Long id = new Long(clientId);
		
		try {
			DirSession dirSessionIntf = (DirSession)dirSessionIds.remove(id);
			UnicastRemoteObject.unexportObject(dirSessionIntf, true);
			dirSessionIntf = null;
		} catch (Exception e) {
			DirOperationFailed sof = new DirOperationFailed(18820, e.toString());
			dLog.prn(0, "destroyDirSession: " + sof);
			throw sof;
		}
	}

	public static void run() {
	}

	private static DbAdapter resolveDbAdapter()
		throws DirOperationFailed {

		DbAdapter dbs = null;

		try {
			String dbAdapterRmiName
				= "rmi://" + SystemEnvironment.vTWFDBAdapterHost + ":" + SystemEnvironment.vRMIPort + "/"
				+ SystemEnvironment.vTWFDBAdapterName;

			// Resolve DBAdapter, retrying every 10 seconds for up to 5 minutes
			int waitSecs = 5*60*1000;
			// Ends on a successful lookup or when waitSecs reaches 0 after 30 failures; an
			// interrupted sleep skips the decrement, so that failure does not count toward the
			// limit.
			while (dbs == null & waitSecs > 0) {
				try {
					dbs = (DbAdapter) Naming.lookup(dbAdapterRmiName);
				} catch (Exception e) {
					if (DebugLog.TRACE_INF)
						dLog.prn("resolveDbAdapter: " + e);
					try {
						Thread.sleep(10*1000);
						waitSecs -= 10*1000;
					} catch (InterruptedException ie) {
						if (DebugLog.TRACE_INF)
							dLog.prn("resolveDbAdapter: " + ie);
					}
					// The first failure leaves 290000 and the second 280000, so this message is
					// logged once, on the second failed lookup.
					if (waitSecs == 280000) {
						dLog.prn(1, 10137,SystemEnvironment.vTWFDBAdapterName);
					}
				}
			}

			if (dbs == null) {
				DirOperationFailed sof =
				new DirOperationFailed(10122, "See the DBAdapter log for more details.");
				dLog.prn(0, "resolveDbAdapter: " + sof);
				throw sof;
			}
		} catch (Exception e) {
			if (e instanceof DirOperationFailed)
				throw (DirOperationFailed)e;
			DirOperationFailed sof =
				new DirOperationFailed(10122, "Unable to resolve DbAdapter " + e);
			dLog.prn(0, "resolveDbAdapter: " + sof);
			throw sof;
		}

		// Sessions receive this wrapper rather than the raw remote stub.
		return new LocalDbAdapterImpl(dbs);

	}

	/**
	 * Caches filled lazily by createDirSession through loadClass.
	 */
	static Class stringClass;
	static Class dbAdapterClass;

	// Loads a class by name, rethrowing a missing class as NoClassDefFoundError
	static Class loadClass(String className) {
		try {
            return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
