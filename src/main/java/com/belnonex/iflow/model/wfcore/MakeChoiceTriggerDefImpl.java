/*
 * Defines a node trigger that always reports itself as an activity trigger and takes one action
 * parameter of type 1. setState checks the plan state, records the new state first in the plan and
 * then in the cached helper struct, and returns the previous state. isActive passes the stored
 * state, the value 1 and the plan state to Util.isTriggerActive.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.TriggerHelperStruct;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.utilities.Util;

public class MakeChoiceTriggerDefImpl extends TriggerDefImpl
{

    MakeChoiceTriggerDefImpl(
                             Node node,
                             long id)
                      throws com.belnonex.iflow.model.util.ModelException
    {
        super(node,
              id);
    }

    public boolean isActivityTrigger()
                              throws com.belnonex.iflow.model.util.ModelException
    {
        return true;
    }

    public int setState(
                        int newState)
                 throws com.belnonex.iflow.model.util.ModelException
    {
        TriggerHelperStruct trigStruct = getMyStruct();
        int oldState = trigStruct.state;

        // Plan state 4 always rejects with 21037; state 3 rejects with 21038 only when no process
        // is active; every other state falls through to the update.
        switch (plan.getState())
        {

        case 3:
            // plan in operation without active processes
            if (getActiveProcessCount() == 0)
            {
                ModelException mie = new ModelException(21038);
                mie.setParam(0, plan.getId());
                throw mie;
            }
            break;
        case 4:
            ModelException mie = new ModelException(21037);
            mie.setParam(0, "Plan");
            mie.setParam(1, "Deleted");
            throw mie;
        } /* end switch */

        // The plan is updated before the local struct, so if setTriggerState throws, the cached
        // state keeps its old value.
        plan.setTriggerState(trigStruct.getTriggerDefinitionStruct(), newState);

        trigStruct.state = newState;

        setMyStruct(trigStruct);

        // For example, a trigger in state 1 given setState(2) returns 1.
        return oldState;
    }

    public boolean isActive()
                     throws com.belnonex.iflow.model.util.ModelException
    {
        TriggerHelperStruct trigStruct = getMyStruct();
        return Util.isTriggerActive(trigStruct.state, 1, plan.getState());
    }

    public int getActionParamCount()
    {
        return 1;
    }

    public int getActionParamType()
                            throws com.belnonex.iflow.model.util.ModelException
    {
        return 1;
    }
}
