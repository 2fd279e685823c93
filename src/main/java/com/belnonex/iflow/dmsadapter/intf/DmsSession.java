/*
 * Declares the remote operations of a DMS session, the type returned by
 * DmsAdapter.createDmsSession: listing documents as Entity arrays, check-out and check-in,
 * directory queries, and a low-level open, read, write and close sequence on files. Every method
 * can throw RemoteException from the RMI transport as well as DmsOperationFailed.
 */
package com.belnonex.iflow.dmsadapter.intf;

import com.belnonex.iflow.common.exceptions.DmsOperationFailed;
import com.belnonex.iflow.dmsadapter.dataobjects.Entity;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote entry point into the document and file services of a DMS adapter
 * session.
 */
public interface DmsSession extends Remote 
{

  public Entity[] getDocuments(String filter) throws RemoteException, DmsOperationFailed;

  public String checkOut(String checkOutObj,String filename) throws RemoteException, DmsOperationFailed;
  
  public void checkIn(String dirname,int length) throws RemoteException, DmsOperationFailed;
  
  public String getReadDirectory() throws RemoteException, DmsOperationFailed;
  
  public String getWriteDirectory() throws RemoteException, DmsOperationFailed;
  
  public void checkInNew(String remotefile,
                         String localfile,
                         boolean overwrite) throws RemoteException, DmsOperationFailed;
  
  public String[] getRootDirectories() throws RemoteException, DmsOperationFailed;
  
  public void destroyUserDirectory(String dirName) throws RemoteException, DmsOperationFailed;
  
  public void deleteFile(String fileName) throws RemoteException, DmsOperationFailed;
  
  /**
   * Returns an int, the same type that writeToFile and closeFile take as their first argument.
   */
  public int openForReading(String fileName, 
                            int payloadType) throws RemoteException, DmsOperationFailed;
  
  public int opentForWritting(String fileName, 
                              int payloadType) throws RemoteException, DmsOperationFailed;

  /**
   * Takes only a byte count and no int argument, unlike writeToFile and closeFile.
   */
  public byte[] readFile(int nBytes) throws RemoteException, DmsOperationFailed;
  
  public void writeToFile(int handle, 
                          byte[] tmpBuf, 
                          int iLenRead) throws RemoteException, DmsOperationFailed;
  
  public void closeFile(int fp, 
                        boolean bReadWrite, 
                        boolean bCommit) throws RemoteException, DmsOperationFailed;
}
