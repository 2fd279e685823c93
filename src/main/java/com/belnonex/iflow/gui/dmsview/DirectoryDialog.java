/*
 * Builds the first tree level once in the constructor from the repository's root folder and then
 * relies on three listeners. treeWillExpand fills a folder node the first time it is opened,
 * valueChanged tracks the folder path and enables OK, and actionPerformed tells OK from Cancel
 * before hiding the dialog. Callers construct the dialog, may call hideTitleField or
 * setTargetFileName, show it modally, and then read isCancelled, getSelectedPath and
 * getSelectedTitle. Repository errors are logged and shown in an error dialog instead of being
 * thrown, which can leave the tree partly filled.
 */
package com.belnonex.iflow.gui.dmsview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DMSObject;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfadapter.Folder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Modal chooser of a folder or document in the document repository. The tree shows the
 * repository's root folders (or only those whose path holds the root name given), loading a
 * folder's entries when it is first expanded. The selected path is the chosen folder's
 * repository path plus the file name field; choosing a document fills the file name field, so
 * opening a document and naming a new one in a folder both end in getSelectedPath. The title
 * field names a form or attachment and can be hidden.
 */
public class DirectoryDialog extends JDialog implements ActionListener, TreeSelectionListener, TreeWillExpandListener
{
    private DocRepository _docRepos;
    private boolean _fileOnly;
    /**
     * Starts true, so closing the window without OK counts as a cancel.
     */
    private boolean _cancelled = true;
    private JTree _tree;
    private DefaultTreeModel _model;
    private JTextField _txtFile = new JTextField();
    private JTextField _txtTitle = new JTextField();
    private JLabel _lblTitle;
    private JPanel _fields = new JPanel(new GridLayout(0, 2, 5, 5));
    private JButton _btnOK;
    private JButton _btnCancel;
    /**
     * The folder part of the selection; null while no repository object is selected.
     */
    private String _folderPath;
    /**
     * Used as the folder of documents that sit directly below the repository root.
     */
    private String _rootPath;
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

    public DirectoryDialog(Frame frame, boolean modal, DocRepository docRepos)
    {
        this(frame, modal, docRepos, null, null, false);
    }

    /** fileName is the name offered for the document to be checked in */
    public DirectoryDialog(Frame frame, boolean modal, DocRepository docRepos, String fileName)
    {
        this(frame, modal, docRepos, fileName, null, false);
    }

    /** fileOnly: only an existing document may be chosen */
    public DirectoryDialog(Frame frame, boolean modal, DocRepository docRepos, boolean fileOnly)
    {
        this(frame, modal, docRepos, null, null, fileOnly);
    }

    /** rootName limits the tree to the root folders whose path holds it ("root": all of them) */
    public DirectoryDialog(Frame frame, boolean modal, DocRepository docRepos, String fileName, String rootName)
    {
        this(frame, modal, docRepos, fileName, rootName, false);
    }

    /**
     * All public constructors end here; only this one takes both a root filter and fileOnly.
     */
    private DirectoryDialog(Frame frame, boolean modal, DocRepository docRepos, String fileName, String rootName, boolean fileOnly)
    {
        super(frame, modal);
        Log.println(2, "DirectoryDialog: DirectoryDialog(Frame, boolean, DocRepository, ...)");
        _docRepos = docRepos;
        _fileOnly = fileOnly;
        setTitle(msgCat.getMsg("Document Repository"));

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(msgCat.getMsg("Document Repository"));
        try {
            // Only the root folder's entries are read here; deeper levels are loaded on expansion.
            Folder rootFolder = docRepos.getRootFolder(docRepos.getDMS());
            _rootPath = rootFolder.getPath();
            for (DMSObject o : sorted(rootFolder.getContents())) {
                // A plain substring test on each entry's whole path.
                if (rootName == null || rootName.equals("root") || o.getPath().indexOf(rootName) != -1)
                    root.add(node(o));
            }
        }
        catch (Exception e) {
            Log.println(0, "DirectoryDialog: " + e);
            WindowUtil.errDlg(18423, e);
        }
        // Because of asksAllowsChildren, a folder node shows an expand handle before its entries
        // are loaded, and a document node, which node() builds without allowsChildren, shows none.
        _model = new DefaultTreeModel(root, true);
        _tree = new JTree(_model);
        // With the root hidden, the repository's root folders appear as the top level.
        _tree.setRootVisible(false);
        _tree.setShowsRootHandles(true);
        _tree.addTreeWillExpandListener(this);
        _tree.addTreeSelectionListener(this);

        _txtFile.setText(fileName == null ? "" : fileName);
        // In fileOnly mode the name can be set only by selecting a document.
        _txtFile.setEditable(!fileOnly);
        _fields.add(new JLabel(msgCat.getMsg("File Name:"), JLabel.RIGHT));
        _fields.add(_txtFile);
        _lblTitle = new JLabel(msgCat.getMsg("Title:"), JLabel.RIGHT);
        _fields.add(_lblTitle);
        _fields.add(_txtTitle);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        _btnOK = new JButton(msgCat.getMsg("OK"));
        // OK stays disabled until valueChanged finds a folder path.
        _btnOK.setEnabled(false);
        _btnOK.addActionListener(this);
        buttons.add(_btnOK);
        _btnCancel = new JButton(msgCat.getMsg("Cancel"));
        _btnCancel.addActionListener(this);
        buttons.add(_btnCancel);

        JPanel south = new JPanel(new BorderLayout(5, 5));
        south.add(_fields, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(new JScrollPane(_tree), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Pressing Enter acts as OK.
        getRootPane().setDefaultButton(_btnOK);
        setSize(420, 420);
    }

    /** Folders first, each group by name. */
    private static DMSObject[] sorted(DMSObject[] list)
    {
        // Sorts the array in place. Folders have the key false, which sorts before true, so they
        // come first, and names compare ignoring case: a document "b", a folder "Z" and a document
        // "A" give Z, A, b.
        Arrays.sort(list, Comparator.comparing((DMSObject o) -> o.getType() != DMSObject.TYPE_FOLDER)
                .thenComparing(o -> o.getName(), String.CASE_INSENSITIVE_ORDER));
        return list;
    }

    private static DefaultMutableTreeNode node(DMSObject o)
    {
        // Only folders may have children, and toString makes the tree show the object's name.
        return new DefaultMutableTreeNode(o, o.getType() == DMSObject.TYPE_FOLDER) {
            public String toString() { return ((DMSObject)getUserObject()).getName(); }
        };
    }

    public void treeWillExpand(TreeExpansionEvent e)
    {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
        // Already loaded folders and documents are skipped. An empty folder still has no children,
        // so it is read again on every expansion.
        if (n.getChildCount() > 0 || !(n.getUserObject() instanceof Folder))
            return;
        try {
            for (DMSObject o : sorted(((Folder)n.getUserObject()).getContents()))
                n.add(node(o));
            // Tells the model that the node's children changed so the tree shows the loaded
            // entries.
            _model.nodeStructureChanged(n);
        }
        catch (Exception ex) {
            Log.println(0, "DirectoryDialog.treeWillExpand: " + ex);
            WindowUtil.errDlg(18438, ex);
        }
    }

    public void treeWillCollapse(TreeExpansionEvent e) { }

    public void valueChanged(TreeSelectionEvent e)
    {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode)_tree.getLastSelectedPathComponent();
        // Cleared on every selection, so an unusable selection disables OK.
        _folderPath = null;
        if (n != null && n.getUserObject() instanceof DMSObject) {
            DMSObject o = (DMSObject)n.getUserObject();
            if (o.getType() == DMSObject.TYPE_FOLDER) {
                _folderPath = o.getPath();
            }
            else {
                // A document directly below the hidden root has a parent holding a caption rather
                // than a DMSObject, so it takes the root path.
                Object p = ((DefaultMutableTreeNode)n.getParent()).getUserObject();
                _folderPath = p instanceof DMSObject ? ((DMSObject)p).getPath() : _rootPath;
                // Choosing a document fills the name field, so OK returns that document's full
                // path.
                _txtFile.setText(o.getName());
            }
            // In fileOnly mode, choosing a folder clears the name field, which keeps OK disabled.
            if (_fileOnly && o.getType() == DMSObject.TYPE_FOLDER)
                _txtFile.setText("");
        }
        // Example: in fileOnly mode with a folder selected the name is "", so OK is disabled; a
        // document selection enables it.
        _btnOK.setEnabled(_folderPath != null && !(_fileOnly && _txtFile.getText().length() == 0));
    }

    public void actionPerformed(ActionEvent e)
    {
        // OK with a blank name counts as cancelled and returns without hiding the dialog; Cancel
        // always hides it with _cancelled set.
        _cancelled = e.getSource() != _btnOK || _txtFile.getText().trim().length() == 0;
        if (e.getSource() == _btnOK && _cancelled)
            return;
        setVisible(false);
    }

    /** Hides the title field; the dialog then only chooses a path. */
    public void hideTitleField()
    {
        _lblTitle.setVisible(false);
        _txtTitle.setVisible(false);
        ((GridLayout)_fields.getLayout()).setRows(1);
    }

    /** Offers fileName (may be null) as the document name and title as its title. */
    public void setTargetFileName(String fileName, String title)
    {
        if (fileName != null)
            _txtFile.setText(fileName);
        _txtTitle.setText(title == null ? "" : title);
    }

    /** True unless the dialog was closed with OK. */
    public boolean isCancelled()
    {
        return _cancelled;
    }

    /** The chosen folder's repository path with the file name appended; null when cancelled. */
    public String getSelectedPath()
    {
        // Cancelling returns null without touching _folderPath.
        if (_cancelled)
            return null;
        String name = _txtFile.getText().trim();
        // Adds a backslash only when the folder path lacks a separator: "\Docs" and "a.txt" give
        // "\Docs\a.txt", and "\Docs\" gives the same.
        return _folderPath.endsWith("\\") || _folderPath.endsWith("/") ? _folderPath + name : _folderPath + "\\" + name;
    }

    public String getSelectedTitle()
    {
        // Returned even after a cancel.
        return _txtTitle.getText();
    }
}
