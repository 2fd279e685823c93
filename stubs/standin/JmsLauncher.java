package standin;

import java.util.Properties;

import org.apache.activemq.broker.BrokerService;

/**
 * Stand-in for the JMS provider the server publishes notifications to when JmsNotification=true:
 * an embedded ActiveMQ 5 broker (javax.jms) on loopback, without persistence or JMX. The ini keys
 * that reach it: JmsNamingProvider=org.apache.activemq.jndi.ActiveMQInitialContextFactory,
 * JmsNamingProviderURL=tcp://localhost:&lt;port&gt;, JmsFactory=TopicConnectionFactory and
 * JmsTopic=dynamicTopics/&lt;topic&gt;. Subscribers reading the notification objects need
 * -Dorg.apache.activemq.SERIALIZABLE_PACKAGES=com.belnonex.iflow,java.lang,java.util.
 * Usage: standin.JmsLauncher twf.ini
 */
public class JmsLauncher
{
    public static BrokerService start(int port) throws Exception
    {
        BrokerService broker = new BrokerService();
        broker.setBrokerName("iflow");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:" + port);
        broker.start();
        broker.waitUntilStarted();
        return broker;
    }

    public static void main(String[] args) throws Exception
    {
        Properties ini = Ini.load(args[0]);
        int port = Ini.port(ini.getProperty("JmsNamingProviderURL"));
        start(port);
        System.out.println("JMS stand-in listening on port " + port);
        Ini.waitForever();
    }
}
