/*
 * Reads an XML document whose root is "Functions" and builds a JSFunctionImpl for each Function
 * element found under it, appending them to one Vector. Input arrives either as an already parsed
 * Document or as a file path parsed with one static, non-validating builder shared by all
 * instances. unmarshal never clears the list, so repeated calls accumulate entries.
 */
package com.belnonex.iflow.common.xml.js;

import java.io.OutputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JSFunctionsImpl extends com.belnonex.iflow.common.xml.js.JSFunctions implements java.io.Serializable {
	private static DocumentBuilderFactory factory = null;
  	private static DocumentBuilder builder = null;
    private static String  FUNCTIONS  = "Functions";
    private static String  FUNCTION  = "Function";
    private Vector functions = new Vector();
    private Document document = null;

	public JSFunctionsImpl() {}

	public JSFunctionsImpl(String xmlFile) throws Exception {
	    unmarshal (xmlFile);
	}

	public JSFunctionsImpl(Document myDocument) throws Exception {
	    unmarshal (myDocument);
	}

    static
    {
	// Runs once per class load; if setup fails the error is only printed, builder stays null, and
	// unmarshal with a file path then throws NullPointerException.
	try {
	    factory = DocumentBuilderFactory.newInstance();
	    factory.setValidating(false);
	    // do not resolve external entities
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    builder = factory.newDocumentBuilder();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public		Vector getFunctions() 
    {
	    return functions;
    }

    public		void   setFunctions(Vector newFuncs) 
    {
	    functions = newFuncs;
    }

	public		void   validate() throws Exception {}
	public		void   marshal(OutputStream out) throws Exception {}

    private String  getTextNodeValue(Element base, String tag) throws Exception {
        String nodeValue = null;
		NodeList nodes = null;
		Node node = null;

		nodes = base.getElementsByTagName( tag );
	
		if( nodes.getLength() > 0 ) {
	   		node = nodes.item (0);
	   		if( node.getChildNodes().getLength() > 0 ) {
				node = node.getChildNodes().item(0);
				nodeValue = node.getNodeValue();
	   		}
	    }
        
	    return nodeValue;
	}

	public		synchronized void   unmarshal(Document myDocument) throws Exception 
    {
    	Element base = null;
	    Node node = null;
	    NodeList nodes = null;
        document = myDocument;
    	base = document.getDocumentElement();
    	// Compares the root's tag case-sensitively; any other root throws, leaving previously
    	// collected functions in place.
    	if ((base.getTagName() != null) && (base.getTagName().equals(FUNCTIONS)))
	    {
			// Collects Function elements at any depth below the root; a failure in any one stops
			// the loop, so functions parsed before it stay in the list.
			nodes = base.getElementsByTagName( FUNCTION );
			if( nodes.getLength() > 0 ) {
				for( int i = 0; i < nodes.getLength(); i++ ) {
                    JSFunction function = new JSFunctionImpl ((Element) nodes.item( i ));
                    functions.addElement ( function );
				}
	    	}
			validate();
	    }
        else
	    {
			throw new Exception("Can not find tag: " + FUNCTIONS);
	    }
	}

    public		synchronized  void   unmarshal (String xmlFile) throws Exception 
    {
    	Element base = null;
	    Node node = null;
	    NodeList nodes = null;

        // DocumentBuilder instances are not thread-safe, and the builder is static, so parsing
        // locks on the class; the method's own lock only guards this instance.
        synchronized (JSFunctionsImpl.class) {
            document = builder.parse(xmlFile);
        }
    	base = document.getDocumentElement();

    	if ((base.getTagName() != null) && (base.getTagName().equals(FUNCTIONS)))
	    {
			nodes = base.getElementsByTagName( FUNCTION );
			if( nodes.getLength() > 0 ) {
				for( int i = 0; i < nodes.getLength(); i++ ) {
                    JSFunction function = new JSFunctionImpl ((Element) nodes.item( i ));
                    functions.addElement ( function );
				}
	    	}
			validate();
	    }
        else
	    {
			throw new Exception("Can not find tag: " + FUNCTIONS);
	    }
	}
	
	/**
	 * Concatenates each function's text form in list order; an empty list gives an empty string.
	 */
	public String toString()
	{
		String funcs = "";

		for(int i=0; i<functions.size(); i++)
			funcs += ((JSFunction)functions.elementAt(i)).toString();

		return funcs;
	}
}
