/*
 * Reads a listener configuration XML file with SAX and keeps, keyed by source ID, a
 * ClientListenerHelper for the one source ID given to the constructor. The nested Handler shares
 * the parser's sourceID and tSourceID fields. Each clientlistener start tag sets tSourceID from
 * its attributes, and text values, fixed UDAs and the finished helper are recorded only while
 * tSourceID equals sourceID. Lookups by source ID then read listenerMap and return null for an ID
 * that was not stored. Both constructors configure log4j from log4j.properties in the directory
 * named by the CONFIGDIRECTORY system property before they log anything.
 */
package com.belnonex.iflow.utilities;

import com.belnonex.iflow.clientlisteners.ListenerException;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigParser
{
    /**
     * The logger is static, so each new ConfigParser reassigns the one logger shared by all
     * instances and by main.
     */
    static Logger logger;

    /**
     * Maps source ID strings to ClientListenerHelper objects. Only Handler.endElement adds
     * entries.
     */
    HashMap listenerMap;
    /**
     * The one source ID this parser collects. Handler calls equals on it, so it must be non-null
     * before load runs.
     */
    String  sourceID;
    /**
     * Handler sets this to each attribute value of a clientlistener start tag in turn. The value
     * left after that loop decides whether the nested elements are recorded.
     */
    String  tSourceID;

    /**
     * Creates an empty parser with no source ID and parses nothing.
     */
    public ConfigParser()
    {
        listenerMap = new HashMap();
        PropertyConfigurator.configure( System.getProperty("CONFIGDIRECTORY") + "/log4j.properties" );
        logger = Logger.getLogger( ConfigParser.class.getName() );
    }

    /**
     * Parses the file straight away. Any failure, including a ListenerException from load, is
     * wrapped in a new ListenerException that carries the stringified cause.
     */
    public ConfigParser(String fileName, String sourceID )
    throws ListenerException
    {
        PropertyConfigurator.configure( System.getProperty("CONFIGDIRECTORY") + "/log4j.properties" );
        logger = Logger.getLogger( ConfigParser.class.getName() );
        this.sourceID = sourceID;
        if(logger.isDebugEnabled()) logger.debug("ConfigParser(String)");
        listenerMap = new HashMap();
        try
        {
            load(fileName);
        }
        catch( Exception e )
        {
            String error = "Error in ConfigParser(String) \n"+Util.stringify(e);
            throw new ListenerException(error);
        }

    }

    /**
     * Returns null both when no listener is stored under the ID and when the stored listener never
     * had the field set.
     */
    public String getHandlerType(String sourceID)
    {
        ClientListenerHelper  clientListener = (ClientListenerHelper) listenerMap.get(sourceID);
        if(clientListener != null)
        return  clientListener.getHandlerType();
        else
        {
         return null;
        }
    }

    public String getTemplateName(String sourceID)
    {
        ClientListenerHelper  clientListener = (ClientListenerHelper) listenerMap.get(sourceID);
        if(clientListener != null)
        {
            return  clientListener.getTemplateName();
        }
        else
        {
         return null;
        }

    }

    public String getDataUdaName(String sourceID)
    {
        ClientListenerHelper  clientListener = (ClientListenerHelper) listenerMap.get(sourceID);
        if(clientListener != null)
        return  clientListener.getDataUdaName();
        else
        {
         return null;
        }

    }

    /**
     * Each call parses with a new Handler but adds to the same listenerMap. Loading several files
     * therefore merges them, and a later entry with the same ID replaces the earlier one.
     */
    public void load( String fileName )
    throws ListenerException
    {
        if(logger.isDebugEnabled()) logger.debug("load(String)");
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try
        {
            // do not resolve external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = spf.newSAXParser();
            DefaultHandler handler = new Handler();
            // Parse errors, a missing file and exceptions thrown by the handler all reach the
            // catch below, which logs them and rethrows them as a ListenerException.
            saxParser.parse( new File(fileName), (DefaultHandler)handler );
        }
        catch( Exception ex )
        {
            String error = "Error in load(String) \n"+Util.stringify(ex);
            logger.error("load(String)",ex);
            throw new ListenerException(error);
        }
    }

    /**
     * Returns the stored helper, or null if there is none. The lock covers only this read; load
     * and getListenerMap use the map without it.
     */
    public ClientListenerHelper getClientListenerHelper( String sourceID )
    throws ListenerException
    {
        ClientListenerHelper listenerBean =null;
        if(logger.isDebugEnabled()) logger.debug("getClientListenerHelper(String)");

        synchronized(this){
          listenerBean =(ClientListenerHelper)listenerMap.get(sourceID);
        }
    return listenerBean;
    }

    /**
     * Returns the internal map itself, so a caller's changes affect later lookups.
     */
    public HashMap getListenerMap( )
    {
        return listenerMap;
    }

    /**
     * Loads a fixed file path and source ID and logs that listener's toXML output. Any exception,
     * including one from a missing entry, is printed by the catch.
     */
    public static void main( String[] arg )
    {
        try
        {
            ConfigParser m = new ConfigParser("C:\\soaplistener\\config\\clientlisteners.xml","HRClientListener");
            ClientListenerHelper cl = m.getClientListenerHelper("HRClientListener");
            logger.debug( cl.toXML() );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    static void log(String s)
    {
        System.out.println(s);
    }

    /**
     * SAX callbacks that build ClientListenerHelper objects. State in the fields carries over from
     * start tag to text to end tag, so one Handler serves one parse.
     */
    class Handler extends DefaultHandler
    {
        private String currentElement;
        private ClientListenerHelper clientListener;
        private FixedUdaBean    fixedUda;
        private String actionName;
        private StringBuffer textBuffer = new StringBuffer();
        Handler()
        {
            if(logger.isDebugEnabled()) logger.debug("Handler()");
            currentElement = null;
            clientListener =null;
            fixedUda = null;
            actionName = null;
        }

        public void startElement(String nameURI, String name, String qName, Attributes atts )
        {
            currentElement = qName;
            // The buffer is cleared at every start tag, so text is gathered per element.
            // Whitespace between tags is appended too, but trimming drops it.
            textBuffer.setLength(0);
            if ( qName.equals("clientlistener"))
            {
                // A new helper is made for every clientlistener, whether or not it matches, but
                // only a matching one is stored at its end tag.
                clientListener = new ClientListenerHelper();
                if ( atts != null )
                {
                    // Every attribute value is compared, whatever the attribute's name. tSourceID
                    // ends up holding the last value, and that value is what the later checks use.
                    for ( int i=0;i< atts.getLength(); i++ )
                    {
                        tSourceID = atts.getValue(i);
                        if( tSourceID.equals(sourceID))
                        {
                            if(logger.isDebugEnabled()) logger.debug("SourceID "+tSourceID);
                            clientListener.setSourceID(tSourceID);
                        }
                    }
                }
            }

            if ( qName.equals("fixeduda"))
            {
                // A fixeduda element outside the matching listener leaves fixedUda as it was.
                if(  sourceID.equals(tSourceID) )
                    fixedUda = new FixedUdaBean();
            }
        }

        public void endElement(String nameURI, String name, String qName )
        {
            if ( qName.equals("clientlistener") && sourceID.equals(tSourceID) )
            {
                // The helper is stored under its own source ID, which is set only when one of its
                // attributes matched.
                listenerMap.put(clientListener.getSourceID(),clientListener);
            }

            if ( qName.equals("fixeduda")  && sourceID.equals(tSourceID) )
                {
                // Adds the bean created at the matching fixeduda start tag.
                clientListener.addFixedUdas(fixedUda);
            }
        }

        public void characters(char[] ch, int start, int length)
        {
            // SAX may deliver one text node in several calls. The chunks since the last start tag
            // are collected, and the whole trimmed text replaces the setting.
            textBuffer.append(ch, start, length);
            String text = textBuffer.toString().trim();
            // Text that is only whitespace, such as indentation between tags, returns here and
            // sets nothing.
            if( text.length()== 0)
            {
                return;
            }
            if(text.length() != 0)
            {
                String value = text;
                value = value.trim();

                boolean flag = false;
                // Values are applied only inside the listener whose attribute matched sourceID.
                flag =  sourceID.equals(tSourceID);

                if( currentElement.equals("handlertype") && flag  ) clientListener.setHandlerType(value);
                if( currentElement.equals("templatename") && flag  ) clientListener.setTemplateName(value);
                if( currentElement.equals("dataudaname") && flag ) clientListener.setDataUdaName(value);
                if( currentElement.equals("servertype") && flag ) clientListener.setFlowServerType(value);
                if( currentElement.equals("servername") && flag ) clientListener.setFlowServerName(value);
                if( currentElement.equals("userid") && flag ) clientListener.setFlowServerUserID(value);
                if( currentElement.equals("password") && flag ) clientListener.setFlowServerPassword(value);
                // name and value go to the current fixed UDA bean, so they must sit inside a
                // fixeduda element of the matching listener.
                if( currentElement.equals("name") && flag ) fixedUda.setName(value);
                if( currentElement.equals("value") && flag ) fixedUda.setValue(value);
            }
        }
}
}
