/*
 * Reads one ConditionSplitBranchInfo element from SAX events into the object given to the
 * constructor. Element names are kept on a stack and joined into a path, and only the root path
 * /ConditionSplitBranchInfo is acted on. Its attributes set the default flag, arrow label, operand
 * value and comparison value. The ComparisionValueType attribute picks the Java type of the
 * comparison value. Nested elements only push and pop the stack.
 */
package com.belnonex.iflow.common.server.privatedata.definitionpd;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class CSBISAXHandler extends DefaultHandler
{
  private DebugLog dLog = new DebugLog("CSBISAXHandler");
  private String tagValue = "";
  private Stack  tagStack = new Stack();
  
  // the object containing data from XML source 
  private ConditionSplitBranchInfo xml_csbi;
    
  private String currentPath; 
  
  public  CSBISAXHandler(ConditionSplitBranchInfo csbi)
  {
    super();
    xml_csbi = csbi;
  }

  public void startElement (String namespaceURI,
                            String localName,
                            String qName,
                            Attributes attr) throws SAXException
  {
    tagValue = "";
    tagStack.push(qName);
    currentPath = getTagPath();
    
    if(currentPath.equals("/ConditionSplitBranchInfo"))
    {
      // Fewer than four attributes aborts the parse; the message is the text for error 11012
      // followed by the count, and it is logged at level 0 before the throw.
      if (attr.getLength() < 4)
      {
        SAXException sof = new SAXException(ErrorMessage.getErrorString(11012) + ": " + attr.getLength());
        dLog.prn( 0, "startElement: " + sof.getMessage());
        throw sof;
      }          
      
      xml_csbi.isDefault = Boolean.valueOf(attr.getValue("IsDefault")).booleanValue();
      xml_csbi.arrowLabel = attr.getValue("ArrowLabel");
      // A missing or non-numeric operand raises NumberFormatException, which is not a
      // SAXException.
      xml_csbi.comparisionOperandValue = Integer.parseInt(attr.getValue("ComparisionOperandValue"));
      
      String tmpStr = attr.getValue("ComparisionValueType");
      
      // A missing ComparisionValueType throws NullPointerException here, while an unknown name
      // matches no branch and leaves comparisionValue as the target already held it.
      if(tmpStr.equals("String"))
      {
        xml_csbi.comparisionValue = attr.getValue("ComparisionValue");
      }
      else if(tmpStr.equals("Float"))
      {
        xml_csbi.comparisionValue = Float.valueOf(attr.getValue("ComparisionValue"));
      }
      else if(tmpStr.equals("Integer"))
      {
        xml_csbi.comparisionValue = Integer.valueOf(attr.getValue("ComparisionValue"));
      }
      else if(tmpStr.equals("Long"))
      {
        xml_csbi.comparisionValue = Long.valueOf(attr.getValue("ComparisionValue"));
      }
      else if(tmpStr.equals("Boolean"))
      {
        xml_csbi.comparisionValue = Boolean.valueOf(attr.getValue("ComparisionValue"));
      }
      else if(tmpStr.equals("BigDecimal"))
      {
        xml_csbi.comparisionValue = new BigDecimal(attr.getValue("ComparisionValue"));
      }
      else if(tmpStr.equals("Date"))
      {
        // Dates are carried as milliseconds since the epoch, so "0" becomes the epoch instant.
        long longValue = Long.parseLong(attr.getValue("ComparisionValue"));
        xml_csbi.comparisionValue = new Date(longValue);
      }
    }
  }

  public void endElement (String namespaceURI,
                          String localName,
                          String qName) throws SAXException
  { 
    tagStack.pop();    
  }

  public void characters (char[] ch,
                          int start,
                          int length) throws SAXException
  {
    tagValue = new String (ch, start, length);
  }

  private String getTagPath()
  {
    String buffer = "";

    // Builds the path from stack bottom to top, so an element X nested in the root gives
    // "/ConditionSplitBranchInfo/X".
    for (int i = 0, size = tagStack.size(); i < size; i++)
    {
      buffer = buffer + "/" + (String) tagStack.elementAt(i);
    }

    return buffer;
  }  
}
