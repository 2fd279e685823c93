package com.belnonex.iflow.common;

import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;

import java.io.Serializable;

/**
 * This class holds onto the ProcessInstanceStruct and
 * ProcessDefinitionStruct along with the time of last access.
 * 
 */
public class ObjectCacheHolder implements Serializable, Comparable
{

private ProcessInstanceStruct pis;
private ProcessDefinitionStruct pds;
/**
 * Last access in epoch milliseconds. Getters and setters both refresh it, so reading a struct also
 * marks it as used.
 */
public long time;

    public ObjectCacheHolder()
    {
    }

    public ObjectCacheHolder(ProcessInstanceStruct pis, ProcessDefinitionStruct pds)
    {
        this.pis = pis;
        this.pds = pds;
        updateTime();
    }

    public ProcessInstanceStruct getProcInstStruct()
    {
        updateTime();
        return pis;
    }

    public void setProcInstStruct(ProcessInstanceStruct pis)
    {
        updateTime();
        this.pis = pis;
    }

    public ProcessDefinitionStruct getProcDefStruct()
    {
        updateTime();
        return pds;
    }

    public void setProcDefStruct(ProcessDefinitionStruct pds)
    {
        updateTime();
        this.pds = pds;
    }

    /**
     * Does not refresh the time, so comparing holders leaves their order unchanged.
     */
    public long getTime()
    {
        return time;
    }

    private void updateTime()
    {
        time = System.currentTimeMillis();
    }

    /**
     * This method compares the two objects and returns
     * the following values depending on whether it is the long value for
     * <code>time</code> that is greater, lesser or equal.
     * 
     * @param obj  Object to compare against
     *
     *  @return   returns -1 if the time of the object passed in, &ltobj&gt, is greater 
     *            than this object's time. returns 1 if the time of the object passed
     *            in, &ltobj&gt, is less than this object's time, and 0 if 
     *            they are equal or obj is null. 
     */

    public int compareTo(Object obj)
    {
        int comparedValue = 0;

        // A null argument compares as equal instead of throwing.
        if (obj == null)
        {
            return comparedValue;
        }else
        {
            // A non-ObjectCacheHolder argument throws ClassCastException. Ordering is ascending by
            // time, e.g. 1000 against 2000 gives -1, so the oldest sorts first.
            ObjectCacheHolder hldr = (ObjectCacheHolder)obj;

            if(time > hldr.getTime())
            {
                comparedValue = 1;
            }else if (time < hldr.getTime())
            {
                comparedValue = -1;
            }else if (time == hldr.getTime())
            {
                comparedValue = 0;
            }
        }
        return comparedValue;
    }
}
