/*
 * Gives directory operations (user lists, groups, user profiles) a local face by forwarding each
 * call, with its arguments and result unchanged, to the matching dir-prefixed method of the shared
 * UserAgentProxy. RemoteException and ServerOperationFailed from the agent pass straight through
 * to the caller. The context argument given to the constructor is not kept.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.diradapter.dataobjects.AttributeData;

import java.rmi.RemoteException;

public class DirectoryServiceProxy {
	
	/**
	 * Agent that every call is delegated to; it is set once by the constructor.
	 */
	private UserAgentProxy _userAgent;

	public DirectoryServiceProxy(UserAgentProxy userAgent, String context) {
	    _userAgent = userAgent;       
	}
	
	public String[] getUserList(String groupName) throws RemoteException, ServerOperationFailed {
	    return _userAgent.dirGetUserList(groupName);
	}
	
	public String[] getGroups() throws RemoteException, ServerOperationFailed {
	    return _userAgent.dirGetGroups();
	}
	
	public AttributeData[] getUserProfile(String key) throws RemoteException, ServerOperationFailed {
	    return _userAgent.dirGetUserProfile(key);
	}
	
	public void createUserProfile(String key, AttributeData[] attributeList) throws RemoteException, ServerOperationFailed {
	    _userAgent.dirCreateUserProfile(key, attributeList);
	}
	
	public void updateUserProfile(String key, AttributeData[] attributeList) throws RemoteException, ServerOperationFailed {
	    _userAgent.dirUpdateUserProfile(key, attributeList);
	}
	
	public void deleteUserProfile(String key) throws RemoteException, ServerOperationFailed {
	    _userAgent.dirDeleteUserProfile(key);
	}
}
