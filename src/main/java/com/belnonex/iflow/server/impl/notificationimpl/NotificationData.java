/*
 * Holds one notification's class and type codes and its receive time, plus class-wide flags the
 * engine sets.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import java.io.IOException;
import java.io.Serializable;

/**
 * Common data class for notifications.
 */
public class NotificationData implements Serializable 
{ 
	public int eventClass;
    public int eventType;
    /**
     * Static, so NotificationEngine.start clearing it affects every instance at once.
     */
    protected static boolean proactiveNotificationOn = true;
    protected static byte[] defaultNotificationBytes = new byte[0];
    public long receivedTime = -1L;


    public static byte[] convertToByteArray(NotificationData obj) throws IOException
    {
    	return null;
    }
    
    public static NotificationData convertFromByteArray(byte[] byteArray) throws IOException, ClassNotFoundException
    {
    	return null;
    }
}
