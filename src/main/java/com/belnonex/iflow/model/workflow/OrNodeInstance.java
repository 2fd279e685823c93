package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

/**
 * Does not extend NodeInstance or OrNode. It offers only the instance id, the state, the owning
 * process instance id and activate; nothing else of a node instance is reachable through it.
 */
public interface OrNodeInstance {
  
  /**
   * Returns the node instance id
   * @return the id of this node instance
   */
  public long getNodeInstanceId() ;
  /**
   * Gets the state of this node instance.
   */
  public int getState() ;
 /**
   * Returns the process instance id of this node.
   * @return the process instance id of this node.
   */
  public long getProcessInstanceId() ;
  /**
   * This method starts the execution of this node instance. If the node instance is in wrong state or it cannot be started, then an invalid step exception or model exception is thrown.
   * @throws WFServerException
   * @throws WFInternalException
   * @throws ModelInternalException
   */
  public void activate() throws WFServerException, WFInternalException,
      ModelInternalException;

}
