package com.belnonex.iflow.common.server.privatedata.definitionpd;

import com.belnonex.iflow.common.DebugLog;

import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DefaultHandler for SAX use.
 */
class SPPDSAXHandler extends DefaultHandler {

    /** The current value of the XML tag being processed. */
    private String tagValue;

    /** The DebugLog instance for printing debugging messages. */
    private DebugLog dLog;

    /** The private data being built from the XML. */
    private SubProcessPD xml_SubProcessPD;

    /** Vector of DataMappingElement's during processing. */
    private Vector xml_DataMapping_Vector;

    /** The current path to the data being processed, represented as a string of tags delimited by slashes. */
    private String currentPath;

    /**
     * A stack to represent the current tag path, with the tags most recently parsed on the top of the stack. Needed in addition to currentPath 
     * to be able to go back up the tree.
     */
    private Stack tagStack;

    /**
     * Constructor.
     * 
     * @param spPD
     *            The instance of SubProcessPD for building from the XML.
     */
    public SPPDSAXHandler(SubProcessPD spPD) {
        super();
        tagValue = "";
        tagStack = new Stack();
        dLog = new DebugLog("SPPDSAXHandler");
        xml_SubProcessPD = spPD;
    }

    /**
     * Callback method called by the parser when the start of an element has been recognised, for processing SubProcessPD XML elements.
     * Interface documented in Java API for SAX/org.xml.sax.helpers/DefaultHandler.
     * 
     * @param namespaceURI
     *            The namespace URI, or the empty string if the element has no namespace URI or if namespace processing is not being performed.
     * @param localName
     *            The local name (without prefix), or the empty string if namespace processing is not being performed.
     * @param qName
     *            The qualified name (with prefix), or the empty string if qualified names are not available.
     * @param atts
     *            The attributes attached to the element. If there are no attributes, it shall be an empty Attributes object.
     * @exception SAXException
     *                Any SAX exception, possibly wrapping another exception.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        // Re-initialise the tag value
        tagValue = "";
        // Push the new element qname on the tagStack.
        tagStack.push(qName);
        // The path is built after the push, so it includes the element just opened. Matching uses
        // the qName, so a prefixed tag such as x:SubProcessPD matches none of the paths below.
        currentPath = getTagPath();

        if (currentPath.equals("/SubProcessPD")) {
            // No attributes on data element to process.
        } else if (currentPath.equals("/SubProcessPD/DataMapping")) {
            // Both the mapping and its entry list are replaced each time a DataMapping element
            // opens, so a second DataMapping element discards the entries collected for the first.
            xml_SubProcessPD.dataMap = new DataMapping();
            xml_DataMapping_Vector = new Vector();
        } else if (currentPath.equals("/SubProcessPD/DataMapping/DataMappingElement")) {
            // DataMappingElement entries are expected only inside a DataMapping element, because
            // that element creates the list they are added to.
            DataMappingElement dme = new DataMappingElement();
            dme.sourceDataSetElementName = atts.getValue("sourceDataSetElementName");
            // new Boolean(String) is true only for "true" in any letter case. A missing attribute
            // (null) or any other text gives false.
            dme.fromSource = (new Boolean(atts.getValue("fromSource"))).booleanValue();
            dme.targetDataSetElementName = atts.getValue("targetDataSetElementName");
            dme.fromTarget = (new Boolean(atts.getValue("fromTarget"))).booleanValue();

            // Entries are kept in document order.
            xml_DataMapping_Vector.addElement(dme);
        }
    }

    /**
     * Callback method called by the parser when the end of an element content has been recognised, for processing SubProcessPD XML elements.
     * Interface documented in Java API for SAX/org.xml.sax.helpers/DefaultHandler.
     * 
     * @param uri
     *            The namespace URI, or the empty string if the element has no namespace URI or if namespace processing is not being performed.
     * @param localName
     *            The local name (without prefix), or the empty string if namespace processing is not being performed.
     * @param tag
     *            The qualified name (with prefix), or the empty string if qualified names are not available.
     * @exception SAXException
     *                Any SAX exception, possibly wrapping another exception.
     */
    public void endElement(String uri, String localName, String tag) throws SAXException {

        // Get the current tag path (tagStack includes this tag).
        currentPath = getTagPath();

        // The path still includes the closing tag here because the pop happens last. Popping first
        // would make every path one level too short.
        if (currentPath.equals("/SubProcessPD")) {
            // No action on data element.
        } else if (currentPath.equals("/SubProcessPD/DataMapping")) {
            // The list is attached only when DataMapping closes, after all its child entries have
            // been collected.
            xml_SubProcessPD.dataMap.dataElements = xml_DataMapping_Vector;
        }

        // Remove last element from tagStack (corresponding to the tag just processed)
        tagStack.pop();
    }

    /**
     * Callback method called by the parser when characters have been found in an element. Interface documented in Java API for
     * SAX/org.xml.sax.helpers/DefaultHandler.
     * 
     * @param ch
     *            The characters of the element contents.
     * @param start
     *            The start index of the characters.
     * @param length
     *            The length of the character contents.
     * @exception SAXException
     *                Any SAX exception, possibly wrapping another exception.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {

        tagValue = new String(ch, start, length);
    }

    /**
     * Method to return the current tag path for the XML tag being processed.
     * 
     * @return The tag path for the XML tag being processed.
     */
    private String getTagPath() {

        // Append each element in the stack to a string. Elements are separated
        // by slashes.
        StringBuffer buffer = new StringBuffer("");
        // Stack is a Vector with the bottom at index 0, so the root tag comes first. For example,
        // a stack of SubProcessPD and DataMapping gives "/SubProcessPD/DataMapping", and an empty
        // stack gives "".
        int size = tagStack.size();

        for (int i = 0; i < size; i++) {
            buffer.append("/").append((String) tagStack.elementAt(i));
        }
        return buffer.toString();
    }

}
