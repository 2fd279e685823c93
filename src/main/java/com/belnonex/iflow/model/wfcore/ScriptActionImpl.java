package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.ScriptAction;

/**
 *  Class to implement/define the methods of the ScriptAction interface.
 */
class ScriptActionImpl extends TimerActionImpl implements ScriptAction 
{
	/**
	 *  Standard constructor.
	 *  @param  actionType 	an integer representing what type of timer action 
	 *						this is.
	 */
	public ScriptActionImpl(int actionType) throws ModelException
	{
		// All behaviour comes from TimerActionImpl. actionType is passed on unchanged, and any
		// ModelException comes from there.
		super(actionType);
	}
}
