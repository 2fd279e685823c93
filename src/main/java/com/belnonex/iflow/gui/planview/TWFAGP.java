/*
 * An applet base that owns a GraphicalPane and answers the thumbnail-view calls by delegating to
 * it. Plan and process instance go through gPane.setModel, and the selection is read from and
 * written to gPane.selObj. All instances share one static notifier, which reports each applet as
 * available on start and unavailable on stop. Selection listeners are kept per applet and told in
 * two phases, where any veto stops the change. gPane must be assigned before these methods are
 * used.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.api.SelectionEvent;
import com.belnonex.iflow.gui.api.SelectionListener;
import com.belnonex.iflow.gui.api.ThumbnailView;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.AvailabilityListener;
import com.belnonex.iflow.gui.util.AvailabilityNotifier;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JScrollPane;

/**
 * Base of the graphical ("GPUI") and thumbnail applets: shows a plan or a process instance in
 * its GraphicalPane, keeps the selection and tells its selection listeners. The applets announce
 * themselves to the availability listeners when they start.
 */
public abstract class TWFAGP extends JApplet implements ThumbnailView
{
    public static final Object lock = new Object();
    private static final AvailabilityNotifier _notifier = new AvailabilityNotifier();

    GraphicalPane gPane;
    JScrollPane sPane;
    private final Vector _listeners = new Vector();

    public static void addListener(AvailabilityListener l) { _notifier.addAvailabilityListener(l); }
    public static void removeListener(AvailabilityListener l) { _notifier.removeAvailabilityListener(l); }

    public void init()
    {
        getContentPane().setLayout(new BorderLayout());
    }

    public void start() { _notifier.notifyAvailability(this); }
    public void stop() { _notifier.notifyUnavailability(this); }

    public Plan getPlan() { return gPane.model; }
    /**
     * Showing a plan makes the pane drop any process instance it was showing.
     */
    public void setPlan(Plan plan) throws Exception { gPane.setModel(plan, null); }
    public ProcessInstance getProcessInstance() { return gPane.modelPI; }
    public void setProcessInstance(ProcessInstance pi) throws Exception { gPane.setModel(null, pi); }
    public void openProcessInstance(ProcessInstance pi) throws Exception { setProcessInstance(pi); }

    public void closeProcessInstance(ProcessInstance pi) throws Exception
    {
        // Only the instance now shown is closed; closing any other instance does nothing.
        if (pi != null && pi == gPane.modelPI) setProcessInstance(null);
    }

    /** The UI state of the selected node, -1 when no node is selected. */
    public int getSelectedNodeState() throws Exception
    {
        UIObject o = gPane.selObj;
        // Arrows have no node state, so selecting one counts as no node selected.
        return o == null || o instanceof BaseArrow ? -1 : o.getState();
    }

    public Object[] getSelection()
    {
        UIObject o = gPane.selObj;
        // Returns an empty array, never null, when nothing is selected or the selection has no
        // model object.
        return o == null || o.getModelObject() == null ? new Object[0] : new Object[] { o.getModelObject() };
    }

    /** Selects the UI object of the first given model object; fires no event. */
    public void setSelection(Object[] sel)
    {
        UIObject found = null;
        if (sel != null && sel.length > 0)
            for (int i = 0; i < gPane.uiObjects.size() && found == null; i++) {
                UIObject o = (UIObject)gPane.uiObjects.elementAt(i);
                if (same(o.getModelObject(), sel[0])) found = o;
            }
        gPane.setSelObj(found);
    }

    static boolean same(Object a, Object b)
    {
        if (a == b) return true;
        // Nodes match by id and exact class, so separate objects for the same node id and class
        // compare equal.
        if (a instanceof Node && b instanceof Node)
            return ((Node)a).getNodeId() == ((Node)b).getNodeId() && a.getClass() == b.getClass();
        return a != null && a.equals(b);
    }

    /**
     * Adding a listener twice has no effect.
     */
    public void addSelectionListener(SelectionListener l) { if (!_listeners.contains(l)) _listeners.addElement(l); }
    public void removeSelectionListener(SelectionListener l) { _listeners.removeElement(l); }

    public void open(WFApp app) { gPane.parentApp = app; }

    public void close()
    {
        try {
            // Clearing the plan also detaches the pane from the model it was listening to.
            setPlan(null);
        }
        catch (Exception e) {
            // setPlan only logs its failures
        }
    }

    public void fireSelectionEvent() { fireSelectionEvent(1); }

    /** Asks every listener first; when none objects, tells them all of the change. */
    void fireSelectionEvent(int type)
    {
        SelectionEvent ev = new SelectionEvent(this, type, 0);
        // A copy is iterated so listeners can add or remove themselves while being notified.
        Vector ls = (Vector)_listeners.clone();
        for (int i = 0; i < ls.size(); i++)
            if (!((SelectionListener)ls.elementAt(i)).selectionChanging(ev)) return;
        for (int i = 0; i < ls.size(); i++)
            ((SelectionListener)ls.elementAt(i)).selectionChanged(ev);
    }
}
