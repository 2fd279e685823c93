/*
 * A timer action for executing a Java action set; it adds nothing to TimerActionImpl beyond the
 * constructor.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.ExecuteJavaActionSet;

class ExecuteJavaActionSetImpl extends TimerActionImpl implements ExecuteJavaActionSet {

	public ExecuteJavaActionSetImpl(int actionType) throws ModelException {
		super(actionType);
	}
}
