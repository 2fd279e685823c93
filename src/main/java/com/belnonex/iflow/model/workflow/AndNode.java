package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;

import java.awt.Point;

/**
 * And node class defines business logic for combining several branches of process logic into 
 * a single downstream sequence of nodes.
 */
public interface AndNode
{

	/** 
	 * Get database ID of And node.
	 * 
	 */
	public long getNodeId();

	/**
	 * Get name of an And node.
	 * 
	 */
	public String getName();

	/**
	 * Get And node description.
	 * 
	 */
	public String getDesc();

	/**
	 * Set name of And node. The name provided must be unique within the scope of the plan.
	 * @exception ModelInternalException
	 * 
	 */
	public void setName( String name ) throws ModelInternalException;

	/**
	 * Set description of And node.
	 * @exception ModelInternalException
	 * 
	 */
	public void setDesc( String desc ) throws ModelInternalException;

	/**
	 * Get node type, for And node. See constants for node types listed in the Plan class.
	 * 
	 */
	public int getType();

	/**
	 * Gets the reference for a SharedProcess (aka ExtendedAction) that is invoked upon completion of the node.
	 */
	public String getEpilogueScript();
    
	/**
	 * Sets the reference for a SharedProcess (aka ExtendedAction) that will be invoked upon completion of the node.
	 */
	public void setEpilogueScript(String p_epilogueScript);
	
	/**
	 * Get the parent plan for a node. Every node belongs to a plan definition container.
	 * 
	 */
	public Plan getPlan();

	/**
	 * Get position of And node in the plan design view. Position represents the node's X,Y coordinate on 
	 * the plan design screen.
	 * @see java.awt.Point
	 * 
	 */
	public Point getPosition();

	/**
	 * Set position of node in the plan design view. Position represents the node's X,Y coordinate 
	 * on the plan design screen.
	 * @see java.awt.Point
	 * 
	 */
	public void setPosition( Point position );
	
    /**
     * Retrieves the JavaActionSet for ExtendedAction associated with an AND
     * node epilogue.
     * @return JavaActionSet for executing an ExtendedAction 
     * 
     */	
    public JavaActionSet getEpilogueJavaActionSet();
    
    /**
     * Sets the JavaActionSet for ExtendedAction associated with an AND node.
     * @param p_javaActionSet setup based on running the ExtendedAction upon node completion
     * 
     */	
    public void setEpilogueJavaActionSet(JavaActionSet p_javaActionSet);
    
}
