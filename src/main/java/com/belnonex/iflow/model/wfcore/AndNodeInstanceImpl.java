/*
 * Gives and-node instances their own AndNodeInstance type, with all behaviour inherited unchanged
 * from NodeInstanceImpl.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.workflow.AndNodeInstance;
import com.belnonex.iflow.model.workflow.ProcessInstance;

/*
 * And-node Instance -- Implementation Class
 */
public class AndNodeInstanceImpl
    extends NodeInstanceImpl
    implements AndNodeInstance
{
    /*
     * Constructor
     */
    AndNodeInstanceImpl(ProcessInstance pi, long niId) {
	// Passes the process instance and id straight up; this class keeps no state of its own.
	super(pi, niId);
    }

}
