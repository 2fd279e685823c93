/*
 * Moves documents through the client's repository and the FTP client, against a server and an FTP
 * daemon run in this JVM. The first test writes a server ini from the daemons' own one plus H2 and
 * log settings, starts the server and logs in over RMI. Then, for each of the RMI and FTP transfer
 * protocols, it checks a file in, finds it in the root folder and checks it out again. Two tests
 * break an FTP upload or download after its first block and expect ModelInternalException. The
 * last checks that a folder lookup prefers the exact name over names that contain it.
 */
package com.belnonex.iflow.model.wfadaptercore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.ddframework.AdapterDaemons;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.ServerBootstrap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Documents through the client's repository, on a server started in this JVM beside the FTP stand-in. */
class DocRepositoryImplTest {

    @Test
    void documentsGoInAndOutThroughRmiAndFtp() throws Exception {
        AdapterDaemons d = AdapterDaemons.ldapMode();
        Path ini = d.dir.resolve("docs.ini");
        List<String> lines = new ArrayList<>(Files.readAllLines(d.ini));
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
        // server's data survives between its connections.
        lines.addAll(List.of("TWFServerPassword=iflow", "DBADriver=org.h2.Driver",
            "DBADriverUrl=jdbc:h2:mem:docs;DB_CLOSE_DELAY=-1", "DBALoginName=sa", "DBALoginPassword=",
            "TWFServerLogFile=" + d.dir.resolve("docs.log")));
        Files.write(ini, lines);
        ServerBootstrap.start(ini.toString());
        Properties client = new Properties();
        client.setProperty("TWFTransportType", "RMI");
        client.setProperty("java.naming.provider.url", "rmi://localhost:" + d.rmiPort);
        client.setProperty("java.naming.factory.initial", "com.sun.jndi.rmi.registry.RegistryContextFactory");
        WFSession s = WFObjectFactory.getWFSession(null, client);
        s.logIn("localhostFlow", "alice", "alice");
        // The transfer protocol is a static setting shared by all code in the JVM; it is saved
        // here and restored in finally.
        String configured = SystemEnvironment.vDMSFileTransferProtocol;
        try {
            // the FTP stand-in listens on a free port: FTPPath carries it (ftp://localhost:<port>)
            for (String protocol : new String[] {"RMI", "FTP"}) {
                SystemEnvironment.vDMSFileTransferProtocol = protocol;
                DMS dms = WFObjectFactory.getDMS(s, "alice", "alice");
                Path local = Files.createTempDirectory("repo");
                DocRepository repo = WFObjectFactory.getDocRepository(dms, local.toString());
                String root = dms.getRootFolderNames()[0];
                // One file name per protocol, so the FTP round cannot find the document left by
                // the RMI round.
                Path file = Files.writeString(local.resolve(protocol + ".txt"), "sent by " + protocol);

                // Repository paths join folder and name with a backslash, for example
                // root\RMI.txt.
                repo.checkInNew(root + "\\" + protocol + ".txt", file.toString(), false);
                assertTrue(Arrays.asList(dms.getFolderContents(root).getNames()).contains(protocol + ".txt"));
                File back = repo.checkOut(root + "\\" + protocol + ".txt", false);
                assertEquals("sent by " + protocol, Files.readString(back.toPath()));
            }
        } finally {
            SystemEnvironment.vDMSFileTransferProtocol = configured;
            s.logOut();
        }
    }

    @Test
    void oneFtpConnectionCarriesSeveralTransfers() throws Exception {
        AdapterDaemons d = AdapterDaemons.ldapMode();
        FTPClient ftp = new FTPClient();
        // One login, then two puts and a get on the same connection; the second put must land in
        // the FTP root, and the get must return the first file.
        ftp.connect("localhost:" + d.ftpPort);
        ftp.logIn("iflow", "iflow");
        ftp.put("one.txt", new ByteArrayInputStream("one".getBytes()));
        ftp.put("two.txt", new ByteArrayInputStream("two".getBytes()));
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        ftp.get("one.txt", back);
        ftp.disconnect();
        assertEquals("one", back.toString());
        assertEquals("two", Files.readString(d.ftpRoot.resolve("two.txt")));
    }

    /** A document on the FTP stand-in; its DMS (not a DMSImpl, so FTP is used) answers every string question with iflow. */
    private static DocumentImpl ftpDocument(AdapterDaemons d, String name) throws Exception {
        DMS dms = (DMS) Proxy.newProxyInstance(DMS.class.getClassLoader(), new Class<?>[] {DMS.class}, (p, m, a) -> "iflow");
        // Id -1, a path of the name under the root, and a URL on the daemon's FTP port.
        return new DocumentImpl(-1, "\\" + name, "ftp://localhost:" + d.ftpPort + "/" + name, dms, false);
    }

    @Test
    void anUploadBrokenOffAfterTheFirstBlockFailsInsteadOfStoringTheRest() throws Exception {
        // 3000 zero bytes; the first read after some bytes were taken (fewer than 3000 left)
        // throws once, so the upload must fail rather than store the rest.
        InputStream in = new FilterInputStream(new ByteArrayInputStream(new byte[3000])) {
            boolean failed;
            @Override public int read(byte[] b, int off, int len) throws IOException {
                if (in.available() < 3000 && !failed) { failed = true; throw new IOException("read failed"); }
                return super.read(b, off, len);
            }
        };
        DocumentImpl doc = ftpDocument(AdapterDaemons.ldapMode(), "broken-up.txt");
        assertThrows(ModelInternalException.class, () -> doc.setContents(in));
    }

    @Test
    void aDownloadBrokenOffAfterTheFirstBlockFailsInsteadOfWritingTheFileAgain() throws Exception {
        AdapterDaemons d = AdapterDaemons.ldapMode();
        Files.write(d.ftpRoot.resolve("broken-down.txt"), new byte[3000]);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // The first write after some bytes have already arrived throws once, breaking the 3000
        // byte download after its first block.
        OutputStream out = new FilterOutputStream(got) {
            boolean failed;
            @Override public void write(byte[] b, int off, int len) throws IOException {
                if (got.size() > 0 && !failed) { failed = true; throw new IOException("write failed"); }
                got.write(b, off, len);
            }
        };
        assertThrows(ModelInternalException.class, () -> ftpDocument(d, "broken-down.txt").getContents(out));
    }

    @Test
    void anEntryIsFoundByItsOwnNameBeforeNamesHoldingIt() throws Exception {
        // a is contained in ab, ba and data, so a lookup that matched names containing it could
        // return the wrong entry for a.
        String[] names = {"a", "ab", "ba", "data"};
        FolderImpl folder = new FolderImpl("\\docs\\", names, new int[] {1, 1, 1, 1}, null);
        for (String name : names)
            assertEquals(name, folder.getEntry(name).getName());
    }
}
