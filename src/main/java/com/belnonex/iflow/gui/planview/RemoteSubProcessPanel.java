/*
 * Edits the sub-plan URI and data mappings of a sub-process node, for either a design-time Plan or
 * a running ProcessInstance. A constructor stores the model and its local data items, then
 * loadSubPlan reads the node's URI, builds one of three layouts, fills the type and local-item
 * combo boxes and copies the node's mapping elements into the data array. That data array is the
 * shared state: MyTableModel reads and writes it, addMapping and deleteRows replace it, and
 * applyChanges writes it back to the node together with the URI, but only in edit mode. Edits to
 * the URI field are reported to the registered CachingEditorListeners.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.api.CachingEditor;
import com.belnonex.iflow.gui.api.CachingEditorListener;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.OKCancelApplyDlg;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItemMappingElement;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

/**
 * Registers itself as the action listener of the add, delete and protocol buttons, the item
 * listener of the type combo box and the document listener of the URI field, so every UI event
 * comes back to the handlers below.
 */
public class RemoteSubProcessPanel extends BasePropertyTabPane implements ActionListener, ItemListener, DocumentListener, CachingEditor
{
  
  private WFApp parentApplet;
  private JFrame parentFrame;
  private GraphicalPane graphViewPane;
  /**
   * When true, addMapping never sets the output column and setDataMappings ignores it, so each
   * saved mapping is passed code 1.
   */
  private boolean inputOnly = false;
  /**
   * Each constructor assigns only one of plan and process; buildUI tests both for null to decide
   * edit mode.
   */
  private Plan plan;
  private Plan subplan;
  private ProcessInstance process;
  private NodeInstance subNodeInstance;
  /**
   * The node whose URI and mapping elements are read and replaced; for a process it is the same
   * object as subNodeInstance.
   */
  private Node subNode;
  /**
   * Stays -1 until selectSubPlan stores the chosen plan's id.
   */
  private long subplanId = -1;
  /**
   * Local data items offered in the mapping combos; they are sorted only when built from a
   * process.
   */
  private DataItemRef[] dataItems;
  private DataItemRef[] subDataItems;
  private JButton addMappingButton;
  private JButton deleteMappingButton;
  private JComboBox mappingTypes;
  private JComboBox parentPlanItems;
  private JTextField subPlanItems;
  private JTable mappedItemsTable;
  private JTextField subplan_field;
  /**
   * The protocol buttons are created only in the last branch of buildUI and stay null in the other
   * layouts, which is why applyChanges checks them for null.
   */
  private JRadioButton asapButton;
  private JRadioButton swapButton;
  /**
   * Raised during UI construction when the plan or process is in edit mode; it gates applyChanges
   * and the enabled state of the mapping controls.
   */
  private boolean m_bEditMode = false;
  
  /**
   * Must be declared before the localized constants below, because instance field initializers run
   * in textual order and those constants call msgCat.
   */
  private com.belnonex.iflow.common.locale.MessageCatalog msgCat = new com.belnonex.iflow.common.locale.MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

  private final String PARENT_ITEM_NAME = msgCat.getMsg("LOCAL_DATA_ITEM_NAME_KEY");
  private final String SUBPLAN_ITEM_NAME = msgCat.getMsg("REMOTE_DATA_ITEM_NAME_KEY");

  private final String USE_AS_INPUT  = msgCat.getMsg("INPUT_KEY");
  private final String USE_AS_OUTPUT = msgCat.getMsg("OUTPUT_KEY");

  private String m_strSubPlanName = null;
  
  /**
   * Column headers of the mapping table; indices 0 to 3 are local item name, input flag, remote
   * item name and output flag, matching the cells of each data row.
   */
  String[] names = { PARENT_ITEM_NAME, USE_AS_INPUT, SUBPLAN_ITEM_NAME, USE_AS_OUTPUT };
  /**
   * One row per mapping; null until setDefaultData runs, and replaced as a whole by addMapping and
   * deleteRows rather than resized.
   */
  Object[][] data;

  /**
   * Created while the panel is still initializing; it only keeps the reference and reads names and
   * data when the table asks.
   */
  MyTableModel dataModel = new MyTableModel(this);
  
  /** Collection of CachingEditorListeners which will react on changes.
   */
  private transient Vector editorListeners = new Vector();


  /*---------------------------------------------------------------------------*/
  /*                                 "Initialization"                          */
  /*---------------------------------------------------------------------------*/
 /**
  * Constructor shared by Structured and Unstructured plan
  */


  private RemoteSubProcessPanel(JFrame _frame,  GraphicalPane gPane)
  {
    parentApplet = gPane.getParentApplet();
    parentFrame = _frame;
    graphViewPane = gPane;
  }

  public RemoteSubProcessPanel(JFrame _frame, ProcessInstance _process, NodeInstance subnode_instance,GraphicalPane gPane, boolean input_only)
  {
    this(_frame, gPane);
    process = _process;
    // Arrays.sort uses the items' natural ordering, so the combo lists them in that order; the
    // plan constructor keeps the order getDataItemRefs returns.
    dataItems = _process.getDataItems();
    Arrays.sort(dataItems);
    subNodeInstance = subnode_instance;
    // A NodeInstance also serves as the Node, so the shared methods work through subNode alone.
    subNode = subnode_instance;
    inputOnly = input_only;
    // Called last, after the model fields are set, because buildUI reads process or plan to decide
    // edit mode.
    loadSubPlan();
  }

    public RemoteSubProcessPanel(JFrame _frame, Plan _plan, Node sub_node,GraphicalPane gPane, boolean input_only)
  {
    this(_frame, gPane);
    plan = _plan;
    dataItems = plan.getDataItemRefs();
    subNode = sub_node;
    inputOnly = input_only;
    loadSubPlan();
  }


  /** load the sub plan URI and build the UI */
  private void loadSubPlan(){
      Log.println(2, "RemoteSubProcessPanel.loadSubPlan()");
      try
      {
          // Read before buildUI so the field can be prefilled; if this fails the name stays null
          // and the field starts with blank text.
          m_strSubPlanName = subNode.getSubPlanURI();
      }
      catch(ModelException e)
      {
          Log.println(0, "RemoteSubProcessPanel.loadSubPlan: " + e);
          WindowUtil.errDlg(18122, e,m_strSubPlanName);
      }
      buildUI();
      // Skipped when there are no local items, leaving the type and item combos empty.
      if(dataItems.length>0)
          setDataTypes();
      // Builds the data array from the node's current mapping elements; until then the table model
      // reports zero rows.
      setDefaultData();
  }

  /** apply changes made to the model */
  public void applyChanges(){
      Log.println(2, "RemoteSubProcessPanel.applyChanges()");
      // Outside edit mode the node is never modified.
      if(m_bEditMode==false)
          return;
      try
      {
          if(subplan_field.getText()!=null){
              m_strSubPlanName = subplan_field.getText();
              //append the protocol if necessary
              if(asapButton!=null && asapButton.isSelected()){
                  m_strSubPlanName = "asap:"+m_strSubPlanName;
              } else if(swapButton!=null && swapButton.isSelected()) {
                  m_strSubPlanName = "swap:"+m_strSubPlanName;
              }
              subNode.setSubPlanURI(m_strSubPlanName);
          }
          // Runs after the URI is set; an exception from either step skips the rest and shows an
          // error dialog.
          setDataMappings();
      }
      catch(ModelException e)
      {
          Log.println(0, "RemoteSubProcessPanel.applyChanges: " + e);
          WindowUtil.errDlg(18122, e,Long.toString(subplanId));
      }
    }
    /** set data mappings */
    private void setDataMappings() throws ModelException{
        //first remove existing data mappings
        DataItemMappingElement[] _elements = subNode.getDataMappingElements();
        // All existing elements are removed first, so the node ends up holding the rows currently
        // in data, in table order, minus rows with neither flag set.
        for(int i = 0;i<_elements.length;i++)
            subNode.removeDataMappingElement(_elements[i]);
        //now add data mappings back again
        for(int i = 0;i<data.length;i++){
            // Direction code per row: input and output both checked gives 3, input only gives 1,
            // output only gives 2, neither adds nothing. The output flag is read only when
            // inputOnly is false; rows added in input-only mode hold null in column 3, and the
            // short-circuit keeps that cell from being unboxed.
            if(((Boolean)data[i][1]).booleanValue()){
                if(inputOnly==false && ((Boolean)data[i][3]).booleanValue())
                    subNode.addDataMappingElement((String)data[i][0],(String)data[i][2],3);
                else
                    subNode.addDataMappingElement((String)data[i][0],(String)data[i][2],1);
            }
            else
            if(inputOnly==false && ((Boolean)data[i][3]).booleanValue())
                subNode.addDataMappingElement((String)data[i][0],(String)data[i][2],2);
        }
    }

    /** set the default datamapping information  */
    private void setDefaultData(){
        Log.println(2, "RemoteSubProcessPanel.setDefaultData()");
        try
        {
            DataItemMappingElement[] _elements = subNode.getDataMappingElements();
            DataItemMappingElement _element = null;

            // Sized to the element count, so a node without mappings yields an empty, non-null
            // array that addMapping can grow.
            data = new Object[_elements.length][names.length];

            for(int i = 0;i<_elements.length;i++){
                _element = _elements[i];
                data[i][0] = _element.getParentDataItemName();
                // Both flag cells are always filled with Booleans here, so every loaded row can be
                // unboxed in setDataMappings and shows checkboxes in the table.
                if(_element.isInput())
                    data[i][1] = new Boolean("true");
                else
                    data[i][1] = new Boolean("false");
                data[i][2] = _element.getChildDataItemName();
                if(_element.isOutput())
                    data[i][3] = new Boolean("true");
                else
                    data[i][3] = new Boolean("false");
            }

        }
        catch(ModelException e)
        {
            // On failure data keeps the value it had before the call.
            Log.println(0, "RemoteSubProcessPanel.setDefaultData: " + e);
            WindowUtil.errDlg(10421, e);
        }
    }

  /*---------------------------------------------------------------------------*/
  /*                                 "UI Construction"                         */
  /*---------------------------------------------------------------------------*/

 /** Build the tabbed pane of UI controls
  */
  private void buildUI()
  {
    setToolTipText(msgCat.getMsg("Displays SubProcess DataMapping"));
    setHelpFileName("DefSubprocess.html#DataMapping");
    // Picks one of three layouts: when os.name does not begin with W, the GridBag layout of
    // buildUI2; otherwise a three-row grid without protocol buttons when WindowUtil.isUsingSolaris
    // is true, or else a two-row layout that includes the protocol choice.
    if (!System.getProperty("os.name").startsWith("W"))
       buildUI2();
    else
    {
      if (WindowUtil.isUsingSolaris())
      {
        // Rows are the URI field, the new-mapping controls and the existing-mapping table.
        setLayout(new java.awt.GridLayout(3, 1, 0, 0));

        // subplan panel
        String _title = msgCat.getMsg("SUBPLAN_KEY");
        PanelEx subplan_panel = new PanelEx(_title);
        subplan_panel.setLayout(new BorderLayout());
        _title = msgCat.getMsg("FACTORY_ADDRESS_KEY");
        JLabel subplan_label = new JLabel(_title, JLabel.LEFT);
        subplan_panel.add(subplan_label, "West");
        subplan_field = new JTextField();
        subplan_field.setEditable(true);
        subplan_field.setHorizontalAlignment(JTextField.LEFT);
        // The text is set raw, so a stored asap: or swap: prefix stays visible and is saved back
        // unchanged, since this layout has no protocol buttons.
        if (m_strSubPlanName != null) subplan_field.setText(m_strSubPlanName);
        else subplan_field.setText(" ");

        subplan_field.setEnabled(true);
        // Each edit of the field notifies the caching listeners through insertUpdate and
        // removeUpdate.
        subplan_field.getDocument().addDocumentListener(this);
        subplan_panel.add(subplan_field,"Center");
        _title = msgCat.getMsg("SELECT_SUBPLAN_KEY");
        add(subplan_panel);

        // mapping panel
        PanelEx choice_panel = new PanelEx(msgCat.getMsg("NEW_MAPPING_KEY"));
        // A 2 by 4 grid: header labels in the first row, then the type combo, local item combo,
        // remote name field and add button.
        choice_panel.setLayout(new java.awt.GridLayout(2, 4, 20, 0));

        JLabel mapping_type_label = new JLabel(msgCat.getMsg("MAPPING_TYPE_KEY"), JLabel.CENTER);
        choice_panel.add(mapping_type_label);
        JLabel parent_item_label = new JLabel(msgCat.getMsg("LOCAL_DATA_ITEMS_KEY"), JLabel.CENTER);
        choice_panel.add(parent_item_label);
        JLabel sub_item_label = new JLabel(msgCat.getMsg("REMOTE_DATA_ITEMS_KEY"), JLabel.CENTER);
        choice_panel.add(sub_item_label);
        choice_panel.add(new JLabel(" "));

        // The item listener refills parentPlanItems whenever the selected type changes.
        mappingTypes = new JComboBox();
        mappingTypes.addItemListener(this);
        choice_panel.add(mappingTypes);

        parentPlanItems = new JComboBox();
        choice_panel.add(parentPlanItems);

        // The remote item name is typed freely rather than chosen from a list; actionPerformed
        // rejects an empty or blank entry.
        subPlanItems= new JTextField();
        choice_panel.add(subPlanItems);

        addMappingButton = new JButton(msgCat.getMsg("ADD_MAPPING_KEY")) ;
        addMappingButton.addActionListener(this);
        choice_panel.add(addMappingButton);
        add(choice_panel);

        // existing mappings
        PanelEx bottom_panel = new PanelEx(msgCat.getMsg("EXISTING_MAPPING_KEY"));
        bottom_panel.setLayout(new java.awt.GridLayout(2, 1));
        // The table shares dataModel, so cell edits go straight into data.
        mappedItemsTable = new JTable(dataModel);
        // table and buttons
        JScrollPane scroll_pane = new JScrollPane ( mappedItemsTable );
        bottom_panel.add(scroll_pane);
        deleteMappingButton = new JButton(msgCat.getMsg("DELETE_MAPPING_KEY"));
        deleteMappingButton.addActionListener(this);
        JPanel button_panel = new JPanel();
        button_panel.setLayout(new java.awt.GridLayout(1, 5, 0, 0));
        button_panel.add(new JLabel(" "));
        button_panel.add(new JLabel(" "));
        button_panel.add(new JLabel(" "));
        button_panel.add(new JLabel(" "));
        button_panel.add(deleteMappingButton);
        bottom_panel.add(button_panel);
        add(bottom_panel);
        
        // Either model being in edit mode is enough; the flag is only ever set to true, never
        // cleared.
        if(process!=null && process.isInStructuralEditMode())
          m_bEditMode=true;
        if(plan!=null && plan.isInEditMode())
          m_bEditMode=true;

        // Placed after the add and delete buttons and the table exist, since disableControls
        // dereferences all three.
        if(m_bEditMode==false)
          disableControls();
      }
      else
      {
        setLayout(new java.awt.GridLayout(2, 1, 0, 0));
        // subplan panel
        JPanel top_panel = new JPanel();
        top_panel.setLayout(new BorderLayout());
        // buttons for protocol
        JPanel uri_prot_panel = new JPanel();
        uri_prot_panel.setLayout(new BorderLayout());
        String _title = msgCat.getMsg("PROTOCOL_KEY");
        PanelEx protocol_panel = new PanelEx(_title);
        protocol_panel.setLayout(new java.awt.GridLayout(1, 2, 0, 0));
        _title = msgCat.getMsg("SWAP_KEY");
        swapButton = new JRadioButton(_title);
        swapButton.addActionListener(this);
    
        _title = msgCat.getMsg("ASAP_KEY");
        asapButton = new JRadioButton(_title);
        // With asap preselected, a URI typed without choosing a protocol gets the asap: prefix;
        // set_subplan_field_text overrides this when a URI is loaded.
        asapButton.setSelected(true); //The default
        asapButton.addActionListener(this);
        protocol_panel.add(swapButton);
        protocol_panel.add(asapButton);
        // The group keeps the two protocols mutually exclusive, so applyChanges sees at most one
        // selected.
        ButtonGroup group = new ButtonGroup();
        group.add(swapButton);
        group.add(asapButton);
        uri_prot_panel.add(protocol_panel,"East");
    
    
        _title = msgCat.getMsg("SUBPLAN_KEY");
        PanelEx subplan_panel = new PanelEx(_title);
        subplan_panel.setLayout(new BorderLayout());
        _title = msgCat.getMsg("FACTORY_ADDRESS_KEY");
        JLabel subplan_label = new JLabel(_title, JLabel.LEFT);
        subplan_panel.add(subplan_label, "West");
        subplan_field = new JTextField();
        subplan_field.setEditable(true);
        subplan_field.setHorizontalAlignment(JTextField.LEFT);
        // Unlike the other layouts, the stored URI is split here: its prefix selects a protocol
        // button and only the rest is shown, which is why the buttons are created above this call.
        if (m_strSubPlanName != null) set_subplan_field_text(m_strSubPlanName);
        else subplan_field.setText(" ");
        subplan_field.setEnabled(true);
        subplan_field.getDocument().addDocumentListener(this);
        subplan_panel.add(subplan_field,"Center");
        uri_prot_panel.add(subplan_panel,"Center");
    
        _title = msgCat.getMsg("SELECT_SUBPLAN_KEY");
        top_panel.add(uri_prot_panel,"North");
    
        // mapping panel
        PanelEx choice_panel = new PanelEx(msgCat.getMsg("NEW_MAPPING_KEY"));
        choice_panel.setLayout(new java.awt.GridLayout(3, 1, 0, 0));
        JPanel upper_panel = new JPanel();
        upper_panel.setLayout(new java.awt.GridLayout(1, 3, 20, 0));
    
        JLabel mapping_type_label = new JLabel(msgCat.getMsg("MAPPING_TYPE_KEY"), JLabel.CENTER);
        upper_panel.add(mapping_type_label);
        JLabel parent_item_label = new JLabel(msgCat.getMsg("LOCAL_DATA_ITEMS_KEY"), JLabel.CENTER);
        upper_panel.add(parent_item_label);
        JLabel sub_item_label = new JLabel(msgCat.getMsg("REMOTE_DATA_ITEMS_KEY"), JLabel.CENTER);
        upper_panel.add(sub_item_label);
        choice_panel.add(upper_panel);
    
        JPanel mid_panel = new JPanel();
        mid_panel.setLayout(new java.awt.GridLayout(1, 3, 20, 0));
        mappingTypes = new JComboBox();
        mappingTypes.addItemListener(this);
        mid_panel.add(mappingTypes);
    
        parentPlanItems = new JComboBox();
        mid_panel.add(parentPlanItems);
    
        subPlanItems= new JTextField();
    
        mid_panel.add(subPlanItems);
        choice_panel.add(mid_panel);
    
        // dummy row for Solaris layout
        JPanel lower_panel = new JPanel();
        if (WindowUtil.isUsingSolaris())
        {
          lower_panel.setLayout(new java.awt.GridLayout(2, 5, 0, 0));

          // extra row
          lower_panel.add(new JLabel(" "));
          lower_panel.add(new JLabel(" "));
          lower_panel.add(new JLabel(" "));
          lower_panel.add(new JLabel(" "));
          lower_panel.add(new JLabel(" "));
        }
        else
          lower_panel.setLayout(new java.awt.GridLayout(1, 5, 0, 0));

        // Four blank labels push the add button into the last of five columns.
        lower_panel.add(new JLabel(" "));
        lower_panel.add(new JLabel(" "));
        lower_panel.add(new JLabel(" "));
        lower_panel.add(new JLabel(" "));
    
        addMappingButton = new JButton(msgCat.getMsg("ADD_MAPPING_KEY")) ;
        addMappingButton.addActionListener(this);
        lower_panel.add(addMappingButton);
        choice_panel.add(lower_panel);
        top_panel.add(choice_panel,"Center");
        add(top_panel);
    
        // existing mappings
        PanelEx bottom_panel = new PanelEx(msgCat.getMsg("EXISTING_MAPPING_KEY"));
        bottom_panel.setLayout(new BorderLayout());
        mappedItemsTable = new JTable(dataModel);
        // table and buttons
        JScrollPane scroll_pane = new JScrollPane ( mappedItemsTable );
        bottom_panel.add(scroll_pane,"Center");
        deleteMappingButton = new JButton(msgCat.getMsg("DELETE_MAPPING_KEY"));
        deleteMappingButton.addActionListener(this);
        JPanel button_panel = new JPanel();
        button_panel.setLayout(new java.awt.GridLayout(1, 5, 0, 0));
        // Blank labels again place the delete button in the fifth column, at the right edge.
        button_panel.add(new JLabel(" "));
        button_panel.add(new JLabel(" "));
        button_panel.add(new JLabel(" "));
        button_panel.add(new JLabel(" "));
        button_panel.add(deleteMappingButton);
        bottom_panel.add(button_panel,"South");
        add(bottom_panel);
        
        if(process!=null && process.isInStructuralEditMode())
          m_bEditMode=true;
        if(plan!=null && plan.isInEditMode())
          m_bEditMode=true;
    
        if(m_bEditMode==false)
          disableControls();
      }
    }
  }

  /** disable add and delete mappings buttons */
  private void disableControls(){
    Log.println(2, "RemoteSubProcessPanel.disableControls");
    // Only adding, deleting and table cell edits are blocked; the URI field, combos and protocol
    // buttons stay enabled.
    addMappingButton.setEnabled(false);
    deleteMappingButton.setEnabled(false);
    mappedItemsTable.setEnabled(false);
  }
  /*enable add and delete mappings buttons */
  private void enableControls(){
    Log.println(2, "RemoteSubProcessPanel.enableControls");
    // Mirror of disableControls for the same three components.
    addMappingButton.setEnabled(true);
    deleteMappingButton.setEnabled(true);
    mappedItemsTable.setEnabled(true);
  }





 /** fill the mappingType combo box with the possible data types */
  private void setDataTypes()
  {
    DataItemRef _di = null;
    String _type = null;

    // Keys double as values, so the Hashtable just collects each accepted type once; its
    // enumeration order is unspecified, so the combo order need not follow the item order.
    Hashtable availTypes = new Hashtable();

    for (int ii=0; ii < dataItems.length; ii++)
    {
      _di = dataItems[ii];
      _type = _di.getType();
      // Only these seven type names are offered; an item of any other type is left out and
      // reported in its own error dialog.
      if (_type.equals("BOOLEAN") ||
          _type.equals("FLOAT") ||
          _type.equals("INTEGER") ||
          _type.equals("LONG") ||
          _type.equals("STRING") ||
          _type.equals("BIGDECIMAL") ||
          _type.equals("DATE"))
      {
       availTypes.put(_type,_type);
      }
      else
      {
        Log.println(0, "SubProcessPanel:setDataTypes: no type detected for " + _di.getName());
        WindowUtil.errDlg(18080, _di.getName());
      }
    }

    Enumeration enumeration = availTypes.keys();
    while(enumeration.hasMoreElements())
    {
      mappingTypes.addItem((String)enumeration.nextElement());
    }
    // Fills the local item list for whichever type the combo now shows; if no type was accepted
    // the selection is null, no item matches, and the list stays empty.
    setParentDataItems((String)mappingTypes.getSelectedItem());
  }

 /** fill parentPlanItems with the possible dataitem names
  */
  private void setParentDataItems(String cur_type)
  {
    if (dataItems == null)
      return;

    // Cleared first, so switching type replaces the list rather than appending to it.
    parentPlanItems.removeAllItems();
    DataItemRef _di = null;
    String _type = null;

    for (int ii=0; ii < dataItems.length; ii++)
    {
      _di = dataItems[ii];
      _type = _di.getType();
      // Exact string match, e.g. with type INTEGER only INTEGER items appear.
      if (_type.equals(cur_type))
      {
        parentPlanItems.addItem(_di.getName());
      }
    }
  }

 /**
  * Action handler
  */
  public void actionPerformed(ActionEvent _event)
  {

    if (_event.getSource() == addMappingButton)
    {
      // Because of trim, a name made only of spaces counts as empty; the error names the remote
      // column and focus returns to the field, and no row is added.
      if (subPlanItems.getText().trim().length() == 0)
      {
        ModelException me = new ModelException(21101);
        me.setParam(0, SUBPLAN_ITEM_NAME);
        WindowUtil.errDlg("Invalid Data", me);
        subPlanItems.requestFocus();
        return;
      }
      addMapping();
    }
    else if (_event.getSource() == deleteMappingButton)
    {
      deleteMapping();
    }
  }

 /**
  * Adds one mapping entry to the table
  */
  private void addMapping()
  {
    // A local item must be selected; when the chosen type has no items the click does nothing.
    if ((parentPlanItems.getSelectedItem() != null) &&
        (subPlanItems.getText() != null))
    {
      Log.println(2, "RemoteSubProcessPanel.addMapping()");
      // Copies into an array one row longer and appends the new row; e.g. with 2 rows, new_size is
      // 3 and the new row lands at index 2, the index later passed to fireTableRowsInserted.
      int new_size = data.length + 1;
      Object[][] new_data = new Object[new_size][names.length];

      for (int i = 0; i < data.length; i++){
        for (int j = 0; j < names.length; j++){
            new_data[i][j]=data[i][j];
        }
      }

      new_data[new_size-1][0]=(String)parentPlanItems.getSelectedItem();
      // New rows start as input; the output flag is set too unless inputOnly, which leaves column
      // 3 null in that mode.
      new_data[new_size-1][1]= new Boolean("true");
      new_data[new_size-1][2]=subPlanItems.getText();
      if(inputOnly == false)
        new_data[new_size-1][3]= new Boolean("true");

      data = new Object[new_size][names.length];
      data = new_data;
      // Fired after data is replaced so the table reads the new row.
      dataModel.fireTableRowsInserted(new_size-1, new_size-1);
    }
  }


 /**
  * Delete one mapping (called when DeleteMappingButton clicked)
  */
  private void deleteMapping()
  {
    Log.println(2, "RemoteSubProcessPanel.deleteMapping()");
    int selectedIndices[] = mappedItemsTable.getSelectedRows();
    if (selectedIndices.length == 0)
      return;
    deleteRows(selectedIndices);
  }


  /** delete rows of data */
  private void deleteRows(int[] selectedIndices){
      // Relies on selectedIndices being in ascending order, which is how JTable.getSelectedRows
      // returns them.
      int new_size = data.length - selectedIndices.length;
      Object[][] new_data = new Object[new_size][names.length];

      int j=0,k=0;
      String sel_item = null;

      // A single pass, with j pointing at the next selected index and k at the next free slot of
      // new_data. Example: 4 rows with rows 1 and 3 selected gives new_size 2; rows 0 and 2 are
      // copied to slots 0 and 1, while j moves from 0 to 1 at row 1 and stays at 1 at row 3.
      for (int i = 0; i < data.length; i++)
      {
          // does this row match selectedIndices[j]
          if (i != selectedIndices[j])
          {
              for(int m=0;m<names.length;m++)
                  new_data[k][m]=data[i][m];
              k++;
          }
          else {
              // iflow_data_item UI
              sel_item = (String)mappedItemsTable.getValueAt(i,0);

              dataModel.fireTableRowsDeleted(i,i);

              //Get the next selected row from selectedIndices
              if (j < selectedIndices.length-1)
                  j++;
          }
      }
      data=new_data;
  }


 /**
  * ItemStateChanged handler for comboBoxes
  */
  public void itemStateChanged(ItemEvent _event)
  {
    // A selection change can deliver both a deselect and a select event here; since the list is
    // rebuilt from scratch each time, the result is the same.
    if (_event.getSource() == mappingTypes)
    {
      setParentDataItems((String)mappingTypes.getSelectedItem());
      repaint();
    }
  }

 /**
  * Start the subplan selection dialog box
  */
  private void selectSubPlan()
  {

    // Shows a plan chooser in a modal dialog; the selection is read from the panel after the
    // dialog closes, and only if the user did not cancel.
    OKCancelApplyDlg planSelectionDlg = new OKCancelApplyDlg(parentFrame, msgCat.getMsg("SELECT_SUBPLAN_KEY"));
    TemplatePanel plan_panel = new TemplatePanel(parentApplet, true);
    plan_panel.setSize(plan_panel.getSize().width,350);
    planSelectionDlg.addTab(msgCat.getMsg("SELECT_SUBPLAN_KEY"), null, plan_panel, msgCat.getMsg("SELECT_SUBPLAN_KEY"));

    WindowUtil.center(planSelectionDlg);
    parentApplet.displayModal(planSelectionDlg);
    planSelectionDlg.dispose();

    if (planSelectionDlg.isUserCancel() == false)
    {
      try{
        subplanId = plan_panel.getSelectedPlanId();
        // Loads the chosen plan through the session to take its name and data items; the name
        // carries no prefix, so set_subplan_field_text shows it whole and selects swap, which
        // needs the protocol buttons to exist.
        subplan = WFObjectFactory.getPlan(plan_panel.getSelectedPlanId(),parentApplet.getWFSession());
        m_strSubPlanName=subplan.getName();
        set_subplan_field_text(m_strSubPlanName);
        subDataItems  = subplan.getDataItemRefs();
      }
      catch(ModelException e)
      {
        Log.println(0, "RemoteSubProcessPanel.selectSubPlan: " + e);
        WindowUtil.errDlg(10078, e);
      }
    }
  }


  public boolean isInputOnly()
  {
    return inputOnly;
  }

 /**
  * DocumentChanged handler for the subplan field
  */
  public void changedUpdate(DocumentEvent event)
  {
  }

 /**
  * DocumentInserted handler for the subplan field
  * @param event DocumentEvent
  */
  public void insertUpdate(DocumentEvent event)
  {
     // Any insertion reports code 1 to every listener, in registration order.
     for (int i = 0; i < editorListeners.size(); i++)
     {
       ((CachingEditorListener)editorListeners.elementAt(i)).
         cachedValueChanged(1);
     }
   }

 /**
  * DocumentRemoved handler for the subplan field
  */
  public void removeUpdate(DocumentEvent event)
  {
     // Removal reports code 2 only once the field is empty; removing part of the text reports
     // nothing.
     if (event.getDocument().getLength() == 0)
     {
       for (int i = 0; i < editorListeners.size(); i++)
       {
         ((CachingEditorListener)editorListeners.elementAt(i)).
           cachedValueChanged(2);
       }
     }
   }

 /**
  * Allow any interested object to receive notification of edits to this one, similar to
  * DocumentListeners. This one, however, must see all changes to each editor UI element,
  * and therefore is called separately rather than piggy-backing on DocumentListeners.  Since
  * we need to be notified for both valid and invalid content changes, we use a separate interface
  * rather than ItemListener.
  *
  * @param listener Object listening to this one
  */
  public void addCachingEditorListener(CachingEditorListener listener)
  {
    editorListeners.addElement(listener);
    // A new listener immediately receives code 2, the same code sent when the field empties,
    // before any edit happens.
    listener.cachedValueChanged(2);
  }

 /**
  * Remove the caller as a listener of change edits.
  *
  * @param listener Object that was listening to changes
  */
  public void removeCachingEditorListener(CachingEditorListener listener)
  {
    editorListeners.removeElement(listener);
  }

 /**
  * The user has indicated that the dialog's cached values are to be transferred
  * back to the calling object.   No caching is done here, so this call is a no-op.
  */
    public void applyCachedChanges()
    {
    }

    private JPanel getSubPlanPanel(){

        String _title = null;
        // Builds the URI row for buildUI2: label in column 0 at natural size, field in column 1
        // taking all extra width through weightx 1.0, plus 10 pixels of internal padding; the
        // stored URI is shown raw.
        JPanel subplan_panel = new JPanel(new GridBagLayout());
        _title = msgCat.getMsg("SUBPLAN_KEY");
        subplan_panel.setBorder(BorderFactory.createTitledBorder(_title));

        JLabel subplan_label=new JLabel(_title);
        subplan_field = new JTextField();
        subplan_field.setEditable(true);
        if (m_strSubPlanName!=null)
          subplan_field.setText(m_strSubPlanName);
        else
          subplan_field.setText("");
        subplan_field.setEnabled(true);
        subplan_field.getDocument().addDocumentListener(this);

        _title = msgCat.getMsg("SELECT_SUBPLAN_KEY");

        subplan_panel.add(subplan_label,new GridBagConstraints(0,0,1,1,0,0,
                          GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,3,0,3),0,0));
        subplan_panel.add(subplan_field,new GridBagConstraints(1,0,1,1,1.0,0,
                          GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,3,0,3),10,0));

        return subplan_panel;
    }
    private JPanel getNewDataMappingPanel(){
        // Row 0 holds the three headers; row 1 holds the type combo, local item combo and remote
        // name field, each with weightx 1.0 so they share extra width equally, and the add button
        // in column 3 at natural size.
        JPanel choice_panel = new JPanel(new GridBagLayout());
        choice_panel.setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("NEW_MAPPING_KEY")));

        JLabel mapping_type_label = new JLabel(msgCat.getMsg("MAPPING_TYPE_KEY"));
        JLabel parent_item_label = new JLabel(msgCat.getMsg("LOCAL_DATA_ITEMS_KEY") );
        JLabel sub_item_label = new JLabel(msgCat.getMsg("REMOTE_DATA_ITEMS_KEY"));

        mappingTypes = new JComboBox();
        mappingTypes.addItemListener(this);

        parentPlanItems = new JComboBox();

        subPlanItems= new JTextField();

        addMappingButton = new JButton(msgCat.getMsg("ADD_MAPPING_KEY")) ;
        addMappingButton.addActionListener(this);

        choice_panel.add(mapping_type_label,new GridBagConstraints(0,0,1,1,0,0,
                          GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,3,0,3),0,0));
        choice_panel.add(parent_item_label,new GridBagConstraints(1,0,1,1,0,0,
                          GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,3,0,3),0,0));
        choice_panel.add(sub_item_label,new GridBagConstraints(2,0,1,1,0,0,
                          GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,3,0,3),0,0));

        choice_panel.add(mappingTypes,new GridBagConstraints(0,1,1,1,1.0,0,
                          GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(3,3,3,3),0,0));
        choice_panel.add(parentPlanItems,new GridBagConstraints(1,1,1,1,1.0,0,
                          GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(3,3,3,3),0,0));
        choice_panel.add(subPlanItems,new GridBagConstraints(2,1,1,1,1.0,0,
                          GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(3,3,0,3),0,0));
        choice_panel.add(addMappingButton,new GridBagConstraints(3,1,1,1,0,0,
                          GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,3,0,3),0,0));

        return choice_panel;
    }
    private JPanel getExistingDataMappingPanel(){
        JPanel bottom_panel = new JPanel(new GridBagLayout());
        bottom_panel.setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("EXISTING_MAPPING_KEY")));

        // table
        mappedItemsTable = new JTable(dataModel);
        JScrollPane scroll_pane = new JScrollPane ( mappedItemsTable );

        //delete mapping button
        deleteMappingButton = new JButton(msgCat.getMsg("DELETE_MAPPING_KEY"));
        deleteMappingButton.addActionListener(this);


        // The scroll pane spans columns 0 to 2 and fills both ways with 16 by 36 pixels of
        // internal padding; the delete button sits under its right end in column 2.
        bottom_panel.add(scroll_pane,new GridBagConstraints(0,0,3,1,1.0,0,
                                 GridBagConstraints.WEST,GridBagConstraints.BOTH,
                                 new Insets(0,3,0,3),16,36));
        bottom_panel.add(deleteMappingButton, new GridBagConstraints(2,1,1,1,0,0,
                                GridBagConstraints.EAST,GridBagConstraints.NONE,
                                new Insets(3,3,3,3),0,0));

        // The edit-mode check lives here because buildUI2 builds this panel last, so the add
        // button from getNewDataMappingPanel already exists when disableControls runs.
        if(process!=null && process.isInStructuralEditMode())
          m_bEditMode = true;
        if(plan!=null && plan.isInEditMode())
          m_bEditMode = true;

        if(m_bEditMode==false)
          disableControls();

        return bottom_panel;
    }
    private void buildUI2(){

        // Stacks the three panels in rows 0 to 2, each stretched horizontally; their order matters
        // for the edit-mode check in getExistingDataMappingPanel.
        setLayout(new GridBagLayout());
        add(getSubPlanPanel(),new GridBagConstraints(0,0,1,1,1.0,0,
            GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,3,0,3),0,0));
        add(getNewDataMappingPanel(),new GridBagConstraints(0,1,1,1,1.0,0,
            GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(1,3,0,3),0,0));
        add(getExistingDataMappingPanel(),new GridBagConstraints(0,2,1,1,1.0,0,
            GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(1,3,0,3),0,0));
    }
    // Table model    **************************************************************************
    static class MyTableModel extends AbstractTableModel {

      /**
       * Reads the panel's names and data fields on every call instead of copying them, so a
       * replaced data array is seen at once.
       */
      private final RemoteSubProcessPanel panel;

      MyTableModel(final RemoteSubProcessPanel panel) {
        this.panel = panel;
      }


      public int getColumnCount() {
        if (panel.names==null) return 0;
        return panel.names.length;
      }

      public int getRowCount() {
        // Zero rows while data is still null, so the table can be built before setDefaultData
        // runs.
        if (panel.data==null) return 0;
        return panel.data.length;
      }

      public Object getValueAt(int row, int col) {
        return panel.data[row][col];
      }

      public String getColumnName(int column) {
        return panel.names[column].toString();
      }

      public Class getColumnClass(int c) {
        // The column class comes from row 0's cell, so the Boolean flag columns render and edit as
        // checkboxes; a null cell, such as the output flag of a row added in input-only mode,
        // falls back to String, cached in classString.
        if (getValueAt(0, c)!=null) return getValueAt(0, c).getClass();
        return classString != null ? classString : (classString = classForName( "java.lang.String" ));
      }

      public boolean isCellEditable(int row, int col)
        {
          // Only the two flag columns are editable; the item names are fixed once a row is added.
          if(col==0 || col==2){//data item cols are not editable
            return false;
          }
          else{
            return true;
          }
        }

      public void setValueAt(Object new_value, int row, int column){
        // Writes straight into the panel's data, so a checkbox toggle is exactly what
        // setDataMappings later saves.
        panel.data[row][column] = new_value;
      }

      public void fireTableRowsInserted(int firstRow, int lastRow) {
        super.fireTableRowsInserted(firstRow, lastRow);
      }

      public void fireTableRowsDeleted(int firstRow, int lastRow) {
        super.fireTableRowsDeleted(firstRow, lastRow);
      }

      private static Class classString;
      static Class classForName(String className) {
        try {
            // A missing class is rethrown as NoClassDefFoundError, an unchecked error, so
            // getColumnClass need not declare it.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
      }

    }



  public String getTabTitle()
  {
    return msgCat.getMsg("DATA_MAPPING_KEY");
  }

  private void set_subplan_field_text(String subPlanUri) {

    // A null URI is passed through to setText and leaves the protocol buttons as they are.
    if(subPlanUri == null) {
        subplan_field.setText(subPlanUri);
        return;
    }

    // Both prefixes are five characters, so substring(5) keeps the rest; e.g. asap:factory1 shows
    // factory1 with asap selected.
    if(subPlanUri.startsWith("asap:")) {
        subplan_field.setText(subPlanUri.substring(5));
        asapButton.setSelected(true);
        swapButton.setSelected(false);
    }
    else if(subPlanUri.startsWith("swap:")) {
        subplan_field.setText(subPlanUri.substring(5));
        swapButton.setSelected(true);
        asapButton.setSelected(false);
    }
    else {
        // A URI without a known prefix is shown whole and selects swap, so applyChanges would then
        // prepend swap: to it.
        subplan_field.setText(subPlanUri);
        swapButton.setSelected(true);
        asapButton.setSelected(false);
    }

  }

}
