package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.DirException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;

/** 
 * This class provides the interface to the directory services.
 * 
 */
public interface DirectoryServices
{
	/** 
	 * This method retrieves a list of all user groups.
	 *  
	 * @return Array of all user groups
	 * 
     * @exception com.belnonex.iflow.model.util.DirException
	 * @exception ModelInternalException
	 */
	public String[] getUserGroups() throws DirException, ModelInternalException;

	/** 
	 * This method retrieves a list of all users for the specified user group.
	 * 
	 * @return Array of the users that belong to the specified group
	 * 
     * @exception com.belnonex.iflow.model.util.DirException
	 * @exception ModelInternalException
	 */
	public String[] getUserList( String strUserGroup ) throws DirException, ModelInternalException;

	/** 
	 * This method retrieves a list of all user properties for a specific user.
	 * 
	 * @return Array of all user properties for a specified user
	 * 
     * @exception com.belnonex.iflow.model.util.DirException
	 * @exception ModelInternalException
	 */
	public ProfileProp[] getUserAllPropList( String strUserName ) throws DirException, ModelInternalException;

	/** 
	 * This method saves the updated list of properties to the profile of the specified user. 
	 * 
	 * @return true if successful, false if not.
	 * 
     * @exception com.belnonex.iflow.model.util.DirException
	 * @exception ModelInternalException
	 */
	public boolean updateUserPropList( String strUserName, ProfileProp[] objProfilePropArray ) throws DirException, ModelInternalException;

	/** 
	 * This method creates the list of profile properties for the specified user. 
	 * 
     * @exception com.belnonex.iflow.model.util.DirException
	 */
	public void createUserPropList( String strUserName, ProfileProp[] objProfilePropArray ) throws DirException;

	/** 
	 * This method removes the list of profile properties of the specified user. 
	 * 
     * @exception com.belnonex.iflow.model.util.DirException
	 * @exception WFInternalException
	 */
	public void deleteUserPropList( String strUserName ) throws WFInternalException, DirException;
}
