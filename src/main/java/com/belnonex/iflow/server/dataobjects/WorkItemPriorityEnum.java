/*
 * Priority levels High, Medium and Low, backed by codes 16, 8 and 0. from_int and toString sort
 * any int into one of three bands instead of requiring an exact code.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class WorkItemPriorityEnum
	implements Serializable
{
	private int _value;
	protected WorkItemPriorityEnum(final int _vis_value)
	{
		this._value = _vis_value;
	}
	public int value()
	{
		return (this._value);
	}
	/**
	 * Each band includes its lower bound: 16 or more gives PriorityHigh, 8 to 15 gives
	 * PriorityMedium, and anything lower, negatives included, gives PriorityLow. For example, 12
	 * gives PriorityMedium. The result is never null.
	 */
	public static WorkItemPriorityEnum from_int(final int _vis_value)
	{
		WorkItemPriorityEnum _vis_retval;
		if (_vis_value >= PRIORITY_HIGH)
		{
			_vis_retval = WorkItemPriorityEnum.PriorityHigh;
		}
		else if (_vis_value >= PRIORITY_MEDIUM)
		{
			_vis_retval = WorkItemPriorityEnum.PriorityMedium;
		}
		else
		{
			_vis_retval = WorkItemPriorityEnum.PriorityLow;
		}
		return (_vis_retval);
	}
	public String toString()
	{
		if (this._value >= PRIORITY_HIGH)
		{
			return ("High");
		}
		else if (this._value >= PRIORITY_MEDIUM)
		{
			return ("Medium");
		}
		else
		{
			return ("Low");
		}
	}
	/**
	 * Compares raw codes; from_int always hands back one of the three constants, whose codes are
	 * 16, 8 and 0.
	 */
	public boolean equals(final Object o)
	{
		if (this == o)
		{
			return (true);
		}
		if (o == null)
		{
			return (false);
		}
		else if (o instanceof WorkItemPriorityEnum)
		{
			return (this._value == ((WorkItemPriorityEnum)o)._value);
		}
		else
		{
			return (false);
		}
	}
	public static final int PRIORITY_HIGH = 16;
	public static final int PRIORITY_MEDIUM = 8;
	public static final int PRIORITY_LOW = 0;
	public static final WorkItemPriorityEnum PriorityHigh = new WorkItemPriorityEnum(PRIORITY_HIGH);
	public static final WorkItemPriorityEnum PriorityMedium = new WorkItemPriorityEnum(PRIORITY_MEDIUM);
	public static final WorkItemPriorityEnum PriorityLow = new WorkItemPriorityEnum(PRIORITY_LOW);
}
