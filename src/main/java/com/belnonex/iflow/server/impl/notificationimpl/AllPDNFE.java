/*
 * Filter expression over process definition notifications, keyed on a process definition owner.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

public class AllPDNFE extends PDNFE {

    private String pdOwner;

    public AllPDNFE(String owner) {
        this.pdOwner = owner;
    }

    /**
     * @see com.belnonex.iflow.server.impl.notificationimpl.NotificationFilterExpression#evaluate(NotificationData)
     */
    @SuppressWarnings("RedundantIfStatement")
    public boolean evaluate(NotificationData data) {
        if (!(data instanceof PDNotificationData)) return false;

        // We always fire on the owner, but on all others only for process definition states 1 and 3
        if (((PDNotificationData) data).procDefOwner.equalsIgnoreCase(pdOwner)) return true;
        // The owner match is case-insensitive and passes whatever the state. For any other owner,
        // only states 1 and 3 pass, so a different owner's state 2 is rejected.
        if (((PDNotificationData) data).procDefState != 1 &&
            ((PDNotificationData) data).procDefState != 3) return false;

        return true;
    }
}
