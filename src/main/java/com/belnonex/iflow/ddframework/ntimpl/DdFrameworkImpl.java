/*
 * Authenticates users through a native logon routine loaded as a JNI library and, on success,
 * opens a DMS session and a directory session for the user, keeping the pair in a shared table
 * under a random client id. login fills the table, getDmsSession and getDirSession look entries up
 * by that id, and logout removes the entry and asks both adapters to destroy their sessions for
 * it. All state is static, so every instance shares the table and both adapters. The static
 * initializer must load the library before the constructor can succeed, and the constructor must
 * succeed before any other call.
 */
package com.belnonex.iflow.ddframework.ntimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.DdfOperationFailed;
import com.belnonex.iflow.ddframework.UserSessions;
import com.belnonex.iflow.ddframework.intf.DdFramework;
import com.belnonex.iflow.diradapter.intf.DirAdapter;
import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.dmsadapter.intf.DmsAdapter;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;

import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

public class DdFrameworkImpl implements DdFramework {
	private static DebugLog dLog = new DebugLog("DdFrameworkImpl");

	/**
	 * Records currently logged on users
	 */
	private static Hashtable logonRecord;

	/**
	 * Reference to DMS adapter interface
	 */ 
	private static DmsAdapter dmsAdapter;
	/**
	 * Reference to Directory Adapter interface
	 */ 
	private static DirAdapter dirAdapter ;
	private static long dirAdapterClientId = 0;
	
	// Flag returned by isReady()
	public static boolean ntDDFAdapterReady = false;

	/**
	 * @cpy.meta name Default Constructor
	 * @cpy.meta abstract Creates an instance of DdFrameworkImpl and resolves the DMS and Directory adapters.  
	 */
	public DdFrameworkImpl() throws DdfOperationFailed {

		// JNI_LOADED is set by the static block during class initialization, which always runs
		// before any constructor; if loading failed, no instance can be created.
		if(!JNI_LOADED) {
			DdfOperationFailed sof = new DdfOperationFailed(10125, "Unable to load IflowNTJNILib");
			dLog.prn (0, "<constructor>: " + sof);
			throw sof;
		}
		
		logonRecord = new Hashtable();
		try {
			// Both adapters must resolve; any failure is wrapped under code 10125, the same code
			// used when the native library is missing.
			dmsAdapter = TransportFactory.resolveDmsAdapter();
			dirAdapter = TransportFactory.resolveDirAdapter();
		} catch (Exception e) {
			DdfOperationFailed sof = new DdfOperationFailed(10125, e);
			dLog.prn (0 , "<constructor>: " + sof);
			throw sof;
		}
	}

	// Source of random client ids
	private static Random id = new SecureRandom();
	/**
	 * Draws from a SecureRandom and flips the sign of negative values, e.g. -42 becomes 42; login
	 * retries if the result is already a key in logonRecord.
	 */
	private long generateClientId() {
		long i = id.nextLong();
		if (i < 0) i *= -1;
		return i;
	}
	
	/**
	 * Opens the DMS session first, then the directory session, both for the same clientId; any
	 * exception from either adapter or from UserSessions is rethrown as code 10109.
	 */
	private synchronized UserSessions getUserSessions(long clientId, String userId) throws RemoteException, DdfOperationFailed {
		DmsSession dmsSession = null;
		DirSession dirSession = null;
		UserSessions userSessions = null;
		try {
			dmsSession = dmsAdapter.createDmsSession(clientId, userId, clientId);
			dirSession = dirAdapter.createDirSession(clientId, userId, clientId);
			userSessions = new UserSessions(dmsSession, dirSession, userId);
		}
		catch (Exception e) {
			DdfOperationFailed sof = new DdfOperationFailed(10109, e);
			dLog.prn (0 , "getUserSessions: " + sof);
			throw sof;
		}		
		return userSessions;
	}
	
	/**
     * @cpy.meta name login
	 * @cpy.meta abstract Logs the specified user on through the native NT logon and
	 *                    returns a new unique client id. DMS and Directory sessions are
	 *                    created for the user and stored under this id.
	 * @cpy.meta paraminfo  userid Name of the user to be logged on 
	 * @cpy.meta paraminfo  password Password of the user to be logged on
	 * @cpy.meta return Unique ID to be specified in subsequent calls 
	 * @cpy.meta throws DdfOperationFailed If the password is not provided, the logon fails
	 *                  or the user sessions cannot be created
	 */		
	public long login(String userid, String password) throws RemoteException, DdfOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn ("login(" + userid + ",********)");
		
		long clientId = -1;


		// A null or empty password is rejected before the native call, so ntLogin never receives
		// one; the error carries the userid and "no password" as params 0 and 1.
		if ((password == null) || (password.length() == 0)) 
		{
			DdfOperationFailed sof = new DdfOperationFailed(10110);
			sof.setParam(0, userid); 
			sof.setParam(1, "no password");
			dLog.prn (0 , "login: " + sof);
			throw sof;
		}		

		// Zero means the native logon succeeded; any other value is the error code it reported.
		int error= ntLogin(userid, password);
		
        // if(error==0) the login has been successful
		if(error != 0) {			
			DdfOperationFailed sofOrig = new DdfOperationFailed(10110, userid);
			// sof and sofOrig are the same object, so the setParam calls below change the
			// exception thrown at the end; e.g. ERROR_LOGON_FAILURE puts the text of code 10157
			// into param 1, while an unlisted code leaves only the userid.
			DdfOperationFailed sof = sofOrig;
			dLog.prn(0, 10154, Integer.toString(error));
			if(error==ERROR_PRIVILEGE_NOT_HELD) {
				// Names the account running this JVM, taken from the user.name system property.
				DdfOperationFailed sof1 = new DdfOperationFailed(10155, System.getProperty("user.name")); 
				sof.setParam(1, sof1.toString());
			}
			if(error==ERROR_LOGON_TYPE_NOT_GRANTED) {
				DdfOperationFailed sof1 = new DdfOperationFailed(10156); 
				sof.setParam(1, sof1.toString());
			}
			if(error==ERROR_LOGON_FAILURE) {
				DdfOperationFailed sof1 = new DdfOperationFailed(10157); 
				sof.setParam(1, sof1.toString());
			}
				
			dLog.prn (0 , "login: " + sof);
			throw sofOrig;
		}

		// generate a client id that is not in use yet
		clientId = generateClientId();
		// Ids must be unique among logged-on clients because they key the table and are handed to
		// both adapters.
		while (logonRecord.containsKey(new Long(clientId))) {
			clientId = generateClientId();
		}

		// create UserSessions instance and store it
		UserSessions userSessions = getUserSessions(clientId, userid);
		logonRecord.put(new Long(clientId), userSessions);
		// Code 18835 serves only as a message template here: params 0 and 1 carry the user and the
		// time, and the text is logged at level -1, not thrown.
		DdfOperationFailed ddof = new DdfOperationFailed(18835);
		ddof.setParam(0, userid);
		ddof.setParam(1, new Date().toString());
		dLog.prn (-1 , ddof.getMessage());
		return clientId;

	}

	/**
     * @cpy.meta name getDmsSession
	 * @cpy.meta abstract Returns the DmsSession stored for the given client id.
	 * @cpy.meta paraminfo  clientId  User ID for the session
	 * @cpy.meta return User Session Instance for the DMSServer
	 * @cpy.meta throws DdfOperationFailed If the client id is not logged on. 
	 */
	public DmsSession getDmsSession(long clientId) throws RemoteException, DdfOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn ("getDmsSession(" + clientId + ")");

		UserSessions userSessions = null;

		Long id = new Long(clientId);
		// Unknown ids, including ones already logged out, raise code 10101 with the id in its
		// message.
		if (logonRecord.containsKey(id)) {
				userSessions = (UserSessions) logonRecord.get(id);
				return userSessions.dmsSession;
		}
		DdfOperationFailed sof = new DdfOperationFailed(10101, "user with id : " + clientId);
		dLog.prn (0 , "getDmsSession: " + sof);
		throw sof;		
	}

	/**
     * @cpy.meta name getDirSession
	 * @cpy.meta abstract Returns the DirSession stored for the given client id.
	 * @cpy.meta paraminfo  clientId  User ID for the session
	 * @cpy.meta return User Session Instance for the DirServer
	 * @cpy.meta throws DdfOperationFailed If the client id is not logged on. 
	 */
	public DirSession getDirSession(long clientId) throws RemoteException, DdfOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn ("getDirSession(" + clientId + ")");

		UserSessions userSessions = null;

		Long id = new Long(clientId);
		if (logonRecord.containsKey(id)) {
				userSessions = (UserSessions) logonRecord.get(id);
				return userSessions.dirSession;
		}
		
		DdfOperationFailed sof = new DdfOperationFailed(10101, "user with id : " + clientId);
		dLog.prn (0 , "getDirSession: " + sof);
		throw sof;
	}

	/**
     * @cpy.meta name logout
	 * @cpy.meta abstract Logs the user out and removes from user registry.
	 * @cpy.meta paraminfo  clientId  User ID for the session
	 * @cpy.meta throws DdfOperationFailed If the client id is not logged on or its
	 *                  sessions cannot be destroyed. 
	 */
	public void logout(long clientId) throws RemoteException, DdfOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn ("logout(" + clientId + ")");

		UserSessions userSessions = null;

		Long id = new Long(clientId);
		if (logonRecord.containsKey(id)) {
			// The entry is removed before the adapters destroy the sessions, so if destruction
			// fails with code 18832 the id is already gone and a second logout with it fails with
			// 10101.
			userSessions = (UserSessions) logonRecord.remove(id);
			try {
				dmsAdapter.destroyDmsSession(clientId);
				dirAdapter.destroyDirSession(clientId);
				DdfOperationFailed ddof = new DdfOperationFailed(18836);
				ddof.setParam(0, userSessions.userName);
				ddof.setParam(1, new Date().toString());
				dLog.prn (-1 , ddof.getMessage());
			} catch (Exception e) {
				DdfOperationFailed sof = new DdfOperationFailed(18832, e);
				dLog.prn (0 , "logout: " + sof);
				throw sof;
			}
			userSessions = null;
			return;
		}
		DdfOperationFailed sof = new DdfOperationFailed(10101, "user with id : " + clientId);
		dLog.prn (0 , "logout: " + sof);
		throw sof;
	}

	/** 
     * @cpy.meta name isReady
	 * @cpy.meta abstract Returns true if the NT adapter is ready
	 */
	public boolean isReady() throws RemoteException, DdfOperationFailed {
		return ntDDFAdapterReady;
	}

	/**
	 * Accepts any id and does nothing beyond an optional trace line.
	 */
	public void resetUsersList(long clientId) throws RemoteException, DdfOperationFailed {
		if (DebugLog.TRACE_INF)
			dLog.prn ("resetUsersList()-- Not Supported for NT Directory Adapter");
	}
	
	/**
	 * adapter picks the target case-insensitively: "dmsAdapter", "dirAdapter" or
	 * "ddFrameworkAdapter" update one each, the empty string updates all three, and any other name
	 * updates none; it must be non-null because length() is called on it first.
	 */
	public void setDebugLevel(int logLevel, String traceTitle, String adapter) throws RemoteException {
		// an empty adapter name sets the level of all adapters
		if(adapter.length()==0 || adapter.equalsIgnoreCase("dmsAdapter"))  
		  dmsAdapter.setDebugLevel(logLevel,traceTitle,adapter);

		if(adapter.length()==0 || adapter.equalsIgnoreCase("dirAdapter"))  
		  dirAdapter.setDebugLevel(logLevel,traceTitle,adapter);
		
		if(adapter.length()==0 || adapter.equalsIgnoreCase("ddFrameworkAdapter")){
		  // set debug level of DdFramework
		  DebugLog.setDebugLevel(logLevel,traceTitle,adapter);
		  dLog.prn(-1,"setDebugLevel: "+logLevel+" "+traceTitle+" "+adapter);
		}
	}
	
	/**
	 * Implemented in IflowNTJNILib; login treats a return of 0 as success.
	 */
	private native int ntLogin(String userid, String password);

	static {
        // load the native logon library once per class
        try {
            // An UnsatisfiedLinkError is only logged, which leaves JNI_LOADED false so the
            // constructor refuses to create instances.
            System.loadLibrary("IflowNTJNILib");
            JNI_LOADED = true;
        } catch (UnsatisfiedLinkError ule) {
        	dLog.prn (0 , 10125, ule);            
        }
	}
	/**
	 * Declared after the static block but without an initializer, so the true assigned there is
	 * kept; static initializers run in textual order, so adding "= false" here would overwrite it.
	 */
	private static boolean JNI_LOADED;
	private static final int ERROR_PRIVILEGE_NOT_HELD=1314;
	private static final int ERROR_LOGON_TYPE_NOT_GRANTED=1385;
	private static final int ERROR_LOGON_FAILURE=1326;
}
