package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;

import java.rmi.RemoteException;

/**
 * Call-back interface through which notifications are pushed.
 */
public interface InMemoryNotificationPushObserver {

    /**
     * Called upon notification update.
     *
     * @param notification The notification information
     * @throws RemoteException          In the case of a failure
     * @throws ServerOperationFailed    In the case of a failure
     */
    void push(NotificationInfo notification) throws RemoteException, ServerOperationFailed;

}
