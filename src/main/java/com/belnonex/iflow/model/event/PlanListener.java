package com.belnonex.iflow.model.event;

import java.util.EventListener;

/**
 * This interface defines a listener for plan events.
 */
public interface PlanListener extends EventListener 
{
  /**
   * Implementors of this method should take over the code to update the observing plan's status.
   * @param evt the PlanEvent which wraps all the data 
   * of this event.
   */
  public void planChanged(PlanEvent evt);

}
