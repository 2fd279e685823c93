/*
 * A document node is an ElementImpl named "#document" whose element children form the tree. load
 * parses a stream with JAXP and refuses DOCTYPE declarations. It then converts the DOM recursively
 * into ElementImpl element and text nodes, and replaces the contents only once parsing has
 * succeeded. saveAsXML writes a declaration built from the version and encoding fields, then each
 * child through ElementImpl.write, and flushes.
 */
package com.belnonex.iflow.common.xml.om;

import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NamedNodeMap;

/** An XML document of the object model: holds the root element, loads with JAXP, saves as UTF-8 text. */
public class Document extends ElementImpl
{
    /**
     * These values are only printed into the declaration, and load never sets them from the parsed
     * input.
     */
    private String version = "1.0";
    private String encoding = "UTF-8";

    public Document()
    {
        super(Name.create("#document"), ELEMENT);
    }

    public void setVersion(String version) { this.version = version; }

    public void setEncoding(String encoding) { this.encoding = encoding; }

    /** @return the root element, or null when there is none */
    public Element getRoot()
    {
        // Text children have null tag names, so the first child with a tag name is the root.
        for (Element c : children)
            if (c.getTagName() != null) return c;
        return null;
    }

    /** Replaces the contents with the document read from the stream (external entities off). */
    public void load(InputStream in) throws Exception
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Any input with a DOCTYPE fails to parse. A parser that does not support this feature
        // throws from setFeature instead.
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // Coalescing merges CDATA sections and adjacent text into one text node before convert
        // sees them.
        f.setCoalescing(true);
        // The factory is not namespace-aware by default, so tag names keep their prefixes, such as
        // x:item.
        org.w3c.dom.Document dom = f.newDocumentBuilder().parse(in);
        // The old contents are cleared only after a successful parse, so input that fails to parse
        // leaves the document unchanged.
        children.clear();
        // Only the document element is kept, and comments or processing instructions outside it
        // are dropped.
        addChild(convert(dom.getDocumentElement()), null);
    }

    private static Element convert(org.w3c.dom.Element de)
    {
        ElementImpl e = new ElementImpl(Name.create(de.getTagName()), ELEMENT);
        NamedNodeMap attrs = de.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
            e.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        // A first pass decides whether whitespace-only text is dropped. In <a>\n <b/>\n</a>, a
        // gets only b as a child, while <a>  </a> keeps its spaces.
        boolean hasElements = false;
        for (Node n = de.getFirstChild(); n != null; n = n.getNextSibling())
            hasElements |= n.getNodeType() == Node.ELEMENT_NODE;
        for (Node n = de.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                e.addChild(convert((org.w3c.dom.Element) n), null);
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                String s = n.getNodeValue();
                if (hasElements && s.trim().isEmpty()) continue;
                // A text node carries its parent's tag but the PCDATA type, so getTagName reports
                // null for it.
                ElementImpl t = new ElementImpl(e.getTagName(), PCDATA);
                t.setText(s);
                e.addChild(t, null);
            }
        }
        return e;
    }

    public XMLOutputStream createOutputStream(OutputStream out)
    {
        return new XMLOutputStream(out);
    }

    public void saveAsXML(XMLOutputStream out) throws IOException
    {
        // No newline follows the declaration unless the style is PRETTY, in which case each
        // top-level child starts on its own line at depth 0.
        out.writeChars("<?xml version=\"" + version + "\" encoding=\"" + encoding + "\"?>");
        for (Element c : children) {
            if (out.getOutputStyle() == XMLOutputStream.PRETTY) out.writeChars("\n");
            ((ElementImpl) c).write(out, 0);
        }
        if (out.getOutputStyle() == XMLOutputStream.PRETTY) out.writeChars("\n");
        out.flush();
    }

    public void save(XMLOutputStream out) throws IOException
    {
        // save writes exactly what saveAsXML writes.
        saveAsXML(out);
    }
}
