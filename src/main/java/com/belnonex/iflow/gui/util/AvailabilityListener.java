/*
 * Callbacks for an object becoming available or ceasing to be available.
 */
package com.belnonex.iflow.gui.util;

import java.util.EventListener;

public interface AvailabilityListener extends EventListener {

  public void objectAvailable(Object object);

  public void objectNotAvailable(Object object);
}
