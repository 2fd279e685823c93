/*
 * Builds a JTable of numRows by numColumns empty cells. Edits are refused in column 0 and allowed
 * in every other column. The UpdateSQLEditor reference is kept in a field.
 */
package com.belnonex.iflow.gui.actioneditor;

import javax.swing.JTable;

// Overriding JTable's isCellEditable() method to make the first column non-editable
class SQLEditor$2
    extends JTable
{

    private final UpdateSQLEditor sqlEditor;

    SQLEditor$2(UpdateSQLEditor sqlEditor, int numRows, int numColumns)
    {
        super(numRows, numColumns);
        this.sqlEditor = sqlEditor;
    }

    /**
     * nRow is ignored, so the lock applies to column 0 on every row, including rows added later.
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
