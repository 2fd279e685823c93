package com.belnonex.iflow.server.impl.notificationimpl;

/**
 * <p>Title: WINFE</p>
 * <p>Description: WorkItemNotification FilterExpression Class</p>
 */

public abstract class WINFE
    extends NotificationFilterExpression
{
   public WINFE()
   {
   }
}
