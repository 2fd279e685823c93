/*
 * Declares the model contract for a trigger definition: integer codes for trigger type, trigger
 * state and action parameter type, plus accessors that each declare ModelException. A trigger
 * holds index-addressed control conditions, a list of actions that each pair a parameter string
 * with a condition, and two maps between event element names and data element names (correlation
 * and data). It also carries a name, description, hint and state, and reports its plan and
 * activity ids.
 */
package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

import java.util.Hashtable;

/**
 * Trigger definition interface
 *
 */
public
interface TriggerDef{
	///TriggerType
	public final static int START_PROCESS = 0;
	public final static int MAKE_CHOICE = 1;

	///TriggerState
	public final static int STATE_DEFAULT = 0;
	/**
	 * The state codes share values with the trigger type codes, so a bare 0 or 1 only makes sense
	 * once you know which accessor returned it.
	 */
	public final static int STATE_ACTIVE = 1;
	public final static int STATE_INACTIVE = 2;

	///ActionType
	public final static int STRING_TYPE = 1;

	public int getType() throws ModelException;
        public boolean isActivityTrigger() throws ModelException;
        public long getId() throws ModelException;
	/**
	 * The setter returns an int, unlike the other setters here, so callers receive a value back
	 * when changing state.
	 */
	public int setState(int p_state) throws ModelException;
	public int getState() throws ModelException;
	public boolean isActive() throws ModelException;
	public void setName(String p_name) throws ModelException;
	public String getName() throws ModelException;
	public void setDescription(String p_desc) throws ModelException;
	public String getDescription() throws ModelException;
	/**
	 * Control conditions are addressed by int position; addControlCondition returns an int, while
	 * insertControlCondition, deleteControlCondition and getControlCondition all take a position.
	 */
	public int addControlCondition(String data) throws ModelException;
	public void insertControlCondition(int index, String cond) throws ModelException;
	public void setControlConditions(String[] controlConditions) throws ModelException;
	public void deleteControlCondition(int index) throws ModelException;
	public String[] getControlConditions() throws ModelException;
	public String getControlCondition(int ind) throws ModelException;

	/**
	 * Correlation entries are removed by event element, while data map entries are removed by data
	 * element.
	 */
	public String addCorrelationMap(String eventElement,String dataElement) throws ModelException;
	public void deleteCorrelationMap(String eventElement) throws ModelException;
	public String getCorrelationEventElement(String dataElement) throws ModelException;
	public String getCorrelationDataElement(String eventElement) throws ModelException;
        /**
         * Both map getters return a raw Hashtable, so the key and value types are not stated in
         * these signatures.
         */
        public Hashtable getCorrelationMap() throws ModelException;
	public void clearCorrelationMap() throws ModelException;

	public int getActionParamCount() throws ModelException;
	public int getActionParamType() throws ModelException;
	/**
	 * An action is stored from a single parameter string but read back through getActionParams as
	 * a String[].
	 */
	public void insertAction(int p_order, String p_params, String p_cond) throws ModelException;
	public int addAction(String p_params, String p_cond) throws ModelException;
	public int getActionCount() throws ModelException;
	public void deleteAction(int ind) throws ModelException;
	public String[] getActionParams(int ind) throws ModelException;
	public String getActionCondition(int ind) throws ModelException;

	public String getHint() throws ModelException;
	public void setHint(String data) throws ModelException;

	public String addDataMap(String eventElement,String dataElement) throws ModelException;
	public void deleteDataMap(String dataElement) throws ModelException;
	public String getEventElement(String dataElement) throws ModelException;
	public String getDataElement(String eventElement) throws ModelException;
        public Hashtable getDataMap() throws ModelException;
	public void clearDataMap() throws ModelException;

	public long getPlanId() throws ModelException;
	public long getActivityId() throws ModelException;
}
