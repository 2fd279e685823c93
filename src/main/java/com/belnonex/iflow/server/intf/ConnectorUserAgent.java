/*
 * Remote user-agent contract for connectors. It adds access to a NotificationAgent, pushing an
 * IteratorElement array, the same byte-array object id pair as the admin agent, the remote user's
 * name, and lookup of a TWFProcessInstance by process id.
 */
package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.IteratorElement;

import java.rmi.RemoteException;

public interface ConnectorUserAgent extends UserAgent 
{
    public NotificationAgent getNotificationAgent() throws RemoteException, ServerOperationFailed;
    public abstract long pushWINotification(IteratorElement[] workItemCountList) throws RemoteException, ServerOperationFailed;
    public abstract void setCorbaObjectId(byte[] corbaObjectId) throws RemoteException, ServerOperationFailed;
    public abstract byte[] getCorbaObjectId() throws RemoteException, ServerOperationFailed;
    public String getRemoteUserName() throws RemoteException, ServerOperationFailed;
    public TWFProcessInstance getProcInstForSMS(long processId) throws RemoteException, ServerOperationFailed;
}
