/*
 * Builds one server per JVM beside the LDAP-mode daemons and offers tests direct server logins,
 * client-model sessions over RMI, id allocation, instance lookups and deployment. The constructor
 * picks a free port and starts the JMS broker, writes the action agent entry, the file listener
 * file, the script command file and an extended ini into the daemons' folder, and only then starts
 * the server from that ini, which names the other files. Plan assembles a definition struct by
 * hand with ids from the server, and deploy stores and publishes it.
 */
package com.belnonex.iflow.server;

import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.ddframework.AdapterDaemons;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.dataobjects.ActivityTypeEnum;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.impl.jsextension.JSExtensionInterface;
import com.belnonex.iflow.server.impl.serverimpl.ServerImpl;
import com.belnonex.iflow.server.intf.AdminUserAgent;
import com.belnonex.iflow.server.intf.UserAgent;
import com.belnonex.iflow.utilities.CreateJSTextServer;
import standin.JmsLauncher;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The server for the tests of the timers, scripts, triggers, notifications, e-mail and action agents,
 * started as ServerBootstrap starts it beside the LDAP-mode adapter daemons (AdapterDaemons): an
 * in-memory H2 database, notifications also published to the JMS stand-in broker, a file listener
 * on its own folder, the script commands CreateJSTextServer writes, the e-mail customizer of GNAgentTest and the action agent TestAgent. Users log
 * in with their names as passwords (alice, bob, carol; admin is the administrator), on the server
 * itself or through the client model as the designer and the admin console do (client: RMI
 * transport). One per test JVM.
 */
public class ServerUnderTest
{
    /**
     * The name TestAgent is registered under in actionagents.properties.
     */
    public static final String AGENT = "TestAgent";

    /**
     * Created on the first get; get is synchronized, so concurrent first calls still build only
     * one server.
     */
    private static ServerUnderTest running;
    /** The port of the JMS stand-in broker. */
    public static int jmsPort;

    public final AdapterDaemons daemons;
    public final ServerImpl server;
    public final ServerEnvServices svcs;
    public final Path inbox;
    /**
     * Filled by the constructor with the RMI settings; session and adminSession build every
     * client-model session from it.
     */
    public final Properties client = new Properties();

    public static synchronized ServerUnderTest get() throws Exception
    {
        if (running == null) running = new ServerUnderTest();
        return running;
    }

    private ServerUnderTest() throws Exception
    {
        daemons = AdapterDaemons.ldapMode();
        // Set before the broker starts, so object messages of the listed packages can be
        // deserialized.
        System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java.lang,java.util,com.belnonex.iflow");
        // Binding port 0 takes a free port; the socket closes when the try ends so the broker can
        // bind that port next.
        try (ServerSocket s = new ServerSocket(0)) {
            jmsPort = s.getLocalPort();
        }
        JmsLauncher.start(jmsPort);
        // Appends to the daemons' actionagents.properties instead of overwriting it, mapping AGENT
        // to TestAgent's class name.
        Files.writeString(daemons.dir.resolve("actionagents.properties"),
            AGENT + "=" + TestAgent.class.getName() + "\n", StandardOpenOption.APPEND);
        String name = "jobs";
        inbox = daemons.dir.resolve(name + "-in");
        Path listeners = daemons.dir.resolve(name + "-filelistener.xml");
        // Only the folder name of inbox is written; files matching .*\.xml are picked up with an
        // interval of 200.
        Files.writeString(listeners, "<FileListeners><Listener directory=\"" + inbox.getFileName()
            + "\" pattern=\".*\\.xml\" interval=\"200\"/></FileListeners>");
        Path commands = daemons.dir.resolve("jsextcmds.js");
        // The command file is generated from JSExtensionInterface before the ini names it.
        new CreateJSTextServer().createJSTextFile(new String[] { JSExtensionInterface.class.getName(), commands.toString() });
        Path ini = daemons.dir.resolve(name + ".ini");
        // name keys the database, log, listener file and inbox, so this server's files stay apart
        // from other servers started from the same ini.
        List<String> lines = new ArrayList<>(Files.readAllLines(daemons.ini));
        lines.addAll(List.of("TWFServerName=iFlowTest", "DBADriver=org.h2.Driver",
            "DBADriverUrl=jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", "DBALoginName=sa", "DBALoginPassword=", "TWFServerPassword=iflow",
            "TWFServerLogFile=" + daemons.dir.resolve(name + ".log"),
            "TWFServerEMailBaseURL=http://localhost/iflow/",
            "TWFServerGNEmailCustomizerClass=com.belnonex.iflow.server.impl.globalnotification.GNAgentTest$Customizer",
            "FileListenerConfigFile=" + listeners,
            "TWFServerJSExtCmdsFile=" + commands,
            "JmsNotification=true", "JmsNamingProvider=org.apache.activemq.jndi.ActiveMQInitialContextFactory",
            "JmsNamingProviderURL=tcp://localhost:" + jmsPort, "JmsFactory=TopicConnectionFactory",
            "JmsTopic=dynamicTopics/iflow.notifications"));
        Files.write(ini, lines);
        // svcs is taken from the started server; id and instance depend on it.
        server = ServerBootstrap.start(ini.toString());
        svcs = server.svcs;
        // The client properties point at the daemons' RMI registry through the JNDI RMI context
        // factory.
        client.setProperty("TWFTransportType", "RMI");
        client.setProperty("java.naming.provider.url", "rmi://localhost:" + daemons.rmiPort);
        client.setProperty("java.naming.factory.initial", "com.sun.jndi.rmi.registry.RegistryContextFactory");
    }

    public UserAgent login(String user) throws Exception
    {
        // Logs in on the server itself, bypassing the client model; the user name ends the fixed
        // first argument and is also the password.
        return server.login("Version=6.2,Build=IF620087," + user, user);
    }

    public AdminUserAgent admin() throws Exception
    {
        return server.adminLogin("Version=6.2,Build=IF620087,admin", "admin");
    }

    /** A client model session of the user. */
    public WFSession session(String user) throws Exception
    {
        // Each call opens a new session that the caller must log out.
        WFSession s = WFObjectFactory.getWFSession(null, client);
        s.logIn("localhostFlow", user, user);
        return s;
    }

    /** A client model admin session of admin. */
    public WFAdminSession adminSession() throws Exception
    {
        WFAdminSession s = WFObjectFactory.getWFAdminSession(null, client);
        s.logIn("localhostFlow", "admin", "admin");
        return s;
    }

    public long id(DbObjectTypeEnum type) throws Exception
    {
        // Ids come from the server's object id factory, so hand-built structs never collide with
        // ids the server hands out.
        return svcs.getObjectIDFactory().getDBObjectID(type);
    }

    /** The processes of the definition. */
    public ProcessInstanceStruct[] instancesOf(long pdId) throws Exception
    {
        // The connection is released in finally, also when the query throws.
        DbConnection c = ServerEnvServices.dbAdapter.getConnection();
        try {
            return c.getProcInstsForProcDef(pdId);
        } finally {
            ServerEnvServices.dbAdapter.releaseConnection(c);
        }
    }

    public TWFProcessInstanceImpl instance(long id) throws Exception
    {
        // Fetches the process element through svcs.lc and casts it to the implementation class.
        return (TWFProcessInstanceImpl) svcs.lc.getTWFElement(TWFElementTypeEnum.ProcessInstanceElement, id, null);
    }

    /** Stores the definition through alice and publishes it; returns its id. */
    public long deploy(Plan plan) throws Exception
    {
        // Both logins are new on every call and go straight to the server; the definition is
        // stored first, then published.
        UserAgent ua = login("alice");
        long id = ua.createProcessDefinition(plan.pds, null);
        admin().publishProcessDefinition(id, null);
        return id;
    }

    /**
     * The predicate polled by waitFor; an exception it throws ends the wait with that exception.
     */
    public interface Condition { boolean holds() throws Exception; }

    public static void waitFor(Condition condition, long millis) throws Exception
    {
        // The condition is checked before each 50 ms sleep, so one already true returns at once;
        // if it still fails after millis, an AssertionError is thrown, e.g. waitFor(c, 1000) gives
        // up after about a second.
        for (long end = System.currentTimeMillis() + millis; !condition.holds(); Thread.sleep(50))
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + millis + " ms");
    }

    /** A definition built node by node: start, activities and exit, joined by labelled arrows. */
    public class Plan
    {
        /**
         * The struct deploy stores; its arrays are rebuilt from the lists on every addition, so
         * they always match what was added.
         */
        public final ProcessDefinitionStruct pds = new ProcessDefinitionStruct();
        private final List<ActivityDefinitionStruct> acts = new ArrayList<>();
        private final List<ArrowDefinitionStruct> arrows = new ArrayList<>();

        public Plan(String label) throws Exception
        {
            // Ids come from the server so the struct can be stored as is; the id suffix keeps
            // labels unique, e.g. Plan("Order") with id 12 gets label Order-12 and title Order.
            pds.processDefinitionId = id(DbObjectTypeEnum.ProcessDefinition);
            pds.label = label + "-" + pds.processDefinitionId;
            pds.title = label;
            // Starts empty so uda can grow the array by copying.
            pds.dataset.elements = new DataSetDefinitionElementStruct[0];
        }

        public ActivityDefinitionStruct node(int type, String label, String role) throws Exception
        {
            ActivityDefinitionStruct a = new ActivityDefinitionStruct();
            a.activityDefinitionId = id(DbObjectTypeEnum.ActivityDefinition);
            a.processDefinitionId = pds.processDefinitionId;
            a.activityTypeId = type;
            a.label = label;
            a.role = role;
            acts.add(a);
            // The whole array is rebuilt on each node, so no final build step is needed.
            pds.activityDefinitions = acts.toArray(new ActivityDefinitionStruct[0]);
            return a;
        }

        public ActivityDefinitionStruct activity(String label, String role) throws Exception
        {
            return node(ActivityTypeEnum._ActivityNode, label, role);
        }

        /** The start node and, along "go", the first activity; @return the activity */
        public ActivityDefinitionStruct first(String label, String role) throws Exception
        {
            // Start is created before the activity and so gets its id first.
            ActivityDefinitionStruct start = node(ActivityTypeEnum._StartNode, "Start", ""), a = activity(label, role);
            arrow(start, a, "go");
            return a;
        }

        public ArrowDefinitionStruct arrow(ActivityDefinitionStruct from, ActivityDefinitionStruct to, String label)
            throws Exception
        {
            ArrowDefinitionStruct a = new ArrowDefinitionStruct();
            a.arrowDefinitionId = id(DbObjectTypeEnum.ArrowDefinition);
            a.processDefinitionId = pds.processDefinitionId;
            a.srcActivityDefinitionId = from.activityDefinitionId;
            a.targetActivityDefinitionId = to.activityDefinitionId;
            a.label = label;
            arrows.add(a);
            pds.arrowDefinitions = arrows.toArray(new ArrowDefinitionStruct[0]);
            return a;
        }

        public void uda(String name, int type, String value)
        {
            DataSetDefinitionElementStruct[] e = pds.dataset.elements;
            // Grows the array by one per call with the new item last; e.g. two calls leave two
            // elements. Unlike nodes and arrows, data items get no id.
            DataSetDefinitionElementStruct[] n = java.util.Arrays.copyOf(e, e.length + 1);
            n[e.length] = new DataSetDefinitionElementStruct(name, type, value);
            pds.dataset.elements = n;
        }
    }

    /** The action agent of the tests: records its service and answers "done". */
    public static class TestAgent implements com.belnonex.iflow.server.intf.ActionAgentIntf
    {
        /**
         * Shared across the JVM and never cleared here; entries are processId:serviceName in call
         * order.
         */
        public static final List<String> services = new ArrayList<>();

        public String invokeService(com.belnonex.iflow.server.intf.IflowEnactmentContextIntf context, String serviceName)
            throws Exception
        {
            // Stores the service name in the process attribute agent as a STRING, so a test can
            // also read it from the instance; done is the agent's answer.
            context.setProcessAttribute("agent", serviceName, "STRING");
            services.add(context.getCurrentProcessId() + ":" + serviceName);
            return "done";
        }
    }
}
