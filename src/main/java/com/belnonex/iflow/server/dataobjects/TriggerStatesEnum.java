/*
 * Enumeration of the trigger states Default, Active and Inactive, with codes 0 to 2. Instances
 * come from the public constants, from a code through from_int, or from a name through
 * from_string. from_string accepts exactly the strings toString produces, so a name converts back
 * to the same constant.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class TriggerStatesEnum
	implements Serializable
{
	protected int _value;
	protected TriggerStatesEnum(final int value)
	{
		_value = value;
	}
	public int value()
	{
		return _value;
	}
	/**
	 * Codes other than 0, 1 or 2 return null; e.g. 5 gives null.
	 */
	public static TriggerStatesEnum from_int(final int value)
	{
		switch (value)
		{
			case _Default:
				return Default;
			case _Active:
				return Active;
			case _Inactive:
				return Inactive;
			default:
				return (TriggerStatesEnum)null;
		}
	}
	/**
	 * Matching is exact and case-sensitive, so "active" gives null. The argument must not be null,
	 * because equals is invoked on it.
	 */
	public static TriggerStatesEnum from_string(final String value)
	{
		if (value.equals("Default"))
		{
			return Default;
		}
		else if (value.equals("Active"))
		{
			return Active;
		}
		else if (value.equals("Inactive"))
		{
			return Inactive;
		}
		return (TriggerStatesEnum)null;
	}
	public String toString()
	{
		switch (_value)
		{
			case _Default:
				return ("Default");
			case _Active:
				return ("Active");
			case _Inactive:
				return ("Inactive");
			default:
				return (null);
		}
	}
	public boolean equals(final Object o)
	{
		if (this == o)
		{
			return true;
		}
		else if (o == null)
		{
			return false;
		}
		else if (o instanceof TriggerStatesEnum)
		{
			return _value == ((TriggerStatesEnum)o)._value;
		}
		else
		{
			return false;
		}
	}
	public static final int _Default = 0;
	public static final int _Active = 1;
	public static final int _Inactive = 2;
	public static final TriggerStatesEnum Default = new TriggerStatesEnum(_Default);
	public static final TriggerStatesEnum Active = new TriggerStatesEnum(_Active);
	public static final TriggerStatesEnum Inactive = new TriggerStatesEnum(_Inactive);
}
