package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.common.server.privatedata.FileListElement;
import com.belnonex.iflow.common.server.privatedata.FileListPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ChainedProcessPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.ConditionSplitDPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMapping;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMappingElement;
import com.belnonex.iflow.common.server.privatedata.definitionpd.SubProcessPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.VotingRuleDPD;
import com.belnonex.iflow.common.server.privatedata.definitionpd.VotingSpecDPD;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.Arrow;
import com.belnonex.iflow.model.workflow.ConditionSpec;
import com.belnonex.iflow.model.workflow.DataItemMappingElement;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.FormRef;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.TriggerDef;
import com.belnonex.iflow.model.workflow.VotingRule;

import java.awt.Point;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>A Node object represents one node (syn. activity) of a workflow.</p>
 * <p>Which services a node offers depends on its type.
 * A service can be used if it is supported; otherwise a
 * ModelInternalException is thrown.</p>
 * <p>A Node object is always part of a Plan object.</p>
 */
public class NodeImpl implements Node {
    /**
     * A node keeps only its identifier and its plan. Every property is read from and written to
     * the plan's ActivityDefinitionStruct through getMyStruct, so there is no per-node state to
     * keep in step. Two NodeImpl objects with the same id in the same plan see each other's
     * changes.
     */
    private long    _nodeId;
    private PlanImpl _planImpl = null;

    /**
     * The id is not checked here; a missing id shows up later as 18305 from getMyStruct.
     */
    NodeImpl(PlanImpl planImpl, long nodeId) {
        Log.println(2, "NodeImpl.<constructor>");
        _planImpl = planImpl;
        _nodeId = nodeId;
    }

    /**
     * Get the IDL struct for this node.
     * @return IDL struct
     */
    ActivityDefinitionStruct getMyStruct() throws ModelInternalException {
        
        
        ActivityDefinitionStruct ads = null;
        // The matching element is returned exactly as found in the plan's array, and every setter
        // in this class relies on writes to its fields being the edit itself. The search is linear
        // and runs again on every call, so a method that calls getMyStruct several times scans
        // several times. An id the plan no longer holds ends in 18305. The support* methods turn
        // that into false; most other methods pass it on.
        ProcessDefinitionStruct pds = _planImpl.getMyStruct();
        int lenth = pds.activityDefinitions.length;
        for (int i = 0; i < lenth; i++) {
            if (pds.activityDefinitions[i].activityDefinitionId == _nodeId) {
                return pds.activityDefinitions[i];
            }
        }
        // should never happen
        ModelInternalException sof = new ModelInternalException(18305,String.valueOf(_nodeId));
        Log.println(0, "NodeImpl.<constructor>: " + sof);
        throw sof;
    }

    /**
     * Validate the given node name.
     * @param name node name to validate
     * @exception ModelInternalException19508 if node name is null
     */
    static void validateNodeName(String name)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.validateNodeName");

        // Only null is rejected (19508). A name over 30 characters is logged with 18040 and the
        // method returns normally.
        if (name == null) {
            ModelInternalException sof = new ModelInternalException(19508);
            Log.println(0, "NodeImpl.validateNodeName: " + sof);
            throw sof;
        } else if (name.length() > 30) {
            ModelInternalException sof = new ModelInternalException(18040);
            sof.setParam(0, "Node name");
            sof.setParam(1, name);
            sof.setParam(2, Integer.toString(30));
            Log.println(0, "NodeImpl.validateNodeName: " + sof);

            name = name.substring(0, 30);
        }
    }

    /**
     * Validate the given node type.
     * @param type node type to validate
     * @exception ModelInternalException18065 if node type is illegal
     */
    static void validateNodeType(int type)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.validateNodeType");

        // Accepted types are 0, 1, 2 and 4 to 11; 3 is not accepted. Any other value, including 3
        // and negatives, fails with 18065 carrying the number as text.
        if (type != 0
            && type != 1
            && type != 2
            && type != 4
            && type != 7
            && type != 8
            && type != 6
            && type != 5
            && type != 9
            && type != 10
            && type != 11) {

            String nodeType = Integer.toString(type);
            ModelInternalException sof =
                new ModelInternalException(18065, nodeType);
            Log.println(0, "NodeImpl.validateNodeType: " + sof);
            throw sof;
        }
    }

    /**
     * Get the default private data of a node type.
     * @param type node type
     * @exception ModelInternalException18088
     */
    static byte[] getDefaultPrivateData(int type)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.getDefaultPrivateData");

        // Types 5, 7, 9, 10 and 11 start with XML private data; all other types start with an
        // empty array. Types 7 and 11 share the SubProcessPD format, which is why the data-mapping
        // methods treat them alike. Any failure, including encoding, becomes 18088.
        try {
            byte[] defaultPd = null;
            if (type == 5) {
                ConditionSplitDPD cspd = new ConditionSplitDPD();
                String xml = ConditionSplitDPD.convertToXML(cspd);
                defaultPd = xml.getBytes("UTF-8");
            } else if (type == 7 || type == 11) {
                SubProcessPD sppd = new SubProcessPD();
                // One empty DataMapping is seeded because convertPrivateDataToSubProcessNode and
                // convertPrivateDataToChainedProcessNode call getDataMapping() and use the result
                // without a null check.
                sppd.addDataMapping(new DataMapping());
                String xml = SubProcessPD.convertToXML(sppd);
                defaultPd = xml.getBytes("UTF-8");
            }
            else if (type == 9) {
                ChainedProcessPD cppd = new ChainedProcessPD();
                cppd.addDataMapping(new DataMapping());
                String xml = ChainedProcessPD.convertToXML(cppd);
                defaultPd = xml.getBytes("UTF-8");
            } else if (type == 10) {
                VotingSpecDPD vspd = new VotingSpecDPD();
                // The voting methods call votingRuleVec.size() and elementAt without a null check,
                // so a new voting node must start with an empty vector.
                vspd.votingRuleVec = new Vector();
                String xml = VotingSpecDPD.convertToXML(vspd);
                defaultPd = xml.getBytes("UTF-8");
            }
            else {
                defaultPd = new byte[0];
            }
            return defaultPd;
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18088, e);
            Log.println(0, "NodeImpl.getDefaultPrivateData: " + sof);
            throw sof;
        }
    }

    // convert the given exception into a ModelException and throw it
    private static void wrapAndThrow(Exception e)
        throws ModelInternalException {

        Log.println(2, "NodeImpl.wrapAndThrow");

        // wrapAndThrow always throws. Its callers that return a value therefore follow it with a
        // return the compiler needs but that is never reached. A ModelInternalException is
        // rethrown unchanged, so the 20016 and support checks raised inside try blocks keep their
        // own codes. Other ModelException and IflowException instances are wrapped with their
        // cause. Anything else, such as a NullPointerException from a null argument, becomes
        // 18350.
        ModelInternalException newEx = null;
        if (e instanceof ModelInternalException) {
            newEx = (ModelInternalException)e;
        } else if (e instanceof ModelException) {
            newEx = new ModelInternalException(e);
        } else if (e instanceof IflowException) {
            newEx = new ModelInternalException(e);
        } else {
            newEx = new ModelInternalException(e, 18350, "");
        }

        Log.println(0, "NodeImpl.wrapAndThrow: " + newEx);

        throw newEx;
    }

    // log the given exception and swallow it (return nothing)
    private void swallowException(Exception e) {
        // Logs at level 0 and returns. The caller then reports a fallback value (false, null or
        // -1) instead of an error.
        Log.println(2, "NodeImpl.swallowException");

        Log.println(0, "NodeImpl.swallowException: " + e);
    }

    
    
    /**
     * Does this node support a condition spec?<br>
     * @return true if a condition spec is supported, otherwise false
     */
    public boolean supportConditionSpec() {
        // All support* methods share this shape: the answer depends only on activityTypeId. If the
        // node cannot be found, the answer is false, so a guarded getter then throws its own "not
        // supported" code rather than 18305.
        Log.println(2, "NodeImpl.supportConditionSpec");

        try {
            long type = getMyStruct().activityTypeId;
            if (type == 5L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }

    /**
     * Does this node support a form list?<br>
     * @return true if a form list is supported, otherwise false
     */
    public boolean supportForm() {
        Log.println(2, "NodeImpl.supportForm");

        try {
            long type = getMyStruct().activityTypeId;
            // Types 2, 0 and 10 carry a form list. Of these, only 0 has neither a role nor a
            // timer.
            if (type == 2L
                || type == 0L
                || type == 10L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }
    
    /**
     * Does this node support epilogue scripts?<br>
     * @return true if epilogue scripts are supported, otherwise false
     */
    public boolean supportEpilogueScript() {
        Log.println(2, "NodeImpl.supportEpilogueScript");

        try {
            long type = getMyStruct().activityTypeId;
            // Every type accepted by validateNodeType supports epilogue scripts except 0 and 1.
            // supportEpilogueJavaActionSet lists the same types; keep the two lists in step.
            if (type == 2L
                || type == 6L
                || type == 4L
                || type == 8L
                || type == 5L
                || type == 10L
                || type == 7L
                || type == 9L
                || type == 11L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }

    /**
     * Does this node support prologue scripts?<br>
     * @return true if prologue scripts are supported, otherwise false
     */
    public boolean supportPrologueScript() {
        Log.println(2, "NodeImpl.supportPrologueScript");

        try {
            long type = getMyStruct().activityTypeId;
            // Types 0, 1, 4 and 6 have no prologue script. supportPrologueJavaActionSet lists the
            // same types as this method.
            if (type == 2L
                || type == 8L
                || type == 5L
                || type == 7L
                || type == 9L
                || type == 10L
                || type == 11L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }

    /**
     * Does this node support a role?<br>
     * @return true if a role is supported, otherwise false
     */
    public boolean supportRole() {
        Log.println(2, "NodeImpl.supportRole");

        try {
            long type = getMyStruct().activityTypeId;
            if (type == 2L
                    || type == 10L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }
    
    /**
     * Does this node support a role script?<br>
     * @return true if a role script is supported, otherwise false
     */
    public boolean supportRoleScript() {
        Log.println(2, "NodeImpl.supportRoleScript");

        try {
            long type = getMyStruct().activityTypeId;
            if (type == 2L
                    || type == 10L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }

    /**
     * Does this node support a subprocess?<br>
     * @return true if a subprocess is supported, otherwise false
     */
    public boolean supportSubProcess() {
        Log.println(2, "NodeImpl.supportSubProcess");

        try {
            long type = getMyStruct().activityTypeId;
            if (type == 7L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }

    /**
     * Does this node support a remote subprocess?<br>
     * @return true if a remote subprocess is supported, otherwise false
     */
    public boolean supportRemoteSubProcess() throws ModelException {
        // Unlike the other support* methods this one has no try/catch. A missing node propagates
        // as an exception, and so can surface from addDataMappingElement, getDataMappingElements,
        // removeDataMappingElement, setSubPlanURI and getSubPlanURI.
        Log.println(2, "NodeImpl.supportRemoteSubProcess");

        long type = getMyStruct().activityTypeId;
        if (type == 11L) {
            return true;
        }
        return false;
    }
    
    /**
     * Does this node support a chained process?<br>
     * @return true if a chained process is supported, otherwise false
     */
    public boolean supportChainedProcess() {
        Log.println(2, "NodeImpl.supportChainedProcess");

        try {
            long type = getMyStruct().activityTypeId;
            if (type == 9L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }

     /**
     * Does this node support a delay?<br>
     * @return true if a delay is supported, otherwise false
     */
    public boolean supportDelay() {
        Log.println(2, "NodeImpl.supportDelay");

        try {
            long type = getMyStruct().activityTypeId;
            if (type == 8L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }
    
    /**
     * Does this node support a timer?<br>
     * @return true if a timer is supported, otherwise false
     */
    public boolean supportTimer() {
        Log.println(2, "NodeImpl.supportTimer");

        try {
            long type = getMyStruct().activityTypeId;
            if (type == 2L
                || type == 8L
                || type == 10L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }
    
    /**
     * Does this node support epilogue JavaActionSets?<br>
     * @return true if epilogue JavaActionSets are supported, otherwise false
     */
    public boolean supportEpilogueJavaActionSet() {
        Log.println(2, "NodeImpl.supportEpilogueJavaActionSet");

        try {
            long type = getMyStruct().activityTypeId;
            if (type == 2L
                || type == 6L
                || type == 4L
                || type == 8L
                || type == 5L
                || type == 10L
                || type == 7L
                || type == 9L
                || type == 11L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }

    /**
     * Does this node support prologue JavaActionSets?<br>
     * @return true if prologue JavaActionSets are supported, otherwise false
     */
    public boolean supportPrologueJavaActionSet() {
        Log.println(2, "NodeImpl.supportPrologueJavaActionSet");

        try {
            long type = getMyStruct().activityTypeId;
            if (type == 2L
                || type == 8L
                || type == 5L
                || type == 7L
                || type == 9L
                || type == 10L
                || type == 11L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }

    /**
     * Does this node support step related JavaActionSets?<br>
     * @return true if step JavaActionSets are supported, otherwise false
     */
    public boolean supportRoleJavaActionSet() {
        Log.println(2, "NodeImpl.supportRoleJavaActionSet");

        try {
            long type = getMyStruct().activityTypeId;
            if (type == 2L
                || type == 10L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }

    /**
     * Does this node support voting?<br>
     * @return true if voting is supported, otherwise false
     */
    public boolean supportVoting() {
        Log.println(2, "NodeImpl.supportVoting");

        try {
            long type = getMyStruct().activityTypeId;
            if (type == 10L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }
    
    /**
     * Get the identifier of this node.
     * @return node identifier
     */
    public long getNodeId() {
        Log.println(2, "NodeImpl.getNodeId");

        return _nodeId;
    }

    /**
     * Get the name of the node.
     * @return node name
     */
    public String getName() {
        // Returns null when the node cannot be found. Exception texts built from getName then show
        // "null".
        Log.println(2, "NodeImpl.getName");

        try {
            return getMyStruct().label;
        } catch (Exception e) {
            swallowException(e);
            return null;
        }
    }

    /**
     * Get the description of the node.
     * @return description
     */
    public String getDesc() {
        Log.println(2, "NodeImpl.getDesc");

        try {
            return getMyStruct().description;
        } catch (Exception e) {
            swallowException(e);
            return null;
        }
    }

    /**
     * Get the type of the node.
     * @return node type, or -1 if it cannot be determined
     */
    public int getType() {
        Log.println(2, "NodeImpl.getType");

        try {
            // The long type id is narrowed to int. -1 signals that the node could not be found.
            return (int)getMyStruct().activityTypeId;
        } catch (Exception e) {
            swallowException(e);
            return -1;
        }
    }

    /**
     * Set the node name.<br>
     * @param name node name
     * @exception ModelException18040
     *                if name is too long
     * @exception ModelException20016
     *                if plan is not is edit mode
     */
    public void setName(String name)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.setName");

        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.setName: " + sof);
                throw sof;
            }
            // A name over 30 characters is logged with 18040 and stored cut to its first 30
            // characters instead of failing. A 35-character name keeps characters 0 to 29. A null
            // name fails with 18350 through wrapAndThrow.
            if (name.length() > 30) {
                ModelInternalException sof =
                    new ModelInternalException(18040);
                sof.setParam(0, "Node name");
                sof.setParam(1, name);
                sof.setParam(2, Integer.toString(30));
                Log.println(0, "NodeImpl.setName: " + sof);
                name = name.substring(0, 30);
            }
            getMyStruct().label = name;
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }

    /**
     * Set the node description.<br>
     * @param description node description
     * @exception ModelException18042 if description is too long
     * @exception ModelException20016 if plan is not is edit mode
     */
    public void setDesc(String description)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.setDesc");

        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.setDesc: " + sof);
                throw sof;
            }
            // A description over 256 characters is logged with 18042 and stored cut to 256
            // characters. A null description fails with 18350.
            if (description.length() > 256) {
                ModelInternalException sof =
                    new ModelInternalException(18042);
                sof.setParam(0, "Node");
                sof.setParam(1, description);
                sof.setParam(2, Integer.toString(256));
                Log.println(0, "NodeImpl.setDesc: " + sof);
                description = description.substring(0, 256);
            }
            getMyStruct().description = description;
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }

    /**
     * Add a form to the node.
     * @param formName Name of the form
     * @param formPath Url for the given form name
     * @return form, which is added
     * @exception ModelException18036
     *            if form name or path is an empty String (length is zero)
     *            or if supportForm is false
     * @exception ModelException18082
     *            if a form with this name already exists
     * @exception ModelException20016
     *            if plan is not in edit mode
     */
    public FormRef addForm(String formName, String formPath)
        throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "NodeImpl.addForm");

        FormRef formRef = null;
        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.addForm: " + sof);
                throw sof;
            }

            // The checks run in this order: edit mode, empty name, empty path, form support. A
            // null name or path throws NullPointerException, which becomes 18350.
            if (formName.length() == 0) {
                ModelInternalException sof =
                    new ModelInternalException(18036, "Form name empty string (length is zero)");
                Log.println(0, "NodeImpl.addForm: " + sof);
                throw sof;
            }
            if (formPath.length() == 0) {
                ModelInternalException sof =
                    new ModelInternalException(18036, "Form Path is empty string (length is zero)");
                Log.println(0, "NodeImpl.addForm: " + sof);
                throw sof;
            }
            if (!supportForm()) {
                ModelInternalException sof =
                        new ModelInternalException(18036, formName);
                Log.println(0, "NodeImpl.addForm: " + sof);
                throw sof;
            }

            FileListPD forms = getFileListPD();

            // An existing form with the same name gives 18082; forms are keyed by name within a
            // node.
            if (forms.getFileListElement(formName) != null) {
                ModelInternalException sof =
                    new ModelInternalException(18082, formName);
                Log.println(0, "NodeImpl.addForm: " + sof);
                throw sof;
            }

            FileListElement element = new FileListElement(formName, formPath);
            if (forms.getFileListElement(element.name) == null) {
                forms.addFileListElement(element);
            } else {
                forms.modifyFileListElement(element);
            }

            // getFileListPD parses a fresh object on every call, so the change reaches the node
            // only when the list is written back here.
            setFileListPD(forms);

            // The returned ref identifies the form by plan, node id and name, not by the list
            // element.
            formRef = new FormRefImpl(_planImpl, _nodeId, formName);
        } catch (Exception e) {
            wrapAndThrow(e);
        }

        return formRef;

    }

    // determine whether a form with the given name already exists
    protected boolean formExists(String formName)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.formExists");

        FileListPD forms = getFileListPD();
        // There is no supportForm check; any node without forms answers false.
        if (forms.getFileListElement(formName) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Retrieve the form with the given name from this node.
     * @param name form name
     * @return form ref
     */
    public FormRef getForm(String name) {
        Log.println(2, "NodeImpl.getForm");

        FormRef formRef = null;
        try {
            // No support check is made. A missing form or any error gives null.
            FileListPD forms = getFileListPD();
            FileListElement fle = forms.getFileListElement(name);
            if (fle != null) {
                formRef = new FormRefImpl(_planImpl, _nodeId, name);
            }
        } catch (Exception e) {
            swallowException(e);
        }
        return formRef;
    }

    /**
     * Retrieve all forms of this node.
     * @return all form refs from this node
     */
    public FormRef[] getForms() throws ModelInternalException {
        Log.println(2, "NodeImpl.getForms");

        FormRef[] forms = null;
        // The support check sits outside the try, so 18103 reaches the caller without going
        // through wrapAndThrow. A node with no forms yields a zero-length array.
        if (!supportForm()) {
            ModelInternalException sof =
                    new ModelInternalException(18103,getName());
            Log.println(0, "NodeImpl.getForms: " + sof);
            throw sof;
        }
        try {
            FileListPD fileListPD = getFileListPD();
            FileListElement[] elements = fileListPD.getAllFileListElements();
            forms = new FormRefImpl[elements.length];

            for (int i = 0; i < elements.length; i++) {
                forms[i] = new FormRefImpl( _planImpl, _nodeId,  elements[i].name);
            }
            return forms;
        } catch (Exception e) {
            wrapAndThrow(e);
        }
        // Reached only to satisfy the compiler, because wrapAndThrow always throws.
        return forms;
    }

    /**
     * Set all forms for this node. The old forms list is completely
     * replaced with the given one.
     * @param forms all forms for this node
     * @exception ModelException18055
     *            if supportForm is false
     * @exception ModelException20016
     *            if plan is not in edit mode
     */
    public synchronized void setForms(FormRef[] forms)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.setForms");

        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                    new ModelInternalException(20016);
            Log.println(0, "NodeImpl.setForms: " + sof);
            throw sof;
        }
        if (!supportForm()) {
            ModelInternalException sof =
                    new ModelInternalException(18055,getName());
            Log.println(0, "NodeImpl.setForms: " + sof);
            throw sof;
        }

        try {
            // The list is built from scratch, so forms not in the array are dropped. A null array
            // throws NullPointerException (18350).
            FileListPD fileListPD = new FileListPD();
            int size = forms.length;
            for (int i = 0; i < size; i++) {
                FileListElement element = new FileListElement(forms[i].getName(), forms[i].getPath());
                // Each ref is cast to FormRefImpl and re-pointed at this node before the list is
                // stored. If a later element fails, the refs already handled point here while the
                // stored list is unchanged.
                fileListPD.addFileListElement(element);
                ((FormRefImpl)forms[i]).setContainer(_planImpl, _nodeId);
            }
            setFileListPD(fileListPD);
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }

    private FileListPD getFileListPD()
        throws ModelInternalException {
        Log.println(2, "NodeImpl.getFileListPD");

        FileListPD fileList = null;

        try {
            // The formPath field holds the whole form list as UTF-8 XML, not a single path. An
            // empty array means no forms and yields a new empty list.
            byte[] formPath = getMyStruct().formPath;
            if (formPath.length > 0) {
                String str = null;
                try {
                    str = new String(getMyStruct().formPath, "UTF-8");
                } catch (UnsupportedEncodingException encodingEx) {
                    ModelInternalException sof =
                        new ModelInternalException(19604, encodingEx);
                    // This path covers only a failed UTF-8 decode; any other failure goes through
                    // wrapAndThrow.
                    Log.println(0, "getFileListPD: " + sof.getMessage());
                    throw sof;
                }

                fileList = (FileListPD) FileListPD.convertFromXML(str);
            } else {
                fileList = new FileListPD();
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }

        return fileList;
    }

    private void setFileListPD(FileListPD forms)
        throws ModelException {
        Log.println(2, "NodeImpl.setFileListPD");

        try {
            // The list is serialized to XML and stored as UTF-8 bytes in formPath, replacing
            // whatever was stored before.
            String str = FileListPD.convertToXML(forms);
            getMyStruct().formPath = str.getBytes("UTF-8");
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }

    /**
     * Remove the form with the given name from this node.
     * @param formName form name
     * @exception ModelException18029
     *            if supportForm is false
     * @exception ModelException18308
     *            if the form does not exist
     * @exception ModelException20016
     *            if plan is not in edit mode
     */
    public synchronized void removeForm(String formName)
        throws WFServerException, WFInternalException, ModelInternalException {

        Log.println(2, "NodeImpl.removeForm");

        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                    new ModelInternalException(20016);
            Log.println(0, "NodeImpl.removeForm: " + sof);
            throw sof;
        }
        if (!supportForm()) {
            ModelInternalException sof =
                    new ModelInternalException(18029, formName);
            Log.println(0, "NodeImpl.removeForm: " + sof);
            throw sof;
        }

        try {
            FileListPD _forms = getFileListPD();
            // The edit-mode and support checks sit outside the try, so 20016 and 18029 reach the
            // caller unwrapped. A name not in the list gives 18308.
            if (_forms.getFileListElement(formName) == null) {
                ModelInternalException sof =
                        new ModelInternalException(18308, formName);
                Log.println(0, "NodeImpl.removeForm: " + sof);
                throw sof;
            }

            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(18029, "not in edit mode");
                Log.println(0, "NodeImpl.removeForm: " + sof);
                throw sof;
            }

            _forms.deleteFileListElement(formName);
            setFileListPD(_forms);
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }

    /**
     * Get the ref of the plan, to which this node belongs.
     * @return plan ref
     */
    public Plan getPlan() {
        Log.println(2, "NodeImpl.getPlan");

        return _planImpl;
    }

    /**
     * Get the name of the plan, to which this node belongs.
     * @return plan name
     */
    public String getPlanName() {
        Log.println(2, "NodeImpl.getPlanName");

        return _planImpl.getName();
    }
    
    /**
     * Get the title of the plan, to which this node belongs.
     * @return plan title
     */
    public String getPlanTitle() {
        Log.println(2, "NodeImpl.getPlanTitle");

        return _planImpl.getTitle();
    }

    /**
     * Get the description of the plan, to which this node belongs.
     * @return plan description
     */
    public String getPlanDescription() {
        Log.println(2, "NodeImpl.getPlanDescription");

        return getPlan().getDesc();
    }

    /**
     * Get the position of this node on the drawing area
     * @return position
     */
    public Point getPosition() {
        Log.println(2, "NodeImpl.getPosition");

        try {
            return new Point(getMyStruct().posX, getMyStruct().posY);
        } catch (Exception e) {
            swallowException(e);
            return null;
        }
    }

    /**
     * Set the position of this node on the drawing area.
     * Nothing is changed if the plan is not in edit mode.
     * @param pos new position
     */
    public synchronized void setPosition(Point pos) {
        Log.println(2, "NodeImpl.setPosition");

        try {
            // Outside edit mode the call is logged and ignored rather than rejected. A null point
            // is swallowed as well.
            if (!_planImpl.isInEditMode()) {
                Log.println(0, "NodeImpl.setPosition: 20016");
                return;
            }
            // The casts keep the low 16 bits. A coordinate outside -32768..32767 wraps; for
            // example, x = 40000 is stored as -25536.
            getMyStruct().posX = (short)pos.x;
            getMyStruct().posY = (short)pos.y;
            // The plan is notified only after both coordinates are written, so it sees the final
            // position.
            nodeMoved();
        } catch (Exception e) {
            swallowException(e);
        }
    }

    /**
     * Get the epilogue script of this node.
     * @return script
     * @exception ModelException18056
     *            if supportEpilogueScript is false
     */
    public String getEpilogueScript()
        throws ModelInternalException {
        Log.println(2, "NodeImpl.getEpilogueScript");

        if (!supportEpilogueScript()) {
            ModelInternalException sof =
                new ModelInternalException(18056, "does not support epilogue scripts");
            Log.println(0, "NodeImpl.getEpilogueScript: " + sof);
            throw sof;
        }

        // Reading needs no edit mode, only support; the same holds for the other getters here.
        return getMyStruct().epilogueScript;
    }

    /**
     * Set the epilogue script of this node.<br>
     * @param script Script to set
     * @exception ModelException18060 if supportEpilogueScript is false
     * @exception ModelException20016 if plan is not in edit mode
     */
    public void setEpilogueScript(String script)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.setEpilogueScript");

        // Every setter checks edit mode before support, so outside edit mode a call reports 20016
        // even on an unsupported node type. A null script is stored as given.
        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                    new ModelInternalException(20016);
            Log.println(0, "NodeImpl.setEpilogueScript: " + sof);
            throw sof;
        }
        if (!supportEpilogueScript()) {
            ModelInternalException sof =
                new ModelInternalException(18060, "does not support epilogue script");
            Log.println(0, "NodeImpl.setEpilogueScript: " + sof);
            throw sof;
        }

        getMyStruct().epilogueScript = script;
    }

    /**
     * Get the prologue script of this node.
     * @return script
     * @exception ModelException18059
     *            if supportPrologueScript is false
     */
    public String getPrologueScript()
        throws ModelInternalException {

        Log.println(2, "NodeImpl.getPrologueScript");

        if (!supportPrologueScript()) {
            ModelInternalException sof =
                new ModelInternalException(18059, "does not support prologue script");
            Log.println(0, "NodeImpl.getPrologueScript: " + sof);
            throw sof;
        }

        // The prologue script is stored in the bodyScript field.
        return getMyStruct().bodyScript;
    }

    /**
     * Set the prologue script of this node.<br>
     * @param script script to set
     * @exception ModelException18063 if supportPrologueScript is false
     * @exception ModelException20016 if plan is not in edit mode
     */
    public synchronized void setPrologueScript(String script)
        throws ModelInternalException {

        Log.println(2, "NodeImpl.setPrologueScript");

        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                    new ModelInternalException(20016);
            Log.println(0, "NodeImpl.setPrologueScript: " + sof);
            throw sof;
        }
       if (!supportPrologueScript()) {
            ModelInternalException sof =
                new ModelInternalException(18063, "does not support prologue script");
            Log.println(0, "NodeImpl.setPrologueScript: " + sof);
            throw sof;
        }

        getMyStruct().bodyScript = script;
    }

    /**
     * Get the responsible role of this node.
     * @return role
     * @exception ModelException18057
     *            if supportRole is false
     */
    public String getRole()
        throws ModelInternalException {
        Log.println(2, "NodeImpl.getRole");

        if (!supportRole()) {
            ModelInternalException sof =
                new ModelInternalException(18057, "does not support roles");
            Log.println(0, "NodeImpl.getRole: " + sof);
            throw sof;
        }

        return getMyStruct().role;
    }

    /**
     * Set the responsible role for this node.<br>
     * @param role Role to set
     * @exception ModelException18061 if supportRole is false
     * @exception ModelException20016 if plan is not in edit mode
     */
    public synchronized void setRole(String role)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.setRole");
 
        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                    new ModelInternalException(20016);
            Log.println(0, "NodeImpl.setRole: " + sof);
            throw sof;
        }
        if (!supportRole()) {
            ModelInternalException sof =
                new ModelInternalException(18061, "does not support roles");
            Log.println(0, "NodeImpl.setRole: " + sof);
            throw sof;
        }

        getMyStruct().role = role;
        // Among the role and script setters, only setRole notifies the plan.
        nodeChanged();
    }

    /**
     * Get the responsible role script of this node.
     * @return role script
     * @exception ModelException18058
     *            if supportRoleScript is false
     */
    public String getRoleScript()
        throws ModelInternalException {
        Log.println(2, "NodeImpl.getRoleScript");

        if (!supportRoleScript()) {
            ModelInternalException sof =
                new ModelInternalException(18058, "does not support role scripts");
            Log.println(0, "NodeImpl.getRoleScript: " + sof);
            throw sof;
        }

        return getMyStruct().roleScript;
    }

    /**
     * Set the responsible role script for this node.<br>
     * @param script Script to set
     * @exception ModelException18062 if supportRoleScript is false
     * @exception ModelException20016 if plan is not in edit mode
     */
    public void setRoleScript(String script)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.setRoleScript");

        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                    new ModelInternalException(20016);
            Log.println(0, "NodeImpl.setRoleScript: " + sof);
            throw sof;
        }
       if (!supportRoleScript()) {
            ModelInternalException sof =
                new ModelInternalException(18062, "does not support role scripts");
            Log.println(0, "NodeImpl.setRoleScript: " + sof);
            throw sof;
        }
        getMyStruct().roleScript = script;
    }

    /**
     * Add an arrow that starts from this node and ends at the passed node.<br>
     * The work is delegated to the plan this node belongs to.
     * @param arrowName Name of the new arrow
     * @param arrowType Arrow type
     * @param targetNode End node of the arrow
     * @return the new arrow ref
     */
    public Arrow addArrow(String arrowName, int arrowType, Node targetNode)
        throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "NodeImpl.addArrow");

        // The plan creates and records the arrow; this node is passed as the source.
        return _planImpl.addArrow(arrowName, arrowType, this, targetNode);
    }

    /**
     * Retrieve all arrows ending at this node.
     * @return incoming arrows
     */
    public Arrow[] getIncomingArrows() {
        Log.println(2, "NodeImpl.getIncomingArrows");

        return _planImpl.getIncomingArrows(this);
    }

    /**
     * The plan works out which arrows start at this node.
     */
    public Arrow[] getOutgoingArrows() {
        Log.println(2, "NodeImpl.getOutgoingArrows");

        return _planImpl.getOutgoingArrows(this);
    }


    /**
     * Remove the arrow with the given identifier.<br>
     * The work is delegated to the plan this node belongs to.
     * @param arrowId identifier of the arrow to remove
     */
    public void removeArrow(long arrowId)
        throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "NodeImpl.removeArrow");

        _planImpl.removeArrow(arrowId);
    }

    /**
     * Determine whether this node equals the given node.
     * If node ids are equal, both node references are equal.
     * @param node node to compare
     * @return true if nodes are equal, otherwise false
     */
    public boolean equals(Node node) {
        Log.println(2, "NodeImpl.equals");
        // This overloads rather than overrides Object.equals, so collections and any call through
        // an Object reference still compare by identity, and hashCode is untouched. Only ids are
        // compared, so nodes from two different plans with the same id are equal here. A null
        // argument throws NullPointerException.
        return ((_nodeId == node.getNodeId()));
    }

    /**
     * Get the condition spec of this node.<br>
     * A condition spec defines how to interpret the value of the condition
     * attribute assigned to an arrow.<br>
     * The condition spec reference retrieved from this node is dependent on
     * the node it is retrieved from and is not valid for other nodes.
     * @return condition spec reference
     * @exception ModelException18071
     *                   if this node does not support a condition spec
     */
    public ConditionSpec getConditionSpec()
        throws ModelInternalException {
        Log.println(2, "NodeImpl.getConditionSpec");

        if (!supportConditionSpec()) {
            ModelInternalException sof =
                new ModelInternalException(18071, "not supported");
            Log.println(0, "NodeImpl.getConditionSpec: " + sof);

            throw sof;
        }

        // A new spec object is made on every call. It is bound to this plan and node id and reads
        // the node again when used.
        return new ConditionSpecImpl(_planImpl, _nodeId );
    }

    /**
     * Check that this node supports a condition spec.<br>
     * The given spec itself is not stored by this method.
     * @param spec Condition spec reference
     * @exception ModelException18072
     *                   if this node does not support a condition spec
     */
    public void setConditionSpec(ConditionSpec spec) throws ModelInternalException{
        Log.println(2, "NodeImpl.setConditionSpec");

        // Only the support check runs; the given spec is neither read nor stored.
        if (!supportConditionSpec()) {
            ModelInternalException sof =
                new ModelInternalException(18072, " does not support condition spec");
            Log.println(0, "NodeImpl.setConditionSpec: " + sof);
            throw sof;
        }
    }

    /**
     * All mappings go into one DataMapping. Parent name maps to source, child name to target,
     * isInput to fromSource and isOutput to fromTarget. The readers below apply the reverse
     * mapping; changing only one side would swap names or directions on a round trip.
     */
    private byte[] convertSubProcessNodeToPrivateData(Vector dataMappings) throws ModelException {
        Log.println(2, "NodeImpl.convertSubProcessNodeToPrivateData");

        Enumeration enumeration = dataMappings.elements();
        DataItemMappingElement dime = null;
        SubProcessPD sppd = new SubProcessPD();
        DataMapping dm = new DataMapping();
        DataMappingElement dme = null;
        while (enumeration.hasMoreElements()) {
            dime = (DataItemMappingElement)enumeration.nextElement();
            dme = new DataMappingElement(dime.getParentDataItemName(),
                                         dime.getChildDataItemName(),
                                         dime.isInput(),
                                         dime.isOutput());
             dm.addDataMappingElement(dme);

        }
        sppd.addDataMapping(dm);

        byte[] data = null;
        try {
            String xml = SubProcessPD.convertToXML(sppd);
            data = xml.getBytes("UTF-8");
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18088, e);
            Log.println(0, "NodeImpl.convertSubProcessNodeToPrivateData: " + sof);
            throw sof;
        }

        return data;
    }

    private Vector convertPrivateDataToSubProcessNode() throws ModelException {
        Log.println(2, "NodeImpl.convertPrivateDataToSubProcessNode");

        Vector dataMappings = new Vector();
        SubProcessPD sppd = null;
        try {
            // A null result from the parser yields an empty vector. A null privateData or any
            // parse error becomes 18087.
            sppd = (SubProcessPD)SubProcessPD.convertFromXML(new String(getMyStruct().privateData, "UTF-8"));

            if (sppd == null) {
                return dataMappings;
            }

            DataMapping dm = sppd.getDataMapping();
            Vector dmElements = dm.getDataMappingElements();
            Enumeration enumeration = dmElements.elements();
            DataItemMappingElement dime = null;
            while (enumeration.hasMoreElements()) {
                DataMappingElement dme = (DataMappingElement)enumeration.nextElement();
                dime = new DataItemMappingElementImpl(dme.sourceDataSetElementName,
                                                      dme.targetDataSetElementName,
                                                      dme.fromSource,
                                                      dme.fromTarget);
                dataMappings.addElement(dime);
            }
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18087, e);
            Log.println(0, "NodeImpl.convertPrivateDataToSubProcessNode: " + sof);
            throw sof;
        }

        return dataMappings;
    }

    private byte[] convertChainedProcessNodeToPrivateData(Vector dataMappings) throws ModelException {
        Log.println(2, "NodeImpl.convertChainedProcessNodeToPrivateData");

        byte[] data = null;
        try {
            Enumeration enumeration = dataMappings.elements();
            DataItemMappingElement dime = null;
            ChainedProcessPD cppd = new ChainedProcessPD();
            DataMapping dm = new DataMapping();
            DataMappingElement dme = null;
            while (enumeration.hasMoreElements()) {
                dime = (DataItemMappingElement)enumeration.nextElement();
                dme = new DataMappingElement(dime.getParentDataItemName(),
                                             dime.getChildDataItemName(),
                                             dime.isInput(),
                                             dime.isOutput());
                dm.addDataMappingElement(dme);

            }
            cppd.addDataMapping(dm);
            String xml = ChainedProcessPD.convertToXML(cppd);
            data = xml.getBytes("UTF-8");
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18088, e);
            Log.println(0, "NodeImpl.convertChainedProcessNodeToPrivateData: " + sof);
            throw sof;
        }

        return data;
    }

    private Vector convertPrivateDataToChainedProcessNode() throws ModelException {
        Log.println(2, "NodeImpl.convertPrivateDataToChainedProcessNode");

        ChainedProcessPD cppd = null;
        Vector dataMappings = new Vector();
        try {
            // Only decoding and parsing are wrapped into 18087 here. A failure while walking the
            // mapping below propagates as thrown, unlike the subprocess reader.
            cppd = (ChainedProcessPD)ChainedProcessPD.convertFromXML(new String(getMyStruct().privateData, "UTF-8"));
            if (cppd == null) {
                return dataMappings;
            }
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18087, e);
            Log.println(0, "NodeImpl.convertPrivateDataToChainedProcessNode: " + sof);
            throw sof;
        }

        DataMapping dm = cppd.getDataMapping();
        Vector dmElements = dm.getDataMappingElements();
        Enumeration enumeration = dmElements.elements();
        DataItemMappingElement dime = null;
        while (enumeration.hasMoreElements()) {
            DataMappingElement dme = (DataMappingElement)enumeration.nextElement();
            dime = new DataItemMappingElementImpl(dme.sourceDataSetElementName,
                                                  dme.targetDataSetElementName,
                                                  dme.fromSource,
                                                  dme.fromTarget);
            dataMappings.addElement(dime);
        }

        return dataMappings;
    }

    /**
     * Get all data items defined in the plan, to which this node belongs.
     * @return array of all data item refs
     */
    public DataItemRef[] getDataItemRefs() {
        Log.println(2, "NodeImpl.getDataItemRefs");

        // These are all data items of the plan, not only those used by this node.
        DataItemRef[] dataItemRefs = _planImpl.getDataItemRefs();
        return dataItemRefs;
    }

    /**
     * Sets the timers for this node
     * @param timers array of TimerDef objects
     */
    public void setTimers(TimerDef[] timers) throws ModelException {
        Log.println(2, "NodeImpl.setTimers");
        
        try {
            // Timer changes use 18618 for edit mode, not 20016.
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                    new ModelInternalException(18618, "Plan is not in edit mode");
                Log.println(0, "NodeImpl.setTimers: " + sof);
                throw sof;          
            }
            
            if (timers == null) {
                ModelInternalException sof =
                    new ModelInternalException(19508, "not found");
                Log.println(0, "NodeImpl.setTimers: " + sof);
                throw sof;
            }
            
            int count = timers.length;
            ActivityTimerDefinitionStruct[] atdsArray =
                new ActivityTimerDefinitionStruct[count];
            
            // Every entry is checked and converted before anything is deleted. A null entry or a
            // failed cast/conversion therefore leaves the node's existing timers as they were.
            // Once deleteAllActivityTimerDefinitions has run, a failure part-way through the adds
            // leaves only the timers added so far.
            for (int i = 0; i < count; i++) {
                if (timers[i] == null) {
                    ModelInternalException sof =
                        new ModelInternalException(19508, "not found");
                    Log.println(0, "NodeImpl.setTimers: " + sof);
                    throw sof;                 
                }
                atdsArray[i] = ((TimerDefImpl)timers[i]).toActivityTimerIdl();
            }
            
            ProcessDefinitionProxy pdProxy = _planImpl.getProxy();
            
            // An empty array passes the checks above and ends here, removing all timers of the
            // node.
            pdProxy.deleteAllActivityTimerDefinitions(_nodeId);
            
            for (int i = 0; i < count; i++) {
                // The node id is forced onto every struct, so a TimerDef taken from another node
                // is attached to this one. The id, node and plan are written back into the
                // caller's TimerDef objects.
                atdsArray[i].activityDefinitionId = _nodeId;
                long id = pdProxy.addActivityTimerDefinition(atdsArray[i], null);
                ((TimerDefImpl)timers[i]).setNodeId(_nodeId);
                ((TimerDefImpl)timers[i]).setPlan(_planImpl);
                ((TimerDefImpl)timers[i]).setId(id);
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }
    
    /**
     * Adds a timer to this node.<br>
     * @param td TimerDef object
     */
    public TimerDef addTimer(TimerDef td) throws ModelException {
        Log.println(2, "NodeImpl.addTimer");
        
        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                    new ModelInternalException(18618, "Plan is not in edit mode");
                Log.println(0, "NodeImpl.addTimer: " + sof);
                throw sof;          
            }
            
            // A null TimerDef gives 19508. Otherwise the same object is returned, now carrying the
            // id from the proxy, this node's id and the plan.
            if (td == null) {
                ModelInternalException sof =
                    new ModelInternalException(19508, "not found");
                Log.println(0, "NodeImpl.addTimer: " + sof);
                throw sof;                 
            }
            
            ProcessDefinitionProxy pdProxy = _planImpl.getProxy();
            
            ActivityTimerDefinitionStruct atds = 
                ((TimerDefImpl)td).toActivityTimerIdl();
            atds.activityDefinitionId = _nodeId;
            long id = pdProxy.addActivityTimerDefinition(atds, null);
            
            ((TimerDefImpl)td).setNodeId(_nodeId);
            ((TimerDefImpl)td).setPlan(_planImpl);
            ((TimerDefImpl)td).setId(id);
            
            return td;
        } catch (Exception e) {
            wrapAndThrow(e);
            // Never reached, because wrapAndThrow always throws; it satisfies the compiler.
            return null;
        } 
    }    
    
    /**
     * Retrieves an array of all TimerDef objects set to the node. 
     * Due timers are not returned <br>
     * @return array of TimerDef objects
     */
    public TimerDef[] getTimers() throws ModelException {
        Log.println(2, "NodeImpl.getTimers");
        
        // only the non due-date timers of the node are returned
        ActivityTimerDefinitionStruct[] timers =
            getMyStruct().timerDefinitions;
        int count = timers.length;
        ArrayList tds = new ArrayList();
        for (int i = 0; i < count; i++) {
            // Due-date timers are left out. A node with no other timers gets a zero-length array,
            // never null.
            if (!timers[i].isDueDate) {
                tds.add(new TimerDefImpl(_planImpl, timers[i]));
            }
        }
       
        return (TimerDef[])tds.toArray(new TimerDef[tds.size()]);
    }
    
    /**
     * Retrieves the TimerDef with the given identifier, including due timers.<br>
     * @param tdId timer identifier
     * @return TimerDef object, or null if not found
     */
    public TimerDef getTimer(long tdId) throws ModelException {
        Log.println(2, "NodeImpl.getTimer");
        TimerDef timerDef = null;
        
        ActivityTimerDefinitionStruct[] timers =
            getMyStruct().timerDefinitions;
        int count = timers.length;
        for (int i = 0; i < count; i++) {
            // There is no break, so if ids repeat, the last match wins. Due-date timers are
            // included here, unlike getTimers.
            if (timers[i].timerDefinitionId == tdId) {
                timerDef = new TimerDefImpl(_planImpl, timers[i]);
            }
        }
       
        return timerDef;
    }    
    
    /**
     * Removes a timer from the node.<br>
     * @param td TimerDef object to remove.
     */
    public void removeTimer(TimerDef td) throws ModelException {
        Log.println(2, "NodeImpl.removeTimer");
        
        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                new ModelInternalException(18617, "Plan is not in edit mode");
            Log.println(0, "NodeImpl.removeTimer: " + sof);
            throw sof;          
        }
        
        if (td == null) {
            ModelInternalException sof =
                new ModelInternalException(19508, "not found");
            Log.println(0, "NodeImpl.removeTimer: " + sof);
            throw sof;                 
        }         
            
        try {
            ProcessDefinitionProxy pdProxy = _planImpl.getProxy();
            // Only the id of the given TimerDef is used; the object itself is not changed. Any
            // proxy failure becomes a ModelException 18617, not a ModelInternalException.
            pdProxy.deleteActivityTimerDefinition(_nodeId, td.getId(), null);            
        } catch (Exception e) {
            ModelException sof =
                new ModelException(18617, e);
            Log.println(0, "NodeImpl.removeTimer: " + sof);
            throw sof;                 
        }
    }
    
    /**
     * Permits reordering of timers.<br>
     * The given array must contain all timers of the node.
     * @param timers timers in the new order
     */
    public void reorderTimers(TimerDef[] timers) throws ModelException {
        Log.println(2, "NodeImpl.reorderTimers");

        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                    new ModelInternalException(18618, "Plan is not in edit mode");
                Log.println(0, "NodeImpl.reorderTimers: " + sof);
                throw sof;          
            }
            
            if (timers == null) {
                ModelInternalException sof =
                    new ModelInternalException(19508, "not found");
                Log.println(0, "NodeImpl.reorderTimers: " + sof);
                throw sof;
            }
            
            ActivityDefinitionStruct ads = getMyStruct();
            ActivityTimerDefinitionStruct[] currentTimers = 
                ads.timerDefinitions;
            int currentTimersCount = currentTimers.length;
                
            int count = timers.length;
            // The count is compared against all stored timers, including the due-date timer that
            // getTimers leaves out. An array built from getTimers alone therefore fails with 18622
            // whenever a due date exists.
            if (count != currentTimersCount) {
                ModelInternalException sof =
                    new ModelInternalException(18622, "Invalid timer list passed");
                Log.println(0, "NodeImpl.reorderTimers: " + sof);
                throw sof;                                
            }
            
            // Each passed id must belong to a current timer, or 18603 is raised with that timer's
            // name.
            for (int i = 0; i < count; i++) {
                if (timers[i] == null) {
                    ModelInternalException sof =
                        new ModelInternalException(19508, "not found");
                    Log.println(0, "NodeImpl.reorderTimers: " + sof);
                    throw sof;                                 
                }
                                
                long newTimerId = timers[i].getId();
                
                for (int k = 0; k < i; k++) {
                    if (timers[k].getId() == newTimerId) {
                        ModelInternalException sof =
                            new ModelInternalException(18622, "Invalid timer list passed");
                        Log.println(0, "NodeImpl.reorderTimers: " + sof);
                        throw sof;
                    }
                }
                
                boolean found = false;
                for (int j = 0; j < currentTimersCount; j++) {
                    if (newTimerId == currentTimers[j].timerDefinitionId) {
                        found = true;
                        break;
                    }
                }
                
                if (!found) {
                    ModelInternalException sof =
                        new ModelInternalException(18603, "Name = " + timers[i].getName());
                    Log.println(0, "NodeImpl.reorderTimers: " + sof);
                    throw sof;                                                 
                }
            }

            ProcessDefinitionProxy pdProxy = _planImpl.getProxy();
            // Timers are re-created rather than moved: the order of the adds is the new order, and
            // each passed TimerDef gets the new id returned by the proxy. Any id a caller kept
            // from before is stale afterwards.
            pdProxy.deleteAllActivityTimerDefinitions(_nodeId);
            
            TimerDef td = null;
            count = timers.length;
            for (int i = 0; i < count; i++) {
                td = timers[i];
                ActivityTimerDefinitionStruct atds = 
                    ((TimerDefImpl)td).toActivityTimerIdl();
                atds.activityDefinitionId = _nodeId;
                long id = pdProxy.addActivityTimerDefinition(atds, null);
                ((TimerDefImpl)td).setId(id);
            }            
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }
    
        
    
    /**
     * Set the identifier of a subprocess referenced by this node.
     * This service is supported by subprocess nodes.
     * @param planId identifier of subprocess
     * @exception ModelException if subprocess is not supported
     * @see getSubPlanId
     */
    public void setSubPlanId(long planId) throws WFServerException, WFInternalException,ModelInternalException {
        Log.println(2, "NodeImpl.setSubPlanId");
        
        try {
            // Unlike the methods that use wrapAndThrow, every failure here, including the
            // edit-mode and support checks, is wrapped once more in a new ModelInternalException.
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.setSubPlanId: " + sof);
                throw sof;
            }
            if (!supportSubProcess()) {
                ModelInternalException sof =
                        new ModelInternalException(18121, "subprocess not supported");
                Log.println(0, "NodeImpl.setSubPlanId: " + sof);
                throw sof;
            }
            // Subprocess and chained process nodes share subProcessDefinitionId and
            // subProcessDefinitionName. The node type decides which pair of methods may use them.
            getMyStruct().subProcessDefinitionId = planId;
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(e);
            Log.println(0, "NodeImpl.setSubPlanId: " + sof);
            throw sof;
        }
    }
    
    
    /**
     * Get the identifier of a subprocess in the case a subprocess is
     * referenced by this node. 
     * This service is supported by subprocess nodes.
     * @return identifier of subprocess
     * @exception ModelException if subprocess is not supported
     * @see setSubPlanId
     */
    public long getSubPlanId() throws ModelInternalException {
        Log.println(2, "NodeImpl.getSubPlanId");
        
        if (!supportSubProcess()) {
            ModelInternalException sof =
                    new ModelInternalException(18122, "subprocess not supported");
            Log.println(0, "NodeImpl.getSubPlanId: " + sof);
            throw sof;
        }
        
        return getMyStruct().subProcessDefinitionId;
    }    

    
    /**
     * Set the subprocess name in the case a subprocess is referenced by this
     * node. 
     * This service is supported by subprocess nodes.
     * @param planName subprocess name to set
     * @exception ModelException if subprocess is not supported
     * @see getSubPlanName
     */
    public void setSubPlanName(String planName) throws WFServerException, WFInternalException,ModelInternalException {
        Log.println(2, "NodeImpl.setSubPlanName");
        
        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.setSubPlanName: " + sof);
                throw sof;
            }
            if (!supportSubProcess()) {
                ModelInternalException sof =
                        new ModelInternalException(18121, "subprocess not supported");
                Log.println(0, "NodeImpl.setSubPlanName: " + sof);
                throw sof;
            }
            // A null name is rejected with 18121 instead of being stored.
            if (planName == null) {
                ModelInternalException sof =
                        new ModelInternalException(18121, "Invalid planName." + planName);
                Log.println(0, "NodeImpl.setSubPlanName: " + sof);
                throw sof;
            }
            getMyStruct().subProcessDefinitionName = planName;
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(e);
            Log.println(0, "NodeImpl.setSubPlanName: " + sof);
            throw sof;
        }
    }    
    
    /**
     * Get the subprocess name in the case a subprocess is referenced by this
     * node. 
     * This service is supported by subprocess nodes.
     * @return subprocess name
     * @exception ModelException if subprocess is not supported
     * @see setSubPlanName
     */
    public String getSubPlanName() throws ModelInternalException {
        Log.println(2, "NodeImpl.getSubPlanName");
        
        if (!supportSubProcess()) {
            ModelInternalException sof =
                    new ModelInternalException(18122, "subprocess not supported");
            Log.println(0, "NodeImpl.getSubPlanName: " + sof);
            throw sof;
        }
        
        return getMyStruct().subProcessDefinitionName;
    }    

    
    /**
     * Set the remote subprocess URI in the case a remote subprocess is
     * referenced by this node. 
     * This service is supported by remote subprocess nodes.
     * @param subPlanURI subprocess URI to set
     * @exception ModelException if remote subprocess is not supported
     * @see getSubPlanURI
     */
    public void setSubPlanURI(String subPlanURI) throws ModelException {
        Log.println(2, "NodeImpl.setSubPlanURI");
        
        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.setSubPlanURI: " + sof);
                throw sof;
            }
            if (!supportRemoteSubProcess()) {
                ModelInternalException sof =
                        new ModelInternalException(18130, "remote subprocess not supported");
                Log.println(0, "NodeImpl.setSubPlanURI: " + sof);
                throw sof;
            }
            // A null URI is rejected with 18130. The URI text itself is not checked.
            if (subPlanURI == null) {
                ModelInternalException sof =
                        new ModelInternalException(18130, "Invalid URI." + subPlanURI);
                Log.println(0, "NodeImpl.setSubPlanURI: " + sof);
                throw sof;
            }
            getMyStruct().subProcessDefinitionURI = subPlanURI;
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(e);
            Log.println(0, "NodeImpl.setSubPlanURI: " + sof);
            throw sof;
        }
    }    
    
    /**
     * Get the remote subprocess URI in the case a remote subprocess is
     * referenced by this node. 
     * This service is supported by remote subprocess nodes.
     * @return subprocess URI
     * @exception ModelException if remote subprocess is not supported
     * @see setSubPlanURI
     */
    public String getSubPlanURI() throws ModelException {
        Log.println(2, "NodeImpl.getSubPlanName");
        
        if (!supportRemoteSubProcess()) {
            ModelInternalException sof =
                    new ModelInternalException(18131, "remote subprocess not supported");
            Log.println(0, "NodeImpl.getSubPlanURI: " + sof);
            throw sof;
        }
        
        return getMyStruct().subProcessDefinitionURI;
    }    

    
    /**
     * Set the identifier of a chained process referenced by this node.
     * This service is supported by chained process nodes.
     * @param planId identifier of chained process
     * @exception ModelException if chained process is not supported
     * @see getChainedPlanId
     */
    public void setChainedPlanId(long planId) throws WFServerException, WFInternalException,ModelInternalException {
        Log.println(2, "NodeImpl.setChainedPlanId");
        
        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.setChainedPlanId: " + sof);
                throw sof;
            }
            if (!supportChainedProcess()) {
                ModelInternalException sof =
                        new ModelInternalException(19100, "chained process not supported");
                Log.println(0, "NodeImpl.setChainedPlanId: " + sof);
                throw sof;
            }
            // This is the same field setSubPlanId writes; only the type check differs.
            getMyStruct().subProcessDefinitionId = planId;
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(e);
            Log.println(0, "NodeImpl.setChainedPlanId: " + sof);
            throw sof;
        }
    }
    
    /**
     * Get the identifier of a chained process in the case a chained process is
     * referenced by this node. 
     * This service is supported by chained process nodes.
     * @return identifier of chained process
     * @exception ModelException if chained process is not supported
     * @see setChainedPlanId
     */
    public long getChainedPlanId() throws ModelInternalException {
        Log.println(2, "NodeImpl.getChainedPlanId");
        
        if (!supportChainedProcess()) {
            ModelInternalException sof =
                    new ModelInternalException(19102, "chained process not supported");
            Log.println(0, "NodeImpl.getChainedPlanId: " + sof);
            throw sof;
        }
        
        return getMyStruct().subProcessDefinitionId;
    }    


    /**
     * Set the chained process name in the case a chained process is referenced by this
     * node. 
     * This service is supported by chained process nodes.
     * @param planName chained process name to set
     * @exception ModelException if chained process is not supported
     * @see getChainedPlanName
     */
    public void setChainedPlanName(String planName) throws WFServerException, WFInternalException,ModelInternalException {
        Log.println(2, "NodeImpl.setChainedPlanName");
        
        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.setChainedPlanName: " + sof);
                throw sof;
            }
            if (!supportChainedProcess()) {
                ModelInternalException sof =
                        new ModelInternalException(19100, "chained process not supported");
                Log.println(0, "NodeImpl.setChainedPlanName: " + sof);
                throw sof;
            }
            // A null name is rejected with 19100 before the shared field is written.
            if (planName == null) {
                ModelInternalException sof =
                        new ModelInternalException(19100, "Invalid planName." + planName);
                Log.println(0, "NodeImpl.setChainedPlanName: " + sof);
                throw sof;
            }
            getMyStruct().subProcessDefinitionName = planName;
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(e);
            Log.println(0, "NodeImpl.setChainedPlanName: " + sof);
            throw sof;
        }
    }    
    
    /**
     * Get the chained process name in the case a chained process is referenced by this
     * node. 
     * This service is supported by chained process nodes.
     * @return chained process name
     * @exception ModelException if chained process is not supported
     * @see setChainedPlanName
     */
    public String getChainedPlanName() throws ModelInternalException {
        Log.println(2, "NodeImpl.getChainedPlanName");
        
        if (!supportChainedProcess()) {
            ModelInternalException sof =
                    new ModelInternalException(19102, "chained process not supported");
            Log.println(0, "NodeImpl.getChainedPlanName: " + sof);
            throw sof;
        }
        
        return getMyStruct().subProcessDefinitionName;
    }    

    /**
     * Add a data mapping to this node, which is allowed only for
     * subprocess, chained process and remote subprocess nodes. Every different
     * DataMappingElement has to be added separately.
     * @param parentDataItemRefName Data item ref name in plan, which
     *        owns the subprocess node
     * @param childDataItemRefName Data item ref name in subprocess or
     *        chained process
     * @param direction Mapping direction
     *        (1 = input, 2 = output, 3 = input and output)
     * @return added dataitemmapping element
     * @exception ModelException if a subprocess or chained process is not assigned to this node
     * @exception ModelException 18124 if direction is not supported
     * @exception ModelException 18125 if mapping already exists
     */
    public DataItemMappingElement addDataMappingElement(String parentDataItemRefName,
                                                      String childDataItemRefName,
                                                      int direction)
        throws ModelException {
        Log.println(2, "NodeImpl.addDataMappingElement");

        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                new ModelInternalException(18096, "Plan is not in edit mode");
            Log.println(0, "NodeImpl.addDataMappingElement: " + sof);
            throw sof;
        }

        // The checks run in this order: edit mode (18096), node type (18236), null names (19508),
        // direction (18124, raised as a plain ModelException), then duplicates (18125). Nothing is
        // written until all of them pass.
        if (!supportSubProcess() && !supportChainedProcess() && !supportRemoteSubProcess()) {
            ModelInternalException sof =
                new ModelInternalException(18236, parentDataItemRefName);
            Log.println(0, "NodeImpl.addDataMappingElement: " + sof);
            throw sof;
        }

        if (parentDataItemRefName == null || childDataItemRefName == null) {
            ModelInternalException sof =
                new ModelInternalException(19508,
                                           "dataItemRefName. parentDataItemRefName: " + parentDataItemRefName +
                                           " childDataItemRefName :" + childDataItemRefName);
            Log.println(0, "NodeImpl.addDataMappingElement: " + sof);
            throw sof;
        }

        DataItemMappingElement dime = null;
        // Direction 1 maps input only, 2 output only, 3 both; any other value is rejected.
        switch (direction) {
            case 1:
                dime = new DataItemMappingElementImpl(parentDataItemRefName, childDataItemRefName, true, false);
                break;
            case 2:
                dime = new DataItemMappingElementImpl(parentDataItemRefName, childDataItemRefName, false, true);
                break;
            case 3:
                dime = new DataItemMappingElementImpl(parentDataItemRefName, childDataItemRefName, true, true);
                break;
            default:
                ModelException sof = new ModelException(18124L, "Direction = " + direction);
                Log.println(0, "NodeImpl.addDataMappingElement: " + sof);
                throw sof;
        }
        Vector dataMappings = null;
        // Types 7 and 11 store mappings as SubProcessPD and type 9 as ChainedProcessPD. The
        // reading and writing branches must pick the same format, or the private data is rewritten
        // in the wrong schema.
        if (supportSubProcess() || supportRemoteSubProcess()) {
            dataMappings = convertPrivateDataToSubProcessNode();
        } else if (supportChainedProcess()) {
            dataMappings = convertPrivateDataToChainedProcessNode();
        }
        if (mappingExists(dataMappings, dime)) {
            ModelException sof = new ModelException(18125L, parentDataItemRefName);
            Log.println(0, "NodeImpl.addDataMappingElement: " + sof);
            throw sof;
        }

        // The change exists only in the vector until it is serialized back into privateData on the
        // next lines.
        dataMappings.addElement(dime);
        if (supportSubProcess() || supportRemoteSubProcess()) {
            getMyStruct().privateData = convertSubProcessNodeToPrivateData(dataMappings);
        } else if (supportChainedProcess()) {
            getMyStruct().privateData = convertChainedProcessNodeToPrivateData(dataMappings);
        }

        return dime;

    }

    // determine whether the new data mapping element already exists
    protected boolean mappingExists(Vector dataMappings, DataItemMappingElement dime)
        throws ModelException {
        Log.println(2, "NodeImpl.mappingExists");

        Enumeration enumeration = dataMappings.elements();
        DataItemMappingElement tmp = null;
        while (enumeration.hasMoreElements()) {
            tmp = (DataItemMappingElement)enumeration.nextElement();
            if (tmp.equals(dime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get all data mapping elements of this node.
     * This service is supported by subprocess, remote subprocess and chained process nodes.
     * @return all data mapping elements of this node
     * @exception ModelException if a subprocess or a chained process is not assigned to this node
     */
    public DataItemMappingElement[] getDataMappingElements() throws ModelException {
        Log.println(2, "NodeImpl.getDataMappingElements");

        Vector dataMappings = null;
        if (supportSubProcess() || supportRemoteSubProcess()) {
            dataMappings = convertPrivateDataToSubProcessNode();
        } else if (supportChainedProcess()) {
            dataMappings = convertPrivateDataToChainedProcessNode();
        } else {
            ModelInternalException sof =
                new ModelInternalException(18236, getName());
            Log.println(0, "NodeImpl.getDataMappingElements: " + sof);
            throw sof;
        }

        DataItemMappingElement dime = null;
        // Elements come back in stored order, which is the order they were added.
        DataItemMappingElement[] dimes = new DataItemMappingElement[dataMappings.size()];
        Enumeration enumeration = dataMappings.elements();
        int i = 0;
        while (enumeration.hasMoreElements()) {
            dimes[i] = (DataItemMappingElement)enumeration.nextElement();
            i++;
        }

        return dimes;
    }


    /**
     * Remove mapping of data items for subprocess, remote subprocess or chained process node.
     * @exception ModelException if a subprocess or a chained process is not assigned to this node
     */
    public void removeDataMappingElement(DataItemMappingElement dataItem) throws ModelException {
        Log.println(2, "NodeImpl.removeDataMappingElement");

        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                new ModelInternalException(18123, "Plan is not in edit mode");
            Log.println(0, "NodeImpl.removeDataMappingElement: " + sof);
            throw sof;
        }
        if (dataItem == null) {
            ModelInternalException sof =
                new ModelInternalException(19508, "dataItem: " + dataItem);
            Log.println(0, "NodeImpl.removeDataMappingElement: " + sof);
            throw sof;
        }
        if (!supportSubProcess() && !supportChainedProcess() && !supportRemoteSubProcess()) {
            ModelInternalException sof =
                new ModelInternalException(18236, getName());
            Log.println(0, "NodeImpl.removeDataMappingElement: " + sof);
            throw sof;
        }

        Vector dataMappings = null;
        if (supportSubProcess() || supportRemoteSubProcess()) {
            dataMappings = convertPrivateDataToSubProcessNode();
        } else if (supportChainedProcess()) {
            dataMappings = convertPrivateDataToChainedProcessNode();
        }

        boolean removed = false;
        int length = dataMappings.size();
        // Only the first equal element is removed; the index loop stops right after removal, so it
        // never reads past the shortened vector. No match gives 18123 with the parent item name.
        for (int i = 0; i < length; i++) {
            DataItemMappingElement currentElement = (DataItemMappingElement)dataMappings.elementAt(i);
            if (currentElement.equals(dataItem)) {
                dataMappings.removeElementAt(i);
                removed = true;
                break;
            }
        }
        if (!removed) {
            ModelInternalException sof =
                new ModelInternalException(18123, dataItem.getParentDataItemName());
            Log.println(0, "NodeImpl.removeDataMappingElement: " + sof);
            throw sof;
        }

        if (supportSubProcess() || supportRemoteSubProcess()) {
            getMyStruct().privateData = convertSubProcessNodeToPrivateData(dataMappings);
        } else if (supportChainedProcess()) {
            getMyStruct().privateData = convertChainedProcessNodeToPrivateData(dataMappings);
        }
    }

    /**
     * Get the epilogue JavaActionSet of this node.
     * @return JavaActionSet
     * @exception ModelInternalException18111
     *            if supportEpilogueJavaActionSet is false
     */
    public JavaActionSet getEpilogueJavaActionSet()
        throws ModelInternalException {
        Log.println(2, "NodeImpl.getEpilogueJavaActionSet");

        if (!supportEpilogueJavaActionSet()) {
            ModelInternalException sof =
                new ModelInternalException(18111, "not supported");
            Log.println(0, "NodeImpl.getEpilogueJavaActionSet: " + sof);
            throw sof;
        }

        JavaActionSet set = null;
        try {
            String epilogueJS = getMyStruct().epilogueJavaActionSet;

            // A null or empty field means no set is stored, and null is returned.
            if ((epilogueJS != null) && (epilogueJS.length() > 0)) {
                set = new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
                    com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(epilogueJS));
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }

        return set;
    }

    /**
     * Set the epilogue JavaActionSet of this node.<br>
     * @param actionSet JavaActionSet to set
     * @exception ModelInternalException18114 if supportEpilogueJavaActionSet is false
     */
    public void setEpilogueJavaActionSet(JavaActionSet actionSet)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.setEpilogueJavaActionSet");

        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.setEpilogueJavaActionSet: " + sof);
                throw sof;
            }

            if (!supportEpilogueJavaActionSet()) {
                ModelInternalException sof =
                    new ModelInternalException(18114, "not supported");
                Log.println(0, "NodeImpl.setEpilogueJavaActionSet: " + sof);
                throw sof;
            }

            // A null argument leaves the stored set unchanged; use removeEpilogueJavaActionSet to
            // clear it. The argument must also be an instance of the privatedata JavaActionSet
            // class, or the cast fails and wrapAndThrow reports 18350.
            if (actionSet != null) {
                getMyStruct().epilogueJavaActionSet =
                    com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertToXML(
                    (com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)actionSet);
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }

    /**
     * Remove the epilogue JavaActionSet of this node.<br>
     * @return removed epilogue JavaActionSet
     * @exception ModelInternalException18114 if supportEpilogueJavaActionSet is false
     */
    public JavaActionSet removeEpilogueJavaActionSet()
        throws ModelInternalException {
        Log.println(2, "NodeImpl.removeEpilogueJavaActionSet");

        JavaActionSet set = null;
        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.removeEpilogueJavaActionSet: " + sof);
                throw sof;
            }

            if (!supportEpilogueJavaActionSet()) {
                ModelInternalException sof =
                    new ModelInternalException(18114, "not supported");
                Log.println(0, "NodeImpl.removeEpilogueJavaActionSet: " + sof);
                throw sof;
            }

            String epilogueJS = getMyStruct().epilogueJavaActionSet;

            if ((epilogueJS != null) && (epilogueJS.length() > 0)) {
                set = new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
                    com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(epilogueJS));
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }

        // This line is reached only when no exception was thrown, because wrapAndThrow always
        // throws. A stored set that fails to parse is therefore left in place, not cleared.
        // Clearing writes an empty string, which the getters treat as no set.
        getMyStruct().epilogueJavaActionSet = "";

        return set;
    }

    /**
     * Get the prologue JavaActionSet of this node.
     * @return JavaActionSet
     * @exception ModelInternalException18110
     *            if supportPrologueJavaActionSet is false
     */
    public JavaActionSet getPrologueJavaActionSet()
        throws ModelInternalException {
        Log.println(2, "NodeImpl.getPrologueJavaActionSet");

        if (!supportPrologueJavaActionSet()) {
            ModelInternalException sof =
                new ModelInternalException(18110, "not supported");
            Log.println(0, "NodeImpl.getPrologueJavaActionSet: " + sof);
            throw sof;
        }

        JavaActionSet set = null;
        try {
            // The prologue JavaActionSet is kept in bodyJavaActionSet, the same way the prologue
            // script is kept in bodyScript.
            String prologueJS = getMyStruct().bodyJavaActionSet;

            if ((prologueJS != null) && (prologueJS.length() > 0)) {
                set = new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
                    com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(prologueJS));
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }

        return set;
    }

    /**
     * Set the prologue JavaActionSet of this node.<br>
     * @param actionSet JavaActionSet to set
     * @exception ModelInternalException18113 if supportPrologueJavaActionSet is false
     */
    public void setPrologueJavaActionSet(JavaActionSet actionSet)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.setPrologueJavaActionSet");

        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.setPrologueJavaActionSet: " + sof);
                throw sof;
            }

            if (!supportPrologueJavaActionSet()) {
                ModelInternalException sof =
                    new ModelInternalException(18113, "not supported");
                Log.println(0, "NodeImpl.setPrologueJavaActionSet: " + sof);
                throw sof;
            }

            // A null argument leaves the stored set unchanged, and the same cast rule as
            // setEpilogueJavaActionSet applies.
            if (actionSet != null) {
                getMyStruct().bodyJavaActionSet = com.belnonex.iflow.common.
                    server.privatedata.javaaction.JavaActionSet.convertToXML((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)actionSet);
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }

    /**
     * Remove the prologue JavaActionSet of this node.<br>
     * @return removed prologue JavaActionSet
     * @exception ModelInternalException18113 if supportPrologueJavaActionSet is false
     */
    public JavaActionSet removePrologueJavaActionSet()
        throws ModelInternalException {
        Log.println(2, "NodeImpl.removePrologueJavaActionSet");

        JavaActionSet set = null;
        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.removePrologueJavaActionSet: " + sof);
                throw sof;
            }

            if (!supportPrologueJavaActionSet()) {
                ModelInternalException sof =
                    new ModelInternalException(18113, "not supported");
                Log.println(0, "NodeImpl.removePrologueJavaActionSet: " + sof);
                throw sof;
            }

            String prologueJS = getMyStruct().bodyJavaActionSet;

            if ((prologueJS != null) && (prologueJS.length() > 0)) {
                set = new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
                    com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(prologueJS));
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }

        // As in removeEpilogueJavaActionSet: cleared to an empty string only after the checks and
        // the parse have succeeded.
        getMyStruct().bodyJavaActionSet = "";

        return set;
    }

    /**
     * Get the JavaActionSet related to the step of this node.
     * @return JavaActionSet
     * @exception ModelInternalException18112
     *            if supportRoleJavaActionSet is false
     */
    public JavaActionSet getRoleJavaActionSet()
        throws ModelInternalException {
        Log.println(2, "NodeImpl.getRoleJavaActionSet");

        if (!supportRoleJavaActionSet()) {
            ModelInternalException sof =
                new ModelInternalException(18112, "not supported");
            Log.println(0, "NodeImpl.getRoleJavaActionSet: " + sof);
            throw sof;
        }

        JavaActionSet set = null;
        try {
            String roleJavaAction = getMyStruct().roleJavaActionSet;

            if ((roleJavaAction != null) && (roleJavaAction.length() > 0)) {
                set = new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
                    com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(roleJavaAction));
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }

        return set;
    }

    /**
     * Set the JavaActionSet related to the step of this node.<br>
     * @param actionSet JavaActionSet to set
     * @exception ModelInternalException18062 if supportRoleJavaActionSet is false
     */
    public void setRoleJavaActionSet(JavaActionSet actionSet)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.setRoleJavaActionSet");

        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.setRoleJavaActionSet: " + sof);
                throw sof;
            }

            if (!supportRoleJavaActionSet()) {
                ModelInternalException sof =
                    new ModelInternalException(18062, "not supported");
                Log.println(0, "NodeImpl.setRoleJavaActionSet: " + sof);
                throw sof;
            }

            // A null argument leaves the stored set unchanged, and the same cast rule as
            // setEpilogueJavaActionSet applies.
            if (actionSet != null) {
                getMyStruct().roleJavaActionSet =
                    com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertToXML(
                    (com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)actionSet);
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }

    /**
     * Remove the JavaActionSet related to the step of this node.<br>
     * @return removed JavaActionSet
     * @exception ModelInternalException18062 if supportRoleJavaActionSet is false
     */
    public JavaActionSet removeRoleJavaActionSet()
        throws ModelInternalException {
        Log.println(2, "NodeImpl.removeRoleJavaActionSet");

        JavaActionSet set = null;
        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.removeRoleJavaActionSet: " + sof);
                throw sof;
            }

            if (!supportRoleJavaActionSet()) {
                ModelInternalException sof =
                    new ModelInternalException(18062, "not supported");
                Log.println(0, "NodeImpl.removeRoleJavaActionSet: " + sof);
                throw sof;
            }

            String roleJS = getMyStruct().roleJavaActionSet;

            if ((roleJS != null) && (roleJS.length() > 0)) {
                set = new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
                    com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(roleJS));
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }

        // As in removeEpilogueJavaActionSet: cleared to an empty string only after the checks and
        // the parse have succeeded.
        getMyStruct().roleJavaActionSet = "";

        return set;
    }


    /**
     * Set the mode of evaluating the voting rules of this node.<br>
     * It has to be either 101 or 102.
     * @param mode Mode of evaluating the voting rules
     * @exception ModelException18108 if voting is not supported by this node
     *            or the mode is invalid
     */
    public void setEvaluateRulesMode(int mode) throws ModelException {

        Log.println(2, "NodeImpl.setEvaluateRulesMode");

        // The order differs from the other setters: the support check and mode check come before
        // the edit-mode check. A non-voting node therefore reports 18108 even outside edit mode.
        if (!supportVoting()) {
            ModelInternalException sof =
                new ModelInternalException(18108, "");
            Log.println(0, "NodeImpl.setEvaluateRulesMode: " + sof);
            throw sof;
        }
        // Only 101 and 102 are accepted; any other value also gives 18108, with empty text.
        if (mode != 101 &&
            mode != 102)  {
            ModelInternalException sof =
                new ModelInternalException(18108, "");
            Log.println(0, "NodeImpl.setEvaluateRulesMode: " + sof);
            throw sof;
        }

        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                    new ModelInternalException(20016);
            Log.println(0, "NodeImpl.setEvaluateRulesMode: " + sof);
            throw sof;
        }
        // All voting data lives in privateData as UTF-8 VotingSpecDPD XML. Each change parses the
        // whole spec, edits it and writes the whole spec back. A parse failure gives 18087, an
        // empty parse result 18087, and a write failure 18088.
        ActivityDefinitionStruct ads = getMyStruct();
        VotingSpecDPD votingSpec = null;
        try {
            votingSpec = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(ads.privateData, "UTF-8"));
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18087, e);
            Log.println(0, "NodeImpl.setEvaluateRulesMode: " + sof);
            throw sof;
        }

        if (votingSpec == null) {
            ModelInternalException sof =
                new ModelInternalException(18087, "");
            Log.println(0, "NodeImpl.setEvaluateRulesMode: " + sof);
            throw sof;
        }

        votingSpec.evaluateRulesMode = mode;

        byte[] data = null;
        try {
            String xml = VotingSpecDPD.convertToXML(votingSpec);
            data = xml.getBytes("UTF-8");
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18088, e);
            Log.println(0, "NodeImpl.setEvaluateRulesMode: " + sof);
            throw sof;
        }

        ads.privateData = data;

    }

    /**
     * Get the mode of evaluating the voting rules of this node.<br>
     * @return Evaluate rules mode
     * @exception ModelException18108 if voting is not supported by this node
     */
    public int getEvaluateRulesMode() throws ModelException {

        Log.println(2, "NodeImpl.getEvaluateRulesMode");

        if (!supportVoting()) {
            ModelInternalException sof =
                new ModelInternalException(18108, "");
            Log.println(0, "NodeImpl.getEvaluateRulesMode: " + sof);
            throw sof;
        }
        VotingSpecDPD votingSpec = null;
        ActivityDefinitionStruct ads = getMyStruct();

        try {
            votingSpec = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(ads.privateData, "UTF-8"));
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18087, e);
            Log.println(0, "NodeImpl.getEvaluateRulesMode: " + sof);
            throw sof;
        }

        if (votingSpec == null) {
            ModelInternalException sof =
                new ModelInternalException(18087, "");
            Log.println(0, "NodeImpl.getEvaluateRulesMode: " + sof);
            throw sof;
        }

        return votingSpec.evaluateRulesMode;

    }


    /**
     * Set the defaultChoice for this voting node.<br>
     * @param arrowName Name of the arrow, which needs to be used when
     *        the vote ends in a draw.
     * @exception ModelException18108 if voting is not supported by this node
     * @exception ModelInternalException20016 if plan is not in edit mode
     */
    public void setDefaultChoice(String arrowName) throws ModelException {

        Log.println(2, "NodeImpl.setDefaultChoice");

        if (!supportVoting()) {
            ModelInternalException sof =
                new ModelInternalException(18108, "");
            Log.println(0, "NodeImpl.setDefaultChoice: " + sof);
            throw sof;
        }

        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                    new ModelInternalException(20016);
            Log.println(0, "NodeImpl.setDefaultChoice: " + sof);
            throw sof;
        }
        ActivityDefinitionStruct ads = getMyStruct();
        VotingSpecDPD votingSpec = null;
        try {
            votingSpec = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(ads.privateData, "UTF-8"));
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18087, e);
            Log.println(0, "NodeImpl.setDefaultChoice: " + sof);
            throw sof;
        }

        if (votingSpec == null) {
            ModelInternalException sof =
                new ModelInternalException(18087, "");
            Log.println(0, "NodeImpl.setDefaultChoice: " + sof);
            throw sof;
        }

        // The arrow name is not checked against the node's arrows, and null is stored as given.
        votingSpec.defaultChoice = arrowName;

        byte[] data = null;
        try {
            String xml = VotingSpecDPD.convertToXML(votingSpec);
            data = xml.getBytes("UTF-8");
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18088, e);
            Log.println(0, "NodeImpl.setDefaultChoice: " + sof);
            throw sof;
        }

        ads.privateData = data;

    }


    /**
     * Get the defaultChoice for this voting node.<br>
     * @return Name of the arrow, which needs to be used when
     *         the vote ends in a draw.
     * @exception ModelException18108 if voting is not supported by this node
     */
    public String getDefaultChoice() throws ModelException {

        Log.println(2, "NodeImpl.getDefaultChoice");

        if (!supportVoting()) {
            ModelInternalException sof =
                new ModelInternalException(18108, "");
            Log.println(0, "NodeImpl.getDefaultChoice: " + sof);
            throw sof;
        }

        ActivityDefinitionStruct ads = getMyStruct();
        VotingSpecDPD votingSpec = null;
        try {
            votingSpec = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(ads.privateData, "UTF-8"));
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18087, e);
            Log.println(0, "NodeImpl.getDefaultChoice: " + sof);
            throw sof;
        }

        if (votingSpec == null) {
            ModelInternalException sof =
                new ModelInternalException(18087, "");
            Log.println(0, "NodeImpl.getDefaultChoice: " + sof);
            throw sof;
        }

        return votingSpec.defaultChoice;
    }


    /**
     * Set the voting rule for a given outgoing arrow.<br>
     * @param arrowName Name of the arrow.
     * @param votingRuleType Rule type
     * @param threshold Threshold value for the rule, which is the minimum
     *        number of votes which need to be casted for this arrow
     * @exception ModelException18108 if voting is not supported by this node
     * @exception ModelInternalException18109 if there is no rule for the arrow
     * @exception ModelInternalException20016 if plan is not in edit mode
     */
    public void setVotingRule(String arrowName, int votingRuleType, int threshold)
        throws ModelException {

        Log.println(2, "NodeImpl.setVotingRule");

        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                    new ModelInternalException(20016);
            Log.println(0, "NodeImpl.setVotingRule: " + sof);
            throw sof;
        }
        if (!supportVoting()) {
            ModelInternalException sof =
                new ModelInternalException(18108, "");
            Log.println(0, "NodeImpl.setVotingRule: " + sof);
            throw sof;
        }

        ActivityDefinitionStruct ads = getMyStruct();
        VotingSpecDPD votingSpec = null;
        try {
            votingSpec = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(ads.privateData, "UTF-8"));
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18087, e);
            Log.println(0, "NodeImpl.setVotingRule: " + sof);
            throw sof;
        }

        if (votingSpec == null) {
            ModelInternalException sof =
                new ModelInternalException(18087, "");
            Log.println(0, "NodeImpl.setVotingRule: " + sof);
            throw sof;
        }

        Vector votingRuleDPDs = votingSpec.votingRuleVec;
        VotingRuleDPD votingRuleDPD = null;
        boolean ruleFound = false;
        int length = votingRuleDPDs.size();
        for (int i = 0; i < length; i++) {
            votingRuleDPD = (VotingRuleDPD)votingRuleDPDs.elementAt(i);
            // Rules are matched by exact arrow label, and only the first match is changed. The
            // threshold and type are stored without range checks.
            if (votingRuleDPD.arrowLabel.equals(arrowName)) {
                votingRuleDPD.type = votingRuleType;
                votingRuleDPD.threshold = threshold;
                ruleFound = true;
                break;
            }
        }

        // 18109 carries the arrow name and node id as parameters and, unlike the other errors
        // here, is thrown without being logged.
        if (!ruleFound) {
            ModelInternalException mie =
                new ModelInternalException(18109, "");
            mie.setParam(0, arrowName);
            mie.setParam(1, _nodeId);
            throw mie;
        }

        byte[] data = null;
        try {
            String xml = VotingSpecDPD.convertToXML(votingSpec);
            data = xml.getBytes("UTF-8");
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18088, e);
            Log.println(0, "NodeImpl.setVotingRule: " + sof);
            throw sof;
        }

        ads.privateData = data;

    }

    /**
     * Get the VotingRule for an arrow.<br>
     * @param arrowName Name of the arrow.
     * @return VotingRule for the arrow.
     */
    public VotingRule getVotingRule(String arrowName) throws ModelException {

        Log.println(2, "NodeImpl.getVotingRule");

        if (!supportVoting()) {
            ModelInternalException sof =
                new ModelInternalException(18108, "");
            Log.println(0, "NodeImpl.getVotingRule: " + sof);
            throw sof;
        }

        ActivityDefinitionStruct ads = getMyStruct();
        VotingSpecDPD votingSpec = null;
        try {
            votingSpec = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(ads.privateData, "UTF-8"));
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18087, e);
            Log.println(0, "NodeImpl.getVotingRule: " + sof);
            throw sof;
        }

        if (votingSpec == null) {
            ModelInternalException sof =
                new ModelInternalException(18087, "");
            Log.println(0, "NodeImpl.getVotingRule: " + sof);
            throw sof;
        }

        Vector votingRuleDPDs = votingSpec.votingRuleVec;
        VotingRuleDPD votingRuleDPD = null;
        int length = votingRuleDPDs.size();
        for (int i = 0; i < length; i++) {
            votingRuleDPD = (VotingRuleDPD)votingRuleDPDs.elementAt(i);
            if (votingRuleDPD.arrowLabel.equals(arrowName)) {
                // The returned rule refers to the node by id and the rule by arrow name. It is
                // looked up again when used, so it is not a snapshot of the values read here.
                return new VotingRuleImpl(_planImpl, _nodeId, arrowName);
            }
        }

        ModelInternalException mie =
            new ModelInternalException(18109, "");
        mie.setParam(0, arrowName);
        mie.setParam(1, _nodeId);
        throw mie;

    }

    /**
     * Get all the voting rules for a node.<br>
     * @return array of VotingRule for the node.
     */
    public VotingRule[] getVotingRules() throws ModelException {

        Log.println(2, "NodeImpl.getVotingRules");

        if (!supportVoting()) {
            ModelInternalException sof =
                new ModelInternalException(18108, "");
            Log.println(0, "NodeImpl.getVotingRules: " + sof);
            throw sof;
        }

        ActivityDefinitionStruct ads = getMyStruct();
        VotingSpecDPD votingSpec = null;
        try {
            votingSpec = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(ads.privateData, "UTF-8"));
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18087, e);
            Log.println(0, "NodeImpl.getVotingRules: " + sof);
            throw sof;
        }

        if (votingSpec == null) {
            ModelInternalException sof =
                new ModelInternalException(18087, "");
            Log.println(0, "NodeImpl.getVotingRules: " + sof);
            throw sof;
        }

        Vector votingRuleDPDs = votingSpec.votingRuleVec;
        VotingRule[] vRules = new VotingRule[votingRuleDPDs.size()];
        VotingRuleDPD votingRuleDPD = null;
        int length = votingRuleDPDs.size();
        for (int i = 0; i < length; i++) {
            votingRuleDPD = (VotingRuleDPD)votingRuleDPDs.elementAt(i);
            vRules[i] = new VotingRuleImpl(_planImpl, _nodeId, votingRuleDPD.arrowLabel);
        }

        return vRules;
    }


    /**
     * Set the order in which the voting rules need to be evaluated.<br>
     * It is assumed that the passed string array will contain the arrow
     * names in the evaluation order.<br>
     * If a call is made to this method with an empty array, then all existing
     * voting rules will be removed from memory.
     * @param arrowNames Order in which the rules need to be evaluated.
     * @exception ModelException18108 if voting is not supported by this node
     * @exception ModelInternalException20016 if plan is not in edit mode
     */
    public void setEvaluationOrder(String[] arrowNames) throws ModelException {

        Log.println(2, "NodeImpl.setEvaluationOrder");

        if (!supportVoting()) {
            ModelInternalException sof =
                new ModelInternalException(18108, "");
            Log.println(0, "NodeImpl.setEvaluationOrder: " + sof);
            throw sof;
        }

        if (!_planImpl.isInEditMode()) {
            ModelInternalException sof =
                    new ModelInternalException(20016);
            Log.println(0, "NodeImpl.setEvaluationOrder: " + sof);
            throw sof;
        }
        ActivityDefinitionStruct ads = getMyStruct();
        VotingSpecDPD votingSpec = null;
        try {
            votingSpec = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(ads.privateData, "UTF-8"));
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18087, e);
            Log.println(0, "NodeImpl.setEvaluationOrder: " + sof);
            throw sof;
        }

        if (votingSpec == null) {
            ModelInternalException sof =
                new ModelInternalException(18087, "");
            Log.println(0, "NodeImpl.setEvaluationOrder: " + sof);
            throw sof;
        }

        // The new order holds only rules named in arrowNames. Names with no rule are skipped, and
        // rules not named are dropped. Example: rules [A, B, C] with names [C, X, A] become [C,
        // A]; B is deleted. A name given twice puts the same rule in twice. A null array throws
        // NullPointerException before anything is written.
        Vector currentOrder = votingSpec.votingRuleVec;
        Enumeration currentOrderEnum = null;
        Vector newOrder = new Vector();
        String arrowName = null;
        VotingRuleDPD vr = null;
        int length = arrowNames.length;
        for (int i = 0; i < length; i++) {
            arrowName = arrowNames[i];
            currentOrderEnum = currentOrder.elements();
            vr = null;
            while (currentOrderEnum.hasMoreElements()) {
                VotingRuleDPD candidate = (VotingRuleDPD)currentOrderEnum.nextElement();
                if (candidate.arrowLabel.equals(arrowName)) {
                    vr = candidate;
                    break;
                }
            }
            if (vr != null) {
                newOrder.addElement(vr);
            }
        }
        votingSpec.votingRuleVec = newOrder;

        byte[] data = null;
        try {
            String xml = VotingSpecDPD.convertToXML(votingSpec);
            data = xml.getBytes("UTF-8");
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18088, e);
            Log.println(0, "NodeImpl.setEvaluationOrder: " + sof);
            throw sof;
        }

        ads.privateData = data;

    }

    /**
     * Get the order in which the voting rules need to be evaluated.<br>
     * @return evaluation order.
     * @exception ModelException18108 if voting is not supported by this node
     */
    public String[] getEvaluationOrder() throws ModelException {

        Log.println(2, "NodeImpl.getEvaluationOrder");

        if (!supportVoting()) {
            ModelInternalException sof =
                new ModelInternalException(18108, "");
            Log.println(0, "NodeImpl.getEvaluationOrder: " + sof);
            throw sof;
        }

        ActivityDefinitionStruct ads = getMyStruct();
        VotingSpecDPD votingSpec = null;
        try {
            votingSpec = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(ads.privateData, "UTF-8"));
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18087, e);
            Log.println(0, "NodeImpl.getEvaluationOrder: " + sof);
            throw sof;
        }

        if (votingSpec == null) {
            ModelInternalException sof =
                new ModelInternalException(18087, "");
            Log.println(0, "NodeImpl.getEvaluationOrder: " + sof);
            throw sof;
        }

        // Labels come back in evaluation order, matching what setEvaluationOrder stored.
        Vector votingRuleDPDs = votingSpec.votingRuleVec;
        String[] arrowNames = new String[votingRuleDPDs.size()];
        VotingRuleDPD votingRuleDPD = null;
        int length = votingRuleDPDs.size();
        for (int i = 0; i < length; i++) {
            votingRuleDPD = (VotingRuleDPD)votingRuleDPDs.elementAt(i);
            arrowNames[i] = votingRuleDPD.arrowLabel;
        }

        return arrowNames;

    }
    
    // add a voting rule for a given arrow
    protected void addVotingRuleForArrow(String arrowName)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.addVotingRuleForArrow");

        try {
            // Only edit mode is checked here; the node type is not.
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.addVotingRuleForArrow: " + sof);
                throw sof;
            }

            ActivityDefinitionStruct ads = getMyStruct();
            VotingSpecDPD votingSpec = null;
            try {
                votingSpec = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(ads.privateData, "UTF-8"));
            } catch (Exception e) {
                ModelInternalException sof =
                    new ModelInternalException(18087, e);
                Log.println(0, "NodeImpl.addVotingRuleForArrow: " + sof);
                throw sof;
            }

            if (votingSpec == null) {
                ModelInternalException sof =
                    new ModelInternalException(18087, "");
                Log.println(0, "NodeImpl.addVotingRuleForArrow: " + sof);
                throw sof;
            }

            // If the arrow already has a rule, nothing changes, so repeated calls are harmless. A
            // new rule starts with type 0 and threshold 0 and is appended at the end of the
            // evaluation order.
            Vector votingRuleDPDs = votingSpec.votingRuleVec;
            VotingRuleDPD votingRuleDPD = null;
            int length = votingRuleDPDs.size();
            for (int i = 0; i < length; i++) {
                votingRuleDPD = (VotingRuleDPD)votingRuleDPDs.elementAt(i);
                if (votingRuleDPD.arrowLabel.equals(arrowName)) {
                    return;
                }
            }

            votingSpec.addVotingRule(arrowName,0,0);

            byte[] data = null;
            try {
                String xml = VotingSpecDPD.convertToXML(votingSpec);
                data = xml.getBytes("UTF-8");
            } catch (Exception e) {
                ModelInternalException sof =
                    new ModelInternalException(18088, e);
                Log.println(0, "NodeImpl.addVotingRuleForArrow: " + sof);
                throw sof;
            }

            ads.privateData = data;
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }

    // delete a voting rule for a given arrow
    protected void deleteVotingRuleForArrow(String arrowName)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.deleteVotingRuleForArrow");

        // There is no edit-mode or voting check here. An arrow without a rule leaves privateData
        // untouched.
        ActivityDefinitionStruct ads = getMyStruct();
        VotingSpecDPD votingSpec = null;
        try {
            votingSpec = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(ads.privateData, "UTF-8"));
        } catch (Exception e) {
            ModelInternalException sof =
                new ModelInternalException(18087, e);
            Log.println(0, "NodeImpl.deleteVotingRuleForArrow: " + sof);
            throw sof;
        }

        if (votingSpec == null) {
            ModelInternalException sof =
                new ModelInternalException(18087, "");
            Log.println(0, "NodeImpl.deleteVotingRuleForArrow: " + sof);
            throw sof;
        }

        boolean found = false;
        Vector votingRuleDPDs = votingSpec.votingRuleVec;
        VotingRuleDPD votingRuleDPD = null;
        int length = votingRuleDPDs.size();
        for (int i = 0; i < length; i++) {
            votingRuleDPD = (VotingRuleDPD)votingRuleDPDs.elementAt(i);
            if (votingRuleDPD.arrowLabel.equals(arrowName)) {
                votingRuleDPDs.removeElementAt(i);
                found = true;
                break;
            }
        }

        if (found) {
            byte[] data = null;
            try {
                String xml = VotingSpecDPD.convertToXML(votingSpec);
                data = xml.getBytes("UTF-8");
            } catch (Exception e) {
                ModelInternalException sof =
                    new ModelInternalException(18088, e);
                Log.println(0, "NodeImpl.deleteVotingRuleForArrow: " + sof);
                throw sof;
            }

            ads.privateData = data;
        }
    }

    // modify the voting rule if the arrow is modified
    protected void modifyVotingRule(String oldName, String newName)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.modifyVotingRule");

        // Non-voting nodes are ignored, so this can be called for any node whose arrow was
        // renamed. Only the first rule with the old label is renamed.
        if (supportVoting()) {
            ActivityDefinitionStruct ads = getMyStruct();
            VotingSpecDPD votingSpec = null;
            try {
                votingSpec = (VotingSpecDPD)VotingSpecDPD.convertFromXML(new String(ads.privateData, "UTF-8"));
            } catch (Exception e) {
                ModelInternalException sof =
                    new ModelInternalException(18087, e);
                Log.println(0, "NodeImpl.modifyVotingRule: " + sof);
                throw sof;
            }

            if (votingSpec == null) {
                ModelInternalException sof =
                    new ModelInternalException(18087, "");
                Log.println(0, "NodeImpl.modifyVotingRule: " + sof);
                throw sof;
            }

            boolean found = false;
            Vector votingRuleDPDs = votingSpec.votingRuleVec;
            VotingRuleDPD votingRuleDPD = null;
            int length = votingRuleDPDs.size();
            for (int i = 0; i < length; i++) {
                votingRuleDPD = (VotingRuleDPD)votingRuleDPDs.elementAt(i);
                if (votingRuleDPD.arrowLabel.equals(oldName)) {
                    votingRuleDPD.arrowLabel = newName;
                    found = true;
                    break;
                }
            }

            if (found) {
                byte[] data = null;
                try {
                    String xml = VotingSpecDPD.convertToXML(votingSpec);
                    data = xml.getBytes("UTF-8");
                } catch (Exception e) {
                    ModelInternalException sof =
                        new ModelInternalException(18088, e);
                    Log.println(0, "NodeImpl.modifyVotingRule: " + sof);
                    throw sof;
                }

                ads.privateData = data;
            }
        }
    }

    // modify the branch spec label if the arrow is modified
    void modifyBranchSpecLabel(String oldName, String newName) {
        // getConditionSpec throws for nodes that are not type 5, and that exception is swallowed.
        // This makes the call a no-op for every other node type.
        Log.println(2, "NodeImpl.modifyBranchSpecLabel");
        try {
            ((ConditionSpecImpl)getConditionSpec()).modifyBranchSpec(oldName,newName);
        } catch (Exception e) {
            swallowException(e);
        }
    }

    // add a branch spec for a given arrow
    protected void addBranchSpecForArrow(String arrowName)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.addBranchSpecForArrow");

        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.addBranchSpecForArrow: " + sof);
                throw sof;
            }

            ActivityDefinitionStruct nodeStruct = getMyStruct();
            // A null parse result leads to a NullPointerException, which wrapAndThrow reports as
            // 18350.
            ConditionSplitDPD condSplitDPD = (ConditionSplitDPD)ConditionSplitDPD.convertFromXML(new String(nodeStruct.privateData, "UTF-8"));

            // the first branch becomes the default branch
            boolean isDefault;
            // The first branch added becomes the default; later branches are not defaults.
            if (condSplitDPD.getAllBranchInfos().size() == 0) {
                isDefault = true;
            } else {
                isDefault = false;
            }

            int defaultOperator = 0;

            String conditionAttribute = condSplitDPD.getConditionAttribute();
            DataItemRef caDataItem = null;
            if (conditionAttribute != null && conditionAttribute.length() > 0) {
                caDataItem = _planImpl.getDataItemRef(conditionAttribute);
            }

            // the default operand depends on the type of the condition attribute
            int type = -1;
            if (caDataItem != null) {
                type = DataItemRefImpl.convTypeModelToServer(caDataItem.getType());
            } else {
                type = 2;
            }
            String defaultOperand = DataItemRefImpl.getDefaultValueForType(type);

            condSplitDPD.addBranchInfo(arrowName, isDefault, defaultOperator, defaultOperand);

            String xml = ConditionSplitDPD.convertToXML(condSplitDPD);
            nodeStruct.privateData = xml.getBytes("UTF-8");
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }

    // delete a branch spec for a given arrow
    protected void deleteBranchSpecForArrow(String arrowName)
        throws ModelInternalException {
        Log.println(2, "NodeImpl.deleteBranchSpecForArrow");

        try {
            if (!_planImpl.isInEditMode()) {
                ModelInternalException sof =
                        new ModelInternalException(20016);
                Log.println(0, "NodeImpl.deleteBranchSpecForArrow: " + sof);
                throw sof;
            }

            ActivityDefinitionStruct nodeStruct = getMyStruct();
            ConditionSplitDPD condSplitDPD = (ConditionSplitDPD)ConditionSplitDPD.convertFromXML(new String(nodeStruct.privateData, "UTF-8"));

            // The branch is removed and the whole ConditionSplitDPD is written back; without the
            // write-back the deletion is lost.
            condSplitDPD.deleteBranchInfo(arrowName);

            String xml = ConditionSplitDPD.convertToXML(condSplitDPD);
            nodeStruct.privateData = xml.getBytes("UTF-8");
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }

    // notify the plan after moving the node
    void nodeMoved() {
        Log.println(2, "NodeImpl.nodeMoved");
        // Both notifications are skipped when the node has no plan.
        if (_planImpl != null) {
            _planImpl.nodeMoved(this);
        }
    }

    // notify the plan after changing the node
    void nodeChanged() {
        Log.println(2, "NodeImpl.nodeChanged");
        if (_planImpl != null) {
            _planImpl.nodeChanged(this);
        }
    }
    
    /**
     * Gets the custom node type
     * @return String representing the CustomNodeType or null in the case there is none
     */
    public String getCustomNodeType() throws ModelInternalException {
        // Null means the node is not a custom type. An empty string still counts as custom in
        // isCustomNodeType.
        return getMyStruct().customNodeType;
    }
    
    /**
     * Determines whether this node is a custom node type or not
     * @return true if it is a custom node, false if it isn't
     */
    public boolean isCustomNodeType() {
        try {
            // A node the plan no longer holds reports false.
            return getCustomNodeType() != null;
        } catch (ModelException swallowEx) {
            swallowException(swallowEx);
        }
        return false;
    }
    
    /**
     * Set the CustomNodeType to be the passed string.
     * Does no validation, therefore client must ensure this is a valid value
     * @param customNodeType the node type as defined by the client
     */
    public void setCustomNodeType(String customNodeType) throws ModelInternalException {
        // Stored as given, with no edit-mode check, unlike the other setters.
        getMyStruct().customNodeType = customNodeType;
    }
    
    public boolean supportTrigger() {
        Log.println(2, "NodeImpl.supportTrigger");

        try {
            long type = getMyStruct().activityTypeId;
            // Only type 2 reports trigger support.
            if (type == 2L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            swallowException(e);
            return false;
        }
    }
    
    /**
     * Only trigger type 1 is known. Every other type throws 21030, with "Nodes" as parameter 1.
     * The same method builds triggers when reading, so one stored trigger of another type makes
     * getTriggers fail for the whole node.
     */
    TriggerDef constructTrigger(long trgDefId, int trgType) throws ModelException {
        TriggerDef trigger = null;

        switch (trgType){
            case 1: 
                trigger = new MakeChoiceTriggerDefImpl(this, trgDefId); 
                break;
            default:
                ModelException me = new ModelException(21030L, Integer.toString(trgType));
                me.setParam(1, "Nodes");
                throw me;
        }
        return trigger;
    }
    
    public TriggerDef addTrigger(String name, int type) throws ModelException {
        Log.println(2, "NodeImpl.addTrigger");
        
        try {
            if (!_planImpl.isInEditMode()) {
                ModelException me =
                    new ModelException(20016);
                Log.println(0, "NodeImpl.addTrigger: " + me);
                throw me;
            }

            ProcessDefinitionProxy pdProxy = _planImpl.getProxy();
            TriggerDefinitionStruct tds = new TriggerDefinitionStruct();
            tds.label = name;
            tds.typeId = type;
            
            // The type is checked before the proxy adds the definition, so a call with an
            // unknown type throws 21030 and stores nothing. A 20016 raised above is a plain
            // ModelException, so wrapAndThrow wraps it rather than passing it through.
            if (type != 1) {
                ModelException me = new ModelException(21030L, Integer.toString(type));
                me.setParam(1, "Nodes");
                throw me;
            }
            long trgDefId = pdProxy.addTriggerDefinition(tds, _nodeId, null);
            
            TriggerDef trigger = constructTrigger(trgDefId, type);
            return trigger;
        } catch (Exception e) {
            wrapAndThrow(e);
            return null;
        } 
    }
    
    public TriggerDef getTrigger(long triggerId) throws ModelException {
        Log.println(2, "NodeImpl: "+ "getTrigger(" + triggerId + ")");
        ActivityDefinitionStruct ads = getMyStruct();
        
        // Ids are matched in stored order; an unknown id gives 21031.
        for (int i = 0; i < ads.triggerDefinitions.length; i++) {
            if (ads.triggerDefinitions[i].id == triggerId) {
                int trgType = ads.triggerDefinitions[i].typeId;
                return constructTrigger(triggerId, trgType);
            }
        }
        throw new ModelException(21031L, Long.toString(triggerId));
    }
    
    public TriggerDef[] getTriggers() throws ModelException {
        Log.println(2, "NodeImpl: "+ "getTriggers()");

        TriggerDef[] triggers = null;
        ActivityDefinitionStruct ads = getMyStruct();
        
        int size = ads.triggerDefinitions.length;
        // The array's runtime type is TriggerDefImpl[], so storing any trigger that is not a
        // TriggerDefImpl throws ArrayStoreException.
        triggers = new TriggerDefImpl[size];
        
        for (int i = 0; i < size; i++) {
            long triggerId = ads.triggerDefinitions[i].id;
            int trgType = ads.triggerDefinitions[i].typeId;
            triggers[i] = constructTrigger(triggerId, trgType);
        }
        return triggers;
    }
    
    public TriggerDef[] getTriggers(int type) throws ModelException {
        Log.println(2, "NodeImpl: "+ "getTriggers(type)");

        TriggerDef[] triggers = null;
        ActivityDefinitionStruct ads = getMyStruct();
        
        int size = ads.triggerDefinitions.length;
        Vector v = new Vector();
        
        for (int i = 0; i < size; i++) {
            int trgType = ads.triggerDefinitions[i].typeId; 
            if (trgType == type){
                long triggerId = ads.triggerDefinitions[i].id;
                v.addElement(constructTrigger(triggerId, trgType));
            }
        }
        // The same TriggerDefImpl[] array type applies here: copyInto fails if any element is not
        // a TriggerDefImpl.
        triggers = new TriggerDefImpl[v.size()];
        v.copyInto(triggers);
        return triggers;
    }
    
    public void removeTrigger(long triggerId) throws ModelException {
        Log.println(2, "NodeImpl: "+ "removeTrigger(" + triggerId + ")");
        TriggerDef trigger = null;

        try {
            ProcessDefinitionProxy pdProxy = _planImpl.getProxy();

            // Looking the trigger up first makes an unknown id fail with 21031 (wrapped in a
            // ModelException) before the proxy is asked to delete anything. No edit-mode check is
            // made.
            trigger = getTrigger(triggerId);         
            pdProxy.deleteTriggerDefinition(triggerId, _nodeId, null);
        }
        catch(Exception e) {
            throw new ModelException(e);
        }
    }
        
    public void removeTriggers() throws ModelException {
        try {
            ProcessDefinitionProxy pdProxy = _planImpl.getProxy();
            pdProxy.deleteAllTriggerDefinitions(_nodeId);
        }
        catch(Exception e) {
            throw new ModelException(e);
        }
    }

    public TimerDef setDueDateDef(TimerDef dd) throws ModelException {
        // validate the given TimerDef
        if (dd != null && dd.isPeriodic()) {
            throw new ModelException(21701);
        }

        // get the TimerDefinitionStructs for this node
        ActivityTimerDefinitionStruct[] timerDefs = getMyStruct().timerDefinitions;

        // first check if there is already a due date timer, if so remove it to imitate update
        if (timerDefs.length > 0) {
            // Only the first due-date timer found is removed. removeTimer requires edit mode, so
            // replacing an existing due date outside edit mode fails with 18617 before anything is
            // added.
            for (int i=0; i < timerDefs.length; i++) {
                if (timerDefs[i].isDueDate == true) {
                    removeTimer(getTimer(timerDefs[i].timerDefinitionId));
                    // An unsaved TimerDef (id -1) takes over the id of the due-date timer it
                    // replaces. addTimer below sets the id again from the value the proxy returns.
                    if (dd != null && dd.getId() == -1L) {
                        ((TimerDefImpl)dd).setId(timerDefs[i].timerDefinitionId);
                    }
                    break;
                }
            }
        }

        // now since we've removed any existing due date timer
        // add the given one, and set it as isDueDate
        if (dd != null) {
            TimerDef timerAdded = addTimer(dd);
            // now set the isDueDate flag
            timerDefs = getMyStruct().timerDefinitions;
            if (timerDefs.length > 0) {
                for (int i=0; i < timerDefs.length; i++) {
                    if (timerDefs[i].timerDefinitionId == timerAdded.getId()) {
                        timerDefs[i].isDueDate = true;
                        return timerAdded;
                    }
                }
            }
            return timerAdded;
        }
        else {
            return null;
        }
    }

    public TimerDef getDueDateDef() throws ModelException {
        // get the TimerDefinitionStructs for this node
        ActivityTimerDefinitionStruct[] timerDefs = getMyStruct().timerDefinitions;

        // The first due-date timer is returned, or null when the node has none.
        for (int i=0; i < timerDefs.length; i++) {
            if (timerDefs[i].isDueDate == true)
                return getTimer(timerDefs[i].timerDefinitionId);
        }
        return null;
    }
}
