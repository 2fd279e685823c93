/*
 * Type-safe enumeration of three timer kinds, each a shared constant wrapping an int code from 0
 * to 2. from_int turns a code back into its shared instance, value returns the code, and toString
 * and equals both go by the code alone.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class TimerTypeEnum
	implements Serializable
{
	/**
	 * Integer code of this instance, set once by the constructor and never changed afterwards.
	 */
	private int _value;
	protected TimerTypeEnum(final int _vis_value)
	{
		this._value = _vis_value;
	}
	public int value()
	{
		return (this._value);
	}
	/**
	 * Maps a code to one of the shared constants, so callers get the same instance each time; e.g.
	 * 1 gives ProcessTimer.
	 */
	public static TimerTypeEnum from_int(final int _vis_value)
	{
		TimerTypeEnum _vis_retval;
		switch (_vis_value)
		{
			case _ServerTimer:
			{
				_vis_retval = TimerTypeEnum.ServerTimer;
				break;
			}
			case _ProcessTimer:
			{
				_vis_retval = TimerTypeEnum.ProcessTimer;
				break;
			}
			case _ActivityTimer:
			{
				_vis_retval = TimerTypeEnum.ActivityTimer;
				break;
			}
			// Any code outside 0 to 2 yields null rather than an exception.
			default:
			{
				_vis_retval = (TimerTypeEnum)null;
			}
		}
		return (_vis_retval);
	}
	public String toString()
	{
		switch (this._value)
		{
			case _ServerTimer:
			{
				return ("ServerTimer");
			}
			case _ProcessTimer:
			{
				return ("ProcessTimer");
			}
			case _ActivityTimer:
			{
				return ("ActivityTimer");
			}
			default:
			{
				return (null);
			}
		}
	}
	/**
	 * Two instances are equal when their codes match, even if they are distinct objects.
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
		else if (o instanceof TimerTypeEnum)
		{
			return (this._value == ((TimerTypeEnum)o)._value);
		}
		else
		{
			return (false);
		}
	}
	public static final int _ServerTimer = 0;
	public static final int _ProcessTimer = 1;
	public static final int _ActivityTimer = 2;
	public static final TimerTypeEnum ServerTimer = new TimerTypeEnum(_ServerTimer);
	public static final TimerTypeEnum ProcessTimer = new TimerTypeEnum(_ProcessTimer);
	public static final TimerTypeEnum ActivityTimer = new TimerTypeEnum(_ActivityTimer);
}
