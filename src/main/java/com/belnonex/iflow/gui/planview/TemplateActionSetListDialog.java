/*
 * Lets the user maintain, in a modal dialog, the named Java action sets kept as templates for a
 * plan. On construction the plan's sets from ActionHolder are loaded into a list model for display
 * and into a name-keyed table that serves as a working copy. Add, Edit and Remove change only that
 * list and table, always together. OK clears the plan's ActionHolder table and refills it from the
 * working table, while Cancel and window closing simply dispose the dialog, so earlier edits are
 * dropped.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.ActionHolder;
import com.belnonex.iflow.gui.util.ActionUDAMapping;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.ComponentManager;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfcore.JavaActionSetImpl;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class TemplateActionSetListDialog
extends JDialog
implements WindowListener, ActionListener {
    /**
     * Parent frame, passed on as owner to the child dialogs opened by add, edit and display.
     */
    private JFrame m_frame;
    private Plan plan;
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    private DocRepository _docRepos;
    private ProcessInstance process;
    /**
     * Holds only set names, shown by actionSetList; each name here is also a key in
     * actionSetTable.
     */
    private DefaultListModel listModel = new DefaultListModel();
    /**
     * Only ever reset to null in removeActionSet.
     */
    private String selectedActionSet = null;
    /**
     * The set most recently handled by add, edit or display; the child dialog fills it in and the
     * caller reads its name afterwards.
     */
    private JavaActionSet actionSet;
    /**
     * Working copy of the plan's template sets, keyed by set name, so a later put under the same
     * name replaces the earlier set; it is written back to the plan only on OK.
     */
    private Hashtable actionSetTable = new Hashtable();
    /**
     * Created fresh for each child dialog; its updated flag is read afterwards to tell whether the
     * user confirmed.
     */
    private ActionUDAMapping mapping;

    /**
     * Delegates to the document repository, which is null when the dialog was built without a
     * WFApp.
     */
    public DMS getDMS() {
        Log.println(2, "TemplateActionSetListDialog: getDMS()");
        return this._docRepos.getDMS();
    }

    public void setPlan(Plan p) {
        Log.println(2, "TemplateActionSetListDialog: setPlan(Plan)");
        this.plan = p;
    }

    /**
     * Disposes without writing anything back, the same outcome as Cancel.
     */
    public void windowClosing(WindowEvent e) {
        Log.println(2, "TemplateActionSetListDialog: windowClosing(WindowEvent)");
        this.dispose();
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Handles two kinds of events in one pass: OK, Cancel and Help are matched on their fixed
     * English action commands, then Add, Edit and Remove are dispatched by comparing the event
     * source with the button fields.
     */
    public void actionPerformed(ActionEvent e) {
        Log.println(2, "TemplateActionSetListDialog: actionPerformed(ActionEvent)");
        if (e.getActionCommand().equals("OK")) {
            if (this.plan != null) {
                // Clearing first makes the plan's table match the working table exactly, so sets
                // removed in this dialog disappear from the plan too.
                ActionHolder.getTemplateActionSets(this.plan).clear();
                Enumeration enumeration = this.actionSetTable.elements();
                while (enumeration.hasMoreElements()) {
                    JavaActionSet tmpActionSet = (JavaActionSet)enumeration.nextElement();
                    ActionHolder.getTemplateActionSets(this.plan).put(tmpActionSet.getActionSetName(), tmpActionSet);
                }
            } else if (this.process != null && this.process.isInStructuralEditMode()) {
                // nothing is stored for a process instance
            }
            this.dispose();
        } else if (e.getActionCommand().equals("Cancel")) {
            this.dispose();
        } else if (e.getActionCommand().equals("Help")) {
            AppGui ag = (AppGui)AppletList.getApplet("Toolbar");
            ag.showHelpSection("DefineJavaActionSets.html");
        }
        // Source checks run after the command checks; OK, Cancel and Help never match these
        // buttons, so at most one branch does work per event.
        Object s = e.getSource();
        if (s == this.actionSetAddButton) {
            this.addActionSet();
        } else if (s == this.actionSetEditButton) {
            this.editActionSet();
        } else if (s == this.actionSetRemoveButton) {
            this.removeActionSet();
        }
    }

    /**
     * Opens TemplateActionSetDialog on a new empty set, handing it the working table too, and adds
     * the result only when the dialog reports an update.
     */
    public void addActionSet() {
        int i;
        JDialog dlg = null;
        this.actionSet = WFObjectFactory.getJavaActionSet();
        Log.println(2, "TemplateActionSetListDialog: addActionSet()");
        this.mapping = new ActionUDAMapping();
        dlg = new TemplateActionSetDialog(this.m_frame, this.plan, this.mapping, this.actionSet, this._docRepos, this.actionSetTable);
        if (dlg != null) {
            WindowUtil.center(dlg);
            ComponentManager _compMgr = new ComponentManager();
            _compMgr.displayModal(dlg);
            dlg.dispose();
            // A dialog closed without confirming leaves the list and table untouched.
            if (!this.mapping.updated) {
                return;
            }
        }
        // Linear search for the new name; if it already exists the list keeps a single entry while
        // the table entry below is replaced.
        for (i = 0; i < this.listModel.size() && !((String)this.listModel.getElementAt(i)).equals(this.actionSet.getActionSetName()); ++i) {
        }
        if (i >= this.listModel.size()) {
            this.listModel.addElement(this.actionSet.getActionSetName());
        }
        this.actionSetTable.put(this.actionSet.getActionSetName(), this.actionSet);
        // Selects the first row rather than the added one; the buttons are enabled because the
        // list now has at least one entry.
        this.actionSetList.setSelectedIndex(0);
        this.actionSetEditButton.setEnabled(true);
        this.actionSetRemoveButton.setEnabled(true);
        this.actionSetDetailButton.setEnabled(true);
    }

    /**
     * Edits a copy of the selected set and, on confirm, moves the entry from the old name to the
     * new one in both the list and the table.
     */
    public void editActionSet() {
        JDialog dlg = null;
        Log.println(2, "TemplateActionSetListDialog: editActionSet()");
        if (this.actionSetList.getSelectedIndex() < 0) {
            return;
        }
        String oldActionSetName = this.actionSetList.getSelectedValue().toString();
        this.mapping = new ActionUDAMapping();
        // The dialog edits a copy, so the plan's own set changes only on OK here.
        this.actionSet = new JavaActionSetImpl((JavaActionSetImpl)this.actionSetTable.get(oldActionSetName));
        dlg = new TemplateActionSetDialog(this.m_frame, this.plan, this.mapping, this.actionSet, this._docRepos);
        if (dlg != null) {
            WindowUtil.center(dlg);
            ComponentManager _compMgr = new ComponentManager();
            _compMgr.displayModal(dlg);
            dlg.dispose();
            if (!this.mapping.updated) {
                return;
            }
        }
        // On a rename, any other entry already carrying the new name is dropped from the list
        // first. Example: list A,B,C with B renamed to C becomes A,B, and then B is replaced by C,
        // giving A,C.
        if (!this.actionSet.getActionSetName().equals(oldActionSetName)) {
            this.listModel.removeElement(this.actionSet.getActionSetName());
        }
        // Index is looked up after the removal above, since removing an earlier entry shifts
        // positions.
        int _index = this.listModel.indexOf(oldActionSetName);
        this.listModel.setElementAt(this.actionSet.getActionSetName(), _index);
        this.actionSetList.setSelectedIndex(_index);
        // Removing before putting matters when the name is unchanged: the put then restores the
        // entry with the edited copy; on a rename the put also replaces any set already stored
        // under the new name.
        this.actionSetTable.remove(oldActionSetName);
        this.actionSetTable.put(this.actionSet.getActionSetName(), this.actionSet);
    }

    /**
     * Keeps a row selected after removal: the same index is reselected, stepping back one when the
     * last row went. Example: three rows, removing index 2 leaves size 2, so index 1 is selected.
     */
    public void removeActionSet() {
        int _index = this.actionSetList.getSelectedIndex();
        Log.println(2, "TemplateActionSetListDialog: removeActionSet()");
        if (_index < 0) {
            return;
        }
        String actionSetName = this.actionSetList.getSelectedValue().toString();
        this.listModel.removeElement(actionSetName);
        this.selectedActionSet = null;
        if (this.listModel.getSize() == 0) {
            this.actionSetEditButton.setEnabled(false);
            this.actionSetRemoveButton.setEnabled(false);
            this.actionSetDetailButton.setEnabled(false);
        } else {
            if (_index == this.listModel.getSize()) {
                --_index;
            }
            this.actionSetList.setSelectedIndex(_index);
        }
        // Removed from the table as well, so the set is also gone from the plan if OK is pressed.
        this.actionSetTable.remove(actionSetName);
    }

    /**
     * Shows the stored set itself, not a copy, in the action property info dialog; nothing is
     * written back here.
     */
    public void displayActionSet() {
        JDialog dlg = null;
        Hashtable udaValues = new Hashtable();
        Log.println(2, "TemplateActionSetListDialog: displayActionSet()");
        if (this.actionSetList.getSelectedIndex() < 0) {
            return;
        }
        String oldActionSetName = this.actionSetList.getSelectedValue().toString();
        this.mapping = new ActionUDAMapping();
        this.actionSet = (JavaActionSet)this.actionSetTable.get(oldActionSetName);
        ActionInfoDlgUtil.openActionPropertyInfoDlg(this.m_frame, this.plan, this.actionSet, this._docRepos);
    }

    /**
     * Fields declared at the bottom are already initialized here, since instance initializers run
     * before the constructor body, so buildUI can place the buttons and list.
     */
    public TemplateActionSetListDialog(JFrame parent, Plan p_plan, WFApp wfApp, boolean editing) {
        super(parent, true);
        this.m_frame = parent;
        this.plan = null;
        Log.println(2, "TemplateActionSetListDialog: TemplateActionSetListDialog(JFrame parent, Plan p_plan, WFApp wfApp, boolean editing)");
        this.setPlan(p_plan);
        // With no WFApp the repository stays null; child dialogs and getDMS then receive or use
        // null.
        this._docRepos = (wfApp != null) ? wfApp.getDocRepository() : null;
        this.buildUI();
        this.setTitle(this.msgCat.getMsg("Template Action Sets"));
        WindowUtil.sizeDialog(this, 405, 305, true);
        this.setResizable(false);
        this.actionSetAddButton.addActionListener(this);
        this.actionSetEditButton.addActionListener(this);
        this.actionSetRemoveButton.addActionListener(this);
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        this.HelpButton.addActionListener(this);
        this.populateActionSetList();
        // Edit, Remove and Detail start disabled when the plan has no sets, otherwise the first
        // row is preselected.
        if (this.listModel.getSize() <= 0) {
            this.actionSetEditButton.setEnabled(false);
            this.actionSetRemoveButton.setEnabled(false);
            this.actionSetDetailButton.setEnabled(false);
        } else {
            this.actionSetList.setSelectedIndex(0);
        }
        // a double click shows the details of the selected action set
        this.actionSetList.addMouseListener(new MouseAdapter(){

            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    TemplateActionSetListDialog.this.displayActionSet();
                }
            }
        });
    }

    public TemplateActionSetListDialog() {
        this((JFrame)null, null, null, false);
    }

    public TemplateActionSetListDialog(String sTitle) {
        this();
        this.setTitle(sTitle);
    }

    /**
     * Returns without loading anything when no plan is set, as with the no-argument constructor.
     */
    private void populateActionSetList() {
        int i = 0;
        if (this.plan == null) {
            return;
        }
        Enumeration enumeration = ActionHolder.getTemplateActionSets(this.plan).elements();
        while (enumeration.hasMoreElements()) {
            JavaActionSet tmpActionSet = (JavaActionSet)enumeration.nextElement();
            this.listModel.addElement(tmpActionSet.getActionSetName());
            this.actionSetTable.put(tmpActionSet.getActionSetName(), tmpActionSet);
            ++i;
        }
        // Sorting is skipped when nothing was loaded.
        if (i > 0) {
            ActionInfoDlgUtil.sortJList(this.actionSetList, this.listModel);
        }
    }

    /**
     * Uses a null layout, so every component is placed by absolute bounds. Labels are localized
     * through the message catalog, while action commands stay fixed strings so actionPerformed can
     * match them in any language.
     */
    private void buildUI() {
        this.getContentPane().setLayout(null);
        this.setSize(405, 305);
        this.setVisible(false);
        JScrollPane actionSetPane = new JScrollPane(this.actionSetList);
        this.getContentPane().add(actionSetPane);
        actionSetPane.setBounds(48, 72, 244, 146);
        this.actionSetAddButton.setText(this.msgCat.getMsg("Add"));
        this.actionSetAddButton.setActionCommand("Add");
        this.getContentPane().add(this.actionSetAddButton);
        this.actionSetAddButton.setBounds(316, 72, 80, 32);
        this.actionSetEditButton.setText(this.msgCat.getMsg("Edit"));
        this.actionSetEditButton.setActionCommand("Edit");
        this.getContentPane().add(this.actionSetEditButton);
        this.actionSetEditButton.setBounds(316, 105, 80, 32);
        this.actionSetRemoveButton.setText(this.msgCat.getMsg("Remove"));
        this.actionSetRemoveButton.setActionCommand("Remove");
        this.getContentPane().add(this.actionSetRemoveButton);
        this.actionSetRemoveButton.setBounds(316, 138, 80, 32);
        this.okButton.setText(this.msgCat.getMsg("OK"));
        this.okButton.setActionCommand("OK");
        this.getContentPane().add(this.okButton);
        this.okButton.setBounds(58, 254, 80, 32);
        this.cancelButton.setText(this.msgCat.getMsg("Cancel"));
        this.cancelButton.setActionCommand("Cancel");
        this.getContentPane().add(this.cancelButton);
        this.cancelButton.setBounds(158, 254, 80, 32);
        this.HelpButton.setText(this.msgCat.getMsg("Help"));
        this.HelpButton.setActionCommand("Help");
        this.getContentPane().add(this.HelpButton);
        this.HelpButton.setBounds(258, 254, 80, 32);
        this.actionSetListText.setText(this.msgCat.getMsg("Action Set List"));
        this.getContentPane().add(this.actionSetListText);
        this.actionSetListText.setBackground(new Color(204, 204, 204));
        this.actionSetListText.setBounds(48, 36, 99, 32);
    }

    /**
     * Shows an empty dialog, because with no plan populateActionSetList returns early.
     */
    public static void main(String[] args) {
        new TemplateActionSetListDialog().setVisible(true);
    }

    public void addNotify() {
        // grow the dialog once by its insets so the content area keeps its size
        Dimension size = this.getSize();
        // Size is read before the native peer is created and insets are read afterwards, when they
        // reflect the real window decorations.
        super.addNotify();
        if (this.frameSizeAdjusted) {
            return;
        }
        this.frameSizeAdjusted = true;
        Insets insets = this.getInsets();
        this.setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
    }

    /**
     * Guards addNotify so the inset growth happens only once even if the peer is created again.
     */
    boolean frameSizeAdjusted = false;
    /**
     * Relies on listModel being initialized earlier in declaration order, so the list is bound to
     * the same model the other methods change.
     */
    JList actionSetList = new JList(this.listModel);
    JButton actionSetAddButton = new JButton();
    JButton actionSetEditButton = new JButton();
    JButton actionSetRemoveButton = new JButton();
    JButton actionSetDetailButton = new JButton();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton HelpButton = new JButton();
    JLabel actionSetListText = new JLabel();
}
