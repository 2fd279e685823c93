/*
 * Due Date property tab for an activity definition or an activity instance. build reads the node's
 * due-date timer, wraps it in a TimerDefEx over the data items of the process (instance) or plan
 * (definition), and fills a one-shot TimerTypePanel placed behind a checkbox. The instance
 * constructor also shows the current due date. In edit mode only, applyChanges either removes the
 * timer together with its time data item, or writes the wrapper's data items back, replacing items
 * of the same name, and stores the timer on the node.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.planview.BasePropertyTabPane;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.ActivityNodeInstance;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.VotingActivityNodeInstance;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Due Date tab of an activity or activity instance: the due date timer definition (a one-shot
 * timer, so the periodic forms are hidden), kept like the other timers with its time in a data
 * item of the plan, or of the process for an instance. An instance also shows its current due
 * date. Editable while the plan, or the process, is in edit mode.
 */
public class DueDatePanel extends BasePropertyTabPane implements ActionListener
{
    /**
     * Name given to a new timer when the node had none.
     */
    private static final String TIMER_NAME = "DueDate";

    private Plan _plan;
    /**
     * Null for a definition. Whether it is set decides, in getDataItems, applyChanges and
     * removeDataItem, whether data items belong to the process or to the plan.
     */
    private ProcessInstance _process;
    private Node _node;
    /**
     * Read once in the constructor, so a later mode change of the plan or process is not seen by
     * this panel.
     */
    private boolean _editMode;
    /**
     * Timer as last read from, or stored on, the node; null means there is no due date.
     */
    private TimerDef _dueDate;
    /**
     * Editing wrapper. build creates it when a timer exists; otherwise the first apply with the
     * box ticked creates it.
     */
    private TimerDefEx _tdx;
    private JCheckBox _chkDueDate;
    private TimerTypePanel _pnlType = new TimerTypePanel();
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

    /** Due date of an activity of the template */
    public DueDatePanel(WFApp wfapp, Plan plan, Node node)
    {
        _plan = plan;
        _node = node;
        _editMode = plan.isInEditMode();
        build(null);
    }

    /** Due date of an activity instance of the process */
    public DueDatePanel(WFApp wfapp, Plan plan, NodeInstance node, ProcessInstance process)
    {
        _plan = plan;
        _process = process;
        _node = node;
        // An instance is editable only while its process is in structural edit mode.
        _editMode = process.isInStructuralEditMode();
        String due = msgCat.getMsg("None");
        try {
            // Any node that is not an ActivityNodeInstance is cast to VotingActivityNodeInstance.
            // Another type throws, is logged and shown, and the text stays None.
            Date d = node instanceof ActivityNodeInstance ? ((ActivityNodeInstance)node).getDueDate()
                                                          : ((VotingActivityNodeInstance)node).getDueDate();
            // A present date is formatted in the default locale's date-time style.
            if (d != null)
                due = DateFormat.getDateTimeInstance().format(d);
        }
        catch (Exception e) {
            Log.println(0, "DueDatePanel: " + e);
            WindowUtil.errDlg(21702, e);
        }
        build(msgCat.getMsg("Due Date:") + " " + due);
    }

    private void build(String current)
    {
        setToolTipText(msgCat.getMsg("Displays due date information"));
        setHelpFileName("DefineDueDate.html");
        _chkDueDate = new JCheckBox(msgCat.getMsg("Set a due date"));
        _chkDueDate.addActionListener(this);
        // The due date fires once, so the periodic controls are hidden.
        _pnlType.setPeriodicVisible(false);
        try {
            _dueDate = _node.getDueDateDef();
            if (_dueDate != null) {
                // The wrapper uses the process's or the plan's data items, whichever getDataItems
                // selects. If this step throws, _dueDate is set but _tdx stays null, so a later
                // apply builds a new wrapper under TIMER_NAME.
                _tdx = new TimerDefEx(TimerDefEx.CONTAINER_ACTIVITY, getDataItems(), _dueDate);
                _pnlType.setType(_dueDate.getType(), _tdx.getTimeValue());
                _pnlType.setTime(_tdx.getTimeValue());
            }
        }
        catch (Exception e) {
            Log.println(0, "DueDatePanel: " + e);
            WindowUtil.errDlg(21702, e);
        }
        // The checkbox and the type panel start from whether a timer exists. Outside edit mode
        // both stay disabled, so actionPerformed is never triggered there.
        _chkDueDate.setSelected(_dueDate != null);
        _chkDueDate.setEnabled(_editMode);
        _pnlType.setEnabled(_editMode && _dueDate != null);

        setLayout(new BorderLayout(5, 5));
        JPanel top = new JPanel(new BorderLayout());
        top.add(_chkDueDate, BorderLayout.WEST);
        if (current != null)
            top.add(new JLabel(current), BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(_pnlType, BorderLayout.CENTER);
    }

    private DataItemRef[] getDataItems() throws Exception
    {
        return _process != null ? _process.getDataItems() : _plan.getDataItemRefs();
    }

    public void actionPerformed(ActionEvent e)
    {
        // Ticking enables the timer fields and unticking disables them; the model is unchanged
        // until applyChanges.
        _pnlType.setEnabled(_chkDueDate.isSelected());
    }

    public String getTabTitle()
    {
        return msgCat.getMsg("Due Date");
    }

    /** Sets, replaces or removes the due date timer and its time data item. */
    public void applyChanges()
    {
        // A read-only panel never writes, whatever the checkbox shows.
        if (!_editMode)
            return;
        try {
            // Unticked: a stored timer is removed from the node, together with the data item named
            // by its time field. With no stored timer there is nothing to do.
            if (!_chkDueDate.isSelected()) {
                if (_dueDate != null) {
                    _node.setDueDateDef(null);
                    removeDataItem(_dueDate.getTime());
                }
                return;
            }
            // The first apply on a node without a timer creates the wrapper here.
            if (_tdx == null)
                _tdx = new TimerDefEx(TimerDefEx.CONTAINER_ACTIVITY, getDataItems(), TIMER_NAME);
            _tdx.setType(_pnlType.getType());
            _tdx.setTimeValue(_pnlType.getTime());
            // Each data item is removed first and then added with its current type and value. An
            // existing item of the same name is therefore replaced, not duplicated.
            Hashtable items = _tdx.getDataItems();
            for (Enumeration en = items.elements(); en.hasMoreElements();) {
                DataItemRef di = (DataItemRef)en.nextElement();
                removeDataItem(di.getName());
                if (_process != null)
                    _process.addDataItem(di.getName(), di.getType(), di.getValue());
                else
                    _plan.addDataItemRef(di.getName(), di.getType(), di.getValue());
            }
            // Keeps what the node returns as the stored timer, so a later untick in this panel can
            // remove it.
            _dueDate = _node.setDueDateDef(_tdx.getTimerDef());
        }
        catch (Exception e) {
            Log.println(0, "DueDatePanel.applyChanges: " + e);
            WindowUtil.errDlg(18626, e);
        }
    }

    private void removeDataItem(String name) throws Exception
    {
        // Removes only an item that exists, so a missing name is a no-op for the process and for
        // the plan alike.
        if (_process != null) {
            if (_process.getDataItem(name) != null)
                _process.removeDataItem(name);
        }
        else if (_plan.getDataItemRef(name) != null) {
            _plan.removeDataItemRef(name);
        }
    }
}
