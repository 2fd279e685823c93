package com.belnonex.iflow.model.wfadapter;

import java.io.Serializable;

/**
 * The base interface for objects in the DMS.  This interface maps
 * individually to FLOWer DMS entries.
 * @see Folder
 * @see Document
 */
public interface DMSObject extends Serializable {
    /** Indicates that the DMSObject is a folder. */ 
    public static final int TYPE_FOLDER = 1;

    /** Indicates that the DMSObject is a document. */ 
    public static final int TYPE_DOCUMENT = 2;

    /**
     * Gets the type of DMSObject, which may be either a folder or a
     * document.
     * @return int indicating the type of the object.
     * @see #TYPE_DOCUMENT
     * @see #TYPE_FOLDER
     */
    public int getType();

    /** Gets the name of this DMSObject. */
    public String getName();
    
    /** Gets the path of this DMSObject. */
    public String getPath();
}
