/*
 * Carries out the script extension commands as thin adapters over process instances. Nearly every
 * method turns its process id string into an instance with pi and, where an activity is named,
 * resolves it by id or label with activity. It converts user lists with split and join, then calls
 * the instance. Write commands return true once the call returns; every failure comes out as an
 * exception. startProcessDefinition creates a new instance from a definition under the initiator's
 * internal context. The only state is the CORBA object id, kept by its setter and getter.
 */
package com.belnonex.iflow.server.impl.jsextension;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ValueElement;
import com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct;
import com.belnonex.iflow.server.dataobjects.AVLElement;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceFieldsEnum;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.intf.TWFProcessDefinition;
import com.belnonex.iflow.server.intf.TWFProcessInstance;
import com.belnonex.iflow.server.intf.TWFScriptExtension;

import static com.belnonex.iflow.server.impl.jsextension.IflowScriptContext.*;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Vector;

/**
 * The server's script extension commands (the default TWFServerJSExtCmdsClasses): scripts reach
 * it as __JSExtensionInterfaceObj, the global-notification customizer through its context.
 * A process is named by its instance id, an activity by its activity instance id or label; lists
 * of users are comma separated. Data item types are DataTypeEnum codes or names (STRING, LONG...).
 * Building definitions piecewise (add*Definition, add*DataSet, endProcessDefinition) is not
 * offered by the server and fails with 10066.
 */
public class JSExtensionInterface implements TWFScriptExtension
{
    /**
     * Only stored and returned by the id accessors; no command reads it.
     */
    private byte[] corbaObjectId;

    /**
     * Creates an instance of the definition processDefinitionId with the optional title,
     * description, label, priority and at most one data item, then sets the owners.
     */
    public boolean startProcessDefinition(int processDefinitionId, int versionId, String initiator, String owner,
        String title, String description, String name, String identifier, String priority, String attributeValue,
        String attributeName, String attributeType) throws RemoteException, ServerOperationFailed
    {
        TWFProcessDefinition pd = (TWFProcessDefinition) JSProcessInstanceObject.svcs.lc.getTWFElement(
            TWFElementTypeEnum.ProcessDefinitionElement, processDefinitionId, null);
        // An empty or null attribute name means no data item. Otherwise its type goes through
        // type(), e.g. "STRING" gives code 1.
        NameValueStruct[] data = attributeName == null || attributeName.length() == 0 ? null
            : new NameValueStruct[] { new NameValueStruct(attributeName, attributeValue, type(attributeType)) };
        ProcessInstanceFieldsEnum[] fields = { ProcessInstanceFieldsEnum.PifTitle, ProcessInstanceFieldsEnum.PifDescription,
            ProcessInstanceFieldsEnum.PifLabel, ProcessInstanceFieldsEnum.PifPriority };
        String[] values = { title, description, name, priority };
        Vector v = new Vector();
        // Only non-empty values become fields, all typed as strings. For example, title "Order"
        // with an empty description, name and priority gives a single element.
        for (int i = 0; i < fields.length; i++)
            if (values[i] != null && values[i].length() > 0)
                v.addElement(new ProcessInstanceAVLElement(fields[i], new ValueElement(values[i], DataTypeEnum._TypeString)));
        ProcessInstanceAVLElement[] avl = new ProcessInstanceAVLElement[v.size()];
        v.copyInto(avl);
        // The initiator's context is registered before creation so that the new instance is
        // created for that user.
        String ctx = context(initiator);
        TWFProcessInstance created = pd.createProcessWithData(avl, data, null, ctx);
        // Owners are applied to the created instance afterwards, split on commas or semicolons.
        if (owner != null && owner.length() > 0) created.setProcessOwners(split(owner));
        return true;
    }

    public boolean addActivityDefinition(int processDefinitionId, int activityId, int activityType, String activityName,
        int priority, String actor, String cId, String title, String description, String category, int xCoordinate,
        int yCoordinate, String choiceSource, String joinMode, String content) throws RemoteException, ServerOperationFailed
    {
        return unsupported("addActivityDefinition");
    }

    public boolean addArrowDefinition(int processDefinitionId, int arrowId, int arrowType, String fromActivityName,
        String toActivityName, String title, String desctiption, String category, int fromActivityId, int toActivityId,
        String validTerm, int fromX, int fromY, int toX, int toY) throws RemoteException, ServerOperationFailed
    {
        return unsupported("addArrowDefinition");
    }

    public boolean addProcessDataSet(int processDefinitionId, String category, int sequence) throws RemoteException,
        ServerOperationFailed
    {
        return unsupported("addProcessDataSet");
    }

    public boolean addActivityDataSet(int processDefinitionId, int activityId, String category, int sequence)
        throws RemoteException, ServerOperationFailed
    {
        return unsupported("addActivityDataSet");
    }

    public boolean endProcessDefinition(int processDefinitionId) throws RemoteException, ServerOperationFailed
    {
        return unsupported("endProcessDefinition");
    }

    public boolean setActivityAssignees(String processname, String activityname, String assignees)
        throws RemoteException, ServerOperationFailed
    {
        TWFProcessInstanceImpl pi = pi(processname);
        pi.setActivityAssignees(activity(pi, activityname).activityInstanceId, split(assignees));
        return true;
    }

    public String getActivityAssignees(String processname, String activityname) throws RemoteException, ServerOperationFailed
    {
        TWFProcessInstanceImpl pi = pi(processname);
        // The assignee array is returned as one comma-joined string.
        return join(pi.getActivityAssignees(activity(pi, activityname).activityInstanceId));
    }

    public String getInitiator(String processname) throws RemoteException, ServerOperationFailed
    {
        return pi(processname).getProcessInitiator();
    }

    public String getOwners(String processname) throws RemoteException, ServerOperationFailed
    {
        return join(pi(processname).getOwners());
    }

    /** The owners and the responsibles of the activity's work items. */
    public String getMembers(String processname, String activitname) throws RemoteException, ServerOperationFailed
    {
        TWFProcessInstanceImpl pi = pi(processname);
        // Starts from the owners and adds each work-item responsible not yet present, in order.
        // For example owners {a,b} and responsibles {b,c} give "a,b,c".
        Vector members = new Vector(Arrays.asList(pi.getOwners()));
        WorkItemStruct[] items = activity(pi, activitname).workItems;
        for (int i = 0; i < items.length; i++)
            if (!members.contains(items[i].responsible)) members.addElement(items[i].responsible);
        return join((String[]) members.toArray(new String[0]));
    }

    public boolean setOwners(String processname, String owners) throws RemoteException, ServerOperationFailed
    {
        pi(processname).setOwners(split(owners));
        return true;
    }

    public boolean setProcessAttribute(String processname, String attributeName, String attributeType,
        String attributeValue) throws RemoteException, ServerOperationFailed
    {
        // Writes a single data item; the type text goes through type() as in
        // startProcessDefinition.
        pi(processname).setProcessDataSetElements(
            new NameValueStruct[] { new NameValueStruct(attributeName, attributeValue, type(attributeType)) }, null);
        return true;
    }

    public boolean sendEmail(String from, String to, String cc, String bcc, String subject, String text)
        throws RemoteException, ServerOperationFailed
    {
        return mail(from, to, cc, bcc, subject, text, "text/plain");
    }

    public String getProcessAttribute(String processname, String attributename) throws RemoteException, ServerOperationFailed
    {
        // Asks for one name and takes the first entry; a null entry gives null rather than an
        // error.
        NameValueStruct v = pi(processname).getProcessDataSetElements(new String[] { attributename })[0];
        return v == null ? null : v.ve.value;
    }

    public String getGroupMembers(String processname, String group) throws RemoteException, ServerOperationFailed
    {
        try {
            // The group is looked up in the directory session, and processname is not consulted. A
            // RemoteException is rethrown as is; other failures become 10072.
            return join(JSProcessInstanceObject.svcs.dirSession.getUserList(group));
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new ServerOperationFailed(10072, e);
        }
    }

    /** The actor of the process's first running activity, or null. */
    public String getActor(String processname) throws RemoteException, ServerOperationFailed
    {
        TWFProcessInstanceImpl pi = pi(processname);
        long[] active = pi.getActiveActivities();
        // An instance with no active activity gives null; otherwise the actor of index 0 of
        // getActiveActivities is returned.
        return active.length == 0 ? null : pi.getActivityActor(active[0]);
    }

    public String getActivityName(String processname, String activityId) throws RemoteException, ServerOperationFailed
    {
        TWFProcessInstanceImpl pi = pi(processname);
        // Returns the label even when the activity was found by its instance id.
        return activity(pi, activityId).activityLabel;
    }

    public String getProcessInitiator(String processname) throws RemoteException, ServerOperationFailed
    {
        return getInitiator(processname);
    }

    public String getProcessOwners(String processname) throws RemoteException, ServerOperationFailed
    {
        return getOwners(processname);
    }

    public boolean addAttachment(String processname, String filename, String severname) throws RemoteException,
        ServerOperationFailed
    {
        pi(processname).addAttachment(filename, severname, null);
        return true;
    }

    public boolean deleteAttachment(String processname, String filename) throws RemoteException, ServerOperationFailed
    {
        pi(processname).deleteAttachment(filename, null);
        return true;
    }

    public boolean setProcessDescription(String processname, String description) throws RemoteException,
        ServerOperationFailed
    {
        pi(processname).setProcessDescription(description);
        return true;
    }

    public boolean setProcessName(String processname, String description) throws RemoteException, ServerOperationFailed
    {
        pi(processname).setProcessName(description);
        return true;
    }

    public boolean setProcessTitle(String processname, String title) throws RemoteException, ServerOperationFailed
    {
        pi(processname).setProcessTitle(title);
        return true;
    }

    public boolean setProcessPriority(String processname, int priority) throws RemoteException, ServerOperationFailed
    {
        pi(processname).setProcessPriority(priority);
        return true;
    }

    public String getProcessDescription(String processname) throws RemoteException, ServerOperationFailed
    {
        return pi(processname).getProcessDescription();
    }

    public String getProcessName(String processname) throws RemoteException, ServerOperationFailed
    {
        return pi(processname).getProcessName();
    }

    public String getProcessTitle(String processname) throws RemoteException, ServerOperationFailed
    {
        return pi(processname).getProcessTitle();
    }

    public int getProcessPriority(String processname) throws RemoteException, ServerOperationFailed
    {
        return pi(processname).getProcessPriority();
    }

    public String getActivityActor(String instanceid, String activityname) throws RemoteException, ServerOperationFailed
    {
        TWFProcessInstanceImpl pi = pi(instanceid);
        return pi.getActivityActor(activity(pi, activityname).activityInstanceId);
    }

    public boolean setProcessOwners(String processname, String owners) throws RemoteException, ServerOperationFailed
    {
        pi(processname).setProcessOwners(split(owners));
        return true;
    }

    public void setCorbaObjectId(byte[] corbaObjectId) throws RemoteException, ServerOperationFailed
    {
        this.corbaObjectId = corbaObjectId;
    }

    public byte[] getCorbaObjectId() throws RemoteException, ServerOperationFailed
    {
        return corbaObjectId;
    }

    public String getProcessDefinitionId(String processname) throws RemoteException, ServerOperationFailed
    {
        // The numeric definition id is returned as a decimal string.
        return String.valueOf(pi(processname).getProcessDefinitionId());
    }

    public ProcessDefinitionStruct getProcDefStruct(Long defid) throws RemoteException, ServerOperationFailed
    {
        // Loads the definition element by id and returns all its details; a null defid fails when
        // it is unboxed.
        return ((TWFProcessDefinition) JSProcessInstanceObject.svcs.lc.getTWFElement(
            TWFElementTypeEnum.ProcessDefinitionElement, defid.longValue(), null)).getAllDetails();
    }

    /** The labels of the choices (outgoing arrows) of the activity choiceName. */
    public String[] getChoices(String processName, String choiceName) throws RemoteException, ServerOperationFailed
    {
        TWFProcessInstanceImpl pi = pi(processName);
        // The labels are copied in the order of the choice arrows returned for the activity.
        ArrowInstanceStruct[] arrows = pi.getChoiceArrowInstances(activity(pi, choiceName).activityInstanceId, null);
        String[] labels = new String[arrows.length];
        for (int i = 0; i < arrows.length; i++) labels[i] = arrows[i].label;
        return labels;
    }

    public String getAttachment(String processname, String attachname) throws RemoteException, ServerOperationFailed
    {
        NameValueStruct[] all = pi(processname).getAttachments(null);
        for (int i = 0; i < all.length; i++)
            if (all[i].name.equals(attachname)) return all[i].ve.value;
        return null;
    }

    public String[] getAllAttachmentNames(String processname) throws RemoteException, ServerOperationFailed
    {
        NameValueStruct[] all = pi(processname).getAttachments(null);
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) names[i] = all[i].name;
        return names;
    }

    public int getProcessAttributeType(String processname, String attrname) throws RemoteException, ServerOperationFailed
    {
        NameValueStruct v = pi(processname).getProcessDataSetElements(new String[] { attrname })[0];
        // Unlike getProcessAttribute, a missing data item is an error here (10460) rather than
        // null.
        if (v == null) throw new ServerOperationFailed(10460, attrname);
        return v.ve.type;
    }

    public String getProcessDefinitionName(String processname) throws RemoteException, ServerOperationFailed
    {
        // The label of the instance's process definition.
        return definition(pi(processname)).label;
    }

    public String getProcessDefinitionIdentifier(String processname) throws RemoteException, ServerOperationFailed
    {
        // The template identifier of the instance's process definition.
        return definition(pi(processname)).templateIdentifier;
    }

    public AVLElement[] getAllProcessAttributes(String processname) throws RemoteException, ServerOperationFailed
    {
        return pi(processname).getAllProcessDataSetElements(null);
    }
}
