/*
 * Fills the FileListPD passed to the constructor from XML that has a FileListPD root with
 * FileListElement children. Tag names are kept on a stack, and getTagPath turns them into a slash
 * path that selects the work. The root's start tag gives the target a fresh, empty vector. Each
 * child's start tag builds a new FileListElement from its four attributes, and the matching end
 * tag appends that element. Elements at any other depth are ignored.
 */
package com.belnonex.iflow.common.server.privatedata;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * FLPDSAXHandler - SAX ContentHandler for working with FileListPD's
 * XML Representation.
 * <p>
 * Methods have been overridden to process the XML data from SAX parser.
 * 
 */
class FLPDSAXHandler extends DefaultHandler
{
    // private members
    private DebugLog dLog;
    private String tagValue = "";
    private Stack tagStack = new Stack();
    private FileListPD xml_FileListPD;
    /**
     * Holds the element being built between a child's start and end tags; each new child start
     * replaces it.
     */
    private FileListElement xml_FileListElement;
    private String currentPath;

    // constructor
    public FLPDSAXHandler(FileListPD flpd)
    {
        dLog = new DebugLog("FLPDSAXHandler");
        xml_FileListPD = flpd;
    }

    // implemented methods
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attr) throws SAXException
    {
        tagValue = "";
        tagStack.push(qName);
        currentPath = getTagPath();
        if (currentPath.equals("/FileListPD")) {
            // Assigning a new vector discards any elements the passed object already held.
            xml_FileListPD.fileListVec = new Vector();
        } else if (currentPath.equals("/FileListPD/FileListElement")) {
            // A child with fewer than four attributes raises error 10459 with the count appended,
            // which stops the parse.
            if (attr.getLength() < 4) {
                SAXException sof = new SAXException(
                    ErrorMessage.getErrorString(10459)
                    + ": " + attr.getLength());
                dLog.prn(0, "startElement: "
                    + sof.getMessage());
                throw sof;
            }
            xml_FileListElement = new FileListElement();
            xml_FileListElement.name = attr.getValue("Name");
            xml_FileListElement.path = attr.getValue("Path");
            xml_FileListElement.type = attr.getValue("Type");
            xml_FileListElement.additionalInfo = attr
                .getValue("AdditionalInfo");
        }
    }

    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException
    {
        // The path is taken before the pop, so a closing child still matches and is appended
        // exactly once. Deeper elements, such as "/FileListPD/FileListElement/X", are not added.
        currentPath = getTagPath();
        if (currentPath.equals("/FileListPD")) {
            // nothing to do here!!!
        } else if (currentPath.equals("/FileListPD/FileListElement")) {
            xml_FileListPD.fileListVec.addElement(xml_FileListElement);
        }
        tagStack.pop();
    }

    public void characters(char[] ch, int start, int length)
        throws SAXException
    {
        tagValue = new String(ch, start, length);
    }

    // private methods
    private String getTagPath()
    {
        // Enumeration runs from the stack bottom, so the path reads root-first, for example
        // "/FileListPD/FileListElement".
        String buffer = "";
        Enumeration e = tagStack.elements();
        while (e.hasMoreElements()) {
            buffer = buffer + "/" + (String) e.nextElement();
        }
        return buffer;
    }
}
