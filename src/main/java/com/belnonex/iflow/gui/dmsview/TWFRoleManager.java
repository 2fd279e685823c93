/*
 * Turns the groups and members known to a DirectoryServices into workflow roles, building one
 * TWFRole per group, named after that group. The query methods forward to the held
 * DirectoryServices and pass its exceptions on. The constructor that takes a DirectoryServices
 * stores itself in a static field, which getInstance returns.
 */
package com.belnonex.iflow.gui.dmsview;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.DirectoryServices;

import java.util.Vector;

public class TWFRoleManager {

	private DirectoryServices _ds = null;
	
	/**
	 * Stays null until the DirectoryServices constructor runs, and each later such construction
	 * replaces it.
	 */
	private static TWFRoleManager _instance;
	/**
	 * TWFRoleManager Konstruktor.
	 */
	public TWFRoleManager(DirectoryServices ds) 
	{
		Log.println(2, "TWFRoleManager: TWFRoleManager(DirectoryServices)");
		_ds = ds;
		_instance = this;
	}
	/**
	 * Singleton.
	 *
	 * @return TWFRoleManager
	 */
	public static TWFRoleManager getInstance() 
	{
		Log.println(2, "TWFRoleManager: getInstance()");
		return _instance;
	}
	/**
	 * Liefert alle möglichen Teilnehmer eines Workflows. 
	 *
	 * @return Vector
	 */
	public Vector getGroupMembersList() throws Exception 	 {
		Log.println(2, "TWFRoleManager: getGroupMembersList()");
		String groups[] = _ds.getUserGroups();
		Vector roles = new java.util.Vector();
		// The directory is asked once per group, so an exception for any one group aborts the
		// whole list.
		for (int i = 0; i < groups.length; i++) {
	 		String group = groups[i];
	 		Log.println(3, "TWFRoleManager.getGroupMembersList(): group="+group);
	 		String[] members = _ds.getUserList(group);
	 		roles.addElement(new TWFRole(group, members));
		 }
		 return roles;
	 }
	/**
	 * Liefert alle Gruppen.
	 *
	 * @return String[]
	 */
	public String[] getGroupsList() throws Exception 	
	{
		Log.println(2, "TWFRoleManager: getGroupList()");
		String groups[] = _ds.getUserGroups();				
		return groups;
	}
	/**
	 * Liefert alle Teilnehmer einer Gruppe.
	 *
	 * @param m_strGroup String
	 * @return String[]
	 */
	public String[] getMembersList(String m_strGroup) throws Exception 	
	{
		Log.println(2, "TWFRoleManager: getMembersList()");
		String[] members = _ds.getUserList(m_strGroup);
		return members;
	}
	/**
	 * Initialisierung
	 *
	 * @param ds DirectoryServices
	 */
	private void initialize(DirectoryServices ds) 
	{
		Log.println(2, "TWFRoleManager: initialize(DirectoryServices)");
	}

	public DirectoryServices getDirectoryService()
	{
		Log.println(2, "TWFRoleManager: getDirectoryService()");
		return _ds;
	}

	/**
	 * Leaves _ds null and does not register as the instance, so the query methods here throw
	 * NullPointerException.
	 */
	public TWFRoleManager()
	{
		Log.println(2, "TWFRoleManager: TWFRoleManager()");
	}
}
