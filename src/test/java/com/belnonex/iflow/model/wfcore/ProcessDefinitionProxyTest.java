/*
 * Checks ProcessDefinitionProxy, which holds a plan's ProcessDefinitionStruct on the client,
 * covering editing, cancelling, committing, saving as a copy, change notifications, structural
 * instance edits and a few struct and plan operations. Tests that need no storage build a PlanImpl
 * or a brand-new proxy directly. The others log in to the ServerUnderTest and store a plan first
 * with storedPlan. The proxy caches and the instance proxy caches are static and shared by the
 * whole JVM, so they are cleared before the first test, after the last one, and once mid-test to
 * force a fresh read. Every session any test opens is recorded so that logOut can close it after
 * the class finishes.
 */
package com.belnonex.iflow.model.wfcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.iflow.common.ObjectCacheHolder;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.model.event.PlanEvent;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.BranchSpec;
import com.belnonex.iflow.model.workflow.ConditionSpec;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.TriggerDef;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.ServerUnderTest;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.notificationimpl.SQNotificationData;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The proxy's own rules: the unsaved plan without a server, the stored one on the server of the
 * tests (ServerUnderTest) through the client model.
 */
class ProcessDefinitionProxyTest {
    /**
     * Filled by login and by the tests that open an admin session; read once by logOut.
     */
    private static final List<WFSession> sessions = new ArrayList<>();
    /**
     * Set once before any test runs. Every session and admin session here comes from it.
     */
    private static ServerUnderTest server;

    @BeforeAll
    static void startServer() throws Exception {
        server = ServerUnderTest.get();
        // Clearing here means no proxy left over from an earlier test class in the same JVM can be
        // returned for a plan id this server hands out again.
        clearCaches();
    }

    @AfterAll
    static void logOut() throws Exception {
        // Each recorded session is logged out once, in the order it was opened.
        for (WFSession s : sessions)
            s.logOut();
        clearCaches();
    }

    /** The client caches are JVM-wide, and ids of another test's server may equal ours. */
    private static void clearCaches() {
        // pdCache is keyed by the string "planId:context" (see the assertion in the commit test),
        // while pdStructShare is keyed by the boxed plan id (see shared).
        ProcessDefinitionProxy.pdCache.clear();
        ProcessDefinitionProxy.pdStructShare.clear();
        ProcessInstanceProxy.procInstCache.clear();
        ProcessInstanceProxy.piSharedStruct.clear();
    }

    /**
     * Registers the session so the AfterAll logs it out.
     */
    private static WFSession login(String user) throws Exception {
        WFSession s = server.session(user);
        sessions.add(s);
        return s;
    }

    /** A plan with a start and an exit node, stored by the session. */
    private static Plan storedPlan(WFSession s, String name) throws Exception {
        Plan p = WFObjectFactory.getPlan();
        p.setWFSession(s);
        // The suffix is nanoTime modulo 100000, so a run whose nanoTime ends in ...12345 names the
        // plan "pdp12345". This makes clashes with plans stored by earlier runs on the same server
        // unlikely.
        p.setName(name + System.nanoTime() % 100000);
        // Tests later assert against this title to tell the stored value apart from an edited one.
        p.setTitle("first");
        p.addArrow("done", 0, p.addNode("Start", 0), p.addNode("End", 1));
        // Tests keep the Plan that createProcessDef returns, not p, because it is the stored plan
        // with a server id.
        return p.createProcessDef();
    }

    private static ProcessDefinitionStruct shared(long planId) {
        // Returns the struct that all proxies of the plan share. It throws NullPointerException if
        // no entry exists for the id yet.
        return ((ObjectCacheHolder) ProcessDefinitionProxy.pdStructShare.get(new Long(planId))).getProcDefStruct();
    }

    @Test
    void unsavedPlanIsEditedOnACopyThatCancelDrops() throws Exception {
        // A brand-new proxy starts in edit mode with nothing changed, and it needs no session
        // (null is passed everywhere).
        ProcessDefinitionProxy pdp = ProcessDefinitionProxy.makeBrandNew();
        assertTrue(pdp.isInEditMode(null));
        assertFalse(pdp.isPlanChanged());

        // The field is written directly on the struct that getAllDetails returns, with no setter
        // involved. isPlanChanged still notices it at the assertion below.
        pdp.getAllDetails(null).label = "Loan";
        long nodeId = pdp.addActivityDefinition(new ActivityDefinitionStruct(), null);
        assertTrue(pdp.isPlanChanged());
        assertEquals(nodeId, pdp.getActivityDefinition(nodeId).activityDefinitionId);

        // Cancel throws the working copy away: the label goes back to "" and the activity
        // definition count back to 0.
        pdp.cancel(null);
        assertFalse(pdp.isInEditMode(null));
        assertFalse(pdp.isPlanChanged());
        assertEquals("", pdp.getAllDetails(null).label);
        assertEquals(0, pdp.getAllDetails(null).activityDefinitions.length);

        // a new edit starts from the original again
        pdp.edit(null);
        assertFalse(pdp.isPlanChanged());
        // After the fresh edit, only this direct write makes the plan count as changed.
        pdp.getAllDetails(null).label = "Other";
        assertTrue(pdp.isPlanChanged());
    }

    @Test
    void commitAdoptsTheServersStructAndSaveAsTheNewPlansId() throws Exception {
        WFSession s = login("alice");
        Plan plan = storedPlan(s, "pdp");
        ProcessDefinitionProxy pdp = ((PlanImpl) plan).getProxy();
        // The proxy behind the stored plan is the same object that is cached under its id and the
        // session's context.
        assertSame(pdp, ProcessDefinitionProxy.pdCache.get(plan.getId() + ":" + ((WFSessionImpl) s).getContext()));
        ProcessDefinitionStruct before = pdp.getAllDetails(null);

        // startEdit swaps in a copy, so the struct read before no longer is the proxy's, and the
        // shared struct keeps "first" until the commit.
        plan.startEdit();
        assertNotSame(before, pdp.getAllDetails(null));
        plan.setTitle("second");
        assertTrue(plan.isPlanChanged());
        assertEquals("first", shared(plan.getId()).title);

        // After the commit, the proxy's struct is the shared one again, now holding the new title.
        // Its sequenceId is exactly one above the value read before the edit.
        plan.commitEdit();
        assertFalse(plan.isInEditMode());
        ProcessDefinitionStruct after = pdp.getAllDetails(null);
        assertSame(shared(plan.getId()), after);
        assertEquals("second", after.title);
        assertEquals(before.sequenceId + 1, after.sequenceId);

        // The copy gets a new plan id and the same content: the title and both activity
        // definitions (Start and End).
        Plan copy = plan.saveAs("pdpcopy" + System.nanoTime() % 100000);
        assertNotEquals(plan.getId(), copy.getId());
        ProcessDefinitionStruct stored = ((PlanImpl) copy).getMyStruct();
        assertEquals(copy.getId(), stored.processDefinitionId);
        assertEquals("second", stored.title);
        assertEquals(2, stored.activityDefinitions.length);
        // Compares every pair of the two lists, 2 × 2 = 4 comparisons, so no activity id of the
        // copy repeats one from the source.
        for (ActivityDefinitionStruct a : stored.activityDefinitions)
            for (ActivityDefinitionStruct b : after.activityDefinitions)
                assertNotEquals(b.activityDefinitionId, a.activityDefinitionId);
    }

    @Test
    void cancelReleasesTheLockAndDropsTheEdits() throws Exception {
        WFSession s = login("alice");
        Plan plan = storedPlan(s, "pdpcancel");
        plan.startEdit();
        plan.setTitle("draft");
        assertTrue(plan.isPlanChanged());

        // cancelEdit restores the stored title "first" and leaves the plan neither in edit mode
        // nor changed.
        plan.cancelEdit();
        assertFalse(plan.isInEditMode());
        assertFalse(plan.isPlanChanged());
        assertEquals("first", ((PlanImpl) plan).getMyStruct().title);
        // another session of the owner can lock it now
        Plan other = WFObjectFactory.getPlan(plan.getId(), login("alice"));
        // This second session's startEdit shows the lock is free. Its own cancelEdit releases the
        // lock again.
        other.startEdit();
        other.cancelEdit();
    }

    @Test
    void triggerStatesSetWhileEditingAreStoredByTheCommit() throws Exception {
        WFSession s = login("alice");
        Plan plan = storedPlan(s, "pdptrig");
        plan.startEdit();
        // The two numeric trigger kinds (0 and 1) are passed as they stand. Only the states set
        // here are checked after the reload.
        plan.addTrigger("onOrder", 0).setState(TriggerDef.STATE_INACTIVE);
        Node work = plan.addNode("Work", Node.TYPE_ACTIVITY);
        work.addTrigger("choice", 1).setState(TriggerDef.STATE_ACTIVE);
        plan.commitEdit();

        // The client caches are cleared and the plan element is removed on the server side, so the
        // getPlan below reads the plan again instead of returning the objects this session edited.
        clearCaches();
        server.svcs.lc.removeTWFElement(TWFElementTypeEnum.ProcessDefinitionElement, plan.getId());
        Plan stored = WFObjectFactory.getPlan(plan.getId(), s);
        assertEquals(TriggerDef.STATE_INACTIVE, stored.getTriggers()[0].getState());
        // The node is looked up by the id the node had while it was being edited, so that id must
        // survive the commit.
        assertEquals(TriggerDef.STATE_ACTIVE, stored.getNode(work.getNodeId()).getTriggers()[0].getState());
    }

    @Test
    void aStoredTriggerWithoutDescriptionLeavesTheNextEditUnchanged() throws Exception {
        Plan plan = storedPlan(login("alice"), "pdptrignull");
        plan.startEdit();
        // No description is set on this trigger.
        plan.addTrigger("onOrder", 0);
        plan.commitEdit();
        // Once the commit has stored a trigger without a description, the copy made by the next
        // edit must compare equal to it.
        plan.startEdit();
        assertFalse(plan.isPlanChanged());
        plan.cancelEdit();
    }

    @Test
    void structuralEditGivesTheInstanceItsOwnPlanUnderNewIds() throws Exception {
        WFSession s = login("alice");
        Plan plan = storedPlan(s, "pdpprivate");
        // Only the admin session can publish. It is also recorded so that logOut closes it.
        WFAdminSession admin = server.adminSession();
        sessions.add(admin);
        admin.publishPlan(plan.getId());
        // The plan is read again through alice's session before an instance is created from it.
        long piId = WFObjectFactory.getPlan(plan.getId(), s).createProcessInstance().getId();

        ProcessInstance pi = WFObjectFactory.getProcessInstance(piId, admin);
        pi.startStructuralEdit();
        // Adding a node instance (kind 2) is a structural change. The test expects it to give the
        // instance a plan of its own rather than altering the published one.
        pi.addNodeInstance("Later", 2);
        pi.commitStructuralEdit();

        // Bob sees a different plan id with 3 nodes: the stored 2 plus Later. The shared plan
        // still has 2 nodes.
        Plan own = WFObjectFactory.getProcessInstance(piId, login("bob")).getPlan();
        assertNotEquals(plan.getId(), own.getId());
        assertEquals(2, own.getState());
        assertEquals(3, own.getNodes().length);
        assertEquals(2, WFObjectFactory.getPlan(plan.getId(), s).getNodes().length);
        // The instance now points to the new plan id. Each activity's label matches the node under
        // the same definition id in that plan, so the activities were moved to the new ids.
        ProcessInstanceStruct pis = ((ProcessInstanceImpl) WFObjectFactory.getProcessInstance(piId, s)).getProxy().getAllDetails(null);
        assertEquals(own.getId(), pis.processDefinitionId);
        for (ActivityInstanceStruct ai : pis.activities)
            assertEquals(ai.activityLabel, own.getNode(ai.activityDefinitionId).getName());
    }

    @Test
    void changeNotificationDropsTheCachedStruct() throws Exception {
        WFSession s = login("alice");
        Plan plan = storedPlan(s, "pdpntfx");
        ProcessDefinitionProxy pdp = ((PlanImpl) plan).getProxy();
        ProcessDefinitionStruct cached = pdp.getAllDetails(null);
        List<PlanEvent> events = new ArrayList<>();
        // only the notifications sent here: the server's own one of the new plan comes at any time
        Thread self = Thread.currentThread();
        // The listener filters by thread so that only events delivered on the test thread are
        // counted.
        plan.addPlanListener(e -> { if (Thread.currentThread() == self) events.add(e); });
        // Drops anything that arrived on the test thread before the forwards below.
        events.clear();

        SQNotificationData sq = new SQNotificationData();
        sq.objectType = NotificationClassEnum.ProcessDefinition.value();
        sq.procDefId = plan.getId();
        // The notification carries the same sequence number as the cached struct, so forward must
        // keep that exact struct.
        sq.sequenceId = cached.sequenceId;
        pdp.forward(sq);
        assertSame(cached, pdp.getAllDetails(null));

        // One above the cached value (n + 1) makes the proxy drop its struct. Both forwards still
        // reach the listener, which is why 2 events are counted.
        sq.sequenceId = cached.sequenceId + 1;
        pdp.forward(sq);
        // the plan handed to the listeners already reads the struct again
        assertNotSame(cached, shared(plan.getId()));
        assertNotSame(cached, pdp.getAllDetails(null));
        assertEquals(2, events.size());
        assertEquals(PlanEvent.PLAN_CHANGED, events.get(1).getAction());
    }

    @Test
    void aPlanWithTriggersHasTheContentOfItsCopyUnderNewIds() throws Exception {
        // Runs entirely on the client: PlanImpl needs no session to build triggers and nodes.
        PlanImpl plan = new PlanImpl();
        plan.setName("Loan");
        plan.addTrigger("onOrder", 0);
        plan.addNode("Check", 2).addTrigger("choice", 1);
        ProcessDefinitionStruct copy = plan.getMyStruct().cloneStruct();
        // The copy gets new definition ids from the plan's proxy, yet it must still equal the
        // original in content, triggers included.
        copy.changeDefinitionIds(plan.getProxy());
        assertTrue(copy.equalsContent(plan.getMyStruct()));
    }

    @Test
    void renamedBranchKeepsItsConditionUnderTheNewLabel() throws Exception {
        PlanImpl plan = new PlanImpl();
        plan.setName("Loan");
        Node decide = plan.addNode("Decide", 5);
        // The arrow from Decide creates a branch under the label "yes" in Decide's condition spec.
        plan.addArrow("yes", 0, decide, plan.addNode("End", 1));
        ConditionSpec cs = decide.getConditionSpec();
        BranchSpec branch = cs.getBranchSpec("yes");
        branch.setValue("100");

        // Renaming keeps the same BranchSpec with its value "100". It becomes reachable under the
        // new label and does not add a second entry.
        branch.setArrowLabel("approved");
        assertEquals("approved", branch.getArrowLabel());
        assertEquals("100", branch.getValue());
        assertEquals("100", cs.getBranchSpec("approved").getValue());
        assertEquals(1, cs.getBranchSpecs().length);
    }

    @Test
    void reorderingATimerListThatNamesOneTimerTwiceKeepsBothTimers() throws Exception {
        PlanImpl plan = new PlanImpl();
        plan.setName("Loan");
        Node check = plan.addNode("Check", 2);
        TimerDef[] timers = new TimerDef[2];
        for (int i = 0; i < 2; i++) {
            TimerDef t = new TimerDefImpl(TimerDef.RELATIVE);
            t.setName("t" + i);
            t.setTime("60000");
            // The TimerDef that addTimer returns is kept, because these are the objects
            // reorderTimers receives.
            timers[i] = check.addTimer(t);
        }

        // A list that names one timer twice is rejected with an exception.
        assertThrows(Exception.class, () -> check.reorderTimers(new TimerDef[] { timers[0], timers[0] }));
        TimerDef[] left = check.getTimers();
        assertEquals(2, left.length);
        // The names go through a TreeSet so that the check ignores their order and only requires
        // both t0 and t1 to remain.
        assertEquals("[t0, t1]", new java.util.TreeSet<>(List.of(left[0].getName(), left[1].getName())).toString());
    }

    @Test
    void aValueTheInstanceDoesNotTakeIsNotTakenForStored() throws Exception {
        WFSession s = login("alice");
        Plan p = WFObjectFactory.getPlan();
        p.setWFSession(s);
        p.setName("pdpvalue" + System.nanoTime() % 100000);
        // The plan has one data item, amount, of type STRING.
        p.addDataItemRef("amount", "STRING");
        p.addArrow("done", 0, p.addNode("Start", 0), p.addNode("End", 1));
        Plan plan = p.createProcessDef();
        WFAdminSession admin = server.adminSession();
        sessions.add(admin);
        admin.publishPlan(plan.getId());
        ProcessInstance pi = WFObjectFactory.getPlan(plan.getId(), s).createProcessInstance();

        // outside an edit the instance takes no value
        assertThrows(ModelInternalException.class, () -> pi.getDataItem("amount").setValue("12"));
    }
}
