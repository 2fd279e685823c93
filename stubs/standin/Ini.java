package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

/** Reads the settings the stand-in launchers take from twf.ini (a java.util.Properties file). */
final class Ini
{
    static Properties load(String iniPath) throws IOException
    {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(iniPath)) {
            p.load(in);
        }
        return p;
    }

    /** The port of a URL such as ldap://localhost:10389 or ftp://localhost:2121. */
    static int port(String url)
    {
        return URI.create(url.trim()).getPort();
    }

    /** Keeps the JVM up until it is killed. */
    static void waitForever() throws InterruptedException
    {
        Thread.currentThread().join();
    }
}
