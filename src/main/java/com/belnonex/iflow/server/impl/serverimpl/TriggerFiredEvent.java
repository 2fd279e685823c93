/*
 * Carries the ids of a trigger's outcome together with its source. For a started process, as
 * JSProcessInstantiatorObject sends it, activityInstanceId is -1 and choiceMade is null.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import java.util.EventObject;

/**
 * Tells a TriggerFiredListener which process instance a trigger started, or on which
 * activity instance of it which choice was made.
 */
public class TriggerFiredEvent extends EventObject
{
    private long processInstanceId;
    private long activityInstanceId;
    /**
     * Null when no choice was made.
     */
    private String choiceMade;

    public TriggerFiredEvent(Object source, long processInstanceId, long activityInstanceId, String choiceMade)
    {
        super(source);
        this.processInstanceId = processInstanceId;
        this.activityInstanceId = activityInstanceId;
        this.choiceMade = choiceMade;
    }

    public long getProcessInstanceId()
    {
        return processInstanceId;
    }

    public long getActivityInstanceId()
    {
        return activityInstanceId;
    }

    public String getChoiceMade()
    {
        return choiceMade;
    }
}
