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
public class ExecuteJavaActionSetTimerTaskSpec extends TimerTaskSpec{

    private static DebugLog dLog = new DebugLog("ExecuteJavaActionSetTimerTaskSpec");

    /**
     * Public, so the converters and PTSAXHandler set it directly.
     */
    public String javaActionSetField;

    public String getJavaActionSetField() {
        return javaActionSetField;
    }

    public void setJavaActionSetField(String aJavaActionSetField) {
        javaActionSetField = aJavaActionSetField;
    }

    public static PrivateData convertFromXML(String xmlString)
        throws PrivateDataException {

        Document doc = new Document();

        try {

            // A parse failure is reported as 10103, the same code used for a wrong root tag.
            doc.load(new StringUTF8InputStream(xmlString));
        } catch (Exception e) {

            PrivateDataException pdEx = new PrivateDataException(
                10103, e);
            dLog.prn(0, "convertFromXML: " + pdEx.getMessage());
            throw pdEx;
        }

        Element root = doc.getRoot();

        // Delegates so that string and element input pass the same checks.
        return convertFromXML(root);
    }

    /**
     * Build an object of this type from an XML representation of the object.
     *
     * @param root The XML configuration element for a ExecuteJavaActionSetTimerTaskSpec.
     *
     * @return An object of this type
     *
     * @exception PrivateDataException if the conversion could not be made
     */
    public static PrivateData convertFromXML(Element root)
        throws PrivateDataException {

        ExecuteJavaActionSetTimerTaskSpec rjastSpec = new ExecuteJavaActionSetTimerTaskSpec();

        // The tag match ignores case.
        if (!root.getTagName().getName().equalsIgnoreCase(
            "ExecuteJavaActionSetTimerTaskSpec")) {

            PrivateDataException pdEx = new PrivateDataException(
                10103,
                root.getTagName().getName());
            dLog.prn(0, "convertFromXML: " + pdEx.getMessage());
            throw pdEx;
        }

        // Exactly one attribute is allowed. The count check accepts any single attribute; only the
        // lookup below ties it to javaActionSetField.
        if (root.numAttributes() != 1) {

            PrivateDataException pdEx = new PrivateDataException(
                10104,
                "" + root.numAttributes());
            dLog.prn(0, "convertFromXML: " + pdEx.getMessage());
            throw pdEx;
        }

        rjastSpec.javaActionSetField = (String) root.getAttribute("javaActionSetField");

        return rjastSpec;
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

        // The cast sits outside the try block, so a wrong type is not wrapped in a
        // PrivateDataException.
        ExecuteJavaActionSetTimerTaskSpec rjastSpec = (ExecuteJavaActionSetTimerTaskSpec) obj;
        Document doc = new Document();

        Element elem = new ElementImpl(Name.create("ExecuteJavaActionSetTimerTaskSpec"), 0);

        // The attribute name must match convertFromXML and the name PTSAXHandler reads, or the
        // value is lost on reload.
        elem.setAttribute("javaActionSetField", rjastSpec.javaActionSetField);
        doc.addChild(elem, null);

        ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        XMLOutputStream xmlos;

        try {

            xmlos = doc.createOutputStream(baos);
            xmlos.setOutputStyle(XMLOutputStream.PRETTY);
            doc.saveAsXML(xmlos);
            // The bytes are decoded as UTF-8 to match the StringUTF8InputStream used when loading.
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
