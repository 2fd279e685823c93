/*
 * Gives Java action sets and scripts the enactment context of one process instance. It keeps the
 * process id and activity id as decimal strings, plus an action type, and forwards each query or
 * update to a JSExtensionInterface with those ids. runJavaActionSet parses the action-set XML and
 * enters Rhino. It builds one scope holding the process data items ("uda") and this context, then
 * hands each action to run. run evaluates the action's argument expressions, picks a public method
 * by reflection and writes the result back into a data item. The static helpers at the end are
 * shared with JSExtensionInterface through a static import: they resolve instances and activities,
 * split and join user lists, map type names to codes, register internal contexts and send mail.
 */
package com.belnonex.iflow.server.impl.jsextension;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.common.server.privatedata.javaaction.JavaAction;
import com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.server.dataobjects.AVLElement;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.globalnotification.EmailMessage;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.intf.IflowEnactmentContextIntf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The enactment context of one process instance and activity (activity id -1 for the process
 * itself), handed to Java actions (as the argument __IEC) and to action agents. It answers
 * through the script extension commands. runJavaActionSet carries out a Java action set.
 */
public class IflowScriptContext implements IflowEnactmentContextIntf
{
    /**
     * Action failures are logged here at level 0 before the abort decision is made.
     */
    private static DebugLog dLog = new DebugLog("IflowScriptContext");

    /**
     * Each context has its own command object; every forwarding method passes procId (and
     * activityId where an activity is meant) to it.
     */
    private JSExtensionInterface ext = new JSExtensionInterface();
    /**
     * Kept as strings because the extension commands name processes and activities by string, e.g.
     * process 1234 becomes "1234".
     */
    private String procId;
    /**
     * The string "-1" marks a process-level context; getCurrentActivityName tests for it before
     * any lookup.
     */
    private String activityId;
    /**
     * Only compared with PROCESSOWNER_JAVAACTIONSET in setActivityAssignees, where it decides
     * whether assignees go to the owners or to the activity.
     */
    private int actionType;

    /** For scripts (CreateJavaScriptText's wrappers): no Java action set runs. */
    public IflowScriptContext(long procId, long activityId)
    {
        this(procId, activityId, 0);
    }

    public IflowScriptContext(long procId, long activityId, int actionType)
    {
        this.procId = String.valueOf(procId);
        this.activityId = String.valueOf(activityId);
        this.actionType = actionType;
    }

    /**
     * Carries out the actions of the set in their order: each calls className.methodName with its
     * arguments, script expressions over "uda" (the process's data items) and __IEC (this
     * context), and stores the result in its return data item. An action failing stops the set
     * when it says so (the failure is thrown), else the set goes on.
     */
    public void runJavaActionSet(TWFProcessInstanceImpl pi, String actionSetXml) throws ServerOperationFailed
    {
        // A null, empty or blank XML is a no-op, and no Rhino context is entered.
        if (actionSetXml == null || actionSetXml.trim().length() == 0) return;
        JavaAction[] actions;
        try {
            // Any parse failure becomes error 10103. It is thrown before Context.enter, so nothing
            // needs to be exited.
            actions = ((JavaActionSet) JavaActionSet.convertFromXML(actionSetXml)).getJavaActionsArray();
        } catch (Exception e) {
            throw new ServerOperationFailed(10103, e);
        }
        // Context.enter binds a Rhino context to the current thread; the finally block's
        // Context.exit must pair with it even when an action aborts the set.
        Context cx = Context.enter();
        try {
            // With primitive wrapping off, strings and numbers that Java methods return into a
            // script arrive as JavaScript primitives rather than wrapped Java objects.
            cx.getWrapFactory().setJavaPrimitiveWrap(false);
            // A fresh standard scope is made for each set, so expression side effects are shared
            // between the actions of one set but not with other sets.
            Scriptable scope = cx.initStandardObjects(null);
            // The data items are read through this object in argument expressions and written
            // through it by run, so an action sees values stored by earlier actions.
            JSUdaObject uda = new JSUdaObject(pi);
            uda.setParentScope(scope);
            ScriptableObject.putProperty(scope, "uda", uda);
            // The interface constant names the entry expressions use to reach this context (the
            // __IEC of the class comment); the Java object is wrapped so that scripts can call its
            // methods.
            ScriptableObject.putProperty(scope, IFLOW_ENACTMENT_CONTEXT, Context.toObject(this, scope));
            // the Script action's editor passes the context as "sec"
            ScriptableObject.putProperty(scope, "sec", Context.toObject(this, scope));
            // The null test covers a set with no actions; actions run strictly in array order.
            for (int i = 0; actions != null && i < actions.length; i++) {
                try {
                    run(cx, scope, uda, actions[i]);
                } catch (Exception e) {
                    // Method.invoke wraps an exception thrown by the called method in
                    // InvocationTargetException, so it is unwrapped to log and rethrow the real
                    // cause. Script errors, ClassNotFoundException and NoSuchMethodException pass
                    // through unchanged.
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    dLog.prn(0, "runJavaActionSet(" + actions[i].getActionName() + "): " + cause);
                    // Without the abort flag the failure is only logged, and the loop goes on to
                    // the next action.
                    if (actions[i].getAbortSequenceOnError())
                        throw new ServerOperationFailed(10072, cause, actions[i].getActionName());
                }
            }
        } finally {
            Context.exit();
        }
    }

    /**
     * Runs one action: it evaluates the arguments, then takes the first public method (inherited
     * ones included) whose name and parameter count match. Overloads with the same count are not
     * told apart by type, and Class.getMethods returns methods in no particular order. Instance
     * methods get a new object built by the no-argument constructor on every call.
     */
    private static void run(Context cx, Scriptable scope, JSUdaObject uda, JavaAction action) throws Exception
    {
        // A null argument list counts as empty, which yields zero arguments, so only
        // zero-parameter methods can match.
        String list = action.getArgumentsUDANames() == null ? "" : action.getArgumentsUDANames();
        Object[] args;
        // There are two formats. A list starting with "<" is split by JavaAction.getParametersList
        // into one expression per argument. Otherwise the whole text is read as a comma-separated
        // expression list.
        if (list.trim().startsWith("<")) {
            String[] exprs = JavaAction.getParametersList(list);
            args = new Object[exprs.length];
            for (int i = 0; i < exprs.length; i++) args[i] = cx.evaluateString(scope, exprs[i], action.getActionName(), 1, null);
        } else {
            // Wrapping the list in brackets lets Rhino parse it, so commas inside calls are kept.
            // For example "f(a,b), uda.total" gives a two-element array, not three.
            NativeArray a = (NativeArray) cx.evaluateString(scope, "[" + list + "]", action.getActionName(), 1, null);
            args = new Object[(int) a.jsGet_length()];
            for (int i = 0; i < args.length; i++) args[i] = a.get(i, a);
        }
        // Class.forName(String) loads through this class's own class loader, so the action class
        // must be visible to it.
        Class cls = Class.forName(action.getClassName());
        Method[] methods = cls.getMethods();
        for (int m = 0; m < methods.length; m++) {
            Class[] types = methods[m].getParameterTypes();
            if (!methods[m].getName().equals(action.getMethodName()) || types.length != args.length) continue;
            Object[] javaArgs = new Object[args.length];
            // Context.toType converts each JavaScript value to the parameter type, e.g. a number
            // to int or String. If a value cannot be converted it throws, and the action fails
            // here instead of trying another method.
            for (int i = 0; i < args.length; i++) javaArgs[i] = Context.toType(args[i], types[i]);
            Object target = java.lang.reflect.Modifier.isStatic(methods[m].getModifiers()) ? null
                : cls.getDeclaredConstructor().newInstance();
            Object r = methods[m].invoke(target, javaArgs);
            String ret = action.getReturnValueUDAName();
            // A result is stored only when a return data item is named and the method is not void.
            // The item always receives the result's toString or null. A leading "uda." is
            // stripped, so "uda.total" and "total" name the same item.
            if (ret != null && ret.length() > 0 && methods[m].getReturnType() != void.class)
                uda.put(ret.startsWith("uda.") ? ret.substring(4) : ret, uda, r == null ? null : r.toString());
            // Only the first matching method is ever invoked.
            return;
        }
        // Reached only when no public method matched both the name and the argument count.
        throw new NoSuchMethodException(action.getClassName() + "." + action.getMethodName());
    }

    public String getCurrentProcessId()
    {
        return procId;
    }

    public String getCurrentActivityId()
    {
        return activityId;
    }

    public String getCurrentActivityName()
    {
        try {
            // A process-level context has no activity name; lookup failures are swallowed into
            // null here and in the two definition getters below.
            return "-1".equals(activityId) ? null : ext.getActivityName(procId, activityId);
        } catch (Exception e) {
            return null;
        }
    }

    public int getCurrentActionType()
    {
        return actionType;
    }

    public String getProcessDefinitionName()
    {
        try {
            return ext.getProcessDefinitionName(procId);
        } catch (Exception e) {
            return null;
        }
    }

    public String getProcessDefinitionIdentifier()
    {
        try {
            return ext.getProcessDefinitionIdentifier(procId);
        } catch (Exception e) {
            return null;
        }
    }

    public String getOwners() throws RemoteException, ServerOperationFailed
    {
        return ext.getOwners(procId);
    }

    public boolean setOwners(String ownerlist) throws RemoteException, ServerOperationFailed
    {
        return ext.setOwners(procId, ownerlist);
    }

    public String getInitiator() throws RemoteException, ServerOperationFailed
    {
        return ext.getInitiator(procId);
    }

    /**
     * Answers with the members of the named group, not with JSExtensionInterface.getMembers
     * (owners plus work-item responsibles).
     */
    public String getMembers(String group) throws RemoteException, ServerOperationFailed
    {
        return ext.getGroupMembers(procId, group);
    }

    /** In the process-owner set (Assign Task) the assignees are the owners. */
    public boolean setActivityAssignees(String assigneeslist) throws RemoteException, ServerOperationFailed
    {
        if (actionType == PROCESSOWNER_JAVAACTIONSET) return ext.setOwners(procId, assigneeslist);
        // The stored activityId is matched by activity() against activity instance ids first, then
        // labels.
        return ext.setActivityAssignees(procId, activityId, assigneeslist);
    }

    public String getActivityAssignees(String id) throws RemoteException, ServerOperationFailed
    {
        // id may name any activity of this process, by instance id or label, not only the current
        // one.
        return ext.getActivityAssignees(procId, id);
    }

    public boolean setProcessAttribute(String name, String value, String type) throws RemoteException, ServerOperationFailed
    {
        // The command takes the type before the value, so the two arguments swap places here.
        return ext.setProcessAttribute(procId, name, type, value);
    }

    public String getProcessAttribute(String name) throws RemoteException, ServerOperationFailed
    {
        return ext.getProcessAttribute(procId, name);
    }

    public int getProcessPriority() throws RemoteException, ServerOperationFailed
    {
        return ext.getProcessPriority(procId);
    }

    public boolean setProcessPriority(int priority) throws RemoteException, ServerOperationFailed
    {
        return ext.setProcessPriority(procId, priority);
    }

    public String getProcessTitle() throws RemoteException, ServerOperationFailed
    {
        return ext.getProcessTitle(procId);
    }

    public boolean setProcessTitle(String title) throws RemoteException, ServerOperationFailed
    {
        return ext.setProcessTitle(procId, title);
    }

    public boolean deleteAttachment(String name) throws RemoteException, ServerOperationFailed
    {
        return ext.deleteAttachment(procId, name);
    }

    public String getProcessOwners() throws RemoteException, ServerOperationFailed
    {
        return ext.getProcessOwners(procId);
    }

    public String getProcessInitiator() throws RemoteException, ServerOperationFailed
    {
        return ext.getProcessInitiator(procId);
    }

    public String getProcessDescription() throws RemoteException, ServerOperationFailed
    {
        return ext.getProcessDescription(procId);
    }

    public String getProcessName() throws RemoteException, ServerOperationFailed
    {
        return ext.getProcessName(procId);
    }

    public boolean setProcessName(String name) throws RemoteException, ServerOperationFailed
    {
        return ext.setProcessName(procId, name);
    }

    public boolean setProcessDescription(String desc) throws RemoteException, ServerOperationFailed
    {
        return ext.setProcessDescription(procId, desc);
    }

    public boolean addAttachment(String name, String content) throws RemoteException, ServerOperationFailed
    {
        return ext.addAttachment(procId, name, content);
    }

    public String getGroupMembers(String name) throws RemoteException, ServerOperationFailed
    {
        return ext.getGroupMembers(procId, name);
    }

    public String getProcessId()
    {
        return procId;
    }

    public String getActivityActor(String param1) throws RemoteException, ServerOperationFailed
    {
        return ext.getActivityActor(procId, param1);
    }

    public boolean setProcessOwners(String param) throws RemoteException, ServerOperationFailed
    {
        return ext.setProcessOwners(procId, param);
    }

    public String[] getChoices() throws RemoteException, ServerOperationFailed
    {
        // The choices of this context's own activity, taken from its outgoing arrows.
        return ext.getChoices(procId, activityId);
    }

    public String[] getAllAttachmentNames() throws RemoteException, ServerOperationFailed
    {
        return ext.getAllAttachmentNames(procId);
    }

    public String getAttachment(String name) throws RemoteException, ServerOperationFailed
    {
        return ext.getAttachment(procId, name);
    }

    public int getProcessAttributeType(String name) throws RemoteException, ServerOperationFailed
    {
        return ext.getProcessAttributeType(procId, name);
    }

    public String getProcessDefinitionId() throws RemoteException, ServerOperationFailed
    {
        return ext.getProcessDefinitionId(procId);
    }

    public AVLElement[] getAllProcessAttributes() throws RemoteException, ServerOperationFailed
    {
        return ext.getAllProcessAttributes(procId);
    }

    /** The mail goes out from sender; a reply-to address is not carried by the e-mail adapter. */
    public boolean sendEmail(String recipient, String carbonCopy, String blindCarbonCopy, String sender, String subject,
        String body, String replyTo) throws RemoteException, ServerOperationFailed
    {
        return ext.sendEmail(sender, recipient, carbonCopy, blindCarbonCopy, subject, body);
    }

    public boolean sendEmail(String recipient, String carbonCopy, String blindCarbonCopy, String sender, String subject,
        String body) throws RemoteException, ServerOperationFailed
    {
        // Arguments are reordered because the command takes the sender first; the mail is sent as
        // text/plain.
        return ext.sendEmail(sender, recipient, carbonCopy, blindCarbonCopy, subject, body);
    }

    public String getServerOption(String name) throws RemoteException, ServerOperationFailed
    {
        // A missing settings object and a missing key both give error 11005 with the name, so this
        // never returns null.
        String v = SystemEnvironment.sysSettings == null ? null : SystemEnvironment.sysSettings.getProperty(name);
        if (v == null) throw new ServerOperationFailed(11005, name);
        return v;
    }

    // ------------------------------------------------------------------ helpers of JSExtensionInterface

    private static final String[] TYPES = { "BOOLEAN", "STRING", "INTEGER", "FLOAT", "LONG", "DOUBLE", "SHORT", "BYTE",
        "BIGDECIMAL", "DATE" };

    /**
     * The trimmed string is parsed as a long, e.g. " 42 " becomes 42. A non-numeric name throws
     * NumberFormatException rather than ServerOperationFailed.
     */
    static TWFProcessInstanceImpl pi(String processname) throws ServerOperationFailed
    {
        return (TWFProcessInstanceImpl) JSProcessInstanceObject.svcs.lc.getTWFElement(
            TWFElementTypeEnum.ProcessInstanceElement, Long.parseLong(processname.trim()), null);
    }

    /**
     * Loads all details of the instance and returns the first activity that matches in array
     * order. An id match uses the trimmed text, but a label must match exactly, so " 7 " finds
     * instance id 7 and " Review" does not find label "Review". No match gives error 10409.
     */
    static ActivityInstanceStruct activity(TWFProcessInstanceImpl pi, String activity) throws RemoteException,
        ServerOperationFailed
    {
        ActivityInstanceStruct[] acts = pi.getAllDetails(null).activities;
        for (int i = 0; i < acts.length; i++)
            if (String.valueOf(acts[i].activityInstanceId).equals(activity.trim()) || activity.equals(acts[i].activityLabel))
                return acts[i];
        throw new ServerOperationFailed(10409, activity);
    }

    static ProcessDefinitionStruct definition(TWFProcessInstanceImpl pi) throws RemoteException, ServerOperationFailed
    {
        return pi.getProcessDefinitionDetails();
    }

    static String join(String[] list)
    {
        // null gives ""; elements are joined without spaces, e.g. {"ann","bob"} gives "ann,bob".
        return list == null ? "" : String.join(",", list);
    }

    static String[] split(String list)
    {
        // Commas and semicolons both separate, and the whitespace around them is dropped. For
        // example "ann; bob ,carl" gives three names. A trailing separator adds nothing, and null
        // or blank text gives an empty array.
        return list == null || list.trim().length() == 0 ? new String[0] : list.trim().split("\\s*[,;]\\s*");
    }

    /**
     * A case-insensitive match returns the name's position in TYPES, e.g. "long" gives 4. Any
     * other text is parsed as an integer code, e.g. "7" gives 7. A null type throws
     * NullPointerException, and an unknown name throws NumberFormatException.
     */
    static int type(String type)
    {
        for (int i = 0; i < TYPES.length; i++)
            if (TYPES[i].equalsIgnoreCase(type.trim())) return i;
        return Integer.parseInt(type.trim());
    }

    /** An internal context standing for the user, so that a process started for him is his. */
    static String context(String user) throws ServerOperationFailed
    {
        // Registered before the call that uses it; the user name itself is returned as the context
        // argument, as startProcessDefinition passes it to createProcessWithData.
        JSProcessInstanceObject.svcs.au.addServerInternalContext(user);
        return user;
    }

    /** Sends a mail through the e-mail adapter; lists of addresses are comma separated. */
    static boolean mail(String from, String to, String cc, String bcc, String subject, String text, String mimeType)
        throws RemoteException, ServerOperationFailed
    {
        EmailMessage m = new EmailMessage();
        m.from = from;
        // Each list goes through split, so semicolons are accepted too and a null list becomes an
        // empty array.
        m.tolist = split(to);
        m.cclist = split(cc);
        m.bcclist = split(bcc);
        m.subject = subject;
        m.message = text;
        m.mimeType = mimeType;
        try {
            JSProcessInstanceObject.svcs.smtpEmailAdapter.sendEmail(m);
        } catch (RemoteException e) {
            // A RemoteException is rethrown as is so callers keep the remote failure type; any
            // other adapter failure becomes 10072.
            throw e;
        } catch (Exception e) {
            throw new ServerOperationFailed(10072, e);
        }
        // Reaching this line means the adapter did not throw.
        return true;
    }

    /**
     * Always throws error 10066 with the command's name; it is declared boolean so that callers
     * can write "return unsupported(...)".
     */
    static boolean unsupported(String what) throws ServerOperationFailed
    {
        throw new ServerOperationFailed(10066, what);
    }
}
