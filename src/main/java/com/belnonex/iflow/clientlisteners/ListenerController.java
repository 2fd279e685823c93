package com.belnonex.iflow.clientlisteners;

import com.belnonex.iflow.utilities.ClientListenerHelper;
import com.belnonex.iflow.utilities.ConfigParser;
import com.belnonex.iflow.utilities.ResponseHolder;
import com.belnonex.iflow.utilities.StartProcessWithUDA;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This class serves as a pluggable handler for receiving event data from the IFlow Client Library, parses the config files - Fetches the ClientListenerHelper based on the SourceID and then Calls the
 * IFlowClient API Methods, with the request XML received from the event data
 */
public class ListenerController
{
	/**
	 * This instance is created when the class loads, and the constructor configures log4j from
	 * CONFIGDIRECTORY. That property must be set before this class is first used.
	 */
	static ListenerController controller = new ListenerController();

	/** Provides the ability to log messages to the defined logger. */
	private static Logger logger;

	private ClientListenerHelper clientListenerHelper;

	ConfigParser parser;

	String configFile;

	String sourceID;

	String requestXML2;

	/**
	 * Parse the config xml files and initialise the ClientListenerHelper with server properties.<br>
	 * Steps:<br>
	 * 1) Get the config file locations using JVM parameters - CONFIGDIRECTORY and DCONFIGFILE 2) Create the parser object by parsing the config file 3) Get the
	 * ClientListenerHelper from the Parser object 4) Get the server properties and set them into the clientListenerHelper object
	 * 
	 * @param sourceID the source id whose configuration is to be read.
	 * 
	 * @exception com.belnonex.iflow.clientlisteners.ListenerException.
	 */
	public void init(String sourceID) throws ListenerException
	{
		if (logger.isDebugEnabled()) logger.debug("init(String)");
		// The sourceID and helper are kept on the one shared instance. Each execute uses whatever
		// the most recent init stored, so init and execute for one request must not interleave
		// with another init.
		this.sourceID = sourceID;

		try
		{
			String configFile = getConfigFile(); // Step 1
			parser = new ConfigParser(configFile, sourceID); // Step 2
			// The helper is looked up by sourceID in the parsed config.
			clientListenerHelper = parser.getClientListenerHelper(sourceID); // Step 3

			// get the server properties from the iFlowClient resource bundle
			// set the server properties into the ClientListenerHelper object
			Properties serverProperties = getServerProperties(clientListenerHelper.getFlowServerType()); // Step 4
			System.err.println(serverProperties.toString());
			clientListenerHelper.setServerProperties(serverProperties);

			if (clientListenerHelper == null) throw new ListenerException("ClientListenerHelper for sourceID " + sourceID + " is null, cannot proceed any further..");
		} catch (Exception e)
		{
			String error = "Error in init: Listener Controller \n";
			logger.error(error);
			logException(error, e);
			e.printStackTrace();
			// Only the message reaches the caller. The original exception goes to the log and
			// stderr.
			throw new ListenerException(error);
		}
	}

	/**
	 * This method will query the Client Listener Helper for the handler type (implementation of StartProcessWithUDA) &
	 * delegates the control to it
	 * 
	 * @param eventData the event data, including the request.
	 * 
	 * @exception com.belnonex.iflow.clientlisteners.ListenerException.
	 * 
	 * @return Information sent in as a response for the client, if any.
	 */
	public ResponseHolder execute(HashMap eventData) throws ListenerException
	{
		if (logger.isDebugEnabled()) logger.debug("execute(requestXML)");
		ResponseHolder response = null;
		try
		{
			/**
			 * Steps: 1) Get the handler class name using clientListenerHelper object. 2) Create an object of the class using reflection 3) Store the
			 * ClientListenerHelper in eventData and pass it to the handler.execute(HashMap eventData)
			 */

			String handlerType = clientListenerHelper.getHandlerType();
			// The handler class named in the config needs a public no-arg constructor and must
			// implement StartProcessWithUDA. A new handler is built on every execute.
			Class handlerClass = Class.forName(handlerType);
			StartProcessWithUDA actionHandler = (StartProcessWithUDA) handlerClass.newInstance();
			// store the clientListenerHelper object with a key sourceID in eventData Hashamap
			eventData.put(sourceID, clientListenerHelper);
			response = actionHandler.execute(eventData);
		} catch (Exception e)
		{
			String error = "Error in execute: ListenerController \n";
			logger.error(error);
			logException(error, e);
			e.printStackTrace();
			throw new ListenerException(error);
		}

		return response;
	}

	/**
	 * Gets the full path of the configuration file.
	 * 
	 * @return the full path of the config xml file.
	 * 
	 * @pre. assumes that the JVM is run with the config directory & config file as JVM parameter
	 */
	String getConfigFile() throws ListenerException
	{
		if (logger.isDebugEnabled()) logger.debug("getConfigFile()");
		String configPath = "";
		String configFileName = "";
		String configFilePath = "";
		try
		{

			/**
			 * Use the JVM parameters CONFIGDIRECTORY and DCONFIGFILE from the system properties.
			 */
			configPath = System.getProperty("CONFIGDIRECTORY");
			configFileName = System.getProperty("DCONFIGFILE");
			// A missing property concatenates as the text "null". For example, /cfg with no
			// DCONFIGFILE gives "/cfg/null".
			configFilePath = configPath + "/" + configFileName;
		} catch (Exception e)
		{
			String error = "Error in getConfigFile() \n" + ": The JVM parameter(s) CONFIGDIRECTORY and/or CONFIGFILE is not set.";
			logger.error(error);
			logException(error, e);
			throw new ListenerException(error);
		}
		return configFilePath;
	}

	/**
	 * Loads the server properties from the iFlowClient resource bundle.
	 * 
	 * @param serverType the FlowServerType.
	 * 
	 * @return server properties as a result of reading the iFlowClient.properties. The file needs to be available in the classpath for looking up.
	 */
	Properties getServerProperties(String serverType) throws ListenerException
	{
		Properties serverProperties = new Properties();
		try
		{
			// "iFlowClient" is resolved on the classpath for the default locale. Every key and
			// value is copied into a Properties object.
			ResourceBundle rb = ResourceBundle.getBundle("iFlowClient");
			Enumeration keyEnum = rb.getKeys();
			while (keyEnum.hasMoreElements())
			{
				String key = (String) keyEnum.nextElement();
				String value = rb.getString(key);
				serverProperties.setProperty(key, value);
			}
		} catch (Exception e)
		{
			String error = "Error in getServerProperties(serverType) \n" + ": make sure the CLASSPATH consists of " + "iFlowClient.properties" + " file.";
			logger.error(error);
			logException(error, e);
			throw new ListenerException(error);
		}
		return serverProperties;
	}

	/**
	 * Creates a new instance of ListenerController.
	 * 
	 * @pre. assumes that the JVM is run with the config directory as JVM parameter
	 */
	private ListenerController()
	{
		// look at the log4j config file under the config directory
		PropertyConfigurator.configure(System.getProperty("CONFIGDIRECTORY") + File.separator + "log4j.properties");
		// The logger is created after log4j is configured, so it picks up that configuration.
		logger = Logger.getLogger(loadClass("com.belnonex.iflow.clientlisteners.ListenerController").getName());
		if (logger.isDebugEnabled()) logger.debug("ListenerController");
	}

	/**
	 * Returns the instance of the ListenerController class
	 * 
	 * @return ListenerController
	 */
	public static ListenerController getListenerController()
	{
		return controller;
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
