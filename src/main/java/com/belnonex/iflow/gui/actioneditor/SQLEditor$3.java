/*
 * Builds a JTable of numRows by numColumns empty cells, holding a UpdateSQLEditor reference. Only
 * column 0 refuses edits.
 */
package com.belnonex.iflow.gui.actioneditor;

import javax.swing.JTable;

// Overriding JTable's isCellEditable() method to make the first column non-editable
class SQLEditor$3
    extends JTable
{

    private final UpdateSQLEditor sqlEditor;

    SQLEditor$3(UpdateSQLEditor sqlEditor, int numRows, int numColumns)
    {
        super(numRows, numColumns);
        this.sqlEditor = sqlEditor;
    }

    /**
     * JTable asks this before starting an editor. Any column index other than 0, including
     * out-of-range ones, answers true.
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
