/*
 * Instance of an OR node that only passes its process instance and id on to NodeInstanceImpl.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.workflow.OrNodeInstance;
import com.belnonex.iflow.model.workflow.ProcessInstance;

public class OrNodeInstanceImpl extends NodeInstanceImpl implements OrNodeInstance {
    
    OrNodeInstanceImpl(ProcessInstance pi, long niId){
	super(pi, niId);
    }    
}
