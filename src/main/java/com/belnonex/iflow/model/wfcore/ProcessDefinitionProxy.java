/*
 * Client-side proxy for one process definition. Reads go through current(), which returns the edit
 * copy while one exists and otherwise the cached struct, filled lazily from pdStructShare or from
 * the server. edit takes a copy, the structure methods change that copy in place with ids from
 * getUniqueId, and commit or cancel ends the edit. Committing a definition not yet stored creates
 * it under re-keyed ids, and the proxy adopts the new id. Notifications arriving in forward drop
 * stale structs and raise PLAN_CHANGED. comboEdit, comboCommit and comboCancel do the same for a
 * definition edited together with one process instance.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.ObjectCacheHolder;
import com.belnonex.iflow.common.ObjectIDRange;
import com.belnonex.iflow.common.ProcessEditStruct;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.IdAllocator;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.model.event.PlanEvent;
import com.belnonex.iflow.model.event.PlanListener;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.ProcessDefinitionStatesEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.SQNotificationData;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Client-side proxy for one process definition under one client context, the counterpart of
 * ProcessInstanceProxy. It caches the definition struct locally and in the static pdStructShare.
 * While editing, every read and change goes to a private edit copy; commit sends that copy to the
 * server and cancel drops it. A proxy that is not (yet) on the server (a brand-new plan, an
 * archived plan, a "save as" copy, or a per-instance private copy) holds the only struct itself.
 * All definition ids are handed out here (getUniqueId): the server keeps the ids it is given.
 */
public class ProcessDefinitionProxy extends NtfxFilterer implements IdAllocator {
	/** Keyed by "processDefinitionId:clientContext"; one proxy per key for the whole JVM. */
	public static Hashtable pdCache = new Hashtable();
	/** Keyed by Long processDefinitionId; values are ObjectCacheHolder. Never changed in place. */
	public static Hashtable pdStructShare = new Hashtable();
	/** Number of ids asked from the server at a time. */
	private static final int ID_BLOCK = 100;

	/**
	 * Changes at most once: committing an unsaved definition replaces it with the server's id.
	 */
	private long _pdId;
	/**
	 * Null for brand-new and archived plans until setWFSession sets it; getProxy replaces it on
	 * every lookup of a cached proxy.
	 */
	private UserAgentProxy _ua;
	/**
	 * Part of the pdCache key, together with the id.
	 */
	private String _clientContext;
	/**
	 * Cached struct. Null means it is not fetched yet, or was dropped, and current() refetches it.
	 * For an unsaved proxy it is the only copy and is never set to null while that proxy stays
	 * unsaved.
	 */
	private ProcessDefinitionStruct _pds;
	/** Non-null exactly while in edit mode. */
	private ProcessDefinitionStruct _editPds;
	/** False while the struct exists only here: it can't be fetched, and commit creates it. */
	private boolean _onServer;
	/** A copy made for a structural edit of one process instance (makePrivateProxy). */
	private boolean _private;
	/**
	 * Multicaster chain; null while no listener is registered.
	 */
	private PlanListener _listeners;
	/**
	 * Current block of server ids, refilled by getUniqueId when it is missing or spent.
	 */
	private ObjectIDRange _ids;
	/** Old id to new id of the current re-keying (getNewId). */
	private Hashtable _newIds = new Hashtable();
	/** Without an agent ids count down from here, clear of the server's; create() re-keys them. */
	private long _localId = Long.MAX_VALUE;

	/** Live proxy of a stored definition; it registers for sequence-id notifications. */
	private ProcessDefinitionProxy(long pdId, UserAgentProxy ua, String clientContext)
			throws ServerOperationFailed {
		_pdId = pdId;
		_ua = ua;
		_clientContext = clientContext;
		_onServer = true;
		// Registering inside the constructor means getProxy fails outright when the session can't
		// be found, and nothing is cached for that key.
		register();
	}

	/** Proxy holding a struct that is not on the server. */
	private ProcessDefinitionProxy(ProcessDefinitionStruct pds, UserAgentProxy ua, String clientContext) {
		// No registration here: an unsaved definition gets no notifications until commit registers
		// it.
		_pds = pds;
		// Takes the struct's own id; create later re-keys a copy of the struct for the server.
		_pdId = pds.processDefinitionId;
		_ua = ua;
		_clientContext = clientContext;
	}

	private static String key(long pdId, String clientContext) {
		// For example, id 42 with context "ctx" gives "42:ctx", and a null context gives
		// "42:null".
		return Long.toString(pdId) + ":" + clientContext;
	}

	private void register() throws ServerOperationFailed {
		// The looked-up session must be a WFSessionImpl. Any failure, including that cast, becomes
		// a ServerOperationFailed carrying the definition id, and is logged and thrown.
		try {
			((WFSessionImpl) WFSessionImpl.lookupSession(_ua)).registerSQListener(_pdId, this);
		} catch (Exception e) {
			ServerOperationFailed sof = new ServerOperationFailed(10608, e);
			sof.setParam(0, _pdId);
			Log.println(0, "ProcessDefinitionProxy.register: " + sof);
			throw sof;
		}
	}

	private static ServerOperationFailed failed(Exception e) {
		// Passes a ServerOperationFailed through unchanged and wraps any other exception.
		return e instanceof ServerOperationFailed ? (ServerOperationFailed) e : new ServerOperationFailed(18350, e);
	}

	/** Returns the cached proxy for id and context, or creates and caches one. */
	public static synchronized ProcessDefinitionProxy getProxy(long pdId, UserAgentProxy ua,
			String clientContext) throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessDefinitionProxy.getProxy");
		// The class-level lock makes lookup and insert one step, so two threads asking for the
		// same key get the same proxy. A proxy found in the cache takes the agent passed in on
		// this call.
		ProcessDefinitionProxy pdp = (ProcessDefinitionProxy) pdCache.get(key(pdId, clientContext));
		if (pdp == null) {
			pdp = new ProcessDefinitionProxy(pdId, ua, clientContext);
			pdCache.put(key(pdId, clientContext), pdp);
		} else
			pdp._ua = ua;
		return pdp;
	}

	/** A new, unsaved plan without a session; it starts in edit mode. */
	public static ProcessDefinitionProxy makeBrandNew() throws ServerOperationFailed {
		Log.println(2, "ProcessDefinitionProxy.makeBrandNew");
		// Empty struct with no agent and no context, so its ids come from _localId until
		// setWFSession supplies an agent.
		ProcessDefinitionProxy pdp = new ProcessDefinitionProxy(new ProcessDefinitionStruct(), null, null);
		// The edit copy is taken at once, so isInEditMode is true from the start.
		pdp._editPds = copy(pdp._pds);
		return pdp;
	}

	/** An archived plan; like a new plan it starts in edit mode and saveBrandNew stores it. */
	public static ProcessDefinitionProxy makeArchivedProcessDefinition(ProcessDefinitionStruct pds)
			throws ServerOperationFailed {
		Log.println(2, "ProcessDefinitionProxy.makeArchivedProcessDefinition");
		// Holds the caller's struct itself, not a copy, as the original; the edit copy is a
		// separate clone.
		ProcessDefinitionProxy pdp = new ProcessDefinitionProxy(pds, null, null);
		pdp._editPds = copy(pds);
		return pdp;
	}

	/** A copy of a plan ("save as"); commit creates it on the server and adopts its new id. */
	public static ProcessDefinitionProxy makeNew(ProcessDefinitionStruct pds, UserAgentProxy ua,
			String clientContext) {
		Log.println(2, "ProcessDefinitionProxy.makeNew");
		// Not in edit mode; edit() takes a copy first. The caller's struct itself is kept as _pds.
		return new ProcessDefinitionProxy(pds, ua, clientContext);
	}

	private static ProcessDefinitionStruct copy(ProcessDefinitionStruct pds) throws ServerOperationFailed {
		try {
			return pds.cloneStruct();
		} catch (Exception e) {
			throw failed(e);
		}
	}

	/**
	 * Takes the struct from pdStructShare if it is there, otherwise fetches it from the server and
	 * shares it.
	 */
	private synchronized void fetchFromServer() throws RemoteException, ServerOperationFailed {
		// A struct already held is never refetched; clearStruct or invalidateIfNecessary must drop
		// it first.
		if (_pds != null)
			return;
		ObjectCacheHolder hldr = (ObjectCacheHolder) pdStructShare.get(new Long(_pdId));
		// A shared holder may carry no definition struct, and the server is then asked.
		if (hldr != null)
			_pds = hldr.getProcDefStruct();
		if (_pds != null)
			return;
		// Reached only with a stored definition: an unsaved proxy keeps a non-null _pds, so a null
		// agent is never used here for one.
		_pds = _ua.getProcessDefinitionStructFromServer(_pdId, _clientContext);
		share(_pds);
	}

	private void share(ProcessDefinitionStruct pds) {
		// The same object becomes both the shared entry and this proxy's _pds, so both hold one
		// struct. Any earlier holder under the same id is replaced.
		ProcessInstanceProxy.adjustSize(pdStructShare);
		pdStructShare.put(new Long(_pdId), new ObjectCacheHolder(null, pds));
	}

	/** The edit copy while editing, else the cached struct. */
	private ProcessDefinitionStruct current() throws RemoteException, ServerOperationFailed {
		// While editing, reads never go to the server.
		if (_editPds != null)
			return _editPds;
		fetchFromServer();
		return _pds;
	}

	/** Drops the local and shared structs when newSeqNo is newer than the cached ones. */
	private synchronized void invalidateIfNecessary(int newSeqNo) {
		// Only a stored definition drops its struct, since for an unsaved one _pds is the only
		// copy. Example: with a cached sequenceId of 5, a notice of 6 drops the struct, while a
		// notice of 5 keeps it.
		if (_onServer && _pds != null && newSeqNo > _pds.sequenceId)
			_pds = null;
		// Locking the shared table makes the check and the removal one step, even with other
		// proxies for the same id in other contexts.
		synchronized (pdStructShare) {
			ObjectCacheHolder hldr = (ObjectCacheHolder) pdStructShare.get(new Long(_pdId));
			ProcessDefinitionStruct shared = hldr == null ? null : hldr.getProcDefStruct();
			// The shared copy is judged by its own sequence id, independently of this proxy's
			// copy.
			if (shared != null && newSeqNo > shared.sequenceId)
				pdStructShare.remove(new Long(_pdId));
		}
	}

	/** Handles a sequence-id notification for this definition: drop the cache, tell the plan listeners. */
	public void forward(NotificationData nd) {
		Log.println(2, "ProcessDefinitionProxy.forward");
		// Other kinds of notification, and notices for other object types or other definitions,
		// are ignored.
		if (!(nd instanceof SQNotificationData))
			return;
		SQNotificationData sqnd = (SQNotificationData) nd;
		if (sqnd.objectType != NotificationClassEnum.ProcessDefinition.value() || sqnd.procDefId != _pdId)
			return;
		invalidateIfNecessary(sqnd.sequenceId);
		try {
			// A PlanImpl wraps this proxy for the event. If building it fails, the failure is only
			// logged, and the cache has already been dropped by then.
			fireEvent(new PlanEvent(PlanEvent.PLAN_CHANGED, new PlanImpl(this, WFSessionImpl.lookupSession(_ua)), PlanEvent.PLAN));
		} catch (Exception e) {
			Log.println(0, "ProcessDefinitionProxy.forward: " + e);
		}
	}

	/** Returns the edit copy while editing, else the cached struct itself. The argument is not used. */
	public synchronized ProcessDefinitionStruct getAllDetails(String dontUse)
			throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessDefinitionProxy.getAllDetails");
		// While editing this is the edit copy itself, so a caller that changes it changes what
		// commit sends.
		return current();
	}

	/**
	 * Locks the definition on the server (for a stored one) and starts editing a copy. A proxy
	 * already in edit mode stays as it is.
	 */
	public synchronized void edit(String dontUse) throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessDefinitionProxy.edit");
		// A second edit neither locks again nor takes a new copy, so changes made so far are kept.
		if (_editPds != null)
			return;
		// pdEdit returns the server's sequence id. Passing it on drops a cached struct older than
		// the server's before the copy is taken, so the edit starts from the current definition.
		if (_onServer)
			invalidateIfNecessary(_ua.pdEdit(_pdId, _clientContext));
		// The copy is what the structure methods change; _pds stays untouched until commit.
		_editPds = copy(current());
	}

	/** Releases the server lock (for a stored definition) and drops the edit copy. */
	public synchronized void cancel(String dontUse) throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessDefinitionProxy.cancel");
		// An unsaved definition has no server lock to release. Outside edit mode this only sends
		// the release, for a stored definition.
		if (_onServer)
			_ua.pdCancel(_pdId, _clientContext);
		_editPds = null;
	}

	/**
	 * Sends the edit copy to the server and adopts the struct it returns. A definition not yet on
	 * the server is created there, and the proxy takes over its new id.
	 */
	public synchronized void commit(String dontUse) throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessDefinitionProxy.commit");
		if (!_onServer) {
			// Creates the server copy from the edit copy, or from the held struct when not
			// editing.
			_pdId = create(current());
			_onServer = true;
			// Both structs are dropped, so the next read fetches the stored definition from the
			// server under its new id.
			_pds = null;
			_editPds = null;
			// From here on the proxy receives sequence-id notifications for the new id.
			register();
			// Cached under the new id's key. An entry under the old key, if any, is not touched
			// here.
			pdCache.put(key(_pdId, _clientContext), this);
			return;
		}
		// The struct the server returns replaces both the cached and the shared copy, so no
		// refetch is needed after a commit.
		ProcessDefinitionStruct pds = _ua.pdCommit(_pdId, current(), _clientContext);
		_editPds = null;
		_pds = pds;
		// Sharing the returned struct lets other proxies of the same id skip a fetch.
		share(pds);
	}

	/** Creates a re-keyed copy of pds on the server and returns its id. */
	private long create(ProcessDefinitionStruct pds) throws RemoteException, ServerOperationFailed {
		try {
			// Re-keys a clone, so the struct held here keeps its old ids.
			pds = pds.cloneStruct();
			// A fresh map for each re-keying: within this call the same old id always maps to one
			// new id, and nothing carries over to the next call.
			_newIds = new Hashtable();
			// This proxy is passed as the IdAllocator that supplies the new ids.
			pds.changeDefinitionIds(this);
		} catch (Exception e) {
			throw failed(e);
		}
		return _ua.createProcessDefinition(pds, _clientContext);
	}

	/** Stores this unsaved plan on the server and returns the proxy of the stored one; this one stays unsaved. */
	public synchronized ProcessDefinitionProxy saveBrandNew() throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessDefinitionProxy.saveBrandNew");
		// The stored definition gets its own proxy through getProxy, cached under the new id. This
		// proxy keeps its struct, id and edit copy, and stays unsaved.
		return getProxy(create(current()), _ua, _clientContext);
	}

	/** Gives the proxy the session's agent and context. */
	public synchronized void setWFSession(WFSessionImpl wfs) {
		// Until an agent is set, getUniqueId counts down locally and nothing can be stored on the
		// server.
		_ua = wfs.getUserAgent();
		_clientContext = wfs.getContext();
	}

	public synchronized boolean isInEditMode(String dontUse) {
		return _editPds != null;
	}

	/** Whether the edit copy's content differs from the definition it was taken from. */
	public synchronized boolean isPlanChanged() throws RemoteException, ServerOperationFailed {
		// Outside edit mode there is nothing to compare, so the answer is false.
		if (_editPds == null)
			return false;
		// For a stored definition whose struct was dropped, this fetches the server's struct to
		// compare against.
		fetchFromServer();
		return !_editPds.equalsContent(_pds);
	}

	/** Drops the cached struct so the next read fetches it again; kept while editing. */
	public synchronized void clearStruct() {
		Log.println(2, "ProcessDefinitionProxy.clearStruct");
		// While editing the struct is kept, because isPlanChanged compares against it; an unsaved
		// proxy keeps it as its only copy.
		if (_editPds == null && _onServer)
			_pds = null;
	}

	/** Removes this proxy from pdCache and stops its notifications. Failures are only logged. */
	public synchronized void destroy() {
		Log.println(2, "ProcessDefinitionProxy.destroy");
		try {
			// Uses the current id and context, so after an unsaved plan is committed, this removes
			// the entry under the new key.
			pdCache.remove(key(_pdId, _clientContext));
			// A proxy without an agent never registered, so there is nothing to unregister.
			if (_ua != null)
				((WFSessionImpl) WFSessionImpl.lookupSession(_ua)).unRegisterSQListener(_pdId, this);
		} catch (Exception e) {
			Log.println(0, "ProcessDefinitionProxy.destroy: " + e);
		}
	}

	public synchronized void addPlanListener(PlanListener listener) {
		// Listener changes are synchronized with the other proxy methods, and the chain reference
		// is replaced on each change.
		_listeners = PlanEventMulticaster.add(_listeners, listener);
	}

	public synchronized void removePlanListener(PlanListener listener) {
		_listeners = PlanEventMulticaster.remove(_listeners, listener);
	}

	public void fireEvent(PlanEvent event) {
		Log.println(2, "ProcessDefinitionProxy.fireEvent");
		// Read once into a local, so a concurrent add or remove can't change the chain between the
		// null check and the call.
		PlanListener l = _listeners;
		if (l != null)
			l.planChanged(event);
	}

	/************************* ids *************************/

	/** A new id from the block asked from the server. */
	public synchronized long getUniqueId() throws RemoteException, ServerOperationFailed {
		// Without an agent the ids run Long.MAX_VALUE, then Long.MAX_VALUE - 1, and so on, one per
		// call.
		if (_ua == null)
			return _localId--;
		try {
			// A new block of ID_BLOCK ids is requested only when there is no block yet or the
			// current one reports none left. Any failure becomes a ServerOperationFailed.
			if (_ids == null || !_ids.hasMore())
				_ids = _ua.getObjectIDRange(DbObjectTypeEnum.ProcessDefinition, ID_BLOCK);
			return _ids.consume();
		} catch (Exception e) {
			throw failed(e);
		}
	}

	/** The new id of oldId in the current re-keying: the same old id always gets the same new one. */
	public synchronized long getNewId(long oldId) throws RemoteException, ServerOperationFailed {
		// Example: with an empty map, getNewId(7) takes a fresh id N, and every later getNewId(7)
		// in the same re-keying returns N.
		Long newId = (Long) _newIds.get(new Long(oldId));
		if (newId == null) {
			newId = new Long(getUniqueId());
			_newIds.put(new Long(oldId), newId);
		}
		return newId.longValue();
	}

	/************************* structure *************************/

	private static <T> T[] append(T[] a, T o) {
		// Arrays are replaced, never grown in place, so a caller still holding the old array does
		// not see the change.
		T[] n = Arrays.copyOf(a, a.length + 1);
		n[a.length] = o;
		return n;
	}

	private static <T> T[] remove(T[] a, int i) {
		// Example: removing index 1 from [a,b,c] first copies [a,b], then moves c into slot 1,
		// giving [a,c].
		T[] n = Arrays.copyOf(a, a.length - 1);
		System.arraycopy(a, i + 1, n, i, a.length - i - 1);
		return n;
	}

	private int activityIndex(long id) throws RemoteException, ServerOperationFailed {
		ActivityDefinitionStruct[] a = current().activityDefinitions;
		for (int i = 0; i < a.length; i++)
			if (a[i].activityDefinitionId == id)
				return i;
		// An unknown id throws instead of returning -1, so the callers never index with a missing
		// id.
		throw new ServerOperationFailed(18305, Long.toString(id));
	}

	private int arrowIndex(long id) throws RemoteException, ServerOperationFailed {
		ArrowDefinitionStruct[] a = current().arrowDefinitions;
		for (int i = 0; i < a.length; i++)
			if (a[i].arrowDefinitionId == id)
				return i;
		throw new ServerOperationFailed(18306, Long.toString(id));
	}

	private int processTimerIndex(long id) throws RemoteException, ServerOperationFailed {
		ProcessTimerDefinitionStruct[] t = current().timerDefinitions;
		for (int i = 0; i < t.length; i++)
			if (t[i].timerDefinitionId == id)
				return i;
		throw new ServerOperationFailed(20014, Long.toString(id));
	}

	/**
	 * Static because triggers live both in the definition and in each activity; the caller chooses
	 * the array.
	 */
	private static int triggerIndex(TriggerDefinitionStruct[] t, long id) throws ServerOperationFailed {
		for (int i = 0; i < t.length; i++)
			if (t[i].id == id)
				return i;
		throw new ServerOperationFailed(21031, Long.toString(id));
	}

	public synchronized long addActivityDefinition(ActivityDefinitionStruct ads, String dontUse)
			throws RemoteException, ServerOperationFailed {
		ProcessDefinitionStruct pds = current();
		// The caller's struct is given a new id and goes into the array itself, not as a copy. Its
		// dataset, if any, is keyed by the same id.
		ads.activityDefinitionId = getUniqueId();
		ads.processDefinitionId = pds.processDefinitionId;
		if (ads.dataset != null)
			ads.dataset.definitionId = ads.activityDefinitionId;
		pds.activityDefinitions = append(pds.activityDefinitions, ads);
		return ads.activityDefinitionId;
	}

	public synchronized void modifyActivityDefinition(ActivityDefinitionStruct ads, String dontUse)
			throws RemoteException, ServerOperationFailed {
		// Replaces the whole entry, found by id, with the caller's struct; an unknown id throws
		// and nothing changes.
		current().activityDefinitions[activityIndex(ads.activityDefinitionId)] = ads;
	}

	/** Removes the activity only; its arrows are removed by their own calls. */
	public synchronized void deleteActivityDefinition(long activityDefinitionId, String dontUse)
			throws RemoteException, ServerOperationFailed {
		ProcessDefinitionStruct pds = current();
		pds.activityDefinitions = remove(pds.activityDefinitions, activityIndex(activityDefinitionId));
	}

	public synchronized ActivityDefinitionStruct getActivityDefinition(long activityDefinitionId)
			throws RemoteException, ServerOperationFailed {
		return current().activityDefinitions[activityIndex(activityDefinitionId)];
	}

	public synchronized long addArrowDefinition(ArrowDefinitionStruct ads, String dontUse)
			throws RemoteException, ServerOperationFailed {
		ProcessDefinitionStruct pds = current();
		// As with activities, the caller's struct receives the id and is stored as given.
		ads.arrowDefinitionId = getUniqueId();
		ads.processDefinitionId = pds.processDefinitionId;
		pds.arrowDefinitions = append(pds.arrowDefinitions, ads);
		return ads.arrowDefinitionId;
	}

	public synchronized void modifyArrowDefinition(ArrowDefinitionStruct ads, String dontUse)
			throws RemoteException, ServerOperationFailed {
		current().arrowDefinitions[arrowIndex(ads.arrowDefinitionId)] = ads;
	}

	public synchronized void deleteArrowDefinition(long arrowDefinitionId, String dontUse)
			throws RemoteException, ServerOperationFailed {
		ProcessDefinitionStruct pds = current();
		pds.arrowDefinitions = remove(pds.arrowDefinitions, arrowIndex(arrowDefinitionId));
	}

	public synchronized void setProcessDataSetDefinition(DataSetDefinitionStruct dsds, String dontUse)
			throws RemoteException, ServerOperationFailed {
		// Replaced as a whole; a null is stored as given.
		current().dataset = dsds;
	}

	public synchronized long addProcessTimerDefinition(ProcessTimerDefinitionStruct ptds, String dontUse)
			throws RemoteException, ServerOperationFailed {
		ProcessDefinitionStruct pds = current();
		ptds.timerDefinitionId = getUniqueId();
		ptds.processDefinitionId = pds.processDefinitionId;
		pds.timerDefinitions = append(pds.timerDefinitions, ptds);
		return ptds.timerDefinitionId;
	}

	public synchronized ProcessTimerDefinitionStruct getProcessTimerDefinition(long timerId)
			throws RemoteException, ServerOperationFailed {
		return current().timerDefinitions[processTimerIndex(timerId)];
	}

	public synchronized void deleteProcessTimerDefinition(long timerId, String dontUse)
			throws RemoteException, ServerOperationFailed {
		ProcessDefinitionStruct pds = current();
		pds.timerDefinitions = remove(pds.timerDefinitions, processTimerIndex(timerId));
	}

	public synchronized void deleteAllProcessTimerDefinitions() throws RemoteException, ServerOperationFailed {
		// Set to an empty array, not null, so the index and append helpers keep working.
		current().timerDefinitions = new ProcessTimerDefinitionStruct[0];
	}

	public synchronized long addActivityTimerDefinition(ActivityTimerDefinitionStruct atds, String dontUse)
			throws RemoteException, ServerOperationFailed {
		// An unknown activity id throws here, before any id is taken.
		ActivityDefinitionStruct ads = getActivityDefinition(atds.activityDefinitionId);
		atds.timerDefinitionId = getUniqueId();
		ads.timerDefinitions = append(ads.timerDefinitions, atds);
		return atds.timerDefinitionId;
	}

	public synchronized void deleteActivityTimerDefinition(long activityDefinitionId, long timerId, String dontUse)
			throws RemoteException, ServerOperationFailed {
		ActivityDefinitionStruct ads = getActivityDefinition(activityDefinitionId);
		for (int i = 0; i < ads.timerDefinitions.length; i++)
			if (ads.timerDefinitions[i].timerDefinitionId == timerId) {
				ads.timerDefinitions = remove(ads.timerDefinitions, i);
				return;
			}
		// Reached only when the activity has no timer with this id.
		throw new ServerOperationFailed(20014, Long.toString(timerId));
	}

	public synchronized void deleteAllActivityTimerDefinitions(long activityDefinitionId)
			throws RemoteException, ServerOperationFailed {
		getActivityDefinition(activityDefinitionId).timerDefinitions = new ActivityTimerDefinitionStruct[0];
	}

	/** A plan-level trigger; its activityDefinitionId is -1. */
	public synchronized long addTriggerDefinition(TriggerDefinitionStruct tds, String dontUse)
			throws RemoteException, ServerOperationFailed {
		ProcessDefinitionStruct pds = current();
		tds.id = getUniqueId();
		tds.processDefinitionId = pds.processDefinitionId;
		// The -1 marker is also what setTriggerState tests to decide which list to search.
		tds.activityDefinitionId = -1;
		pds.triggerDefinitions = append(pds.triggerDefinitions, tds);
		return tds.id;
	}

	public synchronized long addTriggerDefinition(TriggerDefinitionStruct tds, long activityDefinitionId, String dontUse)
			throws RemoteException, ServerOperationFailed {
		ActivityDefinitionStruct ads = getActivityDefinition(activityDefinitionId);
		tds.id = getUniqueId();
		// The definition id comes from the struct in use, which before a first commit is the
		// unsaved id.
		tds.processDefinitionId = current().processDefinitionId;
		tds.activityDefinitionId = activityDefinitionId;
		ads.triggerDefinitions = append(ads.triggerDefinitions, tds);
		return tds.id;
	}

	public synchronized void deleteTriggerDefinition(long triggerId, String dontUse)
			throws RemoteException, ServerOperationFailed {
		ProcessDefinitionStruct pds = current();
		pds.triggerDefinitions = remove(pds.triggerDefinitions, triggerIndex(pds.triggerDefinitions, triggerId));
	}

	public synchronized void deleteTriggerDefinition(long triggerId, long activityDefinitionId, String dontUse)
			throws RemoteException, ServerOperationFailed {
		ActivityDefinitionStruct ads = getActivityDefinition(activityDefinitionId);
		ads.triggerDefinitions = remove(ads.triggerDefinitions, triggerIndex(ads.triggerDefinitions, triggerId));
	}

	public synchronized void deleteAllTriggerDefinitions() throws RemoteException, ServerOperationFailed {
		current().triggerDefinitions = new TriggerDefinitionStruct[0];
	}

	public synchronized void deleteAllTriggerDefinitions(long activityDefinitionId)
			throws RemoteException, ServerOperationFailed {
		getActivityDefinition(activityDefinitionId).triggerDefinitions = new TriggerDefinitionStruct[0];
	}

	/**
	 * Sets the state on the server and returns what the server returns. While editing (the trigger
	 * may be new) or off the server it is set in the struct held here, which commit stores.
	 */
	public synchronized int setTriggerState(TriggerDefinitionStruct tds, int state)
			throws RemoteException, ServerOperationFailed {
		// Outside edit mode, on a stored definition, the server makes the change, and nothing held
		// here is updated.
		if (_editPds == null && _onServer)
			return _ua.setTriggerState(tds, state);
		// An activityDefinitionId above -1 means an activity trigger; -1 means the plan-level
		// list. The caller's struct supplies only ids, and the state is set on the matching entry
		// held here. For example, changing 0 to 1 returns 0.
		TriggerDefinitionStruct[] t = tds.activityDefinitionId > -1
				? getActivityDefinition(tds.activityDefinitionId).triggerDefinitions : current().triggerDefinitions;
		TriggerDefinitionStruct own = t[triggerIndex(t, tds.id)];
		int prevState = own.state;
		own.state = state;
		return prevState;
	}

	/************************* instances *************************/

	public synchronized ProcessInstanceProxy createProcess(String dontUse)
			throws RemoteException, ServerOperationFailed, ModelException {
		// Uses the stored id; the returned instance id is looked up in, or added to, the instance
		// proxy cache.
		return ProcessInstanceProxy.getProcInstProxy(_ua.pdCreateProcess(_pdId, _clientContext), _ua, _clientContext);
	}

	public synchronized ProcessInstanceProxy startNewProcessWithData(ProcessInstanceAVLElement[] avl,
			NameValueStruct[] dataSet, NameValueStruct[] attachments, String dontUse)
			throws RemoteException, ServerOperationFailed, ModelException {
		long piId = _ua.pdStartNewProcessWithData(_pdId, avl, dataSet, attachments, _clientContext);
		return ProcessInstanceProxy.getProcInstProxy(piId, _ua, _clientContext);
	}

	/************************* structural edit of a process instance *************************/

	/** A private copy of a shared definition has its own struct or it is already private on the server. */
	public synchronized boolean isPrivate() throws RemoteException, ServerOperationFailed {
		// True for a copy from makePrivateProxy without reading the struct, or when the
		// definition's state is Private.
		return _private || current().state == ProcessDefinitionStatesEnum.Private.value();
	}

	/** A copy of this definition for the structural edit of one instance; it keeps the ids until comboCommit. */
	public synchronized ProcessDefinitionProxy makePrivateProxy() throws RemoteException, ServerOperationFailed {
		// The copy is unsaved and unregistered, is not put in pdCache, and keeps the original ids.
		ProcessDefinitionProxy pdp = new ProcessDefinitionProxy(copy(current()), _ua, _clientContext);
		pdp._private = true;
		return pdp;
	}

	/** Locks the instance together with its definition and starts editing a copy; returns the instance's sequence id. */
	public synchronized int comboEdit(long piId, String dontUse) throws RemoteException, ServerOperationFailed {
		// The instance is locked first and the copy is taken afterwards; if piEdit throws, the
		// proxy stays out of edit mode.
		int seqNo = _ua.piEdit(piId, _clientContext, true);
		_editPds = copy(current());
		return seqNo;
	}

	/**
	 * Commits the instance edit together with the definition: an unchanged definition is ignored,
	 * a private copy is created on the server under new ids (the instance struct is re-keyed the
	 * same way), and a definition already private to the instance is committed.
	 */
	public synchronized ProcessInstanceStruct comboCommit(long piId, ProcessEditStruct pes, String dontUse)
			throws RemoteException, ServerOperationFailed {
		// Always sent; the modification state decides what the server does with it.
		pes.procDefStruct = _editPds;
		// isPlanChanged compares the copy with the struct it was taken from, so an unchanged copy
		// is sent with IGNORE_PROCDEF.
		if (!isPlanChanged())
			pes.ProcDefModificationState = ProcessEditStruct.IGNORE_PROCDEF;
		else if (_private) {
			try {
				// The definition, the instance struct and the list of modified activity ids are
				// re-keyed through one map, so they still match afterwards. For example, activity
				// 7 becoming N in the definition also becomes N in the instance and in the list.
				_newIds = new Hashtable();
				_editPds.changeDefinitionIds(this);
				pes.procInstStruct.updateDefinitionIds(this);
				// A null modifiedActivityId is skipped.
				for (int i = 0; pes.modifiedActivityId != null && i < pes.modifiedActivityId.length; i++)
					pes.modifiedActivityId[i] = getNewId(pes.modifiedActivityId[i]);
			} catch (Exception e) {
				throw failed(e);
			}
			pes.ProcDefModificationState = ProcessEditStruct.CREATE_PROCDEF;
		} else
			pes.ProcDefModificationState = ProcessEditStruct.COMMIT_PROCDEF;
		ProcessInstanceStruct pis = _ua.piCommit(piId, pes, _clientContext);
		// Cleared only after the server call, so if piCommit throws the proxy stays in edit mode.
		_editPds = null;
		// Integer.MAX_VALUE is newer than any sequence id, so a committed shared definition is
		// always dropped here and from pdStructShare, forcing a refetch.
		if (pes.ProcDefModificationState == ProcessEditStruct.COMMIT_PROCDEF)
			invalidateIfNecessary(Integer.MAX_VALUE);
		return pis;
	}

	public synchronized void comboCancel(long piId, String dontUse) throws RemoteException, ServerOperationFailed {
		// The true flag releases the instance and definition locks together; the edit copy is
		// dropped only after that call succeeds.
		_ua.piCancel(piId, _clientContext, true);
		_editPds = null;
	}
}
