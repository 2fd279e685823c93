/*
 * Runs server scripts in a new Rhino scope built for each call. Both entry points enter a Context,
 * build the scope through scope(), add their own variables, evaluate, and exit the Context in
 * finally, so each call stands alone on the calling thread. The scope exposes this object as
 * __jsu. The JavaScript wrappers in FUNCTIONS call back into the three process getters, which pass
 * on the context string and listener held here. The text of the extension file is cached in a
 * static field shared by every instance.
 */
package com.belnonex.iflow.server.impl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.impl.jsextension.JSProcessInstanceObject;
import com.belnonex.iflow.server.impl.jsextension.JSProcessInstantiatorObject;
import com.belnonex.iflow.server.impl.jsextension.JSProcessLocatorObject;
import com.belnonex.iflow.server.impl.jsextension.JSUdaObject;
import com.belnonex.iflow.server.impl.jsextension.JSXMLObjCache;
import com.belnonex.iflow.server.impl.serverimpl.TriggerFiredListener;
import com.belnonex.iflow.server.impl.serverimpl.TriggerHandler;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Runs the server's scripts with Rhino. Every scope holds the standard objects, the process
 * functions getProcessInstantiator(pdid), getProcessLocator(pdid, adid) and
 * getProcessInstance(piid), noOp(...) (the markers the designer writes), and the extension
 * commands: each class of TWFServerJSExtCmdsClasses as __&lt;ClassName&gt;Obj and the functions of
 * TWFServerJSExtCmdsFile (as CreateJSTextServer writes them, over procId, activityId and
 * __DebugLogObj).
 * <p>
 * A JavaScriptUtil made by the TriggerHandler holds one event, a dropped file or an XML string,
 * as "eventData"; evaluateScript runs a trigger's conditions and actions with "pdid" and "adid"
 * set to the trigger's definition and activity, and the handler hears of every process started
 * and choice made. runScript runs a plan or activity script of a process instance with "uda" (its
 * data items), "procId" and "activityId".
 */
public class JavaScriptUtil
{
    private static DebugLog dLog = new DebugLog("JavaScriptUtil");

    /**
     * Each wrapper forwards to the Java method of the same name on __jsu; noOp takes anything and
     * returns undefined, so marker calls have no effect.
     */
    private static final String FUNCTIONS =
        "function noOp() {}\n"
        + "function getProcessInstantiator(pdid) { return __jsu.getProcessInstantiator(pdid); }\n"
        + "function getProcessLocator(pdid, adid) { return __jsu.getProcessLocator(pdid, adid); }\n"
        + "function getProcessInstance(piid) { return __jsu.getProcessInstance(piid); }\n";

    /** The text of TWFServerJSExtCmdsFile, read once. */
    private static String extCommands;

    /**
     * Set only by the trigger-handler constructor; evaluateScript exposes it as eventData.
     */
    private JSXMLObjCache eventData;
    /**
     * Null for the instances runScript makes; otherwise it is passed to the instantiator and
     * instance objects.
     */
    private TriggerFiredListener listener;
    /**
     * Server internal context name handed to the JS process objects: iflowTrigger or iflowScript.
     */
    private String context;
    /**
     * Both stay -1 until setIdsForTrigger runs, and keep their values across later evaluations on
     * the same object.
     */
    private long pdid = -1;
    private long adid = -1;

    /** For the events of a trigger handler: the event is the file, or else the XML. */
    public JavaScriptUtil(String eventFile, String eventXml, TriggerHandler listener) throws Exception
    {
        eventData = new JSXMLObjCache(eventFile, eventXml);
        this.listener = listener;
        context = "iflowTrigger";
    }

    /**
     * Used only by runScript, so eventData and listener stay null.
     */
    private JavaScriptUtil(String context)
    {
        this.context = context;
    }

    public void setIdsForTrigger(long procDefId, long actDefId)
    {
        pdid = procDefId;
        adid = actDefId;
    }

    /**
     * Evaluates a trigger script in a new scope whose procId and activityId are -1, and returns
     * Rhino's raw result, which may be Undefined.
     */
    public Object evaluateScript(String script, String name) throws Exception
    {
        Context cx = Context.enter();
        try {
            Scriptable scope = scope(cx, -1, -1);
            ScriptableObject.putProperty(scope, "eventData", Context.toObject(eventData, scope));
            // The ids are put as Double because JavaScript numbers are doubles.
            ScriptableObject.putProperty(scope, "pdid", Double.valueOf(pdid));
            ScriptableObject.putProperty(scope, "adid", Double.valueOf(adid));
            return cx.evaluateString(scope, script, name, 1, null);
        } finally {
            // Every Context.enter on this thread needs a matching exit, so it happens in finally
            // even when evaluation throws.
            Context.exit();
        }
    }

    public JSProcessInstantiatorObject getProcessInstantiator(long procDefId) throws Exception
    {
        return new JSProcessInstantiatorObject(procDefId, context, listener);
    }

    public JSProcessLocatorObject getProcessLocator(long procDefId, long actDefId)
    {
        return new JSProcessLocatorObject(procDefId, actDefId);
    }

    public JSProcessInstanceObject getProcessInstance(long piid) throws Exception
    {
        return new JSProcessInstanceObject(piid, context, listener);
    }

    /**
     * Runs a plan script (init, commit, owner) or an activity script (role, body, epilogue, or a
     * timer's) of the process instance; activityInstanceId is -1 for a plan script. Data items the
     * script sets through "uda" are written to the instance at once.
     *
     * @return the script's value as text (a role script's value is its assignee list), or null
     *         when it has none
     */
    public static String runScript(TWFProcessInstanceImpl pi, long activityInstanceId, String script, String name)
        throws ServerOperationFailed
    {
        // A null or blank script enters no Context and yields null.
        if (script == null || script.trim().length() == 0) return null;
        Context cx = Context.enter();
        try {
            // Registers the iflowScript context with the authenticator before each run, through
            // the services held by JSProcessInstanceObject.
            JSProcessInstanceObject.svcs.au.addServerInternalContext("iflowScript");
            JavaScriptUtil jsu = new JavaScriptUtil("iflowScript");
            Scriptable scope = jsu.scope(cx, pi.getTWFElementId(), activityInstanceId);
            JSUdaObject uda = new JSUdaObject(pi);
            // The parent scope ties the uda host object into the scope chain the script runs in.
            uda.setParentScope(scope);
            ScriptableObject.putProperty(scope, "uda", uda);
            Object r = cx.evaluateString(scope, script, name, 1, null);
            // Example: a script ending in 3 + 4 gives "7"; one whose last statement has no value
            // gives Undefined and so null.
            return r == null || r instanceof Undefined ? null : Context.toString(r);
        } catch (Exception e) {
            // Every failure, whether in the script or in building the scope, is logged and
            // rethrown as 21041 with the script name.
            ServerOperationFailed sof = new ServerOperationFailed(21041, e, name);
            dLog.prn(0, "runScript(" + name + "): " + e);
            throw sof;
        } finally {
            Context.exit();
        }
    }

    /**
     * Order matters here: __jsu, procId, activityId, __DebugLogObj and the extension objects are
     * put into the scope before FUNCTIONS and the extension file are evaluated, so top-level code
     * in them can use those names.
     */
    private Scriptable scope(Context cx, long procId, long activityId) throws Exception
    {
        // Strings and numbers returned by Java methods reach scripts as JavaScript values rather
        // than wrapped Java objects.
        cx.getWrapFactory().setJavaPrimitiveWrap(false);
        Scriptable scope = cx.initStandardObjects(null);
        ScriptableObject.putProperty(scope, "__jsu", Context.toObject(this, scope));
        ScriptableObject.putProperty(scope, "procId", Double.valueOf(procId));
        ScriptableObject.putProperty(scope, "activityId", Double.valueOf(activityId));
        ScriptableObject.putProperty(scope, "__DebugLogObj", Context.toObject(dLog, scope));
        String classes = SystemEnvironment.vTWFServerJSExtCmdsClasses;
        // Names may be split by commas or semicolons, and slashes or backslashes count as dots.
        // Example: "a.b.Foo; a/b/Bar" gives __FooObj and __BarObj.
        String[] names = classes == null ? new String[0] : classes.split("[,;]");
        for (int i = 0; i < names.length; i++) {
            String cls = names[i].trim().replace('\\', '.').replace('/', '.');
            if (cls.length() == 0) continue;
            // Each extension class needs a no-argument constructor; a class that fails to load or
            // build aborts the whole scope with its exception.
            Object ext = Class.forName(cls).getDeclaredConstructor().newInstance();
            ScriptableObject.putProperty(scope, "__" + cls.substring(cls.lastIndexOf('.') + 1) + "Obj",
                Context.toObject(ext, scope));
        }
        cx.evaluateString(scope, FUNCTIONS, "functions", 1, null);
        String file = SystemEnvironment.vTWFServerJSExtCmdsFile;
        if (file != null && file.length() > 0) {
            // The file is read as UTF-8 on the first scope build and the same text is reused after
            // that.
            if (extCommands == null)
                extCommands = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            cx.evaluateString(scope, extCommands, file, 1, null);
        }
        return scope;
    }
}
