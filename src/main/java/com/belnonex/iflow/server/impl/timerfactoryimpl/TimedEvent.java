/*
 * Serializable holder for one timer instance record that copies data both ways between a
 * TimerInstanceStruct and its own public fields. The struct constructor copies every field and
 * keeps a reference to the struct. updateDBObject goes the other way: it builds a fresh struct
 * from the current fields and stores it in timerInstanceStruct. Changes to the public fields reach
 * a struct only when updateDBObject is called.
 */
package com.belnonex.iflow.server.impl.timerfactoryimpl;

import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct;

import java.io.Serializable;

public class TimedEvent implements Serializable 
{
    public long deltaTimeInMillis;
    public long realTimeInMillis;
    public long timerTypeId;
    public long timerInstanceId;
    public long timerDefinitionId;
    public String eventType;
    public int eventCode;
    public byte[] eventData;
    public int isHandled;
    public long timestamp;
    public String responsible;
    public long producerId;
    public long consumerId;
    public long processInstanceId;
    public DbObjectTypeEnum producerType;
    public DbObjectTypeEnum consumerType;
    /**
     * Refers to the struct passed to the constructor until updateDBObject replaces it with a newly
     * built one. It stays null after the no-argument constructor until then. Serializing a
     * TimedEvent also serializes this struct.
     */
    public TimerInstanceStruct timerInstanceStruct;
    
    /**
     * t must not be null, because its fields are read directly. eventData is copied by reference,
     * so the array is shared with t.
     */
    public TimedEvent(TimerInstanceStruct t)
    {
        this.realTimeInMillis = t.realTimeInMillis;
        this.deltaTimeInMillis = t.deltaTimeInMillis;
        this.timerTypeId = t.timerTypeId;
        this.timerInstanceId = t.timerInstanceId;
        this.timerDefinitionId = t.timerDefinitionId;
        this.eventType = t.eventType;
        this.eventCode = t.eventCode;
        this.eventData = t.eventData;
        this.isHandled = t.isHandled;
        this.timestamp = t.timestamp;
        this.responsible = t.responsible;
        this.producerId = t.producerId;
        this.consumerId = t.consumerId;
        this.processInstanceId = t.processInstanceId;
        this.producerType = t.producerType;
        this.consumerType = t.consumerType;
        this.timerInstanceStruct = t;
    }
    
    /**
     * Leaves every field at its Java default, so updateDBObject would write zeros and nulls unless
     * the fields are set first.
     */
    public TimedEvent()
    {
    }
    
    /**
     * Builds a new DB object from this timed event's fields and returns it so that the DB can be updated
     * @return DbObject with timed event field's information
     */
    public TimerInstanceStruct updateDBObject()
    {
        // Assigns a new struct instead of editing the existing one, so a struct given to the
        // constructor is left unchanged by this call.
        timerInstanceStruct = new com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct();
        timerInstanceStruct.timerInstanceId = this.timerInstanceId;
        timerInstanceStruct.timerDefinitionId = this.timerDefinitionId;
        timerInstanceStruct.realTimeInMillis = this.realTimeInMillis;
        timerInstanceStruct.deltaTimeInMillis = this.deltaTimeInMillis;
        timerInstanceStruct.timerTypeId = this.timerTypeId;
        timerInstanceStruct.eventType = this.eventType;
        timerInstanceStruct.eventCode = this.eventCode;
        timerInstanceStruct.eventData = this.eventData;
        timerInstanceStruct.timestamp = this.timestamp;
        timerInstanceStruct.responsible = this.responsible;
        timerInstanceStruct.isHandled = this.isHandled;
        timerInstanceStruct.producerType = this.producerType;
        timerInstanceStruct.producerId = this.producerId;
        timerInstanceStruct.consumerType = this.consumerType;
        timerInstanceStruct.consumerId = this.consumerId;
        timerInstanceStruct.processInstanceId = this.processInstanceId;
        
        return timerInstanceStruct;
    }
}
