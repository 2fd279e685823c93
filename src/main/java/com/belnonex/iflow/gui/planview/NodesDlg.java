/*
 * A modal properties dialog for a node, built with a General tab that holds name and description
 * fields, filled from a NodeModel. Key listeners cap how much can be typed into each field. OK
 * copies the fields into the model through fillModel and, only when the node is editable, saves
 * the model to the node, keeping the dialog open if a field fails. Cancel, and OK on a read-only
 * node, just close the dialog. Subclasses extend it through buildPrefPanel2, fillModel and further
 * tabs.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Properties of a connector node (and, or, condition, start): its name and description on the
 * first tab, kept in a NodeModel. OK saves the model while the plan or process is being edited.
 */
public class NodesDlg extends JDialog
{
    /**
     * Maximum lengths in characters, enforced while typing by limit.
     */
    private static final int MAX_NAME = 30, MAX_DESC = 255;

    protected final MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    protected final Node node;
    protected final WFApp wfApp;
    protected final JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Worked out once in the constructor, so a later change of edit mode does not change what the
     * dialog allows.
     */
    protected final boolean editable;
    private final JTextField nameField = new JTextField(30);
    private final JTextArea descArea = new JTextArea(4, 30);
    private NodeModel model;

    public NodesDlg(JFrame frame, NodeInstance node, int tab, WFApp wfApp)
    {
        // A NodeInstance is a Node, so it shares the main constructor, and isEditable then checks
        // its process instead of its plan.
        this(frame, (Node)node, tab, wfApp);
    }

    public NodesDlg(JFrame frame, Node node, int tab, WFApp wfApp)
    {
        // true makes the dialog modal.
        super(frame, true);
        this.node = node;
        this.wfApp = wfApp;
        editable = isEditable(node);

        JPanel general = new JPanel(new BorderLayout());
        JPanel fields = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 8, 4, 8);
        c.anchor = GridBagConstraints.NORTHWEST;
        fields.add(new JLabel(msgCat.getMsg("Name")), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        fields.add(nameField, c);
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0;
        fields.add(new JLabel(msgCat.getMsg("Description")), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.BOTH;
        fields.add(new JScrollPane(descArea), c);
        descArea.setLineWrap(true);
        nameField.addKeyListener(new NodeNameKeyListener(this));
        descArea.addKeyListener(new NodeDescriptionKeyListener(this));
        nameField.setEditable(editable);
        descArea.setEditable(editable);
        general.add(fields, BorderLayout.NORTH);
        // This runs inside the base constructor, so a subclass override executes before the
        // subclass constructor body has run.
        general.add(buildPrefPanel2(), BorderLayout.CENTER);
        tabbedPane.addTab(msgCat.getMsg("General"), general);

        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(okCancel(this, msgCat, this::ok), BorderLayout.SOUTH);
        // Type 0 marks the generic node dialog, and setModel fills both fields from the model.
        setModel(new NodeModel(0, node));
        WindowUtil.sizeDialog(this, 480, 360);
        selectTab(tab);
    }

    /** The centred OK and Cancel buttons of the properties dialogs; Cancel closes the dialog. */
    static JPanel okCancel(JDialog dlg, MessageCatalog msgCat, Runnable ok)
    {
        JButton okButton = new JButton(msgCat.getMsg("OK"));
        okButton.addActionListener(e -> ok.run());
        JButton cancel = new JButton(msgCat.getMsg("Cancel"));
        // Cancel discards edits, because only ok writes the fields into the model.
        cancel.addActionListener(e -> dlg.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        buttons.add(okButton);
        buttons.add(cancel);
        return buttons;
    }

    /** Editable while the plan is in edit mode, or the process in structural edit mode. */
    static boolean isEditable(Node node)
    {
        try {
            // Node instances follow their process's structural edit mode and plan nodes need a
            // plan in edit mode; any exception makes the node read-only.
            if (node instanceof NodeInstance) return ((NodeInstance)node).getProcessInstance().isInStructuralEditMode();
            return node.getPlan() != null && node.getPlan().isInEditMode();
        }
        catch (Exception e) {
            return false;
        }
    }

    protected void selectTab(int tab)
    {
        // A tab number out of range is ignored and the current tab stays selected.
        if (tab >= 0 && tab < tabbedPane.getTabCount()) tabbedPane.setSelectedIndex(tab);
    }

    public void setModel(NodeModel m)
    {
        model = m;
        // The fields are refilled from the new model, dropping anything already typed.
        nameField.setText(m.getName());
        descArea.setText(m.getDesc());
    }

    protected NodeModel getModel() { return model; }

    /** The part of the general tab below name and description; empty here. */
    protected JPanel buildPrefPanel2()
    {
        return new JPanel();
    }

    void validateNodeName(KeyEvent e) { limit(nameField.getText(), nameField.getSelectedText(), MAX_NAME, e); }
    void validateNodeDescription(KeyEvent e) { limit(descArea.getText(), descArea.getSelectedText(), MAX_DESC, e); }

    private static void limit(String text, String selected, int max, KeyEvent e)
    {
        char ch = e.getKeyChar();
        // A typed key is dropped with a beep when the text is already at the limit, unless there
        // is a selection for it to replace or the key is backspace or delete; with 30 characters
        // in the name, typing 'a' is consumed.
        if (text.length() >= max && selected == null && ch != KeyEvent.VK_BACK_SPACE && ch != KeyEvent.VK_DELETE) {
            e.consume();
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /** Copies the dialog's fields into the model; subclasses add their own. */
    protected void fillModel()
    {
        // The name is trimmed and the description is kept exactly as typed.
        model.setName(nameField.getText().trim());
        model.setDesc(descArea.getText());
    }

    private void ok()
    {
        // Read-only dialogs skip saving, so OK only closes them.
        if (editable) {
            fillModel();
            int bad = model.saveModelData();
            // When a field fails the dialog stays open, keeping the user's input.
            if (bad >= 0) {
                Log.println(0, "NodesDlg.ok: field " + bad);
                WindowUtil.errDlg(18086, "");
                return;
            }
        }
        dispose();
    }
}
