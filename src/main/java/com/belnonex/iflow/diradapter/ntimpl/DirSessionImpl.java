/*
 * Serves a directory session: group and user lookups come from the NT host through two native
 * calls, and per-user profile attributes are stored through the DbAdapter. The native calls return
 * comma-separated strings, which are split with StringTokenizer. getUsers first checks with
 * isGroup that a group exists, then fetches its members. Each profile method takes its own
 * connection from dbAdapter and releases it in finally. Create and update first run
 * validateAttributeData, which requires every "dmsdir" directory to lie below a configured
 * vDMSRoot entry and creates missing directories on disk.
 */
package com.belnonex.iflow.diradapter.ntimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DirOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ProfileElementStruct;
import com.belnonex.iflow.dbadapter.dataobjects.UserProfileStruct;
import com.belnonex.iflow.dbadapter.intf.DbAdapter;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.diradapter.dataobjects.AttributeData;
import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.server.impl.actionagent.ActionAgent;
import com.belnonex.iflow.server.impl.actionagent.ActionAgentParser;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class DirSessionImpl implements DirSession {
	static {
		// The native library is loaded once, when the class initialises; if it cannot be found,
		// class initialisation fails with UnsatisfiedLinkError and no native method below can be
		// reached.
		System.loadLibrary("IflowNTJNILib");
	}
	private String userid;

	DbAdapter dbAdapter = null;
	public static DebugLog debugLog = new DebugLog("DirSessionImpl");

	/**
	 * Only the user id and adapter are stored; every profile method calls getConnection on
	 * dbAdapter, so it must be non-null before those run.
	 */
	public DirSessionImpl(long clientID, String aUserid, long sessionToken, DbAdapter adapter) {
		userid = aUserid;
		dbAdapter = adapter;
	}

	/**
	 * Returns a group's members as one string, which getUserList splits on commas.
	 */
	private native String getNtGroupMembers(String GroupName);

	/**
	 * Returns the NT group names as one comma-separated string; null or empty is treated as no
	 * groups.
	 */
	private native String getNtGroupNames();

	/**
	 * Fetches the whole group list on each call and compares names case-insensitively, so "Admins"
	 * matches "ADMINS"; any failure, including one in the native call, is rethrown as
	 * DirOperationFailed 14300.
	 */
	private synchronized boolean isGroup(String GroupName) throws RemoteException, DirOperationFailed {

		if (DebugLog.TRACE_INF)
			debugLog.prn("isGroup(" + GroupName + ")");

		try {
			String strGrpNames = getNtGroupNames();
			boolean blnGrpExists = false;
			if (strGrpNames != null && strGrpNames.length() > 0) {
				StringTokenizer stkGrpNames = new StringTokenizer(strGrpNames, ",");
				while (stkGrpNames.hasMoreTokens()) {
					if (stkGrpNames.nextToken().equalsIgnoreCase(GroupName))
						blnGrpExists = true;
				}
			}

			if (blnGrpExists)
				return true;
			return false;
		} catch (Exception exc) {
			DirOperationFailed sof =
					new DirOperationFailed(14300, exc);
			debugLog.prn(0, "isGroup: " + sof.getMessage());
			throw sof;
		}

	}

	/* GETUSERLIST */
	public synchronized String[] getUserList(String groupName, long context) throws RemoteException, DirOperationFailed {
		return getUserList(groupName);
	}

	public synchronized String[] getUserList(String groupName) throws RemoteException, DirOperationFailed {
		if (DebugLog.TRACE_INF)
			debugLog.prn("getUserList(" + groupName + ")");
		String[] asUserList = new String[0];

		// Names starting with "@" bypass NT entirely: "@sales" yields the one-element list
		// {"@sales"}.
		if (groupName != null && groupName.startsWith("@")) {
			asUserList = new String[] { groupName };
			return asUserList;
		}

		try {
			String strUserCSL = getUsers(groupName, ",");
			// getUsers returns null for a group that does not exist, and that null is passed on,
			// while an existing group with no members gives an empty array.
			if (strUserCSL == null)
				return null;
			else if (strUserCSL.length() > 0) {
				StringTokenizer stkUserNames = new StringTokenizer(strUserCSL, ",");
				int nCount = stkUserNames.countTokens();
				asUserList = new String[nCount];

				// Fills from the end, so "a,b,c" first becomes {c,b,a}; the sort that follows sets
				// the final order, so fill direction does not matter.
				while (stkUserNames.hasMoreTokens())
					asUserList[--nCount] = new String(stkUserNames.nextToken());
				// Natural String order is case sensitive, so "Zed" sorts before "adam".
				java.util.Arrays.sort(asUserList);
				return asUserList;
			}

			else
				return asUserList;
		} catch (Exception exc) {
			DirOperationFailed sof =
					new DirOperationFailed(14300, exc);
			debugLog.prn(0, "getUserList: " + sof.getMessage());
			throw sof;
		}
	}

	public synchronized String getUsers(String GroupName, String Separator) throws RemoteException, DirOperationFailed {
		if (DebugLog.TRACE_INF)
			debugLog.prn("getUsers");

		String value = "";
		String inputItem = "";
		try {
			// The name is encoded with the platform default charset and decoded as UTF-8; a null
			// GroupName throws here and is rethrown as 18413.
			inputItem = new String(GroupName.getBytes(), "UTF-8");
		} catch (Exception exc) {
			DirOperationFailed sof =
					new DirOperationFailed(18413, exc);
			debugLog.prn(0, "getUsers: " + sof.getMessage());
			throw sof;
		}
		// A missing group returns null rather than "", so callers can tell an unknown group from
		// an empty one; a null member string from the native call leaves value as "".
		if (isGroup(inputItem)) {
			String tmpStr = getNtGroupMembers(inputItem);
			try {
				if (tmpStr != null)
					value = new String(tmpStr.getBytes(), "UTF-8");
			} catch (Exception exc) {
				DirOperationFailed sof =
						new DirOperationFailed(18413, exc);
				debugLog.prn(0, "getUsers: " + sof.getMessage());
				throw sof;
			}
		} else
			return null;

		return value;
	}

	/**
	 * The result mixes NT group names with action agent names and sorts them together; duplicate
	 * names are kept.
	 */
	public synchronized String[] getGroups() throws RemoteException, DirOperationFailed {
		if (DebugLog.TRACE_INF)
			debugLog.prn("getEnumGroup()");
		Vector grpVect = new Vector();
		String[] riGroups = null;
		try {
			String strGroupCSL = getNtGroupNames();
			if (DebugLog.TRACE_INF) {
				debugLog.prn("THE GROUPNAMES ARE " + strGroupCSL);
			}
			if (strGroupCSL != null &&
					strGroupCSL.length() > 0) {
				StringTokenizer stkGroupNames = new StringTokenizer(strGroupCSL, ",");
				while (stkGroupNames.hasMoreTokens()) {
					grpVect.add(new String(stkGroupNames.nextToken()));
				}
			}

			// Failures while reading action agents are only logged, so the NT group names are
			// still returned.
			try

			{

				ActionAgentParser agentParser = new ActionAgentParser();

				ActionAgent[] AgentList = agentParser.getAllActionAgents();

				if (AgentList != null) {
					for (int i = 0; i < AgentList.length; i++) {
						grpVect.add(AgentList[i].getName());
					}

				}
			}

			catch (Exception e) {
				debugLog.prn(0, "getGroups: " + e);
			}

			riGroups = new String[grpVect.size()];
			grpVect.copyInto(riGroups);
			java.util.Arrays.sort(riGroups);
			return riGroups;
		} catch (Exception exc) {
			DirOperationFailed sof =
					new DirOperationFailed(18412, exc);
			debugLog.prn(0, "getGroups: " + sof.getMessage());
			throw sof;
		}
	}

	/**
	 * getUserProfile
	 */
	public synchronized AttributeData[] getUserProfile(String StringName) throws RemoteException, DirOperationFailed {
		if (DebugLog.TRACE_INF)
			debugLog.prn("getUserProfile(" + StringName + ")");

		// This connection is held until finally, so when the profile is missing, createUserProfile
		// takes a second connection while this one is still open.
		DbConnection dbConnection = null;
		UserProfileStruct upStruct;
		try {
			dbConnection = dbAdapter.getConnection();
			upStruct = dbConnection.getUserProfile(StringName);
			// Each stored field becomes an AttributeData whose Name and Type both hold the field
			// name; a null stored value becomes "".
			if (upStruct != null) {
				AttributeData[] list = new AttributeData[upStruct.profile.length];

				for (int i = 0; i < upStruct.profile.length; i++) {
					list[i] = new AttributeData();
					list[i].Name = new String(upStruct.profile[i].fieldName);
					list[i].Type = new String(upStruct.profile[i].fieldName);
					if (upStruct.profile[i].value != null)
						list[i].ValueList = upStruct.profile[i].value;
					else
						list[i].ValueList = "";

				}
				return list;

			} else {
				if (DebugLog.TRACE_INF)
					debugLog.prn("UserProfile for " + StringName + " not found in the database");
				// With no stored profile, a default one is built from the comma-separated
				// vRequiredUserAttribute list: "mail,phone" gives two attributes, both with value
				// "", which are saved through createUserProfile and returned.
				StringTokenizer stkRequiredUserAttributes = new StringTokenizer(SystemEnvironment.vRequiredUserAttribute, ",");
				AttributeData[] lList = new AttributeData[stkRequiredUserAttributes.countTokens()];
				// fetch the required attributes from the vRequiredUser Attributes list
				String strUserAttributeType;
				for (int i = 0; i < lList.length; i++) {
					lList[i] = new AttributeData();
					strUserAttributeType = stkRequiredUserAttributes.nextToken();
					lList[i].Name = new String(strUserAttributeType);
					lList[i].Type = new String(strUserAttributeType);
					lList[i].ValueList = new String("");
				}
				// A failure inside createUserProfile arrives here already wrapped as 19013 and is
				// wrapped again as 14304.
				createUserProfile(StringName, lList);
				return lList;
			}
		}

		catch (Exception excep) {
			DirOperationFailed sof =
					new DirOperationFailed(14304, excep);
			debugLog.prn(0, "getUserProfile: " + sof.getMessage());
			throw sof;
		}

		finally {
			// A release failure is only logged as 14700, so it never replaces the returned value
			// or the exception already in flight.
			try {
				if (dbConnection != null)
					dbAdapter.releaseConnection(dbConnection);
			} catch (Exception exc1) {
				DirOperationFailed sof1 =
						new DirOperationFailed(14700, exc1);
				debugLog.prn(0, "getUserProfile: " + sof1.getMessage());
			}
		}

	}

	/**
	 * Copies Name to fieldName and ValueList to value; Type is not stored, which is why
	 * getUserProfile rebuilds Type from the field name.
	 */
	private UserProfileStruct getUserProfileStruct(String userProfileId, AttributeData[] attrList) {
		UserProfileStruct upStruct = new UserProfileStruct();
		upStruct.userProfileId = new String(userProfileId);
		ProfileElementStruct[] pElementStruct = new ProfileElementStruct[attrList.length];
		for (int i = 0; i < attrList.length; i++) {
			pElementStruct[i] = new ProfileElementStruct();
			pElementStruct[i].fieldName = new String(attrList[i].Name);
			pElementStruct[i].value = attrList[i].ValueList;
		}
		upStruct.profile = pElementStruct;
		return upStruct;
	}

	public synchronized void createUserProfile(String StringName, AttributeData[] pvAttrList) throws RemoteException, DirOperationFailed {
		if (DebugLog.TRACE_INF)
			debugLog.prn("createUserPropList(" + StringName + ")");
		DbConnection dbConnection = null;
		try {
			// Validation runs before a connection is taken, so a dmsdir outside the roots stops
			// the write; directories checked earlier in the same call may already exist on disk by
			// then.
			validateAttributeData(pvAttrList);
			dbConnection = dbAdapter.getConnection();
			UserProfileStruct upStruct = dbConnection.getUserProfile(StringName);
			if (upStruct == null) {
				upStruct = getUserProfileStruct(StringName, pvAttrList);
				dbConnection.createUserProfile(upStruct);
			} else {
				// For an existing profile, updateUserProfile validates the list a second time and
				// takes its own connection while this one is held.
				updateUserProfile(StringName, pvAttrList);
			}
		}

		catch (Exception excep) {
			DirOperationFailed sof =
					new DirOperationFailed(19013, excep);
			debugLog.prn(0, "createUserProfile: " + sof.getMessage());
			throw sof;
		}

		finally {
			try {
				if (dbConnection != null)
					dbAdapter.releaseConnection(dbConnection);
			} catch (Exception exc1) {
				DirOperationFailed sof1 =
						new DirOperationFailed(14700, exc1);
				debugLog.prn(0, "createUserProfile: " + sof1.getMessage());
			}
		}
	}

	public synchronized void updateUserProfile(String pStrProfileName, AttributeData[] pvAttrList) throws RemoteException, DirOperationFailed {
		if (DebugLog.TRACE_INF)
			debugLog.prn("updateUserPropList(" + pStrProfileName + ")");
		DbConnection dbConnection = null;
		try {
			validateAttributeData(pvAttrList);
			dbConnection = dbAdapter.getConnection();
			// The stored profile is built only from pvAttrList; no check is made here that the
			// profile already exists.
			UserProfileStruct upStruct = getUserProfileStruct(pStrProfileName, pvAttrList);
			dbConnection.updateUserProfile(upStruct);
		} catch (Exception excep) {
			DirOperationFailed dof = new DirOperationFailed(19015, excep);
			debugLog.prn(0, "updateUserProfile: " + dof.getMessage());
			throw dof;

		}

		finally {
			try {
				if (dbConnection != null)
					dbAdapter.releaseConnection(dbConnection);
			} catch (Exception exc1) {
				DirOperationFailed sof1 =
						new DirOperationFailed(14700, exc1);
				debugLog.prn(0, "updateUserProfile: " + sof1.getMessage());
			}
		}
	}

	public synchronized void deleteUserProfile(String pStrProfileName) throws RemoteException, DirOperationFailed {
		if (DebugLog.TRACE_INF)
			debugLog.prn("deleteUser(" + pStrProfileName + ")");
		DbConnection dbConnection = null;
		try {
			dbConnection = dbAdapter.getConnection();
			dbConnection.deleteUserProfile(pStrProfileName);
		} catch (Exception excep) {
			DirOperationFailed sof =
					new DirOperationFailed(19009, excep);
			debugLog.prn(0, "deleteUserProfile: " + sof.getMessage());
			throw sof;
		}

		finally {
			try {
				if (dbConnection != null)
					dbAdapter.releaseConnection(dbConnection);
			} catch (Exception exc1) {
				DirOperationFailed sof1 =
						new DirOperationFailed(14700, exc1);
				debugLog.prn(0, "deleteUserProfile: " + sof1.getMessage());
			}
		}
	}

	/**
	 * Returns null when there is no profile or no non-empty "dmsdir" field; if several "dmsdir"
	 * fields are present, the last non-empty one wins.
	 */
	public String[] getUserDirectories(String Name) throws RemoteException, DirOperationFailed {
		if (DebugLog.TRACE_INF)
			debugLog.prn("getUserDirectories(" + Name + ")");
		DbConnection dbConnection = null;
		UserProfileStruct upStruct = null;
		String[] userdir = null;
		try {
			dbConnection = dbAdapter.getConnection();

			upStruct = null;
			upStruct = dbConnection.getUserProfile(Name);
			if (upStruct != null) {
				for (int i = 0; i < upStruct.profile.length; i++) {
					if (upStruct.profile[i].fieldName.equals("dmsdir")) {
						String str = upStruct.profile[i].value;
						if (str != null && !str.equals("")) {
							StringTokenizer st = new StringTokenizer(str, ",");
							// A value made only of commas, such as ",,", has no tokens and is
							// returned as a single raw entry.
							if (st.countTokens() != 0) {
								userdir = new String[st.countTokens()];
								int nCount = 0;
								while (st.hasMoreTokens()) {
									userdir[nCount] = st.nextToken();
									nCount = nCount + 1;
								}
							} else {
								userdir = new String[1];
								userdir[0] = new String(str);
							}
						}

					}
				}

				// The return inside try still runs finally, so the connection is released first;
				// the final return is reached only when no profile exists.
				return userdir;
			}

		} catch (Exception exc1) {
			DirOperationFailed sof =
					new DirOperationFailed(18403, exc1);
			debugLog.prn(0, "getUserDirectories: " + sof.getMessage());
			throw sof;
		}

		finally {
			try {
				if (dbConnection != null)
					dbAdapter.releaseConnection(dbConnection);
			} catch (Exception exc2) {
				DirOperationFailed sof2 =
						new DirOperationFailed(14700, exc2);
				debugLog.prn(0, "getUserDirectories: " + sof2.getMessage());
			}
		}
		return userdir;
	}

	/**
	 * The allowed-list and reset methods are stubs for this adapter; the getters return null,
	 * which callers must accept.
	 */
	public Hashtable getAllowedUsersList() throws RemoteException {
		if (DebugLog.TRACE_INF)
			debugLog.prn("getAllowedUsersList()-- Not Supported for NT Directory Adapter");
		return null;
	}

	public Hashtable getAllowedGroupsList() throws RemoteException {
		if (DebugLog.TRACE_INF)
			debugLog.prn("getAllowedGroupsList()-- Not Supported for NT Directory Adapter");
		return null;
	}

	public void resetUsersList() throws RemoteException {
		if (DebugLog.TRACE_INF)
			debugLog.prn("resetUsersList()-- Not Supported for NT Directory Adapter");
	}

	public void resetGroupsList() throws RemoteException {
		if (DebugLog.TRACE_INF)
			debugLog.prn("resetGroupsList()-- Not Supported for NT Directory Adapter");
	}

	/**
	 * Gathers the directories from every "dmsdir" attribute into one array, checks each non-empty
	 * one against the DMS roots and creates missing ones; a dmsdir attribute with a null ValueList
	 * makes StringTokenizer throw.
	 */
	private void validateAttributeData(AttributeData[] pvAttrList) throws RemoteException, DirOperationFailed {
		if (DebugLog.TRACE_INF)
			debugLog.prn("validateAttributeData(attrList)");

		boolean isDmsSet = false;
		String[] dmsdir = null;
		for (int i = 0; i < pvAttrList.length; i++) {
			// Every dmsdir attribute is collected, so all of them are checked.
			if (pvAttrList[i].Name.equals("dmsdir")) {
				StringTokenizer st = new StringTokenizer(pvAttrList[i].ValueList, ",");
				if (st.countTokens() != 0) {
					int nCount = dmsdir == null ? 0 : dmsdir.length;
					// The array grows by Arrays.copyOf, with nCount starting at the old length:
					// "a,b" gives {a,b}, then a second attribute "c" gives {a,b,c}.
					dmsdir = dmsdir == null ? new String[st.countTokens()] : Arrays.copyOf(dmsdir, nCount + st.countTokens());
					while (st.hasMoreTokens()) {
						dmsdir[nCount] = new String(st.nextToken());
						nCount = nCount + 1;
					}
				}
				else {
					// A value with no tokens, such as "," or "", is appended unchanged as one
					// entry.
					dmsdir = dmsdir == null ? new String[1] : Arrays.copyOf(dmsdir, dmsdir.length + 1);
					dmsdir[dmsdir.length - 1] = pvAttrList[i].ValueList;
				}
			}
		}

		// An empty vDMSRoot yields no roots, so every non-empty dmsdir then fails with 19611.
		StringTokenizer st1 = new StringTokenizer(SystemEnvironment.vDMSRoot, ",");
		String[] rootdir = new String[st1.countTokens()];
		int nCount1 = 0;
		while (st1.hasMoreTokens()) {
			rootdir[nCount1] = st1.nextToken();
			nCount1 = nCount1 + 1;
		}

		if (dmsdir != null && dmsdir.length != 0) {
			for (int lc = 0; lc < dmsdir.length; lc++) {
				if (dmsdir[lc] != null && !dmsdir[lc].equals("")) {
					// the directory must lie below one of the configured DMS roots
					isDmsSet = isBelowAnyRoot(dmsdir[lc], rootdir);
					if (!isDmsSet) {
						DirOperationFailed dof = new DirOperationFailed(19611);
						dof.setParam(0, SystemEnvironment.vDMSRoot);
						debugLog.prn(dof);
						throw dof;
					}
				}

				File f = new File(dmsdir[lc]);
				if (f.isDirectory() == false) {
					// mkdir creates only the last path element, so the directory is not made when
					// its parent is missing, and no error is raised.
					f.mkdir(); // create directory
				}

				// also create the matching QuickForms directory for a FormsRepository path
				int pos = dmsdir[lc].indexOf("FormsRepository");
				if (pos != -1) {
					StringBuffer formsPathBuffer = new StringBuffer();
					formsPathBuffer.append(dmsdir[lc].substring(0, pos));
					formsPathBuffer.append("QuickForms");
					formsPathBuffer.append(dmsdir[lc].substring(pos + 15));
					File formPath = new File(formsPathBuffer.toString());
					if (formPath.isDirectory() == false && isBelowAnyRoot(formsPathBuffer.toString(), rootdir)) {
						formPath.mkdir(); // create directory
					}
				}
			}
		}

		return;

	}

	/**
	 * Canonicalises the path and each root, then walks up from the path through its parents; it
	 * returns true if the path itself or any ancestor equals a root. Because canonical form
	 * resolves "..", a path like "root/a/../../x" is rejected, and an IOException gives false
	 * after logging.
	 */
	private static boolean isBelowAnyRoot(String path, String[] roots) {
		try {
			File dir = new File(path).getCanonicalFile();
			for (int k = 0; k < roots.length; k++) {
				File base = new File(roots[k]).getCanonicalFile();
				for (File f = dir; f != null; f = f.getParentFile()) {
					if (f.equals(base))
						return true;
				}
			}
		} catch (IOException e) {
			debugLog.prn(0, "isBelowAnyRoot: " + e);
		}
		return false;
	}
}
