/*
 * A single object acts as both the AppletStub and the AppletContext for a set of applets.
 * Parameters are lookups in the properties. The document base and code base are the same file URL,
 * built from the "codebase" property. showDocument passes the URL to the desktop browser and falls
 * back to a read-only HTML window. Audio, status and stream calls do nothing, and subclasses
 * override showDocument to handle their own targets.
 */
package com.belnonex.iflow.apps.devclient;

import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.model.util.Log;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * What the browser page gave the applets of a desktop start (DesignerMain, apps.admin.AdminMain):
 * their stub and context. The parameters come from a properties file, the code base is the folder
 * its "codebase" names, and pages open in the desktop's browser, or in a window where there is none.
 */
public class DesktopApplets implements AppletStub, AppletContext
{
    private final Properties p;
    private final URL codeBase;
    /**
     * The array is kept as passed in. getApplets enumerates it in constructor order, while
     * getApplet by name asks AppletList instead.
     */
    private final Applet[] applets;

    public DesktopApplets(Properties p, Applet... applets)
    {
        this.p = p;
        this.applets = applets;
        try {
            // Without a "codebase" property, the folder "codebase" in the working directory is
            // used. File.toURI adds a trailing slash when that folder exists, so relative names
            // such as images/... resolve inside it.
            codeBase = new File(p.getProperty("codebase", "codebase")).getAbsoluteFile().toURI().toURL();
        }
        catch (Exception e) {
            // A path that cannot become a URL makes the constructor throw
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    public void showDocument(URL url, String target)
    {
        try {
            // The target is ignored here. Any failure, including a platform without desktop browse
            // support, drops to the window fallback.
            Desktop.getDesktop().browse(url.toURI());
        }
        catch (Exception e) {
            Log.println(0, "DesktopApplets.showDocument: " + url + ": " + e);
            try {
                // No browser: the page is shown in a plain window.
                JEditorPane page = new JEditorPane(url);
                page.setEditable(false);
                JFrame f = new JFrame(url.toString());
                // DISPOSE_ON_CLOSE closes only this page window, not the application.
                f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                f.add(new JScrollPane(page));
                f.setSize(640, 480);
                // usable beside the modal dialog (Activity properties, say) whose Help opened it
                f.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                f.setVisible(true);
            }
            catch (Exception e2) {
                Log.println(0, "DesktopApplets.showDocument: " + url + ": " + e2);
            }
        }
    }
    /**
     * The one-argument form uses the target "_self", which the designer's override ignores.
     */
    public void showDocument(URL url) { showDocument(url, "_self"); }
    /**
     * A name that AppletList does not know, or that maps to a non-Applet, gives null.
     */
    public Applet getApplet(String name) { Object a = AppletList.getApplet(name); return a instanceof Applet ? (Applet)a : null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Arrays.asList(applets)); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public AudioClip getAudioClip(URL url) { return null; }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }

    /**
     * Always reports active, even before start or after stop.
     */
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return codeBase; }
    public URL getCodeBase() { return codeBase; }
    /**
     * Property keys are case-sensitive, and an absent key gives null.
     */
    public String getParameter(String name) { return p.getProperty(name); }
    public AppletContext getAppletContext() { return this; }
    /**
     * Resize requests are ignored, and the frame's layout decides applet sizes.
     */
    public void appletResize(int w, int h) { }
}
