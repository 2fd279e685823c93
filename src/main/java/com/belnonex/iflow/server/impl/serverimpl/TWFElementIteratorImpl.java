/*
 * Serves rows of a database object to remote callers, singly or in batches, each row wrapped as an
 * IteratorElement whose first projected column is a numeric key. getNext and getNextN read forward
 * from a cursor kept in startId. getNextBatch and getPreviousBatch are anchored on a key the
 * caller passes and leave that cursor alone. After useGroups(true), reads are split by values of
 * the first sort field: the last two select conditions act as lower and upper bounds on that
 * field, and per-group row counts decide how far each read reaches. Every read borrows a
 * connection from svcs.dbAdapter and releases it in a finally block.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.CriteriaStruct;
import com.belnonex.iflow.dbadapter.dataobjects.IteratorSet;
import com.belnonex.iflow.dbadapter.dataobjects.OrderByStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ValueElement;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.server.dataobjects.IteratorElement;
import com.belnonex.iflow.server.dataobjects.TWFFilter;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.intf.TWFElementIterator;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Vector;

public class TWFElementIteratorImpl implements TWFElementIterator, Serializable {
    /**
     * Forward cursor used only by getNext and getNextN: the key of the next row to read, set one
     * past the key of the last row returned; starts at 0.
     */
    private long startId;
    private String[] projectionFieldNames;
    private OrderByStruct[] orderByFields;
    /**
     * In group mode the last two entries are the lower and upper bound on the first sort field,
     * and modifySelectConditionsForBatch overwrites their values in place.
     */
    private CriteriaStruct[] selectConditions;
    private DebugLog dLog;
    public String dbObjects;
    private ServerEnvServices svcs;
    private TWFFilter filter;
    /**
     * Only stored and returned by setCorbaObjectId and getCorbaObjectId; nothing else in this
     * class reads it.
     */
    private byte[] corbaObjectId = null;
    /**
     * Caller-assigned id, -1 until setObjectId is called.
     */
    private long objectId = -1;

    // variables involved in the use of group counts
    private boolean useGroupsWithBatching = false;
    /**
     * Rows of [group value, row count] for the first sort field under the non-bound conditions;
     * null until the first grouped forward read loads it.
     */
    private IteratorSet groupCounts = null;
    /**
     * Index of the last group covered by the current bound window; -1 before any window is set.
     */
    private int groupIndex = 0;
    private int maxGroups = 0;
    /**
     * Elements already read but not yet handed out by getNextNUsingGroups, oldest first; it is
     * created in useGroups, so group-mode reads need that call first.
     */
    private Vector rowCache = null;

    /**
     * Only stores its arguments; no database access happens until the first read.
     */
    public TWFElementIteratorImpl
            (String objects,
             CriteriaStruct[] selectConditions,
             String[] projectionFieldNames,
             OrderByStruct[] orderByFields,
             ServerEnvServices svcs,
             TWFFilter filter) {
        dLog = new DebugLog("TWFElementIteratorImpl");
        if (DebugLog.TRACE_INF) {
            dLog.prn("TWFElementIteratorImpl(projection, serverEngine)");
        }

        this.svcs = svcs;

        dbObjects = objects;
        this.selectConditions = selectConditions;
        this.projectionFieldNames = projectionFieldNames;
        this.orderByFields = orderByFields;
        this.startId = 0;
        this.filter = filter;
    }

    // This method shall be called immediately after the creation of the iterator
    // before any getNext or getNextN operation is invoked on the iterator.
    public void useGroups(boolean useGroups)  {
        if (DebugLog.TRACE_INF) {
            dLog.prn("useGroups("
                     + useGroups + " )");
        }
        this.useGroupsWithBatching = useGroups;
        // Calling this again discards any cached rows but keeps groupCounts and groupIndex.
        this.rowCache = new Vector();
    }

    public void setObjectId(long objectId) throws RemoteException, ServerOperationFailed
    {
       if (DebugLog.TRACE_INF) {
           dLog.prn("setObjectId(" + objectId + ")");
        }
       this.objectId = objectId;
    }

    public long getObjectId() throws RemoteException, ServerOperationFailed
    {
       if (DebugLog.TRACE_INF) {
          dLog.prn("getObjectId()");
       }
       return this.objectId;
    }

    public TWFFilter filter() throws RemoteException, ServerOperationFailed {
		return filter;
	}

    public IteratorElement getNext() throws RemoteException, ServerOperationFailed {
        if (DebugLog.TRACE_INF) {
            dLog.prn("getNext()");
        }
        IteratorSet iterSet = null;
        DbConnection dbConnection = null;
        try {
            dbConnection = svcs.dbAdapter.getConnection();
            // Group mode needs at least two select conditions. On first use it loads the group
            // counts from every condition except the two bounds, then each call moves the bound
            // window on. With a batch size of 1 the window covers a single group unless that
            // group's count is zero or fewer.
            if (this.useGroupsWithBatching == true) {
                if (groupCounts == null) {
                    CriteriaStruct[] groupCountCriteria = new CriteriaStruct[selectConditions.length - 2];
                    System.arraycopy(selectConditions, 0, groupCountCriteria, 0, groupCountCriteria.length);
                    groupCounts = dbConnection.getGroupCounts(dbObjects,
                            groupCountCriteria, orderByFields[0]);
                    groupIndex = -1;
                    maxGroups = groupCounts.rows.length;
                }
                this.modifySelectConditionsForBatch(1);
            }
            // Reads at most one row from the cursor; in group mode the bounds keep it inside the
            // current group window.
            iterSet = dbConnection.getIteratorValues(
                    dbObjects,
                    projectionFieldNames,
                    startId, //last projection key value, from where start
                    1, // Max number rows
                    orderByFields,
                    selectConditions);
        }
        catch (Exception e) {
            // Any failure, including a missing connection or too few select conditions in group
            // mode, surfaces as code 10001 with the cause attached.
            ServerOperationFailed sof = new ServerOperationFailed(10001, e);
            dLog.prn(0, "getNext: " + sof.getMessage());
            throw sof;
        } finally {
           // This also runs when getConnection failed. A release failure is reported as code 10434
           // and, because it is thrown from finally, it replaces any exception already in flight.
           try {
            svcs.dbAdapter.releaseConnection(dbConnection);
          } catch (Exception e) {
            ServerOperationFailed sof = new ServerOperationFailed(10434, e);
            dLog.prn(0, "getNext: " + sof.getMessage());
            throw sof;
          }
        }
        // A null return tells the caller there are no rows left, and startId stays unchanged.
        if (iterSet.rows.length <= 0) {
            return null;
        }
        // Moves the cursor past the returned key, e.g. a row keyed 41 sets startId to 42; the key
        // column must parse as a long.
        startId = Long.parseLong(iterSet.rows[iterSet.rows.length - 1][0].value) + 1; // first value in the row is the projection key
        IteratorElement elem = new IteratorElement(iterSet.rows[0]);
        return elem;
    }

    /**
     * Reads up to howMany rows from batchStartId in sort order, through getBatchUsingGroups in
     * group mode. Returns an empty array rather than null when nothing matches.
     */
    public IteratorElement[] getNextBatch(final long batchStartId, final int howMany) throws RemoteException, ServerOperationFailed {
        if (DebugLog.TRACE_INF) {
            dLog.prn("getNextBatch(howmany = " + howMany + " )");
        }
        IteratorSet iterSet = null;
        DbConnection dbConnection = null;
        try {
            dbConnection = svcs.dbAdapter.getConnection();
            iterSet = useGroupsWithBatching ? getBatchUsingGroups(dbConnection, batchStartId, howMany, false)
                : dbConnection.getIteratorValues(
                    dbObjects,
                    projectionFieldNames,
                    batchStartId, //last projection key value, from where start
                    howMany, // Max number rows
                    orderByFields,
                    selectConditions);
        }
        catch (Exception e) {
            ServerOperationFailed sof = new ServerOperationFailed(10001, e);
            dLog.prn(0, "getNextBatch: " + sof.getMessage());
            throw sof;
        } finally {
           try {
            svcs.dbAdapter.releaseConnection(dbConnection);
          } catch (Exception e) {
            ServerOperationFailed sof = new ServerOperationFailed(10434, e);
            dLog.prn(0, "getNextBatch: " + sof.getMessage());
            throw sof;
          }
        }
        if (iterSet.rows.length <= 0) {
            return new IteratorElement[0];
        }

        IteratorElement[] elems = new IteratorElement[iterSet.rows.length];
        for (int i = 0; i < iterSet.rows.length; i++)
            elems [i] = new IteratorElement(iterSet.rows[i]);

        return elems;
    }

    /**
     *
     * @param batchEndId max value of the projection field
     * @param howMany max number of rows
     */
    public IteratorElement[] getPreviousBatch(final long batchEndId, final int howMany) throws RemoteException, ServerOperationFailed {
        if (DebugLog.TRACE_INF) {
            dLog.prn("getPreviousBatch(howmany = " + howMany + " )");
        }
        IteratorSet iterSet = null;
        DbConnection dbConnection = null;
        try {
            dbConnection = svcs.dbAdapter.getConnection();
            // Reads up to howMany rows ending at batchEndId, newest first, passing previous=true
            // in group mode; the cursor is not touched.
            iterSet = useGroupsWithBatching ? getBatchUsingGroups(dbConnection, batchEndId, howMany, true)
                : dbConnection.getIteratorValuesDescending(
                    dbObjects,
                    projectionFieldNames,
                    batchEndId, // max value of the projection field
                    howMany, // Max number rows
                    orderByFields,
                    selectConditions);
        }
        catch (Exception e) {
            ServerOperationFailed sof = new ServerOperationFailed(10001, e);
            dLog.prn(0, "getPreviousBatch: " + sof.getMessage());
            throw sof;
        } finally {
           try {
            svcs.dbAdapter.releaseConnection(dbConnection);
          } catch (Exception e) {
            ServerOperationFailed sof = new ServerOperationFailed(10434, e);
            dLog.prn(0, "getPreviousBatch: " + sof.getMessage());
            throw sof;
          }
        }
        if (iterSet.rows.length <= 0) {
            return new IteratorElement[0];
        }

        IteratorElement[] elems = new IteratorElement[iterSet.rows.length];
        int descendingIndex = 0;
        for (int i = 0; i < iterSet.rows.length; i++) {
            // Reverses the descending result so callers get ascending order: rows keyed 9, 8, 7
            // come back as 7, 8, 9.
            descendingIndex = iterSet.rows.length -1 -i; // get records are descending order
            elems [i] = new IteratorElement(iterSet.rows[descendingIndex]);
        }
        return elems;
    }

    public IteratorElement[] getNextN(final long howMany) throws RemoteException, ServerOperationFailed {
        if (DebugLog.TRACE_INF) {
            dLog.prn("getNextN(howmany = " + howMany + " )");
        }

        // Group mode is served entirely through the row cache and never advances startId.
        if (this.useGroupsWithBatching==true) {
            return this.getNextNUsingGroups((int)howMany);
        }
        IteratorSet iterSet = null;
        DbConnection dbConnection = null;
        try {
            dbConnection = svcs.dbAdapter.getConnection();
            iterSet = dbConnection.getIteratorValues(
                    dbObjects,
                    projectionFieldNames,
                    startId, //last projection key value, from where start
                    (int)howMany, // Max number rows
                    orderByFields,
                    selectConditions);
        } catch (Exception e) {
            ServerOperationFailed sof = new ServerOperationFailed(10001, e);
            dLog.prn(0, "getNextN: " + sof.getMessage());
            throw sof;
        } finally {
            // Here, unlike the other readers, the release is skipped when no connection was
            // obtained.
            if (dbConnection != null) {
              try {
                svcs.dbAdapter.releaseConnection(dbConnection);
              } catch (Exception e) {
                ServerOperationFailed sof = new ServerOperationFailed(10434, e);
                dLog.prn(0, "getNextN: " + sof.getMessage());
                throw sof;
              }
            }
        }

        if (iterSet.rows.length <= 0) {
            return new IteratorElement[0];
        }

        // Same cursor advance as getNext, taken from the last of up to howMany rows.
        startId = Long.parseLong(iterSet.rows[iterSet.rows.length - 1][0].value) + 1; // first value in the row is the projection key

        IteratorElement[] elems = new IteratorElement[iterSet.rows.length];
        for (int i = 0; i < iterSet.rows.length; i++)
            elems [i] = new IteratorElement(iterSet.rows[i]);

        return elems;
    }

    /**
     * Points the two bound conditions at groups from groupIndex+1 onward, adding groups until
     * their counts plus the rows already cached reach batchSize or the last group is reached, and
     * leaves groupIndex on the last group covered. Example: counts 3, 5, 4, batchSize 6, empty
     * cache, groupIndex -1. Group 0 gives 3 and group 1 brings it to 8, so the window is groups 0
     * to 1 and groupIndex ends at 1.
     */
    private boolean modifySelectConditionsForBatch(int batchSize) {
        if (DebugLog.TRACE_INF == true) {
            dLog.prn("modifySelectConditionsForBatch(batchSize = " +
                    batchSize + " )");
        }
        // When the database reported no groups, the two bound conditions are dropped from
        // selectConditions for good and groupIndex becomes 0, so the check below returns false.
        if (groupCounts != null && this.maxGroups == 0 && groupIndex == -1) {
            CriteriaStruct[] tmpSelectConditions = new CriteriaStruct[selectConditions.length - 2];
            for (int i = 0; i < (selectConditions.length - 2); i++) {
                tmpSelectConditions[i] = selectConditions[i];
            }
            selectConditions = tmpSelectConditions;
            groupIndex = 0;
        }
        // A groupIndex on the last group means every group has been read; the bounds are left as
        // they are.
        if (groupCounts != null && groupIndex >= ((maxGroups) - 1)) {
            return false;
        } else {
            int elementCount = 0;
            // Rows still in the cache count toward the batch, so fewer new groups are pulled in.
            elementCount += rowCache.size();
            String beginVal = null;
            String endVal = null;
            groupIndex = groupIndex + 1;

            beginVal = this.groupCounts.rows[groupIndex][0].value;
            elementCount += Integer.parseInt(this.groupCounts.rows[groupIndex][1].value);
            while (elementCount < batchSize && groupIndex < ((maxGroups) - 1)) {
                groupIndex++;
                elementCount += Integer.parseInt(this.groupCounts.rows[groupIndex][1].value);
            }
            endVal = this.groupCounts.rows[groupIndex][0].value;
            int selectConditionCount = selectConditions.length;
            // string-typed group values are quoted
            if (this.groupCounts.rows[groupIndex][0].type == 1) {
                beginVal = "'" + beginVal.replace("'", "''") + "'";
                endVal = "'" + endVal.replace("'", "''") + "'";
            }
            // This changes the CriteriaStruct objects held in selectConditions, so the new bounds
            // apply to every later read that uses this array.
            selectConditions[selectConditionCount - 2].value = beginVal;
            selectConditions[selectConditionCount - 1].value = endVal;
            return true;
        }
    }

    /**
     * Batch read of a grouped list: the two trailing select conditions bound the first sort field.
     * The anchor row's group is read from the anchor key on (back to it when previous), then the
     * groups after it (before it). Without a row keyed anchorId the first (last) group is the
     * anchor's. Rows come in sort order, reversed when previous.
     */
    private IteratorSet getBatchUsingGroups(DbConnection db, long anchorId, int howMany, boolean previous)
            throws Exception {
        // Group counts and the anchor lookup use only the conditions before the two bounds, so
        // they see every group.
        int n = selectConditions.length - 2;
        CriteriaStruct[] select = new CriteriaStruct[n];
        System.arraycopy(selectConditions, 0, select, 0, n);
        ValueElement[][] groups = db.getGroupCounts(dbObjects, select, orderByFields[0]).rows;
        // Fetches one row from anchorId on, holding its key and its first-sort-field value, to
        // learn which group the anchor belongs to.
        ValueElement[][] anchor = db.getIteratorValues(dbObjects,
                new String[] {projectionFieldNames[0], orderByFields[0].field}, anchorId, 1, new OrderByStruct[0], select).rows;
        int g = previous ? groups.length - 1 : 0;
        // The group comes from the anchor only when the fetched key equals anchorId exactly.
        // Objects.equals tolerates null group values, and a repeated value leaves g on the last
        // match.
        for (int i = 0; anchor.length > 0 && Long.parseLong(anchor[0][0].value) == anchorId && i < groups.length; i++) {
            if (java.util.Objects.equals(groups[i][0].value, anchor[0][1].value)) g = i;
        }
        Vector rows = new Vector();
        // Part 0 reads the anchor's group, bounded by anchorId. Part 1 reads the groups after it
        // (forward) or before it (previous) in one query spanning the first to the last of them.
        // Example with four groups and the anchor in group 1: forward reads group 1 then groups 2
        // to 3; previous reads group 1 then group 0.
        for (int part = 0; part < 2 && rows.size() < howMany; part++) {
            int first = part == 0 ? g : previous ? 0 : g + 1;
            int last = part == 0 ? g : previous ? g - 1 : groups.length - 1;
            // Skips an empty range: part 1 when the anchor's group is the last one going forward
            // or the first going back, or both parts when there are no groups.
            if (first < 0 || last >= groups.length || first > last) continue;
            // The array clone is shallow, but the two bound slots get new CriteriaStruct objects,
            // so the iterator's own conditions stay unchanged.
            CriteriaStruct[] bounded = selectConditions.clone();
            bounded[n] = new CriteriaStruct(bounded[n].field, bounded[n].sqlOperator, groupValue(groups[first][0]));
            bounded[n + 1] = new CriteriaStruct(bounded[n + 1].field, bounded[n + 1].sqlOperator, groupValue(groups[last][0]));
            // Only the anchor's group is limited by anchorId; the other groups are read with -1 as
            // the bound.
            long bound = part == 0 ? anchorId : -1;
            // Each query asks only for the rows still needed to reach howMany.
            IteratorSet set = previous
                    ? db.getIteratorValuesDescending(dbObjects, projectionFieldNames, bound, howMany - rows.size(), orderByFields, bounded)
                    : db.getIteratorValues(dbObjects, projectionFieldNames, bound, howMany - rows.size(), orderByFields, bounded);
            rows.addAll(java.util.Arrays.asList(set.rows));
        }
        return new IteratorSet(projectionFieldNames, (ValueElement[][]) rows.toArray(new ValueElement[0][]));
    }

    // string-typed group values are quoted
    private static String groupValue(ValueElement v) {
        // Type 1 values become SQL string literals with embedded quotes doubled, e.g. O'Neil
        // becomes 'O''Neil'; other types pass through unquoted.
        return v.type == 1 ? "'" + v.value.replace("'", "''") + "'" : v.value;
    }

    /**
     * Removes and returns up to batchSize elements from the front of rowCache, oldest first. For
     * example, 5 cached with batchSize 3 returns 3 and leaves 2, and an empty cache yields an
     * empty array.
     */
    private IteratorElement[] getIteratorElementsFromRowCache(int batchSize) {
        if (DebugLog.TRACE_INF == true) {
            dLog.prn("getIteratorElementsFromRowCache(batchSize = " +
                    batchSize + " )");
        }
        int numElemsToReturn =
                (batchSize < rowCache.size()) ? batchSize : rowCache.size();
        IteratorElement[] elems = new IteratorElement[numElemsToReturn];
        for (int i = 0; i < numElemsToReturn; i++) {
            elems[i] = (IteratorElement) rowCache.elementAt(0);
            rowCache.removeElementAt(0);
        }
        return elems;
    }

    /**
     * If the cache already holds batchSize rows, they come straight from it. Otherwise the window
     * moves forward over enough groups, every row in it is read into the cache, and the first
     * batchSize rows are returned. Once no group is left, whatever remains in the cache is
     * returned, possibly fewer than batchSize or none.
     */
    public IteratorElement[] getNextNUsingGroups(final int batchSize) throws RemoteException, ServerOperationFailed {
        if (DebugLog.TRACE_INF == true) {
            dLog.prn("getNextNUsingGroups(batchSize = " +
                    batchSize + " )");

        }
        try {
            IteratorElement[] elems = null;
            if (groupCounts != null && rowCache.size() >= batchSize) {
                return getIteratorElementsFromRowCache(batchSize);
            } else if (groupCounts != null && modifySelectConditionsForBatch(batchSize) == false) {
                return getIteratorElementsFromRowCache(batchSize);
            }
            IteratorSet iterSet = null;
            DbConnection dbConnection = null;
            try {
                dbConnection = svcs.dbAdapter.getConnection();

                // On the first call this loads the group counts and sets the first window. If
                // there are no groups, the bounds are dropped and the query below runs without
                // them.
                if (groupCounts == null) {
                    CriteriaStruct[] groupCountCriteria = new CriteriaStruct[selectConditions.length - 2];
                    for (int i = 0; i < selectConditions.length - 2; i++) {
                        groupCountCriteria[i] = selectConditions[i];
                    }
                    groupCounts = dbConnection.getGroupCounts(dbObjects,
                            groupCountCriteria, orderByFields[0]);
                    groupIndex = -1;
                    maxGroups = groupCounts.rows.length;
                    modifySelectConditionsForBatch(batchSize);
                }
                // Reads the whole window at once, passing -1 for both the start key and the row
                // limit, instead of paging by startId.
                iterSet = dbConnection.getIteratorValues(
                        dbObjects,
                        projectionFieldNames,
                        -1, //last projection key value, from where start
                        -1, // Max number rows
                        orderByFields,
                        selectConditions);
            } catch (Exception e) {
                ServerOperationFailed sof = new ServerOperationFailed(10001, e);
                dLog.prn(0, "getNextNUsingGroups: " + sof.getMessage());
                throw sof;
            } finally {
                try {
                    svcs.dbAdapter.releaseConnection(dbConnection);
                } catch (Exception e) {
                    ServerOperationFailed sof = new ServerOperationFailed(10434, e);
                    dLog.prn(0, "getNextNUsingGroups: " + sof.getMessage());
                    throw sof;
                }
            }
            // put all the rows from the result set into the rowCache
            for (int i = 0; i < iterSet.rows.length; i++) {
                rowCache.addElement(new IteratorElement(iterSet.rows[i]));
            }
            // now get batchSize number of rows from the rowCache and return that
            return getIteratorElementsFromRowCache(batchSize);
        } catch (Exception e) {
            // This outer catch also rewraps a ServerOperationFailed thrown inside, so callers see
            // code 10001 for every failure here, with the inner exception as cause.
            ServerOperationFailed sof = new ServerOperationFailed(10001, e);
            dLog.prn(0, "getNextNUsingGroups: " + sof.getMessage());
            throw sof;
        }
    }

    public void setCorbaObjectId(byte[] objectId) 
	                throws RemoteException, ServerOperationFailed {
		this.corbaObjectId = objectId;
	}

	public byte[] getCorbaObjectId() throws
						          RemoteException, ServerOperationFailed {
        return this.corbaObjectId;
    }
}
