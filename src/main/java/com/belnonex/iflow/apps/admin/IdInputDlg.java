/*
 * Modal dialog that collects one ID string, either typed into the text field or picked from a
 * selection table opened by Browse. The constructor fixes the ID type, which decides which
 * TableHolder table Browse builds, and places components at absolute positions that addNotify
 * shifts once by the window insets. A caller constructs it, shows it, and after it hides reads
 * exitStatus and getID. Only the OK button sets exitStatus to OK and copies the text field into
 * the ID.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.WFAdminSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;

public class IdInputDlg extends javax.swing.JDialog
{

	// exit status constants used to discriminate how the dialog was
	// closed; we can only distiguish between OK and CANCEL

	static final int CANCEL = -1;
	static final int OK = 0;
	/**
	 * Starts as CANCEL; only the OK button sets OK, and closing the window changes neither this
	 * nor the ID.
	 */
	public int exitStatus = CANCEL;

	/**
	 * ID type codes compared against m_IDType in btnChoose_actionPerformed; any other value makes
	 * Browse open no table.
	 */
	static final int ProcessInstance = 0;
	static final int ProcessDefinition = 1;
	static final int ArchivedProcessInstance = 2;
	static final int ArchivedProcessDefinition = 3;

	private int m_IDType = -1;
	private WFAdminSession m_wfas = null;
	private TableHolder APITableHolder = null;
	private TableHolder APDTableHolder = null;
	private TableHolder PDTableHolder = null;
	private TableHolder PITableHolder = null;
	/**
	 * Cleared when the window opens, on Cancel and at the start of Browse, so getID returns a
	 * value only after OK or a successful Browse.
	 */
	private String _ID = "";
	
	public IdInputDlg(javax.swing.JFrame parent, String sTitle, String sMessage, int IDType, WFAdminSession wfas)
	{
		super(parent, sTitle, true);
		
		m_wfas = wfas;
		m_IDType = IDType;
		setTitle(sTitle);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// With no layout manager the setBounds calls below are absolute content-pane positions,
		// which addNotify later offsets by the insets.
		getContentPane().setLayout(null);
		setVisible(false);
		setSize(360,95);

		lblProcessInstance = new javax.swing.JLabel();
		lblProcessInstance.setText(sMessage);
		lblProcessInstance.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		lblProcessInstance.setBounds(5,0,150,25);
		lblProcessInstance.setFont(new Font("Dialog", Font.BOLD, 12));
		lblProcessInstance.setForeground(new Color(0));
		lblProcessInstance.setBackground(new Color(12632256));
		getContentPane().add(lblProcessInstance);
		txtID = new javax.swing.JTextField();
		txtID.setMargin(new Insets(0, 0, 0, 0));
		txtID.setBounds(165,0,85,25);
		txtID.setFont(new Font("Dialog", Font.PLAIN, 12));
		txtID.setForeground(new Color(0));
		txtID.setBackground(new Color(16777215));
		getContentPane().add(txtID);
		btnChoose = new javax.swing.JButton();
		btnChoose.setText("Browse...");
		btnChoose.setActionCommand("Browse...");
		btnChoose.setBounds(265,0,35,25);
		btnChoose.setFont(new Font("Dialog", Font.BOLD, 12));
		getContentPane().add(btnChoose);
		btnOK = new javax.swing.JButton();
		btnOK.setText("OK");
		btnOK.setActionCommand("OK");
		btnOK.setBounds(40,35,120,25);
		btnOK.setFont(new Font("Dialog", Font.BOLD, 12));
		getContentPane().add(btnOK);
		btnCancel = new javax.swing.JButton();
		btnCancel.setText("Cancel");
		btnCancel.setActionCommand("Cancel");
		btnCancel.setBounds(200,35,120,25);
		btnCancel.setFont(new Font("Dialog", Font.BOLD, 12));
		getContentPane().add(btnCancel);

		SymWindow aSymWindow = new SymWindow();
		addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		btnOK.addActionListener(lSymAction);
		btnCancel.addActionListener(lSymAction);
		btnChoose.addActionListener(lSymAction);

	}

	public void setVisible(boolean b)
	{
		super.setVisible(b);
	}
	
	public String getID()
	{
		return _ID;
	}
	
	/**
	 * Fills both the ID and the text field, but windowOpened clears the ID again, so a preset
	 * value survives only as text until OK reads it back.
	 */
	public void setID(String piid)
	{
		_ID = piid;
		txtID.setText(_ID);
	}

	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();
		
		super.addNotify();
		
		// Guards against a second addNotify, which would grow the window and shift every component
		// by the insets again.
		if (fComponentsAdjusted)
			return;
		
		// Adjust components according to the insets
		setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
		Component components[] = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(insets().left, insets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}
	
	// Used for addNotify check.
	boolean fComponentsAdjusted = false;
	
	javax.swing.JLabel lblProcessInstance;
	javax.swing.JTextField txtID;
	javax.swing.JButton btnOK;
	javax.swing.JButton btnCancel;
	javax.swing.JButton btnChoose;
	
	class SymWindow extends java.awt.event.WindowAdapter
	{
		public void windowOpened(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == IdInputDlg.this)
				IdInputDlg_windowOpened(event);
		}
		
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == IdInputDlg.this)
				IdInputDlg_WindowClosing(event);
		}
	}
	
	void IdInputDlg_windowOpened(java.awt.event.WindowEvent event)
	{
		// Clearing here means an ID from an earlier showing or from setID is not returned unless
		// OK or Browse sets it again.
		_ID = "";
		txtID.requestFocus();
	}
	
	void IdInputDlg_WindowClosing(java.awt.event.WindowEvent event)
	{
		setVisible(false);
	}
	
	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == btnOK)
				btnOK_actionPerformed(event);
			else if (object == btnCancel)
				btnCancel_actionPerformed(event);
			else if (object == btnChoose)
				btnChoose_actionPerformed(event);
		}
	}
	
	void btnOK_actionPerformed(java.awt.event.ActionEvent event)
	{
		// The text is taken unchecked, so an empty or non-numeric entry is returned as is.
		_ID = txtID.getText();
		exitStatus = OK;
		setVisible(false);
	}
	
	void btnCancel_actionPerformed(java.awt.event.ActionEvent event)
	{
		_ID = "";
		exitStatus = CANCEL;
		setVisible(false);
	}

	void btnChoose_actionPerformed(java.awt.event.ActionEvent event)
	{
		// Cleared first, so a failed browse leaves the ID empty.
		_ID ="";
		try
		{
			Cursor curPrev = getCursor();
			// change cursor on this dialog
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// Each branch builds a fresh selection-only TableHolder for its type, calls its table
			// method, then copies the chosen ID into both the ID and the text field.
			if (m_IDType == ProcessDefinition)
			{
				PDTableHolder = new TableHolder(m_wfas, this);
				PDTableHolder.m_SelectionOnly = true;
				PDTableHolder.createPDTable();
				_ID = PDTableHolder.getSelectedId();
				txtID.setText(_ID);
			}
			else if (m_IDType == ProcessInstance)
			{
				PITableHolder = new TableHolder(m_wfas, this);
				PITableHolder.m_SelectionOnly = true;
				PITableHolder.createPITable();
				_ID = PITableHolder.getSelectedId();
				txtID.setText(_ID);
			}
			else if (m_IDType == ArchivedProcessInstance)
			{
				APITableHolder = new TableHolder(m_wfas, this);
				APITableHolder.m_SelectionOnly = true;
				APITableHolder.createAPITable();
				_ID = APITableHolder.getSelectedId();
				txtID.setText(_ID);
			}
			else if (m_IDType == ArchivedProcessDefinition)
			{
				APDTableHolder = new TableHolder(m_wfas, this);
				APDTableHolder.m_SelectionOnly = true;
				APDTableHolder.createAPDTable();
				_ID = APDTableHolder.getSelectedId();
				txtID.setText(_ID);
			}
			setCursor(curPrev);
		}
		catch (ModelException me)
		{
			// A ModelException from the table calls is logged and reported through error dialog
			// 19004; the text field keeps its earlier text.
			Log.println(0, "IdlInputDlg.btnChoose_actionPerformed: " + me);
			WindowUtil.errDlg(19004, me);
		}
	}
}
