/*
 * Forwards each TWFProcessDefinition call over Java RMI to a remote process definition object,
 * through the RemoteRef inherited from RemoteStub. The static initializer checks once whether
 * RemoteRef offers invoke(Remote, Method, Object[], long). If it does, every method sends its
 * arguments boxed in an Object[] with a reflective Method and a per-method long, then unwraps the
 * boxed result. If it does not, every method opens a RemoteCall by its position in the operations
 * table plus interfaceHash, writes the arguments to the call's stream in parameter order, invokes,
 * reads any return value and releases the call with done. In both paths RuntimeException,
 * RemoteException and ServerOperationFailed reach the caller unchanged, and any other checked
 * exception is wrapped in UnexpectedException. The operations order, the Method fields and
 * useNewInvoke are static state shared by every stub instance and are fixed once class
 * initialization ends.
 */
package com.belnonex.iflow.server.impl.definitionsimpl;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.serverimpl.TWFTransaction;
import com.belnonex.iflow.server.intf.BaseProcessInstanceIntf;
import com.belnonex.iflow.server.intf.TWFProcessDefinition;
import com.belnonex.iflow.server.intf.TWFProcessInstance;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RMI client stub for the process definition.
 */
public final class TWFProcessDefinitionImpl_Stub
    extends RemoteStub
    implements TWFProcessDefinition {
    /**
     * Signatures used on the stream path. A method's position in this array is the operation
     * number its stub passes to newCall: addActivityDataSetDefinition uses 0 and
     * unlockForEnactment uses 59, the last of the 60 entries. Inserting, removing or reordering an
     * entry shifts those numbers, so every hard-coded index in the methods below would have to
     * move with it, or the remote end would be asked for a different operation than the one the
     * arguments were written for.
     */
    private static final Operation[] operations = {
		new Operation("long addActivityDataSetDefinition(com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct, long, java.lang.String)"),
		new Operation("long addActivityDefinition(com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct, java.lang.String)"),
		new Operation("void addActivityFormPath(long, java.lang.String, java.lang.String, java.lang.String)"),
		new Operation("long addActivityTimerDefinition(com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct, java.lang.String)"),
		new Operation("long addArrowDefinition(com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct, java.lang.String)"),
		new Operation("void addFormPath(java.lang.String, java.lang.String, java.lang.String)"),
		new Operation("long addProcessTimerDefinition(com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct, java.lang.String)"),
		new Operation("void cancel(java.lang.String)"),
		new Operation("void cancelEdit(java.lang.String)"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct commit(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String)"),
		new Operation("void commitEdit(java.lang.String)"),
		new Operation("com.belnonex.iflow.server.intf.TWFProcessInstance createProcess(java.lang.String)"),
		new Operation("com.belnonex.iflow.server.intf.TWFProcessInstance createProcessWithData(com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[])"),
		new Operation("com.belnonex.iflow.server.intf.TWFProcessInstance createProcessWithData(com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], java.lang.String)"),
		new Operation("void deleteActivityDataSetDefinition(java.lang.String, long, java.lang.String)"),
		new Operation("void deleteActivityDefinition(long, java.lang.String)"),
		new Operation("void deleteActivityFormPath(long, java.lang.String, java.lang.String)"),
		new Operation("void deleteActivityTimerDefinition(long, long, java.lang.String)"),
		new Operation("void deleteArrowDefinition(long, java.lang.String)"),
		new Operation("void deleteFormPath(java.lang.String, java.lang.String)"),
		new Operation("void deleteProcessTimerDefinition(long, java.lang.String)"),
		new Operation("int edit(java.lang.String)"),
		new Operation("void editForProcessInstance(java.lang.String)"),
		new Operation("void endProcessDefinition(java.lang.String)"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct getActiveTriggerDefinitions(com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct, java.lang.String)[]"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct getActiveTriggerDefinitions(java.lang.String)[]"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct getActivityDataSetDefinition(java.lang.String, long, java.lang.String)"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct getActivityDefinition(long)"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct getActivityDefinition(long, java.lang.String)"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct getActivityFormPaths(long, java.lang.String)[]"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct getActivityTimerDefinition(long, long, java.lang.String)"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct getAllDetails()"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct getAllDetails(java.lang.String)"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct getArrowDefinition(long)"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct getArrowDefinition(long, java.lang.String)"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct getFormPaths(java.lang.String)[]"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct getProcessDataSetDefinition()"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct getProcessDataSetDefinition(java.lang.String)"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct getProcessTimerDefinition(long, java.lang.String)"),
		new Operation("long getTWFElementId()"),
		new Operation("com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum getTWFElementType()"),
		new Operation("com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct getTriggerDefinitions(java.lang.String)[]"),
		new Operation("com.belnonex.iflow.server.impl.serverimpl.TWFTransaction getTxnForEnactment()"),
		new Operation("com.belnonex.iflow.server.impl.serverimpl.TWFTransaction getTxnForReadOp(java.lang.String)"),
		new Operation("com.belnonex.iflow.server.impl.serverimpl.TWFTransaction getTxnForWriteOp(java.lang.String)"),
		new Operation("boolean isLockedForEdit(java.lang.String)"),
		new Operation("void modifyActivityDataSetDefinition(com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct, long, java.lang.String)"),
		new Operation("void modifyActivityDefinition(com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct, java.lang.String)"),
		new Operation("void modifyActivityFormPath(long, java.lang.String, java.lang.String, java.lang.String)"),
		new Operation("void modifyActivityTimerDefinition(com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct, java.lang.String)"),
		new Operation("void modifyArrowDefinition(com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct, java.lang.String)"),
		new Operation("void modifyFormPath(java.lang.String, java.lang.String, java.lang.String)"),
		new Operation("long modifyProcessDefinition(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String)"),
		new Operation("void modifyProcessTimerDefinition(com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct, java.lang.String)"),
		new Operation("void setProcessDataSetDefinition(com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct, java.lang.String)"),
		new Operation("int setTriggerState(com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct, int, java.lang.String)"),
		new Operation("com.belnonex.iflow.server.intf.BaseProcessInstanceIntf startNewProcessWithData(com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], java.lang.String)"),
		new Operation("com.belnonex.iflow.server.intf.TWFProcessInstance startProcess(java.lang.String)"),
		new Operation("void switchAccessController(int)"),
		new Operation("boolean unlockForEnactment()")
    };

    /**
     * Sent with every operation number to newCall on the stream path, so the remote end is told
     * which interface the numbered operation belongs to. The reflective invoke path never reads
     * it. The value is used as it stands and is not computed anywhere in this class.
     */
    private static final long interfaceHash = -8008978989669042768L;

    /**
     * Serialization id for the stub object itself, which is written by value whenever a reference
     * to the remote object is marshalled. A reader with a different value for this class rejects
     * the stream, so changing it breaks exchange with peers that keep the old one.
     */
    private static final long serialVersionUID = 2;

    /**
     * Written only by the static initializer. It is true when RemoteRef has the four-argument
     * invoke and every Method lookup below succeeded, and false otherwise. Every stub method
     * branches on it, so within one JVM all calls take the same path.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles passed to RemoteRef.invoke on the Method path, one per remote operation.
     * Overloads get separate fields so that each carries its own parameter list. When useNewInvoke
     * ends up false some or all of them stay null, and only the Method path reads them.
     */
    private static java.lang.reflect.Method addActivityDataSetDefinitionMethod;
    private static java.lang.reflect.Method addActivityDefinitionMethod;
    private static java.lang.reflect.Method addActivityFormPathMethod;
    private static java.lang.reflect.Method addActivityTimerDefinitionMethod;
    private static java.lang.reflect.Method addArrowDefinitionMethod;
    private static java.lang.reflect.Method addFormPathMethod;
    private static java.lang.reflect.Method addProcessTimerDefinitionMethod;
    private static java.lang.reflect.Method cancelMethod;
    private static java.lang.reflect.Method cancelEditMethod;
    private static java.lang.reflect.Method commitMethod;
    private static java.lang.reflect.Method commitEditMethod;
    private static java.lang.reflect.Method createProcessMethod;
    private static java.lang.reflect.Method createProcessWithDataMethod;
    /**
     * The four-parameter overload of createProcessWithData, ending with the session string. The
     * three-array form is held in createProcessWithDataMethod.
     */
    private static java.lang.reflect.Method createProcessWithDataSessionMethod;
    private static java.lang.reflect.Method deleteActivityDataSetDefinitionMethod;
    private static java.lang.reflect.Method deleteActivityDefinitionMethod;
    private static java.lang.reflect.Method deleteActivityFormPathMethod;
    private static java.lang.reflect.Method deleteActivityTimerDefinitionMethod;
    private static java.lang.reflect.Method deleteArrowDefinitionMethod;
    private static java.lang.reflect.Method deleteFormPathMethod;
    private static java.lang.reflect.Method deleteProcessTimerDefinitionMethod;
    private static java.lang.reflect.Method editMethod;
    private static java.lang.reflect.Method editForProcessInstanceMethod;
    private static java.lang.reflect.Method endProcessDefinitionMethod;
    /**
     * The overload of getActiveTriggerDefinitions that takes an ActivityDefinitionStruct before
     * the session string. getActiveTriggerDefinitionsMethod is the session-only form.
     */
    private static java.lang.reflect.Method getActiveTriggerDefinitionsForActivityMethod;
    private static java.lang.reflect.Method getActiveTriggerDefinitionsMethod;
    private static java.lang.reflect.Method getActivityDataSetDefinitionMethod;
    private static java.lang.reflect.Method getActivityDefinitionMethod;
    /**
     * getActivityDefinition(long, String). getActivityDefinitionMethod above holds the overload
     * with only the id.
     */
    private static java.lang.reflect.Method getActivityDefinitionWithSessionMethod;
    private static java.lang.reflect.Method getActivityFormPathsMethod;
    private static java.lang.reflect.Method getActivityTimerDefinitionMethod;
    private static java.lang.reflect.Method getAllDetailsMethod;
    /**
     * getAllDetails(String). getAllDetailsMethod holds the overload with no arguments.
     */
    private static java.lang.reflect.Method getAllDetailsWithSessionMethod;
    private static java.lang.reflect.Method getArrowDefinitionMethod;
    /**
     * getArrowDefinition(long, String), the counterpart of getArrowDefinitionMethod, which takes
     * the id alone.
     */
    private static java.lang.reflect.Method getArrowDefinitionWithSessionMethod;
    private static java.lang.reflect.Method getFormPathsMethod;
    private static java.lang.reflect.Method getProcessDataSetDefinitionMethod;
    /**
     * getProcessDataSetDefinition(String), next to the no-argument overload held in
     * getProcessDataSetDefinitionMethod.
     */
    private static java.lang.reflect.Method getProcessDataSetDefinitionWithSessionMethod;
    private static java.lang.reflect.Method getProcessTimerDefinitionMethod;
    private static java.lang.reflect.Method getTWFElementIdMethod;
    private static java.lang.reflect.Method getTWFElementTypeMethod;
    private static java.lang.reflect.Method getTriggerDefinitionsMethod;
    private static java.lang.reflect.Method getTxnForEnactmentMethod;
    private static java.lang.reflect.Method getTxnForReadOpMethod;
    private static java.lang.reflect.Method getTxnForWriteOpMethod;
    private static java.lang.reflect.Method isLockedForEditMethod;
    private static java.lang.reflect.Method modifyActivityDataSetDefinitionMethod;
    private static java.lang.reflect.Method modifyActivityDefinitionMethod;
    private static java.lang.reflect.Method modifyActivityFormPathMethod;
    private static java.lang.reflect.Method modifyActivityTimerDefinitionMethod;
    private static java.lang.reflect.Method modifyArrowDefinitionMethod;
    private static java.lang.reflect.Method modifyFormPathMethod;
    private static java.lang.reflect.Method modifyProcessDefinitionMethod;
    private static java.lang.reflect.Method modifyProcessTimerDefinitionMethod;
    private static java.lang.reflect.Method setProcessDataSetDefinitionMethod;
    private static java.lang.reflect.Method setTriggerStateMethod;
    private static java.lang.reflect.Method startNewProcessWithDataMethod;
    private static java.lang.reflect.Method startProcessMethod;
    private static java.lang.reflect.Method switchAccessControllerMethod;
    private static java.lang.reflect.Method unlockForEnactmentMethod;

/**
 * Class objects cached by the static initializer so that each type is loaded by name once and then
 * reused across the many getMethod parameter lists. They start null and are filled on first use
 * inside the ternaries below.
 */
static Class remoteRefClass;
static Class remoteClass;
static Class methodClass;
static Class objectArrayClass;
static Class twfProcessDefinitionClass;
static Class dataSetDefinitionStructClass;
static Class stringClass;
static Class activityDefinitionStructClass;
static Class activityTimerDefinitionStructClass;
static Class arrowDefinitionStructClass;
static Class baseProcessDefinitionIntfClass;
static Class processTimerDefinitionStructClass;
static Class processDefinitionStructClass;
static Class processInstanceAVLElementArrayClass;
static Class nameValueStructArrayClass;
static Class twfElementClass;
static Class triggerDefinitionStructClass;
static {
    // A NoSuchMethodException from the probe or from any single lookup lands in the catch and puts
    // the whole class on the stream path. A missing class does not land there: it surfaces from
    // loadClass as NoClassDefFoundError and fails class initialization.
    try {
	(remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] {(remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"))), (methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"))), (objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))), long.class});
	// Set before the lookups so that a failure in any lookup below can still clear it in the
	// catch.
	useNewInvoke = true;
	// Each lookup names an interface that has the method and gives its exact parameter types in
	// order. A long parameter is given as long.class, not Long, so it matches the primitive
	// signature even though the call later passes a boxed Long.
	addActivityDataSetDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("addActivityDataSetDefinition", new Class[] {(dataSetDefinitionStructClass != null ? dataSetDefinitionStructClass : (dataSetDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct"))), long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	addActivityDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("addActivityDefinition", new Class[] {(activityDefinitionStructClass != null ? activityDefinitionStructClass : (activityDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	addActivityFormPathMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("addActivityFormPath", new Class[] {long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	addActivityTimerDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("addActivityTimerDefinition", new Class[] {(activityTimerDefinitionStructClass != null ? activityTimerDefinitionStructClass : (activityTimerDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	addArrowDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("addArrowDefinition", new Class[] {(arrowDefinitionStructClass != null ? arrowDefinitionStructClass : (arrowDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	// Resolved through BaseProcessDefinitionIntf. The lookups switch between that type,
	// TWFProcessDefinition and TWFElement, and getMethod on the named type must find the method or
	// the whole class falls back to the stream path.
	addFormPathMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("addFormPath", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	addProcessTimerDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("addProcessTimerDefinition", new Class[] {(processTimerDefinitionStructClass != null ? processTimerDefinitionStructClass : (processTimerDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	cancelMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("cancel", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	cancelEditMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("cancelEdit", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	commitMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("commit", new Class[] {(processDefinitionStructClass != null ? processDefinitionStructClass : (processDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	commitEditMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("commitEdit", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	createProcessMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("createProcess", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	// Array parameter types are loaded by their binary names in the [L...; form, which
	// Class.forName accepts for arrays. The NameValueStruct array class is loaded once and reused
	// for both array parameters.
	createProcessWithDataMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("createProcessWithData", new Class[] {(processInstanceAVLElementArrayClass != null ? processInstanceAVLElementArrayClass : (processInstanceAVLElementArrayClass = loadClass("[Lcom.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;"))), (nameValueStructArrayClass != null ? nameValueStructArrayClass : (nameValueStructArrayClass = loadClass("[Lcom.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;"))), (nameValueStructArrayClass != null ? nameValueStructArrayClass : (nameValueStructArrayClass = loadClass("[Lcom.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;")))});
	// Same name as the lookup above but with a trailing String, so getMethod returns the other
	// overload. Each of the two is stored in its own field.
	createProcessWithDataSessionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("createProcessWithData", new Class[] {(processInstanceAVLElementArrayClass != null ? processInstanceAVLElementArrayClass : (processInstanceAVLElementArrayClass = loadClass("[Lcom.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;"))), (nameValueStructArrayClass != null ? nameValueStructArrayClass : (nameValueStructArrayClass = loadClass("[Lcom.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;"))), (nameValueStructArrayClass != null ? nameValueStructArrayClass : (nameValueStructArrayClass = loadClass("[Lcom.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	deleteActivityDataSetDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("deleteActivityDataSetDefinition", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	deleteActivityDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("deleteActivityDefinition", new Class[] {long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	deleteActivityFormPathMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("deleteActivityFormPath", new Class[] {long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	deleteActivityTimerDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("deleteActivityTimerDefinition", new Class[] {long.class, long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	deleteArrowDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("deleteArrowDefinition", new Class[] {long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	deleteFormPathMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("deleteFormPath", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	deleteProcessTimerDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("deleteProcessTimerDefinition", new Class[] {long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	editMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("edit", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	editForProcessInstanceMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("editForProcessInstance", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	endProcessDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("endProcessDefinition", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	getActiveTriggerDefinitionsForActivityMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getActiveTriggerDefinitions", new Class[] {(activityDefinitionStructClass != null ? activityDefinitionStructClass : (activityDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	getActiveTriggerDefinitionsMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getActiveTriggerDefinitions", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	getActivityDataSetDefinitionMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getActivityDataSetDefinition", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	// getActivityDefinition(long) and the long-plus-String overload on the next line differ only
	// in their parameter arrays, which is all getMethod uses to choose between them.
	getActivityDefinitionMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getActivityDefinition", new Class[] {long.class});
	getActivityDefinitionWithSessionMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getActivityDefinition", new Class[] {long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	getActivityFormPathsMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getActivityFormPaths", new Class[] {long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	getActivityTimerDefinitionMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getActivityTimerDefinition", new Class[] {long.class, long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	// An empty Class array selects the no-argument overload of getAllDetails, not the String one
	// on the next line.
	getAllDetailsMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getAllDetails", new Class[] {});
	getAllDetailsWithSessionMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getAllDetails", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	getArrowDefinitionMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getArrowDefinition", new Class[] {long.class});
	getArrowDefinitionWithSessionMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getArrowDefinition", new Class[] {long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	getFormPathsMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getFormPaths", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	getProcessDataSetDefinitionMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getProcessDataSetDefinition", new Class[] {});
	getProcessDataSetDefinitionWithSessionMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getProcessDataSetDefinition", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	getProcessTimerDefinitionMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getProcessTimerDefinition", new Class[] {long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	// getTWFElementId and getTWFElementType are the only lookups done on TWFElement from the
	// serverimpl package.
	getTWFElementIdMethod = (twfElementClass != null ? twfElementClass : (twfElementClass = loadClass("com.belnonex.iflow.server.impl.serverimpl.TWFElement"))).getMethod("getTWFElementId", new Class[] {});
	getTWFElementTypeMethod = (twfElementClass != null ? twfElementClass : (twfElementClass = loadClass("com.belnonex.iflow.server.impl.serverimpl.TWFElement"))).getMethod("getTWFElementType", new Class[] {});
	getTriggerDefinitionsMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("getTriggerDefinitions", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	getTxnForEnactmentMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("getTxnForEnactment", new Class[] {});
	getTxnForReadOpMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("getTxnForReadOp", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	getTxnForWriteOpMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("getTxnForWriteOp", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	isLockedForEditMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("isLockedForEdit", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	modifyActivityDataSetDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("modifyActivityDataSetDefinition", new Class[] {(dataSetDefinitionStructClass != null ? dataSetDefinitionStructClass : (dataSetDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct"))), long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	modifyActivityDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("modifyActivityDefinition", new Class[] {(activityDefinitionStructClass != null ? activityDefinitionStructClass : (activityDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	modifyActivityFormPathMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("modifyActivityFormPath", new Class[] {long.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	modifyActivityTimerDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("modifyActivityTimerDefinition", new Class[] {(activityTimerDefinitionStructClass != null ? activityTimerDefinitionStructClass : (activityTimerDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	modifyArrowDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("modifyArrowDefinition", new Class[] {(arrowDefinitionStructClass != null ? arrowDefinitionStructClass : (arrowDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	modifyFormPathMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("modifyFormPath", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	modifyProcessDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("modifyProcessDefinition", new Class[] {(processDefinitionStructClass != null ? processDefinitionStructClass : (processDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	modifyProcessTimerDefinitionMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("modifyProcessTimerDefinition", new Class[] {(processTimerDefinitionStructClass != null ? processTimerDefinitionStructClass : (processTimerDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	setProcessDataSetDefinitionMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("setProcessDataSetDefinition", new Class[] {(dataSetDefinitionStructClass != null ? dataSetDefinitionStructClass : (dataSetDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	// The state argument is a primitive int, matched with int.class, between the trigger struct
	// and the session string.
	setTriggerStateMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("setTriggerState", new Class[] {(triggerDefinitionStructClass != null ? triggerDefinitionStructClass : (triggerDefinitionStructClass = loadClass("com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct"))), int.class, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	startNewProcessWithDataMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("startNewProcessWithData", new Class[] {(processInstanceAVLElementArrayClass != null ? processInstanceAVLElementArrayClass : (processInstanceAVLElementArrayClass = loadClass("[Lcom.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;"))), (nameValueStructArrayClass != null ? nameValueStructArrayClass : (nameValueStructArrayClass = loadClass("[Lcom.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;"))), (nameValueStructArrayClass != null ? nameValueStructArrayClass : (nameValueStructArrayClass = loadClass("[Lcom.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	startProcessMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("startProcess", new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
	// switchAccessController is looked up with a single int.class parameter and no session string.
	switchAccessControllerMethod = (twfProcessDefinitionClass != null ? twfProcessDefinitionClass : (twfProcessDefinitionClass = loadClass("com.belnonex.iflow.server.intf.TWFProcessDefinition"))).getMethod("switchAccessController", new Class[] {int.class});
	unlockForEnactmentMethod = (baseProcessDefinitionIntfClass != null ? baseProcessDefinitionIntfClass : (baseProcessDefinitionIntfClass = loadClass("com.belnonex.iflow.server.intf.BaseProcessDefinitionIntf"))).getMethod("unlockForEnactment", new Class[] {});
    } catch (NoSuchMethodException e) {
	// Also reached when the probe succeeded but a later lookup failed, which clears the flag set
	// above. Method fields assigned before the failure keep their values but are never read.
	useNewInvoke = false;
    }
}


    /** Constructor required for serialization. Must be public. */
    public TWFProcessDefinitionImpl_Stub() {
	// Leaves ref unset. When a stub is deserialized, RemoteObject's readObject restores the
	// reference afterwards.
	super();
    }

    /** Constructor used when creating stub from ref. Must be public. */
    public TWFProcessDefinitionImpl_Stub(RemoteRef ref) {
	// The given reference becomes the ref field through which every method below sends its call.
	super(ref);
    }

    /** Add data set definition to activity definition */
    public long addActivityDataSetDefinition(DataSetDefinitionStruct dataSetDefinition, long activityId, String sessionID)
        throws ServerOperationFailed, RemoteException {
	// Failures from either branch pass through the catch ladder at the end. Unchecked exceptions,
	// RemoteException subclasses (including the MarshalException and UnmarshalException built
	// below) and ServerOperationFailed from the server all reach the caller unchanged.
	try {
	    // useNewInvoke does not change after class loading, so repeated calls always take the same
	    // branch.
	    if (useNewInvoke) {
		// activityId is boxed into a Long because the parameter array holds objects. The long
		// literal is the method hash that RemoteRef.invoke takes to name the operation, and it
		// belongs to this signature alone.
		Object $result = ref.invoke(this, addActivityDataSetDefinitionMethod, new Object[] {dataSetDefinition, new Long(activityId), sessionID}, 4580176961344691346L);
		// The remote long comes back boxed as a Long and is unwrapped to the primitive that the
		// interface declares.
		return ((Long) $result).longValue();
	    } else {
		// Operation number 0 selects the first entry of operations, this method's own signature.
		// That index together with interfaceHash identifies the call on the stream path.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    // Arguments are written in declaration order, each with the write method that fits its
		    // type: writeObject for objects and writeLong for the long. The remote end reads them
		    // back in the same order, so swapping two of these lines would misread every argument.
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(dataSetDefinition);
		    objectOutputStream.writeLong(activityId);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    // An I/O failure while writing becomes a MarshalException, a RemoteException subclass,
		    // so the caller sees a remote failure rather than a raw IOException.
		    throw new MarshalException("error marshalling arguments", e);
		}
		// Sends the call and waits for the reply. An exception thrown remotely,
		// ServerOperationFailed included, is rethrown from here and skips the result reading
		// below.
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // Read with readLong because the return is a primitive long. No class has to be
		    // resolved, so only IOException needs handling.
		    long $result = objectInputStream.readLong();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // Runs whether the read succeeds or fails, letting the reference clean up or reuse the
		    // connection behind this call.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    // RuntimeException is caught first so that the Exception clause at the bottom does not
	    // wrap it.
	    throw e;
	} catch (RemoteException e) {
	    // RemoteException, along with the Marshal and Unmarshal exceptions raised above,
	    // propagates unchanged.
	    throw e;
	} catch (ServerOperationFailed e) {
	    // ServerOperationFailed is declared by the interface and is handed to the caller exactly
	    // as thrown.
	    throw e;
	} catch (Exception e) {
	    // Any other checked exception is outside this method's throws clause, so it is wrapped in
	    // UnexpectedException, itself a RemoteException, with the original kept as the cause.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Add activity definition  */
    public long addActivityDefinition(ActivityDefinitionStruct activityDefinition, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The two object arguments go in order, activityDefinition then sessionID. The Long the
		// server returns is unwrapped to the primitive result.
		Object $result = ref.invoke(this, addActivityDefinitionMethod, new Object[] {activityDefinition, sessionID}, -171338547213570197L);
		return ((Long) $result).longValue();
	    } else {
		// Index 1 points at the addActivityDefinition entry of operations.
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // Both parameters are objects, so only writeObject is used. The order must mirror the
		    // signature string at index 1.
		    objectOutputStream.writeObject(activityDefinition);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // The primitive result is read straight off the stream with readLong.
		    long $result = objectInputStream.readLong();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // Releases the call after the read, even when readLong throws.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    // Wraps only exceptions that none of the three clauses above matched.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Add form path to activity definition  */
    public void addActivityFormPath(long activityID, String form, String path, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// For this void operation the Object returned by invoke is ignored. activityID is boxed as
		// a Long, while form, path and sessionID go as they are.
		ref.invoke(this, addActivityFormPathMethod, new Object[] {new Long(activityID), form, path, sessionID}, 1652923107161606082L);
	    } else {
		// Index 2 matches the addActivityFormPath signature with one long and three Strings.
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // The long goes first with writeLong, then form, path and sessionID, mirroring the
		    // parameter list.
		    objectOutputStream.writeLong(activityID);
		    objectOutputStream.writeObject(form);
		    objectOutputStream.writeObject(path);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		// With nothing to read back, the call is released right after invoke returns.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Add activity timer definition on the activity level */
    public long addActivityTimerDefinition(ActivityTimerDefinitionStruct activityTimerDefinition, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The timer struct and the session string are passed as they are, and the returned Long is
		// unwrapped.
		Object $result = ref.invoke(this, addActivityTimerDefinitionMethod, new Object[] {activityTimerDefinition, sessionID}, 2925191216712801467L);
		return ((Long) $result).longValue();
	    } else {
		// Operation number 3, the addActivityTimerDefinition entry.
		RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // The struct is written as one object graph, then the session string.
		    objectOutputStream.writeObject(activityTimerDefinition);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // The long the server produces, presumably an id, is read as a primitive. Only
		    // IOException can arise here.
		    long $result = objectInputStream.readLong();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Add arrow definition to process definition  */
    public long addArrowDefinition(ArrowDefinitionStruct arrowDefinition, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The arrow struct and the session go in one parameter array, and the result is unwrapped
		// from Long.
		Object $result = ref.invoke(this, addArrowDefinitionMethod, new Object[] {arrowDefinition, sessionID}, 7766992924213849557L);
		return ((Long) $result).longValue();
	    } else {
		// Index 4 selects addArrowDefinition in operations.
		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(arrowDefinition);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // A primitive long return, read without resolving any class.
		    long $result = objectInputStream.readLong();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Add form path */
    public void addFormPath(String form, String platform, String path)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// No session string is sent: form, platform and path are the only arguments, all Strings.
		ref.invoke(this, addFormPathMethod, new Object[] {form, platform, path}, -3256862914997264752L);
	    } else {
		// Index 5 selects addFormPath.
		RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // Three writeObject calls in the order form, platform, path, which is the order the
		    // signature at index 5 lists.
		    objectOutputStream.writeObject(form);
		    objectOutputStream.writeObject(platform);
		    objectOutputStream.writeObject(path);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Add process level timer definition */
    public long addProcessTimerDefinition(ProcessTimerDefinitionStruct timerDefinition, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The process timer struct and the session are sent, and the Long result is unwrapped.
		Object $result = ref.invoke(this, addProcessTimerDefinitionMethod, new Object[] {timerDefinition, sessionID}, 4180613988522347839L);
		return ((Long) $result).longValue();
	    } else {
		// Index 6, the addProcessTimerDefinition entry.
		RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(timerDefinition);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // The primitive long result is read with readLong.
		    long $result = objectInputStream.readLong();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Cancel the changes made to the process definition */
    public void cancel(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The session string is the only argument, and nothing is returned.
		ref.invoke(this, cancelMethod, new Object[] {sessionID}, -5774755117990877216L);
	    } else {
		// Index 7 selects cancel.
		RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // The single argument is written before invoke sends the call.
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Cancel the edit */
    public void cancelEdit(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// One String argument and no result, the same shape as cancel but with its own Method and
		// hash.
		ref.invoke(this, cancelEditMethod, new Object[] {sessionID}, -4599200473736858751L);
	    } else {
		// Index 8 selects cancelEdit. Confusing it with 7 would run cancel instead.
		RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    static Class loadClass(String name) {
	// Resolves the name with Class.forName. In this class it is called only from the static
	// initializer.
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    // Turns the checked ClassNotFoundException into an Error. A missing type therefore aborts
	    // class initialization instead of being caught by the NoSuchMethodException handler, and
	    // later uses of this class then fail with NoClassDefFoundError.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    /** Commit changes to a process definition */
    public ProcessDefinitionStruct commit(ProcessDefinitionStruct pdfStruct, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The returned struct is cast to ProcessDefinitionStruct. A result of another type raises
		// ClassCastException, which leaves through the RuntimeException clause without being
		// wrapped.
		Object $result = ref.invoke(this, commitMethod, new Object[] {pdfStruct, sessionID}, 4750678414127732031L);
		return (ProcessDefinitionStruct) $result;
	    } else {
		// Index 9 selects commit.
		RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(pdfStruct);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // readObject may have to resolve the result's class, so ClassNotFoundException is
		    // caught next to IOException and both become UnmarshalException.
		    Object $result = objectInputStream.readObject();
		    return (ProcessDefinitionStruct) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // Runs after a successful read as well as after either unmarshalling failure.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Commit the edit */
    public void commitEdit(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The session string is the only argument, and there is no return value.
		ref.invoke(this, commitEditMethod, new Object[] {sessionID}, -4531305832542324714L);
	    } else {
		// Index 10 selects commitEdit.
		RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Create a new process Instance */
    public TWFProcessInstance createProcess(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The result is cast to the TWFProcessInstance interface, not to any concrete class.
		Object $result = ref.invoke(this, createProcessMethod, new Object[] {sessionID}, -3269139927293131898L);
		return (TWFProcessInstance) $result;
	    } else {
		// Index 11 selects createProcess.
		RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // The instance arrives as an object and needs class resolution, hence the two catch
		    // clauses below.
		    Object $result = objectInputStream.readObject();
		    return (TWFProcessInstance) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Create a new process instance with process level data */
    public TWFProcessInstance createProcessWithData(ProcessInstanceAVLElement elements[], NameValueStruct processDataNameValues[], NameValueStruct processDataAttributes[])
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// Uses createProcessWithDataMethod, the overload without a session string. Each of the
		// three arrays travels as one element of the parameter array.
		Object $result = ref.invoke(this, createProcessWithDataMethod, new Object[] {elements, processDataNameValues, processDataAttributes}, 1932153235272192038L);
		return (TWFProcessInstance) $result;
	    } else {
		// Index 12 is the three-argument createProcessWithData. The session overload uses 13.
		RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // Each array is written as a single object, so its elements travel with it in one
		    // graph.
		    objectOutputStream.writeObject(elements);
		    objectOutputStream.writeObject(processDataNameValues);
		    objectOutputStream.writeObject(processDataAttributes);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (TWFProcessInstance) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Create a new process instance with process level data */
    public TWFProcessInstance createProcessWithData(ProcessInstanceAVLElement elements[], NameValueStruct processDataNameValues[], NameValueStruct processDataAttributes[], String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// createProcessWithDataSessionMethod picks the overload with the trailing session string.
		// Mixing up the two Method fields would send this argument list to the three-argument
		// operation.
		Object $result = ref.invoke(this, createProcessWithDataSessionMethod, new Object[] {elements, processDataNameValues, processDataAttributes, sessionID}, 4205459768698653857L);
		return (TWFProcessInstance) $result;
	    } else {
		// Index 13, the entry just after the three-argument form, and the one whose signature ends
		// in java.lang.String.
		RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(elements);
		    objectOutputStream.writeObject(processDataNameValues);
		    objectOutputStream.writeObject(processDataAttributes);
		    // The session string is written last, after the three arrays, matching its position in
		    // the signature.
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (TWFProcessInstance) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Delete data set definition from activity definition */
    public void deleteActivityDataSetDefinition(String dataSetName, long activityId, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The data set name comes first, then the boxed activity id, then the session string.
		ref.invoke(this, deleteActivityDataSetDefinitionMethod, new Object[] {dataSetName, new Long(activityId), sessionID}, -3087766280509108788L);
	    } else {
		// Index 14 selects deleteActivityDataSetDefinition.
		RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // Order is String, primitive long, String, so writeObject, writeLong and writeObject
		    // follow each other to match.
		    objectOutputStream.writeObject(dataSetName);
		    objectOutputStream.writeLong(activityId);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Delete activity definition by id */
    public void deleteActivityDefinition(long activityID, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The boxed activity id and the session string are sent, with no result.
		ref.invoke(this, deleteActivityDefinitionMethod, new Object[] {new Long(activityID), sessionID}, -473945485325583036L);
	    } else {
		// Index 15 selects deleteActivityDefinition.
		RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // The id is written as a primitive long before the session string.
		    objectOutputStream.writeLong(activityID);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Delete activity form path by id */
    public void deleteActivityFormPath(long activityID, String form, String path)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// No session string is sent. The activity id is boxed, and form and path follow it.
		ref.invoke(this, deleteActivityFormPathMethod, new Object[] {new Long(activityID), form, path}, -8229059705228209762L);
	    } else {
		// Index 16 selects deleteActivityFormPath.
		RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // writeLong for the id, then the two Strings, the order of the signature at index 16.
		    objectOutputStream.writeLong(activityID);
		    objectOutputStream.writeObject(form);
		    objectOutputStream.writeObject(path);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Delete activity timer definition */
    public void deleteActivityTimerDefinition(long activityId, long timerId, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// Both ids are boxed separately, activityId before timerId. Because both are longs, their
		// order must match the signature at index 17; the types cannot tell them apart.
		ref.invoke(this, deleteActivityTimerDefinitionMethod, new Object[] {new Long(activityId), new Long(timerId), sessionID}, -2675671753757831375L);
	    } else {
		// Index 17 selects deleteActivityTimerDefinition.
		RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // Two writeLong calls in a row. A swapped order would still compile and run, so only
		    // the order here ties each value to its parameter.
		    objectOutputStream.writeLong(activityId);
		    objectOutputStream.writeLong(timerId);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Delete arrow from process definition by id */
    public void deleteArrowDefinition(long arrowID, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The boxed arrow id and the session string are sent, with no result.
		ref.invoke(this, deleteArrowDefinitionMethod, new Object[] {new Long(arrowID), sessionID}, 9130709531082544086L);
	    } else {
		// Index 18 selects deleteArrowDefinition.
		RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeLong(arrowID);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Delete form path */
    public void deleteFormPath(String form, String path)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// Only form and path are sent, with no session string.
		ref.invoke(this, deleteFormPathMethod, new Object[] {form, path}, -4777869187493422222L);
	    } else {
		// Index 19 selects deleteFormPath.
		RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(form);
		    objectOutputStream.writeObject(path);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Delete process timer definition by id */
    public void deleteProcessTimerDefinition(long timerID, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The boxed timer id and the session go out, and nothing comes back.
		ref.invoke(this, deleteProcessTimerDefinitionMethod, new Object[] {new Long(timerID), sessionID}, -2384843415113897794L);
	    } else {
		// Index 20 selects deleteProcessTimerDefinition.
		RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // The id as a primitive long, then the session string.
		    objectOutputStream.writeLong(timerID);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Edit the process definition */
    public int edit(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The int result arrives boxed as an Integer and is unwrapped with intValue.
		Object $result = ref.invoke(this, editMethod, new Object[] {sessionID}, 3425856432136120882L);
		return ((Integer) $result).intValue();
	    } else {
		// Index 21 selects edit.
		RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // readInt matches the primitive int return. Reading any other width would
		    // desynchronize the stream.
		    int $result = objectInputStream.readInt();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // Releases the call whether or not readInt succeeded.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Edit for a process instance */
    public void editForProcessInstance(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The session string is the only argument, and the void result is ignored.
		ref.invoke(this, editForProcessInstanceMethod, new Object[] {sessionID}, 5819025433006201267L);
	    } else {
		// Index 22 selects editForProcessInstance.
		RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** End the process definition */
    public void endProcessDefinition(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// One String argument and no result.
		ref.invoke(this, endProcessDefinitionMethod, new Object[] {sessionID}, 5323162127946357370L);
	    } else {
		// Index 23 selects endProcessDefinition.
		RemoteCall call = ref.newCall(this, operations, 23, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get active trigger definitions for the given activity */
    public TriggerDefinitionStruct[] getActiveTriggerDefinitions(ActivityDefinitionStruct activityDefinition, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// getActiveTriggerDefinitionsForActivityMethod is the overload that takes an
		// ActivityDefinitionStruct. The result is cast to an array of TriggerDefinitionStruct.
		Object $result = ref.invoke(this, getActiveTriggerDefinitionsForActivityMethod, new Object[] {activityDefinition, sessionID}, -8896142718998103824L);
		return (TriggerDefinitionStruct[]) $result;
	    } else {
		// Index 24 is the activity overload. The session-only form uses 25.
		RemoteCall call = ref.newCall(this, operations, 24, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(activityDefinition);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // The array is read as a single object and cast. A wrong element type would show up as
		    // ClassCastException, not as an unmarshalling error.
		    Object $result = objectInputStream.readObject();
		    return (TriggerDefinitionStruct[]) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get all active trigger definitions */
    public TriggerDefinitionStruct[] getActiveTriggerDefinitions(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// getActiveTriggerDefinitionsMethod, the overload that takes only the session string.
		Object $result = ref.invoke(this, getActiveTriggerDefinitionsMethod, new Object[] {sessionID}, -894939107484003265L);
		return (TriggerDefinitionStruct[]) $result;
	    } else {
		// Index 25 selects the session-only getActiveTriggerDefinitions.
		RemoteCall call = ref.newCall(this, operations, 25, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (TriggerDefinitionStruct[]) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get data set definition of the activity definition */
    public DataSetDefinitionStruct getActivityDataSetDefinition(String dataSetName, long activityId, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The name, the boxed activity id and the session go in that order. The struct result is
		// cast back.
		Object $result = ref.invoke(this, getActivityDataSetDefinitionMethod, new Object[] {dataSetName, new Long(activityId), sessionID}, -1595323083711079348L);
		return (DataSetDefinitionStruct) $result;
	    } else {
		// Index 26 selects getActivityDataSetDefinition.
		RemoteCall call = ref.newCall(this, operations, 26, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // String, long, String, written with the matching writeObject and writeLong calls.
		    objectOutputStream.writeObject(dataSetName);
		    objectOutputStream.writeLong(activityId);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (DataSetDefinitionStruct) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get activity definition by activity id */
    public ActivityDefinitionStruct getActivityDefinition(long activityID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// Only the boxed id is sent; this overload carries no session string.
		Object $result = ref.invoke(this, getActivityDefinitionMethod, new Object[] {new Long(activityID)}, 6505631204441623141L);
		return (ActivityDefinitionStruct) $result;
	    } else {
		// Index 27 is getActivityDefinition(long). The session overload uses 28.
		RemoteCall call = ref.newCall(this, operations, 27, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // A single writeLong is the whole argument list for this operation.
		    objectOutputStream.writeLong(activityID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (ActivityDefinitionStruct) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get activity definition by activity id */
    public ActivityDefinitionStruct getActivityDefinition(long activityID, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// getActivityDefinitionWithSessionMethod selects the overload that also carries the
		// session.
		Object $result = ref.invoke(this, getActivityDefinitionWithSessionMethod, new Object[] {new Long(activityID), sessionID}, 4606822547445597294L);
		return (ActivityDefinitionStruct) $result;
	    } else {
		// Index 28, the getActivityDefinition entry that ends in java.lang.String.
		RemoteCall call = ref.newCall(this, operations, 28, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeLong(activityID);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (ActivityDefinitionStruct) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get activity formpaths */
    public NameValueStruct[] getActivityFormPaths(long activityID, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The boxed activity id and the session are sent. The result is cast to a NameValueStruct
		// array.
		Object $result = ref.invoke(this, getActivityFormPathsMethod, new Object[] {new Long(activityID), sessionID}, -459566124858756139L);
		return (NameValueStruct[]) $result;
	    } else {
		// Index 29 selects getActivityFormPaths.
		RemoteCall call = ref.newCall(this, operations, 29, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeLong(activityID);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (NameValueStruct[]) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get activity timer definition by activity id and timer id */
    public ActivityTimerDefinitionStruct getActivityTimerDefinition(long activityId, long timerId, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// Two boxed longs, activityId then timerId, followed by the session string.
		Object $result = ref.invoke(this, getActivityTimerDefinitionMethod, new Object[] {new Long(activityId), new Long(timerId), sessionID}, -8351379791311649294L);
		return (ActivityTimerDefinitionStruct) $result;
	    } else {
		// Index 30 selects getActivityTimerDefinition.
		RemoteCall call = ref.newCall(this, operations, 30, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // Like deleteActivityTimerDefinition, two longs of the same type whose order alone
		    // fixes their meaning.
		    objectOutputStream.writeLong(activityId);
		    objectOutputStream.writeLong(timerId);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (ActivityTimerDefinitionStruct) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get all process definition details */
    public ProcessDefinitionStruct getAllDetails()
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The operation takes no arguments, so null is passed in place of the parameter array.
		Object $result = ref.invoke(this, getAllDetailsMethod, null, 7150137769133458405L);
		return (ProcessDefinitionStruct) $result;
	    } else {
		// Index 31. With no arguments the output stream is never opened, and invoke follows
		// newCall directly.
		RemoteCall call = ref.newCall(this, operations, 31, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // The full process definition struct is read as one object graph.
		    Object $result = objectInputStream.readObject();
		    return (ProcessDefinitionStruct) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get all process definition details */
    public ProcessDefinitionStruct getAllDetails(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// getAllDetailsWithSessionMethod selects the overload that takes the session string.
		Object $result = ref.invoke(this, getAllDetailsWithSessionMethod, new Object[] {sessionID}, 6418682652658533079L);
		return (ProcessDefinitionStruct) $result;
	    } else {
		// Index 32, the getAllDetails entry with a String parameter.
		RemoteCall call = ref.newCall(this, operations, 32, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (ProcessDefinitionStruct) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get arrow definition by id */
    public ArrowDefinitionStruct getArrowDefinition(long arrowID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// Only the boxed arrow id is sent, with no session string.
		Object $result = ref.invoke(this, getArrowDefinitionMethod, new Object[] {new Long(arrowID)}, -6484916240493286669L);
		return (ArrowDefinitionStruct) $result;
	    } else {
		// Index 33 is getArrowDefinition(long). The session overload uses 34.
		RemoteCall call = ref.newCall(this, operations, 33, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeLong(arrowID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (ArrowDefinitionStruct) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get arrow definition by id */
    public ArrowDefinitionStruct getArrowDefinition(long arrowID, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// getArrowDefinitionWithSessionMethod carries the id and the session string.
		Object $result = ref.invoke(this, getArrowDefinitionWithSessionMethod, new Object[] {new Long(arrowID), sessionID}, -2231600698383814064L);
		return (ArrowDefinitionStruct) $result;
	    } else {
		// Index 34 selects the session overload of getArrowDefinition.
		RemoteCall call = ref.newCall(this, operations, 34, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeLong(arrowID);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (ArrowDefinitionStruct) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get the process level form paths */
    public NameValueStruct[] getFormPaths(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The session string is the only argument. The result is cast to a NameValueStruct array.
		Object $result = ref.invoke(this, getFormPathsMethod, new Object[] {sessionID}, 4177267657771170389L);
		return (NameValueStruct[]) $result;
	    } else {
		// Index 35 selects getFormPaths.
		RemoteCall call = ref.newCall(this, operations, 35, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (NameValueStruct[]) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get data set definition of the process definition */
    public DataSetDefinitionStruct getProcessDataSetDefinition()
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// No arguments, so null is passed as the parameter array, and the result is cast to
		// DataSetDefinitionStruct.
		Object $result = ref.invoke(this, getProcessDataSetDefinitionMethod, null, 7800876976004419876L);
		return (DataSetDefinitionStruct) $result;
	    } else {
		// Index 36. Nothing is written before invoke because the operation has no parameters.
		RemoteCall call = ref.newCall(this, operations, 36, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (DataSetDefinitionStruct) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get data set definition of the process definition*/
    public DataSetDefinitionStruct getProcessDataSetDefinition(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// getProcessDataSetDefinitionWithSessionMethod is the overload that takes a session
		// string.
		Object $result = ref.invoke(this, getProcessDataSetDefinitionWithSessionMethod, new Object[] {sessionID}, 7027580993757617771L);
		return (DataSetDefinitionStruct) $result;
	    } else {
		// Index 37 selects the session overload of getProcessDataSetDefinition.
		RemoteCall call = ref.newCall(this, operations, 37, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (DataSetDefinitionStruct) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get process timer definition by process timer id */
    public ProcessTimerDefinitionStruct getProcessTimerDefinition(long timerId, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The boxed timer id and the session are sent, and the struct result is cast back.
		Object $result = ref.invoke(this, getProcessTimerDefinitionMethod, new Object[] {new Long(timerId), sessionID}, 1735788836180046870L);
		return (ProcessTimerDefinitionStruct) $result;
	    } else {
		// Index 38 selects getProcessTimerDefinition.
		RemoteCall call = ref.newCall(this, operations, 38, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeLong(timerId);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (ProcessTimerDefinitionStruct) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get the element id */
    public long getTWFElementId()
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// Resolved on TWFElement. There are no arguments and the result comes back as a boxed
		// Long.
		Object $result = ref.invoke(this, getTWFElementIdMethod, null, 8960606877422438944L);
		return ((Long) $result).longValue();
	    } else {
		// Index 39. No output is written because the operation takes nothing.
		RemoteCall call = ref.newCall(this, operations, 39, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // A primitive long is read, so only IOException is caught below.
		    long $result = objectInputStream.readLong();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get the element type */
    public TWFElementTypeEnum getTWFElementType()
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// No arguments. The result is cast to TWFElementTypeEnum.
		Object $result = ref.invoke(this, getTWFElementTypeMethod, null, -8970055551703836438L);
		return (TWFElementTypeEnum) $result;
	    } else {
		// Index 40 selects getTWFElementType.
		RemoteCall call = ref.newCall(this, operations, 40, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // The TWFElementTypeEnum result is read as an object, so class resolution can fail,
		    // and both exception kinds are turned into UnmarshalException.
		    Object $result = objectInputStream.readObject();
		    return (TWFElementTypeEnum) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get all trigger definitions registered for the process */
    public TriggerDefinitionStruct[] getTriggerDefinitions(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The session string is the only argument. The result is cast to a TriggerDefinitionStruct
		// array.
		Object $result = ref.invoke(this, getTriggerDefinitionsMethod, new Object[] {sessionID}, -4488975488630321504L);
		return (TriggerDefinitionStruct[]) $result;
	    } else {
		// Index 41 selects getTriggerDefinitions.
		RemoteCall call = ref.newCall(this, operations, 41, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (TriggerDefinitionStruct[]) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get a transaction for enactment */
    public TWFTransaction getTxnForEnactment()
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// No arguments, so null is passed. The result is cast to TWFTransaction.
		Object $result = ref.invoke(this, getTxnForEnactmentMethod, null, 5210541411325582274L);
		return (TWFTransaction) $result;
	    } else {
		// Index 42 selects getTxnForEnactment. No output stream is needed.
		RemoteCall call = ref.newCall(this, operations, 42, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (TWFTransaction) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get a transaction for a read operation */
    public TWFTransaction getTxnForReadOp(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The session string is sent and a TWFTransaction is cast from the result.
		Object $result = ref.invoke(this, getTxnForReadOpMethod, new Object[] {sessionID}, -3668526559255119550L);
		return (TWFTransaction) $result;
	    } else {
		// Index 43 selects getTxnForReadOp. The write counterpart is 44.
		RemoteCall call = ref.newCall(this, operations, 43, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (TWFTransaction) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Get a transaction for a write operation */
    public TWFTransaction getTxnForWriteOp(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// Same shape as getTxnForReadOp, but with its own Method and hash.
		Object $result = ref.invoke(this, getTxnForWriteOpMethod, new Object[] {sessionID}, 5340649236336843113L);
		return (TWFTransaction) $result;
	    } else {
		// Index 44 selects getTxnForWriteOp.
		RemoteCall call = ref.newCall(this, operations, 44, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (TWFTransaction) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Return true if the process definition is locked for edit */
    public boolean isLockedForEdit(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The boolean result arrives as a Boolean and is unwrapped with booleanValue.
		Object $result = ref.invoke(this, isLockedForEditMethod, new Object[] {sessionID}, -3990534595980693680L);
		return ((Boolean) $result).booleanValue();
	    } else {
		// Index 45 selects isLockedForEdit.
		RemoteCall call = ref.newCall(this, operations, 45, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // readBoolean matches the primitive boolean return, so no class lookup is involved.
		    boolean $result = objectInputStream.readBoolean();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Modify the data set definition of the activity definition */
    public void modifyActivityDataSetDefinition(DataSetDefinitionStruct dataSetDefinition, long activityId, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The struct, the boxed activity id and the session string are sent, with no result.
		ref.invoke(this, modifyActivityDataSetDefinitionMethod, new Object[] {dataSetDefinition, new Long(activityId), sessionID}, -5948768774249595151L);
	    } else {
		// Index 46 selects modifyActivityDataSetDefinition.
		RemoteCall call = ref.newCall(this, operations, 46, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // Object, long, object: the same argument layout as addActivityDataSetDefinition.
		    objectOutputStream.writeObject(dataSetDefinition);
		    objectOutputStream.writeLong(activityId);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Modify activity definition */
    public void modifyActivityDefinition(ActivityDefinitionStruct activityDefinition, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The activity struct and the session are sent, and the void result is ignored.
		ref.invoke(this, modifyActivityDefinitionMethod, new Object[] {activityDefinition, sessionID}, -4003498059228591719L);
	    } else {
		// Index 47 selects modifyActivityDefinition.
		RemoteCall call = ref.newCall(this, operations, 47, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(activityDefinition);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Modify activity formpath by id */
    public void modifyActivityFormPath(long activityID, String form, String path, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The boxed activity id, form, path and session are sent, the same argument shape as
		// addActivityFormPath.
		ref.invoke(this, modifyActivityFormPathMethod, new Object[] {new Long(activityID), form, path, sessionID}, -5429306315001842412L);
	    } else {
		// Index 48 selects modifyActivityFormPath.
		RemoteCall call = ref.newCall(this, operations, 48, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // The long is written first, then the three Strings in signature order.
		    objectOutputStream.writeLong(activityID);
		    objectOutputStream.writeObject(form);
		    objectOutputStream.writeObject(path);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Modify activity timer definition */
    public void modifyActivityTimerDefinition(ActivityTimerDefinitionStruct activityTimerDefinition, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The timer struct and the session go out, and nothing is returned.
		ref.invoke(this, modifyActivityTimerDefinitionMethod, new Object[] {activityTimerDefinition, sessionID}, 8099870139882983301L);
	    } else {
		// Index 49 selects modifyActivityTimerDefinition.
		RemoteCall call = ref.newCall(this, operations, 49, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(activityTimerDefinition);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Modify arrow definition of the process definition */
    public void modifyArrowDefinition(ArrowDefinitionStruct arrowDefinition, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The arrow struct and the session are sent, with a void result.
		ref.invoke(this, modifyArrowDefinitionMethod, new Object[] {arrowDefinition, sessionID}, -842671400808152028L);
	    } else {
		// Index 50 selects modifyArrowDefinition.
		RemoteCall call = ref.newCall(this, operations, 50, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(arrowDefinition);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Modify the process form path */
    public void modifyFormPath(String form, String platform, String path)
        throws RemoteException, ServerOperationFailed {
	// The throws clause lists RemoteException before ServerOperationFailed, unlike the other
	// methods, but the catch ladder is the same.
	try {
	    if (useNewInvoke) {
		// Three Strings and no session, the same shape as addFormPath.
		ref.invoke(this, modifyFormPathMethod, new Object[] {form, platform, path}, 5012520081558948387L);
	    } else {
		// Index 51 selects modifyFormPath.
		RemoteCall call = ref.newCall(this, operations, 51, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(form);
		    objectOutputStream.writeObject(platform);
		    objectOutputStream.writeObject(path);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Modify process definition */
    public long modifyProcessDefinition(ProcessDefinitionStruct pdfStruct, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The whole process definition struct and the session are sent, and a long comes back
		// unwrapped from Long.
		Object $result = ref.invoke(this, modifyProcessDefinitionMethod, new Object[] {pdfStruct, sessionID}, -7243985151233967246L);
		return ((Long) $result).longValue();
	    } else {
		// Index 52 selects modifyProcessDefinition.
		RemoteCall call = ref.newCall(this, operations, 52, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(pdfStruct);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // A primitive long read, so only IOException can arise.
		    long $result = objectInputStream.readLong();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Modify  process timer definition */
    public void modifyProcessTimerDefinition(ProcessTimerDefinitionStruct timerDefinition, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The timer struct and the session are sent, with no return value.
		ref.invoke(this, modifyProcessTimerDefinitionMethod, new Object[] {timerDefinition, sessionID}, -3604248396755463671L);
	    } else {
		// Index 53 selects modifyProcessTimerDefinition.
		RemoteCall call = ref.newCall(this, operations, 53, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(timerDefinition);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Set the process level data set definition */
    public void setProcessDataSetDefinition(DataSetDefinitionStruct dataSetDefinition, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The data set struct and the session are sent, with a void result.
		ref.invoke(this, setProcessDataSetDefinitionMethod, new Object[] {dataSetDefinition, sessionID}, -6915238196216792030L);
	    } else {
		// Index 54 selects setProcessDataSetDefinition.
		RemoteCall call = ref.newCall(this, operations, 54, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(dataSetDefinition);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Set the state of a trigger definition */
    public int setTriggerState(TriggerDefinitionStruct trigger, int state, String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// state is boxed as an Integer between the trigger struct and the session string. The int
		// result is unwrapped from Integer.
		Object $result = ref.invoke(this, setTriggerStateMethod, new Object[] {trigger, new Integer(state), sessionID}, -6582734071924103654L);
		return ((Integer) $result).intValue();
	    } else {
		// Index 55 selects setTriggerState.
		RemoteCall call = ref.newCall(this, operations, 55, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(trigger);
		    // writeInt for the primitive state, placed between the two writeObject calls as in the
		    // signature.
		    objectOutputStream.writeInt(state);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // readInt for the primitive return value.
		    int $result = objectInputStream.readInt();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Start a new process instance with process level data */
    public BaseProcessInstanceIntf startNewProcessWithData(ProcessInstanceAVLElement elements[], NameValueStruct processDataNameValues[], NameValueStruct processDataAttributes[], String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// Same argument list as the session overload of createProcessWithData, but with a
		// different Method and hash, and the result is cast to BaseProcessInstanceIntf rather than
		// TWFProcessInstance.
		Object $result = ref.invoke(this, startNewProcessWithDataMethod, new Object[] {elements, processDataNameValues, processDataAttributes, sessionID}, -230261383135387952L);
		return (BaseProcessInstanceIntf) $result;
	    } else {
		// Index 56 selects startNewProcessWithData.
		RemoteCall call = ref.newCall(this, operations, 56, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // The three arrays are written first and the session string last.
		    objectOutputStream.writeObject(elements);
		    objectOutputStream.writeObject(processDataNameValues);
		    objectOutputStream.writeObject(processDataAttributes);
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (BaseProcessInstanceIntf) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Start process */
    public TWFProcessInstance startProcess(String sessionID)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// The session string is sent and the result is cast to TWFProcessInstance.
		Object $result = ref.invoke(this, startProcessMethod, new Object[] {sessionID}, -6452277158563870203L);
		return (TWFProcessInstance) $result;
	    } else {
		// Index 57 selects startProcess.
		RemoteCall call = ref.newCall(this, operations, 57, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    objectOutputStream.writeObject(sessionID);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    Object $result = objectInputStream.readObject();
		    return (TWFProcessInstance) $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Switch the access controller */
    public void switchAccessController(int controllerType)
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// controllerType travels as a boxed Integer and is the only argument. No session string is
		// sent.
		ref.invoke(this, switchAccessControllerMethod, new Object[] {new Integer(controllerType)}, 289284388402403111L);
	    } else {
		// Index 58 selects switchAccessController.
		RemoteCall call = ref.newCall(this, operations, 58, interfaceHash);
		try {
		    ObjectOutput objectOutputStream = call.getOutputStream();
		    // A single writeInt carries the controller type.
		    objectOutputStream.writeInt(controllerType);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /** Unlock the process definition for enactment */
    public boolean unlockForEnactment()
        throws ServerOperationFailed, RemoteException {
	try {
	    if (useNewInvoke) {
		// No arguments. The Boolean result is unwrapped with booleanValue.
		Object $result = ref.invoke(this, unlockForEnactmentMethod, null, -2254566358149345875L);
		return ((Boolean) $result).booleanValue();
	    } else {
		// Index 59, the last entry of operations, selects unlockForEnactment.
		RemoteCall call = ref.newCall(this, operations, 59, interfaceHash);
		ref.invoke(call);
		try {
		    ObjectInput objectInputStream = call.getInputStream();
		    // readBoolean reads the primitive result. Only IOException can occur.
		    boolean $result = objectInputStream.readBoolean();
		    return $result;
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ServerOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    // The last wrap point: a checked exception that is not remote and not
	    // ServerOperationFailed reaches the caller as UnexpectedException.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

}
