package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ObjectIDRange;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;

import java.util.Hashtable;

/**
 * Hands out object ids per DbObjectTypeEnum. Ids are reserved in the database's id counter in
 * blocks of BLOCK_SIZE and handed out from memory, so they are unique across restarts.
 */
public class ObjectIDFactory implements ObjectIDFactoryIntf
{
    private static final int BLOCK_SIZE = 100;
    private static DebugLog dLog = new DebugLog("ObjectIDFactory");
    private ServerEnvServices svcs;
    /** Integer type code -> ObjectIDRange still to hand out. */
    private Hashtable ranges = new Hashtable();

    public ObjectIDFactory(ServerEnvServices svcs)
    {
        this.svcs = svcs;
    }

    public synchronized long getDBObjectID(DbObjectTypeEnum dbObjType) throws Exception
    {
        Integer key = Integer.valueOf(dbObjType.value());
        ObjectIDRange range = (ObjectIDRange) ranges.get(key);
        if (range == null || !range.hasMore()) {
            range = getObjectIDRange(dbObjType, BLOCK_SIZE);
            ranges.put(key, range);
        }
        return range.consume();
    }

    /**
     * Reserves numberOfId ids of the type in the database and returns them as a range.
     */
    public ObjectIDRange getObjectIDRange(DbObjectTypeEnum dbObjType, int numberOfId) throws ServerOperationFailed
    {
        DbConnection dbConn = null;
        try {
            dbConn = svcs.dbAdapter.getConnection();
            ObjectIDRange range = new ObjectIDRange();
            range.fill(dbConn.allocateIds(dbObjType, numberOfId), numberOfId);
            return range;
        } catch (Exception e) {
            ServerOperationFailed sof = new ServerOperationFailed(10001, e);
            dLog.prn(0, "getObjectIDRange: " + sof.getMessage());
            throw sof;
        } finally {
            try {
                svcs.dbAdapter.releaseConnection(dbConn);
            } catch (Exception e) {
                dLog.prn(0, "getObjectIDRange: " + e);
            }
        }
    }
}
