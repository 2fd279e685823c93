/*
 * Presents the common JavaActionSet to the model layer, wrapping its actions as model JavaAction
 * objects and pushing itself back into its owning plan or node whenever actions change. setPlan,
 * setNodeId and setType record the owner, and setJavaActions and setJavaAction then call
 * setMyData. setMyData does nothing until a plan is set; it then picks a plan-level slot when the
 * node id is -1, or a node-level slot otherwise, and hands this object to that slot. Failures
 * there, including an unknown type, are only logged, so callers never see them. createJavaActions
 * builds blank actions pointing back to this set and clears the flag reported by isActionSet.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;

public class JavaActionSetImpl
    extends com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet
    implements com.belnonex.iflow.model.workflow.JavaActionSet {

    /**
     * Owner plan; while it is null the set counts as detached and setMyData changes nothing.
     */
    private Plan _plan = null;
    /**
     * -1 marks a plan-level set; any other value is looked up as a node of _plan.
     */
    private long _nodeId = -1;
    /**
     * Chooses the slot in setMyData: 0 to 2 for plan sets, 3 to 5 for node sets; the initial -1
     * lands in the default branch, which is only logged.
     */
    private int _actionType = -1;
    // true once the actions were assigned through setJavaActions
    private boolean setAction = false;

    /**
     * JavaActionSetImpl
     *
     * @hidden -- this is a hidden method
     */
    public JavaActionSetImpl(com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet commonJas) {
        super(commonJas);
    }

    public JavaActionSetImpl(String name, String description) {
        super(name, description);
    }

    public JavaActionSetImpl(String name, String description,
                             JavaAction[] javaActions) {
        // The array cast checks the runtime type, so an array created as a different JavaAction
        // array class throws ClassCastException here.
        super(name, description, (JavaActionImpl[]) javaActions);
    }

    public JavaActionSetImpl() {
        super();
    }

    public JavaAction[] getJavaActions() {
        Log.println(2,
                    "JavaActionSetImpl.getJavaActions");
        com.belnonex.iflow.common.server.privatedata.javaaction.JavaAction[]
            commonJavaActions = null;
        commonJavaActions = getJavaActionsArray();

        // A new array and new wrappers are built on every call; an empty set gives a zero-length
        // array.
        JavaAction[] javaActions =
            new JavaActionImpl[commonJavaActions.length];
        for (int i = 0; i < commonJavaActions.length; i++) {
            javaActions[i] = (JavaAction) new JavaActionImpl(commonJavaActions[i]);
        }

        return javaActions;
    }

    public void setJavaActions(JavaAction[] ja) {
        Log.println(2,
                    "JavaActionSetImpl.setJavaActions");
        // The array cast throws ClassCastException unless the runtime type of ja is an array of
        // the common JavaAction class; a null ja fails on ja.length just below.
        super.setJavaActionsArray((com.belnonex.iflow.common.server.privatedata.
                                   javaaction.JavaAction[]) ja);
        int count = ja.length;
        // The flag is raised before setMyData so the owner already sees the set as assigned.
        setAction = true;

        setMyData();
    }

    public JavaAction[] createJavaActions(int count) {
        Log.println(2,
                    "JavaActionSetImpl.createJavaActions");
        JavaAction[] ja = new JavaActionImpl[count];
        // set a pointer back to this for each JavaAction
        for (int i = 0; i < count; i++) {
            ja[i] = new JavaActionImpl(this);
        }
        // Blank actions from here do not count as assigned until setJavaActions is called with
        // them.
        setAction = false;
        return ja;
    }

    synchronized void setPlan(Plan pl) {
        _plan = pl;
    }

    synchronized void setNodeId(long id) {
        _nodeId = id;
    }

    synchronized void setType(int type) {
        _actionType = type;
    }

    private void setMyData() {
        Log.println(2,
                    "JavaActionSetImpl.setMyData");
        try {
            // Without a plan there is no owner to update.
            if (contained() == true) {
                if (_nodeId == -1) {
                    // plan-level action sets
                    switch (_actionType) {
                    case 0:
                        _plan.setInitJavaActionSet(this);
                        break;

                    case 1:
                        _plan.setCommitJavaActionSet(this);
                        break;

                    case 2:
                        _plan.setProcOwnerRoleJavaActionSet(this);
                        break;

                    default: {
                        ModelInternalException
                            mie = new ModelInternalException(20012);
                        // The plan id and node id go into the exception, which the catch below
                        // turns into a log line.
                        mie.setParam(0, _plan.getId());
                        mie.setParam(1, _nodeId);
                        throw mie;
                    }
                    }
                } else {
                    Node node = _plan.getNode(_nodeId);

                    // node-level action sets
                    switch (_actionType) {
                    case 3:
                        node.setRoleJavaActionSet(this);
                        break;

                    case 4:
                        node.setPrologueJavaActionSet(this);
                        break;

                    case 5:
                        node.setEpilogueJavaActionSet(this);
                        break;

                    default: {
                        ModelInternalException
                            mie = new ModelInternalException(20012);
                        mie.setParam(0, _plan.getId());
                        mie.setParam(1, _nodeId);
                        throw mie;
                    }
                    }
                }
            }
        } catch (Exception e) {
            // Every failure here, including the unknown-type exception, is logged at level 0 and
            // dropped, so setJavaActions and setJavaAction return normally.
            swallowException(e, "setMyData()");
        }
    }

    private void swallowException(Exception e, String str) {
        Log.println(0,
                    "JavaActionSetImpl.swallowException: " + str + e);
    }

    private boolean contained() {
        Log.println(2,
                    "JavaActionSetImpl.contained");
        if (_plan != null) {
            return true;
        }
        return false;
    }

    public boolean isActionSet() {
        Log.println(2,
                    "JavaActionSetImpl.isActionSet");
        return setAction;
    }

    public void setJavaAction(JavaAction ja) {

        Log.println(2,
                    "JavaActionSetImpl.setJavaAction");
        // Searches the inherited javaActions array by action name and replaces only the first
        // match; with no match the array is unchanged, yet setMyData still runs.
        int count = javaActions.length;
        String an = ja.getActionName();

        for (int i = 0; i < count; i++) {
            if (an.equals(javaActions[i].getActionName())) {
                // we have found the JavaAction to set
                javaActions[i] = (com.belnonex.iflow.common.server.privatedata.
                                  javaaction.JavaAction) ja;
                break;
            }
        }

        setMyData();
    }

}
