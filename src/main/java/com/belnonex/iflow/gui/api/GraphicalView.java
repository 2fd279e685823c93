/*
 * Extends the thumbnail view with an edit cycle (start, cancel, commit), a setter for the selected
 * node's state, and a workflow session setter.
 */
package com.belnonex.iflow.gui.api;

import com.belnonex.iflow.model.workflow.WFSession;

/**
 * component that displays work items and process instances.
 */
public interface GraphicalView extends ThumbnailView {

  public void startEdit() throws Exception;

  public void cancelEdit() throws Exception;

  public void commitEdit() throws Exception;

  public void setSelectedNodeState(int state) throws Exception;
  
  public void setWFSession(WFSession session);
}
