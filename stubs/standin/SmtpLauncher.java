package standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Properties;

/**
 * Stand-in for the SMTP server the e-mail adapter sends through (SMTPServerHost and
 * SMTPServerPort in twf.ini): GreenMail's SMTP server on loopback, accepting every message.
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
        start(port);
        System.out.println("SMTP stand-in listening on port " + port);
        Ini.waitForever();
    }
}
