package com.belnonex.iflow.common.server.privatedata.definitionpd;

import com.belnonex.iflow.common.DebugLog;

import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a DataMapping. Elements are recognised only by their full path from the
 * root.
 */
class DMSAXHandler extends DefaultHandler
{
  private  DebugLog dLog;
  private  String    tagValue = "";
  private  Stack     tagStack = new Stack();
  private  DataMapping xml_DataMapping;
  private  String     currentPath;



  /**
   * Creates a handler that fills the given DataMapping while parsing
   */
  public DMSAXHandler(DataMapping dataMapping)
  {
      new DebugLog("DMSAXHandler");
      xml_DataMapping = dataMapping;
  }

  /**
   * Accepts notification of the beginning of an XML element.
   * @param namespaceURI  NS URI of the element.
   * @param localName  Name of the element with namespace stripped off
   * @param qName  Name of the element with namespace.
   * @param attr  An Attributes object containing the element's attributes.
   * @see org.xml.sax.Attributes
   */
  public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException
  {
    tagValue = "";
    tagStack.push(qName);
    // The path joins the open tags. For example, <DataMapping><DataMappingElement> gives
    // "/DataMapping/DataMappingElement".
    currentPath = getTagPath();

    if(currentPath.equals("/DataMapping"))
    {
      // The root element replaces dataElements, so entries already in the DataMapping are
      // discarded.
      xml_DataMapping.dataElements = new Vector();
    }

    else if (currentPath.equals("/DataMapping/DataMappingElement"))
    {
         // DataMappingElement is read only directly under the root. At any other depth it is
         // ignored.
         DataMappingElement dme = new DataMappingElement();

         dme.sourceDataSetElementName=attr.getValue("sourceDataSetElementName");
         // new Boolean(String) is true only for "true" in any case. A missing attribute (null)
         // gives false.
         dme.fromSource = new Boolean(attr.getValue("fromSource"));
         dme.targetDataSetElementName=attr.getValue("targetDataSetElementName");
         dme.fromTarget = new Boolean(attr.getValue("fromTarget"));

         xml_DataMapping.dataElements.addElement(dme);
    }
  }

  /**
   * Accepts notification of the end of an XML element.
   * @param namespaceURI  NS URI of the element.
   * @param localName  Name of the element with namespace stripped off.
   * @param qName  Name of the element with namespace.
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException
  {
    // Popping here keeps the next getTagPath in step with the nesting depth.
    tagStack.pop();
  }

  /**
   * Accepts notification of XML text data.
   * @param ch  XML text data.
   * @param start  The start position in the character array.
   * @param length  The number of characters to use from the character array.
   */
  public void characters(char[] ch, int start, int length) throws SAXException
  {
    tagValue = new String(ch, start, length);
  }



  /**
   * Returns the path corresponding to the path being currently processed
   */
  private String getTagPath()
  {
    String buffer = "";
    for (int i = 0, size = tagStack.size(); i < size; i++)
    {
      buffer = buffer + "/" +
        (String)tagStack.elementAt(i);
    }

    return buffer;
  }
}
