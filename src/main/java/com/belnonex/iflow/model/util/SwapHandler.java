/*
 * Serves ASAP (SOAP-enveloped) and SWAP requests against a workflow server. processRequest logs
 * in, parses the request body, picks a handler by protocol and method element, and writes the DOM
 * reply to the response stream. Handlers take plan and instance identity from the URL query string
 * (planName=, pid=, aid=) through getPlanId, getProcessInstance and doComplete. Every handler
 * calls the workflow session that ensureLoggedIn leaves in wfAdminSession. ASAP replies share one
 * header pattern that mirrors the request's keys, while SWAP replies are bare swap elements. The
 * fields hold state for a single request, and protocol must be set before ensureLoggedIn, which
 * must run before any handler.
 */
package com.belnonex.iflow.model.util;

import com.belnonex.iflow.common.AsapUtils;
import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.model.workflow.DataItem;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.PlanVersionHistoryElement;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.ProcessInstantiator;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


/********************************************************************************
* This class handles SWAP and ASAP requests
********************************************************************************/

public class SwapHandler
{
	/**
	 * Request, response, HTTP session and servlet context are copied in by processRequest on every
	 * call. Handlers read the query string from request, and ensureLoggedIn keeps the workflow
	 * session in session under the attribute ModelsessionID.
	 */
	HttpServletRequest request = null;
	HttpServletResponse response = null;
	HttpSession session;
	ServletContext servletContext;
	/**
	 * The parser reads the request body from in once. Both the normal reply and the exception
	 * reply are written to out.
	 */
	InputStream in = null;
	OutputStream out = null;
	Document inputDoc = null;
	/**
	 * Set by whichever handler processRequest dispatches to; a request whose method matches no
	 * branch there leaves it unassigned.
	 */
	Document outputDoc = null;
	/**
	 * Cleared and then reused or created by ensureLoggedIn on each request; every handler and
	 * helper hands it to WFObjectFactory or asks it for server options.
	 */
	WFAdminSession wfAdminSession = null;
	/**
	 * Values parsed from the query string: planName is set by getPlanId, procId by
	 * getProcessInstance and doComplete, and actInstId by doComplete only.
	 */
	String planName = null;
	String procId = null;
	String actInstId = null;

	/**
	 * Created in processRequest, so every logging call in the handlers depends on processRequest
	 * having run first.
	 */
	protected DebugLog dLog;

	/**
	 * Each namespace is kept as three strings: a URI, a prefix with its colon for building
	 * qualified names with createElement, and the xmlns attribute name that declares that prefix
	 * on the reply's root element.
	 */
	String soapUri = "http://schemas.xmlsoap.org/soap/envelope/";
	String soapPrefix = "env:";
	String soapNSattr = "xmlns:env";

	/**
	 * ASAP elements in replies use the as: prefix, which is declared on every Envelope alongside
	 * env:.
	 */
	String asapUri = "http://www.oasis-open.org/asap/0.9/asap.xsd";
	String asapPrefix = "as:";
	String asapNSattr = "xmlns:as";

	/**
	 * Used only in the XSD schemas embedded in the factory GetProperties replies.
	 */
	String schemaDefUri = "http://www.w3.org/2001/XMLSchema";
	String schemaDefPrefix = "xsd:";
	String schemaDefNSattr = "xmlns:xsd";

	/**
	 * The pd: prefix has no fixed URI. Each ContextData, ResultData or schema element binds it to
	 * the per-plan URI built by getContextDataSchemaUri or getResultDataSchemaUri.
	 */
	String iflowNSPrefix = "pd:";
	String iflowNSattr = "xmlns:pd";

	/**
	 * Id of the plan version chosen by the last getPlanId call. handleAsapCreateProcInst reads
	 * this field after doCreateProcInst has set it through getPlanId.
	 */
	long planId;

	// 1 = ASAP, 2 = SWAP
	private int protocol;
	
	/**
	 * Entry point for one HTTP request. requestTarget names the resource: FactoryGet is a GET with
	 * no body and is answered by handleFactoryGet. Factory, Instance and Observer only matter for
	 * GetPropertiesRq, where they choose between the three GetProperties handlers. Any exception
	 * is logged, answered with a SWAP-style exception document on the same output stream, and then
	 * rethrown to the caller.
	 */
	public void processRequest(HttpServletRequest newRequest, HttpServletResponse newResponse, HttpSession newSession, ServletContext newServletContext, String requestTarget) throws Exception
	{
		try
		{
			// Set up logging
			dLog = new DebugLog("SwapHandler");
			// The log file asap.log is placed in the web application's root directory, as resolved
			// by getRealPath.
			dLog.setOutput(new File(newServletContext.getRealPath("/"), "asap.log").getPath(), false);
			DebugLog.setOutputLevel(1);

			request = newRequest;
			response = newResponse;
			session = newSession;
			servletContext = newServletContext;
			in = request.getInputStream();
			out = response.getOutputStream();
			
			// A GET carries no body, so this branch skips XML parsing entirely and answers in ASAP
			// form.
			if (requestTarget.equals("FactoryGet"))
			{
				dLog.prn(1, "Received a GET request on Factory");
				// protocol is set before ensureLoggedIn because the login step picks its
				// credentials from it: SWAP reads HTTP Basic auth, and ASAP uses the configured
				// account.
				protocol = 1;
				ensureLoggedIn();
				outputDoc = handleFactoryGet();
			}
			else
			{
				DocumentBuilder builder = getNamespaceAwareDocBuilder();
				// Parsing needs the namespace-aware builder, because the dispatch below compares
				// getLocalName results and a non-namespace-aware DOM does not fill those in.
				Document reqDoc = builder.parse( in );
				dLog.prn(1, "Request received", reqDoc);

				Element requestRoot = reqDoc.getDocumentElement();
				// The root's local name decides the protocol: swap means SWAP and Envelope means
				// an ASAP SOAP envelope. Any other root leaves outputDoc unassigned.
				if (requestRoot.getLocalName().equals("swap"))
				{
					protocol = 2;
					ensureLoggedIn();
					// SWAP names its operation in a method child element, compared without regard
					// to case. A method other than the two below produces no reply document.
					String method = AsapUtils.getChildTagValue(requestRoot, "method");
					if (method.equalsIgnoreCase("CREATEPROCESSINSTANCE"))
					{
						outputDoc = handleSwapCreateProcInst(requestRoot);
					}
					else if (method.equalsIgnoreCase("COMPLETE"))
					{
						outputDoc = handleSwapComplete(requestRoot);
					}
				}
				else if (requestRoot.getLocalName().equals("Envelope"))
				{
					protocol = 1;
					ensureLoggedIn();

					// For ASAP the operation is the first element child of Body. An empty Body is
					// treated as a factory GetProperties whatever requestTarget says.
					Element bodyElement = AsapUtils.getNamedChildElement(requestRoot, "Body");
					Element methodElement = AsapUtils.getFirstChildElement(bodyElement);
					if (methodElement == null)
					{
						outputDoc = handleAsapGetFactProps(requestRoot);
					}
					else
					{
						String methodName = methodElement.getLocalName();
						if (methodName.equals("CreateInstanceRq"))
						{
							// CreateInstanceRq is matched with case, unlike the other ASAP method
							// names, which use equalsIgnoreCase.
							outputDoc = handleAsapCreateProcInst(requestRoot);
						}
						else if (methodName.equalsIgnoreCase("CompletedRq"))
						{
							outputDoc = handleAsapComplete(requestRoot);
						}
						else if (methodName.equalsIgnoreCase("ListInstancesRq"))
						{
							outputDoc = handleAsapListInstances(requestRoot);
						}
						else if (methodName.equalsIgnoreCase("GetPropertiesRq"))
						{
							// The same GetPropertiesRq is answered differently per resource. A
							// target other than these three leaves outputDoc unassigned.
							if (requestTarget.equals("Factory"))
								outputDoc = handleAsapGetFactProps(requestRoot);
							if (requestTarget.equals("Instance"))
								outputDoc = handleAsapGetInstProps(requestRoot);
							if (requestTarget.equals("Observer"))
								outputDoc = handleAsapGetObsProps(requestRoot);
						}
						else if (methodName.equalsIgnoreCase("SubscribeRq"))
						{
							outputDoc = handleAsapSubscribe(requestRoot);
						}
						else if (methodName.equalsIgnoreCase("UnsubscribeRq"))
						{
							outputDoc = handleAsapUnsubscribe(requestRoot);
						}
						else if (methodName.equalsIgnoreCase("StateChangedRq"))
						{
							outputDoc = handleAsapStateChanged(requestRoot);
						}
						else if (methodName.equalsIgnoreCase("ChangeStateRq"))
						{
							outputDoc = handleAsapChangeState(requestRoot);
						}
						else if (methodName.equalsIgnoreCase("SetPropertiesRq"))
						{
							outputDoc = handleAsapSetInstProps(requestRoot);
						}
					}
				}
			}
			// The reply is serialized by a default identity Transformer straight onto the response
			// stream, with no output properties set.
			dLog.prn(1, "Sending response", outputDoc);
			DOMSource docSource = new DOMSource( outputDoc );
			StreamResult outResult = new StreamResult( out );
			//turn the Document object into a Stream
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform( docSource, outResult );
		}
		catch(Exception e)
		{
			// Failures in parsing, in login or in any handler all end here.
			dLog.prn(e);

			// The exception reply is always SWAP-formatted, even when the request was an ASAP
			// envelope or a FactoryGet.
			sendSwapExceptionResult(e);

			// Rethrowing lets the servlet layer see the failure after the exception body has been
			// written.
			throw e;
		}

	}


	/**
	 * Gets a namespace-aware document builder.
	 * @throws Exception if it fails
	 */
	private DocumentBuilder getNamespaceAwareDocBuilder() throws Exception
	{
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is required for getLocalName, which the dispatch and every data-item
		// loop rely on to read request element names without their prefixes.
		docFactory.setNamespaceAware(true);
		// Do not resolve external entities or DTDs in incoming requests
		docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// setFeature throws ParserConfigurationException when the underlying parser does not
		// support a feature. With such a parser every request would fail while the builder is
		// being made.
		docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Entity references are kept as nodes instead of being replaced by their text.
		docFactory.setExpandEntityReferences(false);
		return docFactory.newDocumentBuilder();
	}


	/*****************************************************************************
	* Send a SWAP formatted exception
	*****************************************************************************/
	private void sendSwapExceptionResult(Exception generalException) throws Exception
	{
		try
		{
			// A plain builder is enough here because this document is only built, never parsed.
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = docFactory.newDocumentBuilder();

			Document exceptionDoc = builder.newDocument();
			Element swapTag = exceptionDoc.createElement("swap");
			exceptionDoc.appendChild(swapTag);
			Element exceptionTag = exceptionDoc.createElement("exception");
			swapTag.appendChild(exceptionTag);
			// The code element is always left empty; only msg carries information, which is the
			// exception's getMessage text.
			Element codeTag = exceptionDoc.createElement("code");
			exceptionTag.appendChild(codeTag);
			Element msgTag = exceptionDoc.createElement("msg");
			msgTag.appendChild(exceptionDoc.createTextNode(generalException.getMessage()));
			exceptionTag.appendChild(msgTag);

			dLog.prn(1, "Sending exception", outputDoc);
			DOMSource docSource = new DOMSource( exceptionDoc );
			// Written to the same output stream as normal replies, so anything processRequest had
			// already sent before the failure stays in front of this document.
			StreamResult outResult = new StreamResult( out );
			//turn the Document object into a Stream
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform( docSource, outResult );
		}
		catch(Exception e)
		{
			// A failure while reporting is printed to standard output and rethrown, so
			// processRequest's caller sees this exception instead of the original one.
			System.out.println ("Exception caught in sendSwapExceptionResult: " + e);
			e.printStackTrace();
			throw e;
		}
	}


	/*****************************************************************************
	* Handle an ASAP GetProperties for an instance
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/

	private Document handleAsapGetInstProps(Element requestRoot) throws Exception
	{
		// Pick up elements we need for our response header (i.e.request header)

		Element header = AsapUtils.getNamedChildElement(requestRoot, "Header");
		// Header and Request are required here. ReceiverKey is used directly, while SenderKey and
		// RequestId are optional and are checked for null below.
		Element request = AsapUtils.getNamedChildElement(header, "Request");
		Element reqSenderKey = AsapUtils.getNamedChildElement(request, "SenderKey");
		Element reqReceiverKey = AsapUtils.getNamedChildElement(request, "ReceiverKey");
		Element requestId = AsapUtils.getNamedChildElement(request, "RequestId");

		// Construct the reply document

		DocumentBuilder builder = getNamespaceAwareDocBuilder();
		Document doc = builder.newDocument();

		// Envelope is the only element created with its namespace. The explicit xmlns attributes
		// on it declare env: and as:, and the children built with plain createElement carry those
		// prefixes only as part of their names.
		Element envelopeTag = doc.createElementNS(soapUri,soapPrefix + "Envelope");
		envelopeTag.setAttribute(asapNSattr, asapUri);
		envelopeTag.setAttribute(soapNSattr, soapUri);
		doc.appendChild(envelopeTag);

		Element headerTag = doc.createElement(soapPrefix + "Header");
		envelopeTag.appendChild(headerTag);

		Element responseTag = doc.createElementNS(asapUri,asapPrefix + "Response");
		headerTag.appendChild(responseTag);

		Element senderKeyTag = doc.createElement(asapPrefix + "SenderKey");
		// Keys are mirrored: the caller's ReceiverKey becomes the reply's SenderKey, and the
		// caller's SenderKey becomes the reply's ReceiverKey.
		senderKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqReceiverKey)));
		responseTag.appendChild(senderKeyTag);

		// A missing request SenderKey or RequestId leaves that element out of the reply header.
		if (reqSenderKey != null)
		{
			Element receiverKeyTag = doc.createElement(asapPrefix + "ReceiverKey");
			receiverKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqSenderKey)));
			responseTag.appendChild(receiverKeyTag);
		}

		if (requestId != null)
		{
			Element requestIdTag = doc.createElement(asapPrefix + "RequestId");
			requestIdTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(requestId)));
			responseTag.appendChild(requestIdTag);
		}

		Element bodyTag = doc.createElement(soapPrefix + "Body");
		envelopeTag.appendChild(bodyTag);

		Element getPropertiesRsTag = doc.createElementNS(asapUri, asapPrefix + "GetPropertiesRs");
		bodyTag.appendChild(getPropertiesRsTag);

		// The instance comes from the pid= query parameter, not from the request's ReceiverKey.
		ProcessInstance pi = getProcessInstance();
		doGetInstProps(pi, getPropertiesRsTag, doc);

		return doc;

	}




	/*****************************************************************************
	* Private helper method to get process instance properties
	*****************************************************************************/
	private void doGetInstProps(ProcessInstance pi, Element propsElement, Document doc) throws Exception
	{
		// Fills propsElement in a fixed order: Key, State, Name, Subject, Description, FactoryKey,
		// Observers, ContextData, ResultData, History. Both the GetProperties and SetProperties
		// replies are built by this method.
		Element keyTag = doc.createElement(asapPrefix + "Key");
		keyTag.appendChild(doc.createTextNode(pi.getProcessURI()));
		propsElement.appendChild(keyTag);

		Element stateTag = doc.createElement(asapPrefix + "State");
		// The numeric instance state goes through convertToAsapState, so an unlisted code appears
		// as the text invalid state.
		stateTag.appendChild(doc.createTextNode(convertToAsapState(pi.getState())));
		propsElement.appendChild(stateTag);

		Element nameTag = doc.createElement(asapPrefix + "Name");
		nameTag.appendChild(doc.createTextNode(pi.getName()));
		propsElement.appendChild(nameTag);

		Element subjectTag = doc.createElement(asapPrefix + "Subject");
		subjectTag.appendChild(doc.createTextNode(pi.getTitle()));
		propsElement.appendChild(subjectTag);

		Element descriptionTag = doc.createElement(asapPrefix + "Description");
		descriptionTag.appendChild(doc.createTextNode(pi.getDescription()));
		propsElement.appendChild(descriptionTag);

		// FactoryKey is the URI of the plan that the instance belongs to.
		Plan plan = pi.getPlan();

		Element factoryKeyTag = doc.createElement(asapPrefix + "FactoryKey");
		factoryKeyTag.appendChild(doc.createTextNode(plan.getPlanURI()));
		propsElement.appendChild(factoryKeyTag);

		// The observers list element

		Element observersTag = doc.createElement(asapPrefix + "Observers");
		propsElement.appendChild(observersTag);
        // Observers are kept in the instance's parent process URI as a comma-separated list, each
        // entry tagged with its protocol; only asap: entries are listed.
        StringTokenizer st = new StringTokenizer(pi.getParentProcessURI(), ",");
        while (st.hasMoreTokens())
        {
			String uri = st.nextToken();
			if (uri.startsWith("asap:"))
			{
				Element observerKeyTag = doc.createElement(asapPrefix + "ObserverKey");
				// 5 is the length of the asap: tag. For the list asap:obs1,swap:obs2, only one
				// ObserverKey is written, containing obs1.
				observerKeyTag.appendChild(doc.createTextNode(uri.substring(5)));
				observersTag.appendChild(observerKeyTag);
			}
		}

		// Create the contextData element

		String cdsUri = getContextDataSchemaUri(plan.getId());
		// The xmlns:pd attribute binds the pd: prefix of the data item children to this plan's
		// context data schema URI. That is the same URI the factory GetProperties schema declares
		// as its targetNamespace.
		Element contextDataTag = doc.createElement(asapPrefix + "ContextData");
		contextDataTag.setAttribute(iflowNSattr, cdsUri);
		propsElement.appendChild(contextDataTag);

		// Create the resultData element

		String rdsUri = getResultDataSchemaUri(plan.getId());
		Element resultDataTag = doc.createElement(asapPrefix + "ResultData");
		resultDataTag.setAttribute(iflowNSattr, rdsUri);
		propsElement.appendChild(resultDataTag);

		// Values are reported for every data item the plan defines, each read from this instance
		// by name, and the same value is written into both ResultData and ContextData.
		DataItemRef[] planDataItems = plan.getDataItemRefs();

		// Put the required data item values into the contextData and resultData elements

		for (int i = 0; i < planDataItems.length; i++)
		{
			String dataItemName = planDataItems[i].getName();
			DataItem di = pi.getDataItem(dataItemName);
			// DATE values are converted to xsd date text before being written; values of every
			// other type go out exactly as getValue returns them.
			String dataItemValue = di.getValue();

			// If this is a date data item we have to convert the value to ASAP format

			if (di.getType().equals("DATE"))
				dataItemValue = AsapUtils.convIflowDateToXsdDate(dataItemValue);

			// Save the data item value in the resultData

			Element diTag = doc.createElement(iflowNSPrefix + dataItemName);
			diTag.appendChild(doc.createTextNode(dataItemValue));
			resultDataTag.appendChild(diTag);

			// Save the data item value in the contextData

			Element diTag2 = doc.createElement(iflowNSPrefix + dataItemName);
			diTag2.appendChild(doc.createTextNode(dataItemValue));
			contextDataTag.appendChild(diTag2);
		}

		// Build the history element

		Element historyTag = doc.createElement(asapPrefix + "History");
		propsElement.appendChild(historyTag);

		// History fields to retrieve; 31 is the timestamp and 32 the event type

		int[] processHistoryFields = new int[] {30, 31, 32};
		IflowEnumeration history = pi.getHistory(processHistoryFields);

        // Retrieve a batch of up to 25 history elements

		long highValue = Long.MAX_VALUE;
        // A single call with Long.MAX_VALUE as the high value and a batch size of 25, so at most
        // 25 history entries are examined and no further batch is ever fetched.
        Hashtable[] historyElements = history.getPreviousBatch (highValue, 25);

        if (historyElements == null || historyElements.length == 0)
        	return;  // no history available

        // Map the history elements we understand to ASAP events

        for (int i = 0; i < historyElements.length; i++)
		{
			Hashtable historyData = historyElements[i];

			// Get the timestamp for the history element

			Integer timeStampKey = new Integer(31);
			// Lookup with a new Integer works because Hashtable keys compare by equals. The Long
			// timestamp is converted to xsd text even for entries that are skipped below.
			Long timeRepresentationInLong = (Long)historyData.get(timeStampKey);
			String xsdTimestamp = AsapUtils.convIflowTimeStampToXsd(timeRepresentationInLong);

			// Get the event type for the history element

			Integer eventTypeKey = new Integer(32);
			String eventType = (String)historyData.get(eventTypeKey);

			// If this is a history event type we understand then generate the corresponding ASAP event

			boolean record = false;
			// Entries default to not recorded; only the two event types below produce an ASAP
			// Event.
			String oldState = "";
			String newState = "";
			String asapEventType = "";
			String sourceKey = "";

			// A creation entry is reported as InstanceCreated, sourced from the plan URI, with a
			// fixed change from open.notrunning to open.running.
			if (eventType.equals("__ProcessCreated"))
			{
				oldState = "open.notrunning";
				newState = "open.running";
				asapEventType = "InstanceCreated";
				sourceKey = plan.getPlanURI();
				record = true;
			}
			// Any event type beginning with __Close counts as completion. It is reported as
			// StateChanged sourced from the instance itself, always from open.running to
			// closed.completed, whatever the actual final state.
			if (eventType.startsWith("__Close"))
			{
				oldState = "open.running";
				newState = "closed.completed";
				asapEventType = "StateChanged";
				sourceKey = pi.getProcessURI();
				record = true;
			}

			if (record)
			{
				Element eventTag = doc.createElement(asapPrefix + "Event");
				historyTag.appendChild(eventTag);

				Element timeTag = doc.createElement(asapPrefix + "Time");
				timeTag.appendChild(doc.createTextNode(xsdTimestamp));
				eventTag.appendChild(timeTag);

				Element eventTypeTag = doc.createElement(asapPrefix + "EventType");
				eventTypeTag.appendChild(doc.createTextNode(asapEventType));
				eventTag.appendChild(eventTypeTag);

				Element sourceKeyTag = doc.createElement(asapPrefix + "SourceKey");
				sourceKeyTag.appendChild(doc.createTextNode(sourceKey));
				eventTag.appendChild(sourceKeyTag);

				// Details is added empty; OldState and NewState are appended to Event directly,
				// after it.
				Element detailsTag = doc.createElement(asapPrefix + "Details");
				eventTag.appendChild(detailsTag);

				Element oldStateTag = doc.createElement(asapPrefix + "OldState");
				oldStateTag.appendChild(doc.createTextNode(oldState));
				eventTag.appendChild(oldStateTag);

				Element newStateTag = doc.createElement(asapPrefix + "NewState");
				newStateTag.appendChild(doc.createTextNode(newState));
				eventTag.appendChild(newStateTag);
			}
		}
	}


	/*****************************************************************************
	* Handle an ASAP GetProperties for an observer
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/

	private Document handleAsapGetObsProps(Element requestRoot) throws Exception
	{
		// Pick up elements we need for our response header (i.e.request header)

		Element header = AsapUtils.getNamedChildElement(requestRoot, "Header");
		Element request = AsapUtils.getNamedChildElement(header, "Request");
		Element reqSenderKey = AsapUtils.getNamedChildElement(request, "SenderKey");
		Element reqReceiverKey = AsapUtils.getNamedChildElement(request, "ReceiverKey");
		Element requestId = AsapUtils.getNamedChildElement(request, "RequestId");

		// Construct the reply document

		DocumentBuilder builder = getNamespaceAwareDocBuilder();
		Document doc = builder.newDocument();

		Element envelopeTag = doc.createElementNS(soapUri,soapPrefix + "Envelope");
		envelopeTag.setAttribute(asapNSattr, asapUri);
		envelopeTag.setAttribute(soapNSattr, soapUri);
		doc.appendChild(envelopeTag);

		Element headerTag = doc.createElement(soapPrefix + "Header");
		envelopeTag.appendChild(headerTag);

		Element responseTag = doc.createElementNS(asapUri,asapPrefix + "Response");
		headerTag.appendChild(responseTag);

		Element senderKeyTag = doc.createElement(asapPrefix + "SenderKey");
		senderKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqReceiverKey)));
		responseTag.appendChild(senderKeyTag);

		if (reqSenderKey != null)
		{
			Element receiverKeyTag = doc.createElement(asapPrefix + "ReceiverKey");
			receiverKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqSenderKey)));
			responseTag.appendChild(receiverKeyTag);
		}

		if (requestId != null)
		{
			Element requestIdTag = doc.createElement(asapPrefix + "RequestId");
			requestIdTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(requestId)));
			responseTag.appendChild(requestIdTag);
		}

		Element bodyTag = doc.createElement(soapPrefix + "Body");
		envelopeTag.appendChild(bodyTag);

		Element getPropertiesRsTag = doc.createElementNS(asapUri, asapPrefix + "GetPropertiesRs");
		bodyTag.appendChild(getPropertiesRsTag);

		// The observer key is returned as the key

		Element keyTag = doc.createElement(asapPrefix + "Key");
		keyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqReceiverKey)));
		getPropertiesRsTag.appendChild(keyTag);

		return doc;

	}




	/*****************************************************************************
	* Handle an ASAP StateChanged
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/
	private Document handleAsapStateChanged(Element requestRoot) throws Exception
	{
		// Pick up elements we need for our response header (i.e.request header)

		Element header = AsapUtils.getNamedChildElement(requestRoot, "Header");
		Element request = AsapUtils.getNamedChildElement(header, "Request");
		Element reqSenderKey = AsapUtils.getNamedChildElement(request, "SenderKey");
		Element reqReceiverKey = AsapUtils.getNamedChildElement(request, "ReceiverKey");
		Element requestId = AsapUtils.getNamedChildElement(request, "RequestId");

		// Construct the reply document

		DocumentBuilder builder = getNamespaceAwareDocBuilder();
		Document doc = builder.newDocument();

		Element envelopeTag = doc.createElementNS(soapUri,soapPrefix + "Envelope");
		envelopeTag.setAttribute(asapNSattr, asapUri);
		envelopeTag.setAttribute(soapNSattr, soapUri);
		doc.appendChild(envelopeTag);

		Element headerTag = doc.createElement(soapPrefix + "Header");
		envelopeTag.appendChild(headerTag);

		Element responseTag = doc.createElementNS(asapUri,asapPrefix + "Response");
		headerTag.appendChild(responseTag);

		Element senderKeyTag = doc.createElement(asapPrefix + "SenderKey");
		senderKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqReceiverKey)));
		responseTag.appendChild(senderKeyTag);

		if (reqSenderKey != null)
		{
			Element receiverKeyTag = doc.createElement(asapPrefix + "ReceiverKey");
			receiverKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqSenderKey)));
			responseTag.appendChild(receiverKeyTag);
		}

		if (requestId != null)
		{
			Element requestIdTag = doc.createElement(asapPrefix + "RequestId");
			requestIdTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(requestId)));
			responseTag.appendChild(requestIdTag);
		}

		Element bodyTag = doc.createElement(soapPrefix + "Body");
		envelopeTag.appendChild(bodyTag);

		// The notification is only acknowledged: nothing in the request body is read and no
		// instance is changed.
		Element stateChangedRsTag = doc.createElementNS(asapUri, asapPrefix + "StateChangedRs");
		bodyTag.appendChild(stateChangedRsTag);

		return doc;

	}




	/*****************************************************************************
	* Handle an ASAP SetProperties - we currently support only instance level
	* parameters.
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/

	private Document handleAsapSetInstProps(Element requestRoot) throws Exception
	{
		// Pick up elements we need for our response header (i.e.request header)

		Element header = AsapUtils.getNamedChildElement(requestRoot, "Header");
		Element request = AsapUtils.getNamedChildElement(header, "Request");
		Element reqSenderKey = AsapUtils.getNamedChildElement(request, "SenderKey");
		Element reqReceiverKey = AsapUtils.getNamedChildElement(request, "ReceiverKey");
		Element requestId = AsapUtils.getNamedChildElement(request, "RequestId");

		// Retrieve the new descriptive properties, subject, description & priority.

		Element bodyElement = AsapUtils.getNamedChildElement(requestRoot, "Body");
		// The first element child of Body is taken as the SetProperties request without checking
		// its name.
		Element methodElement = AsapUtils.getFirstChildElement(bodyElement);
		String subject = AsapUtils.getChildTagValue(methodElement, "Subject");
		String description = AsapUtils.getChildTagValue(methodElement, "Description");
		// Subject, Description and Priority are optional; an absent or empty value leaves the
		// current one unchanged below.
		String priority = AsapUtils.getChildTagValue(methodElement, "Priority");

		// Build up the data item properties

		Properties dataItemProperties = new Properties();
		// SetProperties reads instance data from an element named Data, which must be present. Its
		// element children become name/value pairs keyed by local name, so any prefixes on them
		// are ignored.
		Element contextDataElement = AsapUtils.getNamedChildElement(methodElement, "Data");
		NodeList dataItemNodeList = contextDataElement.getChildNodes();
		int numDataItems = dataItemNodeList.getLength();
		for (int i = 0; i < numDataItems; i++)
		{
			Node dataItemNode = dataItemNodeList.item(i);
			// Only element children count; whitespace text nodes between them are skipped.
			if (dataItemNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String dataItemName = dataItemNode.getLocalName();
				String dataItemValue = AsapUtils.getTagValue(dataItemNode);
				dataItemProperties.put(dataItemName, dataItemValue);
			}
		}

		// Get the process instance

		ProcessInstance pi = getProcessInstance();

		// Do the structural edit on the process instance

		pi.startStructuralEdit();
		// All changes happen between startStructuralEdit and commitStructuralEdit. An exception in
		// between, such as one from parseInt, skips the commit.
		if (subject != null && ! subject.equals(""))
			pi.setTitle(subject);
		if (description != null && ! description.equals(""))
			pi.setDescription(description);
		// Priority must be decimal integer text: 3 sets priority 3, while 3.5 makes parseInt throw
		// NumberFormatException.
		if (priority != null && ! priority.equals(""))
			pi.setPriority(Integer.parseInt(priority));
		// Data items are set even when Data had no element children, in which case an empty
		// Properties is passed.
		pi.setDataItemValues(dataItemProperties);
		pi.commitStructuralEdit();

		// Construct the reply document

		DocumentBuilder builder = getNamespaceAwareDocBuilder();
		Document doc = builder.newDocument();

		Element envelopeTag = doc.createElementNS(soapUri,soapPrefix + "Envelope");
		envelopeTag.setAttribute(asapNSattr, asapUri);
		envelopeTag.setAttribute(soapNSattr, soapUri);
		doc.appendChild(envelopeTag);

		Element headerTag = doc.createElement(soapPrefix + "Header");
		envelopeTag.appendChild(headerTag);

		Element responseTag = doc.createElementNS(asapUri,asapPrefix + "Response");
		headerTag.appendChild(responseTag);

		Element senderKeyTag = doc.createElement(asapPrefix + "SenderKey");
		senderKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqReceiverKey)));
		responseTag.appendChild(senderKeyTag);

		if (reqSenderKey != null)
		{
			Element receiverKeyTag = doc.createElement(asapPrefix + "ReceiverKey");
			receiverKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqSenderKey)));
			responseTag.appendChild(receiverKeyTag);
		}

		if (requestId != null)
		{
			Element requestIdTag = doc.createElement(asapPrefix + "RequestId");
			requestIdTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(requestId)));
			responseTag.appendChild(requestIdTag);
		}

		Element bodyTag = doc.createElement(soapPrefix + "Body");
		envelopeTag.appendChild(bodyTag);

		// The SetProperties reply carries the full property set, built by doGetInstProps from the
		// same instance object after the commit.
		Element setPropertiesRsTag = doc.createElementNS(asapUri, asapPrefix + "SetPropertiesRs");
		bodyTag.appendChild(setPropertiesRsTag);

		// Build the rest of the reply

		doGetInstProps(pi, setPropertiesRsTag, doc);

		return doc;

	}




	/*****************************************************************************
	* Handle an ASAP ChangeState
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/

	private Document handleAsapChangeState(Element requestRoot) throws Exception
	{
		// Pick up elements we need for our response header (i.e.request header)

		Element header = AsapUtils.getNamedChildElement(requestRoot, "Header");
		Element request = AsapUtils.getNamedChildElement(header, "Request");
		Element reqSenderKey = AsapUtils.getNamedChildElement(request, "SenderKey");
		Element reqReceiverKey = AsapUtils.getNamedChildElement(request, "ReceiverKey");
		Element requestId = AsapUtils.getNamedChildElement(request, "RequestId");

		// Retrieve the new state from the request

		Element bodyElement = AsapUtils.getNamedChildElement(requestRoot, "Body");
		// The requested state is the ASAP string in the State child. convertFromAsapState turns it
		// into a numeric code, and any unrecognized string becomes 10, which triggers no action
		// below.
		Element methodElement = AsapUtils.getFirstChildElement(bodyElement);
		String asapState = AsapUtils.getChildTagValue(methodElement, "State");
		int requestedState = convertFromAsapState(asapState);

		// If the new requested state is different from the current state of the process instance, then
		// we need to change the process instance state accordingly.

		ProcessInstance pi = getProcessInstance();
		// These numeric codes are the ones convertToAsapState names: 3 is open.notrunning, 7
		// open.running, 11 aborted and 12 suspended.
		int currentState = pi.getState();

		switch (requestedState)
		{
			// Running is reached by start from 3 or by resume from 12. From any other state,
			// including 7 itself, nothing is done.
			case 7:
				if (currentState == 3)
					pi.start();
				else if (currentState == 12)
					pi.resume();
				break;
			// Both aborted and terminated map to 11. abort is called only from 3, 7 or 12, so an
			// instance in any other state is left alone.
			case 11:
				if (currentState == 3 ||
				    currentState == 7 ||
				    currentState == 12)
					pi.abort();
				break;
			// Suspension is allowed only from running: with current state 7,
			// open.notrunning.suspended calls suspend, but with state 3 nothing happens.
			case 12:
				if (currentState == 7)
					pi.suspend();
				break;
			// Requests that map to 3, 8 or 10 are accepted but change nothing.
			default:
				break;
		}

		// Construct the reply document

		DocumentBuilder builder = getNamespaceAwareDocBuilder();
		Document doc = builder.newDocument();

		Element envelopeTag = doc.createElementNS(soapUri,soapPrefix + "Envelope");
		envelopeTag.setAttribute(asapNSattr, asapUri);
		envelopeTag.setAttribute(soapNSattr, soapUri);
		doc.appendChild(envelopeTag);

		Element headerTag = doc.createElement(soapPrefix + "Header");
		envelopeTag.appendChild(headerTag);

		Element responseTag = doc.createElementNS(asapUri,asapPrefix + "Response");
		headerTag.appendChild(responseTag);

		Element senderKeyTag = doc.createElement(asapPrefix + "SenderKey");
		senderKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqReceiverKey)));
		responseTag.appendChild(senderKeyTag);

		if (reqSenderKey != null)
		{
			Element receiverKeyTag = doc.createElement(asapPrefix + "ReceiverKey");
			receiverKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqSenderKey)));
			responseTag.appendChild(receiverKeyTag);
		}

		if (requestId != null)
		{
			Element requestIdTag = doc.createElement(asapPrefix + "RequestId");
			requestIdTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(requestId)));
			responseTag.appendChild(requestIdTag);
		}

		Element bodyTag = doc.createElement(soapPrefix + "Body");
		envelopeTag.appendChild(bodyTag);

		Element changeStateRsTag = doc.createElementNS(asapUri, asapPrefix + "ChangeStateRs");
		bodyTag.appendChild(changeStateRsTag);

		Element stateTag = doc.createElement(asapPrefix + "State");
		// State is read from the instance after the action, so a request that caused no transition
		// reports the state the instance already had.
		stateTag.appendChild(doc.createTextNode(convertToAsapState(pi.getState())));
		changeStateRsTag.appendChild(stateTag);

		return doc;

	}




	/*****************************************************************************
	* Handle an ASAP Subscribe
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/

	private Document handleAsapSubscribe(Element requestRoot) throws Exception
	{
		// Pick up elements we need for our response header (i.e.request header)

		Element header = AsapUtils.getNamedChildElement(requestRoot, "Header");
		Element request = AsapUtils.getNamedChildElement(header, "Request");
		Element reqSenderKey = AsapUtils.getNamedChildElement(request, "SenderKey");
		Element reqReceiverKey = AsapUtils.getNamedChildElement(request, "ReceiverKey");
		Element requestId = AsapUtils.getNamedChildElement(request, "RequestId");

		Element bodyElement = AsapUtils.getNamedChildElement(requestRoot, "Body");
		Element methodElement = AsapUtils.getFirstChildElement(bodyElement);
		// The observer to register is the ObserverKey child of the first element in Body.
		String observer = AsapUtils.getChildTagValue(methodElement, "ObserverKey");

		ProcessInstance pi = getProcessInstance();
		pi.startStructuralEdit();
		// The observer is added with the ASAP protocol tag inside a structural edit, and the
		// commit makes it permanent; the reply body is an empty SubscribeRs.
		pi.addObserver (observer, WFObjectFactory.PROTOCOL_ASAP);
		pi.commitStructuralEdit();

		// Construct the reply document

		DocumentBuilder builder = getNamespaceAwareDocBuilder();
		Document doc = builder.newDocument();

		Element envelopeTag = doc.createElementNS(soapUri,soapPrefix + "Envelope");
		envelopeTag.setAttribute(asapNSattr, asapUri);
		envelopeTag.setAttribute(soapNSattr, soapUri);
		doc.appendChild(envelopeTag);

		Element headerTag = doc.createElement(soapPrefix + "Header");
		envelopeTag.appendChild(headerTag);

		Element responseTag = doc.createElementNS(asapUri,asapPrefix + "Response");
		headerTag.appendChild(responseTag);

		Element senderKeyTag = doc.createElement(asapPrefix + "SenderKey");
		senderKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqReceiverKey)));
		responseTag.appendChild(senderKeyTag);

		if (reqSenderKey != null)
		{
			Element receiverKeyTag = doc.createElement(asapPrefix + "ReceiverKey");
			receiverKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqSenderKey)));
			responseTag.appendChild(receiverKeyTag);
		}

		if (requestId != null)
		{
			Element requestIdTag = doc.createElement(asapPrefix + "RequestId");
			requestIdTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(requestId)));
			responseTag.appendChild(requestIdTag);
		}

		Element bodyTag = doc.createElement(soapPrefix + "Body");
		envelopeTag.appendChild(bodyTag);

		Element subscribeRsTag = doc.createElementNS(asapUri, asapPrefix + "SubscribeRs");
		bodyTag.appendChild(subscribeRsTag);

		return doc;

	}





	/*****************************************************************************
	* Handle an ASAP Unsubscribe
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/

	private Document handleAsapUnsubscribe(Element requestRoot) throws Exception
	{
		// Pick up elements we need for our response header (i.e.request header)

		Element header = AsapUtils.getNamedChildElement(requestRoot, "Header");
		Element request = AsapUtils.getNamedChildElement(header, "Request");
		Element reqSenderKey = AsapUtils.getNamedChildElement(request, "SenderKey");
		Element reqReceiverKey = AsapUtils.getNamedChildElement(request, "ReceiverKey");
		Element requestId = AsapUtils.getNamedChildElement(request, "RequestId");

		Element bodyElement = AsapUtils.getNamedChildElement(requestRoot, "Body");
		Element methodElement = AsapUtils.getFirstChildElement(bodyElement);
		String observer = AsapUtils.getChildTagValue(methodElement, "ObserverKey");

		ProcessInstance pi = getProcessInstance();
		pi.startStructuralEdit();
		// Removal mirrors handleAsapSubscribe, with the same protocol tag and the same edit
		// bracket.
		pi.removeObserver (observer, WFObjectFactory.PROTOCOL_ASAP);
		pi.commitStructuralEdit();

		// Construct the reply document

		DocumentBuilder builder = getNamespaceAwareDocBuilder();
		Document doc = builder.newDocument();

		Element envelopeTag = doc.createElementNS(soapUri,soapPrefix + "Envelope");
		envelopeTag.setAttribute(asapNSattr, asapUri);
		envelopeTag.setAttribute(soapNSattr, soapUri);
		doc.appendChild(envelopeTag);

		Element headerTag = doc.createElement(soapPrefix + "Header");
		envelopeTag.appendChild(headerTag);

		Element responseTag = doc.createElementNS(asapUri,asapPrefix + "Response");
		headerTag.appendChild(responseTag);

		Element senderKeyTag = doc.createElement(asapPrefix + "SenderKey");
		senderKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqReceiverKey)));
		responseTag.appendChild(senderKeyTag);

		if (reqSenderKey != null)
		{
			Element receiverKeyTag = doc.createElement(asapPrefix + "ReceiverKey");
			receiverKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqSenderKey)));
			responseTag.appendChild(receiverKeyTag);
		}

		if (requestId != null)
		{
			Element requestIdTag = doc.createElement(asapPrefix + "RequestId");
			requestIdTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(requestId)));
			responseTag.appendChild(requestIdTag);
		}

		Element bodyTag = doc.createElement(soapPrefix + "Body");
		envelopeTag.appendChild(bodyTag);

		Element unsubscribeRsTag = doc.createElementNS(asapUri, asapPrefix + "UnsubscribeRs");
		bodyTag.appendChild(unsubscribeRsTag);

		return doc;

	}




	/*****************************************************************************
	* Handle an ASAP ListInstances
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/
	private Document handleAsapListInstances(Element requestRoot) throws Exception
	{
		// Pick up elements we need for our response header (i.e.request header)

		Element header = AsapUtils.getNamedChildElement(requestRoot, "Header");
		Element request = AsapUtils.getNamedChildElement(header, "Request");
		Element reqSenderKey = AsapUtils.getNamedChildElement(request, "SenderKey");
		Element reqReceiverKey = AsapUtils.getNamedChildElement(request, "ReceiverKey");
		Element requestId = AsapUtils.getNamedChildElement(request, "RequestId");

		// Construct the reply document

		DocumentBuilder builder = getNamespaceAwareDocBuilder();
		Document doc = builder.newDocument();

		Element envelopeTag = doc.createElementNS(soapUri,soapPrefix + "Envelope");
		envelopeTag.setAttribute(asapNSattr, asapUri);
		envelopeTag.setAttribute(soapNSattr, soapUri);
		doc.appendChild(envelopeTag);

		Element headerTag = doc.createElement(soapPrefix + "Header");
		envelopeTag.appendChild(headerTag);

		Element responseTag = doc.createElementNS(asapUri,asapPrefix + "Response");
		headerTag.appendChild(responseTag);

		Element senderKeyTag = doc.createElement(asapPrefix + "SenderKey");
		senderKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqReceiverKey)));
		responseTag.appendChild(senderKeyTag);

		if (reqSenderKey != null)
		{
			Element receiverKeyTag = doc.createElement(asapPrefix + "ReceiverKey");
			receiverKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqSenderKey)));
			responseTag.appendChild(receiverKeyTag);
		}

		if (requestId != null)
		{
			Element requestIdTag = doc.createElement(asapPrefix + "RequestId");
			requestIdTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(requestId)));
			responseTag.appendChild(requestIdTag);
		}

		Element bodyTag = doc.createElement(soapPrefix + "Body");
		envelopeTag.appendChild(bodyTag);

		Element listInstancesRsTag = doc.createElementNS(asapUri, asapPrefix + "ListInstancesRs");
		bodyTag.appendChild(listInstancesRsTag);

		// This planId is a local that shadows the field, though getPlanId still updates the field
		// as a side effect.
		long planId = getPlanId();

	    // The list is built on the current admin session. The filter value is the plan id wrapped
	    // in single quotes, for example '42' for plan 42.
	    WFObjectList wfol = WFObjectFactory.getWFObjectList(wfAdminSession);
		// Filter the process instances by plan id
		wfol.addFilter(0, "=", "'" + planId + "'");

		Object[] listElements = null;
		// Results are fetched in batches of 1000 until getNextBatch returns null, and every
		// matching instance goes into this single reply with no paging.
		wfol.openBatchedList(0);

		while ((listElements = wfol.getNextBatch( 1000 )) != null)
		{
			for (int i = 0; i < listElements.length; i++)
			{
				ProcessInstance pi = (ProcessInstance)listElements[i];

				Element instanceTag = doc.createElement(asapPrefix + "Instance");
				listInstancesRsTag.appendChild(instanceTag);

				Element instanceKeyTag = doc.createElement(asapPrefix + "InstanceKey");
				instanceKeyTag.appendChild(doc.createTextNode(pi.getProcessURI()));
				instanceTag.appendChild(instanceKeyTag);

				Element nameTag = doc.createElement(asapPrefix + "Name");
				nameTag.appendChild(doc.createTextNode(pi.getName()));
				instanceTag.appendChild(nameTag);

				Element subjectTag = doc.createElement(asapPrefix + "Subject");
				subjectTag.appendChild(doc.createTextNode(pi.getTitle()));
				instanceTag.appendChild(subjectTag);

				Element priorityTag = doc.createElement(asapPrefix + "Priority");
				// Priority is written as decimal text.
				priorityTag.appendChild(doc.createTextNode(String.valueOf(pi.getPriority())));
				instanceTag.appendChild(priorityTag);
			}
		}

		return doc;

	}




	/*****************************************************************************
	* Handle an ASAP GetProperties for a factory
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/

	private Document handleAsapGetFactProps(Element requestRoot) throws Exception
	{
		// Pick up elements we need for our response header (i.e.request header)

		Element header = AsapUtils.getNamedChildElement(requestRoot, "Header");
		Element request = AsapUtils.getNamedChildElement(header, "Request");
		Element reqSenderKey = AsapUtils.getNamedChildElement(request, "SenderKey");
		Element reqReceiverKey = AsapUtils.getNamedChildElement(request, "ReceiverKey");
		Element requestId = AsapUtils.getNamedChildElement(request, "RequestId");

		// Get the plan

		long planId = getPlanId();
		// The plan is the version chosen by getPlanId from the planName= query parameter.
		Plan plan = WFObjectFactory.getPlan(planId, wfAdminSession);
		plan.getDataItemRefs();

		// Construct the reply document

		DocumentBuilder builder = getNamespaceAwareDocBuilder();
		Document doc = builder.newDocument();

		Element envelopeTag = doc.createElementNS(soapUri,soapPrefix + "Envelope");
		envelopeTag.setAttribute(asapNSattr, asapUri);
		envelopeTag.setAttribute(soapNSattr, soapUri);
		doc.appendChild(envelopeTag);

		Element headerTag = doc.createElement(soapPrefix + "Header");
		envelopeTag.appendChild(headerTag);

		Element responseTag = doc.createElementNS(asapUri,asapPrefix + "Response");
		headerTag.appendChild(responseTag);

		Element senderKeyTag = doc.createElement(asapPrefix + "SenderKey");
		senderKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqReceiverKey)));
		responseTag.appendChild(senderKeyTag);

		if (reqSenderKey != null)
		{
			Element receiverKeyTag = doc.createElement(asapPrefix + "ReceiverKey");
			receiverKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqSenderKey)));
			responseTag.appendChild(receiverKeyTag);
		}

		if (requestId != null)
		{
			Element requestIdTag = doc.createElement(asapPrefix + "RequestId");
			requestIdTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(requestId)));
			responseTag.appendChild(requestIdTag);
		}

		Element bodyTag = doc.createElement(soapPrefix + "Body");
		envelopeTag.appendChild(bodyTag);
	
		Element getPropertiesRsTag = doc.createElementNS(asapUri, asapPrefix + "GetPropertiesRs");
		bodyTag.appendChild(getPropertiesRsTag);

		Element keyTag = doc.createElement(asapPrefix + "Key");
		// The factory's Key is the plan URI.
		keyTag.appendChild(doc.createTextNode(plan.getPlanURI()));
		getPropertiesRsTag.appendChild(keyTag);

		String planName = plan.getName();
		Element nameTag = doc.createElement(asapPrefix + "Name");
		nameTag.appendChild(doc.createTextNode(planName));
		getPropertiesRsTag.appendChild(nameTag);

		Element subjectTag = doc.createElement(asapPrefix + "Subject");
		subjectTag.appendChild(doc.createTextNode(plan.getTitle()));
		getPropertiesRsTag.appendChild(subjectTag);

		Element descriptionTag = doc.createElement(asapPrefix + "Description");
		descriptionTag.appendChild(doc.createTextNode(plan.getDesc()));
		getPropertiesRsTag.appendChild(descriptionTag);

		// Now we build the XSD schema for the process instance context data

		Element contextDataSchemaTag = doc.createElement(asapPrefix + "ContextDataSchema");
		getPropertiesRsTag.appendChild(contextDataSchemaTag);

		// Create the main schema element and add the uri pointer          
			
		String cdsUri = getContextDataSchemaUri(planId);
		// The embedded schema declares xsd: for the XML Schema namespace and uses the context data
		// URI both as its targetNamespace and for pd:. elementFormDefault qualified matches the
		// pd:-prefixed elements that doGetInstProps writes under that same URI.
		Element schemaTag = doc.createElement(schemaDefPrefix + "schema");
		schemaTag.setAttribute(schemaDefNSattr, schemaDefUri);
		schemaTag.setAttribute("targetNamespace", cdsUri);
		schemaTag.setAttribute(iflowNSattr, cdsUri);
		schemaTag.setAttribute("elementFormDefault", "qualified");
		contextDataSchemaTag.appendChild(schemaTag);

		// Create the complex type for the context data

		Element contextDataTypeTag = doc.createElement(schemaDefPrefix + "complexType");
		contextDataTypeTag.setAttribute("name", "ContextDataType");
		schemaTag.appendChild(contextDataTypeTag);

		// Create the sequence which will contain all the values for the data item

		Element contextSequenceTag = doc.createElement( schemaDefPrefix + "sequence");
		contextDataTypeTag.appendChild(contextSequenceTag);
	
		String diType = "";
		DataItemRef[] dis = plan.getDataItemRefs();
		// One optional element per plan data item, typed by convertTypeIflowToXsd; a data item of
		// an unmapped type throws there and fails the whole reply. For example, a DATE item named
		// due gives name due, minOccurs 0, type xsd:date.
		for (int i = 0; i < dis.length; i++)
		{
			// Write a plan data item value

			Element dataItemElemTag = doc.createElement(schemaDefPrefix + "element");
			dataItemElemTag.setAttribute("name", dis[i].getName());
			dataItemElemTag.setAttribute("minOccurs", "0");
			diType = convertTypeIflowToXsd(dis[i].getType());
			dataItemElemTag.setAttribute("type", diType);
			contextSequenceTag.appendChild(dataItemElemTag);
		}

		// Now we build the XSD schema for the process result data

		Element resultDataSchemaTag = doc.createElement(asapPrefix + "ResultDataSchema");
		getPropertiesRsTag.appendChild(resultDataSchemaTag);

		// Create the main schema element and add the uri pointer          
			
		String rdsUri = getResultDataSchemaUri(planId);
		Element schemaTag2 = doc.createElement(schemaDefPrefix + "schema");
		schemaTag2.setAttribute(schemaDefNSattr, schemaDefUri);
		schemaTag2.setAttribute("targetNamespace", rdsUri);
		schemaTag2.setAttribute(iflowNSattr, rdsUri);
		schemaTag2.setAttribute("elementFormDefault", "qualified");
		resultDataSchemaTag.appendChild(schemaTag2);

		// Create the complex type for the result data

		Element resultDataTypeTag = doc.createElement(schemaDefPrefix + "complexType");
		resultDataTypeTag.setAttribute("name", "ResultDataType");
		schemaTag2.appendChild(resultDataTypeTag);

		// Create the sequence which will contain all the values for the data item

		Element resultSequenceTag = doc.createElement( schemaDefPrefix + "sequence");
		resultDataTypeTag.appendChild(resultSequenceTag);
	
		// The result schema lists the same data items as the context schema, under its own URI.
		for (int i = 0; i < dis.length; i++)
		{
			// Write a plan data item value

			Element dataItemElemTag2 = doc.createElement(schemaDefPrefix + "element");
			dataItemElemTag2.setAttribute("name", dis[i].getName());
			dataItemElemTag2.setAttribute("minOccurs", "0");
			diType = convertTypeIflowToXsd(dis[i].getType());
			dataItemElemTag2.setAttribute("type", diType);
			resultSequenceTag.appendChild(dataItemElemTag2);
		}

		// Add the "_Option" element to the result data schema

		Element optionTag = doc.createElement(schemaDefPrefix + "element");
		// _Option is the extra result field that handleAsapComplete removes from ResultData and
		// passes on as the completion option.
		optionTag.setAttribute("minOccurs", "0");
		optionTag.setAttribute("type", schemaDefPrefix + "string");
		optionTag.setAttribute("name", "_Option");
		resultSequenceTag.appendChild(optionTag);

		Element expirationTag = doc.createElement(asapPrefix + "Expiration");
		// P120D is an xsd duration of 120 days, the same for every plan.
		expirationTag.appendChild(doc.createTextNode("P120D"));
		getPropertiesRsTag.appendChild(expirationTag);

		return doc;

	}


	/*****************************************************************************
	* Handle a SWAP CreateProcessInstance
	*****************************************************************************/

	private Document handleSwapCreateProcInst(Element requestRoot) throws Exception
	{
		// SWAP's subject becomes the instance name; no title is passed to doCreateProcInst.
		String name = AsapUtils.getChildTagValue(requestRoot, "subject");
		String description = AsapUtils.getChildTagValue(requestRoot, "description");
		String parentProcessURI = AsapUtils.getChildTagValue(requestRoot, "observer");
		// A non-empty observer is stored as the parent process URI tagged swap:, so doGetInstProps
		// leaves it out of ASAP observer lists.
		if (parentProcessURI != null && ! parentProcessURI.equals(""))
			parentProcessURI = "swap:" + parentProcessURI;

		Properties dataItemProperties = new Properties();

		// contextData must be present. Unlike the ASAP variant, empty values are kept here.
		Element contextDataElement = AsapUtils.getNamedChildElement(requestRoot, "contextData");
		NodeList dataItemNodeList = contextDataElement.getChildNodes();
		int numDataItems = dataItemNodeList.getLength();
		for (int i = 0; i < numDataItems; i++)
		{
			Node dataItemNode = dataItemNodeList.item(i);
			if (dataItemNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String dataItemName = dataItemNode.getLocalName();
				String dataItemValue = AsapUtils.getTagValue(dataItemNode);
				dataItemProperties.put(dataItemName, dataItemValue);
			}
		}

		// custom1 to custom5 and globalKey are carried as data items whose names start with an
		// underscore. doCreateProcInst keeps them only if the plan defines data items with those
		// names.
		String customAttributeValue = AsapUtils.getChildTagValue(requestRoot, "custom1");
		if (customAttributeValue != null && ! customAttributeValue.equals(""))
			dataItemProperties.put("_custom1", customAttributeValue);
		customAttributeValue = AsapUtils.getChildTagValue(requestRoot, "custom2");
		if (customAttributeValue != null && ! customAttributeValue.equals(""))
			dataItemProperties.put("_custom2", customAttributeValue);
		customAttributeValue = AsapUtils.getChildTagValue(requestRoot, "custom3");
		if (customAttributeValue != null && ! customAttributeValue.equals(""))
			dataItemProperties.put("_custom3", customAttributeValue);
		customAttributeValue = AsapUtils.getChildTagValue(requestRoot, "custom4");
		if (customAttributeValue != null && ! customAttributeValue.equals(""))
			dataItemProperties.put("_custom4", customAttributeValue);
		customAttributeValue = AsapUtils.getChildTagValue(requestRoot, "custom5");
		if (customAttributeValue != null && ! customAttributeValue.equals(""))
			dataItemProperties.put("_custom5", customAttributeValue);

		String globalKeyValue = AsapUtils.getChildTagValue(requestRoot, "globalKey");
		if (globalKeyValue != null && ! globalKeyValue.equals(""))
			dataItemProperties.put("_globalKey", globalKeyValue);

		ProcessInstance pi = doCreateProcInst(name, null, description, parentProcessURI, dataItemProperties);

        // Construct the output document

        DocumentBuilder builder = getNamespaceAwareDocBuilder();
        Document doc = builder.newDocument();

        // The reply is a bare swap element holding the new instance's URI in key.
        Element swapTag = doc.createElement("swap");
        doc.appendChild(swapTag);

        Element keyTag = doc.createElement("key");
        keyTag.appendChild(doc.createTextNode(pi.getProcessURI()));
        swapTag.appendChild(keyTag);

        return doc;

	}


	/*****************************************************************************
	* Handle an ASAP CreateProcessInstance
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/

	private Document handleAsapCreateProcInst(Element requestRoot) throws Exception
	{
		// Pick up elements we need for our response header (i.e.request header)

		Element header = AsapUtils.getNamedChildElement(requestRoot, "Header");
		Element request = AsapUtils.getNamedChildElement(header, "Request");
		Element reqSenderKey = AsapUtils.getNamedChildElement(request, "SenderKey");
		// ReceiverKey is not read here; the reply's SenderKey comes from the plan instead.
		Element requestId = AsapUtils.getNamedChildElement(request, "RequestId");

		// Pick up the data required to create the process instance

		Element bodyElement = AsapUtils.getNamedChildElement(requestRoot, "Body");
		Element methodElement = AsapUtils.getFirstChildElement(bodyElement);
		// Name, Subject and Description come from the first element in Body; doCreateProcInst
		// ignores empty values.
		String name = AsapUtils.getChildTagValue(methodElement, "Name");
		String subject = AsapUtils.getChildTagValue(methodElement, "Subject");
		String description = AsapUtils.getChildTagValue(methodElement, "Description");
		String parentProcessURI = AsapUtils.getChildTagValue(methodElement, "ObserverKey");
		// The ObserverKey is stored tagged asap:, which is the form doGetInstProps looks for when
		// listing observers.
		if (parentProcessURI != null && ! parentProcessURI.equals(""))
			parentProcessURI = "asap:" + parentProcessURI;

		Properties dataItemProperties = new Properties();
		Element contextDataElement = AsapUtils.getNamedChildElement(methodElement, "ContextData");
		NodeList dataItemNodeList = contextDataElement.getChildNodes();
		int numDataItems = dataItemNodeList.getLength();
		for (int i = 0; i < numDataItems; i++)
		{
			Node dataItemNode = dataItemNodeList.item(i);
			if (dataItemNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String dataItemName = dataItemNode.getLocalName();
				String dataItemValue = AsapUtils.getTagValue(dataItemNode);
				// Empty data item values are dropped, so an empty element sets no value on the new
				// instance.
				if (dataItemValue != null && ! dataItemValue.equals(""))
					dataItemProperties.put(dataItemName, dataItemValue);
			}
		}

		ProcessInstance pi = doCreateProcInst(name, subject, description, parentProcessURI, dataItemProperties);

		// Construct the reply document

		DocumentBuilder builder = getNamespaceAwareDocBuilder();
		Document doc = builder.newDocument();

		Element envelopeTag = doc.createElementNS(soapUri,soapPrefix + "Envelope");
		envelopeTag.setAttribute(asapNSattr, asapUri);
		envelopeTag.setAttribute(soapNSattr, soapUri);
		doc.appendChild(envelopeTag);

		Element headerTag = doc.createElement(soapPrefix + "Header");
		envelopeTag.appendChild(headerTag);

		Element responseTag = doc.createElementNS(asapUri,asapPrefix + "Response");
		headerTag.appendChild(responseTag);

		// The planId field was set by getPlanId inside doCreateProcInst above, and this lookup
		// depends on that call having happened first.
		Plan plan = WFObjectFactory.getPlan(planId, wfAdminSession);
		String senderURI = plan.getPlanURI();
		Element senderKeyTag = doc.createElement(asapPrefix + "SenderKey");
		senderKeyTag.appendChild(doc.createTextNode(senderURI));
		responseTag.appendChild(senderKeyTag);

		if (reqSenderKey != null)
		{
			Element receiverKeyTag = doc.createElement(asapPrefix + "ReceiverKey");
			receiverKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqSenderKey)));
			responseTag.appendChild(receiverKeyTag);
		}

		if (requestId != null)
		{
			Element requestIdTag = doc.createElement(asapPrefix + "RequestId");
			requestIdTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(requestId)));
			responseTag.appendChild(requestIdTag);
		}

		Element bodyTag = doc.createElement(soapPrefix + "Body");
		envelopeTag.appendChild(bodyTag);
	
		Element createInstanceRsTag = doc.createElementNS(asapUri, asapPrefix + "CreateInstanceRs");
		bodyTag.appendChild(createInstanceRsTag);

		Element instanceKeyTag = doc.createElement(asapPrefix + "InstanceKey");
		// The InstanceKey is the new instance's process URI, the same value the instance later
		// reports as its Key.
		instanceKeyTag.appendChild(doc.createTextNode(pi.getProcessURI()));
		createInstanceRsTag.appendChild(instanceKeyTag);

		return doc;

	}


	/*****************************************************************************
	* Private helper method to create a process instance
	*****************************************************************************/

	private ProcessInstance doCreateProcInst(String name, String subject, String description, String parentProcessURI, Properties dataItems) throws Exception
	{

		// Get the plan

		long planId = getPlanId();

		// The instantiator belongs to the plan version chosen by getPlanId. Name, title,
		// description and parent URI are set only when non-empty, so null and empty are treated
		// alike.
		ProcessInstantiator piTor = WFObjectFactory.getProcessInstantiator(planId, wfAdminSession);

		if (name != null && ! name.equals(""))
			piTor.setName(name);

		if (subject != null && ! subject.equals(""))
			piTor.setTitle(subject);

		if (description != null && ! description.equals(""))
			piTor.setDescription(description);

		if (parentProcessURI != null && ! parentProcessURI.equals(""))
			piTor.setParentProcessURI(parentProcessURI);

		// Build the data items required

		Properties piDataItems = new Properties();
		// Supplied names that the plan does not define are skipped, so a misspelt request field
		// loses its value without any error.
		Enumeration dataItemNames = dataItems.propertyNames();
		while (dataItemNames.hasMoreElements())
		{
			String dataItemName = (String)dataItemNames.nextElement();
			if (piTor.hasDataItem(dataItemName))  // we only want valid data items
			{
				DataItem di = piTor.getDataItem(dataItemName);
				// DATE values are converted from xsd text only for ASAP (protocol 1); SWAP values
				// are passed through as sent.
				String dataItemValue = (String)dataItems.get(dataItemName);

				// If this is a date data item we have to convert the value from ASAP format

				if (protocol == 1 && di.getType().equals("DATE"))
					dataItemValue = AsapUtils.convXsdDateToIflowDate(dataItemValue);

				piDataItems.put(dataItemName, dataItemValue);
			}
		}
		// Only the filtered, converted values are handed over before startNewProcess creates the
		// instance.
		piTor.setDataItemValues(piDataItems);

		// Create the process instance

		ProcessInstance pi = piTor.startNewProcess();

		return pi;

	}


	/**
	 * Method to get the id of the plan that has been selected
	**/
	private long getPlanId() throws Exception
	{
		// Find the plan name in the query string

		String queryString = request.getQueryString();

		// planName is read from just after planName= to the end of the query string, so it must be
		// the last parameter; 9 is the length of planName=. For example, a=1&planName=Order%20Flow
		// gives Order%20Flow, which is decoded below to Order Flow.
		int planNameIndex = queryString.indexOf("planName=");
		planName = queryString.substring(planNameIndex + 9);

		// Get the Id of the active version of the plan requested

		planName = com.belnonex.iflow.common.URLDecoder.decode(planName, "UTF-8");
		// The plan's version history is searched for a usable version id, with -1 meaning none
		// found yet.
		PlanVersionHistoryElement[] planHistory = wfAdminSession.getPlanVersionHistory(planName);
		planId = -1;
		for (int i = 0; i < planHistory.length; i++)
		{
			// A version in state 1 is preferred, and the first such entry in array order wins.
			if (planHistory[i].getState() == 1)
			{
				planId = planHistory[i].getPlanId();
				break;
			}
		}

		// We might still not have found it.  If not then use a version in state 0 owned by the requesting user.

		String requestUser = wfAdminSession.getUserName();
		if (planId < 0)
		{
			for (int i = 0; i < planHistory.length; i++)
			{
				// The fallback takes a version in state 0 owned by the logged-in user. The loop
				// does not stop early, so the last matching entry in array order wins.
				if (planHistory[i].getState() == 0 && requestUser.equals(planHistory[i].getOwner()))
					planId = planHistory[i].getPlanId();
			}
		}

		if (planId < 0)
		{
			// When neither search succeeds, the user and plan name become parameters 0 and 1 of a
			// ModelException.
			ModelException modelException = new ModelException(10095);
			modelException.setParam(0, requestUser);
			modelException.setParam(1, planName);
			throw modelException;
		}

		return planId;
	}



	/*****************************************************************************
	* Handle a SWAP Complete
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/

	private Document handleSwapComplete(Element requestRoot) throws Exception
	{
		// option is passed to the node as its completion choice. resultData and processInfo are
		// both optional here.
		String option = AsapUtils.getChildTagValue(requestRoot, "option");

		Properties dataItemProperties = new Properties();
		Element resultDataElement = AsapUtils.getNamedChildElement(requestRoot, "resultData");

		if (resultDataElement != null)
		{
			NodeList dataItemNodeList = resultDataElement.getChildNodes();
			int numDataItems = dataItemNodeList.getLength();
			for (int i = 0; i < numDataItems; i++)
			{
				Node dataItemNode = dataItemNodeList.item(i);
				if (dataItemNode.getNodeType() == Node.ELEMENT_NODE)
				{
					String dataItemName = dataItemNode.getLocalName();
					String dataItemValue = AsapUtils.getTagValue(dataItemNode);
					dataItemProperties.put(dataItemName, dataItemValue);
				}
			}
		}

		Element processInfoElement = AsapUtils.getNamedChildElement(requestRoot, "processInfo");
		if (processInfoElement != null)
		{
			// Uses the same custom1 to custom5 mapping as SWAP creation, but read from
			// processInfo. doComplete drops these unless the instance has data items with matching
			// names.
			String customAttributeValue = AsapUtils.getChildTagValue(processInfoElement, "custom1");
			if (customAttributeValue != null && ! customAttributeValue.equals(""))
				dataItemProperties.put("_custom1", customAttributeValue);
			customAttributeValue = AsapUtils.getChildTagValue(processInfoElement, "custom2");
			if (customAttributeValue != null && ! customAttributeValue.equals(""))
				dataItemProperties.put("_custom2", customAttributeValue);
			customAttributeValue = AsapUtils.getChildTagValue(processInfoElement, "custom3");
			if (customAttributeValue != null && ! customAttributeValue.equals(""))
				dataItemProperties.put("_custom3", customAttributeValue);
			customAttributeValue = AsapUtils.getChildTagValue(processInfoElement, "custom4");
			if (customAttributeValue != null && ! customAttributeValue.equals(""))
				dataItemProperties.put("_custom4", customAttributeValue);
			customAttributeValue = AsapUtils.getChildTagValue(processInfoElement, "custom5");
			if (customAttributeValue != null && ! customAttributeValue.equals(""))
				dataItemProperties.put("_custom5", customAttributeValue);
		}

		doComplete(option, dataItemProperties);

        // Construct the output document

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = docFactory.newDocumentBuilder();
		Document doc = builder.newDocument();

		Element swapTag = doc.createElement("swap");
		doc.appendChild(swapTag);

		return doc;

	}


	/*****************************************************************************
	* Handle an ASAP Completed
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/

	private Document handleAsapComplete(Element requestRoot) throws Exception
	{
		// Pick up elements we need for our response header (i.e.request header)

		Element header = AsapUtils.getNamedChildElement(requestRoot, "Header");
		Element request = AsapUtils.getNamedChildElement(header, "Request");
		Element reqSenderKey = AsapUtils.getNamedChildElement(request, "SenderKey");
		Element reqReceiverKey = AsapUtils.getNamedChildElement(request, "ReceiverKey");
		Element requestId = AsapUtils.getNamedChildElement(request, "RequestId");

		Element bodyElement = AsapUtils.getNamedChildElement(requestRoot, "Body");
		// Here the method element is looked up by the name CompletedRq.
		Element methodElement = AsapUtils.getNamedChildElement(bodyElement, "CompletedRq");

		// Build up the data item properties

		Element resultDataElement = AsapUtils.getNamedChildElement(methodElement, "ResultData");
		Properties dataItemProperties = new Properties();

		// option stays the empty string when ResultData is absent or has no _Option child.
		String option = "";
		if (resultDataElement != null)
		{
			NodeList dataItemNodeList = resultDataElement.getChildNodes();
			int numDataItems = dataItemNodeList.getLength();
			for (int i = 0; i < numDataItems; i++)
			{
				Node dataItemNode = dataItemNodeList.item(i);
				if (dataItemNode.getNodeType() == Node.ELEMENT_NODE)
				{
					String dataItemName = dataItemNode.getLocalName();
					String dataItemValue = AsapUtils.getTagValue(dataItemNode);
					// _Option is taken out of the data and used as the completion option. Every
					// other child becomes a data item, empty values included.
					if (dataItemName.equals("_Option"))
						option = dataItemValue;
					else
						dataItemProperties.put(dataItemName, dataItemValue);
				}
			}
		}

		doComplete(option, dataItemProperties);

        // Construct the reply document

        DocumentBuilder builder = getNamespaceAwareDocBuilder();
        Document doc = builder.newDocument();

		Element envelopeTag = doc.createElementNS(soapUri,soapPrefix + "Envelope");
		envelopeTag.setAttribute(asapNSattr, asapUri);
		envelopeTag.setAttribute(soapNSattr, soapUri);
		doc.appendChild(envelopeTag);

		Element headerTag = doc.createElement(soapPrefix + "Header");
		envelopeTag.appendChild(headerTag);

		Element responseTag = doc.createElementNS(asapUri,asapPrefix + "Response");
		headerTag.appendChild(responseTag);

		Element senderKeyTag = doc.createElement(asapPrefix + "SenderKey");
		senderKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqReceiverKey)));
		responseTag.appendChild(senderKeyTag);

		if (reqSenderKey != null)
		{
			Element receiverKeyTag = doc.createElement(asapPrefix + "ReceiverKey");
			receiverKeyTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(reqSenderKey)));
			responseTag.appendChild(receiverKeyTag);
		}

		if (requestId != null)
		{
			Element requestIdTag = doc.createElement(asapPrefix + "RequestId");
			requestIdTag.appendChild(doc.createTextNode(AsapUtils.getTagValue(requestId)));
			responseTag.appendChild(requestIdTag);
		}

		Element bodyTag = doc.createElement(soapPrefix + "Body");
		envelopeTag.appendChild(bodyTag);
	
		Element completeRsTag = doc.createElementNS(asapUri, asapPrefix + "CompletedRs");
		bodyTag.appendChild(completeRsTag);

		return doc;
	}


	/*****************************************************************************
	* Private helper method to complete the active node associated with the 
	* passed in process instance
	*****************************************************************************/

	private void doComplete(String option, Properties dataItemProperties) throws Exception
	{
		String queryString = request.getQueryString();

		// Find the process id and activity id in the query string

		int pidIndex = queryString.indexOf("pid=");
		int aidIndex = queryString.indexOf("aid=");
		// pid must come before aid with exactly one separator between them, and aid must be last.
		// For pid=17&aid=5, pidIndex is 0 and aidIndex is 7, so procId is substring(4, 6), which
		// is 17, and actInstId is substring(11), which is 5.
		procId = queryString.substring(pidIndex + 4, aidIndex-1);
		actInstId = queryString.substring(aidIndex + 4);
	
		// Get the process instance and then the specific node level entity instance. 
	
		long processInstanceId = new Long(procId).longValue();
		// Both ids must be decimal numbers; otherwise the Long constructor throws
		// NumberFormatException.
		long activityInstanceId = new Long(actInstId).longValue();
		ProcessInstance procInst = WFObjectFactory.getProcessInstance(processInstanceId , wfAdminSession);
		// The node instance is fetched from the process instance named by pid, using the aid
		// value.
		NodeInstance nodeInst = procInst.getNodeInstance(activityInstanceId);

		// Save the data item values
	
		Properties piDataItems = new Properties();
		Enumeration dataItemNames = dataItemProperties.propertyNames();
		while (dataItemNames.hasMoreElements())
		{
			String dataItemName = (String)dataItemNames.nextElement();

			// The _custom1 to _custom5 values are only passed on when the process instance has such a data item

			if (dataItemName.equals("_custom1") || dataItemName.equals("_custom2") || dataItemName.equals("_custom3") ||
			    dataItemName.equals("_custom4") || dataItemName.equals("_custom5"))
			{
				// The underscore custom values are kept only if the instance defines such data
				// items; all other names are passed on unchecked.
				if (procInst.hasDataItem(dataItemName))
					piDataItems.put(dataItemName, (String)dataItemProperties.get(dataItemName));
			}
			else
			{
				piDataItems.put(dataItemName, (String)dataItemProperties.get(dataItemName));
			}
		}

		// complete the node instance

		nodeInst.subProcessCompleted(option, piDataItems);

	}


	/**
	* Helper method to return the ProcessInstance object for the id passed into this servlet
	*/

	private ProcessInstance getProcessInstance() throws Exception
	{
		String queryString = request.getQueryString();

		// Find the process id in the query string

		int pidIndex = queryString.indexOf("pid=");
		// pid is read to the end of the query string, so it must be the last parameter; for
		// example pid=42 gives process instance 42. The value is also kept in the procId field.
		procId = queryString.substring(pidIndex + 4);

		// Get the specific process instance

		long processInstanceId = new Long(procId).longValue();
		return WFObjectFactory.getProcessInstance(processInstanceId , wfAdminSession);
	}


	/*******************************************************************************
	* Method to ensure we have logged in to the Workflow server and that we have
	* a valid session.  
	*******************************************************************************/
    private void ensureLoggedIn() throws Exception
    {
		// Stays true unless the HttpSession already holds some other object under this attribute
		// name; that object is then left in place.
		boolean storeSession = true;

		// Is there a current session?

		wfAdminSession = null;
		// A WFAdminSession stored by an earlier request in the same HttpSession is reused as is,
		// without logging in again.
		Object wfsession = session.getAttribute("ModelsessionID");

		// Is the session a WFAdminSession?
        
		if (wfsession != null)
		{
			if ( wfsession instanceof WFAdminSession )
			{
				wfAdminSession = (WFAdminSession)wfsession;
			}
			else
			{
				// Found a session of another type under this ID.

				storeSession = false;  // we won't store our session in case we overwrite the session established elsewhere
			}
		}
	
		if (wfAdminSession == null)
		{
			// The workflow configuration file is read from the web application root

			String fileName = servletContext.getRealPath("/").trim();
			if (fileName.endsWith(File.separator))
				fileName = fileName + "Taskmanager.conf";
			else
				fileName = fileName + File.separator + "Taskmanager.conf";
			
			// Get the host name and other settings from the workflow properties file

			Properties props = new Properties();
			// This local reader shadows the in field that holds the request stream.
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String line = null;
			for (line = in.readLine(); line != null; line = in.readLine())
			{
				int pos = line.indexOf("=");
				// A line containing # anywhere is skipped whole, not just from the # on. Other
				// lines split at the first =, with name and value trimmed. For example, Password =
				// a=b maps Password to a=b, while HostName=h # note is ignored.
				if (line.indexOf("#") == -1)
				{
					if (pos != -1)
					{
						String name =line.substring(0, pos);
						String value = line.substring(pos+1);
						props.setProperty(name.trim(), value.trim());
					}
				}
			}

			String hostName = props.getProperty("HostName");
			// The server name is the HostName setting with Flow appended, so h gives hFlow.
			String serverName = hostName + "Flow";

			String userName;
			String passwd;
			// This is why processRequest sets protocol first: for SWAP (2) the login uses the HTTP
			// Basic user, and for anything else it uses the fixed account.
			if (protocol == 2)
			{
				// Get the user name and password from the SWAP header

				String auth = request.getHeader("Authorization");
				String encodedUserPass = auth.substring(auth.indexOf("Basic ") + 6);
				// The text after Basic is MIME Base64 decoded and turned into a String with the
				// platform's default charset.
				String decodedUserPass = new String(java.util.Base64.getMimeDecoder().decode(encodedUserPass));
				StringTokenizer st = new StringTokenizer(decodedUserPass, ":");
				int numTokens = st.countTokens();
				// StringTokenizer skips empty tokens, so user:, :pw and a password containing a
				// colon all fail this check for exactly two tokens.
				if (numTokens != 2)
					throw new Exception("Invalid username and password in header");
				userName = st.nextToken();
				passwd = st.nextToken();
			}
			else
			{
				// Use a fixed user name; its password is kept in Taskmanager.conf

				userName = "iflow";
				passwd = props.getProperty("Password");
			}

			wfAdminSession = WFObjectFactory.getWFAdminSession();
			// All settings read from the file are passed to the session before logging in.
			wfAdminSession.initForApplication(null, props);
			wfAdminSession.logIn(serverName, userName, passwd);

			// Storing the session lets later requests in the same HttpSession skip this login.
			if (storeSession)
				session.setAttribute("ModelsessionID", wfAdminSession);
		}

        return;
    }


	/****************************************************************************************************************************
	* Look up the host name of a workflow server in the Servers.xml configuration file.
	****************************************************************************************************************************/

	private String getHostName(String serverName) throws Exception
	{
		// Builds the path of Servers.xml in the web root the same way as the configuration path,
		// using the file.separator property, and asks AEServers for the host of serverName.
		String fileName = servletContext.getRealPath("/").trim();
		if (fileName.endsWith(System.getProperty("file.separator")))
			fileName = fileName + "Servers.xml";
		else
			fileName = fileName + System.getProperty("file.separator") + "Servers.xml";
		AEServers servers = new AEServers(fileName);
		String hostName = servers.getHostName(serverName);
		return hostName;
	}

	/****************************************************************************************************************************
	* Return the ASAP state corresponding to the iFlow state
	****************************************************************************************************************************/

	public String convertToAsapState(int state)
	{
		// Both 0 and 3 map to open.notrunning, so converting back with convertFromAsapState gives
		// 3, not 0. Any code not listed returns the text invalid state rather than throwing.
		switch (state)
		{
			case 0:
				return "open.notrunning";
			case 3:
				return "open.notrunning";
			case 7:
				return "open.running";
			case 8:
				return "closed.completed";
			case 10:
				return "closed.abnormalCompleted";
			case 11:
				return "closed.abnormalCompleted.aborted";
			case 12:
				return "open.notrunning.suspended";
			default:
				return "invalid state";
		}
	}





	/****************************************************************************************************************************
	* Return the iFlow state corresponding to the ASAP state
	****************************************************************************************************************************/

	public int convertFromAsapState(String state)
	{
		// Matching is exact and case-sensitive. aborted and terminated both give 11, and any
		// unknown string gives 10, the same code as closed.abnormalCompleted.
		if (state.equals("open.notrunning"))
			return 3;
		if (state.equals("open.running"))
			return 7;
		if (state.equals("open.notrunning.suspended"))
			return 12;
		if (state.equals("closed.completed"))
			return 8;
		if (state.equals("closed.abnormalCompleted"))
			return 10;
		if (state.equals("closed.abnormalCompleted.aborted"))
			return 11;
		if (state.equals("closed.abnormalCompleted.terminated"))
			return 11;
		return 10;
	}

    /** 
     * Get the context data schema URI for a particular plan.
     * @param planId the id of the plan whose schema we want to find
     * @return context data schema URI
     * @throws Exception if it fails
     */
    public String getContextDataSchemaUri(long planId) throws Exception
    {
		wfAdminSession.getServerOption("TWFServerName");
		// The URI is the TWFServerEMailBaseURL server option with contextData.jsp?pdid= and the
		// plan id appended directly. For plan 42 it ends in contextData.jsp?pdid=42, so the base
		// option must supply its own trailing separator.
		String cdsUri = wfAdminSession.getServerOption("TWFServerEMailBaseURL") + "contextData.jsp?pdid=" + planId;
		return cdsUri;
	}

    /** 
     * Get the result data schema URI for a particular plan.
     * @param planId the id of the plan whose schema we want to find
     * @return result data schema URI
     * @throws Exception if it fails
     */
    public String getResultDataSchemaUri(long planId) throws Exception
    {
		wfAdminSession.getServerOption("TWFServerName");
		// Built the same way as getContextDataSchemaUri but with resultData.jsp, so the two schema
		// URIs for one plan differ only in the page name.
		String rdsUri = wfAdminSession.getServerOption("TWFServerEMailBaseURL") + "resultData.jsp?pdid=" + planId;
		return rdsUri;
	}

    /**
     * Convenience method to convert iflow data item types to xsd data item types.
     * @param iflowType iFlow data item type
     * @return XSD data item type
     * @throws Exception if it fails
     */
    public String convertTypeIflowToXsd(String iflowType) throws Exception
    {
		// Matching is exact on the uppercase type names. The seven recognized names map to xsd
		// types, for example INTEGER to xsd:int and BIGDECIMAL to xsd:decimal.
		if (iflowType.equals("BOOLEAN"))
        {
            return "xsd:boolean";
        }
        else if (iflowType.equals("FLOAT"))
        {
            return "xsd:float";
        }
		else if (iflowType.equals("INTEGER"))
        {
            return "xsd:int";
        }
		else if (iflowType.equals("LONG"))
        {
            return "xsd:long";
        }
		else if (iflowType.equals("STRING"))
        {
            return "xsd:string";
        }
		else if (iflowType.equals("BIGDECIMAL")) 
        {
            return "xsd:decimal";
        }
		else if (iflowType.equals("DATE"))
        {
            return "xsd:date";
        }
        // Any other type is logged at level 0 and thrown as a ModelInternalException carrying the
        // type text, which aborts the schema being built.
        ModelInternalException internalException = new ModelInternalException(
            18080, "Type = " + iflowType);
        Log.println(0, "DataItemRefImpl.convTypeModelToServer: " + internalException);
        throw internalException;
    }



	/*****************************************************************************
	* Handle an ASAP GetProperties for a factory
	* @return                a DOM Document containing the response to be returned
	*****************************************************************************/

	public Document handleFactoryGet() throws Exception
	{
		// Get the plan

		long planId = getPlanId();
		// Uses the same plan selection as handleAsapGetFactProps. There is no request document, so
		// no keys can be mirrored.
		Plan plan = WFObjectFactory.getPlan(planId, wfAdminSession);
		plan.getDataItemRefs();

		// Construct the reply document

		DocumentBuilder builder = getNamespaceAwareDocBuilder();
		Document doc = builder.newDocument();

		Element envelopeTag = doc.createElementNS(soapUri,soapPrefix + "Envelope");
		envelopeTag.setAttribute(asapNSattr, asapUri);
		envelopeTag.setAttribute(soapNSattr, soapUri);
		doc.appendChild(envelopeTag);

		Element headerTag = doc.createElement(soapPrefix + "Header");
		envelopeTag.appendChild(headerTag);

		Element responseTag = doc.createElementNS(asapUri,asapPrefix + "Response");
		headerTag.appendChild(responseTag);

		Element senderKeyTag = doc.createElement(asapPrefix + "SenderKey");
		// SenderKey is the plan URI, and ReceiverKey and RequestId are written as empty elements
		// rather than left out.
		senderKeyTag.appendChild(doc.createTextNode(plan.getPlanURI()));
		responseTag.appendChild(senderKeyTag);

		// No information for receiver key and no request id

		Element receiverKeyTag = doc.createElement(asapPrefix + "ReceiverKey");
		responseTag.appendChild(receiverKeyTag);

		Element requestIdTag = doc.createElement(asapPrefix + "RequestId");
		responseTag.appendChild(requestIdTag);

		Element bodyTag = doc.createElement(soapPrefix + "Body");
		envelopeTag.appendChild(bodyTag);
	
		// From here on the body matches handleAsapGetFactProps element for element, so any change
		// to one reply's content needs the same change in the other.
		Element getPropertiesRsTag = doc.createElementNS(asapUri, asapPrefix + "GetPropertiesRs");
		bodyTag.appendChild(getPropertiesRsTag);

		Element keyTag = doc.createElement(asapPrefix + "Key");
		keyTag.appendChild(doc.createTextNode(plan.getPlanURI()));
		getPropertiesRsTag.appendChild(keyTag);

		String planName = plan.getName();
		Element nameTag = doc.createElement(asapPrefix + "Name");
		nameTag.appendChild(doc.createTextNode(planName));
		getPropertiesRsTag.appendChild(nameTag);

		Element subjectTag = doc.createElement(asapPrefix + "Subject");
		subjectTag.appendChild(doc.createTextNode(plan.getTitle()));
		getPropertiesRsTag.appendChild(subjectTag);

		Element descriptionTag = doc.createElement(asapPrefix + "Description");
		descriptionTag.appendChild(doc.createTextNode(plan.getDesc()));
		getPropertiesRsTag.appendChild(descriptionTag);

		// Now we build the XSD schema for the process instance context data

		Element contextDataSchemaTag = doc.createElement(asapPrefix + "ContextDataSchema");
		getPropertiesRsTag.appendChild(contextDataSchemaTag);

		// Create the main schema element and add the uri pointer          
			
		String cdsUri = getContextDataSchemaUri(planId);
		Element schemaTag = doc.createElement(schemaDefPrefix + "schema");
		schemaTag.setAttribute(schemaDefNSattr, schemaDefUri);
		schemaTag.setAttribute("targetNamespace", cdsUri);
		schemaTag.setAttribute(iflowNSattr, cdsUri);
		schemaTag.setAttribute("elementFormDefault", "qualified");
		contextDataSchemaTag.appendChild(schemaTag);

		// Create the complex type for the context data

		Element contextDataTypeTag = doc.createElement(schemaDefPrefix + "complexType");
		contextDataTypeTag.setAttribute("name", "ContextDataType");
		schemaTag.appendChild(contextDataTypeTag);

		// Create the sequence which will contain all the values for the data item

		Element contextSequenceTag = doc.createElement( schemaDefPrefix + "sequence");
		contextDataTypeTag.appendChild(contextSequenceTag);
	
		String diType = "";
		DataItemRef[] dis = plan.getDataItemRefs();
		for (int i = 0; i < dis.length; i++)
		{
			// Write a plan data item value

			Element dataItemElemTag = doc.createElement(schemaDefPrefix + "element");
			dataItemElemTag.setAttribute("name", dis[i].getName());
			dataItemElemTag.setAttribute("minOccurs", "0");
			diType = convertTypeIflowToXsd(dis[i].getType());
			dataItemElemTag.setAttribute("type", diType);
			contextSequenceTag.appendChild(dataItemElemTag);
		}

		// Now we build the XSD schema for the process result data

		Element resultDataSchemaTag = doc.createElement(asapPrefix + "ResultDataSchema");
		getPropertiesRsTag.appendChild(resultDataSchemaTag);

		// Create the main schema element and add the uri pointer          
			
		String rdsUri = getResultDataSchemaUri(planId);
		Element schemaTag2 = doc.createElement(schemaDefPrefix + "schema");
		schemaTag2.setAttribute(schemaDefNSattr, schemaDefUri);
		schemaTag2.setAttribute("targetNamespace", rdsUri);
		schemaTag2.setAttribute(iflowNSattr, rdsUri);
		schemaTag2.setAttribute("elementFormDefault", "qualified");
		resultDataSchemaTag.appendChild(schemaTag2);

		// Create the complex type for the result data

		Element resultDataTypeTag = doc.createElement(schemaDefPrefix + "complexType");
		resultDataTypeTag.setAttribute("name", "ResultDataType");
		schemaTag2.appendChild(resultDataTypeTag);

		// Create the sequence which will contain all the values for the data item

		Element resultSequenceTag = doc.createElement( schemaDefPrefix + "sequence");
		resultDataTypeTag.appendChild(resultSequenceTag);
	
		for (int i = 0; i < dis.length; i++)
		{
			// Write a plan data item value

			Element dataItemElemTag2 = doc.createElement(schemaDefPrefix + "element");
			dataItemElemTag2.setAttribute("name", dis[i].getName());
			dataItemElemTag2.setAttribute("minOccurs", "0");
			diType = convertTypeIflowToXsd(dis[i].getType());
			dataItemElemTag2.setAttribute("type", diType);
			resultSequenceTag.appendChild(dataItemElemTag2);
		}

		// Add the "_Option" element to the result data schema

		Element optionTag = doc.createElement(schemaDefPrefix + "element");
		optionTag.setAttribute("minOccurs", "0");
		optionTag.setAttribute("type", schemaDefPrefix + "string");
		optionTag.setAttribute("name", "_Option");
		resultSequenceTag.appendChild(optionTag);

		Element expirationTag = doc.createElement(asapPrefix + "Expiration");
		expirationTag.appendChild(doc.createTextNode("P120D"));
		getPropertiesRsTag.appendChild(expirationTag);

		return doc;

	}



}
