/*
 * Builds the server's shared services when constructed, then handles remote clients. It checks
 * each client's version signature and credentials, creates user agents through TransportFactory,
 * records them in the authenticator by client id, and removes them again on logout. The
 * constructor fills the shared ServerEnvServices object in a fixed order: database connection,
 * directory session, id factory, enum mappings, then the lifecycle, flow, timer, notification,
 * global notification, action agent, trigger and optional file listener services. Every later
 * call, such as login, sendPulse or registerNtfxAdapter, only reads those stored services, so
 * construction must finish before any of them runs. It also registers notification observers and
 * exposes a few server options and debug-level controls.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DdfOperationFailed;
import com.belnonex.iflow.common.exceptions.DirOperationFailed;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.intf.DbAdapter;
import com.belnonex.iflow.ddframework.intf.DdFramework;
import com.belnonex.iflow.filelistener.FileListener;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.impl.TransportFactory;
import com.belnonex.iflow.server.impl.actionagent.AgentManager;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.globalnotification.GNAgent;
import com.belnonex.iflow.server.impl.jsextension.JSProcessInstanceObject;
import com.belnonex.iflow.server.impl.jsextension.JSProcessInstantiatorObject;
import com.belnonex.iflow.server.impl.jsextension.JSProcessLocatorObject;
import com.belnonex.iflow.server.impl.memorymgmt.LifeCycleController;
import com.belnonex.iflow.server.impl.metamodel.TWFEvent;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationEngine;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo;
import com.belnonex.iflow.server.impl.timerfactoryimpl.TimerEngine;
import com.belnonex.iflow.server.impl.wfengine.FlowEngine;
import com.belnonex.iflow.server.intf.AdminUserAgent;
import com.belnonex.iflow.server.intf.ConnectorUserAgent;
import com.belnonex.iflow.server.intf.NotificationPushObserver;
import com.belnonex.iflow.server.intf.Server;
import com.belnonex.iflow.server.intf.UserAgent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

/**
 * Server is implemented in this class. ServerImpl creates the major components of
 * TeamWorks server which are common and stateless in the server. These objects
 * are stored in <code>ServerEnvServices</code> class and all threads(including RMI threads)
 * can access them. ServerImpl also implements the major functionalities available in
 * CW Server interface. <code>UserAgents</code> are created/deleted here and transported
 * to CW applications.
 */

public class ServerImpl implements Server {

    /**
     * Shared service holder filled by the constructor and read by every method; the same object is
     * also placed in the static fields of the three JS extension classes.
     */
    public ServerEnvServices	svcs;

    /**
     * Used here only for the file listener configuration path; the other settings are read from
     * SystemEnvironment's static fields.
     */
    public SystemEnvironment	sysEnv;

    private DebugLog			dLog;

    /**
     * Name of the client last looked up by sendPulse or a logout call; it only labels log messages
     * and is overwritten on each such call.
     */
    private String userName=null;

    /**
     * Constructor for ServerImpl.
     * Add all possible services which are stateless in this class and
     * objects which are thread safe can be accessed by all threads.
     * @param sysEnv System Environment
     * @param svcs ServerEnvServices object
     * @param serverName Server name
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public ServerImpl(SystemEnvironment sysEnv, ServerEnvServices svcs, String serverName) throws ServerOperationFailed {
        dLog = new DebugLog("ServerImpl");
        this.svcs = svcs;
        this.sysEnv = sysEnv;

        // set ServerEnvSrervices object for sharing information between classes
        JSProcessInstantiatorObject.svcs = svcs;
        JSProcessLocatorObject.svcs = svcs;
        JSProcessInstanceObject.svcs = svcs;

        // connect to database
        try {
            // disconnect current connection if exists
            ServerEnvServices.dbAdapter.disconnect();
            // Disconnect is called first so that connect starts from no open connection on the
            // static adapter. A failure in either call is logged, wrapped and rethrown, so no
            // other service is started.
            ServerEnvServices.dbAdapter.connect("*", "*", "*", "*");
        } catch (Exception e) {
            ServerOperationFailed sof = new ServerOperationFailed(14700, e);
            dLog.prn(0, "ServerImpl: " + sof.getMessage());
            throw sof;
        }

        // get the directory session for the server's ddframework client
        try {
            // adminLogin and connectorLogin later read the admin role's user list through this
            // directory session; failing to get it aborts construction.
            svcs.dirSession = svcs.ddFramework.getDirSession(svcs.ddFrameworkClientId);
        } catch (Exception e) {
            ServerOperationFailed sof = new ServerOperationFailed(10121, e);
            dLog.prn(0, "ServerImpl: " + sof.getMessage());
            throw sof;
        }

        // create ObjectIDFactory class
        svcs.dbObjectIDFactory = new ObjectIDFactory(svcs);

        //init the mappings in the Enum mgr
        IdlEnumToDBFieldName.loadEnumToFieldNameMappings(svcs);

        // Server environment variables to be shared across threads
        svcs.em = new ErrorMessage();

        // create and initialize services
        svcs.lc = new LifeCycleController(svcs);
        // Each service is created and then started at once, in this order. Services built later
        // receive svcs, which by then already holds the database link, directory session, id
        // factory, error messages and every earlier service.
        svcs.lc.startMemoryMonitor();

        // The authenticator is the registry of logged-in clients: the login methods add agents to
        // it, and the lookups, sendPulse and the logout methods query or remove them by client id.
        svcs.au = new Authenticator(svcs);

        svcs.fe = new FlowEngine(svcs);
        // The flow engine is started here because loadUnhandledEvents, the last constructor step,
        // posts an event to it.
        svcs.fe.start();

        svcs.te = new TimerEngine(svcs);
        svcs.te.startTimerThread();

        svcs.ne = new NotificationEngine(svcs);
        svcs.ne.start();

        // The notification agent wraps the engine started just above; the register and unregister
        // methods below go through this agent, not through the engine.
        svcs.nm = TransportFactory.createNotificationAgent(svcs.ne);

        // initialise the Global Notification agent
        svcs.gna = new GNAgent(svcs);
        svcs.gna.startGNDispatcherThreads();

        // initialise the Action Agent
        try {
            AgentManager agentMgr = new AgentManager(svcs);
            // The manager is stored in svcs before its listener starts. A failure in either step
            // is logged and rethrown as ServerOperationFailed with the same code used for the
            // directory session failure.
            svcs.agentMngr=agentMgr;
            agentMgr.startWIListener();
        }
        catch (Exception e) {
            dLog.prn(0, "ServerImpl: " + e);
            throw new ServerOperationFailed(10121, (Exception)e);
        }

        // initialize trigger listeners
        try {
            // The trigger handler must exist before the file listener block, which passes it to
            // listenToFiles.
            svcs.trgrHandler = new TriggerHandler(svcs);
        }
        catch (Exception e) {
            dLog.prn(0,"ServerImpl: " + e);
            dLog.prn(e);
            throw new ServerOperationFailed(10121, (Exception)e);
        }

        // The file listener is set up only when a configuration path is given, neither null nor
        // empty; otherwise svcs.fileListener is never assigned here.
        if (sysEnv.vFileListenerConfigFile != null && ! sysEnv.vFileListenerConfigFile.equals(""))
        {
            // setup the file listeners
            try {
                svcs.fileListener = new FileListener();
                svcs.fileListener.setServerClusterMode(false);
                svcs.fileListener.listenToFiles(sysEnv.vFileListenerConfigFile,
                                                svcs.trgrHandler);
            }
            catch (Exception e) {
                dLog.prn(0,"ServerImpl: " + e);
                throw new ServerOperationFailed(10121, (Exception)e);
            }
        }

        // This step runs last, after the flow engine has started, and only when the static
        // recovery flag is set; any failure still aborts construction.
        try {
            // load any unhandled events when recovery is enabled
            if (SystemEnvironment.vTWFRecovery) loadUnhandledEvents();
        }
        catch (Exception e) {
            dLog.prn(0, "ServerImpl: " + e);
            throw new ServerOperationFailed(10121, (Exception)e);
        }

    }


    /**
     * Logins a user on to the CW server. login returns UserAgent instance
     * which should be transported to the client.
     * @see Server
     * @see UserAgent
     * @param name user name
     * @param password corresponding password
     * @return UserAgent
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public UserAgent login(String name, String password) throws RemoteException, ServerOperationFailed {
        // check for matching version and build number of client and server
        String modelVersion = "unknown";
        // The client puts its version signature before the user name, for example
        // "Version=5,Build=12,jsmith". lastIndexOf finds the last comma, so modelVersion becomes
        // "Version=5,Build=12" and name becomes "jsmith".
        String serverVersion = "Version=" + SystemEnvironment.vVersion + ",Build=" + SystemEnvironment.vBuild;
        int signatureEnd = name.lastIndexOf(",");
        if (signatureEnd >= 0)
        {
            modelVersion = name.substring(0, signatureEnd);
            name = name.substring(signatureEnd + 1);
        }
        // A name with no comma leaves modelVersion as "unknown", which never equals serverVersion
        // because that always begins with "Version="; such a login is always rejected. The error
        // carries the client's version and, as parameter 1, the server's.
        if (!modelVersion.equals(serverVersion))
        {
            ServerOperationFailed sof =
                new ServerOperationFailed(10153, modelVersion);
            sof.setParam(1, serverVersion);
            dLog.prn(0, "login: " + sof);
            throw sof;
        }

        // login to ddframework
        UserAgent userAgent = null;
        long clientId;
        try {
            // A returned client id of 0 counts as a failed login. The DdfOperationFailed thrown
            // for it is caught by the handler below, so it is reported the same way as a failure
            // raised by the framework itself.
            clientId = svcs.ddFramework.login(name, password);
            if (clientId == 0L) {
                throw new DdfOperationFailed(10110, name);
            }
        } catch (RemoteException re) {
            // A remote failure is reported with the same code and user name as a rejected login,
            // so the caller sees one kind of error for both.
            dLog.prn(0,"login: " + re);
            ServerOperationFailed sof = new ServerOperationFailed(10110, name);
            dLog.prn(0, "login: " + sof);
            throw sof;
        } catch (DdfOperationFailed of) {
          dLog.prn(0,"Login failed for : " + name +
                   "/[password] " + of.getMessage());
          // The user name is placed in parameter 0 before the error is wrapped; the log line shows
          // a placeholder instead of the password.
          of.setParam(0, name);
          throw new ServerOperationFailed(of);
        }

        // create the user agent to be transported to clients
        try {
            // The agent is registered under the same client id the framework returned, which is
            // the id that getUserAgent, sendPulse and logout look up later.
            userAgent = TransportFactory.createUserAgent(name, password, clientId);
            svcs.au.addClient(userAgent, clientId);
        } catch (ServerOperationFailed sof) {
            dLog.prn(0, "login: " + sof.getErrorString());
            throw sof;
        }

        return userAgent;
    }


    /**
     * Sends heartbeat pulse from clients at different intervals.
     *
     * @param clientId Unique clientId from CW server.
     * @return boolean true if pulse received.
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
	public boolean sendPulse(long clientId) throws RemoteException, ServerOperationFailed
	{

        int pulseInterval = 5;
        // Cleared first so that a failed lookup does not log the name left over from an earlier
        // call.
        userName = null;
        try
        {
            // An unknown client id gives false, whether getClient returns null or throws
            // ServerOperationFailed. A known client has its heartbeat flag set and gives true.
            UserAgent ua = svcs.au.getClient(clientId);
            if (ua == null)
                return false;

            userName = ua.getUserName();

            // set the heartbeat status
            pulseInterval = ua.setPulse(true);
            if (DebugLog.TRACE_INF) dLog.prn(userName + "(" + clientId + ") HeartBeat pulse received.");

            return true;
        }
        catch (ServerOperationFailed sof)
        {
            // Lookup failures are only traced and never rethrown, so the caller gets false rather
            // than an exception.
            if (DebugLog.TRACE_INF) dLog.prn(userName + "(" + clientId + ") not found for HeartBeat pulse." + sof);
        }

        return false;
    }


    /**
     * Logins adminstrator user by user name and password.
     *
     * @param name administrator name
     * @param password corresponding password
     * @return AdminUserAgent
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public AdminUserAgent adminLogin(String name, String password) throws RemoteException, ServerOperationFailed {
        if (DebugLog.TRACE_INF) dLog.prn("adminLogin(name = " + name + ")");

        // check for matching version and build number of client and server
        String modelVersion = "unknown";
        String serverVersion = "Version=" + SystemEnvironment.vVersion + ",Build=" + SystemEnvironment.vBuild;
        int signatureEnd = name.lastIndexOf(",");
        if (signatureEnd >= 0)
        {
            modelVersion = name.substring(0, signatureEnd);
        }
        // Unlike login, the name is cut outside the if. With no comma, signatureEnd is -1 and
        // substring(0) keeps the whole name, while the version check below still rejects the
        // request.
        name = name.substring(signatureEnd + 1);
        if (!modelVersion.equals(serverVersion))
        {
            ServerOperationFailed sof =
                new ServerOperationFailed(10153, modelVersion);
            sof.setParam(1, serverVersion);
            dLog.prn(0, "adminLogin: " + sof);
            throw sof;
        }

        // check this is a valid admin user according to user resolution rules
        AdminUserAgent userAgent = null;
        long clientId;
        try
        {
            String [] names = null;
            // Only names in the directory's admin role list may log in as administrator. A null
            // list raises DirOperationFailed, which the handler below wraps into
            // ServerOperationFailed.
            if((names = (String[]) svcs.dirSession.getUserList(SystemEnvironment.vTWFAdminRole)) == null)
            {
                names = new String[] {};
                DirOperationFailed dof =
                    new DirOperationFailed(10113,
                        SystemEnvironment.vTWFAdminRole);
                dLog.prn(0, "adminLogin: " + dof.getMessage());
                throw dof;
            }

            //look through the list of admin users looking for a matching name
            int i = 0;
            // This loop has an empty body. It stops at the first name that matches ignoring case,
            // or at names.length when none does. For names {"Admin","ops"} and name "OPS", i ends
            // at 1.
            for (i = 0; i < names.length && ! names[i].equalsIgnoreCase(name); i++);

            //if we looked through the list and didn't fid a match, the user doesn't exist
            if (i >= names.length) {
                ServerOperationFailed sof = new ServerOperationFailed(
                    10111, name);
                dLog.prn(0, "adminLogin: " + sof.getMessage());
                throw sof;
            }

            // login to CW server
            clientId = svcs.ddFramework.login(name,password);
            // The framework checks the password only after the role check has passed; a client id
            // of 0 means it rejected the credentials.
            if (clientId == 0L)
            {
                ServerOperationFailed sof = new ServerOperationFailed(10110,name);
                dLog.prn(0, "adminLogin: " + sof.getMessage());
                throw sof;
            }
        }
        catch(RemoteException re)
        {
            dLog.prn(0, "adminLogin: " + re);
            // A remote failure during the role lookup or the login is reported with the
            // login-failure code and the name, like a rejected password.
            throw new ServerOperationFailed(10110, name);
        }
        catch (DdfOperationFailed of) {
            of.setParam(0,name);
            dLog.prn(0, "adminLogin: " + of);
            throw new ServerOperationFailed(of);
        }
        catch (DirOperationFailed df){
            dLog.prn(0, "adminLogin: " + df);
            throw new ServerOperationFailed(df);
        }

        // create the user agent to be transported to clients
        userAgent = TransportFactory.createAdminUserAgent(name, password, clientId);
        // The admin agent is stored in the same registry as ordinary user agents, under its own
        // client id.
        svcs.au.addClient(userAgent, clientId);

        return userAgent;
    }


    /**
	 * Logout adminstrator user by giving clientId.
	 * @param clientId Unique clientId from CW server.
	 * @throws RemoteException	Remote Exception
	 * @throws ServerOperationFailed	ServerOperationFailed exception
	 */
    public void adminLogout(long clientId)
        throws RemoteException, ServerOperationFailed
    {
        if (DebugLog.TRACE_INF) dLog.prn("adminLogout(" + clientId + ")");

        // release any resources held by the admin user and logout from the ddframework
        AdminUserAgent ua = null;
        try
        {
            // The lookup result is cast to AdminUserAgent, so the id is expected to come from
            // adminLogin.
            ua = (AdminUserAgent) svcs.au.getClient(clientId);
            if (ua != null)
                userName = ua.getUserName();

            // Resources are released, the transported agent is destroyed and the framework session
            // is closed only when deleteClient reports true; otherwise the method does nothing
            // more.
            boolean deleted = svcs.au.deleteClient(clientId);
            if (deleted)
            {
                ua.releaseResources();
                TransportFactory.destroyUserAgent(ua);
                svcs.ddFramework.logout(clientId);
            }
        }
        catch (DdfOperationFailed ddf)
        {
            // logout exceptions are only logged
            dLog.prn(0, "adminLogout: " + userName + " " + ddf);
            dLog.prn(ddf);
        }
    }


    /**
     * Returns the UserAgent instance for the clientId.
     * @param clientId Unique clientId from CW server.
     * @return UserAgent
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public UserAgent getUserAgent(long clientId) throws RemoteException, ServerOperationFailed {
        // An unknown id raises ServerOperationFailed with the id as text, so callers never receive
        // null.
        UserAgent usrAgent = svcs.au.getClient(clientId);
        if (usrAgent == null) {
            ServerOperationFailed sof =
                new ServerOperationFailed(10450,
                                          clientId + "");
            dLog.prn(0, "getUserAgent: " + sof.getMessage());
            throw sof;
        }
        else{
            return usrAgent;
        }
    }


    /**
     * Returns the ConnectorUserAgent instance for the clientId.
     * @param clientId Unique clientId from CW server.
     * @return ConnectorUserAgent
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public ConnectorUserAgent getConnectorUserAgent(long clientId) throws RemoteException,
    ServerOperationFailed {
        // The cast happens before the null check: a null result casts without error and then
        // raises the not-found exception below.
        ConnectorUserAgent connectorUA =
            (ConnectorUserAgent) svcs.au.getClient(clientId);
        if (connectorUA == null) {
            ServerOperationFailed sof =
                new ServerOperationFailed(10450,
                                          clientId + "");
            dLog.prn(0, "getConnectorUserAgent: " + sof.getMessage());
            throw sof;
        }
        else{
            return connectorUA;
        }
    }



    /**
     * Returns the AdminUserAgent instance for the clientId.
     * @param clientId Unique clientId from CW server.
     * @return AdminUserAgent
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public AdminUserAgent getAdminUserAgent(long clientId) throws RemoteException,
        ServerOperationFailed
    {
        // Like getConnectorUserAgent, the result is cast first and then checked for null, so the
        // id is expected to come from adminLogin.
        AdminUserAgent admnUsrAgnt =
            (AdminUserAgent) svcs.au.getClient(clientId);

        if (admnUsrAgnt == null)
        {
            ServerOperationFailed sof =
                new ServerOperationFailed(10450, clientId + "");
            dLog.prn(0, "getAdminUserAgent: " + sof.getMessage());
            throw sof;
        }
        else
            return admnUsrAgnt;
    }


    /**
     * Returns the database adapter used.
     * @return DbAdapter
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public DbAdapter getDBAdapter() throws RemoteException, ServerOperationFailed {
        // The database adapter is a static field of ServerEnvServices, not a field of this
        // instance's svcs object.
        return ServerEnvServices.dbAdapter;
    }


    /**
     * Returns the directory framework adapter used.
     * @return DdFramework
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public DdFramework getDDAdapter() throws RemoteException, ServerOperationFailed {
        // Returns the same framework instance that the login methods use to authenticate.
        return svcs.ddFramework;
    }


    /**
	 * Post LoadAllUnHandleTWFEvent to force CW to load unhandled events.
     *
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
	 */
	public void loadUnhandledEvents()
        throws RemoteException, ServerOperationFailed
    {
        if (DebugLog.TRACE_INF)
            dLog.prn("loadUnhandledEvents");

        // set up and post an unhandled event
        TWFEvent evt = new TWFEvent();
        // The event carries -1 for both ids and is recognised only by its event type string.
        // postEvent hands it to the flow engine started in the constructor.
        evt.historyId = -1L;
        evt.processInstanceId = -1L;
        evt.eventType = "_LoadAllUnHandleEvents";
        svcs.fe.postEvent(evt);
    }


    /**
     * Logins connector user to TWF Server.
     *
     * @param name  connector user name
     * @param password  login password
     * @return ConnectorUserAgent
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public ConnectorUserAgent connectorLogin(String name, String password) throws RemoteException, ServerOperationFailed {
        // No version signature is removed here, so the name is checked exactly as the client sent
        // it.
        if (DebugLog.TRACE_INF) dLog.prn("connectorLogin(name = " + name + ")");

        // check this is a valid admin user according to user resolution rules
        // login in to the ddframework and set up the connector
        ConnectorUserAgent connectorUA = null;
        long clientId;
        try
        {
            String [] names = null;
            // Connector users are checked against the same admin role list as administrators, so a
            // connector name must belong to that role.
            if((names = (String[]) svcs.dirSession.getUserList(SystemEnvironment.vTWFAdminRole))
                == null)
            {
                names = new String[] {};
                dLog.prn(0, "connectorLogin: Failed to resolve TWFAdminRole");
                throw new DirOperationFailed(10113, SystemEnvironment.vTWFAdminRole);
            }

            //look through the list of connector users looking for a matching name
            int i = 0;
            // Same case-insensitive scan as in adminLogin; i equals names.length when no name
            // matches.
            for (i = 0; i < names.length && ! names[i].equalsIgnoreCase(name); i++);

            //if we looked through the list and didn't fid a match, the user doesn't exist
            if (i >= names.length) {
                ServerOperationFailed sof = new ServerOperationFailed(
                      10111, name);
                dLog.prn(0, "connectorLogin: " + sof.getMessage());
                throw sof;
            }

            // login to CW server
            clientId = svcs.ddFramework.login(name, password);
            // A client id of 0 from the framework means the credentials were rejected.
            if (clientId == 0L) {
                ServerOperationFailed sof =
                    new ServerOperationFailed(10110, name);
                dLog.prn(0, "connectorLogin: " + sof.getMessage());
                throw sof;
            }
        }
        catch (RemoteException re)
        {
            dLog.prn(0, "connectorLogin: " + re);
            // A remote failure is reported with the login-failure code and the name.
            throw new ServerOperationFailed(10110, name);
        }
        catch (DdfOperationFailed of)
        {
            of.setParam(0, name);
            dLog.prn(0, "connectorLogin: " + of);
            throw new ServerOperationFailed(of);
        }
        catch (DirOperationFailed df)
        {
            dLog.prn(0,"connectorLogin: " + df);
            throw new ServerOperationFailed(df);
        }

        // create the user agent to be transported to clients
        connectorUA = TransportFactory.createConnectorUserAgent(name, password, clientId);
        // The connector agent goes into the shared client registry, which getConnectorUserAgent
        // and connectorLogout later read.
        svcs.au.addClient(connectorUA, clientId);

        return connectorUA;
    }


    /**
	 * Logout connector application.
	 *
     * @param clientId Unique clientId from CW server.
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
	 */
	public void connectorLogout(long clientId) throws RemoteException, ServerOperationFailed
    {
        if (DebugLog.TRACE_INF) dLog.prn("connectorlogout(" + clientId + ")");

        // cleanup resources and logout of ddframework
        ConnectorUserAgent ua = null;
        try
        {
            // The cast expects an id that came from connectorLogin.
            ua = (ConnectorUserAgent) svcs.au.getClient(clientId);
            if (ua != null)
                userName = ua.getUserName();

            // As in adminLogout, cleanup and the framework logout happen only when deleteClient
            // reports true; framework errors are logged, not thrown.
            boolean deleted = svcs.au.deleteClient(clientId);
            if (deleted) {
                ua.releaseResources();
                TransportFactory.destroyUserAgent(ua);
                svcs.ddFramework.logout(clientId);
            }
        } catch (DdfOperationFailed ddf) {
            // logout exceptions are only logged
            dLog.prn(0, "connectorLogout: Logout exception for "
                + userName + " " + ddf.getMessage());
        }
    }


    /**
     * Register Notification Adapter transported remotely from the client.
     *
     * @param observer proxy to the Notification Adapter in the client (teamworks application)
     * @return observerId a long value unique identifier generated by CW server
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public long registerNtfxAdapter(NotificationPushObserver observer)
        throws RemoteException, ServerOperationFailed
    {
        NotificationObserverInfo obsInfo = new NotificationObserverInfo();

        // Type 1 stores the client's proxy so notifications can be pushed to it; type 2 is used
        // when null is passed and no proxy is stored.
        if (observer != null) {
            obsInfo.observerType = 1;
            obsInfo.corbaObserver = (NotificationPushObserver)observer;
        }
        else {
            obsInfo.observerType = 2; // no client observer
        }

        // The Any class subscribes this observer to every notification class, unlike
        // registerSQNtfxAdapter, which uses SequenceId.
        obsInfo.eventClass = NotificationClassEnum.Any;

        svcs.nm.register(obsInfo);

        // The value returned is whatever observerId holds after register; it is the key that
        // unRegisterNtfxAdapter takes.
        return obsInfo.observerId;
    }


    /**
     * Register a Notification Adapter for sequence id notifications.
     *
     * @param observer proxy to the Notification Adapter in the client (teamworks application)
     * @return long a unique identifier generated by CW server
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public long	registerSQNtfxAdapter(NotificationPushObserver observer)
        throws RemoteException, ServerOperationFailed
    {
        NotificationObserverInfo obsInfo = new NotificationObserverInfo();

        if (observer != null) {
            obsInfo.observerType = 1;
            obsInfo.corbaObserver = (NotificationPushObserver)observer;
        }
        else {
            obsInfo.observerType = 2; // no client observer
        }

        // The body is the same as registerNtfxAdapter except for this event class.
        obsInfo.eventClass = NotificationClassEnum.SequenceId;

        svcs.nm.register(obsInfo);

        return obsInfo.observerId;
    }


    /**
     * Unregister Notification Adapter. This corresponds to the method registerNtfxAdapter(NotificationPushObserver observer).
     *
     * @param observerId a long value unique identifier generated by CW server
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public void unRegisterNtfxAdapter(long observerId)
        throws RemoteException, ServerOperationFailed
    {
        // Only the id is needed, so this removes observers registered by either register method.
        svcs.nm.unregister(observerId);
    }


    /**
     * Gets value for a supported server parameter.
     *
     * @param paramName   parameter name
     * @return String value of the parameter
     * @throws RemoteException	Remote Exception
     * @throws ServerOperationFailed	ServerOperationFailed exception
     */
    public String getServerOption(String paramName)
        throws RemoteException, ServerOperationFailed
    {
        // Parameter names match case-sensitively; any other name, for example "rmiexport", raises
        // ServerOperationFailed with the name as its parameter.
        if (paramName.equals("TWFServerProactiveNotification"))
        {
            return String.valueOf(SystemEnvironment.vTWFServerProactiveNotification);
        }
        else if (paramName.equals("RMIExPort"))
        {
            return String.valueOf(SystemEnvironment.vRMIExPort);
        }
        else if (paramName.equals("TWFServerHostName"))
        {
            return SystemEnvironment.vTWFServerHostName;
        }
        else if (paramName.equals("ServerHostName"))
        {
            try {
				// The local host name is looked up on each call; if it cannot be resolved, the
				// configured TWFServerHostName is returned instead of an error.
				return InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException uhe) {
				dLog.prn(0, "getServerOption: " + uhe);
				return SystemEnvironment.vTWFServerHostName;
			}
        }
        else
        {
            ServerOperationFailed sof = new ServerOperationFailed(11005, paramName);
            dLog.prn(0, "getServerOption: " + sof);
            throw sof;
        }
    }


    /**
    * Returns the interval in seconds within which the server expects to receive a 
    * heart beat signal from clients, subject to a minimum of 5 seconds.
    *
    * @return the current heart beat interval in seconds 
    */
    public int getHeartBeatInterval() {
        // For example, a configured heartbeat of 3 gives 5, and a configured heartbeat of 30 gives
        // 30.
        return Math.max(5, SystemEnvironment.vTWFServerClientSessionHeartBeat);
    }


    /**
	 * Allows dynamic setting of debug level of DB Adapter, iFlow Server and its threads/components.
     * An empty adapter name sets the level for all adapters.
	 * @param	level Integer value specifying the debug level.
     * @param	runPath run path for the adapter as per the process hierarchy
	 * @param	adapter name of the adapter can be <code>Server, dbAdapter, ddFrameworkAdapter, dirAdapter, dmsAdapter, smtpEmailAdapter, smsAdapter</code>
	 */
	public void setDebugLevel(int level,String runPath, String adapter) throws RemoteException {
        // Each adapter block is tested on its own, so an empty name enters every block and a
        // matching name enters one. Names match ignoring case.
        if (adapter.length() == 0 || adapter.equalsIgnoreCase("dbAdapter"))
		{
	        // set the debug level for the database adapter
            ServerEnvServices.dbAdapter.setDebugLevel(level,runPath,adapter);
		}

        // Three names lead to the same ddFramework call, which receives the original adapter name
        // along with the level and run path.
        if (adapter.length() == 0 || adapter.equalsIgnoreCase("ddFrameworkAdapter") ||
            adapter.equalsIgnoreCase("dirAdapter") || adapter.equalsIgnoreCase("dmsAdapter"))
	    {
	        // set the debug level for the ddframework and its adapters
            svcs.ddFramework.setDebugLevel(level,runPath,adapter);
        }

	    if (adapter.length() == 0 || adapter.equalsIgnoreCase("smtpEmailAdapter"))
	    {
	        // set the debug level for the smtp email adapter
            svcs.smtpEmailAdapter.setDebugLevel(level,runPath,adapter);
        }

	     // The SMS adapter may be absent; when it is null this block is skipped, even for an empty
	     // name.
	     if (svcs.smsAdapter != null && (adapter.length() == 0 || adapter.equalsIgnoreCase("smsAdapter")))
	     {
            // set the debug level for the generic sms adapter
            svcs.smsAdapter.setDebugLevel(level,runPath,adapter);
        }

	    if (adapter.length() == 0 || adapter.equalsIgnoreCase("Server"))
	    {
	        // set the debug level for the Server
	        DebugLog.setDebugLevel(level,runPath,adapter);
	        // The change is logged through this class's own log after the new server level is set.
	        dLog.prn(-1,"setDebugLevel: "+level+" "+runPath+" "+adapter);
	    }
    }


}
