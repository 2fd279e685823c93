package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.AndNode;
import com.belnonex.iflow.model.workflow.JavaActionSet;

/**
 * Offers only epilogue script and epilogue Java action set accessors. Prologue, role and form
 * access appear only in ActivityNodeImpl.
 */
public class AndNodeImpl extends NodeImpl implements AndNode {

    /*
     * Constructor
     */
    AndNodeImpl(PlanImpl planImpl, long nodeId) {
	super(planImpl, nodeId);
        Log.println(2, "AndNodeImpl.<constructor>");
    }

    /**
     * Get the script to be applied by the completing role
     * when the node is completed.
     */
    public String getEpilogueScript() {
        Log.println(2, "AndNodeImpl.getEpilogueScript");
	String rv = null;
	try {
	    // A ModelInternalException is logged and swallowed, so null means either no script or a
	    // failed read.
	    rv = super.getEpilogueScript();
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "AndNodeImpl.getEpilogueScript: " + ex);
	}
	return rv;
    }

    /**
     * Set the script to be applied by the completing role
     * when the node is completed.
     */
    public synchronized void setEpilogueScript(String script) {
        Log.println(2, "AndNodeImpl.setEpilogueScript");
	try {
	    // Setters are synchronized but getters are not. A failed write is only logged, so callers
	    // cannot detect it.
	    super.setEpilogueScript(script);
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "AndNodeImpl.setEpilogueScript: " + ex);
	}
    }

    /**
     * Get the Java script actions to be applied
     * when the node is completed.
     */
    public JavaActionSet getEpilogueJavaActionSet() {
        Log.println(2, "AndNodeImpl.getEpilogueJavaActionSet");
	JavaActionSet rv = null;
	try {
	    // Null can mean no action set or a failed read.
	    rv = super.getEpilogueJavaActionSet();
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "AndNodeImpl.getEpilogueJavaActionSet: " + ex);
	}
	return rv;
    }

    /**
     * Set the Java script actions to be applied
     * when the node is completed.
     */
    public synchronized void setEpilogueJavaActionSet(JavaActionSet actionSet) {
        Log.println(2, "AndNodeImpl.setEpilogueJavaActionSet");
	try {
	    // A failure is only logged.
	    super.setEpilogueJavaActionSet(actionSet);
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "AndNodeImpl.setEpilogueJavaActionSet: " + ex);
	}
    }
}
