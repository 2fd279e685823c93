/*
 * Turns a plan's nodes, or a process instance's node instances, into UI objects placed at their
 * model positions. It turns mouse and key input into model changes: adding, moving, connecting and
 * deleting. Mouse handling works as a small state machine. mouseDownThis sets arrowSource or
 * dragObj, mouseDragThis updates arrowEnd or dragPos, paintOver draws the rubber-band feedback,
 * and mouseUpThis applies the change and clears all four. Most edits end in setView, which
 * discards every UI object and rebuilds them from the model, keeping the selection by model
 * object. Positions are held unzoomed, and toPane divides mouse points by the zoom factor.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.event.PlanEvent;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.Arrow;
import com.belnonex.iflow.model.workflow.ArrowInstance;
import com.belnonex.iflow.model.workflow.ChainedProcessNode;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.SubProcessNode;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The editing canvas of the graphical view. With the pointer tool a click selects and, while
 * editing, a drag moves a node; the arrow tool draws an arrow from one node to another; a node
 * tool places a node of its type. Delete removes the selection. Zoomed views are pictures only:
 * the activity components are hidden and the pane paints every node.
 */
class GVPane extends GraphicalPane
{
    static final Cursor defaultCursor = Cursor.getDefaultCursor();
    static final Cursor addNodeCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

    /**
     * Zoom factor shared by toPane, setZoom and scale().
     */
    private float zoomFactor = 1.0f;
    private boolean popupEnabled = true;
    private boolean editing;
    /**
     * POINTER_TYPE, ARROW_TYPE, or -1 for a node tool, in which case toolNodeType names the type
     * to place.
     */
    private int tool = ImageButton.POINTER_TYPE;
    private NodeType toolNodeType;
    private JPopupMenu visiblePopup;
    /**
     * Gesture state, set on press and cleared on release, so it is null outside a
     * press-drag-release.
     */
    private UIObject arrowSource, dragObj;
    private Point arrowEnd, dragPos, dragOffset;

    /** A press on an activity's name field starts an arrow there too; the activity passes on the release. */
    private final MouseAdapter fieldPress = new MouseAdapter() {
        public void mousePressed(MouseEvent e) { if (editing && isAddingArrows()) mouseDownThis(e); }
    };

    GVPane(TWFAGP applet)
    {
        super(applet);
        setFocusable(true);
        MouseAdapter ma = new MouseAdapter() {
            // A popup trigger is handled by popup() alone and is not also treated as a click.
            public void mousePressed(MouseEvent e) { if (!popup(e)) mouseDownThis(e); }
            // When the release is the popup trigger, any gesture in progress is dropped, so no
            // arrow or move is applied.
            public void mouseReleased(MouseEvent e) { if (!popup(e)) mouseUpThis(e); else { arrowSource = dragObj = null; dragPos = arrowEnd = null; repaint(); } }
            public void mouseDragged(MouseEvent e) { mouseDragThis(e); }
        };
        addMouseListener(ma);
        addMouseMotionListener(ma);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) { GVPane.this.keyPressed(e); }
        });
    }

    boolean isPopupEnabled() { return popupEnabled; }
    void setPopupEnabled(boolean b) { popupEnabled = b; }
    void savePopupVisible(JPopupMenu p) { visiblePopup = p; }
    boolean isUsingPointer() { return tool == ImageButton.POINTER_TYPE; }
    boolean isAddingArrows() { return tool == ImageButton.ARROW_TYPE; }
    float getZoomFactorX() { return zoomFactor; }
    float scale() { return zoomFactor; }
    boolean isEditing() { return editing; }

    void setTool(int type, NodeType nt)
    {
        tool = type;
        toolNodeType = nt;
        // Every tool other than the pointer, including the arrow, shows a crosshair.
        setCursor(type == ImageButton.POINTER_TYPE ? defaultCursor : addNodeCursor);
    }

    void setEditing(boolean b)
    {
        editing = b;
        // Leaving edit mode always returns to the pointer.
        if (!b) setTool(ImageButton.POINTER_TYPE, null);
        // Activity fields can be edited only while the pane is editing.
        for (int i = 0; i < uiObjects.size(); i++)
            if (uiObjects.elementAt(i) instanceof UIActivity) ((UIActivity)uiObjects.elementAt(i)).setFieldsEnabled(b);
    }

    void setZoom(float z)
    {
        zoomFactor = z;
        for (int i = 0; i < getComponentCount(); i++)
            if (getComponent(i) instanceof UIObject) getComponent(i).setVisible(z == 1.0f);
        // The preferred size is at least 600 by 400, and otherwise reaches 100 units past the
        // farthest node edge, scaled. For example, an area ending at x 700 at zoom 2 gives width
        // 1600.
        Dimension d = new Dimension(600, 400);
        for (int i = 0; i < uiObjects.size(); i++) {
            Rectangle a = ((UIObject)uiObjects.elementAt(i)).area;
            d.width = Math.max(d.width, (int)((a.x + a.width + 100) * z));
            d.height = Math.max(d.height, (int)((a.y + a.height + 100) * z));
        }
        setPreferredSize(d);
        revalidate();
        repaint();
    }

    /** The event's point in unzoomed pane coordinates. */
    Point toPane(MouseEvent e)
    {
        // Converting from the event's component means presses on a child name field map correctly
        // too. For example, (300,200) at zoom 2 becomes (150,100).
        Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
        return new Point((int)(p.x / zoomFactor), (int)(p.y / zoomFactor));
    }

    boolean isOnUIObject(UIObject o, MouseEvent e)
    {
        return o.area != null && o.area.contains(toPane(e));
    }

    /** The node at p, or else the arrow at p. */
    UIObject find(Point p, boolean nodesOnly)
    {
        // Searched from the end, so the most recently added object wins. Nodes are always tried
        // before any arrow.
        for (int i = uiObjects.size() - 1; i >= 0; i--) {
            UIObject o = (UIObject)uiObjects.elementAt(i);
            // Nodes are hit by their area rectangle; arrows use their own contains test below.
            if (!(o instanceof BaseArrow) && o.area.contains(p)) return o;
        }
        if (!nodesOnly)
            for (int i = uiObjects.size() - 1; i >= 0; i--) {
                UIObject o = (UIObject)uiObjects.elementAt(i);
                if (o instanceof BaseArrow && ((BaseArrow)o).contains(p)) return o;
            }
        return null;
    }

    private boolean popup(MouseEvent e)
    {
        // Returns true for every popup trigger, even over empty space, so the event is never also
        // handled as a click.
        if (!e.isPopupTrigger()) return false;
        UIObject o = find(toPane(e), false);
        if (o != null) {
            select(o);
            o.maybeShowPopup(e);
        }
        return true;
    }

    private void select(UIObject o)
    {
        // Selecting the object that is already selected fires no event.
        if (o == selObj) return;
        setSelObj(o);
        twfagp.fireSelectionEvent();
    }

    void mouseDownThis(MouseEvent e)
    {
        // Focus is needed for the Delete key. It is requested only for presses on the pane itself,
        // not on a child field.
        if (e.getComponent() == this) requestFocusInWindow();
        Point p = toPane(e);
        // Placing a node takes priority over everything else, and the palette then returns to the
        // pointer.
        if (editing && toolNodeType != null) {
            addNode(toolNodeType, p);
            ((GVApplet)twfagp).resetTool();
            return;
        }
        // With the arrow tool only nodes can be hit, so an arrow cannot become an arrow source.
        UIObject o = find(p, isAddingArrows());
        // A press over empty space leaves arrowSource null, so the drag draws nothing and the
        // release adds nothing.
        if (editing && isAddingArrows()) {
            arrowSource = o;
            arrowEnd = p;
            return;
        }
        // A press on empty space selects null, which clears the selection.
        select(o);
        if (o != null && !(o instanceof BaseArrow)) {
            Object m = o.getModelObject();
            // A double click fires selection event 3 on a node instance and event 2 on a
            // sub-process or chained process node. Any other double click goes on to the drag
            // branch.
            if (e.getClickCount() == 2 && (m instanceof NodeInstance || m instanceof SubProcessNode || m instanceof ChainedProcessNode))
                twfagp.fireSelectionEvent(m instanceof NodeInstance ? 3 : 2);
            else if (editing && zoomFactor == 1.0f) {
                // Dragging is possible only while editing and at zoom 1.
                dragObj = o;
                // Keeps the grab point relative to the node centre. For example, a press at
                // (110,95) on a node at (100,100) gives offset (10,-5).
                dragOffset = new Point(p.x - o.pos.x, p.y - o.pos.y);
            }
        }
    }

    void mouseDragThis(MouseEvent e)
    {
        Point p = toPane(e);
        if (arrowSource != null) arrowEnd = p;
        // dragPos is the centre the node would move to.
        if (dragObj != null) dragPos = new Point(p.x - dragOffset.x, p.y - dragOffset.y);
        repaint();
    }

    void mouseUpThis(MouseEvent e)
    {
        Point p = toPane(e);
        if (arrowSource != null) {
            UIObject target = find(p, true);
            // Arrows ending on empty space, or back on their own source, are not added.
            if (target != null && target != arrowSource) addArrow(arrowSource, target);
        }
        else if (dragObj != null && dragPos != null && !dragPos.equals(dragObj.pos)) {
            // The move happens only when the centre actually changed, and the new centre is kept
            // at least 20 from the top and left edges.
            moveNode(dragObj, new Point(Math.max(dragPos.x, 20), Math.max(dragPos.y, 20)));
        }
        arrowSource = dragObj = null;
        dragPos = arrowEnd = null;
        repaint();
    }

    public void keyPressed(KeyEvent e)
    {
        // Delete acts only while editing and only when something is selected.
        if (e.getKeyCode() == KeyEvent.VK_DELETE && editing && selObj != null) deleteObject(selObj);
    }

    void paintOver(Graphics2D g)
    {
        g.setColor(Color.gray);
        if (arrowSource != null && arrowEnd != null) g.drawLine(arrowSource.pos.x, arrowSource.pos.y, arrowEnd.x, arrowEnd.y);
        if (dragObj != null && dragPos != null)
            g.drawRect(dragPos.x - dragObj.area.width / 2, dragPos.y - dragObj.area.height / 2, dragObj.area.width, dragObj.area.height);
    }

    // --- model ---------------------------------------------------------------------------

    private Node[] nodes()
    {
        // A plan takes precedence over a process instance. With neither, the view is empty.
        if (model != null) return model.getNodes();
        if (modelPI != null) return modelPI.getNodeInstances();
        return new Node[0];
    }

    void setView() throws ModelInternalException
    {
        // The selection is remembered by model object, because every UI object is about to be
        // replaced.
        Object sel = selObj == null ? null : selObj.getModelObject();
        // Removes the child components (activity fields) along with the object list.
        removeAll();
        uiObjects.removeAllElements();
        selObj = null;
        Node[] ns = nodes();
        for (int i = 0; i < ns.length; i++) {
            // A node whose UI fails to build is skipped, and so are the arrows that touch it.
            UIObject o = createUI(ns[i]);
            if (o != null) uiObjects.addElement(o);
        }
        // Arrows are built only after all nodes, because addArrowUI looks up both end nodes.
        for (int i = 0; i < ns.length; i++) {
            Arrow[] out = ns[i].getOutgoingArrows();
            for (int j = 0; out != null && j < out.length; j++) addArrowUI(out[j]);
        }
        for (int i = 0; i < uiObjects.size(); i++)
            if (TWFAGP.same(((UIObject)uiObjects.elementAt(i)).getModelObject(), sel)) setSelObj((UIObject)uiObjects.elementAt(i));
        // Reapplies the zoom so the new components get the right visibility and the pane gets its
        // size.
        setZoom(zoomFactor);
    }

    /** Keeps the view on node changes and moves; rebuilds it for every other change. */
    public void updateView(AWTEvent e) throws ModelInternalException
    {
        int action = e.getID();
        Object src = e.getSource();
        UIObject o = uiFor(src);
        boolean shown = o != null;
        // For ID 2002 on a shown node, only the name is refreshed. The name field is rewritten
        // only when its text differs, so a field that already matches is left untouched.
        if (action == 2002 && shown && src instanceof Node) {
            o.setObjectName(((Node)src).getName());
            if (o instanceof BaseActivity && !((BaseActivity)o).getNameField().getText().equals(o.objectName))
                ((BaseActivity)o).getNameField().setText(o.objectName);
        }
        // IDs 2002 and 2006 always just repaint. IDs 2001, 2007 and 2012 repaint only for an
        // object already shown, and a PlanEvent with 2009 only when its source is not shown. Every
        // other event rebuilds the whole view.
        if (action == 2002 || action == 2006 || ((action == 2001 || action == 2007 || action == 2012) && shown)
            || (e instanceof PlanEvent && action == 2009 && !shown))
            repaint();
        else {
            setView();
            // a plan changed on the server (its state, say) sets the application's commands anew; not
            // while editing, when AppLogic may hold its lock asking on another thread to end the edit
            if (action == PlanEvent.PLAN_CHANGED && !editing) twfagp.fireSelectionEvent();
        }
    }

    UIObject uiFor(Object modelObj)
    {
        for (int i = 0; i < uiObjects.size(); i++) {
            UIObject o = (UIObject)uiObjects.elementAt(i);
            if (TWFAGP.same(o.getModelObject(), modelObj)) return o;
        }
        return null;
    }

    /** The UI class of the node's type, built at the node's position. */
    private UIObject createUI(Node node)
    {
        try {
            // Custom nodes are looked up by their custom type name, all others by their base type.
            NodeType nt = node.isCustomNodeType() ? NodeTypes.getInstance().getType(node.getCustomNodeType())
                : NodeTypes.getInstance().getBaseType(node.getType());
            // A copy of the position is passed, so the UI object does not share the Point it was
            // given.
            UIObject o = newUI(nt, new Point(node.getPosition()));
            o.setObjectName(node.getName());
            // A role is shown only for activity UIs whose node supports roles and has a non-empty
            // role.
            String role = o instanceof BaseActivity && node.supportRole() ? node.getRole() : null;
            if (role != null && role.length() > 0) o.roleName = role;
            o.setModelObject(node);
            // Only node instances carry a state. For example, instance state 5 shows as UI state
            // 2, and unlisted states show as 0.
            if (node instanceof NodeInstance) o.setState(uiState(((NodeInstance)node).getState()));
            o.setObjColor(o.getState());
            place(o, node.getPosition());
            return o;
        }
        catch (Exception e) {
            Log.println(0, "GVPane.createUI: " + e);
            return null;
        }
    }

    private UIObject newUI(NodeType nt, Point p) throws Exception
    {
        // Built by reflection from the type's UI class name. Custom types take the CustomNodeType
        // as a third argument. Other classes may declare a non-public two-argument constructor, so
        // setAccessible is called first.
        Class c = Class.forName(nt.getUiClassName());
        if (nt.isCustomNodeType())
            return (UIObject)c.getConstructor(Point.class, GraphicalPane.class, CustomNodeType.class).newInstance(p, this, nt);
        java.lang.reflect.Constructor k = c.getDeclaredConstructor(Point.class, GraphicalPane.class);
        k.setAccessible(true);
        return (UIObject)k.newInstance(p, this);
    }

    /** Instance states 0, 3, 5, 4, 10 show as UI states 0 to 4. */
    static int uiState(int s)
    {
        switch (s) {
            case 3: return 1;
            case 5: return 2;
            case 4: return 3;
            case 10: return 4;
            default: return 0;
        }
    }

    private void place(UIObject o, Point centre)
    {
        // The area is centred on the given point. For example, a node 80 by 60 at (100,100) gets
        // the rectangle (60,70,80,60).
        o.setPosition(centre);
        int w = o.getNodeWidth(), h = o.getNodeHeight();
        o.setArea(new Rectangle(centre.x - w / 2, centre.y - h / 2, w, h));
        if (o instanceof BaseActivity) {
            // Listeners are added only when the object first joins the pane, so repeated place
            // calls from moves do not stack them.
            if (o.getParent() != this) {
                ((BaseActivity)o).getNameField().addMouseListener(fieldPress);
                ((BaseActivity)o).getRoleNameField().addMouseListener(fieldPress);
            }
            // Only activities become child components; all other shapes are painted by the pane.
            add(o);
            o.setLocation();
            // Field editability follows the current mode.
            if (o instanceof UIActivity) ((UIActivity)o).setFieldsEnabled(editing);
        }
    }

    private void addArrowUI(Arrow arrow)
    {
        // Arrow instances are matched through their node instances, plan arrows through their
        // nodes.
        UIObject src = uiFor(arrow instanceof ArrowInstance ? ((ArrowInstance)arrow).getSourceNodeInstance() : arrow.getSourceNode());
        UIObject tgt = uiFor(arrow instanceof ArrowInstance ? ((ArrowInstance)arrow).getTargetNodeInstance() : arrow.getTargetNode());
        // An arrow is skipped when either end has no UI object.
        if (src == null || tgt == null) return;
        BaseArrow a = new BaseArrow(this);
        a.setObjectName(arrow.getName());
        a.setModelObject(arrow);
        a.setSourceNode(src);
        a.setTargetNode(tgt);
        Point[] mid = arrow.getPoints();
        // An empty bend array is treated the same as no bends.
        if (mid != null && mid.length == 0) mid = null;
        a.setIntermediatePoints(mid);
        // The tail sits where the line toward the first bend, or toward the target centre, leaves
        // the source area. The head is found the same way at the target.
        a.setPosition(clip(src.area, src.pos, mid == null ? tgt.pos : mid[0]));
        a.setHeadPosition(clip(tgt.area, tgt.pos, mid == null ? src.pos : mid[mid.length - 1]));
        a.setArea(new Rectangle(0, 0, 30, 30));
        a.moveArrowRect();
        uiObjects.addElement(a);
    }

    /** Where the line from the centre c of r towards p leaves r. */
    static Point clip(Rectangle r, Point c, Point p)
    {
        // t is the fraction of (dx, dy) that reaches the nearer edge. For example, an 80 by 60
        // rectangle centred at (100,100), looking toward (200,100): dx is 100, t is 40/100 = 0.4,
        // giving (140,100). If p lies inside r (t >= 1), p itself is returned; if p equals c, the
        // centre is returned.
        double dx = p.x - c.x, dy = p.y - c.y;
        if (dx == 0 && dy == 0) return new Point(c);
        double t = Math.min(dx == 0 ? Double.MAX_VALUE : r.width / 2.0 / Math.abs(dx),
                            dy == 0 ? Double.MAX_VALUE : r.height / 2.0 / Math.abs(dy));
        return t >= 1 ? new Point(p) : new Point((int)Math.round(c.x + t * dx), (int)Math.round(c.y + t * dy));
    }

    /** Places a node of the type with its centre at p. */
    void addNode(NodeType nt, Point p)
    {
        try {
            UIObject o = newUI(nt, new Point(p));
            // The name is the translated default name of the UI object, or the type name when the
            // object has none.
            String name = o.msgCat.getMsg(o.objectName != null ? o.objectName : nt.getName());
            // A plan gets a node and a process instance gets a node instance, both of the type's
            // base type id.
            Node node = model != null ? model.addNode(name, nt.getBaseTypeId())
                : modelPI.addNodeInstance(name, nt.getBaseTypeId());
            // The custom type recorded on the node is the type's UI class name, and createUI later
            // passes that to getType.
            if (nt.isCustomNodeType()) node.setCustomNodeType(nt.getUiClassName());
            node.setPosition(new Point(p));
            o.setObjectName(name);
            o.setModelObject(node);
            // The model node is created before the UI is placed, so a model failure leaves the
            // view unchanged.
            place(o, p);
            uiObjects.addElement(o);
            if (o instanceof BaseConnection) ((BaseConnection)o).imageButtonDown();
            checkToEnlarge(p);
            select(o);
            repaint();
        }
        catch (Exception e) {
            Log.println(0, "GVPane.addNode: " + e);
            WindowUtil.errDlg(nt.getName(), e);
        }
    }

    void addArrow(UIObject src, UIObject tgt)
    {
        try {
            Node s = (Node)src.getModelObject(), t = (Node)tgt.getModelObject();
            Arrow[] out = s.getOutgoingArrows();
            // The default name numbers the source's outgoing arrows. For example, with 2 already
            // there, the new arrow is the translated "Arrow" followed by 3.
            String name = src.msgCat.getMsg("Arrow") + ((out == null ? 0 : out.length) + 1);
            Arrow a = model != null ? model.addArrow(name, 0, s, t)
                : modelPI.addArrowInstance(name, 0, (NodeInstance)s, (NodeInstance)t);
            // A new arrow has no bends, so its ends are clipped straight between the two centres.
            a.setStartPoint(clip(src.area, src.pos, tgt.pos));
            a.setEndPoint(clip(tgt.area, tgt.pos, src.pos));
            // The view is rebuilt so the new arrow appears through addArrowUI.
            setView();
        }
        catch (Exception e) {
            Log.println(0, "GVPane.addArrow: " + e);
            WindowUtil.errDlg(src.msgCat.getMsg("Arrow"), e);
        }
    }

    /** Moves the node and the ends of its arrows, in the model and in the view. */
    void moveNode(UIObject o, Point p)
    {
        try {
            Node n = (Node)o.getModelObject();
            // The model is updated first, then the UI object is re-placed at the same point.
            n.setPosition(new Point(p));
            place(o, p);
            Vector arrows = new Vector();
            // Both incoming and outgoing arrows are gathered, since moving the node changes the
            // ends on both sides.
            Arrow[] in = n.getIncomingArrows(), out = n.getOutgoingArrows();
            for (int i = 0; in != null && i < in.length; i++) arrows.addElement(in[i]);
            for (int i = 0; out != null && i < out.length; i++) arrows.addElement(out[i]);
            for (int i = 0; i < arrows.size(); i++) {
                Arrow a = (Arrow)arrows.elementAt(i);
                UIObject s = uiFor(a instanceof ArrowInstance ? ((ArrowInstance)a).getSourceNodeInstance() : a.getSourceNode());
                UIObject t = uiFor(a instanceof ArrowInstance ? ((ArrowInstance)a).getTargetNodeInstance() : a.getTargetNode());
                // Arrows whose other end has no UI object keep their stored ends.
                if (s == null || t == null) continue;
                Point[] mid = a.getPoints();
                // Bends are kept; only the two ends are recomputed, against the first and last
                // bend when there are any.
                boolean none = mid == null || mid.length == 0;
                a.setStartPoint(clip(s.area, s.pos, none ? t.pos : mid[0]));
                a.setEndPoint(clip(t.area, t.pos, none ? s.pos : mid[mid.length - 1]));
            }
            checkToEnlarge(p);
            // The rebuild redraws the arrows from the updated model.
            setView();
        }
        catch (Exception e) {
            Log.println(0, "GVPane.moveNode: " + e);
            WindowUtil.errDlg(18212, e);
        }
    }

    void deleteObject(UIObject o)
    {
        try {
            Object m = o.getModelObject();
            if (m instanceof Arrow) {
                // A plan removes arrows by arrow id; a process instance removes them by arrow
                // instance id.
                if (model != null) model.removeArrow(((Arrow)m).getArrowId());
                else modelPI.removeArrowInstance(((ArrowInstance)m).getArrowInstanceId());
            }
            else if (m instanceof Node) {
                long id = ((Node)m).getNodeId();
                // Nodes and node instances are both removed by the node id.
                if (model != null) model.removeNode(id); else modelPI.removeNodeInstance(id);
            }
            setView();
            // The deleted object no longer exists, so the rebuild has no selection to restore, and
            // listeners are told about the change.
            twfagp.fireSelectionEvent();
        }
        catch (Exception e) {
            Log.println(0, "GVPane.deleteObject: " + e);
            WindowUtil.errDlg(18212, e);
        }
    }
}
