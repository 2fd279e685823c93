/*
 * SAX content handler that fills a given ServerTimer from XML whose root element is ServerTimer.
 * It keeps a stack of open element names, turns the stack into a slash path on each event, and
 * acts only on exact paths. Direct children of ServerTimer that name a time spec set timeSpec,
 * those that name a task spec are appended to a list, and any other element is ignored. When the
 * root closes, the list is copied into the timer's tasks array. The list is created when the root
 * opens, so task elements must sit inside that root.
 */
package com.belnonex.iflow.common.server.privatedata.timers;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.server.dataobjects.TimerTimeSpecEnum;

import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class STSAXHandler extends DefaultHandler
{
	private DebugLog dLog;
	private String tagValue;
	/**
	 * Names of the currently open elements, outermost first.
	 */
	private Stack tagStack;
	private ServerTimer xml_ServerTimer;
	/**
	 * Task specs in document order, created at the start of the ServerTimer root.
	 */
	private Vector timerTaskSpevVec;
	private String currentPath;

	public STSAXHandler(ServerTimer st)
	{
		super();
		tagValue = "";
		tagStack = new Stack();
		dLog = new DebugLog(("STSAXHandler"));
		xml_ServerTimer = st;
	}

	/**
	 * Pushes the element before building the path, so the path includes the element being opened.
	 */
	public void startElement(String namespaceURI,
		String localName,
		String qName,
		Attributes attr) throws SAXException
	{
		tagValue="";
		tagStack.push(qName);
		currentPath = getTagPath();

		if (currentPath.equals("/ServerTimer"))
		{
			timerTaskSpevVec = new Vector();
		}
		else if (currentPath.equals("/ServerTimer/RelativeTimerTimeSpec"))
		{
			// Each recognised element needs at least one attribute of any name. The named
			// attribute can still be missing, in which case getValue returns null.
			if(attr.getLength() < 1)
			{
				SAXException sof = new SAXException(ErrorMessage.getErrorString(10104) + ": " + attr.getLength());
				dLog.prn(0, "startElement: " + sof.getMessage());
				throw sof;
			}
			String relTimeField = attr.getValue("relTimeField");
			int timerType = TimerTimeSpecEnum.RelativeTimer.value();
			TimerTimeSpec rttSpec = new TimerTimeSpec(relTimeField, timerType);
			xml_ServerTimer.timeSpec = rttSpec;
		}
		else if (currentPath.equals("/ServerTimer/AbsoluteTimerTimeSpec"))
		{
			if(attr.getLength() < 1)
			{
				SAXException sof = new SAXException(ErrorMessage.getErrorString(10104) + ": " + attr.getLength());
				dLog.prn(0, "startElement: " + sof.getMessage());
				throw sof;
			}
			String absTimeField = attr.getValue("absTimeField");
			int timerType = TimerTimeSpecEnum.AbsoluteTimer.value();
			TimerTimeSpec attSpec = new TimerTimeSpec(absTimeField, timerType);
			xml_ServerTimer.timeSpec = attSpec;
		}
		else if (currentPath.equals("/ServerTimer/PeriodicTimerTimeSpec"))
		{
			if(attr.getLength() < 1)
			{
				SAXException sof = new SAXException(ErrorMessage.getErrorString(10104) + ": " + attr.getLength());
				dLog.prn(0, "startElement: " + sof.getMessage());
				throw sof;
			}
			String perTimeField = attr.getValue("perTimeField");
			int timerType = TimerTimeSpecEnum.PeriodicTimer.value();
			TimerTimeSpec attSpec = new TimerTimeSpec(perTimeField, timerType);
			xml_ServerTimer.timeSpec = attSpec;
		}
		else if (currentPath.equals("/ServerTimer/BusinessPeriodicTimerTimeSpec"))
		{
			if(attr.getLength() < 1)
			{
				SAXException sof = new SAXException(ErrorMessage.getErrorString(10104) + ": " + attr.getLength());
				dLog.prn(0, "startElement: " + sof.getMessage());
				throw sof;
			}
			// The two business variants read their value from timeField, not from a per-type
			// attribute name.
			String perTimeField = attr.getValue("timeField");
			int timerType = TimerTimeSpecEnum.BusinessPeriodicTimer.value();
			TimerTimeSpec attSpec = new TimerTimeSpec(perTimeField, timerType);
			xml_ServerTimer.timeSpec = attSpec;
		}
		else if (currentPath.equals("/ServerTimer/BusinessRelativeTimerTimeSpec"))
		{
			if(attr.getLength() < 1)
			{
				SAXException sof = new SAXException(ErrorMessage.getErrorString(10104) + ": " + attr.getLength());
				dLog.prn(0, "startElement: " + sof.getMessage());
				throw sof;
			}
			String perTimeField = attr.getValue("timeField");
			int timerType = TimerTimeSpecEnum.BusinessRelativeTimer.value();
			TimerTimeSpec attSpec = new TimerTimeSpec(perTimeField, timerType);
			xml_ServerTimer.timeSpec = attSpec;
		}
		else if (currentPath.equals("/ServerTimer/ScriptTimerTaskSpec"))
		{
			if(attr.getLength() < 1)
			{
				SAXException sof = new SAXException(ErrorMessage.getErrorString(10104) + ": " + attr.getLength());
				dLog.prn(0, "startElement: " + sof.getMessage());
				throw sof;
			}
			ScriptTimerTaskSpec sttSpec = new ScriptTimerTaskSpec();
			sttSpec.scriptField = attr.getValue("scriptField");
			timerTaskSpevVec.add(sttSpec);
		}
		else if (currentPath.equals("/ServerTimer/CreateProcTimerTaskSpec"))
		{
			if(attr.getLength() < 1)
			{
				SAXException sof = new SAXException(ErrorMessage.getErrorString(10104) + ": " + attr.getLength());
				dLog.prn(0, "startElement: " + sof.getMessage());
				throw sof;
			}
			CreateProcTimerTaskSpec cpttSpec = new CreateProcTimerTaskSpec();
			// new Long throws NumberFormatException for a non-numeric or absent value. That is not
			// a SAXException and is not wrapped here.
			cpttSpec.procDefId = new Long(attr.getValue("procDefIdField"));
			timerTaskSpevVec.add(cpttSpec);
		}
		else if (currentPath.equals("/ServerTimer/ExecuteJavaActionSetTimerTaskSpec"))
		{
			if(attr.getLength() < 1)
				{
					SAXException sof = new SAXException(ErrorMessage.getErrorString(10104) + ": " + attr.getLength());
					dLog.prn(0, "startElement: " + sof.getMessage());
					throw sof;
				}
				ExecuteJavaActionSetTimerTaskSpec rjastSpec = new ExecuteJavaActionSetTimerTaskSpec();
				rjastSpec.javaActionSetField = attr.getValue("javaActionSetField");
				timerTaskSpevVec.add(rjastSpec);
			}
	}

	/**
	 * Builds the path before popping, so it still names the element being closed. When the root
	 * closes, the list becomes the tasks array, which is empty rather than null when no tasks were
	 * seen.
	 */
	public void endElement(String namespaceURI,
		String localName,
		String qName) throws SAXException
	{
		currentPath = getTagPath();
		if (currentPath.equals("/ServerTimer"))
		{
			if(timerTaskSpevVec.size() > 0)
			{
				xml_ServerTimer.tasks = new TimerTaskSpec[timerTaskSpevVec.size()];
				for (int i=0; i<timerTaskSpevVec.size(); i++)
					xml_ServerTimer.tasks[i] = (TimerTaskSpec) timerTaskSpevVec.elementAt(i);
			}
			else
				xml_ServerTimer.tasks = new TimerTaskSpec[0];
		}
		tagStack.pop();
	}

	/**
	 * Keeps only the latest character chunk; startElement resets it to empty.
	 */
	public void characters(char[] ch, int start, int length)
		throws SAXException
	{
		tagValue = new String(ch,start,length);
	}

	/**
	 * Joins the stack from bottom to top. For example, [ServerTimer, ScriptTimerTaskSpec] gives
	 * /ServerTimer/ScriptTimerTaskSpec, and an empty stack gives an empty string.
	 */
	private String getTagPath()
	{
		String buffer = "";
		int size = tagStack.size();
		for (int i = 0; i < size; i++)
			buffer += "/" + (String) tagStack.elementAt(i);
		return buffer;
	}
}
