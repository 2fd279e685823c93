package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.IteratorElement;
import com.belnonex.iflow.server.dataobjects.TWFFilter;

/**
 * This class is the Iterator for TWFHistoryElements. Its' main goal is to
 * retrieve certain set of history entries from the database.
 * 
 */

public interface TWFElementIterator extends java.rmi.Remote {

	/**
	 * Method filter
	 * This method filters the data what generated from the history of current
	 * iterator.
	 * 
	 * @param none;
	 * @return TWFFilter
	 * 
	 * @exception
	 * 
	 *            
	 */

	public TWFFilter filter() throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method getNext
	 * This call moves the iterator forward and returns the tailored history
	 * entries in one step. If no filter has been defined it returns the next
	 * TWFHistoryEntry. If it returns null, there is not more entries to be
	 * found. The clients need not to write code for loading the blocks although
	 * servers have to implement a cache.
	 * 
	 * No parameter.
	 * 
	 * @return IteratorElement
	 * 
	 * @exception
	 * 
	 */

	public IteratorElement getNext() throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method getNextN
	 * 
	 * Gets n (as long as history entries) upper tailored entries of history
	 * based on the used filter, default filter is PROCESSID_ACTIVITYID
	 * 
	 * @param n
	 *            number of IteratorElements to move foreward
	 * 
	 * @return IteratorElement[]
	 * 
	 * 
	 * @exception
	 * 
	 *            
	 */

	public IteratorElement[] getNextN(long n) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method getNextBatch
	 * 
	 * Gets back batch size of history element records from the position up to
	 * last known element. It returns an array of history elements based on
	 * moving forward from a certain history element
	 * 
	 * @param elementid
	 *            the iterator element id
	 * @param batchSize
	 *            number of elements in the array
	 * 
	 * @return IteratorElement[]
	 * 
	 * @exception
	 * 
	 * @see getPreviousBatch
	 * 
	 *      
	 */
	public IteratorElement[] getNextBatch(long elementid, int batchSize)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method getPreviousBatch
	 * 
	 * Gets back batch size of history element records from the position up to
	 * current element. It returns an array of history elements based on
	 * moving back from a certain history element
	 * 
	 * @param elementid
	 *            the iterator element id
	 * @param batchSize
	 *            number of elements in the array
	 * 
	 * @return IteratorElement[]
	 * @see getNextBatch
	 * @exception
	 * 
	 *            
	 */

	public IteratorElement[] getPreviousBatch(long elementid, int batchSize)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method setObjectId 
	 * 
	 * @param objectId id to set
	 * 
	 * @return void
	 * 
	 * @exception
	 * 
	 *            
	 */

	public void setObjectId(long objectId) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method getObjectId
	 * 
	 * @param void
	 * 
	 * @return long object id
	 * 
	 * @exception
	 * 
	 *            
	 */

	public long getObjectId() throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Takes a boolean switch and, unlike the other methods here, declares only RemoteException, so
	 * callers need not handle ServerOperationFailed for it.
	 */
	public void useGroups(boolean value) throws java.rmi.RemoteException;
}
