/*
 * Enumerates 22 kinds of database object by int code, 0 through 21. The kinds cover arrow,
 * activity and process types, definitions and instances, history, work items, folders and filters,
 * data sets, timers, and archived entries. Each code has a shared constant: from_int turns a
 * stored code back into its constant, value goes the other way, and toString gives the name.
 * equals and hashCode both rest on the code, so instances can serve as hash keys.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

public final class DbObjectTypeEnum implements java.io.Serializable {
    private static final long serialVersionUID = 1l;

    /**
     * Fixed at construction; equals, hashCode, value and toString all read only this field.
     */
    private int _value;
    /**
     * Codes run consecutively from 0 with no gaps. A new kind needs a code here, a constant below,
     * and a case in both from_int and toString; otherwise it maps to null.
     */
    public static final int _ArrowType = 0;
    public static final int _ArrowDefinition = 1;
    public static final int _ArrowInstance = 2;
    public static final int _ActivityType = 3;
    public static final int _ActivityDataSet = 4;
    public static final int _ActivityDefinition = 5;
    public static final int _ActivityInstance = 6;
    /**
     * Process codes 7 to 9 follow the activity codes 3 to 6, and the arrow codes take 0 to 2.
     */
    public static final int _ProcessType = 7;
    public static final int _ProcessDefinition = 8;
    public static final int _ProcessInstance = 9;
    public static final int _History = 10;
    public static final int _WorkItem = 11;
    public static final int _Folder = 12;
    public static final int _FolderFilter = 13;
    public static final int _ProcessDataSet = 14;
    /**
     * Timer codes run from 15 to 19, and the two archived kinds take 20 and 21.
     */
    public static final int _TimerType = 15;
    public static final int _ActivityTimer = 16;
    public static final int _ProcessTimer = 17;
    public static final int _ServerTimer = 18;
    public static final int _TimerInstance = 19;
    public static final int _ArchivedProcessDefinition = 20;
    public static final int _ArchivedProcessInstance = 21;
    /**
     * Each constant wraps the matching int code above: ArrowType holds 0 and
     * ArchivedProcessInstance holds 21.
     */
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ArrowType = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ArrowType);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ArrowDefinition = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ArrowDefinition);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ArrowInstance = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ArrowInstance);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ActivityType = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ActivityType);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ActivityDataSet = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ActivityDataSet);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ActivityDefinition = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ActivityDefinition);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ActivityInstance = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ActivityInstance);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ProcessType = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ProcessType);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ProcessDefinition = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ProcessDefinition);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ProcessInstance = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ProcessInstance);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum History = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _History);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum WorkItem = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _WorkItem);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum Folder = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _Folder);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum FolderFilter = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _FolderFilter);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ProcessDataSet = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ProcessDataSet);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum TimerType = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _TimerType);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ActivityTimer = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ActivityTimer);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ProcessTimer = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ProcessTimer);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ServerTimer = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ServerTimer);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum TimerInstance = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _TimerInstance);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ArchivedProcessDefinition = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ArchivedProcessDefinition);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ArchivedProcessInstance = new com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum(
            _ArchivedProcessInstance);

    /**
     * The class is final, so this constructor is reachable only from this package; outside code
     * gets instances from the constants or from from_int.
     */
    protected DbObjectTypeEnum(int _vis_value) {
        _value = _vis_value;
    }

    /** gets mapping int value */
    public int value() {
        // Round-trips with from_int: for WorkItem this returns 11, and from_int(11) gives WorkItem
        // back.
        return _value;
    }

    /** gets enum object of specified int value else null if invalid value */
    public static com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum from_int(int _vis_value) {
        // Each case returns the shared constant, so from_int(12) == Folder holds by identity.
        // Codes outside 0 to 21, negatives included, fall through to default and give null.
        switch (_vis_value) {
        case _ArrowType:
            return ArrowType;
        case _ArrowDefinition:
            return ArrowDefinition;
        case _ArrowInstance:
            return ArrowInstance;
        case _ActivityType:
            return ActivityType;
        case _ActivityDataSet:
            return ActivityDataSet;
        case _ActivityDefinition:
            return ActivityDefinition;
        case _ActivityInstance:
            return ActivityInstance;
        case _ProcessType:
            return ProcessType;
        case _ProcessDefinition:
            return ProcessDefinition;
        case _ProcessInstance:
            return ProcessInstance;
        case _History:
            return History;
        case _WorkItem:
            return WorkItem;
        case _Folder:
            return Folder;
        case _FolderFilter:
            return FolderFilter;
        case _ProcessDataSet:
            return ProcessDataSet;
        case _TimerType:
            return TimerType;
        case _ActivityTimer:
            return ActivityTimer;
        case _ProcessTimer:
            return ProcessTimer;
        case _ServerTimer:
            return ServerTimer;
        case _TimerInstance:
            return TimerInstance;
        case _ArchivedProcessDefinition:
            return ArchivedProcessDefinition;
        case _ArchivedProcessInstance:
            return ArchivedProcessInstance;
        default:
            return null;
        }
    }

    public String toString() {
        // Names match the constant identifiers exactly; code 13, for example, gives FolderFilter.
        // This class has no lookup by name, so stored codes go back through from_int.
        switch (_value) {
        case _ArrowType:
            return "ArrowType";
        case _ArrowDefinition:
            return "ArrowDefinition";
        case _ArrowInstance:
            return "ArrowInstance";
        case _ActivityType:
            return "ActivityType";
        case _ActivityDataSet:
            return "ActivityDataSet";
        case _ActivityDefinition:
            return "ActivityDefinition";
        case _ActivityInstance:
            return "ActivityInstance";
        case _ProcessType:
            return "ProcessType";
        case _ProcessDefinition:
            return "ProcessDefinition";
        case _ProcessInstance:
            return "ProcessInstance";
        case _History:
            return "History";
        case _WorkItem:
            return "WorkItem";
        case _Folder:
            return "Folder";
        case _FolderFilter:
            return "FolderFilter";
        case _ProcessDataSet:
            return "ProcessDataSet";
        case _TimerType:
            return "TimerType";
        case _ActivityTimer:
            return "ActivityTimer";
        case _ProcessTimer:
            return "ProcessTimer";
        case _ServerTimer:
            return "ServerTimer";
        case _TimerInstance:
            return "TimerInstance";
        case _ArchivedProcessDefinition:
            return "ArchivedProcessDefinition";
        case _ArchivedProcessInstance:
            return "ArchivedProcessInstance";
        default:
            // An unknown code yields null, so code that calls a method on the returned name must
            // handle that case.
            return null;
        }
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }

        // An object of any other type never equals this one, even an enum of another class that
        // holds the same int.
        return o instanceof com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum ? _value == ((com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum) o)._value
                : false;
    }

    /** Hashes the int code, so instances that are equal hash alike. */
    public int hashCode() {
        // For example, ProcessInstance hashes to 9 and ArrowType to 0.
        return _value;
    }

}
