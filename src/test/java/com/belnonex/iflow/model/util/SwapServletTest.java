/*
 * Drives the web tier's ASAP endpoint with SOAP envelopes and checks the effects through the
 * client model. create posts a CreateInstanceRq to the factory key of plan Order and takes the new
 * process id out of the answer's InstanceKey. The later requests address that instance by its
 * ProcInst.jsp key, and one of them also sends the aid of a node instance. instance reads the
 * process back through a new client session, so each assertion sees what the server stored. The
 * last test designs and publishes two plans of its own to follow a remote sub-process step across
 * the ASAP boundary.
 */
package com.belnonex.iflow.model.util;

import static com.belnonex.iflow.server.impl.instancesimpl.EngineServer.workItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.iflow.clientlisteners.WebTierStack;
import com.belnonex.iflow.model.workflow.DataItemMappingElement;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.ProcessInstantiator;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** ASAP requests to the web tier's SWAP/ASAP servlet (plan Order of WebTierStack). */
class SwapServletTest
{
    /**
     * The factory key of plan Order, relative to the web root; prefixed with stack.web it is also
     * the FactoryKey that GetPropertiesRq must report.
     */
    private static final String FACTORY = "iflow/ProcDef.jsp?planName=Order";

    /**
     * Posts body inside a fixed SOAP header to path under the web root and returns the raw answer
     * text. The ReceiverKey repeats the full target URL with & written as &amp;, because a key
     * with both pid and aid would otherwise not be well-formed XML.
     */
    private static String asap(String path, String body) throws Exception
    {
        WebTierStack stack = WebTierStack.get();
        return stack.post(path, "<env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:as=\"http://www.oasis-open.org/asap/0.9/asap.xsd\"><env:Header><as:Request>"
            + "<as:SenderKey>http://localhost:9/observer</as:SenderKey><as:ReceiverKey>"
            + (stack.web + path).replace("&", "&amp;") + "</as:ReceiverKey><as:RequestId>7</as:RequestId>"
            + "</as:Request></env:Header><env:Body>" + body + "</env:Body></env:Envelope>");
    }

    /** Creates an instance of Order through ASAP and returns its id. */
    private static long create(String name) throws Exception
    {
        String answer = asap(FACTORY, "<as:CreateInstanceRq><as:Name>" + name + "</as:Name><as:Subject>pens</as:Subject>"
            + "<as:Description>two pens</as:Description><as:ContextData><request>pens</request><channel>asap</channel>"
            + "</as:ContextData></as:CreateInstanceRq>");
        // The key must end in ProcInst.jsp?pid= followed by digits and the closing tag; for
        // example ...ProcInst.jsp?pid=42 yields 42.
        Matcher m = Pattern.compile("<as:InstanceKey>[^<]*ProcInst.jsp\\?pid=(\\d+)</as:InstanceKey>").matcher(answer);
        // Passing the answer as the message prints the whole SOAP reply when no key matches.
        assertTrue(m.find(), answer);
        return Long.parseLong(m.group(1));
    }

    private static ProcessInstance instance(long id) throws Exception
    {
        return WFObjectFactory.getProcessInstance(id, WebTierStack.get().login("alice"));
    }

    @Test
    void createInstanceStartsAProcessWithTheContextData() throws Exception
    {
        ProcessInstance pi = instance(create("order 1"));
        // Name becomes the instance name, Subject its title, and each ContextData element a data
        // item of the same name.
        assertEquals("order 1", pi.getName());
        assertEquals("pens", pi.getTitle());
        assertEquals("asap", pi.getDataItemValue("channel"));
    }

    @Test
    void setPropertiesChangesWhatGetPropertiesAnswers() throws Exception
    {
        // Both the set and the get are sent to the same instance key built from the new pid.
        String key = "iflow/ProcInst.jsp?pid=" + create("order 2");
        String set = asap(key, "<as:SetPropertiesRq><as:Subject>pens and ink</as:Subject><as:Description>ink too</as:Description>"
            + "<as:Priority>2</as:Priority><as:Data><request>ink</request></as:Data></as:SetPropertiesRq>");
        assertTrue(set.contains("<as:SetPropertiesRs>"), set);

        String get = asap(key, "<as:GetPropertiesRq/>");
        assertTrue(get.contains("<as:State>open.running</as:State>"), get);
        assertTrue(get.contains("<as:Subject>pens and ink</as:Subject>"), get);
        // The Data item comes back under the pd prefix, and the FactoryKey is the full web URL
        // plus FACTORY.
        assertTrue(get.contains("<pd:request>ink</pd:request>"), get);
        assertTrue(get.contains("<as:FactoryKey>" + WebTierStack.get().web + FACTORY + "</as:FactoryKey>"), get);
    }

    @Test
    void completedFinishesTheWaitingRemoteStepAndTheHistoryShowsCreatedAndClosed() throws Exception
    {
        long id = create("order 3");
        // supplier stays -1 when no node instance is named Supplier, and the request then carries
        // aid=-1.
        long supplier = -1;
        for (NodeInstance n : instance(id).getNodeInstances())
            if (n.getName().equals("Supplier")) supplier = n.getNodeInstanceId();

        // The aid targets the Supplier node instance; ResultData carries a new request value and
        // an _Option of delivered, and the step is expected to complete and the process to close.
        String answer = asap("iflow/ProcInst.jsp?pid=" + id + "&aid=" + supplier, "<as:CompletedRq><as:ResultData>"
            + "<request>delivered by the supplier</request><_Option>delivered</_Option></as:ResultData></as:CompletedRq>");

        assertTrue(answer.contains("<as:CompletedRs/>"), answer);
        ProcessInstance pi = instance(id);
        assertEquals("delivered by the supplier", pi.getDataItemValue("request"));
        for (NodeInstance n : pi.getNodeInstances())
            if (n.getName().equals("Supplier")) assertEquals(NodeInstance.STATE_COMPLETED, n.getState());
        // A GetPropertiesRq on the instance key alone also returns its history, which must hold
        // the creation event and the closed.completed state.
        String history = asap("iflow/ProcInst.jsp?pid=" + id, "<as:GetPropertiesRq/>");
        assertTrue(history.contains("<as:EventType>InstanceCreated</as:EventType>"), history);
        assertTrue(history.contains("<as:NewState>closed.completed</as:NewState>"), history);
    }

    @Test
    void listInstancesNamesTheFactorysInstances() throws Exception
    {
        long id = create("order 4");
        String answer = asap(FACTORY, "<as:ListInstancesRq/>");
        // Requiring InstanceKey and Name to be adjacent ties the name order 4 to this id, not to
        // any other listed instance.
        assertTrue(answer.contains("ProcInst.jsp?pid=" + id + "</as:InstanceKey><as:Name>order 4</as:Name>"), answer);
    }

    @Test
    void subscribeAddsTheObserver() throws Exception
    {
        String key = "iflow/ProcInst.jsp?pid=" + create("order 5");
        // After SubscribeRq the new observer key must appear inside the instance's Observers list.
        String answer = asap(key, "<as:SubscribeRq><as:ObserverKey>http://localhost:9/watcher</as:ObserverKey></as:SubscribeRq>");
        assertTrue(answer.contains("<as:SubscribeRs/>"), answer);
        String get = asap(key, "<as:GetPropertiesRq/>");
        assertTrue(get.contains("<as:Observers><as:ObserverKey>http://localhost:9/watcher</as:ObserverKey></as:Observers>"), get);
    }

    /** A plan Start → step → (Exit) with the data items request and result; the step is returned. */
    private static Node plan(WFSession s, Plan p, String name, int type) throws Exception
    {
        // The session is set first; the step is added before Start because addNode for Start runs
        // inside the addArrow arguments, and the arrow go leads from Start to the step. Both data
        // items are STRING with an empty default, and callers add the Exit themselves.
        p.setWFSession(s);
        p.setName(name);
        Node step = p.addNode(name + "Step", type);
        p.addArrow("go", 0, p.addNode("Start", Node.TYPE_START), step);
        p.addDataItemRef("request", "STRING", "");
        p.addDataItemRef("result", "STRING", "");
        return step;
    }

    /** Parent (Remote → After for alice) starts Child (a step for bob) through ASAP; Child's close lets Parent go on. */
    @Test
    void aRemoteSubProcessStepStartsItsPlanThroughAsapAndGoesOnWhenThatInstanceCloses() throws Exception
    {
        WebTierStack stack = WebTierStack.get();
        WFSession alice = stack.login("alice"), bob = stack.login("bob");
        // Publishing is done through a separate admin session, while both plans are designed under
        // the first user's session.
        WFAdminSession admin = WFObjectFactory.getWFAdminSession(null, stack.client);
        admin.logIn(WebTierStack.SERVER, "admin", "admin");
        Plan child = WFObjectFactory.getPlan(), parent = WFObjectFactory.getPlan();
        Node work = plan(alice, child, "Child", Node.TYPE_ACTIVITY);
        work.setRole("bob");
        child.addArrow("done", 0, work, child.addNode("Exit", Node.TYPE_EXIT));
        admin.publishPlan(child.createProcessDef().getId());
        Node remote = plan(alice, parent, "Parent", Node.TYPE_REMOTE_SUB_PROCESS), after = parent.addNode("After", Node.TYPE_ACTIVITY);
        // The asap: scheme with Child's factory key makes the remote step start Child through the
        // same ASAP endpoint that create uses.
        remote.setSubPlanURI("asap:" + stack.web + "iflow/ProcDef.jsp?planName=Child");
        // The IN mapping copies request into the child when it starts; the OUT mapping copies
        // result back to the parent.
        remote.addDataMappingElement("request", "request", DataItemMappingElement.IN);
        remote.addDataMappingElement("result", "result", DataItemMappingElement.OUT);
        after.setRole("alice");
        parent.addArrow("back", 0, remote, after);
        parent.addArrow("done", 0, after, parent.addNode("Exit", Node.TYPE_EXIT));
        long parentPlan = parent.createProcessDef().getId();
        admin.publishPlan(parentPlan);

        ProcessInstantiator pin = WFObjectFactory.getProcessInstantiator(parentPlan, alice);
        Properties values = new Properties();
        values.setProperty("request", "pens");
        pin.setDataItemValues(values);
        long id = pin.startNewProcess().getId();
        // The step's sub-process URI is the child's ProcInst.jsp key and the child id is the text
        // after pid=, e.g. ...pid=57 gives 57; if no node matched, key stays empty and the
        // substring call throws.
        String key = "";
        for (NodeInstance n : instance(id).getNodeInstances())
            if (n.getName().equals("ParentStep")) key = n.getSubProcessURI();
        long childId = Long.parseLong(key.substring(key.indexOf("pid=") + 4));
        ProcessInstance ci = WFObjectFactory.getProcessInstance(childId, bob);
        assertEquals("pens", ci.getDataItemValue("request"));
        // Data items change only between startEdit and commitEdit; values still holds
        // request=pens, so this writes request and result together.
        ci.startEdit();
        values.setProperty("result", "ok");
        ci.setDataItemValues(values);
        ci.commitEdit();
        // Taking done moves Child to its Exit, and Child's close is what lets the remote step in
        // Parent finish.
        workItem(bob, childId, "ChildStep").makeChoice("done");

        // Parent goes on asynchronously, so the loop polls every 100 ms for the After work item
        // and fails after 20 s, with the server's output as the message.
        for (long end = System.currentTimeMillis() + 20000; workItem(alice, id, "After") == null; Thread.sleep(100))
            assertTrue(System.currentTimeMillis() < end, stack.output("server"));
        assertEquals("ok", instance(id).getDataItemValue("result"));
    }
}
