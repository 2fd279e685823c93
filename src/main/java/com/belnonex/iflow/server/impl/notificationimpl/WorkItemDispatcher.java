/*
 * Splits work item handling into a receiving side and a working side, joined by one shared Queue.
 * push runs on the notifying caller's thread, where it filters, decodes and appends; the
 * dispatcher threads take items off the queue and call perform. Subclasses decide which items to
 * take and how to perform them, and they must call startDispatcherThreads to register and start
 * the threads.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;
import com.belnonex.iflow.server.dataobjects.NotificationTypeEnum;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.intf.NotificationPushObserver;

import java.util.Vector;

/**
 * Observes the work item notifications and hands each new work item it takes to dispatcher
 * threads that perform it: the action agents (AgentManager) and global notification (GNAgent).
 */
public abstract class WorkItemDispatcher implements NotificationPushObserver
{
    protected ServerEnvServices svcs;
    private DebugLog dLog;
    private Queue work = new Queue();

    protected WorkItemDispatcher(ServerEnvServices svcs, DebugLog dLog)
    {
        this.svcs = svcs;
        this.dLog = dLog;
    }

    /** Registers for the work item notifications and starts the threads (at least one), named name-i. */
    protected void startDispatcherThreads(String name, int threads) throws Exception
    {
        NotificationObserverInfo obsInfo = new NotificationObserverInfo();
        obsInfo.corbaObserver = this;
        obsInfo.observerType = 1;
        obsInfo.eventClass = NotificationClassEnum.WorkItem;
        // Registration comes before the threads start; items pushed in between wait in the queue.
        svcs.nm.register(obsInfo);
        // A count of zero or less still starts one thread; for example, name "AgentManager" gives
        // a thread named AgentManager-0.
        for (int i = 0; i < Math.max(1, threads); i++) {
            Thread t = new Thread(name + "-" + i) {
                public void run()
                {
                    WINotificationData wi;
                    // A thread stops when remove returns null; an exception from perform is logged
                    // and the thread moves on to the next item.
                    while ((wi = (WINotificationData) work.remove()) != null) {
                        try {
                            perform(wi);
                        } catch (Exception e) {
                            dLog.prn(0, "perform(" + wi.workItemId + ", " + wi.responsible + "): " + e);
                        }
                    }
                }
            };
            t.setDaemon(true);
            t.start();
        }
    }

    /** Whether the new work item is one to perform. */
    protected abstract boolean takes(WINotificationData wi);

    protected abstract void perform(WINotificationData wi) throws Exception;

    /** Queues each new work item taken. */
    public void push(NotificationEvent event)
    {
        // Only the creation of work items is handled; updates and other event classes are ignored.
        if (event.eventClass.value() != NotificationClassEnum._WorkItem || event.eventType.value() != NotificationTypeEnum._Create)
            return;
        try {
            WINotificationData wi = (WINotificationData) WINotificationData.convertFromByteArray(event.data);
            // A decoding failure is logged and the event dropped, so one bad event does not stop
            // later ones.
            if (takes(wi)) work.append(wi);
        } catch (Exception e) {
            dLog.prn(0, "push: " + e);
        }
    }

    /**
     * Batched events are not handled here; only single events reach the queue.
     */
    public void push(Vector notificationevents)
    {
    }

    public byte[] getObjectId()
    {
        return null;
    }

    public void setObjectId(byte[] id)
    {
    }

    public void setObserverId(long id)
    {
    }

    public long getObserverId()
    {
        return -1;
    }
}
