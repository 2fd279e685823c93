package com.belnonex.iflow.diradapter.dataobjects;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;

/**
 * Same derivations as com.belnonex.iflow.diradapter.Env, but with separate static state. Assigning
 * sysEnv in one class does not set it in the other.
 */
public class Env
{
	public static SystemEnvironment sysEnv;
	public static ErrorMessage errorMessage;
	public static DebugLog debugLog = new DebugLog("DirAdapter");

	// Initial context factory of the Sun JNDI LDAP provider
	public static String INITCTX = "com.sun.jndi.ldap.LdapCtxFactory";
	public static String MY_SERVICE = SystemEnvironment.vLDAPServer;
	public static String MY_SEARCHBASE = SystemEnvironment.vLDAPDBSuffix ;
	public static String PEOPLE_SEARCHBASE =
					SystemEnvironment.vLDAPPeople
					+ ","
					+ SystemEnvironment.vLDAPDBSuffix ;
	public static String GROUP_SEARCHBASE = 
					SystemEnvironment.vLDAPGroups
					+ ","
					+ SystemEnvironment.vLDAPDBSuffix ;
	public static String MY_FILTER =
					SystemEnvironment.vLDAPFilter;
	/**
	 * This relies on PEOPLE_SEARCHBASE being initialized first. Static initializers run in textual
	 * order.
	 */
	public static String MGR_DN =
					SystemEnvironment.vLDAPuid
					+ "="
					+ SystemEnvironment.vLDAPAccessUserID
					+ ","
					+ PEOPLE_SEARCHBASE;
	public static String MGR_PW = SystemEnvironment.vLDAPAccessUserPassword;

}
