/*
 * Holds LDAP connection settings as static strings. They are derived once, when the class is first
 * initialized, from SystemEnvironment's values at that moment, so the configuration must already
 * be loaded. For uid, admin, ou=people and o=corp, MGR_DN becomes uid=admin,ou=people,o=corp.
 */
package com.belnonex.iflow.diradapter;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;

public class Env
{
	public static SystemEnvironment sysEnv;
	public static ErrorMessage errorMessage;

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
	public static String MGR_DN =
					SystemEnvironment.vLDAPuid
					+ "="
					+ SystemEnvironment.vLDAPAccessUserID
					+ ","
					+ PEOPLE_SEARCHBASE;
	public static String MGR_PW = SystemEnvironment.vLDAPAccessUserPassword;

}
