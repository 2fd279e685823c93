/*
 * Drives the DMS daemon of the shared set through two sessions, alice and bob, logged in before
 * the tests and logged out after them. Documents are written straight into the DMS root, then
 * checked out, checked in and deleted through the sessions. File contents move over FTP with
 * Apache Commons Net, or in chunks over RMI. Locks belong to a session: a write checkout or an
 * open file in one session blocks the other until it is checked in or closed.
 */
package com.belnonex.iflow.dmsadapter;

import com.belnonex.iflow.common.exceptions.DmsOperationFailed;
import com.belnonex.iflow.ddframework.AdapterDaemons;
import com.belnonex.iflow.ddframework.intf.DdFramework;
import com.belnonex.iflow.dmsadapter.dataobjects.Entity;
import com.belnonex.iflow.dmsadapter.dataobjects.EntityTypeEnum;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.*;

/** The DMS daemon through DmsSessions handed out by the DD framework; files move over FTP or RMI. */
class DmsSessionDaemonTest
{
    static AdapterDaemons daemons;
    static DdFramework dd;
    /**
     * The ids are kept so that logout can release both sessions.
     */
    static long aliceId, bobId;
    static DmsSession alice, bob;

    @BeforeAll
    static void login() throws Exception
    {
        daemons = AdapterDaemons.ldapMode();
        dd = (DdFramework) daemons.lookup("DDAdapter");
        aliceId = dd.login("alice", "alice");
        bobId = dd.login("bob", "bob");
        alice = dd.getDmsSession(aliceId);
        bob = dd.getDmsSession(bobId);
    }

    @AfterAll
    static void logout() throws Exception
    {
        dd.logout(aliceId);
        dd.logout(bobId);
    }

    static Path doc(String name, String text) throws Exception
    {
        // Files.writeString returns the path it wrote, so the helper gives the new document's
        // location inside the DMS root.
        return Files.writeString(daemons.dmsRoot.resolve(name), text);
    }

    static FTPClient ftp() throws Exception
    {
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", daemons.ftpPort);
        assertTrue(ftp.login("iflow", "iflow"));
        // Passive mode has the client open the data connections, and binary type keeps the bytes
        // unchanged.
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        return ftp;
    }

    /** The FTP path of a checked-out file: "[id]ftp://localhost:port/path" gives "/path". */
    static String ftpPath(String url)
    {
        return url.substring(url.indexOf("ftp://") + 6).replaceFirst("^[^/]*", "");
    }

    @Test
    void startupProbedTheWebAndFtpServers() throws Exception
    {
        // dms.log is the DMSAdapterDebugFile; the checks pass only when none of these start-up
        // messages appear in it.
        String log = daemons.log("dms.log");
        assertFalse(log.contains("not installed or not started"), log);
        assertFalse(log.contains("FTP login test"), log);
        assertFalse(log.contains("value incorrect"), log);
    }

    @Test
    void documentsAndRootsAreListed() throws Exception
    {
        doc("listed.txt", "x");
        Files.createDirectories(daemons.dmsRoot.resolve("folder"));
        Map<String, Integer> entities = new HashMap<>();
        for (Entity e : alice.getDocuments(daemons.dmsRoot.toString()))
            entities.put(e.value, e.type.value());
        assertEquals(EntityTypeEnum._eteFILE, entities.get("listed.txt"));
        assertEquals(EntityTypeEnum._eteDIR, entities.get("folder"));
        // Roots are reported with backslashes in place of slashes.
        assertArrayEquals(new String[] {daemons.dmsRoot.toString().replace('/', '\\')}, alice.getRootDirectories());
        assertTrue(alice.getReadDirectory().endsWith(":" + daemons.ftpPort + "/alice/ReadAttachment/"));
    }

    @Test
    void writeLockedCheckOutIsEditedOverFtpAndCheckedIn() throws Exception
    {
        Path file = doc("report.txt", "draft");
        String url = alice.checkOut(file.toString(), "w");
        int fileId = Integer.parseInt(url.substring(1, url.indexOf(']')));
        assertTrue(url.contains("/alice/WriteAttachment/report"), url);

        DmsOperationFailed locked = assertThrows(DmsOperationFailed.class, () -> bob.checkOut(file.toString(), "w"));
        assertEquals(14602, locked.getErrorCode());
        // A read checkout is not blocked by the write lock and carries the id -1.
        String read = bob.checkOut(file.toString(), "r");
        assertTrue(read.startsWith("[-1]") && read.contains("/bob/ReadAttachment/report"), read);

        FTPClient ftp = ftp();
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // The checkout put the document's current text at this FTP path, and the file stored there
        // is what checkIn copies back.
        assertTrue(ftp.retrieveFile(ftpPath(url), copy));
        assertEquals("draft", copy.toString());
        assertTrue(ftp.storeFile(ftpPath(url), new ByteArrayInputStream("final".getBytes())));
        ftp.disconnect();

        // checkIn releases alice's lock, so bob's write checkout below succeeds.
        alice.checkIn(file.toString(), fileId);
        assertEquals("final", Files.readString(file));
        bob.checkOut(file.toString(), "w");
    }

    @Test
    void newFileUploadedOverFtpIsCheckedInAndDeleted() throws Exception
    {
        FTPClient ftp = ftp();
        assertTrue(ftp.storeFile("/alice/WriteAttachment/new.txt", new ByteArrayInputStream("new".getBytes())));
        Path dest = daemons.dmsRoot.resolve("new.txt");
        // The upload lands under ftpRoot, and checkInNew moves it into the DMS root, removing the
        // FTP copy.
        alice.checkInNew("new.txt", dest.toString(), false);
        assertEquals("new", Files.readString(dest));
        assertFalse(Files.exists(daemons.ftpRoot.resolve("alice/WriteAttachment/new.txt")));

        assertTrue(ftp.storeFile("/alice/WriteAttachment/new.txt", new ByteArrayInputStream("again".getBytes())));
        ftp.disconnect();
        // A second check-in to a destination that now exists is refused, and the existing content
        // is kept.
        assertEquals(14611, assertThrows(DmsOperationFailed.class,
            () -> alice.checkInNew("new.txt", dest.toString(), false)).getErrorCode());
        assertEquals("new", Files.readString(dest));

        alice.deleteFile(dest.toString());
        assertFalse(Files.exists(dest));
        Path outside = Files.writeString(daemons.dir.resolve("outside.txt"), "keep");
        // Deleting a file outside the DMS root is refused and the file is left in place.
        assertEquals(18440, assertThrows(DmsOperationFailed.class, () -> alice.deleteFile(outside.toString())).getErrorCode());
        assertTrue(Files.exists(outside));
    }

    @Test
    void filesTravelInChunksOverRmi() throws Exception
    {
        byte[] data = new byte[20000];
        // The fixed seed gives the same 20000 bytes on every run.
        new Random(1).nextBytes(data);
        Path file = daemons.dmsRoot.resolve("chunks.bin");

        int out = alice.opentForWritting(file.toString(), 8);
        // A second open of the same file is refused even from the same session.
        assertEquals(14602, assertThrows(DmsOperationFailed.class, () -> alice.opentForWritting(file.toString(), 8)).getErrorCode());
        // Writes slices of 8192, 8192 and 3616 bytes, passing each slice's length as the size.
        for (int i = 0; i < data.length; i += 8192)
            alice.writeToFile(out, Arrays.copyOfRange(data, i, Math.min(data.length, i + 8192)), Math.min(8192, data.length - i));
        // Nothing appears at the target until closeFile with both flags true commits the data.
        assertFalse(Files.exists(file));
        alice.closeFile(out, true, true);
        assertArrayEquals(data, Files.readAllBytes(file));

        int in = alice.openForReading(file.toString(), 8);
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        int chunks = 0;
        for (byte[] chunk; (chunk = alice.readFile(in)) != null; chunks++)
            back.write(chunk);
        alice.closeFile(in, false, false);
        // The 20000 bytes come back as three chunks, matching 8192 + 8192 + 3616.
        assertEquals(3, chunks);
        assertArrayEquals(data, back.toByteArray());

        int discarded = alice.opentForWritting(file.toString(), 8);
        alice.writeToFile(discarded, new byte[] {1, 2, 3}, 3);
        // Closing with both flags false discards the write: the file keeps its data and no .tmp
        // file is left in the root.
        alice.closeFile(discarded, false, false);
        assertArrayEquals(data, Files.readAllBytes(file));
        try (var files = Files.list(daemons.dmsRoot)) {
            assertFalse(files.anyMatch(p -> p.toString().endsWith(".tmp")));
        }
    }

    @Test
    void aFileOpenForWritingIsLockedForOtherSessions() throws Exception
    {
        Path file = doc("shared.txt", "x");
        int out = alice.opentForWritting(file.toString(), 8);
        // Bob is refused while alice holds the file open, and after she closes it his open
        // succeeds; his handle is closed at once so the lock is not left held.
        assertEquals(14602, assertThrows(DmsOperationFailed.class, () -> bob.opentForWritting(file.toString(), 8)).getErrorCode());
        alice.closeFile(out, false, false);
        bob.closeFile(bob.opentForWritting(file.toString(), 8), false, false);
    }
}
