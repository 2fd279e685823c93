package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.event.PlanListener;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface represents a plan (process definition).
 */
public interface Plan {

  /** Plan states. */
  public static final int STATE_DRAFT = 0;
  /**
   * Plan states run from 0 to 4 with no gaps, as returned by getState(). The numbers differ from
   * the ProcessInstance states, where 0 is STATE_OPEN and 3 is STATE_CREATED, so never compare a
   * plan state with a ProcessInstance constant.
   */
  public static final int STATE_PUBLISHED = 1;
  /**
   * STATE_PRIVATE is 2. The numeric order of the states does not describe a sequence of
   * transitions, because nothing in this interface says which state may follow which.
   */
  public static final int STATE_PRIVATE = 2;
  /**
   * Kept distinct from STATE_DELETED, so code that hides plans must test both 3 and 4 if it is to
   * hide both.
   */
  public static final int STATE_OBSOLETE = 3;
  /**
   * STATE_DELETED, 4, is the highest plan state, so a range check on getState() covers 0 to 4
   * inclusive.
   */
  public static final int STATE_DELETED = 4;

  /** Maximum length of a plan name. */
  public static final int MAX_PLAN_NAME_LENGTH = 30;

  /** Maximum length of a plan description. */
  public static final int MAX_PLAN_DESCRIPTION_LENGTH = 256;

  /** Maximum length of a plan title. */
  public static final int MAX_PLAN_TITLE_LENGTH = 80;

  /**
   * Returns the plan id
   *@return the id of this plan
   */
  public long getId();

  /**
   * Returns the plan name
   *@return String the name of this plan
   */
  public String getName();

  /**
   * Returns the plan title
   *@return String the title of this plan
   */
  public String getTitle();

  /**
   * Returns the plan description
   *@return String the description of this plan
   */
  public String getDesc();

  /**
   * Sets the name of this plan.
   */
  public void setName(String name) throws ModelInternalException;

  /**
   * Sets the description of this plan.
   */
  public void setDesc(String desc) throws ModelInternalException;

	/**
	 * Returns the owner of this plan.
	 * 
	 * @throws ModelException
	 */
	public String getOwner() throws ModelException;
  
  /**
   * Sets the title of this plan.
   */
  public void setTitle(String title) throws ModelInternalException;

  /**
   * Opens the plan for Edit on the server.
   */
  public void startEdit() throws WFServerException, WFInternalException,ModelInternalException;

  /**
   * Closes the plan from edit mode on the server.
   */
  public void cancelEdit() throws ModelInternalException, WFServerException, WFInternalException;

  /**
   * Commits the changes of the edit mode on the server.
   */
  public void commitEdit() throws ModelInternalException, WFServerException, WFInternalException;

   /**
   * Returns true if this plan has edit access for the current session.
   */
  public boolean isInEditMode();

  /**
   * Returns true if this plan has been changed in the current EDIT session.
   */
  public boolean isPlanChanged() throws ModelInternalException, WFServerException, WFInternalException;

  /**
   * Saves a copy of the model with<CODE>name</CODE>  in the repository.
   */
  public com.belnonex.iflow.model.workflow.Plan saveAs( String name) throws ModelInternalException, WFInternalException, WFServerException;

  /**
   * Adds model listener on this plan. Events will be fired if this
   * plan, one of its nodes, or an arrow of this process has any change.
   */
  public void addPlanListener (PlanListener listener)throws WFInternalException, WFServerException, ModelInternalException;

  /**
   * Removes modelling listener on this plan.
   */
  public void removePlanListener (PlanListener listener);

  /**
   * Adds an arrow to this plan.
   * @param name name of the arrow
   * @param arrowType type of this arrow
   * @param source Node from which this arrow comes, can be null if this arrow is not attached to a node
   * @param target Node to which this arrow goes, can be null if this arrow is not attached to a node
   */
  public com.belnonex.iflow.model.workflow.Arrow addArrow(String name, long arrowType, Node source, Node target) throws ModelInternalException, WFServerException, WFInternalException;
  
  /**
   * Gets an arrow by Id.
   * @param id long The id of the arrow to get.
   * @return Arrow The Arrow instance with the given id or null if not exists.
   */
  public com.belnonex.iflow.model.workflow.Arrow getArrow(long id);
  
  /**
   * Returns an array of arrow contained in this plan.
   * @return Arrow[] The requested arrows or an empty array
   */
  public com.belnonex.iflow.model.workflow.Arrow[] getArrows();

  /**
   * Removes an existing arrow of this plan.
   * @param arrowId long The id of the arrow that have to be removed
   */
  public void removeArrow(long arrowId) throws ModelInternalException, WFServerException, WFInternalException;

  /**
   * Adds a node to this plan.
   * @param name String The name of the new node
   * @param nodeType int The type of this node, one of the <CODE>Node</CODE> TYPE_ constants
   */
  public com.belnonex.iflow.model.workflow.Node addNode(String name, int nodeType) throws ModelInternalException, WFServerException, WFInternalException;

  /**
   * Returns an array of nodes contained in this plan.
   * @return Node[] The requested nodes or an empty array
   */
  public com.belnonex.iflow.model.workflow.Node[] getNodes();
  
  /**
   * Gets a requested node.
   * @param nodeId long The ID of the requested node
   * @return Node The requested node or null if not exists
   */
  public com.belnonex.iflow.model.workflow.Node getNode(long nodeId);

  /**
   * Removes an existing node.
   * @param nodeId long The id of the node to remove
   */
  public void removeNode(long nodeId) throws WFServerException, WFInternalException, ModelInternalException;

  /**
   * encapusulates the assignment of a data item to the plan definition.
   */
  public DataItemRef addDataItemRef(String name, String type) throws ModelInternalException;

  /**
   * encapusulates the assignment of a data item to the plan definition.
   */
  public DataItemRef addDataItemRef(String name, String type, String defaultValue)
  throws ModelInternalException;

  /**
   * encapusulates the assignment of a data item to the plan definition.
   */
  public DataItemRef addDataItemRef(String name, String type, String defaultValue, boolean isDimension, boolean isMeasure, String cubeName, String aggregates)
  throws ModelInternalException;

  /**
   * Gets the data item reference 
   */
  public DataItemRef getDataItemRef(String name);

  /**
   * Returns all data items references of this plan.
   * @return the DataItems
   */
   public DataItemRef[] getDataItemRefs();

   /**
    * Removes data item reference from the model.
    * @throws ModelInternalException 
    */
    public void removeDataItemRef(String name) throws ModelInternalException;


    /**
     * Removes all the data items references from the model.
     * @throws ModelInternalException 
     */
    public void removeAllDataItemRefs() throws ModelInternalException;

   /**
   * Performs consistency checks on the process model.
   * @return error messages as a list
   */
  public String validateProcessDef() throws WFInternalException, WFServerException, ModelException;

  /**
   * Saves the model on the server.
   */
  public Plan createProcessDef() throws WFInternalException, WFServerException,ModelInternalException;

  /**
   * Starts a process instance out of this model.
   * A new process instance is created and returned once everything is valid.
   * @return the created process instance
   * @throws WFInternalException, WFServerException
   */
  public ProcessInstance createProcessInstance() throws WFServerException, WFInternalException, ModelInternalException;

  /**
   * Gets the commit script of this Plan
   */
  public String getCommitScript();

  /**
   * Sets the commit script of this Plan.
   * @param String commitScript the commit script for the Plan.
   */
  public void setCommitScript(String commitScript);

  /**
   * Gets the init script of this Plan
   */
  public String getInitScript();

  /**
   * Sets the init script of this Plan.
   * @param String initScript the init script for the Plan.
   */
  public void setInitScript(String initScript);

  /**
   * Gets the ProcOwnerRole script of this Plan
   */
  public String getProcOwnerRoleScript();

  /**
   * Sets the ProcOwnerRole script of this Plan.
   * @param String procOwnerRoleScript the ProcOwnerRole script for the Plan.
   */
  public void setProcOwnerRoleScript(String procOwnerRoleScript);

  /**
   * Gets the getProcOwnerRole of this Plan
   */
  public String getProcOwnerRole();

  /**
   * Gets the PlanIdentifier of this Plan
   */
  public String getPlanIdentifier();

  /**
   * Sets the owner of this plan
   */
  public void setOwner(String owner) throws ModelException;

  /**
   * Sets the Process Owner role of the model, at runtime only for template model
   */
  public void setProcOwnerRole(String procOwnerRole);
  
  /**
   * Sets the PlanIdentifier of the model, at runtime only for template model
   */
  public void setPlanIdentifier(String planIdentifier);

  /**
   * Returns the state of this plan
   * @return the plan state
   */
  public int getState();
  /**
   * Sets the session for this editing session
   */
  
  public void setWFSession(com.belnonex.iflow.model.workflow.WFSession session);

	/**
	 * Assigns the timer definitions Array to the Instance
	 * @throws ModelException
	 */
	public void setTimers(TimerDef[] timerDefs) throws ModelException;
	
	/**
	 * Adds Timer Definition to the TimerDef[]
	 * @param timerDef The timer definition to be added.
	 * @return The timer definition added to the TimerDef[]
	 * @throws ModelException
	 */
	public TimerDef addTimer(TimerDef timerDef) throws ModelException;
	
	/**
	 * Returns the Timer definitions of the Instance
	 * @return The timer definitions of the Instance
	 */
	public TimerDef[] getTimers() throws ModelException;
	/**
	 * Returns the timer definition based on id
	 * @throws ModelException
	 * @return The timer definition
	 */
	public TimerDef getTimer(long id) throws ModelException;
	/**
	 * Removes the timer definition from the TimerDefs[]
	 * @param timerDef The timer definition to be removed.
	 * @throws ModelException
	 */
	public void removeTimer(TimerDef timerDef) throws ModelException;

	/**
	 * Reorders the TimerDef Array
	 * @param timerDefs - Array of timer definitions 
	 * @throws ModelException
	 */
	public void reorderTimers(TimerDef[] timerDefs) throws ModelException;
	
	
  /**
   * Returns the model version
   */
  public String getVersion();
  
  /**
   * returns the init java actions for this plan.
   * returns null when not available  */
  public JavaActionSet getInitJavaActionSet() throws ModelException;
  
  /**
   * returns the commit java actions for this plan.
   * returns null when not available  */
  public JavaActionSet getCommitJavaActionSet() throws ModelException;
  
  /**
   * returns the procownerrole java actions for this plan.
   * returns null when not available  */
  public JavaActionSet getProcOwnerRoleJavaActionSet() throws ModelException;
  
  
  
  /**
   * Sets the init java actions for this plan. 
   * Passing null will be ignored. Use removeInitJavaActionSet () to do so.
   * @param JavaActionSet actionSet the init java action set for this plan.
   */
  public void setInitJavaActionSet(JavaActionSet actionSet) throws ModelException;
  
  /**
   * Sets the commit java actions for this plan. 
   * Passing null will be ignored. Use removeCommitJavaActionSet () to do so.
   * @param JavaActionSet actionSet the commit java action set for this plan.
   */
  public void setCommitJavaActionSet(JavaActionSet actionSet) throws ModelException;
  
  /**
   * Sets the procownerrole java actions for this plan. 
   * Passing null will be ignored. Use removeProcOwnerRoleJavaActionSet () to do so.
   * @param JavaActionSet actionSet the procownerrole java action set for this plan.
   */
  public void setProcOwnerRoleJavaActionSet(JavaActionSet actionSet) throws ModelException;
  
  /**
   * Removes the init java action set from this plan.
   * @return JavaActionSet the removed init java action set
   */
  public JavaActionSet removeInitJavaActionSet() throws ModelException;
  
	/**
	 * Removes the procownerrole java action set from this plan.
	 * @return JavaActionSet the removed procownerrole java action set
	 */
	public JavaActionSet removeProcOwnerRoleJavaActionSet() throws ModelException;
	
	/**
	 * Removes the commit java action set from this plan.
	 * @return JavaActionSet the removed commit java action set
	 */
	public JavaActionSet removeCommitJavaActionSet() throws ModelException;
	
	/**
	 * Adds a new triggger to the plan
	 * @param type The type of the trigger to be added(enter node, leave node, etc)
	 * @return the trigger definition added.
	 */
	public TriggerDef addTrigger(String name, int type) throws ModelException;
	
	/**
	 * Retrieves a trigger definition.
	 * @param triggerId The id of the trigger to be returned.
	 * @return the definition of the desired trigger.
	 */
	public TriggerDef getTrigger(long triggerId) throws ModelException;
				
	/**
	 * Retrieves all the trigger definitions of the plan.
	 * @return array of all the existing trigger definitions for the plan.
	 */
	public TriggerDef[] getTriggers() throws ModelException;
	
	/**
	 * Retrieves the trigger definitions of a particular type from the plan.
	 * @param type
	 * @return array of all trigger definitions of the specified type.
	 */
	public TriggerDef[] getTriggers(int type) throws ModelException;
	
	/**
	 * Removes a trigger defintion from the plan.
	 * @param triggerId the id of the trigger to be removed.
	 */
	public void removeTrigger(long triggerId) throws ModelException;
	
	/**
	 * Removes all the trigger definitions of the plan.
	 */
	public void removeTriggers() throws ModelException;
	
	/**
	 * Converts the plan to XPDL document
	 * @param os the stream the XPDL document is written to
	 * @throws ModelException
	 */
	public void convertToXPDL(OutputStream os)throws ModelException;
	
	/**
	 * Inserts the plan based on the XPDL passed
	 * @param template
	 * @throws ModelException
	 */
	public void convertFromXPDL(InputStream template)throws ModelException;
	
	/**
	 * Returns the uri of the plan 
	 * @throws ModelException
	 * @return plan uri
	 */
	public String getPlanURI() throws ModelException;

}
