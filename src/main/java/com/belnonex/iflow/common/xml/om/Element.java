/*
 * The node type of the object model. Elements and text nodes share this single type and are told
 * apart by getTagName returning null for text. ELEMENT and PCDATA are the type codes passed to
 * ElementImpl's constructor.
 */
package com.belnonex.iflow.common.xml.om;

import com.belnonex.iflow.common.xml.util.Name;

import java.util.Enumeration;

/** A node of the XML object model: an element (type 0) or a text node (type 1). */
public interface Element
{
    int ELEMENT = 0;
    int PCDATA = 1;

    /** Appends the child (ref is always null); a child of another tree is moved. */
    void addChild(Element child, Element ref);

    /** Parses the XML text and appends its root element. */
    void addChild(String xml, Element ref);

    /** @return the attribute value, or null when absent */
    Object getAttribute(String name);

    /**
     * The value is stored as an Object, and ElementImpl writes it with toString, or as empty text
     * when it is null.
     */
    void setAttribute(String name, Object value);

    int numAttributes();

    /** @return the child nodes; text children have a null tag name */
    Enumeration getElements();

    /** @return the tag name, null for a text node */
    Name getTagName();

    /** @return the text of a text node, or the concatenated text children of an element */
    String getText();

    /**
     * In ElementImpl, setting text on an element replaces all of its children, elements included,
     * with one text node.
     */
    void setText(String text);
}
