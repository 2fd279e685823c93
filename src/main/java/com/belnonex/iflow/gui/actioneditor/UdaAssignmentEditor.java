/*
 * Shows a modal dialog that edits a UDA assignment action: the user names the action, picks a
 * target UDA from the plan and types a value expression. show() builds the widgets, fills them
 * from the action, then locks them unless in edit mode. OK validates the input, then updateAction
 * writes the target, the value and a fixed "__IEC" entry into the action's argument string and the
 * dialog is disposed. Cancel disposes without writing. buildUI must run first because it creates
 * every widget the other methods use.
 */
package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.common.server.privatedata.javaaction.JavaAction;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItemRef;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class UdaAssignmentEditor extends ActionEditorImpl implements ActionListener {
    private JPanel assignPanel;
    private JLabel lblName;
    private JTextField txtName;
    private JLabel lblDesc;
    private JTextArea txtDesc;
    private JLabel lblTarget;
    private JComboBox cbxTarget;
    private JLabel lblValue;
    private ActionEditorField txtValue;
    private JButton btnOk;
    private JButton btnCancel;
    private JButton btnHelp;
    private JScrollPane descSpane;
    private JDialog dlg;

    // Holds the UDA type data
    private Hashtable udaTypeHash;

    /**
     * Build up the interface and assign default values
     *
     */

    public void show()
    {
	// Every field is created here, and populateValues and enableControls depend on them existing.
	buildUI();
	try {
	    populateValues();
	}
	catch (Exception ex) {
	    // A restore failure is reported, but the dialog still opens showing what was filled before
	    // the exception.
	    WindowUtil.errDlg(19508, ex.getMessage());
	}
	enableControls();
	// The dialog is modal, so this returns only after OK or Cancel disposes it.
	dlg.show();
    }

    private void populateValues() throws Exception
    {
	txtName.setText(action.getActionName());
	txtDesc.setText(action.getActionDescription());

	// If an existing UDA assignment is being edited, restore target and value
	if(!brandNewAction) {
	    String[] list = JavaAction.getParametersList(action.getArgumentsUDANames());
	    // Entry 0 restores the target and entry 1 the value; later entries, such as the trailing
	    // "__IEC" written by updateAction, are skipped.
	    for (int i=0; i<list.length; i++) {
		String token = list[i].trim();
		if (i==0) {
		    // Only the target goes through JSConversions.unquote4JS; the value token at index 1 is
		    // set trimmed but otherwise as stored.
		    cbxTarget.setSelectedItem(JSConversions.unquote4JS(token)); // Target UDA
		} else if (i==1) {
		    txtValue.setText(token); // Value
		}
	    }
	}

    }

    /**
     * Based on user input, build up the action's argument list
     *
     */

    private void updateAction()
    {
	// Set common action properties
	action.setActionName(txtName.getText());
	action.setActionDescription(txtDesc.getText());

	// Set the final parameters
	StringBuffer inputList = new StringBuffer();
    inputList.append(ScriptActionEditor.makeETags((String)cbxTarget.getSelectedItem(),true));
    // Entries are written as target, value, "__IEC" to match the indexes populateValues reads; the
    // value comes from getExpression, whereas the empty check in actionPerformed tests getText.
    inputList.append(ScriptActionEditor.makeETags(txtValue.getExpression(),false));
    inputList.append(ScriptActionEditor.makeETags("__IEC",false));
	action.setArgumentsUDANames(inputList.toString());
    }

    /**
     * The recipient of action events
     *
     * @param event the event object
     */

    public void actionPerformed(ActionEvent event)
    {
	Object obj = event.getSource();

	// Name, target and value are checked in that order; the first failure shows an error, focuses
	// that control and returns, leaving the action untouched and the dialog open.
	if (obj == btnOk) {
	    ModelException me = null;

	    if (txtName.getText().trim().length() == 0) {
		me = new ModelException(21101);
		me.setParam(0, "Action name");
		WindowUtil.errDlg("Invalid Data", me);
		txtName.requestFocus();
		return;
	    }
	    // A combo built from a non-empty array starts on its first item, so -1 arises mainly when
	    // the plan has no UDAs.
	    if (cbxTarget.getSelectedIndex() == -1) {
		me = new ModelException(21101);
		me.setParam(0, "Target UDA");
		WindowUtil.errDlg("Invalid Data", me);
		cbxTarget.requestFocus();
		return;
	    }
	    // Only emptiness is tested here; whitespace-only input counts as empty because of the
	    // trim.
	    if (txtValue.getText().trim().length() == 0) {
		me = new ModelException(21101);
		me.setParam(0, "Value");
		WindowUtil.errDlg("Invalid Data", me);
		txtValue.requestFocus();
		return;
	    }

	    updateAction();
	    dlg.dispose();
	}
	else if (obj == btnCancel) {
	    dlg.dispose();
	}
	else if (obj == btnHelp) {
	    // Help opens only if an applet registered as "Toolbar" is found; otherwise the click does
	    // nothing.
	    AppGui ag = (AppGui) AppletList.getApplet("Toolbar");
	    if (ag != null) {
		ag.showHelpSection("UdaAssignmentActionEditor.html");
	    }
	}
    }

    /**
     * Set the enable status of the controls
     *
     */

    private void enableControls()
    {
	// When inEditMode is false every input and OK are disabled, so the dialog can only be
	// cancelled or closed.
	txtName.setEnabled(inEditMode);
	txtDesc.setEnabled(inEditMode);
	txtValue.setEnabled(inEditMode);
	cbxTarget.setEnabled(inEditMode);

	// Set text color explicitly, if disabled
	txtName.setDisabledTextColor(Color.black);
	txtDesc.setDisabledTextColor(Color.black);
	// Disabled text is drawn in black so a read-only view stays legible.
	txtValue.setDisabledTextColor(Color.black);

	btnOk.setEnabled(inEditMode);
    }

    /**
     * Returns the plan's UDA names in getDataItemRefs order and refills udaTypeHash with
     * name-to-type pairs. A null plan or array, or any exception, yields an empty array and thus
     * an empty combo.
     */
    private String[] getUDAList()
    {
	String[] udaList = new String[0];
	udaTypeHash = new Hashtable();

	try {
	    if (plan != null) {
		DataItemRef drefs[] = plan.getDataItemRefs();
		if (drefs != null) {
		    udaList = new String[drefs.length];
		    for (int i = 0; i < drefs.length; i++) {
			udaList[i] = drefs[i].getName();
			udaTypeHash.put(drefs[i].getName(), drefs[i].getType());
		    }
		    return udaList;
		}
	    }
	}
	catch (Exception e) {
	    Log.println(0, "No UDAs will be populated.");
	}
	return udaList;		// No UDAs exist...
    }

    /**
     * Build up the GUI
     *
     */

    private void buildUI()
    {
	dlg = new JDialog();
	dlg.setTitle(msgCat.getMsg("Action editor")+" - "+msgCat.getMsg("UDA Assignment"));

	assignPanel = new JPanel();
	lblName = new JLabel();
	txtName = new JTextField();
	lblDesc = new JLabel();
	txtDesc = new JTextArea();
	lblValue = new JLabel();
	lblTarget = new JLabel();
	cbxTarget = new JComboBox(getUDAList());
	// The value field receives the inherited wfs, plan and docRepos references.
	txtValue = new ActionEditorField(wfs, plan, docRepos);

	btnOk = new JButton();
	btnCancel = new JButton();
	btnHelp = new JButton();

	descSpane = new JScrollPane();
	txtDesc.setLineWrap(true);
	txtDesc.setWrapStyleWord(true);

	// With null layouts every widget is placed by the absolute bounds below inside the fixed 520
	// by 290 dialog, so new controls need explicit setBounds calls.
	dlg.getContentPane().setLayout(null);
	dlg.setSize(520,290);

	assignPanel.setLayout(null);
	dlg.getContentPane().add(assignPanel);
	assignPanel.setBounds(0,0,520,290);

	// Action Name
	lblName.setText(msgCat.getMsg("Action Name"));
	assignPanel.add(lblName);
	lblName.setBounds(10,4,100,25);
	assignPanel.add(txtName);
	txtName.setBounds(118,9,326,25);

	// Description
	lblDesc.setText(msgCat.getMsg("Notes"));
	assignPanel.add(lblDesc);
	lblDesc.setBounds(10,39,100,25);
	assignPanel.add(descSpane);
	descSpane.getViewport().setView(txtDesc);
	descSpane.setBounds(118,44,326,75);

	// Target
	lblTarget.setText(msgCat.getMsg("Target UDA"));
	assignPanel.add(lblTarget);
	lblTarget.setBounds(10,124,100,25);

	assignPanel.add(cbxTarget);
	cbxTarget.setBounds(118,130,326,27);

	// Expression
	lblValue.setText(msgCat.getMsg("Value"));
	assignPanel.add(lblValue);
	lblValue.setBounds(10,163,100,22);
	assignPanel.add(lblTarget);
	assignPanel.add(txtValue);
	// The value row sits between the target row at y 130 and the button row at y 215.
	txtValue.setBounds(118,166,326,25);

	// Buttons
	btnOk.setText(msgCat.getMsg("OK"));
	assignPanel.add(btnOk);
	btnOk.setBounds(135,215,74,25);
	btnCancel.setText(msgCat.getMsg("Cancel"));
	assignPanel.add(btnCancel);
	btnCancel.setBounds(220,215,74,25);
	btnHelp.setText(msgCat.getMsg("Help"));
	assignPanel.add(btnHelp);
	btnHelp.setBounds(305,215,74,25);

	// Events
	btnOk.addActionListener(this);
	btnCancel.addActionListener(this);
	btnHelp.addActionListener(this);

	// Modal and non-resizable, since the fixed bounds would not reflow on resize.
	dlg.setVisible(false);
	dlg.setResizable(false);
	dlg.setModal(true);
	WindowUtil.center(dlg);
    }

}
