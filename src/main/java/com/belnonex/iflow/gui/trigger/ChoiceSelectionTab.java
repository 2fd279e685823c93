/*
 * Shows a property tab that edits the rules choosing which outgoing arrow of an activity to
 * follow. Each arrow gets a table row with an expression cell, and the up and down buttons reorder
 * the rows. A combo box picks the default arrow, or the wait-for-another-event option.
 * setChoicesTableData turns the trigger's actions into rows and a default. applyChanges reverses
 * this: it writes each row that has a non-blank expression as an action, in table order, then adds
 * the default as a final action with condition "true". validateChanges parses the expressions with
 * JSParser before they are applied.
 */
package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.planview.ExpressionBuilderDlg;
import com.belnonex.iflow.gui.util.ExprBuilderDataStore;
import com.belnonex.iflow.gui.util.ExprBuilderDataStoreImpl;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.Arrow;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.TriggerDef;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.ImageIcon;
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

/**
 * Defines the rules controlling which outgoing arrow to follow when an event sets off a trigger of type TriggerDef.TRG_TYPE_EVENT.
 *
 */
class ChoiceSelectionTab extends BaseTriggerPropTab implements ActionListener {
    /**
     * These resource paths resolve against the ActivityPropertiesDlg class, not against this
     * class.
     */
    private static final String UP_ARROW = "images/uparrow.gif";
    private static final String DOWN_ARROW = "images/downarrow.gif";

    private MessageCatalog msgCat;
    /**
     * Stays null until setTrigger runs; while it is null, applyChanges does nothing and
     * validateChanges returns true.
     */
    private TriggerDef viewingTrg = null;
    private Node activity;
    /**
     * Stays null when the activity has no outgoing arrows; the combo then holds only the wait
     * entry and the table stays empty.
     */
    private String[] arrowNames;
    private TriggerTabPanel parent;

    //table fields
    private JTable choiceTbl = new JTable();
    private JButton upBtn, downBtn, exprBtn;
    //default choce combo
    private JComboBox dfltChcCombo = new JComboBox();

    /**
     * The UI is built at once, before any trigger is set, so at first every arrow appears with the
     * expression "false".
     */
    ChoiceSelectionTab(TriggerTabPanel parent, Node activity) {
        this.parent = parent;
        this.msgCat = parent.getMsgCat();
        this.activity = activity;
        buildUI();
    }

    private void buildUI() {
        setToolTipText(msgCat.getMsg("Define Choice that Trigger will make"));
        setLayout(new GridBagLayout());
        // The ActivityPropertiesDlg class is loaded once through classForName and cached in the
        // static field for later lookups.
        Image up = Toolkit.getDefaultToolkit().getImage((activityPropertiesDlgClass == null ? (activityPropertiesDlgClass = classForName("com.belnonex.iflow.gui.planview.ActivityPropertiesDlg")) : activityPropertiesDlgClass).getResource(UP_ARROW));
        upBtn = new JButton(new ImageIcon(up));
        Image down = Toolkit.getDefaultToolkit().getImage((activityPropertiesDlgClass == null ? (activityPropertiesDlgClass = classForName("com.belnonex.iflow.gui.planview.ActivityPropertiesDlg")) : activityPropertiesDlgClass).getResource(DOWN_ARROW));
        downBtn = new JButton(new ImageIcon(down));
        exprBtn = new JButton(msgCat.getMsg("A+B.."));
        upBtn.setName("Up");
        downBtn.setName("Down");
        upBtn.addActionListener(this);
        downBtn.addActionListener(this);
        exprBtn.addActionListener(this);
        choiceTbl.setModel(new ChoiceTableModel(this, new String[]{msgCat.getMsg("Choice"), msgCat.getMsg("Expression")}, 0));
        choiceTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JLabel dfltChcLbl = new JLabel(msgCat.getMsg("If no expression is true, then: "));
        // Grid layout: the arrow buttons sit in column 0 (rows 1 and 3), the table spans columns 1
        // to 2 and rows 0 to 4, the expression button is in column 3, and the default-choice label
        // and combo are in row 6.
        add(upBtn, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        add(downBtn, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        JScrollPane sp = new JScrollPane(choiceTbl);
        add(sp, new GridBagConstraints(1, 0, 2, 5, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(exprBtn, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 40), 0, 0));
        add(dfltChcLbl, new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(dfltChcCombo, new GridBagConstraints(2, 6, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 20, 5), 50, 0));
        //iterate across the outgoing arrows
        Arrow[] arrows = activity.getOutgoingArrows();
        if ((arrows != null) && (arrows.length > 0)) {
            arrowNames = new String[arrows.length];
            for (int i = 0; i < arrows.length; i++) {
                arrowNames[i] = arrows[i].getName();
            }
        }
        if (arrowNames != null) {
            // Sorting affects only the combo order; the table rows come from Hashtable iteration.
            Arrays.sort(arrowNames, String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < arrowNames.length; i++) {
                dfltChcCombo.addItem(arrowNames[i]);
            }
        }
        // The wait entry is always added last, after the sorted arrow names.
        dfltChcCombo.addItem(msgCat.getMsg("Wait for another event"));
        setChoicesTableData();
    }

    /**
     * Handle events from the buttons
     *
     * @param event
     */
    public void actionPerformed(ActionEvent event) {
        // Commits any cell being typed in first, so the move or the expression builder works on
        // the current text.
        ensureTableEditsComplete();
        if (event.getSource() != exprBtn) {
            int row = choiceTbl.getSelectedRow();
            DefaultTableModel dtm = (DefaultTableModel) choiceTbl.getModel();
            if (event.getSource() == upBtn) {
                // Moves the selected row up one and keeps it selected; e.g. row 2 goes to index 1.
                // Row 0, or no selection (-1), does nothing.
                if ((row > 0) && (row <= dtm.getRowCount() - 1)) {
                    dtm.moveRow(row, row, row - 1);
                    choiceTbl.setRowSelectionInterval(row - 1, row - 1);
                }
            } else if (event.getSource() == downBtn && row >= 0 && row < dtm.getRowCount() - 1) {
                dtm.moveRow(row, row, row + 1);
                choiceTbl.setRowSelectionInterval(row + 1, row + 1);
            }
        } else {
            int selRow = choiceTbl.getSelectedRow();
            if (selRow == -1) {
                return;
            }
            // The dialog is given the current expression of the selected row; after it closes, the
            // contents of sb are converted by JScriptScanner.getRepresentation and stored back
            // into the cell.
            StringBuffer sb = new StringBuffer((String) choiceTbl.getValueAt(selRow, 1));
            ExprBuilderDataStore options = new ExprBuilderDataStoreImpl();
            options.setDocRepos(parent.getWFApp().getDocRepository());
            options.setPlan(parent.getPlan());
            ExpressionBuilderDlg dlg = new ExpressionBuilderDlg(msgCat.getMsg("i-Flow Expression Builder"), options, sb);
            if (dlg != null) {
                WindowUtil.center(dlg);
                dlg.show();
                dlg.dispose();
            } else {
                return;
            }
            //set the translated value
            try {
                choiceTbl.setValueAt(JScriptScanner.getRepresentation(sb.toString(), ""), selRow, 1);
            } catch (Exception ex)
            {
                Log.println(0, "ChoiceSelectionTab.actionPerformed(): " + ex);
                // On failure the cell keeps its old value; the error is logged and shown with code
                // 19000.
                WindowUtil.errDlg(19000, ex);
            }
        }
    }

    /**
	 * Set the trigger that should be displayed in the panel
	 * @param viewTrg
	 */
    public void setTrigger(TriggerDef viewTrg) {
        // Rebuilds the table and default choice from the new trigger's actions.
        viewingTrg = viewTrg;
        setChoicesTableData();
    }

    /**
     * Blanks every expression but keeps the rows and the default-combo selection.
     */
    public void clear() {
        for (int i = 0; i < choiceTbl.getRowCount(); i++) {
            choiceTbl.setValueAt("", i, 1);
        }
    }

    public void close() {
    }

    /**
     * Turns all input controls on or off together.
     */
    public void setEditable(boolean canEdit) {
        upBtn.setEnabled(canEdit);
        downBtn.setEnabled(canEdit);
        exprBtn.setEnabled(canEdit);
        choiceTbl.setEnabled(canEdit);
        dfltChcCombo.setEnabled(canEdit);
    }

    public void applyChanges() {
        // Writes only when a trigger is set and the plan is in edit mode.
        if ((viewingTrg == null) || !parent.getPlan().isInEditMode()) {
            return;
        }
        try {
            ensureTableEditsComplete();
            //delete the current
            for (int i = viewingTrg.getActionCount() - 1; i >= 0; i--) {
                viewingTrg.deleteAction(i);
            }
            //add from table
            for (int i = 0; i < choiceTbl.getRowCount(); i++) {
                //is an expression required
                String expr = (String) choiceTbl.getValueAt(i, 1);
                // Blank rows produce no action. Example: rows A "x>1" and B "", with default C,
                // become the actions A:x>1 and C:true.
                if (expr.trim().length() > 0) {
                    viewingTrg.addAction((String) choiceTbl.getValueAt(i, 0), expr);
                }
            }
            //add default choice
            String dflt = (String) dfltChcCombo.getSelectedItem();
            // Choosing the wait entry adds no catch-all action, so when no expression is true the
            // trigger waits.
            if (!dflt.equals(msgCat.getMsg("Wait for another event"))) {
                viewingTrg.addAction(dflt, "true");
            }
        } catch (ModelException mex) {
            Log.println(0, "CorrelationMapTab.setTrigger(): " + mex);
            WindowUtil.errDlg(mex.getErrorCode(), mex);
        }
    }

    /**
     * Returns true when there is no trigger or no row. Otherwise it returns true only if at least
     * one expression is non-blank and every non-blank expression parses, so all-blank rows return
     * false.
     */
    public boolean validateChanges() {
        if (viewingTrg == null) {
            return true;
        }
        if (choiceTbl.getRowCount() == 0) {
            return true;
        }
        ensureTableEditsComplete();
        boolean innocent = false;
        if (choiceTbl.getRowCount() > 0) {
            JSParser jsparse = new JSParser();
            jsparse.initContext();
            String expr = null;
            try {
                for (int i = 0; i < choiceTbl.getRowCount(); i++) {
                    expr = ((String) choiceTbl.getValueAt(i, 1)).trim();
                    if (expr.length() > 0) {
                        innocent = true;
                        // getParseTree throws on invalid input, which ends the loop at the first
                        // bad expression.
                        jsparse.getParseTree(new StringReader(expr), "");
                        //the parse will throw an exception if it is not valid.
                    }
                }
            } catch (Exception ex) {
                // Shows error 21060 with the expression that failed to parse.
                WindowUtil.errDlg(21060, expr);
                innocent = false;
            }
        }
        return innocent;
    }

    /*
	 * Put the choices into the table from the action list.
	 */
    private void setChoicesTableData() {
        DefaultTableModel dtm = (DefaultTableModel) choiceTbl.getModel();
        // Starts from an empty table, because this runs again on every setTrigger.
        dtm.setRowCount(0);
        // Serves as the set of arrows not yet shown; an arrow is removed once it has a row, so
        // each arrow appears at most once.
        Hashtable arrowNamesHt = new Hashtable();
        if ((arrowNames != null) && (arrowNames.length > 0)) {
            for (int i = 0; i < arrowNames.length; i++) {
                arrowNamesHt.put(arrowNames[i], "");
            }
        }
        int trigChoiceCnt = 0;
        if (viewingTrg != null) {
            try {
                trigChoiceCnt = viewingTrg.getActionCount();
                // Every action except the last becomes a row, but only if its target is a current
                // arrow not yet listed. Actions naming unknown or repeated arrows are dropped.
                for (int i = 0; i < trigChoiceCnt - 1; i++) {
                    String[] actionParams = viewingTrg.getActionParams(i);
                    if (arrowNamesHt.containsKey(actionParams[0])) {
                        dtm.addRow(new String[]{actionParams[0], viewingTrg.getActionCondition(i)});
                        arrowNamesHt.remove(actionParams[0]);
                    }
                }
                // The last action decides the default: condition "true" selects its arrow in the
                // combo. Otherwise it is treated as an ordinary row and the combo is set to wait.
                // With no actions, the combo keeps its current selection.
                if (trigChoiceCnt > 0) {
                    String[] actionParams = viewingTrg.getActionParams(trigChoiceCnt - 1);
                    String lastExpr = viewingTrg.getActionCondition(trigChoiceCnt - 1);
                    if (lastExpr.equals("true")) {
                        dfltChcCombo.setSelectedItem(actionParams[0]);
                    } else {
                        if (arrowNamesHt.containsKey(actionParams[0])) {
                            dtm.addRow(new String[]{actionParams[0], lastExpr});
                            arrowNamesHt.remove(actionParams[0]);
                        }
                        dfltChcCombo.setSelectedItem(msgCat.getMsg("Wait for another event"));
                    }
                }
            } catch (ModelException mex) {
                Log.println(0, "CorrelationMapTab.setTrigger(): " + mex);
                WindowUtil.errDlg(mex.getErrorCode(), mex);
            }
        }
        // Arrows no trigger action covers are appended with "false", in Hashtable iteration order.
        // Reloading the A/C example gives row A, then rows B and C with "false", and default C.
        for (Iterator itr = arrowNamesHt.keySet().iterator(); itr.hasNext(); ) {
            dtm.addRow(new String[]{(String) itr.next(), "false"});
        }
    }

    /**
	 * If, at the time of firing, a cell is being edited, it will not have updated the
	 * underlying model, press on...
	 */
    private void ensureTableEditsComplete() {
        // Only column 1 of the selected row is stopped, because only that column is editable.
        int selRow = choiceTbl.getSelectedRow();
        if (selRow != -1) {
            TableCellEditor x = choiceTbl.getCellEditor(selRow, 1);
            if (x != null) {
                x.stopCellEditing();
            }
        }
    }

    public String getTabTitle() {
        return msgCat.getMsg("Choice Selection");
    }

    /**
     * Table model whose Choice column is read-only, so arrow names can be reordered but never
     * edited.
     */
    private static class ChoiceTableModel extends DefaultTableModel {
        private final ChoiceSelectionTab owner;

        public ChoiceTableModel(ChoiceSelectionTab owner, String[] data, int rowCount) {

            super(data, rowCount);
            this.owner = owner;
        }

        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }
    }

    /**
     * Filled in lazily by buildUI and shared by all instances.
     */
    static Class activityPropertiesDlgClass;

    /**
     * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
