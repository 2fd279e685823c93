/*
 * Runs one instance through a chain of built-in Java actions and checks every effect. The Review
 * node carries a role action set, the plan carries an owner-role action set, and Review also has
 * an epilogue action set. Before the plan runs, the test writes a data source definition pointing
 * Update SQL at an in-memory H2 database and seeds an orders row. It then listens on carol's
 * instance list, starts the plan and makes the choice as alice. Finally it checks the priority,
 * owners, data items, the sent mail and the updated row.
 */
package com.belnonex.iflow.server.impl.instancesimpl;

import static com.belnonex.iflow.gui.actioneditor.ScriptActionEditor.makeETags;
import static com.belnonex.iflow.server.impl.instancesimpl.EngineServer.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.model.event.WFObjectListListener;
import com.belnonex.iflow.model.wfcore.JavaActionImpl;
import com.belnonex.iflow.model.wfcore.JavaActionSetImpl;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.ServerUnderTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

/** The built-in Java actions of Config/JavaActionDef.xml, with the arguments their editors write. */
class JavaActionsTest
{
    /**
     * Every action names this class; the method argument picks which of its methods runs.
     */
    private static final String ACTIONS = "com.belnonex.iflow.server.impl.jsextension.BuiltInActions";

    private static JavaActionImpl action(String name, String method, String arguments)
    {
        // Only the name, class, method, argument text and the true flag vary here; every other
        // slot of the action is an empty string.
        return new JavaActionImpl(name, "", "", "", ACTIONS, "", method, arguments, "", true, "");
    }

    @Test
    void anEpilogueActionSetRunsWhenTheChoiceIsMade() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        // the data source of Update SQL: the server's own database
        Path config = Files.createDirectories(s.daemons.dmsRoot.resolveSibling("Config"));
        // Written before the plan runs so that the updateSQL action's data source name iflow
        // resolves to the in-memory database jobs.
        Files.writeString(config.resolve("DataSourceDefinition.xml"), "<DataSources><DataSource name=\"iflow\">"
            + "<Property name=\"DriverClassName\">org.h2.Driver</Property><Property name=\"URL\">jdbc:h2:mem:jobs</Property>"
            + "<Property name=\"UserName\">sa</Property><Property name=\"Password\"></Property></DataSource></DataSources>");
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:jobs", "sa", "")) {
            // Seeds row 1 with amount 0; the epilogue's update must set it to the doubled amount,
            // 20.
            c.createStatement().execute("create table orders(id int, amount int); insert into orders values (1, 0)");
        }

        WFSession alice = login("alice");
        Plan p = plan(alice, "actions");
        Node start = node(p, "Start", Node.TYPE_START, null), review = node(p, "Review", Node.TYPE_ACTIVITY, "bob");
        p.addArrow("go", 0, start, review);
        p.addArrow("approve", 0, review, node(p, "Exit", Node.TYPE_EXIT, null));
        p.addDataItemRef("amount", "INTEGER", "0");
        p.addDataItemRef("order", "STRING", "");
        p.addDataItemRef("item", "STRING", "");
        p.addDataItemRef("actor", "STRING", "");
        // Most actions below end their argument text with this wrapped __IEC argument.
        String iec = makeETags("__IEC", false);
        // the role set hands Review to alice in the place of its role bob
        review.setRoleJavaActionSet(new JavaActionSetImpl("role", "", new JavaActionImpl[] {
            action("assign", "assignTask", JSConversions.quote4JS("alice") + ",__IEC") }));
        // the owner role Designers names bob, to whom the owner set's Assign Task adds carol
        p.setProcOwnerRole("Designers");
        // With the owner role naming bob, the expression __IEC.getOwners() + ",carol" makes the
        // owners bob and carol, as asserted after the choice.
        p.setProcOwnerRoleJavaActionSet(new JavaActionSetImpl("owner", "", new JavaActionImpl[] {
            action("owners", "assignTask", makeETags("__IEC.getOwners() + \",carol\"", false) + iec) }));
        // Runs when the choice is made at Review. Starting from amount 10, it doubles amount to
        // 20, and the mail body and the SQL row are both expected to read 20, so they rely on
        // running after the double action. The item action reads pen from the order XML, and that
        // is what gives the mail its subject "approved pen".
        review.setEpilogueJavaActionSet(new JavaActionSetImpl("epilogue", "", new JavaActionImpl[] {
            action("priority", "setProcessPriority", makeETags("20", false) + iec),
            action("actor", "getActivityActor", makeETags("actor", true) + iec),
            action("double", "assignUDA", makeETags("amount", true) + makeETags("uda.amount * 2", false) + iec),
            action("item", "evaluateXPathToUDA", JSConversions.quote4JS("order") + ","
                + JSConversions.quote4JS("<UDANames><UDAName name=\"item\" type=\"STRING\" value=\"/order/item\"/></UDANames>")
                + ",__IEC"),
            action("mail", "sendEmail", makeETags("Cbob@localhost", true) + makeETags("iflow@localhost", true)
                + makeETags("", true) + makeETags("", true) + makeETags("\"approved \" + uda.item", false)
                + makeETags("uda.amount", false) + makeETags("text/plain", true) + iec),
            action("sql", "updateSQL", JSConversions.quote4JS("update orders set amount = ? where id = 1")
                + "," + JSConversions.quote4JS("<DataMappings><InputQueryParam type=\"1\"><Position id=\"1\" name=\"amount = \" "
                + "type=\"INTEGER\" value=\"amount\"/></InputQueryParam></DataMappings>") + ",\"iflow\",\"update\",__IEC") }));
        // carol, an owner by the owner set, hears of the start in her list of instances initiated or owned
        List<Object> added = new CopyOnWriteArrayList<>();
        // Opened before the start so that the new instance's arrival reaches the listener; the
        // list is filled by notifications while await reads it.
        WFObjectFactory.getWFObjectList(login("carol")).openListWithNotification(3, new WFObjectListListener() {
            public void objectAdded(Object o) { added.add(o); }
            public void objectRemoved(Object o) { }
            public void objectModified(Object o) { }
        });
        // amount 10 doubles to 20 in the epilogue, and the order value is the XML from which the
        // XPath /order/item reads pen.
        long id = start(alice, publish(p), "amount", "10", "order", "<order><item>pen</item></order>").getId();
        assertTrue(await(() -> added.stream().anyMatch(o -> ((ProcessInstance) o).getId() == id)), "carol's list heard no start");

        // bob holds Review's declared role but gets no work item, because the role set assigned
        // the task to alice.
        assertNull(workItem(login("bob"), id, "Review"));
        workItem(alice, id, "Review").makeChoice("approve");
        ProcessInstance pi = reload(alice, id);
        assertEquals(20, pi.getPriority());
        assertEquals("[bob, carol]", Arrays.toString(pi.getOwners()));
        assertEquals("20", pi.getDataItemValue("amount"));
        assertEquals("pen", pi.getDataItemValue("item"));
        assertEquals("alice", pi.getDataItemValue("actor"));
        // The mail does not arrive at once, so the test waits up to 10000 ms for the message with
        // the expected subject.
        ServerUnderTest.waitFor(() -> mail(s) != null, 10000);
        assertEquals("[bob@localhost]", Arrays.toString(mail(s).getAllRecipients()));
        // The body is the uda.amount expression, so after doubling it reads 20.
        assertEquals("20", mail(s).getContent().toString().trim());
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:jobs", "sa", "");
            ResultSet r = c.createStatement().executeQuery("select amount from orders where id = 1")) {
            assertTrue(r.next());
            assertEquals(20, r.getInt(1));
        }
    }

    private static MimeMessage mail(ServerUnderTest s) throws Exception
    {
        // Picks the message by its subject, which is built from the item data item, so other mails
        // on the server are ignored; the result stays null until that message arrives.
        for (MimeMessage m : s.daemons.smtp.getReceivedMessages())
            if ("approved pen".equals(m.getSubject())) return m;
        return null;
    }
}
