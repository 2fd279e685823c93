package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;

import java.awt.Point;

/**
 * Delay nodes are used to create a timer in a business process.
 */
public interface DelayNode
{
	/**
	 * Get database ID for a delay node.
	 * 
	 * @return Database ID for delay node
	 */
	public long getNodeId();

	/**
	 * Get name of a delay node.
	 * 
	 * @return Name of delay node
	 */
	public String getName();

	/**
	 * Get description of a delay node.
	 * 
	 * @return Description of delay node
	 */
	public String getDesc();

	/**
	 * Set name of a delay node. The name must be unique in the scope of the plan.
	 * 
     * @param name Name of delay node.
	 * @exception ModelInternalException
	 */
	public void setName( String name ) throws ModelInternalException;

	/**
	 * Set description of a delay node.
	 * 
     * @param desc Description of delay node.
	 * @exception ModelInternalException
	 */
	public void setDesc( String desc ) throws ModelInternalException;

	/**
	 * Get type of a delay node.
	 * 
	 * @return Type of delay node
	 */
	public int getType();

	/**
	 * Get the parent plan for a delay node.
	 * 
	 * @return Parent plan for delay node
	 */
	public Plan getPlan();

	/**
	 * Get position of node in plan design view. Position represents the 
	 * node's X,Y coordinate on the plan design screen.
	 * 
	 * @return Position of node on plan design view
	 */
	public Point getPosition();

	/**
	 * Set position of node in plan design view.
	 * 
     * @param position Point representing position of delay node in plan design view.
	 */
	public void setPosition( Point position );

    /**
     * Gets the reference for a SharedProcess (aka ExtendedAction) that is invoked upon completion of the node.
     */
    public String getEpilogueScript();
    
    /**
     * Sets the reference for a SharedProcess (aka ExtendedAction) that will be invoked upon completion of the node.
     */
    public void setEpilogueScript(String p_epilogueScript);

    /**
     * Gets the reference for a SharedProcess (aka ExtendedAction) that is invoked upon activation of the node.
     */
    public String getPrologueScript();
    
    /**
     * Sets the reference for a SharedProcess (aka ExtendedAction) that will be invoked upon activation of the node.
     */
    public void setPrologueScript(String p_prologueScript);

    /**
     * Set the timer definitions defined for the delay node (replaces 
     * existing timer definitions for the node).
     */
    public void setTimers( TimerDef[] timerDefs ) throws ModelException;

    /**
     * Add delay timer definition.
     * @param timerDef definition of the timer that invokes the action in question
     * @return newly added timer definition
     */
    public TimerDef addTimer( TimerDef timerDef ) throws ModelException;

    /**
     * Retrieve the delay timer definitions for the delay node.
     * @return collection of timer definitions
     */
    public TimerDef[] getTimers() throws ModelException;

    /**
     * Remove a timer definition from the delay node.
     * @param timerDef definition of the timer that invokes the action in question
     */
    public void removeTimer( TimerDef timerDef ) throws ModelException;

    /**
     * Reorder the timers for this node.
     * @param timers array of timers to be reordered
     */
    public void reorderTimers( TimerDef timers[] ) throws ModelException;
    
    /**
     * Retrieves the JavaActionSet for ExtendedAction associated with a DELAY
     * node epilogue.
     * @return JavaActionSet for executing an ExtendedAction 
     * 
     */	
    public JavaActionSet getEpilogueJavaActionSet();
    
    /**
     * Sets the JavaActionSet for ExtendedAction associated with an DELAY node.
     * @param p_javaActionSet setup based on running the ExtendedAction upon node completion
     * 
     */	
    public void setEpilogueJavaActionSet(JavaActionSet p_javaActionSet);
    
    /**
     * Retrieves the JavaActionSet for ExtendedAction associated with an DELAY
     * node prologue.
     * @return JavaActionSet for executing an ExtendedAction 
     * 
     */	
    public JavaActionSet getPrologueJavaActionSet();
    
    /**
     * Sets the JavaActionSet for ExtendedAction associated with an DELAY node.
     * @param p_javaActionSet setup based on running the ExtendedAction upon node activation
     * 
     */	
    public void setPrologueJavaActionSet(JavaActionSet p_javaActionSet);

}
