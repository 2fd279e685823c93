/*
 * Keeps a client-side cached copy of one process instance and routes reads, enactment calls and
 * edits for it to the server through a user agent proxy. Reads fill the local struct lazily
 * through fetchFromServer, which tries the static piSharedStruct table before asking the server
 * and stores what the server returns there. There are two edit sessions, each opened, committed or
 * cancelled in that order. The structural one (edit, commit, cancel) changes definitions through a
 * private process definition proxy. The enactment one (editForEnactment, commitEditForEnactment,
 * cancelEditForEnactment) goes through the user agent. Opening either one copies the local struct
 * away from the shared entry so pending changes stay local, and sequence-id notifications and
 * state-changing calls drop stale copies through invalidateIfNecessary.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.ActDeactStateStruct;
import com.belnonex.iflow.common.ObjectCacheHolder;
import com.belnonex.iflow.common.ProcessEditStruct;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct;
import com.belnonex.iflow.model.event.ProcessInstanceEvent;
import com.belnonex.iflow.model.event.ProcessInstanceListener;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.dataobjects.ActivityInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.HistoryEventCodeEnum;
import com.belnonex.iflow.server.dataobjects.MapElement;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.impl.common.NameValueSet;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.SQNotificationData;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Both constructors are private, so instances come only from getProcInstProxy or
 * makeArchivedProcessInstanceProxy, which keep one per process instance id and client context in
 * procInstCache. Parameters named dontUse are never read; the stored _clientContext is passed on
 * instead.
 */
public class ProcessInstanceProxy extends NtfxFilterer {
	private long _processInstanceId;
	private String _clientContext;
	/**
	 * True only between a successful edit and endEdit. checkSameContext also resets it.
	 */
	private boolean inEditMode;
	/**
	 * Open enactment edit. It is checked on its own, so a structural edit and an enactment edit
	 * can be open at the same time.
	 */
	private boolean inEnactmentEditMode;
	private boolean isEnactmentModified;
	/**
	 * Holds the cached procInstStruct and the pending edit data: attachments, activation entries,
	 * deleted-id arrays and the two modified flags. The whole object is passed to the server on
	 * commit.
	 */
	private ProcessEditStruct procEditStruct;
	/**
	 * This vector and the four below collect Long ids during a structural edit. commit copies the
	 * first four into long arrays, and endEdit empties all five.
	 */
	private Vector deletedActivityId;
	private Vector modifiedActivityId;
	private Vector deletedTimerInstId;
	private Vector deletedEventId;
	private Vector addActivityId;
	private UserAgentProxy userAgentProxy;
	/**
	 * Decoded data set elements. Every path that replaces the struct or re-encodes dataSet.value
	 * sets it back to null, so it is rebuilt from the current bytes.
	 */
	private NameValueStruct[] udaVariableCache = null;
	/**
	 * Sentinel passed to invalidateIfNecessary to clear caches whatever the cached sequence id is.
	 */
	private int forceCacheUpdate = -100;
	/**
	 * Non-null only while a structural edit is open. getProcessDefinition returns it instead of
	 * looking up the shared definition proxy.
	 */
	private ProcessDefinitionProxy privateProcDefProx;
	/**
	 * Keyed by "<processInstanceId>:<clientContext>". A null context gives the key "42:null" for
	 * id 42, because StringBuffer appends null as that text.
	 */
	public static Hashtable procInstCache = new Hashtable();
	/**
	 * Maps a Long process instance id to an ObjectCacheHolder and is shared by all proxies of that
	 * id, whatever their context. adjustSize is called before every put done here.
	 */
	public static Hashtable piSharedStruct = new Hashtable();//hashtable id is :_processInstanceId
	private ProcessInstanceListener _listeners;
	private NtfxFilterer _ntfxFilterer;
	/**
	 * Limits for adjustSize. Once the table holds more than 1000 holders it is cut back to 800;
	 * otherwise holders older than MAX_DURATION, 60*60*1000 = 3,600,000 ms (one hour), are
	 * removed.
	 */
	private static final int MAX_NUMBER_OF_STRUCT = 1000;
	private static final int MIN_NUMBER_OF_STRUCT = 800;
	private static final long MAX_DURATION = 60 * 60 * 1000;

	/**
	 * Live proxy. Nothing is fetched here; the struct is loaded on first read.
	 */
	private ProcessInstanceProxy(long processInstanceId,
			UserAgentProxy userAgent, String clientContext) throws ModelException {
		_processInstanceId = processInstanceId;
		userAgentProxy = userAgent;
		_clientContext = clientContext;
		inEditMode = false;
		inEnactmentEditMode = false;
		isEnactmentModified = false;

		procEditStruct = new ProcessEditStruct();
		deletedActivityId = new Vector();
		modifiedActivityId = new Vector();
		deletedTimerInstId = new Vector();
		deletedEventId = new Vector();
		addActivityId = new Vector();

		privateProcDefProx = null;
		udaVariableCache = null;

		// Registers for sequence-id notifications of this process instance. A failure is wrapped
		// as ModelException 10608 with the id as parameter, logged and rethrown, and because
		// getProcInstProxy caches only after the constructor returns, no half-built proxy is
		// cached.
		try {
			WFSessionImpl wfs = (WFSessionImpl) WFSessionImpl
					.lookupSession(userAgent);
			wfs.registerSQListener(_processInstanceId, this);
		} catch (Exception e) {
			ModelException me = new ModelException(10608, e);
			me.setParam(0, processInstanceId);
			Log.println(0, me.getMessage());
			throw me;
		}

	}
	/**
	 * Archived proxy: the struct is given up front, no user agent is kept and no notification
	 * listener is registered. fetchFromServer returns early while the struct is set.
	 */
	private ProcessInstanceProxy(ProcessInstanceStruct pis, String clientContext) {

		_processInstanceId = pis.processInstanceId;
		userAgentProxy = null;
		_clientContext = clientContext;
		inEditMode = false;
		inEnactmentEditMode = false;
		isEnactmentModified = false;

		procEditStruct = new ProcessEditStruct();
		procEditStruct.procInstStruct = pis;
		udaVariableCache = null;

		deletedActivityId = new Vector();
		modifiedActivityId = new Vector();
		deletedTimerInstId = new Vector();
		deletedEventId = new Vector();
		addActivityId = new Vector();

		privateProcDefProx = null;
	}

	/**
	 * Always builds a new proxy and puts it under the id:context key, replacing any proxy already
	 * cached there. The static synchronized lock serializes this with getProcInstProxy.
	 */
	public static synchronized ProcessInstanceProxy makeArchivedProcessInstanceProxy(
			ProcessInstanceStruct pis, String clientContext) {
		Log.println(2, "ProcessInstanceProxy.makeArchivedProcessInstanceProxy");

		ProcessInstanceProxy procInstProxy = new ProcessInstanceProxy(pis,
				clientContext);

		String procInstIdKey = new StringBuffer().append(
				Long.toString(pis.processInstanceId)).append(":").append(
				clientContext).toString();

		procInstCache.put(procInstIdKey, procInstProxy);

		return procInstProxy;
	}

	/**
	 * The check, the construction and the put all run under the class lock, so two callers asking
	 * for the same key get the same proxy. A constructor exception propagates and leaves the cache
	 * unchanged.
	 */
	public static synchronized ProcessInstanceProxy getProcInstProxy(
			long processInstanceId, UserAgentProxy userAgent,
			String clientContext) throws ModelException {
		Log.println(2, "ProcessInstanceProxy.getProcInstProxy");

		String procInstIdKey = new StringBuffer().append(
				Long.toString(processInstanceId)).append(":").append(
				clientContext).toString();

		ProcessInstanceProxy procInstProxy = (ProcessInstanceProxy) procInstCache
				.get(procInstIdKey);

		// Only a miss creates a proxy; a hit is reused after checkSameContext has compared its
		// agent and context.
		if (procInstProxy == null) {
			procInstProxy = new ProcessInstanceProxy(processInstanceId,
					userAgent, clientContext);
			procInstCache.put(procInstIdKey, procInstProxy);
		} else {/**
					 * checkSameContext should be done for all
					 * proxyInstances.since it resets the userAgentProxy if
					 * there is a change in clientContext.
					 */
			procInstProxy.checkSameContext(userAgent, clientContext);
		}

		return procInstProxy;
	}


	/**
	 * Handles a sequence-id notification for this process instance.
	 */

	public void forward(NotificationData nd) {
		Log.println(2, "ProcessInstanceProxy.forward");
		if (!(nd instanceof SQNotificationData))
			return;
		SQNotificationData sqnd = (SQNotificationData) nd;
		if (sqnd.objectType != NotificationClassEnum.ProcessInstance.value())
			return;
		if (sqnd.procInstId != _processInstanceId)
			return;
		// Drops the cached structs only if the notification's sequence id is newer, so a repeated
		// notification keeps the cache.
		invalidateIfNecessary(sqnd.sequenceId);

		try {
			ProcessInstanceImpl pi = new ProcessInstanceImpl(
					_processInstanceId, this, WFSessionImpl
							.lookupSession(userAgentProxy));
			ProcessInstanceEvent event = new ProcessInstanceEvent(
					2017, pi, 2);
			fireEvent(event);
		} catch (Exception e) {
			Log.println(0,
					"ProcessInstanceProxy.forward: " + e);
		}
	}

	/**
	 * Unlike invalidateIfNecessary, this ignores sequence ids and edit modes. It clears the local
	 * caches and removes the shared entry every time.
	 */
	void invalidateCacheForNtfxEvent() {
		Log.println(2, "ProcessInstanceProxy.invalidateCacheForNtfxEvent");
		clearAllCaches();
		piSharedStruct.remove(new Long(_processInstanceId));
	}
	/**
	 * Drops the local and shared structs when newSeqNo is newer than the
	 * cached one, or always when newSeqNo is forceCacheUpdate.
	 */
	private synchronized void invalidateIfNecessary(int newSeqNo) {
		// An equal sequence id keeps the cache, and only a strictly newer one clears it. With no
		// local struct there is nothing local to clear, but the shared entry is still checked.
		// While a structural or enactment edit is open the local struct holds uncommitted changes, so it is kept.
		if (procEditStruct.procInstStruct != null && !inEditMode && !inEnactmentEditMode)
			if (newSeqNo == forceCacheUpdate
					|| newSeqNo > procEditStruct.procInstStruct.sequenceId)
				clearAllCaches();
		// Locks the shared Hashtable itself, whose own methods use the same monitor. Other puts
		// and removes therefore cannot run between the get and the remove. Example: shared
		// sequence id 5 and newSeqNo 6 removes the entry; newSeqNo 5 keeps it.
		synchronized (piSharedStruct) {

			ObjectCacheHolder hldr = ((ObjectCacheHolder) (ProcessInstanceProxy.piSharedStruct
					.get(new Long(_processInstanceId))));
			ProcessInstanceStruct sharedpi = null;
			if (hldr != null)
				sharedpi = hldr.getProcInstStruct();
			if (sharedpi != null)
				if (newSeqNo == forceCacheUpdate
						|| newSeqNo > sharedpi.sequenceId)
					ProcessInstanceProxy.piSharedStruct
							.remove(new Long(_processInstanceId));

		}
	}
	/**
	 * Called in edit and editForEnactment after invalidation. If the local struct is the very
	 * object held by the shared holder (== comparison), it is replaced by a clone, so edits do not
	 * change what other proxies read until commit puts a new struct there.
	 */
	private void assureStructNotShared() throws Exception {

		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}
		Long idkey = new Long(_processInstanceId);
		ProcessInstanceStruct sharedStruct = null;
		ObjectCacheHolder hldr = ((ObjectCacheHolder) (ProcessInstanceProxy.piSharedStruct
				.get(idkey)));
		if (hldr != null)
			sharedStruct = hldr.getProcInstStruct();
		if (procEditStruct.procInstStruct == sharedStruct) {

			procEditStruct.procInstStruct = procEditStruct.procInstStruct
					.cloneStruct();
			udaVariableCache = null;// since there is a clone ,the cache entries
			// need to be reset just to avoid usage of stale
			// variableCache.
		}
	}
	/**
	 * After this the next read calls fetchFromServer and getAttachments asks the server again.
	 * Edit flags, pending id vectors and actDeactState are left as they are.
	 */
	private void clearAllCaches() {
		procEditStruct.procInstStruct = null;
		udaVariableCache = null;
		procEditStruct.attachments = null;
		procEditStruct.dataSetModified = false;
		isEnactmentModified = false;
	}
	/**
	 * Agents are compared by identity of the wrapped object, contexts with null-aware equals. On a
	 * change the existing userAgentProxy is rewrapped in place, the caches are dropped and the
	 * structural edit flag is cleared.
	 */
	private void checkSameContext(UserAgentProxy otherUserAgentProxy,
			String clientContext) {
		Log.println(2, "ProcessInstanceProxy.checkSameContext");

		// The context is compared with equals. An archived proxy has no agent and is left as it is.
		if (userAgentProxy != null && ((userAgentProxy.getWrappedObject() != otherUserAgentProxy
				.getWrappedObject()) || !(_clientContext == null ? clientContext == null
				: _clientContext.equals(clientContext)))) {
			userAgentProxy.setWrappedObject(otherUserAgentProxy
					.getWrappedObject());
			_clientContext = clientContext;
			clearAllCaches();
			inEditMode = false;
		}
	}
	/**
	 * Takes the struct from the shared cache (piSharedStruct) if it is there,
	 * otherwise fetches it from the server and stores it in the shared cache.
	 * @throws RemoteException
	 * @throws ServerOperationFailed
	 */
	private synchronized void fetchFromServer() throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.fetchFromServer");
		try {
			// Checked again here because the method is also reached from callers that did not test
			// first.
			if (null != procEditStruct.procInstStruct)
				return;
			Long piId = new Long(_processInstanceId);
			procEditStruct.procInstStruct = null;

			ObjectCacheHolder hldr = null;
			hldr = ((ObjectCacheHolder) (ProcessInstanceProxy.piSharedStruct
					.get(piId)));

			// On a shared hit the local struct is what the holder returns, which is why
			// assureStructNotShared runs before any edit.
			if (hldr != null)
				procEditStruct.procInstStruct = hldr.getProcInstStruct();
			// Reset on every fill path, since the struct may have changed.
			udaVariableCache = null;

			if (procEditStruct.procInstStruct != null)
				return;

			procEditStruct.procInstStruct = userAgentProxy.piGetAllDetails(
					_processInstanceId, _clientContext);

			// Trimmed before the put, so the holder about to be added can never be removed by this
			// pass.
			ProcessInstanceProxy.adjustSize(ProcessInstanceProxy.piSharedStruct);
			hldr = new ObjectCacheHolder(procEditStruct.procInstStruct, null);

			ProcessInstanceProxy.piSharedStruct.put(piId, hldr);
		} catch (Exception e) {
			ServerOperationFailed sof = new ServerOperationFailed(10409, e);
			sof.setParam(0, Long.toString(_processInstanceId));
			Log.println(0, "ProcessInstanceProxy.fetchFromServer: " + e);
			throw sof;
		}
	}

	/**
	 * Precondition of every structural edit operation: it throws 18313 when no edit is open. It
	 * refetches only when the struct was cleared during the edit, for example by
	 * invalidateCacheForNtfxEvent.
	 */
	private void AssureEditAndFetch() throws RemoteException,
			ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.AssureEditAndFetch");

		if (!inEditMode) {
			ServerOperationFailed sof = new ServerOperationFailed(18313);
			sof.setParam(0, _processInstanceId);
			Log.println(0,"ProcessInstanceProxy.AssureEditAndFetch: " + sof);
			throw sof;
		}
		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();// will check the cache if no server call is
			// required.
		}
	}
	/**
	 * Returns the instance's definition proxy if it is already private, otherwise a private proxy
	 * made from it. Any failure is wrapped as 10002 with the id.
	 */
	private final ProcessDefinitionProxy getPrivateProcessDefinition(
			String dontUse) throws RemoteException, ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.getPrivateProcessDefinition");

		try {

			ProcessDefinitionProxy procDefProx = getProcessDefinition(_clientContext);

			if (procDefProx.isPrivate())
				return procDefProx;
			else {
				ProcessDefinitionProxy proxy = procDefProx.makePrivateProxy();
				return proxy;
			}
		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10002, ex,
					Long.toString(_processInstanceId));
			Log.println(0,"ProcessInstanceProxy.getPrivateProcessDefinition: " + ex);
			throw sof;
		}
	}
	/**
	 * While an edit is open, returning the private proxy makes reads see the definitions as
	 * edited. Otherwise the definition id from the cached struct picks the shared proxy.
	 */
	public synchronized ProcessDefinitionProxy getProcessDefinition(
			String dontUse) throws RemoteException, ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.getProcessDefinition");

		// while editing, the private definition is used; it is nulled on commit/cancel
		if (privateProcDefProx != null) {
			return privateProcDefProx;
		}

		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}

		long processDefinitionId = procEditStruct.procInstStruct.processDefinitionId;

		return ProcessDefinitionProxy.getProxy(processDefinitionId,
				userAgentProxy, _clientContext);
	}

	/**
	 * Follows activity instance to definition id to definition and returns its formPath bytes. An
	 * unknown activity or any other failure comes back as 10067.
	 */
	public synchronized byte[] getFormsForActivityInstance(long activityInstId,
			String dontUse) throws RemoteException, ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.getFormsForActivityInstance");

		try {
			ProcessDefinitionProxy procDefProx = getProcessDefinition(_clientContext);
			ActivityInstanceStruct ais = getActivity(activityInstId,_clientContext);
			ActivityDefinitionStruct ads = procDefProx
					.getActivityDefinition(ais.activityDefinitionId);

			return ads.formPath;
		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10067, ex);
			Log.println(0,"ProcessInstanceProxy.getFormsForActivityInstance: " + ex);
			throw sof;
		}
	}

	/**
	 * Always asks the server; history is not cached here.
	 */
	public synchronized ElementIteratorProxy getHistory(String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.getHistory");
		return userAgentProxy.piGetHistory(_processInstanceId, _clientContext);
	}
	/**
	 * The definition is added to the private definition first, which supplies the new definition
	 * id, and getUniqueId supplies the instance id. The instance starts at state 0 with empty
	 * arrays and an empty data set whose instanceId equals the new activity instance id.
	 */
	public synchronized ActivityInstanceStruct addActivity(
			ActivityDefinitionStruct activityDefinition, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.addActivity");

		try {
			AssureEditAndFetch();
			long actDefId = privateProcDefProx.addActivityDefinition(activityDefinition,_clientContext);

			ActivityInstanceStruct activityInstance = new ActivityInstanceStruct();
			activityInstance.activityInstanceId = privateProcDefProx
			.getUniqueId();
			activityInstance.activityDefinitionId = actDefId;
			activityInstance.processInstanceId = _processInstanceId;
			activityInstance.state = 0;
			activityInstance.attachments = new byte[0];
			activityInstance.privateData = new byte[0];
			activityInstance.dataSet = new DataSetInstanceStruct();
			activityInstance.dataSet.value = new byte[0];
			activityInstance.customFields = new NameValueStruct[0];
			activityInstance.timers = new TimerInstanceStruct[0];

			activityInstance.dataSet.instanceId = activityInstance.activityInstanceId;
			activityInstance.activityLabel = activityDefinition.label;
			activityInstance.typeId = activityDefinition.activityTypeId;

			// Appends by copying into an array one longer. Example: 3 activities become a 4-slot
			// array with the new instance at index 3.
			int len = procEditStruct.procInstStruct.activities.length;
			ActivityInstanceStruct[] actInstStruct = new ActivityInstanceStruct[len + 1];
			int i;
			for (i = 0; i < len; i++) {
				actInstStruct[i] = procEditStruct.procInstStruct.activities[i];
			}
			actInstStruct[i] = activityInstance;
			procEditStruct.procInstStruct.activities = actInstStruct;
			// Recorded so getActivityTimers can tell that this id does not exist on the server
			// yet.
			addActivityId.addElement(new Long(activityInstance.activityInstanceId));
			procEditStruct.processStructureModified = true;

			return activityInstance;
		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10014, ex);
			Log.println(0,"ProcessInstanceProxy.addActivity: " + ex);
			throw sof;
		}
	}

	/**
	 * Order: find the instance, delete its definition, delete every arrow that starts or ends at
	 * it, then shrink the activities array and record the id for commit. ServerOperationFailed
	 * from the checks (10028 for an empty list, 10057 for an unknown id) passes through, and other
	 * exceptions are wrapped as 10057.
	 */
	public synchronized void deleteActivity(long activityInstanceId,
			String dontUse) throws RemoteException, ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.deleteActivity");

		try {
			AssureEditAndFetch();
			int len = procEditStruct.procInstStruct.activities.length;
			if (0 == len) {
				ServerOperationFailed sof = new ServerOperationFailed(10028);
				Log.println(0,"ProcessInstanceProxy.deleteActivity: " + sof);
				throw sof;
			}
			int pos = -1;
			for (int i = 0; i < len; i++) {
				if (activityInstanceId == procEditStruct.procInstStruct.activities[i].activityInstanceId) {
					pos = i;
					break;
				}
			}
			if (pos == -1) {
				ServerOperationFailed sof = new ServerOperationFailed(10057);
				sof.setParam(0, Long.toString(activityInstanceId));
				throw sof;
			}

			// The position is already known; this second lookup is only used to read the
			// definition id.
			ActivityInstanceStruct activityInstance = getActivity(
					activityInstanceId, _clientContext);
			privateProcDefProx.deleteActivityDefinition(activityInstance.activityDefinitionId, _clientContext);
			// Now delete all arrow instances of the deleted activity;
			// backwards, since deleteArrow shrinks the arrows array
			int arrowLen = procEditStruct.procInstStruct.arrows.length;

			// Runs backwards because deleteArrow replaces the arrows array and shifts only later
			// elements. Example: arrows [a,b,c] with b and c touching the activity: i=2 removes c
			// giving [a,b], i=1 removes b giving [a], i=0 checks a.
			for (int i = arrowLen - 1; i >= 0; i--) {
				ArrowInstanceStruct ais = procEditStruct.procInstStruct.arrows[i];
				if (ais.srcActivityInstanceId == activityInstanceId
						|| ais.targetActivityInstanceId == activityInstanceId) {
					deleteArrow(ais.arrowInstanceId, _clientContext);
				}
			}
			// Now remove actual activity
			ActivityInstanceStruct[] actInstStruct = new ActivityInstanceStruct[len - 1];
			for (int i = 0; i < pos; i++) {
				actInstStruct[i] = procEditStruct.procInstStruct.activities[i];
			}
			for (int i = pos + 1; i < len; i++) {
				actInstStruct[i - 1] = procEditStruct.procInstStruct.activities[i];
			}
			procEditStruct.procInstStruct.activities = actInstStruct;
			deletedActivityId.addElement(new Long(activityInstanceId));
			procEditStruct.processStructureModified = true;

		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10057, ex);
			sof.setParam(0, Long.toString(activityInstanceId));
			Log.println(0,"ProcessInstanceProxy.deleteActivity: " + ex);
			if (ex instanceof ServerOperationFailed) {
				throw (ServerOperationFailed) ex;
			} else {
				throw sof;
			}
		}
	}
	/**
	 * Only the private definition changes; instances keep their fields. The definition id, not an
	 * instance id, is recorded for commit, and every failure, including a missing edit, becomes
	 * 10058.
	 */
	public synchronized void modifyActivity(
			ActivityDefinitionStruct activityDefinition, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.modifyActivity");

		try {
			AssureEditAndFetch();

			privateProcDefProx.modifyActivityDefinition(activityDefinition,_clientContext);

			modifiedActivityId.addElement(new Long(
					activityDefinition.activityDefinitionId));
			procEditStruct.processStructureModified = true;

		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10058, ex);
			Log.println(0,"ProcessInstanceProxy.modifyActivity: " + sof);
			throw sof;
		}
	}
	/**
	 * Linear scan that returns the first match. The returned element is the cached object itself,
	 * so changes made by callers land in the cached struct; an unknown id throws 10221.
	 */
	public synchronized ActivityInstanceStruct getActivity(long activityID,
			String dontUse) throws RemoteException, ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.getActivity");

		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}
		int len = procEditStruct.procInstStruct.activities.length;
		for (int i = 0; i < len; i++) {
			ActivityInstanceStruct actInstStruct = procEditStruct.procInstStruct.activities[i];
			if (actInstStruct.activityInstanceId == activityID)
				return actInstStruct;
		}
		ServerOperationFailed sof2 = new ServerOperationFailed(10221);
		sof2.setParam(0, Long.toString(activityID));
		Log.println(0,"ProcessInstanceProxy.getActivity: " + sof2);
		throw sof2;
	}

	/**
	 * Maps the arrow's source and target definition ids to instance ids by scanning the
	 * activities; if several instances share a definition, the last one scanned wins. Both ends
	 * are checked before the definition is added, so a missing end (10059 or 10060) leaves the
	 * private definition unchanged.
	 */
	public synchronized ArrowInstanceStruct addArrow(
			ArrowDefinitionStruct arrowDefinition, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.addArrow");

		try {
			AssureEditAndFetch();

			boolean foundTargetActivity = false;
			boolean foundSourceActivity = false;
			ArrowInstanceStruct arrowInstance = new ArrowInstanceStruct();
			int len = procEditStruct.procInstStruct.activities.length;
			for (int i = 0; i < len; i++) {
				ActivityInstanceStruct ais = procEditStruct.procInstStruct.activities[i];
				if (ais.activityDefinitionId == arrowDefinition.srcActivityDefinitionId) {
					arrowInstance.srcActivityInstanceId = ais.activityInstanceId;
					foundSourceActivity = true;
				}
				if (ais.activityDefinitionId == arrowDefinition.targetActivityDefinitionId) {
					arrowInstance.targetActivityInstanceId = ais.activityInstanceId;
					foundTargetActivity = true;
				}
			}
			if (!foundSourceActivity) {
				ServerOperationFailed sof = new ServerOperationFailed(10059);
				sof
				.setParam(0, Long
						.toString(arrowDefinition.srcActivityDefinitionId));
				throw sof;
			}
			if (!foundTargetActivity) {
				ServerOperationFailed sof = new ServerOperationFailed(10060);
				sof.setParam(0, Long.toString(
						arrowDefinition.targetActivityDefinitionId));
				throw sof;
			}
			long arwDefId = privateProcDefProx.addArrowDefinition(arrowDefinition, _clientContext);

			arrowInstance.arrowInstanceId = privateProcDefProx.getUniqueId();
			arrowInstance.arrowDefinitionId = arwDefId;
			arrowInstance.processInstanceId = _processInstanceId;
			arrowInstance.label = arrowDefinition.label;

			// Appends the new arrow to a copy one element longer, as addActivity does for
			// activities.
			int arrowlen = procEditStruct.procInstStruct.arrows.length;
			ArrowInstanceStruct[] ais = new ArrowInstanceStruct[arrowlen + 1];
			int i;
			for (i = 0; i < arrowlen; i++) {
				ais[i] = procEditStruct.procInstStruct.arrows[i];
			}
			ais[i] = arrowInstance;
			procEditStruct.procInstStruct.arrows = ais;
			procEditStruct.processStructureModified = true;

			return arrowInstance;
		} catch (Exception ex) {
			// Wrapping is used only for non-ServerOperationFailed exceptions; the validation
			// errors above pass through with their own codes.
			ServerOperationFailed sof = new ServerOperationFailed(10059, ex
					.getMessage());
			Log.println(0,"ProcessInstanceProxy.addArrow: " + ex);
			if (ex instanceof ServerOperationFailed)
				throw (ServerOperationFailed) ex;
			else
				throw sof;
		}
	}

	/**
	 * Finds the arrow by instance id, deletes its definition, then rebuilds the array without that
	 * slot. An unknown id throws 10016 with the id as parameter index 1.
	 */
	public synchronized void deleteArrow(long arrowInstanceId, String dontUse)throws RemoteException, ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.deleteArrow");

		try {
			AssureEditAndFetch();

			long arrowDefId = -1;
			int len = procEditStruct.procInstStruct.arrows.length;
			int pos = -1;
			for (int i = 0; i < len; i++) {
				if (arrowInstanceId == procEditStruct.procInstStruct.arrows[i].arrowInstanceId) {
					arrowDefId = procEditStruct.procInstStruct.arrows[i].arrowDefinitionId;
					pos = i;
					break;
				}
			}
			if (pos == -1) {
				ServerOperationFailed sof = new ServerOperationFailed(10016);
				sof.setParam(1, arrowInstanceId);
				throw sof;
			}

			privateProcDefProx.deleteArrowDefinition(arrowDefId, _clientContext);

			ArrowInstanceStruct[] arrowInstStruct = new ArrowInstanceStruct[len - 1];
			for (int i = 0; i < pos; i++) {
				arrowInstStruct[i] = procEditStruct.procInstStruct.arrows[i];
			}
			for (int i = pos + 1; i < len; i++) {
				arrowInstStruct[i - 1] = procEditStruct.procInstStruct.arrows[i];
			}
			procEditStruct.procInstStruct.arrows = arrowInstStruct;
			procEditStruct.processStructureModified = true;

		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10061, ex);
			sof.setParam(0, Long.toString(arrowInstanceId));
			Log.println(0,"ProcessInstanceProxy.deleteArrow: " + sof);
			if (ex instanceof ServerOperationFailed) {
				throw (ServerOperationFailed) ex;
			} else {
				throw sof;
			}
		}
	}
	/**
	 * Finds the instance by definition id, not instance id, then resolves both new endpoints. Only
	 * when both exist are the definition and then the instance's label and endpoints changed;
	 * otherwise 10202 is thrown and neither is touched.
	 */
	public synchronized void modifyArrow(ArrowDefinitionStruct arrowDefinition,
			String dontUse) throws RemoteException, ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.modifyArrow");

		try {
			AssureEditAndFetch();
			ArrowInstanceStruct arrowInst = null;
			ArrowInstanceStruct tmpArrowInst = null;
			ActivityInstanceStruct ais = null;

			int arrLen = procEditStruct.procInstStruct.arrows.length;
			for (int i = 0; i < arrLen; i++) {
				tmpArrowInst = procEditStruct.procInstStruct.arrows[i];
				if (tmpArrowInst.arrowDefinitionId == arrowDefinition.arrowDefinitionId) {
					arrowInst = tmpArrowInst;
					break;
				}
			}
			if (arrowInst == null) {
				ServerOperationFailed sof = new ServerOperationFailed(10016);
				Log.println(0,"ProcessInstanceProxy.modifyArrow: " + sof);
				throw sof;
			}

			boolean foundSourceActivity = false;
			boolean foundTargetActivity = false;
			long srcActInstId = -1;
			long targetActInstId = -1;

			int actLen = procEditStruct.procInstStruct.activities.length;
			for (int j = 0; j < actLen; j++) {
				ais = procEditStruct.procInstStruct.activities[j];
				if (ais.activityDefinitionId == arrowDefinition.srcActivityDefinitionId) {
					srcActInstId = ais.activityInstanceId;
					foundSourceActivity = true;
				}
				if (ais.activityDefinitionId == arrowDefinition.targetActivityDefinitionId) {
					targetActInstId = ais.activityInstanceId;
					foundTargetActivity = true;
				}
			}
			if (foundSourceActivity && foundTargetActivity) {
				privateProcDefProx.modifyArrowDefinition(arrowDefinition,_clientContext);
				arrowInst.label = arrowDefinition.label;
				arrowInst.srcActivityInstanceId = srcActInstId;
				arrowInst.targetActivityInstanceId = targetActInstId;
				procEditStruct.processStructureModified = true;
			} else {
				ServerOperationFailed sof = new ServerOperationFailed(10202);
				sof.setParam(0, Long.toString(arrowDefinition.arrowDefinitionId));
				Log.println(0,"ProcessInstanceProxy.modifyArrow: " + sof);
				throw sof;
			}
		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10063, ex);
			Log.println(0,"ProcessInstanceProxy.modifyArrow: " + sof);
			if (ex instanceof ServerOperationFailed)
				throw (ServerOperationFailed) ex;
			else
				throw sof;
		}

	}
	/**
	 * Order: reject a second edit (18320), get the private definition, lock with comboEdit, which
	 * returns a sequence number, invalidate if that number is newer, unshare the struct, and set
	 * inEditMode last so that a failure at any step leaves edit mode off.
	 */
	public synchronized void edit(String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.edit");

		boolean piLocked = false;
		try {
			if (inEditMode) {
				ServerOperationFailed sof = new ServerOperationFailed(18320);
				sof.setParam(0, _processInstanceId);
				throw sof;
			}

			privateProcDefProx = getPrivateProcessDefinition(_clientContext);
			int newSeqNo = privateProcDefProx.comboEdit(_processInstanceId,
					_clientContext);
			// Set right after the lock succeeds, so the catch releases the lock only when one was
			// taken.
			piLocked = true;

			invalidateIfNecessary(newSeqNo);
			assureStructNotShared();
			inEditMode = true;
		} catch (Exception ex) {
			if (piLocked) {
				try {
					privateProcDefProx.comboCancel(_processInstanceId,
							_clientContext);
				} catch (Exception e) {
					Log.println(0,"ProcessInstanceProxy.edit: " + ex);
				}
			}
			// The catch drops the private proxy and the shared entry, so later reads start from a
			// server copy.
			privateProcDefProx = null;
			piSharedStruct.remove(new Long(_processInstanceId));

			ServerOperationFailed sof = new ServerOperationFailed(10072, ex
					.getMessage());
			sof.setParam(0, _processInstanceId);
			Log.println(0,"ProcessInstanceProxy.edit: " + sof);
			if (ex instanceof ServerOperationFailed) {
				throw (ServerOperationFailed) ex;
			} else {
				throw sof;
			}
		}
	}
	/**
	 * Copies the four pending id vectors into procEditStruct, then sends everything with
	 * comboCommit if either modified flag is set, or just releases the lock with comboCancel.
	 * Success or failure, endEdit runs, so pending changes never survive a commit attempt.
	 */
	public synchronized void commit(String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.commit");

		try {
			if (!inEditMode) {
				ServerOperationFailed sof = new ServerOperationFailed(18313);
				sof.setParam(0, _processInstanceId);
				Log.println(0,"ProcessInstanceProxy.commit: " + sof);
				throw sof;
			}

			// Example: a vector holding Long 7 and Long 9 becomes long[]{7, 9}. The same copy is
			// repeated for the other three vectors; addActivityId is not sent.
			long[] delAct = new long[deletedActivityId.size()];
			Enumeration enumeration = deletedActivityId.elements();
			int i = 0;

			while (enumeration.hasMoreElements()) {
				delAct[i++] = ((Long) (enumeration.nextElement())).longValue();
			}
			procEditStruct.deletedActivityId = delAct;

			long[] modAct = new long[modifiedActivityId.size()];
			enumeration = modifiedActivityId.elements();
			i = 0;

			while (enumeration.hasMoreElements()) {
				modAct[i++] = ((Long) (enumeration.nextElement())).longValue();
			}
			procEditStruct.modifiedActivityId = modAct;

			long[] delTimeInst = new long[deletedTimerInstId.size()];
			enumeration = deletedTimerInstId.elements();
			i = 0;

			while (enumeration.hasMoreElements()) {
				delTimeInst[i++] = ((Long) (enumeration.nextElement()))
				.longValue();
			}
			procEditStruct.deletedTimerInstId = delTimeInst;

			long[] delEvent = new long[deletedEventId.size()];
			enumeration = deletedEventId.elements();
			i = 0;

			while (enumeration.hasMoreElements()) {
				delEvent[i++] = ((Long) (enumeration.nextElement())).longValue();
			}
			procEditStruct.deletedEventId = delEvent;
			if (procEditStruct.processStructureModified
					|| procEditStruct.dataSetModified) {
				ProcessInstanceStruct newPIStruct = privateProcDefProx
				.comboCommit(_processInstanceId, procEditStruct,
						_clientContext);
				// The struct the server returns becomes the shared copy. endEdit below clears the
				// caches, so this proxy picks it up on its next read.
				ProcessInstanceProxy.adjustSize(ProcessInstanceProxy.piSharedStruct);
				ObjectCacheHolder hldr = new ObjectCacheHolder(newPIStruct,
						null);
				ProcessInstanceProxy.piSharedStruct.put(new Long(
						_processInstanceId), hldr);
			} else {
				privateProcDefProx.comboCancel(_processInstanceId,
						_clientContext);
			}

			endEdit();
		} catch (Exception e) {
			Log.println(0,
					"ProcessInstanceProxy.commit: "
					+ _processInstanceId + ", clientContext:"
					+ _clientContext + ": " + e);
			// On failure the lock release is tried, and its own exception is ignored so the
			// original error is reported: ServerOperationFailed unchanged, anything else as 18315.
			try {
				privateProcDefProx.comboCancel(_processInstanceId,
						_clientContext);
			} catch (Exception ex) {

			}

			endEdit();
			if (e instanceof ServerOperationFailed) {
				throw (ServerOperationFailed) e;
			} else {
				ServerOperationFailed sof = new ServerOperationFailed(18315, e);
				Log.println(0,"ProcessInstanceProxy.commit: " + sof);
				throw sof;
			}
		}
	}
	/** Leaves structural edit mode, dropping the pending changes and the cached copies. */
	private void endEdit() {
		// Called from commit and cancel. It also resets actDeactState to an empty array and drops
		// the private definition proxy.
		clearAllCaches();
		deletedActivityId.removeAllElements();
		modifiedActivityId.removeAllElements();
		deletedTimerInstId.removeAllElements();
		deletedEventId.removeAllElements();
		addActivityId.removeAllElements();
		procEditStruct.processStructureModified = false;
		procEditStruct.dataSetModified = false;
		procEditStruct.actDeactState = new ActDeactStateStruct[0];
		inEditMode = false;
		privateProcDefProx = null;
	}
	/**
	 * Requires an open edit (18313). If comboCancel throws, endEdit is skipped, so the proxy stays
	 * in edit mode.
	 */
	public synchronized void cancel(String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.cancel");

		try {
			if (!inEditMode) {
				ServerOperationFailed sof = new ServerOperationFailed(18313);
				sof.setParam(0, _processInstanceId);
				Log.println(0,"ProcessInstanceProxy.cancel: " + sof);
				throw sof;
			}
			privateProcDefProx.comboCancel(_processInstanceId, _clientContext);

			endEdit();
		} catch (Throwable e) {
			throw e;
		}
	}
	/**
	 * Asks the server with the given context, not the stored one.
	 */
	public synchronized boolean isLockedForEdit(String clientContext)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.isLockedForEdit");
		return (userAgentProxy.piIsLockedForEdit(_processInstanceId,
				clientContext));
	}

	/**
	 * Reports the local flag only; the parameter is not read.
	 */
	public synchronized boolean isInStructuralEditMode(String clientContext)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.isInStructuralEditMode");
		return inEditMode;

	}
	public synchronized boolean isLockedForEnactmentEdit(String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.isLockedForEnactmentEdit");
		return inEnactmentEditMode;
	}
	/**
	 * Blocked during a structural edit like the other enactment calls. No cache invalidation
	 * follows here.
	 */
	public synchronized void start(String dontUse) throws RemoteException,ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.start");

		if (inEditMode) {
			ServerOperationFailed sof = new ServerOperationFailed(18320);
			sof.setParam(0, _processInstanceId);
			Log.println(0, "ProcessInstanceProxy.start: " + sof);
			throw sof;
		}

		userAgentProxy.piStart(_processInstanceId, _clientContext);
	}
	/**
	 * The forced invalidation runs only after the server call returns, so a failed abort keeps the
	 * cached struct. During an open enactment edit the local struct is kept and only the shared
	 * entry is dropped.
	 */
	public synchronized void abort(String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.abort");
		if (inEditMode) {
			ServerOperationFailed sof = new ServerOperationFailed(18320);
			sof.setParam(0, _processInstanceId);
			Log.println(0, "ProcessInstanceProxy.abort: " + sof);
			throw sof;
		}

		userAgentProxy.piAbort(_processInstanceId, _clientContext);
		invalidateIfNecessary(forceCacheUpdate);
	}
	public synchronized void suspend(String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.suspend");
		if (inEditMode) {
			ServerOperationFailed sof = new ServerOperationFailed(18320);
			sof.setParam(0, _processInstanceId);
			Log.println(0, "ProcessInstanceProxy.suspend: " + sof);
			throw sof;
		}

		userAgentProxy.piSuspend(_processInstanceId, _clientContext);
		invalidateIfNecessary(forceCacheUpdate);
	}
	public synchronized void resume(String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.resume");
		if (inEditMode) {
			ServerOperationFailed sof = new ServerOperationFailed(18320);
			sof.setParam(0, _processInstanceId);
			Log.println(0, "ProcessInstanceProxy.resume: " + sof);
			throw sof;
		}

		userAgentProxy.piResume(_processInstanceId, _clientContext);
		invalidateIfNecessary(forceCacheUpdate);
	}

	/**
	 * Returns the cached struct itself, without a copy, fetching it first if needed.
	 */
	public synchronized ProcessInstanceStruct getAllDetails(String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.getAllDetails");
		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}
		return procEditStruct.procInstStruct;
	}
	/**
	 * Two passes: one counts the arrows leaving activityId and one fills an array of that size.
	 * Example: arrows whose sources are [5,7,5] with activityId 5 give a 2-element array holding
	 * arrows 0 and 2. No match gives an empty array.
	 */
	public synchronized ArrowInstanceStruct[] getChoiceArrowInstances(long activityId, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.getChoiceArrowInstances");
		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}

		int len = procEditStruct.procInstStruct.arrows.length;
		boolean arrowFound = false;
		int pos = 0;
		for (int i = 0; i < len; i++) {
			if (procEditStruct.procInstStruct.arrows[i].srcActivityInstanceId == activityId) {
				arrowFound = true;
				pos++;
			}
		}

		ArrowInstanceStruct ais[] = new ArrowInstanceStruct[pos];
		int j = 0;
		for (int i = 0; i < procEditStruct.procInstStruct.arrows.length; i++) {
			if (procEditStruct.procInstStruct.arrows[i].srcActivityInstanceId == activityId)
				ais[j++] = procEditStruct.procInstStruct.arrows[i];
		}

		return ais;
	}

	/**
	 * Blocked during a structural edit, and after the choice is recorded the caches are cleared
	 * whatever their sequence id.
	 */
	public synchronized void makeChoice(long activityId, long arrowId, String dontUse, long duration)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.makeChoice");
		if (inEditMode) {
			ServerOperationFailed sof = new ServerOperationFailed(18320);
			sof.setParam(0, _processInstanceId);
			Log.println(0, "ProcessInstanceProxy.makeChoice: " + sof);
			throw sof;
		}

		userAgentProxy.piMakeChoice(_processInstanceId, activityId, arrowId,
				_clientContext, duration);
		invalidateIfNecessary(forceCacheUpdate);
	}
	/**
	 * Blocked during a structural edit; the server's return value is passed back and no cache is
	 * invalidated.
	 */
	public synchronized long subProcessWorkItem(long subProcDefId,
			long actInstId, MapElement[] dataMap, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.subProcessWorkItem");

		if (inEditMode) {
			ServerOperationFailed sof = new ServerOperationFailed(18320);
			sof.setParam(0, _processInstanceId);
			Log.println(0,"ProcessInstanceProxy.subProcessWorkItem: " + sof);
			throw sof;
		}

		return userAgentProxy.piSubProcessWorkItem(_processInstanceId,
				subProcDefId, actInstId, dataMap, _clientContext);
	}
	/**
	 * Requires either edit mode (10043). Values are applied to a decoded copy and the struct's
	 * bytes are replaced only after the loop, so a type clash (10045) part way through leaves
	 * dataSet.value unchanged.
	 */
	public synchronized void setProcessDataSetElements(
			NameValueStruct[] avl, String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.setProcessDataSetElements");

		if (!inEnactmentEditMode && !inEditMode) {
			ServerOperationFailed sof = new ServerOperationFailed(10043);
			Log.println(0, "ProcessInstanceProxy.setProcessDataSetElements: " + sof);
			throw sof;
		}

		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}

		NameValueSet nvs = userAgentProxy.getServerProxy()
		.convertFromByteArrayOrXML(procEditStruct.procInstStruct.dataSet.value);

		for (int i = 0; i < avl.length; i++) {
			NameValueStruct nv = nvs.get(avl[i].name);

			// A name that already exists must keep its type. A name with no entry is passed to
			// modify without a type check.
			if ((nv != null) && (nv.ve.type != avl[i].ve.type)) {
				ServerOperationFailed sof = new ServerOperationFailed(10045);
				throw sof;
			} else {
				new String(avl[i].ve.value);
				nvs.modify(avl[i].name, avl[i].ve.value, avl[i].ve.type);
			}
		}

		// Re-encoding changes the bytes, so the decoded cache is reset and dataSetModified makes
		// the next commit send them.
		procEditStruct.procInstStruct.dataSet.value = userAgentProxy
		.getServerProxy().convertToByteArrayOrXML(nvs);
		udaVariableCache = null;

		procEditStruct.dataSetModified = true;
	}

	/**
	 * The result has one slot per requested name, in request order. A name with no element stays
	 * null, and if a name occurs more than once, the last match wins. Example: names ["a","x"]
	 * where only "a" exists give [a, null].
	 */
	public synchronized NameValueStruct[] getProcessDataSetElements(
			String[] attributeNameList, String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.getProcessDataSetElements");
		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}
		int outSize = attributeNameList.length;
		NameValueStruct[] data = new NameValueStruct[outSize];

		NameValueStruct[] allData = getAllProcessDataSetElements(null);
		int allSize = allData.length;


		int sto = 0;
		for (int i = 0; i < outSize; i++) {
			for (int j = 0; j < allSize; j++) {
				if (attributeNameList[i].equals(allData[j].name)) {
					data[i] = allData[j];
				}
			}
		}

		return data;
	}

	/**
	 * Repeated calls return the same cached array until something resets udaVariableCache. Only
	 * the cache-miss path logs.
	 */
	public synchronized NameValueStruct[] getAllProcessDataSetElements(
			String dontUse) throws RemoteException, ServerOperationFailed {
		if (udaVariableCache != null) {
			return udaVariableCache;
		} else {
			Log.println(2,
			"ProcessInstanceProxy.getAllProcessDataSetElements");
			if (procEditStruct.procInstStruct == null) {
				fetchFromServer();
			}

			// Decoded here as convertFromByteArrayOrXML does, so an archived proxy needs no server.
			NameValueSet nvs;
			try {
				nvs = (NameValueSet) NameValueSet.convertFromXML(new String(procEditStruct.procInstStruct.dataSet.value, "UTF-8"));
			} catch (Exception e) {
				throw new ServerOperationFailed(10017, e);
			}
			// Caches the array decoded from the current bytes; decoding failures are reported as
			// 10017.
			udaVariableCache = nvs.getAll();
			return udaVariableCache;

		}
	}
	/**
	 * Asks the server once per cache lifetime and keeps the result in procEditStruct.attachments.
	 * Later calls, and changes made during an edit, are served from there until clearAllCaches
	 * nulls it. A null server answer gives an empty list.
	 */
	public synchronized NameValueStruct[] getAttachments(String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.getAttachments");

		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}

		NameValueSet nvSet = new NameValueSet();
		if (procEditStruct.attachments == null) {
			NameValueStruct[] nvStr = userAgentProxy.piGetAttachments(
					_processInstanceId, _clientContext);
			if (nvStr != null) {
				int pos = nvStr.length;

				for (int i = 0; i < pos; i++) {
					nvSet.add(nvStr[i]);
				}
			}

			procEditStruct.attachments = nvSet.nameValues;
		} else {
			nvSet.nameValues = procEditStruct.attachments;
		}
		return nvSet.getAll();
	}

	/**
	 * Requires either edit mode (10043). The list is rebuilt from the current attachments, and an
	 * exact, case-sensitive name match throws 10461 before anything changes. The new entry holds
	 * the path with type 1.
	 */
	public synchronized void addAttachment(String attachmentName, String attachmentPath, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.addAttachment");

		try {
			if (!inEnactmentEditMode && !inEditMode) {
				ServerOperationFailed sof = new ServerOperationFailed(10043);
				Log.println(0,"ProcessInstanceProxy.addAttachment: " + sof);
				throw sof;
			}

			if (procEditStruct.procInstStruct == null) {
				fetchFromServer();
			}

			NameValueSet nvSet = new NameValueSet();
			NameValueStruct[] nvStr = getAttachments(_clientContext);
			int pos = nvStr.length;

			for (int i = 0; i < pos; i++) {
				if (attachmentName.compareTo(nvStr[i].name) == 0) {
					ServerOperationFailed sof = new ServerOperationFailed(10461, attachmentName);
					throw sof;
				}

				nvSet.add(nvStr[i]);
			}

			NameValueStruct nve = new NameValueStruct();
			nve.name = attachmentName;
			nve.ve.value = attachmentPath;
			nve.ve.type = 1;

			nvSet.add(nve);

			// Kept only locally; dataSetModified makes a commit send the new list.
			procEditStruct.attachments = nvSet.nameValues;
			procEditStruct.dataSetModified = true;

		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10023, ex);
			Log.println(0,"ProcessInstanceProxy.addAttachment: " + ex);
			if (ex instanceof ServerOperationFailed) {
				throw (ServerOperationFailed) ex;
			} else {
				throw sof;
			}
		}
	}
	/**
	 * Requires either edit mode. Entries before the match are copied in the scan loop and entries
	 * after it in the second loop. Example: [a,b,c] deleting b gives [a,c]. A missing name throws
	 * 10024 with the name.
	 */
	public synchronized void deleteAttachment(String attachmentName, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.deleteAttachment");

		try {
			if (!inEnactmentEditMode && !inEditMode) {
				ServerOperationFailed sof = new ServerOperationFailed(10043);
				Log.println(0,"ProcessInstanceProxy.deleteAttachment: " + sof);
				throw sof;
			}

			if (procEditStruct.procInstStruct == null) {
				fetchFromServer();
			}

			NameValueSet nvSet = new NameValueSet();
			NameValueStruct[] nvStr = getAttachments(_clientContext);
			int pos = -1;

			for (int i = 0; i < nvStr.length; i++) {
				if (attachmentName.compareTo(nvStr[i].name) == 0) {
					pos = i;
					break;
				}

				nvSet.add(nvStr[i]);
			}

			if (pos == -1) {
				ServerOperationFailed sof = new ServerOperationFailed(10024);
				sof.setParam(0, attachmentName);
				throw sof;
			}

			for (int i = pos + 1; i < nvStr.length; i++) {
				nvSet.add(nvStr[i]);
			}

			procEditStruct.attachments = nvSet.nameValues;
			procEditStruct.dataSetModified = true;
		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10024, ex);
			Log.println(0,"ProcessInstanceProxy.deleteAttachment: " + ex);
			if (ex instanceof ServerOperationFailed) {
				throw (ServerOperationFailed) ex;
			} else {
				throw sof;
			}
		}
	}

	/**
	 * Requires a structural edit. It rejects unknown ids (10015), states 3 and 4 (10052) and
	 * definition type 4 (10051), then appends an activation entry for commit. The activity's own
	 * state is not changed locally.
	 */
	public synchronized void activateActivityInstance(long activityInstanceId, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.activateActivityInstance");

		try {
			AssureEditAndFetch();
			boolean actFound = false;
			int len = procEditStruct.procInstStruct.activities.length;
			ActivityInstanceStruct ais = null;

			for (int i = 0; i < len; i++) {
				if (activityInstanceId == procEditStruct.procInstStruct.activities[i].activityInstanceId) {
					ais = procEditStruct.procInstStruct.activities[i];
					actFound = true;
					break;
				}
			}

			if (!actFound) {
				ServerOperationFailed sof = new ServerOperationFailed(10015);
				Log.println(0,"ProcessInstanceProxy.activateActivityInstance: " + sof);
				throw sof;
			}

			if (ais.state == 3
					|| ais.state == 4) {
				ServerOperationFailed sof = new ServerOperationFailed(10052);
				Log.println(0,"ProcessInstanceProxy.activateActivityInstance: " + sof);
				throw sof;
			} else {
				ActivityDefinitionStruct ads = null;
				ads = privateProcDefProx.getActivityDefinition(ais.activityDefinitionId);
				if (ads.activityTypeId == 4) {
					ServerOperationFailed sof = new ServerOperationFailed(10051);
					Log.println(0,"ProcessInstanceProxy.activateActivityInstance: " + sof);
					throw sof;
				}
				{
					int actlen = 0;

					// Appends by copying every existing entry into a new ActDeactStateStruct and
					// adding one more. A null array counts as empty, so the first call yields a
					// 1-element array.
					if (procEditStruct.actDeactState != null) {
						actlen = procEditStruct.actDeactState.length;
					}
					ActDeactStateStruct[] actState = new ActDeactStateStruct[actlen + 1];
					int i;
					for (i = 0; i < actlen; i++) {
						actState[i] = new ActDeactStateStruct();
						actState[i].actInstId = procEditStruct.actDeactState[i].actInstId;
						actState[i].state = procEditStruct.actDeactState[i].state;
						actState[i].eventType = procEditStruct.actDeactState[i].eventType;
					}
					actState[i] = new ActDeactStateStruct();
					actState[i].actInstId = activityInstanceId;
					actState[i].state = HistoryEventCodeEnum.Activate.value();
					actState[i].eventType = "__EditActivate";
					procEditStruct.actDeactState = actState;
					procEditStruct.processStructureModified = true;
				}
			}
		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10055, ex);
			Log.println(0,"ProcessInstanceProxy.activateActivityInstance: " + ex);
			if (ex instanceof ServerOperationFailed) {
				throw (ServerOperationFailed) ex;
			} else {
				throw sof;
			}
		}
	}
	/**
	 * Requires a structural edit. Only states 3 and 4 pass (10053 with the state name otherwise),
	 * and the definition type must be 2, 7, 8 or 10 (10054). It then appends a deactivation entry
	 * to actDeactState for commit.
	 */
	public synchronized void deactivateActivityInstance(long activityInstanceId, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.deactivateActivityInstance");

		try {
			AssureEditAndFetch();

			boolean actFound = false;
			int len = procEditStruct.procInstStruct.activities.length;
			ActivityInstanceStruct ais = null;

			for (int i = 0; i < len; i++) {
				if (activityInstanceId == procEditStruct.procInstStruct.activities[i].activityInstanceId) {
					ais = procEditStruct.procInstStruct.activities[i];
					actFound = true;
					break;
				}
			}

			if (!actFound) {
				ServerOperationFailed sof = new ServerOperationFailed(10015);
				Log.println(0,"ProcessInstanceProxy.deactivateActivityInstance: " + sof);
				throw sof;
			}

			if (ais.state == 0) {
				ServerOperationFailed sof = new ServerOperationFailed(10053, ActivityInstanceStatesEnum.from_int(ais.state).toString());
				Log.println(0,"ProcessInstanceProxy.deactivateActivityInstance: " + sof);
				throw sof;
			} else if (!(ais.state == 3 || ais.state == 4)) {
				ServerOperationFailed sof = new ServerOperationFailed(10053,ActivityInstanceStatesEnum.from_int(ais.state).toString());

				Log.println(0,"ProcessInstanceProxy.deactivateActivityInstance: " + sof);
				throw sof;
			} else {
				ActivityDefinitionStruct ads = null;
				ads = privateProcDefProx.getActivityDefinition(ais.activityDefinitionId);
				if (!(ads.activityTypeId == 2 || ads.activityTypeId == 10
						|| ads.activityTypeId == 7 || ads.activityTypeId == 8)) {
					ServerOperationFailed sof = new ServerOperationFailed(10054);
					Log.println(0,"ProcessInstanceProxy.deactivateActivityInstance: " + sof);
					throw sof;
				}

				// Same append-by-copy as in activateActivityInstance.
				int actlen = 0;
				if (procEditStruct.actDeactState != null) {
					actlen = procEditStruct.actDeactState.length;
				}
				ActDeactStateStruct[] actState = new ActDeactStateStruct[actlen+ 1];
				int i;
				for (i = 0; i < actlen; i++) {
					actState[i] = new ActDeactStateStruct();
					actState[i].actInstId = procEditStruct.actDeactState[i].actInstId;
					actState[i].state = procEditStruct.actDeactState[i].state;
					actState[i].eventType = procEditStruct.actDeactState[i].eventType;
				}
				actState[i] = new ActDeactStateStruct();
				actState[i].actInstId = activityInstanceId;
				actState[i].eventType = "__EditDeActivate";
				procEditStruct.actDeactState = actState;
				procEditStruct.processStructureModified = true;
			}
		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10056, ex);
			Log.println(0,"ProcessInstanceProxy.deactivateActivityInstance: " + ex);
			if (ex instanceof ServerOperationFailed) {
				throw (ServerOperationFailed) ex;
			} else {
				throw sof;
			}
		}
	}

	/**
	 * Order: reject a second enactment edit (10040), lock through the user agent, which returns a
	 * sequence number, invalidate if it is newer, unshare the struct, then set the flag. On
	 * failure after locking, the caches are cleared and the lock is released, with release errors
	 * only logged.
	 */
	public synchronized void editForEnactment(String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.editForEnactment");

		boolean piLocked = false;
		try {
			if (inEnactmentEditMode) {
				ServerOperationFailed sof = new ServerOperationFailed(10040);
				Log.println(0,"ProcessInstanceProxy.editForEnactment: " + sof);
				throw sof;
			}

			int newSeqNo = userAgentProxy.piEditForEnactment(
					_processInstanceId, _clientContext);
			piLocked = true;
			invalidateIfNecessary(newSeqNo);
			assureStructNotShared();

			inEnactmentEditMode = true;

		} catch (Exception ex) {
			if (piLocked) {
				try {
					clearAllCaches();
					userAgentProxy.piCancelEditForEnactment(_processInstanceId, _clientContext);
				} catch (Exception e) {
					Log.println(0,
							"ProcessInstanceProxy.editForEnactment: " + e);
				}
			}

			ServerOperationFailed sof = new ServerOperationFailed(10072);
			sof.setParam(0, _processInstanceId);
			Log.println(0,"ProcessInstanceProxy.editForEnactment: " + sof);
			if (ex instanceof ServerOperationFailed) {
				throw (ServerOperationFailed) ex;
			} else {
				throw sof;
			}
		}
	}
	/**
	 * Requires an open enactment edit (10043). Only dataSetModified decides between committing and
	 * cancelling; processStructureModified is not consulted. The committed struct returned by the
	 * server becomes the shared entry and the local caches are cleared.
	 */
	public synchronized void commitEditForEnactment(String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.commitEditForEnactment");

		if (!inEnactmentEditMode) {

			ServerOperationFailed sof = new ServerOperationFailed(10043);
			Log.println(0,"ProcessInstanceProxy.commitEditForEnactment: " + sof);
			throw sof;
		}

		try {
			if (procEditStruct.dataSetModified) {
				ProcessInstanceStruct newPIStruct = userAgentProxy
				.piCommitEditForEnactment(_processInstanceId,
						_clientContext, procEditStruct);

				ProcessInstanceProxy.adjustSize(ProcessInstanceProxy.piSharedStruct);
				ObjectCacheHolder hldr = new ObjectCacheHolder(newPIStruct,
						null);
				ProcessInstanceProxy.piSharedStruct.put(new Long(
						_processInstanceId), hldr);
			} else {
				// Nothing changed, so the lock is released instead; that call also clears caches
				// and closes the enactment edit.
				cancelEditForEnactment(_clientContext);
			}

			clearAllCaches();

			inEnactmentEditMode = false;
		} catch (Exception e) {
			Log.println(0,
					"ProcessInstanceProxy.commitEditForEnactment: " + e);
			// On failure a cancel is tried and its errors ignored, and the flags are reset, so the
			// enactment edit is closed whatever happened.
			try {
				cancelEditForEnactment(_clientContext);
			} catch (Exception ex) {

			}
			isEnactmentModified = false;
			inEnactmentEditMode = false;

			if (e instanceof ServerOperationFailed) {
				throw (ServerOperationFailed) e;
			} else {
				ServerOperationFailed sof = new ServerOperationFailed(18241, e);
				Log.println(0,"ProcessInstanceProxy.commitEditForEnactment: " + sof);
				throw sof;
			}
		}
	}

	/**
	 * Requires an open enactment edit. If the server cancel throws, the mode and caches stay as
	 * they were.
	 */
	public synchronized void cancelEditForEnactment(String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.cancelEditForEnactment");

		if (!inEnactmentEditMode) {
			ServerOperationFailed sof = new ServerOperationFailed(10043);
			Log.println(0,"ProcessInstanceProxy.cancelEditForEnactment: " + sof);
			throw sof;
		}

		userAgentProxy.piCancelEditForEnactment(_processInstanceId, _clientContext);

		clearAllCaches();

		inEnactmentEditMode = false;
	}
	/**
	 * Requires a structural edit. The instance data set is rebuilt only from the definition's
	 * elements, not merged with current values, then the private definition is updated.
	 * processStructureModified makes commit send both.
	 */
	public synchronized void modifyDataSetDefinition(
			DataSetDefinitionStruct dataSetDefinition, String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.modifyDataSetDefinition");

		AssureEditAndFetch();

		NameValueSet nvs = new NameValueSet();
		for (int i = 0; i < dataSetDefinition.elements.length; i++) {
			nvs.add(dataSetDefinition.elements[i].name,
					dataSetDefinition.elements[i].value,
					dataSetDefinition.elements[i].type);
		}
		procEditStruct.procInstStruct.dataSet.value = userAgentProxy
				.getServerProxy().convertToByteArrayOrXML(nvs);
		udaVariableCache = null;

		privateProcDefProx.setProcessDataSetDefinition(dataSetDefinition, _clientContext);
		procEditStruct.processStructureModified = true;
	}
	/**
	 * Because a structural edit is required, getProcessDefinition returns the private proxy here.
	 * The definition struct it returns is changed in place before modifyActivityDefinition, and
	 * any failure becomes 10065.
	 */
	public synchronized void modifyFormsList(long activityDefinitionId,
			byte[] formsList, String dontUse) throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.modifyFormsListr");
		try {
			AssureEditAndFetch();
			ProcessDefinitionProxy procDefProx = getProcessDefinition(_clientContext);

			ActivityDefinitionStruct ads = procDefProx.getActivityDefinition(activityDefinitionId);

			ads.formPath = formsList;
			procDefProx.modifyActivityDefinition(ads, _clientContext);

			procEditStruct.processStructureModified = true;
		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10065, ex);
			Log.println(0,"ProcessInstanceProxy.modifyFormsList: " + ex);
			throw sof;
		}
	}

	/**
	 * Requires an enactment edit specifically (18313). Copies label, priority, title, description
	 * and owners from pis into the cached struct; dataSetModified makes commitEditForEnactment
	 * send them.
	 */
	public synchronized void modifyProcessInstanceOwners(ProcessInstanceStruct pis) throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.modifyProcessInstanceOwners");

		if (!inEnactmentEditMode) {
			ServerOperationFailed sof = new ServerOperationFailed(18313);
			sof.setParam(0, _processInstanceId);
			Log.println(0,"ProcessInstanceProxy.AssureEditAndFetch: " + sof);
			throw sof;
		}

		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}

		procEditStruct.procInstStruct.label = pis.label;
		procEditStruct.procInstStruct.priority = pis.priority;
		procEditStruct.procInstStruct.title = pis.title;
		procEditStruct.procInstStruct.description = pis.description;
		procEditStruct.procInstStruct.owners = pis.owners;

		procEditStruct.dataSetModified = true;
	}
	/**
	 * Accepts either edit mode and copies parentProcessURI instead of owners; the other four
	 * fields are the same as in modifyProcessInstanceOwners.
	 */
	public synchronized void modifyProcessInstanceValues(ProcessInstanceStruct pis) throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.modifyProcessInstanceValues");

		if (!inEditMode && !inEnactmentEditMode) {
			ServerOperationFailed sof = new ServerOperationFailed(18313);
			sof.setParam(0, _processInstanceId);
			Log.println(0,"ProcessInstanceProxy.AssureEditAndFetch: " + sof);
			throw sof;
		}

		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}

		procEditStruct.procInstStruct.label = pis.label;
		procEditStruct.procInstStruct.priority = pis.priority;
		procEditStruct.procInstStruct.title = pis.title;
		procEditStruct.procInstStruct.description = pis.description;
		procEditStruct.procInstStruct.parentProcessURI = pis.parentProcessURI;

		procEditStruct.dataSetModified = true;
	}
	/**
	 * Requires a structural edit. Each element sets the field its fieldId selects, and ids not
	 * listed are ignored. A non-numeric priority throws, which becomes 10072, while fields set
	 * earlier in the loop stay set. dataSetModified is set even when no id matched.
	 */
	public synchronized void modifyProcessInstanceProperties(
			ProcessInstanceAVLElement[] avl, String dontUse) throws RemoteException,
			ServerOperationFailed {

		Log.println(2, "ProcessInstanceProxy.modifyProcessInstanceProperties");
		try {
			AssureEditAndFetch();
			for (int i = 0; i < avl.length; i++) {
				switch (avl[i].fieldId.value()) {
				case 4:
					procEditStruct.procInstStruct.priority = Integer
					.parseInt(avl[i].ve.value);
					break;
				case 6:
					procEditStruct.procInstStruct.label = avl[i].ve.value;
					break;
				case 7:
					procEditStruct.procInstStruct.title = avl[i].ve.value;
					break;
				case 8:
					procEditStruct.procInstStruct.description = avl[i].ve.value;
					break;
				case 10:
					procEditStruct.procInstStruct.parentProcessURI = avl[i].ve.value;
					break;
				}
			}
			procEditStruct.dataSetModified = true;
		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10072, ex);
			sof.setParam(0, _processInstanceId);
			Log.println(
					0,
					"ProcessInstanceProxy.modifyProcessInstanceProperties: "
					+ ex);
			throw sof;
		}
	}
	/**
	 * Always asks the server; outstanding events are not cached.
	 */
	public synchronized HistoryStruct[] getOutStandingEvents(String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.getOutStandingEvents");
		return userAgentProxy.piGetOutStandingEvents(_processInstanceId, _clientContext);
	}
	/**
	 * Requires a structural edit. The id must be among the server's current outstanding events
	 * (10402 otherwise), and it is recorded in deletedEventId for commit.
	 */
	public synchronized void deleteOutStandingEvent(long eventId, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.deleteOutStandingEvent");

		AssureEditAndFetch();

		HistoryStruct[] historyStruct = userAgentProxy.piGetOutStandingEvents(
				_processInstanceId, _clientContext);

		int pos = -1;
		int histLen = historyStruct.length;

		for (int i = 0; i < histLen; i++) {
			if (historyStruct[i].historyId == eventId) {
				pos = i;
				break;
			}
		}
		if (pos == -1) {
			ServerOperationFailed sof = new ServerOperationFailed(10402);
			sof.setParam(0, Long.toString(eventId));
			Log.println(0, "ProcessInstanceProxy.deleteOutStandingEvent: " + sof);
			throw sof;
		}
		HistoryStruct[] historyStr = new HistoryStruct[histLen - 1];
		for (int i = 0; i < pos; i++) {
			historyStr[i] = historyStruct[i];
		}

		for (int i = pos + 1; i < histLen; i++) {
			historyStr[i - 1] = historyStruct[i];
		}

		historyStruct = historyStr;
		// The server marks the event as ignored when the edit is committed.
		deletedEventId.addElement(new Long(eventId));
		procEditStruct.processStructureModified = true;
	}
	/**
	 * Requires a structural edit and an activity whose definition has type 4 (10046 otherwise). It
	 * appends a reset entry to actDeactState for commit, and an unknown id surfaces as 10221 from
	 * getActivity.
	 */
	public synchronized void resetActivityInstance(long activityInstanceId, String dontUse)throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.resetActivityInstance");
		try {
			AssureEditAndFetch();

			ActivityInstanceStruct ais = getActivity(activityInstanceId,_clientContext);

			ActivityDefinitionStruct ads = privateProcDefProx.getActivityDefinition(ais.activityDefinitionId);

			if (ads.activityTypeId != 4) {
				ServerOperationFailed sof = new ServerOperationFailed(10046);
				Log.println(0,"ProcessInstanceProxy.resetActivityInstance: " + sof);
				throw sof;
			}

			{
				int actlen = 0;

				if (procEditStruct.actDeactState != null) {
					actlen = procEditStruct.actDeactState.length;
				}
				ActDeactStateStruct[] actState = new ActDeactStateStruct[actlen + 1];
				int i;
				for (i = 0; i < actlen; i++) {
					actState[i] = new ActDeactStateStruct();
					actState[i].actInstId = procEditStruct.actDeactState[i].actInstId;
					actState[i].state = procEditStruct.actDeactState[i].state;
					actState[i].eventType = procEditStruct.actDeactState[i].eventType;
				}
				actState[i] = new ActDeactStateStruct();
				actState[i].actInstId = activityInstanceId;
				actState[i].eventType = "__EditReset";
				procEditStruct.actDeactState = actState;
				procEditStruct.processStructureModified = true;
			}
		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10015, ex);
			Log.println(0,"ProcessInstanceProxy.resetActivityInstance: " + ex);
			if (ex instanceof ServerOperationFailed) {
				throw (ServerOperationFailed) ex;
			} else {
				throw sof;
			}
		}
	}
	/**
	 * The caches are cleared before the server call, so they are dropped even if the call fails.
	 * The five work item methods below follow the same order.
	 */
	public synchronized void markWorkItemRead(long workItemId, String dontUse)throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.markWorkItemRead");
		invalidateIfNecessary(forceCacheUpdate);
		userAgentProxy.piMarkWorkItemRead(_processInstanceId, workItemId,_clientContext);
	}
	public synchronized void suspendWorkItem(long workItemId, String dontUse)throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.suspendWorkItem");
		invalidateIfNecessary(forceCacheUpdate);
		userAgentProxy.piSuspendWorkItem(_processInstanceId, workItemId,	_clientContext);
	}
	public synchronized void setWorkItemPriority(long workItemId, int priority)throws RemoteException, ServerOperationFailed {
		Log.println(0, "ProcessInstanceProxy.Set Priority WorkItem");
		invalidateIfNecessary(forceCacheUpdate);
		userAgentProxy.piSetWorkItemPriority(_processInstanceId, workItemId, priority,_clientContext);
	}
	public synchronized void resumeWorkItem(long workItemId, String dontUse)throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.resumeWorkItem");
		invalidateIfNecessary(forceCacheUpdate);
		userAgentProxy.piResumeWorkItem(_processInstanceId, workItemId,	_clientContext);
	}
	public synchronized void acceptWorkItem(long workItemId, String dontUse)throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.acceptWorkItem");
		invalidateIfNecessary(forceCacheUpdate);
		userAgentProxy.piAcceptWorkItem(_processInstanceId, workItemId,_clientContext);
	}
	public synchronized void declineWorkItem(long workItemId, String dontUse) throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.declineWorkItem");
		invalidateIfNecessary(forceCacheUpdate);
		userAgentProxy.piDeclineWorkItem(_processInstanceId, workItemId,_clientContext);
	}
	/**
	 * Same clear-then-call order as the work item methods, passing the new assignee list through.
	 */
	public synchronized void reassign(long activityInstanceId,
			String[] newSetOfAssignees, String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.reassign");
		invalidateIfNecessary(forceCacheUpdate);
		userAgentProxy.piReassign(_processInstanceId, activityInstanceId,
				newSetOfAssignees, _clientContext);
	}
	/**
	 * Requires a structural edit. The new timer exists only in the private definition until
	 * commit, and its definition id is returned; failures become 10457.
	 */
	public synchronized long addProcessTimer(
			ProcessTimerDefinitionStruct processTimerDefinition, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.addProcessTimer");
		try {
			AssureEditAndFetch();
			long processTimerDefId = -1;

			processTimerDefId = privateProcDefProx.addProcessTimerDefinition(processTimerDefinition,_clientContext);
			procEditStruct.processStructureModified = true;
			return processTimerDefId;

		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10457, ex);
			Log.println(0,"ProcessInstanceProxy.addProcessTimer: " + ex);
			throw sof;
		}
	}
	/**
	 * The server proxy receives the open edit's struct, the private definition and the
	 * deletedTimerInstId vector, so the deletion is part of the pending edit and the vector's
	 * contents go to the server on commit.
	 */
	public synchronized void deleteProcessTimer(long timerDefinitionId, String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.deleteProcessTimer");

		AssureEditAndFetch();

		userAgentProxy.getServerProxy().deleteProcessTimer(this,procEditStruct,privateProcDefProx, deletedTimerInstId, userAgentProxy,procEditStruct.procInstStruct.processInstanceId,timerDefinitionId,_clientContext);
	}
	/**
	 * Delegates to the server proxy with the cached struct, fetching it first if needed.
	 */
	public synchronized TimerStatusAtt[] getProcessTimers(String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.getProcessTimers");

		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}
		return userAgentProxy.getServerProxy().getProcessTimers(this,procEditStruct.procInstStruct,userAgentProxy,procEditStruct.procInstStruct.processInstanceId,_clientContext);
	}
	/**
	 * Same as addProcessTimer but for activity timers; failures become 10452.
	 */
	public synchronized long addActivityTimer(long activityInstanceId,
			ActivityTimerDefinitionStruct activityTimerDefinition, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.addActivityTimer");

		try {
			AssureEditAndFetch();
			long activityTimerDefId = -1;

			activityTimerDefId = privateProcDefProx.addActivityTimerDefinition(activityTimerDefinition,_clientContext);
			procEditStruct.processStructureModified = true;
			return activityTimerDefId;

		} catch (Exception ex) {
			ServerOperationFailed sof = new ServerOperationFailed(10452, ex);
			Log.println(0,"ProcessInstanceProxy.addActivityTimer: " + ex);
			throw sof;
		}
	}

	/**
	 * Same delegation as deleteProcessTimer, with the activity definition id added.
	 */
	public synchronized void deleteActivityTimer(long activityDefinitionId,
			long timerDefinitionId, String dontUse) throws RemoteException,
			ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.deleteActivityTimer");

		AssureEditAndFetch();

		userAgentProxy.getServerProxy().deleteActivityTimer(this,procEditStruct,privateProcDefProx, deletedTimerInstId, userAgentProxy, procEditStruct.procInstStruct.processInstanceId,	activityDefinitionId,timerDefinitionId,_clientContext);
	}
	/**
	 * Returns null for an activity added in the open edit, because its instance id is not on the
	 * server yet. Otherwise it delegates to the server proxy.
	 */
	public synchronized TimerStatusAtt[] getActivityTimers(long activityInstanceId, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.getActivityTimers");

		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}

		long[] modAct = new long[modifiedActivityId.size()];
		Enumeration enumeration = addActivityId.elements();

		while (enumeration.hasMoreElements()) {
			long id = ((Long) (enumeration.nextElement())).longValue();

			if (id == activityInstanceId)//actInstId is newly added so we cannot fetch timers for it
			{
				return null;
			}
		}

		return userAgentProxy.getServerProxy().getActivityTimers(this,procEditStruct.procInstStruct, userAgentProxy,procEditStruct.procInstStruct.processInstanceId,activityInstanceId,_clientContext);
	}
	/**
	 * Passes the pending edit struct and deletedTimerInstId, so the deletion is sent with the next
	 * commit.
	 */
	public synchronized void deleteProcessTimerInstance(long timerInstanceId, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2,"ProcessInstanceProxy.deleteProcessTimerInstance");

		AssureEditAndFetch();

		userAgentProxy.getServerProxy().deleteProcessTimerInstance(procEditStruct,
				deletedTimerInstId,userAgentProxy,procEditStruct.procInstStruct.processInstanceId,timerInstanceId,_clientContext);
	}
	/**
	 * Activity timer instances take the same path as process timer instances.
	 */
	public synchronized void deleteActivityTimerInstance(long timerInstanceId, String dontUse)
	throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.deleteActivityTimerInstance");

		deleteProcessTimerInstance(timerInstanceId, _clientContext);
	}
	/**
	 * Only the struct is dropped, not udaVariableCache or attachments, and nothing changes while a
	 * structural edit is open.
	 */
	public synchronized void clearStruct() {

		Log.println(2, "ProcessInstanceProxy.clearStruct");
		if (!inEditMode)
			procEditStruct.procInstStruct = null;
	}
	/**
	 * Removes the proxy from procInstCache under its current context key and, for a live proxy,
	 * unregisters the notification listener and removes the filterer from the session. Failures
	 * are logged with a stack trace and not thrown.
	 */
	public synchronized void destroy() {
		Log.println(2, "ProcessInstanceProxy.destroy");
		String idKey = new StringBuffer().append(
				Long.toString(_processInstanceId)).append(":").append(
				_clientContext).toString();
		try {
			procInstCache.remove(idKey);

			if (null != userAgentProxy) {
				WFSessionImpl wfs = (WFSessionImpl) WFSessionImpl
						.lookupSession(userAgentProxy);
				wfs.unRegisterSQListener(_processInstanceId, this);
				if(_ntfxFilterer != null)
					_ntfxFilterer.remove(wfs);
			}

		} catch (Exception e) {
			Log.printStack(0, e);
			Log.println(0, "ProcessInstanceProxy.destroy: " + e);
		}

	}
	/**
	 * Not synchronized itself; the lookup goes through synchronized getActivity, which throws
	 * 10221 for an unknown id.
	 */
	public long getSubProcessId(long activityInstanceId)throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.getSubProcessId");

		ActivityInstanceStruct ais = getActivity(activityInstanceId,	_clientContext);

		return ais.subProcessInstanceId;
	}
	/**
	 * Get the current sequenceId of this ProcessInstance
	 *
	 * @return sequenceId
	 */
	public int getSequenceId() throws RemoteException, ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.getSequenceId");

		if (procEditStruct.procInstStruct == null) {
			fetchFromServer();
		}
		return procEditStruct.procInstStruct.sequenceId;// Always returns the
		// cached value of
		// sequenceId
	}

	/**
	 * A null listener is logged and ignored. The first listener starts notification filtering, and
	 * the multicaster chains every later one onto _listeners.
	 */
	public void addProcessInstanceListener(ProcessInstanceListener listener,ProcessInstance pi, WFSession wfs)
	throws Exception {
		Log.println(2, "ProcessInstanceProxy.addProcessInstanceListener");

		if ((listener == null) || !(listener instanceof ProcessInstanceListener)) {
			Log.println(0,"ProcessInstanceProxy.addProcessInstanceListener: " + (listener));
			return;
		}

		if (_listeners == null) {
			// start listening only when the first listener is added for this proxy

			startListeningToNtfx(pi, wfs);


		}
		_listeners = ProcessInstanceEventMulticaster.add(_listeners, listener);
	}

	/**
	 * Creates the filterer once, named by the process instance id, and registers pi with it. pi
	 * must be a ProcessInstanceImpl, or the cast throws ClassCastException.
	 */
	synchronized void startListeningToNtfx(ProcessInstance pi,WFSession wfs) throws Exception
	{
		if (_ntfxFilterer == null)
			_ntfxFilterer = new NtfxFilterer(_processInstanceId,wfs, String.valueOf(_processInstanceId));

		_ntfxFilterer.addNtfxListener((ProcessInstanceImpl) pi);

	}
	/**
	 * After removal, once no listener is left, filtering is stopped so later notifications are no
	 * longer routed here.
	 */
	public void removeProcessInstanceListener(ProcessInstance pi,	ProcessInstanceListener listener) throws Exception {
		Log.println(2, "ProcessInstanceProxy.removeProcessInstanceListener");

		if ((listener == null) || !(listener instanceof ProcessInstanceListener)) {
			Log.println(0,"ProcessInstanceProxy.removeProcessInstanceListener: " + (listener));
			return;
		}
		if (_listeners != null) {
			_listeners = ProcessInstanceEventMulticaster.remove(_listeners,listener);
		}
		if (_listeners == null) {//need to stop listening.
			// stop listening only when the last listener is removed.

			stopListeningToNtfx(pi);
		}
	}
	/**
	 * Drops the filterer reference, so the next startListeningToNtfx builds a new one.
	 */
	synchronized void stopListeningToNtfx(ProcessInstance pi) throws Exception
	{
		_ntfxFilterer.removeNtfxListener((ProcessInstanceImpl) pi);

		_ntfxFilterer.remove(WFSessionImpl.lookupSession(userAgentProxy));
		_ntfxFilterer = null;
	}
	/**
	 * Delivers to every chained listener through the multicaster and does nothing when none is
	 * registered.
	 */
	public void fireEvent(ProcessInstanceEvent event) {
		Log.println(2, "ProcessInstanceProxy.fireEvent");
		if (_listeners != null) {
			_listeners.processInstanceChanged(event);
		}
	}
	/** Work Hours Calculation ***/
	public synchronized void recordWorkTime(long activityId, String dontUse, long duration) throws RemoteException,ServerOperationFailed {
		Log.println(2, "ProcessInstanceProxy.recordWorkTime");

		if (inEditMode) {
			ServerOperationFailed sof = new ServerOperationFailed(18320);
			sof.setParam(0, _processInstanceId);
			Log.println(0, "ProcessInstanceProxy.recordWorkTime: " + sof);
			throw sof;
		}

		userAgentProxy.piRecordWorkTime(_processInstanceId, activityId, _clientContext, duration);
	}

	/**
	 * Passes straight to the user agent, with no lock, edit check or cache change.
	 */
	public void subProcessCompleted(long niId, String option, Properties dataItemProperties) throws RemoteException, ServerOperationFailed {
		userAgentProxy.piSubProcessCompleted(_processInstanceId, niId, option, dataItemProperties, _clientContext);
	}
	/**
	 * Trims the cache when it holds too many entries or entries that are
	 * older than MAX_DURATION.
	 */
	static Hashtable adjustSize(Hashtable table) {
		Log.println(2, "adjustSize(" + table.size() + ")");
		int noOfElements = table.size();
		ObjectCacheHolder[] hldrArray = new ObjectCacheHolder[noOfElements];
		Enumeration enumeration = table.elements();
		// Stops at whichever runs out first, the recorded size or the enumeration, so the array
		// index never passes its length.
		for (int i = 0; i < noOfElements && enumeration.hasMoreElements(); i++) {
			hldrArray[i] = (ObjectCacheHolder) enumeration.nextElement();
		}
		Arrays.sort(hldrArray);
		if (table.size() > MAX_NUMBER_OF_STRUCT) {
			int noOfitemTobeRemoved = noOfElements - MIN_NUMBER_OF_STRUCT;
			for (int i = 0; i < noOfitemTobeRemoved; i++) {
				// Removes one mapping whose value is this holder, through the table's values view.
				table.values().remove(hldrArray[i]);
			}
			return table;
		} else {
			long currTime = System.currentTimeMillis();
			for (int i = 0; i < hldrArray.length; i++) {
				long elapsedTime = currTime - hldrArray[i].getTime();
				// Stops at the first holder younger than one hour. Example: a holder 7,200,000 ms
				// old is removed, and one 1,800,000 ms old ends the pass together with every
				// holder after it.
				if (elapsedTime < MAX_DURATION) {
					break;
				}
				table.values().remove(hldrArray[i]);
			}
			return table;
		}
	}

}
