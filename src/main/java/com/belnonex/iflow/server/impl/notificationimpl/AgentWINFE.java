/*
 * Filter expression that matches work item notifications for one agent identifier in one work item
 * state.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

public class AgentWINFE extends WINFE {

    // Agent values
    private String identifier;
    private int state;

    /**
     * Creates a new instance of this filter for the given agent and state.
     *
     * @param identifier Agent identifier
     * @param state      State to be monitored for given agent
     */
    public AgentWINFE(String identifier, int state) {
        this.identifier = identifier;
        this.state = state;
    }

    /**
     * @see com.belnonex.iflow.server.impl.notificationimpl.NotificationFilterExpression#evaluate(NotificationData)
     */
    @SuppressWarnings("RedundantIfStatement")
    public boolean evaluate(NotificationData data) {
        // Non work item data never matches. Otherwise responsible must start with identifier, so
        // "ops" accepts "ops-team", and workItemState must equal state exactly.
        if (!(data instanceof WINotificationData)) return false;

        // Check on passed impact agent and new state
        if (!((WINotificationData) data).responsible.startsWith(identifier)) return false;
        if (((WINotificationData) data).workItemState != state) return false;

        return true;
    }
}
