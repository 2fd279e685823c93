/*
 * Builds and reads the XML of SOAP-wrapped ASAP messages and plain SWAP messages through DOM, and
 * converts dates between millisecond strings and xsd text. The child-lookup helpers look only at
 * direct children and skip non-element nodes. send builds a request with DOM, posts it over HTTP,
 * then uses those helpers to find the exception, Body and key in the parsed answer. The date
 * helpers go through java.util.Date in the JVM default time zone and wrap failures in
 * ServerOperationFailed. The namespace constants are shared by send and by callers.
 */
package com.belnonex.iflow.common;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Date;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AsapUtils 
{
  /**
   * Prefixes carry their colon so they are concatenated directly with a local name, e.g.
   * soapPrefix + "Body" gives env:Body.
   */
  public static final String soapUri = "http://schemas.xmlsoap.org/soap/envelope/";
  public static final String soapPrefix = "env:";
  public static final String soapNSattr = "xmlns:env";

  public static final String asapUri = "http://www.oasis-open.org/asap/0.9/asap.xsd";
  public static final String asapPrefix = "as:";
  public static final String asapNSattr = "xmlns:as";

  public static final String schemaDefUri = "http://www.w3.org/2001/XMLSchema";
  public static final String schemaDefPrefix = "xsd:";
  public static final String schemaDefNSattr = "xmlns:xsd";

  public static final String iflowNSPrefix = "pd:";
  public static final String iflowNSattr = "xmlns:pd";

  /**
   * Protocol codes; send itself picks the protocol from the uri scheme, not from these.
   */
  public static final int PROT_ASAP = 1;
  public static final int PROT_SWAP = 2;
  private static DebugLog dLog = new DebugLog("AsapUtils()");

  /**
   * Returns "" when no such child exists, because getTagValue treats a null element as empty, so
   * callers cannot tell a missing tag from an empty one.
   */
  public static String getChildTagValue(Element pElem, String cTag)
  {
    Element elem = getNamedChildElement(pElem, cTag);
    String tagValue = getTagValue(elem);
    return tagValue;
  }

  /**
   * Returns null if not found.
   */
  public static Element getNamedChildElement(Element pElem, String cTag)
  {
    NodeList nodeList = pElem.getChildNodes();
    for (int i = 0; i < nodeList.getLength(); i++)  {
      Node tmpNode = nodeList.item(i);
      if (tmpNode.getNodeType() == Node.ELEMENT_NODE)  {
        // Compares local names only, so env:Body and Body both match "Body"; the first match in
        // document order wins.
        String name = tmpNode.getLocalName();
        if (name.equals(cTag))
          return (Element) tmpNode;
      }
    }
    return null;
  }

  public static String getTagValue(Node tmpNode)
  {
    String strValue = "";

    if (tmpNode == null)
      return strValue;

    NodeList nodeList = tmpNode.getChildNodes();
    // Each non-null text child overwrites strValue, so the result is the last text node trimmed,
    // not a concatenation: for <a>x<b/>y</a> it gives "y".
    for (int m = 0; m < nodeList.getLength(); m++)  {
      Node tmpChild = nodeList.item(m);
      if (tmpChild.getNodeType() == Node.TEXT_NODE && tmpChild.getNodeValue() != null)
        strValue = tmpChild.getNodeValue().trim();
    }
    return strValue;
  }

  /**
   * Returns null when elem has no element child, e.g. only whitespace text.
   */
  public static Element getFirstChildElement(Element elem)
  {
    NodeList cNodeList = elem.getChildNodes();
    for (int i = 0; i < cNodeList.getLength(); i++)
    {
      Node tmpNode = cNodeList.item(i);
      if (tmpNode.getNodeType() == Node.ELEMENT_NODE)
        return (Element)tmpNode;
    }
    return null;
  }

  /**
   * Collects direct element children in document order; an element with none gives an empty array,
   * never null.
   */
  public static Element[] getAllChildElements(Element elem)
  {
    java.util.Vector tmpVector = new java.util.Vector();
    NodeList cNodeList = elem.getChildNodes();
    for (int i = 0; i < cNodeList.getLength(); i++)
    {
      Node tmpNode = cNodeList.item(i);
      if (tmpNode.getNodeType() == Node.ELEMENT_NODE)
        tmpVector.add(tmpNode);
    }
    int numItems = tmpVector.size();
    Element[] elemArray = new Element[numItems];
    for (int j = 0; j < numItems; j++)
    {
      elemArray[j] = (Element) tmpVector.elementAt(j);
    }
    return elemArray;
  }

  /**
   * Reads idt as epoch milliseconds and formats the local calendar date as year-MM-dd, padding
   * month and day but not the year.
   */
  public static String convIflowDateToXsdDate(String idt) throws Exception
  {
    String ret = null;

    try
    {
      Date dt = new Date(Long.parseLong(idt));
      // Date counts years from 1900 and months from 0, hence the corrections.
      int year = dt.getYear() + 1900;
      int month = dt.getMonth() + 1;
      int day = dt.getDate();

      String mm = pad(month);
      String dd = pad(day);

      StringBuffer strBuf = new StringBuffer();
      strBuf.append(year);
      strBuf.append("-");
      strBuf.append(mm);
      strBuf.append("-");
      strBuf.append(dd);
      ret = strBuf.toString();
    }
    catch(Exception e)
    {
      // A non-numeric idt (NumberFormatException from parseLong) becomes error 10230 with idt as
      // its parameter.
      ServerOperationFailed sof = new ServerOperationFailed(10230, e );
      sof.setParam(0, idt);
      dLog.prn(0, "convIflowDateToXsdDate: "+e);
      if(e instanceof ServerOperationFailed )  {
        throw((ServerOperationFailed) e);
      }
      else  {
	    throw(sof);
      }
    }
    return ret;
  }

  /**
   * Tries three formats in order: a plain number is returned trimmed and unchanged, then
   * year-MM-dd, then year/MM/dd; each is turned into local-midnight epoch milliseconds as a
   * string.
   */
  public static String convXsdDateToIflowDate(String asapDate) throws Exception
  {
    String iflowDate = null;

	try {
		// A null asapDate fails at each of the three attempts and ends as error 10231.
		asapDate = asapDate.trim();
		// already a numeric iflow date
		long dd = Long.parseLong(asapDate);
		iflowDate = asapDate;
	} catch (Exception e2) {
		try {
			int index = asapDate.indexOf(" ");
			// Drops everything from the first inner space, so "year-MM-dd hh:mm" parses as its
			// date part; leading spaces are already trimmed.
			if (index > 0)  {
				asapDate = asapDate.substring(0, index);
			}
			StringTokenizer st = new StringTokenizer(asapDate, "-");
			// Date(int,int,int) takes the year minus 1900 and a 0-based month and rolls
			// out-of-range fields over instead of failing; tokens after the third are ignored.
			// Text with a T time part fails here because the day token is not a number.
			int year = Integer.parseInt(st.nextToken()) - 1900;
			int month = Integer.parseInt(st.nextToken()) - 1;
			int day = Integer.parseInt(st.nextToken());
			Date dt = new Date(year, month, day);
			long ll = dt.getTime();

			StringBuffer strBuf = new StringBuffer();
			strBuf.append(ll);
			iflowDate = strBuf.toString();
		}
		catch (Exception e)   {
			try {
				// The slash fallback reads the same year, month, day order from the already
				// space-stripped text.
				StringTokenizer st = new StringTokenizer(asapDate, "/");
				int year = Integer.parseInt(st.nextToken()) - 1900;
				int month = Integer.parseInt(st.nextToken()) - 1;
				int day = Integer.parseInt(st.nextToken());
				Date dt = new Date(year, month, day);
				long ll = dt.getTime();
				StringBuffer strBuf = new StringBuffer();
				strBuf.append(ll);
				iflowDate = strBuf.toString();
			}
			catch (Exception ee) {
				ServerOperationFailed sof = new ServerOperationFailed(10231, ee);
				sof.setParam(0, asapDate);
				dLog.prn(0, "convXsdDateToIflowDate: "+ee);
				if (ee instanceof ServerOperationFailed)
					throw ((ServerOperationFailed) ee);
				else
					throw (sof);
			}
		}
	}
    return iflowDate;
  }

  /**
   * Produces the date part from convIflowDateToXsdDate plus "T" and hh:mm:ss in local time, with
   * no milliseconds and no zone designator.
   */
  public static String convIflowTimeStampToXsd(long timestamp) throws Exception
  {
    String ret = null;

    try
    {
      String date = convIflowDateToXsdDate(Long.toString(timestamp));

      Date dt = new Date(timestamp);
      int hour = dt.getHours();
      int min = dt.getMinutes();
      int sec = dt.getSeconds();

      String hh = pad(hour);
      String mm = pad(min);
      String ss = pad(sec);

      StringBuffer strBuf = new StringBuffer();
      strBuf.append(date);
      strBuf.append("T");
      strBuf.append(hh);
      strBuf.append(":");
      strBuf.append(mm);
      strBuf.append(":");
      strBuf.append(ss);
      ret = strBuf.toString();
    }
    catch(Exception e)
    {
      ServerOperationFailed sof = new ServerOperationFailed(10232, e );
      sof.setParam(0, timestamp);
      dLog.prn(0, "convIflowTimeStampToXsd: "+e);
      // A ServerOperationFailed from convIflowDateToXsdDate keeps its own code 10230 instead of
      // being wrapped again as 10232.
      if(e instanceof ServerOperationFailed)  {
        throw((ServerOperationFailed) e);
      }
      else  {
	    throw(sof);
      }
    }
    return ret;
  }

  /**
   * Sends a request as model.util.SwapHandler reads it to uri ("asap:" or "swap:" and the
   * address): a create (ASAP CreateInstanceRq, SWAP CREATEPROCESSINSTANCE) with observerKey and
   * the data items as context data, or a completion (ASAP CompletedRq, SWAP COMPLETE) with them as
   * result data. SWAP requests log in as SwapLinkageUserName. Returns the answer's instance key
   * ("" for a completion); a refused request (the handler's exception answer, or a create answer
   * without a key) throws an Exception with the handler's message.
   */
  public static String send(String uri, boolean create, String observerKey, NameValueStruct[] data) throws Exception
  {
    // Both schemes are five characters long, so substring(5) later yields the address; any uri not
    // starting with "asap:" takes the SWAP path.
    boolean asap = uri.startsWith("asap:");
    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
    // The same factory parses the answer; namespace awareness gives nodes a local name, which
    // getNamedChildElement compares.
    docFactory.setNamespaceAware(true);
    Document doc = docFactory.newDocumentBuilder().newDocument();
    Element method, dataTag;
    if (asap) {
      Element envelope = doc.createElementNS(soapUri, soapPrefix + "Envelope");
      // The namespace declarations are plain attributes because Header, ReceiverKey, Body and the
      // data elements are made with createElement, so their prefixes resolve only through these
      // attributes when serialized.
      envelope.setAttribute(asapNSattr, asapUri);
      envelope.setAttribute(soapNSattr, soapUri);
      doc.appendChild(envelope);
      Element request = (Element) envelope.appendChild(doc.createElement(soapPrefix + "Header"))
        .appendChild(doc.createElementNS(asapUri, asapPrefix + "Request"));
      // The receiver key is the address itself, the uri without its scheme.
      request.appendChild(doc.createElement(asapPrefix + "ReceiverKey")).appendChild(doc.createTextNode(uri.substring(5)));
      method = (Element) envelope.appendChild(doc.createElement(soapPrefix + "Body"))
        .appendChild(doc.createElementNS(asapUri, asapPrefix + (create ? "CreateInstanceRq" : "CompletedRq")));
      if (create)
        method.appendChild(doc.createElement(asapPrefix + "ObserverKey")).appendChild(doc.createTextNode(observerKey));
      dataTag = doc.createElement(asapPrefix + (create ? "ContextData" : "ResultData"));
    } else {
      // SWAP has no envelope: the root swap element holds method, the optional observer and the
      // data directly.
      method = (Element) doc.appendChild(doc.createElement("swap"));
      method.appendChild(doc.createElement("method")).appendChild(doc.createTextNode(create ? "CREATEPROCESSINSTANCE" : "COMPLETE"));
      if (create)
        method.appendChild(doc.createElement("observer")).appendChild(doc.createTextNode(observerKey));
      dataTag = doc.createElement(create ? "contextData" : "resultData");
    }
    // Appended last so the data follows ObserverKey or observer.
    method.appendChild(dataTag);
    for (int i = 0; i < data.length; i++)
      dataTag.appendChild(doc.createElement(data[i].name)).appendChild(doc.createTextNode(data[i].ve.value));

    HttpURLConnection conn = (HttpURLConnection) new URL(uri.substring(5)).openConnection();
    // Writing a body makes HttpURLConnection send a POST.
    conn.setDoOutput(true);
    conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
    // Only SWAP requests carry Basic credentials, the user name and password joined by a colon,
    // UTF-8 encoded, then Base64.
    if (!asap)
      conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
        (SystemEnvironment.vSwapLinkageUserName + ":" + SystemEnvironment.vSwapLinkagePassword).getBytes("UTF-8")));
    try (OutputStream out = conn.getOutputStream()) {
      // The default Transformer writes XML in UTF-8, matching the declared charset.
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
    }
    Element answer;
    // An HTTP error status makes getInputStream throw an IOException, so such answers fail before
    // any parsing.
    try (InputStream in = conn.getInputStream()) {
      answer = docFactory.newDocumentBuilder().parse(in).getDocumentElement();
    }
    // The exception element is looked up directly under the answer root, which for ASAP is the
    // envelope, before descending into Body.
    Element exception = getNamedChildElement(answer, "exception");
    if (exception != null)
      throw new Exception(getChildTagValue(exception, "msg"));
    if (asap)
      answer = getFirstChildElement(getNamedChildElement(answer, "Body"));
    String key = answer == null ? "" : getChildTagValue(answer, asap ? "InstanceKey" : "key");
    // A completion returns whatever key the answer holds, usually "", without failing.
    if (create && key.equals(""))
      throw new Exception("no instance key in the answer of " + uri);
    return key;
  }

  /**
   * Pads single digits with a leading zero: 7 gives "07", 12 gives "12".
   */
  private static String pad(int in)
  {
    if(in < 10)
      return ( new StringBuffer().append("0").append(in) ).toString();
    else
      return Integer.toString(in);
  }
}
