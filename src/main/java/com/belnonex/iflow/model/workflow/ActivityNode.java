package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;

import java.awt.Point;

/**
 * Activity node class describes procedural logic for steps or tasks in a plan. 
 * Activities are often performed by users; these users are specified in the 
 * activity's roles definition.
 */
public interface ActivityNode
{
    /**
     * Maximum length allowed for a role ID.
     */
    public static final int MAX_ROLE_NAME_LENGTH = 128;

    /** 
     * Get database id for an activity node.
     * 
     * @return Activity node database id
     * 
     */
    public long getNodeId();

    /**
     * Get name of an activity node.  This is the unique name assigned to an activity 
     * that allows it to be identified within a plan.
     * 
     * @return Activity node name
     * 
     */
    public String getName();

    /**
     * Get activity node description.
     * 
     * @return Activity node description
     * 
     */
    public String getDesc();

    /**
     * Set activity node name. This is the unique name assigned to an activity 
     * that allows it to be identified within a plan. The name provided must be unique 
     * in the scope of the plan.
     * 
     * @exception ModelInternalException
     * 
     */
    public void setName( String name ) throws ModelInternalException;

    /**
     * Set activity description; this gives a more detailed explanation of 
     * the function and role of the activity that the name cannot provide.
     * 
     * @exception ModelInternalException
     */
    public void setDesc( String desc ) throws ModelInternalException;

    /**
     * Get activity node type. See node types listed in Plan class.
     */
    public int getType();

    /**
     * Create a document reference to be attached to an activity node.
     * 
     *  @return New form reference added to activity node
     */
    public FormRef addForm( String formName, String formPath );

    /**
     *  Provide full list of document references attached to an activity node.
     *  
     *  @return Array of form references. 
     */
    public FormRef[] getForms();

    /**
     * Set document references for this activity node.  This is used for batch 
     * modification for activity's form references, replacing all existing references.
     */
    public void setForms( FormRef[] formRefs );

    /**
     * Remove a document reference from an activity node.
     * 
     * @param formName name of the form reference to be removed
     */
    public void removeForm( String formName );

    /**
     * Get the parent plan for an activity node.
     */
    public Plan getPlan();

    /**
     * Get position of node on the plan design view. Position represents 
     * an activity node's X,Y coordinate on the plan design screen.
     * 
     * @return Position of node in the plan design view
     * @see     java.awt.Point
     * 
     */
    public Point getPosition();
    
    /**
     * Set position of an activity node on the plan design screen.
     */
    public void setPosition( Point position );

    /**
     * Get the role definition attached to activity node. Each activity node has 
     * a role definition that indicates who is allowed to perform and execute the 
     * logic inside the node.
     */
    public String getRole();

    /**
     * Set the role definition for an activity node.
     * 
     */
    public void setRole( String role );

    /**
     * Gets the reference for a SharedProcess (aka ExtendedAction) that is invoked upon completion of activity node.
     */
    public String getEpilogueScript();
    
    /**
     * Sets the reference for a SharedProcess (aka ExtendedAction) that will be invoked upon completion of the activity node.
     */
    public void setEpilogueScript(String p_epilogueScript);

    /**
     * Gets the reference for a SharedProcess (aka ExtendedAction) that is invoked upon activation of the activity node.
     */
    public String getPrologueScript();
    
    /**
     * Sets the reference for a SharedProcess (aka ExtendedAction) that will be invoked upon activation of the activity node.
     */
    public void setPrologueScript(String p_prologueScript);

    /**
     * Gets the reference for a SharedProcess (aka ExtendedAction) used by the node to determine its role.
     */
    public String getRoleScript();
    
    /**
     * Sets the reference for a SharedProcess (aka ExtendedAction) used by the node to determine its role.
     */
    public void setRoleScript(String p_roleScript);

    /**
     * Set the timer definitions defined for the activity node (replaces 
     * existing timer definitions for the node).
     */
    public void setTimers( TimerDef[] timerDefs ) throws ModelException;

    /**
     * Add timer definition to activity node.
     * @param timerDef definition of the timer that invokes the action in question
     * @return newly added timer definition
     */
    public TimerDef addTimer( TimerDef timerDef ) throws ModelException;

    /**
     * Retrieve the timer definitions for the activity node.
     * @return collection of timer definitions
     */
    public TimerDef[] getTimers() throws ModelException;

    /**
     * Remove a timer definition from the activity node.
     * @param timerDef definition of the timer that invokes the action in question
     */
    public void removeTimer( TimerDef timerDef ) throws ModelException;

    /**
     * Reorder the timers for this node.
     * @param timers array of timers to be reordered
     */
    public void reorderTimers( TimerDef timers[] ) throws ModelException;

    /**
     * Retrieves the JavaActionSet for ExtendedAction associated with a node
     * prologue.
     * @return JavaActionSet for executing an ExtendedAction upon activation
     * of a node
     */
    public JavaActionSet getPrologueJavaActionSet();
    
    /**
     * Retrieves the JavaActionSet for ExtendedAction associated with a node
     * epilogue.
     * @return JavaActionSet for executing an ExtendedAction upon completion
     * of a node
     */
    public JavaActionSet getEpilogueJavaActionSet();

    /**
     * Retrieves the JavaActionSet for determining the "actor" role for a task.
     * @return JavaActionSet for executing an ExtendedAction for determining
     * task role.
     */
    public JavaActionSet getRoleJavaActionSet();

    /**
     * Sets the JavaActionSet for determining the "actor" role for a task.
     * @param p_javaActionSet javaActionSet for obtaining task role . 
     */
    public void setRoleJavaActionSet( JavaActionSet p_javaActionSet );

    /**
     * Sets the JavaActionSet for ExtendedAction upon activation of a node.
     * @param p_javaActionSet setup based on running the ExtendedAction upon node activation
     */
    public void setPrologueJavaActionSet( JavaActionSet p_javaActionSet );

    /**
     * Sets the JavaActionSet for ExtendedAction upon completion of a node.
     * @param p_javaActionSet setup based on running the ExtendedAction upon node completion
     */
    public void setEpilogueJavaActionSet( JavaActionSet p_javaActionSet );

    /**
     * Add a trigger to the activity node.
     * 
     * @param name Trigger name
     * @param type Trigger type
     * 
     * @return New trigger added to this activity node
     * 
     */
    public TriggerDef addTrigger( String name, int type ) throws ModelException;

    /**
     * Get the trigger of this activity node with the given trigger ID.
     * 
     * @param triggerId Trigger database ID
     * 
     * @return Matching trigger object
     * 
     * @exception com.belnonex.iflow.model.util.ModelException
     * 
     */
    public TriggerDef getTrigger( long triggerId ) throws ModelException;

    /**
     * Get all triggers that have been defined for an activity node.
     * 
     * @return Array of trigger objects
     * 
     */
    public TriggerDef[] getTriggers() throws ModelException;

    /**
     * Get all triggers of a specific type configured for the node.
     * 
     * @param type Trigger type to be retrieved
     * 
     * @return Array of matching triggers
     * 
     */
    public TriggerDef[] getTriggers( int type ) throws ModelException;

    /**
     * Remove an trigger from an activity node.
     * 
     * @param triggerID Trigger database ID to be removed from node
     * 
     */
    public void removeTrigger( long triggerID ) throws ModelException;

    /**
     * Remove all triggers from an activity node.
     * 
     */
    public void removeTriggers() throws ModelException;

    /**
     * Set the timer definition for the activity node due date.
     * @param timerDef definition of the timer that invokes the action in question
     * @return newly added timer definition
     */
    public TimerDef setDueDateDef( TimerDef timerDef ) throws ModelException;

    /**
     * Retrieve the timer definition for the activity node due date.
     * @return timer definition
     */
    public TimerDef getDueDateDef() throws ModelException;
}
