package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

import java.util.Date;

/**This class contains attributes common to individual assignment as well as team assignments.
 * 
 */
public interface WorkItem extends DataAccessor
{
    /** Constant associated with work item priority - high */
    public static final int PRIORITY_HIGH = 16;

    /** Constant associated with work item priority - normal/medium */
    public static final int PRIORITY_MEDIUM = 8;

    /** Constant associated with work item priority - low */
    public static final int PRIORITY_LOW = 0;

    /** The maximum length of the string corresponding to the label of the work item */
    public static final int MAX_WORK_ITEM_LABEL_LENGTH = 30;

    /** The state of the work item. */
    public static final int STATE_COMPLETED = -1;

    /**
     * State values are not contiguous: -1 for completed, 3 to 8, then 11, 12, 14, 15 and 16, with
     * 9, 10 and 13 unused here. STATE_COMPLETED is negative, so a check such as state >= 0
     * excludes completed items.
     */
    public static final int STATE_ACTIVE = 3 ;
    public static final int STATE_DEACTIVE = 4;
    /**
     * These are distinct codes, not bit flags. Combining them gives another state, e.g. 5 | 6 is
     * 7, STATE_UNASSIGNED.
     */
    public static final int STATE_ASSIGNED = 5;
    public static final int STATE_DECLINED = 6;
    public static final int STATE_UNASSIGNED = 7;
    /**
     * Some state values coincide with priority constants: STATE_ACCEPTED (8) equals
     * PRIORITY_MEDIUM and STATE_VOTED (16) equals PRIORITY_HIGH. A bare int alone does not tell
     * whether it is a state or a priority.
     */
    public static final int STATE_ACCEPTED = 8;

    /**
     * The state corresponding to the Node waiting for a process
     **/
    public static final int STATE_WAITING_FOR_PROCESS = 11;


    /**
     * The state corresponding to the Node waiting for a sub process
     **/
    public static final int STATE_WAITING_FOR_SUB_PROCESS = 12;

    /**
     * The state corresponding to the process being suspended.
     */
    public static final int STATE_SUSPENDED = 14;

    /**
     * State for a work item marked as read.
	 * See markAsRead() method.
	 *
	 */
    public static final int STATE_READ = 15;
    
    /**
     * State for a voted work item.
     */
    public static final int STATE_VOTED = 16 ;


    /** Returns the work item id.
     * @return The work item id
     */
    public long getId() ;

	/**
     * Returns the name of the work item.
     *
     * @return The work item name
     */
    public String getName() ;


    /**
     * Assigns a name to the work item.
     * @param name The string to assign to the work item
     */
    public void setName(String name) throws ModelInternalException;

    /**
     * Returns the state of the work item.
     * @return the state
     */
    public int getState() throws ModelException;

    /**
     * @see ProcessInstance#makeChoice(String)
     * @param choice
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    public void makeChoice(String choice)
                 throws WFInternalException,
                        WFServerException ,
                        ModelInternalException;

    /**
     * Takes a duration besides the choice, whereas the single-argument form takes only the
     * choice. getChoices() lists the routing choices of this work item.
     */
    public void makeChoice(String choice, long duration )
                 throws WFInternalException,
                        WFServerException,
                        ModelInternalException ;



    /**
     * Gets the plan name of the plan on which this instance is based.
     * @return plan name
     */

    public String getPlanName() ;

    /**
     * Gets the title of the plan on which the process instance is based.
     * @return plan title
     */
    public String getPlanTitle() ;

    /**
     * Gets the description of the plan on which the process is based.
     * @return plan description
     */
    public String getPlanDescription() ;

    /**
     * Returns the identifier for the plan from which this process is instantiated.
     * 
     * @return the plan identifier
     */
    public String getPlanIdentifier() ;

    /**
     * Provides a ProcessInstance that represents the process instance that is associated with the work item.
     * @return a process instance corresponding to the process
     */
    public ProcessInstance getProcessInstance()
                  throws WFInternalException ,
                         WFServerException,
                         ModelInternalException ;

    /**
     * Get the id of the process instance.
     * @return the process instance id of the process instance in which this workitem is available
     */
    public long getProcessInstanceId() ;

    /**
     * Get the name of the process instance
     * @return the process instance name of the process instance in which this workitem is available
     */
    public String getProcessInstanceName() ;

    /**
     * Get the title of the process instance
     * @return the process instance title of the process instance in which this workitem is available
     */
    public String getProcessInstanceTitle() ;

    /**
     * Get the node instance to which this workitem is assigned
     * @return a node instance object
     */
    public NodeInstance getNodeInstance() ;

    /**
     * Get the id of the node instance.
     * @return the node instance id
     */
    public long getNodeInstanceId() ;

    /**
     * Get the description of the process instance
     * @return the process instance description of the process instance in which this workitem is available
     */
    public String getProcessInstanceDescription() ;

    /**
     * Returns an array of Attachment objects that are associated with the work item
     * @return array of Attachment objects
     */
    public AttachmentRef[] getAttachments()
                       throws WFInternalException,
                              WFServerException,
                              ModelInternalException ;

    /**
     * Adds an attachment to the work item.
     * @param name The name of the attachment
     * @param attachmentPath
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    public AttachmentRef addAttachment(String name, String attachmentPath)
                        throws WFInternalException,
                               WFServerException,
                               ModelInternalException ;

    /**
     * Removes an attachment from the work item.
     * @param identifier
     * @throws WFInternalException
     * @throws WFServerException
     * @throws ModelInternalException
     */
    public void removeAttachment(String identifier)
                     throws WFInternalException,
                            WFServerException,
                            ModelInternalException ;

    /**
     * This method provides the proxies for forms associated with the work item.
     */
    public FormRef[] getForms() 
                    throws ModelInternalException,
                           WFInternalException,
                           WFServerException ;

    /** Returns the names of the forms of this work item.
     * @return An array of Strings each corresponding to a form
     */
    public String[] getFormNames()
                    throws ModelInternalException,
                           WFInternalException,
                           WFServerException ;

    /**
     * Returns the file name of the given form.
     *
     * @param formName
     */
    public String getFormFileName(String formName)
                    throws ModelInternalException,
                           WFInternalException,
                           WFServerException ;



    /**
     * This provides an array of DataItem objects associated with the work item.
     * @return DataItem objects
     */
    public DataItem[] getDataItems() ;

    /**
     * This method returns the identifier of the designated owner of the work item.
     * @return identifier of the designated owner
     */

    public String getAssignee() ;

    /**
     * Returns the time at which this work item was created.
     * @return creation time
     */
    public long getCreationTime() ;
    /**
     * Returns the work item priority. Priority is a relative measure of the relative importance of completing
     * the work item in comparison to other work items. See the constants PRIORITY_HIGH, PRIORITY_MEDIUM
     * and PRIORITY_LOW.
     * @return priority
     */
    public int getPriority() ;

    /**
     * Returns the identifier of the user who has initiated the process for which this work item has been
     * generated.
     * @return identifier of the user who started the process
     */
    public String getInitiator() ;

    /**
     * Returns the set of choices of the work item, which represent the possible routing conditions on 
     * the outbound transitions of the activity corresponding to this work item.
     * @return an array of strings, each corresponding to a choice
     */
    public String[] getChoices()
                    throws WFInternalException,
                           WFServerException,
                           ModelInternalException ;

    /**
     * Returns an array of owners, while getAssignee() and getInitiator() each return a single
     * identifier. Unlike getProcessInstance(), it declares no checked exception.
     */
    public String[] getProcessInstanceOwners() ;

    /**
     * Compares the work item with another work item specified by the work item id and the assignee
     * @return true if the work items are equal, false otherwise.
     */
    public boolean equals(long wifid, String assignee) ;

    /**
     * Compares the work item with another work item
     * @return true if the work items are equal, false otherwise.
     */
    public boolean equals(WorkItem workItem) ;

    /**
     * Marks the work item as read by the designated owner of the work item.
     * @throws ModelException
     */
    public void markAsRead() 
                throws ModelException  ;
    
    /**
     * Suspends further processing on the work item. The processing
     * of the work item may be continued later by using the resume method.
     * @see #resume()
     * @throws ModelException
     */
    public void suspend()
                throws ModelException  ;

    /**
     * The work item is resumed from suspension. Once resumed, work may be continued on the work item.
     * @throws ModelException
     */
    public void resume()
                throws ModelException  ;


   /**
    * Accept send message.
    * @throws ModelException
    */
    public void accept ()
				throws ModelException  ;
    
    /**
     * Decline send message.
     * @throws ModelException
     */
    public void decline ()
				throws ModelException ;

    /**
     * This method reassigns the work item
     * by specifying an array of assignees
     * @throws ModelException
     */
    public void reassignTo(String[] orgEntities)
                throws ModelException  ;

    /**
     * Returns the process instance ID of the subprocess instantiated from this work item.
     * @return id of the sub process
     */
    public long getSubProcessId() throws ModelException ;

    /**
     * Sets the plan ID of the plan from which a subprocess associated with this work item
     * will be instantiated.
     * @param planId
     */
    public void setSubPlanId(long planId) throws ModelException ;

    /**
     * Returns the plan ID of the plan which is set as the plan to be associated with the subprocess.
     * @return id of the associated plan
     */
    public long getSubPlanId() throws ModelException ;


    /**
     * Starts a subprocess associated with the work item. Uses the plan ID set earlier
     * to instantiate the subprocess.
     * @return identifier of the process instance from which the subprocess has been started
     * @throws ModelException
     * @see ProcessInstance#suspend
     * @see ProcessInstance#resume
     */
    public long startSubProcess() throws ModelException ;

    /**
     * Sets priority for the workitem. See ProcessInstance's setPriority method.
     *
     * @param priority the priority to set.
     *
     * See PRIORITY_HIGH, PRIORITY_MEDIUM, PRIORITY_LOW constants.
     */
    public void setPriority(int priority) throws ModelException;

    /**
     * Starts a subprocess associated with the work item. Uses the plan ID given as an argument
     * to instantiate the subprocess.
     * @return identifier of the process instance from which the subprocess has been started
     * @throws ModelException
     * @see ProcessInstance#suspend
     * @see ProcessInstance#resume
     */
    public long startSubProcess(long planId) throws ModelException ;
     
    
    /**
     * Add a data mapping element.
     * 
     * @param parentDataItemRefName
     * @param childDataItemRefName
     * @param direction
     * @return the added mapping element
     * @throws ModelException
     */
    public DataItemMappingElement addDataMappingElement(String parentDataItemRefName, String childDataItemRefName, int direction ) throws ModelException;
    
    /**
     * Get mapping elements for sub-plan.
     * 
     * @return An array of mapping elements.
     * @throws ModelException
     */
    public DataItemMappingElement [] getDataMappingElements() throws ModelException;

    /**
     * Remove the given mapping element.
     * 
     * @param element The mapping element to remove.
     * @throws ModelException
     */
    public void removeDataMappingElement(DataItemMappingElement element) throws ModelException;
 
    /**
     * Record time spent on this work item.
     * 
     * @param minutes
     * @throws ModelException
     */
    public void recordWorkTime(long minutes) throws ModelException;

    /**
     * Get due date for work item.
     * 
     * @return The due date.
     * @throws ModelException
     */
    public Date getDueDate() throws ModelException;


}
