/*
 * Fills a caller-supplied NameValueSet from the SAX events of a document whose root is
 * NameValueSet. Each NameValueStruct or NameValueElement directly under the root becomes a
 * NameValueStruct keyed by its Name attribute. The element stack only serves to build the path
 * that decides this, so entries at other depths are ignored.
 */
package com.belnonex.iflow.server.impl.common;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class NVSHandler extends DefaultHandler {
    private String tagValue;
    /**
     * Open element names, outermost first; getTagPath turns them into the path that startElement
     * matches on.
     */
    private Stack tagStack;

    /**
     * Target set supplied by the caller and filled in place.
     */
    private NameValueSet    		xml_NameValueSet;

    private String currentPath;
    private DebugLog dLog;
    
    public NVSHandler(NameValueSet nvs) {
        tagValue = "";
        tagStack = new Stack();
        dLog = new DebugLog("NVSHandler");
        xml_NameValueSet =  nvs;
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
        tagValue = "";
        // The name is pushed before the path is built, so an entry under the root yields
        // "/NameValueSet/NameValueStruct".
        tagStack.push(qName);
        currentPath = getTagPath();
        if(currentPath.equals("/NameValueSet")){
        	// nothing to do
        }else if(currentPath.equals("/NameValueSet/NameValueStruct") || 
        		 currentPath.equals("/NameValueSet/NameValueElement")){
			// At least three attributes must be present before Name, Type and Value are read;
			// fewer aborts the parse with error 10460.
			if(attr.getLength() < 3){
				SAXException sof = new SAXException(ErrorMessage.getErrorString(10460));
				dLog.prn(0, "startElement: " + sof.getMessage());
				throw sof;
			}
			NameValueStruct xml_NameValueStruct = new NameValueStruct();	
			String key			= attr.getValue("Name");
			String tmpStr 		= attr.getValue("Type");
            String value		= attr.getValue("Value");
			xml_NameValueStruct.name = 		key;
			xml_NameValueStruct.ve.value = 	value;
			// Type text maps to codes: Boolean 0, String 1, Integer 2, Float 3, Long 4, BigDecimal
			// 8, Date 9; other text leaves ve.type as the new struct had it.
			if(tmpStr.equals("String"))
                xml_NameValueStruct.ve.type = 1;
            else if(tmpStr.equals("Float"))
                xml_NameValueStruct.ve.type = 3;
            else if(tmpStr.equals("Integer"))
                xml_NameValueStruct.ve.type = 2;
            else if(tmpStr.equals("Long"))
                xml_NameValueStruct.ve.type = 4;
            else if(tmpStr.equals("Boolean"))
                xml_NameValueStruct.ve.type = 0;
            else if(tmpStr.equals("BigDecimal"))
            	xml_NameValueStruct.ve.type = 8;
            else if(tmpStr.equals("Date"))
            	xml_NameValueStruct.ve.type = 9;
			// A repeated Name replaces the earlier entry.
			xml_NameValueSet.nameValues.put(xml_NameValueStruct.name,xml_NameValueStruct);		
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // Only pops, because entries go into the set as soon as they start.
        tagStack.pop();
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        tagValue = new String(ch, start, length);
    }

    /**
     * Joins the stack from bottom to top, putting a slash before each name; an empty stack gives
     * an empty string.
     */
    private String getTagPath() {
        String buffer = "";
        int size = tagStack.size();
        for (int i = 0; i < size; i++)
            buffer = (new StringBuffer()).append(buffer).append("/").append((String)tagStack.elementAt(i)).toString();

        return buffer;
    }
}
