package com.belnonex.iflow.model.event;

import java.io.Serializable;

/**
 * This interface defines a listener for event notifications from the server.
 */
public interface NtfxListener extends Serializable 
{
  /**
   * This method is called when a notification event is received.
   * @param evt The NtfxEvent which wraps all the data 
   * of this notification event.
   */
  public void receivedNtfx(NtfxEvent evt);

}
