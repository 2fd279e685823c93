package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.apps.devclient.UIConfigMgr;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.dmsview.TWFRoleManager;
import com.belnonex.iflow.gui.dmsview.TWFRoleScriptSelectionPanel;
import com.belnonex.iflow.gui.timerview.DueDatePanel;
import com.belnonex.iflow.gui.timerview.TimerPanel;
import com.belnonex.iflow.gui.trigger.TriggerTabPanel;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This is the activity properties dialog
 */

public class ActivityPropertiesDlg extends JDialog implements WindowListener, ActionListener, TextListener 
{
  private JButton OK;
  private JFrame m_frame;
  private Plan _plan;
  private JButton cancel;
  private JButton Help;
  private BasePropertyTabPane formPanel;
  private JPanel bottomPanel;
  private Node _activity;
  private MessageCatalog msgCat;
  private JTabbedPane tabbedPane;
  private DocRepository _docRepos;
  private TWFRoleManager _twfRoleManager;
  private ArrayList tabs;

  public DMS getDMS()
  {
    Log.println(2,"ActivityPropertiesDlg: getDMS()");
    return _docRepos.getDMS();
  }
 
 
  /**
   * Sets the plan for this dialog
   *
   * @param p - the plan
   *
   * @return void
   *
   */  
  public void setPlan(Plan p)
  {
    // Replacing the plan changes whether OK commits, because that check reads the plan's edit mode
    // at click time.
    Log.println(2,"ActivityPropertiesDlg: setPlan(Plan)");
    _plan = p;
  }

  /**
   * sets the activity for this dialog
   *
   * @param a - activity
   *
   * @return void.
   *
   */
  public void setActivity(Node a)
  {
    Log.println(2,"ActivityPropertiesDlg: setActivity(Activity)");
    _activity = a;
  }
  
  /**
   * action for window closing
   *
   * @param e - the window event
   *
   * @return void
   *
   */
  public void windowClosing(WindowEvent e) 
  {
    Log.println(2,"ActivityPropertiesDlg: windowClosing(WindowEvent)");
    // Closing from the title bar disposes the dialog directly. It neither applies changes nor
    // calls close() on the tabs.
    dispose();
  }

  /**
   * Action to take place here
   *
   * @param e - the text event
   *
   * @return void
   *
   */   
  public void textValueChanged(TextEvent e)
  {
    Log.println(2,"ActivityPropertiesDlg: textValueChanged(TextEvent)");

  }


  /**
   * Action taken when a button is pressed
   *
   * @param e - event
   *
   * @return void
   *
   */  
  public void actionPerformed(ActionEvent e) 
  {
    Log.println(2,"ActivityPropertiesDlg: actionPerformed(ActionEvent)");

    // Help returns before the close loop, so the dialog stays open and no tab is validated,
    // applied or closed.
    if( e.getActionCommand().equals("Help") )
    {      
        int tabIndex = tabbedPane.getSelectedIndex();
        
        // The selected index is used directly on the tabs list, which only works while the two
        // stay aligned. Every shown tab is added to both at the same position. The Triggers panel
        // may be kept out of the pane, but it is added last, so it shifts no index of a shown tab.
        String tabHelp = ((BasePropertyTabPane)tabs.get(tabIndex)).getHelpFileName();
        
        AppGui ag = (AppGui)AppletList.getApplet("Toolbar");
        ag.showHelpSection(tabHelp);
      return;
    }
    else if( e.getActionCommand().equals("OK") && _plan != null && _plan.isInEditMode() )
    {
      // Every tab is validated before any is applied. The first failure returns with the dialog
      // still open, so no tab's changes are half applied.
      Iterator itr = tabs.iterator();
      
      while(itr.hasNext())
      {
          if (!((BasePropertyTabPane)itr.next()).validateChanges())
          {
              return;
          }
      }           

      // The apply order differs from display order: Script comes before Assignee, and Timers
      // before Due Date.
      List commitTabs = getTabsInCommitOrder();
      itr = commitTabs.iterator();
      
      while(itr.hasNext())
      {
          ((BasePropertyTabPane)itr.next()).applyChanges();
      }
      
     }
      
      // This is reached by Cancel, by OK outside edit mode, and after a successful commit. Each
      // tab gets close() before the dialog is disposed.
      Iterator itr = tabs.iterator();
      
      while(itr.hasNext())
      {
          ((BasePropertyTabPane)itr.next()).close();
      }
      
      dispose();
  }

 
  /**
   * constructor, takes the activity and the workflow application
   *
   * @param frame - frame parent
   * @param activity - activity that we are decorating with more properties
   * @param wfApp - the workflow application
   *
   */ 
  public ActivityPropertiesDlg(JFrame frame, Node activity, WFApp wfApp) throws com.belnonex.iflow.model.util.ModelException
  {
    // The dialog is modal, so it blocks its parent frame while open.
    super(frame, true);
    
    m_frame = frame;
    Plan plan = activity.getPlan();

    Log.println(2,"ActivityPropertiesDlg: ActivityPropertiesDlg(Frame, Activity, WFApp, TWFRoleManager)");

    msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    
    setTitle(msgCat.getMsg("Activity Node Properties"));  
    addWindowListener(this);

    // These fields must be set before setupTabs, because the tab panels are built from _activity,
    // _docRepos and _twfRoleManager rather than from the parameters.
    _docRepos = wfApp.getDocRepository();
    _twfRoleManager = wfApp.getRoleManager();
    _plan = plan;
    _activity = activity;
    setSize(650, 450);
    setResizable(false);
    JPanel tabPanel = new JPanel();
    tabPanel.setLayout(new GridLayout(1,0));
    tabbedPane = new JTabbedPane();
    
    tabs = new ArrayList();
    
    String defaultSelectedTabName = "General"; // name of default tab to show
    
    setupTabs(frame, activity, wfApp);
    
    // Each tab is selected once in turn before the default tab is chosen.
    for(int i=0; i < tabbedPane.getTabCount(); i++)
        tabbedPane.setSelectedIndex(i);
    
    // Tab names are set from the message catalog, so the default must be looked up through it as
    // well to match.
    setTab(msgCat.getMsg(defaultSelectedTabName));
    
    tabPanel.add(tabbedPane);
    getContentPane().add("Center", tabPanel);
    
    bottomPanel = new JPanel();
    bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
    bottomPanel.setBounds(0, 450, 483, 43);
    getContentPane().add("South", bottomPanel);
    
    OK = new JButton();
    OK.setText(msgCat.getMsg("OK"));
    OK.setActionCommand("OK");
    OK.setBounds(174, 10, 100, 23);
    OK.addActionListener(this);
    bottomPanel.add(OK);
    
    cancel = new JButton();
    cancel.setText(msgCat.getMsg("Cancel"));
    cancel.setActionCommand("Cancel");
    cancel.setBounds(215, 10, 100, 23);
    cancel.addActionListener(this);
    bottomPanel.add(cancel);
    
    Help = new JButton();
    Help.setText(msgCat.getMsg("Help"));
    Help.setActionCommand("Help");
    Help.setBounds(265, 10, 100, 23);
    Help.addActionListener(this);
    bottomPanel.add(Help);  

    WindowUtil.sizeDialog(this, 650, 400, true);
  }
  
  /**
   * constructor, takes the activity, the workflow application and the name of the tab to be displayed
   *
   * @param frame - frame parent
   * @param activity - activity that we are decorating with more properties
   * @param wfApp - the workflow application
   * @param tabName - string containing the name of the tab that must be shown  
   *
   */ 
  public ActivityPropertiesDlg(JFrame frame, Node activity, WFApp wfApp, String tabName) 
  throws com.belnonex.iflow.model.util.ModelException
  {
    this(frame, activity, wfApp);

    m_frame = frame;

    Log.println(2,"ActivityPropertiesDlg: ActivityPropertiesDlg(Frame, Activity, WFApp, TWFRoleManager, selectedTab)");
    
    // tabName is compared with the component name, which is the catalog text, not the English key.
    // If nothing matches, the default selection from the main constructor remains.
    setTab(tabName);    
  }

  
  /**
   * sets the selected tab to be the tab with the given name
   * @param tabName name of the tab to be selected
   */
  protected void setTab(String tabName)
  {      
    Log.println(2,"ActivityPropertiesDlg:"+"setTab:Name="+tabName);
    for(int i=0; i < tabbedPane.getTabCount(); i++)
    {
        Component c = tabbedPane.getComponentAt(i);
        String cName = c.getName();
        // Every tab added by setupTabs has a name set, so getName() is non-null here.
        if(cName.equals(tabName))
        {
            tabbedPane.setSelectedComponent(c);
            break;
        }
    }
  }
  
  /**
   * action for window opening
   *
   * @param e - window event
   *
   * @return void
   *
   */  
  public void windowOpened(WindowEvent e) 
  {
  }

  /**
   * action for window closed
   *
   * @param e - window event
   *
   * @return void
   *
   */  
  public void windowClosed(WindowEvent e) 
  {
  }

  /**
   * action for window iconified
   *
   * @param e - window event
   *
   * @return void
   *
   */  
  public void windowIconified(WindowEvent e) 
  {
  }

  /**
   * action for window deiconified
   *
   * @param e - window event
   *
   * @return void
   *
   */     
  public void windowDeiconified(WindowEvent e) 
  {
  }

  /**
   * action for window activated
   *
   * @param e - window event
   *
   * @return void
   *
   */     
  public void windowActivated(WindowEvent e) 
  {
  }

  /**
   * action for window deactivated
   *
   * @param e - window event
   *
   * @return void
   *
   */       
  public void windowDeactivated(WindowEvent e)
  {
  }
  
  /**
   * Set by the setSize override, so the size given in the constructor (650x450) also becomes the
   * minimum size reported to layout.
   */
  private Dimension mySize = null;
  public Dimension getMinimumSize()
  {
    if (mySize != null)
      return mySize;
    else
      return super.getMinimumSize();
  }
  public void setSize(int w, int h)
  {
    mySize = new Dimension(w, h);
    super.setSize(w,h);
  }
  
  /**
   * constructs the FormTab panel and returns it. 
   * 
   * @return new FormTab panel
   */
  protected BasePropertyTabPane getFormTabPanel(JFrame frame, WFApp wfApp, Node activity)
  {
      return new FormTab(frame, wfApp, activity);
  }
  
  /**
   * Sets the tab with number "tabNumber" to the given panel "tab"
   * @param tabNumber The tab number that is to be changed.  Starts at 0
   * @param tab The panel to be installed as the tab
   * @exception IllegalArgumentException Is thrown if the tab number exceeds the number of tabs.
   */
  protected void setTab(int tabNumber, BasePropertyTabPane tab) throws IllegalArgumentException
  {
      // Valid numbers run from 0 to tabs.size()-1. For example, with 9 tabs, 9 is rejected.
      if((tabNumber < 0) || (tabNumber > (tabs.size()-1)))
      {
          throw new IllegalArgumentException("Invalid tab number");
      }
      // The list and the pane are updated at the same index to keep them aligned, which Help
      // depends on.
      tabs.set(tabNumber, tab);
      tabbedPane.removeTabAt(tabNumber);
      tabbedPane.insertTab(tab.getTabTitle(), null, tab, tab.getToolTipText(), tabNumber);
  }
  
  /**
   * Adds a new tab using the given tab panel
   * @param tab The panel to be added as the tab
   */
  protected void addTab(BasePropertyTabPane tab)
  {
      tabbedPane.addTab(tab.getTabTitle(), null, tab, tab.getToolTipText());
      tabs.add(tab);
  }
  
  /**
   * sets up the tabbed panes for the dialog.
   */
  protected void setupTabs(JFrame frame, Node activity, WFApp wfApp) throws ModelException
  {
    // Only the tabs listed in the UI configuration are created
	String tabItems = UIConfigMgr.getActivityNodePropertiesTabs();
	
	Plan plan = activity.getPlan();
	
	String tabName = "General";
	
	// This is a substring test, so a tab is enabled if its English name appears anywhere in the
	// configured string.
	if ( tabItems.indexOf(tabName) != -1 )
	{
        // The General panel is filled from _activity, not from the activity parameter.
        PropertiesDefaultPanel generalPanel = new PropertiesDefaultPanel(frame, plan, _activity);
        generalPanel.setName(msgCat.getMsg(tabName));
        tabbedPane.addTab(generalPanel.getTabTitle(), null, generalPanel, generalPanel.getToolTipText());
        generalPanel.setWFElementName(_activity.getName());
        generalPanel.setDesc(_activity.getDesc());
        tabs.add(generalPanel);
	}
	
	tabName = "Assignee";
	if ( tabItems.indexOf(tabName) != -1 )
	{
      TWFRoleScriptSelectionPanel ownerPanel = new TWFRoleScriptSelectionPanel( frame, _twfRoleManager, _docRepos, msgCat.getMsg("Role"), _activity.getRole(), _activity.getRoleScript(), plan);
      ownerPanel.setName(msgCat.getMsg(tabName));
      ownerPanel.setActivity(_activity);
      tabbedPane.addTab(ownerPanel.getTabTitle(), null, ownerPanel, ownerPanel.getToolTipText());
      tabs.add(ownerPanel);
	}
    
	tabName = "User-defined Attributes";
	if ( tabItems.indexOf(tabName) != -1 )
	{
      TemplateElementViewer userDefinedAttributesPanel = new TemplateElementViewer(plan, wfApp.getWFSession());
      userDefinedAttributesPanel.setName(msgCat.getMsg(tabName));
      tabbedPane.addTab(userDefinedAttributesPanel.getTabTitle(), null, userDefinedAttributesPanel, userDefinedAttributesPanel.getToolTipText());
      tabs.add(userDefinedAttributesPanel);        
	}
	
	tabName = "Script";
	if ( tabItems.indexOf(tabName) != -1 )
	{
      ActivityScriptsPanel scriptPanel = new ActivityScriptsPanel(frame, plan, _activity, _docRepos);
      scriptPanel.setName(msgCat.getMsg(tabName));
      tabbedPane.addTab(scriptPanel.getTabTitle(), null, scriptPanel, scriptPanel.getToolTipText());
      scriptPanel.setPrologueScript(_activity.getPrologueScript());
      scriptPanel.setEpilogueScript(_activity.getEpilogueScript());
      tabs.add(scriptPanel);
	}
    
	tabName = "Forms";
	if ( tabItems.indexOf(tabName) != -1 )
	{
        formPanel = getFormTabPanel(frame, wfApp, activity);
        formPanel.setName(msgCat.getMsg(tabName));
        tabbedPane.addTab(formPanel.getTabTitle(), null, formPanel, formPanel.getToolTipText());
        tabs.add(formPanel);        
	}
    
	tabName = "Due Date";
	if ( tabItems.indexOf(tabName) != -1 )
	{
		DueDatePanel duedateTab = new DueDatePanel(wfApp, plan, activity);
		duedateTab.setName(msgCat.getMsg(tabName));
		tabbedPane.addTab(duedateTab.getTabTitle(), null, duedateTab, duedateTab.getToolTipText());
		tabs.add(duedateTab);
	}	
     
	tabName = "Timers";
	if ( tabItems.indexOf(tabName) != -1 )
	{
		TimerPanel m_pnlTimer = new TimerPanel(); 
		m_pnlTimer.setName(msgCat.getMsg(tabName));
		m_pnlTimer.initialize(wfApp, activity);
		tabbedPane.addTab(m_pnlTimer.getTabTitle(), null, m_pnlTimer, m_pnlTimer.getToolTipText());	
		tabs.add(m_pnlTimer);
	}
	
	tabName = "Action Set";
	if ( tabItems.indexOf(tabName) != -1 )
	{
		ActivityActionSetPanel actionSetPanel = new ActivityActionSetPanel(frame, wfApp, plan, activity);
		actionSetPanel.setName(msgCat.getMsg(tabName));
		tabbedPane.addTab(actionSetPanel.getTabTitle(), null, actionSetPanel, actionSetPanel.getToolTipText());
		tabs.add(actionSetPanel);          
	}
	
	tabName = "Triggers";
	if ( tabItems.indexOf(tabName) != -1 )
	{
      TriggerTabPanel triggerPanel = new TriggerTabPanel(frame, wfApp, plan, activity);
      triggerPanel.setName(msgCat.getMsg(tabName));
      triggerPanel.setToolTipText(msgCat.getMsg("Displays Activity Triggers"));
      triggerPanel.setHelpFileName("MakeChoiceTriggers.html");
      // A Triggers panel with no event types is never shown.
      if(triggerPanel.getEventTypeCount() > 0) // the tab is only shown when there are event types
          tabbedPane.addTab(triggerPanel.getTabTitle(), null, triggerPanel, triggerPanel.getToolTipText());
      
      // It is still added to the tabs list, so it is validated, applied and closed like a shown
      // tab.
      tabs.add(triggerPanel);
	}
    
  }
  

  /**
   * Returns the tabs in the order in which their changes are applied.
   * Tabs without a fixed position are appended at the end.
   *   
   * @return List of commitable PropertyPanel objects in the desired order.
   */
  private List getTabsInCommitOrder()
  {
    HashMap nameMap = new HashMap(tabs.size());
    Iterator itr = tabs.iterator();
    
    while(itr.hasNext())
    {
      BasePropertyTabPane one = (BasePropertyTabPane)itr.next();
      // The key is the catalog text set in setupTabs. When two tabs share a name, the later one
      // replaces the earlier one, and only that one is applied.
      nameMap.put(one.getName(),one);
    }
    
    ArrayList commitOrder = new ArrayList();
    
    // The literal keys match only when the catalog returns the English text unchanged. A tab whose
    // name differs is not placed here and falls into the trailing group.
    if(nameMap.containsKey("General"))
      commitOrder.add(nameMap.remove("General"));
    
    if(nameMap.containsKey("Script"))
      commitOrder.add(nameMap.remove("Script"));
    
    if(nameMap.containsKey("Assignee"))
      commitOrder.add(nameMap.remove("Assignee"));
    
    if(nameMap.containsKey("User-defined Attributes"))
      commitOrder.add(nameMap.remove("User-defined Attributes"));
    
    if(nameMap.containsKey("Forms"))
      commitOrder.add(nameMap.remove("Forms"));
    
    if(nameMap.containsKey("Timers"))
      commitOrder.add(nameMap.remove("Timers"));
    
    if(nameMap.containsKey("Due Date"))
      commitOrder.add(nameMap.remove("Due Date"));
    
    if(nameMap.containsKey("Action Set"))
      commitOrder.add(nameMap.remove("Action Set"));

    if(nameMap.containsKey("Triggers"))
      commitOrder.add(nameMap.remove("Triggers"));
    
    //Any other tabs not in the commit list will now be added.
    itr = nameMap.values().iterator();
    // These leftover tabs follow HashMap iteration order, which is unspecified, so their relative
    // apply order is not fixed.
    while(itr.hasNext())
    {
      commitOrder.add(itr.next());
    }
      
    return commitOrder;
  }
}
