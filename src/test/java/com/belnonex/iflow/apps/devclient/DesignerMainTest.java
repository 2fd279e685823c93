/*
 * Opens the designer's desktop frame with the auto login dialog off. It then checks the registered
 * applets and which Toolbar commands are enabled before any login.
 */
package com.belnonex.iflow.apps.devclient;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.belnonex.iflow.gui.util.AppletList;

import java.awt.GraphicsEnvironment;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The desktop start wires every applet and leaves the logged-out commands. Needs a display. */
class DesignerMainTest
{
    @Test
    void startsWithEveryAppletRegisteredAndOnlyLogInEnabled() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Properties p = new Properties();
        p.setProperty("AutoLoginDialog", "false");
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = DesignerMain.open(p));
        AppGui gui = (AppGui)AppletList.getApplet("Toolbar");
        try {
            for (String name : new String[] { "Organizer", "GPUI", "Thumbnail", "DocviewResp" })
                assertNotNull(AppletList.getApplet(name), name);
            gui.start();
            // Waits up to 100 polls of 50 ms, about 5 s, for the Toolbar to get its app after
            // start.
            for (int i = 0; i < 100 && gui.getApp() == null; i++) Thread.sleep(50);
            assertNotNull(gui.getApp());
            // An empty task run through invokeAndWait lets events queued before it finish, so the
            // menu states read next are settled.
            SwingUtilities.invokeAndWait(() -> { });
            assertTrue(gui._miLogIn.isEnabled());
            assertFalse(gui._miLogOut.isEnabled());
            assertFalse(gui._btnZoomIn.isEnabled());
        }
        finally {
            // Runs even when a check fails, so the applet and frame don't outlive the test.
            gui.stop();
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }
}
