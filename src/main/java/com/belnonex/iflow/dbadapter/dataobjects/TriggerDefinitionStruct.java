/*
 * Holds one trigger definition as public fields: its ids, type, state, and the free-text label,
 * description, conditions, actions and hint. equals and hashCode both read the same ten fields, so
 * two structs that compare equal also hash alike and can serve as keys in hash-based collections.
 * toString renders every field for logging. cloneStruct returns a shallow copy through
 * Object.clone, which works because the class implements Cloneable.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * It represents a trigger.
 * @api public
 */
public final class TriggerDefinitionStruct implements Serializable, Cloneable {
    /**
     * Fixed stream version; a serialized struct stays readable by this class only while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    
    /** trigger id. */
    public long id;
    /** type of the trigger. */
    public int typeId;
    /** id of a process definition. */
    public long processDefinitionId;
    /** id of an activity definition. */
    public long activityDefinitionId;
    /** state of a trigger. */
    public int state;
    /** label of the trigger. */
    public String label;
    /** description of the trigger. */
    public String description;
    /** conditions of the trigger. */
    public String conditions;
    /** actions of the trigger. */
    public String actions;
    /** hint of the trigger. */
    public String hint;
    
    @Override
    public String toString() {
        // Text values are wrapped in double quotes and null ones print bare, so an empty label
        // shows as "" and a missing one as null.
        StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct {");
        _ret.append("\n");
        _ret.append("long id=").append(id).append(",\n");
        _ret.append("int typeId=").append(typeId).append(",\n");
        _ret.append("long processDefinitionId=").append(processDefinitionId).append(",\n");
        _ret.append("long activityDefinitionId=").append(activityDefinitionId).append(",\n");
        _ret.append("int state=").append(state).append(",\n");
        _ret.append("String label=").append((label != null) ? "\"" + label + '"' : null).append(",\n");
        _ret.append("String description=").append((description != null) ? "\"" + description + '"' : null).append(",\n");
        _ret.append("String conditions=").append((conditions != null) ? "\"" + conditions + '"' : null).append("\n");
        _ret.append("String actions=").append((actions != null) ? "\"" + actions + '"' : null).append("\n");
        _ret.append("String hint=").append((hint != null) ? "\"" + hint + '"' : null).append("\n");
        _ret.append("}");
        return _ret.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // instanceof also guards the cast; since the class is final, no subclass can reach this
        // branch.
        if (o instanceof TriggerDefinitionStruct) {
            TriggerDefinitionStruct obj = (TriggerDefinitionStruct) o;
            // Fields are compared in declaration order and the method returns at the first
            // mismatch; each String matches when both are null or both hold equal text.
            boolean res = true;
            res = (id == obj.id);
            if(!res) return res;
            res = (typeId == obj.typeId);
            if(!res) return res;
            res = (processDefinitionId == obj.processDefinitionId);
            if(!res) return res;
            res = (activityDefinitionId == obj.activityDefinitionId);
            if(!res) return res;
            res = (state == obj.state);
            if(!res) return res;
            res = ((label == obj.label) || (label != null && obj.label != null && label.equals(obj.label)));
            if(!res) return res;
            res = ((description == obj.description) || (description != null && obj.description != null && description.equals(obj.description)));
            if(!res) return res;
            res = ((conditions == obj.conditions) || (conditions != null && obj.conditions != null && conditions.equals(obj.conditions)));
            if(!res) return res;
            res = ((actions == obj.actions) || (actions != null && obj.actions != null && actions.equals(obj.actions)));
            if(!res) return res;
            res = ((hint == obj.hint) || (hint != null && obj.hint != null && hint.equals(obj.hint)));
            return res;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 17;
        // A long is folded into an int by XORing its upper 32 bits onto its lower 32. With id 1
        // and typeId 2 the hash runs 17, then 31*17+1 = 528, then 31*528+2 = 16370.
        h = 31 * h + (int) (id ^ (id >>> 32));
        h = 31 * h + typeId;
        h = 31 * h + (int) (processDefinitionId ^ (processDefinitionId >>> 32));
        h = 31 * h + (int) (activityDefinitionId ^ (activityDefinitionId >>> 32));
        h = 31 * h + state;
        // A null String adds 0, in line with equals, where two nulls count as equal.
        h = 31 * h + (label != null ? label.hashCode() : 0);
        h = 31 * h + (description != null ? description.hashCode() : 0);
        h = 31 * h + (conditions != null ? conditions.hashCode() : 0);
        h = 31 * h + (actions != null ? actions.hashCode() : 0);
        h = 31 * h + (hint != null ? hint.hashCode() : 0);
        return h;
    }
    
    /**
     * Clones the struct.
     * @return - a clone of the struct (clone is a shallow copy).
     * @exception Exception - if the clone failed.
     */
    public TriggerDefinitionStruct cloneStruct() throws Exception {
    	// Every field is copied. The String references are shared between the two structs, but
    	// Strings are immutable, so neither struct can change the other's text.
    	TriggerDefinitionStruct tds = (TriggerDefinitionStruct) super.clone();
        return tds;
    }
}
