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
 * Class to hold the SubProcessPD info.
 */
public class SubProcessPD extends DefaultHandler implements PrivateData {

    /** Data fields, members of DataMapping. */
    protected DataMapping dataMap;

    /** The DebugLog instance for producing debug messages. */
    private static DebugLog dLog = new DebugLog("SubProcessPD");

    /**
     * Constructor.
     */
    public SubProcessPD() {

    }

    /**
     * Constructor.
     * 
     * @param aDataMap
     *            The DataMapping to place into the SubProcessPD.
     */
    public SubProcessPD(DataMapping aDataMap) {
        dataMap = aDataMap;
    }

    /**
     * Method to convert a SubProcessPD into XML. This method also invokes the DataMapping method to
     * add that component of the XML for this object.
     * 
     * @param obj
     *            An instance of SubProcessPD.
     * @return The XML String.
     * @throws com.belnonex.iflow.common.server.privatedata.PrivateDataException
     *             If there's a problem converting the object to XML.
     */
    public static String convertToXML(PrivateData obj) throws PrivateDataException {

        String xml = null;

        // convert each element to XML.
        SubProcessPD sPD = (SubProcessPD) obj;

        // create an instance of com.belnonex.iflow.common.xml.om.Document
        // that represents an empty XML document.
        Document doc = new Document();

        // set up the elements and attributes of SubProcessPD.
        Element elem = new ElementImpl(Name.create("SubProcessPD"), 0);
        PrivateData pd = sPD.dataMap;
        // The DataMapping is serialized on its own, and its XML string is added as the only child
        // of the SubProcessPD element.
        xml = DataMapping.convertToXML(pd);
        elem.addChild(xml, null);
        doc.addChild(elem, null);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The UnsupportedEncodingException handler must stay before the generic Exception handler.
        // It is a subclass, and Java rejects a catch that an earlier handler already covers.
        // Encoding failures map to 19604 and every other failure maps to 10431.
        try {
            XMLOutputStream xmlos = doc.createOutputStream(baos);
            xmlos.setOutputStyle(XMLOutputStream.PRETTY);
            doc.saveAsXML(xmlos);
            return baos.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            PrivateDataException sof = new PrivateDataException(19604, e);
            dLog.prn(0, new StringBuffer().append("convertToXML: ").append(sof.getMessage()).toString());
            throw sof;
        } catch (Exception e) {
            PrivateDataException sof = new PrivateDataException(10431, e);
            dLog.prn(0, new StringBuffer().append("convertToXML: ").append(sof.getMessage()).toString());
            throw sof;
        }
    }

    /**
     * Method to create an instance of SubProcessPD from an XML representation. The XML String is parsed and an instance of SubProcessPD created,
     * along with an instance of DataMapping for its DataMapping element.
     * 
     * @param xmlString
     *            The XML representation String.
     * @return A SubProcessPD Object.
     * @throws com.belnonex.iflow.common.server.privatedata.PrivateDataException
     *             If there's a problem converting the XML to an instance of SubProcessPD.
     */
    public static PrivateData convertFromXML(String xmlString) throws PrivateDataException {

        // The handler writes into this instance during parsing. It is returned only if the whole
        // parse succeeds.
        SubProcessPD sppd = new SubProcessPD();

        try {

            // Get instance of SAX parser and parse the XML string into
            // SubProcessPD object.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Do not resolve external entities.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // A failure in setFeature or in creating the parser is caught below and reported with
            // the same code as a parse error.
            SAXParser saxParser = spf.newSAXParser();
            XMLReader myReader = saxParser.getXMLReader();

            DefaultHandler handler = new SPPDSAXHandler(sppd);
            myReader.setContentHandler(handler);

            InputSource is = new InputSource(new StringUTF8InputStream(xmlString));
            myReader.parse(is);

            return sppd;
        } catch (Exception e) {
            // Every failure, including a malformed document, is raised as PrivateDataException
            // 10421 wrapping the cause.
            PrivateDataException sof = new PrivateDataException(10421, e);
            dLog.prn(0, new StringBuffer().append("convertFromXML: ").append(sof.getMessage()).toString());
            throw sof;
        }
    }

    /**
     * Method to add a DataMapping to the SubProcessPD instance.
     * 
     * @param data
     *            The DataMapping to add to the SubProcessPD.
     */
    public void addDataMapping(DataMapping data) {
        // Replaces any existing mapping, because a SubProcessPD holds only one.
        dataMap = data;
    }

    /**
     * Method to get the DataMapping from the SubProcessPD instance.
     * 
     * @return The DataMapping of this SubProcessPD.
     */
    public DataMapping getDataMapping() {
        // Returns the held instance, not a copy, so changes made through it alter this
        // SubProcessPD.
        return dataMap;
    }

}
