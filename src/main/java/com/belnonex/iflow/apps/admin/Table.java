/*
 * Shows an administrator a Swing dialog listing workflow objects and lets them page through them
 * and act on the selected rows. The dialog title picks the object type (work items, process
 * instances, templates, or user sessions), the columns and the buttons. createTable or
 * createUATable loads the model objects into dataVector, builds the button panel and the JTable,
 * and fillData turns each object into a row Vector in columnVector, which backs the table model
 * df. valueChanged records the selection in minSel, maxSel and selRow and enables buttons, and
 * actionPerformed reads those fields to archive, delete, view, suspend, abort or reassign. Next,
 * Previous and "go" ask the ListSpecHolder for the batch after or before a given id and track
 * firstInBatch, firstInTotal and topLast to decide which paging buttons stay enabled.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.gui.planview.ProcessHistoryDlg;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfcore.WFSessionImpl;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.PlanVersionHistoryElement;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.UserInfo;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WorkItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class Table extends JDialog implements ActionListener,
ListSelectionListener,
WindowListener, MouseListener {
	/**
	 * Session used for archiving, deleting, plan version lookups and viewing. It must be set
	 * through set_adminmanager before createTable for "Archive Templates", because
	 * removeArchivedTemplates builds a ListSpecHolder from it during creation.
	 */
	private WFAdminSession m_wfas;
	private ListSpecHolder m_listSpecHolder = null;
	/**
	 * Most recently fetched batch; every paging, filtering, archive or delete reload replaces it.
	 */
	private Object objList[] = null;
	/**
	 * The list given to createTable, or the last non-empty criteria result; its element 0 supplies
	 * firstInTotal whenever paging starts.
	 */
	private Object objaDataList[] = null;
	private JTable dataTable;
	/**
	 * Model objects of the page on screen, in display order. Row i of the table is built from
	 * element i, so selRow indexes both dataVector and dataTable.
	 */
	private java.util.Vector dataVector = new java.util.Vector();
	/**
	 * Used only for "Archive Templates": true when the first batch held 25 or more entries,
	 * counted before archived templates are filtered out.
	 */
	private boolean showNext = false;

	private String dataColumnNames[];
	public JButton m_btnView;
	public JButton m_btnClose;
	public JButton m_btnDelete;
	private JButton m_btnUADelete;
	private JButton m_btnArchive;
	private JButton m_btnCriteria;
	private JButton m_btnHistory;
	private JButton m_btnSuspend;
	private JButton m_btnReassign;
	private JButton m_btnAbort;
	private JButton m_btnPrint;
	private ListSpecHolder lsh;
	private int m_rowArchived = -1;
	private int m_rowDeleted = -1;
	/**
	 * Index of the first selected row, or -1 when nothing is selected; the action handlers use it
	 * to index dataVector and dataTable.
	 */
	public int selRow = -1;
	/**
	 * Column holding the state text, read by valueChanged and written by Archive and Delete.
	 * createTable sets it to 4, or to 3 for titles ending in "Processes", matching where fillData
	 * puts the state.
	 */
	public int selCol = 0;
	/**
	 * Bounds of the selected interval, inclusive; they differ only when the interval selection
	 * mode set by displayTable is in use.
	 */
	public int minSel = 0;
	public int maxSel = 0;
	/**
	 * firstInBatch is the id of the first element of the latest fetched batch, and firstInTotal is
	 * the id of objaDataList[0]. When the two are equal, the Previous button is disabled.
	 */
	public long firstInBatch = 0;
	public long firstInTotal = 0;
	/**
	 * Starts high and is lowered to firstInBatch by getLastPage; "go" keeps Next enabled only
	 * while firstInBatch is below it.
	 */
	public long topLast = 999999;
	/**
	 * Set to 1 when the criteria dialog reports active processes and to 2 otherwise, and passed
	 * back into the next CriteriaSelectionPanel.
	 */
	public int _filter = 1;
	DefaultListSelectionModel lsm = new DefaultListSelectionModel();
	UserInfo localuaiArray[];
	String uaColNames[];
	/**
	 * columnVector holds one row Vector per shown item and columnNamesVector holds the headers;
	 * the ua* vectors play the same roles for the user-session table.
	 */
	java.util.Vector pageVector = new java.util.Vector();
	java.util.Vector rowVector;
	java.util.Vector columnVector = new java.util.Vector();
	java.util.Vector columnNamesVector = new java.util.Vector();
	java.util.Vector uaRowVector;
	java.util.Vector uaColumnVector = new java.util.Vector();
	java.util.Vector uaColumnNamesVector = new java.util.Vector();
	/**
	 * Dialog title. Nearly every branch compares it, by equality or by prefix or suffix, to choose
	 * columns, buttons and list types, so renaming a caller's title changes behaviour.
	 */
	String tablename;
	private JButton m_btnPrior;
	private JButton m_btnSelect;
	private JButton m_btnCancel;
	/**
	 * When true before createTable, the action row offers only Select and Cancel.
	 */
	public boolean m_SelectionOnly = false;
	private JButton next;
	private JButton previous;
	private JTextField txtId;
	private JButton choose;
	private AdminApplet m_appParent;
	/**
	 * Value put in the template version column when getPlanVersionInfoFromId finds no version.
	 */
	private String Version;
	private AbstractTableModel dm;
	/**
	 * Model shared by displayTable, createUaTable and fillData; it is replaced each time a table
	 * is built.
	 */
	private DefaultTableModel df;
	/**
	 * Indices into the two-element array returned by getPlanVersionInfoFromId.
	 */
	private static final int PLAN_VERSION = 0;
	private static final int PLAN_STATE = 1;
	int displayCount = 0;
	/**
	 * Id of a process saved just before it is deleted as the only row, so Previous still has an
	 * anchor id once dataVector is empty.
	 */
	private long processId = -1;
	
	/*
	 * Use to suppress deleted or non-deleted processes
	 */
	private boolean activeProcesses = true;
	
	/**
	 * Field names, operators and values of the last criteria chosen. They persist across clicks,
	 * so a dialog closed without changes reuses the earlier filter.
	 */
	private java.util.Vector filters = null;
	
    private java.util.Vector sqlOps = null;
    
    private java.util.Vector values = null;
	
	/*
	 * Work item state names, indexed by state value
	 */
	private String[] wiState = {
			"",
			"",
			"",
			"Active", 
			"Deactivated", 
			"Assigned", 
			"Declined", 
			"Unassigned", 
			"Accepted",
			"",
			"",
			"",
			"Waiting For Process", 
			"Waiting For SubProcess",
			"Suspended",
			"Read"};

	/**
	 * Registers itself as window listener so closing the window runs processClose. The layout
	 * stays null until displayTable switches it to BorderLayout, and the dialog stays hidden until
	 * createTable or createUATable fills it.
	 */
	public Table(String name, boolean bModal) {
		super();
		setTitle(name);
		addWindowListener(this);
		tablename = name;
		getContentPane().setLayout(null);
		setSize(440, 530);
		setVisible(false);
		setModal(bModal);
	} // constructor
	
	/**
	 * Creates a modal table dialog.
	 * @param name String
	 */
	public Table(String name) {
	    // Delegates with modal set to true.
	    this(name, true);
	}

	public void set_adminmanager(WFAdminSession p_wfas) {
		m_wfas = p_wfas;
	} // set_adminmanager


	public WFAdminSession get_adminmanager() {
		return m_wfas;
	} // get_adminmanager


	/**
	 * Builds three stacked rows: Previous/Next, an id field with a "go" button, and the action
	 * row. b1 adds Delete, b2 adds View, bArc adds Archive Selected and bRange adds Archive All
	 * Prior. Every button is created here even when not added, so valueChanged and buttonDisable
	 * can enable or disable them regardless of title. It must run before displayTable, because
	 * fillData writes into txtId.
	 */
	private JPanel buildButtonPanel(String label, boolean b1, boolean b2, boolean bArc, boolean bRange)
	// Builds and returns the ButtonPanel object.
	{
		Log.println(2, "Table:buildButtonPanel");
		GridLayout gblayout = new GridLayout(3, 1, 0, 5);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(gblayout);
		m_btnSelect = new JButton("Select");
		m_btnSelect.setEnabled(false);
		m_btnSelect.addActionListener(this);

		m_btnCancel = new JButton("Cancel");
		m_btnCancel.setEnabled(true);
		m_btnCancel.addActionListener(this);

		m_btnClose = new JButton("Close");
		m_btnClose.setSize(20, 25);
		m_btnClose.setEnabled(true);
		m_btnClose.addActionListener(this);

		m_btnView = new JButton("View");
		m_btnView.setEnabled(false);
		m_btnView.setSize(20, 25);
		m_btnView.addActionListener(this);

		m_btnCriteria = new JButton("Change Selection");
		m_btnCriteria.setEnabled(true);
		m_btnCriteria.addActionListener(this);
		
		m_btnSuspend = new JButton("Suspend");
		m_btnSuspend.setEnabled(false);
		m_btnSuspend.addActionListener(this);
		
		m_btnReassign = new JButton("Reassign");
		m_btnReassign.setEnabled(false);
		m_btnReassign.addActionListener(this);
		
		m_btnAbort = new JButton("Abort");
		m_btnAbort.setEnabled(false);
		m_btnAbort.addActionListener(this);
		
		m_btnPrint = new JButton("Print");
		m_btnPrint.addActionListener(this);
		
		m_btnHistory = new JButton("History");
		m_btnHistory.setEnabled(false);
		m_btnHistory.addActionListener(this);

		m_btnArchive = new JButton("Archive Selected");
		m_btnArchive.setEnabled(false);
		m_btnArchive.addActionListener(this);

		m_btnPrior = new JButton("Archive All Prior");
		m_btnPrior.setEnabled(false);
		m_btnPrior.addActionListener(this);

		m_btnDelete = new JButton("Delete");
		m_btnDelete.setEnabled(false);
		m_btnDelete.setSize(20, 25);
		m_btnDelete.addActionListener(this);

		next = new JButton("Next  ");
		next.setEnabled(true);
		// For "Archive Templates", Next follows showNext. Otherwise a first load of fewer than 25
		// items, such as 12, disables Next because a short batch is taken as the whole list.
		if (tablename.equals("Archive Templates")) {
			next.setEnabled(showNext);
		}
		else {
			if (dataVector.size() < 25) next.setEnabled(false);
		}
		next.setSize(20, 25);
		next.setForeground(new Color(0));
		next.setBackground(new Color(192, 192, 192));
		next.addActionListener(this);

		previous = new JButton("Previous");
		previous.setEnabled(false);
		previous.setSize(20, 25);
		previous.setForeground(new Color(0));
		previous.setBackground(new Color(192, 192, 192));
		previous.addActionListener(this);

		JPanel topPanel = new JPanel();

		topPanel.setLayout(new FlowLayout());

		topPanel.add(new JLabel(" "));
		topPanel.add(previous);
		topPanel.add(new JLabel("       "));
		topPanel.add(new JLabel("       "));
		topPanel.add(new JLabel("       "));
		topPanel.add(new JLabel("       "));
		topPanel.add(new JLabel("       "));
		topPanel.add(new JLabel("       "));
		topPanel.add(new JLabel("       "));
		topPanel.add(new JLabel("       "));
		topPanel.add(new JLabel("       "));
		topPanel.add(next);
		topPanel.add(new JLabel(" "));

		JPanel midPanel = new JPanel();
		midPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		txtId = new JTextField(10);
		txtId.setEnabled(true);

		choose = new JButton("go");
		choose.setMargin(new Insets(0, 0, 0, 0));
		choose.setBounds(2, 2, 13, 25);
		choose.setFont(new Font("Dialog", Font.BOLD, 12));
		choose.setForeground(new Color(0));
		choose.setBackground(new Color(192, 192, 192));
		choose.setEnabled(true);
		choose.addActionListener(this);

		JLabel txtLabel = new JLabel(label);

		txtLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		txtLabel.setBounds(0, 2, 100, 25);
		txtLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		txtLabel.setForeground(new Color(0));
		txtLabel.setBackground(new Color(192, 192, 192));
		txtLabel.setEnabled(true);

		midPanel.add(txtLabel);
		midPanel.add(txtId);
		midPanel.add(choose);

		JPanel bottomPanel = new JPanel();
		FlowLayout fL = new FlowLayout();
		bottomPanel.setLayout(fL);
		// Selection-only mode returns early with just Select and Cancel under the paging and id
		// rows.
		if (m_SelectionOnly) {
			JPanel p = new JPanel();
			p.setLayout(new FlowLayout(FlowLayout.CENTER, 23, 5));
			p.add(m_btnSelect);
			p.add(m_btnCancel);
			buttonPanel.add(topPanel);
			buttonPanel.add(midPanel);
			buttonPanel.add(p);

			return buttonPanel;
		} else {
			JPanel closeP = new JPanel(new FlowLayout());
			if (b2) closeP.add(m_btnView);
			if (bArc) closeP.add(m_btnArchive);
			if (bRange) closeP.add(m_btnPrior);
			if (b1) closeP.add(m_btnDelete);
			// Titles beginning with "Selected" get the process-control buttons, which valueChanged
			// later enables per row state.
			if (tablename.startsWith("Selected")) {
				closeP.add(m_btnHistory);
				closeP.add(m_btnSuspend);
				closeP.add(m_btnReassign);
				closeP.add(m_btnAbort);
				closeP.add(m_btnCriteria);
				closeP.add(m_btnPrint);
			}

			closeP.add(m_btnClose);
			buttonPanel.add(topPanel);
			buttonPanel.add(midPanel);
			buttonPanel.add(closeP);

			return buttonPanel;
		}
	} // buildButtonPanel()
	
	/**
	 * Builds the user-session button row as two grid cells. It assigns a new m_btnClose, so Close
	 * in this dialog still reaches processClose through actionPerformed.
	 */
	private JPanel buildUAButtonPanel()
		// Builds and returns the user agent buttonpanel object.
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 20.0;
		gbc.weighty = 100.0;
		Insets insets = new Insets(20, 20, 20, 20);
		gbc.insets = insets;
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(layout);
		m_btnUADelete = new JButton("Delete");
		m_btnUADelete.addActionListener(this);
		m_btnUADelete.setEnabled(false);
		m_btnClose = new JButton("Close");
		m_btnClose.addActionListener(this);
		add(buttonPanel, m_btnUADelete, layout, gbc, 0, 0, 1, 1);
		add(buttonPanel, m_btnClose, layout, gbc, 1, 0, 1, 1);
		return buttonPanel;
	}
	
	/**
	 * Mutates the shared constraints object before attaching it, so each call fully resets grid
	 * position and size for its component.
	 */
	private void add(JPanel jpanel, Component c, GridBagLayout gbl, GridBagConstraints gbc, int x, int y, int w, int h)
	{
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;

		gbl.setConstraints(c, gbc);
		jpanel.add(c);
	}
	
	/**
	 * Entry point for object lists; the order of steps matters. The list is filtered first
	 * (Archive Templates only), copied into dataVector, and the column names are set. The button
	 * panel is built next so that txtId and the buttons exist, and only then does displayTable,
	 * which calls fillData, run. m_appParent is assigned before displayTable because displayTable
	 * resets its cursor.
	 */
	public void createTable(Component appParent, Object[] objaList, String[] columnNames,
	ListSpecHolder listSpceHolder) {
		Log.println(2, "Table:createTable");
		lsh = listSpceHolder;
		showNext = false;
		if (tablename.equals("Archive Templates")) {
		        try {
		            // The 25-entry threshold is checked on the unfiltered list, so Next stays
		            // available even when removing archived templates leaves fewer rows.
		            if (objaList.length < 25) {
		            	showNext = false;
		            }
		            else {
		            	showNext = true;
		            }
		            //filter out already archived templates
		            objaList = removeArchivedTemplates(objaList);
		            if (objaList == null) objaList = new Object[0];
		        }
		        catch (ModelException me) {
					Log.printStack(0, me);
				}
		}
		objList = objaList;
		objaDataList = objaList;
		dataColumnNames = columnNames;
		m_appParent = (AdminApplet)appParent;

		// Elements are appended to whatever dataVector already holds.
		for (int i = 0; i < objaList.length; i++) {
			dataVector.addElement(objaList[i]);
		}

		columnVector.removeAllElements();
		columnNamesVector.removeAllElements();

		for (int b = 0; b < dataColumnNames.length; b++) {
			columnNamesVector.addElement(dataColumnNames[b]);
		}

		JPanel buttonPanel = null;

		if (tablename.equals("Work Items"))
			buttonPanel = buildButtonPanel("WorkItem ID:", false, false, false, false);

		if (tablename.equals("Processes"))
			buttonPanel = buildButtonPanel("Process ID:", true, true, false, false);

		if (tablename.equals("Selected Processes"))
			buttonPanel = buildButtonPanel("Process ID:", true, true, false, false);

		if (tablename.equals("Templates"))
			buttonPanel = buildButtonPanel("Template ID:", true, true, false, false);

		if (tablename.equals("Archived Templates"))
			buttonPanel = buildButtonPanel("Template ID:", false, true, false, false);

		if (tablename.equals("Archived Processes"))
			buttonPanel = buildButtonPanel("Process ID:", false, true, false, false);
			
		if (tablename.equals("Archive Templates"))
			buttonPanel = buildButtonPanel("Template ID:", false, true, true, true);
		
		if (tablename.equals("Archive Processes"))
			buttonPanel = buildButtonPanel("Process ID:", false, true, true, true);

		// Default state column for template layouts; the Processes branch below overrides it to 3.
		selCol = 4;
		displayTable(dataVector.size());
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		// The window size depends on the OS name: names starting with "W" get 440x580, others get
		// 540x600. Any title ending in "Processes" is then resized to 800x600 with a wider last
		// column.
		if (System.getProperty("os.name").startsWith("W") == false)
			setSize(540, 600);
		else
			setSize(440, 580);
		
		if (tablename.endsWith("Processes")) {
			setSize(800, 600);
			int columnCount = dataTable.getColumnModel().getColumnCount();
			TableColumn tcol = dataTable.getColumnModel().getColumn(columnCount-1);
			tcol.setMinWidth(200);
			selCol = 3;
		}
		
		setResizable(false);

	 	WindowUtil.center(this);
		setVisible(true);
	}

	/**
	 * Rebuilds columnVector from the first count elements of dataVector using the layout for the
	 * current title. A count of 0 clears the model and the selection and returns early. The caller
	 * must keep count within dataVector.size(), since elements are read by index.
	 */
	public void fillData(int count, long id) {
		Log.println(2, "Table.fillData " + tablename + ":" + count);
		int i = 0;
		int j = 0;
		boolean flag = true;
		long objectId = id;
		long objId = -1;
		String state = "";
		boolean setText = true;

		columnVector.removeAllElements();

		MapPIState mpis = new MapPIState();

		if (count == 0)
		{
			selRow = -1;
			df.setNumRows(0);
			df.fireTableDataChanged();
			return;
		}

		for (i = 0; i < count; i++) {
			if (tablename.equals("Work Items")) {
				// Only the first pass writes into the id field, so it shows the id of the first
				// item on the page.
				if (setText) {
					Object obj = dataVector.elementAt(0);
					WorkItem wiItem = (WorkItem) obj;
					objId = wiItem.getId();
					txtId.setText(new Long(objId).toString());
					setText = false;
				}

				Object objEl = dataVector.elementAt(i);
				WorkItem wi = (WorkItem) objEl;

				// Work item row layout: id, process instance id, node instance id, name, assignee.
				rowVector = new Vector();
				rowVector.addElement(new Long(wi.getId()));
				rowVector.addElement(new Long(wi.getProcessInstanceId()));
				rowVector.addElement(new Long(wi.getNodeInstanceId()));
				rowVector.addElement(wi.getName());
				rowVector.addElement(wi.getAssignee());
			}


			// "Processes" rows are id, name, initiator, state and creation date, which puts the
			// state at column 3 to match selCol. "Archived Processes" rows drop the initiator and
			// state and are just id, name and date. "Selected Processes" rows add work item
			// details after the state.
			if (tablename.endsWith("Processes")) {
				if (setText)
				{
					Object obj = dataVector.elementAt(0);
					ProcessInstance piInstance = (ProcessInstance) obj;
					objId = piInstance.getId();
					txtId.setText(new Long(objId).toString());
					setText = false;
				}

				rowVector = new Vector();
				Object objEl = dataVector.elementAt(i);

				ProcessInstance pi = (ProcessInstance) objEl;

				rowVector.addElement(new Long(pi.getId()));
				rowVector.addElement(pi.getName());
				
				if (tablename.startsWith("Archived") == false) {
					String initiator = pi.getInitiator();
					rowVector.addElement(initiator);
				}
				if (tablename.startsWith("Selected")) {
					try {
						// Each row overwrites the Suspend button label, so after the loop the
						// label reflects the last row whose state was 12 or 7.
						rowVector.addElement(mpis.mapStates(pi.getState()));
						
						if(pi.getState() == 12)
							m_btnSuspend.setText("Resume");
						else if(pi.getState() == 7)
							m_btnSuspend.setText("Suspend");
						
						// Fetches the work items of this process: the id filter value is wrapped
						// in quotes, and up to 999 items are read from the start of the batched
						// list.
						WFObjectList m_wfList = WFObjectFactory.getWFObjectList(m_wfas);
						//setting filter to process ID
						m_wfList.addFilter(5, "=", "'"+pi.getId()+"'");
						//opening new batched list of work items
						m_wfList.openBatchedList(6);
						//fetching first list
						Object[] objaWIList = m_wfList.getNextBatch(0L, 999);
						
						//adding only first workItems in to the row
						if (objaWIList.length > 0) {
							WorkItem wi = (WorkItem)objaWIList[0];
							rowVector.addElement(wi.getName());
							// wiState is indexed directly by the work item state; states without a
							// name map to empty strings.
							rowVector.addElement(wiState[wi.getState()]);
							//adding all the assignees into the row
							String assigneeList = "";
							// Joins every assignee with a leading comma, and substring(1) drops
							// that comma; for example, assignees a and b give ",a,b", which
							// becomes "a,b".
							for(int k=0; k<objaWIList.length; k++) 
								assigneeList += ","+((WorkItem)objaWIList[k]).getAssignee();
							
							rowVector.addElement(assigneeList.substring(1));
							rowVector.addElement(new Date(wi.getCreationTime()));							
						} else {
							// Four placeholders keep the column count the same as when work items
							// exist, so column 6 stays the assignee column.
							rowVector.addElement("N/A");
							rowVector.addElement("N/A");
							rowVector.addElement("N/A");
							rowVector.addElement("N/A");
						}
						
					} catch (Exception e) {
						Log.println(0, "Table.fillData: " + e);
						WindowUtil.errDlg(10448, e);
					}
				} else { // !tablename.startsWith(selected)			
					if (tablename.startsWith("Archived") ==  false) {					
						String strState = mpis.mapStates(pi.getState());
						if(strState == null)
							strState = "N/A";
						
						rowVector.addElement(strState);
					}
					
					Date d1 = new Date(pi.getCreationTime());
					rowVector.addElement(d1);
					
				}
			}

			// Template rows are id, name, owner, version and state, which puts the state at column
			// 4 to match selCol. Archived template rows hold only id and name.
			if (tablename.endsWith("Templates")) {
				if (setText)
				{
					Object obj = dataVector.elementAt(0);
					Plan p = (Plan) obj;
					objId = p.getId();
					txtId.setText(new Long(objId).toString());
					setText = false;
				}

				Object objEl = dataVector.elementAt(i);
				Plan pl = (Plan) objEl;
				rowVector = new Vector();
				rowVector.addElement(new Long(pl.getId()));
				rowVector.addElement(pl.getName());

				if (tablename.startsWith("Archived") == false) {
					// Owner defaults to "N/A" so the row keeps its shape if the owner lookup
					// fails.
					String owner = "N/A";
		      	    
				    try {
		     		    owner = pl.getOwner();
		     	    }
		     	    catch (ModelException me) {
						Log.println(0, "Table.fillData: " + me);
						WindowUtil.errDlg(10521, me);
		     	    }
					rowVector.addElement(owner);
					String[] strVerInfo = getPlanVersionInfoFromId(pl);
					
					if (strVerInfo[PLAN_VERSION] == null || strVerInfo[PLAN_VERSION].equals("")) {
						rowVector.addElement(Version);
					}
					else {
						rowVector.addElement(strVerInfo[PLAN_VERSION]);
					}
					
					// A template with no matching version-history entry is shown as Deleted.
					if (strVerInfo[PLAN_STATE] == null || strVerInfo[PLAN_STATE].equals("")) {
						rowVector.addElement("Deleted");		
					}
					else {
						rowVector.addElement(strVerInfo[PLAN_STATE]);		
					}					
				}
			}
			
			// df was given columnVector in displayTable, so appending here adds a model row;
			// firing after each row keeps the view in step.
			columnVector.addElement(rowVector);
			df.fireTableDataChanged();
		}
	}
	
	/**
	 * Looks up the version history by plan name and scans for the entry whose plan id equals this
	 * plan's id. It returns {major.minor, state name}; for example, major 2, minor 1 and state 1
	 * give {"2.1", "Published"}. Both slots stay null when the lookup fails or nothing matches,
	 * and fillData substitutes its fallbacks in that case.
	 */
	private String[]  getPlanVersionInfoFromId(Plan p_pl) {
		PlanVersionHistoryElement[] pvhe = null;
		
		String[] strObj = new String[2];
		
		try {
			pvhe = m_wfas.getPlanVersionHistory(p_pl.getName());
		}
		catch (ModelException me) {
			Log.println(0, "Table.getPlanVersionInfoFromId: " + me);
			WindowUtil.errDlg(10423, me);
		}
		if (pvhe == null) {
			return strObj;
		}
		int nVer = pvhe.length;
		
		for (int nI = 0; nI < nVer; nI++) { //find the right version
			if (pvhe[nI].getPlanId() == p_pl.getId()) {
				strObj[PLAN_VERSION] = pvhe[nI].getMajorVersion() + "." + pvhe[nI].getMinorVersion();
				strObj[PLAN_STATE] = stateIntToString(pvhe[nI].getState());
				break;
			}			
		}
		return strObj;
	}
	
	/**
	 * Maps 0 through 4 to their names; any other value gives "Undefined".
	 */
	private String stateIntToString(int nState) {
		String strState = new String();
		
		switch (nState) {
			case 0: {strState = "Draft";  break;}
			
			case 1: {strState = "Published";  break;}
			
			case 2: {strState = "Private";  break;}
			
			case 3: {strState = "Obsolete";  break;}
			
			case 4: {strState = "Deleted";  break;}
			
			default: {strState = "Undefined";  break;}
		}
		return strState;
	}

	/**
	 * Ignores events still adjusting, so buttons change once per finished selection. Every action
	 * button is enabled first and then disabled again according to the state text in the selected
	 * rows; an empty selection only resets selRow to -1.
	 */
	public void valueChanged(javax.swing.event.ListSelectionEvent lse) {
		if (lse.getValueIsAdjusting())
			return;

		ListSelectionModel lsm = (ListSelectionModel) lse.getSource();

		if (!lsm.isSelectionEmpty()) {
			minSel = lsm.getMinSelectionIndex();
			maxSel = lsm.getMaxSelectionIndex();
			// The user-session table only has the Delete button to enable, and the other buttons
			// may not exist there.
			if (tablename.equals("User Sessions"))
			{
				selRow = minSel;
				m_btnUADelete.setEnabled(true);
				return;
			}
			m_btnDelete.setEnabled(true);
			m_btnSelect.setEnabled(true);
			m_btnView.setEnabled(true);
			m_btnArchive.setEnabled(true);
			m_btnPrior.setEnabled(true);
			m_btnCriteria.setEnabled(true);
			m_btnHistory.setEnabled(true);
			m_btnSuspend.setEnabled(true);
			m_btnReassign.setEnabled(true);
			m_btnAbort.setEnabled(true);
			
			// In the Selected layout column 3 is the process state: Closed or Aborted processes
			// cannot be reassigned, suspended or aborted, and Suspended ones cannot be reassigned.
			if (tablename.startsWith("Selected")) {															
				if(dataTable.getValueAt(lsm.getMinSelectionIndex(), 3).equals("Closed")) {
					// disable reassign, suspend and abort buttons in selected processes panel
					m_btnReassign.setEnabled(false);
					m_btnSuspend.setEnabled(false);
					m_btnAbort.setEnabled(false);
				}
				if(dataTable.getValueAt(lsm.getMinSelectionIndex(), 3).equals("Aborted")) {
					// disable suspend/reassign work items and abort buttons in selected processes panel
					m_btnReassign.setEnabled(false);
					m_btnSuspend.setEnabled(false);
					m_btnAbort.setEnabled(false);
				}
			} 
			
			if(tablename.startsWith("Selected") && dataTable.getValueAt(lsm.getMinSelectionIndex(), 3).equals("Suspended")) {
				// disable the reassign work items button in selected processes panel
				m_btnReassign.setEnabled(false);
			}

			// Checks every row of the interval, so a single Archived, Running, Deleted or
			// empty-state row disables the matching buttons for the whole selection. The id field
			// ends up showing the id of the last selected row; for example, selecting rows 2 to 4
			// shows row 4's id.
			if (!tablename.startsWith("Archived"))
			{
				selRow = minSel;
				while (selRow <= maxSel)
				{
					if (dataTable.getValueAt(selRow, selCol).equals("Archived"))
					{
						m_btnArchive.setEnabled(false);
						m_btnView.setEnabled(false);
					}

					if (dataTable.getValueAt(selRow, selCol).equals("Running"))
					{
						m_btnArchive.setEnabled(false);
					}

					if (dataTable.getValueAt(selRow, selCol).equals("Deleted"))
					{
						m_btnDelete.setEnabled(false);
						m_btnView.setEnabled(false);
					}
					if (dataTable.getValueAt(selRow, selCol).equals(""))
					{
						m_btnDelete.setEnabled(false);
						m_btnView.setEnabled(false);
					}

					if (dataTable.getColumnName(0).equals("Template ID") || dataTable.getColumnName(0).equals("Process ID")||dataTable.getColumnName(0).equals("Work Item ID"))
					{
						Long objId = (Long) dataTable.getValueAt(selRow, 0);
						txtId.setText(objId.toString());
					}
					selRow++;
				}
			} // if
			// Archived tables have no state column, so only the id field is updated.
			if (tablename.startsWith("Archived"))
			{
				selRow = minSel;
				while (selRow <= maxSel)
				{
					if (dataTable.getColumnName(0).equals("Template ID") || dataTable.getColumnName(0).equals("Process ID"))
					{
						Long objId = (Long) dataTable.getValueAt(selRow, 0);
						txtId.setText(objId.toString());
					}
					selRow++;
				}
			} // if
			// The loops above used selRow as a counter, so it is reset to the first selected row
			// for the action handlers.
			selRow = minSel;
		} // if
		else
			selRow = -1;
	} // valueChanged

	/**
	 * Reads the JTable's own selected row rather than selRow and returns "-1" when nothing is
	 * selected; Select hides the dialog, so the caller can still read this afterwards.
	 */
	public String getSelectedItemId() {
		Log.println(2, "Table:getSelectedItemId(), selRow = " + selRow);
		if (dataTable.getSelectedRow()>=0)
		{
			Long id = (Long) dataTable.getValueAt(dataTable.getSelectedRow(), 0);
			return id+"";
		}
		else
			return "-1";
	}

	/**
	 * Each independent if checks the event source. Most handlers depend on selRow, minSel and
	 * maxSel having been set by valueChanged.
	 */
	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if (object == m_btnCriteria)
		{
			// Opens the criteria dialog, and if the new filtered fetch is empty it shows a message
			// and restores the previous objList, leaving the table unchanged. Otherwise the new
			// list becomes the base for paging, and Next is enabled when it holds 25 or more
			// entries.
			CriteriaSelectionPanel csp =
				new CriteriaSelectionPanel(WindowUtil.getFrame((AdminApplet) AppletList.getApplet("Admin")), _filter, this.objList, activeProcesses);
									
			//if user has made a change, else use previous
			if (csp.getNewFieldsCriteria() != null) {
				filters = csp.getNewFieldsCriteria();
				sqlOps = csp.getNewOpsCriteria();
				values = csp.getNewValuesCriteria();
			}
			activeProcesses = csp.getActive();
			if (activeProcesses)
				_filter = 1;
			else
				_filter = 2;
			Object[] listSave = objList;
			try {
				//getting new list depending on filters
				objList = lsh.getFilteredProcesses(filters, sqlOps, values, csp.getActive());
			} catch (ModelException me) {
    			Log.println(0, "Table.actionPerformed: " + me);
    			WindowUtil.errDlg(18808, me);
			}
			String exptName = "processes";
			if (objList.length <= 0) {
				Log.println(0, "Table.actionPerformed: " + exptName);
	    		WindowUtil.infoDlg(18802, exptName);
	    		objList = listSave;
				return;
			}

			objaDataList = objList;
			dataVector = new Vector();
			for (int i = 0; i < objList.length; i++) {
				dataVector.addElement(objList[i]);
			}
			
			fillData(dataVector.size(), -1);

			buttonDisable();
			previous.setEnabled(false);
			next.setEnabled(false);
			if(objList.length > 24) {
				next.setEnabled(true);
			}
			
		}

		// In the Selected layout column 6 holds the joined assignee list (id, name, initiator,
		// state, item name, item state, assignees). The rows are refilled afterwards from the same
		// dataVector.
		if (object == m_btnReassign)
		{
			try
			{
				Object obj = dataVector.elementAt(selRow);
				String currentAssignee = (String)dataTable.getValueAt(selRow, 6);
				ProcessInstance _pi = (ProcessInstance) obj;
				
				new ReassignPanel(WindowUtil.getFrame((AdminApplet) AppletList.getApplet("Admin")), m_wfas, currentAssignee, _pi, objList);
								
				fillData(dataVector.size(), -1);
				buttonDisable();
			}
			catch (Exception me)
			{
				Log.println(0, "Table.actionPerformed: " + me);
				WindowUtil.errDlg(10506, me);
			}

		}

		// After aborting, modifyData(-1) re-fetches the batch starting at the first shown id, so
		// the table shows fresh states.
		if (object == m_btnAbort)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try
			{
				Object obj = dataVector.elementAt(selRow);
				ProcessInstance _pi = (ProcessInstance) obj;
				_pi.abort();
				Log.println(0, "Table.actionPerformed: " + _pi.getName());
				WindowUtil.infoDlg("Abort request successfully completed.",18803,_pi.getName());
				modifyData(-1);
				fillData(dataVector.size(), -1);
				buttonDisable();
			}
			catch (Exception e)
			{
				Log.println(0, "Table.actionPerformed: " + e);
				WindowUtil.errDlg(10077, e);
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		if (object == m_btnPrint)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			boolean result = false;
			result = PrintUtilities.printComponent(this);
			if (result == true) {
				Log.println(0, "Table.actionPerformed: printing");
	    		WindowUtil.infoDlg( "Print request successfully completed.",18806,"table");
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		// State 12 makes the button resume the process; any other state suspends it. The page is
		// then re-fetched as for Abort.
		if (object == m_btnSuspend)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try
			{
				Object obj = dataVector.elementAt(selRow);
				ProcessInstance _pi = (ProcessInstance) obj;
				int state = _pi.getState();
				
				if (state == 12)
				{
					//resume work items
					_pi.resume();
					Log.println(0, "Table.actionPerformed: resume");
					WindowUtil.infoDlg("Resume request successfully completed.",18800,_pi.getName());
					
				}
				else
				{
					//suspend work items
					_pi.suspend();
					Log.println(0, "Table.actionPerformed: resume");
					WindowUtil.infoDlg("Suspend request successfully completed.",18803,_pi.getName());

				}
				
				modifyData(-1);
				fillData(dataVector.size(), -1);
				buttonDisable();
			}

			catch (Exception e)
			{
				Log.println(0, "Table.actionPerformed: " + e);
				WindowUtil.errDlg(10035, e);
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		// Shows the history dialog modally and disposes it once it closes.
		if (object == m_btnHistory) {
			try {
				Object objEl = dataVector.elementAt(selRow);
				ProcessInstance _process = (ProcessInstance) objEl;
				ProcessHistoryDlg dlg =
					new ProcessHistoryDlg(WindowUtil.getFrame((AdminApplet) AppletList.getApplet("Admin")),
										  _process.getPlan(), _process);
				WindowUtil.center(dlg);
				dlg.setModal(true);
				dlg.setVisible(true);
				dlg.dispose();
			} catch (Exception e) {
				Log.println(0, "Table.actionPerformed: " + e);
				WindowUtil.errDlg(18627, e);
			}
		} // if
		
		// The archive-by-date dialog gets the table and the first selected row. Afterwards the
		// selection is cleared and the page is reloaded starting from firstInTotal.
		if (object == m_btnPrior) {
			new ArchiveDateSelectDlg(m_wfas, dataTable, minSel, lsh, columnNamesVector);
			selRow = -1;
			m_btnArchive.setEnabled(false);
			m_btnPrior.setEnabled(false);
			m_btnView.setEnabled(false);
			previous.setEnabled(false);
			try {
				objList = lsh.getNextBatch(firstInTotal, 0, 18808);
				dataVector = new Vector();
				for (int i = 0; i < objList.length; i++) {
					dataVector.addElement(objList[i]);
				}
				fillData(dataVector.size(), -1);
			} catch (ModelException me) {
				Log.println(0, "Table.actionPerformed: " + me);
				WindowUtil.errDlg(18829, me);
			}
		} //if
		
		// Archives every row from minSel to maxSel and marks each one Archived in place. A failure
		// on one row shows an error for that row and the loop goes on with the next.
		if (object == m_btnArchive) {
			int nSelRow = selRow;
			
			if (dataTable.getColumnName(0).equals("Template ID")) {
				long pdid = 0;
				
				for (nSelRow = minSel; nSelRow <= maxSel; nSelRow++) {
					try {
						pdid = ((Long) dataTable.getValueAt(nSelRow, 0)).longValue();
						m_wfas.archivePlan(pdid);
						
						selCol = 4;
						dataTable.setValueAt(new String("Archived"), nSelRow, selCol);
						m_btnArchive.setEnabled(false);
						m_btnView.setEnabled(false);
					} 
					catch (Exception e) {
						String strName = (String) dataTable.getValueAt(nSelRow, 1);
						Log.println(0, "Table.actionPerformed: " + e);
						WindowUtil.errDlg(19200, e, strName);
					}
				} // for
				selRow = minSel;
			} // if
			
			// Processes are archived through the closed-process call, and their state cell at
			// selCol is overwritten.
			if (dataTable.getColumnName(0).equals("Process ID")) {
				long laPI = 0;
				selRow = minSel;
				while (selRow <= maxSel) {
					try {
						laPI =((Long) dataTable.getValueAt(selRow, 0)).longValue();
						m_wfas.archiveClosedProcess(laPI);
						dataTable.setValueAt(new String("Archived"), selRow, selCol);
						m_btnArchive.setEnabled(false);
						m_btnView.setEnabled(false);
					} 
					catch (Exception e) {
						Log.println(0, "Table.actionPerformed: " + e);
						WindowUtil.errDlg(19201, e);
					}
					selRow++;
				} // while
				selRow = minSel;
			} // if
		} // if
		
		// Deleting a template reads its state from column 4 and asks for confirmation for
		// Published, Obsolete, Draft or Private templates. The message comes from a ModelException
		// carrying the state and name as parameters, and a reply of 1 goes ahead with the
		// deletion. Any other state shows an error and returns without changing the table.
		if (object == m_btnDelete) {
			if (dataTable.getColumnName(0).equals("Template ID"))
			{
				Long pdid = (Long) dataTable.getValueAt(selRow, 0);
			    String name = (String) dataTable.getValueAt(selRow, 1);
			    String state = (String) dataTable.getValueAt(selRow, 4);
			    
			    ModelException sof = new ModelException(18824);
				sof.setParam(0, state);
				sof.setParam(1, name);
				
					if (state.equals("Published") || state.equals("Obsolete"))
					{
					    int _reply = WindowUtil.showMsgDlg(WindowUtil.getFrame(this), sof.toString(),
		                "Delete Template", 4, 4);
	    				if (_reply == 1) {
	    		            try {
	    		            	m_wfas.deletePlan(pdid);
	    		            } catch (ModelException me) { 
	    		                Log.println(0, "Table.actionPerformed: " + me);
	    		                WindowUtil.errDlg(19010, me);
	    		                return;
	    		            }
	    		        }
					}
					
					else if (state.equals("Draft") || state.equals("Private"))
					{
					    int _reply = WindowUtil.showMsgDlg(WindowUtil.getFrame(this), sof.toString(),
		                "Delete Template", 4, 4);
	    				if (_reply == 1) {
	    		            try {
	    		            	m_wfas.deletePlan(pdid);
	    		            } catch (ModelException me) { 
	    		                Log.println(0, "Table.actionPerformed: " + me);
	    		                WindowUtil.errDlg(19010, me);
	    		                return;
	    		            }
	    		        }
					}
					
					else {
					
					Log.println(0, "Table.actionPerformed: " + state);
				    WindowUtil.errDlg(19010, state);
					return;
					}
				
				// fillData then rebuilds every row, so the state shown afterwards comes from a
				// fresh version-history lookup rather than this cell.
				dataTable.setValueAt(new String("Deleted"), selRow, selCol);
				m_btnDelete.setEnabled(false);
				m_btnView.setEnabled(false);
				fillData(dataVector.size(), -1);
			} // if

			// Saves the id when this is the only row so Previous has an anchor after the page
			// empties. It then removes the object from dataVector. An empty page clears the model
			// and objList; otherwise the page is re-fetched from its first remaining id and
			// refilled.
			if (dataTable.getColumnName(0).equals("Process ID")) {
				Long piid = (Long) dataTable.getValueAt(selRow, 0);
				try {
					if (dataVector.size() == 1)
						processId = piid;
						
					lsh.deleteProcessInstance(piid);
					
					dataVector.removeElementAt(selRow);
					buttonDisable();					
					if (dataVector.size() == 0) {
						selRow = 0;
						df.setNumRows(0);
						df.fireTableStructureChanged();
						df.fireTableDataChanged();
						objList = new Object[0];
						
					} else {
						modifyData(-1);
						fillData(dataVector.size(), -1);
					}
				} catch (Exception e) {
					Log.println(0, "Table.actionPerformed: " + e);
					WindowUtil.errDlg(10407, e, piid.toString());
				}
			}
		}
		
		// Refuses to delete the session this dialog runs in by comparing its client id. Otherwise
		// it removes the row and rebuilds the table through createUaTable.
		if (object == m_btnUADelete) {
			if (dataTable.getColumnName(0).equals("Client ID")) {
				Long uaid = (Long) dataTable.getValueAt(selRow, 0);
				try {
				    if (new Long(((WFSessionImpl)m_wfas).getClientId()).equals(uaid)) {
				        WindowUtil.errDlg(18825, (String)dataTable.getValueAt(selRow, 1));
				        return;
				    }
					lsh.deleteUserAgent(uaid);
					uaColumnVector.removeElementAt(selRow);
					df.fireTableRowsDeleted(0, selRow);
					createUaTable();
					
				} catch (Exception e) {
					Log.println(0, "Table.actionPerformed: " + e);
					WindowUtil.errDlg(18820, e);
				}
			}
		}

		// Loads the archived or live object by the id in column 0, depending on the title prefix,
		// and opens it in a modal viewer.
		if (object == m_btnView) {
			if (dataTable.getColumnName(0).equals("Template ID")) {
				if (selRow >= 0) {
					Long pdid = (Long) dataTable.getValueAt(selRow, 0);

					try {
						Plan plan = null;
					
						if (tablename.startsWith("Archived"))
						{
							plan = m_wfas.getArchivedPlan(pdid);
						}
						else
						{
							plan = WFObjectFactory.getPlan(pdid.longValue(), m_wfas);
						}
						
						GVFrame gvDlg = new GVFrame("View Template: " + plan.getName(), m_appParent.getDocRepository(),m_wfas);
						gvDlg.setModal(true);
						gvDlg.setPlan(plan);
						WindowUtil.center(gvDlg);
						gvDlg.setVisible(true);
				
					} catch (Exception e) {
						Log.println(0, "Table.actionPerformed: " + e);
						WindowUtil.errDlg(18815, e);
					}
				} else {
					Log.println(0, "Table.actionPerformed: no selection");
					WindowUtil.errDlg(18409, "template");
				}
			}

			if (dataTable.getColumnName(0).equals("Process ID")) {
				if (selRow >= 0) {
					Long piid = (Long) dataTable.getValueAt(selRow, 0);

					try {
					    ProcessInstance pi = null;
					    if (tablename.startsWith("Archived"))
					    {
						    pi = m_wfas.getArchivedProcess(piid);
					    } 
					    else {
					    	pi = WFObjectFactory.getProcessInstance(piid, m_wfas);
					    }
					    
						GVFrame gvDlg = new GVFrame("View Process: " + pi.getName(), m_appParent.getDocRepository(),m_wfas);
						gvDlg.setModal(true);
						gvDlg.setProcessInstance(pi);
						WindowUtil.center(gvDlg);
						gvDlg.setVisible(true);
					} catch (Exception e) {
						Log.println(0, "Table.actionPerformed: " + e);
						WindowUtil.errDlg(18812, e, piid.toString());
					}
				} // if
				else {
					Log.println(0, "Table.actionPerformed: no selection");
					WindowUtil.errDlg(18409, "process");
				}
			}
		} // if
		
		if (object == m_btnClose) {
			processClose();
		} // if
		
		// Select only hides the dialog and keeps selRow, so the caller can read the choice.
		if (object == m_btnSelect) {
			setVisible(false);
		} // if
		
		// Cancel clears selRow before disposing, so a caller reading it sees no selection.
		if (object == m_btnCancel) {
			selRow = -1;
			setVisible(false);
			dispose();
		} // if
		// Fetches the batch after the last shown id. A batch of 25 or fewer entries enables
		// Previous, and fewer than 25 disables Next; for example, 25 entries leave Next on and 10
		// turn it off.
		if (object == next) {

			if (tablename.endsWith("Templates")) {
				Plan plan = (Plan) dataVector.lastElement();
				long pId = plan.getId();

				try {
					objList = lsh.getNextBatch(pId, 8, 18814);
				} catch (ModelException me) {
					Log.println(0, "Table.actionPerformed: " + me);
					WindowUtil.errDlg(18829, me);
				}
			} // if
			if (tablename.endsWith("Processes")) {
				ProcessInstance pi = (ProcessInstance) dataVector.lastElement();
				long pId = pi.getId();

				try {
					objList = lsh.getNextBatch(pId, 0, 18808);
				} catch (ModelException me) {
					Log.println(0, "Table.actionPerformed: " + me);
					WindowUtil.errDlg(18829, me);
				}
			} // if
			if (tablename.equals("Work Items")) {
				WorkItem wi = (WorkItem) dataVector.lastElement();
				long wId = wi.getId();

				try {
					objList = lsh.getNextBatch(wId, 6, 18813);
				} catch (ModelException me) {
					Log.println(0, "Table.actionPerformed: " + me);
					WindowUtil.errDlg(18829, me);
				}
			} // if
			if (objList != null) {
				int length = objList.length;

				if (length <= 25) previous.setEnabled(true);
				if (length < 25) next.setEnabled(false);

				dataVector = new Vector();
				if (tablename.equals("Archive Templates")) {
				        try {
				            //filter out already archived templates
				            objList = removeArchivedTemplates(objList);
				            if (objList == null) objList = new Object[0];
				        }
				        catch (ModelException me) {
							Log.printStack(0, me);
						}
				}
				for (int i = 0; i < objList.length; i++) {
					dataVector.addElement(objList[i]);
				}
			}
			fillData(dataVector.size(), -1);
		}
		// Fetches the batch before the first shown id; for processes, an empty page falls back to
		// processId. A batch shorter than 25 is taken as the start of the list, so modifyData
		// reloads forward from its first id and Previous is disabled; a full batch re-enables
		// Next. Previous is also disabled when the batch starts at firstInTotal.
		if (object == previous) {
			if (tablename.endsWith("Templates")) {
				firstInTotal = ((Plan) objaDataList[0]).getId();
				Plan plan = (Plan) dataVector.firstElement();
				long pId = plan.getId();
				try {
					objList = lsh.getPreviousBatch(pId, 8, 18814);
					if (objList != null) firstInBatch = ((Plan) objList[0]).getId();
				} catch (ModelException me) {
					Log.println(0, "Table.actionPerformed: " + me);
					WindowUtil.errDlg(18830, me);
				}
			} // if
			if (tablename.endsWith("Processes")) {
				firstInTotal = ((ProcessInstance) objaDataList[0]).getId();
				long pId = -1;
				if (dataVector.size() == 0)
					pId = processId;
				else {
					ProcessInstance pi = (ProcessInstance) dataVector.firstElement();
					pId = pi.getId();
				}
				try {
					objList = lsh.getPreviousBatch(pId, 0, 18808);
					if (objList != null) firstInBatch = ((ProcessInstance) objList[0]).getId();
				} catch (ModelException me) {
					Log.println(0, "Table.actionPerformed: " + me);
					WindowUtil.errDlg(18830, me);
				}
			}
			if (tablename.equals("Work Items")) {
				firstInTotal = ((WorkItem) objaDataList[0]).getId();
				WorkItem wi = (WorkItem) dataVector.firstElement();
				long wId = wi.getId();
				try {
					objList = lsh.getPreviousBatch(wId, 6, 18813);
					if (objList != null) firstInBatch = ((WorkItem) objList[0]).getId();
				} catch (ModelException me) {
					Log.println(0, "Table.actionPerformed: " + me);
					WindowUtil.errDlg(18830, me);
				}
			}
			dataVector = new Vector();
			if (objList != null) {
				int length = objList.length;
				if (tablename.equals("Archive Templates")) {
				        try {
				            //filter out already archived templates
				            objList = removeArchivedTemplates(objList);
				            if (objList != null) firstInBatch = ((Plan) objList[0]).getId();
				        }
				        catch (ModelException me) {
							Log.printStack(0, me);
						}
				}
				for (int i = 0; i < objList.length; i++) {
					dataVector.addElement(objList[i]);
				}
				if (length < 25) {
					modifyData(-1);
					previous.setEnabled(false);
				} else
					next.setEnabled(true);

				if (firstInBatch == firstInTotal) previous.setEnabled(false);

				fillData(dataVector.size(), -1);
			}

		}
		// Parses the id field as a long, clamps negatives to 0 and loads the batch starting at
		// that id. Previous is enabled when firstInTotal < firstInBatch and Next when firstInBatch
		// < topLast; for example, with firstInTotal 100 and a batch starting at 150, Previous
		// turns on.
		if (object == choose) {
			String strId = txtId.getText();
			long tempId = new Long(strId).longValue();
			if (tempId < 0) {
				tempId = 0;
				txtId.setText(new Long(tempId).toString());
			}
			modifyData(tempId);

			previous.setEnabled(false);
			next.setEnabled(false);

			if (firstInTotal < firstInBatch) previous.setEnabled(true);
			if (firstInBatch < topLast) next.setEnabled(true);
			fillData(dataVector.size(), tempId);
		}
	}

	/**
	 * Loads the batch starting at objId, or at the first shown id when objId is -1, and updates
	 * firstInTotal and firstInBatch. An empty result means the anchor lies past the end, so
	 * getLastPage fetches backwards from the same id instead.
	 */
	private void modifyData(long objId) {
		long pId = -1;

		if (tablename.endsWith("Templates")) {
			firstInTotal = ((Plan) objaDataList[0]).getId();
			if (objId != -1)
				pId = objId;
			else {
				Plan plan = (Plan) dataVector.firstElement();
				if (plan != null)
					pId = plan.getId();
				else pId = -1;
			}
			if (pId != -1) {
				try {
					objList = lsh.getNextBatch(pId, 8, 18814);
					if (objList.length > 0) firstInBatch = ((Plan) objList[0]).getId();
				} catch (ModelException me) {
					Log.println(0, "Table.modifyData: " + me);
					WindowUtil.errDlg(18829, me);
				}
			}
		} // if
		if (tablename.endsWith("Processes")) {
			firstInTotal = ((ProcessInstance) objaDataList[0]).getId();
			if (objId != -1)
				pId = objId;
			else {
				ProcessInstance pi = (ProcessInstance) dataVector.firstElement();
				if (pi!=null)
				    pId = pi.getId();
				else pId = -1;
			}
			if (pId != -1) {
				try {
					objList = lsh.getNextBatch(pId, 0, 18808);
					if (objList.length > 0) firstInBatch = ((ProcessInstance) objList[0]).getId();
				} catch (ModelException me) {
					Log.println(0, "Table.modifyData: " + me);
					WindowUtil.errDlg(18829, me);
				}
			}
		} // if
		if (tablename.equals("Work Items")) {
			firstInTotal = ((WorkItem) objaDataList[0]).getId();
			if (objId != -1)
				pId = objId;
			else {
				WorkItem wi = (WorkItem) dataVector.firstElement();
				if (wi != null)
					pId = wi.getId();
				else pId = -1;
			}
			if (pId != -1) {
				try {
					objList = lsh.getNextBatch(pId, 6, 18813);
					if (objList.length > 0) firstInBatch = ((WorkItem) objList[0]).getId();
				} catch (ModelException me) {
					Log.println(0, "Table.modifyData: " + me);
					WindowUtil.errDlg(18829, me);
				}
			}
		} // if
		if (objList != null) {
			dataVector = new Vector();
			if (objList.length == 0)
				getLastPage(pId);
			else {
				for (int i = 0; i < objList.length; i++) {
					dataVector.addElement(objList[i]);
				} // for
			}
		}
	}

	/**
	 * Fetches the batch before the anchor and records its first id in topLast, so "go" knows where
	 * the last page begins. dataVector is replaced only when the batch is non-empty.
	 */
	private void getLastPage(long objId) {
		long pId = -1;

		if (tablename.endsWith("Templates")) {
			if (objId != -1)
				pId = objId;
			else {
				Plan plan = (Plan) dataVector.firstElement();
				pId = plan.getId();
			}
			try {
				objList = lsh.getPreviousBatch(pId, 8, 18814);
				if (objList.length > 0) firstInBatch = ((Plan) objList[0]).getId();
			} catch (ModelException me) {
				Log.println(0, "Table.getLastPage: " + me);
				WindowUtil.errDlg(18830, me);
			}
		}
		if (tablename.endsWith("Processes")) {
			if (objId != -1)
				pId = objId;

			else {
				ProcessInstance pi = (ProcessInstance) dataVector.firstElement();

				pId = pi.getId();
			}
			try {
				objList = lsh.getPreviousBatch(pId, 0, 18808);
				if (objList.length > 0) firstInBatch = ((ProcessInstance) objList[0]).getId();
			} catch (ModelException me) {
				Log.println(0, "Table.getLastPage: " + me);
				WindowUtil.errDlg(18830, me);
			}
		}
		if (tablename.equals("Work Items")) {
			if (objId != -1)
				pId = objId;
			else {
				WorkItem wi = (WorkItem) dataVector.firstElement();
				pId = wi.getId();
			}
			try {
				objList = lsh.getPreviousBatch(pId, 6, 18813);
				if (objList.length > 0) firstInBatch = ((WorkItem) objList[0]).getId();
			} catch (ModelException me) {
				Log.println(0, "Table.getLastPage: " + me);
				WindowUtil.errDlg(18830, me);
			}
		}

		topLast = firstInBatch;

		if (objList != null) {
			if (objList.length != 0) {
				dataVector = new Vector();
				for (int i = 0; i < objList.length; i++) {
					dataVector.addElement(objList[i]);
				} // for
			}
		}
	}
	
	/**
	 * Builds one row per session holding the client id and name, with " (this session)" appended
	 * to the current session's name. It returns false for an empty array so createUATable can
	 * stop.
	 */
	private boolean fillUAData(UserInfo[] uaiArray, String[] columnNames) {
		boolean flag = true;
		uaColumnVector.removeAllElements();
		uaColumnNamesVector.removeAllElements();

		if (uaiArray.length > 0) {

			for (int b = 0; b < columnNames.length; b++) {
				uaColumnNamesVector.addElement(columnNames[b]);
			}

			for (int i = 0; i < uaiArray.length; i++) {
				uaRowVector = new Vector();
				UserInfo ua = uaiArray[i];
				Long uaid = new Long(ua.getClientID());
				uaRowVector.addElement(uaid);
				String uaName = ua.getName();
				if (new Long(((WFSessionImpl)m_wfas).getClientId()).equals(uaid)) {
				    uaName = uaName + " (this session)";
				}
				uaRowVector.addElement(uaName);
				uaColumnVector.addElement(uaRowVector);
			} // for
		} else {
			flag = false;
		}
		return flag;
	} // fillUAData

	/**
	 * Builds the model over columnVector and columnNamesVector and places the table at the top of
	 * a BorderLayout. Titles starting with "Archive " allow one contiguous range, so archive
	 * actions can span rows; "Archived ..." titles do not match because a 'd' follows "Archive".
	 * All other tables use single selection.
	 */
	private void displayTable(int count) {
		Log.println(2, "Table:displayTable"+columnVector.size()+":"+columnNamesVector.size()+":"+count);
		df = new NotEditable();			
		df.setDataVector(columnVector, columnNamesVector);
		
		dataTable = new JTable();
		dataTable.setModel(df);
		
		JScrollPane scrollPane = new JScrollPane(dataTable, 20, 31);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scrollPane, BorderLayout.NORTH);

		ListSelectionModel lsm = dataTable.getSelectionModel();

		lsm.addListSelectionListener(this);
		dataTable.setRowSelectionAllowed(true);

		if (tablename.startsWith("Archive ")) dataTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		else dataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		dataTable.getTableHeader().setReorderingAllowed(false);

		int nRowSize = count;
		boolean bDisableDel = false;
		// A selRow past the new row count is clamped to the last row, and Delete is disabled.
		if (selRow >= nRowSize) {
			bDisableDel = true;
			selRow = nRowSize - 1;
		}
		dataTable.setSelectionModel(lsm);
		if (bDisableDel) m_btnDelete.setEnabled(false);

		// fillData runs after the listener is attached, so the rows it adds go into the model the
		// table shows.
		fillData(count, -1);
		dataTable.revalidate();
		dataTable.repaint();

		repaint();

		m_appParent.setDefaultCursor();
	} // displayTable
	
	/**
	 * Rebuilds the session model and table from the ua* vectors; actionPerformed calls it again
	 * after a session is deleted.
	 */
	public void createUaTable()
		// Creates a table to hold the UserInfo objects from the
		// get operation of UserAgents
	{
		df = new NotEditable();
		df.setDataVector(uaColumnVector, uaColumnNamesVector);
		dataTable = new JTable();
		dataTable.setModel(df);
		JScrollPane scrollPane = new JScrollPane(dataTable, 20, 31);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scrollPane, BorderLayout.NORTH);

		ListSelectionModel lsm = dataTable.getSelectionModel();

		lsm.addListSelectionListener(this);
		dataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dataTable.getTableHeader().setReorderingAllowed(false);

		repaint();
	}
	
	/**
	 * Fills the session rows first; when there are none it shows an error dialog and throws
	 * instead of showing an empty dialog.
	 */
	public void createUATable(UserInfo[] uaiArray, String[] columnNames, ListSpecHolder listSpceHolder) throws ModelException
		// Creates a table to hold the UserInfo objects from the
		// get operation of UserAgents
	{
		lsh = listSpceHolder;
		dataColumnNames = columnNames;
		if (!fillUAData(uaiArray, columnNames)) {
			Log.println(0, "Table.createUATable: no data");
	    	WindowUtil.errDlg(19012, "none found");
	    	throw new ModelException(19012L, "none found");
		}
		createUaTable();
		JPanel pnlButton = buildUAButtonPanel();
		getContentPane().add(pnlButton, BorderLayout.SOUTH);
		setSize(440, 530);
		setResizable(false);

	 	WindowUtil.center(this);
		setVisible(true);
	}

	/**
	 * Shared by Close and window closing: it re-enables the Admin applet button that opened this
	 * title, plus logout, then hides and disposes the dialog.
	 */
	private void processClose() {
		if (tablename.equals("Templates")) {
			((AdminApplet) AppletList.getApplet("Admin")).PDButton.setEnabled(true);
		}
		if (tablename.equals("Processes")) {
			((AdminApplet) AppletList.getApplet("Admin")).PIButton.setEnabled(true);
		}
		if (tablename.equals("Selected Processes")) {
			((AdminApplet) AppletList.getApplet("Admin")).updateProcButton.setEnabled(true);
		}
		if (tablename.equals("Work Items")) {
			((AdminApplet) AppletList.getApplet("Admin")).WIButton.setEnabled(true);
		}
		if (tablename.equals("User Sessions")) {
			((AdminApplet) AppletList.getApplet("Admin")).UAButton.setEnabled(true);
		}
		((AdminApplet) AppletList.getApplet("Admin")).logoutButton.setEnabled(true);
		setVisible(false);
		dispose();
	} // processClose()

	/**
	 * Archive Selected and Select are left as they are.
	 */
	private void buttonDisable() {
		m_btnDelete.setEnabled(false);
		m_btnView.setEnabled(false);
		m_btnPrior.setEnabled(false);
		m_btnHistory.setEnabled(false);
		m_btnSuspend.setEnabled(false);
		m_btnReassign.setEnabled(false);
		m_btnAbort.setEnabled(false);
	}

	// Window Listener Interface methods
	public void windowClosed(WindowEvent event) {} // windowClosed

	public void windowOpened(WindowEvent event) {} // windowOpened

	public void windowClosing(WindowEvent event) {
		processClose();
	} // windowClosing

	public void windowIconified(WindowEvent event) {} // windowIconified

	public void windowActivated(WindowEvent event) {} // windowActivated

	public void windowDeiconified(WindowEvent event) {} // windowDeiconified

	public void windowDeactivated(WindowEvent event) {} // windowDeactivated


	// Mouse Listener Interface methods
	public void mouseClicked(MouseEvent event) {} // mouseClicked

	public void mousePressed(MouseEvent event) {} // mousePressed

	public void mouseReleased(MouseEvent event) {} // mouseReleased

	public void mouseEntered(MouseEvent event) {} // mouseEntered

	public void mouseExited(MouseEvent event) {} // mouseExited
	
	/**
	 * Collects the ids of all archived plans by paging in 25-entry batches, asking for more only
	 * while a batch is exactly 25 long and anchoring on its last id. It then keeps the input plans
	 * whose ids are not in that set, in their original order; for example, archived ids {3, 7} and
	 * plans 3, 5, 7, 9 give 5, 9. A null or empty input returns null, and createTable and Next
	 * replace that with an empty array.
	 */
	private Object[]  removeArchivedTemplates(Object objList[]) throws ModelException {
		Object[] filteredObjList = null;
		Object[] obj = null;
		Vector archivedPlans = new Vector();
		ListSpecHolder m_listSpecHolder = new ListSpecHolder(m_wfas);
		obj = m_listSpecHolder.getAllArchivedPlans();			
		int i = 0;
		
		while ((obj != null) && (obj.length > 0)) {
	    	long archivedPDid = -1;
	    	for (i = 0; i < obj.length; i++) {
			    archivedPDid = ((Plan) obj[i]).getId();
			    
			    Long id = new Long(archivedPDid);
			    archivedPlans.addElement(id);	    	    	    
			}
			if (obj.length == 25){
				obj = m_listSpecHolder.getNextBatch(archivedPDid, 15, -1);
			} else obj = null;
			
		}
		long[] archivedIds = new long[archivedPlans.size()];
		i = 0;
		Enumeration e = archivedPlans.elements();
		while (e.hasMoreElements()) {
		    archivedIds[i] = ((Long)e.nextElement()).longValue();
		    i++;
		}
		if ((objList != null) && (objList.length > 0)){
		    java.util.Vector allPlans = new java.util.Vector(objList.length);
			for (i = 0; i < objList.length; i++) {
				long pdid = ((Plan) objList[i]).getId();
				int j = 0;
				// Linear scan: j reaches archivedIds.length only when the plan id was not found.
				for (j = 0; j < archivedIds.length; j++)
				    if (archivedIds[j] == pdid) break;
				if (j == archivedIds.length) 
				    allPlans.addElement(objList[i]);                  
			} // for
			filteredObjList = new Object[allPlans.size()];
			allPlans.copyInto(filteredObjList);
			return filteredObjList;
		}			
		return filteredObjList;
	}
} // end class
