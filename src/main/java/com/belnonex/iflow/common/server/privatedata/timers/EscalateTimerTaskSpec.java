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
public class EscalateTimerTaskSpec extends TimerTaskSpec{

    private static DebugLog dLog = new DebugLog("EscalateTimerTaskSpec");
    /**
     * Public, so the converters set it directly. Unlike groupListField, it gets no default when
     * the attribute is absent.
     */
    public String nameListField;


    public String groupListField;

    public String getNameList() {
        return nameListField;
    }

    public void setNameList(String aNameList) {
        nameListField = aNameList;
    }

    public String getGroupList() {
        return groupListField;
    }

    public void setGroupList(String aGroupList) {
        groupListField = aGroupList;
    }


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
            dLog.prn(0, "convertFromXML: " + pdEx.getMessage());
            throw pdEx;
        }

        Element root = doc.getRoot();

        // Both entry points go through the element overload, so they apply the same checks.
        return convertFromXML(root);
    }

    /**
     * Build an object of this type from an XML representation of the object.
     *
     * @param root The XML configuration element for a EscalateTimerTaskSpec.
     *
     * @return An object of this type
     *
     * @exception PrivateDataException if the conversion could not be made
     */
    public static PrivateData convertFromXML(Element root)
        throws PrivateDataException {

        EscalateTimerTaskSpec ettSpec = new EscalateTimerTaskSpec();

        // The tag match ignores case.
        if (!root.getTagName().getName().equalsIgnoreCase(
            "EscalateTimerTaskSpec")) {

            PrivateDataException pdEx = new PrivateDataException(
                10103,
                root.getTagName().getName());
            dLog.prn(0, "convertFromXML: " + pdEx.getMessage());
            throw pdEx;
        }

        // At least one attribute is required, not exactly one as in the other specs. Extra
        // attributes are tolerated, and either list attribute alone passes this check.
        if (root.numAttributes() < 1) {

            PrivateDataException pdEx = new PrivateDataException(
                10104,
                "" + root.numAttributes());
            dLog.prn(0, "convertFromXML: " + pdEx.getMessage());
            throw pdEx;
        }

        // This is taken as found, with no empty-string fallback, unlike the group list.
        ettSpec.nameListField = (String) root.getAttribute("nameListField");
        if(root.getAttribute("groupListField") != null) {
            ettSpec.groupListField = (String) root.getAttribute("groupListField");
        } else {
            //A missing group list attribute is stored as an empty string
            ettSpec.groupListField = "";
        }
        return ettSpec;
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
        EscalateTimerTaskSpec ettSpec = (EscalateTimerTaskSpec) obj;
        Document doc = new Document();

        Element elem = new ElementImpl(Name.create("EscalateTimerTaskSpec"), 0);

        // Both attribute names must match the ones convertFromXML reads, or a round trip loses the
        // value.
        elem.setAttribute("nameListField", ettSpec.nameListField);
        elem.setAttribute("groupListField", ettSpec.groupListField);
        doc.addChild(elem, null);

        ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        XMLOutputStream xmlos;

        try {

            xmlos = doc.createOutputStream(baos);
            xmlos.setOutputStyle(XMLOutputStream.PRETTY);
            doc.saveAsXML(xmlos);
            // The bytes are decoded as UTF-8 to match the StringUTF8InputStream used when loading.
            // An encoding failure gets code 19604, and any other write error gets 10431.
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
