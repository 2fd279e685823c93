package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.DMSException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfadapter.DMSObject;

/**
 * Interface for the Document Management System
 */
public interface DMS {

    /**
     * This literal is one backslash character; the doubling is only Java escaping.
     */
    public static final String _pathSeparator = "\\";
    /**
     * The forward slash is kept apart for FTP-style paths.
     */
    public static final String _ftpSeparator = "/";

    /**
     * The FTP login has its own user and password, apart from getUser and getPassword, and reading
     * and writing use separate URLs.
     */
    public String getUser();
    public String getFTPuser();
    public String getPassword();
    public String getFTPpassword();
    public String getReadURL();
    public String getWriteURL();


    // Vault operations

    /**
     * Check the document into the vault
	 * @param p_objDMSObject document to check in
     */
    public void checkIn(DMSObject p_objDMSObject) throws ModelInternalException, DMSException;

    /**
     * Unlike checkIn, this takes a flag telling whether the check-in of a new document is
     * recursive.
     */
    public void checkInNew(DMSObject p_objDMSObject, boolean p_Recursive) throws ModelInternalException, DMSException;
    
    /**
     * Check the document out of the vault
     *
     * @param p_strFileName name of the file to check out
     */
    public DMSEntityValue checkOut(String p_strFileName, boolean p_performAllVersions) throws ModelInternalException, DMSException;


    // Folder operations

     /**
     * Get folder contents
	 * @param p_strFolderPath path to the folder
     */
    public DMSEntityValue getFolderContents(String p_strFolderPath) throws DMSException, ModelInternalException;

     /**
     * Get contents of root folders
     */
    public DMSEntityValue getRootFolderContents(boolean p_isRecursiveCall) throws DMSException, ModelInternalException;

     /**
     * Get root folder names
	 * @return names of folders under root
     */
     public String[] getRootFolderNames() throws ModelInternalException;

     /**
     * Get user folder contents
	 * @param p_strUserFolderPath path to user folder
     */
    public DMSEntityValue getUserFolderContents(String p_strUserFolderPath) throws DMSException, ModelInternalException;


}
