package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;

import java.awt.Point;

/**
 * Condition nodes branch the process logic by testing a data item attached to the node. 
 * Depending on the value of the test, a branch is chosen. 
 */
public interface ConditionNode
{
	/**
	 * Get database ID for a condition node.
	 * 
	 */
	public long getNodeId();

	/**
	 * Get name of a condition node.
	 * 
	 */
	public String getName();

	/**
	 * Get condition node description.
	 * 
	 */
	public String getDesc();

	/**
	 * Set name of a condition node. The name must be unique in the scope of the plan.
	 * 
	 */
	public void setName( String name ) throws ModelInternalException;
	
	/**
	 * Set condition node description. 
	 * 
	 */
	public void setDesc( String desc ) throws ModelInternalException;

	/**
	 * Get type of a condition node.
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
     * Gets the reference for a SharedProcess (aka ExtendedAction) that is invoked upon activation of the node.
     */
    public String getPrologueScript();
    
    /**
     * Sets the reference for a SharedProcess (aka ExtendedAction) that will be invoked upon activation of the node.
     */
    public void setPrologueScript(String p_prologueScript);

    /**
	 * Get the parent plan for a condition node.
	 * 
	 */
	public Plan getPlan();

	/**
	 * Get node position in plan design view.
	 * 
	 */
	public Point getPosition();

	/**
	 * Set node position in plan design view. 
	 * 
	 */
	public void setPosition( Point position );

	/**
	 * Get the specification object for this decision.
	 * 
	 */
	public ConditionSpec getConditionSpec() throws ModelInternalException;

    /**
	 * Sets the ConditionSpec object for this decision node.
	 * 
     * @param p_objConditionSpec specification object for this decision
     * @throws ModelInternalException
     */
    public void setConditionSpec(ConditionSpec p_objConditionSpec) throws ModelInternalException;
    
    /**
     * Retrieves the JavaActionSet for ExtendedAction associated with the node epilogue.
     * @return JavaActionSet for executing an ExtendedAction upon node completion
     * 
     */
    public JavaActionSet getEpilogueJavaActionSet();
    
    /**
     * Sets the JavaActionSet for ExtendedAction associated with the node epilogue.
     * @param p_javaActionSet setup based on running the ExtendedAction upon node completion
     * 
     */
     public void setEpilogueJavaActionSet(JavaActionSet p_javaActionSet);     

    /**
     * Retrieves the JavaActionSet for ExtendedAction associated with the node prologue.
     * @return JavaActionSet for running prologue
     * 
     */
    public JavaActionSet getPrologueJavaActionSet();
    
    /**
     * Sets the JavaActionSet for ExtendedAction associated with the node prologue.
     * @param p_javaActionSet setup based on running the ExtendedAction upon node activation
     * 
     */
     public void setPrologueJavaActionSet(JavaActionSet p_javaActionSet);     
}
