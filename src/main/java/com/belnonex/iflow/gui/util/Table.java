/*
 * A JTable that listens to its own key and mouse input for two jobs: while a cell is being edited,
 * typed changes are undone, and a mouse press with a row selected notifies registered
 * TableSelectionListener objects. When a key press or mouse release happens during editing,
 * setCellEditor stores the cell's current value and editor component and hooks the editor's key
 * events. keyReleased then resets the editor's text to that stored value.
 */
package com.belnonex.iflow.gui.util;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class Table extends JTable implements KeyListener, MouseListener
{
  public Table(TableModel table_model)
  {
    super(table_model);
    addKeyListener(this);
    addMouseListener(this);
  }

  public Table()
  {
    addKeyListener(this);
    addMouseListener(this);
  }

  public Table(Object[][] data, Object[] names)
  {
    super(data, names);
    addKeyListener(this);
    addMouseListener(this);
  }

  /**
   * Saves the selected cell's value and editor component for keyReleased, and makes this table a
   * key listener on that editor.
   */
  private void setCellEditor()
  {
    int _row = getSelectedRow();
    int _col = getSelectedColumn();
    value = getValueAt(_row, _col);
    cellEditor = getCellEditor().getTableCellEditorComponent(this, value, true, _row, _col);
    cellEditor.addKeyListener(this);
  }


  public void keyTyped(KeyEvent event) { /* do nothing */ }

  public void keyPressed(KeyEvent event)
  {
    if (event.getSource() == this && isEditing())
      setCellEditor();
  }

  public void keyReleased(KeyEvent event)
  {
    // Left and right arrows are let through so the caret can still move; any other key released in
    // the editor resets its text.
    if (event.getSource() == cellEditor && event.getKeyCode() != KeyEvent.VK_LEFT && event.getKeyCode() != KeyEvent.VK_RIGHT)
    {
      String _editText = ((JTextField)cellEditor).getText();
      // With a null stored value there is nothing to restore, so the typed text stays.
      if (value != null)
      {
        // restore the original cell value, keeping the scroll position
        int _pos = ((JTextField)cellEditor).getScrollOffset();
        ((JTextField)cellEditor).setText(value.toString());
        ((JTextField)cellEditor).setScrollOffset(_pos);
      }
    }
  }

  public void mousePressed(MouseEvent event)
  {
    // getSelectedRow returns -1 when no row is selected, so nothing is fired then.
    if (getSelectedRow() > -1) fireSelectionEvent(getSelectedRow());
  }

  public void mouseReleased(MouseEvent event)
  {
    if (event.getSource() == this && isEditing())
      setCellEditor();
  }

  public void mouseEntered(MouseEvent event) { }
  public void mouseExited(MouseEvent event) { }
  public void mouseClicked(MouseEvent event) { }

  public void addSelectionListener(TableSelectionListener listener)
  {
    // A listener that is already registered is not added a second time.
    if (!listeners.contains(listener))
      listeners.addElement(listener);
  }

  public void removeSelectionListener(TableSelectionListener listener)
  {
    if (listeners.contains(listener))
      listeners.removeElement(listener);
  }

  private void fireSelectionEvent(int _index)
  {
    TableSelectionEvent _event = new TableSelectionEvent(this, _index);
    // Dispatching over a copy lets a listener add or remove listeners during selectionChanged.
    Vector _listeners = (Vector)listeners.clone();	// iterate over a copy
    for (int i=0; i < _listeners.size(); ++i)
      ((TableSelectionListener)_listeners.elementAt(i)).selectionChanged(_event);
  }

  private Component cellEditor;
  private Object value;
  private Vector listeners = new Vector();
}
