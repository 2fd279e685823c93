/*
 * Shows a process instance's history as a read-only table and collects any error text found in it.
 * The constructor sets the column headers, and then populateTable fetches one batch of 25 history
 * records from the process. Each record hashtable becomes a row, and its event data is appended to
 * the shared buffer sb. After the table is built, the last row is painted red when its final
 * column holds the string "error". The Errors button is enabled only if sb gathered text, and
 * pressing it opens ProcessErrorDlg with that text.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.ComponentManager;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.IflowEnumeration;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.StartNode;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * ProcessHistoryDlg extends JDialog
 * 
 * 
 */
public class ProcessHistoryDlg extends JDialog implements
        java.awt.event.ActionListener {
    /**
     * process instance history fields
     */
    private int[] _processHistoryFields = {
            30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40};

    private final int ARROW = 0;

    /**
     * Consumer type value whose rows show the activity id and the node name.
     */
    private final int ACTIVITY = 3;

    /**
     * Consumer type value whose rows leave both activity columns blank.
     */
    private final int PROCESS = 7;

    /**
     * table model
     */
    private MyTableModel _processHistory;

    /**
     * string resources
     */
    private MessageCatalog msgCat = new MessageCatalog(
            "com.belnonex.iflow.common.locale.DevMgrStrings");

    /**
     * OK button
     */
    private JButton _okButton;

    /**
     * messages button
     */
    private JButton _messageButton;

    /**
     * parent frame
     */
    private JFrame _parentFrame;

    /**
     * plan
     */
    private Plan _plan;

    /**
     * process instance
     */
    private ProcessInstance _process;

    /**
     * column header
     */
    private Vector _columnHeader;

    private JTable _historyTable;

    /**
     * Error text gathered by populateTable; it is recreated on each call and read by the
     * constructor and the Errors button.
     */
    private StringBuffer sb;

    /**
     * history element index
     */
    private long highValue = java.lang.Long.MAX_VALUE;

    /**
     * actionPerformed
     * 
     * @param e
     *            ActionEvent
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        Object s = e.getSource();
        if (s == _okButton) {
            dispose();
        }
        // Both checks run for every event, but OK and Errors are distinct buttons, so at most one
        // branch acts.
        if (s == _messageButton) {
            // Shows whatever sb held after the last populateTable call.
            ProcessErrorDlg dlg = new ProcessErrorDlg(_parentFrame, sb
                    .toString());

            if (dlg != null) {
                WindowUtil.center(dlg);
                ComponentManager _compMgr = new ComponentManager();
                _compMgr.displayModal(dlg);
                dlg.dispose();
            }
        }
    } 

    /**
     * getName - get the name of an object
     * 
     * @param objType
     *            the type of the object
     * @param objId
     *            the id of the object
     * @return the name of the object
     * @see <code>String</code>
     */
    public String getName(long objType, long objId) throws WFInternalException {
        Log.println(2, "ProcessHistoryDlg: getName(" + objType + ", "
                + objId + ")");
        String objName = "";

        NodeInstance nodeInst = null;
        try {
            // Looks up the node instance by objId alone; objType is only logged.
            nodeInst = _process.getNodeInstance(objId);
        } catch (ModelInternalException mie) {
            // A lookup failure is logged, reported in an error dialog and turned into a null name,
            // so the caller's row gets a null cell instead of aborting.
            Log.println(0, "ProcessHistoryDlg.getName: " + mie);
            WindowUtil.errDlg(18105, mie);
            return null;
        }
        if (nodeInst == null) {
            return null;
        } else{
        	Node node = nodeInst;
            // A StartNode shows the fixed label START instead of its own name.
            if (node instanceof StartNode) {
                objName = "START";
            } else {
                objName = node.getName();
            }
        }
        return objName;
    } 

    /**
     * populateTable
     */
    public void populateTable() {
        Log.println(2, "ProcessHistoryDlg: populateTable()");
        IflowEnumeration enumeration = null; 
        // Reset first so a repeat call drops earlier error text; the constructor relies on sb
        // being non-null even when the fetch below returns early or throws.
        sb = new StringBuffer();
        try {
            // _processHistoryFields lists the record keys requested; the loop below reads keys 31,
            // 32, 33, 36, 37, 39 and 40 from each record.
            enumeration = _process.getHistory(_processHistoryFields);

            Hashtable historyElements[] = null;
            // Only this one batch of 25, requested below highValue (Long.MAX_VALUE), is read; no
            // further batches are requested.
            historyElements = enumeration.getPreviousBatch(highValue, 25);
            // A null or empty history leaves the table with headers only and sb empty, which keeps
            // the Errors button disabled.
            if (historyElements == null || historyElements.length == 0)
                return;
            for (int i = 0; i < historyElements.length; i++) {
                Hashtable historyData = historyElements[i];
                Vector v = new Vector(historyData.size());
                String timeStamp;
                Integer timeStampKey = new Integer(31);
                // Key 31 holds epoch milliseconds as a Long; a missing value throws
                // NullPointerException, which the catch below handles.
                Long timeRepresentationInLong = (Long) historyData
                        .get(timeStampKey);
                timeStamp = (new Date(timeRepresentationInLong.longValue()))
                        .toString();

                Integer consumerIdKey = new Integer(37);
                Integer consumerTypeKey = new Integer(36);
                Integer responisbleKey = new Integer(33);
                Integer eventTypeKey = new Integer(32);
                Integer isHandledKey = new Integer(39);
                Integer eventDataKey = new Integer(40);
                // A missing consumer type or id also throws and ends the loop; rows added before
                // it stay in the table.
                long consumerType = ((Long) historyData.get(consumerTypeKey))
                        .longValue();
                long consumerKey = ((Long) historyData.get(consumerIdKey))
                        .longValue();
                String message = (String) historyData.get(eventDataKey);
                // Each non-empty event text is followed by a blank line so messages stay apart in
                // the error dialog.
                if (message != null && message.length() > 0) {
                    sb.append(message);
                    sb.append("\n");
                    sb.append("\n");
                }
                v.addElement(timeStamp);
                // Example: a record with consumer type 7 gives the row [time, "", "", event,
                // responsible, status], and type 3 fills the activity id and the name from
                // getName; any other type adds neither, leaving the row two values short.
                if (consumerType == PROCESS) {
                    v.addElement("");
                    v.addElement("");
                } else if (consumerType == ACTIVITY) {
                    v.addElement(historyData.get(consumerIdKey));
                    v.addElement(getName(consumerType, consumerKey));
                }
                v.addElement(historyData.get(eventTypeKey));
                v.addElement(historyData.get(responisbleKey));
                v.addElement(historyData.get(isHandledKey));
                _processHistory.addRow(v);

            }
        } catch (Exception e) {
            // Any failure is logged and shown in an error dialog; the history dialog still opens
            // with whatever rows were added.
            Log.println(0, "ProcessHistoryDlg.populateTable: " + e);
            WindowUtil.errDlg(18627, e);
        }

    } 

    /**
     * ProcessHistoryDlg CONSTRUCTOR
     */
    public ProcessHistoryDlg(JFrame parentFrame, Plan plan,
            ProcessInstance process) {
        // Modal dialog; the literal title is replaced right away by the localized one.
        super(parentFrame, "Process History", true);
        setTitle(msgCat.getMsg("Process History"));
        _plan = plan;
        _process = process;

        JPanel historyPanel = new JPanel();
        historyPanel.setLayout(new BoxLayout(historyPanel, BoxLayout.Y_AXIS));
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.X_AXIS));

        _processHistory = new MyTableModel(this);
        _columnHeader = new Vector();
        // Six headers; each row built in populateTable must follow this order.
        _columnHeader.addElement(msgCat.getMsg("Time Stamp"));
        _columnHeader.addElement(msgCat.getMsg("Activity ID"));
        _columnHeader.addElement(msgCat.getMsg("Activity Name"));
        _columnHeader.addElement(msgCat.getMsg("Event"));
        _columnHeader.addElement(msgCat.getMsg("Responsible"));
        _columnHeader.addElement(msgCat.getMsg("Status"));

        _processHistory.setColumnIdentifiers(_columnHeader);
        // Filled before the JTable is created and before sb is read at the end of this
        // constructor.
        populateTable();
        _historyTable = new JTable(_processHistory);

        int rowCount = _processHistory.getRowCount();
        int columCount = _processHistory.getColumnCount();

        // Only the last row is checked. If its Status column equals "error", every column gets one
        // shared renderer that paints that row red. For example, with 10 rows the row at index 9
        // is highlighted.
        if (rowCount > 0 && columCount > 0) {
            Object obj = _processHistory.getValueAt(rowCount - 1, columCount
                    - 1);
            if (obj instanceof String && ((String) obj).equals("error")) {
                MyTableCellRenderer cellRender = new MyTableCellRenderer(this,
                        rowCount - 1);
                for (int k = 0; k < columCount; k++) {
                    TableColumn colum = _historyTable.getColumnModel()
                            .getColumn(k);
                    colum.setCellRenderer(cellRender);
                }
            }
        }

        historyPanel.add(new JScrollPane(_historyTable));

        JPanel buttonPanel = new JPanel();

        _okButton = new JButton(msgCat.getMsg("OK"));
        _messageButton = new JButton(msgCat.getMsg("Errors"));
        _okButton.addActionListener(this);
        _messageButton.addActionListener(this);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(_okButton);
        buttonPanel.add(new JLabel("   "));
        buttonPanel.add(_messageButton);

        historyPanel.add(buttonPanel);

        getContentPane().add(historyPanel);
        setSize(new java.awt.Dimension(850, 500));
        // The Errors button is usable only when populateTable gathered some event text.
        if (sb.toString().length() > 0) {
            _messageButton.setEnabled(true);
        } else {
            _messageButton.setEnabled(false);
        }
    } 
    
    /**
     * With a null process, populateTable's call on _process throws and is reported through the
     * error dialog before the empty table shows.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        ProcessHistoryDlg dlg = new ProcessHistoryDlg(f, null, null);
        WindowUtil.center(dlg);
        dlg.show();
    }

    /**
     * MyTableModel
     */
    static class MyTableModel extends DefaultTableModel {
        
        private final ProcessHistoryDlg owner; 

        MyTableModel(ProcessHistoryDlg owner) {
            this.owner = owner;
        }

        /**
         * Every cell is read-only, so history entries cannot be edited in place.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        } // end isCellEditable
    } 

    /**
     * MyTableCellRenderer
     */
    static class MyTableCellRenderer extends DefaultTableCellRenderer {
        /**
         * Index of the row painted red, fixed by the constructor.
         */
        private int rowNumber;
        
        private final ProcessHistoryDlg owner;
        
        /*
         * MyTableCellRenderer constructor
         */
        public MyTableCellRenderer(ProcessHistoryDlg owner, int row) {
            this.owner = owner;
            rowNumber = -1;
            rowNumber = row;

        }

        /*
         * getTableCellRendererComponent method
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            // Opaque is required for the background colour set below to be painted.
            setOpaque(true);
            setText(value == null ? "" : value.toString());
            setForeground(table.getForeground());

            // Selection colours take precedence over the red highlight, so a selected error row
            // looks like any other selected row.
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                if (row == rowNumber) {
                    setBackground(Color.red);
                    setForeground(Color.white);
                } else {
                    setBackground(table.getBackground());
                    setForeground(table.getForeground());
                }
            }

            if (hasFocus) {
                setBorder(UIManager
                        .getBorder("Table.focusCellHighlightBorder"));
            }
            // Every cell, including the timestamp, is centred.
            this.setHorizontalAlignment(SwingConstants.CENTER);
            return this;
        }

    }
}
