/*
 * Loads the properties file the caller names and stores its trimmed "DbAdapterImpl" entry in a
 * public static field, so each construction overwrites one value read process-wide.
 */
package com.belnonex.iflow.common.syslog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public final class Channels implements java.io.Serializable
{
	private Properties sysSettings;

	private static final String kDbAdapterImpl = "DbAdapterImpl";
 	public static String DbAdapterImpl = kDbAdapterImpl;

	public Channels(String settingsFile) throws FileNotFoundException, IOException
	{
		try
		{
			FileInputStream iStream = new FileInputStream(settingsFile);
			sysSettings = new Properties();
			sysSettings.load(iStream);
		}
		catch(FileNotFoundException e)
		{
			throw e;
		}
		catch(IOException ioe)
		{
			throw ioe;
		}
		// If the key is absent, getProperty returns null and trim throws NullPointerException.
		DbAdapterImpl = sysSettings.getProperty(kDbAdapterImpl).trim();
	}
}
