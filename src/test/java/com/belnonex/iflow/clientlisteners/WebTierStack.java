/*
 * Builds, once per test JVM, a running server and web tier for the listener tests and gives them a
 * client side. The constructor writes config files into a temporary folder, starts both JVMs and
 * waits for each to come up. It then logs in as alice and publishes the Order plan. Tests reach
 * the stack through get and use login, orders, post, run and output. stop, run from a shutdown
 * hook, kills the children and deletes the folder.
 */
package com.belnonex.iflow.clientlisteners;

import com.belnonex.iflow.ddframework.AdapterDaemons;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WFSession;

import java.awt.Point;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * The workflow server and the web tier as the README starts them, each in its own JVM on the
 * shared adapter daemons (free loopback ports): the server, bound in a registry of its own (which
 * also names the adapters) so that the other tests' server stays alone in theirs, with the
 * file-listener plug-in (clientlisteners.FileListenerService on the folder inbox) and the client
 * listener settings of conf/; the web tier (standin.WebLauncher) with the SOAP client listener and
 * the SWAP/ASAP servlet. Both read their iFlowClient and iflowsoap bundles from a folder put first
 * on their class path. Users log in with their names as passwords; the plan Order (request,
 * channel) is published with a Handle step for alice and a remote step Supplier.
 */
public class WebTierStack
{
    /**
     * The name the server binds in the registry, polled for at start-up and used in every login.
     */
    public static final String SERVER = "localhostFlow";

    /**
     * The one shared stack, built by the first get call.
     */
    private static WebTierStack running;

    public final AdapterDaemons daemons;
    public final Registry registry;
    public final int rmiPort;
    /**
     * dir is the temporary root holding everything written, ini is the server's settings file, and
     * inbox is the folder the file listener watches.
     */
    public final Path dir, ini, inbox;
    /**
     * Base URL of the web tier, ending in a slash so paths can be appended.
     */
    public final String web;
    /**
     * Client settings pointing at this stack's registry over RMI, used for every session opened
     * here.
     */
    public final Properties client = new Properties();
    public final long orderPlan;
    /**
     * Child processes in start order; check looks only at the last one started.
     */
    private final List<Process> children = new ArrayList<>();

    /**
     * Synchronized so concurrent callers share one stack; the shutdown hook stops it when the test
     * JVM exits.
     */
    public static synchronized WebTierStack get() throws Exception
    {
        if (running == null) {
            running = new WebTierStack();
            Runtime.getRuntime().addShutdownHook(new Thread(running::stop));
        }
        return running;
    }

    private WebTierStack() throws Exception
    {
        daemons = AdapterDaemons.ldapMode();
        dir = Files.createTempDirectory("iflow-webtier");
        inbox = dir.resolve("inbox");
        int webPort = AdapterDaemons.freePort();
        web = "http://localhost:" + webPort + "/";
        rmiPort = AdapterDaemons.freePort();
        registry = LocateRegistry.createRegistry(rmiPort);
        // Every binding of the daemons' registry is copied into this one, so the server finds the
        // adapters by name in its own registry.
        for (String name : daemons.registry.list()) registry.rebind(name, daemons.registry.lookup(name));
        String naming = "rmi://localhost:" + rmiPort;
        Path cp = Files.createDirectories(dir.resolve("cp")), conf = Files.createDirectories(dir.resolve("conf"));
        Path webRoot = Files.createDirectories(dir.resolve("web"));
        // The same transport settings go into the client bundle and into the web tier's
        // Taskmanager.conf.
        String transport = "TWFTransportType=RMI\njava.naming.provider.url=" + naming
            + "\njava.naming.factory.initial=com.sun.jndi.rmi.registry.RegistryContextFactory\n";
        Files.writeString(cp.resolve("iFlowClient.properties"), transport);
        Files.writeString(cp.resolve("iflowsoap.properties"), "CONFIGDIRECTORY=" + conf + "\nDCONFIGFILE=clientlisteners.xml\n");
        Files.copy(Path.of("conf/log4j.properties"), conf.resolve("log4j.properties"));
        Files.copy(Path.of("conf/clientlisteners.xml"), conf.resolve("clientlisteners.xml"));
        // The shipped file listener config points at a relative inbox, which is rewritten to this
        // stack's inbox folder.
        Files.writeString(conf.resolve("filelisteners.xml"),
            Files.readString(Path.of("conf/filelisteners.xml")).replace("../var/inbox", inbox.toString()));
        Files.writeString(webRoot.resolve("Taskmanager.conf"), "HostName=localhost\nPassword=iflow\n" + transport);
        Files.copy(Path.of("conf/web/Servers.xml"), webRoot.resolve("Servers.xml"));
        ini = dir.resolve("twf.ini");
        // The server's settings start from the daemons' ini and add this stack's port, root,
        // database, log, mail base URL and file listener config.
        List<String> lines = new ArrayList<>(Files.readAllLines(daemons.ini));
        // With DB_CLOSE_DELAY=-1 the in-memory H2 database lives as long as the server JVM, not
        // just its first connection.
        lines.addAll(List.of("RMIPort=" + rmiPort, "TWFServerPassword=iflow", "TWFServerRoot=" + dir,
            "DBADriver=org.h2.Driver", "DBADriverUrl=jdbc:h2:mem:webtier;DB_CLOSE_DELAY=-1", "DBALoginName=sa",
            "DBALoginPassword=", "TWFServerLogFile=" + dir.resolve("server.log"),
            "TWFServerEMailBaseURL=" + web + "iflow/", "FileListenerConfigFile=" + conf.resolve("filelisteners.xml")));
        Files.write(ini, lines);

        start("server", "-DCONFIGDIRECTORY=" + conf, "-DDCONFIGFILE=clientlisteners.xml",
            "com.belnonex.iflow.server.ServerBootstrap", ini.toString());
        // Polls every 100 ms until the server has bound its name; check throws if the server
        // process has died or 60 s have passed.
        for (long end = System.currentTimeMillis() + 60000; !Arrays.asList(registry.list()).contains(SERVER); Thread.sleep(100))
            check(end, "server");
        start("web", "standin.WebLauncher", ini.toString(), webRoot.toString(), Integer.toString(webPort));
        // The web tier counts as up once its output file contains the text web tier on.
        for (long end = System.currentTimeMillis() + 60000; !output("web").contains("web tier on"); Thread.sleep(100))
            check(end, "web");

        client.setProperty("TWFTransportType", "RMI");
        client.setProperty("java.naming.provider.url", naming);
        client.setProperty("java.naming.factory.initial", "com.sun.jndi.rmi.registry.RegistryContextFactory");
        WFSession alice = login("alice");
        Plan p = WFObjectFactory.getPlan();
        p.setWFSession(alice);
        p.setName("Order");
        // Start forks to Handle, with role alice, and to the remote step Supplier, and both lead
        // to Exit through the arrows below.
        Node start = p.addNode("Start", Node.TYPE_START), handle = p.addNode("Handle", Node.TYPE_ACTIVITY),
            remote = p.addNode("Supplier", Node.TYPE_REMOTE_SUB_PROCESS), exit = p.addNode("Exit", Node.TYPE_EXIT);
        start.setPosition(new Point(60, 80));
        handle.setPosition(new Point(200, 80));
        remote.setPosition(new Point(200, 200));
        exit.setPosition(new Point(340, 80));
        handle.setRole("alice");
        p.addArrow("go", 0, start, handle);
        p.addArrow("order", 0, start, remote);
        p.addArrow("done", 0, handle, exit);
        p.addArrow("delivered", 0, remote, exit);
        // The two string data items that the listeners fill, both empty by default.
        p.addDataItemRef("request", "STRING", "");
        p.addDataItemRef("channel", "STRING", "");
        // Publishing needs an admin session; the plan is first saved as a process definition to
        // get the id to publish.
        WFAdminSession admin = WFObjectFactory.getWFAdminSession(null, client);
        admin.logIn(SERVER, "admin", "admin");
        orderPlan = p.createProcessDef().getId();
        admin.publishPlan(orderPlan);
    }

    public WFSession login(String user) throws Exception
    {
        WFSession s = WFObjectFactory.getWFSession(null, client);
        // Each user's password is the user name.
        s.logIn(SERVER, user, user);
        return s;
    }

    /** The ids of the instances of plan Order. */
    public List<Long> orders(WFSession s) throws Exception
    {
        WFObjectList l = WFObjectFactory.getWFObjectList(s);
        // The list is read in one go and closed before filtering, and every object in it is
        // treated as a process instance.
        l.openList(0);
        Object[] all = l.getAllObjects();
        l.closeList();
        List<Long> ids = new ArrayList<>();
        for (Object o : all) {
            com.belnonex.iflow.model.workflow.ProcessInstance pi = (com.belnonex.iflow.model.workflow.ProcessInstance) o;
            if (pi.getPlan().getName().equals("Order")) ids.add(pi.getId());
        }
        return ids;
    }

    /** Posts the XML to the web tier's path (e.g. "soap/servlet/messagerouter") and returns the answer. */
    public String post(String path, String xml) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL(web + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setRequestProperty("SOAPAction", "\"\"");
        try (OutputStream out = c.getOutputStream()) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        // For a status of 400 or more the error stream is read, so a SOAP fault comes back as text
        // instead of as an IOException.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs a main class in a JVM of its own (the working directory given) and returns its output. */
    public String run(Path workDir, String... mainAndArgs) throws Exception
    {
        Process p = new ProcessBuilder(command(List.of(mainAndArgs))).directory(workDir.toFile())
            .redirectErrorStream(true).start();
        // Reading all output blocks until the child closes its output, normally when it exits; the
        // wait after it is capped at 60 s.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor(60, TimeUnit.SECONDS);
        return out;
    }

    public String output(String name) throws Exception
    {
        File f = dir.resolve(name + ".out").toFile();
        // Gives an empty string until the child has created its output file.
        return f.exists() ? Files.readString(f.toPath()) : "";
    }

    private List<String> command(List<String> args)
    {
        // The cp folder comes first, so the property bundles written there are found before any of
        // the same name. The Surefire test class path is used when set, else the current one.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
            dir.resolve("cp") + File.pathSeparator + System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
        cmd.addAll(args);
        return cmd;
    }

    private void start(String name, String... args) throws Exception
    {
        // Standard error is merged into the child's name.out file, which output and check read.
        children.add(new ProcessBuilder(command(List.of(args))).redirectErrorStream(true)
            .redirectOutput(dir.resolve(name + ".out").toFile()).start());
    }

    private void check(long end, String name) throws Exception
    {
        // Only the child started last is checked, which is the one being waited for.
        if (!children.get(children.size() - 1).isAlive() || System.currentTimeMillis() > end)
            throw new IllegalStateException(name + " did not start:\n" + output(name));
    }

    private void stop()
    {
        for (Process p : children) {
            // Each child gets up to 10 s to end, and failures in the shutdown steps are ignored.
            p.destroy();
            try { p.waitFor(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
        }
        try { UnicastRemoteObject.unexportObject(registry, true); } catch (Exception e) { }
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order deletes the files in a folder before the folder itself.
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (Exception e) { }
    }
}
