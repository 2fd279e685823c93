/*
 * A Swing canvas that holds a view's nodes and arrows in uiObjects and subscribes to exactly one
 * model, either a plan or a process instance, through setModel. Every model event queues a full
 * rebuild through setView on the event dispatch thread, followed by a repaint. Painting applies
 * scale() and draws arrows with the zoom ratio. Nodes that Swing itself would not paint are drawn
 * at their area, and paintOver then adds a subclass overlay. One selected object is kept in
 * selObj, and its selected flag is switched through setSelObj.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.model.event.PlanEvent;
import com.belnonex.iflow.model.event.PlanListener;
import com.belnonex.iflow.model.event.ProcessInstanceEvent;
import com.belnonex.iflow.model.event.ProcessInstanceListener;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Canvas of a plan or process instance. It holds the UI objects (nodes and arrows), listens to
 * the model and rebuilds or updates the view from its events on the event dispatch thread.
 */
public abstract class GraphicalPane extends JPanel implements PlanListener, ProcessInstanceListener
{
    static final Color SELECTION_COLOR = Color.blue;

    /**
     * Objects are kept in paint order, so later entries are drawn over earlier ones; getLastArrow
     * searches this list from the end.
     */
    Vector uiObjects = new Vector();
    /**
     * Multiplies unzoomed coordinates in checkToEnlarge and paintComponent, and node labels are
     * hidden when it is below 0.5.
     */
    float zoomRatio = 1.0f;
    /**
     * After setModel at most one of model and modelPI is non-null, and the one that is set is the
     * object this pane listens to.
     */
    Plan model;
    ProcessInstance modelPI;
    TWFAGP twfagp;
    /**
     * setSelObj keeps each object's selected flag in step with this field.
     */
    UIObject selObj;
    WFApp parentApp;

    public GraphicalPane(TWFAGP applet)
    {
        twfagp = applet;
        // With a null layout, child components keep their own bounds and no layout manager moves
        // them.
        setLayout(null);
        setBackground(Color.white);
    }

    void init()
    {
        // Starting canvas size; checkToEnlarge only ever grows it from here, because it takes the
        // maximum of old and new.
        setPreferredSize(new Dimension(600, 400));
    }

    TWFAGP getBaseApplet() { return twfagp; }

    /** The application given to the applet's open(). */
    WFApp getParentApplet() { return parentApp; }

    void setSelObj(UIObject o)
    {
        // The old flag is cleared first so at most one object is painted as selected, and passing
        // null simply deselects.
        if (selObj != null) selObj.selected = false;
        selObj = o;
        if (o != null) o.selected = true;
        repaint();
    }

    /**
     * These mouse hooks do nothing here; subclasses override the ones they need.
     */
    void mouseDownThis(MouseEvent e) { }
    void mouseDragThis(MouseEvent e) { }
    void mouseUpThis(MouseEvent e) { }

    /** The factor the pane paints with, besides the zoom ratio of the shapes. */
    float scale() { return 1.0f; }

    /** Grows the pane so an object at the unzoomed point p fits, with a margin. */
    void checkToEnlarge(Point p)
    {
        Dimension d = getPreferredSize();
        // Adds a 150-pixel margin before zooming: with p = (500, 300), zoom 1 and scale 1, w = 650
        // and h = 450, which grows a 600x400 pane to 650x450, while at zoom 0.5 w = 325 and
        // nothing changes.
        int w = (int)((p.x + 150) * zoomRatio * scale()), h = (int)((p.y + 150) * zoomRatio * scale());
        if (w > d.width || h > d.height) {
            setPreferredSize(new Dimension(Math.max(w, d.width), Math.max(h, d.height)));
            // revalidate lets an enclosing scroll pane pick up the new preferred size.
            revalidate();
        }
    }

    BaseArrow getLastArrow()
    {
        // Scans backwards so the most recently added arrow is returned, and null comes back when
        // there are no arrows.
        for (int i = uiObjects.size() - 1; i >= 0; i--)
            if (uiObjects.elementAt(i) instanceof BaseArrow) return (BaseArrow)uiObjects.elementAt(i);
        return null;
    }

    /** Shows the plan, or the process instance when the plan is null; listens to the one shown. */
    void setModel(Plan plan, ProcessInstance pi)
    {
        try {
            // The pane detaches from the old model before replacing it, otherwise that model's
            // events would keep rebuilding this view.
            if (model != null) model.removePlanListener(this);
            if (modelPI != null) modelPI.removeProcessInstanceListener(this);
            model = plan;
            // The plan wins: when both are given, the process instance is neither shown nor
            // listened to.
            modelPI = plan == null ? pi : null;
            // The UI objects are about to be rebuilt, so the old selection is dropped.
            selObj = null;
            if (model != null) model.addPlanListener(this);
            if (modelPI != null) modelPI.addProcessInstanceListener(this);
        }
        catch (Exception e) {
            // A listener failure is only logged, and the view is still rebuilt from the new model.
            Log.println(0, "GraphicalPane.setModel: " + e);
        }
        try {
            setView();
        }
        catch (ModelInternalException e) {
            // A failed rebuild is logged, and repaint still runs with whatever setView left in
            // uiObjects.
            Log.println(0, "GraphicalPane.setModel: " + e);
        }
        repaint();
    }

    /** Rebuilds the UI objects from the model. */
    abstract void setView() throws ModelInternalException;

    /**
     * The event is not inspected, so every model change causes a full rebuild.
     */
    public void updateView(AWTEvent e) throws ModelInternalException
    {
        setView();
        repaint();
    }

    /**
     * All three model callbacks go through later, so the rebuild never runs on the thread that
     * fired the event.
     */
    public void planChanged(PlanEvent e) { later(e); }
    public void processInstanceChanged(ProcessInstanceEvent e) { later(e); }
    public void stateChanged(ProcessInstanceEvent e) { later(e); }

    private void later(final AWTEvent e)
    {
        // invokeLater moves the rebuild onto the event dispatch thread, where Swing components may
        // be changed; each event queues its own rebuild.
        SwingUtilities.invokeLater(() -> {
            try {
                updateView(e);
            }
            catch (Exception x) {
                // Failures are logged, not thrown, since nothing on the event queue would catch
                // them.
                Log.println(0, "GraphicalPane.updateView: " + x);
            }
        });
    }

    /** Paints the arrows and the nodes that are not components of the pane, each at its area. */
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // Works on a copy so the scale and hints do not leak into the caller's Graphics, and the
        // copy is disposed at the end.
        Graphics2D g2 = (Graphics2D)g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Everything painted after this, the paintOver overlay included, is multiplied by scale().
        g2.scale(scale(), scale());
        for (int i = 0; i < uiObjects.size(); i++) {
            UIObject o = (UIObject)uiObjects.elementAt(i);
            // Arrows draw themselves with the zoom ratio; a node is painted here only when it has
            // an area and is not a visible child of this pane, since Swing paints visible children
            // itself.
            if (o instanceof BaseArrow) {
                ((BaseArrow)o).draw(g2, zoomRatio);
            }
            else if ((o.getParent() != this || !o.isVisible()) && o.area != null) {
                // A per-node copy translated to the node's area, so the node paints in its own
                // coordinates.
                Graphics2D gl = (Graphics2D)g2.create();
                gl.translate(o.area.x, o.area.y);
                o.paintComponent(gl);
                gl.setColor(Color.black);
                // Labels are skipped for terminals and below zoom 0.5; activities draw the name
                // inside at half their height, other nodes below the shape at height + 12, so a
                // 32-high node's label baseline is at 44.
                if (o.objectName != null && zoomRatio >= 0.5f && !(o instanceof BaseTerminal))
                    gl.drawString(o instanceof BaseActivity ? o.objectName : msgName(o), 2,
                        o instanceof BaseActivity ? o.area.height / 2 : o.area.height + 12);
                gl.dispose();
            }
        }
        // The overlay is drawn last, so it sits above all objects.
        paintOver(g2);
        g2.dispose();
    }

    private String msgName(UIObject o)
    {
        // A node without a model object carries a catalog key as its name, so the key is looked
        // up; nodes with a model object show their name as is.
        return o.modelObject == null ? o.msgCat.getMsg(o.objectName) : o.objectName;
    }

    /** Drawn over the objects, in the pane's zoomed coordinates. */
    void paintOver(Graphics2D g) { }
}
