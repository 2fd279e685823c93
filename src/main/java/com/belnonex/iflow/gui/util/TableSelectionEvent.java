/*
 * Event carrying the source table and the row index selected at the mouse press.
 */
package com.belnonex.iflow.gui.util;

import java.util.EventObject;

public class TableSelectionEvent extends EventObject
{
  public TableSelectionEvent(Object source, int index)
  {
    super(source);
    _index = index;
  }
  public int getIndex() { return _index; }

  private int _index = -1;
}
