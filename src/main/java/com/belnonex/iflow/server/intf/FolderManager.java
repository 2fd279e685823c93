/*
 * Contract for folders, the items they hold and folder filters, with add, modify, get and delete
 * for each plus a parent lookup. It does not extend Remote, yet every method declares
 * RemoteException and takes a token as its last argument.
 */
package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.FolderFilterStruct;
import com.belnonex.iflow.dbadapter.dataobjects.FolderItemStruct;
import com.belnonex.iflow.dbadapter.dataobjects.FolderStruct;

import java.rmi.RemoteException;

public interface FolderManager {

    /**
     * Creating a folder or a filter returns a long, while addFolderItem returns nothing.
     */
    public long addFolder(FolderStruct folderStruct, String token) throws RemoteException, ServerOperationFailed;
    public void modifyFolder(FolderStruct folderStruct, String token) throws RemoteException, ServerOperationFailed;
    public FolderStruct getFolder(long folderId, String token) throws RemoteException, ServerOperationFailed;
    public void deleteFolder(long folderId, String token) throws RemoteException, ServerOperationFailed;
    
    // FolderItem specific
    public void addFolderItem(FolderItemStruct folderItemStruct, String token) throws RemoteException, ServerOperationFailed;
    /**
     * Folder items have no id parameter here: modify, get and delete all take a whole
     * FolderItemStruct, and get returns one.
     */
    public void modifyFolderItem(FolderItemStruct folderItemStruct, String token) throws RemoteException, ServerOperationFailed;
    public FolderItemStruct getFolderItem(FolderItemStruct folderItemStruct, String token) throws RemoteException, ServerOperationFailed;
    public void deleteFolderItem(FolderItemStruct folderItemStruct, String token) throws RemoteException, ServerOperationFailed;
    
    // FolderFilters specific
    public long addFolderFilter(FolderFilterStruct filterStruct, String token) throws RemoteException, ServerOperationFailed;
    /**
     * Filters, like folders, are fetched and deleted by a long id.
     */
    public void modifyFolderFilter(FolderFilterStruct filterStruct, String token) throws RemoteException, ServerOperationFailed;
    public FolderFilterStruct getFolderFilter(long filterId, String token) throws RemoteException, ServerOperationFailed;
    public void deleteFolderFilter(long filterId, String token) throws RemoteException, ServerOperationFailed;
    /**
     * Returns the parent as a full FolderStruct for the given folder id.
     */
    public FolderStruct getParent(long folderId, String token) throws RemoteException, ServerOperationFailed;
}
