/*
 * Holds a timer's time spec and an ordered list of task specs, and converts them to and from XML
 * whose root is a ProcessTimer element. The string parser gives a SAX reader a PTSAXHandler, which
 * fills a fresh ProcessTimer. The Element parser walks the children itself and sends each one, by
 * tag name, to the matching spec class. Serialisation asks TimerTimeSpec and each task class for
 * its own XML and nests the results under a ProcessTimer element. Each failure is logged and
 * rethrown as a PrivateDataException.
 */
package com.belnonex.iflow.common.server.privatedata.timers;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.xml.om.Document;
import com.belnonex.iflow.common.xml.om.Element;
import com.belnonex.iflow.common.xml.om.ElementImpl;
import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;
import com.belnonex.iflow.model.util.StringUTF8InputStream;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A ProcessTimer is a specification of an action to be taken on a procInst at a
 * specified timertime
 * 
 */
public class ProcessTimer extends Timer
{
	/**
	 * Task specs in document order. The default constructor makes this empty, and convertPTToXML
	 * reads its length, so it must not be null when serialising.
	 */
	public TimerTaskSpec[] tasks;

	/**
	 * May be null, in which case convertPTToXML writes no time-spec child.
	 */
	public TimerTimeSpec timeSpec;

	private static DebugLog dLog = new DebugLog(("ProcessTimer"));

	public ProcessTimer()
	{
		tasks = new TimerTaskSpec[0];
	}

	/**
	 * Stores both references as given, so the caller's array becomes the timer's tasks array.
	 */
	public ProcessTimer(TimerTimeSpec timeSpec, TimerTaskSpec[] tasks)
	{
		this.timeSpec = timeSpec;
		this.tasks = tasks;
	}

	public TimerTimeSpec getTimeSpec()
	{
		return timeSpec;
	}

	public void setTimeSpec(TimerTimeSpec timeSpec)
	{
		this.timeSpec = timeSpec;
	}

	public TimerTaskSpec[] getTaskSpecs()
	{
		return tasks;
	}

	public void setTaskSpecs(TimerTaskSpec[] tasks)
	{
		this.tasks = tasks;
	}

	/**
	 * Parses a string through SAX with resolution of external general and parameter entities
	 * turned off. Any exception is wrapped in one PrivateDataException, whether it comes from
	 * parser setup, the handler or malformed input.
	 */
	public static ProcessTimer convertPTFromXML(String xmlString) throws PrivateDataException
	{
		ProcessTimer pt = new ProcessTimer();
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = spf.newSAXParser();
			XMLReader myReader = saxParser.getXMLReader();

			// The handler writes straight into pt, which is returned only after parse completes.
			DefaultHandler handler = new PTSAXHandler(pt);

			myReader.setContentHandler(handler);
			InputSource is = new InputSource(new StringUTF8InputStream(xmlString));
			myReader.parse(is);
			return pt;
		}
		catch(Exception e)
		{
			PrivateDataException sof = new PrivateDataException(10103,e);
			dLog.prn(0, "convertPTFromXML: " + sof.getMessage());
			throw sof;
		}
	}

	/**
	 * Builds a ProcessTimer from an already parsed tree whose root tag must be ProcessTimer,
	 * compared without case. Example: children RelativeTimerTimeSpec, ScriptTimerTaskSpec and
	 * SendMailTimerTaskSpec give a timeSpec and a two-element tasks array in that order.
	 */
	public static ProcessTimer convertPTFromXML(Element root) throws PrivateDataException
	{
		ProcessTimer pt = new ProcessTimer();
		if(root.getTagName().getName().equalsIgnoreCase("ProcessTimer") != true)
		{
			PrivateDataException sof = new PrivateDataException(10103,root.getTagName().getName());
			dLog.prn(0, "convertPTFromXML: " + sof.getMessage());
			throw sof;
		}
		Enumeration elements = root.getElements();
		Vector vec = new Vector();
		while(elements.hasMoreElements())
		{
			Element e = (Element)elements.nextElement();
			// Children with no tag name are skipped before any other check.
			if(e.getTagName() == null) continue;

			// Every other child must carry at least one attribute, whatever its tag.
			if(e.numAttributes() < 1)
			{
				PrivateDataException sof = new PrivateDataException(10104,"" + root.numAttributes());
				dLog.prn(0, "convertPTFromXML: " + sof.getMessage());
				throw sof;
			}

			String tagName = e.getTagName().getName();
			// Any of the five time-spec tags is handed to TimerTimeSpec. If several appear, the
			// last one seen is kept.
			if(tagName.equalsIgnoreCase("RelativeTimerTimeSpec") ||
				tagName.equalsIgnoreCase("PeriodicTimerTimeSpec") ||
				tagName.equalsIgnoreCase("AbsoluteTimerTimeSpec") ||
				tagName.equalsIgnoreCase("BusinessPeriodicTimerTimeSpec")  ||
				tagName.equalsIgnoreCase("BusinessRelativeTimerTimeSpec"))
			{
				pt.timeSpec = TimerTimeSpec.convertFromXML(e);
				continue;
			}

			// Task tags are collected in document order, so tasks keeps the input sequence.
			if(tagName.equalsIgnoreCase("ScriptTimerTaskSpec"))
			{
				vec.addElement((ScriptTimerTaskSpec)ScriptTimerTaskSpec.convertFromXML(e));
				continue;
			}

			if(tagName.equalsIgnoreCase("SendMailTimerTaskSpec"))
			{
				vec.addElement((SendMailTimerTaskSpec)SendMailTimerTaskSpec.convertFromXML(e));
				continue;
			}

			if(tagName.equalsIgnoreCase("ExecuteJavaActionSetTimerTaskSpec"))
			{
				vec.addElement((ExecuteJavaActionSetTimerTaskSpec)ExecuteJavaActionSetTimerTaskSpec.convertFromXML(e));
				continue;
			}

			// Any other tag name aborts the whole conversion instead of being ignored.
			PrivateDataException sof = new PrivateDataException(10103,tagName);
			dLog.prn(0, "convertPTFromXML: " + sof.getMessage());
			throw sof;
		}

		// Copies the collected tasks into a typed array. With no tasks the result is an empty
		// array, not null.
		if(vec.size() > 0)
		{
			pt.tasks = new TimerTaskSpec[vec.size()];
			for (int i=0; i<vec.size(); i++)
				pt.tasks[i] = (TimerTaskSpec) vec.elementAt(i);
		}
		else
			pt.tasks = new TimerTaskSpec[0];
		return pt;
	}

	/**
	 * Serialises pt as a pretty-printed UTF-8 string with a ProcessTimer root, the time spec first
	 * and then one child per task.
	 */
	public static String convertPTToXML(ProcessTimer pt) throws PrivateDataException
	{
		/* create xml stringBuffer and write out as xml */
		Document doc;
		Element elem;

		StringBuffer xml = new StringBuffer();

		doc = new Document();
		elem = new ElementImpl(Name.create("ProcessTimer"),0);
		// instanceof is false for null, so a missing time spec is left out.
		if(pt.timeSpec instanceof TimerTimeSpec)
			elem.addChild(TimerTimeSpec.convertToXML(pt.timeSpec),null);


		for (int i=0; i<pt.tasks.length; i++)
		{
			String xml2 = "";
			// Each task is serialised by its own class. A task of any other type stops the
			// conversion, with its toString in the error.
			if(pt.tasks[i] instanceof ScriptTimerTaskSpec)
				xml2 = ScriptTimerTaskSpec.convertToXML(pt.tasks[i]);
			else if(pt.tasks[i] instanceof SendMailTimerTaskSpec)
				xml2 = SendMailTimerTaskSpec.convertToXML(pt.tasks[i]);
			else if(pt.tasks[i] instanceof ExecuteJavaActionSetTimerTaskSpec)
				xml2 = ExecuteJavaActionSetTimerTaskSpec.convertToXML(pt.tasks[i]);
			else
			{
				PrivateDataException sof = new PrivateDataException(10103, pt.tasks[i].toString());
				dLog.prn(0, "convertPTToXML: " + sof.getMessage());
				throw sof;
			}
			// The child is added as the XML text returned by the task class.
			elem.addChild(xml2,null);
		}

		doc.addChild(elem, null);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			XMLOutputStream xmlos = doc.createOutputStream(baos);
			xmlos.setOutputStyle(XMLOutputStream.PRETTY);
			doc.saveAsXML(xmlos);
			// The buffer is decoded as UTF-8. An unsupported-encoding failure gets its own error
			// code, and any other write failure is wrapped separately.
			return baos.toString("UTF-8");
		}
		catch(UnsupportedEncodingException encodingEx)
		{
			PrivateDataException sof = new PrivateDataException(19604,encodingEx);
			dLog.prn(0, "convertPTToXML: " + sof.getMessage());
			throw sof;
		}
		catch(Exception e)
		{
			PrivateDataException sof = new PrivateDataException(10431,e);
			dLog.prn(0, "privatedata.addChild: " + sof.getMessage());
			throw sof;
		}
	}
}
