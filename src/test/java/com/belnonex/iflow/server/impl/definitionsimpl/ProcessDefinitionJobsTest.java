/*
 * Runs the plan jobs end to end through the client model against the test server: saving,
 * reopening, locking for edit, validating, copying, deleting, versioning and changing state. Plans
 * are built in memory, saved with createProcessDef, and read back through reopen, which drops
 * every cached copy so the result reflects what the server stored. content turns a plan into a
 * sorted string so two plans can be compared. codes and assertFails check the error codes carried
 * along an exception's cause chain.
 */
package com.belnonex.iflow.server.impl.definitionsimpl;

import static org.junit.jupiter.api.Assertions.*;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfcore.PlanImpl;
import com.belnonex.iflow.model.wfcore.ProcessDefinitionProxy;
import com.belnonex.iflow.model.wfcore.WFSessionImpl;
import com.belnonex.iflow.model.workflow.Arrow;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.PlanVersionHistoryElement;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.TriggerDef;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.ServerUnderTest;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The plan jobs through the client model (PlanImpl with ProcessDefinitionProxy) on the workflow
 * server of the tests (ServerUnderTest). alice (administrator role) and bob log in with their names as passwords.
 */
class ProcessDefinitionJobsTest
{
    /**
     * Shared by all tests and set once in start, so every test runs against the same server and
     * its stored plans.
     */
    private static ServerUnderTest server;

    @BeforeAll
    static void start() throws Exception
    {
        server = ServerUnderTest.get();
    }

    private static WFSession login(String user) throws Exception
    {
        return server.session(user);
    }

    private static WFAdminSession admin() throws Exception
    {
        return server.adminSession();
    }

    /** A new plan of the session, not saved yet, named uniquely. */
    private static Plan newPlan(WFSession s, String name) throws Exception
    {
        Plan p = WFObjectFactory.getPlan();
        p.setWFSession(s);
        // The suffix, at most 99999, keeps names apart across tests and runs on a shared server,
        // since plans are found by name for versions.
        p.setName(name + System.nanoTime() % 100000);
        return p;
    }

    /** Start, Work (for alice) and optionally Exit, joined by arrows. */
    private static Plan chain(WFSession s, String name, boolean exit) throws Exception
    {
        Plan p = newPlan(s, name);
        Node work = p.addNode("Work", Node.TYPE_ACTIVITY);
        work.setRole("alice");
        // Start is added after Work, so node order in the plan does not follow flow order; content
        // sorts for that reason.
        p.addArrow("go", 0, p.addNode("Start", Node.TYPE_START), work);
        if (exit) p.addArrow("done", 0, work, p.addNode("Exit", Node.TYPE_EXIT));
        return p;
    }

    /** The plan as the server stores it, read again by a session without cached copies. */
    private static Plan reopen(WFSession s, long id) throws Exception
    {
        // Both client caches and the server's element cache are cleared; if any one is left,
        // getPlan could return the edited copy rather than the stored one.
        ProcessDefinitionProxy.pdCache.clear();
        ProcessDefinitionProxy.pdStructShare.clear();
        server.svcs.lc.removeTWFElement(TWFElementTypeEnum.ProcessDefinitionElement, id);
        return WFObjectFactory.getPlan(id, s);
    }

    /** The content of the plan in a sorted, comparable form. */
    private static String content(Plan p) throws Exception
    {
        // A TreeSet sorts the lines and drops duplicates, so the comparison ignores the order in
        // which elements are listed.
        TreeSet<String> c = new TreeSet<>();
        c.add("name " + p.getName() + " " + p.getDesc());
        for (Node n : p.getNodes())
            c.add("node " + n.getName() + " " + n.getType() + " " + (n.supportRole() ? n.getRole() : "")
                + (n.supportSubProcess() ? " " + n.getSubPlanId() : "") + (n.supportChainedProcess() ? " " + n.getChainedPlanId() : ""));
        for (Arrow a : p.getArrows()) c.add("arrow " + a.getName() + " " + a.getSourceNode().getName() + ">" + a.getTargetNode().getName());
        for (DataItemRef d : p.getDataItemRefs()) c.add("uda " + d.getName() + " " + d.getType() + " " + d.getValue());
        for (TimerDef t : p.getTimers()) c.add("timer " + t.getName() + " " + t.getType() + " " + t.getTime());
        for (TriggerDef t : p.getTriggers()) c.add("trigger " + t.getName() + " " + t.getType() + " " + t.getState());
        return c.toString();
    }

    /** Runs the call and returns the error codes along its exception's causes. */
    private static List<Integer> codes(Executable call)
    {
        // Any Exception type passes; the test then walks the cause chain, so a server code wrapped
        // inside a model exception is still found.
        Throwable t = assertThrows(Exception.class, call);
        List<Integer> codes = new ArrayList<>();
        for (; t != null; t = t.getCause()) {
            // A cause can add codes as IflowException, as ModelException, or both, so the list can
            // hold duplicates; only membership is checked.
            if (t instanceof IflowException) codes.add(((IflowException) t).getErrorCode());
            if (t instanceof ModelException) codes.add(((ModelException) t).getErrorCode());
        }
        return codes;
    }

    private static void assertFails(int code, Executable call)
    {
        List<Integer> codes = codes(call);
        assertTrue(codes.contains(code), "expected " + code + " in " + codes);
    }

    @Test
    void aPlanWithEveryKindOfNodeIsSavedAsDraftOneAndReopenedUnchanged() throws Exception
    {
        WFSession alice = login("alice");
        // The child plan is saved first so its id can be used as the sub plan and as the chained
        // plan.
        long child = chain(alice, "child", true).createProcessDef().getId();
        Plan p = newPlan(alice, "all");
        String[] names = { "Start", "Work", "And", "Cond", "Vote", "Wait", "Sub", "Chain", "Exit" };
        int[] types = { Node.TYPE_START, Node.TYPE_ACTIVITY, Node.TYPE_AND, Node.TYPE_CONDITION, Node.TYPE_VOTING_ACTIVITY,
            Node.TYPE_DELAY, Node.TYPE_SUB_PROCESS, Node.TYPE_CHAINED_PROCESS, Node.TYPE_EXIT };
        Node prev = null;
        for (int i = 0; i < names.length; i++) {
            Node n = p.addNode(names[i], types[i]);
            if (types[i] == Node.TYPE_ACTIVITY || types[i] == Node.TYPE_VOTING_ACTIVITY) n.setRole("Staff");
            if (types[i] == Node.TYPE_SUB_PROCESS) n.setSubPlanId(child);
            if (types[i] == Node.TYPE_CHAINED_PROCESS) n.setChainedPlanId(child);
            // Each node after the first is joined to the one before it, giving one straight path
            // from Start to Exit.
            if (prev != null) p.addArrow("to" + names[i], 0, prev, n);
            prev = n;
        }
        p.addDataItemRef("amount", "INTEGER", "5");
        p.addDataItemRef("note", "STRING", "hi");
        TimerDef t = WFObjectFactory.getTimerDef(TimerDef.RELATIVE);
        t.setName("remind");
        t.setTime("60000");
        p.addTimer(t);
        p.addTrigger("onOrder", 0);

        Plan saved = p.createProcessDef();
        // A first save gives version "1.0" in draft state.
        assertEquals("1.0", saved.getVersion());
        assertEquals(Plan.STATE_DRAFT, saved.getState());
        Plan back = reopen(login("alice"), saved.getId());
        assertEquals(content(p), content(back));
        assertEquals("alice", back.getOwner());
        // An empty string from validateProcessDef means no warnings.
        assertEquals("", back.validateProcessDef());
    }

    @Test
    void editCommitAndCancelUnderTheLockThatASecondSessionSees() throws Exception
    {
        WFSession alice = login("alice"), bob = login("bob");
        Plan mine = chain(alice, "lock", true).createProcessDef();
        long id = mine.getId();
        mine.startEdit();
        mine.setDesc("changed");
        // bob's own session sees alice's edit lock on the server.
        assertTrue(((WFSessionImpl) bob).getUserAgent().pdIsLockedForEdit(id, null));
        Plan bobs = WFObjectFactory.getPlan(id, bob);
        // A second session can't lock a plan that is already locked for edit.
        assertFails(10410, bobs::startEdit);
        mine.commitEdit();

        // Only after the commit does the change reach the server, and the lock is released.
        assertEquals("changed", reopen(bob, id).getDesc());
        assertFalse(((WFSessionImpl) bob).getUserAgent().pdIsLockedForEdit(id, null));
        bobs = WFObjectFactory.getPlan(id, bob);
        bobs.startEdit();
        bobs.setDesc("dropped");
        bobs.cancelEdit();
        assertEquals("changed", reopen(alice, id).getDesc());
        // Committing again without holding the lock fails, even with the plan's own struct.
        assertFails(10411, () -> ((WFSessionImpl) alice).getUserAgent().pdCommit(id, ((PlanImpl) mine).getMyStruct(), null));

        // bob locks the plan again so that the administrator's unlock can be seen to release a
        // lock held by another user.
        WFObjectFactory.getPlan(id, bob).startEdit();
        ((WFSessionImpl) admin()).getUserAgent().unlockProcessDefinition(id, null);
        assertFalse(((WFSessionImpl) bob).getUserAgent().pdIsLockedForEdit(id, null), "the administrator's unlock");
    }

    @Test
    void validationWarnsAboutAPlanWithoutExitNode() throws Exception
    {
        Plan p = chain(login("alice"), "noexit", false);
        // Warnings come one per line, the missing exit first, then each node without an outgoing
        // arrow.
        assertEquals("The plan has no exit node.\nNode \"Work\" has no outgoing arrow.\n", p.validateProcessDef());
        // The only arrow is "go", so its target is Work, and the new arrow gives Work its way out.
        p.addArrow("done", 0, p.getArrows()[0].getTargetNode(), p.addNode("Exit", Node.TYPE_EXIT));
        assertEquals("", p.validateProcessDef());
    }

    @Test
    void saveAsStoresACopyUnderAnotherName() throws Exception
    {
        WFSession alice = login("alice");
        Plan saved = chain(alice, "orig", true).createProcessDef();
        String name = "copy" + System.nanoTime() % 100000;
        Plan copy = saved.saveAs(name);
        assertNotEquals(saved.getId(), copy.getId());
        Plan back = reopen(alice, copy.getId());
        assertEquals(name, back.getName());
        // Apart from the name, the copy matches the source, and it starts as a draft whatever
        // state the source had.
        assertEquals(content(saved).replace(saved.getName(), name), content(back));
        assertEquals(Plan.STATE_DRAFT, back.getState());
    }

    @Test
    void onlyTheOwnerDeletesADraftWithoutActiveInstances() throws Exception
    {
        WFSession alice = login("alice"), bob = login("bob");
        Plan plain = chain(alice, "del", true).createProcessDef();
        // bob isn't the owner.
        assertFails(10419, () -> bob.deletePlan(plain.getId()));

        Plan published = chain(alice, "delpub", true).createProcessDef();
        admin().publishPlan(published.getId());
        // A published plan can't be deleted.
        assertFails(10213, () -> alice.deletePlan(published.getId()));

        Plan running = chain(alice, "delrun", true).createProcessDef();
        running.createProcessInstance();
        // A plan with an instance can't be deleted.
        assertFails(10420, () -> alice.deletePlan(running.getId()));

        alice.deletePlan(plain.getId());
        // After the delete the server no longer finds the plan.
        assertFails(10002, () -> ((WFSessionImpl) alice).getUserAgent().getProcessDefinitionStructFromServer(plain.getId(), null));
    }

    @Test
    void versionsHistoryNewVersionPublishAndObsolete() throws Exception
    {
        WFSession alice = login("alice");
        WFAdminSession admin = admin();
        Plan v1 = chain(alice, "ver", true).createProcessDef();
        // The new version is made from the plan's name and gets its own id, numbered "2.0".
        long v2 = admin.createPlanVersion(v1.getName(), "second");
        assertEquals("2.0", reopen(alice, v2).getVersion());
        ProcessDefinitionProxy.pdCache.clear();
        // Only the client cache is cleared here, so the server's copy of version 1 shows that the
        // new version left it as it was.
        assertEquals("1.0", WFObjectFactory.getPlan(v1.getId(), alice).getVersion(), "the server's base version stays as it was");
        PlanVersionHistoryElement[] history = alice.getPlanVersionHistory(v1.getName());
        assertEquals(2, history.length);

        admin.publishPlan(v1.getId());
        Plan read = reopen(alice, v1.getId());
        assertEquals(Plan.STATE_PUBLISHED, read.getState());
        ProcessInstance running = reopen(alice, v1.getId()).createProcessInstance();
        admin.publishPlan(v2);
        // read was fetched before v2 was published, and the test waits until its state turns
        // obsolete.
        ServerUnderTest.waitFor(() -> read.getState() == Plan.STATE_OBSOLETE, 5000);
        assertEquals(Plan.STATE_OBSOLETE, reopen(alice, v1.getId()).getState(), "the previously published one");
        // An obsolete plan starts no new instances, but one created earlier still runs.
        assertFails(10426, reopen(alice, v1.getId())::createProcessInstance);
        running.start();
        assertEquals(ProcessInstance.STATE_RUNNING, running.getState(), "an instance of the obsolete plan runs on");
        assertEquals(Plan.STATE_PUBLISHED, reopen(alice, v2).getState());
        admin.obsoletePlan(v2);
        assertEquals(Plan.STATE_OBSOLETE, reopen(alice, v2).getState());
        // An obsolete plan can't be locked for edit.
        assertFails(10412, reopen(alice, v2)::startEdit);
    }

    @Test
    void stateRules() throws Exception
    {
        WFSession alice = login("alice");
        WFAdminSession admin = admin();
        long id = chain(alice, "rules", true).createProcessDef().getId();
        // A draft can't be made obsolete, and the failed call leaves it a draft.
        assertFails(10417, () -> admin.obsoletePlan(id));
        assertEquals(Plan.STATE_DRAFT, reopen(alice, id).getState(), "a draft is not obsoleted");

        admin.publishPlan(id);
        // Publishing a published plan again is accepted, and so is publishing one that was made
        // obsolete.
        admin.publishPlan(id);
        admin.obsoletePlan(id);
        admin.publishPlan(id);
        assertEquals(Plan.STATE_PUBLISHED, reopen(alice, id).getState(), "an obsolete plan is published again");

        // Deleting a plan that was published only marks it deleted, and such a plan can be neither
        // published nor made obsolete.
        admin.deletePlan(id);
        assertEquals(Plan.STATE_DELETED, reopen(alice, id).getState(), "a published plan is only marked deleted");
        assertFails(10417, () -> admin.publishPlan(id));
        assertFails(10417, () -> admin.obsoletePlan(id));
    }

    @Test
    void aTriggersStateIsSetAndStored() throws Exception
    {
        WFSession alice = login("alice");
        Plan p = chain(alice, "trig", true);
        p.addTrigger("onOrder", 0);
        long id = p.createProcessDef().getId();
        PlanImpl plan = (PlanImpl) reopen(alice, id);
        TriggerDefinitionStruct trigger = plan.getMyStruct().triggerDefinitions[0];
        // setTriggerState returns the state it replaced: first the default, then the inactive
        // state stored by the first call.
        assertEquals(TriggerDef.STATE_DEFAULT, plan.setTriggerState(trigger, TriggerDef.STATE_INACTIVE));
        assertEquals(TriggerDef.STATE_INACTIVE, reopen(alice, id).getTriggers()[0].getState());
        assertEquals(TriggerDef.STATE_INACTIVE, plan.setTriggerState(trigger, TriggerDef.STATE_ACTIVE));
    }
}
