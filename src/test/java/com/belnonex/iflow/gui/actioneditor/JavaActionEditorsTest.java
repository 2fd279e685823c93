/*
 * Drives the designer's Java action editors in real Swing windows, using the SwingDriver helpers
 * to run code on the event thread, wait, click and find windows. Each test is skipped when no
 * display is present. The first test opens the properties dialog of an activity and, for every
 * Action named in JavaActionDef.xml, picks it from the action type tree, creates it and collects
 * the names whose editor shows an option pane. The other two open one editor each: the SQL update
 * editor, checking how its placeholders are mapped to data items, and the XPath editor, given
 * mappings that do not parse.
 */
package com.belnonex.iflow.gui.actioneditor;

import static com.belnonex.iflow.apps.admin.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.gui.dmsview.DesignerUnderTest;
import com.belnonex.iflow.gui.planview.ActivityPropertiesDlg;
import com.belnonex.iflow.model.wfcore.JavaActionImpl;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The Java action editors, each loaded by the name JavaActionDef.xml gives, under a display. */
class JavaActionEditorsTest
{
    /**
     * Lists the showing windows on the event thread; comparing snapshots taken before and after an
     * action finds the newly opened window.
     */
    static List<Window> showing() throws Exception
    {
        return edt(() -> new ArrayList<>(Arrays.stream(Window.getWindows()).filter(Window::isShowing).toList()));
    }

    @Test
    void everyActionOfTheListOpensItsEditorForAnActivity() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        DesignerUnderTest d = DesignerUnderTest.get();
        Plan plan = WFObjectFactory.getPlan();
        plan.setWFSession(d.app.getWFSession());
        plan.setName("Actions");
        // A start node and an activity with a role, joined by an arrow, give the properties dialog
        // an activity to edit.
        Node start = plan.addNode("Start", Node.TYPE_START), check = plan.addNode("Check", Node.TYPE_ACTIVITY);
        check.setRole("alice");
        plan.addArrow("go", 0, start, check);
        JDialog dlg = edt(() -> new ActivityPropertiesDlg(d.frame, check, d.app));
        // setVisible is queued with invokeLater and the test then waits for isShowing, so a dialog
        // whose setVisible blocks does not hold the test thread.
        javax.swing.SwingUtilities.invokeLater(() -> dlg.setVisible(true));
        await(dlg::isShowing);
        tab(edt(() -> find(dlg, JTabbedPane.class, t -> true)), "Action Set");

        // The path is relative to the working directory, so the test has to run from the project
        // root.
        NodeList actions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File("src/main/resources/dms/Config/JavaActionDef.xml")).getElementsByTagName("Action");
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < actions.getLength(); i++) {
            String name = ((Element)actions.item(i)).getAttribute("name");
            click(dlg, "Add");
            Window list = window("Action Type List");
            JTree tree = edt(() -> find(list, JTree.class, t -> true));
            // Scans the tree rows and expands each one it passes; getRowCount is read again on
            // each step, so children opened by an expansion are scanned in the same pass. The wait
            // ends once a leaf whose text equals the action name has been selected.
            await(() -> {
                for (int r = 0; r < tree.getRowCount(); r++) {
                    TreePath p = tree.getPathForRow(r);
                    if (tree.getModel().isLeaf(p.getLastPathComponent()) && p.getLastPathComponent().toString().equals(name)) {
                        tree.setSelectionPath(p);
                        return true;
                    }
                    tree.expandRow(r);
                }
                return false;
            });
            // The snapshot is taken just before Create... so that the editor is the one window not
            // in it.
            List<Window> before = showing();
            click(list, "Create...");
            Window editor = window(w -> !before.contains(w));
            // An option pane in the editor counts as a failure: the name is recorded with the
            // result of answering it, and no Cancel is clicked.
            if (!edt(() -> all(editor, JOptionPane.class, o -> true)).isEmpty()) failed.add(name + ": " + answer("OK"));
            else click(editor, "Cancel");
            // Waits until only the properties dialog and frames remain, so the next round cannot
            // find a leftover editor or list.
            await(() -> showing().stream().allMatch(w -> w == dlg || w instanceof javax.swing.JFrame));
        }
        // Comparing with an empty list puts every failed action name into the failure message.
        assertEquals(List.of(), failed);
        edt(() -> { dlg.dispose(); return null; });
    }

    /** A plan of the designer's session with an INTEGER data item of each name. */
    static Plan plan(DesignerUnderTest d, String... udas) throws Exception
    {
        Plan plan = WFObjectFactory.getPlan();
        plan.setWFSession(d.app.getWFSession());
        for (String uda : udas) plan.addDataItemRef(uda, "INTEGER", "0");
        return plan;
    }

    @Test
    void anUpdateStatementMapsThePlaceholdersOfItsWhereClauseToo() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        DesignerUnderTest d = DesignerUnderTest.get();
        UpdateSQLEditor e = new UpdateSQLEditor();
        // Only the action name "updateSQL" is set; the other arguments are empty.
        JavaActionImpl a = new JavaActionImpl("", "", "", "", "", "", "updateSQL", "", "", true, "");
        e.setPlan(plan(d, "amount", "id"));
        e.setDocRepository(d.app.getDocRepository());
        e.setJavaAction(a);
        javax.swing.SwingUtilities.invokeLater(e::show);
        Window w = window("Update SQL from UDA");
        edt(() -> {
            e.actionTxt.setText("sql");
            e.ESQTextArea.setText("update orders set amount = ? where id = ?");
            // The statement holds two ?, and the loop then fills in one data item name per table
            // row in column 1. A third row would make List.get throw.
            e.actionPerformed();
            for (int r = 0; r < e.DMIPTable.getRowCount(); r++) e.DMIPTable.setValueAt(List.of("amount", "id").get(r), r, 1);
            return null;
        });
        click(w, "OK");
        await(() -> !w.isShowing());
        // the server binds each ? to the Position of its place
        assertTrue(a.getArgumentsUDANames().replace("\\\"", "\"").matches(".*<Position id=\"1\"[^>]* value=\"amount\"/>"
            + "<Position id=\"2\"[^>]* value=\"id\"/></InputQueryParam>.*"), a.getArgumentsUDANames());
    }

    @Test
    void anXPathActionWhoseMappingsDoNotParseStillOpensItsEditor() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        DesignerUnderTest d = DesignerUnderTest.get();
        EvaluateXPathToUDA e = new EvaluateXPathToUDA();
        e.setPlan(plan(d, "total"));
        // the < of the XPath as it was saved before XPaths were escaped
        e.setJavaAction(new JavaActionImpl("xp", "", "", "", "", "", "evaluateXPathToUDA", JSConversions.quote4JS("total") + ","
            + JSConversions.quote4JS("<UDANames><UDAName name=\"total\" type=\"INTEGER\" value=\"/o[n<5]\"/></UDANames>") + ",__IEC",
            "", true, ""));
        List<Window> before = showing();
        javax.swing.SwingUtilities.invokeLater(e::show);
        Window w = window(x -> !before.contains(x));
        // The new window is found by comparing with the snapshot taken before show, and its title
        // shows that the XPath editor opened rather than an error.
        assertEquals("Assign UDA from Xpath expression", ((JDialog) w).getTitle());
        click(w, "Cancel");
        await(() -> !w.isShowing());
    }
}
