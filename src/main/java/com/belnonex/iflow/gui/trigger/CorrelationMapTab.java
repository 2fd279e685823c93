package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.planview.ExpressionBuilderDlg;
import com.belnonex.iflow.gui.util.ExprBuilderConstants;
import com.belnonex.iflow.gui.util.ExprBuilderDataStore;
import com.belnonex.iflow.gui.util.ExprBuilderDataStoreImpl;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.TriggerDef;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.mozilla.javascript.JSParser;
import org.mozilla.javascript.JScriptScanner;

class CorrelationMapTab extends BaseTriggerPropTab implements ActionListener {
	
	private static final String ADV_SORT_FILTER_SPECIAL_UDA_NAME = "__usedWithLists";
	
	private MessageCatalog msgCat;
	private TriggerTabPanel parent;
	private TriggerDef viewingTrg = null;
	private JTable corrMapTbl = new JTable();
	private JButton addBtn = new JButton();
	private JButton deleteBtn = new JButton();
	private JButton exprBtn = new JButton();
	private JComboBox udaCombo = new JComboBox();
	
	CorrelationMapTab(TriggerTabPanel parent, Node activity) {
		super();
		this.parent = parent;
		msgCat = parent.getMsgCat();
		
		buildUI();
		
		DataItemRef udas[] = parent.getPlan().getDataItemRefs();
		// The combo is already installed as the column 0 editor by buildUI, so setting its model
		// here fills that editor's choices.
		udaCombo.setModel(new UdaComboBoxModel(udas));
	}//end constructor
	
	
	private void buildUI() {
		this.setToolTipText(msgCat.getMsg("Processes that the Trigger Affects"));
		this.setLayout(new GridBagLayout());
	    	      
		this.exprBtn.setText(msgCat.getMsg("A+B..."));
		this.exprBtn.addActionListener(this);	       	
		this.addBtn.setText(msgCat.getMsg("Add"));
		this.addBtn.setActionCommand("Add");
		this.addBtn.setName("Add");
		this.addBtn.addActionListener(this);
		this.deleteBtn.setText(msgCat.getMsg("Remove"));
		this.deleteBtn.setActionCommand("Remove");
		this.deleteBtn.setName("Remove");
		this.deleteBtn.setEnabled(false);
		this.deleteBtn.addActionListener(this);
		
		//Make all buttons the same size.
		Dimension d = this.deleteBtn.getPreferredSize();
		// All buttons take the Remove button's preferred size.
		this.addBtn.setPreferredSize(d);
		this.addBtn.setMinimumSize(d);
		this.exprBtn.setPreferredSize(d);	
		this.exprBtn.setMinimumSize(d);
	
		JLabel corrMapLbl = new JLabel(msgCat.getMsg("Trigger will fire for Processes where:"));
			
	   	this.add(this.exprBtn,      new GridBagConstraints(2, 1, 2, 1, 0, 0, GridBagConstraints.CENTER,       
			   			    		GridBagConstraints.NONE, new Insets(0, 10, 0, 40), 0, 0));
    	this.add(this.addBtn,         new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,       
    			    				GridBagConstraints.NONE, new Insets(5, 10, 0, 40), 0, 0));
    	this.add(this.deleteBtn,      new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.CENTER,       
    			    				GridBagConstraints.NONE, new Insets(5, 10, 0, 40), 0, 0));
    	JScrollPane sp = new JScrollPane(this.corrMapTbl);
    	// The table spans columns 0-1 and rows 1-4 and takes all extra space. The buttons sit in
    	// column 2.
    	this.add(sp,          new GridBagConstraints(0, 1, 2, 4, 1.0, 1.0, GridBagConstraints.CENTER,       
    			    				GridBagConstraints.BOTH, new Insets(5, 10, 23, 0), 0, 0));
    	   
    	this.add(corrMapLbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
	                			GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 138, -1)); 
    	
		DefaultTableModel model = new DefaultTableModel(new String[] { 
				msgCat.getMsg("Variable"), msgCat.getMsg("= Expression")}, 0);
    	this.corrMapTbl.setModel(model);
    	this.corrMapTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	
    	//set up the variable column with a drop down combo box.
    	corrMapTbl.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(udaCombo));
	}//end buildUI()
	
	
	/**
	 * set the trigger to display data for.
	 * @param viewTrg the TriggerDef to view
	 */
	public void setTrigger(TriggerDef viewTrg) {
		viewingTrg = viewTrg;
		DefaultTableModel dtm = (DefaultTableModel) corrMapTbl.getModel();
		// Rows from the previously shown trigger are cleared first. If reading the map fails, the
		// table stays empty.
		dtm.setRowCount(0); //remove all rows
		try {
			Hashtable map = viewTrg.getCorrelationMap();
			Iterator itr = map.keySet().iterator();
			while(itr.hasNext()) {
				String udaName = (String) itr.next();
				// One row per map key. Hashtable iteration order is unspecified, so row order may
				// differ from the order the entries were added.
				dtm.addRow(new String[] {udaName, (String) map.get(udaName) });
			}
		} catch(ModelException mex) {
			Log.println(0, "CorrelationMapTab.setTrigger(): " + mex);
			WindowUtil.errDlg(mex.getErrorCode(),mex);
		}
		
		//By setting the trigger, we want to enable the delete if there are rows in the table
		if(corrMapTbl.getModel().getRowCount() > 0) {
			// Delete follows the Add button so that a read-only tab does not enable it just
			// because rows exist.
			this.deleteBtn.setEnabled(this.addBtn.isEnabled());
		}
		
	}//end setTrigger(TriggerDef viewTrg)
	
	
	/**
	 * Clear display data for a trigger from screen.
	 */
	public void clear() { 
		((DefaultTableModel) this.corrMapTbl.getModel()).setRowCount(0);
	}//end clear()
	
	
	/**
	 * Does nothing.
	 */
	public void close() { }
	
	
	public void setEditable(boolean canEdit) {
		//activate or deactivate fields for editing
		this.addBtn.setEnabled(canEdit);
		this.exprBtn.setEnabled(canEdit);
		// Delete is enabled only when editing is allowed and there is at least one row to remove.
		if(canEdit && this.corrMapTbl.getModel().getRowCount() > 0) {
			this.deleteBtn.setEnabled(canEdit);
		}
		else {
			this.deleteBtn.setEnabled(false);
		}
		this.corrMapTbl.setEnabled(canEdit);
	}//end setEditable(boolean canEdit)
	
	
	/**
	 * Add and Remove are matched by action command. The expression button has none set, so it is
	 * matched by source.
	 */
	public void actionPerformed(ActionEvent evt) {
		
		//When a row is being Edited, we must confirm what is in a row or things can get
		//in a strange state. i.e. strange behavior is occurring!
		ensureTableEditsComplete();
		if(evt.getActionCommand().equals("Add")) {
			((DefaultTableModel) this.corrMapTbl.getModel()).addRow(new String[] {"", ""});
			// A new row is blank on both columns. Blank rows are ignored by validateChanges and
			// applyChanges until filled in.
			this.deleteBtn.setEnabled(true);
		}
		//remove only if a row is selected.
		else if(evt.getActionCommand().equals("Remove") &&
				this.corrMapTbl.getSelectedRowCount() > 0) {
			((DefaultTableModel) this.corrMapTbl.getModel()).removeRow(this.corrMapTbl.getSelectedRow());
			//disable the delete btn if there is no more data
			if(this.corrMapTbl.getRowCount() == 0) {
				this.deleteBtn.setEnabled(false);
			}
		}
		else if(evt.getSource() == this.exprBtn)  {
			//get the current correlation map selected and start the expression builder
			int selRow = this.corrMapTbl.getSelectedRow();
			// The expression builder needs a selected row; without one the click does nothing.
			if(selRow != -1) {
				// The dialog edits this buffer, and its contents are read back after show()
				// returns.
				StringBuffer sb = new StringBuffer((String) this.corrMapTbl.getValueAt(selRow, 1));
				ExprBuilderDataStore options = new ExprBuilderDataStoreImpl();
				options.setDocRepos(parent.getWFApp().getDocRepository());
				options.setEventBrowser(parent.getEventBrowser());
				options.setDisableMask(ExprBuilderConstants.UDA);
				ExpressionBuilderDlg dlg =  new ExpressionBuilderDlg(msgCat.getMsg("Expression Builder"), options, sb);
				if(dlg != null) {
					WindowUtil.center(dlg);
					dlg.show();
					dlg.dispose();
					
					try {
						// If the conversion fails, the cell keeps its old value and error 19000 is
						// shown.
						this.corrMapTbl.setValueAt(JScriptScanner.getRepresentation(sb.toString(), ""), selRow, 1);
					} catch (Exception ex) {
						Log.println(0, "CorrelationMapTab.actionPerformed(): " + ex);
						WindowUtil.errDlg(19000,ex);
					}
				}
			}//a row is selected
		}//expression button is pushed
		return;
	}//end actionPerformed(ActionEvent evt)
	
	
	public void applyChanges() {
		
		//if there is a trigger and we are in edit mode then process the uda correlation map changes.
		if(this.viewingTrg != null && parent.getPlan().isInEditMode()) {
			try {
				// Flush any open cell editor first, otherwise the value being typed is not in the
				// model yet.
				ensureTableEditsComplete();
				// The trigger's map is emptied and rebuilt from the table rows, so rows removed in
				// the table drop out of the trigger. Rows with no variable or a blank expression
				// are skipped.
				viewingTrg.clearCorrelationMap();
				// Used as a set of data item names; the values are always null.
				HashMap udasInCorrMap = new HashMap();
				for(int i = 0; i < this.corrMapTbl.getRowCount(); i++) {
					String uda = (String) this.corrMapTbl.getValueAt(i,0);
					String expr = (String) this.corrMapTbl.getValueAt(i,1);
					//only trim after the nullcheck
					if(expr != null) expr = expr.trim();
					//only write out non-blank expressions.
					if(uda != null && expr != null && expr.length() > 0) {
						viewingTrg.addCorrelationMap(uda, expr.trim());
						udasInCorrMap.put(uda, null);
					}
				}
				// The special data item is only touched when at least one entry was written.
				if(udasInCorrMap.size() > 0) {
					this.ensureUdasCanBeSearched(udasInCorrMap);
				}
			} catch(ModelException mex) {
				Log.println(0, "CorrelationMapTab.setTrigger(): " + mex);
				WindowUtil.errDlg(mex.getErrorCode(),mex);
			}
		}//end if
	    
	}//end applyChanges()
	
	
	public boolean validateChanges() {
		//if there is a trigger and we are in edit mode then validate the uda correlation map changes
		if(this.viewingTrg != null && parent.getPlan().isInEditMode()) {
			
			ensureTableEditsComplete();
			
			int validRows = 0;
			// check the validity of the expression
			if (this.corrMapTbl.getRowCount() > 0) {
				// One parser context is set up and reused for every row.
				JSParser jsparse = new JSParser();
				jsparse.initContext();
				String expr = null;  //this is used to print the error within the catch.
				try {
					for(int i = 0; i < this.corrMapTbl.getRowCount(); i++) {
						String uda = (String) this.corrMapTbl.getValueAt(i,0);
						expr = (String) this.corrMapTbl.getValueAt(i,1);
						//only trim after the nullcheck
						if(expr != null) expr = expr.trim();
						//only check non-blank expressions.
						if(uda != null && expr != null && expr.length() > 0) {
							jsparse.getParseTree(new StringReader(expr), "");
							validRows++;
						}
					}//end for
				} catch (Exception ex) {
					// The failing expression is shown with error 21060, and false blocks the
					// change.
					WindowUtil.errDlg(21060, expr);
					return false;
				}
			}
			
			//If there is a trigger and there are no rows of data in the map, then report it
			if(viewingTrg != null && validRows == 0) {
				// This is only reported; the method still returns true.
				WindowUtil.errDlg(21059, "");
			}
		}//end if
		return true;
	}//end validateChanges()
	
	
	private void ensureUdasCanBeSearched(Map includeUdaNames) throws ModelException {
	
		// Existing names in the special data item are merged with the new ones. Because the map
		// keys form a set, duplicates collapse: existing "a,b" plus new {b,c} gives three names.
		// HashMap order is not fixed, so the stored order can change between saves.
		DataItemRef listsUda = parent.getPlan().getDataItemRef(ADV_SORT_FILTER_SPECIAL_UDA_NAME);
		if(listsUda != null) {
			//Add in the uda names already contained in this uda.
			StringTokenizer st = new StringTokenizer(listsUda.getValue(), ","); 
			while(st.hasMoreTokens()) {
				includeUdaNames.put(st.nextToken(), null);
			}
		}
		else {
			//create the new uda
			listsUda = parent.getPlan().addDataItemRef(ADV_SORT_FILTER_SPECIAL_UDA_NAME, "STRING");
		}
		
		StringBuffer sb = new StringBuffer();
		Iterator itr = includeUdaNames.keySet().iterator();
		while(itr.hasNext()) {
			sb.append(itr.next());
			// A comma goes only between names, so there is never a trailing or leading comma.
			if(itr.hasNext()) sb.append(",");
		}//end while
		listsUda.setValue(sb.toString());
		
	}//end ensureUdasCanBeSearched()


	/**
	 * When a cell is being edited, the user must first click into a cell (at a known 
	 * row and column).  If he later select a new cell in the table, the data will not be 
	 * flushed back into the model unless the editor is explicitly stopped or until he
	 * subsquently clicks out of the cell.  The best way to do this, is to explicitly stop
	 * the cell editing before the table data is acted on.
	 */
	private void ensureTableEditsComplete() {
		int selRow = this.corrMapTbl.getSelectedRow();
		int selCol = this.corrMapTbl.getSelectedColumn();
		// getSelectedRow and getSelectedColumn return -1 when nothing is selected, and then there
		// is no editor to stop.
		if(selRow != -1 &&  selCol != -1) {
			TableCellEditor x = this.corrMapTbl.getCellEditor( selRow, selCol);
			if(x != null) {
				try {
					x.stopCellEditing();
				} catch(NullPointerException ignoreEx) {
					//ignored
				}
			}//end if the cell editor is found.
		}//end if a row and column are valid
	}//end ensureTableEditsComplete()
	
	
	/**
	 * Get the tab title.
	 * 
	 * @return the title.
	 */
	public String getTabTitle() {		 	
		return msgCat.getMsg("Process Selection");
	}//end getTabTitle()

}//end class CorrelationMapTab
