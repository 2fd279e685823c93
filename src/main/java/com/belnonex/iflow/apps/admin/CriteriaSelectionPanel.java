/*
 * A modal dialog that lets the user build filter criteria, each a field, an SQL comparison
 * operator and a value, over an array of plans, process instances or work items. The constructor
 * picks the field set from the filter index, builds the lists, fills the field and operator lists
 * and shows the dialog, which blocks until it closes. Choosing a field fills the values list. Once
 * field, operator and value are all selected, a criterion is added to parallel vectors, and
 * clicking a listed criterion takes it back out. After the dialog closes the caller reads those
 * vectors and the active flag through the getters, and Cancel turns the vectors into null.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WorkItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One instance listens to all four lists and all four buttons, and each handler tells them apart
 * by comparing the event source with the fields.
 */
public class CriteriaSelectionPanel extends JDialog implements ActionListener, ListSelectionListener {
	
	/**
	 * Index into fieldNames that is preselected on open: 6 gives PROCESSINSTANCE_NAME, 14 gives
	 * WORKITEM_NAME and 2 gives PLAN_NAME.
	 */
	private int selectedFieldIndex;
	/**
	 * Index into filterName, as passed to the constructor.
	 */
	private int _filter;
	/**
	 * Numeric field codes, one per entry of fieldNames at the same index. valueChanged switches on
	 * these codes, and they are what newFields receives.
	 */
	private int[] fieldIds;
	/**
	 * The objects whose values are offered. The class of element 0 decides how every element is
	 * cast, so all elements must share that type.
	 */
	private Object[] _objList;
	private String[] fieldNames; //This is the logical names.  It must be of the same size as fieldIds.

	/**
	 * Starts as the constructor argument and is overwritten only by the All Active / All Inactive
	 * buttons.
	 */
	private boolean activeProcesses = true;
	/**
	 * Parallel with sqlValues: the text shown in the values list. sqlValues holds the value stored
	 * for the same index, e.g. "Running" shown and "7" stored for process state.
	 */
	private Vector nameValues = new Vector();
	private Vector sqlValues = new Vector();
	/**
	 * newFields, newOps, newValues, newNames and newCriteria hold one entry per chosen criterion
	 * at the same index, and every add or remove in valueChanged touches all of them together.
	 */
	private Vector newFields = new Vector();
	private Vector newOps = new Vector();
	private Vector newValues = new Vector();
	private Vector newNames = new Vector();
	private Vector newCriteria = new Vector();

	private MessageCatalog m_msgCat;

	private JButton 	m_btnActive = new JButton("All Active");
	private JButton 	m_btnInactive = new JButton("All Inactive");
	private JButton		m_btnDone = new JButton("Get Selection");
	private JButton		m_btnCancel = new JButton("Cancel");
	private JList 		m_listFields;
	private JList 		m_listOps;
	private JList 		m_listValues;
	private JList 		m_listSelection;
	private JScrollPane m_spFields;
	private JScrollPane m_spOps;
	private JScrollPane m_spValues;
	private JScrollPane m_spSelection;

	/**
	 * Each label's index is the numeric code stored for it, e.g. "Active" at index 3 is stored as
	 * "3". Empty strings only pad codes that have no label.
	 */
	private String[] wiState = {"", "", "",  
											"Active", "Deactivated", 
											"Assigned", "Declined", 
											"Unassigned", "Accepted", 
											"", "",  "", "Waiting For Process", 
											"Waiting For SubProcess", "Suspended", "Read"
											};
	/**
	 * Same index-as-code rule as wiState, e.g. "Running" at index 7 is stored as "7".
	 */
	private String[] piState = {"Open", "",  "",
											 "Created", "", "", "", "Running", 
											 "Closed", "", "Error",
											 "Aborted", "Suspended"
											 };
	private String[] planState = {"Draft", "Published", "Private", "Obsolete", "Deleted"};
	/**
	 * Index is the stored code: Low 0, Medium 8, High 16.
	 */
	private String[] priority = {"Low", "", "", "", "", "", "", "", "Medium", "", "", "", "", "", "", "", "High"};
	
	/**
	 * Indexed by the filter argument. The constructor's switch groups these indexes into process,
	 * work item and plan field sets.
	 */
	static final String[] filterName = {
						  "AllProcesses",
						  "AllActiveProcesses",
						  "AllInactiveProcesses",
						  "MyProcesses",
						  "MyActiveProcesses",
						  "MyInactiveProcesses",
						  "AllWorkItems",
						  "MyWorkItems",
						  "AllPlans",
						  "MyPlans",
						  "MyAcceptedWorkItems",
						  "MyActiveWorkItems",
						  "MyDeclinedWorkItems",
						  "MyCompletedWorkItems",
						  "AllInactiveWorkItems",
						  "AllArchivedPlans",
						  "AllArchivedProcesses",
						  "MyInactivePlans"
};
	
	/**
	 * Parallel with opNames: the list shows the name, and the SQL symbol at the same index is what
	 * gets stored, e.g. index 6 is shown as LIKE and stored as "LIKE".
	 */
	String[] sqlOps = {"=",">","<",">=","<=", "!=", "LIKE", "NOT LIKE"};
	String[] opNames = {"EQUALTO",
				   "GREATERTHAN",
				   "LESSTHAN", 
				   "GREATERTHANOREQUALTO",
				   "LESSTHANOREQUALTO",
				   "NOTEQUALTO",
				   "LIKE",
				   "NOTLIKE"};

	/**
	 * Constructor - create an instance and make visible.
	 * @param p_frame - owning frame
	 */
	public CriteriaSelectionPanel(JFrame p_frame, int filter, Object[] objList, boolean active) {
		// The title comes from filterName[filter], so a filter outside 0..17 throws
		// ArrayIndexOutOfBoundsException here.
		super(p_frame, filterName[filter] + " Criteria Selection", true);
		Log.println(2,"CriteriaSelectionPanel.constructor. ");
		
		m_msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

		activeProcesses = active;
		_objList = objList;
		_filter = filter;
		
		 //Determine which criteria to gather and select based on the _filter that was passed in.
		 //The filter values are indexes into filterName.
		switch( _filter ) {
			case 0:  // AllProcesses
			case 1:  // AllActiveProcesses
			case 2:  // AllInactiveProcesses
			case 3:  // MyProcesses
			case 4:  // MyActiveProcesses
			case 5:  // MyInactiveProcesses
			case 16: // AllArchivedProcesses
				// Each code sits at the same index as its name in procNames, e.g. 9 at index 3
				// pairs with PROCESSINSTANCE_CREATEDTIME.
				int[] procFields = { 
					0, 
					3, 
					2, 
					9, 
					5,
					7,
					11,
					8,
					6,
					12,
					};

				String[] procNames = {
					"PLAN_ID",
					"PLAN_IDENTIFIER",
					"PLAN_NAME",
					"PROCESSINSTANCE_CREATEDTIME",
					"PROCESSINSTANCE_ID",
					"PROCESSINSTANCE_INITIATOR",
					"PROCESSINSTANCE_NAME",
					"PROCESSINSTANCE_PRIORITY",
					"PROCESSINSTANCE_STATE",
					"PROCESSINSTANCE_TITLE",
					};
					fieldIds = procFields;
					fieldNames = procNames;
					selectedFieldIndex = 6;
					break;
					
			case 6:  // AllWorkItems
			case 7:  // MyWorkItems
			case 10: // MyAcceptedWorkItems
			case 11: // MyActiveWorkItems
			case 12: // MyDeclinedWorkItems
			case 13: // MyCompletedWorkItems
			case 14: // AllInactiveWorkItems
				// The first ten entries repeat the process fields, followed by the work item
				// codes, which pair index by index with workNames.
				int[] workFields = {
					0, 
					3, 
					2, 
					9, 
					5,
					7,
					11,
					8,
					6,
					12,
					20,
					15, 
					17,
					14,
					19,
					18,
					16,
					};
			
				String[] workNames = {
					"PLAN_ID",
					"PLAN_IDENTIFIER",
					"PLAN_NAME",
					"PROCESSINSTANCE_CREATEDTIME",
					"PROCESSINSTANCE_ID",
					"PROCESSINSTANCE_INITIATOR",
					"PROCESSINSTANCE_NAME",
					"PROCESSINSTANCE_PRIORITY",
					"PROCESSINSTANCE_STATE",
					"PROCESSINSTANCE_TITLE",
					"WORKITEM_ACTIVITYINSTANCEID",
					"WORKITEM_ASSIGNEE",
					"WORKITEM_CREATEDTIME",
					"WORKITEM_ID",
					"WORKITEM_NAME",
					"WORKITEM_PRIORITY",
					"WORKITEM_STATE",
					};
					fieldIds = workFields;
					fieldNames = workNames;
					selectedFieldIndex = 14;
					break;

			case 8:  // AllPlans
			case 9:  // MyPlans
			case 15: // AllArchivedPlans
			case 17: // MyInactivePlans
				// Codes pair with planNames by index, e.g. 1 at index 4 is PLAN_STATE.
				int[] planFields = {
					0, 
					3, 
					2, 
					4,
					1
					};
				
				String[] planNames = {
					"PLAN_ID",
					"PLAN_IDENTIFIER",
					"PLAN_NAME",
					"PLAN_OWNER",
					"PLAN_STATE"
					};
				fieldIds = planFields;
				fieldNames = planNames;
				selectedFieldIndex = 2;
				break;
		} 

		// Must run before the lines below, because it creates the JList objects they fill.
		constructUI();

		m_listFields.setListData(fieldNames);
		// Selecting here fires valueChanged from m_listFields, so the values list is already
		// filled for the default field when the dialog appears.
		m_listFields.setSelectedIndex(selectedFieldIndex);
		
		m_listOps.setListData(opNames);
		// This also fires valueChanged, but the freshly filled values list has no selection yet,
		// so no criterion is added.
		m_listOps.setSelectedIndex(0);
				
		setModal(true);
		// For a modal dialog this call blocks until btnDoneAction hides it, so the constructor
		// returns only after the user is finished and the getters can then be read.
		setVisible(true);
	} 

	/**
	 * build main area of dialog
	 */
	 private void constructUI() {
		Log.println(2,"CriteriaSelectionPanel.constructUI");
				
		JPanel container = new JPanel();
		getContentPane().add(container);
		
		container.setLayout(new BorderLayout(20, 20));

		// Panel to hold the dialog layout panels.
		JPanel pnlMain = new JPanel();
		pnlMain.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		// The same constraints object is reused for every cell here and for pnlSelection below, so
		// all of them get these insets.
		constraints.insets = new Insets(0,10,10,10);
		
		//Panel to hold the Field list:
		JPanel pnlFields = new JPanel();
		pnlFields.setLayout(new BorderLayout());
		// Cells are added left to right, so the anchors place fields on the west, operators in the
		// centre and values on the east.
		constraints.anchor = GridBagConstraints.WEST;
		pnlMain.add(pnlFields, constraints);
		
		//Panel to hold the Operator list:
		JPanel pnlOps = new JPanel();
		pnlOps.setLayout(new BorderLayout());
		constraints.anchor = GridBagConstraints.CENTER;
		pnlMain.add(pnlOps, constraints);
		
		//Panel to hold the Values list:
		JPanel pnlValues = new JPanel();
		pnlValues.setLayout(new BorderLayout());
		constraints.anchor = GridBagConstraints.EAST;
		pnlMain.add(pnlValues, constraints);
		
		container.add(pnlMain, BorderLayout.NORTH);
		
		// Create the three different lists to show Fields, Operators, and Values.
		JLabel lblFields = new JLabel(m_msgCat.getMsg("Fields:"));
		lblFields.setFont(new Font("Dialog", Font.BOLD, 12) );
		
		m_listFields = new JList();
		m_listFields.addListSelectionListener(this);
		m_listFields.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
		
		m_spFields = new JScrollPane(m_listFields);
		
		JLabel lblOps = new JLabel(m_msgCat.getMsg("Operators:"));
		lblOps.setFont(new Font("Dialog", Font.BOLD, 12) );
		
		m_listOps = new JList();
		m_listOps.addListSelectionListener(this);
		m_listOps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
		
		m_spOps = new JScrollPane(m_listOps);
		
		JLabel lblValues = new JLabel(m_msgCat.getMsg("Values:"));
		lblValues.setFont(new Font("Dialog", Font.BOLD, 12) );
		
		m_listValues = new JList();
		m_listValues.addListSelectionListener(this);
		m_listValues.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
		
		m_spValues = new JScrollPane(m_listValues); 
		
		//Add the lists to their appropriate panels: 
		pnlFields.add(lblFields, BorderLayout.NORTH);
		pnlFields.add(m_spFields, BorderLayout.CENTER);
		
		pnlOps.add(lblOps, BorderLayout.NORTH);
		pnlOps.add(m_spOps, BorderLayout.CENTER);
		
		pnlValues.add(lblValues, BorderLayout.NORTH);
		pnlValues.add(m_spValues, BorderLayout.CENTER);
		
		//Set the desired width of the values panel to slightly less than the width of the fields panel.
		Dimension widthHeight = pnlFields.getPreferredSize();
		widthHeight.height += 24;
		widthHeight.width -= 20;
		pnlValues.setPreferredSize(widthHeight);
		
		//Panel to hold the Selection list:
		JPanel pnlMiddle = new JPanel();
		pnlMiddle.setLayout(new GridBagLayout());

		JPanel pnlSelection = new JPanel();
		pnlSelection.setLayout(new BorderLayout());

		JLabel lblSelection = new JLabel(m_msgCat.getMsg("New Criteria:"));
		lblSelection.setFont(new Font("Dialog", Font.BOLD, 12) );

		JLabel lblInstruction = new JLabel("(A process must meet all criteria to be selected.)");
		lblInstruction.setFont(new Font("Dialog", Font.BOLD, 12) );

		m_listSelection = new JList();
		// Selections in this list are handled in valueChanged as removal of that criterion.
		m_listSelection.addListSelectionListener(this);
		m_listSelection.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );

		m_spSelection = new JScrollPane(m_listSelection);

		pnlSelection.add(lblSelection, BorderLayout.NORTH);
		pnlSelection.add(m_spSelection, BorderLayout.CENTER);
		pnlSelection.add(lblInstruction, BorderLayout.SOUTH);
		
		//Add the Selections list to its panel.
		pnlMiddle.add(pnlSelection, constraints);
		
		container.add(pnlMiddle, BorderLayout.CENTER);
		
		//panel to contain command buttons
		JPanel pnlBtns = new JPanel();
		pnlBtns.setLayout(new FlowLayout() );
		
		m_btnActive.addActionListener(this);
		pnlBtns.add(m_btnActive);
		
		m_btnInactive.addActionListener(this);
		pnlBtns.add(m_btnInactive);
		
		m_btnDone.addActionListener(this);
		// Stays disabled until valueChanged records a first criterion, and is disabled again when
		// the last one is removed.
		m_btnDone.setEnabled(false);
		pnlBtns.add(m_btnDone);

		m_btnCancel.addActionListener(this);
		pnlBtns.add(m_btnCancel);
		
		container.add(pnlBtns, BorderLayout.SOUTH);
		
		// The size is set before centring so that WindowUtil.center works from the final size.
		this.setSize(750, 475);
		WindowUtil.center(this);
		setResizable(true);
	}
	 
	/**
	 * Respond to value changed events.
	 * 
	 * Decide if user switched selection in any of the lists.
	 * 
	 * @param lse - selection made
	 */

	public void valueChanged(final ListSelectionEvent lse) {
		Log.println(2,"CriteriaSelectionPanel.valueChanged");
				
		//Don't process if adjustments are in progress.
		if (lse.getValueIsAdjusting())
			return;
		// With no objects there are no values to offer, so no criterion can be added or removed.
		if( _objList.length == 0 ) //Nothing to get criteria from
			return;
		
		int objSel = m_listFields.getMinSelectionIndex();

		// Only a change of field reloads the values. Operator and value changes go straight to the
		// criterion check below.
		if( (lse.getSource()==m_listFields) && (objSel>-1) ) {
			// All three arrays are sized to _objList, but only those that fit its element type get
			// filled; the rest stay null.
			ProcessInstance[] pi = new ProcessInstance[_objList.length];
			WorkItem[] wi = new WorkItem[_objList.length];
			Plan[] plan = new Plan[_objList.length];
			
			Hashtable values = new Hashtable();
			if(_objList[0] instanceof Plan)
				for( int i = 0; i < pi.length; ++i )
					plan[i] = (Plan)_objList[i];
			
			if( _objList[0] instanceof ProcessInstance ) {
				for( int i = 0; i < pi.length; ++i )
					pi[i] = (ProcessInstance)_objList[i];
				// Plan fields need the owning plan of each process instance.
				if( (fieldIds[objSel] == 0) || (fieldIds[objSel] == 2) || (fieldIds[objSel] == 3) )
					for( int i = 0; i < plan.length; ++i ) {
						// A failed lookup logs, shows an error dialog and leaves that plan entry
						// null, then the loop carries on with the next instance.
						try {
							plan[i] = pi[i].getPlan(); 
						}
						catch (Exception e) {
							Log.println(0, "CriteriaSelectionPanel.valueChanged: " + e);
							WindowUtil.errDlg(18812, e);
						}
					}
			}
			if( _objList[0] instanceof WorkItem ) {
				// For work items both the process instance and the plan are always resolved,
				// whatever field was chosen.
				for( int i = 0; i < pi.length; ++i ) {
					wi[i] = (WorkItem)_objList[i];
					try {
						pi[i] = wi[i].getProcessInstance();
						plan[i] = pi[i].getPlan();
					}
					catch (Exception e) {
						Log.println(0, "CriteriaSelectionPanel.valueChanged: " + e);
						WindowUtil.errDlg(18812, e);
					}
				}
			}

			// Used only for creation times, as the stored value; the shown text is Date.toString.
			SimpleDateFormat form = new SimpleDateFormat("dd-MMM-yy");

			// values maps shown text to stored value. Equal keys collapse, so two items with the
			// same assignee produce one entry. Hashtable rejects null keys and values, so each
			// getter must return non-null.
			switch( fieldIds[objSel] ) {
			
				//Retrieve the different fields to use as criteria from the _objList.
			
				case 0: // plan id
					for( int i = 0; i < _objList.length; ++i )
						values.put(String.valueOf(plan[i].getId()), String.valueOf(plan[i].getId()));
					break;

				case 3: // plan identifier
					for( int i = 0; i < _objList.length; ++i ) {
						values.put(plan[i].getPlanIdentifier(), plan[i].getPlanIdentifier());
					}
					break;
				case 2: // plan name
					for( int i = 0; i < _objList.length; ++i )
						values.put(plan[i].getName(), plan[i].getName());
					break;

				case 4: // plan owner
					for( int i = 0; i < _objList.length; ++i ) {
						try {
							values.put(plan[i].getOwner(), plan[i].getOwner());
						}
						catch (Exception e) {
							Log.println(0, "CriteriaSelectionPanel.valueChanged: " + e);
							WindowUtil.errDlg(10521, e);
						}
					}
					break;

				// Plan state offers the fixed planState labels rather than values from the
				// objects, storing each label's index, e.g. "Obsolete" as "3".
				case 1: // plan state
					for( int i = 0; i < planState.length; ++i )
						values.put(planState[i], String.valueOf(i));
					break;
				
				case 5: // process instance id
					for( int i = 0; i < _objList.length; ++i )
						values.put(String.valueOf(pi[i].getId()), String.valueOf(pi[i].getId()));
					break;

				case 12: // process instance title
					for( int i = 0; i < _objList.length; ++i )
						values.put(pi[i].getTitle(), pi[i].getTitle());
					break;

				case 7: // process instance initiator
					for( int i = 0; i < _objList.length; ++i )
						values.put(pi[i].getInitiator(), pi[i].getInitiator());
					break;

				case 9: // process instance creation time
					// Two instances created at the same instant give the same key and appear once.
					for( int i = 0; i < _objList.length; ++i )
						values.put(new Date(pi[i].getCreationTime()).toString(), form.format(new Date(pi[i].getCreationTime())));
					break;

				case 11: // process instance name
					for( int i = 0; i < _objList.length; ++i )
						values.put(pi[i].getName(), pi[i].getName());
					break;

				case 6: // process instance state
					// All empty labels share the key "", so the last put wins: "" ends up stored
					// as "9", its highest empty index.
					for( int i = 0; i < piState.length; ++i )
						values.put(piState[i], String.valueOf(i));
					break;

				case 8: // process instance priority
					// As with states, the blank labels collapse into one "" entry, here stored as
					// "15".
					for( int i = 0; i < priority.length; ++i )
						values.put(priority[i], String.valueOf(i));
					break;

				case 14: // work item id
					for( int i = 0; i < _objList.length; ++i )
						values.put(String.valueOf(wi[i].getId()), String.valueOf(wi[i].getId()));
					break;
					
				case 20: // work item activity instance id
					for( int i = 0; i < _objList.length; ++i )
						values.put(String.valueOf(wi[i].getNodeInstanceId()), String.valueOf(wi[i].getNodeInstanceId()));
					break;

				case 15: // work item assignee
					for( int i = 0; i < _objList.length; ++i )
						values.put(wi[i].getAssignee(), wi[i].getAssignee());
					break;

				case 17: // work item creation time
					for( int i = 0; i < _objList.length; ++i )
						values.put(new Date(wi[i].getCreationTime()).toString(), form.format(new Date(wi[i].getCreationTime())));
					break;

				case 16: // work item state
					for( int i = 0; i < wiState.length; ++i )
						values.put(wiState[i], String.valueOf(i));
					break;

				case 19: // work item name
					for( int i = 0; i < _objList.length; ++i )
						values.put(wi[i].getName(), wi[i].getName());
					break;

				case 18: // work item priority
					for( int i = 0; i < priority.length; ++i )
						values.put(priority[i], String.valueOf(i));
					break;
			}

			// Fresh vectors each time a field is chosen, so values left from the previous field
			// are dropped.
			sqlValues = new Vector();
			nameValues = new Vector();
				
			Enumeration e = values.keys();
			Object key;
			// Hashtable gives its keys in no defined order, which is why the sort below follows.
			while (e.hasMoreElements()) {
				key = e.nextElement();
				nameValues.addElement(key);
				sqlValues.addElement(values.get(key));
			}
						
				//Sort the entries for easier searching. 
			boolean sorted = false;
			// Bubble sort on the shown text that swaps the same pair in both vectors so they stay
			// parallel. Insert at i then remove at i+2 is a swap: ["b","a"] becomes ["a","b","a"]
			// and then ["a","b"]. Passes repeat until one makes no swap.
			while (!sorted) {
				sorted = true;
				for (int i=0;i < nameValues.size() - 1; i++) {
					if (((String)nameValues.elementAt(i)).compareTo((String)nameValues.elementAt(i+1)) > 0) {
						nameValues.insertElementAt(nameValues.elementAt(i+1),i);
						nameValues.removeElementAt(i+2);
						sqlValues.insertElementAt(sqlValues.elementAt(i+1),i);
						sqlValues.removeElementAt(i+2);
						sorted = false;
					}	
				}
			}

			// setListData clears the values selection, so the check below does not add a criterion
			// just because the field changed.
			m_listValues.setListData(nameValues);
		}
		
		// True once field, operator and value all have a selection, which in practice means right
		// after a value click. E.g. PLAN_NAME with "=" and "Orders" lists as PLAN_NAME = 'Orders'.
		if( (m_listFields.getMinSelectionIndex() > -1) && (m_listOps.getMinSelectionIndex() > -1) && (m_listValues.getMinSelectionIndex() > -1) ) {
			int selField = m_listFields.getMinSelectionIndex();
			int selOp = m_listOps.getMinSelectionIndex();
			int selValue = m_listValues.getMinSelectionIndex();
			
			// The field is stored as its numeric code, the operator as its SQL symbol and the
			// value as its stored form, e.g. "7" rather than "Running".
			newFields.addElement(new Integer(fieldIds[selField]));
			newOps.addElement(sqlOps[selOp]);
			newValues.addElement(sqlValues.elementAt(selValue));
			newNames.addElement(nameValues.elementAt(selValue));
			newCriteria.addElement(fieldNames[selField] + " " + sqlOps[selOp] + " '" + nameValues.elementAt(selValue) + "'");
			m_listSelection.setListData(newCriteria);

			// Removing the chosen value stops it being picked twice. The reload clears the
			// selection, so this block waits for the next value click.
			nameValues.removeElementAt(selValue);
			sqlValues.removeElementAt(selValue);
			m_listValues.setListData(nameValues);
			m_btnDone.setEnabled(true);
		}

		int selEntry = m_listSelection.getMinSelectionIndex();

		// Clicking a listed criterion removes it from all criterion vectors and appends its value
		// to the end of the values list, outside sorted order.
		if( (lse.getSource()==m_listSelection) && (selEntry>-1) ) {
			newCriteria.removeElementAt(selEntry);
			newFields.removeElementAt(selEntry);
			newOps.removeElementAt(selEntry);
			sqlValues.addElement(newValues.elementAt(selEntry));
			nameValues.addElement(newNames.elementAt(selEntry));
			newValues.removeElementAt(selEntry);
			newNames.removeElementAt(selEntry);
			m_listValues.setListData(nameValues);
			m_listSelection.setListData(newCriteria);
			// Done is allowed only while at least one criterion remains.
			if(newCriteria.size() == 0) m_btnDone.setEnabled(false);
		}
	}
	
	/**
	 * Respond to action events.
	 * @param p_ae - event received
	 */
		public void actionPerformed(final ActionEvent p_ae) {
			  Log.println(2,"CriteriaSelectionPanel.actionPerformed");
			  // Dispatches by comparing the source with each button; other sources are ignored.
			  Object obj = p_ae.getSource();
			  
			if( obj == m_btnActive ) 			// Only display active processes.
			  btnActiveAction(p_ae);
			 else if ( obj == m_btnInactive )
				btnInactiveAction(p_ae);
			 else if ( obj == m_btnDone )
				 btnDoneAction(p_ae);
			 else if ( obj == m_btnCancel )
				 btnCancelAction(p_ae);
		 }

		private void btnInactiveAction(final ActionEvent p_ae) {
			// Records the choice, then closes with the criteria chosen so far kept.
			activeProcesses = false;
			btnDoneAction(p_ae);
		}
		
		private void btnActiveAction(final ActionEvent p_ae) {
			activeProcesses = true;
			btnDoneAction(p_ae);
		}

		/**
		 * Handle remaining button events:
		 * 
		 * Hide and dispose of the dialog.
		 * 
		 * @param p_ae
		 */
		private void btnDoneAction(final ActionEvent p_ae) {
			// Hiding ends the modal wait in the constructor, so control returns to whoever created
			// the dialog.
			this.setVisible(false);
			this.dispose();
		}

		/**
		 * Set the criteria vectors to null.
		 * @param p_ae
		 */
		private void btnCancelAction(final ActionEvent p_ae) {
			// The caller tells a cancel from a finished selection by these getters returning null.
			// newCriteria only feeds the on-screen list and is not returned.
			newFields = null;
			newOps = null;
			newValues = null;
			newNames = null;
			btnDoneAction(p_ae);
		}
	
		/**
		 * Retrieve the criteria field IDs.
		 * @return - the field IDs, or null if cancelled
		 */
		public Vector getNewFieldsCriteria() {
			// Each element is an Integer field code, matched by index with getNewOpsCriteria and
			// getNewValuesCriteria.
			return newFields;
		}
		/**
		 * Retrieve the criteria operators.
		 * @return - the operators, or null if cancelled
		 */
		public Vector getNewOpsCriteria() {
			// Each element is an SQL operator string from sqlOps.
			return newOps;
		}
		/**
		 * Retrieve the criteria values.
		 * @return - the values, or null if cancelled
		 */
		public Vector getNewValuesCriteria() {
			// Each element is the stored form of a value, e.g. a state index as text.
			return newValues;
		}
		/**
		 * Retrieve whether active processes were chosen.
		 * @return - true for active, false for inactive
		 */
		public boolean getActive() {
			// Either the constructor argument or the last Active/Inactive button choice.
			return activeProcesses;
		}
	}
