package com.belnonex.iflow.model.workflow;

import java.io.Serializable;

/**
 * A Trigger Result
 *
 */
public
interface TriggerResult extends Serializable{

	/**
	 * Did it succeed
	 */
	public boolean succeeded();

	/**
	 * Was an Event Parse Error encountered
	 */
	public boolean wasEventParseError();

	/**
	 * Was either a trigger evaluation error or trigger action error encountered,
	 *
	 * Most probable source of this error are the trigger control conditions evaluation/parse error
	 *
	 */
	public boolean wasTriggerEvaluationError();

	/**
	 * Get an array of process instances start from this trigger
	 *
	 * @return process instance ids
	 */
	public long[] getStartedProcessInstanceIds();

	/**
	 * Get the exceptions(s) encountered during the trigger firing. If any
	 *
	 * @return Array of exceptions
	 */

	public Exception[] getExceptions();

	/**
	 * Holds the information provided by a user about a triggerId/actionId executed with a set of choices
	 *
	 */
	public interface TriggerChoiceMade{

		/**
		 * Get the process instance id of the newly created process instance
		 *
		 * @return the process instance id
		 */
		public long getProcessInstanceId();

		/**
		 * Get the activity instance id (the activity where the trigger was active)
		 *
		 * @return the activity instance id
		 */
		public long getActivityInstanceId();

		/**
		 * Get a string representation of the enabled choices
		 *
		 * @return a string representation of the choices
		 */
		public String getChoiceMade();
	}

	/**
	 * Get an array of choices made by the user
	 *
	 * @return the choices
	 */
	public TriggerChoiceMade[] getChoicesMade();
}
