/*
 * Starts one designer client per test JVM against the shared test server, logs it in and exposes
 * its frame and application object to the GUI tests. Construction copies the action and trigger
 * definition files into a Config folder beside the store root. It then writes an RMI properties
 * file that points at the server's port, runs the designer's main on its own thread and fills in
 * the log-in dialog. get() is synchronized, so tests running at the same time share one instance.
 * menu() looks an item up through item() and clicks it later on the event thread.
 */
package com.belnonex.iflow.gui.dmsview;

import static com.belnonex.iflow.apps.admin.SwingDriver.*;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.apps.devclient.DesignerMain;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.server.ServerUnderTest;

import java.awt.Window;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The process designer started as the README starts it (DesignerMain with a properties file)
 * against ServerUnderTest, logged in as alice through its log-in dialog; the document store laid
 * out as the README says, JavaActionDef.xml and TriggerEventDef.xml in the Config folder beside the
 * FormsRepository root. One per test JVM; needs a display.
 */
public final class DesignerUnderTest
{
    /**
     * Set only after the constructor finishes; if construction throws, it stays null and the next
     * get() tries again.
     */
    private static DesignerUnderTest running;

    public final ServerUnderTest s;
    public final JFrame frame;
    public final WFApp app;

    public static synchronized DesignerUnderTest get() throws Exception
    {
        if (running == null) running = new DesignerUnderTest();
        return running;
    }

    private DesignerUnderTest() throws Exception
    {
        s = ServerUnderTest.get();
        // resolveSibling places Config next to the document store root, not inside it.
        Path config = Files.createDirectories(s.daemons.dmsRoot.resolveSibling("Config"));
        for (String name : new String[] { "JavaActionDef.xml", "TriggerEventDef.xml" })
            Files.copy(Path.of("src/main/resources/dms/Config", name), config.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        Properties p = new Properties();
        p.setProperty("TWFTransportType", "RMI");
        p.setProperty("java.naming.provider.url", "rmi://localhost:" + s.daemons.rmiPort);
        Path file = s.daemons.dir.resolve("designer.properties");
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            p.store(out, null);
        }
        // the toolbar's start shows the modal log-in dialog and returns once it is answered
        new Thread(() -> {
            try {
                DesignerMain.main(new String[] { file.toString() });
            }
            catch (Exception e) {
                // A failed start is only printed, so it shows up as the wait for the log-in dialog
                // below.
                e.printStackTrace();
            }
        }, "designer").start();
        // The dialog is matched by its class's simple name. Its user field is the editable text
        // field that is not a JPasswordField.
        Window login = window(w -> w.getClass().getSimpleName().equals("LogInDlg"));
        edt(() -> {
            find(login, JTextField.class, t -> !(t instanceof JPasswordField) && t.isEditable()).setText("alice");
            find(login, JPasswordField.class, t -> true).setText("alice");
            return null;
        });
        click(login, "Log in");
        // The app hangs off the applet registered as "Toolbar". Polling covers the gap between the
        // log-in click and the session reporting it is logged in.
        AppGui gui = (AppGui)AppletList.getApplet("Toolbar");
        await(() -> gui.getApp() != null && ((WFApp)gui.getApp()).isLoggedIn());
        app = (WFApp)gui.getApp();
        frame = (JFrame)window(w -> w instanceof JFrame);
    }

    /** The item of the menu bar's menu. */
    public JMenuItem item(String menu, String item) throws Exception
    {
        // Only menus whose text equals menu are scanned, and null entries such as separators are
        // skipped. When nothing matches, edt throws an AssertionError naming menu > item.
        return edt(() -> {
            JMenuBar bar = find(frame, JMenuBar.class, b -> true);
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu m = bar.getMenu(i);
                for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++)
                    if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) return m.getItem(j);
            }
            throw new AssertionError(menu + " > " + item);
        });
    }

    /** Chooses the item once it is enabled, later on the event thread. */
    public void menu(String menu, String item) throws Exception
    {
        JMenuItem mi = item(menu, item);
        await(mi::isEnabled);
        // The click is queued, not waited on, because a command may open a modal dialog; callers
        // then find that dialog with window().
        SwingUtilities.invokeLater(mi::doClick);
    }
}
