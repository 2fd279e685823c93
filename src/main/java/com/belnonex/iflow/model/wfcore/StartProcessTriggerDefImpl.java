/*
 * Defines the trigger that starts a process: it is never an activity trigger, has no action
 * parameters and has no action parameter type. Its state lives in the TriggerHelperStruct from
 * getMyStruct. setState refuses changes that the plan's state forbids, stores the new value
 * through the plan, then writes it back to the struct. isActive works out activity from the
 * trigger state and the plan state together.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.TriggerHelperStruct;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.utilities.Util;

/**
 * StartProcessTrigger-Objekt
 */
public class StartProcessTriggerDefImpl extends TriggerDefImpl
{
	/**
	 * Konstruktor
	 * @param plan Plan zu dem der Trigger gehoert
	 * @param id Trigger-Id
	 * @exception ModelException wenn der Trigger nicht erzeugt werden kann
	 */
	StartProcessTriggerDefImpl(Plan plan, long id) throws ModelException { super(plan, id); }

	/**
	 * Ein StartProcess-Trigger ist kein Activity-Trigger
	 * @return immer false
	 */
	public boolean isActivityTrigger() throws ModelException
	{
		return false;
	}
  
	/* (non-Javadoc)
	 * @see com.belnonex.iflow.model.wfcore.TriggerDefImpl#getActionParamCount()
	 */
	public int getActionParamCount () throws ModelException
	{
		// StartProcess-Trigger haben keine Action-Parameter
    	return 0;
  	}
	
	/**
	 * setState()
	 */
	public int setState(int newState)
		throws ModelException
	{
		// Initialiserungen
		TriggerHelperStruct trigStruct = getMyStruct();
		// Kept so the caller gets the previous state back, whether or not the new one differs.
		int oldState = trigStruct.state;

		// Pruefung: in privaten oder obsoleten Plaenen darf der Trigger nicht aktiviert werden
		switch(plan.getState()) 
		{
			// Plan state 2 is reported as Private and 3 as Obsolete, and in both only newState 1
			// (Active) is refused. For example, plan state 3 with newState 1 throws 21036 with the
			// params Active, Plan and Obsolete, while any other newState passes.
			case 2 :
				if(newState == 1)
				{
					ModelException me = new ModelException(21036);
					me.setParam(0, "Active");
					me.setParam(1, "Plan");
					me.setParam(2, "Private");
					throw me;
				}  
				break;
				
			case 3 :
				if(newState == 1)
				{
					ModelException me = new ModelException(21036);
					me.setParam(0, "Active");
					me.setParam(1, "Plan");
					me.setParam(2, "Obsolete");
					throw me;
				}
				break;
				
			// A plan in state 4 (Deleted) rejects every state change, whatever newState is.
			case 4 :
				ModelException me = new ModelException(21037);
				me.setParam(0, "Plan");
				me.setParam(1, "Deleted");
				throw me;

			default:
				break;
		}
		// change state in persistence and memory
		plan.setTriggerState(trigStruct.getTriggerDefinitionStruct(), newState);
		trigStruct.state = newState;
		setMyStruct(trigStruct);
		return oldState;
	}
		
	/**
	 * Liefert ob der Trigger aktiv ist
	 * @return true wenn Trigger aktiv, false sonst
	 * @exception ModelException wenn nicht erfolgreich
	 */
	public boolean isActive()
		throws ModelException
	{
	    // Initialiserungen
		TriggerHelperStruct trigStruct = getMyStruct();
				
		// Pruefungen und eigentlicher Aufruf
		return Util.isTriggerActive(trigStruct.state,
									0, 
									plan.getState());
	}

	/**
	 * StartProcess-Trigger haben keinen Action-Parameter-Typ
	 * @exception ModelException immer
	 */
	public int getActionParamType()
		throws ModelException
	{
		// Every call fails, so callers must not ask a StartProcess trigger for its parameter type.
		ModelException me = new ModelException(21040);
		me.setParam(0, "StartProcess");
		throw me;
	}
  
}
