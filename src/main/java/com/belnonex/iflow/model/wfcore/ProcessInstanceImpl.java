/*
 * Wraps one process instance, identified by its id, as a model object that hands nearly every read
 * and change to a ProcessInstanceProxy obtained from a WFSessionImpl. The proxy is fetched lazily
 * by assertConnectedToProxy. That same step clears the list-cached fields, so most non-throwing
 * getters return a cached field only until the first connection and otherwise read the proxy's
 * struct, logging failures and returning a sentinel. Changes generally need a lock held on the
 * proxy: a structural edit (startStructuralEdit, then commit or cancel) or an enactment edit
 * (startEdit, then commitEdit or cancelEdit), checked by assertStructuralEditMode or
 * assertEditMode. Nodes, arrows, attachments, forms, data items, timers and triggers are rebuilt
 * from proxy data on each call rather than held here, and changes are announced to listeners
 * through fireEvent.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.common.server.privatedata.FileListElement;
import com.belnonex.iflow.common.server.privatedata.FileListPD;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.model.event.NtfxEvent;
import com.belnonex.iflow.model.event.NtfxListener;
import com.belnonex.iflow.model.event.ProcessInstanceEvent;
import com.belnonex.iflow.model.event.ProcessInstanceListener;
import com.belnonex.iflow.model.util.IflowEnumeration;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.StringOps;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.ArrowInstance;
import com.belnonex.iflow.model.workflow.AttachmentRef;
import com.belnonex.iflow.model.workflow.DataItem;
import com.belnonex.iflow.model.workflow.DataItemMappingElement;
import com.belnonex.iflow.model.workflow.FormRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.TimerStatus;
import com.belnonex.iflow.model.workflow.TriggerDef;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.dataobjects.MapElement;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.utilities.Util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Process Instance is the persistent form of a running process.
 * 
 */
public class ProcessInstanceImpl implements ProcessInstance, NtfxListener
{
	/**
	 * Cast to WFSessionImpl by the private constructor; supplies the proxy lookup, the server
	 * options and the closed-instance list used by finalize.
	 */
	private WFSessionImpl _wfSession;
	/**
	 * Key for every proxy lookup and for the closed list, so it must be set before the proxy is
	 * first needed.
	 */
	private long _piId; 
	/**
	 * May stay null until assertConnectedToProxy fills it from _piId, which is why nearly every
	 * method calls that first.
	 */
	private ProcessInstanceProxy _piProxy;
	/**
	 * This field and those below cache list values; null or -1 means not cached and sends the
	 * getter to the proxy struct instead.
	 */
	private String _name;
	private String _initiator;
	private int _state;
	private int _priority;
	private long _createdTime;
	/**
	 * Uses -99 as its not-cached marker, distinct from the -1 that getParentProcessId returns on
	 * failure.
	 */
	private long _parentId;
	private long _completedTime;
	private String _title;
	private String _planName;
	private String _planIdentifier;
	private long _planId;
	private String _description;
	/* indicates if the processInstance is in error or archive db */
	protected boolean _isArchived;

	/**
	 * Every session-taking constructor passes through here; a null session fails with 18207, and a
	 * session that is not a WFSessionImpl fails the cast.
	 */
	private ProcessInstanceImpl(WFSession wfs) throws ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.<constructor>");

		_wfSession = (WFSessionImpl)wfs;

		if (_wfSession==null) {
			ModelInternalException sof = new ModelInternalException(18207, "no user session found");
			Log.println(0, "ProcessInstanceImpl.<constructor>: " + sof);
			throw sof;
		}
		// Puts every cache field at its not-cached marker before the calling constructor's body
		// fills any of them.
		initListNtfxObjectFields();
	}

	/**
	 * Class constructor
	 */
	public ProcessInstanceImpl()
	{
		// Leaves every field at its Java default, so the session is null and the numeric caches
		// hold 0 rather than the -1 markers the getters test for.
		Log.println(2, "ProcessInstanceImpl.<constructor>");
	}

	/**
	 * Class constructor
	 *<p>Uses an already obtained PI Proxy object
	 * @param PI ID
	 * @param PI Proxy object
	 * @param WFSession
	 */	
	ProcessInstanceImpl(long piId, ProcessInstanceProxy piProxy, WFSession wfs) throws ModelInternalException
	{
		// The given proxy is stored directly, so assertConnectedToProxy never fetches one for this
		// instance, and the connection event and cache reset it performs do not happen.
		this(wfs);
		_piId = piId;
		_piProxy = piProxy;
	}

	/**
	 * Class constructor
	 *<p>constructs an instance
	 * @param PI ID
	 * @param WFSession
	 */
	public ProcessInstanceImpl(long piId, WFSession wfs) throws ModelInternalException
	{
		this(wfs);
		_piId = piId;

		Log.println(2, "ProcessInstanceImpl.<constructor>");
		try {
			// Fetches the proxy eagerly; a failure is rethrown through wrapAndThrow, which keeps
			// the error code of model and iflow exceptions.
			_piProxy = _wfSession.getProcessInstance(piId);
		}
		catch (Exception e) {
			wrapAndThrow(e);
		}
	}
	
	ProcessInstanceImpl(WFSession wfs, long piId, String name, String initiator, int state, int priority) throws ModelInternalException
	{
		this(wfs);
		// Assigned after this(wfs) reset the caches, so these values answer the getters until the
		// first call that connects to the proxy, which resets them.
		_piId = piId;
		_name = name;
		_initiator = initiator;
		_state = state;
		_priority = priority;
	}
	
	ProcessInstanceImpl(Hashtable values, WFSession wfs, int filter) throws ModelInternalException
	{
		this(wfs);
		// populate must run after this(wfs), because the reset done there would otherwise wipe the
		// values it reads.
		populate(values, filter);
	}

	/**
	 * Keys are Integer field numbers; key 1 fills _piId, 2 fills _name and 9 fills _createdTime,
	 * and the filter decides which other keys are read.
	 */
	private void populate(Hashtable values, int filter) throws ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.populate");
		Object value = values.get(new Integer(1));
		if (value!=null) _piId = ((Long)value).longValue();
		value = values.get(new Integer(2));
		_name = (String)value;
		value = values.get(new Integer(9));
		if (value != null) _createdTime = ((Long)value).longValue();
		// Filter 16 marks an archived instance and reads only completed time (key 13) and plan id
		// (key 14); both are unboxed directly, so both keys are required for this filter.
		if (filter==16)
		{
			_isArchived = true;
			value = values.get(new Integer(13));
			_completedTime = ((Long)value).longValue();
			value = values.get(new Integer(14));
			_planId = ((Long)value).longValue();
		}
		else
		{
			// Any other filter reads title, description, initiator, state and priority from keys
			// 3, 4, 6, 7 and 8; a missing state keeps the -1 marker.
			value = values.get(new Integer(3));
			_title = (String)value;
			value = values.get(new Integer(4));
			_description = (String)value;
			value = values.get(new Integer(6));
			_initiator = (String)value;
			value = values.get(new Integer(7));
			if (value != null) _state = ((Integer)value).intValue();
			value = values.get(new Integer(8));
			// Priority is the one required key in this branch; its absence fails with 18210
			// instead of leaving the -1 marker.
			if (value==null){
				//priority cannot be null
				ModelInternalException sof = new ModelInternalException(18210, "null FIELD_PRIORITY");
				Log.println(0, "ProcessInstanceImpl.populate: " + sof);
				throw sof;
			}
			_priority = ((Integer)value).intValue();
		}
	}


	/**
	 * Always throws and never returns; callers that write return null or -1 after it do so only
	 * because the compiler cannot see that.
	 */
	private static void wrapAndThrow(Exception e) throws ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.wrapAndThrow");
		ModelInternalException newEx = null;
		// An existing ModelInternalException passes through unchanged, while ModelException and
		// IflowException are wrapped keeping their error code, so that code reaches the caller.
		if (e instanceof ModelInternalException) {
			newEx = (ModelInternalException)e;
		} else if (e instanceof ModelException) {
			newEx = new ModelInternalException(((ModelException)e).getErrorCode(), e);			
		} else if (e instanceof IflowException) {
			newEx = new ModelInternalException(((IflowException)e).getErrorCode(), e);					
		} else {
			// Any other exception, such as a runtime failure, is wrapped with the generic code
			// 18350.
			newEx = new ModelInternalException(18350, e);
		}
		throw newEx;
	}

	/**
	 * Checks if an edit or structural edit session is in progress
	 */	
	private void assertEditMode() throws ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.assertEditMode");
		try {
			assertConnectedToProxy();

			// Accepts either lock, structural edit or enactment edit; used by the setters that
			// change values rather than structure.
			if (_piProxy.isLockedForEdit(null) || _piProxy.isLockedForEnactmentEdit(null)) {
				//ok
			} else {
				ModelInternalException sof = new ModelInternalException(18313);
				Log.println(0, "ProcessInstanceImpl.assertEditMode: " + sof);		
				throw sof;
			}
		} catch (Exception e) {
			// This catch also receives the 18313 thrown just above, so a caller always gets code
			// 18313, with the underlying failure, if any, as its cause.
			ModelInternalException sof = new ModelInternalException(18313, e);
			Log.println(0, "ProcessInstanceImpl.assertEditMode: " + sof);
			throw sof;
		}
	}

	/**
	 * Checks if a structural edit session is in progress
	 */	
	private void assertStructuralEditMode() throws ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.assertStructuralEditMode");
		try {
			assertConnectedToProxy();

			// Only the structural edit lock counts here, so an enactment edit alone is rejected
			// with 18313.
			if (_piProxy.isLockedForEdit(null)) {
				//ok
			} else {
				ModelInternalException sof = new ModelInternalException(18313);
				Log.println(0, "ProcessInstanceImpl.assertStructuralEditMode: " + sof);		
				throw sof;
			}
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18313, e);
			Log.println(0, "ProcessInstanceImpl.assertStructuralEditMode: " + sof);
			throw sof;
		}
	}
	
	/**
	 * Swallows exception and writes out an error message log. Used by getters and setters that do not throw.
	 */
	private void swallowException(Exception e, String context){
		Log.println(2, "ProcessInstanceImpl.swallowException");
		// Logs at level 0 with the method context and the instance id; the caller then returns its
		// own fallback value.
		Log.println(0, "ProcessInstanceImpl." + context + ": (" + _piId + ") " + e); 
	}

	/**
	 *  Connects to the remote PIProxy.
	 */
	private void assertConnectedToProxy() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.assertConnectedToProxy");
		try {
			// Connects only once: after _piProxy is set this method does nothing, so the event and
			// the reset below happen at most once per proxy fetched here.
			if (_piProxy==null) {
				// Assigned before fireEvent because fireEvent itself calls this method; with
				// _piProxy already set, that nested call returns at once instead of recursing.
				_piProxy = _wfSession.getProcessInstance(_piId);
				fireEvent(2017, this, 2);
				// Clears the cached list values so later getters read the connected proxy's
				// struct; values set by constructors or populate are lost at this point.
				initListNtfxObjectFields();
			}
		}
		catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.assertConnectedToProxy: " + sof); 
			throw sof;
		}
	}


	/**
	 * Sets the markers the getters test: null for strings, -1 for numbers, -99 for the parent id
	 * and false for the archive flag.
	 */
	private void initListNtfxObjectFields()
	{
		Log.println(2, "ProcessInstanceImpl.initListNtfxObjectFields");
		// these fields will be set when received events on list
		// objects. assertConnectedToProxy will initialise them.
		_name=null;
		_initiator=null;
		_state=-1;
		_priority=-1;
		_createdTime=-1;
		_parentId=-99;
		_completedTime=-1;
		_title=null;
		_planName=null;
		_planIdentifier=null;
		_planId=-1;
		_description=null;
		_isArchived=false;
	}

	/**
	 * Returns the ProcessInstance's Proxy object
	 * @return ProcessInstanceProxy
	 */

	ProcessInstanceProxy getProxy() throws ModelException
	{	 
		// Connects on demand, so callers in the package can get the proxy without connecting
		// first.
		assertConnectedToProxy();
		return _piProxy;
	}

	/**
	 * Returns the ProcessInstance's struct object
	 * @return ProcessInstanceStruct
	 */
	ProcessInstanceStruct getStruct() throws ModelException
	{		
		ProcessInstanceStruct pis = null;
		try {
			assertConnectedToProxy();
			// Every call asks the proxy for the full struct; the struct-based getters repeat this
			// per call rather than keeping a copy here.
			pis = _piProxy.getAllDetails(null);
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.getStruct: "+ sof);
			throw sof;
		}
		return pis;
	}

	/**
	 * Returns a boolean indicating whether the ProcessInstance is in edit mode.
	 * @return boolean	
	 */
	public boolean isInEditMode()
	{
		Log.println(2, "ProcessInstanceImpl.isInEditMode");
		try {
			return isInEditModeE();
		} catch (Exception e) {
			swallowException(e, "isInEditMode");
			return false;
		}
	}

	private boolean isInEditModeE() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.isInEditModeE");
		try {
			assertConnectedToProxy();
			// Reports only the enactment edit lock; a structural edit is reported by
			// isInStructuralEditMode, and the setters test both.
			return _piProxy.isLockedForEnactmentEdit(null);
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.isInEditModeE: "+ sof);
			throw sof;
		}
	}

	/**
	 * Returns a boolean indicating whether the ProcessInstance is in structural edit mode.
	 * @return boolean
	 */
	public boolean isInStructuralEditMode()
	{
		Log.println(2, "ProcessInstanceImpl.isInStructuralEditMode");
		try {
			return isInStructuralEditModeE();
		} catch (Exception e) {
			swallowException(e, "isInStructuralEditMode");
			return false;
		}
	}

	public boolean isInStructuralEditModeE() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.isInStructuralEditModeE");
		try {
	 		assertConnectedToProxy();
			// Uses the proxy's own structural edit flag, not the isLockedForEdit check that
			// assertStructuralEditMode relies on.
			boolean inStructuralEdit = _piProxy.isInStructuralEditMode(null);
			return inStructuralEdit;
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.isInStructuralEditModeE: "+ sof);
			throw sof;
		}
	}

	/**
	 * Starts a Process Instance in structural edit mode.
	 */
	public void startStructuralEdit() throws WFInternalException, WFServerException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.startStructuralEdit");
		try {
			assertConnectedToProxy();
			// Begins the structural edit that assertStructuralEditMode checks;
			// commitStructuralEdit or cancelStructuralEdit ends it, and all three fire the same
			// event code afterwards.
			_piProxy.edit(null);
			// re-register listeners
			fireEvent(2017, this, 2);			
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.startStructuralEdit: "+ sof );
			throw sof;			
		}
	}

	/**
	 * Commits changes in structural edit mode and terminates the edit mode.
	 */
	public void commitStructuralEdit() throws WFInternalException, WFServerException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.commitStructuralEdit");
		try {
			assertConnectedToProxy();
			_piProxy.commit(null);
			// re-register listeners
			fireEvent(2017, this, 2);			
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.commitStructuralEdit: "+ sof );
			throw sof;			
		}
	}

	/**
	 * Cancels changes in structural edit mode and terminates the edit mode.
	 */
	public void cancelStructuralEdit() throws WFInternalException, WFServerException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.cancelStructuralEdit");
		try {
			assertConnectedToProxy();
			_piProxy.cancel(null);
			// re-register listeners
			fireEvent(2017, this, 2);			
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.cancelStructuralEdit: "+ sof );
			throw sof;			
		}
	}

	/**
	 * Returns the process instance id.
	 * @return long
	 */
	public long getId() 
	{ 
		Log.println(2, "ProcessInstanceImpl.getId");
		return _piId; 
	}

	/**
	 * Returns the process instance name.
	 * @return String
	 */
	public String getName() 
	{
		Log.println(2, "ProcessInstanceImpl.getName");
		// A cached name wins; otherwise the struct's label field is used, and a failure yields
		// null.
		if (_name!=null) return _name;
		try {
			return getStruct().label;
		} catch (Exception e) {
			swallowException(e, "getName");
			return null;
		}
	}

	/**
	 * Returns the name of the initiator of the Process Instance
	 * @return String, name of the initiator
	 */
	public synchronized String getInitiator() 
	{
		Log.println(2, "ProcessInstanceImpl.getInitiator");
	
		if (_initiator!=null) return _initiator;
	
		try {
			return getStruct().initiator;
		} catch (Exception e) {
			swallowException(e, "getInitiator");
			return null;
		}
	}

	/**
	 * Returns an integer representing the Process Instance's state.
	 * @return integer, the state is returned, -1 on error.
	 */
	public synchronized int getState() 
	{
		Log.println(2, "ProcessInstanceImpl.getState");
		// -1 is both the not-cached marker and the failure result, so a caller cannot tell an
		// uncached state from a failed lookup.
		if (_state!=-1) return _state;
		try {
			return getStruct().state;
		} catch (Exception e) {
			swallowException(e, "getState");
			return -1;	
		}
	}

	/**
	 * Returns the priority of the Process instance.
	 * @return integer, the priority is returned, -1 on error.
	 */
	public synchronized int getPriority() 
	{
		Log.println(2, "ProcessInstanceImpl.getPriority");
		// Same pattern as getState: -1 is both the not-cached marker and the failure value.
		if (_priority!=-1) return _priority;
		try {
			return getStruct().priority;
		} catch (Exception e) {
			swallowException(e, "getPriority");
			return -1;
		}		}

	/**
	 * Returns the priority of the Process instance.
	 * @return integer, the priority is returned.
	 */
	public int getProcessPriority() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.getProcessPriority");
		return getPriority();
	}

	/**
	 * Returns the creation time of the Process Instance.
	 * @return long, -1 on error.
	 */
	public synchronized long getCreationTime() 
	{
		Log.println(2, "ProcessInstanceImpl.getCreationTime");
		// A creation time cached by populate wins; once the proxy connects the cache is reset and
		// the struct is read.
		if (_createdTime!=-1) return _createdTime;
		try {
			return getStruct().createdTime;
		} catch (Exception e) {
			swallowException(e, "getCreationTime");
			return -1;
		}	}

	/**
	 * Returns the completion time of the Process Instance.
	 * @return long, -1 on error.
	 */
	public synchronized long getClosedTime() 
	{
		Log.println(2, "ProcessInstanceImpl.getClosedTime");
		try {
			// No cache is consulted here; the closed time always comes from the proxy struct, with
			// -1 on failure.
			return getStruct().closedTime;
		} catch (Exception e) {
			swallowException(e, "getClosedTime");
			return -1;
		}
	}

	/**
	 * Returns the process instance id of the parent process.
	 * @return long, -1 on error
	 */
	public long getParentProcessId() 
	{
		Log.println(2, "ProcessInstanceImpl.getParentProcessId");
		// A cached parent id is returned whenever it is not -99, so a cached -1 is returned as is.
		if (_parentId!=-99) return _parentId;
		try {
			return getStruct().parentId;
		} catch (Exception e) {
			swallowException(e, "getParentProcessId");
			return -1;
		}
	}

	/**
	 * Returns the parent process URI in string format.
	 * @return String
	 */
	public String getParentProcessURI() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.getParentProcessURI");
		// Unlike the other getters this one throws; the value is the observer list that
		// addObserver and removeObserver edit.
		return getStruct().parentProcessURI;
	}

	/**
	 * Returns the title of the Process Instance.
	 * @return String, the title is returned.	
	 */
	public String getTitle() 
	{
		Log.println(2, "ProcessInstanceImpl.getTitle");
		if (_title!=null) return _title;
		try {
			return getStruct().title;
		} catch (Exception e) {
			swallowException(e, "getTitle");
			return null;
		}
	}

	/**
	 * Returns the name of the plan from which the Process Instance is created.
	 * @return String, the plan name is returned.	
	 */
	public synchronized String getPlanName() 
	{
		Log.println(2, "ProcessInstanceImpl.getPlanName");
		try {
			// Delegates to getInitialName and turns any failure into null.
			return getInitialName();
		} catch (Exception e) {
			swallowException(e, "getPlanName");
			return null;
		}
	}

	/**
	 * Returns the name of the plan from which the ProcessInstance was instantiated. 
	 * 
	 * @return String	
	 */
	public String getInitialName() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.getInitialName");
		// Falls back to loading the plan through the proxy, which builds a new PlanImpl on each
		// call.
		if (_planName!=null) return _planName;
		return getPlan().getName();
	}

	/**
	 * Return the description of the ProcessInstance.
	 * @return String, description of ProcessInstance.	
	 */
	public String getDescription() 
	{
		Log.println(2, "ProcessInstanceImpl.getDescription");
		if (_description!=null) return _description;
		//try the fallback method
		try {
			ProcessInstanceStruct pis = getStruct();
			return pis.description;		
		} catch (Exception e) {
			swallowException(e, "getDescription");
			return null;
		}
	}

	/**
	 * Sets the label of the ProcessInstance.
	 * @param PI name
	 */
	public void setName(String name) 
	{		
		Log.println(2, "ProcessInstanceImpl.setName");
		try {
			_name = name;
			// The local field is set first; the server copy changes only while an edit session of
			// either kind is open, by sending a modified clone of the struct.
			if (isInEditMode() || isInStructuralEditMode()) {
				ProcessInstanceStruct pis = getStruct().cloneStruct();
				pis.label = name;
				_piProxy.modifyProcessInstanceValues(pis);
			}
		} catch (Exception e) {
			swallowException(e, "setName");
		}
	}

	/**
	 * Sets the description of the ProcessInstance.
	 * @param PI description
	 */
	public void setDescription(String description) 
	{		
		Log.println(2, "ProcessInstanceImpl.setDescription");
		try {
			_description = description;
			if (isInEditMode() || isInStructuralEditMode()){
				ProcessInstanceStruct pis = getStruct().cloneStruct();
				pis.description = description;
				_piProxy.modifyProcessInstanceValues(pis);
			}
		} catch (Exception e) {
			swallowException(e, "setDescription");
		}
	}

	/**
	 * Sets the title of the ProcessInstance.
	 * @param PI title
	 */
	public void setTitle(String title) 
	{			
		Log.println(2, "ProcessInstanceImpl.setTitle");
		try {
			_title = title;
			if (isInEditMode() || isInStructuralEditMode()){
				ProcessInstanceStruct pis = getStruct().cloneStruct();
				pis.title = title;
				_piProxy.modifyProcessInstanceValues(pis);
			}
		} catch (Exception e) {
			swallowException(e, "setDescription");
		}
	}

	/**
	 * Adds an observer to the parent process URI list of the Process Instance.
	 * @param URL, either email id or server name/port number.
	 *			protocol: WFObjectFactory.PROTOCOL_ASAP or WFObjectFactory.PROTOCOL_SWAP
	 */
	public void addObserver(String uri, int protocol) throws ModelException 
	{
		Log.println(2, "ProcessInstanceImpl.addObserver");
		try {
			// Prefixes the uri with its protocol tag; example: protocol ASAP and "host:80" give
			// "asap:host:80". Any other protocol fails with 10225 carrying the protocol as its
			// parameter.
			if (protocol == WFObjectFactory.PROTOCOL_ASAP)
				uri = "asap:" + uri;
			else if (protocol == WFObjectFactory.PROTOCOL_SWAP)
				uri = "swap:" + uri;
			else {
				ModelInternalException sof = new ModelInternalException(10225);
				sof.setParam(0, protocol);
				throw sof;
			}
			
			//process instance must be in edit mode
			if (!(isInEditMode() || isInStructuralEditMode()))
				throw new ModelInternalException(18313);
			ProcessInstanceStruct pis = getStruct().cloneStruct();
			// Appends the tagged uri directly after the existing list with no separator; every
			// failure in this method, including the checks above, surfaces as 10226 without the
			// original cause.
			pis.parentProcessURI = pis.parentProcessURI + uri;
			_piProxy.modifyProcessInstanceValues(pis);
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(10226);
			Log.println(0, "ProcessInstanceImpl.addObserver: " + sof );
			throw sof;
		}
	}

	/**
	 * Removes only the first occurrence of fragment from base; a null base, or a null or empty
	 * fragment, returns base unchanged.
	 */
	private String removeSubstring(String base, String fragment) 
	{ 	
		if (base==null || fragment==null || fragment.length()==0) return base;
		
		String retVal = ""; 
		int pos = base.indexOf(fragment);
	
		if (pos==-1) {
			retVal = base; 
		}
		else if (pos==0)	{
			if (base.length()==fragment.length()){ 
				retVal = "";
			}
			else{
				retVal = base.substring(pos+fragment.length());
			}
		}
		else if (pos>0)	{
			retVal = base.substring(0, pos);
			if (pos + fragment.length() == base.length()) {
				// nowt
			} else {
				retVal = retVal + base.substring(pos+fragment.length());
			}		
		}
	
		return retVal;	
	} 

	/**
	 * Removes an observer from the parent process URI list of the Process Instance.
	 * @param String, either email id or server name/port number
	 */
	public void removeObserver(String uri, int protocol) throws ModelException 
	{		
		Log.println(2, "ProcessInstanceImpl.removeObserver");
		try {
			String swapUri = "swap:" + uri;
			String asapUri = "asap:" + uri;
			//process instance must be in edit mode
			if (!(isInEditMode() || isInStructuralEditMode()))
				throw new ModelInternalException(18313);
			ProcessInstanceStruct pis = getStruct();
			String parentUri = pis.parentProcessURI;
			// Protocol 0 removes both the asap and the swap form of the uri, each once.
			if (protocol == WFObjectFactory.PROTOCOL_ASAP || protocol == 0) {
				parentUri = removeSubstring(parentUri, asapUri);
			}
			if (protocol == WFObjectFactory.PROTOCOL_SWAP || protocol == 0) {
				parentUri = removeSubstring(parentUri, swapUri);
			}
			// The struct is cloned and sent only when the list actually changed, so removing an
			// absent observer makes no server call.
			if (!parentUri.equals(pis.parentProcessURI)) {
				pis = pis.cloneStruct();
				pis.parentProcessURI = parentUri;
				_piProxy.modifyProcessInstanceValues(pis);
			}
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(10227);
			Log.println(0, "ProcessInstanceImpl.removeObserver: " + sof );
			throw sof;
		}
	}

	/**
	 * Checks if Process Instance is locked for editing.
	 * @return boolean, true if Process Instance is in edit mode. 
	 */
	public boolean isLockedForEdit() throws WFInternalException, WFServerException
	{
		Log.println(2, "ProcessInstanceImpl.isLockedForEdit");				
		try {
			assertConnectedToProxy();
	 		// Reports the structural edit lock only; failures come back as WFInternalException
	 		// rather than ModelInternalException.
	 		return _piProxy.isLockedForEdit(null);
			
		} catch (Exception e) {
			throw new WFInternalException(e);
		}
	}

	/**
	 *  Starts the process instance.
	 */
	public void start() throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.start");		
		try {
			assertConnectedToProxy();
			// start, abort, suspend and resume are straight delegations to the proxy; any failure
			// is wrapped as ModelInternalException with the cause attached.
			_piProxy.start(null);			
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.start: " + sof);
			throw sof;
		}
	}


	/**
	 * Aborts a running process instance.
	 */
	public void abort() throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.abort");		
		try {
			assertConnectedToProxy();
			_piProxy.abort(null);			
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.abort: " + sof);
			throw sof;
		}
	}

	/**
	 * Suspends a running process instance.
	 */
	public void suspend() throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.suspend");		
		try {
			assertConnectedToProxy();
			_piProxy.suspend(null);			
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.suspend: " + sof);
			throw sof;
		}
	}

	/**
	 * Resumes a suspended process instance.
	 */
	public void resume() throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.resume");		
		try {
			assertConnectedToProxy();
			_piProxy.resume(null);			
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.resume: " + sof);
			throw sof;
		}
	}

	/**
	 * Add a ProcessInstanceListener. 
	 * @param listener
	 * @throws WFServerException, WFInternalException
	 */
	public void addProcessInstanceListener(ProcessInstanceListener listener) throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.addProcessInstanceListener");
		try {
			assertConnectedToProxy();
			// The proxy receives this instance and the session along with the listener; the event
			// fired afterwards reaches the listeners now registered.
			_piProxy.addProcessInstanceListener(listener, this, _wfSession);
			fireEvent(2017, this, 2);
		} catch (Exception e) {			
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.addProcessInstanceListener: " + sof );
			throw sof;
		}
	}

	/**
	 * Remove a ProcessInstanceListener.
	 * @param listener
	 * @throws WFInternalException, WFServerException
	 */
	public void removeProcessInstanceListener(ProcessInstanceListener listener) throws WFInternalException, WFServerException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.removeProcessInstanceListener");
		try {
			assertConnectedToProxy();
			// The argument order differs from the add call: this instance comes first, then the
			// listener.
			_piProxy.removeProcessInstanceListener(this, listener);
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.removeProcessInstanceListener: " + sof );
			throw sof;
		}
	}

	/**
	 * creates and returns a node instance given a node name.
	 * @param String, node name
	 * @param node type, one of the node types defined in NodeInstance.
	 */
	public NodeInstance addNodeInstance(String name, int type) throws WFInternalException, WFServerException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.addNodeInstance");		
		NodeInstance ni = null;
		try {
			// name checked locally
			try {
	 			// Name and type are checked locally before the proxy is touched; a failure there
	 			// is wrapped with 19508 and then wrapped once more by the outer catch.
	 			NodeImpl.validateNodeName(name);
	 			NodeImpl.validateNodeType(type);
	 		} catch (Exception e) {
	 			ModelInternalException sof = new ModelInternalException(19508, e);
	 			Log.println(0, "ProcessInstanceImpl.addNodeInstance: " + sof);
	 			throw sof;
	 		}
			assertConnectedToProxy();
			ActivityDefinitionStruct ads = new ActivityDefinitionStruct();
			ads.label = name;
			ads.activityTypeId = type;
			// default private data for Activity Instances
			ads.privateData = NodeImpl.getDefaultPrivateData(type);
			
			// The proxy creates the activity from the definition and returns its instance struct,
			// whose type id selects the wrapper class.
			ActivityInstanceStruct ais = _piProxy.addActivity(ads, null);			
			ni = constructNodeInstance(ais);			
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.addNodeInstance: " + sof);
			throw sof;
		}
		// Fired outside the try, so listeners hear only of nodes that were actually created.
		fireEvent(2001, ni, 0);		
		return ni;
	}

	// creates the node instance implementation matching the activity type
	NodeInstance constructNodeInstance(ActivityInstanceStruct ais) throws ModelInternalException {
		// The struct's type id picks the wrapper class; each wrapper holds only this instance and
		// the node instance id.
		int nodeType = (int)ais.typeId;
		long niId = ais.activityInstanceId;
		NodeInstance ni = null;
		switch (nodeType) {
			case 0: 
				ni = new StartNodeInstanceImpl(this, niId); 
				break;
			case 1: 
				ni = new ExitNodeInstanceImpl(this, niId); 
				break;
			case 2:
				ni = new ActivityNodeInstanceImpl(this, niId);
				break;
			case 4: 
				ni = new AndNodeInstanceImpl(this, niId); 
				break;
			case 5: 
				ni = new ConditionNodeInstanceImpl(this, niId);
				break;
			case 6: 
				ni = new OrNodeInstanceImpl(this, niId);
				break;
			case 7: 
				ni = new SubProcessNodeInstanceImpl(this, niId);
				break;
			case 8: 
				ni = new DelayNodeInstanceImpl(this, niId);
				break;
			case 9: 
				ni = new ChainedProcessNodeInstanceImpl(this, niId);
				break;
			case 10: 
				ni = new VotingActivityNodeInstanceImpl(this, niId);
				break;
			case 11: 
				ni = new NodeInstanceImpl(this, niId);
				break;
			// Ids with no case, such as 3 or any value above 11, fail with 18065 carrying the
			// type.
			default: {
				ModelInternalException sof = new ModelInternalException(18065, Integer.toString(nodeType));
				Log.println(0, "ProcessInstanceImpl.addNodeInstance: " + sof);
				throw sof;
			}
		}
		return ni;
	}
	
	/**
	 * Returns the node instances belonging to a process instance.
	 */
	public NodeInstance[] getNodeInstances()
	{
		Log.println(2, "ProcessInstanceImpl.getNodeInstances");
		try {
			return getMemberNodeInstances(); 
		} catch (Exception e) {
			swallowException(e, "getNodeInstances");
			return null;
		}
	}

	public NodeInstance[] getMemberNodeInstances() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.getMemberNodeInstances");
		try { 
			ProcessInstanceStruct pis = getStruct();
			// One wrapper per activity, in struct order; each call builds new wrappers, so callers
			// should not compare them by identity.
			int size = pis.activities.length;
			NodeInstance[] niArray = new NodeInstance[size];
			for (int i=0; i<size; i++) {
				ActivityInstanceStruct ais = pis.activities[i];
				niArray[i] = constructNodeInstance(ais);	
			}
			return niArray;
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.getMemberNodeInstances: " + sof );
			throw sof;
		}
	}


	/**
	 * Returns a node instance given its id.
	 * @param long - node instance id
	 */
	public NodeInstance getNodeInstance(long id) throws ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.getNodeInstance");
		try {
			ProcessInstanceStruct pis = getStruct();
			int size = pis.activities.length;

			for (int i=0; i<size; i++) {
				// Matches on the activity instance id; the first match wins.
				if (id == pis.activities[i].activityInstanceId) {
					ActivityInstanceStruct ais = pis.activities[i];
					return constructNodeInstance(ais);
				}	
			}
			// The not-found exception is caught by the catch below and rewrapped with 18105, so
			// callers see 18105 with 18232 as the cause.
			ModelInternalException sof = new ModelInternalException(18232, Long.toString(id));
			Log.println(0, "ProcessInstanceImpl.getNodeInstance: " + sof );
			throw sof;
		}
		catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e, 18105, Long.toString(id));			
			Log.println(0, "ProcessInstanceImpl.getNodeInstance: " + sof);
			throw sof;
		}
	}


	/**
	 * Returns a node instance belonging to a particular node.
	 * @param Node - the node
	 */
	public NodeInstance getNodeInstance(Node node) throws ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.getNodeInstance");
		long actDefId = node.getNodeId();
		try{
			ProcessInstanceStruct pis = getStruct();
			int size = pis.activities.length;

			for (int i=0; i<size; i++) {
				// This overload matches on the node's activity definition id and returns the first
				// instance of that definition.
				if (pis.activities[i].activityDefinitionId == actDefId) {
					ActivityInstanceStruct ais = pis.activities[i];
					return constructNodeInstance(ais);
				}        
			}
			ModelInternalException sof = new ModelInternalException(18232, Long.toString(actDefId));
			Log.println(0, "ProcessInstanceImpl.getNodeInstance: " + sof );
			throw sof;
		}
		catch (Exception e){
			ModelInternalException sof = new ModelInternalException(e, 18105, Long.toString(actDefId));			
			Log.println(0, "ProcessInstanceImpl.getNodeInstance: " + sof);
			throw sof;
		}

	}


	/**
	 * Removes a node instance by node instance id.  
	 * @param Long - node instance id
	 */
	public void removeNodeInstance(long niId) throws WFInternalException, WFServerException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.removeNodeInstance");
		NodeInstance ni = null;
		try{
			assertConnectedToProxy();

			// Looked up before deletion so the removal event can still carry the node; an unknown
			// id fails here and nothing is deleted.
			ni = getNodeInstance(niId);

			_piProxy.deleteActivity(niId, null);
		} catch (Exception e){
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.removeNodeInstance: " + sof);
			throw sof;
		}
		// Fired only after the proxy has deleted the activity.
		fireEvent(2003, ni, 0);
	}




	/**
	 * Connects two node instances. 
	 * @param String - arrow instance name
	 * @param int - arrow instance type
	 * @param NodeInstance - source node instance
	 * @param NodeInstance - target node instance
	 */  

	public ArrowInstance addArrowInstance(String arrowInstanceName, int arrowInstanceType, NodeInstance sourceNodeInstance, NodeInstance targetNodeInstance) throws WFInternalException, WFServerException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.addArrowInstance");
		ArrowInstanceImpl ai = null;
		try{
			try {
		 			ArrowImpl.validateArrowName(arrowInstanceName);
		 			ArrowImpl.validateArrowType(arrowInstanceType);
		 		} 
			catch (Exception e) {
		 			ModelInternalException sof = new ModelInternalException(19508, e);
		 			Log.println(0, "ProcessInstanceImpl.addArrowInstance: " + sof);
		 			throw sof;
		 		}
			assertConnectedToProxy();		
			ArrowDefinitionStruct ads = new ArrowDefinitionStruct();
			ads.label = arrowInstanceName;
			// The arrow is defined between node ids taken from the node instances, not between
			// node instance ids.
			ads.srcActivityDefinitionId = sourceNodeInstance.getNodeId();
			ads.targetActivityDefinitionId = targetNodeInstance.getNodeId(); 
			ArrowInstanceStruct ais = _piProxy.addArrow(ads, null);

			// Once the arrow exists, a source node that supports condition specs or voting gets an
			// entry keyed by the arrow name; removeArrowInstance removes both by the same name.
			if (sourceNodeInstance.supportConditionSpec() == true) {
				((NodeInstanceImpl)sourceNodeInstance).addBranchSpecForArrow(arrowInstanceName);
			}
			if (sourceNodeInstance.supportVoting() == true) {
				((NodeInstanceImpl)sourceNodeInstance).addVotingRuleForArrow(arrowInstanceName);
			}
			ai = new ArrowInstanceImpl(this, ais.arrowInstanceId);

		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18219, e);
			Log.println(0, "ProcessInstanceImpl.addArrowInstance: " + sof);
			throw sof;
		}
		// Fired outside the try, so only after the arrow and the source node entries are in place.
		fireEvent(2012,ai , 1);
		return(ai);
	}

	/**
	 * Returns an arrow instance given the id
	 * @param long - arrow id
	 */  

	public ArrowInstance getArrowInstance(long aiId) 
	{
		Log.println(2, "ProcessInstanceImpl.getArrowInstance");
		try {
			assertConnectedToProxy();
			ProcessInstanceStruct pis = _piProxy.getAllDetails(null);
			int last = pis.arrows.length;
			for (int i=0; i<last; i++) {
				// Only confirms that the id exists in the struct; the wrapper is built from the id
				// alone.
				if (pis.arrows[i].arrowInstanceId == aiId) {
					return new ArrowInstanceImpl(this, aiId);
				}
			}		
			ModelInternalException sof = new ModelInternalException(18222, Long.toString(aiId));
			Log.println(0, "ProcessInstanceImpl.getArrowInstance: " + sof);
			throw sof;
		} catch (Exception e){
			// Not-found and every other failure end here, so the caller receives null rather than
			// an exception.
			swallowException(e, "getArrowInstance");
			return null;
		}
	}

	/**
	 * Returns all arrow instances of the process. 
	 */  

	public synchronized ArrowInstance[] getArrowInstances()
	{
		Log.println(2, "ProcessInstanceImpl.getArrowInstances");
		try { 
			return getMemberArrowInstances();
		}
		catch (Exception e) {
			swallowException(e, "getArrowInstances");
			return null;
		}
	}

	public ArrowInstance[] getMemberArrowInstances() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.getMemberArrowInstances");
		try { 
			assertConnectedToProxy();
			ProcessInstanceStruct pis = _piProxy.getAllDetails(null);
			int size = pis.arrows.length;
			// Each call fetches the struct and wraps every arrow in struct order; the array has
			// the arrows' exact count.
			ArrowInstance[] arrowInstanceArray = new ArrowInstanceImpl[size];
			for (int i=0; i<size; i++) {
				ArrowInstanceStruct ais = pis.arrows[i]; 
				arrowInstanceArray[i] = new ArrowInstanceImpl(this, ais.arrowInstanceId);
			}
			return arrowInstanceArray;
		} catch (Exception e) {			
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.getMemberArrowInstances: " + sof);
			throw sof;
		}
	}

	/**
	 * Disconnects arrow by arrow instance id. 
	 * 
	 * @param  ArrowID
	 */  

	public void removeArrowInstance(long aiId) throws WFInternalException, WFServerException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.removeArrowInstance");
		try{
			assertConnectedToProxy();
			// getArrowInstance returns null for an unknown id, so the calls that follow fail and
			// the outer catch wraps that failure.
			ArrowInstance ai = getArrowInstance(aiId);
			String arrowInstanceName = ai.getName();
			//get source node object
			NodeInstance sourceNodeInstance = ai.getSourceNodeInstance();            


			// Name and source node were read before this delete because the arrow cannot be
			// queried afterwards, yet both are needed to remove the source node's entries.
			_piProxy.deleteArrow(aiId, null);

			if (sourceNodeInstance.supportConditionSpec() == true) {
				((NodeInstanceImpl)sourceNodeInstance).deleteBranchSpecForArrow(arrowInstanceName);
			}
			if (sourceNodeInstance.supportVoting() == true) {
				((NodeInstanceImpl)sourceNodeInstance).deleteVotingRuleForArrow(arrowInstanceName);
			}

			fireEvent(2014, ai, 1);
		} catch (Exception e){
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.removeArrowInstance: " + sof);
			throw sof;
		}
	}

	/**
	 * Returns all incoming arrows of a node instance. 
	 * @param nodeId
	 */  

	public ArrowInstance[] getInArrowInstances(long niId) throws ModelException
	{	
		Log.println(2, "ProcessInstanceImpl.getInArrowInstances");
		try {
			assertConnectedToProxy();
			ProcessInstanceStruct pis = _piProxy.getAllDetails(null);
			ArrowInstanceStruct[] arrows = pis.arrows;
			int size = arrows.length;
			//first count incoming arrows
			int incomingCount=0;
			int i;
			// Two passes over the arrows: the first counts matches to size the array exactly, the
			// second fills it. Example: three arrows targeting the node give an array of length 3.
			for (i=0; i<size; i++) {
				if (niId == arrows[i].targetActivityInstanceId){
					incomingCount++;
				}        
			}
			//collect incoming arrow instance ids	
			ArrowInstance[] aiArray = new ArrowInstance[incomingCount];
			// Reused as the fill index for the second pass.
			incomingCount=0;
			for (i=0; i<size; i++) {
				if (niId == arrows[i].targetActivityInstanceId){
					aiArray[incomingCount] = new ArrowInstanceImpl(this, arrows[i].arrowInstanceId);
					incomingCount++;
				}        
			}
			return aiArray;
		}
		catch (Exception e) {

			ModelInternalException sof = new ModelInternalException(e);

			Log.println(0, "ProcessInstanceImpl.getInArrowInstances: " + sof);

			throw sof;
		}
	}
	/**
	 * Returns all outgoing arrows of a node instance. 
	 * @return ArrowInstance[] 
	 * @param nodeId
	 */  

	public ArrowInstance[] getOutArrowInstances(long niId) throws ModelException
	{	

		Log.println(2, "ProcessInstanceImpl.getOutArrowInstances");
		try {
			assertConnectedToProxy();
			ProcessInstanceStruct pis = _piProxy.getAllDetails(null);
			ArrowInstanceStruct[] arrows = pis.arrows;
			int size = arrows.length;
			//first count outgoing arrows
			int outGoingCount=0;
			int i;
			// Same two-pass scheme as getInArrowInstances, matching on the source activity
			// instance id instead of the target.
			for (i=0; i<size; i++) {
				if (niId == arrows[i].srcActivityInstanceId){
					outGoingCount++;
				}        
			}
			//collect outgoing arrow instance ids	
			ArrowInstance[] aiArray = new ArrowInstance[outGoingCount];
			outGoingCount=0;
			for (i=0; i<size; i++) {
				if (niId == arrows[i].srcActivityInstanceId){
					aiArray[outGoingCount] = new ArrowInstanceImpl(this, arrows[i].arrowInstanceId);
					outGoingCount++;
				}        
			}
			return aiArray;
		}
		catch (Exception e){
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.getOutArrowInstances: " + sof);
			throw sof;
		}
	}

	/**
	 * Add attachment to Process Instance.
	 *
	 * @param Name, attachment name
	 * @param Path, attachment path.
	 * @return AttachmentRef
	 */
	public AttachmentRef addAttachment(String attachmentName, String attachmentPath) throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.addAttachment");
		try {
			assertConnectedToProxy();
			_piProxy.addAttachment(attachmentName, attachmentPath, null);			
			fireEvent(2020, this, 2);
			// The returned reference is built from the arguments, not read back from the server.
			return new AttachmentRefImpl(attachmentName, attachmentPath);
		} catch (Exception e){
			wrapAndThrow(e);
		}
		return null;
	}


	/**
	 * Returns the Attachment associated with the supplied attachment name.
	 * @param String, attachment name
	 */
	public synchronized AttachmentRef getAttachment(String attachmentName) throws ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.getAttachment");
		try {
			assertConnectedToProxy();
			NameValueStruct[] attachmentNvs = _piProxy.getAttachments(null);
			int size = attachmentNvs.length;			
			for (int i=0; i<size; i++) {
				// Compared with attachmentName.equals, so a null name fails and is wrapped like a
				// not-found one.
				if (attachmentName.equals(attachmentNvs[i].name)) {
					return new AttachmentRefImpl(attachmentNvs[i].name, attachmentNvs[i].ve.value);
				}
			}
			ModelInternalException sof = new ModelInternalException(18309, attachmentName);
			Log.println(0, "ProcessInstanceImpl.getAttachment: " + sof);
			throw sof;
		} catch (Exception e) {
			// Both not-found (18309) and other failures reach the caller as 18213 with the
			// attachment name.
			ModelInternalException sof = new ModelInternalException(e, 18213, attachmentName);
			Log.println(0, "ProcessInstanceImpl.getAttachment: " + sof);
			throw sof;
		}
	}

	/**
	 * Returns all attachments associated with a Process Instance
	 */
	public synchronized AttachmentRef[] getAttachments() 
	{
		Log.println(2, "ProcessInstanceImpl.getAttachments");
		try {
			return getProcessAttachments();
		} catch (Exception e) {
			swallowException(e, "getAttachments");
			// Returns an empty array on failure, not the null that most of the swallowing getters
			// here return.
			return new AttachmentRef[0];
		}
	}

	/**
	 * Returns an array of attachments associated with the Process Instance.
	 * @return AttachmentRef[], array of attachments related to ProcessInstance
	 */
	public AttachmentRef[] getProcessAttachments() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.getProcessAttachments");
		try {
			assertConnectedToProxy();
			NameValueStruct[] attachmentNvs = _piProxy.getAttachments(null);
			int size = attachmentNvs.length;
			// Each attachment's path is the value of its name-value entry.
			AttachmentRef[] attachments = new AttachmentRef[size];
			for (int i=0; i<size; i++) {
				attachments[i] = new AttachmentRefImpl(attachmentNvs[i].name, attachmentNvs[i].ve.value);
			}
			return attachments;
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.getProcessAttachments: " + sof);
			throw sof;
		}
	}

	/**
	 * Removes the attachment with given name from Process Instance
	 */
	public synchronized void removeAttachment(String attachmentName) throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.removeAttachment");
		try {				
			assertConnectedToProxy();
			// The event fires only after the proxy has deleted the attachment.
			_piProxy.deleteAttachment(attachmentName, null);
			fireEvent(2021, this, 2);
		}		
		catch (Exception e){
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.removeAttachment: " + sof);
			throw sof;
		}
	}

	/**
	 * Sets the attachments to the process instance.
	 *
	 * @param Attachment[], Attachment names and paths.
	 */
	public synchronized void setAttachments(AttachmentRef[] attachments) throws WFInternalException, WFServerException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.setAttachments");
		try {
			// A null array fails with 19508; an empty array removes every attachment and adds
			// none.
			if (attachments==null) {
				ModelInternalException sof = new ModelInternalException(19508, "none found");						
				Log.println(0, "ProcessInstanceImpl.setAttachments: " + sof);
				throw sof;
			}
			assertConnectedToProxy();
	
			// remove existing attachments, then add the new ones
			AttachmentRef[] attArray = getAttachments();
			// getAttachments swallows failures and returns an empty array, in which case nothing
			// is removed before the new attachments are added.
			int count = attArray.length;
			for (int i=0; i<count; i++) {
			  removeAttachment(attArray[i].getName());
			}
			count = attachments.length;
			// New attachments go straight to the proxy, so no event fires per attachment; the
			// single event below covers the whole replacement, while each removal above fired its
			// own.
			for (int i=0; i<count; i++) {
				_piProxy.addAttachment(attachments[i].getName(), attachments[i].getPath(), null);
			}
			fireEvent(2022, this, 2);
		}		
		catch (Exception e){
			wrapAndThrow(e);
		}
	}



	/**
	 * Add a new form to a Process Instance.
	 *
	 * @param String, form name
	 * @param String, form path.
	 * @param NodeInstance, reference to forms related node instance	
	 * @return Form, reference to the newly added form.
	 */
	public FormRef addForm(String formName, String formPath, NodeInstance ni) throws WFServerException, WFInternalException, ModelInternalException {
		Log.println(2, "ProcessInstanceImpl.addForm");	
	        try{
		        	// Forms need the structural edit lock; an enactment edit alone fails with
		        	// 18313.
		        	assertStructuralEditMode();
				// check params are ok
				if ((formName==null) || (formPath==null) || (ni==null)) {
					ModelInternalException sof = new ModelInternalException(19508, formName + "," + formPath + "," + ni);
					Log.println(0, "ProcessInstanceImpl.addForm: " + sof );
					throw sof;
				}
				NodeInstance nodeInstance = null;
				//get the latest version of the node instance
				nodeInstance = new NodeInstanceImpl(this, ni.getNodeInstanceId());
				// check node type, can it support forms
				if(!ni.supportForm()) {
					ModelInternalException sof = new ModelInternalException(18036, ni.getName() + " does not support forms");
					Log.println(0, "ProcessInstanceImpl.addForm: " + sof);
					throw sof;
				}		
				// The node's current forms are copied into a new list, the new form is checked and
				// appended, and the whole list replaces the node's forms on the server.
				FormRef[] tmpForms = ni.getForms();
				int count = tmpForms.length;
				FileListPD formList = new FileListPD();
				FileListElement element = null;
				FormRef form = null;
				for (int i=0; i < count; i++) {
					form = tmpForms[i];
					element = new FileListElement(form.getName(), form.getPath());
					formList.addFileListElement(element);
				}
				element = new FileListElement(formName, formPath);
				// ensure form not already in list
				if (formList.getFileListElement(formName)!=null){
					// A form name already on the node fails with 18082 before anything is sent.
					ModelInternalException sof = new ModelInternalException(18082, formName);
					Log.println(0, "ProcessInstanceImpl.addForm: " + sof);
					throw sof;
				}
				formList.addFileListElement(element);		   
				// add List
				byte[] formBytes = null;
				// The list is sent as XML encoded in UTF-8, keyed by the node id rather than the
				// node instance id.
				String formXml = FileListPD.convertToXML(formList);
				formBytes = formXml.getBytes("UTF-8");
				long nodeId = ni.getNodeId();
				_piProxy.modifyFormsList(nodeId, formBytes, null);
				// The returned reference points at the plan and the node, not at this instance.
				FormRef newForm = new FormRefImpl((PlanImpl)getPlan(), nodeId, formName);
				return newForm;
		}catch (Exception e){
			wrapAndThrow(e);
		}
		return null;
	}

	/**
	 * Sets the forms associated with a ProcessInstance.
	 *
	 * @param Forms[], array of form names and paths.
	 */
	public void setForms(FormRef[] forms, NodeInstance ni) throws WFServerException, WFInternalException, ModelInternalException {
		Log.println(2, "ProcessInstanceImpl.setForms");
		try{
				assertStructuralEditMode();
				// check params are ok
				if ((forms == null) || (ni == null)) {
					ModelInternalException sof = new ModelInternalException(19508, forms + "," + ni);
					Log.println(0, "ProcessInstanceImpl.setForms: " + sof);
					throw sof;
				}
				NodeInstance nodeInstance = null;
				//get the latest version of the node instance
				nodeInstance = new NodeInstanceImpl(this, ni.getNodeInstanceId());

				// create new List
				int count = forms.length;
				// The given forms replace the node's list outright; an empty array leaves the node
				// with no forms.
				FileListPD formList = new FileListPD();
				FileListElement element = null;
				FormRef form = null;
				for (int i=0; i < count; i++) {
					form = forms[i];
					element = new FileListElement(form.getName(), form.getPath());
					formList.addFileListElement(element);
				}
				// set List
				byte[] formBytes = null;
				String formXml = FileListPD.convertToXML(formList);
				formBytes = formXml.getBytes("UTF-8");
				_piProxy.modifyFormsList(ni.getNodeId(), formBytes, null);
				
		}catch (Exception e){
			wrapAndThrow(e);
		}
	}

	/**
	 * remove a form from a Process Instance.
	 * @param String, form name
	 * @param NodeInstance, reference to nodeInstance
	 */
	public void removeForm(String formName, NodeInstance ni) throws WFServerException, WFInternalException, ModelInternalException {
		Log.println(2, "ProcessInstanceImpl.removeForm");
		try{
				assertStructuralEditMode();
				// check params are ok
				if ((formName==null) || (ni==null)){
					ModelInternalException sof = new ModelInternalException(19508, formName + "," + ni);
					Log.println(0, "ProcessInstanceImpl.removeForm: " + sof);
					throw sof;
				}
				NodeInstance nodeInstance = null;
				//get the latest version of the node instance
				nodeInstance = new NodeInstanceImpl(this, ni.getNodeInstanceId());
				FormRef[] tmpForms = ni.getForms();
				int count = tmpForms.length;
				FileListPD formList = new FileListPD();
				FileListElement element = null;
				FormRef form = null;
				for (int i=0; i < count; i++) {
					form = tmpForms[i];
					// Every form except the named one is kept; a name not on the node results in
					// the same list being sent back.
					if(!form.getName().equals(formName)){
						element = new FileListElement(form.getName(), form.getPath());
						// A name that appears twice in the current list goes to
						// modifyFileListElement rather than being added again, so the rebuilt list
						// holds it once.
						if(formList.getFileListElement(element.name) == null) {
							formList.addFileListElement(element);
						} else {
							formList.modifyFileListElement(element);
						}
					}
				}
				// add List
				byte[] formBytes = null;
				String formXml = FileListPD.convertToXML(formList);
				formBytes = formXml.getBytes("UTF-8");
				_piProxy.modifyFormsList(ni.getNodeId(), formBytes, null);

		}catch (Exception e){
			wrapAndThrow(e);
		}
	}


	/**
	 * Starts an edit session for enactment on the Process Instance.
	 */
	public synchronized void startEdit() throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.startEdit");
		try {
			assertConnectedToProxy();
			// Opens the enactment edit that assertEditMode accepts; commitEdit or cancelEdit
			// closes it, and each of the three fires the same event afterwards.
			_piProxy.editForEnactment(null);
			fireEvent(2017, this, 2);			
		} 
		catch (Exception e) {
			wrapAndThrow(e);			
		}
	}

	/**
	 * Promotes changes made since the associated call to startEdit to the Process Instance..
	 *          Should only be called after a preceding call to startEdit on the Process Instance
	 */
	public synchronized void commitEdit() throws WFServerException, WFInternalException	{	
		Log.println(2, "ProcessInstanceImpl.commitEdit");
		try { 
			assertConnectedToProxy();
			// Failures here come back as WFInternalException with 18315 (cancelEdit uses 18316),
			// not through wrapAndThrow.
			_piProxy.commitEditForEnactment(null);
			fireEvent(2017, this, 2);			
		} catch (Exception e) {			
			throw new WFInternalException(18315, e);
		}
	} 

	/**
	 * Cancels any changes made since the associated call to startEdit to the Process Instance..
	 *          Should only be called after a preceding call to startEdit on the Process Instance
	 */
	public synchronized void cancelEdit() throws WFServerException, WFInternalException	{	
		Log.println(2, "ProcessInstanceImpl.cancelEdit");
		try { 
			assertConnectedToProxy();
			_piProxy.cancelEditForEnactment(null);
			fireEvent(2017, this, 2);			
		} catch (Exception e) {			
			throw new WFInternalException(18316, e);
		}
	} 

	/**
	 * Returns the owners of the ProcessInstance.
	 * @return String[] - owners of the process instance.
	 */
	public String[] getOwners()
	{
		Log.println(2, "ProcessInstanceImpl.getOwners");
		try {
			assertConnectedToProxy();
			ProcessInstanceStruct pis = _piProxy.getAllDetails(null);
			// Owners come from the full struct, converted to a string array by Util.
			return Util.convertToStringArray(pis.owners);
		} catch (Exception e) {
			swallowException(e, "getOwners");
			return null;
		}
	}

	//create a new process as a subprocess of this process
	private long subProcessWorkItem(long subPlanId, long niId, Enumeration dataMappings, int count) throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.subProcessWorkItem");
		try {
			assertConnectedToProxy();
			// count must equal the number of mappings the enumeration yields: an extra mapping
			// overflows the array and is reported through wrapAndThrow, a missing one leaves a
			// null entry.
			MapElement[] me = new MapElement[count];
			DataItemMappingElement dime = null;
			int i = 0;

			// Each mapping becomes a MapElement holding parent name, input flag, child name and
			// output flag, in enumeration order.
			while (dataMappings.hasMoreElements()){

				dime = (DataItemMappingElement)dataMappings.nextElement();
				me[i] = new MapElement(dime.getParentDataItemName(), dime.isInput(), dime.getChildDataItemName(),  dime.isOutput());			
				i++;
			}

			// Returns what the proxy gives for the new subprocess; the -1 below is never reached
			// because wrapAndThrow always throws.
			return _piProxy.subProcessWorkItem(subPlanId, niId, me, null);
		} catch (Exception e) {
			wrapAndThrow(e);
			return -1;
		}
	}

	/**
	 * Returns the id of the plan from which the Process Instance is created.
	 * @return long, the plan id is returned.	
	 */
	public long getTemplateId() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.getTemplateId");
		// A plan id cached by populate for the archived filter wins; otherwise the plan is loaded
		// through the proxy.
		if (_planId!=-1)
			return _planId;
		
		//try the fallback method
		try {
			return getPlan().getId();
		} catch (ModelException e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.getTemplateId: " + sof );
			throw sof;
		}
	}


	/**
	 * Returns the id of the plan from which the Process Instance is created.
	 * @return long, the plan id is returned, -1 on error.	
	 */
	public synchronized long getPlanId()
	{
		Log.println(2, "ProcessInstanceImpl.getPlanId");
		try {
			return getTemplateId();
		} catch (ModelException e) {
			swallowException(e, "getPlanId");
			return -1;
		}
	}


	public String getInitialTitle() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.getInitialTitle");
		return getPlan().getTitle();
	}

	/**
	 * Returns the title of the plan for the Process Instance.
	 * @return String, the plan title is returned.	
	 */
	public synchronized String getPlanTitle()
	{
		Log.println(2, "ProcessInstanceImpl.getPlanTitle");
		try {
			return getInitialTitle();
		} catch (ModelException e) {
			swallowException(e, "getPlanTitle");
			return null;
		}
	}

	public String getInitialDescription() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.getInitialDescription");
		return getPlan().getDesc();
	}

	/**
	 * Returns the description of the plan for the Process Instance.
	 * @return String, the plan description is returned.	
	 */
	public synchronized String getPlanDescription()
	{
		Log.println(2, "ProcessInstanceImpl.getPlanDescription");
		try {
			return getInitialDescription();
		} catch (ModelException e) {
			swallowException(e, "getPlanDescription");
			return null;
		}
	}

	/**
	 * gets the plan definition that this instance is based on
	 */
	public synchronized Plan getPlan() throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.getPlan");
		try {
			assertConnectedToProxy();
			// A new PlanImpl wraps the definition proxy on each call; callers that need the plan
			// repeatedly keep one reference, as getTimers does.
			ProcessDefinitionProxy pdProxy = _piProxy.getProcessDefinition(null);
			return new PlanImpl(pdProxy, _wfSession);
		} catch (Exception e) {
			wrapAndThrow(e);
			return null;
		}
	}


	/**
	 * activates a node instance 
	 */
	public void activateNodeInstance(NodeInstance ni) throws WFServerException, WFInternalException, ModelInternalException{
		Log.println(2, "ProcessInstanceImpl.activateNodeInstance");	
		try{
			if (ni==null) {
				ModelInternalException sof = new ModelInternalException(19508, "not found");
				Log.println(0, "ProcessInstanceImpl.activateNodeInstance: " + sof );
				throw sof;
			}
			assertStructuralEditMode();

			// A null node fails with 19508 before the edit lock is checked; activation uses the
			// node instance id.
			_piProxy.activateActivityInstance(ni.getNodeInstanceId(), null);

		}catch(Exception e){
			wrapAndThrow(e);
		}
	}



	/**
	 * resets or deactivates a node instance 
	 */

	public void resetNodeInstance(NodeInstance ni) throws WFServerException, WFInternalException, ModelInternalException {
		Log.println(2, "ProcessInstanceImpl.resetNodeInstance");
		try{
			if (ni == null) {
				ModelInternalException sof = new ModelInternalException(19508, "not found");
				Log.println(0, "ProcessInstanceImpl.resetNodeInstance: " + sof );
				throw sof;
			}
			assertStructuralEditMode();
			// Type 4, which constructNodeInstance maps to AndNodeInstanceImpl, is reset; every
			// other type is deactivated.
			if (ni.getType() == 4) {
				_piProxy.resetActivityInstance(ni.getNodeInstanceId(), null);
			}
			else {
				_piProxy.deactivateActivityInstance(ni.getNodeInstanceId(), null);
			}
		}catch(Exception e){
			wrapAndThrow(e);
		}
	}

	/**
	 * Deactivates an arrow instance 
	 */
	public void deactivateArrowInstance(ArrowInstance ai) throws WFInternalException, WFServerException, ModelInternalException{
		Log.println(2, "ProcessInstanceImpl.deactivateArrowInstance");
		try{
			assertStructuralEditMode();
			if (ai == null) {
				ModelInternalException sof = new ModelInternalException(19508, "not found");
				Log.println(0, "ProcessInstanceImpl.deactivateArrowInstance: " + sof );
				throw sof;
			}
			long aiId = ai.getArrowInstanceId();
			// Deactivating an arrow deletes each outstanding event whose producer or consumer id
			// equals the arrow instance id; an arrow with no such events leaves the server
			// untouched.
			HistoryStruct[] hs = _piProxy.getOutStandingEvents(null);
			for (int i = 0; i < hs.length; i++) {
				if ((aiId == hs[i].producerId) || (aiId == hs[i].consumerId))  {
					_piProxy.deleteOutStandingEvent(hs[i].historyId, null);
				}
			}
		}catch(Exception e){
			wrapAndThrow(e);
		}
	}



	/**
	 * get the sub-process instance given sub-process instance id
	 */
	synchronized ProcessInstance getSubProcessInstance(long piId) throws WFServerException, WFInternalException, ModelInternalException {

		// Goes through the object factory with this session rather than through this instance's
		// proxy.
		return WFObjectFactory.getProcessInstance(piId, _wfSession);	
	}


	/**
	 * get the sub-process instance id
	 */

	long getSubProcessId(long niId) throws ModelException
	{
	      
			try {
				assertConnectedToProxy();
				// Returns what the proxy reports for the node instance; the -1 is unreachable
				// because wrapAndThrow always throws.
				return _piProxy.getSubProcessId(niId);
			} catch (Exception e) {
				wrapAndThrow(e);
				return -1;
			}
	
	}
			
	/**
	 * accept work item 
	 */

   void acceptWorkItem(long wiId) throws ModelException {
		Log.println(2, "ProcessInstanceImpl.acceptWorkItem");
		try{
    			assertConnectedToProxy();
                // acceptWorkItem, declineWorkItem and reassignWorkItemTo only connect and
                // delegate; they fire no event and check no edit lock.
                _piProxy.acceptWorkItem(wiId, null);
		}catch(Exception e){
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.deactivateArrowInstance: " + sof);
			throw sof;
		}
    }

	/*decline work item
	 */

    void declineWorkItem(long wiId) throws ModelException {
		Log.println(2, "ProcessInstanceImpl.declineWorkItem");
    		try{
    			assertConnectedToProxy();
				_piProxy.declineWorkItem(wiId, null);
    		}catch(Exception e){
				ModelInternalException sof = new ModelInternalException(e);
				Log.println(0, "ProcessInstanceImpl.deactivateArrowInstance: " + sof);
				throw sof;
    		}
	}

	/**
	 * re-assign work item to other users 
	 */

   void reassignWorkItemTo(long niId, String[] newAssignees)
			throws ModelException {
		Log.println(2, "ProcessInstanceImpl.reassignWorkItemTo");
    		try{
    			assertConnectedToProxy();
    			_piProxy.reassign(niId, newAssignees, null);
    		}catch(Exception e){
				ModelInternalException sof = new ModelInternalException(e);
				Log.println(0, "ProcessInstanceImpl.deactivateArrowInstance: " + sof);
				throw sof;
    		}
	}


	// get the stauts of the timers
	public TimerStatus[] getStatusOfTimers() throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.getStatusOfTimers");
		try {
			assertConnectedToProxy();
			// Each TimerStatusAtt from the proxy is wrapped in a TimerStatusImpl, in the proxy's
			// order.
			TimerStatusAtt[] tss = _piProxy.getProcessTimers(null);
			TimerStatus[] tsd = new TimerStatus[tss.length];
			for (int i = 0; i < tss.length; i++)
			{
				tsd[i] = new TimerStatusImpl(tss[i]);
			}
			return tsd;
		} catch (Exception e) {
			wrapAndThrow(e);
		}
		return null;		
	}

	private NameValueStruct[] getDataItemsFromProxy() throws ModelInternalException 
	{
		Log.println(2, "ProcessInstanceImpl.getDataItemsFromProxy");
		try {
				assertConnectedToProxy();
				// Every data item read starts here, fetching the full set each time; failures are
				// wrapped with 18317.
				return _piProxy.getAllProcessDataSetElements(null);
		} catch (Exception e)	{
				ModelInternalException sof = new ModelInternalException(18317, e);
				Log.println(0, "ProcessInstanceImpl.getDataItemsFromProxy: " + sof);
				throw sof;				
		}
	}
	
	/**
	 * Returns whether the process instance has a data item with the given name.
	 * @param name
	 * @return boolean. 
	 */
	public boolean hasDataItem(String dataItemName)
	{
		Log.println(2, "ProcessInstanceImpl.hasDataItem");
		try {
			NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
			int length = dataItemNvs.length;
			DataItem[] data = new DataItemImpl[length];
			for (int i=0; i<length; i++) {
				// The name is compared with dataItemName.equals, so a null name fails; that
				// failure and any read failure both yield false.
				if (dataItemName.equals(dataItemNvs[i].name)) return true;
			}
		} catch (Exception e) {
			swallowException(e, "hasDataItem");
		}
		return false;
	}
	
	/**
	 * Returns the data items associated with this process instance 
	 * @return DataItem[] - array of DataItems
	 */
	public DataItem[] getDataItems() 
	{
		Log.println(2, "ProcessInstanceImpl.getDataItems");
		try {
			NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
			int length = dataItemNvs.length;
			DataItem[] data = new DataItemImpl[length];
			for (int i=0; i<length; i++) {
				// Wrappers carry only this instance and the item name.
				data[i] = new DataItemImpl(this, dataItemNvs[i].name);
			}
			return data;
		} catch (Exception e) {
			swallowException(e, "getDataItems");
			return null;
		}
	}

	public DataItem getDataItem(String dataItemName) 
	{
		Log.println(2, "ProcessInstanceImpl.getDataItem");
		try {
			NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
			int length = dataItemNvs.length;
			for (int i=0; i<length; i++) {
				if (dataItemName.equals(dataItemNvs[i].name)) {
					return new DataItemImpl(this, dataItemNvs[i].name);
				}
			}
		} catch (Exception e) {
			swallowException(e, "getDataItem");
		}
		return null;
	}

	
	public String getDataItemType(String dataItemName) throws ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.getDataItemType");
		try {
			NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
			int length = dataItemNvs.length;
			for (int i=0; i<length; i++) {
				if (dataItemName.equals(dataItemNvs[i].name)) {
					// The server type code is converted to the model's type string; an unknown
					// name returns null rather than throwing.
					int type = dataItemNvs[i].ve.type;
					return DataItemRefImpl.convTypeServerToModel(type); 
				}
			}
		} 
		catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.getDataItemType: " + sof);
			throw sof;
		}
		return null;
	}

	public String getDataItemValue(String dataItemName) throws ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.getDataItemValue");
		try {
			NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
			int length = dataItemNvs.length;
			for (int i=0; i<length; i++) {
				// Returns the raw stored string, or null when no item has the name.
				if (dataItemName.equals(dataItemNvs[i].name))
					return dataItemNvs[i].ve.value;
			}
		} 
		catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.getDataItemValue: " + sof);
			throw sof;
		}
		return null;
	}

	/**
	 * Sets the values of the named data items of the process instance.
	 * @param name value pairs
	 */
	public void setDataItemValues(Properties nvlist) throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.setDataItemValues");
		try {
			if (nvlist==null) {
				ModelInternalException sof = new ModelInternalException(19508, "none found");		
				Log.println(0, "ProcessInstanceImpl.setDataItemValues: " + sof);
				throw sof;
			}
			// Values can change under either edit lock, unlike adding or removing items, which
			// needs the structural lock.
			assertEditMode();
			
			NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
			int dataItemNvsLength =  dataItemNvs.length;
			String dataItemName = null;
			// Each property name is matched against the current items and names with no item are
			// ignored. Example: items a and b with properties a=1 and c=2 update a only, and both
			// a and b are sent back.
			Enumeration enumeration = nvlist.propertyNames();
			while (enumeration.hasMoreElements()) {
				dataItemName = (String)enumeration.nextElement();
				for (int i=0; i < dataItemNvsLength; i++) {
					if (dataItemName.equals(dataItemNvs[i].name)) {
						String value = nvlist.getProperty(dataItemName);
						// Type 9 values are converted by getTimeForDateType before storing, as
						// addDataItem and setDataItems also do.
						if (dataItemNvs[i].ve.type == 9) {
							// special handling for date types
							value = DataItemRefImpl.getTimeForDateType(value);
						}	
						dataItemNvs[i].ve.value = value;
						break;
					}
				}
			}
			// The whole item array, changed or not, is sent back in one call.
			_piProxy.setProcessDataSetElements(dataItemNvs, null);					
		} 
		catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18239, e);
			Log.println(0, "ProcessInstanceImpl.setDataItemValues: " + sof);
			throw sof;
		}
	}

	/**
	 * Adds a data item to the process instance.
	 * @return the new data item.
	 * @param name value type and value	
	 */
	public DataItem addDataItem(String dataItemName, String dataItemType, String dataItemValue) throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.addDataItem");
		try {
			// Adding changes the data set definition, so the structural edit lock is required.
			assertStructuralEditMode();	
			NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
			int length = dataItemNvs.length; 
			NameValueStruct[] newDataItemNvs = new NameValueStruct[length+1];
			for (int i=0; i<length; i++) {
				// Existing items are copied into an array one longer while names are checked; a
				// duplicate fails with 18098 before any change.
				if (dataItemName.equals(dataItemNvs[i].name)) {
					ModelInternalException sof = new ModelInternalException(18098, dataItemName);						
					Log.println(0, "ProcessInstanceImpl.addDataItem: " + sof);
					throw sof;
				}
				newDataItemNvs[i] = dataItemNvs[i];
			}
			
			int type = DataItemRefImpl.convTypeModelToServer(dataItemType);
			if (type == 9) {
				// special handling for date types
				dataItemValue = DataItemRefImpl.getTimeForDateType(dataItemValue);
			}	
			// The wrapper is created before the server call but is returned only if that call
			// succeeds.
			DataItemImpl di = new DataItemImpl(this, dataItemName);
			newDataItemNvs[length] = new NameValueStruct(dataItemName,dataItemValue,type);
			// The full list, old items plus the new one, replaces the data set definition.
			DataSetDefinitionStruct dsds = convertNvsToDSDS(newDataItemNvs);
			_piProxy.modifyDataSetDefinition(dsds, null);
			return di;
		} 
		catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18237 , e);
			Log.println(0, "ProcessInstanceImpl.addDataItem: " + sof);
			throw sof;
		}
	}
	
	/** 
	 * get the struct of process data set element arrays to the copy of 
 	 * plan's primary dataset definition
	 * @return DataSetDefinitionStruct
	 */
	private DataSetDefinitionStruct convertNvsToDSDS(NameValueStruct[] dataItemNvs) throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.convertNvsToDSDS");
		DataSetDefinitionStruct dsds = new DataSetDefinitionStruct();
		// The definition id is the plan id from getTemplateId, so this can fail if the plan cannot
		// be loaded.
		dsds.definitionId = getTemplateId();

		int length = dataItemNvs.length; 
		DataSetDefinitionElementStruct[] dsdes = new DataSetDefinitionElementStruct[length];
		for (int i=0; i<length; i++) {
			dsdes[i] = new DataSetDefinitionElementStruct(dataItemNvs[i].name, dataItemNvs[i].ve.type, dataItemNvs[i].ve.value);
		}
		
		dsds.elements = dsdes;
		return dsds;
	}

	/**
	 * Removes data item from the process instance.
	 * @param name of data item	to remove
	 */
	public void removeDataItem(String dataItemName) throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.removeDataItem");
		try {
			assertStructuralEditMode();	
			// hasDataItem swallows read failures and returns false, so such a failure is reported
			// here as 18311, the not-found code.
			if (!hasDataItem(dataItemName)) {
				ModelInternalException sof = new ModelInternalException(18311, dataItemName);						
				Log.println(0, "ProcessInstanceImpl.removeDataItem: " + sof);
				throw sof;
			} else {
				NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
				int length = dataItemNvs.length; 
				// The named item is dropped and the rest keep their order before the definition is
				// replaced.
				NameValueStruct[] newDataItemNvs = new NameValueStruct[length-1];
				int j=0;			
				for (int i=0; i<length; i++) {
					if (!dataItemName.equals(dataItemNvs[i].name))
						newDataItemNvs[j++] = dataItemNvs[i];
				}
				DataSetDefinitionStruct dsds = convertNvsToDSDS(newDataItemNvs);
				_piProxy.modifyDataSetDefinition(dsds, null);
			}				
		} 
		catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18238, e);
			Log.println(0, "ProcessInstanceImpl.removeDataItem: " + sof);
			throw sof;
		}
	}


	/**
	 * Sets the given name value pairs as data items for the ProcessInstance.
	 * @param DataItem[] array
	 */
	public void setDataItems(DataItem[] dataItems) throws WFServerException, WFInternalException, ModelInternalException
	{
		Log.println(2, "ProcessInstanceImpl.setDataItems");
		try {
			assertStructuralEditMode();	

			if (dataItems==null) {
				ModelInternalException sof = new ModelInternalException(19508, "none found");		
				Log.println(0, "ProcessInstanceImpl.setDataItems: " + sof);
				throw sof;
			}
			// Every name is size-checked first, so an oversized name fails before any value is
			// converted or sent.
			for (int i=0; i<dataItems.length; i++) {
				DataItemRefImpl.checkForMaxSize(dataItems[i].getName());
			}
			int length = dataItems.length; 
			NameValueStruct[] newDataItemNvs = new NameValueStruct[length];
			for (int i=0; i<length; i++) {
				int type = DataItemRefImpl.convTypeModelToServer(dataItems[i].getType());
				// Date values are converted in place on the caller's DataItem objects through
				// setValue, so the caller sees the converted values afterwards.
				if (type == 9) {
					// special handling for date types
					dataItems[i].setValue(DataItemRefImpl.getTimeForDateType(dataItems[i].getValue()));
				}	
				newDataItemNvs[i] = new NameValueStruct(dataItems[i].getName(), dataItems[i].getValue(), type);
			}
			DataSetDefinitionStruct dsds = convertNvsToDSDS(newDataItemNvs);
			// Replaces the whole definition with exactly the given items; items not listed are
			// removed.
			_piProxy.modifyDataSetDefinition(dsds, null);
	
			// to ensure the container contains correct session object
			for (int i=0; i<length; i++){
				((DataItemImpl)(dataItems[i])).setContainer(this);
			}
		} 
		catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18239, e);
			Log.println(0, "ProcessInstanceImpl.setDataItems: " + sof);
			throw sof;
		}
	}	

	/**
	 * Add a timer to the process. <p>
	 * The process instance must be in structural edit mode and the timerDef must have a valid timer type.
	 * @param timerDef
	 * @return TimerDef
	 */
	public TimerDef addTimer(TimerDef td) throws ModelException, WFServerException
	{
		Log.println(2, "ProcessInstanceImpl.addTimer");
			
		try {
			if (td==null) {
				ModelInternalException sof = new ModelInternalException(19508, "none found");		
				Log.println(0, "ProcessInstanceImpl.addTimer: " + sof);
				throw sof;
			}				
			
			// validation of the timer type
			int timeType = td.getType();
		 	// Only timer types 0 to 4 pass; anything else fails with 18602 before the edit lock is
		 	// checked.
		 	if (timeType != 2 
		 	&& timeType != 0 
		 	&& timeType != 1 
		 	&& timeType != 3
		 	&& timeType != 4)  {
		
				ModelException sof = new ModelException(18602L, "Type = " + td.getType());
				Log.println(0, "ProcessInstanceImpl.addTimer: " + sof);
				throw sof;
			}

			assertStructuralEditMode();			

			ProcessTimerDefinitionStruct ptds = ((TimerDefImpl)td).toProcessTimerIdl();
			// The timer is bound to the process definition id read from this instance's struct.
			ptds.processDefinitionId = getStruct().processDefinitionId;

			// The id assigned by the proxy and the plan are written into the caller's TimerDef,
			// which is then returned, so the argument must be a TimerDefImpl.
			long timerDefId = _piProxy.addProcessTimer(ptds, null);
			((TimerDefImpl)td).setId(timerDefId);
			((TimerDefImpl)td).setPlan((PlanImpl)getPlan());
			return td;
		} 
		catch (Exception e) {
			wrapAndThrow(e);
		}
		return null;
	}	

	/**
	 * Removes the timer from the process
	 * The process instance must be in structural edit mode.<br> 
	 * 
	 * @param timer.
	 */
	public void removeTimer(TimerDef td) throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl.removeTimer");
			
		try {
			if (td==null) {
				ModelInternalException sof = new ModelInternalException(19508, "none found");		
				Log.println(0, "ProcessInstanceImpl.removeTimer: " + sof);
				throw sof;
			}					

			// validation of the timer type
		 	int timeType = td.getType();
		 	if (timeType != 2 
		 	&& timeType != 0 
		 	&& timeType != 1 
		 	&& timeType != 3
		 	&& timeType != 4) {
				ModelException sof = new ModelException(18602L, "Type = " + td.getType());
				Log.println(0, "ProcessInstanceImpl.removeTimer: " + sof);
				throw sof;
			}

			long timerDefId = td.getId();
			// An id of -1 marks a timer that was never added; it is rejected with 19508 before the
			// edit lock is checked.
			if (timerDefId==-1) {
				ModelException sof = new ModelException(19508L, Long.toString(timerDefId));
				Log.println(0, "ProcessInstanceImpl.removeTimer: " + sof);
				throw sof;
			}				



			assertStructuralEditMode();			

			_piProxy.deleteProcessTimer(timerDefId, null);
		} 
		catch (Exception e) {
			wrapAndThrow(e);
		}
	}	
	/**
	 * Returns the array of Timers defined on this process.

	 * @return TimerDef[], empty array if no timers set
	 */
	public TimerDef[] getTimers() throws ModelException 
	{	
		Log.println(2, "ProcessInstanceImpl.getTimers");
	
		try {
			assertConnectedToProxy();
			// Timers are read from the process definition behind this instance, not from the
			// instance struct.
			ProcessDefinitionProxy pdProxy = _piProxy.getProcessDefinition(null);
			ProcessDefinitionStruct pds = pdProxy.getAllDetails(null);
			int count = pds.timerDefinitions.length;
			TimerDef[] tdArray = new TimerDef[count];
			// One PlanImpl is shared by all returned timers; a definition with no timers gives an
			// empty array.
			PlanImpl myPlan = (PlanImpl)getPlan();
			for (int i=0; i<count; i++) {
				ProcessTimerDefinitionStruct ptds = pds.timerDefinitions[i];
				tdArray[i] = new TimerDefImpl(myPlan, ptds);
			}	
			return tdArray;	
		}
		catch (Exception e) {
			wrapAndThrow(e);
		}
		return null;
	}

	public TimerDef getTimer(long tdId) throws ModelException 
	{	
		Log.println(2, "ProcessInstanceImpl.getTimer");
	
		try {
			TimerDef[] tdArray = getTimers();
			int length = tdArray.length;
			for (int i=0; i<length; i++) {
				// Linear search over a fresh getTimers result; null when no timer has the id.
				if (tdId == tdArray[i].getId()) return tdArray[i];
			}	
		}
		catch (Exception e) {
			wrapAndThrow(e);
		}
		return null;
	}
	
	/**
	 * removes a timer instance 
	 */

	public void removeTimer(long timerInstanceId) throws ModelException
	{	
		Log.println(2, "ProcessInstanceImpl.removeTimer");
		try {
			assertStructuralEditMode();
			// This overload deletes a timer instance by its id, whereas removeTimer(TimerDef)
			// deletes a timer definition.
			_piProxy.deleteProcessTimerInstance(timerInstanceId, null);
		}
		catch (Exception e) {
			wrapAndThrow(e);
		}
	}



	/**
	 * Sets the priority for a process instance. 
	 * The priority can be LOW, MEDIUM, HIGH.
	 * @param priority	
	 */
	public synchronized void setPriority(int priority)
	{
		Log.println(2, "ProcessInstanceImpl.setPriority");
		try {
			// The cache keeps the value as given, while the server receives it rounded down to one
			// of three levels.
			_priority = priority;
			assertEditMode();
			// 16 and above become 16, 8 to 15 become 8, and anything lower, including negatives,
			// becomes 0. Example: 12 is sent as 8 and 20 as 16.
			if (priority >= 16) {
				priority = 16;
			}
			else if (priority >= 8) {
				priority = 8;
			}
			else {
				priority = 0;
			}
			ProcessInstanceStruct pis = getStruct().cloneStruct();
			pis.priority = priority;
			_piProxy.modifyProcessInstanceValues(pis);
		} catch (Exception e) {
			swallowException(e, "setPriority");
		}
	}

	/**
	 * Sets the owners of a process. 
	 * The owners can be updated in edit mode.
	 * @param owners	
	 */
	public synchronized void setOwners(String[] owners)
	{
		Log.println(2, "ProcessInstanceImpl.setOwner");
		try {
			assertEditMode();
			ProcessInstanceStruct pis = getStruct().cloneStruct();
			// Duplicate owner names are removed with StringOps.makeUnique before sending.
			pis.owners = StringOps.makeUnique(owners);	
			// Owners go through their own proxy call rather than modifyProcessInstanceValues.
			_piProxy.modifyProcessInstanceOwners(pis);
		} catch (Exception e) {
			swallowException(e, "setOwners");
		}
	}


	/**
	 * This returns an enumeration of process execution history.

	 * @return IflowEnumeration - an enumeration of the process history
	 */
	public synchronized IflowEnumeration getHistory(int[] processHistoryFields) throws WFServerException, WFInternalException, ModelInternalException {
		Log.println(2, "ProcessInstanceImpl.getHistory");
		try {
			assertConnectedToProxy();
			ListSpec processHistorySpec = new ListSpec();

			// Always eleven slots in a fixed order, slot k for field 30 + k; a requested field
			// fills its own slot and every other slot gets 41. Example: a request for 35 and 31
			// puts 31 in slot 1 and 35 in slot 5, whatever order the request used.
			int[] adjustedProcessHistoryFields = new int[11]; 
			// fields not requested are replaced by the null field
			if (contains(processHistoryFields, 30))
				adjustedProcessHistoryFields[0] = 30;
			else adjustedProcessHistoryFields[0] = 41;
			if (contains(processHistoryFields, 31))
				adjustedProcessHistoryFields[1] = 31;
			else adjustedProcessHistoryFields[1] = 41;
			if (contains(processHistoryFields, 32))
				adjustedProcessHistoryFields[2] = 32;
			else adjustedProcessHistoryFields[2] = 41;
			if (contains(processHistoryFields, 33))
				adjustedProcessHistoryFields[3] = 33;
			else adjustedProcessHistoryFields[3] = 41;
			if (contains(processHistoryFields, 34))
				adjustedProcessHistoryFields[4] = 34;
			else adjustedProcessHistoryFields[4] = 41;
			if (contains(processHistoryFields, 35))
				adjustedProcessHistoryFields[5] = 35;
			else adjustedProcessHistoryFields[5] = 41;
			if (contains(processHistoryFields, 36))
				adjustedProcessHistoryFields[6] = 36;
			else adjustedProcessHistoryFields[6] = 41;
			if (contains(processHistoryFields, 37))
				adjustedProcessHistoryFields[7] = 37;
			else adjustedProcessHistoryFields[7] = 41;
			if (contains(processHistoryFields, 38))
				adjustedProcessHistoryFields[8] = 38;
			else adjustedProcessHistoryFields[8] = 41;
			if (contains(processHistoryFields, 39))
				adjustedProcessHistoryFields[9] = 39;
			else adjustedProcessHistoryFields[9] = 41;
			if (contains(processHistoryFields, 40))
				adjustedProcessHistoryFields[10] = 40;
			else adjustedProcessHistoryFields[10] = 41;
			
			// Requested fields outside 30 to 40 are ignored; a null request fails inside contains
			// and is wrapped.
			processHistorySpec.setFields(adjustedProcessHistoryFields);

			ElementIteratorProxy ei = null;
			
			// The proxy's history iterator is wrapped with the spec, so the returned enumeration
			// uses the adjusted field list.
			ei = _piProxy.getHistory(null);
			return new Iterator(ei, processHistorySpec);
		
		}
		catch (Exception e) {		
			wrapAndThrow(e);
		}
		return null;
	}

	//checks whether a field is included in the spec
	private boolean contains(int[] processHistoryFields, int field){
		Log.println(2, "ProcessInstanceImpl.contains");
		// Linear scan; a null array throws NullPointerException.
		for (int i = 0; i < processHistoryFields.length; i++) {
			if(processHistoryFields[i] == field) return true;
		}

		return false;
	}

	//receive a ntfx event. 
	public void receivedNtfx(NtfxEvent event) {
		Log.println(2, "ProcessInstanceImpl.receivedNtfx");	
		try { 
		// Object type 2 leads to events about this instance, and type 3 to events about the node
		// instance with the event's object id; other object types are ignored.
		switch (event.getObjectType()) {
			case 2:	
					// Event type 2 is ignored, while types 3 and 4 are forwarded with their own
					// codes.
					if (event.getType()==2){ 
					}
					else if (event.getType()==3){ 
						fireEvent(2023, this, 2);
					}
					else if (event.getType()==4){
						fireEvent(2024, this, 2);
					}
					else if (event.getType()==5) {
						int piState = event.getObjectState();
						// For type 5 only states 3, 7 and 8 are forwarded; the proxy cache is
						// invalidated first when the known state differs from the reported one, so
						// later reads reflect the new state.
						if (piState==3 || piState==7 || piState==8) {
							// getState may answer from the cached _state field rather than the
							// struct.
							if(getState() != event.getObjectState()){
								
								//invalidate cache aquired to new state
								_piProxy.invalidateCacheForNtfxEvent();
							}
							fireEvent(2019, this, 2);
						}
					}
				break;
			case 3:	
					// The node is looked up, compared, and looked up again after any invalidation,
					// so the fired wrapper is built from the refreshed struct.
					if (event.getType()==5) {
						long id = event.getObjectId();
						NodeInstance currentNi = getNodeInstance(id);
						if(currentNi.getState() != event.getObjectState()){
							//invalidate cache aquired to new state
							_piProxy.invalidateCacheForNtfxEvent();							
						}
						fireEvent(2009,getNodeInstance(id) , 0);
					} 
				break;
			default:
				break;
		} // switch
		} // try
		catch(Exception e){
			// This callback does not throw, so lookup failures, including an unknown node id, are
			// only logged.
			swallowException(e, "receivedNtfx");		
		}			
	}

	private synchronized void fireEvent(int action, Object obj, int type){
		Log.println(2, "ProcessInstanceImpl.fireEvent");	
		try {
			// Connects first, so an event can fire on an instance that has not yet touched its
			// proxy.
			assertConnectedToProxy();
			ProcessInstanceEvent event = new ProcessInstanceEvent(action, obj, type);
			_piProxy.fireEvent(event);
		} catch (Exception e) {
			// Failures are only logged, so an operation that fires an event never fails because of
			// the event.
			swallowException(e, "fireEvent");
		}
	} 

	/**
	 * Returns the sequence id of the process instance.
	 * @return sequence id
	 */
	public int getSequenceId() throws ModelException 
	{
		Log.println(2, "ProcessInstanceImpl.getSequenceId");	
		try {
			assertConnectedToProxy();			
			return _piProxy.getSequenceId();
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, "ProcessInstanceImpl.getSequenceId: " + sof);
			throw sof;
		}		
	}
	
	void nodeInstanceChanged(NodeInstance nodeInstance){

		Log.println(2, "ProcessInstanceImpl.nodeInstanceChanged");
		// nodeInstanceChanged, nodeInstanceStateChanged and nodeInstanceMoved fire events about
		// the given node with codes 2002, 2009 and 2006; 2009 is also the code receivedNtfx uses
		// for node state changes.
		fireEvent(2002, nodeInstance, 0 );    	

	}

	void nodeInstanceStateChanged(NodeInstance nodeInstance){

		Log.println(2, "ProcessInstanceImpl.nodeInstanceStateChanged");
		fireEvent(2009, nodeInstance, 0 );    	
		

	}

	void nodeInstanceMoved(NodeInstance nodeInstance){

		Log.println(2, "ProcessInstanceImpl: nodeInstanceMoved(NodeInstance)");
		fireEvent(2006, nodeInstance, 0 );    	

	}

	/**
	* Registers this process instance as closed with the session.
	*/
	protected void finalize() throws Throwable
	{
		super.finalize();
		// Runs only when the garbage collector finalizes the object, which may be late or never;
		// the session is then told this id is closed.
		_wfSession.addToClosedProcInstsList(_piId);
	}


	TriggerDef constructTrigger(long trgDefId, int trgType) throws ModelException
	{
		TriggerDef trigger = null;
		// Only type 0 is supported, giving a start-process trigger bound to a newly loaded plan;
		// any other type fails with 21030 and the parameter "Plans".
		switch (trgType)
		{
			case 0:
				trigger = new StartProcessTriggerDefImpl(getPlan(), trgDefId);
				return trigger;
			default:
				ModelException me = new ModelException(21030L, Integer.toString(trgType));
				me.setParam(1, "Plans");
				throw me;
		}
	}

	public synchronized TriggerDef addTrigger(String name, int triggerType) throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl: addTrigger(" + name + ", " + triggerType + ")");
		try
		{
			assertConnectedToProxy();
			TriggerDefinitionStruct tds = new TriggerDefinitionStruct();
			tds.label = name;
			tds.typeId = triggerType;
			ProcessDefinitionProxy pdProxy = _piProxy.getProcessDefinition(null);
			// The type is checked before the trigger is added to the process definition, not to
			// the instance.
			if (triggerType != 0) {
				ModelException me = new ModelException(21030L, Integer.toString(triggerType));
				me.setParam(1, "Plans");
				throw me;
			}
			// The definition returns the new trigger's id, which constructTrigger wraps;
			// unsupported types were rejected above, so nothing is added for them.
			long trgDefId = pdProxy.addTriggerDefinition(tds, null);
			TriggerDef trigger = constructTrigger(trgDefId, triggerType);
			return trigger;
		}
		catch (Exception e)	{
			throw new ModelInternalException(e);
		}
	}

	public TriggerDef getTrigger(long triggerId) throws ModelException
	{
		Log.println(2, "ProcessInstanceImpl: getTrigger(" + triggerId + ")");
		// Connection failures surface directly as ModelException, outside the try below.
		assertConnectedToProxy();		
		ProcessDefinitionProxy pdProxy = null;
		ProcessDefinitionStruct pds = null;
		try	{
			pdProxy = _piProxy.getProcessDefinition(null);
			pds = pdProxy.getAllDetails(null);
		}
		catch (Exception re){
			ModelException me = new ModelException(21031, re);
			me.setParam(0, triggerId);
			throw me;
		}
		// Linear search over the definition's triggers; an unknown id fails with 21031 carrying
		// the id.
		for (int i=0; i < pds.triggerDefinitions.length; i ++){
			if (pds.triggerDefinitions[i].id==triggerId){
				int trgType = pds.triggerDefinitions[i].typeId;
				return constructTrigger(triggerId, trgType);
			}
		} 
		throw new ModelException(21031L, Long.toString(triggerId));
	}

	public TriggerDef[] getTriggers() throws ModelException
	{
		Log.println(2, "PlanImpl: getTriggers()");
		TriggerDef[] triggers = null;
		assertConnectedToProxy();
		ProcessDefinitionProxy pdProxy = null;
		ProcessDefinitionStruct pds = null;
		try{
			pdProxy = _piProxy.getProcessDefinition(null);
			pds = pdProxy.getAllDetails(null);
		}
		catch (Exception re){
			ModelException me = new ModelException(21031, re);
			throw me;
		}
		int size = pds.triggerDefinitions.length;
		// One trigger per definition entry; any entry whose type is not 0 makes the whole call
		// fail in constructTrigger.
		triggers = new TriggerDefImpl[size];
		for (int i=0; i < size; i ++){
			long triggerId = pds.triggerDefinitions[i].id;
			int trgType = pds.triggerDefinitions[i].typeId;
			triggers[i] = constructTrigger(triggerId, trgType);
		}
		return triggers;  	
	}

	public TriggerDef[] getTriggers(int type) throws ModelException 	{
		Log.println(2, "PlanImpl: getTriggers()");
		TriggerDef[] triggers = null;
		assertConnectedToProxy();
		ProcessDefinitionProxy pdProxy = null;
		ProcessDefinitionStruct pds = null;
		try	{
			pdProxy = _piProxy.getProcessDefinition(null);
			pds = pdProxy.getAllDetails(null);
		}
		catch (Exception re){
			ModelException me = new ModelException(21031, re);
			throw me;
		}
		int size = pds.triggerDefinitions.length;
		// Only entries of the requested type are wrapped, so asking for a type other than 0 yields
		// an empty array without calling constructTrigger.
		Vector v = new Vector();
		for (int i=0; i < size; i ++){
			int trgType = pds.triggerDefinitions[i].typeId;
			if (trgType==type){
				long triggerId = pds.triggerDefinitions[i].id;
				v.addElement(constructTrigger(triggerId, trgType));        
			}
		}
		triggers = new TriggerDefImpl[v.size()];
		v.copyInto(triggers);		
		return triggers;  	
	}

	public void removeTrigger(long triggerId) throws ModelException
	{
		Log.println(2, "PlanImpl: removeTrigger(" + triggerId + ")");
		TriggerDef trigger = null;
		try
		{
			assertConnectedToProxy();
			// Looking up the trigger first makes an unknown id fail with 21031 before anything is
			// deleted.
			trigger = getTrigger(triggerId);			
			ProcessDefinitionProxy pdProxy = _piProxy.getProcessDefinition(null);
			pdProxy.deleteTriggerDefinition(triggerId, null);
		}
		catch (Exception e)
		{
			throw new ModelException(e);
		}			
	}

	public void removeTriggers() throws ModelException
	{
		try
		{
			assertConnectedToProxy();
			ProcessDefinitionProxy pdProxy = _piProxy.getProcessDefinition(null);
			// Deletes every trigger of the definition, with no edit lock check.
			pdProxy.deleteAllTriggerDefinitions();
		}
		catch (Exception e)
		{	          
			throw new ModelException(e);
		}
	}

	/**
	 * Returns a string that points to the PI on the web.
	 */
	public String getProcessURI() throws ModelException {
		String processURI = null;
		try {
			// The server option is used as a prefix with nothing added between it and the page
			// name; example: prefix "base/" and id 42 give "base/ProcInst.jsp?pid=42".
			processURI = _wfSession.getServerOption("TWFServerEMailBaseURL") + "ProcInst.jsp?pid=" + _piId;			
		}
		catch (Exception e){
			throw new ModelException(e);
		}
		return processURI;		
	}

}
