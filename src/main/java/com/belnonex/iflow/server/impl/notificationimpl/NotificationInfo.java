/*
 * Carries one notification both as a NotificationData object and as the serialized bytes that type
 * 1 and type 2 observers receive.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import java.io.Serializable;

/**
 * This defines the data structure used in the 
 * Notification Engine.
 */
public class NotificationInfo implements Serializable
{
    public NotificationData data;
    public byte[] serializedData;
}
