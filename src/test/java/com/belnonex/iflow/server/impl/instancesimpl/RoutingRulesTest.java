/*
 * Builds small plans as alice, publishes and runs them, and checks which nodes become active. The
 * plans cover an AND join after an OR split, a condition node over an integer data item, a delay
 * node with a relative timer, and voting nodes under several rules and evaluation modes. Sessions
 * for alice, admin and iflow are opened once before all tests and shared. The activity nodes name
 * those users as roles, so each session can fetch the work items it must act on.
 */
package com.belnonex.iflow.server.impl.instancesimpl;

import static com.belnonex.iflow.server.impl.instancesimpl.EngineServer.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belnonex.iflow.model.workflow.BranchSpec;
import com.belnonex.iflow.model.workflow.ConditionSpec;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The AND join, condition and voting rules, as plans built and run through the client model. */
class RoutingRulesTest
{
    /**
     * Opened once by logins and shared by every test; admin works the B activity and, with iflow,
     * also votes.
     */
    private static WFSession alice, admin, iflow;

    @BeforeAll
    static void logins() throws Exception
    {
        alice = login("alice");
        admin = login("admin");
        iflow = login("iflow");
    }

    @Test
    void andJoinWaitsForEveryIncomingArrow() throws Exception
    {
        Plan p = plan(alice, "and");
        // The OR split sends the token down both arrows, so A and B are both active right after
        // the start.
        Node start = node(p, "Start", Node.TYPE_START, null), split = node(p, "Split", Node.TYPE_OR, null),
            a = node(p, "A", Node.TYPE_ACTIVITY, "alice"), b = node(p, "B", Node.TYPE_ACTIVITY, "admin"),
            join = node(p, "Join", Node.TYPE_AND, null);
        p.addArrow("go", 0, start, split);
        p.addArrow("a", 0, split, a);
        p.addArrow("b", 0, split, b);
        p.addArrow("doneA", 0, a, join);
        p.addArrow("doneB", 0, b, join);
        p.addArrow("end", 0, join, node(p, "Exit", Node.TYPE_EXIT, null));
        long id = start(alice, publish(p)).getId();

        assertEquals(3, state(alice, id, "A"));
        assertEquals(3, state(alice, id, "B"));
        workItem(alice, id, "A").makeChoice("doneA");
        assertEquals(3, state(alice, id, "Join"), "one arrow of two: the join waits");
        // The instance stays in state 7 until the second arrow reaches the join.
        assertEquals(7, reload(alice, id).getState());
        workItem(admin, id, "B").makeChoice("doneB");
        assertEquals(8, reload(admin, id).getState(), "both arrows: the join passes to the exit");
    }

    @Test
    void conditionTakesTheBranchTheDataItemMeetsElseTheDefault() throws Exception
    {
        Plan p = plan(alice, "cond");
        Node start = node(p, "Start", Node.TYPE_START, null), cond = node(p, "Cond", Node.TYPE_CONDITION, null);
        p.addArrow("go", 0, start, cond);
        p.addArrow("high", 0, cond, node(p, "High", Node.TYPE_ACTIVITY, "alice"));
        p.addArrow("low", 0, cond, node(p, "Low", Node.TYPE_ACTIVITY, "alice"));
        p.addArrow("other", 0, cond, node(p, "Other", Node.TYPE_ACTIVITY, "alice"));
        p.addDataItemRef("amount", "INTEGER", "0");
        ConditionSpec spec = cond.getConditionSpec();
        spec.setConditionAttribute("amount");
        // drawing the arrows made a branch for each, the first one the default
        spec.setCondBranchSpecInfo("high", BranchSpec.GREATER_THAN_OP, "100", false);
        spec.setCondBranchSpecInfo("low", BranchSpec.LESS_THAN_OP, "10", false);
        spec.setCondBranchSpecInfo("other", BranchSpec.EQUAL_OP, "", true);
        Plan plan = publish(p);

        // Worked cases: 150 > 100 takes High and 5 or 9 < 10 take Low. 50 meets neither test, and
        // 100 is not greater than 100, so both fall to the default Other.
        String[][] cases = { { "150", "High" }, { "5", "Low" }, { "50", "Other" }, { "100", "Other" }, { "9", "Low" } };
        for (String[] c : cases) {
            long id = start(alice, plan, "amount", c[0]).getId();
            for (String n : new String[] { "High", "Low", "Other" })
                assertEquals(n.equals(c[1]) ? 3 : 0, state(alice, id, n), "amount " + c[0] + ", node " + n);
        }
    }

    @Test
    void delayNodePassesOnWhenItsTimerFallsDue() throws Exception
    {
        Plan p = plan(alice, "delay");
        Node start = node(p, "Start", Node.TYPE_START, null), delay = node(p, "Delay", Node.TYPE_DELAY, null);
        p.addArrow("go", 0, start, delay);
        p.addArrow("later", 0, delay, node(p, "Later", Node.TYPE_ACTIVITY, "alice"));
        TimerDef t = WFObjectFactory.getTimerDef(TimerDef.RELATIVE);
        t.setName("wait");
        t.setTime("500");
        delay.addTimer(t);
        long id = start(alice, publish(p)).getId();

        assertEquals(3, state(alice, id, "Delay"));
        // Straight after the start Later is not active; only the delay's timer moves the token on,
        // within await's 10000 ms.
        assertEquals(0, state(alice, id, "Later"));
        assertTrue(await(() -> state(alice, id, "Later") == 3), "the delay's time is up");
        assertEquals(NodeInstance.STATE_COMPLETED, state(alice, id, "Delay"));
    }

    /**
     * Voters alice, admin and iflow (TWFAdminRole); the rule is on "yes", the default "no". Each
     * vote is followed by the node expected active then (Vote while undecided).
     */
    private static void voting(int mode, int ruleType, int threshold, String... votesAndNodes) throws Exception
    {
        Plan p = plan(alice, "vote");
        Node start = node(p, "Start", Node.TYPE_START, null), vote = node(p, "Vote", Node.TYPE_VOTING_ACTIVITY, "TWFAdminRole");
        p.addArrow("go", 0, start, vote);
        p.addArrow("yes", 0, vote, node(p, "Yes", Node.TYPE_ACTIVITY, "alice"));
        p.addArrow("no", 0, vote, node(p, "No", Node.TYPE_ACTIVITY, "alice"));
        vote.setEvaluateRulesMode(mode);
        vote.setDefaultChoice("no");
        vote.setVotingRule("yes", ruleType, threshold);
        long id = start(alice, publish(p)).getId();
        WFSession[] voters = { alice, admin, iflow };
        // The vote at index i is cast by voters[i / 2], so alice votes first, then admin, then
        // iflow; each pair gives the choice and the node that must then be active.
        for (int i = 0; i + 1 < votesAndNodes.length; i += 2) {
            workItem(voters[i / 2], id, "Vote").makeChoice(votesAndNodes[i]);
            String active = votesAndNodes[i + 1];
            // alice's copy of the instance follows the others' votes through notifications
            assertTrue(await(() -> state(alice, id, active) == 3),
                "mode " + mode + ", rule " + ruleType + "/" + threshold + ", after vote " + (i / 2 + 1));
        }
    }

    @Test
    void votingRulesAndModes() throws Exception
    {
        int every = Node.ON_EVERY_VOTE, all = Node.WHEN_ALL_VOTES_ARE_CAST;
        // majority: more than half of the three voters
        voting(every, 0, 0, "yes", "Vote", "yes", "Yes");
        voting(all, 0, 0, "yes", "Vote", "yes", "Vote", "no", "Yes");
        // After one yes and two no, yes can no longer reach a majority, so the default No becomes
        // active.
        voting(every, 0, 0, "yes", "Vote", "no", "Vote", "no", "No");
        // percentage of the voters
        voting(every, 1, 60, "yes", "Vote", "yes", "Yes");
        voting(every, 1, 70, "yes", "Vote", "yes", "Vote", "no", "No");
        // number of votes
        voting(every, 2, 1, "yes", "Yes");
        voting(all, 2, 1, "yes", "Vote", "no", "Vote", "no", "Yes");
    }
}
