package com.belnonex.iflow.dmsadapter.intf;

import com.belnonex.iflow.common.exceptions.DmsOperationFailed;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Contract of an entry point for DMS services.
 */
public interface DmsAdapter extends Remote 
{
  /**
   * This method creates a dms session.
   * 
   * @param clientId the client identification
   * @param userId the user identification
   * @param userToken the user token
   */
  public DmsSession createDmsSession(long clientId, 
                                     String userId,
                                     long userToken) throws RemoteException, DmsOperationFailed;
  
  /**
   * This method destroys a given Dms session
   * 
   * @param clientId the client identification of the session
   */
  public void destroyDmsSession(long clientId) throws RemoteException, DmsOperationFailed;
  
  /**
   * Sets the debug level of a category for an application
   * @param dbLevel the debug level
   * @param application the application
   * @param category the category name
   */
  public void setDebugLevel(int dbLevel, 
                            String application,
                            String category) throws RemoteException;
  
  /**
   * @return true if the dms adapter is ready to be used
   */
  public boolean isReady() throws RemoteException, DmsOperationFailed;
}
