/*
 * Tests the running test server through the client model and through a remote Server stub, the
 * same way the designer and admin console reach it. The tests cover login and logout, refused
 * logins identified by error code, admin-only login, heartbeats, server options, admin session
 * management and debug levels. The static fields are filled once before all tests and then shared.
 * Server-side effects are checked through server.svcs.au, which returns a client's agent by client
 * id, or null once that client is gone.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfcore.WFSessionImpl;
import com.belnonex.iflow.model.workflow.UserInfo;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.ServerUnderTest;
import com.belnonex.iflow.server.intf.Server;
import com.belnonex.iflow.server.intf.UserAgent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The server of the tests (ServerUnderTest), used through the client model as the designer and
 * the admin console use it.
 */
class ServerImplTest
{
    static ServerUnderTest test;
    /**
     * The in-process ServerImpl, used to inspect server-side state directly.
     */
    static ServerImpl server;
    /**
     * Remote stub looked up by the name "localhostFlow", used for calls that need no client
     * session.
     */
    static Server remote;
    static Properties client;

    @BeforeAll
    static void start() throws Exception
    {
        test = ServerUnderTest.get();
        server = test.server;
        remote = (Server) test.daemons.lookup("localhostFlow");
        client = test.client;
    }

    static WFSessionImpl login(String user) throws Exception
    {
        // Cast so tests can reach getClientId and getServerProxy.
        return (WFSessionImpl) test.session(user);
    }

    static long id(Object session)
    {
        return ((WFSessionImpl) session).getClientId();
    }

    /**
     * Walks the cause chain past IflowExceptions whose code is 0 and returns the first non-zero
     * code, so causes coded 0 then 10110 give 10110. If the chain holds no such code, the call
     * throws.
     */
    static int serverCode(ModelException e)
    {
        Throwable t = e.getCause();
        while (t instanceof IflowException && ((IflowException) t).getErrorCode() == 0) t = t.getCause();
        return ((IflowException) t).getErrorCode();
    }

    @Test
    void listServersLogInAndOut() throws Exception
    {
        WFSession s = WFObjectFactory.getWFSession(null, client);
        // Only the test server is expected to be listed.
        assertEquals(List.of("localhostFlow"), Arrays.asList(s.getServerList()));
        s.logIn("localhostFlow", "bob", "bob");
        long id = id(s);
        assertEquals("bob", server.svcs.au.getClient(id).getUserName());
        assertEquals("iFlowTest", s.getServerOption("TWFServerName"));
        s.logOut();
        // Logging out removes the agent, so a pulse for the old id returns false.
        assertNull(server.svcs.au.getClient(id));
        assertFalse(remote.sendPulse(id));
    }

    @Test
    void badPasswordAndOtherVersionAreRefused() throws Exception
    {
        WFSession s = WFObjectFactory.getWFSession(null, client);
        assertEquals(10110, serverCode(assertThrows(ModelException.class, () -> s.logIn("localhostFlow", "bob", "wrong"))));
        // A login string carrying a different version and build is refused with 10153.
        ServerOperationFailed sof = assertThrows(ServerOperationFailed.class, () -> remote.login("Version=6.1,Build=IF610001,bob", "bob"));
        assertEquals(10153, sof.getErrorCode());
    }

    @Test
    void adminLoginOnlyForAdminRoleMembers() throws Exception
    {
        WFAdminSession bob = WFObjectFactory.getWFAdminSession(null, client);
        assertEquals(10111, serverCode(assertThrows(ModelException.class, () -> bob.logIn("localhostFlow", "bob", "bob"))));
        WFAdminSession alice = WFObjectFactory.getWFAdminSession(null, client);
        alice.logIn("localhostFlow", "alice", "alice");
        // An admin login gets an AdminUserAgentImpl on the server.
        assertTrue(server.svcs.au.getClient(id(alice)) instanceof AdminUserAgentImpl);
        alice.logOut();
    }

    @Test
    void heartbeatKeepsTheSessionAlive() throws Exception
    {
        WFSessionImpl s = login("carol");
        assertEquals(5, s.getServerProxy().getHeartBeatInterval());
        // The pulse flag is cleared first so that isAlive afterwards depends on the pulse just
        // sent.
        server.svcs.au.getClient(s.getClientId()).setPulse(false);
        s.getServerProxy().sendPulse();
        assertTrue(server.svcs.au.getClient(s.getClientId()).isAlive());
        s.logOut();
    }

    @Test
    void serverOptions() throws Exception
    {
        // These options are readable without logging in, while DBALoginPassword is refused with
        // 11005.
        assertEquals("true", remote.getServerOption("TWFServerProactiveNotification"));
        assertEquals("0", remote.getServerOption("RMIExPort"));
        assertEquals("localhost", remote.getServerOption("TWFServerHostName"));
        assertEquals(11005, assertThrows(ServerOperationFailed.class, () -> remote.getServerOption("DBALoginPassword")).getErrorCode());
    }

    @Test
    void passwordOptionsOnlyForALoggedInSession() throws Exception
    {
        UserAgent ua = test.login("bob");
        assertEquals("iflow", ua.getServerOption("FTPPassword"));
        ua.logout();
        // The same agent is refused once it has logged out, with 10101.
        assertEquals(10101, assertThrows(ServerOperationFailed.class, () -> ua.getServerOption("FTPPassword")).getErrorCode());
    }

    @Test
    void adminListsSessionsForcesOneOutAndLogsOutAllOthers() throws Exception
    {
        WFAdminSession admin = WFObjectFactory.getWFAdminSession(null, client);
        admin.logIn("localhostFlow", "alice", "alice");
        WFSessionImpl bob = login("bob"), carol = login("carol");
        List<Long> ids = new ArrayList<>();
        for (UserInfo u : admin.getAllUserAgentInfo()) ids.add(u.getClientID());
        // The list must contain the admin's own session as well as both user sessions.
        assertTrue(ids.containsAll(List.of(id(admin), id(bob), id(carol))));

        admin.logoutUser(id(bob));
        assertNull(server.svcs.au.getClient(id(bob)));
        assertNotNull(server.svcs.au.getClient(id(carol)));

        admin.logoutAllUsers();
        assertNull(server.svcs.au.getClient(id(carol)));
        // logoutAllUsers spares the calling admin, whose session is expected to be the only one
        // left.
        assertEquals(1, admin.getAllUserAgentInfo().length);
        admin.logOut();
    }

    @Test
    void setDebugLevelReachesServerAndAdapters() throws Exception
    {
        // Level 2 for "Server" turns TRACE_INF on. Level 0 turns it off again, resetting the
        // static DebugLog state for other tests.
        remote.setDebugLevel(2, "", "Server");
        assertTrue(DebugLog.TRACE_INF);
        remote.setDebugLevel(0, "", "");
        assertFalse(DebugLog.TRACE_INF);
        assertEquals(0, DebugLog.getOutputLevel());
    }
}
