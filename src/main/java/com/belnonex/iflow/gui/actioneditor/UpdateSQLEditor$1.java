package com.belnonex.iflow.gui.actioneditor;

import javax.swing.JTable;

/**
 * An overridden JTable enforcing the ReadOnly nature on one of the columns
 */
class UpdateSQLEditor$1 extends JTable {
	private final UpdateSQLEditor outer;

	UpdateSQLEditor$1(final UpdateSQLEditor outer, Object[][] rows, Object[] columnNames) {
		super(rows, columnNames);
		this.outer = outer;
	}

	/**
	 * Enforce the readonly nature of the first column's cells.
	 */
	public boolean isCellEditable(int row, int mColIndex) {
		// Column 0 is never editable; every other column is editable for any row.
		if (mColIndex == 0)
			return false;
		else
			return true;
	}
}
