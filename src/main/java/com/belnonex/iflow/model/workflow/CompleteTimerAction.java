package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

/**
 * Action for a timer node once it is complete.
 * For a timer node within an escalation plan, the action is to select a timer
 * from the process for which the escalation plan is being run.
 */
public interface CompleteTimerAction
{
	/** Set the timer name for the action. 
     * For a timer node within an escalation plan, the timer name is 
     * the name of a timer in the process for which the escalation plan is being 
     * performed.
	 * 
	 * @param p_timerChoice name of the timer
	 * @throws ModelException if an error occurs during execution
	 * 
	 */
	public void setTimerChoice(String p_timerChoice) throws ModelException;

	/** Get timer choice.  
	 *  
     * For a timer node within an escalation plan, the timer name is 
     * the name of a timer in the process for which the escalation plan is being 
     * performed.
	 *
	 * @return Timer name
	 * @throws ModelException if an error occurs during execution
	 * 
	 */
	public String getTimerChoice() throws ModelException;
    
    /**
     * Constant for 'none' timer string.
     */
    public static final String TIMER_CHOICE_NONE = "(none)";

}
