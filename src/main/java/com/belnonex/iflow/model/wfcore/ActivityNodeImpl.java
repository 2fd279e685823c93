package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.ActivityNode;
import com.belnonex.iflow.model.workflow.FormRef;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.TimerDef;

/*
 * <activity-node> -- Implementation class
 */
public class ActivityNodeImpl extends NodeImpl implements ActivityNode {

    /*
     * Constructor
     */
    ActivityNodeImpl(PlanImpl planImpl, long nodeId) {
	// Package-private, so only code in this package can create nodes, and each node is tied to the
	// PlanImpl passed in.
	super(planImpl, nodeId);
        Log.println(2, "ActivityNodeImpl.<constructor>");
    }

    /**
     * Get the script to be applied by the completing role
     * when the node is completed.
     */
    public String getEpilogueScript() {
        Log.println(2, "ActivityNodeImpl.getEpilogueScript");
	String rv = null;
	try {
	    // A ModelInternalException is logged at level 0 and swallowed. A null result therefore
	    // means either no epilogue script or a failed read, and callers cannot tell which.
	    rv = super.getEpilogueScript();
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.getEpilogueScript: " + ex);
	}
	return rv;
    }

    /**
     * Set the script to be applied by the completing role
     * when the node is completed.
     */
    public synchronized void setEpilogueScript(String script) {
        // Setters are synchronized on this node but getters are not, so a read can run while a
        // write is in progress.
        Log.println(2, "ActivityNodeImpl.setEpilogueScript");
	try {
	    // A failure is only logged, so the caller gets no sign that the script was not stored.
	    super.setEpilogueScript(script);
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.setEpilogueScript: " + ex);
	}
    }

    /**
     * Get the script to be applied to the plan instance state
     * when the node is activated.
     */
    public String getPrologueScript() {
        Log.println(2, "ActivityNodeImpl.getPrologueScript");
	String rv = null;
	try {
	    // Null here can mean unset or a failed read, as in getEpilogueScript.
	    rv = super.getPrologueScript();
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.getPrologueScript: " + ex);
	}
	return rv;
    }

    /**
     * Set the script to be applied to the plan instance state
     * when the node is activated.
     */
    public synchronized void setPrologueScript(String script) {
        Log.println(2, "ActivityNodeImpl.setPrologueScript");
	try {
	    super.setPrologueScript(script);
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.setPrologueScript: " + ex);
	}
    }

    /**
     * Set forms to be completed when executing this node
     */
    public synchronized void setForms(FormRef[] forms) {
        Log.println(2, "ActivityNodeImpl.setForms");
	try {
	    // A failed write is logged and dropped, and the caller is not told that the forms were
	    // left unchanged.
	    super.setForms(forms);
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.setForms: " + ex);
	}
    }

    /**
     * Add a form to the node.
     */
    public synchronized FormRef addForm(String formName, String formPath) {
        Log.println(2, "ActivityNodeImpl.addForm");
	FormRef rv = null;
	try {
	    // This catches the broader ModelException, so any rejected add returns null to the caller
	    // instead of throwing.
	    rv = super.addForm(formName, formPath);
	}
	catch (ModelException ex) {
	    Log.println(0, "ActivityNodeImpl.addForm: " + ex);
	}
	return rv;
    }

    /**
     * Remove a form from the node.
     */
    public synchronized void removeForm(String formName) {
        Log.println(2, "ActivityNodeImpl.removeForm");
	try {
	    // Any ModelException is swallowed, so a failed removal is visible only in the log.
	    super.removeForm(formName);
	}
	catch (ModelException ex) {
	    Log.println(0, "ActivityNodeImpl.removeForm: " + ex);
	}
    }

    /**
     * Get forms to be completed when executing this node
     */
    public FormRef[] getForms() {
        Log.println(2, "ActivityNodeImpl.getForms");
	FormRef[] rv = null;
	try {
	    // Returns null when the read fails, so callers must handle null as well as an empty array.
	    rv = super.getForms();
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.getForms: " + ex);
	}
	return rv;
    }

    /**
     * Get the identity of the role to complete the node's activity.
     */
    public String getRole() {
        Log.println(2, "ActivityNodeImpl.getRole");
	String rv = null;
	try {
	    // Null can mean no role or a failed read.
	    rv = super.getRole();
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.getRole: " + ex);
	}
	return rv;
    }

    /**
     * Set the identity of the role to complete the node's activity.
     */
    public synchronized void setRole(String role) {
        Log.println(2, "ActivityNodeImpl.setRole");
	try {
	    // A failure is only logged.
	    super.setRole(role);
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.setRole: " + ex);
	}
    }

    /**
     * Get the role script that determines the role which should
     * complete the node's activity
     */
    public String getRoleScript() {
        Log.println(2, "ActivityNodeImpl.getRoleScript");
	String rv = null;
	try {
	    // Null can mean no role script or a failed read.
	    rv = super.getRoleScript();
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.getRoleScript: " + ex);
	}
	return rv;
    }

    /**
     * Set the role script that determines the role which should
     * complete the node's activity
     */
    public synchronized void setRoleScript(String script) {
        Log.println(2, "ActivityNodeImpl.setRoleScript");
	try {
	    super.setRoleScript(script);
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.setRoleScript: " + ex);
	}
    }

    /**
     * Get the Java script actions to be applied by the completing role
     * when the node is completed.
     */
    public JavaActionSet getEpilogueJavaActionSet() {
        Log.println(2, "ActivityNodeImpl.getEpilogueJavaActionSet");
	JavaActionSet rv = null;
	try {
	    // Null can mean no action set or a failed read. The same holds for the other JavaActionSet
	    // getters below.
	    rv = super.getEpilogueJavaActionSet();
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.getEpilogueJavaActionSet: " + ex);
	}
	return rv;
    }

    /**
     * Set the Java script actions to be applied by the completing role
     * when the node is completed.
     */
    public synchronized void setEpilogueJavaActionSet(JavaActionSet actionSet) {
        Log.println(2, "ActivityNodeImpl.setEpilogueJavaActionSet");
	try {
	    // A failure is only logged, and the same holds for the other JavaActionSet setters below.
	    super.setEpilogueJavaActionSet(actionSet);
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.setEpilogueJavaActionSet: " + ex);
	}
    }

    /**
     * Get the Java Script actions to be applied to the plan instance state
     * when the node is activated.
     */
    public JavaActionSet getPrologueJavaActionSet() {
        Log.println(2, "ActivityNodeImpl.getPrologueJavaActionSet");
	JavaActionSet rv = null;
	try {
	    rv = super.getPrologueJavaActionSet();
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.getPrologueJavaActionSet: " + ex);
	}
	return rv;
    }

    /**
     * Set the Java Script actions to be applied to the plan instance state
     * when the node is activated.
     */
    public synchronized void setPrologueJavaActionSet(JavaActionSet actionSet) {
        Log.println(2, "ActivityNodeImpl.setPrologueJavaActionSet");
	try {
	    super.setPrologueJavaActionSet(actionSet);
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.setPrologueJavaActionSet: " + ex);
	}
    }

    /**
     * Get the Java Script actions that determines the role which should
     * complete the node's activity
     */
    public JavaActionSet getRoleJavaActionSet() {
        Log.println(2, "ActivityNodeImpl.getRoleJavaActionSet");
	JavaActionSet rv = null;
	try {
	    rv = super.getRoleJavaActionSet();
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.getRoleJavaActionSet: " + ex);
	}
	return rv;
    }

    /**
     * Set the Java Script that determines the role which should
     * complete the node's activity
     */
    public synchronized void setRoleJavaActionSet(JavaActionSet actionSet) {
        Log.println(2, "ActivityNodeImpl.setRoleJavaActionSet");
	try {
	    super.setRoleJavaActionSet(actionSet);
	}
	catch (ModelInternalException ex) {
	    Log.println(0, "ActivityNodeImpl.setRoleJavaActionSet: " + ex);
	}
    }

    /*
     * Timer event management
     */

    /**
     * Set the timer defining the due date of the node, if any.
     */
    public TimerDef setDueDateDef(TimerDef dd) throws ModelException {
        // Unlike the other accessors, this lets ModelException reach the caller instead of logging
        // and swallowing it.
        return super.setDueDateDef(dd);
    }

    /**
     * Get the timer defining the due date of the node, if any.
     */
    public TimerDef getDueDateDef() throws ModelException {
        // ModelException propagates here too, so due-date errors stay visible to callers.
        return super.getDueDateDef();
    }
}
