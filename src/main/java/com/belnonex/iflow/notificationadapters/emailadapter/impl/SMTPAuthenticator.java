/*
 * Supplies SMTP credentials to JavaMail and also to EmailDispatcher, which calls
 * getPasswordAuthentication directly for its explicit transport login.
 */
package com.belnonex.iflow.notificationadapters.emailadapter.impl;

import com.belnonex.iflow.common.SystemEnvironment;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * <P>
 * This class creates a Password Authentication object for the sendEmail method.
 * The <CODE> getPasswordAuthentication() </CODE> is called from this class by
 * <CODE> Transport.send </CODE> method.
 * </P>
 * 
 * @see Authenticator
 * 
 */
public class SMTPAuthenticator extends Authenticator {
	/** SMTP user name */
	String username = null;

	/** SMTP password */
	String password = null;

	/**
	 * <P>
	 * This method creates a Password Authentication object for the sendEmail
	 * method.
	 * </P>
	 * 
	 * @return PasswordAuthentication
	 */
	public PasswordAuthentication getPasswordAuthentication() {
		// The values are read from the static configuration on every call, so the latest settings
		// are always used. The fields only keep the last pair returned.
		username = SystemEnvironment.vSMTPUserName;
		password = SystemEnvironment.vSMTPPassword;
		return new PasswordAuthentication(username, password);
	}
}
