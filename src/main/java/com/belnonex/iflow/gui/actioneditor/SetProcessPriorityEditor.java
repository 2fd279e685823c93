/*
 * Builds and runs a modal dialog that edits an action setting a process priority. show calls
 * buildUI first, because populateValues and enableControls use the components it creates; it then
 * fills them from the inherited action, sets them editable according to inEditMode, and opens the
 * dialog. When OK is pressed, actionPerformed validates the name and priority. If they pass,
 * updateAction writes the name, notes and an argument string of two eTags back to the same action
 * object, and the dialog is disposed.
 */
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

public class SetProcessPriorityEditor extends ActionEditorImpl implements ActionListener {

    /**  The main panel */
    private JPanel assignPanel;      

    /** Label for the action name */
    private JLabel lblName;

    /** The action name */
    private JTextField txtName; 

    /**  Label for the action description */
    private JLabel lblDesc;

     /**  The action description */
    private JTextArea txtDesc;

    /** Label for the process Priority */
    private JLabel lblProcPrty;

     /** The process Priority */
     private ActionEditorField txtProcPrty;

    /** The Ok button */
    private JButton btnOk; 

    /** The Cancel button */
    private JButton btnCancel; 

    /** The Help button */
    private JButton btnHelp;                               
    
    /** create a scroll pane for textArea. to  provide a scroll bar. */
    private JScrollPane descSpane ;

    /** The main dialog */
    private JDialog dlg;                                            


    /** Show the dialog and allow the user to edit it. */
    public void show() {

          // Build the UI
        buildUI();

         // Populate the values stored in the existing action
        try {
            // A failure here is reported with message 19508, but the dialog still opens, showing
            // whatever fields were filled before the exception.
            populateValues();
        } catch (Exception ex) {
            WindowUtil.errDlg(19508, ex.getMessage());
       
        }

         // Enable the appropriate controls
        enableControls();

         // Show the dialog
        dlg.show();
    }


    /** Populate the dialog from the existing action. */
    private void populateValues() throws Exception {

         // populate main screen values
        txtName.setText(action.getActionName());
        txtDesc.setText(action.getActionDescription());

        //get the input parameters
        if (!brandNewAction) {
            // Only the first stored parameter is read: the loop trims entry 0 and breaks at once.
            // If the list is empty, the priority field keeps the blank text from buildUI.
            String[] list = JavaAction.getParametersList(action.getArgumentsUDANames());
            for (int i = 0 ; i < list.length ; i++) {
            String token = list[i].trim();            
            if (i == 0) {
                txtProcPrty.setText(token);
                break;
            }
           }
        }
    }


    /**  Update the action with the details set in the dialog. */
    private void updateAction() {

        action.setActionName(txtName.getText()) ;
        action.setActionDescription(txtDesc.getText()) ;
        StringBuffer inputList = new StringBuffer();  //the input parameter List         
        // Order matters here. The priority expression's eTag goes first, followed by a fixed
        // "__IEC" eTag, and populateValues later reads back only entry 0.
        inputList.append(ScriptActionEditor.makeETags(txtProcPrty.getExpression(), false));
        inputList.append(ScriptActionEditor.makeETags("__IEC", false));            
        action.setArgumentsUDANames(inputList.toString());
    }

  
    public void actionPerformed(ActionEvent event) {
        
        Object obj = event.getSource();

        if (obj == btnOk) { 
            ModelException me = null;

            // Checks run in a fixed order: the name, then an empty priority, then the range. The
            // first failure shows an error, moves focus to the offending field and returns, so the
            // dialog stays open and the action is unchanged.
            if (txtName.getText().trim().length() == 0) {
                me = new ModelException(21101);
                me.setParam(0,new String("Action name"));
                WindowUtil.errDlg("Invalid Data",me);
                txtName.requestFocus();
                return;
            }            

            if (txtProcPrty.getText().trim().length() == 0) {
                me = new ModelException(21101);
                me.setParam(0,new String("Process Priority"));
                WindowUtil.errDlg("Invalid Data",me);
                txtProcPrty.requestFocus();
                return;
            }           
            // The numeric range check applies only when the field's mode is "C"; in any other mode
            // the text passes through as an expression without checking. For example, "17" or
            // "abc" fails, while " 5 " is trimmed to "5" and passes.
            if (txtProcPrty.getMode().equals("C") && ! checkForValiedProcessPriority(txtProcPrty.getText().trim())) {
                me = new ModelException(21103);
                me.setParam(0,txtProcPrty.getText());
                WindowUtil.errDlg("Invalid Data",me);
                // Selecting the bad text first lets the user overwrite it by typing straight away.
                txtProcPrty.selectAll();
                txtProcPrty.requestFocus();
                return;
            }               
            // The action is written only after every check has passed, and it is written before
            // dispose.
            updateAction();
            dlg.dispose();
        } else if (obj == btnCancel)  { 
            dlg.dispose();
        } else if (obj == btnHelp) { 
            AppGui ag = (AppGui) AppletList.getApplet("Toolbar");
            if (ag != null) 
                ag.showHelpSection("SetProcssPriorityActionEditor.html");
        } 
    }

    /**  Enable or disable the controls */
    private void enableControls() {      
        // When inEditMode is false, the fields and OK are disabled, but Cancel and Help stay
        // active so a read-only dialog can still be closed. The black disabled-text colour keeps
        // the read-only values legible.
        txtName.setEnabled(inEditMode) ;
        txtDesc.setEnabled(inEditMode) ;
        txtProcPrty.setEnabled(inEditMode);
        txtName.setDisabledTextColor(Color.black);
        txtDesc.setDisabledTextColor(Color.black);
        txtProcPrty.setDisabledTextColor(Color.black);
        btnOk.setEnabled(inEditMode) ;
    }

    /** Accepts only integer priorities from 0 to 16. */
    private boolean checkForValiedProcessPriority(String txt) {

        try {
            // new Integer throws for text that is not a whole decimal integer, such as "3.5" or ""
            // after trimming; the catch turns that into false.
            Integer value = new Integer(txt);
            // The bounds are inclusive: 0 and 16 return true, while -1 and 17 return false.
            if(value.intValue() < 0 || value.intValue() > 16) {

                return false;
            }
        } catch(Exception ex) {

            return false;
        }

            return true;

    }
    
    
    /* Build the UI */
    private void buildUI() {
      // New dialog
      dlg = new JDialog() ;
      dlg.setTitle (
          new StringBuffer()
          .append(msgCat.getMsg("Action editor"))
          .append(" - ")
          .append(msgCat.getMsg("Set Process Priority"))
          .toString()
      );

      assignPanel = new JPanel();
      lblName = new JLabel();
      txtName = new JTextField();
      lblDesc = new  JLabel();
      txtDesc = new JTextArea();
      lblProcPrty = new JLabel();
      // The field receives the inherited wfs, plan and docRepos, and it supplies the getMode and
      // getExpression used during validation and update.
      txtProcPrty = new ActionEditorField(wfs, plan, docRepos);
      btnOk = new JButton();
      btnCancel = new JButton();
      btnHelp = new JButton();
      descSpane = new JScrollPane(); 
       txtDesc.setLineWrap(true);
       txtDesc.setWrapStyleWord(true);
        
      // Set the layout
       dlg.getContentPane().setLayout(null);
          // With the null layout, every component needs explicit bounds; the panel is given the
          // same 525 x 250 size as the dialog.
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
      txtName.setBounds(118,9,326,25) ;

        // Action desc
       lblDesc.setText(msgCat.getMsg("Notes")) ;
      assignPanel.add(lblDesc) ;
      lblDesc.setBounds(10,39,100,25) ;

        // Action desc
      assignPanel.add(descSpane);
      descSpane.getViewport().setView(txtDesc);
      descSpane.setBounds(118,44,326,75);

        // Process priority
       lblProcPrty.setText(msgCat.getMsg("Process Priority")) ;
       assignPanel.add(lblProcPrty) ;
       lblProcPrty.setBounds(10, 127, 100, 22);

      assignPanel.add(txtProcPrty);
      txtProcPrty.setBounds(118, 129, 326, 25);

      // Ok button
        btnOk.setText(msgCat.getMsg("OK")) ;                          
        assignPanel.add(btnOk) ;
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
        // Because the dialog is modal, dlg.show() in show blocks until one of the buttons disposes
        // it.
        dlg.setModal(true) ;
        WindowUtil.center(dlg) ;
       }}
