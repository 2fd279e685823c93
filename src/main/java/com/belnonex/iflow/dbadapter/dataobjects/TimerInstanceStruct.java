package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * This class represents a timer.
 * @api public
 */
public final class TimerInstanceStruct implements Serializable, Cloneable {
    /**
     * Fixed at 1 so instances serialized earlier still deserialize. Changing it makes Java
     * serialization reject those streams with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    
    /** unique identification number of the timer instance.*/
    public long timerInstanceId;
    /** unique identification number of the timer definition.*/
    public long timerDefinitionId;
    /** start time of the timer in milliseconds. */
    public long realTimeInMillis;
    /** time offset in milliseconds. */
    public long deltaTimeInMillis;
    /** timer type identifier. */
    public long timerTypeId;
    /** event type of an event triggered by a timer instance.*/
    public String eventType;
    /** event code of an event triggered by a timer instance.*/
    public int eventCode;
    /** event data of an event triggered by a timer instance.*/
    public byte[] eventData;
    /** timestamp of the timer instance. */
    public long timestamp;
    /** specifies the responsible for handling a specific timer. */
    public String responsible;
    /** specifies whether a timer has been handled. */
    public int isHandled;
    /** Internal to In-Flow.*/
    public DbObjectTypeEnum producerType;
    /** Internal to In-Flow.*/
    public long producerId;
    /** Internal to In-Flow.*/
    public DbObjectTypeEnum consumerType;
    /** Internal to In-Flow.*/
    public long consumerId;
    /** Identification number of the process instance the timer belongs to. */
    public long processInstanceId;
    
    /**
     * Used to identify which server the timer belongs to. Not compared in equals.
     */
    public String serverName;

    @Override
    public String toString() {
        // Builds a multi-line debug dump, one field per line. Non-null strings are wrapped in
        // quotes and null prints bare, so a null eventType shows as null while the text "null"
        // shows as "null" in quotes.
        StringBuffer _ret = new StringBuffer("class com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct {");
        _ret.append("long timerInstanceId=").append(timerInstanceId).append(",\n");
        _ret.append("long timerDefinitionId=").append(timerDefinitionId).append(",\n");
        _ret.append("long realTimeInMillis=").append(realTimeInMillis).append(",\n");
        _ret.append("long deltaTimeInMillis=").append(deltaTimeInMillis).append(",\n");
        _ret.append("long timerTypeId=").append(timerTypeId).append(",\n");
        _ret.append("java.lang.String eventType=").append((eventType != null) ? "\"" + eventType + '"' : null).append(",\n");
        _ret.append("int eventCode=").append(eventCode).append(",\n");
        // Bytes print as signed decimals between braces, e.g. {1,-2,3}. An empty array prints {}
        // and a null array prints {null}.
        _ret.append("byte[] eventData=");
        _ret.append("{");
        if(eventData != null) {
	    	for(int i=0;i<eventData.length;i++) {
	    		_ret.append(eventData[i]);
	    		if( i <eventData.length-1) _ret.append(",");
	    	}
        }
        else _ret.append(eventData);
    	_ret.append("}");
        _ret.append(",\n");
        _ret.append("long timestamp=").append(timestamp).append(",\n");
        _ret.append("java.lang.String responsible=").append((responsible != null) ? "\"" + responsible + '"' : null).append(",\n");
        _ret.append("int isHandled=").append(isHandled).append(",\n");
        _ret.append("com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum producerType=").append(producerType).append(",\n");
        _ret.append("long producerId=").append(producerId).append(",\n");
        _ret.append("com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum consumerType=").append(consumerType).append(",\n");
        _ret.append("long consumerId=").append(consumerId).append(",\n");
        _ret.append("long processInstanceId=").append(processInstanceId).append(",\n");
    	// Last entry, so it ends with a newline instead of a comma.
    	_ret.append("String serverName=").append(serverName).append("\n");
        _ret.append("}");
        return _ret.toString();
    }

    /**
     * Compares the fields in declaration order and returns false at the first mismatch. Strings
     * and enums match when both are null or equals() holds, so null and "" differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof TimerInstanceStruct) {
            TimerInstanceStruct obj = (TimerInstanceStruct) o;
            boolean res = true;
            res = (timerInstanceId == obj.timerInstanceId);
            if(!res) return res;
            res = (timerDefinitionId == obj.timerDefinitionId);
            if(!res) return res;
            res = (realTimeInMillis == obj.realTimeInMillis);
            if(!res) return res;
            res = (deltaTimeInMillis == obj.deltaTimeInMillis);
            if(!res) return res;
            res = (timerTypeId == obj.timerTypeId);
            if(!res) return res;
            // A reference match covers both-null and the same instance. Otherwise equals() is
            // called only when both sides are non-null.
            res = ((eventType == obj.eventType) || (eventType != null && obj.eventType != null && eventType.equals(obj.eventType)));
            if(!res) return res;
            res = (eventCode == obj.eventCode);
            if(!res) return res;
            // Compares the arrays by content, not by reference: first the length, then each byte.
            // The loop stops at the first differing byte.
            res = ((eventData == obj.eventData) || (eventData != null && obj.eventData != null && eventData.length == obj.eventData.length));
            for(int i=0;res && eventData != null && i<eventData.length;i++) res = (eventData[i] == obj.eventData[i]);
            if(!res) return res;
            res = (timestamp == obj.timestamp);
            if(!res) return res;
            res = ((responsible == obj.responsible) || (responsible != null && obj.responsible != null && responsible.equals(obj.responsible)));
            if(!res) return res;
            res = (isHandled == obj.isHandled);
            if(!res) return res;
            res = ((producerType == obj.producerType) || (producerType != null && obj.producerType != null && producerType.equals(obj.producerType)));
            if(!res) return res;
            res = (producerId == obj.producerId);
            if(!res) return res;
            res = ((consumerType == obj.consumerType) || (consumerType != null && obj.consumerType != null && consumerType.equals(obj.consumerType)));
            if(!res) return res;
            res = (consumerId == obj.consumerId);
            if(!res) return res;
            res = (processInstanceId == obj.processInstanceId);
            return res;
        }
        return false;
    }
    
    /**
     * Clones the struct.
     * @return - a clone of the struct (clone is a shallow copy).
     * @exception Exception - if the clone failed.
     */
    public TimerInstanceStruct cloneStruct() throws Exception {
    	// The class implements Cloneable, so super.clone copies every field here rather than
    	// throwing CloneNotSupportedException. The copy is shallow, so clone and original share
    	// one eventData array, and a byte changed in one shows in the other.
    	TimerInstanceStruct tis = (TimerInstanceStruct) super.clone();
        return tis;
    }
}
