/*
 * Single-method callback interface whose implementors receive a TriggerDefinitionEvent carrying a
 * TriggerDef.
 */
package com.belnonex.iflow.gui.trigger;

public interface TriggerDefinitionListener {

	public void triggerAdded(TriggerDefinitionEvent evt);
	
}
