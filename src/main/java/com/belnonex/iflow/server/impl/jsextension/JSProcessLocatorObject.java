/*
 * Filters a definition's process instances in two passes: a database query for all of its
 * instances, then an in-memory check of each running one. An instance is kept when one of its
 * activity instances of the given activity definition is running and every correlation pair
 * matches its data item exactly. With no pairs, the activity test alone decides. Ids come back in
 * the order the query gave them.
 */
package com.belnonex.iflow.server.impl.jsextension;

import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.server.dataobjects.ActivityInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Script object finding the running processes of a definition that wait at one of its
 * activities: getProcessLocator(pdid, adid). addCorrelationMap(uda, value) narrows them to the
 * processes whose data item holds that value; locateProcessInstances() gives their ids.
 */
public class JSProcessLocatorObject
{
    public static ServerEnvServices svcs;

    private long pdid;
    private long adid;
    private Hashtable correlation = new Hashtable();

    public JSProcessLocatorObject(long pdid, long adid)
    {
        this.pdid = pdid;
        this.adid = adid;
    }

    public void addCorrelationMap(String udaName, String value)
    {
        // One value per data item name: a second call for the same name replaces the first, and
        // all names must match (and, not or).
        correlation.put(udaName, value);
    }

    public long[] locateProcessInstances() throws Exception
    {
        ProcessInstanceStruct[] all;
        // The connection is released right after the query, before the slower per-instance checks.
        DbConnection dbConn = ServerEnvServices.dbAdapter.getConnection();
        try {
            all = dbConn.getProcInstsForProcDef(pdid);
        } finally {
            ServerEnvServices.dbAdapter.releaseConnection(dbConn);
        }
        Vector found = new Vector();
        for (int i = 0; i < all.length; i++) {
            if (all[i].state != ProcessInstanceStatesEnum._PisRunning) continue;
            // Loaded through the life cycle controller with no user agent, so no holder is
            // recorded and an unused instance can later be dropped from memory.
            TWFProcessInstanceImpl pi = (TWFProcessInstanceImpl) svcs.lc.getTWFElement(
                TWFElementTypeEnum.ProcessInstanceElement, all[i].processInstanceId, null);
            // correlates is evaluated only for instances already waiting at adid, which spares its
            // data item lookups for the rest.
            if (waiting(pi.getAllDetails(null).activities) && correlates(pi)) found.addElement(Long.valueOf(all[i].processInstanceId));
        }
        long[] ids = new long[found.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((Long) found.elementAt(i)).longValue();
        return ids;
    }

    private boolean waiting(ActivityInstanceStruct[] acts)
    {
        for (int i = 0; i < acts.length; i++)
            if (acts[i].activityDefinitionId == adid && acts[i].state == ActivityInstanceStatesEnum._AisRunning) return true;
        return false;
    }

    private boolean correlates(TWFProcessInstanceImpl pi) throws Exception
    {
        for (Enumeration e = correlation.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            NameValueStruct v = pi.getProcessDataSetElements(new String[] { name })[0];
            // A missing item excludes the instance; the comparison is exact, case-sensitive string
            // equality, so "42" does not match "42.0".
            if (v == null || !correlation.get(name).equals(v.ve.value)) return false;
        }
        return true;
    }
}
