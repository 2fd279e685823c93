/*
 * Keeps the event time in its own field, timeStamp, separate from the inherited row timestamp.
 * Both hold the same value after the copying constructor. updateDBObj copies timeStamp over before
 * the row is written, so a change to timeStamp reaches the database only through that call.
 */
package com.belnonex.iflow.server.impl.metamodel;

import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;

/**
 * An event for the flow engine; its history row is the HistoryStruct it extends. The event's
 * time is kept in timeStamp and reaches the row's timestamp through updateDBObj.
 */
public class TWFEvent extends HistoryStruct
{
    private static final long serialVersionUID = 1L;

    public long timeStamp;

    public TWFEvent()
    {
    }

    /** An event for a stored history row. */
    public TWFEvent(HistoryStruct hs)
    {
        historyId = hs.historyId;
        eventType = hs.eventType;
        eventCode = hs.eventCode;
        eventData = hs.eventData;
        timestamp = timeStamp = hs.timestamp;
        responsible = hs.responsible;
        isHandled = hs.isHandled;
        producerType = hs.producerType;
        producerId = hs.producerId;
        consumerType = hs.consumerType;
        consumerId = hs.consumerId;
        processInstanceId = hs.processInstanceId;
        serverName = hs.serverName;
    }

    /**
     * Brings the history row up to date with the event and returns it for writing to the database.
     */
    public HistoryStruct updateDBObj()
    {
        // Returns this object itself, not a copy, so the caller writes the event's own fields.
        timestamp = timeStamp;
        return this;
    }
}
