/*
 * Runs a second, private daemon set in NT mode and stops it after the class. Setup builds the
 * native library into the set's folder and starts only an SMTP server. It writes twf.ini with
 * directory service 2 and an H2 database, starts the DB adapter ahead of the others, and gives the
 * library path only to the directory adapter and the DD framework. The first test logs in and
 * reads groups through a DirSession. The second runs the server inside the test JVM and checks
 * that a profile change made through it lands in the database.
 */
package com.belnonex.iflow.ddframework;

import com.belnonex.iflow.common.exceptions.DdfOperationFailed;
import com.belnonex.iflow.dbadapter.intf.DbAdapter;
import com.belnonex.iflow.dbadapter.intf.DbConnection;
import com.belnonex.iflow.ddframework.intf.DdFramework;
import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.model.wfcore.ProfilePropImpl;
import com.belnonex.iflow.model.workflow.DirectoryServices;
import com.belnonex.iflow.model.workflow.ProfileProp;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.ServerBootstrap;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.SmtpLauncher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

/**
 * NT mode: the directory adapter and the DD framework on the IflowNTJNILib stand-in (built with
 * gcc by stubs/standin/build-ntlib.sh), answering from stubs/standin/ntusers.txt.
 */
class NtModeDaemonTest
{
    static AdapterDaemons daemons;

    @BeforeAll
    static void start() throws Exception
    {
        daemons = new AdapterDaemons();
        String lib = daemons.dir.resolve("lib").toString();
        // The script receives the library folder as its argument and shares this JVM's console, so
        // its output appears in the test log.
        ProcessBuilder gcc = new ProcessBuilder("bash", "stubs/standin/build-ntlib.sh", lib).inheritIO();
        // JAVA_HOME is set to the JVM running the tests, so the script sees that same
        // installation.
        gcc.environment().put("JAVA_HOME", System.getProperty("java.home"));
        // A non-zero exit fails setup before any daemon starts.
        assertEquals(0, gcc.start().waitFor());
        int smtpPort = AdapterDaemons.freePort();
        daemons.smtp = SmtpLauncher.start(smtpPort);
        // one H2 file: only the DB adapter opens it, the directory adapter and the server go through it
        daemons.writeIni("TWFDirectoryService=2", "DBAdapterName=DBAdapter", "DBAdapterHost=localhost",
            "DBAdapterLogFile=" + daemons.dir.resolve("db.log"), "DBADriver=org.h2.Driver",
            "DBADriverUrl=jdbc:h2:" + daemons.dir.resolve("iflow"), "DBALoginName=sa", "DBALoginPassword=",
            "SMTPServerPort=" + smtpPort);
        // The DB adapter starts first: start waits for each name, so DBAdapter is already bound
        // when the directory adapter and the DD framework start.
        daemons.start(null, "com.belnonex.iflow.dbadapter.DbAdapterBootstrap", "DBAdapter");
        daemons.start(lib, "com.belnonex.iflow.diradapter.DirAdapterBootstrap", "DIRAdapter");
        daemons.start(null, "com.belnonex.iflow.dmsadapter.DmsAdapterBootstrap", "DMSAdapter");
        daemons.start(null, "com.belnonex.iflow.notificationadapters.emailadapter.EmailAdapterBootstrap", "SMTPAdapter");
        daemons.start(lib, "com.belnonex.iflow.ddframework.DdFrameworkBootstrap", "DDAdapter");
    }

    @AfterAll
    static void stop()
    {
        daemons.stop();
    }

    @Test
    void loginAndGroupsComeFromTheNtLibrary() throws Exception
    {
        DdFramework dd = (DdFramework) daemons.lookup("DDAdapter");
        assertEquals(10110, assertThrows(DdfOperationFailed.class, () -> dd.login("alice", "wrong")).getErrorCode());
        // The login name matches regardless of case, so "ALICE" logs in with alice's password.
        long id = dd.login("ALICE", "alice");
        DirSession dir = dd.getDirSession(id);
        assertEquals(List.of("IFlowPublishers", "MailAgent", "Staff", "TWFAdminRole"), Arrays.asList(dir.getGroups()));
        // Group names also match regardless of case, with "staff" returning the members of Staff,
        // while an unknown group gives null rather than an empty array.
        assertArrayEquals(new String[] {"alice", "bob", "carol"}, dir.getUserList("staff"));
        assertNull(dir.getUserList("NoSuchGroup"));
        dd.logout(id);
        assertThrows(DdfOperationFailed.class, () -> dd.getDirSession(id));
    }

    @Test
    void profilesAreReadAndWrittenThroughTheServerInTheDatabase() throws Exception
    {
        // The server reads a copy of twf.ini extended with its own name, password and log file,
        // which leaves the daemons' file unchanged.
        Path ini = daemons.dir.resolve("server.ini");
        List<String> lines = new ArrayList<>(Files.readAllLines(daemons.ini));
        lines.addAll(List.of("TWFServerPassword=iflow", "TWFServerName=iFlowNt",
            "TWFServerLogFile=" + daemons.dir.resolve("server.log")));
        Files.write(ini, lines);
        // Starts the server inside this JVM; the client below reaches it through the same registry
        // via the JNDI RMI registry context.
        ServerBootstrap.start(ini.toString());
        Properties client = new Properties();
        client.setProperty("java.naming.provider.url", "rmi://localhost:" + daemons.rmiPort);
        client.setProperty("java.naming.factory.initial", "com.sun.jndi.rmi.registry.RegistryContextFactory");
        client.setProperty("TWFTransportType", "RMI");
        WFSession s = WFObjectFactory.getWFSession(null, client);
        s.logIn("localhostFlow", "bob", "bob");
        DirectoryServices ds = WFObjectFactory.getDirectoryServices(s, "bob", "bob");

        // a first read stores the required attributes, empty
        ProfileProp[] fresh = ds.getUserAllPropList("bob");
        // The names come back in the order of RequiredUserAttribute in twf.ini.
        assertEquals(List.of("uid", "email", "iflownotification", "dmsdir"),
            Arrays.stream(fresh).map(ProfileProp::getName).toList());
        ds.updateUserPropList("bob", new ProfileProp[] {new ProfilePropImpl("email", "email", new String[] {"bob@localhost"})});
        assertArrayEquals(new String[] {"bob@localhost"}, ds.getUserAllPropList("bob")[0].getValues());

        // Reads the profile directly through the DB adapter, bypassing the server, so the updated
        // email is seen as stored in the database.
        DbAdapter db = (DbAdapter) daemons.lookup("DBAdapter");
        DbConnection c = db.getConnection();
        assertEquals("bob@localhost", c.getUserProfile("bob").profile[0].value);
        // The connection is handed back before the session logs out.
        db.releaseConnection(c);
        s.logOut();
    }
}
