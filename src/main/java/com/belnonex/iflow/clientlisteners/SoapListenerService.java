package com.belnonex.iflow.clientlisteners;

import com.belnonex.iflow.utilities.HandleEventParser;
import com.belnonex.iflow.utilities.ResponseHolder;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.soap.Body;
import org.apache.soap.Envelope;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.NSStack;
import org.apache.soap.util.xml.XMLJavaMappingRegistry;

public class SoapListenerService
{
	public static final String NEWLINE = "\n";

	private String configFile;

	/** Provides the ability to log messages to the defined logger. */
	private static Logger logger;

	private HashMap listenerMap;

    /**
	 * Copies CONFIGDIRECTORY and DCONFIGFILE from the iflowsoap bundle into the system properties,
	 * then configures log4j and initializes the logger.
	 */
	public SoapListenerService()
	{
        // This must run before log4j is configured and before ListenerController loads, because
        // both read CONFIGDIRECTORY. A missing "iflowsoap" bundle makes construction fail.
        ResourceBundle sysSettings = ResourceBundle.getBundle("iflowsoap");

		for (Enumeration allKeys = sysSettings.getKeys(); allKeys.hasMoreElements();)
		{
			String key = (String) allKeys.nextElement();
			// Bundle keys match case-insensitively and values are trimmed. Keys other than these
			// two are ignored.
			if (key.equalsIgnoreCase("CONFIGDIRECTORY"))
				System.setProperty("CONFIGDIRECTORY", sysSettings.getString(key).trim());
			else if (key.equalsIgnoreCase("DCONFIGFILE"))
                System.setProperty("DCONFIGFILE", sysSettings.getString(key).trim());
		}

        System.out.println("CONFIGDIRECTORY = " + System.getProperty("CONFIGDIRECTORY"));
		System.out.println("DCONFIGFILE = " + System.getProperty("DCONFIGFILE"));

		// look at the log4j config file under the config directory
		PropertyConfigurator.configure(System.getProperty("CONFIGDIRECTORY") + File.separator + "log4j.properties");
		logger = Logger.getLogger(loadClass("com.belnonex.iflow.clientlisteners.SoapListenerService").getName());
		if (logger.isDebugEnabled())
		{
			logger.debug("SoapListenerServices ");
		}
		// init() currently does nothing, so construction ends once logging is set up.
		init();
	}

	public void init()
	{
	}

	/**
	 * The implementation of ClientListener Service.
	 *
	 * @param env the SOAP envelope of the request.
	 * @param reqCtx the request SOAPContext.
	 * @param resCtx the response SOAPContext.
	 */
	public void handleEvent(Envelope env, SOAPContext reqCtx, SOAPContext resCtx)
	  throws MessagingException, IOException
	{
		StringBuffer strBuffConfigFile = new StringBuffer();
		String sourceID = null;
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("SoapListenerService.handleEvent");
			}
			String bodyXML = getBodyAsString(env.getBody(), reqCtx);
			HandleEventParser parser = new HandleEventParser(bodyXML);
			// removing urn: from the sourcID
			String urnSourceID = parser.getSourceID();
			// Everything up to and including the first "urn:" is dropped, and the rest is trimmed:
			// "urn:abc " gives "abc". Without "urn:", the whole ID is kept and trimmed:
			// "abcdef" gives "abcdef".
			sourceID = urnSourceID.substring(urnSourceID.indexOf("urn:") < 0 ? 0 : urnSourceID.indexOf("urn:") + "urn:".length(), urnSourceID.length()).trim();

			// Get the singleton instance of the listener.
			ListenerController controller = ListenerController.getListenerController();

			// Pass the pertinent information to the listener
			// handler.
			if (sourceID == null)
			{
				throw new ListenerException("SourceID is null, cannot proceed with the SOAP request");
			}

			controller.init(sourceID);
			// Execute the give service on the handler.
			HashMap eventData = new HashMap();
			eventData.put("request", bodyXML);
			// The body XML goes under "request", and execute adds the helper under the sourceID
			// key.
			ResponseHolder response = controller.execute(eventData);

			// The reply is the text "Response= " followed by the response XML, sent as text/xml.
			resCtx.setRootPart(new StringBuffer().append("Response= ").append(response.toXML()).toString(), "text/xml");
		} catch (Exception e)
		{
			// Errors are logged and then rethrown as a MessagingException so the caller can
			// report a fault.
			e.printStackTrace();
			String error = "Error in handleEvent \n";
			logger.error(error);
			SoapListenerService.logException("error", e);
			throw new MessagingException(error, e);
		}
	}

	String getBodyAsString(Body body,SOAPContext reqCtx) throws ListenerException {
		if (logger.isDebugEnabled()) {
			logger.debug("SoapListenerService.getBodyAsString(Body, SOAPContext)");
		}
		String bodyXML = null;
		try {
			StringWriter sw = new StringWriter();
			PrintWriter writer = new PrintWriter(sw);
			// The body is written into an in-memory buffer. The null first argument means no
			// encoding style is passed, and fresh namespace and mapping registries are used for
			// each call.
			body.marshall(null,writer,new NSStack(),new XMLJavaMappingRegistry(),reqCtx);
			bodyXML = sw.getBuffer().toString();
		}
		catch (Exception e) {
			String error = "Error in getBodyAsString during handling Soap Listners \n";
			logger.error(error);
			SoapListenerService.logException("error", e);
			throw new ListenerException(error, e);
		}
		return bodyXML;

	}

	/**
	 * Prints error messages
	 *
	 * @param msg String
	 * @param e Exception
	 */
	static void logException(String msg, Exception e)
	{
		logger.error(msg, e);
	}

	/**
	 * Write a line of output
	 */
	static void log(String s)
	{
		System.out.println(s);
	}

	/**
	 * Get a Class by name, throwing an Error if no such class exists.
	 */
	static Class loadClass(String className)
	{

		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
