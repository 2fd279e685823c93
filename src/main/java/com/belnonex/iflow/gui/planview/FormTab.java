package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.dmsview.DirectoryDialog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.DMSException;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.FormRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Displays a Table showing Forms names and paths associated with
 * the current Plan.  Forms can be browsed to, created new, and
 * removed.  All Form changes are committed to the plan when Apply is
 * selected. 
 */
public class FormTab 
	extends BasePropertyTabPane
	implements ActionListener, ListSelectionListener
{
	private WFApp parentApplet;
	private Plan plan;
	private JFrame parentFrame;
	private MessageCatalog msgCat = 
		new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
	private Node node;
	private ProcessInstance process;
	private NodeInstance nodeInstance;
	private boolean editMode = false;
	private boolean hasData = false;

	private JPanel centerPanel;
	private JPanel buttonPanel;
	private JButton browseButton;
	private JButton newButton;
	private JButton removeButton;
	private JLabel listLabel;
	private JScrollPane scrollPane;
	private JTable formTable;
	private DocRepository docRepos;
	private FormPropertiesDlg createForm;
	private DirectoryDialog directoryDialog; 
	private ListSelectionModel lsm = null;
    private String formTitle = null;
	private String formPath = null;
	private String formText = null;
	
	/**
	 * Instantiates the tab, builds the UI, loads the current set of
	 * Forms.
	 * @param parent_frame the containing frame 
	 * @param _applet a reference to the main Workflow class.
	 * @param plan_node the plan node whose forms are displayed
	 */
	 public FormTab(JFrame parent_frame, WFApp _applet, Node plan_node)
	 {
		// Both constructors end in buildUI(), which relies on node, editMode and hasData already
		// being set here.
		parentFrame = parent_frame;
		parentApplet = _applet;
		node = plan_node;
		plan = plan_node.getPlan();
		editMode = plan.isInEditMode();
		// Create New is offered only when the plan has data item references (see buildUI).
		if (plan.getDataItemRefs().length > 0)
			hasData = true;
		buildUI();
	 }

	/**
	 * Instantiates the tab, builds the UI, loads the current set of
	 * Forms.
	 * @param parent_frame the containing frame 
	 * @param _applet a reference to the main Workflow class.
     * @param node_instance the node instance whose forms are displayed
	 * */
    public FormTab(JFrame parent_frame, WFApp _applet, NodeInstance node_instance)
    {
      parentFrame = parent_frame;
      parentApplet = _applet;
      nodeInstance = node_instance;
      // Form reads and writes go through node, so the instance also serves as the node.
      node = nodeInstance;
      try
      {
        process = node_instance.getProcessInstance();
      }
      catch (ModelException _e)
      {
        Log.println(0, "FormTab.<constructor>: " + _e);
        WindowUtil.errDlg(18812, _e);
        // On failure buildUI is never reached, so the tab is left without any controls.
        return;
      }
      // For a running process, editing follows structural edit mode instead of the plan's edit
      // mode.
      editMode = process.isInStructuralEditMode();

      if (process.getDataItems().length > 0)
        hasData = true;
      buildUI();
    }

	/**
	* Constructs the user interface
	*/
  	private void buildUI()
	{
		setToolTipText(msgCat.getMsg("Displays available forms"));
		setHelpFileName("DefineForms.html");
		setLayout(new BorderLayout(0, 15));

		centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		add("Center", centerPanel);

		JPanel top_panel = new JPanel();
		top_panel.setLayout(new GridLayout(2, 1, 0, 0));
		JLabel label_01 = new JLabel(" ");
		top_panel.add(label_01);
		listLabel = new JLabel(msgCat.getMsg("Current Forms"));
		top_panel.add(listLabel);
	
		centerPanel.add("North", top_panel);

		JLabel label_0 = new JLabel(" ");
		centerPanel.add("East", label_0);

		formTable = new JTable(0, 2);
		formTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		//For the Form List table, set column widths and headers
		TableColumnModel colMdl = formTable.getColumnModel();
		TableColumn col = colMdl.getColumn(0);
		col.setHeaderValue(msgCat.getMsg("Form Title"));
		col.setPreferredWidth(200);
		col = colMdl.getColumn(1);
		col.setHeaderValue(msgCat.getMsg("Form Path"));
		col.setPreferredWidth(600);
		// The rows are loaded before the selection listener is added. Clearing the selection
		// afterwards leaves Remove disabled until the user picks a row.
		initFormList();
		lsm = formTable.getSelectionModel();
		lsm.addListSelectionListener(this);
		lsm.clearSelection();
		formTable.setPreferredScrollableViewportSize(new Dimension(300, 200));
		scrollPane = new JScrollPane(formTable);
	        scrollPane.setSize(300, 200);
		centerPanel.add("Center", scrollPane);

		//Get the Button panel (browse, new, remove)
		buttonPanel = getButtonPanel();
		if (!editMode)
		{
			browseButton.setEnabled(false);
			newButton.setEnabled(false);
			removeButton.setEnabled(false);
			formTable.setEnabled(false);
		}
		else
		{
			browseButton.setEnabled(true);
			formTable.setEnabled(true);
		}
		if (!hasData)
		{
			newButton.setEnabled(false);
		}
		//Check if a docRepos is available
		docRepos = parentApplet.getDocRepository();
	
		//If no repositories available disable form add
		if (docRepos == null)
		{
			browseButton.setEnabled(false);
			newButton.setEnabled(false);
       }
	
	   /**
	    * Swing does not send the focusLost for JTable when 
		* one clicks outside the JTable.	
	    */
	      FocusListener focusLostJTablebugLstnr =
	         new FocusAdapter() {
	            public void focusLost(FocusEvent evt) {
	               ensureTableEditsComplete();
	            }
	         };
	      ((DefaultCellEditor) formTable.getCellEditor(0,1)).getComponent().addFocusListener(focusLostJTablebugLstnr);
	      ((DefaultCellEditor) formTable.getCellEditor(0,0)).getComponent().addFocusListener(focusLostJTablebugLstnr);
	}

	/**
	* User hit a button, decide which and take action
	* @param e the action event
	*/
	public void actionPerformed(ActionEvent e)
	{
	    String action = e.getActionCommand();
		// These strings must match the action commands set in getButtonPanel.
		if (action.equals("browse"))
			browseAction();
		else if  (action.equals("remove"))
			removeAction();
		else if  (action.equals("new"))
			newAction();
	}

	/**
	* Popup a directory dialog for the user to select a form
	*/
	private void browseAction()
	{
      Cursor old_cursor = getCursor();
      Cursor _cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
      setCursor(_cursor);

      directoryDialog = new DirectoryDialog(parentFrame, true, docRepos, null, "FormsRepository");
      WindowUtil.center(directoryDialog);

      // The default title numbers the new form after the existing rows; with 2 rows and user U it
      // is "U Form 3".
      String defaultTitle = docRepos.getDMS().getUser() + " Form " + (formTable.getRowCount() + 1);
      directoryDialog.setTargetFileName(null,defaultTitle);
      directoryDialog.show();
      // The wait cursor covers only the time until show() returns.
      setCursor(old_cursor);

      String selPath = directoryDialog.getSelectedPath();
      String selTitle = directoryDialog.getSelectedTitle();

      // The checks run in order: path inside the repository, then a unique title, then a round
      // trip through the repository. Any failure returns without adding a row.
      if (!directoryDialog.isCancelled())
      {
		//Check if it is inside the current repository
		if (!FormPropertiesDlg.isValidFormPath(selPath,docRepos.getDMS()))
		{
			Log.println(0, "FormTab.browseAction: " + selPath);
			WindowUtil.errDlg(18417, selPath);
			return;
		}

		//Check for duplicate title
		if(!isNewTitle(selTitle))
		{
			Log.println(0, "FormTab.browseAction: " + selTitle);
			WindowUtil.errDlg(18310, selTitle);
			return;
		}

         try
		 {
            // Checking the document out and straight back in confirms it can be retrieved before
            // it is listed.
            File chkExists = docRepos.checkOut(selPath,false);
            docRepos.checkIn(chkExists.getAbsolutePath());
         }
         catch(Exception e)
		{  
			Log.println(0, "FormTab.browseAction: " + e);
			WindowUtil.errDlg(18227, e);
			return;
		}
		//Everything is okay, add row to table
		addRow(selTitle,selPath);
		scrollPane.revalidate();	
		revalidate();
		repaint();
	}
   }
	
	/**
	 * Applies changes. 	
	 */
	public void applyChanges()
	{  
		// In view mode the node's forms are never written.
		if (!editMode)
			return;
	
		/** 
		 * If the user has not committed the changes to the table 
		 * cell then editingCanceled or editingStopped
		 * is not called
		 */
		ensureTableEditsComplete();

		// The table replaces the node's whole form list, in row order. An empty table sets an
		// empty array.
		FormRef[] formArray = new FormRef[formTable.getRowCount()];

		for (int i = 0; i < formTable.getRowCount(); i++)
		{
			String name = (String)formTable.getValueAt(i,0);
			String formPath = (String)formTable.getValueAt(i,1);
			formArray[i] = WFObjectFactory.getFormRef(name,formPath);
		}
		try
		{
			node.setForms(formArray);
		}
		catch (ModelException e)
		{
			Log.println(0,"FormTab.applyChanges: " + e);
			WindowUtil.errDlg(18227, e);
		}
	}

	/**
	* Removes the selected row from the list
	*/	
	private void removeAction()
	{
		Log.println (2, "FormTab.removeAction()");
		
		//Check if something is highlighted
		if (formTable.getSelectedRowCount() > 0)
		{
			DefaultTableModel mdl = (DefaultTableModel)formTable.getModel();
			int row = formTable.getSelectedRow();
			mdl.removeRow(row);

			/**
			* If we delete a block of rows it will be
			* nice to send the complete block here.
			*/
			mdl.fireTableRowsDeleted(row,row);
			// disable the removeButton if the list is empty
			if (formTable.getRowCount() == 0)
				removeButton.setEnabled(false);
		}
	}
	
	/**
	 * Stops any edit open in the selected row so the model holds the typed value. With no row
	 * selected, nothing is stopped.
	 */
	final void ensureTableEditsComplete() {
	
		int selRow = -1;
		TableCellEditor x = null;

		selRow = formTable.getSelectedRow();
		if (selRow != -1) {

			x = formTable.getCellEditor( selRow, 0 );
			if (x != null){
				x.stopCellEditing();
			}

			x = formTable.getCellEditor( selRow, 1 );
			if (x != null){
				x.stopCellEditing();
			}
		}
	}


	/**
	* Popup Create Form dialog for the user to enter or configure a form 
	**/	
	private void newAction()
	{
		// plan is set only by the plan constructor and process only by the instance constructor.
		// Row count + 1 is the number given to the new form.
		if (plan != null)
			createForm = new FormPropertiesDlg(parentFrame, plan, parentApplet, formTable.getRowCount() + 1);
		else if (process != null)
			createForm = new FormPropertiesDlg(parentFrame, process, parentApplet, formTable.getRowCount() + 1);

		WindowUtil.center(createForm);
		createForm.show();

		formText = createForm.getFormText();
               
		// A null text means the dialog produced no form, so nothing is changed.
		if (formText == null)
			return;
		
		formTitle = createForm.getFormTitle();
		formPath = createForm.getFormPath();
		
		if (formPath != null)
		{
			//Check for duplicate title
			if(!isNewTitle(formTitle))
			{
				Log.println(0, "FormTab.newAction: " + formTitle);
				WindowUtil.errDlg(18310, formTitle);
			        return;
		        }
			checkInNew(false);
		}
	}

	/**
	* Adds a new row to the table
	* @param new_title the form title column value
	* @param new_path the form path column value
	*/
	private void addRow(String new_title, String new_path)
	{
		DefaultTableModel mdl = (DefaultTableModel)formTable.getModel();
		mdl.addRow(new String[] {new_title, new_path});

		//see comment in removeAction()
		mdl.fireTableRowsInserted((formTable.getRowCount() - 1), 
			(formTable.getRowCount() - 1));
	}

    /**
     * Checks in a new Form
     */
    private void checkInNew(boolean over_write)
    {
        try
        {
            // The form text is stored as UTF-8 bytes.
            docRepos.checkInNew(formPath, formText.getBytes("UTF-8"), over_write);
            addRow(formTitle, formPath);
        }
        catch (DMSException _e)
        {
            // Error 14611 is handled as "document already exists": a reply of 1 retries with
            // overwrite on, and any other reply reports the error.
            if (_e.getErrorCode() == 14611)
            {
                Log.println(0,"FormTab.checkInNew: duplicates code = " + _e);
                int _reply = WindowUtil.showMsgDlg(WindowUtil.getFrame(this), ErrorMessage.getErrorString(18400),
                ErrorMessage.getErrorString(18082), 4, 4);
    
                if (_reply == 1)
                    checkInNew(true); 
                else
                {
                    Log.println(0,"FormTab.checkInNew: " + _e);
                    WindowUtil.errDlg(18082, _e);
                }
            }
            else
            {
                Log.println(0,"FormTab.checkInNew: " + _e);
                WindowUtil.errDlg(18402, _e);
            }
            return;
        }
        catch (Exception _e)
        {
            Log.println(0,"FormTab.checkInNew: " + _e);
            WindowUtil.errDlg(18402, _e);
            return;
        }
    
        // Next the quick form is written, always with overwrite on. The fields are switched to its
        // path and text, and finally puts the main form's values back.
        String devMgrFormPath = formPath;
        String devMgrFormText = formText;
        try
        {
            formPath = createForm.getQuickFormPath();
            formText = createForm.getQuickFormText();
            docRepos.checkInNew(formPath, formText.getBytes("UTF-8"), true);
        }
        catch (DMSException _e)
        {
            if (_e.getErrorCode() == 14611)
            {
                checkInNew(true);
            }
            return;
        }
        catch (Exception e)
        {
            Log.println(0,"FormTab.checkInNew: " + e);
            WindowUtil.errDlg(18402, e);
            return;
        }
        finally
        {
            formPath = devMgrFormPath;
            formText = devMgrFormText;
        }
    }

	/**
	* Sets the contents of the current form table
	*/
	private void initFormList()
	{
		FormRef[] _forms = null;

		//Get the forms
		try
		{
			_forms = node.getForms();
		}
		catch (ModelException _e)
		{
			Log.println(0,"FormTab.initFormList: " + _e);
			WindowUtil.errDlg(18103, _e);
			return;
		}

		// getForms() must not return null here; an empty array just leaves the table empty.
		int count = _forms.length;

		//Create an array
		SortArray[] array = new SortArray[count];

		//Fill the array with the form data
		for (int i = 0; i < count; i++)
		{
			array[i] = new SortArray();
			array[i].setName(_forms[i].getName());
			array[i].setValue(_forms[i].getPath());
		}

		try
		{
			//Sort the array
			Arrays.sort(array);
		}
		catch (Exception e)
		{
			Log.println(0,"FormTab.initFormList: " + e);
			WindowUtil.errDlg(18103, e);
		}
		//Fill the table with the sorted data
		for (int i = 0; i < array.length; i++)
		{
			((DefaultTableModel)formTable.getModel()).addRow(new String[]{array[i].getName(), array[i].getValue()});
		}
	}

	/**
	* Checks if this is title is unique in the set of titles
	* for the current forms 
	* @param _title a String representing the new title
	* @return a boolean indicating if the title is NOT in the list
	*/
	private boolean isNewTitle(String _title)
	{
		// Titles match exactly and case-sensitively. _title must not be null.
		for (int i = 0; i < formTable.getRowCount(); i++)
		{
			if (_title.equals ((String) formTable.getValueAt(i, 0)))
			{
			return false;
			}
		}
		return true;
	}

	/**
	* simple class used for sorting purpose
	*/
	class SortArray implements Comparable

	{

		String name = null;
		String value = null;
		public void setName(String _name)
		{
			name = _name;
		}
		public void setValue(String _value)
		{
			value = _value;
		}
		public String getName()
		{
			return name;
		}
		public String getValue()
		{
			return value;
		}

		/**
		* @param other the object to which this one is to be compared
		*/
		public int compareTo(Object other)
		{
			// Only the name is compared. Objects of any other type compare as equal.
			if (other != null && other instanceof SortArray)
			{
				SortArray sa = (SortArray)other;
				int i = getName().compareTo(sa.getName());
				return i;
			}
			return 0;
		}
	}

    private JPanel getButtonPanel()
    {
        buttonPanel = new JPanel();
        String os = java.lang.System.getProperty("os.name");

		//If the OS is not Windows display buttons differently
        if (!(os.startsWith("W")))
        {
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
            add("East", buttonPanel);
            buttonPanel.add(Box.createVerticalStrut(100));
            
            browseButton = new JButton(msgCat.getMsg("Browse..."));
            browseButton.setActionCommand("browse");
            buttonPanel.add(browseButton);
            browseButton.addActionListener(this);
            buttonPanel.add(Box.createVerticalStrut(7));
            
            newButton = new JButton(msgCat.getMsg("Create New"));
            newButton.setActionCommand("new");
            buttonPanel.add(newButton);
            newButton.addActionListener(this);
            buttonPanel.add(Box.createVerticalStrut(7));
            
            removeButton = new JButton(msgCat.getMsg("Remove"));
            removeButton.setActionCommand("remove");
            buttonPanel.add(removeButton);
            removeButton.addActionListener(this);
            browseButton.setSize(newButton.getSize());
            removeButton.setSize(newButton.getSize());
        }
	else
	{
            // Nine rows: three blank labels, the three buttons, then three more blank labels,
            // which keeps the buttons centred.
            buttonPanel.setLayout(new GridLayout(9, 1, 0, 5));
            add("East", buttonPanel);

            JLabel label_1 = new JLabel(" ");
            buttonPanel.add(label_1);

            JLabel label_2 = new JLabel(" ");
            buttonPanel.add(label_2);

            JLabel label_3 = new JLabel(" ");
            buttonPanel.add(label_3);

		browseButton = new JButton(msgCat.getMsg("Browse..."));
		browseButton.setActionCommand("browse");
		buttonPanel.add(browseButton);
		browseButton.addActionListener(this);
	
		newButton = new JButton(msgCat.getMsg("Create New"));
		newButton.setActionCommand("new");
		buttonPanel.add(newButton);
		newButton.addActionListener(this);
		removeButton = new JButton(msgCat.getMsg("Remove"));
            	removeButton.setActionCommand("remove");
	   	buttonPanel.add(removeButton);
	     	removeButton.addActionListener(this);
	
	 	browseButton.setSize(newButton.getSize());
		removeButton.setSize(newButton.getSize());
	
		JLabel label_4 = new JLabel(" ");
		buttonPanel.add(label_4);
	
		JLabel label_5 = new JLabel(" ");
		buttonPanel.add(label_5);
	
		JLabel label_6 = new JLabel(" ");
		buttonPanel.add(label_6);
	}
	// Remove starts disabled; valueChanged enables it once a row is selected.
	removeButton.setEnabled(false);
        return buttonPanel;
    }

	/**
	 * Method defined in the ListSelectionListener interface.  Enables or
	 * disables button based on whether a row is selected in the table.
	*/
	public void valueChanged(ListSelectionEvent lse)
	{
		// Only the final selection event changes the button state.
		if (lse.getValueIsAdjusting())
			return;

		lsm = (ListSelectionModel)lse.getSource();
		if (lsm.isSelectionEmpty())
		{	//Nothing is selected, disable buttons
			removeButton.setEnabled(false);
		}
		else 
		{	//Something is selected, enable buttons
			removeButton.setEnabled(true);
		}
	}

	/**
	 * Tab title 
	 */
	public String getTabTitle()
	{
			return msgCat.getMsg("Forms");
	}
}
