/*
 * Serves single ids from an in-memory range and refills it from the database when it runs out,
 * while getObjectIDRange also hands whole ranges straight to callers. Ids reserved but not yet
 * handed out when the server stops are never used, so after a restart the sequence continues past
 * the rest of that block.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ObjectIDRange;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;

/**
 * Hands out object ids. Ids are reserved in the database's id counter in blocks of BLOCK_SIZE and
 * handed out from memory, so they are unique across restarts. The client draws the ids of every
 * object it creates (plans, activities, arrows, timers, nodes added to a running instance) from
 * one range, so all kinds share the one counter of ProcessDefinition.
 */
public class ObjectIDFactory implements ObjectIDFactoryIntf
{
    /**
     * For example, the first request reserves 100 ids and the next 99 come from memory; the 101st
     * request reserves a new block.
     */
    private static final int BLOCK_SIZE = 100;
    private static DebugLog dLog = new DebugLog("ObjectIDFactory");
    private ServerEnvServices svcs;
    /** The ids still to hand out. */
    private ObjectIDRange range;

    public ObjectIDFactory(ServerEnvServices svcs)
    {
        this.svcs = svcs;
    }

    /**
     * Synchronized so concurrent callers never consume the same id or refill the range twice.
     */
    public synchronized long getDBObjectID(DbObjectTypeEnum dbObjType) throws Exception
    {
        if (range == null || !range.hasMore()) {
            range = getObjectIDRange(dbObjType, BLOCK_SIZE);
        }
        return range.consume();
    }

    /**
     * Reserves numberOfId ids in the database and returns them as a range.
     */
    public ObjectIDRange getObjectIDRange(DbObjectTypeEnum dbObjType, int numberOfId) throws ServerOperationFailed
    {
        DbConnection dbConn = null;
        try {
            dbConn = svcs.dbAdapter.getConnection();
            ObjectIDRange range = new ObjectIDRange();
            // A fresh range is built on each call, so a caller of getObjectIDRange never shares
            // its range object with the factory's own.
            range.fill(dbConn.allocateIds(DbObjectTypeEnum.ProcessDefinition, numberOfId), numberOfId);
            return range;
        } catch (Exception e) {
            // Any failure, including one while getting the connection, is reported as code 10001
            // with the cause attached.
            ServerOperationFailed sof = new ServerOperationFailed(10001, e);
            dLog.prn(0, "getObjectIDRange: " + sof.getMessage());
            throw sof;
        } finally {
            // A failure to release is only logged, so it never replaces the result or the original
            // exception.
            try {
                svcs.dbAdapter.releaseConnection(dbConn);
            } catch (Exception e) {
                dLog.prn(0, "getObjectIDRange: " + e);
            }
        }
    }
}
