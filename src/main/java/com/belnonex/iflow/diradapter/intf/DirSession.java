package com.belnonex.iflow.diradapter.intf;

import com.belnonex.iflow.common.exceptions.DirOperationFailed;
import com.belnonex.iflow.diradapter.dataobjects.AttributeData;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * <p>Description: <br>
 * Interface to be implemented by the related session components<br>
 * of DirAdapter calls.</p>
 */

public interface DirSession extends Remote
{

	/**
	 * get some or a list of user objects from the directory<BR>
	 * <p>
	 * @param sUser user filter
	 * @param numResults maximum number of results
	 * @return <code>String[]</code>
	 */
	public String[] getUserList(String sUser, long numResults)
		throws RemoteException, DirOperationFailed;
		
	/**
	 * get some or a list of user objects from the directory<BR>
	 * <p>
	 * 
	 * @param sUser user filter
	 * @return <code>String[]</code>
	 */
	public String[] getUserList(String sUser)
		throws RemoteException, DirOperationFailed;

	/**
	 * get Users from Group<BR>
	 * 
	 * @param sGroup group name
	 * @param filter (*- all, name - username )
	 * @return <code>String</code>
	 */

	public String getUsers(String sGroup, String filter)
		throws RemoteException, DirOperationFailed;

	/**
	 * get some or a list of Group objects from the directory<BR>
	 * <p>
	 * @return <code>String[]</code> group names
	 */

	public String[] getGroups() throws RemoteException, DirOperationFailed;

	/**
	 * get the profile attributes of a user from the directory<BR>
	 * <p>
	 * 
	 * @param sUser user name
	 * @return <code>AttributeData[]</code>
	 */

	public AttributeData[] getUserProfile(String sUser)
		throws RemoteException, DirOperationFailed;

	/**
	 * create a new Profile
	 */
	public void createUserProfile(String sUser, AttributeData[] attList)
		throws RemoteException, DirOperationFailed;

	/**
	 * Update Profile data<BR>
	 */
	public void updateUserProfile(String sUser, AttributeData[] attList)
		throws RemoteException, DirOperationFailed;

	/**
	 * delete user profile information
	 */
	public void deleteUserProfile(String sUser)
		throws RemoteException, DirOperationFailed;

	/**
	 * Returns the Groups to which the user has been added.
	 * <p>
	 * 
	 * @param sUser user name
	 * @return <code>String[] Groups</code>
	 */
	public String[] getUserDirectories(String sUser)
		throws RemoteException, DirOperationFailed;

	/**
	 * get list of allowedUsers from directory
	 */
	public Hashtable getAllowedUsersList()
		throws RemoteException, DirOperationFailed;

	/**
	 * get list of allowedGroups from directory
	 */
	public Hashtable getAllowedGroupsList()
		throws RemoteException, DirOperationFailed;

	/**
	 * reset the AllowedUsersList
	 */
	public void resetUsersList() throws RemoteException, DirOperationFailed;

	/**
	 * reset the AllowedGroupsList
	 */
	public void resetGroupsList() throws RemoteException, DirOperationFailed;

}
