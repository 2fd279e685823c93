/*
 * Holds one parsed DOM for the life of the object. getXMLData compiles an expression on first use
 * and reuses it afterwards, keyed by its exact source text, so the same expression written with
 * different spacing compiles again.
 */
package com.belnonex.iflow.server.impl.jsextension;

import java.io.File;
import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The "eventData" object of a trigger script: an event document (a dropped file or an XML
 * string), parsed once, with its XPath expressions compiled once each.
 * getXMLData(xpath) gives the string value of what the expression selects ("" for nothing).
 */
public class JSXMLObjCache
{
    private Document doc;
    private Hashtable xpaths = new Hashtable();

    /** Parses the event file, or else the event XML. */
    public JSXMLObjCache(String eventFile, String eventXml) throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, element names are matched as written, prefix included.
        dbf.setNamespaceAware(false);
        // Any document with a DOCTYPE declaration fails to parse instead of being read with its
        // DTD.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // eventFile wins whenever it is non-null; eventXml is read only otherwise.
        doc = eventFile != null ? dbf.newDocumentBuilder().parse(new File(eventFile))
            : dbf.newDocumentBuilder().parse(new InputSource(new StringReader(eventXml)));
    }

    /**
     * Synchronized because JAXP XPathExpression objects and the DOM are not thread-safe; the
     * string value of an empty node set is "".
     */
    public synchronized String getXMLData(String xpath) throws Exception
    {
        XPathExpression x = (XPathExpression) xpaths.get(xpath);
        if (x == null) {
            x = XPathFactory.newInstance().newXPath().compile(xpath);
            xpaths.put(xpath, x);
        }
        return x.evaluate(doc);
    }
}
