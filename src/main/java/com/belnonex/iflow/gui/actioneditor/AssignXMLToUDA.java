/*
 * Edits an action that assigns an XML value to a plan UDA through a modal dialog. show() builds a
 * fresh dialog, fills it from the action's name, description and argument list, enables or
 * disables the inputs for read-only mode, and then blocks until the dialog is disposed. OK checks
 * that the name, target and value are present and that the value parses as XML, and only then
 * writes the action back through updateAction. Cancel closes the dialog without touching the
 * action, and Help opens a help page through the toolbar applet.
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
import java.io.StringReader;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * An AssignXMLToUDA Action Editor allows a user to assign an
 * XML string to a UDA in the plan.
 *
 * <P>In response to user events in the GUI, the AssignXMLToUDA editor
 * updates the Action object which is the target for the Action Editor.
 */
public class AssignXMLToUDA extends ActionEditorImpl implements ActionListener {

    //instance variables
	private JPanel   assignPanel;

	private JLabel   lblName;
	private JTextField txtName;

	private JLabel   lblDesc;
	private JTextArea txtDesc;

	private JLabel   lblTarget;
    private JComboBox cbxTarget;

	private JLabel   lblValue;
	private JTextArea txtValue;

	private JButton  btnOk;
	private JButton  btnCancel;
	private JButton  btnHelp;

	private JScrollPane  descSpane;
	private JScrollPane  valueSpane;

    private JDialog   dlg;

	/**
	 * Rebuilt from scratch on each getUDAList call, keyed by data item name with the item's type
	 * as value.
	 */
	private Hashtable udaTypeHash;

	/**
     * Process the action.
     */
    public void show() {
        // Runs on every show, so each call rereads the plan's data items and replaces every
        // component. It must come before populateValues, which writes into the fields created
        // here.
        buildUI();
        try {
			// A failure here shows an error, but the dialog still opens with whatever fields were
			// filled before the exception.
			populateValues();
        }catch (Exception ex) {
            WindowUtil.errDlg(19508,ex.getMessage());
        }
        enableControls();
        dlg.show();
    }

	/**
     * Fill in the UI fields from the action
     */
    private void populateValues() throws Exception {
        txtName.setText(action.getActionName());
        txtDesc.setText(action.getActionDescription());
        if(!brandNewAction){
            // Entries 0 and 1 match the target and value written first and second by updateAction;
            // the trailing "__IEC" entry is ignored here.
            String [] list = JavaAction.getParametersList(action.getArgumentsUDANames());
            // If the stored name is not among the combo's items, the non-editable combo keeps its
            // current selection.
            cbxTarget.setSelectedItem(JSConversions.unquote4JS(list[0]));
            txtValue.setText(JSConversions.unquote4JS(list[1]));
        }
    }

	/**
     * Update the action based on UI values
     */
	 private void updateAction() {
		action.setActionName(txtName.getText());
		action.setActionDescription(txtDesc.getText());
		StringBuffer inputList = new StringBuffer();
		// The argument string always holds three tagged entries in a fixed order: target name, XML
		// value, then the literal "__IEC". populateValues relies on this order. The cast holds
		// because the combo is built only from the Strings returned by getUDAList.
		inputList.append(ScriptActionEditor.makeETags((String)cbxTarget.getSelectedItem(), true));
		inputList.append(ScriptActionEditor.makeETags(txtValue.getText(), true));
		inputList.append( ScriptActionEditor.makeETags("__IEC", false));
		action.setArgumentsUDANames(inputList.toString());
    }

	/**
     * Process ActionEvent
     */
	 public void actionPerformed( ActionEvent event ) {
		Object obj = event.getSource();

		if ( obj == btnOk ) {
		  ModelException me =null;
		  //--Check for empty fields here, and focus
		  if(txtName.getText().trim().length()==0){
			me = new ModelException(21101);
			me.setParam(0,"Action name");
			WindowUtil.errDlg("Invalid Data", me);
			txtName.requestFocus();
			return;
		  }
		  //--Check for empty fields here, and focus
		  if(cbxTarget.getSelectedIndex()==-1){
			me = new ModelException(21101);
			me.setParam(0,"Target UDA");
			WindowUtil.errDlg("Invalid Data", me);
			cbxTarget.requestFocus();
			return;
		  }
		  //--Check for empty fields here, and focus
		  if(txtValue.getText().trim().length()==0){
			me = new ModelException(21101);
			me.setParam(0,"Value");
			WindowUtil.errDlg("Invalid Data", me);
			txtValue.requestFocus();
			return;
		  }
		  // The parsed document is discarded; the parse only decides whether the text is accepted.
		  try{
			StringReader sr = new StringReader(txtValue.getText());
			InputSource in = new InputSource(sr);
			DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
			dfactory.setNamespaceAware(true);
			// only a well-formedness check: do not resolve external entities or DTDs
			dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// setFeature throws if the parser does not support a feature. That exception lands in
			// the same catch, so it is reported as invalid XML.
			dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dfactory.setExpandEntityReferences(false);
			dfactory.newDocumentBuilder().parse(in);
		  }catch (Exception e){
			me = new ModelException(19605);
			// The parser's own message is appended after the localized text, so the user sees
			// where parsing failed.
			WindowUtil.errDlg(me.getErrorCode(),new StringBuffer().append(msgCat.getMsg("XML entered is invalid")).append(":-").append( e.getMessage()).toString());
			txtValue.requestFocus();
			return;
		  }

		  // when ok is pressed, and text entered is acceptable:
		  updateAction();
		  dlg.dispose();
		}
		else if ( obj == btnCancel ) {
		  dlg.dispose();
		}
		else if(obj == btnHelp) {
		  // If no applet is registered under "Toolbar", the Help button does nothing.
		  AppGui ag = (AppGui)AppletList.getApplet("Toolbar");
		  if(ag!=null){
			ag.showHelpSection("AssignXMLToUDA.html");
		  }
		}
	 }

	/**
     * Enable or disable controls depending on whether the editor is
     * invoked in Read Only or Editable mode.
     */
    private void enableControls() {
        // In read-only mode the inputs and OK are disabled but Cancel and Help stay active. The
        // black disabled-text colour keeps the content readable.
        txtName.setEnabled(inEditMode);
        txtDesc.setEnabled(inEditMode);
        txtValue.setEnabled(inEditMode);
		cbxTarget.setEnabled(inEditMode);
        txtName.setDisabledTextColor(Color.black);
        txtDesc.setDisabledTextColor(Color.black);
        txtValue.setDisabledTextColor(Color.black);
        btnOk.setEnabled(inEditMode);
    }

	/**
     * Returns the names of the plan's UDAs and records their types.
     */
    private String []getUDAList() {
        // Returns an empty array when the plan or its data item list is null. If an exception
        // occurs, it is logged and the array built so far is returned.
        String[] udaList = new String[0];
		udaTypeHash = new Hashtable();
		try {
		  if(plan != null) {
			DataItemRef[] drefs = plan.getDataItemRefs();
			if(drefs!=null){
			  udaList = new String[drefs.length];
			  for(int i=0; i<drefs.length; i++){
				udaList[i] = drefs[i].getName();
				udaTypeHash.put(drefs[i].getName(), drefs[i].getType());
			  }
			}
			else
			  return udaList;
		  }
		} catch(Exception e) {
		  Log.println(0, "No UDAs will be populated.");
		}
		return udaList;
    }

	/**
     * Builds the dialog and its components.
     */
    private void buildUI() {
		// Every panel uses a null layout with fixed pixel bounds, so moving or resizing a
		// component means editing these coordinates.
		dlg = new JDialog();
		dlg.setTitle(new StringBuffer().append(msgCat.getMsg("Action editor")).append(" - ").append(msgCat.getMsg("UDA Assignment")).toString());
		assignPanel = new JPanel();
		lblName = new JLabel();
		txtName  = new JTextField();

		lblDesc = new JLabel();
		txtDesc  = new JTextArea();

		lblValue   = new JLabel();
		lblTarget = new JLabel();
		txtValue  = new JTextArea();
		cbxTarget = new JComboBox(getUDAList());

		btnOk = new JButton();
		btnCancel = new JButton();
		btnHelp = new JButton();

		descSpane = new JScrollPane();
		valueSpane = new JScrollPane();

		txtDesc.setLineWrap(true);
		txtDesc.setWrapStyleWord(true);

        dlg.getContentPane().setLayout( null );
		dlg.setSize( 540,450 );
		assignPanel.setLayout( null );

		dlg.getContentPane().add( assignPanel );
		assignPanel.setBounds( 0,0, 540,450 );


		lblName.setText( msgCat.getMsg("Action Name") );
		assignPanel.add( lblName );
		lblName.setBounds( 20,4, 80,25 );
		assignPanel.add( txtName );
		txtName.setBounds( 110,9, 400,25 );

		lblDesc.setText( msgCat.getMsg("Notes") );
		assignPanel.add( lblDesc );
		lblDesc.setBounds( 20,39, 80,25 );

		assignPanel.add( descSpane );
		descSpane.getViewport().setView(txtDesc);
		descSpane.setBounds( 110,44,400,75);

		lblTarget.setText( msgCat.getMsg("Target UDA") );
		assignPanel.add( lblTarget );
		lblTarget.setBounds(20,124,800,25);
		assignPanel.add(cbxTarget);
		cbxTarget.setBounds( 110,130,400,27);

		lblValue.setText( msgCat.getMsg("Value") );
		assignPanel.add( lblValue );
		lblValue.setBounds( 20,163,80,22 );
		assignPanel.add( lblTarget );

		assignPanel.add( valueSpane );
		valueSpane.getViewport().setView(txtValue);
		valueSpane.setBounds(110,168,400,192);

		btnOk.setText( msgCat.getMsg("OK") );
		assignPanel.add( btnOk );
		btnOk.setBounds(135, 383, 74,25);

		btnCancel.setText( msgCat.getMsg("Cancel") );
		assignPanel.add( btnCancel );
		btnCancel.setBounds( 220,383, 74,25 );

		btnHelp.setText( msgCat.getMsg("Help") );
		assignPanel.add( btnHelp);
		btnHelp.setBounds( 305,383, 74,25 );

		btnOk.addActionListener( this );
		btnCancel.addActionListener( this );
		btnHelp.addActionListener( this);

		// Because the dialog is modal, dlg.show() in show() blocks until OK or Cancel calls
		// dispose.
		dlg.setVisible( false );
		dlg.setResizable(false);
		dlg.setModal( true );
		WindowUtil.center(dlg);
     }
}
