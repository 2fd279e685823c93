package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.CachingEditor;
import com.belnonex.iflow.gui.api.CachingEditorListener;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.planview.BasePropertyTabPane;
import com.belnonex.iflow.gui.util.OKCancelApplyDlg;
import com.belnonex.iflow.gui.util.TextAreaEx;
import com.belnonex.iflow.gui.util.TextFieldValidator;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItem;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Timer tab implementation */
public class TimerPanel extends BasePropertyTabPane implements DocumentListener, 
							       ActionListener, 
							       ItemListener,
							       CachingEditor, 
							       FocusListener, 
							       KeyListener {
    
    /** kinds of container this tab is shown for */
    private static final int CONTAINER_TEMPLATE     = 1;
    private static final int CONTAINER_NODE         = 2;
    private static final int CONTAINER_PROCESS      = 3;
    private static final int CONTAINER_NODEINSTANCE = 4;
    //====================================================================
   
    /* tab components */
    private JLabel            _lblNewTimer;
    private JLabel            _lblTimers;
    private JTextField        _txtNewTimer;
    private JButton           _btnAddNew;
    private JButton           _btnRemove;
    private JComboBox         _cmbTimers;
    private JLabel            _lblDesc;
    private TextAreaEx        _txtDesc;
    private TimerTypePanel    _pnlType;
    private TimerActionPanel  _pnlAction;
    private DataItemsPanel    _dataItemsPanel;
    private CachingEditorListener _listener;

    private JButton           _btnAdvanced;
    
    private OKCancelApplyDlg _dlgAdvanced;

    private WFApp             _wfapp;
    
    private Plan              _plan;
    private Node              _node;
    private ProcessInstance   _process;
    private TimerDef[]        _timers;
    private Vector            m_vTimersRemove = new Vector();
    
    private MessageCatalog    msgCat = 
	new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

    private boolean           _activityLevel=false;

    // remember if initialized for edit
    private boolean           _editMode = false;

    /**
     *Flag used to track state when a Timer is added but no modifications made.
     */
    private boolean           m_bAddNewNoMod = false;
    
    /* Flag required to check if the container is the Template, Process, Node
       or node Instance.*/
    private int _container;

    //================================================================
    /* The TimerTabPanel consists of:
     * - a left-most label panel,
     * - a center panel -- with 2 rows: timer name, description,
     * - the right "button panel" - 3 rows of buttons: add new, delete, advanced,
     * - followed by 2 additional panels: Type Panel and Actions Panel.
     */
    public TimerPanel() {
	setToolTipText(msgCat.getMsg("Displays timer information"));
	setHelpFileName("DefineTimers.html");	    

	//---- top level panel -- with label, center and button panels
	setLayout(new GridLayout(3,1,10,0));
	JPanel top_panel = new JPanel();
	top_panel.setLayout(new BorderLayout(10,5));

	//---- left_panel with labels
	JPanel west_panel = new JPanel();
	west_panel.setLayout(new GridLayout(2,1,10,0));
	JPanel top_labels = new JPanel();
	top_labels.setLayout(new GridLayout(2,1,10,0));
	_lblNewTimer = new JLabel(msgCat.getMsg("NEW_TIMER_KEY"),JLabel.RIGHT);
	top_labels.add(_lblNewTimer);
	_lblTimers = new JLabel(msgCat.getMsg("TIMERS_KEY"),JLabel.RIGHT);
	top_labels.add(_lblTimers);
	west_panel.add(top_labels);

	_lblDesc = new JLabel(msgCat.getMsg("DESCRIPTION_KEY"), JLabel.RIGHT);
	west_panel.add(_lblDesc);
	top_panel.add(west_panel,"West");

	//---- center panel - 2 rows: new timer name, description
	JPanel center_panel = new JPanel();
	center_panel.setLayout(new GridLayout(2,1,10,0));

	//---- row 1: new timer name (text field) and existing timer name (choice)
	JPanel timer_panel = new JPanel();
	timer_panel.setLayout(new GridLayout(2,1,10,0));
	_txtNewTimer = new JTextField();
	// Typing enables Add New through the document listener. Pressing Enter in the field fires
	// actionPerformed and adds the timer directly.
	_txtNewTimer.getDocument().addDocumentListener(this);
	_txtNewTimer.addActionListener(this);
	_txtNewTimer.addKeyListener(this);
	// The 30-character limit here matches the truncation in addNewTimer.
	new TextFieldValidator(_txtNewTimer,3)
	    .setLimits(0,30);
	timer_panel.add(_txtNewTimer);
	_cmbTimers = new JComboBox();
	_cmbTimers.addItemListener(this);
	timer_panel.add(_cmbTimers);
	center_panel.add(timer_panel);
	
	//---- row 2: description
	_txtDesc = new TextAreaEx();
	center_panel.add(_txtDesc);
	top_panel.add(center_panel,"Center");

	//---- right_panel with buttons
	JPanel east_panel = getEastPanel();
	top_panel.add(east_panel,"East");

	add(top_panel);

	//---- 2 extra panels: Type Panel and Actions Panel
	_pnlType = new TimerTypePanel();
	add(_pnlType);
	
	_pnlAction = new TimerActionPanel();
	add(_pnlAction);
    }

    /** initialize the timer panel */
    public void initialize() {
	// Timers must be loaded before displayTimerList reads _timers. Edit mode must be applied
	// before the list is filled, because the selection events check _editMode.
	initTimers(); // Gets all the timers and their parameters
	applyEditMode();
	displayTimerList();
    }

    /** Initialize the panel for a plan */
    public void initialize(WFApp wfapp, Plan plan) {
	_container = CONTAINER_TEMPLATE;
	_wfapp = wfapp;
	_plan = plan;
	initialize();
    }
    
    /** Initialize the panel for a process instance */
    public void initialize(WFApp wfapp, ProcessInstance process) {
	_container = CONTAINER_PROCESS;
	_wfapp = wfapp;
	_process = process;
	_node = null;
	initialize();
    }

    /** Initialize the panel for a node */
    public void initialize(WFApp wfapp, Node node) {
	_container = CONTAINER_NODE;
	_wfapp = wfapp;
	_node = node;
	try{
	    _plan = node.getPlan();		
	}catch(Exception e){
	    // If the node's plan cannot be read, the panel is left uninitialized after the error
	    // dialog.
	    Log.println(0,"TimerPanel.initialize: "+e);
	    WindowUtil.errDlg(18815,e);
	    return;
	}
	initialize();
	
    }

    /** Initialize the panel for a node instance */
    public void initialize(WFApp wfapp, NodeInstance node) {
	_container = CONTAINER_NODEINSTANCE;
	_wfapp = wfapp;
	_node = node;
	try{
	    _process = node.getProcessInstance();		
	}catch(Exception e){
	    // If the node instance's process cannot be read, the panel is left uninitialized after the
	    // error dialog.
	    Log.println(0,"TimerPanel.initialize: "+e);
	    WindowUtil.errDlg(18812,e);
	    return;
	}
	initialize();
    }
	
    /** gets the timers associated with the plan/process/node instance */
    private void initTimers() {
	try{
	    // Nodes and node instances share the node's timer list. On a ModelException an error
	    // dialog is shown and _timers keeps its previous value.
	    switch(_container){
		case CONTAINER_TEMPLATE:
		    _timers = _plan.getTimers();
		    break;
		case CONTAINER_NODE:
		case CONTAINER_NODEINSTANCE:
		    _timers = _node.getTimers();
		    break;
		case CONTAINER_PROCESS:
		    _timers = _process.getTimers();
		    break;
	    }
	}
	catch (ModelException exc) {
	    Log.println(0,"TimerPanel.initTimers: "+exc);
	    WindowUtil.errDlg(10432,exc);		  
	}
    }
    
    /** Remove timers from Template and Process on this panel. */    
    private void removeDeletedTimers() throws ModelException{
	Log.println(2,"TimerPanel.removeTimers()");
	// Each queued timer is removed from the container, and so are the data items it references.
	int nCount = m_vTimersRemove.size();	
	for (int nI = 0; nI < nCount; ++nI) {
	    TimerDefEx tdx = (TimerDefEx)m_vTimersRemove.elementAt(nI);
	    removeTimer(tdx.getName());	    
	    removeTimerDataItems(tdx.getDataItems());
	}
    }
    
    /** Remove a selected timer from a Template and Process. */
    private void removeTimer(String name) throws ModelException{
	Log.println(2,"TimerPanel.removeTimer()");
	// Only timers loaded at initialize or at the last apply are in _timers. A timer added since
	// then is never matched here, so replacing it only adds it. Every entry with the given name is removed.
	int count = _timers.length;
	for(int i=0; i<count; i++)
	    if(_timers[i].getName().equals(name))
		switch(_container){
		    case CONTAINER_TEMPLATE:
			_plan.removeTimer(_timers[i]);
			break;
		    case CONTAINER_NODE:
		    case CONTAINER_NODEINSTANCE:
			_node.removeTimer(_timers[i]);
			break;
		    case CONTAINER_PROCESS:
			_process.removeTimer(_timers[i]);
			break;
		}				    
    }
    
    /**Remove the data items of the data item ref's.**/
    private void removeTimerDataItems(Hashtable p_htDI)throws ModelException{
	Log.println(2,"TimerPanel.removeDataItems()");
	DataItemRef         di;
	for(Enumeration enumx = p_htDI.elements();enumx.hasMoreElements();){
	    di      = (DataItemRef)enumx.nextElement();
	    String  strName = di.getName();
	    DataItemRef         data= null;
	    DataItem        dataItem = null;
	    
	    // Template and node timers keep their data items on a plan; for a node that is the node's
	    // own plan. Process and node-instance timers keep them on the process instance. A name
	    // that is not present is skipped.
	    switch(_container){
		case CONTAINER_TEMPLATE:
            data = _plan.getDataItemRef(strName);
            if(data != null)
                _plan.removeDataItemRef(strName);
			break;
		case CONTAINER_NODE:
		    Plan pl = _node.getPlan();
            data = pl.getDataItemRef(strName);
            if(data != null)
                pl.removeDataItemRef(strName);
			break;
		case CONTAINER_PROCESS:
		    dataItem = _process.getDataItem(strName);
		    if(dataItem != null)
			_process.removeDataItem(strName);
		    break;
		case CONTAINER_NODEINSTANCE:
		    ProcessInstance pi = 
			((NodeInstance)_node).getProcessInstance();
		    dataItem = pi.getDataItem(strName);
		    if(dataItem != null)
			pi.removeDataItem(strName);
		    break;
	    }    
	}
    }
    
    /** Add a new timer to a Template and Process. */
    private void addTimer(TimerDef timer) throws ModelException {
	switch(_container){
	    case CONTAINER_TEMPLATE:
		_plan.addTimer(timer);
		break;
	    case CONTAINER_NODE:
	    case CONTAINER_NODEINSTANCE:
		_node.addTimer(timer);
		break;
	    case CONTAINER_PROCESS:
		_process.addTimer(timer);
		break;
	}		
    }

    /** Enable/disable editing of components */
    private void applyEditMode() {
        // A process or node instance follows the process's structural edit mode; a template or
        // node follows the plan's edit mode.
        if (_process != null) {
	        _editMode = _process.isInStructuralEditMode();
		} else {
            _editMode = _plan.isInEditMode();
		}
	_txtNewTimer.setEnabled(_editMode);

	//update action panel for editability and for Description choice.
	Plan pl = _plan;
	// The action panel always needs a plan, so for a process it is looked up by plan id. getPlan
	// returns null after showing an error dialog.
	if(_process != null)
	    pl = getPlan(_process);
	_pnlAction.initialize(_wfapp, _editMode, pl, _node);
	setPropsEnabled(_editMode);
    }
    
    // CachingEditor implementation -----------------------------------------------
    public void addCachingEditorListener(CachingEditorListener listener) {	
	_listener = listener;
    }
    public void removeCachingEditorListener(CachingEditorListener listener) {
	// Only one listener is held, so any call clears it whatever listener is passed.
	_listener = null;
    }
    public void applyChanges() {
	applyCachedChanges();
    }
    /**
     * Only the selected timer's edits are still held in the tab fields, because the others were
     * saved when they were deselected. So it is written back first, then queued removals run, then
     * every listed timer is re-validated. Nothing happens unless the panel is in edit mode.
     */
    public void applyCachedChanges() {
	if (!_editMode) return; 
	Object selection = _cmbTimers.getSelectedItem();
	if (selection != null) {
	    setTimerProps((TimerDefEx)selection);
	}
	try{
	    //first remove the deleted timers.
	    removeDeletedTimers();
	    //now set the properties of the rest of the timers
	    TimerDefEx tdx;
	    TimerDef timer = null;
	    int count = _cmbTimers.getItemCount();
	    for (int i = 0; i < count; ++i) {
		tdx = (TimerDefEx)_cmbTimers.getItemAt(i);
		timer = getValidatedTimerDef(tdx);
		// A timer is replaced by removing it by name and adding it again. Once m_bAddNewNoMod has
		// been set by an add, every listed timer is rewritten, not only the modified ones.
		if(tdx.isModified() || m_bAddNewNoMod){
		    removeTimer(timer.getName());
		    addTimer(timer);
		}
	    }
	    m_bAddNewNoMod = false;
	    initTimers();
	}
	catch(ModelException exc){
	    Log.println(0,"TimerPanel.applyCachedChanges: "+exc);
	    WindowUtil.errDlg(10433,exc);
	}
    }

    /** Called when focus is gained */
    public void focusGained(FocusEvent event) {}


    /** Called when focus is lost */
    public void focusLost(FocusEvent event) {
	Object source = event.getSource();
	if (source == _txtNewTimer) {
	    addNewTimer();
	}
    }

    /** Called when a key is pressed */
    public void keyPressed(KeyEvent event) {}

    /** Called when a key is released */
    public void keyReleased(KeyEvent event) {}

    /** Called when a key is typed */
    public void keyTyped(KeyEvent event) {
	Object source = event.getSource();
	String name;
	if (source != _txtNewTimer) {
	    return;
	}
	name = _txtNewTimer.getText();
	// An empty field disables Add New so that an empty timer name cannot be submitted.
	if (name == null || name.equals("")) {
	    _btnAddNew.setEnabled(false);
	} else {
	    _btnAddNew.setEnabled(true);
	}
    }
    
    //implementation ----------------------------------------------------------------
    public void actionPerformed(ActionEvent event) {
	Object source = event.getSource();
	if (source == _btnAddNew || source == _txtNewTimer) {
	    addNewTimer();
	} else if (source == _btnRemove) {
	    //---- remove button – remove current selected timer
	    TimerDefEx tdx = (TimerDefEx) _cmbTimers.getSelectedItem();
	    // The removal is only queued. The model is changed when applyCachedChanges runs
	    // removeDeletedTimers.
	    m_vTimersRemove.addElement(tdx);
	    _cmbTimers.removeItemAt(_cmbTimers.getSelectedIndex());
	    // now display the next timer
	    displayTimerProps((TimerDefEx)_cmbTimers.getSelectedItem());

	    if (_cmbTimers.getItemCount() < 1) {
		_btnRemove.setEnabled(false);
		_btnAdvanced.setEnabled(false);
	    }
	    repaint();//update component after changes
	}
	else if(source == _btnAdvanced){ //Display the advanced dialog here.
	    displayAdvancedDlg ();
	}
    }
    
    /** Add a new timer with the appropriate Name. */
    private void addNewTimer() {
	String name = _txtNewTimer.getText();
	// An empty name adds nothing and leaves the field unchanged.
	if (name == null || name.equals("")) {
	    return;
	}
	// names longer than 30 characters are logged and truncated
        if (name.length() > 30) {
            // The exception is built only to log the limit; no dialog is shown. A 35-character
            // name keeps its first 30 characters, matching the 0..30 limit set on the text field
            // in the constructor.
            ModelException sof = new ModelException(18040);
            sof.setParam(0,"Timer name");
            sof.setParam(1,name);
            sof.setParam(2,
                    Integer.toString(30));
            Log.println(0,"TimerPanel.addNewTimer: "+sof);
            name = name.substring(0,30);
        }
	// The field is cleared before the uniqueness check, so a duplicate name is discarded along
	// with the error dialog.
	_txtNewTimer.setText("");
	repaint();
	if (!isUniqueName(name)) {
	    Log.println(0,
		    "TimerPanel.addNewTimer: "+name);
	    WindowUtil.errDlg(18618, "duplicate name");
	    return;
	}
	try {
        TimerDefEx timer;
        DataItemRef[] dRefs = getDataItems();
        // 1 = node level timer, 2 = process level timer
        if (_node != null)
            timer = new TimerDefEx(1,dRefs,name);
        else
            timer = new TimerDefEx(2,dRefs,name);
        m_bAddNewNoMod = true;
	    // Selecting the new item makes the combo deselect the previous one, which saves that
	    // timer's pending edits first.
	    _cmbTimers.addItem(timer);
	    _cmbTimers.setSelectedItem(timer);
	} catch (ModelException exc) {
	    Log.println(0,"TimerPanel.addNewTimer: "+exc);
	    WindowUtil.errDlg(18618, exc);
	}
    }
    
    /** Checks if an existing timer has the same name as the new timer. */
    private boolean isUniqueName(String name) {
	int count = _cmbTimers.getItemCount();
	TimerDefEx timer = null;
	for (int i = 0; i < count; ++i) {
	    timer = (TimerDefEx)_cmbTimers.getItemAt(i);
	    if (timer.getName().equals(name)) {
		return false;
	    }
	}
	return true;
    }

    /** Adds the existing timer names to the combo box */
    private void displayTimerList() {
	Log.println(2,
		    "TimerPanel.displayTimerList(): _timers = "+_timers);
	int container;
	// Same level codes as addNewTimer: 1 for a node-level timer, 2 for a process-level one.
	if (_node != null){
	    container = 1;
	}
	else
	    container = 2;
	TimerDefEx tde;
	int count = _timers.length;
	// With no timers, Remove and Advanced start disabled. The first addItem below selects its
	// item, and the SELECTED event enables them again.
	if (count < 1) {
	    _btnRemove.setEnabled(false);
	    _btnAdvanced.setEnabled(false);
	}

	try {
        DataItemRef[] dRefs = getDataItems();
	    for (int i = 0; i < count; ++i) {
            tde = new TimerDefEx(container,dRefs, _timers[i]);            
            _cmbTimers.addItem(tde);
	    }
	} catch (ModelException exc) {
	    Log.println(0,"TimerPanel.displayTimerList: "+exc);
	    WindowUtil.errDlg(10432,exc);
	}
	// display the Description and other settings of the selected timer.
	displayTimerProps((TimerDefEx)_cmbTimers.getSelectedItem());
    }
    
    /** Displays the description of the selected timer. */
    private void displayTimerDesc(TimerDefEx timer) {
	String desc = null;
	if (timer != null) {
	    try {
		desc = timer.getTimerDef().getDescription();
	    } catch (ModelException exc) {
		Log.println(0,"TimerPanel.displayTimerDesc: "+exc);
		WindowUtil.errDlg(10432,exc);		  
	    }
	}
	_txtDesc.getJTextArea().setText(desc);
    }
    
    /** Sets the description in the specified timer. */
    private void setTimerDesc(TimerDefEx timer) {
	String desc = _txtDesc.getJTextArea().getText();
	try {
	    timer.setDescription(desc);
	} catch (ModelException exc) {
	    Log.println(0,"TimerPanel.setTimerDesc: "+exc);
	    WindowUtil.errDlg(18626,exc);
	}
    }

    /** Displays the type of the selected timer */
    private void displayTimerType(TimerDefEx timer) {
	// With no timer selected, the type panel is reset to type 0 and an empty time.
	int type = 0;
	String value = "";
	if (timer != null) {
	    try {
		type = timer.getTimerDef().getType();
        value = timer.getTimeValue();
	    } catch (ModelException exc) {
		Log.println(0,"TimerPanel.displayTimerType: "+exc);
		WindowUtil.errDlg(10432,exc);		  
	    }
	}
	_pnlType.setType(type,value);
    }
    
    /** Sets the type of a timer */
    private void setTimerType(TimerDefEx timer) {
	int type = _pnlType.getType();
	try {
	    timer.setType(type);
	} catch (ModelException exc) {
	    Log.println(0,"TimerPanel.setTimerType: "+exc);
	    WindowUtil.errDlg(18626,exc);
	}
    }

    void setTime(long miliseconds) {
	// The time is passed to the type panel as a decimal string of milliseconds.
	_pnlType.setTime(String.valueOf(miliseconds));
    }

    /** Displays the time value of the specified timer */
    private void displayTimerTime(TimerDefEx timer) {
	String time = "";
	if (timer != null) {
	    try {
		time = timer.getTimeValue();
	    } catch (Exception exc) {
		Log.println(0,"TimerPanel.displayTimerTime: "+exc);
		WindowUtil.errDlg(10432,exc);		  
	    }
	}
	_pnlType.setTime(time);
    }
    
    /** Sets the time value of the specified timer */
    private void setTimerTime(TimerDefEx timer) {
	Log.println(2,"TimerPanel.setTimerTime(): timer="+timer);

	_pnlType.getType();
	String time = _pnlType.getTime();
	try {
	    timer.setTimeValue(time);
	} catch (Exception exc) {
	    Log.println(0,"TimerPanel.setTimerTime: "+exc);
	    WindowUtil.errDlg(18626,exc);
	}
    }
    
    /** Sets the actions of the specified timer */
    private void setTimerActions(TimerDefEx timer) {
	// Each of the six action kinds is copied from the action panel's selection into the timer.
	timer.setActionInclusion(
			       1, 
			       _pnlAction.isActionSelected(1));
	timer.setActionInclusion(
			       2,
			       _pnlAction.isActionSelected(2));
	timer.setActionInclusion(
			       5,
			       _pnlAction.isActionSelected(5));
	timer.setActionInclusion(
			       6,
			       _pnlAction.isActionSelected(6));
	timer.setActionInclusion(
			       3,
			       _pnlAction.isActionSelected(3));
	timer.setActionInclusion(
			       4,
			       _pnlAction.isActionSelected(4));
    }

    /** Displays the properties of the selected timer */
    private void displayTimerProps(TimerDefEx timer) {
	Log.println(3,"TimerPanel.displayTimerProps()");
	displayTimerDesc(timer);
	displayTimerType(timer);
	displayTimerTime(timer);
	_pnlAction.displayTimerActions(timer);
    }
    
    /** Sets the properties of the specified timer*/
    private void setTimerProps(TimerDefEx timer) {
	setTimerDesc(timer);
	setTimerType(timer);
	setTimerTime(timer);
	setTimerActions(timer);
    }
    
    /** Enables/disables properties */
    private void setPropsEnabled(boolean enable) {
	_btnRemove.setEnabled(enable);
	_txtDesc.getJTextArea().setEnabled(enable);
	_pnlType.setEnabled(enable);
	_pnlAction.setEnabled(enable);	
    }
    
    /** Called when the selected property item is changed*/
    public void itemStateChanged(ItemEvent event) {
	Log.println(2,
		    "TimerPanel.itemStateChanged(): event="+event);

	if (event.getStateChange() == ItemEvent.SELECTED) {
	    displayTimerProps((TimerDefEx)event.getItem()); // selected
            // A disabled Remove button stands for "properties disabled", so the first selection
            // after the list was empty turns editing back on, but only in edit mode.
            if (!_btnRemove.isEnabled() && _editMode) {
		setPropsEnabled(true);
            }
            _btnAdvanced.setEnabled(true);
	} else {
	    // JComboBox reports the old item as DESELECTED before the new one as SELECTED. Saving here
	    // therefore stores the tab fields into the timer being left before displayTimerProps
	    // overwrites them.
	    setTimerProps((TimerDefEx)event.getItem()); // deselected
	    if (_cmbTimers.getItemCount() == 0) {
		setPropsEnabled(false);
		_btnAdvanced.setEnabled(false);
	    }
	}
    }

    /** Called to inform that the document contents are changed. */
    public void changedUpdate(DocumentEvent event) {}

    /** Called to inform that the document contents are inserted. */
    public void insertUpdate(DocumentEvent event) {
	_btnAddNew.setEnabled(true);
    }

    /** Called to inform that the document contents are removed. */
    public void removeUpdate(DocumentEvent event) {
	// Add New stays enabled until the last character is deleted.
	if (event.getDocument().getLength() == 0) {
	    _btnAddNew.setEnabled(false);
	} 
    }
    
    
    /** Adds the data items the timer definition requires.
     * @return validated timer object, or null on error. */
    private TimerDef getValidatedTimerDef(TimerDefEx tde) {// validating starts
	Log.println(2,
		    "TimerPanel.getValidatedTimerDef(): tde = "+tde);
	// Each data item the timer refers to is first written to the plan or process, replacing any
	// existing item of the same name. A ModelException while reading the items gives null instead
	// of the timer.
	TimerDef timer = tde.getTimerDef();	
	try{	    
	    Hashtable htDIRefs = tde.getDataItems();
	    DataItemRef di;
	    String name;
	    for(Enumeration enumx = htDIRefs.keys();enumx.hasMoreElements();){
		name = (String)enumx.nextElement();
		di = (DataItemRef)htDIRefs.get(name);
		addDataItem(name,di.getType(),di.getValue());
	    }
	}catch(ModelException e){
	    Log.println(0,"TimerPanel.getValidatedTimerDef: "+e);
	    WindowUtil.errDlg(10432, e);
	    return null;
	}
	return timer;	
    }// validating ends

    /** Adds a data item to the plan or process, replacing an existing one */
    private void addDataItem(String name, String type, String value){
	Log.println(2,
		    "TimerPanel.addDataItem(): name="+name+", type="+type
		    +", value="+value);
	// With a process, items live on the process instance; otherwise they live on _plan, which for
	// a node is the node's plan. Errors from the remove or add are shown in a dialog and are not
	// passed on to the caller.
	DataItemRef item = getDataItem(name);
	// Remove the Data item if already exists.
	if(item != null){
	    try{
		if(_process != null){
		    _process.removeDataItem(name);
		}else{
		    _plan.removeDataItemRef(name);
		}
	    }catch(Exception e){
		Log.println(0,"TimerPanel.addDataItem: "+e);
		WindowUtil.errDlg(18626,e);
	    }		            
	}
	// now add the data item.
	try{
	    if(_process != null)
		item = _process.addDataItem(name,type,value);
	    else
		item = _plan.addDataItemRef(name,type,value);	    
	}catch(Exception e){
	    Log.println(0,"TimerPanel.setDataItem: "+e);
	    WindowUtil.errDlg(18626,e);
	}
    }
    
    /** Retrives the data item from a Plan or Process*/
    private DataItemRef getDataItem(String name){
	DataItemRef item = null;
	try{
	    if(_process != null)
		item = _process.getDataItem(name);
	    else
		item = _plan.getDataItemRef(name);
	}catch(Exception e){
	    Log.println(0,"TimerPanel.getDataIem: "+e);
	    WindowUtil.errDlg(10432,e);
	}
	return item;
    }
    
    /**Retrives the data items of a Plan or Process. */
    private DataItemRef[] getDataItems(){
	DataItemRef[] items = null;
	try{
	    if(_process != null)
		items = _process.getDataItems();
	    else
		items = _plan.getDataItemRefs();
	}catch(Exception e){
	    Log.println(0,"TimerPanel.getDataItems: "+e);
	    WindowUtil.errDlg(10432,e);
	}
	return items;
    }
    
    /** Displays the Advanced Dialog
     * This contains the data item table */
    private void displayAdvancedDlg(){
	// The dialog and its DataItemsPanel are built on first use only. The edit mode passed to
	// DataItemsPanel is the one current at that moment.
	if(_dlgAdvanced == null){
	    JFrame frame = WindowUtil.getFrame(this);
	    _dlgAdvanced = new OKCancelApplyDlg(frame, msgCat.getMsg("ADVANCED_PROP_KEY"));
	    _dataItemsPanel = new DataItemsPanel(_editMode);	    
	    _dlgAdvanced.addTab(msgCat.getMsg(
		"DATA_ITEMS_TAB_KEY"), null, _dataItemsPanel, msgCat.getMsg(
                        "VIEW_DATA_ITEM_KEY"));
	}
	WindowUtil.center(_dlgAdvanced);
	Object obj = _cmbTimers.getSelectedItem();
	TimerDefEx tde = null;
	if(obj != null)
	    tde = (TimerDefEx)obj;		
	// The panel is re-initialized on every opening with the current selection, or null when the
	// list is empty.
	_dataItemsPanel.initialize(tde,getDataItems());
	_dlgAdvanced.setVisible(true);
	_dlgAdvanced.dispose();
    }
    
    /** Returns a Plan. 
     */
    private Plan getPlan(ProcessInstance process) {
	long planid = process.getPlanId();
	Log.println(2,"TimerPanel.getPlan() planid = "+planid);
	Plan plan = null;
	try{
	    plan = WFObjectFactory.getPlan(planid, _wfapp.getWFSession());
	}catch(ModelException exc){
	    Log.println(0,"TimerPanel.getPlan: "+exc);
	    WindowUtil.errDlg(18815,exc);
	    return null;
	}
	if (plan == null) {		
	    Log.println(0,"TimerPanel.getPlan: not found");
	    WindowUtil.errDlg(18815,"not found");
	}
	return plan;
    }

    private JPanel getEastPanel() {
        JPanel east_panel = new JPanel();

        int n;
        int c;
        int s;

        String op = System.getProperty("os.name");
        // An os.name starting with "W" gets two 2-row grids with a filler label above Advanced.
        // Other platforms get a GridBag column.
        if (op.startsWith("W")) { // Windows layout
            n = 0;
            c = 0;
            s = 20;

        //---- right_panel with buttons
        east_panel.setLayout(new GridLayout(2,1,10,0));
        JPanel button_panel = new JPanel();
        button_panel.setLayout(new GridLayout(2,1,10,0));
        
        _btnAddNew = new JButton(msgCat.getMsg("ADD_NEW_KEY"));
        _btnAddNew.setEnabled(false);
        _btnAddNew.addActionListener(this);
        button_panel.add(_btnAddNew);
        
        _btnRemove = new JButton(msgCat.getMsg("REMOVE_KEY"));
        _btnRemove.addActionListener(this);
        _btnRemove.setEnabled(false);
        button_panel.add(_btnRemove);
        east_panel.add(button_panel);

        //---- second button panel
        JPanel button_panel2 = new JPanel();
        button_panel2.setLayout(new GridLayout(2,1,10,0));

        //---- filler
        button_panel2.add(new JLabel(" "));    

        //--- advanced
        _btnAdvanced = new JButton(msgCat.getMsg("ADVANCED_KEY"));    
        _btnAdvanced.addActionListener(this);
        _btnAdvanced.setEnabled(false);
        button_panel2.add(_btnAdvanced);

        east_panel.add(button_panel2);

        } else {

        //---- right_panel with buttons
        n = 8;
        c = -9;
        s = -12;

        east_panel.setLayout(new GridBagLayout());

        _btnAddNew = new JButton(msgCat.getMsg("ADD_NEW_KEY"));
        _btnAddNew.setEnabled(false);
        _btnAddNew.addActionListener(this);

        _btnRemove = new JButton(msgCat.getMsg("REMOVE_KEY"));
        _btnRemove.addActionListener(this);
        _btnRemove.setEnabled(false);

        _btnAdvanced = new JButton(msgCat.getMsg("ADVANCED_KEY"));    
        _btnAdvanced.addActionListener(this);
        _btnAdvanced.setEnabled(false);
    
        east_panel.add(_btnAddNew, 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(n, 80, 0, 0), 0, 0));

        
        east_panel.add(_btnRemove, 
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(c, 80, 0, 0), 0, 0));
    
        east_panel.add(_btnAdvanced, 
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(s, 80, 0, 0), 0, 0));                    
        }

        return east_panel;
    }

    public String getTabTitle() {
	return msgCat.getMsg("Timers");
    }
}
