/*
 * Runs an endless loop that takes events from the engine's queue and delivers each to every
 * observer attached to it. Type 1 observers receive a NotificationEvent built from the event,
 * possibly filtered. Type 2 observers cause the same event to be published through the engine's
 * JMS publisher. Any other type gets the raw NotificationInfo. Observers whose remote end is gone
 * are logged and removed from the event's observer list. Any Exception is logged and the loop goes
 * on.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;
import com.belnonex.iflow.server.dataobjects.NotificationTypeEnum;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.NoSuchObjectException;
import java.rmi.UnmarshalException;
import java.util.Vector;

/**
 * The Dispatcher Object for distributing notifications.
 * Takes notification objects from the engine's queue and pushes them
 * to the registered observers.
 */
public class NotificationEventDispatcher extends Thread 
{	
    public NotificationEngine _nEngine;
    private DebugLog dLog;
    private int threadNumber = 0;
    
    
    public NotificationEventDispatcher(NotificationEngine nEngine,int theThread) 
    {
        dLog = new DebugLog("NotificationEventDispatcher");
        if(DebugLog.TRACE_INF) dLog.prn("NotificationEventDispatcher()");
        _nEngine = nEngine;
        threadNumber = theThread;
    }
    
    /**
     * Dispatches notifications to the appropriate observers.
     */
    public void run()
    {
        if (DebugLog.TRACE_INF) dLog.prn("run()");
        
        // Fetched once; this queue is shared with every other dispatcher of the same engine.
        Queue notificationObjectQueue = _nEngine.notificationObjectQueue;                        
        
        NotificationEventObject neo = null;
        NotificationInfo evt = null;
        while(true)
        {
        	try 
            {
        		neo = (NotificationEventObject)notificationObjectQueue.remove();
        		
                evt = neo.notificationInfo;              
				
						// NotifyStart is counted before delivery and NotifyEnd after it. If
						// something throws outside the per-observer handling, NotifyEnd is
						// skipped, so the gap between the two counts unfinished events for this
						// thread.
						_nEngine.NotifyStart[threadNumber]++;
						int ln = neo.observerList.size();
						NotificationObserverInfo[] obInfo = new NotificationObserverInfo[ln];
						// Delivery walks a copy, so removing a failed observer from observerList
						// below does not shift the loop's indices. E.g. with three observers and
						// the second removed, the third is still reached at index 2.
						neo.observerList.copyInto(obInfo);
						for (int i = 0; i < obInfo.length; ++i) 
						{
							// Dispatch this to all the Observers for this Notification Object
							try 
							{
								NotificationObserverInfo oi = null;
								oi = obInfo[i];
								try 
								{
									if (oi != null) 
									{

										// observer type 1: CORBA push observer
										if (oi.observerType == 1) 
										{
											// HERE we fill in the data as we send it off...
											NotificationEvent ne = new NotificationEvent();
											ne.eventClass = NotificationClassEnum
													.from_int(evt.data.eventClass);
											ne.eventType = NotificationTypeEnum
													.from_int(evt.data.eventType);
											ne.data = evt.serializedData;
											ne.observerId = oi.observerId;

											// An empty filter list delivers everything; otherwise
											// every filter has to accept the event.
											if (oi.notificationFilterList.isEmpty()) 
											{
												// Push data out to the client
												oi.corbaObserver.push(ne);
											} 
											else 
											{
												// Apply the Filter and Send it or Dont Send it
												if (evaluateFilter(ne, oi.notificationFilterList)) 
												{
													// Push data out to the client
													oi.corbaObserver.push(ne);
												} 
											}

										} 
										// observer type 2: JMS push observer
										else if (oi.observerType == 2) 
										{
											// Publish a JMS Topic Message, The Subscribers will filter
											
											if (!SystemEnvironment.vJmsNotification) 
											{
												// JMS Observers disabled - Remove oi from the Collection
												neo.observerList.removeElement(oi);
											} 
											else 
											{	
													// HERE we fill in the data as we send it off...
													NotificationEvent ne = new NotificationEvent();
													ne.eventClass = NotificationClassEnum.from_int(evt.data.eventClass);
													ne.eventType = NotificationTypeEnum.from_int(evt.data.eventType);
													ne.data = evt.serializedData;
													ne.observerId = oi.observerId;
													// Push data out to a separate internal Corba Observer, when there is one
													if (oi.corbaObserver != null) oi.corbaObserver.push(ne);
													// Sent once per type 2 observer, so an event
													// carrying two such observers publishes the same
													// message twice.
													_nEngine.jmsPub.sendObjectMessage(ne);
											}
										} 
										else 
										{
											// Push the NotificationInfo object out to the Observer
											oi.observer.push(evt);
										}

									}
								} 
								catch (NoSuchObjectException ee)
								{
									// A missing remote object and the three connection failures
									// below all end the same way: the observer is removed from
									// this event's list and only the logged text differs.
									ServerOperationFailed sof = new ServerOperationFailed(10525);
									sof.setParam(0, oi.observerId);
									sof.setParam(1, "has not requested notification");
									dLog.prn(1, sof);
									// Log the Fact and Remove the entry
									neo.observerList.removeElement(oi);
								} 
								catch (ConnectException ee)
								{
									ServerOperationFailed sof = new ServerOperationFailed(10525, ee);
									sof.setParam(0, oi.observerId);
									sof.setParam(1, "has apparently logged off");
									dLog.prn(1, sof);
									// Log the Fact and Remove the entry
									neo.observerList.removeElement(oi);
								} 
								catch (ConnectIOException ee)
								{
									ServerOperationFailed sof = new ServerOperationFailed(10525, ee);
									sof.setParam(0, oi.observerId);
									sof.setParam(1, "has apparently logged off");
									dLog.prn(1, sof);
									// Log the Fact and Remove the entry
									neo.observerList.removeElement(oi);
								} 
								catch (UnmarshalException ee)
								{
									ServerOperationFailed sof = new ServerOperationFailed(10525, ee);
									sof.setParam(0, oi.observerId);
									sof.setParam(1, "has apparently logged off");
									dLog.prn(1, sof);
									// Log the Fact and Remove the entry
									neo.observerList.removeElement(oi);
								}
							} 
							catch (Exception fe) 
							{
								// Any other failure for one observer is logged and the loop moves
								// on to the next observer without removing it.
								dLog.prn(0, 11011);
								dLog.prnEx(fe, "run");
							}
						}
					_nEngine.NotifyEnd[threadNumber]++;
            }
            catch (Exception ee) 
            {
                // Failures outside the per-observer loop, such as a bad queue item, are logged and
                // the thread returns to the queue.
                dLog.prn(0, 11011);
                dLog.prnEx(ee,"run");
            }

        }
    }
    
	/*
	 * Performs the Filter Check on each NotificationObserverInfo
	 * Looks for an exact match with the EventTypes
	*/
	private boolean evaluateFilter(NotificationEvent ne,
			Vector notificationFilterList) 
	{
		// Returns true only when every filter accepts. E.g. with filters A and B, where A accepts
		// and B rejects, the loop returns false at B.
		boolean flag = false;
		NotificationData data = null;
		try 
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(ne.data);
	        ObjectInputStream ois = new ObjectInputStream(bais);
	        // Filters see the deserialized NotificationData, so each check costs one full
	        // deserialization of the event bytes.
	        data = (NotificationData)ois.readObject();
			// A null list leaves flag false and nothing is delivered. The caller never gets here
			// with a null list, because it calls isEmpty first.
			if (notificationFilterList != null) 
			{
				int size = notificationFilterList.size();
				for (int i = 0; i < size; i++) 
				{
					NotificationFilterExpression nfe = (NotificationFilterExpression) notificationFilterList
							.elementAt(i);
					if (!nfe.evaluate(data)) return false;
				}
				return true;
			}
		} 
		catch (Exception e) 
		{
			// A deserialization or filter failure is logged and yields false, so the observer is
			// skipped for this event.
			dLog.prn(0, 10547);
			dLog.prnEx(e, "evaluateFilter");
		}
		return flag;
	}
}
