package com.belnonex.iflow.model.event;

import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfcore.NtfxFilterer;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The dispatcher thread that takes notifications from a queue and forwards
 * them to all registered NtfxFilterers.
 */
public class NtfxDispatcher extends Thread
{
  // Flag to stop the dispatcher thread
  private boolean    _stop = false;
  // The queue to fetch the events from
  private Queue      _eventQueue = null;
  // The number of this dispatcher thread
  private int        _threadNo = -1;
  // The filterers that have to handle the incoming events
  private Hashtable  _ntfxFiltererSet = null;


 /**
  * Constructor
  * @param eventQueue the queue to fetch the events from
  * @param threadNo the number of this thread
  * @param ntfxFiltererSet the filterers to forward the events to
  */
  public NtfxDispatcher(Queue eventQueue, int threadNo, Hashtable ntfxFiltererSet)
  {
    Log.println(3, "NtfxDispatcher.NtfxDispatcher() Thread #" + threadNo);

    _threadNo = threadNo;

    // initialize the event queue
    _eventQueue = eventQueue;

    // initialize the filterer set
    _ntfxFiltererSet  = ntfxFiltererSet;
  }


 /**
  * Sets flag to stop the thread
  */
  public void stopThread()
  {
    // The flag is read only between queue items, so the current item is finished before the thread
    // ends.
    _stop = true;
  }


 /**
  * Main method of the thread. Handles the incoming NotificationData objects from the queue.
  */
  public void run()
  {
    NotificationData nd = null;


    // process notifications until the thread is stopped
    while (!_stop)
    {
      try
      {
        // One item is taken per pass. Any exception from the queue or a filterer is caught below,
        // so the loop keeps running.
        Object tmpObj = _eventQueue.remove();
        // The Hashtable is the caller's own object, so filterers added or removed elsewhere are
        // seen on the next item.
        if (_ntfxFiltererSet.size() > 0)
        {
          Enumeration enumeration = _ntfxFiltererSet.elements();
          NtfxFilterer currentFilterer = null;
          while (enumeration.hasMoreElements())
          {
             currentFilterer = (NtfxFilterer)enumeration.nextElement();
             if(currentFilterer!=null)
             {
               // Only NotificationData and Vector items are forwarded; any other object is dropped
               // without a log entry.
               if(tmpObj instanceof NotificationData){
                 currentFilterer.forward((NotificationData) tmpObj);
               }
               else if(tmpObj instanceof Vector){
                 currentFilterer.forward((Vector) tmpObj);
               }
             }
          }
        }
        else
        {
          Log.println(2, "No NtfxFilterer available to push()");
        }
      }
      catch (Exception ex)
      {
        // A filterer that throws stops delivery of this item to the filterers after it, but not
        // the thread.
        Log.println(0, "NtfxDispatcher: " + ex);
        Log.printStack(0, ex);
      }
    }
  }
}
