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
   * @param userid the user identification
   * @param password user password
   * @param repositoryId the repository identification
   */
  public DmsSession createDmsSession(long userid, 
                                     String password,
                                     long repositoryId) throws RemoteException, DmsOperationFailed;
  
  /**
   * This method destroys a given Dms session
   * 
   * @param sessionId the session identification
   */
  public void destroyDmsSession(long sessionId) throws RemoteException, DmsOperationFailed;
  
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
