package com.belnonex.iflow.ddframework;

import com.belnonex.iflow.common.exceptions.DdfOperationFailed;
import com.belnonex.iflow.dbadapter.intf.DbAdapter;
import com.belnonex.iflow.ddframework.intf.DdFramework;
import com.belnonex.iflow.diradapter.intf.DirSession;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * NT mode: the directory adapter and the DD framework on the IflowNTJNILib stand-in (built with
 * gcc by stubs/standin/build-ntlib.sh), answering from stubs/standin/ntusers.txt.
 */
class NtModeDaemonTest
{
    static AdapterDaemons daemons;

    /** The NT directory adapter looks a DbAdapter up at start; logins and groups never use it. */
    static class NoDatabase implements InvocationHandler, Serializable
    {
        public Object invoke(Object proxy, Method method, Object[] args)
        {
            throw new UnsupportedOperationException(method.getName());
        }
    }

    @BeforeAll
    static void start() throws Exception
    {
        daemons = new AdapterDaemons();
        String lib = daemons.dir.resolve("lib").toString();
        ProcessBuilder gcc = new ProcessBuilder("bash", "stubs/standin/build-ntlib.sh", lib).inheritIO();
        gcc.environment().put("JAVA_HOME", System.getProperty("java.home"));
        assertEquals(0, gcc.start().waitFor());
        daemons.writeIni("TWFDirectoryService=2", "DBAdapterName=DBAdapter", "DBAdapterHost=localhost");
        daemons.registry.rebind("DBAdapter", (Remote) Proxy.newProxyInstance(DbAdapter.class.getClassLoader(),
            new Class<?>[] {DbAdapter.class, Remote.class}, new NoDatabase()));
        daemons.start(lib, "com.belnonex.iflow.diradapter.DirAdapterBootstrap", "DIRAdapter");
        daemons.start(null, "com.belnonex.iflow.dmsadapter.DmsAdapterBootstrap", "DMSAdapter");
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
        long id = dd.login("ALICE", "alice");
        DirSession dir = dd.getDirSession(id);
        assertEquals(List.of("IFlowPublishers", "MailAgent", "Staff", "TWFAdminRole"), Arrays.asList(dir.getGroups()));
        assertArrayEquals(new String[] {"alice", "bob", "carol"}, dir.getUserList("staff"));
        assertNull(dir.getUserList("NoSuchGroup"));
        dd.logout(id);
        assertThrows(DdfOperationFailed.class, () -> dd.getDirSession(id));
    }
}
