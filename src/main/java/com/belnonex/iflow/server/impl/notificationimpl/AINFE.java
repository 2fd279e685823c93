/*
 * Abstract marker base for filter expressions over activity instance notifications.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

public abstract class AINFE extends NotificationFilterExpression {
    // class is used as an abstract marker to denote ActivityInstance logic
}
