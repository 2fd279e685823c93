/*
 * Starts the admin console's desktop window against an RMI naming URL where nothing listens, then
 * checks that only Log In is enabled and that a login attempt fails with a message box and leaves
 * Log In usable.
 */
package com.belnonex.iflow.apps.admin;

import static com.belnonex.iflow.apps.admin.SwingDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.net.ServerSocket;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The admin console's desktop start, under Xvfb, with no server to reach. */
class AdminMainTest
{
    @Test
    void startsWithOnlyLogInAndRefusesLoginWithoutServer() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        int port;
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so the login cannot reach a server.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        Properties p = new Properties();
        p.setProperty("TWFTransportType", "RMI");
        p.setProperty("java.naming.provider.url", "rmi://localhost:" + port);
        JFrame f = edt(() -> { JFrame x = AdminMain.open(p); x.setVisible(true); return x; });
        try {
            List<AbstractButton> buttons = edt(() -> all(f, AbstractButton.class, b -> true));
            assertEquals(17, buttons.size());
            assertEquals(List.of("Log In"), edt(() -> buttons.stream().filter(AbstractButton::isEnabled).map(AbstractButton::getText).toList()));
            // The click is queued on the event thread, so the modal error box it opens does not
            // block the test.
            click(f, "Log In");
            assertTrue(answer("OK").contains("18804"));
            await(() -> button(f, "Log In").isEnabled());
        }
        finally {
            edt(() -> { f.dispose(); return null; });
        }
    }
}
