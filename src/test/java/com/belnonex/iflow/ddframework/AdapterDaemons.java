/*
 * Starts the adapter daemons the way a user would and keeps the handles that tests need to reach
 * them and stop them. The constructor creates a temporary folder and an RMI registry inside the
 * test JVM. writeIni then writes the twf.ini that every child reads, including the registry port.
 * start launches each bootstrap as a separate JVM and blocks until its name appears in that
 * registry. ldapMode builds one such set lazily and shares it across test classes, while stop
 * kills the children, stops the in-JVM servers and deletes the folder.
 */
package com.belnonex.iflow.ddframework;

import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import org.apache.ftpserver.FtpServer;
import standin.FtpLauncher;
import standin.LdapLauncher;
import standin.SmtpLauncher;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * The adapter daemons as a user starts them: each bootstrap in its own JVM with a twf.ini written
 * to a temporary folder, an RMI registry, and the in-JVM LDAP, SMTP and FTP stand-ins, all on free
 * loopback ports. One LDAP-mode set is shared by the test classes; stop() ends it at JVM exit.
 */
public class AdapterDaemons
{
    /**
     * Temporary folder holding twf.ini, the debug logs, each daemon's captured output and the DMS
     * and FTP roots; stop deletes all of it.
     */
    public final Path dir;
    public final Path dmsRoot;
    public final Path ftpRoot;
    public final Path ini;
    /**
     * Port of the registry below, written into twf.ini as RMIPort so that the child JVMs bind
     * their names in it.
     */
    public final int rmiPort;
    public final Registry registry;
    /**
     * Child JVMs in the order they were started; stop destroys them in this order.
     */
    public final List<Process> daemons = new ArrayList<>();
    /**
     * These three servers run inside the test JVM and stay null unless a caller starts them; stop
     * skips any that are null.
     */
    public InMemoryDirectoryServer ldap;
    public GreenMail smtp;
    public FtpServer ftp;
    public int ftpPort;

    /**
     * The one shared set, guarded by the synchronized ldapMode.
     */
    private static AdapterDaemons ldapMode;

    /** The shared LDAP-mode set: LDAP, SMTP and FTP stand-ins, DIR, DMS, DD and SMTP adapters. */
    public static synchronized AdapterDaemons ldapMode() throws Exception
    {
        // The field is set and the shutdown hook registered before anything starts, so whatever is
        // already running at JVM exit is stopped even if a later step throws.
        if (ldapMode == null) {
            AdapterDaemons d = new AdapterDaemons();
            ldapMode = d;
            Runtime.getRuntime().addShutdownHook(new Thread(d::stop));
            // Ports are chosen first because twf.ini must name them, and these servers must be up
            // before the daemons that connect to them start.
            int ldapPort = freePort(), smtpPort = freePort();
            d.ftpPort = freePort();
            d.ldap = LdapLauncher.start(ldapPort, "dc=iflow,dc=local", LdapLauncher.DEFAULT_LDIF);
            d.smtp = SmtpLauncher.start(smtpPort);
            d.ftp = FtpLauncher.start(d.ftpPort, d.ftpRoot.toString(), "iflow", "iflow");
            d.writeIni("TWFDirectoryService=1",
                "DirectoryImplClass=com.belnonex.iflow.diradapter.jndiimpl.DirSessionImpl",
                "DDFrameWorkImplClass=com.belnonex.iflow.ddframework.jndiimpl.DdFrameworkImpl",
                "LDAPServer=ldap://localhost:" + ldapPort,
                "SMTPServerPort=" + smtpPort,
                "FTPPath=ftp://localhost:" + d.ftpPort,
                "TWFServerBaseURL=" + webServer());
            // Each start waits until its bootstrap has bound its name, so the DD framework
            // bootstrap starts only after DIRAdapter, DMSAdapter and SMTPAdapter are in the
            // registry.
            d.start(null, "com.belnonex.iflow.diradapter.DirAdapterBootstrap", "DIRAdapter");
            d.start(null, "com.belnonex.iflow.dmsadapter.DmsAdapterBootstrap", "DMSAdapter");
            d.start(null, "com.belnonex.iflow.notificationadapters.emailadapter.EmailAdapterBootstrap", "SMTPAdapter");
            d.start(null, "com.belnonex.iflow.ddframework.DdFrameworkBootstrap", "DDAdapter");
        }
        return ldapMode;
    }

    public AdapterDaemons() throws IOException
    {
        dir = Files.createTempDirectory("iflow-adapters");
        dmsRoot = Files.createDirectories(dir.resolve("dms").resolve("FormsRepository"));
        ftpRoot = Files.createDirectories(dir.resolve("ftp"));
        ini = dir.resolve("twf.ini");
        rmiPort = freePort();
        // The registry lives in this JVM, so lookup returns the stubs the children bind, and it
        // lasts until stop unexports it.
        registry = LocateRegistry.createRegistry(rmiPort);
    }

    /** Writes twf.ini: the settings every mode shares, then the given lines. */
    public void writeIni(String... lines) throws IOException
    {
        // Resolved against the working directory, as is the user file below, so the tests must run
        // from the project root for the adapters to find these files.
        String catalog = new File("src/main/resources/com/belnonex/iflow/common/ErrorMessages.properties").getAbsolutePath();
        List<String> all = new ArrayList<>(Arrays.asList(
            "Version=6.2", "Build=IF620087", "TWFServerHostName=localhost", "DDAdapterHost=localhost",
            "SMTPAdapterHost=localhost", "SMTPServerHost=localhost", "TWFServerRoot=" + dir,
            "TWFServerUserName=iflow", "TWFDebugLevel=1", "RMIPort=" + rmiPort, "DMSFileSeparator=/",
            "DIRAdapterName=DIRAdapter", "DMSAdapterName=DMSAdapter", "DDAdapterName=DDAdapter",
            "SMTPAdapterName=SMTPAdapter", "TWFServerEmailAddress=iflow@localhost",
            "LDAPDBSuffix=dc=iflow,dc=local", "LDAPAccessUserID=admin", "LDAPAccessUserPassword=admin",
            "RequiredUserAttribute=uid,email,iflownotification,dmsdir",
            "UserAndGroupFile=" + new File("stubs/standin/ntusers.txt").getAbsolutePath(),
            "DMSRoot=" + dmsRoot, "FTPRoot=" + ftpRoot, "FTPUserName=iflow", "FTPPassword=iflow",
            "DDAdapterErrorMessageFilePath=" + catalog, "SMTPAdapterErrorMessageFilePath=" + catalog,
            "DIRAdapterDebugFile=" + dir.resolve("dir.log"), "DMSAdapterDebugFile=" + dir.resolve("dms.log"),
            "DDAdapterDebugFile=" + dir.resolve("dd.log"), "SMTPAdapterDebugFile=" + dir.resolve("smtp.log")));
        // The caller's lines come after the shared ones, so each mode adds its own keys, such as
        // TWFDirectoryService, after the common block.
        all.addAll(Arrays.asList(lines));
        Files.write(ini, all);
        // Every call rewrites this file beside twf.ini with a single MailAgent entry, which the
        // directory tests expect to see among the groups.
        Files.writeString(dir.resolve("actionagents.properties"), "MailAgent=com.example.MailAgent\n");
    }

    /** Starts a bootstrap in its own JVM and waits until it has bound its name. */
    public void start(String libraryPath, String mainClass, String boundName) throws Exception
    {
        // The child runs on the same Java installation and prefers the Surefire test class path,
        // falling back to java.class.path when that property is absent.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
        // Only NT mode passes a library path, so that the native library loads from the folder its
        // build script filled.
        if (libraryPath != null)
            cmd.add("-Djava.library.path=" + libraryPath);
        // The bootstrap's only argument is the path of twf.ini.
        cmd.addAll(List.of(mainClass, ini.toString()));
        File out = dir.resolve(boundName + ".out").toFile();
        // Output and errors both go to <boundName>.out in the folder, and that text is put into
        // the exception if start-up fails.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        // The process is recorded before the wait, so stop still destroys a child that start gave
        // up on.
        daemons.add(p);
        // Polls the registry every 100 ms. It fails at once if the child exits, and otherwise
        // after 60 seconds, so a bootstrap that dies on a bad ini line ends the loop on its next
        // pass.
        for (long end = System.currentTimeMillis() + 60000; !Arrays.asList(registry.list()).contains(boundName); ) {
            if (!p.isAlive() || System.currentTimeMillis() > end)
                throw new IllegalStateException(mainClass + " did not start:\n" + Files.readString(out.toPath()));
            Thread.sleep(100);
        }
    }

    /** A web server answering every path, for the DMS adapter's start-up probe of the client files. */
    static String webServer() throws IOException
    {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, and a length of -1 sends a 200 with no body.
        web.createContext("/", x -> { x.sendResponseHeaders(200, -1); x.close(); });
        web.start();
        return "http://localhost:" + web.getAddress().getPort() + "/";
    }

    public Remote lookup(String name) throws Exception
    {
        return registry.lookup(name);
    }

    /**
     * Reads a file from the temporary folder by name, such as "dms.log", the path given as
     * DMSAdapterDebugFile.
     */
    public String log(String name) throws IOException
    {
        return Files.readString(dir.resolve(name));
    }

    public void stop()
    {
        for (Process p : daemons) {
            p.destroy();
            // The wait is capped at 10 seconds per child, and an interrupt just moves on to the
            // next one.
            try { p.waitFor(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
        }
        // The forced unexport drops the registry even with calls in progress; each step swallows
        // its errors so that the later steps still run.
        try { UnicastRemoteObject.unexportObject(registry, true); } catch (Exception e) { }
        if (ldap != null) ldap.shutDown(true);
        if (smtp != null) smtp.stop();
        if (ftp != null) ftp.stop();
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts every path after its children, for example dir/ftp/alice before
            // dir/ftp, so each folder is already empty when it is deleted; failures are ignored.
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException e) { }
    }

    public static int freePort() throws IOException
    {
        // Binding port 0 gets an unused port from the system. The socket closes on return so the
        // caller can bind that number, which is known to be free only as of this call.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
