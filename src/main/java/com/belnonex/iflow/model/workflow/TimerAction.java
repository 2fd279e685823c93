package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

/**
 * This interface represents a timer action.
 */
public interface TimerAction
{
	/**
	* SENDMAIL = 1
	*/
	public final static int SENDMAIL=1;
	/**
	* SCRIPT = 2
	*/
	public final static int SCRIPT=2;
	/**
	* ESCALATE = 3
	*/
	public final static int ESCALATE=3;
	/**
	* CREATEPROC = 4
	*/
	public final static int CREATEPROC=4;
	/**
	* JAVAACTIONSET = 5
	*/
	public final static int JAVAACTIONSET=5;
	/**
	* COMPLETE = 6
	*/
	public final static int COMPLETE=6;
	/**
	* Sets the type of this timer action
	* @param type the type
	*/
	public void setType(int type)
		throws ModelException;

	/**
	* Gets the type of this timer action
	* @return type the type
	*/
	public int getType()
		throws ModelException;

	/**
	* Sets in the action the script field
	*/
	public void setScriptAction (String script) throws ModelException;
	/**
	* Retrieves the script field
	*/
	public String getScriptAction () throws ModelException;

	/**
	* Sets in the action the escalation action name list
	*/
	public void setEscalateActionNameList (String listNames) throws ModelException;
	/**
	* Retrieves the escalation action name list
	*/
	public String getEscalateActionNameList () throws ModelException;

	/**
	* Sets in the action the escalation action group list
	*/
	public void setEscalateActionGroupList (String listGroups) throws ModelException;
	/**
	* Retrieves the escalation action group list
	*/
	public String getEscalateActionGroupList () throws ModelException;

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
	* Retrieves the string which composes the email message subject field
	*/
	public String getSendMailActionSubject () throws ModelException;

	/**
	* Sets in the action the email message body field
	*/
	public void setSendMailActionBody (String body) throws ModelException;
	/**
	* Retrieves the string which composes the email message body field
	*/
	public String getSendMailActionBody () throws ModelException;

	/**
	* Sets in the action the email message cc field
	*/
	public void setSendMailActionCc (String cc) throws ModelException;
	/**
	* Retrieves the string which composes the email message cc field
	*/
	public String getSendMailActionCc () throws ModelException;

	/**
	* Sets in the action the email message bcc field
	*/
	public void setSendMailActionBcc (String bcc) throws ModelException;
	/**
	* Retrieves the string which composes the email message bcc field
	*/
	public String getSendMailActionBcc () throws ModelException;

	/**
	* Sets in the action the JavaActionSet name field
	*/
	public void setJavaActionSet (String javaActionSetAttName) throws ModelException;
	/**
	* Retrieves the string which composes the JavaActionSet name field
	*/
	public String getJavaActionSet () throws ModelException;

	/**
	* Sets in the action the timer choice name field
	*/
	public void setTimerChoice (String choiceName) throws ModelException;
	/**
	* Retrieves the timer choice name field
	*/
	public String getTimerChoice () throws ModelException;
};
