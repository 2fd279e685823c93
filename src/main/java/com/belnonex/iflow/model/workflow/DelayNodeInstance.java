package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

/**
 * Instance of a delay node.
 */
public interface DelayNodeInstance
{

	/**
	 * Get database ID of the delay node instance.
	 * 
	 * @return Database ID of delay node instance
	 */
	public long getNodeInstanceId();

	/**
	 * Get the state of delay node instance. 
	 * 
	 * @return Delay node instance state
	 */
	public int getState();

	/**
	 * Get database ID of parent process instance. 
	 * 
	 * @exception ModelInternalException
	 * @return Database ID of parent process instance
	 */
	public long getProcessInstanceId() throws ModelInternalException;

	/**
	 * Activate the delay node instance.
	 * @throws WFServerException
	 * @throws WFInternalException
	 * @throws ModelInternalException
	 */
	public void activate()
		throws
			WFServerException,
			WFInternalException,
			ModelInternalException;

	/**
	 * Reset the state of the delay node instance.
	 * 
	 * @exception WFServerException, WFInternalException, ModelInternalException
	 * 
	 */
	public void reset()
		throws
			WFServerException,
			WFInternalException,
			ModelInternalException;

	/** 
	 * This method retrieves the status of all active timers for the delay node instance.
	 * @return array containing status of each active timer
	 */
	public TimerStatus[] getStatusOfTimers()
		throws
			ModelException;

	/** 
	 * This method removes an active timer from the delay node instance.
	 * @param timerStatusId the database ID of the timer status.
	 */
	public void removeTimer( long timerStatusId )
		throws
			ModelException;
}
