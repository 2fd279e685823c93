/*
 * Fills the FileListElement passed to the constructor from XML whose root element is
 * FileListElement. startElement pushes each tag name onto a stack, and endElement pops it, so
 * getTagPath always names the element being opened or closed. Only the root element's start tag
 * does any work: it checks the attribute count and copies the Name, Path, Type and AdditionalInfo
 * attributes into the target's fields.
 */
package com.belnonex.iflow.common.server.privatedata;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;

import java.util.Enumeration;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * FLESAXHandler - SAX ContentHandler for working with FileListElement's
 * XML Representation.
 * <p>
 * Methods have been overridden to process the XML data from SAX parser.
 * 
 */
class FLESAXHandler extends DefaultHandler
{
    // private members
    private DebugLog dLog;
    private String tagValue = "";
    /**
     * Holds the names of the open elements, innermost on top; getTagPath joins them from bottom to
     * top.
     */
    private Stack tagStack = new Stack();
    private FileListElement xml_FileListElement;
    private String currentPath;

    // constructor
    public FLESAXHandler(FileListElement fle)
    {
        dLog = new DebugLog("FLESAXHandler");
        xml_FileListElement = fle;
    }

    // implemented methods
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attr) throws SAXException
    {
        tagValue = "";
        tagStack.push(qName);
        // The path is built after the push, so it includes the current element. The root gives
        // "/FileListElement", while a nested child gives "/FileListElement/X" and so never
        // matches.
        currentPath = getTagPath();
        if (currentPath.equals("/FileListElement")) {
            // Fewer than four attributes raises error 10459 with the count appended; three
            // attributes, for example, ends the message with ": 3". With four or more attributes,
            // a missing name makes getValue return null, and that null is stored in the field.
            if (attr.getLength() < 4) {
                SAXException sof = new SAXException(
                    ErrorMessage.getErrorString(10459)
                    + ": " + attr.getLength());
                dLog.prn(0, "startElement: "
                    + sof.getMessage());
                throw sof;
            }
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
        // The path is taken before the pop, so it still names the element being closed; the pop
        // keeps the stack in step with startElement.
        currentPath = getTagPath();
        if (currentPath.equals("/FileListElement")) {
            // nothing to do here!!!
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
        // Stack.elements enumerates from index 0, so the root comes first; an empty stack yields
        // "".
        String buffer = "";
        Enumeration e = tagStack.elements();
        while (e.hasMoreElements()) {
            buffer = buffer + "/" + (String) e.nextElement();
        }
        return buffer;
    }
}
