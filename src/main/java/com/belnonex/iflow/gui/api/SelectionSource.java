package com.belnonex.iflow.gui.api;

/**
 * Some component display objects.
 * These objects can be selected.
 */
public interface SelectionSource {

  /**
   * Selections are passed as an Object array, and registered listeners receive SelectionEvents.
   */
  public Object[] getSelection();

  public void setSelection(Object[] view);

  public void addSelectionListener(SelectionListener cl);

  public void removeSelectionListener(SelectionListener cl);

}
