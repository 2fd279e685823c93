/*
 * Remote interface for session handling: login returns a numeric session id, which the other
 * session methods take to fetch that user's DMS or directory session or to end it. Every method
 * declares RemoteException, as RMI remote interfaces require. setDebugLevel is the only method
 * that does not also declare DdfOperationFailed.
 */
package com.belnonex.iflow.ddframework.intf;

import com.belnonex.iflow.common.exceptions.DdfOperationFailed;
import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 *<B>DdFramework</B> provides the necessary methods to make login and logout to an iFlow server
 */
public interface DdFramework extends Remote
{
    long login(String userName, String password)
                                     throws RemoteException, DdfOperationFailed;
    void logout(long sessionId)
                                     throws RemoteException, DdfOperationFailed;

    DmsSession getDmsSession(long sessionId)
                                     throws RemoteException, DdfOperationFailed;

    DirSession getDirSession(long sessionId)
                                     throws RemoteException, DdfOperationFailed;
    void resetUsersList(long sessionId)
                                     throws RemoteException, DdfOperationFailed;

    void setDebugLevel(int debugLevel, String debugFile, String errorMessageFile)
                                     throws RemoteException;
}
