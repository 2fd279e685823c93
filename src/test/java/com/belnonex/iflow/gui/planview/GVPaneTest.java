/*
 * Checks how the pane turns a plan or a process instance into drawn objects, how it hits them and
 * how it zooms. It also checks how the pane rebuilds on plan events and how it handles a popup
 * release. Most tests share a three-node layout from paneWithPlan: a negative state gives a plan
 * model, and any other state gives an instance model whose node instances are the same three
 * nodes. uiObjects lists the nodes first, in order, then the arrows, and the index lookups rely on
 * that.
 */
package com.belnonex.iflow.gui.planview;

import static org.junit.jupiter.api.Assertions.*;

import com.belnonex.iflow.model.event.PlanEvent;
import com.belnonex.iflow.model.workflow.Node;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

class GVPaneTest
{
    private final Fakes f = new Fakes();

    /** start -> activity -> exit, 200 apart on one line */
    private GVPane paneWithPlan(int state)
    {
        // Centres at x=100, 300 and 500 on y=100, so both arrows lie on one horizontal line; every
        // node carries the given state.
        Node start = f.node(1, 0, 100, 100, state), act = f.node(2, 2, 300, 100, state), exit = f.node(3, 1, 500, 100, state);
        f.arrow(11, start, act);
        f.arrow(12, act, exit);
        GVPane pane = new GVPane(null);
        pane.init();
        // A negative state shows a plan; otherwise the pane gets no plan and a process instance
        // whose node instances are the three nodes.
        if (state < 0) pane.setModel(f.plan(false), null);
        else pane.setModel(null, f.fake(com.belnonex.iflow.model.workflow.ProcessInstance.class,
            java.util.Map.of("getNodeInstances", (java.util.function.Function<Object[], Object>)a -> f.nodes.toArray(new com.belnonex.iflow.model.workflow.NodeInstance[0]))));
        return pane;
    }

    @Test
    void buildsTheNodeClassesAndArrowsBetweenTheirEdges()
    {
        GVPane pane = paneWithPlan(-1);
        // Three nodes plus two arrows.
        assertEquals(5, pane.uiObjects.size());
        assertTrue(pane.uiObjects.get(0) instanceof UIStart);
        UIObject act = (UIObject)pane.uiObjects.get(1);
        assertTrue(act instanceof UIActivity);
        assertSame(pane, act.getParent(), "activities are components of the pane");
        assertTrue(pane.uiObjects.get(2) instanceof UIExit);
        BaseArrow a = (BaseArrow)pane.uiObjects.get(3);
        // 140 is 100 + 80/2; the head stops half the activity's width left of its centre at x=300.
        assertEquals(new Point(140, 100), a.getPosition(), "leaves the 80 wide start box at its edge");
        assertEquals(new Point(300 - act.getNodeWidth() / 2, 100), a.getHeadPosition());
        assertSame(act, pane.find(new Point(300, 100), false));
        // (200,101) lies one pixel off the arrow's line between the boxes and still hits it, so
        // arrow hits allow some tolerance.
        assertSame(a, pane.find(new Point(200, 101), false));
    }

    @Test
    void instanceStatesColourTheNodes()
    {
        GVPane pane = paneWithPlan(3);
        UIObject act = (UIObject)pane.uiObjects.get(1);
        // The node instances carry state 3, which the pane turns into UI state 1 and draws in that
        // state's colour.
        assertEquals(1, act.getState());
        assertEquals(UIObject.STATE_COLORS[1], act.color);
        assertEquals(4, GVPane.uiState(10));
        assertEquals(0, GVPane.uiState(7));
    }

    @Test
    void eventsForShownNodesKeepTheViewOthersRebuildIt() throws Exception
    {
        GVPane pane = paneWithPlan(-1);
        Object act = pane.uiObjects.get(1);
        // Event 2001 for a node already shown keeps the existing UI objects, as checked by
        // identity.
        pane.updateView(new PlanEvent(2001, f.nodes.get(1), 1));
        assertSame(act, pane.uiObjects.get(1));
        Node added = f.node(4, 8, 300, 300, -1);
        // The same event for a node the view lacks rebuilds the whole list: six objects, with new
        // instances even for the unchanged nodes.
        pane.updateView(new PlanEvent(2001, added, 1));
        assertEquals(6, pane.uiObjects.size());
        assertNotSame(act, pane.uiObjects.get(1));
        assertTrue(pane.uiFor(added) instanceof UIDelay);
    }

    @Test
    void zoomScalesPaintAndHitsAndHidesTheComponents()
    {
        GVPane pane = paneWithPlan(-1);
        UIObject act = (UIObject)pane.uiObjects.get(1);
        // At zoom 2 the components that draw activities are hidden, and the preferred size covers
        // at least twice the 540 wide layout.
        pane.setZoom(2f);
        assertFalse(act.isVisible());
        assertTrue(pane.getPreferredSize().width >= 2 * 540);
        // The press at (600,200) maps back through the zoom to pane point (300,100), the
        // activity's centre, so hits are tested in unzoomed coordinates.
        MouseEvent e = new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, 0, 600, 200, 1, false);
        assertEquals(new Point(300, 100), pane.toPane(e));
        assertTrue(pane.isOnUIObject(act, e));
        pane.setZoom(1f);
        assertTrue(act.isVisible());
    }

    /** A release that opens the popup ends the press, so a later drag on empty ground moves nothing. */
    @Test
    void aPopupReleaseEndsThePressedNodesDrag()
    {
        GVPane pane = paneWithPlan(-1);
        pane.setEditing(true);
        UIObject act = (UIObject)pane.uiObjects.get(1);
        pane.setSelObj(act);
        // Press on the selected activity, then a right-button release away from it that is flagged
        // as the popup trigger.
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 100, 1, false, MouseEvent.BUTTON1));
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, 0, 0, 300, 300, 1, true, MouseEvent.BUTTON3));
        // With the selection cleared, a press and drag on empty ground must not move the node
        // pressed earlier, so no setPosition call may reach the model.
        pane.setSelObj(null);
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, 0, 400, 300, 1, false, MouseEvent.BUTTON1));
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_DRAGGED, 0, 0, 450, 320, 1, false, MouseEvent.BUTTON1));
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, 0, 0, 450, 320, 1, false, MouseEvent.BUTTON1));
        assertFalse(f.calls.stream().anyMatch(c -> c.startsWith("setPosition")), f.calls.toString());
    }

    /**
     * A minimal custom node; no dialog is needed here, so createDialog returns null.
     */
    public static class CustomNode extends BaseCustomNode
    {
        public CustomNode(Point p, GraphicalPane pane, CustomNodeType type) { super(p, pane, type); }
        protected JDialog createDialog(JFrame parent, com.belnonex.iflow.gui.api.WFApp app, String tab) { return null; }
    }

    /** The dummy of a custom node, as made while it is dragged, leaves no description pane on the canvas. */
    @Test
    void aCustomNodesDummyLeavesNoDescriptionPane()
    {
        GVPane pane = new GVPane(null);
        pane.init();
        // The node type supplies a 32 by 32 image and a font.
        CustomNodeType type = f.fake(CustomNodeType.class, Map.of("getDefaultImage", new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB),
            "getFontName", "Dialog", "getFontSize", 12));
        CustomNode n = new CustomNode(new Point(100, 100), pane, type);
        // getDummy runs twice, yet only one JTextPane stays among the pane's components, so the
        // dummies add none of their own.
        assertNotNull(n.getDummy());
        assertNotNull(n.getDummy());
        assertEquals(1, Arrays.stream(pane.getComponents()).filter(c -> c instanceof JTextPane).count());
    }
}
