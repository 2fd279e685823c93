package standin;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Properties;

/**
 * Stand-in for the LDAP directory server the directory adapter and the DD framework use
 * (LDAPServer in twf.ini): UnboundID's in-memory directory server on loopback, loaded from
 * iflow.ldif beside this file. Schema checks are off, so the profile attributes named by
 * RequiredUserAttribute (email, iflownotification, dmsdir, ...) need no schema.
 * Usage: standin.LdapLauncher twf.ini [ldif]
 */
public class LdapLauncher
{
    public static final String DEFAULT_LDIF = "stubs/standin/iflow.ldif";

    public static InMemoryDirectoryServer start(int port, String baseDn, String ldif) throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDn);
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
            InetAddress.getLoopbackAddress(), port, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, ldif);
        server.startListening();
        return server;
    }

    public static void main(String[] args) throws Exception
    {
        Properties ini = Ini.load(args[0]);
        InMemoryDirectoryServer server = start(Ini.port(ini.getProperty("LDAPServer")),
            ini.getProperty("LDAPDBSuffix").trim(), args.length > 1 ? args[1] : DEFAULT_LDIF);
        System.out.println("LDAP stand-in listening on port " + server.getListenPort());
        Ini.waitForever();
    }
}
