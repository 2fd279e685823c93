/*
 * Receiving end that a supplier pushes notifications to: each single event is forwarded to the
 * NotificationPullSupplier given at construction, which queues it for pull. It also keeps an
 * object id byte array set from outside. Its observer id is fixed at -1, and setObserverId has no
 * effect.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.model.event.NtfxListener;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;
import com.belnonex.iflow.server.intf.NotificationPullSupplier;
import com.belnonex.iflow.server.intf.NotificationPushObserver;

import java.rmi.RemoteException;
import java.util.Vector;

public class NotificationPushObserverImpl implements NotificationPushObserver {
    
    private NotificationPullSupplier nps = null;
    private byte[] objectId = null;
    
    public NotificationPushObserverImpl(NotificationPullSupplier pullSupplier)
    {
        // Every single-event push depends on this reference, so it must be non-null for push to
        // work.
        nps = pullSupplier;
    }
    
    public void push(NotificationEvent ne)throws RemoteException, ServerOperationFailed
    {
    	// Forwarded synchronously, so any exception from addEvent reaches the caller of push.
    	nps.addEvent(ne);
    }
    
    public void push(Vector vEvent)throws RemoteException, ServerOperationFailed
    {
    }
    
    public void setObjectId(byte[] objId)throws RemoteException, ServerOperationFailed
    {
    	objectId = objId;
    }
    
    public byte[] getObjectId()throws RemoteException, ServerOperationFailed
    {
    	// Null until setObjectId has been called.
    	return objectId;
    }
    
    public void setObserverId(long lObserverId)throws RemoteException, ServerOperationFailed
    {
    }
    
    public long getObserverId()throws RemoteException, ServerOperationFailed
    {
    	// this observer has no observer id
    	return -1;
    }
    
    public void addListner(NtfxListener listner)throws RemoteException
    {
    }
    
    public void removeListner(NtfxListener listner)throws RemoteException
	{
	}

}
