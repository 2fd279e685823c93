/*
 * Stores workflow process definitions, process instances with their activities, arrows, timers and
 * work items, event history, user profiles and archives in relational tables, and answers
 * filtered, paged list queries over named tables or views. Short column-spec strings drive a
 * reflective mapper: parse splits a spec, then insert, save and select build SQL from it and copy
 * values between public struct fields and statement parameters or result columns. The public
 * methods that touch the database go through run, which converts failures into DbOperationFailed.
 * Writes that span rows go through write, which joins a transaction already opened with
 * beginTransaction or by an outer write. Composite objects are written parent row first and
 * children after, each child stamped with its parent's id and a position, and read back in that
 * position order.
 */
package com.belnonex.iflow.dbadapter.jdbcimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.DbOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArchivedProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArchivedProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.CriteriaStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.IteratorSet;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.OrderByStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcDefVersionHistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionVersionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProfileElementStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.UserProfileStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ValueElement;
import com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DbConnection on one JDBC connection. Rows are mapped to the structs' public fields by column
 * lists ("column" or "column:field"). Writes of more than one row run in one transaction.
 */
public class JdbcDbConnection implements DbConnection
{
    /**
     * Shared by every instance; run, reset and close write their failures to it at level 0.
     */
    private static DebugLog dLog = new DebugLog("DbAdapterImpl");
    /** Closed, completed and aborted process instances. */
    private static final String CLOSED_STATES = "(8, 9, 11)";

    /**
     * Column specs: comma-separated entries, each a column name or column:field when the struct
     * field is named differently. Entry order fixes the order of SQL columns and bound values, and
     * for select which result column fills which field. Entries are not trimmed, so a spec must
     * contain no spaces.
     */
    private static final String PD = "processDefinitionId,processTypeId,label,initScript,commitScript,processOwnerScript,"
        + "owner,title,description,processOwnerRole,templateIdentifier,formPath,state,majorVersion,minorVersion,"
        + "parentVersion,versionComment,creationTime,organization,initJavaActionSet,commitJavaActionSet,"
        + "processOwnerJavaActionSet,sequenceId,flags";
    /**
     * Used by select and also pasted literally into the column list of
     * createProcessDefinitionVersion, whose five placeholders and argument order must match these
     * five entries.
     */
    private static final String PDV = "label,publishedProcessDefinitionId,latestMajorVersion,latestMinorVersion,"
        + "latestProcessDefinitionId";
    /**
     * Reads ProcessDefinition rows as version-history structs: processDefinitionId fills the field
     * procDefId and owner fills creator.
     */
    private static final String PDVH = "processDefinitionId:procDefId,majorVersion,minorVersion,parentVersion,"
        + "owner:creator,creationTime,versionComment,state";
    private static final String AD = "activityDefinitionId,processDefinitionId,activityTypeId,subProcessDefinitionId,"
        + "subProcessDefinitionURI,subProcessDefinitionName,label,graphicDescription,role,roleScript,bodyScript,"
        + "epilogueScript,workAssignmentScript,customNodeType,posX,posY,formPath,privateData,description,"
        + "roleJavaActionSet,bodyJavaActionSet,epilogueJavaActionSet,workAssignmentJavaActionSet,flags";
    private static final String ARD = "arrowDefinitionId,arrowTypeId,processDefinitionId,label,graphicDescription,"
        + "viewerScript,serverScript,timerSpec,description,srcActivityDefinitionId,targetActivityDefinitionId,event,"
        + "posX1,posY1,posX2,posY2";
    private static final String PT = "timerDefinitionId,processDefinitionId,label,description,timerData";
    /**
     * Activity timers carry no processDefinitionId in the spec; writeDefinition adds it as an
     * extra column so deleteDefinitionContents can remove them by process definition.
     */
    private static final String AT = "timerDefinitionId,activityDefinitionId,label,description,timerData,isDueDate";
    /**
     * Trigger rows also get ownerActivityDefinitionId and position as extra columns, where -1 as
     * owner marks a trigger of the process itself.
     */
    private static final String TRG = "id,typeId,processDefinitionId,activityDefinitionId,state,label,description,"
        + "conditions,actions,hint";
    /**
     * The value column is written as the quoted identifier "VALUE" in every generated statement
     * and read into the field value.
     */
    private static final String DSD = "name,type,\"VALUE\":value,cubeNames,aggregates,isDimension,isMeasure";
    private static final String PI = "processInstanceId,processDefinitionId,parentId,parentProcessURI,state,initiator,"
        + "priority,createdTime,closedTime,label,title,description,attachments,owners,sequenceId,typeId,flags";
    private static final String AI = "activityInstanceId,processInstanceId,activityDefinitionId,state,attachments,"
        + "privateData,subProcessInstanceId,subProcessInstanceURI,activityLabel,typeId,flags,dueDateExpirationTime";
    private static final String ARI = "arrowInstanceId,processInstanceId,arrowDefinitionId,state,srcActivityInstanceId,"
        + "targetActivityInstanceId,label,typeId";
    private static final String WI = "workItemId,activityInstanceId,responsible,state,createdTime,priority,label,"
        + "processInstanceId,processInstanceLabel,processDefinitionLabel,templateIdentifier,processInstanceTitle,choice";
    /**
     * Shared event columns, with createdTime mapped to the field timestamp. Appended to HIST and
     * TI, so history and timer structs must both expose every one of these fields.
     */
    private static final String EVENT = "eventType,eventCode,eventData,createdTime:timestamp,responsible,isHandled,"
        + "producerType,producerId,consumerType,consumerId,processInstanceId,serverName";
    private static final String HIST = "historyId," + EVENT;
    private static final String TI = "timerInstanceId,timerDefinitionId,realTimeInMillis,deltaTimeInMillis,timerTypeId,"
        + EVENT;
    private static final String APD = "id,label,xmlString";
    private static final String API = "id,label,processDefinitionId,timeCreated,timeCompleted,xmlString";
    /**
     * Only the value column: readers prepend an instance-id mapping to it, and writers pass the
     * instance id as an extra column.
     */
    private static final String DS = "\"VALUE\":value";
    private static final String PROFILE = "fieldName,\"VALUE\":value";

    /**
     * The auto-commit flag of this connection is state that write, the transaction methods and
     * reset all read and change, so calls on one object must not overlap.
     */
    final Connection conn;

    /**
     * Package-private; the connection is used as given and is not checked or configured here.
     */
    JdbcDbConnection(Connection conn)
    {
        this.conn = conn;
    }

    // ---------------------------------------------------------------- pool support

    /** Rolls back what is open and restores auto-commit; false when the connection is unusable. */
    boolean reset()
    {
        // Only a connection left in a manual transaction is rolled back; one already in
        // auto-commit is just checked for being open.
        try {
            if (!conn.getAutoCommit()) {
                conn.rollback();
                conn.setAutoCommit(true);
            }
            return !conn.isClosed();
        } catch (Exception e) {
            dLog.prn(0, "releaseConnection: " + e);
            return false;
        }
    }

    /**
     * Asks the driver to check the connection, waiting at most 5 seconds; any exception counts as
     * invalid.
     */
    boolean isValid()
    {
        try {
            return conn.isValid(5);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Failures are logged and swallowed, so the caller can drop the object either way.
     */
    void close()
    {
        try {
            conn.close();
        } catch (Exception e) {
            dLog.prn(0, "close: " + e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private interface Work<T>
    {
        /**
         * Body of one database operation; lets lambdas throw checked JDBC and reflection
         * exceptions, which run then converts.
         */
        T run() throws Exception;
    }

    /** Runs the work; any failure other than DbOperationFailed becomes DbOperationFailed 10001. */
    private <T> T run(String what, Work<T> work) throws DbOperationFailed
    {
        try {
            return work.run();
        } catch (DbOperationFailed e) {
            throw e;
        } catch (Exception e) {
            // The what label, the public method's name, goes into both the exception and the log
            // line.
            DbOperationFailed dof = new DbOperationFailed(10001, e, what);
            dLog.prn(0, what + ": " + e);
            throw dof;
        }
    }

    /** As run, in one transaction of its own unless the caller's transaction is open. */
    private <T> T write(String what, Work<T> work) throws DbOperationFailed
    {
        return run(what, () -> {
            // Nested case: the caller's transaction or an outer write owns commit and rollback, so
            // the work just joins it; updateUserProfile relies on this when it calls
            // createUserProfile.
            if (!conn.getAutoCommit()) return work.run();
            conn.setAutoCommit(false);
            try {
                T t = work.run();
                conn.commit();
                return t;
            } catch (Exception e) {
                // Undoes every row the work wrote before the failure, then rethrows so run wraps
                // it.
                conn.rollback();
                throw e;
            } finally {
                // Restores auto-commit after commit or rollback alike, so the next call starts
                // outside a transaction.
                conn.setAutoCommit(true);
            }
        });
    }

    /**
     * Code 10002 marks a required row that does not exist; getters that must find a row use it, as
     * do allocateIds and updateProcessDefinitionVersion when their UPDATE matches nothing.
     */
    private static DbOperationFailed notFound(String what)
    {
        return new DbOperationFailed(10002, what);
    }

    /**
     * Splits a spec into column names (row 0) and field names (row 1), index-aligned; without a
     * colon both are the entry itself. Example: "owner:creator,state" gives columns owner, state
     * and fields creator, state. An empty spec gives two empty rows.
     */
    private static String[][] parse(String spec)
    {
        String[] parts = spec.length() == 0 ? new String[0] : spec.split(",");
        String[][] s = new String[2][parts.length];
        for (int i = 0; i < parts.length; i++) {
            int c = parts[i].indexOf(':');
            s[0][i] = c < 0 ? parts[i] : parts[i].substring(0, c);
            s[1][i] = c < 0 ? parts[i] : parts[i].substring(c + 1);
        }
        return s;
    }

    private static void set(PreparedStatement ps, int i, Object v) throws Exception
    {
        // DbObjectTypeEnum is stored as its int value and null as an untyped SQL NULL; byte arrays
        // use setBytes and every other value is left to the driver's setObject mapping.
        if (v instanceof DbObjectTypeEnum) ps.setInt(i, ((DbObjectTypeEnum) v).value());
        else if (v instanceof byte[]) ps.setBytes(i, (byte[]) v);
        else if (v == null) ps.setNull(i, Types.NULL);
        else ps.setObject(i, v);
    }

    /**
     * Binds params to placeholders 1 to n in order; the caller owns the returned statement and
     * must close it.
     */
    private PreparedStatement prepare(String sql, Object... params) throws Exception
    {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) set(ps, i + 1, params[i]);
        return ps;
    }

    /**
     * Returns the affected row count; save, allocateIds and updateProcessDefinitionVersion test it
     * to detect a missing row.
     */
    private int update(String sql, Object... params) throws Exception
    {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        }
    }

    /** Values of the spec's fields of o, then the values of the extra (column, value) pairs. */
    private static List<Object> values(String[] fields, Object o, Object[] extra) throws Exception
    {
        List<Object> v = new ArrayList<Object>();
        // Reads public fields by name through reflection, so a spec field that does not exist or
        // is not public fails with NoSuchFieldException.
        for (String f : fields) v.add(o.getClass().getField(f).get(o));
        // extra holds alternating column, value pairs; starting at index 1 and stepping by 2 picks
        // the values. Example: ("position", 3, "ownerId", 7) adds 3 and 7.
        for (int i = 1; i < extra.length; i += 2) v.add(extra[i]);
        return v;
    }

    /**
     * Spec columns followed by the even-indexed entries of extra, so this list lines up one to one
     * with the list from values.
     */
    private static List<String> columns(String[] cols, Object[] extra)
    {
        List<String> c = new ArrayList<String>(List.of(cols));
        for (int i = 0; i < extra.length; i += 2) c.add((String) extra[i]);
        return c;
    }

    /** Inserts a row of the spec's fields of o plus the extra (column, value) pairs. */
    private void insert(String table, String spec, Object o, Object... extra) throws Exception
    {
        String[][] s = parse(spec);
        List<String> cols = columns(s[0], extra);
        // One placeholder per column: for 3 columns "?,".repeat(2) plus "?)" gives ?,?,?). With no
        // columns at all, repeat(-1) throws IllegalArgumentException, which run wraps.
        update("INSERT INTO " + table + " (" + String.join(",", cols) + ") VALUES ("
            + "?,".repeat(cols.size() - 1) + "?)", values(s[1], o, extra).toArray());
    }

    /** Updates the row whose key column matches, or inserts it when there is none. */
    private void save(String table, String key, String spec, Object o, Object... extra) throws Exception
    {
        String[][] s = parse(spec);
        List<String> cols = columns(s[0], extra);
        List<Object> vals = values(s[1], o, extra);
        // The key must be one of the columns, from the spec or an extra; its value is found by
        // position in the parallel lists, and an absent key gives index -1 and an exception.
        Object keyValue = vals.get(cols.indexOf(key));
        StringBuilder sql = new StringBuilder("UPDATE " + table + " SET ");
        // Every column, key included, is assigned, so the UPDATE rewrites the whole row from the
        // struct.
        for (String c : cols) sql.append(c).append("=?,");
        // Drops the trailing comma left by the loop.
        sql.setLength(sql.length() - 1);
        vals.add(keyValue);
        // Zero rows updated means no row has this key yet, so the same spec and extras are
        // inserted; insert rebuilds its own lists from the struct.
        if (update(sql + " WHERE " + key + "=?", vals.toArray()) == 0) insert(table, spec, o, extra);
    }

    /** The rows of the table as objects of cls, their fields set from the spec's columns. */
    private <T> List<T> select(Class<T> cls, String table, String spec, String rest, Object... params) throws Exception
    {
        String[][] s = parse(spec);
        List<T> list = new ArrayList<T>();
        // rest supplies the WHERE and ORDER BY text, with one ? per entry of params.
        try (PreparedStatement ps = prepare("SELECT " + String.join(",", s[0]) + " FROM " + table + " " + rest, params);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // cls needs an accessible no-argument constructor; one object is built per row.
                T o = cls.getDeclaredConstructor().newInstance();
                for (int i = 0; i < s[1].length; i++) {
                    // Field s[1][i] is filled from result column i+1 because the SELECT list is
                    // s[0] in the same order.
                    Field f = cls.getField(s[1][i]);
                    Class<?> t = f.getType();
                    int c = i + 1;
                    // Primitive fields use typed getters, so SQL NULL becomes 0 or false; every
                    // type not listed receives getString's value, so such fields must accept a
                    // String.
                    if (t == long.class) f.setLong(o, rs.getLong(c));
                    else if (t == int.class) f.setInt(o, rs.getInt(c));
                    else if (t == short.class) f.setShort(o, rs.getShort(c));
                    else if (t == boolean.class) f.setBoolean(o, rs.getBoolean(c));
                    else if (t == byte[].class) f.set(o, rs.getBytes(c));
                    else if (t == DbObjectTypeEnum.class) {
                        // wasNull is checked after getInt so a NULL code gives a null field
                        // instead of converting 0.
                        int code = rs.getInt(c);
                        f.set(o, rs.wasNull() ? null : DbObjectTypeEnum.from_int(code));
                    }
                    else f.set(o, rs.getString(c));
                }
                list.add(o);
            }
        }
        return list;
    }

    /**
     * null for an empty list; rows after the first are ignored.
     */
    private <T> T first(List<T> list)
    {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * First column of every row as a long, in result order, with NULL read as 0; single-value
     * queries such as COUNT(*) take element 0.
     */
    private long[] ids(String sql, Object... params) throws Exception
    {
        List<Long> l = new ArrayList<Long>();
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) l.add(rs.getLong(1));
        }
        return l.stream().mapToLong(Long::longValue).toArray();
    }

    // custom fields: owner type 8 definition, 9 instance, 6 activity instance

    private void writeCustomFields(int ownerType, long ownerId, long processId, NameValueStruct[] fields) throws Exception
    {
        // Replaces the owner's whole set: old rows are deleted first, so a null or empty array
        // clears it.
        update("DELETE FROM CustomField WHERE ownerType=? AND ownerId=?", ownerType, ownerId);
        for (int i = 0; fields != null && i < fields.length; i++) {
            // A null value element is stored as a fresh ValueElement rather than skipped, so every
            // index keeps its row.
            ValueElement ve = fields[i].ve != null ? fields[i].ve : new ValueElement();
            // position stores the array index so customFields returns the same order; processId
            // lets deleteInstance remove activity-level fields by process instance.
            update("INSERT INTO CustomField (ownerType, ownerId, processId, position, name, \"VALUE\", type) "
                + "VALUES (?,?,?,?,?,?,?)", ownerType, ownerId, processId, i, fields[i].name, ve.value, ve.type);
        }
    }

    /**
     * Rows come back in stored order as name, value and type; an owner with no fields yields an
     * empty array rather than null.
     */
    private NameValueStruct[] customFields(int ownerType, long ownerId) throws Exception
    {
        List<NameValueStruct> l = new ArrayList<NameValueStruct>();
        try (PreparedStatement ps = prepare("SELECT name, \"VALUE\", type FROM CustomField WHERE ownerType=? "
                + "AND ownerId=? ORDER BY position", ownerType, ownerId);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) l.add(new NameValueStruct(rs.getString(1), rs.getString(2), rs.getInt(3)));
        }
        return l.toArray(new NameValueStruct[0]);
    }

    // data set definitions: owner type 8 process, 5 activity

    private void writeDataSetDefinition(int ownerType, long ownerId, long procDefId, DataSetDefinitionStruct ds)
        throws Exception
    {
        // Nothing is written for a null struct or null elements; rows are only inserted here, and
        // callers remove old ones through deleteDefinitionContents.
        for (int i = 0; ds != null && ds.elements != null && i < ds.elements.length; i++) {
            insert("DataSetDefinition", DSD, ds.elements[i], "ownerType", ownerType, "ownerId", ownerId,
                "definitionId", ds.definitionId, "processDefinitionId", procDefId, "position", i);
        }
    }

    private DataSetDefinitionStruct dataSetDefinition(int ownerType, long ownerId) throws Exception
    {
        DataSetDefinitionStruct ds = new DataSetDefinitionStruct();
        // Falls back to the owner id when no rows exist, so an empty data set still reports a
        // definitionId.
        ds.definitionId = ownerId;
        long[] defIds = ids("SELECT definitionId FROM DataSetDefinition WHERE ownerType=? AND ownerId=?", ownerType, ownerId);
        // Every row of one owner was written with the same definitionId, so the first suffices.
        if (defIds.length > 0) ds.definitionId = defIds[0];
        ds.elements = select(DataSetDefinitionElementStruct.class, "DataSetDefinition", DSD,
            "WHERE ownerType=? AND ownerId=? ORDER BY position", ownerType, ownerId)
            .toArray(new DataSetDefinitionElementStruct[0]);
        return ds;
    }

    /**
     * Writes every child of a definition whose own row already exists. Children get their parent
     * ids overwritten in the given struct before insertion, and each activity's data set, timers
     * and triggers follow its row.
     */
    private void writeDefinition(ProcessDefinitionStruct pds) throws Exception
    {
        long id = pds.processDefinitionId;
        writeDataSetDefinition(8, id, id, pds.dataset);
        writeCustomFields(8, id, id, pds.customFields);
        for (int i = 0; pds.timerDefinitions != null && i < pds.timerDefinitions.length; i++) {
            pds.timerDefinitions[i].processDefinitionId = id;
            insert("ProcessTimer", PT, pds.timerDefinitions[i], "position", i);
        }
        // -1 as owning activity marks process-level triggers; loadDefinition reads them back with
        // triggers(id, -1).
        writeTriggers(pds.triggerDefinitions, id, -1);
        for (int i = 0; pds.activityDefinitions != null && i < pds.activityDefinitions.length; i++) {
            ActivityDefinitionStruct ad = pds.activityDefinitions[i];
            ad.processDefinitionId = id;
            insert("ActivityDefinition", AD, ad, "position", i);
            writeDataSetDefinition(5, ad.activityDefinitionId, id, ad.dataset);
            for (int j = 0; ad.timerDefinitions != null && j < ad.timerDefinitions.length; j++) {
                ad.timerDefinitions[j].activityDefinitionId = ad.activityDefinitionId;
                // processDefinitionId is added as a column so these timers are deleted along with
                // the rest of the definition.
                insert("ActivityTimer", AT, ad.timerDefinitions[j], "processDefinitionId", id, "position", j);
            }
            writeTriggers(ad.triggerDefinitions, id, ad.activityDefinitionId);
        }
        for (int i = 0; pds.arrowDefinitions != null && i < pds.arrowDefinitions.length; i++) {
            pds.arrowDefinitions[i].processDefinitionId = id;
            insert("ArrowDefinition", ARD, pds.arrowDefinitions[i], "position", i);
        }
    }

    private void writeTriggers(TriggerDefinitionStruct[] triggers, long procDefId, long ownerActivityId) throws Exception
    {
        for (int i = 0; triggers != null && i < triggers.length; i++) {
            triggers[i].processDefinitionId = procDefId;
            insert("TriggerDefinition", TRG, triggers[i], "ownerActivityDefinitionId", ownerActivityId, "position", i);
        }
    }

    /**
     * Removes every child row keyed by processDefinitionId, activity data sets and activity timers
     * included since both carry that column; custom fields are keyed by owner instead. The
     * ProcessDefinition row itself stays.
     */
    private void deleteDefinitionContents(long id) throws Exception
    {
        for (String table : new String[] {"ActivityDefinition", "ArrowDefinition", "ProcessTimer", "ActivityTimer",
                "TriggerDefinition", "DataSetDefinition"}) {
            update("DELETE FROM " + table + " WHERE processDefinitionId=?", id);
        }
        update("DELETE FROM CustomField WHERE ownerType=8 AND ownerId=?", id);
    }

    /**
     * Fills the children of a definition row already read by the caller; a null input, meaning no
     * row, passes through as null. Each list comes back in position order, mirroring
     * writeDefinition.
     */
    private ProcessDefinitionStruct loadDefinition(ProcessDefinitionStruct pds) throws Exception
    {
        if (pds == null) return null;
        long id = pds.processDefinitionId;
        pds.dataset = dataSetDefinition(8, id);
        pds.customFields = customFields(8, id);
        pds.timerDefinitions = select(ProcessTimerDefinitionStruct.class, "ProcessTimer", PT,
            "WHERE processDefinitionId=? ORDER BY position", id).toArray(new ProcessTimerDefinitionStruct[0]);
        pds.triggerDefinitions = triggers(id, -1);
        List<ActivityDefinitionStruct> acts = select(ActivityDefinitionStruct.class, "ActivityDefinition", AD,
            "WHERE processDefinitionId=? ORDER BY position", id);
        for (ActivityDefinitionStruct ad : acts) {
            ad.dataset = dataSetDefinition(5, ad.activityDefinitionId);
            ad.timerDefinitions = select(ActivityTimerDefinitionStruct.class, "ActivityTimer", AT,
                "WHERE activityDefinitionId=? ORDER BY position", ad.activityDefinitionId)
                .toArray(new ActivityTimerDefinitionStruct[0]);
            // Triggers are matched by both the process and the owning activity id.
            ad.triggerDefinitions = triggers(id, ad.activityDefinitionId);
        }
        pds.activityDefinitions = acts.toArray(new ActivityDefinitionStruct[0]);
        pds.arrowDefinitions = select(ArrowDefinitionStruct.class, "ArrowDefinition", ARD,
            "WHERE processDefinitionId=? ORDER BY position", id).toArray(new ArrowDefinitionStruct[0]);
        return pds;
    }

    private TriggerDefinitionStruct[] triggers(long procDefId, long ownerActivityId) throws Exception
    {
        return select(TriggerDefinitionStruct.class, "TriggerDefinition", TRG,
            "WHERE processDefinitionId=? AND ownerActivityDefinitionId=? ORDER BY position", procDefId, ownerActivityId)
            .toArray(new TriggerDefinitionStruct[0]);
    }

    // instances

    private void writeInstance(ProcessInstanceStruct pis) throws Exception
    {
        // Writes an instance's dependents once its own row exists. Owners and custom fields are
        // rewritten in full, while the data set, activities, arrows and timers are upserted, so
        // children absent from the struct stay in the database.
        long id = pis.processInstanceId;
        // owners is one comma-separated string stored as one row per entry, trimmed, with blank
        // entries skipped. Example: "a, ,b" gives rows a and b.
        update("DELETE FROM ProcessInstanceOwner WHERE processInstanceId=?", id);
        if (pis.owners != null) {
            for (String owner : pis.owners.split(",")) {
                if (owner.trim().length() > 0) {
                    update("INSERT INTO ProcessInstanceOwner (processInstanceId, owner) VALUES (?,?)", id, owner.trim());
                }
            }
        }
        // The data set row is keyed by processInstanceId, passed as an extra column because DS has
        // no id of its own.
        if (pis.dataSet != null) save("ProcessDataSet", "processInstanceId", DS, pis.dataSet, "processInstanceId", id);
        writeCustomFields(9, id, id, pis.customFields);
        for (int i = 0; pis.activities != null && i < pis.activities.length; i++) {
            pis.activities[i].processInstanceId = id;
            saveActivity(pis.activities[i]);
        }
        for (int i = 0; pis.arrows != null && i < pis.arrows.length; i++) {
            pis.arrows[i].processInstanceId = id;
            save("ArrowInstance", "arrowInstanceId", ARI, pis.arrows[i]);
        }
        // Process-level timers get the instance id; their producer fields stay as the caller set
        // them.
        for (int i = 0; pis.timers != null && i < pis.timers.length; i++) {
            pis.timers[i].processInstanceId = id;
            save("TimerInstance", "timerInstanceId", TI, pis.timers[i]);
        }
    }

    /**
     * Upserts the activity row and its data set, replaces its custom fields, then upserts its
     * timers and work items after stamping them with the activity's and process's ids.
     */
    private void saveActivity(ActivityInstanceStruct ais) throws Exception
    {
        long id = ais.activityInstanceId;
        save("ActivityInstance", "activityInstanceId", AI, ais);
        if (ais.dataSet != null) {
            save("ActivityDataSet", "activityInstanceId", DS, ais.dataSet, "activityInstanceId", id,
                "processInstanceId", ais.processInstanceId);
        }
        // processId is set to the process instance so deleteInstance can remove these fields by
        // process.
        writeCustomFields(6, id, ais.processInstanceId, ais.customFields);
        for (int i = 0; ais.timers != null && i < ais.timers.length; i++) {
            ais.timers[i].processInstanceId = ais.processInstanceId;
            save("TimerInstance", "timerInstanceId", TI, ais.timers[i]);
        }
        for (int i = 0; ais.workItems != null && i < ais.workItems.length; i++) {
            ais.workItems[i].activityInstanceId = id;
            ais.workItems[i].processInstanceId = ais.processInstanceId;
            save("WorkItem", "workItemId", WI, ais.workItems[i]);
        }
    }

    /** The activity with its contents; its timers are those it produced. */
    private ActivityInstanceStruct loadActivity(ActivityInstanceStruct ais, List<TimerInstanceStruct> timers)
        throws Exception
    {
        long id = ais.activityInstanceId;
        // The activityInstanceId column fills the data set's instanceId; first gives null when the
        // activity has no data set row.
        ais.dataSet = first(select(DataSetInstanceStruct.class, "ActivityDataSet", "activityInstanceId:instanceId," + DS,
            "WHERE activityInstanceId=?", id));
        ais.customFields = customFields(6, id);
        List<TimerInstanceStruct> own = new ArrayList<TimerInstanceStruct>();
        // Filters the process's already loaded timer list in memory instead of querying again.
        for (TimerInstanceStruct t : timers) if (producedBy(t, id)) own.add(t);
        ais.timers = own.toArray(new TimerInstanceStruct[0]);
        ais.workItems = select(WorkItemStruct.class, "WorkItem", WI, "WHERE activityInstanceId=? ORDER BY workItemId", id)
            .toArray(new WorkItemStruct[0]);
        return ais;
    }

    /** Ids are allocated per type, so a timer is the activity's only when an activity produced it. */
    private static boolean producedBy(TimerInstanceStruct t, long activityInstanceId)
    {
        // Calling equals on the constant tolerates a null producerType.
        return t.producerId == activityInstanceId && DbObjectTypeEnum.ActivityInstance.equals(t.producerType);
    }

    /**
     * Deletes every row of one process instance, dependents before the ProcessInstance row, and
     * leaves its definition untouched.
     */
    private void deleteInstance(long id) throws Exception
    {
        // Work items match by their own processInstanceId or through the instance's activities,
        // which must still exist, so this runs before ActivityInstance rows go.
        update("DELETE FROM WorkItem WHERE processInstanceId=? OR activityInstanceId IN "
            + "(SELECT activityInstanceId FROM ActivityInstance WHERE processInstanceId=?)", id, id);
        // Process-level fields match by owner id, activity-level ones by the processId column that
        // saveActivity writes.
        update("DELETE FROM CustomField WHERE (ownerType=9 AND ownerId=?) OR (ownerType=6 AND processId=?)", id, id);
        // ProcessInstance is last so its dependents are removed first.
        for (String table : new String[] {"ActivityDataSet", "ActivityInstance", "ArrowInstance", "TimerInstance",
                "History", "ProcessDataSet", "ProcessInstanceOwner", "ProcessInstanceUda", "ProcessInstance"}) {
            update("DELETE FROM " + table + " WHERE processInstanceId=?", id);
        }
    }

    // iterators

    /** A quoted text ('' standing for '), a number, a name, blanks, a comparison sign, a comma or a parenthesis. */
    private static final Pattern TOKEN =
        Pattern.compile("'((?:[^']|'')*)'|(-?\\d+(?:\\.\\d+)?(?:[eE][-+]?\\d+)?)(?![\\w.])|([A-Za-z_][\\w.]*)|\\s+|[=<>!]+|[(),]");

    /**
     * The criteria, each in parentheses, joined by AND, plus an optional condition of our own. The
     * client strips the parentheses of an IN list on a number field: they are put back. The quoted
     * texts and numbers of the criteria become parameters, added to params in order.
     */
    private String where(String dbObjects, CriteriaStruct[] select, String extra, List<Object> params) throws Exception
    {
        // Column names come from metadata only when there are criteria; params receives the
        // literals in text order, which is also placeholder order.
        Set<String> names = select == null || select.length == 0 ? null : names(dbObjects);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; select != null && i < select.length; i++) {
            String value = select[i].value;
            // Example: field state, operator IN, value 8,9 becomes state IN (8,9) before checking.
            if (select[i].sqlOperator.trim().equalsIgnoreCase("IN") && !value.trim().startsWith("(")) value = "(" + value + ")";
            // Each criterion is wrapped in parentheses so an OR inside one cannot bind across the
            // AND that joins them.
            sb.append(sb.length() == 0 ? " WHERE (" : " AND (")
                .append(criterion(select[i].field + ' ' + select[i].sqlOperator + ' ' + value, names, params)).append(')');
        }
        // extra is appended as raw SQL without passing through criterion; iterate passes its key
        // bound here.
        if (extra != null) sb.append(sb.length() == 0 ? " WHERE " : " AND ").append(extra);
        return sb.toString();
    }

    /**
     * The criterion with a ? for each literal. Beside the literals it may only name the objects, their
     * columns, AND, OR, NOT, IN, LIKE, IS, NULL, TRUE, FALSE and LOWER, and must close each parenthesis it
     * opens.
     */
    private static String criterion(String text, Set<String> names, List<Object> params) throws DbOperationFailed
    {
        StringBuilder sql = new StringBuilder();
        Matcher m = TOKEN.matcher(text);
        int depth = 0;
        // Tokens must cover the text without gaps: each match has to start where the last ended,
        // or the text is rejected with code 10001.
        for (int at = 0; at < text.length(); at = m.end()) {
            if (!m.find(at) || m.start() != at) throw new DbOperationFailed(10001, text);
            if (m.group(1) != null || m.group(2) != null) {
                // Quoted text is unescaped and numbers become BigDecimal, then each is replaced by
                // ?. Example: note = 'it''s' gives note = ? with the parameter it's.
                params.add(m.group(1) != null ? m.group(1).replace("''", "'") : new BigDecimal(m.group(2)));
                sql.append('?');
                continue;
            }
            // A dotted name such as T.col is checked part by part, each upper-cased; blanks,
            // signs, commas and parentheses have no group 3 and pass.
            for (String part : m.group(3) == null ? new String[0] : m.group(3).split("\\.")) {
                if (!names.contains(part.toUpperCase())) throw new DbOperationFailed(10001, text);
            }
            // depth counts open parentheses; going below zero means a closing one with no opener.
            depth += m.group().equals("(") ? 1 : m.group().equals(")") ? -1 : 0;
            if (depth < 0) throw new DbOperationFailed(10001, text);
            // Accepted tokens are copied unchanged, keeping their case and spacing.
            sql.append(m.group());
        }
        // Parentheses still open after the scan reject the text.
        if (depth != 0) throw new DbOperationFailed(10001, text);
        return sql.toString();
    }

    /** Upper-case names of the listed tables or views and of their columns, and the words a criterion may use. */
    private Set<String> names(String dbObjects) throws Exception
    {
        // Words a criterion may use besides object and column names; criterion compares them
        // upper-case.
        Set<String> names = new HashSet<String>(List.of("AND", "OR", "NOT", "IN", "LIKE", "IS", "NULL", "TRUE", "FALSE", "LOWER"));
        DatabaseMetaData md = conn.getMetaData();
        for (String object : dbObjects.split(",")) {
            // The metadata lookup uses the upper-cased name when the database stores identifiers
            // upper-case, otherwise the name as given.
            String name = md.storesUpperCaseIdentifiers() ? object.trim().toUpperCase() : object.trim();
            // The object name itself is allowed too, so criteria can qualify columns with it.
            names.add(object.trim().toUpperCase());
            // null catalog and schema leave those unrestricted in the column lookup.
            try (ResultSet rs = md.getColumns(null, null, name, null)) {
                while (rs.next()) names.add(rs.getString("COLUMN_NAME").toUpperCase());
            }
        }
        return names;
    }

    /** DataTypeEnum code of a JDBC column type. */
    private static int dataType(int sqlType)
    {
        // Example: a BIGINT column gives 4, and a VARCHAR falls to the default 1.
        switch (sqlType) {
            case Types.BOOLEAN: case Types.BIT: return 0;
            case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return 2;
            case Types.REAL: case Types.FLOAT: return 3;
            case Types.BIGINT: return 4;
            case Types.DOUBLE: return 5;
            case Types.DECIMAL: case Types.NUMERIC: return 8;
            case Types.DATE: case Types.TIME: case Types.TIMESTAMP: return 9;
            default: return 1;
        }
    }

    /**
     * Reads every row but keeps only the first names.length columns, as strings with their type
     * codes, which drops sort columns iterate selected beyond the projection.
     */
    private static IteratorSet iteratorSet(ResultSet rs, String[] names) throws Exception
    {
        ResultSetMetaData md = rs.getMetaData();
        List<ValueElement[]> rows = new ArrayList<ValueElement[]>();
        while (rs.next()) {
            ValueElement[] row = new ValueElement[names.length];
            for (int i = 0; i < names.length; i++) {
                // getString yields null for SQL NULL, and that null is kept as the value.
                row[i] = new ValueElement(rs.getString(i + 1), dataType(md.getColumnType(i + 1)));
            }
            rows.add(row);
        }
        return new IteratorSet(names, rows.toArray(new ValueElement[0][]));
    }

    /**
     * Distinct rows (a list view repeats an instance per owner); sort fields not projected are
     * selected after the projection and not returned. The key breaks ties.
     */
    private IteratorSet iterate(String dbObjects, String[] projection, long bound, boolean descending, int maxRows,
        OrderByStruct[] orderBy, CriteriaStruct[] select) throws Exception
    {
        // The first projected column is the key: it bounds the page and is the last sort key.
        String key = projection[0];
        StringBuilder cols = new StringBuilder(String.join(", ", projection));
        StringBuilder order = new StringBuilder();
        Set<String> selected = new HashSet<String>();
        for (String p : projection) selected.add(p.toLowerCase());
        for (int i = 0; orderBy != null && i < orderBy.length; i++) {
            // ascending != descending flips each sort direction for a descending page. Example:
            // ascending true with descending true gives DESC.
            order.append(orderBy[i].field).append(orderBy[i].ascending != descending ? " ASC, " : " DESC, ");
            // A sort field not yet selected, compared case-insensitively, is appended to the
            // SELECT list, since standard SQL requires ORDER BY columns of a SELECT DISTINCT to be
            // selected.
            if (selected.add(orderBy[i].field.toLowerCase())) cols.append(", ").append(orderBy[i].field);
        }
        order.append(key).append(descending ? " DESC" : " ASC");
        // -1 means no bound; otherwise the key bound is inclusive, e.g. startId 100 ascending adds
        // key >= ?.
        String bounds = bound == -1 ? null : key + (descending ? " <= ?" : " >= ?");
        List<Object> params = new ArrayList<Object>();
        String where = where(dbObjects, select, bounds, params);
        // Added after where has collected the criteria literals, matching the order of ? in the
        // SQL, where the bound comes last.
        if (bound != -1) params.add(bound);
        try (PreparedStatement ps = prepare("SELECT DISTINCT " + cols + " FROM " + dbObjects + where + " ORDER BY " + order,
                params.toArray())) {
            // A maxRows of 0 or less sets no limit, returning every matching row.
            if (maxRows > 0) ps.setMaxRows(maxRows);
            try (ResultSet rs = ps.executeQuery()) {
                return iteratorSet(rs, projection);
            }
        }
    }

    // ---------------------------------------------------------------- transactions

    public void beginTransaction() throws DbOperationFailed
    {
        // With auto-commit off, later write calls join instead of committing on their own, until
        // commitTransaction or rollbackTransaction.
        run("beginTransaction", () -> { conn.setAutoCommit(false); return null; });
    }

    public void commitTransaction() throws DbOperationFailed
    {
        // Both ending methods turn auto-commit back on after finishing.
        run("commitTransaction", () -> { conn.commit(); conn.setAutoCommit(true); return null; });
    }

    public void rollbackTransaction() throws DbOperationFailed
    {
        run("rollbackTransaction", () -> { conn.rollback(); conn.setAutoCommit(true); return null; });
    }

    // ---------------------------------------------------------------- ids

    public long allocateIds(DbObjectTypeEnum type, int count) throws DbOperationFailed
    {
        // Reserves count consecutive ids by raising the counter, then returns the first reserved
        // one. Example: nextId 100 and count 5 set the counter to 105 and return 100, reserving
        // 100 to 104.
        return write("allocateIds", () -> {
            // Exactly one counter row must exist for the type; any other count fails with code
            // 10002.
            if (update("UPDATE IdCounter SET nextId = nextId + ? WHERE objectType=?", count, type.value()) != 1) {
                throw notFound("IdCounter " + type);
            }
            // Read back inside the same write as the update.
            return ids("SELECT nextId FROM IdCounter WHERE objectType=?", type.value())[0] - count;
        });
    }

    // ---------------------------------------------------------------- definitions and versions

    public void createProcessDefinition(ProcessDefinitionStruct pds) throws DbOperationFailed
    {
        // Parent row first, so children written by writeDefinition reference an existing
        // definition.
        write("createProcessDefinition", () -> {
            insert("ProcessDefinition", PD, pds);
            writeDefinition(pds);
            return null;
        });
    }

    public void updateProcessDefinition(ProcessDefinitionStruct pds) throws DbOperationFailed
    {
        write("updateProcessDefinition", () -> {
            // Upserts the definition row, then replaces all children by deleting and rewriting
            // them from the struct.
            save("ProcessDefinition", "processDefinitionId", PD, pds);
            deleteDefinitionContents(pds.processDefinitionId);
            writeDefinition(pds);
            return null;
        });
    }

    public ProcessDefinitionStruct getProcessDefinition(long procDefId) throws DbOperationFailed
    {
        // An absent definition yields null, as loadDefinition passes null through.
        return run("getProcessDefinition", () -> loadDefinition(first(select(ProcessDefinitionStruct.class,
            "ProcessDefinition", PD, "WHERE processDefinitionId=?", procDefId))));
    }

    public ProcessDefinitionStruct getProcessDefinitionForVersion(String label, int majorVersion, int minorVersion)
        throws DbOperationFailed
    {
        // If several rows share the label and version, only the first returned is loaded.
        return run("getProcessDefinitionForVersion", () -> loadDefinition(first(select(ProcessDefinitionStruct.class,
            "ProcessDefinition", PD, "WHERE label=? AND majorVersion=? AND minorVersion=?", label, majorVersion,
            minorVersion))));
    }

    public void deleteProcessDefinition(long procDefId) throws DbOperationFailed
    {
        // Deletes each instance of the definition first, then its children, then its row.
        write("deleteProcessDefinition", () -> {
            for (long piId : ids("SELECT processInstanceId FROM ProcessInstance WHERE processDefinitionId=?", procDefId)) {
                deleteInstance(piId);
            }
            deleteDefinitionContents(procDefId);
            update("DELETE FROM ProcessDefinition WHERE processDefinitionId=?", procDefId);
            return null;
        });
    }

    public long[] getAllProcessDefinitionIds() throws DbOperationFailed
    {
        return run("getAllProcessDefinitionIds",
            () -> ids("SELECT processDefinitionId FROM ProcessDefinition ORDER BY processDefinitionId"));
    }

    public int getActiveProcessCount(long procDefId) throws DbOperationFailed
    {
        // COUNT(*) returns one row, taken as element 0 and narrowed to int.
        return run("getActiveProcessCount", () -> (int) ids("SELECT COUNT(*) FROM ProcessInstance WHERE "
            + "processDefinitionId=? AND state NOT IN " + CLOSED_STATES, procDefId)[0]);
    }

    public long[] getClosedProcessInstanceIds(long procDefId) throws DbOperationFailed
    {
        return run("getClosedProcessInstanceIds", () -> ids("SELECT processInstanceId FROM ProcessInstance WHERE "
            + "processDefinitionId=? AND state IN " + CLOSED_STATES + " ORDER BY processInstanceId", procDefId));
    }

    public ProcessInstanceStruct[] getProcInstsForProcDef(long procDefId) throws DbOperationFailed
    {
        // Instance rows only: activities, timers and other children are not loaded.
        return run("getProcInstsForProcDef", () -> select(ProcessInstanceStruct.class, "ProcessInstance", PI,
            "WHERE processDefinitionId=? ORDER BY processInstanceId", procDefId).toArray(new ProcessInstanceStruct[0]));
    }

    public ProcessDefinitionVersionStruct getProcessDefinitionVersionStruct(String label) throws DbOperationFailed
    {
        return run("getProcessDefinitionVersionStruct", () -> {
            // Unlike getProcessDefinition, an unknown label throws 10002 instead of returning
            // null.
            ProcessDefinitionVersionStruct pdvs = first(select(ProcessDefinitionVersionStruct.class,
                "ProcessDefinitionVersion", PDV, "WHERE label=?", label));
            if (pdvs == null) throw notFound(label);
            return pdvs;
        });
    }

    public void createProcessDefinitionVersion(ProcessDefinitionVersionStruct pdvs, String label)
        throws DbOperationFailed
    {
        run("createProcessDefinitionVersion", () -> {
            // The label argument, not a field of pdvs, fills the first column.
            update("INSERT INTO ProcessDefinitionVersion (" + PDV + ") VALUES (?,?,?,?,?)", label,
                pdvs.publishedProcessDefinitionId, pdvs.latestMajorVersion, pdvs.latestMinorVersion,
                pdvs.latestProcessDefinitionId);
            return null;
        });
    }

    public void updateProcessDefinitionVersion(ProcessDefinitionVersionStruct pdvs, String label)
        throws DbOperationFailed
    {
        run("updateProcessDefinitionVersion", () -> {
            // Zero rows updated means the label has no version record, reported as 10002.
            if (update("UPDATE ProcessDefinitionVersion SET publishedProcessDefinitionId=?, latestMajorVersion=?, "
                    + "latestMinorVersion=?, latestProcessDefinitionId=? WHERE label=?", pdvs.publishedProcessDefinitionId,
                    pdvs.latestMajorVersion, pdvs.latestMinorVersion, pdvs.latestProcessDefinitionId, label) == 0) {
                throw notFound(label);
            }
            return null;
        });
    }

    public ProcDefVersionHistoryStruct[] getProcDefVersionHistory(String label) throws DbOperationFailed
    {
        // Built from the ProcessDefinition rows of the label, oldest version first.
        return run("getProcDefVersionHistory", () -> select(ProcDefVersionHistoryStruct.class, "ProcessDefinition", PDVH,
            "WHERE label=? ORDER BY majorVersion, minorVersion", label).toArray(new ProcDefVersionHistoryStruct[0]));
    }

    // ---------------------------------------------------------------- process instances

    public void createProcessInstance(ProcessInstanceStruct pis) throws DbOperationFailed
    {
        // Instance row first, then owners, data set, custom fields and children through
        // writeInstance.
        write("createProcessInstance", () -> {
            insert("ProcessInstance", PI, pis);
            writeInstance(pis);
            return null;
        });
    }

    public void updateProcessInstance(ProcessInstanceStruct pis) throws DbOperationFailed
    {
        write("updateProcessInstance", () -> {
            // An upsert, so updating an instance whose row is gone recreates it.
            save("ProcessInstance", "processInstanceId", PI, pis);
            writeInstance(pis);
            return null;
        });
    }

    public ProcessInstanceStruct getProcessInstance(long procInstId) throws DbOperationFailed
    {
        return run("getProcessInstance", () -> {
            ProcessInstanceStruct pis = first(select(ProcessInstanceStruct.class, "ProcessInstance", PI,
                "WHERE processInstanceId=?", procInstId));
            // null when absent, unlike the work item and archive getters, which throw.
            if (pis == null) return null;
            DataSetInstanceStruct ds = first(select(DataSetInstanceStruct.class, "ProcessDataSet",
                "processInstanceId:instanceId," + DS, "WHERE processInstanceId=?", procInstId));
            // Left at the struct's default when the instance has no data set row.
            if (ds != null) pis.dataSet = ds;
            pis.customFields = customFields(9, procInstId);
            // All timers of the instance are read once and shared out among its activities.
            List<TimerInstanceStruct> timers = select(TimerInstanceStruct.class, "TimerInstance", TI,
                "WHERE processInstanceId=? ORDER BY timerInstanceId", procInstId);
            List<ActivityInstanceStruct> acts = select(ActivityInstanceStruct.class, "ActivityInstance", AI,
                "WHERE processInstanceId=? ORDER BY activityInstanceId", procInstId);
            Set<Long> actIds = new HashSet<Long>();
            for (ActivityInstanceStruct ais : acts) {
                loadActivity(ais, timers);
                actIds.add(ais.activityInstanceId);
            }
            // Timers produced by one of these activities were handed to it, so only the rest stay
            // at process level; a timer whose producing activity is not among them stays here.
            timers.removeIf(t -> DbObjectTypeEnum.ActivityInstance.equals(t.producerType) && actIds.contains(t.producerId));
            pis.activities = acts.toArray(new ActivityInstanceStruct[0]);
            pis.timers = timers.toArray(new TimerInstanceStruct[0]);
            pis.arrows = select(ArrowInstanceStruct.class, "ArrowInstance", ARI,
                "WHERE processInstanceId=? ORDER BY arrowInstanceId", procInstId).toArray(new ArrowInstanceStruct[0]);
            return pis;
        });
    }

    public void deleteProcessInstance(long procInstId) throws DbOperationFailed
    {
        write("deleteProcessInstance", () -> {
            deleteInstance(procInstId);
            return null;
        });
    }

    public void updateProcessInstanceUdas(long procInstId, NameValueStruct[] udas) throws DbOperationFailed
    {
        // Replaces every UDA row of the instance; each value goes into one typed column chosen by
        // its type code, leaving the others NULL.
        write("updateProcessInstanceUdas", () -> {
            update("DELETE FROM ProcessInstanceUda WHERE processInstanceId=?", procInstId);
            for (int i = 0; udas != null && i < udas.length; i++) {
                // ve must not be null here; unlike custom fields there is no default element.
                ValueElement ve = udas[i].ve;
                Object[] v = new Object[6]; // int, long, string, float, double, boolean
                String s = ve.value;
                try {
                    // Example: type 4 with value " 42 " stores 42 in udaLongValue. Type 0 uses
                    // Boolean.valueOf, which never throws; a null value for a numeric type throws
                    // on trim and takes the text path below.
                    switch (ve.type) {
                        case 0: v[5] = Boolean.valueOf(s); break;
                        case 2: case 6: case 7: v[0] = Integer.valueOf(s.trim()); break;
                        case 3: v[3] = Float.valueOf(s.trim()); break;
                        case 4: case 9: v[1] = Long.valueOf(s.trim()); break;
                        case 5: v[4] = Double.valueOf(s.trim()); break;
                        default: v[2] = s;
                    }
                } catch (RuntimeException e) {
                    v[2] = s; // not a number: searchable as text only
                }
                // udaType keeps the original code so readers know which typed column holds the
                // value.
                update("INSERT INTO ProcessInstanceUda (processInstanceId, udaName, udaType, udaIntValue, udaLongValue, "
                    + "udaStringValue, udaFloatValue, udaDoubleValue, udaBooleanValue) VALUES (?,?,?,?,?,?,?,?,?)",
                    procInstId, udas[i].name, ve.type, v[0], v[1], v[2], v[3], v[4], v[5]);
            }
            return null;
        });
    }

    // ---------------------------------------------------------------- activity and arrow instances

    public void createActivityInstance(ActivityInstanceStruct ais) throws DbOperationFailed
    {
        // Create and update both upsert, so creating an existing activity overwrites it.
        write("createActivityInstance", () -> { saveActivity(ais); return null; });
    }

    public void updateActivityInstance(ActivityInstanceStruct ais) throws DbOperationFailed
    {
        write("updateActivityInstance", () -> { saveActivity(ais); return null; });
    }

    public ActivityInstanceStruct getActivityInstance(long activityInstanceId) throws DbOperationFailed
    {
        return run("getActivityInstance", () -> {
            ActivityInstanceStruct ais = first(select(ActivityInstanceStruct.class, "ActivityInstance", AI,
                "WHERE activityInstanceId=?", activityInstanceId));
            // All timers of the activity's process are loaded so loadActivity can keep the ones
            // this activity produced; null when the activity does not exist.
            return ais == null ? null : loadActivity(ais, select(TimerInstanceStruct.class, "TimerInstance", TI,
                "WHERE processInstanceId=? ORDER BY timerInstanceId", ais.processInstanceId));
        });
    }

    public void createArrowInstance(ArrowInstanceStruct ais) throws DbOperationFailed
    {
        // Single-row writes use run, so they join a caller's transaction or commit on their own in
        // auto-commit mode.
        run("createArrowInstance", () -> { insert("ArrowInstance", ARI, ais); return null; });
    }

    public void updateArrowInstance(ArrowInstanceStruct ais) throws DbOperationFailed
    {
        // Upsert keyed by arrowInstanceId.
        run("updateArrowInstance", () -> { save("ArrowInstance", "arrowInstanceId", ARI, ais); return null; });
    }

    // ---------------------------------------------------------------- work items

    public void createWorkItem(WorkItemStruct wis) throws DbOperationFailed
    {
        run("createWorkItem", () -> { insert("WorkItem", WI, wis); return null; });
    }

    public void updateWorkItem(WorkItemStruct wis) throws DbOperationFailed
    {
        run("updateWorkItem", () -> { save("WorkItem", "workItemId", WI, wis); return null; });
    }

    public void deleteWorkItem(long workItemId) throws DbOperationFailed
    {
        // Deleting an absent id is not an error; the row count is discarded.
        run("deleteWorkItem", () -> update("DELETE FROM WorkItem WHERE workItemId=?", workItemId));
    }

    public WorkItemStruct getWorkItem(long activityInstanceId, String responsible) throws DbOperationFailed
    {
        return run("getWorkItem", () -> {
            // If several items share the activity and responsible, the first returned is used;
            // none throws 10002.
            WorkItemStruct wis = first(select(WorkItemStruct.class, "WorkItem", WI,
                "WHERE activityInstanceId=? AND responsible=?", activityInstanceId, responsible));
            if (wis == null) throw notFound(activityInstanceId + "," + responsible);
            return wis;
        });
    }

    public WorkItemStruct getWorkItemWIId(long workItemId) throws DbOperationFailed
    {
        return run("getWorkItemWIId", () -> {
            WorkItemStruct wis = first(select(WorkItemStruct.class, "WorkItem", WI, "WHERE workItemId=?", workItemId));
            if (wis == null) throw notFound(Long.toString(workItemId));
            return wis;
        });
    }

    public String[] getActivityResponsibles(long activityInstanceId) throws DbOperationFailed
    {
        return run("getActivityResponsibles", () -> {
            List<String> l = new ArrayList<String>();
            // One entry per work item in id order, duplicates kept.
            try (PreparedStatement ps = prepare("SELECT responsible FROM WorkItem WHERE activityInstanceId=? "
                    + "ORDER BY workItemId", activityInstanceId); ResultSet rs = ps.executeQuery()) {
                while (rs.next()) l.add(rs.getString(1));
            }
            return l.toArray(new String[0]);
        });
    }

    // ---------------------------------------------------------------- history and timers

    public void createHistory(HistoryStruct hs) throws DbOperationFailed
    {
        run("createHistory", () -> { insert("History", HIST, hs); return null; });
    }

    public void updateHistory(HistoryStruct hs) throws DbOperationFailed
    {
        // Upsert keyed by historyId.
        run("updateHistory", () -> { save("History", "historyId", HIST, hs); return null; });
    }

    public HistoryStruct[] getProcessHistory(long procInstId) throws DbOperationFailed
    {
        return run("getProcessHistory", () -> select(HistoryStruct.class, "History", HIST,
            "WHERE processInstanceId=? ORDER BY historyId", procInstId).toArray(new HistoryStruct[0]));
    }

    public HistoryStruct[] getUnhandledEvents() throws DbOperationFailed
    {
        // isHandled=0 selects unhandled events, oldest id first.
        return run("getUnhandledEvents", () -> select(HistoryStruct.class, "History", HIST,
            "WHERE isHandled=0 ORDER BY historyId").toArray(new HistoryStruct[0]));
    }

    public void createTimerInstance(TimerInstanceStruct tis) throws DbOperationFailed
    {
        run("createTimerInstance", () -> { insert("TimerInstance", TI, tis); return null; });
    }

    public void updateTimerInstance(TimerInstanceStruct tis) throws DbOperationFailed
    {
        run("updateTimerInstance", () -> { save("TimerInstance", "timerInstanceId", TI, tis); return null; });
    }

    public void deleteTimerInstance(long timerInstanceId) throws DbOperationFailed
    {
        run("deleteTimerInstance", () -> update("DELETE FROM TimerInstance WHERE timerInstanceId=?", timerInstanceId));
    }

    public TimerInstanceStruct[] getAllTimerInstances() throws DbOperationFailed
    {
        // Soonest realTimeInMillis first, with the id breaking ties so the order is stable.
        return run("getAllTimerInstances", () -> select(TimerInstanceStruct.class, "TimerInstance", TI,
            "ORDER BY realTimeInMillis, timerInstanceId").toArray(new TimerInstanceStruct[0]));
    }

    // ---------------------------------------------------------------- user profiles

    public UserProfileStruct getUserProfile(String userProfileId) throws DbOperationFailed
    {
        // A profile exists only as its field rows: no rows gives null, and the id is copied from
        // the argument.
        return run("getUserProfile", () -> {
            List<ProfileElementStruct> l = select(ProfileElementStruct.class, "UserProfile", PROFILE,
                "WHERE userProfileId=? ORDER BY fieldName", userProfileId);
            if (l.isEmpty()) return null;
            UserProfileStruct ups = new UserProfileStruct();
            ups.userProfileId = userProfileId;
            ups.profile = l.toArray(new ProfileElementStruct[0]);
            return ups;
        });
    }

    public void createUserProfile(UserProfileStruct ups) throws DbOperationFailed
    {
        // One row per element, tagged with the profile id; a null profile array writes nothing,
        // and the profile then reads back as null.
        write("createUserProfile", () -> {
            for (int i = 0; ups.profile != null && i < ups.profile.length; i++) {
                insert("UserProfile", PROFILE, ups.profile[i], "userProfileId", ups.userProfileId);
            }
            return null;
        });
    }

    public void updateUserProfile(UserProfileStruct ups) throws DbOperationFailed
    {
        write("updateUserProfile", () -> {
            // Replace by delete and re-create; the nested write joins this transaction, so both
            // commit or roll back together.
            update("DELETE FROM UserProfile WHERE userProfileId=?", ups.userProfileId);
            createUserProfile(ups);
            return null;
        });
    }

    public void deleteUserProfile(String userProfileId) throws DbOperationFailed
    {
        run("deleteUserProfile", () -> update("DELETE FROM UserProfile WHERE userProfileId=?", userProfileId));
    }

    // ---------------------------------------------------------------- archives

    public void createArchivedProcessDefinition(ArchivedProcessDefinitionStruct apds) throws DbOperationFailed
    {
        run("createArchivedProcessDefinition", () -> { insert("ArchivedProcessDefinition", APD, apds); return null; });
    }

    public ArchivedProcessDefinitionStruct getArchivedProcessDefinition(long id) throws DbOperationFailed
    {
        return run("getArchivedProcessDefinition", () -> {
            ArchivedProcessDefinitionStruct apds = first(select(ArchivedProcessDefinitionStruct.class,
                "ArchivedProcessDefinition", APD, "WHERE id=?", id));
            // An absent archive throws 10002.
            if (apds == null) throw notFound(Long.toString(id));
            return apds;
        });
    }

    public void createArchivedProcessInstance(ArchivedProcessInstanceStruct apis) throws DbOperationFailed
    {
        run("createArchivedProcessInstance", () -> { insert("ArchivedProcessInstance", API, apis); return null; });
    }

    public void updateArchivedProcessInstance(ArchivedProcessInstanceStruct apis) throws DbOperationFailed
    {
        // Upsert keyed by id.
        run("updateArchivedProcessInstance", () -> { save("ArchivedProcessInstance", "id", API, apis); return null; });
    }

    public ArchivedProcessInstanceStruct getArchivedProcessInstance(long id) throws DbOperationFailed
    {
        return run("getArchivedProcessInstance", () -> {
            ArchivedProcessInstanceStruct apis = first(select(ArchivedProcessInstanceStruct.class,
                "ArchivedProcessInstance", API, "WHERE id=?", id));
            if (apis == null) throw notFound(Long.toString(id));
            return apis;
        });
    }

    // ---------------------------------------------------------------- iterators

    public IteratorSet getIteratorValues(String dbObjects, String[] projection, long startId, int maxRows,
        OrderByStruct[] orderBy, CriteriaStruct[] select) throws DbOperationFailed
    {
        // startId is the inclusive lower bound on the key, -1 for none.
        return run("getIteratorValues", () -> iterate(dbObjects, projection, startId, false, maxRows, orderBy, select));
    }

    public IteratorSet getIteratorValuesDescending(String dbObjects, String[] projection, long endId, int maxRows,
        OrderByStruct[] orderBy, CriteriaStruct[] select) throws DbOperationFailed
    {
        // endId is the inclusive upper bound on the key, with rows in descending key order.
        return run("getIteratorValuesDescending",
            () -> iterate(dbObjects, projection, endId, true, maxRows, orderBy, select));
    }

    public IteratorSet getGroupCounts(String dbObjects, CriteriaStruct[] select, OrderByStruct groupBy)
        throws DbOperationFailed
    {
        return run("getGroupCounts", () -> {
            List<Object> params = new ArrayList<Object>();
            // Criteria are checked against the columns of dbObjects; no extra condition is added.
            String where = where(dbObjects, select, null, params);
            // One row per distinct value of the group field with its row count, sorted on that
            // field.
            try (PreparedStatement ps = prepare("SELECT " + groupBy.field + ", COUNT(*) FROM " + dbObjects + where
                    + " GROUP BY " + groupBy.field + " ORDER BY " + groupBy.field + (groupBy.ascending ? " ASC" : " DESC"),
                    params.toArray());
                 ResultSet rs = ps.executeQuery()) {
                // The second column is named count, and iteratorSet gives it the type code of the
                // driver's type for COUNT(*).
                return iteratorSet(rs, new String[] {groupBy.field, "count"});
            }
        });
    }

    public String getDateForDb(long millis)
    {
        // The value is rendered as its decimal digits, with no date formatting.
        return Long.toString(millis);
    }

    /**
     * Removes an activity with what hangs off it: arrows starting or ending at it, its custom
     * fields, data set, work items and the timers it produced, then its own row last.
     */
    public void deleteActivityInstance(long activityInstanceId) throws DbOperationFailed
    {
        write("deleteActivityInstance", () -> {
            update("DELETE FROM ArrowInstance WHERE srcActivityInstanceId=? OR targetActivityInstanceId=?",
                activityInstanceId, activityInstanceId);
            update("DELETE FROM CustomField WHERE ownerType=6 AND ownerId=?", activityInstanceId);
            update("DELETE FROM ActivityDataSet WHERE activityInstanceId=?", activityInstanceId);
            update("DELETE FROM WorkItem WHERE activityInstanceId=?", activityInstanceId);
            // The enum is bound as its int value by set.
            update("DELETE FROM TimerInstance WHERE producerId=? AND producerType=?", activityInstanceId,
                DbObjectTypeEnum.ActivityInstance);
            update("DELETE FROM ActivityInstance WHERE activityInstanceId=?", activityInstanceId);
            return null;
        });
    }
}
