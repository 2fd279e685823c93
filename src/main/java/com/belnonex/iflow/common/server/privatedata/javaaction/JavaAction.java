/*
 * Holds the definition of one action, either as a plain Java class and method (factory class,
 * class, class path, method, input list) or as a bean call (bean name, bean method, bean input
 * list), together with a description, an ordinal, a return name, an abort flag and an editor
 * class. Writing goes through convertToDom, which builds a detached <JavaAction> element;
 * convertToXML places that element in a new document and serializes it to a UTF-8 string, and
 * toString calls convertToXML. Reading runs the other way: convertFromXML parses a string and
 * passes the root element to convertFromDomXML, which fills a blank instance through the setters.
 * Input lists are kept as strings of <E>...</E> items; getParametersList splits such a string, and
 * setArgumentsUDANamesFromDom rebuilds it from child elements.
 */
package com.belnonex.iflow.common.server.privatedata.javaaction;

import com.belnonex.iflow.common.DOMUtils;
import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.XMLValidator;
import com.belnonex.iflow.common.server.privatedata.PrivateData;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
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
 * This class is the data part for the definition of an iFlow action
 */
public class JavaAction implements PrivateData, Serializable {

    // basic utility of this class is:
    //    - to define the structure of an iFlow JavaAction
    //    - to provide basic getter and setter routines
    //    - to seralise at the XML level
    //    - to seralise at the Class level (via java.io.Serializable)

    //the data elements
    protected String name = "";
    protected String description = "";
    protected String techDescription = "";
    protected String factoryClassName = "";
    protected String className = "";
    protected String classPath = "";
    protected String methodName = "";
    /**
     * Holds either plain text or a run of <E>name</E> items, and convertToDom writes the two forms
     * differently.
     */
    protected String inputUDAList = "";
    protected String returnUDA = "";
    /**
     * -1 means no position has been assigned; JavaActionSet.setJavaActionsArray overwrites it with
     * the action's index in its array.
     */
    protected int ordinal = -1;
    protected boolean abortSequenceOnError = false;
    protected String beanName = "";
    protected String beanMethodName = "";
    protected String beanMethodInputUDAList = "";
    protected String editorClassName = "";

    // XML stuff
    protected String tagValue = "";
    protected Stack tagStack = new Stack();
    protected static JavaAction xml_JavaAction = null;
    protected String currentPath;

    // construct a blank JavaAction object
    public JavaAction() {
    } // public JavaAction()

    // construct a JavaAction object with data elements ready to be filled
    public JavaAction(String name,
                      String description,
                      String techDescription,
                      String factoryClassName,
                      String className,
                      String classPath,
                      String methodName,
                      String inputUDAList,
                      String returnUDA,
                      boolean abortSequenceOnError,
                      String editorClassName) {
        // Class-based action: the bean fields keep their "" defaults, and the ordinal is reset to
        // -1 whatever it was.
        this.name = name;
        this.description = description;
        this.techDescription = techDescription;
        this.ordinal = -1;
        this.factoryClassName = factoryClassName;
        this.className = className;
        this.classPath = classPath;
        this.methodName = methodName;
        this.inputUDAList = inputUDAList;
        this.returnUDA = returnUDA;
        this.abortSequenceOnError = abortSequenceOnError;
        this.editorClassName = editorClassName;
    }

    /**
     * Construct an enterprise java bean action
     */
    public JavaAction(String name,
            String description,
            String techDescription,
            String beanName,
            String beanMethodName,
            String beanMethodInputUDAList,
            String returnUDA,
            boolean abortSequenceOnError,
            String editorClassName) {
    	// Bean-based action: factoryClassName, className, classPath, methodName and inputUDAList
    	// keep their "" defaults.
    	this.name = name;
    	this.description = description;
    	this.techDescription = techDescription;
    	this.ordinal = -1;
    	this.beanName = beanName;
    	this.beanMethodName = beanMethodName;
    	this.beanMethodInputUDAList = beanMethodInputUDAList;
    	this.abortSequenceOnError = abortSequenceOnError;
    	this.returnUDA = returnUDA;
    	this.editorClassName = editorClassName;
	}

	// construct a JavaAction object from an existing JavaAction object
    public JavaAction(JavaAction action) {
        // Copies every data field, including the ordinal; the fields are Strings, int and boolean,
        // so later setter calls on either object do not affect the other.
        this.name = action.name;
        this.description = action.description;
        this.techDescription = action.techDescription;
        this.ordinal = action.ordinal;
        this.factoryClassName = action.factoryClassName;
        this.className = action.className;
        this.classPath = action.classPath;
        this.methodName = action.methodName;
        this.inputUDAList = action.inputUDAList;
        this.returnUDA = action.returnUDA;
        this.abortSequenceOnError = action.abortSequenceOnError;
        this.beanName = action.beanName;
        this.beanMethodName = action.beanMethodName;
        this.beanMethodInputUDAList = action.beanMethodInputUDAList;
        this.editorClassName = action.editorClassName;
    } // public JavaAction(JavaAction action)

    // create an Element object, including all child Element objects as appropriate
    public static Element convertToDom(Document doc, PrivateData obj) throws Exception {
        // Returns null for a null obj; convertToXML checks for null before calling, but
        // JavaActionSet passes its array entries straight in.
        Element elem = null;
        if (obj == null) {
            return elem;
        }
        // A PrivateData that is not a JavaAction fails here with a ClassCastException.
        JavaAction action = (JavaAction) obj;
        elem = doc.createElement("JavaAction");
        elem.setAttribute("name", action.getActionName());
        // These two attributes are what convertFromDomXML requires, since it rejects a root with
        // fewer than two attributes and parses "ordinal" as an int.
        elem.setAttribute("ordinal", String.valueOf(action.getActionOrdinal()));
        Element elem1 = doc.createElement("Description");
        elem1.appendChild(doc.createTextNode(action.getActionDescription()));
        elem.appendChild(elem1);
        elem1 = doc.createElement("TechDescription");
        elem1.appendChild(doc.createTextNode(action.getActionTechDescription()));
        elem.appendChild(elem1);
        elem1 = doc.createElement("FactoryClassName");
        elem1.appendChild(doc.createTextNode(action.getFactoryClassName()));
        elem.appendChild(elem1);
        elem1 = doc.createElement("ClassName");
        elem1.appendChild(doc.createTextNode(action.getClassName()));
        elem.appendChild(elem1);
        elem1 = doc.createElement("ClassPath");
        elem1.appendChild(doc.createTextNode(action.getClassPath()));
        elem.appendChild(elem1);
        elem1 = doc.createElement("MethodName");
        elem1.appendChild(doc.createTextNode(action.getMethodName()));
        elem.appendChild(elem1);
        elem1 = doc.createElement("InputUDAList");
        String value = action.getArgumentsUDANames();
        // Both markers must be present to take the structured path; for example "<E>a</E><E>b</E>"
        // becomes two <E> children holding "a" and "b", while "a,b" goes to the else branch as one
        // text node.
        if (value != null &&
            value.indexOf("<E>") != -1 &&
            value.indexOf("</E>") != -1) {
                // if this is a at least <E>...</E>, then try to break it down into individual tokens and enclose in E
                String[] es = JavaAction.getParametersList(value);
                Element elemE;
                for (int i = 0; i < es.length; i++) {
                    elemE = doc.createElement("E");
                    elemE.appendChild(doc.createTextNode(es[i]));
                    elem1.appendChild(elemE);
                }
        } else {
            // otherwise, append all the text as is
            elem1.appendChild(doc.createTextNode(action.getArgumentsUDANames()));
        }
        elem.appendChild(elem1);
        elem1 = doc.createElement("AbortSequenceOnError");
        elem1.appendChild(doc.createTextNode(String.valueOf(action.getAbortSequenceOnError())));
        elem.appendChild(elem1);
        elem1 = doc.createElement("BeanName");
        elem1.appendChild(doc.createTextNode(action.getBeanName()));
        elem.appendChild(elem1);
        elem1 = doc.createElement("BeanMethodName");
        elem1.appendChild(doc.createTextNode(action.getBeanMethodName()));
        elem.appendChild(elem1);
        elem1 = doc.createElement("BeanMethodInputUDAList");
        elem1.appendChild(doc.createTextNode(action.getBeanMethodArgumentsUDANames()));
        elem.appendChild(elem1);
        elem1 = doc.createElement("ReturnUDA");
        elem1.appendChild(doc.createTextNode(action.getReturnValueUDAName()));
        elem.appendChild(elem1);

        elem1 = doc.createElement("ReturnUDA");
        elem1.appendChild(doc.createTextNode(action.getReturnValueUDAName()));
        elem.appendChild(elem1);
        
        elem1 = doc.createElement("EditorClassName");
        elem1.appendChild(doc.createTextNode(action.getEditorClassName()));
        elem.appendChild(elem1);

        return elem;

    } // public static Element convertToDom(Document doc, PrivateData obj)


    // create an XML string representation of a PrivateData object using DOM
    public static String convertToXML(PrivateData obj) throws PrivateDataException {

        // A null action yields "" rather than an exception.
        if (obj == null) {
            return "";
        } // if (obj == null)
        try {
            // get a DOM parser
            DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
            dfactory.setNamespaceAware(true);
            DocumentBuilder bldr = dfactory.newDocumentBuilder();
            // create an empty document
            Document doc = bldr.newDocument();
            // A wrong PrivateData type throws ClassCastException here, which the generic catch
            // below turns into error 10431.
            JavaAction action = (JavaAction) obj;
            doc.appendChild(JavaAction.convertToDom(doc, obj));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DOMSource docSource = new DOMSource(doc);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // A Transformer created without a stylesheet copies the document unchanged, and its
            // default XML output encoding is UTF-8, which matches the decoding on the next line.
            transformer.transform(docSource, new StreamResult(baos));

            return baos.toString("UTF-8");

        } catch (UnsupportedEncodingException encodingEx) {
            // This catch must stay before the generic one because UnsupportedEncodingException is
            // itself an Exception; it gets its own code, 19604.
            PrivateDataException sof = new PrivateDataException(19604, encodingEx);
            dLog.prn(0, "convertToXML: " + sof.getMessage());
            throw sof;

        } catch (Exception e) {
            PrivateDataException sof = new PrivateDataException(10431, e);
            dLog.prn(0, "convertToXML: " + sof.getMessage());
            throw sof;
        }
    } // public static String convertToXML(PrivateData obj)


    // create a JavaAction object from an XML string using DOM
    public static PrivateData convertFromXML(String xmlString) throws PrivateDataException {
        // A null string is rejected with code 10030 before any parsing is done.
        if (xmlString == null) {
            PrivateDataException sof = new PrivateDataException(10030, xmlString);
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
            // Parsing from a StringReader feeds characters directly, so no byte encoding is
            // involved on input.
            Document doc = bldr.parse(new InputSource(new StringReader(xmlString)));

            // extract the root element
            Element root = doc.getDocumentElement();

            // Any exception from convertFromDomXML, including its own PrivateDataException, is
            // caught below and rewrapped as code 10030.
            return convertFromDomXML(root);
        } catch (Exception ex) {
            PrivateDataException sof = new PrivateDataException(10030, ex);
            dLog.prn(0, "convertFromXML: " + sof);
            throw sof;
        }
    } // public static PrivateData convertFromXml(String xmlString)

    public static PrivateData convertFromDomXML(Element root) throws PrivateDataException {
        // Starts from the blank constructor, so any child element that is missing leaves its field
        // at "" (or false for the abort flag).
        JavaAction action = new JavaAction();

        // check that we have a root element <JavaAction> </JavaAction>
        if (!root.getTagName().toString().equalsIgnoreCase("JavaAction")) {
            PrivateDataException sof = new PrivateDataException(10030, root.getTagName().toString());
            dLog.prn(0, "convertFromXML: " + sof.getMessage());
            throw sof;
        }

        // check that we have the mandatory set of Attributes first
        // Note: We are only required to check that we have the mandatory set of Attributes
        //       and Child Elements - we don't have to check that there are no illegal ones
            if (root.getAttributes().getLength() < 2) {
            // Only the number of attributes is checked, not their names: a root with "name" and
            // "foo" passes, after which getAttribute("ordinal") returns "" and parseInt throws
            // NumberFormatException, which is not wrapped here.
            PrivateDataException sof = new PrivateDataException(10031, "" + root.getAttributes().getLength());
            dLog.prn(0, "convertFromXML: " + sof.getMessage());
            throw sof;
            }

        action.setActionName(root.getAttribute("name"));
        // A non-numeric ordinal attribute throws NumberFormatException out of this method.
        action.setOrdinal(Integer.parseInt(root.getAttribute("ordinal")));

        // Only direct children are read; unknown tags are ignored, matching ignores case, and a
        // repeated tag overwrites the earlier value.
        NodeList childNdList = root.getChildNodes();
        for (int i = 0; i < childNdList.getLength(); i++) {
            Node n = childNdList.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) n;
                if (e.getTagName() != null) {
                    String tagName = e.getTagName().toString();
                    String value = DOMUtils.textValueOf(e, true);
                    if (tagName.equalsIgnoreCase("Description")) {
                        action.setActionDescription(value);
                    } else if (tagName.equalsIgnoreCase("TechDescription")) {
                        action.setActionTechDescription(value);
                    } else if (tagName.equalsIgnoreCase("FactoryClassName")) {
                        action.setFactoryClassName(value);
                    } else if (tagName.equalsIgnoreCase("ClassName")) {
                        action.setClassName(value);
                    } else if (tagName.equalsIgnoreCase("ClassPath")) {
                        action.setClassPath(value);
                    } else if (tagName.equalsIgnoreCase("MethodName")) {
                        action.setMethodName(value);
                    } else if (tagName.equalsIgnoreCase("InputUDAList")) {
                        // The element itself is passed on rather than its text, so nested <E>
                        // children can be rebuilt into the structured form.
                        action.setArgumentsUDANamesFromDom(e);
                    } else if (tagName.equalsIgnoreCase("AbortSequenceOnError")) {
                        // new Boolean(String) is true only for "true" in any case; any other text,
                        // including "", gives false.
                        action.setAbortSequenceOnError(new Boolean(value).booleanValue());
                    } else if (tagName.equalsIgnoreCase("BeanName")) {
                        action.setBeanName(value);
                    } else if (tagName.equalsIgnoreCase("BeanMethodName")) {
                        action.setBeanMethodName(value);
                    } else if (tagName.equalsIgnoreCase("BeanMethodInputUDAList")) {
                        action.setBeanMethodArgumentsUDANames(value);
                    } else if (tagName.equalsIgnoreCase("ReturnUDA")) {
                        // convertToDom writes ReturnUDA twice with the same text, so the second
                        // assignment here simply repeats the first.
                        action.setReturnValueUDAName(value);
                    } else if (tagName.equalsIgnoreCase("EditorClassName")) {
                        action.setEditorClassName(value);
                    }
                } // if element exist

            } // if copy of child is an element and not some other 'node'
        }
        return action;

    } // public static PrivateData convertFromDomXML(Element root)


    // return the iFlow action name
    public String getActionName() {
        return name;
    } // public String getActionName()

    // return the iFlow action description
    public String getActionDescription() {
        return description;
    } // public String getActionDescription()

    // return the iFlow action technical description
    public String getActionTechDescription() {
        return techDescription;
    } // public String getActionTechDescription()

    // return the iFlow action ordinal
    public int getActionOrdinal() {
        return ordinal;
    } // public int getActionOrdinal()

    // return the iFlow action method name
    public String getMethodName() {
        return methodName;
    } // public String getMethodName()

    // return the iFlow action Factory class name
    public String getFactoryClassName() {
        return factoryClassName;
    } // public String getFactoryClassName()

    // return the iFlow action class name
    public String getClassName() {
        return className;
    } // public String getClassName()

    // return the iFlow action class path
    public String getClassPath() {
        return classPath;
    } // public String getClassPath()

    // return the structured string containing the names of the methods input UDAs
    public String getArgumentsUDANames() {
        // Returns the raw stored string, which may be in the <E>...</E> form; getParametersList
        // splits it into separate names.
        return inputUDAList;
    }

    // return the extracted return value UDA name
    public String getReturnValueUDAName() {
        return returnUDA;
    }

    // return the bean name
    public String getBeanName() {
        return beanName;
    }

    /**
     * @return Returns if the sequence will abort if this actions fails.
     */
    public boolean getAbortSequenceOnError() {
        return abortSequenceOnError;
    }

    // return the bean method name
    public String getBeanMethodName() {
        return beanMethodName;
    }

    // return the structured string containing the names of the bean method input UDAs
    public String getBeanMethodArgumentsUDANames() {
        return beanMethodInputUDAList;
    }
    
    /**
     * @return Returns the name of the editor class.
     */
    public String getEditorClassName() {
		return editorClassName;
	}

    // change the iFlow action name
    public void setActionName(String name) {
        this.name = name;
    } // public void setActionName(String name)

    // change the iFlow action description
    public void setActionDescription(String description) {
        this.description = description;
    } // public void setActionDescription(String description)

    // change the iFlow action technical description
    public void setActionTechDescription(String techDescription) {
        this.techDescription = techDescription;
    } // public void setActionTechDescription(String techDescription)

    // change the iFlow action ordinal
    public void setOrdinal(int ordinal) {
        // JavaActionSet calls this to keep each ordinal equal to the action's array index.
        this.ordinal = ordinal;
    } // public void setOrdinal(int ordinal)

    // change the iFlow action method name
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    } // public void setMethodName(String methodName)

    // change the iFlow action Factory class name
    public void setFactoryClassName(String factoryClassName) {
        this.factoryClassName = factoryClassName;
    } // public void setFactoryClassName(String factoryClassName)

    // change the iFlow action class name
    public void setClassName(String className) {
        this.className = className;
    } // public void setClassName(String className)

    // change the iFlow action class path
    public void setClassPath(String classPath) {
        this.classPath = classPath;
    } // public void setClassPath(String classPath)

    // change the structured string containing the list of the methods input UDAs
    public void setArgumentsUDANames(String inputUDAList) {
        this.inputUDAList = inputUDAList;
    }

    // change the UDA name that this non-static method returns in
    public void setReturnValueUDAName(String returnUDA) {
        this.returnUDA = returnUDA;
    }

    /**
     * @param abortSequenceOnError The abortSequenceOnError to set.
     */
    public void setAbortSequenceOnError(boolean abortSequenceOnError) {
        this.abortSequenceOnError = abortSequenceOnError;
    }
    
    // change the bean name
    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    // change the bean method name
    public void setBeanMethodName(String methodName) {
        this.beanMethodName = methodName;
    }

    // change the structured string containing the names of the bean method input UDAs
    public void setBeanMethodArgumentsUDANames(String udaNames) {
        this.beanMethodInputUDAList = udaNames;
    }
    
	// change the name of the editor class
	public void setEditorClassName(String editorClassName) {
		this.editorClassName = editorClassName;
	}

    // return the XML string
    public String toString() {
        // Never throws PrivateDataException: a failed conversion is logged and "" is returned.
        String xmlString = "";
        try {
            xmlString = JavaAction.convertToXML(this);
        } catch (PrivateDataException pde) {
            dLog.prn(0, "toString: " + pde);
        }
        return xmlString;

    } // public String toString()

    /**
     * A single logger shared by all instances and static methods; every error path in this class
     * logs at level 0.
     */
    private static final DebugLog dLog = new DebugLog("JavaAction");

    /**
     * Extract an array of E elements from a structured string
     */
    public static String[] getParametersList(String xmlString) {

    	// A null or empty input yields an empty array without starting a parser.
    	if (xmlString == null || xmlString.length() == 0) {
    		return new String[] {};
    	}

        // Collects values in document order, which copyInto keeps when filling the result array.
        Vector vect = new Vector();
        try {
            // first, wrap the list in an enclosing root element
            xmlString = "<Es>" + xmlString + "</Es>";

            // get a DOM parser
            DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Unlike the other parsers in this class, this factory is not made namespace-aware.
            dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder bldr = dfactory.newDocumentBuilder();
            // Reads from a StringUTF8InputStream over the wrapped string rather than from a
            // Reader.
            Document doc = bldr.parse(new InputSource(new StringUTF8InputStream(xmlString)));

            // extract the root element
            Element root = doc.getDocumentElement();
            Enumeration childElements = DOMUtils.getChildElements(root);
            while (childElements.hasMoreElements()) {
                Element e = (Element) childElements.nextElement();
                // Children other than <E> (matched without regard to case) are skipped and add no
                // entry.
                if (e.getTagName() == null || !e.getTagName().toString().equalsIgnoreCase("E")) {
                    continue;
                }
                String value = DOMUtils.textValueOf(e, false);
                // A null text is stored as "", so each <E> still contributes exactly one entry and
                // the positions stay aligned.
                if (value == null) {
                    vect.addElement("");
                } else {
                    vect.addElement(value);
                }
            }
        } catch (Exception e) {
            dLog.prn(0, "getParametersList():  falied to parse the paramrters" + e);
            // On any parse error the partly filled vector is discarded, so callers get an empty
            // array, never a partial list.
            return new String[] {};
        }

        String[] pList = new String[vect.size()];
        vect.copyInto(pList);
        return pList;
    } // public static String[] getParametersList(String xmlString)
    
    /**
     * Read the argument list from the DOM node.
     * If it has more than one child element, each child is rebuilt as a tag whose text
     * is passed through XMLValidator.checkString(); otherwise the trimmed text is used.
     */
    private void setArgumentsUDANamesFromDom(Element ele) {
        // This value is kept when there are zero or one child elements; only two or more children
        // cause the list to be rebuilt.
        String value = DOMUtils.textValueOf(ele, true);
        List l = DOMUtils.getChildElementsList(ele);
        if (l.size() > 1) {
            StringBuffer sb = new StringBuffer();
            Iterator itr = l.iterator();
            while(itr.hasNext()) {
                Element el = (Element)itr.next();
                // Elements whose tag is literally the text "null" are left out of the rebuilt
                // list.
                if (el.getTagName() != null && !el.getTagName().equals("null")) {
                   // The child's own tag name is reused, so tags are not limited to E; for example
                   // the children <E>a</E><E>b</E> give "<E>" + checkString("a") + "</E><E>" +
                   // checkString("b") + "</E>".
                   String txt =  "<"+el.getTagName()+">"+XMLValidator.checkString(DOMUtils.textValueOf(el, false))
                        +"</"+el.getTagName()+">";
                  sb.append(txt);
                }
            }
            value = sb.toString().trim();
        }
        setArgumentsUDANames(value);
    }


} // public class JavaAction implements PrivateData
