/*
 * A modal Swing dialog that moves workitems, and optionally template ownership, from one assignee
 * chosen in a combo box to a new ID typed into a text field. The scope comes from four radio
 * buttons. Proceed does the work: it either handles the process instance passed to the
 * constructor, or pages through the session's process list one instance at a time. Each instance
 * goes to handleProcessInstance, which calls reassign on the admin session for each matching
 * workitem. Every outcome is appended to the results area and tallied in the shared countOK and
 * countSkip counters, and the controls are then disabled so Proceed runs once.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WorkItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * ReassignPanel is a modal dialog for reassigning workitems, processes
 *		and templates from one assignee to another.
 */
public class ReassignPanel extends JDialog implements ActionListener, ListSelectionListener
{
	/**
	 * _objList receives the plan batch and _objWIList the workitem batch of the instance being
	 * handled; _objPIList holds the constructor's array, though btnProceedAction declares a local
	 * of the same name.
	 */
	private Object[] _objList, _objPIList, _objWIList;
	private MessageCatalog m_msgCat;
	private JComboBox assigneeList = new JComboBox();
	private JButton m_btnReturn = new JButton("Return"),
					m_btnProceed = new JButton("Proceed"),
					m_btnCancel = new JButton("Cancel");
	private JRadioButton rb1, rb2, rb3, rb4;
	private TextArea results;
	private ButtonGroup options;
	private JTextField assignee;
	private WFAdminSession m_wfas;
	private ProcessInstance _pi;
	/**
	 * _currentAssignee is set from the combo box on Proceed; _currAssigneeList is the raw
	 * comma-separated string the combo box is filled from.
	 */
	private String _currentAssignee, _currAssigneeList;
	/**
	 * These totals are never reset, so the closing summary covers every workitem and template
	 * handled in the one Proceed run.
	 */
	private int countOK = 0, countSkip = 0;
	
	public ReassignPanel( JFrame p_frame, WFAdminSession wfas, String assigneeList, ProcessInstance pi, Object[] objList )
	{
		super( p_frame, "Reassign from '" + assigneeList + "'", true );
		
		Log.println( 2, "ReassignPanel.constructor" );
		
		m_msgCat = new MessageCatalog( "com.belnonex.iflow.common.locale.DevMgrStrings" );
		_currAssigneeList = assigneeList;
		_objPIList = objList;
		m_wfas = wfas;
		_pi = pi;
		// The UI is built before setVisible because a modal dialog's setVisible(true) blocks; the
		// constructor returns only after the dialog is hidden.
		constructUI();
		setModal( true );
		setVisible( true );
	}
	
	/*
	 * Build the user interface table with panels and listeners
	 */
	private void constructUI()
	{
		Log.println( 2, "ReassignPanel.constructUI" );
		
		JPanel container = new JPanel();
		getContentPane().add( container );
		container.setLayout( new BorderLayout( 20, 20 ) );

		// top panel with radio buttons and user IDs
		JPanel   pnlTop = new JPanel();
		pnlTop.setLayout( new GridBagLayout() );				
		JPanel pnlMain = new JPanel();
		pnlMain.setLayout( new BorderLayout() );
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets( 10, 10, 10, 10 );	
			
		JLabel lblOptions = new JLabel( m_msgCat.getMsg( "Select an Option:" ) );
		lblOptions.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
		pnlMain.add( lblOptions, BorderLayout.NORTH );

			options = new ButtonGroup();
			
				rb1 = new JRadioButton( "Reassign this workitem", true );
				rb1.setActionCommand( "workitem" );
				rb1.addActionListener( this );
				options.add( rb1 );		

				rb2 = new JRadioButton( "Reassign this process" );
				rb2.setActionCommand( "process" );
				rb2.addActionListener( this );
				options.add( rb2 );		
				
				rb3 = new JRadioButton( "Reassign all active processes" );
				rb3.setActionCommand( "active" );
				rb3.addActionListener( this );
				options.add( rb3 );		
				
				rb4 = new JRadioButton( "Reassign all processes and templates" );
				rb4.setActionCommand( "all" );
				rb4.addActionListener( this );
				options.add( rb4 );		
				
				// group the radio buttons				
				JPanel optionsPanel = new JPanel();
				optionsPanel.setLayout( new GridLayout( 4, 1 ) );
				optionsPanel.add( rb1 );
				optionsPanel.add( rb2 );
				optionsPanel.add( rb3 );
				optionsPanel.add( rb4 );
				optionsPanel.setBorder( new LineBorder( Color.black ) );
				Border border = optionsPanel.getBorder();
				Border margin = new EmptyBorder( 10, 10, 10, 10 );
				optionsPanel.setBorder( new CompoundBorder( border, margin ) );
				// add it to main panel
				pnlMain.add( optionsPanel, BorderLayout.CENTER );

		// Splits on commas, so "a,b" yields two entries; empty tokens are dropped by
		// StringTokenizer.
		StringTokenizer userList = new StringTokenizer(_currAssigneeList, ",");
		while (userList.hasMoreTokens())
			this.assigneeList.addItem(userList.nextToken());
		// assigneeList needs at least one token: on an empty combo box setSelectedIndex(0) throws
		// IllegalArgumentException.
		this.assigneeList.setSelectedIndex(0);  // preselect the first assignee

		JLabel lblAssign = new JLabel( "Select assignee to reassign, enter new ID (or blank)." );
		lblAssign.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
		assignee = new JTextField();
		assignee.requestFocus();
		JPanel pnlName = new JPanel();
		pnlName.setLayout( new BorderLayout() );		
		pnlName.add( lblAssign, BorderLayout.NORTH );
		pnlName.add( assignee, BorderLayout.CENTER );
		// The combo box sits left of the text field, so the old ID is picked on the left and the
		// new one typed on the right.
		pnlName.add( assigneeList, BorderLayout.WEST );
		    
		// add this panel to the upper left
    	JPanel pnlGroup = new JPanel();
		pnlGroup.setLayout( new BorderLayout() );
		pnlGroup.add( pnlName, BorderLayout.NORTH );
		pnlGroup.add( new JLabel("     "), BorderLayout.CENTER );
		pnlGroup.add( pnlMain, BorderLayout.SOUTH );
		pnlTop.add( pnlGroup, constraints );
		container.add( pnlTop, BorderLayout.NORTH );	
		
		
		// middle panel with text area for results
		JPanel pnlMiddle = new JPanel();
		pnlMiddle.setLayout( new GridBagLayout() );				
		JPanel pnlResults = new JPanel();
		pnlResults.setLayout( new BorderLayout() );
		JLabel lblResults = new JLabel( m_msgCat.getMsg( "Results from Reassign:" ) );
		lblResults.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
		results = new TextArea();
		
		pnlResults.add( lblResults, BorderLayout.NORTH );
		pnlResults.add( results, BorderLayout.CENTER );
		pnlMiddle.add( pnlResults, constraints );
		container.add( pnlMiddle, BorderLayout.CENTER );
		
		// bottom panel with buttons
		JPanel pnlBtns = new JPanel();
		pnlBtns.setLayout( new FlowLayout() );		
		
		m_btnProceed.addActionListener( this );
		pnlBtns.add( m_btnProceed );
		
		m_btnReturn.addActionListener( this );
		pnlBtns.add( m_btnReturn );
		
		m_btnCancel.addActionListener( this );
		pnlBtns.add( m_btnCancel );

		container.add( pnlBtns, BorderLayout.SOUTH );		
		
		setSize( 700, 550);
		WindowUtil.center( this );		
		setResizable( true );		
	}
	
	/**
     * Event handler for list selection.
     */
    public void valueChanged( ListSelectionEvent lse )
    {
    	Log.println( 2, "ReassignPanel.valueChanged" );
    	// Logs and ignores adjusting events; nothing else is done for a selection change.
    	if( lse.getValueIsAdjusting() )
    		return;
    }
	
    /**
     * Handles events for buttons, text fields, etc.
     */
	public void actionPerformed( ActionEvent p_ae )
	{
		Log.println( 2, "ReassignPanel.actionPerformed" );
		
		Object obj = p_ae.getSource();		
		// The radio buttons also send events here but match none of the three buttons, so the
		// chosen option is read only when Proceed runs.
		if( obj == m_btnProceed )
			btnProceedAction( p_ae );
		else if( obj == m_btnReturn )
			btnReturnAction( p_ae );
		else if( obj == m_btnCancel )
			btnCancelAction( p_ae );
	}	
	
	/*
	 * Performs the reassign.
	 */
	private void btnProceedAction( ActionEvent p_ae )
	{
		String option = this.getReassignOption();
		boolean changeOwner;		
		_currentAssignee = (String) assigneeList.getSelectedItem();
		// changeOwner is false only for "workitem" and is passed through to each reassign call.
		changeOwner = true;
		if (option.equals("workitem"))
			changeOwner = false;
			
		results.append( "Begin archive log...\r\n\r\n");
		if ( option.equals("active") || option.equals("all") ) {
		 // get all process instances requested, one at a time
	  		WFObjectList m_wfProcList = WFObjectFactory.getWFObjectList( m_wfas );
			try
			{
				// Each getNextBatch call asks for one instance starting at a key; the next call
				// starts at the handled id plus one, so after id 41 the search resumes at 42,
				// until an empty batch ends the loop.
				m_wfProcList.openBatchedList( 1 );
				Object[] _objPIList = m_wfProcList.getNextBatch( 0, 1 );
				while( _objPIList.length > 0 ) {
					_pi = (ProcessInstance) _objPIList[0];
					// This overwrites the _pi field, so after the loop it holds the last instance
					// handled.
					handleProcessInstance(_pi, changeOwner, option);
					_objPIList = m_wfProcList.getNextBatch( _pi.getId()+1, 1 );
				}
		  		m_wfProcList.closeList();				
			}
			catch( ModelException mie )
			{
				// A failure stops the walk part way; instances already handled stay reassigned and
				// closeList is not reached.
				Log.println( 0, "ReassignPanel.proceed process instance retrieval: " + mie );
			}
		} else {
			// "workitem" and "process" both handle only the constructor's instance and all its
			// matching workitems; they differ only in changeOwner.
			handleProcessInstance(_pi, changeOwner, option);
		}
	
		if ( option.equals("all") ) {
			// handle plans
			WFObjectList m_wfPlanList = WFObjectFactory.getWFObjectList( m_wfas );
			try
			{	
				// Plans are limited to those matching the selected assignee, which is quoted as a
				// string literal.
				m_wfPlanList.addFilter( 4, "=", "'" + _currentAssignee + "'" );
				m_wfPlanList.openBatchedList( 8 );
				// At most 999 plans are fetched in this single batch.
				_objList = m_wfPlanList.getNextBatch( 0, 999 );
		  		m_wfPlanList.closeList();				
			}
			catch( ModelException mie )
			{
				Log.println( 0, "ReassignPanel.proceed template retrieval: " + mie );
			}
		
			for (int i=0; i<_objList.length; i++) {
				Plan updatePlan = (Plan)_objList[i];
				// Label for results, e.g. name "Order" with version 3 gives "OrderV3".
				String planName = (String)(updatePlan.getName()+"V"+updatePlan.getVersion());
				// With a blank new ID, every plan is reported and counted as skipped.
				if (this.getNewAssignee().length() > 0) {
					try	{
						String current = (String)updatePlan.getOwner();
						if ( ! current.equals(this.getNewAssignee())) {
							// The plan is fetched again by id before editing; the change is saved
							// only by the startEdit and commitEdit pair.
							updatePlan = (Plan) WFObjectFactory.getPlan( updatePlan.getId(), m_wfas );
							updatePlan.startEdit();
							updatePlan.setOwner( this.getNewAssignee() );
							updatePlan.commitEdit();
							results.append("Template " + planName + " owner changed from "+_currentAssignee+" to "+this.getNewAssignee()+".\r\n");
							countOK++;			
						} else {
							results.append("Template " + planName + " owner change request skipped -- newAssignee is already the owner.\r\n");
							countSkip++;							
						}
					} catch (ModelException mie) {
						results.append( "Template " + planName + " owner change request skipped -- " + mie + "\r\n" );
						countSkip++;
					}
				} else {
					results.append( "Template " + planName + " owner change request skipped -- no new owner specified.\r\n" );
					countSkip++;
				}
			}
		} 
		results.append( "\r\nRequest complete. "+countOK+" successfully reassigned, "+countSkip+" skipped." );
		// Only Return stays usable, so the log can be read before closing.
		m_btnProceed.setEnabled(false);			
		m_btnCancel.setEnabled(false);
		rb1.setEnabled(false);
		rb2.setEnabled(false);
		rb3.setEnabled(false);
		rb4.setEnabled(false);
	}
	
	/**
	 * The _pi parameter shadows the field of the same name.
	 */
	private void handleProcessInstance(ProcessInstance _pi, boolean changeOwner, String option) {	
		// get workitems for filtered process instances
  		WFObjectList m_wfWorkList = WFObjectFactory.getWFObjectList( m_wfas );
		try
		{	
			// Workitems are filtered by this instance's id, quoted, and up to 999 are read in one
			// batch.
			m_wfWorkList.addFilter( 5, "=", "'" + _pi.getId() + "'" );
			m_wfWorkList.openBatchedList( 6 );
			_objWIList = m_wfWorkList.getNextBatch( 0, 999 );
	  		m_wfWorkList.closeList();				
		}
		catch( ModelException mie )
		{
			Log.println( 0, "ReassignPanel.proceed workitem retrieval: " + mie );
			// A retrieval failure skips this instance without touching the counters.
			return;
		}
	
		for (int i=0; i<_objWIList.length; i++) {
			boolean reassigned;
			WorkItem wi = (WorkItem)_objWIList[i];
			String msg = _pi.getName()+"("+_pi.getId()+") workitem["+wi.getName()+"("+wi.getId()+")] ";
			// The new-assignee check comes first; workitems held by anyone other than the selected
			// assignee fall through both tests and are neither counted nor reported.
			if (wi.getAssignee().equals(this.getNewAssignee())) {
				results.append(msg+"skipped -- "+wi.getAssignee()+" already an assignee.\r\n");
				countSkip++;
				continue;
			}
			if (wi.getAssignee().equals(_currentAssignee)) {
				reassigned = false;
				try {
					// A false return means the session found nothing to reassign and is reported
					// as not found.
					reassigned = m_wfas.reassign( _currentAssignee, this.getNewAssignee(), _pi.getId(), wi.getId(), changeOwner);
					if ( reassigned ) {
						results.append(msg+"reassigned from "+_currentAssignee+".\r\n");
						countOK++;
					} else {
						results.append(msg+"skipped -- "+_currentAssignee+" not found.\r\n");
						countSkip++;
					}
				} catch (ModelException mie) {
					// indexOf > 0 means "owner" appears after the first character of the message;
					// the workitem is reported as reassigned but still counted as skipped.
					if (	mie.toString().indexOf("owner") > 0) {
						results.append(msg+"reassigned but owner not changed -- "+mie+"\r\n");
					} else {
						results.append(msg+"skipped -- "+mie+"\r\n");
					}
					countSkip++;
				}
			}		
		}		
	}
	
	/*
	 * Closes the dialog.
	 */
	private void btnReturnAction( ActionEvent p_ae )
	{
		setVisible( false );
		// Hiding the dialog releases the blocked setVisible call in the constructor; dispose then
		// frees the window's resources.
		this.dispose();
	}
	
	/*
	 * Cancel Button action. Same as Return Button.
	 */	
	private void btnCancelAction( ActionEvent p_ae )
	{
		btnReturnAction( p_ae );
	}
	
	/*
	 * Returns the new assignee user ID to be used in reassignment routine.
	 */
	public String getNewAssignee()
	{
		// The text is returned as typed and not trimmed, so spaces alone count as a non-blank ID.
		return assignee.getText();
	}
	
	/*
	 * Returns the reassignment option to be performed.
	 */
	public String getReassignOption()
	{
		// Always one of "workitem", "process", "active" or "all"; the group never lacks a
		// selection because rb1 starts selected.
		return options.getSelection().getActionCommand();
	}	

}
