package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

/**
 * Instance of a chained process node.
 */
public interface ChainedProcessNodeInstance
{
	/**
	 * Get database ID of node instance.
	 * 
	 */
	public long getNodeInstanceId();

	/**
	 * Get node instance state.
	 * 
	 * @return State of chained process node instance
	 */
	public int getState();

	/**
	 * Get database ID of parent process instance. 
	 * 
	 * @exception ModelInternalException
	 */
	public long getProcessInstanceId() throws ModelInternalException;

	/**
	 * Get the process instance started by this chained process node instance.
	 * 
	 * @return The process instance that this chained process node instance is chaining to.
     * @throws ModelInternalException if error during execution
	 */
	public ProcessInstance getChainedProcessInstance() throws ModelInternalException;
	
	/**
	 * Get the ID of the chained process.
	 * 
     * @throws ModelInternalException if error during execution
	 */
	public long getChainedProcessId() throws ModelInternalException;
	
	/**
	 * This method starts the chained plan.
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
	 * Reset the state of the chained process node instance.
	 * 
	 * @exception WFServerException, WFInternalException, ModelInternalException
	 * 
	 */
	public void reset()
		throws
			WFServerException,
			WFInternalException,
			ModelInternalException;
}
