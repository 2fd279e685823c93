/*
 * Opens table dialogs for lists from the admin session: templates, process instances, active
 * processes, work items, user sessions, archived processes and archived templates. Each create
 * method sets column titles and gets rows from the ListSpecHolder, or user sessions straight from
 * the session. On an empty list it shows an info dialog. Otherwise it builds a Table, passes on
 * m_SelectionOnly and the session, hands it the rows and then copies the Table's selected id into
 * m_SelectedId. The no-argument constructor leaves the session and list holder null, while the
 * create methods depend on both.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.UserInfo;
import com.belnonex.iflow.model.workflow.WFAdminSession;

import java.awt.Component;

public class TableHolder
{
  private Object[] m_objaPDList = null;

  final String PDcolumnNames[] = {"PDID","Name","Owner","Version","State"};
  private WFAdminSession m_wfas;
  /**
   * Source of every list except user sessions; created on the session by the two-argument
   * constructor or replaced through setListSpecHolder.
   */
  private ListSpecHolder m_listSpecHolder = null;

  // select process, plan or workitem
  private String m_SelectedId = "";

  // Holds information whether the dialog should only return by selection
  public boolean m_SelectionOnly = false;

  /**
   * Parent passed to each Table's createTable; the user-session table is built without it.
   */
  private java.awt.Component _Parent = null;

  public TableHolder()
  {
  }

  public void setListSpecHolder(ListSpecHolder p_lsh)
  {
    m_listSpecHolder = p_lsh;
  }

  public ListSpecHolder getListSpecHolder()
  {
    return m_listSpecHolder;
  }

  /**
   * Keeps the session, builds a ListSpecHolder on it and stores the parent for the table dialogs.
   */
  public TableHolder(WFAdminSession p_wfas, java.awt.Component parent)
  {
    m_wfas = p_wfas;
    m_listSpecHolder = new ListSpecHolder(m_wfas);
    _Parent = parent;
  }

  public String createPDTable()
      throws ModelException
  {
    return createPDTable(true, "View");
  }

  /**
   * Returns the selected template id, or "-1" when there are no templates or the table fails. Any
   * viewArch other than "View" gives the archive title and forces the table modal whatever bModal
   * says.
   */
  public String createPDTable(boolean bModal, String viewArch)
      throws ModelException
  {
    Log.println(2, "TableHolder:createPDTable");
    String[] columnNames = new String[5];
    columnNames[0] = new String("Template ID");
    columnNames[1] = new String("Name");
    columnNames[2] = new String("Owner");
    columnNames[3] = new String("Version");
    columnNames[4] = new String("State");

    Object[] objaPDList = null;
    objaPDList = m_listSpecHolder.getAllProcessDefinitions();

    if(objaPDList.length <= 0)
    {
      Log.println(0, "TableHolder.createPDTable: templates");
      WindowUtil.infoDlg(18411, "templates");
      return "-1";
    }
    Table PDTable;
    if(viewArch.equals("View"))
      PDTable = new Table("Templates", bModal);
    else
      PDTable = new Table("Archive Templates", true);
    // Set before createTable, so both are in place when the table is built.
    PDTable.m_SelectionOnly = m_SelectionOnly;
    PDTable.set_adminmanager(m_wfas);

    try
    {
      // Always true after the early return above, so the trailing "-1" is reached only through an
      // exception.
      if (objaPDList.length > 0)
      {
        PDTable.createTable(_Parent, objaPDList, columnNames, m_listSpecHolder);
        m_SelectedId = PDTable.getSelectedItemId();
        return m_SelectedId;
      }
    }
    catch (Exception e)
    {
      Log.println(0, "TableHolder.createPDTable: " + e);
      WindowUtil.errDlg(19004, e);
    }
    return "-1";
  }

  public String createPITable()
      throws ModelException
  {
    return createPITable(true, "View");
  }

  /**
   * Follows the same steps as createPDTable, but an empty list or a failure gives back an empty
   * string instead of "-1".
   */
  public String createPITable(boolean bModal, String viewArch)
      throws ModelException
  {
    String[] columnNames = new String[5];
    columnNames[0] = new String("Process ID");
    columnNames[1] = new String("Name");
    columnNames[2] = new String("Initiator");
    columnNames[3] = new String("State");
    columnNames[4] = new String("Created");
    Object[] objaPIList = null;
    objaPIList = m_listSpecHolder.getAllProcessInstances();

    if(objaPIList.length <= 0)
    {
      Log.println(0, "TableHolder.createPITable: processes");
      WindowUtil.infoDlg(18411, "processes");
      return "";
    }
    Table PITable;
    if(viewArch.equals("View"))
      PITable = new Table("Processes", bModal);
    else
      PITable = new Table("Archive Processes", true);
    PITable.m_SelectionOnly = m_SelectionOnly;
    PITable.set_adminmanager(m_wfas);

    try
    {
      if (objaPIList.length > 0)
      {
        PITable.createTable(_Parent, objaPIList, columnNames, m_listSpecHolder);
        m_SelectedId = PITable.getSelectedItemId();
        return m_SelectedId;
      }
    }
    catch (Exception e)
    {
      Log.println(0, "TableHolder.createPITable: " + e);
      WindowUtil.errDlg(19004, e);
    }
    return "";
  }

  /**
   * Shows processes with their work items in eight columns. The table is always titled Selected
   * Processes, and bModal sets its modality.
   */
  public String createPUTable(boolean bModal, String viewArch)
      throws ModelException
  {
    String[] columnNames = new String[8];
    columnNames[0] = new String("Process ID");
    columnNames[1] = new String("Name");
    columnNames[2] = new String("Initiator");
    columnNames[3] = new String("piState");
    columnNames[4] = new String("Workitem");
    columnNames[5] = new String("wiState");
    columnNames[6] = new String("Assignees");
    columnNames[7] = new String("Workitems Created");
    Object[] objaPIList = null;
    objaPIList = m_listSpecHolder.getAllActiveProcesses();
    // Falls back to all process instances when no process is active; with 0 active and 3 instances
    // the 3 instances are shown, while 0 of both returns an empty string.
    if(objaPIList.length <= 0)
      objaPIList = m_listSpecHolder.getAllProcessInstances();
    if(objaPIList.length <= 0)
    {
      Log.println(0, "TableHolder.createPUTable: processes");
      WindowUtil.infoDlg(18411, "processes");
      return "";
    }
    Table PUTable = new Table("Selected Processes", bModal);
    PUTable.m_SelectionOnly = m_SelectionOnly;
    PUTable.set_adminmanager(m_wfas);

    try
    {
      if(objaPIList.length > 0)
      {
        PUTable.createTable(_Parent, objaPIList, columnNames, m_listSpecHolder);
        m_SelectedId = PUTable.getSelectedItemId();
        return m_SelectedId;
      }
    }
    catch(Exception e)
    {
      Log.println(0, "TableHolder.createPUTable: "+e);
      WindowUtil.errDlg(19004, e);
    }
    return "";
  }

  /**
   * Unlike the other create methods, an empty list shows the info dialog without returning; the
   * Table is still constructed, but createTable is skipped and m_SelectedId is left unchanged.
   */
  public void createWITable() throws ModelException
  {
    String[] columnNames = new String[5];
    columnNames[0]= new String("Work Item ID");
    columnNames[1]= new String("Process ID");
    columnNames[2]= new String("Activity ID");
    columnNames[3]= new String("Label");
    columnNames[4]= new String("Responsible");

    Object[] objaWIList = null;

    objaWIList = m_listSpecHolder.getAllWorkItems();
    if(objaWIList.length <= 0)
    {
      Log.println(0, "TableHolder.createWITable: workitems");
      WindowUtil.infoDlg(18411, "workitems");
    }

    Table WITable = new Table("Work Items");
    WITable.m_SelectionOnly = m_SelectionOnly;
    WITable.set_adminmanager(m_wfas);
    try
    {
      if (objaWIList.length > 0)
      {
        WITable.createTable(_Parent, objaWIList, columnNames, m_listSpecHolder);
        m_SelectedId = WITable.getSelectedItemId();
      }
    }
    catch (Exception e)
    {
      Log.println(0, "TableHolder.createWITable: " + e);
      WindowUtil.errDlg(19004, e);
    }
  }

  /**
   * User sessions come from the session rather than the list holder. A fetch failure and a table
   * failure are each reported in a dialog and rethrown; before the table failure is reported, the
   * applet's UAButton is re-enabled.
   */
  public void createUATable() throws ModelException
  {
    String[] columnNames = new String[2];
    columnNames[0]= new String("Client ID");
    columnNames[1]= new String("User Name");

    UserInfo[] uaiArray = null;

    try
    {
      uaiArray = m_wfas.getAllUserAgentInfo();
    }
    catch (ModelException wfse)
    {
      Log.println(0, "TableHolder.createUATable: "+wfse);
      WindowUtil.errDlg(19012, wfse);
      throw wfse;
    }

    Table UATable = new Table("User Sessions");
    UATable.m_SelectionOnly = m_SelectionOnly;
    UATable.set_adminmanager(m_wfas);
    try
    {
      UATable.createUATable(uaiArray,columnNames, m_listSpecHolder);
    }
    catch (ModelException e)
    {
      ((AdminApplet)AppletList.getApplet("Admin")).UAButton.setEnabled(true);
      Log.println(0, "TableHolder.createUATable: "+e);
      WindowUtil.errDlg(19004, e);
      throw e;
    }
  }

  /**
   * A null list and an empty list are handled alike: info dialog, then return with m_SelectedId
   * unchanged. A ModelException while fetching is rethrown after its dialog, but a failure while
   * building the table is only reported.
   */
  public void createAPITable() throws ModelException
  {
    String[] columnNames = new String[3];
    columnNames[0]= new String("Process ID");
    columnNames[1]= new String("Name");
    columnNames[2]= new String("Created");

    Object[] objAPIList = null;
    try
    {
      Log.println(2, "TableHolder:createAPITable()");
      objAPIList = m_listSpecHolder.getAllArchivedProcesses();
      if(objAPIList == null)
      {
        Log.println(0, "TableHolder.createAPITable: archived processes");
        WindowUtil.infoDlg(18411, "archived processes");
        return;
      }
      else if (objAPIList.length <= 0)
      {
        Log.println(0, "TableHolder.createAPITable: archived processes");
        WindowUtil.infoDlg(18411, "archived processes");
        return;
      }
    }
    catch (ModelException mie)
    {
      Log.println(0, "TableHolder.createAPITable: "+mie);
      WindowUtil.errDlg(10534, mie);
      throw mie;
    }

    Table APITable = new Table("Archived Processes");
    APITable.m_SelectionOnly = m_SelectionOnly;
    APITable.set_adminmanager(m_wfas);

    try
    {
      APITable.createTable(_Parent, objAPIList, columnNames, m_listSpecHolder);
      m_SelectedId = APITable.getSelectedItemId();
    }
    catch (Exception e)
    {
      Log.println(0, "TableHolder.createAPITable: " + e);
      WindowUtil.errDlg(19004, e);
    }
  }

  /**
   * Follows the same steps as createAPITable for archived templates, reporting fetch and table
   * failures under the same error code.
   */
  public void createAPDTable() throws ModelException
  {
    String[] columnNames = new String[2];
    columnNames[0]= new String("Template ID");
    columnNames[1]= new String("Name");

    Object[] objAPDList = null;
    try
    {
      Log.println(2, "TableHolder:createAPDTable()");
      objAPDList = m_listSpecHolder.getAllArchivedPlans();
      if(objAPDList == null)
      {
        Log.println(0, "TableHolder.createAPDTable: archived templates");
        WindowUtil.infoDlg(18411, "archived templates");
        return;
      }
      else if (objAPDList.length <= 0)
      {
        Log.println(0, "TableHolder.createAPDTable: archived templates");
        WindowUtil.infoDlg(18411, "archived templates");
        return;
      }
    }
    catch (ModelException mie)
    {
      Log.println(0, "TableHolder.createAPDTable: "+mie);
      WindowUtil.errDlg(10533, mie);
      throw mie;
    }

    Table APDTable = new Table("Archived Templates");
    APDTable.m_SelectionOnly = m_SelectionOnly;
    APDTable.set_adminmanager(m_wfas);

    try
    {
      APDTable.createTable(_Parent, objAPDList, columnNames, m_listSpecHolder);
      m_SelectedId = APDTable.getSelectedItemId();
    }
    catch (Exception e)
    {
      Log.println(0, "TableHolder.createAPDTable: " + e);
      WindowUtil.errDlg(10533, e);
    }
  }

  /**
   * Id from the most recent table that was built. It starts empty, and create methods that return
   * early on an empty list do not reset it, so an older selection can remain.
   */
  public String getSelectedId()
  {
    return m_SelectedId;
  }
}
