package com.belnonex.iflow.server.impl.notificationimpl;

/**
 * <p>Title: PINFE</p>
 * <p>Description: Process Instance Notification Filter Expression Class</p>
 */

public abstract class PINFE
    extends NotificationFilterExpression
{
   /**
    * Adds no fields of its own; concrete process instance filters extend this type.
    */
   public PINFE()
   {
   }
}
