package com.belnonex.iflow.common;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;

import java.io.Serializable;

/**
 * Contains the range of ObjectID numbers from start(inclusive) to end(exclusive).
 *
 */
public class ObjectIDRange implements Serializable
{
    public static DebugLog dLog = new DebugLog("ObjectIDRange");
    /**
     * Half-open range: idRangeStart is issued, idRangeEnd never is.
     */
    public long idRangeStart = 0;  // Start of the range of object ID's
    public long idRangeEnd = 0;    // End of the range of object ID's
    public long nextId = 0;        // Next ID to be issued


        /**
         * Get the number of ObjectIDs remaining in this range.
         *
         * @return number of ObjectIDs left to consume
         */
    public long numLeft ()
    {
        // After fill(100, 50) and three consume() calls, nextId is 103 and this returns 47.
        return idRangeEnd - nextId;
    }

        /**
         * Get the next ObjectID (consume)
         *
         * @return an ObjectID in this allocation or throws an exception if none
         * @throws Exception in case there are no more numbers in this alloc.
         */
    public long consume () throws Exception
    {
        // Exhaustion throws error 10081 and leaves nextId unchanged.
        if (nextId >= idRangeEnd)  {
            ServerOperationFailed sof = new ServerOperationFailed (10081);
            sof.setParam(0, ""+nextId+" >= "+idRangeEnd);
            dLog.prn (DebugLog.ERR, "consume: "+sof);
            throw sof;
        }
        // Returns the current ID, then advances.
        return (nextId++);
    }


        /**
     * Get the next ObjectID and reserve the given number of IDs (consume)
     * @param numToConsume number of IDs to reserve
     *
         * @return the first reserved ObjectID or throws an exception if not enough left
     * @throws Exception in case there are not enough numbers in this alloc.
         */
        public long consume (int numToConsume) throws Exception
    {
        // With nextId 140 and end 150, consume(10) returns 140, but consume(11) throws and
        // reserves nothing.
        if (nextId + numToConsume > idRangeEnd)  {
            ServerOperationFailed sof = new ServerOperationFailed (10081);
            sof.setParam(0, ""+(nextId+numToConsume)+" > "+idRangeEnd);
            dLog.prn (DebugLog.ERR, "consume: "+sof);
            throw sof;
        }
        long val = nextId;
        nextId += numToConsume;
        return (val);
    }



        public boolean hasMore ()
    {
        return (nextId < idRangeEnd);
    }

    /**
     * Resets nextId to start, discarding any unconsumed IDs of the previous range.
     */
    public void fill (long start, long num)
    {
        idRangeStart = start;
        idRangeEnd = start+num;
        nextId = start;
    }

    /**
     * Copies the three values, so later changes to rhs do not affect this range.
     */
    public void set (ObjectIDRange rhs)
    {
        idRangeStart = rhs.idRangeStart;
        idRangeEnd = rhs.idRangeEnd;
        nextId = rhs.nextId;
    }
}
