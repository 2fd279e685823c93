/*
 * Modal properties dialog for a delay node, built over either a template node or a running node
 * instance. An instance supplies its process and a template node its plan, and each tab panel is
 * built for whichever one is set. The tabs are also kept in a list in order. OK validates all of
 * them and then applies all of them, but only while the plan or process is in edit mode; otherwise
 * it just closes.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.timerview.TimerPanel;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Properties of a delay node or delay node instance, tabs 0 General, 1 User-defined Attributes,
 * 2 Scripting, 3 Timers, 4 Timer Status (instances only), 5 Action Set. OK applies the tabs
 * while the plan (or process) is being edited.
 */
public class DelayNodePropertiesDlg extends JDialog
{
    private final MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    private final JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Same order as the tabbed pane; ok() walks this list.
     */
    private final ArrayList tabs = new ArrayList();
    /**
     * Only one of plan and process is set, depending on whether the node is an instance.
     */
    private Plan plan;
    private ProcessInstance process;

    public DelayNodePropertiesDlg(JFrame frame, Node node, WFApp wfApp) throws Exception { this(frame, node, wfApp, 0); }
    public DelayNodePropertiesDlg(JFrame frame, NodeInstance node, WFApp wfApp) throws Exception { this(frame, node, wfApp, 0); }

    public DelayNodePropertiesDlg(JFrame frame, NodeInstance node, WFApp wfApp, int tab) throws Exception
    {
        // The instance is passed on as a Node; the main constructor recognizes it again through
        // instanceof.
        this(frame, (Node)node, wfApp, tab);
    }

    public DelayNodePropertiesDlg(JFrame frame, Node node, WFApp wfApp, int tab) throws Exception
    {
        super(frame, true);
        setTitle(msgCat.getMsg("Delay Node Properties"));
        NodeInstance ni = node instanceof NodeInstance ? (NodeInstance)node : null;
        if (ni != null) process = ni.getProcessInstance(); else plan = node.getPlan();

        PropertiesDefaultPanel general = ni != null ? new PropertiesDefaultPanel(frame, process, ni)
            : new PropertiesDefaultPanel(frame, plan, node);
        general.setWFElementName(node.getName());
        general.setDesc(node.getDesc());
        add(msgCat.getMsg("General"), general);
        add(msgCat.getMsg("User-defined Attributes"), ni != null ? new TemplateElementViewer(process)
            : new TemplateElementViewer(plan, wfApp.getWFSession()));
        add(msgCat.getMsg("Scripting"), ni != null ? new ActivityScriptsPanel(frame, process, ni, wfApp.getDocRepository())
            : new ActivityScriptsPanel(frame, plan, node, wfApp.getDocRepository()));
        TimerPanel timers = new TimerPanel();
        timers.initialize(wfApp, node);
        add(msgCat.getMsg("Timers"), timers);
        // Only instances get this status tab, so a template dialog has one tab fewer.
        if (ni != null) add(msgCat.getMsg("Timer Status"), new TimerStatusPanel(frame, wfApp, ni));
        add(msgCat.getMsg("Action Set"), new ActivityActionSetPanel(frame, wfApp, ni != null ? process.getPlan() : plan, node));

        // without the status tab (templates), tab 5 is the fifth one
        int index = ni == null && tab >= 4 ? tab - 1 : tab;
        // For example, tab 5 on a template selects index 4, the Action Set. An out-of-range index
        // leaves the pane's default selection.
        if (index >= 0 && index < tabbedPane.getTabCount()) tabbedPane.setSelectedIndex(index);

        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(NodesDlg.okCancel(this, msgCat, this::ok), BorderLayout.SOUTH);
        WindowUtil.sizeDialog(this, 650, 400);
    }

    private void add(String title, BasePropertyTabPane tab)
    {
        tab.setName(title);
        tabbedPane.addTab(title, tab);
        tabs.add(tab);
    }

    private void ok()
    {
        // For an instance, structural edit mode is what counts.
        boolean editing = plan != null ? plan.isInEditMode() : process != null && process.isInStructuralEditMode();
        if (editing) {
            // Every tab is validated before any is applied, so one rejection leaves all tabs
            // unapplied and the dialog open.
            for (int i = 0; i < tabs.size(); i++)
                if (!((BasePropertyTabPane)tabs.get(i)).validateChanges()) return;
            try {
                // If one apply throws, the tabs before it stay applied; the error is shown and the
                // dialog stays open.
                for (int i = 0; i < tabs.size(); i++) ((BasePropertyTabPane)tabs.get(i)).applyChanges();
            }
            catch (Exception e) {
                Log.println(0, "DelayNodePropertiesDlg.ok: " + e);
                WindowUtil.errDlg(msgCat.getMsg("DELAY_NODE_PROPERTIES_KEY"), e);
                return;
            }
        }
        // Also reached when nothing is being edited, so OK then closes without applying anything.
        dispose();
    }
}
