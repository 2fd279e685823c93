/*
 * Adapts an LDAP directory to the DirSession interface by answering which users belong to a group,
 * listing group names and reading or writing per-user profile attributes. Three static hashtables
 * are shared by every instance: short user name to full DN, lower-case group name to GroupUsers,
 * and lower-case profile key to cached profile data. initCache clears them and populateUsersGroups
 * refills them by walking configured DNs and search bases with getGroupMembersByDN,
 * getPeoplesGroups and the breadth-first expanders retrieveAllUsers and retrieveRecGrpUsers. Those
 * helpers open the static ctx on demand, and the public entry points close it in their finally
 * blocks. When vLDAPGroupCacheAgeSec is zero or negative, group and profile caching is skipped and
 * every query goes to the directory.
 */
package com.belnonex.iflow.diradapter.jndiimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DirOperationFailed;
import com.belnonex.iflow.diradapter.dataobjects.AttributeData;
import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.server.impl.actionagent.ActionAgent;
import com.belnonex.iflow.server.impl.actionagent.ActionAgentParser;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

/**
 * This class is the user provided Generic interface implementation for the Directory Interface
 * The class returns information regarding the Groups/Users held in the LDAP Directory and
 * User Profile Information for iFlow users
 */
public class DirSessionImpl implements DirSession {
    /**
     * Static so that the static helpers can trace through the same logger as the instance methods.
     */
    public static DebugLog debugLog = new DebugLog("DirSessionImpl");
    private static SystemEnvironment sysEnv;
    private Attributes attrs;
    /**
     * Connection shared by the static helpers. Each helper opens it through getContext when it is
     * null, and getUserList, getGroups and populateUsersGroups close it and null it in finally, so
     * the next call starts with a new connection. Because it is static, the methods that use it
     * run under the DirSessionImpl.class monitor.
     */
    private static DirContext ctx = null;
    /**
     * Maps lower-case short user name to that user's full DN string. It is filled by
     * retrieveAllUsers, by the group pass of populateUsersGroups and by getUserList, and the first
     * DN stored for a name is kept. Whether it is empty decides how the profile methods build the
     * target DN.
     */
    private static Hashtable iFlowUsersTable;
    /**
     * Maps the lower-case group name from getMemberName to a GroupUsers holding the recursively
     * expanded membership. GroupUsers.origGroupName keeps the name in its directory case so that
     * getGroups can show it.
     */
    private static Hashtable iFlowGroupsTable;
    /**
     * Maps a lower-case profile key to a UserProfileCacheEntry. It is read and written only while
     * vLDAPGroupCacheAgeSec is positive.
     */
    private static Hashtable userProfileCache;
    /**
     * Selectors passed to initCache and populateUsersGroups that decide which tables are rebuilt.
     * USERSANDGROUPS rebuilds both.
     */
    private static final int USERS=0;
    private static final int GROUPS=1;
    private static final int USERSANDGROUPS=2;
    /**
     * Holds a millisecond timestamp, not seconds: the time of the last whole-table group reload.
     * getGroups compares the current time minus this value with vLDAPGroupCacheAgeSec*1000. It
     * starts at class load, so the first timed reload waits one full period.
     */
    private static long groupsCacheAgeSec = System.currentTimeMillis();

    /**
     * Static synchronized, so it takes the DirSessionImpl.class monitor, the same lock as the
     * synchronized(DirSessionImpl.class) blocks, and a rebuild cannot interleave with readers of
     * the tables. The selected tables are created on first use or cleared in place, and the
     * profile cache is cleared whatever the selector. If populateUsersGroups throws, the cleared
     * tables are left as far as they were refilled, and the exception propagates to the caller.
     */
    static synchronized void initCache(int userOrGroups) throws DirOperationFailed {
        if (DebugLog.TRACE_INF) debugLog.prn( "initCache(" + userOrGroups + ")");
        if ( userOrGroups == USERS || userOrGroups == USERSANDGROUPS ) {
            if ( iFlowUsersTable == null ) {
                iFlowUsersTable = new Hashtable();
            } else {
                iFlowUsersTable.clear();
            }
        }
        if ( userOrGroups == GROUPS || userOrGroups == USERSANDGROUPS ) {
            if( iFlowGroupsTable == null ) {
                iFlowGroupsTable = new Hashtable();
            } else {
                iFlowGroupsTable.clear();
            }
        }
        if ( userProfileCache == null ) {
            userProfileCache = new Hashtable();
        } else {
            userProfileCache.clear();
        }
        // Dropping the reference makes the helpers called from populateUsersGroups open a new
        // context through getContext.
        ctx = null;
        populateUsersGroups(userOrGroups);
    }

    /**
     * Only the first instance, the one that finds the users table null, triggers a full load of
     * both tables. Later instances share the loaded static tables.
     */
    public DirSessionImpl(long clientID, String userid, long userToken) throws DirOperationFailed
    {
        // create the user and group lists if they don't already exist
        if (iFlowUsersTable == null) {
            initCache(USERSANDGROUPS);
        }
    }

    /**
     * The process instance id plays no part; the call is the same as the one-argument form.
     */
    public synchronized String[] getUserList(String groupName, long procInstId) 
                                          throws RemoteException, DirOperationFailed {
        return(getUserList(groupName));
    }

    /*
     * getUserList: returns a sorted list of <String> short user names
     *              for the supplied user group name
     *
     *              returns null if the group is not found
     */
    public synchronized String[] getUserList(String groupName)
                                  throws RemoteException, DirOperationFailed {
        // Takes the class monitor as well as the instance monitor, so calls on different instances
        // and initCache are serialized over the shared tables and ctx.
        synchronized (DirSessionImpl.class) {
        if (DebugLog.TRACE_INF) debugLog.prn( "getUserList(" + groupName + ")");
        // A name starting with "@" is returned unchanged as a one-element list without any
        // directory lookup. For example, "@ops" gives {"@ops"}.
        if (groupName != null && groupName.startsWith("@")) {
            return new String[] { groupName };
        }
        try {
			GroupUsers grpUsers = null;
			String groupNameMixedCase = groupName;
			// The cache is consulted only when the age is positive. Otherwise grpUsers stays null
			// and the group is resolved from the directory on every call.
			if (SystemEnvironment.vLDAPGroupCacheAgeSec > 0) {
				if (iFlowGroupsTable == null) {
					initCache(USERSANDGROUPS);
				}
				// convert groupName into lowercase (case-insensitive search)
				groupName = groupName.toLowerCase();
				grpUsers = (GroupUsers) iFlowGroupsTable.get(groupName);

				if (DebugLog.TRACE_INF) debugLog.prn("getUserList(" + groupName + ") found this in the cache:" + grpUsers );
				// An expired entry is dropped so that the miss path below rebuilds it from the
				// directory and stores a new timestamp.
				if ( grpUsers != null && grpUsers.hasExpired() == true) {
					iFlowGroupsTable.remove(groupName);
					grpUsers = null;
					if (DebugLog.TRACE_INF) debugLog.prn("getUserList(" + groupName + ") force a re-read. Cached Entry too old;.");
				}
			}
			// Miss path. First the members of the configured groups DN are searched for one whose
			// name equals the group. If none matches, the group search bases are searched through
			// getPeoplesGroups, which returns one built DN on its first hit.
			if (grpUsers == null) {
				// Stored in the static field so that the helpers reuse this connection; the
				// finally block closes it.
				ctx = getContext();
				boolean grpFoundInLDAP = false;
				String searchGrpDn = SystemEnvironment.vLDAPGroupsDN;
				if (DebugLog.TRACE_INF) debugLog.prn( "Did not find the group : " + groupNameMixedCase + " in Group Cache. Searching one more time in LDAP");
				// With a name supplied, getGroupMembersByDN returns at most the first member DN
				// whose getMemberName equals it ignoring case, or null.
				String allGrps[] = getGroupMembersByDN(searchGrpDn, groupNameMixedCase);
				if (allGrps != null && allGrps.length >0) {
					grpFoundInLDAP = true;
					if (DebugLog.TRACE_INF) debugLog.prn( groupNameMixedCase + " Group found in LDAP under Group DN: " + searchGrpDn );
				}
				else {
					// Search only certain sections of the DIT for Groups
					searchGrpDn = Env.GROUP_SEARCHBASE;
					Vector foundGrpDN = getPeoplesGroups(searchGrpDn, groupNameMixedCase);
					if (!foundGrpDN.isEmpty()) {
						allGrps = new String[foundGrpDN.size()];
						foundGrpDN.copyInto(allGrps);
						grpFoundInLDAP = true;
						if (DebugLog.TRACE_INF) debugLog.prn( groupNameMixedCase + " Group found in LDAP under Group DN: " + searchGrpDn );
					}
				}
				if (grpFoundInLDAP == true) {
					// Uncached mode: each found DN is expanded recursively without storing
					// anything. Both lookups above yield at most one DN, so the loop runs once and
					// grpUsers holds that group's users.
					if (SystemEnvironment.vLDAPGroupCacheAgeSec <= 0) {
						for (int i=0; i < allGrps.length; i++) {
							String grpDN = allGrps[i];
							String origGrpName = getMemberName(grpDN);
							origGrpName.toLowerCase();
							Vector topGrps = new Vector(1);
							topGrps.addElement(grpDN);
							grpUsers = retrieveRecGrpUsers(topGrps);
							grpUsers.origGroupName = origGrpName;
						}
					}
					else {
						// Cached mode: retrieveAllGroups stores an entry under the lower-case
						// getMemberName of the DN unless one is already there, and the entry is
						// then read back with the lower-cased request name. The read succeeds when
						// the resolved name equals the requested one ignoring case.
						retrieveAllGroups(allGrps);
						grpUsers = (GroupUsers) iFlowGroupsTable.get(groupName);
					}
					// Register the group's users in the users table and return their short names
					int shortUsersSize = grpUsers.shortUserName.size();
					String[] retUsers = new String[shortUsersSize];
					for (int i = 0; i < shortUsersSize; i++) {
						String userName = (String) grpUsers.shortUserName.elementAt(i);
						String lowerCaseUserName = userName.toLowerCase();
						if (!iFlowUsersTable.containsKey(lowerCaseUserName)) {
							iFlowUsersTable.put(lowerCaseUserName, grpUsers.fullUserDN.elementAt(i));
						}
						retUsers[i] = userName;
					}
					// Natural String order is case-sensitive, so "Zed" sorts before "bob".
					Arrays.sort(retUsers);
					return retUsers;
				}
				else {
					// The group was not found in the directory
					if (DebugLog.TRACE_INF) debugLog.prn( groupNameMixedCase + " Group NOT Found in LDAP." );
					return null;
				}
			}
			// Cache-hit path. copyInto fills a new array, so the sort does not reorder the cached
			// Vector.
			int usersCnt = grpUsers.shortUserName.size();
			if (usersCnt>=0) {
				String[] retUsers =new String[usersCnt];
				grpUsers.shortUserName.copyInto(retUsers);
				Arrays.sort(retUsers);
				return retUsers;
			} else {
				return null;
			}
        } catch (Exception ex) {
           // Every failure, including a DirOperationFailed raised by a helper, is rewrapped with
           // code 14300.
           DirOperationFailed opFailure =
                   new DirOperationFailed(14300, ex);
           debugLog.prn( 0,
                           "getUserList: " + opFailure.getMessage() );
           throw opFailure;
        } finally {
            // Closes the shared context whether the call succeeded or failed. An exception thrown
            // here replaces the method's return value or any earlier exception.
            if (ctx != null) {
                try {
                    ctx.close();
                    ctx = null;
                } catch (Exception ex) {
                    DirOperationFailed opFailure =
                            new DirOperationFailed(14300, ex);
                    debugLog.prn( 0,
                                    "getUserList: " + opFailure.getMessage() );
                    throw opFailure;
                }
            }
        }
        }

    }

    /**
     * Joins the sorted names from getUserList with the separator. For example, {"ann","bob"} with
     * ";" gives "ann;bob". An unknown group gives null, and a group with no users gives "".
     */
    public synchronized String getUsers(String groupName, String separator)
                                        throws RemoteException, DirOperationFailed {
        if (DebugLog.TRACE_INF) debugLog.prn( "getUsers(" + groupName + "," +  separator + ")");
        StringBuffer userListAsCSL = new StringBuffer();
        boolean notNew = false;
        String[] userlist = getUserList(groupName);
        if (userlist == null) {
            return null;
        } else {
            for (int i=0; i < userlist.length; i++) {
                // notNew is false only before the first element, so separators fall between names
                // and never lead or trail.
                if (notNew) userListAsCSL.append(separator);
                userListAsCSL.append(userlist[i]);
                notNew = true;
            }
        }
        return userListAsCSL.toString();
    }

    /*
     * getGroups: returns the sorted group names, including the action agent names
     *
     */
    public synchronized String[] getGroups()
            throws RemoteException, DirOperationFailed {
        // Class monitor as in getUserList, guarding the shared tables, groupsCacheAgeSec and ctx.
        synchronized (DirSessionImpl.class) {
        if (DebugLog.TRACE_INF) debugLog.prn( "getGroups()");
        String[] enumGroup = new String[1];
        enumGroup[0] = "";
        Vector groupNames = new Vector();
        try {
            if (SystemEnvironment.vLDAPGroupCacheAgeSec > 0) {
                boolean resetGroupsCache = false;
                // Whole-table expiry. Once more than vLDAPGroupCacheAgeSec seconds have passed
                // since the last reload, the timestamp is reset and the group table is rebuilt.
                // For example, a setting of 300 reloads after 300000 ms.
                if ((System.currentTimeMillis() - groupsCacheAgeSec) > (SystemEnvironment.vLDAPGroupCacheAgeSec*1000)) {
                    resetGroupsCache = true;
                    groupsCacheAgeSec = System.currentTimeMillis();
                }
                if (iFlowGroupsTable == null || resetGroupsCache == true) {
                    if (DebugLog.TRACE_INF) debugLog.prn( "Groups Cache has Expired, retrieve all the groups from LDAP again" );
                    // GROUPS rebuilds only the group table, but initCache also clears the profile
                    // cache and reconnects.
                    initCache(GROUPS);
                }
            }
            try {
                // Action agent names are listed among the groups. A failure while reading the
                // agents is only logged, so the directory groups are still returned.
                ActionAgentParser agentParser = new ActionAgentParser();
                ActionAgent agent[] = agentParser.getAllActionAgents();
                if (agent != null) {
                    for (int i=0; i<agent.length; i++) {
                        groupNames.add(agent[i].getName());
                    }
                }
            } catch (Exception ex) {
                debugLog.prn( 0, "getGroups: " + ex );
            }

            int agentLen = groupNames.size();
            if (SystemEnvironment.vLDAPGroupCacheAgeSec > 0) {
                int i = 0;
                // Sized for every cached group plus every agent. Table values give origGroupName,
                // so names appear in directory case rather than as lower-case keys.
                enumGroup =  new String[iFlowGroupsTable.size()+agentLen];
                Enumeration enumeration = iFlowGroupsTable.elements();
                while (enumeration.hasMoreElements()){
                    GroupUsers group = (GroupUsers)enumeration.nextElement();
                    enumGroup[i++] = group.origGroupName;

                }
                for (int j=0; j<agentLen; j++) {
                    enumGroup[i++] = (String)groupNames.elementAt(j);
                }
            }
            else {
                // Uncached mode: names come from the members of the configured groups DN plus
                // every entry under the group search bases, each turned into a short name by
                // getMemberName.
                ctx = getContext();
                String[] members = getGroupMembersByDN(SystemEnvironment.vLDAPGroupsDN, null);
                // getGroupMembersByDN returns null when the entry is not a group, and that case
                // counts as zero members.
                int memLen = (members == null ? 0 : members.length);
                Vector groupSearch = getPeoplesGroups(Env.GROUP_SEARCHBASE, null);
                enumGroup = new String[memLen + (groupSearch.size()) + agentLen];
                int i;
                for (i=0; i<memLen; i++) {
                    enumGroup[i] = getMemberName(members[i]);
                }
                for (int j=0; j<groupSearch.size(); j++) {
                    enumGroup[i++] = getMemberName((String)groupSearch.elementAt(j));
                }
                for (int j=0; j<agentLen; j++) {
                    enumGroup[i++] = (String)groupNames.elementAt(j);
                }
            }
            // Sorting does not remove duplicates, so an agent named like a directory group appears
            // twice.
            Arrays.sort(enumGroup);
        } catch (Exception ex) {
           DirOperationFailed opFailure =
                   new DirOperationFailed(18412, ex);
           debugLog.prn( 0,
                           "getGroups: " + opFailure.getMessage() );
           throw opFailure;
        } finally {
            if (ctx != null) {
                try {
                    ctx.close();
                    ctx = null;
                } catch (Exception ex) {
                    DirOperationFailed opFailure =
                            new DirOperationFailed(18412, ex);
                    debugLog.prn( 0,
                                    "getGroups: " + opFailure.getMessage() );
                    throw opFailure;
                }
            }
        }
        return enumGroup;
        }
    }

    /**
     * Joins the values with commas by appending a comma after each value and cutting the last one.
     * For example, {"a","b"} builds "a,b," and returns "a,b"; an empty array gives "".
     */
    private synchronized String getValueAsWholeString(String[] valueList) {
        if (valueList.length == 0) {
            return "";
        }
        String value = valueList[0];
        value += ",";
        for (int i = 1; i < valueList.length; i++) {
            value += valueList[i];
            value += ",";
        }
        value = (String) value.substring(0, value.length() - 1);
        return value;
    }
    /*
     *  getContext : returns a new DirContext
     */
    private static DirContext getContext()
            throws DirOperationFailed {
        // Each call opens a new InitialDirContext with a simple bind using the Env manager
        // credentials, and the caller owns and closes it. The local variable shadows the static
        // ctx and is never stored in it.
        if (DebugLog.TRACE_INF) debugLog.prn( "getContext");
        DirContext ctx = null;
        Hashtable destEnv = new Hashtable();
        destEnv.put(Context.INITIAL_CONTEXT_FACTORY, Env.INITCTX);
        destEnv.put(Context.PROVIDER_URL, Env.MY_SERVICE);
        destEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
        destEnv.put(Context.SECURITY_PRINCIPAL, Env.MGR_DN);
        destEnv.put(Context.SECURITY_CREDENTIALS, Env.MGR_PW);

        try {
            ctx = new InitialDirContext(destEnv);
        } catch (Exception ex) {
            DirOperationFailed opFailure =
                    new DirOperationFailed(18826, ex);
            debugLog.prn( 0,
                            "getContext: " + opFailure.getMessage() );
            throw opFailure;
        }

        return ctx;
    }

    /*
     *  getUserProfile: returns an array of AttributeData containing user profile info
     *
     */
    public AttributeData[] getUserProfile(String key)
            throws RemoteException, DirOperationFailed {
        if (DebugLog.TRACE_INF) debugLog.prn( "getUserProfile(" + key + ")");
        // "@" keys get an empty profile without any lookup or caching.
        if (key != null && key.startsWith("@")) {
            return new AttributeData[0];
        }
        AttributeData[] rslt = null;
        // On a hit the array stored in the cache entry itself is returned, so changes a caller
        // makes to its elements also change the cached profile.
        rslt = (AttributeData[]) checkUserProfileCache(key);
        if (rslt != null) {
            return (AttributeData[]) rslt;
        }
        // Counts the parts around "@". A key such as "a@b,1234" gives two tokens, which selects
        // the SMS search below.
        StringTokenizer stTokenizer = new StringTokenizer(key, "@");
        int countTokens = stTokenizer.countTokens();
        String searchDN;
        int index =  key.indexOf("@");
        // A constructed DN is used when the users table is missing or empty or the key contains
        // "@". Rdn.escapeValue escapes DN special characters, so "a,b" becomes "a\,b". Otherwise
        // the DN is looked up by the lower-case key, which yields null for a user not in the
        // table.
        if (iFlowUsersTable == null || iFlowUsersTable.isEmpty() || index!=-1) {
            searchDN = SystemEnvironment.vLDAPuid + "=" + Rdn.escapeValue(key) + "," + Env.PEOPLE_SEARCHBASE;
        } else {
            searchDN = (String) iFlowUsersTable.get(key.toLowerCase());
        }

        AttributeData[] attrData = null;


        String reqUserAttr = SystemEnvironment.vRequiredUserAttribute;
        // The required attributes come from a comma-separated setting, in order. The returned
        // AttributeData array follows the same order.
        StringTokenizer st = new StringTokenizer(reqUserAttr, ",");
        Vector userAttr = new Vector();
        while (st.hasMoreTokens()) {
            userAttr.addElement(st.nextToken());
        }
        try {
            DirContext dirCtx;
            dirCtx = getContext();
            String attrs[] = new String[userAttr.size()];
            for (int i=0; i < attrs.length; i++) {
                attrs[i] = (String)userAttr.elementAt(i);
            }
            Attributes result = null;
            // SMS path: the key is split on commas into an address and a PIN. Without a comma the
            // whole key is the address and any matching entry is accepted.
            if (countTokens >= 2) {
                stTokenizer = new StringTokenizer(key, ",");
                String pin = null;
                String smsAddress = null;

                int tokens = stTokenizer.countTokens();
                if (tokens >= 2) {
                    if (stTokenizer.hasMoreTokens()) {
                        smsAddress = stTokenizer.nextToken();
                        pin = stTokenizer.nextToken();
                      }
                } else {
                    smsAddress = key;
                }
                // Each known user DN is searched at object scope for sms={0}. Passing the address
                // as a filter argument lets JNDI escape it. Without a PIN the last matching entry
                // wins; with a PIN, the first entry whose pin attribute equals it ends both loops.
                // With an empty users table result stays null, which leads to error 10106.
                if (iFlowUsersTable != null && !iFlowUsersTable.isEmpty()) {
                    SearchControls constraints = new SearchControls();
                    constraints.setSearchScope(SearchControls.OBJECT_SCOPE);
                    Enumeration entries = iFlowUsersTable.elements();
                    while  (entries.hasMoreElements()) {
                        String base = (String)entries.nextElement();
                        String filter = "sms={0}";
                        // Default SearchControls return all attributes of the entry, but only the
                        // required ones are read out below.
                        NamingEnumeration results = dirCtx.search(base, filter, new Object[] { smsAddress.trim() }, constraints);
                        if (results == null) {
                            continue;
                        }
                        boolean pinFound = false;
                        while (results.hasMore()) {
                            SearchResult rs = (SearchResult) results.next();
                            Attributes entryAttrs = rs.getAttributes();
                            if (pin == null) {
                                result = entryAttrs;
                                continue;
                            }
                            Attribute at = entryAttrs.get("pin");
                            if (at != null && pin.equals(at.get())) {
                                result = entryAttrs;
                                pinFound = true;
                                break;
                            }
                        }
                        if (pinFound) {
                            break;
                        }
                    }
                }
            } else {
                // Direct path: only the required attributes of the one entry are fetched.
                result = dirCtx.getAttributes(searchDN, attrs);
            }


            dirCtx.close();
            dirCtx = null;
            if (result == null) {
                DirOperationFailed opFailure =
                        new DirOperationFailed(10106, "No attributes found");
                debugLog.prn( 0,
                                    "getUserProfile: " + opFailure.getMessage() );
                throw opFailure;
            }
            // One AttributeData per required attribute, in configuration order. Multiple values
            // are joined with commas, so values x and y give "x,y". An attribute the entry lacks
            // gives a blank value under the requested name.
            attrData = new AttributeData[attrs.length];
            for (int i=0; i < attrs.length; i++) {
                String attrStr = new String();
                StringBuffer sb = new StringBuffer();
                Attribute attr = result.get((String) userAttr.elementAt(i));
                if (attr != null) {
                    NamingEnumeration vals = attr.getAll();
                    while (vals.hasMoreElements()) {
                        sb.append(vals.nextElement());
                        sb.append(",");
                    }
                    // Guards the trim of the trailing comma. An attribute with no values keeps "".
                    if (sb.length() != 0) {
                        attrStr = (String) sb.substring(0, sb.length()-1);
                    }
                    attrData[i] = new AttributeData(attr.getID(),
                                             attr.getID(),attrStr);
                } else {
                    String blankStr = "";
                    attrData[i] = new AttributeData((String) userAttr.elementAt(i),
                                                    (String) userAttr.elementAt(i),
                                                    blankStr);
                }
            }

        } catch (Exception ex) {
           // A DirOperationFailed raised above, such as the "No attributes found" case, passes
           // through with its own code; anything else is wrapped with 19014.
           if (ex instanceof DirOperationFailed) {
               throw (DirOperationFailed) ex;
           }
           DirOperationFailed opFailure =
                   new DirOperationFailed(19014, ex);
           debugLog.prn( 0,
                           "getUserProfile: " + opFailure.getMessage() );
           throw opFailure;
        }

        /* Cache the user data for the time being*/
        addToUserProfileCache(key, attrData);
        return (AttributeData[]) attrData;
    }

    /**
     * Validates the dmsdir values first, which may create directories or throw when a path lies
     * outside the DMS roots. It then replaces every listed attribute on the user's existing entry.
     * REPLACE_ATTRIBUTE overwrites values and creates no new entry, and the UPROF_UID attribute
     * always receives the key instead of its listed value.
     */
    public void createUserProfile(String key, AttributeData[] attrList)
            throws RemoteException, DirOperationFailed {
        if (DebugLog.TRACE_INF) debugLog.prn( "createUserProfile(" + key + ")");
        try {
            // Validate the dmsdir attribute of this attrlist
            validateAttributeData(attrList);
            // The cached profile is dropped before the write, so the next getUserProfile reads the
            // directory again.
            removeFromUserProfileCache(key);
            DirContext dirCtx = getContext();
            // Stuff in all the new Attribute info
            ModificationItem[] mods =
                    new ModificationItem[attrList.length];
            for (int i=0; i < attrList.length; i++) {
                String strAttribute = attrList[i].ValueList;
                // compareTo == 0 is exact, case-sensitive equality of the attribute name.
                if ((attrList[i].Name).compareTo(Env.UPROF_UID) == 0) {
                    strAttribute = key;
                }
                Attribute modAttr = new BasicAttribute(attrList[i].Name,
                                                       strAttribute);
                mods[i] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                                               modAttr);
            }
            String entryToModified = "";
            // The target DN comes from the users table by lower-case key when the table is loaded,
            // and is otherwise built from vLDAPuid and the escaped key.
            if (iFlowUsersTable != null && !iFlowUsersTable.isEmpty()) {
                entryToModified = (String) iFlowUsersTable.get(key.toLowerCase());
            } else {
                entryToModified = SystemEnvironment.vLDAPuid + "=" + Rdn.escapeValue(key) + "," + Env.PEOPLE_SEARCHBASE;
            }
            dirCtx.modifyAttributes(entryToModified, mods);
            dirCtx.close();
            dirCtx = null;

        } catch (Exception ex) {
           DirOperationFailed opFailure =
                   new DirOperationFailed(19013, ex);
           debugLog.prn( 0,
                           "createUserProfile: " + opFailure.getMessage() );
           throw opFailure;
        }
        return;
    }

    /**
     * Same flow as createUserProfile, except that an empty value becomes an attribute with no
     * values. Under REPLACE_ATTRIBUTE that removes the attribute from the entry.
     */
    public void updateUserProfile(String key, AttributeData[] attrList)
            throws RemoteException, DirOperationFailed {
        if (DebugLog.TRACE_INF) debugLog.prn( "updateUserProfile(" + key + ")");
        try {
            // Validate the dmsdir attribute of this attrlist
            validateAttributeData(attrList);
            removeFromUserProfileCache(key);
            DirContext dirCtx = getContext();
            // Stuff in all the new Attribute info
            ModificationItem[] mods =
                    new ModificationItem[attrList.length];
            String strAttribute = "";
            for (int i=0; i < attrList.length; i++) {
                strAttribute = attrList[i].ValueList;
                if ((attrList[i].Name).compareTo(Env.UPROF_UID) == 0) {
                    strAttribute = key;
                }
                Attribute modAttr;
                // equalsIgnoreCase("") is true only for the empty string.
                if (strAttribute.equalsIgnoreCase(""))
                    modAttr = new BasicAttribute(attrList[i].Name);
                else
                    modAttr = new BasicAttribute(attrList[i].Name,strAttribute);
                mods[i] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                                               modAttr);
            }
            String entryToModified = "";
            if (iFlowUsersTable != null && !iFlowUsersTable.isEmpty()) {
                entryToModified = (String) iFlowUsersTable.get(key.toLowerCase());
            } else {
                entryToModified = SystemEnvironment.vLDAPuid + "=" + Rdn.escapeValue(key) + "," + Env.PEOPLE_SEARCHBASE;
            }
            dirCtx.modifyAttributes(entryToModified, mods);
            dirCtx.close();
            dirCtx = null;
        } catch (Exception ex) {
           debugLog.prn(ex);
           DirOperationFailed dof;
           // A missing attribute maps to code 10224 with the key as its parameter; other failures
           // map to 19015 and carry the key.
           if (ex instanceof NoSuchAttributeException) {
               dof = new DirOperationFailed(10224);
               dof.setParam(0, key);
           } else {
               dof = new DirOperationFailed(19015, ex, key);
           }
           debugLog.prn(0, "updateUserProfile: " + dof.getMessage());
           throw dof;
        }
        return;
    }

    /**
     * Reads the profile, blanks every attribute except the first in configuration order, and
     * writes it back through updateUserProfile, whose empty-value rule removes the blanked
     * attributes. The array can be the cached one, which is why the cache entry is dropped
     * afterwards.
     */
    public void deleteUserProfile(String key)
            throws RemoteException, DirOperationFailed {
        // clear all but the first profile attribute of the user
        try {
            if (DebugLog.TRACE_INF) debugLog.prn( "deleteUser(" + key + ")");
            AttributeData[] attrList = getUserProfile(key);
            // Starting at 1 keeps the first attribute's value, so the entry remains identifiable.
            for (int i = 1; i < attrList.length; i++) {
                attrList[i].ValueList = "";
            }

            updateUserProfile(key,attrList);
            removeFromUserProfileCache(key);
        } catch (Exception ex) {
           DirOperationFailed opFailure =
                   new DirOperationFailed(19009, ex);
           debugLog.prn( 0,
                           "deleteUserProfile: " + opFailure.getMessage() );
           throw opFailure;
        }
        return;
    }

    public String[] getUserDirectories(String user)
    throws RemoteException, DirOperationFailed {
        /*
         * Returns the directories listed in the user's dmsdir profile attribute,
         * or null if there are none.
         */
        String[] userDir = null;
        if (DebugLog.TRACE_INF) debugLog.prn( "getUserDirectories(" + user + ")");
        try {
            AttributeData[] attData = getUserProfile(user);
            // getUserProfile returns one element per required attribute, so an empty attribute
            // setting gives length 0 and null here.
            if (attData == null || attData.length <= 0) {
                return userDir;
            }
            for (int i = 0; i < attData.length; i++) {
                // Only the first attribute named exactly "dmsdir" is used, split on commas. For
                // example, "/d/a,/d/b" gives {"/d/a","/d/b"}. Without a dmsdir attribute the
                // method returns null.
                if (attData[i].Name.equals("dmsdir")) {
                    String str = attData[i].ValueList;
                    StringTokenizer st = new StringTokenizer(str, ",");
                    int count = st.countTokens();
                    userDir = new String[count];
                    int c = 0;
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        if (token != null && !token.equals("")) {
                            userDir[c] = token;
                        } else {
                            userDir = null;
                        }
                        c++;
                    }
                    return userDir;
                }
            }
        } catch (Exception ex) {
           DirOperationFailed opFailure =
                   new DirOperationFailed(18403, ex);
           debugLog.prn( 0,
                           "getUserDirectories: " + opFailure.getMessage() );
           throw opFailure;
        }
        return userDir;
    }

    /**
     * The table is copied before the rebuild. If the directory fails, the static field is pointed
     * at a copy of that snapshot and the error is rethrown. The profile cache cleared by initCache
     * is not restored.
     */
    public void resetUsersList()
    throws RemoteException, DirOperationFailed {
       if (DebugLog.TRACE_INF) debugLog.prn( "resetUsersList()");
       Hashtable origUsersList = new Hashtable(iFlowUsersTable);
       try {
           initCache(USERS);
       } catch (DirOperationFailed dir) {
           /**
            * If the LDAP communication fails restore the original list
            */
           iFlowUsersTable = new Hashtable(origUsersList);
           throw dir;
       }
    }
    /**
     * Same snapshot-and-restore sequence as resetUsersList, for the group table.
     */
    public void resetGroupsList()
    throws RemoteException, DirOperationFailed {
       if (DebugLog.TRACE_INF) debugLog.prn( "resetGroupsList()");
       Hashtable origGroupsList = new Hashtable(iFlowGroupsTable);
       try {
           initCache(GROUPS);
       } catch (DirOperationFailed dir) {
           /**
                 * If the LDAP communication fails restore the original list
            */
           iFlowGroupsTable = new Hashtable(origGroupsList);
           throw dir;
       }
    }

    /**
     * returns the cached Hashtable of allowed users, keyed by lower-case short name
     *
     * @return  Hashtable of Allowed Users
     * @exception DirOperationFailed
     */
    public synchronized Hashtable getAllowedUsersList() throws RemoteException, DirOperationFailed {
        // Returns the shared static table itself. initCache clears and refills that same object,
        // while a failed reset swaps in a new object that earlier callers do not see.
        if (DebugLog.TRACE_INF) debugLog.prn( "getAllowedUsersList()");
        return iFlowUsersTable;
    }

    /**
     * returns the cached Hashtable of allowed groups, keyed by lower-case group name
     *
     * @return  Hashtable of Allowed Groups
     * @exception DirOperationFailed
     */
    public synchronized Hashtable getAllowedGroupsList() throws RemoteException, DirOperationFailed {
        // Returns the live group table, shared in the same way as getAllowedUsersList's table.
        if (DebugLog.TRACE_INF) debugLog.prn( "getAllowedGroupsList()");
        return iFlowGroupsTable;
    }

    /**
     * returns void
     * validates the dmsdir attribute of attrlist against the DMS roots
     * and creates the listed directories
     */
    private void validateAttributeData(AttributeData[] attrList)
    throws RemoteException, DirOperationFailed {
        // Gathers every dmsdir value from all entries of attrList. Each non-empty path must lie
        // under one of the comma-separated vDMSRoot roots, or code 19611 is thrown with the roots.
        // Each path is then created as a directory, together with a QuickForms twin when it
        // contains "FormsRepository".
        if (DebugLog.TRACE_INF) debugLog.prn( "validateAttributeData(attrList)");
        boolean isDmsSet = false;
        String[] valueList = null;
        for (int i = 0; i < attrList.length; i++) {
            if (attrList[i].Name.equals("dmsdir")) {
                StringTokenizer st =
                    new StringTokenizer(attrList[i].ValueList, ",");
                // A value with no tokens, such as "", is kept as one raw entry instead of being
                // split.
                if (st.countTokens() != 0) {
                    // Arrays.copyOf grows the array, so several dmsdir entries accumulate. For
                    // example, "a,b" followed by "c" gives {"a","b","c"}.
                    int index = valueList == null ? 0 : valueList.length;
                    valueList = valueList == null ? new String[st.countTokens()] : Arrays.copyOf(valueList, index + st.countTokens());
                    while (st.hasMoreTokens()) {
                        valueList[index] = new String(st.nextToken());
                        index++;
                    }
                } else {
                    valueList = valueList == null ? new String[1] : Arrays.copyOf(valueList, valueList.length + 1);
                    valueList[valueList.length - 1] = attrList[i].ValueList;
                }
            }
        }
        StringTokenizer rootFolder =
            new StringTokenizer(SystemEnvironment.vDMSRoot, ",");
        String[] root = new String[rootFolder.countTokens()];
        int count = 0;
        while (rootFolder.hasMoreTokens()) {
             root[count] = rootFolder.nextToken();
             count++;
        }
        // Without any dmsdir value nothing is checked or created.
        if (valueList == null || valueList.length == 0) {
            return;
        }
        for (int i=0; i < valueList.length; i++) {
          if (valueList[i] != null && valueList[i].length() > 0) {
               isDmsSet = false;
               // On non-Windows systems using '/' as file separator,
               // normalise backslashes before comparing with the DMS roots and making the folders
               String dmsPath = valueList[i];
               if (!System.getProperty("os.name").startsWith("W") &&
                   SystemEnvironment.vDMSFileSeparator.equals("/")) {
                   dmsPath = valueList[i] = dmsPath.replace('\\', '/');
               }
               Path normPath = Paths.get(dmsPath).normalize();
               for (int j = 0; j < root.length; j++ ) {
                   // Path.startsWith compares whole name elements, so root "/dms" matches "/dms/a"
                   // but not "/dmsx". normalize removes "." and ".." first, so "/dms/../etc"
                   // becomes "/etc" and fails the check.
                   if (normPath.startsWith(Paths.get(root[j]).normalize()) == true) {
                       isDmsSet = true;
                       break;
                   }
               }
               if (!isDmsSet) {
                   DirOperationFailed dof =
                       new DirOperationFailed(19611);
                   dof.setParam(0,SystemEnvironment.vDMSRoot);
                   debugLog.prn( dof);
                   throw dof;
               }
            }
            // mkdir creates only the last path element, so the parent directories must already
            // exist for it to succeed.
            File f = new File(valueList[i]);
            if (!f.isDirectory()) {
                f.mkdir();
            }
            // For every Forms Folder position in the Hive then look for or create
            // a corresponding QuickForms Folder
            int startPos = valueList[i].indexOf("FormsRepository");
            if (startPos != -1) {
                StringBuffer quickFormsSb = new StringBuffer();
                quickFormsSb.append(valueList[i].substring(0,startPos));
                quickFormsSb.append("QuickForms");
                quickFormsSb.append(valueList[i].substring(startPos+15));
                File quickFormsPath = new File(quickFormsSb.toString());
                if (!quickFormsPath.isDirectory()) {
                    quickFormsPath.mkdir();
                }
            }
        }
    }

    /*
     *  getGroupMembersByDN: returns a list of group members for the fully qualified Domain Name
     */
    private static String[] getGroupMembersByDN(String groupDN, String singleGroupName)
            throws DirOperationFailed {
        // Runs a subtree search under the DN with vLDAPFilter and examines only the first result.
        // Returns null when that result has no attributes, when its objectclass is not a group
        // type, or when singleGroupName is not among the members. Otherwise it returns member DNs,
        // and an empty array when the search found nothing.
        if (DebugLog.TRACE_INF) debugLog.prn( "getGroupMembersByDN(" + groupDN + ")");

        try {
            // Returns a array of <Strings> containing group members name
            if (groupDN == null || groupDN == "") {
                return null;
            }
            // Only entries whose objectclass is a group type are treated as groups.
            Vector userNames = new Vector();
            // Opens the shared context if needed; closing it is left to the public caller's
            // finally block.
            if (ctx == null) { ctx = getContext(); }
            NamingEnumeration results = null;
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            results = ctx.search(groupDN, SystemEnvironment.vLDAPFilter, constraints);
            Attributes attribs = null;

            if (results != null && results.hasMore()) {
                SearchResult si = (SearchResult) results.next();
                attribs = si.getAttributes();
                if (attribs == null) {
                    if (DebugLog.TRACE_INF) debugLog.prn( "The Group " + groupDN + "  has no attributes");
                    return null;
                } else if (true && DebugLog.TRACE_INF) {
                    debugLog.prn( "Attributes for " + groupDN + " Are: " + attribs);
                }

                boolean isGroup = false;
                // Attribute order matters. A non-group objectclass returns null at once, even
                // after members were already collected, and member attributes met before
                // objectclass are kept only if no disqualifying objectclass follows.
                for (NamingEnumeration ae = attribs.getAll();
                            ae.hasMoreElements();
                                        ) {
                    Attribute attr = (Attribute) ae.next();
                    String attribName = attr.getID();
                    if (attribName.equalsIgnoreCase("objectclass")) {
                        for (Enumeration vals = attr.getAll(); vals.hasMoreElements(); ) {
                            String name = (String) vals.nextElement();
                            // Group types are recognised by these objectclass values, compared
                            // ignoring case.
                            if (    name.equalsIgnoreCase("group") ||
                                    name.equalsIgnoreCase("groupOfNames") ||
                                    name.equalsIgnoreCase("groupOfUniqueNames") ||
                                    name.equalsIgnoreCase("dynamicGroup") ||
                                    name.equalsIgnoreCase("dynamicGroupAux")  ) {
                                isGroup = true;
                                break;
                            }
                        }
                        if (!isGroup) {
                            return null;
                        }
                    } else
				    // plain member attributes
					if (attribName.equalsIgnoreCase("member") || attribName.equalsIgnoreCase("uniqueMember")) {
						boolean thisSingleGroupNameFound = false;
						for (	Enumeration vals = attr.getAll();
							vals.hasMoreElements();
						) {
							String useridDN = ((String) vals.nextElement());

						    // With a name given, the scan stops at the first member whose resolved
						    // name matches. A member attribute without a match makes the whole
						    // method return null.
						    if (singleGroupName == null)
								userNames.addElement(useridDN);
							else if (getMemberName(useridDN).equalsIgnoreCase(singleGroupName)) {
								userNames.addElement(useridDN);
								thisSingleGroupNameFound = true;
								break;
							}
						}
						if (singleGroupName != null && thisSingleGroupNameFound == false) {
							return null;
						}
				    }
					// ranged member attributes returned by Active Directory
				    else if ( ((attribName.toLowerCase()).startsWith("member;range")) && (SystemEnvironment.vTWFDirectoryService == 3)){
						if (attr != null) {
							boolean thisSingleGroupNameFound = false;
							for ( 	Enumeration vals = attr.getAll();
									vals.hasMoreElements();
							) {
								String useridDN = ((String) vals.nextElement());

							    if (singleGroupName == null)
									userNames.addElement(useridDN);
								else if (getMemberName(useridDN).equalsIgnoreCase(singleGroupName)) {
									userNames.addElement(useridDN);
									thisSingleGroupNameFound = true;
									break;
								}
							}
							if (singleGroupName != null && thisSingleGroupNameFound == false) {
								return null;
							}
						}
					}
                    
                }
            }
            // Empty when the search returned nothing, which callers treat differently from null:
            // an empty array is a group with no members, null is not a group.
            String[] userList = new String[userNames.size()];
            for (int i=0; i < userNames.size(); i++ ) {
                userList[i] = (String) userNames.elementAt(i);
                if (DebugLog.TRACE_INF) debugLog.prn( "Group Members Are: " + userList[i]);
            }
            return userList;
        } catch (Exception ex) {
           // Any failure is wrapped with code 18412 and the group DN as parameter.
           DirOperationFailed opFailure =
                   new DirOperationFailed(18412, ex, groupDN);
           debugLog.prn( 0,
                           "getGroupMembersByDN: " + opFailure.getMessage() );
           throw opFailure;
        }

    }
 /*
     *  populateUsersGroups: populates the arrays with users and group information
     *
     */

    private static void populateUsersGroups(int userOrGroups) throws DirOperationFailed {
        // The user pass takes the members of vLDAPUsersDN plus entries under the people search
        // bases and expands them with retrieveAllUsers. The group pass takes the members of
        // vLDAPGroupsDN plus entries under the group search bases, caches each through
        // retrieveAllGroups, and then adds the users of the search-base groups to the users table.
        // The shared context is closed in finally.
        if (DebugLog.TRACE_INF) debugLog.prn( "populateUsersGroups()");
        try {
            String[] members = null;
            int lenMembers = 0;

            // Do all the so called users first
            if (userOrGroups == USERS || userOrGroups == USERSANDGROUPS) {

            members = getGroupMembersByDN(SystemEnvironment.vLDAPUsersDN, null);
            if (members == null) {
                members = new String[0];
            }
            lenMembers = members.length;
            // Search-base entries come first and direct members are appended, so retrieveAllUsers
            // visits them in that order and the first DN seen for a short name is the one kept.
            Vector peopleSearch = getPeoplesGroups(Env.PEOPLE_SEARCHBASE, null);

            int i;
            for (i=0; i < lenMembers; i++) {
                peopleSearch.addElement(members[i]);
            }

            // Determine the short name of the user and store the user info
            retrieveAllUsers(peopleSearch);
           }
            //  Now for each group find each user in it
           if (userOrGroups == GROUPS || userOrGroups == USERSANDGROUPS) {
             members = getGroupMembersByDN(SystemEnvironment.vLDAPGroupsDN, null);
            if (members == null) {
                members = new String[0];
                }
                lenMembers = members.length;
                Vector groupSearch = getPeoplesGroups(Env.GROUP_SEARCHBASE, null);
                String[] allMembers = new String[members.length + groupSearch.size()];
                int i;
                for (i=0; i < members.length; i++) {
                    allMembers[i] = members[i];
                }
                for (int j=0; j < groupSearch.size(); j++) {
                    allMembers[i++] = (String) groupSearch.elementAt(j);
                }

                // Cycle through the entire groups DN collecting user info
                retrieveAllGroups(allMembers);
                // Only groups found under the search bases add their users to the users table
                // here; groups listed under vLDAPGroupsDN do not.
                for (int gr = 0; gr < groupSearch.size(); gr++) {
                    String grpName = (String) groupSearch.elementAt(gr);
                    grpName = getMemberName(grpName).toLowerCase();
                    // Add them to the IFLowUsers list
                    String memberName = null;
                    GroupUsers  grpUsers =
                             (GroupUsers) iFlowGroupsTable.get(grpName);
                    int usersCnt = grpUsers.shortUserName.size();
                    if (usersCnt > 0 ) {
                            for (int k = 0; k < usersCnt; k++) {
                                String userId = ((String) grpUsers.shortUserName.elementAt(k)).toLowerCase();
                                // Existing names keep the DN stored by the user pass.
                                if (!(iFlowUsersTable.containsKey(userId))) {
                                    iFlowUsersTable.put(userId,
                                                             grpUsers.fullUserDN.elementAt(k));
                                }
                            }
                    }
                }
             }
        } catch (Exception ex) {
           // A DirOperationFailed from a helper keeps its own code; other exceptions are wrapped
           // with 18834.
           if (ex instanceof DirOperationFailed) {
                   throw (DirOperationFailed) ex;
           }
           DirOperationFailed dof =
                   new DirOperationFailed(18834, ex);
           debugLog.prn( 0,
                           "populateUsersGroups(): " + dof.getMessage());
           throw dof;
        } finally {
           if (ctx != null) {
               try {
                   ctx.close();
                   ctx = null;
               } catch (Exception ex) {
                    debugLog.prn(ex);
                    DirOperationFailed dof =
                        new DirOperationFailed(18834, ex);
                    debugLog.prn( 0,
                                    "populateUsersGroups(): " + dof.getMessage());
                    throw dof;
               }
           }
       }
       return;
    }

    /**
     *  retrieveAllUsers: walks the given DNs recursively and stores every
     *  entry that is not a group in the users table under its short name
     */
    private static void retrieveAllUsers(Vector allGrps)
                                throws RemoteException, DirOperationFailed {
        // Breadth-first walk over a queue that is the caller's Vector, so the Vector is empty on
        // return. A DN for which getGroupMembersByDN returns null is treated as a user; anything
        // else is a group whose members are queued. For example, [G] with members u1 and G2 stores
        // u1, then expands G2.
        if (DebugLog.TRACE_INF) debugLog.prn( "retrieveAllUsers()");
        Hashtable alreadyProcessed = new Hashtable();
        String groupDN;
        // alreadyProcessed, keyed by lower-case DN, stops cycles such as A containing B while B
        // contains A.
        while (!(allGrps.isEmpty())) {
            groupDN = (String) allGrps.elementAt(0);
            allGrps.removeElementAt(0);
            // If the DN is in the Hash table then we've
            // already processed this group so no action
            if (alreadyProcessed.containsKey(groupDN.toLowerCase())) {
                // Do nothing
               continue;
            }
            // otherwise push all its alleged users onto end of search
            String[] members = getGroupMembersByDN(groupDN, null);
            if (members != null) {
                for (int i = 0; i < members.length; i++) {
                    allGrps.addElement(members[i]);
                }
            } else {
               // If this isn't an alleged group ...
               String shortName = getMemberName(groupDN).toLowerCase();
               if (!(iFlowUsersTable.containsKey(shortName))) {
                   // Now we've finally got a user. Save the DN
                   // with the short name so we can get at the DN
                   iFlowUsersTable.put(shortName, groupDN);
               }
            }
            // Add this group to the "already processed" list
            alreadyProcessed.put(groupDN.toLowerCase(), groupDN);
        }
        return;

    }


    /*
     *  retrieveAllGroups: caches the recursive membership of each group DN
     *
     * @param allGrps <String> Group DNs to Lookup
     * @exception DirOperationFailed
     */

    private static void retrieveAllGroups(String[] allGrps)
                                throws RemoteException, DirOperationFailed {
        // DNs containing neither the upper-case nor the lower-case form of vLDAPcn followed by "="
        // are skipped. With "cn", "CN=" and "cn=" match but "Cn=" does not. A name already in the
        // table keeps its entry until initCache, so the first DN for a name wins.
        if (DebugLog.TRACE_INF) debugLog.prn( "retrieveAllGroups()");
        for (int i=0; i < allGrps.length; i++) {
            String grpName = (String) allGrps[i];
             // Now if the DN isn't "cn=" then move along because
             // we don't consider it to be groups
             int indexUpperCaseCN = grpName.indexOf(SystemEnvironment.vLDAPcn.toUpperCase() + "=");
             int indexLowerCaseCN = grpName.indexOf(SystemEnvironment.vLDAPcn.toLowerCase() + "=");
             if (indexUpperCaseCN == -1 && indexLowerCaseCN == -1) {
                 continue;
             }
             String origGroup = getMemberName(grpName);
             String memberName = origGroup.toLowerCase();

            // Now if this group is already processed then
            // no need to do it again
            if (!(iFlowGroupsTable.containsKey(memberName))) {
                // Otherwise this is new so lets work out who is its member
                Vector topGrps = new Vector(1);
                topGrps.addElement(grpName);
                // The expansion gets its own one-element queue. origGroupName keeps the name
                // before lower-casing, for display in getGroups.
                GroupUsers allUsers = retrieveRecGrpUsers(topGrps);
                allUsers.origGroupName = origGroup;
                iFlowGroupsTable.put(memberName, allUsers);
            }
        }
        return ;

    }



    /**
     *
     * Collects the users of the given groups, following nested groups.
     *
     * @param allGrps <String> Group DNs to Lookup
     * @return  the full DNs and short names of all users found
     * @exception DirOperationFailed
     */
    private static GroupUsers retrieveRecGrpUsers(Vector allGrps) throws DirOperationFailed {
        // Same breadth-first walk as retrieveAllUsers, but it collects into a GroupUsers.
        // alreadyAdded deduplicates queued members, so a user reached through two subgroups is
        // listed once. If the starting DN is not a group, it is itself returned as the single
        // user. The caller's Vector is consumed.
        String groupDN;
        if (DebugLog.TRACE_INF) debugLog.prn( "retrieveRecGrpUsers() ");
        Hashtable alreadyAdded = new Hashtable();
        Hashtable alreadyProcessed = new Hashtable();
        GroupUsers allUsers = new GroupUsers();
        while (!(allGrps.isEmpty())) {
            groupDN = (String) allGrps.elementAt(0);
            allGrps.removeElementAt(0);
            // If the DN is in the Hash table then we've
            // already processed this group so no action
            if (alreadyProcessed.containsKey(groupDN.toLowerCase())) {
            // Do nothing
            continue;
          }
          // otherwise push all its alleged users onto end of search
          String[] members = getGroupMembersByDN(groupDN, null);

          if (members != null) {
            int memlen = members.length;

            for (int i = 0; i < memlen; i++) {
              String thisMember = (String) members[i];
              if (!(alreadyAdded.containsKey(thisMember.toLowerCase()))) {
                alreadyAdded.put(thisMember.toLowerCase(), thisMember);
                // Queue each new member for processing
                allGrps.addElement(thisMember);
              }
            }
          }
          else {
            // If this isn't an alleged group ...
            allUsers.fullUserDN.addElement(groupDN);
            // getMemberName may run a directory search when vTWFDirectoryService equals 3, so each
            // user found can cost one lookup.
            allUsers.shortUserName.addElement(getMemberName(groupDN));
        }
        // Add this group to the "already processed" list
        alreadyProcessed.put(groupDN.toLowerCase(), groupDN);
        }
        return allUsers;
    }


    /*
     *  getPeoplesGroups: returns a Vector containing the People and their associated groups
     */
    private static Vector getPeoplesGroups(String peopleOrGroup, String singleSearchGrp)
            throws NamingException, DirOperationFailed {
        // Returns an empty Vector when vLDAPUseDefUsersGrps is "no". The argument is matched
        // ignoring case against the Env people or group base, which picks the list of bases and
        // the naming attribute. In single mode each base is searched for cn={0}, and at the first
        // hit the DN "memberid=name,base" is returned.
        if (DebugLog.TRACE_INF) debugLog.prn( "getPeoplesGroups(" + peopleOrGroup + ")");
        // The context is opened before the "no" check, so it stays open for the caller's finally
        // block even when the result is empty.
        if (ctx == null) { ctx = getContext(); }
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE) ;
        Vector peoplesGroups = new Vector();
        String[] pgList = null;
        String memberid = null;

        // Only do this if we want to look into the default users
        if (SystemEnvironment.vLDAPUseDefUsersGrps.equalsIgnoreCase("no")) {
           return peoplesGroups;
        }

        if (peopleOrGroup.equalsIgnoreCase(Env.PEOPLE_SEARCHBASE)) {
            pgList = Env.PEOPLE_SEARCHBASE_LIST;
            memberid = SystemEnvironment.vLDAPuid;
        } else if (peopleOrGroup.equalsIgnoreCase(Env.GROUP_SEARCHBASE)) {
            pgList = Env.GROUP_SEARCHBASE_LIST;
            memberid = SystemEnvironment.vLDAPcn;
        }
        NamingEnumeration results = null;

        for (int i=0; i < pgList.length; i++) {

            if (singleSearchGrp != null) {
                String filter = SystemEnvironment.vLDAPcn + "={0}";
                results = ctx.search(pgList[i], filter, new Object[] { singleSearchGrp }, constraints);
                if (results != null && results.hasMore()) {
                    peoplesGroups.addElement(memberid + "=" + singleSearchGrp + "," + pgList[i]);
                    return peoplesGroups;
                }

            } else {
                // Listing mode gathers every entry matching vLDAPFilter. When vTWFDirectoryService
                // equals 3 each distinguishedName value is used as is. Otherwise the DN is built
                // from the naming attribute and the base, so "uid", "ann" and "ou=people,dc=x"
                // give "uid=ann,ou=people,dc=x".
                results = ctx.search(pgList[i], SystemEnvironment.vLDAPFilter, constraints);

                while (results != null && results.hasMore()) {
                    SearchResult si = (SearchResult) results.next();
                    Attributes attrs = si.getAttributes();
                    if (true && DebugLog.TRACE_INF) {
                        debugLog.prn( "Attributes for " + pgList[i] +
                              "Are: " + attrs);
                    }
                    Attribute attr = null;
                    if ( (SystemEnvironment.vTWFDirectoryService == 3)) {
                        // Active Directory: use the distinguishedName attribute
                         attr = (Attribute) attrs.get("distinguishedName");
                        if (attr != null) {
                            NamingEnumeration vals = attr.getAll();
                            while (vals.hasMoreElements()) {
                                peoplesGroups.addElement((String) vals.nextElement());
                            }
                            attrs = null;
                        }

                    } else {
                        attr = (Attribute) attrs.get(memberid);

                        if (attr != null) {
                            // attr.get returns only the first value of the naming attribute.
                            String member = (String) attr.get();
                            String memberDN =
                                    memberid + "=" + member + "," + pgList[i];
                            peoplesGroups.addElement(memberDN);
                            attrs = null;
                        }
                    }
                }
            }
        }
        return peoplesGroups;
    }


    /*
     *  getMemberName: returns a the Name of group or user
     *                 for a fully qualified DN
     */
    private static String getMemberName(String fullDN) {
        // When vTWFDirectoryService equals 3, the DN is searched and its first sAMAccountName
        // returned. A failed search is only logged and falls through to parsing. Parsing takes the
        // text after the first vLDAPcn + "=" up to the next comma, or after vLDAPuid + "=" when
        // that is absent. For example, "cn=Sales,ou=g" gives "Sales". The prefix match is
        // case-sensitive.
        if (DebugLog.TRACE_INF) debugLog.prn( "getMemberName(" + fullDN + ")");
        if ( (SystemEnvironment.vTWFDirectoryService == 3) ) {
            // For Active Directory use the sAMAccountName attribute as the name
            try {
                SearchControls constraints = new SearchControls();
                constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
                // Opens the shared context when no caller has one open; the public caller's
                // finally block closes it.
                if (ctx == null) {
                    ctx = getContext();
                }

                NamingEnumeration results = ctx.search(fullDN, SystemEnvironment.vLDAPFilter, constraints);
                // The first sAMAccountName found is used
                while (results != null && results.hasMore()) {
                    SearchResult si = (SearchResult) results.next();
                    Attributes attrs = si.getAttributes();
                    Attribute attr = (Attribute) attrs.get("sAMAccountName");
                    if (attr !=null) {
                        for (NamingEnumeration vals = attr.getAll();
                             (vals.hasMoreElements());
                             ) {
                            String samAcName = (String) vals.nextElement();
                            if (DebugLog.TRACE_INF) {
                                debugLog.prn( "The sAMAccountName for the DN: " +
                                      fullDN + " Is: " + samAcName);
                            }
                            return samAcName;
                        }
                    }
                }
            }
            catch (Exception ex) {
                debugLog.prn( 0, "getMemberName: " + ex.getMessage());
            }
        }

        String memberName;
        String memberGroup = SystemEnvironment.vLDAPcn+"=";
        String memberUser = SystemEnvironment.vLDAPuid+"=";
        int indexCN = fullDN.indexOf(memberGroup);
        // Moves the start index past whichever prefix was found, preferring the group prefix.
        indexCN=(indexCN<0)?(fullDN.indexOf(memberUser)+memberUser.length()):indexCN+memberGroup.length();
        int indexCNEnd = fullDN.indexOf(",",indexCN);
        memberName = (indexCNEnd<0)?fullDN.substring(indexCN):fullDN.substring(indexCN,indexCNEnd);
        // Trimming removes spaces around the value, so "cn= Sales ,ou=g" gives "Sales".
        memberName = memberName.trim();
        if (DebugLog.TRACE_INF) debugLog.prn( "getMemberName(" + fullDN + ") returns:" + memberName);
        return memberName;
    } 

	/**
	 * Looks up the lower-case key only while caching is enabled. An expired entry is removed on
	 * read and null is returned, so the caller goes to the directory.
	 */
	private AttributeData[] checkUserProfileCache(String userKey) {
        if (DebugLog.TRACE_INF) debugLog.prn( "checkUserProfileCache(" + userKey + ")");
        AttributeData[] rslt = null;
        if (SystemEnvironment.vLDAPGroupCacheAgeSec > 0 && userProfileCache != null) {
            UserProfileCacheEntry ent = (UserProfileCacheEntry) userProfileCache.get(userKey.toLowerCase());
            if (ent != null) {
                // Has this entry expired ?
                if (ent.hasExpired() == true) {
                    userProfileCache.remove(userKey.toLowerCase());
                } else {
                    rslt = (AttributeData[]) ent.getProfileData();
                }
            }
        }
        return rslt;
    }

    private void addToUserProfileCache(String userKey, AttributeData[] prof) {
        if (DebugLog.TRACE_INF) debugLog.prn( "addToUserProfileCache(" + userKey + ") - data:" + prof);
        // Stores only when caching is on and data exists. Any existing entry is replaced, which
        // also resets its timestamp.
        if (SystemEnvironment.vLDAPGroupCacheAgeSec > 0 && userProfileCache != null && prof != null) {
            // If the entry didn't exist or expired replace it.
            userProfileCache.put(userKey.toLowerCase(), new UserProfileCacheEntry(prof));
        }
    }

    /**
     * Reports whether an entry was present; removal does nothing while caching is off.
     */
    private boolean removeFromUserProfileCache(String userKey) {
        if (DebugLog.TRACE_INF) debugLog.prn( "removeFromUserProfileCache(" + userKey + ")" );
        boolean removedFromCache = false;
        if (SystemEnvironment.vLDAPGroupCacheAgeSec > 0 && userProfileCache != null) {
            Object rslt = userProfileCache.remove(userKey.toLowerCase());
            if (rslt != null) {
                removedFromCache = true;
            }
        }
        return removedFromCache;
    }
                                                
    /**
     * The two Vectors are parallel, index i holding one user's DN and short name. The timestamp is
     * taken at construction, and hasExpired compares its age with vLDAPGroupCacheAgeSec*1000. For
     * example, with 60 an entry built at time t expires after t+60000 ms, and it never expires
     * while the setting is zero or negative.
     */
    static class GroupUsers
    {
       Vector fullUserDN;
       Vector shortUserName;
       /**
        * Not set by the constructor; retrieveAllGroups and getUserList assign it after expansion.
        */
       String origGroupName;
       private long cacheTimestamp;

       public GroupUsers() {
           this.fullUserDN = new Vector();
           this.shortUserName = new Vector();
           this.cacheTimestamp = System.currentTimeMillis();
       }

       public boolean hasExpired() {
           boolean timedOut = false;
           if (SystemEnvironment.vLDAPGroupCacheAgeSec > 0) {
               long elapsed = System.currentTimeMillis() - cacheTimestamp;
               if (elapsed > (SystemEnvironment.vLDAPGroupCacheAgeSec*1000)) {
                   timedOut = true;
               }
           }
           return timedOut;
       }
    }
 
    /**
     * Holds the profile array reference it was given together with its creation time. It expires
     * under the same rule as GroupUsers, so changes to the caching setting affect existing entries
     * as well.
     */
    private static class UserProfileCacheEntry {
        private long cacheTimestamp;
        private AttributeData[] profData;

        public UserProfileCacheEntry(AttributeData[] profileData) {
            this.profData = profileData;
            this.cacheTimestamp = System.currentTimeMillis();
        }

        public long getCacheTimestamp() {
            return cacheTimestamp;
        }

        public AttributeData[] getProfileData() {
            return this.profData;
        }

        public boolean hasExpired() {
            boolean timedOut = false;
            if (SystemEnvironment.vLDAPGroupCacheAgeSec > 0) {
                long elapsed = System.currentTimeMillis() - cacheTimestamp;
                if (elapsed > (SystemEnvironment.vLDAPGroupCacheAgeSec*1000)) {
                    timedOut = true;
                }
            }
            return timedOut;
        }
    }

}
