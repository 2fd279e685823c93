/*
 * Represents the run-time instance of a delay node in a process instance; everything beyond
 * construction is inherited from NodeInstanceImpl.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.workflow.DelayNodeInstance;
import com.belnonex.iflow.model.workflow.ProcessInstance;

/**
 * This class implements the DelayNodeInstance, the run-time instance
 * of a delay node in a workflow instance.
 * 
 * @see com.belnonex.iflow.model.workflow.NodeInstance
 * @see com.belnonex.iflow.model.workflow.ProcessInstance
 * @see com.belnonex.iflow.model.workflow.DelayNodeInstance
 * 
 */
public class DelayNodeInstanceImpl extends NodeInstanceImpl implements DelayNodeInstance
{

  /**
   * Package-private; the process instance and node-instance id go straight to NodeInstanceImpl.
   */
  DelayNodeInstanceImpl(ProcessInstance pi, long niId)
  {
    super(pi, niId);
  }
}
