package com.belnonex.iflow.server.impl.notificationimpl;

/**
 * <p>Title:iFlow ES Server </p>
 * <p>Description: Notification Filter Expression matching work item notifications by template identifier </p>
 */

public class TINFE extends WINFE {

  public String templateIdentifier;

  public boolean evaluate(NotificationData data) {
    if (!(data instanceof WINotificationData))
      return false;
    if (((WINotificationData)data).templateIdentifier.equals(templateIdentifier))
      return true;
    else
      return false;
  }

 /**
  *
  * @param templateIdentifier String
  */
  public TINFE(String templateIdentifier) {
    this.templateIdentifier = templateIdentifier;
  }

}
