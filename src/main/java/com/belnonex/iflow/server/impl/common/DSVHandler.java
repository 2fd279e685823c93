/*
 * Fills a caller-supplied DataSetValues from the SAX events of a DataSetValues document. Each
 * startElement pushes the element name and matches the slash-joined path of open elements. Process
 * sets id and type, a NameValueSet starts a fresh set, and each NameValueStruct or
 * NameValueElement under it is typed and added to that set. Activity records the activity id. On
 * endElement the current set is handed over: to nvset when a process-level NameValueSet closes,
 * and to activityValues under the recorded id when an Activity closes. Paths must match exactly,
 * so elements at any other depth are ignored.
 */
package com.belnonex.iflow.server.impl.common;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class DSVHandler extends DefaultHandler {

    private String tagValue;
    
    /**
     * Names of the currently open elements, with the outermost at the bottom; getTagPath reads it
     * so each callback knows where in the document it is.
     */
    private Stack tagStack;
        
    /**
     * Set being filled right now, shared between startElement and endElement; it is replaced when
     * a NameValueSet opens and cleared once it is stored in the result.
     */
    private NameValueSet 			xml_nvset;
    private NameValueStruct 		xml_NameValueStruct;
    /**
     * Id of the Activity being read, kept until that Activity closes, where it becomes the key for
     * the activity's set.
     */
    private Long    				actId;
    
    private String currentPath;
    private DataSetValues xml_DataSetValues;
    private DebugLog dLog;

    public DSVHandler(DataSetValues dsv) {
        tagValue = "";
        tagStack = new Stack();
        dLog = new DebugLog("DSVHandler");
        xml_DataSetValues = dsv;
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {

        // The name is pushed before the path is built, so the path ends with the element being
        // opened; for example, opening Process inside DataSetValues gives
        // "/DataSetValues/Process".
        tagValue = "";
        tagStack.push(qName);
        currentPath = getTagPath();

        if (currentPath.equals("/DataSetValues")) {
            // nothing to do
        } else if (currentPath.equals("/DataSetValues/Process")) {
            // Only the attribute count is checked here; an absent or non-numeric id makes new Long
            // throw, which aborts the parse.
            if(attr.getLength() < 1){
				SAXException sof = new SAXException(ErrorMessage.getErrorString(10460));
				dLog.prn(0, "startElement: " + sof.getMessage());
				throw sof;
			}
            xml_DataSetValues.id   = new Long(attr.getValue("id"));
            xml_DataSetValues.type = attr.getValue("type");
        } else if (currentPath.equals("/DataSetValues/Process/NameValueSet")) {
			xml_nvset = new NameValueSet();
        } else if (currentPath.equals("/DataSetValues/Process/NameValueSet/NameValueStruct") || 
        			currentPath.equals("/DataSetValues/Process/NameValueSet/NameValueElement")) {

			// At least three attributes must be present before Name, Type and Value are read;
			// fewer aborts the parse with error 10460.
			if(attr.getLength() < 3){
				SAXException sof = new SAXException(ErrorMessage.getErrorString(10460));
				dLog.prn(0, "startElement: " + sof.getMessage());
				throw sof;
			}
			xml_NameValueStruct = new NameValueStruct();
			String key			= attr.getValue("Name");
			String tmpStr 		= attr.getValue("Type");
            String value		= attr.getValue("Value");
			xml_NameValueStruct.name = 	key;
			xml_NameValueStruct.ve.value = 	value;
			// Type text maps to numeric codes: Boolean 0, String 1, Integer 2, Float 3, Long 4,
			// BigDecimal 8, Date 9; any other text leaves ve.type as the new struct had it.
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
			// Entries are keyed by Name, so a later entry with the same name replaces an earlier
			// one in the same set.
			xml_nvset.nameValues.put(xml_NameValueStruct.name,xml_NameValueStruct);		
        } else if (currentPath.equals("/DataSetValues/Process/Activity")) {
			actId = new Long(attr.getValue("id"));        	
        } else if (currentPath.equals("/DataSetValues/Process/Activity/NameValueSet")) {
			xml_nvset = new NameValueSet();
        } else if (currentPath.equals("/DataSetValues/Process/Activity/NameValueSet/NameValueStruct") ||
        			currentPath.equals("/DataSetValues/Process/Activity/NameValueSet/NameValueElement")) {

			if(attr.getLength() < 3) {
				SAXException sof = new SAXException(ErrorMessage.getErrorString(10460));
				dLog.prn(0, "startElement: " + sof.getMessage());
				throw sof;
			}
			xml_NameValueStruct = new NameValueStruct();
			String key			= attr.getValue("Name");
			String tmpStr 		= attr.getValue("Type");
            String value		= attr.getValue("Value");
			xml_NameValueStruct.name = 	key;
			xml_NameValueStruct.ve.value = 	value;
			// Same type mapping as for process-level entries.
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
			xml_nvset.nameValues.put(xml_NameValueStruct.name,xml_NameValueStruct);		
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        // The path is taken before popping, so it still names the element being closed.
        currentPath = getTagPath();
        if (currentPath.equals("/DataSetValues/Process/NameValueSet")) {
            // The process-level set is stored as soon as its own element closes, not when Process
            // closes.
            xml_DataSetValues.nvset = xml_nvset;
            xml_nvset = null;
        } else if (currentPath.equals("/DataSetValues/Process/Activity")) {
            // An activity's set is stored only when the Activity itself closes, under the id read
            // at its start.
            xml_DataSetValues.activityValues.put(actId, xml_nvset);
            xml_nvset = null;
        }
        // Popping last keeps the stack in step with the push in startElement.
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
