package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.ActivityNodeInstance;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.util.Date;

/*
 * Activity Node Instance -- Implementation Class
 */
public class ActivityNodeInstanceImpl extends NodeInstanceImpl implements ActivityNodeInstance {

    /**
     * Constructor.
     */
    ActivityNodeInstanceImpl(ProcessInstance pi, long niId) {
	super(pi, niId);
    }

    /**
     * Get due date of node instance.
     */
    public Date getDueDate() throws ModelException {
	// return due date object; null if instance does not have one
	ActivityInstanceStruct ais = getMyStructE();
	// The expiration time is taken as epoch milliseconds. A value of zero or less means no due
	// date, so 0 gives null.
	if (ais.dueDateExpirationTime > 0)  return new Date(ais.dueDateExpirationTime);
	else  return null;
    }

    /**
     * Set due date of node instance.
     */
    public void setDueDate(Date newDueDate) throws ModelException {
        // Always throws the unchecked UnsupportedOperationException rather than ModelException,
        // whatever the argument.
        throw new UnsupportedOperationException("setDueDate() not supported");
    }
}
