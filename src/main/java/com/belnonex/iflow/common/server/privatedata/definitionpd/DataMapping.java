/*
 * Holds an ordered list of DataMappingElement records and converts it to and from XML. Each record
 * pairs a source and a target data set element name with fromSource and fromTarget flags.
 * convertToXML writes one DataMappingElement child per record under a DataMapping root.
 * convertFromXML(String) parses such text with DMSAXHandler filling a new instance, and
 * convertFromXML(Element) reads an element tree directly.
 */
package com.belnonex.iflow.common.server.privatedata.definitionpd;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.server.privatedata.PrivateData;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * None of the SAX callbacks are overridden here; XML text is parsed by DMSAXHandler.
 */
public class DataMapping extends DefaultHandler implements PrivateData
{
  /**
   * getDataMappingElements returns this list itself, so callers can change it directly. Every
   * reader casts its entries to DataMappingElement.
   */
  public  Vector       dataElements;
  private  static DebugLog dLog = new DebugLog("DataMapping");

  /**
   * Constructor
   */
   public DataMapping()
   { dataElements = new Vector(); }

   /**
    * Overloaded Constructor
    */
   public DataMapping(Vector dataElements)
   {
      // Stores the given Vector itself, so later changes by the caller show up here.
      this.dataElements = dataElements;
   }

  /**
   * convertToXML : This method converts the Private Data Object
   * to XML form String
   * @param obj : Private Data Object
   * @return String : XML form string
   */
  public static String convertToXML(PrivateData obj) throws PrivateDataException
  {
    DataMapping dataMap = (DataMapping) obj;

    Document doc = new Document ();
    Element elem = new ElementImpl (Name.create("DataMapping"), 0);
    // Each record becomes a child with four attributes, in vector order.
    for (Enumeration enumeration = dataMap.dataElements.elements (); enumeration.hasMoreElements (); )
    {
      DataMappingElement dme = (DataMappingElement) enumeration.nextElement ();
      Element elem1 = new ElementImpl (Name.create("DataMappingElement"), 0);

      elem1.setAttribute ("sourceDataSetElementName", dme.sourceDataSetElementName);
      elem1.setAttribute ("fromSource", new Boolean(dme.fromSource));
      elem1.setAttribute ("targetDataSetElementName", dme.targetDataSetElementName);
      elem1.setAttribute ("fromTarget", new Boolean(dme.fromTarget));

      elem.addChild(elem1,null);
    }
    doc.addChild(elem,null);

    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    try
    {
      XMLOutputStream xmlos = doc.createOutputStream(baos);
      xmlos.setOutputStyle(XMLOutputStream.PRETTY);
      doc.saveAsXML(xmlos);
    }
    catch (UnsupportedEncodingException encodingEx)
    {
      // Code 19604 marks encoding failures and 10431 any other write failure. Both are logged
      // before being thrown.
      PrivateDataException sof = new PrivateDataException(19604, encodingEx);
      dLog.prn(0, "convertToXML: "+sof.getMessage());
      throw sof;
    }
    catch (Exception e)
    {
      PrivateDataException sof = new PrivateDataException(10431, e);
      dLog.prn(0, "convertToXML: "+sof.getMessage());
      throw sof;
    }

    try
    {
      return baos.toString("UTF-8");
    }
    catch (UnsupportedEncodingException encodingEx)
    {
      PrivateDataException sof = new PrivateDataException(19604, encodingEx);
      dLog.prn(0, "convertToXML: "+sof.getMessage());
      throw sof;
    }
  }



  /**
   * convertFromXML : This method converts the XML form String
   * to Private Data Object
   * @param xmlString : XML form string
   * @return PrivateData : Private Data Object
   */
  public static PrivateData convertFromXML(String xmlString) throws PrivateDataException
  {
    DataMapping   dataMapping = new DataMapping();

    try{

       SAXParserFactory spf = SAXParserFactory.newInstance();
      // no external entities
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser saxParser = spf.newSAXParser();
      XMLReader  myReader = saxParser.getXMLReader();
      // The handler replaces dataElements with a new Vector at the DataMapping root. It then
      // appends one record per DataMappingElement directly under the root and ignores elements at
      // other paths. Any failure becomes error 10421.
      DefaultHandler  handler = new DMSAXHandler(dataMapping);
      myReader.setContentHandler(handler);
      InputSource is = new InputSource(new StringUTF8InputStream(xmlString));
      myReader.parse(is);
    }
    catch (Exception e)
    {
      PrivateDataException sof = new PrivateDataException (10421,
                                                           e);
      dLog.prn (0, "convertFromXML: " + sof.getMessage ());
      throw sof;
    }

    return dataMapping;
  }

  /**
   * convertFromXML : This method converts the XML element
   * to Private Data Object
   * @param root : XML element
   * @return PrivateData : Private Data Object
   */
  public static PrivateData convertFromXML(Element root) throws PrivateDataException
  {
    DataMapping dmap = new DataMapping();

    // The tag is compared through getName and ignoring case. A mismatch gives error 10421 carrying
    // the name.
    if(!root.getTagName().getName().equalsIgnoreCase("DataMapping"))
    {
      PrivateDataException sof=new PrivateDataException(10421,root.getTagName().getName());
      dLog.prn(0, "convertFromXML: "+sof.getMessage());
      throw sof;
    }

        Enumeration elements = root.getElements();
    while (elements.hasMoreElements())
    {
      Element e  = (Element)elements.nextElement();
      if(e.getTagName() == null)
        continue;

      // A child with fewer than two attributes stops the whole conversion with error 10559, though
      // four are read. Child tags are not checked, so any named child is read as a mapping
      // element.
      if(e.numAttributes() < 2)
      {
        PrivateDataException sof=new PrivateDataException(10559,""+e.numAttributes());
        dLog.prn(0, "convertFromXML: "+sof.getMessage());
        throw sof;
      }

      DataMappingElement dme = new DataMappingElement();
      dme.sourceDataSetElementName = (String)e.getAttribute("sourceDataSetElementName");
      // new Boolean(String) is true only for "true" in any case, and any other text reads as
      // false.
      dme.fromSource = new Boolean((String) e.getAttribute("fromSource"));
      dme.targetDataSetElementName = (String) e.getAttribute("targetDataSetElementName");
      dme.fromTarget = new Boolean((String) e.getAttribute("fromTarget"));

      dmap.dataElements.addElement(dme);
    }
    return dmap;
  }



 /**
  * Return the data mapping elements vector
  */
  public Vector getDataMappingElements()
  { return dataElements; }

 /**
  * Add a new data mapping element.
  */
  public void addDataMappingElement(DataMappingElement data)
  { dataElements.addElement(data); }

 /**
  * Removes the specified data mapping element from the list.
  */
  public void removeDataMappingElement(DataMappingElement data)
  {
    // Matching is by identity, so an equal but distinct instance is not matched. The loop breaks
    // after one removal rather than going on over the changed vector.
    for(Enumeration enumeration=dataElements.elements();enumeration.hasMoreElements();)
     if((DataMappingElement)enumeration.nextElement()==data)
       { dataElements.removeElement(data); break; }
  }
}
