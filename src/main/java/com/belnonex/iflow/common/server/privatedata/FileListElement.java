package com.belnonex.iflow.common.server.privatedata;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * FileListElement encapsulates the information of a file (name, path,
 * type and additional information). This class also implements the
 * <code>PrivateData</code> interface. Further, it supports saving of the
 * Private Data to an XML structure (UTF-8 encoding).
 */

public class FileListElement extends DefaultHandler implements PrivateData,
                                                               Serializable
{

    // public members
    public String name;

    public String path;

    public String type;

    public String additionalInfo;

    private static DebugLog dLog = new DebugLog("FileListElement");

    /**
     * The no-argument constructor starts every field as an empty string, not null. Parsing may
     * later overwrite a field with null when its attribute is absent.
     */
    public FileListElement()
    {
        name = "";
        type = "";
        path = "";
        additionalInfo = "";
    }

    public FileListElement(String name, String path)
    {
        this.name = name;
        this.path = path;
        type = "";
        additionalInfo = "";
    }
    /**
     * Copies the four field references. Strings are immutable, so later reassignment of the
     * source's fields does not affect the copy.
     */
    public FileListElement(FileListElement fileListElement)
    {
        this.name = fileListElement.name;
        this.path = fileListElement.path;
        this.type = fileListElement.type;
        this.additionalInfo = fileListElement.additionalInfo;       
    }

    public FileListElement(String name, String path, String type)
    {
        this.name = name;
        this.path = path;
        this.type = type;
        additionalInfo = "";
    }
    public FileListElement(String name, String path, String type,
        String additionalInfo)
    {
        this.name = name;
        this.path = path;
        this.type = type;
        this.additionalInfo = additionalInfo;
    }

    // public static methods
    /**
     * Converts the supplied private data to an XML representation
     * returned as a String.
     * <p>
     * You should pass in an object of type FileListElement to this routine.
     * 
     * @param obj
     *            The FileListElement object to be converted to XML.
     * @return String
     * @exception PrivateDataException Thrown in case of any error, original exception set in nestedException.
     */
    public static String convertToXML(PrivateData obj) throws PrivateDataException
    {
        // This cast is outside the try, so a non-FileListElement argument throws
        // ClassCastException unwrapped, not PrivateDataException.
        FileListElement fle = (FileListElement) obj;
        String fleName = fle.name;
        String flePath = fle.path;

        String returnstr = null;

        Document doc = new Document();
        // The attributes are looked up by name when read back, so their order here does not matter
        // to either reader.
        Element elem = new ElementImpl(Name
            .create("FileListElement"), 0);
        elem.setAttribute("Name", fleName);
        elem.setAttribute("Type", fle.type);
        elem.setAttribute("Path", flePath);
        elem.setAttribute("AdditionalInfo", fle.additionalInfo);
        doc.addChild(elem, null);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            // Saving the document is done as follows.
            XMLOutputStream xmlos = doc.createOutputStream(baos);
            xmlos.setOutputStyle(XMLOutputStream.PRETTY);
            doc.saveAsXML(xmlos);
            // The bytes are decoded as UTF-8, the encoding named for this format.
            returnstr = baos.toString("UTF-8");
        }
        catch (UnsupportedEncodingException use)
        {
            // throw exception
            PrivateDataException sof = new PrivateDataException(
                19604, use);
            // This catch must stay ahead of the generic Exception catch, because
            // UnsupportedEncodingException is a subclass and would otherwise be unreachable.
            dLog.prn(0, "convertToXML: " + sof.getMessage());
            throw sof;
        }
        catch (Exception e)
        {
            // throw exception
            PrivateDataException sof = new PrivateDataException(
                10431, e);
            dLog.prn(0, "convertToXML: " + sof.getMessage());
            throw sof;
        }
        return returnstr;
    }

    /**
     * Converts the supplied XML representation (<b>passed as a
     * String</b>) to the corresponding FileListElement object.
     * 
     * @param xmlString
     *            The String representation of the XML to be converted to
     *            FileListElement.
     * @return PrivateData A reference to a FileListElement object.
     * @exception PrivateDataException
     *                Thrown on error while SAXParser is parsing the XML.
     */
    public static PrivateData convertFromXML(String xmlString)
        throws PrivateDataException
    {
        FileListElement fle = new FileListElement();
        try
        {
            // Any failure here, including a factory that rejects the entity features below, is
            // reported as PrivateDataException with the cause nested.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Do not resolve external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = spf.newSAXParser();
            // Get the XMLReader of the SAXParser we created
            XMLReader myReader = saxParser.getXMLReader();
            // Create an instance of the ContentHandler
            DefaultHandler contentHandler = new FLESAXHandler(fle);
            // Set the ContentHandler of the XMLReader
            myReader.setContentHandler(contentHandler);
            // Tell the XMLReader to parse the XML document
            InputSource is = new InputSource(
                new StringUTF8InputStream(
                    xmlString));
            // The handler fills fle in place. If parsing fails, the partly filled object is
            // discarded.
            myReader.parse(is);
        }
        catch (Exception e)
        {
            // throw exception
            PrivateDataException sof = new PrivateDataException(
                10108, e);
            dLog.prn(0, "convertFromXML: " + sof.getMessage());
            throw sof;
        }
        return fle;
    }

    /**
     * Converts the supplied XML representation (<b>stored in an
     * XML object tree</b>) to the corresponding FileListElement object.
     * 
     * @param xmlObj
     *            The XML element which contains the information to be
     *            converted to FileListElement.
     * @return PrivateData A reference to a FileListElement object.
     * @exception PrivateDataException
     *                Thrown if the element has fewer than four attributes.
     */
    public static PrivateData convertFromXML(Element xmlObj)
        throws PrivateDataException
    {
        // Only the number of attributes is checked, not their names.
        String fleName = null;
        String flePath = null;
        // check number of attributes
        if (xmlObj.numAttributes() < 4) {
            // throw exception
            PrivateDataException sof = new PrivateDataException(
                10459,
                xmlObj.numAttributes() + "");
            dLog.prn(0, "convertFromXML: " + sof.getMessage());
            throw sof;
        }
        FileListElement fle = new FileListElement();
        // The attribute values are cast to String. A value of another type throws
        // ClassCastException, which is not wrapped.
        fleName = (String) xmlObj.getAttribute("Name");
        fle.type = (String) xmlObj.getAttribute("Type");
        flePath = (String) xmlObj.getAttribute("Path");
        fle.additionalInfo = (String) xmlObj.getAttribute("AdditionalInfo");
        fle.name = fleName;
        fle.path = flePath;
        return fle;

    }

}
