/*
 * Enumeration of the voting rule types Majority, Percentage and NumberOf, with codes 0 to 2. Each
 * is a single shared instance: from_int maps a stored code back to it, value gives the code and
 * toString the name.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class VotingRuleTypesEnum
	implements Serializable
{
	private int _value;
	protected VotingRuleTypesEnum(final int _vis_value)
	{
		this._value = _vis_value;
	}
	public int value()
	{
		return (this._value);
	}
	/**
	 * Codes outside 0 to 2 return null instead of throwing, so callers must check the result; e.g.
	 * 3 gives null.
	 */
	public static VotingRuleTypesEnum from_int(final int _vis_value)
	{
		VotingRuleTypesEnum _vis_retval;
		switch (_vis_value)
		{
			case _Majority:
			{
				_vis_retval = VotingRuleTypesEnum.Majority;
				break;
			}
			case _Percentage:
			{
				_vis_retval = VotingRuleTypesEnum.Percentage;
				break;
			}
			case _NumberOf:
			{
				_vis_retval = VotingRuleTypesEnum.NumberOf;
				break;
			}
			default:
			{
				_vis_retval = (VotingRuleTypesEnum)null;
			}
		}
		return (_vis_retval);
	}
	/**
	 * An instance holding an unknown code prints as null rather than as a name.
	 */
	public String toString()
	{
		switch (this._value)
		{
			case _Majority:
			{
				return ("Majority");
			}
			case _Percentage:
			{
				return ("Percentage");
			}
			case _NumberOf:
			{
				return ("NumberOf");
			}
			default:
			{
				return (null);
			}
		}
	}
	/**
	 * Equality depends on the code only, so a deserialized copy equals the shared constant with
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
		else if (o instanceof VotingRuleTypesEnum)
		{
			return (this._value == ((VotingRuleTypesEnum)o)._value);
		}
		else
		{
			return (false);
		}
	}
	public static final int _Majority = 0;
	public static final int _Percentage = 1;
	public static final int _NumberOf = 2;
	public static final VotingRuleTypesEnum Majority = new VotingRuleTypesEnum(_Majority);
	public static final VotingRuleTypesEnum Percentage = new VotingRuleTypesEnum(_Percentage);
	public static final VotingRuleTypesEnum NumberOf = new VotingRuleTypesEnum(_NumberOf);
}
