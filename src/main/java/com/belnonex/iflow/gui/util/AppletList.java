/*
 * Static table shared by all callers, from a host_port key to any object; as a Hashtable it
 * rejects null keys and values with a NullPointerException.
 */
package com.belnonex.iflow.gui.util;

import java.util.Hashtable;

/**
 * This is a singleton like class.
 */
public class AppletList {

  public static void removeApplet(String host_port) {
    applets.remove(host_port);
  }

  public static void addApplet(String host_port, Object browser) {
    applets.put(host_port, browser);
  }

  public static Object getApplet(String host_port) {
    return applets.get(host_port);
  }

  private static Hashtable applets = new Hashtable();
}
