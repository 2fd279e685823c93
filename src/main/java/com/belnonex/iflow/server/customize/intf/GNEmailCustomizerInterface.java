/*
 * Hook for tailoring an outgoing email from a process context. An implementation decides whether
 * the email is sent, and returns the to, CC and BCC lists, subject, body and MIME type to use,
 * given the current values where they are passed in.
 */
package com.belnonex.iflow.server.customize.intf;

public interface GNEmailCustomizerInterface {
	
	public boolean isOkToSendEmail(IflowGNContextInterface iflKctx);
	
	public String[] getToList(IflowGNContextInterface iflKctx,String[] mailTo);
	
	public String[] getCCList(IflowGNContextInterface iflKctx);
	
	public String[] getBCCList(IflowGNContextInterface iflKctx);
	
	public  String getSubject(IflowGNContextInterface iflKctx,String subject);
	
	public  String getMessageBody(IflowGNContextInterface iflKctx,String messageBody);
	
	public  String getMimeType(IflowGNContextInterface iflKctx,String subject);
}
