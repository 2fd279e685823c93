package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

/**
 * ExitNodeInstance object represents an exit node in a plan instance.
 */
public interface ExitNodeInstance
{
	/**
	 * This method gets the database ID of the exit node instance. 
	 * 
	 * @return database ID of the exit node instance
	 * 
	 */
	public long getNodeInstanceId();

	/** 
	 * This method gets the state of the exit node instance. 
	 * 
	 * @return Node instance state
	 * 
	 */
	public int getState();

	/** 
	 * This method retrieves the database ID of the process instance container for the Exit
	 * node. The method returns the value as a long integer. 
	 * 
	 * @return database Id of the process instance
	 * 
	 */
	public long getProcessInstanceId();

	/** 
	 * This method activates the exit node instance. 
	 * 
	 * @exception WFServerException, WFInternalException, ModelInternalException
	 * 
	 */
	public void activate()
		throws
			WFServerException,
			WFInternalException,
			ModelInternalException;

}
