/*
 * Lets the user choose which Java action sets an activity node uses in three slots: role, prologue
 * and epilogue. Each slot has one combo box and one Details button. The constructor loads the
 * activity's current sets and the plan's template sets into the combos, and only then attaches the
 * listeners. Each selection change rebuilds that slot's one-entry table, looking the name up among
 * the templates first and falling back to the activity's original set. Details opens an info
 * dialog for the set in that table. applyChanges acts only in edit mode: it clears all three slots
 * on the activity and assigns whatever each table holds.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.ActionHolder;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own listener for the three buttons and the three combo boxes; its list selection
 * callback is empty.
 */
public class ActionSetPropertyPanel extends JPanel implements ActionListener, ListSelectionListener, ItemListener 
{
	private JFrame m_frame;
	private MessageCatalog msgCat = new MessageCatalog ("com.belnonex.iflow.common.locale.DevMgrStrings");
	private DefaultListModel prologueListModel = new DefaultListModel();
	private String prologueSelectedActionSet = null;
	
	/**
	 * The last prologue set looked up by displayPrologueActionSet; it is only passed on to the
	 * dialog.
	 */
	private JavaActionSet prologueActionSet;
	/**
	 * Maps a set name to the prologue set chosen for it. After addPrologueActionSet runs it holds
	 * at most one entry, and applyChanges assigns its first element, so an empty table leaves the
	 * activity without a prologue set.
	 */
	private Hashtable prologueActionSetTable = new Hashtable();
	
	private JavaActionSet epilogueActionSet;
	/**
	 * Same role as the prologue table, for the epilogue slot.
	 */
	private Hashtable epilogueActionSetTable = new Hashtable();
	
	private JavaActionSet roleActionSet;
	/**
	 * Same role as the prologue table, for the role slot.
	 */
	private Hashtable roleActionSetTable = new Hashtable();
	
	
	private  Node _activity;
	private Plan _plan;
	private DocRepository _docRepos;
	
	/**
	 * The activity's own sets as read by populateActionSetList. The add methods fall back to them
	 * when the selected name is not a template name, so the original set can be chosen again after
	 * picking another one.
	 */
	private JavaActionSet tmpRoleActionSet;
	private JavaActionSet tmpPrologueActionSet;
	private JavaActionSet tmpEpilogueActionSet;
	
	
	/**
	 * True only when a plan was given and it reports edit mode; it gates applyChanges and decides
	 * in buildUI whether the controls are enabled.
	 */
	private boolean _editMode;

/**
 * Replaces the activity's role, prologue and epilogue action sets
 * with the currently selected ones
 */

	public void applyChanges () 
	{
		// Outside edit mode the activity is left unchanged.
		if (!_editMode) return;
		try
		{
			// All three slots are cleared first and the removed sets are not kept, so a slot whose
			// table is empty ends up with no set.
			JavaActionSet tmpActionSet = _activity.removeRoleJavaActionSet();
			tmpActionSet = _activity.removePrologueJavaActionSet();
			tmpActionSet = _activity.removeEpilogueJavaActionSet();
			
			// Only the first element is read; the tables hold at most one entry, because each add
			// method clears its table before putting.
			Enumeration enumeration = roleActionSetTable.elements();
			if(enumeration.hasMoreElements())
			{
				tmpActionSet= (JavaActionSet)enumeration.nextElement();
				_activity.setRoleJavaActionSet(tmpActionSet);
			}
			enumeration = prologueActionSetTable.elements();
			if(enumeration.hasMoreElements())
			{
				tmpActionSet= (JavaActionSet)enumeration.nextElement();
				_activity.setPrologueJavaActionSet(tmpActionSet);
			}	
			enumeration = epilogueActionSetTable.elements();
			if(enumeration.hasMoreElements())
			{
				tmpActionSet= (JavaActionSet)enumeration.nextElement();
				_activity.setEpilogueJavaActionSet(tmpActionSet);
			}

		}
		catch (Exception e)
		{
			// The error is logged at level 0 and shown in an error dialog rather than thrown, so a
			// failure part-way can leave slots removed but not reassigned.
			Log.println (0,"ActionSetPropertyPanel.applyChanges: "+e);
			WindowUtil.errDlg(18119,e);
		}
	}
	
	/**
	  * @param e An ActionEvent object containing the event that occurred.
	  *
	  * Multiples Actions for the Buttons are handled here
	  * Attached Listeners have to be added to the buttons
	  */
	
	public void actionPerformed(ActionEvent e){
		Log.println (2,"ActionSetPropertyPanel: actionPerformed(ActionEvent)");
		// The buttons are told apart by identity, since all three share the action command
		// "Details".
		Object s = e.getSource();
		if(s == roleDetailsButton){
			displayRoleActionSet();
		}else if(s == prologueDetailsButton){
			displayPrologueActionSet();
		}else if(s == epilogueDetailsButton){
			displayEpilogueActionSet();
		}
	}
	
	/**
	  * @param _event An ItemEvent object containing the event that occurred.
	  *
	  * Item state changes of the combo boxes are handled here
	  * Attached Listeners have to be added to the combo boxes
	  */
	
	public void itemStateChanged(ItemEvent _event){
		Log.println (2,"ActionSetPropertyPanel: itemStateChanged(ItemEvent _event)");
		// One selection change fires two events, a deselect and a select. Each runs the add
		// method, which clears and rebuilds the table from the current selection, so the second
		// run gives the same result.
		if(_event.getSource() == roleActionSetComboBox){
			addRoleActionSet ();
		}else if(_event.getSource() == prologueActionSetComboBox){
			addPrologueActionSet();
		}else if(_event.getSource() == epilogueActionSetComboBox){
			addEpilogueActionSet();
		}
	}
	
	public void addRoleActionSet ()
	{
		String setName = "";
		Log.println (2,"ActionSetPropertyPanel: addRoleActionSets()");
		// Clearing first keeps at most one entry. Choosing the blank item leaves the table empty,
		// so applyChanges removes the role set.
		roleActionSetTable.clear();
		setName = (String)roleActionSetComboBox.getSelectedItem();
		if(!setName.trim().equals("")){
			// Template names take precedence: if the activity's own set and a template share a
			// name, selecting that name stores the template object.
			if((ActionHolder.getTemplateActionSets(_plan).get(setName)!= null)){
				roleActionSetTable.put(setName,ActionHolder.getTemplateActionSets(_plan).get(setName));
			}else{
				// A name that is not a template can only be the activity's original set, which
				// populateActionSetList added, so that set is stored under it.
				if(tmpRoleActionSet != null){
					roleActionSetTable.put(setName,tmpRoleActionSet);
				}
			}
		}
	}  //end of addRoleActionSet
	
	public void displayRoleActionSet ()
	{
		JDialog dlg = null;
		Log.println (2,"ActionSetPropertyPanel: displayRoleActionSets()");
		String setName = (String)roleActionSetComboBox.getSelectedItem(); 
		if(!setName.trim().equals("")){
			// Reads from the table rather than the template map, so the dialog shows the same
			// object that applyChanges would assign.
			roleActionSet = (JavaActionSet)roleActionSetTable.get(setName);
			
			ActionInfoDlgUtil.openActionPropertyInfoDlg(m_frame,_plan,roleActionSet,_docRepos);
		}
	}
	
	/**
	 * Same steps as addRoleActionSet, for the prologue slot.
	 */
	public void addPrologueActionSet ()
	{
		Log.println (2,"ActionSetPropertyPanel: addPrologueActionSets()");
		prologueActionSetTable.clear();
		String setName = (String)prologueActionSetComboBox.getSelectedItem();
		if(!setName.trim().equals("")){
			if((ActionHolder.getTemplateActionSets(_plan).get(setName) != null)){
				prologueActionSetTable.put(setName,ActionHolder.getTemplateActionSets(_plan).get(setName));
			}else{
				if(tmpPrologueActionSet != null){
					prologueActionSetTable.put(setName,tmpPrologueActionSet);
				}
			}
		}
	}
	
	public void displayPrologueActionSet ()
	{
		JDialog dlg = null;
		Log.println (2,"ActionSetPropertyPanel: displayPrologueActionSets()");
		String setName = (String)prologueActionSetComboBox.getSelectedItem();
		if(!setName.trim().equals("")){
			prologueActionSet = (JavaActionSet)prologueActionSetTable.get(setName);
			
			ActionInfoDlgUtil.openActionPropertyInfoDlg(m_frame,_plan,prologueActionSet,_docRepos);
		}
	}

	/**
	 * Same steps as addRoleActionSet, for the epilogue slot.
	 */
	public void addEpilogueActionSet ()
	{
		Log.println (2,"ActionSetPropertyPanel: addEpilogueActionSets()");
		epilogueActionSetTable.clear();
		String setName = (String)epilogueActionSetComboBox.getSelectedItem();
		if(!setName.trim().equals("")){
			if((ActionHolder.getTemplateActionSets(_plan).get(setName) != null)){
				epilogueActionSetTable.put(setName,ActionHolder.getTemplateActionSets(_plan).get(setName));
			}else{
				if(tmpEpilogueActionSet != null){
					epilogueActionSetTable.put(setName,tmpEpilogueActionSet);
				}
			}
		}
	} 
	
	public void displayEpilogueActionSet ()
	{
		JDialog dlg = null;
		Log.println (2,"ActionSetPropertyPanel: displayEpilogueActionSet()");
		String setName = (String)epilogueActionSetComboBox.getSelectedItem();
		if(!setName.trim().equals("")){
			epilogueActionSet = (JavaActionSet)epilogueActionSetTable.get(setName);
			ActionInfoDlgUtil.openActionPropertyInfoDlg(m_frame,_plan,epilogueActionSet,_docRepos);
		}
	}
	
	public void valueChanged (ListSelectionEvent e)
	{

	}
	
/**
 * Fills the combo boxes with the activity's current action sets and the template action sets of the plan
 */

	private void populateActionSetList()
	{	
		JavaAction []tmpActions = null;
		try
		{
			// Each current set is added only when it has a name, because the tables and combos are
			// keyed by name. It goes in ahead of the template names.
			tmpRoleActionSet = _activity.getRoleJavaActionSet();
			if((tmpRoleActionSet != null) && (tmpRoleActionSet.getActionSetName() != null)){
				roleActionSetTable.put(tmpRoleActionSet.getActionSetName(), tmpRoleActionSet);
				roleActionSetComboBox.addItem(tmpRoleActionSet.getActionSetName());
			}
			tmpPrologueActionSet = _activity.getPrologueJavaActionSet();
			if((tmpPrologueActionSet != null) && (tmpPrologueActionSet.getActionSetName() != null)){
				prologueActionSetTable.put(tmpPrologueActionSet.getActionSetName(),tmpPrologueActionSet);
				prologueActionSetComboBox.addItem(tmpPrologueActionSet.getActionSetName());
			}
			tmpEpilogueActionSet = _activity.getEpilogueJavaActionSet();
			if((tmpEpilogueActionSet != null) && (tmpEpilogueActionSet.getActionSetName() != null)){
				epilogueActionSetTable.put(tmpEpilogueActionSet.getActionSetName(),tmpEpilogueActionSet);
				epilogueActionSetComboBox.addItem(tmpEpilogueActionSet.getActionSetName());
			}
			JavaActionSet tmpActionSet = null;
			// The blank item lets the user choose no set for this slot.
			roleActionSetComboBox.addItem("");
			Enumeration enumeration = ActionHolder.getTemplateActionSets(_plan).elements();
			while(enumeration.hasMoreElements()){
				tmpActionSet = (JavaActionSet)enumeration.nextElement();
				roleActionSetComboBox.addItem(tmpActionSet.getActionSetName());
			}
			// The sort overload that takes a name is used when the activity has a role set of its
			// own; the plain sort is used otherwise.
			if(tmpRoleActionSet != null){
				ActionInfoDlgUtil.sortJComboBox(roleActionSetComboBox,tmpRoleActionSet.getActionSetName());
			}else{
				ActionInfoDlgUtil.sortJComboBox(roleActionSetComboBox);
			}
			prologueActionSetComboBox.addItem("");
			enumeration = ActionHolder.getTemplateActionSets(_plan).elements();
			while(enumeration.hasMoreElements()){
				tmpActionSet = (JavaActionSet)enumeration.nextElement();
				prologueActionSetComboBox.addItem(tmpActionSet.getActionSetName());
			}
			if(tmpPrologueActionSet != null){
				ActionInfoDlgUtil.sortJComboBox(prologueActionSetComboBox,tmpPrologueActionSet.getActionSetName());
			}else{
				ActionInfoDlgUtil.sortJComboBox(prologueActionSetComboBox);
			}
			epilogueActionSetComboBox.addItem("");
			enumeration = ActionHolder.getTemplateActionSets(_plan).elements();
			while(enumeration.hasMoreElements()){
				tmpActionSet = (JavaActionSet)enumeration.nextElement();
				epilogueActionSetComboBox.addItem(tmpActionSet.getActionSetName());
			}
			if(tmpEpilogueActionSet != null){
				ActionInfoDlgUtil.sortJComboBox(epilogueActionSetComboBox,tmpEpilogueActionSet.getActionSetName());
			}else{
				ActionInfoDlgUtil.sortJComboBox(epilogueActionSetComboBox);
			}
			
		}
		catch (Exception e)
		{
			// Same handling as in applyChanges: the error is logged and shown, not thrown.
			Log.println (0,"ActionSetPropertyPanel.populateActionSetList: "+e);
			WindowUtil.errDlg(18119,e);
		}
	}
	
	 public ActionSetPropertyPanel (JFrame parent, Plan plan, Node activity, DocRepository docRepos)
	{
		m_frame = parent;
		_activity = activity;
		_plan = plan;
		_docRepos = docRepos;
		// This must be set before buildUI, which reads it to disable the controls. A null plan
		// means the panel is read-only.
		_editMode = (_plan != null) && _plan.isInEditMode();
		Log.println (2,"ActionSetPropertyPanel: ActionSetPropertyPanel(JFrame parent, Plan plan, Node activity, DocRepository docRepos)");
		
		buildUI();
		
		// Titled line borders with an empty inner margin
		Border blackline = BorderFactory.createLineBorder(Color.black);
		Border lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Select Role Action Set"));
		// The 5-pixel empty border sits inside each titled line, between the line and the panel's
		// interior.
		Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		rolePanel.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));
		lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Select Prologue Action Set"));
		prologuePanel.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));
		lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Select Epilogue Action Set"));
		epiloguePanel.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));
		
		// Listeners are attached only after the combos are filled. Otherwise the item events fired
		// while items are added and sorted would reach the add methods, which would clear the
		// tables filled here.
		populateActionSetList();
		//add the Listeners for Buttons
		roleDetailsButton.addActionListener(this);
		prologueDetailsButton.addActionListener(this);
		epilogueDetailsButton.addActionListener(this);
		
		//add the ItemListeners for the combo box
		roleActionSetComboBox.addItemListener(this);
		prologueActionSetComboBox.addItemListener(this);
		epilogueActionSetComboBox.addItemListener(this);
	} 
	
	public ActionSetPropertyPanel()
	{
		// With no plan, edit mode is off and every control is disabled.
		this(null,null,null,null);
	}
	
	public ActionSetPropertyPanel (String sTitle)
	{
		this();
	}
	
	/**
	 * main entrypoint - starts the part when it is run as an application
	 *
	 * @param args java.lang.String[]
	 */
	public static void main(String args[])
	{
		(new ActionSetPropertyPanel()).setVisible(true);
	}
	
	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension size = getSize();

		super.addNotify();

		// The inset adjustment runs once, even if the panel is removed and added again. For
		// example, insets of 2 on every side turn 510x269 into 514x273.
		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;

		// Adjust size of frame according to the insets
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}
	
	boolean frameSizeAdjusted = false;
	JComboBox roleActionSetComboBox = new JComboBox();
	JButton roleDetailsButton = new JButton();
	JComboBox prologueActionSetComboBox = new JComboBox();
	JButton prologueDetailsButton = new JButton();
	JComboBox epilogueActionSetComboBox = new JComboBox();
	JButton epilogueDetailsButton = new JButton();
	JPanel rolePanel = new JPanel();
	JPanel prologuePanel = new JPanel();
	JPanel epiloguePanel = new JPanel();
	
	private void buildUI()
	{
		// With a null layout every child is placed by setBounds, so sizes and positions stay
		// exactly as set here.
		this.setLayout(null);
		this.setSize(510, 269);
		this.setVisible(false);
		// The combos and buttons are added before the panels. Swing paints lower indices on top,
		// so they appear over the bordered panels that frame them.
		this.add(roleActionSetComboBox);
		roleActionSetComboBox.setBounds(36,46,302,30);
		roleDetailsButton.setText(msgCat.getMsg("Details"));
		roleDetailsButton.setActionCommand("Details");
		this.add(roleDetailsButton);
		roleDetailsButton.setBounds(348, 46, 80, 30);
		this.add(prologueActionSetComboBox);
		prologueActionSetComboBox.setBounds(36,130,302,30);
		prologueDetailsButton.setText(msgCat.getMsg("Details"));
		prologueDetailsButton.setActionCommand("Details");
		this.add(prologueDetailsButton);
		prologueDetailsButton.setBounds(348, 130, 80, 30);
		this.add(epilogueActionSetComboBox);
		epilogueActionSetComboBox.setBounds(36,214,302,30);
		epilogueDetailsButton.setText(msgCat.getMsg("Details"));
		epilogueDetailsButton.setActionCommand("Details");
		this.add(epilogueDetailsButton);
		epilogueDetailsButton.setBounds(348, 214, 80, 30);
		
		// 1 is FlowLayout.CENTER. No children are added to these panels here, so only their
		// borders show.
		rolePanel.setLayout(new FlowLayout(1, 5, 5));
		this.add(rolePanel);
		// Rows are 84 pixels apart. The panels start at y 16, 100 and 184 and are 80 high, and
		// each combo and button sits 30 pixels lower, at y 46, 130 and 214.
		rolePanel.setBounds(24, 16, 418, 80);
		prologuePanel.setLayout(new FlowLayout(1, 5, 5));
		this.add(prologuePanel);
		prologuePanel.setBounds(24, 100, 418, 80);
		epiloguePanel.setLayout(new FlowLayout(1, 5, 5));
		this.add(epiloguePanel);
		epiloguePanel.setBounds(24, 184, 418, 80);
		// In read-only mode the combos cannot change and Details cannot be pressed, so no add or
		// display method runs from the UI.
		if (!_editMode)
		{
			roleActionSetComboBox.setEditable(false);
			roleActionSetComboBox.setEnabled(false);
			roleDetailsButton.setEnabled(false);
			prologueActionSetComboBox.setEditable(false);
			prologueActionSetComboBox.setEnabled(false);
			prologueDetailsButton.setEnabled(false);
			epilogueActionSetComboBox.setEditable(false);
			epilogueActionSetComboBox.setEnabled(false);
			epilogueDetailsButton.setEnabled(false);
		}
	}
}
