/*
 * Tests the thumbnail pane on plans built with Fakes. A node's area is scaled by the thumbnail's
 * zoom. A whole-plan event (2013) rebuilds from the plan on the event thread. A changed-node event
 * (2002) for a node with an arrow the pane has not shown leaves the view as it is.
 */
package com.belnonex.iflow.gui.planview;

import static org.junit.jupiter.api.Assertions.*;

import com.belnonex.iflow.model.event.PlanEvent;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class TNPaneTest
{
    /** Thumbnail areas are zoomed like the model, and a whole-plan change reads the plan again. */
    @Test
    void connectorsSitAtTheirZoomedPlaceAndAPlanChangeRebuilds() throws Exception
    {
        Fakes f = new Fakes();
        f.node(1, 0, 100, 100, -1);
        f.node(2, 4, 600, 300, -1);
        TNPane pane = new TNPane(null);
        pane.init();
        pane.setModel(f.plan(false), null);
        assertEquals(2, pane.uiObjects.size());
        Rectangle and = ((UIObject)pane.uiObjects.get(1)).area;
        // Node type 4 turns into a TNConnection.
        assertTrue(pane.uiObjects.get(1) instanceof TNConnection);
        // The products are cut to whole numbers: 96.6 becomes 96 and 46.6 becomes 46.
        assertEquals(new Rectangle(96, 46, 6, 6), and, "600-20 and 300-20 times 0.1666");
        f.node(3, 1, 900, 100, -1);
        pane.planChanged(new PlanEvent(2013, f.nodes.get(0), 0));
        // The rebuild is queued, so an empty invokeAndWait returns only after it has run.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertEquals(3, pane.uiObjects.size());
    }

    /** A changed node whose new arrow the thumbnail does not show yet is passed over. */
    @Test
    void aChangedNodeWithAnArrowNotShownYetKeepsTheView() throws Exception
    {
        Fakes f = new Fakes();
        com.belnonex.iflow.model.workflow.Node a = f.node(1, 0, 100, 100, -1), b = f.node(2, 1, 300, 100, -1);
        TNPane pane = new TNPane(null);
        pane.init();
        pane.setModel(f.plan(false), null);
        // Added after setModel, so the pane has not read this arrow.
        f.arrow(11, a, b);
        pane.updateView((java.awt.AWTEvent)new PlanEvent(2002, a, 1));
        assertEquals(2, pane.uiObjects.size());
    }
}
