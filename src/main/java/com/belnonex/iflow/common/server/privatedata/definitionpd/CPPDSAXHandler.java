/*
 * Fills a given ChainedProcessPD from SAX events: each element name is pushed on a stack, and the
 * slash-joined stack decides what to build. Opening DataMapping gives the target a fresh
 * DataMapping and starts a new Vector. Each DataMappingElement directly inside it is appended to
 * that Vector. The closing DataMapping tag stores the Vector as the mapping's elements.
 */
package com.belnonex.iflow.common.server.privatedata.definitionpd;

import com.belnonex.iflow.common.DebugLog;

import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class CPPDSAXHandler extends DefaultHandler
{
  private DebugLog dLog = new DebugLog("CPPDSAXHandler");
  private String tagValue = "";
  private Stack  tagStack = new Stack();
  
  // the object containing data from XML source 
  private ChainedProcessPD xml_ChainedProcessPD;
  
  
  private Vector xml_DataMapping_Vector;
  private String currentPath; 
  
  public  CPPDSAXHandler(ChainedProcessPD xmlCppd)
  {
    super();
    xml_ChainedProcessPD = xmlCppd;
  }

  public void startElement (String namespaceURI,
                            String localName,
                            String qName,
                            Attributes attr) throws SAXException
  {
    tagValue = "";
    tagStack.push(qName);
    currentPath = getTagPath();
    
    if(currentPath.equals("/ChainedProcessPD"))
    {
    }
    else if(currentPath.equals("/ChainedProcessPD/DataMapping"))
    {
      xml_ChainedProcessPD.dataMap = new DataMapping();
      xml_DataMapping_Vector = new Vector();
    }
    else if(currentPath.equals("/ChainedProcessPD/DataMapping/DataMappingElement"))
    {
      DataMappingElement dme = new DataMappingElement();
      dme.sourceDataSetElementName = attr.getValue("sourceDataSetElementName");
      // new Boolean(String) is true only for "true" in any letter case, so a missing or different
      // attribute value gives false.
      dme.fromSource = new Boolean(attr.getValue("fromSource"));
      dme.targetDataSetElementName = attr.getValue("targetDataSetElementName");
      dme.fromTarget = new Boolean(attr.getValue("fromTarget"));
      xml_DataMapping_Vector.addElement(dme); 
    }
  }

  public void endElement (String namespaceURI,
                          String localName,
                          String qName) throws SAXException
  { 
    // The path is read before the pop, so it still ends with the element being closed.
    currentPath = getTagPath();
    if(currentPath.equals("/ChainedProcessPD"))
    {
    }
    else if(currentPath.equals("/ChainedProcessPD/DataMapping"))
    {
      xml_ChainedProcessPD.dataMap.dataElements = xml_DataMapping_Vector;
    }
    
    tagStack.pop();    
  }

  public void characters (char[] ch,
                          int start,
                          int length) throws SAXException
  {
    // Keeps only the latest chunk of text; startElement resets tagValue at each start tag.
    tagValue = new String (ch, start, length);
  }

  /**
   * Joins the open element names from the root down. For example, a stack of ChainedProcessPD then
   * DataMapping gives "/ChainedProcessPD/DataMapping", and an empty stack gives "".
   */
  private String getTagPath()
  {
    String buffer = "";

    for (int i = 0, size = tagStack.size(); i < size; i++)
    {
      buffer = buffer + "/" + (String) tagStack.elementAt(i);
    }

    return buffer;
  }  
}
