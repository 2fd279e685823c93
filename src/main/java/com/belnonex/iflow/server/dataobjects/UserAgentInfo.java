/*
 * Serializable pair of a user name and a numeric client id, with public fields filled directly or
 * through the two-argument constructor. toString quotes the name when it is present. equals treats
 * two objects as equal when the names match, both null counting as a match, and the ids are equal.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class UserAgentInfo
	implements Serializable
{
	public java.lang.String userName;
	public long clientId;
	public UserAgentInfo()
	{
	}
	public UserAgentInfo(final java.lang.String userName, final long clientId)
	{
		this.userName = userName;
		this.clientId = clientId;
	}
	public String toString()
	{
		final StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.UserAgentInfo {");
		_ret.append("\n");
		_ret.append("java.lang.String userName=");
		_ret.append((userName != null) ? (new StringBuffer().append('"').append(userName).append('"').toString()) : null);
		_ret.append(",\n");
		_ret.append("long clientId=");
		_ret.append(clientId);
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
		else if (o instanceof UserAgentInfo)
		{
			final UserAgentInfo obj = (UserAgentInfo)o;
			boolean res = true;
			// The ids are compared only when the names already agree.
			res = userName == obj.userName || (userName != null && obj.userName != null && userName.equals(obj.userName));
			if (res)
			{
				res = clientId == obj.clientId;
			 }
			return (res);
		}
		else
		{
			return (false);
		}
	}
}
