/*
 * Shows the data items of a workflow plan or of a process instance in an editable Swing table on a
 * property tab, and writes the edits back to the model. Each constructor copies the model objects
 * into the shared `data` grid, whose width is set by `names`: six plan columns or three process
 * columns. It then builds the UI around MyTableModel, which reads, validates and writes that same
 * grid. The Add and Delete buttons replace the grid with a longer or shorter copy, and the key and
 * mouse listeners set `keyTyped`. applyChanges then sends the grid to the process as values or
 * definitions, or rebuilds the plan's data item refs.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItem;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class TemplateElementViewer extends BasePropertyTabPane implements ActionListener, KeyListener, MouseListener
{
  /**
   * Headers and attribute labels come from this catalog, so cell contents and header lookups
   * compare against the localized text, not fixed English words.
   */
  static final MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

  // column headers for data items
  private static final String DATA_NAME = msgCat.getMsg("Data Item Name");
  /**
   * Also serves as the lookup key for the type column in setTable, because JTable.getColumn
   * matches on header values.
   */
  private static final String DATA_TYPE = msgCat.getMsg("Data Item Type");
  private static final String INITIAL_VALUE = msgCat.getMsg("Data Item Initial Value");
  private static final String CURRENT_VALUE = msgCat.getMsg("Data Item Current Value");
  private static final String CUBES = msgCat.getMsg("Cubes");
  private static final String AGGREGATES = msgCat.getMsg("Aggregates");
  private static final String ATTRIBUTES = msgCat.getMsg("Attributes");

  //Attributes value
  private static final String DIMENSION = msgCat.getMsg("DIMENSION");
  /**
   * These three labels are shown in the attribute combo box and compared with equals against
   * column 3, so that column always holds one of them.
   */
  private static final String MEASURE = msgCat.getMsg("MEASURE");
  private static final String NONE = msgCat.getMsg("NONE");


  /**
   * Numbers new rows. It starts at the existing item count plus one, so on a plan with 3 items the
   * first added row is named "New Data Item 4".
   */
  private int count;
  private DataItemRef[] dataItemRefs;
  private DataItem[] dataItems;
  private JTable dataItemTable;
  private JScrollPane tableScrollPane;
  private MyTableModel dataModel;

  private boolean modifyData = true;
  Plan plan;
  ProcessInstance process;
  WFSession wfs;

  /**
   * The header array in use; its length fixes the width of every row in `data` and the column
   * count reported by the model.
   */
  String[] names = null;
  String[] planColumns =
  {
    DATA_NAME, DATA_TYPE, INITIAL_VALUE, ATTRIBUTES, CUBES, AGGREGATES
  };
  String[] processColumns =
  {
    DATA_NAME, DATA_TYPE, CURRENT_VALUE
  };
  /**
   * One row per data item, in column order name, type, value, then for plans attribute, cubes and
   * aggregates. addRow and deleteRows replace this array rather than resizing it.
   */
  Object[][] data;
  boolean nameChanged = false;
  boolean typeChanged = false;
  boolean valueChanged = false;
  boolean rowChanged = false;
  boolean isInEditMode = false;
  /**
   * Set by any key event or double-click; applyChanges proceeds when this or isInEditMode is true.
   */
  boolean keyTyped = false;
  JPanel thisPanel;
  private JButton addButton;
  private JButton deleteButton;
  /**
   * Upper-cased cube names used as a set (each key maps to itself), so cube validation in column 4
   * ignores case.
   */
  private Hashtable cubeNames;
  /**
   * Raw comma-separated option text, shown in the error dialog when entered cubes are not in it.
   */
  private String cubeList;

  /**
   * Construct a panel for viewing plan template information.
   * Template element viewer is used for viewing data items and user defined attributes.
   */
  public TemplateElementViewer(Plan _plan, WFSession _wfs) throws ModelException
  {
    // `names` must be set before setPlanData, which sizes the grid from names.length.
    names = planColumns;
    thisPanel = this;

    plan = _plan;
    wfs = _wfs;
    dataItemRefs = plan.getDataItemRefs();

    count = dataItemRefs.length + 1;

    // The grid must be filled before buildUI, because the table model reads `data` as soon as the
    // table is created.
    setPlanData();
    buildUI();
    // The buttons and the whole table are enabled only while the plan is in edit mode.
    isInEditMode = plan.isInEditMode();
    addButton.setEnabled(isInEditMode);
    dataItemTable.setEnabled(isInEditMode);
    deleteButton.setEnabled(isInEditMode);
    dataItemTable.addKeyListener(this);
    dataItemTable.addMouseListener(this);
  }

  /**
   * Builds a three-column view of a process; no session is given, so `cubeNames` stays unset, and
   * the plan-only columns do not exist.
   */
  public TemplateElementViewer(ProcessInstance _process)
  {
    names = processColumns;
    process = _process;
    dataItems = process.getDataItems();
    // Sorting relies on DataItem being Comparable, and fixes the row order the user sees and that
    // setProcessDataDefinitions writes back.
    Arrays.sort(dataItems);

    count = dataItems.length + 1;

    setProcessData();
    buildUI();
    // The table itself stays enabled here; outside structural edit, isCellEditable lets only the
    // value column change.
    isInEditMode = process.isInStructuralEditMode();
    addButton.setEnabled(isInEditMode);
    deleteButton.setEnabled(isInEditMode);
    dataItemTable.addKeyListener(this);
    dataItemTable.addMouseListener(this);
  }

  /**
   * Collects name-to-value pairs from columns 0 and 2 and applies them inside one
   * startEdit/commitEdit pair. With duplicate names the later row wins, since Properties keeps one
   * value per key.
   */
  private void setProcessDataValues() throws ModelException
  {
    Object[][] objData = getData();
    Properties _nvlist = new Properties();
    for (int i = 0; i < objData.length; i++)
      _nvlist.put((String) objData[i][0], (String) objData [i][2]);

    process.startEdit();
    process.setDataItemValues(_nvlist);
    process.commitEdit();
    modifyData = true;
  }

  //This method is used to set the value of data items in structural edit mode; currently it is not
  //used anywhere.
  private void setProcessDataValuesInStructuralEdit() throws ModelException
  {
    Object[][] objData = getData();
    Properties _nvlist = new Properties();
    for (int i = 0; i < objData.length; i++)
      _nvlist.put((String) objData[i][0], (String) objData [i][2]);

    // No startEdit or commitEdit here, so the process must already be in an edit state.
    process.setDataItemValues(_nvlist);
  }

  /**
   * Builds one new DataItem from the name, type and value of every row and replaces the process's
   * whole item list, so row order becomes item order.
   */
  private void setProcessDataDefinitions() throws ModelException
  {
    Log.println(2, "TemplateElementViewer.setProcessDataDefinitions()");
    Object[][] objData = getData();
    int _size = objData.length;
    DataItem[] data_items = new DataItem[_size];
    for (int i = 0; i < objData.length; i++)
    {
       data_items[i] = WFObjectFactory.getDataItem((String)objData[i][0], (String)objData[i][1], (String)objData[i][2]);
    }
    process.setDataItems(data_items);
  }

  private void setPlanDataValues() throws ModelException
  {
    Object[][] objData = getData();
    DataItemRef dir = null;
    for (int i = 0; i < objData.length; i++)
    {
      // Each row name must already name a ref in the plan, because the result is used directly.
      dir = plan.getDataItemRef((String) objData[i][0]);
      dir.setValue( (String) objData[i][2]);
    }
  }

  /**
   * Rebuilds the plan's refs from the grid: deleted rows disappear and renamed rows come back as
   * new refs.
   */
  private void setPlanDataDefinitions() throws ModelException
  {
    Object[][] objData = getData();

    // Everything is removed before any row is added, so a ModelException from a later
    // addDataItemRef leaves only the rows added before it.
    plan.removeAllDataItemRefs();

    for (int i = 0; i < objData.length; i++)
    {
      //Set MEASURE and DIMENSION
      boolean dim = false;
      boolean mea = false;
      String attr = (String)objData[i][3];
      // NONE leaves both flags false; since the cell holds one label, at most one flag becomes
      // true.
      if(attr.equals(DIMENSION))
      {
        dim = true;
      }
      if(attr.equals(MEASURE))
      {
        mea = true;
      }

      plan.addDataItemRef(
          (String) objData[i][0],
          (String) objData[i][1],
          (String) objData[i][2],
          dim,
          mea,
          (String)objData[i][4],
          (String)objData[i][5]
      );
    }
  }

  /**
   * Set new values in process or plan from data on current panel
   */
  public void applyChanges()
  {
    Log.println(2, "TemplateElementViewer.applyChanges(): nameChanged = " + nameChanged);
    // Proceeds when a key or double-click was seen, or when the model is in edit mode; otherwise
    // it returns without touching the model.
    if(keyTyped)
    {
      //only change when there is real change to data model
    }
    else if(isInEditMode)
    {
      //only change when DataItemTable is in edit mode
    }
    else
    {
      return;
    }

    try
    {
      // A process outside structural edit gets only new values, a process in structural edit gets
      // full definitions, and a plan gets definitions only in edit mode. A plan outside edit mode
      // is not written even when keyTyped is set.
      if (process != null && !process.isInStructuralEditMode())
      {
        setProcessDataValues();
      }
      else if (process != null && process.isInStructuralEditMode())
      {
        setProcessDataDefinitions();
      }
      else if (plan != null && plan.isInEditMode())
      {
        setPlanDataDefinitions();
      }
    }
    catch (ModelException e)
    {
      // The error is logged and shown but not rethrown, so callers cannot tell that the apply
      // failed.
      Log.println(0, "TemplateElementViewer.applyChanges: " + e);
      WindowUtil.errDlg(18239, e);
    }
  }

  /**
   * Lays out the tab: a spacer and title at the top, the buttons at the bottom, blank labels east
   * and west as margins, and the scrolled table in the centre.
   */
  private void buildUI()
  {
    setToolTipText(msgCat.getMsg("Displays user-defined attributes"));
    setHelpFileName("DefineUDAs.html");
    thisPanel = this;
    setBounds(0, 0, 600, 350);
    setLayout(new BorderLayout(0, 15));

    JPanel top_panel = new JPanel();
    top_panel.setLayout(new GridLayout(2, 1, 0, 0));
    top_panel.add(new JLabel(" "));
    top_panel.add(new JLabel(msgCat.getMsg("Data Items"), JLabel.CENTER));
    add("North", top_panel);

    JPanel button_panel = new JPanel();
    button_panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
    addButton = new JButton(msgCat.getMsg("Add"));
    addButton.addActionListener(this);
    addButton.setActionCommand("Add");
    button_panel.add(addButton);
    deleteButton = new JButton(msgCat.getMsg("Delete Selected"));
    deleteButton.addActionListener(this);
    deleteButton.setActionCommand("Delete Selected");
    button_panel.add(deleteButton);
    add("South", button_panel);

    // The model must exist before setTable, which hands it to the new table.
    dataModel = new MyTableModel(this);
    setTable();
    dataItemTable.setPreferredScrollableViewportSize(new Dimension(300, 200));

    tableScrollPane = new JScrollPane(dataItemTable);
    tableScrollPane.setBackground(new Color(204, 204, 204));
    tableScrollPane.setSize(300, 200);
    add("West", new JLabel(" "));
    add("East", new JLabel(" "));
    add("Center", tableScrollPane);

    // The panel is invalidated, laid out and repainted once all parts have been added.
    invalidate();
    doLayout();
    repaint();
  }

  /**
   * Fills six-column rows from the plan refs, then loads the cube names allowed in column 4.
   */
  private void setPlanData() throws ModelException
  {
    data = new Object[dataItemRefs.length][names.length];
    DataItemRef _di = null;

    for (int i = 0; i < dataItemRefs.length; i++)
    {
      _di = dataItemRefs[i];
      data[i][0] = _di.getName();
      data[i][1] = msgCat.getMsg(_di.getType());

      // DATE values go through getStringForDateType, which turns millisecond text into a medium
      // date-time string and leaves any other text unchanged.
      if(_di.getType().equals("DATE"))
      {
        data[i][2] = getStringForDateType(_di.getValue());
      }
      else
      {
        data[i][2] = _di.getValue();
      }

      // Dimension is tested first, so a ref with both flags set shows DIMENSION.
      if(_di.getDimension())
      {
        data[i][3] = DIMENSION;
      }
      else if(_di.getMeasure())
      {
        data[i][3] = MEASURE;
      }
      else
      {
        data[i][3] = NONE;
      }
      data[i][4] = _di.getCubeNames(); 
      data[i][5] = _di.getAggregates(); 
    }


    // Reads the server's cube list on each construction; a null or empty option leaves `cubeNames`
    // empty, and then every entered cube is rejected.
    cubeList = wfs.getServerOption("AnalyticsCubeNames");
    cubeNames = new Hashtable();
    if (cubeList != null && cubeList.length() > 0)
    {
      StringTokenizer st = new StringTokenizer(cubeList, ",");
      while (st.hasMoreTokens())
      {
        // Upper-cased and trimmed, so " sales , Ops" gives the keys SALES and OPS, matching the
        // upper-cased lookup in setValueAt.
        String key = st.nextToken().toUpperCase().trim(); 
        cubeNames.put(key, key);
      }
    }
  }

  /**
   * Set the data in the table
   */
  private void setProcessData()
  {
    // Process rows carry only name, type and value.
    data = new Object[dataItems.length][names.length];
    DataItem _di = null;

    for (int i = 0; i < dataItems.length; i++)
    {
      _di = dataItems[i];
      data[i][0] = _di.getName();
      data[i][1] = msgCat.getMsg(_di.getType());

      if(_di.getType().equals("DATE"))
      {
        data[i][2] = getStringForDateType(_di.getValue());
      }
      else
      {
        data[i][2] = _di.getValue();
      }
    }
  }

  private void setTable()
  {
    //table cell editing
    dataItemTable = new MyJTable(dataModel);

    JComboBox combobox = null;
    TableColumn type_column = null;

    // Type edits are limited to these seven choices. The column is found by its header, which both
    // header arrays contain.
    combobox = new JComboBox();
    combobox.addItem(msgCat.getMsg("BIGDECIMAL"));
    combobox.addItem(msgCat.getMsg("BOOLEAN"));
    combobox.addItem(msgCat.getMsg("DATE"));
    combobox.addItem(msgCat.getMsg("FLOAT"));
    combobox.addItem(msgCat.getMsg("INTEGER"));
    combobox.addItem(msgCat.getMsg("LONG"));
    combobox.addItem(msgCat.getMsg("STRING"));
    type_column = dataItemTable.getColumn(DATA_TYPE);
    type_column.setCellEditor(new DefaultCellEditor(combobox));

    // These columns exist only in plan tables; getColumn on a process table would throw
    // IllegalArgumentException for the missing headers.
    if(null != plan)
    {
      //Attributes list
      combobox = new JComboBox();
      combobox.addItem(NONE);
      combobox.addItem(DIMENSION);
      combobox.addItem(MEASURE);

      type_column = dataItemTable.getColumn(ATTRIBUTES);
      type_column.setCellEditor(new DefaultCellEditor(combobox));

      //Cubes
      JTextField cubeTxtField = new JTextField();
      // The listener on the editor field lets keyTyped check the text length while the user types.
      cubeTxtField.addKeyListener(this);
      type_column = dataItemTable.getColumn(CUBES);
      type_column.setCellEditor(new DefaultCellEditor(cubeTxtField));


      //Agrregates
      JTextField aggTxtField = new JTextField();
      aggTxtField.addKeyListener(this);
      type_column = dataItemTable.getColumn(AGGREGATES);
      type_column.setCellEditor(new DefaultCellEditor(aggTxtField));

    }
  }

  /**
   * Action callback from form buttons
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == addButton)
    {
      addRow();
      modifyData = true;
    }
    else if (e.getSource() == deleteButton)
    {
      // The selection is read before clearSelection, which would otherwise leave nothing to
      // delete.
      int[] selectedIndices = dataItemTable.getSelectedRows();
      dataItemTable.clearSelection();
      // With no selection, Delete does nothing and leaves modifyData unchanged.
      if(selectedIndices.length == 0)
        return;
      deleteRows(selectedIndices);
      modifyData = true;
    }
  }

  private void addRow()
  {
    // Called for its side effect of committing any open cell edit into `data` before the copy.
    getData();

    int new_size = data.length + 1;
    Object[][] new_data = new Object[new_size][names.length];

    for (int i = 0; i < data.length; i++)
    {
      for (int j = 0; j < names.length; j++)
      {
        new_data[i][j] = data[i][j];
      }
    }

    // The name uses `count` and then increments it, so successive adds give "New Data Item 4",
    // "New Data Item 5". The name is not checked against existing rows here.
    new_data[new_size - 1][0] = msgCat.getMsg("New Data Item ") + count++;
    // INTEGER with value "0" is a pair that isValidValue accepts.
    new_data[new_size - 1][1] = msgCat.getMsg("INTEGER");
    new_data[new_size - 1][2] = "0";
    if (null != plan)
    {
      // Plan rows start with no attribute and empty cubes and aggregates, which isCellEditable
      // requires before those cells can be edited.
      new_data[new_size - 1][3] = NONE;
      new_data[new_size - 1][4] = "";
      new_data[new_size - 1][5] = "";
    }

    data = new Object[new_size][names.length];
    data = new_data;

    rowChanged = true;
    // Tells the table about the single new last row.
    dataModel.fireTableRowsInserted(new_size - 1, new_size - 1);
  }

  /**
   * Relies on the indices being ascending, which JTable.getSelectedRows returns.
   */
  private void deleteRows(int[] selectedIndices)
  {
    // Drops any open editor so it cannot write into a row index that is about to shift.
    if(dataItemTable.isEditing())
    {
      dataItemTable.removeEditor();
    }

    int new_size = data.length - selectedIndices.length;
    Object[][] new_data = new Object[new_size][names.length];

    int j = 0;
    int k = 0;
    for (int i = 0; i < data.length; i++)
    {
      // `j` points at the next selected index and stays on the last one once reached. With 5 rows
      // and selection {1,3}, rows 0, 2 and 4 are copied into a 3-row grid.
      if (i != selectedIndices[j])
      {
        for (int m = 0; m < names.length; m++)
        {
          new_data[k][m] = data[i][m];
        }
        k++;
      }
      else
      {
        dataModel.fireTableRowsDeleted(i, i);
        if (j < selectedIndices.length - 1)
        {
          j++;
        }
      }
    }

    data = new_data;
    rowChanged = true;
    // Clearing keyTyped means a later applyChanges proceeds only if the model is in edit mode.
    keyTyped = false;
  }

  public Object[][] getData()
  {
    int row_count = data.length;

    //commit any active cell edit
    if(row_count > 0)
    {
      // JTable.editCellAt first stops any running editor, which stores its value through
      // setValueAt, and then opens the requested cell if it is editable. An empty grid skips this
      // because row 0 does not exist.
      dataItemTable.editCellAt(0, 0);
      dataItemTable.editCellAt(0, 2);
    }
    return data;
  }

  /**
   * Static nested model that reads and writes the owner's grid directly. It dereferences
   * owner.data on each call, so it follows the array when addRow or deleteRows replace it.
   */
  static class MyTableModel extends AbstractTableModel
  {
    /**
     * Cached lazily by getColumnClass the first time a row-0 cell is null.
     */
    static Class stringClass;
    private final TemplateElementViewer owner;

    MyTableModel(TemplateElementViewer owner)
    {
      super();
      this.owner = owner;
    }

    public int getColumnCount()
    {
      return owner.names.length;
    }

    public int getRowCount()
    {
      return owner.data.length;
    }

    public Object getValueAt(int row, int col)
    {
      return owner.data[row][col];
    }

    public String getColumnName(int column)
    {
      return owner.names[column].toString();
    }

    /**
     * The column class is taken from the row-0 value, falling back to String when that cell is
     * null.
     */
    public Class getColumnClass(int c)
    {
      if (getValueAt(0, c) != null)
      {
        return getValueAt(0, c).getClass();
      }
      else
        return stringClass == null ?
            (stringClass = classForName("java.lang.String"))
            :
            stringClass;
    }

    /**
     * For the cube and aggregate columns this check has side effects. A NONE attribute blanks both
     * cells and blocks editing; a MEASURE attribute blanks aggregates and blocks column 5. The
     * blanking goes through setValueAt, where an empty string passes every check.
     */
    public boolean isCellEditable(int row, int col)
    {
      if(col == 4 || col == 5)
      {
        String value = (String)getValueAt(row, 3);
        if (value.equals(NONE) && (col == 5 || col == 4))
        {
          setValueAt("", row,4);
          setValueAt("", row,5);
          fireTableCellUpdated(row, row);
          return false;
        }
        if(value.equals(MEASURE) && col == 5)
        {
          setValueAt("", row, 5);
          fireTableCellUpdated(row, row);
          return false;
        }

      }


      // Outside edit mode only the value column is editable.
      if(!owner.isInEditMode)
      {
        //only initial value can be modified if isInEditMode is false
        return col == 2;
      }

      return true;
    }

    /**
     * Validates the new value by column, updates the change flags, and stores it only if no error
     * flag was raised. Some branches also rewrite other cells in the row or replace new_value
     * before the final store.
     */
    public void setValueAt(Object new_value, int row, int column)
    {
      Log.println(2, "TemplateElementViewer.setValueAt()");
      boolean is_unique_name = true;
      boolean is_valid_value = true;
      boolean is_valid_Aggregates = true;

      if (column ==0)
      {
        for (int i = 0; i < owner.data.length; i++)
        {
          // Compares against every other row, so a name equal to another row's is rejected with a
          // dialog.
          if ( (i != row) && ( (String) owner.data[i][column]).equals( (String) new_value))
          {
            is_unique_name = false;
          }
        }
        String cName = (String)new_value;
        // A 70-character name shows an error and is cut to its first 64 characters, which are then
        // stored if unique.
        if (cName.length() > 64)
        {
          ModelException sof = new ModelException(18040);
          sof.setParam(0, "DataItem name");
          sof.setParam(1, cName);
          sof.setParam(2, Integer.toString(64));
          Log.println(0, "TemplateElementViewer.setValueAt: " + sof);
          WindowUtil.errDlg("Invalid Data", sof);
          new_value = cName.substring(0, 64);
        }
        owner.nameChanged = is_unique_name;
      }
      else if (column == 1)
      {
        owner.typeChanged = true;
        // A real type change resets the value to that type's default, so the old value never has
        // to parse as the new type; for example INTEGER "5" changed to BOOLEAN becomes "false".
        if (!new_value.equals(owner.data[row][column]))
        {
          setDefaultValue(row, new_value);
        }

        // For plans, each type edit clears the attribute to NONE and empties cubes and aggregates.
        // A dialog is shown first when the new type conflicts with the old attribute: STRING or
        // BOOLEAN with MEASURE, or BOOLEAN with DIMENSION.
        if(null != owner.plan)
        {
          if((new_value.equals("STRING") || new_value.equals("BOOLEAN")) && ((String)owner.data[row][3]).equals(MEASURE))
          {
            WindowUtil.errDlg("Invalid Data", 21009, (String)owner.data[row][0]);
          }
          else if(new_value.equals("BOOLEAN") && ((String)owner.data[row][3]).equals(DIMENSION))
          {
            WindowUtil.errDlg("Invalid Data", 21010, (String)owner.data[row][0]);
          }
          owner.data[row][4] = "";
          owner.data[row][5] = "";
          owner.data[row][3] = NONE;
          fireTableRowsUpdated(row, row);
        }
      }
      else if (column == 2)
      {
        // The value must parse as the row's current type; otherwise is_valid_value stays false and
        // nothing is stored.
        if (!owner.isValidValue( (String
                                           ) new_value, (String) owner.data[row][1]))
        {
          is_valid_value = false;
        }
        else
        {
          owner.valueChanged = true;
        }
      } 
      else if (column == 3)
      {
        //Validate the columns when there is any change
        boolean resetAnalyticsData = false;
        // NONE, MEASURE on a STRING or BOOLEAN row, and DIMENSION on a BOOLEAN row all reset the
        // row. Choosing DIMENSION on a BOOLEAN row shows a dialog and leaves the attribute at
        // NONE.
        if(new_value.equals(NONE))
        {
          resetAnalyticsData = true;
        }
        else if(new_value.equals(MEASURE))
        {
          if(((String)owner.data[row][1]).equals("STRING") || ((String)owner.data[row][1]).equals("BOOLEAN"))
          {
            resetAnalyticsData = true;
            WindowUtil.errDlg("Invalid Data", 21009, (String)owner.data[row][0]);
          }          
        } 
        else if(new_value.equals(DIMENSION) && ((String)owner.data[row][1]).equals("BOOLEAN"))
        {
          resetAnalyticsData = true;
          WindowUtil.errDlg("Invalid Data", 21010, (String)owner.data[row][0]);
        } 

        if(resetAnalyticsData)
        {
          owner.data[row][4] = ""; //reset cube      
          owner.data[row][5] = ""; //reset aggregates      
          owner.data[row][3] = NONE; //reset attributes      
          new_value = NONE;
          fireTableRowsUpdated(row, row);
        }
      }
      else if (column == 4 && (String)new_value != null)
      {
        //Validate the Cubes column enteries
        String enteredCubes = (String)new_value;
        // Splits on commas, trims each token, and keeps it in its typed case when its upper-cased
        // form is a known cube. With cubes "SALES,OPS", the input "sales, x, Ops" keeps
        // "sales,Ops" and reports "x".
        StringTokenizer st = new StringTokenizer(enteredCubes, ",");
        String invalidCubes = "";
        String validCubes = "";
        int inValidCount = 0;
        int validCount = 0;

        for(int i = 0; st.hasMoreTokens(); i++)
        {
          String key = st.nextToken().trim(); 
          String tempKey = key.toUpperCase(); 
          if(owner.cubeNames.get(tempKey) == null) // get value by key
          {
              if(inValidCount > 0)
                invalidCubes += (",");
              invalidCubes += key;
              inValidCount++;
          }
          else
          {
              if(validCount > 0)
                validCubes += (",");
              validCubes += key;
              validCount++;
          } 
        }

        if(invalidCubes.length() > 0)
        {
          ModelException me = new ModelException (21011);
          me.setParam(0, invalidCubes);
          me.setParam(1, owner.cubeList);
          WindowUtil.errDlg("Invalid Data", me);
          owner.data[row][4] = validCubes;
          // new_value is replaced so that the final store writes the filtered list rather than the
          // raw input.
          new_value = validCubes;
          fireTableRowsUpdated(row, row);

        }
      } 
      else if (column == 5)
      {
        // Aggregates are validated only for DIMENSION rows; each comma-separated entry must parse
        // as the row's type, so for INTEGER "1, 2, x" fails on "x".
        if(((String)owner.data[row][3]).equals(DIMENSION))
        {
          //Validate the Aggregates column enteries
          Vector vector = owner.parseAggregates((String)new_value);
          for(int i = 0; i < vector.size(); i++)
          {
            if (!owner.isValidValue( (String
                    ) vector.elementAt(i), (String) owner.data[row][1]))
            {
              is_valid_Aggregates = false;
              is_valid_value = true;
              break;
            }
            else
            {
              owner.valueChanged = true;
            }

          }
        }
        // The cell is blanked first; the final store then writes new_value, so the cell stays
        // empty only when aggregates were rejected.
        owner.data[row][5] = "";
      }

      // Errors are reported in priority order: duplicate name, then invalid value, then invalid
      // aggregates.
      if (!is_unique_name) {
        Log.println(0, "TemplateElementViewer.setValueAt: " + new_value);
        WindowUtil.errDlg(18098, (String) new_value);
      }
      else if (!is_valid_value) {
        Log.println(0, "TemplateElementViewer.setValueAt: " + new_value);
        WindowUtil.errDlg("Invalid data", 18097, (String) new_value);
      }
      else if(!is_valid_Aggregates)
      {
        Log.println(0, "TemplateElementViewer.setValueAt: " + new_value);
        WindowUtil.errDlg("Invalid data", 21004, (String) new_value);
      }
      else
      {
        owner.data[row][column] = new_value;
      }
    }

    /**
     * Writes a type-appropriate default value. The DATE default is the current time in the same
     * medium format that isValidValue parses. An unknown type shows an error and keeps the old
     * value, but still sets valueChanged and refreshes the row.
     */
    protected void setDefaultValue(int row, Object type)
    {
      //set initial value
      if (type.equals("BOOLEAN"))
      {
        owner.data[row][2] = "false";
      }
      else if (type.equals("INTEGER"))
      {
        owner.data[row][2] = "0";
      }
      else if (type.equals("FLOAT"))
      {
        owner.data[row][2] = "0.0";
      }
      else if (type.equals("STRING"))
      {
        owner.data[row][2] = "";
      }
      else if (type.equals("LONG"))
      {
        owner.data[row][2] = "0";
      }
      else if (type.equals("BIGDECIMAL"))
      {
        java.math.BigDecimal b = new java.math.BigDecimal("0.00");
        // BigDecimal("0.00").toString() keeps its scale, giving "0.00".
        owner.data[row][2] = b.toString();
      }
      else if (type.equals("DATE"))
      {
        java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM, java.util.Locale.getDefault());
        owner.data[row][2] = df.format(new java.util.Date());
      }
      else
      {
        Log.println(0, "TemplateElementViewer.setDefaultValue: ");
        WindowUtil.errDlg(18080, type.toString());
      }
      owner.valueChanged = true;
      fireTableRowsUpdated(row, row);
    }
    static Class classForName(String className)
    {
      try
      {
        return Class.forName(className);
      } catch (ClassNotFoundException e)
      {
        // A missing class is rethrown as an Error carrying the same message.
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
  }

  /**
   * A JTable with no extra behavior.
   */
  class MyJTable extends JTable
  {
    public MyJTable(TableModel tm)
    {
      super(tm);
    }
  }

  public void keyTyped(KeyEvent event)
  {
    dataItemTable.getSelectedRow();
    int col = dataItemTable.getSelectedColumn();

    // Applies only to text fields editing the cube or aggregate columns. Events from the table
    // itself have no JTextField source, so `value` stays null and nothing is checked.
    if(col == 4 || col == 5)
    {
      String value = null;
      if(event.getSource() instanceof JTextField)
      {
        value = ((JTextField)event.getSource()).getText();
      }
      if(value != null && value.trim().length() > 0)
      {
        if(col == 4)
        {
          // Longer than 256 characters shows an error and cuts the text, so a 300-character value
          // keeps its first 255.
          if (value.length() > 256)
          {
            Log.println(0, "TemplateElementViewer.keyTyped: " + value);
            WindowUtil.errDlg(ErrorMessage.getErrorString(18246), 18040, "Cube name", value, Integer.toString(256));
            ((JTextField)event.getSource()).setText(value.substring(0, 255));
          }
        }
        else
        {
          if (value.length() > 256)
          {
            Log.println(0, "TemplateElementViewer.keyTyped: " + value);
            WindowUtil.errDlg(ErrorMessage.getErrorString(18246), 18040, "Aggregates name", value, Integer.toString(256));
            ((JTextField)event.getSource()).setText(value.substring(0, 255));
          }
        }
      }
    }
    // Any key, in the table or in those editors, marks the data as touched for applyChanges.
    keyTyped = true;
  }
  public void keyReleased(KeyEvent e)
  {
    keyTyped = true;
  }

  public void keyPressed(KeyEvent e)
  {
    keyTyped = true;
  }

  /**
   * A press with a click count of two or more refreshes the selected cell and marks the data
   * touched; mouseClicked repeats the same step.
   */
  public void mousePressed(MouseEvent event)
  {
    int row = dataItemTable.getSelectedRow();
    int colomn = dataItemTable.getSelectedColumn();
    if (event.getClickCount() >= 2)
    {
      dataModel.fireTableCellUpdated(row, colomn);
      keyTyped = true;
    }
  }

  public void mouseReleased(MouseEvent event)
  {
  }

  public void mouseEntered(MouseEvent event)
  {}

  public void mouseExited(MouseEvent event)
  {
  }

  public void mouseClicked(MouseEvent event)
  {
    int row = dataItemTable.getSelectedRow();
    int colomn = dataItemTable.getSelectedColumn();
    if (event.getClickCount() >= 2)
    {
      dataModel.fireTableCellUpdated(row, colomn);
      keyTyped = true;
    }
  }

  /**
   * StringTokenizer skips empty tokens, so "a,,b" gives [a, b] and an empty string gives an empty
   * vector.
   */
  private Vector parseAggregates(String str)
  {
    Vector vector = new Vector();
    StringTokenizer st = new StringTokenizer(str, ",");
    while (st.hasMoreTokens())
    {
        vector.addElement(st.nextToken().trim());
    }
    return vector;
  }

  /**
   * Checks that a value parses as the named type; STRING and any unlisted type always pass.
   */
  boolean isValidValue(String _value, String _type)
  {
    if (_type.equals("BOOLEAN"))
    {
      if (_value == null)
      {
        return false;
      }
      else if(!(_value.toLowerCase().equals("true")) && !(_value.toLowerCase().equals("false")))
      {
        Log.println(0, "TemplateElementViewer.isValidValue: invalid boolean entry");
        return false;
      }
    }
    else if (_type.equals("INTEGER"))
    {
      try
      {
        // The value must fit the type's range, so "2147483648" fails for INTEGER but passes for
        // LONG.
        new Integer(_value).intValue();
      }
      catch (NumberFormatException e)
      {
        Log.println(0, "TemplateElementViewer.isValidValue: invalid int entry");
        return false;
      }
    }
    else if (_type.equals("FLOAT"))
    {
      try
      {
        new Float(_value).floatValue();
      }
      catch (NumberFormatException e)
      {
        Log.println(0, "TemplateElementViewer.isValidValue: invalid float entry");
        return false;
      }
    }
    else if (_type.equals("LONG"))
    {
        try
        {
          new Long(_value).longValue();
        }
        catch(NumberFormatException e)
        {
          Log.println(0, "TemplateElementViewer.isValidValue: invalid long entry");
          return false;
        }
    }
    else if (_type.equals("BIGDECIMAL"))
    {
      try
      {
        new java.math.BigDecimal(_value);
      }
      catch (NumberFormatException e)
      {
        Log.println(0, "TemplateElementViewer.isValidValue: invalid BigDecimal entry");
        return false;
      }
    }
    else if (_type.equals("DATE"))
    {
      try
      {
        // accept a formatted date first, then fall back to milliseconds
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
        // DateFormat.parse(String) needs only the start of the text to match the medium pattern.
        df.parse(_value);
      }
      catch (ParseException e)
      {
        try
        {
          // Any text that parses as a long, such as "0", is taken as epoch milliseconds.
          long l = Long.parseLong(_value);
          new Date(l);
        }
        catch(NumberFormatException e1)
        {
          Log.println(0, "TemplateElementViewer.isValidValue: invalid Date entry");
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Turns millisecond text into a medium date-time string in the default locale and time zone. Any
   * failure, such as non-numeric text, returns the input unchanged, so already formatted dates
   * pass through.
   */
  private String getStringForDateType(String value)
  {
    String strDate = null;
    try
    {
      Date d = new Date(Long.parseLong(value));

      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
      strDate = df.format(d);
    }
    catch(Exception ex)
    {
      return value;
    }

    return strDate;
  }

  /**
   * The tab title, taken from the message catalog.
   */
  public String getTabTitle()
  {
    return msgCat.getMsg("User-defined Attributes");
  }

}
