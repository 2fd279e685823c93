/*
 * Lets an object receive the workflow session it should use.
 */
package com.belnonex.iflow.gui.api;

import com.belnonex.iflow.model.workflow.WFSession;

public interface WFManagerUser {
  public void setWFManager(WFSession wfs);
}
