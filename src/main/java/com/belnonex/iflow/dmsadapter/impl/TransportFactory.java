/*
 * Checks the DMS adapter's settings and surrounding services, then exports and registers an RMI
 * adapter object, and creates and removes per-client RMI session objects. createDmsAdapter probes
 * the web server base URL and four client files under it, then FTP access when FTP is the transfer
 * protocol, then local directories and values read from SystemEnvironment. A failed check is
 * logged and ends the remaining checks, but registration still runs. Sessions are built by
 * reflection from the class named in SystemEnvironment.vDmsImplClass, exported, and kept in a
 * static table keyed by client id until destroyDmsSession removes and unexports them.
 */
package com.belnonex.iflow.dmsadapter.impl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DmsOperationFailed;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.StringTokenizer;


import org.apache.commons.net.ftp.FTPClient;

/**
 * Has only static members, so every caller shares the same session table, cached classes and check
 * labels.
 */
public class TransportFactory {
    private static DebugLog dLog = new DebugLog("TransportFactory");
    /**
     * Maps a Long client id to its exported DmsSession; a second createDmsSession for the same id
     * replaces the stored entry.
     */
    private static Hashtable dmsSessionIds = new Hashtable();
    /**
     * chkParm and nameParm name the setting and the component currently being checked; the inner
     * handlers in createDmsAdapter build their messages from them, so each check sets them before
     * anything that can throw.
     */
    private static String chkParm = "";
    private static String nameParm;
    /**
     * Text of the last failed attempt in a retry loop, logged once the retry budget runs out.
     */
    private static String errMsg;
    /**
     * Loaded on the first createDmsSession call and reused after that, so a later change to
     * vDmsImplClass is not picked up.
     */
    private static Class dmsImplClass = null;
    /**
     * String class for the session constructor lookup, filled the first time it is needed.
     */
    static Class stringClass;

    // create the RMI accessible adapter
    public static void createDmsAdapter() throws DmsOperationFailed {

        // Any exception that leaves this block is wrapped in DmsOperationFailed with code 10124,
        // except a DmsOperationFailed, which is rethrown unchanged.
        try {
            // check that server urls are correct
            dLog.prn(-1, 10141, (new Integer(SystemEnvironment.vRMIPort)).toString());
            nameParm = "Path Separator";
            // The separator must be exactly a backslash or a slash. This DmsOperationFailed is
            // outside the inner handlers, so it aborts the whole method instead of falling through
            // to registration.
            if (!SystemEnvironment.vDMSFileSeparator.equals("\\") &&
                    !SystemEnvironment.vDMSFileSeparator.equals("/")) {
                throw
                    new DmsOperationFailed(
                        10124,
                        "DMSFileSeparator="
                            + SystemEnvironment.vDMSFileSeparator
                            + " is invalid.");
            }

            String osName = System.getProperty("os.name");
            // A separator that does not match the operating system only produces warnings, not a
            // failure.
            if (osName.startsWith("Windows")) {
                if (!SystemEnvironment.vDMSFileSeparator.equals("\\")) {
                    dLog.prn(1,
                        10145,
                        "DMSFileSeparator="
                            + SystemEnvironment.vDMSFileSeparator);

                    dLog.prn(1, 10144);
                }
            } else {
                if (!SystemEnvironment.vDMSFileSeparator.equals("/")) {
                    dLog.prn(1,
                        10145,
                        "DMSFileSeparator="
                            + SystemEnvironment.vDMSFileSeparator);

                    dLog.prn(1, 10144);
                }
            }

            // Each check signals failure by throwing the exception type whose handler below gives
            // the right message. The handlers log and do not rethrow, so the first failed check
            // skips the rest and execution goes on to adapter registration.
            try {
                dLog.prn(
                    -1,
                    "Web Server URL is " + SystemEnvironment.vTWFServerBaseURL);
                dLog.prn(
                    -1,
                    "FTP Server URL is  " + SystemEnvironment.vFTPPath);
                nameParm = "Web Server";
                chkParm = "TWFServerBaseURL=" + SystemEnvironment.vTWFServerBaseURL;
                if (SystemEnvironment.vTWFServerBaseURL == null)
                    throw new FileNotFoundException();
                URL urlWeb;
                URLConnection connWeb = null;
                String headerField;
                boolean waitWeb = true;
                // The budget is counted in milliseconds. Each failed attempt sleeps 10000 ms and
                // subtracts 10000, so 150000 allows 15 failed attempts before the loop gives up.
                int waitSecs = 150000;  // retry every 10 seconds for up to 150 seconds
                // The loop stops on a reply with a status line, on a malformed URL, or when the
                // budget reaches zero.
                while ((waitWeb) & (waitSecs > 0))
                    try {
                        urlWeb = new URL(SystemEnvironment.vTWFServerBaseURL);
                        connWeb = urlWeb.openConnection();
                        // For an HTTP connection, header field 0 is the status line. A null value
                        // counts as no response and goes to the retry path.
                        headerField = connWeb.getHeaderField(0);
                        if (headerField == null)
                            throw new ConnectException("Web Server not responding");
                        waitWeb = false;
                    } catch (MalformedURLException me) {
                        // A malformed base URL ends the loop without retrying. connWeb is still
                        // null then, and the same base is parsed again by the client-file checks,
                        // where the MalformedURLException reaches its handler.
                        waitWeb = false;
                    } catch (Exception e) {
                        try {
                            errMsg = e.toString();
                            Thread.sleep(10000);
                            waitSecs = waitSecs - 10000;
                        } catch (InterruptedException ie) {
                            if (DebugLog.TRACE_INF) dLog.prn("createDmsAdapter: " + ie);
                        }
                        if (DebugLog.TRACE_INF) dLog.prn("createDmsAdapter: " + e);

                        // The budget is 140000 after the first failure and 130000 after the
                        // second, so the not-responding warning is logged once, on the second
                        // failure.
                        if (waitSecs == 130000)
                            dLog.prn(1, 10137, "Web Server");
                    };
                // The budget is spent: the last error is logged, and the ConnectException is
                // reported as "not installed or not started".
                if (waitSecs <= 0) {
                    dLog.prn(1, "createDmsAdapter: " + errMsg);
                    throw new ConnectException();
                }

                if (connWeb != null)
                    if (connWeb.getHeaderField(0).indexOf("Not Found") > 0) {
                        dLog.prn(1, connWeb.getHeaderField(0) + " -- Web Server not started.");
                        throw new FileNotFoundException();
                    };

                nameParm = "i-Flow Client file";
                chkParm = SystemEnvironment.vTWFServerBaseURL + "index.html";
                urlWeb = new URL(chkParm);
                connWeb = urlWeb.openConnection();
                if (connWeb.getHeaderField(0).indexOf("Not Found") > 0)
                    throw new ConnectException();
                chkParm = SystemEnvironment.vTWFServerBaseURL + "devmanager.html";
                urlWeb = new URL(chkParm);
                connWeb = urlWeb.openConnection();
                if (connWeb.getHeaderField(0).indexOf("Not Found") > 0)
                    throw new ConnectException();
                chkParm = SystemEnvironment.vTWFServerBaseURL + "admin.html";
                urlWeb = new URL(chkParm);
                connWeb = urlWeb.openConnection();
                if (connWeb.getHeaderField(0).indexOf("Not Found") > 0)
                    throw new ConnectException();
                chkParm = SystemEnvironment.vTWFServerBaseURL + "iFlow.jar";
                urlWeb = new URL(chkParm);
                connWeb = urlWeb.openConnection();
                if (connWeb.getHeaderField(0).indexOf("Not Found") > 0)
                    throw new ConnectException();

                FTPClient ftp = null;
                // The FTP checks run only when the transfer protocol is "FTP", in any letter case.
                if (SystemEnvironment.vDMSFileTransferProtocol.equalsIgnoreCase("FTP")) {
                    nameParm = "FTP Server";
                    chkParm = "FTPPath=" + SystemEnvironment.vFTPPath;
                    if (SystemEnvironment.vFTPPath == null)
                        throw new FileNotFoundException();
                    String ftpHost =
                        new StringTokenizer(
                            SystemEnvironment.vFTPPath.substring(6),
                            "/:").nextToken();
                    ftpHost = new StringTokenizer(ftpHost, ".").nextToken();
                    // The short host name must appear in the web server URL and must equal
                    // vTWFDDAdapterHost, so the FTP server, web server and adapter must share a
                    // host for the checks to continue.
                    if (SystemEnvironment.vTWFServerBaseURL.indexOf(ftpHost) < 0) {
                        dLog.prn(0, 10146);
                        throw new FileNotFoundException();
                    }
                    if (!SystemEnvironment.vTWFDDAdapterHost.equals(ftpHost)) {
                        dLog.prn(0, 10147);
                        throw new FileNotFoundException();
                    }

                    URL urlFtp;
                    URLConnection connFtp = null;
                    boolean waitFTP = true;
                    waitSecs = 150000; // retry every 10 seconds for up to 150 seconds
                    while ((waitFTP) & (waitSecs > 0))
                        try {
                            String ftpBase = "ftp://";
                            // The credentials are embedded in the URL for the JDK's ftp URL
                            // handler. The trace line below prints the same URL with the password
                            // masked.
                            String ftpUrl = ftpBase +
                                SystemEnvironment.vFTPUserName + ":" +
                                SystemEnvironment.vFTPPassword + "@" +
                                SystemEnvironment.vFTPPath.substring(SystemEnvironment.vFTPPath.indexOf(ftpBase) +
                                ftpBase.length());
                            if (DebugLog.TRACE_INF)
                                dLog.prn("Checking FTP access using URL : " + ftpBase +
                                    SystemEnvironment.vFTPUserName + ":****@" +
                                    SystemEnvironment.vFTPPath.substring(SystemEnvironment.vFTPPath.indexOf(ftpBase) +
                                    ftpBase.length()));
                            urlFtp = new URL(ftpUrl);
                            connFtp = urlFtp.openConnection();
                            // connect() logs in. Either a successful login or a refused login
                            // handled in the catch ends the loop, because both show the server is
                            // reachable.
                            connFtp.connect();
                            waitFTP = false;
                        } catch (Exception e) {
                            // a refused login (the JDK's sun.net.ftp.FtpLoginException) means the server is up
                            if (e.getClass().getName().equals("sun.net.ftp.FtpLoginException")) {
                                waitFTP = false;
                                // continue re-tests the loop condition, which is now false, so no
                                // sleep or budget deduction happens.
                                continue;
                            }
                            try {
                                errMsg = e.toString();
                                Thread.sleep(10000);
                                waitSecs = waitSecs - 10000;
                            } catch (InterruptedException ie) {
                                if (DebugLog.TRACE_INF) dLog.prn("createDmsAdapter: " + ie);
                            }
                            if (DebugLog.TRACE_INF) dLog.prn("createDmsAdapter: " + e);

                            if (waitSecs == 130000)
                                dLog.prn(1, 10137, "FTP Server");
                        };
                    if (waitSecs <= 0) {
                        dLog.prn(1, "createDmsAdapter: " + errMsg);
                        throw new ConnectException();
                    }
                    // An empty password is only warned about; the login test below still runs with
                    // it.
                    if (SystemEnvironment.vFTPPassword.length() < 1) {
                        dLog.prn(0, 10124, "null FTPPassword in TWF.INI -- use StartAll if prompt is desired.");
                    }
                    int ftpPort;
                    int portIndex = SystemEnvironment.vFTPPath.substring(6).indexOf(":");
                    if (portIndex > 0) {
                        // This connects to the shortened host name from above, not to the full
                        // host text in vFTPPath.
                        ftpPort = Integer.parseInt(new StringTokenizer(SystemEnvironment.vFTPPath.substring(portIndex + 7), "/").nextToken());
                        ftp = new FTPClient();
                        ftp.connect(ftpHost, ftpPort);
                    } else {
                        ftp = new FTPClient();
                        ftp.connect(ftpHost);
                    }
                    // Commons-net reports a refused login as false. It is turned into
                    // FtpLoginException so its handler can name the user and mask the password.
                    if (!ftp.login(SystemEnvironment.vFTPUserName, SystemEnvironment.vFTPPassword))
                        throw new FtpLoginException(ftp.getReplyString());

                    try {
                        String ftpPath = SystemEnvironment.vFTPPath.substring(SystemEnvironment.vFTPPath.indexOf(ftpHost) +
                            ftpHost.length());
                        if (portIndex > 0) {
                            ftpPath = SystemEnvironment.vFTPPath.substring(SystemEnvironment.vFTPPath.indexOf(ftpHost) +
                                ftpHost.length() + 3);
                        }
                        // Off Windows, the path from the URL is replaced by the local FTPRoot
                        // setting.
                        if (!osName.startsWith("Windows")) {
                            ftpPath = SystemEnvironment.vFTPRoot;
                        }
                        if (ftpPath.length() > 0) ftpPath = ftpPath + SystemEnvironment.vDMSFileSeparator;
                        // Uploads an empty file named "test" to prove write access. A null stream
                        // means the server refused the transfer, and its reply becomes the error
                        // text.
                        OutputStream tos = ftp.storeFileStream(ftpPath + "test");
                        if (tos == null) throw new IOException(ftp.getReplyString());
                        tos.close();
                        // After closing the stream, the pending transfer reply must be read before
                        // the session can take another command.
                        ftp.completePendingCommand();
                    } catch (Exception e) {
                        dLog.prn(1, "createDmsAdapter: " + e);
                        // An error whose text contains "550" past index 0 is only logged as a
                        // warning, and checking goes on. Any other error stops the checks as
                        // "value incorrect or not found".
                        if (e.toString().indexOf("550") > 0) {
                            dLog.prn(1, 10148, nameParm + " '" + chkParm + "'");
                            dLog.prn(1, 10144);
                        } else throw new FileNotFoundException();
                    };
                    // Reached only when the write test did not throw.
                    ftp.disconnect();
                }

                // The FTPRoot checks run whatever transfer protocol is configured.
                chkParm = "FTPRoot=" + SystemEnvironment.vFTPRoot;
                if (SystemEnvironment.vFTPRoot == null)
                    throw new FileNotFoundException();
                File ftpDir = new File(SystemEnvironment.vFTPRoot);
                if (!ftpDir.exists())
                    throw new FileNotFoundException();
                File ftpTest =
                    new File(
                        SystemEnvironment.vFTPRoot
                            + SystemEnvironment.vDMSFileSeparator
                            + "test");
                // Removes a file named "test" from FTPRoot, the same name the FTP write test
                // uploads. The result of delete is ignored, so a missing file is not an error.
                ftpTest.delete();

                chkParm = "FTPReadAttachmentDirName=" + SystemEnvironment.vFTPReadAttachmentDirName;
                if (SystemEnvironment.vFTPReadAttachmentDirName == null)
                    throw new FileNotFoundException();
                // Read directory is root/user/name joined with the DMS separator. It is created
                // when missing and tested again, because a failed mkdirs only shows up as a
                // directory that still does not exist.
                File readDir =
                    new File(
                        SystemEnvironment.vFTPRoot
                            + SystemEnvironment.vDMSFileSeparator
                            + SystemEnvironment.vTWFServerUserName
                            + SystemEnvironment.vDMSFileSeparator
                            + SystemEnvironment.vFTPReadAttachmentDirName);
                if (!readDir.exists())
                    readDir.mkdirs();
                if (!readDir.exists())
                    throw new FileNotFoundException();

                chkParm = "FTPWriteAttachmentDirName=" + SystemEnvironment.vFTPWriteAttachmentDirName;
                if (SystemEnvironment.vFTPWriteAttachmentDirName == null)
                    throw new FileNotFoundException();
                // Built and checked the same way as the read directory, with the write directory
                // name.
                File writeDir =
                    new File(
                        SystemEnvironment.vFTPRoot
                            + SystemEnvironment.vDMSFileSeparator
                            + SystemEnvironment.vTWFServerUserName
                            + SystemEnvironment.vDMSFileSeparator
                            + SystemEnvironment.vFTPWriteAttachmentDirName);
                if (!writeDir.exists())
                    writeDir.mkdirs();
                if (!writeDir.exists())
                    throw new FileNotFoundException();

                chkParm = "LockFileRecord=" + SystemEnvironment.vLockFileRecord;
                if (SystemEnvironment.vLockFileRecord == null)
                    throw new FileNotFoundException();
                File lockFile =
                    new File(
                        SystemEnvironment.vFTPRoot
                            + SystemEnvironment.vDMSFileSeparator
                            + SystemEnvironment.vLockFileRecord);
                // When the lock file is absent, it is created and deleted at once to prove FTPRoot
                // is writable. A failed create throws FileNotFoundException to the handler below.
                if (!lockFile.exists()) {
                    FileOutputStream lfr = new FileOutputStream(lockFile);
                    lfr.close();
                    lockFile.delete();
                }

                chkParm = "TempFileTime=" + SystemEnvironment.vTempFileTime;
                if (SystemEnvironment.vTempFileTime == null)
                    throw new FileNotFoundException();
                // TempFileTime must be an integer of at least 1. Text that is not a number throws
                // NumberFormatException, which no inner handler catches, so it aborts the method
                // through the outer wrapper.
                if (Integer.parseInt(SystemEnvironment.vTempFileTime) < 1)
                    throw new FileNotFoundException();

                nameParm = "DMS Adapter";
                chkParm = "DMSRoot=" + SystemEnvironment.vDMSRoot;
                if (SystemEnvironment.vDMSRoot == null)
                    throw new FileNotFoundException();
                // DMSRoot is a comma-separated list. With "d1,d2" both directories are created,
                // and the first one that still does not exist stops the checks.
                StringTokenizer tok =
                    new StringTokenizer(SystemEnvironment.vDMSRoot, ",");
                while (tok.hasMoreTokens()) {
                    File root = new File(tok.nextToken());
                    root.mkdirs();
                    if (!root.exists())
                        throw new FileNotFoundException();
                }

            } catch (FtpLoginException fte) {
                // The password is masked in the log. Like the other handlers here, this one does
                // not rethrow, so execution continues to registration.
                dLog.prn(
                    1,
                    "FTP login test with 'FTPUserName/FTPPassword="
                        + SystemEnvironment.vFTPUserName
                        + "/"
                        + "****"
                        + "' failed -- "
                        + fte);
                dLog.prn(1, 10144);
            } catch (ConnectException ce) {
                dLog.prn(
                    1,
                    nameParm
                        + " '"
                        + chkParm
                        + "' not installed or not started.");
                dLog.prn(1, 10144);
            } catch (UnknownHostException uh) {
                dLog.prn(
                    1,
                    nameParm
                        + " '"
                        + chkParm
                        + "' not accessible or not started.");
                dLog.prn(1, 10144);
            } catch (MalformedURLException mu) {
                dLog.prn(
                    1,
                    nameParm
                        + " '"
                        + chkParm
                        + "' access restriction or invalid URL syntax.");
                dLog.prn(1, 10144);
            } catch (FileNotFoundException nf) {
                dLog.prn(
                    1,
                    nameParm
                        + " '"
                        + chkParm
                        + "' value incorrect or not found.");
                dLog.prn(1, 10144);
            }

            // register the adapter
            nameParm = "Adapter registration";
            chkParm = "--";

            // The adapter is exported on the fixed port vRMIExPort before it is bound in any
            // registry.
            DmsAdapterImpl dmsAdapterImpl = new DmsAdapterImpl();
            UnicastRemoteObject.exportObject(dmsAdapterImpl, SystemEnvironment.vRMIExPort);

            // By default the name is bound in the registry on the server host. When the adapter
            // runs on a different host, a registry is created on vRMIPort locally and used
            // instead. If creation throws RemoteException, registryHost stays the server host and
            // the error is logged only under tracing.
            String registryHost = SystemEnvironment.vTWFServerHostName; // use the twf server to register
            // start an rmiregistry on this host if it is not the twf server
            if (!SystemEnvironment.vTWFDDAdapterHost.equals(registryHost))
            {
                try
                {
                    LocateRegistry.createRegistry(SystemEnvironment.vRMIPort);
                    registryHost = SystemEnvironment.vTWFDDAdapterHost;
                }
                catch(RemoteException ex)
                {
                    if(DebugLog.TRACE_INF)
                    {
                        dLog.prn("createDmsAdapter: " + ex);
                    }
                }
            }

            String dmsAdapterRmiName = "rmi://" +
                registryHost +
                ":" +
                SystemEnvironment.vRMIPort +
                "/" +
                SystemEnvironment.vDMSAdapterName;
            // Each failure takes 10000 off before sleeping, so the 15th failed rebind rethrows its
            // RemoteException without a final sleep. An interrupted sleep also leaves the loop
            // through the outer wrapper.
            boolean rebind = false;
            int rebindWait = 150000; // retry every 10 seconds for up to 150 seconds
            // Retries every 10 seconds for up to 150 seconds until rebind succeeds; only
            // RemoteException is retried, any other failure falls to the outer handler.
            while (!rebind)
            {
                try
                {
                    Naming.rebind(dmsAdapterRmiName, dmsAdapterImpl);
                    rebind = true;
                }
                catch(RemoteException e)
                {
                    if(DebugLog.TRACE_INF)
                    {
                        dLog.prn("createDmsAdapter: " + e);
                    }
                    rebindWait = rebindWait - 10000;
                    if (rebindWait <= 0)
                        throw e;
                    Thread.sleep(10000);
                }
            }
        } catch (Exception e) {
            // The wrapper is built and logged before the type test, so every failure is logged,
            // including a DmsOperationFailed that is then rethrown as it is.
            DmsOperationFailed sof = new DmsOperationFailed(10124, e);
            dLog.prn(
                0,
                "createDmsAdapter: " + sof);
            if (e instanceof DmsOperationFailed)
                throw (DmsOperationFailed) e;
            throw sof;
        }
    }

    /**
     * Needs the configured class to have a public (long, String, long) constructor. The instance
     * is exported on an anonymous port and only then stored under clientId, so a failed export
     * leaves nothing in the table.
     */
    public static DmsSession createDmsSession(long clientId, String userId, long userToken) throws DmsOperationFailed
              {

        DmsSession dmsSessionIntf = null;
        try {
            if (dmsImplClass == null)
                dmsImplClass = Class.forName(SystemEnvironment.vDmsImplClass);
            Class[] paramTypes =
                {
                    long.class,
                    stringClass == null
                        ? (stringClass = classForName("java.lang.String"))
                        : stringClass,
                    long.class };
            Constructor dmsImplConst = dmsImplClass.getConstructor(paramTypes);
            Object[] initAgrs =
                { new Long(clientId), new String(userId), new Long(userToken)};
            dmsSessionIntf = (DmsSession) dmsImplConst.newInstance(initAgrs);
            if (dmsSessionIntf == null) {
                DmsOperationFailed sof = new DmsOperationFailed(10124, "null");
                dLog.prn(
                    0,
                    "createDmsSession: " + sof);
                throw sof;
            }
            // Exported with the no-port form of exportObject, unlike the adapter, which uses
            // vRMIExPort.
            UnicastRemoteObject.exportObject(dmsSessionIntf);
            dmsSessionIds.put(new Long(clientId), dmsSessionIntf);
            return dmsSessionIntf;
        } catch (Exception e) {
            // DmsOperationFailed, including the null-instance case, passes through unchanged.
            // Reflection failures such as a missing constructor or a constructor that throws are
            // wrapped with code 10124 and logged.
            if (e instanceof DmsOperationFailed)
                throw (DmsOperationFailed) e;
            DmsOperationFailed sof = new DmsOperationFailed(10124, e);
            dLog.prn(
                0,
                "createDmsSession: " + sof);
            throw sof;
        }
    }

    /**
     * Removes the session from the table first, then unexports it with force set to true, which
     * does so even while calls are in progress. Any failure is wrapped with code 18820.
     */
    public static void destroyDmsSession(long clientId) throws DmsOperationFailed {

        Long id = new Long(clientId);
        try {
            DmsSession dmsSessionIntf = (DmsSession) dmsSessionIds.remove(id);
            UnicastRemoteObject.unexportObject(dmsSessionIntf, true);
            dmsSessionIntf = null;
        } catch (Exception e) {
            DmsOperationFailed sof = new DmsOperationFailed(18820, e);
            dLog.prn(
                0,
                "destroyDmsSession: " + sof);
            throw sof;
        }

    }

    public static void run() {};

    // a login refused by the FTP server
    static class FtpLoginException extends IOException {
        /**
         * Carries the server's reply text as its message.
         */
        FtpLoginException(String reply) { super(reply); }
    }

    // loads a class by name, reporting a missing class as NoClassDefFoundError
    static Class classForName(String className) {
        // Turns the checked ClassNotFoundException into an error, so the lookup can run inside the
        // array initializer in createDmsSession.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
