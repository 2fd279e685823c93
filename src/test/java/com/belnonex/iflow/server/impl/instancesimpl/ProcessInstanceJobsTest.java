/*
 * Drives a running workflow through the client model: starting instances with data and
 * attachments, moving work items through their states, sub-processes and chained processes,
 * history rows, timer status, suspend, resume, edits, reassignment, abort, structural edits,
 * outstanding events and recovery, case-insensitive names, and administrator operations. Plans are
 * built and run with helpers imported statically from EngineServer (login, plan, node, publish,
 * start, reload, state, workItem, admin, await, server). Most assertions read the instance again
 * for a given session with reload instead of reusing the object they changed. State values are
 * compared as the raw codes the client model returns. Where the client model has no method, the
 * tests go to the server instance, to the user agent through UserAgentOf, or write history rows
 * through the database adapter.
 */
package com.belnonex.iflow.server.impl.instancesimpl;

import static com.belnonex.iflow.server.impl.instancesimpl.EngineServer.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.model.util.IflowEnumeration;
import com.belnonex.iflow.model.wfcore.WFSessionImpl;
import com.belnonex.iflow.model.workflow.ArrowInstance;
import com.belnonex.iflow.model.workflow.DataItemMappingElement;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.ProcessInstantiator;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.TimerStatus;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.model.workflow.WorkItem;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.intf.TWFProcessInstance;

import java.util.Hashtable;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The instance jobs through the client model, on the server started in the test JVM. */
class ProcessInstanceJobsTest
{
    /** Start → Review (role IFlowPublishers: alice, and bob through Designers) → Exit, with an amount. */
    private static Plan reviewPlan(WFSession alice) throws Exception
    {
        Plan p = plan(alice, "review");
        // Review gets the role IFlowPublishers. Start and Exit get no role.
        Node start = node(p, "Start", Node.TYPE_START, null), review = node(p, "Review", Node.TYPE_ACTIVITY, "IFlowPublishers");
        p.addArrow("go", 0, start, review);
        p.addArrow("approve", 0, review, node(p, "Exit", Node.TYPE_EXIT, null));
        // amount is an INTEGER item with the default "0". Tests pass its value as a string.
        p.addDataItemRef("amount", "INTEGER", "0");
        // Tests use the plan returned by publish, and its id, from here on.
        return publish(p);
    }

    @Test
    void startWithDataAndAttachmentGivesEachRoleMemberAWorkItem() throws Exception
    {
        WFSession alice = login("alice"), bob = login("bob");
        // The instantiator gathers the values and the attachment first; nothing starts until
        // startNewProcess.
        ProcessInstantiator pin = WFObjectFactory.getProcessInstantiator(reviewPlan(alice).getId(), alice);
        Properties values = new Properties();
        values.setProperty("amount", "12");
        pin.setDataItemValues(values);
        pin.addAttachment("contract", "/docs/contract.pdf");
        ProcessInstance pi = pin.startNewProcess();

        // 7 is the instance state and 3 the Review state right after the start.
        assertEquals(7, reload(alice, pi.getId()).getState());
        assertEquals(3, state(alice, pi.getId(), "Review"));
        // Bob's separately read view sees the value given to the instantiator and the attachment.
        assertEquals("12", reload(bob, pi.getId()).getDataItemValue("amount"));
        assertEquals("contract", reload(bob, pi.getId()).getAttachments()[0].getName());
        // Both role members get their own work item: alice has one, and bob's is assigned to him.
        assertNotNull(workItem(alice, pi.getId(), "Review"));
        WorkItem bobs = workItem(bob, pi.getId(), "Review");
        assertEquals("bob", bobs.getAssignee());
        assertEquals(3, bobs.getState());

        WFObjectList l = WFObjectFactory.getWFObjectList(bob);
        // Opens list kind 7 in batches, then fetches up to 10 entries starting at bob's work item.
        l.openBatchedList(7);
        Object[] batch = l.getNextBatch(bobs.getId(), 10);
        l.closeList();
        assertEquals(bobs.getId(), ((WorkItem) batch[0]).getId(), "a batch from the work item on");
        // A closed list is not reused: a new one is taken for the sorted query.
        l = WFObjectFactory.getWFObjectList(bob);
        // The sort order is added before openList, and false gives the order that the assertion's
        // message expects.
        l.addSortOrder(WFObjectList.LISTFIELD_WORKITEM_CREATEDTIME, false);
        l.openList(7);
        Object[] sorted = l.getAllObjects();
        l.closeList();
        assertEquals(bobs.getId(), ((WorkItem) sorted[0]).getId(), "newest first");
    }

    @Test
    void workItemActionsThenAChoiceCompletesTheInstance() throws Exception
    {
        WFSession alice = login("alice"), bob = login("bob");
        ProcessInstance pi = start(alice, reviewPlan(alice), "amount", "1");
        long id = pi.getId();

        // The work item is fetched again after each action, because only a new read shows the
        // state it moved to. The codes run markAsRead 15, accept 8, suspend 14, resume 3, decline
        // 6.
        workItem(bob, id, "Review").markAsRead();
        assertEquals(15, workItem(bob, id, "Review").getState());
        workItem(bob, id, "Review").accept();
        assertEquals(8, workItem(bob, id, "Review").getState());
        workItem(bob, id, "Review").suspend();
        assertEquals(14, workItem(bob, id, "Review").getState());
        workItem(bob, id, "Review").resume();
        assertEquals(3, workItem(bob, id, "Review").getState());
        workItem(bob, id, "Review").decline();
        assertEquals(6, workItem(bob, id, "Review").getState());

        WorkItem alices = workItem(alice, id, "Review");
        // The choices offered are the labels of Review's outgoing arrows; here there is only
        // approve.
        assertArrayEquals(new String[] { "approve" }, alices.getChoices());
        alices.makeChoice("approve");
        assertEquals(8, reload(alice, id).getState());
        assertEquals(NodeInstance.STATE_COMPLETED, state(alice, id, "Exit"));
        // Once alice's choice completes the instance (state 8), bob, who declined, has no work
        // item left.
        assertNull(workItem(bob, id, "Review"));
    }

    @Test
    void subProcessReturnsItsDataAndAChainedProcessStarts() throws Exception
    {
        WFSession alice = login("alice"), bob = login("bob");
        Plan child = plan(alice, "child");
        // The child plan's Work node names bob directly as its role.
        Node s = node(child, "Start", Node.TYPE_START, null), work = node(child, "Work", Node.TYPE_ACTIVITY, "bob");
        child.addArrow("go", 0, s, work);
        child.addArrow("done", 0, work, node(child, "Exit", Node.TYPE_EXIT, null));
        child.addDataItemRef("cin", "STRING", "");
        child.addDataItemRef("cout", "STRING", "");
        child = publish(child);

        Plan parent = plan(alice, "parent");
        Node ps = node(parent, "Start", Node.TYPE_START, null), sub = node(parent, "Sub", Node.TYPE_SUB_PROCESS, null),
            chain = node(parent, "Chain", Node.TYPE_CHAINED_PROCESS, null), after = node(parent, "After", Node.TYPE_ACTIVITY, "alice");
        // Sub runs the child plan. pin is copied into cin on the way in, and cout into pout on the
        // way out.
        sub.setSubPlanId(child.getId());
        sub.addDataMappingElement("pin", "cin", DataItemMappingElement.IN);
        sub.addDataMappingElement("pout", "cout", DataItemMappingElement.OUT);
        // Chain starts the same child plan again, as a chained process.
        chain.setChainedPlanId(child.getId());
        parent.addArrow("go", 0, ps, sub);
        parent.addArrow("back", 0, sub, chain);
        parent.addArrow("on", 0, chain, after);
        parent.addDataItemRef("pin", "STRING", "");
        parent.addDataItemRef("pout", "STRING", "");
        ProcessInstance pi = start(alice, publish(parent), "pin", "seven");
        long id = pi.getId();

        assertEquals(4, state(alice, id, "Sub"), "the parent waits");
        // The Sub node instance gives the id of the child instance it started.
        long childId = reload(alice, id).getNodeInstances()[nodeIndex(reload(alice, id), "Sub")].getSubProcessId();
        ProcessInstance ci = reload(bob, childId);
        assertEquals("seven", ci.getDataItemValue("cin"));
        // cout is set inside an edit and committed before bob's choice, so the OUT mapping finds
        // "forty-two" when the child ends.
        ci.startEdit();
        Properties out = new Properties();
        out.setProperty("cout", "forty-two");
        ci.setDataItemValues(out);
        ci.commitEdit();
        workItem(bob, childId, "Work").makeChoice("done");

        // The parent's progress is checked through await rather than right after the choice.
        assertTrue(await(() -> state(alice, id, "After") == 3), "the parent goes on");
        assertEquals("forty-two", reload(alice, id).getDataItemValue("pout"));
        NodeInstance chained = reload(alice, id).getNodeInstances()[nodeIndex(reload(alice, id), "Chain")];
        assertEquals(NodeInstance.STATE_COMPLETED, chained.getState());
        // The cast to NodeInstanceImpl is needed to reach getChainedProcessId.
        assertNotNull(workItem(bob, ((com.belnonex.iflow.model.wfcore.NodeInstanceImpl) chained).getChainedProcessId(), "Work"),
            "the chained process runs");
    }

    /** What the graphical view and the history dialog read: the nodes passed are closed, each row names its process or activity. */
    @Test
    void startAndAChoiceCloseTheirNodesAndTheHistoryNamesProcessOrActivity() throws Exception
    {
        WFSession alice = login("alice");
        // Alice is the one who completes Review here, as a member of its role.
        long id = start(alice, reviewPlan(alice), "amount", "3").getId();
        assertEquals(NodeInstance.STATE_COMPLETED, state(alice, id, "Start"));
        assertEquals(NodeInstance.STATE_RUNNING, state(alice, id, "Review"));
        workItem(alice, id, "Review").makeChoice("approve");
        assertEquals(NodeInstance.STATE_COMPLETED, state(alice, id, "Review"));

        ProcessInstance pi = reload(alice, id);
        // This node instance id is the one expected in the approve row.
        long review = pi.getNodeInstances()[nodeIndex(pi, "Review")].getNodeInstanceId();
        Hashtable consumers = new Hashtable();
        // Each row is a Hashtable keyed by the requested field numbers. Because autoboxed Integer
        // keys are used, row.get(32) finds the entry, and a later row with the same key value
        // overwrites an earlier one in consumers.
        for (IflowEnumeration h = pi.getHistory(new int[] { 32, 36, 37 }); h.hasMoreElements();) {
            Hashtable row = (Hashtable) h.nextElement();
            consumers.put(row.get(32), row.get(36) + "/" + row.get(37));
        }
        assertEquals("7/" + id, consumers.get("Start"), "a process row: ProcessType and the instance");
        assertEquals("3/" + review, consumers.get("approve"), "an activity row: ActivityType and the node instance");
    }

    @Test
    void timerStatusOfANodesTimer() throws Exception
    {
        WFSession alice = login("alice");
        Plan p = plan(alice, "timed");
        Node start = node(p, "Start", Node.TYPE_START, null), work = node(p, "Work", Node.TYPE_ACTIVITY, "alice");
        p.addArrow("go", 0, start, work);
        TimerDef t = WFObjectFactory.getTimerDef(TimerDef.RELATIVE);
        t.setName("remind");
        // A relative timer of 600000 on Work, long enough not to fire while the test runs.
        t.setTime("600000");
        work.addTimer(t);
        ProcessInstance pi = reload(alice, start(alice, publish(p)).getId());

        // The status lists the timer under the name it was given in the plan.
        TimerStatus[] status = pi.getNodeInstances()[nodeIndex(pi, "Work")].getStatusOfTimers();
        assertEquals("remind", status[0].getTimerName());
    }

    private static int nodeIndex(ProcessInstance pi, String name)
    {
        // Returns the index of the first node instance whose name matches, and throws
        // IllegalArgumentException with the name when none matches.
        // structuralEditOfNodesAndTimersIsKept relies on this throw to prove a node was removed.
        for (int i = 0; i < pi.getNodeInstances().length; i++)
            if (pi.getNodeInstances()[i].getName().equals(name)) return i;
        throw new IllegalArgumentException(name);
    }

    @Test
    void instanceControl() throws Exception
    {
        WFSession alice = login("alice"), bob = login("bob"), carol = login("carol");
        ProcessInstance pi = start(alice, reviewPlan(alice), "amount", "5");
        long id = pi.getId();

        // suspend gives state 12, and resume returns the instance to 7.
        pi.suspend();
        assertEquals(12, reload(alice, id).getState());
        pi.resume();
        assertEquals(7, reload(alice, id).getState());

        // Values, priority and an attachment are changed in one edit, and bob's separate read sees
        // all three after the commit.
        pi.startEdit();
        Properties v = new Properties();
        v.setProperty("amount", "99");
        pi.setDataItemValues(v);
        pi.setPriority(16);
        pi.addAttachment("memo", "/docs/memo.txt");
        pi.commitEdit();
        ProcessInstance now = reload(bob, id);
        assertEquals("99", now.getDataItemValue("amount"));
        assertEquals(16, now.getPriority());
        assertEquals("memo", now.getAttachments()[0].getName());

        // Bob's reassignment leaves him without a work item and gives carol one assigned to her.
        workItem(bob, id, "Review").reassignTo(new String[] { "carol" });
        assertNull(workItem(bob, id, "Review"));
        WorkItem carols = workItem(carol, id, "Review");
        assertEquals("carol", carols.getAssignee());
        // The administrator moves carol's work item to admin. The call returns true, and carol's
        // item is gone.
        assertTrue(admin().reassign("carol", "admin", id, carols.getId(), false));
        assertNull(workItem(carol, id, "Review"));
        assertNotNull(workItem(login("admin"), id, "Review"), "the administrator's reassign");

        // Rows hold only fields 30 and 32, and field 32 gives the event types collected into
        // types.
        IflowEnumeration history = reload(alice, id).getHistory(new int[] { 30, 32 });
        java.util.Vector types = new java.util.Vector();
        while (history.hasMoreElements()) types.add(((Hashtable) history.nextElement()).get(Integer.valueOf(32)));
        assertTrue(types.contains("Start") && types.contains("Activate") && types.contains("Reassign"), types.toString());

        // abort gives state 11, and even admin then has no work item on Review.
        pi.abort();
        assertEquals(11, reload(alice, id).getState());
        assertNull(workItem(login("admin"), id, "Review"));
    }

    /** An edit of values only leaves the instance on its plan, and its work item routes on. */
    @Test
    void valueOnlyEditKeepsThePlanAndAChoiceRoutesOn() throws Exception
    {
        WFSession alice = login("alice");
        Plan plan = reviewPlan(alice);
        long id = start(alice, plan, "amount", "5").getId();

        ProcessInstance pi = reload(alice, id);
        // Only the title, description and priority change in this structural edit; no node is
        // added or removed.
        pi.startStructuralEdit();
        pi.setTitle("urgent");
        pi.setDescription("look now");
        pi.setPriority(16);
        pi.commitStructuralEdit();

        ProcessInstance now = reload(alice, id);
        // The plan id stays the same, unlike the node-adding edit in ProcessDefinitionProxyTest,
        // which gives the instance a new plan.
        assertEquals(plan.getId(), now.getPlanId());
        assertEquals("urgent", now.getTitle());
        assertEquals("look now", now.getDescription());
        assertEquals(16, now.getPriority());
        assertEquals(NodeInstance.STATE_RUNNING, now.getNodeInstances()[nodeIndex(now, "Review")].getState(), "its nodes are named");
        // The work item still routes after the edit: the choice completes the instance (state 8)
        // and Exit.
        workItem(alice, id, "Review").makeChoice("approve");
        assertEquals(8, reload(alice, id).getState());
        assertEquals(NodeInstance.STATE_COMPLETED, state(alice, id, "Exit"));
    }

    @Test
    void adminEditDeactivatesAndActivatesNodes() throws Exception
    {
        WFSession alice = login("alice");
        ProcessInstance pi = start(alice, reviewPlan(alice), "amount", "5");
        long id = pi.getId();

        pi = reload(alice, id);
        pi.startStructuralEdit();
        // Within one structural edit, Review is reset and Exit activated.
        pi.getNodeInstances()[nodeIndex(pi, "Review")].reset();
        pi.activateNodeInstance(pi.getNodeInstances()[nodeIndex(pi, "Exit")]);
        pi.commitStructuralEdit();

        // Review is back to 0 with no work item, and the instance is complete (state 8) without
        // any choice having been made.
        assertEquals(0, state(alice, id, "Review"));
        assertNull(workItem(alice, id, "Review"));
        assertEquals(8, reload(alice, id).getState());
    }

    /** A renamed node, a deleted timer and a deleted node not yet run are kept when the server reads the instance again. */
    @Test
    void structuralEditOfNodesAndTimersIsKept() throws Exception
    {
        WFSession alice = login("alice");
        Plan p = plan(alice, "edited");
        Node start = node(p, "Start", Node.TYPE_START, null), work = node(p, "Work", Node.TYPE_ACTIVITY, "alice");
        p.addArrow("go", 0, start, work);
        p.addArrow("on", 0, work, node(p, "Later", Node.TYPE_ACTIVITY, "alice"));
        TimerDef t = WFObjectFactory.getTimerDef(TimerDef.RELATIVE);
        t.setName("remind");
        t.setTime("600000");
        work.addTimer(t);
        // Later hangs off Work through the arrow on, and has not run when the edit begins.
        long id = start(alice, publish(p)).getId();

        ProcessInstance pi = reload(alice, id);
        pi.startStructuralEdit();
        NodeInstance ni = pi.getNodeInstances()[nodeIndex(pi, "Work")];
        // The timer instance id is read inside the edit, before the node is renamed and the timer
        // removed. ni is used again after the commit for its node instance id.
        long timer = ni.getStatusOfTimers()[0].getTimerInstanceID();
        ni.setName("Check");
        ni.removeTimer(timer);
        pi.removeNodeInstance(pi.getNodeInstances()[nodeIndex(pi, "Later")].getNodeInstanceId());
        pi.commitStructuralEdit();
        // The server's instance element and the client's shared instance structs are dropped, so
        // the reload below reads the stored instance again.
        server().svcs.lc.removeTWFElement(TWFElementTypeEnum.ProcessInstanceElement, id);
        com.belnonex.iflow.model.wfcore.ProcessInstanceProxy.piSharedStruct.clear();

        ProcessInstance now = reload(alice, id);
        NodeInstance check = now.getNodeInstances()[nodeIndex(now, "Check")];
        assertEquals(0, check.getStatusOfTimers().length);
        // Removing Later also removed Work's only outgoing arrow.
        assertEquals(0, check.getOutgoingArrowInstances().length, "the arrow to the deleted node");
        assertThrows(IllegalArgumentException.class, () -> nodeIndex(now, "Later"));
        // The server-side activity keeps the new name Check.
        assertEquals("Check", serverInstance(id).getActivityInstance(ni.getNodeInstanceId()).activityLabel);
    }

    @Test
    void outstandingEventsAndRecovery() throws Exception
    {
        WFSession alice = login("alice");
        // UserAgentOf gives access to piGetOutStandingEvents, which the client model does not
        // offer.
        UserAgentOf ua = new UserAgentOf(alice);
        ProcessInstance pi = start(alice, reviewPlan(alice), "amount", "5");
        long id = pi.getId();

        // a choice while suspended stays outstanding; deleted, it is never carried out
        pi.suspend();
        // While the instance is suspended, the choice is recorded as 1 outstanding event of type
        // approve. After that event is deleted, resume leaves Review at state 3 with nothing
        // pending.
        workItem(alice, id, "Review").makeChoice("approve");
        HistoryStruct[] outstanding = ua.outstanding(id);
        assertEquals(1, outstanding.length);
        assertEquals("approve", outstanding[0].eventType);
        serverInstance(id).deleteOutStandingEvent(outstanding[0].historyId, null);
        pi.resume();
        assertEquals(0, ua.outstanding(id).length);
        assertEquals(3, state(alice, id, "Review"));

        // an Activate from an arrow deactivated in a structural edit is deleted with the commit
        pi.suspend();
        ProcessInstance edited = reload(alice, id);
        ArrowInstance approve = edited.getNodeInstances()[nodeIndex(edited, "Review")].getOutgoingArrowInstances()[0];
        HistoryStruct activate = new HistoryStruct();
        // The id comes from the server's id factory, so the hand-made row does not reuse an
        // existing history id.
        activate.historyId = server().svcs.getObjectIDFactory().getDBObjectID(DbObjectTypeEnum.History);
        activate.eventType = "Activate";
        activate.eventCode = 1;
        activate.producerType = DbObjectTypeEnum.ArrowType;
        activate.producerId = approve.getArrowInstanceId();
        activate.consumerType = DbObjectTypeEnum.ActivityType;
        activate.consumerId = edited.getNodeInstances()[nodeIndex(edited, "Exit")].getNodeInstanceId();
        activate.processInstanceId = id;
        // The connection is taken from the database adapter only to insert the row, and given back
        // straight after.
        DbConnection db = ServerEnvServices.dbAdapter.getConnection();
        db.createHistory(activate);
        ServerEnvServices.dbAdapter.releaseConnection(db);
        edited.startStructuralEdit();
        // Deactivating approve, the arrow the Activate row comes from, makes the commit delete
        // that row: 0 outstanding, and after resume the state is 7.
        approve.deactivate();
        edited.commitStructuralEdit();
        assertEquals(0, ua.outstanding(id).length);
        pi.resume();
        assertEquals(7, reload(alice, id).getState());

        // an unhandled row left by a stop is carried out when the server loads the unhandled events
        WorkItem wi = workItem(alice, id, "Review");
        HistoryStruct hs = new HistoryStruct();
        hs.historyId = server().svcs.getObjectIDFactory().getDBObjectID(DbObjectTypeEnum.History);
        hs.eventType = "approve";
        hs.eventCode = 2;
        hs.responsible = "alice";
        hs.producerType = DbObjectTypeEnum.ProcessType;
        hs.producerId = wi.getId();
        hs.consumerType = DbObjectTypeEnum.ActivityType;
        hs.consumerId = wi.getNodeInstanceId();
        hs.processInstanceId = id;
        // eventData holds the arrow instance id as decimal text. An id of 4711, for example, is
        // stored as the bytes of "4711".
        hs.eventData = Long.toString(reload(alice, id).getNodeInstances()[nodeIndex(reload(alice, id), "Review")]
            .getOutgoingArrowInstances()[0].getArrowInstanceId()).getBytes();
        DbConnection c = ServerEnvServices.dbAdapter.getConnection();
        c.createHistory(hs);
        ServerEnvServices.dbAdapter.releaseConnection(c);
        // The instance element is removed before loadUnhandledEvents, so the server takes up the
        // row on a newly loaded instance.
        server().svcs.lc.removeTWFElement(TWFElementTypeEnum.ProcessInstanceElement, id);
        server().loadUnhandledEvents();
        // The row is expected to be handled some time later rather than at once. The choice it
        // records then completes the instance (state 8).
        assertTrue(await(() -> ua.outstanding(id).length == 0), "the row is handled");
        assertEquals(8, serverInstance(id).getState());
    }

    /** A data item or attachment named in upper case is the stored lower-case one. */
    @Test
    void aNameInUpperCaseChangesAndDeletesTheStoredItem() throws Exception
    {
        WFSession alice = login("alice");
        long id = start(alice, reviewPlan(alice), "amount", "5").getId();
        TWFProcessInstance spi = serverInstance(id);
        // Names are given in upper case on the server instance; setting AMOUNT changes the stored
        // amount to 7.
        spi.setOneProcessDataSetElement(null, "AMOUNT", "7");
        assertEquals("7", spi.getOneProcessDataSetElement("amount"));
        spi.addAttachment("memo", "/docs/memo.txt", null);
        // Deleting MEMO removes the attachment stored as memo, leaving 0.
        spi.deleteAttachment("MEMO", null);
        assertEquals(0, spi.getAttachments(null).length);
    }

    private static TWFProcessInstance serverInstance(long id) throws Exception
    {
        // Reads the server-side instance element by id and casts it to TWFProcessInstance.
        return (TWFProcessInstance) server().svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement, id, null);
    }

    /** The session's user agent, for the calls the client model has no object method for. */
    private static class UserAgentOf
    {
        /**
         * The same session cast once to WFSessionImpl, to reach its user agent.
         */
        private final WFSessionImpl s;

        UserAgentOf(WFSession s) { this.s = (WFSessionImpl) s; }

        /**
         * Returns the history rows for the instance that are still waiting to be carried out.
         */
        HistoryStruct[] outstanding(long id) throws Exception { return s.getUserAgent().piGetOutStandingEvents(id, null); }
    }

    @Test
    void adminDeletesUnlocksArchivesAndSavesAsXml() throws Exception
    {
        WFSession alice = login("alice");
        // The administrator session used for the unlock, delete, archive and XML calls.
        WFAdminSession admin = admin();
        Plan plan = reviewPlan(alice);

        ProcessInstance open = start(alice, plan, "amount", "1");
        open.startEdit();
        // alice's startEdit locks the instance, as bob's read shows. The administrator's user
        // agent then unlocks it before deleting it.
        assertTrue(reload(login("bob"), open.getId()).isLockedForEdit());
        ((WFSessionImpl) admin).getUserAgent().unlockProcessInstance(open.getId(), null);
        assertFalse(reload(login("bob"), open.getId()).isLockedForEdit());
        // After the delete, alice has no work item left for the instance.
        admin.deleteProcessInstance(open.getId());
        assertNull(workItem(alice, open.getId(), "Review"));

        ProcessInstance closed = start(alice, plan, "amount", "2");
        // The second instance is run to its end before it is saved as XML and archived.
        workItem(alice, closed.getId(), "Review").makeChoice("approve");
        String xml = admin.saveProcessToXML(closed.getId());
        assertTrue(xml.contains(plan.getName()));
        admin.archiveClosedProcess(closed.getId());
        assertEquals(closed.getId(), admin.getArchivedProcess(closed.getId()).getId());
        admin.archivePlan(plan.getId());
        assertEquals(plan.getName(), admin.getArchivedPlan(plan.getId()).getName());
        // A plan created from the XML that savePlanToXML returns has as many nodes as the
        // original.
        Plan copy = admin.createPlanFromXML(admin.savePlanToXML(plan.getId()));
        assertEquals(plan.getNodes().length, copy.getNodes().length);
    }
}
