/*
 * Filter that accepts process-instance or activity-instance notifications belonging to the single
 * process instance id given at construction, and rejects every other kind of notification data.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

public class OnePIAINFE
  extends AINFE
{
  private long procInstId;
  
  public OnePIAINFE(long procInstId)
  {
    this.procInstId = procInstId;
  }
  
  public boolean evaluate(NotificationData data)
  {
    if ((data instanceof PINotificationData))
    {
      if (((PINotificationData)data).procInstId == procInstId) {
        return true;
      }
      return false;
    }
    if ((data instanceof AINotificationData))
    {
      if (((AINotificationData)data).processInstanceId == procInstId) {
        return true;
      }
      return false;
    }
    return false;
  }
}
