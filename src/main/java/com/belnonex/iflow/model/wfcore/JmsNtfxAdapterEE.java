/*
 * Subscribes to one JMS topic through JNDI settings taken from the given properties and forwards
 * each received object into a shared queue that other threads of the process consume. The
 * constructor connects at once; onMessage stamps the receive time onto the payload and appends it
 * to the queue. When the provider reports a failure through onException, or verifyJmsConnection
 * finds the connection unusable, reConnect closes the old resources, clears the process definition
 * and process instance proxy caches, and connects again. The connect, subSession and subscriber
 * fields hold the live subscription and are replaced in place on each reconnect.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationData;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Listens for messages on a JMS Topic. Captures the object enclosed within the
 * (Object) Message and places in Queue from which (clients) other threads of this JVM
 * pick the notifications and act on them.
 *
 * If there are more than one instances of Model/JMSNtfxAdapter, then a
 * message is received and processed by each instance created.
 */
public class JmsNtfxAdapterEE  implements MessageListener, ExceptionListener {
    private TopicConnection connect = null;
    private TopicSession subSession = null;
    private TopicSubscriber subscriber = null;
    /**
     * Messages received by this instance; used only in a log line and incremented without
     * synchronization.
     */
    private long noOfmsg = 0;
    /**
     * Destination for received payloads, read by consumer threads.
     */
    private Queue eventQueue = null;
    /**
     * JNDI name of the topic, looked up on every connect.
     */
    private String targetTopic = null;        
    /**
     * Source of the naming provider, factory name and credential settings.
     */
    private Properties props = null;

    public JmsNtfxAdapterEE(Properties props, String topicToConnect, 
                            Queue queueToDeliver) throws WFInternalException {
        targetTopic = topicToConnect;
        Log.println(3, "JmsNtfxAdapterEE(" + targetTopic + ")");
        this.props = props;
        
        eventQueue = queueToDeliver;
        // Connecting inside the constructor means a failure surfaces as WFInternalException and no
        // adapter is created.
        connectToJms();
    }

    /* (non-Javadoc)
     * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
     */
    public void onMessage(Message msg) {
        Log.println(3, "JmsNtfxAdapterEE: onMessage( " + msg + ")");       
        noOfmsg++;
        try {
            ObjectMessage objectMessage = (ObjectMessage)msg;
            Object tmpObj = objectMessage.getObject();
            // Record the time the notification was received.
            if (tmpObj instanceof NotificationData) {
                NotificationData nd = (NotificationData)tmpObj;
                nd.receivedTime = System.currentTimeMillis();
            }else if (tmpObj instanceof Vector){
                Long time = new Long(System.currentTimeMillis());
                Vector v = (Vector)tmpObj;
                v.insertElementAt(time, 0);
                tmpObj = v;
            }
            // Appending hands the payload over to the consumer threads; the provider acknowledges
            // the message once this method returns.
            eventQueue.append(tmpObj);
        } catch (JMSException jmse) {
            Log.println(0, "JmsNtfxAdapter.onMessage():" 
                        + "Could not process received notification; ignored.");
            Log.printStack(0, jmse);
        }
        Log.println(3, "Total Notification Msg(" 
                            + hashCode() + ") = " + noOfmsg);
    }

    public void closeConnection() {
        try {
            Log.println(3, "JmsNtfxAdapterEE: "
                                    + "Closing JMS connection to topic: "
                                    + targetTopic);            
            // Closes session, subscriber, then connection; an exception from any of them skips the
            // rest and is only logged.
            subSession.close();
            subscriber.close();
            connect.close();            
        } catch (JMSException jmse) {
            Log.println(0, "Failed to close Jms Connection to Topic: "
                                    + targetTopic);            
        }
    }
        
    private void connectToJms() throws WFInternalException {        
        String naming = null;
        String namingURL = null;
        try {
            //Check if any properties specific to JMS can be used to 
            //initialise Context.
            Properties p = new Properties();
            // The JMS-specific keys take precedence, the general naming keys are the fallback; for
            // example, with only NamingProvider and JmsNamingProviderURL set, the context uses
            // those two.
            naming = props.getProperty("JmsNamingProvider");
            if(naming==null){
                naming = props.getProperty("NamingProvider");
            }
            
            namingURL = props.getProperty("JmsNamingProviderURL");
            if(namingURL==null){
                namingURL = props.getProperty("NamingProviderURL");
            }            
            
            // Both values are required; otherwise no lookup is attempted and error 11004 is
            // thrown.
            if(naming !=null && namingURL !=null){                
                p.put(Context.INITIAL_CONTEXT_FACTORY, naming);
                p.put(Context.PROVIDER_URL, namingURL);
                String authenticationType = props.getProperty("AutheticationType");
                String principal = props.getProperty("AuthenticationUser");
                String credential = props.getProperty("AuthentictionPassword");
                // Authentication settings go into the context only when all three keys are
                // present, read under the key names exactly as written here.
                if((authenticationType!=null)&&(principal!=null)&&(credential!=null)) {
                    p.put(Context.SECURITY_AUTHENTICATION, authenticationType);
                    p.put(Context.SECURITY_PRINCIPAL, principal);
                    p.put(Context.SECURITY_CREDENTIALS, credential);
                }
                Context initCtxt = null;
                int retry = 0;
                // At most two attempts: the first failure is logged and retried with a new
                // context, the second is rethrown to the outer handlers.
                while(retry< 2) {
                    try {
                        initCtxt = new InitialContext(p);
                        TopicConnectionFactory factory =
                            (TopicConnectionFactory)initCtxt.lookup(props.getProperty("JmsFactory"));
                        Topic topic = (Topic) initCtxt.lookup (targetTopic);
                        connect = factory.createTopicConnection();
                        try {
                            // Registering this object routes provider-side connection failures
                            // into onException and so into reConnect; a failure to register is
                            // only logged and setup continues.
                            connect.setExceptionListener(this);
                        }
                        catch(Exception je) {
                            Log.println(0,"JmsNtfxAdapterEE:"
                                        + "connectToJms "
                                        + " setExcptionListener is failed to topic: "
                                        + targetTopic);
                        }
                        // A non-transacted session with AUTO_ACKNOWLEDGE, so each message is
                        // acknowledged after onMessage returns.
                        subSession =
                            connect.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                        subscriber = subSession.createSubscriber(topic);
                        // From here the provider calls onMessage on its own delivery thread, but
                        // delivery starts only after connect.start below.
                        subscriber.setMessageListener(this);
                        break;
                    }
                    catch(Exception e) {
                        retry++;
                        if (retry >= 2) {
                            throw e;
                        }
                        Log.println(3, "retrying to coonect to Topic " + targetTopic
                                    + " retryCount:" + retry);
                        continue;
                    }
                }
                connect.start();

                // The context is closed only after start; the factory and topic it returned stay
                // in use through the connection.
                initCtxt.close();
                Log.println(3, "JmsNtfxAdapterEE(" + this.hashCode()
                            + ")" + " Connection to Jms Factory is successfull for Topic: "
                            + targetTopic);
            }
            else {
                Log.println(3,
                            "Connection to Jms Factory Failed Provider Name = "
                            + naming + " Provider url = " + namingURL
                            + " may be not correct.");
                throw new WFInternalException(11004,
                                            "Name = " + naming + " Provider url = "
                                            + namingURL + " may be not correct.");
            }
            return;

        } catch (JMSException jmse) {
             Log.println(0, "JmsNtfxAdapterEE(" + this.hashCode()
                            + ")" + " Connection to Jms Factory Failed for Topic: "
                            + targetTopic);
            Log.printStack(0, jmse);
            throw new WFInternalException(11004, jmse);
        } catch (Exception ex) {
            // Every other failure, including the rethrown retry exception and the 11004 thrown in
            // the else branch, is wrapped again as a new WFInternalException with code 11004.
            Log.println(0, "Connection to Jms Factory Failed for Topic: " +
                        targetTopic + " :" + ex);
            throw new WFInternalException (11004, ex);
        }
    }

    public void verifyJmsConnection() {
        try {
            // getClientID serves as a probe: any exception, including one from a closed
            // connection, leads to a reconnect.
            String id = connect.getClientID();
            Log.println( 2, "verifyJmsConnection: getClientId(" + id + ")" );
        } catch (Exception e){
             Log.println(0, "JmsNtfxAdapterEE:"
                        + "verifyJmsConnection() Failed, will try to reconnect to topic: "
                        + targetTopic);
            reConnect();
        }
    }

    public void onException(JMSException e) {
        Log.println(0, "JmsNtfxAdapterEE:"
                        + "onException() Failed, will try to reconnect to topic: "
                        + targetTopic + " Exception: " + e.getMessage());
        Log.printStack(0, e);
        // Invoked by the provider on its own thread when the connection fails.
        reConnect();
    }

    private void reConnect() {
        Log.println(0, "JmsNtfxAdapterEE:reConnect() "
                        + " reConnect to topic: "
                        + targetTopic);
        // Closing first releases the old session; since closeConnection only logs its errors, the
        // reconnect goes ahead regardless.
        closeConnection();
        try {
            // Cached proxy structures are cleared before connecting again, so later reads do not
            // use data held from before the break.
            invalidateCache();
            connectToJms();
        } catch(Exception e) {
            // After a failed reconnect the subscription stays down; the next verifyJmsConnection
            // call probes the closed connection and tries again.
            Log.println(0, "*******"
                        + "JmsNtfxAdapterEE:reConnect() "
                        + " reConnect to topic: "
                        + targetTopic
                        + " Failed. ProactiveNotification will be missing."
                        + "**********");
            Log.printStack(0, e);
        }
    }

     /**
     * Invalidate the cache.
     */
     private void invalidateCache() throws ModelException {
     // invalidate ProcessDefinitionProxy cache
     for (Enumeration pdProxyEnum =
          ProcessDefinitionProxy.pdCache.elements();
          pdProxyEnum.hasMoreElements(); ) {
         // Each cached process definition proxy drops its struct, then the shared struct map is
         // emptied; process instance proxies are handled the same way below.
         ProcessDefinitionProxy pdProxy =
         (ProcessDefinitionProxy) pdProxyEnum.nextElement();
         pdProxy.clearStruct();
     }
     ProcessDefinitionProxy.pdStructShare.clear();

     // invalidate ProcessInstanceProxy cache
     for (Enumeration piProxyEnum =
          ProcessInstanceProxy.procInstCache.elements();
          piProxyEnum.hasMoreElements(); ) {
         ProcessInstanceProxy piProxy =
         (ProcessInstanceProxy) piProxyEnum.nextElement();
         piProxy.clearStruct();
     }
     ProcessInstanceProxy.piSharedStruct.clear();
     }
}
