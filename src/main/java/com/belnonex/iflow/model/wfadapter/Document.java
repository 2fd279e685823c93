package com.belnonex.iflow.model.wfadapter;

import com.belnonex.iflow.model.util.ModelInternalException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * A document contained in the Document Management System. The
 * <code>Document</code> class is used to modify data
 * contained in a Document Management System.
 * </p>
 * <p>
 * When <code>Document</code>'s are created, they exist in the Document
 * Management System in a <i>logical</i> sense only. No document content is
 * written or transmitted to the Document Management System until the
 * <code>setContents()</code> method of the <code>Document</code> class is
 * called.
 * </p>
 * 
 * @see DMSObject
 */
public interface Document extends DMSObject {

    /**
     * Gets the Document's DMS ID. The "document id": is an int representing
     * a location in the database.
     * 
     * @return an int that indicates the record id within the FLOWer database of
     *         the document
     */
    int getId();

    /**
     * Gets the name of the Document to store on an FTP server. This is the
     * last part of the file portion of the document's URL and can be used as
     * a parameter on an FTP server.
     * 
     * @return the name of the file to be transferred by FTP
     */
    String getFTPName();

    /**
     * Gets the mime type of the document. This method will use the file
     * extension to determine the mime type of the document. If this Document's
     * file extension can not be determined, it returns "unknown".
     * 
     * @return the content type of the document
     */
    String getMimeType();

    /**
     * Gets the contents of the document from the DMS and writes them to an
     * OutputStream.
     * 
     * @param output
     *            the stream to which the data from the document is sent.
     * @exception ModelInternalException
     *                exception occurs while writing a FLOWer DMS document to a
     *                stream
     */
    void getContents(OutputStream output) throws ModelInternalException;

    /**
     * Writes the contents of an InputStream to the Document Management System.
     * 
     * @param input
     *            the stream from which the data for the document is read.
     * @exception ModelInternalException
     *                exception occurs while reading/writing data from a FLOWer
     *                DMS document.
     */
    void setContents(InputStream input) throws ModelInternalException;

    /** Gets the URL to this document. */
    URL getUrl();
} /* Document */
