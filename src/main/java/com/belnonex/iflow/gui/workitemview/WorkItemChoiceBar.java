package com.belnonex.iflow.gui.workitemview;

import com.belnonex.iflow.apps.devclient.AppLogic;
import com.belnonex.iflow.apps.devclient.UIConfigMgr;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.form.FormApplet;
import com.belnonex.iflow.gui.planview.SubProcessPanel;
import com.belnonex.iflow.gui.planview.UserSelectionPanelReassign;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.AvailabilityListener;
import com.belnonex.iflow.gui.util.AvailabilityNotifier;
import com.belnonex.iflow.gui.util.AvailabilityNotifierForBean;
import com.belnonex.iflow.gui.util.OKCancelApplyDlg;
import com.belnonex.iflow.gui.util.Resources;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.event.ProcessInstanceEvent;
import com.belnonex.iflow.model.event.ProcessInstanceListener;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.ActivityNodeInstance;
import com.belnonex.iflow.model.workflow.AttachmentRef;
import com.belnonex.iflow.model.workflow.FormRef;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.VotingActivityNodeInstance;
import com.belnonex.iflow.model.workflow.WorkItem;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/* WorkItemChoiceBar
 * This is a JApplet for the work item display.
 */
public class WorkItemChoiceBar extends JApplet 
                          implements ActionListener, 
					                       MouseListener, 
                                 AvailabilityListener, 
					                       ProcessInstanceListener,
										   KeyListener
{
  // instance data.
	private int              _choiceCount; // the actual number of choices
	private boolean          _enabled;     // True if the buttons are "on".
	/**
	 * Holds at most 16 choice buttons, and setupResp indexes it directly by choice number. Only
	 * the first _choiceCount entries are live.
	 */
	private JButton[]        _buttons = new JButton[16];

  private static AvailabilityNotifier __notifier = new AvailabilityNotifier();

  private JPanel           _panel;
 
  private JFrame           _frame;
  private WorkItem         _workitem;

  private static AvailabilityNotifierForBean _theOtherNotifier = new AvailabilityNotifierForBean();

  private JToolBar         _toolbar;
  private JButton          _btnAccept;
  private JButton          _btnDecline;
  private JButton          _btnReassign;
  private JButton          _btnSubproc;
  private JButton          _btnForm;
  private JButton          _btnAttach;
  private JButton          _btnStartStopWork;
  private JButton          _btnRecordTime;
  private JLabel           _lblWorkTime;
  private JTextField	   _txtWorkTime;
  private JPopupMenu       _menuForm;
  private JPopupMenu       _menuAttach;
  private static boolean   _isAcceptRequired;
  private static boolean   _isDeclineRequired;
  private static String	   _vTWFServerReassignMode;
  private static boolean   _vTWFServerAcceptRequiredMode;
  private static boolean   _isUsingAnalyticsServer;
  private static boolean   _isAssignee;
  private Resources        _resources;
  private DocRepository    _docRepos;
  private WFApp            _app;
  private MessageCatalog   _mc;
  
  private FormRef[]        _forms;
  private AttachmentRef[]	 _attachments;
  private ProcessInstance  _process;  
  
  private boolean          _started;  

  private int formCount = 0;
  private int attachCount = 0;
  private boolean isAccepted = true;
  
   private Repainter repainter;
   private Thread tRepainter;
   private long msStart = 0;
   private long msTotal = 0;

  public WorkItemChoiceBar()
  {
        Log.println(2,"WorkItemChoiceBar.init");
      setName("WorkItemChoiceBar");
  }
  
  // Applet method
	public void init()
	{
        Log.println(2,"WorkItemChoiceBar.init");
        getCodeBase();
        _resources = new Resources(this);
        _mc = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
        
        Container pane = getContentPane();
        _panel = new JPanel(new BorderLayout());
        pane.add(_panel, BorderLayout.CENTER);
        _panel.setPreferredSize(this.getSize());
        
	    	// Registers this applet under "DocviewResp" in the shared applet list.
	    	AppletList.addApplet("DocviewResp", this);
	    	
	    	_txtWorkTime = new JTextField("0:0:0");
    	_txtWorkTime.addKeyListener(this);
		// The time field is created once here, not in initToolbar, so it survives each toolbar
		// rebuild and keeps its text. Black disabled text keeps it readable while it is disabled
		// during timing.
		_txtWorkTime.setDisabledTextColor(Color.black);

	}

  // Applet method
  public void stop()
	{
    Log.println(2,"WorkItemChoiceBar.stop");
    // The listener is removed only when logged in with a process attached. Any failure is reported
    // but does not stop the cleanup below.
    if (_app.isLoggedIn() && _process != null) {
      try {
	    	_process.removeProcessInstanceListener(this);
      }
      catch (Exception e) {
        Log.println(0,"WorkItemChoiceBar.stop: " + e);
        WindowUtil.errDlg(18206, e);
      }
    }
    // Both notifiers are static, so every listener registered through either class hears about
    // this instance.
    __notifier.notifyUnavailability (this);
    AvailabilityNotifierForBean.notifyUnavailabilityForBean(this);

    FormApplet.removeListener (this);
    _started = false;
    
    
    // Leaving the page offers to record any time still pending.
    promptToSaveTime();
    
    
    if ( tRepainter != null )
     tRepainter.stop();
  }
  
  
  // Applet method
  //
  public void start()
  {
    Log.println(2,"WorkItemChoiceBar.start");
  	// _started keeps repeated start calls from announcing this applet more than once.
  	if (!_started) {
    	__notifier.notifyAvailability (this);
      AvailabilityNotifierForBean.notifyAvailabilityForBean(this);
    	_started = true;
  	}
  }

	public static void addListenerForBean(AvailabilityListener l){
			AvailabilityNotifierForBean.addAvailabilityListener(l);
	}
  
  // Applet method
  public void destroy()
  {
        Log.println(2,"WorkItemChoiceBar.destroy");
      _panel.removeAll();
      // Only the first _choiceCount slots are cleared, because only those are filled.
      for (int i = 0; i < _choiceCount; i++) {
          _buttons[i] = null;
      }
      _choiceCount = 0;
  }

  // WorkItemChoiceBar methods---------------------------------------------
  // initToolbar
  private JToolBar initToolbar() {
      Log.println(2,"WorkItemChoiceBar.initToolbar");
      _toolbar = new JToolBar();
      _toolbar.setName("WIToolBar");
      _toolbar.setBorderPainted(true);
      _toolbar.setMargin(new Insets(4, 4, 4, 4));
      _toolbar.setFloatable(false);
      
      String toolBarItems = UIConfigMgr.getWorkItemToolBarItems();
      String tbItem = "Accept";
      // Presence is a substring test, so each item name only needs to occur anywhere in the
      // configured string.
      if( toolBarItems.indexOf(tbItem) != -1 ){
	      _btnAccept =  addButton(_toolbar, null, "acceptd.gif", _mc.getMsg(tbItem));
	      _btnAccept.setEnabled(_isAcceptRequired);
      }

      tbItem = "Decline";
      if( toolBarItems.indexOf(tbItem) != -1 ){
	      _btnDecline = addButton(_toolbar, null, "declined.gif", _mc.getMsg(tbItem));
	      _btnDecline.setEnabled(_isDeclineRequired);
      }
      tbItem = "Reassign";
      if( toolBarItems.indexOf(tbItem) != -1 ){
	      _btnReassign = addButton(_toolbar, null, "reassignd.gif", _mc.getMsg(tbItem));
	      
	      // Precondition: setAcceptDecline must have set the reassign mode before any setupResp. A
	      // null value throws here.
	      boolean isReassignMode = !_vTWFServerReassignMode.equalsIgnoreCase("none");

	      _btnReassign.setEnabled(isReassignMode);
      }
      tbItem = "Create Subprocess";
      if( toolBarItems.indexOf(tbItem) != -1 )
	      _btnSubproc = addButton(_toolbar, null, "", _mc.getMsg(tbItem));

      _toolbar.addSeparator();
      tbItem = "Forms";
      if( toolBarItems.indexOf(tbItem) != -1 ){
	      _btnForm = addMenuButton(_toolbar, "form.gif", "formd.gif", _mc.getMsg(tbItem));
	      _btnForm.setEnabled(false);

	      // build Forms menu
	      _menuForm = new JPopupMenu();
	      _menuForm.setVisible(false);
      }
      tbItem = "Attachments";
      if( toolBarItems.indexOf(tbItem) != -1 ){      
	      _btnAttach = addMenuButton(_toolbar, "attach.gif", "attachd.gif", _mc.getMsg(tbItem));
	      _btnAttach.setEnabled(false);

	      // build Attachments menu
	      _menuAttach = new JPopupMenu();
	      _menuAttach.setVisible(false);
      }
      
      _toolbar.addSeparator();
      tbItem = "StartStopWork";
      if( toolBarItems.indexOf(tbItem) != -1 ){
	      _btnStartStopWork = addButton(_toolbar, null, "", _mc.getMsg("Start"));
	      _btnStartStopWork.setActionCommand("Start");
      }      
      tbItem = "RecordTime";
      if( toolBarItems.indexOf(tbItem) != -1 ){
	      _btnRecordTime = addButton(_toolbar, null, "", _mc.getMsg("Record"));
	      _btnRecordTime.setEnabled(false);
      }
      _toolbar.addSeparator();
      tbItem = "TimeTakenLabel";
      if( toolBarItems.indexOf(tbItem) != -1 ){
	      _lblWorkTime = new JLabel(_mc.getMsg("Time :"));
	      _toolbar.add(_lblWorkTime);        
      }

      tbItem = "TimeTakenText";
      if( toolBarItems.indexOf(tbItem) != -1 ){
	      _toolbar.add(_txtWorkTime);
      }
      
      // The spacer label is added only when the time text field is configured.
      if( toolBarItems.indexOf(tbItem) != -1 ){
	      _toolbar.add(new JLabel ("              "));
      }

      // initToolbar can set isAccepted to false, and it runs on every setupResp. Callers that must
      // keep the accepted state, such as resetForm, save and restore it around the rebuild. The
      // four visibility lines below read the value as it stands here.
      if( _isAcceptRequired && _vTWFServerAcceptRequiredMode)
    	  isAccepted = false;
    _btnStartStopWork.setVisible(_isUsingAnalyticsServer && _isAssignee && isAccepted);
    _btnRecordTime.setVisible(_isUsingAnalyticsServer && _isAssignee && isAccepted);
    _lblWorkTime.setVisible(_isUsingAnalyticsServer && _isAssignee && isAccepted);
    _txtWorkTime.setVisible(_isUsingAnalyticsServer && _isAssignee && isAccepted);
      
      return _toolbar;
  }

  // addButton
  private JButton addButton(JToolBar toolbar, String image,
		                        String disabledImage, String tip) {
      Log.println(2,"WorkItemChoiceBar.addButton");
      JButton button = new JButton(tip);
      button.setName(image);
      button.setBorderPainted(true);
      button.setFocusPainted(false);
      button.setRolloverEnabled(true);
      button.addActionListener(this);
      toolbar.add(button);
      return button;
  }

  // addButton for menu
  private JButton addMenuButton(JToolBar toolbar, String image,
		                            String disabledImage, String tip) {
      Log.println(2,"WorkItemChoiceBar.addMenuButton");
      JButton button = new TipButton(this, new ImageIcon(_resources.getImage(image)));
      button.setDisabledIcon(
							new ImageIcon(_resources.getImage(disabledImage))
					);
      button.setMargin(new Insets(2,2,2,2));

      button.setToolTipText(tip);
      button.setBorderPainted(true);
      button.setFocusPainted(false);
      button.setRolloverEnabled (true);
      button.addMouseListener(this);

      toolbar.add(button);
      return button;
  }

  public void setupResp() {
      Log.println(2,"WorkItemChoiceBar.setupResp");

      // Each call discards the old panel contents and builds a new toolbar, menus and choice
      // buttons, replacing the _btn and _menu fields. A null work item leaves the panel empty.
      removeButtons();

      if (_workitem == null) {
          return;
      }

      // Create workitem info panel:
      String processId = Long.toString(_workitem.getProcessInstanceId());
      String activityName =  _workitem.getName();
           
      Date date = new Date(_workitem.getCreationTime());
      String creationDate = DateFormat.getDateTimeInstance().format(date);
      String duedate = "";
          
           try {
             NodeInstance ni = _workitem.getNodeInstance();
             Date ddval;
             // Any node that is not an ActivityNodeInstance is cast to VotingActivityNodeInstance.
             // The due date stays empty when it is null or its lookup throws ModelException.
             if(ni instanceof ActivityNodeInstance)
               ddval = ((ActivityNodeInstance)ni).getDueDate();
             else
               ddval = ((VotingActivityNodeInstance)ni).getDueDate();
            
             
             if (ddval != null)
  			     	 duedate = DateFormat.getDateTimeInstance().format(ddval);
           } catch (ModelException mex) {
             Log.println(0, mex);
             WindowUtil.errDlg(21702, mex);
           } 
      String assignee = _workitem.getAssignee().toLowerCase();
      String initiator = _workitem.getInitiator().toLowerCase();
      NodeInstance ni = _workitem.getNodeInstance();
      String description = ni.getDesc();
  
     
      Font fPlain = new Font("Helvetica", Font.PLAIN, 16);
      Font fBold = new Font("Helvetica", Font.BOLD, 16);
      Font fActNameBold = new Font("SansSerif", Font.BOLD, 18);

      _panel.add(initToolbar(),BorderLayout.NORTH);
      
      JPanel pnlWI = new JPanel();
      // The null layout places each component by its bounds. Each label row is 40 px below the
      // previous one, starting at y = 30.
      pnlWI.setLayout(null);
      pnlWI.setBackground(Color.white);
      
      JLabel lblAct = new JLabel (_mc.getMsg("Activity:"), SwingConstants.RIGHT);
      lblAct.setBounds(20,30,150,30);
      lblAct.setFont(fBold);

      JLabel lblDate = new JLabel (_mc.getMsg("Date:"), SwingConstants.RIGHT);
      lblDate.setBounds(20,70,150,30);
      lblDate.setFont(fBold);

      JLabel lblTo = new JLabel (_mc.getMsg("To:"), SwingConstants.RIGHT);
      lblTo.setBounds(20,110,150,30);
      lblTo.setFont(fBold);

      JLabel lblFrom = new JLabel (_mc.getMsg("From:"), SwingConstants.RIGHT);
      lblFrom.setBounds(20,150,150,30);
      lblFrom.setFont(fBold);

      JLabel lblProcess = new JLabel (_mc.getMsg("Process ID:"), SwingConstants.RIGHT);
      lblProcess.setBounds(20,190,150,30);
      lblProcess.setFont(fBold);
      
      JLabel lblDueDate = new JLabel (_mc.getMsg("DUE_DATE_PROMPT"), SwingConstants.RIGHT);
      lblDueDate.setBounds(20,230,150,30);
      lblDueDate.setFont(fBold);

      JLabel lblDesc = new JLabel (_mc.getMsg("Description:"), SwingConstants.RIGHT);
      lblDesc.setBounds(20,270,150,30);
      lblDesc.setFont(fBold);
      
      JLabel lblActVal = new JLabel (activityName, SwingConstants.LEFT);
      lblActVal.setFont(fActNameBold);
      lblActVal.setBounds(180,30,380,30);
      
      JLabel lblDateVal = new JLabel (creationDate, SwingConstants.LEFT);
      lblDateVal.setFont(fPlain);
      lblDateVal.setBounds(180,70,300,30);
      
      JLabel lblToVal = new JLabel (assignee, SwingConstants.LEFT);
      lblToVal.setBounds(180,110,300,30);
      lblToVal.setFont(fPlain);
      
      JLabel lblFromVal = new JLabel (initiator, SwingConstants.LEFT);
      lblFromVal.setBounds(180,150,300,30);
      lblFromVal.setFont(fPlain);
      
      JLabel lblProcessVal = new JLabel (processId, SwingConstants.LEFT);
      lblProcessVal.setBounds(180,190,300,30);
      lblProcessVal.setFont(fPlain);
      
      JLabel lblDueDateVal = new JLabel (duedate, SwingConstants.LEFT);
      lblDueDateVal.setFont(fPlain);
      lblDueDateVal.setBounds(180,230,300,30);
      
      JTextArea taDescVal = new JTextArea(description);
      taDescVal.setLineWrap (true);
      taDescVal.setWrapStyleWord (true);
      taDescVal.setEditable (false);
      taDescVal.setFont(fPlain);
      taDescVal.setBackground (Color.white);

      JScrollPane spDesc = new JScrollPane(taDescVal,
      		                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ,
      		                          JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      spDesc.setBackground (Color.white);
      spDesc.setBorder (new EmptyBorder(0, 0, 0, 0));
      spDesc.setBounds(180, 275, 350, 150);
      
      pnlWI.add(lblAct);
      pnlWI.add(lblActVal);
      
      pnlWI.add(lblTo);
      pnlWI.add(lblToVal);
      
      pnlWI.add(lblDate);
      pnlWI.add(lblDateVal);
      
      pnlWI.add(lblFrom);
      pnlWI.add(lblFromVal);
            
      pnlWI.add(lblProcess);
      pnlWI.add(lblProcessVal);
      
      pnlWI.add(lblDueDate);
      pnlWI.add(lblDueDateVal);
      
      pnlWI.add(lblDesc);
      pnlWI.add(spDesc);
      
      _panel.add(pnlWI,BorderLayout.CENTER);
      
      // Create choices:
      String[] choices;
      try {
          choices = _workitem.getChoices();
      }
      catch (Exception e) {
          Log.println(0,"WorkItemChoiceBar.setupResp: " + e);
          WindowUtil.errDlg(18106, e);
          return;
      }
      _choiceCount = choices.length;
      JPanel pnlBtns = new JPanel();
      pnlBtns.setName ("WIChoicePanel");
      for (int i = 0; i < _choiceCount; i++) {
          _buttons[i] = new JButton(choices[i]);
          _buttons[i].setName ("WIChoice" + i);
          _buttons[i].addActionListener(this);
          pnlBtns.add(_buttons[i]);
      }
	  // One row is allowed per six choices, plus one. For example, 5 choices give 1 row (33 px)
	  // and 6 choices give 2 rows (66 px), so an exact multiple of six gets a spare row.
	  int nRows = _choiceCount / 6 + 1;
	  pnlBtns.setPreferredSize (new Dimension (556,nRows*33));
      _panel.add(pnlBtns,BorderLayout.SOUTH);
      // Choice buttons start in the _enabled state given to setWorkItem.
      setButtonsState();
  }

  // setButtonsState
  private void setButtonsState() {
      Log.println(2,"WorkItemChoiceBar.setButtonsState");

      for (int i = 0; i < _choiceCount; i++) {
          _buttons[i].setEnabled(_enabled);
      }
  }

  // removeButtons
  private void removeButtons() {
      Log.println(2,"WorkItemChoiceBar.removeButtons");

      for (int i = 0; i < _choiceCount; i++) {
          _buttons[i] = null;
      }
      _panel.removeAll();
      _choiceCount = 0;
  }
    
  // WorkItemChoiceBar methods----------------------------------------------------
  // open
  public void open(WFApp app) {
      Log.println(2,"WorkItemChoiceBar.open");
      _app = app;
      _docRepos = app.getDocRepository();
      _frame = WindowUtil.getFrame(this);
  }

  public synchronized void setWorkItem (WorkItem workitem, boolean enable) {
    Log.println(2,"WorkItemChoiceBar.setWorkItem :" + enable);
    _enabled = enable;
    setWorkItem (workitem);
  }

  public synchronized void setWorkItem (WorkItem wi) {
    Log.println(2,"WorkItemChoiceBar.setWorkItem");
  	
    _workitem = wi;
    setupResp();

    // setupResp has just created new, empty menus, so the forms menu needs no clearing before it
    // is filled.
    if (_btnForm != null) {
    	try {
    		_forms = _workitem.getForms ();
    		setFormMenuItems (_menuForm, _forms);
    	}
    	catch (Exception e) {
    		Log.println(0,"WorkItemChoiceBar.setWorkItem: " + e);
				WindowUtil.errDlg(18103, e);
			}
    	
    	// Registers this bar so form applets that become available receive the process instance
    	// through objectAvailable.
    	FormApplet.addListener (this);
  	}
  	try {
    	_process = _workitem.getProcessInstance ();
		_process.addProcessInstanceListener(this);
  	}
    catch (Exception e) {
      Log.println(0,"WorkItemChoiceBar.setWorkItem: " + e);
	    WindowUtil.errDlg(18206, e);
    }
  	
  	if (_btnAttach != null)	{
  		getAttachments ();
  		if (_menuAttach != null)
        _menuAttach.removeAll();
  		setAttachmentMenuItems (_menuAttach, _attachments);
    }
  }

  // setFormMenuItems
	private void setFormMenuItems (JPopupMenu menu, FormRef[] attachments) {
      Log.println(2,"WorkItemChoiceBar.setFormMenuItems");
		// formCount is updated before building the menu. toggleMenu and the Accept handler rely on
		// it.
		formCount = attachments.length;
    int count = formCount;
    if(_btnForm != null)
    {
      if (formCount > 0)
        _btnForm.setEnabled(true);
      else  
        _btnForm.setEnabled(false);
    
      // Until the item is accepted, the Forms button and menu stay disabled whatever the form
      // count.
      if (!isAccepted) {
        _btnForm.setEnabled(false);
        _menuForm.setEnabled(false);
      }
    }
    // menu entries are listed sorted by form name
    SortArray[] array = new SortArray[count];
    for( int i=0;i<count;i++) {
      array[i] = new SortArray();
      array[i].setName(attachments[i].getName());
    }
    try {
      // If sorting throws, the error is shown and the menu is still built in whatever order the
      // array holds.
      Arrays.sort(array);
    } catch (Exception e) {
        Log.println(0,"WorkItemChoiceBar.addMenuButton: " + e);
				WindowUtil.errDlg(18213, e);
    }
    for (int i=0; i<count; i++) {
			JMenuItem mi = new JMenuItem(array[i].getName());
			mi.setEnabled(_enabled);
			mi.addActionListener(this);
			menu.add(mi);
		}
	}
  
  private void makeChoice(JButton button, long duration)
  {
      Log.println(2,"WorkItemChoiceBar.makeChoice");

      // Choices are disabled before the server call so a second click cannot submit again while it
      // runs. They stay disabled after success, and only a failure re-enables them.
      setChoicesEnabled(false);
      try {
          _workitem.makeChoice(button.getLabel(), duration);
      }
      catch (Exception e) {
          Log.println(0,"WorkItemChoiceBar.makeChoice: " + e);
	      WindowUtil.errDlg(10022, e);
          setChoicesEnabled(true);
      }
  }

  private void createSubprocess ()
  {  
  		Log.println(2,"WorkItemChoiceBar.createSubprocess");
  		SubProcessPanel panel = new SubProcessPanel (_frame, _workitem, _app); 
  		panel.setSize(625,350);
  		OKCancelApplyDlg dlg = new OKCancelApplyDlg (_frame, _mc.getMsg("Create Subprocess"), panel);
 		panel.addCachingEditorListener (dlg);
  		WindowUtil.center(dlg);
  		_app.displayModal (dlg);
  		dlg.dispose ();
  		if (!dlg.isUserCancel ()) {
  			panel.applyChanges();
  			try {
  				_workitem.startSubProcess();
  			}
  			catch (ModelException e) {
  				Log.println(0,"WorkItemChoiceBar.creatSubprocess: " + e);
	      		WindowUtil.errDlg(10511, e);
	      		return;
	  		}
		}
  		if (_isAcceptRequired)
	  		setChoicesEnabled (false);
  }

  private void reassignWorkItem()
  {

      Log.println(2,"WorkItemChoiceBar.reassignWorkItem");

      OKCancelApplyDlg dlg = new OKCancelApplyDlg (_frame, _mc.getMsg("Reassignment Selection"));
      UserSelectionPanelReassign userPanel = new UserSelectionPanelReassign(_frame,_app,true);
      userPanel.setSize(500,350);
      dlg.addTab (_mc.getMsg("Reassignment Selection"), null, userPanel, null);
      WindowUtil.center(dlg);
      _app.displayModal(dlg);
      dlg.dispose ();

      if (!dlg.isUserCancel ()) 
      {
	String users[] = userPanel.getUsers();
	try
 	{
		_workitem.reassignTo(users);
   	}
   	catch(ModelException e)
   	{
       		Log.println(0,"WorkItemChoiceBar.reassignWorkItem: " + e);
       		WindowUtil.errDlg(10524, e);
       		return;
	}
      }
  }

  // invokeSelectedForm
  private void invokeSelectedForm(String label) {
      Log.println(2,"WorkItemChoiceBar.invokeSelectedForm");
      FormRef form;
      int count = _forms.length;
      for (int i=0; i<count; i++) {
          form = _forms[i];
          String name = form.getName();
          // The first form with a matching name wins, so forms sharing a name always open the
          // first one.
          if (label.equals(name)) {
              // If the path does not contain "FormsRepository", lastIndexOf returns -1 and the
              // substring starts at index 15. For example, ".../FormsRepository/a/b.html" yields
              // "a/b.html".
              String path = form.getPath();
              // Strip off the URL prefix, and just pass the path to the form.
              // 16 is the length of `FormsRepository/'.
              String pathname = path.substring(path.lastIndexOf("FormsRepository") + 16);
			  invokeForm(pathname);
              break;
          }
      }
  }

  // invokeForm
  private void invokeForm(String name) {
      Log.println(2,"WorkItemChoiceBar.invokeForm");
      AppletContext ac = getAppletContext ();
      URL url = null;
      try {
          // The form path is resolved against the applet code base, and the form opens in a new
          // browser window.
          url = new URL(getCodeBase() + "FormsRepository/" + name);
      }
      catch (MalformedURLException e) {
        Log.println(0,"WorkItemChoiceBar.invokeForm: " + e);
	      WindowUtil.errDlg(18408, e);
      }
      ac.showDocument (url, "_blank");
  }

  private void viewAttachment(String label)
  {
      Log.println(2,"WorkItemChoiceBar.viewAttachment");
      AttachmentRef attachment = null;
      int count = _attachments.length;
      // The first attachment with a matching label wins. An unmatched label does nothing.
      for (int i=0; i<count; i++) {
          String name = _attachments[i].getName();
          if (label.equals(name)) {
              attachment = _attachments[i];
              break;
          }
      }
      if (attachment == null)
          return;

      // Let's check up in the association list and if found call viewDoc.
      boolean assocExists;
      String path  =  attachment.getPath();
      // The text after the last dot picks the viewer type. For example, "x/report.pdf" gives
      // "pdf", and a path with no dot passes an empty extension.
      int index = path.lastIndexOf(".");
      String _ext = "";
      if( index != -1 )
          _ext = path.substring(index + 1);
          
      try {
          assocExists = _docRepos.hasType(_ext);
      }
      catch (Exception e) {
          Log.println(0,"WorkItemChoiceBar.viewAttachment: " + e);
	      WindowUtil.errDlg(18436, e);
          return;
      }
      if (assocExists) {
          try {
              _docRepos.viewDoc(path, false);
          }
          catch (Exception e) {
              Log.println(0,"WorkItemChoiceBar.viewAttachment: " + e);
	          WindowUtil.errDlg(18436, e);
          }
      }
      else {
          Log.println(0,"WorkItemChoiceBar.viewAttachment: no association");
	      WindowUtil.errDlg(18436, "no association");
	  }
  }

  // ActionListener interface method
  //
  public void actionPerformed(ActionEvent event)
  {
      Object source = event.getSource();

      Log.println(2,"wicb.actionPerformed.source="+source);
      if (source == _btnAccept) {
          try {
            // A work item in state -1 is rejected before any button or menu state changes.
            if(_workitem.getState() == -1)
              throw new ModelException(18633);            
              isAccepted = true;
              _workitem.accept();
              _btnAccept.setEnabled(false);
              _btnDecline.setEnabled(true);
              ((AppLogic)_app).setMenuButtons(false, true);
              setChoicesEnabled(true);
              if (attachCount > 0 && _btnAttach != null)
              {
                _btnAttach.setEnabled(true);
                _menuAttach.setEnabled(true);
              }
              
              if (formCount > 0 && _btnForm != null)
              {
                _btnForm.setEnabled(true);
                _menuForm.setEnabled(true);
              }
              
              _btnStartStopWork.setVisible(_isUsingAnalyticsServer && _isAssignee);
              _btnRecordTime.setVisible(_isUsingAnalyticsServer && _isAssignee);
              _lblWorkTime.setVisible(_isUsingAnalyticsServer && _isAssignee);
              _txtWorkTime.setVisible(_isUsingAnalyticsServer && _isAssignee);
            
          }
          catch (Exception e) {
              Log.println(0,"WorkItemChoiceBar.actionPerformed: " + e);
              WindowUtil.errDlg(10508, e);
          }
      }
		  else if (source == _btnDecline) {
		  		try {
		  			if(_workitem.getState() == -1)
    					throw new ModelException(18633);
    			// Any pending work time is offered for recording before decline() runs.
    			promptToSaveTime();
					_workitem.decline();
	        _btnAccept.setEnabled(true);
	        _btnDecline.setEnabled(false);
          ((AppLogic)_app).setMenuButtons(true, false);
          setChoicesEnabled(false);
          isAccepted = false;
          
          if (_btnAttach != null)
          {
            _btnAttach.setEnabled(false);
          }
          if (_btnForm != null)
          {
            _btnForm.setEnabled(false);
          }
	        
	        _btnStartStopWork.setVisible(false);
          _btnRecordTime.setVisible(false);
          _lblWorkTime.setVisible(false);
          _txtWorkTime.setVisible(false);
	        }
	        catch (Exception e) {
	        		Log.println(0,"WorkItemChoiceBar.actionPerformed: "+e);
		          WindowUtil.errDlg(10507, e);
		      }
		  }
      else if (source == _btnReassign) {
          try {
            if(_workitem.getState() == -1)
              throw new ModelException(18633);
              // Any pending work time is offered for recording before the reassignment dialog
              // opens.
              promptToSaveTime();
              reassignWorkItem();
          }
          catch (Exception e) {
              Log.println(0,"WorkItemChoiceBar.actionPerformed: " + e);
              WindowUtil.errDlg(10506, e);
          }
	  	}
	  	else if (source == _btnSubproc) {
	  		try {
	  		  if(_workitem.getState() == -1)
	  		    throw new ModelException(18633);
              createSubprocess();            
	  		}
         	catch (Exception e) {
         	    Log.println(0,"WorkItemChoiceBar.actionPerformed: " + e);
         	    WindowUtil.errDlg(10511, e);
         	}
    }
	  else if (source == _btnStartStopWork) {
	      if(event.getActionCommand().equals("Start")){
	    	  _btnStartStopWork.setText(_mc.getMsg("Stop"));
	    	  _btnStartStopWork.setActionCommand("Stop");
	    	  // Timing resumes from the value in the field, so a hand-edited time is carried
	    	  // forward. A zero total is bumped to 1 ms, which does not change the seconds shown.
	    	  msTotal = getTime();
	    	  if ( msTotal == 0 )
	    		  msTotal = 1;
	    	  	msStart = System.currentTimeMillis();
	    	  	updateCounter();
	    	  	_btnRecordTime.setEnabled(false);
	    	  	// The field and Record stay disabled while timing runs, so the displayed count
	    	  	// cannot be edited underneath it.
	    	  	_txtWorkTime.setEnabled(false);
	    	    	  	
	    	  	if ( tRepainter != null )
	            	tRepainter.stop();
	    	  	
	    	  	repainter = new Repainter(this);
	    	  	tRepainter = new Thread(repainter,"Repainter thread");
	    	  	tRepainter.start();
	      }
	      else if(event.getActionCommand().equals("Stop")){
	    	  _btnStartStopWork.setText(_mc.getMsg("Start"));
	    	  _btnStartStopWork.setActionCommand("Start");
	    	  // Adds the elapsed run to the total. msStart is then zeroed so updateCounter stops
	    	  // adding live time.
	    	  msTotal = msTotal + System.currentTimeMillis() - msStart;
	    	  msStart = 0L;
	    	  
	    	  if ( tRepainter != null )
	    		  tRepainter.suspend();
	  
	    	  updateCounter();
	    	  _btnRecordTime.setEnabled(true);
	    	  _txtWorkTime.setEnabled(true);
	      }
	  }
	  else if (source == _btnRecordTime)
		{
	 	  try
	 	  {
			  long millis = getTime();
	 		  if( millis > 0 )
   		  	  _workitem.recordWorkTime(millis);
			  else
			  {
		      	  Log.println(0,"WorkItemChoiceBar.actionPerformed: "+_txtWorkTime.getText());
		      	  WindowUtil.errDlg("Record Time", 21007, _txtWorkTime.getText() );
	 		  }
	 	  } 
	 	  catch (Exception e) 
	 	  {
	      	  Log.println(0,"WorkItemChoiceBar.actionPerformed: "+e);
	      	  WindowUtil.errDlg(21001, e);
	 	  }
	 	  // The counter is reset to "0:0:0" after every Record press, whether recording succeeded,
	 	  // failed or was rejected as zero.
	 	  msTotal = 0;
		  msStart = 0;
		  _txtWorkTime.setText("0:0:0");
		}
    	else if (source instanceof JMenuItem) {
    		JMenuItem menuitem = (JMenuItem)source;
    		JPopupMenu popup = (JPopupMenu)menuitem.getParent();
    		if (popup == _menuForm)
		    	invokeSelectedForm(menuitem.getText());
		    else if (popup == _menuAttach)
		    	viewAttachment(menuitem.getText());
 		}
    	else if (source instanceof JButton)
  	{
		if ( tRepainter != null )
	           tRepainter.stop();

		// The time sent with the choice is whatever the time field reads after the repainter
		// thread is halted. For example, "0:15:0" sends 900,000 ms.
		msTotal = getTime();
		makeChoice((JButton)source, msTotal);
		_txtWorkTime = new JTextField("0:0:0");
		msTotal = 0;
	  }     
  }

	// MouseListener interface method--------------------------------------------
	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mouseClicked(MouseEvent event) {
	}
	
	public void mousePressed(MouseEvent event) {
		Object src = event.getSource();
		if(src == _btnForm || src == _btnAttach) {
			toggleMenu((JButton)src);
		}

	}
	
	public void mouseReleased(MouseEvent event) {
	}
	
	// ProcessInstanceListener interface method
	public void processInstanceChanged(ProcessInstanceEvent event){
	  // Action 2017 rebuilds the whole view. Every other action goes to stateChanged, which reacts
	  // only to 2020–2022.
	  if (event.getAction () == 2017) {
      resetForm();
		  // Re-applies the current size after the rebuild.
		  resize(getWidth(), getHeight());
    } else
    	stateChanged(event);
    return;
	}

	public synchronized void resetForm()
	{
	  Log.println(2,"WorkItemChoiceBar.resetForms");
	  boolean original = isAccepted;
	  setupResp();
	  // setupResp rebuilt the toolbar through initToolbar, which may have cleared isAccepted.
	  // Restoring it here means the form and attachment enabling below uses the real accepted
	  // state. The toolbar visibility set during the rebuild does not get this restored value.
	  isAccepted = original;
		if(_btnForm != null)	
		{
    		try {
        		_forms = _workitem.getForms ();
        		setFormMenuItems (_menuForm, _forms);
    		}
    		catch (Exception e) {
    		Log.println(0,"WorkItemChoiceBar.resetForm: " + e);
				WindowUtil.errDlg(18103, e);
			}
  		}
  		
		if (_btnAttach != null)
		{	
			getAttachments();
			if (_menuAttach != null)
				_menuAttach.removeAll();
			setAttachmentMenuItems (_menuAttach, _attachments);	    
		}
		
		try{
			// State 8 enables Decline and the choices, and state 6 enables Accept and disables the
			// choices. Any other state leaves both untouched.
			if (_workitem.getState() == 8)
			{
				setAcceptDeclineButtons(false, true);
				setChoicesEnabled(true);
			}
			else if (_workitem.getState() == 6)
			{
				setAcceptDeclineButtons(true, false);
		       	setChoicesEnabled(false);
			}
		}
		catch(Exception e){
			Log.println(0,"WorkItemChoiceBar.resetForm: " + e);
			WindowUtil.errDlg(10455, e);
		}
	}

	public void stateChanged(ProcessInstanceEvent event){
	  // Only these three actions refresh attachments and the button state. All others are ignored.
	  if (event.getAction() == 2020 || 
          event.getAction() == 2021 || 
	      event.getAction() == 2022	) {
			getAttachments();
			if (_menuAttach != null) { 
                _menuAttach.removeAll(); 
                setAttachmentMenuItems(_menuAttach, _attachments); 
            }
			try{
				if (_workitem.getState() == 8)
				{
					setAcceptDeclineButtons(false, true);
					setChoicesEnabled(true);
				}
				else if (_workitem.getState() == 6)
				{
					setAcceptDeclineButtons(true, false);
					setChoicesEnabled(false);
				}
			}
			catch(Exception e){
				Log.println(0,"WorkItemChoiceBar.stateChanged: " + e);
				WindowUtil.errDlg(10455, e);
			}
		}
	}

	private void getAttachments ()
	{
		try {
        	Log.println(2,"WorkItemChoiceBar.getAttachments");           			
			_attachments = _workitem.getAttachments ();
			if(_btnAttach != null)
			{
				if(_attachments != null)
				{
					// attachCount changes only when the Attachments button exists and the server
					// returns a non-null array. Otherwise the previous count stays.
					attachCount = _attachments.length; 
					if (attachCount > 0)
						_btnAttach.setEnabled(true);
					else
						_btnAttach.setEnabled(false);
				}
				// Until the item is accepted, the Attachments button and menu stay disabled even
				// when attachments exist.
				if (!isAccepted) {
					_btnAttach.setEnabled(false);
					_menuAttach.setEnabled(false);
				}
			}
		}
		catch (Exception e) {
		    Log.println(0,"WorkItemChoiceBar.getAttachments: " + e);
            WindowUtil.errDlg(18213, e);
          }
	      
	}

	private void setAttachmentMenuItems(JPopupMenu menu, AttachmentRef[] attachments) {
        Log.println(2,"WorkItemChoiceBar.setAttachmentMenuItems");

        int count = attachments.length;
		for (int i=0; i<count; i++) {
			JMenuItem mi = new JMenuItem(attachments[i].getName());
			// Attachment entries keep server order, unlike form entries, and start in the _enabled
			// state.
			mi.setEnabled(_enabled);
			mi.addActionListener(this);
			menu.add(mi);
		}
	}


    /************************************
     * AvailabilityListener connections *
     ************************************/

  public synchronized void objectAvailable(Object object) {
    Log.println(2,"WorkItemChoiceBar.objectAvailable");
    // Hands the process instance to a form applet as its data accessor.
    if (object instanceof FormApplet) {
            // Hands this work item's process instance to the form applet as its data accessor.
            // Failures are reported but not rethrown.
            try {
                ((FormApplet)object).setDataAccessor (_workitem.getProcessInstance());
            }
            catch (Exception e) {
		        Log.println(0,"WorkItemChoiceBar.getAttachments: " + e);
	            WindowUtil.errDlg(18812, e);
            }
        }
  }

  public void objectNotAvailable(Object object) {
  }

  // AvailabilityNotifier methods------------------------------------------------
	// addListener
	public static void addListener(AvailabilityListener l) {
      __notifier.addAvailabilityListener(l);
	}

	// removeListener
	public static void removeListener(AvailabilityListener l) {
        __notifier.removeAvailabilityListener(l);
	}

	// areChoicesEnabled
	public boolean areChoicesEnabled() {
      Log.println(2,"WorkItemChoiceBar.areChoicesEnabled");

      // Reflects only the first choice button. It needs at least one choice, since _buttons[0] is
      // null otherwise.
      return _buttons[0].isEnabled();
	}

	// setChoicesEnabled
	public void setChoicesEnabled(boolean b) {
      Log.println(2,"WorkItemChoiceBar.setChoicesEnabled");

      for (int i = 0; i < _choiceCount; i++) {
          _buttons[i].setEnabled(b);
      }
  }

  // toggleMenu
  private void toggleMenu(JButton button) {
      Log.println(2,"WorkItemChoiceBar.toggleMenu");

      // A menu opens only when it has entries and the item is accepted. The other popup is hidden
      // first, so at most one is visible. It is placed just under its button in toolbar
      // coordinates.
      if (button == _btnForm && formCount > 0 && isAccepted) {
	    	if (_menuForm.isVisible())
	        	_menuForm.setVisible(false);
	    	else if (_menuForm.getComponentCount() > 0) {
                if (_menuAttach !=  null)
              		_menuAttach.setVisible(false);
              	Rectangle rect = _btnForm.getBounds();
	          	_menuForm.show(_toolbar, rect.x, rect.y + rect.height);
	    	}
		}
		else if (button == _btnAttach && attachCount > 0 && isAccepted) {
	    	if (_menuAttach.isVisible())
	        	_menuAttach.setVisible(false);
	    	else if (_menuAttach.getComponentCount() > 0) {
                if (_menuForm !=  null)
              		_menuForm.setVisible(false);
              	Rectangle rect = _btnAttach.getBounds();
	          	_menuAttach.show(_toolbar, rect.x, rect.y + rect.height);
	    	}
		}
  }

  public void setAcceptDeclineButtons(boolean accept, boolean decline)
  {
      Log.println(2,"WorkItemChoiceBar.setAcceptDeclineButtons");
      _btnAccept.setEnabled(accept);
      _btnDecline.setEnabled(decline);
  }

	/**
	 * Sets static flags shared by every instance. They are read each time initToolbar rebuilds the
	 * toolbar, so they must be set before setWorkItem.
	 */
	public static void setAcceptDecline(boolean isAcceptRequired,
				boolean isDeclineRequired, String vTWFServerReassignMode, boolean TWFServerAcceptRequiredMode,
				boolean isUsingAnalyticsServer, boolean isAssignee)
	{
		Log.println(2,"WorkItemChoiceBar.setAcceptDecline");
		_isAcceptRequired = isAcceptRequired;
		_isDeclineRequired = isDeclineRequired;

		_vTWFServerReassignMode = vTWFServerReassignMode;
		_vTWFServerAcceptRequiredMode = TWFServerAcceptRequiredMode;
		_isUsingAnalyticsServer = isUsingAnalyticsServer;
		_isAssignee = isAssignee;
	}

    public void updateCounter()
    {
        long seconds = 0;
        long minutes = 0;
        long hours = 0;
        long remains = 0;
        long tempTotal = 0;
        
        // A zero msStart means the counter is stopped, and only the stored total is shown.
        if(msStart != 0)
        	tempTotal = msTotal + System.currentTimeMillis() - msStart;
        else 
        	tempTotal = msTotal;
        
		// Splits the running total back into the same "h:m:s" form that getTime reads, with no
		// zero padding. For example, 3,723,500 ms shows as "1:2:3". Any leftover milliseconds are
		// dropped.
		hours = tempTotal / (1000*60*60);
        remains = tempTotal % (1000*60*60);
        minutes = remains / (1000*60);
        remains = remains % (1000*60);
        seconds = remains / (1000);
        _txtWorkTime.setText((Long.toString(hours)).concat(":").concat(Long.toString(minutes)).concat(":").concat(Long.toString(seconds)));
    }
    
    
    private long getTime(){
    	String timeStr = _txtWorkTime.getText();
        long seconds = 0;
        long minutes = 0;
        long hours = 0;
        long total = 0;
    
		try
		{
    		StringTokenizer st = new StringTokenizer(timeStr,":");
    		int i = 1;
    		while(st.hasMoreElements())
    		{
    			if ( i == 1 ) 
    				hours = (Long.valueOf((String)st.nextElement())).longValue();
    			else if ( i == 2 ) 
    				 minutes = (Long.valueOf((String)st.nextElement())).longValue();
    			else if ( i == 3 )
    				 seconds = (Long.valueOf((String)st.nextElement())).longValue();
                
                i++;
    		}
		}
		catch(Exception e){}
		
		// Parses "h:m:s" into milliseconds. For example, "1:2:3" gives 3,600,000 + 120,000 + 3,000
		// = 3,723,000. A bare "5" is read as hours and gives 18,000,000. A non-numeric field stops
		// parsing but keeps the fields already read, so "1:x:5" gives 3,600,000.
		return hours*1000*60*60 + minutes*1000*60 + seconds*1000;	// returns milliseconds
    }
    
    public void promptToSaveTime(){
    	if ( tRepainter != null )
   		 tRepainter.suspend();
    	    	
		msTotal = getTime();
		// The dialog is shown only when a nonzero time is pending, and the time is recorded only
		// when it returns 1. Whatever the reply, the counter then resets to zero and the button
		// returns to Start. With no pending time, nothing is reset.
		if ( msTotal > 0 )
		{
			ModelException me = new ModelException(21003);
			me.setParam(0, _workitem.getId());
			int reply = WindowUtil.showMsgDlg(_frame, me.getMessage(), _mc.getMsg("Record Work Time"), 4, 4);
			if (reply == 1)
			{
				try{
					_workitem.recordWorkTime(msTotal);
				}
				catch(Exception e){
      				Log.println(0,"WorkItemChoiceBar.stop: " + e);
	  				WindowUtil.errDlg(21001, e);
				}
			}
			
			msTotal = 0;
			msStart = 0;
			_txtWorkTime.setText("0:0:0");
			
			_btnStartStopWork.setText(_mc.getMsg("Start"));
	    	_btnStartStopWork.setActionCommand("Start");
	    	
	    	_btnRecordTime.setEnabled(true);
	      	_txtWorkTime.setEnabled(true);
		}
    }
    
    public void keyReleased(KeyEvent event)
    {
       	String timeStr = _txtWorkTime.getText();
        long seconds = 0;
        long minutes = 0;
        long hours = 0;
        
        try
		{
    		StringTokenizer st = new StringTokenizer(timeStr,":");
    		int i = 1;
    		while(st.hasMoreElements())
    		{
    			if ( i == 1 ) 
    				hours = (Long.valueOf((String)st.nextElement())).longValue();
    			else if ( i == 2 ) 
    				 minutes = (Long.valueOf((String)st.nextElement())).longValue();
    			else if ( i == 3 )
    				 seconds = (Long.valueOf((String)st.nextElement())).longValue();
    			
    			i++;
    		}
		}
		catch(Exception e){}
		
		// Hours are unbounded, but minutes and seconds must be 0–59. An out-of-range part is reset
		// to 0 and the rest is kept. For example, "1:75:10" becomes "1:0:10".
		if ( minutes > 59 || seconds > 59 )
  		{
  			Log.println(0,"WorkItemChoiceBar.getTime(): "+_txtWorkTime.getText());
     		WindowUtil.errDlg("Record Time", 21007, _txtWorkTime.getText() );
     		_txtWorkTime.requestDefaultFocus();
     		_txtWorkTime.setText(hours + ":" + (minutes > 59 ? 0:minutes) + ":" + (seconds > 59 ? 0:seconds));
  		}
    }
    
    public void keyPressed(KeyEvent event)
    {}
    
    public void keyTyped(KeyEvent event)
    {}

  	//Hidden Classes
	static class TipButton extends JButton
	{
	  private final WorkItemChoiceBar owner;
	  public TipButton(WorkItemChoiceBar owner,Icon icon){
	    super(icon);
	    this.owner = owner;
	  }
	  public Point getToolTipLocation(MouseEvent e){
	    // Tooltips appear 30 px to the right of the pointer.
	    return new Point(e.getX()+30,e.getY());
	  }
	}
	
	
	// Holds a menu entry name so the entries can be sorted by name.
	class SortArray implements Comparable {
		String name;

		SortArray() {
			name = null;
		}

		public void setName(String _name) {
			name= _name;
		}

		public String getName() {
			return (name);
		}
		/**
		 * Names are compared with String.compareTo, so the order is case-sensitive. Anything that
		 * is not a SortArray compares as equal.
		 */
		public int compareTo(Object other) {
			if (other != null && other instanceof SortArray) {
				SortArray sa=(SortArray) other;
				int i=(getName()).compareTo(sa.getName());
				return (i);
			} else 
			return (0);
		}
	}
}
