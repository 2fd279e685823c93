package com.belnonex.iflow.server.customize.intf;

/**
 * Context handed to GNEmailCustomizerInterface methods. It exposes only getters for the current
 * process, activity, server and users. Every getter declares the checked GNContextException,
 * including the numeric ones, so a failed lookup must be caught or propagated; it is not signalled
 * by a default value. Getters that return several users give a single CSV string, not an array.
 * Split it before using it where a String[] recipient list is expected, such as the result of
 * getToList.
 */
public interface IflowGNContextInterface {
	
    /**
     * Returns the Plan Name which contains the Activity taking this action
     * @return <code> String </code>
     * @throws GNContextException
     */
    public String getPlanName() throws GNContextException;

    /**
     * Returns the Node Name which contains the Activity taking this action
     * @return <code> String </code>
     * @throws GNContextException
     */
    public String getNodeName() throws GNContextException;

    /**
     * Returns the Server Name where the process is running
     * @return <code> String </code>
     * @throws GNContextException
     */
    public String getServerName() throws GNContextException;

    /**
     * Returns Current Assignee of the Activity taking this action
     * @return <code> String </code>
     * @throws GNContextException
     */
    public String getCurrentAssignee() throws GNContextException;

    /**
     * Returns CSV formatted string of users who own any work(s) in an ready/running activity
     * @return <code> String </code>
     * @throws GNContextException
     */
    public String getActivityAssignees() throws GNContextException;

    /**
     * Fetches the value of a specified process attribute in the given process
     * @param AttributeName
     * @return <code> String </code>
     * @throws GNContextException
     */
    public String getProcessAttribute(String AttributeName) throws GNContextException;

    /**
     * Returns the process priority
     * @return <code> int </code>
     * @throws GNContextException
     */
    public int getProcessPriority() throws GNContextException;

    /**
     * Returns the process title
     * @return <code> String </code>
     * @throws GNContextException
     */
    public String getProcessTitle() throws GNContextException;

    /**
     * Returns CSV formatted string of user(s) having PROCESS_OWNER role
     * @return <code> String </code>
     * @throws GNContextException
     */
    public String getProcessOwners() throws GNContextException;

    /**
     * Returns the process initiator
     * @return <code> String </code>
     * @throws GNContextException
     */
    public String getProcessInitiator() throws GNContextException;

    /**
     * Returns digressively CSV formatted string of group members (groups can be domain/organization unit)
     * @param GroupName
     * @return <code> String </code>
     * @throws GNContextException
     */
    public String getGroupMembers(String GroupName) throws GNContextException;
    
    /**
     * Returns the process instance id
     * @return <code> long </code>
     * @throws GNContextException
     */
    public long getProcessId() throws GNContextException;

    /**
     * Returns the activity instance id
     * @return <code> long </code>
     * @throws GNContextException
     */
    public long getActivityId() throws GNContextException;

}
