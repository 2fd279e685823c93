/*
 * Plain holder of one server's services. The fields are public and unsynchronized, so readers see
 * whatever the bootstrap and ServerImpl have assigned.
 */
package com.belnonex.iflow.server.impl.common;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DbOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.intf.DbAdapter;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.ddframework.intf.DdFramework;
import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.filelistener.FileListener;
import com.belnonex.iflow.notificationadapters.emailadapter.intf.EmailAdapter;
import com.belnonex.iflow.server.impl.actionagent.AgentManager;
import com.belnonex.iflow.server.impl.globalnotification.GNAgent;
import com.belnonex.iflow.server.impl.memorymgmt.LifeCycleController;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationEngine;
import com.belnonex.iflow.server.impl.serverimpl.Authenticator;
import com.belnonex.iflow.server.impl.serverimpl.ObjectIDFactory;
import com.belnonex.iflow.server.impl.serverimpl.TriggerHandler;
import com.belnonex.iflow.server.impl.timerfactoryimpl.TimerEngine;
import com.belnonex.iflow.server.impl.wfengine.FlowEngine;
import com.belnonex.iflow.server.intf.NotificationAgent;

import java.rmi.RemoteException;

/**
 * The services of one server, shared by all of its classes and threads. The bootstrap sets
 * dbAdapter, ddFramework, ddFrameworkClientId and the e-mail adapters; ServerImpl creates the rest.
 */
public class ServerEnvServices
{
    /**
     * Static, unlike the other fields, so it is shared by every ServerEnvServices in the JVM;
     * TWFProcessDefinitionImpl reaches it through the class.
     */
    public static DbAdapter dbAdapter;

    /**
     * Registry of live elements, looked up by element type and id.
     */
    public LifeCycleController lc;
    /**
     * Used for the server internal contexts and for the login names behind client contexts.
     */
    public Authenticator au;
    public FlowEngine fe;
    public TimerEngine te;
    public NotificationEngine ne;
    /**
     * Process definitions push their notifications here, and TransportFactory gives it to each
     * user agent as notificationMgr.
     */
    public NotificationAgent nm;
    public GNAgent gna;
    public AgentManager agentMngr;
    public TriggerHandler trgrHandler;
    public FileListener fileListener;

    public DdFramework ddFramework;
    public long ddFrameworkClientId;
    public DirSession dirSession;
    public EmailAdapter smtpEmailAdapter;
    /** Optional SMS gateway, reached through the notification adapter interface; null when none. */
    public EmailAdapter smsAdapter;

    public ObjectIDFactory dbObjectIDFactory;
    public ErrorMessage em;

    /**
     * Both values are copied from SystemEnvironment when this object is created; later changes
     * there do not reach it.
     */
    public boolean vTWFServerProactiveNotification = SystemEnvironment.vTWFServerProactiveNotification;
    public int vTWFServerNotificationDispatcherThreads = SystemEnvironment.vTWFServerNotificationDispatcherThreads;

    public ObjectIDFactory getObjectIDFactory()
    {
        return dbObjectIDFactory;
    }

    /**
     * Writes the definition through the caller's connection, so it is part of the caller's
     * transaction.
     */
    public void updateProcessDefinition(ProcessDefinitionStruct pds, DbConnection dbConn) throws DbOperationFailed, RemoteException
    {
        // No connection is taken or released here, because the caller owns dbConn.
        dbConn.updateProcessDefinition(pds);
    }
}
