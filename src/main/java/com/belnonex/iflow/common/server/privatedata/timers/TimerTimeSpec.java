/*
 * Holds a timer's time value as a string, plus an integer type from TimerTimeSpecEnum, and
 * converts it to and from a single XML element. The element tag picks both the type and the
 * attribute holding the value: relTimeField for RelativeTimerTimeSpec, perTimeField for
 * PeriodicTimerTimeSpec, absTimeField for AbsoluteTimerTimeSpec, and timeField for both business
 * variants. Both readers apply the same tag-to-type mapping, one to a parsed string and one to an
 * existing element. convertToXML writes the same tag and attribute pairs back out, so all three
 * must change together.
 */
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
import com.belnonex.iflow.server.dataobjects.TimerTimeSpecEnum;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Time specification of a timer: the time field and the timer type.
 */
public class TimerTimeSpec extends DefaultHandler implements PrivateData {
                
    public TimerTimeSpec(String timeField, int type) {
        this.timeField = timeField;
        timerType = type;
    }
    
    /**
     * getTimeInterval and setTimeInterval read and write timeField for every timer type, not only
     * relative ones.
     */
    public String getTimeInterval() {
        return timeField;
    }
    
    public void setTimeInterval(String relTimeFieldInMillis) {
        timeField = relTimeFieldInMillis;
    }
    
    public void setTimerType(int timerType) {
        this.timerType = timerType;
    }
    
    public int getTimerType() {
        return timerType;
    }
    
    /**
     * Parses a standalone XML string whose root is the time-spec element; a load failure becomes
     * 10103 wrapping the cause.
     */
    public static TimerTimeSpec convertFromXML(String timeSpecString) throws
        PrivateDataException
    {
        Document doc;
        Element rootElem;
        String rootString;
        Object val;
        
        doc = new Document();
        try {
            doc.load(new StringUTF8InputStream(timeSpecString));
        } catch (Exception e) {    
            PrivateDataException sof = new PrivateDataException(10103, e);
            dLog.prn(0, "convertFromXML: " + sof);
            throw sof;
        }
        rootElem = doc.getRoot();
        // The root needs at least one attribute, but any attribute satisfies this check; the
        // type-specific attribute is looked up only afterwards.
        if (rootElem.numAttributes() < 1) {
            PrivateDataException sof = new PrivateDataException(10104,
                "" + rootElem.numAttributes());
            dLog.prn(0, "convertFromXML: " + sof);
            throw sof;
        }
        TimerTimeSpec rttSpec;
        rootString = rootElem.getTagName().getName();
        // -1 marks an unrecognised tag and stays -1 only when no branch below matches.
        int type = -1;
        String timeField = "";
        // Tags match case-insensitively: <relativetimertimespec relTimeField="5000"/> takes this
        // branch, giving type RelativeTimer.value() and timeField "5000".
        if (rootString.equalsIgnoreCase("RelativeTimerTimeSpec")) {
            type = TimerTimeSpecEnum.RelativeTimer.value();
            val = rootElem.getAttribute("relTimeField");
            timeField = (String) val;
        } else if (rootString.equalsIgnoreCase("PeriodicTimerTimeSpec")) {
            type = TimerTimeSpecEnum.PeriodicTimer.value();
            val = rootElem.getAttribute("perTimeField");
            timeField = (String) val;
        } else if (rootString.equalsIgnoreCase("AbsoluteTimerTimeSpec")) {
            val = rootElem.getAttribute("absTimeField");
            timeField = (String) val;
            type = TimerTimeSpecEnum.AbsoluteTimer.value();
        } else if (rootString.equalsIgnoreCase("BusinessRelativeTimerTimeSpec")) {
            val = rootElem.getAttribute("timeField");
            timeField = (String) val;
            type = TimerTimeSpecEnum.BusinessRelativeTimer.value();
        } else if (rootString.equalsIgnoreCase("BusinessPeriodicTimerTimeSpec")) {
            val = rootElem.getAttribute("timeField");
            timeField = (String) val;
            type = TimerTimeSpecEnum.BusinessPeriodicTimer.value();
        }
        // An unknown tag such as <DailyTimerTimeSpec x="1"/> passes the attribute check but
        // reaches here and throws 10103 with the tag name.
        if (type == -1) {
            PrivateDataException sof = new PrivateDataException(10103, 
                rootElem.getTagName().getName());
            dLog.prn(0, "convertFromXML: " + sof);
            throw sof;
        } else {
            rttSpec = new TimerTimeSpec(timeField, type);
        }        
        return rttSpec;
    }

    /**
     * Applies the same mapping as the string overload to an element already in a tree; ServerTimer
     * uses this overload for each time-spec child of a ProcessTimer.
     */
    public static TimerTimeSpec convertFromXML(Element rttSpecElem) throws
        PrivateDataException
    {
        String rootString;
        Object val;
        TimerTimeSpec rttSpec = null;
        if (rttSpecElem.numAttributes() < 1) {
            PrivateDataException sof = new PrivateDataException(10104,
                "" + rttSpecElem.numAttributes());
            dLog.prn(0, "convertFromXML: " + sof);
            throw sof;
        }
        rootString = rttSpecElem.getTagName().getName();
        int type = -1;
        String timeField = "";
        if (rootString.equalsIgnoreCase("RelativeTimerTimeSpec")) {
            type = TimerTimeSpecEnum.RelativeTimer.value();
            val = rttSpecElem.getAttribute("relTimeField");
            timeField = (String) val;
        } else if (rootString.equalsIgnoreCase("PeriodicTimerTimeSpec")) {
            type = TimerTimeSpecEnum.PeriodicTimer.value();
            val = rttSpecElem.getAttribute("perTimeField");
            timeField = (String) val;
        } else if (rootString.equalsIgnoreCase("AbsoluteTimerTimeSpec")) {
            val = rttSpecElem.getAttribute("absTimeField");
            timeField = (String) val;
            type = TimerTimeSpecEnum.AbsoluteTimer.value();
        } else if (rootString.equalsIgnoreCase("BusinessRelativeTimerTimeSpec")) {
            val = rttSpecElem.getAttribute("timeField");
            timeField = (String) val;
            type = TimerTimeSpecEnum.BusinessRelativeTimer.value();
        } else if (rootString.equalsIgnoreCase("BusinessPeriodicTimerTimeSpec")) {
            val = rttSpecElem.getAttribute("timeField");
            timeField = (String) val;
            type = TimerTimeSpecEnum.BusinessPeriodicTimer.value();
        }
        
        if (type == -1) {
            PrivateDataException sof = new PrivateDataException(10103, 
                rttSpecElem.getTagName().getName());
            dLog.prn(0, "convertFromXML: " + sof);
            throw sof;
        } else
             rttSpec = new TimerTimeSpec(timeField, type);
        
        return rttSpec;
    }
    
    /**
     * Picks the tag and attribute from the timer type, the inverse of the readers, and writes the
     * element as a one-element PRETTY document decoded as UTF-8.
     */
    public static String convertToXML(TimerTimeSpec rttSpec) throws 
        PrivateDataException
    {  
        Document doc;
        Element elem;
        
        doc = new Document();
        elem = null;
        
        // Example: type PeriodicTimer.value() with timeField "60000" is written as a
        // PeriodicTimerTimeSpec element with perTimeField="60000", which convertFromXML reads back
        // to the same type and value.
        if (rttSpec.getTimerType() == TimerTimeSpecEnum.RelativeTimer.value()) {
            elem = new ElementImpl(Name.create("RelativeTimerTimeSpec"), 0);
            elem.setAttribute("relTimeField", rttSpec.timeField);
        }
        else if (rttSpec.getTimerType() == TimerTimeSpecEnum.PeriodicTimer.value()) {
            elem = new ElementImpl(Name.create("PeriodicTimerTimeSpec"), 0);
            elem.setAttribute("perTimeField", rttSpec.timeField);
        }
        else if (rttSpec.getTimerType() == TimerTimeSpecEnum.AbsoluteTimer.value()) {
            elem = new ElementImpl(Name.create("AbsoluteTimerTimeSpec"), 0);
            elem.setAttribute("absTimeField", rttSpec.timeField);
        } else if (rttSpec.getTimerType() == TimerTimeSpecEnum.BusinessPeriodicTimer.value()) {
            elem = new ElementImpl(Name.create("BusinessPeriodicTimerTimeSpec"), 0);
            elem.setAttribute("timeField", rttSpec.timeField);
        } else if (rttSpec.getTimerType() == TimerTimeSpecEnum.BusinessRelativeTimer.value()) {
            elem = new ElementImpl(Name.create("BusinessRelativeTimerTimeSpec"), 0);
            elem.setAttribute("timeField", rttSpec.timeField);
        }
        doc.addChild(elem, null); 
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            XMLOutputStream xos = doc.createOutputStream(outputStream);
            xos.setOutputStyle(XMLOutputStream.PRETTY);
            doc.saveAsXML(xos);
            
            // UnsupportedEncodingException maps to 19604; any other failure while creating or
            // writing the output stream maps to 10431.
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
     * The time value of this timer; its meaning depends on the timer type.
     */
    public String timeField;
    
    /**
     * Indicates type of timer. Has timer type value of RelativeTimer, PeriodicTimer, 
     * AbsoluteTimer, BusinessRelativeTimer, or BusinessPeriodicTimer.
     *@see com.belnonex.iflow.server.dataobjects.TimerTimeSpecEnum
     */
    public int timerType;
    private static DebugLog dLog = new DebugLog("TimerTimeSpec");
}
