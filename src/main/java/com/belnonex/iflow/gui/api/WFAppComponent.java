package com.belnonex.iflow.gui.api;

/**
 * A WFAppComponent can be used by WFApp.
 */
public interface WFAppComponent {

  /**
   * The host WFApp is passed in when the component opens.
   */
  public void open(WFApp wfapp);

  public void close();
}
