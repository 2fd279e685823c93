package com.belnonex.iflow.model.event;

import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfcore.NtfxFilterer;
import com.belnonex.iflow.model.wfcore.ProcessDefinitionProxy;
import com.belnonex.iflow.model.wfcore.ProcessInstanceProxy;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.SQNotificationData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a single Notification Dispatch Thread to dispatch notifications to the filterer listening to specifc 'Structured - Query' events.
 */
public class SQNtfxDispatcher extends Thread {
	
    //Boolean to stop the thread loop.
	private boolean _stop = false;
    //Notification event Queue. From which dispatcher removes a NotificationData and do the notification
	private Queue eventQueue = null;
	//Thread Number.
    private int threadNo = -1;
    
	//Table of PD structure listners. Key -> PD_ID(Long), Value -> Vector of listeners.				
	private Hashtable pdStructListnerTable = null;
   	//Table of PI structure listners. Key -> PI_ID(Long), Value -> Vector of listeners.				
	private Hashtable piStructListnerTable = null;

 
	/** Constructor for SQNtfxDispatcher */
	public SQNtfxDispatcher(Queue eventQueue, int threadNo) {
        // Both tables are created here, before the thread starts, and belong to this dispatcher
        // alone, so only filterers registered on this instance get the notifications taken from
        // its queue.
        Log.println(Log.LEVEL3, "SQNtfxDispatcher.SQNtfxDispatcher().");
		pdStructListnerTable = new Hashtable();
		piStructListnerTable = new Hashtable();
        this.threadNo = threadNo;
		this.eventQueue = eventQueue;
	}


	/** Register listner (Filterer only)
	 * Vector is created on demand for new piId/pdId and used on demand for the existing piId/pdId.
	 */
	public void registerListner(long objId,NtfxFilterer listner) {
        Log.println(Log.LEVEL2, "SQNtfxDispatcher.registerListner().objId = "+objId);
		Vector tmpListOfListner = null;
		// The proxy type picks the table: instance proxies go into the PI table and definition
		// proxies into the PD table. Null or any other type is only logged and not stored.
		if ( (listner != null) && (listner instanceof ProcessInstanceProxy) ) {
			tmpListOfListner = (Vector)piStructListnerTable.get(new Long(objId));
			// Registering the same filterer twice adds it twice, so it then receives each matching
			// notification twice.
			if (tmpListOfListner != null) {
				tmpListOfListner.addElement(listner);
			}
			else {
				tmpListOfListner = new Vector();
				tmpListOfListner.addElement(listner);
				piStructListnerTable.put(new Long(objId),tmpListOfListner);
			}
		}
		else if ( (listner != null) && (listner instanceof ProcessDefinitionProxy) ) {
			tmpListOfListner = (Vector)pdStructListnerTable.get(new Long(objId));
			if (tmpListOfListner != null) {
				tmpListOfListner.addElement(listner);
			}
			else {
				tmpListOfListner = new Vector();
				tmpListOfListner.addElement(listner);
				pdStructListnerTable.put(new Long(objId),tmpListOfListner);
			}
		}
		else
       		Log.println(Log.LEVEL2, "SQNtfxDispatcher.registerListner():" +
			  						"Invalid listner type. listner :" +
									listner);
	}


	/** Unregister listner.
	 * Vector should be removed if number of elements in Vector is zero.
	 */
	public void unRegisterListner(long objId, NtfxFilterer listner) {
       	Log.println(Log.LEVEL2, "SQNtfxDispatcher.unRegisterListner().");
 
		Vector tmpListOfListner = null;
		// A null listener fails both instanceof tests, so nothing is removed. removeElement drops
		// only the first equal entry.
		if (listner instanceof ProcessInstanceProxy) {
			tmpListOfListner = (Vector) piStructListnerTable.get(new Long(objId));
			if (tmpListOfListner != null) {
				tmpListOfListner.removeElement(listner);
				// An emptied vector is dropped, so the table never keeps a key with no listeners.
				if (tmpListOfListner.size() <= 0)
					piStructListnerTable.remove(new Long(objId));
			}
		}
		else if (listner instanceof ProcessDefinitionProxy) {
			tmpListOfListner = (Vector) pdStructListnerTable.get(new Long(objId));
			if (tmpListOfListner != null) {
				tmpListOfListner.removeElement(listner);
				if (tmpListOfListner.size() <= 0)
					pdStructListnerTable.remove(new Long(objId));
			}
		}
	}


	/** Stop thread */
	public void stopThread() {
		// The flag is read only at the top of each loop pass, so a pass already under way runs to
		// its end.
		_stop = true;
	}


    /** Entry point of the thread. Removes a notification from the Queue and pass it to the listeting filterer. */
	public void run() {
		Log.println(Log.LEVEL2, "SQNtfxDispatcher.run().");
		NotificationData nd; 
        nd = null;
		while(!_stop) {
			try {
				// Anything that is not an SQNotificationData, null included, is skipped without a
				// log line.
				nd = (NotificationData)eventQueue.remove();
                if ((nd != null) && (nd instanceof SQNotificationData)) {
                    SQNotificationData sqnd = (SQNotificationData)nd;  
                    Vector tmpListOfListner = null;

                    // objectType selects both the table and the id field: procDefId for
                    // definitions and procInstId for instances.
                    if(sqnd.objectType == NotificationClassEnum.ProcessDefinition.value()) {
                        long pdId = sqnd.procDefId;
		        		tmpListOfListner = (Vector)pdStructListnerTable.get(new Long(pdId));
                    } else if (sqnd.objectType == NotificationClassEnum.ProcessInstance.value()) {
			       		long piId = sqnd.procInstId;
			       		tmpListOfListner = (Vector)piStructListnerTable.get(new Long(piId));
                    } else {
                        Log.println(Log.LEVEL2, "SQNtfxDispatcher.run(): Invalid SQNotificationData.");
                    }

			       	// An unknown object type leaves the list null, so this also logs the
			       	// no-filterer line.
			       	if ( (tmpListOfListner != null) && (tmpListOfListner.size() > 0) ) {
			       		Enumeration enumeration = tmpListOfListner.elements();
                    	while (enumeration.hasMoreElements()) {
                       		NtfxFilterer currentFilterer = (NtfxFilterer)enumeration.nextElement();
							// Filterers get the notification in registration order. An exception
							// from one ends delivery of this notification to the rest, because the
							// catch lies outside this loop.
							currentFilterer.forward(nd);
                    	}
               		}
               		else {
               			Log.println(Log.LEVEL2, "No NtfxFilterer available to push()");
               		}
                   }
				}
				
			
			catch(Exception ex) {
				// The exception is logged and the loop goes on to the next notification, so one
				// failing delivery does not end the thread.
				Log.println(Log.LEVEL0, "SQNtfxDispatcher exception : ");
				Log.printStack(Log.LEVEL0, ex);
			}
		}
	}
}
