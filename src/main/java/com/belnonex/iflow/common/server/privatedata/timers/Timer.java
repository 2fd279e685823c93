/*
 * Base type for timers: it carries the public timerId, is a SAX DefaultHandler and implements
 * PrivateData. Its three static converters each return null. ServerTimer declares its own static
 * converters under a different name or parameter type, so callers must name ServerTimer to reach
 * them.
 */
package com.belnonex.iflow.common.server.privatedata.timers;

import com.belnonex.iflow.common.server.privatedata.PrivateData;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.xml.om.Element;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base class for timers, holding the timer ID.
 */
public class Timer extends DefaultHandler implements PrivateData {
    
    /**
     * Identifier of this timer.
     */
    public long timerId;
    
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
    
    public static String convertToXML(PrivateData timer) throws 
        PrivateDataException
    {
        return null;
    }    
}
