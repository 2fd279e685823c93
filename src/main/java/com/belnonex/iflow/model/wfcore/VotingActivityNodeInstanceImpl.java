/*
 * Exposes the due date of a voting activity instance, read from its stored activity-instance
 * record as epoch milliseconds; changing the due date is refused.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.VotingActivityNodeInstance;

import java.util.Date;

/**
 * Implementation of NodeInstance for voting activity nodes.
 */

public class VotingActivityNodeInstanceImpl extends NodeInstanceImpl
		implements VotingActivityNodeInstance {

	VotingActivityNodeInstanceImpl(ProcessInstance pi, long nodeInstanceId) {
		super(pi, nodeInstanceId);
	}

	@Override
	public Date getDueDate() throws ModelException {
		ActivityInstanceStruct ais = getMyStructE();
		
		// A stored time of zero or below means no due date, so null is returned; e.g. 0 gives
		// null, while 1000 gives a Date one second after the epoch.
		if(ais.dueDateExpirationTime > 0)
		return new Date(ais.dueDateExpirationTime);
		else 
			return null;
	}

	@Override
	public void setDueDate(Date newDueDate) throws ModelException {
		// Always fails with an unchecked exception despite the ModelException signature, so
		// callers catching only ModelException will not intercept it.
		throw new UnsupportedOperationException("setDueDate() not supported");
	}
	
	
	
	
	

}
