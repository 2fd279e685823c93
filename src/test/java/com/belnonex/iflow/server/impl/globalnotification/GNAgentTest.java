/*
 * Checks that a new work item sends mail only to users whose profile asks for it, with the subject
 * shaped by the test's e-mail customizer. Customizer leaves everything unchanged except the
 * subject, which gets the process's "ref" value and the assignee. The test reads mail from the
 * test SMTP server through subjects, waits for alice's mail and then checks that carol got none.
 */
package com.belnonex.iflow.server.impl.globalnotification;

import com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum;
import com.belnonex.iflow.server.ServerUnderTest;
import com.belnonex.iflow.server.customize.intf.GNContextException;
import com.belnonex.iflow.server.customize.intf.GNEmailCustomizerInterface;
import com.belnonex.iflow.server.customize.intf.IflowGNContextInterface;
import com.belnonex.iflow.server.intf.UserAgent;

import java.util.Arrays;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import static com.belnonex.iflow.server.ServerUnderTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/** A new work item e-mails its user when the user's profile asks for it. */
public class GNAgentTest
{
    /** The server's TWFServerGNEmailCustomizerClass: adds the process's "ref" to the subject. */
    public static class Customizer implements GNEmailCustomizerInterface
    {
        /**
         * Every mail is allowed; whether a user gets mail is left to the profile alone.
         */
        public boolean isOkToSendEmail(IflowGNContextInterface ctx)
        {
            return true;
        }

        public String[] getToList(IflowGNContextInterface ctx, String[] mailTo)
        {
            return mailTo;
        }

        public String[] getCCList(IflowGNContextInterface ctx)
        {
            // null adds no CC recipients, and getBCCList does the same for BCC.
            return null;
        }

        public String[] getBCCList(IflowGNContextInterface ctx)
        {
            return null;
        }

        public String getSubject(IflowGNContextInterface ctx, String subject)
        {
            try {
                String ref = ctx.getProcessAttribute("ref");
                // With ref set, the subject "X" becomes "X R-12 for alice" for ref "R-12"; with no
                // ref, or when the context throws, the subject stays as it is.
                return ref == null ? subject : subject + " " + ref + " for " + ctx.getCurrentAssignee();
            } catch (GNContextException e) {
                return subject;
            }
        }

        public String getMessageBody(IflowGNContextInterface ctx, String messageBody)
        {
            return messageBody;
        }

        public String getMimeType(IflowGNContextInterface ctx, String mimeType)
        {
            return mimeType;
        }
    }

    /**
     * Returns the subjects of received messages whose recipient list, as text, contains the given
     * address. Checked exceptions from the mail API are rethrown unchecked because the stream
     * lambdas can't throw them.
     */
    private static String[] subjects(ServerUnderTest s, String to) throws Exception
    {
        return Arrays.stream(s.daemons.smtp.getReceivedMessages()).filter(m -> {
            try {
                return Arrays.toString(m.getAllRecipients()).contains(to);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).map(m -> {
            try {
                return m.getSubject();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).toArray(String[]::new);
    }

    @Test
    void newWorkItemMailsOnlyUsersWhoseProfileAsks() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        ServerUnderTest.Plan p = s.new Plan("Mail");
        // carol's work item is made first, and her profile declines mail
        p.first("Sign", "carol,alice");
        // The ref value contains the plan's own id, so the expected subject is unique to this
        // plan.
        p.uda("ref", DataTypeEnum._TypeString, "R-" + p.pds.processDefinitionId);
        UserAgent ua = s.login("bob");
        ua.piStart(ua.pdCreateProcess(s.deploy(p), null), null);
        // The server's subject for a new work item, followed by the part added by
        // Customizer.getSubject.
        String subject = "New work item: Sign (" + p.pds.label + ") R-" + p.pds.processDefinitionId;
        // Mail is sent apart from the start call, so the test polls until alice's mail arrives.
        waitFor(() -> Arrays.asList(subjects(s, "alice@localhost")).contains(subject + " for alice"), 10000);
        // carol must have no mail for this plan at all, with or without the assignee part.
        assertFalse(Arrays.stream(subjects(s, "carol@localhost")).anyMatch(x -> x.startsWith(subject)));
        MimeMessage mail = Arrays.stream(s.daemons.smtp.getReceivedMessages())
            .filter(m -> { try { return m.getSubject().equals(subject + " for alice"); } catch (Exception e) { return false; } })
            .findFirst().get();
        assertEquals("iflow@localhost", mail.getFrom()[0].toString());
        // The body carries a link to the work item for this process.
        assertTrue(mail.getContent().toString().contains("http://localhost/iflow/workitem.html?server=localhost&processId="));
    }
}
