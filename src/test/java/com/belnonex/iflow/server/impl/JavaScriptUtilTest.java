/*
 * Runs JavaScript scripts attached to a plan and its activity against the instance's data items.
 * The plan helper builds one plan with integer items a=2, b=3 and sum=0 and a string log, and only
 * the init script differs between tests. The first test follows the log from init through the
 * body, epilogue and commit scripts, and checks the role script's choice and the members that
 * JSExtensionInterface reports. The second shows that a failing init script makes piStart throw.
 */
package com.belnonex.iflow.server.impl;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum;
import com.belnonex.iflow.server.ServerUnderTest;
import com.belnonex.iflow.server.dataobjects.ActivityTypeEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceStatesEnum;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.impl.jsextension.JSExtensionInterface;
import com.belnonex.iflow.server.intf.UserAgent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** A plan's init and commit scripts and an activity's role, body and epilogue scripts run on its data items. */
class JavaScriptUtilTest
{
    private static ServerUnderTest.Plan plan(ServerUnderTest s, String initScript) throws Exception
    {
        // Plan is an inner class of ServerUnderTest, so it is created through the server instance
        // s.
        ServerUnderTest.Plan p = s.new Plan("Scripted");
        // Review is the first activity, with alice passed as its owner or performer.
        ActivityDefinitionStruct review = p.first("Review", "alice");
        p.arrow(review, p.node(ActivityTypeEnum._ExitNode, "Exit", ""), "ok");
        p.uda("a", DataTypeEnum._TypeInteger, "2");
        p.uda("b", DataTypeEnum._TypeInteger, "3");
        p.uda("sum", DataTypeEnum._TypeInteger, "0");
        p.uda("log", DataTypeEnum._TypeString, "");
        p.pds.initScript = initScript;
        // Appends ",commit". The first test finds it after ",epilogue", so the commit script runs
        // last.
        p.pds.commitScript = "uda.log = uda.log + ',commit'";
        // With the usual init script, sum is 2 + 3 = 5, and 5 > 4, so the role goes to bob.
        review.roleScript = "uda.sum > 4 ? 'bob' : 'carol'";
        // getActivityName comes from the extension commands file
        review.bodyScript = "uda.log = uda.log + ',' + getActivityName(activityId)";
        // The epilogue appends after the body's entry, once a choice completes the step.
        review.epilogueScript = "uda.log = uda.log + ',epilogue'";
        return p;
    }

    @Test
    void planAndActivityScriptsReadAndSetDataItems() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        UserAgent ua = s.login("alice");
        // piStart runs the init script before Review is activated, so the role script already sees
        // sum = 5.
        long piId = ua.pdCreateProcess(s.deploy(plan(s, "uda.sum = uda.a + uda.b; uda.log = 'init'")), null);
        ua.piStart(piId, null);
        TWFProcessInstanceImpl pi = s.instance(piId);
        // Data item values come back as strings.
        assertEquals("5", pi.getOneProcessDataSetElement("sum"));
        ActivityInstanceStruct review = pi.getActivityInstance(pi.getActiveActivities()[0]);
        assertEquals(1, review.workItems.length);
        // Exactly one work item, held by bob, as the role script's 5 > 4 decides.
        assertEquals("bob", review.workItems[0].responsible);
        // The log is "init" from the init script plus ",Review" from the body script, so
        // getActivityName(activityId) returned the node's label.
        assertEquals("init,Review", pi.getOneProcessDataSetElement("log"));
        // the members a script asks for are the owners and the responsibles of the named activity
        JSExtensionInterface ext = new JSExtensionInterface();
        assertEquals("alice,bob", ext.getMembers(Long.toString(piId), "Review"));
        // Exit has no responsibles of its own, so only alice is reported.
        assertEquals("alice", ext.getMembers(Long.toString(piId), "Exit"));

        // The first choice arrow of Review is its only one, ok, which leads to Exit.
        pi.makeChoice(review.workItems[0].workItemId, pi.getChoiceArrowInstances(review.activityInstanceId, null)[0].arrowInstanceId,
            null, 0);
        assertEquals(ProcessInstanceStatesEnum._PisClosed, pi.getState());
        // The full order is init, body, epilogue, commit, and the instance is closed at this
        // point.
        assertEquals("init,Review,epilogue,commit", pi.getOneProcessDataSetElement("log"));
    }

    @Test
    void failingScriptStopsTheStepWithItsError() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        UserAgent ua = s.login("alice");
        // The init script calls a function that does not exist.
        long piId = ua.pdCreateProcess(s.deploy(plan(s, "uda.sum = noSuchFunction()")), null);
        ServerOperationFailed e = assertThrows(ServerOperationFailed.class, () -> ua.piStart(piId, null));
        // The script error comes out of piStart itself, as ServerOperationFailed with code 21041.
        assertEquals(21041, e.getErrorCode());
    }
}
