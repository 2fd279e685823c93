/*
 * Keeps the armed timers in memory in due-time order and in the database as rows, so they survive
 * restarts. startTimerThread reloads every row, arm writes a row and adds it to the list, and
 * disarm takes both away. One daemon thread waits in next for the earliest due timer and passes it
 * to fire. fire checks that the instance still holds the row, runs the tasks, pushes the
 * notification, and then rearms or deletes the timer. add wakes the waiting thread whenever a
 * timer is added.
 */
package com.belnonex.iflow.server.impl.timerfactoryimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.DoublyLinkedList;
import com.belnonex.iflow.common.DoublyLinkedListItr;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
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
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.server.dataobjects.ActivityInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.ActivityTypeEnum;
import com.belnonex.iflow.server.dataobjects.EventHandledTypeEnum;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.NotificationTypeEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.dataobjects.TimerTimeSpecEnum;
import com.belnonex.iflow.server.dataobjects.TimerTypeEnum;
import com.belnonex.iflow.server.dataobjects.WorkItemStatesEnum;
import com.belnonex.iflow.server.impl.JavaScriptUtil;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.globalnotification.EmailMessage;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.impl.jsextension.IflowScriptContext;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationInfo;
import com.belnonex.iflow.server.impl.notificationimpl.TimerNotificationData;
import com.belnonex.iflow.server.intf.IflowEnactmentContextIntf;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Fires the timers of process instances (process timers, producer the instance) and of their
 * activities (activity timers, producer the activity instance). Every armed timer is a
 * TimerInstance row holding the timer's definition XML as event data; the engine keeps them as
 * TimedEvents in a list ordered by due time and one thread fires each when due: it carries out the
 * timer's tasks (send mail, run a script, run a Java action set, and for activity timers escalate
 * and complete with a choice) and pushes a timer notification. A periodic timer is armed again, any other is
 * deleted; a delay node's timer then completes the node along its first outgoing arrow. A timer
 * whose row the instance no longer holds, or whose process or activity stopped running, is dropped
 * unfired.
 * <p>
 * The time spec's field, like the fields of the tasks, names a data item of the process whose
 * value is used (the text itself when no such item exists): milliseconds for relative and
 * periodic timers, the time in milliseconds for absolute ones, and for business timers an
 * expression of BD(days), then BT/OT/CT/AT(hh:mm:ss) for business time, time after opening, time
 * before closing or time of day, and UC(name) for the calendar. A calendar is
 * &lt;TWFServerRoot&gt;/calendar/&lt;name&gt;.properties (default "default") with WorkDays
 * (Calendar day numbers, Sunday 1), OpenTime, CloseTime and Holidays (yyyy-MM-dd list); without it
 * Monday to Friday, 09:00 to 17:00.
 */
public class TimerEngine
{
    private static DebugLog dLog = new DebugLog("TimerEngine");

    /** The server internal context timers act in. */
    private static final String CONTEXT = "iflowTimer";

    private ServerEnvServices svcs;
    /** The armed timers, by due time. */
    private DoublyLinkedListItr itr = new DoublyLinkedListItr(new DoublyLinkedList());

    public TimerEngine(ServerEnvServices svcs)
    {
        this.svcs = svcs;
    }

    /** Loads the armed timers and starts the thread that fires them. */
    public void startTimerThread() throws ServerOperationFailed
    {
        // The internal context is registered before any timer can fire and act in it.
        svcs.au.addServerInternalContext(CONTEXT);
        TimerInstanceStruct[] rows;
        try {
            DbConnection dbConn = ServerEnvServices.dbAdapter.getConnection();
            try {
                rows = dbConn.getAllTimerInstances();
            } finally {
                ServerEnvServices.dbAdapter.releaseConnection(dbConn);
            }
        } catch (Exception e) {
            throw new ServerOperationFailed(10434, e);
        }
        // Rows are loaded before the thread starts, so overdue timers fire at once on the first
        // pass.
        for (int i = 0; i < rows.length; i++)
            add(new TimedEvent(rows[i]));
        Thread t = new Thread("TimerEngine") {
            public void run()
            {
                while (true) {
                    TimedEvent te = next();
                    try {
                        // A failing timer is logged and the loop goes on, so one bad timer cannot
                        // stop the others.
                        fire(te);
                    } catch (Exception e) {
                        dLog.prn(0, "fire(" + te.timerInstanceId + "): " + e);
                    }
                }
            }
        };
        // Daemon, so the timer thread never keeps the JVM running.
        t.setDaemon(true);
        t.start();
    }

    /** The armed timers of all instances, earliest first. */
    public synchronized Enumeration getAllTimedEvents()
    {
        // A snapshot taken under the lock; the returned enumeration does not change as timers come
        // and go.
        Vector v = new Vector();
        if (!itr.isEmpty())
            for (itr.first(); itr.isInList(); itr.advance()) v.addElement(itr.retrieve());
        return v.elements();
    }

    /**
     * Arms the instance's process timers, as the definition lists them, and adds their rows to
     * the instance's timers.
     */
    public void armProcessTimers(TWFProcessInstanceImpl pi, ProcessDefinitionStruct pds) throws Exception
    {
        ProcessInstanceStruct pis = pi.getAllDetails(null);
        // A definition without timers arms nothing; each armed row is appended to pis.timers in
        // definition order.
        for (int i = 0; pds.timerDefinitions != null && i < pds.timerDefinitions.length; i++)
            pis.timers = append(pis.timers, arm(pi, TimerTypeEnum._ProcessTimer, pis.processInstanceId,
                pds.timerDefinitions[i].timerDefinitionId, pds.timerDefinitions[i].label, pds.timerDefinitions[i].timerData));
    }

    /**
     * Arms the timers of the activity instance, as its definition lists them, and adds their rows
     * to the activity's timers; a due-date timer also sets the activity's due date.
     */
    public void armActivityTimers(TWFProcessInstanceImpl pi, ActivityInstanceStruct ai, ActivityDefinitionStruct ads)
        throws Exception
    {
        for (int i = 0; ads.timerDefinitions != null && i < ads.timerDefinitions.length; i++) {
            TimerInstanceStruct t = arm(pi, TimerTypeEnum._ActivityTimer, ai.activityInstanceId,
                ads.timerDefinitions[i].timerDefinitionId, ads.timerDefinitions[i].label, ads.timerDefinitions[i].timerData);
            ai.timers = append(ai.timers, t);
            // If several due-date timers exist, the last one in the list sets the due date.
            if (ads.timerDefinitions[i].isDueDate) ai.dueDateExpirationTime = t.realTimeInMillis;
        }
    }

    /** Takes the timers out of the engine and deletes their rows (their producer ended). */
    public void disarm(TimerInstanceStruct[] timers) throws Exception
    {
        // A null array disarms nothing; each timer leaves the list before its row is deleted.
        for (int i = 0; timers != null && i < timers.length; i++) {
            long id = timers[i].timerInstanceId;
            removeTimedEvent(id);
            db(c -> c.deleteTimerInstance(id));
        }
    }

    public synchronized void removeTimedEvent(long timerInstanceId)
    {
        // Only the first event with the id is removed; an id not in the list, such as one already
        // taken out by next, changes nothing.
        if (itr.isEmpty()) return;
        for (itr.first(); itr.isInList(); itr.advance()) {
            TimedEvent te = (TimedEvent) itr.retrieve();
            if (te.timerInstanceId == timerInstanceId) {
                try {
                    itr.remove(te);
                } catch (Exception e) {
                    dLog.prn(0, "removeTimedEvent: " + e);
                }
                return;
            }
        }
    }

    private TimerInstanceStruct arm(TWFProcessInstanceImpl pi, int timerType, long producerId, long timerDefinitionId,
        String label, String timerData) throws Exception
    {
        TimerTimeSpec spec = spec(timerType, timerData);
        long now = System.currentTimeMillis();
        TimedEvent te = new TimedEvent();
        // Ids come from the shared ObjectIDFactory, so they follow its block reservation.
        te.timerInstanceId = svcs.getObjectIDFactory().getDBObjectID(DbObjectTypeEnum.TimerInstance);
        te.timerDefinitionId = timerDefinitionId;
        te.timerTypeId = timerType;
        te.eventType = label;
        // eventCode keeps the time spec type; fire reads it to tell periodic timers from the
        // others.
        te.eventCode = spec.getTimerType();
        // The whole definition XML is stored, so fire can parse the tasks and, for periodic
        // timers, the time spec again.
        te.eventData = timerData.getBytes(StandardCharsets.UTF_8);
        te.timestamp = now;
        te.responsible = "";
        te.isHandled = EventHandledTypeEnum._notHandled;
        te.producerType = timerType == TimerTypeEnum._ActivityTimer ? DbObjectTypeEnum.ActivityInstance : DbObjectTypeEnum.ProcessInstance;
        te.producerId = producerId;
        te.consumerType = te.producerType;
        te.consumerId = producerId;
        te.processInstanceId = pi.getTWFElementId();
        // The time field is resolved now, against the instance's current data item values, so
        // later changes to the item do not move this due time.
        String field = value(pi, spec.getTimeInterval());
        te.realTimeInMillis = expiry(spec.getTimerType(), field, now);
        // Only plain periodic timers keep a fixed delta; business periodic ones are recomputed
        // from their expression at each firing. For example, a field of "60000" fires every
        // minute.
        if (spec.getTimerType() == TimerTimeSpecEnum._PeriodicTimer) te.deltaTimeInMillis = Long.parseLong(field.trim());
        TimerInstanceStruct row = te.updateDBObject();
        row.serverName = SystemEnvironment.vTWFServerHostName;
        // The row is written before the event is added, so it exists in the database by the time
        // the timer can fire.
        db(c -> c.createTimerInstance(row));
        add(te);
        return row;
    }

    private static TimerInstanceStruct[] append(TimerInstanceStruct[] timers, TimerInstanceStruct t)
    {
        int n = timers == null ? 0 : timers.length;
        TimerInstanceStruct[] r = new TimerInstanceStruct[n + 1];
        if (n > 0) System.arraycopy(timers, 0, r, 0, n);
        r[n] = t;
        return r;
    }

    /**
     * Keeps the list sorted by realTimeInMillis. The scan passes every event due at or before te,
     * so events with an equal due time stay in arming order. The isLast branch appends after the
     * last element.
     */
    private synchronized void add(TimedEvent te)
    {
        try {
            if (itr.isEmpty()) {
                itr.insertAfter(te, null);
            } else if (itr.isLast(te)) {
                itr.insertAfter(te, itr.last());
            } else {
                itr.first();
                while (((TimedEvent) itr.retrieve()).realTimeInMillis <= te.realTimeInMillis) itr.advance();
                itr.insertBefore(te, itr.retrieve());
            }
        } catch (Exception e) {
            dLog.prn(0, "add: " + e);
        }
        // Wakes next, which may be waiting on a later timer or an empty list, so it recomputes its
        // wait for a possibly earlier timer.
        notifyAll();
    }

    /** Waits for the earliest timer to fall due and takes it out of the list. */
    private synchronized TimedEvent next()
    {
        while (true) {
            try {
                if (itr.isEmpty()) {
                    // Waits without a time limit until add notifies.
                    wait();
                    continue;
                }
                TimedEvent te = (TimedEvent) itr.first();
                long delay = te.realTimeInMillis - System.currentTimeMillis();
                if (delay > 0) {
                    // wait releases the lock and may end early when add notifies; the loop then
                    // looks at the first timer again, which may now be an earlier one.
                    wait(delay);
                    continue;
                }
                // The event leaves the list before it fires, so removeTimedEvent no longer finds
                // it, and fire decides whether to add it back.
                itr.remove(te);
                return te;
            } catch (Exception e) {
                // A failure is logged and the loop tries again.
                dLog.prn(0, "next: " + e);
            }
        }
    }

    private void fire(TimedEvent te) throws Exception
    {
        TWFProcessInstanceImpl pi = (TWFProcessInstanceImpl) svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,
            te.processInstanceId, null);
        ProcessInstanceStruct pis = pi.getAllDetails(null);
        ActivityInstanceStruct ai = null;
        // The row is looked up in the instance's own timers first; otherwise each activity's
        // timers are searched, and ai is set to the activity that holds it.
        TimerInstanceStruct found = find(pis.timers, te.timerInstanceId);
        for (int i = 0; found == null && i < pis.activities.length; i++) {
            found = find(pis.activities[i].timers, te.timerInstanceId);
            if (found != null) ai = pis.activities[i];
        }
        TimerInstanceStruct row = found;
        // No row means the timer was removed from the instance; it is dropped without a
        // notification.
        if (row == null) return;
        // A stopped process, or a stopped activity for an activity timer, deletes the row instead
        // of firing.
        if (pis.state != ProcessInstanceStatesEnum._PisRunning
            || (ai != null && ai.state != ActivityInstanceStatesEnum._AisRunning)) {
            pi.deleteProcessTimerInstance(te.timerInstanceId, CONTEXT);
            return;
        }
        String xml = new String(te.eventData, StandardCharsets.UTF_8);
        TimerTaskSpec[] tasks = te.timerTypeId == TimerTypeEnum._ActivityTimer ? ActivityTimer.convertATFromXML(xml).tasks
            : ProcessTimer.convertPTFromXML(xml).tasks;
        TimerNotificationData nd = new TimerNotificationData();
        // Tasks run in order and each failure is logged separately, so a failing mail task does
        // not stop a later script task.
        for (int i = 0; i < tasks.length; i++) {
            try {
                task(pi, ai, tasks[i], nd);
            } catch (Exception e) {
                dLog.prn(0, "timer " + te.timerInstanceId + ", task " + tasks[i].getClass().getSimpleName() + ": " + e);
            }
        }
        nd.eventClass = NotificationClassEnum._NcTimer;
        nd.eventType = NotificationTypeEnum._NtTimer;
        nd.procInstId = pis.processInstanceId;
        nd.procInstLabel = pis.label;
        nd.procInstState = pis.state;
        NotificationInfo ni = new NotificationInfo();
        ni.data = nd;
        ni.serializedData = TimerNotificationData.convertToByteArray(nd);
        // The notification is pushed even when every task failed; nd carries mail fields only when
        // a mail task ran.
        svcs.nm.push(ni);
        if (te.eventCode == TimerTimeSpecEnum._PeriodicTimer || te.eventCode == TimerTimeSpecEnum._BusinessPeriodicTimer) {
            TimerTimeSpec spec = spec((int) te.timerTypeId, xml);
            long now = System.currentTimeMillis();
            // Missed periods are skipped, not caught up. With a delta of 60,000 and a due time of
            // 1,000, firing at now 1,500 gives max(1,000, -58,500) + 60,000 = 61,000. Firing at
            // now 500,000 gives max(1,000, 440,000) + 60,000 = 500,000, which is due at once.
            te.realTimeInMillis = te.eventCode == TimerTimeSpecEnum._PeriodicTimer
                ? Math.max(te.realTimeInMillis, now - te.deltaTimeInMillis) + te.deltaTimeInMillis
                : expiry(te.eventCode, value(pi, spec.getTimeInterval()), now);
            row.realTimeInMillis = te.realTimeInMillis;
            // The row's new due time is stored before the timer is re-added, so a restart resumes
            // from it.
            db(c -> c.updateTimerInstance(row));
            add(te);
        } else {
            pi.deleteProcessTimerInstance(te.timerInstanceId, CONTEXT);
        }
        // A delay node completes after its timer fires, whether the timer was rearmed or deleted.
        if (ai != null && ai.typeId == ActivityTypeEnum._DelayNode) complete(pi, ai, "");
    }

    private void task(TWFProcessInstanceImpl pi, ActivityInstanceStruct ai, TimerTaskSpec task, TimerNotificationData nd)
        throws Exception
    {
        // -1 marks a process timer, which has no activity instance.
        long aiId = ai == null ? -1 : ai.activityInstanceId;
        if (task instanceof SendMailTimerTaskSpec) {
            SendMailTimerTaskSpec m = (SendMailTimerTaskSpec) task;
            EmailMessage msg = new EmailMessage();
            String from = value(pi, m.mailFromField);
            // An empty sender field falls back to the server's own address; the resolved fields
            // are also copied into the notification.
            nd.mailFrom = msg.from = from.length() > 0 ? from : SystemEnvironment.vTWFServerEmailAddress;
            msg.tolist = list(nd.mailTo = value(pi, m.mailToField));
            msg.cclist = list(nd.ccTo = value(pi, m.ccToField));
            msg.bcclist = list(nd.bccTo = value(pi, m.bccToField));
            nd.subject = msg.subject = value(pi, m.mailSubjectField);
            nd.body = msg.message = value(pi, m.mailBodyField);
            msg.mimeType = "text/plain";
            pi.sendEmail(msg);
        } else if (task instanceof EscalateTimerTaskSpec) {
            EscalateTimerTaskSpec e = (EscalateTimerTaskSpec) task;
            Vector users = new Vector();
            // Named users come first, then group members, each user once; for example, names "a;b"
            // and a group holding b and c give a, b, c.
            String[] names = list(value(pi, e.nameListField));
            for (int i = 0; i < names.length; i++) if (!users.contains(names[i])) users.addElement(names[i]);
            String[] groups = list(value(pi, e.groupListField));
            for (int g = 0; g < groups.length; g++) {
                // A group with no member list adds nobody.
                String[] members = svcs.dirSession.getUserList(groups[g]);
                for (int i = 0; members != null && i < members.length; i++)
                    if (!users.contains(members[i])) users.addElement(members[i]);
            }
            String[] assignees = new String[users.size()];
            users.copyInto(assignees);
            pi.reassign(aiId, assignees, CONTEXT);
        } else if (task instanceof CompleteTimerTaskSpec) {
            // The choice comes from a data item or from the literal text; if no arrow carries that
            // label, the first arrow is used.
            complete(pi, ai, value(pi, ((CompleteTimerTaskSpec) task).votingChoiceField));
        } else if (task instanceof ScriptTimerTaskSpec) {
            JavaScriptUtil.runScript(pi, aiId, value(pi, ((ScriptTimerTaskSpec) task).scriptField), "Timer Script");
        } else if (task instanceof ExecuteJavaActionSetTimerTaskSpec) {
            // The enactment context tells a process timer's action set from an activity timer's by
            // whether ai is set.
            new IflowScriptContext(pi.getTWFElementId(), aiId, ai == null ? IflowEnactmentContextIntf.PROCESS_TIMER_JAVAACTIONSET
                : IflowEnactmentContextIntf.ACTIVITY_TIMER_JAVAACTIONSET)
                .runJavaActionSet(pi, value(pi, ((ExecuteJavaActionSetTimerTaskSpec) task).javaActionSetField));
        }
    }

    /**
     * Completes the activity with the choice: its first open work item (a delay node itself) takes
     * the outgoing arrow of that label, or the first arrow when none has it.
     */
    private void complete(TWFProcessInstanceImpl pi, ActivityInstanceStruct ai, String choice) throws Exception
    {
        ArrowInstanceStruct[] arrows = pi.getChoiceArrowInstances(ai.activityInstanceId, CONTEXT);
        // With no outgoing arrows, there is nothing to complete.
        if (arrows.length == 0) return;
        ArrowInstanceStruct arrow = arrows[0];
        // The last arrow with a matching label wins; with no match, arrows[0] stays.
        for (int i = 0; i < arrows.length; i++) if (arrows[i].label.equals(choice)) arrow = arrows[i];
        if (ai.typeId == ActivityTypeEnum._DelayNode) {
            pi.completeNode(ai.activityInstanceId, arrow.arrowInstanceId, CONTEXT);
            return;
        }
        for (int i = 0; i < ai.workItems.length; i++) {
            // Work items already voted are skipped; only the first other one makes the choice, and
            // nothing happens when all have voted.
            if (ai.workItems[i].state == WorkItemStatesEnum._Voted) continue;
            pi.makeChoice(ai.workItems[i].workItemId, arrow.arrowInstanceId, CONTEXT, 0);
            return;
        }
    }

    private static TimerInstanceStruct find(TimerInstanceStruct[] timers, long id)
    {
        for (int i = 0; timers != null && i < timers.length; i++)
            if (timers[i].timerInstanceId == id) return timers[i];
        return null;
    }

    private static TimerTimeSpec spec(int timerType, String timerData) throws Exception
    {
        TimerTimeSpec spec = timerType == TimerTypeEnum._ActivityTimer ? ActivityTimer.convertATFromXML(timerData).timeSpec
            : ProcessTimer.convertPTFromXML(timerData).timeSpec;
        // A timer definition without a time spec fails with code 10103.
        if (spec == null) throw new ServerOperationFailed(10103, timerData);
        return spec;
    }

    /** The value of the process's data item named field, or field itself when there is none. */
    private static String value(TWFProcessInstanceImpl pi, String field) throws Exception
    {
        if (field == null || field.length() == 0) return "";
        NameValueStruct v = pi.getProcessDataSetElements(new String[] { field })[0];
        // For example, field "3600000" with no such item gives "3600000" itself, and an item with
        // a null value gives "".
        return v == null ? field : v.ve.value == null ? "" : v.ve.value;
    }

    private static String[] list(String s)
    {
        // Splits on commas or semicolons with any spaces around them: " a, b;c " gives a, b and c,
        // and blank text gives an empty array.
        return s.trim().length() == 0 ? new String[0] : s.trim().split("\\s*[,;]\\s*");
    }

    /** When a timer of the time spec type and time value, armed at from, falls due. */
    static long expiry(int type, String time, long from) throws Exception
    {
        switch (type) {
        case TimerTimeSpecEnum._RelativeTimer:
        case TimerTimeSpecEnum._PeriodicTimer:
            // For example, "60000" armed at from gives from + 60,000; text that is not a number
            // throws NumberFormatException.
            return from + Long.parseLong(time.trim());
        case TimerTimeSpecEnum._AbsoluteTimer:
            // An absolute time is taken as it is, even if already past, in which case the timer
            // fires at once.
            return Long.parseLong(time.trim());
        default:
            // Any other type, business periodic included, is read as a business time expression.
            return businessTime(time, from);
        }
    }

    static long businessTime(String expr, long from) throws Exception
    {
        int days = 0;
        String kind = null, calendar = "default";
        long offset = 0;
        String[] tokens = expr.split(";");
        for (int i = 0; i < tokens.length; i++) {
            String t = tokens[i].trim();
            // Each token has the form CODE(arg): "BD(2)" gives code "BD" and arg "2". Tokens under
            // four characters are skipped, and an unknown code fails with 10103.
            if (t.length() < 4) continue;
            String code = t.substring(0, 2), arg = t.substring(3, t.length() - 1).trim();
            if (code.equals("BD")) days = Integer.parseInt(arg);
            else if (code.equals("UC")) calendar = arg;
            else if (code.equals("BT") || code.equals("OT") || code.equals("CT") || code.equals("AT")) {
                kind = code;
                offset = clock(arg);
            } else throw new ServerOperationFailed(10103, t);
        }
        Properties cal = new Properties();
        File f = new File(new File(SystemEnvironment.vTWFServerRoot, "calendar"), calendar + ".properties");
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                cal.load(in);
            }
        }
        // Wrapped in commas so that ",2," matches the entry 2 as a whole and never part of another
        // number; the default 2 to 6 is Monday to Friday.
        String workDays = "," + cal.getProperty("WorkDays", "2,3,4,5,6").replace(" ", "") + ",";
        String holidays = cal.getProperty("Holidays", "");
        // clock turns the default 09:00:00 into 32,400,000 ms after midnight.
        long open = clock(cal.getProperty("OpenTime", "09:00:00")), close = clock(cal.getProperty("CloseTime", "17:00:00"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        // Each business day moves to the next work day: from a Friday with the default calendar,
        // BD(2) lands on Tuesday at the same clock time.
        for (int i = 0; i < days; i++) {
            do c.add(Calendar.DATE, 1);
            while (!workDay(c, workDays, holidays));
        }
        if ("BT".equals(kind)) {
            // Business time runs only between open and close on work days. For example, take
            // BD(2);BT(04:00:00) from Friday 15:00: BD gives Tuesday 15:00, two hours run to
            // 17:00, and the remaining two hours move to Wednesday 09:00 and end at 11:00.
            while (offset > 0) {
                long now = sinceMidnight(c);
                if (!workDay(c, workDays, holidays) || now >= close) {
                    do c.add(Calendar.DATE, 1);
                    while (!workDay(c, workDays, holidays));
                    setClock(c, open);
                    continue;
                }
                // Before opening, the clock jumps to open time first.
                if (now < open) setClock(c, now = open);
                long step = Math.min(offset, close - now);
                c.setTimeInMillis(c.getTimeInMillis() + step);
                offset -= step;
            }
        } else if (kind != null) {
            // OT counts from opening, CT back from closing, and AT is a plain time of day; for
            // example, CT(01:00:00) with the default calendar means 16:00.
            long at = kind.equals("OT") ? open + offset : kind.equals("CT") ? close - offset : offset;
            setClock(c, at);
            // The time must fall on a work day and strictly after from; for example, CT(01:00:00)
            // asked at Monday 16:30 gives Tuesday 16:00.
            while (!workDay(c, workDays, holidays) || c.getTimeInMillis() <= from) {
                c.add(Calendar.DATE, 1);
                setClock(c, at);
            }
        }
        return c.getTimeInMillis();
    }

    private static boolean workDay(Calendar c, String workDays, String holidays)
    {
        // %tF gives yyyy-MM-dd, which is matched as text within the Holidays list.
        String day = String.format("%tF", c);
        return workDays.contains("," + c.get(Calendar.DAY_OF_WEEK) + ",") && !holidays.contains(day);
    }

    /** hh:mm[:ss] in milliseconds. */
    private static long clock(String hms)
    {
        String[] p = hms.trim().split(":");
        long ms = 0;
        // Missing parts count as zero: "09:30" gives (9 * 60 + 30) * 60 = 34,200 seconds, that is
        // 34,200,000 ms.
        for (int i = 0; i < 3; i++) ms = ms * 60 + (i < p.length ? Long.parseLong(p[i].trim()) : 0);
        return ms * 1000;
    }

    private static long sinceMidnight(Calendar c)
    {
        return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000
            + c.get(Calendar.MILLISECOND);
    }

    private static void setClock(Calendar c, long ms)
    {
        // Goes back to midnight, then adds ms as elapsed time.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.setTimeInMillis(c.getTimeInMillis() + ms);
    }

    private interface DbWork { void run(DbConnection dbConn) throws Exception; }

    /**
     * The connection is released even when the work throws, and the exception still reaches the
     * caller.
     */
    private static void db(DbWork work) throws Exception
    {
        DbConnection dbConn = ServerEnvServices.dbAdapter.getConnection();
        try {
            work.run(dbConn);
        } finally {
            ServerEnvServices.dbAdapter.releaseConnection(dbConn);
        }
    }
}
