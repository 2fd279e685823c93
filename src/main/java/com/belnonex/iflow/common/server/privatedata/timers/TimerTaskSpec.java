/*
 * Abstract PrivateData base for timer task specs, whose three static converters each return null.
 * Because they are static, they bind to the named class at compile time, so ServerTimer calls
 * converters through each task class name, such as ScriptTimerTaskSpec.
 */
package com.belnonex.iflow.common.server.privatedata.timers;

import com.belnonex.iflow.common.server.privatedata.PrivateData;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.xml.om.Element;

/**
 * Base class for timer task specifications; subclassed for each supported
 * type of timer task.
 */
public abstract class TimerTaskSpec implements PrivateData {
    public static PrivateData convertFromXML(String xml) throws 
        PrivateDataException
    {
        return null;
    }
    
    public static PrivateData convertFromXML(Element elem) throws 
        PrivateDataException
    {
        return null;
    }
    
    public static String convertToXML(PrivateData timerTask) throws 
        PrivateDataException
    {
        return null;
    }
}
