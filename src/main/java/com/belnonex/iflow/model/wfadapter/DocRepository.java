package com.belnonex.iflow.model.wfadapter;

import com.belnonex.iflow.model.util.DMSException;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.DMS;

import java.io.File;

/**
 * A Document Management Repository. 
 * DocRepository represents the interface to the 
 * document management system. This class is used to retrieve DMS
 * Objects in the form of Folders and Documents.
 *
 * <P>DocRepository implements the ability to retrieve the DMS
 * folder structure (the root folder) as well as any subfolders or
 * Documents. */
public interface DocRepository {

    /** 	Gets the Folder at the specified path in the DMS.
     * @param path to the folder in the DMS
     * @return The Folder object that was found using the path.
     */
    Folder getFolder(String path);

    /**	Gets a Document in the DMS.
     * @param path The path to the document in the DMS.
     *  <p>path can be a URL or a Filesystem path.  example:
     *  http://docs.example:8001/workflowfiles/iflow/remotefile.html
     *  <br>or file:/workflowfiles/iflow/localfile.doc
     * <p>Documents in iFlow can be located either by the iFlow server or
     * remote web servers.  As the URL indicates, these can be referenced with
     * by URL or file path. (Only files in the IFLOW root can be referenced by
     * file path.)
     *
     * @return "Document" corresponding to the path
     */
    Document getDocument(String path) throws ModelInternalException;
    /**	Gets the "DMS" root Folder
     * @param dms The document management system to use.
     * @return the root Folder of this repository
     */
    Folder getRootFolder( DMS dms );
    /**
     * Gets the DMS this repository is bound to. getRootFolder instead takes the DMS to use as a
     * parameter.
     */
    DMS getDMS();
    /** 	Displays a document
     * @param path the DMS path to the document to view.
     * @exception DMSException is thrown if an error occurs locating the
     * document in the DMS.
     */
    void viewDoc( String path, boolean lock ) throws DMSException, ModelInternalException;
    /** 	Checks a new document into the repository. 
     * @param doc the Document to be checked in.
     * @exception DMSException is thrown if an error occurs while checking a 
     *      document into the DMS.
     * @see #checkInNew(String, String, boolean)
    */
    void checkIn( Document doc ) throws DMSException, ModelInternalException;
    /**
     * Checks in the document found at the given path on the client machine, for callers that hold
     * a path rather than a Document.
     */
    void checkIn( String documentPathOnClientMachine ) throws DMSException, ModelInternalException;
    /**
     * Checks a new document made from the given bytes into the repository at path. overwrite tells
     * whether an existing file at that path may be overwritten.
     */
    void checkInNew(String path, byte[] content, boolean overwrite) throws DMSException, ModelInternalException;
    /**
     * Same as the byte form, but the content is read from the file at localFilepath.
     */
    void checkInNew(String path, String localFilepath, boolean overwrite) throws DMSException, ModelInternalException;
    /**
     * Looks up a DocType by the given name. DocType instances count as equal when their names
     * match.
     */
    DocType getDocType(String name);
    /**	Checks out a document.
     * @param path The path in the DMS of the document to be checked out.
     * @param lock specify whether the document should be locked.
     * @exception DMSException is thrown if an error occurs while checking a 
     *      document out to the DMS.
     * @see #checkOut(String path, File out, boolean lock)
     */
    File checkOut( String path, boolean lock ) throws DMSException, ModelInternalException;
    /** 	Checks out a document. 
     * @param path The path in the DMS of the document to be checked out.
     * @param out a File object used to specify the file to check the document 
     * out to.  
     *  If it is null, the Document
     *      <code>Document.getName()</code>
     *      method will be called to provide the name of the file.  
     * @param lock specify whether the document should be locked.
     * @exception DMSException is thrown if an error occurs while checking a 
     *      document out of the DMS.
     */
    void checkOut( String path, File out, boolean lock ) throws DMSException, ModelInternalException;
    void removeDocType(  String type ) throws ModelInternalException;
    /**
     * True if a document type includes this extension.
     */
    boolean hasType( String ext ) throws ModelInternalException;
    /**
     * Registers a document type. extList holds comma-separated extensions such as "doc, xls", and
     * handler names the class that serves requests for this type.
     */
    void addDocType(  String type, String extList, String handler ) throws ModelInternalException;
     /**	Gets a path to a file on the local host.  This method is used to
     * resolve a Document's path from the server-based path to one based
     * on the local host's filesystem.
     * @param serverfilepath the path to the file as seen on the workflow server
     * @return String the path to the file as seen on the client machine
     * @exception ModelInternalException is thrown if the server path contains
     *     an ftp path, a local path is requested and the client and server 
     *     are on different machines.
     */
    public String pathToLocalHostFormat( String serverfilepath )
            throws ModelInternalException;
    /**
     * Gets all document types known to the repository.
     */
    DocType[] getDocTypes() throws ModelInternalException;
    /** 	Gets an array of locked documents.
     * @return An array of all the currently locked documents.
     */ 
    Document[] getLockedDocs() throws ModelInternalException;
    /** Deletes a document from the Document Management System. */ 
    void deleteDocument(String docPath) throws ModelException;
} /* DocRepository */
