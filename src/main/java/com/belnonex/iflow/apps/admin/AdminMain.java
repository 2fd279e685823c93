package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.model.util.Log;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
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
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "admin.properties")) {
            p.load(in);
        }
        SwingUtilities.invokeAndWait(() -> open(p).setVisible(true));
    }

    /** Builds the frame with the applet initialised and started. */
    static JFrame open(final Properties p)
    {
        final URL codeBase;
        try {
            codeBase = new File(p.getProperty("codebase", "codebase")).getAbsoluteFile().toURI().toURL();
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        final AdminApplet admin = new AdminApplet();
        final AppletContext context = new AppletContext() {
            public void showDocument(URL url, String target) { showDocument(url); }
            public void showDocument(URL url)
            {
                try {
                    Desktop.getDesktop().browse(url.toURI());
                }
                catch (Exception e) {
                    Log.println(0, "AdminMain.showDocument: " + url + ": " + e);
                }
            }
            public Applet getApplet(String name) { Object a = AppletList.getApplet(name); return a instanceof Applet ? (Applet)a : null; }
            public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(admin)); }
            public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
            public AudioClip getAudioClip(URL url) { return null; }
            public void showStatus(String status) { }
            public void setStream(String key, InputStream stream) { }
            public InputStream getStream(String key) { return null; }
            public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
        };
        admin.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return codeBase; }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return p.getProperty(name); }
            public AppletContext getAppletContext() { return context; }
            public void appletResize(int w, int h) { }
        });
        JFrame frame = new JFrame("Admin");
        frame.getContentPane().add(admin);
        admin.init();
        admin.start();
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
