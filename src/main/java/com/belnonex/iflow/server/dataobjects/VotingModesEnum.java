/*
 * Enumeration of two voting modes, EveryVote and AllVotes, whose int codes are 101 and 102 rather
 * than starting at 0. from_int returns the shared constant for a code, toString gives its name,
 * and equals compares codes.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class VotingModesEnum
	implements Serializable
{
	private int _value;
	protected VotingModesEnum(final int _vis_value)
	{
		this._value = _vis_value;
	}
	public int value()
	{
		return (this._value);
	}
	/**
	 * Only 101 and 102 map to constants; any other code, such as 0 or 1, returns null.
	 */
	public static VotingModesEnum from_int(final int _vis_value)
	{
		VotingModesEnum _vis_retval;
		switch (_vis_value)
		{
			case _EveryVote:
			{
				_vis_retval = VotingModesEnum.EveryVote;
				break;
			}
			case _AllVotes:
			{
				_vis_retval = VotingModesEnum.AllVotes;
				break;
			}
			default:
			{
				_vis_retval = (VotingModesEnum)null;
			}
		}
		return (_vis_retval);
	}
	public String toString()
	{
		switch (this._value)
		{
			case _EveryVote:
			{
				return ("EveryVote");
			}
			case _AllVotes:
			{
				return ("AllVotes");
			}
			default:
			{
				return (null);
			}
		}
	}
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
		else if (o instanceof VotingModesEnum)
		{
			return (this._value == ((VotingModesEnum)o)._value);
		}
		else
		{
			return (false);
		}
	}
	/**
	 * These codes must stay in step with from_int and toString, which both switch on these
	 * constants.
	 */
	public static final int _EveryVote = 101;
	public static final int _AllVotes = 102;
	public static final VotingModesEnum EveryVote = new VotingModesEnum(_EveryVote);
	public static final VotingModesEnum AllVotes = new VotingModesEnum(_AllVotes);
}
