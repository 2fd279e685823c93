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
import com.belnonex.iflow.server.dataobjects.VotingModesEnum;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class to hold the VotingSpecDPD info. for a voting node.
 */
public final class VotingSpecDPD implements PrivateData, Serializable {

    /**
     * @see com.belnonex.iflow.server.dataobjects.VotingModesEnum
     */
    public int evaluateRulesMode;

    /** The default choice instance to follow. */
    public String defaultChoice;

    /** The voting rules. */
    public Vector votingRuleVec;

    /** The DebugLog instance for printing debugging messages. */
    private static DebugLog dLog = new DebugLog("VotingSpecDPD");

    /**
     * Constructor.
     */
    public VotingSpecDPD() {
        // Defaults are EveryVote mode, an empty default choice and no rules.
        // convertFromXML(Element) starts from these values.
        evaluateRulesMode = VotingModesEnum.EveryVote.value();
        defaultChoice = new String("");
        votingRuleVec = new Vector();
    }

    /**
     * Method to convert an instance of VotingSpecDPD into XML.
     * 
     * @param obj
     *            The instance of VotingSpecDPD.
     * @return The XML String.
     * @throws com.belnonex.iflow.common.server.privatedata.PrivateDataException
     *             If there's a problem converting the object to XML.
     */
    public static String convertToXML(PrivateData obj) throws PrivateDataException {

        // Convert each element to XML - cast the object parameter
        VotingSpecDPD votingSpecDPD = (VotingSpecDPD) obj;

        // Create an empty XML document
        Document doc = new Document();

        // Add the VotingSpecDPD element and its attributes
        Element elem = new ElementImpl(Name.create("VotingSpecDPD"), 0);
        // EvaluateRulesMode is written as a number and read back with Integer.parseInt, so it must
        // stay an integer.
        elem.setAttribute("EvaluateRulesMode", new Integer(votingSpecDPD.evaluateRulesMode));
        elem.setAttribute("DefaultChoice", votingSpecDPD.defaultChoice);

        // Add the XML String of each of the VotingRuleDPD elements
        PrivateData pd;
        String xml;
        // Every element must be a VotingRuleDPD. Each rule is converted on its own and added as a
        // child XML string in vector order, so rule order survives a round trip.
        int size = votingSpecDPD.votingRuleVec.size();
        for (int i = 0; i < size; i++) {
            pd = (PrivateData) votingSpecDPD.votingRuleVec.elementAt(i);
            xml = VotingRuleDPD.convertToXML(pd);
            elem.addChild(xml, null);
        }
        doc.addChild(elem, null);

        // Convert the document to a String
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The encoding handler must stay before the generic Exception handler because it is a
        // subclass. Encoding failures use 19604 and anything else uses 10431.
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
     * Method to create an instance of VotingSpecDPD from an XML representation.
     * 
     * @param xmlString
     *            The XML String representation.
     * @return A VotingSpecDPD Object.
     * @throws com.belnonex.iflow.common.server.privatedata.PrivateDataException
     *             If there's a problem converting the XML to an instance of VotingSpecDPD.
     */
    public static PrivateData convertFromXML(String xmlString) throws PrivateDataException {

        // Create an empty XML Document
        Document doc = new Document();

        // Load the XML String into the Document
        try {
            doc.load(new StringUTF8InputStream(xmlString));
        } catch (Exception e) {
            // Load failures use code 10470, the same code as a wrong root tag below.
            PrivateDataException sof = new PrivateDataException(10470, e);
            dLog.prn(0, new StringBuffer().append("convertFromXML: ").append(sof).toString());
            throw sof;
        }
        Element root = doc.getRoot();
        return convertFromXML(root);
    }

    /**
     * Method to create an instance of VotingSpecDPD from an XML representation.
     * 
     * @param root
     *            Document tree root.
     * @return A VotingSpecDPD Object.
     * @throws com.belnonex.iflow.common.server.privatedata.PrivateDataException
     *             If there's a problem converting the XML to an instance of VotingSpecDPD.
     */
    public static PrivateData convertFromXML(Element root) throws PrivateDataException {

        VotingSpecDPD vSpecData = new VotingSpecDPD();

        // The tag name is compared ignoring case, so "votingspecdpd" is accepted too. The
        // exception message carries the attribute count, not the tag that was found.
        if (!root.getTagName().toString().equalsIgnoreCase("VotingSpecDPD")) {
            PrivateDataException sof = new PrivateDataException(10470, new StringBuffer().append("").append(root.numAttributes()).toString());
            dLog.prn(0, new StringBuffer().append("convertFromXML: ").append(sof).toString());
            throw sof;
        }

        // There must be at least 2 attributes on each VotingSpecDPD
        if (root.numAttributes() < 2) {
            // Only the number of attributes is checked, not their names.
            PrivateDataException sof = new PrivateDataException(11002, new StringBuffer().append("").append(root.numAttributes()).toString());
            dLog.prn(0, new StringBuffer().append("convertFromXML: ").append(sof).toString());
            throw sof;
        }

        // Fill in each of the info. blocks
        vSpecData.evaluateRulesMode = Integer.parseInt((String) root.getAttribute("EvaluateRulesMode"));
        vSpecData.defaultChoice = (String) root.getAttribute("DefaultChoice");

        Element e;

        // Process each of the voting rules
        Enumeration ene = root.getElements();
        // Every child with a tag name is read as a VotingRuleDPD, whatever that name is, and
        // children without a tag name are skipped. Rules are appended in document order.
        while (ene.hasMoreElements()) {
            e = (Element) ene.nextElement();
            if (e.getTagName() != null) {
                // A child that fails VotingRuleDPD conversion aborts the whole conversion with
                // that exception.
                vSpecData.votingRuleVec.addElement((VotingRuleDPD) VotingRuleDPD.convertFromXML(e));
            }
        }

        return vSpecData;
    }

    /**
     * Method to add a voting rule.
     * 
     * @param votingRule
     *            The voting rule.
     */
    public void addVotingRule(VotingRuleDPD votingRule) {
        // Duplicate labels are not rejected. When duplicates exist, get, modify and delete act
        // only on the first match.
        votingRuleVec.addElement(votingRule);
    }

    /**
     * Method to add a voting rule.
     * 
     * @param arrowLabel
     *            The arrow label.
     * @param type
     *            The rule type.
     * @param threshold
     *            The threshold number.
     */
    public void addVotingRule(String arrowLabel, int type, int threshold) {
        votingRuleVec.addElement(new VotingRuleDPD(arrowLabel, type, threshold));
    }

    /**
     * Method to delete a voting rule.
     * 
     * @param arrowLabel
     *            The arrow label.
     */
    public void deleteVotingRule(String arrowLabel) {
        VotingRuleDPD votingRule = null;
        for (int i = 0; i < votingRuleVec.size(); i++) {
            votingRule = (VotingRuleDPD) votingRuleVec.elementAt(i);

            // arrowLabel must not be null, and stored rules with a null label never match. Only
            // the first matching rule is removed.
            if (arrowLabel.equals(votingRule.arrowLabel)) {
                votingRuleVec.removeElementAt(i);
                break;
            }
        }
    }

    /**
     * Method to get a voting rule.
     * 
     * @param arrowLabel
     *            The arrow label.
     * @return The voting rule.
     */
    public VotingRuleDPD getVotingRule(String arrowLabel) {
        VotingRuleDPD votingRule = null;
        for (int i = 0; i < votingRuleVec.size(); i++) {
            votingRule = (VotingRuleDPD) votingRuleVec.elementAt(i);

            if (arrowLabel.equals(votingRule.arrowLabel)) {
                // Returns a copy, so changing the result does not alter the stored rule. Returns
                // null when no label matches.
                return new VotingRuleDPD((VotingRuleDPD) votingRuleVec.elementAt(i));
            }
        }
        return null;
    }

    /**
     * Method to modify the voting rule.
     * 
     * @param votingRule
     *            The voting rule to modify.
     */
    public void modifyVotingRule(VotingRuleDPD votingRule) {
        for (int i = 0; i < votingRuleVec.size(); i++) {
            // The match is removed and the new rule appended at the end, so modifying moves the
            // rule to the last position and changes the order written to XML. The given object
            // itself is stored, not a copy. Nothing is added when no label matches.
            if (votingRule.arrowLabel.equals(((VotingRuleDPD) votingRuleVec.elementAt(i)).arrowLabel)) {
                votingRuleVec.removeElementAt(i);
                votingRuleVec.addElement(votingRule);
                break;
            }
        }
    }

    /**
     * Method to modify the voting rule.
     * 
     * @param arrowLabel
     *            The arrow label.
     * @param type
     *            The rule type.
     * @param threshold
     *            The threshold number.
     */
    public void modifyVotingRule(String arrowLabel, int type, int threshold) {
        for (int i = 0; i < votingRuleVec.size(); i++) {
            // As above, the rule moves to the end, and nothing is added when no label matches.
            if (arrowLabel.equals(((VotingRuleDPD) votingRuleVec.elementAt(i)).arrowLabel)) {
                votingRuleVec.removeElementAt(i);
                votingRuleVec.addElement(new VotingRuleDPD(arrowLabel, type, threshold));
                break;
            }
        }
    }

    /**
     * Method to get all the voting rules.
     * 
     * @return A vector of voting rules.
     */
    public Vector getAllVotingRules() {
        // Each rule is copied, so changes to the returned vector or its rules leave this spec
        // unchanged.
        Vector newVec = new Vector();
        for (int i = 0; i < votingRuleVec.size(); i++) {
            newVec.addElement(new VotingRuleDPD((VotingRuleDPD) votingRuleVec.elementAt(i)));
        }
        return newVec;
    }

    /**
     * Method to get the default choice.
     * 
     * @return The defaultChoice.
     */
    public String getDefaultChoice() {
        return defaultChoice;
    }

    /**
     * Method to set the defaultChoice.
     * 
     * @param choice
     *            The defaultChoice to set.
     */
    public void setDefaultChoice(String choice) {
        defaultChoice = choice;
    }

    /**
     * Method to get the evaluateRulesMode flag.
     * 
     * @return The evaluateRulesMode flag.
     */
    public int getEvaluateRulesMode() {
        return evaluateRulesMode;
    }

    /**
     * Method to set the evaluateRulesMode flag.
     * 
     * @param mode
     *            The evaluateRulesMode flag to set.
     */
    public void setEvaluateRulesMode(int mode) {
        // The mode is not checked against the VotingModesEnum values.
        evaluateRulesMode = mode;
    }
}
