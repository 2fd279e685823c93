/*
 * Publishes NotificationEvent objects to a JMS topic. The constructor looks up the factory and
 * topic through JNDI and opens one connection, session and publisher, which every later
 * sendObjectMessage call shares. closeConnection ends them, and each failure surfaces as
 * ServerOperationFailed.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;

public class JmsPublisher {

    // Millis an ObjectMessage sent to the topic is valid
    private static final long MESSAGE_LIFESPAN = 60000L;

    // Debug information
    private DebugLog dLog;

    /**
     * Any instance that exists has all three set, because the constructor throws if any step
     * fails.
     */
    private TopicConnection connect = null;
    private TopicSession pubSession = null;
    private TopicPublisher publisher = null;


    public JmsPublisher() throws ServerOperationFailed {
        try {
            // debug logs
            dLog = new DebugLog("JmsPublisher");
                
            // lookup JNDI factory
            Context intCtx = new InitialContext(SystemEnvironment.vJmsProperties);
            // Both names come from SystemEnvironment. A missing binding or an object of another
            // type ends in the catch below as code 10101.
            TopicConnectionFactory factory = (TopicConnectionFactory) intCtx.lookup(SystemEnvironment.vJmsFactory);
            Topic topic = (Topic) intCtx.lookup(SystemEnvironment.vJmsTopic);

            // open connection
            connect = factory.createTopicConnection();
                
            // create session
            pubSession = connect.createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
                
            // create publisher for topic
            publisher = pubSession.createPublisher(topic);

            // start sending messages
            connect.start();              

            // log
            if ( DebugLog.TRACE_INF )
                dLog.prn( "Connection to Jms Factory is successfull" );
        }
        catch( Exception ex ) {
            // Every failure, from the lookup to start, gets code 10101 and a fixed message; the
            // underlying exception is not attached.
            ServerOperationFailed sof = new  ServerOperationFailed( 10101,  "Connection to Jms Factory Failed" );
            dLog.prn( 0, "JmsPublisher: " + sof.getMessage() );
            throw sof;
        }
    }

    
    /**
     * Creates a new ObjectMessage and publishes this message to the Topic.
     * Sets Object Message lifetime when the message is published.
     *
     * Message details are specified by @param ne - NotificationEvent
     *
     */
    public void sendObjectMessage(NotificationEvent ne) throws ServerOperationFailed {
        // All calls share the one session. JMS sessions are specified for one thread at a time, so
        // concurrent callers must serialise their sends.
        try {
            // Create the Object Message
            ObjectMessage msg = pubSession.createObjectMessage();

            // Set Message Properties
            String filter = "OBSERVERID"; // Topic registration Id
            // The OBSERVERID property lets a subscriber use a JMS message selector such as
            // OBSERVERID = 42 to receive only its own events.
            msg.setLongProperty(filter, ne.observerId);

            // set Payload
            msg.setObject(ne);

            // Uses non-persistent delivery with a time-to-live of MESSAGE_LIFESPAN, which is 60000
            // ms. A message still undelivered a minute after publishing expires.
            publisher.publish(msg, DeliveryMode.NON_PERSISTENT, 
                              Message.DEFAULT_PRIORITY, MESSAGE_LIFESPAN);
        }
        catch( Exception ex ) {
            ServerOperationFailed sof = new  ServerOperationFailed( 10101,  "observerId = "+ne.observerId );
            dLog.prn( 0, "sendObjectMessage: " + sof.getMessage() );
            throw sof;
        }
    }

    /**
     * Close JMS pub/sub connection.
     */
    public void closeConnection() throws ServerOperationFailed {
        try {
            // Closing the connection also closes the session and publisher made from it, so later
            // sends fail with code 10101.
            connect.close();
        }
        catch( JMSException jmse ) {
            ServerOperationFailed sof = new  ServerOperationFailed( 11014 );
            dLog.prn( 0, "closeConnection: " + sof.getMessage() );
            throw sof;
        }
    }

}
