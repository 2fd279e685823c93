/*
 * Modal dialog that edits a plan's template actions through a working copy keyed by action name.
 * On construction, the actions ActionHolder holds for the plan are copied into listModel (the
 * names shown) and mappingTable (name to action). Add, AddRule, Edit and Remove open property
 * dialogs and change only that working copy. OK rebuilds the plan's template actions from
 * mappingTable and then prunes every template action set, while Cancel or closing the window just
 * disposes. Add, edit and remove each update listModel and mappingTable by action name, so the two
 * must keep the same set of names.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.ActionHolder;
import com.belnonex.iflow.gui.util.ActionUDAMapping;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.ComponentManager;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfcore.JavaActionImpl;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The dialog is its own action listener, and actionPerformed serves all seven buttons the
 * constructor registers.
 */
public class TemplateActionDialog extends javax.swing.JDialog implements WindowListener, ActionListener, TextListener {
	private JFrame m_frame;
	
	private Plan plan; //the plan which has the template actions
	
	/**
	 * Supplies the localized title and button labels through getMsg.
	 */
	private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

	private DocRepository _docRepos; // passed on to the action property dialogs
	
	private ProcessInstance process; // checked for structural editing mode on OK
	/**
	 * Holds the action names shown in actionList, so a selected index here is the row that edit
	 * and remove work on.
	 */
	private DefaultListModel	listModel = new DefaultListModel();
	private String selectedAction = null;
	/**
	 * Each add, edit or display call sets mapping and action anew before opening a property
	 * dialog, and mapping.updated tells whether that dialog was confirmed.
	 */
	private ActionUDAMapping mapping;
	/**
	 * Maps action name to JavaAction for the working copy, and OK writes it back to the plan.
	 */
	private Hashtable mappingTable = new Hashtable();
	private JavaAction action;
    
	/**
	 * _docRepos is null when the dialog was built without a WFApp, so this call needs one.
	 */
	public DMS getDMS(){
		Log.println( 2, "TemplateActionDialog: getDMS()" );
		return _docRepos.getDMS();
	}
        
	public void setPlan(Plan p) { 
		Log.println( 2, "TemplateActionDialog: setPlan(Plan)" );
		plan = p; 
	}
            
	// BUTTON ACTIONS
        
	/* Window closing */
	public void windowClosing (WindowEvent e) { 
		Log.println( 2, "TemplateActionDialog: windowClosing(WindowEvent)" );
		// Disposes without writing the working copy back, just as Cancel does.
		dispose(); 
	}
        
	public void textValueChanged(TextEvent e) {
		Log.println( 2, "TemplateActionDialog: textValueChanged(TextEvent)" );
	}
	public void windowOpened(WindowEvent e) { }
	public void windowClosed(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowActivated(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }
   
	public void actionPerformed(ActionEvent e) {
		Log.println( 2, "TemplateActionDialog: actionPerformed(ActionEvent)" );
		if (e.getActionCommand().equals("OK")) {
			if (plan != null) {
				// Clearing first means that names removed in the dialog drop out of the plan's
				// template actions, not just those replaced.
				ActionHolder.getTemplateActions(plan).clear();
				
				java.util.Enumeration enumeration = mappingTable.elements();
				while (enumeration.hasMoreElements()) {
					JavaAction tmpAction = (JavaAction) enumeration.nextElement();
					ActionHolder.getTemplateActions(plan).put(tmpAction.getActionName(), tmpAction);
				}
				// This must follow the refill, because it keeps set members by looking their names
				// up in the refilled template actions.
				updateActionSetTable();
			}
			else {
				// With no plan there is nothing to write back, so OK only disposes.
				if (process != null) {
					if (process.isInStructuralEditMode()) {
						//nothing to do on OK in structural edit mode
					}
				}
			}
			dispose();
		} else if (e.getActionCommand().equals("Cancel")) {
			dispose();
		} else if (e.getActionCommand().equals("Help")) {
			AppGui ag = (AppGui)(AppletList.getApplet("Toolbar"));	      
			ag.showHelpSection("DefineJavaActions.html"); 	            
		}
		// The command checks above do not match Add, Edit, Remove or AddRule, so those buttons
		// reach this source check.
		Object s = e.getSource();
		if (s == actionAddButton) {addAction(); }
		else if (s == actionEditButton) {editAction(); }
		else if (s == actionRemoveButton) {removeAction(); }
		else if (s == actionAddRuleButton) {addRuleAction();}
	}    
      
	//Called during the OK processing of Template Actions.
	//Keeps in each template action set only the actions that
	//are still among the template actions.

	public void updateActionSetTable() {
		// For each set, members whose names are still template actions are kept in their order and
		// swapped for the template object of that name. For example, a set [A, B, C] with only A
		// and C left becomes [A', C'], where A' and C' are the current template versions.
		java.util.Enumeration enumeration = 
		ActionHolder.getTemplateActionSets(plan).elements();
		java.util.Vector actionVector = new java.util.Vector();
		int cnt= 0;
		while (enumeration.hasMoreElements()) {
			// One vector is reused, so it is cleared for each set to avoid carrying members over.
			actionVector.clear();
			JavaActionSet tmpActionSet = (JavaActionSet) enumeration.nextElement();
			JavaAction[] tmpActions = tmpActionSet.getJavaActions();

			for (int i=0; i<tmpActions.length; i++) {
				JavaAction tmpAction = tmpActions[i];
				//Check if it exists in TemplateActions
				if (ActionHolder.getTemplateActions(plan).get(tmpAction.getActionName()) != null)
					actionVector.addElement((JavaAction)ActionHolder.getTemplateActions(plan).get(tmpAction.getActionName()));
			}
    		// The array is sized to the kept members, so a set with no surviving actions gets an
    		// empty array.
    		JavaAction[] newActions= new JavaActionImpl[actionVector.size()];
			for (int i=0; i<actionVector.size(); i++) {
		 		newActions[i] = (JavaActionImpl)actionVector.elementAt(i);
			}
			tmpActionSet.setJavaActions(newActions);
		}
	}
	
	public void addAction() {
		JDialog		dlg = null;
		mapping = new ActionUDAMapping();
		action = new JavaActionImpl();
		Log.println( 2, "TemplateActionDialog: addAction()" );
		// The details dialog also receives mappingTable, which gives it the names already in use.
		dlg = new ActionPropertyDtlsDlg( m_frame,plan,mapping,action,_docRepos,mappingTable );
		if( dlg!=null ) 
		{
			WindowUtil.center(dlg);
			ComponentManager	_compMgr = new ComponentManager();
			_compMgr.displayModal( dlg );
			dlg.dispose();
			// If the dialog was not confirmed, the list and table stay untouched.
			if( !mapping.updated )
				return;
		}
		int i=0;
		// The search leaves i equal to the list size when no row holds the new name, and only then
		// is a row appended.
		for( i=0;i<listModel.size();i++ )
		{
			if( ((String)listModel.getElementAt( i )).equals( action.getActionName() ))
				break;
		}
		if( i>= listModel.size() )
			listModel.addElement(action.getActionName());
		// A name that is already present replaces its old action here without adding a second row.
		mappingTable.put( action.getActionName(),action );
		// The first row is selected, not the new one, and the buttons are enabled because the list
		// is now non-empty.
		actionList.setSelectedIndex(0);
		actionEditButton.setEnabled( true );
		actionRemoveButton.setEnabled( true );
		actionDetailButton.setEnabled( true );
	}
    
   /**
    * Same flow as addAction, but the action is defined in the rule dialog.
    */
   public void addRuleAction() {
        JDialog         dlg = null;
        mapping = new ActionUDAMapping();
        action = new JavaActionImpl();
        Log.println( 2, "TemplateActionDialog: addAction()" );
        dlg = new RuleActionPropertyDlg( m_frame,plan,mapping,action,_docRepos,mappingTable );
        if( dlg!=null )
        {
            WindowUtil.center(dlg);
            ComponentManager        _compMgr = new ComponentManager();
            _compMgr.displayModal( dlg );
            dlg.dispose();
            if( !mapping.updated )
                return;
        }
        int i=0;
        for( i=0;i<listModel.size();i++ )
        {
            if( ((String)listModel.getElementAt( i )).equals( action.getActionName() ))
                break;
        }
        if( i>= listModel.size() )
            listModel.addElement(action.getActionName());
        mappingTable.put( action.getActionName(),action );
        actionList.setSelectedIndex(0);
        actionEditButton.setEnabled( true );
        actionRemoveButton.setEnabled( true );
        actionDetailButton.setEnabled( true );
    }
    
	public void editAction() {
		JDialog		dlg = null;
		Log.println( 2, "TemplateActionDialog: editAction()" );
		// With no selection there is nothing to edit.
		if( actionList.getSelectedIndex()<0 )
			return;
		String			oldActionName = actionList.getSelectedValue().toString();
		mapping = new ActionUDAMapping();
		
		// The dialog edits a copy, so the plan's own action changes only on OK here.
		action = new JavaActionImpl((JavaActionImpl) mappingTable.get(oldActionName));
		
		// Actions whose class is the rules engine go to the rule dialog, and all others go to the
		// details dialog in its editing form.
		if (action.getClassName().equals("com.belnonex.iflow.rules.RulesEngineImpl")) {
			dlg = new RuleActionPropertyDlg( m_frame,plan,mapping,action,_docRepos );
		} else 
	        dlg = new ActionPropertyDtlsDlg( m_frame,plan,mapping,action,_docRepos,true );
		if( dlg!=null ) 
		{
			WindowUtil.center(dlg);
			ComponentManager	_compMgr = new ComponentManager();
			_compMgr.displayModal( dlg );
			dlg.dispose();
			if( !mapping.updated )
				return;
		}
		
		// The row keeps its position even if the name changed, because the list is not sorted
		// again here.
		int		_index = actionList.getSelectedIndex();
		listModel.setElementAt(action.getActionName(),_index );
		actionList.setSelectedIndex( _index );
		
		// the dialog may have changed the action name,
		// so the mapping is re-keyed here
		mappingTable.remove( oldActionName );
		mappingTable.put( action.getActionName(),action );
	}
    
    
	public void removeAction() {
		// The selected index is read before removal so a neighbouring row can be selected
		// afterwards.
		int		_index = actionList.getSelectedIndex();
		Log.println( 2, "TemplateActionDialog: removeAction()" );
		if( _index<0 )
			return;
		String		actionName = actionList.getSelectedValue().toString();
		listModel.removeElement(actionName);
		selectedAction = null;
		if (listModel.getSize() == 0) {
			actionEditButton.setEnabled(false);
			actionRemoveButton.setEnabled(false);
			actionDetailButton.setEnabled(false);
		} else {
			// Removing the last row moves the selection up one. For example, with three rows,
			// removing index 2 leaves size 2, so row 1 is selected.
			if( _index==listModel.getSize() )
				_index--;
			actionList.setSelectedIndex( _index );
		}
		// Removing the key here keeps the table matched to the list, so OK drops the action from
		// the plan.
		mappingTable.remove( actionName );
	}
	
	// BUTTON ACTIONS END
    
////////////////////////////// actions for List double click ////////////////////
	public void displayAction() {
		JDialog		dlg = null;
		Log.println( 2, "TemplateActionDialog: displayAction()" );
		if( actionList.getSelectedIndex()<0 )
			return;
		String			oldActionName = actionList.getSelectedValue().toString();
		mapping = new ActionUDAMapping();
		
		// The info dialog gets the stored action itself, and since no updated check follows, the
		// list and table are not changed here.
		action = (JavaAction) mappingTable.get(oldActionName);
		dlg = new ActionPropertyInfoDlg( m_frame,plan,mapping,action,mappingTable,_docRepos );
		if( dlg!=null ) 
		{
			WindowUtil.center ( dlg );
			ComponentManager	_compMgr = new ComponentManager();
			_compMgr.displayModal( dlg );
			dlg.dispose();
		}
	}
	/**
	 * The order matters: the plan is set and the UI built before the listeners are added and the
	 * list is filled, so the button enabling at the end reflects the loaded actions.
	 */
	public TemplateActionDialog ( JFrame parent, Plan p_plan, WFApp wfApp, boolean editing) {
		super(parent, true);
		m_frame = parent;
		plan = null;
                
		Log.println( 2, "TemplateActionDialog: TemplateActionDialog(JFrame parent, Plan p_plan, WFApp wfApp, boolean editing)" );
		setPlan( p_plan );
		// Without a WFApp the repository stays null, and it is passed as such to every property
		// dialog.
		_docRepos = (wfApp != null) ? wfApp.getDocRepository() : null;
                
		String staticDMS = new String(), dynamicDMS = new String();
		// buildUI must run before the listeners are added and the title is set, since it places
		// the components these calls use.
		buildUI();
		setTitle(msgCat.getMsg("Template Actions"));
		WindowUtil.sizeDialog (this, 405, 350, true);
		setResizable (false);                       
        
		actionAddButton.addActionListener(this);
		actionEditButton.addActionListener(this);
		actionRemoveButton.addActionListener(this);
		actionAddRuleButton.addActionListener(this);      
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		HelpButton.addActionListener(this);
		populateActionList();
		// An empty plan leaves Edit, Remove and Detail disabled until an add enables them.
		if (listModel.getSize() <= 0) {
			actionEditButton.setEnabled(false);
			actionRemoveButton.setEnabled(false);
			actionDetailButton.setEnabled( false );
		} else {
			actionList.setSelectedIndex(0);
		}
        
		// A double click opens the read-only info view of the selected action.
		actionList.addMouseListener( new MouseAdapter() {
                                             public void mouseClicked(MouseEvent me) { 
										         if( me.getClickCount() == 2 ) 
										         { 
											         displayAction(); 
										         }
                                             } 
								 });
	}
    
	/**
	 * With no plan, populateActionList returns at once and OK writes nothing back.
	 */
	public TemplateActionDialog() {  this (null, null, null, false); }   
    public TemplateActionDialog(String sTitle) { this(); setTitle(sTitle); }
    
	/**
	 * The list and the table are filled from the same enumeration, so they start with the same
	 * names.
	 */
	private void populateActionList() {
		if (plan == null)
			return;
		java.util.Enumeration enumeration = 
		ActionHolder.getTemplateActions(plan).elements();
		while (enumeration.hasMoreElements()) {
			JavaAction tmpAction = (JavaAction) enumeration.nextElement();
			listModel.addElement(tmpAction.getActionName());
			mappingTable.put( tmpAction.getActionName(),tmpAction );
		}
		// Only the displayed order is sorted, and mappingTable is keyed by name and unaffected.
		if( listModel.size()>0 )
                ActionInfoDlgUtil.sortJList( actionList,listModel);
	}

	private void buildUI() {
		// The null layout means every component is placed by the absolute bounds given below.
		getContentPane().setLayout(null);

		setSize(405,305);
		setVisible(false);

		JScrollPane actionPane = new JScrollPane( actionList );
		getContentPane().add(actionPane);
		actionPane.setBounds( 48,72,244,200 );

		actionAddButton.setText(msgCat.getMsg("Add"));
		actionAddButton.setActionCommand("Add");
		getContentPane().add(actionAddButton);
		actionAddButton.setBounds(316,72,81,32);

		actionEditButton.setText(msgCat.getMsg("Edit"));
		actionEditButton.setActionCommand("Edit");
		getContentPane().add(actionEditButton);
		actionEditButton.setBounds (316,105,81,32);

		actionAddRuleButton.setText(msgCat.getMsg("AddRule"));
		actionAddRuleButton.setText(msgCat.getMsg("AddRule"));
		actionAddRuleButton.setActionCommand("AddRule");
		getContentPane().add(actionAddRuleButton);
		actionAddRuleButton.setBounds(316,137,81,32);

		actionRemoveButton.setText(msgCat.getMsg("Remove"));
		actionRemoveButton.setActionCommand("Remove");
		getContentPane().add(actionRemoveButton);
		actionRemoveButton.setBounds(316,170,81,32);

		okButton.setText(msgCat.getMsg("OK"));
		okButton.setActionCommand("OK");
		getContentPane().add(okButton);
		okButton.setBounds(58,300,80,32);

		cancelButton.setText(msgCat.getMsg("Cancel"));
		cancelButton.setActionCommand("Cancel");
		getContentPane().add(cancelButton);
		cancelButton.setBounds(158,300,80,32);

		HelpButton.setText(msgCat.getMsg("Help"));
		HelpButton.setActionCommand("Help");
		getContentPane().add(HelpButton);
		HelpButton.setBounds(258,300,80,32);

		actionListText.setText(msgCat.getMsg("Action List"));
		getContentPane().add(actionListText);
		actionListText.setBackground(new Color(204,204,204));
		actionListText.setBounds(48,36,99,32);
	}

	/**
	 * Runs the dialog standalone with no plan or WFApp.
	 */
	static public void main(String[] args) {
		(new TemplateActionDialog()).setVisible(true);
	}

	/**
	 * The size set before the native peer exists excludes the window insets, which getInsets
	 * reports only after super.addNotify.
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension size = getSize();
        
		super.addNotify();
        
		if (frameSizeAdjusted)
			return;
		// The flag makes sure the insets are added only once, even if addNotify runs again.
		frameSizeAdjusted = true;
        
		// Adjust size of frame according to the insets
		Insets insets = getInsets();
		// For example, a 405 by 305 size with insets of 4 left, 4 right, 30 top and 4 bottom
		// becomes 413 by 339.
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}
    
// used for addNotify check.
 	boolean frameSizeAdjusted = false;
    
///////////////////////////////////////////////////////////////
	JList			actionList = new JList(listModel );
	/**
	 * These components are created as fields before the constructor body runs, and actionList,
	 * declared just above, wraps listModel, which is initialized earlier.
	 */
	JButton actionAddButton = new JButton();
	JButton actionAddRuleButton = new JButton();
	JButton actionEditButton = new JButton();
	JButton actionRemoveButton = new JButton();
	/**
	 * Only enabled and disabled alongside Edit and Remove; buildUI gives it no label, bounds or
	 * listener.
	 */
	JButton actionDetailButton = new JButton();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JButton HelpButton = new JButton();
	JLabel actionListText = new JLabel();
}
