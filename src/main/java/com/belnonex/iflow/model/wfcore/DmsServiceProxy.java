/*
 * Forwards document-management operations to the shared UserAgentProxy, one agent call per method,
 * with arguments and results unchanged. The operations are listing documents and root or user
 * directories, checking files out and in, getting the read and write directories, and deleting
 * files. Remote and server failures propagate to the caller unwrapped. The context argument given
 * to the constructor is not kept.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dmsadapter.dataobjects.Entity;

import java.rmi.RemoteException;

public class DmsServiceProxy {
    
    private UserAgentProxy _userAgent;

	public DmsServiceProxy(UserAgentProxy userAgent, String context) {
	    _userAgent = userAgent;       
	}
    
    public Entity[] getDocuments(String dirPath) throws RemoteException, ServerOperationFailed {
        return _userAgent.dmsGetDocuments(dirPath);
    }
    
    public String checkOut(String file, String mode) throws RemoteException, ServerOperationFailed {
        return _userAgent.dmsCheckOut(file, mode);
    }
    
    /**
     * The file is identified by the int fileID together with the path; there is no separate handle
     * object.
     */
    public void checkIn(String path, int fileID) throws RemoteException, ServerOperationFailed {
        _userAgent.dmsCheckIn(path, fileID);
    }
    
    public String getReadDirectory() throws RemoteException, ServerOperationFailed {
        return _userAgent.dmsGetReadDirectory();
    }
    
    public String getWriteDirectory() throws RemoteException, ServerOperationFailed {
        return _userAgent.dmsGetWriteDirectory();
    }
    
    /**
     * The overwrite flag is passed to the agent as given; this class does not check whether
     * destPath already exists.
     */
    public void checkInNew(String fileName, String destPath, boolean overwrite) throws RemoteException, ServerOperationFailed {
        _userAgent.dmsCheckInNew(fileName, destPath, overwrite);
    }
    
    public String[] getRootDirectories() throws RemoteException, ServerOperationFailed{
        return _userAgent.dmsGetRootDirectories();
    }
    
    public String[] getUserDirectories(String userId) throws RemoteException, ServerOperationFailed {
        // This method calls the agent's dir-prefixed method, not a dms-prefixed one, unlike every
        // other method in this class.
        return _userAgent.dirGetUserDirectories(userId);
    }
    
    public void deleteFile(String filePath) throws RemoteException, ServerOperationFailed {
        _userAgent.dmsDeleteFile(filePath);
    }
}
