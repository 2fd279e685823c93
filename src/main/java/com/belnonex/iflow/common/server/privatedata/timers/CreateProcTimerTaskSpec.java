package com.belnonex.iflow.common.server.privatedata.timers;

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

/**
 * This class provides a structure for storing data to associate with a
 *
 * timer task.
 *
 */
public class CreateProcTimerTaskSpec extends TimerTaskSpec{

    /**
     * Logger shared by every instance; both converters log each failure on it before rethrowing.
     */
    private static DebugLog dLog = new DebugLog("CreateProcTimerTaskSpec");

    /**
     * Public, so the converters read and write it directly rather than through the accessors.
     */
    public long procDefId;

    /**
     * Getter for property ProcessDefinitionId.
     *
     * @return Id of the Process.
     */
    public long getProcessDefinitionId() {
        return procDefId;
    }

    /**
     * Setter for property ProcessDefinitionId.
     *
     * @param aProcessDefinitionId Id of the process.
     */
    public void setProcessDefinitionId(long aProcessDefinitionId) {
        procDefId = aProcessDefinitionId;
    }

    /**
     * Build an object of this type from an XML representation of the object.
     *
     * @param xmlString A string that holds the XML definition of the object
     *
     * @return An object of this type
     *
     * @exception PrivateDataException if the conversion could not be made
     */
    public static PrivateData convertFromXML(String xmlString)
        throws PrivateDataException {

        Document doc = new Document();

        try {

            // A parse failure is reported as 10103, the same code used below when the root tag is
            // wrong.
            doc.load(new StringUTF8InputStream(xmlString));
        } catch (Exception e) {

            PrivateDataException pdEx = new PrivateDataException(
                10103, e);
            dLog.prn(0, "convertFromXML: " + pdEx);
            throw pdEx;
        }

        Element root = doc.getRoot();

        // Both entry points go through the element overload, so they apply the same tag and
        // attribute checks.
        return convertFromXML(root);
    }

    /**
     * Build an object of this type from an XML representation of the object.
     *
     * @param root The XML configuration element for a CreateProcTimerTaskSpec.
     *
     * @return An object of this type
     *
     * @exception PrivateDataException if the conversion could not be made
     */
    public static PrivateData convertFromXML(Element root)
        throws PrivateDataException {

        CreateProcTimerTaskSpec cpttSpec = new CreateProcTimerTaskSpec();

        // The tag match ignores case, so "createproctimertaskspec" is accepted too.
        if (!root.getTagName().getName().equalsIgnoreCase(
            "CreateProcTimerTaskSpec")) {

            PrivateDataException pdEx = new PrivateDataException(
                10103,
                root.getTagName().getName());
            dLog.prn(0, "convertFromXML: " + pdEx);
            throw pdEx;
        }

        // Exactly one attribute is required. An extra attribute, even an unrelated one, rejects
        // the element, and the count is carried in the exception.
        if (root.numAttributes() != 1) {
            PrivateDataException pdEx = new PrivateDataException(
                10104,
                "" + root.numAttributes());
            dLog.prn(0, "convertFromXML: " + pdEx);
            throw pdEx;
        }

        // The value is read as decimal text, so "42" gives 42. This is the form convertToXML
        // writes.
        cpttSpec.procDefId = new Long((String) root.getAttribute("procDefIdField")).longValue();

        return cpttSpec;
    }

    /**
     * Build an XML representation of this object's state.
     *
     * @param obj The object to convert. This will be casted to this class's type.
     * @return The XML element defining this object
     *
     * @exception PrivateDataException if the conversion could not be made
     */
    public static String convertToXML(PrivateData obj)
        throws PrivateDataException {

        // The cast sits outside the try block, so an object of another type fails here without
        // being wrapped in a PrivateDataException.
        CreateProcTimerTaskSpec cpttSpec = (CreateProcTimerTaskSpec) obj;
        Document doc = new Document();

        Element elem = new ElementImpl(Name.create("CreateProcTimerTaskSpec"),
                                       0);

        // Stored as a Long object, which writes the decimal text read back by convertFromXML.
        elem.setAttribute("procDefIdField", new Long(cpttSpec.procDefId));
        doc.addChild(elem, null);

        ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        XMLOutputStream xmlos;

        try {

            xmlos = doc.createOutputStream(baos);
            xmlos.setOutputStyle(XMLOutputStream.PRETTY);
            doc.saveAsXML(xmlos);
            // The bytes are decoded as UTF-8 to match the StringUTF8InputStream used when loading.
            // An encoding failure gets its own code (19604), separate from other write errors
            // (10431).
            return baos.toString("UTF-8");
        } catch (UnsupportedEncodingException encodingEx) {

            PrivateDataException pdEx = new PrivateDataException(
                19604, encodingEx);
            dLog.prn(0, "convertToXML: " + pdEx.getMessage());
            throw pdEx;
        } catch (Exception e) {

            PrivateDataException pdEx = new PrivateDataException(
                10431, e);
            dLog.prn(0, "convertToXML: " + pdEx.getMessage());
            throw pdEx;
        }
    }
}
