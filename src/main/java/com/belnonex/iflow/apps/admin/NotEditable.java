/*
 * Table model whose cells all refuse editing; otherwise DefaultTableModel behaviour.
 */
package com.belnonex.iflow.apps.admin;

import javax.swing.table.DefaultTableModel;

public class NotEditable extends DefaultTableModel
{
	public boolean isCellEditable(int row, int col)
	{
           return false;
	}
}
