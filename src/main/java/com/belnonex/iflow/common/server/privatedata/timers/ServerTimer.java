/*
 * Converts process timers between XML and ServerTimer objects, where a ServerTimer pairs one
 * TimerTimeSpec with an array of TimerTaskSpec entries. The Element-based reader walks the
 * children of a ProcessTimer element, sends time-spec tags to TimerTimeSpec.convertFromXML and
 * task tags to the matching task-spec class, and keeps the tasks in document order. convertToXML
 * runs the other way: it asks each spec class for its own XML string and nests those strings under
 * a ServerTimer element before pretty-printing the document. Each failure is logged through the
 * shared dLog and then thrown as a PrivateDataException.
 */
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
 * Timer with a time specification and Script, CreateProc, or 
 * ExecuteJavaActionSet timer task specifications.
 * @see com.belnonex.iflow.common.server.privatedata.timers.Timer
 */
public class ServerTimer extends Timer {
            
    /**
     * Default constructor
     */
    public ServerTimer() {
        
    }
 
    /**
     * Creates a timer with time and task specs
     *@param ts timer time spec
     *@param tArray timer task specs
     */
    public ServerTimer(TimerTimeSpec ts, TimerTaskSpec[] tArray) {
        // Assigns the given spec and array references directly without copying them, so later
        // changes the caller makes to the array show through.
        timeSpec = ts;
        tasks = tArray;
    }
    
    public TimerTimeSpec getTimeSpec() {
        return timeSpec;
    }
    
    public void setTimeSpec(TimerTimeSpec timeSpec) {
        this.timeSpec = timeSpec;
    }
    
    public TimerTaskSpec[] getTaskSpecs() {
        return tasks;
    }
    
    public void setTaskSpecs(TimerTaskSpec[] tasks) {
        this.tasks = tasks;
    }
    
    /**
     * Parses an XML string with SAX. st is created empty, passed to STSAXHandler, and returned
     * once parse finishes, so its contents are whatever that handler set during parsing. Any
     * exception from parser setup or parsing is wrapped as PrivateDataException 10103, logged and
     * rethrown.
     */
    public static ServerTimer convertSTFromXML(String stString) throws
        PrivateDataException   
    {
        ServerTimer st;
        st = new ServerTimer();
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            try {
                // Turns off resolution of external general and parameter entities. A parser that
                // does not recognize these features throws, the exception is ignored, and parsing
                // goes on with that parser's defaults.
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // parser does not support these features
            }
            SAXParser saxParser = spf.newSAXParser();
            XMLReader myReader = saxParser.getXMLReader();
            DefaultHandler handler = new STSAXHandler(st);
            myReader.setContentHandler(handler);
            InputSource is = new InputSource(new StringUTF8InputStream(stString));
            myReader.parse(is);
            return (st);
        } catch (Exception e) {
            PrivateDataException sof = new PrivateDataException(10103, e);
            dLog.prn(0, "convertSTFromXML: " + sof.getMessage());
            throw sof;
        }
    }

    /**
     * Builds a ServerTimer from a ProcessTimer element, with the tag matched case-insensitively;
     * any other root tag throws 10103 carrying that tag name.
     */
    public static ServerTimer convertSTFromXML(Element stElem) throws
        PrivateDataException   
    {
        ServerTimer st;
        TimerTimeSpec timeSpec;
        
        st = new ServerTimer();
        if (!(stElem.getTagName().getName().equalsIgnoreCase("ProcessTimer"))) {
            PrivateDataException sof = new PrivateDataException(10103,
                stElem.getTagName().getName());
            dLog.prn(0, "convertSTFromXML: " + sof.getMessage());
            throw sof;
        }
        Enumeration e = stElem.getElements();
        Vector vec = new Vector();
        while (e.hasMoreElements()) {
            Element elem = (Element) e.nextElement();
            // Children with no tag name are skipped rather than rejected.
            if (elem.getTagName() == null) {
                continue;
            }
            // Every remaining child must carry at least one attribute, otherwise 10104 is thrown
            // before its tag is examined.
            if (elem.numAttributes() < 1) {
                PrivateDataException sof = new PrivateDataException(10104,
                    "" + stElem.numAttributes());
                dLog.prn(0, "convertSTFromXML: " + sof.getMessage());
                throw sof;
            }
            // All five time-spec tags go through the same TimerTimeSpec.convertFromXML, which
            // derives the type from the tag. If several appear, each overwrites st.timeSpec and
            // the last one wins; if none appears, timeSpec stays null.
            if (elem.getTagName().getName().equalsIgnoreCase("RelativeTimerTimeSpec")) {
                timeSpec = TimerTimeSpec.convertFromXML(elem);
                st.timeSpec = timeSpec;
            } else if (elem.getTagName().getName().equalsIgnoreCase("PeriodicTimerTimeSpec")) {
                timeSpec = TimerTimeSpec.convertFromXML(elem);
                st.timeSpec = timeSpec;
            } else if (elem.getTagName().getName().equalsIgnoreCase("AbsoluteTimerTimeSpec")) {
                timeSpec = TimerTimeSpec.convertFromXML(elem);
                st.timeSpec = timeSpec;
            } else if (elem.getTagName().getName().equalsIgnoreCase("BusinessPeriodicTimerTimeSpec")) {
                timeSpec = TimerTimeSpec.convertFromXML(elem);
                st.timeSpec = timeSpec;
            } else if (elem.getTagName().getName().equalsIgnoreCase("BusinessRelativeTimerTimeSpec")) {
                timeSpec = TimerTimeSpec.convertFromXML(elem);
                st.timeSpec = timeSpec;
            } else if (elem.getTagName().getName().equalsIgnoreCase("ScriptTimerTaskSpec")) {
                // Task specs are appended in document order: a Script task followed by a
                // CreateProc task yields tasks[0] Script and tasks[1] CreateProc.
                vec.addElement((ScriptTimerTaskSpec) ScriptTimerTaskSpec.convertFromXML(elem));
            } else if (elem.getTagName().getName().equalsIgnoreCase("CreateProcTimerTaskSpec")) {
                vec.addElement((CreateProcTimerTaskSpec) CreateProcTimerTaskSpec.convertFromXML(elem));
            } else if (elem.getTagName().getName().equalsIgnoreCase("ExecuteJavaActionSetTimerTaskSpec")) {
                vec.addElement((ExecuteJavaActionSetTimerTaskSpec) ExecuteJavaActionSetTimerTaskSpec.convertFromXML(elem));
            } else {
                // Any unrecognised child tag aborts the whole conversion with 10103 and that tag
                // name.
                PrivateDataException sof = new PrivateDataException(10103,
                    elem.getTagName().getName());
                dLog.prn(0, "convertSTFromXML: " + sof.getMessage());
                throw sof;
            }
        }
        // tasks is left non-null in both branches. With no task children it becomes a zero-length
        // array, so convertToXML's loop runs zero times.
        if (vec.size() > 0) {
            st.tasks = new TimerTaskSpec[vec.size()];
            for (int i = 0; i < vec.size(); i++) {
                st.tasks[i] = (TimerTaskSpec) vec.elementAt(i);
            }
        } else {
            st.tasks = new TimerTaskSpec[0];
        }
        return (st);
    }
    
    /**
     * Serializes under a root element named ServerTimer; tasks must be non-null.
     */
    public static String convertToXML(ServerTimer st) throws 
        PrivateDataException
    {  
        StringBuffer xml = new StringBuffer();
        String timeSpecString;
        Document doc = new Document();
        Element elem = new ElementImpl(Name.create("ServerTimer"), 0);
        // instanceof is false for null, so a missing time spec writes no child; when a time spec
        // is present it is written before any task.
        if (st.timeSpec instanceof TimerTimeSpec) {
            timeSpecString = TimerTimeSpec.convertToXML(st.timeSpec);
            elem.addChild(timeSpecString, null);
        }    
        for (int i = 0; i < st.tasks.length; i++) {
            String taskSpecString = null;
            // Each task is serialized by the static converter named for its runtime class; a task
            // of any other class throws 10103 with its toString text.
            if (st.tasks[i] instanceof ScriptTimerTaskSpec) {
                taskSpecString = ScriptTimerTaskSpec.convertToXML(st.tasks[i]);
            } else if (st.tasks[i] instanceof CreateProcTimerTaskSpec) {
                taskSpecString = CreateProcTimerTaskSpec.convertToXML(st.tasks[i]);
            } else if (st.tasks[i] instanceof ExecuteJavaActionSetTimerTaskSpec) {
                taskSpecString = ExecuteJavaActionSetTimerTaskSpec.convertToXML(st.tasks[i]);
            } else {
                PrivateDataException sof = new PrivateDataException(10103,
                    st.tasks[i].toString());
                dLog.prn(0, "convertToXML: " + sof.getMessage());
                throw sof;                
            }
            elem.addChild(taskSpecString, null);
        }
        // The element is attached to the document only after all its children are added, and is
        // then written PRETTY into an in-memory buffer.
        doc.addChild(elem, null); 
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            XMLOutputStream xos = doc.createOutputStream(outputStream);
            xos.setOutputStyle(XMLOutputStream.PRETTY);
            doc.saveAsXML(xos);
            
            // The bytes are decoded as UTF-8. The UnsupportedEncodingException catch must stay
            // ahead of the general Exception catch, which maps every other output failure to
            // 10431.
            return outputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException encodingEx) {
            PrivateDataException sof = new PrivateDataException(19604, encodingEx);
            dLog.prn(0, "convertToXML: " + sof.getMessage());
            throw sof;
        } catch (Exception e) {
            PrivateDataException sof = new PrivateDataException(10431, e);
            dLog.prn(0, "convertToXML: " + sof.getMessage());
            throw sof;
        }
    }
    
    /**
     * These fields are public and are assigned directly by the converters above, bypassing the
     * setters.
     */
    public TimerTimeSpec timeSpec;
    public TimerTaskSpec[] tasks;
    private static DebugLog dLog = new DebugLog("ServerTimer");
}
