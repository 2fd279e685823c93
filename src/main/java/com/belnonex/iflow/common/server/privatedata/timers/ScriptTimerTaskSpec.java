/*
 * Task spec that carries one script value and converts it to and from an element named
 * ScriptTimerTaskSpec with a single scriptField attribute. The string reader loads a Document and
 * hands its root to the Element reader. The writer produces the string form that ProcessTimer
 * nests as a child.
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

public class ScriptTimerTaskSpec extends TimerTaskSpec
{
	/**
	 * Read from and written to the scriptField attribute.
	 */
	public String scriptField;
	private static DebugLog dLog = new DebugLog("ScriptTimerTaskSpec");

	/** Creates a new instance of ScriptTimerTaskSpec */
	public ScriptTimerTaskSpec()
	{
	}

	public String getScript()
	{
		return scriptField;
	}

	public void setScript(String scriptField)
	{
		this.scriptField = scriptField;
	}

	/**
	 * Any load failure is wrapped before the root is examined. The tag and attribute checks happen
	 * in the Element overload.
	 */
	public static PrivateData convertFromXML(String xmlString) throws PrivateDataException
	{
		Document doc = new Document();
		try
		{
			doc.load(new StringUTF8InputStream(xmlString));
		}
		catch (Exception e)
		{
			PrivateDataException sof = new PrivateDataException(10103, e);
			dLog.prn(0, "convertFromXML: " + sof);
			throw sof;
		}
		Element root = doc.getRoot();
		return convertFromXML(root);
	}

	public static PrivateData convertFromXML(Element root) throws PrivateDataException
	{
		ScriptTimerTaskSpec sttSpec = new ScriptTimerTaskSpec();
		if (root.getTagName().getName().equalsIgnoreCase("ScriptTimerTaskSpec") != true)
		{
			PrivateDataException sof = new PrivateDataException(10103, root.getTagName().getName());
			dLog.prn(0, "convertFromXML: " + sof);
			throw sof;
		}
		// Exactly one attribute is accepted, which is stricter than the at-least-one rule of
		// SendMailTimerTaskSpec. An element with scriptField plus any extra attribute is rejected.
		if (root.numAttributes() != 1)
		{
			PrivateDataException sof = new PrivateDataException(10104, "" + root.numAttributes());
			dLog.prn(0, "convertFromXML: " + sof);
			throw sof;
		}
		sttSpec.scriptField = (String) root.getAttribute("scriptField");
		return sttSpec;
	}

	/**
	 * obj must be a ScriptTimerTaskSpec, or the cast throws ClassCastException before any XML is
	 * built. The output is pretty-printed and decoded as UTF-8.
	 */
	public static String convertToXML(PrivateData obj) throws PrivateDataException
	{
		/* create xml document and write out as xml */
		Document doc;
		Element elem;

		ScriptTimerTaskSpec sttSpec = (ScriptTimerTaskSpec) obj;
		doc = new Document();
		elem = new ElementImpl(Name.create("ScriptTimerTaskSpec"), 0);
		elem.setAttribute("scriptField", sttSpec.scriptField);
		doc.addChild(elem, null);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			XMLOutputStream xmlos = doc.createOutputStream(baos);
			xmlos.setOutputStyle(XMLOutputStream.PRETTY);
			doc.saveAsXML(xmlos);
			return baos.toString("UTF-8");
		}
		catch (UnsupportedEncodingException encodingEx)
		{
			PrivateDataException sof = new PrivateDataException(19604, encodingEx);
			dLog.prn(0, "convertToXML: " + sof.getMessage());
			throw sof;
		}
		catch (Exception e)
		{
			PrivateDataException sof = new PrivateDataException(10431, e);
			dLog.prn(0, "convertToXML: " + sof.getMessage());
			throw sof;
		}
	}
}
