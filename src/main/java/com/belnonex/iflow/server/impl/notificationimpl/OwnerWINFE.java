package com.belnonex.iflow.server.impl.notificationimpl;

/**
 * Filter that accepts work-item notifications whose responsible matches this.owner, ignoring case.
 */
public class OwnerWINFE extends WINFE{
	public String owner;

	public OwnerWINFE(String owner){
		this.owner = owner;
	}

	public boolean evaluate(NotificationData data){
		if (!(data instanceof WINotificationData)) {
			return false;
		}
		if (((WINotificationData)data).responsible.equalsIgnoreCase(this.owner)) {
			return true;
		}
		return false;
	}
}
