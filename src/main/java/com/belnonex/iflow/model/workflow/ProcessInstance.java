package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.event.ProcessInstanceListener;
import com.belnonex.iflow.model.util.IflowEnumeration;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

import java.util.Properties;

/**
 * This interface represents a a running instance of a process definition and it
 * provides access to all public instance variables in such instance.
 */
public interface ProcessInstance extends com.belnonex.iflow.model.workflow.DataAccessor {
  
  /** Priority High */
  public final static int PRIORITY_HIGH = 16;
  /** Priority Medium */
  public final static int PRIORITY_MEDIUM = 8;
  /** Priority Low */
  public final static int PRIORITY_LOW = 0;

  /** This process instance is opened and in edit state in the process mgr repository. */
  public final static int STATE_OPEN = 0;
  
  /** A new process instance is created in the database. */
  public final static int STATE_CREATED = 3;
  
  /** A new process instance is running in the database. */
  public final static int STATE_RUNNING = 7;
  
  /** A new process instance is closed. */
  public final static int STATE_CLOSED = 8;
  
  /** A process instance is in suspended state */
  public final static int STATE_SUSPENDED = 12;
  
  /** 
   * The execution process was stopped due to time, exception or 
   * resources problem as outlined in {@link ModelException}. 
   */
  public final static int STATE_ERROR = 10;
  
  /** The execution of this process was aborted for any reason. */
  public final static int STATE_ABORTED = 11;
  
  /** The maximum length of initiator name in a process instance. */
  public final static int MAX_PROCESS_INSTANCE_INITIATOR_LENGTH = 30;
  
  /** Identifiers for reading the process history. */
  public final static int HISTORY_ID = 30;
  /**
   * HISTORY_ID to HISTORY_EVENTDATA, 30 to 40, pick the fields for getHistory(int[] fields). Each
   * returned entry holds only the requested fields, and the rest are null, so list every field
   * that will be read. For example, {HISTORY_TIME_STAMP, HISTORY_EVENT_TYPE} yields entries with
   * just those two set. getHistory may return null when there is no history, so check the result
   * before iterating. HISTORY_ID shares the value 30 with MAX_PROCESS_INSTANCE_INITIATOR_LENGTH,
   * so do not pass that length as a field id.
   */
  public final static int HISTORY_TIME_STAMP=31;
  /**
   * Event type field, 32. If it is not requested, it is null in every entry, even when the time
   * stamp is requested.
   */
  public final static int HISTORY_EVENT_TYPE=32;
  /**
   * Responsible field, 33. Like every field here, it is filled only when it is listed in the array
   * passed to getHistory.
   */
  public final static int HISTORY_RESPONSIBLE=33;
  /**
   * Producer type, 34, is a separate field from producer id, 35. Request both together, because an
   * id without its type leaves the type null.
   */
  public final static int HISTORY_PRODUCER_TYPE=34;
  /**
   * Producer id, 35, the partner of HISTORY_PRODUCER_TYPE.
   */
  public final static int HISTORY_PRODUCER_ID=35;
  /**
   * Consumer type, 36, is separate from consumer id, 37. As with the producer pair, request both
   * so that neither half comes back null.
   */
  public final static int HISTORY_CONSUMER_TYPE=36;
  /**
   * Consumer id, 37, the partner of HISTORY_CONSUMER_TYPE.
   */
  public final static int HISTORY_CONSUMER_ID=37;
  /**
   * Process instance id as a history field, 38. To have it present in each entry it must be
   * requested like any other field, even though getHistory is called on one instance.
   */
  public final static int HISTORY_PROCESSINSTANCE_ID=38;
  /**
   * Handled flag, 39. Like the other fields, it is null in an entry unless it is requested.
   */
  public final static int HISTORY_ISHANDLED=39;
  /**
   * The highest field id, 40. A value in the fields array outside 30 to 40 names no field defined
   * in this interface.
   */
  public final static int HISTORY_EVENTDATA=40;

  /** Checks if the model is edited in the editor.
   * @return true: if an instance is in editor's edit wfSession.
  */
  public boolean isInEditMode();
	
    /**
    * Checks if structure of a process instance is edited in the editor.
    * @return true: if structure has been edited
    */
	public boolean isInStructuralEditMode();
	
	/**
	* Marks a process instance for structural edit mode to be stored in database.
	* This operation does only does the checkoutfor edit. It does not save changes.
	* @throws WFInternalException
	* @throws WFServerException
	* @throws ModelInternalException
	*/
	public void startStructuralEdit() throws WFInternalException, WFServerException, ModelInternalException;

	/**
	* Writes the new structure of process instance to the database.
	* @throws WFInternalException
	* @throws WFServerException
	* @throws ModelInternalException
	*/
	public void commitStructuralEdit() throws WFInternalException, WFServerException, ModelInternalException;

	/**
	* Cancels the new structure of process instance.
	* @throws WFInternalException
	* @throws WFServerException
	* @throws ModelInternalException
	*/
	public void cancelStructuralEdit() throws WFInternalException, WFServerException, ModelInternalException;
	  
  /**
   * Returns the instance id of this process.
   * @return the process instance id of this process.
   */
  public long getId();
  
  
  /**
   * Returns the instance id of the parent process.
   * @return the process instance id of the parent process.
   */
  
	public long getParentProcessId();
	
	  /**
	  * Return the parent process URI fordesigner and runtime purposes. This is neccessary if the parent process and the
	  * current running instance are on different server.
	  * 
	  * If the parent process instance resides on a different server then the filter MUST return a
	  * valid URL.
	  * <example>http://server.example:port/iflow/servlet/MFR</example>
	  * @return the parent process URI
	  * @throws ModelException
	  */
	  public String getParentProcessURI() throws ModelException;
	  
  /**
   * Defines an observer on this process instance. This means that
   * the observer will receive notifications of the events selected
   * by <CODE>events</CODE> parameter.
   * @param observer the mail address of the observer
   * @param events the list of event that should be send to the observer.
   * @throws ModelException
   */
  public void addObserver(String observer, int events) throws ModelException;
  
  
  /**
   * Removes an observer on this process instance. Only this observer
   * will be removed. On the other hand, if observer is <CODE>null</CODE> then
   * all the observer are removed.
   * @param observer the mail address of the observer
   * @param events the list of event that should be removed to the observer.
   * @throws ModelException
   */
  public void removeObserver(String observer, int events) throws ModelException;

  
  /**
   * Returns the name of this process instance.
   * @return the name of the process instance.
   */
  public String getName();
  
  
  /**
   * Returns the description of this process instance.
   * @return the description of the process instance.
   */
  public String getDescription();
  
  
  /**
   * Returns the title of this process instance.
   * @return the title of the process instance.
   */
  public String getTitle();
  
  
  /**
   * Sets the name of a process instance.  
   * @param name the name of the process instance.
   */
  public void setName(String name);
  
  
  /**
   * Sets the description of a process instance.  
   * @param description the description of the process instance.
   */
  public void setDescription(String description);
  
  
  /**
   * Sets the title of a process instance.  
   * @param title the title of the process instance.
   */
  public void setTitle(String title);
  
  
  /**
   * Returns the edit lock state of process instance.
   * @return true if this process instance is locked.
   */
  public boolean isLockedForEdit() throws WFInternalException, WFServerException;

  /**
   * Starts this process. This means that all the nodes which are in state STA_READY are 
   * activated and executed concurrently. All additional process changes are
   * saved on the server when this method is invoked. If this state is already
   * started then an exception is raised and model exception.
   * @throws WFServerException 
   * @throws WFInternalException 
   */
  public void start() throws WFServerException, WFInternalException, ModelInternalException;
  
  
  /**
   * Abort this process instance. All parent and sub processes
   * are aborted. The abort has the following affect: the token pool
   * which is in tokens status running and half-ready are empty.
   * Hence, the invoked tools are not stopped but they aren't activated
   * again. Running tools may be stopped themselves.
   * @throws WFServerException 
   * @throws WFInternalException 
   */
  public void abort() throws WFServerException, WFInternalException, ModelInternalException;
  
  
  /**
   * Suspends this process instance. All state transitions of this
   * process instance are suspended and the state of the token pool
   * remains untouched.
   * @throws WFServerException 
   * @throws WFInternalException 
   */
  public void suspend() throws WFServerException, WFInternalException, ModelInternalException;
  
  
  /**
   * Resumes a previously suspended process instance.
   * @throws WFServerException 
   * @throws WFInternalException 
   */
  public void resume() throws WFServerException, WFInternalException, ModelInternalException;

  
  /**
   * Adds model listener on this process instance. Events will be fired if this
   * process instance, one of its nodes, or an arrow of this process instance
   * has any change.
   * @param listener
   * @throws WFServerException
   * @throws WFInternalException
   * @throws ModelInternalException
   */
  public void addProcessInstanceListener(ProcessInstanceListener listener)
  		throws WFServerException, WFInternalException, ModelInternalException;
  
  
  /**
   * Removes modelling listener on this process instance.
   * @param listener
   * @throws WFInternalException
   * @throws WFServerException
   * @throws ModelInternalException
   */
  public void removeProcessInstanceListener(ProcessInstanceListener listener)
  throws WFInternalException, WFServerException, ModelInternalException;

  /**
   * Adds a new node instance to this process instance.
   * @param name the name of this new node instance
   * @param type the type of this node instance. The possible 
   * values are in the <CODE>Node</CODE>  interface.
   * @return the new created node instance.
   * @throws WFServerException 
   * @throws WFInternalException 
   */
  public NodeInstance addNodeInstance(String name, int type)
  		throws WFInternalException, WFServerException, ModelInternalException;
  
  
  /**
   * Returns the node instances of this process instance. 
   * @return the array of NodeInstance or empty array.
   */
  public NodeInstance[] getNodeInstances();
  
  
  /**
   * Gets a requested node instance.
   * @param nodeId long ID of the requested node instance
   * @return the node instance. If there is no node instance 
   * with this id then return null.
   * @throws ModelInternalException 
   */
  public NodeInstance getNodeInstance(long nodeId) throws ModelInternalException;

  /**
   * Gets the node instance of a node.
   * @param node the node of the requested node instance
   * @return the node instance. If there is no node instance 
   * for this node then return null.
   * @throws ModelInternalException 
   */
  public NodeInstance getNodeInstance(Node node) throws ModelInternalException;

  /**
   * Removes an existing node instance.
   * @param nodeId long ID of the node instance to remove
   * @throws WFServerException 
   * @throws WFInternalException 
   */
  public void removeNodeInstance(long nodeId) throws WFInternalException, WFServerException,
      ModelInternalException ;
  
  
  /**
   * Adds an arrow instance to this process instance.  
   * @param name the name of this new arrow instance
   * @param type the type of this arrow instance
   * TYP_NORMAL = 1; TYP_EXPRESSION = 2; TYP_REPEAT = 4; TYP_EXCEPTION = 8; 
   * TYPE_WEBSERVICE= 16;
   * @param source the source node instance of this arrow instance
   * @param target the target node instance of this arrow instance
   * @throws ModelInternalException 
   * @throws WFServerException 
   * @throws WFInternalException 
   */
  public ArrowInstance addArrowInstance(String name, int type, NodeInstance source, NodeInstance target)
  	throws WFInternalException, WFServerException, ModelInternalException;
  
  
  /**
   * Gets a requested arrow instance.
   * @param arrowId long ID of the requested arrow instance
   */
  public ArrowInstance getArrowInstance(long arrowId) ;
  
  
  /**
   * Gets all the arrow instances of this process instance.  
   */
  public ArrowInstance[] getArrowInstances() ;
  
  
    /**
   * Removes an existing arrow instance.
   * @param arrowId long id of the arrow to remove
   * @throws ModelInternalException 
   * @throws WFServerException 
   * @throws WFInternalException 
   */
  public void removeArrowInstance(long arrowId) throws WFInternalException, WFServerException, ModelInternalException;
  
  
  /**
   * Associates a form to this process instance for the specified node instance.
   * @param name the name of the formRef.
   * @param type the type of the formRef.
   * @param nodeInstance the node instance to which this form refers to, may be
   * <CODE>null</CODE>
   * @return the created FormRef.
   * @throws ModelInternalException 
   * @throws WFInternalException 
   * @throws WFServerException 
   */
  public FormRef addForm(String name, String type, NodeInstance nodeInstance)
  		throws WFServerException, WFInternalException, ModelInternalException;
  
  
  /**
   * Removes a form from this process instance.
   * @param name the name of the form to remove.
   * @param nodeInstance the node for which it has to be removed
   * @throws WFServerException 
   * @throws WFInternalException 
   * @throws ModelInternalException 
   */
  public void removeForm(String name, NodeInstance nodeInstance)
		throws WFServerException, WFInternalException, ModelInternalException;
  
  
  /**
   * Sets the list of forms associated to this process instance and for a given node
   * @param forms - FormRefs.
   * @param nodeInstance the node for which is has to be set
   * @throws ModelInternalException 
   * @throws WFInternalException 
   * @throws WFServerException 
   */
  public void setForms(FormRef[] forms, NodeInstance nodeInstance)
	throws WFServerException, WFInternalException, ModelInternalException;
  
  
  /**
   * Returns all attachments for this ProcessInstance.
   * @return AttachmentRefs or empty array.
   */
   public AttachmentRef[] getAttachments();

   /** 
    * Creates a new attachment for this ProcessInstance. When the same
    * attachment name already exists, it is overwritten.
    * @param name - name of the attachment
    * @param uri - the <CODE>URI</CODE> expression as string.
    * @return the attachment that has been created
    * @throws WFServerException
    * @throws WFInternalException
    * @throws ModelInternalException
    */
   public AttachmentRef addAttachment(String name, String uri) 
   		throws WFServerException, WFInternalException, ModelInternalException ;


   /**
    * Retrieves an attachment by its name. If attachment does not exist, <CODE>null</CODE>
    * will be returned.
    * @param name - the name of attachment.
    * @return the attachment definition.
    * @throws ModelInternalException 
    */
   public AttachmentRef getAttachment(String name) throws ModelInternalException;


   /**
    * Assign the <CODE>AttachmentRef</CODE>S to the ProcessInstance.
    * Overwrites all attachments. If the array is empty, then all attachments
    * will be removed.
    * @param attachments - the array of new list of attachments.
    * @throws WFInternalException
    * @throws WFServerException
    * @throws ModelInternalException 
    */
   public void setAttachments(AttachmentRef[] attachments) 
   	throws WFInternalException, WFServerException, ModelInternalException;

   /**
    * Removes an attachment by its name. Does nothing when it does not exist.
    * @throws WFServerException 
    * @throws WFInternalException 
    * @throws ModelInternalException 
    */
  public void removeAttachment(String name) 
  		throws WFServerException, WFInternalException, ModelInternalException;

  /**
   * Adds the data item to this process instance.
   * If data item already exists, its value will be overwritten.
   * @param name the name of the data item
   * @param type the type of the data item
   * @param value the value of the data item
   */
  public com.belnonex.iflow.model.workflow.DataItem addDataItem(String name, String type, String value) 
    throws WFServerException, WFInternalException, ModelInternalException;
  
  
  /**
  * Adds the data items to this process instance.
  * If data item already exists, its value will be overwritten.
  * @param dataItems an array of DataItem objects.
  * @throws WFServerException
  * @throws WFInternalException
  * @throws ModelInternalException
  */
  public void setDataItems(com.belnonex.iflow.model.workflow.DataItem[] dataItems) 
  	throws WFServerException, WFInternalException, ModelInternalException ;
  
  
  /**
   * Gets the data item type. If no such data items are defined, null will be returned.
   * @param name the name of the data item.
   * @return the java type of the data item or <CODE>null</CODE>
   * @throws ModelInternalException 
   */
  public String getDataItemType(String name) throws ModelInternalException;

  /**
   * Removes the data item from the process instance.
   * If this item is not contained in the process instance, will fire
   * a ModelInternalException.
   * @param name the name of the data item to be removed.
   * @throws WFServerException 
   * @throws WFInternalException 
   * @throws ModelInternalException 
   */
  public void removeDataItem(String name) 
  	throws WFServerException, WFInternalException, ModelInternalException;

  
  /**
   * Sets the values of a data items. If data item does not 
   * exist, fires the <CODE>ModelInternalException</CODE>.
   * @param values the value properties or null.
   * @throws WFInternalException
   * @throws WFServerException
   * @throws ModelInternalException 
   */
  public void setDataItemValues(Properties values) 
  	throws WFInternalException, WFServerException, ModelInternalException;

  /**
   * Returns the creation time of this process instance. 
   * @return the creation time of this process instance. 
   */
  public long getCreationTime();

  
  /**
   * Returns the close time of this process instance. 
   * @return the close time of this process instance. 
   */
  public long getClosedTime();

  
  /**
   * Returns the initiator of this process instance.
   * @return the initiator of this process instance.
   */
  public String getInitiator();

  
  /**
   * Returns the owners of this process instance. An owner of a model has the responsibility 
   * for executing and handling a model.
   * @return the owners of this process instance.
   */
  public String[] getOwners();

  /**
   * Returns the priority of this process instance. 
   * The priority can take only discreet values from 
   * <code>PRIORITY_HIGH = 16</code>, <code>PRIORITY_MEDIUM = 8</code>, <code>PRIORITY_LOW = 0</code>.
   * @return the priority of this process instance.
   */
  public int getPriority();

  
  /**
   * Sets the priority of this process instance. 
   * The priority can take only discreet values from 
   * <code>PRIORITY_HIGH = 16</code>, <code>PRIORITY_MEDIUM = 8</code>, <code>PRIORITY_LOW = 0</code>.
   * @param priority
   */
  public void setPriority(int priority);

  
  /**
   * Sets the owners of this process instance. 
   * @param owners the new owners of this process instance.
   */
  public void setOwners(String[] owners) 
  		throws WFInternalException, WFServerException, ModelInternalException;

  
  /**
   * Returns enumeration of {@link com.belnonex.iflow.model.workflow.HistoryEntry} or null 
   * when no history is available. <CODE>fields</CODE> is the array of fields 
   * to be returned. Note that returned history entries may contain fields identified 
   * by <CODE>fields</CODE> ONLY. Irrelevant fields are set to null.
   * @param fields the array of fields to be returned.
   * @return History of this process instance or null or empty array.
   * @throws WFInternalException
   * @throws WFServerException
   * @throws ModelInternalException 
   */
  public IflowEnumeration getHistory(int[] fields)
       throws WFInternalException, WFServerException, ModelInternalException;

  
  /**
   * Returns the state of this process instance.
   * @return the state of this process instance.
   */
  public int getState();


  /**
   * Returns the process definition of this process instance .
   * If the model is already opened in the current session then the same (possible dirty)
   * instance is returned. If the opened instance is not dirty the state of the returned
   * model is set to edit state.
   * 
   * Otherwise a new instance is return opened for view with VIEW_DETAILS mode.
   * @throws WFInternalException, WFServerException
   */
  public com.belnonex.iflow.model.workflow.Plan getPlan()
   		throws WFServerException, WFInternalException, ModelInternalException;

  
  /**
   * Returns ID of the template plan 
   */
  public long getPlanId();
  
  
  /**
   * Returns the name of the template plan 
   */
  public String getPlanName();
  
  
  /**
   * Returns the title of the template plan 
   */
  public String getPlanTitle();
  
  
  /**
   * Returns the description of the template plan 
   */
  public String getPlanDescription();
  
  
  /**
   * Activates the given node instance of this process instance.
   * @param nodeInstance
   * @throws WFServerException
   * @throws WFInternalException
   * @throws ModelInternalException
   */
  public void activateNodeInstance(NodeInstance nodeInstance) throws WFServerException, WFInternalException, ModelInternalException;
  
  
  /** 
   * Resets the given node instance of this process instance.
   * @param nodeInstance
   * @throws WFServerException
   * @throws WFInternalException
   * @throws ModelInternalException
   */
  public void resetNodeInstance(NodeInstance nodeInstance) throws WFServerException, WFInternalException, ModelInternalException;
  
  /**
   * The arrow instance has to be deactivated if this can be done
   * immediately.
   *  
   * @param arrowInstance
   * @throws WFInternalException
   * @throws WFServerException
   * @throws ModelInternalException
   */
  public void deactivateArrowInstance(ArrowInstance arrowInstance)
  		throws WFInternalException, WFServerException, ModelInternalException;
  
/**
	 * Returns a array of <code>NodeInstance</code>s that belongs to this
	 * process. If the <code>NodeInstance</code>s are already read in by the
	 * model the internal array will be returned.
	 * 
	 * Otherwise the NodeInstances will be retrieved from the model server.
	 * 
	 * @throws ModelException
	 */
  
  public NodeInstance[] getMemberNodeInstances()
  throws ModelException;

/**
	 * Returns all <code>ArrowInstance</code>s that are owned by this process
	 * instance. If the arrowinstances are already read in by the model
	 * the internal array will be returned.
	 * 
	 * Otherwise the ArrowInstances will be retrieved from the model server.
	 * 
	 * @throws ModelException
	 */
  
  public ArrowInstance[] getMemberArrowInstances()
  throws ModelException;
  

/**
	 * Returns all incoming <code>ArrowInstance</code>s of one NodeInstance.
	 * 
	 * @throws ModelException
	 */
  
  public ArrowInstance[] getInArrowInstances(long nodeInstanceId)
  throws ModelException;
  
/**
	 * Returns all outgoing <code>ArrowInstance</code>s of one NodeInstance.
	 * 
	 * @throws ModelException
	 */
  
  public ArrowInstance[] getOutArrowInstances(long nodeInstanceId)
  throws ModelException;

  /**
   * Returns all attachments of this process instance.
   */
  
  public AttachmentRef[] getProcessAttachments() throws ModelException;
  
  /**
   * Returns the priority of this process instance.
   * @throws ModelException
   */
  public int getProcessPriority()
  	throws ModelException;
  
  
  /**
   * Returns the id of the template plan.
   * @throws ModelException
   */
  public long getTemplateId()
  	throws ModelException;

  
  /**
   * Returns the initial name of the process instance at time of creation.
   */
  public String getInitialName()
  	throws ModelException;
  

  /**
   * Returns the initial title of the process instance at time of creation.
   */
  public String getInitialTitle()
  	throws ModelException;
  

  /**
   * Returns the initial description of the process instance at time of creation.
   */
  public String getInitialDescription()
  	throws ModelException;
  
  
 	/**
	 * Returns the <code>TimerStatus</code>[] array of this process instance.
	 * If no timerStatus does exist then an empty Array is returned
	 * @return the TimerStatus[]
	 * @throws ModelException
	 */

	public TimerStatus[] getStatusOfTimers()
		throws ModelException;

 	/**
	 * Adds a <code>TimerDef</code> to the process.
	 * @param timer timer definition for the plan to be added.
	 * @return TimerDef
	 * @throws ModelException
	 */
	public TimerDef addTimer(TimerDef timer)
		throws ModelException;
	
	/**
	 * For Delay node ,removes timer definition from the process instance 
	 * @param TimerDef timer
	 * @throws ModelException
	 */
	public void removeTimer(TimerDef timer)
		throws ModelException;
	
	/**
	 * For Delay node ,removes timer definition from the process instance based
	 * on timer id @param long id of the timer
	 * @throws ModelException
	 */
	public void removeTimer(long timerId)
		throws ModelException;

	/**
	 * Returns the <code>TimerDef</code>[] array of this process.
	 * If no timer does exist then an empty Array is returned
	 * @return the TimerDef[] @throws ModelException
	 */
	public TimerDef[] getTimers()
		throws ModelException;
		
	
	/**
	 * Returns the <code>TimerDef</code> of this process instance.
	 * If no timerdef exists for this id then null is returned
		 * @return the <code>TimerDef<code> @throws ModelException
		 */
		public TimerDef getTimer(long timerId)
			throws ModelException;
			
			/**
			 * Returns the Sequence id of the process instance
				 * @return the sequence id @throws ModelException
				 */
				public int getSequenceId()
					throws ModelException;

    
	/**
	* Assigns trigger to the Instance.
	* @throws ModelException
	*/
	public TriggerDef addTrigger(String name,int type)throws ModelException;

	
    /**
    * Returns trigger based on id
    * @throws ModelException
    * @return The trigger 
    */
    public TriggerDef getTrigger(long id) throws ModelException;

    /**
     * Returns the Trigger`s definitions  of the Instance
     * @return The trigger`s of the Instance
     * @throws ModelException
     */
    public TriggerDef[] getTriggers() throws ModelException;
    
    /**
     * Returns all the trigger definitions of a particular type for the instance. 
     * @return Array of trigger definitions for the specified type.
     * @throws ModelException
     */
    public TriggerDef[] getTriggers(int type) throws ModelException;
    
    /** 
     * Removes the trigger definition from the process instance.
     * @param long triggerId
     * @throws ModelException
     */
    public void removeTrigger(long triggerId) throws ModelException;
   
    /**
     * Removes all the trigger definitions from the process instance.
     * @throws ModelException
     */
    public void removeTriggers() throws ModelException;
    
	/**
	 *Returns the uri of the Process Instance
	* @throws ModelException
	*/
	public String getProcessURI() throws ModelException;

  

}
