package com.belnonex.iflow.common.server.privatedata.timers;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
* This class inherits timer and represents an activity timer. It is typically used by timers associated with activities.
* <p>TimerTaskSpecs can be used to specify the behaviour of the timer, i.e. which actions are to be taken when a timer expires.
*/
public class ActivityTimer extends Timer {
    /** The time specification for this timer. This specifies when the timer expires.*/
    public TimerTimeSpec timeSpec;
    /** Array of TimerTaskSpecs that define the tasks carried out when the timer expires.*/
    public TimerTaskSpec tasks[];
    private static DebugLog dLog = new DebugLog("ActivityTimer");

    /** Creates a new instance of ActivityTimer with no time specification and no TimerTaskSpecs.*/
    public ActivityTimer() {
        // Starts with an empty task array so convertATToXML can loop over tasks without a null
        // check.
        this.tasks = new TimerTaskSpec[0];
    }

    /** Creates a new instance of ActivityTimer.
     @param timeSpec time specification
     @param tasks array of timer task specifications
     */
    public ActivityTimer(TimerTimeSpec timeSpec, TimerTaskSpec[] tasks) {
        this.timeSpec = timeSpec;
        // The array is stored as given. A null here makes convertATToXML fail with a
        // NullPointerException outside its try block.
        this.tasks = tasks;
    }

    /** Returns the time specification associated with this Activity Timer.
     @return timeSpec the TimerTimeSpec value
     */
    public TimerTimeSpec getTimeSpec() {
        return this.timeSpec;
    }

    /** Sets the time specification associated with this activity Timer.
     @param timeSpec the time specification to set
     */
    public void setTimeSpec(TimerTimeSpec timeSpec) {
        this.timeSpec = timeSpec;
    }

    /** Returns an array of TimerTaskSpecs for this activity timer.
     @return tasks array of TimerTaskSpec
     */
    public TimerTaskSpec[] getTaskSpecs() {
        return this.tasks;
    }

    /** Inserts an array of TimerTaskSpecs into this activity timer.
     @param tasks array of TimerTaskSpec to insert
     */
    public void setTaskSpecs(TimerTaskSpec tasks[]) {
        this.tasks = tasks;
    }

    /**
     * This static method is used to create an ActivityTimer object from the
     * given XML string.
     * @param xmlString The XML String to create a ActivityTimer object from.
     * @return The newly constructed ActivityTimer object.
     * @exception PrivateDataException This is thrown if a problem occurs while
     * creating the ActivityTimer.
     */
    public static ActivityTimer convertATFromXML(String xmlString) throws PrivateDataException {
        // The handler fills this instance during the parse, and it is returned once the parse
        // completes.
        ActivityTimer at;
        at = new ActivityTimer();
        DefaultHandler handler;
        
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // keep external entities out of the parsed timer XML
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = spf.newSAXParser();
            XMLReader myReader = saxParser.getXMLReader();
            handler = new ATSAXHandler(at);
            
            // link the handler to the xml reader
            myReader.setContentHandler(handler);
            
            // Attempt to read in the xml from the string
            InputSource is = new InputSource(new StringUTF8InputStream(xmlString));
            myReader.parse(is);
            return at;
        }
        catch (Exception e) {
            // Every failure is reported as 10103 with the cause attached, including the handler's
            // 10104 attribute-count error.
            PrivateDataException sof = new PrivateDataException(10103, e);
            dLog.prn(0,"convertATFromXML: "+sof.getMessage());
            throw sof;
        }
    }
    
    
    /**
     * This static method is used to create an ActivityTimer object from the
     * given XML structure.
     * @param root The XML structure to create an ActivityTimer object from.
     * @return The newly constructed ActivityTimer object.
     * @exception PrivateDataException This is thrown if a problem occurs while
     * creating the ActivityTimer.
     */
    public static ActivityTimer convertATFromXML(Element root) throws PrivateDataException {
        ActivityTimer at;
        at = new ActivityTimer();
        
        // Unlike the SAX path, tag names here are compared ignoring case.
        if (!root.getTagName().getName().equalsIgnoreCase("ActivityTimer")) {
            PrivateDataException sof = new PrivateDataException(10103,root.getTagName().getName());
            dLog.prn(0,"convertATFromXML: "+sof.getMessage());
            throw sof;
        }
        
        // attempt to parse the xml
        String tagName;
        Enumeration elements;
        elements = root.getElements();
        Vector vec = new Vector();
        while (elements.hasMoreElements()) {
            Element e = (Element)elements.nextElement();
            // Children without a tag name are skipped before any checks are made.
            if ( e.getTagName() == null) {
                         continue;
            }
            // Runs before the name dispatch, so an unknown element with no attributes reports
            // 10104 rather than 10103.
            if (e.numAttributes() < 1) {
                                PrivateDataException sof = new PrivateDataException(10104,""+e.numAttributes());
                                dLog.prn(0,"convertATFromXML: "+sof.getMessage());
                                throw sof;
                        }
            tagName = e.getTagName().getName();
            if (tagName.equalsIgnoreCase("RelativeTimerTimeSpec") ||
                tagName.equalsIgnoreCase("PeriodicTimerTimeSpec") ||
                tagName.equalsIgnoreCase("AbsoluteTimerTimeSpec") ||
                tagName.equalsIgnoreCase("BusinessPeriodicTimerTimeSpec") ||
                tagName.equalsIgnoreCase("BusinessRelativeTimerTimeSpec")) {
                // Each time-spec child replaces the previous one; the last one wins.
                at.timeSpec = TimerTimeSpec.convertFromXML(e);
            }
            else if (tagName.equalsIgnoreCase("ScriptTimerTaskSpec")) {
                     vec.addElement( (ScriptTimerTaskSpec)ScriptTimerTaskSpec.convertFromXML(e) );
                } else if (tagName.equalsIgnoreCase("EscalateTimerTaskSpec")) {
                     vec.addElement( (EscalateTimerTaskSpec)EscalateTimerTaskSpec.convertFromXML(e) );
                } else if (tagName.equalsIgnoreCase("SendMailTimerTaskSpec")) {
                     vec.addElement( (SendMailTimerTaskSpec)SendMailTimerTaskSpec.convertFromXML(e) );
                } else if (tagName.equalsIgnoreCase("ExecuteJavaActionSetTimerTaskSpec")) {
                     vec.addElement((ExecuteJavaActionSetTimerTaskSpec)ExecuteJavaActionSetTimerTaskSpec.convertFromXML(e));
                } else if (e.getTagName().getName().equalsIgnoreCase("CompleteTimerTaskSpec")) {
                     vec.add((CompleteTimerTaskSpec)CompleteTimerTaskSpec.convertFromXML(e));
                } else {
                // Any child name not listed above aborts the conversion with that name in the
                // error.
                PrivateDataException sof = new PrivateDataException(10103,tagName);
                dLog.prn(0,"convertATFromXML: "+sof.getMessage());
                throw sof;                
            }            
            // The array is rebuilt after every child, and only the final rebuild matters. A root
            // with no children keeps the empty array from the constructor.
            if (vec.size() > 0) {
                at.tasks = new TimerTaskSpec[vec.size()];
                for (int i=0;i<vec.size();i++) {
                    at.tasks[i] = (TimerTaskSpec)vec.elementAt(i);
                }
            }
            else 
            at.tasks = new TimerTaskSpec[0];
        }
        
        return at;
    }
    
    /**
     * This static method converts a ActivityTimer object to an XML string.
     * @param at The ActivityTimer object to convert to an XML string.
     * @return The XML string representation of the ActivityTimer object.
     * @exception PrivateDataException This is thrown if conversion fails.
     */
    public static String convertATToXML(ActivityTimer at) 
    throws PrivateDataException {
        Document doc = new Document();
        Element elem =
        new ElementImpl(Name.create(
        "ActivityTimer"), 0);

        // instanceof is false for null, so a timer without a time spec writes no time-spec
        // element.
        if (at.timeSpec instanceof TimerTimeSpec) {
            elem.addChild( TimerTimeSpec.convertToXML(at.timeSpec) , null);
        }
        
       // Children are written with the time spec first, then tasks in array order.
       for (int i=0;i<at.tasks.length;i++) {
        String xml = new String("");
        if (at.tasks[i] instanceof ScriptTimerTaskSpec) {
             xml = ScriptTimerTaskSpec.convertToXML(at.tasks[i]);   
        } else if (at.tasks[i] instanceof EscalateTimerTaskSpec) {
             xml = EscalateTimerTaskSpec.convertToXML(at.tasks[i]);
        } else if (at.tasks[i] instanceof SendMailTimerTaskSpec) {
             xml = SendMailTimerTaskSpec.convertToXML(at.tasks[i]);
        } else if (at.tasks[i] instanceof ExecuteJavaActionSetTimerTaskSpec) {
             xml = ExecuteJavaActionSetTimerTaskSpec.convertToXML(at.tasks[i]);
        } else if (at.tasks[i] instanceof CompleteTimerTaskSpec) {
             xml = CompleteTimerTaskSpec.convertToXML(at.tasks[i]);
        } else {
                // A task of any other subclass stops the conversion with 10107.
                PrivateDataException sof = new PrivateDataException(10107,at.tasks[i].toString());
                dLog.prn(0,"convertATToXML: "+sof.getMessage());
                throw sof;
        }
        elem.addChild( xml, null);
     }

        doc.addChild(elem, null); 
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            XMLOutputStream xmlos = doc.createOutputStream(baos);                
            xmlos.setOutputStyle(XMLOutputStream.PRETTY);
            doc.saveAsXML(xmlos);             
            // Bytes are decoded as UTF-8. An encoding failure is reported as 19604; any other
            // output failure is reported as 10431.
            return baos.toString("UTF-8");                 
            
        } catch (UnsupportedEncodingException encodingEx) {
            PrivateDataException sof = new PrivateDataException(19604,encodingEx);
            dLog.prn(0,"convertATToXML: "+sof.getMessage());
            throw sof;
        } catch (Exception e) {
            PrivateDataException sof = new PrivateDataException(10431,e);
            dLog.prn(0,"privatedata.addChild: "+sof.getMessage());
            throw sof;
        } 

    }
    
   
}
