/*
 * Filter that accepts process-definition notifications whose owner matches pdOwner, ignoring case,
 * and whose definition state is any value other than 0.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

public class OwnerIPDNFE
  extends PDNFE
{
  private String pdOwner;
  
  public OwnerIPDNFE(String owner)
  {
    pdOwner = owner;
  }
  
  public boolean evaluate(NotificationData data)
  {
    if (!(data instanceof PDNotificationData)) {
      return false;
    }
    if ((((PDNotificationData)data).procDefOwner.equalsIgnoreCase(pdOwner)) && (((PDNotificationData)data).procDefState != 0)) {
      return true;
    }
    return false;
  }
}
