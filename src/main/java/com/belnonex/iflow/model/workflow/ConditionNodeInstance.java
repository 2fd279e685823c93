package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

/**
 * Instance of a condition node.
 */
public interface ConditionNodeInstance
{

	/**
	 * Get database ID of the condition node instance.
	 * 
	 * @return Database ID of condition node instance 
	 */
	public long getNodeInstanceId();

	/**
	 * Get the state of condition node instance. 
	 * 
	 * @return Condition node instance state
	 */
	public int getState();

	/**
	 * Get database ID of parent process instance. 
	 * 
	 * @return Database ID of parent process instance
	 */
	public long getProcessInstanceId();

	/**
	 * This method activates the condition node instance.
	 * @throws WFServerException
	 * @throws WFInternalException
	 * @throws ModelInternalException
	 */
	public void activate()
		throws
			WFServerException,
			WFInternalException,
			ModelInternalException;
}
