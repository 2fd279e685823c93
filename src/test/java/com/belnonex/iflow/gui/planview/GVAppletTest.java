/*
 * Drives the plan editor and its action dialogs through real Swing components, so each test first
 * skips itself when there is no display. The first test builds a plan from a map of method names
 * to values or functions. It then starts an edit and works through the pane's tools, mouse and key
 * handlers in order: placing a node, drawing an arrow, selecting, deleting, zooming and
 * cancelling. The dialog tests open modal windows. A helper thread polls the window list and
 * clicks inside the dialog on the event thread while the test thread is blocked in the call that
 * showed it.
 */
package com.belnonex.iflow.gui.planview;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.belnonex.iflow.gui.api.SelectionEvent;
import com.belnonex.iflow.gui.api.SelectionListener;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.ActionHolder;
import com.belnonex.iflow.gui.util.ActionUDAMapping;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfcore.JavaActionImpl;
import com.belnonex.iflow.model.wfcore.JavaActionSetImpl;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.server.impl.jsextension.BuiltInActions;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The graphical view while a template is edited: tools, selection events, zoom; the action dialogs. Needs a display. */
class GVAppletTest
{
    private final Fakes f = new Fakes();
    /**
     * Types of the selectionChanged events the first test's listener receives, in order; it is
     * cleared before the double-click step so that only those presses count.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * A left-button press on the applet's pane at pane point x,y; a click count of 2 makes a
     * second press at the same spot a double-click.
     */
    private MouseEvent press(GVApplet gv, int x, int y, int clicks)
    {
        return new MouseEvent(gv.gPane, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, clicks, false, MouseEvent.BUTTON1);
    }

    @Test
    void editingPlacesNodesDrawsArrowsSelectsAndDeletes() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Node start = f.node(1, 0, 100, 100, -1), act = f.node(2, 2, 300, 100, -1);
        Map<String, Object> m = new HashMap<>();
        m.put("getNodes", (Function<Object[], Object>)a -> f.nodes.toArray(new Node[0]));
        m.put("isInEditMode", true);
        // The new node takes the type passed as the call's second argument, which is why the node
        // placed with the delay tool later shows as a UIDelay.
        m.put("addNode", (Function<Object[], Object>)a -> f.node(3, (Integer)a[1], 0, 0, -1));
        m.put("addArrow", (Function<Object[], Object>)a -> f.arrow(9, (Node)a[2], (Node)a[3]));
        Plan plan = f.fake(Plan.class, m);

        GVApplet gv = new GVApplet();
        gv.init();
        gv.setPlan(plan);
        gv.addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionEvent e) { events.add(e.getType()); }
            // Returning true lets every selection change go ahead, so each press below changes the
            // selection and fires selectionChanged.
            public boolean selectionChanging(SelectionEvent e) { return true; }
        });
        GVPane pane = (GVPane)gv.gPane;
        // Setting a plan does not enter edit mode, even though the plan reports isInEditMode as
        // true; startEdit is what switches the pane.
        assertFalse(pane.isEditing());

        gv.startEdit();
        assertTrue(f.calls.contains("startEdit"));
        assertTrue(pane.isEditing());

        // Delay tool with -1 as the button type; one press on empty ground at (300,300) asks the
        // plan to add a node there.
        pane.setTool(-1, NodeTypes.DELAY_NODE);
        pane.mouseDownThis(press(gv, 300, 300, 1));
        assertTrue(f.calls.stream().anyMatch(c -> c.startsWith("addNode(")));
        assertTrue(pane.uiFor(f.nodes.get(2)) instanceof UIDelay);
        assertTrue(pane.isUsingPointer(), "back to the pointer after placing a node");

        pane.setTool(ImageButton.ARROW_TYPE, null);
        // Drag from the first node's centre to the second's; the start point handed on is x=140,
        // the right edge of the 80 wide box centred at x=100 (100 + 80/2), not the press point.
        pane.mouseDownThis(press(gv, 100, 100, 1));
        pane.mouseUpThis(new MouseEvent(gv.gPane, MouseEvent.MOUSE_RELEASED, 0, 0, 300, 100, 1, false));
        assertTrue(f.calls.contains("setStartPoint(java.awt.Point[x=140,y=100])"));
        pane.setTool(ImageButton.POINTER_TYPE, null);

        events.clear();
        // The first press selects the node at (300,100) and fires one event of type 1; the
        // double-click that follows adds no event.
        pane.mouseDownThis(press(gv, 300, 100, 1));
        pane.mouseDownThis(press(gv, 300, 100, 2));
        assertEquals(List.of(1), events, "a plain node's double-click is no event: only sub-process and chained nodes open");
        assertSame(act, gv.getSelection()[0]);
        assertTrue(pane.isEditing());

        // Delete with the node still selected asks the plan to remove it by its id, 2.
        pane.keyPressed(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        assertTrue(f.calls.contains("removeNode(2)"));

        // One zoom step from 1 gives 1.25; Identity puts the factor back to 1.
        gv.ZoomIn();
        assertEquals(1.25f, pane.getZoomFactorX());
        gv.Identity();
        assertEquals(1f, pane.getZoomFactorX());

        // Cancelling both forwards to the plan and leaves the pane's edit mode.
        gv.cancelEdit();
        assertTrue(f.calls.contains("cancelEdit"));
        assertFalse(pane.isEditing());
    }

    /** Closing the action properties with the window frame's button cancels, also after a rejected OK. */
    @Test
    void closingTheActionPropertiesWindowCancels()
    {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ActionUDAMapping mapping = new ActionUDAMapping();
        Plan plan = f.fake(Plan.class, Map.of("getDataItemRefs", new DataItemRef[0]));
        ActionPropertyDtlsDlg dlg = new ActionPropertyDtlsDlg(null, plan, mapping, f.fake(JavaAction.class, Map.of("getActionName", "A")), null, true);
        mapping.updated = true; // as a rejected OK leaves it
        // A WINDOW_CLOSING event, as the frame's close button sends, must go through the dialog's
        // own window handling and clear the updated mark left by the rejected OK.
        dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
        assertFalse(mapping.updated);
    }

    /** An action added to the template actions, with their names to check against, can be filled in. */
    @Test
    void anAddedActionCanBeFilledIn()
    {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Plan plan = f.fake(Plan.class, Map.of("getDataItemRefs", new DataItemRef[0]));
        // This constructor takes a table of existing template actions instead of a flag; an empty
        // table leaves the new action no names to clash with.
        ActionPropertyDtlsDlg dlg = new ActionPropertyDtlsDlg(null, plan, new ActionUDAMapping(), new JavaActionImpl(), null, new java.util.Hashtable());
        assertTrue(dlg.actionNameField.isEnabled() && dlg.PathButton.isEnabled() && dlg.CancelButton.isEnabled());
    }

    private static JavaActionImpl action(String name)
    {
        // Actions that differ only by name, so a set of two can be told apart from an edited one
        // by count.
        return new JavaActionImpl(name, "", "", "", "C", "", "m", "", "", false, "");
    }

    /** Starts a thread that answers the modal dialog of the given class, once it shows, on the event thread. */
    private static <D extends Window> Thread answer(Class<D> type, Consumer<D> act)
    {
        // Polling is needed because the dialog appears only once the test thread's call opens it,
        // and that call blocks until the dialog closes, so the answer has to come from another
        // thread.
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    for (Window w : Window.getWindows())
                        if (type.isInstance(w) && w.isShowing()) {
                            // invokeAndWait runs the clicks on the event thread, where Swing
                            // components must be touched, and returns only after they ran, so
                            // joining this thread waits for the whole answer.
                            SwingUtilities.invokeAndWait(() -> act.accept(type.cast(w)));
                            // Answers only the first matching dialog it finds; then the thread
                            // ends.
                            return;
                        }
                    // 50 ms between looks at the window list.
                    Thread.sleep(50);
                }
            }
            catch (Exception e) { throw new RuntimeException(e); }
        });
        t.start();
        return t;
    }

    /** An action set edited with OK and then the list's Cancel stays as it was. */
    @Test
    void cancelKeepsAnEditedTemplateActionSet() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Plan plan = f.fake(Plan.class, Map.of("getName", "CancelKeepsSet"));
        // One set S with description d and two actions, the state that must survive the cancel.
        ActionHolder.getTemplateActionSets(plan).put("S", new JavaActionSetImpl("S", "d", new JavaActionImpl[] { action("A"), action("B") }));
        TemplateActionSetListDialog list = new TemplateActionSetListDialog(null, plan, null, true);
        // Started before editActionSet, which blocks while the modal set dialog is open; the
        // answer clicks Remove and then OK, so the change is accepted inside the set dialog.
        Thread answer = answer(TemplateActionSetDialog.class, d -> { d.removeButton.doClick(); d.okButton.doClick(); });
        list.editActionSet();
        answer.join();
        // Cancel on the list must then undo the change already confirmed in the set dialog.
        list.cancelButton.doClick();
        JavaActionSet set = (JavaActionSet)ActionHolder.getTemplateActionSets(plan).get("S");
        assertEquals(2, set.getJavaActions().length);
        assertEquals("d", set.getActionSetDescription());
    }

    /** A template action renamed with OK in its properties and then the list's Cancel keeps its name. */
    @Test
    void cancelKeepsAnEditedTemplateAction() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless());
        DataItemRef iec = f.fake(DataItemRef.class, Map.of("getName", "__IEC", "getType", "STRING"));
        Plan plan = f.fake(Plan.class, Map.of("getName", "CancelKeepsAction", "getDataItemRefs", new DataItemRef[] { iec }));
        // The repository's checkOut answers with the class file of BuiltInActions, so the
        // properties dialog has a real class to read for the action's class and its method
        // runScript.
        File cls = new File(BuiltInActions.class.getResource("BuiltInActions.class").toURI());
        WFApp app = f.fake(WFApp.class, Map.of("getDocRepository", f.fake(DocRepository.class, Map.of("checkOut", cls))));
        ActionHolder.getTemplateActions(plan).put("A", new JavaActionImpl("A", "", "", "", BuiltInActions.class.getName(), "", "runScript", "", "", true, ""));
        TemplateActionDialog list = new TemplateActionDialog(null, plan, app, true);
        // Renames the action to B and confirms in the properties dialog; the list's Cancel
        // afterwards decides, and it must keep A.
        Thread answer = answer(ActionPropertyDtlsDlg.class, d -> { d.actionNameField.setText("B"); d.OKButton.doClick(); });
        list.editAction();
        answer.join();
        list.cancelButton.doClick();
        assertEquals("A", ((JavaAction)ActionHolder.getTemplateActions(plan).get("A")).getActionName());
    }
}
