/*
 * Checks that trigger definitions made with TriggerHelperStruct start processes and make choices
 * when the handler gets event XML, passed through a user agent or written as a file to the inbox
 * folder. orders() builds a plan whose definition carries a starting trigger and whose Approve
 * activity carries a choosing trigger. deploy() stores the plan and waits until the handler has
 * loaded its triggers, which every test needs before sending events. The type argument keeps the
 * tests apart, since a start event only matches the definition built with the same type.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.model.util.TriggerHelperStruct;
import com.belnonex.iflow.model.workflow.TriggerResult;
import com.belnonex.iflow.server.ServerUnderTest;
import com.belnonex.iflow.server.dataobjects.ActivityTypeEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceStatesEnum;
import com.belnonex.iflow.server.dataobjects.TriggerStatesEnum;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.intf.UserAgent;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static com.belnonex.iflow.server.ServerUnderTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/** Trigger events (XML strings, or files dropped in a watched folder) start processes and make choices. */
class TriggerHandlerTest
{
    /** Orders: Start, Approve (alice) and Exit along "yes"; "no" leads to Rework (carol). */
    private static ServerUnderTest.Plan orders(ServerUnderTest s, String type) throws Exception
    {
        ServerUnderTest.Plan p = s.new Plan("Orders");
        ActivityDefinitionStruct approve = p.first("Approve", "alice");
        p.arrow(approve, p.node(ActivityTypeEnum._ExitNode, "Exit", ""), "yes");
        p.arrow(approve, p.activity("Rework", "carol"), "no");
        // orderId and amount are the data items the starting trigger fills, and orderId is also
        // the value the choosing trigger correlates on.
        p.uda("orderId", DataTypeEnum._TypeString, "");
        p.uda("amount", DataTypeEnum._TypeInteger, "0");

        TriggerHelperStruct starter = new TriggerHelperStruct();
        starter.type = 0;
        // The control condition compares /order/type with the type argument, so only events of
        // that type start this definition; dataMap copies the XML at each path into the named data
        // item.
        starter.controlConditions.add("eventData.getXMLData('/order/type') == '" + type + "'");
        starter.dataMap.put("orderId", "/order/id");
        starter.dataMap.put("amount", "/order/amount");
        p.pds.triggerDefinitions = new TriggerDefinitionStruct[] { trigger(s, starter, p.pds.processDefinitionId, -1) };

        TriggerHelperStruct chooser = new TriggerHelperStruct();
        chooser.type = 1;
        chooser.controlConditions.add("eventData.getXMLData('/approval/order') != ''");
        // corrMap selects the instance whose orderId equals the approval's order element, so an
        // approval for an unknown order makes no choice.
        chooser.corrMap.put("orderId", "eventData.getXMLData('/approval/order')");
        chooser.actionConditions.add("eventData.getXMLData('/approval/verdict') == 'yes'");
        chooser.actionParams.add("yes");
        chooser.actionConditions.add("eventData.getXMLData('/approval/verdict') == 'no'");
        // actionConditions and actionParams pair by position: a yes verdict takes the yes arrow to
        // Exit, and a no verdict takes the no arrow to Rework.
        chooser.actionParams.add("no");
        approve.triggerDefinitions = new TriggerDefinitionStruct[] {
            trigger(s, chooser, p.pds.processDefinitionId, approve.activityDefinitionId) };
        return p;
    }

    private static TriggerDefinitionStruct trigger(ServerUnderTest s, TriggerHelperStruct h, long pdId, long adId)
        throws Exception
    {
        // The trigger id comes from the server's id sequence, and the label built from it differs
        // for every trigger.
        h.id = s.id(DbObjectTypeEnum.ProcessDefinition);
        h.planId = pdId;
        h.nodeId = adId;
        h.label = "t" + h.id;
        h.desc = "";
        h.hint = "";
        h.state = TriggerStatesEnum._Active;
        return h.getTriggerDefinitionStruct();
    }

    /** Deploys the definition and waits until the trigger handler holds its triggers. */
    private static long deploy(ServerUnderTest s, ServerUnderTest.Plan p) throws Exception
    {
        long pdId = s.deploy(p);
        // the first event loads every trigger, later definitions come with their notifications
        s.svcs.trgrHandler.processEventXml("<none/>");
        // waitFor polls for up to ten seconds until a loaded trigger carries this definition id;
        // events sent before then could find no trigger to match.
        waitFor(() -> s.svcs.trgrHandler.allTriggerDefs.stream()
            .anyMatch(t -> ((TriggerDefinitionStruct) t).processDefinitionId == pdId), 10000);
        return pdId;
    }

    @Test
    void eventXmlStartsAProcessAndMakesTheChoice() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        deploy(s, orders(s, "xml"));
        UserAgent ua = s.login("bob");
        TriggerResult started = ua.processTriggerEvent("<order><type>xml</type><id>X-1</id><amount>150</amount></order>");
        assertTrue(started.succeeded());
        assertEquals(1, started.getStartedProcessInstanceIds().length);
        // The new instance holds the XML values as strings, so the integer item amount reads back
        // as the text 150.
        TWFProcessInstanceImpl pi = s.instance(started.getStartedProcessInstanceIds()[0]);
        assertEquals("X-1", pi.getOneProcessDataSetElement("orderId"));
        assertEquals("150", pi.getOneProcessDataSetElement("amount"));
        // An order of another type meets no control condition of this definition and starts
        // nothing.
        assertEquals(0, ua.processTriggerEvent("<order><type>other</type><id>X-2</id></order>")
            .getStartedProcessInstanceIds().length);

        // only the process of the correlated order gets the choice
        assertEquals(0, ua.processTriggerEvent("<approval><order>X-9</order><verdict>yes</verdict></approval>")
            .getChoicesMade().length);
        TriggerResult chosen = ua.processTriggerEvent("<approval><order>X-1</order><verdict>yes</verdict></approval>");
        assertEquals(1, chosen.getChoicesMade().length);
        assertEquals(pi.getTWFElementId(), chosen.getChoicesMade()[0].getProcessInstanceId());
        assertEquals("yes", chosen.getChoicesMade()[0].getChoiceMade());
        // The yes choice sends the instance from Approve to the exit node, and waitFor allows ten
        // seconds for it to close.
        waitFor(() -> pi.getState() == ProcessInstanceStatesEnum._PisClosed, 10000);
    }

    @Test
    void anXPathWithAQuotedPredicateFillsItsDataItem() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        ServerUnderTest.Plan p = s.new Plan("Refs");
        ActivityDefinitionStruct check = p.first("Check", "alice");
        p.arrow(check, p.node(ActivityTypeEnum._ExitNode, "Exit", ""), "done");
        p.uda("ref", DataTypeEnum._TypeString, "");
        TriggerHelperStruct starter = new TriggerHelperStruct();
        starter.type = 0;
        starter.controlConditions.add("eventData.getXMLData('/order/type') == 'refs'");
        // The single-quoted predicate picks the ref element whose kind is po, so the second
        // element, P-7, fills ref rather than Q-1.
        starter.dataMap.put("ref", "/order/ref[@kind='po']");
        p.pds.triggerDefinitions = new TriggerDefinitionStruct[] { trigger(s, starter, p.pds.processDefinitionId, -1) };
        deploy(s, p);

        TriggerResult started = s.login("bob").processTriggerEvent(
            "<order><type>refs</type><ref kind='quote'>Q-1</ref><ref kind='po'>P-7</ref></order>");
        assertEquals(1, started.getStartedProcessInstanceIds().length);
        assertEquals("P-7", s.instance(started.getStartedProcessInstanceIds()[0]).getOneProcessDataSetElement("ref"));
    }

    @Test
    void fileDroppedInTheWatchedFolderStartsAProcess() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        long pdId = deploy(s, orders(s, "file"));
        Files.writeString(s.inbox.resolve("order-F1.xml"), "<order><type>file</type><id>F-1</id><amount>7</amount></order>");
        // The handler moves a handled file into the processed subfolder. Waiting for that first,
        // then for the instance, allows for both happening after the write returns.
        waitFor(() -> Files.exists(s.inbox.resolve("processed").resolve("order-F1.xml")), 10000);
        waitFor(() -> s.instancesOf(pdId).length == 1, 10000);
        TWFProcessInstanceImpl pi = s.instance(s.instancesOf(pdId)[0].processInstanceId);
        assertEquals("F-1", pi.getOneProcessDataSetElement("orderId"));
    }
}
