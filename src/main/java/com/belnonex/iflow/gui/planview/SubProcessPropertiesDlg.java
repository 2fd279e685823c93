/*
 * Modal property dialog for a subprocess-type element, built either for a plan Node or for a
 * NodeInstance of a running ProcessInstance. Each main constructor gets the model context and
 * creates the tabs in a fixed order: General, User-defined Attributes, Script, a subprocess panel
 * chosen by node type, and Action Set. It then fills the General tab with the element's name and
 * description and calls buildUI, which adds the tabbed pane and the OK, Cancel and Help buttons.
 * Edits reach the model through actionPerformed: OK calls applyChanges on the tabs only when the
 * plan is in edit mode or the process is in structural edit mode. OK and Cancel both close the
 * dialog, while Help maps the selected tab to a help page.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.apps.devclient.AppLogic;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.dmsview.TWFRoleManager;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.SubProcessNode;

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

public class SubProcessPropertiesDlg extends JDialog implements
		WindowListener, ActionListener, TextListener {

	/**
	 * Index of the tab that was selected when Help was last pressed.
	 */
	private int TabIndex; //For selection of which TAB to get help

	/**
	 * Starts empty and keeps its last value when the selected index has no mapping, so Help on a
	 * tab past index 4 reopens the previous page.
	 */
	private String TabHelp = ""; //name for html-file to be displayed

	private JButton OK; // button 'OK'

	private JFrame m_frame;

	/**
	 * Set by the Node constructors or by setPlan, and null on the NodeInstance path, so OK there
	 * falls through to the process check.
	 */
	private com.belnonex.iflow.model.workflow.Plan plan;
	
	/**
	 * Set only by the NodeInstance constructor, and null if getProcessInstance failed; with both
	 * plan and process null, OK applies nothing and just closes.
	 */
	private ProcessInstance process;;
	
	private JButton cancel; // button 'Cancel'

	private JButton Help; // button 'Help'
	
	private JPanel bottomPanel;
	
	/**
	 * Assigned by setSubProcess, or by the Node constructor for type 7 only.
	 */
	private Node subNode;

	private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

	/**
	 * Returns the DMS of the document repository that the constructor took from the graphical
	 * pane's parent applet.
	 */
	public DMS getDMS() {
		Log.println(
			2,
			"SubProcessPropertiesDlg: getDMS()");
		return _docRepos.getDMS();

	}

	private JTabbedPane tabbedPane; // holds the property tabs

	private JPanel tabPanel; // panel holding the tabbed pane

	/**
	 * A non-null plan in edit mode takes precedence over the process branch when OK is pressed.
	 */
	public void setPlan(com.belnonex.iflow.model.workflow.Plan p) {
		Log.println(2, "SubProcessPropertiesDlg: setPlan(Plan)");
		plan = p;
	}
	
	public void setSubProcess(SubProcessNode s)
	{
	    Log.println(2, "SubProcessPropertiesDlg: setSubProcess(SubProcessNode)");
	    // Stored under the generic Node type.
	    subNode = (Node) s;
	}

	/**
	 * Taken from the parent applet in both main constructors; it feeds the Script tab and getDMS.
	 */
	private DocRepository _docRepos;

	/**
	 * Captured only on the NodeInstance path.
	 */
	private TWFRoleManager _twfRoleManager;

	//Tabs:
	private PropertiesDefaultPanel generalPanel; // property panel for general information

	private TemplateElementViewer userDefinedAttributesPanel; // property panel for user-defined attributes

	private ActivityScriptsPanel scriptPanel; // property panel for configuring scripts

	/**
	 * Its concrete type depends on the node type: SubProcessPanel for 7 and 9,
	 * RemoteSubProcessPanel for 11. The panel also supplies its own tab title and tooltip.
	 */
	private BasePropertyTabPane subProcessPanel; // property panel for the subprocess

	/**
	 * Can stay null on the NodeInstance path when building it throws, which is why the process
	 * branch of OK checks it.
	 */
	private ActivityActionSetPanel actionSetPanel; // property panel for action sets
	
	/**
	 * Registered in buildUI; closing the window disposes it without applying changes, the same as
	 * Cancel.
	 */
	public void windowClosing(WindowEvent e) {
		Log.println(
			2,
			"SubProcessPropertiesDlg: windowClosing(WindowEvent)");
		this.dispose();
	}

	public void textValueChanged(TextEvent e) {
		Log.println(
			2,
			"SubProcessPropertiesDlg: textValueChanged(TextEvent)");
	}

	/**
	 * Dispatches on the command strings set in buildUI. For example, OK with a plan in edit mode
	 * applies General, Script, User-defined Attributes, subprocess and Action Set in that order
	 * and then disposes. Help with tab 3 selected sends "DefSubprocess.html#DataMapping" to the
	 * Toolbar applet and leaves the dialog open.
	 */
	public void actionPerformed(ActionEvent e) {
		Log.println(
			2,
			"SubProcessPropertiesDlg: actionPerformed(ActionEvent)");

		if (e.getActionCommand().equals("OK")) {

			// Plan edit mode is checked first and the process branch runs only when it fails, so
			// changes are never applied twice.
			if (plan != null && plan.isInEditMode()) {
				generalPanel.applyChanges();
				scriptPanel.applyChanges();
				userDefinedAttributesPanel.applyChanges();
				subProcessPanel.applyChanges();
				actionSetPanel.applyChanges();
			} else if (process != null && process.isInStructuralEditMode()) {
				// Structural edit mode on a running process applies the same tabs, but
				// User-defined Attributes comes before Script.
				generalPanel.applyChanges();
				userDefinedAttributesPanel.applyChanges();
				scriptPanel.applyChanges();
				subProcessPanel.applyChanges();
				if (actionSetPanel != null) {
					actionSetPanel.applyChanges();
				}
			}

			// Disposes even when neither mode is active, so OK on a read-only view only closes it.
			this.dispose();
		}

		else if (e.getActionCommand().equals("Cancel")) {

			this.dispose();
		}

		else if (e.getActionCommand().equals("Help")) {

			// Indices follow the order in which the tabs were added: 0 General, 1 User-defined
			// Attributes, 2 Script, 3 subprocess, 4 Action Set.
			TabIndex = tabbedPane.getSelectedIndex();

			if (TabIndex == 0) {

				TabHelp = "GenAttributes.html";
			}

			else if (TabIndex == 1) {
				TabHelp = "DefineUDAs.html";
			}

			else if (TabIndex == 2) {
				TabHelp = "DefineScripts.html";
			}

			else if (TabIndex == 3) {
				TabHelp = "DefSubprocess.html#DataMapping";
			}

			else if (TabIndex == 4) {
				TabHelp = "AttachActionSets.html";
			}
			
			((AppGui) AppletList.getApplet("Toolbar")).showHelpSection(
			        TabHelp);

			// Returns without disposing, so the dialog stays open while help is shown.
			return;
		}
	}

	/**
	 * @param frame
	 *            The parent frame of the dialog
	 * @param subnode_instance
	 *            The subprocess node instance shown by this dialog
	 * @param gPane
	 *            The graphical pane whose parent applet supplies the session data
	 */
	public SubProcessPropertiesDlg(JFrame frame, NodeInstance subnode_instance, GraphicalPane gPane) {

	    // Modal dialog owned by frame.
	    super(frame, true);
		//Create the dialog
		m_frame = frame;

		// With no plan, OK depends only on the process's structural edit mode.
		plan = null;

		// On ModelException the error is logged and shown, and construction continues with process
		// still null; the tabs below are then built with that null.
		try {
			process = subnode_instance.getProcessInstance();
		} catch (ModelException me) {
			Log.println(
				0,
				"SubProcessPropertiesDlg.<constructor>: " + me);
			WindowUtil.errDlg(18812, me);
		}
		// Both come from the pane's parent applet.
		_twfRoleManager = gPane.getParentApplet().getRoleManager();
		_docRepos = gPane.getParentApplet().getDocRepository();

		tabPanel = new JPanel();

		// One row with any number of columns, so the tabbed pane fills the panel.
		tabPanel.setLayout(new GridLayout(1, 0));

		tabbedPane = new JTabbedPane();

		//	 1) Create the "General" panel:
		generalPanel = new PropertiesDefaultPanel(frame, process, subnode_instance);

		tabbedPane.addTab(
			msgCat.getMsg("General"),
			null,
			generalPanel,
			msgCat.getMsg("Displays general Information"));

		// 2) Create the "User-Defined Attributes" panel:
		userDefinedAttributesPanel = new TemplateElementViewer(process);

		tabbedPane.addTab(
			msgCat.getMsg("User-defined Attributes"),
			null,
			userDefinedAttributesPanel,
			msgCat.getMsg("Displays user-defined attributes"));

		// 3)Create the "Script" panel:
		scriptPanel = new ActivityScriptsPanel(frame, process, subnode_instance,_docRepos);

		tabbedPane.addTab(
			msgCat.getMsg("Script"),
			null,
			scriptPanel,
			msgCat.getMsg("Displays available scripts"));

		if (subnode_instance instanceof NodeInstance) {

			// Type 9 gets the chained-process title and passes true to SubProcessPanel; type 7
			// passes false; type 11 uses RemoteSubProcessPanel.
			if (subnode_instance.getType() == 9) {
	            
			    this.setTitle(
					msgCat.getMsg("CHAINEDPROCESS_NODEINSTANCE_PROPERTIES_KEY"));

				subProcessPanel =
					new SubProcessPanel(frame, process, subnode_instance, gPane, true);
			} else if (subnode_instance.getType() == 7) {

				this.setTitle(
					msgCat.getMsg("SUBPROCESS_NODEINSTANCE_PROPERTIES_KEY"));

				subProcessPanel =
					new SubProcessPanel(frame, process, subnode_instance, gPane, false);
			} else if (subnode_instance.getType() == 11) {

				this.setTitle(msgCat.getMsg("Remote SubProcess Instance"));

				subProcessPanel =
					new RemoteSubProcessPanel(frame, process, subnode_instance, gPane, false);
			}
		}

		// subProcessPanel has to be set by one of the branches above; its own title and tooltip
		// label the tab.
		tabbedPane.addTab(
			subProcessPanel.getTabTitle(),
			null,
			subProcessPanel,
			subProcessPanel.getToolTipText());
		
		// Any exception while building the Action Set tab is logged and shown, and the tab is
		// skipped, leaving four tabs and a null actionSetPanel.
		try
		{
		    actionSetPanel =
			new ActivityActionSetPanel(frame, gPane.getParentApplet(), process.getPlan(), subnode_instance);
		    tabbedPane.addTab(
			    msgCat.getMsg("Action Set"),
			    null,
			    actionSetPanel,
			    msgCat.getMsg("Displays action set information"));
		}
		catch(Exception e)
		{
		    Log.println(0, "SubProcessPropertiesDlg.<constructor>: " + e);
		    WindowUtil.errDlg(18119,e);
		}

		// Fills the General tab from the instance once all tabs exist.
		generalPanel.setWFElementName(subnode_instance.getName());

		generalPanel.setDesc(subnode_instance.getDesc());

		//build the UI
		buildUI();

	}

	/**
	 * Uses the gPane of the GVApplet that the application's getGpui returns.
	 */
	public SubProcessPropertiesDlg(JFrame frame, NodeInstance sub_instance, AppLogic wfapp)
	{
	    this(frame, sub_instance, ((GVApplet)wfapp.getGpui()).gPane);
	}
	
	public SubProcessPropertiesDlg(JFrame frame, Node sub_node, AppLogic wfapp)
		throws ModelException
	{
	    // Node variant of the same lookup; a ModelException from the main constructor reaches the
	    // caller.
	    this(frame, sub_node, ((GVApplet)wfapp.getGpui()).gPane);
	}

	/**
	 * A ModelException from getPlan or from building a panel reaches the caller. On this path the
	 * Action Set tab is always added, giving five tabs.
	 */
	public SubProcessPropertiesDlg(JFrame frame, Node sub_node, GraphicalPane gPane)
		throws ModelException {

	    super(frame, true);
		//Create the dialog
		m_frame = frame;

		// A non-null plan makes OK depend on the plan's edit mode.
		plan = sub_node.getPlan();

		_docRepos = gPane.getParentApplet().getDocRepository();

		tabPanel = new JPanel();

		tabPanel.setLayout(new GridLayout(1, 0));

		tabbedPane = new JTabbedPane();

		//	 1) Create the "General" panel:
		generalPanel = new PropertiesDefaultPanel(frame, plan, sub_node);

		tabbedPane.addTab(
			msgCat.getMsg("General"),
			null,
			generalPanel,
			msgCat.getMsg("Displays general Information"));

		// 2) Create the "User-Defined Attributes" panel:
		userDefinedAttributesPanel = new TemplateElementViewer(plan, gPane.getParentApplet().getWFSession());

		tabbedPane.addTab(
			msgCat.getMsg("User-defined Attributes"),
			null,
			userDefinedAttributesPanel,
			msgCat.getMsg("Displays user-defined attributes"));

		// 3)Create the "Script" panel:
		scriptPanel = new ActivityScriptsPanel(frame, plan, sub_node,_docRepos);

		tabbedPane.addTab(
			msgCat.getMsg("Script"),
			null,
			scriptPanel,
			msgCat.getMsg("Displays available scripts"));

		if (sub_node instanceof Node) {

			if (sub_node.getType() == 9) {
	            
				this.setTitle(
					msgCat.getMsg("CHAINEDPROCESS_NODE_PROPERTIES_KEY"));

				subProcessPanel =
					new SubProcessPanel(frame, plan, sub_node, gPane, true);
			} else if (sub_node.getType() == 7) {
	            
			    // Only this node type records the node in subNode.
			    subNode = sub_node;

				this.setTitle(
					msgCat.getMsg("SUBPROCESS_NODE_PROPERTIES_KEY"));

				subProcessPanel =
					new SubProcessPanel(frame, plan, sub_node, gPane, false);
			} else if (sub_node.getType() == 11) {

				this.setTitle(msgCat.getMsg("Remote SubProcess Properties"));

				subProcessPanel =
					new RemoteSubProcessPanel(frame, plan, sub_node, gPane, false);
			}
		}

		tabbedPane.addTab(
			subProcessPanel.getTabTitle(),
			null,
			subProcessPanel,
			subProcessPanel.getToolTipText());

		// Built outside any try block, so an exception here leaves the constructor.
		actionSetPanel =
			new ActivityActionSetPanel(frame, gPane.getParentApplet(), plan, sub_node);
		tabbedPane.addTab(
			msgCat.getMsg("Action Set"),
			null,
			actionSetPanel,
			msgCat.getMsg("Displays action set information"));


		generalPanel.setWFElementName(sub_node.getName());

		generalPanel.setDesc(sub_node.getDesc());

		//build the UI
		buildUI();

	}

	
	/**
	 * Builds the dialog through the three-argument constructor, then selects the requested tab.
	 */
	public SubProcessPropertiesDlg(
		JFrame frame,
		Node sub_node,
		GraphicalPane gPane,
		int selectedTab)
		throws ModelException {

	    this (frame,sub_node,gPane);
		m_frame = frame;

		Log.println( 2,
			"SubProcessPropertiesDlg():SubProcessPropertiesDlg (Frame, Sub_node, WFApp, selectedTab)");

		//set the selected active :

		int i;
		
		// Selects each tab in turn and leaves the last one selected; the switch below overrides
		// that for values 0 to 4.
		for(i = 0 ;i<tabbedPane.getTabCount();i++)
		{
			tabbedPane.setSelectedIndex(i);
		}
		
		// Any other value keeps the last tab selected; for example, selectedTab 7 with five tabs
		// shows tab 4.
		switch (selectedTab) {

			case 0 :
				tabbedPane.setSelectedIndex(0);
				break;
			case 1 :
				tabbedPane.setSelectedIndex(1);
				break;
			case 2 :
				tabbedPane.setSelectedIndex(2);
				break;
			case 3 :
				tabbedPane.setSelectedIndex(3);
				break;
			case 4 :
				tabbedPane.setSelectedIndex(4);
				break;
			default :
				break;
		}

	}

	/**
	 * Instance variant; selectedTab 4 needs the Action Set tab, which the instance path may have
	 * skipped.
	 */
	public SubProcessPropertiesDlg(
		JFrame frame,
		NodeInstance subnode_instance,
		GraphicalPane gPane,
		int selectedTab) {

	    this (frame,subnode_instance,gPane);
		m_frame = frame;

		Log.println( 2,
			"SubProcessPropertiesDlg():SubProcessPropertiesDlg (JFrame, Sub_NodeInstance, WFApp, selectedTab)");

		//set the selected active :

		int i;
		
		for(i = 0 ;i<tabbedPane.getTabCount();i++)
		{
			tabbedPane.setSelectedIndex(i);
		}
		
		// Same mapping as the Node variant: any other value leaves the last tab selected.
		switch (selectedTab) {

			case 0 :
				tabbedPane.setSelectedIndex(0);
				break;
			case 1 :
				tabbedPane.setSelectedIndex(1);
				break;
			case 2 :
				tabbedPane.setSelectedIndex(2);
				break;
			case 3 :
				tabbedPane.setSelectedIndex(3);
				break;
			case 4 :
				tabbedPane.setSelectedIndex(4);
				break;
			default :
				break;
		}

	}

	/**
	 * Runs at the end of each main constructor, after all tabs are added. It puts the tabbed pane
	 * in the center and the button row in the south, sizes the dialog, and registers this object
	 * as its window listener.
	 */
	protected void buildUI() {

		// Create the tab panel.
		int i;
		
		// Visits every tab and then resets the selection to General; the selectedTab constructors
		// change it afterwards.
		for(i = 0 ;i<tabbedPane.getTabCount();i++)
		{
			tabbedPane.setSelectedIndex(i);
		}

		tabbedPane.setSelectedIndex(0);

		tabPanel.add(tabbedPane);

		//add the panel to the dialog

		getContentPane().add("Center", tabPanel);

		// Create the bottom panel,  and add buttons "OK","Cancel","help" into this panel
		bottomPanel = new JPanel();

		// Centered buttons with gaps of 10 on both axes.
		bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));

		bottomPanel.setBounds(0, 350, 483, 43);

		getContentPane().add("South", bottomPanel);

		OK = new JButton();
		OK.setText(msgCat.getMsg("OK"));
		// Action commands have to match the strings tested in actionPerformed.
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

		WindowUtil.sizeDialog(this,650,400, true);
		this.setResizable(false);

		// enable the JDialog can receive windowEvent
		addWindowListener(this);

	}

	/**
	 * The remaining window events need no handling.
	 */
	public void windowOpened(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
	
}
