/*
 * Runs the admin console against a started server and drives it through Swing and a Robot,
 * checking each job's effect in the console's tables and, where possible, on the server. The
 * one-time setup deploys a plan with two data items, starts two processes and opens a single
 * console frame that all tests share. Helpers open a window by its button and title, read its
 * table as '|'-joined rows, select by row text, and close it, always waiting for the window to
 * appear or vanish before going on. Tests that log out log in again before they end, so the next
 * test finds the console logged in.
 */
package com.belnonex.iflow.apps.admin;

import static com.belnonex.iflow.apps.admin.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum;
import com.belnonex.iflow.model.workflow.DataItem;
import com.belnonex.iflow.model.workflow.DirectoryServices;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProfileProp;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.ServerUnderTest;
import com.belnonex.iflow.server.dataobjects.ActivityTypeEnum;
import com.belnonex.iflow.server.intf.UserAgent;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The admin console's jobs, one per button, as the administrator runs them from the desktop start
 * against a started server (under Xvfb). The console stays logged in between the tests.
 */
class AdminConsoleTest
{
    /**
     * Server shared by all tests; its sessions and daemon directories are used both to set up data
     * and to check what the console changed.
     */
    static ServerUnderTest s;
    static JFrame f;
    static String home;
    static String template;
    /**
     * Id of the deployed plan named by template; later tests start more processes from it.
     */
    static long planId;
    /**
     * Ids of the two processes started in open; the Processes view and the XML export look for the
     * first of them.
     */
    static long[] processes = new long[2];

    @BeforeAll
    static void open() throws Exception
    {
        // Skips the whole class, rather than failing it, when no display is available.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        s = ServerUnderTest.get();
        // The plan's first node is assigned to one user and it carries an integer and a string
        // data item, which the archive test later reads back as "amount INTEGER 2" and "note
        // STRING ok".
        ServerUnderTest.Plan plan = s.new Plan("Loan");
        plan.first("Check", "alice");
        plan.uda("amount", DataTypeEnum._TypeInteger, "2");
        plan.uda("note", DataTypeEnum._TypeString, "ok");
        template = plan.pds.label;
        planId = s.deploy(plan);
        // Starting two processes as a second user fills the Processes and Work Items tables the
        // first test reads.
        UserAgent ua = s.login("bob");
        for (int i = 0; i < processes.length; i++) {
            processes[i] = ua.pdCreateProcess(planId, null);
            ua.piStart(processes[i], null);
        }
        // The real home is saved so close can restore it after the console has used the directory
        // under the server's daemon folder as its home.
        home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createDirectories(s.daemons.dir.resolve("adminhome")).toString());
        Properties p = new Properties();
        // The console reaches the server over RMI on the daemons' registry port.
        p.setProperty("TWFTransportType", "RMI");
        p.setProperty("java.naming.provider.url", "rmi://localhost:" + s.daemons.rmiPort);
        // The frame is built and shown on the event thread, and the finished frame is handed back
        // to the test thread.
        f = edt(() -> { JFrame x = AdminMain.open(p); x.setVisible(true); return x; });
        logIn();
    }

    @AfterAll
    static void close() throws Exception
    {
        // Both checks are needed because open may stop early, through the display assumption or a
        // failure, before f or home are set.
        if (f != null)
            edt(() -> { f.dispose(); return null; });
        if (home != null)
            System.setProperty("user.home", home);
    }

    /**
     * Logs in as the admin user and returns only once "Log Out" is enabled, which the tests take
     * as the sign that the session is open.
     */
    static void logIn() throws Exception
    {
        click(f, "Log In");
        Window d = window("Log in");
        edt(() -> {
            // JPasswordField is itself a JTextField, so it must be excluded here or the user name
            // could land in the password box.
            find(d, JTextField.class, t -> !(t instanceof JPasswordField)).setText("admin");
            find(d, JPasswordField.class, t -> true).setText("admin");
            return null;
        });
        click(d, "Log in");
        await(() -> button(f, "Log Out").isEnabled());
    }

    /** The rows of the window's table, each as the text of its cells. */
    static java.util.List<String> rows(Window w) throws Exception
    {
        // Each cell is followed by '|', so cells 7, Loan, bob give "7|Loan|bob|"; a null cell
        // prints as "null". Because of this, callers can match a whole leading cell with prefixes
        // such as id + "|".
        return edt(() -> {
            javax.swing.JTable t = find(w, javax.swing.JTable.class, x -> true);
            java.util.List<String> out = new java.util.ArrayList<>();
            for (int r = 0; r < t.getRowCount(); r++) {
                StringBuilder b = new StringBuilder();
                for (int c = 0; c < t.getColumnCount(); c++) b.append(t.getValueAt(r, c)).append('|');
                out.add(b.toString());
            }
            return out;
        });
    }

    /** Selects the first row whose text holds the given text. */
    static void select(Window w, String text) throws Exception
    {
        // The first row that contains the text is chosen, and orElseThrow fails the test when no
        // row matches. indexOf then finds that row's position in a second read of the table.
        int row = rows(w).indexOf(rows(w).stream().filter(r -> r.contains(text)).findFirst().orElseThrow());
        // A one-row interval selects just that row and drops any earlier selection.
        edt(() -> { find(w, javax.swing.JTable.class, x -> true).setRowSelectionInterval(row, row); return null; });
    }

    /**
     * Opens a table window by clicking a main-frame button and waits for the window with the given
     * title.
     */
    static Window table(String button, String title) throws Exception
    {
        click(f, button);
        return window(title);
    }

    /**
     * Waiting until the window is hidden keeps the next step from finding a window that is still
     * closing.
     */
    static void close(Window w, String button) throws Exception
    {
        click(w, button);
        await(() -> !w.isShowing());
    }

    @Test
    void viewTemplatesProcessesWorkItemsAndArchives() throws Exception
    {
        Window t = table("Templates", "Templates");
        // A freshly deployed template is listed with the state "Published"; the row list is passed
        // as the failure message.
        assertTrue(rows(t).stream().anyMatch(r -> r.contains(template) && r.contains("Published")), rows(t).toString());
        select(t, template);
        click(t, "View");
        Window gv = window(x -> String.valueOf(title(x)).startsWith(template));
        edt(() -> { gv.dispose(); return null; });
        close(t, "Close");

        Window p = table("Processes", "Processes");
        // The prefix matches the first four cells exactly: id, template, starting user and state.
        assertTrue(rows(p).stream().anyMatch(r -> r.startsWith(processes[0] + "|" + template + "|bob|Running")), rows(p).toString());
        close(p, "Close");

        Window wi = table("Work Items", "Work Items");
        assertTrue(rows(wi).size() >= 2);
        String last = rows(wi).get(rows(wi).size() - 1);
        // The text before the first '|' is the first cell of the last row. Typed into the visible
        // filter field and applied with "go", it must leave exactly that one row.
        edt(() -> { find(wi, JTextField.class, x -> x.isShowing()).setText(last.substring(0, last.indexOf('|'))); return null; });
        click(wi, "go");
        await(() -> rows(wi).equals(java.util.List.of(last)));
        close(wi, "Close");

        click(f, "Archived Processes");
        // This button gives only a message, which must not be empty.
        assertTrue(answer("OK").length() > 0);
    }

    @Test
    void userSessionsForceALogoutButNotTheOwn() throws Exception
    {
        // A second session is opened so there is another user's session to delete besides the
        // console's own.
        s.login("carol");
        Window u = table("User Sessions", "User Sessions");
        select(u, "(this session)");
        // Deleting the console's own session gives a message dialog instead of a logout.
        click(u, "Delete");
        assertTrue(answer("OK").length() > 0);
        // The bars on both sides match a whole cell, not a longer name that contains the text.
        select(u, "|carol|");
        click(u, "Delete");
        await(() -> rows(u).stream().noneMatch(r -> r.contains("|carol|")));
        close(u, "Close");
        // A newly opened window rereads the sessions, so the deletion is confirmed beyond the
        // first window's refresh.
        Window again = table("User Sessions", "User Sessions");
        assertTrue(rows(again).stream().noneMatch(r -> r.contains("|carol|")), rows(again).toString());
        close(again, "Close");
    }

    /**
     * Each call logs in again and starts one new running process from the shared plan, so a test
     * gets processes no other test has touched.
     */
    static long startProcess() throws Exception
    {
        UserAgent ua = s.login("bob");
        long id = ua.pdCreateProcess(planId, null);
        ua.piStart(id, null);
        return id;
    }

    /**
     * Gives null when no row starts with the id, which callers use to tell that a process has left
     * the current selection.
     */
    static String row(Window w, long id) throws Exception
    {
        return rows(w).stream().filter(r -> r.startsWith(id + "|")).findFirst().orElse(null);
    }

    /**
     * Changes which processes the table lists by pressing a preset button in the criteria dialog,
     * then waits for the dialog to close.
     */
    static void criteria(Window t, String button) throws Exception
    {
        click(t, "Change Selection");
        Window c = window(x -> String.valueOf(title(x)).endsWith("Criteria Selection"));
        click(c, button);
        await(() -> !c.isShowing());
    }

    @Test
    void updateProcesses() throws Exception
    {
        long a = startProcess(), b = startProcess();
        Window t = table("Update Processes", "Selected Processes");
        select(t, a + "|");
        click(t, "Suspend");
        answer("OK");
        // Once suspended, the process leaves the listed set, and it shows again, as "Suspended",
        // only after switching to all inactive processes.
        await(() -> row(t, a) == null);
        criteria(t, "All Inactive");
        await(() -> row(t, a) != null && row(t, a).contains("Suspended"));
        select(t, a + "|");
        click(t, "Resume");
        answer("OK");
        // Resuming moves the process back out of the inactive list, so all active processes are
        // chosen to find it again.
        await(() -> row(t, a) == null);
        criteria(t, "All Active");
        await(() -> row(t, a) != null);

        select(t, a + "|");
        click(t, "Reassign");
        // The dialog's title names the user the process's current work is assigned to, which is
        // the first node's user.
        Window r = window(x -> String.valueOf(title(x)).startsWith("Reassign from 'alice"));
        edt(() -> { find(r, JTextField.class, x -> x.isShowing() && x.isEditable()).setText("carol"); return null; });
        click(r, "Proceed");
        // The result is read from an AWT TextArea, and the reassignment counts as done only when
        // it reports exactly one item moved.
        await(() -> !all(r, java.awt.TextArea.class, x -> x.getText().contains("1 successfully reassigned")).isEmpty());
        close(r, "Return");
        await(() -> row(t, a).contains("carol"));

        select(t, a + "|");
        click(t, "History");
        // The history window has no known title, so it is taken as the other showing dialog that
        // holds no option pane.
        Window h = window(x -> x != t && x != f && x.isShowing() && x instanceof java.awt.Dialog && all(x, JOptionPane.class, o -> true).isEmpty());
        edt(() -> { h.dispose(); return null; });

        select(t, a + "|");
        click(t, "Print");
        assertTrue(answer("OK").length() > 0);

        select(t, a + "|");
        click(t, "View");
        Window gv = window(x -> String.valueOf(title(x)).contains(template) && x != t);
        edt(() -> { gv.dispose(); return null; });

        select(t, b + "|");
        click(t, "Abort");
        answer("OK");
        // After an abort the row may either leave the list or stay with a state other than
        // "Running".
        await(() -> row(t, b) == null || !row(t, b).contains("Running"));

        criteria(t, "All Inactive");
        // In the inactive list the aborted process is present and the resumed one is absent.
        await(() -> row(t, b) != null && row(t, a) == null);
        select(t, b + "|");
        click(t, "Delete");
        await(() -> row(t, b) == null);
        close(t, "Close");
    }

    @Test
    void templateVersionsNewVersionOwnerPublishAndDelete() throws Exception
    {
        ServerUnderTest.Plan plan = s.new Plan("Ver");
        plan.node(ActivityTypeEnum._StartNode, "Start", "");
        long v1 = s.deploy(plan);
        String label = plan.pds.label;
        Window vc = table("Update Template Version", "Template Versioning Change");
        select(vc, v1 + "|" + label);
        click(vc, "Create New Version...");
        Window nv = window("Version Creation for Template '" + label + "'");
        select(nv, v1 + "|");
        // The text typed into the editable field is the new version's description.
        edt(() -> { find(nv, JTextComponent.class, x -> x.isShowing() && x.isEditable()).setText("second"); return null; });
        click(nv, "Create New Version");
        answer("OK");
        close(nv, "Close");
        await(() -> rows(vc).stream().anyMatch(r -> r.contains(label + "|alice|2.0|Draft")));

        select(vc, label + "|alice|2.0");
        click(vc, "Modify Owner...");
        Window owner = window("Modify Owner");
        edt(() -> { find(owner, JTextField.class, x -> x.isShowing()).setText("carol"); return null; });
        click(owner, "OK");
        await(() -> rows(vc).stream().anyMatch(r -> r.contains(label + "|carol|2.0|Draft")));

        select(vc, label + "|carol|2.0");
        click(vc, "Modify State...");
        Window st = window("State Change for Template '" + label + "'");
        select(st, label + "|2.0|");
        // The radio button is clicked through invokeLater, so the test thread does not wait on the
        // event thread for the click.
        AbstractButton published = edt(() -> find(st, JRadioButton.class, b -> b.getText().trim().equals("Published")));
        javax.swing.SwingUtilities.invokeLater(published::doClick);
        click(st, "Change State");
        answer("OK");
        close(st, "Ok");
        // Publishing 2.0 must turn the old 1.0 to "Obsolete" in the same table.
        await(() -> rows(vc).stream().anyMatch(r -> r.contains(label + "|alice|1.0|Obsolete"))
            && rows(vc).stream().anyMatch(r -> r.contains(label + "|carol|2.0|Published")));

        select(vc, label + "|alice|1.0");
        click(vc, "Delete");
        answer("Yes");
        // A deleted version stays listed, now marked "Deleted".
        await(() -> rows(vc).stream().anyMatch(r -> r.contains(label + "|alice|1.0|Deleted")));
        close(vc, "Close");
    }

    /**
     * Reads the first value of the user's named profile property straight from directory services,
     * or gives null if the user has no such property.
     */
    static String profile(DirectoryServices ds, String user, String name) throws Exception
    {
        for (ProfileProp p : ds.getUserAllPropList(user))
            if (p.getName().equals(name)) return p.getValues()[0];
        return null;
    }

    /** Opens the role dialog and selects the member of the role. */
    static Window member(String role, String user) throws Exception
    {
        click(f, "Update User Profile");
        Window roles = window("i-Flow Role");
        // The first list holds roles. Selecting a role fills the second list with its members, and
        // that list is awaited before the user is picked.
        edt(() -> { all(roles, JList.class, x -> true).get(0).setSelectedValue(role, true); return null; });
        await(() -> all(roles, JList.class, x -> true).get(1).getModel().getSize() > 0);
        edt(() -> { all(roles, JList.class, x -> true).get(1).setSelectedValue(user, true); return null; });
        return roles;
    }

    @Test
    void updateUserProfileThenDeleteIt() throws Exception
    {
        click(member("Staff", "carol"), "OK");
        Window up = window("User Profile for carol");
        edt(() -> {
            find(up, JCheckBox.class, x -> x.getText().startsWith("E-mail")).setSelected(true);
            // The e-mail field is found by the text it already holds, which starts with the user's
            // name.
            find(up, JTextField.class, x -> x.getText().startsWith("carol@")).setText("carol@example.test");
            return null;
        });
        close(up, "OK");
        DirectoryServices ds = WFObjectFactory.getDirectoryServices(s.adminSession(), "admin", "admin");
        assertEquals("carol@example.test", profile(ds, "carol", "email"));
        // Ticking the e-mail box stores "email" as the user's notification property.
        assertEquals("email", profile(ds, "carol", "iflownotification"));

        click(member("Staff", "carol"), "Delete");
        assertTrue(answer("OK").contains("carol"));
        // After the profile is deleted the property still exists, but its value is empty.
        assertEquals("", profile(ds, "carol", "email"));
    }

    /** Double-clicks the graphical view of the window at the point of its plan. */
    static void doubleClick(Window w, int x, int y) throws Exception
    {
        // The graph view is found by the simple class name of its pane. The pane's screen origin
        // plus the given offset gives the point to click.
        Component pane = edt(() -> find(w, Component.class, c -> c.isShowing() && c.getClass().getSimpleName().equals("GVPane")));
        Point o = edt(pane::getLocationOnScreen);
        Robot r = new Robot();
        r.mouseMove(o.x + x, o.y + y);
        r.waitForIdle();
        // Two press-release pairs at the same spot form the double click; waitForIdle lets the
        // events be handled before the test goes on.
        for (int i = 0; i < 2; i++) {
            r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        r.waitForIdle();
    }

    @Test
    void viewGraphicallyOpensTheSubProcessAndBackReturns() throws Exception
    {
        WFSession alice = s.session("alice");
        Plan child = WFObjectFactory.getPlan();
        child.setWFSession(alice);
        // Taking the nanosecond clock modulo 100000 adds up to five digits, so names differ from
        // run to run.
        child.setName("Child" + System.nanoTime() % 100000);
        child.addNode("Start", Node.TYPE_START);
        child = child.createProcessDef();
        s.adminSession().publishPlan(child.getId());
        Plan parent = WFObjectFactory.getPlan();
        parent.setWFSession(alice);
        parent.setName("Parent" + System.nanoTime() % 100000);
        Node start = parent.addNode("Start", Node.TYPE_START), sub = parent.addNode("Sub", Node.TYPE_SUB_PROCESS);
        start.setPosition(new Point(60, 60));
        // The sub-process node sits at (250, 60), the offset that doubleClick later uses to hit
        // it.
        sub.setPosition(new Point(250, 60));
        sub.setSubPlanId(child.getId());
        sub.setSubPlanName(child.getName());
        parent.addArrow("go", 0, start, sub);
        parent = parent.createProcessDef();
        s.adminSession().publishPlan(parent.getId());
        // The view titles are the plan's name followed by version " 1.0".
        String parentTitle = parent.getName() + " 1.0", childTitle = child.getName() + " 1.0";

        Window t = table("Templates", "Templates");
        select(t, parent.getId() + "|");
        click(t, "View");
        Window gv = window(x -> String.valueOf(title(x)).startsWith(parentTitle));
        doubleClick(gv, 250, 60);
        // Double-clicking the sub-process node switches the same window to the child plan and
        // enables Back.
        await(() -> title(gv).startsWith(childTitle) && button(gv, "Back").isEnabled());
        click(gv, "Back");
        await(() -> title(gv).startsWith(parentTitle));
        // At the top-level plan the Back button is hidden, not just disabled.
        assertFalse(edt(() -> find(gv, AbstractButton.class, b -> "Back".equals(b.getText())).isVisible()));
        edt(() -> { gv.dispose(); return null; });
        close(t, "Close");
    }

    /** Chooses the node of the repository tree whose path ends with the name given, then OK. */
    static void choose(String name) throws Exception
    {
        // The chooser is taken to be the showing window that holds a tree.
        Window d = window(x -> !all(x, javax.swing.JTree.class, t -> true).isEmpty() && x.isShowing());
        javax.swing.JTree tree = edt(() -> find(d, javax.swing.JTree.class, t -> true));
        await(() -> {
            // Each row that does not match is expanded as it is passed, which adds its children to
            // the rows still ahead, and await repeats the search until the named node turns up.
            for (int i = 0; i < tree.getRowCount(); i++) {
                if (tree.getPathForRow(i).getLastPathComponent().toString().equals(name)) {
                    tree.setSelectionRow(i);
                    return true;
                }
                tree.expandRow(i);
            }
            return false;
        });
        click(d, "OK");
    }

    @Test
    void saveTemplateAndProcessAsXmlAndCreateTemplateFromXml() throws Exception
    {
        click(f, "Save Template as XML");
        Window t = window("Templates");
        select(t, template);
        close(t, "Select");
        choose("FormsRepository");
        assertTrue(answer("OK").contains("Saved the template as XML"));
        // The template is saved as its label plus "V1.xml" under the document store's root.
        java.nio.file.Path saved = s.daemons.dmsRoot.resolve(template + "V1.xml");
        await(() -> Files.exists(saved));
        assertTrue(Files.readString(saved).contains(template));

        click(f, "Save Processes as XML");
        Window p = window("Processes");
        select(p, processes[0] + "|");
        close(p, "Select");
        choose("FormsRepository");
        assertTrue(answer("OK").length() > 0);
        // A process is saved as the template label, "_process" and its id.
        await(() -> Files.exists(s.daemons.dmsRoot.resolve(template + "_process" + processes[0] + ".xml")));

        click(f, "Create Template from XML");
        choose(template + "V1.xml");
        // Loading the saved XML creates the template's version 2.0.
        assertTrue(answer("OK").contains(template + " V2.0"));
    }

    /** Clicks the Processes or Templates button under the Archive heading (the second of that name). */
    static Window archive(String button) throws Exception
    {
        // Index 1 takes the second button with this text, since the first is the one outside the
        // Archive heading.
        javax.swing.AbstractButton a = edt(() -> all(f, javax.swing.AbstractButton.class, x -> button.equals(x.getText())).get(1));
        // Clicking through invokeLater keeps the test thread free to wait for the window this
        // opens.
        javax.swing.SwingUtilities.invokeLater(a::doClick);
        return window("Archive " + button);
    }

    @Test
    void archiveSelectedAndAllPriorProcesses() throws Exception
    {
        UserAgent ua = s.login("bob");
        long a = startProcess(), b = startProcess();
        // Both processes are aborted first so that they can be archived.
        ua.piAbort(a, null);
        ua.piAbort(b, null);
        Window t = archive("Processes");
        select(t, a + "|");
        click(t, "Archive Selected");
        await(() -> row(t, a).contains("Archived"));
        // The archived process and an XML round trip of the other process must both hold the
        // plan's two data items. They are compared as sorted "name TYPE value" strings, so their
        // order does not matter.
        for (DataItem[] items : java.util.List.of(s.adminSession().getArchivedProcess(a).getDataItems(),
                s.adminSession().getProcessFromXML(s.adminSession().saveProcessToXML(b)).getDataItems()))
            assertEquals("[amount INTEGER 2, note STRING ok]", java.util.Arrays.stream(items).map(d -> d.getName() + " " + d.getType() + " " + d.getValue()).sorted().toList().toString());
        select(t, b + "|");
        // Archiving all processes before the selected one opens a log window that must report the
        // request complete.
        click(t, "Archive All Prior");
        Window log = window("Archive Log Review");
        assertTrue(edt(() -> find(log, java.awt.TextArea.class, x -> true).getText()).contains("Request complete."));
        java.awt.Button ok = edt(() -> find(log, java.awt.Button.class, x -> true));
        // The log's OK is a java.awt.Button, which is pressed by sending it an action event on the
        // event thread.
        javax.swing.SwingUtilities.invokeLater(() -> ok.dispatchEvent(new java.awt.event.ActionEvent(ok, java.awt.event.ActionEvent.ACTION_PERFORMED, ok.getActionCommand())));
        await(() -> !log.isShowing());
        close(t, "Close");
    }

    @Test
    void archiveSelectedTemplate() throws Exception
    {
        ServerUnderTest.Plan plan = s.new Plan("Old");
        plan.node(ActivityTypeEnum._StartNode, "Start", "");
        s.deploy(plan);
        Window t = archive("Templates");
        select(t, plan.pds.label);
        click(t, "Archive Selected");
        // The row stays in the archive table, now with the state "Archived".
        await(() -> rows(t).stream().anyMatch(r -> r.contains(plan.pds.label) && r.contains("Archived")));
        close(t, "Close");
        // The template must then also appear in the separate Archived Templates view.
        Window v = table("Archived Templates", "Archived Templates");
        assertTrue(rows(v).stream().anyMatch(r -> r.contains(plan.pds.label)), rows(v).toString());
        close(v, "Close");
    }

    @Test
    void planCriteriaOfferOwnerAndStateValues() throws Exception
    {
        Plan plan = WFObjectFactory.getPlan(planId, s.adminSession());
        // The criteria panel is built on the event thread through invokeLater, with the plan as
        // its only object, and it shows a dialog with the title awaited below.
        javax.swing.SwingUtilities.invokeLater(() -> new CriteriaSelectionPanel(f, 8, new Object[] { plan }, true));
        Window c = window("AllPlans Criteria Selection");
        // The first list holds field names and the third the values offered for the chosen field.
        JList<?> fields = edt(() -> all(c, JList.class, x -> true).get(0)), values = edt(() -> all(c, JList.class, x -> true).get(2));
        try {
            edt(() -> { fields.setSelectedValue("PLAN_OWNER", false); return null; });
            // For the owner field, the first value offered is the plan's owner.
            assertEquals("alice", edt(() -> values.getModel().getElementAt(0)));
            edt(() -> { fields.setSelectedValue("PLAN_STATE", false); return null; });
            // The state field offers five values.
            assertEquals(5, edt(() -> values.getModel().getSize()));
        }
        finally {
            // Cancel runs even when a check fails, so no dialog is left open for later tests.
            close(c, "Cancel");
        }
    }

    @Test
    void cancelledPlanLoadChoiceGivesNoOption() throws Exception
    {
        // The dialog is built on the event thread and shown through invokeLater, so the test can
        // drive it while it is open.
        PlanToXMLDlg d = edt(() -> new PlanToXMLDlg(f, template));
        javax.swing.SwingUtilities.invokeLater(() -> d.setVisible(true));
        await(d::isShowing);
        click(d, "Create a new version of '" + template + "'.");
        // Picking an option enables Ok, but Cancel must still leave the choice at OPTION_NONE.
        await(() -> button(d, "Ok").isEnabled());
        close(d, "Cancel");
        assertEquals(PlanToXMLDlg.OPTION_NONE, d.getOption());
    }

    @Test
    void logOutAndInAgain() throws Exception
    {
        click(f, "Log Out");
        // After logging out, Log In is enabled again and the job buttons, such as Templates, are
        // disabled.
        await(() -> button(f, "Log In").isEnabled() && !button(f, "Templates").isEnabled());
        logIn();
        // After logging in again, the jobs are enabled, but "Recover Failover" stays disabled.
        assertTrue(edt(() -> button(f, "Templates").isEnabled() && !button(f, "Recover Failover").isEnabled()));
    }

    @Test
    void closingTheLogInWindowLeavesLogInEnabled() throws Exception
    {
        click(f, "Log Out");
        await(() -> button(f, "Log In").isEnabled());
        click(f, "Log In");
        Window d = window("Log in");
        // A WINDOW_CLOSING event acts like closing the window from its title bar, without pressing
        // any of its buttons.
        edt(() -> { d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING)); return null; });
        await(() -> !d.isShowing() && button(f, "Log In").isEnabled());
        // Logging in again leaves the console in the state the other tests expect.
        logIn();
    }
}
