/*
 * Shows workflow templates (plans) in a modal dialog, 25 per page, and lets an administrator
 * create a new version, change the state or owner, or delete the selected one. buildUI opens a
 * batched object list through retrieveTemplates, fills the table and shows the dialog; Next,
 * Previous and the id field page through that list with retrieveNextTemplates and
 * retrievePreviousTemplates. Those retrieve methods write the shared plans field, which the table
 * model, the selection handler and the actions all read, so most actions end by refetching a batch
 * and rebuilding the table. Paging buttons are enabled by comparing batch sizes with 25 and first
 * ids with m_firstId.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Change the state of a template.
 * 
 */
public class VersionControlDlg extends JDialog implements ActionListener, ListSelectionListener {

	/**
	 * Session passed to the object list, the plan lookups, the version dialog and deletePlan.
	 */
	private WFAdminSession m_wfas;

	// components
	private javax.swing.JButton m_btnCreateVersion;

	private javax.swing.JButton m_btnChangeState;
	
	private javax.swing.JButton m_btnChangeOwner;

	private javax.swing.JButton m_btnDelete;

	private javax.swing.JButton m_btnCancel;
	
	private javax.swing.JButton next;
	
	private javax.swing.JButton previous;
	
	private javax.swing.JTable m_tblTemplates;
		
	private javax.swing.JTextField txtId;

	private javax.swing.JButton choose;
	
	private javax.swing.JLabel m_lblTemplates;

	private javax.swing.JScrollPane m_spTemplates;

	/**
	 * Batch currently shown; the retrieve methods replace it, and the table model, selection
	 * handler and actions index into it by row.
	 */
	Plan[] plans;

	private long m_firstId; //first id of the first batch of plan objects

	private long m_lastId;  //last id of the first batch of plan objects
	
	private javax.swing.table.TableModel m_dmTemplates;
	
	/**
	 * Selected row in plans, or -1 before any selection; each action checks that it is
	 * non-negative before acting.
	 */
	private int nSelRow = -1;
	
	/**
	 * Batched source of plans, created and opened in retrieveTemplates; the paging methods expect
	 * it to be set.
	 */
	private WFObjectList list = null;
	
	/**
	 * Selection model of the table; valueChanged replaces it with the event's source, and
	 * actionPerformed uses it to reselect a row.
	 */
	private javax.swing.ListSelectionModel lsm = null;
	
	static final int TABLE_COLUMN_SIZE = 5;

	static final int COLUMN_ID = 0;

	static final int COLUMN_NAME = 1;

	static final int COLUMN_OWNER = 2;

	static final int COLUMN_VER = 3;

	static final int COLUMN_STATE = 4;

	/**
	 * Header texts, indexed by the COLUMN_ constants.
	 */
	static String[] m_strColumnName = { "ID", "Name", "Owner",
			"Version", "State" };

	/**
	 * Display names indexed by Plan.getState(), so state 2 shows as Private and 4 as Deleted; the
	 * selection and delete logic test these same numbers.
	 */
	static String[] stateName = { "Draft", "Published", "Private",
			"Obsolete", "Deleted" };

	public VersionControlDlg(Frame p_parentFrame, WFAdminSession p_wfas) {

		// Modal, with an empty title that buildUI replaces.
		super(p_parentFrame, "", true);
		m_wfas = p_wfas;

		// Prepare UI
		buildUI();

		// Registered only after buildUI returns, which for a shown modal dialog is after it
		// closes.
		SymContainer aSymContainer = new SymContainer(this);
		addContainerListener(aSymContainer);
	}

	
	/**
	 * Fetches up to 25 plans through getNextBatch keyed on pId, stores them in plans and returns
	 * that same array. A ModelException is logged and shown, and then, like an empty batch, leads
	 * to retrievePreviousTemplates for the same id. Entries that are not Plan instances leave null
	 * slots.
	 */
	private Plan[] retrieveNextTemplates(long pId) {
		
		//first, retrieve the next 25 objects
		Object[] objList = null;

		try {
			objList = list.getNextBatch(pId, 25);

		} catch (ModelException me) {
			Log.println(0, "VersionControlDlg.retrieveNextTemplates: "
					+ me);
			WindowUtil.errDlg(18829, me);
		}

		if ((objList != null) && (objList.length != 0)) {
			//objects obtained
			plans = new Plan[objList.length];
			for (int i = 0; i < objList.length; i++) {
				if (objList[i] instanceof Plan) {
					plans[i] = (Plan) objList[i];
				}
			}

		} else { 
			//no objects (templates) left to display, so must retrieve previous 25
			plans = retrievePreviousTemplates(pId);

		}

		return plans;
	}

	/**
	 * Fetches up to 25 plans through getPreviousBatch keyed on pId and stores them in plans. A
	 * ModelException is logged and shown; there is no further fallback here.
	 */
	private Plan[] retrievePreviousTemplates(long pId) {
		//first, retrieve the previous 25 objects
		Object[] objList = null;
		
		try {
			objList = list.getPreviousBatch(pId, 25);
		} catch (ModelException me) {
			Log.println(0,
					"VersionControlDlg.retrievePreviousTemplates: " + me);

			WindowUtil.errDlg(18830, me);
		}
		
		plans = new Plan[objList.length];
		
		for (int i = 0; i < objList.length; i++) {
			if (objList[i] instanceof Plan) {
				plans[i] = (Plan) objList[i];
			}
		}

		return plans;
	}


	/**
	 * Creates a new object list for the session, opens it in batched mode and loads the first 25
	 * plans starting from id 0. Returns null after logging and showing the error when opening or
	 * fetching fails; otherwise records the ids of the first and last entries.
	 */
	private Plan[] retrieveTemplates() {
		list = WFObjectFactory.getWFObjectList(m_wfas);
		Object[] objects;

		try {
			list.openBatchedList(8);
			objects = null;
		} catch (ModelException e) {
			Log.println(0, "VersionControlDlg.retrieveTemplates: " + e);			

			WindowUtil.errDlg(10428, e);

			return null;
		}

		try {
			objects = list.getNextBatch(0L, 25);

		} catch (ModelException e) {
			Log.println(0, "VersionControlDlg.retrieveTemplates: " + e);			
			WindowUtil.errDlg(18829, e);

			return null;
		}

		int size = objects.length;
		plans = new Plan[size];
		
		if (size > 0) {
			// Only the first batch sets these bounds; Previous and the id field later compare
			// against m_firstId to detect the start of the list.
			m_firstId = ((Plan) objects[0]).getId();
			m_lastId = ((Plan) objects[size - 1]).getId();
		}
		
		for (int i = 0; i < size; i++) {
			if (objects[i] instanceof Plan) {
				plans[i] = (Plan) objects[i];
			}
		}
		
		return plans;
	}

	/**
	 * Creates the controls, loads the first batch and lays out the dialog. The four action buttons
	 * start disabled and are enabled by valueChanged once a row is selected. With no templates it
	 * disposes the dialog and returns before the table exists.
	 */
	private void buildUI() {
		// Set size of dialog
		setSize(600, 560);

		m_btnCreateVersion = new javax.swing.JButton("Create New Version...");
		m_btnChangeState = new javax.swing.JButton("Modify State...");
		m_btnChangeOwner = new javax.swing.JButton("Modify Owner...");
		m_btnDelete = new javax.swing.JButton("Delete");
		m_btnCancel = new javax.swing.JButton("Close");

		m_btnDelete.setEnabled(false);
		m_btnChangeOwner.setEnabled(false);
		m_btnCreateVersion.setEnabled(false);
		m_btnChangeState.setEnabled(false);

		m_btnCreateVersion.addActionListener(this);
		m_btnChangeState.addActionListener(this);
		m_btnCancel.addActionListener(this);
		m_btnChangeOwner.addActionListener(this);
		m_btnDelete.addActionListener(this);

		m_lblTemplates = new javax.swing.JLabel("Templates:");

		setTitle("Template Versioning Change");

		next = new javax.swing.JButton("Next");
		next.setEnabled(true);
		next.setSize(17, 20);
		next.setForeground(new java.awt.Color(0));
		next.setBackground(new java.awt.Color(-4144960));
		next.addActionListener(this);

		previous = new javax.swing.JButton("Previous");
		previous.setEnabled(false);

		previous.setSize(17, 15);
		previous.setForeground(new java.awt.Color(0));
		previous.setBackground(new java.awt.Color(-4144960));
		previous.addActionListener(this);
		
		JPanel bottomPanel = new JPanel(new FlowLayout());
		bottomPanel.setBounds(0, 2, 70, 15);
		bottomPanel.add(m_btnCreateVersion);
		bottomPanel.add(m_btnChangeOwner);
		bottomPanel.add(m_btnChangeState);
		bottomPanel.add(m_btnDelete);
		bottomPanel.add(m_btnCancel);

		txtId = new javax.swing.JTextField(8);
		txtId.setEnabled(true);

		choose = new javax.swing.JButton("go");
		choose.setMargin(new Insets(0, 0, 0, 0));
		choose.setBounds(2, 2, 13, 15);
		choose.setFont(new Font("Dialog", Font.BOLD, 12));
		choose.setForeground(new Color(0, 0, 0));
		choose.setBackground(new Color(-4144960));
		choose.setEnabled(true);
		choose.addActionListener(this);

		JLabel txtLabel = new JLabel("TemplateID: ");
		txtLabel.setHorizontalAlignment(JLabel.RIGHT);
		txtLabel.setBounds(0, 2, 70, 15);
		txtLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		txtLabel.setForeground(new Color(0, 0, 0));
		txtLabel.setBackground(new Color(-4144960));
		txtLabel.setEnabled(true);

		JPanel midPanel = new JPanel();
		midPanel.setLayout(new FlowLayout());
		midPanel.add(previous);
		midPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		midPanel.add(txtLabel);
		midPanel.add(txtId);
		midPanel.add(choose);
		midPanel.setLayout(new FlowLayout());
		midPanel.add(next);
		
		// retrieve the first batch of templates from the database
		
		plans = retrieveTemplates();

		if (plans == null || plans.length <= 0) {
			// No Templates - can't run
			Log.println(0, "VersionControlDlg.buildUI: templates");

			WindowUtil.infoDlg(18411, "templates");

			// Abort
			dispose();
			return;
		}

		Plan p = plans[0]; 
		long pId = p.getId();
		// The id field shows the first id of the current page; fillTemplateTable keeps it in step
		// after each page change.
		txtId.setText(new Long(pId).toString());
		
		//if there are less than 25 objects returned
		if (plans.length < 25)
		{
			// A short first batch means there is nothing after it, so Next starts disabled;
			// Previous is already disabled.
			next.setEnabled(false);
		}
			
		// Build UI
		// table
		m_tblTemplates = new javax.swing.JTable();
				
		// The listener is attached before the model is set, so valueChanged tracks the selection
		// from the start.
		lsm = m_tblTemplates.getSelectionModel();
		lsm.addListSelectionListener(this);

		lsm.clearSelection();
		m_tblTemplates.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		fillTemplateTable(plans);

		m_spTemplates = new javax.swing.JScrollPane(m_tblTemplates);

		java.awt.Container cPane = getContentPane();
		cPane.setLayout(new java.awt.BorderLayout(5, 5));
		cPane.add(m_lblTemplates, BorderLayout.NORTH);

		cPane.add(m_spTemplates, BorderLayout.CENTER);

		JPanel pnlBtns = new JPanel();
		// Two rows: the paging row above the action buttons.
		GridLayout gblayout = new GridLayout(2, 1, 0, 7);
		pnlBtns.setLayout(gblayout);
		pnlBtns.add(midPanel);
		pnlBtns.add(bottomPanel);			

		cPane.add(pnlBtns, BorderLayout.SOUTH);

		WindowUtil.center(this);
		// For this modal dialog setVisible blocks until the dialog closes, so buildUI and the
		// constructor return only then.
		setVisible(true);
	}

	/**
	 * Dispatches on the event source; several branches fetch a fresh batch into plans. Whatever
	 * the source, it then rebuilds the data model and reselects nSelRow clamped to the batch, e.g.
	 * row 20 becomes row 9 when the new batch holds 10 plans.
	 */
	public void actionPerformed(java.awt.event.ActionEvent ae) {

		Object objSrc = ae.getSource();
		TemplateVerAndStateDlg tvsd = null;

		Log.println(2, "VerCtrlDlg:actionPerformed:source=" + objSrc);

		// Perform task
		if (objSrc == m_btnCreateVersion) {
			// Create New Version
			if (nSelRow >= 0) {
				tvsd = new TemplateVerAndStateDlg(WindowUtil.getFrame(this),
							plans[nSelRow], 1,
							m_wfas);
				
				WindowUtil.center(tvsd);
				tvsd.setModal(true);
				tvsd.setVisible(true);

				boolean bNewVer = tvsd.isNewVersionCreated();				
				if (bNewVer) {
					//walk forward batch by batch up to the last batch
					Plan plan = plans[0];

					while (true) {
						// retrieveNextTemplates also assigns plans, so the next loop step and
						// fillTemplateTable see this batch.
						plans = retrieveNextTemplates(plan.getId());
						if (plans.length < 25) {
							previous.setEnabled(true);
							next.setEnabled(false);
							fillTemplateTable(plans);
							break;
						}
						plan = plans[plans.length - 1];					
					}
				}				
				
			} else {
				Log.println(0,
						"VersionControlDlg.actionPerformed: no selection");

				WindowUtil.errDlg(18409,
						"version state change");
			}
		}

		if (objSrc == m_btnChangeState) {
			// Change State
			if (nSelRow >= 0) {
				tvsd = new TemplateVerAndStateDlg(WindowUtil.getFrame(this),
							plans[nSelRow], 2,
							m_wfas);
					
				WindowUtil.center(tvsd);
				tvsd.setModal(true);
				tvsd.setVisible(true);

				// Refreshes the page from the first shown id so the table reflects what the state
				// dialog changed.
				Plan plan = plans[0];

				plans = retrieveNextTemplates(plan.getId());
				
				fillTemplateTable(plans);
				
			} else {
				Log.println(0,
						"VersionControlDlg.actionPerformed: no selection");

				WindowUtil.errDlg(18409,
						"version state change");
			}
		}

		if (objSrc == m_btnChangeOwner) {
			// Change Owner
			if (nSelRow >= 0) {
				String newOwner = WindowUtil.showInputDialog("Modify Owner", 10169, "new owner name");

				//Change the plan owner to the new one supplied above
				try {
					// A null or empty answer skips the update, but the page is still refreshed.
					if (newOwner != null && newOwner.length() > 0) {

						// Loads the plan by id and edits it between startEdit and commitEdit; the
						// row objects are replaced by the refresh below.
						Plan updatePlan = WFObjectFactory.getPlan(plans[nSelRow].getId(), m_wfas);
						updatePlan.startEdit();
						updatePlan.setOwner(newOwner);
						updatePlan.commitEdit();
					}
				} catch (ModelException e) {
					Log.println(0, "VersionControlDlg.actionPerformed: " + e);
					WindowUtil.errDlg(10601, e);
				}

				Plan plan = plans[0];

				plans = retrieveNextTemplates(plan.getId());
				
				fillTemplateTable(plans);

			} else {
				Log.println(0,
						"VersionControlDlg.actionPerformed: no selection");

				WindowUtil.errDlg(18409, "owner change");
			}
		}

		if (objSrc == m_btnDelete) {
			// Delete Master Plan
			if (nSelRow >= 0) {
				long pdid = plans[nSelRow].getId();

				try {

					int _reply = 0;
					// The exception object only formats the confirmation text, with the state name
					// and the plan name as its two parameters.
					ModelException sof = new ModelException(18824);

					sof.setParam(0, stateName[plans[nSelRow].getState()]);
					sof.setParam(1,plans[nSelRow].getName());

					// States 0 to 3 each ask for confirmation and delete only on a reply of 1;
					// state 4 (Deleted) shows an error instead; other values do nothing.
					switch (plans[nSelRow].getState()) {
					case 0:
						_reply = WindowUtil.showMsgDlg(WindowUtil.getFrame(this),
									sof.toString(), "Delete Template",
									 4, 4);
						
						if (_reply == 1) {
							m_wfas.deletePlan(pdid);
						}
						break;

					case 1:
						_reply = WindowUtil.showMsgDlg(WindowUtil.getFrame(this),
									sof.toString(), "Delete Template",
									4, 4);
						
						if (_reply == 1) {
							m_wfas.deletePlan(pdid);
						}						
						break;

					case 2:
						_reply = WindowUtil.showMsgDlg(WindowUtil.getFrame(this),
									sof.toString(), "Delete Template",
									4, 4);	
						
						if (_reply == 1) {
							m_wfas.deletePlan(pdid);
						}
						break;

					case 3:
						_reply = WindowUtil.showMsgDlg(WindowUtil.getFrame(this),
									sof.toString(), "Delete Template",
									4, 4);	
						
						if (_reply == 1) {
							m_wfas.deletePlan(pdid);
						}
						break;

					case 4:
						Log.println(0,
								"VersionControlDlg.actionPerformed: "
										+ plans[nSelRow].getName());

						WindowUtil.errDlg(10418,
								plans[nSelRow].getName());
						break;
					default:
						break;
					}

					// The refresh runs even when nothing was deleted; any exception from the
					// delete or the refresh goes to the catch below.
					Plan p = plans[0]; 
					long pId = p.getId();
					
					plans = retrieveNextTemplates(pId);
					
					fillTemplateTable(plans);

				} catch (Exception e) {
					Log.println(0,
							"VersionControlDlg.actionPerformed: " + e);
					WindowUtil.errDlg(19010, e);
				}

			} else {
				// select is lower than zero
				Log.println(0,
						"VersionControlDlg.actionPerformed: no selection");

				WindowUtil.errDlg(18409, "delete template");
			}
		}

		if (objSrc == m_btnCancel) {
			dispose();
		}

		if (objSrc == next) {
			
			//set pId to be the ID of the last object in the current batch
			Plan p = plans[plans.length - 1];
			long pId = p.getId();
			
			Plan[] objList = retrieveNextTemplates(pId);
			// Any result of at most 25 plans enables Previous; one shorter than 25 marks the end
			// and disables Next.
			if (objList !=null && objList.length <= 25) {
				previous.setEnabled(true);
			}

			if (objList !=null && objList.length < 25) {
				next.setEnabled(false);
			}

			// objList is the same array now held in plans.
			fillTemplateTable(objList);
		}

		if (objSrc == previous) {
			
			//set pId to the ID of the first object in the current batch
			Plan p = plans[0];
			long pId = p.getId();
						
			Plan[] objList = retrievePreviousTemplates(pId);
			
			//the start of the list is reached
			if (objList != null && objList.length < 25)
			{
				previous.setEnabled(false);
				
				//set the pId to the ID of the first object in objects returned, 
				//retrieve the next batch from that
				Plan plan = objList[0];
				long planId = plan.getId();
				objList = retrieveNextTemplates(planId);				
			}

			// A full batch re-enables Next.
			if (objList!= null && objList.length >= 25) {
				next.setEnabled(true);
			}

			long firstInBatch = objList[0].getId();

			// Matching the id of the first plan loaded by retrieveTemplates also disables
			// Previous.
			if (objList != null && firstInBatch == m_firstId) {
				previous.setEnabled(false);
			}
			fillTemplateTable(objList);
		}

		if(objSrc == choose)
		{
			// The field must hold a parseable long; the page is fetched from that id and both
			// paging buttons are derived again.
			String strId = txtId.getText();
			long tempId = new Long(strId);
			
			Plan[] objList = retrieveNextTemplates(tempId);
			previous.setEnabled(false);
			next.setEnabled(false);
			
			long batchFirstId = objList[0].getId();
			// Previous is enabled when the page starts after the first loaded id, e.g. m_firstId
			// 100 and a page starting at 150.
			if (m_firstId < batchFirstId) {
				previous.setEnabled(true);
			}
			
			// Next is enabled when the page begins at or after the typed id, e.g. typing 150 and
			// getting a page starting at 150.
			if (batchFirstId >= tempId) {
				next.setEnabled(true);
			}

			fillTemplateTable(objList);
			
		}
		
		// Builds a new model object in m_dmTemplates; the table is given a model only in
		// fillTemplateTable.
		buildDataModel();
		
		if (nSelRow<0)
			nSelRow=0;
		
		if (nSelRow > plans.length -1)  
			nSelRow = plans.length -1;
		
		// Null when buildUI stopped before creating the table.
		if (lsm!=null)
			lsm.setSelectionInterval(nSelRow,nSelRow);
	}

	/*
	 * Display given plans in the plan list
	 * 
	 * @param p_plans plans to be displayed
	 * 
	 */
	private void fillTemplateTable(Plan[] p_plans) {
		
		// Tests the shared plans field while reading p_plans; each caller here passes the array
		// the retrieve methods just stored in plans, so both are the same batch. An empty batch
		// disables the four action buttons.
		if (plans.length > 0) {
			Plan p = p_plans[0]; 
			long pId = p.getId();
			txtId.setText(new Long(pId).toString());
		} else {
			//disable buttons
			m_btnCreateVersion.setEnabled(false);
			m_btnChangeState.setEnabled(false);
			m_btnChangeOwner.setEnabled(false);				
			m_btnDelete.setEnabled(false);
		}
	
		// build table data model
		buildDataModel();

		// update table model
		m_tblTemplates.setModel(m_dmTemplates);

	}

	/**
	 * Table data model
	 */
	private void buildDataModel() {
		// The anonymous model reads the plans field at each call, so its row count and cells
		// follow whatever batch is stored there.
		m_dmTemplates = new javax.swing.table.AbstractTableModel() {
			public int getColumnCount() {
				return TABLE_COLUMN_SIZE;
			}

			public int getRowCount() {
					return plans.length;							
			}

			public Object getValueAt(int row, int col) {
				// Empty default, so a failed owner lookup leaves the cell blank.
				String strVal = new String();
				Plan p = plans[row];
				
				switch (col) {
				case COLUMN_ID:
					strVal = Long.toString(p.getId());
					break;
				case COLUMN_NAME:
					strVal = p.getName();
					break;
				case COLUMN_OWNER:
					try {
						strVal = p.getOwner();
					} catch (ModelException me) {
						Log.println(0,
								"VersionControlDlg.buildDataModel: " + me);
						WindowUtil.errDlg(10521, me);
					}
					break;
				case COLUMN_VER:
					strVal = p.getVersion();
					break;
				case COLUMN_STATE:
					strVal = stateName[p.getState()];
					break;
				}

				return strVal;
			}

			public String getColumnName(int column) {
				return m_strColumnName[column];
			}

			public void fireTableStructureChanged() {
				super.fireTableStructureChanged();
			}
		}; // end of TableDataModel

	}

	/**
	 * Bubble sort ascending by id, in place: each pass swaps neighbouring pairs that are out of
	 * order, and a pass with no swap returns. Ids 5,3,4 become 3,5,4 then 3,4,5 in the first pass,
	 * and the second pass finds no swap. An empty array returns at once.
	 */
	private void sortById(Plan[] plans) {
		boolean bNotDone = false;

		while (true) {
			for (int nI = 0;; nI++) {
				if (nI >= plans.length) {
					if (bNotDone == false) {
						// Sorting Done
						return;
					} else {
						break;
					}
				}

				if ((nI + 1) < plans.length) {
					if (plans[nI].getId() > plans[nI + 1].getId()) {
						// Replace them
						Plan temp = plans[nI];
						plans[nI] = plans[nI + 1];
						plans[nI + 1] = temp;

						bNotDone = true; // a swap happened, another pass is needed
					}
				}
			}

			// Cleared after a pass that swapped, so the next pass starts fresh.
			bNotDone = false; // Start over
		}// end of while loop
		
	}
	
	// implements javax.swing.event.ListSelectionListener

	public void valueChanged(javax.swing.event.ListSelectionEvent lse) {

		// Skips intermediate events while the selection is still changing.
		if (lse.getValueIsAdjusting()) {
			return;
		}

		// Also keeps lsm pointing at the table's selection model for the reselect step in
		// actionPerformed.
		lsm = (javax.swing.ListSelectionModel) lse.getSource();
		// An empty selection leaves nSelRow and the button states as they were.
		if (!(lsm.isSelectionEmpty())) {

			// Find out which indexes are selected.
			nSelRow = lsm.getMinSelectionIndex();
			m_btnCreateVersion.setEnabled(true);

			// Allow state change unless the plan state is deleted or private.
			if ((plans[nSelRow].getState() != 4)
					&& (plans[nSelRow].getState() != 2)) {
				m_btnChangeState.setEnabled(true);
			} else {
				m_btnChangeState.setEnabled(false);
			}

			m_btnChangeOwner.setEnabled(true);

			// allow delete unless lifecycleState is deleted
			if (plans[nSelRow].getState() != 4) {
				m_btnDelete.setEnabled(true);
			} else  {
				m_btnDelete.setEnabled(false);
			}
		}
	}
	
	/**
	 * Container adapter class forwarding component-added events of the dialog
	 */
	static class SymContainer extends java.awt.event.ContainerAdapter {
		SymContainer(VersionControlDlg aVersionControlDlg) {
			dialog = aVersionControlDlg;
		}

		private final VersionControlDlg dialog;

		/**
		 * Forwards component-added events to the dialog's hook only when the dialog itself is the
		 * source.
		 */
		public void componentAdded(java.awt.event.ContainerEvent event) {
			Object object = event.getSource();
			if (object == dialog)
				dialog.VersionControlDlg_componentAdded(event);
		}
	}

	/**
	 * Called by SymContainer; takes no action on the event.
	 */
	void VersionControlDlg_componentAdded(java.awt.event.ContainerEvent event) {
	}

}
