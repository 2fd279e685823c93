/*
 * Holds a named, described set of JavaAction objects in an ordered array and converts it to and
 * from XML. convertToXML writes a <JavaActionSet> root with name and javaActionCount attributes, a
 * Description child, and one element per action built by JavaAction.convertToDom.
 * convertFromDomXML reads the count, allocates an array of that size, places each parsed action at
 * the index given by its own ordinal attribute, and then calls setJavaActionsArray. Both the array
 * constructor and setJavaActionsArray renumber each action's ordinal to its index, so after either
 * one the ordinal always equals the position; readers rely on that when writing and reading back.
 */
package com.belnonex.iflow.common.server.privatedata.javaaction;

import com.belnonex.iflow.common.DOMUtils;
import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.server.privatedata.PrivateData;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class is the data part for the definition of an iFlow action set
 */
public class JavaActionSet implements PrivateData, Serializable {

    // basic utility of this class is:
    //    - to contain an iFlow JavaActionSet in the form of a set of JavaActions and some meta-data
    //    - to seralise to and from XML
    //    - to provide basic getter and setter methods for the contents

    // the data elements
    protected String name = "";
    protected String description = "";
    /**
     * Starts as an empty array rather than null, so a blank set can be counted and serialized with
     * no actions.
     */
    protected JavaAction[] javaActions = new JavaAction[]{};

    // XML stuff
    protected String tagValue = "";
    protected Stack tagStack = new Stack();
    protected static JavaActionSet xml_JavaActionSet = null;
    protected JavaAction xml_JavaAction = null;
    protected Vector actionVector = null;
    protected String currentPath;

    /**
     * Shared logger; every error path in this class logs at level 0.
     */
    protected static DebugLog dLog = new DebugLog("JavaActionSet");

    // create a blank JavaActionSet object
    public JavaActionSet() {
    } // public JavaActionSet()


    // create a JavaActionSet object with a name and description and no actions
    public JavaActionSet(String name,
                         String description) {
        // No actions are set, so javaActions stays the empty default array.
        this.name = name;
        this.description = description;
    } // public JavaActionSet(String name, String description)


    // create a JavaActionSet object and initiliase its elements
    public JavaActionSet(String name,
                         String description,
                         JavaAction[] javaActions) {
        this.name = name;
        this.description = description;
        // Renumbers the caller's JavaAction objects in place, for example [x, y] gives x ordinal 0
        // and y ordinal 1; a null array or a null element throws NullPointerException.
        for (int i = 0; i < javaActions.length; i++) {
            javaActions[i].setOrdinal(i);
        } // for (int i=0; i < javaActions.length; i++)

        // The array is stored by reference, so later changes the caller makes to it show up in
        // this set.
        this.javaActions = javaActions;
    } // public JavaActionSet(String name, String description, JavaAction[] javaActions)


    public JavaActionSet(JavaActionSet actionSet) {
        this.name = actionSet.name;
        this.description = actionSet.description;
        // Shares the same array and JavaAction objects with the source set, and does not renumber
        // them, so edits made through either set affect both.
        this.javaActions = actionSet.javaActions;
    } // public JavaActionSet(JavaActionSet actionSet)

    // create an XML string representation of a PrivateData object using DOM
    public static String convertToXML(PrivateData obj) throws PrivateDataException {
        if (obj == null) {
            return "";
        }

        try {
            JavaActionSet actionSet = (JavaActionSet) obj;
            JavaAction[] actions = new JavaAction[actionSet.getJavaActionsArray().length];
            // actions now refers to the set's stored array itself, not to a copy.
            actions = actionSet.getJavaActionsArray();

            // get a DOM parser
            DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
            dfactory.setNamespaceAware(true);
            DocumentBuilder bldr = dfactory.newDocumentBuilder();
            // create an empty document
            Document doc = bldr.newDocument();

            // add a JavaActionSet element to this
            Element elem = doc.createElement("JavaActionSet");
            elem.setAttribute("name", actionSet.getActionSetName());
            // Tells the reader how large an array to allocate before placing the actions by
            // ordinal.
            elem.setAttribute("javaActionCount", String.valueOf(actions.length));
            Element elem1 = doc.createElement("Description");
            elem1.appendChild(doc.createTextNode(actionSet.getActionSetDescription()));
            elem.appendChild(elem1);

            // add all the JavaAction elements to it, including all child elements and attributes
            for (int i = 0; i < actions.length; i++) {
                // Each action carries its own ordinal attribute, which the reader uses as its
                // array index, so ordinals must be distinct and lie in 0..count-1.
                elem.appendChild(JavaAction.convertToDom(doc, actions[i]));
            } // for (int i = 0; i < actions.length; i++)

            // add it all to the Document
            doc.appendChild(elem);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DOMSource docSource = new DOMSource(doc);
            // now, write the Document w/ UTF-8 encoding
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // The identity transform writes UTF-8 by default, matching the decoding below.
            transformer.transform(docSource, new StreamResult(baos));

            return baos.toString("UTF-8");

        } catch (UnsupportedEncodingException encodingEx) {
            // Must come before the generic catch; an encoding failure gets its own code, 19604.
            PrivateDataException sof = new PrivateDataException(19604, encodingEx);
            dLog.prn(0, "convertToXML: " + sof.getMessage());
            throw sof;
        } catch (Exception e) {
            PrivateDataException sof = new PrivateDataException(10431, e);
            dLog.prn(0, "convertToXML: " + sof.getMessage());
            throw sof;
        }
    } // public static String convertToXML(PrivateData obj)


    // create a JavaActionSet object from an XML string using DOM
    public static PrivateData convertFromXML(String xmlString) throws PrivateDataException {
        if (xmlString == null) {
            // A null string is rejected with code 10026 before parsing.
            PrivateDataException sof = new PrivateDataException(10026, xmlString);
            dLog.prn(0, "convertFromXML: " + sof);
            throw sof;
        }

        try {
            // get a DOM parser
            DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
            dfactory.setNamespaceAware(true);
            // do not resolve external entities
            dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder bldr = dfactory.newDocumentBuilder();
            // Characters are read straight from the string, so no byte encoding applies on input.
            Document doc = bldr.parse(new InputSource(new StringReader(xmlString)));

            // extract the root element
            Element root = doc.getDocumentElement();

            // Failures inside convertFromDomXML, including its own PrivateDataException, are
            // caught below and rewrapped as code 10026.
            return convertFromDomXML(root);
        } catch (Exception e) {
            PrivateDataException sof = new PrivateDataException(10026, e);
            dLog.prn(0, "convertFromXML: " + sof);
            throw sof;
        }
    } // public static PrivateData convertFromXml(String xmlString)


    public static PrivateData convertFromDomXML(Element root) throws PrivateDataException {
        // check that we have a root element <JavaActionSet> </JavaActionSet>
        if (!root.getTagName().toString().equalsIgnoreCase("JavaActionSet")) {
            PrivateDataException sof = new PrivateDataException(10026, root.getTagName().toString());
            dLog.prn(0, "convertFromXML: " + sof.getMessage());
            throw sof;
        }

        // check that we have the mandatory set of Attributes first
        // Note: We are only required to check that we have the mandatory set of Attributes
        //       and Child Elements - we don't have to check that there are no illegal ones
            if (root.getAttributes().getLength() < 1) {
            // Only one attribute is required, but javaActionCount is parsed below, so a root with
            // just "name" fails with NumberFormatException from parseInt("").
            PrivateDataException sof = new PrivateDataException(10027, "" + root.getAttributes().getLength());
            dLog.prn(0, "convertFromXML: " + sof.getMessage());
            throw sof;
            }

        JavaActionSet actionSet = new JavaActionSet();
        actionSet.setActionSetName(root.getAttribute("name"));
        int actionCount = Integer.parseInt(root.getAttribute("javaActionCount"));
        // Sized by the declared count; for example javaActionCount="2" with child ordinals 0 and 1
        // fills both slots.
        JavaAction[] actions = new JavaAction[actionCount];

        NodeList childNdList = root.getChildNodes();
        for (int i = 0; i < childNdList.getLength(); i++) {
            Node n = childNdList.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) n;
                if (e.getTagName() != null) {
                    String tagName = e.getTagName().toString();
                    String value = DOMUtils.textValueOf(e, true);
                    String ordinal = "";

                    // Description is checked separately, not in an else chain, and a repeated
                    // Description overwrites the earlier one.
                    if (tagName.equalsIgnoreCase("Description")) {
                        actionSet.setActionSetDescription(value);
                    }

                    if (tagName.equalsIgnoreCase("JavaAction")) {
                        ordinal =  e.getAttribute("ordinal");
                        // An ordinal outside 0..count-1 throws ArrayIndexOutOfBoundsException, and
                        // a repeated ordinal overwrites the earlier action in that slot.
                        actions[Integer.parseInt(ordinal)] = (JavaAction) JavaAction.convertFromDomXML(e);
                    }
                } // if element exist
            } // if copy of child is an element and not some other 'node'
        }

        // Any slot no JavaAction filled is still null, and setJavaActionsArray then throws
        // NullPointerException when it renumbers that slot.
        actionSet.setJavaActionsArray(actions);
        return actionSet;

    } // public static PrivateData convertFromDomXML(Element root)


    // return the iFlow action set name
    public String getActionSetName() {
        return name;
    } // public String getActionSetName()


    // return the iFlow action set description
    public String getActionSetDescription() {
        return description;
    } // public String getActionSetDescription()


    // return the array of javaActions
    public JavaAction[] getJavaActionsArray() {
        return javaActions;
    } // public JavaAction[] getJavaActionsArray()


    // change the iFlow action set name
    public void setActionSetName(String name) {
        this.name = name;
    } // public void setActionSetName(String name)


    // change the iFlow action set description
    public void setActionSetDescription(String description) {
        this.description = description;
    } // public void setActionSetDescription(String description)


    // change the array of JavaActions
    public void setJavaActionsArray(JavaAction[] javaActions) {

        // Sets each ordinal to its index whatever it held before, mutating the passed objects; a
        // null array or a null element throws before anything is stored.
        for (int i=0; i<javaActions.length ; i++ ) {
            javaActions[i].setOrdinal(i);
        } // for (int i=0; i<javaActions.length ; i++ )

        // Keeps the caller's array by reference rather than a copy.
        this.javaActions = javaActions;
    } // public void setJavaActionsArray(JavaAction[] javaActions)


    // return the number of actions in the JavaActionSet
    public int getActionCount() {
        // Returns 0 rather than throwing if the array field is null.
        if (javaActions == null) {
            return 0;
        } else {
            return javaActions.length;
        }
    } // public int getActionCount()


    // return the XML string
    public String toString() {
        // Never throws PrivateDataException: a failed conversion is logged and "" is returned.
        String xmlString = "";
        try {
            xmlString = JavaActionSet.convertToXML(this);
        } catch (PrivateDataException pde) {
            dLog.prn(0, "toString: " + pde);
        }
        return xmlString;

    } // public String toString()

} // public class JavaActionSet implements PrivateData
