package com.belnonex.iflow.model.event;

import java.util.EventListener;

/**
 * This interfaces defines a listener for ProcessInstanceEvents.
 */
public interface ProcessInstanceListener extends EventListener{
  /**
   * Both callbacks receive a ProcessInstanceEvent; its getAction value names the change.
   */
  public void processInstanceChanged(ProcessInstanceEvent evt);
  public void stateChanged(ProcessInstanceEvent evt);
}
