/*
 * Builds a JTable from the given row data and column headers. Edits are refused in column 0 and
 * allowed in every other column. The UpdateSQLEditor reference is kept in a field.
 */
package com.belnonex.iflow.gui.actioneditor;

import javax.swing.JTable;

// Overriding JTable's isCellEditable() method to make the first column non-editable
class SQLEditor$1
    extends JTable
{

    private final UpdateSQLEditor sqlEditor;

    SQLEditor$1(UpdateSQLEditor sqlEditor, Object rowData[][], Object columnNames[])
    {
        super(rowData, columnNames);
        this.sqlEditor = sqlEditor;
    }

    /**
     * JTable asks this before starting an editor. nRow is ignored, so column 0 is locked on every
     * row.
     */
    public boolean isCellEditable(int nRow, int nCol)
    {
        boolean bEditable;
        if(nCol == 0)
            bEditable = false;
        else
            bEditable = true;
        return bEditable;
    }
}
