/*
 * Checks login, session hand-out and logout on the DD framework daemon of the shared LDAP-mode
 * set, reached over RMI. There is no teardown, because the shared set is stopped by its shutdown
 * hook.
 */
package com.belnonex.iflow.ddframework;

import com.belnonex.iflow.common.exceptions.DdfOperationFailed;
import com.belnonex.iflow.ddframework.intf.DdFramework;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Logins through the DD framework daemon (LDAP mode) over RMI. */
class DdFrameworkDaemonTest
{
    static DdFramework dd;

    @BeforeAll
    static void start() throws Exception
    {
        dd = (DdFramework) AdapterDaemons.ldapMode().lookup("DDAdapter");
    }

    @Test
    void loginHandsOutSessionsUntilLogout() throws Exception
    {
        // Each login returns a new client id, and the DIR and DMS sessions are fetched by that id.
        long id = dd.login("alice", "alice");
        assertNotNull(dd.getDirSession(id));
        assertNotNull(dd.getDmsSession(id).getRootDirectories());
        long other = dd.login("bob", "bob");
        assertNotEquals(id, other);
        // Logging out invalidates only that id: using it again or logging it out again fails,
        // while the other login keeps its sessions.
        dd.logout(id);
        DdfOperationFailed e = assertThrows(DdfOperationFailed.class, () -> dd.getDirSession(id));
        assertEquals(10101, e.getErrorCode());
        assertThrows(DdfOperationFailed.class, () -> dd.logout(id));
        assertNotNull(dd.getDmsSession(other));
        dd.logout(other);
    }

    @Test
    void wrongPasswordUnknownUserAndEmptyPasswordAreRefused() throws Exception
    {
        // A wrong password, an unknown user and an empty password all fail with the same code, so
        // a caller cannot tell them apart.
        assertEquals(10110, assertThrows(DdfOperationFailed.class, () -> dd.login("carol", "wrong")).getErrorCode());
        assertEquals(10110, assertThrows(DdfOperationFailed.class, () -> dd.login("nobody", "x")).getErrorCode());
        assertEquals(10110, assertThrows(DdfOperationFailed.class, () -> dd.login("carol", "")).getErrorCode());
    }
}
