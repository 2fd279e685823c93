package com.belnonex.iflow.common;

import com.belnonex.iflow.common.exceptions.IflowException;

import java.io.Serializable;

/**
 * This class implements the doubly linked list iterator and wraps the doubly
 * linked list.
 */
public class DoublyLinkedListItr implements DoublyListItr,Serializable
{
	/**
	 * Casts to DoublyLinkedList; any other DoublyList throws ClassCastException.
	 */
	public DoublyLinkedListItr(DoublyList anyList) {
		this( (DoublyLinkedList) anyList);
	}

	public DoublyLinkedListItr(DoublyLinkedList anyList)
	{
		theList = anyList;
		// On an empty list the position is the head sentinel, otherwise the first real node.
		current = anyList.isEmpty( ) ? anyList.head : anyList.head.next;
	}

	/**
	 * Inserts toBeInserted after the node holding insertAfterThis
	 * (matched by identity); if that is not found, inserts after the
	 * current position.
	 * 
	 * @param toBeInserted Object to be inserted
	 * @param insertAfterThis Object to insert after.
	 * @exception IflowException
	 */
	public void insertAfter(Object toBeInserted, Object insertAfterThis) throws IflowException
	{
		ListNode newNode = new ListNode(toBeInserted);
		// Into an empty list the node becomes the only element, and the anchor object is ignored.
		if( theList.isEmpty( ) )
		{
			theList.head.next = newNode;
			theList.tail.prev = newNode;
			current = newNode;
			current.next = theList.tail;
			current.prev = theList.head;
		}
		else
		{
			// find moves current only on success; otherwise the node goes after the previous
			// current position, or at the end when that position is the tail sentinel.
			if( !find(insertAfterThis) && current == theList.tail ) current = current.prev;
			newNode.prev = current;
			newNode.next = current.next;
			newNode.prev.next = newNode;
			if( newNode.next != null) newNode.next.prev = newNode;
			current = newNode;
		}
	}

    /**
	* Inserts toBeInserted before the node holding insertBeforeThis
	* (matched by identity); if that is not found, inserts before the
	* current position.
    *
    * @param toBeInserted Object to be inserted
    * @param insertBeforeThis Object to insert before.
    * @exception IflowException
	*/
	public void insertBefore(Object toBeInserted, Object insertBeforeThis) throws IflowException
	{
		ListNode newNode = new ListNode(toBeInserted);
		if( theList.isEmpty( ) )
		{
			theList.head.next = newNode;
			theList.tail.prev = newNode;
			current = newNode;
			current.next = theList.tail;
			current.prev = theList.head;
		}
		else
		{
			if( !find(insertBeforeThis) && current == theList.head ) current = current.next;
			newNode.next = current;
			newNode.prev = current.prev;
			newNode.prev.next = newNode;
			newNode.next.prev = newNode;
			current = newNode;
		}
	}

	public void remove(Object s) throws IflowException
	{
		if( theList.isEmpty( ) ) return;  // Nothing to do
		ListNode itr;
		boolean found = true;
		// Matches with equals(), while find matches by identity.
		for( itr = theList.head.next; itr.value.equals(s) == false; itr = itr.next )
		{
			if( itr.next == null || itr.next == theList.tail )
			{
				found = false;
				break;
			}
		}
		if( found )
		{
			itr.prev.next = itr.next;
			itr.next.prev = itr.prev;
			// Removing the current node moves the position to its successor, which may be the tail
			// sentinel.
			if( itr.equals( current ) ) current = itr.next;
		}
	}

	/**
	 * This method uses a linear search to find the node, comparing by identity.
	 * 
	 * @param s Object to find
	 * @return True if the object is found, false otherwise.
	 * @exception IflowException
	 */
	public boolean find(Object s) throws IflowException
	{
		ListNode itr = theList.head.next;
		if(itr != null)
		{
			// The scan stops at the tail sentinel; current is unchanged when nothing matches.
			while( itr.next != null && itr != theList.tail && (itr.value != s) )
			{
				itr = itr.next;
			}
		}
		if (itr == null || itr == theList.tail)
		{
			return false;
		}
		else
		{
			current = itr;
			return true;
		}
	}

	public void zeroth( )
	{
		current = theList.head;
	}

	public void advance( ) 
	{
	   if( current != theList.tail )
		   current = current.next;
	}
	
	public void retreat( ) 
	{
		if( current != theList.head )
			current = current.prev;
	}

	public boolean isInList( )
	{
		// Sentinels hold no data, so a position on either one counts as outside the list.
		return (current != null && current != theList.head && current != theList.tail)?true:false;
	}

	/**
	 * This method returns the last element of the list.
	 * 
	 * @return The last element of the list. 
	 */
	public Object last( )
	{
		current = theList.tail.prev;
		return current.value;
	}
	
	/**
	 * This method returns the first element of the list.
	 * 
	 * @return The first element of the list.
	 */
	public Object first( )
	{
		current = theList.head.next;
		return current.value;
	}

	/**
	 * Used with instances of the class TimedEvents.
	 * 
	 * @param obj Instance of a TimedEvent
	 * @return True if the object's time is not before the last element of the list.
	 */
	public boolean isLast(Object obj) 
	{ 
		// ListNode casts obj to TimedEvent. An equal time returns true, so events with the same
		// time go after existing ones.
		ListNode ln = new ListNode(obj);
		if(theList.tail.prev.value.realTimeInMillis <= ln.value.realTimeInMillis)
			return true;
		else
			return false;
	}

	/**
	 * Used with instances of the class TimedEvents.
	 * 
	 * @param obj Instance of a TimedEvent
	 * @return True if the object is the first element of the list.
	 */
	public boolean isFirst(Object obj) 
	{ 
		ListNode ln = new ListNode(obj);
		// Matched by identity, not equals().
		if(theList.head.next.value ==  ln.value)
			return true;
		else
			return false;
	}

	public Object retrieve( )
	{
		if( current != null )
			return current.value;
		else
			return null;
	}

	public boolean isEmpty( ) {
		return theList.isEmpty( );
	}

	DoublyLinkedList theList;      // The List
	ListNode current ;                     // Current position

}
