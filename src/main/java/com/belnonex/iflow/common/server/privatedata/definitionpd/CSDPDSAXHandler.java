/*
 * Reads a ConditionSplitDPD and its branches from SAX events into the object given to the
 * constructor. Open element names sit on a stack whose joined path selects the action. The root
 * start tag checks and copies the split's own attributes and starts a new branch Vector. Each
 * ConditionSplitBranchInfo directly under the root builds a new branch object, which its end tag
 * appends, so branches keep document order. The root end tag stores the Vector as branchInfoVec,
 * so if the parse fails before then, the target's existing branchInfoVec is not replaced.
 */
package com.belnonex.iflow.common.server.privatedata.definitionpd;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class CSDPDSAXHandler extends DefaultHandler
{
  private DebugLog dLog = new DebugLog("CSDPDSAXHandler");
  private String tagValue = "";
  private Stack  tagStack = new Stack();
  
  // the object containing data from XML source 
  private ConditionSplitDPD xml_ConditionSplitDPD;
  
  
  /**
   * Shared between the start and end callbacks: the branch list under construction and the branch
   * currently being read.
   */
  private Vector xml_branchInfoVec;
  private ConditionSplitBranchInfo xml_csbi;
  
  private String currentPath; 
  
  public  CSDPDSAXHandler(ConditionSplitDPD splitDPD)
  {
    super();
    xml_ConditionSplitDPD = splitDPD;
  }

  public void startElement (String namespaceURI,
                            String localName,
                            String qName,
                            Attributes attr) throws SAXException
  {
    tagValue = "";
    tagStack.push(qName);
    currentPath = getTagPath();
    
    if(currentPath.equals("/ConditionSplitDPD"))
    {
      // Fewer than three root attributes aborts the parse with the text for error 11012 plus the
      // count, logged at level 0 before the throw.
      if (attr.getLength() < 3)
      {
        SAXException sof = new SAXException(ErrorMessage.getErrorString(11012) + ": " + attr.getLength());
        dLog.prn( 0, "startElement: " + sof.getMessage());
        throw sof;
      }          
      xml_branchInfoVec = new Vector();
      // Boolean.valueOf is true only for "true" in any letter case, so a missing attribute gives
      // false.
      xml_ConditionSplitDPD.activateMultipleArrows = Boolean.valueOf(attr.getValue("ActivateMultipleArrows")).booleanValue();
      xml_ConditionSplitDPD.conditionAttribute = attr.getValue("ConditionAttribute");
      xml_ConditionSplitDPD.conditionScript = attr.getValue("ConditionScript");
    }
    else if(currentPath.equals("/ConditionSplitDPD/ConditionSplitBranchInfo"))
    {
      xml_csbi = new ConditionSplitBranchInfo();
      xml_csbi.isDefault = Boolean.valueOf(attr.getValue("IsDefault")).booleanValue();
      xml_csbi.arrowLabel = attr.getValue("ArrowLabel");
      xml_csbi.comparisionOperandValue = Integer.parseInt(attr.getValue("ComparisionOperandValue"));
      
      // Type names match those read in CSBISAXHandler. A missing type throws NullPointerException,
      // and an unknown one keeps the new object's empty-string value.
      String tmpStr = attr.getValue("ComparisionValueType");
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
        // The value is a millisecond count since the epoch, and a non-numeric one raises
        // NumberFormatException.
        long longValue = Long.parseLong(attr.getValue("ComparisionValue"));
        xml_csbi.comparisionValue = new Date(longValue);
      }      
    }
  }

  public void endElement (String namespaceURI,
                          String localName,
                          String qName) throws SAXException
  { 
    // Computed before the pop so the path names the element being closed; a branch tag nested
    // deeper than directly under the root is not added.
    currentPath = getTagPath();
    if(currentPath.equals("/ConditionSplitDPD"))
    {
      xml_ConditionSplitDPD.branchInfoVec = xml_branchInfoVec;
    }
    else if(currentPath.equals("/ConditionSplitDPD/ConditionSplitBranchInfo"))
    {
      xml_branchInfoVec.addElement(xml_csbi);
    }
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

    // Joins names from the root down, so a branch under the root gives
    // "/ConditionSplitDPD/ConditionSplitBranchInfo".
    for (int i = 0, size = tagStack.size(); i < size; i++)
    {
      buffer = buffer + "/" + (String) tagStack.elementAt(i);
    }

    return buffer;
  }  
}
