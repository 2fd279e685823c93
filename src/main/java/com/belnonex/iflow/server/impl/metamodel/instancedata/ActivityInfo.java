/*
 * Holds one activity instance's id, actor, assignee list and optional data mapping, and converts
 * it to and from an XML element named ActivityInfo. convertToXML writes the id, actor and
 * comma-joined assignees as attributes and nests the DataMapping XML as a child. convertFromXML
 * reverses that from a parsed element tree and hands the child to DataMapping. The public fields
 * are filled either by the constructors or directly by these converters and by the SAX handler in
 * ProcessInstancePD.
 */
package com.belnonex.iflow.server.impl.metamodel.instancedata;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.common.server.privatedata.PrivateData;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMapping;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class ActivityInfo implements Serializable, PrivateData
{
   // 1.Set this in the activity instance that is being updated...
   public String[] assignees;

   // 2.Set this as the actual activity actor
   public String actor;

   // 3.Set this an id of the activity instance whose data is being passed.
   public long activityInstanceId;

   // 4.Data mapping array for the activity containing details of the data being
   // mapped.
   public DataMapping dataMap;

   private static DebugLog dLog = new DebugLog("ActivityInfo");

   public ActivityInfo(long actInstId, String[] assignees, String actor) throws ServerOperationFailed
   {
      this.assignees = assignees;
      this.actor = actor;
      this.activityInstanceId = actInstId;
   }

   /**
    * Leaves every field at its default so the XML readers can fill the public fields one at a
    * time.
    */
   public ActivityInfo()
   {
   }

   public ActivityInfo(long actInstId, String[] assignees, String actor, DataMapping dataMap) throws ServerOperationFailed
   {
      this.assignees = assignees;
      this.actor = actor;
      this.activityInstanceId = actInstId;
      this.dataMap = dataMap;
   }

   public static String convertToXML(PrivateData obj) throws PrivateDataException
   {
      // The cast means any PrivateData other than an ActivityInfo fails with ClassCastException
      // before any XML is built.
      ActivityInfo ai = (ActivityInfo) obj;
      Document doc = new Document();
      Element elem = new ElementImpl(Name.create("ActivityInfo"), 0);
      elem.setAttribute("ActivityInstanceId", new Long(ai.activityInstanceId));

      StringBuffer ss = new StringBuffer("");
      // A null actor is written as an empty Actor attribute rather than left out, so all three
      // attributes are always present for the reader's count check.
      if (ai.actor != null)
         ss.append(ai.actor);
      elem.setAttribute("Actor", ss);

      // Assignees are written as a comma separated list
      ss = new StringBuffer("");
      // Joins with commas and no trailing separator, e.g. {"ann","bob"} becomes "ann,bob"; a null
      // or empty array both give an empty string, so both read back as a zero-length array.
      if (ai.assignees != null && ai.assignees.length > 0)
      {
         ss.append(ai.assignees[0]);
         for (int i = 1; i < ai.assignees.length; i++)
         {
            ss.append(",");
            ss.append(ai.assignees[i]);
         }
      }
      elem.setAttribute("Assignees", ss);

      // The mapping is turned into its own XML string and added as a child, which is why
      // convertFromXML looks for a DataMapping child element.
      if (ai.dataMap != null)
      {
         PrivateData pd = ai.dataMap;
         String xml = DataMapping.convertToXML(pd);
         elem.addChild(xml, null);
      }

      doc.addChild(elem, null);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try
      {
         XMLOutputStream xmlos = doc.createOutputStream(baos);
         xmlos.setOutputStyle(XMLOutputStream.PRETTY);
         doc.saveAsXML(xmlos);
         // The pretty-printed document is decoded as UTF-8; an encoding failure and any other
         // failure are each logged and rethrown as PrivateDataException with its own code.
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

   public static PrivateData convertFromXML(Element xmlObj) throws PrivateDataException
   {
      // Three attributes are required because convertToXML always writes ActivityInstanceId, Actor
      // and Assignees; with fewer, the count goes into the exception.
      if (xmlObj.numAttributes() < 3)
      {
         PrivateDataException sof = new PrivateDataException(10104, "" + xmlObj.numAttributes());
         dLog.prn(0, "convertATFromXML: " + sof);
         throw sof;
      }
      ActivityInfo ai = new ActivityInfo();
      ai.activityInstanceId = Long.parseLong((String) xmlObj.getAttribute("ActivityInstanceId"));
      // Every DataMapping child is converted, so if several exist the last one wins.
      for (Enumeration elements = xmlObj.getElements(); elements.hasMoreElements();)
      {
         Element e = (Element) elements.nextElement();
         if (e.getTagName() != null && e.getTagName().getName().equals("DataMapping"))
         {
            ai.dataMap = (DataMapping) DataMapping.convertFromXML(e);
         }
      }

      ai.actor = (String) xmlObj.getAttribute("Actor");
      String commaSeparatedNames = (String) xmlObj.getAttribute("Assignees");
      // StringTokenizer drops empty tokens, so "ann,,bob" yields two assignees and a name
      // containing a comma is split in two; the array is sized from countTokens before it is
      // filled.
      StringTokenizer strTok = new StringTokenizer(commaSeparatedNames, ",");
      int numToks = strTok.countTokens();
      String tok;
      ai.assignees = new String[numToks];
      int index = 0;
      while (strTok.hasMoreElements())
      {
         tok = strTok.nextToken();
         ai.assignees[index++] = tok;
      }

      return ai;
   }
}
