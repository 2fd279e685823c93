/*
 * Keeps an in-memory list of the active trigger definitions of every process definition and of its
 * activity definitions, and runs each trigger's script against an incoming event given either as a
 * file name or as an XML string. The first processFile or processEventXml call runs init, which
 * registers for process-definition notifications and loads every trigger from the database; later
 * calls reuse the list. push then keeps the list current by dropping and reloading the triggers of
 * a created, modified or deleted definition. While scripts run, processStarted and choiceMade add
 * to the shared trigResult of the current evaluation and pass the event on to the registered
 * listeners.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.model.wfcore.TriggerResultImpl;
import com.belnonex.iflow.model.workflow.TriggerResult;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.JavaScriptUtil;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.jsextension.JSXMLObjCache;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo;
import com.belnonex.iflow.server.impl.notificationimpl.PDNotificationData;
import com.belnonex.iflow.server.intf.NotificationPushObserver;
import com.belnonex.iflow.server.intf.TWFProcessDefinition;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.mozilla.javascript.Scriptable;

public class TriggerHandler implements com.belnonex.iflow.filelistener.FileHandlerIntf,
		NotificationPushObserver, TriggerFiredListener {
	/**
	 * Static but assigned by the constructor, so every instance uses the services passed to the
	 * most recently constructed handler.
	 */
	public static ServerEnvServices svcs;
	SystemEnvironment sysEnv; // Not Being Used

	// Attributes
	Vector allTriggerDefs = new Vector();
	Scriptable globalJsScope = null;
	Scriptable eventData = null;

	/**
	 * Replaced at the start of each processEvent call; the listener callbacks add to whichever
	 * result is current, so they need an evaluation to have started first.
	 */
	private com.belnonex.iflow.model.wfcore.TriggerResultImpl trigResult;
	private JSXMLObjCache xmlFileCache;
	/**
	 * Listeners that processStarted and choiceMade forward events to; duplicates are allowed and
	 * are notified once per entry.
	 */
	private ArrayList lstnrs = new ArrayList();
	private DebugLog dLog;
	/**
	 * Set only after a successful load, so a failed init is retried on the next processFile or
	 * processEventXml call.
	 */
	private boolean hasBeenInitialized = false;
	/**
	 * Tracked apart from hasBeenInitialized so that retrying after a failed load does not register
	 * with the notification manager a second time.
	 */
	private boolean registeredForNotification = false;

	// Constructors
	public TriggerHandler(ServerEnvServices svcs) throws Exception {
		dLog = new DebugLog("TriggerHandler");
		this.svcs = svcs;
	}

	// Operations

	private void loadAllTriggers() throws Exception {
		if (DebugLog.TRACE_INF) {
			dLog.prn(2, "loadAllTriggers()");
		}

		DbConnection dbConn = null;
		long[] allProcDefIds = null;

		// The connection is used only to read the process definition ids; each definition is then
		// fetched through svcs.lc, and its own active triggers are appended first, followed by
		// those of each of its activity definitions in order.
		try {
			dbConn = svcs.dbAdapter.getConnection();
			allProcDefIds = dbConn.getAllProcessDefinitionIds();

			TWFProcessDefinition procDef = null;
			TriggerDefinitionStruct[] triggers = null;
			ProcessDefinitionStruct pds = null;

			for (int i = 0; i < allProcDefIds.length; i++) {

				if (DebugLog.TRACE_INF) {
					dLog.prn(2, "loading triggers of process definition id: " + allProcDefIds[i]);
				}

				// fetch Process document by process definition id
				procDef = (TWFProcessDefinition) svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement,
						allProcDefIds[i], null);

				// get all active triggers for this object
				triggers = procDef.getActiveTriggerDefinitions(null);
				for (int j = 0; j < triggers.length; j++) {
					if (DebugLog.TRACE_INF) {
						dLog.prn(2, "loading trigger id : " + triggers[j].id);
					}
					allTriggerDefs.addElement(triggers[j]);
				}

				pds = procDef.getAllDetails(null);
				for (int k = 0; k < pds.activityDefinitions.length; k++) {
					// get all active triggers of this activity definition
					triggers = procDef.getActiveTriggerDefinitions(pds.activityDefinitions[k], null);
					for (int j = 0; j < triggers.length; j++) {
						if (DebugLog.TRACE_INF) {
							dLog.prn(2, "loading trigger id : " + triggers[j].id);
						}
						allTriggerDefs.addElement(triggers[j]);
					}
				}
			} // for i
		} catch (Exception e) {
			// Any failure is rethrown as a plain Exception carrying only the message text, which
			// makes init return false; triggers appended before the failure stay in the list until
			// the next init empties it.
			dLog.prn(0, "Failed to load Trigger definitions.");
			dLog.prn(e);
			throw new Exception(e.toString());
		} finally {
			// Runs on failure too, so the connection is released whether or not loading succeeded.
			if (dbConn != null) {
				cleanUpDBConnection(dbConn, "loadAllTriggers");
				dbConn = null;
			}
		}

		if (DebugLog.TRACE_INF) {
			printTriggerInfo("loadAllTriggers");
		}
	}

	/**
	 * Synchronized so that concurrent first calls load the triggers once, and so that it shares a
	 * monitor with push and cannot interleave with a notification update.
	 */
	private synchronized boolean init() {

		try {
			if (!hasBeenInitialized) {

				dLog.prn(2, "init(confString)");

				svcs.au.addServerInternalContext("iflowTrigger");
				// Register for Notification
				if (!registeredForNotification) {
					registerForNotification();
					registeredForNotification = true;
				}
				// Load the triggers
				allTriggerDefs.removeAllElements();
				// The list was emptied just before this call, so a retry after a partly failed
				// load does not duplicate triggers.
				loadAllTriggers();
				hasBeenInitialized = true;
			}
		} catch (Exception ex) {
			dLog.prn(0, "TriggerHandler Initialization FAILED.");
			dLog.prn(ex);
			return false;
		}

		return true;
	}

	public TriggerResult processFile(String fileName) {
		dLog.prn(2, "processFile(" + fileName + ")");
		if (init()) {
			return processEvent(fileName, null);
		}

		// When init fails, the caller gets a fresh result flagged as an evaluation error with no
		// exception entries.
		trigResult = new TriggerResultImpl();
		trigResult.setTriggerEvaluationError(true);
		return trigResult;

	}

	public TriggerResult processEventXml(String eventXml) {
		dLog.prn(2, "processEventXml(" + eventXml + ")");
		if (init()) {
			return processEvent(null, eventXml);
		}

		trigResult = new TriggerResultImpl();
		trigResult.setTriggerEvaluationError(true);
		return trigResult;
	}

	/**
	 * Exactly one of the two arguments is non-null, depending on which public entry point called
	 * it.
	 */
	private TriggerResult processEvent(String eventFileName, String eventXml) {
		dLog.prn(2, "processEvent()");

		// A new result per event; the processStarted and choiceMade callbacks made during
		// evaluation add to this object.
		trigResult = new TriggerResultImpl();

		JavaScriptUtil jsu = null;

		try {
			// The handler passes itself to JavaScriptUtil as the TriggerFiredListener; if
			// construction fails, no trigger is evaluated and the result carries one exception.
			jsu = new JavaScriptUtil(eventFileName, eventXml, this);
		} catch (Exception e) {
			dLog.prn(0, "Failed to create JavaScriptUtil object.");
			trigResult.setTriggerEvaluationError(true);
			ServerOperationFailed sof = new ServerOperationFailed(0,
					"Failed to create JavaScriptUtil object");
			trigResult.exceptionList.add(sof);
			return trigResult;
		}

		TriggerDefinitionStruct tds = null;
		String finalRuntimeTriggerScript = null;

		// Every loaded trigger is evaluated in list order; a failing script flags the result and
		// records an exception, but the loop goes on with the next trigger.
		for (int i = 0; i < allTriggerDefs.size(); i++)

		{

			tds = (TriggerDefinitionStruct) allTriggerDefs.elementAt(i);

			// The conditions text is joined directly to the actions text with no separator, and
			// the result is run as a single script.
			finalRuntimeTriggerScript = tds.conditions + tds.actions;

			// evaluate the trigger script
			try {
				// One JavaScriptUtil serves all triggers, so the owning process and activity
				// definition ids are reset before each script.
				jsu.setIdsForTrigger(tds.processDefinitionId, tds.activityDefinitionId);
				jsu.evaluateScript(finalRuntimeTriggerScript, "Trigger Script");
			} catch (Exception e) {
				dLog.prn(0, "Failed to evaluate script.");
				trigResult.setTriggerEvaluationError(true);
				ServerOperationFailed sof = new ServerOperationFailed(21041,
						e.getMessage());
				trigResult.exceptionList.add(sof);
			}
		}

		return trigResult;
	}

	/**
	 * Matching triggers are first collected into a separate vector and removed afterwards, so the
	 * vector is never changed while it is being enumerated.
	 */
	private void deleteProcDefTriggers(long procDefId) {
		dLog.prn(2, "deleteProcDefTriggers(" + procDefId + ")");

		// First collect the old definitions
		TriggerDefinitionStruct tds = null;
		Enumeration enumeration = allTriggerDefs.elements();
		Vector tmpVect = new Vector();

		while (enumeration.hasMoreElements()) {
			tds = (TriggerDefinitionStruct) enumeration.nextElement();
			if (tds.processDefinitionId == procDefId) {
				if (DebugLog.TRACE_INF) {
					dLog.prn(2,
							"Deleting trigger id : " + tds.id + " of process definition id : " + tds.processDefinitionId);
				}
				tmpVect.addElement(tds);
			}
		}

		// Now delete the old defs
		enumeration = tmpVect.elements();
		while (enumeration.hasMoreElements()) {
			// removeElement drops the first element equal to the collected one.
			allTriggerDefs.removeElement(enumeration.nextElement());
		}

		if (DebugLog.TRACE_INF) {
			printTriggerInfo("deleteProcDefTriggers");
		}
	}

	/**
	 * Unlike loadAllTriggers, errors here are logged and swallowed; triggers appended before a
	 * failure stay in the list.
	 */
	private void addProcDefTriggers(long procDefId) {
		dLog.prn(2, "addProcDefTriggers(" + procDefId + ")");

		try {
			TWFProcessDefinition procDef = null;
			TriggerDefinitionStruct[] triggers = null;
			ProcessDefinitionStruct pds = null;

			if (DebugLog.TRACE_INF) {
				dLog.prn(2, "loading triggers of process definition id: " + procDefId);
			}

			// fetch Process document by process definition id
			procDef = (TWFProcessDefinition) svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessDefinitionElement, procDefId,
					null);

			// get all active triggers for this object
			triggers = procDef.getActiveTriggerDefinitions(null);
			for (int j = 0; j < triggers.length; j++) {
				if (DebugLog.TRACE_INF) {
					dLog.prn(2,
							"loading trigger id : " + triggers[j].id + " for process definition id: " + procDefId);
				}
				allTriggerDefs.addElement(triggers[j]);
			}

			pds = procDef.getAllDetails(null);
			for (int k = 0; k < pds.activityDefinitions.length; k++) {
				// get all active triggers of this activity definition
				triggers = procDef.getActiveTriggerDefinitions(pds.activityDefinitions[k], null);
				for (int j = 0; j < triggers.length; j++) {
					if (DebugLog.TRACE_INF) {
						dLog.prn(2,
								"loading trigger id : " + triggers[j].id + " for process definition id: " + procDefId);
					}
					allTriggerDefs.addElement(triggers[j]);
				}
			}
		} catch (Exception e) {
			dLog.prn(0, "Failed to load Trigger definitions.");
			dLog.prn(e);
		}

		if (DebugLog.TRACE_INF) {
			printTriggerInfo("addProcDefTriggers");
		}
	}

	private void registerForNotification() throws Exception {
		dLog.prn(2, "registerForNotification()");
		NotificationObserverInfo obsInfo = new NotificationObserverInfo();

		obsInfo.corbaObserver = this;
		obsInfo.observerType = 1;
		obsInfo.eventClass = NotificationClassEnum.ProcessDefinition;

		// Registers this handler for process-definition events only; those events arrive later
		// through push.
		svcs.nm.register(obsInfo);
	}

	/**
	 * For two triggers with ids 5 and 7 under process definition 3, the line logged reads "Trigger
	 * info (triggerId/procDefId) : 5/3 7/3 ".
	 */
	private void printTriggerInfo(String context) {
		dLog.prn(2, "TriggerInfo: " + context);
		dLog.prn(2, "Total active triggers: " + allTriggerDefs.size());
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("Trigger info (triggerId/procDefId) : ");
		TriggerDefinitionStruct tds = null;
		for (int i = 0; i < allTriggerDefs.size(); i++) {
			tds = (TriggerDefinitionStruct) allTriggerDefs.elementAt(i);
			strBuf.append(tds.id);
			strBuf.append("/");
			strBuf.append(tds.processDefinitionId);
			strBuf.append(" ");
		}
		dLog.prn(2, strBuf.toString());
		dLog.prn(2, "TriggerInfo: " + context);
	}

	// ------------------- Implementation of
	// NotificationPushObserver interface --------------
	public synchronized void push(NotificationEvent event) throws java.rmi.RemoteException, ServerOperationFailed {
		dLog.prn(2, "push(" + event + ")");

		NotificationData nd = null;

		// The event payload is read with Java serialization; if reading fails, nd stays null, the
		// instanceof check fails and the event is ignored.
		try {
			java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(event.data);
			java.io.ObjectInputStream ois = new java.io.ObjectInputStream(bais);
			nd = (NotificationData) ois.readObject();
		} catch (Exception e) {
			dLog.prn(0, "Failed to read NotificationData from byte stream.");
			dLog.prn(e);
		}

		if (nd instanceof PDNotificationData) {
			// Event types 0, 1 and 2 are handled as create, delete and modify, per the log
			// messages; any other value is ignored.
			if (nd.eventType == 0) {
				dLog.prn(2, "Received Process Definition Create Event.");
				// init, which excludes this, may have loaded the definition's triggers already
				deleteProcDefTriggers(((PDNotificationData) nd).procDefId);
				addProcDefTriggers(((PDNotificationData) nd).procDefId);
			} else if (nd.eventType == 1) {
				dLog.prn(2, "Received Process Definition Delete Event.");
				deleteProcDefTriggers(((PDNotificationData) nd).procDefId);
			} else if (nd.eventType == 2) {
				dLog.prn(2, "Received Process Definition Modify Event.");
				// Reloaded triggers are appended at the end of the list, so after a modify event
				// this definition's triggers are evaluated after those of the other definitions.
				deleteProcDefTriggers(((PDNotificationData) nd).procDefId);
				addProcDefTriggers(((PDNotificationData) nd).procDefId);
			} else {
				dLog.prn(2, "Ignoring Process definition event.");
			}
		}

	}

	/**
	 * Batched events are accepted and ignored; only single events are handled.
	 */
	public void push(Vector vEvent) throws java.rmi.RemoteException, ServerOperationFailed {
	}

	/**
	 * No object id is kept: the getters return fixed values and the setters do nothing.
	 */
	public byte[] getObjectId() throws java.rmi.RemoteException, ServerOperationFailed {
		return null;
	}

	public void setObjectId(byte[] objectId) throws java.rmi.RemoteException, ServerOperationFailed {
	}

	public void setObserverId(long observerId) throws java.rmi.RemoteException, ServerOperationFailed {
	}

	public long getObserverId() throws java.rmi.RemoteException, ServerOperationFailed {
		return -1;
	}

	/**
	 * Relies on processEvent having created trigResult; if it is called before any evaluation,
	 * trigResult is null.
	 */
	public void processStarted(TriggerFiredEvent evt) {
		dLog.prn("Trigger Started Process id=" + evt.getProcessInstanceId());
		trigResult.addStartedProcessId(evt.getProcessInstanceId());
		forwardTriggerFiredEvent(evt);
	}

	/**
	 * Records the choice and then notifies every listener directly, without the size check that
	 * forwardTriggerFiredEvent performs.
	 */
	public void choiceMade(TriggerFiredEvent evt) {
		dLog.prn("Trigger performed make Choice piid=" + evt.getProcessInstanceId() + " activity id :"
				+ evt.getActivityInstanceId() + " choice = " + evt.getChoiceMade());
		trigResult.addChoiceMade(evt.getProcessInstanceId(), evt.getActivityInstanceId(), evt.getChoiceMade());
		Iterator itr = lstnrs.iterator();
		while (itr.hasNext()) {
			((TriggerFiredListener) itr.next()).choiceMade(evt);
		}
	}

	/**
	 * Event vectors passed here are ignored.
	 */
	public void updateEventVector(Vector ntfx, Vector enact, Vector vme, Vector sqntfx) {
	}

	/**
	 * Null listeners are ignored; adding the same listener twice means it receives each event
	 * twice.
	 */
	public void addTriggerFiredListener(TriggerFiredListener lstnr) {
		if (lstnr != null) {
			lstnrs.add(lstnr);
		}
	}

	/**
	 * Removes only one occurrence of a listener that was added more than once.
	 */
	public void removeTriggerFiredListener(TriggerFiredListener lstnr) {
		if (lstnr != null) {
			lstnrs.remove(lstnr);
		}
	}

	/**
	 * Only processStarted is forwarded here; choiceMade does its own forwarding.
	 */
	private void forwardTriggerFiredEvent(TriggerFiredEvent evt) {
		if (lstnrs.size() > 0) {
			Iterator itr = lstnrs.iterator();
			while (itr.hasNext()) {
				((TriggerFiredListener) itr.next()).processStarted(evt);
			}
		}
	}

	/**
	 * Cleanup DbConnection
	 * 
	 * @param dbConnection
	 * @param methodName
	 */
	private void cleanUpDBConnection(DbConnection dbConnection, String methodName) {
		// A failed release is logged under code 10434 and not rethrown, so it cannot replace an
		// exception already leaving loadAllTriggers.
		if (dbConnection != null) {
			try {
				svcs.dbAdapter.releaseConnection(dbConnection);
			} catch (Exception db) {
				ServerOperationFailed sof = new ServerOperationFailed(10434,
						db);
				dLog.prnEx(sof, methodName);
			}
		}
	}
}
