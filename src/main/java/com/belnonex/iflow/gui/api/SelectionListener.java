package com.belnonex.iflow.gui.api;

import java.util.EventListener;

/**
 * Selections in some components can be
 * monitored by components of type "SelectionListener".
 * SelectionEvents will be fired when selection changes.
 */
public interface SelectionListener extends EventListener {

  public void selectionChanged(SelectionEvent e);

  
  /**
   * Unlike selectionChanged, this returns a boolean for the change still in progress.
   */
  public boolean selectionChanging(SelectionEvent e);
}
