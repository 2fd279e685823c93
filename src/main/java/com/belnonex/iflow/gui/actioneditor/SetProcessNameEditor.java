package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.apps.devclient.AppGui;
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
 * Editor dialog for an action that stores one process name argument. The argument list is always
 * two tags: the field's expression first, then the fixed "__IEC" tag. Only the first is read back
 * when an existing action is opened.
 */
public class SetProcessNameEditor extends ActionEditorImpl
    implements ActionListener {


     /** The main panel */
    private JPanel assignPanel;         

    /**  Label for the action name */
    private JLabel lblName;                     

    /**  The action name */
    private JTextField txtName;                 

    /** Label for the action description */
    private JLabel lblDesc;

     /** The action description */
    private JTextArea txtDesc;

    /** Label for the process name */
    private JLabel lblProcName;

    /**  The process name */
    private ActionEditorField txtProcName;


    /** The Ok button */
    private JButton btnOk;

     /**  The Cancel button */
    private JButton btnCancel;                 

     /** The Help button */
    private JButton btnHelp;       

    /** create a scroll pane for textArea. to  provide a scroll bar. */
    private JScrollPane descSpane ;

     /** The main dialog */
    private JDialog dlg;                


    /** Show the dialog and allow the user to edit it. */
    public void show()
    {
        // Build the UI
        buildUI();

        // Populate the values stored in the existing action
        try
        {
            // This must follow buildUI, since it fills the fields created there. A failure is
            // shown in an error dialog, and the editor still opens.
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


    /**  Populate the dialog from the existing action. */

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
            // Only the first stored argument is shown, untrimmed. If the list is empty, list[0]
            // throws; show() then reports this and still opens the dialog.
            txtProcName.setText(list[0]);
        }
    }


     /** Update the action with the details set in the dialog. */

    private void updateAction()
    {

        // This is reached only after every OK check has passed. The argument is built from the
        // field's expression, not the text that was checked.
        action.setActionName(txtName.getText()) ;
        action.setActionDescription(txtDesc.getText()) ;
        StringBuffer inputList = new StringBuffer();  //the input parameter List 
           inputList.append(ScriptActionEditor.makeETags(
                    txtProcName.getExpression(), false));
        
           
            inputList.append(ScriptActionEditor.makeETags("__IEC", false));
            action.setArgumentsUDANames(inputList.toString()) ;
            
    }


     /** Handle the dialog events */

    public void actionPerformed(ActionEvent event)
    {

        try {
        
        Object obj = event.getSource();

        // The checks stop at the first failure, moving focus to that field and leaving the dialog
        // open for correction. Both empty-field checks use the same message number, with the field
        // name as its only parameter.
        if (obj == btnOk)
        { 
         // Create ModelException object to capture exception details
        ModelException me = null;
         
         // check if action name is empty
        if (txtName.getText().trim().length() == 0) {
            me = new ModelException(21101);
            me.setParam(0,new String("Action name"));
            WindowUtil.errDlg("Invalid Data",me);
            txtName.requestFocus();
            return;
        }
       
        //check for empty process name field
         if (txtProcName.getText().trim().length() == 0) {
              me = new ModelException(21101);
              me.setParam(0,new String("Process name"));
              WindowUtil.errDlg("Invalid Data",me);
              txtProcName.requestFocus();
              return;
           }

         // check if direct entry has exceeded its maximum length
         //Check if the user entered text is still smaller than the maximum allowed length. If not, recreate a new text to 
         // replace the old text in the field in the dialog, and issue a warning.


        if  (txtProcName.getMode().equals("C") && txtProcName.getText().length() 
                                > 30) {
            // The 30-character limit is enforced only in mode "C". Unlike the description editor,
            // the message shows the full entered text. The save proceeds after the warning; for
            // example, a 45-character name is saved as its first 30 characters.
            me = new ModelException(18040);
            me.setParam(0, "Process name");
            me.setParam(1, txtProcName.getText());
            me.setParam(2, Integer.toString(30));
            WindowUtil.errDlg("Invalid Data",me);
            String truncatedName = txtProcName.getText().substring(0,30);
            // The shortened plain text replaces the field, so updateAction below saves the
            // truncated name.
            txtProcName.setText(truncatedName);
            
        }
          updateAction();
          // Disposing the dialog releases the blocked modal show() call.
          dlg.dispose();
        }

        else if (obj == btnCancel) 
        {
         dlg.dispose();
        }
        else if (obj == btnHelp) 
        {
         // Help is shown only when the "Toolbar" applet is registered; otherwise the click is
         // ignored.
         AppGui ag = (AppGui) AppletList.getApplet("Toolbar");
         if (ag != null) 
         ag.showHelpSection("SetProcessNameActionEditor.html");
        }
      }
    catch(Exception ex ) {
    
    }

  }

    
      /** Enable or disable the controls */

    private void enableControls()
    {
        // When not in edit mode, inputs and OK are disabled, which leaves only Cancel and Help
        // usable.
        txtName.setEnabled(inEditMode) ;
        txtDesc.setEnabled(inEditMode) ;
        txtProcName.setEnabled(inEditMode); 
        // Black text keeps read-only values legible rather than dimmed.
        txtName.setDisabledTextColor(Color.black);
        txtDesc.setDisabledTextColor(Color.black);
        txtProcName.setDisabledTextColor(Color.black) ;
        btnOk.setEnabled(inEditMode) ;
    }


    /** Build the UI */

    private void buildUI()
    {
      // New dialog
      dlg = new JDialog() ;
      dlg.setTitle(
                 new StringBuffer()
              .append(msgCat.getMsg("Action editor"))
              .append(" - ")
              .append(msgCat.getMsg("Set Process Name"))
              .toString()
             ) ;
      




      // Create the components and assign instances from textbox, label etc
       assignPanel = new JPanel();
       lblName = new JLabel() ;
       txtName = new JTextField() ;
       lblDesc = new JLabel() ;
       txtDesc = new JTextArea() ;
       lblProcName = new JLabel();
       txtProcName = new ActionEditorField(wfs, plan, docRepos); 
       btnOk = new JButton() ;
       btnCancel = new JButton() ;
       btnHelp = new JButton() ;
       descSpane = new JScrollPane();
       txtDesc.setLineWrap(true);
       txtDesc.setWrapStyleWord(true);

        // Set the layout
        dlg.getContentPane().setLayout(null);
        // With a null layout, all positions below are fixed pixel bounds inside a 525 by 250
        // dialog; resizing is disabled to match.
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
        // Inputs share x 118 and width 326, so their right edges align at 444.
        txtName.setBounds(118,9,326,25) ;

        // Action desc
        lblDesc.setText(msgCat.getMsg("Notes")) ;
        assignPanel.add(lblDesc) ;
        lblDesc.setBounds(10,39,100,25) ;

        // Action desc
        assignPanel.add(descSpane);
        descSpane.getViewport().setView(txtDesc);
        descSpane.setBounds(118,44,326,75);

        // Process Name
        lblProcName.setText(msgCat.getMsg("Process name")) ;
        assignPanel.add(lblProcName) ;
        lblProcName.setBounds(10, 127, 100, 22);

        assignPanel.add(txtProcName);
        txtProcName.setBounds(118, 129, 326, 25);

        // Ok button
        btnOk.setText(msgCat.getMsg("OK")) ;                          
        assignPanel.add(btnOk) ;
        // The three 74-pixel buttons sit 85 pixels apart, leaving 11-pixel gaps: 140, 225, 310.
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
        // Because the dialog is modal, show() waits here until OK or Cancel disposes it.
        dlg.setModal(true) ;
        WindowUtil.center(dlg) ;
       }                  
     
}
