/*
 * Creates the remote objects clients use, exports them over RMI and unexports them on destroy.
 * Every creator reads the static svcs, which only createNotificationAgent sets, so that call must
 * come before any agent, iterator, pull supplier or definition is created. Export failures become
 * ServerOperationFailed 10528; unexport failures are only traced.
 */
package com.belnonex.iflow.server.impl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.CriteriaStruct;
import com.belnonex.iflow.dbadapter.dataobjects.OrderByStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.dataobjects.TWFFilter;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.definitionsimpl.TWFProcessDefinitionImpl;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationAgentImpl;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationEngine;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationPullSupplierImpl;
import com.belnonex.iflow.server.impl.serverimpl.AdminUserAgentImpl;
import com.belnonex.iflow.server.impl.serverimpl.ConnectorUserAgentImpl;
import com.belnonex.iflow.server.impl.serverimpl.TWFElementIteratorImpl;
import com.belnonex.iflow.server.impl.serverimpl.UserAgentImpl;
import com.belnonex.iflow.server.intf.AdminUserAgent;
import com.belnonex.iflow.server.intf.ConnectorUserAgent;
import com.belnonex.iflow.server.intf.NotificationAgent;
import com.belnonex.iflow.server.intf.NotificationPullSupplier;
import com.belnonex.iflow.server.intf.NotificationPushObserver;
import com.belnonex.iflow.server.intf.TWFElementIterator;
import com.belnonex.iflow.server.intf.TWFProcessDefinition;
import com.belnonex.iflow.server.intf.UserAgent;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Static-only factory for the server objects handed to clients: user, admin and connector
 * agents, element iterators, the notification agent and pull suppliers. What goes to a client is
 * exported on RMIExPort here and unexported again in the destroy methods. Process definitions are
 * built here too and kept in the LifeCycleController.
 */
public final class TransportFactory
{
    private static DebugLog dLog = new DebugLog("TransportFactory");

    /** The server's services; taken from the notification engine the server creates first. */
    private static ServerEnvServices svcs;

    /** Last object id given to an element iterator; user agents key their lists by it. */
    private static long lastIteratorId = 0;

    public static NotificationAgent createNotificationAgent(NotificationEngine ne) throws ServerOperationFailed
    {
        // Captures the services from the engine; later factory calls read this static field.
        svcs = ne.svcs;
        return (NotificationAgent) export(new NotificationAgentImpl(ne));
    }

    public static UserAgent createUserAgent(String name, String password, long clientId) throws ServerOperationFailed
    {
        UserAgentImpl ua = new UserAgentImpl(name, password, svcs, clientId);
        // The agent publishes notifications through svcs.nm, set as its notificationMgr before
        // export.
        ua.notificationMgr = svcs.nm;
        return (UserAgent) export(ua);
    }

    public static AdminUserAgent createAdminUserAgent(String name, String password, long clientId) throws ServerOperationFailed
    {
        AdminUserAgentImpl ua = new AdminUserAgentImpl(name, password, svcs, clientId);
        ua.notificationMgr = svcs.nm;
        return (AdminUserAgent) export(ua);
    }

    public static ConnectorUserAgent createConnectorUserAgent(String name, String password, long clientId) throws ServerOperationFailed
    {
        ConnectorUserAgentImpl ua = new ConnectorUserAgentImpl(name, password, svcs, clientId);
        ua.notificationMgr = svcs.nm;
        return (ConnectorUserAgent) export(ua);
    }

    public static void destroyUserAgent(UserAgent ua)
    {
        unexport(ua);
    }

    /**
     * The iterator is built, and can fail, before an id is taken, so a failed build uses no id.
     */
    public static TWFElementIterator createElementIterator(String dbObjects, CriteriaStruct[] select,
        String[] project, OrderByStruct[] orderBy, TWFFilter filter) throws RemoteException, ServerOperationFailed
    {
        TWFElementIteratorImpl iter = new TWFElementIteratorImpl(dbObjects, select, project, orderBy, svcs, filter);
        // Ids are handed out under the class lock, so concurrent creations never share one; the
        // first iterator gets 1.
        synchronized (TransportFactory.class) {
            iter.setObjectId(++lastIteratorId);
        }
        return (TWFElementIterator) export(iter);
    }

    public static void destroyElementIterator(TWFElementIterator iter)
    {
        unexport(iter);
    }

    public static NotificationPullSupplier createNotificationPullSupplier() throws ServerOperationFailed
    {
        return (NotificationPullSupplier) export(new NotificationPullSupplierImpl(svcs));
    }

    public static void destroyNotificationPushObserver(NotificationPushObserver npo)
    {
        // A null observer is ignored; anything else is unexported like the other objects.
        if (npo != null) unexport(npo);
    }

    /**
     * Builds a process definition from the struct (its ids are kept) in the given state and with
     * the given owner, and registers it with the LifeCycleController.
     */
    public static TWFProcessDefinition createProcessDefinition(ProcessDefinitionStruct pds, int state,
        String clientContext, long x, String owner) throws ServerOperationFailed
    {
        // The constructor itself stores the definition and sends the create notification; here it
        // is only registered, not exported.
        TWFProcessDefinitionImpl procDef = new TWFProcessDefinitionImpl(svcs, pds, state, clientContext, owner);
        // Reads the id after construction, because the constructor assigns one when the struct's
        // id was not positive.
        svcs.lc.addTWFElement(TWFElementTypeEnum.ProcessDefinitionElement, pds.processDefinitionId, procDef);
        return procDef;
    }

    /**
     * Returns the object it was given, now exported; callers cast it to their own interface.
     */
    private static Remote export(Remote obj) throws ServerOperationFailed
    {
        try {
            // The port is RMIExPort; with 0, RMI picks an anonymous port.
            UnicastRemoteObject.exportObject(obj, SystemEnvironment.vRMIExPort);
            return obj;
        } catch (Exception e) {
            ServerOperationFailed sof = new ServerOperationFailed(10528, e);
            dLog.prn(0, "export: " + sof);
            throw sof;
        }
    }

    private static void unexport(Remote obj)
    {
        try {
            // force=true unexports even while calls on the object are still running.
            UnicastRemoteObject.unexportObject(obj, true);
        } catch (Exception e) {
            // an object never exported, or already unexported, has nothing to release
            if (DebugLog.TRACE_INF) dLog.prn("unexport: " + e);
        }
    }
}
