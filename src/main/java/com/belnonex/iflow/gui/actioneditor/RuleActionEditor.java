/*
 * Edits a rules action: its name, notes, a rules file path that is typed in or chosen from the
 * document repository, and a packets value. show builds a fresh modal dialog, loads the action's
 * values, sets which controls can be edited, then blocks until OK or Cancel disposes the dialog.
 * OK stores the path and the packets as two JavaScript-quoted strings followed by __IEC, the
 * format that populateValues splits again with RulesParser.
 */
package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.gui.dmsview.DirectoryDialog;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.server.impl.common.RulesParser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class RuleActionEditor extends ActionEditorImpl implements ActionListener {

	// ui controls
	private JPanel rulesPanel;
	private JLabel lblName;
	private JTextField txtName;
	private JLabel lblDesc;
	private JTextArea txtDesc;
	private JLabel lblFileName;
	private JLabel lblPackets;
	private JTextField txtFileName;
	private JTextField txtPackets;
	private JButton btnBrw;
	private JButton btnOk;
	private JButton btnCancel;
	private JButton btnHelp;
	private JScrollPane descSpane;

	private JDialog dlg;



	/**
	 * buildUI creates new controls on each call, so populateValues and enableControls must come
	 * after it. An exception while loading is ignored and leaves the fields partly filled.
	 */
	public void show() {

		// 1. build UI
		buildUI();

		// 2. populate dialog fields with action info
		try {
		  populateValues();
		} catch(Exception e) { }

		// 3. enable/disabling
		enableControls();

		dlg.show();
	}


	// populate dialog fields with action info
	private void populateValues() throws Exception {

		// set param values
		txtName.setText(action.getActionName());
		txtDesc.setText(action.getActionDescription());

		// populate rules file name and packets unless the action is new
		if(!brandNewAction)
				{
			        // For an existing action, RulesParser splits the argument string. Element 0 is
			        // the file path and element 1 the packets, each trimmed and unquoted, which
			        // undoes updateAction. A new action skips this step and shows only its name
			        // and notes.
			        String [] list = RulesParser.getUdaNames(action.getArgumentsUDANames());
                    txtFileName.setText(JSConversions.unquote4JS(list[0].trim()));
                    txtPackets.setText(JSConversions.unquote4JS(list[1].trim()));

				} // end of enclosing if
	}


	// store the dialog values in the action
	private void updateAction() {

		action.setActionName(txtName.getText());
		action.setActionDescription(txtDesc.getText());

		//compose inputList
		StringBuffer inputList = new StringBuffer();
		// Backslashes become forward slashes, so rules\a.xml is stored as rules/a.xml. The packets
		// value is only trimmed and may be empty.
		JSConversions.quote4JS(inputList, txtFileName.getText().trim().replace('\\', '/') );
		inputList.append(",");

		JSConversions.quote4JS(inputList, txtPackets.getText().trim() );
		inputList.append(",__IEC");

		action.setArgumentsUDANames(inputList.toString());
}


	public void actionPerformed(ActionEvent event) {

		ModelException me = null;

		Object obj = event.getSource();

		// OK requires a non-blank action name and then a non-blank rules file name. The first
		// empty one gets an error dialog and the focus, and nothing is saved.
		if (obj == btnOk)
		{
			// check input
		    //txtName
		    if (txtName.getText().trim().length() == 0)
			{
   			   me = new ModelException(21101);
 		       me.setParam(0, "Action name");      // ModelException param[0] --> field name
			   WindowUtil.errDlg("Invalid Data", me);
		       txtName.requestFocus();
		       return;
        }

		    //txtFileName
		    if (txtFileName.getText().trim().length() == 0)
			{
   			   me = new ModelException(21101);
 		       me.setParam(0, "Rules file name");      // ModelException param[0] --> field name
			   WindowUtil.errDlg("Invalid Data", me);
		       txtFileName.requestFocus();
		       return;
        }


			updateAction();
			dlg.dispose();
		} // end of if.. OK


		else if (obj == btnCancel) {
			dlg.dispose();
		} // end of if.. Cancel


		else if (obj == btnHelp) {
		    AppGui ag = (AppGui)AppletList.getApplet("Toolbar");
            if (ag != null) {
		    	ag.showHelpSection("RulesActionEditor.html");
			}
		} // end of if.. Help


		else if (obj == btnBrw) {
			// Browse picks a path from docRepos. Cancelling leaves the file name unchanged;
			// otherwise the selected path replaces it.
			DirectoryDialog dirDlg = new DirectoryDialog(null, true, docRepos, true);
			dirDlg.setTitle(msgCat.getMsg("Select Rule file"));
			WindowUtil.center(dirDlg);
			dirDlg.hideTitleField();
			dirDlg.show();
			if (dirDlg.isCancelled()) return;
			txtFileName.setText(dirDlg.getSelectedPath());
		} // end of if .. Browse
	}


	/**
	 * In read-only mode the fields are disabled but keep black text, so they stay readable. Cancel
	 * and Help are never disabled here.
	 */
	private void enableControls()
	{
		txtName.setEnabled(inEditMode);
		txtDesc.setEnabled(inEditMode);
		txtFileName.setEnabled(inEditMode);
		txtPackets.setEnabled(inEditMode);


	    txtName.setDisabledTextColor(Color.black);
	    txtDesc.setDisabledTextColor(Color.black);
		txtFileName.setDisabledTextColor(Color.black);
		txtPackets.setDisabledTextColor(Color.black);

		btnOk.setEnabled(inEditMode);
		btnBrw.setEnabled(inEditMode);
	}

	/**
	 * Places controls at absolute bounds on null layouts inside a fixed-size, non-resizable
	 * dialog. The dialog is modal, so dlg.show in show blocks until a button disposes it.
	 */
	private void buildUI()
	{
		// dialog
		dlg = new JDialog();
        dlg.setTitle(msgCat.getMsg("Action editor") + " - " + msgCat.getMsg("Set Rules") );

		// panel
		rulesPanel = new JPanel();

		// controls
		lblName = new JLabel();
		txtName = new JTextField();
		lblDesc = new JLabel();
		txtDesc = new JTextArea();
		lblFileName = new JLabel();

		lblFileName = new JLabel();
		lblPackets = new JLabel();

		txtFileName = new JTextField();
		txtPackets = new JTextField();

		btnBrw = new JButton();
		btnOk = new JButton();
		btnCancel = new JButton();
		btnHelp = new JButton();
		descSpane = new JScrollPane();

		txtDesc.setLineWrap(true);
		txtDesc.setWrapStyleWord(true);

		dlg.getContentPane().setLayout(null);

    	dlg.getContentPane().setLayout(null);
	    dlg.setSize(507, 281);
	    dlg.getContentPane().add(rulesPanel);
	    rulesPanel.setLayout(null);
	    rulesPanel.setBounds(12, 12, 492, 264);


	    lblName.setText(msgCat.getMsg("Action name"));
	    rulesPanel.add(lblName);
	    lblName.setBounds(10, 4, 100, 25);
	    rulesPanel.add(txtName);
	    txtName.setBounds(118, 9, 280, 25);
	    lblDesc.setText(msgCat.getMsg("Notes"));
	    rulesPanel.add(lblDesc);
     	lblDesc.setBounds(10, 39, 100, 25);


	    rulesPanel.add(descSpane);
	    descSpane.getViewport().setView(txtDesc);
    	descSpane.setBounds(118, 44, 280, 75);
	    lblFileName.setText(msgCat.getMsg("Rules File Name"));
	    rulesPanel.add(lblFileName);
	    lblFileName.setBounds(10, 127, 100, 22);

	    rulesPanel.add(txtFileName);
	    txtFileName.setBounds(118, 129, 280, 25);
	    btnBrw.setText(msgCat.getMsg("..."));
	    rulesPanel.add(btnBrw);
	    btnBrw.setBounds(408, 129, 48, 27);
	    rulesPanel.add(txtPackets);
	    txtPackets.setBounds(118, 165, 280, 25);
	    lblPackets.setText(msgCat.getMsg("Packets"));
	    rulesPanel.add(lblPackets);
    	lblPackets.setBounds(10, 163, 100, 22);
	    btnOk.setText(msgCat.getMsg("OK"));
	    rulesPanel.add(btnOk);
    	btnOk.setBounds(133, 215, 74, 25);
	    btnCancel.setText(msgCat.getMsg("Cancel"));
	    rulesPanel.add(btnCancel);
    	btnCancel.setBounds(218, 215, 74, 25);
	    btnHelp.setText(msgCat.getMsg("Help"));
    	rulesPanel.add(btnHelp);
	    btnHelp.setBounds(303, 215, 74, 25);

	    btnBrw.addActionListener(this);
	    btnOk.addActionListener(this);
	    btnCancel.addActionListener(this);
	    btnHelp.addActionListener(this);
	    dlg.setVisible(false);

	  	dlg.setResizable(false);
	  	dlg.setModal(true);

   		WindowUtil.center(dlg);
	}

}
