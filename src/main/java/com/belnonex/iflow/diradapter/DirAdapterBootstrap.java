/*
 * Starts the directory adapter process from the path of an ini file. It opens a log next to that
 * file, loads the configuration into SystemEnvironment, and then switches logging to the
 * configured file. It then checks the operating system name and builds and runs the adapter
 * through DirAdapterFactory. Each caught failure ends in ErrorMessage.errorExit with a message
 * code.
 */
package com.belnonex.iflow.diradapter;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DirOperationFailed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

public class DirAdapterBootstrap {
	public static void main(String[] args) {

		DebugLog dLog = new DebugLog("DirAdapterBootstrap");
		// The ini path is the only required argument, and args[0] is read below without a further
		// check, so this test has to come first.
		if (args.length < 1) {
			System.out.println(
				"Required startup parameter pointing to 'twf.ini' missing.");
			ErrorMessage.shutdown();
		}

		String tmpLogName = null;
		try {
			// The first log sits beside the ini file: an ini with canonical path
			// /opt/app/conf/twf.ini gives /opt/app/conf/DIRAdapter.log.
			File tmpLogFile =
				new File(
					new File(new File(args[0]).getCanonicalPath())
						.getParent(),
					"DIRAdapter.log");
			tmpLogName = tmpLogFile.getCanonicalPath();
			dLog.setOutput(tmpLogName, false);
		} catch (IOException io) {
			try {
				// tmpLogName is still null here if resolving the path failed before it was
				// assigned. Logging then falls back to DIRAdapter.log in the working directory.
				dLog.prn(0, 10158, tmpLogName, io);
				dLog.setOutput("DIRAdapter.log", false);
			} catch (IOException ioe) {
				ErrorMessage.errorExit(10158, "DIRAdapter.log", ioe);
			}
		}

		try {
			// parse and check the ini-File
			Env.sysEnv = new SystemEnvironment(args[0]);
			// now read and set configuration data
			DebugLog.LOGActive = SystemEnvironment.vDDAdapterDebug;
			DebugLog.setOutputLevel(SystemEnvironment.vDebugLevel);
			// From here on, output goes to the log file named in the configuration instead of the
			// one beside the ini file.
			dLog.setOutput(
				SystemEnvironment.vDIRAdapterDebugFile,
				SystemEnvironment.vTWFServerLogFileRecycle);
			// message: adapter is started
			dLog.prn(-1, " ");
			dLog.prn(-1, 10140, SystemEnvironment.vDIRAdapterName);

			// Check operating System
			String osName = System.getProperty("os.name");
			// Names are matched exactly, so any other os.name value, such as Windows 10, throws
			// and is handled by the generic catch below.
			if (osName.equals("Windows NT")
				|| osName.equals("AIX")
				|| osName.equals("Linux")
				|| osName.equals("Solaris")
				|| osName.equals("HP-UX")
				|| osName.equals("SunOS")
				|| osName.equals("Windows 2000")
				|| osName.equals("Windows XP")
				|| osName.equals("Windows 2003")) {
				// supported operating system
			} else {
				throw new DirOperationFailed(
					10123,
					osName + " operating environment not supported");
			}

			DirAdapterFactory.createDirAdapter();
			DirAdapterFactory.run();
			DirOperationFailed sof = new DirOperationFailed(10151);
			sof.setParam(0, "DIRAdapter");
			sof.setParam(1, SystemEnvironment.vDIRAdapterName);
			sof.setParam(2, SystemEnvironment.vVersion);
			sof.setParam(3, SystemEnvironment.vBuild);
			sof.setParam(
				4,
				SystemEnvironment.transportTypes[
					SystemEnvironment.vTWFTransportType]);
			sof.setParam(5, new Date().toString());
			dLog.prn(-1, sof.getMessage());

		} catch (FileNotFoundException e) {
			// problem with ini-File
			ErrorMessage.errorExit(10164, e);
		} catch (IOException io) {
			dLog.prn(0, 10163, SystemEnvironment.vDIRAdapterDebugFile);
			ErrorMessage.errorExit(10161, io);
		} catch (Exception e) {
			dLog.prn(0, 10162, SystemEnvironment.vDIRAdapterName);
			ErrorMessage.errorExit(10161, e);
		}
	}
}
