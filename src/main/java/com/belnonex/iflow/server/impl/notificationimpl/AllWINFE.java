/*
 * Filter expression that accepts every work item notification and nothing else.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

public class AllWINFE extends WINFE {

    /**
     * @see com.belnonex.iflow.server.impl.notificationimpl.NotificationFilterExpression#evaluate(NotificationData)
     */
    public boolean evaluate(NotificationData data) {
        // A null data fails instanceof and so yields false.
        return data instanceof WINotificationData;
    }
}
