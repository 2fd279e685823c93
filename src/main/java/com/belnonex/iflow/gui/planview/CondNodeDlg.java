/*
 * Edits a condition node: the NodesDlg base tabs plus a Condition tab with an editable attribute
 * combo and a table of branches. The combo is filled with the plan's data item names, and the
 * table holds one row per branch. CondNodeModel loads the branches, and fillModel copies the combo
 * and each table row back into new BranchInfo objects in table order. Operators are shown as text
 * and stored as their index into OPERATORS.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Properties of a condition node: besides name and description, the attribute the branches test
 * and, for each outgoing arrow, the operator, the value and whether it is the default branch.
 * The rows are in evaluation order.
 */
public class CondNodeDlg extends NodesDlg
{
    /**
     * The stored comparison operator is an index into this array, so reordering it would map
     * stored values to different symbols.
     */
    static final String[] OPERATORS = { "=", "!=", "<", "<=", ">", ">=" };

    private final CondNodeModel condModel;
    private final JComboBox attribute = new JComboBox();
    private final DefaultTableModel rows;

    public CondNodeDlg(JFrame frame, Node node, WFApp wfApp)
    {
        this(frame, node, 0, wfApp);
    }

    public CondNodeDlg(JFrame frame, Node node, int tab, WFApp wfApp)
    {
        // The base is always given tab 0; the requested tab is selected at the end, once the
        // Condition tab exists.
        super(frame, node, 0, wfApp);
        setTitle(msgCat.getMsg("Condition Node Properties"));
        condModel = new CondNodeModel(node);
        setModel(condModel);

        Plan plan = node.getPlan();
        DataItemRef[] udas = plan == null ? null : plan.getDataItemRefs();
        for (int i = 0; udas != null && i < udas.length; i++) attribute.addItem(udas[i].getName());
        attribute.setEditable(true);
        // The combo is editable, so an attribute that is not among the data items still shows as
        // its text.
        attribute.setSelectedItem(condModel.getAttribute());
        attribute.setEnabled(editable);

        rows = new DefaultTableModel(new Object[] { msgCat.getMsg("Arrow"), msgCat.getMsg("Operator"),
            msgCat.getMsg("Value"), msgCat.getMsg("Default") }, 0) {
            public Class getColumnClass(int c) { return c == 3 ? Boolean.class : String.class; }
            // The arrow column is never editable, because rows stay tied to the existing arrows.
            public boolean isCellEditable(int r, int c) { return editable && c > 0; }
            public void setValueAt(Object v, int r, int c) {
                // Checking one Default box first clears the whole column, so the checkboxes allow
                // at most one default row.
                if (c == 3 && Boolean.TRUE.equals(v))
                    for (int i = 0; i < getRowCount(); i++) super.setValueAt(Boolean.FALSE, i, 3);
                super.setValueAt(v, r, c);
            }
        };
        Vector infos = condModel.getBranchInfo();
        for (int i = 0; i < infos.size(); i++) {
            BranchInfo bi = (BranchInfo)infos.elementAt(i);
            int op = bi.getComparisonOperator();
            // An operator code outside the array shows as "=".
            rows.addRow(new Object[] { bi.getArrowLabel(), OPERATORS[op >= 0 && op < OPERATORS.length ? op : 0],
                bi.getValue(), Boolean.valueOf(bi.isDefault()) });
        }
        JTable table = new JTable(rows);
        // The operator column edits through a combo of OPERATORS, so edited cells hold one of
        // these strings.
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(OPERATORS)));

        JPanel cond = new JPanel(new BorderLayout());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(msgCat.getMsg("Attribute")));
        top.add(attribute);
        cond.add(top, BorderLayout.NORTH);
        cond.add(new JScrollPane(table), BorderLayout.CENTER);
        tabbedPane.addTab(msgCat.getMsg("Condition"), cond);
        selectTab(tab);
    }

    protected void fillModel()
    {
        // Base fields are filled first, then the condition tab.
        super.fillModel();
        Object a = attribute.getSelectedItem();
        condModel.setAttribute(a == null ? null : a.toString());
        Vector infos = new Vector();
        for (int i = 0; i < rows.getRowCount(); i++) {
            BranchInfo bi = new BranchInfo();
            bi.setArrowLabel((String)rows.getValueAt(i, 0));
            // Maps the symbol back to its index; a value not in OPERATORS gives -1.
            bi.setComparisonOperator(java.util.Arrays.asList(OPERATORS).indexOf(rows.getValueAt(i, 1)));
            Object v = rows.getValueAt(i, 2);
            // An empty cell becomes an empty string, not null.
            bi.setValue(v == null ? "" : v.toString());
            bi.setDefault(Boolean.TRUE.equals(rows.getValueAt(i, 3)));
            infos.addElement(bi);
        }
        condModel.setBranchInfo(infos);
    }
}
