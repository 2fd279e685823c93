/*
 * Exposes one activity instance of a process instance through the node interface by keeping only
 * the owning process instance and the instance id, and resolving everything else on demand.
 * Definition reads and edits go to a NodeImpl that getMyDefinition builds anew on each call from
 * the activity definition id in the process instance struct. Most edits then read the activity
 * definition struct back and send it to the server with the proxy's modifyActivity, and some also
 * notify the process instance. Activation, reset, timer status and sub-process lookups go straight
 * to the proxy. Failures are logged and turned into a default value, or wrapped in
 * ModelInternalException.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.Arrow;
import com.belnonex.iflow.model.workflow.ArrowInstance;
import com.belnonex.iflow.model.workflow.ConditionSpec;
import com.belnonex.iflow.model.workflow.DataItemMappingElement;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.FormRef;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.TimerStatus;
import com.belnonex.iflow.model.workflow.TriggerDef;
import com.belnonex.iflow.model.workflow.VotingRule;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;

import java.awt.Point;
import java.util.Properties;

/**
 * Holds no copy of the activity data itself, so every query reflects whatever the process instance
 * struct and plan return at the moment of the call; two objects built with the same process
 * instance and id behave the same way.
 */
public class NodeInstanceImpl implements NodeInstance
{
    /**
     * Owning process instance. Most methods cast it to ProcessInstanceImpl to reach its struct or
     * proxy, so a process instance of another class fails those calls with a ClassCastException,
     * which is then swallowed or wrapped like any other failure.
     */
    protected ProcessInstance _pi;
    /**
     * Activity instance id; it is the only key used to find this node's entry in the process
     * instance struct and to address the proxy calls for activation, reset, timers and sub-process
     * completion.
     */
    protected long            _niId;

    /**
     * Constructs a representation of a node instance in an underlying process instance.
     * 
     * @param pi - the representation of the underlying process instance
     */
    NodeInstanceImpl(ProcessInstance pi, long niId)
    {
        // Both values are stored without checks; only the event methods test for a null process
        // instance, and every other method dereferences it directly.
        _pi = pi;
        _niId = niId;
    }

    /**
     * Retrieves the representation of this node instance in the underlying process instance.
     * 
     * @return the activity instance structure of this node instance in the underlying process instance, or null if it
     *         doesn't exist anymore
     * @throws ModelInternalException
     */
    private ActivityInstanceStruct getMyStruct() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getMyStruct");
        try
        {
            // The process instance struct is requested on each call rather than kept in this
            // object, so the lookup below always works on whatever getStruct returns now.
            ProcessInstanceStruct pis = ((ProcessInstanceImpl) _pi).getStruct();

            // Linear scan by activityInstanceId that returns the first match; for example with ids
            // 11, 12 and 15 and _niId 12, the second entry is returned. Unlike getMyStructE, a
            // missing entry yields null instead of an exception.
            int last = pis.activities.length;
            for (int i = 0; i < last; i++)
                if (pis.activities[i].activityInstanceId == _niId)
                    return pis.activities[i];
        }
        catch (Exception e)
        {
            // Failures of getStruct or the scan are rethrown through wrapAndThrow, which never
            // returns, so they never reach the null return below.
            wrapAndThrow(e);
        }

        // Reached only when the scan finished without a matching activityInstanceId.
        return null;
    }

    /**
     * Retrieves the representation of this node instance in the underlying process instance.
     * 
     * @return the activity instance structure of this node instance in the underlying process instance
     * @throws ModelException
     */
    protected ActivityInstanceStruct getMyStructE() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getMyStructE");
        // No try block here, so any ModelException raised by getStruct reaches the caller
        // unchanged, without wrapping.
        ProcessInstanceStruct pis = ((ProcessInstanceImpl) _pi).getStruct();

        int last = pis.activities.length;
        // Same first-match scan as getMyStruct; if two entries shared the id, the earlier one in
        // the activities array would win.
        for (int i = 0; i < last; i++)
            if (pis.activities[i].activityInstanceId == _niId)
                return pis.activities[i];

        // If we get here, throw ModelInternalException
        ModelInternalException sof = new ModelInternalException(18105, "Node " + _niId +
                                                                      " does not exist (anymore) in this process.");
        // Code 18105 is logged at level 0, the level this class uses for failures, before being
        // thrown; level 2 is used for the entry tracing at the top of each method.
        Log.println(0, "NodeInstanceImpl.getMyStructE: " + sof);
        throw (sof);

    }

    /**
     * Retrieves the representation of this node instance in the underlying process definition.
     * 
     * @return the node definition of this node instance in the underlying process
     * @throws ModelInternalException
     */
    private NodeImpl getMyDefinition() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getMyDefinition");
        try
        {
            // Every call builds a new NodeImpl from the plan and the activityDefinitionId of the
            // current instance struct, so each delegating method pays for one instance lookup and
            // one construction, and state held by one NodeImpl object is not seen by the next.
            ActivityInstanceStruct nis = getMyStructE();
            return new NodeImpl((PlanImpl) _pi.getPlan(), nis.activityDefinitionId);
        }
        catch (Exception e)
        {
            wrapAndThrow(e);
        }

        // Not reached: the try either returns or the catch rethrows through wrapAndThrow, which
        // always throws; the compiler still requires a return statement.
        return null;
    }

    /**
     * Retrieves the activity definition of this node instance in the underlying process definition.
     * 
     * @return a copy of the activity definition structure of this node instance
     * @throws ModelException
     */
    private ActivityDefinitionStruct getDefinitionStructE() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getDefinitionStructE");
        try
        {
            ActivityInstanceStruct nis = getMyStructE();
            long actDefId = nis.activityDefinitionId;
            // Fetches the full process definition details through the proxy chain, then searches
            // them for the definition whose id matches this instance's activityDefinitionId.
            ProcessDefinitionProxy pdProxy = ((ProcessInstanceImpl) _pi).getProxy().getProcessDefinition(null);
            ProcessDefinitionStruct pds = pdProxy.getAllDetails(null);
            int len = pds.activityDefinitions.length;
            for (int i = 0; i < len; i++)
                if (pds.activityDefinitions[i].activityDefinitionId == actDefId)
                {
                    // Returns the result of cloneStruct rather than the array element held by the
                    // fetched definition details.
                    return pds.activityDefinitions[i].cloneStruct();
                }

            // If we get here, throw ModelInternalException
            ModelInternalException sof = new ModelInternalException(18305, "Activity Definition " + actDefId +
                                                                          " does not exist (anymore) in this process definition.");
            // This 18305 exception is thrown inside the try, so the catch below receives it too
            // and the caller gets it as the cause of a second ModelInternalException.
            Log.println(0, "NodeInstanceImpl.getDefinitionStructE: " + sof);
            throw (sof);
        }
        catch (Exception e)
        {
            // If we get here, throw ModelInternalException
            ModelInternalException sof = new ModelInternalException(e);
            // Every failure, including lookup errors from getMyStructE, is wrapped in a new
            // ModelInternalException; unlike wrapAndThrow there is no check for an exception that
            // is already of that type.
            Log.println(0, "NodeInstanceImpl.getDefinitionStructE: " + sof);
            throw (sof);
        }

    }

    /**
     * Wraps unexpected Exceptions into a ModelInternalException and throws it.
     * 
     * @param e the cause of the problem
     * @throws ModelInternalException
     */
    private static void wrapAndThrow(Exception e) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.wrapAndThrow");
        ModelInternalException newEx = null;
        // Checked first so an existing ModelInternalException is rethrown as is; testing the
        // ModelException branch first would wrap it a second time.
        if (e instanceof ModelInternalException)
        {
            newEx = (ModelInternalException) e;
        }
        else if (e instanceof ModelException)
        {
            // ModelException and IflowException are both wrapped with the plain cause constructor,
            // keeping whatever code the cause carries.
            newEx = new ModelInternalException(e);
        }
        else if (e instanceof IflowException)
        {
            newEx = new ModelInternalException(e);
        }
        else
        {
            // Any other exception, for example a NullPointerException or ClassCastException, gets
            // code 18350 and an empty message.
            newEx = new ModelInternalException(e, 18350, "");
        }
        // Every branch assigns newEx, so this method never returns normally; callers such as
        // getMyStruct and getMyDefinition depend on that when their catch block is the last
        // statement before a fallback return.
        throw newEx;
    }

    /**
     * Logs and swallows unexpected Exceptions.
     * 
     * @param e the cause of the problem
     */
    private void swallowException(Exception e)
    {
        // Only logs the failure with this instance id; nothing is rethrown, so the caller then
        // returns its own fallback value such as false, -1 or null.
        Log.println(0, "NodeInstanceImpl.swallowException: " + _niId + "): " + e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#supportConditionSpec()
     */
    public boolean supportConditionSpec()
    {
        Log.println(2, "NodeInstanceImpl.supportConditionSpec");
        try
        {
            // A failed definition lookup is swallowed and reported as false, so callers cannot
            // tell an unsupported feature from a node instance that no longer exists; the other
            // support methods below follow the same pattern.
            return getMyDefinition().supportConditionSpec();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#supportEpilogueScript()
     */
    public boolean supportEpilogueScript()
    {
        Log.println(2, "NodeInstanceImpl.supportEpilogueScript");
        try
        {
            return getMyDefinition().supportEpilogueScript();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#supportForm()
     */
    public boolean supportForm()
    {
        Log.println(2, "NodeInstanceImpl.supportForm");
        try
        {
            return getMyDefinition().supportForm();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#supportPrologueScript()
     */
    public boolean supportPrologueScript()
    {
        Log.println(2, "NodeInstanceImpl.supportPrologueScript");
        try
        {
            return getMyDefinition().supportPrologueScript();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#supportRole()
     */
    public boolean supportRole()
    {
        Log.println(2, "NodeInstanceImpl.supportRole");
        try
        {
            return getMyDefinition().supportRole();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#supportRoleScript()
     */
    public boolean supportRoleScript()
    {
        Log.println(2, "NodeInstanceImpl.supportRoleScript");
        try
        {
            return getMyDefinition().supportRoleScript();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#supportSubProcess()
     */
    public boolean supportSubProcess()
    {
        Log.println(2, "NodeInstanceImpl.supportSubProcess");
        try
        {
            return getMyDefinition().supportSubProcess();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#supportRemoteSubProcess()
     */
    public boolean supportRemoteSubProcess() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.supportRemoteSubProcess");
        // Unlike its sibling support methods there is no catch here, so a failed definition lookup
        // reaches the caller as an exception instead of a false result.
        return getMyDefinition().supportRemoteSubProcess();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#supportChainedProcess()
     */
    public boolean supportChainedProcess()
    {
        Log.println(2, "NodeInstanceImpl.supportChainedProcess");
        try
        {
            return getMyDefinition().supportChainedProcess();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#supportDelay()
     */
    public boolean supportDelay()
    {
        Log.println(2, "NodeInstanceImpl.supportDelay");
        try
        {
            return getMyDefinition().supportDelay();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#supportTimer()
     */
    public boolean supportTimer()
    {
        Log.println(2, "NodeInstanceImpl.supportTimer");
        try
        {
            return getMyDefinition().supportTimer();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#getNodeId()
     */
    public long getNodeId()
    {
        Log.println(2, "NodeInstanceImpl.getNodeId");
        try
        {
            // Yields -1 when the definition cannot be resolved; getConditionSpec passes this value
            // on unchecked.
            return getMyDefinition().getNodeId();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#getName()
     */
    public String getName()
    {
        Log.println(2, "NodeInstanceImpl.getName");
        try
        {
            // Returns null when the lookup fails; the sub-process and chained-process methods use
            // this name when building their error messages.
            return getMyDefinition().getName();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#getDesc()
     */
    public String getDesc()
    {
        Log.println(2, "NodeInstanceImpl.getDesc");
        try
        {
            return getMyDefinition().getDesc();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#getType()
     */
    public int getType()
    {
        Log.println(2, "NodeInstanceImpl.getType");
        try
        {
            // Yields -1 on failure; reset compares this value with 4, so a failed lookup takes the
            // deactivate branch there.
            return getMyDefinition().getType();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#setName(java.lang.String)
     */
    public void setName(String newName)
    {
        Log.println(2, "NodeInstanceImpl.setName");
        try
        {
            // Edit sequence used by most setters: change the NodeImpl, read its activity
            // definition struct back through a second, newly built NodeImpl, send that struct with
            // modifyActivity, then notify the process instance. Any failure is swallowed after
            // logging, and steps already done are not undone.
            getMyDefinition().setName(newName);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            // Notification comes only after the server update has returned, so listeners see the
            // change after it has been sent.
            nodeInstanceChanged();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#setDesc(java.lang.String)
     */
    public void setDesc(String description)
    {
        Log.println(2, "NodeInstanceImpl.setDesc");
        try
        {
            getMyDefinition().setDesc(description);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            nodeInstanceChanged();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#addForm(java.lang.String, java.lang.String)
     */
    public FormRef addForm(String formName, String formPath) throws WFServerException, WFInternalException,
                                                            ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.addForm");
        try
        {
            // The form returned by the NodeImpl is handed back only after the server update
            // succeeds; if modifyActivity fails, the caller gets a ModelInternalException instead
            // of the form. No change notification follows.
            FormRef form = getMyDefinition().addForm(formName, formPath);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            return form;
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.addForm: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#getForms()
     */
    public FormRef[] getForms() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getForms");
        try
        {
            // Read path with no server call: the forms come from the newly built NodeImpl, and any
            // failure is wrapped and thrown rather than swallowed.
            return getMyDefinition().getForms();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getForms: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#setForms(com.belnonex.iflow.model.workflow.FormRef[])
     */
    public void setForms(FormRef[] forms) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setForms");
        try
        {
            // Same set, read back and send sequence as the other edits, but without the change
            // notification that setName and setRole send.
            getMyDefinition().setForms(forms);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setForms: " + sof);
            throw (sof);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#removeForm(java.lang.String)
     */
    public void removeForm(String formName) throws WFServerException, WFInternalException, ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.removeForm");
        try
        {
            // A failure in either the NodeImpl call or modifyActivity surfaces as
            // ModelInternalException, even though WFServerException and WFInternalException are
            // also declared.
            getMyDefinition().removeForm(formName);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.removeForm: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getPlan()
     */
    public Plan getPlan()
    {
        Log.println(2, "NodeInstanceImpl.getPlan");
        try
        {
            // Returns null when the definition cannot be resolved; getConditionSpec casts this
            // result to PlanImpl without checking it.
            return getMyDefinition().getPlan();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getPlanName()
     */
    public String getPlanName()
    {
        Log.println(2, "NodeInstanceImpl.getPlanName");
        try
        {
            // Any exception on this chain, including a NullPointerException from a null plan, is
            // swallowed and gives null; the title and description getters below behave the same
            // way.
            return getMyDefinition().getPlan().getName();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getPlanTitle()
     */
    public String getPlanTitle()
    {
        Log.println(2, "NodeInstanceImpl.getPlanTitle");
        try
        {
            return getMyDefinition().getPlan().getTitle();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getPlanDescription()
     */
    public String getPlanDescription()
    {
        Log.println(2, "NodeInstanceImpl.getPlanDescription");
        try
        {
            return getMyDefinition().getPlan().getDesc();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return null;
    }

    /**
     * @see Node#getPosition()
     */
    public Point getPosition()
    {
        Log.println(2, "NodeInstanceImpl.getPosition");
        try
        {
            // Null on failure; callers drawing the node must allow for a missing position.
            return getMyDefinition().getPosition();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#setPosition(java.awt.Point)
     */
    public void setPosition(Point pos)
    {
        Log.println(2, "NodeInstanceImpl.setPosition");
        try
        {
            // Sends nodeInstanceMoved rather than nodeInstanceChanged, so position listeners are
            // notified separately from other edits.
            getMyDefinition().setPosition(pos);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            nodeInstanceMoved();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getEpilogueScript()
     */
    public String getEpilogueScript() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getEpilogueScript");
        try
        {
            // Script getters and setters wrap every failure in ModelInternalException and log it
            // at level 0 instead of swallowing it.
            return getMyDefinition().getEpilogueScript();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getEpilogueScript: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#setEpilogueScript(java.lang.String)
     */
    public void setEpilogueScript(String script) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setEpilogueScript");
        try
        {
            // Sends the changed struct to the server but sends no change notification; the
            // prologue and role script setters do the same.
            getMyDefinition().setEpilogueScript(script);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setEpilogueScript: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getPrologueScript()
     */
    public String getPrologueScript() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getPrologueScript");
        try
        {
            return getMyDefinition().getPrologueScript();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getPrologueScript: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#setPrologueScript(java.lang.String)
     */
    public void setPrologueScript(String script) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setPrologueScript");
        try
        {
            getMyDefinition().setPrologueScript(script);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setPrologueScript: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getRole()
     */
    public String getRole() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getRole");
        try
        {
            return getMyDefinition().getRole();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getRole: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#setRole(java.lang.String)
     */
    public void setRole(String role) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setRole");
        try
        {
            // Among the script and role setters, only setRole follows the server update with
            // nodeInstanceChanged.
            getMyDefinition().setRole(role);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            nodeInstanceChanged();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setRole: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getRoleScript()
     */
    public String getRoleScript() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getRoleScript");
        try
        {
            return getMyDefinition().getRoleScript();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getRoleScript: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#setRoleScript(java.lang.String)
     */
    public void setRoleScript(String script) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setRoleScript");
        try
        {
            // Server update without notification, unlike setRole.
            getMyDefinition().setRoleScript(script);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setRoleScript: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#addArrow(java.lang.String, int,
     *      com.belnonex.iflow.model.workflow.Node)
     */
    public Arrow addArrow(String arrowName, int arrowType, Node targetNode) throws WFServerException,
                                                                           WFInternalException, ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.addArrow");
        try
        {
            // Only delegates to the NodeImpl; no activity definition struct is read back or sent
            // through modifyActivity, and no notification follows.
            return getMyDefinition().addArrow(arrowName, arrowType, targetNode);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.addArrow: " + sof);
            throw (sof);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getIncomingArrows()
     */
    public Arrow[] getIncomingArrows()
    {
        Log.println(2, "NodeInstanceImpl.getIncomingArrows");
        try
        {
            // Answers with the arrow instances of the running process instance rather than
            // definition arrows; the array is returned as Arrow[], which Java allows because
            // ArrowInstance arrays are assignable to it.
            return getIncomingArrowInstances();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getOutgoingArrows()
     */
    public Arrow[] getOutgoingArrows()
    {
        Log.println(2, "NodeInstanceImpl.getOutgoingArrows");
        try
        {
            return getOutgoingArrowInstances();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#removeArrow(long)
     */
    public void removeArrow(long arrowId) throws WFServerException, WFInternalException, ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.removeArrow");
        try
        {
            // Delegates only, like addArrow; no modifyActivity call or notification follows.
            getMyDefinition().removeArrow(arrowId);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.removeArrow: " + sof);
            throw (sof);
        }
    }

    /**
     * @see com.belnonex.iflow.model.workflow.Node#equals(com.belnonex.iflow.model.workflow.Node)
     */
    public boolean equals(Node node)
    {
        Log.println(2, "NodeInstanceImpl.equals");
        try
        {
            // Overload, not an override of Object.equals: it compares this instance's definition
            // with the given node and gives false if the definition cannot be resolved.
            return getMyDefinition().equals(node);
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getConditionSpec()
     */
    public ConditionSpec getConditionSpec() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getConditionSpec");

        // supportConditionSpec also returns false when the definition lookup fails, so a node
        // instance that has disappeared is reported here as code 18071, not supported.
        if (!supportConditionSpec())
        {
            ModelInternalException sof = new ModelInternalException(18071, "not supported");
            Log.println(0, "NodeInstanceImpl.getConditionSpec: " + sof);
            throw (sof);
        }

        // A new ConditionSpecImpl is built on each call from the process instance, the plan and
        // the node id; if those lookups failed it receives a null plan or -1.
        return new ConditionSpecImpl(_pi, (PlanImpl) getPlan(), getNodeId());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#setConditionSpec(com.belnonex.iflow.model.workflow.ConditionSpec)
     */
    public void setConditionSpec(ConditionSpec spec) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setConditionSpec");
        try
        {
            // Delegates only; unlike the form and script setters, no struct is sent to the server
            // here.
            getMyDefinition().setConditionSpec(spec);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setConditionSpec: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#getDataItemRefs()
     */
    public DataItemRef[] getDataItemRefs()
    {
        Log.println(2, "NodeInstanceImpl.getDataItemRefs");
        try
        {
            // Null on failure, which callers must tell apart from an empty array.
            return getMyDefinition().getDataItemRefs();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#setTimers(com.belnonex.iflow.model.workflow.TimerDef[])
     */
    public void setTimers(TimerDef[] timers) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.setTimers");
        try
        {
            // The timer definition methods up to reorderTimers only delegate and wrap failures;
            // none of them reads the struct back or calls modifyActivity.
            getMyDefinition().setTimers(timers);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setTimers: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#addTimer(com.belnonex.iflow.model.workflow.TimerDef)
     */
    public TimerDef addTimer(TimerDef timer) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.addTimer");
        try
        {
            return getMyDefinition().addTimer(timer);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.addTimer: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#getTimers()
     */
    public TimerDef[] getTimers() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getTimers");
        try
        {
            return getMyDefinition().getTimers();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getTimers: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#removeTimer(com.belnonex.iflow.model.workflow.TimerDef)
     */
    public void removeTimer(TimerDef td) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.removeTimer");
        try
        {
            getMyDefinition().removeTimer(td);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.removeTimer: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.Node#reorderTimers(com.belnonex.iflow.model.workflow.TimerDef[])
     */
    public void reorderTimers(TimerDef[] tds) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.reorderTimers");
        try
        {
            getMyDefinition().reorderTimers(tds);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.reorderTimers: " + sof);
            throw (sof);
        }
    }

    public void setSubPlanId(long planId) throws WFServerException, WFInternalException, ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setSubPlanId");
        try
        {
            // Sub-plan edits follow the full sequence, including nodeInstanceChanged, so listeners
            // learn of the new sub-plan id.
            getMyDefinition().setSubPlanId(planId);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            nodeInstanceChanged();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setSubPlanId: " + sof);
            throw (sof);
        }
    }

    public long getSubPlanId() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getSubPlanId");
        try
        {
            // Any failure, including a missing node instance, becomes a ModelInternalException; no
            // fallback id is returned.
            return getMyDefinition().getSubPlanId();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getSubPlanId: " + sof);
            throw (sof);
        }
    }
    
    public void setSubPlanName(String planName) throws WFServerException, WFInternalException, ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setSubPlanName");
        try
        {
            getMyDefinition().setSubPlanName(planName);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            nodeInstanceChanged();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setSubPlanName: " + sof);
            throw (sof);
        }
    }

    public String getSubPlanName() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getSubPlanName");
        try
        {
            return getMyDefinition().getSubPlanName();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getSubPlanName: " + sof);
            throw (sof);
        }
    }
    
    public void setSubPlanURI(String subPlanURI) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.setSubPlanURI");
        try
        {
            // Declared with ModelException, but failures reach the caller wrapped as
            // ModelInternalException like the other sub-plan setters.
            getMyDefinition().setSubPlanURI(subPlanURI);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            nodeInstanceChanged();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setSubPlanURI: " + sof);
            throw (sof);
        }
    }

    public String getSubPlanURI() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getSubPlanURI");
        try
        {
            return getMyDefinition().getSubPlanURI();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getSubPlanURI: " + sof);
            throw (sof);
        }
    }

    public DataItemMappingElement addDataMappingElement(String parentDataItemRefName, String childDataItemRefName,
                                                        int direction) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.addDataMappingElement");
        try
        {
            // The returned mapping element is the one created by the first NodeImpl; the struct
            // sent to the server is read from the second lookup.
            DataItemMappingElement dim = getMyDefinition().addDataMappingElement(parentDataItemRefName, childDataItemRefName, direction);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            return dim;
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.addDataMappingElement: " + sof);
            throw (sof);
        }
    }

    public DataItemMappingElement[] getDataMappingElements() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getDataMappingElements");
        try
        {
            return getMyDefinition().getDataMappingElements();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getDataMappingElements: " + sof);
            throw (sof);
        }
    }

    public void removeDataMappingElement(DataItemMappingElement dataItem) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.removeDataMappingElement");
        try
        {
            // Sent to the server like other edits, but with no notification, as with
            // addDataMappingElement.
            getMyDefinition().removeDataMappingElement(dataItem);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.removeDataMappingElement: " + sof);
            throw (sof);
        }
    }

    public void setChainedPlanId(long planId) throws WFServerException, WFInternalException, ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setChainedPlanId");
        try
        {
            // Chained-plan setters mirror the sub-plan setters, including the change notification
            // after the server update.
            getMyDefinition().setChainedPlanId(planId);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            nodeInstanceChanged();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setChainedPlanId: " + sof);
            throw (sof);
        }
    }

    public long getChainedPlanId() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getChainedPlanId");
        try
        {
            return getMyDefinition().getChainedPlanId();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getChainedPlanId: " + sof);
            throw (sof);
        }
    }
    
    public void setChainedPlanName(String planName) throws WFServerException, WFInternalException, ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setChainedPlanName");
        try
        {
            getMyDefinition().setChainedPlanName(planName);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            nodeInstanceChanged();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setChainedPlanName: " + sof);
            throw (sof);
        }
    }

    public String getChainedPlanName() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getChainedPlanName");
        try
        {
            return getMyDefinition().getChainedPlanName();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getChainedPlanName: " + sof);
            throw (sof);
        }
    }    
    
    /* (non-Javadoc)
     * @see com.belnonex.iflow.model.workflow.Node#supportPrologueJavaActionSet()
     */
    public boolean supportPrologueJavaActionSet()
    {
        Log.println(2, "NodeInstanceImpl.supportPrologueJavaActionSet");
        try
        {
            // Java action set support flags follow the swallow-and-return-false pattern of the
            // other support methods.
            return getMyDefinition().supportPrologueJavaActionSet();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.belnonex.iflow.model.workflow.Node#supportEpilogueJavaActionSet()
     */
    public boolean supportEpilogueJavaActionSet()
    {
        Log.println(2, "NodeInstanceImpl.supportEpilogueJavaActionSet");
        try
        {
            return getMyDefinition().supportEpilogueJavaActionSet();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.belnonex.iflow.model.workflow.Node#supportRoleJavaActionSet()
     */
    public boolean supportRoleJavaActionSet()
    {
        Log.println(2, "NodeInstanceImpl.supportRoleJavaActionSet");
        try
        {
            return getMyDefinition().supportRoleJavaActionSet();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.belnonex.iflow.model.workflow.Node#getEpilogueJavaActionSet()
     */
    public JavaActionSet getEpilogueJavaActionSet() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getEpilogueJavaActionSet");
        try
        {
            return getMyDefinition().getEpilogueJavaActionSet();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getEpilogueJavaActionSet: " + sof);
            throw (sof);
        }
    }

    /* (non-Javadoc)
     * @see com.belnonex.iflow.model.workflow.Node#setEpilogueJavaActionSet(com.belnonex.iflow.model.workflow.JavaActionSet)
     */
    public void setEpilogueJavaActionSet(JavaActionSet actionSet) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setEpilogueJavaActionSet");
        try
        {
            // Server update without notification; the prologue and role action set setters below
            // do the same.
            getMyDefinition().setEpilogueJavaActionSet(actionSet);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setEpilogueJavaActionSet: " + sof);
            throw (sof);
        }
    }

    /* (non-Javadoc)
     * @see com.belnonex.iflow.model.workflow.Node#getPrologueJavaActionSet()
     */
    public JavaActionSet getPrologueJavaActionSet() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getPrologueJavaActionSet");
        try
        {
            return getMyDefinition().getPrologueJavaActionSet();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getPrologueJavaActionSet: " + sof);
            throw (sof);
        }
    }

    /* (non-Javadoc)
     * @see com.belnonex.iflow.model.workflow.Node#setPrologueJavaActionSet(com.belnonex.iflow.model.workflow.JavaActionSet)
     */
    public void setPrologueJavaActionSet(JavaActionSet actionSet) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setPrologueJavaActionSet");
        try
        {
            getMyDefinition().setPrologueJavaActionSet(actionSet);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setPrologueJavaActionSet: " + sof);
            throw (sof);
        }
    }

    /* (non-Javadoc)
     * @see com.belnonex.iflow.model.workflow.Node#getRoleJavaActionSet()
     */
    public JavaActionSet getRoleJavaActionSet() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getRoleJavaActionSet");
        try
        {
            return getMyDefinition().getRoleJavaActionSet();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getRoleJavaActionSet: " + sof);
            throw (sof);
        }
    }

    /* (non-Javadoc)
     * @see com.belnonex.iflow.model.workflow.Node#setRoleJavaActionSet(com.belnonex.iflow.model.workflow.JavaActionSet)
     */
    public void setRoleJavaActionSet(JavaActionSet actionSet) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.setRoleJavaActionSet");
        try
        {
            getMyDefinition().setRoleJavaActionSet(actionSet);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.setRoleJavaActionSet: " + sof);
            throw (sof);
        }
    }

    /* (non-Javadoc)
     * @see com.belnonex.iflow.model.workflow.Node#removeRoleJavaActionSet()
     */
    public JavaActionSet removeRoleJavaActionSet() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.removeRoleJavaActionSet");
        try
        {
            // The removed action set is returned only after modifyActivity succeeds; on any
            // failure the caller gets an exception and not the removed set.
            JavaActionSet jas = getMyDefinition().removeRoleJavaActionSet();
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            return jas;
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.removeRoleJavaActionSet: " + sof);
            throw (sof);
        }
    }

    /* (non-Javadoc)
     * @see com.belnonex.iflow.model.workflow.Node#removePrologueJavaActionSet()
     */
    public JavaActionSet removePrologueJavaActionSet() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.removePrologueJavaActionSet");
        try
        {
            JavaActionSet jas = getMyDefinition().removePrologueJavaActionSet();
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            return jas;
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.removePrologueJavaActionSet: " + sof);
            throw (sof);
        }
    }

    /* (non-Javadoc)
     * @see com.belnonex.iflow.model.workflow.Node#removeEpilogueJavaActionSet()
     */
    public JavaActionSet removeEpilogueJavaActionSet() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.removeEpilogueJavaActionSet");
        try
        {
            JavaActionSet jas = getMyDefinition().removeEpilogueJavaActionSet();
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
            return jas;
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.removeEpilogueJavaActionSet: " + sof);
            throw (sof);
        }
    }

    public FormRef getForm(String formName)
    {
        Log.println(2, "NodeInstanceImpl.getForm");
        try
        {
            // Null both when the form is absent, if the NodeImpl returns null then, and when the
            // lookup fails.
            return getMyDefinition().getForm(formName);
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return null;
    }

    public boolean supportVoting()
    {
        Log.println(2, "NodeInstanceImpl.supportVoting");
        try
        {
            // False on failure, like the other support flags.
            return getMyDefinition().supportVoting();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return false;
    }

    public void setEvaluateRulesMode(int mode) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.setEvaluateRulesMode");
        // The voting and choice methods from here to getEvaluationOrder have no try block, so
        // exceptions from the lookup, the NodeImpl or modifyActivity reach the caller without
        // wrapping or logging.
        getMyDefinition().setEvaluateRulesMode(mode);
        ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
        setMyDefinition(ads);
    }

    public int getEvaluateRulesMode() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getEvaluateRulesMode");
        return getMyDefinition().getEvaluateRulesMode();
    }

    public void setDefaultChoice(String arrowName) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.setDefaultChoice");
        // No notification after this update, unlike setVotingRule and setEvaluationOrder.
        getMyDefinition().setDefaultChoice(arrowName);
        ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
        setMyDefinition(ads);
    }

    public String getDefaultChoice() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getDefaultChoice");
        return getMyDefinition().getDefaultChoice();
    }

    public void setVotingRule(String arrowName, int votingRuleType, int threshold) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.setVotingRule");
        // Arguments are passed to the NodeImpl as given; any range check on the rule type or
        // threshold happens there, and the updated struct is then sent and listeners notified.
        getMyDefinition().setVotingRule(arrowName, votingRuleType, threshold);
        ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
        setMyDefinition(ads);
        nodeInstanceChanged();
    }

    public VotingRule getVotingRule(String arrowName) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getVotingRule");
        return getMyDefinition().getVotingRule(arrowName);
    }

    public VotingRule[] getVotingRules() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getVotingRules");
        return getMyDefinition().getVotingRules();
    }

    public void setEvaluationOrder(String[] arrowNames) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.setEvaluationOrder");
        // The arrow names array is handed to the NodeImpl unchanged; the resulting struct is sent
        // and a change notification follows.
        getMyDefinition().setEvaluationOrder(arrowNames);
        ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
        setMyDefinition(ads);
        nodeInstanceChanged();
    }

    public String[] getEvaluationOrder() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getEvaluationOrder");
        return getMyDefinition().getEvaluationOrder();
    }

    /**
     * Add BranchSpec for an arrow with voting rule.
     * 
     * @param arrowName - the arrow name, must exist and must have voting rule.
     * @throws ModelInternalException
     */
    protected void addBranchSpecForArrow(String arrowName) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.addBranchSpecForArrow");
        try
        {
            // These protected helpers rethrow through wrapAndThrow, so a ModelInternalException
            // raised inside keeps its identity instead of being wrapped again.
            getMyDefinition().addBranchSpecForArrow(arrowName);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            wrapAndThrow(e);
        }
    }

    /**
     * Delete BranchSpec for an arrow with voting rule.
     * 
     * @param arrowName - the arrow name, must exist and must have voting rule.
     * @throws ModelInternalException
     */
    protected void deleteBranchSpecForArrow(String arrowName) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.deleteBranchSpecForArrow");
        try
        {
            getMyDefinition().deleteBranchSpecForArrow(arrowName);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            wrapAndThrow(e);
        }
    }

    /**
     * Add VotingRule for the input arrow with output arrows.
     * 
     * @param arrowName - the arrow name, must exist
     * @throws ModelInternalException
     */
    protected void addVotingRuleForArrow(String arrowName) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.addVotingRuleForArrow");
        try
        {
            getMyDefinition().addVotingRuleForArrow(arrowName);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            wrapAndThrow(e);
        }
    }

    /**
     * Delete VotingRule for the input arrow.
     * 
     * @param arrowName - the arrow name, must exist
     * @throws ModelInternalException
     */
    protected void deleteVotingRuleForArrow(String arrowName) throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.deleteVotingRuleForArrow");
        try
        {
            getMyDefinition().deleteVotingRuleForArrow(arrowName);
            ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        }
        catch (Exception e)
        {
            wrapAndThrow(e);
        }
    }

    // ///////////////////////////////// NodeInstance interface //////////////////

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getNodeInstanceId()
     */
    public long getNodeInstanceId()
    {
        Log.println(2, "NodeInstanceImpl.getNodeInstanceId");
        // Returns the stored id without any lookup, so it still answers after the activity has
        // left the process instance.
        return _niId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getState()
     */
    public int getState()
    {
        Log.println(2, "NodeInstanceImpl.getState");
        try
        {
            // Reads the state field of the current instance struct; -1 means the instance could
            // not be found or read.
            ActivityInstanceStruct act = getMyStructE();
            return act.state;
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#setState(int)
     */
    public synchronized void setState(int newState)
    {
        Log.println(2, "NodeInstanceImpl.setState");
        // Accepts the call but changes nothing; it only logs a notice at level 1.
        Log.println(1, "Deprecated method called: NodeInstanceImpl.setState(). Call Ignored.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getProcessInstance()
     */
    public ProcessInstance getProcessInstance() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getProcessInstance");
        // Returns the stored reference; the declared ModelException is never thrown here.
        return _pi;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getProcessInstanceId()
     */
    public long getProcessInstanceId()
    {
        Log.println(2, "NodeInstanceImpl.getProcessInstanceId");
        // Delegates to the process instance and throws a NullPointerException if the process
        // instance is null.
        return _pi.getId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#equals(com.belnonex.iflow.model.workflow.NodeInstance)
     */
    public boolean equals(NodeInstance nodeInstance)
    {
        Log.println(2, "NodeInstanceImpl.equals");
        // Equality by activity instance id only; a null argument throws NullPointerException.
        return _niId == nodeInstance.getNodeInstanceId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getIncomingArrowInstances()
     */
    public ArrowInstance[] getIncomingArrowInstances()
    {
        Log.println(2, "NodeInstanceImpl.getIncomingArrowInstances");
        try
        {
            // Only ModelException is caught and swallowed; other runtime exceptions, such as a
            // ClassCastException, reach the caller.
            return _pi.getInArrowInstances(_niId);
        }
        catch (ModelException e)
        {
            swallowException(e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getOutgoingArrowInstances()
     */
    public ArrowInstance[] getOutgoingArrowInstances()
    {
        Log.println(2, "NodeInstanceImpl.getOutgoingArrowInstances");
        try
        {
            return _pi.getOutArrowInstances(_niId);
        }
        catch (ModelException e)
        {
            swallowException(e);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#activate()
     */
    public void activate() throws WFInternalException, WFServerException, ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.activate");
        try
        {
            // Passes this instance id with a null second argument; any failure reaches the caller
            // as ModelInternalException.
            ProcessInstanceProxy piProxy = ((ProcessInstanceImpl) _pi).getProxy();
            piProxy.activateActivityInstance(_niId, null);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.activate: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#reset()
     */
    public void reset() throws WFServerException, WFInternalException, ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.reset");
        try
        {
            ProcessInstanceProxy piProxy = ((ProcessInstanceImpl) _pi).getProxy();
            // Type 4 is reset on the server and every other type, including -1 from a failed
            // lookup, is deactivated instead.
            if (getType() == 4)
                piProxy.resetActivityInstance(_niId, null);
            else
                piProxy.deactivateActivityInstance(_niId, null);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.reset: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getSubProcessInstance()
     */
    public ProcessInstance getSubProcessInstance() throws WFServerException, WFInternalException,
                                                  ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getSubProcessInstance");
        // A sub-process id of -1 is reported as code 18249 with the node name.
        long subPiId = getSubProcessId();
        if (subPiId == -1)
        {
            ModelInternalException sof = new ModelInternalException(18249, getName());
            Log.println(0, "NodeInstanceImpl.getSubProcessInstance: " + sof);
            throw (sof);
        }
        else
        {
            // The sub-process instance is resolved by the owning process instance from the id read
            // above.
            return ((ProcessInstanceImpl) _pi).getSubProcessInstance(subPiId);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getSubProcessId()
     */
    public long getSubProcessId() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getSubProcessId");
        try
        {
            ActivityInstanceStruct ais = getMyStructE();
            // Only activity instances with type id 7 carry a sub-process instance id; any other
            // type gives code 18236 with the node name.
            if (ais.typeId != 7L)
            {
                ModelInternalException sof = new ModelInternalException(18236, getName());
                Log.println(0, "NodeInstanceImpl.getSubProcessId: " + sof);
                throw (sof);
            }
            else
            {
                return ais.subProcessInstanceId;
            }
        }
        catch (ModelException e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getSubProcessId: " + sof);
            // The catch wraps ModelException failures from getMyStructE, so a missing node
            // instance arrives as a ModelInternalException whose cause holds code 18105.
            throw (sof);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getSubProcessURI()
     */
    public String getSubProcessURI() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getSubProcessURI()");
        try
        {
            ActivityInstanceStruct ais = getMyStructE();
            // Only type id 11 carries a sub-process URI; other types give code 18242 and are
            // logged without the exception text.
            if (ais.typeId != 11L)
            {
                Log.println(0, "NodeInstanceImpl.getSubProcessURI: This node instance does not support sub process");
                throw new ModelInternalException(18242, getName());
            }
            return ais.subProcessInstanceURI;
        }
        catch (ModelException e)
        {
            throw new ModelInternalException(e);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getChainedProcessId()
     */
    public long getChainedProcessId() throws ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getChainedProcessId");
        try
        {
            ActivityInstanceStruct ais = getMyStructE();
            // Chained processes use type id 9 but read the same subProcessInstanceId field as
            // sub-processes; other types give code 19103.
            if (ais.typeId != 9L)
            {
                ModelInternalException sof = new ModelInternalException(19103, getName());
                Log.println(0, "NodeInstanceImpl.getChainedProcessId: " + sof);
                throw (sof);
            }
            else
            {
                return ais.subProcessInstanceId;
            }
        }
        catch (ModelException e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getChainedProcessId: " + sof);
            throw (sof);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getChainedProcessInstance()
     */
    public ProcessInstance getChainedProcessInstance() throws WFServerException, WFInternalException,
                                                      ModelInternalException
    {
        Log.println(2, "NodeInstanceImpl.getChainedProcessInstance");
        long subPiId = getChainedProcessId();
        // An id of -1 gives code 18250; otherwise the chained instance is resolved through the
        // same getSubProcessInstance call used for sub-processes.
        if (subPiId == -1)
        {
            ModelInternalException sof = new ModelInternalException(18250, getName());
            Log.println(0, "NodeInstanceImpl.getChainedProcessInstance: " + sof);
            throw (sof);
        }
        else
        {
            return ((ProcessInstanceImpl) _pi).getSubProcessInstance(subPiId);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#getStatusOfTimers()
     */
    public TimerStatus[] getStatusOfTimers() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getStatusOfTimers");
        TimerStatus[] tsd = null;
        try
        {
            // Timer statuses come from the server for this instance id, not from the timer
            // definitions held by the node.
            TimerStatusAtt[] tss = ((ProcessInstanceImpl) _pi).getProxy().getActivityTimers(_niId, null);
            // A null array from the proxy is returned as null, and an empty one as an empty array;
            // each entry is wrapped one to one, so index i of the result matches index i from the
            // server.
            if (tss != null)
            {
                tsd = new TimerStatus[tss.length];
                for (int i = 0; i < tss.length; i++)
                {
                    tsd[i] = new TimerStatusImpl(tss[i]);
                }
            }
        }
        catch (Exception e)
        {
            wrapAndThrow(e);
        }
        return tsd;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belnonex.iflow.model.workflow.NodeInstance#removeTimer(long)
     */
    public void removeTimer(long timerInstanceId) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.removeTimer");
        try
        {
            // Negative ids are rejected with code 18617 before any server call; zero and positive
            // ids go to the proxy.
            if (timerInstanceId < 0)
            {
                ModelException sof = new ModelException(18617L, "TimerInstanceId = "
                                                                 + timerInstanceId);
                Log.println(0, "NodeInstanceImpl.removeTimer: " + sof);
                throw (sof);
            }

            else
            {
                ProcessInstanceProxy piProxy = ((ProcessInstanceImpl) _pi).getProxy();
                piProxy.deleteActivityTimerInstance(timerInstanceId, null);
            }
        }
        catch (Exception e)
        {
            // Catches everything, including the 18617 ModelException thrown above, so callers
            // receive it wrapped as a ModelInternalException.
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.removeTimer: " + sof);
            throw (sof);
        }
    }

    // ///////////////////////// Event handling support //////////////////////

    /**
     * Handles notification that the node instance was changed at the server-side.
     */
    void nodeInstanceChanged()
    {
        Log.println(2, "NodeInstanceImpl.nodeInstanceChanged");
        // Nothing is sent when the process instance is null; otherwise the cast chosen depends on
        // the state read below.
        if (_pi != null)
        {
            // a state of -1 marks an archived process instance
            if (_pi.getState() == -1)
                ((ArchivedProcessInstanceImpl) _pi).nodeInstanceChanged(this);
            else
                ((ProcessInstanceImpl) _pi).nodeInstanceChanged(this);
        }
    }

    /**
     * Handles notification that the node instance was moved at the server-side.
     */
    protected void nodeInstanceMoved()
    {
        Log.println(2, "NodeInstanceImpl.nodeInstanceMoved()");
        if (_pi != null)
        {
            // Same state test as nodeInstanceChanged, so archived and live process instances
            // receive move notifications through their own classes.
            if (_pi.getState() == -1)
                ((ArchivedProcessInstanceImpl) _pi).nodeInstanceMoved(this);
            else
                ((ProcessInstanceImpl) _pi).nodeInstanceMoved(this);
        }
    }

    /**
     * Handles notification that the state of this node instance was changed at the server-side.
     */
    void nodeInstanceStateChanged()
    {
        Log.println(2, "NodeInstanceImpl.nodeInstanceStateChanged");
        // No archived-state test here: a non-null process instance is always cast to
        // ProcessInstanceImpl.
        if (_pi != null)
            ((ProcessInstanceImpl) _pi).nodeInstanceStateChanged(this);
    }

    /**
     * Modifies this node instance's activity with the new details in the specified ActivityDefinitionStruct.
     * 
     * @param ads a low-level structure containing new details for this node instance
     */
    private void setMyDefinition(ActivityDefinitionStruct ads) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.setMyDefinition");
        try
        {
            // Sends the whole activity definition struct to the server with a null second
            // argument; every setter above that updates the server goes through this method.
            ProcessInstanceProxy piProxy = ((ProcessInstanceImpl) _pi).getProxy();
            piProxy.modifyActivity(ads, null);
        }
        catch (Exception e)
        {
            // Failures are rethrown through wrapAndThrow, so an existing ModelInternalException
            // keeps its code.
            wrapAndThrow(e);
        }
    }
    
    public String getCustomNodeType() throws ModelInternalException
	{
		// No try block or trace log; a lookup failure reaches the caller as the
		// ModelInternalException from getMyDefinition.
		return getMyDefinition().getCustomNodeType();
	}
    
    public boolean isCustomNodeType()
    {
    	boolean rval = false;
    	try
    	{
    		// True only when the NodeImpl reports a non-null custom type; on failure the flag
    		// stays false and the exception is logged.
    		rval = getCustomNodeType() != null;
    	}
    	catch (ModelException swallowEx)
    	{
    		swallowException(swallowEx);
    	}
    	return rval;
    }
    
    public void setCustomNodeType(String customNodeType) 
    	throws ModelInternalException
	{
    	// Changes only the newly built NodeImpl; no struct is read back or sent to the server, and
    	// no notification follows.
    	getMyDefinition().setCustomNodeType(customNodeType);
	}
    
    /**
     * @see com.belnonex.iflow.model.workflow.Node#supportTrigger()
     */
    public boolean supportTrigger()
    {
        Log.println(2, "NodeInstanceImpl.supportTrigger");
        boolean supported = false;
        try
        {
            // False both when triggers are unsupported and when the lookup fails.
            supported = getMyDefinition().supportTrigger();
        }
        catch (Exception e)
        {
            swallowException(e);
        }
        return supported;
    }

    /**
     * @see com.belnonex.iflow.model.workflow.Node#addTrigger(java.lang.String, int)
     */
    public TriggerDef addTrigger(String name, int type) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.addTrigger");
        try
        {
            // The trigger methods from here to removeTriggers delegate without a server update
            // through modifyActivity and wrap any failure in ModelInternalException.
            return getMyDefinition().addTrigger(name, type);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.addTrigger: " + sof);
            throw (sof);
        }
    }

    /**
     * @see com.belnonex.iflow.model.workflow.Node#getTrigger(long)
     */
    public TriggerDef getTrigger(long triggerId) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.addTrigger");
        try
        {
            // Lookup by trigger id is done by the NodeImpl; failures are logged under the
            // addTrigger label.
            return getMyDefinition().getTrigger(triggerId);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.addTrigger: " + sof);
            throw (sof);
        }
    }

    /**
     * @see com.belnonex.iflow.model.workflow.Node#getTriggers()
     */
    public TriggerDef[] getTriggers() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getTriggers");
        try
        {
            return getMyDefinition().getTriggers();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getTriggers: " + sof);
            throw (sof);
        }
    }

    /**
     * @see com.belnonex.iflow.model.workflow.Node#getTriggers(int)
     */
    public TriggerDef[] getTriggers(int type) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.getTriggers(type)");
        try
        {
            return getMyDefinition().getTriggers(type);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.getTriggers(type): " + sof);
            throw (sof);
        }
    }

    /**
     * @see com.belnonex.iflow.model.workflow.Node#removeTrigger(long)
     */
    public void removeTrigger(long triggerId) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.removeTrigger");
        try
        {
            // Delegates only; no struct is sent from this class after removing the trigger.
            getMyDefinition().removeTrigger(triggerId);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.removeTrigger: " + sof);
            throw (sof);
        }
    }

    /**
     * @see com.belnonex.iflow.model.workflow.Node#removeTriggers()
     */
    public void removeTriggers() throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.removeTriggers");
        try
        {
            getMyDefinition().removeTriggers();
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.removeTriggers: " + sof);
            throw (sof);
        }
    }

    public void subProcessCompleted(String option, Properties dataItemProperties) throws ModelException 
    {
        Log.println(2, "NodeInstanceImpl.subProcessCompleted");
        try
        {
            ProcessInstanceProxy piProxy = ((ProcessInstanceImpl) _pi).getProxy();
            // Passes this instance id, the option and the data item properties to the server as
            // given, without checking them here.
            piProxy.subProcessCompleted(_niId, option, dataItemProperties);
        }
        catch (Exception e)
        {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "NodeInstanceImpl.subProcessCompleted: " + sof);
            throw (sof);
        }
    }

    /**
     * @see com.belnonex.iflow.model.workflow.Node#setDueDateDef(com.belnonex.iflow.model.workflow.TimerDef)
     */
    public TimerDef setDueDateDef(TimerDef dd) throws ModelException
    {
        Log.println(2, "NodeInstanceImpl.setDueDateDef");
        // No try block: failures from the NodeImpl or modifyActivity propagate unwrapped, and the
        // result is returned only after the server update succeeds.
        TimerDef rslt = getMyDefinition().setDueDateDef(dd);
        ActivityDefinitionStruct ads = getMyDefinition().getMyStruct();
        setMyDefinition(ads);
        return rslt;
    }

    /**
     * @see com.belnonex.iflow.model.workflow.Node#getDueDateDef()
     */
    public TimerDef getDueDateDef() throws ModelException
    {
        // No trace log or wrapping; lookup failures reach the caller as the ModelInternalException
        // raised by getMyDefinition.
        return getMyDefinition().getDueDateDef();
    }
}
