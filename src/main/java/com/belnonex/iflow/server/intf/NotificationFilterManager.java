package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.NotificationFilter;

	/**
	 * The interface for the ntf filter mgr class
	 */
	
public interface NotificationFilterManager extends java.rmi.Remote{
	
/**
 * Method add
 * Adds a new notification filter object
 *
 * @param 			nf notification filter object to be added
 * @return			void
 *
 * @exception		ServerOperationFailed
 * 					Contains the iFlow error code describing the failure that occurred;
 * 					valid error codes are listed below.
 *                  
 * @throws  		NTF_FAILED_TO_ADDNF(8259)
 * 					Error adding notification
 *                                   
 *                                                   
 * 
 */
	
	public void add(NotificationFilter nf) throws java.rmi.RemoteException,ServerOperationFailed;
	
/**
 * Method get
 * Retrieves the filter object that corresponds to the filter name passed in 
 *
 * @param 			filter name of the filter to be retrieved
 * @return 			the filter object retrieved
 *
 * @exception		ServerOperationFailed
 * 					Contains the iFlow error code describing the failure that occurred;
 * 					valid error codes are listed below.
 *                                                                 
 *                  
 * @exception  		NTF_FILTER_UNABLE_TO_RETRIEVE_FILTER(11028)
 * 					Unable to retrieve the filter set.
 * 								    
 * 
 */
	
	public NotificationFilter get(String filter) throws java.rmi.RemoteException,ServerOperationFailed;
	
/**
 * Method delete
 * Deletes the filter with the name in the parameter
 *
 * @param 			filter name of the filter to be deleted
 * 
 * @return 			void
 *
 * @exception		ServerOperationFailed
 * 					Contains the iFlow error code describing the failure that occurred;
 * 					valid error codes are listed below.
 *                  
 * @exception  		NTF_FILTER_FAILED_DELETE_FILTER_SET(11030)
 * 					Unable to delete the filter set.
 * 								
 * 
 */
	
	public void delete(String filter) throws java.rmi.RemoteException,ServerOperationFailed;
	
/**
 * Method getFilterNameList
 * Retrieves an array containing the names of the filters which are registered
 *
 * @param 			void
 * 
 * @return 			String[] of filter names
 *
 * @exception		ServerOperationFailed
 * 					Contains the iFlow error code describing the failure that occurred;
 * 					valid error codes are listed below.
 *                                                          
 * @exception  		NTF_FILTER_UNABLE_TO_RETRIEVE_FILTER_LIST(11031)
 * 					Unable to retrieve the filter list.
 *                                                          
 * 
 */
	
	public String[] getFilterNameList() throws java.rmi.RemoteException,ServerOperationFailed;
	
/**
 * Method getNotFilterList
 * Retrieves an array containing the filter objects which are registered
 *
 * @param 	void
 * 
 * @return NotificationFilter[] 
 *
 * @exception		ServerOperationFailed
 * 					Contains the iFlow error code describing the failure that occurred;
 * 					valid error codes are listed below.
 * @exception  		NTF_FILTER_UNABLE_TO_RETRIEVE_FILTER_LIST(11031) - Unable to retrieve the filter list.
 * 
 */

	public NotificationFilter[] getNotFilterList() throws java.rmi.RemoteException,ServerOperationFailed;

	/**
	 * Same id pair as on the other notification interfaces. Over RMI the array is copied in
	 * transit, so later edits to the caller's array are not seen by the manager.
	 */
	public void setCorbaObjectId(byte[] id) throws java.rmi.RemoteException,ServerOperationFailed;
	
	/**
	 * The array returned over RMI is a copy; to change the id, modify it and pass it back through
	 * setCorbaObjectId.
	 */
	public byte[] getCorbaObjectId() throws java.rmi.RemoteException,ServerOperationFailed;
	
}
