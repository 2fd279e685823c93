/*
 * Runtime instance of an exit node; it adds nothing beyond NodeInstanceImpl and is created only
 * inside this package.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.workflow.ExitNodeInstance;
import com.belnonex.iflow.model.workflow.ProcessInstance;

public class ExitNodeInstanceImpl extends NodeInstanceImpl implements
		ExitNodeInstance {

	ExitNodeInstanceImpl(ProcessInstance pi, long niId) {
		super(pi, niId);
	}
}
