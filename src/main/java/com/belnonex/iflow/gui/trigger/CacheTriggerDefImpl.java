/*
 * Holds an editable, in-memory copy of a trigger definition so changes can be made without
 * touching the source trigger until they are written back. The copy constructor reads scalars,
 * control conditions, both name-to-identifier maps and, for type 1 triggers only, the action lists
 * from another TriggerDef; the other constructor starts an empty trigger. Setters and the add,
 * insert and delete methods change only this object. populate() then replaces the target trigger's
 * state, name, description, hint, conditions, maps and actions with these values. Maps and action
 * lists start null and are created on first use.
 */
package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.TriggerDef;
import com.belnonex.iflow.utilities.Util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Invariant: actionParams and actionConds are parallel lists, so index i of one always pairs with
 * index i of the other.
 */
class CacheTriggerDefImpl implements TriggerDef {

    /**
     * A type and id of -1 mean no type or stored id; a trigger built with the (type,
     * planEditState) constructor keeps id at -1.
     */
    private int type = -1;
    private long id = -1;
    private int state = 0;
    /**
     * Used only as an input to Util.isTriggerActive, together with state and type.
     */
    private int planEditState;
    private String name = null;
    private String desc = null;
    private String hint = null;
    /**
     * Unlike the maps and action lists, this list is never null, so condition methods need no null
     * checks.
     */
    private ArrayList conditions = new ArrayList();
    //mappings
    private Hashtable udaMap;
    /**
     * Both maps key a data element name to an event data identifier; each stays null until a
     * non-empty map is copied in or an add or get method creates it.
     */
    private Hashtable corrMap;
    //actions
    private ArrayList actionParams;
    /**
     * Holds one condition string per action. Each actionParams entry is a String array; addAction
     * and insertAction store one-element arrays.
     */
    private ArrayList actionConds;
    /**
     * Has no setter; the value comes from the source trigger (type 1 only) or is fixed at 1 for a
     * new trigger.
     */
    private int actionParamCount;
    private int actionParamType;
    private EventTypePanel relatedEventTypePnl;

    /**
     * Copies the source field by field; the maps go through copyMap, so empty or null source maps
     * leave the fields null.
     */
    public CacheTriggerDefImpl(TriggerDef from, int planEditState) throws ModelException {
        this.planEditState = planEditState;
        type = from.getType();
        id = from.getId();
        state = from.getState();
        name = from.getName();
        desc = from.getDescription();
        hint = from.getHint();
        copyList(conditions, from.getControlConditions());
        udaMap = copyMap(from.getDataMap());
        corrMap = copyMap(from.getCorrelationMap());
        // For any type other than 1, the action fields keep their defaults, so getActionCount
        // returns 0 and populate writes no actions.
        if (type == 1) {
            actionParamCount = from.getActionParamCount();
            actionParamType = from.getActionParamType();
            copyActions(from);
        }
    }

    /**
     * Starts a trigger with no conditions, maps or actions; action count and type default to 1.
     */
    public CacheTriggerDefImpl(int type, int planEditState) {
        this.type = type;
        this.planEditState = planEditState;
        actionParamCount = 1;
        actionParamType = 1;
        id = -1;
    }

    public int getType() throws ModelException {
        return type;
    }

    public boolean isActivityTrigger() throws ModelException {
        throw new UnsupportedOperationException("not implemented");
    }

    public long getId() throws ModelException {
        return id;
    }

    public int setState(int newState) throws ModelException {
        state = newState;
        return state;
    }

    public int getState() throws ModelException {
        return state;
    }

    public boolean isActive() throws ModelException {
        return Util.isTriggerActive(state, type, planEditState);
    }

    public void setName(String s) throws ModelException {
        name = s;
    }

    public String getName() throws ModelException {
        return name;
    }

    public void setDescription(String s) throws ModelException {
        desc = s;
    }

    public String getDescription() throws ModelException {
        return desc;
    }

    /**
     * Returns the new condition's index; with two conditions already present, this returns 2.
     */
    public int addControlCondition(String s) throws ModelException {
        conditions.add(s);
        return (conditions.size() - 1);
    }

    public void insertControlCondition(int index, String s) throws ModelException {
        conditions.add(index, s);
    }

    /**
     * Clears first, so a null or empty array leaves the trigger with no conditions.
     */
    public void setControlConditions(String[] condsAr) throws ModelException {
        conditions.clear();
        if ((condsAr == null) || (condsAr.length <= 0)) {
            return;
        }
        for (int i = 0; i < condsAr.length; i++) {
            conditions.add(condsAr[i]);
        }
    }

    public void deleteControlCondition(int index) throws ModelException {
        conditions.remove(index);
    }

    public String[] getControlConditions() throws ModelException {
        return (String[]) conditions.toArray(new String[conditions.size()]);
    }

    public String getControlCondition(int index) throws ModelException {
        return (String) conditions.get(index);
    }

    /**
     * Returns the identifier previously mapped to this name, or null if there was none.
     */
    public String addCorrelationMap(String dataElementName, String eventDataIdentifier) throws ModelException {
        if (corrMap == null) {
            corrMap = new Hashtable();
        }
        return (String) corrMap.put(dataElementName, eventDataIdentifier);
    }

    public void deleteCorrelationMap(String dataElementName) throws ModelException {
        if (corrMap != null) {
            corrMap.remove(dataElementName);
        }
    }

    public String getCorrelationEventElement(String dataElementName) throws ModelException {
        if (corrMap != null) {
            return (String) corrMap.get(dataElementName);
        }
        return null;
    }

    /**
     * Reverse lookup by linear scan of the values; if several names share the identifier, the
     * match depends on Hashtable iteration order. A null identifier never matches, because
     * equals(null) is false.
     */
    public String getCorrelationDataElement(String eventDataIdentifier) throws ModelException {
        if (corrMap != null) {
            for (Iterator itr = corrMap.entrySet().iterator(); itr.hasNext();) {
                Map.Entry ment = (Map.Entry) itr.next();
                if (ment.getValue().equals(eventDataIdentifier)) {
                    return (String) ment.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Creates the map on demand, so the result is never null; it is the live map, and changes made
     * through it change this trigger.
     */
    public Hashtable getCorrelationMap() throws ModelException {
        if (corrMap == null) {
            corrMap = new Hashtable();
        }
        return corrMap;
    }

    public void clearCorrelationMap() throws ModelException {
        if (corrMap != null) {
            corrMap.clear();
        }
    }

    public int getActionParamCount() throws ModelException {
        return actionParamCount;
    }

    public int getActionParamType() throws ModelException {
        return actionParamType;
    }

    /**
     * Inserts into both lists at the same index, which shifts later actions and conditions
     * together and keeps the pairing.
     */
    public void insertAction(int index, String action, String condition) throws ModelException {
        if (actionParams == null) {
            actionParams = new ArrayList();
        }
        if (actionConds == null) {
            actionConds = new ArrayList();
        }
        actionParams.add(index, new String[]{action});
        actionConds.add(index, condition);
    }

    public int addAction(String action, String condition) throws ModelException {
        if (actionParams == null) {
            actionParams = new ArrayList();
        }
        if (actionConds == null) {
            actionConds = new ArrayList();
        }
        actionParams.add(new String[]{action});
        actionConds.add(condition);
        return (actionParams.size() - 1);
    }

    public int getActionCount() throws ModelException {
        if (actionParams == null) {
            return 0;
        } else {
            return actionParams.size();
        }
    }

    /**
     * Removes the same index from both lists to keep actions and conditions aligned.
     */
    public void deleteAction(int index) throws ModelException {
        if (actionParams == null) {
            actionParams = new ArrayList();
        }
        if (actionConds == null) {
            actionConds = new ArrayList();
        }
        actionParams.remove(index);
        actionConds.remove(index);
    }

    public String[] getActionParams(int index) throws ModelException {
        if (actionParams == null) {
            actionParams = new ArrayList();
        }
        return (String[]) actionParams.get(index);
    }

    public String getActionCondition(int index) throws ModelException {
        if (actionConds != null) {
            return (String) actionConds.get(index);
        } else {
            return null;
        }
    }

    public String getHint() throws ModelException {
        return hint;
    }

    public void setHint(String newHint) throws ModelException {
        hint = newHint;
    }

    public String addDataMap(String dataElementName, String eventDataIdentifier) throws ModelException {
        if (udaMap == null) {
            udaMap = new Hashtable();
        }
        return (String) udaMap.put(dataElementName, eventDataIdentifier);
    }

    public void deleteDataMap(String dataElementName) throws ModelException {
        if (udaMap != null) {
            udaMap.remove(dataElementName);
        }
    }

    public String getEventElement(String dataElementName) throws ModelException {
        if (udaMap != null) {
            return (String) udaMap.get(dataElementName);
        }
        return null;
    }

    /**
     * Same reverse scan as getCorrelationDataElement, applied to the data map.
     */
    public String getDataElement(String eventDataIdentifier) throws ModelException {
        if (udaMap != null) {
            for (Iterator itr = udaMap.entrySet().iterator(); itr.hasNext();) {
                Map.Entry ment = (Map.Entry) itr.next();
                if (ment.getValue().equals(eventDataIdentifier)) {
                    return (String) ment.getKey();
                }
            }
        }
        return null;
    }

    public Hashtable getDataMap() throws ModelException {
        if (udaMap == null) {
            udaMap = new Hashtable();
        }
        return udaMap;
    }

    public void clearDataMap() throws ModelException {
        if (udaMap != null) {
            udaMap.clear();
        }
    }

    public long getPlanId() throws ModelException {
        return 0;
    }

    public long getActivityId() throws ModelException {
        return 0;
    }

    /**
     * Transfer the values from this object into toTrig.
     *
     * @throws com.belnonex.iflow.model.util.ModelException
     *
     */
    public void populate(TriggerDef toTrig) throws ModelException {
        // Only these scalars are sent; id and type are not transferred to the target.
        toTrig.setState(state);
        toTrig.setName(name);
        toTrig.setDescription(desc);
        toTrig.setHint(hint);
        //conditions, mappings, actions
        String[] oldConds = toTrig.getControlConditions();
        // Deletes from the highest index down so the remaining indices stay valid; for three
        // conditions the order is 2, 1, 0.
        for (int i = oldConds.length - 1; i >= 0; i--) {
            toTrig.deleteControlCondition(i);
        }
        for (int i = 0; i < conditions.size(); i++) {
            toTrig.addControlCondition((String) conditions.get(i));
        }
        //data map entries
        toTrig.clearDataMap();
        // The target map was cleared just before, so it ends up holding exactly these entries, or
        // none when udaMap is null.
        if (udaMap != null) {
            for (Iterator itr = udaMap.keySet().iterator(); itr.hasNext();) {
                String udaName = (String) itr.next();
                toTrig.addDataMap(udaName, (String) udaMap.get(udaName));
            }
        }
        //correlation mappings
        toTrig.clearCorrelationMap();
        if (corrMap != null) {
            for (Iterator itr = corrMap.keySet().iterator(); itr.hasNext();) {
                String udaName = (String) itr.next();
                toTrig.addCorrelationMap(udaName, (String) corrMap.get(udaName));
            }
        }
        // Deletes from the end for the same index reason as the conditions. All target actions go
        // even when this copy has none.
        for (int i = toTrig.getActionCount() - 1; i >= 0; i--) {
            toTrig.deleteAction(i);
        }
        if (actionParams == null) {
            return;
        }
        for (int i = 0; i < actionParams.size(); i++) {
            // Only element 0 of each params array is sent, matching the one-element arrays that
            // addAction stores.
            toTrig.addAction(((String[]) actionParams.get(i))[0], (String) actionConds.get(i));
        }
    }

    /**
     * A null source array leaves the list unchanged.
     */
    private void copyList(List toList, String[] fromAr) {
        if (fromAr == null) {
            return;
        }
        for (int i = 0; i < fromAr.length; i++) {
            toList.add(fromAr[i]);
        }
    }

    /**
     * Returns null rather than an empty table, so empty maps stay unallocated. Hashtable.clone
     * gives a new table that shares the key and value objects.
     */
    private Hashtable copyMap(Hashtable fromMap) {
        if ((fromMap == null) || (fromMap.size() <= 0)) {
            return null;
        }
        return (Hashtable) fromMap.clone();
    }

    /**
     * Sizes both lists to the source action count and fills them in step, one params array and one
     * condition for each index.
     */
    private void copyActions(TriggerDef from) throws ModelException {
        if (from.getActionCount() <= 0) {
            return;
        }
        actionParams = new ArrayList(from.getActionCount());
        actionConds = new ArrayList(from.getActionCount());
        for (int i = 0; i < from.getActionCount(); i++) {
            actionParams.add(from.getActionParams(i));
            actionConds.add(from.getActionCondition(i));
        }
    }

    /**
     * The panel is only stored here for callers; no other method in this class reads it.
     */
    public EventTypePanel getRelatedEventTypePnl() {
        return relatedEventTypePnl;
    }

    public void setRelatedEventTypePnl(EventTypePanel relatedEventTypePnl) {
        this.relatedEventTypePnl = relatedEventTypePnl;
    }
}
