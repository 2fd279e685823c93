package com.belnonex.iflow.ddframework.jndiimpl;

import com.belnonex.iflow.common.SystemEnvironment;

/**
 * Holds the LDAP settings derived from the SystemEnvironment: context
 * factory, search bases and the directory server URL.
 */
public class PrivEnv {

	/**
	 * ContextFactory set to Sun's default ldap implementaion implemented by
	 * class com.sun.jndi.ldap.LdapCtxFactory
	 */
	public static String INITCTX = "com.sun.jndi.ldap.LdapCtxFactory";

    /**
	 * Name of LDAP database suffix
	 */
	public static String MY_SEARCHBASE = SystemEnvironment.vLDAPDBSuffix;

    /**
	 * Name of LDAP People branch followed by the database suffix
	 */
	public static String PEOPLE_SEARCHBASE = SystemEnvironment.vLDAPPeople
			+ "," + SystemEnvironment.vLDAPDBSuffix;

	/**
	 * Name of LDAP Group branch followed by the database suffix
	 */
	public static String GROUP_SEARCHBASE = SystemEnvironment.vLDAPGroups
			+ "," + SystemEnvironment.vLDAPDBSuffix;

    /**
	 * Multiple People Search Base From SystemEnvironment
	 */
	public static String PEOPLE_SEARCHBASE_LIST[] = genratePeopleSearchBaseList();

    /**
	 * Service URL of the DIR server (LDAP server)
	 */
	public static String MY_SERVICE = SystemEnvironment.vLDAPServer;

	/**
	 * Splits vLDAPPeople at commas, trims each part and appends the database suffix. For example,
	 * "ou=A, ou=B" with suffix "o=x" gives {"ou=A,o=x", "ou=B,o=x"}. A null vLDAPPeople gives an
	 * empty array. It runs during class initialisation, so it sees SystemEnvironment as it was at
	 * that moment.
	 */
	public static String[] genratePeopleSearchBaseList() {

		String list[] = new String[0];
                java.util.StringTokenizer st = null;

		if (SystemEnvironment.vLDAPPeople != null) {

			st = new java.util.StringTokenizer(SystemEnvironment.vLDAPPeople,",");

			list = new String[st.countTokens()];

			int i = 0;

			while (st.hasMoreTokens()) {

				list[i] = st.nextToken().trim() + ","
						+ SystemEnvironment.vLDAPDBSuffix;
				
				System.out.println(" token found " + list[i]);
				
				i++;
			}

			return list;
		}

		return list;

	}

}
