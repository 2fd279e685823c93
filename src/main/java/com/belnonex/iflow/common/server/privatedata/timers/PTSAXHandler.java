/*
 * A SAX content handler that fills a given ProcessTimer from XML. Each start or end event pushes
 * or pops the element's qName on a stack, and the handler rebuilds a slash-joined path from that
 * stack so it can compare it to exact paths under /ProcessTimer. Time-spec elements build a
 * TimerTimeSpec and store it on the timer. Task-spec elements add a spec to a Vector that is
 * created when the ProcessTimer element opens. When ProcessTimer closes, that Vector is copied
 * into the timer's tasks array.
 */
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
 * One instance is meant for one parse, since the target timer is fixed at construction and the
 * stack and path carry state between callbacks.
 */
class PTSAXHandler extends DefaultHandler {

    private DebugLog dLog;
    private String tagValue = "";
    /**
     * Holds the qNames of the open elements, with the outermost at index 0, so its size is the
     * current nesting depth.
     */
    private Stack tagStack = new Stack();
    /**
     * The timer being filled in; the caller supplies it and reads its fields after parsing.
     */
    private ProcessTimer xml_ProcessTimer;
    /**
     * Collects task specs in document order between the start and end of the ProcessTimer element.
     */
    private Vector timerTaskSpevVec;
    private String currentPath;

    public PTSAXHandler(ProcessTimer pt) {

        dLog = new DebugLog("PTSAXHandler");
        xml_ProcessTimer = pt;
    }

    public void startElement(String namespaceURI, String localName, String qName,
                             Attributes attr) throws SAXException {

        tagValue = "";
        // The push comes before the path is built, so the path includes this element; for example,
        // <ProcessTimer><ScriptTimerTaskSpec> gives "/ProcessTimer/ScriptTimerTaskSpec". Deeper or
        // unknown elements match no branch and are ignored.
        tagStack.push(qName);
        currentPath = getTagPath();
        if (currentPath.equals("/ProcessTimer")) {

            // A fresh Vector each time the root opens, so specs from an earlier ProcessTimer
            // element are not carried over.
            timerTaskSpevVec = new Vector();
        } else if (currentPath.equals("/ProcessTimer/RelativeTimerTimeSpec")) {

            // Only the attribute count is checked, not the attribute name, so the getValue call
            // below returns null if the expected attribute is absent.
            if (attr.getLength() < 1) {

                SAXException saxEx = new SAXException(ErrorMessage.getErrorString(
                    10104) + ": " +
                                                      attr.getLength());
                dLog.prn(0, "startElement: " + saxEx.getMessage());
                throw saxEx;
            }

            String timeField = attr.getValue("relTimeField");
            int timerType = TimerTimeSpecEnum.RelativeTimer.value();
            TimerTimeSpec rttSpec = new TimerTimeSpec(timeField, timerType);

            // Assigning replaces any earlier time spec, so if several time-spec elements appear,
            // the last one wins.
            xml_ProcessTimer.timeSpec = rttSpec;
        } else if (currentPath.equals("/ProcessTimer/AbsoluteTimerTimeSpec")) {

            if (attr.getLength() < 1) {

                SAXException saxEx = new SAXException(ErrorMessage.getErrorString(
                    10104) + ": " +
                                                      attr.getLength());
                dLog.prn(0, "startElement: " + saxEx.getMessage());
                throw saxEx;
            }

            String timeField = attr.getValue("absTimeField");
            int timerType = TimerTimeSpecEnum.AbsoluteTimer.value();
            TimerTimeSpec rttSpec = new TimerTimeSpec(timeField, timerType);

            xml_ProcessTimer.timeSpec = rttSpec;
        } else if (currentPath.equals("/ProcessTimer/PeriodicTimerTimeSpec")) {

            if (attr.getLength() < 1) {

                SAXException saxEx = new SAXException(ErrorMessage.getErrorString(
                    10104) + ": " +
                                                      attr.getLength());
                dLog.prn(0, "startElement: " + saxEx.getMessage());
                throw saxEx;
            }

            String timeField = attr.getValue("perTimeField");
            int timerType = TimerTimeSpecEnum.PeriodicTimer.value();
            TimerTimeSpec rttSpec = new TimerTimeSpec(timeField, timerType);

            xml_ProcessTimer.timeSpec = rttSpec;
        } else if (currentPath.equals("/ProcessTimer/BusinessPeriodicTimerTimeSpec")) {

            if (attr.getLength() < 1) {

                SAXException saxEx = new SAXException(ErrorMessage.getErrorString(
                    10104) + ": " +
                                                      attr.getLength());
                dLog.prn(0, "startElement: " + saxEx.getMessage());
                throw saxEx;
            }

            // The business periodic and business relative branches both read "timeField" and
            // differ only in the timer type they pass.
            String timeField = attr.getValue("timeField");
            int timerType = TimerTimeSpecEnum.BusinessPeriodicTimer.value();
            TimerTimeSpec rttSpec = new TimerTimeSpec(timeField, timerType);

            xml_ProcessTimer.timeSpec = rttSpec;
        } else if (currentPath.equals("/ProcessTimer/BusinessRelativeTimerTimeSpec")) {

            if (attr.getLength() < 1) {

                SAXException saxEx = new SAXException(ErrorMessage.getErrorString(
                    10104) + ": " +
                                                      attr.getLength());
                dLog.prn(0, "startElement: " + saxEx.getMessage());
                throw saxEx;
            }

            String timeField = attr.getValue("timeField");
            int timerType = TimerTimeSpecEnum.BusinessRelativeTimer.value();
            TimerTimeSpec rttSpec = new TimerTimeSpec(timeField, timerType);

            xml_ProcessTimer.timeSpec = rttSpec;
        } else if (currentPath.equals("/ProcessTimer/ScriptTimerTaskSpec")) {

            if (attr.getLength() < 1) {

                SAXException saxEx = new SAXException(ErrorMessage.getErrorString(
                    10104) + ": " +
                                                      attr.getLength());
                dLog.prn(0, "startElement: " + saxEx.getMessage());
                throw saxEx;
            }

            ScriptTimerTaskSpec sttSpec = new ScriptTimerTaskSpec();

            sttSpec.scriptField = attr.getValue("scriptField");
            timerTaskSpevVec.add(sttSpec);
        } else if (currentPath.equals("/ProcessTimer/SendMailTimerTaskSpec")) {

            if (attr.getLength() < 1) {

                SAXException saxEx = new SAXException(ErrorMessage.getErrorString(
                    10104) + ": " +
                                                      attr.getLength());
                dLog.prn(0, "startElement: " + saxEx.getMessage());
                throw saxEx;
            }

            SendMailTimerTaskSpec smttSpec = new SendMailTimerTaskSpec();

            // One attribute is enough to pass the check above, and each of these six fields that
            // is missing is left null.
            smttSpec.mailToField = attr.getValue("mailToField");
            smttSpec.ccToField = attr.getValue("ccToField");
            smttSpec.bccToField = attr.getValue("bccToField");
            smttSpec.mailFromField = attr.getValue("mailFromField");
            smttSpec.mailSubjectField = attr.getValue("mailSubjectField");
            smttSpec.mailBodyField = attr.getValue("mailBodyField");
            timerTaskSpevVec.add(smttSpec);
        }

    else if (currentPath.equals("/ProcessTimer/ExecuteJavaActionSetTimerTaskSpec")) {

        if (attr.getLength() < 1) {

            SAXException saxEx = new SAXException(ErrorMessage.getErrorString(
                10104) + ": " +
                                                  attr.getLength());
            dLog.prn(0, "startElement: " + saxEx.getMessage());
            throw saxEx;
        }

        ExecuteJavaActionSetTimerTaskSpec spec = new ExecuteJavaActionSetTimerTaskSpec();

        spec.javaActionSetField = attr.getValue("javaActionSetField");
        timerTaskSpevVec.add(spec);
    }

    }

    public void endElement(String namespaceURI, String localName, String qName) throws
        SAXException {

        // The path is computed before the pop, so it still names the element that is closing.
        currentPath = getTagPath();
        if (currentPath.equals("/ProcessTimer")) {

            if (timerTaskSpevVec.size() > 0) {

                // Copies the specs in document order; for example, a script spec followed by a
                // mail spec gives tasks[0] as the script spec and tasks[1] as the mail spec.
                xml_ProcessTimer.tasks = new TimerTaskSpec[timerTaskSpevVec.size()];
                for (int i = 0; i < timerTaskSpevVec.size(); i++) {

                    xml_ProcessTimer.tasks[i] = (TimerTaskSpec) timerTaskSpevVec.
                        elementAt(i);
                }
            } else {

                // With no task elements, tasks becomes an empty array rather than null.
                xml_ProcessTimer.tasks = new TimerTaskSpec[0];
            }
        }
        // Popping after the path check keeps the stack in step with the nesting, so a sibling
        // opened next gets the right path.
        tagStack.pop();
    }

    public void characters(char[] ch, int start, int length) throws
        SAXException {

        // Each call replaces the value instead of appending, so if the parser splits text across
        // calls, only the last chunk is kept.
        tagValue = new String(ch, start, length);
    }

    /**
     * Joins the stack from bottom to top, each name prefixed by "/"; a stack of [ProcessTimer,
     * AbsoluteTimerTimeSpec] gives "/ProcessTimer/AbsoluteTimerTimeSpec", and an empty stack gives
     * "".
     */
    private String getTagPath() {

        String buffer = "";
        int size = tagStack.size();

        for (int i = 0; i < size; i++) {

            buffer = buffer + "/" + tagStack.elementAt(i);
        }

        return buffer;
    }
}
