/*
 * Task spec holding six mail-related strings (to, cc, bcc, from, subject, body) and converting
 * them to and from a SendMailTimerTaskSpec element with one attribute per field. The string reader
 * loads a Document and delegates to the Element reader. The writer emits all six attributes and
 * returns a pretty-printed UTF-8 string.
 */
package com.belnonex.iflow.common.server.privatedata.timers;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.server.privatedata.PrivateData;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class SendMailTimerTaskSpec extends TimerTaskSpec
{
	/**
	 * Each field maps one-to-one to the attribute of the same name, in both directions.
	 */
	public String ccToField;
	public String bccToField;
	public String mailToField;
	public String mailFromField;
	public String mailSubjectField;
	public String mailBodyField;

	private static DebugLog dLog = new DebugLog("SendMailTimerTaskSpec");

	/** Creates a new instance of SendMailTimerTaskSpec */
	public SendMailTimerTaskSpec()
	{
	}

	public String getCCTo()
	{
		return ccToField;
	}
	public void setCCTo(String ccToField)
	{
		this.ccToField = ccToField;
	}
	public String getBCCTo()
	{
		return bccToField;
	}
	public void setBCCTo(String bccToField)
	{
		this.bccToField = bccToField;
	}
	public String getMailFrom()
	{
		return mailFromField;
	}
	public void setMailFrom(String mailFromField)
	{
		this.mailFromField = mailFromField;
	}
	public String getMailTo()
	{
		return mailToField;
	}
	public void setMailTo(String mailToField)
	{
		this.mailToField = mailToField;
	}
	public String getMailSubject()
	{
		return mailSubjectField;
	}
	public void setMailSubject(String mailSubjectField)
	{
		this.mailSubjectField = mailSubjectField;
	}
	public String getMailBody()
	{
		return mailBodyField;
	}
	public void setMailBody(String mailBodyField)
	{
		this.mailBodyField = mailBodyField;
	}

	/**
	 * Load errors of any kind are wrapped and logged. The checks on the element itself are done by
	 * the Element overload.
	 */
	public static PrivateData convertFromXML(String xmlString) throws PrivateDataException
	{
		Document doc = new Document();
		try
		{
			doc.load(new StringUTF8InputStream(xmlString));
		}
		catch(Exception e)
		{
			PrivateDataException sof = new PrivateDataException(10103,e);
			dLog.prn(0, "convertFromXML: " + sof);
			throw sof;
		}
		Element root = doc.getRoot();
		return convertFromXML(root);
	}

	public static PrivateData convertFromXML(Element root) throws PrivateDataException
	{
		SendMailTimerTaskSpec smttSpec  = new SendMailTimerTaskSpec();
		// The tag name is compared without case, so a lower-case sendmailtimertaskspec is also
		// accepted.
		if(root.getTagName().getName().equalsIgnoreCase("SendMailTimerTaskSpec") != true)
		{
			PrivateDataException sof = new PrivateDataException(10103,root.getTagName().getName());
			dLog.prn(0, "convertFromXML: " + sof);
			throw sof;
		}

		// Only one attribute of any name is required. With mailToField alone, the other five
		// fields take whatever getAttribute returns for an absent attribute.
		if(root.numAttributes() < 1)
		{
			PrivateDataException sof = new PrivateDataException(10104,"" + root.numAttributes());
			dLog.prn(0, "convertFromXML: " + sof);
			throw sof;
		}

		smttSpec.mailToField = (String)root.getAttribute("mailToField");
		smttSpec.ccToField = (String)root.getAttribute("ccToField");
		smttSpec.bccToField = (String)root.getAttribute("bccToField");
		smttSpec.mailFromField = (String)root.getAttribute("mailFromField");
		smttSpec.mailSubjectField = (String)root.getAttribute("mailSubjectField");
		smttSpec.mailBodyField = (String)root.getAttribute("mailBodyField");
		return smttSpec;
	}

	/**
	 * obj must be a SendMailTimerTaskSpec, or the cast throws before any output is made. The six
	 * attributes are written in the order to, cc, bcc, from, subject, body.
	 */
	public static String convertToXML(PrivateData obj) throws PrivateDataException
	{
		/* create xml document and write out as xml */
		Document doc;
		Element elem;

		SendMailTimerTaskSpec smttSpec  = (SendMailTimerTaskSpec) obj;
		doc = new Document();
		elem = new ElementImpl(Name.create("SendMailTimerTaskSpec"),0);
		elem.setAttribute("mailToField", smttSpec.mailToField);
		elem.setAttribute("ccToField", smttSpec.ccToField);
		elem.setAttribute("bccToField", smttSpec.bccToField);
		elem.setAttribute("mailFromField", smttSpec.mailFromField);
		elem.setAttribute("mailSubjectField", smttSpec.mailSubjectField);
		elem.setAttribute("mailBodyField", smttSpec.mailBodyField);

		doc.addChild(elem, null);

		// Output is collected in memory and decoded as UTF-8. An encoding failure and any other
		// write failure are wrapped with different error codes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			XMLOutputStream xmlos = doc.createOutputStream(baos);
			xmlos.setOutputStyle(XMLOutputStream.PRETTY);
			doc.saveAsXML(xmlos);
			return baos.toString("UTF-8");
		}
		catch(UnsupportedEncodingException encodingEx)
		{
			PrivateDataException sof = new PrivateDataException(19604,encodingEx);
			dLog.prn(0, "convertToXML: " + sof.getMessage());
			throw sof;
		}
		catch(Exception e)
		{
			PrivateDataException sof = new PrivateDataException(10431,e);
			dLog.prn(0, "convertToXML: " + sof.getMessage());
			throw sof;
		}
	}
}
