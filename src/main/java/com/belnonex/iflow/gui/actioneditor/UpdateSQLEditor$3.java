package com.belnonex.iflow.gui.actioneditor;

import javax.swing.JTable;

/**
 * An overridden JTable enforcing the ReadOnly nature on one of the columns
 */
class UpdateSQLEditor$3 extends JTable {
	private final UpdateSQLEditor outer;

	UpdateSQLEditor$3(final UpdateSQLEditor outer, int dataRows, int i) {
		// Creates a table of dataRows rows and i empty columns, where column 0 stays read-only.
		super(dataRows, i);
		this.outer = outer;
	}

	/**
	 * Enforce the readonly nature of the first column's cells.
	 */
	public boolean isCellEditable(int row, int mColIndex) {
		if (mColIndex == 0)
			return false;
		else
			return true;
	}
}
