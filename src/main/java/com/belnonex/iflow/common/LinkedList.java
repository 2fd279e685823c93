/*
 * A singly linked chain that keeps head, tail and size in step. append links at the tail, while
 * prepend and remove work at the head, so it behaves as a FIFO queue with push-back at the front.
 * elements enumerates from the current head through ListEnumeration.
 */
package com.belnonex.iflow.common;

import java.io.Serializable;
import java.util.Enumeration;

/** Singly linked list of Queue: append at the tail, prepend or remove at the head. */
class LinkedList implements Serializable
{
    private Link head;
    private Link tail;
    private int size;

    void append(Object o)
    {
        Link l = new Link(o, null);
        // On an empty list the tail is null, and the new link becomes the head as well.
        if (tail == null) head = l; else tail.next = l;
        tail = l;
        size++;
    }

    void prepend(Object o)
    {
        head = new Link(o, head);
        // Prepending to an empty list makes the one link both head and tail.
        if (tail == null) tail = head;
        size++;
    }

    /** Takes the head element; the list must not be empty. */
    Object remove()
    {
        Link l = head;
        head = l.next;
        // Removing the last element also clears the tail, so the next append starts a fresh head.
        if (head == null) tail = null;
        size--;
        return l.data;
    }

    int size() { return size; }

    Enumeration elements() { return new ListEnumeration(head); }
}
