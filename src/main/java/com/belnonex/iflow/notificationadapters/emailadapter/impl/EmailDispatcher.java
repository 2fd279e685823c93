/*
 * Sends queued e-mail notifications to an SMTP server through JavaMail. A dispatcher is built
 * around an EmailAdapterImpl: run drains its msgQueue forever on the dispatcher's own thread and
 * hands each EmailMessage to sendMessage. Host, port and credentials come from the
 * SystemEnvironment held in the static sysEnv, which the constructor copies from Env and every
 * instance shares. The socket and streams opened by the constructor and connect are separate from
 * the connections JavaMail opens inside sendMessage.
 */
package com.belnonex.iflow.notificationadapters.emailadapter.impl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.EmailOperationFailed;
import com.belnonex.iflow.notificationadapters.emailadapter.Env;
import com.belnonex.iflow.server.impl.globalnotification.EmailMessage;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailDispatcher implements Runnable {

	private BufferedReader inStream;
	private DataOutputStream outStream;
	private Socket socket;
	private EmailAdapterImpl emailImpl;
	/**
	 * Static, so every instance sees the last assignment. sendMessage dereferences it, so it must
	 * be set, as the one-argument constructor does, before any send.
	 */
	public static SystemEnvironment sysEnv = null;
	public static DebugLog dLog = new DebugLog("EmailDispatcher");

	public EmailDispatcher() {
	}

	public EmailDispatcher(EmailAdapterImpl emailAdapterImpl) throws IOException {
		this.emailImpl = emailAdapterImpl;
		sysEnv = Env.sysEnv;

		// Opening the socket here means construction fails with IOException when the SMTP host is
		// unreachable. It fails with NumberFormatException when the port string is not a number.
		socket = new Socket(sysEnv.vSMTPServerHost, Integer.parseInt(sysEnv.vSMTPServerPort));
		inStream = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		outStream = new DataOutputStream(socket.getOutputStream());
	}

	public void run() {
		while (true) {
			// The message is taken outside the try, so an exception from remove ends the loop and
			// the thread. A failure inside sendMessage is only logged, and that message is
			// dropped.
			EmailMessage emailMesg = (EmailMessage) emailImpl.msgQueue.remove();
			try {
				if (DebugLog.TRACE_INF) dLog.prn("sending mail :  subject : " + emailMesg.subject);
				sendMessage(emailMesg);
			} catch (Exception ioe) {
				dLog.prn(0, "run: " + ioe);
			}
		}
	}

	protected void close() throws IOException {
		socket.close();
		// The field is nulled after closing. connect opens a fresh socket and streams against the
		// same host and port.
		socket = null;
	}

	protected void connect() throws IOException {
		socket = new Socket(sysEnv.vSMTPServerHost, Integer.parseInt(sysEnv.vSMTPServerPort));
		inStream = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		outStream = new DataOutputStream(socket.getOutputStream());
	}

	public void sendMessage(EmailMessage emailMesg) throws IOException, EmailOperationFailed {
		Properties props = new Properties();
		props.put("mail.smtp.host", sysEnv.vSMTPServerHost);
		props.put("mail.smtp.port", sysEnv.vSMTPServerPort);
		SMTPAuthenticator auth = null;
		boolean authStatus = false;
		Session session = null;
		// A non-empty user name switches on SMTP AUTH with the SMTPAuthenticator. A null or empty
		// name sends without credentials.
		if(sysEnv.vSMTPUserName != null && !sysEnv.vSMTPUserName.equals("")) {
			authStatus = true;
			props.put("mail.smtp.user", sysEnv.vSMTPUserName);
			props.put("mail.smtp.auth","true");
			auth = new SMTPAuthenticator();
			session = Session.getInstance(props, auth);
		} else {
			authStatus = false;
			session = Session.getInstance(props, null);
		}
		// JavaMail debug output is on for every session, so each send traces its SMTP dialogue.
		session.setDebug(true);

		try {
			MimeMessage msg = new MimeMessage(session);
			InternetAddress from = new InternetAddress(emailMesg.from);
			msg.setFrom(from);
			InternetAddress[] toList;
			if (emailMesg.tolist.length > 0) {
				String to = emailMesg.tolist[0].trim();
				for (int i = 1; i < emailMesg.tolist.length; i++) {
					to = to + "," + emailMesg.tolist[i].trim();
				}
				toList = InternetAddress.parse(to);
			}
			else {
				toList = new InternetAddress[0];
			}
			InternetAddress[] ccList;
			if (emailMesg.cclist.length > 0) {
				String cc = emailMesg.cclist[0].trim();
				for (int i = 1; i < emailMesg.cclist.length; i++) {
					cc = cc + "," + emailMesg.cclist[i].trim();
				}
				ccList = InternetAddress.parse(cc);
			}
			else {
				ccList = new InternetAddress[0];
			}
			InternetAddress[] bccList;
			if (emailMesg.bcclist.length > 0) {
				String bcc = emailMesg.bcclist[0].trim();
				for (int i = 1; i < emailMesg.bcclist.length; i++) {
					bcc = bcc + "," + emailMesg.bcclist[i].trim();
				}
				bccList = InternetAddress.parse(bcc);
			}
			else {
				bccList = new InternetAddress[0];
			}
			msg.setRecipients(Message.RecipientType.TO, toList);
			msg.setRecipients(Message.RecipientType.CC, ccList);
			msg.setRecipients(Message.RecipientType.BCC, bccList);
			msg.setSubject(emailMesg.subject, "UTF-8");
			msg.setSentDate(new Date());
			msg.setContent(emailMesg.message, emailMesg.mimeType);
			// Authenticated servers need an explicitly connected transport
			if (authStatus) {
				Transport transport=session.getTransport("smtp");
				// The credentials come straight from the authenticator and are used to open the
				// transport explicitly against the configured host. The port is taken from the
				// mail.smtp.port property.
				PasswordAuthentication pAuth = auth.getPasswordAuthentication();
				((Service) transport).connect(sysEnv.vSMTPServerHost, pAuth.getUserName(), pAuth.getPassword());
				URLName urlName = ((Service) transport).getURLName();
				session.setPasswordAuthentication(urlName, pAuth);
				// The message is sent to every TO, CC and BCC address set on it above.
				transport.sendMessage(msg, msg.getAllRecipients());
				((Service) transport).close();
			} else {
				// Without credentials, the static send opens, uses and closes its own connection
				// from the session's properties.
				Transport.send(msg);
			}
		}
		catch (MessagingException mex) {
			// Every MessagingException, including an address that fails to parse, becomes error
			// 11106. The original exception is not passed on.
			EmailOperationFailed sof = new EmailOperationFailed(11106);
			dLog.prn(0, "sendMessage: " + sof.getMessage());
			throw sof;
		}
	}
}
