/*
 * Checks that every action type declared in the action definition file opens its editor from an
 * activity's properties dialog without an option pane. The test builds a Start -> Check plan on
 * the shared designer and opens the activity dialog on its Action Set tab. For each Action element
 * it goes through Add, the type tree and Create..., then either records and dismisses the option
 * pane or cancels the editor. Failures are collected by name, so one run reports every editor that
 * failed.
 */
package com.belnonex.iflow.gui.actioneditor;

import static com.belnonex.iflow.apps.admin.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belnonex.iflow.gui.dmsview.DesignerUnderTest;
import com.belnonex.iflow.gui.planview.ActivityPropertiesDlg;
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
     * Returns the windows showing right now as a mutable list, read inside edt like the other
     * Swing state in these tests.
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
        Node start = plan.addNode("Start", Node.TYPE_START), check = plan.addNode("Check", Node.TYPE_ACTIVITY);
        check.setRole("alice");
        plan.addArrow("go", 0, start, check);
        JDialog dlg = edt(() -> new ActivityPropertiesDlg(d.frame, check, d.app));
        // setVisible is queued rather than awaited, because on a modal dialog it returns only once
        // the dialog closes; await then polls until the dialog shows.
        javax.swing.SwingUtilities.invokeLater(() -> dlg.setVisible(true));
        await(dlg::isShowing);
        tab(edt(() -> find(dlg, JTabbedPane.class, t -> true)), "Action Set");

        // The names come from the same source file that DesignerUnderTest copies into the store's
        // Config folder, so the loop follows whatever actions that file declares.
        NodeList actions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File("src/main/resources/dms/Config/JavaActionDef.xml")).getElementsByTagName("Action");
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < actions.getLength(); i++) {
            String name = ((Element)actions.item(i)).getAttribute("name");
            click(dlg, "Add");
            Window list = window("Action Type List");
            JTree tree = edt(() -> find(list, JTree.class, t -> true));
            // Each poll expands the rows it passes, which inserts their children after them and
            // raises getRowCount, so one pass can reach deeper rows. The isLeaf check keeps a
            // folder with the same text from being picked.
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
            // Recording the windows open before Create... lets the editor be found as the one new
            // window, whatever its title.
            List<Window> before = showing();
            click(list, "Create...");
            Window editor = window(w -> !before.contains(w));
            // An option pane in the new window counts as a failure; the entry pairs the action
            // name with whatever answer("OK") returns.
            if (!edt(() -> all(editor, JOptionPane.class, o -> true)).isEmpty()) failed.add(name + ": " + answer("OK"));
            else click(editor, "Cancel");
            // Waits until only the properties dialog and frames remain, so the next Add does not
            // meet a window that is still closing.
            await(() -> showing().stream().allMatch(w -> w == dlg || w instanceof javax.swing.JFrame));
        }
        // Comparing with an empty list makes one assertion print every failing name and its
        // message.
        assertEquals(List.of(), failed);
        edt(() -> { dlg.dispose(); return null; });
    }
}
