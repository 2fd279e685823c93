/*
 * Holds what is known about one registered notification observer: its kind, a unique id, the
 * notifications it filters on, its event class, the remote references used to reach it and, for
 * event-service observers, the channel name. Ids come from a static counter shared by all
 * instances, so each construction uses up the next value.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.intf.NotificationAgent;
import com.belnonex.iflow.server.intf.NotificationPushObserver;

import java.io.Serializable;
import java.util.Vector;

public class NotificationObserverInfo implements Serializable {
	/**
     * Specifies if the type of observer is a Push Observer(Supplier) or PullObserver(Supplier)
     */
	public int observerType;
	/**
     * Specifies the ID of the observer. It is a unique id generated based on a counter.
     */
	public long observerId;
	/**
     * Specifies the List of notifications in which the observer is interested.
     */
	public Vector notificationFilterList = new Vector();
	/**
     * Specifies the notification class of the events.
     */
	public NotificationClassEnum eventClass;
	/**
     * Corba Object of the Push Observer.
     */
	public NotificationPushObserver corbaObserver;
	/**
     * Notification agent of the Observer.
     */
	public NotificationAgent observer;
	/**
     * Specifies if the Observer belongs to the Event Service.<br/>
     */
	public boolean isEventServiceObserver;
	/**
     * Specifies the Name of the Event Channel the Observer belongs to.<br/>
     */
	public String eventChannelName;
	
	/**
	 * Shared by every instance and advanced only inside the synchronized getNextObserverId, so the
	 * first object built gets id 0, the second 1, and so on.
	 */
	private static long nextObserverId = 0;
	/**
     * assigns a unique observerId
     */
	private static synchronized long getNextObserverId(){
		return nextObserverId ++;
	}
	public NotificationObserverInfo(){
		// The id is fixed at construction, so each instance keeps the number it drew even if the
		// field is never set again.
		observerId = getNextObserverId();
	}
	public void ObserverInfo(){
		//do nothing
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		// Reports only the size of the filter list, not its entries, and identifies the remote
		// observer by its class name followed immediately by its hash code.
		StringBuffer _ret = new StringBuffer("class com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo{");
		_ret.append("\n");
		_ret.append("int observerType=");
		_ret.append(observerType);
		_ret.append(",\n");
		_ret.append("long observerId=");
		_ret.append(observerId);
		_ret.append(",\n");
		_ret.append("int Size of FilterList=");
		_ret.append(notificationFilterList.size());
		_ret.append(",\n");
		_ret.append("String eventClass=");
		_ret.append(eventClass.toString());
		_ret.append(",\n");
		_ret.append("int corbaObserver=");
		_ret.append(corbaObserver.getClass());
		_ret.append(corbaObserver.hashCode());
		_ret.append("}");
		return _ret.toString();
	}

}
