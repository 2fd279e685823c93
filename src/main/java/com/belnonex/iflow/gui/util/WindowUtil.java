/*
 * Static window helpers for the GUI: finding a JFrame to own dialogs, centring and sizing windows,
 * spreading a font through a component tree, and building message texts from catalog codes through
 * IflowException. Every error and information box goes through show, which logs the message first.
 * Unless the environment is headless, show then displays the message word-wrapped over the cached
 * frame. The ComponentManager stored here is the fallback that ComponentManager.displayModal uses.
 */
package com.belnonex.iflow.gui.util;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.model.util.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Window helpers shared by the GUI packages: centring, sizing, fonts, and the error,
 * information, question and input dialogs whose texts come from the error catalog.
 */
public class WindowUtil
{
    /**
     * Shared fallback for ComponentManager instances that hold no components.
     */
    private static ComponentManager _compMgr;
    /**
     * Last frame found. getFrame(Component) replaces it every time it finds one; getFrame() fills
     * it only while it is null.
     */
    private static JFrame _frame;

    public static void setComponentManager(ComponentManager mgr) { _compMgr = mgr; }
    static ComponentManager getComponentManager() { return _compMgr; }

    public static void center(Window w)
    {
        if (w == null) return;
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d = w.getSize();
        // Clamped at 0 so a window larger than the screen keeps its top-left corner visible. For
        // example, a 1024-wide screen and a 1200-wide window give x 0, not -88.
        w.setLocation(Math.max(0, (s.width - d.width) / 2), Math.max(0, (s.height - d.height) / 2));
    }

    /** @return the frame holding the component, or the first frame of the program */
    public static JFrame getFrame(Component c)
    {
        // Walks up the chain of owners, because the nearest window may be a dialog owned by the
        // frame.
        Window w = c == null ? null : SwingUtilities.getWindowAncestor(c);
        while (w != null && !(w instanceof JFrame)) w = w.getOwner();
        // A found frame becomes the cached one that later message boxes use as their parent.
        if (w != null) return _frame = (JFrame)w;
        return getFrame();
    }

    public static JFrame getFrame()
    {
        // With no cached frame, takes the first JFrame among all the program's frames. If there is
        // none, it returns null and the boxes have no parent.
        if (_frame == null)
            for (Frame f : Frame.getFrames())
                if (f instanceof JFrame) return _frame = (JFrame)f;
        return _frame;
    }

    /** Breaks a message into lines of about 80 characters at blanks. */
    public static String wrapMsg(String msg)
    {
        if (msg == null) return "";
        StringBuffer sb = new StringBuffer();
        int col = 0;
        // Splits on single spaces, so a run of spaces yields empty words, each of which still
        // costs one column.
        for (String w : msg.split(" ")) {
            // A word that would pass column 80 starts a new line, and a word longer than 80 still
            // goes whole on its own line. Example: at column 75, a 10-letter word gives 85, which
            // is above 80, so a newline is written and the word starts at column 0.
            if (col > 0 && col + w.length() > 80) { sb.append('\n'); col = 0; }
            else if (col > 0) { sb.append(' '); col++; }
            sb.append(w);
            int nl = w.lastIndexOf('\n');
            // A word that contains a newline resets the column to its length after the last
            // newline; for example, "ab\ncde" leaves the column at 3.
            col = nl < 0 ? col + w.length() : w.length() - nl - 1;
        }
        return sb.toString();
    }

    public static void sizeDialog(Window w, int width, int height)
    {
        sizeDialog(w, width, height, false);
    }

    /**
     * Centring uses the size just set, so it must come after setSize.
     */
    public static void sizeDialog(Window w, int width, int height, boolean center)
    {
        w.setSize(width, height);
        if (center) center(w);
    }

    /** Sets the font of everything inside the container (a PanelEx passes it on itself). */
    public static void setComponentsFont(Container c, Font f)
    {
        // Recursion reaches nested containers at any depth.
        for (Component child : c.getComponents()) {
            child.setFont(f);
            if (child instanceof Container && !(child instanceof PanelEx)) setComponentsFont((Container)child, f);
        }
    }

    public static boolean isUsingNetscape() { return false; }
    public static boolean isUsingJavaPlugIn() { return false; }
    public static boolean isUsingSolaris() { return System.getProperty("os.name", "").startsWith("SunOS"); }

    /** The catalog text of the code with its parameters and cause filled in. */
    static String message(int code, Throwable t, String... params)
    {
        IflowException ie = new IflowException(code, t);
        // Parameters fill slots 0, 1, 2 and so on, in the order given; t is passed as the cause.
        for (int i = 0; i < params.length; i++) ie.setParam(i, params[i]);
        return ie.getMessage();
    }

    public static void errDlg(int code, Throwable t) { show("Error", message(code, t), JOptionPane.ERROR_MESSAGE); }
    public static void errDlg(int code, String param) { show("Error", message(code, null, param), JOptionPane.ERROR_MESSAGE); }
    public static void errDlg(int code, Throwable t, String param) { show("Error", message(code, t, param), JOptionPane.ERROR_MESSAGE); }
    /**
     * Same as the overload above, with the arguments in the other order.
     */
    public static void errDlg(int code, String param, Throwable t) { show("Error", message(code, t, param), JOptionPane.ERROR_MESSAGE); }
    public static void errDlg(String title, int code) { show(title, message(code, null), JOptionPane.ERROR_MESSAGE); }
    public static void errDlg(String title, int code, String... params) { show(title, message(code, null, params), JOptionPane.ERROR_MESSAGE); }

    public static void errDlg(String title, Throwable t)
    {
        // An exception without a message shows its toString instead, so the box names at least the
        // exception class.
        String m = t.getMessage();
        show(title, m == null ? t.toString() : m, JOptionPane.ERROR_MESSAGE);
    }

    public static void infoDlg(String title, int code, String param) { show(title, message(code, null, param), JOptionPane.INFORMATION_MESSAGE); }
    public static void infoDlg(int code, String param) { show("Information", message(code, null, param), JOptionPane.INFORMATION_MESSAGE); }

    private static void show(String title, String msg, int type)
    {
        // Errors are logged at level 0 and other boxes at level 2. The log entry is made even when
        // no box can be shown.
        Log.println(type == JOptionPane.ERROR_MESSAGE ? 0 : 2, title + ": " + msg);
        // JOptionPane needs a display, so in a headless environment only the log entry remains.
        if (GraphicsEnvironment.isHeadless()) return;
        JOptionPane.showMessageDialog(getFrame(), wrapMsg(msg), title, type);
    }

    /**
     * @param type 2 warning, 4 question, otherwise information
     * @param buttons 1 OK, 4 Yes/No, 5 Yes/No/Cancel
     * @return 1 yes (or OK), 3 no, 6 cancel or closed
     */
    public static int showMsgDlg(Component parent, String msg, String title, int type, int buttons)
    {
        // Example: type 4 with buttons 5 gives a question box with Yes, No and Cancel, and a Yes
        // click returns 1.
        int t = type == 2 ? JOptionPane.WARNING_MESSAGE : type == 4 ? JOptionPane.QUESTION_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        if (buttons == 1) {
            JOptionPane.showMessageDialog(parent, msg, title, t);
            return 1;
        }
        int r = JOptionPane.showConfirmDialog(parent, msg, title,
            buttons == 5 ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION, t);
        // Cancel and closing the box (CLOSED_OPTION) both map to 6.
        return r == JOptionPane.YES_OPTION ? 1 : r == JOptionPane.NO_OPTION ? 3 : 6;
    }

    /** @return the text entered, or null when cancelled */
    public static String showInputDialog(String title, int code, String param)
    {
        // The prompt is the catalog text of code, with param in slot 0.
        return JOptionPane.showInputDialog(getFrame(), message(code, null, param), title, JOptionPane.QUESTION_MESSAGE);
    }

    public static String showInputDialog(int titleCode, int code)
    {
        // The title is itself a catalog text without parameters, and the prompt gets an empty
        // string as its parameter.
        return showInputDialog(message(titleCode, null), code, "");
    }
}
