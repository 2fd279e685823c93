/*
 * Shows a modal, read-only dialog describing one Java action of a workflow plan. A combo box lists
 * action names taken from the mapping table, and labels show the selected action's class, class
 * path, a method signature built from its argument UDA names, and its return-value UDA. The
 * constructor stores its collaborators and the plan's data item refs, then buildUI lays out
 * fixed-position components, fills the combo and calls printClass, which chains to printMethods
 * and populateTable. The argument table reads the static data and names arrays through
 * MyTableModel. Choosing another combo entry repeats the printClass chain, while OK or closing
 * clears the mapping's updated flag and disposes the dialog.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.ActionUDAMapping;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class ActionPropertyInfoDlg extends javax.swing.JDialog implements java.awt.event.ActionListener, java.awt.event.WindowListener, java.awt.event.ItemListener
{
	/**
	 * Column headers of the argument table; MyTableModel reads these directly for its column count
	 * and names.
	 */
	static String names[] = {"UDA", "PARAMETER", "TYPE"};
	/**
	 * Rows of the argument table, one per argument UDA, each holding the name, a parameter label
	 * and the Java type. Being static, one array is shared by every dialog instance and by
	 * MyTableModel, and populateTable replaces it on each refresh.
	 */
	static  Object data[][];	
				
	/**
	 * Model for UDAMappingTable; its reads go to the static data array rather than to the vectors
	 * given in setDataVector.
	 */
	MyTableModel dataModel = new MyTableModel();
	
    ActionUDAMapping _mapping;
    /**
     * Holds JavaAction values; the combo lists each value's action name, and itemStateChanged uses
     * the selected name as the lookup key.
     */
    Hashtable _mappingTable;	
    JavaAction _action;
    Plan _plan;
    DocRepository _docRepos;

    /**
     * Data item refs of the plan, or an empty array when no plan is given; used to find each
     * argument's UDA type. Being static, each new dialog overwrites it for all instances.
     */
    static DataItemRef[] udaList;
    
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");


	/**
	 * Passes null for every collaborator, so populateActionList throws on the null table and
	 * buildUI's catch block reports it.
	 */
	public ActionPropertyInfoDlg()
	{
		this((JFrame)null, null, null, null, null, null);
	}

	public ActionPropertyInfoDlg(String sTitle)
	{
		this();
		setTitle(sTitle);
	}

	/**
	 * Only the OK command is handled; like windowClosing, it sets the mapping's updated flag to
	 * false before disposing, so either way of leaving the dialog leaves that flag false.
	 */
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
	    Log.println(2, "ActionPropertyInfoDlg: actionPerformed(ActionEvent e)");
        if(e.getActionCommand().equals("OK"))
        {
            _mapping.updated = false;
			dispose();
	    }
	}

	public void windowActivated(java.awt.event.WindowEvent e)
	{
	}

	public void windowClosed(java.awt.event.WindowEvent e)
	{
	}

	public void windowClosing(java.awt.event.WindowEvent e)
	{
	    Log.println(2, "ActionPropertyInfoDlg: windowClosing(WindowEvent)");
        _mapping.updated = false;
		dispose();
	}

    public void windowDeactivated(java.awt.event.WindowEvent e)
	{
	}

	public void windowDeiconified(java.awt.event.WindowEvent e)
	{
	}

	public void windowIconified(java.awt.event.WindowEvent e)
	{
	}

	public void windowOpened(java.awt.event.WindowEvent e)
	{
	}

	/**
	 * Reacts only to the action combo: the selected name is used as the key into the mapping
	 * table, the JavaAction found becomes current, and printClass refreshes the labels and table.
	 * Any exception, including one from a lookup that finds nothing, is logged and shown through
	 * WindowUtil.errDlg.
	 */
	public void itemStateChanged(java.awt.event.ItemEvent _event)
	{
	    Log.println(2, "ActionPropertyInfoDlg: itemStateChanged(ItemEvent _event)");
	    if (_event.getSource() == actionValueCombo) {
  		    try {
  		        _action = (JavaAction) _mappingTable.get((String) actionValueCombo.getSelectedItem());
		        repaint();
		        printClass();
		    } catch (Exception e) {
		        Log.println(0, "ActionPropertyInfoDlg.itemStateChanged: " + e);
		        WindowUtil.errDlg(18119, e);	    
		    }
	    }
	}

	/**
	 * Fields must be set before buildUI, which reads _mappingTable, _action and udaList. Listeners
	 * are attached only afterwards, so the selections made while the combo is being filled do not
	 * reach itemStateChanged.
	 */
	public ActionPropertyInfoDlg(JFrame parent, Plan p_plan, ActionUDAMapping mapping, JavaAction action, Hashtable mappingTable, DocRepository docRepos)
	{
	    super(parent, true);
        _mapping = mapping;
        _action = action;
        _plan = p_plan;
	    _mappingTable = mappingTable;
	    _docRepos = docRepos;
	    udaList = (_plan == null) ? new DataItemRef[0] : _plan.getDataItemRefs();
	    
	    
	    Log.println(2, "ActionPropertyInfoDlg: ActionPropertyInfoDlg(JFrame parent, ActionUDAMapping mapping, JavaAction action)");
	    buildUI();
	    setResizable(false);
	    
		OKButton.addActionListener(this);
  		actionValueCombo.addItemListener(this);
	}

	/**
	 * Opens a dialog with no plan or actions as a standalone entry point.
	 */
	static public void main(String args[])
	{
		new ActionPropertyInfoDlg().setVisible(true);
	}

	/**
	 * The size set in buildUI is meant for the content area, so it is read before super.addNotify
	 * creates the native peer. Once the insets are known, the window is grown by them: insets of 4
	 * left, 4 right, 23 top and 4 bottom turn 485 by 413 into 493 by 440. The frameSizeAdjusted
	 * flag keeps later addNotify calls from growing it again.
	 */
	public void addNotify()
	{
		Dimension size = getSize();
		super.addNotify();

		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	}

	/**
	 * Set on the first addNotify; initialized with the other field initializers before any
	 * constructor body runs, so buildUI sees every component below.
	 */
	boolean frameSizeAdjusted = false;
	JComboBox actionValueCombo = new JComboBox();
    JLabel classValueText = new JLabel();
    JLabel classPathValueText = new JLabel();
    JLabel methodValueText = new JLabel();
    JLabel actionNameText = new JLabel();
    JLabel classNameText = new JLabel();
    JLabel classPathText = new JLabel();
    JLabel methodNameText = new JLabel();
    JLabel returnValueValueText = new JLabel();
    JLabel returnValueText = new JLabel();
    JLabel UDAMappingText = new JLabel();
    JTable UDAMappingTable = new MyTable();
    JButton OKButton = new JButton();


	private void buildUI()
	{
		// Rows from the class path down are shifted by this amount, and the height grows by it to
		// 413, so the OK button spanning 376 to 408 still fits.
		int hightOffset = 30;
		
		// With a null layout, each component is placed only by its setBounds call; moving a row
		// means editing both its value's and its label's y values.
		getContentPane().setLayout(null);
		setSize(485, 383+hightOffset);
		setVisible(false);

		getContentPane().add(actionValueCombo);
		actionValueCombo.setBounds(204,34,182,30);
		getContentPane().add(classValueText);
		classValueText.setBounds(204,65,205,24);
		getContentPane().add(classPathValueText);
		classPathValueText.setBounds(204,70+hightOffset,205,24);
		getContentPane().add(methodValueText);
		methodValueText.setBounds(204,106+hightOffset,204,24);
		actionNameText.setText(msgCat.getMsg("Action Name"));
		getContentPane().add(actionNameText);
		actionNameText.setBackground(new Color(204,204,204));
		actionNameText.setBounds(60,34,109,22);
		classNameText.setText(msgCat.getMsg("Class Name"));
		getContentPane().add(classNameText);
		classNameText.setBackground(new Color(204,204,204));
		classNameText.setBounds(60,65,108,24);
		classPathText.setText(msgCat.getMsg("Class Path"));
		getContentPane().add(classPathText);
		classPathText.setBackground(new Color(204,204,204));
		classPathText.setBounds(60,70+hightOffset,108,24);
		methodNameText.setText(msgCat.getMsg("Method Name"));
		getContentPane().add(methodNameText);
		methodNameText.setBackground(new Color(204,204,204));
		methodNameText.setBounds(60,106+hightOffset,109,22);
		getContentPane().add(returnValueValueText);
		returnValueValueText.setBounds(204,142+hightOffset,136,22);
		returnValueText.setText(msgCat.getMsg("Return Value"));
		getContentPane().add(returnValueText);
		returnValueText.setBackground(new Color(204,204,204));
		returnValueText.setBounds(60,142+hightOffset,109,22);
		UDAMappingText.setText(msgCat.getMsg("UDA Mapping"));
		getContentPane().add(UDAMappingText);
		UDAMappingText.setBackground(new Color(204,204,204));
		UDAMappingText.setBounds(60,178+hightOffset,112,23);

		// Fills the combo and labels and builds the static data rows. A failure here is reported
		// without stopping the layout, so the dialog still opens with whatever was filled.
		try {
		    populateActionList();
		    printClass();
		} catch (Exception e) {
		    Log.println(0, "ActionPropertyInfoDlg.buildUI: " + e);
		    WindowUtil.errDlg(19004, e);	    
		}
		

  		// DefaultTableModel stores these rows in its own vectors, but MyTableModel's overrides
  		// read data and names directly. That is why later rebuilds of data show without another
  		// setDataVector.
  		dataModel.setDataVector(data, names);
		UDAMappingTable.setModel(dataModel);

        JScrollPane UDAMappingScrollPane  = new JScrollPane(UDAMappingTable);
		getContentPane().add(UDAMappingScrollPane);
		UDAMappingScrollPane.setBounds(60,214+hightOffset,354,109);
		OKButton.setText(msgCat.getMsg("OK"));
		OKButton.setActionCommand("OK");
		getContentPane().add(OKButton);
		OKButton.setBounds(202,346+hightOffset,71,32);
		
		setTitle(msgCat.getMsg("Action Properties"));		
	}
	
    /**
     * Adds one combo entry per JavaAction, in the Hashtable's enumeration order, and selects the
     * entry whose name equals the current action's; _action must be non-null here.
     */
    private void populateActionList() 
    {
        JavaAction tmpAction;
        Enumeration enumeration = _mappingTable.elements();
        
        while (enumeration.hasMoreElements()) {
        	// Get a JavaAction.
        	tmpAction = (JavaAction) enumeration.nextElement();
        	actionValueCombo.addItem(tmpAction.getActionName());
        
        	if (tmpAction.getActionName().equals(_action.getActionName())) {
        	    actionValueCombo.setSelectedItem(tmpAction.getActionName());
        	}
        }
	}

	/**
	 * Builds a display signature from the method name and the comma-separated argument UDA names,
	 * mapping each name to a Java type through udaList. With run and __IEC,amount, where __IEC is
	 * STRING and amount is FLOAT, the result is
	 * run(com.belnonex.iflow.server.intf.IflowEnactmentContextIntf, float). A null list gives
	 * run(). A name missing from udaList adds an empty type, and because tokens are not trimmed, a
	 * space after a comma stops the name from matching.
	 */
	String createMethodSignature(String methodName, String UDANames)
	{
	    String paramStr = "";
		StringTokenizer st;
		int cnt = 0;
	    
	    paramStr += methodName + "(";
	    
	    if (UDANames == null) {
			st = new StringTokenizer("", ",");
	    } else {
			st = new StringTokenizer(UDANames, ",");
	    }	
	    
		while (st.hasMoreTokens()) {
	        String UDAName  = st.nextToken();
	        String UDAType = "";
	        String javaType = "";
	        	        
	        for (int i=0; i < udaList.length; i ++) {
	            if (udaList[i].getName().equals(UDAName)) {
	                UDAType = udaList[i].getType();
	                javaType = convToJavaType(UDAName, UDAType);
	                break;
	            }
	        }
	        
			if (cnt != 0) {
		   		paramStr += ", ";
			}	
			paramStr = paramStr + javaType;   
			cnt++;	            
	    }
	    paramStr = paramStr + ")";
	    
	    return paramStr;
	}

 
    /**
     * Maps a UDA type to the Java type shown to the user. STRING becomes the enactment context
     * interface only for the UDA named __IEC, and any type not listed is returned unchanged.
     */
    public String convToJavaType(String UDAName, String tmpUDAType)
    {
        if (UDAName.equals("__IEC") && tmpUDAType.equals("STRING")) {
            return "com.belnonex.iflow.server.intf.IflowEnactmentContextIntf";
        } else if (tmpUDAType.equals("STRING")) {
  	    	return "String";
  	    } else if (tmpUDAType.equals("BOOLEAN")) {
			return "boolean";
  	    } else if (tmpUDAType.equals("FLOAT")) {
            return "float";
  	    } else if (tmpUDAType.equals("LONG")) {
  	        return "long";
  	    } else if (tmpUDAType.equals("INTEGER")) {
  	        return "int";
  	    } else if (tmpUDAType.equals("BIGDECIMAL")) {
  	        return "BigDecimal";
  	    } else if (tmpUDAType.equals("DATE")) {
  	        return "Date";
  	    }
  	    return tmpUDAType;
    }
    
 	/**
 	 * Shows the current action's class name and class path, then refreshes the signature, return
 	 * value and argument table through printMethods.
 	 */
 	private void printClass() throws ClassNotFoundException
	{
        Log.println(2, "ActionPropertyInfoDlg: printClass()");
		classValueText.setText(_action.getClassName());
		classPathValueText.setText(_action.getClassPath());    
        printMethods();
    }

    private void printMethods() {
        int idx = 0;
        boolean done = false;
		String methodName = "";
		
        Log.println(2, "ActionPropertyInfoDlg: printMethods()");
        	    
        methodName = createMethodSignature(_action.getMethodName(), _action.getArgumentsUDANames());

        methodValueText.setText(methodName);
        returnValueValueText.setText(_action.getReturnValueUDAName());        
        populateTable();
    }
    
    /**
     * Rebuilds the static data array from the action's argument UDA names. Row i holds the name,
     * FIELD followed by i, and the mapped Java type, or an empty type when udaList lacks that
     * name; for a,b this gives rows a FIELD0 and b FIELD1. A null or blank list yields one row of
     * empty strings. fireTableDataChanged then makes the table reread through MyTableModel.
     */
    private void populateTable()
    {
        Log.println(2, "ActionPropertyInfoDlg: populateTable()");

        if (_action.getArgumentsUDANames() != null && _action.getArgumentsUDANames().trim().length() >0){
			StringTokenizer st;
			int numOfTokens = 0;
			
			if (_action.getArgumentsUDANames() == null) {
			    st = new StringTokenizer("", ",");
			} else {
			    st = new StringTokenizer(_action.getArgumentsUDANames(), ",");
			}
        
			numOfTokens = st.countTokens();
            data = new Object[numOfTokens][3];

            for (int i=0; i<numOfTokens; i++) {
                String UDAName = "";
                String UDAType = "";
                String javaType = "";

                if (st.hasMoreTokens()) {
                    UDAName = st.nextToken();
                }
                if (UDAName.length() > 0) {
  		        	data[i][0] = UDAName;
  		        	data[i][1] = "FIELD" + new Integer(i);
  		        	for (int k=0; k < udaList.length; k ++) {
                        if (udaList[k].getName().equals(UDAName)) {
                            UDAType = udaList[k].getType();
                            javaType = convToJavaType(UDAName, UDAType);
                            break;
                        }
                    }                    
                    data[i][2] = javaType;
                } else {
		        	data[i][0] = "";
		        	data[i][1] = "";
		        	data[i][2] = "";
                }
            }
        } else {
            data = new Object[1][3];
            data[0][0] = "";
            data[0][1] = "";
            data[0][2] = "";
        }
        dataModel.fireTableDataChanged();

    }

    /**
     * Formats parameter classes as a parenthesized, comma-separated list of Class.getName values,
     * shortening any name containing java.lang.String to String; for String and int classes the
     * result is (String, int).
     */
    public static String getParameters(Class[] params)
    {
        String tmpStr;
		String paramStr = "";
		
		Log.println(2, "ActionPropertyInfoDlg: getParameters(Class params[])");
	    
		paramStr += "(";
		for (int i = 0; i < params.length; i++) {
		    if (i != 0) paramStr += ", ";
		    tmpStr = params[i].getName();
		    if (tmpStr.indexOf("java.lang.String") >= 0) {
		        tmpStr = "String";
		    }
		    paramStr += tmpStr ;
		}
		paramStr += ")";
		return paramStr;
    }
    
	/**
	 * Table model whose reads and writes go to the outer static names and data arrays, not to the
	 * vectors DefaultTableModel manages, so the table shows whatever populateTable last built. No
	 * cell is editable.
	 */
	static class MyTableModel extends DefaultTableModel
	{		
		public int getColumnCount() 
		{ 
			if (names == null) {
				return 0; 
			} else {
				return names.length; 
			}
		}
		
		public int getRowCount() 
		{ 
			if (data == null) {
				return 0; 
			} else {
				return data.length; 
			}
		}
		
		public Object getValueAt(int row, int col) 
		{
			return data[row][col]; 
		}
		
		public String getColumnName(int column)
		{
			return names[column].toString(); 
		}
		
		/**
		 * Takes the class of the value in row 0, so data must have at least one row;
		 * populateTable's blank row covers an action with no arguments.
		 */
		public Class getColumnClass(int c) 
		{
			return getValueAt(0, c).getClass(); 
		}
		
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
		
		/**
		 * Writes straight into the shared static array, so the change is seen by every dialog
		 * instance.
		 */
		public void setValueAt(Object new_value, int row, int column) 
		{
			data[row][column] = new_value; 
	    }
	    
	    public void fireTableRowsInserted(int firstRow, int lastRow) {
	    	super.fireTableRowsInserted(firstRow, lastRow);
	    }
	    
	    public void fireTableRowsDeleted(int firstRow, int lastRow) {
	    	super.fireTableRowsDeleted(firstRow, lastRow);
	    }	
	}

   /**
    * JTable subclass whose getCellEditor only delegates to JTable.
    */
   static class MyTable extends JTable {
		public TableCellEditor getCellEditor(int row, int column)
		{
			return super.getCellEditor(row, column);
		}
	}
}
