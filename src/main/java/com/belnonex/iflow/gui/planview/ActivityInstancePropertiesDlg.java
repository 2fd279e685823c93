/*
 * Shows a modal properties dialog for one activity instance of a workflow, built from tab panels
 * that share the BasePropertyTabPane contract. The constructor reads the document repository, role
 * manager and session from the WFApp, then setupTabs adds each tab that the UI configuration
 * names, selects the General tab and lays out the OK, Cancel and Help buttons. On OK every tab is
 * validated first, and only if all pass are changes applied in a fixed commit order. Every path
 * except Help then closes each tab and disposes the dialog. The tabs list and the tabbed pane are
 * expected to hold the same panels in the same order.
 */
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
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFSession;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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

public class ActivityInstancePropertiesDlg
			extends JDialog
			implements WindowListener, ActionListener, TextListener
{
	private JButton OK;
	private Plan _plan;
	private JButton cancel;
	private JButton Help;
	/**
	 * Set only when the Forms tab is configured; it holds whatever getFormTabPanel returned, so a
	 * subclass's custom form tab ends up here.
	 */
	private BasePropertyTabPane formPanel;
	private JPanel bottomPanel;
	/**
	 * The activity instance whose properties are edited; setupTabs reads this field rather than
	 * its activityInst parameter for most values.
	 */
	private NodeInstance _activity;
	private MessageCatalog msgCat;
	private JTabbedPane tabbedPane;

	private DocRepository _docRepos;
	private TWFRoleManager _twfRoleManager;
	private WFSession serverSession;
	private JFrame parentFrame;

	// List of tabs in the dialog
	private ArrayList tabs;

	/**
	 * Delegates to the document repository taken from the WFApp in the constructor, so it must not
	 * be called before construction has finished.
	 */
	public DMS getDMS()
	{
		Log.println(2, "ActivityInstanceProperties: getDMS()");

		return _docRepos.getDMS();
	}

	public void setPlan(Plan plan)
	{
		Log.println(2, "ActivityInstanceProperties: setPlan(Plan)");

		_plan = plan;
	}

	public void setActivity(NodeInstance activity)
	{
		Log.println(2, "ActivityInstanceProperties: setActivity(Activity)");

		_activity = activity;
	}

	/**
	 * Closing the window disposes it without validating, applying or closing any tab, unlike the
	 * Cancel button.
	 */
	public void windowClosing( WindowEvent e )
	{
		Log.println(2, "ActivityInstanceProperties: windowClosing(WindowEvent)");

		dispose();
	}

	//	TextListener methods
	public void textValueChanged(TextEvent e)
	{
		Log.println(2, "ActivityInstanceProperties: textValueChanged(TextEvent)");

	}

	// ActionListener methods
	public void actionPerformed( ActionEvent e )
	{
		Log.println(2, "ActivityInstanceProperties: actionPerformed(ActionEvent)");

		// Help uses the selected index of the tabbed pane to index the tabs list, which only maps
		// to the right panel while both hold the same panels at the same positions.
		if (e.getActionCommand().equals("Help"))
        {
            int tabIndex = tabbedPane.getSelectedIndex();
            String tabHelp = ((BasePropertyTabPane)tabs.get(tabIndex)).getHelpFileName();

            AppGui ag = (AppGui) AppletList.getApplet("Toolbar");
            ag.showHelpSection(tabHelp);
            return;
        }
		else if (e.getActionCommand().equals("OK"))
		{
            // All tabs are validated before any is applied, so one failing tab leaves the workflow
            // unchanged and the dialog stays open, because the return skips the close and dispose
            // steps below.
            Iterator itr = tabs.iterator();
            while (itr.hasNext())
            {
                BasePropertyTabPane one = (BasePropertyTabPane)itr.next();
                if (!one.validateChanges())
                {
                    //something went wrong with the validate, don't apply changes to the workflow
                    return;
                }
            }

			//Commit the tabs in their commit order
            List commitTabs = getTabsInCommitOrder();
            Iterator commitItr = commitTabs.iterator();
            while (commitItr.hasNext())
            {
                BasePropertyTabPane one = (BasePropertyTabPane)commitItr.next();
				one.applyChanges();
            }
		}

        //close the tabs and close the dialog
        Iterator itr = tabs.iterator();
		while (itr.hasNext())
            ((BasePropertyTabPane)itr.next()).close();

		dispose();
    }

	public ActivityInstancePropertiesDlg( JFrame frame, NodeInstance activity, WFApp wfApp )
	{
		// The true argument makes the dialog modal, so the owning frame is blocked until dispose
		// is called.
		super( frame, true );

		this.parentFrame = frame;

		Log.println(2, "ActivityInstanceProperties: " +
						"ActivityInstancePropertiesDlg(Frame, Activity, ProcessInst, DocRepository, TWFRoleManager)");

		_docRepos = wfApp.getDocRepository();
		_twfRoleManager = wfApp.getRoleManager();

		_plan = null;
		_activity = activity;
		serverSession = wfApp.getWFSession();

		// initDlg must run before setupTabs because it creates msgCat, which setupTabs uses to
		// name every tab.
		initDlg();

		tabbedPane = new JTabbedPane();
		getContentPane().add( "Center", tabbedPane );

		tabs = new ArrayList();

		String defaultSelectedTabName = "General";

		setupTabs(frame, _activity, wfApp);
		// Tab names are set to the catalog's message for each key, so the General tab is found by
		// its localized text, not by the literal key.
		setTab(msgCat.getMsg(defaultSelectedTabName));
		layoutDlg();
	}

	public ActivityInstancePropertiesDlg( JFrame frame, NodeInstance activity, WFApp wfApp, String tabName)
	{
		// The chained constructor already selected General; if tabName matches no tab, setTab
		// leaves that selection in place.
		this(frame, activity, wfApp);

		Log.println(2, "ActivityInstanceProperties: ActivityInstancePropertiesDlg" +
						"(Frame, Activity, ProcessInstance, DocRepository, TWFRoleManager, selectedTab)");

		setTab(tabName);
	}

	protected void initDlg()
	{
		msgCat = new MessageCatalog( "com.belnonex.iflow.common.locale.DevMgrStrings" );

		setTitle( msgCat.getMsg("Activity Instance Properties") );

		addWindowListener( this );

		// Goes through the overridden setSize below, so 650 by 425 also becomes the size reported
		// by getMinimumSize.
		setSize( 650, 425 );
		setResizable(false);
	}

	private void layoutDlg()
	{
		bottomPanel = new JPanel();
		// FlowLayout places the buttons centered with 10 pixel gaps when the panel is laid out,
		// replacing the positions given to setBounds below.
		bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
		bottomPanel.setBounds(0,450,483,43);
		getContentPane().add("South",bottomPanel);

		OK = new JButton( msgCat.getMsg("OK") );
		OK.setActionCommand( "OK" );
		OK.setBounds(174,10,100,23);
		OK.addActionListener( this );
		bottomPanel.add( OK );

		cancel = new JButton( msgCat.getMsg("Cancel") );
		cancel.setActionCommand( "Cancel" );
		cancel.setBounds(215,10,100,23);
		cancel.addActionListener( this );
		bottomPanel.add( cancel );

		Help = new JButton( msgCat.getMsg("Help") );
		Help.setActionCommand( "Help" );
		Help.setBounds(265,10,100,23);
		Help.addActionListener( this );
		bottomPanel.add( Help );
	}

	protected void setTab(String tabName)
	{
		Log.println(2, "ActivityInstancePropertiesDlg:setTab:Name=" + tabName);

		// Compares against each component's name, set by setName in setupTabs, and selects the
		// first match; with no match the current selection does not change.
		for( int i=0; i < tabbedPane.getTabCount(); i++ )
		{
			Component c = tabbedPane.getComponentAt( i );
			String cName = c.getName();

			if( cName.equals(tabName) )
			{
				tabbedPane.setSelectedComponent( c );
				break;
			}
		}
	}

	public void windowOpened( WindowEvent e )
	{
	}

	public void windowClosed( WindowEvent e )
	{
	}

	public void windowIconified( WindowEvent e )
	{
	}

	public void windowDeiconified( WindowEvent e )
	{
	}

	public void windowActivated( WindowEvent e )
	{
	}

	public void windowDeactivated( WindowEvent e )
	{
	}

	private Dimension mySize=null;
    public Dimension getMinimumSize()
	{
    	// Once setSize has been called, the last requested size is returned here as the minimum
    	// instead of the one Swing computes.
    	if (mySize!=null) return mySize;
    	return super.getMinimumSize();
    }

	public void setSize(int w, int h)
	{
	    			mySize=new Dimension(w,h);
	    			super.setSize(w,h);
    }




	/**
	* Overriding implementations may return a customised form tab.
	*/
    protected BasePropertyTabPane getFormTabPanel(JFrame frame, WFApp wfApp, NodeInstance activity)
	{
		// Hook for subclasses; setupTabs calls it only when the configuration lists Forms.
		return new FormTab(frame, wfApp, activity);
	}

  /**
   * Used to insert a tab at the specified position. This will remove the default tab at that position
   * and insert whats passed in the parameters. If the tab for the position passed doesn't exist, then
   * IllegalArgumentException is thrown
   */
  protected void setTab(int tabNumber, BasePropertyTabPane tab) throws IllegalArgumentException
  {
	// Valid positions are 0 through tabs.size() - 1; with three tabs, tabNumber 3 throws before
	// either list or pane is touched.
	if ((tabNumber < 0) || (tabNumber > tabs.size()-1))
	  throw new IllegalArgumentException("Invalid tab number");
	// The replacement goes into the tabs list and the tabbed pane at the same index so the Help
	// lookup and the commit loops stay aligned with the visible tabs.
	tabs.set(tabNumber, tab);
	tabbedPane.removeTabAt(tabNumber);
	tabbedPane.insertTab(tab.getTabTitle(), null, tab, tab.getToolTipText(), tabNumber);
  }
  /**
   * Adds tab to the end of the list
   */
  protected void addTab(BasePropertyTabPane tab){
    // Appends to the pane and the list together, keeping their positions matched.
    tabbedPane.addTab(tab.getTabTitle(), null, tab, tab.getToolTipText());
    tabs.add(tab);
  }
  /**
   * Adds the tabs that the UI configuration lists for the activity instance properties dialog.
   */
  protected void setupTabs(JFrame frame, NodeInstance activityInst, WFApp wfApp)
  {
    //1. Get which tabs to be visible from the UI configuration
    String tabItems = UIConfigMgr.getActivityInstancePropertiesTabs();
    // The plan comes from the activityInst argument; the Action Set and Triggers tabs take their
    // plan from the process instance instead.
    Plan plan = activityInst.getPlan();
    ProcessInstance pi = null;
    try {
       // If this lookup fails the error is shown and pi stays null, and tab construction continues
       // with a null process instance.
       pi = _activity.getProcessInstance();
    } catch(ModelException me){
      Log.println(0, "ActInstPropDlg.setupTabs: " + me);
      WindowUtil.errDlg(18812, me);
    }
    try{
	    //2. If the tabItems contain any of the preconfigured values then that many of our default tabs are added
	   String tabName = "General";
      // The test is a substring search, so a tab appears when its key occurs anywhere in the
      // configured string, and tabs are always added in this method's order whatever order the
      // configuration lists them in.
      if (tabItems.indexOf(tabName) != -1)
      {
	      PropertiesDefaultPanel generalPanel = new PropertiesDefaultPanel(frame, pi, activityInst);
	      generalPanel.setName(msgCat.getMsg(tabName));
	      tabbedPane.addTab(generalPanel.getTabTitle(), null, generalPanel, generalPanel.getToolTipText());

		generalPanel.setWFElementName(_activity.getName());
	      generalPanel.setDesc(_activity.getDesc());

          tabs.add(generalPanel);  // add our general tab panel to the list
     	}
      //Role & Script
      String strRole = new String();
      String strRoleScript = new String();
      try
      {
	      strRole = _activity.getRole();
	      strRoleScript = _activity.getRoleScript();
      }
      catch (ModelInternalException mie)
      {
	      Log.println(0, "ActInstPropDlg:setupTabs: " + mie);
	      WindowUtil.errDlg(18058, mie);
      }
      tabName = "Assignee";
		   if (tabItems.indexOf(tabName) != -1) {
	      TWFRoleScriptSelectionPanel ownerPanel = new TWFRoleScriptSelectionPanel(frame, _twfRoleManager, _docRepos, msgCat.getMsg("Assignee"), strRole, strRoleScript, pi);
	      ownerPanel.setName(msgCat.getMsg(tabName));
	      ownerPanel.setActivityInstance(_activity);
	      tabbedPane.addTab(ownerPanel.getTabTitle(), null, ownerPanel, ownerPanel.getToolTipText());
	      tabs.add(ownerPanel);
		  }
      tabName = "User-defined Attributes";
      if (tabItems.indexOf(tabName) != -1) {
	      TemplateElementViewer userDefinedAttributesPanel = new TemplateElementViewer(pi);
	      userDefinedAttributesPanel.setName(msgCat.getMsg(tabName));
	      tabbedPane.addTab(userDefinedAttributesPanel.getTabTitle(), null,
		      userDefinedAttributesPanel, userDefinedAttributesPanel.getToolTipText());
	      tabs.add(userDefinedAttributesPanel);
		  }

      tabName = "Scripts";

     if (tabItems.indexOf(tabName) != -1) {
     	ActivityScriptsPanel scriptPanel = new ActivityScriptsPanel(frame, pi, _activity, _docRepos);
  	    scriptPanel.setName(msgCat.getMsg(tabName));
  	    tabbedPane.addTab(scriptPanel.getTabTitle(), null, scriptPanel, scriptPanel.getToolTipText());
  	    tabs.add(scriptPanel);
  		// The Scripts tab is already added before this; if loading its prologue or epilogue script
  		// throws, the tab stays in the dialog with its scripts unset.
  		try{
  		  scriptPanel.setPrologueScript(_activity.getPrologueScript());
  		  scriptPanel.setEpilogueScript(_activity.getEpilogueScript());
  		} catch(Exception e) {
  		  Log.println(0, "ActInstPropDlg:setupTabs: " + e);
  		  WindowUtil.errDlg(18119, e);
  		}
  	  }

      tabName = "Forms";
      if (tabItems.indexOf(tabName) != -1) {
   	    formPanel = getFormTabPanel(frame, wfApp, _activity);
  	    formPanel.setName(msgCat.getMsg(tabName));
  	    tabbedPane.addTab(formPanel.getTabTitle(), null, formPanel, formPanel.getToolTipText());
  	    tabs.add(formPanel);
  	  }

	  tabName = "Due Date";
	  if ( tabItems.indexOf(tabName) != -1 )
	  {
	    try
	    {
			// Building the panel sits inside the try, so a failing DueDatePanel leaves the Due
			// Date tab out entirely rather than half added.
			DueDatePanel duedateTab = new DueDatePanel( wfApp, plan, _activity, pi );
			duedateTab.setName(msgCat.getMsg(tabName));
			tabbedPane.addTab(duedateTab.getTabTitle(), null, duedateTab, duedateTab.getToolTipText());
			tabs.add( duedateTab );
	    }
	    catch( Exception e )
	    {
			Log.println(0, "ActInstPropDlg:setupTabs: " + e);
			WindowUtil.errDlg(21702, e);
	    }
	  }

	  tabName = "Timers";
	  if ( tabItems.indexOf(tabName) != -1 )
	  {
	  TimerPanel m_pnlTimer = new TimerPanel();
	  m_pnlTimer.setName(msgCat.getMsg(tabName));
	  // Unlike the other tabs, TimerPanel is built with a no-argument constructor and needs
	  // initialize before it is added to the pane.
	  m_pnlTimer.initialize(wfApp, _activity);
	  tabbedPane.addTab(m_pnlTimer.getTabTitle(), null, m_pnlTimer, m_pnlTimer.getToolTipText());
	  tabs.add(m_pnlTimer);
	  }
	  tabName = "Timer Status";
	  if ( tabItems.indexOf(tabName) != -1 )
	  {
      	TimerStatusPanel pnlTimerStatus = new TimerStatusPanel(frame, wfApp, _activity);
	  	pnlTimerStatus.setName(msgCat.getMsg(tabName));
      	tabbedPane.addTab(pnlTimerStatus.getTabTitle(), null, pnlTimerStatus, pnlTimerStatus.getToolTipText());
      	tabs.add(pnlTimerStatus);
	  }
	  tabName = "Action Set";
	  if ( tabItems.indexOf(tabName) != -1 ){
      try{
		  ActivityActionSetPanel actionSetPanel = new ActivityActionSetPanel(frame, wfApp, pi.getPlan(), _activity);
		  actionSetPanel.setName(msgCat.getMsg(tabName));
		  tabbedPane.addTab(actionSetPanel.getTabTitle(), null, actionSetPanel, actionSetPanel.getToolTipText());
		  tabs.add(actionSetPanel);
      } catch(Exception e) {
        Log.println(0, "ActInstPropDlg:setupTabs: " + e);
        WindowUtil.errDlg(18119, e);
      }
  	  }

	  tabName = "Triggers";
	  if ( tabItems.indexOf(tabName) != -1 )
	  {
	    try
	    {
			TriggerTabPanel triggerPanel = new TriggerTabPanel( frame, wfApp, pi.getPlan(), _activity );
			triggerPanel.setName(msgCat.getMsg(tabName));
			triggerPanel.setToolTipText(msgCat.getMsg("Displays Activity Triggers"));

			// The help file name is set here for the Help button, which looks it up from the tabs
			// list.
			triggerPanel.setHelpFileName("MakeChoiceTriggers.html");

			// Only show the tab if the List of events is not empty
			if ( triggerPanel.getEventTypeCount() > 0)
			{
			tabbedPane.addTab(triggerPanel.getTabTitle(), null, triggerPanel, triggerPanel.getToolTipText());
			}
			// Added to tabs even when not shown in the pane, so it still takes part in validation,
			// commit and close; being the last tab, it does not shift the indexes of the visible
			// ones.
			tabs.add( triggerPanel );
	    }
	    catch( Exception e )
	    {
			Log.println(0, "ActInstPropDlg:setupTabs: " + e);
			WindowUtil.errDlg(18119, e);
	    }
	  }
   } catch(Throwable t){ t.printStackTrace(); }
  }

    /**
     * Returns the tabs in the order their changes are committed: the known
     * tabs in a fixed order, followed by any remaining tabs.
     */
    private List getTabsInCommitOrder()
    {
        // Keys are each tab's getName(); if two tabs share a name, the later one replaces the
        // earlier in the map and only that one is committed.
        HashMap nameMap = new HashMap(tabs.size());
        Iterator itr = tabs.iterator();
        while (itr.hasNext())
        {
            BasePropertyTabPane one = (BasePropertyTabPane)itr.next();
            nameMap.put(one.getName(), one);
        }

        ArrayList commitOrder = new ArrayList();
        // Each named tab is removed as it is placed, so by the end the map holds only tabs without
        // a fixed position.
        if (nameMap.containsKey("General")) commitOrder.add(nameMap.remove("General"));
        if (nameMap.containsKey("Script")) commitOrder.add(nameMap.remove("Script"));
        if (nameMap.containsKey("Assignee")) commitOrder.add(nameMap.remove("Assignee"));
        if (nameMap.containsKey("User-defined Attributes")) commitOrder.add(nameMap.remove("User-defined Attributes"));
        if (nameMap.containsKey("Forms")) commitOrder.add(nameMap.remove("Forms"));
        if (nameMap.containsKey("Timers")) commitOrder.add(nameMap.remove("Timers"));
        if (nameMap.containsKey("Due Date")) commitOrder.add(nameMap.remove("Due Date"));
        if (nameMap.containsKey("Action Set")) commitOrder.add(nameMap.remove("Action Set"));
        if (nameMap.containsKey("Triggers")) commitOrder.add(nameMap.remove("Triggers"));

        // The remaining tabs follow in HashMap iteration order, which is not defined, so their
        // relative commit order must not be relied on.
        itr = nameMap.values().iterator();
        while (itr.hasNext())
            commitOrder.add(itr.next());

        return commitOrder;
    }
}
