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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Private data that holds one DataMapping and converts it to and from XML under a ChainedProcessPD
 * root.
 */
public class ChainedProcessPD extends DefaultHandler implements PrivateData
{
  protected DataMapping         dataMap;
  private static DebugLog dLog = new DebugLog("ChainedProcessPD");


  /**
   * The default constructor for this class.
   *
   */
  public ChainedProcessPD()
  {
    return;
  }

  /**
   * Another constructor for this class.
   *
   */
  public ChainedProcessPD(DataMapping dataMap)
  {
    this.dataMap = dataMap;
  }

  /**
   * Method for conversion to XML.
   *         
   * @param obj Object to be converted to XML.
   *
   * @return String containing the XML 'serialization' of the object.
   */
  public static String convertToXML(PrivateData obj) throws PrivateDataException
  {
    // A shortcut to get the object in the right class make sure obj is instance of ChainedProcessPD
    
    ChainedProcessPD cPD = (ChainedProcessPD)obj;
    
    // make a new Document instance
    Document doc = new Document();
    
    // Make an Element to hold the root of our datanodes
    Element elem = new ElementImpl(Name.create("ChainedProcessPD"), 0);
    
    // Add the XML of the data mapping to the root node 
    PrivateData pd = cPD.dataMap;	
    // The mapping's XML is nested under the ChainedProcessPD root; CPPDSAXHandler reads it back
    // from the /ChainedProcessPD/DataMapping path.
    String xml = DataMapping.convertToXML(pd); 
    elem.addChild(xml, null);
    
    // add the root node to the document
    doc.addChild(elem, null);    
 
    // writes the document to a byte stream
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try 
    {
      XMLOutputStream xmlos = doc.createOutputStream(baos);
      xmlos.setOutputStyle(XMLOutputStream.PRETTY);
      doc.saveAsXML(xmlos);
      // UnsupportedEncodingException maps to 19604; any other write failure maps to 10431.
      return baos.toString("UTF-8");
    }
    catch (UnsupportedEncodingException encodingEx)
    {
      PrivateDataException sof = new PrivateDataException(19604, encodingEx); 
      dLog.prn(0, "convertToXML: " + sof.getMessage());
      throw sof;
    }
    catch (Exception e)
    {
      PrivateDataException sof = new PrivateDataException(10431, e); 
      dLog.prn(0, "convertToXML: " + sof.getMessage());
      throw sof;
    }
  }

 /**
  * Method for conversion from XML.
  *         
  * @param xmlString String containing XML 'serialization' of the object to be reinstantiated.
  *
  * @return Resulting object.
  */
 public static PrivateData convertFromXML(String xmlString) throws PrivateDataException
  {
    // The handler fills this instance in place. Without a DataMapping element, dataMap stays null.
    ChainedProcessPD cppd = new ChainedProcessPD();
    
    try
    {
        // Create a new instance of a SAX parser factory
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Do not resolve external entities
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // External general and parameter entities are turned off, so the parser does not load
        // content referenced from outside the string.
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
        // Now create a SAX parser using the factory
        SAXParser saxParser = spf.newSAXParser();
        
        // Parse the input and get a SAX XMLReader object
        XMLReader myReader = saxParser.getXMLReader();
        
        DefaultHandler handler = new CPPDSAXHandler(cppd);
        
          
        InputSource is = new InputSource(new StringUTF8InputStream(xmlString));
        myReader.setContentHandler(handler);
        myReader.parse(is);
        
        
    }
    catch (Exception e)
    {
      // Any failure, including malformed XML, is reported as 10421.
      PrivateDataException sof = new PrivateDataException(10421, e);
      dLog.prn(0, "convertFromXML: " + sof.getMessage());
      throw sof;
    }    
    
    
    return cppd;
  }
  
 /**
  * A public method for adding a DataMapping to this <CODE>ChainedProcessPD</CODE> object.
  *
  * @param  data  the   the provided <CODE>DataMapping</CODE> object
  */    
 public void addDataMapping(DataMapping data)
 {
   // Replaces any existing mapping; only one is held.
   dataMap = data;
 }
  
 /**
  * A public method for retrieving the DataMapping to this <CODE>ChainedProcessPD</CODE> object.
  *
  * @return                the   existing <CODE>DataMapping</CODE> object or null
  */    
 public DataMapping getDataMapping()
 {
   return dataMap;
 }
}
