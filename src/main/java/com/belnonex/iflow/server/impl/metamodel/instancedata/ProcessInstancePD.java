/*
 * Holds a process instance's per-activity records, keyed by activity instance id, plus a set of
 * name/value attachments, and moves them between Java objects, XML and byte arrays. convertToXML
 * nests each ActivityInfo's XML under ActivityInstanceInformation and puts the attachments' XML
 * after it. XML is read back either from an element tree or by a SAX pass, in which a fresh
 * instance acts as the handler, tracks open tags in a stack and builds the result in its xml_
 * fields. convertFromByteArray accepts both Java-serialised and XML bytes, trying serialisation
 * first and falling back to XML.
 */
package com.belnonex.iflow.server.impl.metamodel.instancedata;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.server.privatedata.PrivateData;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMapping;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMappingElement;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.model.util.StringUTF8InputStream;
import com.belnonex.iflow.server.impl.common.NameValueSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ProcessInstancePD extends DefaultHandler implements PrivateData, Serializable
{
   /**
    * Maps a Long activity instance id to an ActivityInfo; the converters cast every value to
    * ActivityInfo.
    */
   public Hashtable processInfo;

   public NameValueSet attachments;

   private static DebugLog dLog = new DebugLog("ProcessInstancePD");

   private String tagValue = "";

   // Tag stack
   private Stack tagStack = new Stack();

   /**
    * Result of the SAX pass, created when the root element opens; it is transient, so Java
    * serialisation of the handler does not carry it.
    */
   private transient ProcessInstancePD xml_ProcessInstancePD;

   private NameValueSet xml_NameValueSet;

   /**
    * Objects under construction during a SAX pass; each is replaced when its start tag is seen and
    * attached to its parent when its end tag closes.
    */
   private ActivityInfo xml_ActivityInfo;

   private DataMapping xml_DataMapping;

   /**
    * Slash-joined path of the currently open tags, rebuilt on every start and end event and
    * compared against fixed paths.
    */
   private String currentPath;

   public ProcessInstancePD()
   {
      processInfo = new Hashtable();
      attachments = new NameValueSet();
   }

   public ProcessInstancePD(Hashtable processInfo, NameValueSet attachments)
   {
      // Takes the given table and set by reference, so later changes made by the caller show in
      // this object.
      this.processInfo = processInfo;
      this.attachments = attachments;
   }

   // Convert the PD to an XML string
   public static String convertToXML(PrivateData obj) throws PrivateDataException
   {
      ProcessInstancePD pipd = (ProcessInstancePD) obj;
      Document doc = new Document();
      Element elem = new ElementImpl(Name.create("ProcessInstancePD"), 0);

      // Save the Activity Information
      Element activityElem = new ElementImpl(Name.create("ActivityInstanceInformation"), 0);
      // Only the values are written; the keys are dropped and rebuilt from each record's
      // activityInstanceId on read, so a key that differs from its record's id is not kept.
      for (Enumeration enumeration = pipd.processInfo.elements(); enumeration.hasMoreElements();)
      {
         ActivityInfo ai = (ActivityInfo) enumeration.nextElement();
         String xml = ActivityInfo.convertToXML(ai);
         activityElem.addChild(xml, null);
      }
      // The wrapper is added even when processInfo is empty, so the output always has an
      // ActivityInstanceInformation element.
      elem.addChild(activityElem, null);

      // Serialize the Attachments
      if (pipd.attachments != null)
      {
         // Attachments come after the activities; a null set is simply left out, and reading such
         // XML keeps the constructor's empty set.
         elem.addChild(NameValueSet.convertToXML(pipd.attachments), null);
      }

      doc.addChild(elem, null);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try
      {
         XMLOutputStream xmlos = doc.createOutputStream(baos);
         xmlos.setOutputStyle(XMLOutputStream.PRETTY);
         doc.saveAsXML(xmlos);
         // Gives the same UTF-8 pretty-printed output and error wrapping as
         // ActivityInfo.convertToXML.
         return baos.toString("UTF-8"); //$NON-NLS-1$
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

   // for SAX Parser
   public static PrivateData convertFromXML(String xmlString) throws PrivateDataException
   {
      // This instance only drives the parse; the result is the object it builds in
      // xml_ProcessInstancePD, which stays null if the document has no ProcessInstancePD root.
      ProcessInstancePD handler = new ProcessInstancePD();
      try
      {
         SAXParserFactory spf = SAXParserFactory.newInstance();
         // Do not resolve external entities or DTDs
         spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
         spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         SAXParser saxParser = spf.newSAXParser();
         XMLReader myReader = saxParser.getXMLReader();

         // Specify the present SAX handler (i.e., this)
         myReader.setContentHandler(handler);
         // Any failure, whether in factory setup, an unsupported feature or a SAXException thrown
         // by startElement, is logged and wrapped in PrivateDataException.
         InputSource is = new InputSource(new StringUTF8InputStream(xmlString));
         myReader.parse(is);
      }
      catch (Exception e)
      {
         PrivateDataException sof = new PrivateDataException(10436, e);
         dLog.prn(0, "convertFromXML: " + sof);
         throw sof;
      }
      return handler.xml_ProcessInstancePD;
   }

   public static PrivateData convertFromXML(Element root) throws PrivateDataException
   {

      // Build a ProcessInstancePD from the parsed element tree
      ProcessInstancePD pipd = new ProcessInstancePD();
      // Tag names are compared case-insensitively here, while the SAX path matches exact paths; a
      // wrong root is rejected with its tag name in the exception.
      if (!root.getTagName().toString().equalsIgnoreCase("ProcessInstancePD"))
      {
         PrivateDataException sof = new PrivateDataException(10218, root.getTagName().toString());
         dLog.prn(0, "convertToXML: " + sof);
         throw sof;
      }
      // Children other than ActivityInstanceInformation and NameValueSet are ignored, as are
      // entries with no tag name.
      for (Enumeration elements = root.getElements(); elements.hasMoreElements();)
      {
         Element e = (Element) elements.nextElement();
         if (e.getTagName() == null)
            continue;

         if (e.getTagName().toString().equalsIgnoreCase("ActivityInstanceInformation"))
         {
            for (Enumeration infoElements = e.getElements(); infoElements.hasMoreElements();)
            {
               Element infoElement = (Element) infoElements.nextElement();
               if (infoElement.getTagName() != null)
               {
                  ActivityInfo ai = (ActivityInfo) ActivityInfo.convertFromXML(infoElement);
                  // Records are keyed by their own id, so of two ActivityInfo elements with the
                  // same id only the later one is kept.
                  pipd.processInfo.put(new Long(ai.activityInstanceId), ai);
               }
            }
         }
         else if (e.getTagName().toString().equalsIgnoreCase("NameValueSet"))
         {
            // A later NameValueSet replaces an earlier one.
            pipd.attachments = (NameValueSet) NameValueSet.convertFromXML(e);
         }
      }
      return pipd;

   }

   /**
    * Uses standard Java serialisation, so everything reachable from obj must be serialisable or
    * the write fails; that failure is logged and rethrown as an IOException.
    */
   public static byte[] convertToByteArray(ProcessInstancePD obj) throws IOException
   {
      // Serialize the object into a byte array
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);

      try
      {
         oos.writeObject(obj);
      }
      catch (Exception ex)
      {
         IOException sof = new IOException(ErrorMessage.getErrorString(10068) + ex);
         dLog.prn(0, "convertToByteArray: " + sof);
         throw sof;
      }

      baos.close();
      oos.close();

      // toByteArray is called only after oos.close, which flushes the object stream's buffered
      // bytes into baos.
      return baos.toByteArray();
   }

   public static ProcessInstancePD convertFromByteArray(byte[] byteArray) throws IOException, ClassNotFoundException
   {
      // Given an array of bytes, deserialize, e.g., extract java
      // objects from a byte array and create objects.
      ProcessInstancePD obj = new ProcessInstancePD();

      // An empty array returns a new empty instance without trying either format; when XML
      // conversion throws, that empty instance is also returned after logging.
      if (byteArray.length > 0)
      {
         ByteArrayInputStream bais = null;
         ObjectInputStream ois = null;

         try
         {
            bais = new ByteArrayInputStream(byteArray);
            ois = new ObjectInputStream(bais);

            // Restore in the same order in which we saved
            Object tobj = ois.readObject();
            // A stream that deserialises to some other type is treated as XML text instead.
            if (tobj instanceof ProcessInstancePD)
            {
               // The format is for serialized object
               obj = (ProcessInstancePD) tobj;
            }
            else
            {
               // The format is for XML Format.
               try
               {
                  obj = (ProcessInstancePD) convertFromXML(new String(byteArray, "UTF-8")); //$NON-NLS-1$
               }
               catch (PrivateDataException e)
               {
                  dLog.prn(0, "Failed to Convert ProcessInstancePD " + e);
               }
            }
         }
         catch (Exception e)
         {
            // Implies data was XML, not serialized
            try
            {
               // ObjectInputStream rejects bytes that lack its stream header, so XML input
               // normally lands here and is parsed from the bytes decoded as UTF-8.
               obj = (ProcessInstancePD) convertFromXML(new String(byteArray, "UTF-8"));
            }
            catch (PrivateDataException xmlEx)
            {
               dLog.prn(0, "Failed to Convert ProcessInstancePD " + xmlEx);
            }
         }
         finally
         {
            try
            {
               // Close errors are ignored, since the result has already been decided.
               if (bais != null)
                  bais.close();
               if (ois != null)
                  ois.close();
            }
            catch (Exception ex)
            {
            }
         }
      }

      return obj;
   }

   ///////////// SAX PARSE METHODS ///////////////////
   public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException
   {
      // Reset Tagvalue
      tagValue = "";

      // Add Tagname to the stack
      tagStack.push(qName);

      String key;
      String tmpStr;
      String value;

      // Get current tagPath
      currentPath = getTagPath();

      // If start tag for ProcessInstacePD
      if (currentPath.equals("/ProcessInstancePD"))
      {
         // A new instance is created at the root, so its processInfo and attachments start empty.
         xml_ProcessInstancePD = new ProcessInstancePD();
      }
      else if (currentPath.equals("/ProcessInstancePD/ActivityInstanceInformation"))
      {
      }
      else if (currentPath.equals("/ProcessInstancePD/ActivityInstanceInformation/ActivityInfo"))
      {
         // Fewer than three attributes aborts the whole parse, which convertFromXML wraps as
         // PrivateDataException; an ActivityInstanceId that does not parse as a long aborts it the
         // same way.
         if (attr.getLength() < 3)
         {
            throw new SAXException("Invalid number of Attributes");
         }

         xml_ActivityInfo = new ActivityInfo();
         xml_ActivityInfo.activityInstanceId = Long.parseLong(attr.getValue("ActivityInstanceId"));
         xml_ActivityInfo.actor = attr.getValue("Actor");

         String commaSeparatedNames = attr.getValue("Assignees");
         // Assignees are split exactly as in ActivityInfo.convertFromXML, with empty tokens
         // dropped.
         StringTokenizer strTok = new StringTokenizer(commaSeparatedNames, ",");
         int numToks = strTok.countTokens();
         String tok;
         xml_ActivityInfo.assignees = new String[numToks];
         int index = 0;
         while (strTok.hasMoreElements())
         {
            tok = strTok.nextToken();
            xml_ActivityInfo.assignees[index++] = tok;
         }
      }
      else if (currentPath.equals("/ProcessInstancePD/ActivityInstanceInformation/ActivityInfo/DataMapping"))
      {
         // Each DataMapping start replaces the mapping under construction; it is attached to the
         // current ActivityInfo only when its end tag is seen.
         xml_DataMapping = new DataMapping();
      }
      else if (currentPath.equals("/ProcessInstancePD/ActivityInstanceInformation/ActivityInfo/DataMapping/DataMappingElement"))
      {
         // Relies on the enclosing DataMapping start having set xml_DataMapping; elements are
         // appended in document order.
         DataMappingElement dme = new DataMappingElement();
         dme.sourceDataSetElementName = attr.getValue("sourceDataSetElementName");
         // new Boolean(String) is true only for "true" in any case, so a missing or different
         // value gives false.
         dme.fromSource = new Boolean(attr.getValue("fromSource"));
         dme.targetDataSetElementName = attr.getValue("targetDataSetElementName");
         dme.fromTarget = new Boolean(attr.getValue("fromTarget"));
         xml_DataMapping.dataElements.addElement(dme);
      }
      else if (currentPath.equals("/ProcessInstancePD/NameValueSet"))
      {
         // Replaces the set under construction; it becomes the result's attachments only at the
         // end tag.
         xml_NameValueSet = new NameValueSet();
      }
      else if (currentPath.equals("/ProcessInstancePD/NameValueSet/NameValueStruct"))
      {
         if (attr.getLength() < 3)
         {
            throw new SAXException("Invalid number of attributes");
         }
         // Entries go straight into the set under construction, keyed by Name, so a repeated name
         // keeps the later entry; a Type not in the list below leaves ve.type as constructed.
         NameValueStruct xml_NameValueStruct = new NameValueStruct();
         key = attr.getValue("Name");
         tmpStr = attr.getValue("Type");
         value = attr.getValue("Value");
         xml_NameValueStruct.name = key;
         xml_NameValueStruct.ve.value = value;
         // Map the type name to its value type code
         if (tmpStr.equals("String"))
            xml_NameValueStruct.ve.type = 1;
         else if (tmpStr.equals("Float"))
            xml_NameValueStruct.ve.type = 3;
         else if (tmpStr.equals("Integer"))
            xml_NameValueStruct.ve.type = 2;
         else if (tmpStr.equals("Long"))
            xml_NameValueStruct.ve.type = 4;
         else if (tmpStr.equals("Boolean"))
            xml_NameValueStruct.ve.type = 0;
         else if (tmpStr.equals("BigDecimal"))
            xml_NameValueStruct.ve.type = 8;
         else if (tmpStr.equals("Date"))
            xml_NameValueStruct.ve.type = 9;
         xml_NameValueSet.nameValues.put(xml_NameValueStruct.name, xml_NameValueStruct);
      }
   }

   public void endElement(String namespaceURI, String localName, String qName) throws SAXException
   {
      // The path is built before the pop below, so it still ends with the tag being closed, e.g.
      // closing NameValueSet gives "/ProcessInstancePD/NameValueSet".
      currentPath = getTagPath();
      if (currentPath.equals("/ProcessInstancePD"))
      {
      }
      else if (currentPath.equals("/ProcessInstancePD/ActivityInstanceInformation"))
      {
      }
      else if (currentPath.equals("/ProcessInstancePD/ActivityInstanceInformation/ActivityInfo"))
      {
         // The finished record is stored under its id, after any DataMapping child has already
         // been attached to it.
         xml_ProcessInstancePD.processInfo.put(new Long(xml_ActivityInfo.activityInstanceId), xml_ActivityInfo);
      }
      else if (currentPath.equals("/ProcessInstancePD/ActivityInstanceInformation/ActivityInfo/DataMapping"))
      {
         xml_ActivityInfo.dataMap = xml_DataMapping;
      }
      else if (currentPath.equals("/ProcessInstancePD/ActivityInstanceInformation/ActivityInfo/DataMapping/DataMappingElement"))
      {
      }
      else if (currentPath.equals("/ProcessInstancePD/NameValueSet"))
      {
         // Replaces the empty set created by the constructor.
         xml_ProcessInstancePD.attachments = xml_NameValueSet;
      }
      else if (currentPath.equals("/ProcessInstancePD/NameValueSet/NameValueStruct"))
      {
      }

      // Popping last keeps the stack in step with the open tags for the next event.
      tagStack.pop();
   }

   public void characters(char[] ch, int start, int length) throws SAXException
   {
      // Only the latest text chunk is kept; each call replaces tagValue.
      tagValue = new String(ch, start, length);
   }

   // Get Tag path with "/" as delimiter
   // ex) if stack has 3 element("Hello","how","are") and delimiter is "/"
   // then return "/Hello/how/are"
   private String getTagPath()
   {
      // Walks from the bottom of the stack, the root, to the top, the innermost open tag; an empty
      // stack gives an empty string.
      String buffer = "";
      int size = tagStack.size();
      for (int i = 0; i < size; i++)
      {
         buffer = buffer + "/" + (String) tagStack.elementAt(i);
      }
      return buffer;
   }
}
