/*
 * Collects notification events in a shared queue and starts the threads that deliver them.
 * postNotification appends an event unless proactive notification is switched off in the server
 * environment; in that case the event is dropped silently. start has two outcomes. If the setting
 * is off, it clears the shared NotificationData flag and returns. Otherwise it allocates one start
 * counter and one end counter per dispatcher thread, then launches that many dispatchers, each
 * given this engine and its slot number. The counters are allocated before any dispatcher runs,
 * because the dispatchers index them by slot.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;

import java.io.Serializable;

/**
 * The main System Engine for distributing notifications.
 * Notifications are queued here and delivered by the dispatcher threads.
 */
public class NotificationEngine implements NotificationEngineIntf, Serializable 
{
    DebugLog dLog;
    public Queue notificationObjectQueue; 
    /**
     * Indexed by dispatcher number. Each thread bumps only its own slot, once when it takes an
     * event and once when it finishes it.
     */
    public int[] NotifyStart, NotifyEnd;
    public JmsPublisher jmsPub = null;
    public transient ServerEnvServices svcs;

    private long memorySummaryNest = 0;

    /**
     * Places the notification object in the queue.
     */
    public void postNotification(NotificationEventObject neo)
    {
        if(DebugLog.TRACE_INF) dLog.prn("postNotification()");
        
        if(! svcs.vTWFServerProactiveNotification) return;

        notificationObjectQueue.append(neo);
    }
    
    public NotificationEngine(ServerEnvServices env) throws ServerOperationFailed
    {
        dLog = new DebugLog("NotificationEngine");
        
        if(DebugLog.TRACE_INF) dLog.prn("NotificationEngine()");
        
        notificationObjectQueue = new Queue(); 
        svcs = env;
        
        // Created only when JMS notification is enabled, otherwise it stays null; the dispatchers
        // use it only under that same flag.
        if(SystemEnvironment.vJmsNotification) jmsPub = new JmsPublisher();
    }
    
    /**
     * Starts the Notification Dispatcher threads.
     */
    public void start()
    {
        if (! svcs.vTWFServerProactiveNotification) 
        {
                NotificationData.proactiveNotificationOn = false;
        
                if (DebugLog.TRACE_INF)
                {
                    dLog.prn("Proactive Notification turned off, not starting Notification Dispatcher threads");
                }
                return;
        }

        // The number of dispatcher threads is configurable
            NotifyStart = new int[svcs.vTWFServerNotificationDispatcherThreads];
            NotifyEnd = new int[svcs.vTWFServerNotificationDispatcherThreads];

        
        for (int i = 0; i < svcs.vTWFServerNotificationDispatcherThreads; i++ )
        {
            if (DebugLog.TRACE_INF)
            {
                dLog.prn("Creating Notification Dispatcher Thread #" + i);
            }
            NotificationEventDispatcher notificationDispatcherThread = new NotificationEventDispatcher(this,i);
            Thread thisThread = new Thread(notificationDispatcherThread);
            thisThread.start();
        }
    }
}
