package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

/**
 * This interface represents a timer definition. A timer definition belongs to a Join activity
 * and it is always associated with a timer entity. The timer entity is the instance of the timer definition that
 * is created at runtime. The timer definition holds information that will be used to construct the
 * timer entity in the runtime engine.
 * A timer definition can represent either a relative timer or an absolute timer. A relative period timer represents a timer
 * that is positioned at a certain offset from the moment the Join activity is enabled, e.g. two hours after the join activity is enabled.
 * An absolute timer represents a timer that is positioned at a certain date, e.g. 99/09/09 12:00.
 */
public interface TimerDef
{
	/**
	 * Interface fields are implicitly public static final compile-time constants. Callers copy
	 * their values when they are compiled, so changing a number here only reaches code that is
	 * recompiled. This limit is for the string passed to setName: a 30-character name is at the
	 * limit, and a 31-character one is over it.
	 */
	public final static int MAX_TIMER_NAME_LENGTH = 30;
	/**
	 * Limit for the string passed to setDescription: 256 characters is at the limit, and 257 is
	 * over it. Because this is also an inlined constant, keep it in step with whatever stores the
	 * description.
	 */
	public final static int MAX_TIMER_DESCRIPTION_LENGTH = 256;

	/**
	* RELATIVE = 0
	*/
	public final static int RELATIVE=0;
	/**
	* ABSOLUTE = 1
	*/
	public final static int ABSOLUTE=1;
	/**
	* PERIODIC = 2
	*/
	public final static int PERIODIC=2;
	/**
	* BUSINESSPERIODIC = 3
	* Adds business periodic "business" is for only Working Day
	*/
	public final static int BUSINESSPERIODIC=3;
	/**
	* BUSINESSRELATIVE = 4
	* Adds business relative "business" is for only Working Day
	*/
	public final static int BUSINESSRELATIVE=4;
	/**
	* Sets the name of this timer definition. The use of
	* names is not mandatory, but it is suggested.
	* @param name
	* @exception com.belnonex.iflow.model.util.ModelException
	*/
	public void setName(String name)
		throws ModelException;

	/**
	* Retrieves the name of this timer definition
	* @return name
	*/
	public String getName()
		throws ModelException;

	/**
	* Sets the description of this timer definition
	* @param desc timer description
	*/
	public void setDescription(String desc)
		throws ModelException;

	/**
	* Retrieves the description of this timer definition
	* @return timer description
	*/
	public String getDescription()
		throws ModelException;

	/**
	* Retrieves the modeller id of this timer definition
	* @return id
	*/
	public long getId()
		throws ModelException;

	/**
	* Sets the type of this timer definition (RELATIVE,ABSOLUTE,PERIODIC,BUSINESSPERIODIC or BUSINESSRELATIVE)
	* @param type
	*/
	public void setType(int type)
		throws ModelException;

	/**
	* Retrieves the type of this timer definition
	* @return type
	*/
	public int getType()
		throws ModelException;

	/**
	* Sets the time of this timer definition
	* @param time
	*/
	public void setTime(String time)
		throws ModelException;

	/**
	* Retrieves the time of this timer definition
	* @return time
	*/
	public String getTime()
		throws ModelException;

	/**
	* Adds the given timer action to this timer definition for the second (time-out) event
	* @return the added timer action
	*/
	public TimerAction addTimerAction(TimerAction tact)
		throws ModelException;

	/**
	* Adds timer action for this timer definition for the second (time-out) event
	* @return tactdef where the timer action id is set
	*/
	public TimerAction addTimerAction(int type)
		throws ModelException;

	/**
	* Retrieve the list of timer actions corresponding to this timer act def.
	* @return list of timer actions
	*/
	public TimerAction[] getTimerActions()
		throws ModelException;

	/**
	* Removes a timer action from a timer act def
	*/
	public void removeTimerAction(TimerAction tacttodel)
		throws ModelException;

	/**
	* Change the ordering of the timer actions of this timer act def
	*/
	public void reorderTimerActions(TimerAction[] tactinorder)
		throws ModelException;

    /**
    * Tells if this timer definition is periodic
     * @return true if the timer is a periodic one, false otherwise
     * @exception ModelException
     */
    public boolean isPeriodic () throws ModelException;

};
