/*
 * Table cell editor that is itself a combo box. Every TableCellEditor method is forwarded to a
 * DefaultCellEditor built around this same combo box. That editor supplies the editing component,
 * the value, stop and cancel, and listener handling.
 */
package com.belnonex.iflow.gui.util;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/** A combo box that edits table cells; the editing itself is done by a DefaultCellEditor on it. */
public class JComboBoxCellEditor extends JComboBox implements TableCellEditor
{
    /**
     * Field initialisers run after the JComboBox constructor, so the editor wraps a fully built
     * combo box; with the model constructor, the model is already set.
     */
    private final DefaultCellEditor _editor = new DefaultCellEditor(this);

    public JComboBoxCellEditor() { }

    public JComboBoxCellEditor(ComboBoxModel model) { super(model); }

    public Component getTableCellEditorComponent(JTable t, Object v, boolean sel, int row, int col)
    {
        // Returns what the DefaultCellEditor prepares, which is this combo box with v selected.
        return _editor.getTableCellEditorComponent(t, v, sel, row, col);
    }

    /**
     * The value is the combo box's selected item, as read by the DefaultCellEditor.
     */
    public Object getCellEditorValue() { return _editor.getCellEditorValue(); }
    public boolean isCellEditable(java.util.EventObject e) { return _editor.isCellEditable(e); }
    public boolean shouldSelectCell(java.util.EventObject e) { return _editor.shouldSelectCell(e); }
    public boolean stopCellEditing() { return _editor.stopCellEditing(); }
    public void cancelCellEditing() { _editor.cancelCellEditing(); }
    public void addCellEditorListener(CellEditorListener l) { _editor.addCellEditorListener(l); }
    public void removeCellEditorListener(CellEditorListener l) { _editor.removeCellEditorListener(l); }
}
