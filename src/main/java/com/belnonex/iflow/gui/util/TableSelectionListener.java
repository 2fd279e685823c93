/*
 * Receives one Table selection event for each mouse press made while a row is selected.
 */
package com.belnonex.iflow.gui.util;

public interface TableSelectionListener
{
  public void selectionChanged(TableSelectionEvent event);
}
