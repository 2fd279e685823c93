package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

import java.awt.Point;

/**
 * This is the Voting Activity node.
 */
public interface VotingActivityNode
{
    /**
     * Get the id of this node
     * @return id of this node
     */
    public long getNodeId();

    /**
     * Getter for node name
     * @return node name
     */
    public String getName();

    /**
     * Getter for node description
     * @return node description
     */
    public String getDesc();

    /**
     * Setter for node name
     * @param name the node's name
     */
    public void setName (String name) throws com.belnonex.iflow.model.util.ModelInternalException;

    /**
     * Setter for node description
     * @param desc the node's description
     */
    public void setDesc (String desc) throws com.belnonex.iflow.model.util.ModelInternalException;

    /**
     * @return The type of this node
     * @see <A HREF="WFConstants.html">WFContants</A>
     */
    public int getType();

    /**
     * Add Form
     * @param name Form name
     * @param value Form value
     */
    public FormRef addForm (String name, String value);

    /**
     * Get all Forms
     * @return Forms objects
     */
    public FormRef[] getForms();

    /**
     * Sets Forms
     * @param forms Forms objects
     */
    public void setForms (FormRef[] forms);

    /**
     * Removes Form
     * @param name Form name
     */
    public void removeForm (String name);

    /**
     * Get the Plan that this node belongs to
     * @return The plan
     */
    public Plan getPlan();

    /**
     * Getter for Position
     * @return The Point where the Icon should be placed on the screen
     */
    public Point getPosition();

    /**
     * Setter for Position
     * @param p Point where the Icon should be placed on the screen
     */
    public void setPosition(Point p);

    /**
     * Getter for role
     * @return role
     */
    public String getRole();

    /**
     * Sets the role
     * @param role role
     */
    public void setRole(String role);

    /**
     * Gets the epilogue script for this activity.
     * @return the epilogue script
     */
    public String getEpilogueScript();

    /**
     * Sets the epilogue script for this activity.
     * @param script the epilogue script
     */
    public void setEpilogueScript(String script);

    /**
     * Gets the prologue script for this activity.
     * @return the prologue script
     */
    public String getPrologueScript();

    /**
     * Sets the prologue script for this activity.
     * @param script the prologue script
     */
    public void setPrologueScript(String script);

    /**
     * Gets the role script for this activity.
     * @return the role script
     */
    public String getRoleScript();

    /**
     * Sets the role script for this activity.
     * @param script the role script
     */
    public void setRoleScript(String script);

    /**
     * Sets the timers for this activity.
     * @param timers timers for this activity
     * @exception ModelException
     */
    public void setTimers(TimerDef[] timers)
        throws ModelException;

    /**
     * Lets clients add a timer definition to this activity node. The
     * timer definition has to be prepared
     * with its own interface. During this operation some checks are
     * made and a reference to the newly added timer is handed back
     * to the caller. After the operation the definition passed in as a parameter
     * must not be reused by the caller.
     * @param timer
     * @return timer added
     * @exception ModelException
     */
    public TimerDef addTimer(TimerDef timer)
        throws ModelException;

    /**
     * Retrieves timers of this activity
     * @return timers
     * @exception ModelException
     */
    public TimerDef[] getTimers()
        throws ModelException;

    /**
     * Removes a timer definition from the node repository.
     * @param atd
     * @exception ModelException
     */
    public void removeTimer(TimerDef atd)
        throws ModelException;

    /**
     * Reorders the list of timer definitions, starting from a
     * given array, in the node repository.
     * @param tds
     * @exception ModelException
     */
    public void reorderTimers(TimerDef[] tds)
        throws ModelException;

    /**
     * Getter for prologue JavaActionSet
     * @return prologue JavaActionSet
     */
    public JavaActionSet getPrologueJavaActionSet();

    /**
     * Getter for epilogue JavaActionSet
     * @return epilogue JavaActionSet
     */
    public JavaActionSet getEpilogueJavaActionSet();

    /**
     * Getter for role JavaActionSet
     * @return role JavaActionSet
     */
    public JavaActionSet getRoleJavaActionSet();

    /**
     * Setter for role JavaActionSet
     */
    public void setRoleJavaActionSet(JavaActionSet jas);

    /**
     *  Setter for prologue JavaActionSet
     */
    public void setPrologueJavaActionSet(JavaActionSet jas);

    /**
     * Setter for epilogue JavaActionSet
     */
    public void setEpilogueJavaActionSet(JavaActionSet jas);

    /**
     * Sets the mode for evaluating voting rules
     */
    void setEvaluateRulesMode(
            int mode)
            throws ModelException;

    /**
     * Gets the mode for evaluating voting rules
     * @return the mode
     * @exception ModelException
     */

    int getEvaluateRulesMode()
            throws ModelException;

    /**
     * Sets the default choice for this activity.
     * @param choice the default choice
     * @exception ModelException
     */
    void setDefaultChoice(
            String choice)
            throws ModelException;

    /**
     * Gets the default choice for this activity.
     * @return the default choice
     * @exception ModelException
     */
    String getDefaultChoice()
            throws ModelException;

    /**
     * Set a Voting Rule for specific arrow
     */
    void setVotingRule(String arrowName, int votingRule, int votingThreshold)
            throws ModelException;

    /**
     * Get a Voting Rule for specific arrow
     */
    VotingRule getVotingRule(String arrowName)
            throws ModelException;

    /**
     * Get all Voting Rules
     */
    VotingRule[] getVotingRules()
            throws ModelException;

    /**
     * Set the order of arrow evaluation
     */
    void setEvaluationOrder(String[] arrowNameOrder)
            throws ModelException;

    /**
     * Get the order of arrow evaluation
     */
    String[] getEvaluationOrder()
            throws ModelException;

    /**
     * Set the due date timer definition
     * @param timer the TimerDef timer
     * @return the timer due date definition
     * @exception ModelException
     */
    public TimerDef setDueDateDef (TimerDef timer)
        throws ModelException;

    /**
     * Get the due date timer definition
     * @return the timer due date definition
     * @exception ModelException
     */
    public TimerDef getDueDateDef ()
        throws ModelException;
}
