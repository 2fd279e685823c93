package com.belnonex.iflow.common;

import java.io.Serializable;

/**
 * This class implements the doubly linked list.
 */
public class DoublyLinkedList implements DoublyList, Serializable
{
	public DoublyLinkedList( )
	{
		head = new ListNode( null );
		tail = new ListNode( null );
		// Only head.next is linked here; tail.prev stays null until the first insert.
		head.next = tail;
	}

	public boolean isEmpty( )
	{ 
	   return head.next == tail || tail.prev == head; 
	}

	public void makeEmpty( )
	{
	   head.next = tail;
	   tail.prev = head;
	}

	ListNode head;             // Header and tailer sentinel nodes
	ListNode tail;
}
