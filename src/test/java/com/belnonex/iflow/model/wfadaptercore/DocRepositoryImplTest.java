/*
 * Starts a second server in this JVM from a copy of the daemons' ini with its own H2 database and
 * log, logs in over RMI, and checks that a document checked in through the client repository
 * appears in the DMS folder and checks out with the same text, once per transfer protocol. The
 * second test uses the FTP daemon directly.
 */
package com.belnonex.iflow.model.wfadaptercore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.ddframework.AdapterDaemons;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.ServerBootstrap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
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
        // The daemons' ini is copied and extended, leaving the shared file untouched;
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the JVM runs.
        List<String> lines = new ArrayList<>(Files.readAllLines(d.ini));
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
        // The transfer protocol is a JVM-wide static, so it is set per pass and restored in
        // finally, where later tests see the configured value again.
        String configured = SystemEnvironment.vDMSFileTransferProtocol;
        try {
            // the FTP stand-in listens on a free port: FTPPath carries it (ftp://localhost:<port>)
            for (String protocol : new String[] {"RMI", "FTP"}) {
                SystemEnvironment.vDMSFileTransferProtocol = protocol;
                DMS dms = WFObjectFactory.getDMS(s, "alice", "alice");
                // Each pass gets a new local temporary folder and a file named after its protocol,
                // so the two documents never share a name.
                Path local = Files.createTempDirectory("repo");
                DocRepository repo = WFObjectFactory.getDocRepository(dms, local.toString());
                String root = dms.getRootFolderNames()[0];
                Path file = Files.writeString(local.resolve(protocol + ".txt"), "sent by " + protocol);

                // Repository paths join the first root folder and the file name with a backslash.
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
        // Two puts and a get under one login show the connection outlives a transfer; the second
        // file is read straight from the daemon's FTP root on disk.
        FTPClient ftp = new FTPClient();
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
}
