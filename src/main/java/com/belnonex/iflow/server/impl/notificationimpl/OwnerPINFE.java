/*
 * Filter that accepts a process-instance notification when the client is one of its owners or
 * appears in its initiator string. Any null field met along the way causes the
 * NullPointerException handler to return false.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.utilities.Util;

public class OwnerPINFE extends PINFE{
	private String piOwner;

	public OwnerPINFE(String owner){
		piOwner = owner;
	}

	public boolean evaluate(NotificationData data){
		if (!(data instanceof PINotificationData)) {
			return false;
		}
		
		try{
			//check whether the client is an owner
			boolean isOwner = false;
			String[] ownersList = Util.convertToStringArray(((PINotificationData)data).procInstOwner);
			// The owner match is exact and case-sensitive.
			for (int i = 0; i < ownersList.length; i++){
				if (ownersList[i].equals(piOwner)){
					isOwner = true;
					break;
				}
			}
			//check whether the client is the instantiator
			boolean isInstantiator = false;
			String initiators = ((PINotificationData)data).procInstInitiator.toLowerCase();
			// This is a case-insensitive substring test, so an owner of "ann" also matches an
			// initiator of "Joanne".
			if (initiators.indexOf(piOwner.toLowerCase()) != -1){
				isInstantiator = true;
			}
	
			if(isOwner || isInstantiator)
				return true;
			else
				return false;
		}
		catch (NullPointerException e){
		}
		return false;
	}
}
