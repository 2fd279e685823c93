/*
 * Helpers over org.w3c.dom trees for listing children, reading text and searching. Name matching
 * goes through name(), which uses the local name when the parser set one and the node name
 * otherwise. In a namespace-aware DOM, x:item matches "item", but without namespaces it does not.
 * The searches walk elements depth-first in document order and collect into a list that is
 * returned as a fixed snapshot NodeList. getFirstNodeByTagName alone uses DOM's own qualified
 * tag-name matching.
 */
package com.belnonex.iflow.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Helpers on org.w3c.dom trees; names match the local name, or the node name in a DOM without namespaces. */
public class DOMUtils
{
    /** @return the direct child elements */
    public static Enumeration getChildElements(Element e)
    {
        return Collections.enumeration(getChildElementsList(e));
    }

    public static List getChildElementsList(Element e)
    {
        List l = new ArrayList();
        // Only element nodes are kept, so text, comments and processing instructions between them
        // are skipped.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE) l.add(n);
        return l;
    }

    /** @return the text content of the element, trimmed when asked */
    public static String textValueOf(Element e, boolean trim)
    {
        // getTextContent joins all descendant text, so <a>x<b>y</b></a> gives "xy".
        String s = e.getTextContent();
        return trim ? s.trim() : s;
    }

    /** @return the text of the first child element with that name, or null when there is none */
    public static String textValueOf(Node parent, String childTag, boolean trim)
    {
        // Only direct children are searched, and the first match in document order wins.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE && childTag.equals(name(n)))
                return textValueOf((Element) n, trim);
        return null;
    }

    /** @return the first element with that tag name below e, or null */
    public static Node getFirstNodeByTagName(Element e, String tag)
    {
        // getElementsByTagName searches all descendants by qualified tag name, and item(0) is null
        // when none match.
        return e.getElementsByTagName(tag).item(0);
    }

    /** @return the child elements with that local name, searching the whole subtree when recursive */
    public static NodeList findNodes(Node parent, String localName, boolean recursive)
    {
        final List<Node> found = new ArrayList<>();
        find(parent, localName, null, null, recursive, found);
        return new NodeList() {
            // The list is built once, so later DOM changes are not reflected. An index at or past
            // the end gives null, as a DOM NodeList does.
            public Node item(int i) { return i < found.size() ? found.get(i) : null; }
            public int getLength() { return found.size(); }
        };
    }

    /** @return the first element in the document with that local name and attribute value, or null */
    public static Node findNodeWithAttrValue(Document doc, String localName, String attrName, String attrValue)
    {
        List<Node> found = new ArrayList<>();
        find(doc, localName, attrName, attrValue, true, found);
        // The whole document is searched, and the first match in document order is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void find(Node parent, String localName, String attrName, String attrValue,
                             boolean recursive, List<Node> found)
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            // The attribute is compared only when attrName is given, and then attrValue must be
            // non-null.
            if (localName.equals(name(n))
                && (attrName == null || attrValue.equals(((Element) n).getAttribute(attrName))))
                found.add(n);
            // A node is tested before its subtree is searched, and matching elements are searched
            // too. Parents therefore come before their descendants, and nested matches are all
            // found.
            if (recursive) find(n, localName, attrName, attrValue, true, found);
        }
    }

    private static String name(Node n)
    {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }
}
