package com.belnonex.iflow.ddframework;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DdfOperationFailed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

/**
 * <B>DdFrameworkBootstrap</B> contains the main method for the DDF. <BR>
 * Initializing all subsystems like ErrorMessage, DebugLog, SystemEnvironment, etc.<BR>
 * The main goal is to read the transport behaviour and to create the corresponding transport
 * @see ErrorMessage
 * @see SystemEnvironment
 */
public class DdFrameworkBootstrap
{
    /**
     * Expects args[0] to be the path of twf.ini; everything else is read from that file, and the
     * first log is written next to it.
     */
    public static void main(String[] args)
    {
        DebugLog dLog = new DebugLog("DdFrameworkBootstrap");

        if (args.length < 1)
        {
            // At this point we dont have any debuglog and errormessages !
            // So we display this info on the screen
            System.out.println("Required startup parameter pointing to 'twf.ini' missing.");

            // Due to missing twf.ini
            // it is impossible to read the replacement values for shutdown messages
            ErrorMessage.shutdown();
        }

        // the log-file name, reported if the log cannot be opened
        // create and activate the DBUG log
        String tmpLogName  = null;

        try
        {
            // Canonicalizing before getParent() keeps a bare name like "twf.ini" from giving a
            // null parent. For example, "conf/twf.ini" run from /opt/x becomes
            // /opt/x/conf/DDFrameWorkAdapter.log.
            File tmpLogFile = new File(args[0]);
            tmpLogFile = new File(tmpLogFile.getCanonicalPath());
            tmpLogFile = new File(tmpLogFile.getParent(), "DDFrameWorkAdapter.log");
            tmpLogName = tmpLogFile.getCanonicalPath();

            /*
             * initialize the DebugLog first; it is replaced later by
             * the value read from twf.ini
             */ 

            dLog.setOutput(tmpLogName, false);
        }
        catch (IOException io)
        {
            // tmpLogName is still null here if resolving the path itself failed.
            try
            {
                // report the log file that could not be opened
                dLog.prn(0, 10158, tmpLogName, io);

                // fall back to a log file in the working directory
                dLog.setOutput("DDFrameWorkAdapter.log", false);
            }
            catch (IOException ioe)
            {
                // Neither log location could be opened, so there is nowhere to report further
                // errors.
                ErrorMessage.errorExit(10158, "DDFrameWorkAdapter.log", ioe);
            }
        }

        // try startup
        try
        {
            // initialize the SystemEnvironment
            // (include reading the ErrorMessageFile in case of error-occured).
            Env.sysEnv = new SystemEnvironment(args[0]);

            // initialize the ErrorMessage
            Env.errorMessage = new ErrorMessage();

            // Check if ErrorMessageFile really exist.
            // we do this check before we can output the error to ErrorMessageFile
            File errMsg = new File(SystemEnvironment.vDDAdapterErrorMessageFilePath);

            // This must run before any error is written to the message file, because errors cannot
            // be reported to a file that does not exist.
            if ( !errMsg.exists() )
            {
                ErrorMessage.errorExit(10125, "ErrorMessageFile=" + SystemEnvironment.vDDAdapterErrorMessageFilePath);
            }

            // Now the ErrorMessageFile is intialized,
            // so we can output the errors to them.
            DebugLog.LOGActive = SystemEnvironment.vDDAdapterDebug;
            // The level is set before the log is reopened, so the switch itself is logged at the
            // configured level.
            DebugLog.setOutputLevel(SystemEnvironment.vDebugLevel);

            // This replaces the bootstrap log with the debug file named in twf.ini. From here on,
            // nothing more is written to DDFrameWorkAdapter.log.
            dLog.setOutput(SystemEnvironment.vDDAdapterDebugFile, SystemEnvironment.vTWFServerLogFileRecycle);

            dLog.prn(-1, " ");
            dLog.prn(-1, 10140, SystemEnvironment.vTWFDDAdapterName);

            String osName = System.getProperty("os.name");

            // os.name must match one of these names exactly. Any other value stops startup here,
            // before the framework is created.
            if (!osName.equals("Windows NT")
             && !osName.equals("AIX")
             && !osName.equals("Linux")
             && !osName.equals("Solaris")
             && !osName.equals("HP-UX")
             && !osName.equals("SunOS")
             && !osName.equals("Windows 2000")
             && !osName.equals("Windows XP")
             && !osName.equals("Windows 2003"))
            {
                throw new DdfOperationFailed(10125, osName + " operating environment not supported");
            }
            // This needs SystemEnvironment to be loaded first, because the directory service
            // setting is read from it.
            DdFrameworkFactory.createDdFramework();

            DdFrameworkFactory.run();

            //print startup message
            DdfOperationFailed sof = new DdfOperationFailed(10151);
            sof.setParam(0, "DDFAdapter");
            sof.setParam(1, SystemEnvironment.vTWFDDAdapterName);
            sof.setParam(2, SystemEnvironment.vVersion);
            sof.setParam(3, SystemEnvironment.vBuild);
            // vTWFTransportType is used as an index, so it must be a valid position in
            // transportTypes.
            sof.setParam(4, SystemEnvironment.transportTypes[SystemEnvironment.vTWFTransportType]);
            sof.setParam(5, new Date().toString());
            dLog.prn(-1, sof.getMessage());
        }
        catch (FileNotFoundException e)
        {
            // This catch must stay ahead of the IOException catch, since FileNotFoundException is
            // a subclass of IOException.
            ErrorMessage.errorExit(10164, e);
        }
        catch (IOException io)
        {
            // unable to open debug file to log debug information
            dLog.prn(0, 10163, SystemEnvironment.vDDAdapterDebugFile);
            ErrorMessage.errorExit(10161, io);
        }
        catch (Exception e)
        {
            // fatal server exception message
            dLog.prn(0, 10162, SystemEnvironment.vTWFDDAdapterName);
            ErrorMessage.errorExit(10161, e);
        }
    }
}
