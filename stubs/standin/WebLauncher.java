package standin;

import com.belnonex.iflow.model.util.SwapServlet;

import java.io.File;
import java.net.URL;
import java.util.Properties;

import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.http.MessageRouterServlet;
import org.apache.soap.server.http.ServerHTTPUtils;
import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.ee8.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;

/**
 * The web tier the product ran in a servlet container, on embedded Jetty (javax.servlet, ee8) on
 * loopback:
 * - at TWFServerEMailBaseURL (e.g. http://localhost:8080/iflow/), the SWAP/ASAP servlet as
 *   ProcDef.jsp (plans), ProcInst.jsp (process instances) and Observer.jsp, with the web root
 *   holding Servers.xml and Taskmanager.conf;
 * - at /soap/servlet/messagerouter, Apache SOAP's message router with the client listener
 *   deployed as the message service urn:ClientListener (its registry is kept in TWFServerRoot/soap).
 * Usage: standin.WebLauncher twf.ini webroot [port]   (port 0 picks a free one)
 */
public class WebLauncher
{
    public static void main(String[] args) throws Exception
    {
        Server server = start(args[0], args[1], args.length > 2 ? Integer.parseInt(args[2]) : -1);
        System.out.println("web tier on http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort());
        server.join();
    }

    public static Server start(String ini, String webRoot, int port) throws Exception
    {
        Properties p = Ini.load(ini);
        URL base = new URL(p.getProperty("TWFServerEMailBaseURL"));
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        connector.setPort(port >= 0 ? port : base.getPort());
        server.addConnector(connector);

        ServletContextHandler web = new ServletContextHandler(ServletContextHandler.SESSIONS);
        web.setContextPath(base.getPath().replaceAll("/$", ""));
        web.setResourceBase(new File(webRoot).getAbsolutePath());
        String[][] targets = {{"ProcDef.jsp", "Factory"}, {"ProcInst.jsp", "Instance"}, {"Observer.jsp", "Observer"}};
        for (String[] t : targets) {
            ServletHolder h = new ServletHolder(SwapServlet.class);
            h.setInitParameter("target", t[1]);
            web.addServlet(h, "/" + t[0]);
        }

        ServletContextHandler soap = new ServletContextHandler(ServletContextHandler.SESSIONS);
        soap.setContextPath("/soap");
        File soapRoot = new File(p.getProperty("TWFServerRoot"), "soap");
        soapRoot.mkdirs();
        // Apache SOAP keeps its registry at getRealPath("DeployedServices.ds"), which Jetty
        // answers only for a file that exists (an empty one reads as a fresh start)
        new File(soapRoot, "DeployedServices.ds").createNewFile();
        soap.setResourceBase(soapRoot.getAbsolutePath());
        soap.addServlet(MessageRouterServlet.class, "/servlet/messagerouter");

        server.setHandler(new ContextHandlerCollection(web.getCoreContextHandler(), soap.getCoreContextHandler()));
        server.start();

        DeploymentDescriptor dd = new DeploymentDescriptor();
        dd.setID("urn:ClientListener");
        dd.setServiceType(DeploymentDescriptor.SERVICE_TYPE_MESSAGE);
        dd.setProviderType(DeploymentDescriptor.PROVIDER_JAVA);
        dd.setProviderClass("com.belnonex.iflow.clientlisteners.SoapListenerService");
        dd.setScope(DeploymentDescriptor.SCOPE_APPLICATION);
        dd.setMethods(new String[] {"handleEvent"});
        ServerHTTPUtils.getServiceManagerFromContext(soap.getServletContext()).deploy(dd);
        return server;
    }
}
