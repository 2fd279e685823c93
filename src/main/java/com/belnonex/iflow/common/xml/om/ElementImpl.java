/*
 * A node of the object model whose type chooses between an element and a text node. An element has
 * a tag, attributes in insertion order and children, while a text node uses only the text field.
 * The parent link lets addChild move a node from one tree to another. write serializes recursively
 * with escaping and is driven from the top by Document.saveAsXML.
 */
package com.belnonex.iflow.common.xml.om;

import com.belnonex.iflow.common.xml.util.Name;
import com.belnonex.iflow.common.xml.util.XMLOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Vector;

/** Element and text nodes of the XML object model, written out by XMLOutputStream. */
public class ElementImpl implements Element
{
    private final Name tag;
    private final int type;
    /**
     * Attributes are written in the order they were first set. Setting an existing name replaces
     * its value but keeps its position.
     */
    private final LinkedHashMap<String, Object> attributes = new LinkedHashMap<>();
    /**
     * The children hold elements and text nodes in document order. The field is protected so that
     * Document can read and clear it directly.
     */
    protected final Vector<Element> children = new Vector<>();
    /**
     * The parent is set by addChild and used to detach the node from its previous parent.
     */
    private ElementImpl parent;
    /**
     * The text is read only for PCDATA nodes. Elements take their text from their text children.
     */
    private String text = "";

    public ElementImpl(Name tag, int type)
    {
        this.tag = tag;
        this.type = type;
    }

    public void addChild(Element child, Element ref)
    {
        // Only ElementImpl nodes can be added, and anything else throws ClassCastException. ref is
        // ignored, so the child always goes to the end.
        ElementImpl c = (ElementImpl) child;
        // Adding a child to the same parent again moves it to the end.
        if (c.parent != null) c.parent.children.remove(c);
        c.parent = this;
        children.addElement(c);
    }

    public void addChild(String xml, Element ref)
    {
        // The fragment is parsed as a whole document, so it needs one root element and no DOCTYPE.
        // A parse failure becomes IllegalArgumentException, and the root is moved out of the
        // temporary document.
        Document doc = new Document();
        try {
            doc.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        addChild(doc.getRoot(), ref);
    }

    public Object getAttribute(String name) { return attributes.get(name); }

    public void setAttribute(String name, Object value) { attributes.put(name, value); }

    public int numAttributes() { return attributes.size(); }

    /**
     * A copy is enumerated, so callers can add or remove children while they iterate.
     */
    public Enumeration getElements() { return new Vector<Element>(children).elements(); }

    public Name getTagName() { return type == PCDATA ? null : tag; }

    public String getText()
    {
        if (type == PCDATA) return text;
        StringBuilder sb = new StringBuilder();
        // Only direct text children count, so <a>x<b>y</b>z</a> gives "xz".
        for (Element c : children)
            if (c.getTagName() == null && c.getText() != null) sb.append(c.getText());
        return sb.toString();
    }

    public void setText(String text)
    {
        if (type == PCDATA) { this.text = text; return; }
        children.clear();
        // The new text node takes the element's tag so that it shares the parent's name, but
        // getTagName hides it.
        ElementImpl t = new ElementImpl(tag, PCDATA);
        t.text = text;
        addChild(t, null);
    }

    /** Writes this node; in PRETTY style child elements go on new indented lines. */
    void write(XMLOutputStream out, int depth) throws IOException
    {
        // Text escapes &, < and >, and writes CR as &#13; because parsers turn a literal CR into
        // LF. Quotes, newlines and tabs stay as they are.
        if (type == PCDATA) { if (text != null) out.writeChars(escape(text, false)); return; }
        boolean pretty = out.getOutputStyle() == XMLOutputStream.PRETTY;
        StringBuilder sb = new StringBuilder("<").append(tag.getName());
        for (java.util.Map.Entry<String, Object> a : attributes.entrySet())
            sb.append(' ').append(a.getKey()).append("=\"")
              .append(escape(a.getValue() == null ? "" : a.getValue().toString(), true)).append('"');
        // Only an element without children closes itself. After setText(""), an element still has
        // a text child and is written as <a></a>.
        if (children.isEmpty()) { out.writeChars(sb.append("/>").toString()); return; }
        out.writeChars(sb.append('>').toString());
        boolean textOnly = true;
        // Text-only elements get no line breaks, so their text is written exactly. In mixed
        // content, a newline goes only before child elements, and text stays inline.
        for (Element c : children) textOnly &= c.getTagName() == null;
        for (Element c : children) {
            if (pretty && !textOnly && c.getTagName() != null) newLine(out, depth + 1);
            ((ElementImpl) c).write(out, depth + 1);
        }
        // In PRETTY style, <a><b/><c>x</c></a> at depth 0 becomes "<a>", "\n  <b/>", "\n
        // <c>x</c>", "\n</a>".
        if (pretty && !textOnly) newLine(out, depth);
        out.writeChars("</" + tag.getName() + ">");
    }

    static void newLine(XMLOutputStream out, int depth) throws IOException
    {
        out.writeChars("\n");
        // Each depth level adds two spaces of indentation.
        for (int i = 0; i < depth; i++) out.writeChars("  ");
    }

    private static String escape(String s, boolean attr)
    {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            // In attributes, quotes are escaped and > is left as it is. Newlines and tabs become
            // character references so that attribute normalization does not turn them into spaces.
            case '>': sb.append(attr ? ">" : "&gt;"); break;
            case '"': sb.append(attr ? "&quot;" : "\""); break;
            case '\n': sb.append(attr ? "&#10;" : "\n"); break;
            case '\r': sb.append("&#13;"); break;
            case '\t': sb.append(attr ? "&#9;" : "\t"); break;
            default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
