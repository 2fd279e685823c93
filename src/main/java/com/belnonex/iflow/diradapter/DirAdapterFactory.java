/*
 * Picks the directory back end from the configured service code and delegates to the matching
 * TransportFactory. Codes 1 and 3 use the JNDI implementation after the LDAP settings are checked,
 * and code 2 uses the NT one. The chosen code is kept in static fields that only createDirAdapter
 * sets, so it must be called before run.
 */
package com.belnonex.iflow.diradapter;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DirOperationFailed;

/**
 * <p>Description: Actual factory class for DirAdapter. According to 
 * the Directory Adapter parameter settings, the particular DirAdapter
 * will be instantiated and initialized.</p>
 */
public class DirAdapterFactory
{

	private static int dirService;
	private static int dirServiceNT;
	private static int dirServiceJNDI;
	private static int dirServiceAD;
	private static DebugLog debugLog = new DebugLog("DirAdapterFactory");

	private static void initialize()
	{
		dirServiceJNDI = 1;
		dirServiceNT = 2;
		dirServiceAD = 3;
		dirService = SystemEnvironment.vTWFDirectoryService;
	}

	public static void createDirAdapter() throws DirOperationFailed
	{
		initialize();
		try
		{
			// Codes 1 and 3 share the JNDI path, and both need a user ID, a suffix and a server. A
			// null value makes equals throw, and the catch below wraps that exception.
			if (dirService == dirServiceJNDI || dirService == dirServiceAD)
			{
				if (SystemEnvironment.vLDAPAccessUserID.equals("")
					|| SystemEnvironment.vLDAPDBSuffix.equals("")
					|| SystemEnvironment.vLDAPServer.equals(""))
				{
					debugLog.prn(0, "One or more of the following DDAdapter parameters is incomplete or incorrect:");
					debugLog.prn(0, " -> LDAPAccessUserID=" +SystemEnvironment.vLDAPAccessUserID );
					debugLog.prn(0, " -> LDAPDBSuffix=" +SystemEnvironment.vLDAPDBSuffix );
					debugLog.prn(0, " -> LDAPServer=" +SystemEnvironment.vLDAPServer );
					throw new DirOperationFailed(10123,
						"Incorrect or missing LDAP parameters");
					}
				com
					.belnonex
					.iflow
					.diradapter
					.jndiimpl
					.TransportFactory
					.createDirAdapter();
			}
			else if (dirService == dirServiceNT)
			{
				com
					.belnonex
					.iflow
					.diradapter
					.ntimpl
					.TransportFactory
					.createDirAdapter();
			}
			else
			{
				// For a configured value of 5, the text reads 'TWFDirectoryService=5' must be 1 or
				// 2 or 3.
				throw new DirOperationFailed(10123,
					"'TWFDirectoryService="
						+ SystemEnvironment.vTWFDirectoryService
						+ "' must be "
						+ dirServiceJNDI
						+ " or "
						+ dirServiceNT
						+ " or "
						+ dirServiceAD + "");
			}
		}
		catch (Exception e)
		{
			 // DirOperationFailed passes through unchanged, so its own code and text survive. Any
			 // other exception is logged and wrapped.
			 if (e instanceof DirOperationFailed)
			 {
				 throw (DirOperationFailed)e;
			 }
			 else
			 {
				debugLog.prn(0,"createDirAdapter: " + e);
				throw new DirOperationFailed(10123, e.toString());
			 }
		 }
	}

	// Start the DirAdapter
	public static void run() throws DirOperationFailed
	{
		try
		{
			// An unknown code starts nothing here, because createDirAdapter rejects it earlier in
			// the normal call order.
			if (dirService == dirServiceJNDI || dirService == dirServiceAD)
			{
				com
					.belnonex
					.iflow
					.diradapter
					.jndiimpl
					.TransportFactory
					.run();
			}
			else if (dirService == dirServiceNT)
			{
				com
					.belnonex
					.iflow
					.diradapter
					.ntimpl
					.TransportFactory
					.run();
			}

		}
		catch (Exception e)
		{
			// Unlike createDirAdapter, this wraps every exception again, DirOperationFailed
			// included.
			DirOperationFailed sof = new DirOperationFailed(10123, e);
			debugLog.prn(0,"run: " + sof.getMessage());
			throw sof;
		}
	}

}
