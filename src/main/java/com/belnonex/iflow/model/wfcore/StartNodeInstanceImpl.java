package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.StartNodeInstance;

/**
 * StartNodeInstance-Objekt: keine eigene Implementation erforderlich,
 * alles kommt aus NodeInstanceImpl.
 * @see StartNodeInstance
 */
public class StartNodeInstanceImpl extends NodeInstanceImpl implements StartNodeInstance
{

	/**
	 * Konstruktor
	 * @param pi ProcessInstance zu der die StartNodeInstance gehoert
	 * @param niId Id der StartNodeInstance
	 */
	StartNodeInstanceImpl(ProcessInstance pi, long niId) { super(pi, niId); }

  
}
