/*
 * Wraps one process instance for scripts. The constructor fetches the instance through the shared
 * services, and every later call on it carries the context string given at construction.
 * makeChoice searches the running activities of one definition for a choice arrow with the given
 * label and votes on it, then notifies the optional listener.
 */
package com.belnonex.iflow.server.impl.jsextension;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.server.dataobjects.ActivityInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.dataobjects.WorkItemStatesEnum;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.impl.serverimpl.TriggerFiredEvent;
import com.belnonex.iflow.server.impl.serverimpl.TriggerFiredListener;

import org.mozilla.javascript.Scriptable;

/**
 * Script object for a running process: getProcessInstance(piid). Its "uda" reads and writes the
 * process's data items; makeChoice(adid, choice) completes the running activity of that
 * definition along the arrow labelled choice.
 */
public class JSProcessInstanceObject
{
    /**
     * Static and shared by every object and helper in this package; it must be set before any of
     * them is used, because each lookup goes through it.
     */
    public static ServerEnvServices svcs;

    public Scriptable uda;

    private TWFProcessInstanceImpl pi;
    private String context;
    private TriggerFiredListener listener;

    public JSProcessInstanceObject(long piid, String context, TriggerFiredListener listener) throws Exception
    {
        pi = (TWFProcessInstanceImpl) svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement, piid, null);
        uda = new JSUdaObject(pi);
        this.context = context;
        this.listener = listener;
    }

    public void makeChoice(long adid, String choice) throws Exception
    {
        // Takes the first running activity of definition adid that has an arrow with this exact
        // label and a work item not yet voted, and votes for that arrow. It then notifies the
        // listener if there is one and returns.
        ActivityInstanceStruct[] acts = pi.getAllDetails(context).activities;
        for (int i = 0; i < acts.length; i++) {
            ActivityInstanceStruct ai = acts[i];
            if (ai.activityDefinitionId != adid || ai.state != ActivityInstanceStatesEnum._AisRunning) continue;
            ArrowInstanceStruct[] arrows = pi.getChoiceArrowInstances(ai.activityInstanceId, context);
            for (int j = 0; j < arrows.length; j++) {
                if (!arrows[j].label.equals(choice)) continue;
                for (int k = 0; k < ai.workItems.length; k++) {
                    if (ai.workItems[k].state == WorkItemStatesEnum._Voted) continue;
                    pi.makeChoice(ai.workItems[k].workItemId, arrows[j].arrowInstanceId, context, 0);
                    if (listener != null)
                        listener.choiceMade(new TriggerFiredEvent(this, pi.getTWFElementId(), ai.activityInstanceId, choice));
                    return;
                }
            }
        }
        // Reached when no running activity, matching arrow or unvoted work item was found.
        throw new ServerOperationFailed(10512, choice);
    }
}
