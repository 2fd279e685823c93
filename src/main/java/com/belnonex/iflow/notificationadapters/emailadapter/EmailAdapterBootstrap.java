/*
 * Starts the email adapter process from the ini file path given as the first argument. It points
 * the debug log at a file beside that ini file, then builds the shared environment, checks the
 * operating system and key settings, and creates the adapter through TransportFactory. It keeps
 * retrying the dispatcher start until one start succeeds, and only then calls
 * TransportFactory.run; the closing status message is logged once run returns. Most settings
 * problems are only logged, while missing files and unexpected errors end the process through
 * ErrorMessage.errorExit.
 */
package com.belnonex.iflow.notificationadapters.emailadapter;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.EmailOperationFailed;
import com.belnonex.iflow.notificationadapters.emailadapter.impl.EmailAdapterImpl;
import com.belnonex.iflow.notificationadapters.emailadapter.impl.TransportFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

public class EmailAdapterBootstrap
{
	public static void main(String[] args)
	{
		DebugLog dLog = new DebugLog("EmailAdapterBootStrap");
		String EMAIL_ADAPTER = "EmailAdapter";
		if (args.length < 1)
		{
			System.out.println("Required startup parameter pointing to 'twf.ini' missing."); // TODO add international text message
			ErrorMessage.shutdown(); // Should not use SystemEnvironment until it's validated
		}

		String tmpLogName = null;
		try
		{
			// The log goes in the directory of the ini file's canonical path: if "conf/twf.ini"
			// resolves to /opt/x/conf/twf.ini, the log is /opt/x/conf/SMTPAdapter.log.
			File tmpLogFile = new File(new File((new File(args[0])).getCanonicalPath()).getParent(), "SMTPAdapter.log");
			tmpLogName = tmpLogFile.getCanonicalPath();
			dLog.setOutput(tmpLogName, false);
		}
		catch (IOException io)
		{
			try
			{
				// tmpLogName is still null here if the first path resolution failed; logging then
				// falls back to the bare file name, and a second failure ends the process.
				dLog.prn(0, 10158, tmpLogName, io);
				dLog.setOutput("SMTPAdapter.log", false);
			}
			catch (IOException ioe)
			{
				ErrorMessage.errorExit(10158, "SMTPAdapter.log", ioe);
			}
		}

		try
		{
			EmailAdapterImpl emailAdapter;

			// Built from the same ini path before any SystemEnvironment setting is read below.
			Env.sysEnv = new SystemEnvironment(args[0]); // DBEnv
			Env.errorMessage = new ErrorMessage();   // Errormessages

			File errMsg = new File(SystemEnvironment.vSMTPAdapterErrorMessageFilePath);
			// Without the adapter's error message file, the process exits before logging is
			// reconfigured.
			if (! errMsg.exists())
				ErrorMessage.errorExit(10127, "ErrorMessageFile=" + SystemEnvironment.vSMTPAdapterErrorMessageFilePath);

			// Set user debug level
			DebugLog.LOGActive = SystemEnvironment.vSMTPAdapterDebug;
			DebugLog.setOutputLevel(SystemEnvironment.vDebugLevel);
			// Define Debfault values in sysenv???
			dLog.setOutput(SystemEnvironment.vSMTPAdapterDebugFile, SystemEnvironment.vTWFServerLogFileRecycle);

			dLog.prn(-1, " ");
			dLog.prn(-1, 10140, SystemEnvironment.vSMTPAdapterName);

			// Check operating environment
			String osName = System.getProperty("os.name");
			// Only these exact os.name values pass; any other throws EmailOperationFailed, which
			// the handler below logs without exiting, so main then returns.
			if (! (osName.equals("Windows NT") || osName.equals("AIX") || osName.equals("Linux") ||
				osName.equals("Solaris") || osName.equals("HP-UX") || osName.equals("SunOS") || 
				osName.equals("Windows 2000") || osName.equals("Windows XP") || osName.equals("Windows 2003")))
			{
				throw new EmailOperationFailed(10127, osName + " operating environment not supported");
			}

			// Validate server email address
			boolean validAddr = false;
			if (SystemEnvironment.vTWFServerEmailAddress != null)
			{
				// The address counts as valid only if '@' is neither first nor last: "a@b" passes
				// (index 1 < 2), while "@b" and "a@" fail; a failure is only logged.
				int atLoc = SystemEnvironment.vTWFServerEmailAddress.indexOf("@");
				if (atLoc > 0 && atLoc < SystemEnvironment.vTWFServerEmailAddress.length() - 1)
					validAddr = true; 
			}
			if (! validAddr)
				dLog.prn(0, 10165, "TWFServerEmailAddress=" + SystemEnvironment.vTWFServerEmailAddress); // No further processing

			// Validate parameters from twf.ini to ensure NULL values not encountered
			if (SystemEnvironment.vSMTPAdapterHost.equals("") || SystemEnvironment.vSMTPAdapterName.equals("") || 
				SystemEnvironment.vSMTPServerHost.equals("") || SystemEnvironment.vSMTPServerPort.equals("") )
			{
				// Empty required settings are reported but do not stop startup.
				dLog.prn(0, 10166, "SMTPAdapter");
				dLog.prn(0, " -> SMTPAdapterHost=" + SystemEnvironment.vSMTPAdapterHost);
				dLog.prn(0, " -> SMTPAdapterName=" + SystemEnvironment.vSMTPAdapterName);
				dLog.prn(0, " -> SMTPServerHost=" + SystemEnvironment.vSMTPServerHost);
				dLog.prn(0, " -> SMTPServerPort=" + SystemEnvironment.vSMTPServerPort);
				// Identify the adapter name to be used in error message
				if (SystemEnvironment.vSMTPAdapterName == null || SystemEnvironment.vSMTPAdapterName.trim().equals(""))
					dLog.prn(0, 10167, EMAIL_ADAPTER);
				else
					dLog.prn(0, 10167, SystemEnvironment.vSMTPAdapterName);
			}

			
			// TWF Email Adapter - Stage 1
			dLog.prn(-1, 10168, SystemEnvironment.vSMTPServerHost);
			String smtpName = SystemEnvironment.vSMTPAdapterName;

			// Create MailAdapter using Transport Factory
			emailAdapter = TransportFactory.createEmailAdapter(smtpName, args[0]);
			
			// Each pass first waits vSMTPPollingInterval minutes (an interval of 5 sleeps 300000
			// ms), then tries to start the dispatcher; an IOException is logged and the loop waits
			// again, while EmailOperationFailed leaves the loop for the outer handler.
			while (! emailAdapter.SMTPAdapterReady)
			{
				dLog.prn(0, 21601, "" + SystemEnvironment.vSMTPPollingInterval);
				try
				{
					Thread.sleep(60000 * SystemEnvironment.vSMTPPollingInterval);
				}
				catch (InterruptedException ite)
				{
					// Ignore
				}
				try
				{
					emailAdapter.startEmailDispatcher();
					
					// Set only after start returned normally; isReady reports this same static
					// flag.
					emailAdapter.SMTPAdapterReady = true;
				}
				catch (IOException ioe)
				{
					dLog.prn(0, "startEmailDispatcher: " + ioe);
				}
			}
			TransportFactory.run();
			
			EmailOperationFailed sof = new EmailOperationFailed(10151);
			sof.setParam(0, "SMTPAdapter");
			sof.setParam(1, SystemEnvironment.vSMTPAdapterName);
			sof.setParam(2, SystemEnvironment.vVersion);
			sof.setParam(3, SystemEnvironment.vBuild);
			// vTWFTransportType indexes transportTypes, so it must lie within that array's bounds.
			sof.setParam(4, SystemEnvironment.transportTypes[SystemEnvironment.vTWFTransportType]);
			sof.setParam(5, new Date().toString()); 
			dLog.prn(-1, sof.getMessage());
		}
		catch (FileNotFoundException e)
		{
			// FileNotFoundException is a subclass of IOException, so this handler must stay ahead
			// of the general IOException one.
			ErrorMessage.errorExit(10164, e);
		}
		catch (IOException io)
		{
			dLog.prn(0, 10163, SystemEnvironment.vSMTPAdapterDebugFile);
			ErrorMessage.errorExit(10161, io);
		}
		catch (EmailOperationFailed e)
		{
			// This path logs and returns without calling errorExit.
			dLog.prn(0, 10162, SystemEnvironment.vSMTPAdapterName);
			if (SystemEnvironment.vSMTPAdapterName == null || SystemEnvironment.vSMTPAdapterName.trim().equals(""))
				dLog.prn(0, 10167, EMAIL_ADAPTER);
			else
				dLog.prn(0, 10167, SystemEnvironment.vSMTPAdapterName);
		}
		catch (Exception e)
		{
			if (SystemEnvironment.vSMTPAdapterName == null || SystemEnvironment.vSMTPAdapterName.trim().equals(""))
				dLog.prn(0, 10162, EMAIL_ADAPTER);
			else
				dLog.prn(0, 10162, SystemEnvironment.vSMTPAdapterName);
			ErrorMessage.errorExit(10161, e);
		}
	}
}
