/*
 * Checks that timers on a deployed plan fire their tasks: a relative process timer mails, activity
 * timers complete Review with a choice, a periodic script timer repeats until deleted, absolute
 * timers escalate, run a Java action set and start another process, and business time follows a
 * calendar file. The helpers build timer definition structs whose timerData is the timer
 * serialized to XML; process timers go into the plan's timerDefinitions, while activity timers are
 * appended to their activity. Each test takes the shared ServerUnderTest, builds and deploys a
 * Plan, starts it as alice and polls with waitFor until the expected effect shows.
 */
package com.belnonex.iflow.server.impl.timerfactoryimpl;

import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.server.privatedata.javaaction.JavaAction;
import com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet;
import com.belnonex.iflow.common.server.privatedata.timers.ActivityTimer;
import com.belnonex.iflow.common.server.privatedata.timers.CompleteTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.EscalateTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.ExecuteJavaActionSetTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.ProcessTimer;
import com.belnonex.iflow.common.server.privatedata.timers.ScriptTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.SendMailTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.TimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.TimerTimeSpec;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.server.ServerUnderTest;
import com.belnonex.iflow.server.dataobjects.ActivityTypeEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.dataobjects.TimerTimeSpecEnum;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.intf.IflowEnactmentContextIntf;
import com.belnonex.iflow.server.intf.UserAgent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import static com.belnonex.iflow.server.ServerUnderTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/** Process and activity timers of running processes fire their tasks through the TimerEngine. */
public class TimerEngineTest
{
    /**
     * Gets a fresh timer id from the server and serializes the time spec and tasks into timerData.
     * The time string goes into TimerTimeSpec as given; these tests pass either milliseconds or
     * the name of a data item. Unlike activityTimer, it registers nothing, so the caller must put
     * the result into p.pds.timerDefinitions.
     */
    private static ProcessTimerDefinitionStruct processTimer(ServerUnderTest s, String label, int type, String time,
        TimerTaskSpec... tasks) throws Exception
    {
        ProcessTimerDefinitionStruct t = new ProcessTimerDefinitionStruct();
        t.timerDefinitionId = s.id(DbObjectTypeEnum.ProcessTimer);
        t.label = label;
        t.timerData = ProcessTimer.convertPTToXML(new ProcessTimer(new TimerTimeSpec(time, type), tasks));
        return t;
    }

    /**
     * Registers the timer on the activity by growing a.timerDefinitions by one slot and filling
     * the last one, so repeated calls add up (T2 then T3 gives two entries). a.timerDefinitions
     * must already be an array, even an empty one, or Arrays.copyOf throws a NullPointerException.
     * The struct is returned so the caller can set flags such as isDueDate.
     */
    private static ActivityTimerDefinitionStruct activityTimer(ServerUnderTest s, ActivityDefinitionStruct a, String label,
        int type, String time, TimerTaskSpec... tasks) throws Exception
    {
        ActivityTimerDefinitionStruct t = new ActivityTimerDefinitionStruct();
        t.timerDefinitionId = s.id(DbObjectTypeEnum.ActivityTimer);
        t.activityDefinitionId = a.activityDefinitionId;
        t.label = label;
        t.description = "";
        t.timerData = ActivityTimer.convertATToXML(new ActivityTimer(new TimerTimeSpec(time, type), tasks));
        a.timerDefinitions = Arrays.copyOf(a.timerDefinitions, a.timerDefinitions.length + 1);
        a.timerDefinitions[a.timerDefinitions.length - 1] = t;
        return t;
    }

    /** Start, Review (alice) and Exit along "ok"; "no" leads to Rework (carol). */
    private static ActivityDefinitionStruct review(ServerUnderTest.Plan p) throws Exception
    {
        ActivityDefinitionStruct review = p.first("Review", "alice");
        p.arrow(review, p.node(ActivityTypeEnum._ExitNode, "Exit", ""), "ok");
        p.arrow(review, p.activity("Rework", "carol"), "no");
        return review;
    }

    /**
     * Creates the instance as the agent's user, starts it, and returns the server-side instance
     * object, so tests can read its state and data directly.
     */
    private static TWFProcessInstanceImpl start(ServerUnderTest s, UserAgent ua, long pdId) throws Exception
    {
        long piId = ua.pdCreateProcess(pdId, null);
        ua.piStart(piId, null);
        return s.instance(piId);
    }

    /**
     * Looks through every message the SMTP daemon has received so far. The recipient check is a
     * substring match on the printed address array, so an address that merely contains the given
     * text also counts.
     */
    private static boolean mailed(ServerUnderTest s, String to, String subject) throws Exception
    {
        for (MimeMessage m : s.daemons.smtp.getReceivedMessages())
            if (m.getSubject().equals(subject) && Arrays.toString(m.getAllRecipients()).contains(to)) return true;
        return false;
    }

    @Test
    void timersFireTheirMailAndChoiceAndAreListedAndDeleted() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        ServerUnderTest.Plan p = s.new Plan("Timers");
        ActivityDefinitionStruct review = review(p);
        // the task fields name data items, whose values count
        p.uda("__ptmr_T1_time", DataTypeEnum._TypeLong, "200");
        p.uda("__ptmr_T1_mto", DataTypeEnum._TypeString, "bob@localhost");
        // Holds "ok", the arrow label from Review to Exit; the complete task below names this item
        // as its votingChoiceField.
        p.uda("__atmr_T2_complete", DataTypeEnum._TypeString, "ok");
        SendMailTimerTaskSpec mail = new SendMailTimerTaskSpec();
        mail.mailToField = "__ptmr_T1_mto";
        // No data item is named Overdue, yet the test waits for a mail with exactly this subject.
        mail.mailSubjectField = "Overdue";
        mail.mailBodyField = "The review waits.";
        // T1 is relative, with its delay taken from the data item __ptmr_T1_time (200), so the
        // mail should go out shortly after the start.
        p.pds.timerDefinitions = new ProcessTimerDefinitionStruct[] {
            processTimer(s, "T1", TimerTimeSpecEnum._RelativeTimer, "__ptmr_T1_time", mail) };
        CompleteTimerTaskSpec complete = new CompleteTimerTaskSpec();
        complete.votingChoiceField = "__atmr_T2_complete";
        // T2 fires 1500 ms after Review starts. T3 waits 600000 ms, so it never fires during the
        // test and is only used to check listing and deletion.
        activityTimer(s, review, "T2", TimerTimeSpecEnum._RelativeTimer, "1500", complete);
        activityTimer(s, review, "T3", TimerTimeSpecEnum._RelativeTimer, "600000", complete);

        UserAgent ua = s.login("alice");
        TWFProcessInstanceImpl pi = start(s, ua, s.deploy(p));
        // Right after the start, Review is the first entry among the active activities.
        long reviewId = pi.getActiveActivities()[0];
        TimerStatusAtt[] listed = ua.piGetActivityTimers(pi.getTWFElementId(), reviewId, null);
        assertEquals(2, listed.length);
        // The test doesn't rely on listing order, so T3 is picked by its label.
        TimerStatusAtt t3 = listed[0].label.equals("T3") ? listed[0] : listed[1];
        // expirationTime is in epoch milliseconds: 600000 ms after the start lies well beyond now
        // plus 500000.
        assertTrue(t3.expirationTime > System.currentTimeMillis() + 500000);
        // The activity timer is deleted by its instance id. It must then vanish both from the
        // listing and from the engine's TimedEvent queue, so it can no longer fire.
        ua.piDeleteProcessTimerInstance(pi.getTWFElementId(), t3.timerInstanceId, null);
        assertEquals(1, ua.piGetActivityTimers(pi.getTWFElementId(), reviewId, null).length);
        assertFalse(Collections.list(s.svcs.te.getAllTimedEvents()).stream()
            .anyMatch(e -> ((TimedEvent) e).timerInstanceId == t3.timerInstanceId));

        waitFor(() -> mailed(s, "bob@localhost", "Overdue"), 10000);
        // T2 completes Review along "ok", which ends the process
        waitFor(() -> pi.getAllDetails(null).state == ProcessInstanceStatesEnum._PisClosed, 10000);
        // Once the instance is closed, it keeps no active activities.
        assertEquals(0, pi.getActiveActivities().length);
    }

    @Test
    void periodicScriptTimerRepeatsUntilDeleted() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        ServerUnderTest.Plan p = s.new Plan("Periodic");
        review(p);
        p.uda("count", DataTypeEnum._TypeInteger, "0");
        ScriptTimerTaskSpec script = new ScriptTimerTaskSpec();
        // Each firing adds one to the integer data item count.
        script.scriptField = "uda.count = uda.count + 1";
        // A periodic timer that fires every 200 ms.
        ProcessTimerDefinitionStruct t = processTimer(s, "tick", TimerTimeSpecEnum._PeriodicTimer, "200", script);
        p.pds.timerDefinitions = new ProcessTimerDefinitionStruct[] { t };
        UserAgent ua = s.login("alice");
        TWFProcessInstanceImpl pi = start(s, ua, s.deploy(p));

        // Two increments show that the timer repeats rather than firing once.
        waitFor(() -> count(pi) >= 2, 10000);
        assertEquals(1, ua.piGetProcessTimers(pi.getTWFElementId(), null).length);
        // The delete is by definition id. A firing already under way may still land, so after 700
        // ms (three more periods at 200 ms) at most one further increment is allowed.
        ua.piDeleteProcessTimer(pi.getTWFElementId(), t.timerDefinitionId, null);
        int stopped = count(pi);
        Thread.sleep(700);
        assertTrue(count(pi) <= stopped + 1);
        assertEquals(0, ua.piGetProcessTimers(pi.getTWFElementId(), null).length);
    }

    private static int count(TWFProcessInstanceImpl pi) throws Exception
    {
        // The data item comes back as text, a decimal integer string such as "2", and is parsed
        // here.
        return Integer.parseInt(pi.getOneProcessDataSetElement("count"));
    }

    /**
     * Called by the action set below with uda.orderId and __IEC. It joins the order id and the
     * context's current action type, and the result is stored in marked; for a timer-run action
     * the test expects type 8, giving "A7/8".
     */
    public static String mark(String id, IflowEnactmentContextIntf ctx)
    {
        return id + "/" + ctx.getCurrentActionType();
    }

    @Test
    void absoluteTimersStartAProcessEscalateAndRunAnActionSet() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        ServerUnderTest.Plan spawned = s.new Plan("Spawned");
        // A second plan whose first activity goes to bob; the process timer T0 starts an instance
        // of it.
        spawned.first("Handle", "bob");
        long spawnedId = s.deploy(spawned);

        ServerUnderTest.Plan p = s.new Plan("Absolute");
        ActivityDefinitionStruct review = review(p);
        p.uda("orderId", DataTypeEnum._TypeString, "A7");
        p.uda("marked", DataTypeEnum._TypeString, "");
        // Starts at -1, so any other value shows that the start script ran.
        p.uda("spawned", DataTypeEnum._TypeLong, "-1");
        // An absolute expiry in epoch milliseconds, one second after the plan is built. Both T1
        // and the process timer T0 read it.
        p.uda("__atmr_T1_time", DataTypeEnum._TypeLong, Long.toString(System.currentTimeMillis() + 1000));
        EscalateTimerTaskSpec escalate = new EscalateTimerTaskSpec();
        // Escalates to the user bob with an empty group list.
        escalate.nameListField = "bob";
        escalate.groupListField = "";
        // a process timer starts processes through a script
        ScriptTimerTaskSpec create = new ScriptTimerTaskSpec();
        // spawnedId is written into the script text, and the new instance id the script gets is
        // stored in the data item spawned.
        create.scriptField = "uda.spawned = getProcessInstantiator(" + spawnedId + ").startNewProcess()";
        ExecuteJavaActionSetTimerTaskSpec actions = new ExecuteJavaActionSetTimerTaskSpec();
        actions.javaActionSetField = JavaActionSet.convertToXML(new JavaActionSet("mark", "", new JavaAction[] {
            new JavaAction("mark", "", "", "", TimerEngineTest.class.getName(), "", "mark", "uda.orderId, __IEC", "marked",
                true, "") }));
        // T1 carries two tasks: it escalates Review to bob and runs the mark action set.
        activityTimer(s, review, "T1", TimerTimeSpecEnum._AbsoluteTimer, "__atmr_T1_time", escalate, actions);
        p.pds.timerDefinitions = new ProcessTimerDefinitionStruct[] {
            processTimer(s, "T0", TimerTimeSpecEnum._AbsoluteTimer, "__atmr_T1_time", create) };
        // A due-date timer with no tasks. The test only checks that its 600000 ms appear as the
        // activity's dueDateExpirationTime.
        activityTimer(s, review, "due", TimerTimeSpecEnum._RelativeTimer, "600000").isDueDate = true;

        TWFProcessInstanceImpl pi = start(s, s.login("alice"), s.deploy(p));
        ActivityInstanceStruct ai = pi.getActivityInstance(pi.getActiveActivities()[0]);
        assertTrue(ai.dueDateExpirationTime > System.currentTimeMillis() + 500000);

        // After escalation, Review has exactly one work item, and bob holds it instead of alice.
        waitFor(() -> ai.workItems.length == 1 && ai.workItems[0].responsible.equals("bob"), 10000);
        waitFor(() -> "A7/8".equals(pi.getOneProcessDataSetElement("marked")), 10000);
        waitFor(() -> !"-1".equals(pi.getOneProcessDataSetElement("spawned")), 10000);
        TWFProcessInstanceImpl other = s.instance(Long.parseLong(pi.getOneProcessDataSetElement("spawned")));
        // The spawned instance belongs to the Spawned definition and is still running, since bob's
        // Handle is open.
        assertEquals(spawnedId, other.getProcessDefinitionId());
        assertEquals(ProcessInstanceStatesEnum._PisRunning, other.getState());
    }

    @Test
    void businessTimeFollowsTheCalendar() throws Exception
    {
        // Called only for its setup; the returned server isn't needed here.
        ServerUnderTest.get();
        Path cal = Files.createDirectories(Path.of(SystemEnvironment.vTWFServerRoot, "calendar"));
        // With Calendar numbering (Sunday is 1), WorkDays 2 to 6 means Monday to Friday, from
        // 08:00 to 16:00, with Monday 2030-01-07 as a holiday. Both the start and the expected
        // times use the JVM's default zone, so the results don't depend on it.
        Files.writeString(cal.resolve("plant.properties"),
            "WorkDays=2,3,4,5,6\nOpenTime=08:00\nCloseTime=16:00:00\nHolidays=2030-01-07\n");
        // Friday 2030-01-04 15:00
        long friday = new GregorianCalendar(2030, Calendar.JANUARY, 4, 15, 0).getTimeInMillis();
        // two business hours: one on Friday, the next Monday is a holiday, so 09:00 on Tuesday
        assertEquals(new GregorianCalendar(2030, Calendar.JANUARY, 8, 9, 0).getTimeInMillis(),
            TimerEngine.expiry(TimerTimeSpecEnum._BusinessRelativeTimer, "UC(plant);BT(02:00:00);", friday));
        // Two business days from Friday: Monday is a holiday, so Tuesday the 8th is day one and
        // Wednesday the 9th is day two. OT adds 30 minutes to the 08:00 opening, giving 08:30.
        assertEquals(new GregorianCalendar(2030, Calendar.JANUARY, 9, 8, 30).getTimeInMillis(),
            TimerEngine.expiry(TimerTimeSpecEnum._BusinessPeriodicTimer, "UC(plant);BD(2);OT(00:30:00);", friday));
        // an hour before closing has passed on Friday: the next working day
        assertEquals(new GregorianCalendar(2030, Calendar.JANUARY, 8, 15, 0).getTimeInMillis(),
            TimerEngine.expiry(TimerTimeSpecEnum._BusinessRelativeTimer, "UC(plant);CT(01:00:00);", friday));
        // without a calendar file: Monday to Friday, 09:00 to 17:00
        assertEquals(new GregorianCalendar(2030, Calendar.JANUARY, 7, 10, 0).getTimeInMillis(),
            TimerEngine.expiry(TimerTimeSpecEnum._BusinessRelativeTimer, "BT(03:00:00);", friday));
    }
}
