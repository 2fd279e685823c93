/*
 * Starts the directory adapter and manages per-client directory sessions over RMI.
 * createDirAdapter exports a DirAdapterImpl, picks or creates the RMI registry, and binds to LDAP
 * with Env's principal and password, retrying for about five minutes. Only after a successful bind
 * does it publish the adapter name. It then checks the required user attributes and finally sets
 * dirAdapterReady. createDirSession builds the configured DirSession class by reflection, exports
 * it and records it by client id in dirSessionIds; destroyDirSession removes and unexports that
 * entry.
 */
package com.belnonex.iflow.diradapter.jndiimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DirOperationFailed;
import com.belnonex.iflow.diradapter.intf.DirSession;

import java.lang.reflect.Constructor;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

public class TransportFactory {

  private static SystemEnvironment  sysEnv;
  /**
   * Maps a Long client id to its exported DirSession, shared by createDirSession and
   * destroyDirSession.
   */
  private static Hashtable dirSessionIds = new Hashtable();
  private static DebugLog dLog  = new DebugLog("TransportFactory");
  /**
   * Loaded on the first createDirSession call and reused for later sessions.
   */
  private static Class dirImplClass  = null;

  // Initialise TransportFactory, & starts listening on its port for incoming connections
  public static void createDirAdapter() throws DirOperationFailed {
    try {
      String registryHost;
      String dirAdapterRmiName;
      DirAdapterImpl dirAdapterImpl;
      InitialDirContext ctx;
      DirOperationFailed  sof;

      // Create remote object and publish it once authentication has succeeded
      dirAdapterImpl = new DirAdapterImpl();
      UnicastRemoteObject.exportObject(dirAdapterImpl, SystemEnvironment.vRMIExPort);
      registryHost = SystemEnvironment.vTWFServerHostName;

      // When the adapter runs on a different host from the server, it tries a local registry on
      // vRMIPort and publishes there on success; if creation fails, for instance because a
      // registry already holds the port, the server host is kept.
      if ( ! SystemEnvironment.vTWFDDAdapterHost.equals(registryHost ) ) {
        // Need to localise registry
        try{
          LocateRegistry.createRegistry(SystemEnvironment.vRMIPort);
          registryHost = SystemEnvironment.vTWFDDAdapterHost;
        }
        catch ( RemoteException ex) {
          if (DebugLog.TRACE_INF)
            dLog.prn("createDirAdapter: " + ex);
          // Not a problem if it fails to create the registry.
        }
      }

      dirAdapterRmiName = "rmi://" +  registryHost + ":" + SystemEnvironment.vRMIPort + "/" + SystemEnvironment.vDIRAdapterName;

      // An empty password fails with 10123 before any LDAP attempt; a null one fails in the outer
      // catch, also as 10123.
      if(sysEnv.vLDAPAccessUserPassword.length()<1) {
        sof = new DirOperationFailed(10123, "DIRAdapter initialization failed.");
        dLog.prn(0,"createDirAdapter: " + sof);
        throw sof;
      }

      // Loop to try and access ldap for 5 min
      boolean retry = true;
      // Counts milliseconds: each failed attempt subtracts 10000 and sleeps 10 seconds, so the
      // thirtieth failure brings it to 0 and throws 10112.
      int waitSecs = 300000;
      while (retry & (waitSecs>0) ) {
        Hashtable env = new Hashtable(5, 0.75f);
        env.put(Context.INITIAL_CONTEXT_FACTORY, Env.INITCTX);
        env.put(Context.PROVIDER_URL,            Env.MY_SERVICE);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL,      Env.MGR_DN );
        env.put(Context.SECURITY_CREDENTIALS, sysEnv.vLDAPAccessUserPassword);

       // A failure in the LDAP bind or in Naming.rebind lands in the generic catch and is retried.
       try {
 	  // Authenticate against the directory to check access.
	   ctx = new InitialDirContext(env);
           // Register with RMI
           Naming.rebind(dirAdapterRmiName, dirAdapterImpl);
           retry=false;
        }
	catch (javax.naming.NameNotFoundException nnf) {
          // The bind name was not found, so there is no retry; this and AuthenticationException
          // are caught before Exception so they fail at once.
          retry = false;
          dLog.prn(0, "i-Flow LDAPAccessUserID/LDAPAccessUserPassword " + Env.MGR_DN + "/********" + " not found in " + Env.MY_SERVICE + " " + Env.MGR_DN);
          throw new DirOperationFailed(10110, Env.MGR_DN);
        }
	catch (javax.naming.AuthenticationException ath) {
          retry = false;
          dLog.prn(0, "i-Flow LDAPAccessUserID/LDAPAccessUserPassword " + Env.MGR_DN + "/********" + " has invalid credentials - " + Env.MY_SERVICE + " " + Env.MGR_DN);
          throw new DirOperationFailed(10105, Env.MGR_DN);
        }
	catch (Exception e) {
          if (DebugLog.TRACE_INF)
            dLog.prn("createDirAdapter: " + e);
          if (waitSecs>0) {
           waitSecs -= 10000;
           //Sleep for 10 sec if connection fail.
           if (waitSecs==280000) {
            // Reported once, on the second consecutive failure, when 280000 remains.
            dLog.prn(1,10137,"LDAP");
           }
           try {
             Thread.sleep(10000);
	   } catch (InterruptedException ie) {
             if (DebugLog.TRACE_INF)
               dLog.prn("createDirAdapter: " + ie);
           }
          }
          if (waitSecs<=0) {
            dLog.prn(0, "i-Flow LDAPAccessUserID/LDAPAccessUserPassword " + Env.MGR_DN + "/********" + " unable to access " + Env.MY_SERVICE + " " + Env.MGR_DN);
            throw new DirOperationFailed(10112, Env.MGR_DN);
          }
        }
      }
      // RequiredUserAttribute must list uid, email and iflownotification, compared ignoring case.
      // Tokens are not trimmed, so " email" does not match, and each matching token adds one.
      StringTokenizer toks = new StringTokenizer(SystemEnvironment.vRequiredUserAttribute,",");
      String token;
      int countReqd=0;
      while (toks.hasMoreTokens() ) {
        token = toks.nextToken();
        if( token.equalsIgnoreCase(Env.UPROF_UID) )  countReqd++;
        if( token.equalsIgnoreCase("email") )  countReqd++;
        if( token.equalsIgnoreCase("iflownotification") )  countReqd++;
      }
      if(countReqd<3) {
        dLog.prn(0, 10149, "'RequiredUserAttribute=" + SystemEnvironment.vRequiredUserAttribute + "'");
        // The count found is passed as the error detail.
        throw new DirOperationFailed(10123, ""+countReqd);
      }
      // Log started message
      dLog.prn(-1, 10141, "" + SystemEnvironment.vRMIPort);

      // Startup message parameters: provider URL, bind DN, and the directory kind chosen from
      // vTWFDirectoryService.
      sof = new DirOperationFailed(10142);
      sof.setParam(0, Env.MY_SERVICE);
      sof.setParam(1, Env.MGR_DN);
      if(sysEnv.vTWFDirectoryService == 3)
        sof.setParam(2, "Microsoft Active Directory");
      else
        sof.setParam(2, "LDAP");
      dLog.prn(-1,sof);

      // Provide go-ahead for creation of directory sessions
      dirAdapterImpl.dirAdapterReady = true;
    }
    catch (Exception e) {
      // DirOperationFailed passes through unchanged; any other exception is wrapped as 10123.
      if (e instanceof DirOperationFailed)
        throw (DirOperationFailed)e;

      DirOperationFailed  sof = new DirOperationFailed(10123, e.toString());
      dLog.prn(0,"createDirAdapter: " + sof);
      throw sof;
    }
  }

  // creates a DirSession for an individual client on request
  public static DirSession createDirSession(long clientId, String userid, long userToken) throws DirOperationFailed {
  DirSession dirSessionIntf = null;

    try {
      if(dirImplClass == null)
          dirImplClass = Class.forName(sysEnv.vDirectoryImplClass);

      // The configured class must have a public constructor (long, String, long) taking clientId,
      // userid and userToken, and must implement DirSession; otherwise the reflective call or the
      // cast throws, and that is reported as 10112.
      Class classConstArgs[]   = {long.class, String.class, long.class};
      Constructor dirImplConst = dirImplClass.getConstructor(classConstArgs);
      Object  initAgrs[]       = {new Long(clientId), new String(userid), new Long(userToken)};
      dirSessionIntf = (DirSession)dirImplConst.newInstance(initAgrs);
      if(dirSessionIntf == null) {
        DirOperationFailed  sof = new DirOperationFailed(10112, "Could not activate Directory Session ");
        dLog.prn(0,"createDirSession: " + sof);
        throw sof;
      }

      //
      //Either call UnicastRemoteObject.exportObject(...)...OR
      //call UnicastRemoteObject() super class constructor (ie Directory Class)
      //in which case need to override RemoteObject.hashCode() and RemoteObject.equals(...)
      //

      UnicastRemoteObject.exportObject(dirSessionIntf, SystemEnvironment.vRMIExPort);

      // A second session for the same clientId replaces the first entry in the table.
      dirSessionIds.put(new Long(clientId), dirSessionIntf);
    }
    catch(Exception e) {
      DirOperationFailed  sof =  new DirOperationFailed(10112, e.toString());
      dLog.prn(0,"createDirSession: " + sof );
      throw sof;
    }
    return dirSessionIntf;
  }

  /**
   * Unexports the session forcibly, even if calls are still in progress; any failure during
   * removal or unexport is reported as 18820.
   */
  public static void destroyDirSession(long clientId) throws DirOperationFailed {
  Long id = new Long(clientId);

    try {
      DirSession dirSessionIntf = (DirSession)(dirSessionIds.remove(id));
      UnicastRemoteObject.unexportObject(dirSessionIntf, true);
      dirSessionIntf = null;
    }
    catch(Exception e) {
      DirOperationFailed  sof =  new DirOperationFailed(18820, e.toString());
      dLog.prn(0,"destroyDirSession: " + sof);
      throw sof;
    }
  }

  public static void run(){
  }
}
