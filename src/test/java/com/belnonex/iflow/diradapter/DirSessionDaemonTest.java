/*
 * Exercises the directory daemon of the shared LDAP-mode set through one DirSession. The session
 * comes from logging in as alice before the tests and is logged out after them. The profile helper
 * flattens a user's attributes into a name-to-value map for comparison. The tests cover group
 * membership, the group list, and the create, update and delete cycle of a profile, including the
 * rule that every dmsdir must lie under the DMS root.
 */
package com.belnonex.iflow.diradapter;

import com.belnonex.iflow.common.exceptions.DirOperationFailed;
import com.belnonex.iflow.ddframework.AdapterDaemons;
import com.belnonex.iflow.ddframework.intf.DdFramework;
import com.belnonex.iflow.diradapter.dataobjects.AttributeData;
import com.belnonex.iflow.diradapter.intf.DirSession;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** The directory daemon (LDAP mode) through a DirSession handed out by the DD framework. */
class DirSessionDaemonTest
{
    static AdapterDaemons daemons;
    static DdFramework dd;
    static long clientId;
    static DirSession dir;

    @BeforeAll
    static void login() throws Exception
    {
        daemons = AdapterDaemons.ldapMode();
        dd = (DdFramework) daemons.lookup("DDAdapter");
        clientId = dd.login("alice", "alice");
        dir = dd.getDirSession(clientId);
    }

    @AfterAll
    static void logout() throws Exception
    {
        dd.logout(clientId);
    }

    /**
     * If a name appears twice, the later attribute replaces the earlier one in the map.
     */
    static Map<String, String> profile(String user) throws Exception
    {
        Map<String, String> m = new HashMap<>();
        for (AttributeData a : dir.getUserProfile(user))
            m.put(a.Name, a.ValueList);
        return m;
    }

    @Test
    void userListsFollowNestedGroups() throws Exception
    {
        assertArrayEquals(new String[] {"alice", "bob"}, dir.getUserList("IFlowPublishers"));
        // Group names match regardless of case, so "twfadminrole" reads TWFAdminRole.
        assertArrayEquals(new String[] {"admin", "alice", "iflow"}, dir.getUserList("twfadminrole", 0));
        assertEquals("alice;bob;carol", dir.getUsers("Staff", ";"));
        assertNull(dir.getUserList("NoSuchGroup"));
        // A name starting with "@" is returned as a one-element list of itself.
        assertArrayEquals(new String[] {"@agent"}, dir.getUserList("@agent"));
    }

    @Test
    void groupsIncludeTheActionAgents() throws Exception
    {
        // MailAgent is the entry of the actionagents.properties file written by writeIni, listed
        // alongside the directory's own groups.
        assertEquals(List.of("Designers", "IFlowPublishers", "MailAgent", "Staff", "TWFAdminRole"),
            Arrays.asList(dir.getGroups()));
        assertTrue(dir.getAllowedUsersList().containsKey("carol"));
    }

    @Test
    void profileIsReadCreatedUpdatedAndDeleted() throws Exception
    {
        // This test changes bob in the shared directory and leaves his email, notification flag
        // and dmsdir empty for any later reader in the same run.
        Map<String, String> bob = profile("bob");
        assertEquals(Map.of("uid", "bob", "email", "bob@localhost", "iflownotification", "true", "dmsdir", ""), bob);

        String dmsdir = daemons.dmsRoot.resolve("bob").toString();
        // Setting a dmsdir under the DMS root also creates that folder, as checked below.
        dir.createUserProfile("bob", new AttributeData[] {new AttributeData("dmsdir", "dmsdir", dmsdir)});
        assertEquals(dmsdir, profile("bob").get("dmsdir"));
        assertArrayEquals(new String[] {dmsdir}, dir.getUserDirectories("bob"));
        assertTrue(daemons.dmsRoot.resolve("bob").toFile().isDirectory());

        dir.updateUserProfile("bob", new AttributeData[] {new AttributeData("email", "email", "b@example.org")});
        assertEquals("b@example.org", profile("bob").get("email"));
        // the client's path form, with backslashes: the folder is made under the root
        dir.updateUserProfile("bob", new AttributeData[] {new AttributeData("dmsdir", "dmsdir",
            daemons.dmsRoot.resolve("bobbs").toString().replace('/', '\\'))});
        assertTrue(daemons.dmsRoot.resolve("bobbs").toFile().isDirectory());

        dir.deleteUserProfile("bob");
        // Deleting a profile keeps uid and empties the other required attributes.
        assertEquals(Map.of("uid", "bob", "email", "", "iflownotification", "", "dmsdir", ""), profile("bob"));
    }

    @Test
    void directoriesOutsideTheDmsRootsAreRefused() throws Exception
    {
        DirOperationFailed e = assertThrows(DirOperationFailed.class, () -> dir.updateUserProfile("carol",
            new AttributeData[] {new AttributeData("dmsdir", "dmsdir", daemons.dir.resolve("elsewhere").toString())}));
        // The refused update leaves the stored value unchanged, as the next line checks.
        assertEquals(19015, e.getErrorCode());
        assertEquals("", profile("carol").get("dmsdir"));
    }

    @Test
    void everyListedDirectoryMustLieBelowADmsRoot() throws Exception
    {
        String inside = daemons.dmsRoot.resolve("carol").toString();
        String outside = daemons.dir.resolve("elsewhere").toString();
        // One outside path fails the whole update, whether the paths are joined by a comma in one
        // value or given as two attributes, and the outside folder is never created.
        assertEquals(19015, assertThrows(DirOperationFailed.class, () -> dir.updateUserProfile("carol",
            new AttributeData[] {new AttributeData("dmsdir", "dmsdir", inside + "," + outside)})).getErrorCode());
        assertEquals(19015, assertThrows(DirOperationFailed.class, () -> dir.updateUserProfile("carol", new AttributeData[] {
            new AttributeData("dmsdir", "dmsdir", inside), new AttributeData("dmsdir", "dmsdir", outside)})).getErrorCode());
        assertFalse(daemons.dir.resolve("elsewhere").toFile().exists());
        assertEquals("", profile("carol").get("dmsdir"));
    }
}
