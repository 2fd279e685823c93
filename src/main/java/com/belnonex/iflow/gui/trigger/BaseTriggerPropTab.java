package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.gui.planview.BasePropertyTabPane;
import com.belnonex.iflow.model.workflow.TriggerDef;

/**
 * Base for one tab of the trigger property sheet; each tab shows and edits one TriggerDef.
 */
public abstract class BaseTriggerPropTab extends BasePropertyTabPane {

	public abstract void setTrigger(TriggerDef viewingTrg);
	
	public abstract void clear();
	
	public abstract void setEditable(boolean newValue);
	
	/**
	 * Opportunity for tabs to perform actions when the property sheet is closed.
	 */
	public abstract void close();
}
