package com.belnonex.iflow.clientlisteners;

import com.belnonex.iflow.filelistener.FileHandler;
import com.belnonex.iflow.filelistener.FileProcessingStatusListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * <p>
 * <b>Title:.</b> FileListenerService
 * </p>
 * <p>
 * <b>Description:</b> Receives the data from the Listener, in the form of an xml file The data is then passed to
 * ListenerController.
 * </p>
 */
public class FileListenerService implements FileHandler
{
	public static final String NEWLINE = "\n";

	private String configFile;

	/** Provides the ability to log messages to the defined logger. */
	private static Logger logger;

	private HashMap listenerMap;
	private String sourceId;
	/**
	 * Configures log4j from the config directory and initializes the logger.
	 */
	public FileListenerService()
	{
		// log4j reads its settings from CONFIGDIRECTORY. If that property is unset, the path
		// concatenates as "null/log4j.properties".
		PropertyConfigurator.configure(System.getProperty("CONFIGDIRECTORY") + "/log4j.properties");
		logger = Logger.getLogger(loadClass("com.belnonex.iflow.clientlisteners.FileListenerService").getName());
		logger.debug("FileListenerService");
	}

	/**
	 * A call to this method indicates that the specified file
	 * needs to be processed.
	 *
	 * @param requestFile the path of the file whose contents are passed on to the handler.
	 * @param statusListener the FileProcessingStatusListener for the file processing.
	 */
	public void processFile(String requestFile, Object statusListener)
	{
		// The status listener must be a FileProcessingStatusListener. Any other type throws
		// ClassCastException here, before the file is read.
		FileProcessingStatusListener statListener = (FileProcessingStatusListener) statusListener;
		try
		{
			// sourceId is whatever the last init(String) stored. It stays null until init(String)
			// has run.
			this.handleEvent(new File(requestFile),sourceId);
		} catch (ListenerException le)
		{
			String error = "Error in handleEvent \n";
			logger.error(error);
			FileListenerService.logException("error", le);
		}
	}

	public void init()
	{

	}
	public void init(String configXml)
	{
		logger.debug("configXML : " + configXml);
		// skip past the "sourceid" attribute name to the start of its value
		int idx1 = configXml.indexOf("sourceid");
		// This skips the 8 letters of "sourceid" plus the following =". For <x sourceid="S1">,
		// "sourceid" is at 3, so idx1 = 13.
		idx1 = idx1 + 10;
		logger.debug("idx1 = " + idx1);
		// The value must end with "> directly. In the example the quote is at 15, so substring(13,
		// 15) gives "S1". Only the first "sourceid" counts.
		int idx2 = configXml.indexOf("\">", idx1);
		logger.debug("idx2 = " + idx2);
	 	sourceId = configXml.substring(idx1, idx2);
		logger.debug("SourceId = " + sourceId);
	}

	/**
	 * The implementation of ClientListener Service.
	 *
	 * @param file the file whose contents are sent as the request.
	 * @param sourceid the source id used to initialise the controller.
	 * @exception ListenerException.
	 */
	public void handleEvent(File file,String sourceid) throws ListenerException
	{
		StringBuffer strBuffConfigFile = new StringBuffer();
		String sourceID = sourceid;
		try
		{
			logger.debug("FileListenerService.handleEvent");
			HashMap eventData = new HashMap();
			String fileContent = getFileContent(file);
			// Get the singleton instance of the listener.
			ListenerController controller = ListenerController.getListenerController();

			// Pass the pertinent information to the listener
			// handler.
			if (sourceid == null)
			{
				throw new ListenerException("SourceID is null, cannot proceed with the SOAP request");
			}

			// The controller is a shared instance. This init sets the sourceID and helper that the
			// execute below uses.
			controller.init(sourceid);
			// Execute the give service on the handler.
			eventData.put("request",fileContent);
			controller.execute(eventData);

		} catch (Exception e)
		{
			String error = "Error in handleEvent \n";
			logger.error(error);
			logException("error", e);
		}

	}

	/**
	 * Reads the whole file with the platform default charset. Any read failure is logged and
	 * rethrown as ListenerException with the cause kept.
	 */
	String getFileContent(File file) throws ListenerException
	{
		logger.debug("FileListenerService.getFileContent(" + file.getAbsolutePath() + ")");
		String text = "";
		String fileAsString = null;
		BufferedReader buff = null;
		try
		{
			buff = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String line = null;
			while((line = buff.readLine()) != null) {
				// Every line gets "\n" appended, so "a\r\nb" becomes "a\nb\n". A last line without
				// a terminator gains one.
				text += line + "\n";
			}
			fileAsString =text;
		}
		catch (Exception e) {
			String error = "Error in getting file contents during handling file listeners \n";
			logger.error(error);
			logException("error", e);
			throw new ListenerException(error, e);
		}
		finally
		{
			if (buff != null)
			{
				try
				{
					buff.close();
				} catch (IOException ioe)
				{
					logException("error", ioe);
				}
			}
		}
		return fileAsString;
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
			// Turns the checked exception into an Error, so callers need no handler.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
