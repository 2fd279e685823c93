/*
 * Starts the server process: main derives a first log location from the ini path and turns any
 * failure into a numbered fatal error, while start does the actual work. start reads the ini
 * through SystemEnvironment, whose static v-fields are used from then on, so that constructor must
 * run first. Then it makes sure an RMI registry is running and looks up the database, DD framework
 * and e-mail adapters. Finally it exports the server and binds it.
 */
package com.belnonex.iflow.server;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.intf.DbAdapter;
import com.belnonex.iflow.dbadapter.jdbcimpl.JdbcDbAdapter;
import com.belnonex.iflow.ddframework.intf.DdFramework;
import com.belnonex.iflow.notificationadapters.emailadapter.intf.EmailAdapter;
import com.belnonex.iflow.server.impl.common.LocalDbAdapterImpl;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.serverimpl.ServerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;

/**
 * <B>ServerBootstrap</B> contains the main method for the iFlow server. <BR>
 * It initializes SystemEnvironment, ErrorMessage and DebugLog, makes sure the RMI registry runs,
 * connects the database, the DD framework and the e-mail adapter, creates the server and binds it
 * as &lt;TWFServerHostName&gt;Flow, the name clients list and look up.
 */
public class ServerBootstrap
{
    /**
     * Expects args[0] to be the path of twf.ini; everything else is read from that file, and the
     * first log is written next to it.
     */
    public static void main(String[] args)
    {
        DebugLog dLog = new DebugLog("ServerBootstrap");

        // Without the argument there is no ini path, so shutdown is requested before args[0] is
        // read.
        if (args.length < 1)
        {
            System.out.println("Required startup parameter pointing to 'twf.ini' missing.");
            ErrorMessage.shutdown();
        }

        String tmpLogName = null;
        try
        {
            // The canonical path makes getParent work for relative arguments: run from /opt with
            // "conf/twf.ini", the log goes into /opt/conf under the DebugLog.TWFServerLog name.
            File tmpLogFile = new File(new File(args[0]).getCanonicalPath());
            tmpLogName = new File(tmpLogFile.getParent(), DebugLog.TWFServerLog).getCanonicalPath();
            dLog.setOutput(tmpLogName, false);
        }
        catch (IOException io)
        {
            // The fallback opens the bare log name relative to the working directory. tmpLogName
            // is still null here if the first canonicalisation failed. If the fallback also fails,
            // the process exits with 10158.
            try
            {
                dLog.prn(0, 10158, tmpLogName, io);
                dLog.setOutput(DebugLog.TWFServerLog, false);
            }
            catch (IOException ioe)
            {
                ErrorMessage.errorExit(10158, DebugLog.TWFServerLog, ioe);
            }
        }

        try
        {
            // An ini file that cannot be found gets its own message, 10164. Any other failure,
            // including a missing adapter binding, logs the server name and exits with 10161.
            start(args[0]);
        }
        catch (FileNotFoundException e)
        {
            ErrorMessage.errorExit(10164, e);
        }
        catch (Exception e)
        {
            // fatal server exception message
            dLog.prn(0, 10162, SystemEnvironment.vTWFServerName);
            ErrorMessage.errorExit(10161, e);
        }
    }

    /**
     * Starts the server the ini file describes; RMI threads keep the JVM alive afterwards.
     * @return the server, exported and bound
     */
    public static ServerImpl start(String iniFile) throws Exception
    {
        DebugLog dLog = new DebugLog("ServerBootstrap");
        SystemEnvironment sysEnv = new SystemEnvironment(iniFile);
        new ErrorMessage();

        // These settings exist only after SystemEnvironment has parsed the ini, and a configured
        // log file replaces the bootstrap log.
        DebugLog.LOGActive = SystemEnvironment.vDEBUG;
        DebugLog.setOutputLevel(SystemEnvironment.vDebugLevel);
        if (SystemEnvironment.vTWFServerLogFile != null)
            dLog.setOutput(SystemEnvironment.vTWFServerLogFile, SystemEnvironment.vTWFServerLogFileRecycle);
        dLog.prn(-1, " ");
        dLog.prn(-1, 10140, SystemEnvironment.vTWFServerName);

        // the adapters bind into the server host's registry, so the server makes it when none runs
        try
        {
            // This throws RemoteException when a registry already holds the port, for example one
            // started by an adapter. That case is accepted and only traced.
            LocateRegistry.createRegistry(SystemEnvironment.vRMIPort);
        }
        catch (RemoteException ex)
        {
            if (DebugLog.TRACE_INF) dLog.prn("start: " + ex);
        }
        String registry = "rmi://" + SystemEnvironment.vTWFServerHostName + ":" + SystemEnvironment.vRMIPort + "/";

        // ServerEnvServices takes the notification settings from SystemEnvironment
        ServerEnvServices svcs = new ServerEnvServices();
        // with DBAdapterName set the database is the DB adapter's (DbAdapterBootstrap), shared with the NT directory adapter
        ServerEnvServices.dbAdapter = SystemEnvironment.vTWFDBAdapterName == null ? new JdbcDbAdapter()
            : new LocalDbAdapterImpl((DbAdapter) Naming.lookup("rmi://" + SystemEnvironment.vTWFDBAdapterHost + ":"
                + SystemEnvironment.vRMIPort + "/" + SystemEnvironment.vTWFDBAdapterName));
        // Each Naming.lookup throws NotBoundException if that adapter is not yet bound, which
        // aborts start. The client id from login is kept in svcs for later framework calls.
        svcs.ddFramework = (DdFramework) Naming.lookup(registry + SystemEnvironment.vDDAdapterName);
        svcs.ddFrameworkClientId = svcs.ddFramework.login(SystemEnvironment.vTWFServerUserName,
                                                          SystemEnvironment.vTWFServerPassword);
        svcs.smtpEmailAdapter = (EmailAdapter) Naming.lookup(registry + SystemEnvironment.vSMTPAdapterName);

        // For host "srv1" the bound name is "srv1Flow".
        String serverName = SystemEnvironment.vTWFServerHostName + "Flow";
        ServerImpl server = new ServerImpl(sysEnv, svcs, serverName);
        // Export comes before rebind, on vRMIExPort rather than the registry port, so the registry
        // receives a remote stub. rebind replaces any stale binding with the same name.
        UnicastRemoteObject.exportObject(server, SystemEnvironment.vRMIExPort);
        Naming.rebind(registry + serverName, server);

        //print startup message
        ServerOperationFailed sof = new ServerOperationFailed(10151);
        sof.setParam(0, "Server");
        sof.setParam(1, serverName);
        sof.setParam(2, SystemEnvironment.vVersion);
        sof.setParam(3, SystemEnvironment.vBuild);
        // vTWFTransportType is used as an index and must lie within transportTypes.
        sof.setParam(4, SystemEnvironment.transportTypes[SystemEnvironment.vTWFTransportType]);
        sof.setParam(5, new Date().toString());
        dLog.prn(-1, sof.getMessage());
        return server;
    }
}
