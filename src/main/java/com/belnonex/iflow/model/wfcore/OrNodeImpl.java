/*
 * Node implementation that reuses NodeImpl's epilogue script and java action set storage, but
 * turns each ModelInternalException into a log entry with a stack trace instead of passing it to
 * the caller.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.OrNode;

public class OrNodeImpl extends NodeImpl implements OrNode {

    /**
     * Package-private, so only code in this package can create these nodes.
     */
    OrNodeImpl(PlanImpl planImpl, long nodeId) {
	super(planImpl, nodeId);
    }
    
    /**  
     * @return Returns the (epilogue) script for this object.
     */
    
    public String getEpilogueScript()  {
	
	Log.println(2,"***OrNodeImpl: getEpilogueScript()");
	// Stays null when the superclass throws, so callers cannot tell a failed read from an absent
	// script.
	String epilogueScript = null;
	try {
	    epilogueScript = super.getEpilogueScript();
	} catch (ModelInternalException e) {
	    Log.println(0, "OrNodeImpl.getEpilogueScript: ModelInternalException caught while retreiving epilogue script");
            Log.printStack(0, e);	    
	}
	return epilogueScript;
    }

    /**
     * set the (epilogue) script for this activity
     * @param script
     */
    
    public synchronized void setEpilogueScript(String script)  {
	
	Log.println(2,"***OrNodeImpl: setEpilogueScript(script)");
	try {
	    // A failure is logged and swallowed, so the caller gets no sign of it.
	    super.setEpilogueScript(script);
	} catch (ModelInternalException e) {
	    Log.println(0, "OrNodeImpl.setEpilogueScript: ModelInternalException caught while setting epilogue script");
            Log.printStack(0, e);	    
	}
    }
    
    /**
     * @return Returns the (epilogue) java action set for this object
     */
    
    public JavaActionSet getEpilogueJavaActionSet() {
	Log.println(2,"OrNodeImpl: getEpilogueJavaActionSet()");
	// Follows the same null-on-failure rule as the script getter.
	JavaActionSet epilogueJavaActionSet = null;
	try {
	    epilogueJavaActionSet = super.getEpilogueJavaActionSet();
	} catch (ModelInternalException e) {
	    Log.println(0, "OrNodeImpl.getEpilogueJavaActionSet: ModelInternalException caught while retreiving epilogue JavaActionSet");
            Log.printStack(0, e);	    
	}
	return epilogueJavaActionSet;
    }

    /**
     * Set the (epilogue) java action set for this object
     * @param actionSet the JavaActionSet
     */
    
    public synchronized void setEpilogueJavaActionSet(JavaActionSet actionSet) {
	Log.println(2,"OrNodeImpl: setEpilogueJavaActionSet(JavaActionSet)");
	try {
	    // Failures are only logged, as in setEpilogueScript; the synchronized modifier serializes
	    // the two setters on this node.
	    super.setEpilogueJavaActionSet(actionSet);
	} catch (ModelInternalException e) {
	    Log.println(0, "OrNodeImpl.setEpilogueJavaActionSet: ModelInternalException caught while setting epilogue JavaActionSet");
            Log.printStack(0, e);	    
	}
    }
    
    
    
}
