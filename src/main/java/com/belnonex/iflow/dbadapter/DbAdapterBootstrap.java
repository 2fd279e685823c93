/*
 * Starts the database adapter as an RMI service: main sets up logging next to the ini file, loads
 * the configuration, connects a JdbcDbAdapter with the configured settings, wraps it in this
 * class, exports the wrapper and binds it by name. Remote callers then reach every DbAdapter call
 * through this wrapper, which delegates each one. The exception is the connections it hands out,
 * which are exported as remote objects of their own and kept in lent until released. getConnection
 * and releaseConnection are synchronized because they share that map.
 */
package com.belnonex.iflow.dbadapter;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DbOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.Env;
import com.belnonex.iflow.dbadapter.intf.DbAdapter;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.dbadapter.jdbcimpl.JdbcDbAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.HashMap;

/**
 * Entry point of the DB adapter: connects the database of the 'twf.ini' file given as first
 * argument and binds the adapter as rmi://DBAdapterHost:RMIPort/DBAdapterName.
 */
public class DbAdapterBootstrap implements DbAdapter {

	/**
	 * The local adapter that runs every call; this class adds only the remote side.
	 */
	private final DbAdapter dbAdapter;
	/** The connections handed out, by their stub: a caller's release brings back the stub. */
	private final HashMap lent = new HashMap();

	DbAdapterBootstrap(DbAdapter dbAdapter) {
		this.dbAdapter = dbAdapter;
	}

	public static void main(String[] args) {

		DebugLog dLog = new DebugLog("DbAdapterBootstrap");
		if (args.length < 1) {
			System.out.println("Required startup parameter pointing to 'twf.ini' missing.");
			ErrorMessage.shutdown();
		}

		String tmpLogName = null;
		try {
			// Logging first goes to DBAdapter.log beside the ini file, before the configured log
			// file is known: for the argument conf/twf.ini this is the canonical conf directory
			// plus DBAdapter.log.
			tmpLogName = new File(new File(new File(args[0]).getCanonicalPath()).getParent(), "DBAdapter.log").getCanonicalPath();
			dLog.setOutput(tmpLogName, false);
		} catch (IOException io) {
			try {
				dLog.prn(0, 10158, tmpLogName, io);
				// If that path cannot be opened, the log goes to DBAdapter.log in the working
				// directory instead.
				dLog.setOutput("DBAdapter.log", false);
			} catch (IOException ioe) {
				ErrorMessage.errorExit(10158, "DBAdapter.log", ioe);
			}
		}

		try {
			// The ini file is read here, before anything below uses the SystemEnvironment values.
			Env.sysEnv = new SystemEnvironment(args[0]);
			Env.errorMessage = new ErrorMessage();
			DebugLog.LOGActive = SystemEnvironment.vDBAdapterDebug;
			DebugLog.setOutputLevel(SystemEnvironment.vDebugLevel);
			dLog.setOutput(SystemEnvironment.vDBAdapterLogFile, SystemEnvironment.vTWFServerLogFileRecycle);
			dLog.prn(-1, " ");
			dLog.prn(-1, 10140, SystemEnvironment.vTWFDBAdapterName);

			JdbcDbAdapter jdbc = new JdbcDbAdapter();
			// Every argument is "*", so the adapter takes driver, URL and login from the
			// configuration just read.
			jdbc.connect("*", "*", "*", "*");
			DbAdapterBootstrap adapter = new DbAdapterBootstrap(jdbc);
			// Exported on the configured export port, so remote calls arrive at this wrapper
			// rather than at the JDBC adapter.
			UnicastRemoteObject.exportObject(adapter, SystemEnvironment.vRMIExPort);
			try {
				// A failure here, for example when a registry already listens on the port, is only
				// traced; the rebind below then goes to whatever registry answers on that port.
				LocateRegistry.createRegistry(SystemEnvironment.vRMIPort);
			} catch (RemoteException ex) {
				if (DebugLog.TRACE_INF)
					dLog.prn("main: " + ex);
			}
			Naming.rebind("rmi://" + SystemEnvironment.vTWFDBAdapterHost + ":" + SystemEnvironment.vRMIPort + "/"
				+ SystemEnvironment.vTWFDBAdapterName, adapter);

			// The exception object serves only to format the startup message from its six
			// parameters.
			DbOperationFailed sof = new DbOperationFailed(10151);
			sof.setParam(0, "DBAdapter");
			sof.setParam(1, SystemEnvironment.vTWFDBAdapterName);
			sof.setParam(2, SystemEnvironment.vVersion);
			sof.setParam(3, SystemEnvironment.vBuild);
			sof.setParam(4, SystemEnvironment.transportTypes[SystemEnvironment.vTWFTransportType]);
			sof.setParam(5, new Date().toString());
			dLog.prn(-1, sof.getMessage());
		} catch (FileNotFoundException e) {
			ErrorMessage.errorExit(10164, e);
		} catch (IOException io) {
			dLog.prn(0, 10163, SystemEnvironment.vDBAdapterLogFile);
			ErrorMessage.errorExit(10161, io);
		} catch (Exception e) {
			dLog.prn(0, 10162, SystemEnvironment.vTWFDBAdapterName);
			ErrorMessage.errorExit(10161, e);
		}
	}

	public void connect(String driver, String driverUrl, String loginName, String loginPassword)
		throws DbOperationFailed, RemoteException {
		dbAdapter.connect(driver, driverUrl, loginName, loginPassword);
	}

	public void disconnect() throws DbOperationFailed, RemoteException {
		dbAdapter.disconnect();
	}

	/** The connection is exported, so the caller gets its stub. */
	public synchronized DbConnection getConnection() throws DbOperationFailed, RemoteException {
		DbConnection c = dbAdapter.getConnection();
		// The stub is the key because a remote caller hands the stub, not the object, back to
		// releaseConnection.
		lent.put(UnicastRemoteObject.exportObject(c, SystemEnvironment.vRMIExPort), c);
		return c;
	}

	public synchronized void releaseConnection(DbConnection dbConnection) throws DbOperationFailed, RemoteException {
		// A stub not found here leaves c null; nothing is then unexported, and the JDBC adapter
		// ignores the null release.
		DbConnection c = (DbConnection) lent.remove(dbConnection);
		if (c != null)
			UnicastRemoteObject.unexportObject(c, true);
		dbAdapter.releaseConnection(c);
	}

	public void setDebugLevel(int level, String runPath, String adapter) throws RemoteException {
		dbAdapter.setDebugLevel(level, runPath, adapter);
	}
}
