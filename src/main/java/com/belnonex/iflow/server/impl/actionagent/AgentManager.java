/*
 * Supplies the takes and perform hooks of WorkItemDispatcher for action agents. The constructor
 * instantiates each configured agent class once and keeps it under its name; an agent whose class
 * cannot be loaded or built is logged and left out, and the rest still run. startWIListener does
 * nothing when no agent loaded, so no context is registered and no thread is started.
 */
package com.belnonex.iflow.server.impl.actionagent;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.impl.jsextension.IflowScriptContext;
import com.belnonex.iflow.server.impl.notificationimpl.WINotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.WorkItemDispatcher;
import com.belnonex.iflow.server.intf.ActionAgentIntf;

import java.util.Hashtable;

/**
 * Runs the work of the action agents (ActionAgentParser). A work item given to an agent is
 * handed, on one of AgentDispatcherThreads threads, to the agent's
 * ActionAgentIntf.invokeService with the enactment context of its activity and the activity's
 * name as the service; the work item is then completed along the outgoing arrow labelled with the
 * service's answer, or the first arrow when none has that label.
 */
public class AgentManager extends WorkItemDispatcher
{
    private static DebugLog dLog = new DebugLog("AgentManager");

    /** The server internal context agents act in. */
    private static final String CONTEXT = "iflowAgent";

    /**
     * Agent name mapped to its single instance; that one instance serves all dispatcher threads.
     */
    private Hashtable agents = new Hashtable();

    public AgentManager(ServerEnvServices svcs) throws Exception
    {
        super(svcs, dLog);
        ActionAgent[] all = new ActionAgentParser().getAllActionAgents();
        for (int i = 0; all != null && i < all.length; i++) {
            try {
                // Reflection failures, including exceptions thrown by the constructor, are caught
                // below and only drop this agent.
                agents.put(all[i].getName(), Class.forName(all[i].getClassName()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                dLog.prn(0, "action agent " + all[i].getName() + " left out: " + e);
            }
        }
    }

    public void startWIListener() throws Exception
    {
        if (agents.isEmpty()) return;
        svcs.au.addServerInternalContext(CONTEXT);
        startDispatcherThreads("AgentDispatcher", SystemEnvironment.vAgentDispatcherThreads);
    }

    /** Each new work item of an agent. */
    protected boolean takes(WINotificationData wi)
    {
        // The responsible name is matched case-sensitively against the agent names.
        return agents.containsKey(wi.responsible);
    }

    protected void perform(WINotificationData wi) throws Exception
    {
        String answer = ((ActionAgentIntf) agents.get(wi.responsible)).invokeService(
            new IflowScriptContext(wi.processInstanceId, wi.activityInstanceId), wi.activityLabel);
        TWFProcessInstanceImpl pi = (TWFProcessInstanceImpl) svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement,
            wi.processInstanceId, null);
        ArrowInstanceStruct[] arrows = pi.getChoiceArrowInstances(wi.activityInstanceId, CONTEXT);
        // An activity with no choice arrows leaves the work item as it is.
        if (arrows.length == 0) return;
        ArrowInstanceStruct arrow = arrows[0];
        // Example: with arrows labelled "ok" and "fail", the answer "fail" picks the second, and
        // "retry" or null keeps the first. If two labels match, the last one wins.
        for (int i = 0; i < arrows.length; i++) if (arrows[i].label.equals(answer)) arrow = arrows[i];
        pi.makeChoice(wi.workItemId, arrow.arrowInstanceId, CONTEXT, 0);
    }
}
