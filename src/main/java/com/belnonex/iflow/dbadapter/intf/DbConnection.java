/*
 * Lists every persistence call the workflow server makes on a borrowed connection: transactions,
 * id allocation, definitions and their version records, process, activity and arrow instances,
 * work items, history events, timers, user profiles, archives and generic list queries. Every
 * method can fail with DbOperationFailed. In JdbcDbConnection a missing row comes back either as a
 * null result or as DbOperationFailed 10002, as each method's comment says. Several calls land
 * together when they run between beginTransaction and commitTransaction. Without that, each
 * multi-row call still commits as one unit on its own, and each single-row call commits by itself.
 */
package com.belnonex.iflow.dbadapter.intf;

import com.belnonex.iflow.common.exceptions.DbOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArchivedProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArchivedProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.CriteriaStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.IteratorSet;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.OrderByStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcDefVersionHistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionVersionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.UserProfileStruct;
import com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * One pooled connection of a DbAdapter. Every call runs in auto-commit mode unless
 * beginTransaction was called; DbAdapter.releaseConnection rolls back what is left open.
 */
public interface DbConnection extends Remote
{
    // ---- transactions
    public void beginTransaction() throws DbOperationFailed, RemoteException;
    /**
     * Commits and returns to auto-commit, so a later call without beginTransaction commits on its
     * own again; if the commit throws, auto-commit stays off until rollback or release.
     */
    public void commitTransaction() throws DbOperationFailed, RemoteException;
    /**
     * Undoes everything since beginTransaction and returns to auto-commit.
     */
    public void rollbackTransaction() throws DbOperationFailed, RemoteException;

    // ---- ids
    /** Reserves count consecutive ids of the type and returns the first one. */
    public long allocateIds(DbObjectTypeEnum type, int count) throws DbOperationFailed, RemoteException;

    // ---- process definitions and versions
    /**
     * Writes the definition with its activities, arrows, timers, triggers, data set and custom
     * fields. The ids in the struct are used as given.
     */
    public void createProcessDefinition(ProcessDefinitionStruct pds) throws DbOperationFailed, RemoteException;
    /** Rewrites the definition and everything it contains. */
    public void updateProcessDefinition(ProcessDefinitionStruct pds) throws DbOperationFailed, RemoteException;
    /** The whole definition, or null when there is none with that id. */
    public ProcessDefinitionStruct getProcessDefinition(long procDefId) throws DbOperationFailed, RemoteException;
    /** As getProcessDefinition; null when there is no such version. */
    public ProcessDefinitionStruct getProcessDefinitionForVersion(String label, int majorVersion, int minorVersion)
        throws DbOperationFailed, RemoteException;
    /** Deletes the definition with everything it contains, and its instances. */
    public void deleteProcessDefinition(long procDefId) throws DbOperationFailed, RemoteException;
    /**
     * Every definition id in ascending order; empty when there are none.
     */
    public long[] getAllProcessDefinitionIds() throws DbOperationFailed, RemoteException;
    /** Instances of the definition not closed, completed or aborted. */
    public int getActiveProcessCount(long procDefId) throws DbOperationFailed, RemoteException;
    /** Instances of the definition that are closed, completed or aborted. */
    public long[] getClosedProcessInstanceIds(long procDefId) throws DbOperationFailed, RemoteException;
    /** Instance rows (without their contents) of the definition. */
    public ProcessInstanceStruct[] getProcInstsForProcDef(long procDefId) throws DbOperationFailed, RemoteException;
    /** Throws DbOperationFailed 10002 when there is no version record for the label. */
    public ProcessDefinitionVersionStruct getProcessDefinitionVersionStruct(String label) throws DbOperationFailed, RemoteException;
    /**
     * Inserts the version record under the given label; the struct's own label is not read.
     */
    public void createProcessDefinitionVersion(ProcessDefinitionVersionStruct pdvs, String label) throws DbOperationFailed, RemoteException;
    /**
     * Updates the record of the given label; throws DbOperationFailed 10002 when no record matches
     * it.
     */
    public void updateProcessDefinitionVersion(ProcessDefinitionVersionStruct pdvs, String label) throws DbOperationFailed, RemoteException;
    /** One row per definition with the label, by version. */
    public ProcDefVersionHistoryStruct[] getProcDefVersionHistory(String label) throws DbOperationFailed, RemoteException;

    // ---- process instances
    /**
     * Writes the instance row, its owners (comma list in owners), data set and custom fields,
     * and saves each activity, arrow and timer the struct holds.
     */
    public void createProcessInstance(ProcessInstanceStruct pis) throws DbOperationFailed, RemoteException;
    /** As createProcessInstance for an existing instance; contents it no longer holds stay. */
    public void updateProcessInstance(ProcessInstanceStruct pis) throws DbOperationFailed, RemoteException;
    /** The whole instance (activities with work items, arrows, timers, data sets), or null. */
    public ProcessInstanceStruct getProcessInstance(long procInstId) throws DbOperationFailed, RemoteException;
    /** Deletes the instance and everything it holds. */
    public void deleteProcessInstance(long procInstId) throws DbOperationFailed, RemoteException;
    /** Replaces the searchable UDA rows (the *UdaListView views) of the instance. */
    public void updateProcessInstanceUdas(long procInstId, NameValueStruct[] udas) throws DbOperationFailed, RemoteException;

    // ---- activity and arrow instances (create and update both write the whole row)
    public void createActivityInstance(ActivityInstanceStruct ais) throws DbOperationFailed, RemoteException;
    /**
     * Create and update both write the row with its data set, custom fields, timers and work
     * items, updating rows that exist and inserting the rest, so either works for a new or an
     * existing activity.
     */
    public void updateActivityInstance(ActivityInstanceStruct ais) throws DbOperationFailed, RemoteException;
    /** With its data set, custom fields, timers and work items; null when absent. */
    public ActivityInstanceStruct getActivityInstance(long activityInstanceId) throws DbOperationFailed, RemoteException;
    /**
     * Inserts the arrow row alone, in auto-commit unless a transaction is open.
     */
    public void createArrowInstance(ArrowInstanceStruct ais) throws DbOperationFailed, RemoteException;
    /**
     * Updates the row with that arrow id, inserting it when none matches.
     */
    public void updateArrowInstance(ArrowInstanceStruct ais) throws DbOperationFailed, RemoteException;

    // ---- work items
    public void createWorkItem(WorkItemStruct wis) throws DbOperationFailed, RemoteException;
    /**
     * Updates the row whose workItemId matches or inserts it, writing every work item column,
     * including the process labels copied into the work item.
     */
    public void updateWorkItem(WorkItemStruct wis) throws DbOperationFailed, RemoteException;
    /**
     * Deletes the work item by id; an unknown id changes nothing.
     */
    public void deleteWorkItem(long workItemId) throws DbOperationFailed, RemoteException;
    /** Throws DbOperationFailed when there is no such work item. */
    public WorkItemStruct getWorkItem(long activityInstanceId, String responsible) throws DbOperationFailed, RemoteException;
    /** Throws DbOperationFailed when there is no such work item. */
    public WorkItemStruct getWorkItemWIId(long workItemId) throws DbOperationFailed, RemoteException;
    /**
     * The responsible of each work item of the activity, in work item id order; empty when there
     * are none.
     */
    public String[] getActivityResponsibles(long activityInstanceId) throws DbOperationFailed, RemoteException;

    // ---- history and timers
    public void createHistory(HistoryStruct hs) throws DbOperationFailed, RemoteException;
    /**
     * Rewrites the row with the history id, or inserts it when there is none.
     */
    public void updateHistory(HistoryStruct hs) throws DbOperationFailed, RemoteException;
    /** The history of the instance by historyId. */
    public HistoryStruct[] getProcessHistory(long procInstId) throws DbOperationFailed, RemoteException;
    /** Every history row with isHandled 0, by historyId. */
    public HistoryStruct[] getUnhandledEvents() throws DbOperationFailed, RemoteException;
    /** Timer rows are kept per process instance (timerInstance.processInstanceId). */
    public void createTimerInstance(TimerInstanceStruct tis) throws DbOperationFailed, RemoteException;
    /**
     * Updates the row with the timer id, or inserts it when there is none.
     */
    public void updateTimerInstance(TimerInstanceStruct tis) throws DbOperationFailed, RemoteException;
    /**
     * Deletes the timer row by id; an unknown id changes nothing.
     */
    public void deleteTimerInstance(long timerInstanceId) throws DbOperationFailed, RemoteException;
    /** Every timer row, by realTimeInMillis. */
    public TimerInstanceStruct[] getAllTimerInstances() throws DbOperationFailed, RemoteException;

    // ---- user profiles
    /** Null when there is no profile. */
    public UserProfileStruct getUserProfile(String userProfileId) throws DbOperationFailed, RemoteException;
    /**
     * Inserts one row per profile element, all in one transaction.
     */
    public void createUserProfile(UserProfileStruct ups) throws DbOperationFailed, RemoteException;
    /**
     * Replaces all elements: the old rows are deleted before the new ones are inserted, in one
     * transaction.
     */
    public void updateUserProfile(UserProfileStruct ups) throws DbOperationFailed, RemoteException;
    /**
     * Deletes every element row of the profile; an unknown id changes nothing.
     */
    public void deleteUserProfile(String userProfileId) throws DbOperationFailed, RemoteException;

    // ---- archives
    public void createArchivedProcessDefinition(ArchivedProcessDefinitionStruct apds) throws DbOperationFailed, RemoteException;
    /**
     * Throws DbOperationFailed 10002 when there is no archive with that id.
     */
    public ArchivedProcessDefinitionStruct getArchivedProcessDefinition(long id) throws DbOperationFailed, RemoteException;
    /** Throws DbOperationFailed when an archive with that id exists. */
    public void createArchivedProcessInstance(ArchivedProcessInstanceStruct apis) throws DbOperationFailed, RemoteException;
    /**
     * Updates the archive row with that id, or inserts it when there is none.
     */
    public void updateArchivedProcessInstance(ArchivedProcessInstanceStruct apis) throws DbOperationFailed, RemoteException;
    /**
     * Throws DbOperationFailed 10002 when there is no archive with that id.
     */
    public ArchivedProcessInstanceStruct getArchivedProcessInstance(long id) throws DbOperationFailed, RemoteException;

    // ---- iterators (dbObjects is a FROM list; criteria fields and values are SQL fragments)
    /**
     * Rows of projection from dbObjects where all criteria hold and projection[0] >= startId
     * (-1: no bound), sorted by orderBy, at most maxRows (-1: all).
     */
    public IteratorSet getIteratorValues(String dbObjects, String[] projection, long startId, int maxRows,
        OrderByStruct[] orderBy, CriteriaStruct[] select) throws DbOperationFailed, RemoteException;
    /** As getIteratorValues with projection[0] <= endId, in reverse order. */
    public IteratorSet getIteratorValuesDescending(String dbObjects, String[] projection, long endId, int maxRows,
        OrderByStruct[] orderBy, CriteriaStruct[] select) throws DbOperationFailed, RemoteException;
    /** Rows [value, count] grouped and sorted by groupBy. */
    public IteratorSet getGroupCounts(String dbObjects, CriteriaStruct[] select, OrderByStruct groupBy)
        throws DbOperationFailed, RemoteException;
    /** The SQL literal for a time to compare with the time columns. */
    public String getDateForDb(long millis) throws DbOperationFailed, RemoteException;
    /** Deletes the activity instance with its data set, custom fields and the arrows to and from it. */
    public void deleteActivityInstance(long activityInstanceId) throws DbOperationFailed, RemoteException;
}
