/*
 * Parses XML with SAX and keeps the value of the last attribute on a handleEvent element, matched
 * case-insensitively, as the source ID. Each constructor configures log4j from log4j.properties in
 * the directory named by the CONFIGDIRECTORY system property, then passes its input to the
 * matching load overload. Each load builds a fresh SAXParserFactory, turns external entities off
 * and parses with the inner SaxHandler, which writes straight into this instance's sourceID.
 * Failures are logged and rethrown as ListenerException. The logger is static and is reassigned by
 * every constructor, so logException and main rely on a constructor having run first.
 */
package com.belnonex.iflow.utilities;

import com.belnonex.iflow.clientlisteners.ListenerException;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class HandleEventParser {

    /**
     * Shared by all instances and null until the first constructor runs; each later construction
     * replaces it.
     */
    static Logger logger;
    /**
     * Null until a handleEvent element with at least one attribute is parsed; each later matching
     * element overwrites it.
     */
    private String sourceID;

    public String getSourceID() {
        return sourceID;
    }

    public HandleEventParser(String xmlContent)
        throws ListenerException {
        // If CONFIGDIRECTORY is unset, StringBuffer.append(null) appends the text "null", giving
        // the path "null/log4j.properties".
        PropertyConfigurator.configure((new StringBuffer()).append(System.getProperty("CONFIGDIRECTORY")).append("/log4j.properties").toString());
        logger = Logger.getLogger(HandleEventParser.class.getName());
        try {
            load(xmlContent);
        }
        catch(Exception ex) {
            String error = "Error in HandleEventParser(InputStream)\n";
            logException(error, ex);
            // load already throws a ListenerException with its own message, so this message wraps
            // that text inside the constructor's prefix and stringified cause.
            throw new ListenerException((new StringBuffer()).append(error).append(Util.stringify(ex)).toString());
        }
    }

    public HandleEventParser(InputStream is)
        throws ListenerException {
        PropertyConfigurator.configure((new StringBuffer()).append(System.getProperty("CONFIGDIRECTORY")).append("/log4j.properties").toString());
        logger = Logger.getLogger(HandleEventParser.class.getName());
        try {
            load(is);
        }
        catch(Exception ex) {
            String error = "Error in HandleEventParser(InputStream)\n";
            logException(error, ex);
            throw new ListenerException((new StringBuffer()).append(error).append(Util.stringify(ex)).toString());
        }
    }

    public HandleEventParser(InputSource is)
        throws ListenerException {
        PropertyConfigurator.configure((new StringBuffer()).append(System.getProperty("CONFIGDIRECTORY")).append("/log4j.properties").toString());
        logger = Logger.getLogger(HandleEventParser.class.getName());
        try {
            load(is);
        }
        catch(Exception ex) {
            String error = "Error in HandleEventParser(InputSource)\n";
            logException(error, ex);
            throw new ListenerException((new StringBuffer()).append(error).append(Util.stringify(ex)).toString());
        }
    }

    public void load(String xmlContent)
        throws ListenerException {
        // The whole raw XML is written to the debug log before parsing.
        logger.debug(xmlContent);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            // Features must be set before newSAXParser, since they apply only to parsers created
            // afterwards.
            disableExternalEntities(spf);
            SAXParser saxParser = spf.newSAXParser();
            SaxHandler h = new SaxHandler();
            saxParser.parse(new InputSource(new StringUTF8InputStream(xmlContent)), h);
        }
        catch(Exception ex) {
            String error = "Error in load (String)\n";
            logException(error, ex);
            throw new ListenerException((new StringBuffer()).append(error).append(Util.stringify(ex)).toString());
        }
    }

    public void load(InputStream is)
        throws ListenerException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            disableExternalEntities(spf);
            SAXParser saxParser = spf.newSAXParser();
            SaxHandler h = new SaxHandler();
            saxParser.parse(new InputSource(is), h);
        }
        catch(Exception ex) {
            String error = (new StringBuffer()).append("Error in load (InputStream)\n").append((new StringBuffer()).append(Util.stringify(ex)).toString()).toString();
            logException(error, ex);
            throw new ListenerException((new StringBuffer()).append(error).append(Util.stringify(ex)).toString());
        }
    }

    public void load(InputSource is)
        throws ListenerException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            disableExternalEntities(spf);
            SAXParser saxParser = spf.newSAXParser();
            SaxHandler h = new SaxHandler();
            saxParser.parse(is, h);
        }
        catch(Exception ex) {
            String error = "Error in load (InputSource)\n";
            logException(error, ex);
            // Unlike the other overloads, the thrown exception carries only the fixed text; the
            // cause is recorded only through logException.
            throw new ListenerException(error);
        }
    }

    // Turns off resolution of external entities; features the parser doesn't know are skipped
    private static void disableExternalEntities(SAXParserFactory spf) {
        // Standard SAX feature URIs controlling external general and external parameter entities.
        String[] features = {
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities"
        };
        for(int i = 0; i < features.length; i++) {
            try {
                // setFeature throws when a parser does not support a feature; swallowing that lets
                // parsing go on with the parser's default for that feature.
                spf.setFeature(features[i], false);
            }
            catch(Exception ignored) {
            }
        }
    }

    static void logException(String msg,
            Exception e) {
        logger.error(msg, e);
    }

    /**
     * Reads a fixed file in chunks the size of available(), decodes each chunk with the platform
     * default charset and prints the parsed source ID.
     */
    public static void main(String s[])
        throws Exception {
        InputStream is = new FileInputStream("C:\\Program Files\\Apache Tomcat 4.0\\webapps\\soap\\WEB-INF\\classes\\soaplistener\\classes\\request1.xml");
        byte bytes[] = new byte[is.available()];
        int count = 0;
        StringBuffer sb = new StringBuffer();
        while((count = is.read(bytes)) != -1)
            sb.append(new String(bytes, 0, count));

        HandleEventParser parser = new HandleEventParser(sb.toString());
        // logger is non-null here because the constructor on the line above assigned it.
        logger.debug((new StringBuffer()).append("SourceID= ").append(parser.getSourceID()).toString());
    }

    /**
     * Writes to standard output rather than to the log4j logger.
     */
    static void log(String s) {
        System.out.println(s);
    }


    /**
     * Declared as an inner (non-static) class so that startElement can assign the enclosing
     * parser's sourceID.
     */
    public class SaxHandler extends DefaultHandler {

        // The source ID is the value of the last attribute of the handleEvent element
        public void startElement(String nameURI,
                String name,
                String qName,
                Attributes atts) {
            if(qName.equalsIgnoreCase("handleEvent") && atts != null) {
            	
                // With attributes a="x" and b="y", the loop assigns x and then y, so y remains; a
                // handleEvent with no attributes leaves any earlier value in place.
                for(int i = 0; i < atts.getLength(); i++)
                    sourceID = atts.getValue(i);
                
            }
        }

        /**
         * Empty overrides: end tags and text content play no part in the result.
         */
        public void endElement(String nameURI,
                String name,
                String qName) {
        }

        public void characters(char ch[],
                int start,
                int length) {
        }

        public SaxHandler() {
        }
    }

}
