package com.belnonex.iflow.model.wfadapter;

import com.belnonex.iflow.model.util.ModelInternalException;

/**
 * General-purpose folder for grouping DMS entries.
 *
 * <P>Folder objects mirror the data represented by CONTAINER entries in the
 * DMS-RootContainer. All such entries are located in relative positions
 * within this organizational tree structure.</P>
 *
 * <P>DMS maps all leaves (Document objects) in this tree structure to files
 * in a remote Document Management System.</P>
 * @see Document
 * @see DocRepository
 */
public interface Folder extends DMSObject {

    /**
     * 	Gets the path to the folder.
     * @return String
     */
    String getPath();
    /**
     * 	Indicates if this is a folder.
     * @return int	Value 1, indicates that the object is a folder.
     */
    int getType();
    /**
     * 	Gets folder name.
     * @return READONLY String, AV_FILENAME folder
     */
    String getName();
    /**
     * 	Gets entry according to specified path.
     * @param path	entry path
     * @return	READONLY DMS entry according to specified path
     * @exception ModelInternalException, Failed to get entry from DMS in a file with specified path
     */
    public abstract DMSObject getEntry(String path) throws ModelInternalException;
    /**
     * 	Gets the entries contained in this folder.
     * @return the entries within this folder
     * @exception ModelInternalException, Failed to get contents of the Folder from the DMS
     */
    public abstract DMSObject[] getContents() throws ModelInternalException;


} /* Folder */
