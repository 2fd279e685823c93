package com.belnonex.iflow.apps.devclient;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.GraphicalView;
import com.belnonex.iflow.gui.api.Organizer;
import com.belnonex.iflow.gui.api.SelectionEvent;
import com.belnonex.iflow.gui.api.SelectionListener;
import com.belnonex.iflow.gui.api.SelectionSource;
import com.belnonex.iflow.gui.api.ThumbnailView;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.api.WFManagerUser;
import com.belnonex.iflow.gui.dmsview.AssociationDlg;
import com.belnonex.iflow.gui.dmsview.CheckInDlg;
import com.belnonex.iflow.gui.dmsview.TWFRoleManager;
import com.belnonex.iflow.gui.organizer.OrganizerApplet;
import com.belnonex.iflow.gui.planview.ActivityInstancePropertiesDlg;
import com.belnonex.iflow.gui.planview.ActivityPropertiesDlg;
import com.belnonex.iflow.gui.planview.AndNodeDlg;
import com.belnonex.iflow.gui.planview.CondNodeDlg;
import com.belnonex.iflow.gui.planview.DelayNodePropertiesDlg;
import com.belnonex.iflow.gui.planview.GVApplet;
import com.belnonex.iflow.gui.planview.OrNodeDlg;
import com.belnonex.iflow.gui.planview.ProcessHistoryDlg;
import com.belnonex.iflow.gui.planview.ProcessPropertiesDlg;
import com.belnonex.iflow.gui.planview.StartNodeDlg;
import com.belnonex.iflow.gui.planview.SubProcessPanel;
import com.belnonex.iflow.gui.planview.SubProcessPropertiesDlg;
import com.belnonex.iflow.gui.planview.TNApplet;
import com.belnonex.iflow.gui.planview.TWFAGP;
import com.belnonex.iflow.gui.planview.TemplatePropertiesDlg;
import com.belnonex.iflow.gui.planview.UserSelectionPanelReassign;
import com.belnonex.iflow.gui.planview.VotingActivityInstancePropertiesDlg;
import com.belnonex.iflow.gui.planview.VotingActivityPropertiesDlg;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.AvailabilityListener;
import com.belnonex.iflow.gui.util.ComponentManager;
import com.belnonex.iflow.gui.util.OKCancelApplyDlg;
import com.belnonex.iflow.gui.util.ProgressDlg;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.gui.workitemview.WorkItemApplet;
import com.belnonex.iflow.gui.workitemview.WorkItemChoiceBar;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.ChainedProcessNode;
import com.belnonex.iflow.model.workflow.ChainedProcessNodeInstance;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.DirectoryServices;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.SubProcessNode;
import com.belnonex.iflow.model.workflow.SubProcessNodeInstance;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.model.workflow.WorkItem;
import com.belnonex.iflow.utilities.Util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.PropertyPermission;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Provides most of the functionality of the application.
 */
public class AppLogic implements WFApp, SelectionListener, AvailabilityListener 
{
	
	public static final int GRAPHICAL_VIEW = 1;
	public static final int WORKITEM_VIEW = 2;
	/**
	 * Edit states. EDITING and EDITING_TEMPLATE act as groups in isEditState.
	 */
	private static final int EDITING_NOTHING = 0;
	private static final int EDITING_TEMPLATE = 1;
	private static final int EDITING_NEWTEMPLATE = 2;
	private static final int EDITING_OLDTEMPLATE = 3;
	private static final int EDITING_PROCESS = 4;
	private static final int EDITING = 5;
	/**
	 * Organizer lists; selectionChanged maps organizer categories 1, 2 and 3 onto them.
	 */
	private static final int TEMPLATE_LIST = 1;
	private static final int PROCESS_LIST = 2;
	private static final int WORKITEM_LIST = 3;
	private static final int PENDING_PROCESSDISPLAY = 1;
	private static final int PENDING_TEMPLATEDISPLAY = 2;
	private static final int PENDING_TEMPLATEEDIT = 3;
	
	/**
	 * Action deferred until a new graphical applet becomes available. It holds one of the PENDING_
	 * values and is read in setGraphicalViewer.
	 */
	private int _pending;
	private boolean _loggedIn = false;
	private int _editState;
	private int _targetView;
	private int _organizerView;
	/**
	 * True while this class changes the organizer selection itself, so selectionChanged skips
	 * opening the item.
	 */
	private boolean _ignoreOrgSelection;
	private boolean _orgHasSelection;
	private boolean _gpuiHasSelection;
	private JApplet _applet;
	private JFrame _parentFrame;
	private DMS _dms;
	private Plan _plan;
	private Node _selectedNode;
	private WorkItem _workitem;
	private AppGui _ui;
	private DocRepository _docRepos;
	private ProcessInstance _process;
	private WorkItemChoiceBar _docViewResp;
	private TWFRoleManager _twfRoleManager;
	private GraphicalView _gpui;
	private WFSession _session;
	private Organizer _organizer;
	private ThumbnailView _thumbnail;
	private DirectoryServices _directoryServices;
	private String _user;
	private ComponentManager _compMgr = new ComponentManager();
	private boolean _bNoProgDlg = false;
	
	/**
	 * Kept between calls of setCommands and used for the Accept and Decline commands.
	 */
	boolean isAcceptRequired = false;
	boolean isDeclineRequired = false; 
	public boolean _bTWFServerAcceptRequired = false;
	public boolean _isUsingCapeVision = false;
	public String _strTWFServerReassignMode = "regular";
	/**
	 * True only while createProcess or goToProcess are switching the organizer to the new process.
	 */
	private boolean processStarted = false;
	private boolean showDetailView_button = false;
	
    /**
     * Static, so the last XPDL directory is shared by every instance and by both XPDL dialogs.
     */
    private static String last_browsed_directory = "";
    private JFileChooser fc;
    private String xpdlFileName = "";

	/**
	 * The only constructor.
	 */
	public AppLogic(AppGui ui) {
        Log.println(2,"AppLogic.<constructor>");
		// Initialise member variables.
		_ui = ui;
		// Runs before login, giving the logged-out command state.
		setCommands();
		// The component manager is shared through WindowUtil, which displayModal depends on.
		WindowUtil.setComponentManager(_compMgr);
		_compMgr.setComponent("Toolbar", _ui);
		
		// Register with applets.
		TWFAGP.addListener(this);
		WorkItemApplet.addListener(this);
		WorkItemChoiceBar.addListener(this);
	}
	
	/**
	 * Gets the session with the server.
	 */
	public WFSession getWFSession() {
        Log.println(2,"AppLogic.getWFSession");
		return _session;
	}

	/**
	 * Gets the role manager.
	 */
	public TWFRoleManager getRoleManager() {
        Log.println(2,"AppLogic.getRoleManager");
		return _twfRoleManager;
	}

	/**
	 * Gets the document repository.
	 */
	public DocRepository getDocRepository() {
        Log.println(2,"AppLogic.getDocRepository");
		return _docRepos;
	}

	/**
	 * Gets the directory services interface.
	 */
	public DirectoryServices getDirectoryServices() {
        Log.println(2,"AppLogic.getDirectoryServices");
		return _directoryServices;
	}

	/**
	 * Gets the parent applet.
	 * @return Returns the javax.swing.JApplet that is the parent of this 
	 * object.
	 */
	public JApplet getApplet() {
        Log.println(2,"AppLogic.getApplet");
		return _applet;
	}
	
	/**
	 * Opens the specified dialogue as a modal dialogue.
	 * @param dialog The javax.swing.JDialog to be displayed.
	 */
	public void displayModal(JDialog dialog) {
        Log.println(2,"AppLogic.displayModal");
		_compMgr.displayModal(dialog);
	}
	
	/**
	 * Logs into the server.
	 */
	public synchronized void logIn() {
        Log.println(2,"AppLogic.logIn");

        PropertyPermission propPermission = null;
        boolean bTWFUserNameCaseSen = true;

        
		displayProgressDlg("Loading classes...");
		LogInDlg logonDlg;
		// Only the exact string "true" selects an admin session.
		String strAdminLogin = _applet.getParameter("AdminLogin");
		
		try {
			if ((strAdminLogin != null) && (strAdminLogin.equals("true"))){
			    _session = WFObjectFactory.getWFAdminSession(_applet);
			}
			else{
				_session = WFObjectFactory.getWFSession(_applet);
			}
		}
		catch(Exception e) {
			closeProgressDlg();
            Log.println(0, "AppLogic.logIn: " + e);
			WindowUtil.errDlg(18816, e);
			return;
		}

		// The naming context must be on the session before the logon dialog uses it.
		displayProgressDlg("Searching for an i-Flow server...");
		String namingContext = _applet.getParameter("NamingContext");
		try {
			_session.setNamingContext(namingContext);
		}
		catch(Exception e) {
			closeProgressDlg();
            Log.println(0, "AppLogic.logIn: " + e);
			WindowUtil.errDlg(18816, e);
			return;
		}
		
		closeProgressDlg();

		logonDlg = new LogInDlg(_parentFrame, true, _session);
		logonDlg.setMessageCatalog(_ui.msgCat);
		WindowUtil.center(logonDlg);
		if (!logonDlg.isSuccess()) {
			return;
		}
		
        displayModal(logonDlg);
        logonDlg.dispose();
		
		_loggedIn = logonDlg.isSuccess();
		if (!_loggedIn) {
			return;
		}

		// Read the server options for accepting and reassigning work items.
		try
		{
			// A failure here only shows error 11005 and login goes on. Options after the failing
			// read keep the defaults declared on the fields.
			_bTWFServerAcceptRequired = (_session.getServerOption("TWFServerAcceptRequired")).equalsIgnoreCase("true");
			
			_strTWFServerReassignMode = _session.getServerOption("TWFServerReassignMode");
               String  cvSrvName = _session.getServerOption("AnalyticsServerName");
               // Any non-empty analytics server name sets _isUsingCapeVision, which adds the
               // time-saving prompt on logout and is passed on to the choice bar.
               if( cvSrvName != null && cvSrvName.length() > 0 )
               {
                  _isUsingCapeVision = true;
               }
		}
		catch (Exception e)
		{
            Log.println(0, "AppLogic.logIn: " + e);
			WindowUtil.errDlg(11005, e);
		}
		
		_user = logonDlg.getUser();
		// The organizer needs the session before open() is called.
		if (_organizer instanceof WFManagerUser) {
			((WFManagerUser)_organizer).setWFManager(_session);
		}

		try {
			_organizer.open();
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.logIn: " + e);
			WindowUtil.errDlg(19003, e);
		}
		
		// Looked up here because _gpui.open is called unconditionally below.
		if (_gpui == null) {
			GraphicalView gviewer = (GraphicalView)AppletList.getApplet("GPUI");
			if (gviewer != null) {
				setGraphicalViewer(gviewer);
			}
		}
		
		try {
			// The DMS must exist before the document repository, which is built from _dms and
			// rooted at user.home.
			_dms = WFObjectFactory.getDMS(_session, _user,
				logonDlg.getPassword());
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.logIn: " + e);
			WindowUtil.errDlg(18818, e);
		}
		
		try {
			Properties sysProp = System.getProperties();
			String home = sysProp.getProperty("user.home");
			_docRepos = WFObjectFactory.getDocRepository(_dms, home);
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.logIn: " + e);
			WindowUtil.errDlg(18818, e);
		}
		_gpui.open(this);
		
		try {
			_directoryServices = WFObjectFactory.getDirectoryServices(_session, 
				_user, logonDlg.getPassword());
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.logIn: " + e);
			WindowUtil.errDlg(18823, e);
		}
		// Built from whatever _directoryServices holds, even when the lookup above failed.
		_twfRoleManager = new TWFRoleManager(_directoryServices);
		
		// Switches the commands to the logged-in state.
		setCommands();
	}
	
	/** 
	 * Prepares application and applet data structures for destruction.
	 */
	public void shutDown() {
        Log.println(2,"AppLogic.shutDown");
		// Any edit is cancelled before logging out. Failures are only logged, so shutdown always
		// reaches the listener removal.
		if (isEditState(EDITING)) {
			try {
				_gpui.cancelEdit();
			}
			catch(Exception e) {
                Log.println(0, "AppLogic.shutDown: " + e);
			}
		}
		if (_loggedIn) {
			_loggedIn = false;
			if (_organizer != null) {
				try {
					_organizer.close();
				}
				catch(Exception e) {
                    Log.println(0, "AppLogic.shutDown: " + e);
				}
			}
			try {
				_session.logOut();
			}
			catch(Exception e) {
                Log.println(0, "AppLogic.shutDown: " + e);
			}
		}
		// The constructor registered this object on these static lists. Removing it here stops the
		// applets notifying a discarded instance.
		TWFAGP.removeListener(this);
		WorkItemApplet.removeListener(this);
		WorkItemChoiceBar.removeListener(this);
	}
	
	/**
	 * Logs out of the server.
	 */
	public synchronized void logOut() {
        Log.println(2,"AppLogic.logOut");
		if (!_loggedIn) {
			return;
		}

		try {
			
			// Logout stops if the user chooses to keep editing.
			if (!promptToEndEdit()) {
				return;
			}
			if (_organizer != null){
				_organizer.close();
			}
			_orgHasSelection = false;
			
             // Prompt to save the time spent.
             if( _isUsingCapeVision && _docViewResp != null )
             {
             	_docViewResp.promptToSaveTime();
             }
			
			// The view is cleared while the session is still open, before logOut.
			clearView();
			_loggedIn = false;
			_session.logOut();
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.logOut: " + e);
			WindowUtil.errDlg(18820, e);
		}
		
		// Cleared even when logout failed.
		_docRepos = null;
		_selectedNode = null;
		setCommands();
	}
	
	protected void closeProgressDlg(){
        Log.println(2,"AppLogic.closeProgressDlg");
		ProgressDlg.closeProgressDlg();
	}
	/**
	 * Displays a progress dialogue box
	 * @param msg Text to be displayed in the progress box.
	 */
	protected synchronized void displayProgressDlg(String msg) {
        Log.println(2,"AppLogic.displayProgressDlg");
		ProgressDlg.displayProgressDlg(_parentFrame, msg, _applet);
	}
	
	/**
	 * Updates the graphical viewers.
	 */
	private synchronized void updateGraphicalViews() {
        Log.println(2,"AppLogic.updateGraphicalViews");
		if (_gpui == null) {
			GraphicalView gviewer = (GraphicalView)AppletList.getApplet("GPUI");
			if (gviewer != null) {
				setGraphicalViewer(gviewer);
			}
		}
		if (_thumbnail == null) {
			ThumbnailView tviewer = (ThumbnailView)AppletList.getApplet("Thumbnail");
			if (tviewer != null) {
				setThumbnail(tviewer);
			}
		}
		
		// _gpuiHasSelection is cleared only when both viewers took the plan.
		try {
			_gpui.setPlan(_plan);
			((GVApplet)_gpui).updateView();
			_thumbnail.setPlan(_plan);
			_gpuiHasSelection = false;
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.updateGraphicalViews: " + e);
			WindowUtil.errDlg(19004, e);
		}
	}
	
	/**
	 * Sets the plan.
	 * @param plan The object of the type com.belnonex.iflow.model.workflow.Plan
	 * that implements the plan.
	 */
	private synchronized void setPlan(Plan plan) {
        Log.println(2,"AppLogic.setPlan");
		_plan = plan;
		updateGraphicalViews();
	}
	
	/**
	 * Creates a new plan.
	 * @return The new plan.
	 */
	private Plan newPlan() {
        Log.println(2,"AppLogic.newPlan");
		Plan plan = WFObjectFactory.getPlan();
		// Returns null after the error dialog; callers store it as _plan.
		if (plan == null) {
            Log.println(0, "AppLogic.newPlan: Plan not found");
			WindowUtil.errDlg(19608, 
				"Plan not found");
		}
		return plan;
	}
	
	/**
	 *Sets the main view to be either the Graphical view or the Work Item view.
	 *@param view Indicates the view required.
	 */
	protected synchronized boolean setView(int view) {
        Log.println(2,"AppLogic.setView");
		// Only a repeated request for the graphical view is skipped; the work item view is always
		// reloaded. A true result means a page was requested and the caller's work has to wait for
		// setGraphicalViewer through _pending.
		if ((view == GRAPHICAL_VIEW) && (_targetView == GRAPHICAL_VIEW)) {
			return false;
		}
		setWaitCursor();
		String doc;
		if (view == WORKITEM_VIEW) {
			doc = "docview.html";
			showDetailView_button = false;
		}
		else {
			doc = "planview.html";
		}
		URL url = null;
		try {
			url = new URL(_applet.getCodeBase(), doc);
		}
		catch(MalformedURLException e) {
            Log.println(0, "AppLogic.setView: " + e);
			WindowUtil.errDlg(18408, e);
		}
		_applet.getAppletContext().showDocument(url, "view");
		// _targetView records the requested page, which may not have loaded yet.
		_targetView = view;
		return true;
	}

	/**
	 * Displays the document checkin dialogue box.
	 */
	public void checkInDoc() {
        Log.println(2,"AppLogic.checkInDoc");
		CheckInDlg dlg = new CheckInDlg(_parentFrame, _docRepos);
		WindowUtil.center(dlg);
        displayModal(dlg);
        dlg.dispose();
	}

	/**
	 * Document checkout is not handled here.
	 */
	public void checkOutDoc() {
        Log.println(2,"AppLogic.checkOutDoc");
	}
	
	/**
	 * Sets whether menu buttins are enabled/disabled.
	 */
	void setCommands() {
        Log.println(2,"AppLogic.setCommands");
		// Command 110 is the inverse of 120 and 140, so only one of them is usable at a time.
		_ui.setCommandEnabled(110, !_loggedIn);
		_ui.setCommandEnabled(120, 
			_loggedIn);
		_ui.setCommandEnabled(140, 
			_loggedIn);
			
		// The commands below depend on _organizerView, _orgHasSelection, _targetView, the edit
		// state and the selected node. Call this method after any of them changes.
		_ui.setCommandEnabled(130, 
			(_organizerView != WORKITEM_LIST) && _orgHasSelection
			&& (_targetView == GRAPHICAL_VIEW));
		boolean bZoomEnable = _loggedIn && !isEditState(EDITING)
			&& (_targetView == GRAPHICAL_VIEW) && _orgHasSelection;
 		_ui.setCommandEnabled(150, 
			bZoomEnable);
 		_ui.setCommandEnabled(160, 
			bZoomEnable);
 		_ui.setCommandEnabled(170,
 			bZoomEnable);
 		_ui.setCommandEnabled(620,
 			(_organizerView == WORKITEM_LIST) && _orgHasSelection && !showDetailView_button);
 		_ui.setCommandEnabled(610,
 			(_organizerView == WORKITEM_LIST) && _orgHasSelection && showDetailView_button);
		_ui.setCommandEnabled(310, 
			_organizerView==TEMPLATE_LIST && _orgHasSelection);
		_ui.setCommandEnabled(320, 
			_organizerView==PROCESS_LIST && _orgHasSelection 
			&& !isEditState(EDITING));
		_ui.setCommandEnabled(370, 
			isEditState(EDITING_PROCESS));

 		_ui.setCommandEnabled(330, 
			isEditState(EDITING_PROCESS));

		_ui.setCommandEnabled(350, 
			(_organizerView != TEMPLATE_LIST && _orgHasSelection));
		_ui.setCommandEnabled(360, 
			(_organizerView != TEMPLATE_LIST && _orgHasSelection));
 		_ui.setCommandEnabled(1010, 
			_loggedIn && !isEditState(EDITING));

		// -1 stands for "no node" and "not an instance". It equals no tested value, so == tests
		// below fail and != tests pass.
		int nodeType = -1;
		int nNodeState = -1;
		if (_selectedNode != null) {
			nodeType = _selectedNode.getType();
		}
		if (_selectedNode instanceof NodeInstance) {
			nNodeState = ((NodeInstance)_selectedNode).getState();
		}
		_ui.setCommandEnabled(410, 
			(_organizerView == WORKITEM_LIST && _orgHasSelection)
			|| (_gpuiHasSelection && (nodeType != 1)));

		_ui.setCommandEnabled(420, 
			isEditState(EDITING_PROCESS) && _gpuiHasSelection 
			&& (nodeType != 4) && (nNodeState != 3)
			&& (nNodeState != 4));
		// && binds tighter than ||, so this reads (type 8, 4, 2, 10 or 7 and state 3) or (type 7
		// and state 4). For example a type 7 node in state 4 enables command 430, while a type 2
		// node in state 4 does not.
		boolean bDeactivateEnable = ((nodeType == 8)
			|| (nodeType == 4) || (nodeType == 2)
			|| (nodeType == 10) || (nodeType == 7))
			&& (nNodeState == 3)
			|| (nodeType == 7)
			&& (nNodeState == 4);
		_ui.setCommandEnabled(430, 
			isEditState(EDITING_PROCESS) && _gpuiHasSelection && bDeactivateEnable);

		boolean isAssignee = false;
			boolean isReassignMode = !_strTWFServerReassignMode.equalsIgnoreCase("none");
 		
		// Set the isAcceptRequired and isDeclineRequired flags that enable or disable
		// the Accept and Decline options.
		try
		{
			// These flags are fields, so with no work item they keep the values from the previous
			// call. State 8 allows only decline, state 6 only accept, and every other state both.
			if( _workitem!= null)
			{
				if(_workitem.getState() == 8)
				{
					isAcceptRequired = false;
					isDeclineRequired = true;
				}	 
				else if(_workitem.getState() == 6)
				{
					isAcceptRequired = true;
					isDeclineRequired = false;
				}
				else
				{
					isAcceptRequired = true;
					isDeclineRequired = true;
				}
			}
		}catch (Exception e)
		{
			Log.println(0, "AppLogic.checkOutDoc: " + e);
			WindowUtil.errDlg(10455, e);
		}

		if(_workitem!= null)
		{
			// The assignee check ignores case, so "Smith" and "smith" match.
			isAssignee = 
			_workitem.getAssignee().equalsIgnoreCase(_user);
		}
		WorkItemChoiceBar.setAcceptDecline(isAcceptRequired, isDeclineRequired,_strTWFServerReassignMode,_bTWFServerAcceptRequired,_isUsingCapeVision,isAssignee);

 		_ui.setCommandEnabled(440, 
 			_organizerView == WORKITEM_LIST && _orgHasSelection && isAssignee && isAcceptRequired );
 		_ui.setCommandEnabled(450, 
 			_organizerView == WORKITEM_LIST && _orgHasSelection  && isAssignee && isDeclineRequired);
 		_ui.setCommandEnabled(460, 
 			_organizerView == WORKITEM_LIST && _orgHasSelection && isAssignee && isReassignMode);
 		_ui.setCommandEnabled(470, 
 			_organizerView == WORKITEM_LIST && _orgHasSelection && isAssignee);

 		_ui.setCommandEnabled(510, 
 			_loggedIn);
 		_ui.setCommandEnabled(520, 
 			false);
		_ui.setCommandEnabled(530, 
			(_organizerView == TEMPLATE_LIST && _orgHasSelection && !isEditState(EDITING)));
		_ui.setCommandEnabled(540, 
			(isEditState(EDITING_TEMPLATE)));
		_ui.setCommandEnabled(550, _loggedIn && isEditState(EDITING_TEMPLATE));
		
 		_ui.setCommandEnabled(560, 
			(_organizerView == TEMPLATE_LIST && _orgHasSelection && !isEditState(EDITING)));

 		_ui.setCommandEnabled(570, 
 			(_organizerView == TEMPLATE_LIST && _orgHasSelection && !isEditState(EDITING)));

			_ui.setCommandEnabled(580, 
			 (_organizerView != WORKITEM_LIST && _orgHasSelection) ||
 			(isEditState(EDITING_NEWTEMPLATE) && ( _twfRoleManager != null )));

 		_ui.setCommandEnabled(600, 
 			(_organizerView == TEMPLATE_LIST && _orgHasSelection && !isEditState(EDITING)));

 		_ui.setCommandEnabled(590, 
 			_loggedIn);
 		
		// Plan state narrows two commands after the general rules above. 530 stays enabled only
		// for state 0, and 570 only for states 0 and 2. For example a plan in state 1 loses both,
		// and one in state 2 keeps 570 but loses 530.
		if (_plan != null) {
			if (_plan.getState() != 0)
			{
				_ui.setCommandEnabled(530, 
					false);
		
				if (_plan.getState() != 2)
				{
					_ui.setCommandEnabled(570, 
						false);
				}
			}
			
			if (_plan.getState() == 1) 
			{
				_ui.setCommandEnabled(570, 
					false);
			}
		}					
				
 		_ui.setCommandEnabled(810, 
			(_loggedIn && _docRepos != null));
 		_ui.setCommandEnabled(820, 
			_docRepos != null);
 		_ui.setCommandEnabled(830, 
			true);
		_ui.setCommandEnabled(710,
			true);
 		_ui.setCommandEnabled(720,
			true);
 				
	}
	public void displayForm(){
        Log.println(2,"AppLogic.displayForm");
	}
	/**
	 * Cancels any template editing that requires no changes to be saved.
	 */
	public synchronized void cancelTemplateEdit() {
        Log.println(2,"AppLogic.cancelTemplateEdit");
		if (_gpui == null) {
			GraphicalView gviewer = (GraphicalView)AppletList.getApplet("GPUI");
			if (gviewer != null) {
				setGraphicalViewer(gviewer);
			}
		}

		try {
			_gpui.setWFSession(getWFSession());
			_gpui.cancelEdit();
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.cancelTemplateEdit: " + e);
			WindowUtil.errDlg(18093, e);
		}
		// A discarded new template is replaced by a blank plan, so its unsaved nodes are not shown
		// again.
		if (isEditState(EDITING_NEWTEMPLATE)) {
			setPlan(newPlan());
		}		
		_selectedNode = null;
		_ignoreOrgSelection = false;
		setEditState(EDITING_NOTHING);
		setCommands();
	}
	
	/**
	 * Enables template editing by creating a new edit session if necessary.
	 */
	public synchronized void editTemplate() {
        Log.println(2,"AppLogic.editTemplate");
		// Zoom returns to magnification 1 before editing starts.
		Identity();
		if (_gpui == null) {
			GraphicalView gviewer = (GraphicalView)AppletList.getApplet("GPUI");
			if (gviewer != null) {
				setGraphicalViewer(gviewer);
			}
		}
		try {
			_gpui.setWFSession(getWFSession());
			_gpui.startEdit();
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.editTemplate: " + e);
			WindowUtil.errDlg(18069, 
				_plan.getName(), e);
			return;
		}
		setEditState(EDITING_OLDTEMPLATE);
		setCommands();
	}
	
	/**
	 * Saves the changes made to a template.
	 */
	public synchronized void saveTemplate() {
        Log.println(2,"AppLogic.saveTemplate");
		if (isEditState(EDITING_NEWTEMPLATE)) {
			saveNewTemplate();
		} else {
			setWaitCursor();
			
			try {
				// Validation problems and an unchanged plan each ask for confirmation, and reply 3
				// stops the save.
				String errMsg = _plan.validateProcessDef();
				if(errMsg.length() > 0) {
					int resp = WindowUtil.showMsgDlg(_parentFrame, errMsg + "\n" + ErrorMessage.getErrorString(19016), 
						ErrorMessage.getErrorString(19104), 2, 4);
					if(resp == 3) {
						setNormalCursor();
						return;
					}
				}
				if (! _plan.isPlanChanged() )
				{
					int resp = WindowUtil.showMsgDlg(_parentFrame, ErrorMessage.getErrorString(19017) + "\n" + ErrorMessage.getErrorString(19016), 
						ErrorMessage.getErrorString(19104), 2, 4);
					if(resp == 3) {
						setNormalCursor();
						return;
					}
				}
				
				_gpui.setWFSession(getWFSession());
				_gpui.commitEdit();	
			}
			catch(Exception e) {
                Log.println(0, "AppLogic.saveTemplate: " + e);
				WindowUtil.errDlg(18094, e);
				setNormalCursor();
				return;
			}
			setNormalCursor();
			selectNewTemplate();
			setCommands();
		}
	}

	public void saveTemplateToXPDL() {
        Log.println(2,"AppLogic.saveTemplateAsXPDL");
		
		try {
			String version = "0";
			String planName = "";
			version = _plan.getVersion();
			planName    = _plan.getName();

			// Example: version "3.0" becomes "3", so a plan named Order is offered as
			// "OrderV3.xpdl". A null version or one of two characters or fewer gives "V0".
			if(version != null && version.length() > 2) {
				// Remove the trailing two characters of the version.
				version = version.substring(0, version.length() - 2);
			} else {
				version = "0";
			}

			String home = "";

			// last_browsed_directory is set only after a successful export or import; until then
			// the chooser opens in user.home.
			if((last_browsed_directory==null) || (last_browsed_directory.length()==0)) {
				Properties sysProp = System.getProperties();
				home = sysProp.getProperty("user.home");
			} else {
				home = last_browsed_directory;
			}
			xpdlFileName = planName + "V" + version + ".xpdl";
			xpdlFileName = Util.validateFileName(xpdlFileName);
			fc = new JFileChooser(new File(home));
			// Directories stay selectable so the user can navigate. FcPropertyChangeListner puts
			// the suggested file name back each time.
			fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	
			MyFilter filter = new MyFilter(this);
			fc.setFileFilter(filter);
			fc.addPropertyChangeListener(new FcPropertyChangeListner());
			File toBeSelectedFile = new File(xpdlFileName);
			fc.setSelectedFile(toBeSelectedFile);

			int response = fc.showSaveDialog(_parentFrame);

			if(response==JFileChooser.APPROVE_OPTION) {
				File selFile= fc.getSelectedFile();

				// A directory chosen as target is refused with error 19615.
				if(selFile.isDirectory()) {
					Log.println(0, "selected item is not a file - " + selFile.getAbsolutePath());
					ModelException me = new ModelException(19619);
					me.setParam(0, selFile.getAbsolutePath());
					WindowUtil.errDlg(19615, me);
					return;
				}

				String fn = selFile.getAbsolutePath().toLowerCase();

				// The name was lower-cased, so ".XPDL" and ".Xml" are accepted too.
				if(!fn.endsWith(".xpdl") && !fn.endsWith(".xml")) {
					Log.println(0,  "selected file should have a extn .xpdl or .xml.");
					ModelException me = new ModelException(19618);
					me.setParam(0, fn);
					me.setParam(1, ".xpdl or .xml ");
					WindowUtil.errDlg(19615, me);
					return;
				}

				// Reply 3 keeps the existing file and stops the export.
				if(selFile.exists()) {
					int reply = WindowUtil.showMsgDlg(_parentFrame, ErrorMessage.getErrorString(18400), ErrorMessage.getErrorString(14611), 4, 4);
					if(reply==3) {
						Log.println(0,  "selected file already exists.");
						return;
					}
				} 

				FileOutputStream fout = new FileOutputStream(selFile);
				_plan.convertToXPDL(fout);
				fout.close();
				WindowUtil.infoDlg("Convert Template To XPDL", 19616 , selFile.getAbsolutePath());
				last_browsed_directory = selFile.getParent();
			}
		} catch (Exception e) {
            Log.println(0, "AppLogic.saveTemplateToXPDL: " + e);
			WindowUtil.errDlg(19615, e);
		}
	}
	public void createTemplateFromXPDL() {
        Log.println(2,"AppLogic.createTemplateFromXPDL");
		
		// Import stops if the user keeps an open edit.
		if (!promptToEndEdit()) {
			return;
		}

		try {
			Properties sysProp = System.getProperties();
			String home = "";

			if((last_browsed_directory==null) || (last_browsed_directory.length()==0)) {
				home = sysProp.getProperty("user.home");
			} else {
				home = last_browsed_directory;
			}

			fc = new JFileChooser(new File(home));
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	
			MyFilter filter = new MyFilter(this);
			fc.setFileFilter(filter);
			fc.addPropertyChangeListener(new FcPropertyChangeListner());
			int response = fc.showOpenDialog(_parentFrame);
			File selFile = null;

			if(response==JFileChooser.APPROVE_OPTION) {
				selFile= fc.getSelectedFile();
				if(selFile.exists()==false) {
					ModelException me = new ModelException(14604);
					me.setParam(0, selFile.getAbsolutePath());
					Log.println(0, me);
					WindowUtil.errDlg(19615, me);
					return;
				}

				String fn = selFile.getAbsolutePath().toLowerCase();
				
				if(!fn.endsWith(".xpdl") && !fn.endsWith(".xml")) {
					ModelException me = new ModelException(19618);
					me.setParam(0, fn);
					Log.println(0,  me);
					WindowUtil.errDlg(19615, me);
					return;
				}
					
				// The new plan needs the session before conversion. createProcessDef returns the
				// stored definition, which replaces _plan.
				_plan = WFObjectFactory.getPlan();
				_plan.setWFSession(_session);
				FileInputStream fis = new FileInputStream(selFile);
				_plan.convertFromXPDL(fis);
				_plan = _plan.createProcessDef();
				fis.close();
				WindowUtil.infoDlg("Create Plan From XPDL", 19617,_plan.getName()+" V"+_plan.getVersion());
				last_browsed_directory = selFile.getParent();
				selectNewTemplate();
				setCommands();
		   }
		} catch (Exception e) {
            Log.println(0, "AppLogic.createTemplateFromXPDL: " + e);
			WindowUtil.errDlg(19614, e);
		}
	}
	/**
	 * Creates a new plan that is a replica of the currently selected plan.
	 * A dialogue is used to get the name and description of the new plan.
	 */
	public synchronized void copyTemplate() {
        Log.println(2,"AppLogic.copyTemplate");
		Identity();
		
		try {
			SaveAsDlg dlg = new SaveAsDlg(_parentFrame, true, _plan);
			WindowUtil.center(dlg);
			displayModal(dlg);
			dlg.dispose();
			
			if (dlg.operationCanceled()) {
				return;
			}
				
			// saveAs returns the copy. Its description can only be changed inside an edit session
			// on that copy.
			_plan = _plan.saveAs(dlg.getPlanName());
			_plan.startEdit();
			_plan.setDesc(dlg.getPlanDesc());
			_plan.commitEdit();
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.copyTemplate: " + e);
			WindowUtil.errDlg(10400, e);
			return;
		}
		selectNewTemplate();
		setCommands();
	}
	
	/**
	 * Deletes the currently selected template from the server.
	 */
	public synchronized void deleteTemplate() {
        Log.println(2,"AppLogic.deleteTemplate");
		try {
			long pId = _plan.getId();
			setWaitCursor();
			_session.deletePlan(pId);
			_selectedNode = null;
			setCommands();
		}
		catch(Exception e) {
			setNormalCursor();
            Log.println(0, "AppLogic.deleteTemplate: " + e);
			WindowUtil.errDlg(19010, e);
		}
		setNormalCursor();
	}
	
	/**
	 * Sets the window that is to be used to display worloads
	 * @param view Indicates the window for workloads.
	 */
	public synchronized void setTargetArea(int view) {
        Log.println(2,"AppLogic.setTargetArea");
		if (view == WORKITEM_VIEW) {
			setView(WORKITEM_VIEW);
			setCommands();
		}
		else {
			// Reopens the current process with the previously selected node.
			displayProcessInstance(_process, _selectedNode);
		}
	}
	
	/**
	 * Creates a new process instance based on the currently selected template.
	 * The process instance is then displayed in the appropriate viewer.
	 */
	public void createProcess() {
        Log.println(2,"AppLogic.createProcess");
		if (!promptToEndEdit()) {
			return;
		}
		
		Object[] selection = _organizer.getSelection();
		// Acts only when exactly one entry of the template list is selected; otherwise nothing
		// happens.
		if ((selection.length == 1) && (_organizerView == TEMPLATE_LIST)) {
			ProcessInstance pi = null;
			try {
				pi = ((Plan)selection[0]).createProcessInstance();
				pi.start();
				
				// processStarted stays true while the organizer moves to the process list, so
				// selectionChanged shows _process instead of reloading the selected entry.
				processStarted = true;
				displayProcessInstance(pi);
				// The first call may only request the graphical page and leave the display
				// pending. By the second call setView has recorded GRAPHICAL_VIEW as the target,
				// so it returns false and the process is opened at once.
				displayProcessInstance(pi);
				_organizer.displayList(PROCESS_LIST);
				
				OrganizerApplet oa = (OrganizerApplet)AppletList.getApplet("Organizer");
				int selFilterIndex = oa.getSelectedFilter();
				// Under filters 5, 2 and 21 the new process is not reselected in the organizer.
				if(selFilterIndex != 5 && selFilterIndex != 2 && selFilterIndex != 21) {
					_organizer.setSelection(new Object[]{_process});
				}
				
				_orgHasSelection = true;
				_organizerView = PROCESS_LIST;
				setCommands();
				
				processStarted = false;
			}
			catch(Exception e) {
                Log.println(0, "AppLogic.createProcess: " + e);
				WindowUtil.errDlg(10463, e);
			}
		}
	}
    
    /**
     * Open a process instance.
     */
    public void goToProcess(long procId) {
        Log.println(2,"AppLogic.goToProcess");
        ProcessInstance pi = null;
         try {
             pi = WFObjectFactory.getProcessInstance(procId, _session);
             // As in createProcess, the selection event caused below is answered with _process.
             processStarted = true;
             displayProcessInstance(pi);
             _organizer.displayList(PROCESS_LIST);
             _organizer.setSelection(new Object[]{_process});
             _orgHasSelection = true;
             _organizerView = PROCESS_LIST;
             setCommands();
             
             processStarted = false;
             ((OrganizerApplet)_organizer).setStatus("" + _ui.msgCat.getMsg("Go To Process") + " : " + pi.getId());
         }
         catch(Exception e) {
            Log.println(0, "AppLogic.goToProcess: " + e);
             WindowUtil.errDlg(10114, e);
         }
         
    }
    
    
	/**
	 * Saves the currently selected template and switches off template
	 * edit mode.
	 */
	private synchronized void saveNewTemplate() {
        Log.println(2,"AppLogic.saveNewTemplate");
		// The session must be on the plan before SaveAsDlg and createProcessDef use it.
		_plan.setWFSession(_session);
		SaveAsDlg dlg = new SaveAsDlg(_parentFrame, true, _plan);
		WindowUtil.center(dlg);
		displayModal(dlg);	
		dlg.dispose();
			
		if (dlg.operationCanceled()) {
			return;
		}
	
		try {
			setWaitCursor();
			_plan.setName(dlg.getPlanName());
			_plan.setDesc(dlg.getPlanDesc());

			String errMsg = _plan.validateProcessDef();
			// Validation messages are warnings. Reply 3 stops the save with the new name and
			// description already set on the plan, and any other reply saves anyway.
			if(errMsg.length() > 0) {
				int resp = WindowUtil.showMsgDlg(_parentFrame, errMsg + "\n" 
					+ ErrorMessage.getErrorString(19016),
					ErrorMessage.getErrorString(19104),
					2, 4);
				if(resp == 3) {
					setNormalCursor();
					return;
				}
			}

			// The stored definition replaces the unsaved plan object.
			_plan = _plan.createProcessDef();
			_selectedNode = null;
			setEditState(EDITING_NOTHING);
		}
		catch(Exception e) {
			setNormalCursor();
            Log.println(0, "AppLogic.saveNewTemplate: " + e);
			WindowUtil.errDlg(10400, e);
			return;
		}
		setNormalCursor();
		
		selectNewTemplate();

		((GVApplet)_gpui).checkToolbar();
		setCommands();
		OrganizerApplet organizerApplet = (OrganizerApplet)AppletList.getApplet("Organizer");
		organizerApplet.updateTabPainting();
	}

	/**
	 * Deselects any currently selected template and selects the current
	 * one.
	 */
	private synchronized void selectNewTemplate() {
        Log.println(2,"AppLogic.selectNewTemplate");
		setEditState(EDITING_NOTHING);
		// Selecting the plan in the organizer would otherwise come back through selectionChanged
		// and display it again; the flag is cleared at the end.
		_ignoreOrgSelection = true;
		updateGraphicalViews();
		if (_organizer.getSelection().length > 0) {
			_orgHasSelection = true;
		}
		_organizer.setSelection(new Object[]{_plan});
		_orgHasSelection = true;
		_organizerView = TEMPLATE_LIST;
		setCommands();
		_ignoreOrgSelection = false;
	}
	
	/**
	 * Allows a plan to be edited, warning the user if any unsaved edits are
	 * going to be lost.
	 */
	public synchronized void editNewTemplate() {
        Log.println(2,"AppLogic.editNewTemplate");
		if (!promptToEndEdit()) {
			return;
		}
		// Set so the organizer changes made below are not handled as user selections.
		_ignoreOrgSelection = true;
		if (_organizer == null) {
			Component organizer = (Component)AppletList.getApplet("Organizer");
			if (organizer != null) {
    			SwingUtilities.updateComponentTreeUI(organizer);
			}
			setOrganizer((Organizer)organizer);
		}
		// The organizer switches to the work item list with its selection cleared, so no entry
		// stays selected while the blank plan is edited.
		_organizer.displayList(WORKITEM_LIST);
		_organizer.setSelection(new Object[0]);
		_orgHasSelection = false;
		_plan = newPlan();
 		// If the page changes, editNewTemplatePhase2 runs from setGraphicalViewer; otherwise it
 		// runs at once below.
 		_pending = PENDING_TEMPLATEEDIT;
		_gpui.setWFSession(getWFSession());
		boolean viewChanged = setView(GRAPHICAL_VIEW);
		if (!viewChanged) {
			editNewTemplatePhase2();
			setCommands();
		}
	}

	/**
	 * Instantiates a plan in edit mode.
	 */
	private synchronized void editNewTemplatePhase2() {
        Log.println(2,"AppLogic.editNewTemplatePhase2");

		if (_gpui == null) {
			GraphicalView gviewer = (GraphicalView)AppletList.getApplet("GPUI");
			if (gviewer != null) {
				setGraphicalViewer(gviewer);
			}
		}

		// The blank plan is pushed to both viewers before the edit starts.
		updateGraphicalViews();
		try {
			_gpui.startEdit();
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.editNewTemplatePhase2: " + e);
			WindowUtil.errDlg(18069, 
				"[new template]", e);
			return;
		}
		setEditState(EDITING_NEWTEMPLATE);
	}
	
	/**
	 * Displays a work item: opens its process instance in the thumbnail viewer
	 * and switches to the work item view.
	 * @param workitem WorkItem indicating which item on the workload is to be
	 * displayed.
	 */
	public synchronized void displayWorkItem(WorkItem workitem) {
        Log.println(2,"AppLogic.displayWorkItem");
		_workitem = workitem;
		// The graphical view holds a process only when it is the target, so it is closed only
		// then.
		if ((_targetView == GRAPHICAL_VIEW) && (_process != null)) {
			try {
				_gpui.closeProcessInstance(_process);
			}
			catch(Exception e) {
                Log.println(0, "AppLogic.displayWorkItem: " + e);
				WindowUtil.errDlg(18810, e);
			}
		}
		try {
			_process = _workitem.getProcessInstance();
		}
		catch(Exception e) {
			// If the process cannot be loaded, the organizer selection is cleared and no view
			// changes.
			_organizer.setSelection(new Object[0]);
            Log.println(0, "AppLogic.displayWorkItem: " + e);
			WindowUtil.errDlg(18812, e);
			return;
		}
		try {
			_thumbnail.openProcessInstance(_process);
			_plan = getPlan(_process);
			_selectedNode = _workitem.getNodeInstance();
			Object[] selection = new Object[]{_selectedNode};
			_thumbnail.setSelection(selection);
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.displayWorkItem: " + e);
			WindowUtil.errDlg(10512, e);
			// Clears all three selections and reloads the list, so nothing still points at the
			// work item that failed.
			_organizer.setSelection(new Object[0]);
			
			_gpui.setSelection(new Object[0]);
			_thumbnail.setSelection(new Object[0]);
			try {
				_organizer.updateList();
			}
			catch(ModelException me) {
                Log.println(0, "AppLogic.displayWorkItem: " + me);
				WindowUtil.errDlg(19003, e);
			}
			setEditState(EDITING_NOTHING);
			setCommands();
			return;
		}
		// The view switches only after the thumbnail has shown the process and its node.
		setView(WORKITEM_VIEW);
		setEditState(EDITING_NOTHING);
		setCommands();
	}
	
	/**
	 * Displays a template either in the Graphical view or makes a request to the 
	 * app that it should be displayed in the Graphical view.
	 * @param plan Object of type com.belnonex.iflow.model.workflow.Plan
	 * that is associated with the template required.
	 */
	protected synchronized void displayTemplate(Plan plan) {
        Log.println(2,"AppLogic.displayTemplate");
		_plan = plan;
		// Same deferral as for processes: if the page changes, setGraphicalViewer calls
		// displayTemplate() once the viewer is available.
		_pending = PENDING_TEMPLATEDISPLAY;
		boolean viewChanged = setView(GRAPHICAL_VIEW);
		if (!viewChanged) {
            	setWaitCursor();
			displayTemplate();
            	setNormalCursor();
			setCommands();
		}
	}
	
	private synchronized void displayTemplate() {
        Log.println(2,"AppLogic.displayTemplate");
		// With a work item selected in the work item list, the template is not drawn, so the work
		// item view is left as it is.
		if (_organizerView == WORKITEM_LIST) {
			Object[] obj = _organizer.getSelection();
			if ((obj != null) && (obj.length != 0)) {
				return;
			}
		}
		updateGraphicalViews();
		setEditState(EDITING_NOTHING);
		setCommands();
	}
	
	/**
	 * Display the Organizer's document association dialogue box.
	 */
	public void displayDocAssocDlg() {
        Log.println(2,"AppLogic.displayDocAssocDlg");
        MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

		AssociationDlg dlg = new AssociationDlg(_parentFrame, msgCat.getMsg("Document Association") , true, _docRepos);
		WindowUtil.center(dlg);
        displayModal(dlg);
        dlg.dispose();
	}
	
	/**
	 * Display the Organizer's user profile dialogue box.
	 */
	public void displayUserProfile() {
        Log.println(2,"AppLogic.displayUserProfile");
		UserProfileDlg dlg = new UserProfileDlg(_parentFrame, _directoryServices,
			_docRepos, _user);
		WindowUtil.center(dlg);
        displayModal(dlg);
        dlg.dispose();
	}
	
	/**
	 * Performs a Zoom In on the Graphical viewer.
	 */
	public void ZoomIn() {
        Log.println(2,"AppLogic.ZoomIn");
		
		((GVApplet)_gpui).ZoomIn();
	}

	/**
	 * Performs a Zoom Out on the Graphical viewer.
	 */
	public void ZoomOut(){
        Log.println(2,"AppLogic.ZoomOut");
		((GVApplet)_gpui).ZoomOut();
	}
	
	/**
	 * Performs a Zoom with magnification of 1 on the Graphical viewer.
	 */
	public void Identity(){
        Log.println(2,"AppLogic.Identity");
		((GVApplet)_gpui).Identity();
	}
	
	/**
	 * Prints the Graphical viewer.
	 */
	public void printing(){
        Log.println(2,"AppLogic.printing");
		((GVApplet)_gpui).pagesToPrint();
	}

	/**
	 * Displays the general process properties dialogue.
	 */
	public void displayProcessProp() {
        Log.println(2,"AppLogic.displayProcessProp");
		try {
			ProcessPropertiesDlg dlg = new ProcessPropertiesDlg(_parentFrame,
				_process, this);
			WindowUtil.center(dlg);
            displayModal(dlg);
            dlg.dispose();
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.displayProcessProp: " + e);
			WindowUtil.errDlg(19609, e);
		}
	}

	/**
	 * Displays the history dialogue of the current process instance.
	 */
	public void displayProcessHistory() {
        Log.println(2,"AppLogic.displayProcessHistory");
		try {
			ProcessHistoryDlg dlg = new ProcessHistoryDlg(_parentFrame,
				getPlan(_process), _process);
			WindowUtil.center(dlg);
            displayModal(dlg);
            dlg.dispose();
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.displayProcessHistory: " + e);
			WindowUtil.errDlg(19609, e);
		}
	}
	
	/**
	 * Displays the general template properties dialogue.
	 */
	public void displayTemplateProp() {
        Log.println(2,"AppLogic.displayTemplateProp");
		try {
			TemplatePropertiesDlg dlg = new TemplatePropertiesDlg(_parentFrame, 
				_plan, this);
			WindowUtil.center(dlg);
            displayModal(dlg);
            dlg.dispose();
		}
		catch(Exception e) {
            MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
            Log.println(0, "AppLogic.displayTemplateProp: " + e);
			WindowUtil.errDlg(msgCat.getMsg( "Template Properties"  ), e);
		}
	}
	
	/**
	 * Displays a dialogue box with properties of a particular selected node. 
	 */
	public void displayActivityProp() {
        Log.println(2,"AppLogic.displayActivityProp");
		try {
			JDialog dlg = null;
			// Types 7 and 9 both open SubProcessPropertiesDlg, and instances get the instance
			// constructor. Any other type, including 1, shows error 19608 and no dialog.
			int type = _selectedNode.getType();
			if (type == 2) {
				if (_selectedNode instanceof NodeInstance) {
					dlg = new ActivityInstancePropertiesDlg(_parentFrame, 
						(NodeInstance)_selectedNode, this);
				}
				else {
					dlg = new ActivityPropertiesDlg(_parentFrame, _selectedNode, 
						this);
				}
			}
			else if (type == 10) {
				if (_selectedNode instanceof NodeInstance) {
					dlg = new VotingActivityInstancePropertiesDlg(_parentFrame, 
						(NodeInstance)_selectedNode, this);
				}
				else {
					dlg = new VotingActivityPropertiesDlg(_parentFrame, 
						_selectedNode, this);
				}
			}
			else if (type == 5) {
				dlg = new CondNodeDlg(_parentFrame, _selectedNode, this);
			}
			else if (type == 4) {
				dlg = new AndNodeDlg(_parentFrame, _selectedNode, this);
			}
			else if (type == 6) {
				dlg = new OrNodeDlg(_parentFrame, _selectedNode, this);
			}
			else if (type == 0) {
				dlg = new StartNodeDlg(_parentFrame, _selectedNode, this);
			}
			else if (type == 7) {
				if (_selectedNode instanceof NodeInstance) {
					dlg = new SubProcessPropertiesDlg(_parentFrame, (NodeInstance)_selectedNode,
						this);
				}
				else {
					dlg = new SubProcessPropertiesDlg(_parentFrame, _selectedNode, 
						this);
				}
			}
			else if (type == 9) {
				if (_selectedNode instanceof NodeInstance) {
					dlg = new SubProcessPropertiesDlg(_parentFrame, 
						(NodeInstance)_selectedNode, this);
				}
				else {
					dlg = new SubProcessPropertiesDlg(_parentFrame, _selectedNode, 
						this);
				}
			}
			else if (type == 8) {
				if (_selectedNode instanceof NodeInstance) {
					dlg = new DelayNodePropertiesDlg(_parentFrame, 
						(NodeInstance)_selectedNode, this);
				}
				else {
					dlg = new DelayNodePropertiesDlg(_parentFrame, _selectedNode, 
						this);
				}
			}
			else {
                Log.println(0, "AppLogic.displayActivityProp: unknown type");
				WindowUtil.errDlg(19608, 
					"unknown type");
			}
			if (dlg != null) {
				WindowUtil.center(dlg);
				displayModal(dlg);	
				dlg.dispose();
			}
		}
		catch(Exception e) {
            MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
            Log.println(0, "AppLogic.displayTemplateProp: " + e);
			WindowUtil.errDlg(msgCat.getMsg( "Activity Properties"  ), e);
		}
	}

	/**
	 * Displays a process instance.
	 */

	private synchronized void displayProcessInstance() {
        Log.println(2,"AppLogic.displayProcessInstance");

		try {
			// Nothing is opened while logged out.
			if (!_loggedIn) {
                Log.println(0, "AppLogic.displayProcessInstance: not logged in");
				WindowUtil.errDlg(18811, 
					"not logged in");
				return;
			}
			if ( _process != null ) {
				if (!(_process instanceof ProcessInstance)) {
					return;
				}
				_gpui.openProcessInstance(_process);
				_thumbnail.openProcessInstance(_process);
				_plan = getPlan(_process);
			}
		}
		catch(Exception e) {
			_organizer.setSelection(new Object[0]);
            Log.println(0, "AppLogic.displayProcessInstance: " + e);
			WindowUtil.errDlg(18811, e);
			_process = null;
		}
        setEditState(EDITING_NOTHING);
	}
	
	/**
	 * Gets the plan into which a process has been instantiated.
	 * @param process Instance of the specified process.
	 * @return Plan of the specified process.
	 */
	private Plan getPlan(ProcessInstance process) {
        Log.println(2,"AppLogic.getPlan");
		Plan plan = null;
		try {
			long planid = process.getTemplateId();
			plan = WFObjectFactory.getPlan(planid, _session);

		}
		catch(Exception e) {
            Log.println(0, "AppLogic.getPlan: " + e);
			WindowUtil.errDlg(10078, e);
			return plan;
		}
		// Both failure paths show error 10078 and return null, which callers then store.
		if (plan == null) {
            Log.println(0, "AppLogic.getPlan: not found");
			WindowUtil.errDlg(10078, 
				"not found");
		}
		return plan;
	}

	/**
	 * Displays the given process instance, switching to the Graphical view
	 * if necessary.
	 */
	public synchronized void displayProcessInstance(ProcessInstance process) {
        Log.println(2,"AppLogic.displayProcessInstance");
		try {
			_process = process;
			// _pending is set before setView, so that a page switch can finish the display later
			// in setGraphicalViewer.
			_pending = PENDING_PROCESSDISPLAY;
			boolean viewChanged = setView(GRAPHICAL_VIEW);	
			if (!viewChanged) {
				displayProcessInstance();
				setCommands();
			}
		}
		catch(Exception e) {
			// On failure the organizer selection is cleared and _process is forgotten.
			_organizer.setSelection(new Object[0]);
            Log.println(0, "AppLogic.displayProcessInstance: " + e);
			WindowUtil.errDlg(19004, e);
			_process = null;
		}
	}
	
	/**
	 * Displays the given process instance and selects the given node.
	 */
	private synchronized void displayProcessInstance(ProcessInstance process,
		Node selectedNode)
	{
        Log.println(2,"AppLogic.displayProcessInstance");
		displayProcessInstance(process);
		// The selection is applied after the display call, and _gpuiHasSelection is set even when
		// selectedNode is null.
		Object[] selection = new Object[]{selectedNode};
		_gpui.setSelection(selection);
		_gpuiHasSelection = true;
		_thumbnail.setSelection(selection);
	}

	/**
	 * Switches in to editing mode.
	 */
	public void editProcess() {
        Log.println(2,"AppLogic.editProcess");
		
		// Zoom returns to magnification 1 before editing starts.
		Identity();
		
		try {
			_gpui.startEdit();
			// _plan is taken only after the edit has started; on failure the edit state stays
			// unchanged.
			_plan = _process.getPlan();	
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.editProcess: " + e);
			WindowUtil.errDlg(18070, e);
			return;
		}
		setEditState(EDITING_PROCESS);
		setCommands();
	}
	
	/**
	 * Cancels the edit mode for a process instance.
	 */
	public synchronized void cancelProcessEdit() {
        Log.println(2,"AppLogic.cancelProcessEdit");
		try {
			_gpui.cancelEdit();
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.cancelProcessEdit: " + e);
			WindowUtil.errDlg(18093, e);
			return;
		}
		_ignoreOrgSelection = false;
		_selectedNode = null;
		setEditState(EDITING_NOTHING);
		setCommands();
	}
	
	/**
	 * Saves the changes made to a process instance.
	 */
	public synchronized void saveProcess() {
        Log.println(2,"AppLogic.saveProcess");
		try {
			setWaitCursor();
			// Validation problems ask for confirmation; reply 3 leaves the process in edit mode.
			String errMsg = _process.getPlan().validateProcessDef();
			if(errMsg.length() > 0) {
				int resp = WindowUtil.showMsgDlg(_parentFrame, errMsg + "\n" + ErrorMessage.getErrorString(19016), ErrorMessage.getErrorString(19104), 2, 4);
				if(resp == 3) {
					setNormalCursor();
					return;
				}
			}
			_gpui.commitEdit();
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.saveProcess: " + e);
			WindowUtil.errDlg(18094, e);
			setNormalCursor();
			return;
		}
		_ignoreOrgSelection = false;
		setEditState(EDITING_NOTHING);
		setCommands();
		setNormalCursor();
	}
	
	/**
	 * Activates the currently selected node.
	 */
	public void activateActivity() {
        Log.println(2,"AppLogic.activateActivity");
		setSelectedNodeState(1);
	}
	
	/**
	 * Deactivates the currently selected node.
	 */
	public void deactivateActivity() {
        Log.println(2,"AppLogic.deactivateActivity");
		setSelectedNodeState(2);
	}

	/**
	 * Accepts the currently selected work item.
	 */
	public void acceptActivity() {
        Log.println(2,"AppLogic.acceptActivity");
		if (_workitem != null) {
			try {
			   
               _workitem.accept();
			    // The buttons change only after accept succeeds; on failure they stay as they
			    // were.
			    _docViewResp.setAcceptDeclineButtons(false, true);
			    
			    _ui.setCommandEnabled(440, false);
                _ui.setCommandEnabled(450, true);
                
                _docViewResp.setChoicesEnabled(true);
	         
                    } catch (ModelException e) {
                        Log.println(0, "AppLogic.acceptActivity: " + e);
                        WindowUtil.errDlg(10508, e);
                        return;
                    }
		   
		}
	}

	/**
	 * Declines the currently selected work item.
	 */
	public void declineActivity() {
        Log.println(2,"AppLogic.declineActivity");
		if (_workitem != null) {
			try {
                _workitem.decline();
                
                // The buttons change only after decline succeeds.
                _docViewResp.setAcceptDeclineButtons(true, false);
                _ui.setCommandEnabled(440, true);
                _ui.setCommandEnabled(450, false);
                
                _docViewResp.setChoicesEnabled(false);
            } catch (ModelException e) {
               Log.println(0, "AppLogic.declineActivity: " + e);
			   WindowUtil.errDlg(10507, e);
               return;
          }
		}
	}
    
    public void setMenuButtons(boolean accept, boolean decline)
    {
        Log.println(2,"AppLogic.setMenuButtons");
        _ui.setCommandEnabled(440, accept);
        _ui.setCommandEnabled(450, decline);

    }

	/**
	 * Reassigns the currently selected work item.
	 */
	public void reassignActivity() {
        Log.println(2,"AppLogic.reassignActivity");
		if (_workitem != null) {
             OKCancelApplyDlg userSelectionDlg = new OKCancelApplyDlg(_parentFrame,  _ui.msgCat.getMsg("USER_SELECTION_TITLE_KEY"));
             UserSelectionPanelReassign _userPanel = new UserSelectionPanelReassign(_parentFrame, this, true);
             _userPanel.setSize(500,350);
             userSelectionDlg.addTab(_ui.msgCat.getMsg("USER_SELECTION_TAB_KEY"), null, _userPanel, _ui.msgCat.getMsg("USER_SELECTION_TAB_KEY"));
             WindowUtil.center(userSelectionDlg);
             displayModal(userSelectionDlg);
             userSelectionDlg.dispose();
             // The reassignment runs only when the dialog was confirmed.
             if (userSelectionDlg.isUserCancel() ==false){
                //get the selected users...
                String []  user_list = _userPanel.getUsers();
                //reassign...
                try{
                    _workitem.reassignTo(user_list);
                } catch (ModelException e) {
                  Log.println(0, "AppLogic.reassignActivity: " + e);
                  WindowUtil.errDlg(10506, e);
                  return;
                }
             }
        }
	}

	/**
	 * Creates a sub process for the currently selected work item.
	 */
    public void createSubprocess() {
        Log.println(2,"AppLogic.createSubprocess");
        SubProcessPanel panel = new SubProcessPanel(_parentFrame, _workitem, this);
        panel.setSize(500,350);
        OKCancelApplyDlg dlg = new OKCancelApplyDlg(_parentFrame, _ui.msgCat.getMsg("Create Subprocess"),panel);
        WindowUtil.center(dlg);
        displayModal(dlg);
        dlg.dispose();
        if (dlg.isUserCancel() == false) {
            // The panel's choices are applied to the work item before the sub process starts.
            panel.applyChanges();
            // Create subprocess...
            try
            {
                 _workitem.startSubProcess();
            }
            
            catch (ModelException e)
            {
                Log.println(0, "AppLogic.createSubprocess: " + e);
                WindowUtil.errDlg(10511, e);
                return;
            }
        }
        // Runs also when the dialog was cancelled.
        if(_bTWFServerAcceptRequired)
		{
			_docViewResp.setChoicesEnabled(false);
		}
    }



	/**
	 * Sets whether a workitem is active or suspended.
	 */
	private void setSelectedNodeState(int state) {
        // Callers pass 1 to activate and 2 to deactivate the selected node.
        Log.println(2,"AppLogic.setSelectedNodeState");
		try {
			_gpui.setSelectedNodeState(state);
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.setSelectedNodeState: " + e);
			WindowUtil.errDlg(18067, e);
			return;
		}
	}

	/**
	 * Sets the parent of this application window.
	 * @param frame The frame that will be the parent of this window.
	 */
	public synchronized void setParentFrame(JFrame frame) {
        Log.println(2,"AppLogic.setParentFrame");
		_parentFrame = frame;
	}

	/**
	 * Called when an applet becomes available.
	 */
	public synchronized void objectAvailable(Object object) {
        Log.println(2,"AppLogic.objectAvailable");
		// Any other applet only resets the cursor.
		if (object instanceof GVApplet) {
			setGraphicalViewer((GraphicalView)object);
		}
		else if (object instanceof WorkItemChoiceBar) {
			setDocViewResp((WorkItemChoiceBar)object);
		}
		else if (object instanceof WorkItemApplet) {
			setDocView((WorkItemApplet)object);
		}
		setNormalCursor();
	}

	/**
	 * Sets the parent applet of this application window.
	 * @param applet The applet that will be the parent of this window.
	 */
	public synchronized void setParentApplet(JApplet applet) {
        Log.println(2,"AppLogic.setParentApplet");
		_applet = applet;

		String _reposClassName = 
			_applet.getParameter("DocRepositoryClassName");

		if (_reposClassName == null || _reposClassName.equals(""))
		{
			_reposClassName = "DocRepository";
		}
	}


	/**
	 * Indicates objects that are not available.
	 */
	public void objectNotAvailable(Object object) {
        Log.println(2,"AppLogic.objectNotAvailable");
	}

	/**
	 * Specifies what document viewer is to be used.
	 */
	protected synchronized void setDocView(WorkItemApplet wia){
        Log.println(2,"AppLogic.setDocView");
		Object[] selection = _organizer.getSelection();
		// The work item is passed on only when the organizer holds exactly one entry.
		if ((selection != null) && (selection.length == 1)) {
            wia.setWorkItem(_workitem);
		}
	}

	/**
	 * Specifies what document viewer and response area is to be used.
	 */

	protected synchronized void setDocViewResp(WorkItemChoiceBar wicb){
        Log.println(2,"AppLogic.setDocViewResp");
		_docViewResp = wicb;
		_docViewResp.open(this);

		Object[] selection = _organizer.getSelection();
		if ((selection != null) && (selection.length == 1)) {
			_docViewResp.setWorkItem(_workitem, _workitem.getAssignee().equalsIgnoreCase(_user));
		}
		_compMgr.setComponent("WorkItemChoiceBar", _docViewResp);
				
		try
		{
			// With accepting required, choices are enabled only in state 8. State 12 is re-read
			// from the server and enabled only if it is now 8. A null _workitem ends in the catch
			// below with error 10455.
			if( _bTWFServerAcceptRequired ) {
			    if(_workitem.getState() == 8){ 
				    _docViewResp.setChoicesEnabled(true);
			    }else if(_workitem.getState() == 12) {
			    	// Reload the work item to get its current state.
			    	WorkItem newWorkItem  =  WFObjectFactory.getWorkItem(_workitem.getId() , _session);
			    	if(newWorkItem.getState() == 8)
					{
			    		_docViewResp.setChoicesEnabled(true);
			    	} else{
				    	_docViewResp.setChoicesEnabled(false);
			    	}
			    }
			    else
			    {
				    _docViewResp.setChoicesEnabled(false);
			    }
			} else{
				// Without the accept requirement, the assignee may respond in states 8, 3, 16 and
				// 0; the assignee is compared case-insensitively. State 12 is re-read as above.
				if( (_workitem.getAssignee().equalsIgnoreCase(getUser())) &&  
					((_workitem.getState() == 8) || (_workitem.getState() == 3) || (_workitem.getState() == 16) || (_workitem.getState() == 8) || (_workitem.getState() == 0))) {
				    _docViewResp.setChoicesEnabled(true);
			    } else if(_workitem.getState() == 12) {
			    	WorkItem newWorkItem  =  WFObjectFactory.getWorkItem(_workitem.getId() , _session);
			    	if(newWorkItem.getState() == 8)
					{
			    		_docViewResp.setChoicesEnabled(true);
			    	} else{
				    	_docViewResp.setChoicesEnabled(false);
			    	}
			     }
			     else
			     {
				     _docViewResp.setChoicesEnabled(false);
			     }
			}	
		}catch (Exception e)
		{
			Log.println(0, "AppLogic.setDocViewResp: " + e);
			WindowUtil.errDlg(10455, e);
		}
	}

	/**
	 * Sets the application organiser.
	 * @param organizer The Organizer in which items are to be displayed.
	 */
	public synchronized void setOrganizer(Organizer organizer){
        Log.println(2,"AppLogic.setOrganizer");
		_organizer = organizer;
		if (_organizer != null) {
			_organizer.addSelectionListener(this);
			_compMgr.setComponent("Organizer", (Component)_organizer);
		}
		// A new organizer always starts on the work item list.
		_organizerView = WORKITEM_LIST;
	}
	
	/**
	 * Asks the user whether to save template changes.
	 */
	private boolean promptToEndEdit() {
        Log.println(2,"AppLogic.promptToEndEdit");
		String msg;
		if (isEditState(EDITING_TEMPLATE)) {
			msg = ErrorMessage.getErrorString(19018);
		}
		else if (isEditState(EDITING_PROCESS)) {
			msg = ErrorMessage.getErrorString(19019);
		}
		else {
			return true;
		}
		
		int reply = WindowUtil.showMsgDlg(_parentFrame, msg, "Edit Save", 4 , 5);
		if (reply == 1) {
			if (isEditState(EDITING_TEMPLATE)) {
				saveTemplate();
			}
			else {
				saveProcess();
			}
			// After a save the edit counts as finished only if no template edit state remains. A
			// cancelled or rejected new-template save leaves EDITING_NEWTEMPLATE, and a failed
			// save of an existing template leaves EDITING_OLDTEMPLATE, so the caller is told not
			// to go on.
			return (!isEditState(EDITING_NEWTEMPLATE) && !isEditState(EDITING_TEMPLATE));
		}
		else {
			// Reply 3 discards the edit through cancelTemplateEdit for both template and process
			// edits, which always ends in EDITING_NOTHING.
			if (reply == 3) {
				cancelTemplateEdit();
				return true;
			}
			else {
				// Any other reply keeps the edit and returns false; reply 6 also beeps.
				if (reply == 6) {
					Toolkit.getDefaultToolkit().beep();
                    return false;
				}
                return false;
			}
		}
	}
	
	/**
	 * Responds to a listener being about to pick up a change in selection.
	 * @param event Source of selection event - the listener.
	 * @return Boolean response of the listener.
	 */
	public synchronized boolean selectionChanging(SelectionEvent event) {
        Log.println(2,"AppLogic.selectionChanging");
		SelectionSource source = (SelectionSource)event.getSource();
		boolean response = true;
		// Only the organizer and the graphical view can be vetoed, and only while some edit is in
		// progress. Event types 1 and 5 never prompt. A false result from promptToEndEdit blocks
		// the change.
		if ((source.equals(_organizer) || source.equals(_gpui))
			&& isEditState(EDITING)
			&& (event.getType() != 1)
			&& (event.getType() != 5))
		{
			response = promptToEndEdit();
		}
		return response;
	}
	
	/**
	 * Responds to a listener picking up a change in selection.
	 * @param event Source of selection event - the listener.
	 */
	public synchronized void selectionChanged(SelectionEvent event) {
        Log.println(2,"AppLogic.selectionChanged");

		SelectionSource source = (SelectionSource)event.getSource();
		Object[] selection = source.getSelection();
		int count = selection.length;
		int selType = event.getType();
		if (source.equals(_thumbnail)) {
			// The thumbnail and the graphical view mirror each other's selection. Only a Node in
			// first place counts. Otherwise _selectedNode keeps its previous value.
			_gpuiHasSelection = ((count > 0) && (selection[0] instanceof Node));
			_gpui.setSelection(selection);
			if (_gpuiHasSelection) {
				_selectedNode = (Node)selection[0];
			}
			setCommands();
		}
		else if (source.equals(_gpui)) {
			_gpuiHasSelection = ((count > 0) && (selection[0] instanceof Node));
			_thumbnail.setSelection(selection);
			if (_gpuiHasSelection) {
				_selectedNode = (Node)selection[0];
			}
			setCommands();
			//Checks to see if user has clicked the mouse twice on a graphical 
			//view.  If they have, then attempts to open up the relevant sub process
			//that they have double clicked on.
			handleGraphicalViewDoubleClickEvents(event);
		}
		else if (source.equals(_organizer)) {
			Identity();
			_orgHasSelection = (count > 0);
			if (selType == 4) {
				int category = event.getCategory();
				if (category == 1) {
					_organizerView = WORKITEM_LIST;
				}
				else if (category == 2) {
					_organizerView = TEMPLATE_LIST;
				}
				else if (category == 3) {
					_organizerView = PROCESS_LIST;
				}
				else {
                    Log.println(0, "AppLogic.selectionChanged: unknown category");
					WindowUtil.errDlg(19003, 
						"unknown category");
				}
			}
			else if ((selType == 5)
				|| (selType == 1
				&& _organizerView != WORKITEM_LIST)
				|| (selType == 3
				&& _organizerView != PROCESS_LIST)
				|| (selType == 2
				&& _organizerView != TEMPLATE_LIST))
			{
				return;
			}
			if (_orgHasSelection) {
				// _ignoreOrgSelection is set while this class changes the organizer selection
				// itself, so that change does not reopen the item.
				if (!_ignoreOrgSelection) {
					if ((_organizerView == WORKITEM_LIST)
							&& (selection[0] instanceof WorkItem))
					{
						displayWorkItem((WorkItem)selection[0]);
					}
					else if ((_organizerView == TEMPLATE_LIST)
							&& (selection[0] instanceof Plan))
					{
						Plan plan = (Plan)selection[0];
						((GVApplet)_gpui).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						displayTemplate(plan);
						((GVApplet)_gpui).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
					else if ((_organizerView == PROCESS_LIST)
							&& (selection[0] instanceof ProcessInstance))
					{
						// While createProcess or goToProcess is showing a process, the event is
						// dropped unless _process is in state 10, and then _process is shown
						// instead of the selected entry.
						if (processStarted) {
							if (_process.getState() != 10) {
								return;
							}
							selection[0] = _process;
						}
						((GVApplet)_gpui).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						displayProcessInstance((ProcessInstance)selection[0]);
						((GVApplet)_gpui).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}
			else {
				// With nothing selected in the process list, the view is cleared when the
				// organizer really holds no selection and no process is being started. With filter
				// 5, 2 or 21 it is cleared in every case.
				if (_organizerView == PROCESS_LIST){
					boolean specIndexFound = false;
					OrganizerApplet oa = (OrganizerApplet)AppletList.getApplet("Organizer");
					int selFilterIndex = oa.getSelectedFilter();
					if(selFilterIndex != 5 && selFilterIndex != 2 && selFilterIndex != 21) {
						specIndexFound = true;
					} 
					Object[] obj = _organizer.getSelection();
					if (((obj != null) && (obj.length <= 0)) && (!(processStarted))) {
						clearView();
						((GVApplet)_gpui).checkToolbar();
					}
					else if(!specIndexFound) {
						clearView();
						((GVApplet)_gpui).checkToolbar();					
					}
				}
				else{
					clearView();
					((GVApplet)_gpui).checkToolbar();
				}
			}
		}
		else {
            Log.println(0, "AppLogic.selectionChanged: Source is unknown");
			WindowUtil.errDlg(19003, 
				"unrecognized selection");
		}
	}
	
	/**
	 * Sets the thumbnail viewer and updates the appriate GUI components.
	 * @param thumbnail The thumbnail viewer.
	 */
	public synchronized void setThumbnail(ThumbnailView thumbnail) {
        Log.println(2,"AppLogic.setThumbnail");
		// The old viewer's listener is removed first, so this object is not notified twice.
		if (_thumbnail != null) {
			_thumbnail.removeSelectionListener(this);
		}
		_thumbnail = thumbnail;
		if (_thumbnail != null) {
			_thumbnail.addSelectionListener(this);
			_compMgr.setComponent("ProcessViewer", (Component)_thumbnail);
			if (_plan != null) {
				try {
					_thumbnail.setPlan(_plan);
				}
				catch(Exception e) {
                    Log.println(0, "AppLogic.setThumbnail: " + e);
					WindowUtil.errDlg(19004, e);
				}
			}
		}
	}
	
	/**
	 * Specifies the Graphical viewer to be used.
	 * Depending on the view type indicated, the appriate methods are called for 
	 * the graphical viewer.
	 * @param viewer GraphicalView indicating which graphical view is to be used.
	 */
	public synchronized void setGraphicalViewer(GraphicalView viewer) {
        Log.println(2,"AppLogic.setGraphicalViewer");
		// The old viewer is closed and unhooked before the new one is opened.
		if (_gpui != null) {
			_gpui.removeSelectionListener(this);
			_gpui.close();
		}
		_gpui = viewer;
		if (_gpui != null) {
			_gpui.addSelectionListener(this);
			_gpui.open(this);
			_compMgr.setComponent("ProcessEditor", (Component)_gpui);
		}
		
		// Runs the action that setView deferred because a new page had to load. This method is
		// reached through objectAvailable once the new graphical applet exists.
		if (_pending == PENDING_PROCESSDISPLAY) {
			displayProcessInstance();
		}
		else if (_pending == PENDING_TEMPLATEDISPLAY) {
			displayTemplate();
		}
		else if (_pending == PENDING_TEMPLATEEDIT) {
			editNewTemplatePhase2();
		}
		
		// The target view follows the organizer list, and a work item list always forces
		// WORKITEM_VIEW. showDetailView_button becomes true when the graphical view had been the
		// target, which enables command 610 instead of 620.
		if(_organizerView == WORKITEM_LIST) {
			if(_targetView == GRAPHICAL_VIEW) {
				showDetailView_button = true;
			}
			if(_targetView == WORKITEM_VIEW) {
				showDetailView_button = false;
			}
			_targetView = WORKITEM_VIEW;
		}else {
			_targetView = GRAPHICAL_VIEW;
		}	
		setCommands();
	}
	
	/**
	 * Clears the contents of the graphical viewer.
	 */
	protected synchronized void clearView() {
        Log.println(2,"AppLogic.clearView");
		try {
			// The thumbnail always closes the process, but the graphical view only when it is the
			// target.
			if ( _process != null ) {
				_thumbnail.closeProcessInstance(_process);
				if (_targetView == GRAPHICAL_VIEW) {
					_gpui.closeProcessInstance(_process);
				}
			}
		}
		catch(Exception e) {
            Log.println(0, "AppLogic.clearView: " + e);
			WindowUtil.errDlg(19004, e);
		}
		_plan = newPlan();
		// True only for the duration of the setView call, and readable through getNoProgDlg.
		_bNoProgDlg = true;
		boolean viewChanged = setView(GRAPHICAL_VIEW);
		_bNoProgDlg = false;
		// If the page changes, the blank plan is drawn later as a pending template display.
		if (viewChanged) {
			_pending = PENDING_TEMPLATEDISPLAY;
		}
		else {
			updateGraphicalViews();
			setEditState(EDITING_NOTHING);
			setCommands();
		}

		((GVApplet)_gpui).updateView();
			
	}
	
	/**
	 * Sets the current edit state.
	 */
	protected synchronized void setEditState(int state) {
        Log.println(2,"AppLogic.setEditState");
		_editState = state;
	}
	
	/**
	 * Checks whether the current edit state is the given state or falls
	 * within it.
	 */
	protected boolean isEditState(int state) {
        // Edit states nest: EDITING matches any of EDITING_TEMPLATE, EDITING_NEWTEMPLATE,
        // EDITING_OLDTEMPLATE and EDITING_PROCESS, and EDITING_TEMPLATE matches the new and old
        // template states. For example with EDITING_NEWTEMPLATE stored, asking for
        // EDITING_TEMPLATE or EDITING is true but asking for EDITING_OLDTEMPLATE is false.
        Log.println(2,"AppLogic.isEditState");
		if (_editState == state) {
			return true;
		}
		else if ((state == EDITING_TEMPLATE)
			&& ((_editState == EDITING_NEWTEMPLATE) 
			|| (_editState == EDITING_OLDTEMPLATE)))
		{
			return true;
		}
		else if ((state == EDITING) && ((_editState == EDITING_TEMPLATE) 
			|| (_editState == EDITING_NEWTEMPLATE)
			|| (_editState == EDITING_OLDTEMPLATE)
			|| (_editState == EDITING_PROCESS)))
		{
			return true;
		}
		return false;
	}

	public JFrame getParentFrame()
	{
        Log.println(2,"AppLogic.getParentFrame");
   		return _parentFrame;
	}

   
   
   
	public int getTargetView()
	{
        Log.println(2,"AppLogic.getTargetView");
		return _targetView;
	}
   
	public void setTargetView(int view)
	{
        Log.println(2,"AppLogic.setTargetView");
		_targetView = view;
	}
   
	public boolean getNoProgDlg()
	{
        Log.println(2,"AppLogic.getNoProgDlg");
		return _bNoProgDlg;
	}

	public AppGui getAppGui()
	{
        Log.println(2,"AppLogic.getAppGui");
		return _ui;
	}
	
	public WorkItem getWorkItem()
	{
        Log.println(2,"AppLogic.getWorkItem");
		return _workitem;
	}
	
	public ComponentManager getComponentManager()
	{
        Log.println(2,"AppLogic.getComponentManager");
		return _compMgr;
	}

	public WorkItemChoiceBar getWorkItemChoiceBar()
	{
        Log.println(2,"AppLogic.getWorkItemChoiceBar");
		return _docViewResp;
	}
    
    
	public WFSession getSession() {
        Log.println(2,"AppLogic.getSession");
		return _session;
	}
    
    public void setSession(WFSession sessionParam) {
        Log.println(2,"AppLogic.setSession");
		_session = sessionParam;
	}

    public AppGui getUi() {
        Log.println(2,"AppLogic.getUi");
		return _ui;    
    }

    public void setLoggedIn(boolean loggedInParam) {
        Log.println(2,"AppLogic.setLoggedIn");
		_loggedIn = loggedInParam;    
    }

    public boolean getLoggedIn() {
        Log.println(2,"AppLogic.getLoggedIn");
		return _loggedIn;    
    }    

    public boolean isLoggedIn() {
        Log.println(2,"AppLogic.isLoggedIn");
		return _loggedIn;    
    }    

    public void setUser(String userParam) {
        Log.println(2,"AppLogic.setUser");
		_user= userParam;    
    }

    public String getUser() {
        Log.println(2,"AppLogic.getUser");
		return _user;    
    }

    public Organizer getOrganizer() {
        Log.println(2,"AppLogic.getOrganizer");
		return _organizer;
	}
    
    public GraphicalView getGpui() {
        Log.println(2,"AppLogic.getGpui");
		return _gpui;
	}

    public void setDms(DMS dmsParam) {
        Log.println(2,"AppLogic.setDms");
		_dms= dmsParam;    
    }
    
    public DMS getDms() {
        Log.println(2,"AppLogic.getDms");
		return _dms;
	}

    public void setDocRepository(DocRepository docReposParam) {
        Log.println(2,"AppLogic.setDocRepository");
		_docRepos = docReposParam;    
    }
    
    public void setDirectoryServices(DirectoryServices directoryServicesParam) {
        Log.println(2,"AppLogic.setDirectoryServices");
		_directoryServices = directoryServicesParam;    
    }
    
    public void setRoleManager(TWFRoleManager twfRoleManagerParam) {
        Log.println(2,"AppLogic.setRoleManager");
		_twfRoleManager = twfRoleManagerParam;    
    }
    
    
    public void setGpuiHasSelection(boolean gpuiHasSelectionParam) {
        Log.println(2,"AppLogic.setGpuiHasSelection");
		_gpuiHasSelection = gpuiHasSelectionParam;    
    }

    public boolean getGpuiHasSelection() {
        Log.println(2,"AppLogic.getGpuiHasSelection");
		return _gpuiHasSelection;    
    }
    
    public void setSelectedNode(Node selectedNodeParam) {
        Log.println(2,"AppLogic.setSelectedNode");
		_selectedNode = selectedNodeParam;    
    }


    public ThumbnailView getThumbnail() {
        Log.println(2,"AppLogic.getThumbnail");
		return _thumbnail;    
    }
    
    public void setOrgHasSelection(boolean orgHasSelectionParam) {
        Log.println(2,"AppLogic.setOrgHasSelection");
		_orgHasSelection = orgHasSelectionParam;    
    }

    public boolean getOrgHasSelection() {
        Log.println(2,"AppLogic.getOrgHasSelection");
		return _orgHasSelection;    
    }
    
    public int getWORKITEM_LIST() {
        Log.println(2,"AppLogic.getWORKITEM_LIST");
		return WORKITEM_LIST;        
    }

    public int getTEMPLATE_LIST() {
        Log.println(2,"AppLogic.getTEMPLATE_LIST");
		return TEMPLATE_LIST;        
    }

    public int getPROCESS_LIST() {
        Log.println(2,"AppLogic.getPROCESS_LIST");
		return PROCESS_LIST;        
    }

    public int getEDITING() {
        Log.println(2,"AppLogic.getEDITING");
		return EDITING;        
    }
    
    public int getOrganizerView() {
        Log.println(2,"AppLogic.getOrganizerView");
		return _organizerView;
	}
    
    public void setOrganizerView(int organizerViewParam) {
        Log.println(2,"AppLogic.setOrganizerView");
		_organizerView = organizerViewParam;
	}    

    public Plan getPlan() {
        Log.println(2,"AppLogic.getPlan");
		return _plan;
	}
    
    public boolean getIgnoreOrgSelection() {
        Log.println(2,"AppLogic.getIgnoreOrgSelection");
		return _ignoreOrgSelection;
	}
    
    public DocRepository getDocRepos() {
        Log.println(2,"AppLogic.getDocRepos");
		return _docRepos;
	}
    
    public Node getSelectedNode() {
        Log.println(2,"AppLogic.getSelectedNode");
		return _selectedNode;
	}
    
    private void setWaitCursor() {
        Log.println(2,"AppLogic.setWaitCursor");

		
		// Each applet may be absent, so each one is checked for null.
		OrganizerApplet oa = (OrganizerApplet)AppletList.getApplet("Organizer");
		if(oa != null) {
			oa.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		GVApplet gv = (GVApplet)AppletList.getApplet("GPUI");
		if(gv != null) {
			gv.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		TNApplet tn = (TNApplet)AppletList.getApplet("Thumbnail");
		if(tn != null) {
			tn.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		WorkItemChoiceBar dvr = (WorkItemChoiceBar)AppletList.getApplet("DocviewResp");
		if(dvr != null) {
			dvr.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		AppGui ag = (AppGui)AppletList.getApplet("Toolbar");
		if(ag != null) {
			ag.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

    private void setNormalCursor() {
        Log.println(2,"AppLogic.setNormalCursor");
		
		OrganizerApplet oa = (OrganizerApplet)AppletList.getApplet("Organizer");
		if(oa != null) {
			oa.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		GVApplet gv = (GVApplet)AppletList.getApplet("GPUI");
		if(gv != null) {
			gv.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		TNApplet tn = (TNApplet)AppletList.getApplet("Thumbnail");
		if(tn != null) {
			tn.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		WorkItemChoiceBar dvr = (WorkItemChoiceBar)AppletList.getApplet("DocviewResp");
		if(dvr != null) {
			dvr.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		AppGui ag = (AppGui)AppletList.getApplet("Toolbar");
		if(ag != null) {
			ag.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	private void handleGraphicalViewDoubleClickEvents(SelectionEvent evt){ 
		// Type 2 on a template node opens the named sub or chained plan. Type 3 on an instance
		// node opens the child process.
		if(evt.getSource().equals(_gpui) && evt.getType()==2) {
			if( (_selectedNode instanceof SubProcessNode) || (_selectedNode instanceof ChainedProcessNode) ){
				WFObjectList lister = null; 
				try { 
					((GVApplet)_gpui).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					String lookingForPlanName; 
					if(_selectedNode instanceof SubProcessNode){ 
						lookingForPlanName = ((SubProcessNode)_selectedNode).getSubPlanName(); 
					} else{ 
						lookingForPlanName = ((ChainedProcessNode)_selectedNode).getChainedPlanName(); 
					} 
					lister = WFObjectFactory.getWFObjectList(OrganizerApplet.m_wfs); 
					// Field 2 is matched against the plan name in single quotes, and the list
					// opens with argument 8.
					lister.addFilter(2, "=", "'" + lookingForPlanName + "'"); 
					lister.openBatchedList(8); 
					
					// Prefer a plan in state 1; otherwise use the last one returned.
					Object[] rslt = lister.getNextBatch(999);
					if((rslt!=null)&&(rslt.length>0)){
						Plan preferred = (Plan)rslt[rslt.length - 1]; 
						for(int i=0; i<rslt.length; i++){
							if(((Plan)rslt[i]).getState() == 1){ 
								preferred = (Plan)rslt[i];
								break;
							} 
						} 
						_organizer.setSelection(new Object[]{preferred}); 
						displayTemplate(preferred); 
					}
				} catch(Exception ex){ 
                    Log.println(0, "AppLogic.handleGraphicalViewDoubleClickEvents: " + ex);
					WindowUtil.errDlg(10074, ex); 
				}finally { 
					if (lister != null) { 
						try {
							lister.closeList(); 
						} catch(ModelException swallowEx){ 
                            Log.println(0, "AppLogic.handleGraphicalViewDoubleClickEvents: " + swallowEx);
						} 
					} 
				} 
				((GVApplet)_gpui).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} 
		} else if(evt.getSource().equals(_gpui) && evt.getType()==3) {
			// The child instance is selected in the organizer before it is displayed.
			if((_selectedNode instanceof SubProcessNodeInstance) || (_selectedNode instanceof ChainedProcessNodeInstance)){
				try{
					((GVApplet)_gpui).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					ProcessInstance showProcess; 
					if(_selectedNode instanceof SubProcessNodeInstance){ 
						showProcess = ((SubProcessNodeInstance)_selectedNode).getSubProcessInstance(); 
					} else{ 
						showProcess = ((ChainedProcessNodeInstance)_selectedNode).getChainedProcessInstance(); 
					}	
					_organizer.setSelection(new Object[]{showProcess});
					displayProcessInstance(showProcess);
					((GVApplet)_gpui).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}catch(Exception ex){
					((GVApplet)_gpui).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    Log.println(0, "AppLogic.handleGraphicalViewDoubleClickEvents: " + ex);
					WindowUtil.errDlg(_ui.msgCat.getMsg("Warning"), 19020);
				}
			} 
		}
	}	
	
	public void setGvToolbar(int type, boolean visible) {
		if(_gpui!=null){
		  ((GVApplet)_gpui).setToolbar(type, visible);
		}
	}
        
   static class MyFilter extends FileFilter{
       private final AppLogic appLogic;

        MyFilter(AppLogic appLogic) {
            this.appLogic = appLogic;
        }

       public boolean accept(File file){
           if(file.getName().toLowerCase().endsWith(".xpdl")){
               return true;
           }
           if(file.getName().toLowerCase().endsWith(".xml")){
               return true;
           }
           // Directories are accepted so the user can move through folders in the chooser.
           if(file.isDirectory()){  
        	   return true;
           }
           return false;
       }
       public String getDescription(){
           return "XPDL Files";
       }
   } 
   class FcPropertyChangeListner implements PropertyChangeListener{
	   public void propertyChange(PropertyChangeEvent pce){
       	String propName = pce.getPropertyName();
           // When a directory becomes the selection, the suggested XPDL file name is put back into
           // the name field.
           if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(propName)) {
           	File file = (File) pce.getNewValue();
           	if(file!=null){
           		if(file.isDirectory()){
           			fc.setSelectedFile(new File(xpdlFileName));
           		}
           	}
           }
       }
   }
}
