package com.belnonex.iflow.common;

import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * <class name>Queue</class>
 *
 * <description>
 *
 * Queue allows storing Objects in the queue.  You can push the new object from the back of the queue 
 * and extact the oldest object from the queue.  When you put the object into the queue, the object
 * will be added to the back of the queue.
 * </description>
 */
public class Queue implements Serializable
{
    /**
     * Holds the queued objects. Writers go through the synchronized methods; size() and elements()
     * read it without holding the monitor.
     */
    private LinkedList 	data;
    
    private long getMemorySummaryNest = 0;
    private boolean	abortReading = false;
    
    /* (non Javadoc)
     *
     * <name>shutdown</name>
     *
     * <description>
     *      Notify all the waiting threads to the queue.  A thread can now exit from remove method.
     *      It call notifyAll().
     * <description>
     *
     * <param name="" type=""><param>
     *
     * <returns></returns>
     *
     * <exceptions></exceptions>
     */
    public synchronized void shutdown()
    {
        // The flag is set before notifyAll, so every woken reader in remove sees it and returns
        // null instead of waiting again.
        abortReading = true;
        this.notifyAll();
    }

    /* (non Javadoc)
     *
     * <name>size</name>
     *
     * <description>
     *
     * <description>
     *
     * <param name="" type=""></param>
     *
     * <returns>the size of the queue</returns>
     *
     * <exceptions></exceptions>
     */
    public int size()
    {
        return data.size();
    }

    /* (non Javadoc)
     *
     * <name>append</name>
     *
     * <description>
     *      Add new object to the queue.  The object is placed at the end of the queue.
     * <description>
     *
     * <param name="o" type="Object"></param>
     *
     * <returns></returns>
     *
     * <exceptions></exceptions>
     */
    public synchronized void append(Object o)
    {
        data.append(o);
        // notify wakes one waiting reader, since one new element can satisfy only one remove call.
        this.notify();
    }
    
    /* (non Javadoc)
     *
     * <name>prepend</name>
     *
     * <description>
     *      Add new object to the queue.  The object is placed at the front of the queue.
     * <description>
     *
     * <param name="o" type="Object"></param>
     *
     * <returns></returns>
     *
     * <exceptions></exceptions>
     */
    public synchronized void prepend(Object o)
    {
        data.prepend(o);
        this.notify();
    }

    /* (non Javadoc)
     *
     * <name>remove</name>
     *
     * <description>
     *      Waits until the queue is not empty or the queue is shut down.
     * <description>
     *
     * <param name="" type=""></param>
     *
     * <returns>the oldest Object when the queue is not empty, null after shutdown.</returns>
     *
     * <exceptions></exceptions>
     */
    public synchronized Object remove()
    {
        while (true)
        {
            // Items still queued are handed out even after shutdown. The flag is checked only
            // after a wait on an empty queue.
            if (data.size() > 0)
                return data.remove();

            // An interrupt is swallowed and the loop checks again. A wakeup with no data and no
            // shutdown waits again.
            try { this.wait(); } catch(InterruptedException e) {}
            if ( abortReading )
                return null;
        }
    }

    /**
     * <name>elements</name>
     *
     * <description>
     *     Get the enumeration of the queue.
     * <description>
     *
     * <param name="" type=""></param>
     *
     * <returns>Enumeration.  Never null.</returns>
     *
     * <exceptions></exceptions>
     */
    public Enumeration elements()
    {
        return data.elements();
    }
    
    public Queue()
    {
        data = new LinkedList();
    }
    
    public long getQueueSize()
    {
    	long totalSize = 0;
		if (this.getMemorySummaryNest == 0L)
    	{
    		//getMemorySummaryNest acts as a guard: while one size inquiry is running,
    		//concurrent inquiries return 0 instead of waiting for it.
    			synchronized(this)
    			{
    				getMemorySummaryNest++;
    	    		try
    	    		{
    	    	    	// The number of bytes produced by serializing this object is reported as
    	    	    	// the queue's size.
    	    	    	ByteSizeCounter counter = new ByteSizeCounter();
    	    	    	ObjectOutputStream oos = new ObjectOutputStream(counter); //no need to buffer this
    	    	    	// The monitor is held for the whole serialization, so append and prepend
    	    	    	// cannot change the content partway through.
    	    	    	oos.writeObject(this);
    	    	    	oos.close();
    	    	    	totalSize = counter.getByteSize();
    	    		}
    	    		catch(StackOverflowError soe)
    	    		{
    	    			//reset the guard before passing the error on
    	    			totalSize = 0;
    	    			getMemorySummaryNest = 0;
    	    			throw soe;
    	    		}
    	    		catch(Exception e)
    	    		{
    	    			// Any other serialization failure reports a size of 0.
    	    			totalSize = 0;
    	    			getMemorySummaryNest = 0;
    	    		}
    	    		getMemorySummaryNest = 0;
    			} // synchronized
    	} // if (getMemorySummaryNest == 0)
	 	// Returns 0 when another inquiry was already running or serialization failed.
	 	return totalSize;
	 } // public long getQueueSize()
}
