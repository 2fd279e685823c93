/*
 * Filter that accepts only work-item notifications whose responsible matches the owner, ignoring
 * case, and whose work-item state equals the state given at construction.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

public class OwnerActiveWINFE
  extends WINFE
{
  public String owner;
  public long state;
  
  public OwnerActiveWINFE(String owner, long state)
  {
    this.owner = owner;
    this.state = state;
  }
  
  public boolean evaluate(NotificationData data)
  {
    if (!(data instanceof WINotificationData)) {
      return false;
    }
    // A null responsible in the data throws NullPointerException here.
    if ((((WINotificationData)data).responsible.equalsIgnoreCase(owner)) && (((WINotificationData)data).workItemState == state)) {
      return true;
    }
    return false;
  }
}
