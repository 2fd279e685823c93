/*
 * Serializable holder for one sort key: the name and type code of a UDA plus a direction flag. The
 * public fields are set directly or through the full constructor. toString renders them as
 * multi-line struct text, and equals compares all three fields.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class UdaOrderByElement
	implements Serializable
{
	public java.lang.String udaName;
	public int udaType;
	public boolean ascending;
	public UdaOrderByElement()
	{
	}
	public UdaOrderByElement(final java.lang.String udaName, final int udaType, final boolean ascending)
	{
		this.udaName = udaName;
		this.udaType = udaType;
		this.ascending = ascending;
	}
	public String toString()
	{
		// udaName is appended without quotes, so a null name prints as null.
		final StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.UdaOrderByElement {");
		_ret.append("\n");
		_ret.append("string udaName=");
		_ret.append(udaName);
		_ret.append(",\n");
		_ret.append("int udaType=");
		_ret.append(udaType);
		_ret.append(",\n");
		_ret.append("boolean ascending=");
		_ret.append(ascending);
		_ret.append(",\n");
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
		else if (o instanceof UdaOrderByElement)
		{
			final UdaOrderByElement obj = (UdaOrderByElement)o;
			boolean res = true;
			// Names match when both are null, or both are non-null and equal by String.equals.
			// Later fields are compared only while the result is still true.
			res = udaName == obj.udaName || (udaName != null && obj.udaName != null && udaName.equals(obj.udaName));
			if (res)
			{
				res = udaType == obj.udaType;
				if (res)
				{
					res = ascending == obj.ascending;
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
