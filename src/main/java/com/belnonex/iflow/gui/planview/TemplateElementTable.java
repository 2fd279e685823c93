/*
 * A JTable that sets its TemplateElementViewer's keyTyped flag each time a cell edit stops, after
 * the normal editing-stop handling.
 */
package com.belnonex.iflow.gui.planview;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;

class TemplateElementTable extends JTable
{
  private final TemplateElementViewer viewer;

  TemplateElementTable(TemplateElementViewer viewer, TableModel model)
  {
    super(model);
    this.viewer = viewer;
  }

  public void editingStopped(ChangeEvent e)
  {
      super.editingStopped(e);
      viewer.keyTyped = true;
  }
}
