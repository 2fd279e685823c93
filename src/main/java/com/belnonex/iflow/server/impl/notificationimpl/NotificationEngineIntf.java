/*
 * Declares the engine's two operations: starting delivery and posting an event to it.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

/**
 *  Interface corresponding to NotificationEngine Implementation.
 */
public interface NotificationEngineIntf {

	void start ();
	
	void postNotification(NotificationEventObject neo);

}
