package com.belnonex.iflow.diradapter.intf;

import com.belnonex.iflow.common.exceptions.DirOperationFailed;

import java.rmi.Remote;

/**
 * <p>Description:<br> Abstract class for iFlow Server Directory Adapter, bundling
 * the authentication functionality.<br>
 * Extensions like JNDI managing a profile repository are
 * implemented below this layer
 * </p>
 */
public interface DirAdapter extends Remote {
        
    /**
     * Create a new DirSession<BR>
     */
    public DirSession createDirSession(long timeout, String authToken, long clientSessionID) throws java.rmi.RemoteException,
        DirOperationFailed;
        
    /**
     * setDebugLevel<BR>
     * Sets the debug level, debug file and category of the adapter.
     */
    public void setDebugLevel(int DebugLevel, String debugFile, String category)
        throws java.rmi.RemoteException;

    /**
     * destroyDirSession<BR>
     * Destroys the DirSession with the given session handle.
     */

    public void destroyDirSession(long sessionHandle) throws java.rmi.RemoteException, DirOperationFailed;
    
    /**
     * isReady<BR>
     */
    public boolean isReady() throws java.rmi.RemoteException, DirOperationFailed;
}
