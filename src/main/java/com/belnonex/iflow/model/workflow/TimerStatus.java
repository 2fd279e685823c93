package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

/**
 * This class represents the status of an active timer entity. It contains information
 * needed to identify the timer entity and the time of expiration of this timer entity. 
 */
public interface TimerStatus
{

	/**
	 * Retrieve the timer instance id
	 * @return the timer instance id
	 */
	public long getTimerInstanceID() throws ModelException;

	/**
	* Retrieves the name of this timer definition
	* @return timer name
	*/
	public String getTimerName() throws ModelException;

	/**
	* Retrieves the description of this timer definition
	* @return timer description
	*/
	public String getTimerDescription() throws ModelException;

	/**
	 * Retrieve the timer definition id this entity is built upon
	 * @return the timer definition if of the associated timer definition
	 */
	public long getTimerDefId() throws ModelException;

	/**
	* Retrieve the expiration time of this timer entity
	* @return the expiration time
	*/
	public long getTimerExpirationTime() throws ModelException;
}
