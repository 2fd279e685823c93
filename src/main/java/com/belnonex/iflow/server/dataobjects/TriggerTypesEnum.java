/*
 * Enumeration of two trigger types, StartProcess (code 0) and MakeChoice (code 1). from_int and
 * from_string return the shared constants or null, and toString gives the name that from_string
 * accepts.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class TriggerTypesEnum
	implements Serializable
{
	protected int _value;
	protected TriggerTypesEnum(final int value)
	{
		_value = value;
	}
	public int value()
	{
		return _value;
	}
	/**
	 * Only 0 and 1 are mapped; every other code, including negatives, returns null.
	 */
	public static TriggerTypesEnum from_int(final int value)
	{
		switch (value)
		{
			case _StartProcess:
				return StartProcess;
			case _MakeChoice:
				return MakeChoice;
			default:
				return (TriggerTypesEnum)null;
		}
	}
	/**
	 * A null argument raises NullPointerException, since equals is called on it. Names that do not
	 * match, or differ only in case, return null.
	 */
	public static TriggerTypesEnum from_string(final String value)
	{
		if (value.equals("StartProcess"))
		{
			return StartProcess;
		}
		else if (value.equals("MakeChoice"))
		{
			return MakeChoice;
		}
		return (TriggerTypesEnum)null;
	}
	public String toString()
	{
		switch (_value)
		{
			case _StartProcess:
				return ("StartProcess");
			case _MakeChoice:
				return ("MakeChoice");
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
		else if (o instanceof TriggerTypesEnum)
		{
			return _value == ((TriggerTypesEnum)o)._value;
		}
		else
		{
			return false;
		}
	}
	public static final int _StartProcess = 0;
	public static final int _MakeChoice = 1;
	public static final TriggerTypesEnum StartProcess = new TriggerTypesEnum(_StartProcess);
	public static final TriggerTypesEnum MakeChoice = new TriggerTypesEnum(_MakeChoice);
}
