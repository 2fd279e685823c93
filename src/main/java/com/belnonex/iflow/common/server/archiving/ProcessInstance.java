/*
 * Converts an archived process instance, held as an ArchivedProcInstStruct, to one pretty-printed
 * XML string and back. convertToXML takes the instance struct, its process definition, its history
 * records and its unhandled timer events. It decodes the byte-array payloads (attachments, data
 * sets, AND-join private data) with their own convertFromXML methods and writes everything under a
 * PROCESS element, whose two children are PROCESSINSTANCE and the root produced by
 * ProcessDefinition.convertToXML. convertFromXML walks the same tree and re-encodes those payloads
 * to UTF-8 bytes with the matching convertToXML methods. Both methods are static and share only
 * the debug log, so no call order is needed.
 */
package com.belnonex.iflow.common.server.archiving;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.server.privatedata.instancepd.AndJoinIPD;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct;
import com.belnonex.iflow.model.util.StringUTF8InputStream;
import com.belnonex.iflow.server.impl.common.NameValueSet;
import com.belnonex.iflow.server.impl.metamodel.TWFEvent;
import com.belnonex.iflow.server.impl.metamodel.instancedata.ProcessInstancePD;
import com.belnonex.iflow.server.impl.timerfactoryimpl.TimedEvent;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * Class for deserialization and serialization of archived process instances to <br/>
 * XML representation. <br/>
 * 
 */
public class ProcessInstance
{

  /** Debug log file */
  private static DebugLog dLog = new DebugLog("ProcessInstance");

  /** new line **/
  private static String newLine = "\n";


  /**
   * This method generates XML string representation of specified
   * ArchivedProcInstStruct object.
   * 
   * @param api
   *          the ArchivedProcInstStruct
   * 
   * @return XML representation of ArchivedProcInstStruct
   * 
   * @exception PrivateDataException
   */
  public static String convertToXML(ArchivedProcInstStruct api)
      throws PrivateDataException
  {
    // Holds the whole output. PROCESS is added to it only after both the PROCESSINSTANCE subtree
    // and the grafted PROCESSDEFINITION root are complete, and the document is serialized once at
    // the very end.
    Document doc = new Document();

    // PROCESS is the root that convertFromXML checks for. It receives exactly two children:
    // PROCESSINSTANCE first, then the root element of the reparsed process definition.
    Element process = new ElementImpl(Name.create("PROCESS"), 0);

    // The four parts of the archive are fetched once up front. The definition is used twice: to
    // find each activity's type while writing NODEINST, and to be serialized itself at the end.
    ProcessInstanceStruct pis = api.getProcessInstanceStruct();
    // The definition's activityDefinitions array is scanned once per activity instance, so its
    // size multiplies the work of the activity loop below.
    ProcessDefinitionStruct pds = api.getProcessDefinitionStruct();
    // The history array is walked twice further down, once for records with isHandled equal to 1
    // and once for all others, so each record lands in exactly one of the two event sets.
    HistoryStruct[] historySet = api.getHistory();
    // The unhandled timer array is scanned once per activity instance, to find that activity's
    // timers, and once more for the process-level timers.
    TimedEvent[] unHandledTimerEvents = api.getUnhandledTimerEvents();

    Element pisele = new ElementImpl(Name.create("PROCESSINSTANCE"), 0);
    // The three ids are written as Long attributes. convertFromXML reads them back with new Long
    // on the attribute text, so they must survive as plain decimal text.
    pisele.setAttribute("processInstanceId", new Long(pis.processInstanceId));
    pisele.setAttribute("processDefinitionId", new Long(pis.processDefinitionId));
    pisele.setAttribute("parentId", new Long(pis.parentId));
    // Maps the numeric instance state to a name, for example 0 to Open, 3 to Created, 7 to
    // Running, 9 to Completed and 11 to Aborted. convertFromXML holds the reverse table, so both
    // must change together. A state with no case here writes no state attribute at all.
    switch (pis.state)
    {
      case 0:
        pisele.setAttribute("state", "Open");
        break;

      case 1:
        pisele.setAttribute("state", "NotRunning");
        break;

      case 2:
        pisele.setAttribute("state", "NotStarted");
        break;

      case 3:
        pisele.setAttribute("state", "Created");
        break;

      case 4:
        pisele.setAttribute("state", "Initialized");
        break;

      case 5:
        pisele.setAttribute("state", "Dormant");
        break;

      case 6:
        pisele.setAttribute("state", "Locked");
        break;

      case 7:
        pisele.setAttribute("state", "Running");
        break;
      case 8:
        pisele.setAttribute("state", "Closed");
        break;
      case 9:
        pisele.setAttribute("state", "Completed");
        break;
      case 10:
        pisele.setAttribute("state", "Error");
        break;

      case 11:
        pisele.setAttribute("state", "Aborted");
        break;

    }
    // convertFromXML parses priority with new Integer, so the value written here is read back as
    // an int.
    pisele.setAttribute("priority", new Long(pis.priority));

    /*
     * Start of generating XML for PIPDAS
     */

    Element pipdas = new ElementImpl(Name.create("PIPDAS"), 0);

    // PIPDAS groups the instance's scalar properties. Each property is a wrapper element such as
    // INITIATOR that holds one PC-prefixed child carrying the text. Wrappers are built with second
    // constructor argument 0 and the text-holding children with 1.
    Element initiator = new ElementImpl(Name.create("INITIATOR"), 0);
    Element pcinitiator = new ElementImpl(Name.create("PCINITIATOR"), 1);
    // The initiator string goes in unchanged. convertFromXML reads it back from the text of the
    // INITIATOR wrapper rather than from this child.
    pcinitiator.setText(pis.initiator);
    initiator.addChild(pcinitiator, null);
    pipdas.addChild(initiator, null);

    // createdTime is a long written as decimal text. For example 12345 becomes "12345", and the
    // reader parses it with Long.parseLong, so any non-numeric text there stops the whole read.
    Element createdTime = new ElementImpl(Name.create("CREATEDTIME"), 0);
    Element pccreatedTime = new ElementImpl(Name.create("PCCREATEDTIME"),
        1);
    pccreatedTime.setText(Long.toString(pis.createdTime));
    createdTime.addChild(pccreatedTime, null);
    pipdas.addChild(createdTime, null);

    Element label = new ElementImpl(Name.create("LABEL"), 0);
    // Unlike the other PIPDAS properties, the inner element here is named LABEL again, not
    // PCLABEL. The reader only tests the outer tag name and takes the wrapper's text, so the inner
    // name is never checked.
    Element pclabel = new ElementImpl(Name.create("LABEL"), 1);
    pclabel.setText(pis.label);
    label.addChild(pclabel, null);
    pipdas.addChild(label, null);

    // Title and description follow the same wrapper-plus-PC pattern and are copied as text with no
    // conversion in either direction.
    Element title = new ElementImpl(Name.create("TITLE"), 0);
    Element pctitle = new ElementImpl(Name.create("PCTITLE"), 1);
    pctitle.setText(pis.title);
    title.addChild(pctitle, null);
    pipdas.addChild(title, null);

    Element description = new ElementImpl(Name.create("DESCRIPTION"), 0);
    Element pcdescription = new ElementImpl(Name.create("PCDESCRIPTION"),
        1);
    pcdescription.setText(pis.description);
    description.addChild(pcdescription, null);
    pipdas.addChild(description, null);

    // Owners are held comma-separated but written space-separated, so "u1,u2,u3" becomes "u1 u2
    // u3". convertFromXML turns every space back into a comma, so the round trip restores the list
    // only when no single owner value itself contains a space.
    String owner = pis.owners.replace(',', ' ');
    Element owners = new ElementImpl(Name.create("OWNERS"), 0);
    Element pcowners = new ElementImpl(Name.create("PCOWNERS"), 1);
    pcowners.setText(owner);
    owners.addChild(pcowners, null);
    pipdas.addChild(owners, null);

    // PRIVATEDATA is always written. It gets an ATTACHMENTSET only when the attachment payload is
    // non-empty, and a zero-length byte array yields an empty PRIVATEDATA element.
    Element piPDele = null;
    if (pis.attachments.length > 0)
    {
      ProcessInstancePD piPD = null;
      try
      {
        // The attachment bytes are decoded as UTF-8 and parsed into a ProcessInstancePD. On the
        // way back convertFromXML rebuilds them with
        // ProcessInstancePD.convertToXML(...).getBytes("UTF-8"), the matching encoding.
        piPD = (ProcessInstancePD) ProcessInstancePD.convertFromXML(new String(pis.attachments, "UTF-8"));
      }
      catch (Exception e)
      {
        // Any failure while parsing, checked or unchecked, is logged and rethrown as a
        // PrivateDataException with code 10218 carrying the original cause, which ends the whole
        // conversion.
        PrivateDataException sof = new PrivateDataException(
            10218, e);
        dLog.prn(0, "convertToXML: " + sof.getMessage());
        throw sof;
      }
      // Built only after the parse succeeded, so no partial PRIVATEDATA element exists when the
      // parse throws.
      piPDele = new ElementImpl(Name.create("PRIVATEDATA"), 0);
      Element nvsele = new ElementImpl(Name.create("ATTACHMENTSET"), 0);
      // Each stored attachment becomes one ATTACHMENT element with name, value and a type label,
      // in the order getAll returns them. convertFromXML turns the label back into the same
      // numeric code.
      NameValueStruct[] nve = piPD.attachments.getAll();
      for (int i = 0; i < nve.length; i++)
      {
        Element aele = new ElementImpl(Name.create("ATTACHMENT"), 0);
        aele.setAttribute("name", nve[i].name);
        // Value codes used here: 0 BOOLEAN, 1 STRING, 2 INTEGER, 3 FLOAT, 4 LONG, 8 BigDecimal, 9
        // DATE. For codes 0, 2, 3, 4 and 9 the stored string is parsed into a wrapper object
        // first, so a malformed number such as "12a" throws NumberFormatException out of this
        // method without being wrapped. A code outside the list writes only the name attribute.
        switch (nve[i].ve.type)
        {
          case 0:
            // new Boolean(String) yields true only for "true" in any letter case. Any other text,
            // including "yes" or "1", is written as false.
            aele.setAttribute("value", new Boolean(nve[i].ve.value));
            aele.setAttribute("type", "BOOLEAN");
            break;
          case 1:
            // STRING values go out unparsed, so any text, including an empty string, is accepted.
            aele.setAttribute("value", nve[i].ve.value);
            aele.setAttribute("type", "STRING");
            break;
          case 2:
            // INTEGER values must fit the int range. "3000000000" exceeds it and throws
            // NumberFormatException here, although the same text would pass as LONG.
            aele.setAttribute("value", new Integer(nve[i].ve.value));
            aele.setAttribute("type", "INTEGER");
            break;
          case 3:
            // FLOAT values pass through new Float, so the text is normalised by the parse before
            // being written. For example "1.50" becomes the Float 1.5.
            aele.setAttribute("value", new Float(nve[i].ve.value));
            aele.setAttribute("type", "FLOAT");
            break;
          case 4:
            // LONG values are parsed with new Long and accept anything within the 64-bit range.
            // Leading or trailing spaces are not accepted by that parse.
            aele.setAttribute("value", new Long(nve[i].ve.value));
            aele.setAttribute("type", "LONG");
            break;
          case 8:
            // BigDecimal values are copied as strings without parsing, so the exact digits and
            // scale of the stored text are kept.
            aele.setAttribute("value", nve[i].ve.value);
            aele.setAttribute("type", "BigDecimal");
            break;
          case 9:
            // DATE values are parsed with new Long, so a DATE whose value is not a whole number
            // throws NumberFormatException here.
            aele.setAttribute("value", new Long(nve[i].ve.value));
            aele.setAttribute("type", "DATE");
            break;

        }
        nvsele.addChild(aele, null);
      }
      piPDele.addChild(nvsele, null);
    }
    else
    {
      // An empty PRIVATEDATA is still written so the reader always finds the element and always
      // assigns pis.attachments from a rebuilt ProcessInstancePD.
      piPDele = new ElementImpl(Name.create("PRIVATEDATA"), 0);
    }
    // PRIVATEDATA is the last child of PIPDAS, and PIPDAS the first child of PROCESSINSTANCE. The
    // reader dispatches children by tag name, so it does not depend on this order.
    pipdas.addChild(piPDele, null);
    pisele.addChild(pipdas, null);

    /*
     * Start of generating XML for Arrows
     */

    Element arrowinstset = new ElementImpl(Name.create("ARROWINSTSET"), 0);
    // One ARROWINST per arrow instance, in array order. Ids and state are attributes, while
    // source, target and label sit under AIPDAS in the same wrapper-plus-PC pattern as PIPDAS.
    for (int k = 0; k < pis.arrows.length; k++)
    {
      Element arisele = new ElementImpl(Name.create("ARROWINST"), 0);
      // The arrow instance and definition ids are parsed back with Long.parseLong, so they must
      // stay plain decimal text.
      arisele.setAttribute("arrowInstanceId", new Long(pis.arrows[k].arrowInstanceId));
      arisele.setAttribute("arrowDefinitionId", new Long(
          pis.arrows[k].arrowDefinitionId));
      // Arrow state is written as a number, unlike process and activity states, which are written
      // as names. convertFromXML reads it with Integer.parseInt.
      arisele.setAttribute("state", new Long(pis.arrows[k].state));

      // AIPDAS carries the arrow's endpoints and label. The reader takes each value from the text
      // of the wrapper, not from the PC child.
      Element aripdas = new ElementImpl(Name.create("AIPDAS"), 0);

      Element srcActivityInstanceId = new ElementImpl(Name.create("SRCACTIVITYINSTANCEID"),
          0);
      Element srcactivityinstanceid = new ElementImpl(Name.create("PCSRCACTIVITYINSTANCEID"),
          1);
      // The source activity instance id is written as decimal text and parsed back with
      // Long.parseLong into srcActivityInstanceId.
      srcactivityinstanceid.setText(Long.toString(pis.arrows[k].srcActivityInstanceId));
      srcActivityInstanceId.addChild(srcactivityinstanceid, null);
      aripdas.addChild(srcActivityInstanceId, null);

      // The target id follows the same pattern as the source id and ends up in
      // targetActivityInstanceId on reading.
      Element targetActivityInstanceId = new ElementImpl(Name.create("TARGETACTIVITYINSTANCEID"),
          0);
      Element targetactivityinstanceid = new ElementImpl(Name.create("PCTARGETACTIVITYINSTANCEID"),
          1);
      targetactivityinstanceid.setText(Long.toString(pis.arrows[k].targetActivityInstanceId));
      targetActivityInstanceId.addChild(targetactivityinstanceid, null);
      aripdas.addChild(targetActivityInstanceId, null);

      Element labl = new ElementImpl(Name.create("LABEL"), 0);
      Element pclabl = new ElementImpl(Name.create("PCLABEL"), 1);
      // Here the inner element is PCLABEL. The reader matches the outer LABEL, the same name used
      // for the process label, but only inside AIPDAS, so the two never mix.
      pclabl.setText(pis.arrows[k].label);
      labl.addChild(pclabl, null);
      aripdas.addChild(labl, null);

      arisele.addChild(aripdas, null);
      arrowinstset.addChild(arisele, null);
    }
    pisele.addChild(arrowinstset, null);

    // Each activity instance becomes a NODEINST whose children are, in order: an optional
    // DUEDATETIMEINMILLIS, an ATTACHMENTSET, a PRIVATEDATA for AND-join activities only,
    // NODEINSTANCEDATA, one FIELDVALUESTRUCT per custom field and an ACTIVITYTIMERSET.
    Element nodeinstset = new ElementImpl(Name.create("NODEINSTSET"), 0);
    for (int i = 0; i < pis.activities.length; i++)
    {
      Element ni = new ElementImpl(Name.create("NODEINST"), 0);
      // The activity's own id is the key that activity timers are matched against further down in
      // this loop.
      ni.setAttribute("activityInstanceId", new Long(
          pis.activities[i].activityInstanceId));
      // The attribute is named nodeDefinitionId although it carries activityDefinitionId, and the
      // reader looks it up under that same name.
      ni.setAttribute("nodeDefinitionId", new Long(
          pis.activities[i].activityDefinitionId));
      // subProcessInstanceId is written for every activity, whether or not a sub-process exists,
      // and is parsed back with Long.parseLong.
      ni.setAttribute("subProcessInstanceId", new Long(
          pis.activities[i].subProcessInstanceId));
      // A null URI is written as "", and the reader keeps "" as "", so a null URI comes back as an
      // empty string rather than null.
      if (pis.activities[i].subProcessInstanceURI != null)
        ni.setAttribute("subProcessInstanceURI", new String(
            pis.activities[i].subProcessInstanceURI));
      else
        ni.setAttribute("subProcessInstanceURI", "");
      // Activity codes 0 to 10 map to names such as 0 Initial, 4 WaitingOnSubProcess and 8
      // LastWorkItemCompleted. Running, Closed, Aborted, Completed and Error also appear in the
      // process table with other codes; Running is 3 here but 7 there. The two tables must stay
      // separate.
      switch (pis.activities[i].state)
      {
        case 0:
          ni.setAttribute("state", "Initial");
          break;

        case 1:
          ni.setAttribute("state", "Ready");
          break;

        case 2:
          ni.setAttribute("state", "Disabled");
          break;

        case 3:
          ni.setAttribute("state", "Running");
          break;

        case 4:
          ni.setAttribute("state", "WaitingOnSubProcess");
          break;

        case 5:
          ni.setAttribute("state", "Closed");
          break;

        case 6:
          ni.setAttribute("state", "Aborted");
          break;

        case 7:
          ni.setAttribute("state", "Completed");
          break;

        case 8:
          ni.setAttribute("state", "LastWorkItemCompleted");
          break;

        case 9:
          ni.setAttribute("state", "LastWorkItemAborted");
          break;

        case 10:
          ni.setAttribute("state", "Error");
          break;

      }

      // The due date is written only when positive. A value of 0 or any negative value produces no
      // DUEDATETIMEINMILLIS element at all.
      if (pis.activities[i].dueDateExpirationTime > 0)
      {
        Element ddele = new ElementImpl(Name.create("DUEDATETIMEINMILLIS"),
            0);
        Element pcDdTimeInMillis = new ElementImpl(Name.create("PCDUEDATETIMEINMILLIS"),
            1);
        pcDdTimeInMillis.setText(Long.toString(pis.activities[i].dueDateExpirationTime));
        ddele.addChild(pcDdTimeInMillis, null);
        ni.addChild(ddele, null);
      }

      Element anvsele = null;
      // Activity attachments use the same ATTACHMENT format as the process attachments, but the
      // payload is parsed as a bare NameValueSet rather than a ProcessInstancePD.
      if (pis.activities[i].attachments.length > 0)
      {
        // Parsed from the raw bytes. The reader stores NameValueSet.convertToXML(...) bytes back
        // into the same field.
        NameValueSet ainvs = null;
        try
        {
          ainvs = (NameValueSet) NameValueSet.convertFromXML(new String(
              pis.activities[i].attachments));
        }
        catch (Exception e)
        {
          // Parse failures here are wrapped with code 10108 rather than the 10218 used for the
          // process attachments, and they stop the conversion.
          PrivateDataException sof = new PrivateDataException(
              10108, e);
          dLog.prn(0, "convertToXML: " + sof.getMessage());
          throw sof;
        }
        // Created only after a successful parse, so an exception leaves no partial ATTACHMENTSET.
        anvsele = new ElementImpl(Name.create("ATTACHMENTSET"), 0);

        // The type switch below repeats the process attachment table. Any change to one of these
        // switches must be mirrored in every copy here and in the reader's if chains.
        NameValueStruct[] anve = ainvs.getAll();
        for (int l = 0; l < anve.length; l++)
        {
          Element afleele = new ElementImpl(Name.create("ATTACHMENT"), 0);
          afleele.setAttribute("name", anve[l].name);

          switch (anve[l].ve.type)
          {
            case 0:
              // Boolean parsing here treats anything other than "true" in any case as false, just
              // as for the process attachments.
              afleele.setAttribute("value", new Boolean(anve[l].ve.value));
              afleele.setAttribute("type", "BOOLEAN");
              break;
            case 1:
              afleele.setAttribute("value", anve[l].ve.value);
              afleele.setAttribute("type", "STRING");
              break;
            case 2:
              // INTEGER attachment values must fit an int. A wider number throws
              // NumberFormatException out of convertToXML.
              afleele.setAttribute("value", new Integer(anve[l].ve.value));
              afleele.setAttribute("type", "INTEGER");
              break;
            case 3:
              afleele.setAttribute("value", new Float(anve[l].ve.value));
              afleele.setAttribute("type", "FLOAT");
              break;
            case 4:
              afleele.setAttribute("value", new Long(anve[l].ve.value));
              afleele.setAttribute("type", "LONG");
              break;
            case 8:
              afleele.setAttribute("value", anve[l].ve.value);
              afleele.setAttribute("type", "BigDecimal");
              break;
            case 9:
              afleele.setAttribute("value", new Long(anve[l].ve.value));
              afleele.setAttribute("type", "DATE");
              break;

          }
          anvsele.addChild(afleele, null);
        }
      }
      else
      {
        // An empty ATTACHMENTSET is written when the activity has no attachment bytes, so every
        // NODEINST carries one.
        anvsele = new ElementImpl(Name.create("ATTACHMENTSET"), 0);
      }
      ni.addChild(anvsele, null);

      // The lookup scans all activity definitions without stopping, so if two definitions share an
      // id the later one decides the activity type. The PRIVATEDATA element made here is attached
      // only for AND-join activities.
      Element privdata = new ElementImpl(Name.create("PRIVATEDATA"), 0);
      ActivityDefinitionStruct ads = null;
      for (int k = 0; k < pds.activityDefinitions.length; k++)
      {
        if (pis.activities[i].activityDefinitionId == pds.activityDefinitions[k].activityDefinitionId)
        {
          ads = pds.activityDefinitions[k];
        }
      }
      // activity type 4: AND join
      if (ads.activityTypeId == 4L)
      {
        Element ajPDele = null;
        // A zero-length privateData array gives an empty ANDJOINIPD. Otherwise the UTF-8 bytes are
        // parsed as AndJoinIPD, and each handled arrow id becomes one HANDLEDARROWINSTANCES
        // element.
        if (pis.activities[i].privateData.length > 0)
        {
          AndJoinIPD ajipd = null;
          try
          {
            ajipd = (AndJoinIPD) AndJoinIPD.convertFromXML(new String(
                pis.activities[i].privateData, "UTF-8"));
          }
          catch (Exception e)
          {
            // AND-join parse failures are wrapped with code 10203 and end the conversion.
            PrivateDataException sof = new PrivateDataException(
                10203, e);
            dLog.prn(0, "convertToXML: " + sof.getMessage());
            throw sof;
          }
          ajPDele = new ElementImpl(Name.create("ANDJOINIPD"), 0);
          // arrowsHandled is walked with elements(), so ids are written in that collection's
          // enumeration order. Each element is cast to Long, so the collection must hold Long
          // values or a ClassCastException escapes.
          Enumeration enumeration = ajipd.arrowsHandled.elements();
          while (enumeration.hasMoreElements())
          {
            Element haiele = new ElementImpl(Name.create("HANDLEDARROWINSTANCES"),
                0);
            // convertFromXML parses the arrowid attribute with new Long and passes it to
            // addHandled, which rebuilds the same set of handled arrows.
            haiele.setAttribute("arrowid", (Long) enumeration.nextElement());
            ajPDele.addChild(haiele, null);
          }
        }
        else
        {
          // An AND-join activity without private data still gets an empty ANDJOINIPD, so the
          // reader serializes a fresh AndJoinIPD for it.
          ajPDele = new ElementImpl(Name.create("ANDJOINIPD"), 0);
        }
        privdata.addChild(ajPDele, null);
        // For activities that are not AND joins no PRIVATEDATA is added, and convertFromXML then
        // gives the activity an empty privateData array.
        ni.addChild(privdata, null);
      }

      // NODEINSTANCEDATA carries the data set id as its instanceId attribute and the data set's
      // values as DATAELEMENT children of one DATASET.
      Element dsisele = new ElementImpl(Name.create("NODEINSTANCEDATA"), 0);
      dsisele.setAttribute("instanceId", new Long(pis.activities[i].dataSet.instanceId));

      Element vele = null;
      // A zero-length value array gives an empty DATASET. Otherwise the bytes are parsed as a
      // NameValueSet, and each entry becomes a DATAELEMENT with the usual type labels.
      if (pis.activities[i].dataSet.value.length > 0)
      {
        NameValueSet vnvs = null;
        try
        {
          vnvs = (NameValueSet) NameValueSet.convertFromXML(new String(
              pis.activities[i].dataSet.value));
        }
        catch (Exception e)
        {
          // Data set parse failures reuse code 10108, the same code as for activity attachments.
          PrivateDataException sof = new PrivateDataException(
              10108, e);
          dLog.prn(0, "convertToXML: " + sof.getMessage());
          throw sof;
        }
        vele = new ElementImpl(Name.create("DATASET"), 0);
        NameValueStruct[] vnve = vnvs.getAll();
        for (int l = 0; l < vnve.length; l++)
        {
          // Data elements use the tag DATAELEMENT rather than ATTACHMENT, and the reader only
          // accepts that tag inside DATASET.
          Element vnvele = new ElementImpl(Name.create("DATAELEMENT"), 0);
          vnvele.setAttribute("name", vnve[l].name);
          // Same value-type table as the attachments: typed cases are parsed first, so a malformed
          // number throws out of this method.
          switch (vnve[l].ve.type)
          {
            case 0:
              vnvele.setAttribute("value", new Boolean(vnve[l].ve.value));
              vnvele.setAttribute("type", "BOOLEAN");
              break;
            case 1:
              vnvele.setAttribute("value", vnve[l].ve.value);
              vnvele.setAttribute("type", "STRING");
              break;
            case 2:
              vnvele.setAttribute("value", new Integer(vnve[l].ve.value));
              vnvele.setAttribute("type", "INTEGER");
              break;
            case 3:
              vnvele.setAttribute("value", new Float(vnve[l].ve.value));
              vnvele.setAttribute("type", "FLOAT");
              break;
            case 4:
              vnvele.setAttribute("value", new Long(vnve[l].ve.value));
              vnvele.setAttribute("type", "LONG");
              break;
            case 8:
              vnvele.setAttribute("value", vnve[l].ve.value);
              vnvele.setAttribute("type", "BigDecimal");
              break;
            case 9:
              vnvele.setAttribute("value", new Long(vnve[l].ve.value));
              vnvele.setAttribute("type", "DATE");
              break;

          }
          vele.addChild(vnvele, null);
        }

      }
      else
      {
        vele = new ElementImpl(Name.create("DATASET"), 0);
      }
      dsisele.addChild(vele, null);
      ni.addChild(dsisele, null);

      // Custom fields are written directly under NODEINST, with no set element around them: one
      // FIELDVALUESTRUCT per field, carrying fieldName, value and type.
      for (int l = 0; l < pis.activities[i].customFields.length; l++)
      {
        Element fvsele = new ElementImpl(Name.create("FIELDVALUESTRUCT"), 0);
        fvsele.setAttribute("fieldName", pis.activities[i].customFields[l].name);

        switch (pis.activities[i].customFields[l].ve.type)
        {
          case 0:
            fvsele.setAttribute("value", new Boolean(
                pis.activities[i].customFields[l].ve.value));
            fvsele.setAttribute("type", "BOOLEAN");
            break;
          case 1:
            fvsele.setAttribute("value", pis.activities[i].customFields[l].ve.value);
            fvsele.setAttribute("type", "STRING");
            break;
          // For activity custom fields the INTEGER case parses with new Long. A value such as
          // "3000000000" therefore passes here although it exceeds the int range.
          case 2:
            fvsele.setAttribute("value", new Long(
                pis.activities[i].customFields[l].ve.value));
            fvsele.setAttribute("type", "INTEGER");
            break;
          case 3:
            fvsele.setAttribute("value", new Float(
                pis.activities[i].customFields[l].ve.value));
            fvsele.setAttribute("type", "FLOAT");
            break;
          case 4:
            fvsele.setAttribute("value", new Long(
                pis.activities[i].customFields[l].ve.value));
            fvsele.setAttribute("type", "LONG");
            break;
          case 8:
            // BigDecimal custom field values are copied as text, just as BigDecimal attachment
            // values.
            fvsele.setAttribute("value", pis.activities[i].customFields[l].ve.value);
            fvsele.setAttribute("type", "BigDecimal");
            break;
          case 9:
            // DATE custom field values are parsed with new Long. A non-numeric text throws
            // NumberFormatException here.
            fvsele.setAttribute("value", new Long(
                pis.activities[i].customFields[l].ve.value));
            fvsele.setAttribute("type", "DATE");
            break;

        }
        ni.addChild(fvsele, null);
      }

      // ACTIVITYTIMERSET is added even when empty, so the reader assigns a timers array, possibly
      // of length zero, to every activity it reads.
      Element activitytimerset = new ElementImpl(Name.create("ACTIVITYTIMERSET"),
          0);

      // Timer events are written under the activity whose instance id equals the event's
      // producerId, provided the process ids match and an activity produced them. Ids are counted
      // per type, so the instance itself may have the same id. An unhandled timer whose producer is
      // neither an activity of this instance nor the instance itself is written nowhere.
      for (int g = 0; g < unHandledTimerEvents.length; g++)
      {
        // Example for process 7: a timer with processInstanceId 7, producerId 42 and producerType
        // ActivityInstance is written under the activity whose instance id is 42. A timer with
        // producerId 7 and producerType ProcessInstance goes to the process-level set further down
        // instead.
        TimedEvent tEvt = (TimedEvent) unHandledTimerEvents[g];
        if ((tEvt.processInstanceId == pis.processInstanceId)
            && (tEvt.producerId == pis.activities[i].activityInstanceId)
            && DbObjectTypeEnum.ActivityInstance.equals(tEvt.producerType))
        {
          // Each matching timer becomes one ACTIVITYTIMER, in the order the timers appear in the
          // unhandled array.
          Element activitytimer = new ElementImpl(Name.create("ACTIVITYTIMER"),
              0);

          // ESPDAS lists the timer's fields: REALTIMEINMILLIS, DELTATIMEINMILLIS, TIMERTYPEID,
          // TIMERINSTANCEID and TIMERDEFINITIONID, followed by the same event fields used for
          // history records. The reader matches these by tag name, not by position.
          Element espdas = new ElementImpl(Name.create("ESPDAS"), 0);

          Element realTimeInMillis = new ElementImpl(Name.create("REALTIMEINMILLIS"),
              0);
          Element pcrealTimeInMillis = new ElementImpl(Name.create("PCREALTIMEINMILLIS"),
              1);
          // Every numeric timer field is written as decimal text with Long.toString, and the
          // reader parses it back with Long.parseLong.
          pcrealTimeInMillis.setText(Long.toString(tEvt.realTimeInMillis));
          realTimeInMillis.addChild(pcrealTimeInMillis, null);
          espdas.addChild(realTimeInMillis, null);

          Element deltaTimeInMillis = new ElementImpl(Name.create("DELTATIMEINMILLIS"),
              0);
          Element pcdeltaTimeInMillis = new ElementImpl(Name.create("PCDELTATIMEINMILLIS"),
              1);
          pcdeltaTimeInMillis.setText(Long.toString(tEvt.deltaTimeInMillis));
          deltaTimeInMillis.addChild(pcdeltaTimeInMillis, null);
          espdas.addChild(deltaTimeInMillis, null);

          // The timer type, instance and definition ids follow the same decimal-text pattern and
          // are restored into a TimerInstanceStruct on reading.
          Element timerTypeId = new ElementImpl(Name.create("TIMERTYPEID"), 0);
          Element pctimerTypeId = new ElementImpl(Name.create("PCTIMERTYPEID"),
              1);
          pctimerTypeId.setText(Long.toString(tEvt.timerTypeId));
          timerTypeId.addChild(pctimerTypeId, null);
          espdas.addChild(timerTypeId, null);

          Element timerInstanceId = new ElementImpl(Name.create("TIMERINSTANCEID"),
              0);
          Element pctimerInstanceId = new ElementImpl(Name.create("PCTIMERINSTANCEID"),
              1);
          pctimerInstanceId.setText(Long.toString(tEvt.timerInstanceId));
          timerInstanceId.addChild(pctimerInstanceId, null);
          espdas.addChild(timerInstanceId, null);

          Element timerDefinitionId = new ElementImpl(Name.create("TIMERDEFINITIONID"),
              0);
          Element pctimerDefinitionId = new ElementImpl(Name.create("PCTIMERDEFINITIONID"),
              1);
          pctimerDefinitionId.setText(Long.toString(tEvt.timerDefinitionId));
          timerDefinitionId.addChild(pctimerDefinitionId, null);
          espdas.addChild(timerDefinitionId, null);

          Element eventType = new ElementImpl(Name.create("EVENTTYPE"), 0);
          Element pceventtype = new ElementImpl(Name.create("PCEVENTTYPE"),
              1);
          // The event type string is copied unchanged. The reader assigns the wrapper's text
          // straight back to eventType.
          pceventtype.setText(tEvt.eventType);
          eventType.addChild(pceventtype, null);
          espdas.addChild(eventType, null);

          Element eventCode = new ElementImpl(Name.create("EVENTCODE"), 0);
          Element pceventCode = new ElementImpl(Name.create("PCEVENTCODE"),
              1);
          // eventCode is an int written with Integer.toString. The reader uses new
          // Integer(text).intValue().
          pceventCode.setText(Integer.toString(tEvt.eventCode));
          eventCode.addChild(pceventCode, null);
          espdas.addChild(eventCode, null);

          Element timestamp = new ElementImpl(Name.create("TIMESTAMP"), 0);
          Element pctimestamp = new ElementImpl(Name.create("PCTIMESTAMP"), 1);
          pctimestamp.setText(Long.toString(tEvt.timestamp));
          timestamp.addChild(pctimestamp, null);
          espdas.addChild(timestamp, null);

          // responsible is copied as text in both directions, with no conversion.
          Element responsible = new ElementImpl(Name.create("RESPONSIBLE"), 0);
          Element pcresponsible = new ElementImpl(Name.create("PCRESPONSIBLE"),
              1);
          pcresponsible.setText(tEvt.responsible);
          responsible.addChild(pcresponsible, null);
          espdas.addChild(responsible, null);

          Element isHandled = new ElementImpl(Name.create("ISHANDLED"), 0);
          Element pcisHandled = new ElementImpl(Name.create("PCISHANDLED"),
              1);
          // isHandled is boxed only to turn it into decimal text; for example 0 becomes "0".
          pcisHandled.setText((new Integer(tEvt.isHandled)).toString());
          isHandled.addChild(pcisHandled, null);
          espdas.addChild(isHandled, null);

          Element producerType = new ElementImpl(Name.create("PRODUCERTYPE"),
              0);
          DbObjectTypeEnum dbote = tEvt.producerType;
          Element pcproducerType = new ElementImpl(Name.create("PCPRODUCERTYPE"),
              1);
          // Producer type names follow DbObjectTypeEnum values 0 to 3 and 5 to 14. Any value
          // without a case leaves PCPRODUCERTYPE with no text. The reader maps these names back
          // case-insensitively.
          switch (dbote.value())
          {
            case 0:
              pcproducerType.setText("ArrowType");
              break;
            case 1:
              pcproducerType.setText("ArrowDefinition");
              break;
            case 2:
              pcproducerType.setText("ArrowInstance");
              break;
            case 3:
              pcproducerType.setText("ActivityType");
              break;
            case 5:
              pcproducerType.setText("ActivityDefinition");
              break;
            case 6:
              pcproducerType.setText("ActivityInstance");
              break;
            case 7:
              pcproducerType.setText("ProcessType");
              break;
            case 8:
              pcproducerType.setText("ProcessDefinition");
              break;
            case 9:
              pcproducerType.setText("ProcessInstance");
              break;
            case 10:
              pcproducerType.setText("History");
              break;
            case 11:
              pcproducerType.setText("WorkItem");
              break;
            case 12:
              pcproducerType.setText("Folder");
              break;
            case 13:
              pcproducerType.setText("FolderFilter");
              break;
            case 14:
              pcproducerType.setText("ProcessDataSet");
              break;
          }
          producerType.addChild(pcproducerType, null);
          espdas.addChild(producerType, null);

          Element producerId = new ElementImpl(Name.create("PRODUCERID"), 0);
          Element pcproducerId = new ElementImpl(Name.create("PCPRODUCERID"),
              1);
          // producerId is the value the activity filter above compared with the activity instance
          // id, and it is written as decimal text.
          pcproducerId.setText(Long.toString(tEvt.producerId));
          producerId.addChild(pcproducerId, null);
          espdas.addChild(producerId, null);

          Element consumerType = new ElementImpl(Name.create("CONSUMERTYPE"),
              0);
          // Consumer type uses the same name table as producer type. The switch pair here, and the
          // same pair in the history and process-timer sections, must stay in step with the
          // reader's if chains.
          DbObjectTypeEnum cdbote = tEvt.consumerType;
          Element pcconsumerType = new ElementImpl(Name.create("PCCONSUMERTYPE"),
              1);
          switch (cdbote.value())
          {
            case 0:
              pcconsumerType.setText("ArrowType");
              break;
            case 1:
              pcconsumerType.setText("ArrowDefinition");
              break;
            case 2:
              pcconsumerType.setText("ArrowInstance");
              break;
            case 3:
              pcconsumerType.setText("ActivityType");
              break;
            case 5:
              pcconsumerType.setText("ActivityDefinition");
              break;
            case 6:
              pcconsumerType.setText("ActivityInstance");
              break;
            case 7:
              pcconsumerType.setText("ProcessType");
              break;
            case 8:
              pcconsumerType.setText("ProcessDefinition");
              break;
            case 9:
              pcconsumerType.setText("ProcessInstance");
              break;
            case 10:
              pcconsumerType.setText("History");
              break;
            case 11:
              pcconsumerType.setText("WorkItem");
              break;
            case 12:
              pcconsumerType.setText("Folder");
              break;
            case 13:
              pcconsumerType.setText("FolderFilter");
              break;
            case 14:
              pcconsumerType.setText("ProcessDataSet");
              break;
          }
          consumerType.addChild(pcconsumerType, null);
          espdas.addChild(consumerType, null);

          Element consumerId = new ElementImpl(Name.create("CONSUMERID"), 0);
          Element pcconsumerId = new ElementImpl(Name.create("PCCONSUMERID"),
              1);
          // consumerId is written as decimal text and parsed back with Long.parseLong.
          pcconsumerId.setText(Long.toString(tEvt.consumerId));
          consumerId.addChild(pcconsumerId, null);
          espdas.addChild(consumerId, null);

          Element processInstId = new ElementImpl(Name.create("PROCESSINSTANCEID"),
              0);
          Element pcprocessInstId = new ElementImpl(Name.create("PCPROCESSINSTANCEID"),
              1);
          // The process instance id is written from the event itself. Because of the filter, it
          // always equals the instance id written on PROCESSINSTANCE.
          pcprocessInstId.setText(Long.toString(tEvt.processInstanceId));
          processInstId.addChild(pcprocessInstId, null);
          espdas.addChild(processInstId, null);

          activitytimer.addChild(espdas, null);

          activitytimerset.addChild(activitytimer, null);
        }

      }
      ni.addChild(activitytimerset, null);

      nodeinstset.addChild(ni, null);
    }
    pisele.addChild(nodeinstset, null);

    /*
     * Start of generating XML for WFEvents
     */

    Element eventsele = new ElementImpl(Name.create("EVENTS"), 0);
    // History records are split by isHandled: exactly 1 goes to HANDLEDWFEVENTSET, and every other
    // value, such as 0, 2 or -1, goes to UNHANDLEDWFEVENTSET. Within each set the array order is
    // kept.
    Element handledeventset = new ElementImpl(Name.create("HANDLEDWFEVENTSET"),
        0);

    for (int i = 0; i < historySet.length; i++)
    {

      if (historySet[i].isHandled == 1)
      {
        Element event = new ElementImpl(Name.create("EVENT"), 0);
        // historyId is the only attribute of a history EVENT. The reader parses it with
        // Long.parseLong into a HistoryStruct or a TWFEvent, depending on the set.
        event.setAttribute("historyId", Long.toString(historySet[i].historyId));

        // History ESPDAS has no timer fields. It begins at EVENTTYPE and otherwise matches the
        // layout of the timer ESPDAS.
        Element espdas = new ElementImpl(Name.create("ESPDAS"), 0);

        Element eventType = new ElementImpl(Name.create("EVENTTYPE"), 0);
        Element pceventtype = new ElementImpl(Name.create("PCEVENTTYPE"),
            1);
        pceventtype.setText(historySet[i].eventType);
        eventType.addChild(pceventtype, null);
        espdas.addChild(eventType, null);

        Element eventCode = new ElementImpl(Name.create("EVENTCODE"), 0);
        Element pceventCode = new ElementImpl(Name.create("PCEVENTCODE"), 1);
        // The event code goes out as int text and is read back with new Integer, so it keeps its
        // exact value.
        pceventCode.setText(Integer.toString(historySet[i].eventCode));
        eventCode.addChild(pceventCode, null);
        espdas.addChild(eventCode, null);

        Element timestamp = new ElementImpl(Name.create("TIMESTAMP"), 0);
        Element pctimestamp = new ElementImpl(Name.create("PCTIMESTAMP"), 1);
        // The timestamp is a long written as decimal text. For example 98765 becomes "98765".
        pctimestamp.setText(Long.toString(historySet[i].timestamp));
        timestamp.addChild(pctimestamp, null);
        espdas.addChild(timestamp, null);

        Element responsible = new ElementImpl(Name.create("RESPONSIBLE"), 0);
        Element pcresponsible = new ElementImpl(Name.create("PCRESPONSIBLE"),
            1);
        pcresponsible.setText(historySet[i].responsible);
        responsible.addChild(pcresponsible, null);
        espdas.addChild(responsible, null);

        Element isHandled = new ElementImpl(Name.create("ISHANDLED"), 0);
        Element pcisHandled = new ElementImpl(Name.create("PCISHANDLED"), 1);
        // The raw isHandled value is written even though the set already implies it. Inside this
        // set it is always 1.
        pcisHandled.setText((new Integer(historySet[i].isHandled)).toString());
        isHandled.addChild(pcisHandled, null);
        espdas.addChild(isHandled, null);

        Element producerType = new ElementImpl(Name.create("PRODUCERTYPE"),
            0);
        DbObjectTypeEnum dbote = historySet[i].producerType;
        Element pcproducerType = new ElementImpl(Name.create("PCPRODUCERTYPE"),
            1);
        // Same name table as the timer sections. Because it is repeated six times in this method,
        // adding a DbObjectTypeEnum value means updating every copy here and the matching if
        // chains in convertFromXML.
        switch (dbote.value())
        {
          case 0:
            pcproducerType.setText("ArrowType");
            break;
          case 1:
            pcproducerType.setText("ArrowDefinition");
            break;
          case 2:
            pcproducerType.setText("ArrowInstance");
            break;
          case 3:
            pcproducerType.setText("ActivityType");
            break;
          case 5:
            pcproducerType.setText("ActivityDefinition");
            break;
          case 6:
            pcproducerType.setText("ActivityInstance");
            break;
          case 7:
            pcproducerType.setText("ProcessType");
            break;
          case 8:
            pcproducerType.setText("ProcessDefinition");
            break;
          case 9:
            pcproducerType.setText("ProcessInstance");
            break;
          case 10:
            pcproducerType.setText("History");
            break;
          case 11:
            pcproducerType.setText("WorkItem");
            break;
          case 12:
            pcproducerType.setText("Folder");
            break;
          case 13:
            pcproducerType.setText("FolderFilter");
            break;
          case 14:
            pcproducerType.setText("ProcessDataSet");
            break;
        }
        producerType.addChild(pcproducerType, null);
        espdas.addChild(producerType, null);

        Element producerId = new ElementImpl(Name.create("PRODUCERID"), 0);
        Element pcproducerId = new ElementImpl(Name.create("PCPRODUCERID"),
            1);
        // producerId is kept as-is. Unlike the timer sections, no filtering on it happens for
        // history records.
        pcproducerId.setText(Long.toString(historySet[i].producerId));
        producerId.addChild(pcproducerId, null);
        espdas.addChild(producerId, null);

        Element consumerType = new ElementImpl(Name.create("CONSUMERTYPE"),
            0);
        DbObjectTypeEnum cdbote = historySet[i].consumerType;
        Element pcconsumerType = new ElementImpl(Name.create("PCCONSUMERTYPE"),
            1);
        // Consumer types use the same table. Any value without a case writes an empty
        // PCCONSUMERTYPE.
        switch (cdbote.value())
        {
          case 0:
            pcconsumerType.setText("ArrowType");
            break;
          case 1:
            pcconsumerType.setText("ArrowDefinition");
            break;
          case 2:
            pcconsumerType.setText("ArrowInstance");
            break;
          case 3:
            pcconsumerType.setText("ActivityType");
            break;
          case 5:
            pcconsumerType.setText("ActivityDefinition");
            break;
          case 6:
            pcconsumerType.setText("ActivityInstance");
            break;
          case 7:
            pcconsumerType.setText("ProcessType");
            break;
          case 8:
            pcconsumerType.setText("ProcessDefinition");
            break;
          case 9:
            pcconsumerType.setText("ProcessInstance");
            break;
          case 10:
            pcconsumerType.setText("History");
            break;
          case 11:
            pcconsumerType.setText("WorkItem");
            break;
          case 12:
            pcconsumerType.setText("Folder");
            break;
          case 13:
            pcconsumerType.setText("FolderFilter");
            break;
          case 14:
            pcconsumerType.setText("ProcessDataSet");
            break;
        }
        consumerType.addChild(pcconsumerType, null);
        espdas.addChild(consumerType, null);

        Element consumerId = new ElementImpl(Name.create("CONSUMERID"), 0);
        Element pcconsumerId = new ElementImpl(Name.create("PCCONSUMERID"),
            1);
        pcconsumerId.setText(Long.toString(historySet[i].consumerId));
        consumerId.addChild(pcconsumerId, null);
        espdas.addChild(consumerId, null);

        Element processInstId = new ElementImpl(Name.create("PROCESSINSTANCEID"),
            0);
        Element pcprocessInstId = new ElementImpl(Name.create("PCPROCESSINSTANCEID"),
            1);
        // The history record's own processInstanceId is written. Nothing here compares it with the
        // archived instance's id.
        pcprocessInstId.setText(Long.toString(historySet[i].processInstanceId));
        processInstId.addChild(pcprocessInstId, null);
        espdas.addChild(processInstId, null);

        event.addChild(espdas, null);

        handledeventset.addChild(event, null);
      }
    }
    // The handled set is complete before the unhandled set is started, so in the output
    // HANDLEDWFEVENTSET always precedes UNHANDLEDWFEVENTSET inside EVENTS.
    eventsele.addChild(handledeventset, null);

    Element unhandledeventset = new ElementImpl(Name.create("UNHANDLEDWFEVENTSET"),
        0);

    // The second pass over the same history array picks up every record the first pass skipped, so
    // no record is written twice and none is dropped.
    for (int i = 0; i < historySet.length; i++)
    {

      if (historySet[i].isHandled != 1)
      {
        Element event = new ElementImpl(Name.create("EVENT"), 0);
        // convertFromXML turns each EVENT of this set into a TWFEvent rather than a plain
        // HistoryStruct and calls updateDBObj on it.
        event.setAttribute("historyId", Long.toString(historySet[i].historyId));

        Element espdas = new ElementImpl(Name.create("ESPDAS"), 0);

        Element eventType = new ElementImpl(Name.create("EVENTTYPE"), 0);
        Element pceventtype = new ElementImpl(Name.create("PCEVENTTYPE"),
            1);
        pceventtype.setText(historySet[i].eventType);
        eventType.addChild(pceventtype, null);
        espdas.addChild(eventType, null);

        Element eventCode = new ElementImpl(Name.create("EVENTCODE"), 0);
        Element pceventCode = new ElementImpl(Name.create("PCEVENTCODE"), 1);
        // Event code text is parsed back with new Integer on reading, exactly as for handled
        // events.
        pceventCode.setText(Integer.toString(historySet[i].eventCode));
        eventCode.addChild(pceventCode, null);
        espdas.addChild(eventCode, null);

        Element timestamp = new ElementImpl(Name.create("TIMESTAMP"), 0);
        Element pctimestamp = new ElementImpl(Name.create("PCTIMESTAMP"), 1);
        pctimestamp.setText(Long.toString(historySet[i].timestamp));
        timestamp.addChild(pctimestamp, null);
        espdas.addChild(timestamp, null);

        Element responsible = new ElementImpl(Name.create("RESPONSIBLE"), 0);
        Element pcresponsible = new ElementImpl(Name.create("PCRESPONSIBLE"),
            1);
        // The responsible value is copied as text, the same as in the handled set.
        pcresponsible.setText(historySet[i].responsible);
        responsible.addChild(pcresponsible, null);
        espdas.addChild(responsible, null);

        Element isHandled = new ElementImpl(Name.create("ISHANDLED"), 0);
        Element pcisHandled = new ElementImpl(Name.create("PCISHANDLED"), 1);
        // The written ISHANDLED keeps the raw value, so an isHandled of 2 is preserved even though
        // it is grouped with the unhandled events.
        pcisHandled.setText((new Integer(historySet[i].isHandled)).toString());
        isHandled.addChild(pcisHandled, null);
        espdas.addChild(isHandled, null);

        Element producerType = new ElementImpl(Name.create("PRODUCERTYPE"),
            0);
        DbObjectTypeEnum dbote = historySet[i].producerType;
        Element pcproducerType = new ElementImpl(Name.create("PCPRODUCERTYPE"),
            1);
        // Same name table again. The reader compares case-insensitively, so the capitalisation
        // written here is not significant to it.
        switch (dbote.value())
        {
          case 0:
            pcproducerType.setText("ArrowType");
            break;
          case 1:
            pcproducerType.setText("ArrowDefinition");
            break;
          case 2:
            pcproducerType.setText("ArrowInstance");
            break;
          case 3:
            pcproducerType.setText("ActivityType");
            break;
          case 5:
            pcproducerType.setText("ActivityDefinition");
            break;
          case 6:
            pcproducerType.setText("ActivityInstance");
            break;
          case 7:
            pcproducerType.setText("ProcessType");
            break;
          case 8:
            pcproducerType.setText("ProcessDefinition");
            break;
          case 9:
            pcproducerType.setText("ProcessInstance");
            break;
          case 10:
            pcproducerType.setText("History");
            break;
          case 11:
            pcproducerType.setText("WorkItem");
            break;
          case 12:
            pcproducerType.setText("Folder");
            break;
          case 13:
            pcproducerType.setText("FolderFilter");
            break;
          case 14:
            pcproducerType.setText("ProcessDataSet");
            break;
        }
        producerType.addChild(pcproducerType, null);
        espdas.addChild(producerType, null);

        Element producerId = new ElementImpl(Name.create("PRODUCERID"), 0);
        Element pcproducerId = new ElementImpl(Name.create("PCPRODUCERID"),
            1);
        pcproducerId.setText(Long.toString(historySet[i].producerId));
        producerId.addChild(pcproducerId, null);
        espdas.addChild(producerId, null);

        Element consumerType = new ElementImpl(Name.create("CONSUMERTYPE"),
            0);
        DbObjectTypeEnum cdbote = historySet[i].consumerType;
        Element pcconsumerType = new ElementImpl(Name.create("PCCONSUMERTYPE"),
            1);
        // The consumer type table is identical to the producer table above it.
        switch (cdbote.value())
        {
          case 0:
            pcconsumerType.setText("ArrowType");
            break;
          case 1:
            pcconsumerType.setText("ArrowDefinition");
            break;
          case 2:
            pcconsumerType.setText("ArrowInstance");
            break;
          case 3:
            pcconsumerType.setText("ActivityType");
            break;
          case 5:
            pcconsumerType.setText("ActivityDefinition");
            break;
          case 6:
            pcconsumerType.setText("ActivityInstance");
            break;
          case 7:
            pcconsumerType.setText("ProcessType");
            break;
          case 8:
            pcconsumerType.setText("ProcessDefinition");
            break;
          case 9:
            pcconsumerType.setText("ProcessInstance");
            break;
          case 10:
            pcconsumerType.setText("History");
            break;
          case 11:
            pcconsumerType.setText("WorkItem");
            break;
          case 12:
            pcconsumerType.setText("Folder");
            break;
          case 13:
            pcconsumerType.setText("FolderFilter");
            break;
          case 14:
            pcconsumerType.setText("ProcessDataSet");
            break;
        }
        consumerType.addChild(pcconsumerType, null);
        espdas.addChild(consumerType, null);

        Element consumerId = new ElementImpl(Name.create("CONSUMERID"), 0);
        Element pcconsumerId = new ElementImpl(Name.create("PCCONSUMERID"),
            1);
        pcconsumerId.setText(Long.toString(historySet[i].consumerId));
        consumerId.addChild(pcconsumerId, null);
        espdas.addChild(consumerId, null);

        Element processInstId = new ElementImpl(Name.create("PROCESSINSTANCEID"),
            0);
        Element pcprocessInstId = new ElementImpl(Name.create("PCPROCESSINSTANCEID"),
            1);
        pcprocessInstId.setText(Long.toString(historySet[i].processInstanceId));
        // The process id text is parsed back with Long.parseLong into the TWFEvent's
        // processInstanceId.
        processInstId.addChild(pcprocessInstId, null);
        espdas.addChild(processInstId, null);

        event.addChild(espdas, null);

        unhandledeventset.addChild(event, null);
      }
    }
    // UNHANDLEDWFEVENTSET is the second child of EVENTS. The reader dispatches by name, so it
    // would accept the sets in any order.
    eventsele.addChild(unhandledeventset, null);

    // UNHANDLEDTIMEREVENTSET receives only process-level timers, because activity timers were
    // already placed under their NODEINST. On reading, both groups are merged back into one timer
    // array.
    Element unhandledtimereventset = new ElementImpl(Name.create("UNHANDLEDTIMEREVENTSET"),
        0);

    for (int k = 0; k < unHandledTimerEvents.length; k++)
    {
      // Example for instance 7: producerId 7 with producerType ProcessInstance is written here.
      // producerId 7 with producerType ActivityInstance is not, and neither is producerId 8
      // whatever its type.
      TimedEvent tEvt = (TimedEvent) unHandledTimerEvents[k];
      // Process-level timers are those whose producerId equals the process instance id and that no
      // activity produced. Timers produced by activities were already written under their NODEINST
      // above.
      if ((tEvt.processInstanceId == pis.processInstanceId)
          && (tEvt.producerId == pis.processInstanceId)
          && !DbObjectTypeEnum.ActivityInstance.equals(tEvt.producerType))
      {
        // Unlike history EVENTs, timer EVENTs carry no historyId attribute. All their fields sit
        // in ESPDAS.
        Element event = new ElementImpl(Name.create("EVENT"), 0);

        Element espdas = new ElementImpl(Name.create("ESPDAS"), 0);

        Element realTimeInMillis = new ElementImpl(Name.create("REALTIMEINMILLIS"),
            0);
        Element pcrealTimeInMillis = new ElementImpl(Name.create("PCREALTIMEINMILLIS"),
            1);
        // Timer fields are written in the same order as in ACTIVITYTIMER, so both kinds are read
        // with the same set of tag checks.
        pcrealTimeInMillis.setText(Long.toString(tEvt.realTimeInMillis));
        realTimeInMillis.addChild(pcrealTimeInMillis, null);
        espdas.addChild(realTimeInMillis, null);

        Element deltaTimeInMillis = new ElementImpl(Name.create("DELTATIMEINMILLIS"),
            0);
        Element pcdeltaTimeInMillis = new ElementImpl(Name.create("PCDELTATIMEINMILLIS"),
            1);
        pcdeltaTimeInMillis.setText(Long.toString(tEvt.deltaTimeInMillis));
        deltaTimeInMillis.addChild(pcdeltaTimeInMillis, null);
        espdas.addChild(deltaTimeInMillis, null);

        Element timerTypeId = new ElementImpl(Name.create("TIMERTYPEID"), 0);
        Element pctimerTypeId = new ElementImpl(Name.create("PCTIMERTYPEID"),
            1);
        pctimerTypeId.setText(Long.toString(tEvt.timerTypeId));
        timerTypeId.addChild(pctimerTypeId, null);
        espdas.addChild(timerTypeId, null);

        Element timerInstanceId = new ElementImpl(Name.create("TIMERINSTANCEID"),
            0);
        Element pctimerInstanceId = new ElementImpl(Name.create("PCTIMERINSTANCEID"),
            1);
        pctimerInstanceId.setText(Long.toString(tEvt.timerInstanceId));
        timerInstanceId.addChild(pctimerInstanceId, null);
        espdas.addChild(timerInstanceId, null);

        Element timerDefinitionId = new ElementImpl(Name.create("TIMERDEFINITIONID"),
            0);
        Element pctimerDefinitionId = new ElementImpl(Name.create("PCTIMERDEFINITIONID"),
            1);
        pctimerDefinitionId.setText(Long.toString(tEvt.timerDefinitionId));
        timerDefinitionId.addChild(pctimerDefinitionId, null);
        espdas.addChild(timerDefinitionId, null);

        // The event type and code follow the timer fields, as in the activity timer block.
        Element eventType = new ElementImpl(Name.create("EVENTTYPE"), 0);
        Element pceventtype = new ElementImpl(Name.create("PCEVENTTYPE"),
            1);
        pceventtype.setText(tEvt.eventType);
        eventType.addChild(pceventtype, null);
        espdas.addChild(eventType, null);

        Element eventCode = new ElementImpl(Name.create("EVENTCODE"), 0);
        Element pceventCode = new ElementImpl(Name.create("PCEVENTCODE"), 1);
        pceventCode.setText(Integer.toString(tEvt.eventCode));
        eventCode.addChild(pceventCode, null);
        espdas.addChild(eventCode, null);

        Element timestamp = new ElementImpl(Name.create("TIMESTAMP"), 0);
        Element pctimestamp = new ElementImpl(Name.create("PCTIMESTAMP"), 1);
        pctimestamp.setText(Long.toString(tEvt.timestamp));
        timestamp.addChild(pctimestamp, null);
        espdas.addChild(timestamp, null);

        Element responsible = new ElementImpl(Name.create("RESPONSIBLE"), 0);
        Element pcresponsible = new ElementImpl(Name.create("PCRESPONSIBLE"),
            1);
        pcresponsible.setText(tEvt.responsible);
        responsible.addChild(pcresponsible, null);
        espdas.addChild(responsible, null);

        Element isHandled = new ElementImpl(Name.create("ISHANDLED"), 0);
        Element pcisHandled = new ElementImpl(Name.create("PCISHANDLED"), 1);
        // Here isHandled is written with Integer.toString instead of through a boxed Integer. Both
        // give the same decimal text.
        pcisHandled.setText(Integer.toString(tEvt.isHandled));
        isHandled.addChild(pcisHandled, null);
        espdas.addChild(isHandled, null);

        Element producerType = new ElementImpl(Name.create("PRODUCERTYPE"),
            0);
        DbObjectTypeEnum dbote = tEvt.producerType;
        Element pcproducerType = new ElementImpl(Name.create("PCPRODUCERTYPE"),
            1);
        // The producer type of a timer written here is never ActivityInstance, because of the
        // filter above, but the full table is still applied.
        switch (dbote.value())
        {
          case 0:
            pcproducerType.setText("ArrowType");
            break;
          case 1:
            pcproducerType.setText("ArrowDefinition");
            break;
          case 2:
            pcproducerType.setText("ArrowInstance");
            break;
          case 3:
            pcproducerType.setText("ActivityType");
            break;
          case 5:
            pcproducerType.setText("ActivityDefinition");
            break;
          case 6:
            pcproducerType.setText("ActivityInstance");
            break;
          case 7:
            pcproducerType.setText("ProcessType");
            break;
          case 8:
            pcproducerType.setText("ProcessDefinition");
            break;
          case 9:
            pcproducerType.setText("ProcessInstance");
            break;
          case 10:
            pcproducerType.setText("History");
            break;
          case 11:
            pcproducerType.setText("WorkItem");
            break;
          case 12:
            pcproducerType.setText("Folder");
            break;
          case 13:
            pcproducerType.setText("FolderFilter");
            break;
          case 14:
            pcproducerType.setText("ProcessDataSet");
            break;
        }
        producerType.addChild(pcproducerType, null);
        espdas.addChild(producerType, null);

        Element producerId = new ElementImpl(Name.create("PRODUCERID"), 0);
        Element pcproducerId = new ElementImpl(Name.create("PCPRODUCERID"),
            1);
        pcproducerId.setText(Long.toString(tEvt.producerId));
        producerId.addChild(pcproducerId, null);
        espdas.addChild(producerId, null);

        Element consumerType = new ElementImpl(Name.create("CONSUMERTYPE"),
            0);
        DbObjectTypeEnum cdbote = tEvt.consumerType;
        Element pcconsumerType = new ElementImpl(Name.create("PCCONSUMERTYPE"),
            1);
        // Same consumer table as everywhere else in this method.
        switch (cdbote.value())
        {
          case 0:
            pcconsumerType.setText("ArrowType");
            break;
          case 1:
            pcconsumerType.setText("ArrowDefinition");
            break;
          case 2:
            pcconsumerType.setText("ArrowInstance");
            break;
          case 3:
            pcconsumerType.setText("ActivityType");
            break;
          case 5:
            pcconsumerType.setText("ActivityDefinition");
            break;
          case 6:
            pcconsumerType.setText("ActivityInstance");
            break;
          case 7:
            pcconsumerType.setText("ProcessType");
            break;
          case 8:
            pcconsumerType.setText("ProcessDefinition");
            break;
          case 9:
            pcconsumerType.setText("ProcessInstance");
            break;
          case 10:
            pcconsumerType.setText("History");
            break;
          case 11:
            pcconsumerType.setText("WorkItem");
            break;
          case 12:
            pcconsumerType.setText("Folder");
            break;
          case 13:
            pcconsumerType.setText("FolderFilter");
            break;
          case 14:
            pcconsumerType.setText("ProcessDataSet");
            break;
        }
        consumerType.addChild(pcconsumerType, null);
        espdas.addChild(consumerType, null);

        Element consumerId = new ElementImpl(Name.create("CONSUMERID"), 0);
        Element pcconsumerId = new ElementImpl(Name.create("PCCONSUMERID"),
            1);
        pcconsumerId.setText(Long.toString(tEvt.consumerId));
        consumerId.addChild(pcconsumerId, null);
        espdas.addChild(consumerId, null);

        Element processInstId = new ElementImpl(Name.create("PROCESSINSTANCEID"),
            0);
        Element pcprocessInstId = new ElementImpl(Name.create("PCPROCESSINSTANCEID"),
            1);
        pcprocessInstId.setText(Long.toString(tEvt.processInstanceId));
        processInstId.addChild(pcprocessInstId, null);
        espdas.addChild(processInstId, null);

        event.addChild(espdas, null);

        unhandledtimereventset.addChild(event, null);
      }
    }
    // The timer set is the last child of EVENTS.
    eventsele.addChild(unhandledtimereventset, null);
    // EVENTS follows NODEINSTSET inside PROCESSINSTANCE. On reading, activity timers are therefore
    // collected before process-level timers.
    pisele.addChild(eventsele, null);

    // PROCESSINSTANCEDATA mirrors NODEINSTANCEDATA: the data set id as the instanceId attribute
    // and the values as DATAELEMENTs under DATASET.
    Element dsiele = new ElementImpl(Name.create("PROCESSINSTANCEDATA"), 0);
    dsiele.setAttribute("instanceId", new Long(pis.dataSet.instanceId));

    Element vele = null;
    // An empty value array gives an empty DATASET. Otherwise the bytes are parsed as a
    // NameValueSet.
    if (pis.dataSet.value.length > 0)
    {
      NameValueSet vnvs = null;
      try
      {
        vnvs = (NameValueSet) NameValueSet.convertFromXML(new String(pis.dataSet.value));
      }
      catch (Exception e)
      {
        // A failure to parse the process data set is wrapped with code 10108, like the activity
        // data sets.
        PrivateDataException sof = new PrivateDataException(
            10108, e);
        dLog.prn(0, "convertToXML: " + sof.getMessage());
        throw sof;
      }
      vele = new ElementImpl(Name.create("DATASET"), 0);
      NameValueStruct[] vnve = vnvs.getAll();
      for (int l = 0; l < vnve.length; l++)
      {
        Element vnvele = new ElementImpl(Name.create("DATAELEMENT"), 0);
        vnvele.setAttribute("name", vnve[l].name);
        // Same typed parsing as the activity data sets. A malformed INTEGER, FLOAT, LONG or DATE
        // value throws NumberFormatException out of this method.
        switch (vnve[l].ve.type)
        {
          case 0:
            vnvele.setAttribute("value", new Boolean(vnve[l].ve.value));
            vnvele.setAttribute("type", "BOOLEAN");
            break;
          case 1:
            vnvele.setAttribute("value", vnve[l].ve.value);
            vnvele.setAttribute("type", "STRING");
            break;
          case 2:
            vnvele.setAttribute("value", new Integer(vnve[l].ve.value));
            vnvele.setAttribute("type", "INTEGER");
            break;
          case 3:
            vnvele.setAttribute("value", new Float(vnve[l].ve.value));
            vnvele.setAttribute("type", "FLOAT");
            break;
          case 4:
            vnvele.setAttribute("value", new Long(vnve[l].ve.value));
            vnvele.setAttribute("type", "LONG");
            break;
          case 8:
            vnvele.setAttribute("value", vnve[l].ve.value);
            vnvele.setAttribute("type", "BigDecimal");
            break;
          case 9:
            vnvele.setAttribute("value", new Long(vnve[l].ve.value));
            vnvele.setAttribute("type", "DATE");
            break;

        }
        vele.addChild(vnvele, null);
      }
    }
    else
    {
      // An empty DATASET keeps the structure uniform, so the reader always finds a DATASET and
      // always sets the process data set value.
      vele = new ElementImpl(Name.create("DATASET"), 0);

    }
    dsiele.addChild(vele, null);
    // PROCESSINSTANCEDATA comes after EVENTS and before the process custom fields.
    pisele.addChild(dsiele, null);

    // Process custom fields are written as FIELDVALUESTRUCT children of PROCESSINSTANCE itself,
    // after PROCESSINSTANCEDATA. The reader picks them up at that same level.
    for (int l = 0; l < pis.customFields.length; l++)
    {
      Element fvele = new ElementImpl(Name.create("FIELDVALUESTRUCT"), 0);
      fvele.setAttribute("fieldName", pis.customFields[l].name);

      // Process-level custom field values are not parsed for types 0 to 4; they are written
      // as strings. Only DATE goes through new Long.
      switch (pis.customFields[l].ve.type)
      {
        case 0:
          fvele.setAttribute("value", pis.customFields[l].ve.value);
          fvele.setAttribute("type", "BOOLEAN");
          break;
        case 1:
          fvele.setAttribute("value", pis.customFields[l].ve.value);
          fvele.setAttribute("type", "STRING");
          break;
        case 2:
          fvele.setAttribute("value", pis.customFields[l].ve.value);
          fvele.setAttribute("type", "INTEGER");
          break;
        case 3:
          fvele.setAttribute("value", pis.customFields[l].ve.value);
          fvele.setAttribute("type", "FLOAT");
          break;
        case 4:
          fvele.setAttribute("value", pis.customFields[l].ve.value);
          fvele.setAttribute("type", "LONG");
          break;
        case 8:
          fvele.setAttribute("value", pis.customFields[l].ve.value);
          fvele.setAttribute("type", "BigDecimal");
          break;
        case 9:
          // DATE is the only process custom field type parsed here. A non-numeric DATE value
          // throws NumberFormatException, while the same text under type LONG would pass through
          // unchanged.
          fvele.setAttribute("value", new Long(pis.customFields[l].ve.value));
          fvele.setAttribute("type", "DATE");
          break;

      }
      pisele.addChild(fvele, null);
    }

    // PROCESSINSTANCE is complete at this point and becomes the first child of PROCESS.
    process.addChild(pisele, null);

    /*
     * Start of generating XML for Process Definition
     */

    String xmlstr = null;

    new ProcessDefinition();
    try
    {
      // The definition is serialized by ProcessDefinition to its own XML string. A
      // PrivateDataException from that call is passed on unchanged, and anything else is wrapped
      // with code 10212.
      xmlstr = ProcessDefinition.convertToXML(pds);
    }
    catch (Exception e)
    {
      PrivateDataException sof = new PrivateDataException(
          10212, e);
      dLog.prn(0, "convertToXML: " + sof.getMessage());
      // The log line always shows the wrapper's message, even when the original exception is the
      // one rethrown.
      if (e instanceof PrivateDataException)
      {
        throw (PrivateDataException) e;
      }
      else
      {
        throw sof;
      }
    }

    // The definition string is parsed into a separate Document only so its root element can be
    // grafted into this document; the string is never inserted as text.
    Document doct = new Document();
    try
    {
      doct.load(new StringUTF8InputStream(xmlstr));
    }
    catch (Exception e)
    {
      // A definition string that does not parse as XML is reported with code 10212, the same code
      // as a failure to produce it.
      PrivateDataException sof = new PrivateDataException(
          10212, e);
      dLog.prn(0, "convertToXML: " + sof.getMessage());
      throw sof;
    }
    Element processdef = doct.getRoot();
    // The grafted root must be named PROCESSDEFINITION in any letter case. convertFromXML finds it
    // with a case-sensitive indexOf on "<PROCESSDEFINITION".
    if (processdef.getTagName().toString().equalsIgnoreCase("PROCESSDEFINITION") == false)
    {
      // The tag name found is passed as the exception's detail instead of a cause.
      PrivateDataException sof = new PrivateDataException(
          10212,
          processdef.getTagName().toString());
      dLog.prn(0, "convertToXML: " + sof.getMessage());
      throw sof;
    }

    // The definition root becomes the second and last child of PROCESS.
    process.addChild(processdef, null);

    doc.addChild(process, null);

    String resultstr = null;
    // The whole document is written to memory in PRETTY style and then decoded from UTF-8 into the
    // returned string.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try
    {
      XMLOutputStream xmlos = doc.createOutputStream(baos);
      xmlos.setOutputStyle(XMLOutputStream.PRETTY);
      doc.saveAsXML(xmlos);
      resultstr = baos.toString("UTF-8");
    }
    catch (UnsupportedEncodingException encodingEx)
    {
      // An UnsupportedEncodingException gets its own code, 19604. Every other failure while
      // writing maps to 10212.
      PrivateDataException sof = new PrivateDataException(
          19604, encodingEx);
      dLog.prn(0, "convertToXML: " + sof.getMessage());
      throw sof;
    }
    catch (Exception e)
    {
      PrivateDataException sof = new PrivateDataException(
          10212, e);
      dLog.prn(0, "convertToXML: " + sof.getMessage());
      throw sof;
    }

    // The result is the complete XML text. convertFromXML expects exactly this shape: a PROCESS
    // root with PROCESSINSTANCE and PROCESSDEFINITION children.
    return resultstr;
  }

  /**
   * This method generates ArchivedProcInstStruct object from specified XML
   * representation.
   * 
   * @param xmlString
   *          the XML representation of process instance
   * 
   * @return archived process instance representation
   * 
   * @exception PrivateDataException
   */
  public static ArchivedProcInstStruct convertFromXML(String xmlString)
      throws PrivateDataException
  {
    // Everything below runs inside one try. Any exception, including the PrivateDataExceptions
    // built with specific codes, reaches the final catch and is wrapped in a new
    // PrivateDataException, so callers see the specific code only as the cause.
    try
    {
      Document doc = new Document();
      try
      {
        // A load failure logs the message and then the entire input string, so a large archive
        // produces a large log entry.
        doc.load(new StringUTF8InputStream(xmlString));
      }
      catch (Exception e)
      {
        PrivateDataException sof = new PrivateDataException(
            10218, e);
        dLog.prn(0, "convertFromXML: " + sof.getMessage());
        dLog.prn(0, "convertFromXML:: " + xmlString);

        throw sof;
      }
      // The root is fetched before the definition is cut out, but it is checked only after that
      // step.
      Element mainroot = doc.getRoot();

      // pis starts as a new struct and is filled field by field. Any field whose element is absent
      // keeps the value the new struct starts with.
      ProcessInstanceStruct pis = new ProcessInstanceStruct();
      // pds stays null unless the input text contains a PROCESSDEFINITION start tag.
      ProcessDefinitionStruct pds = null;
      ArchivedProcInstStruct api = null;
      HistoryStruct historyStruct = null;
      TimedEvent timedEvt = null;
      // The vectors collect repeated elements in document order and are copied into typed arrays
      // once the PROCESSINSTANCE has been read.
      Vector arrInstVect = new Vector();
      Vector actInstVect = new Vector();
      Vector fvsVect = new Vector();
      Vector handledWFEventVect = new Vector();
      Vector unHandledWFEventVect = new Vector();
      // unHandledTimerEventVect gathers timers from both places they are written: ACTIVITYTIMER
      // elements under each NODEINST, and EVENTs in UNHANDLEDTIMEREVENTSET.
      // timerInstanceStructVect holds only the latter, as TimerInstanceStruct.
      Vector unHandledTimerEventVect = new Vector();
      Vector timerInstanceStructVect = new Vector();
      ArrowInstanceStruct[] arrInstArray = null;
      ActivityInstanceStruct[] actInstArray = null;
      HistoryStruct[] histSet = null;
      TimedEvent[] te = null;
      NameValueStruct[] fvsArray = null;
      HistoryStruct[] eventArray = null;

      new ProcessDefinition();
      String tempstr = "<PROCESSDEFINITION";
      // The definition is cut out of the raw text rather than taken from the parsed tree, and it
      // is handed to ProcessDefinition.convertFromXML as a string of its own.
      int index = xmlString.indexOf(tempstr);
      // Without a PROCESSDEFINITION start tag this block is skipped, and the archive is still
      // built, with a null definition.
      if (index != -1)
      {
        index = index - 1; // include the character before the PROCESSDEFINITION tag
        String etempstr = "</PROCESS>";
        // Example: if "<PROCESSDEFINITION" starts at offset 500 and "</PROCESS>" at 9000, the
        // substring covers offsets 499 to 8999. The search string ends with ">", so closing tags
        // such as </PROCESSINSTANCE> and </PROCESSDEFINITION> do not match it.
        String newXmlString = xmlString.substring(index, xmlString.indexOf(etempstr));
        try
        {
          // As in convertToXML, a PrivateDataException passes unchanged and any other failure gets
          // code 10212. Either way the outer catch wraps it again.
          pds = ProcessDefinition.convertFromXML(newXmlString);
        }
        catch (Exception e)
        {
          PrivateDataException sof = new PrivateDataException(
              10212,
              e);
          dLog.prn(0, "convertFromXML: " + sof.getMessage());
          if (e instanceof PrivateDataException)
          {
            throw (PrivateDataException) e;
          }
          else
          {
            throw sof;
          }

        }
      }

      // The root check comes after the definition has been parsed, so a document whose root is not
      // PROCESS can fail inside ProcessDefinition first.
      if (mainroot.getTagName().toString().equalsIgnoreCase("PROCESS") == false)
      {
        // The wrong root tag name is passed as the exception's detail, with code 10218.
        PrivateDataException sof = new PrivateDataException(
            10218,
            mainroot.getTagName().toString());
        dLog.prn(0, "convertFromXML: " + sof.getMessage());
        throw sof;
      }

      Enumeration mainrootenum = mainroot.getElements();
      Element root;
      // Only PROCESSINSTANCE children of the root are read here. The PROCESSDEFINITION child was
      // already handled through the text cut above, and any other child is ignored.
      for (; mainrootenum.hasMoreElements();)
      {
        root = (Element) mainrootenum.nextElement();
        // Elements with a null tag name are skipped by this check, here and in every nested loop
        // below.
        if (root.getTagName() != null
            && (root.getTagName().toString().equalsIgnoreCase("PROCESSINSTANCE") == true))
        {
          // Attributes come back as objects and are cast to String before parsing. Non-numeric
          // text makes new Long throw, and the outer catch wraps that.
          pis.processInstanceId = new Long((String) root.getAttribute("processInstanceId")).longValue();
          pis.processDefinitionId = new Long((String) root.getAttribute("processDefinitionId")).longValue();
          pis.parentId = new Long((String) root.getAttribute("parentId")).longValue();
          // The state name is compared case-sensitively against every name of the table in
          // convertToXML, with no else between the tests. A name that matches none leaves
          // pis.state unchanged.
          if (((String) root.getAttribute("state")).equals("Open") == true)
          {
            pis.state = 0;
          }
          if (((String) root.getAttribute("state")).equals("NotRunning") == true)
          {
            pis.state = 1;
          }
          if (((String) root.getAttribute("state")).equals("NotStarted") == true)
          {
            pis.state = 2;
          }
          if (((String) root.getAttribute("state")).equals("Created") == true)
          {
            pis.state = 3;
          }
          if (((String) root.getAttribute("state")).equals("Initialized") == true)
          {
            pis.state = 4;
          }
          if (((String) root.getAttribute("state")).equals("Dormant") == true)
          {
            pis.state = 5;
          }
          if (((String) root.getAttribute("state")).equals("Locked") == true)
          {
            pis.state = 6;
          }
          if (((String) root.getAttribute("state")).equals("Running") == true)
          {
            pis.state = 7;
          }
          if (((String) root.getAttribute("state")).equals("Closed") == true)
          {
            pis.state = 8;
          }
          if (((String) root.getAttribute("state")).equals("Completed") == true)
          {
            pis.state = 9;
          }
          if (((String) root.getAttribute("state")).equals("Error") == true)
          {
            pis.state = 10;
          }
          if (((String) root.getAttribute("state")).equals("Aborted") == true)
          {
            pis.state = 11;
          }
          // priority is parsed as an int, so the text must fit the int range.
          pis.priority = new Integer((String) root.getAttribute("priority")).intValue();
          Element ele;
          // Children of PROCESSINSTANCE are dispatched by tag name and may come in any order.
          // Every if below is tested for each child, and unknown tags fall through all of them.
          for (Enumeration elements = root.getElements(); elements.hasMoreElements();)
          {
            ele = (Element) elements.nextElement();
            if (ele.getTagName() != null)
            {
              // PIPDAS properties are read from the wrapper elements. The PC-prefixed children
              // written by convertToXML are never addressed by name.
              if (ele.getTagName().toString().equalsIgnoreCase("PIPDAS") == true)
              {
                Enumeration pipdasenum = ele.getElements();
                Element pipdasele;
                for (; pipdasenum.hasMoreElements();)
                {
                  pipdasele = (Element) pipdasenum.nextElement();

                  if (pipdasele.getTagName() != null)
                  {
                    if (pipdasele.getTagName().toString().equalsIgnoreCase("INITIATOR") == true)
                    {
                      // The value comes from the wrapper element's getText, not from its PC child.
                      pis.initiator = pipdasele.getText();
                    }
                    if (pipdasele.getTagName().toString().equalsIgnoreCase("CREATEDTIME") == true)
                    {
                      // CREATEDTIME must parse as a long. Non-numeric text throws and aborts the
                      // whole read.
                      pis.createdTime = Long.parseLong(pipdasele.getText());
                    }
                    if (pipdasele.getTagName().toString().equalsIgnoreCase("LABEL") == true)
                    {
                      pis.label = pipdasele.getText();
                    }
                    if (pipdasele.getTagName().toString().equalsIgnoreCase("TITLE") == true)
                    {
                      pis.title = pipdasele.getText();
                    }
                    if (pipdasele.getTagName().toString().equalsIgnoreCase("DESCRIPTION") == true)
                    {
                      pis.description = pipdasele.getText();
                    }
                    if (pipdasele.getTagName().toString().equalsIgnoreCase("OWNERS") == true)
                    {
                      // Spaces are turned back into commas, undoing the write side: "u1 u2"
                      // becomes "u1,u2".
                      pis.owners = pipdasele.getText().replace(' ', ',');

                    }
                    // The attachments are rebuilt as a ProcessInstancePD and stored as its UTF-8
                    // XML bytes, the same encoding convertToXML decoded them with.
                    if (pipdasele.getTagName().toString().equalsIgnoreCase("PRIVATEDATA") == true)
                    {
                      ProcessInstancePD pipd = new ProcessInstancePD();
                      Enumeration aenum = pipdasele.getElements();
                      for (; aenum.hasMoreElements();)
                      {
                        Element aele = (Element) aenum.nextElement();
                        if (aele.getTagName() != null)
                        {
                          if (aele.getTagName().toString().equalsIgnoreCase("ATTACHMENTSET") == true)
                          {
                            // A fresh NameValueSet is made for each ATTACHMENTSET found under
                            // PRIVATEDATA.
                            NameValueSet nvs = new NameValueSet();
                            Enumeration nvenum = aele.getElements();
                            for (; nvenum.hasMoreElements();)
                            {
                              Element nveele = (Element) nvenum.nextElement();
                              if (nveele.getTagName() != null)
                              {

                                if (nveele.getTagName().toString().equalsIgnoreCase("ATTACHMENT") == true)
                                {
                                  // Each ATTACHMENT's value is kept as the text read, without
                                  // parsing; the type label only decides the numeric code.
                                  NameValueStruct nve = new NameValueStruct();
                                  nve.name = (String) nveele.getAttribute("name");
                                  // Type labels are compared case-sensitively. An unknown label
                                  // leaves ve with its initial value and type, while the name is
                                  // still set.
                                  if (((String) nveele.getAttribute("type")).equals("STRING") == true)
                                  {
                                    nve.ve.value = (String) nveele.getAttribute("value");
                                    nve.ve.type = 1;
                                  }
                                  if (((String) nveele.getAttribute("type")).equals("INTEGER") == true)
                                  {
                                    nve.ve.value = (String) nveele.getAttribute("value");
                                    nve.ve.type = 2;
                                  }
                                  if (((String) nveele.getAttribute("type")).equals("FLOAT") == true)
                                  {
                                    nve.ve.value = (String) nveele.getAttribute("value");
                                    nve.ve.type = 3;
                                  }
                                  if (((String) nveele.getAttribute("type")).equals("LONG") == true)
                                  {
                                    nve.ve.value = (String) nveele.getAttribute("value");
                                    nve.ve.type = 4;
                                  }
                                  if (((String) nveele.getAttribute("type")).equals("BOOLEAN") == true)
                                  {
                                    nve.ve.value = (String) nveele.getAttribute("value");
                                    nve.ve.type = 0;
                                  }
                                  if (((String) nveele.getAttribute("type")).equals("BigDecimal") == true)
                                  {
                                    nve.ve.value = (String) nveele.getAttribute("value");
                                    nve.ve.type = 8;
                                  }
                                  if (((String) nveele.getAttribute("type")).equals("DATE") == true)
                                  {
                                    nve.ve.value = (String) nveele.getAttribute("value");
                                    nve.ve.type = 9;
                                  }
                                  try
                                  {
                                    // A ServerOperationFailed from add becomes a
                                    // PrivateDataException with code 10461, which stops the read.
                                    nvs.add(nve);
                                  }
                                  catch (ServerOperationFailed sof)
                                  {
                                    PrivateDataException sof1 = new PrivateDataException(
                                        10461,
                                        sof);
                                    dLog.prn(
                                        0,
                                        "convertFromXML: "
                                            + sof1.getMessage());
                                    throw sof1;
                                  }
                                }
                              }
                            }
                            // If PRIVATEDATA holds several ATTACHMENTSETs, the last one replaces
                            // the earlier ones.
                            pipd.attachments = nvs;
                          }
                        }
                      }
                      try
                      {
                        // When PRIVATEDATA has no ATTACHMENTSET, the PD is serialized with
                        // whatever attachments a new ProcessInstancePD starts with.
                        pis.attachments = ProcessInstancePD.convertToXML(pipd).getBytes("UTF-8");
                      }
                      catch (Exception ef1)
                      {
                        // Serialization failures of the rebuilt PD use code 10218.
                        PrivateDataException sof1 = new PrivateDataException(
                            10218,
                            ef1);
                        dLog.prn(0, "convertFromXML: "
                            + sof1.getMessage());
                        throw sof1;
                      }

                    }
                  }
                }
              }
              // ARROWINSTSET children become ArrowInstanceStructs. Each arrow is stamped with the
              // process instance id, which is why the PROCESSINSTANCE attributes are parsed before
              // its children.
              if (ele.getTagName().toString().equalsIgnoreCase("ARROWINSTSET") == true)
              {
                Enumeration arsenum = ele.getElements();
                ArrowInstanceStruct arrInstStruct;
                Element arsele;
                for (; arsenum.hasMoreElements();)
                {
                  arsele = (Element) arsenum.nextElement();
                  if (arsele.getTagName() != null
                      && (arsele.getTagName().toString().equalsIgnoreCase("ARROWINST") == true))
                  {
                    arrInstStruct = new ArrowInstanceStruct();
                    // Both ids must be numeric text. Long.parseLong throws otherwise, and the
                    // outer catch wraps the error.
                    arrInstStruct.arrowInstanceId = Long.parseLong((String) arsele.getAttribute("arrowInstanceId"));
                    arrInstStruct.arrowDefinitionId = Long.parseLong((String) arsele.getAttribute("arrowDefinitionId"));
                    // Arrows store their state as a number, so it is read with Integer.parseInt,
                    // not through a name table.
                    arrInstStruct.state = Integer.parseInt((String) arsele.getAttribute("state"));
                    arrInstStruct.processInstanceId = pis.processInstanceId;

                    Element arpdasele;
                    for (Enumeration arpdasenum = arsele.getElements(); arpdasenum.hasMoreElements();)
                    {
                      arpdasele = (Element) arpdasenum.nextElement();
                      if (arpdasele.getTagName() != null
                          && (arpdasele.getTagName().toString().equalsIgnoreCase("AIPDAS") == true))
                      {
                        Element aripdasele;
                        for (Enumeration aripdasenum = arpdasele.getElements(); aripdasenum.hasMoreElements();)
                        {
                          aripdasele = (Element) aripdasenum.nextElement();
                          if (aripdasele.getTagName() != null)
                          {

                            // Source, target and label are taken from the AIPDAS wrapper elements,
                            // matched case-insensitively. The LABEL here belongs to the arrow, not
                            // to the process.
                            if (aripdasele.getTagName().toString().equalsIgnoreCase("SRCACTIVITYINSTANCEID") == true)
                            {
                              arrInstStruct.srcActivityInstanceId = Long.parseLong(aripdasele.getText());
                            }
                            if (aripdasele.getTagName().toString().equalsIgnoreCase("TARGETACTIVITYINSTANCEID") == true)
                            {
                              arrInstStruct.targetActivityInstanceId = Long.parseLong(aripdasele.getText());
                            }
                            if (aripdasele.getTagName().toString().equalsIgnoreCase("LABEL") == true)
                            {
                              arrInstStruct.label = aripdasele.getText();
                            }
                          }
                        }
                      }
                    }
                    // An ARROWINST is added even when its AIPDAS is missing, leaving source,
                    // target and label at their initial values.
                    arrInstVect.addElement(arrInstStruct);
                  }
                }
              }
              if (ele.getTagName().toString().equalsIgnoreCase("NODEINSTSET") == true)
              {
                ActivityInstanceStruct actInstStruct;
                Enumeration nisenum = ele.getElements();
                for (; nisenum.hasMoreElements();)
                {
                  Element nisele = (Element) nisenum.nextElement();
                  if (nisele.getTagName() != null
                      && (nisele.getTagName().toString().equalsIgnoreCase("NODEINST") == true))
                  {
                    // Each NODEINST becomes an ActivityInstanceStruct stamped with the instance id
                    // read earlier, in the same way as the arrows.
                    actInstStruct = new ActivityInstanceStruct();
                    actInstStruct.activityInstanceId = Long.parseLong((String) nisele.getAttribute("activityInstanceId"));
                    // The definition id is read from nodeDefinitionId, the attribute name
                    // convertToXML uses for it.
                    actInstStruct.activityDefinitionId = Long.parseLong((String) nisele.getAttribute("nodeDefinitionId"));
                    actInstStruct.subProcessInstanceId = Long.parseLong((String) nisele.getAttribute("subProcessInstanceId"));
                    // A missing URI attribute becomes "", the same value convertToXML writes for a
                    // null URI.
                    if (nisele.getAttribute("subProcessInstanceURI") != null)
                      actInstStruct.subProcessInstanceURI = (String) nisele.getAttribute("subProcessInstanceURI");
                    else
                      actInstStruct.subProcessInstanceURI = "";
                    actInstStruct.processInstanceId = pis.processInstanceId;
                    // This is the reverse of the activity table in convertToXML, compared
                    // case-sensitively. An unknown name leaves state at its initial value.
                    if (((String) nisele.getAttribute("state")).equals("Initial") == true)
                    {
                      actInstStruct.state = 0;
                    }
                    if (((String) nisele.getAttribute("state")).equals("Ready") == true)
                    {
                      actInstStruct.state = 1;
                    }
                    if (((String) nisele.getAttribute("state")).equals("Disabled") == true)
                    {
                      actInstStruct.state = 2;
                    }
                    if (((String) nisele.getAttribute("state")).equals("Running") == true)
                    {
                      actInstStruct.state = 3;
                    }
                    if (((String) nisele.getAttribute("state")).equals("WaitingOnSubProcess") == true)
                    {
                      actInstStruct.state = 4;
                    }
                    if (((String) nisele.getAttribute("state")).equals("Closed") == true)
                    {
                      actInstStruct.state = 5;
                    }
                    if (((String) nisele.getAttribute("state")).equals("Aborted") == true)
                    {
                      actInstStruct.state = 6;
                    }
                    if (((String) nisele.getAttribute("state")).equals("Completed") == true)
                    {
                      actInstStruct.state = 7;
                    }
                    if (((String) nisele.getAttribute("state")).equals("LastWorkItemCompleted") == true)
                    {
                      actInstStruct.state = 8;
                    }
                    if (((String) nisele.getAttribute("state")).equals("LastWorkItemAborted") == true)
                    {
                      actInstStruct.state = 9;
                    }
                    if (((String) nisele.getAttribute("state")).equals("Error") == true)
                    {
                      actInstStruct.state = 10;
                    }

                    Enumeration activityChildren = nisele.getElements();
                    // actFvsVect is local to one NODEINST, so each activity gets only its own
                    // custom fields; the process-level fvsVect stays separate.
                    Vector actFvsVect = new Vector();
                    for (; activityChildren.hasMoreElements();)
                    {
                      Element activityChild = (Element) activityChildren.nextElement();
                      if (activityChild.getTagName() != null)
                      {
                        // Activity attachments are rebuilt into a NameValueSet and stored as its
                        // UTF-8 XML bytes. A failure to serialize them uses code 10212.
                        if (activityChild.getTagName().toString().equalsIgnoreCase("ATTACHMENTSET") == true)
                        {
                          NameValueSet ainvs = new NameValueSet();
                          Enumeration fenum;
                          for (fenum = activityChild.getElements(); fenum.hasMoreElements();)
                          {
                            Element fele = (Element) fenum.nextElement();
                            if (fele.getTagName() != null)
                            {

                              if (fele.getTagName().toString().equalsIgnoreCase("ATTACHMENT") == true)
                              {
                                NameValueStruct nvele = new NameValueStruct();
                                nvele.name = (String) fele.getAttribute("name");
                                // The same case-sensitive label tests as for process attachments.
                                // The value is stored as text in every case.
                                if (((String) fele.getAttribute("type")).equals("STRING") == true)
                                {
                                  nvele.ve.value = (String) fele.getAttribute("value");
                                  nvele.ve.type = 1;
                                }
                                if (((String) fele.getAttribute("type")).equals("INTEGER") == true)
                                {
                                  nvele.ve.value = (String) fele.getAttribute("value");
                                  nvele.ve.type = 2;
                                }
                                if (((String) fele.getAttribute("type")).equals("FLOAT") == true)
                                {
                                  nvele.ve.value = (String) fele.getAttribute("value");
                                  nvele.ve.type = 3;
                                }
                                if (((String) fele.getAttribute("type")).equals("LONG") == true)
                                {
                                  nvele.ve.value = (String) fele.getAttribute("value");
                                  nvele.ve.type = 4;
                                }
                                if (((String) fele.getAttribute("type")).equals("BOOLEAN") == true)
                                {
                                  nvele.ve.value = (String) fele.getAttribute("value");
                                  nvele.ve.type = 0;
                                }
                                if (((String) fele.getAttribute("type")).equals("BigDecimal") == true)
                                {
                                  nvele.ve.value = (String) fele.getAttribute("value");
                                  nvele.ve.type = 8;
                                }
                                if (((String) fele.getAttribute("type")).equals("DATE") == true)
                                {
                                  nvele.ve.value = (String) fele.getAttribute("value");
                                  nvele.ve.type = 9;
                                }
                                try
                                {
                                  // A ServerOperationFailed from add becomes code 10461 here as
                                  // well.
                                  ainvs.add(nvele);
                                }
                                catch (ServerOperationFailed sof)
                                {
                                  PrivateDataException sof1 = new PrivateDataException(
                                      10461,
                                      sof);
                                  dLog.prn(
                                      0,
                                      "convertFromXML: "
                                          + sof1.getMessage());
                                  throw sof1;
                                }
                              }
                            }
                          }
                          try
                          {
                            // The bytes come from NameValueSet.convertToXML even for an empty set,
                            // so they are whatever that method yields for no entries.
                            actInstStruct.attachments = NameValueSet.convertToXML(
                                ainvs).getBytes("UTF-8");

                          }
                          catch (Exception ef)
                          {
                            PrivateDataException sof = new PrivateDataException(
                                10212,
                                ef);
                            dLog.prn(0,
                                "convertFromXML: " + sof.getMessage());
                            throw sof;
                          }
                        }

                        // Only ANDJOINIPD content is recognised inside PRIVATEDATA. Other children
                        // are ignored, so privateData is set only from AND-join data.
                        if (activityChild.getTagName().toString().equalsIgnoreCase("PRIVATEDATA") == true)
                        {
                          Element pdele;
                          for (Enumeration pdenum = activityChild.getElements(); pdenum.hasMoreElements();)
                          {
                            pdele = (Element) pdenum.nextElement();
                            if (pdele.getTagName() != null
                                && (pdele.getTagName().toString().equalsIgnoreCase("ANDJOINIPD") == true))
                            {
                              AndJoinIPD ajpd = new AndJoinIPD();
                              Enumeration henum = pdele.getElements();
                              for (; henum.hasMoreElements();)
                              {
                                Element hele = (Element) henum.nextElement();
                                if (hele.getTagName() != null)
                                {
                                  if (hele.getTagName().toString().equalsIgnoreCase("HANDLEDARROWINSTANCES") == true)
                                  {
                                    // Each HANDLEDARROWINSTANCES adds one Long arrow id via
                                    // addHandled. A non-numeric arrowid throws, and the outer
                                    // catch wraps it.
                                    ajpd.addHandled(new Long(
                                        (String) hele.getAttribute("arrowid")));

                                  }
                                }
                              }
                              try
                              {
                                // The rebuilt AND-join data is stored as UTF-8 XML bytes, matching
                                // the UTF-8 decode used when it was written.
                                actInstStruct.privateData = AndJoinIPD.convertToXML(ajpd).getBytes("UTF-8");
                              }
                              catch (Exception ef)
                              {
                                // Failures to serialize the AND-join data use code 10203, the same
                                // code as the write side.
                                PrivateDataException sof = new PrivateDataException(
                                    10203,
                                    ef);
                                dLog.prn(0,
                                    "convertFromXML: " + sof.getMessage());
                                throw sof;
                              }
                            }
                          }
                        }
                        if (activityChild.getTagName().toString().equalsIgnoreCase("NODEINSTANCEDATA") == true)
                        {
                          // The data set id is read as a Long object from the instanceId
                          // attribute, and the values are rebuilt from DATAELEMENTs the same way
                          // attachments are.
                          DataSetInstanceStruct dsInstStruct = new DataSetInstanceStruct();
                          dsInstStruct.instanceId = new Long(
                              (String) activityChild.getAttribute("instanceId"));
                          Element diele;
                          for (Enumeration dienum = activityChild.getElements(); dienum.hasMoreElements();)
                          {
                            diele = (Element) dienum.nextElement();
                            if (diele.getTagName() != null
                                && (diele.getTagName().toString().equalsIgnoreCase("DATASET") == true))
                            {
                              NameValueSet invs = new NameValueSet();
                              Element iele;
                              for (Enumeration ienum = diele.getElements(); ienum.hasMoreElements();)
                              {
                                iele = (Element) ienum.nextElement();
                                if (iele.getTagName() != null)
                                {

                                  // Only DATAELEMENT children count. Any ATTACHMENT tag inside a
                                  // DATASET would be ignored.
                                  if (iele.getTagName().toString().equalsIgnoreCase("DATAELEMENT") == true)
                                  {
                                    NameValueStruct nvele = new NameValueStruct();
                                    nvele.name = (String) iele.getAttribute("name");
                                    if (((String) iele.getAttribute("type")).equals(
                                        "STRING") == true)
                                    {
                                      nvele.ve.value = (String) iele.getAttribute("value");
                                      nvele.ve.type = 1;
                                    }
                                    if (((String) iele.getAttribute("type")).equals(
                                        "INTEGER") == true)
                                    {
                                      nvele.ve.value = (String) iele.getAttribute("value");
                                      nvele.ve.type = 2;
                                    }
                                    if (((String) iele.getAttribute("type")).equals(
                                        "FLOAT") == true)
                                    {
                                      nvele.ve.value = (String) iele.getAttribute("value");
                                      nvele.ve.type = 3;
                                    }
                                    if (((String) iele.getAttribute("type")).equals(
                                        "LONG") == true)
                                    {
                                      nvele.ve.value = (String) iele.getAttribute("value");
                                      nvele.ve.type = 4;
                                    }
                                    if (((String) iele.getAttribute("type")).equals(
                                        "BOOLEAN") == true)
                                    {
                                      nvele.ve.value = (String) iele.getAttribute("value");
                                      nvele.ve.type = 0;
                                    }
                                    if (((String) iele.getAttribute("type")).equals(
                                        "BigDecimal") == true)
                                    {
                                      nvele.ve.value = (String) iele.getAttribute("value");
                                      nvele.ve.type = 8;
                                    }
                                    if (((String) iele.getAttribute("type")).equals(
                                        "DATE") == true)
                                    {
                                      nvele.ve.value = (String) iele.getAttribute("value");
                                      nvele.ve.type = 9;
                                    }
                                    try
                                    {
                                      // A rejected entry stops the read with code 10461, as for
                                      // attachments.
                                      invs.add(nvele);
                                    }
                                    catch (ServerOperationFailed sof)
                                    {
                                      PrivateDataException sof1 = new PrivateDataException(
                                          10461,
                                          sof);
                                      dLog.prn(
                                          0,
                                          "convertFromXML: "
                                              + sof1.getMessage());
                                      throw sof1;
                                    }
                                  }
                                }
                              }
                              try
                              {
                                // dsInstStruct.value is set only when a DATASET child exists.
                                // convertToXML always writes one, even when it is empty.
                                dsInstStruct.value = NameValueSet.convertToXML(
                                    invs).getBytes("UTF-8");
                              }
                              catch (Exception ef)
                              {
                                // Data set serialization failures here use code 10218, unlike the
                                // 10212 used for activity attachments.
                                PrivateDataException sof = new PrivateDataException(
                                    10218,
                                    ef);
                                dLog.prn(0,
                                    "convertFromXML: " + sof.getMessage());
                                throw sof;
                              }

                            }
                          }
                          // The data set is attached even when no DATASET child was found, in
                          // which case it carries only its id.
                          actInstStruct.dataSet = dsInstStruct;
                        }

                        // ACTIVITYTIMER entries rebuild TimerInstanceStructs from ESPDAS. Each one
                        // is stored on the activity and also added, as a TimedEvent built from it,
                        // to the archive's unhandled timer list, mirroring how convertToXML drew
                        // activity timers from that list.
                        if (activityChild.getTagName().toString().equalsIgnoreCase("ACTIVITYTIMERSET") == true)
                        {
                          Vector actTimerInstanceStructVect = new Vector();
                          Element activitytimerele;
                          for (Enumeration activitytimersetenum = activityChild.getElements(); activitytimersetenum.hasMoreElements();)
                          {
                            activitytimerele = (Element) activitytimersetenum.nextElement();
                            if (activitytimerele.getTagName() != null
                                && (activitytimerele.getTagName().toString().equalsIgnoreCase("ACTIVITYTIMER") == true))
                            {
                              Element acttimerele;
                              Element espdasele;
                              // One TimerInstanceStruct per ACTIVITYTIMER. Fields whose tags are
                              // missing keep their initial values.
                              TimerInstanceStruct tis = new TimerInstanceStruct();
                              for (Enumeration activitytimerenum = activitytimerele.getElements(); activitytimerenum.hasMoreElements();)
                              {
                                acttimerele = (Element) activitytimerenum.nextElement();
                                if (acttimerele.getTagName() != null
                                    && (acttimerele.getTagName().toString().equalsIgnoreCase("ESPDAS") == true))
                                {
                                  Enumeration espdasenum = acttimerele.getElements();
                                  for (; espdasenum.hasMoreElements();)
                                  {
                                    espdasele = (Element) espdasenum.nextElement();
                                    if (espdasele.getTagName() != null)
                                    {

                                      if (espdasele.getTagName().toString().equalsIgnoreCase("REALTIMEINMILLIS") == true)
                                      {
                                        // Numeric timer fields use Long.parseLong, and the int
                                        // fields use new Integer. Any text that does not parse
                                        // throws and aborts the read.
                                        tis.realTimeInMillis = Long.parseLong(espdasele.getText());
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("DELTATIMEINMILLIS") == true)
                                      {
                                        tis.deltaTimeInMillis = Long.parseLong(espdasele.getText());
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("TIMERTYPEID") == true)
                                      {
                                        tis.timerTypeId = Long.parseLong(espdasele.getText());
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("TIMERINSTANCEID") == true)
                                      {
                                        tis.timerInstanceId = Long.parseLong(espdasele.getText());
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("TIMERDEFINITIONID") == true)
                                      {
                                        tis.timerDefinitionId = Long.parseLong(espdasele.getText());
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("EVENTTYPE") == true)
                                      {
                                        tis.eventType = espdasele.getText();
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("EVENTCODE") == true)
                                      {
                                        tis.eventCode = new Integer(
                                            espdasele.getText()).intValue();
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("TIMESTAMP") == true)
                                      {
                                        tis.timestamp = Long.parseLong(espdasele.getText());
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("RESPONSIBLE") == true)
                                      {
                                        tis.responsible = espdasele.getText();
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("ISHANDLED") == true)
                                      {
                                        tis.isHandled = (new Integer(
                                            espdasele.getText())).intValue();
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("PRODUCERTYPE") == true)
                                      {
                                        // Producer names are compared case-insensitively against
                                        // each DbObjectTypeEnum name in turn. Text that matches
                                        // none leaves producerType as the new struct had it.
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ArrowType") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.ArrowType;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ArrowDefinition") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.ArrowDefinition;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ArrowInstance") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.ArrowInstance;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ActivityType") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.ActivityType;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ActivityDefinition") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.ActivityDefinition;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ActivityInstance") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.ActivityInstance;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ProcessType") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.ProcessType;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ProcessDefinition") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.ProcessDefinition;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ProcessInstance") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.ProcessInstance;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "History") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.History;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "WorkItem") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.WorkItem;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "Folder") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.Folder;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "FolderFilter") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.FolderFilter;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ProcessDataSet") == true)
                                        {
                                          tis.producerType = DbObjectTypeEnum.ProcessDataSet;
                                        }
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("PRODUCERID") == true)
                                      {
                                        tis.producerId = Long.parseLong(espdasele.getText());
                                      }
                                      // Consumer type uses the same name list as producer type.
                                      // Both lists must match the switch tables in convertToXML.
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("CONSUMERTYPE") == true)
                                      {
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ArrowType") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.ArrowType;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ArrowDefinition") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.ArrowDefinition;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ArrowInstance") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.ArrowInstance;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ActivityType") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.ActivityType;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ActivityDefinition") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.ActivityDefinition;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ActivityInstance") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.ActivityInstance;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ProcessType") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.ProcessType;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ProcessDefinition") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.ProcessDefinition;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ProcessInstance") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.ProcessInstance;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "History") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.History;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "WorkItem") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.WorkItem;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "Folder") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.Folder;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "FolderFilter") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.FolderFilter;
                                        }
                                        if (espdasele.getText().equalsIgnoreCase(
                                            "ProcessDataSet") == true)
                                        {
                                          tis.consumerType = DbObjectTypeEnum.ProcessDataSet;
                                        }
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("CONSUMERID") == true)
                                      {
                                        tis.consumerId = Long.parseLong(espdasele.getText());
                                      }
                                      if (espdasele.getTagName().toString().equalsIgnoreCase("PROCESSINSTANCEID") == true)
                                      {
                                        // This is the timer's own process id from ESPDAS. The
                                        // activity's processInstanceId comes from the
                                        // PROCESSINSTANCE attribute instead.
                                        tis.processInstanceId = Long.parseLong(espdasele.getText());
                                      }
                                    }
                                  }
                                }
                              }
                              // An ACTIVITYTIMER without ESPDAS still yields a TimerInstanceStruct
                              // with every field at its initial value.
                              actTimerInstanceStructVect.addElement(tis);
                              unHandledTimerEventVect.addElement(new TimedEvent(tis));
                            }
                          }
                          // The activity's timers array holds only the timers of this
                          // ACTIVITYTIMERSET. A second set under the same NODEINST would replace
                          // it.
                          TimerInstanceStruct timerInstStructArray[] = new TimerInstanceStruct[actTimerInstanceStructVect.size()];
                          actTimerInstanceStructVect.copyInto(timerInstStructArray);
                          actInstStruct.timers = timerInstStructArray;
                        }

                        // Activity custom fields come back with the value stored as read and the
                        // type code chosen by the label.
                        if (activityChild.getTagName().toString().equalsIgnoreCase("FIELDVALUESTRUCT") == true)
                        {
                          NameValueStruct fvs = new NameValueStruct();
                          fvs.name = (String) activityChild.getAttribute("fieldName");

                          if (((String) activityChild.getAttribute("type")).equals("STRING") == true)
                          {
                            fvs.ve.value = (String) activityChild.getAttribute("value");
                            fvs.ve.type = 1;
                          }
                          if (((String) activityChild.getAttribute("type")).equals("INTEGER") == true)
                          {
                            fvs.ve.value = (String) activityChild.getAttribute("value");
                            fvs.ve.type = 2;
                          }
                          if (((String) activityChild.getAttribute("type")).equals("FLOAT") == true)
                          {
                            fvs.ve.value = (String) activityChild.getAttribute("value");
                            fvs.ve.type = 3;
                          }
                          if (((String) activityChild.getAttribute("type")).equals("LONG") == true)
                          {
                            fvs.ve.value = (String) activityChild.getAttribute("value");
                            fvs.ve.type = 4;
                          }
                          if (((String) activityChild.getAttribute("type")).equals("BOOLEAN") == true)
                          {
                            fvs.ve.value = (String) activityChild.getAttribute("value");
                            fvs.ve.type = 0;
                          }
                          if (((String) activityChild.getAttribute("type")).equals("BigDecimal") == true)
                          {
                            fvs.ve.value = (String) activityChild.getAttribute("value");
                            fvs.ve.type = 8;
                          }
                          if (((String) activityChild.getAttribute("type")).equals("DATE") == true)
                          {
                            fvs.ve.value = (String) activityChild.getAttribute("value");
                            fvs.ve.type = 9;
                          }

                          actFvsVect.addElement(fvs);
                        }
                      }
                    }

                    // Custom fields are copied into a fresh array even when there are none, so
                    // customFields is never null for an activity read here.
                    NameValueStruct actFvsArray[] = null;

                    actFvsArray = new NameValueStruct[actFvsVect.size()];
                    actFvsVect.copyInto(actFvsArray);
                    actInstStruct.customFields = actFvsArray;

                    // Activities without AND-join data get an empty privateData array, matching
                    // the zero-length array that convertToXML treats as no private data.
                    if (actInstStruct.privateData == null)
                    {
                      actInstStruct.privateData = new byte[0];
                    }

                    // Activities are collected in NODEINST document order, which is the order
                    // convertToXML wrote them in.
                    actInstVect.addElement(actInstStruct);
                  }
                }

              }
              // EVENTS holds three sets, and each is read in its own branch below into a separate
              // vector.
              if (ele.getTagName().toString().equalsIgnoreCase("EVENTS") == true)
              {
                Enumeration eventsenum = ele.getElements();
                Element eventsele;
                for (; eventsenum.hasMoreElements();)
                {
                  eventsele = (Element) eventsenum.nextElement();
                  if (eventsele.getTagName() != null)
                  {
                    if (eventsele.getTagName().toString().equalsIgnoreCase("HANDLEDWFEVENTSET") == true)
                    {
                      Enumeration handledeventsetenum = eventsele.getElements();
                      Element handledeventsetele;
                      Element eventele;
                      for (; handledeventsetenum.hasMoreElements();)
                      {
                        handledeventsetele = (Element) handledeventsetenum.nextElement();
                        if (handledeventsetele.getTagName() != null
                            && (handledeventsetele.getTagName().toString().equalsIgnoreCase("EVENT") == true))
                        {
                          // Handled events become plain HistoryStructs. The historyId attribute is
                          // required and is parsed before the ESPDAS fields.
                          historyStruct = new HistoryStruct();
                          historyStruct.historyId = Long.parseLong((String) handledeventsetele.getAttribute("historyId"));
                          Element espdasele;
                          Enumeration eventenum;
                          for (eventenum = handledeventsetele.getElements(); eventenum.hasMoreElements();)
                          {
                            eventele = (Element) eventenum.nextElement();
                            if (eventele.getTagName() != null)
                            {
                              if (eventele.getTagName().toString().equalsIgnoreCase("ESPDAS") == true)
                              {
                                Enumeration espdasenum = eventele.getElements();
                                for (; espdasenum.hasMoreElements();)
                                {
                                  espdasele = (Element) espdasenum.nextElement();
                                  if (espdasele.getTagName() != null)
                                  {

                                    if (espdasele.getTagName().toString().equalsIgnoreCase("EVENTTYPE") == true)
                                    {
                                      historyStruct.eventType = espdasele.getText();
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("EVENTCODE") == true)
                                    {
                                      // The event code is stored as an int, parsed with new
                                      // Integer.
                                      historyStruct.eventCode = new Integer(
                                          espdasele.getText()).intValue();
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("TIMESTAMP") == true)
                                    {
                                      historyStruct.timestamp = Long.parseLong(espdasele.getText());
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("RESPONSIBLE") == true)
                                    {
                                      historyStruct.responsible = espdasele.getText();
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("ISHANDLED") == true)
                                    {
                                      historyStruct.isHandled = (new Integer(
                                          espdasele.getText())).intValue();
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("PRODUCERTYPE") == true)
                                    {
                                      // The same case-insensitive name lookup as for timers.
                                      // Unmatched text leaves producerType unset.
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ArrowType") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.ArrowType;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ArrowDefinition") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.ArrowDefinition;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ArrowInstance") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.ArrowInstance;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ActivityType") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.ActivityType;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ActivityDefinition") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.ActivityDefinition;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ActivityInstance") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.ActivityInstance;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessType") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.ProcessType;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessDefinition") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.ProcessDefinition;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessInstance") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.ProcessInstance;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "History") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.History;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "WorkItem") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.WorkItem;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "Folder") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.Folder;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "FolderFilter") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.FolderFilter;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessDataSet") == true)
                                      {
                                        historyStruct.producerType = DbObjectTypeEnum.ProcessDataSet;
                                      }
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("PRODUCERID") == true)
                                    {
                                      historyStruct.producerId = Long.parseLong(espdasele.getText());
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("CONSUMERTYPE") == true)
                                    {
                                      // Consumer type lookup for handled events, with the same
                                      // fifteen names.
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ArrowType") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.ArrowType;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ArrowDefinition") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.ArrowDefinition;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ArrowInstance") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.ArrowInstance;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ActivityType") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.ActivityType;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ActivityDefinition") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.ActivityDefinition;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ActivityInstance") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.ActivityInstance;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessType") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.ProcessType;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessDefinition") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.ProcessDefinition;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessInstance") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.ProcessInstance;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "History") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.History;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "WorkItem") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.WorkItem;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "Folder") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.Folder;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "FolderFilter") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.FolderFilter;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessDataSet") == true)
                                      {
                                        historyStruct.consumerType = DbObjectTypeEnum.ProcessDataSet;
                                      }
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("CONSUMERID") == true)
                                    {
                                      historyStruct.consumerId = Long.parseLong(espdasele.getText());
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("PROCESSINSTANCEID") == true)
                                    {
                                      historyStruct.processInstanceId = Long.parseLong(espdasele.getText());
                                    }
                                  }
                                }
                              }
                            }
                          }
                          // eventData is not part of the XML, so every event read gets an empty
                          // byte array instead.
                          historyStruct.eventData = new byte[0];
                          handledWFEventVect.addElement(historyStruct);
                        }
                      }
                    }

                    if (eventsele.getTagName().toString().equalsIgnoreCase("UNHANDLEDWFEVENTSET") == true)
                    {
                      Enumeration unhandledeventsetenum = eventsele.getElements();
                      Element eventele;
                      Element unhandledeventsetele;
                      for (; unhandledeventsetenum.hasMoreElements();)
                      {
                        unhandledeventsetele = (Element) unhandledeventsetenum.nextElement();
                        if (unhandledeventsetele.getTagName() != null
                            && (unhandledeventsetele.getTagName().toString().equalsIgnoreCase("EVENT") == true))
                        {
                          // Unhandled events are built as TWFEvent. eventCode and isHandled are
                          // assigned boxed Integer values here, while HistoryStruct fields are
                          // filled from intValue().
                          TWFEvent twfEvt = new TWFEvent();
                          twfEvt.historyId = Long.parseLong((String) unhandledeventsetele.getAttribute("historyId"));
                          Enumeration eventenum = unhandledeventsetele.getElements();
                          Element espdasele;
                          for (; eventenum.hasMoreElements();)
                          {
                            eventele = (Element) eventenum.nextElement();
                            if (eventele.getTagName() != null)
                            {
                              if (eventele.getTagName().toString().equalsIgnoreCase("ESPDAS") == true)
                              {
                                Enumeration espdasenum = eventele.getElements();
                                for (; espdasenum.hasMoreElements();)
                                {
                                  espdasele = (Element) espdasenum.nextElement();
                                  if (espdasele.getTagName() != null)
                                  {

                                    if (espdasele.getTagName().toString().equalsIgnoreCase("EVENTTYPE") == true)
                                    {
                                      twfEvt.eventType = espdasele.getText();
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("EVENTCODE") == true)
                                    {
                                      twfEvt.eventCode = new Integer(
                                          espdasele.getText());
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("TIMESTAMP") == true)
                                    {
                                      twfEvt.timeStamp = Long.parseLong(espdasele.getText());
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("RESPONSIBLE") == true)
                                    {
                                      twfEvt.responsible = espdasele.getText();
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("ISHANDLED") == true)
                                    {
                                      twfEvt.isHandled = new Integer(
                                          espdasele.getText());
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("PRODUCERTYPE") == true)
                                    {
                                      // Same name lookup for the TWFEvent producer type.
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ArrowType") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.ArrowType;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ArrowDefinition") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.ArrowDefinition;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ArrowInstance") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.ArrowInstance;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ActivityType") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.ActivityType;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ActivityDefinition") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.ActivityDefinition;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ActivityInstance") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.ActivityInstance;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessType") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.ProcessType;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessDefinition") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.ProcessDefinition;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessInstance") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.ProcessInstance;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "History") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.History;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "WorkItem") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.WorkItem;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "Folder") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.Folder;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "FolderFilter") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.FolderFilter;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessDataSet") == true)
                                      {
                                        twfEvt.producerType = DbObjectTypeEnum.ProcessDataSet;
                                      }
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("PRODUCERID") == true)
                                    {
                                      twfEvt.producerId = Long.parseLong(espdasele.getText());
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("CONSUMERTYPE") == true)
                                    {
                                      // Same consumer lookup as above, filling
                                      // twfEvt.consumerType.
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ArrowType") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.ArrowType;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ArrowDefinition") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.ArrowDefinition;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ArrowInstance") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.ArrowInstance;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ActivityType") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.ActivityType;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ActivityDefinition") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.ActivityDefinition;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ActivityInstance") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.ActivityInstance;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessType") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.ProcessType;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessDefinition") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.ProcessDefinition;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessInstance") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.ProcessInstance;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "History") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.History;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "WorkItem") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.WorkItem;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "Folder") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.Folder;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "FolderFilter") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.FolderFilter;
                                      }
                                      if (espdasele.getText().equalsIgnoreCase(
                                          "ProcessDataSet") == true)
                                      {
                                        twfEvt.consumerType = DbObjectTypeEnum.ProcessDataSet;
                                      }
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("CONSUMERID") == true)
                                    {
                                      twfEvt.consumerId = Long.parseLong(espdasele.getText());
                                    }
                                    if (espdasele.getTagName().toString().equalsIgnoreCase("PROCESSINSTANCEID") == true)
                                    {
                                      twfEvt.processInstanceId = Long.parseLong(espdasele.getText());
                                    }
                                  }
                                }
                              }
                            }
                          }
                          twfEvt.eventData = new byte[0];
                          // updateDBObj is called only after every field, including eventData, has
                          // been assigned.
                          twfEvt.updateDBObj();
                          // Unhandled WF events go into their own vector, which later becomes the
                          // front of the merged history array.
                          unHandledWFEventVect.addElement(twfEvt);
                        }
                      }
                    }
                    // Process-level timers become TimedEvents. Each one adds the
                    // TimerInstanceStruct returned by updateDBObject to the process's timer list,
                    // and the TimedEvent itself to the archive's unhandled timers.
                    if (eventsele.getTagName().toString().equalsIgnoreCase("UNHANDLEDTIMEREVENTSET") == true)
                    {
                      Element unhandledtimereventsetele;
                      Element eventele;
                      for (Enumeration unhandledtimereventsetenum = eventsele.getElements(); unhandledtimereventsetenum.hasMoreElements();)
                      {
                        unhandledtimereventsetele = (Element) unhandledtimereventsetenum.nextElement();
                        if (unhandledtimereventsetele.getTagName() != null
                            && (unhandledtimereventsetele.getTagName().toString().equalsIgnoreCase("EVENT") == true))
                        {
                          // A fresh TimedEvent per EVENT. Fields whose ESPDAS tags are missing
                          // keep the initial values.
                          timedEvt = new TimedEvent();
                          Element espdasele;
                          for (Enumeration eventenum = unhandledtimereventsetele.getElements(); eventenum.hasMoreElements();)
                          {
                            eventele = (Element) eventenum.nextElement();
                            if (eventele.getTagName() != null
                                && (eventele.getTagName().toString().equalsIgnoreCase("ESPDAS") == true))
                            {
                              Enumeration espdasenum = eventele.getElements();
                              for (; espdasenum.hasMoreElements();)
                              {
                                espdasele = (Element) espdasenum.nextElement();
                                if (espdasele.getTagName() != null)
                                {

                                  if (espdasele.getTagName().toString().equalsIgnoreCase("REALTIMEINMILLIS") == true)
                                  {
                                    // Timer fields are parsed exactly as in the activity timer
                                    // branch.
                                    timedEvt.realTimeInMillis = Long.parseLong(espdasele.getText());
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("DELTATIMEINMILLIS") == true)
                                  {
                                    timedEvt.deltaTimeInMillis = Long.parseLong(espdasele.getText());
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("TIMERTYPEID") == true)
                                  {
                                    timedEvt.timerTypeId = Long.parseLong(espdasele.getText());
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("TIMERINSTANCEID") == true)
                                  {
                                    timedEvt.timerInstanceId = Long.parseLong(espdasele.getText());
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("TIMERDEFINITIONID") == true)
                                  {
                                    timedEvt.timerDefinitionId = Long.parseLong(espdasele.getText());
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("EVENTTYPE") == true)
                                  {
                                    timedEvt.eventType = espdasele.getText();
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("EVENTCODE") == true)
                                  {
                                    timedEvt.eventCode = new Integer(
                                        espdasele.getText()).intValue();
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("TIMESTAMP") == true)
                                  {
                                    timedEvt.timestamp = Long.parseLong(espdasele.getText());
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("RESPONSIBLE") == true)
                                  {
                                    timedEvt.responsible = espdasele.getText();
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("ISHANDLED") == true)
                                  {
                                    timedEvt.isHandled = (new Integer(
                                        espdasele.getText())).intValue();
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("PRODUCERTYPE") == true)
                                  {
                                    // Producer type lookup for process-level timers,
                                    // case-insensitive like the other blocks.
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ArrowType") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.ArrowType;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ArrowDefinition") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.ArrowDefinition;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ArrowInstance") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.ArrowInstance;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ActivityType") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.ActivityType;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ActivityDefinition") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.ActivityDefinition;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ActivityInstance") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.ActivityInstance;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ProcessType") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.ProcessType;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ProcessDefinition") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.ProcessDefinition;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ProcessInstance") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.ProcessInstance;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "History") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.History;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "WorkItem") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.WorkItem;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "Folder") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.Folder;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "FolderFilter") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.FolderFilter;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ProcessDataSet") == true)
                                    {
                                      timedEvt.producerType = DbObjectTypeEnum.ProcessDataSet;
                                    }
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("PRODUCERID") == true)
                                  {
                                    timedEvt.producerId = Long.parseLong(espdasele.getText());
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("CONSUMERTYPE") == true)
                                  {
                                    // Consumer type lookup for process-level timers.
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ArrowType") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.ArrowType;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ArrowDefinition") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.ArrowDefinition;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ArrowInstance") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.ArrowInstance;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ActivityType") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.ActivityType;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ActivityDefinition") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.ActivityDefinition;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ActivityInstance") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.ActivityInstance;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ProcessType") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.ProcessType;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ProcessDefinition") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.ProcessDefinition;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ProcessInstance") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.ProcessInstance;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "History") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.History;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "WorkItem") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.WorkItem;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "Folder") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.Folder;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "FolderFilter") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.FolderFilter;
                                    }
                                    if (espdasele.getText().equalsIgnoreCase(
                                        "ProcessDataSet") == true)
                                    {
                                      timedEvt.consumerType = DbObjectTypeEnum.ProcessDataSet;
                                    }
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("CONSUMERID") == true)
                                  {
                                    timedEvt.consumerId = Long.parseLong(espdasele.getText());
                                  }
                                  if (espdasele.getTagName().toString().equalsIgnoreCase("PROCESSINSTANCEID") == true)
                                  {
                                    timedEvt.processInstanceId = Long.parseLong(espdasele.getText());
                                  }
                                }
                              }
                            }
                          }
                          // eventData is absent from the XML and set to an empty array, as for
                          // history events.
                          timedEvt.eventData = new byte[0];
                          timedEvt.updateDBObject();

                          // The returned value is copied into a TimerInstanceStruct array below,
                          // so it must be a TimerInstanceStruct; otherwise copyInto throws
                          // ArrayStoreException.
                          timerInstanceStructVect.addElement(timedEvt.updateDBObject());
                          unHandledTimerEventVect.addElement(timedEvt);
                        }
                      }
                    }
                  }
                }
              }
              // The process timers array is rebuilt from the vector after each PROCESSINSTANCE
              // child is handled. Since the vector only grows, the array left after the last child
              // holds every process-level timer read.
              TimerInstanceStruct tisarray[];
              tisarray = new TimerInstanceStruct[timerInstanceStructVect.size()];
              timerInstanceStructVect.copyInto(tisarray);
              pis.timers = tisarray;

              // PROCESSINSTANCEDATA becomes the process data set in the same way NODEINSTANCEDATA
              // becomes an activity's data set, with the values stored as UTF-8 NameValueSet XML.
              if (ele.getTagName().toString().equalsIgnoreCase("PROCESSINSTANCEDATA") == true)
              {
                DataSetInstanceStruct pdsInstStruct = new DataSetInstanceStruct();
                pdsInstStruct.instanceId = new Long(
                    (String) ele.getAttribute("instanceId"));
                Element diele;
                for (Enumeration dienum = ele.getElements(); dienum.hasMoreElements();)
                {
                  diele = (Element) dienum.nextElement();
                  if (diele.getTagName() != null
                      && (diele.getTagName().toString().equalsIgnoreCase("DATASET") == true))
                  {
                    NameValueSet invs = new NameValueSet();
                    Element iele;
                    for (Enumeration ienum = diele.getElements(); ienum.hasMoreElements();)
                    {
                      iele = (Element) ienum.nextElement();
                      if (iele.getTagName() != null)
                      {

                        if (iele.getTagName().toString().equalsIgnoreCase("DATAELEMENT") == true)
                        {
                          NameValueStruct nvele = new NameValueStruct();
                          nvele.name = (String) iele.getAttribute("name");
                          if (((String) iele.getAttribute("type")).equals("STRING") == true)
                          {
                            nvele.ve.value = (String) iele.getAttribute("value");
                            nvele.ve.type = 1;
                          }
                          if (((String) iele.getAttribute("type")).equals("INTEGER") == true)
                          {
                            nvele.ve.value = (String) iele.getAttribute("value");
                            nvele.ve.type = 2;
                          }
                          if (((String) iele.getAttribute("type")).equals("FLOAT") == true)
                          {
                            nvele.ve.value = (String) iele.getAttribute("value");
                            nvele.ve.type = 3;
                          }
                          if (((String) iele.getAttribute("type")).equals("LONG") == true)
                          {
                            nvele.ve.value = (String) iele.getAttribute("value");
                            nvele.ve.type = 4;
                          }
                          if (((String) iele.getAttribute("type")).equals("BOOLEAN") == true)
                          {
                            nvele.ve.value = (String) iele.getAttribute("value");
                            nvele.ve.type = 0;
                          }
                          if (((String) iele.getAttribute("type")).equals("BigDecimal") == true)
                          {
                            nvele.ve.value = (String) iele.getAttribute("value");
                            nvele.ve.type = 8;
                          }
                          if (((String) iele.getAttribute("type")).equals("DATE") == true)
                          {
                            nvele.ve.value = (String) iele.getAttribute("value");
                            nvele.ve.type = 9;
                          }
                          try
                          {
                            // A rejected data element stops the read with code 10461.
                            invs.add(nvele);
                          }
                          catch (ServerOperationFailed sof)
                          {
                            PrivateDataException sof1 = new PrivateDataException(
                                10461,
                                sof);
                            dLog.prn(0,
                                "convertFromXML: " + sof1.getMessage());
                            throw sof1;
                          }
                        }
                      }
                    }
                    try
                    {
                      // The process data set value is re-encoded as UTF-8 bytes of the
                      // NameValueSet XML.
                      pdsInstStruct.value = NameValueSet.convertToXML(invs).getBytes(
                          "UTF-8");
                    }
                    catch (Exception ef)
                    {
                      PrivateDataException sof = new PrivateDataException(
                          10218,
                          ef);
                      dLog.prn(0,
                          "convertFromXML: " + sof.getMessage());
                      throw sof;
                    }
                  }
                }
                // pis.dataSet is replaced only when this element is present. convertToXML always
                // writes it.
                pis.dataSet = pdsInstStruct;
              }
              // Process-level FIELDVALUESTRUCT elements are direct children of PROCESSINSTANCE and
              // go into fvsVect. The type label sets the code, and the value text is kept as read.
              if (ele.getTagName().toString().equalsIgnoreCase("FIELDVALUESTRUCT") == true)
              {
                NameValueStruct fvs = new NameValueStruct();
                fvs.name = (String) ele.getAttribute("fieldName");

                if (((String) ele.getAttribute("type")).equals("STRING") == true)
                {
                  fvs.ve.value = (String) ele.getAttribute("value");
                  fvs.ve.type = 1;
                }
                if (((String) ele.getAttribute("type")).equals("INTEGER") == true)
                {
                  fvs.ve.value = (String) ele.getAttribute("value");
                  fvs.ve.type = 2;
                }
                if (((String) ele.getAttribute("type")).equals("FLOAT") == true)
                {
                  fvs.ve.value = (String) ele.getAttribute("value");
                  fvs.ve.type = 3;
                }
                if (((String) ele.getAttribute("type")).equals("LONG") == true)
                {
                  fvs.ve.value = (String) ele.getAttribute("value");
                  fvs.ve.type = 4;
                }
                if (((String) ele.getAttribute("type")).equals("BOOLEAN") == true)
                {
                  fvs.ve.value = (String) ele.getAttribute("value");
                  fvs.ve.type = 0;
                }
                if (((String) ele.getAttribute("type")).equals("BigDecimal") == true)
                {
                  fvs.ve.value = (String) ele.getAttribute("value");
                  fvs.ve.type = 8;
                }
                if (((String) ele.getAttribute("type")).equals("DATE") == true)
                {
                  fvs.ve.value = (String) ele.getAttribute("value");
                  fvs.ve.type = 9;
                }

                fvsVect.addElement(fvs);
              }
            }

          }

          // The vectors become the process's arrow, activity and custom field arrays once all
          // children are read. Each array is empty, not null, when no element was found.
          arrInstArray = new ArrowInstanceStruct[arrInstVect.size()];
          arrInstVect.copyInto(arrInstArray);
          pis.arrows = arrInstArray;

          actInstArray = new ActivityInstanceStruct[actInstVect.size()];
          actInstVect.copyInto(actInstArray);
          pis.activities = actInstArray;

          fvsArray = new NameValueStruct[fvsVect.size()];
          fvsVect.copyInto(fvsArray);
          pis.customFields = fvsArray;
        }
      }
      // historyVect is the unhandled vector itself, not a copy, so handled events are appended
      // after the unhandled ones. With 2 unhandled and 3 handled events, indices 0 and 1 hold the
      // unhandled pair and 2 to 4 the handled ones. copyInto needs TWFEvent to be a HistoryStruct,
      // or it throws ArrayStoreException.
      Vector historyVect = unHandledWFEventVect;
      for (int n = 0; n < handledWFEventVect.size(); n++)
      {
        historyVect.addElement((HistoryStruct) handledWFEventVect.elementAt(n));
      }

      histSet = new HistoryStruct[historyVect.size()];
      // The timer array follows document order, so for XML produced by convertToXML, activity
      // timers come before process-level ones.
      te = new TimedEvent[unHandledTimerEventVect.size()];
      historyVect.copyInto(histSet);
      unHandledTimerEventVect.copyInto(te);

      // The archive is built from the instance read here, the definition (null if none was found),
      // the merged history and all timers.
      api = new ArchivedProcInstStruct(pis, pds, histSet, te);

      return api;
    }

    catch (Exception ef)
    {
      // The original exception is logged before it is wrapped, so its details reach the log even
      // though callers receive only the wrapper.
      dLog.prn(ef);
      throw new PrivateDataException(ef);
    }

  }

}
