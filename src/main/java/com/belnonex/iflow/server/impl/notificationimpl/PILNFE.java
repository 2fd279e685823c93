package com.belnonex.iflow.server.impl.notificationimpl;

/**
 * <p>Title:iFlow ES Server </p>
 * <p>Description: Notification Filter Expression matching work item notifications by process instance label </p>
 */

public class PILNFE extends WINFE {

  public String processInstanceLabel;

  /**
   * Only work item data can match. The data's label must be non-null, and a null filter label
   * matches nothing.
   */
  public boolean evaluate(NotificationData data) {
    if (!(data instanceof WINotificationData))
      return false;
    if (((WINotificationData)data).processInstanceLabel.equals(processInstanceLabel))
      return true;
    else
      return false;
  }

 /**
  *
  * @param processInstanceLabel String
  */
  public PILNFE(String processInstanceLabel) {
    this.processInstanceLabel = processInstanceLabel;
  }

}
