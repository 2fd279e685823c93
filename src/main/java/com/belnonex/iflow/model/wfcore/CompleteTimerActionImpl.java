/*
 * Completion timer action that adds nothing to TimerActionImpl; its time attribute type goes to
 * the superclass.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.CompleteTimerAction;

class CompleteTimerActionImpl
	extends TimerActionImpl
	implements CompleteTimerAction
{
	public CompleteTimerActionImpl(int timeAttrType)	throws ModelException
	{
		super(timeAttrType);
	}		
}
