package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

/**
  * SendMailAction interface describes the action which sends an e-mail.
  */

public interface SendMailAction
{
	/**
	* Sets in the action the email message from field
	*/
	public void setSendMailActionFrom (String from) throws ModelException;
	/**
	* Retrieves the email message from field
	*/
	public String getSendMailActionFrom () throws ModelException;

	/**
	* Sets in the action the email message to field
	*/
	public void setSendMailActionTo (String to) throws ModelException;
	/**
	* Retrieves the email message to field
	*/
	public String getSendMailActionTo () throws ModelException;

	/**
	* Sets in the action the email message subect field
	*/
	public void setSendMailActionSubject (String subject) throws ModelException;
	/**
	* Retrieves the email message subject field
	*/
	public String getSendMailActionSubject () throws ModelException;

	/**
	* Sets in the action the email message body field
	*/
	public void setSendMailActionBody (String body) throws ModelException;
	/**
	* Retrieves the email message body field
	*/
	public String getSendMailActionBody () throws ModelException;

	/**
	* Sets in the action the email message cc field
	*/
	public void setSendMailActionCc (String cc) throws ModelException;
	/**
	* Retrieves the email message cc field
	*/
	public String getSendMailActionCc () throws ModelException;

	/**
	* Sets in the action the email message bcc field
	*/
	public void setSendMailActionBcc (String bcc) throws ModelException;
	/**
	* Retrieves the email message bcc field
	*/
	public String getSendMailActionBcc () throws ModelException;
};
