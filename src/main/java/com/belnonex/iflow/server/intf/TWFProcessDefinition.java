package com.belnonex.iflow.server.intf;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.impl.serverimpl.TWFTransaction;

/**
 * This interface is the main interface behind the process definition model. It
 * contains several modifier queries and a few query form. The user has to edit
 * process definitions. The process definitions are given by logical equivalents
 * of the definitions because these logical definitions are the exact
 * counterparts of process models in high level languages. They are close to the
 * APPLA specification in contrast with the physical or on-disc definitions.
 * 
 */

public interface TWFProcessDefinition extends BaseProcessDefinitionIntf {

	/**
	 * Method addActivityDefinition
	 * Add activity definition to activity definition.
	 * 
	 * @param activityDefinition
	 *            ActivityDefinitionStruct object
	 * @param sessionKey
	 * 
	 * @return long activity id. 
	 * 
	 * @exception 
	 * 
	 *                
	 */
	public long addActivityDefinition(
			ActivityDefinitionStruct activityDefinition, String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method modifyActivityDefinition 
	 * Modify activity definition.
	 * 
	 * @param activityDefinition
	 *            ActivityDefinitionStruct object
	 * @param sessionKey
	 * 
	 * @return void
	 * 
	 * @exception 
	 * 
	 *            
	 */

	public void modifyActivityDefinition(
			ActivityDefinitionStruct activityDefinition, String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method deleteActivityDefinition 
	 * Delete activity definition.
	 * 
	 * @param aid
	 *            activity id
	 * @param sessionKey
	 * 
	 * @return void
	 * 
	 * @exception 
	 * 
	 *                            
	 */

	public void deleteActivityDefinition(long aid, String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method addArrowDefinition 
	 * Add arrow definition.
	 * 
	 * @param arrowDefinition
	 *            The arrow definition.
	 * @param sessionKey
	 * 
	 * @return The id of the added arrow definition.
	 * 
	 * @exception 
	 * 
	 */
	public long addArrowDefinition(ArrowDefinitionStruct arrowDefinition,
			String sessionKey) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method modifyArrowDefinition 
	 * Modify arrow definition.
	 * 
	 * @param arrowDefinition
	 *            The arrow definition.
	 * @param sessionKey
	 * 
	 * @return void
	 * 
	 * @exception 
	 * 
	 */

	public void modifyArrowDefinition(ArrowDefinitionStruct arrowDefinition,
			String sessionKey) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method deleteArrowDefinition 
	 * Delete arrow definition.
	 * 
	 * @param aid
	 *            The arrow id
	 * @param sessionKey
	 * 
	 * @return void
	 * 
	 * @exception 
	 * 
	 *                        
	 */

	public void deleteArrowDefinition(long aid, String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method addActivityDataSetDefinition This method adds the given input data
	 * field ids to activity dataset definition.
	 * 
	 * @param dataSetDefinition
	 *            data set definition struct object
	 * @param aid
	 *            activity id
	 * @param sessionKey
	 * 
	 * @return long data set id
	 * 
	 * @exception 
	 * 
	 *                             
	 */

	public long addActivityDataSetDefinition(
			DataSetDefinitionStruct dataSetDefinition, long aid,
			String sessionKey) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method modifyActivityDataSetDefinition 
	 * This method modifies activity dataset definition.
	 * 
	 * @param dataSetDefinition
	 *            data set definition struct
	 * @param aid
	 *            activity id
	 * @param sessionKey
	 * 
	 * @return void
	 * 
	 * @exception 
	 * 
	 */

	public void modifyActivityDataSetDefinition(
			DataSetDefinitionStruct dataSetDefinition, long aid,
			String sessionKey) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method deleteActivityDataSetDefinition 
	 * This method deletes activity dataset definition.
	 * 
	 * @param dataSetName
	 *            data set name
	 * @param aid
	 *            activity id
	 * @param sessionKey
	 * 
	 * @return void
	 * 
	 * @exception 
	 * 
	 *           
	 */

	public void deleteActivityDataSetDefinition(String dataSetName, long aid,
			String sessionKey) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method modifyProcessDefinition 
	 * Modify process definition.
	 * 
	 * @param pd
	 *            ProcessDefinition object
	 * @param sessionKey
	 * 
	 * @return long process id
	 * 
	 * @exception 
	 * 
	 */
	public long modifyProcessDefinition(ProcessDefinitionStruct pd,
			String sessionKey) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method endProcessDefinition 
	 * This method ends the editor session.
	 * 
	 * @param sessionKey
	 * 
	 * @return void
	 * 
	 * @exception 
	 */

	public void endProcessDefinition(String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method createProcess 
	 * This method creates a new TWFProcessInstance object from the actual
	 * process definition.
	 * 
	 * @param sessionKey
	 * 
	 * @return TWFProcessInstance object created
	 * 
	 * @exception 
	 */
	public TWFProcessInstance createProcess(String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method createProcessWithData 
	 * This method creates a new TWFProcessInstance from the actual
	 * ProcessDefinition. The ProcessInstance is created the same way as if we
	 * called createProcess, startProcess, modifyValues and commitProcess
	 * methods after one another.
	 * 
	 * @param attributes
	 *            ProcessInstanceAVLelement
	 * @param dataSet
	 *            NameValueStruct
	 * @param dataValueSet
	 *            NameValueStruct
	 * @param sessionKey
	 * 
	 * @return TWFProcessInstance
	 * 
	 * @exception 
	 * 
	 *            
	 */

	public TWFProcessInstance createProcessWithData(
			ProcessInstanceAVLElement[] attributes, NameValueStruct[] dataSet,
			NameValueStruct[] dataValueSet, String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method startProcess 
	 * This is a query form. This method starts the process and returns the
	 * process instance.
	 * 
	 * @param the
	 *            session key
	 * 
	 * @return TWFProcessInstance object
	 * 
	 * @exception 
	 * 
	 *            
	 */

	public TWFProcessInstance startProcess(String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Unlike its neighbours, this takes an identification string rather than a sessionKey, along
	 * with the old and new path strings.
	 */
	public void modifyFormPath(String oldpath, String newpath,
			String identification) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * aid is a long activity id of the kind returned by addActivityDefinition. The other string
	 * arguments are passed as they stand.
	 */
	public void addActivityFormPath(long aid, String agroup, String filesys,
			String sessionKey) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Returns a long, like addActivityDefinition and addArrowDefinition, which return the id of
	 * what they add.
	 */
	public long addProcessTimerDefinition(ProcessTimerDefinitionStruct ptd,
			String sessionKey) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * No separate id is passed, so the struct alone determines which process timer definition
	 * changes.
	 */
	public void modifyProcessTimerDefinition(ProcessTimerDefinitionStruct ptd,
			String sessionKey) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * A process timer definition is removed by a single long, whereas
	 * deleteActivityTimerDefinition needs both tid and aid.
	 */
	public void deleteProcessTimerDefinition(long pid, String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * No activity id is passed, so any link to an activity must come from the struct itself.
	 */
	public long addActivityTimerDefinition(ActivityTimerDefinitionStruct atd,
			String sessionKey) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * As with the process timer, the struct alone determines which activity timer definition
	 * changes.
	 */
	public void modifyActivityTimerDefinition(
			ActivityTimerDefinitionStruct atd, String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Both the timer id and the activity id are required, so a tid alone cannot name an activity
	 * timer.
	 */
	public void deleteActivityTimerDefinition(long tid, long aid,
			String sessionKey) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * @see com.belnonex.iflow.server.intf.BaseTWFProcessInstance#getTxnForEnactment()
	 */
	public TWFTransaction getTxnForEnactment() throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method getTxnForReadOp 
	 * Get a read only transaction..
	 * @param sessionKey
	 * @return TWFTransaction object
	 * @throws ServerOperationFailed,
	 *            java.rmi.RemoteException 
	 */
	public TWFTransaction getTxnForReadOp(String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method getTxnForWriteOp 
	 * Get a read/write transaction.
	 * @param sessionKey
	 * @return TWFTransaction object
	 * @throws ServerOperationFailed
	 * @throws java.rmi.RemoteException 
	 */
	public TWFTransaction getTxnForWriteOp(String sessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method createProcessWithData 
	 * This method creates a new TWFProcessInstance from the actual
	 * ProcessDefinition. The ProcessInstance is created the same way as if we
	 * called createProcess, startProcess, modifyValues and commitProcess
	 * methods after one another.
	 * @param attributes
	 *            Process instance attribute values
	 * @param dataSet
	 *            data set
	 * @param dataValueSet
	 *            data values assigned to data set
	 * @return TWFProcessInstance object
	 * @throws ServerOperationFailed
	 * @throws java.rmi.RemoteException 
	 */
	public TWFProcessInstance createProcessWithData(
			ProcessInstanceAVLElement[] attributes, NameValueStruct[] dataSet,
			NameValueStruct[] dataValueSet) throws java.rmi.RemoteException,
			ServerOperationFailed;

	/**
	 * Method commitEdit 
	 * 
	 * @param theSessionKey
	 * 
	 * @return void
	 * 
	 * @exception ServerOperationFailed
	 * @exception java.rmi.RemoteException 
	 */
	public void commitEdit(java.lang.String theSessionKey)
			throws java.rmi.RemoteException, ServerOperationFailed;

	/**
	 * Method switchAccessController 
	 * 
	 * @return void
	 * 
	 * @exception ServerOperationFailed
	 * @exception java.rmi.RemoteException 
	 */
	public void switchAccessController(int newDefault)
			throws java.rmi.RemoteException, ServerOperationFailed;

}
