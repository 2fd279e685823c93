/*
 * Builds the graphical view: a scrollable GVPane and a vertical palette of tool buttons made from
 * the registered node types, whose clicks set the pane's tool. startEdit puts the plan or process
 * instance into edit mode, and commitEdit or cancelEdit takes it out again. Each keeps the pane's
 * editing flag and the palette's enabled state in step with the model. The pane must exist before
 * the palette is built, because every button action and checkToolbar reach it through gv(). Zoom,
 * print and custom-node loading all act on this same pane and palette.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.ComponentToBook;
import com.belnonex.iflow.gui.api.GraphicalView;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFSession;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.URL;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The graphical view ("GPUI"): a plan or process instance in a GVPane with the palette of tools
 * and node types on its left. Editing starts and ends here; zoom and print act on the pane.
 */
public class GVApplet extends TWFAGP implements GraphicalView
{
    /** Document of the repository that defines the custom node types (customNode elements). */
    static final String CUSTOM_NODES_FILE = "/CustomNodes.xml";

    private JToolBar palette;
    private ImageButton pointerButton;
    /**
     * Session given to the plan when editing starts. While it is null, the plan's session is left
     * alone.
     */
    private WFSession session;

    public GVApplet()
    {
        setName("GVApplet");
    }

    public void init()
    {
        super.init();
        // gPane has to be set before buildPalette, whose checkToolbar asks the pane whether it is
        // editing.
        gPane = new GVPane(this);
        gPane.init();
        sPane = new JScrollPane(gPane);
        sPane.getHorizontalScrollBar().setUnitIncrement(10);
        sPane.getVerticalScrollBar().setUnitIncrement(10);
        getContentPane().add(sPane, BorderLayout.CENTER);
        palette = new JToolBar(JToolBar.VERTICAL);
        palette.setFloatable(false);
        getContentPane().add(palette, BorderLayout.WEST);
        buildPalette();
        AppletList.addApplet("GPUI", this);
    }

    private GVPane gv() { return (GVPane)gPane; }

    private void buildPalette()
    {
        // The palette is rebuilt from scratch, so this can run again after custom types are added.
        // The pointer and arrow buttons always come first.
        palette.removeAll();
        ButtonGroup group = new ButtonGroup();
        pointerButton = tool(group, image("images/gppointer.gif"), ImageButton.POINTER_TYPE, null);
        tool(group, image("images/gparrow.gif"), ImageButton.ARROW_TYPE, null);
        pointerButton.setSelected(true);
        // Maps a base type id, used as the index, to the ImageButton type of its button. Ids 0 and
        // 3 map to 0, and ids 7 and 11 share SUB_TYPE. Ids run from 0 to 11.
        int[] types = { 0, ImageButton.EXIT_TYPE, ImageButton.ACTIVITY_TYPE, 0, ImageButton.AND_TYPE, ImageButton.CONDITION_TYPE,
            ImageButton.OR_TYPE, ImageButton.SUB_TYPE, ImageButton.DELAY_TYPE, ImageButton.CHAINED_TYPE, ImageButton.VOTING_TYPE, ImageButton.SUB_TYPE };
        for (Iterator it = NodeTypes.getInstance().iterator(); it.hasNext(); ) {
            NodeType nt = (NodeType)it.next();
            // Types without a palette image, and base type 0, get no button.
            if (nt == null || nt.getPaletteImage() == null || nt.getBaseTypeId() == 0) continue;
            // Custom types get NO_TYPE, so setToolbar cannot pick them out by type.
            ImageButton b = tool(group, nt.getPaletteImage(), nt.isCustomNodeType() ? ImageButton.NO_TYPE : types[nt.getBaseTypeId()], nt);
            b.setToolTipText(nt.getName());
        }
        checkToolbar();
    }

    private static Image image(String name)
    {
        URL u = GVApplet.class.getResource(name);
        // A missing resource yields a blank, transparent 16 by 16 image, so the button is still
        // created.
        return u == null ? new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB) : Toolkit.getDefaultToolkit().getImage(u);
    }

    private ImageButton tool(ButtonGroup group, Image img, final int type, final NodeType nt)
    {
        ImageButton b = new ImageButton(img);
        b.setType(type);
        // Pointer and arrow buttons pass their own type. Every node-type button passes -1 together
        // with its NodeType, and the pane uses that NodeType to place nodes on the next click.
        b.addActionListener(e -> gv().setTool(type == ImageButton.POINTER_TYPE || type == ImageButton.ARROW_TYPE ? type : -1, nt));
        group.add(b);
        palette.add(b);
        return b;
    }

    /** Back to the pointer after a node was placed. */
    void resetTool()
    {
        // The pane's tool is set directly, in addition to selecting the button.
        pointerButton.setSelected(true);
        gv().setTool(ImageButton.POINTER_TYPE, null);
    }

    /** The palette is usable while editing only. */
    public void checkToolbar()
    {
        boolean edit = gv().isEditing();
        for (int i = 0; i < palette.getComponentCount(); i++) palette.getComponent(i).setEnabled(edit);
        // Leaving edit mode also drops any node tool, so a later click cannot place a node.
        if (!edit) resetTool();
    }

    /** Shows or hides the palette button of an ImageButton type. */
    public void setToolbar(int type, boolean visible)
    {
        // Every component added to the palette here is an ImageButton, so the cast holds.
        for (int i = 0; i < palette.getComponentCount(); i++)
            if (((ImageButton)palette.getComponent(i)).getType() == type) palette.getComponent(i).setVisible(visible);
    }

    public void setPopupEnabled(boolean b) { gv().setPopupEnabled(b); }

    /**
     * Each step multiplies or divides by 1.25, kept within 0.25 to 4. For example, from 1.0
     * zoom-in gives 1.25, then 1.5625, and stops at 4.
     */
    public void ZoomIn() { gv().setZoom(Math.min(gv().getZoomFactorX() * 1.25f, 4f)); }
    public void ZoomOut() { gv().setZoom(Math.max(gv().getZoomFactorX() / 1.25f, 0.25f)); }
    public void Identity() { gv().setZoom(1.0f); }

    public void pagesToPrint()
    {
        try {
            PrinterJob job = PrinterJob.getPrinterJob();
            // The pane is printed through a Pageable built on the default page format. Nothing
            // prints if the print dialog is dismissed.
            job.setPageable(new ComponentToBook(gPane, job.defaultPage()));
            if (job.printDialog()) job.print();
        }
        catch (Exception e) {
            Log.println(0, "GVApplet.pagesToPrint: " + e);
            WindowUtil.errDlg("Print", e);
        }
    }

    public void updateView()
    {
        try {
            // Rebuilds the pane's objects from the model and then repaints. A failure is only
            // logged.
            gPane.setView();
            gPane.repaint();
        }
        catch (Exception e) {
            Log.println(0, "GVApplet.updateView: " + e);
        }
    }

    /** Adds the custom node types the repository defines to the palette; none when it has no definition. */
    public void loadCustomNodes(DocRepository repos)
    {
        try {
            // An exception from checkout, parsing or any type definition ends the load. Types
            // added before that point stay registered, but the palette is rebuilt only when every
            // entry loads.
            File f = repos.checkOut(CUSTOM_NODES_FILE, false);
            org.w3c.dom.NodeList l = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getElementsByTagName("customNode");
            for (int i = 0; i < l.getLength(); i++) NodeTypes.getInstance().addType(new CustomNodeTypeImpl(l.item(i)));
            buildPalette();
        }
        catch (Exception e) {
            Log.println(2, "GVApplet.loadCustomNodes: " + e);
        }
    }

    public void setPlan(Plan plan) throws Exception
    {
        // Switching to a different plan first takes the pane out of edit mode. Setting the same
        // plan again keeps it.
        if (plan != getPlan()) gv().setEditing(false);
        super.setPlan(plan);
    }

    public void setProcessInstance(ProcessInstance pi) throws Exception
    {
        if (pi != getProcessInstance()) gv().setEditing(false);
        super.setProcessInstance(pi);
    }

    public void setWFSession(WFSession s) { session = s; }

    public void startEdit() throws Exception
    {
        Plan plan = getPlan();
        if (plan != null) {
            // The session is applied before startEdit, so the edit runs under it.
            if (session != null) plan.setWFSession(session);
            plan.startEdit();
        }
        else if (getProcessInstance() != null) {
            getProcessInstance().startStructuralEdit();
        }
        // The editing flag must be set before checkToolbar, which enables the palette only while
        // editing.
        gv().setEditing(true);
        checkToolbar();
        // the palette has no start node: a new, empty plan gets its one start node here
        if (plan != null && (plan.getNodes() == null || plan.getNodes().length == 0)) gv().addNode(NodeTypes.START_NODE, new java.awt.Point(80, 80));
    }

    public void cancelEdit() throws Exception
    {
        try {
            Plan plan = getPlan();
            ProcessInstance pi = getProcessInstance();
            // Only the model that is actually in edit mode is cancelled.
            if (plan != null && plan.isInEditMode()) plan.cancelEdit();
            else if (pi != null && pi.isInStructuralEditMode()) pi.cancelStructuralEdit();
        }
        finally {
            // These run even when the cancel throws, so the view always leaves edit mode and
            // reloads from the model.
            gv().setEditing(false);
            checkToolbar();
            updateView();
        }
    }

    public void commitEdit() throws Exception
    {
        // A commit that throws propagates before the editing flag is cleared, so the view stays in
        // edit mode and the user can retry or cancel.
        Plan plan = getPlan();
        if (plan != null) plan.commitEdit();
        else if (getProcessInstance() != null) getProcessInstance().commitStructuralEdit();
        gv().setEditing(false);
        checkToolbar();
    }

    /** 1 activates, 2 deactivates the selected node instance. */
    public void setSelectedNodeState(int state) throws Exception
    {
        // Nothing happens when nothing is selected or the selection is not a node instance.
        Object m = gPane.selObj == null ? null : gPane.selObj.getModelObject();
        if (!(m instanceof NodeInstance)) return;
        // Any state other than 1 resets the node instance.
        if (state == 1) ((NodeInstance)m).activate(); else ((NodeInstance)m).reset();
    }
}
