/*
 * Filter that accepts any work-item notification whose responsible matches the owner, ignoring
 * case, without checking the state.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

public class OwnerStateChangedWINFE
  extends WINFE
{
  public String owner;
  
  public OwnerStateChangedWINFE(String owner)
  {
    this.owner = owner;
  }
  
  public boolean evaluate(NotificationData data)
  {
    if (!(data instanceof WINotificationData)) {
      return false;
    }
    if (((WINotificationData)data).responsible.equalsIgnoreCase(owner)) {
      return true;
    }
    return false;
  }
}
