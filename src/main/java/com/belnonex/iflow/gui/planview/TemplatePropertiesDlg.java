/*
 * Builds a modal tabbed dialog for editing a plan's properties: general fields, process owner
 * role, user-defined attributes, scripts, timers, action sets and, when event types exist,
 * start-process triggers. The main constructor creates each tab from the plan and from the WFApp's
 * role manager, document repository and session, then fills the general and script tabs from the
 * plan. OK first asks the trigger panel to validate; only if that passes does it apply every tab's
 * changes and dispose the dialog, while Cancel disposes without applying. The accessors at the end
 * read or replace single fields without rebuilding any tab.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.dmsview.TWFRoleManager;
import com.belnonex.iflow.gui.dmsview.TWFRoleScriptSelectionPanel;
import com.belnonex.iflow.gui.timerview.TimerPanel;
import com.belnonex.iflow.gui.trigger.TriggerTabPanel;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.ActivityNode;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TemplatePropertiesDlg 
	extends 	JDialog 
	implements 	WindowListener, 
				ActionListener, 
				TextListener
{
    // Index of Tab Seleting in tabbedPane
    private int TabIndex;
    // Help file name for Tab viewing
    private String TabHelp="";
    // layout stuff
    private Plan                	    		plan;
    private JFrame 		    				m_frame; 
    private JButton             	    OK;
    private JButton             	    cancel;
    private JButton 						Help;
    private JPanel						topPanel;
	private FormTab 						formPanel;
	private ActivityNode					activity;
    private JPanel              	    bottomPanel;
    private MessageCatalog 					msgCat;
    private JTabbedPane 					tabbedPane;
    private DocRepository 					_docRepos;
    private TWFRoleManager 			_twfRoleManager;

    private TemplateScriptsPanel 	scriptPanel;
    private PropertiesDefaultPanel 	    	generalPanel;
	private TWFRoleScriptSelectionPanel ownerPanel;
    private TemplateElementViewer	userDefinedAttributesPanel;
    private TimerPanel			m_pnlTimer;
    private ActivityActionSetPanel actionSetPanel;
    private TriggerTabPanel triggerPanel;
    
	/**
	 * Only stores the reference; the tabs built in the constructor keep the plan they were given.
	 */
	public void setPlan(Plan p)
	{
		Log.println(2, "TemplateProperitesDlg: setPlan(Plan)");
		plan = p;
	}

	/**
	 * Closing from the window frame disposes without applying changes and, unlike Cancel, without
	 * calling triggerPanel.close().
	 */
	public void windowClosing(WindowEvent e)
	{
		Log.println(2, "TemplatePropertiesDlg: windowClosing(WindowEvent)");
		dispose();
	}
    
	public void textValueChanged(TextEvent e)
	{
	}
	
    /**
     * Dispatches on the action command strings set on the three buttons; any other command is
     * ignored.
     */
    public void actionPerformed(ActionEvent e) 

	{
		Log.println(2, "TemplateProperitesDlg: actionPerformed(ActionEvent)");
		
		if (e.getActionCommand().equals("OK"))
		{
			// Trigger validation gates the whole commit: if it fails nothing is applied and the
			// dialog stays open. Otherwise each tab applies its changes in this order, the trigger
			// panel is closed and the dialog is disposed.
			if(triggerPanel.validateChanges())
			{
				generalPanel.applyChanges();
				ownerPanel.applyChanges();
				scriptPanel.applyChanges();
				userDefinedAttributesPanel.applyChanges();
			        m_pnlTimer.applyCachedChanges();
			    	actionSetPanel.applyChanges();
			    	triggerPanel.applyChanges();
			        triggerPanel.close();
				dispose();
			}
		}
		else if (e.getActionCommand().equals("Cancel"))
		{
			// just dispose
			triggerPanel.close();
			dispose();
		} else if (e.getActionCommand().equals("Help"))
		{
				// Retrieve from applet to display
				TabIndex = tabbedPane.getSelectedIndex();
				// Indexes follow the order tabs are added in the constructor, 0 General through 6
				// Triggers; index 6 only occurs when the Triggers tab was added. Any other index
				// keeps the file name from the previous Help press.
				if (TabIndex == 0)
					TabHelp = "GenAttributes.html";
				else if (TabIndex == 1)
					TabHelp = "AssignOwner.html";
				else if (TabIndex == 2)
					TabHelp = "DefineUDAs.html";
				else if (TabIndex == 3)
					TabHelp = "DefineScripts.html";
				else if (TabIndex == 4)
					TabHelp = "DefineTimers.html";
				else if (TabIndex == 5)
					TabHelp = "AttachActionSets.html";
				else if (TabIndex == 6)
					TabHelp = "StartProcessTriggers.html";
				
				// Help is shown through the applet registered as "Toolbar", which must be an
				// AppGui for this cast to succeed.
				AppGui ag = (AppGui)AppletList.getApplet("Toolbar");    
				ag.showHelpSection(TabHelp);
				
				return;	
		}
		else
			return;
    }
    
    /** Creates new form TemplatePropertiesDlg */
    public TemplatePropertiesDlg(JFrame p_frame, Plan p_plan, WFApp p_wfApp) throws ModelException
    {
		// Modal, so the call that shows this dialog blocks until it is disposed.
		super(p_frame, true);

		m_frame = p_frame;
	
		Log.println(2, "TemplateProperitesDlg: TemplatePropertiesDlg(Frame, Plan, Object, WFApp, TWFRoleManager)");
		
		msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
		setTitle(msgCat.getMsg("Template Properties"));
	
		addWindowListener(this);
		// The plan field must be set here, because the owner panel and the general and script
		// values below read it through plan rather than p_plan.
		setPlan(p_plan);
		
		// get twf role manager from WFApp
		_twfRoleManager = p_wfApp.getRoleManager();

		// get document repository from wfapp
		_docRepos = p_wfApp.getDocRepository();
		
		setSize(650, 400);
		setResizable(false);
	
		tabbedPane = new JTabbedPane();
	
		generalPanel = new PropertiesDefaultPanel(p_frame, p_plan); 
		tabbedPane.addTab(msgCat.getMsg("General"), null, generalPanel, msgCat.getMsg("Displays general Information"));
	
		ownerPanel = new TWFRoleScriptSelectionPanel(p_frame, _twfRoleManager, _docRepos, msgCat.getMsg("Owner"), p_plan.getProcOwnerRole(), plan.getProcOwnerRoleScript(), p_plan);
		tabbedPane.addTab(msgCat.getMsg("Process Owners"), null, ownerPanel, msgCat.getMsg("Displays assignee groups and members")); 
	
		userDefinedAttributesPanel = new TemplateElementViewer(p_plan, p_wfApp.getWFSession());
		tabbedPane.addTab(msgCat.getMsg("User-defined Attributes"), null, userDefinedAttributesPanel, msgCat.getMsg("Displays user-defined attributes"));
	
		scriptPanel = new TemplateScriptsPanel(p_frame, p_plan, _docRepos);
		tabbedPane.addTab(msgCat.getMsg("Script"), null, scriptPanel,msgCat.getMsg("Displays available scripts"));

        // TimerPanel is given the application and plan through initialize after construction,
        // unlike the other tabs, which receive the plan in their constructors.
        m_pnlTimer = new TimerPanel();
        m_pnlTimer.initialize(p_wfApp,p_plan);
		tabbedPane.addTab(msgCat.getMsg("Timers"), null, m_pnlTimer,msgCat.getMsg("Displays timer information"));
	
		// add ActionSet Panel
		actionSetPanel = new ActivityActionSetPanel(p_frame, p_wfApp, p_plan, null);
		tabbedPane.addTab(msgCat.getMsg("Action Set"), null, actionSetPanel,msgCat.getMsg("Displays action set information"));
	
		// add Trigger Panel if appropriate
		triggerPanel = new TriggerTabPanel(p_frame, p_wfApp, p_plan, null);
		if (triggerPanel.getEventTypeCount() > 0)
			tabbedPane.addTab(msgCat.getMsg("Triggers"), null, triggerPanel, msgCat.getMsg("Displays Start Process Triggers"));
	
		// Each tab is made the selected one in turn, so every tab component is shown once, before
		// the first tab is selected again.
		for (int i = 0; i < tabbedPane.getTabCount(); i++)
			tabbedPane.setSelectedIndex(i);
	
		tabbedPane.setSelectedIndex(0);
		// The content pane uses BorderLayout, so the tabs fill the centre and the button row sits
		// along the bottom.
		getContentPane().add("Center",tabbedPane);
		bottomPanel = new JPanel();
		// Alignment 1 is FlowLayout.CENTER, with 10-pixel gaps between and around the buttons.
		bottomPanel.setLayout(new FlowLayout(1, 10, 10));
		bottomPanel.setBounds(0, 450, 483, 43);
		getContentPane().add("South", bottomPanel);
	
		OK = new JButton();
		OK.setText(msgCat.getMsg("OK"));
		// actionPerformed compares this command, not the localized label, so translating the text
		// does not change dispatch.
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
		Help.setBounds(235, 10, 100, 23);
		Help.addActionListener(this);
		bottomPanel.add(Help);
	
		// Set Values Of Components
		generalPanel.setWFElementName(plan.getName());
		generalPanel.setTitle(this.plan.getTitle());
		generalPanel.setDesc(this.plan.getDesc());
		// commit script checkbox details
		scriptPanel.setInitScript(this.plan.getInitScript());
		scriptPanel.setCommitScript(this.plan.getCommitScript());
		
		WindowUtil.sizeDialog(this, 650, 400, true);
    	}
    
    /** Creates new form TemplatePropertiesDlg */
    public TemplatePropertiesDlg(JFrame p_frame, Plan p_plan, WFApp p_wfApp, int p_nTab) throws ModelException
    {
		// Builds the full dialog, then cycles through the tabs again, which leaves the last tab
		// selected before p_nTab is applied. Only 0 to 4 are matched, so any other value, such as
		// 5, leaves the last tab (Triggers if added, otherwise Action Set) selected.
		this(p_frame, p_plan, p_wfApp);
		m_frame = p_frame;

		Log.println(2, "TemplateProperitesDlg: TemplatePropertiesDlg(Frame, Plan, Object, WFApp, TWFRoleManager, selectedTab)");
		for (int i = 0; i < tabbedPane.getTabCount(); i++)
			tabbedPane.setSelectedIndex(i);
	
		switch (p_nTab)
		{
	    	case 0: tabbedPane.setSelectedIndex(0); break;
	    	case 1: tabbedPane.setSelectedIndex(1); break;
	    	case 2: tabbedPane.setSelectedIndex(2); break;
	    	case 3: tabbedPane.setSelectedIndex(3); break;
	        case 4: tabbedPane.setSelectedIndex(4); break;
    	}
    }
    
    
    
    public static void main(String[] args) 
    {
    }

    public void windowOpened(WindowEvent e) 
	{
    }
    
    public void windowClosed(WindowEvent e) 
	{
    }
    public void windowIconified(WindowEvent e) 
	{
    }
    public void windowDeiconified(WindowEvent e) 
	{
    }
    public void windowActivated(WindowEvent e) 
	{
    }
    public void windowDeactivated(WindowEvent e) 
	{
    }
    
    
    /**
     * Creates a new instance of TemplatePropertiesDlg.
     * 
     * @param p_frame parent of this Dialog
     * @param boolParam whether the dialog is modal
     */
    public TemplatePropertiesDlg(JFrame p_frame, boolean boolParam)
    {
	// Creates only the dialog window: the plan, tabs, buttons and message catalog stay null until
	// given through the setters.
	super(p_frame, boolParam);
    }
    
/**
     * sets parent Frame
     */
    public void setFrame(JFrame frameParam)
    {
	// This and the other setters below only replace the field; nothing is added to the dialog,
	// re-labelled or re-listened.
	this.m_frame = frameParam;
    }
    
    /**
     * sets Twf Role manager
     * @param twfRoleManagerParam	TWFRoleManager instance
     */
    public void setTWFRoleManager(TWFRoleManager twfRoleManagerParam)
    {
	this._twfRoleManager = twfRoleManagerParam;
    }
    
    public TWFRoleManager getTWFRoleManager()
    {
	return this._twfRoleManager;
    }
    
    /**
     * sets MessageCatalog
     */
    public void setMsgCat(MessageCatalog msgCatParam)
    {
	// Labels already created keep the text from the catalog used when they were built.
	this.msgCat = msgCatParam;
    }

    
    public MessageCatalog getMsgCat()
    {
	return msgCat;
    }
    
    /**
     * sets doc repository
     */
    public void setDocRepos(DocRepository docReposParam)
    {
	this._docRepos = docReposParam;
    }
    
    public DocRepository getDocRepos()
    {
	return _docRepos;
    }
    
    /**
     *sets Tabbed Pane
     */
    public void setTabbedPane(JTabbedPane tabbedPaneParam)
    {
	// Help reads the selected tab from whatever pane this field holds, even if it is not the one
	// displayed.
	this.tabbedPane = tabbedPaneParam;
    }
    
    public JTabbedPane getTabbedPane()
    {
	return tabbedPane;
    }
    
    /**
     * sets general panel
     */
    public void setGeneralPanel(PropertiesDefaultPanel generalPanelParam)
    {
	// Replacing a panel leaves the tab already displayed unchanged, but OK applies changes through
	// the new reference.
	this.generalPanel = generalPanelParam;
    }
    
    public PropertiesDefaultPanel getGeneralPanel()
    {
	return generalPanel;
    }
    
    /**
     * sets owner panel
     */
    public void setOwnerPanel(TWFRoleScriptSelectionPanel ownerPanelParam)
    {
	this.ownerPanel = ownerPanelParam;
    }
    
    public TWFRoleScriptSelectionPanel getOwnerPanel()
    {
	return ownerPanel;
    }
    
    /**
     * sets user defined attributes panel
     */
    public void setUserDefinedAttributesPanel(TemplateElementViewer userDefinedAttributesPanelParam)
    {
	this.userDefinedAttributesPanel = userDefinedAttributesPanelParam;
    }
    
    public TemplateElementViewer getUserDefinedAttributesPanel()
    {
	return userDefinedAttributesPanel;
    }
    
    /**
     * sets script panel
     */
    public void setScriptPanel(TemplateScriptsPanel scriptPanelParam)
    {
	this.scriptPanel = scriptPanelParam;
    }
    
    public TemplateScriptsPanel getScriptPanel()
    {
	return scriptPanel;
    }
    
public Plan getPlan()
	{
	return plan;
	}
    
/**
     *sets Bottom Panel
     */
    public void setBottomPanel(JPanel bottomPanelParam)
    {
	this.bottomPanel = bottomPanelParam;
    }
    
    public JPanel getBottomPanel()
    {
	return bottomPanel;
    }
    
    /**
     *sets OK
     */
    public void setOK(JButton OKParam)
    {
	// The new button is not added to bottomPanel and has no listener attached by this class.
	this.OK = OKParam;
    }

    public JButton getOK()
    {
	return OK;
    }
    
    /**
     *sets Cancel
     */
    public void setCancel(JButton cancelParam)
    {
	this.cancel = cancelParam;
    }
    
    
    public JButton getCancel()
    {
	return cancel;
    }

	public TimerPanel getPnlTimer()
	{
		return this.m_pnlTimer;
	}
	/**
	 * @param pnlTimerParam The pnlTimer to set.
	 */
	public void setPnlTimer(TimerPanel pnlTimerParam)
	{
		// OK calls applyCachedChanges on whichever timer panel is held here, not necessarily the
		// one shown in the tab.
		this.m_pnlTimer = pnlTimerParam;
	}
}
