/*
 * Authenticates users against an LDAP directory through JNDI and, on success, opens a directory
 * session and a document session for them, filed under a random client id that later calls
 * present. login checks the user against a cached table of allowed users, binds with the user's
 * own credentials to prove the password, and records the pair of sessions in logonRecord.
 * getDmsSession, getDirSession and logout find the sessions through that id, and logout also
 * destroys them. All state lives in static fields, and the constructor must run first because it
 * creates both tables and resolves the two adapters.
 */
package com.belnonex.iflow.ddframework.jndiimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DdfOperationFailed;
import com.belnonex.iflow.ddframework.UserSessions;
import com.belnonex.iflow.ddframework.intf.DdFramework;
import com.belnonex.iflow.diradapter.intf.DirAdapter;
import com.belnonex.iflow.diradapter.jndiimpl.DomainName;
import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.dmsadapter.intf.DmsAdapter;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;

import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Random;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

public class DdFrameworkImpl implements DdFramework {
    private static DebugLog dLog = new DebugLog ("DdFrameworkImpl");
    /**
     * Maps a Long client id to the UserSessions built at login; an id is live exactly while it is
     * a key here, and every lookup method fails with 10101 when it is absent.
     */
    private static Hashtable logonRecord;
    private static DmsAdapter dmsAdapter;
    private static DirAdapter dirAdapter;
    private static DmsSession dmsSession;
    private static DirSession dirSession;
    private static long dirAdapterClientId = 0;
    // client ids double as session tokens, so they come from a secure source
    private static Random id = new SecureRandom ();

    /**
     * Allowed users keyed by lower-cased user id, with the user's DN as value; while it is empty,
     * login loads it through the new user's directory session, and isAuthenticatedUser picks its
     * search bases by whether it is empty.
     */
    private static Hashtable iFlowUsersTable;

    /**
    * Default constructor.
    */
    public DdFrameworkImpl () throws DdfOperationFailed {
    // Both tables are static, so constructing the framework again replaces them and drops every
    // recorded login.
    logonRecord = new Hashtable ();
    iFlowUsersTable = new Hashtable ();
        try {
        // resolve adapters if possible, when instantiating the framework.
        // if any of them is not available, an exception is thrown and reported.
        dmsAdapter = TransportFactory.resolveDmsAdapter();
        // A DdfOperationFailed from either resolution is wrapped as 10125, logged and rethrown, so
        // the constructor fails unless both adapters resolve.
        dirAdapter = TransportFactory.resolveDirAdapter();
        } catch (DdfOperationFailed e) {
            // the framework implementation was not able to find
        // one of the resources.
            DdfOperationFailed sof = new DdfOperationFailed
                (10125, e);
        dLog.prn (0,"DdFrameworkImpl: " +
                sof);
            throw sof;
        }
    }

    private long generateClientId () {
    long value;
    value = id.nextLong();
    // Negative draws are negated so ids are normally nonnegative and never collide with the -1
    // used by login; a draw of Long.MIN_VALUE stays negative because its negation overflows back
    // to itself.
    if (value < 0)
        value = value * -1;
    return value;
    }

    /**
     * Builds the environment for a simple bind, with the caller's id and password as principal and
     * credentials; for service type 3, if getDomainString returns d, userid u becomes principal
     * u@d.
     */
    private Hashtable getDirContextEnvironment (String userid, String password) {
        Hashtable env = new Hashtable(5, 0.75f);

        //Creation of the environment variable.
        env.put (Context.INITIAL_CONTEXT_FACTORY, PrivEnv.INITCTX);
        env.put (Context.PROVIDER_URL, PrivEnv.MY_SERVICE);
        env.put (Context.SECURITY_AUTHENTICATION, "simple");

        // directory service type 3 binds with a user@domain principal
        if (SystemEnvironment.vTWFDirectoryService == 3)
            {
                userid += "@" + getDomainString(SystemEnvironment.vLDAPDBSuffix);
            }

        env.put (Context.SECURITY_PRINCIPAL, userid);
        env.put (Context.SECURITY_CREDENTIALS, password);
    return env;
    }

    private DirContext getDirContext (Hashtable env,
                      String userid,
                      String password)
    throws  java.rmi.RemoteException, com.belnonex.iflow.common.exceptions.DdfOperationFailed
    {
    if (DebugLog.TRACE_INF)
        dLog.prn ("getDirContext("+userid+",********)");
    try {
        // Creating the InitialDirContext performs the bind, so a wrong password surfaces here as
        // AuthenticationException.
        DirContext ctx = new InitialDirContext (env);

        boolean bool_isAuth = false;
        // For service type 3 a successful bind is not enough: the user must also be found by a
        // search, otherwise the context is closed and NameNotFoundException is raised so the case
        // is reported like an unknown user.
        if(SystemEnvironment.vTWFDirectoryService == 3){
            try {
                bool_isAuth = isAuthenticatedUser(ctx, userid);
            } finally {
                // Closing in finally also covers a search that throws, so no failed path leaves
                // the context open.
                if (bool_isAuth == false)
                    closeDirContext (ctx);
            }
            if(bool_isAuth == false) {
                throw new NameNotFoundException();
            }
        }

        return ctx;
    } catch (NameNotFoundException nnf) {
        // Each failure logs a detailed 10159 with reason, service and search base, but only the
        // 10110 or 10112 exception reaches the caller, so callers cannot tell an unknown user from
        // a wrong password.
        DdfOperationFailed dof = new DdfOperationFailed
        (10159, userid);
        dof.setParam (1, "not found");
        dof.setParam (2, PrivEnv.MY_SERVICE);
        dof.setParam (3, PrivEnv.PEOPLE_SEARCHBASE);
        DdfOperationFailed sof = new DdfOperationFailed
        (10110, userid);
        dLog.prn (0,"getDirContext: " +
            sof + " " + dof.toString());
        throw sof;
    } catch (AuthenticationException ath) {
        DdfOperationFailed dof = new DdfOperationFailed
        (10159, userid);
        dof.setParam (1, "invalid credentials");
        dof.setParam (2, PrivEnv.MY_SERVICE);
        dof.setParam (3, PrivEnv.PEOPLE_SEARCHBASE);
        DdfOperationFailed sof = new DdfOperationFailed
        (10110, userid);
        dLog.prn (0,"getDirContext: " +
            sof + " " + dof.toString());
        throw sof;
    } catch (Exception e) {
        DdfOperationFailed dof = new DdfOperationFailed
        (10159, userid);
        dof.setParam (1, "access failure");
        dof.setParam (2, PrivEnv.MY_SERVICE);
        dof.setParam (3, PrivEnv.PEOPLE_SEARCHBASE);
        DdfOperationFailed sof = new DdfOperationFailed
        (10112, e);
        dLog.prn (0,"getDirContext: " +
            sof + " " + dof.toString());
        throw sof;
    }
    }

    private void closeDirContext (DirContext ctx) {
    try {
        // Close failures are only logged, so callers that open a context merely to test a bind
        // never fail on cleanup.
        ctx.close ();
    } catch (javax.naming.NamingException e) {
        dLog.prn (0,"closeDirContext: " + e);
    }
    }

    private synchronized UserSessions getUserSessions
    (long clientId, String userId, long userToken)
    throws java.rmi.RemoteException, com.belnonex.iflow.common.exceptions.DdfOperationFailed
    {
    try {
        // The client id is also passed as the user token; any exception from either adapter is
        // wrapped as 10109.
        DirSession dirSession = dirAdapter.createDirSession (clientId, userId, userToken);
        DmsSession dmsSession = dmsAdapter.createDmsSession (clientId, userId, userToken);
        UserSessions userSessions = new UserSessions (dmsSession, dirSession, userId);
        return (userSessions);
    } catch (Exception e) {
        DdfOperationFailed sof = new DdfOperationFailed
        (10109, e);
        dLog.prn (0,"getUserSessions: " +
            sof);
        throw sof;
    }
    }

    /**
    * The userid and password are presented and validated against a JNDI LDAP
    * context to the directory service provider.
    */
    public long login (String userid, String password)
    throws  java.rmi.RemoteException, com.belnonex.iflow.common.exceptions.DdfOperationFailed
    {
    long clientId;
    clientId = -1;    // clientId -1 indicates 'valid clientId has not been created'
        if (DebugLog.TRACE_INF)
          dLog.prn ("login("+userid+",********)");
    // Refused before any directory access, since an LDAP simple bind with an empty password counts
    // as an unauthenticated bind and may succeed without checking a credential.
    if (password == null || password.length() == 0) {
        DdfOperationFailed ddof = new DdfOperationFailed (10110, userid);
        ddof.setParam (1, "no password");
        dLog.prn (0,"login: " +
              ddof);
        throw ddof;
    } else {
        clientId = generateClientId ();
        // Draws again until the id is not a key in logonRecord, so two live logins never share an
        // id.
        while (logonRecord.containsKey(new Long (clientId))) {
        clientId = generateClientId ();
        }
    }
        try
        {
            UserSessions userSessions = null;
            // First login with an empty table: sessions are opened for this user before the
            // password is checked, and the allowed-users table is loaded through their directory
            // session.
            if (iFlowUsersTable.isEmpty()) {
            userSessions = getUserSessions (clientId, userid, clientId);
            // load the list of allowed users
            iFlowUsersTable = userSessions.dirSession.getAllowedUsersList ();

            String userDN = null;
            // Lookup uses the lower-cased id, so ids match case-insensitively; an unlisted user
            // has both sessions destroyed before 10110 is thrown.
            if ((userDN = (String) iFlowUsersTable.get(userid.toLowerCase())) == null) {
                if (userSessions != null) {
                    dirAdapter.destroyDirSession (clientId);
                    dmsAdapter.destroyDmsSession (clientId);
                }
                DdfOperationFailed ddof = new DdfOperationFailed (10110, userid);
                dLog.prn (0,"login: " + ddof + PrivEnv.MY_SERVICE + " " + PrivEnv.PEOPLE_SEARCHBASE);
                throw ddof;
            }
            if (SystemEnvironment.vTWFDirectoryService == 3) {
                // Type 3 binds with the plain user id, which getDirContextEnvironment turns into
                // user@domain, rather than with the DN from the table.
                userDN=userid;
            }
            try {
                Hashtable env = getDirContextEnvironment (userDN, password);
                // The context only proves the password and is closed at once; a failed bind
                // destroys the sessions opened above and rethrows.
                closeDirContext (getDirContext (env, userDN, password));
            }catch (com.belnonex.iflow.common.exceptions.DdfOperationFailed ddf) {
                if (userSessions != null) {
                    dirAdapter.destroyDirSession (clientId);
                    dmsAdapter.destroyDmsSession (clientId);
                }
                throw ddf;
            }

            } else {
          String userDN=null;
          // With a loaded table, a listed user is bound first and sessions are opened only after
          // the password is accepted; an unlisted user goes through reLogin, which reloads the
          // table before giving up.
          if ((userDN = (String) iFlowUsersTable.get(userid.toLowerCase())) != null){

             if (SystemEnvironment.vTWFDirectoryService == 3) {
                 userDN=userid;
              }
             Hashtable userEnv = getDirContextEnvironment (userDN, password);
             closeDirContext (getDirContext (userEnv, userDN, password));
             userSessions = getUserSessions (clientId, userid, clientId);
          } else {
            if ((userSessions = reLogin(userid, password, clientId)) == null) {
                DdfOperationFailed ddof = new DdfOperationFailed (10110, userid);
                dLog.prn (0,"login: " + ddof + PrivEnv.MY_SERVICE + " " + PrivEnv.PEOPLE_SEARCHBASE);
                throw ddof;
            }
          }
            }
        // Only a fully successful login is recorded, so the returned id is valid for
        // getDmsSession, getDirSession and logout.
        logonRecord.put (new Long (clientId), userSessions);

        } catch (Exception ex)  {
            // DdfOperationFailed passes through unchanged and anything else is wrapped, so callers
            // see a single exception type.
            if (ex instanceof DdfOperationFailed) {
                throw (DdfOperationFailed)ex;
            }
            throw new DdfOperationFailed(ex);
        }

        // audit record of the login
        DdfOperationFailed ddof = new DdfOperationFailed (18835);
        ddof.setParam (0, userid);
        ddof.setParam (1, (new java.util.Date ()).toString());
    dLog.prn (-1, ddof.getMessage());


    return clientId;
    }

    /**
    * The getDmsSession () method delivers the reference to the
    * DmsSession which is associated with this client.
    */
    public DmsSession getDmsSession (long clientId)
    throws  java.rmi.RemoteException, com.belnonex.iflow.common.exceptions.DdfOperationFailed
    {
    UserSessions userSessions = null;
    if (DebugLog.TRACE_INF)
          dLog.prn ("getDmsSession("+clientId+")");

    Long id = new Long (clientId);
    // An unknown or already logged-out id fails with 10101 carrying the id as text.
    if (logonRecord.containsKey (id)) {
        userSessions = (UserSessions) logonRecord.get (id);
        return userSessions.dmsSession;
    }
    else {
        DdfOperationFailed sof = new DdfOperationFailed
            (10101, Long.toString(clientId));
        dLog.prn (0,"getDmsSession: " + sof);
        throw sof;
    }
    }

    /**
    * The getDirSession () method delivers the reference to the
    * DirSession which is associated with this client.
    */
    public DirSession getDirSession (long clientId)
    throws  java.rmi.RemoteException, com.belnonex.iflow.common.exceptions.DdfOperationFailed
    {
    UserSessions userSessions = null;
    if (DebugLog.TRACE_INF)
          dLog.prn ("getDirSession("+clientId+")");

    Long id = new Long (clientId);
    // Same lookup as getDmsSession, returning the other half of the stored pair.
    if (logonRecord.containsKey (id)) {
        userSessions = (UserSessions) logonRecord.get (id);
        return userSessions.dirSession;
    }
    else {
        DdfOperationFailed sof = new DdfOperationFailed
            (10101, Long.toString(clientId));
        dLog.prn (0,"getDirSession: " + sof);
        throw sof;
    }
    }

    /**
    * logout removes the record stored under the key clientId and destroys
    * the client's DmsSession and DirSession.
    */
    public void logout (long clientId)
    throws  java.rmi.RemoteException, com.belnonex.iflow.common.exceptions.DdfOperationFailed
    {
    if (DebugLog.TRACE_INF)
          dLog.prn ("logout("+clientId+")");
    UserSessions userSessions;
    Long id = new Long (clientId);
    if (logonRecord.containsKey (id)) {
        // The record is removed before the sessions are destroyed, so even when destroying fails
        // with 18832 the id is already invalid.
        userSessions = (UserSessions) logonRecord.remove (id);
        try {
        dmsAdapter.destroyDmsSession (clientId);
        dirAdapter.destroyDirSession (clientId);

        // audit record of the logout
        DdfOperationFailed ddof = new DdfOperationFailed (18836);
        ddof.setParam (0, userSessions.userName);
        ddof.setParam (1, (new java.util.Date ()).toString());
    dLog.prn (-1, ddof.getMessage());
        userSessions = null;
        } catch (Exception e) {
        DdfOperationFailed sof = new DdfOperationFailed (18832, e);
                dLog.prn (0,"logout: " + sof);
        throw sof;
        }
    } else {
        DdfOperationFailed sof = new DdfOperationFailed
            (10101, Long.toString(clientId));
        dLog.prn (0,"logout: " + sof);
        throw sof;
    }
    }

    /**
    * isAuthenticatedUser checks whether the user is found below one of the search bases.
    */
    private boolean isAuthenticatedUser (DirContext ctx, String userid)
    throws javax.naming.NamingException
    {
        if (DebugLog.TRACE_INF)
          dLog.prn ("isAuthenticatedUser("+userid+")");

        boolean bool = false;
    SearchControls constraints = new SearchControls ();
    constraints.setSearchScope (SearchControls.SUBTREE_SCOPE);

    // the user id is passed as a filter argument so that it gets escaped
    String MY_FILTER = "sAMAccountName={0}";
        NamingEnumeration results = null;

        String[] pList = null;
        // A loaded table limits the search to the single base vLDAPDBSuffix; an empty one tries
        // each base in PEOPLE_SEARCHBASE_LIST in turn.
        if(iFlowUsersTable != null && !iFlowUsersTable.isEmpty()){
            pList = new String[1];
                    pList[0] = SystemEnvironment.vLDAPDBSuffix;
        } else {
            pList = PrivEnv.PEOPLE_SEARCHBASE_LIST;
        }

        for (int i=0; i<pList.length; i++) {
            // Returns true at the first base with any match; no attribute of the entry is read.
            results = ctx.search(pList[i], MY_FILTER, new Object[] {userid}, constraints);
            if (results != null &&  results.hasMore ()) {
                return true;
            }
        }
        // bool stays false, so reaching here means no base matched.
        return bool;
    }

    public  String  getDomainString (String   input)
    {
        return new DomainName ().getDomainString (input);
    }

    public void resetUsersList(long clientId) throws java.rmi.RemoteException, DdfOperationFailed {
    if (DebugLog.TRACE_INF)
          dLog.prn ("resetUsersList("+clientId+")");
        try {

      // Requires a logged-in id, since getDirSession throws 10101 otherwise; any failure is
      // wrapped as a DdfOperationFailed.
      DirSession dirSession = getDirSession(clientId);
      dirSession.resetUsersList ();
      iFlowUsersTable.clear();
      // Reloading the shared table changes what every later login of any user checks against.
      iFlowUsersTable = dirSession.getAllowedUsersList ();

        } catch (Exception ex)  {
      throw new DdfOperationFailed(ex);
    }

    }

    /**
     * Handles a user missing from the cached table: it opens only a directory session, reloads the
     * table, and opens the document session only after the user is found and the bind succeeds.
     */
    private UserSessions reLogin (String userid, String password, long clientId) throws java.rmi.RemoteException, com.belnonex.iflow.common.exceptions.DdfOperationFailed {
        if (DebugLog.TRACE_INF)
          dLog.prn ("reLogin("+userid+")");

        UserSessions userSessions = null;
        DirSession dirSession = null;
        try {
            dirSession = dirAdapter.createDirSession (clientId, userid, clientId);
        } catch (Exception e) {
            DdfOperationFailed ddof = new DdfOperationFailed (10109, e);
            throw ddof;
        }
        try {
          iFlowUsersTable = dirSession.getAllowedUsersList ();
      boolean cacheRefreshDone = false;
      boolean userFoundInCache = false;
      // Trace: a first pass that misses resets the list, reloads it and sets cacheRefreshDone,
      // which repeats the loop; the second pass either binds and breaks or sees cacheRefreshDone
      // and breaks, so there are at most two passes.
      do {

        String userDN = null;
        if (!iFlowUsersTable.isEmpty() && (userDN = (String) iFlowUsersTable.get(userid.toLowerCase())) != null){
          if (SystemEnvironment.vTWFDirectoryService == 3) {
              userDN=userid;
          }
          Hashtable userEnv = getDirContextEnvironment (userDN, password);
          closeDirContext (getDirContext (userEnv, userDN, password));
          userFoundInCache = true;
          break;
        } else {
          if (cacheRefreshDone)
             break;
          dirSession.resetUsersList ();
          iFlowUsersTable = dirSession.getAllowedUsersList ();
          cacheRefreshDone = true;
        }
      } while (cacheRefreshDone == true);

      // A user still absent after the refresh has the directory session destroyed and gets null,
      // which login turns into 10110.
      if (!userFoundInCache) {
        try {
          dirAdapter.destroyDirSession (clientId);
        } catch (Exception ex)  {
          throw new DdfOperationFailed(ex);
        }
                return null;
          }

      //  login on dmsSession
          try {
            DmsSession dmsSession = dmsAdapter.createDmsSession (clientId, userid, clientId);
            userSessions = new UserSessions (dmsSession, dirSession, userid);
          } catch (Exception e) {
            DdfOperationFailed ddof = new DdfOperationFailed (10109, e);
              dLog.prn (0,"reLogin: " + ddof + PrivEnv.MY_SERVICE + " " + PrivEnv.PEOPLE_SEARCHBASE);
              throw ddof;
          }

        } catch (Exception ex)  {
            // Any failure, including a failed bind, destroys the directory session; an error while
            // destroying is only logged, so the original exception is the one thrown.
            try {
                dirAdapter.destroyDirSession (clientId);
            } catch (Exception de) {
                dLog.prn (0,"reLogin: " + de);
            }
            if (ex instanceof DdfOperationFailed) {
                throw (DdfOperationFailed)ex;
            }
            throw new DdfOperationFailed(ex);
        }

        return userSessions;
  }

    /**
    * Sets the debug level of the dmsAdapter, the dirAdapter and/or the framework,
    * as selected by serverName (empty selects all of them).
    */
    public void setDebugLevel (int debugLevel, String iFlowName, String serverName)
    throws java.rmi.RemoteException
    {
    // An empty serverName selects all three targets, otherwise it is matched case-insensitively
    // and a name matching none changes nothing; a null serverName throws NullPointerException
    // here.
    if (serverName.length() == 0 || serverName.equalsIgnoreCase ("dmsAdapter"))
        dmsAdapter.setDebugLevel (debugLevel, iFlowName, serverName);
    if (serverName.length() == 0 || serverName.equalsIgnoreCase ("dirAdapter"))
        dirAdapter.setDebugLevel (debugLevel, iFlowName, serverName);
    if (serverName.length() == 0 || serverName.equalsIgnoreCase ("ddFrameworkAdapter")) {
        DebugLog.setDebugLevel (debugLevel, iFlowName, serverName);
        dLog.prn (-1,"setDebugLevel: " +
            debugLevel + " " + iFlowName + " " + serverName);
    }
    }
}
