package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.common.server.privatedata.javaaction.JavaAction;
import com.belnonex.iflow.gui.dmsview.TWFRoleManager;
import com.belnonex.iflow.gui.planview.UserSelectionPanelReassign;
import com.belnonex.iflow.gui.util.OKCancelApplyDlg;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.DirectoryServices;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An Assign Task Action Editor allows a user to select users (or a workflow
 * variable) to be assigned to the action, and <BR>
 * add a name and a description for the action.
 * The AssignTaskEditor implements the ActionEditor interface.
 *
 * <P>In response to user events in the GUI, the AssignTaskEditor updates the
 * Action object which is the target for the Action Editor.
 */
public class AssignTaskEditor extends ActionEditorImpl implements ActionListener, ChangeListener{
    //instance variables
    private JPanel detailsPanel;

    private JLabel   lblName;
    private JTextField txtName;

    private JLabel   lblDesc;
    private JTextArea txtDesc;

    private JLabel   lblTarget;
    private JLabel   lblSource;
    private JScrollPane descSpane;

	private JTabbedPane okCancelTab = null;
	private UserSelectionPanelReassign userPanel = null;
	private com.belnonex.iflow.gui.actioneditor.ActionEditorField expField = null;

	private JPanel userExpressionPanel;
	private JCheckBox chkExpression;
    private JLabel   chkLabel;
	private JLabel currRoleLbl;
	private JLabel currRoleName;
	private boolean detailsTabSel = false;
	private String detailsCommaUsers = "";
	private final String ActionName_prefix = msgCat.getMsg("Assign Task To:");

    /**
     * AssignTaskEditor constructor.
     */
    public AssignTaskEditor() {

        Log.println(2,"AssignTaskEditor.AssignTaskEditor()");
        //create the user interface
        buildUI();
    }

    public void buildUI() {

        Log.println(2,"AssignTaskEditor.buildUI()");
        //field initializations

        detailsPanel = new JPanel();
        detailsPanel.setLayout(null);
        detailsPanel.setBounds(10,10, 420, 290);

        lblName = new JLabel();
        lblName.setText(msgCat.getMsg("Action Name"));
        lblName.setBounds(10,40,85,25);
        detailsPanel.add(lblName);

        txtName =new JTextField();
        txtName.setBounds(100,45,300,25);
        detailsPanel.add(txtName);
        txtName.addActionListener(this);

        lblDesc =new JLabel();
        lblDesc.setText(msgCat.getMsg("Notes"));
        lblDesc.setBounds(10,75,85,25);
        detailsPanel.add(lblDesc);

        txtDesc =new JTextArea();
        txtDesc.setLineWrap(true);
        txtDesc.setWrapStyleWord(true);
        descSpane = new JScrollPane();
        descSpane.getViewport().setView(txtDesc);
        descSpane.setBounds(100,80,300,150);
        detailsPanel.add(descSpane);

		userExpressionPanel = new JPanel();
		userExpressionPanel.setLayout(null);
		userExpressionPanel.setBounds(10,10, 420, 320);

		currRoleLbl =new JLabel();
		currRoleLbl.setText(msgCat.getMsg("Select Users From Role:"));
		currRoleLbl.setBounds(19,3,250,25);

		userExpressionPanel.add(currRoleLbl);

		chkExpression = new JCheckBox();
        chkExpression.setBounds(16,30,20,20);
		userExpressionPanel.add(chkExpression);
		chkExpression.addActionListener(this);

        chkLabel =new JLabel();
        chkLabel.setText(msgCat.getMsg("Use Workflow Variable"));
        chkLabel.setBounds(40,30,300,25);
		userExpressionPanel.add(chkLabel);

    }

    public void show(){
        Log.println(2,"AssignTaskEditor.show()");
        initAssignDlg();
    }

	/**
	 * stateChanged event of JTabbedPane
	 */
	public void stateChanged( ChangeEvent p_ce ){
		Log.println( 2, "AssignTaskEditor.stateChanged(ChangeEvent)" );
		// In read-only mode tab changes never touch the name field.
		if ( inEditMode == false  )
		  return;
		//Check to see if the users has changed since action last saved
		if ( userPanel != null && action!= null && detailsTabSel == false && chkExpression.isSelected() == false) {
		  String selUsers =  action.getArgumentsUDANames();
		  if ( selUsers != null && !selUsers.equals("") ) {
			  int firstOccur = selUsers.indexOf("\"");
			  // Stored arguments start with a quoted user list, so the text between the first and
			  // last quote is taken. For "alice,bob",__IEC this gives alice,bob. Any other leading
			  // character gives null, which never equals the current list.
			  selUsers = (firstOccur ==0) ? selUsers.substring(firstOccur+1, selUsers.lastIndexOf("\"")) : null;
			  if ( getCommaSeparatedUsers().equals(selUsers) )
				  return;
		  }
		}

		if ( okCancelTab != null) {
			// Index 0 is the assignment tab and 1 the details tab, which follows the addTab order
			// in initAssignDlg.
			if ( okCancelTab.getSelectedIndex() == 0 ) {
			  //moving to assignment selection tab, save current comma separated users for details comparison
			  detailsCommaUsers = getCommaSeparatedUsers();
			}
			//Else we are moving to the details tab and need to fill in the name if users have changed
			//and no expression is being used.
			else if (okCancelTab.getSelectedIndex() == 1){
				detailsTabSel = true;
				String allUsers = "";
				// An action that uses a workflow variable keeps its name.
				if (chkExpression.isSelected() == true)
				  return;
				allUsers =  getCommaSeparatedUsers();
				// The name is only regenerated if the users changed since the assignment tab was
				// last opened.
				if (allUsers.equals(detailsCommaUsers))
					return;
				if (allUsers != "")
					txtName.setText(new StringBuffer().append(ActionName_prefix).append(allUsers).toString());
				else
					txtName.setText(allUsers);
		    }
		}
	}


    /**
     * Both the checkbox and the name field notify this listener. Each call shows the expression
     * field when the checkbox is ticked and the user panel when it is not.
     */
    public void actionPerformed(ActionEvent event){
        Log.println(2,"AssignTaskEditor.ActionEvent(event)");
        if(chkExpression.isSelected()){
		  userExpressionPanel.remove(userPanel);
		  userExpressionPanel.add(expField);
		}else{
		  userExpressionPanel.remove(expField);
		  userExpressionPanel.add(userPanel);
		}
		// The panel has no layout manager, so it is refreshed explicitly after swapping
		// components.
		userExpressionPanel.updateUI();
    }

    private String getCommaSeparatedUsers(){
        Log.println(2,"AssignTaskEditor.getCommaSeparatedUsers()");
        String cUsers = "";
        String [] users = userPanel.getUsers();

        //Sort the user name array before concatenating them
        Arrays.sort(users);

        for (int i = 0; i < users.length; ++i ) {
            if ( cUsers != "")
                cUsers = new StringBuffer().append(cUsers).append(",").append(users[i]).toString();
            else
                cUsers = users[i];
        }
        return cUsers.trim();
    }

    /**
    * Get previously selected Users for this action so we can pre-select them in the user panel
    * @return the previously selected users
    */
    private String[] getSelectedUsers() {
       Log.println( 2, "AssignTaskEditor.getSelectedUsers()" );

       Vector prevSelUsers = new Vector( ); // create a vector for the previously selected users
       String strUsers = null;
       if ( action != null && (strUsers = action.getArgumentsUDANames()) != null ) {
          if ( strUsers != null && !strUsers.equals("") ) {
              int firstOccur = strUsers.indexOf("\"");
              strUsers = (firstOccur ==0) ? strUsers.substring(firstOccur+1, strUsers.lastIndexOf("\"")) : null;
              // Each comma-separated name is trimmed. An empty stored value gives a zero-length
              // array.
              StringTokenizer st = new StringTokenizer( strUsers, "," );
              while ( st.hasMoreTokens() ) {
                  prevSelUsers.addElement( st.nextToken().trim() );
              }
          }
       }
       String [] users = new String[ prevSelUsers.size() ];
       prevSelUsers.copyInto( users );
       return users;
   }

    private void initAssignDlg(){
        Log.println(2,"AssignTaskEditor.initAssignDlg()");
        try{
            //create assignment selection tab. Tabbed pane dialog
            //uses javax components so pass a javax frame
            JFrame jFrame = WindowUtil.getFrame();
            // The expression field and user panel are rebuilt on every show, so earlier dialog
            // state is not carried over.
            if (expField != null) userExpressionPanel.remove(expField);
            if (userPanel != null) userExpressionPanel.remove(userPanel);
            if (currRoleName != null) userExpressionPanel.remove(currRoleName);
            expField = new ActionEditorField(wfs, plan, docRepos);
            expField.setBounds(20,60,0,0);
            OKCancelApplyDlg tabDlg = new OKCancelApplyDlg(jFrame, msgCat.getMsg("Assign Task To User"));
            String tabHelp = "AssignTaskActionEditor.html";
            tabDlg.addHelpButton(tabHelp);
			okCancelTab = tabDlg.getTabbedPane();
			okCancelTab.addChangeListener(this);

			currRoleName =new JLabel();
			currRoleName.setText(activity != null ? activity.getRole() : plan.getProcOwnerRole());
			currRoleName.setBounds(140,3,250,25);
			//add role panel here
			userExpressionPanel.add(currRoleName);

			//User selection component
			DirectoryServices dso = WFObjectFactory.getDirectoryServices(wfs,null, null);
			TWFRoleManager roleManager = new TWFRoleManager(dso);
			userPanel = new UserSelectionPanelReassign(jFrame, null, roleManager, inEditMode);
			userPanel.setBounds(13,40,400,270);

            chkExpression.setSelected(false);
            // Arguments in <E>...</E> form mean a workflow variable; its expression is the first
            // parameter.
            if((action != null)&&(action.getArgumentsUDANames().length()>0)&&
               (action.getArgumentsUDANames().indexOf("<E>")!=-1)&&
               (action.getArgumentsUDANames().indexOf("</E>")!=-1)){
                String [] list = JavaAction.getParametersList(action.getArgumentsUDANames());
                chkExpression.setSelected(true);
                expField.setText(list[0]);
                userExpressionPanel.add(expField);
            }

			//Set selected users array, so they can be checked
            //if non-expression based assignedTask action has got users selected
            if(!chkExpression.isSelected()){
			  userPanel.setUsers(getSelectedUsers());
              userExpressionPanel.add(userPanel);
            }

			// The assignment tab must be added first; stateChanged relies on these indices.
			tabDlg.addTab(msgCat.getMsg("Assignment Selection"), null, userExpressionPanel, null);
			tabDlg.addTab(msgCat.getMsg("Details"), null, detailsPanel, null);

            txtName.setText(action.getActionName());
            txtDesc.setText(action.getActionDescription());
            //If editor in readOnly mode, set fields as disabled
            if( inEditMode == false ){
                txtName.setEnabled(false);
                txtDesc.setEnabled(false);
                chkExpression.setEnabled(false);
                expField.setEnabled(false);
            }
            tabDlg.setVisible(false);
            // The dialog is modal, so show() blocks until it is closed, and the code after it sees
            // the final choices.
            tabDlg.setModal(true);
            WindowUtil.center(tabDlg);
            tabDlg.show();

			//This method blocks until the Apply or Cancel action,display updatedAction attributes when action applied
            if (tabDlg.isUserCancel() == false && inEditMode) {
				String commaUsers = getCommaSeparatedUsers();
				// If no users are selected and no expression is given, the action keeps its old
				// name, notes and arguments.
				if (commaUsers != "" && chkExpression.isSelected() == false){
					String newName = txtName.getText();
					// A blank name is filled with the prefix plus the users, for example "Assign
					// Task To:alice,bob".
					if ( newName != null && newName.equals("") )
					   txtName.setText(new StringBuffer().append(ActionName_prefix).append(commaUsers).toString());
					updateAction();
				}else{
					if(chkExpression.isSelected()){
						String expStr = expField.getText();
						if ( expStr != null && !expStr.equals("") ) {
							String actionName = txtName.getText();
							if (actionName != null && actionName.equals("")) // if no action name present
								txtName.setText(new StringBuffer().append(ActionName_prefix).append(expStr).toString());
							updateActionForExpr();
						}
					}
				}
			    // The flag is reset so the next session starts as if the details tab was never
			    // opened.
			    detailsTabSel = false;
            }
        }catch (Exception ex){
            // Any failure is only logged, and the action is left unchanged.
            Log.println(0, ex);
		}
    }

    /**
     * Update the Action based on UI values
     */
    private void updateAction(){
        Log.println(2,"AssignTaskEditor.updateAction()");
        String inputList = "";
        String commaUsers = getCommaSeparatedUsers();
        if(commaUsers.length()>0){
            // This produces the quoted user list followed by __IEC; stateChanged and
            // getSelectedUsers expect it to start with a double quote. No users clears the
            // arguments.
            inputList = new StringBuffer().append(JSConversions.quote4JS(commaUsers)).append(",__IEC").toString();
        }
        //Set new values
        action.setActionName(txtName.getText());
        action.setActionDescription(txtDesc.getText());
        action.setArgumentsUDANames(inputList);
    }


	/**
     * Update the Action based on UI values
     * <E>expression</E>,<E>__IEC</E>
     */
    private void updateActionForExpr(){
        Log.println(2,"AssignTaskEditor.updateActionForExpr()");
        action.setActionName(txtName.getText());
        action.setActionDescription(txtDesc.getText());
		StringBuffer inputList = new StringBuffer();
		String expression = expField.getExpression();
			// An empty expression clears the arguments instead of storing empty tags.
			if(expression.length()>0){
				inputList.append(ScriptActionEditor.makeETags(expression, false));
				inputList.append(ScriptActionEditor.makeETags("__IEC", false));
			}
		action.setArgumentsUDANames(inputList.toString());
	}
}
