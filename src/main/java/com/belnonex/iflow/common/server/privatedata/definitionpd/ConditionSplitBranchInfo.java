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
import com.belnonex.iflow.server.dataobjects.OperandsEnum;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One outgoing branch of a condition split: a default flag, an arrow label, a comparison operator
 * code and a comparison value. It is read from XML either by SAX (CSBISAXHandler, CSDPDSAXHandler)
 * or from an Element.
 */
public final class ConditionSplitBranchInfo extends DefaultHandler implements java.io.Serializable, PrivateData
{
  public boolean isDefault;
  public String arrowLabel;
  public int comparisionOperandValue;
	/**
	 * Readers rebuild only String, Float, Integer, Long, Boolean, BigDecimal or Date here.
	 */
	public Serializable comparisionValue;
	
	private static DebugLog dLog = new DebugLog("ConditionSplitBranchInfo");

  public ConditionSplitBranchInfo()
  {
    isDefault                 = false;
    arrowLabel                = new String("");
    // The default operator is Equals, and the default comparison value is an empty String.
    comparisionOperandValue   = OperandsEnum.Equals.value();
    comparisionValue          = new String("");
  }
  
  public ConditionSplitBranchInfo(boolean isDefault, String arrowLabel
                                 , int comparisionOperandValue, Serializable comparisionValue)
  {
    this.isDefault                 = isDefault;
    this.arrowLabel                = arrowLabel;
    this.comparisionOperandValue   = comparisionOperandValue;
    this.comparisionValue          = comparisionValue;
  }
  
  public ConditionSplitBranchInfo(ConditionSplitBranchInfo branchInfo)
  {
    this.isDefault                 = branchInfo.isDefault;
    this.arrowLabel                = branchInfo.arrowLabel;
    this.comparisionOperandValue   = branchInfo.comparisionOperandValue;
    // Shallow copy: both objects refer to the same comparisionValue, so a Date value is shared
    // between them.
    this.comparisionValue          = branchInfo.comparisionValue;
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
    // A shortcut to get the object in the right class make sure obj is instance of ConditionSplitBranchInfo
    
    ConditionSplitBranchInfo csbi = (ConditionSplitBranchInfo)obj;
    
    // make a new Document instance
    Document doc = new Document();
    
    // Make an Element to hold the root of our datanodes
    Element elem = new ElementImpl(Name.create("ConditionSplitBranchInfo"), 0);
    elem.setAttribute("IsDefault", new Boolean(csbi.isDefault));
    elem.setAttribute("ArrowLabel", csbi.arrowLabel);
    elem.setAttribute("ComparisionOperandValue", new Integer(csbi.comparisionOperandValue));
    // The type name tells readers which class to rebuild. These seven names must match the ones
    // checked in CSBISAXHandler, CSDPDSAXHandler and convertFromXML(Element).
    if(csbi.comparisionValue instanceof String)
    {
      elem.setAttribute("ComparisionValueType", "String");
    }
    else if(csbi.comparisionValue instanceof Float)
    {
      elem.setAttribute("ComparisionValueType", "Float");
    }
    else if(csbi.comparisionValue instanceof Integer)
    {
      elem.setAttribute("ComparisionValueType", "Integer");
    }
    else if(csbi.comparisionValue instanceof Long)
    {
      elem.setAttribute("ComparisionValueType", "Long");
    }
    else if(csbi.comparisionValue instanceof Boolean)
    {
      elem.setAttribute("ComparisionValueType", "Boolean");
    }
    else if(csbi.comparisionValue instanceof BigDecimal)
    {
      elem.setAttribute("ComparisionValueType", "BigDecimal");
    }
    else if(csbi.comparisionValue instanceof Date)
    {
      elem.setAttribute("ComparisionValueType", "Date");
    }
    
    // A value of any other class gets no ComparisionValueType attribute. A null comparisionValue
    // throws NullPointerException here, before the try, so it is not wrapped in a
    // PrivateDataException.
    // A Date is written as its millisecond count, the form the readers parse.
    elem.setAttribute("ComparisionValue", csbi.comparisionValue instanceof Date
        ? (Object) Long.valueOf(((Date) csbi.comparisionValue).getTime()) : csbi.comparisionValue.toString());
    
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
    // The handler fills this instance in place, so constructor defaults remain for anything the
    // XML does not set.
    ConditionSplitBranchInfo csbi = new ConditionSplitBranchInfo();
    try
    {
        // Create a new instance of a SAX parser factory
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Do not resolve external entities
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
        // Now create a SAX parser using the factory
        SAXParser saxParser = spf.newSAXParser();
        
        // Parse the input and get a SAX XMLReader object
        XMLReader myReader = saxParser.getXMLReader();
        
        DefaultHandler handler = new CSBISAXHandler(csbi);
        
          
        InputSource is = new InputSource(new StringUTF8InputStream(xmlString));
        myReader.setContentHandler(handler);
        myReader.parse(is);
    }
    catch (Exception e)
    {
      // Any failure, including the attribute-count check and number parsing errors in the handler,
      // is reported as 10404.
      PrivateDataException sof = new PrivateDataException(10404, e);
      dLog.prn(0, "convertFromXML: " + sof.getMessage());
      throw sof;
    }           
    return csbi;
  }

 /**
  * A public method for converting an <CODE>Element</CODE> object 
  * into a <CODE>ConditionSplitBranchInfo</CODE> object.
  *
  * @param  xmlObj  the provided <CODE>Element</CODE> object
  *
  * @return         the resulting <CODE>ConditionSplitBranchInfo</CODE> object
  */
  public static PrivateData convertFromXML(Element xmlObj) throws PrivateDataException
  {
    // All five attributes, including ComparisionValueType and ComparisionValue, must be present.
    // The SAX path checks for only four.
    if(xmlObj.numAttributes() < 5)
    {
      PrivateDataException sof = new PrivateDataException(11012, "" + xmlObj.numAttributes());
      dLog.prn(0, "convertFromXML: " + sof.getMessage());
      throw sof;
    }
    
    ConditionSplitBranchInfo csbi = new ConditionSplitBranchInfo();
    // Attribute values are cast to String; only "true", in any case, gives true.
    csbi.isDefault = Boolean.valueOf((String)xmlObj.getAttribute("IsDefault")).booleanValue();
    csbi.arrowLabel = (String)xmlObj.getAttribute("ArrowLabel");
    csbi.comparisionOperandValue = Integer.parseInt((String)xmlObj.getAttribute("ComparisionOperandValue"));
    String tmpStr = (String)xmlObj.getAttribute("ComparisionValueType");
    // A type name not listed here keeps the constructor default of "".
    if(tmpStr.equals("String"))
    {
      csbi.comparisionValue = (String)xmlObj.getAttribute("ComparisionValue");
    }
    else if(tmpStr.equals("Float"))
    {
      csbi.comparisionValue = Float.valueOf((String)xmlObj.getAttribute("ComparisionValue"));
    }
    else if(tmpStr.equals("Integer"))
    {
      csbi.comparisionValue = Integer.valueOf((String)xmlObj.getAttribute("ComparisionValue"));
    }
    else if(tmpStr.equals("Long"))
    {
      csbi.comparisionValue = Long.valueOf((String)xmlObj.getAttribute("ComparisionValue"));
    }
    else if(tmpStr.equals("Boolean"))
    {
      csbi.comparisionValue = Boolean.valueOf((String)xmlObj.getAttribute("ComparisionValue"));
    }
    else if(tmpStr.equals("BigDecimal"))
    {
      csbi.comparisionValue = new BigDecimal((String)xmlObj.getAttribute("ComparisionValue"));
    }
    else if(tmpStr.equals("Date"))
    {
      // A Date is read as a millisecond count since the epoch; for example, "86400000" is one day
      // after 1970-01-01T00:00:00Z.
      long longValue = Long.parseLong((String)xmlObj.getAttribute("ComparisionValue"));
      csbi.comparisionValue = new Date(longValue);
    }
    
    return csbi;
  }
}
