package com.belnonex.iflow.diradapter.ntimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.DirOperationFailed;
import com.belnonex.iflow.diradapter.intf.DirAdapter;
import com.belnonex.iflow.diradapter.intf.DirSession;

import java.rmi.RemoteException;

/**
 * Server side of DirAdapter. Sessions are created and destroyed through TransportFactory, and
 * every failure there reaches the caller as DirOperationFailed.
 */
public class DirAdapterImpl implements DirAdapter
{
	private static DebugLog dLog = new DebugLog("DirAdapterImpl");

	/**
	 * Shared by all instances and reported by isReady. It starts false, so callers see not ready
	 * until something sets it.
	 */
	public static boolean		dirAdapterReady	= false;

	public DirSession createDirSession(long sessionId, String user, long clientId)
	    throws RemoteException, DirOperationFailed
	{
		if (DebugLog.TRACE_INF)
			dLog.prn("createDirSession(" + user + ")");

		DirSession dirSession = null;

		// Create the DirSession instance
		try
		{
			dirSession = TransportFactory.createDirSession(sessionId, user, clientId);
		}
		catch (Exception e)
		{
			// Any exception, runtime ones included, is logged and rethrown wrapped with code
			// 18826, so callers see only the declared type.
			DirOperationFailed dof = new DirOperationFailed(18826, e);
			dLog.prn(0, "createDirSession: " + dof.getMessage());
			throw dof;
		}

		return dirSession;
	}

	/**
	 * destroyDirSession - Close a directory session and release all connection
	 * resources used by the session.
	 * 
	 * @param sessionId	long 	- The ClientId that was passed to createDirSession.
	 * 
	 */

	public void destroyDirSession(long sessionId) throws RemoteException, DirOperationFailed
	{
		if (DebugLog.TRACE_INF)
			dLog.prn("destroyDirSession(" + sessionId + ")");

		// destroy the DirSession instance
		try
		{
			TransportFactory.destroyDirSession(sessionId);
		}
		catch (Exception e)
		{
			// Same wrapping as createDirSession, with code 18832.
			DirOperationFailed dof = new DirOperationFailed(18832, e);
			dLog.prn(0, "destroyDirSession: " + dof.getMessage());
			throw dof;
		}
	}

	public boolean isReady() throws RemoteException, DirOperationFailed
	{
		return dirAdapterReady;
	}

	/**
	 * Set the debug level for the specified component.
	 * 
	 * @param level		int		- Debug Level
	 * @param comp 		String  - Component
	 * @param object	String 	- Object
	 * 
	 */
	public void setDebugLevel(int level, String comp, String object) throws RemoteException
	{
		DebugLog.setDebugLevel(level, comp, object);
		dLog.prn(-1, "setDebugLevel: " + level + " " + comp + " " + object);
	}
}
