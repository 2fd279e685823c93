/*
 * Holds shared string constants of two kinds: short key names such as "id", "action", "pin",
 * "data" and "activities", and fixed English message texts that report success, a request failure,
 * or a work item that is missing, accepted by another user or waiting for a subprocess.
 */
package com.belnonex.iflow.common.sms;

public class SmsConstants 
{
	public static final String WID = "id";
	public static final String ACTION = "action";
	public static final String ACCEPT = "accept";
	
	public static final String DATA = "data";
	public static final String SMSDATA = "__smsData";
	public static final String INVALIDDATA = "Invalid Data.";
	
	public static final String PIN = "pin";
	public static final String SMSNOTIFY = "smsnotify";	
	public static final String SMSNOTIFYENABLED = "The sms notification is enabled sucessfully.";
	public static final String SMSNOTIFYDISABLED = "The sms notification is disabled sucessfully.";
	
	public static final String ACTIVITIES = "activities";
	
	public static final String REQUESTFAILURE = "Req. Failure:";
	public static final String CONFIRMATIONMSG = "The Requested action has been successfully completed.";
	/**
	 * Contains an embedded newline, so the text spans two lines when shown.
	 */
	public static final String WINOTFOUND = "The workItem not found. \nMay be it has been completed by other user.";
	public static final String WIACCEPTED = "The workItem has been accepted by other user.";
	public static final String WAITINGFORSUBPROCESS="The WorkItem is in WaitingForSubProcess state.";
}
