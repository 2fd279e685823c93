/*
 * Serves template owners and activity instances through two constructors that differ only in what
 * they store and how edit mode is decided: the plan's edit mode or the process's structural edit
 * mode. build then lays out the same controls for both. The role combo is filled from the role
 * manager's groups but stays editable, so a typed name is kept too, and each change reloads the
 * member list. Browse opens a DirectoryDialog limited to existing documents, checks the chosen
 * document out and puts its text in the script area. applyChanges writes to the node set through
 * setActivity or setActivityInstance when there is one, and to the plan otherwise.
 */
package com.belnonex.iflow.gui.dmsview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.planview.BasePropertyTabPane;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Property tab choosing the role (a directory group, whose members are listed) and the role
 * script of a template's process owner, an activity or an activity instance. The script can be
 * typed or read from a repository document. Editable while the plan, or for an instance the
 * process, is in edit mode; applyChanges writes the role and script back.
 */
public class TWFRoleScriptSelectionPanel extends BasePropertyTabPane implements ActionListener
{
    private JFrame _frame;
    private TWFRoleManager _roleMgr;
    private DocRepository _docRepos;
    private Plan _plan;
    private ProcessInstance _process;
    /**
     * Holds either an activity or an activity instance, both handled as Node.
     */
    private Node _node;
    /**
     * Fixed at construction; later mode changes of the plan or process do not reach this panel.
     */
    private boolean _editMode;
    private JComboBox _cmbRole = new JComboBox();
    private JList _lstMembers = new JList();
    private JTextArea _txtScript = new JTextArea();
    private JButton _btnBrowse;
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

    /** Role and script of a template or of one of its activities */
    public TWFRoleScriptSelectionPanel(JFrame frame, TWFRoleManager roleMgr, DocRepository docRepos, String title,
                                       String role, String roleScript, Plan plan)
    {
        _plan = plan;
        _editMode = plan != null && plan.isInEditMode();
        build(frame, roleMgr, docRepos, title, role, roleScript);
    }

    /** Role and script of an activity instance of the process */
    public TWFRoleScriptSelectionPanel(JFrame frame, TWFRoleManager roleMgr, DocRepository docRepos, String title,
                                       String role, String roleScript, ProcessInstance process)
    {
        _process = process;
        _editMode = process != null && process.isInStructuralEditMode();
        build(frame, roleMgr, docRepos, title, role, roleScript);
    }

    private void build(JFrame frame, TWFRoleManager roleMgr, DocRepository docRepos, String title, String role, String roleScript)
    {
        Log.println(2, "TWFRoleScriptSelectionPanel: TWFRoleScriptSelectionPanel(" + title + ")");
        _frame = frame;
        _roleMgr = roleMgr;
        _docRepos = docRepos;
        setToolTipText(msgCat.getMsg("Displays assignee groups and members"));
        setHelpFileName("AssignOwner.html");

        // Editable, so a role that is not in the group list can be typed.
        _cmbRole.setEditable(true);
        try {
            // Without a role manager the list and the member list stay empty.
            if (roleMgr != null)
                for (String g : roleMgr.getGroupsList())
                    _cmbRole.addItem(g);
        }
        catch (Exception e) {
            Log.println(0, "TWFRoleScriptSelectionPanel: " + e);
            WindowUtil.errDlg(18058, e);
        }
        // The initial role is selected before the listener is added, so it does not trigger
        // actionPerformed, and showMembers is called directly once.
        _cmbRole.setSelectedItem(role == null ? "" : role);
        showMembers();
        _cmbRole.addActionListener(this);
        _txtScript.setText(roleScript == null ? "" : roleScript);
        _txtScript.setLineWrap(true);
        _btnBrowse = new JButton(msgCat.getMsg("Browse..."));
        _btnBrowse.addActionListener(this);
        _cmbRole.setEnabled(_editMode);
        _txtScript.setEnabled(_editMode);
        // Browsing also needs a repository to read from.
        _btnBrowse.setEnabled(_editMode && docRepos != null);

        JPanel rolePanel = new JPanel(new BorderLayout(5, 5));
        rolePanel.setBorder(BorderFactory.createTitledBorder(title));
        JPanel line = new JPanel(new BorderLayout(5, 5));
        line.add(new JLabel(msgCat.getMsg("Role:")), BorderLayout.WEST);
        line.add(_cmbRole, BorderLayout.CENTER);
        rolePanel.add(line, BorderLayout.NORTH);
        rolePanel.add(new JScrollPane(_lstMembers), BorderLayout.CENTER);
        JPanel scriptPanel = new JPanel(new BorderLayout(5, 5));
        scriptPanel.setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("Role Script")));
        scriptPanel.add(new JScrollPane(_txtScript), BorderLayout.CENTER);
        JPanel east = new JPanel(new BorderLayout());
        east.add(_btnBrowse, BorderLayout.NORTH);
        scriptPanel.add(east, BorderLayout.EAST);
        // Two equal rows: role above, script below.
        setLayout(new java.awt.GridLayout(2, 1, 5, 5));
        add(rolePanel);
        add(scriptPanel);
    }

    /** Lists the members of the group chosen as role. */
    private void showMembers()
    {
        String role = String.valueOf(_cmbRole.getSelectedItem());
        String[] members = new String[0];
        try {
            if (_roleMgr != null && role.length() > 0)
                members = _roleMgr.getMembersList(role);
        }
        catch (Exception e) {
            // a role that is no group (a typed name) has no member list
            Log.println(2, "TWFRoleScriptSelectionPanel.showMembers: " + e);
        }
        // A null member list from the manager is shown as empty.
        _lstMembers.setListData(members == null ? new String[0] : members);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Any other source is the browse button.
        if (e.getSource() == _cmbRole) {
            showMembers();
            return;
        }
        // fileOnly mode lets only an existing document be chosen, so getSelectedPath names a
        // document.
        DirectoryDialog dlg = new DirectoryDialog(_frame, true, _docRepos, true);
        dlg.setTitle(msgCat.getMsg("Select Script..."));
        dlg.hideTitleField();
        WindowUtil.center(dlg);
        // The modal dialog blocks here until it is hidden.
        dlg.show();
        if (dlg.isCancelled())
            return;
        try {
            // Checks out a read-only copy and reads it with the platform's default charset; its
            // text replaces the whole script.
            _txtScript.setText(new String(Files.readAllBytes(_docRepos.checkOut(dlg.getSelectedPath(), false).toPath())));
        }
        catch (Exception ex) {
            Log.println(0, "TWFRoleScriptSelectionPanel.actionPerformed: " + ex);
            WindowUtil.errDlg(14601, ex);
        }
    }

    /** The activity whose role and script applyChanges sets */
    public void setActivity(Node node)
    {
        _node = node;
    }

    /** The activity instance whose role and script applyChanges sets */
    public void setActivityInstance(NodeInstance node)
    {
        _node = node;
    }

    public String getTabTitle()
    {
        return msgCat.getMsg("Assignee");
    }

    /** Writes role and script to the activity (instance) set, else to the template's process owner. */
    public void applyChanges()
    {
        // A node set through either setter takes precedence over the plan, and applyChanges(Node)
        // does its own edit-mode check.
        if (_node != null) {
            applyChanges(_node);
        }
        else if (_plan != null && _editMode) {
            // The plan's owner role is written only while the plan is in edit mode.
            _plan.setProcOwnerRole(getRole());
            _plan.setProcOwnerRoleScript(_txtScript.getText());
        }
    }

    /** Writes role and script to the node given. */
    public void applyChanges(Node node)
    {
        // A panel that is not in edit mode writes nothing.
        if (!_editMode)
            return;
        try {
            node.setRole(getRole());
            node.setRoleScript(_txtScript.getText());
        }
        catch (Exception e) {
            Log.println(0, "TWFRoleScriptSelectionPanel.applyChanges: " + e);
            WindowUtil.errDlg(18058, e);
        }
    }

    private String getRole()
    {
        // Reads the editor's text instead of the selected item, so a name typed but not yet
        // confirmed is still picked up.
        Object role = _cmbRole.getEditor().getItem();
        return role == null ? "" : role.toString().trim();
    }
}
