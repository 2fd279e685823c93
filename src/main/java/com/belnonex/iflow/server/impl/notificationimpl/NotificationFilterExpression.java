/*
 * Decides per NotificationData whether an observer receives an event; all of an observer's filters
 * must return true.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

/**
 * A filter expression that decides whether a notification is
 * delivered to an observer.
 */
public abstract class NotificationFilterExpression 
{
    public abstract boolean evaluate(NotificationData data);
}
