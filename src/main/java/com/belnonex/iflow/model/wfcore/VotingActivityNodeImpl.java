package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.FormRef;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.VotingActivityNode;

/**
 * VotingActivityNode implementation; errors of the node accessors are logged instead of thrown.
 */
public class VotingActivityNodeImpl extends NodeImpl implements VotingActivityNode {
	/**
	 * constructor.
	 */
	VotingActivityNodeImpl(PlanImpl plan, long nodeId) {
		// The node's data is held by NodeImpl under this plan and node id; this class only wraps
		// the accessors.
		super(plan, nodeId);
	}

	

	/**
     * get epilogue script code for this activity node
     *
     * @return String epilogue script code
     */
    public String getEpilogueScript() {
		Log.println(2,
					"VotingActivityNodeImpl.getEpilogueScript"); // DEBUG

		// Stays null if the read fails, so a null result can mean either an unset script or a
		// logged failure.
		String epiScript = null;
		try {
	    	// Only ModelInternalException is caught and logged; any unchecked exception still
	    	// reaches the caller.
	    	epiScript = super.getEpilogueScript();
		} catch (ModelInternalException me) {
			Log.println(0,
				"VotingActivityNodeImpl.getEpilogueScript: " + me);
		}
		return epiScript;
		
    }

    /**
     * Sets epilogue script code for this activity node
     *
     * @param script script code for epilogue
     */
    public synchronized void setEpilogueScript(String script) {
		// Setters are synchronized but getters are not, so a read does not wait for a write in
		// progress.
		Log.println(2,
					"VotingActivityNodeImpl.setEpilogueScript"); // DEBUG
		try {
	    	// A failed write is only logged, so the caller gets no sign that the script was not
	    	// stored.
	    	super.setEpilogueScript(script);
		} catch (ModelInternalException me) {
			Log.println(0,
				"VotingActivityNodeImpl.setEpilogueScript: " + me);
		}
		

    }

    /**
     * get prologue script code for this activity node
     *
     * @return String prologue script code
     */
    public String getPrologueScript() {
    	Log.println(2,
				"VotingActivityNodeImpl.getPrologueScript"); // DEBUG
    	// Stays null if the read fails; callers cannot tell that apart from an unset prologue.
    	String preScript = null;
    	try {
    		preScript = super.getPrologueScript();
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.getPrologueScript: " + me);
    	}
    	return preScript;
    }

    /**
     * Sets prologue script code for this activity node
     *
     * @param script script code for prologue
     */
    public synchronized void setPrologueScript(String script) {
    	Log.println(2,
			"VotingActivityNodeImpl.setPrologueScript"); // DEBUG
    	try {
    		// A failure is only logged; the caller returns normally whether or not the prologue
    		// was stored.
    		super.setPrologueScript(script);
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.setPrologueScript: " + me);
    	}
    }

    

    /**
     * Sets forms to the activity.
     *
     * @param formRefs input array of FormRef's.
     */
    public synchronized void setForms(FormRef[] formRefs) {
    	Log.println(2,
			"VotingActivityNodeImpl.setForms"); // DEBUG
    	try {
    		// A failure is only logged; the caller gets no sign that the forms were not replaced.
    		super.setForms(formRefs);
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.setForms: " + me);
    	} 
    }

    /**
     * Appends a form reference to the activity.
     *
     * @param modelName name of the form
     * @param modelGuid path of the form
     * @return created FormRef, or null if adding failed
     */
    public synchronized FormRef addForm(String modelName, String modelGuid) {
    	Log.println(2,
			"VotingActivityNodeImpl.addForm"); // DEBUG
    	// Returned unchanged when adding fails, which gives the null promised by the doc comment.
    	FormRef theFormRef = null;
    	try {
    		// Catches the wider ModelException, not only ModelInternalException, so every model
    		// error here becomes a null result.
    		theFormRef = super.addForm(modelName, modelGuid);
    	} catch (ModelException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.addForm: " + me);
    	}

		return theFormRef;
		
    }

    /**
     * Removes the given form reference.
     *
     * @param modelGuid name of the form
     */
    public synchronized void removeForm(String modelGuid) {
    	Log.println(2,
			"VotingActivityNodeImpl.removeForm"); // DEBUG
    	try {
    		// Any ModelException is logged and dropped, so removing a form that fails to be
    		// removed looks like success.
    		super.removeForm(modelGuid);
    	} catch (ModelException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.removeForm: " + me);
    	}
    	
    }

    /**
     * Get forms of the activity.
     *
     * @return returns array of FormRef's.
     */
    public FormRef[] getForms() {
    	Log.println(2,
			"VotingActivityNodeImpl.getForms"); // DEBUG
    	// Null means the read failed or the superclass returned null; callers need a null check
    	// before iterating.
    	FormRef[] theFormRefs = null;
    	try {
    		theFormRefs = super.getForms();
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.getForms: " +me);
    	}

    	return theFormRefs;
    }

    /**
     * This method gets the name of a role related to this activity, if any.
     *
     * @return String containing the role name
     */
    public String getRole() {
    	Log.println(2,
			"VotingActivityNodeImpl.getRole"); // DEBUG

    	// Stays null if the read fails; a null role is also the result when no role is set.
    	String aRole = null;
    	try {
    		aRole = super.getRole();
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.getRole: " + me);
    	}
    	
    	return aRole;
    	
    }

    /**
     * Set role for this activity.
     *
     * @param role role name
     */
    public synchronized void setRole(String role) {
    	Log.println(2,
			"VotingActivityNodeImpl.setRole"); // DEBUG
    	try {
    		super.setRole(role);
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.setRole: " + me);
    	}
    	
    }

    /**
     * Get role script
     *
     * @return String role script
     */
    public String getRoleScript() {
    	Log.println(2,
			"VotingActivityNodeImpl.getRoleScript"); // DEBUG

    	String roleScript = null;
    	try {
    		roleScript = super.getRoleScript();
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.getRoleScript: " + me);
    	}
    	
    	return roleScript;
    }

    /**
     * Sets role script code for this activity node
     *
     * @param script role script
     */
    public synchronized void setRoleScript(String script) {
    	Log.println(2,
			"VotingActivityNodeImpl.setRoleScript"); // DEBUG
    	try {
    		super.setRoleScript(script);
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.setRoleScript: " + me);
    	}
    	
    }

   

    /**
     * Gets epilogue JavaActionSet for this activity node
     *
     * @return JavaActionSet epilogue JavaActionSet
     */
    public JavaActionSet getEpilogueJavaActionSet() {
    	Log.println(2,
			"VotingActivityNodeImpl.getEpilogueJavaActionSet"); // DEBUG

    	// Null when the read fails as well as when no action set is present.
    	JavaActionSet jas = null;

    	try {
    		jas = super.getEpilogueJavaActionSet();
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.getEpilogueJavaActionSet: " + me);
    	}


    	return jas;
    }

    /**
     * Sets epilogue JavaActionSet for this activity node
     *
     * @param actionSet epilogue JavaActionSet
     */
    public synchronized void setEpilogueJavaActionSet(JavaActionSet actionSet) {
    	Log.println(2,
			"VotingActivityNodeImpl.setEpilogueJavaActionSet"); // DEBUG
    	try {
    		super.setEpilogueJavaActionSet(actionSet);
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.setEpilogueJavaActionSet: " + me);
    	}
    	
    }

    /**
     * Gets prologue JavaActionSet for this activity node
     *
     * @return JavaActionSet prologue JavaActionSet
     */
    public JavaActionSet getPrologueJavaActionSet() {
    	Log.println(2,
			"VotingActivityNodeImpl.getPrologueJavaActionSet"); // DEBUG

    	JavaActionSet jas = null;

    	try {
    		jas = super.getPrologueJavaActionSet();
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.getPrologueJavaActionSet: " + me);
    	}
    	

    	return jas;
    }

    /**
     * Sets prologue JavaActionSet for this activity node
     *
     * @param actionSet prologue JavaActionSet
     */
    public synchronized void setPrologueJavaActionSet(JavaActionSet actionSet) {
    	Log.println(2,
			"VotingActivityNodeImpl.setPrologueJavaActionSet"); // DEBUG
    	try {
    		super.setPrologueJavaActionSet(actionSet);
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.setPrologueJavaActionSet: " + me);
    	}
    	
    }

    /**
     * Gets role JavaActionSet for this activity node
     *
     * @return JavaActionSet role JavaActionSet
     */
    public JavaActionSet getRoleJavaActionSet() {
    	Log.println(2,
			"VotingActivityNodeImpl.getRoleJavaActionSet"); // DEBUG

    	JavaActionSet jas = null;

    	try {
    		jas = super.getRoleJavaActionSet();
    	} catch (ModelInternalException me) {
    		Log.println(0,
    				"VotingActivityNodeImpl.getRoleJavaActionSet: " + me);
    	}
    	
    	

    	return jas;
    }

    /**
     * Sets role JavaActionSet for this activity node
     *
     * @param actionSet role JavaActionSet
     */
    public synchronized void setRoleJavaActionSet(JavaActionSet actionSet) {
    	Log.println(2,
			"VotingActivityNodeImpl.setRoleJavaActionSet"); // DEBUG
    	try {
    		super.setRoleJavaActionSet(actionSet);
    	} catch (ModelInternalException me) {
    		Log.println(0,
    			"VotingActivityNodeImpl.setRoleJavaActionSet: " + me);
    	}
    	
    }
    
    /**
     * Unlike the accessors above, the due date methods pass ModelException to the caller and are
     * not synchronized.
     */
    public TimerDef setDueDateDef(TimerDef dd) throws ModelException
    	{
    		return super.setDueDateDef(dd);	
    	}
    
    public TimerDef getDueDateDef() throws ModelException 
    	{
    		return super.getDueDateDef();
    	}
}
