/*
 * Carries a TriggerDef along with the event source; the definition is set once by the constructor
 * and afterwards only read through getTriggerDef.
 */
package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.model.workflow.TriggerDef;

import java.util.EventObject;

public class TriggerDefinitionEvent extends EventObject {

	private TriggerDef trigDef;
	
	public TriggerDefinitionEvent(Object source, TriggerDef trig) {
		super(source);
		trigDef = trig;
	}

	public TriggerDef getTriggerDef(){
		return trigDef;
	}
}
