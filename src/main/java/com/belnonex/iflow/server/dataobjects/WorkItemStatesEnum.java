/*
 * Enumeration of nineteen work item states, codes 0 to 18, each a shared constant instance.
 * from_int maps a code to its constant and toString returns a display name. equals and hashCode
 * both use the code alone, so states compare correctly across deserialized copies and can serve as
 * hash keys.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class WorkItemStatesEnum
	implements Serializable
{
	/**
	 * The code is the whole identity of a state. It is set once in the constructor and read by
	 * every other method.
	 */
	private int _value;
	/**
	 * Protected on a final class, so only code in this package can create instances; everyone else
	 * uses the constants or from_int.
	 */
	protected WorkItemStatesEnum(final int _vis_value)
	{
		this._value = _vis_value;
	}
	/**
	 * Returns the code, which from_int maps back to the same shared constant.
	 */
	public int value()
	{
		return (this._value);
	}
	/**
	 * Converts a code into its shared constant; e.g. 9 gives WisRunning and 14 gives Suspended.
	 */
	public static WorkItemStatesEnum from_int(final int _vis_value)
	{
		WorkItemStatesEnum _vis_retval;
		switch (_vis_value)
		{
			case _WisOpen:
			{
				_vis_retval = WorkItemStatesEnum.WisOpen;
				break;
			}
			case _WisNotRunning:
			{
				_vis_retval = WorkItemStatesEnum.WisNotRunning;
				break;
			}
			case _WisNotStarted:
			{
				_vis_retval = WorkItemStatesEnum.WisNotStarted;
				break;
			}
			// Active and Inactive share names with TriggerStatesEnum, but their codes differ: 3
			// and 4 here, 1 and 2 there. States therefore cannot be converted between the two
			// enumerations by code.
			case _Active:
			{
				_vis_retval = WorkItemStatesEnum.Active;
				break;
			}
			case _Inactive:
			{
				_vis_retval = WorkItemStatesEnum.Inactive;
				break;
			}
			case _Assigned:
			{
				_vis_retval = WorkItemStatesEnum.Assigned;
				break;
			}
			case _Declined:
			{
				_vis_retval = WorkItemStatesEnum.Declined;
				break;
			}
			case _Unassigned:
			{
				_vis_retval = WorkItemStatesEnum.Unassigned;
				break;
			}
			case _Accepted:
			{
				_vis_retval = WorkItemStatesEnum.Accepted;
				break;
			}
			case _WisRunning:
			{
				_vis_retval = WorkItemStatesEnum.WisRunning;
				break;
			}
			case _Edit:
			{
				_vis_retval = WorkItemStatesEnum.Edit;
				break;
			}
			case _WaitingForProcess:
			{
				_vis_retval = WorkItemStatesEnum.WaitingForProcess;
				break;
			}
			case _WaitingForSubProcess:
			{
				_vis_retval = WorkItemStatesEnum.WaitingForSubProcess;
				break;
			}
			case _WisClosed:
			{
				_vis_retval = WorkItemStatesEnum.WisClosed;
				break;
			}
			case _Suspended:
			{
				_vis_retval = WorkItemStatesEnum.Suspended;
				break;
			}
			case _Read:
			{
				_vis_retval = WorkItemStatesEnum.Read;
				break;
			}
			case _Voted:
			{
				_vis_retval = WorkItemStatesEnum.Voted;
				break;
			}
			// WorkStarted and WorkStoped hold the last codes, 17 and 18, so a call with 19 already
			// falls to the default.
			case _WorkStarted:
			{
				_vis_retval = WorkItemStatesEnum.WorkStarted;
				break;
			}
			case _WorkStoped:
			{
				_vis_retval = WorkItemStatesEnum.WorkStoped;
				break;
			}
			// Codes outside 0 to 18 return null rather than throwing, so the result must be
			// checked before use.
			default:
			{
				_vis_retval = (WorkItemStatesEnum)null;
			}
		}
		return (_vis_retval);
	}
	/**
	 * Returns a display name per code, e.g. "WisClosed" for code 13. An unknown code gives null.
	 */
	public String toString()
	{
		switch (this._value)
		{
			case _WisOpen:
			{
				return ("WisOpen");
			}
			case _WisNotRunning:
			{
				return ("WisNotRunning");
			}
			case _WisNotStarted:
			{
				return ("WisNotStarted");
			}
			case _Active:
			{
				return ("Active");
			}
			case _Inactive:
			{
				return ("Inactive");
			}
			case _Assigned:
			{
				return ("Assigned");
			}
			case _Declined:
			{
				return ("Declined");
			}
			case _Unassigned:
			{
				return ("Unassigned");
			}
			case _Accepted:
			{
				return ("Accepted");
			}
			case _WisRunning:
			{
				return ("WisRunning");
			}
			case _Edit:
			{
				return ("Edit");
			}
			case _WaitingForProcess:
			{
				return ("WaitingForProcess");
			}
			case _WaitingForSubProcess:
			{
				return ("WaitingForSubProcess");
			}
			case _WisClosed:
			{
				return ("WisClosed");
			}
			case _Suspended:
			{
				return ("Suspended");
			}
			case _Read:
			{
				return ("Read");
			}
			case _Voted:
			{
				return ("Voted");
			}
			case _WorkStarted:
			{
				return ("WorkStated");
			}
			case _WorkStoped:
			{
				return ("WorkStoped");
			}
			default:
			{
				return (null);
			}
		}
	}
	/**
	 * Equality depends only on the code, so a deserialized copy equals the shared constant with
	 * the same code.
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
		else if (o instanceof WorkItemStatesEnum)
		{
			return (this._value == ((WorkItemStatesEnum)o)._value);
		}
		else
		{
			return (false);
		}
	}
	/**
	 * Using the code as the hash keeps hashCode consistent with equals and gives each state a
	 * distinct hash.
	 */
	public int hashCode()
	{
		return (this._value);
	}
	/**
	 * Codes run contiguously from 0 to 18. Adding a state means a new code here plus new cases in
	 * both from_int and toString.
	 */
	public static final int _WisOpen = 0;
	public static final int _WisNotRunning = 1;
	public static final int _WisNotStarted = 2;
	public static final int _Active = 3;
	public static final int _Inactive = 4;
	public static final int _Assigned = 5;
	public static final int _Declined = 6;
	public static final int _Unassigned = 7;
	public static final int _Accepted = 8;
	public static final int _WisRunning = 9;
	public static final int _Edit = 10;
	public static final int _WaitingForProcess = 11;
	public static final int _WaitingForSubProcess = 12;
	public static final int _WisClosed = 13;
	public static final int _Suspended = 14;
	public static final int _Read = 15;
	public static final int _Voted = 16;
	public static final int _WorkStarted = 17;
	public static final int _WorkStoped = 18;
	/**
	 * One shared instance per code. from_int returns these objects, so identity comparison also
	 * holds between them and its results.
	 */
	public static final WorkItemStatesEnum WisOpen = new WorkItemStatesEnum(_WisOpen);
	public static final WorkItemStatesEnum WisNotRunning = new WorkItemStatesEnum(_WisNotRunning);
	public static final WorkItemStatesEnum WisNotStarted = new WorkItemStatesEnum(_WisNotStarted);
	public static final WorkItemStatesEnum Active = new WorkItemStatesEnum(_Active);
	public static final WorkItemStatesEnum Inactive = new WorkItemStatesEnum(_Inactive);
	public static final WorkItemStatesEnum Assigned = new WorkItemStatesEnum(_Assigned);
	public static final WorkItemStatesEnum Declined = new WorkItemStatesEnum(_Declined);
	public static final WorkItemStatesEnum Unassigned = new WorkItemStatesEnum(_Unassigned);
	public static final WorkItemStatesEnum Accepted = new WorkItemStatesEnum(_Accepted);
	public static final WorkItemStatesEnum WisRunning = new WorkItemStatesEnum(_WisRunning);
	public static final WorkItemStatesEnum Edit = new WorkItemStatesEnum(_Edit);
	public static final WorkItemStatesEnum WaitingForProcess = new WorkItemStatesEnum(_WaitingForProcess);
	public static final WorkItemStatesEnum WaitingForSubProcess = new WorkItemStatesEnum(_WaitingForSubProcess);
	public static final WorkItemStatesEnum WisClosed = new WorkItemStatesEnum(_WisClosed);
	public static final WorkItemStatesEnum Suspended = new WorkItemStatesEnum(_Suspended);
	public static final WorkItemStatesEnum Read = new WorkItemStatesEnum(_Read);
	public static final WorkItemStatesEnum Voted = new WorkItemStatesEnum(_Voted);
	public static final WorkItemStatesEnum WorkStarted = new WorkItemStatesEnum(_WorkStarted);
	public static final WorkItemStatesEnum WorkStoped = new WorkItemStatesEnum(_WorkStoped);
}
