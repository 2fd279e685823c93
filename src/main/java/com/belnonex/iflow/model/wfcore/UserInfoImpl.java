package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.workflow.UserInfo;

/**
 * An implementation of the User info interface
 */
public class UserInfoImpl implements UserInfo
{
	/**
	 * With the no-argument constructor the name stays null and the client id stays 0.
	 */
	private String _userName;
	private long   _clientID;
		
	public UserInfoImpl()
	{		
	}
	
	public UserInfoImpl(String name, long clientID)
	{
		// The name is stored as given, including null.
		_userName = name;
		_clientID = clientID;
	}	
	
	/**
	 * @return String
	 */
	public String getName() {
		return _userName;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this._userName = name;
	}

	/**
	 * @return long
	 */
	public long getClientID() {
		return _clientID;
	}

	/**
	 * Sets the clientID.
	 * @param ID The clientID to set
	 */
	public void setClientID(long ID) {
		_clientID = ID;
	}
}
