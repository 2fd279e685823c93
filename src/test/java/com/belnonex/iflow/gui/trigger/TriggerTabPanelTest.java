/*
 * Drives the designer's template properties to create an XML schema trigger and reads the element
 * paths its data mapping offers. mappedElements serves a schema from a local HTTP server on a free
 * port and creates a new template. It adds a trigger named OnOrder, points the trigger's event at
 * the schema URL, retrieves the schema and reads the first column's combo box. It then disposes
 * the dialog, cancels the template edit and stops the server in finally blocks. The JDBC test
 * needs no display: it checks the type given to a new data item built from a CLOB column of an
 * in-memory H2 table.
 */
package com.belnonex.iflow.gui.trigger;

import static com.belnonex.iflow.apps.admin.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belnonex.iflow.gui.dmsview.DesignerUnderTest;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The triggers tab of the designer's template properties, under a display. */
class TriggerTabPanelTest
{
    /**
     * One order element with the children item and qty; the mapping lists all three by name in
     * sorted order.
     */
    static final String XSD = "<?xml version=\"1.0\"?><xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
        + "<xs:element name=\"order\"><xs:complexType><xs:sequence><xs:element name=\"item\" type=\"xs:string\"/>"
        + "<xs:element name=\"qty\" type=\"xs:int\"/></xs:sequence></xs:complexType></xs:element></xs:schema>";

    @Test
    void anXmlSchemaEventReadsItsSchemaFromTheUrlAndMapsItsElements() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        assertEquals(List.of("item", "order", "qty"), mappedElements(XSD));
    }

    @Test
    void aSchemaWithANamedTypeAndARecursiveElementMapsAllItsElements() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        String xsd = "<?xml version=\"1.0\"?><xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\""
            + " xmlns:tns=\"urn:orders\" targetNamespace=\"urn:orders\">"
            + "<xs:element name=\"order\" type=\"tns:OrderType\"/>"
            + "<xs:complexType name=\"OrderType\"><xs:sequence><xs:element name=\"qty\" type=\"xs:int\"/>"
            + "<xs:element ref=\"tns:part\"/></xs:sequence></xs:complexType>"
            + "<xs:element name=\"part\"><xs:complexType><xs:sequence><xs:element name=\"sku\" type=\"xs:string\"/>"
            + "<xs:element ref=\"tns:part\" minOccurs=\"0\"/></xs:sequence></xs:complexType></xs:element></xs:schema>";
        // the named type's children are there; the part inside a part is listed once, not followed
        assertEquals(List.of("order", "order/part", "part/part", "qty", "sku"), mappedElements(xsd));
    }

    @Test
    void aJdbcEventMapsALargeTextColumnToANewStringDataItem() throws Exception
    {
        // An in-memory H2 database lasts only while a connection to it is open, so the table is
        // created and browsed inside this try.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:trig", "sa", "")) {
            c.createStatement().execute("create table notes(id int, body clob)");
            JdbcBrowser b = new JdbcBrowser("org.h2.Driver", "jdbc:h2:mem:trig", "sa", "");
            // BODY and NOTES are upper case, as H2 stores unquoted names, in schema PUBLIC; a CLOB
            // column must become a STRING data item.
            assertEquals("STRING", b.createNewDataItemRefForElement("PUBLIC", "NOTES", "BODY", "body", WFObjectFactory.getPlan()).getType());
            b.close();
        }
    }

    /**
     * Serves the schema over HTTP, gives a new template an XML schema trigger that retrieves it, and
     * returns the elements its data mapping offers. The template's edit is cancelled afterwards.
     */
    private static List<Object> mappedElements(String xsd) throws Exception
    {
        // Port 0 asks for a free port, read back with getAddress when the URL is typed.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/order.xsd", x -> {
            byte[] b = xsd.getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "text/xml");
            // The exact length is sent, so the client reads one complete body.
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        http.start();
        try {
            DesignerUnderTest d = DesignerUnderTest.get();
            // Ends any template edit an earlier test left open before New is chosen.
            cancelEdit(d);
            d.menu("Template", "New");
            // Cancel Edit turning enabled shows that the new template is open for edit.
            await(() -> d.item("Template", "Cancel Edit").isEnabled());
            d.menu("Template", "Properties");
            Window props = window("Template Properties");
            try {
                JTabbedPane tabs = edt(() -> find(props, JTabbedPane.class, t -> true));
                // the tab is there only when the event types were read from the store's Config folder
                tab(tabs, "Triggers");
                click(props, "Add...");
                // The name prompt is the window that holds a JOptionPane.
                Window name = window(w -> !all(w, JOptionPane.class, o -> true).isEmpty());
                edt(() -> { find(name, JTextField.class, t -> t.isShowing()).setText("OnOrder"); return null; });
                click(name, "OK");
                // The second showing tabbed pane is the trigger's own, nested in the properties
                // tabs.
                JTabbedPane trigger = edt(() -> all(props, JTabbedPane.class, t -> t.isShowing()).get(1));
                // The Event tab may appear or become enabled only after the trigger is added, so
                // the test waits for both.
                await(() -> trigger.indexOfTab("Event") >= 0 && trigger.isEnabledAt(trigger.indexOfTab("Event")));
                tab(trigger, "Event");
                edt(() -> {
                    find(props, JTextField.class, t -> t.isShowing() && t.isEditable() && t.getText().isEmpty())
                        .setText("http://127.0.0.1:" + http.getAddress().getPort() + "/order.xsd");
                    return null;
                });
                click(props, "Retrieve...");
                // The mapping's element list is read only after the label reads Schema loaded,
                // once retrieval has finished.
                await(() -> !all(props, JLabel.class, l -> l.isShowing() && "Schema loaded".equals(l.getText())).isEmpty());

                tab(trigger, "Data Mapping");
                click(props, "Add");
                return edt(() -> {
                    JTable t = find(props, JTable.class, x -> x.isShowing());
                    // The first column's editor at row 0 is a combo box whose items are the
                    // element paths the mapping offers.
                    JComboBox<?> c = (JComboBox<?>) t.getColumnModel().getColumn(0).getCellEditor().getTableCellEditorComponent(t, null, false, 0, 0);
                    List<Object> l = new ArrayList<>();
                    for (int i = 0; i < c.getItemCount(); i++) l.add(c.getItemAt(i));
                    return l;
                });
            }
            finally {
                edt(() -> { props.dispose(); return null; });
                cancelEdit(d);
            }
        }
        finally {
            // Stopped with no delay whatever the outcome, which frees the port.
            http.stop(0);
        }
    }

    /**
     * Ends an open template edit. The designer runs one command at a time and drops a click that
     * comes while the last one (here the properties dialog's) is still finishing, so the click is
     * repeated until the edit has ended.
     */
    private static void cancelEdit(DesignerUnderTest d) throws Exception
    {
        JMenuItem cancel = d.item("Template", "Cancel Edit");
        await(() -> {
            // Clicks only while the item is enabled and reports done once it is disabled, so a
            // dropped click is retried on the next poll.
            if (cancel.isEnabled()) cancel.doClick();
            return !cancel.isEnabled();
        });
    }
}
