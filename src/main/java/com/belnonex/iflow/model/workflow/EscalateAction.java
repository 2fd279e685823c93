package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

/**
 * Communication action for a timer node.
 * Communication is performed for a timer once the timer is complete.
 */
public interface EscalateAction
{
    /** 
     * Set the comma separated list of escalate names for the timer.
     * 
     * @param p_escalateActionNameList comma separated list of escalate names
     * @throws ModelException
     * 
     */
    public void setEscalateActionNameList(String p_escalateActionNameList)
        throws
            ModelException;

    /** 
     * Get escalate list names.
     * 
     * @return Comma separated list of escalate names
     * @throws ModelException
     * 
     */
    public String getEscalateActionNameList() throws ModelException;

    /** 
     * Set the comma separated list of escalate names of groups for the timer.
     * 
     * @param p_escalateActionGroupList comma separated list of group names
     * @throws ModelException
     * 
     */
    public void setEscalateActionGroupList(String p_escalateActionGroupList)
        throws
            ModelException;

    /** 
     * Get escalate list names of groups.
     * 
     * @return Comma separated list of group names
     * @throws ModelException
     * 
     */
    public String getEscalateActionGroupList() throws ModelException;

}
