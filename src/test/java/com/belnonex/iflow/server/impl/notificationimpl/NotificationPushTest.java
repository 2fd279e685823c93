/*
 * Checks that starting a process makes the server send notifications, tested three ways: through a
 * pull supplier registered with the notification agent, through a JMS topic subscriber, and
 * through a client-model object list listener. Each of these three tests sets up its receiver
 * before calling startFor. It then reads events until one matches the new process id, skipping
 * unrelated events. The remaining tests use the notification classes directly: unregistering a
 * SequenceId observer, a supplier that cannot be exported, and releasing a supplier during a
 * blocked pull.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.model.event.WFObjectListListener;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.model.workflow.WorkItem;
import com.belnonex.iflow.server.ServerUnderTest;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;
import com.belnonex.iflow.server.dataobjects.NotificationTypeEnum;
import com.belnonex.iflow.server.intf.NotificationPullSupplier;
import com.belnonex.iflow.server.intf.UserAgent;

import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Work item and process changes reach logged-in clients, and with JmsNotification the JMS topic. */
class NotificationPushTest
{
    /** Starts a process whose only activity goes to the user; returns its id. */
    private static long startFor(ServerUnderTest s, String user) throws Exception
    {
        // Builds a plan whose first activity "Check" is given to the user. The process is created
        // and started by alice, so the user only learns of it through notifications.
        ServerUnderTest.Plan p = s.new Plan("Notify");
        p.first("Check", user);
        UserAgent ua = s.login("alice");
        // deploy returns the definition that pdCreateProcess instantiates, and the returned id is
        // what later events are matched against.
        long piId = ua.pdCreateProcess(s.deploy(p), null);
        ua.piStart(piId, null);
        return piId;
    }

    @Test
    void clientPullsTheWorkItemAndProcessChangesPushedToIt() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        UserAgent carol = s.login("carol");
        NotificationPullSupplier nps = carol.createNotificationPullSupplier(null);
        // Both event classes must be registered before startFor runs, or the create events could
        // be emitted before anyone listens.
        carol.getNotificationAgent(null).registerEventClass(nps.getNotificationPushObserver(), NotificationClassEnum.WorkItem);
        carol.getNotificationAgent(null).registerEventClass(nps.getNotificationPushObserver(), NotificationClassEnum.ProcessInstance);
        long piId = startFor(s, "carol");
        boolean workItem = false, process = false;
        // Pulls until both a matching work item event and a matching process event have arrived;
        // events from other processes or of other types just loop again.
        while (!(workItem && process)) {
            // pull blocks until an event arrives, so it runs on another thread with a 10-second
            // cap; a timeout makes get throw and fails the test.
            NotificationEvent ne = CompletableFuture.supplyAsync(() -> {
                try {
                    return nps.pull();
                } catch (Exception e) {
                    // The lambda cannot throw checked exceptions, so they are wrapped and
                    // resurface inside the ExecutionException from get.
                    throw new RuntimeException(e);
                }
            }).get(10, TimeUnit.SECONDS);
            // Only a work item Create event counts, and only if it belongs to this process and is
            // assigned to carol.
            if (ne.eventClass.value() == NotificationClassEnum._WorkItem && ne.eventType.value() == NotificationTypeEnum._Create) {
                WINotificationData wi = (WINotificationData) WINotificationData.convertFromByteArray(ne.data);
                workItem |= wi.processInstanceId == piId && wi.responsible.equals("carol");
            }
            // Any event type of the ProcessInstance class counts, as long as its process id
            // matches.
            if (ne.eventClass.value() == NotificationClassEnum._ProcessInstance)
                process |= ((PINotificationData) PINotificationData.convertFromByteArray(ne.data)).procInstId == piId;
        }
    }

    @Test
    void notificationsArePublishedToTheJmsTopic() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        Properties env = new Properties();
        // ActiveMQ JNDI settings; the broker port comes from the test server.
        env.put("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        env.put("java.naming.provider.url", "tcp://localhost:" + ServerUnderTest.jmsPort);
        InitialContext jndi = new InitialContext(env);
        TopicConnection con = ((TopicConnectionFactory) jndi.lookup("TopicConnectionFactory")).createTopicConnection();
        try {
            // Non-transacted session with automatic acknowledgement, so each received message is
            // acknowledged without further calls.
            TopicSubscriber sub = con.createTopicSession(false, Session.AUTO_ACKNOWLEDGE)
                .createSubscriber((Topic) jndi.lookup("dynamicTopics/iflow.notifications"));
            // The subscriber is non-durable, so it and the started connection must exist before
            // startFor publishes anything.
            con.start();
            // a client without an observer of its own reads the topic
            s.server.registerNtfxAdapter(null);
            long piId = startFor(s, "bob");
            // Reads until a WorkItem event for this process shows up; each receive waits at most
            // 10000 ms, and a null result fails the assertion.
            for (boolean seen = false; !seen; ) {
                ObjectMessage m = (ObjectMessage) sub.receive(10000);
                assertNotNull(m, "no notification published");
                NotificationEvent ne = (NotificationEvent) m.getObject();
                seen = ne.eventClass.value() == NotificationClassEnum._WorkItem
                    && ((WINotificationData) WINotificationData.convertFromByteArray(ne.data)).processInstanceId == piId;
            }
        } finally {
            // Closed in finally so a failed assertion does not leave the broker connection open.
            con.close();
        }
    }

    @Test
    void organizerWorkItemListOfALoggedInClientUpdates() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        Properties client = new Properties();
        // A separate RMI client session, pointed at the test daemons' registry port.
        client.setProperty("TWFTransportType", "RMI");
        client.setProperty("java.naming.provider.url", "rmi://localhost:" + s.daemons.rmiPort);
        client.setProperty("java.naming.factory.initial", "com.sun.jndi.rmi.registry.RegistryContextFactory");
        WFSession carol = WFObjectFactory.getWFSession(null, client);
        carol.logIn("localhostFlow", "carol", "carol");
        // The listener runs on the notification thread and the queue hands each added object to
        // the test thread.
        BlockingQueue<Object> added = new LinkedBlockingQueue<>();
        WFObjectList list = WFObjectFactory.getWFObjectList(carol);
        WFObjectListListener listener = new WFObjectListListener() {
            public void objectAdded(Object o) { added.add(o); }
            public void objectRemoved(Object o) { }
            public void objectModified(Object o) { }
        };
        // Opened before startFor so the new work item arrives as an objectAdded callback.
        list.openListWithNotification(7, listener);
        long piId = startFor(s, "carol");
        // Polls up to 10 seconds per object; added objects that are not this process's work item
        // are skipped.
        for (Object o = added.poll(10, TimeUnit.SECONDS); ; o = added.poll(10, TimeUnit.SECONDS)) {
            assertNotNull(o, "the list heard of no new work item");
            if (o instanceof WorkItem && ((WorkItem) o).getProcessInstanceId() == piId) break;
        }
        list.closeListWithNotification(listener);
        carol.logOut();
    }

    @Test
    void unregisteredSequenceIdObserverIsRemoved() throws Exception
    {
        // No engine is given; only register and unregister are exercised.
        NotificationAgentImpl agent = new NotificationAgentImpl((NotificationEngine) null);
        NotificationObserverInfo oi = new NotificationObserverInfo();
        oi.eventClass = NotificationClassEnum.SequenceId;
        agent.register(oi);
        agent.unregister(oi);
        // The field is read directly from the same package to show that unregister removed the
        // observer from the SequenceId list.
        assertTrue(agent.sequenceIdObserverList.isEmpty());
    }

    @Test
    void aPushObserverThatCannotBeExportedFailsTheSupplier() throws Exception
    {
        // Port 0 picks a free port, and keeping the socket open keeps that port occupied while the
        // supplier tries to export on it.
        try (ServerSocket taken = new ServerSocket(0)) {
            SystemEnvironment.vRMIExPort = taken.getLocalPort();
            assertThrows(ServerOperationFailed.class, () -> new NotificationPullSupplierImpl(null));
        } finally {
            // vRMIExPort is static, so it is reset for the tests that run afterwards.
            SystemEnvironment.vRMIExPort = 0;
        }
    }

    @Test
    void releasingTheSupplierEndsAWaitingPull() throws Exception
    {
        NotificationPullSupplierImpl nps = new NotificationPullSupplierImpl(null);
        CompletableFuture<NotificationEvent> pulled = CompletableFuture.supplyAsync(() -> {
            try {
                return nps.pull();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        nps.releaseResources();
        ExecutionException e = assertThrows(ExecutionException.class, () -> pulled.get(10, TimeUnit.SECONDS));
        // The cause chain is ExecutionException, then the RuntimeException from the lambda, then
        // the ServerOperationFailed thrown by pull.
        assertTrue(e.getCause().getCause() instanceof ServerOperationFailed);
    }
}
