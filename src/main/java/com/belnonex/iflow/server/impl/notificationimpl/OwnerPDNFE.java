/*
 * Filter that accepts process-definition notifications whose owner matches the given owner,
 * ignoring case, whatever their state.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

public class OwnerPDNFE
  extends PDNFE
{
  private String pdOwner;
  
  public OwnerPDNFE(String owner)
  {
    pdOwner = owner;
  }
  
  public boolean evaluate(NotificationData data)
  {
    if (!(data instanceof PDNotificationData)) {
      return false;
    }
    if (((PDNotificationData)data).procDefOwner.equalsIgnoreCase(pdOwner)) {
      return true;
    }
    return false;
  }
}
