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

/** This class provides a way to describe a timer task related to performing a voting activity.
 */
public class CompleteTimerTaskSpec extends TimerTaskSpec {
    
    /** This field contains value of the voting choice that should be automatically inserted
     when the timer expires.*/
    public String votingChoiceField;
    
    /** Defines an option which is always available in the voting form.
     */
    public static final String TIMER_CHOICE_NONE="(none)";
    
    /**
     * Describes a task that inserts a fixed voting choice when the timer expires.
     */
    private static DebugLog dLog = new DebugLog("CompleteTimerTaskSpec");
    
    /** Returns value of the voting choice that should be automatically inserted
     when the timer expires.
     @return votingChoiceField
     */
    public String getVotingChoiceField() {
        return votingChoiceField;
    }
    
    /** Sets the value of the voting choice that should be automatically inserted.
     @param votingChoiceField value of the voting choice to be inserted
     */
    public void setVotingChoiceField(String votingChoiceField) {
        this.votingChoiceField=votingChoiceField;
    }
    
    /**
     * Loads the string into a Document and delegates to the Element form. A load failure is
     * reported as 10103.
     */
    public static PrivateData convertFromXML(String xmlString) throws PrivateDataException {
        Document doc;
        
        doc = new Document();
        try {
            doc.load(new StringUTF8InputStream(xmlString));
        }
        catch(Exception e) {
            PrivateDataException sof = new PrivateDataException(10103,e);
            dLog.prn(0,"convertFromXML: "+sof.getMessage());
            throw sof;
        }
        Element root=doc.getRoot();
        return convertFromXML(root);
    }
    
    public static PrivateData convertFromXML(Element root) throws PrivateDataException {
        CompleteTimerTaskSpec cttSpec=new CompleteTimerTaskSpec();
        // The root name is compared ignoring case.
        if (!root.getTagName().getName().equalsIgnoreCase("CompleteTimerTaskSpec")) {
            PrivateDataException sof = new PrivateDataException(10103,root.getTagName().getName());
            dLog.prn(0,"convertFromXML: "+sof.getMessage());
            throw sof;
        } else {
            // Exactly one attribute is required here, which is stricter than the "at least one"
            // check used by ATSAXHandler. Only the count is checked, not the name.
            if (root.numAttributes()!=1) {
                PrivateDataException sof = new PrivateDataException(10104,""+root.numAttributes());
                dLog.prn(0,"convertFromXML: "+sof.getMessage());
                throw sof;
            }
            // The attribute name must match the one written by convertToXML.
            cttSpec.votingChoiceField=(String)root.getAttribute("VotingChoiceField");
        }
        return cttSpec;
    }
    
    public static String convertToXML(PrivateData obj) throws PrivateDataException {
        //get cttSpec from the argument
        CompleteTimerTaskSpec cttSpec=(CompleteTimerTaskSpec) obj;
        
        Document doc;
        
        doc = new Document();
        Element elem = new ElementImpl( Name.create("CompleteTimerTaskSpec"),0);
        elem.setAttribute("VotingChoiceField",cttSpec.votingChoiceField);
        doc.addChild(elem,null);
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            XMLOutputStream xmlos = doc.createOutputStream(baos);
            xmlos.setOutputStyle(XMLOutputStream.PRETTY);
            doc.saveAsXML(xmlos);
            // UTF-8 decoding failure is reported as 19604; any other output failure is reported as
            // 10431.
            return baos.toString("UTF-8");
            
        } catch (UnsupportedEncodingException encodingEx) {
            PrivateDataException sof = new PrivateDataException(19604,encodingEx);
            dLog.prn(0,"convertToXML: "+sof.getMessage());
            throw sof;
        } catch (Exception e) {
            PrivateDataException sof = new PrivateDataException(10431,e);
            dLog.prn(0,"convertToXML: "+sof.getMessage());
            throw sof;
        }
        
    }
}
