/*
 * Holds one worklist entry: the work item and activity instance ids, its responsible account,
 * state, creation time, priority and label, plus the process instance and process definition it
 * belongs to. toString renders all thirteen fields for logging. equals compares all thirteen and
 * stops at the first field that differs. The struct has no behaviour beyond these two methods and
 * is Serializable.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * This class represents a worklist entry.
 */
public final class WorkItemStruct implements Serializable {
    /**
     * Fixed stream version shared by every build of this class; keep it while the fields stay
     * serialization-compatible.
     */
    private static final long serialVersionUID = 1L;
    
    /** the database-specific identifier of an work item. */
    public long workItemId;
    /** the database-specific identifier of an activity instance id. */
    public long activityInstanceId;
    /** identifier of responsible account. */
    public String responsible;
    /** state of workitem. */
    public int state;
    /** point in time in which this workitem is created. */
    public long createdTime;
    /** priority of workitem. */
    public int priority;
    /** label of workitem. */
    public String label;
    /** database-specific identifier of a process instance.*/
    public long processInstanceId;
    /** label of process instance. */
    public String processInstanceLabel;
    /** label of process definition. */
    public String processDefinitionLabel;
    /** identifier of a process definition. */
    public String templateIdentifier;
    /** title of process instance. */
    public String processInstanceTitle;
    /** choice of the activity implementation in an process instance. */
    public String choice;

    @Override
    public String toString() {
        // Produces one field per line, with each text field quoted when set and shown as null when
        // missing.
        StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct {");
        _ret.append("\n");
        _ret.append("long workItemId=").append(workItemId).append(",\n");
        _ret.append("long activityInstanceId=").append(activityInstanceId).append(",\n");
        _ret.append("java.lang.String responsible=").append((responsible != null) ? "\"" + responsible + '"' : null).append(",\n");
        _ret.append("int state=").append(state).append(",\n");
        _ret.append("long createdTime=").append(createdTime).append(",\n");
        _ret.append("int priority=").append(priority).append(",\n");
        _ret.append("java.lang.String label=").append((label != null) ? "\"" + label + '"' : null).append(",\n");
        _ret.append("long processInstanceId=").append(processInstanceId).append("\n");
        _ret.append("java.lang.String processInstanceLabel=").append((processInstanceLabel != null) ? "\"" + processInstanceLabel + '"' : null).append(",\n");
        // processInstanceTitle is printed before processDefinitionLabel, which differs from the
        // declaration order; equals uses the same order.
        _ret.append("java.lang.String processInstanceTitle=").append((processInstanceTitle != null) ? "\"" + processInstanceTitle + '"' : null).append(",\n");
        _ret.append("java.lang.String processDefinitionLabel=").append((processDefinitionLabel != null) ? "\"" + processDefinitionLabel + '"' : null).append(",\n");
        _ret.append("java.lang.String templateIdentifier=").append((templateIdentifier != null) ? "\"" + templateIdentifier + '"' : null).append(",\n");
        _ret.append("java.lang.String choice=").append((choice != null) ? "\"" + choice + '"' : null).append(",\n");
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
        // instanceof rejects other types, and since the class is final, every accepted object has
        // exactly these fields.
        if (o instanceof WorkItemStruct) {
            WorkItemStruct obj = (WorkItemStruct) o;
            boolean res = true;
            // Each field is compared in turn and the method returns false at the first mismatch,
            // so the order affects only how far it runs, not the result.
            res = (workItemId == obj.workItemId);
            if(!res) return res;
            res = (activityInstanceId == obj.activityInstanceId);
            if(!res) return res;
            // String fields match when both references are equal, including both null, or when
            // both are non-null with equal text; null never equals a non-null value.
            res = ((responsible == obj.responsible) || (responsible != null && obj.responsible != null && responsible.equals(obj.responsible)));
            if(!res) return res;
            res = (state == obj.state);
            if(!res) return res;
            // createdTime must match to the exact long value; no tolerance is applied.
            res = (createdTime == obj.createdTime);
            if(!res) return res;
            res = (priority == obj.priority);
            if(!res) return res;
            res = ((label == obj.label) || (label != null && obj.label != null && label.equals(obj.label)));
            if(!res) return res;
            // processInstanceId is compared as a number, independently of the process instance
            // label and title that are compared next.
            res = (processInstanceId == obj.processInstanceId);
            if(!res) return res;
            res = ((processInstanceLabel == obj.processInstanceLabel) || (processInstanceLabel != null && obj.processInstanceLabel != null && processInstanceLabel.equals(obj.processInstanceLabel)));
            if(!res) return res;
            res = ((processInstanceTitle == obj.processInstanceTitle) || (processInstanceTitle != null && obj.processInstanceTitle != null && processInstanceTitle.equals(obj.processInstanceTitle)));
            if(!res) return res;
            res = ((processDefinitionLabel == obj.processDefinitionLabel) || (processDefinitionLabel != null && obj.processDefinitionLabel != null && processDefinitionLabel.equals(obj.processDefinitionLabel)));
            if(!res) return res;
            res = ((templateIdentifier == obj.templateIdentifier) || (templateIdentifier != null && obj.templateIdentifier != null && templateIdentifier.equals(obj.templateIdentifier)));
            if(!res) return res;
            // The last comparison's result is returned directly, since no further field follows.
            res = ((choice == obj.choice) || (choice != null && obj.choice != null && choice.equals(obj.choice)));
            return res;
        }
        return false;
    }
}
