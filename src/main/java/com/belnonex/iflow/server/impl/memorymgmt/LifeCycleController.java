/*
 * Caches loaded TWF elements in one Hashtable keyed "type:id", each with its holder list and
 * last-use time, while a background monitor thread trims that cache and checks client heartbeats.
 * Callers obtain elements through getTWFElement, release them per user agent and remove them when
 * deleted. The monitor drops only entries that no agent holds. The elements table serves as the
 * lock for lookups, loads and the idle sweep.
 */
package com.belnonex.iflow.server.impl.memorymgmt;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.definitionsimpl.TWFProcessDefinitionImpl;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.impl.serverimpl.TWFElement;
import com.belnonex.iflow.server.intf.UserAgent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the process definitions and instances loaded in the server, keyed by element type and
 * id, and loads one from the database on a miss. Each element records the user agents holding
 * it. The memory monitor drops elements nobody holds once the heap passes
 * TWFServerMaxMemorySize (MB) and they were idle for TWFServerGarbageCollectionFrequency ms,
 * and logs out client sessions whose heartbeat stopped.
 */
public class LifeCycleController
{
    private DebugLog dLog = new DebugLog("LifeCycleController");
    private ServerEnvServices svcs;
    /**
     * Maps key(type, id) to Entry.
     */
    private Hashtable elements = new Hashtable();

    /** A loaded element, the user agents holding it and when it was last asked for. */
    private static class Entry
    {
        TWFElement element;
        Vector holders = new Vector();
        long lastUsed = System.currentTimeMillis();

        Entry(TWFElement element) { this.element = element; }
    }

    public LifeCycleController(ServerEnvServices svcs)
    {
        this.svcs = svcs;
    }

    private static String key(TWFElementTypeEnum type, long id)
    {
        // For example, a process instance with id 42 gets type.value() + ":42", so the same id
        // under different element types never collides.
        return type.value() + ":" + id;
    }

    /**
     * Returns the element, loading it when it is not in memory, and records ua (null for server
     * internal callers) as a holder.
     */
    public TWFElement getTWFElement(TWFElementTypeEnum type, long id, UserAgent ua) throws ServerOperationFailed
    {
        // The load runs under the lock, so two callers missing the same element load it once,
        // while a slow load holds up every other lookup.
        synchronized (elements) {
            Entry e = (Entry) elements.get(key(type, id));
            if (e == null) {
                e = new Entry(load(type, id));
                elements.put(key(type, id), e);
            }
            // Each agent is listed once however often it asks; null callers never make an element
            // held.
            if (ua != null && !e.holders.contains(ua)) e.holders.addElement(ua);
            // Refreshed on every request, hit or miss, which restarts the idle clock used by
            // dropIdleElements.
            e.lastUsed = System.currentTimeMillis();
            return e.element;
        }
    }

    /** Registers an element built elsewhere (a new process definition). */
    public void addTWFElement(TWFElementTypeEnum type, long id, TWFElement element)
    {
        // Replaces any entry under the same key, with no holders and the current time as last use.
        elements.put(key(type, id), new Entry(element));
    }

    private TWFElement load(TWFElementTypeEnum type, long id) throws ServerOperationFailed
    {
        if (DebugLog.TRACE_INF) dLog.prn("load(" + type.value() + ", " + id + ")");
        switch (type.value()) {
        case TWFElementTypeEnum._ProcessDefinitionElement:
            return new TWFProcessDefinitionImpl(svcs, id);
        case TWFElementTypeEnum._ProcessInstanceElement:
            return new TWFProcessInstanceImpl(svcs, id);
        default:
            // Only definitions and instances can be loaded; any other type is logged and fails
            // with code 10402.
            ServerOperationFailed sof = new ServerOperationFailed(10402, "element type " + type.value() + ", id = " + id);
            dLog.prn(0, "getTWFElement: " + sof);
            throw sof;
        }
    }

    /** The user agent no longer holds the element. */
    public void releaseTWFElement(TWFElementTypeEnum type, long id, UserAgent ua)
    {
        Entry e = (Entry) elements.get(key(type, id));
        // Only the holder is removed; the element stays loaded until the monitor drops it.
        if (e != null) e.holders.removeElement(ua);
    }

    /** Drops the element from memory (it was deleted). */
    public void removeTWFElement(TWFElementTypeEnum type, long id)
    {
        elements.remove(key(type, id));
    }

    /** The user agent (logging out) no longer holds any element. */
    public void releaseUserAgentResources(UserAgent ua)
    {
        // Walks every entry, so the cost grows with the number of loaded elements.
        for (Enumeration en = elements.elements(); en.hasMoreElements();)
            ((Entry) en.nextElement()).holders.removeElement(ua);
    }

    public void startMemoryMonitor()
    {
        Thread monitor = new Thread("MemoryMonitor") {
            public void run()
            {
                long lastPulseCheck = System.currentTimeMillis();
                while (true) {
                    try {
                        // Sleeps first, so the first check runs one monitoring interval after
                        // start.
                        Thread.sleep(SystemEnvironment.vTWFServerMemoryMonitoringFrequency);
                        Runtime rt = Runtime.getRuntime();
                        // Used heap is compared in bytes: with a limit of 512 MB, the sweep runs
                        // once more than 536,870,912 bytes are in use.
                        if (rt.totalMemory() - rt.freeMemory() > SystemEnvironment.vTWFServerMaxMemorySize * 1048576L)
                            dropIdleElements();
                        // clients pulse at least once per heartbeat interval (minutes, at least 5)
                        if (System.currentTimeMillis() - lastPulseCheck
                                >= Math.max(5, SystemEnvironment.vTWFServerClientSessionHeartBeat) * 60000L) {
                            // For example, a heartbeat setting of 2 still gives a 5-minute check
                            // interval (300,000 ms), since the value is raised to at least 5.
                            expireSessions();
                            lastPulseCheck = System.currentTimeMillis();
                        }
                    } catch (InterruptedException ie) {
                        // An interrupt ends the monitor; any other failure is logged and the loop
                        // continues.
                        return;
                    } catch (Exception ex) {
                        dLog.prn(0, "MemoryMonitor: " + ex);
                    }
                }
            }
        };
        // Daemon, so the monitor never keeps the JVM running.
        monitor.setDaemon(true);
        monitor.start();
    }

    private void dropIdleElements()
    {
        // For example, with 600,000 ms, entries that have no holders and were last asked for more
        // than ten minutes ago are removed.
        long idleSince = System.currentTimeMillis() - SystemEnvironment.vTWFServerGarbageCollectionFrequency;
        synchronized (elements) {
            for (Enumeration en = elements.keys(); en.hasMoreElements();) {
                Object k = en.nextElement();
                Entry e = (Entry) elements.get(k);
                if (e.holders.isEmpty() && e.lastUsed < idleSince) elements.remove(k);
            }
        }
    }

    /** Logs out the sessions that sent no pulse since the last check and clears the others' pulse. */
    private void expireSessions() throws Exception
    {
        // The agents are copied to an array first, so logout does not run while the loop walks the
        // map itself.
        Object[] agents = svcs.au.getAllUserAgents().values().toArray();
        for (int i = 0; i < agents.length; i++) {
            UserAgent ua = (UserAgent) agents[i];
            // A live session has its pulse cleared, so it must pulse again before the next check
            // or be logged out then.
            if (ua.isAlive()) {
                ua.setPulse(false);
            } else {
                dLog.prn(1, "Session of " + ua.getUserName() + "(" + ua.getClientId() + ") expired, no heartbeat.");
                ua.logout();
            }
        }
    }
}
