/*
 * Node of the doubly linked list and its iterator, holding a TimedEvent and its neighbour links.
 */
package com.belnonex.iflow.common;

import com.belnonex.iflow.server.impl.timerfactoryimpl.TimedEvent;

import java.io.Serializable;

class ListNode implements Serializable
{
    public ListNode()
    {
        value = null ;
        prev = null ;
        next = null ;
    }

    public ListNode(Object s )
    {
        // A non-null argument that is not a TimedEvent fails here with ClassCastException; null
        // passes, as for the sentinels.
        value = (TimedEvent) s;
        prev = null ;
        next = null ;
    }

    TimedEvent value ;
    ListNode prev ;
    ListNode next ;
}
