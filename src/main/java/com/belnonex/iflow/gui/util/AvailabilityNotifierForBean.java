/*
 * Static form of an availability notifier: one listener list shared by every caller, each listener
 * called in registration order on the caller's thread. Because that list is static, serializing an
 * instance carries none of it.
 */
package com.belnonex.iflow.gui.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class AvailabilityNotifierForBean
  implements Serializable
{
  static public void notifyAvailabilityForBean(Object object)
  {
    broadcastForBean(object, true);
  }

  static public void notifyUnavailabilityForBean(Object object)
  {
    broadcastForBean(object, false);
  }

  /**
   * Skips a listener equal to one already registered, so each distinct listener is notified once
   * per broadcast.
   */
  static public void addAvailabilityListener(AvailabilityListener listener) {
    Enumeration e = s_listeners.elements();
    while(e.hasMoreElements()) {
      AvailabilityListener target = (AvailabilityListener)e.nextElement();
      if(target.equals(listener)){
        return;
      }
    }
    s_listeners.addElement(listener);
  }

  static public void removeAvailabilityListener(AvailabilityListener 
                                           listener) {
    // removeElement matches by equals as well, so it removes the entry that add kept.
    s_listeners.removeElement(listener);
  }

  static private void broadcastForBean(Object object, boolean available)
  {
    int count = s_listeners.size();
    for (int i = 0; i < count; i++) {
      AvailabilityListener listener = 
             (AvailabilityListener)s_listeners.elementAt(i);
      if (available)
        listener.objectAvailable(object);
      else {
        listener.objectNotAvailable(object);
      }
    }
  }

  static private Vector s_listeners = new Vector();

}
