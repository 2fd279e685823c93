/*
 * Abstract base for filters over process-definition notifications; it adds nothing to
 * NotificationFilterExpression.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

public abstract class PDNFE
  extends NotificationFilterExpression
{}
