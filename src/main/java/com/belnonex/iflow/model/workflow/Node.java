package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

import java.awt.Point;

/**
 * This interface represents a node in a workflow. A node is atomic and indivisible,
 * i.e. a node cannot contain other nodes.
 * A <CODE>Node</CODE> instance is obtained by the call to
 * @see Plan#addNode(String, int)
 */
public interface Node {

	/**
	 * Identifies a node as a start node.
	 */
	public static final int TYPE_START = 0;

	/**
	 * Identifies a node as an end node.
	 */
	public static final int TYPE_EXIT = 1;

	/**
	 * Identifies a node as an activity.
	 */
	public static final int TYPE_ACTIVITY = 2;

	/**
	 * Identifies for a node as Parallel node .
	 */
	public static final int TYPE_AND = 4;

	/**
	 * Identifies for a node as Conditional node . i.e. "if" node.
	 */
	public static final int TYPE_CONDITION = 5;

	/**
	 * Identifies for a node as Alternative node .
	 */
	public static final int TYPE_OR = 6;

	/**
	 * Identifies for a node as Sub Plan node.
	 */
	public static final int TYPE_SUB_PROCESS = 7;

	/**
	 * Identifies for a node as Delay node.
	 */
	public static final int TYPE_DELAY = 8;

	/**
     * Identifies for a node as Chained Plan node.
     */
    public static final int TYPE_CHAINED_PROCESS = 9;
    
    /**
     * Identifies a node as a Voting Activity.
     */
    public static final int TYPE_VOTING_ACTIVITY = 10;
    
    /**
     * Identifies for a node as a Remote Sub Plan.
     */
    public static final int TYPE_REMOTE_SUB_PROCESS = 11;
    
    /**
     * Stores the Max length of a Node name.
     */
    public static final int MAX_NODE_NAME_LENGTH=30;
    
    /**
     * Stores the Max length of a Node description.
     */
    public static final int MAX_NODE_DESCRIPTION_LENGTH=256;
    
    /**
     * If the container is a voting activity then the value (ON_EVERY_VOTE)
     * indicates that transition has to be done whenever an user votes, and
     * (WHEN_ALL_VOTES_ARE_CAST) indicates that transition has to be done when
     * all the votes are cast for a particular voting activity.
     */
    public static final int ON_EVERY_VOTE = 101;

    /**
     * ON_EVERY_VOTE (101) and WHEN_ALL_VOTES_ARE_CAST (102) are the modes for setEvaluateRulesMode.
     * They lie outside 0 to 11, the range of the TYPE_ constants, so a mode value cannot be read
     * as a node type. The comment above applies them to
     * voting activities only, so test supportVoting() before setting a mode.
     */
    public static final int WHEN_ALL_VOTES_ARE_CAST = 102;

	/**
	 * 
	 * @return whether this node supports a <CODE>ConditionSpec</CODE> for XOR
	 *         splits nodes.
	 */
	public boolean supportConditionSpec();

	/**
	 * Return a boolean to indicate if epilogue script is valid for a node.
	 * 
	 * @return true if its supports a epilogue script.
	 */
	public boolean supportEpilogueScript();

	/**
	 * Indicates whether form is valid for a node.
	 * 
	 * @return true if its support form
	 */
	public boolean supportForm();

	/**
	 * Returns a boolean to indicate if a prologue script is valid for a node.
	 * 
	 * @return true if if supports prologue script.
	 */
	public boolean supportPrologueScript();

	/**
	 * Returns a boolean to indicate if a node supports a role.
	 * 
	 * @return true if its supports roles
	 */
	public boolean supportRole();

	/**
	 * Returns a boolean to indicate if a role script is valid for a node.
	 * 
	 * @return true if if supports role script
	 */
	public boolean supportRoleScript();

	/**
	 * 
	 * @return whether this node supports subplans
	 */
	public boolean supportSubProcess();
	
	/**
	 * 
	 * @return whether this node supports chained plans
	 */
	public boolean supportChainedProcess();
	
	/**
	 * 
	 * @return whether this node supports Delay types
	 */
	public boolean supportDelay();
	
	/**
	 * 
	 * @return whether this node supports Timer types
	 */
	public boolean supportTimer();
	
	/**
	 * 
	 * @return whether this node supports Remote subplans
	 */
	public boolean supportRemoteSubProcess() throws ModelException;
	
	/**
	 * Returns the node id.
	 * 
	 * @return the id of this node
	 */
	public long getNodeId();

	/**
	 * @return the name of this node
	 */
	public String getName();

	/**
	 * @return the description of this node
	 */
	public String getDesc();

	/**
	 * @return the node type.
	 */
	public int getType();

	/**
	 * Sets the name of this node.
	 */
	public void setName(String name) throws ModelInternalException;

	/**
	 * Sets the description of this node.
	 */
	public void setDesc(String desc) throws ModelInternalException;

	/**
	 * Associates a form to this node.
	 * 
	 * @param name
	 *                  - the name of the formRef.
	 * @param formPath
	 *                  - the path of the formRef.
	 * @return the created FormRef.
	 * @throws com.belnonex.iflow.model.util.WFServerException
	 * @throws com.belnonex.iflow.model.util.WFInternalException
	 * @throws ModelInternalException
	 */
	public FormRef addForm(String name, String formPath)
			throws WFServerException, WFInternalException, ModelInternalException;

	/**
	 * Returns the form by its name.
	 * 
	 * @param name
	 *                  - the name of the form.
	 * @return the form or null.
	 */
	public FormRef getForm(String name);

	/**
	 * Returns all forms that are associated to this node,
	 * 
	 * @return the list of associated FormRefs.
	 */
	public FormRef[] getForms() throws ModelInternalException;

	/**
	 * Sets the list of forms associated to this node.
	 * 
	 * @param forms -
	 *                  FormRefs.
	 * @throws ModelInternalException
	 */
	public void setForms(FormRef[] forms) throws ModelInternalException;

	/**
	 * Removes a form from this node for this node instance. The node ID is not NULL
	 * and exists. Throw a ModelException if condition is not met.
	 * 
	 * @param name
	 *                  - the name of the form to remove.
	 * @throws WFServerException
	 * @throws com.belnonex.iflow.model.util.WFInternalException
	 * @throws ModelInternalException
	 */
	public void removeForm(String name)
			throws WFServerException, WFInternalException, ModelInternalException;

	
	/**
	 * Returns the plan for which this node is contained.
	 *
	 */
	public Plan getPlan();
	
	/**
	 * Returns the name of the plan that contains this node, so a caller who needs only the name
	 * need not hold the Plan. Plan caps names at MAX_PLAN_NAME_LENGTH, 30 characters.
	 */
	public String getPlanName();
	/**
	 * Title of the containing plan. Plan caps titles at MAX_PLAN_TITLE_LENGTH, 80, which is longer
	 * than the 30 allowed for the plan name.
	 */
	public String getPlanTitle();
	/**
	 * Description of the containing plan. It is capped by MAX_PLAN_DESCRIPTION_LENGTH, 256, the
	 * same limit this interface sets for a node description.
	 */
	public String getPlanDescription();
	
	/**
	 * Sets the position of this node in the the canvas.
	 */
	public void setPosition(Point pt);

	/**
	 * Gets the position of this node in the canvas.
	 */
	public Point getPosition();

	/**
	 * Gets the epilogue script of this node.
	 * Use getEpilogueJavaActionSet ().
	 */
	public String getEpilogueScript() throws ModelInternalException;

	
	/**
	 * Sets the epilogue script of this node.
	 * @param String script the epilogue script for the node.
	 * Use setEpilogueJavaActionSet ()
	 */
	public void setEpilogueScript(String script) throws ModelInternalException;

	/**
	 * Gets the prologue script of this node.
	 * Use getPrologueJavaActionSet ().
	 */
	public String getPrologueScript() throws ModelInternalException;

	/**
	 * Sets the prologue script of this node.
	 * @param String script the prologue script for this node.
	 * Use setPrologueJavaActionSet (). 
	 */
	public void setPrologueScript(String script) throws ModelInternalException;

	/**
	 * Returns the role of this node.
	 * 
	 * @return the role of node.
	 */
	public String getRole() throws ModelInternalException;

	/**
	 * Defines the role of this node.
	 * 
	 * @param role
	 *                  - the role associated with this node
	 */
	public void setRole(String role) throws ModelInternalException;

	/**
	 * Returns the role script of this node.
	 */
	public String getRoleScript() throws ModelInternalException;

	/**
	 * Defines the role script of this node.
	 */
	public void setRoleScript(String script) throws ModelInternalException;

	/**
	 * Adds an arrow. The arrow name must be uniques and valids.
	 * 
	 * @param name
	 *                  - the name of the new arrow.
	 * @param type
	 *                  - the type of this arrow. <br>
	 * 
	 *                  TYP_NORMAL = 1; TYP_EXPRESSION = 2; The arrow types are defined
	 *                  in the class <CODE>Arrow</CODE>.
	 * @param target the node to which the arrow points
	 *  
	 * @return the new created arrow
	 */
	public Arrow addArrow(String name, int type, Node target)
			throws WFServerException, WFInternalException, ModelInternalException;

	/**
	 * Returns all the arrows that point to this node.
	 * 
	 * @return all incoming arrows or empty array.
	 * 
	 */
	public Arrow[] getIncomingArrows();

	/**
	 * Returns all the arrows that leave this node.
	 * 
	 * @return all outgoing arrows or empty array.
	 * 
	 */
	public Arrow[] getOutgoingArrows();

	/**
	 * Removes an existing arrow defined by its unique id. A node ID can not be null
	 * and must exist.
	 * 
	 * @param arrowId -
	 *                  the arrow to remove.
	 * @throws WFServerException
	 * @throws com.belnonex.iflow.model.util.WFInternalException
	 * @throws ModelInternalException
	 */
	public void removeArrow(long arrowId)
			throws WFServerException, WFInternalException, ModelInternalException;

	/**
	 * Compares two nodes.
	 * 
	 * @param n
	 *                  - the other node to be compared.
	 * @return true if both nodes are the same.
	 */
	public boolean equals(Node n);
	
	/**
	 * For XOR split nodes, returns the <CODE>ConditionSpec</CODE> associated.
	 * @return <CODE>ConditionSpec</CODE> or <CODE>null</CODE> if unavailable.
	 * @throws ModelInternalException
	 */
	public com.belnonex.iflow.model.workflow.ConditionSpec getConditionSpec()
			throws ModelInternalException;
	
	/**
	 * For XOR split nodes, sets the <CODE>ConditionSpec</CODE>.
	 * @param spec the condition spec.
	 * @throws ModelInternalException
	 */
	public void setConditionSpec(com.belnonex.iflow.model.workflow.ConditionSpec spec)
			throws ModelInternalException;

	
	/**
	 * get a list of data item references connected to this node.
	 *
	 */
	public DataItemRef[] getDataItemRefs();


	/**
     * Sets the <CODE>TimerDef</CODE>S of this node.
     * @param timers the timer definitions for the node.
     * @throws ModelException 
     */
    public void setTimers(com.belnonex.iflow.model.workflow.TimerDef[] timers) throws ModelException;
	
    /**
     * Adds a <CODE>TimerDef</CODE> to the node
     * @param timer timer definition for the node to be added.
     * @return TimerDef timer definitions for the node which is added.
     * @throws ModelException 
     */
    public com.belnonex.iflow.model.workflow.TimerDef addTimer(TimerDef timer) throws ModelException;
	
    /**
     * Gets the <CODE>TimerDef</CODE> [] of this node.
     * @return array of TimerDef is returned.
     * @throws ModelException 
     */
    public com.belnonex.iflow.model.workflow.TimerDef[] getTimers() throws ModelException;
	
    /**
     * Removes timer definition for the node
     * @param TimerDef
     * @throws ModelException 
     */
    public void removeTimer(com.belnonex.iflow.model.workflow.TimerDef timer) throws ModelException;
	
    /**
     * Reorders the arrangement of <CODE>TimerDef</CODE> [] of the node
     * @param timers array of <CODE>TimerDef</CODE>
     * @throws ModelException 
     */
    public void reorderTimers(com.belnonex.iflow.model.workflow.TimerDef[] timers) throws ModelException;

    /**
	 * Assign Subplan id for the node.
	 * 
	 * @param the
	 *            sub plan id
	 * @throws WFServerException,
	 *             WFInternalException, ModelInternalException
	 */

	public void setSubPlanId(long subPlanId) throws WFServerException,
			WFInternalException, ModelInternalException;
	
	/**
	 * Returns the Sub Plan Id
	 * 
	 * @return the sub plan id
	 */
	public long getSubPlanId() throws ModelInternalException;

	/**
	 * Assign Subplan name for the node.
	 * 
	 * @param the
	 *            sub plan name
	 * @throws WFServerException,
	 *             WFInternalException, ModelInternalException
	 */
	public void setSubPlanName(String planName) throws WFServerException,
			WFInternalException, ModelInternalException;

	/**
	 * Returns the Sub plan name.
	 * 
	 * @return the plan name
	 */
	public String getSubPlanName() throws ModelInternalException;

	
	/**
	 * Assign Subplan uri for the node.
	 * 
	 * @param the plan uri
	 */
	public void  setSubPlanURI(String planuri) throws ModelException;

	/**
	 * Returns the Subplan uri is returned.
	 * 
	 * @return the plan uri
	 */
	public String getSubPlanURI() throws ModelException;


	/**
	 * Adds a mapping element to the node. 
	 * @param parentDataItemRefName - the name of the parent data item
	 * @param childDataItemRefName - the name of the child data item
	 * @param direction - the direction of mapping IN or OUT 
	 * @return DataItemMappingElement
	 * @exception ModelException
	 */
	public DataItemMappingElement addDataMappingElement(String parentDataItemRefName, String childDataItemRefName, int direction) throws ModelException;
	
	
	/**
	 * Returns the list of mapping elements of the node. 
	 *  
	 * @return the list of mapping elements.
	 * @exception ModelException
	 */
	public DataItemMappingElement[] getDataMappingElements() throws ModelException;
	
	
	/**
	 * Removes a mapping element of the node. 
	 * @param element the <CODE>DataItemMappingElement</CODE> to be removed.
	 * @throws ModelException
	 */
	public void removeDataMappingElement(DataItemMappingElement element) throws ModelException;
	

	/**
	 * Assign chained plan id for the node.
	 * 
	 * @param the
	 *            chained plan id
	 * @throws WFServerException,
	 *             WFInternalException, ModelInternalException
	 */
	public void setChainedPlanId(long subPlanId) throws WFServerException,
			WFInternalException, ModelInternalException;
	
	/**
	 * Returns the chained Plan Id
	 * 
	 * @return the chained plan id
	 */
	public long getChainedPlanId() throws ModelInternalException;

	/**
	 * Assign chained plan name for the node.
	 * 
	 * @param the
	 *            chained plan name
	 * @throws WFServerException,
	 *             WFInternalException, ModelInternalException
	 */
	public void setChainedPlanName(String planName) throws WFServerException,
			WFInternalException, ModelInternalException;

	/**
	 * Returns the chained plan name.
	 * 
	 * @return the plan name
	 */
	public String getChainedPlanName() throws ModelInternalException;
	
	/**
	 * True when this node can hold a prologue java action set; test it before
	 * setPrologueJavaActionSet. getPrologueScript and setPrologueScript point callers to the java
	 * action set methods, so this check and supportPrologueScript cover the same slot in two
	 * forms.
	 */
	public boolean supportPrologueJavaActionSet ();
	
	/**
	 * True when this node can hold an epilogue java action set; test it before
	 * setEpilogueJavaActionSet. OrNode also declares an epilogue set, but it has no such check.
	 */
	public boolean supportEpilogueJavaActionSet ();
	
	/**
	 * True when this node can hold a role java action set. That set is separate from the plain
	 * role string of getRole and setRole, which supportRole and supportRoleScript govern.
	 */
	public boolean supportRoleJavaActionSet ();
	
	/**
	 * returns the epilogue java actions for this node.
	 * returns null when not available  */
	public JavaActionSet getEpilogueJavaActionSet() throws ModelInternalException;
	
	/**
	 * Sets the epilogue java actions for this node. 
	 * Passing null will be ignored. Use removeEpilogueJavaActionSet () to do so.
	 * @param JavaActionSet actionSet the epilogue java action set for this node.
	 */
	public void setEpilogueJavaActionSet(JavaActionSet actionSet) throws ModelInternalException;
	
	/**
	 * returns the prologue java actions for this node.
	 * returns null when not available  */
	public JavaActionSet getPrologueJavaActionSet() throws ModelInternalException;
	
	/**
	 * Sets the prologue java actions for this node. 
	 * Passing null will be ignored. Use removePrologueJavaActionSet () to do so.
	 * @param JavaActionSet actionSet the prologue java action set for this node.
	 */
	public void setPrologueJavaActionSet(JavaActionSet actionSet) throws ModelInternalException;
	
	/**
	 * returns the role java actions for this node.
	 * returns null when not available  */
	public JavaActionSet getRoleJavaActionSet() throws ModelInternalException;
	
	/**
	 * Sets the role java actions for this node. 
	 * Passing null will be ignored. Use removeRoleJavaActionSet () to do so.
	 * @param JavaActionSet actionSet the role java action set for this node.
	 */
	public void setRoleJavaActionSet(JavaActionSet actionSet) throws ModelInternalException;
	
	/**
	 * Removes the role java action set from this node.
	 * @return JavaActionSet the removed role java action set
	 */
	public JavaActionSet removeRoleJavaActionSet() throws ModelInternalException;
	
	/**
	 * Removes the prologue java action set from this node.
	 * @return JavaActionSet the removed prologue java action set
	 */
	public JavaActionSet removePrologueJavaActionSet() throws ModelInternalException;
	
	/**
	 * Removes the epilogue java action set from this node.
	 * @return JavaActionSet the removed epilogue java action set
	 */
	public JavaActionSet removeEpilogueJavaActionSet() throws ModelInternalException;
	
	
	/**
	 * Tells if this node supports voting.
	 * @return true if this node supports voting.
	 */
	public boolean supportVoting();

	/**
	 * Defines, for a voting activity, how often specified actions should be
	 * evaluated during the voting.
	 * @param evaluateRulesMode the "evaluateRulesMode" to set.
	 */
	public void setEvaluateRulesMode(int evaluateRulesMode) throws ModelException ;

	/**
	 * Returns, for a voting activity, how often specified actions are
	 * evaluated during the voting.
	 * @return the "evaluateRulesMode" parameter.
	 */
	public int getEvaluateRulesMode() throws ModelException;
	
	/**
	 * Sets the default choice to be made for a voter in a voting activity
	 * @param name The name of the default choice to be set.
	 */
	public void setDefaultChoice(String name) throws ModelException;
	
	/**
	 * Returns the default choice of a voting activity as the name asociated with the choice. 
	 */
	public String getDefaultChoice() throws ModelException;

	/**
	 * Sets the rule for a particular choice which specifies the total number of voters that
	 * must vote for this choice for the voting activity to be completed.
	 * @param name The name of choice for which the rule applies.
	 * @param votingRuleType The type of the rule, one of the <CODE>VotingRule</CODE> TYPE_ constants.
	 * @param threshold The number of voters that should vote for this choice, read according to votingRuleType.
	 */
	public void setVotingRule(String name, int votingRuleType, int threshold) throws ModelException;
	
	/**
	 * Returns the <CODE>VotingRule</CODE> for a particular choice.
	 * @param name The choice for which the rule is to be returned.
	 * @return <CODE>VotingRule</CODE> for this choice.
	 */
	public VotingRule getVotingRule(String name) throws ModelException; 

	/**
	 * Returns the voting rules for all the choices in this voting activity.
	 * @return Array of all the voting rule defined in this voting activity.
	 */
	public VotingRule[] getVotingRules() throws ModelException;
	
	/**
	 * Sets the order in which choices should be evaluated in a voting activity.
	 * @param order The order in which choices should be evaluated.
	 */
	public void setEvaluationOrder(String [] order) throws ModelException;

	/**
	 * Returns the order of evaluation for the choices in this node if defined,
	 * else returns an empty array.
	 */
	public String[] getEvaluationOrder() throws ModelException;

	/**
	 * To define a custom node type without modifying the process schema a
	 * new property is added as part of each model node instance "customNodeType".
	 * The value assigned to this property defines the node type rather
	 * than the process template's node type.
	 */
	public String getCustomNodeType() throws ModelInternalException;

	/**
	 * returns true when the node is a custom node.
	 * @see Node#getCustomNodeType()
	 */
	public boolean isCustomNodeType();

	/**
	 * sets the custom node type.
	 * @see Node#getCustomNodeType()
	 */
	public void setCustomNodeType(String value) throws ModelInternalException;
	
	/**
	 * returns true when the node supports triggers.
	 * Some node types do not support any triggers.
	 */
	public boolean supportTrigger();
	
	/**
	 * Adds a new triggger to the node.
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
	 * Retrieves all the trigger definitions of the node.
	 * @return array of all the existing trigger definitions for the node.
	 */
	public TriggerDef[] getTriggers() throws ModelException;
	
	/**
	 * Retrieves the trigger definitions of a particular type for the node.
	 * @param type
	 * @return array of all the trigger definitions of the specified type.
	 */
	public TriggerDef[] getTriggers(int type) throws ModelException;
	
	/**
	 * Removes a trigger defintion from the node.
	 * @param triggerId the id of the trigger to be removed.
	 */
	public void removeTrigger(long triggerId) throws ModelException;
	
	/**
	 * Removes all the trigger definitions of the node.
	 */
	public void removeTriggers() throws ModelException;
	
	/**
	 * Adds or updates a TimerDef element as DueDate Timer.
	 * @param dueDateDef a new <CODE>TimerDef</CODE> as due date or null to delete the due date timer
	 * @return the the <CODE>TimerDef</CODE>. 
	 * @exception ModelException
	 */
	public TimerDef setDueDateDef(TimerDef dueDateDef) throws ModelException;
	
	/**
	 * Retrieves the due date TimerDef or null
	 * @return the <CODE>TimerDef</CODE> for the due date or null 
	 */
	public TimerDef getDueDateDef() throws ModelException;
}
