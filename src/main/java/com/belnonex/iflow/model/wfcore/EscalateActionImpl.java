/*
 * An escalate timer action; all of its behaviour comes from TimerActionImpl, keyed by actionType.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.EscalateAction;

class EscalateActionImpl extends TimerActionImpl implements EscalateAction {

	public EscalateActionImpl(int actionType) throws ModelException {
		super(actionType);
	}
}
