package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.apps.devclient.UIConfigMgr;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.dmsview.TWFRoleManager;
import com.belnonex.iflow.gui.dmsview.TWFRoleScriptSelectionPanel;
import com.belnonex.iflow.gui.timerview.DueDatePanel;
import com.belnonex.iflow.gui.timerview.TimerPanel;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** JDialog : Properties dialog of Voting Activity Node.
 */
public class VotingActivityPropertiesDlg extends JDialog implements WindowListener, ActionListener, TextListener
{

	private JButton OK;
	private JFrame m_frame;

	private Plan _plan = null;
	private JButton cancel;
	private JButton Help;
	private FormTab formPanel;	
	private JPanel bottomPanel;
	private Node _activity = null;

	private MessageCatalog msgCat;
	private JTabbedPane tabbedPane;
	private DocRepository _docRepos;
	private TWFRoleManager _twfRoleManager;

	private ActivityScriptsPanel scriptPanel;
	private PropertiesDefaultPanel generalPanel;
	private TWFRoleScriptSelectionPanel ownerPanel;
	private TemplateElementViewer userDefinedAttributesPanel;
	private TimerPanel m_pnlTimer;	
	private ActivityActionSetPanel actionSetPanel;
	private VotingRulesPanel votingPanel;
	private DueDatePanel duedateTab;

	/**
	Gets the DMS instance.
	@return The DMS retrieved from the document repository.
	*/
	public DMS getDMS() {
		Log.println(2, "VotingActivityPropertiesDlg: getDMS()");
		return _docRepos.getDMS();
	}

	/**
	Sets the current plan.
	@param p A Plan instance.
	*/
	public void setPlan(Plan p) { 
		Log.println(2, "VotingActivityPropertiesDlg: setPlan(Plan)");
		_plan = p;
	}

	/**
	Sets the current activity.
	@param a An Activity instance.
	*/
	public void setActivity(Node a) {
		Log.println(2, "VotingActivityPropertiesDlg: setActivity(Activity)");
		_activity = a;
	}

	/**
	Window event that closes the window when the user presses the X.
	@param e WindowEvent.
	*/
	public void windowClosing(WindowEvent e) {
		Log.println(2, "VotingActivityPropertiesDlg: windowClosing(WindowEvent)");
		// Closing with the window's X discards changes in the same way as Cancel.
		dispose();
	}

	/**
	Triggered when any text changes.
	@param e The TextEvent.
	*/
	public void textValueChanged(TextEvent e) {
		Log.println(2, "VotingActivityPropertiesDlg: textValueChanged(TextEvent)");
	}

	/**
	Action listener event that applies the changes if the user presses the OK button.
	@param e ActionEvent.
	*/
	public void actionPerformed(ActionEvent e) {
		Log.println(2, "VotingActivityPropertiesDlg: actionPerformed(ActionEvent)");
		if (e.getActionCommand().equals("OK")) {
			// Only save changes if the process is in edit mode
			if ((_plan != null && _plan.isInEditMode())) {
				// A panel is null when its tab was not configured, or, for the Assignee tab, when
				// its constructor threw; such panels are skipped.
				if (generalPanel != null) {
					generalPanel.applyChanges();
				}

				if (scriptPanel != null) {
					scriptPanel.applyChanges();
				}
				
				if (ownerPanel != null) {
					ownerPanel.applyChanges(_activity);
				}	
				
				if (userDefinedAttributesPanel != null) {
					userDefinedAttributesPanel.applyChanges();
				}
	
				if (formPanel != null) {
					formPanel.applyChanges();
				}
	
				if (m_pnlTimer != null) {
					// The timer panel keeps edits in a cache until OK, so Cancel or closing the
					// window discards them.
					m_pnlTimer.applyCachedChanges();
				}
				
				if (duedateTab != null) {
					duedateTab.applyChanges();
				}
				
				if (actionSetPanel != null) {
					actionSetPanel.applyChanges();
				}
				
				if (votingPanel != null) {
					votingPanel.applyChanges();
				}
							
				dispose();
			} else {
				dispose();
			}
			//	 user clicked the cancel button
		} else if (e.getActionCommand().equals("Cancel")) {
			dispose();
			// user clicked the help button
		} else if (e.getActionCommand().equals("Help")) {
			// get name of the selected help topic
			String tabHelp =
				((BasePropertyTabPane) tabbedPane.getSelectedComponent()).getHelpFileName();
			// Help is shown through the applet registered as "Toolbar", which must be an AppGui.
			AppGui ag = (AppGui) AppletList.getApplet("Toolbar");
			
			ag.showHelpSection(tabHelp);
			return;
		}
	}

	/** Constructor.
	@param frame The owner frame.
	@param activity An Activity instance
	@param wfApp A WFApp instance.
	@throws ModelException if there are errors in model.
	 */

	public VotingActivityPropertiesDlg(JFrame frame, Node activity, WFApp wfApp)
		throws ModelException
	{
		// true makes the dialog modal, so showing it blocks input to the owner frame until it is
		// disposed.
		super(frame, true);
		m_frame = frame;
		// activity must not be null; its plan becomes the plan whose edit mode gates saving.
		Plan plan = activity.getPlan();

		Log.println(
			2,
			"VotingActivityPropertiesDlg: " + "VotingActivityPropertiesDlg(Frame, Activity, WFApp, TWFRoleManager)");
		msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
		setTitle(msgCat.getMsg("Voting Activity Node Properties"));
		addWindowListener(this);

		_docRepos = wfApp.getDocRepository();
		_twfRoleManager = wfApp.getRoleManager();

		_plan = plan;
		_activity = activity;
		// Through the setSize override below, this also fixes the minimum size at 650x400.
		setSize(650, 400);
		setResizable(false);

		JPanel tabPanel = new JPanel();
		tabPanel.setLayout(new GridLayout(1, 0));
		tabbedPane = new JTabbedPane();

		// get configured tab names for voting activity
		String tabItems = UIConfigMgr.getVotingActivityNodePropertiesTabs();

		// Create the General Panel 
		String defaultSelectedTabName = "General";
		String tabName = "General";
		// indexOf is a substring test, so a tab is shown whenever its key appears anywhere in the
		// configured string, regardless of separators or order.
		if (tabItems.indexOf(tabName) != -1) {
			generalPanel = new PropertiesDefaultPanel(frame, plan, _activity);
			generalPanel.setName(tabName);
			tabbedPane.add(msgCat.getMsg(tabName), generalPanel);
			generalPanel.setWFElementName(_activity.getName());
			generalPanel.setDesc(_activity.getDesc());
		}

		// Create the Assignee panel
		tabName = "Assignee";
		if (tabItems.indexOf(tabName) != -1) {
			try {
				// ownerPanel is assigned only if the constructor returns, so on an exception it
				// stays null and the Assignee tab is left out.
				ownerPanel =
					new TWFRoleScriptSelectionPanel(
						frame,
						_twfRoleManager,
						_docRepos,
						msgCat.getMsg("Role"),
						_activity.getRole(),
						_activity.getRoleScript(),
						plan);
				ownerPanel.setName(tabName);
				tabbedPane.add(msgCat.getMsg(tabName), ownerPanel);
			} catch (Exception eo) {
			}
		}

		// Create the User-defined Attributes Panel
		tabName = "User-defined Attributes";
		if (tabItems.indexOf(tabName) != -1) {
			userDefinedAttributesPanel = new TemplateElementViewer(plan, wfApp.getWFSession());
			userDefinedAttributesPanel.setName(tabName);
			tabbedPane.add(msgCat.getMsg(tabName), userDefinedAttributesPanel);
		}

		// Create the Script Panel
		tabName = "Script";
		if (tabItems.indexOf(tabName) != -1) {
			scriptPanel = new ActivityScriptsPanel(frame, plan, _activity, _docRepos);
			scriptPanel.setName(tabName);
			tabbedPane.add(msgCat.getMsg(tabName), scriptPanel);
			// If reading the prologue script throws, the epilogue script is not set either, but
			// the tab stays in the dialog.
			try {
				scriptPanel.setPrologueScript(_activity.getPrologueScript());
				scriptPanel.setEpilogueScript(_activity.getEpilogueScript());
			} catch (Exception e0) {
			}
		}
		

		// Create the forms panel
		tabName = "Forms";
		if (tabItems.indexOf(tabName) != -1) {
			formPanel = new FormTab(frame, wfApp, activity);
			formPanel.setName(tabName);
			tabbedPane.add(msgCat.getMsg(tabName), formPanel);
		}

		// Due Date Tab Addition
		tabName = "Due Date";
		if (tabItems.indexOf(tabName) != -1) {
			duedateTab = new DueDatePanel(wfApp, plan, activity);
			duedateTab.setName(tabName);
			// This tab takes its title and tooltip from the panel itself rather than from the
			// message catalog.
			tabbedPane.addTab(duedateTab.getTabTitle(), null, duedateTab, duedateTab.getToolTipText());
		}
		
		tabName = "Timers";
		if (tabItems.indexOf(tabName) != -1) {
			m_pnlTimer = new TimerPanel();
			m_pnlTimer.setName(tabName);
			m_pnlTimer.initialize(wfApp, activity);
			tabbedPane.add(msgCat.getMsg(tabName), m_pnlTimer);
		}

		// Create the activity action set panel
		tabName = "Action Set";
		if (tabItems.indexOf(tabName) != -1) {
			actionSetPanel = new ActivityActionSetPanel(frame, wfApp, plan, activity);
			actionSetPanel.setName(tabName);
			tabbedPane.add(msgCat.getMsg(tabName), actionSetPanel);
		}
	
		// Create the voting rule panel
		tabName = "Voting Rules";
		if (tabItems.indexOf(tabName) != -1) {
			votingPanel = new VotingRulesPanel(frame, plan, activity);
			votingPanel.setName(tabName);
			tabbedPane.add(msgCat.getMsg(tabName), votingPanel);
		}
		
	
		// select each tab once before choosing the default one
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			tabbedPane.setSelectedIndex(i);
		}
		// The argument here is a catalog translation of "General", while setTab compares it with
		// untranslated component names.
		setTab(msgCat.getMsg(defaultSelectedTabName));

		tabPanel.add(tabbedPane);

		getContentPane().add("Center", tabPanel);

		//Button panel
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
	 * Sets the active tab for activity properties window
	 */
	public VotingActivityPropertiesDlg(
		JFrame frame,
		Node activity,
		WFApp wfApp,
		String tabName)
		throws ModelException
	{
		// The full dialog is built first, so the requested tab replaces the default selection.
		this(frame, activity, wfApp);

		m_frame = frame;
		
		Log.println(
			2,
			"VotingActivityPropertiesDlg: "
				+ "VotingActivityPropertiesDlg(Frame, Activity, WFApp, TWFRoleManager, selectedTab)");
		// Only tabs present in the configuration can be selected; an unknown name leaves the last
		// tab selected.
		setTab(tabName);
	}

	/**
	* Set the active tab of properties dialog to the given name.
	*/
	private void setTab(String tabName)
	{
		Log.println(
			2,
			"VotingActivityPropertiesDlg:setTab:Name="+tabName);
		// select each tab once before looking up the requested one
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			tabbedPane.setSelectedIndex(i);
		}
		// select the tab whose component has the given name
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			Component c = tabbedPane.getComponentAt(i);
			String cName = c.getName();
			// Each tab component is named with its untranslated key, so tabName must be a key such
			// as "Voting Rules", not a translated title. If nothing matches, the last tab stays
			// selected from the loop above.
			if (cName.equals(tabName)) {
				tabbedPane.setSelectedComponent(c);
				break;
			}
		}

	}

	/**
	Unused window event.
	@param e WindowEvent.
	*/
	public void windowOpened(WindowEvent e) {
	}
	/**
	Unused window event.
	@param e WindowEvent.
	*/
	public void windowClosed(WindowEvent e) {
	}
	/**
	Unused window event.
	@param e WindowEvent.
	*/
	public void windowIconified(WindowEvent e) {
	}
	/**
	Unused window event.
	@param e WindowEvent.
	*/
	public void windowDeiconified(WindowEvent e) {
	}
	/**
	Unused window event.
	@param e WindowEvent.
	*/
	public void windowActivated(WindowEvent e) {
	}
	/**
	Unused window event.
	@param e WindowEvent.
	*/
	public void windowDeactivated(WindowEvent e) {
	}
	
	/**
	 * The minimum size is the size last given to setSize, if any.
	 */  
	private Dimension mySize = null;
	
	/**
	 * Once setSize has been called, the last size given is reported as the minimum.
	 */
	public Dimension getMinimumSize() {
		if (mySize != null) {
			return mySize;
		} else {
			return super.getMinimumSize();
		}
	}
	
	public void setSize(int w, int h) {
		// Recorded before resizing so that getMinimumSize returns these exact values.
		mySize = new Dimension(w, h);
		super.setSize(w, h);
	}
		
}
