/*
 * Tests the JDBC DbConnection against an in-memory H2 database, a new one for each test. The h2
 * helper sets the global database settings and connects an adapter. connect and disconnect take
 * and return one connection around each test. The static builders produce definitions, instances
 * and work items with derived ids. The tests cover storing, updating and deleting definitions,
 * instances, work items, history, profiles and archives; errors for absent records; id blocks;
 * transactions on pooled connections; and the list-view queries with their criteria, paging and
 * grouping.
 */
package com.belnonex.iflow.dbadapter.jdbcimpl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DbOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArchivedProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.CriteriaStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.IteratorSet;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.OrderByStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionVersionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProfileElementStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.UserProfileStruct;
import com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class JdbcDbConnectionTest
{
    /**
     * Shared by all tests in the JVM, so each call to h2 gets a database name no earlier call
     * used, and no data carries over between tests.
     */
    private static final AtomicInteger dbCount = new AtomicInteger();
    private JdbcDbAdapter adapter;
    private DbConnection db;

    /** An adapter connected to a new in-memory H2 database (name and a counter) with one pooled connection. */
    public static JdbcDbAdapter h2(String name) throws Exception
    {
        // These settings are static fields of SystemEnvironment, so they are set before the
        // adapter is created and connected, and they stay set for any later caller.
        SystemEnvironment.vDBADriver = "org.h2.Driver";
        // With DB_CLOSE_DELAY=-1, H2 keeps the in-memory database while no connection is open;
        // e.g. the first call with "dbtest" opens jdbc:h2:mem:dbtest1.
        SystemEnvironment.vDBADriverUrl = "jdbc:h2:mem:" + name + dbCount.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
        SystemEnvironment.vDBALoginName = "sa";
        SystemEnvironment.vDBALoginPassword = "";
        // Only one pooled connection is configured; the transaction test still takes two more
        // connections than this while the first is held.
        SystemEnvironment.vDBANumConnection = 1;
        JdbcDbAdapter adapter = new JdbcDbAdapter();
        adapter.connect("*", "*", "*", "*");
        return adapter;
    }

    @BeforeEach
    void connect() throws Exception
    {
        // Each test gets a fresh database, so ids such as 1 or 100 can be reused freely across
        // tests.
        adapter = h2("dbtest");
        db = adapter.getConnection();
    }

    @AfterEach
    void disconnect() throws Exception
    {
        // The connection goes back to the adapter before the adapter is disconnected.
        adapter.releaseConnection(db);
        adapter.disconnect();
    }

    /**
     * Child ids are derived from id; for id 100 they are: process timer 190, process trigger 180,
     * activities 120 and 119, activity timers 130 and 131, activity triggers 140 and 141, and an
     * arrow 150 from activity 120 to 119. With id 200, no child id falls in the range of id 100.
     */
    static ProcessDefinitionStruct definition(long id, String label, int major)
    {
        ProcessDefinitionStruct pds = new ProcessDefinitionStruct();
        pds.processDefinitionId = id;
        pds.label = label;
        pds.owner = "bob";
        pds.templateIdentifier = "tpl-" + label;
        pds.majorVersion = major;
        pds.formPath = new byte[] {1, 2, 3};
        pds.dataset.definitionId = id;
        pds.dataset.elements = new DataSetDefinitionElementStruct[] {new DataSetDefinitionElementStruct("amount", 2, "5")};
        pds.customFields = new NameValueStruct[] {new NameValueStruct("cf", "v", 1)};
        ProcessTimerDefinitionStruct pt = new ProcessTimerDefinitionStruct();
        pt.timerDefinitionId = id + 90;
        pds.timerDefinitions = new ProcessTimerDefinitionStruct[] {pt};
        TriggerDefinitionStruct pTrigger = new TriggerDefinitionStruct();
        pTrigger.id = id + 80;
        // This trigger belongs to the process itself, so it is given -1 rather than an activity's
        // id.
        pTrigger.activityDefinitionId = -1;
        pds.triggerDefinitions = new TriggerDefinitionStruct[] {pTrigger};
        ActivityDefinitionStruct[] acts = new ActivityDefinitionStruct[2];
        for (int i = 0; i < 2; i++) {
            acts[i] = new ActivityDefinitionStruct();
            acts[i].activityDefinitionId = id + 20 - i; // stored order must not follow the ids
            acts[i].label = "a" + i;
            acts[i].posX = (short) (10 * i);
            acts[i].dataset = new com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct();
            acts[i].dataset.definitionId = acts[i].activityDefinitionId;
            ActivityTimerDefinitionStruct at = new ActivityTimerDefinitionStruct();
            at.timerDefinitionId = id + 30 + i;
            at.isDueDate = true;
            acts[i].timerDefinitions = new ActivityTimerDefinitionStruct[] {at};
            TriggerDefinitionStruct t = new TriggerDefinitionStruct();
            t.id = id + 40 + i;
            t.activityDefinitionId = acts[i].activityDefinitionId;
            acts[i].triggerDefinitions = new TriggerDefinitionStruct[] {t};
        }
        pds.activityDefinitions = acts;
        ArrowDefinitionStruct arrow = new ArrowDefinitionStruct();
        arrow.arrowDefinitionId = id + 50;
        arrow.srcActivityDefinitionId = acts[0].activityDefinitionId;
        arrow.targetActivityDefinitionId = acts[1].activityDefinitionId;
        pds.arrowDefinitions = new ArrowDefinitionStruct[] {arrow};
        return pds;
    }

    /**
     * Label "pi" + id and createdTime 1000 + id are derived from the id; the data set holds the
     * single byte 7.
     */
    static ProcessInstanceStruct instance(long id, long procDefId, int state, String initiator, String owners)
    {
        ProcessInstanceStruct pis = new ProcessInstanceStruct();
        pis.processInstanceId = id;
        pis.processDefinitionId = procDefId;
        pis.state = state;
        pis.initiator = initiator;
        pis.owners = owners;
        pis.label = "pi" + id;
        pis.createdTime = 1000 + id;
        pis.dataSet = new DataSetInstanceStruct(id, new byte[] {7});
        return pis;
    }

    static WorkItemStruct workItem(long id, long actId, long procInstId, String responsible)
    {
        WorkItemStruct wi = new WorkItemStruct();
        wi.workItemId = id;
        wi.activityInstanceId = actId;
        wi.processInstanceId = procInstId;
        wi.responsible = responsible;
        wi.label = "wi" + id;
        return wi;
    }

    @Test
    void definitionRoundTripsUpdatesAndDeletesWithItsInstances() throws Exception
    {
        ProcessDefinitionStruct pds = definition(100, "Order", 1);
        db.createProcessDefinition(pds);
        // The definition can be read back both by id and by label with major version 1 and minor
        // version 0. An absent id gives null rather than an exception.
        assertEquals(pds, db.getProcessDefinition(100));
        assertEquals(pds, db.getProcessDefinitionForVersion("Order", 1, 0));
        assertNull(db.getProcessDefinition(999));

        // Keeps only activity 119, so the update has to drop activity 120 together with its timer
        // and trigger.
        pds.activityDefinitions = new ActivityDefinitionStruct[] {pds.activityDefinitions[1]};
        pds.state = 1;
        db.updateProcessDefinition(pds);
        ProcessDefinitionStruct back = db.getProcessDefinition(100);
        assertEquals(pds, back);
        // The remaining activity still has exactly one trigger, so the update did not store it
        // twice.
        assertEquals(1, back.activityDefinitions[0].triggerDefinitions.length);

        ProcessDefinitionStruct other = definition(200, "Other", 1);
        db.createProcessDefinition(other);
        db.createProcessInstance(instance(1, 100, 7, "bob", "bob"));
        db.createProcessInstance(instance(2, 100, 9, "bob", ""));
        db.createProcessInstance(instance(3, 200, 7, "bob", ""));
        // State 7 counts as active and state 9 as closed. Instance 3 belongs to definition 200 and
        // is left out of all three counts.
        assertEquals(1, db.getActiveProcessCount(100));
        assertArrayEquals(new long[] {2}, db.getClosedProcessInstanceIds(100));
        assertEquals(2, db.getProcInstsForProcDef(100).length);
        // Definition ids come back in ascending order.
        assertArrayEquals(new long[] {100, 200}, db.getAllProcessDefinitionIds());

        // Deleting definition 100 takes its instance 1 with it, but leaves instance 3 and
        // definition 200 untouched.
        db.deleteProcessDefinition(100);
        assertNull(db.getProcessDefinition(100));
        assertNull(db.getProcessInstance(1));
        assertNotNull(db.getProcessInstance(3));
        assertEquals(other, db.getProcessDefinition(200));
    }

    @Test
    void versionRecordIsMissingWith10002UntilCreated() throws Exception
    {
        // An absent version record is reported as DbOperationFailed with code 10002, not as null.
        // Updating before it exists fails as well.
        DbOperationFailed e = assertThrows(DbOperationFailed.class, () -> db.getProcessDefinitionVersionStruct("Order"));
        assertEquals(10002, e.getErrorCode());
        ProcessDefinitionVersionStruct v = new ProcessDefinitionVersionStruct(null, -1, 1, 0, 100);
        assertThrows(DbOperationFailed.class, () -> db.updateProcessDefinitionVersion(v, "Order"));
        db.createProcessDefinitionVersion(v, "Order");
        v.publishedProcessDefinitionId = 100;
        db.updateProcessDefinitionVersion(v, "Order");
        // The label is set only now, because the record is created with a null label and is read
        // back carrying the name it was stored under.
        v.label = "Order";
        assertEquals(v, db.getProcessDefinitionVersionStruct("Order"));

        // Definition 300 (major 2) is created before definition 100 (major 1), yet the version
        // history lists 100 first, so its order is not the order of creation. The creator comes
        // from the definition's owner.
        db.createProcessDefinition(definition(300, "Order", 2));
        db.createProcessDefinition(definition(100, "Order", 1));
        assertEquals(100, db.getProcDefVersionHistory("Order")[0].procDefId);
        assertEquals("bob", db.getProcDefVersionHistory("Order")[1].creator);
    }

    @Test
    void instanceKeepsItsContentsAndDeleteRemovesThem() throws Exception
    {
        ProcessInstanceStruct pis = instance(1, 100, 7, "bob", "bob,ann");
        pis.customFields = new NameValueStruct[] {new NameValueStruct("c", "1", 2)};
        ActivityInstanceStruct ai = new ActivityInstanceStruct();
        ai.activityInstanceId = 10;
        ai.activityLabel = "approve";
        ai.attachments = ai.privateData = new byte[0];
        ai.customFields = new NameValueStruct[0];
        ai.dataSet = new DataSetInstanceStruct(10, new byte[] {4, 5});
        // The work item is built with activity and process id 0. The read-back below shows that
        // the instance fills in its own id 1.
        ai.workItems = new WorkItemStruct[] {workItem(20, 0, 0, "bob")};
        TimerInstanceStruct aiTimer = new TimerInstanceStruct();
        aiTimer.timerInstanceId = 30;
        aiTimer.producerType = DbObjectTypeEnum.ActivityInstance;
        aiTimer.producerId = 10;
        aiTimer.eventData = new byte[0];
        ai.timers = new TimerInstanceStruct[] {aiTimer};
        pis.activities = new ActivityInstanceStruct[] {ai};
        TimerInstanceStruct piTimer = new TimerInstanceStruct();
        piTimer.timerInstanceId = 31;
        piTimer.producerType = DbObjectTypeEnum.ProcessInstance;
        // Process timer 31 has the same producerId as the activity, so only its producer type
        // keeps it out of the activity's timers.
        piTimer.producerId = 10; // ids are counted per type: a process may share its id with an activity
        piTimer.eventData = new byte[0];
        pis.timers = new TimerInstanceStruct[] {piTimer};
        ArrowInstanceStruct arrow = new ArrowInstanceStruct();
        arrow.arrowInstanceId = 40;
        pis.arrows = new ArrowInstanceStruct[] {arrow};
        db.createProcessInstance(pis);

        ProcessInstanceStruct back = db.getProcessInstance(1);
        assertEquals(pis, back);
        assertEquals(1, back.activities[0].workItems[0].processInstanceId);
        // The activity gets only its own timer 30, and timer 31 stays with the process.
        assertEquals(1, back.activities[0].timers.length);
        assertEquals(31, back.timers[0].timerInstanceId);
        assertArrayEquals(new byte[] {7}, back.dataSet.value);
        assertEquals("1", back.customFields[0].ve.value);
        assertEquals(1, db.getActivityInstance(10).workItems.length);

        ai.state = 3;
        db.updateActivityInstance(ai);
        assertEquals(3, db.getActivityInstance(10).state);

        // Deleting the activity removes its work item 20 and its timer 30. The process timer 31 is
        // kept as the only remaining timer.
        db.deleteActivityInstance(10);
        assertThrows(DbOperationFailed.class, () -> db.getWorkItemWIId(20));
        assertEquals(31, db.getAllTimerInstances()[0].timerInstanceId);
        assertEquals(1, db.getAllTimerInstances().length);
        // Updating the now deleted activity instance is expected to finish without an exception.
        db.updateActivityInstance(ai);

        // Deleting the process removes its activity instance, its remaining timer and any work
        // item.
        db.deleteProcessInstance(1);
        assertNull(db.getProcessInstance(1));
        assertNull(db.getActivityInstance(10));
        assertEquals(0, db.getAllTimerInstances().length);
        assertThrows(DbOperationFailed.class, () -> db.getWorkItemWIId(20));
    }

    @Test
    void workItemIsFoundByActivityAndResponsibleOrThrows() throws Exception
    {
        db.createWorkItem(workItem(1, 10, 5, "bob"));
        db.createWorkItem(workItem(2, 10, 5, "ann"));
        assertEquals(2, db.getWorkItem(10, "ann").workItemId);
        // An unmatched responsible is reported with error code 10002 rather than a null result.
        DbOperationFailed e = assertThrows(DbOperationFailed.class, () -> db.getWorkItem(10, "eve"));
        assertEquals(10002, e.getErrorCode());
        // Responsibles come back in the order their work items were created.
        assertArrayEquals(new String[] {"bob", "ann"}, db.getActivityResponsibles(10));
        WorkItemStruct wi = db.getWorkItemWIId(1);
        wi.state = 8;
        db.updateWorkItem(wi);
        assertEquals(8, db.getWorkItemWIId(1).state);
        db.deleteWorkItem(1);
        assertArrayEquals(new String[] {"ann"}, db.getActivityResponsibles(10));
    }

    @Test
    void historyKeepsTimestampAndHandledState() throws Exception
    {
        HistoryStruct hs = new HistoryStruct();
        hs.historyId = 1;
        hs.processInstanceId = 5;
        hs.timestamp = 1234;
        hs.producerType = DbObjectTypeEnum.ProcessType;
        hs.eventData = new byte[] {1};
        db.createHistory(hs);
        HistoryStruct other = new HistoryStruct();
        other.historyId = 2;
        other.processInstanceId = 6;
        // Only entry 2 is created as handled; entry 1 keeps the default value, so one unhandled
        // event is found until entry 1 is updated.
        other.isHandled = 1;
        db.createHistory(other);

        assertEquals(hs, db.getProcessHistory(5)[0]);
        assertEquals(1, db.getUnhandledEvents().length);
        hs.isHandled = 1;
        db.updateHistory(hs);
        assertEquals(0, db.getUnhandledEvents().length);
    }

    @Test
    void profileIsNullWhenAbsentAndReplacedOnUpdate() throws Exception
    {
        // An absent profile gives null, unlike absent version or archive records, which throw.
        assertNull(db.getUserProfile("bob"));
        UserProfileStruct ups = new UserProfileStruct();
        ups.userProfileId = "bob";
        ProfileElementStruct mail = new ProfileElementStruct();
        mail.fieldName = "mail";
        mail.value = "bob@example.org";
        ups.profile = new ProfileElementStruct[] {mail};
        db.createUserProfile(ups);
        assertEquals("bob@example.org", db.getUserProfile("bob").profile[0].value);
        // The update replaces the stored profile element, so the new mail value is read back.
        mail.value = "b@example.org";
        db.updateUserProfile(ups);
        assertEquals("b@example.org", db.getUserProfile("bob").profile[0].value);
        db.deleteUserProfile("bob");
        assertNull(db.getUserProfile("bob"));
    }

    @Test
    void archivedInstanceCreateFailsOnDuplicateAndGetFailsWhenAbsent() throws Exception
    {
        ArchivedProcessInstanceStruct apis = new ArchivedProcessInstanceStruct();
        apis.id = 1;
        apis.label = "pi1";
        apis.xmlString = "<a/>";
        db.createArchivedProcessInstance(apis);
        // A second create with the same id fails; changing an existing archive goes through
        // update.
        assertThrows(DbOperationFailed.class, () -> db.createArchivedProcessInstance(apis));
        apis.xmlString = "<b/>";
        db.updateArchivedProcessInstance(apis);
        assertEquals(apis, db.getArchivedProcessInstance(1));
        // Reading an absent archived instance or definition throws rather than returning null.
        assertThrows(DbOperationFailed.class, () -> db.getArchivedProcessInstance(2));
        assertThrows(DbOperationFailed.class, () -> db.getArchivedProcessDefinition(1));
    }

    @Test
    void idsComeInDisjointBlocksPerType() throws Exception
    {
        // Ids come in blocks per type: if the first block of 10 starts at F, the next
        // ProcessInstance block starts at F + 10, while WorkItem counts on its own and also starts
        // at F.
        long first = db.allocateIds(DbObjectTypeEnum.ProcessInstance, 10);
        assertEquals(first + 10, db.allocateIds(DbObjectTypeEnum.ProcessInstance, 5));
        assertEquals(first, db.allocateIds(DbObjectTypeEnum.WorkItem, 1));
    }

    @Test
    void releaseRollsBackAnOpenTransactionAndTakingMoreConnectionsDoesNotBlock() throws Exception
    {
        // Releasing null must not throw.
        adapter.releaseConnection(null);
        // Two more connections are taken while db is still held, even though the pool was set to
        // one connection, and neither call blocks.
        DbConnection second = adapter.getConnection();
        DbConnection third = adapter.getConnection();
        second.beginTransaction();
        second.createWorkItem(workItem(1, 10, 5, "bob"));
        third.beginTransaction();
        third.createWorkItem(workItem(2, 10, 5, "ann"));
        third.commitTransaction();
        // second is released with its transaction still open, so its work item 1 is rolled back;
        // only the committed item 2 of ann stays.
        adapter.releaseConnection(second);
        adapter.releaseConnection(third);
        assertArrayEquals(new String[] {"ann"}, db.getActivityResponsibles(10));

        db.beginTransaction();
        db.createWorkItem(workItem(3, 10, 5, "eve"));
        db.rollbackTransaction();
        // The row written after the rollback, outside any transaction, stays, while eve's
        // rolled-back row does not.
        db.createWorkItem(workItem(4, 10, 5, "joe"));
        assertArrayEquals(new String[] {"ann", "joe"}, db.getActivityResponsibles(10));
    }

    /** List view content shared by the iterator tests: instances 1..5, 3 with two owners. */
    private void fillInstances() throws Exception
    {
        db.createProcessDefinition(definition(100, "Order", 1));
        db.createProcessInstance(instance(1, 100, 7, "bob", "ann"));
        db.createProcessInstance(instance(2, 100, 10, "ann", "ann"));
        db.createProcessInstance(instance(3, 100, 7, "ann", "bob,joe"));
        db.createProcessInstance(instance(4, 100, 8, "bob", ""));
        db.createProcessInstance(instance(5, 100, 7, "eve", "eve"));
        db.updateProcessInstanceUdas(1, new NameValueStruct[] {new NameValueStruct("amount", "50", 2)});
        db.updateProcessInstanceUdas(3, new NameValueStruct[] {new NameValueStruct("amount", "7", 2),
            new NameValueStruct("who", "x", 1)});
    }

    /**
     * Reads the first projected column of each row as a long key.
     */
    private static long[] keys(IteratorSet set)
    {
        long[] k = new long[set.rows.length];
        for (int i = 0; i < k.length; i++) k[i] = Long.parseLong(set.rows[i][0].value);
        return k;
    }

    @Test
    void listViewIsPagedBothWaysWithOrFragmentsInParentheses() throws Exception
    {
        fillInstances();
        String[] projection = {"processInstanceId", "processInstanceLabel", "processDefinitionLabel"};
        OrderByStruct[] order = {new OrderByStruct("processInstanceId", true)};
        // filter 4: initiated or owned by bob, and running or in error
        CriteriaStruct[] select = {
            new CriteriaStruct("processInstanceInitiator", "=", "'bob' OR  ( processInstanceOwner='bob' ) "),
            new CriteriaStruct("processInstanceState", "=", "7 OR  ( processInstanceState=10 ) ")};

        // Start 0 and count 1 give only instance 1, start 2 and count 5 give only 3, and -1, -1
        // give every match.
        IteratorSet page = db.getIteratorValues("ProcessInstanceListView", projection, 0, 1, order, select);
        assertArrayEquals(new long[] {1}, keys(page));
        // The third column is the label of the definition the instance belongs to.
        assertEquals("Order", page.rows[0][2].value);
        assertEquals(4, page.rows[0][0].type);
        assertArrayEquals(new long[] {3}, keys(db.getIteratorValues("ProcessInstanceListView", projection, 2, 5, order, select)));
        assertArrayEquals(new long[] {1, 3},
            keys(db.getIteratorValues("ProcessInstanceListView", projection, -1, -1, order, select)));
        // With no criteria, a descending read with start 4 and count 2 gives 4 and then 3.
        assertArrayEquals(new long[] {4, 3},
            keys(db.getIteratorValuesDescending("ProcessInstanceListView", projection, 4, 2, order, null)));

        CriteriaStruct[] uda = {new CriteriaStruct("udaName", "=", "'amount'"), new CriteriaStruct("udaIntValue", ">", "10")};
        // Only instance 1 has amount above 10 (50). Instance 3 has 7, and its data item "who" does
        // not match the name criterion.
        assertArrayEquals(new long[] {1}, keys(db.getIteratorValues("ProcessInstanceUdaListView", projection, -1, -1, order, uda)));

        // IN on a number field: the client hands the list on without its parentheses
        CriteriaStruct[] in = {new CriteriaStruct("processInstanceId", "IN", "5,2")};
        // With descending order, the IN list 5,2 comes back as 5 and then 2.
        assertArrayEquals(new long[] {5, 2}, keys(db.getIteratorValues("ProcessInstanceListView", projection, -1, -1,
            new OrderByStruct[] {new OrderByStruct("processInstanceId", false)}, in)));
    }

    @Test
    void groupCountsAndGroupRangesFollowTheSortField() throws Exception
    {
        fillInstances();
        // Grouped by initiator in descending order: eve comes first, bob is second with two
        // instances (1 and 4), and ann follows.
        IteratorSet groups = db.getGroupCounts("ProcessInstance", null, new OrderByStruct("initiator", false));
        assertEquals("eve", groups.rows[0][0].value);
        assertEquals(1, groups.rows[0][0].type);
        assertEquals("2", groups.rows[1][1].value); // bob
        // The range between 'ann' and 'bob' leaves out eve's instance 5. Sorted descending by
        // initiator, bob's 1 and 4 come before ann's 2 and 3.
        CriteriaStruct[] range = {new CriteriaStruct("initiator", "<=", "'bob'"), new CriteriaStruct("initiator", ">=", "'ann'")};
        IteratorSet rows = db.getIteratorValues("ProcessInstance", new String[] {"processInstanceId"}, -1, -1,
            new OrderByStruct[] {new OrderByStruct("initiator", false)}, range);
        assertArrayEquals(new long[] {1, 4, 2, 3}, keys(rows));
    }

    @Test
    void historyJoinOfCompletedWorkItemsTakesFieldsWithAnOpeningParenthesis() throws Exception
    {
        fillInstances();
        ActivityInstanceStruct ai = new ActivityInstanceStruct();
        ai.activityInstanceId = 10;
        ai.processInstanceId = 1;
        ai.activityDefinitionId = 120;
        // Activity instance 10 of process 1 uses definition 120, the activity labelled "a0" in
        // definition 100.
        db.createActivityInstance(ai);
        update120ToVoting();
        HistoryStruct hs = new HistoryStruct();
        hs.historyId = 77;
        hs.producerType = DbObjectTypeEnum.ProcessType;
        hs.eventCode = 2;
        hs.consumerId = 10;
        hs.responsible = "bob";
        db.createHistory(hs);
        CriteriaStruct[] select = {
            new CriteriaStruct("History.producerType", "=", "7"),
            new CriteriaStruct("History.eventCode", "=", "2"),
            new CriteriaStruct("History.consumerId", "=", "ActivityInstance.activityInstanceId"),
            new CriteriaStruct("ActivityInstance.activityDefinitionId", "=", "ActivityDefinition.activityDefinitionId"),
            new CriteriaStruct("(ActivityDefinition.activityTypeId", "=", "2 OR ActivityDefinition.activityTypeId=10)"),
            new CriteriaStruct("ActivityInstance.processInstanceId", "=", "ProcessInstance.processInstanceId"),
            new CriteriaStruct("History.historyId", ">=", "77"),
            new CriteriaStruct("History.historyId", "<=", "77")};
        String[] projection = {"History.historyId", "ActivityDefinition.label", "ProcessInstance.label"};
        // A comma-separated list of tables is joined through the criteria that compare columns of
        // different tables.
        IteratorSet set = db.getIteratorValues("History, ActivityInstance, ActivityDefinition, ProcessInstance",
            projection, -1, -1, new OrderByStruct[] {new OrderByStruct("historyId", true)}, select);
        assertArrayEquals(new long[] {77}, keys(set));
        assertEquals("a0", set.rows[0][1].value);
        assertEquals("pi1", set.rows[0][2].value);
    }

    /**
     * Gives the first stored activity of definition 100 type 10, and then checks that after
     * reading back it is still 120, not the lower id 119.
     */
    private void update120ToVoting() throws Exception
    {
        ProcessDefinitionStruct pds = db.getProcessDefinition(100);
        pds.activityDefinitions[0].activityTypeId = 10;
        db.updateProcessDefinition(pds);
        assertTrue(db.getProcessDefinition(100).activityDefinitions[0].activityDefinitionId == 120);
    }
}
