/*
 * Condition node instance adding no behaviour; the process instance and id go unchanged to
 * NodeInstanceImpl.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.workflow.ConditionNodeInstance;
import com.belnonex.iflow.model.workflow.ProcessInstance;

public class ConditionNodeInstanceImpl extends NodeInstanceImpl 
	implements ConditionNodeInstance
    {

	ConditionNodeInstanceImpl(ProcessInstance pi, long niId)
	{
		super(pi, niId);
	}

}
