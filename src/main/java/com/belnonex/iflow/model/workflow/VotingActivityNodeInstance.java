package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;

import java.util.Date;

/*
 * Holds the information for the VotingActivity Node Instance
 *
 */
public interface VotingActivityNodeInstance
{
    /**
     * Get the id of the node whose instance this is
     * @return Get the id of the node
     */
    public long getNodeInstanceId();

    /**
     * Get the state of this node instance
     * @return Returns the state of this node
     * @see <A HREF="WFConstants.html">WFConstants</A>
     */
    public int getState();

    /**
     * Get this Instance's Process Instance Id
     * @return The process instance it is a part of
     */
    public long getProcessInstanceId()
            throws com.belnonex.iflow.model.util.ModelInternalException;

    /**
     * Activate this node that will create a ActivityInstance associated.
     */
    public void activate()
            throws com.belnonex.iflow.model.util.WFServerException, com.belnonex.iflow.model.util.WFInternalException, com.belnonex.iflow.model.util.ModelInternalException;

    /**
     * reset declares the same three exceptions as activate, so one handler can serve both calls.
     * java.util.Date is mutable, and setDueDate says nothing about copying, so do not keep
     * changing a Date after passing it.
     */
    public void reset()
            throws com.belnonex.iflow.model.util.WFServerException, com.belnonex.iflow.model.util.WFInternalException, com.belnonex.iflow.model.util.ModelInternalException;

    /**
     * Add Form
     */
    public FormRef addForm (String name, String value)
            throws com.belnonex.iflow.model.util.WFServerException, com.belnonex.iflow.model.util.WFInternalException, com.belnonex.iflow.model.util.ModelInternalException;

    /**
     * Get all Forms
     */
    public FormRef[] getForms()
            throws ModelInternalException;

    /**
     * Removes a Form
     */
    public void removeForm (String name)
            throws com.belnonex.iflow.model.util.WFServerException, com.belnonex.iflow.model.util.WFInternalException, com.belnonex.iflow.model.util.ModelInternalException;

    /**
     * Retrieves the list of <i>active timer statuses</i> for this activity.
     * @return the list of statuses
     */
    TimerStatus[] getStatusOfTimers()
            throws com.belnonex.iflow.model.util.ModelException;

    /**
     * Removes an <i>active timer entities</i> for this activity.
     * @param timerId id
     */
    public void removeTimer (long timerId)
             throws com.belnonex.iflow.model.util.ModelException;

    /**
     * Returns the due date of the activity.
     * @return the due date
     * @exception com.belnonex.iflow.model.util.ModelException
     */
    public Date getDueDate()
        throws com.belnonex.iflow.model.util.ModelException;

    /**
     * Sets the due date of the activity.
     * @param date the due date
     * @exception com.belnonex.iflow.model.util.ModelException
     */
    public void setDueDate (Date date)
        throws com.belnonex.iflow.model.util.ModelException;
}
