/*
 * Read-only Name/Type/Value table of data items for the timers' Advanced dialog. initialize clears
 * the table and refills it, either from the timer's own data items or from the array passed in. It
 * can therefore be called again whenever the selection changes.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.DataItemRef;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Data Items tab of the timers' Advanced dialog: a read-only table (name, type, value) of the
 * data items behind the selected timer (its time and action settings, as edited so far), or of
 * the plan's or process's data items when no timer is selected.
 */
class DataItemsPanel extends PanelEx
{
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    /**
     * Every cell refuses editing, so the JTable only displays values.
     */
    private DefaultTableModel _model = new DefaultTableModel() {
        public boolean isCellEditable(int row, int col) { return false; }
    };

    DataItemsPanel(boolean editMode)
    {
        // Column headers come from the message catalog.
        _model.setColumnIdentifiers(new Object[] { msgCat.getMsg("Name"), msgCat.getMsg("Type"), msgCat.getMsg("Value") });
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(_model)), BorderLayout.CENTER);
        setSize(480, 240);
    }

    void initialize(TimerDefEx timer, DataItemRef[] dataItems)
    {
        // Clearing first means a repeated call replaces the rows and never appends to them.
        _model.setRowCount(0);
        try {
            // A non-null timer wins and the array is ignored; with no timer, a null array gives an
            // empty table. Each element must be a DataItemRef. Otherwise the cast throws, and the
            // error box appears with the rows added so far still shown.
            Collection items = timer != null ? timer.getDataItems().values() : java.util.Arrays.asList(dataItems != null ? dataItems : new DataItemRef[0]);
            for (Object o : items) {
                DataItemRef di = (DataItemRef)o;
                _model.addRow(new Vector(java.util.Arrays.asList(di.getName(), di.getType(), di.getValue())));
            }
        }
        catch (Exception e) {
            Log.println(0, "DataItemsPanel.initialize: " + e);
            WindowUtil.errDlg(10432, e);
        }
    }
}
