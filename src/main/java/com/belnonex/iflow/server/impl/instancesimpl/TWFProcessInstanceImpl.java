/*
 * Runs one process instance: it keeps the instance struct pis (activities, arrows, work items,
 * data set) and its private data pipd in memory and writes each change through to the database
 * with db(). A step flows from post, which writes a history row as not handled, to handle, then
 * activate by node type, then complete, which calls activateNode for each chosen target. One
 * client call can therefore walk many nodes recursively inside a single synchronized call. Changes
 * to pis are persisted by save(), which also serializes pipd into pis.attachments, bumps
 * sequenceId and pushes a sequence notification. Two string locks, editContext and
 * enactmentContext, gate the structural and the enactment edit, and each commit needs the token
 * that took its lock.
 */
package com.belnonex.iflow.server.impl.instancesimpl;

import com.belnonex.iflow.common.AsapUtils;
import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ProcessEditStruct;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ChainedProcessPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ConditionSplitBranchInfo;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ConditionSplitDPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMapping;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMappingElement;
import com.belnonex.iflow.common.server.privatedata.definitionpd.SubProcessPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.VotingRuleDPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.VotingSpecDPD;
import com.belnonex.iflow.common.server.privatedata.instancepd.AndJoinIPD;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.CriteriaStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.OrderByStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ValueElement;
import com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.server.dataobjects.AVLElement;
import com.belnonex.iflow.server.dataobjects.ActivityInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.ActivityTypeEnum;
import com.belnonex.iflow.server.dataobjects.ArrowInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.EventHandledTypeEnum;
import com.belnonex.iflow.server.dataobjects.HistoryEventCodeEnum;
import com.belnonex.iflow.server.dataobjects.MapElement;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.NotificationTypeEnum;
import com.belnonex.iflow.server.dataobjects.OperandsEnum;
import com.belnonex.iflow.server.dataobjects.ProcessDefinitionStatesEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceFieldsEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.dataobjects.VotingModesEnum;
import com.belnonex.iflow.server.dataobjects.VotingRuleTypesEnum;
import com.belnonex.iflow.server.dataobjects.WorkItemPriorityEnum;
import com.belnonex.iflow.server.dataobjects.WorkItemStatesEnum;
import com.belnonex.iflow.server.impl.JavaScriptUtil;
import com.belnonex.iflow.server.impl.TransportFactory;
import com.belnonex.iflow.server.impl.common.NameValueSet;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.globalnotification.EmailMessage;
import com.belnonex.iflow.server.impl.jsextension.IflowScriptContext;
import com.belnonex.iflow.server.impl.metamodel.TWFEvent;
import com.belnonex.iflow.server.impl.metamodel.instancedata.ActivityInfo;
import com.belnonex.iflow.server.impl.metamodel.instancedata.ProcessInstancePD;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationInfo;
import com.belnonex.iflow.server.impl.notificationimpl.PINotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.SQNotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.WINotificationData;
import com.belnonex.iflow.server.impl.serverimpl.TWFTransaction;
import com.belnonex.iflow.server.intf.IflowEnactmentContextIntf;
import com.belnonex.iflow.server.intf.TWFElementIterator;
import com.belnonex.iflow.server.intf.TWFProcessDefinition;
import com.belnonex.iflow.server.intf.TWFProcessInstance;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A process instance in the server: its struct (activities, arrows, data set), its private data
 * (attachments, per-activity assignees, actor and data mapping) and the enactment rules.
 * Every step is an event written to the instance's history as not handled, carried out, and then
 * marked handled, so the rows left unhandled by a stop are carried out again at the next start
 * (FlowEngine). An activity instance stands for each activity and an arrow instance for each
 * arrow of the definition; activating a node runs its kind's rule, and completing it activates
 * the targets of the chosen outgoing arrows. Events that arrive while the instance is suspended
 * stay unhandled (outstanding) until it is resumed.
 */
public class TWFProcessInstanceImpl implements TWFProcessInstance
{
    /**
     * Shared by every instance; failures that are swallowed (notifications, observers, connection
     * release, unreadable data sets) are logged here at level 0.
     */
    private static DebugLog dLog = new DebugLog("TWFProcessInstanceImpl");

    /**
     * Environment services used below: lc (element cache), te (TimerEngine), fe (FlowEngine), nm
     * (notifications), au (login names), dirSession (directory) and the ID and SMTP adapters.
     */
    private ServerEnvServices svcs;
    /**
     * The live struct; getAllDetails and both commits return this same object, so callers holding
     * it see later changes.
     */
    private ProcessInstanceStruct pis;
    /**
     * Private data: the user attachments and processInfo, a map from activity instance id to
     * ActivityInfo (assignees, actor, dataMap). pdBytes serializes it into pis.attachments on
     * every save, so edits to an ActivityInfo only reach the database at the next save.
     */
    private ProcessInstancePD pipd;
    /** Contexts holding the structural edit lock and the enactment edit lock; null when free. */
    private String editContext;
    /**
     * Independent of editContext; lockForEnactment() without a token takes it with the empty
     * string.
     */
    private String enactmentContext;
    /**
     * Only stored and handed out by getTxnForReadOp and setTxnForReadOp.
     */
    private TWFTransaction readTxn = new TWFTransaction();

    /**
     * A unit of database work run by db() on a pooled connection; its return value is passed back,
     * and a checked exception is wrapped there as a ServerOperationFailed.
     */
    private interface DbWork { Object run(DbConnection dbConn) throws Exception; }

    /** Loads the instance from the database (LifeCycleController). */
    public TWFProcessInstanceImpl(ServerEnvServices svcs, long procInstId) throws ServerOperationFailed
    {
        this.svcs = svcs;
        // A null struct means no row exists for the id, reported as 10409 with the id.
        pis = (ProcessInstanceStruct) db(c -> c.getProcessInstance(procInstId));
        if (pis == null)
            throw new ServerOperationFailed(10409, Long.toString(procInstId));
        try {
            // The struct's attachments column holds the whole serialized ProcessInstancePD, not
            // just the user attachments; those live in pipd.attachments.
            pipd = ProcessInstancePD.convertFromByteArray(pis.attachments);
        } catch (Exception e) {
            throw new ServerOperationFailed(10409, e, Long.toString(procInstId));
        }
        // Normalizes null work item lists to empty arrays so that workItem, getMembers, voteResult
        // and the other loops can index ai.workItems without null checks.
        for (int i = 0; i < pis.activities.length; i++)
            if (pis.activities[i].workItems == null) pis.activities[i].workItems = new WorkItemStruct[0];
    }

    /**
     * Used by create for a fresh instance whose row is not written yet, so nothing is loaded here.
     */
    private TWFProcessInstanceImpl(ServerEnvServices svcs, ProcessInstanceStruct pis, ProcessInstancePD pipd)
    {
        this.svcs = svcs;
        this.pis = pis;
        this.pipd = pipd;
    }

    /**
     * Creates an instance of the definition in state Created, with the definition's data set
     * overwritten by dataSet, the instance fields of avl and the attachments (each may be null),
     * and registers it with the LifeCycleController. The caller's login name is the initiator
     * and first owner.
     */
    public static TWFProcessInstance createProcess(ServerEnvServices svcs, ProcessDefinitionStruct pds,
        ProcessInstanceAVLElement[] avl, NameValueStruct[] dataSet, NameValueStruct[] attachments, String clientContext)
        throws ServerOperationFailed
    {
        String initiator;
        try {
            // The login name behind the client context becomes the initiator; a lookup failure is
            // wrapped as 10072.
            initiator = svcs.au.getClientLoginNameFromContext(clientContext);
        } catch (RemoteException e) {
            throw new ServerOperationFailed(10072, e);
        }
        // A parentId of -1 marks a top-level instance; finish only reports to a parent when
        // parentId is above zero.
        return create(svcs, pds, avl, dataSet, attachments, initiator, -1);
    }

    /**
     * Builds the whole struct in memory before the single create call, so a failure while
     * numbering ids or reading definitions leaves no row behind.
     */
    private static TWFProcessInstanceImpl create(ServerEnvServices svcs, ProcessDefinitionStruct pds,
        ProcessInstanceAVLElement[] avl, NameValueStruct[] dataSet, NameValueStruct[] attachments, String initiator,
        long parentId) throws ServerOperationFailed
    {
        ProcessInstanceStruct p = new ProcessInstanceStruct();
        // Every instance, activity, arrow, work item and history row gets its id from the ID
        // factory through newId.
        p.processInstanceId = newId(svcs, DbObjectTypeEnum.ProcessInstance);
        p.processDefinitionId = pds.processDefinitionId;
        p.parentId = parentId;
        p.state = ProcessInstanceStatesEnum._Created;
        p.initiator = initiator;
        p.owners = initiator;
        p.priority = WorkItemPriorityEnum.PRIORITY_MEDIUM;
        p.createdTime = System.currentTimeMillis();
        p.label = pds.label;
        p.title = pds.title;
        p.description = pds.description;
        p.typeId = pds.processTypeId;
        // A definition without activity definitions gives an instance with no activities; start
        // then fails with 10221 because no start node is found.
        int n = pds.activityDefinitions == null ? 0 : pds.activityDefinitions.length;
        p.activities = new ActivityInstanceStruct[n];
        for (int i = 0; i < n; i++) {
            ActivityDefinitionStruct ads = pds.activityDefinitions[i];
            ActivityInstanceStruct ai = new ActivityInstanceStruct();
            ai.activityInstanceId = newId(svcs, DbObjectTypeEnum.ActivityInstance);
            ai.processInstanceId = p.processInstanceId;
            ai.activityDefinitionId = ads.activityDefinitionId;
            ai.state = ActivityInstanceStatesEnum._Initial;
            ai.attachments = new byte[0];
            ai.privateData = new byte[0];
            ai.dataSet = new DataSetInstanceStruct(ai.activityInstanceId, new byte[0]);
            ai.customFields = new NameValueStruct[0];
            // -1 stands for no sub-process; subProcessFinished matches nodes by this field.
            ai.subProcessInstanceId = -1;
            ai.timers = new TimerInstanceStruct[0];
            ai.activityLabel = ads.label;
            ai.typeId = ads.activityTypeId;
            ai.workItems = new WorkItemStruct[0];
            p.activities[i] = ai;
        }
        // n is reused for the arrows once the activities exist, since arrow ends are looked up
        // among them.
        n = pds.arrowDefinitions == null ? 0 : pds.arrowDefinitions.length;
        p.arrows = new ArrowInstanceStruct[n];
        for (int i = 0; i < n; i++) {
            ArrowDefinitionStruct ads = pds.arrowDefinitions[i];
            ArrowInstanceStruct ar = new ArrowInstanceStruct();
            ar.arrowInstanceId = newId(svcs, DbObjectTypeEnum.ArrowInstance);
            ar.processInstanceId = p.processInstanceId;
            ar.arrowDefinitionId = ads.arrowDefinitionId;
            ar.state = ArrowInstanceStatesEnum._Initialized;
            ar.label = ads.label;
            ar.typeId = ads.arrowTypeId;
            // One pass over the activities resolves both ends from definition ids to instance ids;
            // if two activities shared a definition id the later one would win.
            for (int j = 0; j < p.activities.length; j++) {
                if (p.activities[j].activityDefinitionId == ads.srcActivityDefinitionId)
                    ar.srcActivityInstanceId = p.activities[j].activityInstanceId;
                if (p.activities[j].activityDefinitionId == ads.targetActivityDefinitionId)
                    ar.targetActivityInstanceId = p.activities[j].activityInstanceId;
            }
            p.arrows[i] = ar;
        }
        ProcessInstancePD pipd = new ProcessInstancePD();
        TWFProcessInstanceImpl pi = new TWFProcessInstanceImpl(svcs, p, pipd);
        // The data set is layered: the definition's defaults first, then the caller's dataSet
        // overwrites items of the same name through modify.
        NameValueSet nvs = new NameValueSet();
        if (pds.dataset != null && pds.dataset.elements != null)
            for (int i = 0; i < pds.dataset.elements.length; i++)
                nvs.modify(pds.dataset.elements[i].name, pds.dataset.elements[i].value, pds.dataset.elements[i].type);
        for (int i = 0; dataSet != null && i < dataSet.length; i++)
            nvs.modify(dataSet[i].name, dataSet[i].ve.value, dataSet[i].ve.type);
        for (int i = 0; attachments != null && i < attachments.length; i++)
            pipd.attachments.modify(attachments[i].name, attachments[i].ve.value, attachments[i].ve.type);
        // setField only takes priority, label, title, description and parentProcessURI; other
        // field ids are skipped.
        for (int i = 0; avl != null && i < avl.length; i++)
            pi.setField(avl[i]);
        // The data set is stored as UTF-8 XML, and p.attachments is serialized after the caller's
        // attachments were added to pipd.
        p.dataSet = new DataSetInstanceStruct(p.processInstanceId, toBytes(nvs));
        p.attachments = pi.pdBytes();
        // The row and the UDA table are written on one connection in a single db call.
        pi.db(c -> { c.createProcessInstance(p); c.updateProcessInstanceUdas(p.processInstanceId, nvs.getAll()); return null; });
        // Registered so that svcs.lc.getTWFElement returns this very object for the new id, which
        // startSubProcess and later callers rely on.
        svcs.lc.addTWFElement(TWFElementTypeEnum.ProcessInstanceElement, p.processInstanceId, pi);
        // An audit row, already handled, so it is never carried out on resume.
        pi.history(HistoryEventCodeEnum._ProcessCreated, "__ProcessCreated", initiator, DbObjectTypeEnum.ProcessDefinition,
            pds.processDefinitionId, DbObjectTypeEnum.ProcessType, p.processInstanceId, null, EventHandledTypeEnum._audit);
        pi.pushPI(NotificationTypeEnum._Create);
        return pi;
    }

    // ------------------------------------------------------------------ lifecycle

    public void start() throws RemoteException, ServerOperationFailed
    {
        start(null);
    }

    public synchronized void start(String token) throws RemoteException, ServerOperationFailed
    {
        // Only a Created instance can start; the Start event's handling moves it to Running and
        // activates the start node.
        if (pis.state != ProcessInstanceStatesEnum._Created)
            throw stateFailure("start");
        // With a null token the initiator is recorded as responsible, which is how startSubProcess
        // starts children.
        post(HistoryEventCodeEnum._Start, "Start", user(token), DbObjectTypeEnum.ProcessType, pis.processInstanceId,
            DbObjectTypeEnum.ProcessType, pis.processInstanceId, null);
    }

    public void abort() throws RemoteException, ServerOperationFailed
    {
        abort(null);
    }

    public synchronized void abort(String token) throws RemoteException, ServerOperationFailed
    {
        // Any open state can be aborted, including Created and Suspended; only closed, aborted,
        // completed and error states refuse.
        if (isClosed()) throw stateFailure("abort");
        // finish runs no commit script for an abort and, for a child, tells the parent with
        // SubProcessAborted.
        finish(ProcessInstanceStatesEnum._PisAborted, ActivityInstanceStatesEnum._AisAborted);
        history(HistoryEventCodeEnum._Exit, "Abort", user(token), DbObjectTypeEnum.ProcessType, pis.processInstanceId,
            DbObjectTypeEnum.ProcessType, pis.processInstanceId, null, EventHandledTypeEnum._audit);
        save();
    }

    public synchronized void suspend(String token) throws RemoteException, ServerOperationFailed
    {
        // Only a running instance can be suspended; while suspended, handle leaves every posted
        // event not handled.
        if (pis.state != ProcessInstanceStatesEnum._PisRunning) throw stateFailure("suspend");
        pis.state = ProcessInstanceStatesEnum._PisSuspend;
        pushPI(NotificationTypeEnum._StateChange);
        save();
    }

    /** Resumes the instance and carries out the events that arrived while it was suspended. */
    public synchronized void resume(String token) throws RemoteException, ServerOperationFailed
    {
        if (pis.state != ProcessInstanceStatesEnum._PisSuspend) throw stateFailure("resume");
        pis.state = ProcessInstanceStatesEnum._PisRunning;
        pushPI(NotificationTypeEnum._StateChange);
        // Saved first so the Running state is in the database before the held events run, since
        // each of them saves again.
        save();
        // Reads every not-handled row from the database, including ones left by an earlier stop;
        // each handle call then marks its row handled or ignored.
        HistoryStruct[] events = getOutStandingEvents(token);
        for (int i = 0; i < events.length; i++)
            handle(events[i]);
    }

    public long getState() throws RemoteException, ServerOperationFailed
    {
        return pis.state;
    }

    /** Called by the FlowEngine for a queued event of this instance. */
    public synchronized void handleEvent(TWFEvent evt) throws ServerOperationFailed
    {
        // Events already marked handled or ignored are skipped; handle itself still returns
        // without effect while suspended.
        if (evt.isHandled == EventHandledTypeEnum._notHandled)
            handle(evt);
    }

    // ------------------------------------------------------------------ events and routing

    /** Writes the event as not handled and carries it out unless the instance is suspended. */
    private void post(int code, String type, String responsible, DbObjectTypeEnum producerType, long producerId,
        DbObjectTypeEnum consumerType, long consumerId, byte[] data) throws ServerOperationFailed
    {
        // The row is written before handling so that, if handling throws or the server stops, it
        // stays not handled and is carried out again later.
        HistoryStruct hs = history(code, type, responsible, producerType, producerId, consumerType, consumerId, data,
            EventHandledTypeEnum._notHandled);
        handle(hs);
    }

    private void handle(HistoryStruct hs) throws ServerOperationFailed
    {
        // A suspended instance leaves the row untouched as not handled; resume replays it.
        if (pis.state == ProcessInstanceStatesEnum._PisSuspend)
            return;
        // done decides the final mark: true gives handled, false gives ignored, e.g. for a second
        // Start or an Activate of a deleted node.
        boolean done = true;
        switch (hs.eventCode) {
        case HistoryEventCodeEnum._Start:
            if (pis.state == ProcessInstanceStatesEnum._Created) {
                pis.state = ProcessInstanceStatesEnum._PisRunning;
                // Process timers are armed before the init script and init Java actions run.
                timers(() -> svcs.te.armProcessTimers(this, getProcessDefinitionDetails()));
                JavaScriptUtil.runScript(this, -1, getProcessDefinitionDetails().initScript, "Init Script");
                runActions(-1, IflowEnactmentContextIntf.INIT_JAVAACTIONSET, getProcessDefinitionDetails().initJavaActionSet);
                // the owners: the users of the owner role script or role, else the initiator; an Assign Task in the owner set names them
                String[] owners = members(-1, getProcessDefinitionDetails().processOwnerScript,
                    getProcessDefinitionDetails().processOwnerRole, "Owner Script");
                if (owners.length > 0) pis.owners = String.join(",", owners);
                runActions(-1, IflowEnactmentContextIntf.PROCESSOWNER_JAVAACTIONSET, getProcessDefinitionDetails().processOwnerJavaActionSet);
                pushPI(NotificationTypeEnum._StateChange);
                ActivityInstanceStruct startNode = null;
                // If the definition had several start nodes, the last one in the activity array is
                // used.
                for (int i = 0; i < pis.activities.length; i++)
                    if (pis.activities[i].typeId == ActivityTypeEnum._StartNode) startNode = pis.activities[i];
                if (startNode == null) throw new ServerOperationFailed(10221, "start node");
                activateNode(startNode, -1, hs.responsible);
            } else done = false;
            break;
        case HistoryEventCodeEnum._Activate:
            // consumerId is the activity instance; producerId is the arrow it came by, or -1.
            ActivityInstanceStruct ai = findActivity(hs.consumerId);
            // Nodes deleted by an edit, or activations after the instance closed, are ignored
            // instead of failing.
            if (ai != null && !isClosed()) activate(ai, hs.producerId, hs.responsible);
            else done = false;
            break;
        case HistoryEventCodeEnum._MakeChoice:
            done = choiceMade(hs);
            break;
        case HistoryEventCodeEnum._Exit:
            // Exit events come from a child's finish: producerId is the child id and eventData its
            // data set bytes; a null option lets the node go on along every outgoing arrow.
            done = subProcessFinished(hs.producerId, hs.eventData, null);
            break;
        default:
            done = false;
        }
        // Saved once after the whole chain this event set off; nested post calls save and mark
        // their own rows in their turn.
        save();
        hs.isHandled = done ? EventHandledTypeEnum._handled : EventHandledTypeEnum._ignored;
        db(c -> { c.updateHistory(hs); return null; });
    }

    /** Activates the node: an Activate event from the arrow (-1: none) to the node. */
    private void activateNode(ActivityInstanceStruct ai, long arrowInstanceId, String responsible) throws ServerOperationFailed
    {
        // The producer is the arrow instance, which the and-join reads as the arrival; start and
        // edit activations pass -1.
        post(HistoryEventCodeEnum._Activate, "Activate", responsible, DbObjectTypeEnum.ArrowType, arrowInstanceId,
            DbObjectTypeEnum.ActivityType, ai.activityInstanceId, null);
    }

    private void activate(ActivityInstanceStruct ai, long viaArrow, String responsible) throws ServerOperationFailed
    {
        ActivityDefinitionStruct ads = activityDefinition(ai);
        // Set to running before anything else so that scripts, actions and notifications see the
        // node as active.
        ai.state = ActivityInstanceStatesEnum._AisRunning;
        // Disarming first drops timers left from an earlier pass through the node, e.g. on a loop
        // back, before its timers are armed anew.
        disarm(ai);
        timers(() -> svcs.te.armActivityTimers(this, ai, ads));
        ArrowInstanceStruct[] out = outgoing(ai);
        // Every outgoing arrow becomes Ready; complete marks only the chosen ones Completed, so
        // unchosen arrows stay Ready.
        for (int i = 0; i < out.length; i++)
            out[i].state = ArrowInstanceStatesEnum._Ready;
        pushAI(ai);
        switch ((int) ads.activityTypeId) {
        case ActivityTypeEnum._ActivityNode:
        case ActivityTypeEnum._VotingActivityNode:
            // A node entered again through a loop still holds its old work items, so they are
            // removed before new ones are made.
            removeWorkItems(ai);
            JavaScriptUtil.runScript(this, ai.activityInstanceId, ads.bodyScript, "Body Script");
            runActions(ai.activityInstanceId, IflowEnactmentContextIntf.PROLOGUE_JAVAACTIONSET, ads.bodyJavaActionSet);
            runActions(ai.activityInstanceId, IflowEnactmentContextIntf.ROLE_JAVAACTIONSET, ads.roleJavaActionSet);
            // Assignees are read after the body script and both action sets ran, so assignees they
            // stored for the activity are the ones used.
            String[] users = assignees(ai, ads);
            // Storing the resolved users means a later activation of this node reuses them, since
            // assignees() returns a stored non-empty set before consulting the role.
            info(ai).assignees = users;
            for (int i = 0; i < users.length; i++)
                addWorkItem(ai, users[i]);
            break;
        case ActivityTypeEnum._ExitNode:
            ai.state = ActivityInstanceStatesEnum._AisClosed;
            // The node is closed before finish, so finish only disarms it and moves the other
            // running or waiting nodes to closed.
            finish(ProcessInstanceStatesEnum._PisClosed, ActivityInstanceStatesEnum._AisClosed);
            break;
        // The and-join counts arrivals in its private data. Example: incoming arrows 11 and 12;
        // arriving by 11 stores {11} and waits; arriving by 12 finds both handled, clears the data
        // and completes along every outgoing arrow.
        case ActivityTypeEnum._AndJoinNode:
            AndJoinIPD ipd = new AndJoinIPD();
            try {
                if (ai.privateData != null && ai.privateData.length > 0)
                    ipd = AndJoinIPD.convertFromByteArray(ai.privateData);
                ipd.addHandled(viaArrow);
                ArrowInstanceStruct[] in = incoming(ai);
                long[] inIds = new long[in.length];
                for (int i = 0; i < in.length; i++)
                    inIds[i] = in[i].arrowInstanceId;
                // Not all incoming arrows have arrived yet: the arrivals are stored and the node
                // stays running.
                if (!ipd.isAllHandled(inIds)) {
                    ai.privateData = AndJoinIPD.convertToByteArray(ipd);
                    break;
                }
            } catch (Exception e) {
                throw new ServerOperationFailed(10072, e, ai.activityLabel);
            }
            // Cleared so the next round through a loop starts counting afresh.
            ai.privateData = new byte[0];
            complete(ai, out, responsible);
            break;
        case ActivityTypeEnum._ConditionSplitNode:
            // The split completes at once; when no branch holds and there is no default branch, it
            // closes with no arrow activated.
            complete(ai, conditionBranches(ai, ads), responsible);
            break;
        case ActivityTypeEnum._SubProcessNode:
            // The child gets this instance as parent, so its finish posts an Exit event back here;
            // subProcessFinished only matches a node left in WaitingOnSubProcess.
            ai.subProcessInstanceId = startSubProcess(ai, ads.subProcessDefinitionId,
                ((SubProcessPD) parse(ads, "SubProcessPD")).getDataMapping(), true);
            ai.state = ActivityInstanceStatesEnum._WaitingOnSubProcess;
            break;
        case ActivityTypeEnum._ChainedProcessNode:
            // A chained process gets no parent (-1), so nothing reports back and the node
            // completes at once along every outgoing arrow.
            ai.subProcessInstanceId = startSubProcess(ai, ads.subProcessDefinitionId,
                ((ChainedProcessPD) parse(ads, "ChainedProcessPD")).getDataMapping(), false);
            complete(ai, out, responsible);
            break;
        case ActivityTypeEnum._RemoteSubProcessNode:
            // completed by the caller through subProcessCompleted; an asap: or swap: URI is asked first
            ai.state = ActivityInstanceStatesEnum._WaitingOnSubProcess;
            // Other URIs are only waited on; the node goes on when subProcessCompleted is called
            // for it.
            if (ads.subProcessDefinitionURI.startsWith("asap:") || ads.subProcessDefinitionURI.startsWith("swap:"))
                startRemoteSubProcess(ai, ads);
            break;
        case ActivityTypeEnum._DelayNode:
            // left running until one of its timers falls due (TimerEngine completes it)
            break;
        default:
            // start node, split nodes and the client's OR node pass on along every outgoing arrow
            complete(ai, out, responsible);
        }
    }

    /** Completes the node and activates the targets of the chosen arrows. */
    private void complete(ActivityInstanceStruct ai, ArrowInstanceStruct[] chosen, String responsible)
        throws ServerOperationFailed
    {
        // The epilogue script and actions run while the node is still open, before its state
        // changes.
        JavaScriptUtil.runScript(this, ai.activityInstanceId, activityDefinition(ai).epilogueScript, "Epilogue Script");
        runActions(ai.activityInstanceId, IflowEnactmentContextIntf.EPILOGUE_JAVAACTIONSET, activityDefinition(ai).epilogueJavaActionSet);
        // Closing, removing work items and disarming come before the targets are activated, so a
        // loop back to this node finds it already closed.
        ai.state = ActivityInstanceStatesEnum._AisClosed;
        removeWorkItems(ai);
        disarm(ai);
        pushAI(ai);
        for (int i = 0; i < chosen.length; i++)
            chosen[i].state = ArrowInstanceStatesEnum._Completed;
        // Stops once an earlier branch reached an exit node and closed the instance, so later
        // targets of a parallel split are not activated.
        for (int i = 0; i < chosen.length && !isClosed(); i++)
            activateNode(findActivity(chosen[i].targetActivityInstanceId), chosen[i].arrowInstanceId, responsible);
    }

    /** Carries out a Java action set of the plan (activity -1) or of the activity, next to its script. */
    private void runActions(long activityId, int type, String actionSet) throws ServerOperationFailed
    {
        // An activityId of -1 runs the set at process level (init, owner and commit sets).
        new IflowScriptContext(pis.processInstanceId, activityId, type).runJavaActionSet(this, actionSet);
    }

    /** Ends the instance in the state given; open activities take actState. */
    private void finish(int state, int actState) throws ServerOperationFailed
    {
        // Only a normal close runs the commit script and actions; an abort does not.
        if (state == ProcessInstanceStatesEnum._PisClosed) {
            JavaScriptUtil.runScript(this, -1, getProcessDefinitionDetails().commitScript, "Commit Script");
            runActions(-1, IflowEnactmentContextIntf.COMMIT_JAVAACTIONSET, getProcessDefinitionDetails().commitJavaActionSet);
        }
        for (int i = 0; i < pis.activities.length; i++) {
            ActivityInstanceStruct ai = pis.activities[i];
            // Only nodes still running or waiting on a sub-process take actState; nodes in other
            // states keep theirs, but every node is disarmed.
            if (ai.state == ActivityInstanceStatesEnum._AisRunning
                || ai.state == ActivityInstanceStatesEnum._WaitingOnSubProcess) {
                ai.state = actState;
                removeWorkItems(ai);
            }
            disarm(ai);
        }
        // Process-level timers end with the instance and are cleared from the struct.
        timers(() -> svcs.te.disarm(pis.timers));
        pis.timers = new TimerInstanceStruct[0];
        pis.state = state;
        pis.closedTime = System.currentTimeMillis();
        if (state == ProcessInstanceStatesEnum._PisClosed)
            history(HistoryEventCodeEnum._Exit, "__Closed", "", DbObjectTypeEnum.ProcessType, pis.processInstanceId,
                DbObjectTypeEnum.ProcessType, pis.processInstanceId, null, EventHandledTypeEnum._audit);
        pushPI(NotificationTypeEnum._StateChange);
        // Observers listed in parentProcessURI are told only on a normal close.
        if (state == ProcessInstanceStatesEnum._PisClosed && !"".equals(pis.parentProcessURI))
            tellObservers();
        // Built as a row of the parent (processInstanceId is the parent id) and queued to the
        // FlowEngine; the parent's handle takes both SubProcessCompleted and SubProcessAborted by
        // the Exit code alike.
        if (pis.parentId > 0) {
            // the parent's sub-process node goes on with this instance's data set
            TWFEvent evt = new TWFEvent();
            evt.historyId = newId(svcs, DbObjectTypeEnum.History);
            evt.eventType = state == ProcessInstanceStatesEnum._PisClosed ? "SubProcessCompleted" : "SubProcessAborted";
            evt.eventCode = HistoryEventCodeEnum._Exit;
            // The child's whole data set goes along; the parent picks out the items its data
            // mapping names.
            evt.eventData = pis.dataSet.value;
            evt.timeStamp = System.currentTimeMillis();
            evt.responsible = "";
            evt.isHandled = EventHandledTypeEnum._notHandled;
            evt.producerType = DbObjectTypeEnum.ProcessType;
            evt.producerId = pis.processInstanceId;
            evt.consumerType = DbObjectTypeEnum.ProcessType;
            evt.consumerId = pis.parentId;
            evt.processInstanceId = pis.parentId;
            evt.serverName = SystemEnvironment.vTWFServerHostName;
            db(c -> { c.createHistory(evt.updateDBObj()); return null; });
            svcs.fe.postEvent(evt);
        }
    }

    /**
     * Sends each ASAP and SWAP observer of the closed instance (the asap: and swap: entries of its
     * parentProcessURI) a completion with the instance's data items, from a thread of its own: an
     * observer may be a step of this server that waits on the instance.
     */
    private void tellObservers()
    {
        // Splits at commas and also just before each asap: or swap: prefix, so both
        // "asap:x,swap:y" and "asap:xswap:y" give two entries; entries without either prefix are
        // skipped below.
        String[] observers = pis.parentProcessURI.split(",|(?=asap:|swap:)");
        // The data items are read here, before the thread starts, so the thread does not touch pis
        // later.
        NameValueStruct[] data = udas().getAll();
        new Thread(() -> {
            for (int i = 0; i < observers.length; i++)
                if (observers[i].startsWith("asap:") || observers[i].startsWith("swap:")) {
                    try {
                        AsapUtils.send(observers[i], false, null, data);
                    } catch (Exception e) {
                        dLog.prn(0, "tellObservers: " + observers[i] + ": " + e);
                    }
                }
        }, "Observers-" + pis.processInstanceId).start();
    }

    private boolean choiceMade(HistoryStruct hs) throws ServerOperationFailed
    {
        // consumerId is the activity; producerId is a work item id from makeChoice, or the
        // activity itself when producerType says ActivityType, as completeNode posts it.
        ActivityInstanceStruct ai = findActivity(hs.consumerId);
        WorkItemStruct wi = null;
        for (int i = 0; ai != null && i < ai.workItems.length; i++)
            if (ai.workItems[i].workItemId == hs.producerId) wi = ai.workItems[i];
        boolean byNode = ai != null && DbObjectTypeEnum.ActivityType.equals(hs.producerType);
        // Ignored when neither a work item nor the node itself chose, or when the node is no
        // longer running, e.g. a choice held during a suspension after the node closed.
        if ((wi == null && !byNode) || ai.state != ActivityInstanceStatesEnum._AisRunning)
            return false;
        // eventData carries the arrow instance id as decimal text, as makeChoice and completeNode
        // write it.
        ArrowInstanceStruct ar = arrow(Long.parseLong(new String(hs.eventData)));
        if (wi != null) wi.choice = ar.label;
        info(ai).actor = hs.responsible;
        // Node-driven choices and ordinary activities complete at once along the one chosen arrow;
        // only a vote on a voting node goes to the tally.
        if (byNode || ai.typeId != ActivityTypeEnum._VotingActivityNode) {
            complete(ai, new ArrowInstanceStruct[] { ar }, hs.responsible);
            return true;
        }
        // The vote is recorded by marking the item Voted, which voteResult counts; while undecided
        // the node stays running with the other items open.
        setWorkItemState(wi, WorkItemStatesEnum._Voted);
        String decided = voteResult(ai, (VotingSpecDPD) parse(activityDefinition(ai), "VotingSpecDPD"));
        if (decided != null) {
            history(HistoryEventCodeEnum._VotingComplete, decided, hs.responsible, DbObjectTypeEnum.ActivityType,
                ai.activityInstanceId, DbObjectTypeEnum.ActivityType, ai.activityInstanceId, null,
                EventHandledTypeEnum._audit);
            // Every outgoing arrow with the decided label is taken.
            complete(ai, labelled(ai, decided), hs.responsible);
        }
        return true;
    }

    /**
     * The label the votes cast so far decide, or null. Rules are tried in their order: Majority
     * (more than half of the voters), Percentage (at least threshold percent of the voters) and
     * NumberOf (at least threshold votes). Mode 101 tries them at every vote, mode 102 once all
     * voters voted; when every voter voted and no rule holds, the default choice is taken, else
     * the label with most votes.
     */
    private String voteResult(ActivityInstanceStruct ai, VotingSpecDPD spec)
    {
        // Every work item counts as a voter, including declined or suspended ones; only items
        // marked Voted count as cast.
        int voters = ai.workItems.length, cast = 0;
        java.util.Hashtable tally = new java.util.Hashtable();
        for (int i = 0; i < voters; i++)
            if (ai.workItems[i].state == WorkItemStatesEnum._Voted) {
                cast++;
                Integer c = (Integer) tally.get(ai.workItems[i].choice);
                tally.put(ai.workItems[i].choice, Integer.valueOf(c == null ? 1 : c.intValue() + 1));
            }
        // Example: 5 voters, 3 votes for Approve; Majority holds since 3*2=6 > 5; Percentage with
        // threshold 60 holds since 300 >= 60*5=300. Integer products avoid rounding.
        if (spec.getEvaluateRulesMode() == VotingModesEnum._EveryVote || cast == voters) {
            Vector rules = spec.getAllVotingRules();
            for (int i = 0; i < rules.size(); i++) {
                VotingRuleDPD rule = (VotingRuleDPD) rules.elementAt(i);
                Integer c = (Integer) tally.get(rule.arrowLabel);
                int votes = c == null ? 0 : c.intValue();
                if ((rule.type == VotingRuleTypesEnum._Majority && votes * 2 > voters)
                    || (rule.type == VotingRuleTypesEnum._Percentage && votes * 100 >= rule.threshold * voters)
                    || (rule.type == VotingRuleTypesEnum._NumberOf && votes >= rule.threshold))
                    return rule.arrowLabel;
            }
        }
        // Undecided while some voters have not voted: the node keeps waiting.
        if (cast < voters)
            return null;
        if (spec.getDefaultChoice() != null && spec.getDefaultChoice().length() > 0)
            return spec.getDefaultChoice();
        // With no default choice the label with most votes wins; on a tie the first met in the
        // Hashtable's unspecified key order is kept, since only a strictly greater count replaces
        // it.
        String best = null;
        for (Enumeration e = tally.keys(); e.hasMoreElements();) {
            String label = (String) e.nextElement();
            if (best == null || ((Integer) tally.get(label)).intValue() > ((Integer) tally.get(best)).intValue())
                best = label;
        }
        return best;
    }

    /**
     * The outgoing arrows whose branch holds for the condition attribute's value (the first one,
     * or all when activateMultipleArrows); none holding, the default branches.
     */
    private ArrowInstanceStruct[] conditionBranches(ActivityInstanceStruct ai, ActivityDefinitionStruct ads)
        throws ServerOperationFailed
    {
        // A missing condition attribute leaves uda null, so no branch can hold and only the
        // default branches are taken.
        ConditionSplitDPD cond = (ConditionSplitDPD) parse(ads, "ConditionSplitDPD");
        NameValueStruct uda = udas().get(cond.getConditionAttribute());
        Vector branches = cond.getAllBranchInfos(), chosen = new Vector(), defaults = new Vector();
        for (int i = 0; i < branches.size(); i++) {
            ConditionSplitBranchInfo b = (ConditionSplitBranchInfo) branches.elementAt(i);
            if (b.isDefault)
                defaults.addElement(b.arrowLabel);
            else if (uda != null && (chosen.isEmpty() || cond.getActivateMultipleArrows())
                     && holds(uda.ve, b.comparisionOperandValue, b.comparisionValue))
                chosen.addElement(b.arrowLabel);
        }
        // Defaults are used only when no other branch held.
        if (chosen.isEmpty()) chosen = defaults;
        Vector arrows = new Vector();
        // A label may belong to several outgoing arrows, and all of them are taken.
        for (int i = 0; i < chosen.size(); i++) {
            ArrowInstanceStruct[] l = labelled(ai, (String) chosen.elementAt(i));
            for (int j = 0; j < l.length; j++) arrows.addElement(l[j]);
        }
        ArrowInstanceStruct[] r = new ArrowInstanceStruct[arrows.size()];
        arrows.copyInto(r);
        return r;
    }

    /**
     * The UDA compared with the branch value by the operand (OperandsEnum), as numbers, times in
     * milliseconds, booleans or text, by the UDA's type (DataTypeEnum).
     */
    private static boolean holds(ValueElement uda, int operand, Object against)
    {
        // A missing value on either side makes every operand false.
        if (uda.value == null || against == null) return false;
        // A Date is compared through its milliseconds as text; other values through their trimmed
        // text.
        String value = uda.value.trim(), other = against instanceof Date ? Long.toString(((Date) against).getTime())
            : against.toString().trim();
        int cmp;
        try {
            switch (uda.type) {
            // Text compares the untrimmed values lexicographically with String.compareTo, so the
            // comparison is case-sensitive and a leading blank sorts first.
            case DataTypeEnum._TypeString: cmp = uda.value.compareTo(against.toString()); break;
            // Booleans only give equal (0) or not equal (1).
            case DataTypeEnum._TypeBoolean: cmp = Boolean.valueOf(value).equals(Boolean.valueOf(other)) ? 0 : 1; break;
            // Other types compare as BigDecimal, so "10" is above "9.5" and "1.0" equals "1"; text
            // that is not a number makes every operand false, NotEquals included.
            default: cmp = new BigDecimal(value).compareTo(new BigDecimal(other));
            }
        } catch (NumberFormatException e) {
            return false;
        }
        switch (operand) {
        case OperandsEnum._Equals: return cmp == 0;
        case OperandsEnum._NotEquals: return cmp != 0;
        case OperandsEnum._LessThan: return cmp < 0;
        case OperandsEnum._LessThanOrEquals: return cmp <= 0;
        case OperandsEnum._GreaterThan: return cmp > 0;
        case OperandsEnum._GreaterThanOrEquals: return cmp >= 0;
        default: return false;
        }
    }

    /**
     * Creates and starts an instance of the definition with this instance's data mapped in; the
     * new instance reports back on completion when it is a sub-process (not a chained one).
     */
    private long startSubProcess(ActivityInstanceStruct ai, long procDefId, DataMapping dataMap, boolean subProcess)
        throws ServerOperationFailed
    {
        try {
            // The definition comes from the lifecycle controller's cache by id.
            TWFProcessDefinition pd = (TWFProcessDefinition) svcs.lc.getTWFElement(
                TWFElementTypeEnum.ProcessDefinitionElement, procDefId, null);
            // The child's initiator is this instance's initiator, and only a sub-process (not a
            // chained one) names this instance as parent.
            TWFProcessInstanceImpl child = create(svcs, pd.getAllDetails(), null, mapIn(dataMap), null, pis.initiator,
                subProcess ? pis.processInstanceId : -1);
            // Kept on the node so that subProcessFinished and subProcessCompleted can map the
            // child's outputs back.
            info(ai).dataMap = dataMap;
            history(HistoryEventCodeEnum._CreateSubProcess, "CreateSubProcess", pis.initiator,
                DbObjectTypeEnum.ActivityType, ai.activityInstanceId, DbObjectTypeEnum.ProcessType,
                child.pis.processInstanceId, null, EventHandledTypeEnum._audit);
            // The child is started within this call, so its start-node chain runs now, nested
            // inside this instance's synchronized call.
            child.start(null);
            return child.pis.processInstanceId;
        } catch (RemoteException e) {
            throw new ServerOperationFailed(10072, e);
        }
    }

    /**
     * Sends the create request of the remote sub-process step's URI with the step's input data and
     * the step's own address as observer, and keeps the answer's key; a request that is refused or
     * can't be sent is logged and the step goes as a local sub-process, whose start fails.
     */
    private void startRemoteSubProcess(ActivityInstanceStruct ai, ActivityDefinitionStruct ads) throws ServerOperationFailed
    {
        DataMapping dataMap = ((SubProcessPD) parse(ads, "SubProcessPD")).getDataMapping();
        try {
            // The observer address is the server's mail base URL plus ProcInst.jsp with this
            // instance's pid and the node's aid; the key returned by the remote server is kept in
            // subProcessInstanceURI.
            ai.subProcessInstanceURI = AsapUtils.send(ads.subProcessDefinitionURI, true, SystemEnvironment.vTWFServerEMailBaseURL
                + "ProcInst.jsp?pid=" + pis.processInstanceId + "&aid=" + ai.activityInstanceId, mapIn(dataMap));
            info(ai).dataMap = dataMap;
        } catch (Exception e) {
            dLog.prn(0, "startRemoteSubProcess: " + ads.subProcessDefinitionURI + ": " + e);
            // The fallback uses the node's local sub-process definition id and stores the child's
            // id on the node.
            ai.subProcessInstanceId = startSubProcess(ai, ads.subProcessDefinitionId, dataMap, true);
        }
    }

    /** The input values of a data mapping: target name with the value of this instance's source. */
    private NameValueStruct[] mapIn(DataMapping dataMap)
    {
        Vector in = new Vector();
        NameValueSet mine = udas();
        // A null mapping gives an empty array. Example: element source amount, target total,
        // fromSource set; with amount=100 here, the child gets total=100 with amount's type.
        for (int i = 0; dataMap != null && i < dataMap.dataElements.size(); i++) {
            DataMappingElement e = (DataMappingElement) dataMap.dataElements.elementAt(i);
            NameValueStruct v = mine.get(e.sourceDataSetElementName);
            // Elements without fromSource, or whose source item is missing here, are skipped.
            if (e.fromSource && v != null)
                in.addElement(new NameValueStruct(e.targetDataSetElementName, v.ve.value, v.ve.type));
        }
        NameValueStruct[] r = new NameValueStruct[in.size()];
        in.copyInto(r);
        return r;
    }

    /**
     * The sub-process started from the node (or from one of its work items) ended: its outputs
     * come back through the node's data mapping (or, given as properties, by name), and the node
     * goes on: a sub-process node along its arrow labelled option (or all), a work item's node
     * back to running.
     */
    private boolean subProcessFinished(long childId, byte[] childData, String option) throws ServerOperationFailed
    {
        // Only a node still waiting on that child matches, so an Exit for a node reset by an edit
        // is ignored.
        ActivityInstanceStruct ai = null;
        for (int i = 0; i < pis.activities.length; i++)
            if (pis.activities[i].subProcessInstanceId == childId
                && pis.activities[i].state == ActivityInstanceStatesEnum._WaitingOnSubProcess) ai = pis.activities[i];
        if (ai == null) return false;
        NameValueSet mine = udas();
        NameValueSet theirs = fromBytes(childData);
        DataMapping dm = info(ai).dataMap;
        // The reverse direction: for each fromTarget element, the child's target item is copied
        // into this instance's source item.
        for (int i = 0; dm != null && i < dm.dataElements.size(); i++) {
            DataMappingElement e = (DataMappingElement) dm.dataElements.elementAt(i);
            NameValueStruct v = theirs.get(e.targetDataSetElementName);
            if (e.fromTarget && v != null)
                mine.modify(e.sourceDataSetElementName, v.ve.value, v.ve.type);
        }
        // setUdas rewrites the data set bytes and the UDA table together.
        setUdas(mine);
        nodeResumes(ai, option);
        return true;
    }

    private void nodeResumes(ActivityInstanceStruct ai, String option) throws ServerOperationFailed
    {
        // Sub-process nodes complete along the arrows labelled option; a null option, or a label
        // no outgoing arrow has, takes every outgoing arrow.
        if (ai.typeId == ActivityTypeEnum._SubProcessNode || ai.typeId == ActivityTypeEnum._RemoteSubProcessNode) {
            ArrowInstanceStruct[] out = option == null ? new ArrowInstanceStruct[0] : labelled(ai, option);
            complete(ai, out.length > 0 ? out : outgoing(ai), null);
            return;
        }
        // Any other node here is an activity whose work item started a sub-process: it goes back
        // to running and its work items back to Active.
        ai.state = ActivityInstanceStatesEnum._AisRunning;
        for (int i = 0; i < ai.workItems.length; i++)
            setWorkItemState(ai.workItems[i], WorkItemStatesEnum._Active);
    }

    // ------------------------------------------------------------------ work items

    public synchronized void makeChoice(long workItemId, long arrowInstanceId, String token, long duration)
        throws RemoteException, ServerOperationFailed
    {
        // Unknown work item or arrow ids fail with 10512 or 10016 before any check.
        WorkItemStruct wi = workItem(workItemId);
        ArrowInstanceStruct ar = arrow(arrowInstanceId);
        ActivityInstanceStruct ai = findActivity(wi.activityInstanceId);
        // The arrow must leave the item's own node, the node must be running and the item neither
        // voted nor suspended; a suspended instance still accepts the choice, whose event is held
        // until resume.
        if (ar.srcActivityInstanceId != wi.activityInstanceId || ai.state != ActivityInstanceStatesEnum._AisRunning
            || wi.state == WorkItemStatesEnum._Voted || wi.state == WorkItemStatesEnum._Suspended
            || (pis.state != ProcessInstanceStatesEnum._PisRunning && pis.state != ProcessInstanceStatesEnum._PisSuspend))
            throw stateFailure("makeChoice");
        // The producer is the work item and eventData the arrow id as text, the form choiceMade
        // reads back.
        post(HistoryEventCodeEnum._MakeChoice, ar.label, wi.responsible, DbObjectTypeEnum.ProcessType, workItemId,
            DbObjectTypeEnum.ActivityType, ai.activityInstanceId, Long.toString(arrowInstanceId).getBytes());
        // Work time goes in a separate audit row after the choice was posted.
        if (duration > 0)
            recordWorkTime(workItemId, token, duration);
    }

    /** Completes the running node along its outgoing arrow: a delay node whose timer fell due (TimerEngine). */
    public synchronized void completeNode(long activityInstanceId, long arrowInstanceId, String token)
        throws ServerOperationFailed
    {
        ArrowInstanceStruct ar = arrow(arrowInstanceId);
        // The arrow must leave the node and the node must be running.
        if (ar.srcActivityInstanceId != activityInstanceId
            || activity(activityInstanceId).state != ActivityInstanceStatesEnum._AisRunning)
            throw stateFailure("completeNode");
        // Producer and consumer are both the node, which lets choiceMade complete it without a
        // work item.
        post(HistoryEventCodeEnum._MakeChoice, ar.label, user(token), DbObjectTypeEnum.ActivityType, activityInstanceId,
            DbObjectTypeEnum.ActivityType, activityInstanceId, Long.toString(arrowInstanceId).getBytes());
    }

    public void connectormakeChoice(long choiceId, long arrowInstanceId, long expectationIndex, String token)
        throws RemoteException, ServerOperationFailed
    {
        // choiceId is taken as the work item id, and a duration of 0 records no work time.
        makeChoice(choiceId, arrowInstanceId, token, 0);
    }

    public synchronized void markWorkItemRead(long workItemInstanceId, String token) throws RemoteException, ServerOperationFailed
    {
        WorkItemStruct wi = workItem(workItemInstanceId);
        // Only an Active item becomes Read; items in other states are left as they are, with no
        // history row.
        if (wi.state == WorkItemStatesEnum._Active) setWorkItemState(wi, WorkItemStatesEnum._Read);
    }

    public synchronized void acceptWorkItem(long workItemInstanceId, String token) throws RemoteException, ServerOperationFailed
    {
        workItemEvent(workItemInstanceId, WorkItemStatesEnum._Accepted, HistoryEventCodeEnum._Accept, "Accept", token);
    }

    public void acceptWorkItemForConnector(long workItemInstanceId, WorkItemStruct state, String token)
        throws RemoteException, ServerOperationFailed
    {
        acceptWorkItem(workItemInstanceId, token);
    }

    public synchronized void declineWorkItem(long workItemInstanceId, String token) throws RemoteException, ServerOperationFailed
    {
        workItemEvent(workItemInstanceId, WorkItemStatesEnum._Declined, HistoryEventCodeEnum._Decline, "Decline", token);
    }

    public void declineWorkItemForConnector(long workItemInstanceId, WorkItemStruct state, String token)
        throws RemoteException, ServerOperationFailed
    {
        declineWorkItem(workItemInstanceId, token);
    }

    public synchronized void suspendWorkItem(long workItemInstanceId, String token) throws RemoteException, ServerOperationFailed
    {
        workItemEvent(workItemInstanceId, WorkItemStatesEnum._Suspended, HistoryEventCodeEnum._SuspendWorkItem,
            "SuspendWorkItem", token);
    }

    public synchronized void resumeWorkItem(long workItemInstanceId, String token) throws RemoteException, ServerOperationFailed
    {
        if (workItem(workItemInstanceId).state != WorkItemStatesEnum._Suspended) throw stateFailure("resumeWorkItem");
        // Only a suspended item can be resumed, and it goes back to Active.
        workItemEvent(workItemInstanceId, WorkItemStatesEnum._Active, HistoryEventCodeEnum._ResumeWorkItem,
            "ResumeWorkItem", token);
    }

    private void workItemEvent(long workItemId, int state, int code, String type, String token) throws ServerOperationFailed
    {
        WorkItemStruct wi = workItem(workItemId);
        // A voted item can no longer change state, since its vote is already in the tally.
        if (wi.state == WorkItemStatesEnum._Voted) throw stateFailure(type);
        // The item's row and notification are updated, but save() is not called, so the instance's
        // sequenceId stays the same.
        setWorkItemState(wi, state);
        history(code, type, user(token), DbObjectTypeEnum.WorkItem, workItemId, DbObjectTypeEnum.ActivityType,
            wi.activityInstanceId, null, EventHandledTypeEnum._audit);
    }

    public synchronized void setWorkItemPriority(long workItemInstanceId, int priority, String token)
        throws RemoteException, ServerOperationFailed
    {
        WorkItemStruct wi = workItem(workItemInstanceId);
        // Changes this item only; the instance priority is copied into new items by addWorkItem.
        wi.priority = priority;
        db(c -> { c.updateWorkItem(wi); return null; });
        pushWI(wi, NotificationTypeEnum._Modify);
    }

    public synchronized void recordWorkTime(long workItemInstanceId, String token, long workTime)
        throws RemoteException, ServerOperationFailed
    {
        WorkItemStruct wi = workItem(workItemInstanceId);
        // The time goes into eventData as decimal text, in an audit row against the item's node.
        history(HistoryEventCodeEnum._StopWork, "StopWork", user(token), DbObjectTypeEnum.WorkItem, workItemInstanceId,
            DbObjectTypeEnum.ActivityType, wi.activityInstanceId, Long.toString(workTime).getBytes(),
            EventHandledTypeEnum._audit);
    }

    /** Gives the activity's work to the new set of assignees. */
    public synchronized void reassign(long activityInstanceId, String[] newAssignees, String token)
        throws RemoteException, ServerOperationFailed
    {
        ActivityInstanceStruct ai = activity(activityInstanceId);
        // Stored even when the node is not running, so its next activation gives the work to these
        // users.
        info(ai).assignees = newAssignees;
        if (ai.state == ActivityInstanceStatesEnum._AisRunning) {
            // A running node's items are replaced by new ones with new ids, so states and choices
            // on the old items are dropped.
            removeWorkItems(ai);
            for (int i = 0; i < newAssignees.length; i++)
                addWorkItem(ai, newAssignees[i]);
        }
        history(HistoryEventCodeEnum._Reassign, "Reassign", user(token), DbObjectTypeEnum.ActivityType,
            activityInstanceId, DbObjectTypeEnum.ActivityType, activityInstanceId, null, EventHandledTypeEnum._audit);
        save();
    }

    /**
     * Moves the work item of currentAssignee to newAssignee (the administrator's reassign passes
     * the new assignee before the current one); changeOwner also makes the new assignee an owner
     * in the place of the current one.
     */
    public synchronized void reassign(String token, long activityInstanceId, String newAssignee, String currentAssignee,
        boolean changeOwner) throws RemoteException, ServerOperationFailed
    {
        ActivityInstanceStruct ai = activity(activityInstanceId);
        WorkItemStruct wi = null;
        for (int i = 0; i < ai.workItems.length; i++)
            if (ai.workItems[i].responsible.equals(currentAssignee)) wi = ai.workItems[i];
        if (wi == null) throw new ServerOperationFailed(10512, currentAssignee);
        // A delete notification under the old responsible and a create under the new one move the
        // item between the two users' lists while keeping its id.
        pushWI(wi, NotificationTypeEnum._Delete);
        wi.responsible = newAssignee;
        // A copy the lambda can capture, since wi is assigned inside the loop and so is not
        // effectively final.
        WorkItemStruct moved = wi;
        db(c -> { c.updateWorkItem(moved); return null; });
        pushWI(wi, NotificationTypeEnum._Create);
        String[] assignees = info(ai).assignees;
        // The stored assignees are changed in place, so a later activation gives the work to the
        // new user too.
        for (int i = 0; assignees != null && i < assignees.length; i++)
            if (assignees[i].equals(currentAssignee)) assignees[i] = newAssignee;
        if (changeOwner) {
            String[] owners = getOwners();
            for (int i = 0; i < owners.length; i++)
                if (owners[i].equals(currentAssignee)) owners[i] = newAssignee;
            setOwners(owners);
        }
        // The new assignee is recorded as responsible and the previous one travels in eventData.
        history(HistoryEventCodeEnum._Reassign, "Reassign", newAssignee, DbObjectTypeEnum.WorkItem, wi.workItemId,
            DbObjectTypeEnum.ActivityType, activityInstanceId, currentAssignee.getBytes(), EventHandledTypeEnum._audit);
        save();
    }

    /** Starts a process for one of the node's work items (its first argument is the definition). */
    public synchronized long subProcessWorkItem(long processDefinitionId, long activityInstanceId, MapElement[] mappings,
        String token) throws RemoteException, ServerOperationFailed
    {
        ActivityInstanceStruct ai = activity(activityInstanceId);
        // Only a running node can start a process for a work item.
        if (ai.state != ActivityInstanceStatesEnum._AisRunning) throw stateFailure("subProcessWorkItem");
        DataMapping dm = new DataMapping();
        for (int i = 0; mappings != null && i < mappings.length; i++)
            dm.addDataMappingElement(new DataMappingElement(mappings[i].sourceDataSetElementName,
                mappings[i].targetDataSetElementName, mappings[i].fromSource, mappings[i].fromTarget));
        // Starting the child runs its start chain now, so the node's state is checked again
        // afterwards.
        ai.subProcessInstanceId = startSubProcess(ai, processDefinitionId, dm, true);
        if (ai.state == ActivityInstanceStatesEnum._AisRunning) {
            // The node then waits, and its items show WaitingForSubProcess until nodeResumes puts
            // them back to Active.
            ai.state = ActivityInstanceStatesEnum._WaitingOnSubProcess;
            for (int i = 0; i < ai.workItems.length; i++)
                setWorkItemState(ai.workItems[i], WorkItemStatesEnum._WaitingForSubProcess);
        }
        save();
        return ai.subProcessInstanceId;
    }

    /**
     * The sub-process of the node (its first argument is the node instance) ended outside this
     * server: the outputs are set as data items by name and the node goes on along the arrow
     * labelled option.
     */
    public synchronized void subProcessCompleted(long activityInstanceId, String option, Properties outputs, String token)
        throws RemoteException, ServerOperationFailed
    {
        ActivityInstanceStruct ai = activity(activityInstanceId);
        // Only a node waiting on a sub-process can be completed this way.
        if (ai.state != ActivityInstanceStatesEnum._WaitingOnSubProcess) throw stateFailure("subProcessCompleted");
        DataMapping dm = info(ai).dataMap;
        // With a data mapping on the node, outputs are renamed from target to source name and
        // unmapped outputs dropped. Example: mapping source result, target out, fromTarget;
        // outputs {out=ok, x=1} become {result=ok}.
        if (outputs != null && dm != null) {
            // a step that started the sub-process takes the outputs its data mapping names
            Properties mapped = new Properties();
            for (int i = 0; i < dm.dataElements.size(); i++) {
                DataMappingElement e = (DataMappingElement) dm.dataElements.elementAt(i);
                if (e.fromTarget && outputs.getProperty(e.targetDataSetElementName) != null)
                    mapped.setProperty(e.sourceDataSetElementName, outputs.getProperty(e.targetDataSetElementName));
            }
            outputs = mapped;
        }
        if (outputs != null) {
            NameValueSet mine = udas();
            for (Enumeration e = outputs.propertyNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                NameValueStruct v = mine.get(name);
                // An existing item keeps its type; a new one is given type 1.
                mine.modify(name, outputs.getProperty(name), v == null ? 1 : v.ve.type);
            }
            setUdas(mine);
        }
        // An audit row only; the node goes on directly through nodeResumes rather than through an
        // event.
        history(HistoryEventCodeEnum._Exit, "SubProcessCompleted", user(token), DbObjectTypeEnum.ActivityType,
            activityInstanceId, DbObjectTypeEnum.ActivityType, activityInstanceId, null, EventHandledTypeEnum._audit);
        nodeResumes(ai, option);
        save();
    }

    private void addWorkItem(ActivityInstanceStruct ai, String responsible) throws ServerOperationFailed
    {
        // The definition supplies the label and template identifier copied onto each item.
        ProcessDefinitionStruct pds = getProcessDefinitionDetails();
        WorkItemStruct wi = new WorkItemStruct();
        wi.workItemId = newId(svcs, DbObjectTypeEnum.WorkItem);
        wi.activityInstanceId = ai.activityInstanceId;
        wi.responsible = responsible;
        wi.state = WorkItemStatesEnum._Active;
        wi.createdTime = System.currentTimeMillis();
        wi.priority = pis.priority;
        wi.label = ai.activityLabel;
        wi.processInstanceId = pis.processInstanceId;
        wi.processInstanceLabel = pis.label;
        wi.processDefinitionLabel = pds.label;
        wi.templateIdentifier = pds.templateIdentifier;
        wi.processInstanceTitle = pis.title;
        wi.choice = "";
        // The row is written first, then the item is appended to the node's array (copied one
        // longer) and announced.
        db(c -> { c.createWorkItem(wi); return null; });
        WorkItemStruct[] l = new WorkItemStruct[ai.workItems.length + 1];
        System.arraycopy(ai.workItems, 0, l, 0, ai.workItems.length);
        l[ai.workItems.length] = wi;
        ai.workItems = l;
        pushWI(wi, NotificationTypeEnum._Create);
    }

    private void removeWorkItems(ActivityInstanceStruct ai) throws ServerOperationFailed
    {
        for (int i = 0; i < ai.workItems.length; i++) {
            WorkItemStruct wi = ai.workItems[i];
            // Rows are deleted one by one, each followed by its delete notification, before the
            // array is emptied.
            db(c -> { c.deleteWorkItem(wi.workItemId); return null; });
            pushWI(wi, NotificationTypeEnum._Delete);
        }
        ai.workItems = new WorkItemStruct[0];
    }

    private void setWorkItemState(WorkItemStruct wi, int state) throws ServerOperationFailed
    {
        wi.state = state;
        db(c -> { c.updateWorkItem(wi); return null; });
        pushWI(wi, NotificationTypeEnum._Modify);
    }

    private WorkItemStruct workItem(long workItemId) throws ServerOperationFailed
    {
        // A linear search through every node's items; an unknown id fails with 10512.
        for (int i = 0; i < pis.activities.length; i++)
            for (int j = 0; j < pis.activities[i].workItems.length; j++)
                if (pis.activities[i].workItems[j].workItemId == workItemId) return pis.activities[i].workItems[j];
        throw new ServerOperationFailed(10512, Long.toString(workItemId));
    }

    /**
     * The users the activity is given to: the assignees set for it, else the members of each
     * role (a comma list; a name the directory knows no members of is taken as a user), else the
     * initiator.
     */
    private String[] assignees(ActivityInstanceStruct ai, ActivityDefinitionStruct ads) throws ServerOperationFailed
    {
        String[] set = info(ai).assignees;
        // A stored empty set counts as none and falls through to the role.
        if (set != null && set.length > 0) return set;
        String[] users = members(ai.activityInstanceId, ads.roleScript, ads.role, "Role Script");
        // When the role gives no one, the initiator gets the work.
        return users.length > 0 ? users : new String[] { pis.initiator };
    }

    /** The users the role script's value names (users or groups), else the members of the roles; none without either. */
    private String[] members(long activityInstanceId, String script, String roleList, String name) throws ServerOperationFailed
    {
        Vector users = new Vector();
        // a role script's value names the users or groups in the place of the role
        String scripted = JavaScriptUtil.runScript(this, activityInstanceId, script, name);
        // A non-null script value replaces the role list, so even an empty script value yields no
        // users. Example: "Sales, u1" with Sales holding a and b and u1 unknown gives [a, b, u1],
        // duplicates dropped, order kept.
        java.util.StringTokenizer roles = new java.util.StringTokenizer(scripted != null ? scripted : roleList == null ? "" : roleList, ",");
        while (roles.hasMoreTokens()) {
            String role = roles.nextToken().trim();
            String[] members;
            try {
                members = svcs.dirSession.getUserList(role);
            } catch (Exception e) {
                // A directory failure counts as no members, so the name itself is taken as a user.
                members = null;
            }
            if (members == null || members.length == 0) members = new String[] { role };
            for (int i = 0; i < members.length; i++)
                if (!users.contains(members[i])) users.addElement(members[i]);
        }
        String[] r = new String[users.size()];
        users.copyInto(r);
        return r;
    }

    // ------------------------------------------------------------------ edit

    public synchronized int edit(String token, boolean isProto) throws RemoteException, ServerOperationFailed
    {
        // The holder may take the lock again; another token fails with 10040 naming the holder.
        if (editContext != null && !editContext.equals(token)) throw new ServerOperationFailed(10040, lockHolder(editContext));
        editContext = token;
        // Returns the current sequenceId, the value save() increments on each write.
        return pis.sequenceId;
    }

    public void connectorEnactmentEdit(String token, boolean isProto) throws RemoteException, ServerOperationFailed
    {
        edit(token, isProto);
    }

    public boolean isLockedForEdit(String token) throws RemoteException, ServerOperationFailed
    {
        // The token is not compared, so this is true for the holder as well.
        return editContext != null || enactmentContext != null;
    }

    /**
     * Ends the structural edit: takes the edited values, data set and attachments, the private
     * definition of the instance, new and deleted activities and arrows, deleted timers and outstanding
     * events and the labels of modified activities, and carries out the activations, deactivations and
     * resets asked for.
     */
    public synchronized ProcessInstanceStruct commit(ProcessEditStruct pes, String token)
        throws RemoteException, ServerOperationFailed
    {
        // Only the token holding the structural edit lock can commit; otherwise 10043.
        if (editContext == null || !editContext.equals(token)) throw new ServerOperationFailed(10043);
        if (pes.procDefStruct != null && pes.ProcDefModificationState != ProcessEditStruct.IGNORE_PROCDEF) {
            ProcessDefinitionStruct pds = pes.procDefStruct;
            // CREATE makes a new private definition through TransportFactory; otherwise the
            // definition row is updated and the cached element evicted, so getProcessDefinition
            // loads it anew.
            if (pes.ProcDefModificationState == ProcessEditStruct.CREATE_PROCDEF)
                TransportFactory.createProcessDefinition(pds, ProcessDefinitionStatesEnum._Private, token, 0, pis.initiator);
            else {
                db(c -> { c.updateProcessDefinition(pds); return null; });
                svcs.lc.removeTWFElement(TWFElementTypeEnum.ProcessDefinitionElement, pds.processDefinitionId);
            }
            pis.processDefinitionId = pds.processDefinitionId;
        }
        for (int i = 0; pes.deletedActivityId != null && i < pes.deletedActivityId.length; i++) {
            long id = pes.deletedActivityId[i];
            ActivityInstanceStruct gone = findActivity(id);
            // Work items and timers of a deleted node are dropped before its row; the node itself
            // stays in pis.activities until a structure change replaces the array below.
            if (gone != null) { removeWorkItems(gone); disarm(gone); }
            db(c -> { c.deleteActivityInstance(id); return null; });
        }
        for (int i = 0; pes.deletedTimerInstId != null && i < pes.deletedTimerInstId.length; i++)
            deleteProcessTimerInstance(pes.deletedTimerInstId[i], token);
        for (int i = 0; pes.deletedEventId != null && i < pes.deletedEventId.length; i++)
            deleteOutStandingEvent(pes.deletedEventId[i], token);
        // The edited list replaces the instance's activities: known ids keep their live struct
        // (state, work items, timers) and take only the definition id and label, new ones are used
        // as sent, and ones left out drop from pis.
        if (pes.processStructureModified && pes.procInstStruct != null) {
            ActivityInstanceStruct[] acts = pes.procInstStruct.activities;
            for (int i = 0; i < acts.length; i++) {
                ActivityInstanceStruct mine = findActivity(acts[i].activityInstanceId);
                if (mine != null) {
                    mine.activityDefinitionId = acts[i].activityDefinitionId;
                    mine.activityLabel = acts[i].activityLabel;
                    acts[i] = mine;
                } else if (acts[i].workItems == null) acts[i].workItems = new WorkItemStruct[0];
            }
            pis.activities = acts;
            ArrowInstanceStruct[] arrows = pes.procInstStruct.arrows;
            // Known arrows keep their state and take the edited definition id, label and ends; new
            // arrows are used as sent.
            for (int i = 0; i < arrows.length; i++) {
                ArrowInstanceStruct mine = findArrow(arrows[i].arrowInstanceId);
                if (mine != null) {
                    mine.arrowDefinitionId = arrows[i].arrowDefinitionId;
                    mine.label = arrows[i].label;
                    mine.srcActivityInstanceId = arrows[i].srcActivityInstanceId;
                    mine.targetActivityInstanceId = arrows[i].targetActivityInstanceId;
                    arrows[i] = mine;
                }
            }
            pis.arrows = arrows;
        }
        // modifiedActivityId holds definition ids; every instance of such a definition takes its
        // current label.
        for (int i = 0; pes.modifiedActivityId != null && i < pes.modifiedActivityId.length; i++)
            for (int j = 0; j < pis.activities.length; j++)
                if (pis.activities[j].activityDefinitionId == pes.modifiedActivityId[i])
                    pis.activities[j].activityLabel = activityDefinition(pis.activities[j]).label;
        takeValues(pes);
        for (int i = 0; pes.actDeactState != null && i < pes.actDeactState.length; i++) {
            ActivityInstanceStruct ai = activity(pes.actDeactState[i].actInstId);
            String type = pes.actDeactState[i].eventType;
            // __EditActivate activates through an event; a Created instance is moved straight to
            // running, without the timers, scripts and owner setup of Start.
            if ("__EditActivate".equals(type)) {
                if (pis.state == ProcessInstanceStatesEnum._Created) pis.state = ProcessInstanceStatesEnum._PisRunning;
                activateNode(ai, -1, user(token));
            } else {
                // Any other type deactivates: items and timers go and the node returns to Initial;
                // __EditReset also clears private data such as and-join arrivals.
                removeWorkItems(ai);
                disarm(ai);
                ai.state = ActivityInstanceStatesEnum._Initial;
                if ("__EditReset".equals(type)) ai.privateData = new byte[0];
                history(HistoryEventCodeEnum._Activate, type, user(token), DbObjectTypeEnum.ProcessType,
                    pis.processInstanceId, DbObjectTypeEnum.ActivityType, ai.activityInstanceId, null,
                    EventHandledTypeEnum._audit);
            }
        }
        // The lock is freed only after every step succeeded; a failure leaves it with the token,
        // to be freed by cancel.
        editContext = null;
        save();
        return pis;
    }

    public synchronized void cancel(String token, boolean returnToCallingActivity) throws RemoteException, ServerOperationFailed
    {
        // A null token frees the lock whoever holds it; another holder's token leaves it in place.
        if (token == null || token.equals(editContext)) editContext = null;
    }

    public synchronized int editForEnactment(String token) throws RemoteException, ServerOperationFailed
    {
        // Same rules as edit, for the enactment lock.
        if (enactmentContext != null && !enactmentContext.equals(token))
            throw new ServerOperationFailed(10040, lockHolder(enactmentContext));
        enactmentContext = token;
        return pis.sequenceId;
    }

    /** Ends the enactment edit, taking the edited values, data set, owners and attachments. */
    public synchronized ProcessInstanceStruct commitEditForEnactment(String token, ProcessEditStruct pes)
        throws RemoteException, ServerOperationFailed
    {
        // Only the holder of the enactment lock can commit; otherwise 10043.
        if (enactmentContext == null || !enactmentContext.equals(token)) throw new ServerOperationFailed(10043);
        takeValues(pes);
        // Owners are taken as sent, one comma-separated string.
        if (pes.procInstStruct != null && pes.procInstStruct.owners != null) pis.owners = pes.procInstStruct.owners;
        enactmentContext = null;
        save();
        return pis;
    }

    public synchronized void cancelEditForEnactment(String token) throws RemoteException, ServerOperationFailed
    {
        // A null token frees the lock whoever holds it.
        if (token == null || token.equals(enactmentContext)) enactmentContext = null;
    }

    private void takeValues(ProcessEditStruct pes) throws ServerOperationFailed
    {
        ProcessInstanceStruct p = pes.procInstStruct;
        // Header fields and the data set are taken only when dataSetModified is set.
        if (p != null && pes.dataSetModified) {
            pis.label = p.label;
            pis.title = p.title;
            pis.description = p.description;
            pis.priority = p.priority;
            pis.parentProcessURI = p.parentProcessURI;
            // The edited data set is parsed and written back through setUdas, which refreshes the
            // UDA table.
            setUdas(fromBytes(p.dataSet.value));
        }
        if (pes.attachments != null) {
            // The whole attachment list is replaced, then serialized back into pis.attachments.
            pipd.attachments.nameValues = pes.attachments;
            pis.attachments = pdBytes();
        }
    }

    public boolean lockForEnactment() throws RemoteException, ServerOperationFailed
    {
        return lockForEnactment("");
    }

    public synchronized boolean lockForEnactment(String token) throws RemoteException, ServerOperationFailed
    {
        // Unlike editForEnactment, a lock held by another token returns false instead of failing.
        if (enactmentContext != null && !enactmentContext.equals(token)) return false;
        enactmentContext = token;
        return true;
    }

    /** Frees both edit locks (administrator's unlock). */
    public synchronized boolean unlockForEnactment() throws RemoteException, ServerOperationFailed
    {
        // Reports whether either lock was held before both are freed.
        boolean wasLocked = editContext != null || enactmentContext != null;
        editContext = null;
        enactmentContext = null;
        return wasLocked;
    }

    public TWFTransaction getTxnForEnactment() throws RemoteException, ServerOperationFailed
    {
        // A new transaction on every call.
        return new TWFTransaction();
    }

    public TWFTransaction getTxnForReadOp() throws RemoteException, ServerOperationFailed
    {
        return readTxn;
    }

    public void setTxnForReadOp(TWFTransaction txn) throws RemoteException, ServerOperationFailed
    {
        readTxn = txn;
    }

    public synchronized void modifyValues(int valueType, String token) throws RemoteException, ServerOperationFailed
    {
        // Writes the current state and sends both the sequence notification and a Modify
        // notification for the instance.
        save();
        pushPI(NotificationTypeEnum._Modify);
    }

    /** The owners, the initiator and the responsibles of the work items may read the instance. */
    public boolean hasAccessPermission(String userName) throws RemoteException, ServerOperationFailed
    {
        // getMembers gives the owners and work item responsibles; names compare
        // case-insensitively, and a null userName is refused.
        String[] members = getMembers(null);
        for (int i = 0; i < members.length; i++)
            if (members[i].equalsIgnoreCase(userName)) return true;
        return userName != null && userName.equalsIgnoreCase(pis.initiator);
    }

    // ------------------------------------------------------------------ reads

    public ProcessInstanceStruct getAllDetails(String token) throws RemoteException, ServerOperationFailed
    {
        return pis;
    }

    public TWFElementTypeEnum getTWFElementType() throws RemoteException, ServerOperationFailed
    {
        return TWFElementTypeEnum.ProcessInstanceElement;
    }

    public long getTWFElementId() throws RemoteException, ServerOperationFailed
    {
        return pis.processInstanceId;
    }

    public TWFProcessDefinition getProcessDefinition() throws RemoteException, ServerOperationFailed
    {
        // The definition is taken from the lifecycle controller's cache by id.
        return (TWFProcessDefinition) svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,
            pis.processDefinitionId, null);
    }

    public TWFProcessDefinition getProcessDefinition(String token) throws RemoteException, ServerOperationFailed
    {
        return getProcessDefinition();
    }

    public ProcessDefinitionStruct getProcessDefinitionDetails() throws ServerOperationFailed
    {
        try {
            // A RemoteException while reading the definition becomes 10409.
            return getProcessDefinition().getAllDetails();
        } catch (RemoteException e) {
            throw new ServerOperationFailed(10409, e);
        }
    }

    public long getProcessDefinitionId()
    {
        return pis.processDefinitionId;
    }

    public String getProcessInitiator()
    {
        return pis.initiator;
    }

    public synchronized long[] getActiveActivities() throws RemoteException, ServerOperationFailed
    {
        Vector v = new Vector();
        // Running nodes and nodes waiting on a sub-process count as active.
        for (int i = 0; i < pis.activities.length; i++)
            if (pis.activities[i].state == ActivityInstanceStatesEnum._AisRunning
                || pis.activities[i].state == ActivityInstanceStatesEnum._WaitingOnSubProcess)
                v.addElement(Long.valueOf(pis.activities[i].activityInstanceId));
        long[] r = new long[v.size()];
        for (int i = 0; i < r.length; i++) r[i] = ((Long) v.elementAt(i)).longValue();
        return r;
    }

    public ActivityInstanceStruct getActivityInstance(long id) throws RemoteException, ServerOperationFailed
    {
        return activity(id);
    }

    public ArrowInstanceStruct getArrowInstance(long id) throws RemoteException, ServerOperationFailed
    {
        return arrow(id);
    }

    public String getActivityName(long activityDefinitionId) throws RemoteException, ServerOperationFailed
    {
        // Looks the label up by definition id, not by instance id.
        return getProcessDefinition().getActivityDefinition(activityDefinitionId).label;
    }

    public synchronized ArrowInstanceStruct[] getChoiceArrowInstances(long choiceInstanceId, String token)
        throws RemoteException, ServerOperationFailed
    {
        // choiceInstanceId is an activity instance; all its outgoing arrows are returned.
        return outgoing(activity(choiceInstanceId));
    }

    /** The arrows into the node the arrow leaves. */
    public synchronized ArrowInstanceStruct[] getExpectations(long arrowInstanceId) throws RemoteException, ServerOperationFailed
    {
        return incoming(activity(arrow(arrowInstanceId).srcActivityInstanceId));
    }

    /** The arrows out of the node the arrow leads to. */
    public synchronized ArrowInstanceStruct[] getObligations(long arrowInstanceId) throws RemoteException, ServerOperationFailed
    {
        return outgoing(activity(arrow(arrowInstanceId).targetActivityInstanceId));
    }

    public synchronized String[] getActivityAssignees(long activityInstanceId) throws RemoteException, ServerOperationFailed
    {
        String[] a = info(activity(activityInstanceId)).assignees;
        // A node never given assignees reports an empty array.
        return a == null ? new String[0] : a;
    }

    /** The assignees the activity gets when it is next activated. */
    public synchronized void setActivityAssignees(long activityInstanceId, String[] names) throws RemoteException, ServerOperationFailed
    {
        info(activity(activityInstanceId)).assignees = names;
        save();
    }

    /** As setActivityAssignees, keeping only the names that are members of the activity's role. */
    public synchronized void setActivityInterSctionAssignees(long activityInstanceId, String[] names)
        throws RemoteException, ServerOperationFailed
    {
        ActivityInstanceStruct ai = activity(activityInstanceId);
        ActivityInfo info = info(ai);
        // The stored set is cleared while assignees() runs so that it resolves the role (or the
        // initiator), and put back afterwards. Example: role members [a, b, c], names [b, d, b]
        // give [b].
        String[] set = info.assignees;
        info.assignees = null;
        String[] role = assignees(ai, activityDefinition(ai));
        info.assignees = set;
        Vector v = new Vector();
        for (int i = 0; i < names.length; i++)
            for (int j = 0; j < role.length; j++)
                if (names[i].equals(role[j]) && !v.contains(names[i])) v.addElement(names[i]);
        String[] r = new String[v.size()];
        v.copyInto(r);
        setActivityAssignees(activityInstanceId, r);
    }

    public synchronized String getActivityActor(long activityId) throws RemoteException, ServerOperationFailed
    {
        // Set by choiceMade to the responsible of the last choice.
        return info(activity(activityId)).actor;
    }

    public synchronized void setActivityActor(String actor, long activityInstanceId) throws RemoteException, ServerOperationFailed
    {
        info(activity(activityInstanceId)).actor = actor;
        save();
    }

    public synchronized String[] getOwners()
    {
        // A null owners field gives no owners; names are trimmed.
        java.util.StringTokenizer st = new java.util.StringTokenizer(pis.owners == null ? "" : pis.owners, ",");
        String[] r = new String[st.countTokens()];
        for (int i = 0; i < r.length; i++) r[i] = st.nextToken().trim();
        return r;
    }

    public synchronized void setOwners(String[] owners) throws RemoteException, ServerOperationFailed
    {
        // Stored as one comma-joined string, which getOwners splits again.
        pis.owners = String.join(",", owners);
        save();
    }

    public void setProcessOwners(String[] owners) throws RemoteException, ServerOperationFailed
    {
        setOwners(owners);
    }

    /** The owners and the responsibles of the current work items. */
    public synchronized String[] getMembers(String token) throws RemoteException, ServerOperationFailed
    {
        // Owners come first, then each work item responsible not already present.
        Vector v = new Vector(java.util.Arrays.asList(getOwners()));
        for (int i = 0; i < pis.activities.length; i++)
            for (int j = 0; j < pis.activities[i].workItems.length; j++)
                if (!v.contains(pis.activities[i].workItems[j].responsible))
                    v.addElement(pis.activities[i].workItems[j].responsible);
        String[] r = new String[v.size()];
        v.copyInto(r);
        return r;
    }

    // ------------------------------------------------------------------ data set and attachments

    public synchronized NameValueStruct[] getProcessDataSetElements(String[] names, String token)
        throws RemoteException, ServerOperationFailed
    {
        return getProcessDataSetElements(names);
    }

    public synchronized NameValueStruct[] getProcessDataSetElements(String[] names) throws RemoteException, ServerOperationFailed
    {
        NameValueSet nvs = udas();
        NameValueStruct[] r = new NameValueStruct[names.length];
        // A name without an item gives null at its place in the result.
        for (int i = 0; i < names.length; i++) r[i] = nvs.get(names[i]);
        return r;
    }

    public synchronized AVLElement[] getAllProcessDataSetElements(String token) throws RemoteException, ServerOperationFailed
    {
        NameValueStruct[] all = udas().getAll();
        AVLElement[] r = new AVLElement[all.length];
        for (int i = 0; i < all.length; i++) r[i] = new AVLElement(all[i].name, new ValueElement(all[i].ve.value, all[i].ve.type));
        return r;
    }

    public synchronized String getOneProcessDataSetElement(String name) throws RemoteException, ServerOperationFailed
    {
        NameValueStruct v = udas().get(name);
        // A missing item fails with 10460 rather than returning null.
        if (v == null) throw new ServerOperationFailed(10460, name);
        return v.ve.value;
    }

    public synchronized void setProcessDataSetElements(NameValueStruct[] elements, String token)
        throws RemoteException, ServerOperationFailed
    {
        NameValueSet nvs = udas();
        // Items are merged by name into the current set; items not named keep their values.
        for (int i = 0; i < elements.length; i++) nvs.modify(elements[i].name, elements[i].ve.value, elements[i].ve.type);
        setUdas(nvs);
        save();
    }

    public void setOneProcessDataSetElement(String token, String name, String value) throws RemoteException, ServerOperationFailed
    {
        setOneProcessDataSetElement(name, value);
    }

    public synchronized void setOneProcessDataSetElement(String name, String value) throws RemoteException, ServerOperationFailed
    {
        NameValueSet nvs = udas();
        nvs.modify(name, value);
        setUdas(nvs);
        save();
    }

    /**
     * The data items the mapping gives the target: each mapped-in target name with the value of
     * the source data item of processInstance (this instance when null).
     */
    public NameValueStruct[] resolveDataMapping(DataMapping dataMapping, TWFProcessInstance processInstance,
        TWFProcessDefinition processDefinition, boolean lockMode) throws RemoteException, ServerOperationFailed
    {
        // Another instance resolves the mapping under its own lock; this instance's lock is not
        // held during that call.
        if (processInstance != null && processInstance != this)
            return ((TWFProcessInstanceImpl) processInstance).resolveDataMapping(dataMapping, null, processDefinition, lockMode);
        synchronized (this) {
            // The mapping reads this instance's data set, so the data set is read under this
            // instance's lock.
            return mapIn(dataMapping);
        }
    }

    public synchronized NameValueStruct[] getAttachments(String token) throws RemoteException, ServerOperationFailed
    {
        return pipd.attachments.getAll();
    }

    public synchronized void addAttachment(String name, String path, String token) throws RemoteException, ServerOperationFailed
    {
        // A new attachment is stored with type 1.
        pipd.attachments.add(name, path, 1);
        pis.attachments = pdBytes();
        save();
    }

    public synchronized void modifyAttachment(String aname, String arev, String acontent) throws RemoteException, ServerOperationFailed
    {
        pipd.attachments.modify(aname, acontent);
        pis.attachments = pdBytes();
        save();
    }

    public synchronized void deleteAttachment(String attachmentName, String token) throws RemoteException, ServerOperationFailed
    {
        pipd.attachments.delete(attachmentName);
        pis.attachments = pdBytes();
        save();
    }

    public String getProcessName() { return pis.label; }
    public String getProcessTitle() { return pis.title; }
    public String getProcessDescription() { return pis.description; }
    public int getProcessPriority() { return pis.priority; }

    public synchronized void setProcessName(String name) throws RemoteException, ServerOperationFailed
    {
        pis.label = name;
        save();
    }

    public synchronized void setProcessTitle(String title) throws RemoteException, ServerOperationFailed
    {
        pis.title = title;
        save();
    }

    public synchronized void setProcessDescription(String description) throws RemoteException, ServerOperationFailed
    {
        pis.description = description;
        save();
    }

    public synchronized void setProcessPriority(int priority) throws RemoteException, ServerOperationFailed
    {
        pis.priority = priority;
        save();
    }

    // ------------------------------------------------------------------ history, events, timers, mail

    public TWFElementIterator getHistory(String token) throws RemoteException, ServerOperationFailed
    {
        // The columns read for each history row of the iterator.
        String[] projection = { "History.historyId", "History.createdTime", "History.eventType", "History.responsible",
            "History.producerType", "History.producerId", "History.consumerType", "History.consumerId",
            "History.processInstanceId", "History.isHandled", "History.eventData" };
        // Filtered by this instance's id and ordered by historyId.
        return TransportFactory.createElementIterator("History",
            new CriteriaStruct[] { new CriteriaStruct("History.processInstanceId", "=", Long.toString(pis.processInstanceId)) },
            projection, new OrderByStruct[] { new OrderByStruct("History.historyId", true) }, null);
    }

    /** The events of the instance not handled yet. */
    public HistoryStruct[] getOutStandingEvents(String token) throws RemoteException, ServerOperationFailed
    {
        // Reads the instance's whole history from the database and keeps the rows still marked not
        // handled.
        HistoryStruct[] all = (HistoryStruct[]) db(c -> c.getProcessHistory(pis.processInstanceId));
        Vector v = new Vector();
        for (int i = 0; i < all.length; i++)
            if (all[i].isHandled == EventHandledTypeEnum._notHandled) v.addElement(all[i]);
        HistoryStruct[] r = new HistoryStruct[v.size()];
        v.copyInto(r);
        return r;
    }

    /** The event is kept in the history as ignored. */
    public synchronized void deleteOutStandingEvent(long eventId, String token) throws RemoteException, ServerOperationFailed
    {
        // Only outstanding rows can be dropped; an unknown or already handled id fails with 10402.
        HistoryStruct[] events = getOutStandingEvents(token);
        for (int i = 0; i < events.length; i++)
            if (events[i].historyId == eventId) {
                HistoryStruct hs = events[i];
                // Marked ignored instead of deleted, so the row stays in the history.
                hs.isHandled = EventHandledTypeEnum._ignored;
                db(c -> { c.updateHistory(hs); return null; });
                return;
            }
        throw new ServerOperationFailed(10402, Long.toString(eventId));
    }

    public synchronized TimerStatusAtt[] getProcessTimers(String token) throws RemoteException, ServerOperationFailed
    {
        return timerStatus(pis.timers, DbObjectTypeEnum.ProcessType, pis.processInstanceId);
    }

    public synchronized TimerStatusAtt[] getActivityTimers(long activityInstanceId, String token)
        throws RemoteException, ServerOperationFailed
    {
        return timerStatus(activity(activityInstanceId).timers, DbObjectTypeEnum.ActivityType, activityInstanceId);
    }

    private static TimerStatusAtt[] timerStatus(TimerInstanceStruct[] timers, DbObjectTypeEnum sourceType, long sourceId)
    {
        // The event type serves as both description and label.
        TimerStatusAtt[] r = new TimerStatusAtt[timers.length];
        for (int i = 0; i < timers.length; i++) {
            r[i] = new TimerStatusAtt();
            r[i].timerInstanceId = timers[i].timerInstanceId;
            r[i].timerDefinitionId = timers[i].timerDefinitionId;
            r[i].expirationTime = timers[i].realTimeInMillis;
            r[i].sourceType = sourceType;
            r[i].sourceId = sourceId;
            r[i].description = timers[i].eventType;
            r[i].label = timers[i].eventType;
        }
        return r;
    }

    /** Deletes the instance's timers of the process timer definition. */
    public synchronized void deleteProcessTimer(long timerDefinitionId, String token) throws RemoteException, ServerOperationFailed
    {
        // Matches by definition id; -1 stands in for the instance id that is not compared.
        pis.timers = deleteTimers(pis.timers, timerDefinitionId, -1);
        save();
    }

    /** Deletes the timers of the activity timer definition (the client sends activity, then timer). */
    public synchronized void deleteActivityTimer(long activityDefinitionId, long timerDefinitionId, String token)
        throws RemoteException, ServerOperationFailed
    {
        // Every instance of the activity definition loses its timers of that timer definition.
        for (int i = 0; i < pis.activities.length; i++)
            if (pis.activities[i].activityDefinitionId == activityDefinitionId)
                pis.activities[i].timers = deleteTimers(pis.activities[i].timers, timerDefinitionId, -1);
        save();
    }

    public synchronized void deleteProcessTimerInstance(long timerId, String token) throws RemoteException, ServerOperationFailed
    {
        // The id is searched among the process timers and every node's timers.
        pis.timers = deleteTimers(pis.timers, -1, timerId);
        for (int i = 0; i < pis.activities.length; i++)
            pis.activities[i].timers = deleteTimers(pis.activities[i].timers, -1, timerId);
        save();
    }

    private TimerInstanceStruct[] deleteTimers(TimerInstanceStruct[] timers, long timerDefinitionId, long timerId)
        throws ServerOperationFailed
    {
        Vector kept = new Vector();
        for (int i = 0; i < timers.length; i++) {
            TimerInstanceStruct t = timers[i];
            // A timer matching either key is disarmed on its own; the others are kept in their
            // order.
            if (t.timerDefinitionId == timerDefinitionId || t.timerInstanceId == timerId)
                timers(() -> svcs.te.disarm(new TimerInstanceStruct[] { t }));
            else kept.addElement(t);
        }
        TimerInstanceStruct[] r = new TimerInstanceStruct[kept.size()];
        kept.copyInto(r);
        return r;
    }

    public void sendEmail(EmailMessage message) throws RemoteException, ServerOperationFailed
    {
        try {
            // Any failure of the SMTP adapter is wrapped as 10072.
            svcs.smtpEmailAdapter.sendEmail(message);
        } catch (Exception e) {
            throw new ServerOperationFailed(10072, e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private interface TimerWork { void run() throws Exception; }

    /** Arms or disarms timers in the TimerEngine. */
    private static void timers(TimerWork work) throws ServerOperationFailed
    {
        // A ServerOperationFailed passes through unchanged; any other failure is wrapped as 10072.
        try {
            work.run();
        } catch (ServerOperationFailed e) {
            throw e;
        } catch (Exception e) {
            throw new ServerOperationFailed(10072, e);
        }
    }

    /** The node's timers end with it. */
    private void disarm(ActivityInstanceStruct ai) throws ServerOperationFailed
    {
        // Nodes without timers skip the TimerEngine call.
        if (ai.timers.length == 0) return;
        timers(() -> svcs.te.disarm(ai.timers));
        ai.timers = new TimerInstanceStruct[0];
    }

    private void setField(ProcessInstanceAVLElement f)
    {
        switch (f.fieldId.value()) {
        // The priority is parsed as an int; text that is not a number throws and fails
        // createProcess.
        case ProcessInstanceFieldsEnum._PifPriority: pis.priority = Integer.parseInt(f.ve.value); break;
        case ProcessInstanceFieldsEnum._PifLabel: pis.label = f.ve.value; break;
        case ProcessInstanceFieldsEnum._PifTitle: pis.title = f.ve.value; break;
        case ProcessInstanceFieldsEnum._PifDescription: pis.description = f.ve.value; break;
        case ProcessInstanceFieldsEnum._PifParentProcessURI: pis.parentProcessURI = f.ve.value; break;
        default:
        }
    }

    private boolean isClosed()
    {
        // Created and Suspended count as open.
        return pis.state == ProcessInstanceStatesEnum._PisClosed || pis.state == ProcessInstanceStatesEnum._PisAborted
            || pis.state == ProcessInstanceStatesEnum._PisCompleted || pis.state == ProcessInstanceStatesEnum._PisError;
    }

    private ServerOperationFailed stateFailure(String operation)
    {
        // Parameter 1 carries the instance id and parameter 2 the name of its current state.
        ServerOperationFailed sof = new ServerOperationFailed(10420, operation);
        sof.setParam(1, pis.processInstanceId);
        sof.setParam(2, ProcessInstanceStatesEnum.from_int(pis.state).toString());
        return sof;
    }

    private String user(String token) throws ServerOperationFailed
    {
        try {
            // A null token means an internal call, recorded as the initiator.
            return token == null ? pis.initiator : svcs.au.getClientLoginNameFromContext(token);
        } catch (RemoteException e) {
            throw new ServerOperationFailed(10072, e);
        }
    }

    private String lockHolder(String token)
    {
        try {
            return user(token);
        } catch (ServerOperationFailed e) {
            // If the login name can't be found, the raw token is shown instead.
            return token;
        }
    }

    private ActivityInstanceStruct findActivity(long id)
    {
        // A linear search; null when the id is unknown, for callers that tolerate deleted nodes.
        for (int i = 0; i < pis.activities.length; i++)
            if (pis.activities[i].activityInstanceId == id) return pis.activities[i];
        return null;
    }

    private ActivityInstanceStruct activity(long id) throws ServerOperationFailed
    {
        ActivityInstanceStruct ai = findActivity(id);
        // The throwing form, 10221 with the id, for ids supplied by clients.
        if (ai == null) throw new ServerOperationFailed(10221, Long.toString(id));
        return ai;
    }

    private ArrowInstanceStruct findArrow(long id)
    {
        for (int i = 0; i < pis.arrows.length; i++)
            if (pis.arrows[i].arrowInstanceId == id) return pis.arrows[i];
        return null;
    }

    private ArrowInstanceStruct arrow(long id) throws ServerOperationFailed
    {
        ArrowInstanceStruct ar = findArrow(id);
        // An unknown arrow id fails with 10016.
        if (ar == null) throw new ServerOperationFailed(10016, Long.toString(id));
        return ar;
    }

    private ArrowInstanceStruct[] outgoing(ActivityInstanceStruct ai)
    {
        return arrows(ai.activityInstanceId, true, null);
    }

    private ArrowInstanceStruct[] incoming(ActivityInstanceStruct ai)
    {
        return arrows(ai.activityInstanceId, false, null);
    }

    private ArrowInstanceStruct[] labelled(ActivityInstanceStruct ai, String label)
    {
        return arrows(ai.activityInstanceId, true, label);
    }

    private ArrowInstanceStruct[] arrows(long activityInstanceId, boolean out, String label)
    {
        Vector v = new Vector();
        for (int i = 0; i < pis.arrows.length; i++) {
            ArrowInstanceStruct ar = pis.arrows[i];
            // out picks arrows leaving the node, otherwise arrows entering it; a null label
            // accepts every label.
            if ((out ? ar.srcActivityInstanceId : ar.targetActivityInstanceId) == activityInstanceId
                && (label == null || label.equals(ar.label)))
                v.addElement(ar);
        }
        ArrowInstanceStruct[] r = new ArrowInstanceStruct[v.size()];
        v.copyInto(r);
        return r;
    }

    private ActivityDefinitionStruct activityDefinition(ActivityInstanceStruct ai) throws ServerOperationFailed
    {
        try {
            // The definition is read through the cached definition object on each call.
            return getProcessDefinition().getActivityDefinition(ai.activityDefinitionId);
        } catch (RemoteException e) {
            throw new ServerOperationFailed(10221, e, ai.activityLabel);
        }
    }

    /** The node's private data (UTF-8 XML) as the class named. */
    private static Object parse(ActivityDefinitionStruct ads, String kind) throws ServerOperationFailed
    {
        try {
            String xml = new String(ads.privateData, "UTF-8");
            // Any kind other than the three listed is parsed as a voting spec.
            switch (kind) {
            case "SubProcessPD": return SubProcessPD.convertFromXML(xml);
            case "ChainedProcessPD": return ChainedProcessPD.convertFromXML(xml);
            case "ConditionSplitDPD": return ConditionSplitDPD.convertFromXML(xml);
            default: return VotingSpecDPD.convertFromXML(xml);
            }
        } catch (Exception e) {
            throw new ServerOperationFailed(10436, e, ads.label);
        }
    }

    private ActivityInfo info(ActivityInstanceStruct ai)
    {
        Long key = Long.valueOf(ai.activityInstanceId);
        // Entries are made on first use and stored in pipd, so even a read adds one; it is written
        // with the next save.
        ActivityInfo info = (ActivityInfo) pipd.processInfo.get(key);
        if (info == null) {
            info = new ActivityInfo();
            info.activityInstanceId = ai.activityInstanceId;
            info.actor = "";
            pipd.processInfo.put(key, info);
        }
        return info;
    }

    private NameValueSet udas()
    {
        // The data set is parsed anew on every call; changes to the returned set take effect only
        // through setUdas.
        return fromBytes(pis.dataSet.value);
    }

    private void setUdas(NameValueSet nvs) throws ServerOperationFailed
    {
        pis.dataSet.value = toBytes(nvs);
        // The bytes go into the struct for the next save, while the UDA table is written at once.
        db(c -> { c.updateProcessInstanceUdas(pis.processInstanceId, nvs.getAll()); return null; });
    }

    private static NameValueSet fromBytes(byte[] bytes)
    {
        try {
            // A data set that can't be parsed is logged and read as empty.
            return NameValueSet.convertFromByteArray(bytes);
        } catch (Exception e) {
            dLog.prn(0, "fromBytes: " + e);
            return new NameValueSet();
        }
    }

    /** A data set as the client and the archive read it: UTF-8 XML. */
    private static byte[] toBytes(NameValueSet nvs) throws ServerOperationFailed
    {
        try {
            // Written as UTF-8 XML; a failure becomes 10068.
            return NameValueSet.convertToXML(nvs).getBytes("UTF-8");
        } catch (Exception e) {
            throw new ServerOperationFailed(10068, e);
        }
    }

    private byte[] pdBytes() throws ServerOperationFailed
    {
        try {
            return ProcessInstancePD.convertToXML(pipd).getBytes("UTF-8");
        } catch (Exception e) {
            throw new ServerOperationFailed(10068, e);
        }
    }

    /** Writes the instance with its activities and arrows, and tells the clients its new sequence id. */
    private void save() throws ServerOperationFailed
    {
        // pipd is serialized on every save, so assignee, actor and data mapping changes persist
        // with the row.
        pis.attachments = pdBytes();
        // Incremented before the write so that the stored value and the notified value agree.
        pis.sequenceId++;
        db(c -> { c.updateProcessInstance(pis); return null; });
        SQNotificationData sq = new SQNotificationData();
        sq.eventClass = NotificationClassEnum._SequenceId;
        sq.eventType = NotificationTypeEnum._Modify;
        sq.objectType = NotificationClassEnum._ProcessInstance;
        sq.procDefId = pis.processDefinitionId;
        sq.procInstId = pis.processInstanceId;
        sq.sequenceId = pis.sequenceId;
        push(sq);
    }

    private HistoryStruct history(int code, String type, String responsible, DbObjectTypeEnum producerType,
        long producerId, DbObjectTypeEnum consumerType, long consumerId, byte[] data, int handled)
        throws ServerOperationFailed
    {
        // Written at once on its own connection, apart from any later save.
        HistoryStruct hs = new HistoryStruct();
        hs.historyId = newId(svcs, DbObjectTypeEnum.History);
        hs.eventType = type;
        hs.eventCode = code;
        // A null payload is stored as an empty array.
        hs.eventData = data == null ? new byte[0] : data;
        hs.timestamp = System.currentTimeMillis();
        hs.responsible = responsible;
        hs.isHandled = handled;
        hs.producerType = producerType;
        hs.producerId = producerId;
        hs.consumerType = consumerType;
        hs.consumerId = consumerId;
        hs.processInstanceId = pis.processInstanceId;
        hs.serverName = SystemEnvironment.vTWFServerHostName;
        db(c -> { c.createHistory(hs); return null; });
        return hs;
    }

    private static long newId(ServerEnvServices svcs, DbObjectTypeEnum type) throws ServerOperationFailed
    {
        try {
            // A ServerOperationFailed from the factory passes through; other failures become
            // 10001.
            return svcs.getObjectIDFactory().getDBObjectID(type);
        } catch (ServerOperationFailed e) {
            throw e;
        } catch (Exception e) {
            throw new ServerOperationFailed(10001, e);
        }
    }

    private Object db(DbWork work) throws ServerOperationFailed
    {
        DbConnection dbConn = null;
        try {
            // One pooled connection per call; the finally block releases it even if getConnection
            // failed, and a release failure is only logged.
            dbConn = ServerEnvServices.dbAdapter.getConnection();
            return work.run(dbConn);
        } catch (ServerOperationFailed e) {
            throw e;
        } catch (Exception e) {
            // Non-service failures are logged and wrapped as 10001.
            ServerOperationFailed sof = new ServerOperationFailed(10001, e);
            dLog.prn(0, "db: " + sof);
            throw sof;
        } finally {
            try {
                ServerEnvServices.dbAdapter.releaseConnection(dbConn);
            } catch (Exception e) {
                dLog.prn(0, "db: " + e);
            }
        }
    }

    private void pushPI(int type)
    {
        PINotificationData nd = new PINotificationData();
        nd.eventClass = NotificationClassEnum._ProcessInstance;
        nd.eventType = type;
        nd.procInstId = pis.processInstanceId;
        nd.procInstLabel = pis.label;
        // Carries the current state, owners and initiator of the instance.
        nd.procInstState = pis.state;
        nd.procInstOwner = pis.owners;
        nd.procInstInitiator = pis.initiator;
        nd.priority = pis.priority;
        push(nd);
    }

    private void pushAI(ActivityInstanceStruct ai)
    {
        com.belnonex.iflow.server.impl.notificationimpl.AINotificationData nd =
            new com.belnonex.iflow.server.impl.notificationimpl.AINotificationData();
        nd.eventClass = NotificationClassEnum._ActivityInstance;
        nd.eventType = NotificationTypeEnum._StateChange;
        nd.activityInstanceId = ai.activityInstanceId;
        nd.processInstanceId = pis.processInstanceId;
        // Always sent as a state change with the node's current state.
        nd.activityInstanceState = ai.state;
        push(nd);
    }

    private void pushWI(WorkItemStruct wi, int type)
    {
        WINotificationData nd = new WINotificationData();
        nd.eventClass = NotificationClassEnum._WorkItem;
        nd.eventType = type;
        nd.activityInstanceId = wi.activityInstanceId;
        nd.processInstanceId = pis.processInstanceId;
        nd.workItemId = wi.workItemId;
        nd.responsible = wi.responsible;
        nd.activityLabel = wi.label;
        nd.processInstanceLabel = pis.label;
        nd.processInstanceTitle = pis.title;
        nd.timeStamp = System.currentTimeMillis();
        // Carries the item's current state and priority, so callers set these before pushing.
        nd.workItemState = wi.state;
        nd.priority = wi.priority;
        nd.templateIdentifier = wi.templateIdentifier;
        nd.processDefinitionLabel = wi.processDefinitionLabel;
        push(nd);
    }

    /** Hands the notification to the notification agent; a failure is only logged. */
    private void push(NotificationData nd)
    {
        try {
            NotificationInfo ni = new NotificationInfo();
            ni.data = nd;
            // The serializer is chosen by the runtime class; anything that is not a work item,
            // process or sequence notification is serialized as an activity notification.
            if (nd instanceof WINotificationData) ni.serializedData = WINotificationData.convertToByteArray(nd);
            else if (nd instanceof PINotificationData) ni.serializedData = PINotificationData.convertToByteArray(nd);
            else if (nd instanceof SQNotificationData) ni.serializedData = SQNotificationData.convertToByteArray(nd);
            else ni.serializedData = com.belnonex.iflow.server.impl.notificationimpl.AINotificationData.convertToByteArray(nd);
            // A failure to serialize or hand over is logged and never reaches the caller.
            svcs.nm.push(ni);
        } catch (Exception e) {
            dLog.prn(0, "push: " + e);
        }
    }
}
