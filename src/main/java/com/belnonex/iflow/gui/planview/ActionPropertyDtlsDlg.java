package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.dmsview.DirectoryDialog;
import com.belnonex.iflow.gui.util.ActionUDAMapping;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The dialog is used to handle Java action properties.
 */
public class ActionPropertyDtlsDlg extends JDialog implements ActionListener, WindowListener, ItemListener, TextListener, KeyListener, DocumentListener
{
	//	First column contains UDA names, second column contains dummy names, third column contains
	//  parameter types
	static String[] names = { "UDA", "PARAMETER", "TYPE" };

	//	Data table
	static Object[][] data;
	
	/**
	 * Compared against Class.getName() of a method's return type, which is "void" for methods that
	 * return nothing.
	 */
	static final String VOID = "void";
	
	/**
	 * All available UDA's.
	 */
	DataItemRef[] udaList;
	/**
	 * Model for modelling of UDA's.
	 */
	MyTableModel dataModel = new MyTableModel(this);
	/**
	 * Java action contains information of UDA's mapping, action name, parameters etc ...
	 */
	JavaAction _action;
	/**
	 * Mapping of UDA's. 
	 */
	ActionUDAMapping _mapping;
	/**
	 * Plan object.
	 */
	Plan _plan;
	/**
	 * Parent frame.
	 */
	JFrame _frame;
	FileDialog fileDlg;
	/**
	 * Reference to the document/repository.
	 */
	DocRepository _docRepos;
	/** 
	 * Local name of remote file.
	 */
	File fileLocal = null;
	/**
	 * Retrieved directory.
	 */
	String dirStr = "";
	/**
	 * Used to check out java class.
	 */
	String clsPath = "";
	/**
	 * Actions of current node.
	 */
	Hashtable _availableActions = new Hashtable();
	/**
	 * Current selected node.
	 */
	Node _node;
	/**
	 * Node instance.
	 */
	NodeInstance _nodeInstance;
	/**
	 * If edit mode is false then the cancel and browse buttons, the combo boxes and
	 * the action name field are disabled.
	 */
	boolean editMode;
	/**
	 * Workflow session.
	 */
	WFSession _wfs;
	
	private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

    public void windowClosing(WindowEvent e)
    {
        Log.println(2,"ActionPropertyDtlsDlg: windowClosing(WindowEvent)");
		
		// Closing from the window frame counts as a cancel, so the caller must not apply the
		// mapping.
		_mapping.updated = false;
        dispose();
    }

	public void windowOpened(WindowEvent e) { }

	public void windowClosed(WindowEvent e) { }

	public void windowIconified(WindowEvent e) { }

	public void windowDeiconified(WindowEvent e) { }

	public void windowActivated(WindowEvent e) { }

	public void windowDeactivated(WindowEvent e) { }
        
    public void textValueChanged(TextEvent e)
    {
        Log.println(2,"ActionPropertyDtlsDlg: textValueChanged(TextEvent)");
    }
    	        
	public void insertUpdate(DocumentEvent event) 
	{
	    // Once the action name has any text, OK can be pressed again; an all-blank name is handled
	    // by the key listener and the OK handler.
	    if (event.getDocument().getLength() > 0)
	        OKButton.setEnabled(true);
	}

	public void removeUpdate(DocumentEvent event)
	{
	    if (event.getDocument().getLength() == 0)
	        OKButton.setEnabled(false);
	}
	public void changedUpdate(DocumentEvent event) {}
	public void keyPressed(KeyEvent event) {}
	public void keyReleased(KeyEvent event) {}
	public void keyTyped(KeyEvent event)
	{
	    if(event.getSource() != actionNameField)
	       	return;
	    String name = actionNameField.getText();
	    if(name != null && !name.trim().equals("")) 
	        OKButton.setEnabled(true);
	    else 
	       	OKButton.setEnabled(false);
	}

    public void actionPerformed(ActionEvent e)
    {
		Object obj = e.getSource();
		String params = "";
		String methodName = "";

		Log.println(2,"ActionPropertyDtlsDlg: actionPerformed(ActionEvent e)");
		
		// OK button.
		if(obj == OKButton)
		{
			// Set before validation, so a rejected duplicate name returns with updated still true
			// while the dialog stays open.
			_mapping.updated = true;
			//	Validation of action name
			String actionName = new String();
			// A blank name falls back to "ACTION", which is then checked for duplicates like any
			// other name.
			if(actionNameField.getText().trim().length() == 0)
                actionName = "ACTION";
			else
			   	actionName = actionNameField.getText().trim();
			// Only the constructor that takes availableActions fills this table; otherwise it is
			// empty and any name is accepted.
			if (_availableActions.containsKey(actionName))
		   	{
			    Log.println(0,"ActionPropertyDtlsDlg.actionPerformed: " + actionName);
		      	WindowUtil.errDlg(18115, actionName);
				return;
			}
			else
			   	_action.setActionName(actionName);
			_action.setClassName(classNameField.getText());
			_action.setClassPath(clsPath);
			methodName = (String)methodNameComboBox.getSelectedItem();
			try
			{
				// Combo entries have the form "name(types)"; only the part before "(" is stored. A
				// null selection or an entry without "(" throws here and shows the error dialog
				// instead of saving.
				methodName = methodName.substring(0,methodName.indexOf("("));
				methodName = methodName.trim();
				_action.setMethodName(methodName);
			} 	
			catch (Exception ex)
			{
				Log.println(0,"ActionPropertyDtlsDlg.actionPerformed: " + ex);
				WindowUtil.errDlg("Java Action",18128);
				return;
			}
			_action.setReturnValueUDAName((String)returnValueComboBox.getSelectedItem());
			_action.setAbortSequenceOnError(true);
			// Joins column 0 with commas, e.g. rows "A" and "B" give "A,B". A method without
			// parameters still has one blank row, so "" becomes "," and then "" after the trailing
			// comma is cut.
			if(data.length > 0)
			{
				for (int i = 0; i < data.length; i++)
					params += ((String)data[i][0]) + ",";

				params = params.substring(0, params.length() - 1);
			}
            else
				params = "";
			_action.setArgumentsUDANames(params);
				
			dispose();	
		}
		// Cancel button.
		else if(obj == CancelButton)
		{
		    _mapping.updated = false;
	        dispose();
		}
		// Action name text box.
		else if(obj == actionNameField)
		{
		    if (actionNameField.getText() == null || actionNameField.getText().trim().equals("") == true)
		        OKButton.setEnabled(false);
		    else 
		        OKButton.setEnabled(true);
		}
		// Browse button.
		else if(obj == PathButton)
		{
			DirectoryDialog dirDlg = new DirectoryDialog(_frame,true,_docRepos,true);
			dirDlg.setTitle(msgCat.getMsg("Select Java Class"));
			WindowUtil.center(dirDlg);
			dirDlg.hideTitleField();
			dirDlg.show();

			if(dirDlg.isCancelled())	return;
			dirStr = dirDlg.getSelectedPath();
			if(dirStr == null)
			    dirStr = "";
			try
			{
				// The selected repository path is checked out locally before printClass can load
				// it; on failure fileLocal is reset so later reloads do not use a stale file.
				fileLocal = _docRepos.checkOut(dirStr,false);
				printClass();
			}catch(Exception ex){
				fileLocal = null;
				Log.println(0,"ActionPropertyDtlsDlg.actionPerformed: " + ex);
				WindowUtil.errDlg(14604,ex);
			}
		} else if (obj == HelpButton) {
			AppGui ag = (AppGui) AppletList.getApplet("Toolbar");
			if (ag != null) {
				ag.showHelpSection("GenericActionEditor.html");
			}
		} 
	}

	public void itemStateChanged(ItemEvent _event)
	{ 
	    Log.println(2,"ActionPropertyDtlsDlg: itemStateChanged(ItemEvent _event)");
	    //	methodNameComboBox
		if (_event.getSource() == methodNameComboBox) {
			try
			{
				printSelectedMethod();
			} catch (Exception e)
			{
				Log.println(0,"ActionPropertyDtlsDlg.itemStateChanged: " + e);
				WindowUtil.errDlg(18809, e);
			}
			repaint();
		}
	}

	/**
	 * Create a dialog.
	 *	@param parent JFrame
	 *  @param p_plan Plan
	 *	@param mapping ActionUDAMapping
	 *	@param action JavaAction
	 *	@param docRepos DocRepository
	 *	@param availableActions Hashtable
	 */
	public ActionPropertyDtlsDlg(JFrame parent, Plan p_plan, ActionUDAMapping mapping, JavaAction action, DocRepository docRepos, Hashtable availableActions)
	{
	    // This constructor adds an action, so it opens in edit mode and then installs the table used
	    // for the duplicate name check.
	    this(parent, p_plan,mapping, action, docRepos, true);
		_availableActions = availableActions;
	}
	
	/**
	 * Create a dialog with parameter to set edit mode.
	 *	@param parent JFrame
	 *  @param p_plan Plan
	 *	@param mapping ActionUDAMapping
	 *	@param action JavaAction
	 *	@param docRepos DocRepository
	 *  @param inEditMode boolean(set edit mode)
	 */
	public ActionPropertyDtlsDlg(JFrame parent, Plan p_plan, ActionUDAMapping mapping, JavaAction action, 
	                             DocRepository docRepos, boolean inEditMode)
	{
	    super(parent,true);

		_frame = parent;

		_mapping = mapping;
		_action = action;
		_plan = p_plan;
		_docRepos = docRepos;
		udaList = _plan.getDataItemRefs();
		editMode = inEditMode;
		Log.println(2,"ActionPropertyDtlsDlg: ActionPropertyDtlsDlg(JFrame parent, ActionUDAMapping mapping, JavaAction action)");
	    // buildUI must run first: it creates the components the listeners below attach to, reads
	    // _action, and sets clsPath, which is used for the checkout further down.
	    buildUI();

		OKButton.addActionListener(this);
		if (_action.getActionName() != null && _action.getActionName().trim().equals("") == false)
		    OKButton.setEnabled(true);
		else
		    OKButton.setEnabled(false);

        // In non-edit mode only the action name, the UDA table, OK and Help stay usable.
        if(editMode == false)
        {
            CancelButton.setEnabled(false);
            PathButton.setEnabled(false);
            methodNameComboBox.setEnabled(false);
            returnValueComboBox.setEnabled(false);      
        }
		// Class name and class path are always read-only; they are filled from the loaded class.
		classNameField.setEnabled(false);
		classPathField.setEnabled(false);
		CancelButton.addActionListener(this);
		HelpButton.addActionListener(this);
		PathButton.addActionListener(this);
		methodNameComboBox.addItemListener(this);
		returnValueComboBox.addItemListener(this);
		actionNameField.addKeyListener(this);
		actionNameField.getDocument().addDocumentListener(this);
		addWindowListener(this);
		//	Populate dialog
		setResizable(false);
		try
		{
		    if(_action != null)
			{
				String tmpClsName = "";
			    if(editMode == false)
					actionNameField.setEnabled(false);
			    if(_action.getClassName() != null && _action.getClassName().trim().equals("") == false)
			    {
			        // Turns the dotted class name into a repository path, e.g. clsPath "lib\" and
			        // "a.b.C" give "lib\a\b\C.class".
			        StringTokenizer st = new StringTokenizer(_action.getClassName(),".");
					
					while(st.hasMoreTokens())
						tmpClsName += st.nextToken() + "\\";
					
					dirStr = clsPath + tmpClsName.substring(0,tmpClsName.length()-1) + ".class";
					
				    fileLocal = _docRepos.checkOut(dirStr, false);
					
					printClass();
					// Must follow printClass, which fills the method combo box this searches.
					selectMethod(_action.getMethodName(), _action.getArgumentsUDANames());
					
					// Set after the method is selected, because selecting a method fires
					// itemStateChanged, which rebuilds the return value combo box.
					returnValueComboBox.setSelectedItem(_action.getReturnValueUDAName());
				} 
			}			
		}
		catch (Exception e)
		{
			Log.println(0,"ActionPropertyDtlsDlg.<constructor>: " + e);
			WindowUtil.errDlg(14601, e);
		}
	}
    /**
     * Construct the frame/dialog.
     */
	public ActionPropertyDtlsDlg()
	{
		this((JFrame)null, (Plan)null, (ActionUDAMapping)null, (JavaAction)null, (DocRepository)null,false);
	}
    /**
     * Construct the frame/dialog.
     *
     *	@param sTitle Title
     */
	public ActionPropertyDtlsDlg(String sTitle)
	{
		this();
		setTitle(sTitle);
	}
    /**
     * Main entry.
     *
     *  @param args String[]
     */
	public static void main(String[] args)
	{
		(new ActionPropertyDtlsDlg()).setVisible(true);	// View the frame	
	}
    /**
     * Overriding.
     */
    public void addNotify()
	{
		// Record the size of the window before the peers are created for this
		// component. The window insets, used to frame the components, are not
		// available before the peers are created.

		Dimension size = getSize();
		super.addNotify();

		// addNotify can run more than once; the insets must be added to the size only the first
		// time.
		if(frameSizeAdjusted == true)
			return;

		frameSizeAdjusted = true;
		// Adjust size of frame according to the insets
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width,
				insets.top + insets.bottom + size.height);
	}
	////////////////////////////////////////////////////////////////////////////
	//	Adjust size of frame according to the insets
	////////////////////////////////////////////////////////////////////////////
	boolean frameSizeAdjusted = false;
	/**
	 * Text field for action name.
	 */
    JTextField actionNameField = new JTextField();
    /**
     * Text field for class path.
     */
    JTextField classPathField = new JTextField();
    /** Text field for class name. */	
    JTextField classNameField = new JTextField();
    /** 
     * Combo box for method list.
     */
    JComboBox methodNameComboBox = new JComboBox();
    /**
     * Combo box for return value. 
     */
    JComboBox returnValueComboBox = new JComboBox();
    /**
     * Label of action name.
     */
    JLabel actionNameText = new JLabel();
    /**
     * Label of class path.
     */
	JLabel classPathText = new JLabel();
    /**
     * Label of class name.
     */
	JLabel classNameText = new JLabel();
    /**
     * Label of method name
     */
	JLabel methodNameText = new JLabel();
    /**
     * Label of return value
     */
	JLabel returnValueText = new JLabel();
    /**
     * Label of uda mapping.
     */
	JLabel UDAMappingText = new JLabel();
	/**
	 * MyTable contains combobox for UDA name.
	 */
	JTable UDAMappingTable = new MyTable(this);
	/**
	 * OK button.
	 */
	JButton OKButton = new JButton();
	/**
	 * Cancel button.
	 */
	JButton CancelButton = new JButton();
    /**
     * Help button.
     */
	JButton HelpButton = new JButton();
    /**
     * Browse button.
     */
	JButton PathButton = new JButton();
    /**
     * Build dialog.
     */
	private void buildUI()
	{
		// Moves every row below the class name down to make room for the class path row.
		final int hightOffset = 30;
	   	getContentPane().setLayout(null);
        setSize(485,383 + hightOffset);
        setVisible(false);
  		getContentPane().add(actionNameField);
        actionNameField.setBounds(204,24,207,24);
        getContentPane().add(classNameField);
        classNameField.setBounds(204,58,205,24);
		getContentPane().add(classPathField);
        classPathField.setBounds(204,58 + hightOffset + 4,205,24);
  		getContentPane().add(methodNameComboBox);
		methodNameComboBox.setBounds(204,96 + hightOffset,204,24);
		actionNameText.setText(msgCat.getMsg("Action Name"));
		getContentPane().add(actionNameText);
		actionNameText.setBackground(new Color(204, 204, 204));
		actionNameText.setBounds(60,24,109,22);
		PathButton.setText(msgCat.getMsg("Browse..."));
		getContentPane().add(PathButton);
		PathButton.setBounds(425,58,40,25);
		classNameText.setText(msgCat.getMsg("Class Name"));
		getContentPane().add(classNameText);
		classNameText.setBackground(new Color(204, 204, 204));
		classNameText.setBounds(60,58,108,24);
		classPathText.setText(msgCat.getMsg("Class Path"));
		getContentPane().add(classPathText);
		classPathText.setBackground(new Color(204, 204, 204));
		classPathText.setBounds(60,58 + hightOffset + 4 ,108,24);
		methodNameText.setText(msgCat.getMsg("Method Name"));
		getContentPane().add(methodNameText);
		methodNameText.setBackground(new Color(204, 204, 204));
		methodNameText.setBounds(60,96 + hightOffset,109,22);
		getContentPane().add(returnValueComboBox);
		returnValueComboBox.setBounds(204,132 + hightOffset,136,22);
		returnValueText.setText(msgCat.getMsg("Return Value"));
		getContentPane().add(returnValueText);
		returnValueText.setBackground(new Color(204, 204, 204));
		returnValueText.setBounds(60,132 + hightOffset,109,22);
		UDAMappingText.setText(msgCat.getMsg("UDA Mapping"));
		getContentPane().add(UDAMappingText);
		UDAMappingText.setBackground(new Color(204, 204, 204));
		UDAMappingText.setBounds(60,168 + hightOffset,112,23);
        String actionName = _action.getActionName();
		try
		{     
	        if(actionName == null)
	            actionName = "";
			actionNameField.setText(actionName.trim());
			// fileLocal is still null here, so printClass only resets data to one blank row; this
			// gives the table model a row for getColumnClass before setDataVector.
			clsPath = _action.getClassPath();
			printClass();
		}catch(Exception e){
			Log.println(0,"ActionPropertyDtlsDlg.buildUI: " + e);
			WindowUtil.errDlg(18119,e);
		}
		dataModel.setDataVector(data,names);
       	UDAMappingTable.setModel(dataModel);
       	//	Add the UDA table to a scroller and add that to dialog
		JScrollPane UDAMappingScrollPane = new JScrollPane(UDAMappingTable);
		getContentPane().add(UDAMappingScrollPane);
		UDAMappingScrollPane.setBounds(60,204 + hightOffset,354,109);
		OKButton.setText(msgCat.getMsg("OK"));
 		getContentPane().add(OKButton);
		OKButton.setBounds(117,336 + hightOffset ,75,25);
		CancelButton.setText(msgCat.getMsg("Cancel"));
        getContentPane().add(CancelButton);
        CancelButton.setBounds(202,336 + hightOffset ,75,25);
		HelpButton.setText(msgCat.getMsg("Help"));
        getContentPane().add(HelpButton);
        HelpButton.setBounds(287,336 + hightOffset ,75,25);
        setTitle(msgCat.getMsg("Action Properties"));
	}
	/**
	 * Download user defined class from the repository.
	 *
	 * @param className String
	 * @param mainClassName String
	 */
	private boolean downloadUserDefinedClass(String className, String mainClassName)
	{
	    boolean success = false;
	    String dmsDir = dirStr;
	    
	    String tmpDir = "";
	    int separatorPos = 0;
        String realClassName = "";
	    String clspath = "";

	    Log.println(2,"ActionPropertyDtlsDlg: downloadUserDefinedClass(String className)");
	    if(className == null || className.equals(""))
	        return false;
	    try
	    {
			// The class name from the error uses "/" separators, e.g. "com/x/Helper" becomes
			// "com\x\Helper.class". Only separators after the first character are converted.
			while((separatorPos = className.indexOf("/")) > 0)
			{
				realClassName += className.substring(0,separatorPos) + "\\";
				className = className.substring(separatorPos + 1);
			}
			realClassName += className + ".class";
			StringTokenizer st = new StringTokenizer(mainClassName, ".");
	        int tc = st.countTokens();
	        String token = null;

	        for (int n=0; n < tc; n++)
	        {
	            token = st.nextToken();
	            tmpDir = tmpDir+token+"\\";
	        }
	        // Finds the repository root by cutting the main class's own relative path out of
	        // dirStr, e.g. dirStr "root\com\y\Main.class" and "com.y.Main" give "root\", so
	        // "root\com\x\Helper.class" is checked out. If dirStr does not contain that path,
	        // indexOf returns -1, substring throws, and the method returns false.
	        tmpDir = tmpDir.substring(0, tmpDir.length()-1)+".class";
	        tmpDir = dmsDir.substring(0, dmsDir.indexOf(tmpDir));
		    _docRepos.checkOut(tmpDir + realClassName, false);
	        	            	        
	       return success = true;	        
		} catch (Exception e)
		{
			Log.println(0,"ActionPropertyDtlsDlg.downloadUserDefinedClass: " + e);
			WindowUtil.errDlg(18119,e);
		}
	    return success;
	}

    /**
     * Load the specified file(the target of this file is server side class).
     */
	private void printClass() throws ClassNotFoundException
	{
		Vector classVec = new Vector();
		Class c = null;	
		StringBuffer pathBuf = new StringBuffer();
		Log.println(2,"ActionPropertyDtlsDlg: printClass()");
		
	    if(fileLocal != null)
	    {
			c = ActionInfoDlgUtil.loadClass(fileLocal, pathBuf);
			if(c != null)
			{
				String tmpPath = "";
	            classVec.addElement(c);
				
	    	    StringTokenizer st = new StringTokenizer(c.getName(), ".");

	            while(st.hasMoreTokens())
	                tmpPath += st.nextToken() + "\\";
	            
	            tmpPath = tmpPath.substring(0, tmpPath.length()-1) + ".class";
	            	            
	            // The class path is whatever precedes the package path in the selected file's
	            // path, e.g. "lib\a\b\C.class" for class a.b.C gives "lib\".
	            clsPath = dirStr.substring(0, dirStr.indexOf(tmpPath));
	            classPathField.setText(clsPath);
			}
		}
		Class clazz[];
	
		clazz = new Class[classVec.size()];
	
		for(int i = 0; i < clazz.length; i++)
			clazz[i] = (Class)classVec.elementAt(i);
		
		if(clazz.length > 0)
		{
			// classVec holds at most one class, so c and the class name field end up with the
			// loaded class.
			for(int i = 0; i < clazz.length; i++)
			{
				c = clazz[i];
				classNameField.setText(c.getName()); 
			}
			Method methods[] = null;

			// Retry after a missing class has been downloaded from the repository
			while(true)
			{
                int colonPos;
			    try
			    {
			        methods = c.getMethods();
			        break;
			    } 
			    catch (NoClassDefFoundError cnfe)
			    {
			        String userDefinedClassName = cnfe.toString();
			        colonPos = userDefinedClassName.indexOf(":");
			        userDefinedClassName = userDefinedClassName.substring(colonPos+1);
			        userDefinedClassName = userDefinedClassName.trim();
                    Log.println(0,"ActionPropertyDtlsDlg.printClass: Found unknown class " + userDefinedClassName);

	                WindowUtil.errDlg(18116,userDefinedClassName);
	                if (downloadUserDefinedClass(userDefinedClassName, c.getName()))
	                    continue;
			        break;    
			    }
			}   
			printMethods(methods, c);
		} else {
			data = new Object[1][3];
			data[0][0] = "";
			data[0][1] = "";
			data[0][2] = "";
		}
	}

    /**
     * Fill the method name combo box with the public methods declared by the class whose
     * parameter and return types match UDAs in the plan.
     *
     *	@param Method methods[]
     *	@param Class c
     */
	private void printMethods(Method methods[], Class c)
	{
	    int i, idx = 0;
	    boolean done = false;
	    // The listener is removed while the combo box is rebuilt so that removeAllItems and
	    // addItem do not run printSelectedMethod; every return path below adds it back.
	    methodNameComboBox.removeItemListener(this);

	    Log.println(2,"ActionPropertyDtlsDlg: printMethods(Method methods[], Class c)");
	    methodNameComboBox.removeAllItems();

		if((methods == null) || (methods.length == 0))
		{
			populateTable(null);
			methodNameComboBox.addItemListener(this);
			return;
		}
		for(i = 0; i < methods.length; i++)
		{
			// Only methods declared by the class itself are listed, not inherited ones, and only
			// those for which isInvalidMethod returns true, meaning every parameter and the return
			// type map to a UDA type in the plan.
			if (methods[i].getDeclaringClass() == c && isInvalidMethod(methods[i]))
			{
				if(!done)
					done = true;
				methodNameComboBox.addItem(methods[i].getName() + getParameters(methods[i].getParameterTypes()));
			}
		}
		returnValueComboBox.removeAllItems();
		
		// When no method is usable, OK is disabled.
		if(!done)
			OKButton.setEnabled(false);
		// paint method parameters
		if(methodNameComboBox.getItemCount() > 0)
		{
			ActionInfoDlgUtil.sortJComboBox(methodNameComboBox);
			
    		i = 0;
    		while(i < methods.length)
    		{
    		    // If no method matches the selected entry, idx is left at the last method index.
    		    idx = i;
    		    if (((String)methodNameComboBox.getSelectedItem()).equals(methods[i].getName() + getParameters(methods[i].getParameterTypes())))
    		    {
                   	if(!methods[i].getReturnType().getName().equals(VOID))
						addUDANamesIntoCombo(returnValueComboBox, methods[i].getReturnType().getName());
    				else
    				   	returnValueComboBox.addItem("");
    				break;
    		    }
    		    i++;		    
    		}
         	populateTable(methods[idx]);
			methodNameComboBox.addItemListener(this);
			return;
		} else {
			populateTable(null);
			methodNameComboBox.addItemListener(this);
		}
	}
	/** 
	 * Add the strings of a vector to a combo box.
	 * @param comboBox JComboBox
	 * @param vector Vector
	 */
	void addVectorIntoCombo(JComboBox comboBox, Vector vector)
	{
	    for(int i = 0; i < vector.size(); i++)
	        comboBox.addItem((String)vector.elementAt(i));
	}
	/**
	 * Add UDA names into combo.
	 *	@param comboBox JComboBox
	 *	@param returnType String
	 */
	void addUDANamesIntoCombo(JComboBox comboBox, String returnType)
	{
		comboBox.removeAllItems();
		// UDA string type.
		if(returnType.indexOf("String") >= 0)
			addVectorIntoCombo(comboBox, findUDAName("STRING"));
        // UDA boolean type.
		else if(returnType.equals("boolean"))
			addVectorIntoCombo(comboBox, findUDAName("BOOLEAN"));
        // UDA float type.
		else if(returnType.equals("float"))
			addVectorIntoCombo(comboBox, findUDAName("FLOAT"));
        // UDA long type.
		else if(returnType.equals("long"))
			addVectorIntoCombo(comboBox, findUDAName("LONG"));
		// UDA integer type
		else if(returnType.equals("int"))
			addVectorIntoCombo(comboBox, findUDAName("INTEGER"));
        // UDA big decimal type.
		else if(returnType.indexOf("BigDecimal") >= 0)
			addVectorIntoCombo(comboBox, findUDAName("BIGDECIMAL"));
        // UDA date type.
		else if(returnType.indexOf("Date") >= 0)
			addVectorIntoCombo(comboBox, findUDAName("DATE"));
        // Enactment context type.
		else if(returnType.equals("com.belnonex.iflow.server.intf.IflowEnactmentContextIntf"))
		    comboBox.addItem("__IEC");
		else
		    comboBox.addItem("");
	}
	/**
	 * Convert a Java type to a UDA type.
	 *
	 * @param tmpJavaType String
	 */
	public String convToUDAType(String tmpJavaType)
	{
	    // The enactment context maps to STRING because the __IEC UDA holds it; convToJavaType maps
	    // __IEC of type STRING back. Any other unlisted type is returned unchanged and so normally
	    // matches no UDA type.
	    if(tmpJavaType.equals("com.belnonex.iflow.server.intf.IflowEnactmentContextIntf"))
	        return "STRING";
	    if(tmpJavaType.equals("java.lang.String"))
	        return "STRING";
		else if(tmpJavaType.equals("boolean"))
			return "BOOLEAN";
		else if(tmpJavaType.equals("float"))
			return "FLOAT";
		else if(tmpJavaType.equals("long"))
			return "LONG";
		// Integer type
		else if(tmpJavaType.equals("int"))
			return "INTEGER";
		else if(tmpJavaType.equals("java.math.BigDecimal"))
			return "BIGDECIMAL";
		else if(tmpJavaType.equals("java.util.Date"))
			return "DATE";
		return tmpJavaType;
	}
    /**
     * Check whether contains invalid parameter types.
     *
     *	@param method Method
     */
	private boolean isInvalidMethod(Method method)
	{
	    //	returns false if invalid parameters found
	    boolean valid = true;
	    boolean iflowContextFound = false;
	    boolean iecUdaFound = false;
		//	parameters
		Class params[] = method.getParameterTypes();
		
		//	Find out if method contains parameter of type com.belnonex.iflow.server.intf.IflowEnactmentContextIntf
		for(int x = 0; x < params.length; x++)
		{
			if(params[x].getName().equals("com.belnonex.iflow.server.intf.IflowEnactmentContextIntf"))
			{
				iflowContextFound = true;
				break;
			}
		}
		if(iflowContextFound)
		{
			//	Find out whether UDA __IEC exists in UDA list
			for(int y = 0; y < udaList.length; y++)
			{
				if(udaList[y].getName().equals("__IEC"))
				{
					iecUdaFound = true;
					break;
				}
			}
		}
		if(iflowContextFound && !iecUdaFound)
		{
		    Log.println(0,"ActionPropertyDtlsDlg.isInvalidMethod(): " + ErrorMessage.getErrorString(19702));
			WindowUtil.errDlg("Java Action",19702);
			return false;
		}
		int j = 0;
		//	convert each java type parameter to a UDA type and check it int the UDA table.
		for(int i = 0; i < params.length ; i++)
		{
            for (j = 0; j < udaList.length; j++)
	        {
	            if(convToUDAType(params[i].getName()).equals(udaList[j].getType()))
	                break;
	        }
	        // Reaching the end of the list means no UDA of that type exists; an empty UDA list
	        // rejects every method that has parameters.
	        if(j == udaList.length)
	        {
	            valid = false;
	            break;
	        }
		}
		//	return type
        if(!method.getReturnType().getName().equals(VOID))
        {
            for (j = 0; j < udaList.length; j++)
            {
                if(convToUDAType(method.getReturnType().getName()).equals(udaList[j].getType()))
                    break;
            }
            if(j == udaList.length)     valid = false;
        }
		return valid;
	}
	/**
	 * Select a method with argument.
	 *
	 *	@param methodName String
	 *	@param UDANames String
	 */
	private void selectMethod(String methodName, String UDANames) throws ClassNotFoundException
	{
	   	Log.println(2,"ActionPropertyDtlsDlg: selectMethod(String methodName)");
	    for(int i = 0; i < methodNameComboBox.getItemCount(); i++)
	    {    
			// Must produce the same text as getParameters, e.g. method "calc" with UDANames "A,B"
			// where A is STRING and B is INTEGER gives "calc(String, int)". An unknown UDA name
			// adds an empty type, so nothing matches and the selection is unchanged.
			if(((String)methodNameComboBox.getItemAt(i)).equals(createMethodSignature(methodName, UDANames)))
			{
			    methodNameComboBox.setSelectedIndex(i);
			    break;
			}
		}
	}
	/**
	 * Create a method signature.
	 *
	 *	@param UDANames String
	 *	@param methodName String
	 */
	String createMethodSignature(String methodName, String UDANames)
	{
		//	Create method with user's input parameters
		String paramStr = "";
		int cnt = 0;
		StringTokenizer st;
		paramStr += methodName + "(";

	    if(UDANames == null)
	    	st = new StringTokenizer("", ",");
	    else
	        st = new StringTokenizer(UDANames, ",");
		while(st.hasMoreTokens())
		{
		    String UDAName = st.nextToken();
		    String UDAType = "";
		    String javaType = "";
		    //	Find UDA type
			for(int i = 0; i < udaList.length; i++)
			{
			    if((udaList[i].getName()).equals(UDAName))
			    {
			        UDAType = udaList[i].getType();
					javaType = convToJavaType(UDAName,UDAType);
			        break;
			    	}
        		}
			if(cnt != 0)
			   	paramStr += ", ";
			paramStr += javaType;
			cnt++;
		}
		paramStr += ")";
		return paramStr;
	}
	/**
	 * Convert a UDA type to a java type.
	 *
	 * @param tmpUDAType String
	 * @param UDAName String
	 */
	public String convToJavaType(String UDAName, String tmpUDAType)
	{
		//	Converts UDA type into Java type
		if(UDAName.equals("__IEC") && tmpUDAType.equals("STRING"))
		    return "com.belnonex.iflow.server.intf.IflowEnactmentContextIntf";
		else if(tmpUDAType.equals("STRING"))
			return "String";
		else if(tmpUDAType.equals("BOOLEAN"))
			return "boolean";
		else if(tmpUDAType.equals("FLOAT"))
			return "float";
		else if(tmpUDAType.equals("LONG"))
			return "long";
		// Integer type
		else if(tmpUDAType.equals("INTEGER"))
			return "int";
		// BigDecimal type
		else if(tmpUDAType.equals("BIGDECIMAL"))
			return "BigDecimal";
		else if(tmpUDAType.equals("DATE"))
			return "Date";
		return tmpUDAType;
	}
    /**
     * Get parameter method of selected method.
     */	
	private void printSelectedMethod() throws ClassNotFoundException
	{
		Method methods[] = null;
		int i, idx = 0;
	    Log.println(2,"ActionPropertyDtlsDlg: printSelectedMethod()");
		// The class is reloaded from fileLocal on each selection change, so the missing class
		// retry is repeated here.
		Class c = ActionInfoDlgUtil.loadClass(fileLocal, new StringBuffer());

		// Retry after a missing class has been downloaded from the repository
    	while(true)
    	{
		    try
		    {
		        methods = c.getMethods();
		        break;
		    }catch(NoClassDefFoundError cnfe){
			    String userDefinedClassName = cnfe.toString();
			    int colonPos = userDefinedClassName.indexOf(":");
			    userDefinedClassName = userDefinedClassName.substring(colonPos+1);
			    userDefinedClassName = userDefinedClassName.trim();
				Log.println(0,"ActionPropertyDtlsDlg.printSelectedMethod: Found unknown class " + userDefinedClassName);
				if (downloadUserDefinedClass(userDefinedClassName, c.getName()))
		            continue;
		        break;	    
			}

		}
		// Rebuild the return value choices for the selected method.
		returnValueComboBox.removeAllItems();
        if(methods.length == 0)
        {
            populateTable(null);
            return;
        }
        
		for (i = 0; i < methods.length; i++)
		{
		    if (((String)methodNameComboBox.getSelectedItem()).equals(methods[i].getName() + getParameters(methods[i].getParameterTypes())))
		    {
		        idx = i;
            	if(!methods[i].getReturnType().getName().equals(VOID))
				{
					addUDANamesIntoCombo(returnValueComboBox, methods[i].getReturnType().getName());
					for(int k = 0; k < returnValueComboBox.getItemCount(); k++)
					{
					    // The return UDA saved in the action stays selected if it is still offered
					    // for this method.
					    if(((String)returnValueComboBox.getItemAt(k)).equals(_action.getReturnValueUDAName()))
					    {
					        returnValueComboBox.setSelectedIndex(k);
							break;
						}
					}
				}
				else
					returnValueComboBox.addItem("");
            	break;
            }
		}
		populateTable(methods[idx]);
		return;
	}
    /**
     * Populate the table with Method properties.
     *
     *	@param method Method
     */
	private void populateTable(Method method)
	{
		Log.println(2,"ActionPropertyDtlsDlg: populateTable(Method method)");

		if(method == null)
		{
			data = new Object[1][3];
			data[0][0] = "";
			data[0][1] = "";
			data[0][2] = "";
			dataModel.fireTableDataChanged();
			return;
		}
		Class params[] = method.getParameterTypes();
		if(params.length > 0)
		{
  			data = new Object[params.length][3];
			boolean updatedAction = false;
			StringTokenizer st;
			
			if(_action.getArgumentsUDANames() == null)
		    	st = new StringTokenizer("", ",");
		    else
		        st = new StringTokenizer(_action.getArgumentsUDANames(), ",");

			// The saved argument names are reused only if they reproduce the selected method's
			// signature; otherwise each parameter gets a default UDA.
			if((_action.getActionName() != null) && createMethodSignature(_action.getMethodName(), _action.getArgumentsUDANames()).equals(_action.getMethodName() + getParameters(params)))
				updatedAction = true;
								
			for(int i = 0; i < params.length; i++)
			{
			    String UDAName = "";

				if(updatedAction == true)
				{
					if(st.hasMoreTokens())
						UDAName = st.nextToken();
				}
				else if(params[i].getName().equals("com.belnonex.iflow.server.intf.IflowEnactmentContextIntf"))
			    	UDAName = "__IEC";
				else
				    UDAName = (String)findUDAName(convToUDAType(params[i].getName())).elementAt(0); 					

           	 	data[i][0] = UDAName;
            	// Parameter names are generated as "FIELD0", "FIELD1" and so on.
            	data[i][1]= "FIELD" + (new Integer(i));
            	// Column 2 holds the full Java type name, except that String is shortened;
            	// MyTable's editor uses it to pick which UDAs are offered.
            	if(params[i].getName().indexOf("java.lang.String") > -1)
                	data[i][2]= "String";
            	else
            		data[i][2]= params[i].getName();
		    }
		}
       	else
		{
			data = new Object[1][3];
			data[0][0] = "";
			data[0][1] = "";
			data[0][2] = "";
		}
        dataModel.fireTableDataChanged();
	}
	/**
	 * Get the parameter list in parentheses, every parameter's short name separated
	 * by ", " (e.g. java.lang.String becomes String).
	 *
	 * @return the parameter list as a String
	 * @param params[] Class
	 */
	public static String getParameters(Class params[])
	{
		String paramStr = "";
		String tmpStr = "";
		Log.println(2,"ActionPropertyDtlsDlg: getParameters(Class params[])");

	    paramStr += "(";
	    for(int i = 0; i < params.length; i++)
	    {
	       	if(i != 0)
			   	paramStr += ", ";
            tmpStr = params[i].getName();
            // E.g. (java.lang.String, int) gives "(String, int)", and no parameters give "()".
            // These short names must match those from convToJavaType.
            if(tmpStr.indexOf("java.lang.String") > -1)
                tmpStr = "String";
            if(tmpStr.indexOf("java.math.BigDecimal") > -1)
                tmpStr = "BigDecimal";
            if(tmpStr.indexOf("java.util.Date") > -1)
                tmpStr = "Date";
  	        paramStr += tmpStr;
	    }
	    paramStr += ")";
   		return paramStr;
	}


    //	Look for the specified type in the UDA list
    private Vector findUDAName(String type)
    {
        Vector names = new Vector();
        
        for(int i = 0; i < udaList.length; i++)
        {
            if(udaList[i].getType().equals(type))
			{
			       	names.addElement(udaList[i].getName());
			}
		}
		return names;
	}

	
	
    static class MyTable extends JTable
    {
        private final ActionPropertyDtlsDlg dialog;

        MyTable(ActionPropertyDtlsDlg dialog)
        {
            this.dialog = dialog;
        }

        public TableCellEditor getCellEditor(int row, int column)
        {
            // A new combo box is built on every edit, listing only the UDAs whose type matches the
            // Java type in column 2 of that row.
            JComboBox comboBox2 = new JComboBox();
            if(column == 0) 
            	dialog.addUDANamesIntoCombo(comboBox2,(String)getValueAt(row, 2));
            TableCellEditor weirdEditor = new DefaultCellEditor(comboBox2);
            if(column == 0)
                return weirdEditor;
            else
               	return super.getCellEditor(row, column);
        }
	} 

	/**
	 * Set java action class.
	 * @param action JavaAction
	 */
	public void setJavaAction(JavaAction action)
	{
		_action = action;
	}
	/**
	 * Set mode for current dialogue.
	 * @param value boolean
	 */
	public void setEditMode(boolean value)
	{
		editMode = value;
	}
	/**
	 * Set wfs for current dialogue.
	 * @param wfs WFSession
	 */
	public void setSession(WFSession wfs)
	{
		_wfs = wfs;
	}
	/**
	 * Set document repository.
	 * @param docRespos DocRepository
	 */
	public void setDocRepository(DocRepository docRespos)
	{
		_docRepos = docRespos;
    }
    /**
     * Set plan.
     *  @param plan Plan
     */
    public void setPlan(Plan plan)
    {
        _plan = plan;
    }
	/**
	 * Set current node.
	 * @param node Node
	 */
	public void setNode(Node node)
	{
		_node = node;
	}
	/**
	 * Set node instance.
	 * @param nInstance NodeInstance
	 */
	public void setNodeInstance(NodeInstance nInstance)
	{
		_nodeInstance = nInstance;
	}
    /**
     * Table model backed by the static names and data arrays.
     */
	static class MyTableModel extends DefaultTableModel
	{
		private final ActionPropertyDtlsDlg dialog;

		MyTableModel(ActionPropertyDtlsDlg dialog)
		{
			this.dialog = dialog;
		}


        public int getColumnCount()
        {
            if(names == null)
               	return 0; 
           return names.length;
        }
		
		public int getRowCount()
		{
			// With no data yet, the table shows no rows.
			if(data==null)
			   	return 0;
		    else 
		        return data.length;
		}
		
		public Object getValueAt(int row, int col)
		{
			return data[row][col];
		}
		
		public String getColumnName(int column)
		{
			return names[column].toString();
		}
						
		public Class getColumnClass(int c)
		{
			// Reads row 0, so data must hold at least one row; populateTable and printClass always
			// leave one blank row when there are no parameters.
			return getValueAt(0, c).getClass();
		}
		
		public boolean isCellEditable(int row, int col)
		{
		    // Only the UDA column can be edited; the parameter name and type columns are fixed by
		    // the selected method.
		    if(col == 1 || col == 2)
                return false;
            return true;
        }
		
		public void setValueAt(Object new_value, int row, int column)
		{
			// Edits are written straight into the static data array, which the OK handler reads to
			// build the argument list; data is shared by every instance of this dialog.
			data[row][column] = new_value;
		}
	
		public void fireTableRowsInserted(int firstRow, int lastRow)
		{
			super.fireTableRowsInserted(firstRow,lastRow);
		}
		
		public void fireTableRowsDeleted(int firstRow, int lastRow)
		{
			super.fireTableRowsDeleted(firstRow,lastRow);
	    }
	}	//MyTableModel()
}
