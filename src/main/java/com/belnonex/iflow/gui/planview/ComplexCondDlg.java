/*
 * Modal Swing dialog that edits a complex-condition node or node instance: a Decisions tab holds a
 * two-column table of branch arrow labels and condition expressions plus a default-branch combo
 * box, and an Action Set tab delegates to ActivityActionSetPanel. initPanelData loads branch info
 * and the prolog script through CondNodeModel, parses the script with ComplexConditionHelper and
 * fills rowData, which MyTableModel reads directly for the JTable. Up/down buttons reorder
 * rowData, the expression builder rewrites the selected row's expression, and OK runs saveChanges,
 * which ensures a "__condition" data item, rebuilds branch info and regenerates the script from
 * rowData order. The constructors must set the node, plan or process instance before buildUI,
 * which itself calls initPanelData before creating the table and combo box.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.ExprBuilderDataStore;
import com.belnonex.iflow.gui.util.ExprBuilderDataStoreImpl;
import com.belnonex.iflow.gui.util.Resources;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.ComplexConditionHelper;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItem;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.mozilla.javascript.JScriptScanner;

public class ComplexCondDlg
	extends JDialog
	implements ActionListener
	{
	private JPanel condPanel;
	private JTabbedPane tabPane;
	private JPanel decisionPanel;
	private JButton upBtn;
	private JButton downBtn;
	private JButton exprBtn;
	/**
	 * Package-private so the anonymous focus adapters and nested model share it; it shows rowData
	 * through tableModel.
	 */
	JTable table;
	private JLabel defaultLbl;
	private JComboBox defaultList;
	private ActivityActionSetPanel actionPanel;
	private JPanel buttonPanel;
	private JButton help;
	private JButton cancel;
	private JButton ok;
	private JFrame m_Frame;
	private Node _node;
	private WFApp wfApp;
	private Plan _plan;
	private ProcessInstance _pi;
	private static final String UP_ARROW = "uparrow.gif";
	private static final String DOWN_ARROW = "downarrow.gif";
	private static final String CHOICE = "Choice";
	private static final String EXPRESSION= "Conditional Expression";
	private static final String CONDATTRIBUTE = "__condition";
	/**
	 * Tab to select on open; 0 is Decisions, 1 is Action Set, and buildUI maps 2 onto 1.
	 */
	private int tabIndex = 0;
	private Resources resources;
	private MessageCatalog msgCat;
	/**
	 * One row per branch: column 0 is the arrow label, column 1 the condition expression; rows are
	 * swapped as whole arrays so both move together.
	 */
	private Object[][] rowData;
	/**
	 * Filled by initPanelData before buildUI creates defaultList from it, with the default
	 * branch's label first so the combo box starts on it.
	 */
	private Vector arrowList = new Vector();
	private CondNodeModel cnModel;
	private MyTableModel tableModel;
	/**
	 * Instance array localized in place by the constructors, so MyTableModel headers come from
	 * these translated strings.
	 */
	private String [] columns = {CHOICE, EXPRESSION};
	
	public ComplexCondDlg()
		{
		msgCat = new MessageCatalog ("com.belnonex.iflow.common.locale.DevMgrStrings");
		setTitle (msgCat.getMsg ("Complex Condition Node Properties"));
		for (int i = 0; i < columns.length; i++)
			columns[i] = msgCat.getMsg (columns[i]);
		buildUI ();
		} 


	/**
	 * Plan-level editing; _pi stays null, so setDataItem and the expression builder work against
	 * _plan, and controls are disabled when the plan is not in edit mode.
	 */
	public ComplexCondDlg (JFrame p_Frame, Node p_plNode, WFApp p_wfApp,
	int tabNumber)
		{
		super (p_Frame, true);
		m_Frame = p_Frame;
		_node = p_plNode;
		wfApp = p_wfApp;
		_plan = p_plNode.getPlan ();
		tabIndex = tabNumber;

		msgCat = new MessageCatalog
			("com.belnonex.iflow.common.locale.DevMgrStrings");
		resources = new Resources (this);

		setTitle (msgCat.getMsg ("Complex Condition Node Properties"));
		
		for (int i = 0; i < columns.length; i++)
			columns[i] = msgCat.getMsg (columns[i]);
		
		buildUI ();

		// Disable update controls if in read-only mode.
		if (_plan != null && !_plan.isInEditMode ())
			disableControls ();
		}


	/**
	 * Instance-level editing; _plan stays null. If getProcessInstance fails, _pi stays null, the
	 * error is shown, and since the read-only check needs a non-null _pi the controls stay
	 * enabled.
	 */
	public ComplexCondDlg (JFrame p_Frame, NodeInstance p_nodeInst,
	WFApp p_wfApp, int tabNumber)
		{
		super (p_Frame, true);
		m_Frame = p_Frame;
		_node = p_nodeInst;
		wfApp = p_wfApp;
		tabIndex = tabNumber;

		try
			{
			_pi = p_nodeInst.getProcessInstance ();
			}
		catch (ModelException me)
			{
			Log.println (0, "ComplexCondDlg.<constructor>: " + me);
			WindowUtil.errDlg (18812,me);
			}

		msgCat = new MessageCatalog
			("com.belnonex.iflow.common.locale.DevMgrStrings");
		resources = new Resources (this);

		setTitle (msgCat.getMsg ("Complex Condition NodeInstance Properties"));
		
		buildUI ();
		
		// Disable update controls if in read-only mode.
		if (_pi != null && !_pi.isInStructuralEditMode ())
			disableControls ();
		}


	/**
	 * Uses null layouts with fixed bounds throughout, so every component position is absolute
	 * within a non-resizable dialog.
	 */
	public void buildUI ()
		{
		// Must run first: it fills arrowList for the combo box and rowData for the table model
		// created below.
		initPanelData();

		condPanel = new JPanel ();

		//tabbed pane definition
		tabPane = new JTabbedPane ();
		decisionPanel = new JPanel ();
		upBtn = new JButton (new ImageIcon (resources.getImage (UP_ARROW)));
		downBtn = new JButton (new ImageIcon (resources.getImage (DOWN_ARROW)));
		exprBtn = new JButton ();
		defaultLbl = new JLabel ();
		defaultList = new JComboBox (arrowList);
		actionPanel = new ActivityActionSetPanel (m_Frame, wfApp, _node.getPlan (),
		_node);
		buttonPanel = new JPanel ();
		help = new JButton ();
		cancel = new JButton ();
		ok = new JButton ();

		getContentPane ().setLayout (new BorderLayout ());

		//condition panel
		condPanel.setLayout (null);
		condPanel.setBounds (24, 24, 576, 336);
		getContentPane ().add (condPanel, BorderLayout.CENTER);
		setSize (565, 360);
		setResizable (false);

		//tabbed menu
		condPanel.add (tabPane);
		tabPane.setBounds (3, 3, 552, 276);


		decisionPanel.setLayout (null);
		// Tab indices come from add order: decisionPanel is 0 and actionPanel is 1, which
		// setTitleAt and tabIndex rely on.
		tabPane.add (decisionPanel);
		decisionPanel.setBounds (2, 24, 547, 249);
		decisionPanel.setVisible (false);
		decisionPanel.add (upBtn);
		upBtn.setBounds (10, 48, 30, 30);
		decisionPanel.add (downBtn);
		downBtn.setBounds (10, 96, 30, 30);

		exprBtn.setText(msgCat.getMsg ("A+B.."));
		decisionPanel.add (exprBtn);
		exprBtn.setBounds (466, 24, 72, 24);


		tableModel = new MyTableModel (this);

		table = new JTable (tableModel);
		JScrollPane sp = new JScrollPane (table);
		sp.setBounds (58, 24, 396, 132);
		decisionPanel.add (sp);

		defaultLbl.setText (msgCat.getMsg ("If no expression is true, then: "));
		decisionPanel.add (defaultLbl);
		defaultLbl.setBounds (58, 180, 180, 24);

		defaultList.setEditable (true);
		decisionPanel.add (defaultList);
		defaultList.setBounds (238, 180, 144, 24);

		actionPanel.setLayout (null);
		tabPane.add (actionPanel);
		actionPanel.setBounds (2, 24, 547, 249);
		actionPanel.setVisible (false);

		tabPane.setSelectedIndex (0);
		tabPane.setSelectedComponent (decisionPanel);

		tabPane.setTitleAt (0, msgCat.getMsg ("Decisions"));
		tabPane.setTitleAt (1,msgCat .getMsg ("Action Set"));
		
		// This dialog has only two tabs, so tab 2 maps onto tab 1.
		if (tabIndex == 2)
			tabIndex--;
		// JTabbedPane throws IndexOutOfBoundsException for indices above 1 or below -1 here, since
		// only two tabs exist.
		tabPane.setSelectedIndex(tabIndex);

		buttonPanel.setLayout (null);
		condPanel.add (buttonPanel);
		buttonPanel.setBounds (144, 300, 316, 24);

		//buttons definition
		help.setText (msgCat.getMsg ("Help"));
		buttonPanel.add (help);
		help.setBounds (192, 0, 100, 24);

		cancel.setText (msgCat.getMsg ("Cancel"));
		buttonPanel.add (cancel);
		cancel.setBounds (84, 0, 84, 24);

		ok.setText (msgCat.getMsg ("OK"));
		buttonPanel.add (ok);
		ok.setBounds (0, 0, 60, 24);

		table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

		// Add action listeners.		
		ok.addActionListener (this); 
		cancel.addActionListener (this);
		help.addActionListener (this);
		exprBtn.addActionListener (this);
		upBtn.addActionListener (this);
		downBtn.addActionListener (this);

		// Editor for the expression column; committing its edit on focus loss pushes typed text
		// through setValueAt into rowData.
		final JTextField propColCellEditor = new JTextField ();

		final FocusAdapter expFocusAdapter = new FocusAdapter ()
			{
			public void focusLost (FocusEvent e)
				{
				int row = table.getEditingRow ();
				int col = table.getEditingColumn ();
				if (row != -1 && col != -1)
					{
					TableCellEditor tc = table.getCellEditor (
					table.getEditingRow (), table.getEditingColumn ());					
					tc.stopCellEditing ();
					}
				}
			};
		
		// When the A+B button gains focus, any in-progress cell edit is stopped first, so
		// invokeExprBuilder reads the committed text in rowData rather than an older value.
		final FocusAdapter expBtnFocusAdapter = new FocusAdapter ()
			{
			public void focusGained (FocusEvent e)
				{
				int row = table.getEditingRow ();
				int col = table.getEditingColumn ();
				if (row != -1 && col != -1)
					{
					TableCellEditor tc = table.getCellEditor (
					table.getEditingRow (), table.getEditingColumn ());					
					tc.stopCellEditing ();
					}
				}
			};
			
		propColCellEditor.addFocusListener (expFocusAdapter);

		// Column 1 is the only editable column per MyTableModel.isCellEditable, so only it needs
		// the focus-committing editor.
		TableColumn propCol = table.getColumnModel ().getColumn (1);
		propCol.setCellEditor (new DefaultCellEditor (propColCellEditor));
		
		exprBtn.addFocusListener (expBtnFocusAdapter);
		}


	// Disable all controls requiring update in read-only mode.
	private void disableControls ()
		{
		upBtn.setEnabled (false);
		downBtn.setEnabled (false);
		defaultList.setEnabled (false);
		exprBtn.setEnabled (false);
		ok.setEnabled (false);
		table.setEnabled (false);
		}


	/**
	 * Row count comes from branch info; expressions come from conditions[1] of the parsed prolog.
	 * Example: 3 branches and 2 parsed expressions fill rows 0 and 1 and set row 2 to "false"; 4
	 * expressions fill rows 0 to 2 and ignore the fourth.
	 */
	private void initPanelData()
		{
		//Get the node info;
		cnModel = new CondNodeModel(_node);
		Vector branchInfo = cnModel.getBranchInfo ();
		int count = branchInfo.size();
		rowData = new Object[count][columns.length];
		Enumeration enumeration = branchInfo.elements();
		int i = 0;
		while (enumeration.hasMoreElements())
			{
			BranchInfo bi = (BranchInfo)enumeration.nextElement();	
			String arrowLabel = bi.getArrowLabel();
			rowData[i][0] = arrowLabel;

			// Insert default arrow label at start of list.
			if (bi.isDefault())
				arrowList.insertElementAt(arrowLabel, 0);
			else
				arrowList.addElement(arrowLabel);

			i++;
			}

		//expr part
		String script = cnModel.getProlog();
		try
			{
			Vector conditions[] = ComplexConditionHelper.getParseTree (script);
			// A null parse result leaves every expression cell null.
			if (conditions != null)
				{
				Vector condExpr = conditions[1];
				int size = condExpr.size ();
				if (size != 0 )
					{
					if (count == size)
						{
						for (i = 0; i< size; i++)
							{
							// Entries equal to "dummy" are left empty.
							if (!condExpr.elementAt (i).equals ("dummy"))
								rowData[i][1] = condExpr.elementAt(i);
							}
						}
					else if (count <size )
						{
						for (i= 0;i <count; i++)
							{
							if (!condExpr.elementAt (i).equals ("dummy"))
								rowData[i][1] = condExpr.elementAt(i);
							}
						}
					else if (count >size )
						{
						for (i= 0;i <size; i++)
							{
							if (!condExpr.elementAt (i).equals ("dummy"))
								rowData[i][1] = condExpr.elementAt(i);
							}
						for (int j= i;j <count; j++)
							rowData[j][1] = "false";
						}
					}
				else
					{
					// An empty expression list makes every branch's condition "false".
					for (i= 0;i <count; i++)
						rowData[i][1] = "false";
					}
				}
			}
		catch(Exception e)
			{
			Log.println(0, "ComplexCondDlg.initPanelData");
			WindowUtil.errDlg(21202, e.getMessage());
			}
		}


	/**
	 * Each branch compares against a different source, so at most one matches per event.
	 */
	public void actionPerformed (ActionEvent event)
		{
		boolean flag;
		Object actionEvt = event.getSource ();
		if (actionEvt == ok)
			{
			flag = saveChanges ();
			// The dialog stays open when saving fails, so the user can correct the input.
			if (flag == true)
				dispose();
			}

		if (actionEvt == cancel)
			dispose();

		if (actionEvt == help )
			{
			AppGui ag = (AppGui) AppletList.getApplet ("Toolbar");
			if (ag != null)
				ag.showHelpSection ("ComplexDecisions.html");
			}
		if (actionEvt == exprBtn)
			{
			invokeExprBuilder ();
			}
		if (actionEvt == upBtn)
			{
			moveUpAction ();
			}
		if (actionEvt == downBtn)
			moveDownAction ();
		}


	// Invoke an expression builder from within the table
	private void invokeExprBuilder ()
		{
		int row = table.getSelectedRow ();
		int col = table.getSelectedColumn ();

		if (row < 0)
			{
			WindowUtil.errDlg(21308,
			"Please select an expression field");
			return;
			}
		Object value = rowData[row][1];
		StringBuffer sb = new StringBuffer ();
		sb.append (value);

		ExprBuilderDataStore datastore = new ExprBuilderDataStoreImpl ();
		datastore.setPlan (_plan);
		datastore.setProcessInstance (_pi);
		datastore.setDocRepos (wfApp.getDocRepository ());

		ExpressionBuilderDlg expDlg = new ExpressionBuilderDlg
			("Expression Builder", datastore ,sb);
		WindowUtil.center (expDlg);

		// The edited text is read back from sb after show() returns, normalized by
		// JScriptScanner.getRepresentation, and written straight into rowData.
		expDlg.show();
		
		try
			{
			rowData[row][1] = JScriptScanner.getRepresentation (sb.toString (),"");	
			}
		catch (Exception ex)
			{
			Log.println (0,
			"ComplexCondDlg.invokeExprBuilder(): " + ex);
			WindowUtil.errDlg (19000, ex);
			}
		}


	/**
	 * Swaps the selected row with the one above; row order is the order in which saveChanges
	 * writes branches and conditions.
	 */
	private void moveUpAction ()
		{
		int row = table.getSelectedRow ();
		int rowCount = tableModel.getRowCount ();

		if (row > 0 && row <= rowCount - 1)
			{
			Object[] tmp1 = rowData [row];
			Object[] tmp2 = rowData [row - 1];
			rowData [row - 1] = tmp1;
			rowData [row] = tmp2;
			// In single-selection mode only the second index counts, so the selection follows the
			// moved row, e.g. row 2 becomes row 1.
			table.setRowSelectionInterval(row,row - 1);
			} 
		}


	/**
	 * Mirror of moveUpAction; the last row cannot move down because row must be below rowCount -
	 * 1.
	 */
	private void moveDownAction ()
		{
		int row = table.getSelectedRow ();
		int rowCount = tableModel.getRowCount ();
		if (row >= 0 && row < rowCount - 1)
			{
			Object[] tmp1  = rowData [row];
			Object[] tmp2 = rowData [row + 1];
			rowData [row + 1] = tmp1;
			rowData [row] = tmp2;
			table.setRowSelectionInterval(row,row + 1);
			}	
		}

// Add the named data item to the plan or process instance unless it already exists.
private void setDataItem(String name, String type, String value)
	{
    boolean flag = false;
	try
		{
	    if (_plan != null)
			{
			DataItemRef[] dataItems = _plan.getDataItemRefs();
			for (int i = 0; i < dataItems.length; i++)
				{
				if (dataItems[i].getName().equals(name))
					{
					flag = true;
					break;
					}
				}
			if (!flag)
				_plan.addDataItemRef(name, type, value);				
			}
		else if (_pi != null)
			{
			DataItem[] dataItems = _pi.getDataItems();
			for (int i = 0; i < dataItems.length; i++)
				{
				if (dataItems[i].getName().equals(name))
					{
					flag = true;
					break;
					}
				}
		   	if (!flag)
		   		_pi.addDataItem(name, type, value);
			}
		}
	catch(ModelException e)
		{
		Log.println(0, "ComplexCondDlg.setDataItem: " + e);
		WindowUtil.errDlg (18239,e);
		}    
	}
	
// Save user changes to model object attributes and proprties.
	private boolean saveChanges()
		{
		try	
			{
			//========================================
			// 1. Create a dataItem called "__condition".
			//========================================
			setDataItem(CONDATTRIBUTE, "STRING", "");
		
			//========================================
			//2.store the attribute name in the model object attribute
			//========================================
			String strAttr = CONDATTRIBUTE;
			cnModel.setAttribute(strAttr);
			
			//========================================
			//3.create a vector of branch info and store it in the model
			//========================================
			
			Vector branchInfo = new Vector();
			// Each rebuilt BranchInfo takes both its value and arrow label from column 0, uses
			// comparison operator 0, and is default only when its label equals the combo box's
			// current item.
			int size = rowData.length;
			for (int i = 0; i< size; i++)
				{ 
				BranchInfo bi = new BranchInfo();
				//Set value
				String comparisionVal = (String)rowData[i][0];
				bi.setValue(comparisionVal);	
				
				//Set Arrow label
				String strDest = (String)rowData[i][0];
				bi.setArrowLabel(strDest);	
				
				//Set comparison operator
				bi.setComparisonOperator (0);
					
				//Set default
				String bDef = (String)defaultList.getSelectedItem();
				// The combo box is editable, so typed text matching no label leaves no branch
				// flagged as default.
				if (bDef.equals(strDest)) 
					bi.setDefault (true);
				else  
					bi.setDefault (false);
					
				branchInfo.addElement(bi);
				}
			cnModel.setBranchInfo(branchInfo);
		
			//========================================
			// 4. call function to format up the expression scripts 
			//========================================	
			Vector conditions = new Vector ();
			Vector actions = new Vector ();
			for (int i = 0; i< rowData.length; i++)
				{
				Object obj1 = rowData[i][0];
				Object obj2 = rowData[i][1];
				
				actions.addElement (obj1);
				conditions.addElement (obj2);
				}
			// Actions get one more entry than conditions: 3 rows give 3 conditions and 4 actions,
			// the last being the default label.
			actions.addElement ((String) defaultList.getSelectedItem());
			String prolgueStr =ComplexConditionHelper.
				generateComplexConditionScripts (actions,conditions);
			cnModel.setProlog (prolgueStr);
			// Negative means success; any index of 0 or more reports an invalid field.
			int nInvalidField = cnModel.saveModelData();

			// Action set changes are applied only in the edit mode matching whichever of _plan or
			// _pi is set.
			if (_plan != null && _plan.isInEditMode ())
				actionPanel.applyChanges ();
			else if (_pi != null && _pi.isInStructuralEditMode ())
				actionPanel.applyChanges ();
		
			if (nInvalidField >= 0)
				{
				Log.println(0, "ComplexCondDlg.saveChanges: ");
				WindowUtil.errDlg (18086,"");
				return false;
				}
			else
				return true;
			}
		catch (Exception e)
			{
			Log.println (0,21201);
	        WindowUtil.errDlg (21201,e);
			return false;
			}
		} 
	
	  /**
	   * Reads the dialog's columns and rowData fields on every call, so row swaps and direct
	   * writes to rowData show on the next repaint.
	   */
	  static class MyTableModel extends AbstractTableModel 
		{
	    private final ComplexCondDlg dialog;

		  MyTableModel (ComplexCondDlg dialog)
			{
			this.dialog = dialog;
			}
		
	    public int getColumnCount() 
			{
			return dialog.columns.length;
			}
	
	    public int getRowCount() 
			{
			return dialog.rowData.length;
			}

	    public Object getValueAt(int row, int col)
			{
			return dialog.rowData[row][col];
			}
		
	    public String getColumnName(int column) 
			{
			return dialog.columns[column].toString();
			}
	
	    /**
	     * Only the expression column is editable; arrow labels change only through branch
	     * reordering.
	     */
	    public boolean isCellEditable(int row, int col)
			{
			if (col == 1)
				return true;
	  		return false;
			}
		
	    /**
	     * The edit goes straight into the shared rowData, so saveChanges and invokeExprBuilder see
	     * it at once.
	     */
	    public void setValueAt(Object new_value, int row, int col)
	    	{
			dialog.rowData[row][col] = new_value;
			fireTableCellUpdated(row, col);
			}
		}
	}
