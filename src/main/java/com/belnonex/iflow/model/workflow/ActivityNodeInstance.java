package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

import java.util.Date;

/**
 * Activity node instance objects depict actual activities within processes (process 
 * instances). They keep track of the activity status and provide a context for actors to 
 * work on activities that correspond to roles assigned to the activity.
 */
public interface ActivityNodeInstance
{
	/**
	 * Get database ID of activity instance.
	 * 
	 */
	public long getNodeInstanceId();

	/**
	 *  Get activity instance state.
	 *  
	 */
	public int getState();

	/**
	 * Get database ID of parent process instance. 
	 * Each activity instance exists within a distinct process instance container.
	 *  
	 * @throws com.belnonex.iflow.model.util.ModelInternalException
	 * 
	 */
	public long getProcessInstanceId() throws ModelInternalException;

	/**
	 * This method activates the activity node instance.
	 * 
	 * @exception WFServerException, WFInternalException, ModelInternalException
	 * 
	 */
	public void activate()
		throws
			WFServerException,
			WFInternalException,
			ModelInternalException;
	
	/**
	 * Reset the state of the activity instance.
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
	 * Create form reference for the activity instance.
	 * 
	 * @param formName   name of the form
	 * @param formPath path of the form location
	 * 
	 * @return New form reference
	 * 
	 * @exception WFServerException, WFInternalException, ModelInternalException
	 * 
	 */
	public FormRef addForm( String formName, String formPath )
		throws
			WFServerException,
			WFInternalException,
			ModelInternalException;

	/**
     * Get all form references for the activity instance.
     * 
	 * @return Collection of forms for activity instance
	 * 
	 * @exception ModelInternalException
	 * 
	 */
	public FormRef[] getForms() throws ModelInternalException;

	/**
	 * Remove a document reference from the activity instance.
	 * 
	 * @param formName name of the form reference to be removed
	 * 
	 * @exception WFServerException, WFInternalException, ModelInternalException
	 */
	public void removeForm( String formName )
		throws
			WFServerException,
			WFInternalException,
			ModelInternalException;

	/** 
	 * This method retrieves the status of all active timers for the activity instance.
	 * @return array containing status of each active timer
	 */
	public TimerStatus[] getStatusOfTimers()
		throws
			ModelException;

	/** 
	 * This method removes an active timer from the activity instance.
	 * @param timerStatusId the database ID of the timer status.
	 */
	public void removeTimer( long timerStatusId )
		throws
			ModelException;

	/** 
	 * Gets the due date for the activity node instance.
	 * @return Date which can be null, if no due date set
     * @throws ModelException if error during execution
	 */
	public Date getDueDate() throws ModelException;

	/** 
	 * Sets the due date for the activity node instance.
	 * @param p_dueDate Date to set as due date
     * @throws ModelException if error during execution
	 */
	public void setDueDate(Date p_dueDate) throws ModelException;
	
	
}
