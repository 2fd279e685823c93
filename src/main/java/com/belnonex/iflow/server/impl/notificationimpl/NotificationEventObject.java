/*
 * Pairs one notification with the observers it must reach; a dispatcher takes it off the engine
 * queue and may prune failed observers from its list.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import java.io.Serializable;
import java.util.Vector;

/**
 * The Item that forms the Queue Unit.
 */
public class NotificationEventObject implements Serializable
{
    public NotificationInfo notificationInfo;
    public Vector observerList;
    
    NotificationEventObject(NotificationInfo ni, Vector observerList)
    {
        this.notificationInfo = ni;
        this.observerList = observerList;
    }
}
