package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

import java.util.Date;
import java.util.Properties;

/**
 * Work Flow Administration Session
 *
 */
public interface WFAdminSession extends WFSession{

	/**
	 * logout all users from the server
	 */
	public void logoutAllUsers()
		throws ModelException;

	/**
	 * logout a specific user from the server
	 * @param clientID the client id of the user to be logged out
	 */
	public void logoutUser(long clientID)
		throws ModelException;

	/**
	 * Get logged in User-Agents information
	 * @return list of User-Agents
	 */
	public UserInfo[] getAllUserAgentInfo()
		throws ModelException;

	/**
	 * Delete a plan
	 * @param planId plan id to be deleted
	 */
	public void deletePlan(long planId)
		throws ModelException;

	/**
	 * Delete a process instance
	 * @param procId process instance id to be deleted
	 */
	public void deleteProcessInstance(long procId)
		throws ModelException;

	/**
	 * Archive a plan
	 * @param planId plan id to be archived
	 */
	public void archivePlan(long planId)
		throws ModelException;

	/**
	 * Archive a closed process instance
	 * @param procId process instance id to be archived
	 */
	public void archiveClosedProcess(long procId)
		throws ModelException;

	/**
	 * Archive a list of closed process instances
	 * @param procId list of process instance ids to be archived
	 * @return list of archived process instances
	 */
	public long[] archiveClosedProcesses(long[] procId)
		throws ModelException;

	/**
	 * Archive a list of plans
	 * @param planId list of plan ids to be archived
	 */
	public long[] archivePlans(long[] planId)
		throws ModelException;

	/**
	 * Archive instances between two dates
	 * @param start start date
	 * @param end end date
	 * @return list of archived process instances
	 */
	public long[] archiveClosedProcesses(Date start, Date end)
		throws ModelException;

	/**
	 * Get a plan from archive
	 * @param id plan id
	 * @return plan from archive
	 */
	public Plan getArchivedPlan(long id)
		throws ModelException;


	/**
	 * Get a process instance from archive
	 * @param id process instance id
	 * @return process instance from archive
	 */
	public ProcessInstance getArchivedProcess(long id)
		throws ModelException;

	/**
	 * Get a process instance from the archive as an XML
	 * @param id process instance id
	 * @return process instance as an XML
	 */
	public String getArchivedProcessXML(long id)
		throws ModelException;

	/**
	 * Get a plan from the archive represented as an XML
	 * @param id plan id
	 * @return a string holding the plan as an XML
	 */
	public String getArchivedPlanXML(long id)
		throws ModelException;

	/**
	 * Create a process instance out of an XML
	 * @param xml XML string
	 * @return the process instance created from the XML
	 */
	public ProcessInstance getProcessFromXML(String xml)
		throws ModelException;

        /**
	 * Create a plan out of an XML string
	 * @param xml string
	 * @return the plan created from the XML
	 */
	public Plan getPlanFromXML(String xml)
		throws ModelException;

	/**
	 * Save process instance to an XML
	 * @param id the process instance id
	 * @return the xml string representation of the process instance
	 */
	public String saveProcessToXML(long id)
		throws ModelException;

 	 /**
	 * Save plan to an XML
	 * @param id the plan id
	 * @return the xml string representation of the plan
	 */
	public String savePlanToXML(long id)
		throws ModelException;

	/**
	 * Create a Plan from an XML
	 * @param xml
	 * @return plan
	 */
	public Plan createPlanFromXML(String xml)
		throws ModelException;

	/**
	 * Obsolete a plan
	 * @param id the plan id to be obsoleted
	 */
	public void obsoletePlan(long id)
		throws ModelException;

	/**
	 *
	 * This method create a new plan version with version version
	 * If myself contains that plan, that the version number must be unique.
	 * If myself doesn't contain that plan, and there are at least one PLAN CUREN,
	 * copy from the PLAN CURRENT version
	 *
	 * @param planName name of the process
	 * @param comment  a comment for this plan version
	 * @return id of the created plan version
	 */
	public long createPlanVersion(String planName, String comment)
		throws ModelException;

	/**
	 *
	 * This method create a new plan version with version version
	 * If myself contains that plan, that the version number must be unique.
	 * If myself doesn't contain that plan, and there are at least one PLAN CUREN,
	 * copy from the maxversion PLAN CURRENT version
	 * If myself doesn't contain that plan, and there are no PLAN CUREN,
	 * use the given description
	 *
	 * @param planName name of the process
	 * @param comment  a comment for this plan version
	 * @param parentVersion  the version of the plan to copy
	 * @return id of the created plan version
	 */
	public long createPlanVersion( String planName,
		                       String comment,
			               String parentVersion)
		throws ModelException;

	/**
	 *
	 * This method create a new plan version with version version
	 * If myself contains that plan, that the version number must be unique.
	 * If myself doesn't contain that plan, and there are at least one PLAN CUREN,
	 * copy from the maxversion PLAN CURRENT version
	 * If myself doesn't contain that plan, and there are no PLAN CUREN,
	 * use the information in the plain
	 *
	 * @param planName name of the process
	 * @param comment  a comment for this plan version
	 * @param parentPlan  	associated Plan obj
	 * @return id of the created plan version
	 */
	public long createPlanVersion( String planName,
				       String comment,
				       Plan parentPlan)
		throws ModelException;

	/**
	 * Publish plain as PLAN_CURRENT
	 */
	public void publishPlan( long planId)
		throws ModelException;

	/**
	 * Reassign a given activity instance
	 * @param fromMemberName the name of the member to be reassigned FROM
	 * @param toMemberName the name of the member to be reassigned TO
	 * @param processInstanceId
	 * @param activityInstanceId
	 * @param changeOwner whether the owner is changed when reassigning
	 */
	public boolean reassign(String fromMemberName,
	String toMemberName,
	long processInstanceId,
	long activityInstanceId,
	boolean changeOwner )throws ModelException;

	/*
	 * Reset LDAP User list by querying it again
	 */
	public void resetLDAPUsersList() throws ModelException;

	/*
	 * Reset LDAP Groups list by querying it again
	 */
	public void resetLDAPGroupsList() throws ModelException;

	/**
	* Recover timer events and saves them in event storage.
	* Retrieves all active timer instances from the database
	* and saves timeout events to the event storage for those timers.
	* If a given timer instance already has a corresponding timeout
	* event in the event storage, that timer will not be touched.
	*
	* @param servname the name of the server whose timer events need to be
	* recovered. If this parameter is null or blank, nothing is recovered.
	* @exception ModelException
	*/
	public void recoverEvents(
    String servname)
	throws ModelException;

	/**
	* Update iFlow server properties file parameters from properties file subset
	*
	* @param propertiesSubset
	* @exception ModelException
	*/
	public void updateIflowProperties(Properties propertiesSubset)
	throws ModelException;
}
