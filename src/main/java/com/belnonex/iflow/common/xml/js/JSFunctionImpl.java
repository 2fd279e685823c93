/*
 * Parses a DOM "Function" element into a script function description: Name, Type and Description
 * come from attributes, EditorClassName and Script from the text of descendant elements, and each
 * descendant Parameter element becomes a JSFuncParamImpl. After parsing, validate demands a
 * nonblank type, name and editor; description and script may stay null.
 */
package com.belnonex.iflow.common.xml.js;

import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JSFunctionImpl extends com.belnonex.iflow.common.xml.js.JSFunction implements java.io.Serializable {
    private static String  NAME  = "Name";
    private static String  TYPE  = "Type";
    private static String  PARAMETER  = "Parameter";
    private static String  SCRIPT  = "Script";
    private static String  DESCRIPTION  = "Description";
    private static String  FUNCTION  = "Function";
    private static String  EDITOR  = "EditorClassName";
    private String name = null;
    private String description = null;
	private String type = null;
	private String editor = null;
	private String script = null;
	/**
	 * Starts empty rather than null, so unmarshal can append directly; calling unmarshal twice on
	 * one object adds the second element's parameters after the first.
	 */
	private Vector parameters = new Vector();

	public JSFunctionImpl() {
	}

	public JSFunctionImpl(Element base) throws Exception {
	    unmarshal(base);
	}

    public		String getName() 
    {
	    return name;
    }

    public		void   setName(String newName) 
    {
	    name = newName;
    }

    public		String getDescription() 
    {
	    return description;
    }

    public		void   setDescription(String newDesc) 
    {
	    description = newDesc;
    }

    public		String getScript() 
    {
	    return script;
    }

    public		void   setScript(String newScript) 
    {
	    script = newScript;
    }

    public		String getType() 
    {
        if(type == null) return null;
		return type.toUpperCase();
    }

    public		void   setType(String newType) 
    {
	    type = newType;
    }

    public		String getEditor() 
    {
	    return editor;
    }

    public		void   setEditor(String newEditor) 
    {
	    editor = newEditor;
    }

    public		Vector getParameters() 
    {
	    // Returns the stored Vector itself, so changes by the caller show up in this object and in
	    // toString.
	    return parameters;
    }

    public		void   setParameters(Vector newParams) 
    {
	    parameters = newParams;
    }

	public		void   validate() throws Exception {
	    if (type == null || type.trim().equals(""))
		throw(new Exception(TYPE + " is missing inside the service structure."));

	    if (name == null || name.trim().equals(""))
		throw(new Exception(NAME + " is missing inside the service structure."));

	    if (editor == null || editor.trim().equals(""))
		throw(new Exception(EDITOR + " is missing inside the service structure."));
	}


	public		void   marshal(OutputStream out) throws Exception {}
 
    /**
     * Takes the first matching descendant at any depth and returns the value of its first child
     * only; for a text child that is its text, for an element child it is null, and an element
     * with no children also yields null.
     */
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

    private String  getAttributeValue(Element base, String tag) throws Exception {
	    String attributeValue = null;
	    NamedNodeMap nodeMap = base.getAttributes();

	    for( int j = 0; j < nodeMap.getLength(); j++ ) {
			if( (nodeMap.item( j ).getNodeName().equals( tag ) ) ) {
				attributeValue = nodeMap.item( j ).getNodeValue();
			}
	    }

	    return attributeValue;
	}

	public		void   unmarshal(Element base) throws Exception {
    	NodeList nodes = null;

    	if ((base.getTagName() != null) && (base.getTagName().equals(FUNCTION)))
	    {
			type = getAttributeValue(base, TYPE);
			description = getAttributeValue(base, DESCRIPTION);
			name = getAttributeValue(base, NAME);
			editor = getTextNodeValue(base, EDITOR);
			script = getTextNodeValue(base, SCRIPT);

			// getElementsByTagName searches the whole subtree, so Parameter elements nested deeper
			// than direct children are collected too, in document order.
			nodes = base.getElementsByTagName( PARAMETER );

			if( nodes.getLength() > 0 ) {
				for( int i = 0; i < nodes.getLength(); i++ ) {
                    // Each parameter validates itself in its constructor, so a bad parameter
                    // throws here before the function-level checks in validate run.
                    JSFuncParam parameter = new JSFuncParamImpl ((Element) nodes.item( i ));
                    parameters.addElement ( parameter );
				}
	    	}

			validate();
	    }
        else
	    {
			throw new Exception("Can not find tag: " + FUNCTION);
	    }
	}

	public String toString()
	{
		String params = "";

		for(int i=0; i<parameters.size(); i++)
			params += ((JSFuncParam)parameters.elementAt(i)).toString();

		return "func name is " + name + "\n" +
			   "func description is " + description + "\n" +
			   "func type is " + type + "\n" +
			   "func editor is " + editor + "\n" +
			   "func script is " + script + "\n" +
			   "func params are " + params + "\n\n";
	}
}
