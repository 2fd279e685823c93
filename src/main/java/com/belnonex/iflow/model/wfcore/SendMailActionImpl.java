package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.SendMailAction;

/**
 *  Class to implement/define the methods of the SendMailAction interface.
 */
class SendMailActionImpl extends TimerActionImpl implements SendMailAction
{
	/**
	 *  Standard constructor.
	 *  @param  actionType 	an integer representing what type of timer action 
	 *						this is.
	 */
	public SendMailActionImpl( int actionType ) throws ModelException
	{
		// Adds nothing to TimerActionImpl. actionType is handed on unchanged, and the superclass
		// constructor raises any ModelException.
		super( actionType );
	}
}
