/*
 * Archives a run of workflow plans or process instances in bulk, working from a chosen row of a
 * table back through earlier batches, and logs each outcome to a text area. The constructor drives
 * the whole flow: it shows a non-modal log window, runs archive on the same thread, then rebuilds
 * the window with a summary and an OK button and shows it modally. The header of column 0 decides
 * whether rows are treated as plans or as process instances. After each pass, fillData rebuilds
 * dataTable from dataVector so the next pass reads the new batch. The countOK and countSkip
 * counters are shared between archive and the summary.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFAdminSession;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ArchiveDateSelectDlg extends JDialog implements ActionListener {

	private javax.swing.JTable dataTable;

	private TextArea results;
	private WFAdminSession m_wfas;
	private Button m_btnOk;

	private Vector dataVector;
	private Vector columnNamesVector;

	/**
	 * Row index of the entry where the date goal was reached; rows with smaller indexes are
	 * archived, this row is not.
	 */
	private int m_minSel;

	private ListSpecHolder m_lsh;
	
	/**
	 * Totals for the whole run across all batches, reported by modalOkUI.
	 */
	private int countOK = 0;
	private int countSkip = 0;

	public ArchiveDateSelectDlg(WFAdminSession p_wfas, javax.swing.JTable p_dataTable, 
			int p_minSel, ListSpecHolder p_lsh, Vector p_columnNamesVector) {

		m_wfas = p_wfas;
		dataTable = p_dataTable;

		m_minSel = p_minSel;
		
		m_lsh = p_lsh;
		
		columnNamesVector = p_columnNamesVector;
		
		// The non-modal show lets the log appear before archive blocks this thread, while the
		// later modal show waits until OK is pressed.
		runningLogUI();
		this.setModal(false);
		this.setVisible(true);

		archive();
		this.dispose();
		
		modalOkUI();
		this.setModal(true);
		this.setVisible(true);
	}

	public void archive() {

		String name = null;
		int selRow = 0;
		Object[] objList = null;

		// For each Plan in dataTable, up to but not including the 
		// entry where the date goal was reached, archive the Plan.
		if (dataTable.getColumnName(0).equals("Template ID")){
			// Starts as the selected row's id so a batch can still be fetched when m_minSel is 0
			// and the row loop never runs.
			long pdid = ((Long)dataTable.getValueAt(m_minSel, 0)).longValue();
			do {
				// Rows are walked upward, so pdid ends as row 0's id; for example, m_minSel 3
				// archives rows 2, 1 and 0.
				for (selRow = m_minSel - 1; selRow >= 0; selRow--) {
					try {
						pdid = ((Long)dataTable.getValueAt(selRow, 0)).longValue();
						name = (String) dataTable.getValueAt(selRow, 1) + "(" + pdid + ")";
						// Only plans not already marked "Archived" in column 4 are archived; a
						// ModelException skips just that row.
						if(!dataTable.getValueAt(selRow, 4).equals("Archived")){
							m_wfas.archivePlan(pdid);
							results.append(name + " successfully archived.\r\n");
							countOK++;
						}
						else {
							results.append(name + " skipped -- current state " + dataTable.getValueAt(selRow, 4) + ".\r\n");
							countSkip++;
						}
					} 
					catch (ModelException e) {
						results.append(name + " skipped -- " + e + "\r\n");
						countSkip++;
					}	    	  
				} 
				try {
					// Fetches the batch before the last id handled, then drops its last element
					// from the next pass by setting m_minSel to length minus 1, so a batch of 5
					// makes the next pass cover rows 3 down to 0.
					objList = m_lsh.getPreviousBatch(pdid, 8, 18814);

					m_minSel = objList.length - 1;
					dataVector = new Vector();
					for (int i = 0; i < objList.length; i++)
						dataVector.addElement(objList[i]);
					fillData(dataVector.size());
				} catch (ModelException me) {
					Log.println(0, "ArchiveDateSelectDlg.archive: " + me);
					WindowUtil.errDlg(18830, me);
					// The break leaves the do loop before the while test, so a failed fetch ends
					// the run.
					break;
				}
			} 
			while (objList.length > 1);
		}
		// For each ProcessInstance in dataTable, up to but not including the 
		// entry where the date goal was reached, archive the ProcessInstance.
		if (dataTable.getColumnName(0).equals("Process ID")){
			// Same paging scheme as for plans, but only instances whose state is "Closed" are
			// archived.
			long laPI = ((Long)dataTable.getValueAt(m_minSel, 0)).longValue();
			do {
				for (selRow = m_minSel - 1; selRow >= 0; selRow--) {
					try {
						laPI = ((Long)dataTable.getValueAt(selRow, 0)).longValue();
						name = (String) dataTable.getValueAt(selRow, 1) + "(" + laPI + ")";
						// Column 3 holds the state text produced by MapPIState in fillData.
						String state = (String) dataTable.getValueAt(selRow, 3); // State field
						if(state.equals("Closed")){
							m_wfas.archiveClosedProcess(laPI);
							results.append(name + " successfully archived.\r\n");
							countOK++;
						}
						else {
							results.append(name + " skipped -- current state " + state + ".\r\n");
							countSkip++;
						}
					} 
					catch (ModelException e) {
						results.append(name + " skipped -- " + e + "\r\n");
						countSkip++;
					}	    	  
				} 
				try {
					objList = m_lsh.getPreviousBatch(laPI, 0, 18808);

					m_minSel = objList.length - 1;
					dataVector = new Vector();
					for (int i = 0; i < objList.length; i++)
						dataVector.addElement(objList[i]);
					fillData(dataVector.size());
				} catch (ModelException me) {
					Log.println(0, "ArchiveDateSelectDlg.archive: " + me);
					WindowUtil.errDlg(18830, me);
					break;
				}
			} 
			while (objList.length > 1);
		}
	}

	/**
	 * Fill dataTable with retrieved units.  ProcessInstance and Plan
	 * data types are handled.
	 */
	public void fillData(int count){
		// Uses the first count elements of dataVector, one table row each, laid out by the current
		// column 0 header.
		Log.println(2, "ArchiveDateSelectDlg.fillData: " + count);
		Vector columnVector = new Vector();
		MapPIState mpis = new MapPIState();

		for(int i = 0; i < count; i++) {
			Vector rowVector = new Vector();
			Object objEl = dataVector.elementAt(i);
			if(dataTable.getColumnName(0).equals("Process ID")){
				ProcessInstance pi = (ProcessInstance) objEl;
				rowVector.addElement(new Long(pi.getId()));
				rowVector.addElement(pi.getName());
				rowVector.addElement("Initiator");
				String strState = mpis.mapStates(pi.getState());
				rowVector.addElement(strState);
				rowVector.addElement(new Date(pi.getCreationTime()));
			}
			// Fill table with Plans
			if(dataTable.getColumnName(0).equals("Template ID")) {
				Plan pl = (Plan) objEl;
				rowVector = new Vector();
				rowVector.addElement(new Long(pl.getId()));
				rowVector.addElement(pl.getName());
				rowVector.addElement("Owner");
				rowVector.addElement("Version");
				rowVector.addElement("State");
			}
			columnVector.addElement(rowVector);
		}
		DefaultTableModel df = new DefaultTableModel(columnVector, columnNamesVector);
		// The field now points at this new table, so the next pass of archive reads the fresh
		// batch instead of the table passed in.
		dataTable = new JTable();
		dataTable.setModel(df);
	}

	/** 
	 * Builds the dialog that shows the archive log while archiving runs.
	 */
	private void runningLogUI() {
		JPanel container = new JPanel();
		container.setLayout(new BorderLayout());

		// Created once here and reused by modalOkUI, so the running log carries over into the
		// review window.
		results = new TextArea();
		container.add(results, BorderLayout.CENTER);

		this.getContentPane().add(container);
		this.setTitle("Archive Log");
		results.append("Begin archive log...\r\n\r\n");
		setSize(400, 400);		

		// Center this.
		WindowUtil.center(this);
	}

	
	/** 
	 * Builds the dialog that shows the finished archive log with a
	 * summary and an OK button.
	 */
	private void modalOkUI() {
		JPanel container = new JPanel();
		container.setLayout(new BorderLayout());
		JPanel pnlButton = buildButtonPanel();		
		// Adding results to the new container moves it out of the first one, since an AWT
		// component has only one parent.
		container.add(results, BorderLayout.CENTER);
		container.add(pnlButton, BorderLayout.SOUTH);
		      
		this.getContentPane().add(container);
		this.setTitle("Archive Log Review");
		results.append("\r\nRequest complete. " + countOK + " successfully archived, "+ countSkip + " skipped.\r\n");
		setSize(400, 400);		

		// Center this.
		WindowUtil.center(this);
	}

	/**
	 * @return the button panel
	 */
	private JPanel buildButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		m_btnOk = new Button("OK");
		m_btnOk.addActionListener(this);
		buttonPanel.add(m_btnOk);
		m_btnOk.setEnabled(true);
		return buttonPanel;
	}

	public void actionPerformed(ActionEvent ae) {
		Object obj;

		obj = ae.getSource();
		// Only the OK button closes the dialog, which returns control from the modal show in the
		// constructor.
		if (obj == m_btnOk) {
			dispose();
		}
	}
}
