/*
 * Shows a picker for workflow plans used as templates: a read-only text field, a browse button and
 * a two-column table of plan names and owners. Pressing the button fetches the plans from the
 * session's object list and keeps one plan per name. It sorts them by id in place, stores that
 * array in _plans and rebuilds the table rows in the same order, so a table row index also indexes
 * _plans. Selecting a row copies its name into the text field, and callers read the choice back
 * through getSelectedPlan or getSelectedPlanId. Widgets get absolute bounds when the os.name
 * property starts with "W" and a GridBagLayout otherwise.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class TemplatePanel extends PanelEx
	implements ActionListener, ListSelectionListener
{
    private static final int W0=10;
    private static final int W1=420;
    private static final int W2=120;

    private static final int H0=10;
    private static final int H1=24;
    private static final int H2=28;
    private static final int H3=28;

    /**
     * Each position is the previous one plus a size: X2 = 10 + 420 + 10 = 440 puts the button
     * right of the 420-wide text field, and Y2 = 10 + 24 = 34 puts field and button just below the
     * label.
     */
    private static final int X1=W0;
    private static final int X2=X1+W1+10;

    private static final int Y1=H0;
    private static final int Y2=Y1+H1;
    private static final int Y3=Y2;

    private JLabel _lblTemplate;
    private JTextField _txtTemplate;
    private JLabel _lblTemplateList;
    private JButton _btnBrowse;
    /**
     * Plans shown in the table, in row order; null until a browse succeeds and null again after a
     * failed one.
     */
    private Plan[] _plans;

    private WFApp _wfapp;
    private boolean _editMode;

    public TemplatePanel(WFApp wfapp, boolean editMode)
    {
	// Field initializers have already created dataModel, planTable and tableScrollPane before this
	// body runs, so both layout branches can use them.
	_wfapp = wfapp;
	_editMode = editMode;

	if (System.getProperty("os.name").startsWith("W"))
	{
		setLayout(null);
		setSize(570, 72);

		_lblTemplate = new JLabel(msgCat.getMsg("TEMPLATE_KEY"));
		_lblTemplate.setBounds(X1, Y1, W1, H1);
		add(_lblTemplate);

		_txtTemplate = new JTextField();
		_txtTemplate.setBounds(X1, Y2, W1, H2);
		_txtTemplate.setEditable(false);
		add(_txtTemplate);

		_btnBrowse = new JButton(msgCat.getMsg("GET_TEMPLATE_KEY"));
		_btnBrowse.addActionListener(this);
		_btnBrowse.setBounds(X2, Y2, W2, H2);
		add(_btnBrowse);

		// retrievePlans builds its object list from the session, so without one the button starts
		// disabled; in read-only mode the field and button are disabled below as well.
		if (wfapp.getWFSession() == null)
			_btnBrowse.setEnabled(false);

		tableScrollPane.setBounds(X1, 90, W1, 254);
		add(tableScrollPane);
		
		dataModel.addTableModelListener(_tableModelListener);
		
		planTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		planTable.setSelectionModel(_listSelectionModel);
		// Row selections in planTable are reported to valueChanged through this model.
		_listSelectionModel.addListSelectionListener(this);

		if (!editMode)
		{
			_txtTemplate.setEnabled(false);
			_btnBrowse.setEnabled(false);
		}
	}
	else
	{
		buildUI();
	}
    }

    public void actionPerformed(ActionEvent event)
    {
	Object source = event.getSource();
	if (source == _btnBrowse)
	{
		// The result replaces _plans before the null check, so after a failed retrieval _plans is
		// null and getSelectedPlan returns null.
		_plans = retrievePlans();
		// retrieval failed, the error has already been shown
		if (_plans != null)
			populatePlanTable(_plans);
	}
    }

    /**
     * Opens the session's object list, casts every object to Plan and returns them with one entry
     * per plan name; if openList throws, it logs, shows error 10428 and returns null.
     */
    private Plan[] retrievePlans()
    {
	// call WFObjectList 
	WFObjectList list = WFObjectFactory.getWFObjectList(_wfapp.getWFSession());
	try
	{
		list.openList(8);
	} catch (ModelException me)
	{
		Log.println(0, "TemplatePanel.retrievePlans: "+me);
		WindowUtil.errDlg(10428, me);
		return null;
	}	

	// get all objects
	Object[] objects = list.getAllObjects();
	int size = objects.length;

	// put in hashtable
	Hashtable htPlans = new Hashtable();
	// Keying by name collapses duplicates: when two plans share a name the later one replaces the
	// earlier, so the array returned can be shorter than objects.
	for (int i=0; i<size; i++)
		htPlans.put(((Plan)objects[i]).getName(), (Plan)objects[i]);

	// get them back
	Enumeration ele = htPlans.elements();
	int count = htPlans.size();
	Plan[] plans = new Plan[count];
	for (int i=0; i<count; i++)
		plans[i]=(Plan)(ele.nextElement());

	return plans;
    }

    /**
     * Sorts plans in place by id, removes every existing row, then adds one name/owner row per
     * plan, so row i shows plans[i]. If getOwner throws, the error is logged and shown and the
     * method returns, leaving only the rows added before that plan.
     */
    private void populatePlanTable(Plan[] plans) 
    {
	int tableRowCount = planTable.getRowCount();
	
	// store data ordered by id
	sortById(plans);

	// empty the data model
	while(dataModel.getRowCount() > 0)
		dataModel.removeRow(0);

	// initialise data[][]
	data = new Object[plans.length][names.length];

	for (int i=0; i < plans.length; i++) 
	{
		data[i][PLAN_NAME_INDEX] = plans[i].getName();	// do NOT use getTitle()
		
		try {
			data[i][PLAN_OWNER_INDEX] = plans[i].getOwner();
		} catch (ModelException me)
		{
			Log.println(0, "TemplatePanel.populatePlanTable: "+me);
			WindowUtil.errDlg(10521, me);
			return;
		}

		dataModel.addRow(data[i]);
	}
    }

    /**
     * Bubble sort by ascending id, in place, so the caller's array (the same one held in _plans)
     * is reordered too. Passes repeat until one makes no swap: ids 5, 2, 9 become 2, 5, 9 in the
     * first pass and the second pass confirms. Empty and one-element arrays finish after one pass;
     * equal ids are never swapped.
     */
    private void sortById(Plan[] plans)
    {
	boolean notDone = false;
	do
	{
		notDone = false;
		for(int i = 0; i < plans.length; i++) 
		{
			// The i+1 bound stops the last index from comparing past the end.
			if (i+1 < plans.length &&
			    plans[i].getId() > plans[i+1].getId())
			{
				Plan temp = plans[i];
				plans[i]   = plans[i+1];
				plans[i+1] = temp;

				notDone = true;
			}
		}
	} while (notDone==true);
    }

    /* ListSelectionListener method */
    public void valueChanged(ListSelectionEvent e) 
    {
	// Skips the intermediate events sent while the selection is still changing and acts only on
	// the final one.
	if (e.getValueIsAdjusting()) 
		return;

	ListSelectionModel lsm = (ListSelectionModel)e.getSource();
	if (lsm.isSelectionEmpty()) 
	{
		//no rows are selected
	} 
	else 
	{
		// The lowest selected index picks the row; data holds the same rows in the same order as
		// the table, so the name is read from it.
		int nSelRow=lsm.getMinSelectionIndex();
		String planName = (String)data[nSelRow][PLAN_NAME_INDEX];
		_txtTemplate.setText(planName);
	}
    }

    /**
     * Maps the selected table row straight to _plans, which relies on both being in the same
     * order; returns null when nothing is selected or no plans are loaded.
     */
    public Plan getSelectedPlan()
    {
	int index = planTable.getSelectedRow();
	if (index<0)
		return null;

	if (_plans==null)
		return null;

	return _plans[index];
    }

    /**
     * Same lookup as getSelectedPlan but returns the id, with -1 meaning no selection or no plans
     * loaded.
     */
    public long getSelectedPlanId()
    {
	int index = planTable.getSelectedRow();
	if (index<0)
		return -1;

	if (_plans==null)
		return -1;

	return _plans[index].getId();
    }

    /**
     * Clearing fires valueChanged with an empty selection, which leaves the field alone, so the
     * text set here stays. An id of -1 empties the field; any other id is shown after a localized
     * prefix.
     */
    public void setSelectedPlanId(long id)
    {
	_listSelectionModel.clearSelection();

	if (id==-1)
	{
		_txtTemplate.setText("");
		return;
	}

	_txtTemplate.setText(msgCat.getMsg("PLAN_ID_KEY")+id);
    }

    /**
     * Declared before the column titles below because static fields are initialized in textual
     * order and those titles read from it.
     */
    private static final MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

    // Table constants
    private static final int PLAN_NAME_INDEX = 0;
    /**
     * Column positions inside each data row and inside names.
     */
    private static final int PLAN_OWNER_INDEX = 1;

    private static final String PLAN_NAME = msgCat.getMsg("TEMPLATE_NAME_KEY");
    private static final String PLAN_OWNER = msgCat.getMsg("TEMPLATE_OWNER_KEY");

    /**
     * Column headers for dataModel, also used as the row width when populatePlanTable sizes data.
     */
    String [] names = {
	PLAN_NAME,
	PLAN_OWNER
    };

    /**
     * Rows last given to the table, filled by populatePlanTable and read by valueChanged.
     */
    Object [][] data = new Object[0][0];

    private DefaultTableModel dataModel = new DefaultTableModel(data, names);

    private JTable planTable = new JTable(dataModel);
    private JScrollPane tableScrollPane = new JScrollPane(planTable);
    private DefaultListSelectionModel _listSelectionModel = new DefaultListSelectionModel();
    private TableModelListener _tableModelListener;

    /**
     * Repeats the constructor's listener, selection and edit-mode setup, then places the label on
     * grid row 0, the two-column field and the button on row 1 and the table on row 2. The table
     * is the only cell with vertical weight, so it takes any extra height.
     */
    private void buildUI()
    {
	setLayout(new GridBagLayout());
	setSize(570, 72);

	_lblTemplate = new JLabel(msgCat.getMsg("TEMPLATE_KEY"));
	_txtTemplate = new JTextField();
	_txtTemplate.setEditable(false);
	_btnBrowse = new JButton(msgCat.getMsg("GET_TEMPLATE_KEY"));
	_btnBrowse.addActionListener(this);

	if (_wfapp.getWFSession() == null)
		_btnBrowse.setEnabled(false);

	dataModel.addTableModelListener(_tableModelListener);
		
	planTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	planTable.setSelectionModel(_listSelectionModel);
	_listSelectionModel.addListSelectionListener(this);

	if (!_editMode)
	{
		_txtTemplate.setEnabled(false);
		_btnBrowse.setEnabled(false);
	}

	add(_lblTemplate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(3, 5, 0, 3), 0, 0));
	add(_txtTemplate, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 5, 3, 3), 20, 0));
	add(_btnBrowse, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 3, 3, 3), 0, 0));
	add(tableScrollPane, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(3, 5, 3, 3), 20, 15));
    }
}
