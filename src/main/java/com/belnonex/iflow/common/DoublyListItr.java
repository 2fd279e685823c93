/*
 * Declares the cursor operations that DoublyLinkedListItr implements over a doubly linked list
 * with head and tail sentinels: moving a current position, reading its value, and finding,
 * inserting and removing entries.
 */
package com.belnonex.iflow.common;

import com.belnonex.iflow.common.exceptions.IflowException;

/**
 * Interface of the doubly linked list iterator.
 */
interface DoublyListItr
{
	
	public boolean isEmpty( );

	/**
	 * In the implementation, the match is by identity, and current moves only when the search
	 * succeeds.
	 */
	public boolean find(Object s) throws IflowException;
	
	public void zeroth( );
	
	public void advance( );
	
	public void retreat( );
	
	public boolean isInList( );
	
	public Object last( );
	
	public Object first( );
	
	public boolean isLast(Object obj);

	public boolean isFirst(Object obj);

	public Object retrieve( );

	public void insertAfter(Object toBeInserted, Object insertAfterThis) throws IflowException;
	
	public void insertBefore(Object toBeInserted, Object insertBeforeThis) throws IflowException;
	
	public void remove(Object s) throws IflowException;

}
