/*
 * Holds a first-in, first-out queue of notification events for one client, with a push observer
 * created and exported for RMI when the supplier is built. addEvent appends an event and wakes one
 * blocked pull, and pull blocks until the queue is non-empty, then removes and returns the oldest
 * event. releaseResources empties the queue, marks the supplier released, wakes every waiting pull
 * so it fails, and destroys the observer. The object id is stored and returned as given.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;
import com.belnonex.iflow.server.impl.TransportFactory;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.intf.NotificationPullSupplier;
import com.belnonex.iflow.server.intf.NotificationPushObserver;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

public class NotificationPullSupplierImpl implements NotificationPullSupplier {
    
    
    protected DebugLog dLog;

    private Vector events = null;	
    private NotificationPushObserver npo = null;
    private byte[] npoTiePOAid = null;
    private ServerEnvServices svcs = null;
    /** Set by releaseResources; a pull then fails instead of waiting for events that never come. */
    private boolean released = false;
	/**
	 * objectId of the Implementation object 
	 */
	private byte[] objectId = null;

    public NotificationPullSupplierImpl(ServerEnvServices svcs) 
        throws ServerOperationFailed
    {	  	
        // Starts with room for 50 events and grows by 20 each time it fills.
        events = new Vector(50,20);
		dLog = new DebugLog("NotificationPullSupplierImpl");
		// the client registers this observer for its notifications and pulls what it is pushed
		npo = new NotificationPushObserverImpl(this);
		try {
		    // If export fails, the failure is logged and rethrown as code 10528, so no supplier is
		    // built.
		    UnicastRemoteObject.exportObject(npo, SystemEnvironment.vRMIExPort);
		} catch (RemoteException e) {
		    dLog.prn(0, "NotificationPullSupplierImpl: " + e);
		    throw new ServerOperationFailed(10528, e);
		}
    }

    public synchronized NotificationEvent pull()
		throws RemoteException, ServerOperationFailed 
    {	
		if(DebugLog.TRACE_INF)dLog.prn("pull()");
	
		// Loops rather than testing once because the queue is rechecked after every wakeup; an
		// interrupt is only logged, then waiting resumes.
		while(events.isEmpty()) {
		    if (released) throw new ServerOperationFailed(10101, "no user session found");
		    try{
				wait();
		    } catch(InterruptedException ie) {
		    	dLog.prn(0, "pull: " + ie);
		    }
		}
		// Takes index 0: after addEvent(A) then addEvent(B), pulls return A, then B.
		NotificationEvent ne = (NotificationEvent) events.elementAt(0);
		events.removeElementAt(0);  
		return ne;
    }
    
    public NotificationPushObserver getNotificationPushObserver()
    	throws RemoteException, ServerOperationFailed 
    {
        return npo;
    }
    
    public synchronized void releaseResources()
    	throws RemoteException, ServerOperationFailed 
    {
        events.removeAllElements();
        released = true;
        // Wakes all waiting pulls; each finds the queue empty and released set, and throws 10101.
        notifyAll();
        try {
            TransportFactory.destroyNotificationPushObserver(npo);
        } catch (Exception e) {
            // Clearing and the released flag have already taken effect even when destroying the
            // observer fails.
            if (e instanceof ServerOperationFailed) {
                throw (ServerOperationFailed) e;
            }
            ServerOperationFailed sof = new ServerOperationFailed(10528, e);
			dLog.prn(0, "releaseResources: " + sof.getMessage());
            throw sof;
        }
    }
    
    public synchronized void addEvent(NotificationEvent ne)
	    throws RemoteException, ServerOperationFailed 
	{
		if(DebugLog.TRACE_INF)dLog.prn("addEvent()");
	
		events.addElement(ne);
		// Wakes a single waiter, since one event satisfies one pull.
		notify();
    }

    public void setCorbaObjectId(byte[] objId)
        throws RemoteException, ServerOperationFailed
    {
		objectId = objId;
    }

    public byte[] getCorbaObjectId()
        throws RemoteException, ServerOperationFailed
    {
    	return objectId;
    }
	
}
