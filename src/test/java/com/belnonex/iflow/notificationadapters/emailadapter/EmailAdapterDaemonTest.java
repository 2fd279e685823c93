/*
 * Checks the e-mail adapter in two ways. One test looks up the adapter from AdapterDaemons in LDAP
 * mode, sends a message with TO and CC recipients, and inspects what the daemons' SMTP receiver
 * got. The other occupies the RMI export port so that creating the adapter fails.
 */
package com.belnonex.iflow.notificationadapters.emailadapter;

import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.EmailOperationFailed;
import com.belnonex.iflow.ddframework.AdapterDaemons;
import com.belnonex.iflow.notificationadapters.emailadapter.impl.TransportFactory;
import com.belnonex.iflow.notificationadapters.emailadapter.intf.EmailAdapter;
import com.belnonex.iflow.server.impl.globalnotification.EmailMessage;
import org.junit.jupiter.api.Test;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

/** The e-mail daemon sends through the SMTP server at SMTPServerHost:SMTPServerPort. */
class EmailAdapterDaemonTest
{
    @Test
    void queuedMailArrivesAtTheSmtpServer() throws Exception
    {
        AdapterDaemons daemons = AdapterDaemons.ldapMode();
        // The adapter is looked up by the same name the second test puts in SystemEnvironment.
        EmailAdapter email = (EmailAdapter) daemons.lookup("SMTPAdapter");
        assertTrue(email.isReady());
        EmailMessage m = new EmailMessage();
        m.from = "iflow@localhost";
        // The spaces around bob's address are deliberate: the TO check below expects them trimmed.
        m.tolist = new String[] {"alice@localhost", " bob@localhost "};
        m.cclist = new String[] {"carol@localhost"};
        m.subject = "Work item \u00e4";
        m.message = "Please review.";
        m.mimeType = "text/plain; charset=UTF-8";
        email.sendEmail(m);

        // Waits up to 20000 ms for at least 1 message. 3 then arrive, matching the three
        // recipients: two TO and one CC.
        assertTrue(daemons.smtp.waitForIncomingEmail(20000, 1));
        assertEquals(3, daemons.smtp.getReceivedMessages().length);
        MimeMessage got = daemons.smtp.getReceivedMessages()[0];
        // The non-ASCII subject must come back unchanged through the UTF-8 message.
        assertEquals("Work item \u00e4", got.getSubject());
        assertEquals("[alice@localhost, bob@localhost]", Arrays.toString(got.getRecipients(Message.RecipientType.TO)));
        assertEquals("carol@localhost", got.getRecipients(Message.RecipientType.CC)[0].toString());
        assertEquals("Please review.", got.getContent().toString().trim());
    }

    @Test
    void anAdapterThatCannotBeExportedDoesNotStart() throws Exception
    {
        SystemEnvironment.vSMTPAdapterName = "SMTPAdapter";
        // Binding port 0 takes a free port from the system. Pointing vRMIExPort at that occupied
        // port makes the export fail.
        try (ServerSocket taken = new ServerSocket(0)) {
            SystemEnvironment.vRMIExPort = taken.getLocalPort();
            assertThrows(EmailOperationFailed.class, () -> TransportFactory.createEmailAdapter("SMTPAdapter", "twf.ini"));
        } finally {
            // Resets the static port so later code in the JVM does not inherit the occupied one.
            SystemEnvironment.vRMIExPort = 0;
        }
    }
}
