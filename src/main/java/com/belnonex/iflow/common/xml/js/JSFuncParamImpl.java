/*
 * Builds one function parameter from a DOM "Parameter" element by reading its Name and Type
 * attributes, then rejects it if either is missing or blank. The Element constructor parses at
 * once, so right after it returns the object holds a nonblank name and type; the no-argument
 * constructor leaves both null for later setters.
 */
package com.belnonex.iflow.common.xml.js;

import java.io.OutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class JSFuncParamImpl extends com.belnonex.iflow.common.xml.js.JSFuncParam implements java.io.Serializable {
    private static String  NAME  = "Name";
    private static String  TYPE  = "Type";
    private static String  PARAMETER  = "Parameter";
    private String pname = null;
	private String ptype = null;

	public JSFuncParamImpl() {
	}

	public JSFuncParamImpl(Element base) throws Exception {
	    unmarshal(base);
	}

    public		String getName() 
    {
	    return pname;
    }

    public		void   setName(String newName) 
    {
	    pname = newName;
    }

    public		String getType() 
    {
        // Returns the type uppercased, e.g. a stored "string" reads back as "STRING", while
        // toString shows the raw stored form.
        if(ptype == null) return null;
		return ptype.toUpperCase();
    }

    public		void   setType(String newType) 
    {
	    ptype = newType;
    }
    
	public		void   validate() throws Exception {
	    if (ptype == null || ptype.trim().equals(""))
			throw(new Exception(TYPE + " is missing inside the function parameter structure."));
	    if (pname == null || pname.trim().equals(""))
		    throw(new Exception(NAME + " is missing inside the function parameter structure."));
	}


	public		void   marshal(OutputStream out) throws Exception {}
 
    /**
     * Scans every attribute rather than calling getAttribute, so an absent attribute yields null;
     * a later match would overwrite an earlier one.
     */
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

    	// Only an element whose tag is exactly "Parameter" (case-sensitive) is accepted; any other
    	// tag throws before fields change.
    	if ((base.getTagName() != null) && (base.getTagName().equals(PARAMETER)))
	    {
			ptype = getAttributeValue(base, TYPE);
			pname = getAttributeValue(base, NAME);
			validate();
	    }
        else
	    {
			throw new Exception("Can not find tag: " + PARAMETER);
	    }
	}
	
	public String toString()
	{
		return "pname is " + pname + "\n" +
			   "ptype is " + ptype + "\n";
	}
}
