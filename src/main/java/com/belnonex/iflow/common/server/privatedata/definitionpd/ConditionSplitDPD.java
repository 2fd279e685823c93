/*
 * Holds the settings of a condition split and converts them to and from three stored forms. The
 * settings are a flag for activating several arrows, an attribute name, a condition script and an
 * ordered list of ConditionSplitBranchInfo records. convertToByteArray and convertFromByteArray
 * use Java serialization, and the reader resolves only allowlisted classes. convertToXML and the
 * two convertFromXML overloads use XML and hand each branch to ConditionSplitBranchInfo.
 * convertToString and convertFromString use a compact text form in braces. Each from-converter
 * builds a fresh object, while the instance methods edit branchInfoVec in place and match branches
 * by arrowLabel.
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Every field is part of the serialized form, so each class reachable from them, including each
 * branch's comparisionValue type, must pass isSerialClassAllowed when read back.
 */
public final class ConditionSplitDPD extends DefaultHandler  implements PrivateData,Serializable
{
  /**
   * Holds ConditionSplitBranchInfo records in insertion order, and the XML and string forms keep
   * that order.
   */
  protected Vector     branchInfoVec = new Vector();
  protected String     conditionScript; //used to store the actual conditions
  protected boolean    activateMultipleArrows;
  protected String     conditionAttribute; // used to store the attribute name on which splitting takes place

  private  static DebugLog dLog = new DebugLog("ConditionSplitDPD");

  // classes that make up the serialized form of this private data
  private static final String[] SERIAL_CLASSES = {
    "java.util.Vector", "java.lang.String", "java.lang.Number", "java.lang.Float",
    "java.lang.Integer", "java.lang.Boolean", "java.math.BigDecimal", "java.math.BigInteger",
    "java.util.Date", "[Ljava.lang.Object;", "[B"
  };

  /**
   * Accepts a name that sits directly in this class's package or exactly equals a SERIAL_CLASSES
   * entry. Example: definitionpd.ConditionSplitBranchInfo passes because no '.' follows the
   * package prefix. definitionpd.sub.X fails on that same check, and java.util.ArrayList fails
   * because it is not listed.
   */
  private static boolean isSerialClassAllowed(String name)
  {
    String own = ConditionSplitDPD.class.getName();
    String pkg = own.substring(0, own.lastIndexOf('.') + 1);
    if (name.startsWith(pkg) && name.indexOf('.', pkg.length()) < 0)
      return true;
    for (int i = 0; i < SERIAL_CLASSES.length; i++)
    {
      if (SERIAL_CLASSES[i].equals(name))
        return true;
    }
    return false;
  }

  /**
   * Construct a ConditionSplitDPD object.
   * Its structure and content is intended to map directly to/from an XML representation.
   */
  public ConditionSplitDPD ()
  {
      // Both strings start empty rather than null, so convertToString writes empty fields for a
      // new instance instead of the text null.
      conditionAttribute = new String("");
      conditionScript = new String("");
  }

  //---------------------Standard serialization functions-----------------------
  /**
   * convertToByteArray : This method serializes the PrivateData object
   * and converts it to byte array.
   * @param obj : PrivateData object
   * @return byte[] : byte array form
   */
  public static byte[] convertToByteArray(PrivateData obj) throws IOException, ClassNotFoundException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(baos);

    try
    {
      oos.writeObject(obj);
    }
    catch (Exception e)
    {
      // A failure while writing is logged and rethrown as an IOException carrying only the
      // original exception's text. One such failure is a value in branchInfoVec that is not
      // serializable.
      IOException sof = new IOException(e.toString());
      dLog.prn(0, "convertToByteArray: "+sof.getMessage());
      throw sof;
    }

    baos.close();
    // Closing the ObjectOutputStream flushes its buffered bytes into baos, so toByteArray must
    // come after it. Closing baos has no effect.
    oos.close();

    return baos.toByteArray();
  }

  /**
   * convertFromByteArray : This method converts the byte array
   * to PrivateData Object
   * @param byteArray : byte array form
   * @return PrivateData : Private Data Object
   */
  public static PrivateData convertFromByteArray(byte []byteArray) throws IOException, ClassNotFoundException
  {
    ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
    // Every class descriptor in the stream is checked before loading, including nested field types
    // and arrays such as [B. An unlisted name stops reading with InvalidClassException.
    ObjectInputStream ois = new ObjectInputStream(bais)
    {
      protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
      {
        if (!isSerialClassAllowed(desc.getName()))
          throw new InvalidClassException(desc.getName(), "unexpected class in private data");
        return super.resolveClass(desc);
      }
    };
    ConditionSplitDPD obj = new ConditionSplitDPD();

    // The top-level object must be a ConditionSplitDPD, and any other allowed type fails this
    // cast.
    obj = (ConditionSplitDPD) ois.readObject();

    bais.close();
    ois.close();

    return obj;
  }


  //---------------------XML serialization functions-----------------------
  /**
   * convertToXML : This method converts the PrivateData Object
   * to XML form string
   * @param obj : PrivateData object
   * @return String : XML form String
   */
  public static String convertToXML(PrivateData obj) throws PrivateDataException
  {
    ConditionSplitDPD csdpd = (ConditionSplitDPD) obj;
    Document doc = new Document();
    Element elem = new ElementImpl (Name.create("ConditionSplitDPD"),0);

    // The three scalar fields become attributes of one root element. convertFromXML(Element) reads
    // them back by these names and demands at least three attributes.
    elem.setAttribute ("ActivateMultipleArrows",new Boolean(csdpd.activateMultipleArrows));
    elem.setAttribute ("ConditionAttribute",csdpd.conditionAttribute);
    elem.setAttribute ("ConditionScript",csdpd.conditionScript);

    int  size = csdpd.branchInfoVec.size();
    for (int i=0; i<size; i++)
    {
      PrivateData pd = (PrivateData) csdpd.branchInfoVec.elementAt(i);
      // Each branch is rendered to its own XML text and attached under the root in vector order.
      String xml = ConditionSplitBranchInfo.convertToXML(pd);

      elem.addChild(xml,null);
    }

    doc.addChild (elem, null);

    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    try
    {
      XMLOutputStream xmlos = doc.createOutputStream (baos);
      xmlos.setOutputStyle (XMLOutputStream.PRETTY);
      doc.saveAsXML (xmlos);
    }
    catch (UnsupportedEncodingException encodingEx)
    {
      // Encoding failures use code 19604 and any other write failure uses 10431. Both are logged
      // before being thrown.
      PrivateDataException sof = new PrivateDataException (19604, encodingEx);
      dLog.prn (0, "convertToXML: " + sof.getMessage());
      throw sof;
    }
    catch (Exception e)
    {
      PrivateDataException sof = new PrivateDataException (10431, e);
      dLog.prn (0, "convertToXML: " + sof.getMessage());
      throw sof;
    }

    try
    {
      return baos.toString ("UTF-8");
    }
    catch (UnsupportedEncodingException encodingEx)
    {
      PrivateDataException sof = new PrivateDataException (19604, encodingEx);
      dLog.prn (0, "convertToXML: " + sof.getMessage());
      throw sof;
    }
  }

  /**
   * convertFromXML : This method converts the XML tagged String
   * to PrivateData Object
   * @param xmlString : XML form String
   * @return PrivateData : PrivateData object
   */
  public static PrivateData convertFromXML(String xmlString) throws PrivateDataException
  {
    ConditionSplitDPD   splitDPD = new ConditionSplitDPD();

    try
    {
      SAXParserFactory spf = SAXParserFactory.newInstance();
      // no external entities
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser saxParser = spf.newSAXParser();
      XMLReader  myReader = saxParser.getXMLReader();

      DefaultHandler  handler = new CSDPDSAXHandler(splitDPD);
      myReader.setContentHandler(handler);

      InputSource is = null;
      // Any failure of the first parse triggers one retry on rewritten text. If the retry fails as
      // well, the outer catch turns it into error 10404.
      try
      {
        is = new InputSource(new StringUTF8InputStream(xmlString));
        myReader.parse(is);
      }
      catch(Exception e)
      {
        // retry with empty-quote comparison values written as &#34;
        splitDPD = new ConditionSplitDPD();
        // A new object and handler replace those of the failed parse, so branches read before the
        // failure are dropped.
        handler = new CSDPDSAXHandler(splitDPD);
        myReader.setContentHandler(handler);
        // Example: ComparisionValue=""abc""/> becomes ComparisionValue="&#34;abc""/>, and the next
        // rewrite turns it into ComparisionValue="&#34;abc&#34;"/>.
        String replace = "ComparisionValue=\"&#34;";
        String pattern = "ComparisionValue=\"\"";
        xmlString = replace(xmlString, pattern, replace);
        // This second rewrite matches any two quotes directly before />, not only those that
        // follow ComparisionValue.
        replace = "&#34;\"/>";
        pattern = "\"\"/>";
        xmlString = replace(xmlString, pattern, replace);
    
        is = new InputSource(new StringUTF8InputStream(xmlString));
        myReader.parse(is);
      }

      return splitDPD;
    }
    catch (Exception e)
    {
      PrivateDataException sof = new PrivateDataException (10404,
                                                           e);
      dLog.prn (0, "convertFromXML: " + sof.getMessage());
      throw sof;
    }
  }

  /**
   * convertFromXML : This method converts the XML element
   * to PrivateData Object
   * @param root : XML element
   * @return PrivateData : PrivateData object
   */
  public static PrivateData convertFromXML(Element root) throws PrivateDataException
  {
    ConditionSplitDPD csdpd = new ConditionSplitDPD();

    // The tag is compared through toString and ignoring case. Any other tag gives error 10404
    // carrying the name.
    if(!root.getTagName().toString().equalsIgnoreCase("ConditionSplitDPD"))
    {
      PrivateDataException sof = new PrivateDataException (10404, root.getTagName().toString());
      dLog.prn (0, "convertFromXML: " + sof.getMessage());
      throw sof;
    }

    // Fewer than three attributes gives error 11012 with the count. Only the three named
    // attributes are read.
    if(root.numAttributes() < 3)
    {
      PrivateDataException sof = new PrivateDataException (11012,""+root.numAttributes());
      dLog.prn (0, "convertFromXML: " + sof.getMessage());
      throw sof;
    }

    // Boolean.valueOf gives true only for "true" in any case, so a missing value reads as false.
    csdpd.activateMultipleArrows = Boolean.valueOf((String)root.getAttribute("ActivateMultipleArrows"));
    csdpd.conditionAttribute = (String)root.getAttribute("ConditionAttribute");
    csdpd.conditionScript = (String)root.getAttribute("ConditionScript");

    Enumeration elements = root.getElements();
    Element e;
    while (elements.hasMoreElements())
    {
        e = (Element) elements.nextElement();
        // Children with no tag name are skipped. Every other child becomes a branch, in document
        // order, and its tag is not checked here.
        if(e.getTagName() == null)
          continue;

        csdpd.branchInfoVec.addElement((ConditionSplitBranchInfo) ConditionSplitBranchInfo.convertFromXML(e));
    }

    return csdpd;
  }

    // replaces every occurrence of pattern in str; null or empty str gives ""
    public static String replace (String str, String pattern, String replace)
    {
      if (str == null || str.length() == 0) return "";
      int start = 0;
      int end = 0;
      StringBuffer result = new StringBuffer();
      // Scanning resumes after each match, so inserted text is never rescanned. Example:
      // replace("aXXbXX", "XX", "y") matches at 1, giving "ay", then at 4, giving "ayby", and the
      // empty tail leaves "ayby".
      while ((end = str.indexOf(pattern, start)) >= 0)
      {
         result.append(str.substring(start, end)).append(replace);
         start = end + pattern.length();
      }
      result.append(str.substring(start));
      return result.toString();
    }

  /**
   * convertToString : This method converts the PrivateData Object
   * to String form
   * @param obj : PrivateData object
   * @return String : String form
   */
  public static String convertToString(PrivateData obj) throws IOException
  {
    // Builds {flag,attribute,,script and then one (isDefault,arrowLabel,operand,Type:value) group
    // per branch, closed by }. Example: a flag of true, attribute amount, script x>1 and a default
    // branch A with operand 2 and Integer 5 give {true,amount,,x>1(true,A,2,Integer:5)}.
    ConditionSplitDPD cspd = (ConditionSplitDPD) obj;
    ConditionSplitBranchInfo csbi;
    StringBuffer str = new StringBuffer();

    str.append("{");

    str.append(cspd.activateMultipleArrows);
    str.append(",");
    str.append(cspd.conditionAttribute);
    // The doubled comma leaves an empty third field, which convertFromString skips. Nothing is
    // escaped, so reading back depends on the attribute and script holding none of , ( ) and on
    // labels holding none of , : ).
    str.append(",");str.append(",");
    str.append(cspd.conditionScript);

    csbi = null;
    int   size = cspd.branchInfoVec.size();
    for(int i=0; i<size; i++)
    {
      csbi = (ConditionSplitBranchInfo) cspd.branchInfoVec.elementAt(i);
      str.append("(");
      str.append(csbi.isDefault);
      str.append(",");
      str.append(csbi.arrowLabel);
      str.append(",");
      str.append(csbi.comparisionOperandValue);
      str.append(",");

      // The type name written here is what convertFromString switches on to rebuild the value.
      if(csbi.comparisionValue instanceof String)
        str.append("String");
      if(csbi.comparisionValue instanceof Float)
        str.append("Float");
      if(csbi.comparisionValue instanceof Integer)
        str.append("Integer");
      if(csbi.comparisionValue instanceof Boolean)
        str.append("Boolean");
      if(csbi.comparisionValue instanceof BigDecimal)
        str.append("BigDecimal");
      if(csbi.comparisionValue instanceof Date)
        str.append("Date");

      str.append(":");

      // dates are written as milliseconds so convertFromString can read them back
      if(csbi.comparisionValue instanceof Date)
        str.append(((Date)csbi.comparisionValue).getTime());
      else
        str.append(csbi.comparisionValue.toString());

      str.append(")");
    }// end of for loop

    str.append("}");

    return str.toString();
  }// end of convertToString function

  /**
   * convertFromString : This method converts the String
   * to PrivateData Object
   * @param str : String form
   * @return PrivateData : PrivateData object
   */
  public static PrivateData convertFromString(String str) throws PrivateDataException
  {
    // Text not wrapped in braces yields this default instance: empty strings, a false flag and no
    // branches. A null str fails inside the try and becomes error 10404.
    ConditionSplitDPD   cspd = new ConditionSplitDPD();

    try
    {
      if(str.startsWith("{") && str.endsWith("}"))
      {
        str = str.substring(1);// to avoid the '{'

        ConditionSplitBranchInfo csbi = null;
        String rec = null, tmpStr = null;
        int fieldBeg = 0, fieldEnd = str.indexOf(',');
  
        // The leading brace is gone but the trailing one remains, which is why the script end
        // falls back to length minus one.
        tmpStr = str.substring(fieldBeg, fieldEnd);
        cspd.activateMultipleArrows = Boolean.valueOf(tmpStr);
        fieldBeg = fieldEnd + 1;//to avoid ','
  
        fieldEnd = str.indexOf(',', fieldBeg);
        cspd.conditionAttribute = new String(str.substring(fieldBeg, fieldEnd));
        fieldBeg = fieldEnd + 1;

        fieldBeg = str.indexOf(',', fieldBeg) + 1;//to skip the empty field and its ','
        fieldEnd = str.indexOf('(', fieldBeg);
        if (fieldEnd < 0) fieldEnd = str.length() - 1;// script runs up to the closing '}'
        cspd.conditionScript = new String(str.substring(fieldBeg, fieldEnd));
        
        // Each pass takes the text between the first '(' and the first ')' of what remains, then
        // cuts str past that ')'. Example: from (true,A,2,Integer:5)} the record is
        // true,A,2,Integer:5, which gives isDefault true, label A, operand 2 and the Integer 5.
        // str then becomes } and the loop ends.
        int beginIndex = str.indexOf('(');
  
        while(beginIndex >= 0)
        {
          int endIndex = str.indexOf(')');
          rec = str.substring(beginIndex+1, endIndex);
          csbi = new ConditionSplitBranchInfo();
          fieldBeg = 0;
  
          // isDefault
          fieldEnd = rec.indexOf(',');
          csbi.isDefault = Boolean.valueOf(rec.substring(fieldBeg, fieldEnd));
          fieldBeg = fieldEnd + 1;//to avoid ','
  
          // arrowLabel
          fieldEnd = rec.indexOf(',', fieldBeg);
          csbi.arrowLabel = new String(rec.substring(fieldBeg, fieldEnd));
          fieldBeg = fieldEnd + 1;//to avoid ','
  
          // Comparision Operand Value
          fieldEnd = rec.indexOf(',', fieldBeg);
          // A non-numeric operand throws NumberFormatException, and the catch reports it as error
          // 10404.
          csbi.comparisionOperandValue = Integer.parseInt(rec.substring(fieldBeg, fieldEnd));
          fieldBeg = fieldEnd + 1;//to avoid ','
  
          // comparisionValue Class
          fieldEnd = rec.indexOf(':');
          tmpStr = new String(rec.substring(fieldBeg, fieldEnd));
          fieldBeg = fieldEnd + 1;//to avoid ':'
  
          // comparisionValue instance
          fieldEnd = rec.indexOf(')', fieldBeg);
          // The value runs to the end of rec. No check below assigns comparisionValue for a type
          // name outside these six.
          if(tmpStr.equals("String"))
            csbi.comparisionValue = new String(rec.substring(fieldBeg));
          if(tmpStr.equals("Float"))
            csbi.comparisionValue = Float.valueOf(rec.substring(fieldBeg));
          if(tmpStr.equals("Integer"))
            csbi.comparisionValue = Integer.valueOf(rec.substring(fieldBeg));
          if(tmpStr.equals("Boolean"))
            csbi.comparisionValue = Boolean.valueOf(rec.substring(fieldBeg));
          if(tmpStr.equals("BigDecimal"))
            csbi.comparisionValue = new BigDecimal(rec.substring(fieldBeg));
          if(tmpStr.equals("Date"))
          {
            long longValue = Long.parseLong(rec.substring(fieldBeg));
            csbi.comparisionValue = new Date(longValue);
          }
  
          cspd.branchInfoVec.addElement(csbi);
  
          str = str.substring(endIndex+1);//+1 to go past ')'
          beginIndex = str.indexOf('(');
        }
      }
    }//end of try block

    catch(Exception e)
    {
      PrivateDataException sof = new PrivateDataException(10404, e);
      dLog.prn(0, "convertFromString: "+sof.getMessage());
      throw sof;
    }

    return cspd;
  }



  //-----------------------Business methods------------------------------------
  public void addBranchInfo(ConditionSplitBranchInfo branchInfo)
  {
    // No check for an existing arrowLabel is made. With duplicates, every lookup below reaches
    // only the first.
    branchInfoVec.addElement(branchInfo);
  }

  public void addBranchInfo(String arrowLabel, boolean isDefault, int comparisionOperandValue,
                               Serializable comparisionValue)
  {
    branchInfoVec.addElement(new ConditionSplitBranchInfo(isDefault, arrowLabel, comparisionOperandValue,
                                                          comparisionValue));
  }

  public void deleteBranchInfo(String arrowLabel)
  {
    // Removes only the first branch with an equal arrowLabel. A null arrowLabel throws
    // NullPointerException once the vector is non-empty.
    for(int i=0; i<branchInfoVec.size(); i++)
    {
      if(arrowLabel.equals(((ConditionSplitBranchInfo)branchInfoVec.elementAt(i)).arrowLabel))
      {
        branchInfoVec.removeElementAt(i);
        break;
      }// end of if condition
    }// end of for loop
  }

  public ConditionSplitBranchInfo getBranchInfo(String arrowLabel)
  {
    for(int i=0; i<branchInfoVec.size(); i++)
    {
      if(arrowLabel.equals(((ConditionSplitBranchInfo)branchInfoVec.elementAt(i)).arrowLabel))
      {
        // Returns a new record built from the stored one rather than the stored element itself, or
        // null when no label matches.
        return new ConditionSplitBranchInfo(((ConditionSplitBranchInfo)branchInfoVec.elementAt(i)));
      }
    }// end of for loop
    return null;
  }

  public void modifyBranchInfo(ConditionSplitBranchInfo branchInfo)
  {
    for(int i=0; i<branchInfoVec.size(); i++)
    {
      // Matching uses the passed object's own arrowLabel. That same object then takes the first
      // match's slot, and with no match nothing is added.
      if(branchInfo.arrowLabel.equals(((ConditionSplitBranchInfo)branchInfoVec.elementAt(i)).arrowLabel))
      {
        branchInfoVec.setElementAt(branchInfo, i);
        break;
      }// end of if condition
    }// end of for loop
  }

  public void modifyBranchName(String newName, String oldName)
  {
    for(int i=0; i<branchInfoVec.size(); i++)
    {
      // Renames the stored record object itself, so a caller holding that object through
      // addBranchInfo sees the new name.
      if(oldName.equals(((ConditionSplitBranchInfo)branchInfoVec.elementAt(i)).arrowLabel))
      {
        ((ConditionSplitBranchInfo)branchInfoVec.elementAt(i)).arrowLabel = newName;
        break;
      }// end of if condition
    }// end of for loop
  }
  
  public void modifyBranchInfo(String arrowLabel, boolean isDefault, int comparisionOperandValue,
                               Serializable comparisionValue)
  {
    for(int i=0; i<branchInfoVec.size(); i++)
    {
      if(arrowLabel.equals(((ConditionSplitBranchInfo)branchInfoVec.elementAt(i)).arrowLabel))
      {
        branchInfoVec.setElementAt(new ConditionSplitBranchInfo(isDefault, arrowLabel, comparisionOperandValue,
                                                                comparisionValue),i);
        break;
      }// end of if condition
    }// end of for loop
  }

  public Vector getAllBranchInfos()
  {
    // The returned Vector and its records are new objects, so adding to it or removing from it
    // leaves branchInfoVec unchanged.
    Vector newVec = new Vector();
    for(int i=0; i<branchInfoVec.size(); i++)
    {
      newVec.addElement(new ConditionSplitBranchInfo(((ConditionSplitBranchInfo)branchInfoVec.elementAt(i))));
    }
    return newVec;
  }

  public String getConditionScript()
  {
    return conditionScript;
  }

  public void setConditionScript (String script)
  {
    conditionScript = script;
  }

  public boolean getActivateMultipleArrows()
  {
    return activateMultipleArrows;
  }

  public void setActivateMultipleArrows (boolean activateMultiple)
  {
    activateMultipleArrows = activateMultiple;
  }

  public String getConditionAttribute()
  {
    return conditionAttribute;
  }

  public void setConditionAttribute (String attribName)
  {
    conditionAttribute = attribName;
  }
}//end of class ConditionSplitDPD
