package com.belnonex.iflow.apps.admin;

import static com.belnonex.iflow.apps.admin.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.server.ServerUnderTest;
import com.belnonex.iflow.server.dataobjects.ActivityTypeEnum;
import com.belnonex.iflow.server.intf.UserAgent;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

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
    static ServerUnderTest s;
    static JFrame f;
    static String home;
    static String template;
    static long planId;
    static long[] processes = new long[2];

    @BeforeAll
    static void open() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        s = ServerUnderTest.get();
        ServerUnderTest.Plan plan = s.new Plan("Loan");
        ActivityDefinitionStruct start = plan.node(ActivityTypeEnum._StartNode, "Start", "");
        plan.arrow(start, plan.activity("Check", "alice"), "go");
        template = plan.pds.label;
        planId = s.deploy(plan);
        UserAgent ua = s.login("bob");
        for (int i = 0; i < processes.length; i++) {
            processes[i] = ua.pdCreateProcess(planId, null);
            ua.piStart(processes[i], null);
        }
        home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createDirectories(s.daemons.dir.resolve("adminhome")).toString());
        Properties p = new Properties();
        p.setProperty("TWFTransportType", "RMI");
        p.setProperty("java.naming.provider.url", "rmi://localhost:" + s.daemons.rmiPort);
        f = edt(() -> { JFrame x = AdminMain.open(p); x.setVisible(true); return x; });
        logIn();
    }

    @AfterAll
    static void close() throws Exception
    {
        if (f != null)
            edt(() -> { f.dispose(); return null; });
        if (home != null)
            System.setProperty("user.home", home);
    }

    static void logIn() throws Exception
    {
        click(f, "Log In");
        Window d = window("Log in");
        edt(() -> {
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

    @Test
    void explore() throws Exception
    {
        for (String v : new String[] { "Templates", "Processes", "Work Items", "User Sessions", "Archived Processes", "Archived Templates" }) {
            click(f, v);
            Window w = window(x -> x != f && x.isShowing() && title(x) != null && !title(x).equals("Admin"));
            System.out.println("WINDOW " + title(w) + " " + rows(w));
            click(w, "Close");
            await(() -> !w.isShowing());
        }
    }

    @Test
    void logOutAndInAgain() throws Exception
    {
        click(f, "Log Out");
        await(() -> button(f, "Log In").isEnabled() && !button(f, "Templates").isEnabled());
        logIn();
        assertTrue(edt(() -> button(f, "Templates").isEnabled() && !button(f, "Recover Failover").isEnabled()));
    }
}
