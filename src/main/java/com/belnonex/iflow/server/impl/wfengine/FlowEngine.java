/*
 * Runs process-instance events on background threads. postEvent appends a TWFEvent to one shared
 * queue, and the threads launched by start take events off it and pass each to dispatch. dispatch
 * looks up the event's process instance and calls handleEvent on it. The _LoadAllUnHandleEvents
 * marker is the exception: it reads the unhandled history rows and posts each one back as a new
 * event.
 */
package com.belnonex.iflow.server.impl.wfengine;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.impl.metamodel.TWFEvent;

/**
 * The enactment engine's event queue. An event is a history row (TWFEvent) of a process
 * instance; TWFServerDispatcherThreads dispatcher threads hand each queued event to its
 * instance, which handles it and marks the row handled. Instances handle the events of client
 * calls at once; the queue carries what runs apart from a call: a finished sub-process telling
 * its parent, and at start the rows left unhandled ("_LoadAllUnHandleEvents").
 */
public class FlowEngine
{
    private static DebugLog dLog = new DebugLog("FlowEngine");

    private ServerEnvServices svcs;
    private Queue eventQueue = new Queue();

    public FlowEngine(ServerEnvServices svcs)
    {
        this.svcs = svcs;
    }

    public void start()
    {
        // At least one dispatcher starts even when the configured count is zero or negative; with
        // more than one, events are taken in parallel.
        for (int i = 0; i < Math.max(1, SystemEnvironment.vTWFServerDispatcherThreads); i++) {
            Thread t = new Thread("FlowEngineDispatcher-" + i) {
                public void run()
                {
                    TWFEvent evt;
                    // A dispatcher thread ends only when remove returns null.
                    while ((evt = (TWFEvent) eventQueue.remove()) != null)
                        dispatch(evt);
                }
            };
            // Daemon threads do not keep the JVM alive at shutdown.
            t.setDaemon(true);
            t.start();
        }
    }

    public void postEvent(TWFEvent evt)
    {
        eventQueue.append(evt);
    }

    private void dispatch(TWFEvent evt)
    {
        if (DebugLog.TRACE_INF) dLog.prn("dispatch(" + evt.eventType + ", " + evt.processInstanceId + ")");
        try {
            // The connection is given back in the finally even when getUnhandledEvents throws.
            if ("_LoadAllUnHandleEvents".equals(evt.eventType)) {
                DbConnection dbConn = ServerEnvServices.dbAdapter.getConnection();
                HistoryStruct[] rows;
                try {
                    rows = dbConn.getUnhandledEvents();
                } finally {
                    ServerEnvServices.dbAdapter.releaseConnection(dbConn);
                }
                // Rows are re-queued rather than handled here, so they spread over all
                // dispatchers.
                for (int i = 0; i < rows.length; i++)
                    postEvent(new TWFEvent(rows[i]));
                return;
            }
            TWFProcessInstanceImpl pi = (TWFProcessInstanceImpl) svcs.lc.getTWFElement(
                TWFElementTypeEnum.ProcessInstanceElement, evt.processInstanceId, null);
            pi.handleEvent(evt);
        } catch (Exception e) {
            dLog.prn(0, "dispatch(" + evt.eventType + ", " + evt.processInstanceId + "): " + e);
        }
    }
}
