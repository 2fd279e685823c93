package com.belnonex.iflow.common.server.privatedata.timers;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.server.dataobjects.TimerTimeSpecEnum;

import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills the ActivityTimer passed to the constructor while a SAX parse runs. Elements are matched
 * by the slash-joined path of all open tags, compared exactly and case-sensitively. So only direct
 * children of a root named exactly "ActivityTimer" are recognised, and any other element is
 * ignored without error.
 */
class ATSAXHandler extends DefaultHandler {
    private DebugLog dLog;
    private String tagValue = "";
    /**
     * Holds the qNames of the currently open elements, with the root at the bottom. getTagPath
     * reads it from bottom to top.
     */
    private Stack tagStack = new Stack();
    private ActivityTimer xml_ActivityTimer;
    /**
     * Created only when the root element opens. Every task branch matches a path under the root,
     * so the vector always exists before anything is added.
     */
    private Vector timerTaskSpevVec;
    private String currentPath;

    /**
     * Creates a new instance of ATSAXHandler
     */
    public ATSAXHandler(ActivityTimer at) {
        dLog = new DebugLog("ATSAXHandler");
        // Results are written straight into this object; the handler returns nothing to its
        // caller.
        xml_ActivityTimer = at;
    }

    /** This method is called by the xml parser each time a new element is
     *  found and its below this object's tag and above any childs tag object.
     *
     * @param namespaceURI
     * @param localName tag name
     * @param qName tag name
     * @param attr list of any attributes in the element tag
     * @exception org.xml.sax.SAXException
     */
    public void startElement(String namespaceURI,
            String localName,
            String qName,
            Attributes attr) throws SAXException {
        // initialize tag value
        tagValue = "";

        // add qName to current set of open tags
        tagStack.push(qName);

        // find the tag path "qualified name"
        currentPath = getTagPath();

        // Starts a fresh task list for the root. Task elements are then appended in document
        // order.
        if (currentPath.equals("/ActivityTimer")) {
            timerTaskSpevVec = new Vector();
        }
        else if (currentPath.equals("/ActivityTimer/RelativeTimerTimeSpec")) {
            // Only the number of attributes is checked, not their names. An element carrying only
            // an unrelated attribute passes, and SAX getValue then returns null for the expected
            // field.
            if(attr.getLength() < 1) {
                SAXException sof = new SAXException(ErrorMessage.getErrorString(10104)+ ": " + attr.getLength());
                dLog.prn(0, "startElement: "+sof.getMessage());
                throw sof;
            }

            String relTimeField = attr.getValue("relTimeField");
            int timerType;
            // Every time-spec element replaces timeSpec, so if several appear the last one in the
            // document wins.
            timerType = TimerTimeSpecEnum.RelativeTimer.value();
            TimerTimeSpec rttSpec = new TimerTimeSpec(relTimeField, timerType);

            // link the new timer time spec object to the ActivityTimer object.
            xml_ActivityTimer.timeSpec = rttSpec;
        }
        else if (currentPath.equals("/ActivityTimer/AbsoluteTimerTimeSpec")) {
            if(attr.getLength() < 1) {
                SAXException sof = new SAXException(ErrorMessage.getErrorString(10104)+ ": " + attr.getLength());
                dLog.prn(0, "startElement: "+sof.getMessage());
                throw sof;
            }

            String absTimeField = attr.getValue("absTimeField");
            int timerType;
            timerType = TimerTimeSpecEnum.AbsoluteTimer.value();
            TimerTimeSpec attSpec = new TimerTimeSpec(absTimeField, timerType);

            // link the new timer time spec object to the ActivityTimer object.
            xml_ActivityTimer.timeSpec = attSpec;
        }
        else if (currentPath.equals("/ActivityTimer/PeriodicTimerTimeSpec")) {
            if(attr.getLength() < 1) {
                SAXException sof = new SAXException(ErrorMessage.getErrorString(10104)+ ": " + attr.getLength());
                dLog.prn(0, "startElement: "+sof.getMessage());
                throw sof;
            }

            String perTimeField = attr.getValue("perTimeField");
            int timerType;
            timerType = TimerTimeSpecEnum.PeriodicTimer.value();
            TimerTimeSpec attSpec = new TimerTimeSpec(perTimeField, timerType);

            // link the new timer time spec object to the ActivityTimer object.
            xml_ActivityTimer.timeSpec = attSpec;
        }
        else if (currentPath.equals("/ActivityTimer/BusinessPeriodicTimerTimeSpec")) {
            if(attr.getLength() < 1) {
                SAXException sof = new SAXException(ErrorMessage.getErrorString(10104)+ ": " + attr.getLength());
                dLog.prn(0, "startElement: "+sof.getMessage());
                throw sof;
            }

            // Both business timer kinds read an attribute named "timeField" rather than a
            // type-specific name.
            String busTimeField = attr.getValue("timeField");
            int timerType;
            timerType = TimerTimeSpecEnum.BusinessPeriodicTimer.value();
            TimerTimeSpec attSpec = new TimerTimeSpec(busTimeField, timerType);

            // link the new timer time spec object to the ActivityTimer object.
            xml_ActivityTimer.timeSpec = attSpec;
        }
        else if (currentPath.equals("/ActivityTimer/BusinessRelativeTimerTimeSpec")) {
            if(attr.getLength() < 1) {
                SAXException sof = new SAXException(ErrorMessage.getErrorString(10104)+ ": " + attr.getLength());
                dLog.prn(0, "startElement: "+sof.getMessage());
                throw sof;
            }

            String busTimeField = attr.getValue("timeField");
            int timerType;
            timerType = TimerTimeSpecEnum.BusinessRelativeTimer.value();
            TimerTimeSpec attSpec = new TimerTimeSpec(busTimeField, timerType);

            // link the new timer time spec object to the ActivityTimer object.
            xml_ActivityTimer.timeSpec = attSpec;
        }
        else if (currentPath.equals("/ActivityTimer/ScriptTimerTaskSpec")) {
            if(attr.getLength() < 1) {
                SAXException sof = new SAXException(ErrorMessage.getErrorString(10104)+ ": " + attr.getLength());
                dLog.prn(0, "startElement: "+sof.getMessage());
                throw sof;
            }

            ScriptTimerTaskSpec sttSpec = new ScriptTimerTaskSpec();
            sttSpec.scriptField = attr.getValue("scriptField");

            // store the new script timer task spec in the vector
            timerTaskSpevVec.add(sttSpec);
        }
        else if (currentPath.equals("/ActivityTimer/SendMailTimerTaskSpec")) {
            if(attr.getLength() < 1) {
                SAXException sof = new SAXException(ErrorMessage.getErrorString(10104)+ ": " + attr.getLength());
                dLog.prn(0, "startElement: "+sof.getMessage());
                throw sof;
            }

            SendMailTimerTaskSpec smttSpec = new SendMailTimerTaskSpec();
            // Each mail attribute is optional beyond the one-attribute check; any that is absent
            // is stored as null.
            smttSpec.mailToField = attr.getValue("mailToField");
            smttSpec.ccToField = attr.getValue("ccToField");
            smttSpec.bccToField = attr.getValue("bccToField");
            smttSpec.mailFromField = attr.getValue("mailFromField");
            smttSpec.mailSubjectField = attr.getValue("mailSubjectField");
            smttSpec.mailBodyField = attr.getValue("mailBodyField");

            // store the new send mail timer task spec in the vector
            timerTaskSpevVec.add(smttSpec);
        }
        else if (currentPath.equals("/ActivityTimer/ExecuteJavaActionSetTimerTaskSpec")) {
           if (attr.getLength() < 1) {
               SAXException sof = new SAXException(ErrorMessage.getErrorString(10104) + ": " + attr.getLength());
			   dLog.prn(0, "startElement: " + sof.getMessage());
               throw sof;
           }
           ExecuteJavaActionSetTimerTaskSpec spec = new ExecuteJavaActionSetTimerTaskSpec();
           spec.javaActionSetField = attr.getValue("javaActionSetField");
           timerTaskSpevVec.add(spec);
        }
               else if (currentPath.equals("/ActivityTimer/CompleteTimerTaskSpec")) {
                        if(attr.getLength() < 1) {
                          SAXException sof = new SAXException(ErrorMessage.getErrorString(10104)+ ": " + attr.getLength());
                          dLog.prn(0, "startElement: "+sof.getMessage());
                          throw sof;
                        }

                        CompleteTimerTaskSpec vtt = new CompleteTimerTaskSpec();
                        // The attribute name starts with a capital letter, matching what
                        // CompleteTimerTaskSpec writes and reads.
                        vtt.votingChoiceField = attr.getValue("VotingChoiceField");

                        // store the new complete timer task spec in the vector
                        timerTaskSpevVec.add(vtt);
               }
        else if (currentPath.equals("/ActivityTimer/EscalateTimerTaskSpec")) {
            if(attr.getLength() < 1) {
                SAXException sof = new SAXException(ErrorMessage.getErrorString(10104)+ ": " + attr.getLength());
                dLog.prn(0, "startElement: "+sof.getMessage());
                throw sof;
            }

            EscalateTimerTaskSpec ettSpec = new EscalateTimerTaskSpec();
            ettSpec.nameListField = attr.getValue("nameListField");
            ettSpec.groupListField = attr.getValue("groupListField");

            // store the new escalate timer task spec in the vector
            timerTaskSpevVec.add(ettSpec);
        }
    }

    /** This method gets called by the xml parser each time the end of an element
     *  is found.
     *
     * @param namespaceURI
     * @param localName tag name
     * @param qName tag name
     * @exception org.xml.sax.SAXException
     */
    public void endElement(String namespaceURI,
            String localName,
            String qName) throws SAXException {
        // find the qualified name of the tag 
        currentPath = getTagPath();

        // check for specific tags
        if (currentPath.equals("/ActivityTimer")) {
            // link the vector to the ActivityTimer object.
            if (timerTaskSpevVec.size() > 0) {
                // The path still includes the closing element here because the stack is popped
                // only afterwards. This copies the collected specs into the timer in document
                // order.
                xml_ActivityTimer.tasks = new TimerTaskSpec[timerTaskSpevVec.size()];
                for (int i = 0; i < timerTaskSpevVec.size(); i++) {
                    xml_ActivityTimer.tasks[i] = (TimerTaskSpec) timerTaskSpevVec.elementAt(i);
                }
            }
            else {
                // A root with no task children gets an empty array, never null, so callers can
                // iterate tasks directly.
                xml_ActivityTimer.tasks = new TimerTaskSpec[0];
            }
        }

        // remove the tag name from the tag vector.
        tagStack.pop();
    }

    /** This method is called to capture the text in the tag value.
     *
     * @param ch
     * @param start
     * @param length
     * @exception org.xml.sax.SAXException
     */
    public void characters(char ch[],
            int start,
            int length) throws SAXException {
        // Each call replaces the previous text, so only the last chunk the parser delivers is
        // kept.
        tagValue = new String(ch, start, length);
    }

    // create a qualified name for the current tag
    private String getTagPath() {
        // Example: a stack of [ActivityTimer, ScriptTimerTaskSpec] gives
        // "/ActivityTimer/ScriptTimerTaskSpec", and an empty stack gives "". Paths are built from
        // qNames, so a namespace prefix becomes part of the path.
        String buffer = "";
        String tagName;
        for (int i = 0, size = tagStack.size(); i < size; i++) {
            tagName = (String) tagStack.elementAt(i);
            buffer = buffer + "/" + tagName;
        }
        return buffer;
    }
}
