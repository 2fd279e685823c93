/*
 * Presents an archived process instance, rebuilt from its XML form, through the ProcessInstance
 * interface as a read-only view. The constructor parses the XML once, keeps the instance id and
 * the process definition struct, and builds an archived ProcessInstanceProxy. Later reads of
 * instance fields, attachments and data items go back through that proxy, while the plan and timer
 * getters read the stored definition struct. Node, arrow, data item and timer objects are built on
 * demand around this instance and an id or name. The editing and lifecycle calls raise error 19209
 * naming the call, and the plain setters only log error 18240.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.common.server.archiving.ArchivedProcInstStruct;
import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.model.event.ProcessInstanceListener;
import com.belnonex.iflow.model.util.IflowEnumeration;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.ArrowInstance;
import com.belnonex.iflow.model.workflow.AttachmentRef;
import com.belnonex.iflow.model.workflow.DataItem;
import com.belnonex.iflow.model.workflow.FormRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.TimerStatus;
import com.belnonex.iflow.model.workflow.WFSession;

import java.util.Properties;

/**
 * Apart from the constructor, no method here assigns a field, so all later calls only read what
 * construction left behind.
 */
public class ArchivedProcessInstanceImpl extends ProcessInstanceImpl implements ProcessInstance {

	private ProcessInstanceProxy _piProxy;
	private ProcessInstanceListener _listener;
    private WFSession _wfSession;
    private String _context;

    /**
     * Definition struct for the plan. It comes from the archive when the archive carries one and
     * is otherwise fetched from the server in the constructor. The plan and timer getters read it
     * directly with no null check, so it must be non-null once construction succeeds.
     */
    private ProcessDefinitionStruct pds = null;
    /**
     * Copied from the archived struct so that getId needs no proxy call. swallowException also
     * prints it, so that log lines can be tied to the instance.
     */
    private long processInstanceId = -1;


    public ArchivedProcessInstanceImpl(String piXML, WFSession wfs)
    throws ModelException {
    	Log.println(2,"ArchivedProcessInstanceImpl.<constructor>");

        _wfSession = wfs;
        // The session must be a WFSessionImpl. This cast sits outside the try, so a
        // ClassCastException reaches the caller unwrapped rather than as a model exception.
        _context = ((WFSessionImpl) _wfSession).getContext();
        try {
        	// Parses the whole archive in one step. The process instance struct and, when present,
        	// the definition struct both come out of this single result.
        	ArchivedProcInstStruct _apis = com.belnonex.iflow.common.server.archiving.ProcessInstance.convertFromXML(piXML);

        	ProcessInstanceStruct _pis = _apis.getProcessInstanceStruct();

            processInstanceId = _pis.processInstanceId;

    		pds = _apis.getProcessDefinitionStruct();
            // An archive without a definition struct falls back to a server lookup by the
            // instance's definition id, using the session's user agent and context. After this
            // block, pds is what every plan and timer getter reads.
            if (pds == null)
            {
                ProcessDefinitionProxy iflowPd = ProcessDefinitionProxy.getProxy(_pis.processDefinitionId, ((WFSessionImpl) _wfSession).getUserAgent(), ((WFSessionImpl) _wfSession).getContext());
                pds = iflowPd.getAllDetails(_context);
            }

        	// Built after the definition is resolved. A failure in the lookup above therefore
        	// leaves no proxy and aborts construction. All later getStruct, attachment and
        	// data-set reads go through this proxy.
        	_piProxy = ProcessInstanceProxy.makeArchivedProcessInstanceProxy(_pis, _context);

        } catch (PrivateDataException pde) {
            // Private-data failures become ModelException 19205 with the cause kept. Java requires
            // this narrower catch to come before the catch of Exception below.
            ModelException sof = new ModelException(19205, pde);
            Log.println(0, "ArchivedProcessInstanceImpl.<constructor>: " + sof);
            throw sof;
        }catch(Exception e){
        	Log.println(0, "ArchivedProcessInstanceImpl.<constructor>: " + e);
        	// Every other failure is logged and then split by kind: an IflowException becomes
        	// WFServerException, and anything else becomes WFInternalException 18350.
        	if( e instanceof IflowException)
        		throw new WFServerException(e);
    		else
    			throw new WFInternalException(18350, e);
        }

    }

    /**
     * Asks the proxy for the instance struct on every call, because this class keeps no copy of
     * its own. Each getter below therefore makes one proxy call and sees whatever the proxy
     * returns at that moment. Any failure, checked or not, is rethrown as ModelInternalException
     * with the cause kept.
     */
    ProcessInstanceStruct getStruct() throws ModelException {
        try {
            return _piProxy.getAllDetails(null);
        } catch (Exception e) {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "ArchivedProcessInstanceImpl.<constructor>: " + sof);
            throw sof;
        }
    }

    /**
     * The data items of getDataItems read their values and types through this.
     */
    ProcessInstanceProxy getProxy() {
        return _piProxy;
    }


    /**
     * Always false. An archived instance cannot enter edit mode, and startEdit and
     * startStructuralEdit both throw 19209.
     */
    public boolean isInEditMode() {
        Log.println(2, "ArchivedProcessInstanceImpl.isInEditMode");
        return false;
    }

    public boolean isInStructuralEditMode() {
        Log.println(2, "ArchivedProcessInstanceImpl.isInStructuralEditMode");
        return false;
    }

    public void startStructuralEdit()
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.startStructuralEdit");
        // throwModelInternal always throws, so this method never completes normally. The 19209
        // error carries the method name as its source.
        throwModelInternal("startStructuralEdit");
    }

    public void commitStructuralEdit()
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.commitStructuralEdit");
        throwModelInternal("commitStructuralEdit");
    }

    public void cancelStructuralEdit()
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.cancelStructuralEdit");
        throwModelInternal("cancelStructuralEdit");
    }

    public long getId() {
        Log.println(2, "ArchivedProcessInstanceImpl.getId");
        return processInstanceId;
    }

    public long getParentProcessId() {
        Log.println(2, "ArchivedProcessInstanceImpl.getParentProcessId");
        // The -1 default is what callers get when the struct cannot be read. The failure is only
        // logged.
        long parentId = -1;
        try {
          parentId = getStruct().parentId;
        } catch (Exception e) {
          swallowException(e, _context);
        }
        return parentId;
    }

    public String getName() {
        Log.println(2, "ArchivedProcessInstanceImpl.getName");
        // On failure the empty string is returned. A null label in the struct is still returned as
        // null, so callers can see either.
        String label =  "";
        try {
          label = getStruct().label;
        } catch (Exception e) {
          swallowException(e, _context);
        }
        return label;
    }

    public String getDescription() {
        Log.println(2, "ArchivedProcessInstanceImpl.getDescription");
        // Same fallback as getName: the empty string on failure, or the struct's value unchanged,
        // which may be null.
        String desc = "";
        try {
          desc = getStruct().description;
        } catch (Exception e) {
          swallowException(e, _context);
        }
        return desc;
    }

    public String getTitle() {
        Log.println(2, "ArchivedProcessInstanceImpl.getTitle");
        String title = "";
        try {
          title = getStruct().title;
        } catch (Exception e) {
          swallowException(e, _context);
        }
        return title;
    }

    public void setName(String name) {
        // The name is rejected by logging error 18240 at level 0 rather than by throwing. Callers
        // get no signal that it stayed unchanged, and setDescription, setTitle and setPriority
        // behave the same way.
        Log.println(0, "ArchivedProcessInstanceImpl.setName: " + ErrorMessage.getErrorString(18240));
    }

    public void setDescription(String description) {
        Log.println(0, "ArchivedProcessInstanceImpl.setDescription: " + ErrorMessage.getErrorString(18240));
    }

    public void setTitle(String title) {
        Log.println(0, "ArchivedProcessInstanceImpl.setTitle: " + ErrorMessage.getErrorString(18240));
    }

    public boolean isLockedForEdit()
    throws WFInternalException, WFServerException {
        Log.println(2, "ArchivedProcessInstanceImpl.isLockedForEdit");
        // throwWFInternal always throws. The return below only satisfies the compiler, which
        // cannot see that the helper never returns normally.
        throwWFInternal("isLockedForEdit");
        return false;
    }

    public void start()
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.start");
        throwModelInternal("start");
    }

    public void abort()
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.abort");
        throwModelInternal("abort");
    }

    public void suspend()
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.suspend");
        throwModelInternal("suspend");
    }

    public void resume()
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.resume");
        throwModelInternal("resume");
    }

    public void addProcessInstanceListener(ProcessInstanceListener listener)
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(0, "ArchivedProcessInstanceImpl.addProcessInstanceListener");
    }

    public void removeProcessInstanceListener(ProcessInstanceListener listener)
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(0, "ArchivedProcessInstanceImpl.removeProcessInstanceListener");
    }

    public NodeInstance addNodeInstance(String name, int type)
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.addNodeInstance");
        throwModelInternal("addNodeInstance");
        return null;
    }

    /**
     * Unlike getMemberNodeInstances, a failure here is logged and null is returned, so callers
     * must test for null rather than catch.
     */
    public NodeInstance[] getNodeInstances() {
        Log.println(2, "ArchivedProcessInstanceImpl.getNodeInstances");
        try
        {
            return getMemberNodeInstances();
        }catch(Exception e)
        {
            swallowException(e, _context);
        }
        return null;
    }

    public NodeInstance getNodeInstance(long id)
    throws ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.getNodeInstance");
        // Scans the struct's activities by instance id, and the first match wins. For example,
        // with activity ids 11 and 12, asking for 12 builds the node from the second entry. Both
        // the not-found exception thrown inside the try and any other failure reach the catch, and
        // leave as ModelInternalException 18105 carrying the id.
        try {
            ProcessInstanceStruct pis = getStruct();
            int size = pis.activities.length;
            for (int i = 0; i < size; i++) {
                if (id == pis.activities[i].activityInstanceId) {
                    return constructNodeInstance(pis.activities[i]);
                }
            }

            ModelInternalException sof = new ModelInternalException(18232, Long.toString(id));
            Log.println(0, "ArchivedProcessInstanceImpl.getNodeInstance: " + sof);
            throw sof;

        } catch (Exception e) {
            ModelInternalException sof = new ModelInternalException(e, 18105, Long.toString(id));
            Log.println(0, "ArchivedProcessInstanceImpl.getNodeInstance: " + sof);
            throw sof;
        }
    }

    public NodeInstance getNodeInstance(Node node)
    throws ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.getNodeInstance");
        // Matches on the definition id of the node, not on an instance id, so the first activity
        // instance created from that node is returned. A null node throws NullPointerException
        // here, before the try, so it is not wrapped.
        long actDefId = node.getNodeId();
        try {
            ProcessInstanceStruct pis = getStruct();
            int size = pis.activities.length;
            for (int i = 0; i < size; i++) {
                if (pis.activities[i].activityDefinitionId == actDefId) {
                    return constructNodeInstance(pis.activities[i]);
                }
            }

            ModelInternalException sof = new ModelInternalException(18105, Long.toString(actDefId));
            Log.println(0, "ArchivedProcessInstanceImpl.getNodeInstance: " + sof);
            throw sof;

        } catch (Exception e) {
            ModelInternalException sof = new ModelInternalException(e, 18105, Long.toString(actDefId));
            Log.println(0, "ArchivedProcessInstanceImpl.getNodeInstance: " + sof);
            throw sof;
        }
    }

    public void removeNodeInstance(long niId)
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.removeNodeInstance");
        throwModelInternal("removeNodeInstance");
    }

    public ArrowInstance addArrowInstance(String arrowInstanceName, int arrowInstanceType, NodeInstance sourceNodeInstance, NodeInstance targetNodeInstance)
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.addArrowInstance");
        throwModelInternal("addArrowInstance");
        return null;
    }

    public ArrowInstance getArrowInstance(long aiId) {
        Log.println(2, "ArchivedProcessInstanceImpl.getArrowInstance");
        // Confirms that the id exists among the struct's arrows before building an
        // ArrowInstanceImpl, which is given only this instance and the id. No match, like any
        // other failure, ends in the catch, where it is logged, and null is returned.
        try {
          ProcessInstanceStruct pis = getStruct();
          int last = pis.arrows.length;
          for (int i=0; i<last; i++) {
            ArrowInstanceStruct infoArray = pis.arrows[i];
            if (infoArray.arrowInstanceId == aiId) {
              return new ArrowInstanceImpl(this,aiId);
            }
          }
          ModelInternalException sof = new ModelInternalException(18222, Long.toString(aiId));
          Log.println(0, "ArchivedProcessInstanceImpl.getArrowInstance: " + sof);
          throw sof;

        } catch (Exception exc) {
          swallowException(exc,"getArrowInstance");
        }
      return null;
    }

    public ArrowInstance[] getArrowInstances() {
        Log.println(2, "ArchivedProcessInstanceImpl.getArrowInstances");
        // Returns null instead of throwing when the arrows cannot be read, unlike
        // getMemberArrowInstances.
        try {
          return getMemberArrowInstances();
        } catch (Exception e) {
          swallowException(e,"getArrowInstances");
        }
        return null;
    }

    public void removeArrowInstance(long aiId)
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.removeArrowInstance");
        throwModelInternal("removeArrowInstance");
    }

    public FormRef addForm(String formName, String formPath, NodeInstance nodeInstance)
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.addForm");
        throwModelInternal("addForm");
        return null;
    }

    public void removeForm(String formName, NodeInstance nodeInstance)
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.removeForm");
        throwModelInternal("removeForm");
    }

    public void setForms(FormRef[] forms, NodeInstance nodeInstance)
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.setForms");
        throwModelInternal("setForms");
    }

    public AttachmentRef[] getAttachments() {
        Log.println(2, "ArchivedProcessInstanceImpl.getAttachments");
        // If the proxy call fails, null is returned. If a failure happens while the entries are
        // being filled, the already allocated array is returned with nulls from that index on. For
        // example, with three entries and a failure at index 1, the result is a reference followed
        // by two nulls.
        AttachmentRef[] attachments = null;
        try {
            NameValueStruct[] attachmentNvs = _piProxy.getAttachments(null);
            int size = attachmentNvs.length;
            attachments = new AttachmentRef[size];
            for (int i = 0; i < size; i++) {
                attachments[i] =
                    new AttachmentRefImpl(
                        attachmentNvs[i].name, attachmentNvs[i].ve.value);
            }
            return attachments;

        } catch (Exception e) {
            swallowException(e, _context);
        }
        return attachments;
    }

    public AttachmentRef addAttachment(String attachmentName, String attachmentPath)
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.addAttachment");
        throwModelInternal("addAttachment");
        return null;
    }

    public AttachmentRef getAttachment(String attachmentName)
    throws ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.getAttachment");
        try {
            NameValueStruct[] attachmentNvs = _piProxy.getAttachments(null);
            int size = attachmentNvs.length;
            for (int i = 0; i < size; i++) {
                // The comparison is null-safe: a null name matches an entry whose name is also
                // null through ==, and otherwise equals decides. Asking for null therefore returns
                // the first entry with a null name.
                if (attachmentName == attachmentNvs[i].name
                        || (attachmentName != null && attachmentName.equals(attachmentNvs[i].name))) {
                    return new AttachmentRefImpl(attachmentNvs[i].name, attachmentNvs[i].ve.value);
                }
            }

            // No match is thrown inside the try, so it too passes through the catch below. Callers
            // see a ModelInternalException whether the name was missing or the read failed.
            ModelInternalException sof = new ModelInternalException(18309, attachmentName);
            Log.println(0, "ArchivedProcessInstanceImpl.getAttachment: " + sof);
            throw sof;

        } catch (Exception e) {
            ModelInternalException sof = new ModelInternalException(e, 18213, "");
            Log.println(0, "ArchivedProcessInstanceImpl.getAttachment: " + sof);
            throw sof;
        }
    }

    public void setAttachments(AttachmentRef[] attachments)
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.setAttachments");
        throwModelInternal("setAttachments");
    }

    public void removeAttachment(String attachmentName)
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.removeAttachment");
        throwModelInternal("removeAttachment");
    }

    public DataItem addDataItem(String dataItemName, String dataItemType, String dataItemValue)
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.addDataItem");
        throwModelInternal("addDataItem");
        return null;
    }

    public void setDataItems(DataItem[] dataItems)
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.setDataItems");
        throwModelInternal("setDataItems");
    }

    public String getDataItemType(String dataItemName)
    throws ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.getDataItemType");
        // Returns null when no item has that name. A null name throws NullPointerException on
        // equals, and the catch turns that into ModelInternalException.
        try {
            NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
            int length = dataItemNvs.length;
            for(int i=0; i<length; i++) {
                if (dataItemName.equals(dataItemNvs[i].name)) {
                  int type = dataItemNvs[i].ve.type;
                    // The server's numeric type code is turned into the model's type string by
                    // DataItemRefImpl.
                    return DataItemRefImpl.convTypeServerToModel(type);
                }
            }
            Log.println(0, "ArchivedProcessInstanceImpl.getDataItemType: " +dataItemName+ "): DataItem not found");
            return null;

        } catch (Exception e) {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "ArchivedProcessInstanceImpl.getDataItemType: " + sof);
            throw sof;
        }
    }

    public String getDataItemValue(String dataItemName)
    throws ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.getDataItemValue");
        // Same lookup and null and not-found handling as getDataItemType, but returns the raw
        // value text. Each call fetches the full data set again.
        try {
            NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
            int length = dataItemNvs.length;
            for(int i=0; i<length; i++) {
                if (dataItemName.equals(dataItemNvs[i].name)) {
                    return dataItemNvs[i].ve.value;
                }
            }
            Log.println(0, "ArchivedProcessInstanceImpl.getDataItemValue: " +dataItemName+ "): DataItem not found");
            return null;

        } catch (Exception e) {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "ArchivedProcessInstanceImpl.getDataItemValue: " + sof);
            throw sof;
        }
    }

    public void removeDataItem(String dataItemName)
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.removeDataItem");
        throwModelInternal("removeDataItem");
    }

    public void setDataItemValues(Properties nvlist)
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.setDataItemValues");
        throwModelInternal("setDataItemValues");
    }

    public long getCreationTime() {
        Log.println(2, "ArchivedProcessInstanceImpl.getCreationTime");
        // The creation time is returned as stored in the struct, or -1 when the struct cannot be
        // read.
        long cTime = -1;
        try {
          cTime = getStruct().createdTime;
        } catch (Exception e) {
          swallowException(e,_context);
        }
        return cTime;
    }

    public String getInitiator() {
        Log.println(2, "ArchivedProcessInstanceImpl.getInitiator");
        String initiator = "";
        try {
          initiator = getStruct().initiator;
        } catch (Exception ex) {
          swallowException(ex,_context);
        }
        return initiator;
    }

    public String[] getOwners() {
        Log.println(2, "ArchivedProcessInstanceImpl.getOwners");
        // Always a fresh empty array, never null, built without consulting the archive.
        return new String[0];
    }

    public int getPriority() {
        Log.println(2, "ArchivedProcessInstanceImpl.getPriority");
        int priority = -1;
        try {
          priority = getStruct().priority;
        } catch (Exception e) {
          swallowException(e,_context);
        }
        return priority;
    }

    public void setPriority(int priority) {
        Log.println(0, "ArchivedProcessInstanceImpl.setPriority: " + ErrorMessage.getErrorString(18240));
    }

    public IflowEnumeration getHistory(int[] processHistoryFields)
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.getHistory");
        return null;
    }

    public int getState() {
        Log.println(2, "ArchivedProcessInstanceImpl.getState");
        // -1 marks a read failure. Otherwise the struct's state code is returned unchanged.
        int state = -1;
        try {
          state = getStruct().state;
        } catch (Exception e) {
          swallowException(e,_context);
        }
        return state;
    }

    public long getPlanId() {
        Log.println(2, "ArchivedProcessInstanceImpl.getPlanId");
        // Read from the definition struct held since construction, with no proxy call.
        // getTemplateId returns the same value.
        return pds.processDefinitionId;
    }

    public String getPlanName() {
        Log.println(2, "ArchivedProcessInstanceImpl.getPlanName");
        return pds.label;
    }

    public String getPlanTitle() {
        Log.println(2, "ArchivedProcessInstanceImpl.getPlanTitle");
        return pds.title;
    }

    public String getPlanDescription() {
        Log.println(2, "ArchivedProcessInstanceImpl.getPlanDescription");
        return pds.description;
    }

    public synchronized Plan getPlan()
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.getPlan");
            // Builds a new PlanImpl from the definition id on every call, so callers should not
            // expect the same object twice. The method is synchronized on this instance, so
            // concurrent getPlan calls run one at a time.
            return (new PlanImpl(pds.processDefinitionId, _wfSession));
    }

    public void activateNodeInstance(NodeInstance ni)
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.activateNodeInstance");
        throwModelInternal("activateNodeInstance");
    }

    public void resetNodeInstance(NodeInstance ni)
    throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.resetNodeInstance");
        throwModelInternal("resetNodeInstance");
    }

    public void deactivateArrowInstance(ArrowInstance ai)
    throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.deactivateArrowInstance");
        throwModelInternal("deactivateArrowInstance");
    }

    public ArrowInstance[] getInArrowInstances(long niId)
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.getInArrowInstances");
        try {
            ProcessInstanceStruct pis = getStruct();
            ArrowInstanceStruct[] arrows = pis.arrows;
            int size = arrows.length;

            // Works in two passes over the same array: one to count matches so the result can be
            // sized exactly, one to fill it. For example, if the arrow targets are 5, 7 and 5 and
            // niId is 5, the count is 2, and the array holds the arrows from positions 0 and 2 in
            // that order.
            int incomingCount = 0;
            for (int i = 0; i < size; i++) {
                if (niId == arrows[i].targetActivityInstanceId) {
                    incomingCount++;
                }
            }

            ArrowInstance[] aiArray = new ArrowInstance[incomingCount];
            // The counter is reset and reused as the write index for the second pass. Both passes
            // must use the same test, or the array would be over- or under-filled.
            incomingCount = 0;

            for (int i = 0; i < size; i++) {
                if (niId == arrows[i].targetActivityInstanceId) {
                    aiArray[incomingCount] = new ArrowInstanceImpl(this, arrows[i].arrowInstanceId);
                    incomingCount++;
                }
            }

            return aiArray;

        } catch (Exception e) {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "ArchivedProcessInstanceImpl.getInArrowInstances: " + sof);
            throw sof;
        }
    }

    public ArrowInstance[] getOutArrowInstances(long niId)
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.getOutArrowInstances");
        try {
            ProcessInstanceStruct pis = getStruct();
            ArrowInstanceStruct[] arrows = pis.arrows;
            int size = arrows.length;

            // Mirrors getInArrowInstances, but matches arrows by their source activity instance
            // rather than their target. An instance with no outgoing arrows yields an empty array,
            // not null.
            int outGoingCount = 0;
            for (int i = 0; i < size; i++) {
                if (niId == arrows[i].srcActivityInstanceId) {
                    outGoingCount++;
                }
            }

            ArrowInstance[] aiArray = new ArrowInstance[outGoingCount];
            outGoingCount = 0;

            for (int i = 0; i < size; i++) {
                if (niId == arrows[i].srcActivityInstanceId) {
                    aiArray[outGoingCount] = new ArrowInstanceImpl(this, arrows[i].arrowInstanceId);
                    outGoingCount++;
                }
            }

            return aiArray;

        } catch (Exception e) {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "ArchivedProcessInstanceImpl.getOutArrowInstances: " + sof);
            throw sof;
        }
    }

    public int getProcessPriority()
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.getProcessPriority");
        // Behaves like getPriority even though its signature declares ModelException: failures are
        // still swallowed and -1 is returned.
        int priority = -1;
        try {
          priority = getStruct().priority;
        } catch (Exception e) {
          swallowException(e,_context);
        }
        return priority;
    }

    public long getTemplateId()
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.getTemplateId");
        // Identical to getPlanId: both read the definition id from pds.
        return pds.processDefinitionId;
    }

    public String getInitialName()
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.getInitialName");
        return pds.label;
    }

    public String getInitialTitle()
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.getInitialTitle");
        return pds.title;
    }

    public String getInitialDescription()
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.getInitialDescription");
      return pds.description;
    }

    public TimerStatus[] getStatusOfTimers()
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.getStatusOfTimers");
        // Always throws ModelException 19209, so the null return is never reached.
        throwModel("getStatusOfTimers");
        return null;
    }

    public TimerDef addTimer(TimerDef timer)
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.addTimer");
        throwModel("addTimer");
        return null;
    }

    public void removeTimer(TimerDef td)
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.removeTimer");
        throwModel("removeTimer");
    }

    public void removeTimer(long timerInstanceId)
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.removeTimer");
        throwModel("removeTimer");
    }

  public TimerDef[] getTimers()
    throws ModelException {
      Log.println(2, "ArchivedProcessInstanceImpl.getTimers");
      try
      {
        // Timers are built from the definition struct, not from the archived instance, so they
        // describe the plan's timer definitions. A null timerDefinitions array fails with
        // NullPointerException, which wrapAndThrow turns into ModelInternalException 18350.
        int count = pds.timerDefinitions.length;
        TimerDef[] tdArray = new TimerDef[count];

        // A new PlanImpl is made per call and shared by every TimerDefImpl built in that call.
        PlanImpl myPlan = new PlanImpl(pds.processDefinitionId, _wfSession);
        for (int i = 0; i < count; i++) {
          ProcessTimerDefinitionStruct ptds = pds.timerDefinitions[i];
          tdArray[i] = new TimerDefImpl(myPlan, ptds);
        }

        return tdArray;
      }catch(Exception e)
      {
        wrapAndThrow(e);
      }
      // Never reached, because wrapAndThrow always throws, but the compiler still needs a return
      // here.
      return null;
    }

    public TimerDef getTimer(long tdid)
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.getTimer");
        try
        {
          // Builds the full timer array and then scans it by id, so no match returns null.
          // Exceptions from getTimers are already ModelInternalException, so wrapAndThrow rethrows
          // them unchanged.
          TimerDef[] tdArray = getTimers();

          int length = tdArray.length;
          for(int i=0; i<length; i++) {
            if (tdid == tdArray[i].getId()) {
              return tdArray[i];
            }
          }
        }catch(Exception e)
        {
          wrapAndThrow(e);
        }
        return null;
    }

    /**
     * Each of the three throw helpers raises error 19209 with the calling method's name. They
     * differ only in exception type, so that each caller's throws clause is matched.
     */
    private void throwWFInternal(String source)
        throws WFInternalException {
        throw new WFInternalException(19209, source);
    }

    private void throwModelInternal(String source)
        throws ModelInternalException {
        throw new ModelInternalException(19209, source);
    }

    private void throwModel(String source)
        throws ModelException {
        throw new ModelException(19209L, source);
    }

    public void startEdit()
        throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.startEdit");
        throwModelInternal("startEdit");
    }

    public void commitEdit()
        throws WFServerException, WFInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.commitEdit");
        throwWFInternal("commitEdit");
    }

    public void cancelEdit()
        throws WFServerException, WFInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.cancelEdit");
        throwWFInternal("cancelEdit");
    }

    public int getSequenceId()
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.getSequenceId");
        // No catch here: a failed struct read propagates as the ModelInternalException built in
        // getStruct.
        return getStruct().sequenceId;
    }

    public NodeInstance[] getMemberNodeInstances()
    throws ModelException{
        Log.println(2, "ArchivedProcessInstanceImpl.getMemberNodeInstances");
        // Builds one node per activity, in the struct's order. An activity of an unknown type
        // makes the whole call fail, rather than being skipped.
        try {
            ProcessInstanceStruct pis = getStruct();
            int size = pis.activities.length;

            NodeInstance[] niArray = new NodeInstance[size];
            for (int i = 0; i < size; i++) {
                niArray[i] = constructNodeInstance(pis.activities[i]);
            }

            return niArray;

        } catch (Exception e) {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "ArchivedProcessInstanceImpl.getMemberNodeInstances: " + sof);
            throw sof;
        }
    }

    // Builds the node instance class matching the activity's type id
    NodeInstance constructNodeInstance(ActivityInstanceStruct ais)
    throws ModelInternalException {
        // typeId is narrowed to int before the switch. For example, a type id of 7 yields a
        // SubProcessNodeInstanceImpl, while 3, which has no case, throws error 18065 with the text
        // "3". Each node object is given only this instance and the activity instance id.
        int nodeType = (int) ais.typeId;
        long niId = ais.activityInstanceId;

        NodeInstanceImpl ni = null;
        switch (nodeType) {
        case 2:
            ni = new ActivityNodeInstanceImpl(this, niId);
            break;
        case 7:
            ni = new SubProcessNodeInstanceImpl(this, niId);
            break;
        case 9:
            ni = new ChainedProcessNodeInstanceImpl(this, niId);
            break;
        case 0:
            ni = new StartNodeInstanceImpl(this, niId);
            break;
        case 1:
            ni = new ExitNodeInstanceImpl(this, niId);
            break;
        case 4:
            ni = new AndNodeInstanceImpl(this, niId);
            break;
        case 6:
            ni = new OrNodeInstanceImpl(this, niId);
            break;
        case 8:
            ni = new DelayNodeInstanceImpl(this, niId);
            break;
        case 5:
            ni = new ConditionNodeInstanceImpl(this, niId);
            break;
        case 10:
            ni = new VotingActivityNodeInstanceImpl(this, niId);
            break;
        default:
            ModelInternalException sof = new ModelInternalException(18065, Integer.toString(nodeType));
            Log.println(0, "ArchivedProcessInstanceImpl.getMemberNodeInstances: " + sof);
            throw sof;
        }
        return ni;
    }


  public ArrowInstance[] getMemberArrowInstances() throws ModelException {
    Log.println(2, "ArchivedProcessInstanceImpl.getMemberArrowInstances");
    try {
      ProcessInstanceStruct pis = getStruct();
      int size = pis.arrows.length;

      // The array's runtime type is ArrowInstanceImpl[], so only ArrowInstanceImpl objects can be
      // stored in it. Its order follows the struct's arrows.
      ArrowInstance[] arrowInstanceArray = new ArrowInstanceImpl[size];

      for( int i=0  ; i<size ; i++)
      {
        arrowInstanceArray[i] = new ArrowInstanceImpl( this, pis.arrows[i].arrowInstanceId);
      }

      return arrowInstanceArray;

    } catch (Exception e) {
      ModelInternalException sof = new ModelInternalException(e);
      Log.println(0,"ArchivedProcessInstanceImpl.getMemberArrowInstances: " + sof);
      throw sof;
    }
  }


    public boolean hasDataItem(String dataItemName) {
        Log.println(2, "ArchivedProcessInstanceImpl.hasDataItem");
        // Any failure, including a null name, is logged and reported as false. False can therefore
        // mean either that the item is absent or that the data set could not be read.
        try {
            NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
            int length = dataItemNvs.length;
            DataItem[] data = new DataItemImpl[length];
            for(int i=0; i<length; i++) {
                if (dataItemName.equals(dataItemNvs[i].name)) {
                    return true;
                }
            }

        } catch (Exception e) {
            swallowException(e,"hasDataItem");
        }
        return false;
    }

    public AttachmentRef[] getProcessAttachments()
    throws ModelException {
        Log.println(2, "ArchivedProcessInstanceImpl.getProcessAttachments");
        // Same conversion as getAttachments, but failures are thrown as ModelInternalException
        // instead of being swallowed, so no partial array is ever returned.
        try {
            NameValueStruct[] attachmentNvs = _piProxy.getAttachments(null);
            int size = attachmentNvs.length;
            AttachmentRef[] attachments = new AttachmentRef[size];
            for (int i = 0; i < size; i++) {
                attachments[i] =
                    new AttachmentRefImpl(
                        attachmentNvs[i].name, attachmentNvs[i].ve.value);
            }
            return attachments;

        } catch (Exception e) {
            ModelInternalException sof = new ModelInternalException(e);
            Log.println(0, "ArchivedProcessInstanceImpl.getProcessAttachments: " + sof);
            throw sof;
        }
    }

    public DataItem[] getDataItems() {
        Log.println(2, "ArchivedProcessInstanceImpl.getDataItems");
        try {
            // Each DataItemImpl is built from the name and this instance only, so no value is
            // copied here. Returns null when the data set cannot be read.
            NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
            int length = dataItemNvs.length;
            DataItem[] data = new DataItemImpl[length];
            for(int i=0; i<length; i++) {
                data[i] = new DataItemImpl(this, dataItemNvs[i].name);
            }
            return data;

        } catch (Exception e) {
            swallowException(e,"getDataItems");
        }
        return null;
    }

    public DataItem getDataItem(String dataItemName) {
        Log.println(2, "ArchivedProcessInstanceImpl.getDataItem");
        try {
            // Returns null both when the name is missing and when the data set cannot be read.
            // Only the log tells the two apart.
            NameValueStruct[] dataItemNvs = getDataItemsFromProxy();
            int length = dataItemNvs.length;
            for(int i=0; i<length; i++) {
                if (dataItemName.equals(dataItemNvs[i].name)) {
                    return new DataItemImpl(this, dataItemNvs[i].name);
                }
            }
            Log.println(0, "ArchivedProcessInstanceImpl.getDataItem: " +dataItemName+ "): DataItem not found");
            return null;

        } catch (Exception e) {
            swallowException(e,"getDataItem");
        }
        return null;
    }


    // Logs the exception instead of propagating it to the caller
    private void swallowException(Exception e, String context)
    {
      // The context argument is either the session context string or a method name, depending on
      // the caller.
      Log.println(0, "ArchivedProcessInstanceImpl.swallowException: " + this.processInstanceId + ") in " + context + ": " + e);
    }

    /**
     * Wraps the given exception in a ModelInternalException and throws it.
     */
    private static void wrapAndThrow(Exception e)
        throws  ModelInternalException
    {
      // The checks run in order. An existing ModelInternalException passes through as is,
      // ModelException and IflowException are wrapped with the cause kept, and anything else gets
      // code 18350. The first test must come first, or an existing ModelInternalException would be
      // nested inside another.
      ModelInternalException newEx = null;
      if (e instanceof ModelInternalException) {
          newEx = (ModelInternalException) e;
      } else if (e instanceof ModelException) {
          newEx = new ModelInternalException(e);
      } else if (e instanceof IflowException) {
          newEx = new ModelInternalException(e);
      } else {
          newEx = new ModelInternalException(e, 18350, "");
      }
      throw newEx;
    }

    private NameValueStruct[] getDataItemsFromProxy()
        throws ModelInternalException {
        Log.println(2, "ArchivedProcessInstanceImpl.getDataItemsFromProxy");
        try {
            // Shared by every data item lookup in this class. Each call asks the proxy for the
            // full data set, and any failure becomes ModelInternalException 18317.
            return _piProxy.getAllProcessDataSetElements(null);

        } catch (Exception e) {
            ModelInternalException sof = new ModelInternalException(e, 18317, "");
            Log.println(0, "ArchivedProcessInstanceImpl.getDataItemsFromProxy: " + sof);
            throw sof;
        }
    }

}
