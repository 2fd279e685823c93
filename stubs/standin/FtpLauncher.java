package standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the FTP server through which clients fetch and deliver DMS files when
 * DMSFileTransferProtocol=FTP: Apache FtpServer on loopback, port from FTPPath, one user
 * (FTPUserName/FTPPassword) whose home is FTPRoot.
 * Usage: standin.FtpLauncher twf.ini
 */
public class FtpLauncher
{
    public static FtpServer start(int port, String root, String user, String password) throws Exception
    {
        new File(root).mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(new File(root).getAbsolutePath());
        account.setAuthorities(List.of(new WritePermission()));
        users.save(account);
        factory.setUserManager(users);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception
    {
        Properties ini = Ini.load(args[0]);
        int port = Ini.port(ini.getProperty("FTPPath"));
        start(port, ini.getProperty("FTPRoot").trim(), ini.getProperty("FTPUserName", "iflow").trim(),
            ini.getProperty("FTPPassword", "iflow").trim());
        System.out.println("FTP stand-in listening on port " + port);
        Ini.waitForever();
    }
}
