/*
 * Lets the user choose the prologue and epilogue Java action sets of one workflow activity from
 * the plan's template action sets, plus any set the activity already carries.
 * populateActionSetList fills each combo box and seeds a one-entry name-to-set table from the
 * activity. After that, item events from the combos rebuild the tables from the current selection.
 * The Details buttons open a property dialog for the set held in the matching table. applyChanges
 * writes each table's set back onto the activity, so nothing reaches the activity until a caller
 * invokes it.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.ActionHolder;
import com.belnonex.iflow.gui.util.ActionUDAMapping;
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

public class SubProcessActionSetPanel extends JPanel implements ActionListener, ListSelectionListener, ItemListener
{
	private JFrame m_frame;
	private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    private DefaultListModel prologueListModel = new DefaultListModel();
	private String prologueSelectedActionSet = null;
	private JavaActionSet prologueActionSet;
	/**
	 * Holds at most one entry: the chosen prologue set, keyed by its name. populateActionSetList
	 * adds at most one entry, and addPrologueActionSet clears the table before its single put. An
	 * empty table means the activity should end up with no prologue set.
	 */
	private Hashtable prologueActionSetTable = new Hashtable();
	
	private DefaultListModel epilogueListModel = new DefaultListModel();
	private String epilogueSelectedActionSet = null;
	private JavaActionSet epilogueActionSet;
	/**
	 * Same one-entry rule as the prologue table, for the epilogue set.
	 */
	private Hashtable epilogueActionSetTable = new Hashtable();
	 
	private ActionUDAMapping mapping;
	private Node _activity;
	private Plan _plan;
	private DocRepository _docRepos;
	/**
	 * These are the sets attached to the activity when the panel was built. The add methods fall
	 * back to them when the selected name is not a template set, which keeps a non-template set
	 * selectable under its own name.
	 */
	private JavaActionSet tmpPrologueActionSet;
	private JavaActionSet tmpEpilogueActionSet;
	
	/**
	 * Copies the panel's choices onto the activity; any exception is logged at level 0 and
	 * reported through an error dialog.
	 */
	public void applyChanges(){
		try{
		
		// Both kinds of set are detached first, so a blank selection, which leaves its table
		// empty, leaves the activity without that kind of set.
		JavaActionSet tmpActionSet = _activity.removePrologueJavaActionSet();
		tmpActionSet = _activity.removeEpilogueJavaActionSet();
		
		 Enumeration enumeration = prologueActionSetTable.elements();
		 
		 // Takes the first element because the table never holds more than one.
		 if(enumeration.hasMoreElements()){
			tmpActionSet = (JavaActionSet)enumeration.nextElement();
			 _activity.setPrologueJavaActionSet(tmpActionSet);
		 }
		 
		 enumeration = epilogueActionSetTable.elements();
		 
		 if(enumeration.hasMoreElements()){
			tmpActionSet = (JavaActionSet)enumeration.nextElement();
			 _activity.setEpilogueJavaActionSet(tmpActionSet);
		 }
		
		} catch (Exception e) {
			Log.println( 0,
					"SubProcessActionSetPanel.applyChanges: " + e );
			WindowUtil.errDlg(18119, e );
		}
	}
	
		
	public void actionPerformed(ActionEvent e)
	{
		Log.println(2, "SubProcessActionSetPanel: actionPerformed(ActionEvent)");

		// Both Details buttons share the action command "Details", so dispatch must go by source
		// object rather than by command.
		Object s = e.getSource();
		if (s == prologueDetailsButton)
		  	displayPrologueActionSet();
		else if (s == epilogueDetailsButton)
		  	displayEpilogueActionSet();
	}
	
	public void itemStateChanged(ItemEvent _event)
	{
		Log.println(2, "SubProcessActionSetPanel: itemStateChanged(ItemEvent _event)");
		
	 	// Each add call clears and rebuilds its table from the combo's current selection, so
	 	// deselect and select events for one change leave the same result.
	 	if ( _event.getSource() == prologueActionSetComboBox )	 		
	 		addPrologueActionSet();
	 	else if ( _event.getSource() == epilogueActionSetComboBox )	 		
	 		addEpilogueActionSet();
	}
	
	/**
	 * Resolves the selected name to a set, preferring the plan's template set of that name over
	 * the activity's original set. Example: choosing a template name stores that template;
	 * choosing the activity's own non-template name finds no template and stores
	 * tmpPrologueActionSet; choosing the blank entry leaves the table empty.
	 */
	public void addPrologueActionSet()
	{
		Log.println(2, "SubProcessActionSetPanel: addPrologueActionSets()");
		
		prologueActionSetTable.clear();

		String setName = ( String ) prologueActionSetComboBox.getSelectedItem();
		if ( !setName.trim().equals( "" ) )
		{
			if ( ActionHolder.getTemplateActionSets( _plan ).get( setName ) != null )
				prologueActionSetTable.put( setName, ActionHolder.getTemplateActionSets( _plan ).get( setName ) );
			else if(tmpPrologueActionSet != null)
				prologueActionSetTable.put( setName, tmpPrologueActionSet );

		}
	}
	
	/**
	 * Shows the set stored under the selected name, which is the one addPrologueActionSet or
	 * populateActionSetList put there; a blank selection opens nothing.
	 */
	public void displayPrologueActionSet()
	{
		JDialog dlg = null;
		
		Log.println(2, "SubProcessActionSetPanel: displayPrologueActionSets()");
		
		String setName = ( String ) prologueActionSetComboBox.getSelectedItem();
		if ( !setName.trim().equals( "" ) )
		{
			prologueActionSet = ( JavaActionSet ) prologueActionSetTable.get( setName );
			ActionInfoDlgUtil.openActionPropertyInfoDlg(m_frame, _plan, prologueActionSet, _docRepos);	
		}
	}
	
	
	 /**
	  * Mirrors addPrologueActionSet for the epilogue combo, table and fallback set.
	  */
	 public void addEpilogueActionSet()
	{
		Log.println(2, "SubProcessActionSetPanel: addEpilogueActionSets()");
		
		epilogueActionSetTable.clear();

		String setName = ( String ) epilogueActionSetComboBox.getSelectedItem();
		if ( !setName.trim().equals( "" ) )
		{
			if ( ActionHolder.getTemplateActionSets( _plan ).get( setName ) != null )
				epilogueActionSetTable.put( setName, ActionHolder.getTemplateActionSets( _plan ).get( setName ) );
			else if(tmpEpilogueActionSet != null)
				epilogueActionSetTable.put( setName, tmpEpilogueActionSet );

		}
	}
	
	/**
	 * Mirrors displayPrologueActionSet for the epilogue side.
	 */
	public void displayEpilogueActionSet()
	{
		JDialog dlg = null;
		
		Log.println(2, "SubProcessActionSetPanel: displayEpilogueActionSet()");

		String setName = ( String ) epilogueActionSetComboBox.getSelectedItem();
		if ( !setName.trim().equals( "" ) )
		{
			epilogueActionSet = ( JavaActionSet ) epilogueActionSetTable.get( setName );
			ActionInfoDlgUtil.openActionPropertyInfoDlg(m_frame, _plan, epilogueActionSet, _docRepos);	
		}
	}
	

	public void valueChanged(ListSelectionEvent e)
	{
	}

	/**
	 * Runs before the constructor registers item listeners, so the tables are seeded here directly
	 * rather than through itemStateChanged.
	 */
	private void populateActionSetList()
	  {
		  JavaAction[] tmpActions = null;
		  
		  try {
			
		  	tmpPrologueActionSet = _activity.getPrologueJavaActionSet();
			if(tmpPrologueActionSet != null){
				if(tmpPrologueActionSet.getActionSetName() != null){
					prologueActionSetTable.put( tmpPrologueActionSet.getActionSetName(), tmpPrologueActionSet) ;
					// Added first, so the empty combo selects this name and the panel opens
					// showing the activity's current set.
					prologueActionSetComboBox.addItem(tmpPrologueActionSet.getActionSetName());
				}
			}
			
			tmpEpilogueActionSet = _activity.getEpilogueJavaActionSet();
			
			if(tmpEpilogueActionSet != null){
				if(tmpEpilogueActionSet.getActionSetName() != null ){
					epilogueActionSetTable.put( tmpEpilogueActionSet.getActionSetName(), tmpEpilogueActionSet) ;
					epilogueActionSetComboBox.addItem(tmpEpilogueActionSet.getActionSetName());
				}
			}
			
			// The blank entry is what lets the user remove the prologue set; it is first when the
			// activity has no prologue set, and is then the initial selection.
			prologueActionSetComboBox.addItem("");
	
			Enumeration enumeration = ActionHolder.getTemplateActionSets( _plan ).elements();
			
			JavaActionSet tmpActionSet;
			
			while(enumeration.hasMoreElements()){
				tmpActionSet = ( JavaActionSet ) enumeration.nextElement();
				prologueActionSetComboBox.addItem(tmpActionSet.getActionSetName());
			}
					
				// The two-argument form is given the attached set's name; the one-argument form is
				// used when the activity has no prologue set.
				if(tmpPrologueActionSet != null) ActionInfoDlgUtil.sortJComboBox(prologueActionSetComboBox, tmpPrologueActionSet.getActionSetName());
				 else ActionInfoDlgUtil.sortJComboBox(prologueActionSetComboBox);
				 
				//epilogue
				epilogueActionSetComboBox.addItem("");
		
				enumeration = ActionHolder.getTemplateActionSets( _plan ).elements();
					
				while(enumeration.hasMoreElements()){
					tmpActionSet = ( JavaActionSet ) enumeration.nextElement();
					epilogueActionSetComboBox.addItem(tmpActionSet.getActionSetName());
				}
						
					// Same choice as for the prologue combo, keyed on the activity's epilogue set.
					if(tmpEpilogueActionSet != null) ActionInfoDlgUtil.sortJComboBox(epilogueActionSetComboBox, tmpEpilogueActionSet.getActionSetName());
					 else ActionInfoDlgUtil.sortJComboBox(epilogueActionSetComboBox);
		  
		  } catch (Exception e) {
					Log.println( 0,
							"SubProcessActionSetPanel.populateActionSetList: " + e );
					WindowUtil.errDlg(18119, e );
		  }
	}
	
	public SubProcessActionSetPanel(JFrame parent, Plan plan, Node activity, DocRepository docRepos)
	{
		m_frame = parent;
		_activity=activity;
		_plan = plan;
		_docRepos = docRepos;
		Log.println(2, "SubProcessActionSetPanel: ActionSetPropertyPanel(JFrame parent, Plan plan, Node activity, DocRepository docRepos)");
		
	   	// The layout must exist before borders are applied to its sub-panels and before
	   	// populateActionSetList fills the combos.
	   	buildUI();
	   	
		Border blackline, lineBorder, emptyBorder, compound;
		
		blackline = BorderFactory.createLineBorder(Color.black);
		lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Select Role Action Set"));
		emptyBorder = BorderFactory.createEmptyBorder(5,5,5,5);
		compound = BorderFactory.createCompoundBorder(lineBorder, emptyBorder);
		rolePanel.setBorder(compound);	
		
		blackline = BorderFactory.createLineBorder(Color.black);
		lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Select Prologue Action Set"));
		emptyBorder = BorderFactory.createEmptyBorder(5,5,5,5);
		compound = BorderFactory.createCompoundBorder(lineBorder, emptyBorder);
		prologuePanel.setBorder(compound);	
		
		blackline = BorderFactory.createLineBorder(Color.black);
		lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Select Epilogue Action Set"));
		emptyBorder = BorderFactory.createEmptyBorder(5,5,5,5);
		compound = BorderFactory.createCompoundBorder(lineBorder, emptyBorder);
		epiloguePanel.setBorder(compound);

		// Listeners are attached only after population, so the items added there trigger no add
		// calls.
		populateActionSetList();
			
		roleDetailsButton.addActionListener(this);
		prologueDetailsButton.addActionListener(this);
		epilogueDetailsButton.addActionListener(this);		
		roleActionSetComboBox.addItemListener(this);
		prologueActionSetComboBox.addItemListener(this);
		epilogueActionSetComboBox.addItemListener(this);
	}
	
	public SubProcessActionSetPanel() {
	this(( JFrame ) null, null, null, null);
	}
	
	public SubProcessActionSetPanel(String sTitle) {
	this();
	}
	
	public static void main(String[] args) {
	( new SubProcessActionSetPanel()).setVisible(true);
	}
	
	/**
	 * getSize is read before super.addNotify. The insets are then added only once, guarded by
	 * frameSizeAdjusted, because addNotify runs again whenever the panel is re-added. Example:
	 * with 5-pixel insets on every side, 510 by 269 becomes 520 by 279.
	 */
	public void addNotify() {
	// Record the size of the window prior to calling parents addNotify.
	Dimension size = getSize();
	super.addNotify();
	if (frameSizeAdjusted)
	return;
	frameSizeAdjusted = true;
	// Adjust size of frame according to the insets
	Insets insets = getInsets();
	setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}
		
	boolean frameSizeAdjusted = false;
	
	private void buildUI()
	{
		// A null layout places every child by absolute bounds. Each combo and button lies inside
		// its bordered sub-panel: combo at y 30 within the panel at y 10 to 90, and combo at y 114
		// within the panel at y 94 to 174.
		setLayout(null);
		setSize(510, 269);
		setVisible(false);
		//add prologueActionSetComboBox
		add(prologueActionSetComboBox);
		prologueActionSetComboBox.setBounds(36, 30, 302, 32);
		//add prologueDetailsButton
		prologueDetailsButton.setText(msgCat.getMsg("Details"));
		prologueDetailsButton.setActionCommand("Details");
		add(prologueDetailsButton);
		prologueDetailsButton.setBounds(343, 30, 80, 32);
		//add epilogueActionSetComboBox
		add(epilogueActionSetComboBox);
		epilogueActionSetComboBox.setBounds(36, 114, 302, 32);
		//add epilogueDetailsButton
		epilogueDetailsButton.setText(msgCat.getMsg("Details"));
		epilogueDetailsButton.setActionCommand("Details");
		add(epilogueDetailsButton);
		epilogueDetailsButton.setBounds(343, 114, 80, 32);
		//add prologuePanel
		prologuePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		add(prologuePanel);
		prologuePanel.setBounds(24, 10, 418, 80);
		//add epiloguePanel
		epiloguePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		add(epiloguePanel);
		epiloguePanel.setBounds(24, 94, 418, 80);

	}
	
	JComboBox roleActionSetComboBox = new JComboBox();
	JButton roleDetailsButton = new JButton();
	
	JComboBox prologueActionSetComboBox = new JComboBox();
	JButton prologueDetailsButton = new JButton();
	
	JComboBox epilogueActionSetComboBox = new JComboBox();
	JButton epilogueDetailsButton = new JButton();
	
	JPanel rolePanel = new JPanel();
	JPanel prologuePanel = new JPanel();
	JPanel epiloguePanel = new JPanel();

}
