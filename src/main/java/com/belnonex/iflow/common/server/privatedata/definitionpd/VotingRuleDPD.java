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
import com.belnonex.iflow.server.dataobjects.VotingRuleTypesEnum;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * Class to represent a voting rule on an edge in the voting node.
 */
public final class VotingRuleDPD implements Serializable, PrivateData {

    /** The arrow label. */
    public String arrowLabel;

    /**
     * The rule type used for voting. @see com.belnonex.iflow.server.dataobjects.VotingRuleTypesEnum
     */
    public int type;

    /** The threshold number. */
    public int threshold;

    /** The DebugLog instance for printing debugging messages. */
    private static DebugLog dLog = new DebugLog("VotingRuleDPD");

    /**
     * Constructor.
     */
    public VotingRuleDPD() {
        // Defaults are an empty label, the NumberOf rule type and a threshold of 1.
        // convertFromXML(Element) starts from these and overwrites all three.
        arrowLabel = new String("");
        type = VotingRuleTypesEnum.NumberOf.value();
        threshold = 1;
    }

    /**
     * Constructor.
     * 
     * @param arrowLabel
     *            The arrow label.
     * @param type
     *            The rule type used for voting. @see com.belnonex.iflow.server.dataobjects.VotingRuleTypesEnum
     * @param threshold
     *            The threshold number.
     */
    public VotingRuleDPD(String arrowLabel, int type, int threshold) {

        // No checking is done on type or threshold; they are stored as given.
        this.arrowLabel = arrowLabel;
        this.type = type;
        this.threshold = threshold;
    }

    /**
     * Copy constructor.
     * 
     * @param votingRule
     *            The VotingRule to copy.
     */
    public VotingRuleDPD(VotingRuleDPD votingRule) {
        // The label String is shared, which is enough because Strings are immutable, so the copy
        // does not depend on the source.
        this.arrowLabel = votingRule.arrowLabel;
        this.type = votingRule.type;
        this.threshold = votingRule.threshold;
    }

    /**
     * Method to convert an instance of VotingRuleDPD into XML.
     * 
     * @param obj
     *            The instance of VotingRuleDPD.
     * @return The XML String.
     * @throws com.belnonex.iflow.common.server.privatedata.PrivateDataException
     *             If there's a problem converting the object to XML.
     */
    public static String convertToXML(PrivateData obj) throws PrivateDataException {

        // Convert each element to XML - cast the object parameter
        VotingRuleDPD votingRule = (VotingRuleDPD) obj;

        // Create an empty XML document
        Document doc = new Document();

        // Add the VotingRuleDPD element and its attributes
        Element elem = new ElementImpl(Name.create("VotingRuleDPD"), 0);
        elem.setAttribute("ArrowLabel", votingRule.arrowLabel);
        // Type and Threshold are written as numbers and read back with Integer.parseInt, so both
        // must stay integers for the round trip to work.
        elem.setAttribute("Type", new Integer(votingRule.type));
        elem.setAttribute("Threshold", new Integer(votingRule.threshold));
        doc.addChild(elem, null);

        // Convert the document to a String
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The encoding handler must stay before the generic Exception handler for the same
        // subclass reason. Encoding failures use 19604 and anything else uses 10431.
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
     * Method to create an instance of VotingRuleDPD from an XML representation.
     * 
     * @param xmlString
     *            The XML String representation.
     * @return A VotingRuleDPD Object.
     * @throws com.belnonex.iflow.common.server.privatedata.PrivateDataException
     *             If there's a problem converting the XML to an instance of VotingRuleDPD.
     */
    public static PrivateData convertFromXML(String xmlString) throws PrivateDataException {

        // Create an empty XML Document
        Document doc = new Document();

        // Load the XML String into the Document
        try {
            // Any load failure, such as malformed XML, is reported as 10404.
            doc.load(new StringUTF8InputStream(xmlString));
        } catch (Exception e) {
            PrivateDataException sof = new PrivateDataException(10404, e);
            dLog.prn(0, new StringBuffer().append("convertFromXML: ").append(sof).toString());
            throw sof;
        }
        // The root's tag name is not checked, so any root with at least three attributes is read
        // as a voting rule.
        Element root = doc.getRoot();
        return convertFromXML(root);
    }

    /**
     * Method to create an instance of VotingRuleDPD from an XML representation.
     * 
     * @param xmlObj
     *            The XML element of the voting rule.
     * @return A VotingRuleDPD Object.
     * @throws com.belnonex.iflow.common.server.privatedata.PrivateDataException
     *             If there's a problem converting the XML to an instance of VotingRuleDPD.
     */
    public static PrivateData convertFromXML(Element xmlObj) throws PrivateDataException {

        // There must be at least 3 attributes on each VotingRule
        if (xmlObj.numAttributes() < 3) {
            // Only the number of attributes is checked, not their names. The message carries the
            // count found.
            PrivateDataException sof = new PrivateDataException(11002, new StringBuffer().append("").append(xmlObj.numAttributes()).toString());
            dLog.prn(0, new StringBuffer().append("convertFromXML: ").append(sof).toString());
            throw sof;
        }

        VotingRuleDPD votingRule = new VotingRuleDPD();

        // Fill in each of the info. blocks
        votingRule.arrowLabel = (String) xmlObj.getAttribute("ArrowLabel");
        // A Type or Threshold that is not a decimal integer makes parseInt throw
        // NumberFormatException, which is not wrapped in PrivateDataException.
        votingRule.type = Integer.parseInt((String) xmlObj.getAttribute("Type"));
        votingRule.threshold = Integer.parseInt((String) xmlObj.getAttribute("Threshold"));

        return votingRule;
    }
}
