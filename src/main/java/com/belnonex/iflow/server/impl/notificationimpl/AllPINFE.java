/*
 * Filter expression that accepts every process instance notification and nothing else.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

public class AllPINFE extends PINFE {

    /**
     * @see com.belnonex.iflow.server.impl.notificationimpl.NotificationFilterExpression#evaluate(NotificationData)
     */
    public boolean evaluate(NotificationData data) {
        // A null data fails instanceof and so yields false.
        return data instanceof PINotificationData;
    }
}
