/*
 * Helpers that let a test thread drive Swing as a user would. Every read of components goes
 * through edt, and clicks are queued with invokeLater. The window, answer and await methods poll
 * every 100 ms for up to 60 s until the expected state shows.
 */
package com.belnonex.iflow.apps.admin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Drives Swing windows as a user does, from the test thread: a click is queued on the event
 * thread (it may open a modal dialog there), and the test then waits for the window it expects.
 */
public final class SwingDriver
{
    private SwingDriver() { }

    public static <T> T edt(Callable<T> c) throws Exception
    {
        // invokeAndWait cannot be called from the event thread itself, so calls made there run
        // directly.
        if (SwingUtilities.isEventDispatchThread())
            return c.call();
        AtomicReference<T> r = new AtomicReference<>();
        AtomicReference<Exception> x = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // An exception from the callable is carried back and rethrown on the calling thread
            // rather than lost on the event thread.
            try { r.set(c.call()); } catch (Exception e) { x.set(e); }
        });
        if (x.get() != null) throw x.get();
        return r.get();
    }

    /** Every component of the type under root (root included) that matches. */
    public static <T> List<T> all(Component root, Class<T> type, Predicate<T> p)
    {
        List<T> out = new ArrayList<>();
        // The root is tested before its children, so the list is in depth-first order and find
        // returns the first match in that order.
        if (type.isInstance(root) && p.test(type.cast(root))) out.add(type.cast(root));
        if (root instanceof Container)
            for (Component c : ((Container)root).getComponents()) out.addAll(all(c, type, p));
        return out;
    }

    public static <T> T find(Component root, Class<T> type, Predicate<T> p)
    {
        List<T> l = all(root, type, p);
        if (l.isEmpty()) throw new AssertionError("no " + type.getSimpleName() + " in " + root.getName());
        return l.get(0);
    }

    public static AbstractButton button(Component root, String text)
    {
        // Only showing buttons match, so a button with the same text in a hidden window or card is
        // skipped.
        return find(root, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing());
    }

    /** Clicks the button later on the event thread, so a modal dialog it opens doesn't block the test. */
    public static void click(Component root, String text) throws Exception
    {
        AbstractButton b = edt(() -> button(root, text));
        SwingUtilities.invokeLater(b::doClick);
    }

    static String title(Window w)
    {
        // Windows that are neither a Dialog nor a Frame have no title here and give null.
        return w instanceof Dialog ? ((Dialog)w).getTitle() : w instanceof Frame ? ((Frame)w).getTitle() : null;
    }

    /** Waits for a showing window that matches. */
    public static Window window(Predicate<Window> p) throws Exception
    {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            Window w = edt(() -> {
                for (Window x : Window.getWindows())
                    if (x.isShowing() && p.test(x)) return x;
                return null;
            });
            if (w != null) return w;
        }
        // The failure lists every showing window's title with the messages of any option panes in
        // it, to show what appeared instead.
        throw new AssertionError("no such window among " + edt(() -> {
            List<String> l = new ArrayList<>();
            for (Window x : Window.getWindows())
                if (x.isShowing()) l.add(title(x) + all(x, JOptionPane.class, o -> true).stream().map(o -> String.valueOf(o.getMessage())).toList());
            return l;
        }));
    }

    public static Window window(String title) throws Exception
    {
        return window(w -> title.equals(title(w)));
    }

    /** Selects the tab of the title given. */
    public static void tab(JTabbedPane tabs, String title) throws Exception
    {
        edt(() -> { tabs.setSelectedIndex(tabs.indexOfTab(title)); return null; });
    }

    /** Waits for a message box, answers it with the button given and returns its text. */
    public static String answer(String button) throws Exception
    {
        // Any showing window that holds a JOptionPane counts as the message box, and the first one
        // found is used.
        Window box = window(w -> !all(w, JOptionPane.class, o -> true).isEmpty());
        String text = edt(() -> String.valueOf(find(box, JOptionPane.class, o -> true).getMessage()));
        // The click is queued, so this returns before the box has closed.
        click(box, button);
        return text;
    }

    /** Waits until the condition holds on the event thread. */
    public static void await(Callable<Boolean> c) throws Exception
    {
        // The condition is tested before the deadline, so this fails only when the time is past
        // and the condition is still false.
        for (long end = System.currentTimeMillis() + 60000; !edt(c); Thread.sleep(100))
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met");
    }
}
