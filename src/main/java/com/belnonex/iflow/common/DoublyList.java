package com.belnonex.iflow.common;

/**
 * Interface of the doubly linked list.
 */
interface DoublyList
{
	/**
	 * Implemented by DoublyLinkedList, which the iterator constructor casts to.
	 */
	boolean isEmpty( );
	void makeEmpty( );
}
