/*
 * Serializable holder for one condition on a UDA: its name, its type code, and operation and value
 * strings. The public fields are set directly or through the four-argument constructor. toString
 * prints them as multi-line struct text. equals compares all four fields in order and stops at the
 * first mismatch.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class UdaSelectElement
	implements Serializable
{
	public java.lang.String udaName;
	public int udaType;
	public java.lang.String operation;
	public java.lang.String value;
	public UdaSelectElement()
	{
	}
	public UdaSelectElement(final java.lang.String udaName, final int udaType, final java.lang.String operation, final java.lang.String value)
	{
		this.udaName = udaName;
		this.udaType = udaType;
		this.operation = operation;
		this.value = value;
	}
	public String toString()
	{
		final StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.UdaSelectElement {");
		_ret.append("\n");
		_ret.append("string udaName=");
		_ret.append(udaName);
		_ret.append(",\n");
		_ret.append("int udaType=");
		_ret.append(udaType);
		_ret.append(",\n");
		_ret.append("java.lang.String operation=");
		// Operation and value are wrapped in double quotes only when non-null. A null field
		// appears as the bare text null; e.g. operation "=" prints as operation="=", while a null
		// operation prints as operation=null.
		_ret.append((operation != null) ? (new StringBuffer().append('"').append(operation).append('"').toString()) : null);
		_ret.append(",\n");
		_ret.append("java.lang.String value=");
		_ret.append((value != null) ? (new StringBuffer().append('"').append(value).append('"').toString()) : null);
		_ret.append("\n");
		_ret.append("}");
		return (_ret.toString());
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
		else if (o instanceof UdaSelectElement)
		{
			final UdaSelectElement obj = (UdaSelectElement)o;
			boolean res = true;
			// Each pair of strings is equal when both are null or both are equal by String.equals,
			// so a null field never matches an empty string.
			res = udaName == obj.udaName || (udaName != null && obj.udaName != null && udaName.equals(obj.udaName));
			if (res)
			{
				res = udaType == obj.udaType;
				if (res)
				{
					res = operation == obj.operation || (operation != null && obj.operation != null && operation.equals(obj.operation));
					if (res)
					{
						res = value == obj.value || (value != null && obj.value != null && value.equals(obj.value));
					}
				 }
			 }
			return (res);
		}
		else
		{
			return (false);
		}
	}
}
