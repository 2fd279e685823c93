package standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the SMTP server the e-mail adapter sends through (SMTPServerHost and
 * SMTPServerPort in twf.ini): GreenMail's SMTP server on loopback, accepting every message;
 * main prints a line per message received (from, recipients, subject).
 * Usage: standin.SmtpLauncher twf.ini
 */
public class SmtpLauncher
{
    public static GreenMail start(int port)
    {
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        return mail;
    }

    public static void main(String[] args) throws Exception
    {
        Properties ini = Ini.load(args[0]);
        int port = Integer.parseInt(ini.getProperty("SMTPServerPort").trim());
        GreenMail mail = start(port);
        System.out.println("SMTP stand-in listening on port " + port);
        // GreenMail keeps a copy per recipient: one line per message id
        Set<String> seen = new HashSet<>();
        for (int copies = 0; ; ) {
            if (!mail.waitForIncomingEmail(60000, copies + 1))
                continue;
            MimeMessage[] received = mail.getReceivedMessages();
            copies = received.length;
            for (MimeMessage m : received) {
                if (seen.add(m.getMessageID()))
                    System.out.println("Received from " + InternetAddress.toString(m.getFrom()) + " to "
                        + InternetAddress.toString(m.getAllRecipients()) + ": " + m.getSubject());
            }
        }
    }
}
