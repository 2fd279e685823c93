/*
 * Drives GVApplet through one edit session on a faked plan: start the edit, place a delay node,
 * draw an arrow, select and double-click a node, delete it, zoom, then cancel. The fake plan's
 * addNode and addArrow create further fakes through the shared Fakes. New nodes therefore land in
 * f.nodes and every model call lands in f.calls, which the assertions read. Mouse and key handlers
 * are called directly rather than through the event queue.
 */
package com.belnonex.iflow.gui.planview;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.belnonex.iflow.gui.api.SelectionEvent;
import com.belnonex.iflow.gui.api.SelectionListener;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/** The graphical view while a template is edited: tools, selection events, zoom. Needs a display. */
class GVAppletTest
{
    private final Fakes f = new Fakes();
    /**
     * Types of the selection events, in the order the listener receives them.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * A primary-button press at pane coordinates, with the given click count.
     */
    private MouseEvent press(GVApplet gv, int x, int y, int clicks)
    {
        return new MouseEvent(gv.gPane, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, clicks, false, MouseEvent.BUTTON1);
    }

    @Test
    void editingPlacesNodesDrawsArrowsSelectsAndDeletes() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Start (type 0) at (100,100) and activity (type 2) at (300,100); a state of -1 makes both
        // plain nodes.
        Node start = f.node(1, 0, 100, 100, -1), act = f.node(2, 2, 300, 100, -1);
        Map<String, Object> m = new HashMap<>();
        m.put("getNodes", (Function<Object[], Object>)a -> f.nodes.toArray(new Node[0]));
        m.put("isInEditMode", true);
        // The second argument is the node type. The new node always gets id 3 and, as the third
        // node, index 2 in f.nodes.
        m.put("addNode", (Function<Object[], Object>)a -> f.node(3, (Integer)a[1], 0, 0, -1));
        // The third and fourth arguments are the source and target nodes.
        m.put("addArrow", (Function<Object[], Object>)a -> f.arrow(9, (Node)a[2], (Node)a[3]));
        Plan plan = f.fake(Plan.class, m);

        GVApplet gv = new GVApplet();
        gv.init();
        gv.setPlan(plan);
        gv.addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionEvent e) { events.add(e.getType()); }
            // Returning true lets every selection change go ahead.
            public boolean selectionChanging(SelectionEvent e) { return true; }
        });
        GVPane pane = (GVPane)gv.gPane;
        assertFalse(pane.isEditing());

        gv.startEdit();
        assertTrue(f.calls.contains("startEdit"));
        assertTrue(pane.isEditing());

        pane.setTool(-1, NodeTypes.DELAY_NODE);
        pane.mouseDownThis(press(gv, 300, 300, 1));
        assertTrue(f.calls.stream().anyMatch(c -> c.startsWith("addNode(")));
        assertTrue(pane.uiFor(f.nodes.get(2)) instanceof UIDelay);
        assertTrue(pane.isUsingPointer(), "back to the pointer after placing a node");

        pane.setTool(ImageButton.ARROW_TYPE, null);
        // A press on Start and a release on the activity draw an arrow. Its start point x=140 is
        // Start's centre 100 plus half of its 80-wide box.
        pane.mouseDownThis(press(gv, 100, 100, 1));
        pane.mouseUpThis(new MouseEvent(gv.gPane, MouseEvent.MOUSE_RELEASED, 0, 0, 300, 100, 1, false));
        assertTrue(f.calls.contains("setStartPoint(java.awt.Point[x=140,y=100])"));
        pane.setTool(ImageButton.POINTER_TYPE, null);

        events.clear();
        // The single press selects act and gives one event of type 1; the double-click on the same
        // spot adds none.
        pane.mouseDownThis(press(gv, 300, 100, 1));
        pane.mouseDownThis(press(gv, 300, 100, 2));
        assertEquals(List.of(1), events, "a plain node's double-click is no event: only sub-process and chained nodes open");
        assertSame(act, gv.getSelection()[0]);
        assertTrue(pane.isEditing());

        // Delete acts on the selection left by the presses above, the activity with id 2.
        pane.keyPressed(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        assertTrue(f.calls.contains("removeNode(2)"));

        // One ZoomIn step goes from 1 to 1.25, and Identity returns to 1; both are compared as
        // exact floats.
        gv.ZoomIn();
        assertEquals(1.25f, pane.getZoomFactorX());
        gv.Identity();
        assertEquals(1f, pane.getZoomFactorX());

        gv.cancelEdit();
        assertTrue(f.calls.contains("cancelEdit"));
        assertFalse(pane.isEditing());
    }
}
