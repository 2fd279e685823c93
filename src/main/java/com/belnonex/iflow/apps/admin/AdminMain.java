/*
 * Reads the launch properties from the first argument, or from admin.properties in the working
 * directory, and then builds and shows one frame on the event dispatch thread. The frame hosts a
 * single admin applet, and a DesktopApplets stub answers its parameter and code base calls from
 * those properties. open sets the stub first, then runs init and start. Closing the window runs
 * stop and destroy before the JVM ends.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.apps.devclient.DesktopApplets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Desktop start of the admin console: the applet of the browser page in a frame. Its parameters
 * (TWFTransportType, java.naming.provider.url, DebugLevel, NamingContext) and its code base (the
 * folder holding com/belnonex/iflow/apps/admin/images/ and help/) come from a properties file;
 * pages the applet shows open in the desktop's browser.
 */
public class AdminMain
{
    public static void main(String[] args) throws Exception
    {
        Properties p = new Properties();
        // The stream is closed before any window is built, so a missing or unreadable file throws
        // out of main and no frame appears.
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "admin.properties")) {
            p.load(in);
        }
        // invokeAndWait keeps main waiting until the frame is built and visible on the event
        // thread.
        SwingUtilities.invokeAndWait(() -> open(p).setVisible(true));
    }

    /** Builds the frame with the applet initialised and started. */
    static JFrame open(final Properties p)
    {
        final AdminApplet admin = new AdminApplet();
        // The stub must be set before init, so that the applet's parameters and code base already
        // come from the properties when init runs.
        admin.setStub(new DesktopApplets(p, admin));
        JFrame frame = new JFrame("Admin");
        frame.getContentPane().add(admin);
        admin.init();
        admin.start();
        // With DO_NOTHING_ON_CLOSE, closing is left to the listener below, which makes sure stop
        // and destroy run before System.exit.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                admin.stop();
                admin.destroy();
                System.exit(0);
            }
        });
        // the null-layout button panel needs about 700 pixels of height
        frame.setSize(880, 720);
        return frame;
    }
}
