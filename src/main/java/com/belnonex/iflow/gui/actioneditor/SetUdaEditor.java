/*
 * Shows a modal dialog that edits an action whose only user-chosen argument is a target UDA picked
 * from the plan's data items. show() builds the widgets and copies the action's name and notes
 * into them. For an existing action it also restores the first stored argument, then locks the
 * fields unless in edit mode. OK validates the input, writes it back through updateAction and
 * disposes the dialog, while Cancel disposes without writing. buildUI must run before the other
 * methods because it creates every widget they touch.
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

public class SetUdaEditor extends ActionEditorImpl implements ActionListener {
    private JPanel assignPanel;
    private JLabel lblName;
    private JTextField txtName;
    private JLabel lblDesc;
    private JTextArea txtDesc;
    private JLabel lblTarget;
    private JComboBox cbxTarget;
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
	// Widgets are created here, so populateValues and enableControls would hit null fields if
	// called first.
	buildUI();
	try {
	    populateValues();
	}
	catch (Exception ex) {
	    WindowUtil.errDlg(19508, ex.getMessage());
	}
	enableControls();
	// The dialog is modal, so this call blocks until OK or Cancel disposes it.
	dlg.show();
    }

    private void populateValues() throws Exception
    {
	txtName.setText(action.getActionName());
	txtDesc.setText(action.getActionDescription());

	// If an existing UDA assignment is being edited, restore the target UDA
	if(!brandNewAction) {
	    // Only the first parameter is read back as the target; the trailing "__IEC" entry written
	    // by updateAction is not used here.
	    String[] list = JavaAction.getParametersList(action.getArgumentsUDANames());
	    if (list.length > 0) {
		String token = list[0].trim();
		// The stored token goes through JSConversions.unquote4JS before being matched against the
		// combo's plain UDA names; for a non-editable JComboBox a name not in the list leaves the
		// selection unchanged.
		cbxTarget.setSelectedItem(JSConversions.unquote4JS(token)); // Target UDA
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
    // The argument string is the tagged target name followed by the tagged literal "__IEC", in
    // that order, which is the order populateValues relies on when it reads entry 0 back as the
    // target.
    inputList.append(ScriptActionEditor.makeETags((String)cbxTarget.getSelectedItem(),true));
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

	// Checks run in order and stop at the first failure, focusing the offending control and
	// leaving the dialog open with the action unchanged.
	if (obj == btnOk) {
	    ModelException me = null;

	    if (txtName.getText().trim().length() == 0) {
		me = new ModelException(21101);
		me.setParam(0, new String("Action name"));
		WindowUtil.errDlg("Invalid Data", me);
		txtName.requestFocus();
		return;
	    }
	    // A combo built from a non-empty array starts with its first item selected, so -1 arises
	    // mainly when the plan supplied no UDAs.
	    if (cbxTarget.getSelectedIndex() == -1) {
		me = new ModelException(21101);
		me.setParam(0, new String("Target UDA"));
		WindowUtil.errDlg("Invalid Data", me);
		cbxTarget.requestFocus();
		return;
	    }

	    // Validate Actor / Initiator
	    String mName = action.getMethodName();
	    // Actions whose method name begins with getActivityActor or getProcessInitiator may only
	    // target a UDA whose type is "STRING".
	    if(mName.startsWith("getActivityActor") ||  mName.startsWith("getProcessInitiator")) {
		if(!getUDAType((String)cbxTarget.getSelectedItem()).equals("STRING")) {
		    me = new ModelException(21105);
		    me.setParam(0, new String("STRING"));
		    WindowUtil.errDlg("Invalid Data", me);
		    cbxTarget.requestFocus();
		    return;
		}
	    }

	    updateAction();
	    dlg.dispose();
	}
	else if (obj == btnCancel) {
	    dlg.dispose();
	}
	else if (obj == btnHelp) {
	    // Help is shown only when an applet registered as "Toolbar" is found; otherwise the click
	    // does nothing.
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
	// With inEditMode false the dialog is read-only, and since OK is disabled too, only Cancel or
	// closing the window leaves it.
	txtName.setEnabled(inEditMode);
	txtDesc.setEnabled(inEditMode);
	cbxTarget.setEnabled(inEditMode);

	// Set text color explicitly, if disabled
	txtName.setDisabledTextColor(Color.black);
	// Disabled name and notes are drawn in black so a read-only view stays legible.
	txtDesc.setDisabledTextColor(Color.black);

	btnOk.setEnabled(inEditMode);
    }

    /**
     * Returns the plan's UDA names in the order getDataItemRefs gives them and refills udaTypeHash
     * with name-to-type pairs. A null plan, a null array or any exception yields an empty array,
     * so the combo is empty and OK then fails the target check.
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
     * Looks the type up on the plan directly. When the name is missing, an error dialog names the
     * UDA and the plan. In every failure case, including a null plan or an exception, the result
     * is "STRING", which the actor/initiator check in actionPerformed accepts.
     */
    private String getUDAType(String udaName)
    {
	DataItemRef dref = null;
	try {
	    if (plan != null) {
		dref = plan.getDataItemRef(udaName);
		if(dref != null) {
		    return dref.getType();
		}
		else {
		    ModelException me = new ModelException(19503);
		    me.setParam(0, udaName);
		    me.setParam(1, plan.getName());
		    WindowUtil.errDlg("Invalid Data", me);
		}
	    }
	}
	catch (Exception e) {
	    Log.println(0, "Cannot find a UDA named : " + udaName);
	}
	return "STRING";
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
	lblTarget = new JLabel();
	cbxTarget = new JComboBox(getUDAList());

	btnOk = new JButton();
	btnCancel = new JButton();
	btnHelp = new JButton();

	descSpane = new JScrollPane();
	txtDesc.setLineWrap(true);
	txtDesc.setWrapStyleWord(true);

	// With null layouts every widget is placed by the absolute bounds below inside the fixed 520
	// by 290 dialog, so a new control needs its own setBounds call.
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

	// Modal and non-resizable; the fixed bounds above would not reflow if the window changed size.
	dlg.setVisible(false);
	dlg.setResizable(false);
	dlg.setModal(true);
	WindowUtil.center(dlg);
    }

}
