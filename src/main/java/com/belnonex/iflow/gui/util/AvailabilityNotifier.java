/*
 * Sends availability changes to this instance's listeners, calling each one on the caller's thread
 * in the order they were added, and logging at level 3 the count and each listener.
 */
package com.belnonex.iflow.gui.util;

import com.belnonex.iflow.model.util.Log;

import java.util.Vector;

public class AvailabilityNotifier {

  public void notifyAvailability(Object object) {
    broadcast(object, true);
  }

  public void notifyUnavailability(Object object) {
    broadcast(object, false);
  }

  /**
   * There is no duplicate check: a listener added twice is called twice, and one remove drops only
   * its first entry.
   */
  public void addAvailabilityListener(AvailabilityListener 
                                           listener) {
    _listeners.addElement(listener);
  }

  public void removeAvailabilityListener(AvailabilityListener 
                                              listener) {
    _listeners.removeElement(listener);
  }

  public void removeAllAvailabilityListeners() {
    _listeners.removeAllElements();
  }

  private void broadcast(Object object, boolean available) {
    // The count is read once, before any listener runs.
    int count = _listeners.size();
    Log.println(3,
         "AvailabilityNotifier.broadcast(): count = " + count);
    for (int i = 0; i < count; i++) {
      AvailabilityListener listener = 
              (AvailabilityListener)_listeners.elementAt(i);
      Log.println(3,
      "AvailabilityNotifier.broadcast(): listener = " + listener.toString());
      if (available)
        listener.objectAvailable(object);
      else {
        listener.objectNotAvailable(object);
      }
    }
  }

  private Vector _listeners = new Vector();

}
