/*
 * Exposes one trigger definition of a workflow plan, either on the plan itself or on one of its
 * activities, without keeping the trigger's attributes in the object. It holds only the trigger
 * id, the activity id (-1 for a plan trigger) and the owning plan. Each getter calls getMyStruct,
 * which searches the plan's ProcessDefinitionStruct for the matching TriggerDefinitionStruct and
 * wraps it in a TriggerHelperStruct. Each mutator first requires the plan to be in edit mode, then
 * validates its arguments, changes the helper and calls setMyStruct to put the helper's struct
 * back into the plan's trigger arrays. Correlation and data maps are stored under sanitized data
 * element names, and a reverse lookup built from the plan's data item names at construction turns
 * them back into display names for callers.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.UdaNameSanitizer;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.TriggerHelperStruct;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.TriggerDef;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TriggerDefImpl implements TriggerDef {
	//-------------------------------------------------------------------------
	//                        Instance Variables
	//-------------------------------------------------------------------------
	protected long id = -1;
	/**
	 * Stays -1 for a plan-level trigger. getMyStruct searches activity triggers only when this is
	 * above -1, and getActivityId returns it as is.
	 */
	protected long nodeId = -1; //activityId
	/**
	 * The only link to the trigger's data. Every read and write goes through this plan's
	 * ProcessDefinitionStruct, so this object holds no trigger attributes of its own.
	 */
	protected PlanImpl plan = null;

	//sanitized data element name -> display name
	private Hashtable udaNameMappings = null;

	@Override
	public String toString(){
		Log.println(2, "TriggerDefImpl.toString()");
		String ss = null;
		try {
			// If getMyStruct finds no definition with this id it returns null. The resulting
			// exception is caught and turned into the fallback text, so toString itself never
			// throws.
			ss = getMyStruct().toString();
		} catch (Exception e) {
			ss = "Failed to convert to string: " + e;
		}

		return ss;
	}

	/**
	 * Initialises the lookup from sanitized data element names to display names
	 * 
	 * @throws ModelException
	 */
	private void initialize() throws ModelException {
		Log.println(2, "TriggerDefImpl.initialize()");

		// check we have our helper struct to hand
		com.belnonex.iflow.model.util.TriggerHelperStruct tds = getMyStruct();
		// This round trip fails during construction if the plan holds no definition with this id:
		// getMyStruct then returns null and setMyStruct dereferences it, so the constructor throws
		// a NullPointerException rather than producing an object without data.
		setMyStruct(tds);
		
		DataItemRef[] diRefs = plan.getDataItemRefs();
		String[] diNames = new String[diRefs.length];
		for (int i = 0; i < diRefs.length; i++) {
			diNames[i] = diRefs[i].getName();
		}

		// Built once, so data items added to or renamed in the plan after construction have no
		// entry here, and getDataElementDisplayName returns null for their sanitized keys.
		udaNameMappings = UdaNameSanitizer.getReverseLookup(diNames);

	}

	//-------------------------------------------------------------------------
	//                        Constructors
	//-------------------------------------------------------------------------
	TriggerDefImpl(Plan plan, long id) throws ModelException {
		// nodeId keeps its default of -1, which makes getMyStruct treat this as a plan trigger.
		Log.println(2, "TriggerDefImpl.<plan constructor>");
		this.id = id;
		// A Plan that is not a PlanImpl fails here with ClassCastException.
		this.plan = (PlanImpl)plan; // does exist if passed into here
		// initialize must run after plan is assigned, since it reads both the plan's struct and
		// its data item references.
		initialize();
	}

	TriggerDefImpl(Node node, long id) throws ModelException {
		Log.println(2, "TriggerDefImpl.<node constructor>");
		// Setting nodeId before initialize makes getMyStruct search this node's activity
		// definition rather than the plan's own trigger list.
		this.nodeId = node.getNodeId();
		this.id = id;
		this.plan = (PlanImpl)node.getPlan();
		initialize();
	}

	///////////////////////////////////////////////////////////////////////////
	//               TriggerDef interface methods
	///////////////////////////////////////////////////////////////////////////
	public int getType() throws ModelException {
		Log.println(2, "TriggerDefImpl.getType()");
		return getMyStruct().type;
	}

	public boolean isActivityTrigger() throws ModelException {
		Log.println(2,"TriggerDefImpl.isActivityTrigger()");
		// Only type 1 counts as an activity trigger; every other value gives false.
		if (getMyStruct().type == 1) {
			return true;
		}
		return false;
	}

	public long getId() {
		Log.println(2, "TriggerDefImpl.getId()");
		return this.id;
	}

	public int setState(int newState) throws ModelException {
		Log.println(2, "TriggerDefImpl.setState()");
        throw new ModelException(new Exception("method not implemented"));
	}

    protected int getActiveProcessCount() {
 	   Log.println(2, "TriggerDefImpl.getActiveProcessCount()");
	   return 0;
    }

    public int getState() throws ModelException {
 	   Log.println(2, "TriggerDefImpl.getState()");
	   return getMyStruct().state;
    }

    public boolean isActive() throws ModelException {
 	   Log.println(2, "TriggerDefImpl.isActive()");
 	   throw new ModelException(new Exception("method not implemented"));
    }

    public void setName(String name) throws ModelException {
		Log.println(2, "TriggerDefImpl.setName()");
		// Each mutator opens with this guard: error 20016 is logged and thrown before anything is
		// read or changed.
		if (!plan.isInEditMode()) {
	            ModelException sof = new ModelException(20016);
	            Log.println(0, "TriggerImpl.setName: " + sof );
	            throw sof;
		}
		// Whitespace-only names are rejected as well. Error 21039 carries the field label and the
		// rejected value as its two parameters.
		if ((name ==null)||(name.trim().length()==0)) {
	            ModelException me = new ModelException(21039);
	            me.setParam(0, "Trigger Name");
	            me.setParam(1, name);
	            throw me;
		}
		com.belnonex.iflow.model.util.TriggerHelperStruct trigStruct = getMyStruct();
		trigStruct.label = name;
		// setMyStruct replaces this trigger's entry in the plan's struct with the one the helper
		// builds. That is how the change reaches the plan, and each mutator ends with this call.
		setMyStruct(trigStruct);
	}

	public String getName() throws ModelException {
        Log.println(2, "TriggerDefImpl.getName()");
        return getMyStruct().label;
    }

	public void setDescription(String description) throws ModelException {
		Log.println(2, "TriggerDefImpl.setDescription()");
		// Unlike setName, no content check follows, so a null or blank description is stored as
		// given.
		if (!plan.isInEditMode()) {
	            ModelException sof = new ModelException(20016);
	            Log.println(0, "TriggerImpl.setDescription: " + sof );
	            throw sof;
		}

		com.belnonex.iflow.model.util.TriggerHelperStruct trigStruct = getMyStruct();
		trigStruct.desc = description;
		setMyStruct(trigStruct);
    }

    public String getDescription() throws ModelException {
    	Log.println(2, "TriggerDefImpl.getDescription()");
    	return getMyStruct().desc;
    }

    public int addControlCondition(String condition) throws ModelException {
    	Log.println(2, "TriggerDefImpl.addControlCondition()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.addControlCondition: " + sof );
            throw sof;
    	}
    	if ((condition ==null)||(condition.trim().length()==0)) {
            ModelException me = new ModelException(21039);
            me.setParam(0, "Trigger control condition");
            me.setParam(1, condition);
    		throw me;
    	}

		com.belnonex.iflow.model.util.TriggerHelperStruct trigStruct = getMyStruct();
		trigStruct.controlConditions.addElement(condition);
		// Index of the appended entry: with two conditions already present, the new one lands at
		// index 2, and 2 is returned.
		int index = trigStruct.controlConditions.size() - 1;
   		setMyStruct(trigStruct);
		return index;
    }

    public void insertControlCondition(int index, String condition) throws ModelException {
    	Log.println(2,"TriggerDefImpl.insertControlCondition()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.insertControlCondition: " + sof );
            throw sof;
    	}
    	if ((condition ==null)||(condition.trim().length()==0)) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger control condition");
    		me.setParam(1, condition);
    		throw me;
    	}

		com.belnonex.iflow.model.util.TriggerHelperStruct trigStruct = getMyStruct();
		// The index is not checked here. Vector.insertElementAt accepts 0 through size (size
		// appends) and otherwise throws ArrayIndexOutOfBoundsException, before setMyStruct runs.
		trigStruct.controlConditions.insertElementAt(condition, index);
		setMyStruct(trigStruct);
    }

    public void setControlConditions(String[] condition) throws ModelException {
    	Log.println(2,"TriggerDefImpl.setControlConditions()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.setControlConditions: " + sof );
            throw sof;
    	}
		if ((condition==null)||(condition.length==0)) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger control conditions");
    		me.setParam(1, "null or 0 length");
    		throw me;
		}

        Vector newConditions = new Vector(condition.length);
		// Each entry is checked before the struct is touched, so {"a", " "} throws at i = 1 and
		// the stored conditions stay as they were.
		for (int i=0; i<condition.length; i++) {
        	if ((condition[i] ==null)||(condition[i].trim().length()==0)) {
        		ModelException me = new ModelException(21039);
        		me.setParam(0, "Trigger condtrol condition");
        		me.setParam(1, condition[i]);
        		throw me;
        	}
			newConditions.addElement(condition[i]);
		}

		com.belnonex.iflow.model.util.TriggerHelperStruct trigStruct = getMyStruct();
		// Replaces the whole list rather than merging it with the existing conditions.
		trigStruct.controlConditions = (Vector) newConditions.clone();
		setMyStruct(trigStruct);
    }

    public void deleteControlCondition(int index) throws ModelException {
    	Log.println(2, "TriggerDefImpl.deleteControlCondition()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.deleteControlCondition: " + sof );
            throw sof;
    	}

		com.belnonex.iflow.model.util.TriggerHelperStruct trigStruct = getMyStruct();
		// Checked here so the caller gets error 21039 with the index rather than an exception from
		// Vector. After removal, later conditions shift down, so deleting 0 from [a, b, c] leaves
		// b at index 0.
		if ((index<0)||(index>=(trigStruct.controlConditions.size()))) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger control condition index");
    		me.setParam(1, Integer.toString(index));
    		throw me;
		}

		trigStruct.controlConditions.removeElementAt(index);
		setMyStruct(trigStruct);
    }

    public String[] getControlConditions() throws ModelException {
    	Log.println(2, "TriggerDefImpl.getControlConditions()");
    	TriggerHelperStruct trigStruct = getMyStruct();
    	// An empty list yields a zero-length array, never null. Otherwise copyInto fills a new
    	// array, so changing the result leaves the stored list as it is.
    	if (trigStruct.controlConditions.size()==0) {
    		return new String[0];
    	}
    	String[] controls = new String[trigStruct.controlConditions.size()];
    	trigStruct.controlConditions.copyInto(controls);
    	return controls;
    }

    public String getControlCondition(int index) throws ModelException {
    	Log.println(2, "TriggerDefImpl.getControlCondition()");
		TriggerHelperStruct trigStruct = getMyStruct();
		// Same bounds rule as deleteControlCondition: valid indexes run from 0 to size - 1.
		if ((index<0)||(index>=(trigStruct.controlConditions.size()))) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger control condition index");
    		me.setParam(1, Integer.toString(index));
    		throw me;
		}
    	return (String) trigStruct.controlConditions.elementAt(index);
    }

    public String addCorrelationMap(String dataElementName, String eventDataIdentifier)  throws ModelException {
    	Log.println(2,"TriggerDefImpl.addCorrelationMap()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.addCorrelationMap: " + sof );
            throw sof;
    	}
    	if ((dataElementName ==null)||(dataElementName.trim().length()==0)) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger data elemet name");
    		me.setParam(1, dataElementName);
    		throw me;
    	}
    	if ((eventDataIdentifier ==null)||(eventDataIdentifier.trim().length()==0)) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger event data identifier");
    		me.setParam(1, eventDataIdentifier);
    		throw me;
    	}

		com.belnonex.iflow.model.util.TriggerHelperStruct trigStruct = getMyStruct();
		// Keys are stored in sanitized form and values as given. put returns the identifier
		// previously mapped to the same sanitized key, or null. Two names that sanitize to the
		// same key therefore share one entry, and the later call replaces the earlier one.
		String oldIdentifier = (String) trigStruct.corrMap.put(UdaNameSanitizer.getSanitizedString(dataElementName), eventDataIdentifier);
   		setMyStruct(trigStruct);
		return oldIdentifier;
    }

    public void deleteCorrelationMap(String dataElementName) throws ModelException {
    	Log.println(2, "TriggerDefImpl.deleteCorrelationMap()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.deleteCorrelationMap: " + sof );
            throw sof;
    	}
        TriggerHelperStruct trigStruct = getMyStruct();
        // No blank check here. The name is sanitized the same way as in addCorrelationMap so the
        // removal hits the stored key, and removing an absent key changes nothing.
        trigStruct.corrMap.remove(UdaNameSanitizer.getSanitizedString(dataElementName));
		setMyStruct(trigStruct);
    }

    public String getCorrelationEventElement(String dataElementName)
			throws ModelException {
    	Log.println(2, "TriggerDefImpl.getCorrelationEventElement()");
    	// Forward lookup by sanitized name; returns null when the element has no correlation
    	// entry.
    	return (String)getMyStruct().corrMap.get(UdaNameSanitizer.getSanitizedString(dataElementName));
    }

    public String getCorrelationDataElement(String eventDataIdentifier) throws ModelException {
    	Log.println(2, "TriggerDefImpl.getCorrelationDataElement()");
		TriggerHelperStruct trigStruct = getMyStruct();
		// Hashtable.contains tests values, not keys, so this returns null early for unknown
		// identifiers before the key scan. A null identifier makes it throw NullPointerException.
		if (!trigStruct.corrMap.contains(eventDataIdentifier)) {
	        return null;
	    }
		String dataElement;
		// Reverse lookup in which the first key whose value equals the identifier wins. Hashtable
		// enumeration order is not defined, so with several keys mapped to one identifier any of
		// them may come back, converted to its display name.
		for (Enumeration e = trigStruct.corrMap.keys(); e.hasMoreElements();) {
			dataElement = (String) e.nextElement();
			if (((String)trigStruct.corrMap.get(dataElement)).equals(eventDataIdentifier)) {
		        return getDataElementDisplayName(dataElement);//display names returned to client.
			}
		}
		return null;
    }

    public Hashtable getCorrelationMap() throws ModelException {
    	Log.println(2, "TriggerDefImpl.getCorrelationMap()");
    	// Returns a new table keyed by display names; the stored map keeps its sanitized keys.
    	return getMapWithDisplayNames(getMyStruct().corrMap);
    }

    public void clearCorrelationMap() throws ModelException {
    	Log.println(2, "TriggerDefImpl.clearCorrelationMap()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.clearCorrelationMap: " + sof );
            throw sof;
    	}
    	TriggerHelperStruct trigStruct = getMyStruct();
		trigStruct.corrMap.clear();
		setMyStruct(trigStruct);
    }

    public int getActionParamCount() throws ModelException {
    	Log.println(2, "TriggerDefImpl.getActionParamCount()");
    	return getMyStruct().paramCount;
    }

    public int getActionParamType() throws ModelException {
    	Log.println(2, "TriggerDefImpl.getActionParamType()");
    	return getMyStruct().paramType;
	}

    public void insertAction(int index, String param, String condition) throws ModelException {
    	Log.println(2, "TriggerDefImpl.insertAction()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.insertAction: " + sof);
            throw sof;
    	}

    	TriggerHelperStruct trigStruct = getMyStruct();
    	// A non-blank parameter is required only when paramCount is 1. With any other count the
    	// parameter may be null or blank and is stored as given.
    	if ((trigStruct.paramCount==1) && (param==null || param.trim().length()==0)) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger action parameter");
    		me.setParam(1, param);
    		throw me;
    	}
    	if (condition ==null || condition.trim().length()==0) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger action condition");
    		me.setParam(1, condition);
    		throw me;
    	}
		// actionParams and actionConditions are parallel lists that share indexes. The index is
		// not checked, but while both lists have the same length an out-of-range index makes the
		// first insert throw, so neither list changes.
		trigStruct.actionParams.insertElementAt(param, index);
		trigStruct.actionConditions.insertElementAt(condition, index);
		setMyStruct(trigStruct);
	}

    public int addAction(String param, String condition) throws ModelException {
    	Log.println(2, "TriggerDefImpl.addAction()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.addAction: " + sof);
            throw sof;
    	}

    	TriggerHelperStruct trigStruct = getMyStruct();
    	if ((trigStruct.paramCount==1) && (param==null || param.trim().length()==0)) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger action parameter");
    		me.setParam(1, param);
    		throw me;
    	}
    	if (condition ==null || condition.trim().length()==0) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger action condition");
    		me.setParam(1, condition);
    		throw me;
    	}
		trigStruct.actionParams.addElement(param);
		trigStruct.actionConditions.addElement(condition);
		// Index of the new action in both lists, for example 0 for the first action added.
		int index = trigStruct.actionParams.size() - 1;
		setMyStruct(trigStruct);
		return index;
	}

	public int getActionCount() throws ModelException {
    	Log.println(2, "TriggerDefImpl.getActionCount()");
		TriggerHelperStruct trigStruct = getMyStruct();
		int actionCount = 0;
		// A struct without an actionParams list counts as zero actions; the other action methods
		// expect the list to exist.
		if (trigStruct.actionParams != null) {
			actionCount = trigStruct.actionParams.size();
		}

	    return actionCount;
	}

    public void deleteAction(int index) throws ModelException {
    	Log.println(2, "TriggerDefImpl.deleteAction()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.deleteAction: " + sof);
            throw sof;
    	}
    	// the struct holds the attributes not the instance vars
    	TriggerHelperStruct trigStruct = getMyStruct();

		// Only actionParams is checked against the index. The removal below relies on
		// actionConditions having the same length.
		if ((index<0)||(index>=(trigStruct.actionParams.size()))) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger action index");
    		me.setParam(1, Integer.toString(index));
    		throw me;
		}

		// Removing at the same index from both lists keeps each parameter paired with its
		// condition.
		trigStruct.actionParams.removeElementAt(index);
		trigStruct.actionConditions.removeElementAt(index);
		setMyStruct(trigStruct);
    }

	public String[] getActionParams(int index) throws ModelException {
    	Log.println(2, "TriggerDefImpl.getActionParams()");
		TriggerHelperStruct trigStruct = getMyStruct();
		// Checked against actionParams, so the index runs from 0 to getActionCount() - 1.
		if ((index<0)||(index>=(trigStruct.actionParams.size()))) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger action index");
    		me.setParam(1, Integer.toString(index));
    		throw me;
		}

		String[] params = new String[trigStruct.paramCount];
		for (int i=0; i< trigStruct.paramCount; i++) {
			params[i] = (String) trigStruct.actionParams.elementAt(index);
		}
	    return params;
	}

    public String getActionCondition(int index) throws ModelException {
    	Log.println(2, "TriggerDefImpl.getActionCondition()");
		TriggerHelperStruct trigStruct = getMyStruct();
		// Bounded by actionConditions, which has the same length as actionParams while the lists
		// stay paired.
		if ((index<0) || (index>=(trigStruct.actionConditions.size()))) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger action index");
    		me.setParam(1, Integer.toString(index));
    		throw me;
		}
    	return (String) trigStruct.actionConditions.elementAt(index);
    }

    public void setHint(String hint) throws ModelException {
    	Log.println(2, "TriggerDefImpl.setHint()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.setHint: " + sof);
            throw sof;
    	}
    	TriggerHelperStruct trigStruct = getMyStruct();
    	// No content check, so a null or blank hint is stored as given.
    	trigStruct.hint = hint;
		setMyStruct(trigStruct);
    }

    public String getHint() throws ModelException {
    	Log.println(2, "TriggerDefImpl.getHint()");
    	return getMyStruct().hint;
    }

    public String addDataMap(String dataElementName, String eventDataIdentifier)  throws ModelException {
    	Log.println(2, "TriggerDefImpl.addDataMap()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.addDataMap: " + sof);
            throw sof;
    	}
    	if ((dataElementName ==null)||(dataElementName.trim().length()==0)) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger data elemet name");
    		me.setParam(1, dataElementName);
    		throw me;
    	}
    	if ((eventDataIdentifier ==null)||(eventDataIdentifier.trim().length()==0)) {
    		ModelException me = new ModelException(21039);
    		me.setParam(0, "Trigger event data identifier");
    		me.setParam(1, eventDataIdentifier);
    		throw me;
    	}
    	TriggerHelperStruct trigStruct = getMyStruct();
    	// Same scheme as addCorrelationMap but on dataMap: the key is sanitized, the identifier is
    	// stored as given, and the previous identifier or null is returned.
    	String oldElem = (String) trigStruct.dataMap.put(UdaNameSanitizer.getSanitizedString(dataElementName), eventDataIdentifier);
		setMyStruct(trigStruct);
		return oldElem;
    }

    public void deleteDataMap(String dataElementName) throws ModelException {
    	Log.println(2, "TriggerDefImpl.deleteDataMap()");
        if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.deleteDataMap: " + sof);
            throw sof;
        }
    	TriggerHelperStruct trigStruct = getMyStruct();
    	// Sanitized like addDataMap so the stored key is matched; an absent key leaves the map
    	// unchanged.
    	trigStruct.dataMap.remove(UdaNameSanitizer.getSanitizedString(dataElementName));
		setMyStruct(trigStruct);
    }

    public String getDataElement(String dataElementName)
			throws ModelException {
    	Log.println(2, "TriggerDefImpl.getDataElement()");
	// Returns the event data identifier stored for the sanitized data element name, or null if
	// there is none.
	return (String)getMyStruct().dataMap.get(UdaNameSanitizer.getSanitizedString(dataElementName));
    }

    public String getEventElement(String eventDataIdentifier)
			throws ModelException
    {
    	Log.println(2, "TriggerDefImpl.getEventElement()");
		TriggerHelperStruct trigStruct = getMyStruct();
		// Same value test as getCorrelationDataElement, including the NullPointerException for a
		// null identifier.
		if (!trigStruct.dataMap.contains(eventDataIdentifier)) {
	        return null;
	    }
		String eventElement;
		for (Enumeration e = trigStruct.dataMap.keys(); e.hasMoreElements();) {
			eventElement = (String) e.nextElement();
			if (((String)trigStruct.dataMap.get(eventElement)).equals(eventDataIdentifier)) {
		        // Returns the stored sanitized key itself, unlike getCorrelationDataElement, which
		        // converts it to a display name.
		        return eventElement;
			}
		}
		return null;
    }

    public Hashtable getDataMap() throws ModelException {
    	Log.println(2, "TriggerDefImpl.getDataMap()");
    	// Converted to display-name keys in the same way as getCorrelationMap.
    	return getMapWithDisplayNames(getMyStruct().dataMap);
    }

    public void clearDataMap() throws ModelException {
    	Log.println(2, "TriggerDefImpl.clearDataMap()");
    	if (!plan.isInEditMode()) {
            ModelException sof = new ModelException(20016);
            Log.println(0, "TriggerImpl.clearDataMap: " + sof);
            throw sof;
    	}
    	TriggerHelperStruct trigStruct = getMyStruct();
		trigStruct.dataMap.clear();
		setMyStruct(trigStruct);
    }

   public long getPlanId() throws ModelException {
    	Log.println(2, "TriggerDefImpl.getPlanId()");
    	// Delegated to the owning plan; the trigger stores no plan id of its own.
    	return this.plan.getId();
    }

    public long getActivityId() throws ModelException {
    	Log.println(2, "TriggerDefImpl.getActivityId()");
    	// -1 for plan triggers, otherwise the node id given at construction.
    	return this.nodeId;
    }

    //////////////////////////////////////////////////////////////////////////
    //               TriggerDefImpl specific methods
    //////////////////////////////////////////////////////////////////////////
    //looks up this trigger's definition in the plan's struct
    protected com.belnonex.iflow.model.util.TriggerHelperStruct getMyStruct() throws ModelException {
    	Log.println(2, "TriggerDefImpl.getMyStruct()");

	ProcessDefinitionStruct pds = null;
	TriggerHelperStruct helper = null;

	try {
	    // Read on every call, so there is no cached trigger state between calls.
	    pds = plan.getMyStruct();
	    // nodeId above -1 selects the activity search; -1 selects the plan's own trigger list.
	    if (nodeId > -1) {
	    	int lenth = pds.activityDefinitions.length;
	    	TriggerDefinitionStruct[] triggers;
	    	for(int i=0; i<lenth; i++) {//find the right activity def
	            // Only the first activity with a matching id is searched. The break below ends the
	            // outer loop even when that activity has no matching trigger.
	            if(pds.activityDefinitions[i].activityDefinitionId == nodeId) {
	            	triggers = pds.activityDefinitions[i].triggerDefinitions;
	            	if((triggers!=null)&& (triggers.length>0)) {
	            		int trigCount = triggers.length;
			            for(int j=0; j<trigCount; j++) {
			                // The inner loop has no break, so if ids repeat within the activity,
			                // the last match is used.
			                if (triggers[j].id == this.id) { //this is us
			                    helper = new TriggerHelperStruct(triggers[j]);
			                }
			            }
	            	}
	            	break;//no point in looping any more so break out of outer for loop
	            }
	        }

	    } else {// the trigger is not linked to an activity, ergo it's a plan trigger
	        TriggerDefinitionStruct[] triggers = pds.triggerDefinitions;
	        if((triggers!=null)&& (triggers.length>0)) {
	        	int trigCount = triggers.length;
	            for(int i=0; i<trigCount; i++) {
	                // For plan triggers the first matching id is used.
	                if (triggers[i].id == this.id) { //this is us
	                    helper = new TriggerHelperStruct(triggers[i]);
	                    break;
	                }
	            }
	        }
	    }

	} catch (Exception e) {
	    // Any failure during the search, such as a missing array, is wrapped in error 21033 with
	    // "Plan" and, when the plan struct was read, its process definition id.
	    ModelException me = new ModelException(21033,e);
	    me.setParam(0, "Plan");
	    if (pds != null) {
		me.setParam(1, pds.processDefinitionId);
	    }
	    throw me;
	}

	// Null when no trigger with this id is found; callers that dereference the result then fail
	// with NullPointerException.
	return helper;
    }

    //writes this trigger's definition back into the plan's struct
    protected void setMyStruct (TriggerHelperStruct helper) throws ModelException {
	Log.println(2, "TriggerDefImpl.setMyStruct()");
	TriggerDefinitionStruct newTds = helper.getTriggerDefinitionStruct();
	ProcessDefinitionStruct pds = plan.getMyStruct();

	// Chooses the target list from the struct's own activityDefinitionId, not from this object's
	// nodeId.
	if(newTds.activityDefinitionId > -1) {//not a plan trigger
	    int lenth = pds.activityDefinitions.length;
	    TriggerDefinitionStruct[] triggers;
        for(int i=0; i<lenth; i++)  {//find the right activity
	        if(pds.activityDefinitions[i].activityDefinitionId == newTds.activityDefinitionId) {
	        	triggers = pds.activityDefinitions[i].triggerDefinitions;
	        	if((triggers!=null)&& (triggers.length>0)) {
	        		int trigCount = triggers.length;
		            for(int j=0; j<trigCount; j++) {
		                // Each entry with this id is overwritten. If none matches, nothing is
		                // written and no error is raised.
		                if(triggers[j].id == id) { //we found this particular trigger and so we overwrite it
		                	triggers[j] = newTds;
		                }
		            }
	        	}
	            break;
	        }
	    }
	} else {// a plan trigger
	    // Plan triggers: the first entry whose id equals the struct's id is replaced, then the
	    // loop stops; no match leaves the list unchanged.
	    for(int i=0; i<pds.triggerDefinitions.length; i++) {
	    	TriggerDefinitionStruct tds = pds.triggerDefinitions[i];
		    if (tds.id == newTds.id) {
		    	pds.triggerDefinitions[i] = newTds;
		    	break;
		    }
		}
	}
   }

    //returns a copy of the trigger definition carrying the given plan and node ids
    public static TriggerDefinitionStruct updateIds(TriggerDefinitionStruct tds, long planId, long nodeId) throws ModelException {
        Log.println(2, "TriggerDefImpl.updateIds()");

		// Only the definition and the plan id are validated. planId must be 0 or more, while
		// nodeId is passed through unchecked, so -1 is accepted.
		if (tds == null) {
            ModelException me = new ModelException(21039);
            me.setParam(0, "Trigger definition");
            me.setParam(1, "null");
    		throw me;
        }
		if (planId <= -1) {
            ModelException me = new ModelException(21039);
            me.setParam(0, "Plan identifier");
            me.setParam(1, planId);
    		throw me;
        }

        TriggerHelperStruct helper = null;
        TriggerDefinitionStruct newTds = null;
        try {
        	// For example, updateIds(tds, 42, 7) returns the struct built by a helper whose planId
        	// is 42 and nodeId is 7.
        	helper = new TriggerHelperStruct(tds);
        	helper.planId = planId;
        	helper.nodeId = nodeId;
        	newTds = helper.getTriggerDefinitionStruct();
        } catch (Exception e) {
            // Any failure while building the helper or its struct is rethrown wrapped in a
            // ModelException.
            throw new ModelException(e);
        }
        return newTds;
    }

	/**
	 * Helper method to get display name for data element from a sanitized determined data element name
	 */
	private String getDataElementDisplayName(String dataElementSanitizedName) {
		Log.println(2, "TriggerDefImpl.getDataElementDisplayName(" + dataElementSanitizedName + ")");
		// Returns null for a sanitized name absent from the lookup built in initialize.
		return (String) udaNameMappings.get(dataElementSanitizedName);
	}

	/**
	 * Helper method to get a map with display name for user defined attributes only as key
	 * 
	 * @param input
	 *            map to process
	 * @return processed input map.
	 */
	private Hashtable getMapWithDisplayNames(Hashtable input) {
		Log.println(2, "TriggerDefImpl.getMapWithDisplayNames()");

		Hashtable output = new Hashtable();

		Enumeration enumeration = input.keys();
		while (enumeration.hasMoreElements()) {
			String udaName = (String) enumeration.nextElement();
			// Each sanitized key is swapped for its display name. A key with no display name gives
			// a null key, which Hashtable.put rejects with NullPointerException.
			output.put(getDataElementDisplayName(udaName), input.get(udaName));
		}

		return output;
	}

}
