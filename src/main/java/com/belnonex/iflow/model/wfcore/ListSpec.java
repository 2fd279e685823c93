/*
 * Holds the fields to fetch, their sort order and an optional filter for a list query, and maps
 * the public FIELD_ constants to server-side field ids. FIELD_ values name logical columns shared
 * by all list types, TYPE_ values choose whether they map to process definition, process instance
 * or work item ids, and PROCESSHISTORY_ values cover completed work items. toIdlFields converts an
 * array for one list type through toIdlField, which dispatches to a per-type switch; any field
 * without a mapping becomes -1. toIdlValue quotes text-valued fields for use in a query. The
 * setters are synchronized, while getFields is not.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.Filter;
import com.belnonex.iflow.server.dataobjects.ProcessDefinitionFieldsEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceFieldsEnum;
import com.belnonex.iflow.server.dataobjects.WorkItemFieldsEnum;

/**
 * <p style="color: rgb(255, 255, 0);">Public interface class</p><br>
 *
 * Spec to create list.<br>
 *
 */
public class ListSpec {

    /**
     * Starts as an empty array rather than null, though the two-argument constructor and setFields
     * may store null.
     */
    private int[] _fields = new int[0];
    // fields to be retrieved
    private int[] _sortOrder = new int[0];
    // fields by which to order the list

    // Values for the fields to be Listed

    public static final int FIELD_ID = 1;
    /**
     * Each per-type switch accepts only a subset of these; for example FIELD_TITLE maps only for
     * process definitions and FIELD_INITIATOR only for process instances.
     */
    public static final int FIELD_NAME = 2;
    public static final int FIELD_TITLE = 3;
    public static final int FIELD_DESC = 4;
    public static final int FIELD_OWNER = 5;
    public static final int FIELD_INITIATOR = 6;
    public static final int FIELD_STATE = 7;
    public static final int FIELD_PRIORITY = 8;
    public static final int FIELD_CREATIONTIME = 9;
    public static final int FIELD_ASSIGNEE = 10;

    /**
     * FIELD_ACTIVITYID and FIELD_PROCESSID map only for work items; FIELD_COMPLETIONTIME has no
     * case in any switch here and always yields -1.
     */
    public static final int FIELD_ACTIVITYID = 11;
    public static final int FIELD_PROCESSID = 12;
    public static final int FIELD_COMPLETIONTIME = 13;

    /**
     * FIELD_PLANID has no case in any switch; the version fields map only for process definitions.
     */
    public static final int FIELD_PLANID = 14;
    public static final int FIELD_MAJORVERSION = 15;
    public static final int FIELD_MINORVERSION = 16;

    /**
     * In toProcessDefFieldId the first three map to WorkItemFieldsEnum ids; FIELD_PROCESSTITLE has
     * no case and yields -1.
     */
    public static final int FIELD_PROCESSNAME = 17;
    public static final int FIELD_PLANNAME = 18;
    public static final int FIELD_PLANIDENTIFIER = 19;
    public static final int FIELD_PROCESSTITLE = 20;

    // values for the type of list to be returned

    public static final int TYPE_PROCESSDEF = 1;
    /**
     * Any type other than these three makes toIdlField return -1.
     */
    public static final int TYPE_PROCESSINST = 2;
    public static final int TYPE_WORKITEM = 3;

    //Completed WorkItems
    /** @hidden */
    public static final int PROCESSHISTORY_HISTORYID = 30;
    /** @hidden */
    public static final int PROCESSHISTORY_TIMESTAMP = 31;
    /** @hidden */
    public static final int PROCESSHISTORY_EVENTTYPE = 32;
    /** @hidden */
    public static final int PROCESSHISTORY_RESPONSIBLE = 33;
    /** @hidden */
    public static final int PROCESSHISTORY_PRODUCERTYPE = 34;
    /** @hidden */
    public static final int PROCESSHISTORY_PRODUCERID = 35;
    /** @hidden */
    public static final int PROCESSHISTORY_CONSUMERTYPE = 36;
    /** @hidden */
    public static final int PROCESSHISTORY_CONSUMERID = 37;
    /** @hidden */
    public static final int PROCESSHISTORY_PROCESSINSTANCEID = 38;
    /** @hidden */
    public static final int PROCESSHISTORY_ISHANDLED = 39;
    /** @hidden */
    public static final int PROCESSHISTORY_EVENTDATA = 40;
    /** @hidden */
    public static final int PROCESSHISTORY_SKIP_FIELD = 41;

    /**
     * @hidden
     */
    public ListSpec() {
    }

    /**
     *  Creates a <code>ListSpec</code> object for enquiring work item list.<br>
     * @param fields <code>int</code> array specifying fields to be show up in the resulting list.<br>
     * @param sortOrder <code>int</code> array specifying sort order of the field.<br>
     */
    public ListSpec(int[] fields, int[] sortOrder) {
        // The arrays are stored as given, so later changes to the caller's arrays show through in
        // this spec.
        _fields = fields;
        _sortOrder = sortOrder;
    }

    /**
     * Order rows by the specified fields.<br>
     * @param fields <code>int[]</code> Sorted fields.<br>
     */
    public synchronized void orderBy(int[] fields) {
        Log.println(2,
                    "ListSpec.orderBy");
        // Replaces the sort order rather than appending to it.
        _sortOrder = fields;
    }

    /**
     * Returns fields to be retrieved in this list.<br>
     */
    public int[] getFields() {
        Log.println(2,
                    "ListSpec.getFields");
        // Returns the internal array itself, so a caller changing it changes this spec.
        return _fields;
    }

    /**
     * Sets field to be retrieved from the list.<br>
     * @param fields <code>int[]</code> Array of <code>ListSpec</code> fields.<br>
     */
    public synchronized void setFields(int[] fields) {
        Log.println(2,
                    "ListSpec.setFields");
        _fields = fields;
    }

    private int toIdlField(int field, int type) {
        Log.println(2,
                    "ListSpec.toIdlField");
        // -1 is the result for an unknown type as well as for an unmapped field.
        int fieldId = -1;

        switch (type) {
        case TYPE_PROCESSDEF:
            fieldId = toProcessDefFieldId(field);
            break;
        case TYPE_PROCESSINST:
            fieldId = toProcessInstFieldId(field);
            break;
        case TYPE_WORKITEM:
            fieldId = toWorkItemFieldId(field);
            break;
        default:
        }
        return fieldId;
    }

    private int[] toIdlFields(int[] fields, int type) {
        Log.println(2,
                    "ListSpec.toIdlFields");
        // A null array throws NullPointerException here; for example {FIELD_ID, FIELD_TITLE} with
        // TYPE_WORKITEM becomes {WorkItemId value, -1}.
        int count = fields.length;

        int[] convFields = new int[count];

        for (int i = 0; i < count; i++) {
            convFields[i] = toIdlField(fields[i], type);
        }

        return convFields;
    }

    /**
     * Sets a filter which is used to select rows in the list. A <code>null</code> filter is ignored.<br>
     * @param filter A <code>Filter</code> specifying criteria to select rows.<br>
     */
    public synchronized void setFilter(Filter filter) {
        Log.println(2,
                    "ListSpec.setFilter");
        // Because null is ignored, this method can replace a filter but never clear one.
        if (filter != null) {
            _filter = filter;
        }
    }

    private int toWorkItemFieldId(int field) {
        Log.println(2,
                    "ListSpec.toWorkItemFieldId");

        int fieldId = -1;

        // Work item mapping: FIELD_NAME goes to WifLabel and FIELD_ASSIGNEE to Responsible; fields
        // outside the eight cases stay -1.
        switch (field) {
        case FIELD_ID:
            fieldId = WorkItemFieldsEnum.WorkItemId.value();
            break;
        case FIELD_NAME:
            fieldId = WorkItemFieldsEnum.WifLabel.value();
            break;
        case FIELD_STATE:
            fieldId = WorkItemFieldsEnum.WifState.value();
            break;
        case FIELD_PRIORITY:
            fieldId = WorkItemFieldsEnum.WifPriority.value();
            break;
        case FIELD_CREATIONTIME:
            fieldId = WorkItemFieldsEnum.WifCreatedTime.value();
            break;
        case FIELD_ASSIGNEE:
            fieldId = WorkItemFieldsEnum.Responsible.value();
            break;
        case FIELD_ACTIVITYID:
            fieldId = WorkItemFieldsEnum.ActivityInstanceId.value();
            break;
        case FIELD_PROCESSID:
            fieldId = WorkItemFieldsEnum.WifProcessInstanceId.value();
            break;
        default:
        }
        return fieldId;
    }

    /////Added for completed Workitems
    private int toCompletedWorkItemFieldId(int field) {
        Log.println(2,
                    "ListSpec.toCompletedWorkItemFieldId");

        int fieldId = -1;

        // PROCESSHISTORY_HISTORYID and FIELD_ID both map to WorkItemId; unlike toWorkItemFieldId
        // there is no FIELD_STATE case, so it yields -1.
        switch (field) {
        case PROCESSHISTORY_HISTORYID:
            fieldId = WorkItemFieldsEnum.WorkItemId.value();
            break;
        case FIELD_ID:
            fieldId = WorkItemFieldsEnum.WorkItemId.value();
            break;
        case FIELD_NAME:
            fieldId = WorkItemFieldsEnum.WifLabel.value();
            break;
        case FIELD_PRIORITY:
            fieldId = WorkItemFieldsEnum.WifPriority.value();
            break;
        case FIELD_CREATIONTIME:
            fieldId = WorkItemFieldsEnum.WifCreatedTime.value();
            break;
        case FIELD_ASSIGNEE:
            fieldId = WorkItemFieldsEnum.Responsible.value();
            break;
        case FIELD_ACTIVITYID:
            fieldId = WorkItemFieldsEnum.ActivityInstanceId.value();
            break;
        case FIELD_PROCESSID:
            fieldId = WorkItemFieldsEnum.WifProcessInstanceId.value();
            break;
        default:
        }
        return fieldId;
    }

    ///////END for completed WorkItem

    private int toProcessDefFieldId(int field) {
        Log.println(2,
                    "ListSpec.toProcessDefFieldId");
        int fieldId = -1;

        // Definition fields map to ProcessDefinitionFieldsEnum; the process name, plan name and
        // identifier cases map to WorkItemFieldsEnum.
        switch (field) {
        case FIELD_ID:
            fieldId = ProcessDefinitionFieldsEnum.PdfId.value();
            break;
        case FIELD_NAME:
            fieldId = ProcessDefinitionFieldsEnum.PdfLabel.value();
            break;
        case FIELD_TITLE:
            fieldId = ProcessDefinitionFieldsEnum.PdfTitle.value();
            break;
        case FIELD_DESC:
            fieldId = ProcessDefinitionFieldsEnum.PdfDescription.value();
            break;
        case FIELD_OWNER:
            fieldId = ProcessDefinitionFieldsEnum.Owner.value();
            break;

        case FIELD_MAJORVERSION:
            fieldId = ProcessDefinitionFieldsEnum.MajorVersion.value();
            break;
        case FIELD_MINORVERSION:
            fieldId = ProcessDefinitionFieldsEnum.MinorVersion.value();
            break;

        case FIELD_PROCESSNAME:
            fieldId = WorkItemFieldsEnum.ProcessInstanceLabel.value();
            break;
        case FIELD_PLANNAME:
            fieldId = WorkItemFieldsEnum.ProcessDefinitionLabel.value();
            break;
        case FIELD_PLANIDENTIFIER:
            fieldId = WorkItemFieldsEnum.TemplateIdentifier.value();
            break;

        default:
        }

        return fieldId;
    }

    private int toProcessInstFieldId(int field) {
        Log.println(2,
                    "ListSpec.toProcessInstFieldId");

        int fieldId = -1;

        // Only six fields map for process instances; for example FIELD_TITLE and FIELD_OWNER yield
        // -1.
        switch (field) {
        case FIELD_ID:
            fieldId = ProcessInstanceFieldsEnum.PifId.value();
            break;
        case FIELD_NAME:
            fieldId = ProcessInstanceFieldsEnum.PifLabel.value();
            break;
        case FIELD_INITIATOR:
            fieldId = ProcessInstanceFieldsEnum.Initiator.value();
            break;
        case FIELD_STATE:
            fieldId = ProcessInstanceFieldsEnum.PifState.value();
            break;
        case FIELD_PRIORITY:
            fieldId = ProcessInstanceFieldsEnum.PifPriority.value();
            break;
        case FIELD_CREATIONTIME:
            fieldId = ProcessInstanceFieldsEnum.PifCreatedTime.value();
            break;
        default:
        }
        return fieldId;
    }

    private String toIdlValue(String value, int field) {
        Log.println(2,
                    "ListSpec.toIdlValue");
        // text fields are quoted
        switch (field) {
        // For example FIELD_NAME with value abc gives 'abc', while FIELD_STATE with value 3 comes
        // back as 3.
        case FIELD_NAME:
        case FIELD_TITLE:
        case FIELD_DESC:
        case FIELD_INITIATOR:
        case FIELD_OWNER:
        case FIELD_ASSIGNEE:
                return new String("'" + value + "'");
            default:
                return value;
        }
    }

    /**
     * Null until setFilter receives a non-null filter.
     */
    private Filter _filter;

}
