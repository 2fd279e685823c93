/*
 * Runs both client listeners against the shared WebTierStack. A SOAP handleEvent post to the web
 * tier, and an XML file dropped in the server's inbox, must each start an Order instance whose
 * request holds the input and whose channel is listener.
 */
package com.belnonex.iflow.clientlisteners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;

import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The client listeners of conf/ (sourceid ClientListener: plan Order, UDAs request and channel). */
class ListenerJobsTest
{
    @Test
    void soapHandleEventStartsAProcessWithTheRequestAndTheFixedUdas() throws Exception
    {
        WebTierStack stack = WebTierStack.get();
        String answer = stack.post("soap/servlet/messagerouter",
            "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
            + "<handleEvent xmlns=\"urn:ClientListener\"><order><item>pen</item></order></handleEvent>"
            + "</SOAP-ENV:Body></SOAP-ENV:Envelope>");

        // The id of the new instance is taken from the returnvalue that follows an ok status in
        // the SOAP answer.
        Matcher m = Pattern.compile("<status>\\s*ok</status>\\s*<returnvalue>\\s*(\\d+)</returnvalue>").matcher(answer);
        assertTrue(m.find(), answer);
        ProcessInstance pi = WFObjectFactory.getProcessInstance(Long.parseLong(m.group(1)), stack.login("alice"));
        assertEquals("Order", pi.getPlan().getName());
        assertTrue(pi.getDataItemValue("request").contains("<item>pen</item>"), pi.getDataItemValue("request"));
        assertEquals("listener", pi.getDataItemValue("channel"));
    }

    @Test
    void aFileDroppedForTheServersFileListenerStartsAProcess() throws Exception
    {
        WebTierStack stack = WebTierStack.get();
        WFSession alice = stack.login("alice");
        // The ids present before the drop are kept so the new instance can be found by difference,
        // even if other tests added orders.
        List<Long> before = stack.orders(alice);
        Files.writeString(stack.inbox.resolve("order-17.xml"), "<order><item>stapler</item></order>\n");

        // One 30 s deadline covers all three waits below, so together they never exceed it.
        long end = System.currentTimeMillis() + 30000;
        List<Long> now = stack.orders(alice);
        while (now.size() == before.size() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            now = stack.orders(alice);
        }
        now.removeAll(before);
        // On failure the server's captured output is shown.
        assertEquals(1, now.size(), stack.output("server"));
        // the listener starts the process first and then sets its UDAs
        ProcessInstance pi = WFObjectFactory.getProcessInstance(now.get(0), alice);
        while (pi.getDataItemValue("channel").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            // The instance is fetched again on each poll so that a newly set channel value is
            // seen.
            pi = WFObjectFactory.getProcessInstance(now.get(0), alice);
        }
        assertEquals("<order><item>stapler</item></order>\n", pi.getDataItemValue("request"));
        assertEquals("listener", pi.getDataItemValue("channel"));
        // The test waits for the handled file to appear under processed/ in the inbox.
        while (!Files.exists(stack.inbox.resolve("processed/order-17.xml")) && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertTrue(Files.exists(stack.inbox.resolve("processed/order-17.xml")));
    }
}
