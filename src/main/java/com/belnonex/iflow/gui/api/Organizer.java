/*
 * Declares a selectable component that opens, shows one of three list kinds chosen by the LIST_
 * constants, refreshes the shown list and closes.
 */
package com.belnonex.iflow.gui.api;

import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;

/**
 * Organizer displays lists
 * of processes, templates, work items.
 */
public interface Organizer extends SelectionSource {
  /**
   * One of these three values is passed to displayList.
   */
  static final int LIST_WORKITEM = 1;
  static final int LIST_PROCESS = 2;
  static final int LIST_TEMPLATE = 3;

  public void open() throws Exception;

  public void displayList(int listType);

  public void updateList() throws ModelInternalException;

  public void close() throws WFInternalException;
}
