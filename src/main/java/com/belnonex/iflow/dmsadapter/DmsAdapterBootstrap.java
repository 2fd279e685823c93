package com.belnonex.iflow.dmsadapter;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DmsOperationFailed;
import com.belnonex.iflow.dmsadapter.impl.TransportFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

/**
 * DmsAdapter Bootstrap
 */

public class DmsAdapterBootstrap {

	public static void main(String[] args) {

		DebugLog dLog = new DebugLog("DmsAdapterBootstrap");

		//
		// Check for a Correct Program startup
		//
		if (args.length < 1) {

			System.out.println("Required startup parameter pointing to 'twf.ini' missing.");
			ErrorMessage.shutdown();
		}

		//
		// Set the Output Filename prior to Environment uses below
		//
		String tmpLogName = null;

		try {

			// The startup log goes beside the ini file, so "conf/twf.ini" gives "DMSAdapter.log"
			// in the canonical conf directory.
			File tmpLogFile = new File(new File(new File(args[0]).getCanonicalPath()).getParent(), "DMSAdapter.log");
			tmpLogName = tmpLogFile.getCanonicalPath();
			dLog.setOutput(tmpLogName, false);

		} catch (IOException io) {

			try {

				// tmpLogName is still null if canonicalizing failed; output then falls back to the
				// working directory.
				dLog.prn(0, 10158, tmpLogName, io);
				dLog.setOutput("DMSAdapter.log", false);

			} catch (IOException ioe) {

				ErrorMessage.errorExit(10158, "DMSAdapter.log", ioe);
			}
		}

		//
		// Main DmsAdapter Logic
		//
		try {

			//
			// Get the access to the Envrionment Class
			//
			Env.sysEnv = new SystemEnvironment(args[0]);
			// Logging stays on the startup file until the environment is read, so configuration
			// errors are still recorded.
			Env.errorMessage = new ErrorMessage();

			//
			// Set the Output Level as defined in the DD Adapter environment
			//
			dLog.LOGActive 	= SystemEnvironment.vDDAdapterDebug;
			dLog.setOutputLevel(SystemEnvironment.vDebugLevel);
			dLog.setOutput(SystemEnvironment.vDMSAdapterDebugFile, SystemEnvironment.vTWFServerLogFileRecycle);

			//
			// Indicate Line
			//
			dLog.prn(-1, " ");
			dLog.prn(-1, 10140, SystemEnvironment.vDMSAdapterName);

			//
			// Make sure that we are running on a supported operating environment
			//
			String osName = System.getProperty("os.name");
			// The OS name must match one entry exactly.
			if ( !(	osName.equals("Windows NT") || osName.equals("AIX") ||
					osName.equals("Linux") 		|| osName.equals("Solaris") ||
					osName.equals("HP-UX") 		|| osName.equals("SunOS") ||
					osName.equals("Windows 2000") || osName.equals("Windows XP") ||
					osName.equals("Windows 2003") )) {

				throw new DmsOperationFailed(10124, osName + " operating environment not supported");
			}
	
			//
			// Set up the ressources and the transport for DmsAdapter enviroment
			//
			TransportFactory.createDmsAdapter();

			//
			// Run the DmsAdapter
			//
			TransportFactory.run();

			//
			// Service Started
			//
			DmsOperationFailed sof = new DmsOperationFailed(10151);
			// The exception only formats the 10151 message and is never thrown.
			sof.setParam(0, "DMSAdapter");
			sof.setParam(1, SystemEnvironment.vDMSAdapterName);
			sof.setParam(2, SystemEnvironment.vVersion);
			sof.setParam(3, SystemEnvironment.vBuild);
			sof.setParam(4, SystemEnvironment.transportTypes[SystemEnvironment.vTWFTransportType]);
			sof.setParam(5, new Date().toString());
				

			dLog.prn(-1, sof.getMessage());

		} catch (FileNotFoundException e) {

			// This must precede the IOException handler, since FileNotFoundException is its
			// subclass.
			ErrorMessage.errorExit(10164, e);

		} catch (IOException io) {

			dLog.prn(0, 10163, SystemEnvironment.vDMSAdapterDebugFile);
			ErrorMessage.errorExit(10161, io);

		} catch (Exception e) {

			dLog.prn(0, 10162, SystemEnvironment.vDMSAdapterName);
			ErrorMessage.errorExit(10161, e);
		}
	}
}
