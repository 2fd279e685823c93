package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

/**
 * Associates a named JavaActionSet with a node for execution.
 */
public interface ExecuteJavaActionSet
{
    /**
     * Sets the JavaActionSetName for ExecuteJavaActionSet node.
     * @param p_strName name of JavaActionSet to associate with node
     */
    public void setJavaActionSet(String p_strName)
        throws
            ModelException;

    /**
     * Get the JavaActionSetName associated with node.
     *  
     * @return name of the JavaActionSet associated with the node
     * @throws ModelException
     * 
     */
    public String getJavaActionSet() throws ModelException;

}
