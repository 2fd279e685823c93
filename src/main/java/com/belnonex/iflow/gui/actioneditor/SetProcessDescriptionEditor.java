package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.common.server.privatedata.javaaction.JavaAction;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.ModelException;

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

/**
 * Editor dialog for an action that stores one process description argument. The argument list is
 * always written as two tags: the field's expression first, then the fixed "__IEC" tag.
 * populateValues reads back only the first.
 */
public class SetProcessDescriptionEditor extends ActionEditorImpl
		implements ActionListener {

	/** 
	 * The main panel
	 */
	private JPanel assignPanel;		

	/**
	 *  Label for the action name
	 */
	private JLabel lblName;			

	/**
	 *  The action name
	 */
	private JTextField txtName;					

	/**
	 * Label for the action description
	 */
	private JLabel lblDesc;			


	/**
	 * The action description
	 */
	private JTextArea txtDesc;

	/**
	 *	Label for the process description
	 */
	private JLabel lblprocDesc;

	/**
	 * The process description
	 */
	private ActionEditorField txtProcDesc;

	/** 
	 * The Ok button
	 */
	private JButton btnOk;		

	/** 
	 * The Cancel button
	 */
	private JButton btnCancel;		

	/** 
	 * The Help button
	 */
	private JButton btnHelp;		

	/** 
	 * create a scroll pane for textArea. to 
	 * provide a scroll bar.
	 */
	private JScrollPane descSpane;		


	/**
	 * The main dialog
	 */
	private JDialog dlg;				


	/**
	 * Show the dialog and allow the user to edit it.
	 */
	public void show() 
	{
		// Build the UI
		buildUI();

		// Populate the values stored in the existing action
		try 
		{
			// This runs after buildUI, which creates the fields it fills. If it fails, the failure
			// is reported and the dialog still opens with whatever was filled before the failure.
			populateValues();
		} 
		catch (Exception ex) 
		{
			WindowUtil.errDlg(19508, ex.getMessage());
		}

		// Enable the appropriate controls
		enableControls();

		// Show the dialog
		dlg.show();
	}


	/** 
	 * Populate the dialog from the existing action.
	 */
	private void populateValues() throws Exception
	{
		// populate main screen values
		txtName.setText(action.getActionName());
		txtDesc.setText(action.getActionDescription());

		//get the input parameters
		if (!brandNewAction)
		{
			String[] list = JavaAction.getParametersList(action.
					getArgumentsUDANames());

			// Only the first entry is used, and the loop stops at index 0. An empty list leaves
			// the field blank. New actions skip this block entirely.
			for (int i = 0 ; i < list.length ; i++)
			{
				String token = list[i].trim();
				if (i == 0) {
					txtProcDesc.setText(token);
					break;
				}
			}
		}
	}


	/** 
	 * Update the action with the details set in the dialog.
	 */
	private void updateAction() 
	{
		// This is called only after the OK checks pass. The stored argument takes the field's
		// expression, while the checks read its text.
		StringBuffer inputList = new StringBuffer() ;

		// Add the first eTag (Process Description)
		inputList.append(ScriptActionEditor.makeETags(txtProcDesc.getExpression(), false));

		// Add the second eTag
		inputList.append(ScriptActionEditor.makeETags("__IEC", false));

		action.setArgumentsUDANames(inputList.toString()) ;

		// Update the action details
		action.setActionName(txtName.getText()) ;
		action.setActionDescription(txtDesc.getText()) ;
	}


	/** 
	 * Handle the dialog events
	 */
	public void actionPerformed(ActionEvent event) 
	{
		try
		{
			Object obj = event.getSource();

			// The checks run in order and stop at the first failure. Focus returns to the failing
			// field and the dialog stays open.
			if (obj == btnOk) 
			{ 
				// Create ModelException object to capture exception details
				ModelException me = null;

				// check if action name is empty
				if ( txtName.getText().trim().length() == 0)
				{  
					me = new ModelException(21101);
					me.setParam(0,new String("Action name"));
					WindowUtil.errDlg("Invalid Data",me);
					txtName.requestFocus();
					return;
				}

				//check for empty process description field
				if (txtProcDesc.getText().trim().length() == 0)  {

					me = new ModelException(21101);
					me.setParam(0,new String("Process Description"));
					WindowUtil.errDlg("Invalid Data",me);
					txtProcDesc.requestFocus();
					return;

				}
				// test for maximum length, if the mode is 'C'
				//Check if the user entered text is still smaller than the maximum allowed length. If not, recreate a new text to
				// replace the old text in the field in the dialog, and issue a warning.

				if  (txtProcDesc.getMode().equals("C") && txtProcDesc.getText().length() > 256) {

					// The 256-character limit applies only in mode "C"; other modes are saved at
					// any length. The warning does not stop the save. For example, a 300-character
					// entry keeps its first 256 characters, and the message shows its first 50
					// followed by "...".
					String truncatedDesc = txtProcDesc.getText().substring(0,256);
					me = new ModelException(18040);
					me.setParam(0, "Process description");
					me.setParam(1, txtProcDesc.getText().substring(0,50) + "...");
					me.setParam(2, Integer.toString(256));
					WindowUtil.errDlg("Invalid Data",me);
					txtProcDesc.getText().substring(0,256);
					// The shortened text is passed through quote4JS before it goes back into the
					// field, and updateAction then saves the field.
					txtProcDesc.setText(JSConversions.quote4JS(truncatedDesc));
				}


				updateAction() ;
				// Disposing the dialog lets the modal dlg.show() call in show() return.
				dlg.dispose();
			}
			else if (obj == btnCancel) 
			{ 
				dlg.dispose();
			}
			else if (obj == btnHelp) 
			{ 
				// Help needs the "Toolbar" applet. If that applet is not registered, the click
				// does nothing.
				AppGui ag = (AppGui) AppletList.getApplet("Toolbar");
				if (ag != null) 
					ag.showHelpSection("SetProcessDescriptionActionEditor.html");
			}
		}
		catch (Exception ex)
		{
		}

	}


	/** 
	 * Enable or disable the controls
	 */
	private void enableControls() 
	{
		// Outside edit mode, every input and OK are disabled, so the dialog can only be viewed,
		// cancelled or used for help.
		txtName.setEnabled(inEditMode) ;
		txtDesc.setEnabled(inEditMode) ;
		txtProcDesc.setEnabled(inEditMode);

		// Black keeps disabled values readable instead of dimmed.
		txtName.setDisabledTextColor(Color.black);
		txtDesc.setDisabledTextColor(Color.black) ;
		txtProcDesc.setDisabledTextColor(Color.black) ;


		btnOk.setEnabled(inEditMode) ;
	}

	/**
	 * Build the UI
	 */
	private void buildUI() 
	{
		// New dialog
		dlg = new JDialog() ;
		dlg.setTitle 
		(
				new StringBuffer()
		.append(msgCat.getMsg("Action editor"))
		.append(" - ")
		.append(msgCat.getMsg("Set Process Description"))
		.toString()
		) ;

		// Create the components and assign instances from textbox, label etc
		assignPanel = new JPanel();
		lblName = new JLabel() ;
		txtName = new JTextField() ;
		lblDesc = new JLabel() ;
		txtDesc = new JTextArea() ;
		lblprocDesc = new JLabel() ;
		txtProcDesc = new ActionEditorField(wfs, plan, docRepos) ; 
		btnOk = new JButton() ;
		btnCancel = new JButton() ;
		btnHelp = new JButton() ;
		descSpane = new JScrollPane();
		txtDesc.setLineWrap(true);
		txtDesc.setWrapStyleWord(true);


		// Set the layout
		dlg.getContentPane().setLayout(null);
		// With a null layout, every component is placed by setBounds in absolute pixels. The panel
		// fills the whole 525 by 250 dialog, which is why resizing is turned off below.
		dlg.setSize(525, 250) ;

		// Main panel
		assignPanel.setLayout(null);
		dlg.getContentPane().add(assignPanel);
		assignPanel.setBounds(0,0,525,250) ;

		// Action Name label
		lblName.setText(msgCat.getMsg("Action Name")) ;
		assignPanel.add(lblName) ;
		lblName.setBounds(10,4,100,25) ;

		// Action Name
		assignPanel.add(txtName) ;
		// Inputs start at x 118 and are 326 wide, so their right edges line up at 444.
		txtName.setBounds(118,9,326,25) ;

		// Action desc
		lblDesc.setText(msgCat.getMsg("Notes")) ;
		assignPanel.add(lblDesc) ;
		lblDesc.setBounds(10,39,100,25) ;

		// Action desc
		assignPanel.add(descSpane);
		descSpane.getViewport().setView(txtDesc);
		descSpane.setBounds(118,44,326,75);

		// Process Description
		lblprocDesc.setText(msgCat.getMsg("Process Description")) ;
		assignPanel.add(lblprocDesc) ;
		lblprocDesc.setBounds(10, 127, 100, 22);

		assignPanel.add(txtProcDesc);
		txtProcDesc.setBounds(118, 129, 326, 25);

		// Ok button 
		btnOk.setText(msgCat.getMsg("OK")) ;                           
		assignPanel.add(btnOk) ;
		// Buttons are 74 wide with 11-pixel gaps: 140+74+11 = 225, and 225+74+11 = 310.
		btnOk.setBounds(140,179,74,25) ;

		// Cancel button
		btnCancel.setText(msgCat.getMsg("Cancel")) ;
		assignPanel.add(btnCancel) ;
		btnCancel.setBounds(225,179,74,25);

		// Help button
		btnHelp.setText(msgCat.getMsg("Help")) ;
		assignPanel.add(btnHelp) ;
		btnHelp.setBounds(310,179,74,25);

		// Attach action listeners
		btnOk.addActionListener(this)   ;                               
		btnCancel.addActionListener(this);                              
		btnHelp.addActionListener(this) ; 

		// Final UI tweaks
		dlg.setVisible(false) ;
		dlg.setResizable(false) ;
		// Because the dialog is modal, dlg.show() in show() blocks until OK or Cancel disposes it.
		dlg.setModal(true) ;
		WindowUtil.center(dlg) ;

	}

}
