/*
 * Keeps one process definition in memory and writes each change through a database connection that
 * is taken and released per operation. The stored struct pds is what others read and what starts
 * instances. editPds is a clone made when a context takes the edit lock, and the add, modify and
 * delete methods change only that clone, through work(), which checks the lock holder. commit
 * swaps in the submitted struct with the next sequenceId and clears the clone. Nearly every method
 * is synchronized on the instance, so readers never see half of an edit.
 */
package com.belnonex.iflow.server.impl.definitionsimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.common.server.privatedata.FileListElement;
import com.belnonex.iflow.common.server.privatedata.FileListPD;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.server.dataobjects.ActivityTypeEnum;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.NotificationTypeEnum;
import com.belnonex.iflow.server.dataobjects.ProcessDefinitionStatesEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationInfo;
import com.belnonex.iflow.server.impl.notificationimpl.PDNotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.SQNotificationData;
import com.belnonex.iflow.server.impl.serverimpl.AccessController;
import com.belnonex.iflow.server.impl.serverimpl.TWFTransaction;
import com.belnonex.iflow.server.intf.BaseProcessInstanceIntf;
import com.belnonex.iflow.server.intf.TWFProcessDefinition;
import com.belnonex.iflow.server.intf.TWFProcessInstance;
import com.belnonex.iflow.utilities.Util;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A process definition in the server: the stored struct, and while a client holds the edit lock
 * (AccessController) the working copy of that client. Edits go to the working copy; commit
 * stores it with the next sequenceId and cancel drops it. Only a Draft definition can be edited;
 * switchAccessController follows the state changes made by the user agent. Reads with a context
 * see the working copy if that context holds the lock, everybody else sees the stored struct.
 */
public class TWFProcessDefinitionImpl implements TWFProcessDefinition
{
	private static DebugLog dLog = new DebugLog("TWFProcessDefinitionImpl");

	private ServerEnvServices svcs;
	/**
	 * The stored content: commit replaces it whole, while switchAccessController and
	 * setTriggerState change it in place.
	 */
	private ProcessDefinitionStruct pds;
	/**
	 * Non-null only from a first lockForEdit until commit, cancel or unlockForEnactment.
	 */
	private ProcessDefinitionStruct editPds;
	/**
	 * Tracks the edit lock holder and the read, write and enactment transactions.
	 */
	private AccessController access = new AccessController();

	/**
	 * Stores a new definition in the given state and with the given owner. The ids in the struct
	 * are kept; a definition without an id gets a new one.
	 */
	public TWFProcessDefinitionImpl(ServerEnvServices svcs, ProcessDefinitionStruct procDefStruct, int state,
			String clientContext, String owner) throws ServerOperationFailed
	{
		this.svcs = svcs;
		try {
			// An id of 0 or less means none: a struct with id 0 gets a new id, and one with 57
			// keeps 57.
			if (procDefStruct.processDefinitionId <= 0)
				procDefStruct.processDefinitionId = svcs.getObjectIDFactory().getDBObjectID(DbObjectTypeEnum.ProcessDefinition);
		} catch (Exception e) {
			ServerOperationFailed sof = new ServerOperationFailed(10400, e);
			dLog.prn(0, "TWFProcessDefinitionImpl: " + sof);
			throw sof;
		}
		// The state and owner from the caller override whatever the struct carries.
		procDefStruct.state = state;
		procDefStruct.owner = owner;
		// Parent ids are set once the id is settled, so every part points to the final id before
		// the row is written.
		setParentIds(procDefStruct);
		// Stored before pds is set, so a failed store (10400) leaves no half-built object.
		store(procDefStruct, true);
		pds = procDefStruct;
		access.setReadTxn(new TWFTransaction());
		// The create notification goes out only after the store has succeeded.
		notifyChange(NotificationTypeEnum.Create.value());
	}

	/** Loads the stored definition; 10002 when there is none with the id. */
	public TWFProcessDefinitionImpl(ServerEnvServices svcs, long procDefId) throws ServerOperationFailed
	{
		this.svcs = svcs;
		DbConnection dbConn = null;
		try {
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			// Any failure to read is reported as 10002 with the id.
			pds = dbConn.getProcessDefinition(procDefId);
		} catch (Exception e) {
			ServerOperationFailed sof = new ServerOperationFailed(10002, e, Long.toString(procDefId));
			dLog.prn(0, "TWFProcessDefinitionImpl: " + sof);
			throw sof;
		} finally {
			release(dbConn);
		}
		// A null result, or one carrying another id, also counts as not found.
		if (pds == null || pds.processDefinitionId != procDefId)
			throw new ServerOperationFailed(10002, Long.toString(procDefId));
		access.setReadTxn(new TWFTransaction());
	}

	/**
	 * Returns the problems found in the definition, one per line, or "" when there are none. They
	 * are warnings: the definition can still be saved.
	 */
	public static String validateProcessDefinition(ServerEnvServices svcs, ProcessDefinitionStruct procDefStruct)
	{
		// The arrays of the struct are read without null checks, so they must be non-null.
		StringBuffer msg = new StringBuffer();
		ActivityDefinitionStruct[] acts = procDefStruct.activityDefinitions;
		ArrowDefinitionStruct[] arrows = procDefStruct.arrowDefinitions;
		int starts = 0, exits = 0;
		// ids holds every activity id; sources and targets hold the ends of the arrows, collected
		// even when an arrow points outside the plan.
		Set ids = new HashSet(), sources = new HashSet(), targets = new HashSet();
		for (int i = 0; i < acts.length; i++) {
			ids.add(Long.valueOf(acts[i].activityDefinitionId));
			if (acts[i].activityTypeId == ActivityTypeEnum._StartNode) starts++;
			if (acts[i].activityTypeId == ActivityTypeEnum._ExitNode) exits++;
		}
		// Example: two start nodes and no exit node give "The plan has 2 start nodes." and "The
		// plan has no exit node.".
		if (starts == 0) msg.append("The plan has no start node.\n");
		if (starts > 1) msg.append("The plan has " + starts + " start nodes.\n");
		if (exits == 0) msg.append("The plan has no exit node.\n");
		for (int i = 0; i < arrows.length; i++) {
			Long src = Long.valueOf(arrows[i].srcActivityDefinitionId), target = Long.valueOf(arrows[i].targetActivityDefinitionId);
			if (!ids.contains(src) || !ids.contains(target))
				msg.append("Arrow \"" + arrows[i].label + "\" does not connect two nodes of the plan.\n");
			sources.add(src);
			targets.add(target);
		}
		for (int i = 0; i < acts.length; i++) {
			Long id = Long.valueOf(acts[i].activityDefinitionId);
			long type = acts[i].activityTypeId;
			// Start nodes need no incoming arrow and exit nodes no outgoing one; every other node
			// needs both.
			if (type != ActivityTypeEnum._StartNode && !targets.contains(id))
				msg.append("Node \"" + acts[i].label + "\" has no incoming arrow.\n");
			if (type != ActivityTypeEnum._ExitNode && !sources.contains(id))
				msg.append("Node \"" + acts[i].label + "\" has no outgoing arrow.\n");
			// A sub-process or chained node must have either a non-negative subProcessDefinitionId
			// or a non-empty name.
			if ((type == ActivityTypeEnum._SubProcessNode || type == ActivityTypeEnum._ChainedProcessNode)
					&& acts[i].subProcessDefinitionId < 0 && isEmpty(acts[i].subProcessDefinitionName))
				msg.append("Node \"" + acts[i].label + "\" names no process to start.\n");
		}
		return msg.toString();
	}

	/**
	 * Whether the client may use the definition: always without SecuritySwitch, else if it is
	 * published or the client is its owner or an administrator.
	 */
	public static boolean checkAccessPermission(ServerEnvServices svcs, ProcessDefinitionStruct procDefStruct,
			String clientContext) throws RemoteException, ServerOperationFailed
	{
		// These cases return before any lookup of the user or the directory.
		if (!SystemEnvironment.vSecuritySwitch || procDefStruct.state == ProcessDefinitionStatesEnum._Published)
			return true;
		String user = svcs.au.getClientLoginNameFromContext(clientContext);
		// The owner comparison ignores case, and a null owner never matches.
		if (user.equalsIgnoreCase(procDefStruct.owner))
			return true;
		try {
			// A null admin list means no administrators. A directory failure is thrown as 10603
			// rather than treated as a refusal.
			String[] admins = svcs.dirSession.getUserList(SystemEnvironment.vTWFAdminRole);
			for (int i = 0; admins != null && i < admins.length; i++)
				if (admins[i].equalsIgnoreCase(user)) return true;
		} catch (Exception e) {
			ServerOperationFailed sof = new ServerOperationFailed(10603, e);
			dLog.prn(0, "checkAccessPermission: " + sof);
			throw sof;
		}
		return false;
	}

	// ---- identity

	public TWFElementTypeEnum getTWFElementType()
	{
		return TWFElementTypeEnum.ProcessDefinitionElement;
	}

	/**
	 * Synchronized because commit can replace pds at any time.
	 */
	public synchronized long getTWFElementId()
	{
		return pds.processDefinitionId;
	}

	// ---- reads

	public synchronized ProcessDefinitionStruct getAllDetails()
	{
		// Always the stored struct, even for the lock holder, and it is the live object rather
		// than a copy.
		return pds;
	}

	public synchronized ProcessDefinitionStruct getAllDetails(String token)
	{
		return view(token);
	}

	public ActivityDefinitionStruct getActivityDefinition(long id) throws ServerOperationFailed
	{
		return getActivityDefinition(id, null);
	}

	public synchronized ActivityDefinitionStruct getActivityDefinition(long id, String token) throws ServerOperationFailed
	{
		return activity(view(token), id);
	}

	public ArrowDefinitionStruct getArrowDefinition(long id) throws ServerOperationFailed
	{
		return getArrowDefinition(id, null);
	}

	public synchronized ArrowDefinitionStruct getArrowDefinition(long id, String token) throws ServerOperationFailed
	{
		// Lookups that find nothing throw 10002 naming the item, such as "arrow definition 12".
		return (ArrowDefinitionStruct) find(view(token).arrowDefinitions, a -> a.arrowDefinitionId == id, "arrow definition " + id);
	}

	public DataSetDefinitionStruct getProcessDataSetDefinition()
	{
		return getProcessDataSetDefinition(null);
	}

	public synchronized DataSetDefinitionStruct getProcessDataSetDefinition(String token)
	{
		return view(token).dataset;
	}

	public synchronized DataSetDefinitionStruct getActivityDataSetDefinition(String activityName, long processDefinitionId,
			String token) throws ServerOperationFailed
	{
		// The activity is matched by label, and the first match wins.
		return ((ActivityDefinitionStruct) find(view(token).activityDefinitions, a -> a.label.equals(activityName),
				"activity definition " + activityName)).dataset;
	}

	public synchronized ProcessTimerDefinitionStruct getProcessTimerDefinition(long timerDefinitionId, String token)
			throws ServerOperationFailed
	{
		return (ProcessTimerDefinitionStruct) find(view(token).timerDefinitions, t -> t.timerDefinitionId == timerDefinitionId,
				"process timer definition " + timerDefinitionId);
	}

	public synchronized ActivityTimerDefinitionStruct getActivityTimerDefinition(long activityDefinitionId,
			long timerDefinitionId, String token) throws ServerOperationFailed
	{
		// The activity is looked up first, so a missing activity reports 10002 for the activity
		// rather than the timer.
		return (ActivityTimerDefinitionStruct) find(activity(view(token), activityDefinitionId).timerDefinitions,
				t -> t.timerDefinitionId == timerDefinitionId, "activity timer definition " + timerDefinitionId);
	}

	/** The definition's own triggers; those of its activities come with each activity. */
	public synchronized TriggerDefinitionStruct[] getTriggerDefinitions(String token)
	{
		return view(token).triggerDefinitions;
	}

	public synchronized TriggerDefinitionStruct[] getActiveTriggerDefinitions(String token)
	{
		// Filtered with the stored definition's state, even when the view is the working copy.
		return active(view(token).triggerDefinitions);
	}

	public synchronized TriggerDefinitionStruct[] getActiveTriggerDefinitions(ActivityDefinitionStruct activityDefinitionStruct,
			String token) throws ServerOperationFailed
	{
		return active(activity(view(token), activityDefinitionStruct.activityDefinitionId).triggerDefinitions);
	}

	public synchronized NameValueStruct[] getFormPaths(String token) throws ServerOperationFailed
	{
		return formPaths(view(token).formPath);
	}

	public synchronized NameValueStruct[] getActivityFormPaths(long activityDefinitionId, String token) throws ServerOperationFailed
	{
		return formPaths(activity(view(token), activityDefinitionId).formPath);
	}

	// ---- edit lock

	/** Takes the edit lock for the context and returns the sequenceId of the stored struct. */
	public synchronized int edit(String token) throws ServerOperationFailed
	{
		// Any state other than Draft gives 10412 with the label and the name of the state.
		if (pds.state != ProcessDefinitionStatesEnum._Draft) {
			ServerOperationFailed sof = new ServerOperationFailed(10412, pds.label);
			sof.setParam(1, ProcessDefinitionStatesEnum.from_int(pds.state).toString());
			dLog.prn(0, "edit: " + sof);
			throw sof;
		}
		lockForEdit(token);
		// This is the sequenceId of the stored struct, not of any working copy.
		return pds.sequenceId;
	}

	/** Takes the edit lock for an instance's own copy of the definition, in any state. */
	public synchronized void editForProcessInstance(String token) throws ServerOperationFailed
	{
		// Unlike edit, this checks no state.
		lockForEdit(token);
	}

	public synchronized boolean isLockedForEdit(String token)
	{
		// Reports whether any context holds the lock; the token is not consulted.
		return access.isLockedForEdit();
	}

	/** Stores the struct as the new content of the definition and releases the lock. */
	public synchronized ProcessDefinitionStruct commit(ProcessDefinitionStruct structure, String token)
			throws ServerOperationFailed
	{
		// Identity, state, versions and creation time come from the stored struct, whatever the
		// client sent; for example, a stored sequenceId of 4 makes the committed one 5.
		access.checkLockHolder(token);
		structure.processDefinitionId = pds.processDefinitionId;
		structure.state = pds.state;
		structure.majorVersion = pds.majorVersion;
		structure.minorVersion = pds.minorVersion;
		structure.creationTime = pds.creationTime;
		structure.sequenceId = pds.sequenceId + 1;
		setParentIds(structure);
		// Stored before pds is swapped, so a failed update (10007) leaves pds, the working copy
		// and the lock unchanged.
		store(structure, false);
		pds = structure;
		editPds = null;
		// The lock is released only after the store has succeeded.
		access.commitEdit(token);
		notifyChange(NotificationTypeEnum.Modify.value());
		return pds;
	}

	/** Stores the working copy of the context. */
	public synchronized void commitEdit(String token) throws ServerOperationFailed
	{
		access.checkLockHolder(token);
		// Commits the working copy itself, so its contents become the new pds.
		commit(editPds, token);
	}

	public synchronized void cancel(String token) throws ServerOperationFailed
	{
		// If cancelEdit throws, the working copy is kept.
		access.cancelEdit(token);
		editPds = null;
	}

	public void cancelEdit(String token) throws ServerOperationFailed
	{
		cancel(token);
	}

	/** Ends the context's edit session, dropping what it did not commit. */
	public synchronized void endProcessDefinition(String token) throws ServerOperationFailed
	{
		// Does nothing when the context does not hold the lock.
		if (access.holdsEditLock(token)) cancel(token);
	}

	/** Follows a state change made by the user agent (which also stored it with the next sequenceId). */
	public synchronized void switchAccessController(int newDefault)
	{
		pds.state = newDefault;
		pds.sequenceId++;
		// The working copy follows the new state so that reads through it show it.
		if (editPds != null) editPds.state = newDefault;
		// -1 sends only the sequenceId notification, not a definition event.
		notifyChange(-1);
	}

	public TWFTransaction getTxnForEnactment()
	{
		return access.getTxnForEnactment();
	}

	/** Frees the definition's locks, the edit lock too (administrator's unlock), dropping the working copy. */
	public synchronized boolean unlockForEnactment()
	{
		// The working copy is dropped before the locks are freed.
		editPds = null;
		return access.unlockForEnactment();
	}

	public TWFTransaction getTxnForReadOp(String token)
	{
		return access.getTxnForReadOp(token);
	}

	public TWFTransaction getTxnForWriteOp(String token) throws ServerOperationFailed
	{
		return access.getTxnForWriteOp(token);
	}

	// ---- edits of the working copy

	public synchronized long modifyProcessDefinition(ProcessDefinitionStruct pd, String token) throws ServerOperationFailed
	{
		// Replaces the whole working copy with pd and keeps this definition's id; every other id
		// in pd stays as sent.
		access.checkLockHolder(token);
		pd.processDefinitionId = pds.processDefinitionId;
		editPds = pd;
		return pd.processDefinitionId;
	}

	public synchronized void setProcessDataSetDefinition(DataSetDefinitionStruct dataSetDefinition, String token)
			throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		dataSetDefinition.definitionId = w.processDefinitionId;
		w.dataset = dataSetDefinition;
	}

	public synchronized long addActivityDefinition(ActivityDefinitionStruct activityDefinition, String token)
			throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		// Same rule as the constructor: an id of 0 or less gets a new ActivityDefinition id.
		if (activityDefinition.activityDefinitionId <= 0)
			activityDefinition.activityDefinitionId = newId(DbObjectTypeEnum.ActivityDefinition);
		activityDefinition.processDefinitionId = w.processDefinitionId;
		// append copies into a longer array and leaves the old array untouched.
		w.activityDefinitions = append(w.activityDefinitions, activityDefinition);
		return activityDefinition.activityDefinitionId;
	}

	public synchronized void modifyActivityDefinition(ActivityDefinitionStruct activityDefinition, String token)
			throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		// activity() throws 10002 for an unknown id before anything changes; the new struct then
		// takes the old one's slot.
		w.activityDefinitions[indexOf(w.activityDefinitions, activity(w, activityDefinition.activityDefinitionId))] = activityDefinition;
		activityDefinition.processDefinitionId = w.processDefinitionId;
	}

	/** Deletes the activity and the arrows from and to it. */
	public synchronized void deleteActivityDefinition(long aid, String token) throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		// Called only as a check: an unknown id throws 10002 and nothing is deleted.
		activity(w, aid);
		w.activityDefinitions = without(w.activityDefinitions, a -> a.activityDefinitionId == aid);
		// Example: deleting node 5 also removes the arrows 5→7 and 3→5.
		w.arrowDefinitions = without(w.arrowDefinitions, a -> a.srcActivityDefinitionId == aid || a.targetActivityDefinitionId == aid);
	}

	public synchronized long addArrowDefinition(ArrowDefinitionStruct arrowDefinition, String token) throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		if (arrowDefinition.arrowDefinitionId <= 0)
			arrowDefinition.arrowDefinitionId = newId(DbObjectTypeEnum.ArrowDefinition);
		arrowDefinition.processDefinitionId = w.processDefinitionId;
		w.arrowDefinitions = append(w.arrowDefinitions, arrowDefinition);
		return arrowDefinition.arrowDefinitionId;
	}

	public synchronized void modifyArrowDefinition(ArrowDefinitionStruct arrowDefinition, String token) throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		Object old = find(w.arrowDefinitions, a -> a.arrowDefinitionId == arrowDefinition.arrowDefinitionId,
				"arrow definition " + arrowDefinition.arrowDefinitionId);
		w.arrowDefinitions[indexOf(w.arrowDefinitions, old)] = arrowDefinition;
		arrowDefinition.processDefinitionId = w.processDefinitionId;
	}

	public synchronized void deleteArrowDefinition(long aid, String token) throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		// Existence check, so an unknown id throws 10002 instead of silently deleting nothing.
		find(w.arrowDefinitions, a -> a.arrowDefinitionId == aid, "arrow definition " + aid);
		w.arrowDefinitions = without(w.arrowDefinitions, a -> a.arrowDefinitionId == aid);
	}

	public synchronized long addActivityDataSetDefinition(DataSetDefinitionStruct dataSetDefinition, long aid, String token)
			throws ServerOperationFailed
	{
		// The dataset belongs to the activity, so its definitionId is the activity id, not the
		// process id.
		dataSetDefinition.definitionId = aid;
		// Replaces any dataset the activity already had.
		activity(work(token), aid).dataset = dataSetDefinition;
		return aid;
	}

	public void modifyActivityDataSetDefinition(DataSetDefinitionStruct dataSetDefinition, long aid, String token)
			throws ServerOperationFailed
	{
		addActivityDataSetDefinition(dataSetDefinition, aid, token);
	}

	public void deleteActivityDataSetDefinition(String dataSetName, long aid, String token) throws ServerOperationFailed
	{
		// Deleting sets an empty dataset rather than null, and dataSetName is not consulted.
		addActivityDataSetDefinition(new DataSetDefinitionStruct(), aid, token);
	}

	public synchronized long addProcessTimerDefinition(ProcessTimerDefinitionStruct ptd, String token) throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		if (ptd.timerDefinitionId <= 0)
			ptd.timerDefinitionId = newId(DbObjectTypeEnum.ProcessTimer);
		ptd.processDefinitionId = w.processDefinitionId;
		w.timerDefinitions = append(w.timerDefinitions, ptd);
		return ptd.timerDefinitionId;
	}

	public synchronized void modifyProcessTimerDefinition(ProcessTimerDefinitionStruct ptd, String token) throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		Object old = find(w.timerDefinitions, t -> t.timerDefinitionId == ptd.timerDefinitionId,
				"process timer definition " + ptd.timerDefinitionId);
		w.timerDefinitions[indexOf(w.timerDefinitions, old)] = ptd;
		ptd.processDefinitionId = w.processDefinitionId;
	}

	public synchronized void deleteProcessTimerDefinition(long pid, String token) throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		find(w.timerDefinitions, t -> t.timerDefinitionId == pid, "process timer definition " + pid);
		w.timerDefinitions = without(w.timerDefinitions, t -> t.timerDefinitionId == pid);
	}

	public synchronized long addActivityTimerDefinition(ActivityTimerDefinitionStruct atd, String token) throws ServerOperationFailed
	{
		ActivityDefinitionStruct act = activity(work(token), atd.activityDefinitionId);
		if (atd.timerDefinitionId <= 0)
			atd.timerDefinitionId = newId(DbObjectTypeEnum.ActivityTimer);
		act.timerDefinitions = append(act.timerDefinitions, atd);
		return atd.timerDefinitionId;
	}

	public synchronized void modifyActivityTimerDefinition(ActivityTimerDefinitionStruct atd, String token)
			throws ServerOperationFailed
	{
		ActivityDefinitionStruct act = activity(work(token), atd.activityDefinitionId);
		Object old = find(act.timerDefinitions, t -> t.timerDefinitionId == atd.timerDefinitionId,
				"activity timer definition " + atd.timerDefinitionId);
		act.timerDefinitions[indexOf(act.timerDefinitions, old)] = atd;
	}

	public synchronized void deleteActivityTimerDefinition(long tid, long aid, String token) throws ServerOperationFailed
	{
		ActivityDefinitionStruct act = activity(work(token), aid);
		find(act.timerDefinitions, t -> t.timerDefinitionId == tid, "activity timer definition " + tid);
		act.timerDefinitions = without(act.timerDefinitions, t -> t.timerDefinitionId == tid);
	}

	public synchronized void addFormPath(String localeName, String formPath, String token) throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		// op 0 appends a new entry whether or not the locale already has one.
		w.formPath = editForms(w.formPath, localeName, formPath, 0);
	}

	/**
	 * Serves both declared meanings: (locale, new path, context) and (old path, new path,
	 * context). The entry whose locale or path is the first argument gets the new path.
	 */
	public synchronized void modifyFormPath(String localeName, String formPath, String token) throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		w.formPath = editForms(w.formPath, localeName, formPath, 1);
	}

	public synchronized void deleteFormPath(String localeName, String token) throws ServerOperationFailed
	{
		ProcessDefinitionStruct w = work(token);
		w.formPath = editForms(w.formPath, localeName, null, 2);
	}

	public synchronized void addActivityFormPath(long aid, String agroup, String filesys, String token) throws ServerOperationFailed
	{
		ActivityDefinitionStruct act = activity(work(token), aid);
		// agroup becomes the entry's name and filesys its path.
		act.formPath = editForms(act.formPath, agroup, filesys, 0);
	}

	public synchronized void modifyActivityFormPath(long activityDefinitionId, String locale, String formPath, String token)
			throws ServerOperationFailed
	{
		ActivityDefinitionStruct act = activity(work(token), activityDefinitionId);
		act.formPath = editForms(act.formPath, locale, formPath, 1);
	}

	public synchronized void deleteActivityFormPath(long activityDefinitionId, String locale, String token)
			throws ServerOperationFailed
	{
		ActivityDefinitionStruct act = activity(work(token), activityDefinitionId);
		act.formPath = editForms(act.formPath, locale, null, 2);
	}

	// ---- triggers

	/**
	 * Sets the state of one of the definition's triggers (or of one of its activities') and
	 * stores it; returns the previous state.
	 */
	public synchronized int setTriggerState(TriggerDefinitionStruct triggerStruct, int state, String token)
			throws ServerOperationFailed
	{
		// Works on the stored struct and needs no edit lock. The trigger is searched among the
		// definition's own triggers first, then among each activity's.
		TriggerDefinitionStruct t = trigger(pds, triggerStruct.id);
		int prevState = t.state;
		t.state = state;
		// Bumps sequenceId and rewrites the whole definition.
		pds.sequenceId++;
		store(pds, false);
		// Mirrored in the working copy so that a later commit of that copy does not undo the
		// change.
		if (editPds != null) trigger(editPds, triggerStruct.id).state = state;
		notifyChange(-1);
		return prevState;
	}

	// ---- instances

	/** A new instance of the stored definition, not yet started. */
	public TWFProcessInstance createProcess(String sessionKey) throws RemoteException, ServerOperationFailed
	{
		// startable() checks the state under the lock; the instance is then created outside it.
		return TWFProcessInstanceImpl.createProcess(svcs, startable(), null, null, null, sessionKey);
	}

	/** The stored definition, refused with 10426 when it is Obsoleted or Deleted: those start no instance. */
	private synchronized ProcessDefinitionStruct startable() throws ServerOperationFailed
	{
		if (pds.state == ProcessDefinitionStatesEnum._Obsoleted || pds.state == ProcessDefinitionStatesEnum._Deleted) {
			ServerOperationFailed sof = new ServerOperationFailed(10426, pds.label);
			sof.setParam(1, ProcessDefinitionStatesEnum.from_int(pds.state).toString());
			throw sof;
		}
		return pds;
	}

	public TWFProcessInstance createProcessWithData(ProcessInstanceAVLElement[] attributes, NameValueStruct[] dataSet,
			NameValueStruct[] dataValueSet) throws RemoteException, ServerOperationFailed
	{
		return createProcessWithData(attributes, dataSet, dataValueSet, null);
	}

	/** A new instance with the given fields, UDAs and attachments, started. */
	public TWFProcessInstance createProcessWithData(ProcessInstanceAVLElement[] attributes, NameValueStruct[] dataSet,
			NameValueStruct[] dataValueSet, String sessionKey) throws RemoteException, ServerOperationFailed
	{
		TWFProcessInstance procInst = TWFProcessInstanceImpl.createProcess(svcs, startable(), attributes, dataSet,
				dataValueSet, sessionKey);
		// Started with the same sessionKey it was created with.
		procInst.start(sessionKey);
		return procInst;
	}

	public TWFProcessInstance startProcess(String sessionKey) throws RemoteException, ServerOperationFailed
	{
		return createProcessWithData(null, null, null, sessionKey);
	}

	public BaseProcessInstanceIntf startNewProcessWithData(ProcessInstanceAVLElement[] synchronizationInfo,
			NameValueStruct[] mandatoryInputs, NameValueStruct[] optionalInputs, String token)
			throws RemoteException, ServerOperationFailed
	{
		return createProcessWithData(synchronizationInfo, mandatoryInputs, optionalInputs, token);
	}

	// ---- helpers

	/** The working copy of the context, which must hold the edit lock. */
	private ProcessDefinitionStruct work(String token) throws ServerOperationFailed
	{
		access.checkLockHolder(token);
		// Returns the clone lockForEdit made for the holder.
		return editPds;
	}

	private ProcessDefinitionStruct view(String token)
	{
		// Both conditions matter: the holder sees its working copy, while any other context, or
		// the holder after unlockForEnactment cleared the copy, sees the stored struct.
		return editPds != null && access.holdsEditLock(token) ? editPds : pds;
	}

	private void lockForEdit(String token) throws ServerOperationFailed
	{
		// When the holder locks again, its working copy is kept and only a first lock clones pds.
		// If cloning fails the lock is given back, so no holder is ever left without a working
		// copy.
		boolean held = access.holdsEditLock(token);
		access.lockForEdit(token);
		if (held) return;
		try {
			editPds = pds.cloneStruct();
		} catch (Exception e) {
			access.cancelEdit(token);
			throw new ServerOperationFailed(e);
		}
		// Each fresh lock gets its own write transaction.
		access.setWriteTxn(new TWFTransaction());
	}

	/** Creates or rewrites the stored definition with everything in it. */
	private void store(ProcessDefinitionStruct s, boolean create) throws ServerOperationFailed
	{
		DbConnection dbConn = null;
		try {
			dbConn = ServerEnvServices.dbAdapter.getConnection();
			if (create) dbConn.createProcessDefinition(s);
			else dbConn.updateProcessDefinition(s);
		} catch (Exception e) {
			ServerOperationFailed sof = new ServerOperationFailed(create ? 10400 : 10007, e);
			dLog.prn(0, "store: " + sof);
			throw sof;
		} finally {
			release(dbConn);
		}
	}

	private static void release(DbConnection dbConn)
	{
		try {
			// Release failures are only logged so they never hide the result of the operation
			// itself.
			if (dbConn != null) ServerEnvServices.dbAdapter.releaseConnection(dbConn);
		} catch (Exception e) {
			dLog.prn(0, "release: " + e);
		}
	}

	/** Tells observers of definitions (eventType -1: none) and the clients' struct caches. */
	private void notifyChange(int eventType)
	{
		try {
			// -1 skips the definition event; the SequenceId notification is always sent.
			if (eventType >= 0) {
				PDNotificationData nd = new PDNotificationData();
				nd.eventClass = NotificationClassEnum.ProcessDefinition.value();
				nd.eventType = eventType;
				nd.procDefId = pds.processDefinitionId;
				nd.procDefLabel = pds.label;
				nd.procDefOwner = pds.owner;
				nd.procDefState = pds.state;
				nd.procDefMajorVersion = pds.majorVersion;
				nd.procDefMinorVersion = pds.minorVersion;
				NotificationInfo ni = new NotificationInfo();
				ni.data = nd;
				ni.serializedData = PDNotificationData.convertToByteArray(nd);
				svcs.nm.push(ni);
			}
			SQNotificationData sq = new SQNotificationData();
			sq.eventClass = NotificationClassEnum.SequenceId.value();
			sq.eventType = NotificationTypeEnum.Modify.value();
			sq.objectType = NotificationClassEnum.ProcessDefinition.value();
			sq.procDefId = pds.processDefinitionId;
			sq.sequenceId = pds.sequenceId;
			NotificationInfo ni = new NotificationInfo();
			ni.data = sq;
			ni.serializedData = SQNotificationData.convertToByteArray(sq);
			svcs.nm.push(ni);
		} catch (Exception e) {
			// Notification failures are logged and never fail a change that is already stored.
			dLog.prn(0, "notifyChange: " + e);
		}
	}

	private long newId(DbObjectTypeEnum type) throws ServerOperationFailed
	{
		try {
			return svcs.getObjectIDFactory().getDBObjectID(type);
		} catch (Exception e) {
			// Failures to get an id become 10001.
			throw new ServerOperationFailed(10001, e);
		}
	}

	/** Points the parts of the definition at its id. */
	private static void setParentIds(ProcessDefinitionStruct s)
	{
		// Example: id 42 is written into the dataset and into every activity, arrow, timer and
		// trigger, and activity triggers and timers also get their activity's id.
		long id = s.processDefinitionId;
		if (s.dataset != null) s.dataset.definitionId = id;
		for (int i = 0; i < s.activityDefinitions.length; i++) {
			s.activityDefinitions[i].processDefinitionId = id;
			for (int k = 0; k < s.activityDefinitions[i].triggerDefinitions.length; k++) {
				s.activityDefinitions[i].triggerDefinitions[k].processDefinitionId = id;
				s.activityDefinitions[i].triggerDefinitions[k].activityDefinitionId = s.activityDefinitions[i].activityDefinitionId;
			}
			for (int k = 0; k < s.activityDefinitions[i].timerDefinitions.length; k++)
				s.activityDefinitions[i].timerDefinitions[k].activityDefinitionId = s.activityDefinitions[i].activityDefinitionId;
		}
		for (int i = 0; i < s.arrowDefinitions.length; i++) s.arrowDefinitions[i].processDefinitionId = id;
		for (int i = 0; i < s.timerDefinitions.length; i++) s.timerDefinitions[i].processDefinitionId = id;
		for (int i = 0; i < s.triggerDefinitions.length; i++) s.triggerDefinitions[i].processDefinitionId = id;
	}

	private TriggerDefinitionStruct[] active(TriggerDefinitionStruct[] triggers)
	{
		// without removes the matches, so negating isTriggerActive keeps the active triggers.
		return without(triggers, t -> !Util.isTriggerActive(t.state, t.typeId, pds.state));
	}

	private static TriggerDefinitionStruct trigger(ProcessDefinitionStruct s, long id) throws ServerOperationFailed
	{
		for (int i = 0; i < s.triggerDefinitions.length; i++)
			if (s.triggerDefinitions[i].id == id) return s.triggerDefinitions[i];
		for (int i = 0; i < s.activityDefinitions.length; i++)
			for (int k = 0; k < s.activityDefinitions[i].triggerDefinitions.length; k++)
				if (s.activityDefinitions[i].triggerDefinitions[k].id == id) return s.activityDefinitions[i].triggerDefinitions[k];
		throw new ServerOperationFailed(10002, "trigger definition " + id);
	}

	private static ActivityDefinitionStruct activity(ProcessDefinitionStruct s, long id) throws ServerOperationFailed
	{
		return (ActivityDefinitionStruct) find(s.activityDefinitions, a -> a.activityDefinitionId == id, "activity definition " + id);
	}

	/** The first element matching, else 10002 naming what was looked for. */
	private static <T> T find(T[] a, Predicate<T> p, String what) throws ServerOperationFailed
	{
		for (int i = 0; i < a.length; i++)
			if (p.test(a[i])) return a[i];
		throw new ServerOperationFailed(10002, what);
	}

	private static int indexOf(Object[] a, Object o)
	{
		// Compares with equals, and find returns the element itself, so its own slot is found.
		return Arrays.asList(a).indexOf(o);
	}

	private static <T> T[] append(T[] a, T o)
	{
		T[] r = Arrays.copyOf(a, a.length + 1);
		r[a.length] = o;
		return r;
	}

	private static <T> T[] without(T[] a, Predicate<T> p)
	{
		// The generator copies a, so the result keeps a's runtime element type, such as
		// TriggerDefinitionStruct[], at length n.
		return Arrays.stream(a).filter(p.negate()).toArray(n -> Arrays.copyOf(a, n));
	}

	private static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	/** The form paths of a FileListPD in XML, by locale (the element name). */
	private static NameValueStruct[] formPaths(byte[] formPath) throws ServerOperationFailed
	{
		// A null or empty formPath gives an empty array.
		FileListElement[] forms = forms(formPath).getAllFileListElements();
		NameValueStruct[] nvs = new NameValueStruct[forms.length];
		for (int i = 0; i < forms.length; i++)
			nvs[i] = new NameValueStruct(forms[i].name, forms[i].path, DataTypeEnum._TypeString);
		return nvs;
	}

	/** Adds (0), modifies (1) or deletes (2) the form path of a locale. */
	private static byte[] editForms(byte[] formPath, String locale, String path, int op) throws ServerOperationFailed
	{
		FileListPD flpd = forms(formPath);
		FileListElement[] forms = flpd.getAllFileListElements();
		if (op == 0) {
			flpd.addFileListElement(new FileListElement(locale, path));
		} else {
			for (int i = 0; i < forms.length; i++) {
				// Only the first entry whose name or path equals the argument is changed, and
				// nothing changes when none matches. On modify the entry keeps its name and type
				// and gets the new path; on delete it is only removed.
				if (locale.equals(forms[i].name) || locale.equals(forms[i].path)) {
					flpd.deleteFileListElement(forms[i].name);
					if (op == 1) flpd.addFileListElement(new FileListElement(forms[i].name, path, forms[i].type));
					break;
				}
			}
		}
		try {
			// The whole list is written back as UTF-8 XML, replacing the old formPath bytes.
			return FileListPD.convertToXML(flpd).getBytes("UTF-8");
		} catch (Exception e) {
			throw new ServerOperationFailed(e);
		}
	}

	private static FileListPD forms(byte[] formPath) throws ServerOperationFailed
	{
		try {
			// Null or empty bytes mean no forms yet, so an empty list is started rather than
			// parsed.
			if (formPath == null || formPath.length == 0) return new FileListPD();
			return (FileListPD) FileListPD.convertFromXML(new String(formPath, "UTF-8"));
		} catch (Exception e) {
			throw new ServerOperationFailed(e);
		}
	}
}
