/*
 * Builds the LDAP connection settings as static fields when the class initializes, reading them
 * from SystemEnvironment: provider URL, base suffix, people and group search bases, search filter,
 * and bind principal and password. Field initializers run top to bottom, so the search base lists
 * exist before MGR_DN is computed from the first people base.
 */
package com.belnonex.iflow.diradapter.jndiimpl;

import com.belnonex.iflow.common.SystemEnvironment;

import java.util.StringTokenizer;

public class Env {

  public static SystemEnvironment sysEnv;
  // Params for retreiving iFlow authentication info from LDAP
  public static String INITCTX           = "com.sun.jndi.ldap.LdapCtxFactory";
  public static String MY_SERVICE        = sysEnv.vLDAPServer;
  public static String MY_SEARCHBASE     = sysEnv.vLDAPDBSuffix;
  public static String PEOPLE_SEARCHBASE  = sysEnv.vLDAPPeople+","+sysEnv.vLDAPDBSuffix;
  public static String GROUP_SEARCHBASE   = sysEnv.vLDAPGroups+","+sysEnv.vLDAPDBSuffix;
  /**
   * Must stay above MGR_DN, because getSecurityPrincipal reads PEOPLE_SEARCHBASE_LIST[0]; any
   * later initializer would leave that array null at that point.
   */
  public static String[] PEOPLE_SEARCHBASE_LIST = genratePeopleSearchBaseList();
  public static String[] GROUP_SEARCHBASE_LIST = genrateGroupSearchBaseList();
  public static String MY_FILTER         = sysEnv.vLDAPFilter;
  public static String MGR_DN            = getSecurityPrincipal();
  public static String MGR_PW            = sysEnv.vLDAPAccessUserPassword;
  public static String UPROF_UID         = "uid";

  private static String getSecurityPrincipal(){
  String securityPrincipal;
    // Type 3 is the directory service that TransportFactory reports as Microsoft Active Directory,
    // which binds with a userid@domain principal where DomainName derives the domain from the
    // suffix.
    if(sysEnv.vTWFDirectoryService==3) {
      // use UPN format
      securityPrincipal = sysEnv.vLDAPAccessUserID +"@"+ new DomainName().getDomainString(sysEnv.vLDAPDBSuffix);
    }
    else{
      if (sysEnv.vLDAPAccessUserID.indexOf(",") != -1){ //security credential specified with full Distinguished Name (LDAPAccessUserID contains ',' character)
        securityPrincipal =   sysEnv.vLDAPAccessUserID;
      }
      else { //Form using uid=LDAPAccessUserID
        // For example, uid attribute "uid", user "admin" and first people base
        // "ou=People,dc=example,dc=com" give "uid=admin,ou=People,dc=example,dc=com"; at least one
        // people base is required here.
        securityPrincipal =   sysEnv.vLDAPuid + "=" +sysEnv.vLDAPAccessUserID +","+ PEOPLE_SEARCHBASE_LIST[0] ;
      }
    }
    return securityPrincipal;
  }

  /**
   * Splits vLDAPPeople on commas and appends the suffix to each trimmed part, so "ou=People,
   * ou=Staff" with suffix "dc=example,dc=com" yields two bases, "ou=People,dc=example,dc=com" and
   * "ou=Staff,dc=example,dc=com".
   */
  private static String[] genratePeopleSearchBaseList(){
    String[] list = new String[0];
    // A null setting leaves the empty array.
    if (sysEnv.vLDAPPeople != null){
      StringTokenizer st = new StringTokenizer(sysEnv.vLDAPPeople, ",");
      list = new String[st.countTokens()];
      int i = 0;
      while (st.hasMoreTokens()) {
        list[i] = st.nextToken().trim() + "," + sysEnv.vLDAPDBSuffix;
        i = i + 1;
      }
    }
    return list;
  }

  /**
   * Same splitting as the people list, applied to vLDAPGroups.
   */
  private static String[] genrateGroupSearchBaseList(){
    String[] list = new String[0];
    if (sysEnv.vLDAPGroups != null){
      StringTokenizer st = new StringTokenizer(sysEnv.vLDAPGroups, ",");
      list = new String[st.countTokens()];
      int i = 0;
      while (st.hasMoreTokens()) {
        list[i] = st.nextToken().trim() + "," + sysEnv.vLDAPDBSuffix;
        i = i + 1;
      }
    }
    return list;
  }
}
