package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.URLEncoder;
import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.model.event.NtfxEvent;
import com.belnonex.iflow.model.event.PlanEvent;
import com.belnonex.iflow.model.event.PlanListener;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.Arrow;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.TriggerDef;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFSession;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Plan backed by a ProcessDefinitionProxy, with optional cached list values that are used until
 * a proxy is attached. Edits go through the struct returned by getMyStruct and need edit mode.
 * Structural changes (nodes, arrows, data items, timers, triggers) go to the proxy directly.
 */
public class PlanImpl implements Plan{

    /** Server session object. */
    private WFSession                     _wfSession         = null;
    /** Plan ID. */
    private long                          _planId            = -1;
    /** The Plan proxy. */
    private ProcessDefinitionProxy        _pdProxy           = null;
    /** Server context. */
    private String                        _context           = null;
    /** Plan cached owner. */
    private String                        _owner             = null;
    /** Plan cached name. */
    private String                        _name              = null;
    /** Plan cached description. */
    private String                        _description       = null;
    /** Plan cached title. */
    private String                        _title             = null;
    /** Plan cached Process owner script. */
    private String                        _procOwnerRoleScript;
    /** Plan cached init script. */
    private String                        _initScript;
    /** Plan cached commit script. */
    private String                        _commitScript;
    /** Plan cached process owner role. */
    private String                        _procOwnerRole;
    /** Plan cached identifier. */
    private String                        _planIdentifier;
    /** Plan cached archived property. */
    private boolean                       isArchived         = false;
    /** Plan cached major version. */
    private int                           _majorVersion      = -1;
    /** Plan cached minor version. */
    private int                           _minorVersion      = -1;
    /** Plan cached state. */
    private int                           _state             = -1;

    /**
      * Creates a brand new plan that is not yet saved on the server.
      */
    public PlanImpl() {
        Log.println(2,"PlanImpl: PlanImpl()");
        try {
            // A failure is only logged. The proxy then stays null and the id stays -1, and with no
            // session a later lazy connection fails.
            _pdProxy = ProcessDefinitionProxy.makeBrandNew();
            _planId = getMyStruct().processDefinitionId;
        } catch (Exception e) {
            swallowException(e,"PlanImpl()");
        }
    }

    /**
     * Creates a plan for an archived process definition.
     * @param pds ProcessDefinitionStruct of archived plan
     */
    public PlanImpl(ProcessDefinitionStruct pds) {
        Log.println(2,"PlanImpl: PlanImpl()");
        try {
            // A failure, including a null struct, is only logged, and the plan is left without a
            // proxy.
            _pdProxy = ProcessDefinitionProxy.makeArchivedProcessDefinition(pds);
            _planId = pds.processDefinitionId;
        } catch (Exception e) {
            swallowException(e,"PlanImpl(pds)");
        }
    }

    /**
      * Creates a plan with the specified ID and takes another parameter, WFSession, that knows the userName and
      * context into the server
      * @param planId id of Plan
      * @param wfSession object related to a session
      */
    public PlanImpl(long planId, WFSession wfSession) throws ModelInternalException {
        // The session is used for logging before anything else, so a null session throws a
        // NullPointerException instead of 18805.
        Log.println(2,"PlanImpl: PlanImpl(id, WFSession): planId = " +planId + "userName = " + wfSession.getUserName());
        _wfSession = wfSession;
        _context = ((WFSessionImpl)_wfSession).getContext();
        _planId = planId;
        try {
            // Any failure to obtain the proxy is reported with 18805.
            _pdProxy = ProcessDefinitionProxy.getProxy(_planId, ((WFSessionImpl)_wfSession).getUserAgent(), ((WFSessionImpl)_wfSession).getContext());
        } catch (Exception e){
            throw new ModelInternalException(18805, e);
        }
    }

    /**
     * Constructor which creates a new PlanImpl from the specified ProcessDefinitionProxy
     * @param pdProxy ProcessDefinitionProxy for plan.
     */
    PlanImpl(ProcessDefinitionProxy pdProxy, WFSession wfSession) throws ModelException {
        try {
            Log.println(2,"PlanImpl: PlanImpl(ProcessDefinitionProxy(" + pdProxy + "), WFSession)");
            _wfSession = wfSession;
            _context = ((WFSessionImpl)_wfSession).getContext();
            _pdProxy = pdProxy;
            // The id is taken from the proxy's struct, so the proxy and the id always agree here.
            _planId = getMyStruct().processDefinitionId;
        } catch (Exception e) {
            throw new ModelException(e);
        }
    }

    /**
     * Constructs a PlanImpl whose cached members are set from the given values
     * instead of connecting a ProcessDefinitionProxy.
     * @param values with values of the Plan Object
     * @param wfs object related to a session
     * @param filter list filter the values were read with
     */
    PlanImpl(Hashtable values, WFSession wfs, int filter) {
        Log.println(2,"PlanImpl: PlanImpl(Hashtable, WFSession)");
        _wfSession = wfs;
        // No proxy is attached here. The first call that needs the struct connects it and clears
        // the values populate set.
        _context = ((WFSessionImpl)_wfSession).getContext();
        populate(values, filter);
    }

    /**
     * Constructs a PlanImpl with the given cached values.
     * @param wfs the current WFSession
     * @param planId
     * @param name
     * @param state
     * @param owner
     * @param majorVersion
     * @param minorVersion
     */
    PlanImpl(WFSession wfs, long planId,String name,int state, String owner, int majorVersion, int minorVersion) throws ModelInternalException
        {
            // No proxy and no context are set here. Both are obtained on first use from the
            // session.
            _wfSession = wfs;
            _planId = planId;
            _name = name;
            _state = state;
            _owner = owner;
            _majorVersion = majorVersion;
            _minorVersion = minorVersion;
        }

    /**
     * Returns the object struct defining the properties of this plan object.
     * @return ProcessDefinitionStruct contained in the ProcessDefinitionProxy object.
     */
    public ProcessDefinitionStruct getMyStruct() throws ModelInternalException {
        try {
            assertConnectedToProxy();
            // Every access first makes sure a proxy is attached. Plans built from cached values
            // therefore connect on first use. Every failure, including a missing session, surfaces
            // as a ModelInternalException.
            return _pdProxy.getAllDetails(null);
        } catch (Exception e) {
            throw new ModelInternalException(e);
        }
    }

    /**
     * Interface can be used to access the underlying the ProcessDefinitionProxy object of this Plan.
     * @return ProcessDefinitionProxy
     */
    ProcessDefinitionProxy getProxy() throws ModelInternalException {
        assertConnectedToProxy();
        return _pdProxy;
    }

    /**
     *  Externalises the given exception.
     * @param e
     */
    private static void wrapAndThrow(Exception e) throws ModelInternalException {
        // The mapping is: a ModelInternalException is rethrown unchanged, a ModelException or
        // IflowException is wrapped, and anything else is wrapped with code 18350. The method
        // never returns normally.
        ModelInternalException newEx = null;
        if (e instanceof ModelInternalException) {
            newEx = (ModelInternalException)e;
        } else if (e instanceof ModelException) {
            newEx = new ModelInternalException(e);
        } else if (e instanceof IflowException) {
            newEx = new ModelInternalException(e);
        } else {
            newEx = new ModelInternalException(e,18350,"");
        }
        throw newEx;
    }

    /**
     * Log the given exception.
     * @param e
     */
    private void swallowException(Exception e, String context) {
        // Errors logged here are logged at level 0 with the plan id. The caller carries on with
        // its fallback value.
        Log.println(0,"PlanImpl.swallowException:(id=" + _planId + ") in " + context + ": "+e);
    }

    /**
     * Returns the unique id for this plan.
     * @return identifier of plan.
     */
    public long getId() {
        return _planId;
    }

    /**
     * Returns the (internal) name of this plan.
     * @return name of plan.
     */
    public String getName() {
        // The cached getters share one pattern. A cached value wins; null (or -1 for numbers)
        // means "not cached". Any failure reading the struct is only logged, and the getter
        // returns null or -1. Example: a plan built from an archived list row has _name cached, so
        // getName never touches the server, while getTitle connects the proxy.
        if (_name != null) {
            return _name;
        }
        String name = null;
        try {
            name = getMyStruct().label;
        } catch (Exception e) {
            swallowException(e,"getName()");
        }
        return name;
    }

    /**
     * Returns the user friendly title of this plan.
     * @return title of plan.
     */
    public String getTitle() {
        if (_title != null) {
            return _title;
        }
        String title = null;
        try {
            title = getMyStruct().title;
        } catch (Exception e) {
            swallowException(e,"getTitle()");
        }
        return title;
    }

    /**
     * Returns the description for this plan.
     * @return description of plan.
     */
    public String getDesc() {
        if (_description != null) {
            return _description;
        }
        String description = null;
        try {
            description = getMyStruct().description;
        } catch (Exception e) {
            swallowException(e,"getDesc()");
        }
        return description;
    }

    /**
     * Returns the first or major version number for this plan.
     * @return major version of plan.
     */
    public int getMajorVersion() {
        if (_majorVersion != -1) {
            return _majorVersion;
        }
        int majorVersion = -1;
        try {
            majorVersion= getMyStruct().majorVersion;
        } catch (Exception e) {
            swallowException(e,"getMajorVersion()");
        }
        return majorVersion;
    }

    /**
     * Returns the second or minor version number for this plan.
     * @return minor version of plan.
     */
    public int getMinorVersion() {
        if (_minorVersion != -1) {
            return _minorVersion;
        }
        int minorVersion = -1;
        try {
            minorVersion= getMyStruct().minorVersion;
        } catch (Exception e) {
            swallowException(e,"getMinorVersion()");
        }
        return minorVersion;
    }

    /**
      * Changes the name of the plan but is only allowed this in edit mode otherwise an exception
      * will be thrown.
      * @param name of plan.
      */
    public void setName(String name) throws ModelInternalException {

        Log.println(2,"PlanImpl: setName(" + name +")");

        try {
            // Outside edit mode this throws 20016. The catch below wraps it again, so callers see
            // it as the cause of a new ModelInternalException.
            if (!isInEditMode()) {
                throw new ModelInternalException(20016);
            }
            // A name longer than 30 characters is truncated, not rejected. The 18040 exception is
            // built only to log the limit and is never thrown. Example: a 35-character name keeps
            // its first 30 characters. A null name fails with a NullPointerException, which is
            // wrapped like other errors.
            if (name.length() > 30) {
                ModelInternalException sof = new ModelInternalException(18040);
                sof.setParam(0,"Plan name");
                sof.setParam(1,name);
                sof.setParam(2,Integer.toString(30));
                Log.println(0,"PlanImpl.setName: " +sof);
                name = name.substring(0,30);
            }
            getMyStruct().label = name;
        } catch (Exception e) {
            throw new ModelInternalException(e);
        }
    }

    /**
     * Changes the description of the plan but is only allowed this in edit mode
     * otherwise an exception will be thrown.
     * @param description of plan.
     */
    public void setDesc(String description) throws ModelInternalException {
        Log.println(2,"PlanImpl: setDesc(" + description +")");
        try {
            if (!isInEditMode()) {
                throw new ModelInternalException(20016);
            }
            // Descriptions over 256 characters are cut to 256, logged with 18040, and stored
            // without an error.
            if (description.length() > 256) {
                ModelInternalException sof = new ModelInternalException(18040);
                sof.setParam(0,"Plan description");
                sof.setParam(1,description);
                sof.setParam(2,Integer.toString(256));
                Log.println(0,"PlanImpl.setDesc: " +sof);
                description = description.substring(0,256);
            }
            getMyStruct().description = description;
        } catch (Exception e) {
            throw new ModelInternalException(e);
        }
    }

    /**
     * Changes the title of the plan but is only allowed this in edit mode
     * otherwise an exception will be thrown.
     * @param title of plan.
     */
    public synchronized void setTitle(String title) throws ModelInternalException {
        Log.println(2,"PlanImpl: setTitle(" + title +")");
        try {
            if (!isInEditMode()) {
                throw new ModelInternalException(20016);
            }
            // Titles over 80 characters are cut to 80, logged with 18040, and stored without an
            // error.
            if (title.length() > 80) {
                ModelInternalException sof = new ModelInternalException(18040);
                sof.setParam(0,"Plan title");
                sof.setParam(1,title);
                sof.setParam(2,Integer.toString(80));
                Log.println(0,"PlanImpl.setTitle: " +sof);
                title = title.substring(0,80);
            }
            getMyStruct().title = title;
        } catch (Exception e) {
            throw new ModelInternalException(e);
        }
    }

    /**
     * Changes this Plan to "edit" mode so that its properties can be changed.
     */
    public void startEdit() throws WFServerException,WFInternalException,ModelInternalException {
        Log.println(2,"PlanImpl: startEdit()");
        try {
            assertConnectedToProxy();
            _pdProxy.edit(_context);
        } catch (Exception e) {
            throw new ModelInternalException(e);
        }
        // The event fires only after the proxy has switched to edit mode. A failure throws before
        // any listener is told.
        fireEvent(2013, this, 0);
    }

    /**
      * Cancels an edit session i.e. cancels any changes which were made to the plan while it was in edit mode.
      */
    public void cancelEdit() throws ModelInternalException, WFServerException, WFInternalException {
        Log.println(2,"PlanImpl: cancelEdit()");

        try {
            assertConnectedToProxy();
            _pdProxy.cancel(_context);
        } catch (Exception e) {
            throw new ModelInternalException(e);
        }
        // As with startEdit, listeners hear 2013 only after the cancel has succeeded.
        fireEvent(2013, this, 0);
    }

    /**
     * Commits any temporary changes which the Plan object has done locally.
     */
    public void commitEdit() throws WFServerException,WFInternalException,ModelInternalException {
        try {
            // Unlike startEdit and cancelEdit, this does not connect the proxy lazily and fires no
            // event.
            _pdProxy.commit(_context);
        } catch (Exception e) {
            throw new ModelInternalException(e);
        }
    }

    /**
     *  Whether or not this plan is in edit mode.
     * @return isInEditMode
     */
    public boolean isInEditMode() {
        // Any failure, including a proxy that cannot be connected, reads as "not in edit mode".
        // Setters that check this then throw 20016 or silently do nothing.
        boolean editMode = false;
         try {
            assertConnectedToProxy();
            return _pdProxy.isInEditMode(_context);
        } catch (Exception e) {
            swallowException(e,"isInEditMode()");
        }
        return editMode;
    }

    /**
     *  Whether or not the plan has been changed.
     * @return true if the plan has been changed
     */
    public boolean isPlanChanged() throws ModelInternalException, WFInternalException,
            WFServerException {
        try {
           return _pdProxy.isPlanChanged();
       } catch (Exception e) {
           Log.println(0,"PlanImpl: isPlanChanged():"+e);
           wrapAndThrow(e);
       }
       // wrapAndThrow always throws, so this return is never executed.
       return false;
    }

    /**
     * Creates a copy of the current plan under a new name and commits it. Names longer than 30
     * characters are truncated.
     * @param templateName name of plan.
     * @return the new plan.
     */
    public Plan saveAs(String templateName) throws ModelInternalException,WFInternalException,WFServerException {
        Log.println(2,"PlanImpl: saveAs(" + templateName +")");
        try {
            // Truncation happens before the empty check. A non-empty name can never become empty
            // by truncation, so only an empty input fails with 18212. A null name fails with a
            // NullPointerException, which is wrapped.
            if (templateName.length() > 30) {
                ModelInternalException sof = new ModelInternalException(18040);
                sof.setParam(0,"Plan name");
                sof.setParam(1,templateName);
                sof.setParam(2,Integer.toString(30));
                Log.println(0,"PlanImpl.saveAs: " + sof);
                templateName = templateName.substring(0, 30);
            }
            if(templateName.length() == 0){
                Log.println(0,"Lenth of the Plan is empty (zero length)");
                throw new ModelInternalException(18212,"(no plan name)");
            }
            // The copy is built from a clone, so the label and owner changes below do not touch
            // this plan's struct.
            ProcessDefinitionStruct newPds = getMyStruct().cloneStruct();
            newPds.label = templateName;

            // In case we save as a published plan -> set the new owner to the current session user.
            if(newPds.state ==  1){
                String sessionUser = _wfSession.getUserName();
                if(!sessionUser.equals(newPds.owner)){
                  newPds.owner = sessionUser;
                }
            }

            ProcessDefinitionProxy newProxy =  ProcessDefinitionProxy.makeNew(newPds,((WFSessionImpl)_wfSession).getUserAgent(), ((WFSessionImpl)_wfSession).getContext());
            // The copy is committed with an empty context string. This plan stays as it was, and
            // the returned object wraps the new proxy.
            newProxy.commit("");
            Plan newPlan = new PlanImpl(newProxy, _wfSession );
            return newPlan;
        } catch (Exception e) {
            throw new ModelInternalException(e);
        }
    }

    /****************** Methods dealing with PlanListeners *******************************/

    /**
     * Adds a plan listener that will be notified if the Plan is changed.
     * @param listener
     */
    public void addPlanListener(PlanListener listener) throws WFInternalException, WFServerException,
            ModelInternalException {
        Log.println(2,"PlanImpl: addPlanListener(" + listener +")");
        if (listener == null && ! (listener instanceof PlanListener)) {
            Log.println(0,"PlanImpl: addPlanListener(listener) invalid listener parameter: "+ listener);
            throw new ModelInternalException(19508,"Invalid plan listener: "+ listener);
        }

        try {
            assertConnectedToProxy();
            _pdProxy.addPlanListener(listener);
        } catch (Exception e) {
            throw new ModelInternalException(e);
        }

       // The 2013 event is fired only after the listener has been handed to the proxy.
       fireEvent(2013,this, 0);
   }

    /**
     * Removes a previously added PlanListener.
     * @param listener
     */
    public void removePlanListener(PlanListener listener) {
        Log.println(2,"PlanImpl: removePlanListener(PlanListener)");
        if (listener == null && !(listener instanceof PlanListener)) {
            Log.println(0,"PlanImpl: addPlanListener invalid listener parameter: "+ listener);
        }
        try {
            // Failures here are only logged, so removal never throws.
            _pdProxy.removePlanListener(listener);
        } catch (Exception e) {
            swallowException(e,"removePlanListener()");
        }
    }

    /**
     * Wrapper for plan-methods that requires that pdProxy is valid.
     */
    private void assertConnectedToProxy() throws ModelInternalException {
        try {
            if (_pdProxy == null) {
                // The proxy is assigned before fireEvent runs. fireEvent calls this method again,
                // and the nested call sees a non-null proxy and returns at once. Firing before the
                // assignment would recurse without end.
                _pdProxy=ProcessDefinitionProxy.getProxy(_planId, ((WFSessionImpl)_wfSession).getUserAgent(), ((WFSessionImpl)_wfSession).getContext());
                // Once a proxy is attached, the struct becomes the source for every getter. The
                // cached list values are reset to their "not cached" sentinels (null, false or -1)
                // so stale list data cannot hide later edits.
                initListNtfxObjectFields();
                // Connecting lazily counts as a plan change, so listeners get a 2013 event for it.
                // Any failure, including a null session, is rethrown as a ModelInternalException.
                fireEvent(2013, this, 0);
            }
        } catch (Exception e) {
           throw new ModelInternalException(e);
        }
    }

    /**
     *  Initializes the NtfxObject cached List fields
     */

    private void initListNtfxObjectFields() {
        // The sentinels here match what the cached getters test for: null for strings, -1 for
        // numbers, false for the archived flag.
        _owner = null;
        _name = null;
        _description = null;
        _title = null;
        _procOwnerRoleScript = null;
        _initScript = null;
        _commitScript = null;
        _procOwnerRole = null;
        _planIdentifier = null;
        isArchived = false;
        _majorVersion = -1;
        _minorVersion = -1;
        _state = -1;
    }

    /************* METHODS FOR NODE HANDLING *******************************************/

    /**
     * Adds an arrow between the 2 specified plan nodes and returns it. If the source node
     * supports condition specs or voting, a branch spec or voting rule is created for the new arrow.
     * @param arrowName of arrow.
     * @param arrowType of arrow.
     * @param sourceNode
     * @param targetNode
     * @return the new arrow.
     */
    public synchronized Arrow addArrow(String arrowName, long arrowType, Node sourceNode, Node targetNode) throws WFServerException, WFInternalException, ModelInternalException {

        Log.println(2,"PlanImpl: addArrow(" + arrowName + ", "
                    + arrowType+", " + sourceNode.getName() + ", " + targetNode.getName()+")");
        ArrowDefinitionStruct ads = null;
        try {
            try {
                ArrowImpl.validateArrowName(arrowName);
                ArrowImpl.validateArrowType((int)arrowType);
            } catch (Exception e) {
                // Name and type validation failures are first tagged 19508. The outer catch then
                // wraps every failure, including these, as 18027.
                throw new ModelInternalException(e,19508,"");
            }
            assertConnectedToProxy();
            ads = new ArrowDefinitionStruct();
            ads.label = arrowName;
            ads.srcActivityDefinitionId = sourceNode.getNodeId();
            ads.targetActivityDefinitionId = targetNode.getNodeId();
            // The arrow definition is stored on the server before the source node gets its branch
            // spec or voting rule. A node that supports both gets both.
            long arrowId = _pdProxy.addArrowDefinition(ads,"");
            // Calls on the source node to create a branch spec element for the arrow if it supports condition specs.
            if (sourceNode.supportConditionSpec()) {
                ((NodeImpl)sourceNode).addBranchSpecForArrow(arrowName);
            }
            if (sourceNode.supportVoting()) {
                ((NodeImpl)sourceNode).addVotingRuleForArrow(arrowName);
            }

            ArrowImpl arrow = new ArrowImpl(this, arrowId);
            // Arrow events carry type 2. Node events carry type 1, and plan-wide events (2013)
            // carry type 0.
            fireEvent(2007, arrow, 2);
            return arrow;
        } catch (Exception e) {
            ModelInternalException mie = new ModelInternalException(18027,e);
            Log.println(2,"addArrow:"+e);
            throw mie;
        }
    }

    /**
     *  Directly get a reference to the arrow that has the specified id.
     * @param arrowId id of arrow
     * @return arrow if any found, <code>null</code> if arrow was not found.
     */
    public Arrow getArrow(long arrowId) {
        Log.println(2,"PlanImpl: getArrow("+arrowId+")");
        try {
            assertConnectedToProxy();
            ProcessDefinitionStruct pds = getMyStruct();
            // Any failure, including an unknown id (18306), is only logged, and the caller gets
            // null.
            for (int i = 0 ; i < pds.arrowDefinitions.length;i++) {
                if (pds.arrowDefinitions[i].arrowDefinitionId == arrowId) {
                    return new ArrowImpl(this, arrowId);
                }
            }
            throw new ModelInternalException(18306,Long.toString(arrowId));
        } catch (Exception e) {
            swallowException(e,"getArrow");
        }
        return null;
    }

    /**
     * Gets all arrows which are directed towards the parameter node.
     * @param node plan node
     * @return all <code>Arrow</code> objects connected this node as target
     */
    public Arrow[] getIncomingArrows(Node node) {
        Log.println(2,"PlanImpl: getIncomingArrows(" + node.getName()+")");
        Arrow [] aArray = null;
        try {
            assertConnectedToProxy();
            ProcessDefinitionStruct pds = getMyStruct();
            ArrowDefinitionStruct arrows [] = pds.arrowDefinitions;
            Vector inArrows = new Vector();
            for (int i = 0 ; i < arrows.length; i++) {
                if (node.getNodeId() == arrows[i].targetActivityDefinitionId) {
                     Arrow arrow = new ArrowImpl(this, arrows[i].arrowDefinitionId);
                     inArrows.addElement(arrow);
                }
            }
            // Arrows are matched by target node id. A failure returns null, while a node with no
            // incoming arrows gets an empty array.
            aArray = new Arrow[inArrows.size()];
            inArrows.copyInto(aArray);
            return aArray;
        } catch (Exception e) {
            Log.println(0,"PlanImpl: getIncomingArrows(): "+ e);
        }
        return aArray;
    }

    /**
     * Gets all arrows which are directed away from the parameter node.
     * @param node plan node
     * @return all <code>Arrow</code> objects connected this node as source
     */
    public Arrow[] getOutgoingArrows(Node node) {
        Log.println(2,"PlanImpl: getOutgoingArrows(" + node.getName()+")");
        Arrow [] aArray = null;
        try {
            assertConnectedToProxy();
            ProcessDefinitionStruct pds = getMyStruct();
            ArrowDefinitionStruct arrows [] = pds.arrowDefinitions;
            Vector outArrows = new Vector();
            for (int i = 0 ; i < arrows.length; i++) {
                if(node.getNodeId() == arrows[i].srcActivityDefinitionId) {
                    Arrow arrow = new ArrowImpl(this, arrows[i].arrowDefinitionId);
                    outArrows.addElement(arrow);
                }
            }
            // Arrows are matched by source node id. A failure returns null, while a node with no
            // outgoing arrows gets an empty array.
            aArray = new Arrow[outArrows.size()];
            outArrows.copyInto(aArray);
            return aArray;
        } catch (Exception e) {
            Log.println(0,"PlanImpl: getOutgoingArrows(): "+ e);
        }
        return aArray;
    }

    /**
     * Returns all the arrows of this plan.
     * @return all <code>Arrow</code> objects connected to plan as a whole
     */
    public Arrow[] getArrows() {
        Log.println(2,"PlanImpl: getArrows()");
        Arrow arrowDefArray[] = null;
        try {
            assertConnectedToProxy();
            ProcessDefinitionStruct pds = getMyStruct();
            int size = pds.arrowDefinitions.length;
            // The array's runtime type is ArrowImpl[]. If the struct cannot be read, the result is
            // null, not an empty array.
            arrowDefArray = new ArrowImpl[size];
            for (int i = 0;i < size; i++) {
                arrowDefArray[i] = new ArrowImpl(this, pds.arrowDefinitions[i].arrowDefinitionId);
            }
            return arrowDefArray;
        } catch (Exception e) {
            Log.println(0,"PlanImpl: getArrows():"+e);
        }
        return arrowDefArray;
    }

    /**
     * Removes the specified Arrow object connected to the plan
     * @param id of arrow.
     */
    public synchronized void removeArrow(long id) throws ModelInternalException,WFServerException,WFInternalException {
        Log.println(2,"PlanImpl: removeArrow(" + id +")");
        try {
            assertConnectedToProxy();
            // The source node and arrow name are read before the definition is deleted, so the
            // matching branch spec and voting rule can still be located afterwards. An unknown id
            // makes getArrow return null, so the next line fails and the caller gets a
            // ModelInternalException.
            Arrow arrow = getArrow(id);
            Node sourceNode = arrow.getSourceNode();
            String arrowName = arrow.getName();
            _pdProxy.deleteArrowDefinition(id,null);
            if (sourceNode.supportConditionSpec()) {
                ((NodeImpl)sourceNode).deleteBranchSpecForArrow(arrowName);
            }
            if (sourceNode.supportVoting()) {
                ((NodeImpl)sourceNode).deleteVotingRuleForArrow(arrowName);
            }

            // The event fires only after the definition and its branch or voting entries are gone.
            fireEvent(2009, arrow, 2);
        } catch (Exception e) {
            throw new ModelInternalException(e);
        }
    }

    /**
     * This method construct Node of different sub-type depending on the
     * type of node.
     * @param actDefId
     * @param nodeType
     * @return Node object
     * @throws ModelInternalException
     */
    Node constructNode(long actDefId, int nodeType) throws ModelInternalException {
        Node node = null;
        switch (nodeType) {
        // Node types map to 0 start, 1 exit, 2 activity, 4 and, 5 condition, 6 or, 7 subprocess, 8
        // delay, 9 chained process, 10 voting activity, and 11 plain NodeImpl. Type 3 and any
        // value outside 0 to 11 are rejected with 18065.
        case 0:
            node = new StartNodeImpl(this, actDefId); break;
        case 1:
            node = new ExitNodeImpl(this, actDefId); break;
        case 2:
            node = new ActivityNodeImpl(this, actDefId); break;
        case 4:
            node = new AndNodeImpl(this, actDefId); break;
        case 5:
            node = new ConditionNodeImpl(this, actDefId); break;
        case 6:
            node = new OrNodeImpl(this, actDefId); break;
        case 7:
            node = new SubProcessNodeImpl(this, actDefId); break;
        case 8:
            node = new DelayNodeImpl(this, actDefId); break;
        case 9:
            node = new ChainedProcessNodeImpl(this, actDefId);break;
        case 10:
            node = new VotingActivityNodeImpl(this, actDefId);break;
        case 11:
            node = new NodeImpl(this, actDefId);break;
        default:
            throw new ModelInternalException(18065,Integer.toString(nodeType));
        }
        return node;
    }

    /**
     * Adds a new plan node of given type on the server and returns it.
     * @param name
     * @param nodeType
     * @return the new node.
     */
    public synchronized Node addNode(String name, int nodeType) throws ModelInternalException,WFServerException,WFInternalException {
        Log.println(2,"PlanImpl: addNode("+name+", " + nodeType + ")");
        try {
            try {
                NodeImpl.validateNodeName(name);
                NodeImpl.validateNodeType(nodeType);
            } catch (Exception e) {
               throw new ModelInternalException(e,19508,"");
            }
            assertConnectedToProxy();
            ActivityDefinitionStruct ads = new ActivityDefinitionStruct();
            ads.label = name;
            ads.activityTypeId = nodeType;
            // Each new node starts with the default private data for its type before it is stored.
            ads.privateData = NodeImpl.getDefaultPrivateData(nodeType);
            long actDefId = _pdProxy.addActivityDefinition(ads,null);
            Node node = constructNode(actDefId, nodeType);
            // The node-added event is fired only after the server has accepted the definition and
            // the matching Node subtype has been built.
            fireEvent(2001, node, 1);
            return node;
        } catch (Exception e) {
            throw new ModelInternalException(e);
        }
    }

    /**
     * Returns all the plan nodes of this plan.
     * @return all <code>Node</code> objects that belong to the process
     */
    public Node[] getNodes() {
        Log.println(2,"PlanImpl: getNodes()");
        Node nodes[] = null;
        try {
            assertConnectedToProxy();
            ProcessDefinitionStruct pds = getMyStruct();
            int size = pds.activityDefinitions.length;
            // The array's runtime type is NodeImpl[]. Every type that constructNode returns must
            // be a NodeImpl, or the store throws ArrayStoreException. Any failure returns null or
            // a partly filled array, not an exception.
            nodes = new NodeImpl[size];
            for (int i = 0 ; i < size ; i++) {
                long actId = pds.activityDefinitions[i].activityDefinitionId;
                int nodeType = (int)pds.activityDefinitions[i].activityTypeId;
                nodes[i] = constructNode(actId, nodeType);
            }
            return nodes;
        } catch (Exception e) {
            swallowException(e,"getNodes");
        }
        return nodes;
    }

    /**
     * Directly get a reference to the plan node that has the specified id.
     * @param nodeId id of plan node.
     * @return plan node if any found, <code>null</code> if node was not found
     */
    public Node getNode(long nodeId) {
        Log.println(2,"PlanImpl: getNode("+nodeId+")");
        try {
            assertConnectedToProxy();
            ProcessDefinitionStruct pds = getMyStruct();
            for(int i = 0 ; i < pds.activityDefinitions.length;i++) {
                if (pds.activityDefinitions[i].activityDefinitionId == nodeId) {
                    int nodeType = (int)pds.activityDefinitions[i].activityTypeId;
                    return constructNode(nodeId, nodeType);
                }
            }
            throw new ModelInternalException(18305,Long.toString(nodeId));
        } catch (Exception e) {
            swallowException(e,"getNode");
        }
        return null;
    }

    /**
     * Removes the specified plan node from the plan on the server.
     * @param nodeId of plan node.
     */
    public synchronized void removeNode(long nodeId) throws WFServerException, WFInternalException, ModelInternalException {
        Log.println(2,"PlanImpl: removeNode("+nodeId+")");
        Node node = null;
        try {
            assertConnectedToProxy();
            // The node is looked up before deletion so the removal event can carry it. For an
            // unknown id, getNode returns null and the event carries null.
            node = getNode(nodeId);
            _pdProxy.deleteActivityDefinition(nodeId,null);
        } catch (Exception e) {
            throw new ModelInternalException(e);
        }

        // This runs outside the try, so it fires only when the delete itself succeeded.
        fireEvent(2003, node, 1);
    }

    /************************** METHODS FOR DATA ITEM HANDLIG ************************/

   /**
    * Adds a data item with the given name, type and value.
    * @param dataItemRefName
    * @param dataItemRefType
    * @param dataItemRefValue
    */
   private DataItemRef addDataItem(String dataItemRefName,String dataItemRefType, String dataItemRefValue)
           throws ModelInternalException {
       Log.println(2,"PlanImpl: addDataItem(String, String,String");
       if (dataItemRefName == null || dataItemRefType == null) {
           Log.println(0,"PlanImpl.addDataItemRef():" +
                       "Add dataItem failed. Invalid input parameter. "+
                       dataItemRefName + " ,"+ dataItemRefType);
           throw new ModelInternalException(19508,"Invalid input parameter = "+
                                            dataItemRefName + " ,"+ dataItemRefType);

       }
       try {
            assertConnectedToProxy();
            ProcessDefinitionStruct pds = getMyStruct();
            DataSetDefinitionStruct dsds = pds.dataset;
            DataSetDefinitionElementStruct dseStruct[] = dsds.elements;
            int length = dseStruct.length;

            // The new array has one extra slot for the new item. Existing items are copied in
            // order and the new one goes last. Example: 3 items become 4, with the new one at
            // index 3. Names are compared case-sensitively.
            DataSetDefinitionElementStruct newdse[] = new DataSetDefinitionElementStruct[length +1];
            for(int i = 0; i < length ; i++) {
                // Exists already a dataElement with this name.
                if (dataItemRefName.equals(dseStruct[i].name)) {
                    Log.println(0,"Add data item failed. Data item with the same name exists already " + dataItemRefName);
                    // A duplicate name is reported with 18081. The catch below wraps it again with
                    // code 18237, and the 18081 exception becomes the cause.
                    throw new ModelInternalException(18081,dataItemRefName);
                }
                newdse[i] = dseStruct[i];
            }
            int type = DataItemRefImpl.convTypeModelToServer(dataItemRefType);

            // Convert a date value to the server format
            if (type == 9) {
                dataItemRefValue = DataItemRefImpl.getTimeForDateType(dataItemRefValue);
            }

            // For a null value the default value of the type is used.
            if (dataItemRefValue == null) {
                // The date conversion above runs before this default, so a null date value is
                // passed to getTimeForDateType first. Only a value that is still null afterwards
                // gets the type's default.
                dataItemRefValue = DataItemRefImpl.getDefaultValueForType(type);
            }
            DataItemRefImpl dirfi = new DataItemRefImpl(this, dataItemRefName);
            newdse[length] = new DataSetDefinitionElementStruct(dataItemRefName, type, dataItemRefValue);
            dsds.elements = newdse;
            dsds.definitionId = _planId;
            pds.dataset = dsds;
            // The whole element array is written back in one call. A failure leaves the stored set
            // as it was before this call.
            _pdProxy.setProcessDataSetDefinition(pds.dataset,_context);
            return dirfi;
        } catch (Exception e) {
            throw new ModelInternalException(e,18237,"");
        }
    }

    /**
     * Adds a data item with the given name and type.
     * @param dataItemRefName
     * @param dataItemRefType
     * @return Handle for new data item reference.
     */
    public synchronized DataItemRef addDataItemRef(String dataItemRefName, String dataItemRefType)
            throws ModelInternalException {
        Log.println(2,"PlanImpl: addDataItemRef(String, String");
        return addDataItem(dataItemRefName,dataItemRefType,null);
    }

    /**
     * Adds a data item with name, type, value, dimension, measure, cube and aggregates.
     * @param dataItemRefName
     * @param dataItemRefType
     * @param dataItemRefValue
     * @param isDimension true if the data item is a dimension
     * @param isMeasure true if the data item is a measure
     * @param cubeName the data cube name of this dataItem
     * @param aggregates string containing the allowed aggregate functions
     * @return Handle for new data item reference.
     */
    public DataItemRef addDataItemRef(String dataItemRefName, String dataItemRefType, String dataItemRefValue,
            boolean isDimension, boolean isMeasure, String cubeName, String aggregates)
            throws ModelInternalException {
        Log.println(2,"PlanImpl: addDataItemRef(String, String, String)");
        // This overload also requires aggregates. Unlike the shorter overloads, it stores a null
        // value as null, with no type default.
        if (dataItemRefName == null || dataItemRefType == null || aggregates == null) {
            Log.println(0,"PlanImpl.addDataItemRef():" +
                    "Add dataItem failed. Invalid input parameter. " +
                    dataItemRefName + " ," + dataItemRefType);
            throw new ModelInternalException(19508,
                    "Invalid input parameter = " + dataItemRefName + " ,"+ dataItemRefType);
        }

        try {
            // The cube and aggregates limits are checked before the proxy is connected, so
            // oversized input fails without touching the server.
            DataItemRefImpl.checkForCubeMaxSize(cubeName);
            DataItemRefImpl.checkForAggregatesMaxSize(aggregates);
            assertConnectedToProxy();
            ProcessDefinitionStruct pds = getMyStruct();
            DataSetDefinitionStruct dsds = pds.dataset;
            DataSetDefinitionElementStruct dseStruct[] = dsds.elements;
            int length = dseStruct.length;

            DataSetDefinitionElementStruct newdse[] =  new DataSetDefinitionElementStruct[length + 1];
            for (int i = 0; i < length; i++) {
                // Exists already a dataElement with this name.
                if (dataItemRefName.equals(dseStruct[i].name)) {
                    Log.println(0,"Add data item failed. Data item with the same name exists already " + dataItemRefName);
                    throw new ModelInternalException(18081, dataItemRefName);
                }
                newdse[i] = dseStruct[i];
            }
            int type = DataItemRefImpl.convTypeModelToServer(dataItemRefType);

            // Convert a date value to the server format
            if (type == 9) {
                dataItemRefValue = DataItemRefImpl.getTimeForDateType(dataItemRefValue);
            }

            DataItemRefImpl diri = new DataItemRefImpl(this, dataItemRefName);
            newdse[length] = new DataSetDefinitionElementStruct(dataItemRefName, type, dataItemRefValue,
                    isDimension, isMeasure, cubeName, aggregates);
            dsds.elements = newdse;
            dsds.definitionId = _planId;
            pds.dataset = dsds;
            _pdProxy.setProcessDataSetDefinition(pds.dataset, _context);
            return diri;
        } catch (Exception e) {
            throw new ModelInternalException(e, 18237,"");
        }
    }

    /**
     * Adds a data item with the given name, type and value.
     * @param dataItemRefName
     * @param dataItemRefType
     * @param val
     * @return Handle for new data item reference
     */
    public synchronized DataItemRef addDataItemRef(String dataItemRefName, String dataItemRefType, String val)
            throws ModelInternalException {
        Log.println(2,"PlanImpl: addDataItemRef(String, String, String)");
        return addDataItem(dataItemRefName,dataItemRefType,val);
    }

    /**
      * Helper to get the handles for the data items: the one with the given name, or all if the name is null.
     */
    private DataItemRef[] getDataItems(String dataItemName) {
          Log.println(2,"getDataItems( " + dataItemName +")");
        DataItemRef[] df = null;

        try {
            assertConnectedToProxy();
            ProcessDefinitionStruct pds = getMyStruct();
            DataSetDefinitionStruct dsds = pds.dataset;
            DataSetDefinitionElementStruct dseStruct[] = dsds.elements;
            int length = dseStruct.length;
            DataItemRef dataRef[] = new DataItemRef[length];
            for (int i = 0; i < length; i++) {
                dataRef[i] = new DataItemRefImpl(this, dseStruct[i].name);
            }
            boolean found = false;
            // A null name means "all items". For a named lookup that finds nothing, 18317 is
            // thrown and caught below, so callers see null.
            if (dataItemName != null) {
                for (int i = 0 ;i < dataRef.length; i++) {
                    if (dataItemName.equals(dataRef[i].getName())) {
                        df = new DataItemRef[1];
                        df[0] = dataRef[i];
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new ModelInternalException(18317);
                }
            } else {
                df = new DataItemRef[dataRef.length];
                df = dataRef;
            }
        } catch (Exception e) {
            // a missing data item yields null
        }
        return df;
    }

    /**
     * Returns <code>DataItemRef</code> with the specified name.
     * @param dataItemRefName
     * @return DataItemRef if any found with the specified name, <code>null</code> if not.
     */
    public DataItemRef getDataItemRef(String dataItemRefName) {
        Log.println(2,"PlanImpl: getDataItemRef("+dataItemRefName+")");
        // A null name is rejected here because getDataItems would otherwise return every item and
        // this method would return the first one.
        if (dataItemRefName == null || dataItemRefName.equals("")) {
            Log.println(0,"PlanImpl:getDataItemRef(dataItemRefName) invalid input paramter dataItemRefName: "+dataItemRefName);
            return null;
        }
        DataItemRef[] dataRef = getDataItems(dataItemRefName);
        DataItemRef df = null;
        if (dataRef != null) {
            df = dataRef[0];
        }
        return df;
    }

    /**
     * Returns all the data items of this plan.
     * @return Array of data items.
     */
    public DataItemRef[] getDataItemRefs() {
        Log.println(2,"PlanImpl: getDataItemRefs()");
        return getDataItems(null);
    }

    /**
     * Deletes the data item with the specified name from the set and stores the set on the server.
     * @param dataItemRefName
     */
    public synchronized void removeDataItemRef(String dataItemRefName) throws ModelInternalException {
        Log.println(2,"PlanImpl: removeDataItemRef(" + dataItemRefName + ")");

        try {
           boolean found = false;
           assertConnectedToProxy();
           ProcessDefinitionStruct pds = getMyStruct();
           DataSetDefinitionStruct dsds = pds.dataset;
           DataSetDefinitionElementStruct dseStruct[] = dsds.elements;
           int length = dseStruct.length;

           DataSetDefinitionElementStruct newdse[] = new DataSetDefinitionElementStruct[length -1];
           int count = 0;
           for (int i = 0; i < length;i++) {
               // Every element whose name matches is dropped. Names are compared case-sensitively.
               if (dataItemRefName.equals(dseStruct[i].name)) {
                   found = true;
               } else {
                   newdse[count++] = dseStruct[i];
               }
           }
           if (!found) {
              Log.println(0,"PlanImpl.removeDataItemRef: "+
                          "Data item reference, " + dataItemRefName +", not found");
              throw new ModelInternalException(18307, dataItemRefName);
           }
           dsds.elements = newdse;
           dsds.definitionId = _planId;
           pds.dataset = dsds;
           _pdProxy.setProcessDataSetDefinition(pds.dataset, _context);
       } catch (Exception e) {
           throw new ModelInternalException(18238, e);
       }
   }

    /**
     * Clears all the existing data items and stores the empty set on the server.
     */
    public synchronized void removeAllDataItemRefs() throws ModelInternalException {
       Log.println(2,"PlanImpl: removeAllDataItemRefs()");
       try {
           assertConnectedToProxy();
           ProcessDefinitionStruct pds = getMyStruct();
           // A fresh, empty dataset struct replaces the current one, and that is what gets written
           // to the server.
           pds.dataset = new DataSetDefinitionStruct();
           _pdProxy.setProcessDataSetDefinition(pds.dataset, _context);
       } catch (Exception e) {
           throw new ModelInternalException(18238, e);
       }
    }

    /**
     * Validates this process definition.
     * @return string of validation result.
     */
    public String validateProcessDef() throws WFInternalException, WFServerException,ModelException {
        Log.println(2,"PlanImpl: validateProcessDef()");

        // The session is checked before connecting, because a lazy connection and the validation
        // call both go through the session.
        if (_wfSession == null) {
            Log.println(0,"Validating ProcessDefinition failed. User not logged in");
            throw new ModelException(18828L, "User not logged in");
        }

        try {
            assertConnectedToProxy();
            ProcessDefinitionStruct pds = getMyStruct();
            return ((WFSessionImpl)_wfSession).validateProcessDef(pds);
        } catch(Exception e) {
            throw new ModelInternalException(18828,e);
        }
    }

    /************** CUSTOMIZATION ETC. FUNCTIONS *******************************/

    /**
      * Saves this brand-new plan on the server and returns the saved plan.
      */

    public synchronized Plan createProcessDef() throws WFInternalException, WFServerException, ModelInternalException {
        Log.println(2,"PlanImpl: createProcessDef()");

        if (_wfSession == null) {
            Log.println(0,"PlanImpl.createProcessDef: Creating plan failed. User not logged in");
            throw new ModelInternalException(18805,"User not logged in");
        }
        ProcessDefinitionProxy iflowPd =  null;
        try {
            // The saved definition is returned as a new PlanImpl. This object keeps wrapping the
            // unsaved proxy.
            iflowPd = _pdProxy.saveBrandNew();
            return new PlanImpl(iflowPd, _wfSession);
        } catch (Exception e) {
            Log.println(0,"PlanImpl.createProcessDef: " + e);
            // Server-side and model errors become WFServerException. Anything else becomes
            // WFInternalException with code 18350.
            if (e instanceof IflowException || e instanceof ModelException) {
                throw new WFServerException(e);
            }
            throw new WFInternalException(18350, e);
        }
    }

    /**
     * Creates a new process instance of this plan on the server.
     * @return <code>ProcessInstance</code> a process instance object.
     */
    public synchronized ProcessInstance createProcessInstance() throws WFServerException, WFInternalException, ModelInternalException {
        try {
            UserAgentProxy userAgentProxy = ((WFSessionImpl)_wfSession).getUserAgent();
            // _planId stays -1 when the plan was never given an id, so no instance can be created
            // for it.
            if (_planId == -1) {
                throw new ModelInternalException(18209,"no Plan found on Server");
            }
            // The constructor that takes cached values leaves _context unset, so it is filled from
            // the session on first use.
            if (_context == null) {
                _context = ((WFSessionImpl)_wfSession).getContext();
            }
            long newPIId = userAgentProxy.pdCreateProcess(_planId,_context);
            ProcessInstanceProxy newProxy = ProcessInstanceProxy.getProcInstProxy(newPIId, userAgentProxy, _context);
            ProcessInstanceImpl newPi = new ProcessInstanceImpl(newPIId,newProxy,_wfSession);
            return newPi;
        } catch (Exception e) {
            // wrapAndThrow always throws, so the return below is never executed.
            wrapAndThrow(e);
            return null;
        }
    }

    /**
     * Returns the Commit script for this plan.
     * @return commit script.
     */
    public String getCommitScript() {
        if (_commitScript != null) {
            return _commitScript;
        }
        String commitScript = null;
        try {
            commitScript = getMyStruct().commitScript;
        } catch (Exception e){
            swallowException(e,"getCommitScript()");
        }
        return commitScript;
    }

    /**
     * Sets the Commit script for this plan.
     * @param script commit script.
     */
    public synchronized void setCommitScript(String script) {
        try {
            // Unlike setName, setDesc and setTitle, the script, role and identifier setters return
            // silently outside edit mode. Errors are only logged.
            if (!isInEditMode()) {
                return;
            }
            getMyStruct().commitScript = script;
        } catch (Exception e){
            swallowException(e,"setCommitScript()");
        }
    }

    /**
     * Returns the Init script for this plan.
     * @return init script.
     */
    public String getInitScript() {
        if (_initScript != null) {
            return _initScript;
        }
        String initScript = null;
        try {
            initScript = getMyStruct().initScript;
        } catch (Exception e){
            swallowException(e,"getInitScript()");
        }
        return initScript;
    }

    /**
     * Sets the Init script for this plan.
     * @param script init script.
     */
    public synchronized void setInitScript(String script) {
        try {
            if (!isInEditMode()) {
                 return;
            }
            getMyStruct().initScript = script;
        } catch (Exception e){
            swallowException(e,"setInitScript()");
        }
    }

    /**
     * Returns the ProcOwnerRole script for this plan.
     * @return procOwnerScript
     */
    public String getProcOwnerRoleScript() {
        if (_procOwnerRoleScript != null) {
            return _procOwnerRoleScript;
        }
        String procOwnerScript = null;
        try {
            procOwnerScript = getMyStruct().processOwnerScript;
        } catch (Exception e){
            swallowException(e,"getProcOwnerRoleScript()");
        }
        return procOwnerScript;
    }

    /**
     * Sets the ProcOwnerRole script for this plan.
     * @param script process owner.
     */
    public synchronized void setProcOwnerRoleScript(String script) {
        try {
            if (!isInEditMode()) {
                return;
            }
            getMyStruct().processOwnerScript = script;
        } catch (Exception e){
            swallowException(e,"setProcOwnerRoleScript()");
        }
    }

    /**
     * Returns the process owner role for this plan.
     * @return process owner role.
     */
    public String getProcOwnerRole() {
        if (_procOwnerRole != null) {
            return _procOwnerRole;
        }
        String procOwnerRole = null;
        try {
            procOwnerRole = getMyStruct().processOwnerRole;
        } catch (Exception e){
            swallowException(e,"getProcOwnerRole()");
        }
        return procOwnerRole;
    }

    /**
     * Sets the process owner role. Only will be set if the process is in edit mode.
     * @param owner of plan.
     */
    public synchronized void setProcOwnerRole(String owner) {
        try {
            if (!isInEditMode()) {
                return;
            }
            getMyStruct().processOwnerRole = owner;
        } catch (Exception e){
            swallowException(e,"setProcOwnerRole()");
        }
    }


    /**
     * Gets the template identifier.
     * @return identifier of plan, <code>null</code> if no identifier set.
     */
    public String getPlanIdentifier() {
        if ( _planIdentifier != null) {
            return _planIdentifier;
        }
        String planIdentifier = null;
        try {
            planIdentifier = getMyStruct().templateIdentifier;
        } catch (Exception e){
            swallowException(e,"getPlanIdentifier()");
        }
        return planIdentifier;
    }

    /**
     * Sets the template identifier. Only will be set if the process is in edit mode.
     * @param identifier of plan.
     */
    public synchronized void setPlanIdentifier(String identifier) {
        try {
            if (!isInEditMode()) {
                return;
            }
            getMyStruct().templateIdentifier = identifier;
        } catch (Exception e){
            swallowException(e,"setPlanIdentifier()");
        }
    }

    /**
     * Sets the new WFSession object to a plan and set also the new context and ProcessProxy.
     * @param wfs - WFSession object
     */
    public synchronized void setWFSession(WFSession wfs){
        try {
            _wfSession = wfs;
            _context = ((WFSessionImpl)_wfSession).getContext();
            _pdProxy.setWFSession((WFSessionImpl)wfs);
            // Calling getOwner here fills an empty owner in the struct with the new session's
            // user. If _owner is already cached, it has no effect.
            getOwner();
        } catch (Exception e) {
            swallowException(e,"setWFSession");
        }
    }

    /**
     * Returns the state of the plan.
     * @return state of plan.
     */
    public int getState() {
        if (_state != -1) {
            return _state;
        }
        int state = -1;
        try {
            state = getMyStruct().state;
        } catch (Exception e) {
            swallowException(e,"getState()");
        }
        return state;
    }

    /**
     * Received Ntfx event
     * @param event
     */
    void receivedNtfx(NtfxEvent event) {
        Log.println(2,"PlanImpl: receivedNtfx(NtfxEvent)");
        try {
            // Every notification is passed on as a plan-wide change (2013), whatever its content.
            fireEvent(2013, this, 0);
        } catch (Exception e) {
            Log.println(0, "PlanImpl.receivedNtfx: "+e);
        }
    }

    /**
     * Gets the owner. If the plan has no owner, the current session user is set as owner.
     * @return the owner of the plan.
     */
    public String getOwner() throws ModelException {
        if (_owner != null) {
            return _owner;
        }
        String owner = null;
        try {
            // if owner is not set then set the current session user as owner
            ProcessDefinitionStruct pds = getMyStruct();
            String procOwner = pds.owner;
            // A null or empty owner is replaced in the struct by the session user, but it is not
            // cached in _owner. Without a session the result is null.
            if (procOwner == null || procOwner.length() <=0) {
                if(_wfSession != null) {
                    owner = _wfSession.getUserName();
                    pds.owner = owner;
                }
            } else {
                owner = procOwner;
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }
        return owner;
    }

    /**
     * Sets the owner of the plan.
     * @param owner the new owner of the plan.
     */
    public void setOwner(String owner) throws ModelException{
        try {
            if (!isInEditMode()) {
                throw new ModelException(20016);
            }
            String currentOwner = getMyStruct().owner;
            // A blank or whitespace-only current owner can be replaced by any caller in edit mode.
            // An admin session can always replace it. A non-admin can replace it only under the
            // rule below.
            if ((currentOwner != null) && (currentOwner.trim().length()> 0)) {
                if(_wfSession != null) {
                  if(_wfSession instanceof WFAdminSession){
                      getMyStruct().owner = owner;
                  } else {
                     String sessionUser = _wfSession.getUserName();
                     // This reads the cached _state field, not getState(). _state is 0 only when a
                     // constructor or populate set it, and it is -1 after a proxy connection
                     // resets the cache. A non-admin caller therefore changes a non-empty owner
                     // only when they are the current owner and the cached state is 0. In every
                     // other case the owner stays unchanged without an error.
                     if(sessionUser.equals(currentOwner) && _state == 0) {
                         getMyStruct().owner = owner;
                     }
                  }
                }
            } else {
                getMyStruct().owner = owner;
            }
        } catch (Exception e) {
            // Every failure, including 20016 for a plan not in edit mode, reaches the caller
            // wrapped in a ModelException with code 10601.
            throw new ModelException(10601, e);
        }
    }

    /*********** METHODS FOR TIMER HANDLING **********************************************************/

    /**
     * Set all timer definitions to plan. If there already timers they will be deleted first.
     * @param timers
     */
    public void setTimers(TimerDef[] timers) throws ModelException {
        try {
            if (timers == null) {
                Log.println(0, " PlanImpl.setTimers(): " +
                    "Set timers failed. Invalid input parameter: timers ."+ timers);
                throw new ModelInternalException(19508, "Invalid timer: "+ timers);
            }

            for (int i = 0; i < timers.length; i++) {
                if (timers[i] == null) {
                    Log.println(0, "PlanImpl.setTimers(TimerDef[]):" +
                                "Add timer failed. Invalid timer parameter. "+ timers[i]);
                    throw new ModelInternalException(19508,
                        "Invalid timer parameter = "+ timers[i]);
                }
            }

            // Existing timers are deleted only after every entry has passed the null check. A null
            // element therefore leaves the stored timers untouched. A failure while adding can
            // still leave only the earlier timers stored.
            _pdProxy.deleteAllProcessTimerDefinitions();

            TimerDef td = null;
            for (int i = 0; i < timers.length; i++) {
                addTimer(timers[i]);
            }
        } catch (Exception e) {
            wrapAndThrow(e);
        }
    }

    /**
     * Add a timer to plan at the end of the list.
     * @param td
     * @return TimerDef
     */
    public TimerDef addTimer(TimerDef td) throws ModelException {
        if (td == null) {
            Log.println(0, " PlanImpl.addTimer(): " +
                "Add timers failed. Invalid input parameter: timers ."+ td);
            throw new ModelInternalException(19508, "Invalid timer: "+ td);
        }

        int timeType = td.getType();
        // Only timer types 0 to 4 are accepted. Any other type fails with 18602 before the server
        // is contacted.
        if (timeType != 2 &&
            timeType != 0 &&
            timeType != 1 &&
            timeType != 3 &&
            timeType != 4) {
            Log.println(0,"PlanImpl.addTimer(TimerDef): invalid timer type passed: "+timeType);
            throw new ModelInternalException(18602,"Timer type = "+timeType);
        }
        try {
            assertConnectedToProxy();
            // td must be a TimerDefImpl. Otherwise the cast fails and is reported as a
            // WFInternalException with code 18350. After a successful add, the object is bound to
            // this plan and carries the server-assigned id.
            long id = _pdProxy.addProcessTimerDefinition(((TimerDefImpl)td).toProcessTimerIdl(),_context);
            ((TimerDefImpl)td).setPlan(this);
            ((TimerDefImpl)td).setId(id);
        } catch (Exception e) {
            Log.println(0, "PlanImpl.addTimer: "+e);
            // An IflowException from the server becomes a WFServerException. Anything else becomes
            // a WFInternalException with code 18350.
            if (e instanceof IflowException) {
                throw new WFServerException(e);
            }
            throw new WFInternalException(18350, e);
        }
        return td;
    }

    /**
     * Return all TimerDef from plan.
     * @return TimerDef[], empty if no TimerDef defined.
     */
    public TimerDef[] getTimers() throws ModelException {
        // If the struct cannot be read this throws. A plan with no timers gets an empty array.
        ProcessTimerDefinitionStruct timers[] = getMyStruct().timerDefinitions;
        int count = timers.length;
        TimerDef tds[] = new TimerDef[count];
        for (int i = 0; i < count; i++) {
            tds[i] = new TimerDefImpl(this, timers[i]);
        }
        return tds;
    }

    /**
     * Return specified TimerDef.
     * @return TimerDef
     */
    public TimerDef getTimer(long tdid) throws ModelException {
        TimerDef _timerDef = null;
        try {
            assertConnectedToProxy();
            // Every lookup failure, including an unknown id, becomes a ModelException with code
            // 20014.
            ProcessTimerDefinitionStruct timer = _pdProxy.getProcessTimerDefinition(tdid);
            _timerDef = new TimerDefImpl(this, timer);
        } catch (Exception e) {
            Log.println(0,"PlanImpl.getTimer: Can't find timer "+tdid);
            throw new ModelException(20014, e);
        }
        return _timerDef;
    }

    /**
     * Remove the specified TimerDef from plan.
     * @param td
     */
    public void removeTimer(TimerDef td) throws ModelException {
        if (td == null) {
            Log.println(0, " PlanImpl.removeTimer(): " +
                "remove timer failed. Invalid input parameter: timers ."+ td);
            throw new ModelInternalException(19508, "Invalid timer: "+ td);
        }
        try {
            assertConnectedToProxy();
            // Only the timer's id is used. An IflowException becomes a WFServerException, and
            // anything else becomes a WFInternalException with code 18350.
            _pdProxy.deleteProcessTimerDefinition(td.getId(),_context);
        } catch (Exception e) {
            Log.println(0, "PlanImpl.removeTimer: "+e);
            if (e instanceof IflowException) {
                throw new WFServerException(e);
            }
            throw new WFInternalException(18350, e);
        }
    }

    /**
     * Use this method to reorder the timer definitions within a process.
     * The new order is set depending on the order within the array.
     * @param tds
     */
    public void reorderTimers(TimerDef[] tds) throws ModelException {
        if (tds == null) {
            Log.println(0, " PlanImpl.reorderTimers(): " +
                "reorder timers failed. Invalid input parameter: timers ."+ tds);
            throw new ModelInternalException(19508,
                "Invalid timerDef parameter: "+ tds);
        }

        try {
            ProcessTimerDefinitionStruct timers[] = getMyStruct().timerDefinitions;
            boolean found = false;
            int count = tds.length;
            int size = timers.length;

            // The array must name exactly as many timers as are stored. A shorter or longer array
            // fails with 18603 before anything is deleted.
            if (count != size) {
                Log.println(0,"PlanImpl.reorderTimers(): " +
                    "Reorder timers failed. Invalid timers passed. "+size);
                throw new ModelInternalException(18603,
                    "Number of timers does not match existing: "+size);
            }

            for (int i = 0; i < count; i++) {
                // A timer named twice would leave another stored timer out.
                for (int k = 0; k < i; k++) {
                    if (tds[k].getId() == tds[i].getId()) {
                        throw new ModelInternalException(18603,
                            "Name = "+tds[i].getName());
                    }
                }
                found = false;
                for (int j = 0; j < size; j++) {
                    long tdId = timers[j].timerDefinitionId;
                    // Entries are matched by timer id against the stored definitions. Every
                    // failure leaves this method wrapped in a ModelException with code 18622.
                    if (tds[i].getId() == tdId) {
                        found = true;
                            break;
                        }
                    }
                if (!found) {
                    Log.println(0, "PlanImpl.reorderTimers(): " +
                        "Invalid timer passed. Reorder timers failed: name = "+tds[i].getName());
                    throw new ModelInternalException(18603,
                        "Name = "+tds[i].getName());
                }
            }

            // Reordering is done by deleting all timers and adding them back in array order.
            // addTimer gives each TimerDef the id returned by the server, so the ids held by the
            // passed objects are replaced. Example: stored ids 5 and 7 passed as [7, 5] are
            // deleted, then re-added with fresh ids in that order.
            _pdProxy.deleteAllProcessTimerDefinitions();

            for (int i = 0; i < size; i++) {
                addTimer(tds[i]);
            }
        } catch (Exception e) {
            throw new ModelException(18622, e);
        }
    }

    /**
     *  Returns the version as "major.minor".
     * @return verString
     */
    public String getVersion() {
        // Example: major 2 and minor 1 give "2.1". If neither can be read, the result is "-1.-1".
        String verString = "" + getMajorVersion() + "." + getMinorVersion();
        return verString;
    }

    /**
     * Returns the init JavaActionSet from this plan
     * @return initJavaActionSet
     */
     public JavaActionSet getInitJavaActionSet() throws ModelException {
        JavaActionSet initJavaActionSet = null;
        try {
            String initActionSet = getMyStruct().initJavaActionSet;
            // Both a null and an empty string mean "no action set", and the result is null.
            if (initActionSet != null && initActionSet.length() >0) {
                    initJavaActionSet =
                       new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
                       com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(initActionSet));
            }
        } catch (Exception e) {
            throw new ModelException(20013,e);
        }
        return initJavaActionSet;
    }

    /**
     * Set the init java action set to this plan.
     * An existing java action set will be overwritten.
     * @param actionSet
     */
    public synchronized void setInitJavaActionSet(JavaActionSet actionSet) throws ModelException {
        Log.println(2, "setInitJavaActionSet()");
        try {
            if (!isInEditMode()) {
                throw new ModelException(20016);
            }
            // actionSet must be the server-side JavaActionSet type. Any other implementation fails
            // the cast and is reported with 20012.
            String initAction = com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertToXML(
                (com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)actionSet);
            getMyStruct().initJavaActionSet = initAction;
        } catch (Exception e) {
            throw new ModelException(20012, e);
        }
    }

    /**
     * Empties the init set and returns it as result
     * @return the init JavaActionSet from this plan
     */
    public JavaActionSet removeInitJavaActionSet() throws ModelException {
        Log.println(2, "removeInitJavaActionSet()");
        JavaActionSet initJavaActionSet = null;
        try {
            String initActionSet = getMyStruct().initJavaActionSet;
            if (initActionSet != null && initActionSet.length() >0) {
                    initJavaActionSet =
                       new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
                       com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(initActionSet));
            }
            // The stored value becomes an empty string, which the getters treat the same as null.
            getMyStruct().initJavaActionSet = "";
        } catch (Exception e) {
            throw new ModelException(e);
        }
        return initJavaActionSet;
    }

    /**
     * Returns the commit JavaActionSet from this plan
     * @return commitJavaActionSet
     */
     public JavaActionSet getCommitJavaActionSet() throws ModelException {
        Log.println(2, "getCommitJavaActionSet()");
        JavaActionSet commitActionSet = null;
        try {
            String commitAction = getMyStruct().commitJavaActionSet;
            if (commitAction != null && commitAction.length() >0) {
                    commitActionSet =
                       new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
                       com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(commitAction));
            }
        } catch (Exception e) {
            throw new ModelException(20013,e);
        }
        return commitActionSet;
    }

    /**
     * Set the commit java action set to this plan.
     * An existing java action set will be overwritten.
     * @param actionSet
     */
    public synchronized void setCommitJavaActionSet(JavaActionSet actionSet) throws ModelException {
        Log.println(2, "setCommitJavaActionSet()");
        try {
            if (!isInEditMode()) {
                throw new ModelException(20016);
            }
            String commitActionSet = com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertToXML(
                (com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)actionSet);
            getMyStruct().commitJavaActionSet = commitActionSet;
        } catch (Exception e) {
            throw new ModelException(20012, e);
        }
    }

    /**
     * Empties the commit set and returns it as result
     * @return the commit JavaActionSet from this plan
     */
    public JavaActionSet removeCommitJavaActionSet() throws ModelException {
        Log.println(2, "removeCommitJavaActionSet()");
        JavaActionSet actionSet = null;
        try {
            String commitActionSet = getMyStruct().commitJavaActionSet;
            if (commitActionSet != null && commitActionSet.length() >0) {
                    actionSet =
                       new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
                       com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(commitActionSet));
            }
            // The stored value becomes an empty string, which getCommitJavaActionSet treats as "no
            // action set".
            getMyStruct().commitJavaActionSet = "";
        } catch (Exception e) {
            throw new ModelException(e);
        }
        return actionSet;
    }

    /**
     * Returns the Process Owner set of JavaAction from this plan
     * @return procOwnerJavaActionSet
     */
     public JavaActionSet getProcOwnerRoleJavaActionSet() throws ModelException {
        Log.println(2, "getProcOwnerRoleJavaActionSet()");
        JavaActionSet procOwnerActionSet = null;
        try {
            String procOwnerAction = getMyStruct().processOwnerJavaActionSet;
            if (procOwnerAction != null && procOwnerAction.length() >0) {
                    procOwnerActionSet =
                       new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
                         com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(procOwnerAction));
            }
        } catch (Exception e) {
            throw new ModelException(18110,e);
        }
        return procOwnerActionSet;
    }

    /**
     * Set the processOwner java action set to this plan.
     * An existing java action set will be overwritten.
     * @param actionSet
     */
    public synchronized void setProcOwnerRoleJavaActionSet(JavaActionSet actionSet) throws ModelException {
        Log.println(2, "setProcOwnerRoleJavaActionSet()");
        try {
            if (!isInEditMode()) {
                throw new ModelException(20016);
            }
            String procOwnerAction = com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertToXML(
                (com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)actionSet);
            getMyStruct().processOwnerJavaActionSet = procOwnerAction;
        } catch (Exception e) {
            throw new ModelException(20012, e);
        }
    }

    /**
     * Empties the process owner role set and returns it as result
     * @return the processOwnerRole JavaActionSet from this plan
     */
    public JavaActionSet removeProcOwnerRoleJavaActionSet() throws ModelException {
        Log.println(2, "removeProcOwnerRoleJavaActionSet()");
        JavaActionSet actionSet = null;
        try {
            String procOwnerAction = getMyStruct().processOwnerJavaActionSet;
            if (procOwnerAction != null && procOwnerAction.length() >0) {
                    actionSet =
                       new JavaActionSetImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)
                       com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(procOwnerAction));
            }
            // The stored value becomes an empty string, which getProcOwnerRoleJavaActionSet treats
            // as "no action set".
            getMyStruct().processOwnerJavaActionSet = "";
        } catch (Exception e) {
            throw new ModelException(e);
        }
        return actionSet;
    }


    /**
     * Populate the process properties with the given values
     * @param values of process properties.
     * @param filter list filter the values were read with
     */
    private synchronized void populate(Hashtable values, int filter) {
        Log.println(2,"PlanImpl: populate(Hashtable)");

        // Keys 1, 2, 3, 4, 5, 7, 15 and 16 fill id, name, title, description, owner, state, major
        // and minor version. A missing id keeps the current _planId. A missing name, title,
        // description or owner leaves that field null, so its getter reads the struct instead.
        Object value = values.get(Integer.valueOf(1));
        if ( value != null) {
            _planId = (Long)value;
        }
        value = values.get(Integer.valueOf(2));
        _name = (String)value;
        // With filter 15 only the id and name are taken, and the plan is flagged archived. Title,
        // owner, state and versions stay uncached and are read from the struct on demand.
        if (filter == 15) {
            isArchived = true;
        } else {
            value = values.get(Integer.valueOf(3));
            _title = (String)value;

            value = values.get(Integer.valueOf(4));
            _description = (String)value;

            value = values.get(Integer.valueOf(5));
            _owner = (String)value;

            value = values.get(Integer.valueOf(7));
            // The state entry must be present whenever filter is not 15. A missing value cannot
            // unbox to int and throws NullPointerException.
            _state = (Integer)value;

            /* Always add version attributes. */
            value = values.get(Integer.valueOf(15));
            // The version keys are optional. When they are absent, -1 remains, which the version
            // getters treat as "read from the struct".
            if ( value != null) {
                _majorVersion = (Integer)value;
            }

            value = values.get(Integer.valueOf(16));
            if ( value != null) {
                _minorVersion = (Integer)value;
            }
        }
    }

    /**
     * Wrapper for firing Plan events.
     * @param action
     * @param obj
     * @param type
     */
    private void fireEvent(int action, Object obj, int type) {
        try {
            assertConnectedToProxy();
            PlanEvent event = new PlanEvent(action, obj, type);
            // Event failures, including a proxy that cannot be connected, are only logged. Callers
            // never see them.
            _pdProxy.fireEvent(event);
        } catch(Exception e) {
            swallowException(e,"fireEvent()");
        }
    }

    /**
     * Called when a new arrow has been added to the process.
     * @param arrow
     */
    void arrowAdded(Arrow arrow) {
        Log.println(2,"PlanImpl: arrowAdded("+arrow.getName()+")");
        fireEvent(2007, arrow, 2);
    }

    /**
     * Called when a plan node has been moved.
     * @param node
     */
    void nodeMoved(Node node) {
        Log.println(2,"PlanImpl: nodeMoved(Node)");
        fireEvent(2006, node, 1);
    }

    /**
     * Called when a plan node-property has been changed.
     * @param node
     */
    void nodeChanged(Node node) {
        Log.println(2,"PlanImpl: nodeChanged("+node.getName()+")");
        fireEvent(2002, node, 1);
    }


    /**
     * Called when an arrow-property has been changed.
     * @param arrow
     */
    void arrowChanged(Arrow arrow) {
        Log.println(2,"PlanImpl: arrowChanged("+arrow.getName()+")");
        fireEvent(2008, arrow, 2);
    }


    //******************* Methods for trigger handling *****************************************//

    /**
     * This method construct TriggerDef of different sub type depending on the
     * type of trigger.
     * @param trgDefId
     * @param trgType
     * @return TriggerDef object
     * @throws ModelException
     */
    TriggerDef constructTrigger(long trgDefId, int trgType) throws ModelException {
        TriggerDef trigger = null;
        switch (trgType) {
        case 0:
            trigger = new StartProcessTriggerDefImpl(this, trgDefId); break;

        // Only trigger type 0 can be built. Every other type is rejected with 21030, with "Plans"
        // as the second parameter.
        default: ModelException me = new ModelException(21030L, Integer.toString(trgType));
                 me.setParam(1, "Plans");
                 throw me;
        }
        return trigger;
    }

    /**
     * Add a new trigger definition to the plan.
     *
     * @param  name of trigger.
     * @param  triggerType type of trigger.
     *
     * @return The new trigger definition.
     *
     * @throws ModelException if the trigger could not be added.
     */
    public synchronized TriggerDef addTrigger(String name, int triggerType) throws ModelException {
        Log.println(2,"PlanImpl: addTrigger("+name+", "+triggerType+")");
        try {
            assertConnectedToProxy();
            TriggerDefinitionStruct tds = new TriggerDefinitionStruct();
            tds.label = name;
            tds.typeId = triggerType;
            // The type is checked before the definition is stored on the server.
            if (triggerType != 0) {
                ModelException me = new ModelException(21030L, Integer.toString(triggerType));
                me.setParam(1, "Plans");
                throw me;
            }
            long trgDefId = _pdProxy.addTriggerDefinition(tds,null);
            TriggerDef trigger = constructTrigger(trgDefId, triggerType);
            return trigger;
        } catch (Exception e) {
            throw new ModelException(e);
        }
    }

    /**
     * Directly get a reference to the trigger that has the specified id.
     * @param triggerId id of trigger.
     * @return trigger definition if any found.
     */
    public TriggerDef getTrigger(long triggerId) throws ModelException {
        Log.println(2,"PlanImpl: getTrigger("+triggerId+")");
        assertConnectedToProxy();
        ProcessDefinitionStruct pds = getMyStruct();
        for(int i = 0 ; i < pds.triggerDefinitions.length;i++) {
            // Unlike getNode and getArrow, an unknown trigger id is an error here (21031), not a
            // null result.
            if (pds.triggerDefinitions[i].id == triggerId) {
                int trgType = pds.triggerDefinitions[i].typeId;
                return constructTrigger(triggerId, trgType);
            }
        }
        throw new ModelException(21031L, Long.toString(triggerId));
    }

    /**
     * Returns all the triggers known by this plan.
     * @return all <code>TriggerDef</code> objects that belong to the process
     */
    public TriggerDef[] getTriggers() throws ModelException {
        Log.println(2,"PlanImpl: getTriggers()");
        TriggerDef triggers[] = null;
        assertConnectedToProxy();
        ProcessDefinitionStruct pds = getMyStruct();
        int size = pds.triggerDefinitions.length;
        // The array's runtime type is TriggerDefImpl[]. Every constructed trigger must be a
        // TriggerDefImpl, or the store throws ArrayStoreException.
        triggers = new TriggerDefImpl[size];
        for (int i = 0 ; i < size ; i++) {
            long triggerId = pds.triggerDefinitions[i].id;
            int trgType = pds.triggerDefinitions[i].typeId;
            triggers[i] = constructTrigger(triggerId, trgType);
        }
        return triggers;
    }

    /**
     * Gets all triggers which matches the trigger type connected to the plan
     * @param type trigger type
     * @return all trigger objects connected to plan
     */
    public TriggerDef[] getTriggers(int type) throws ModelException {
        Log.println(2,"PlanImpl: getTriggers()");
        TriggerDef triggers[] = null;
        assertConnectedToProxy();
        ProcessDefinitionStruct pds = getMyStruct();
        int size = pds.triggerDefinitions.length;
        Vector v = new Vector();
        for (int i = 0 ; i < size ; i++) {
            int trgType = pds.triggerDefinitions[i].typeId;
            // Only triggers of the requested type are built. A type with no matches returns an
            // empty array.
            if (trgType == type) {
                long triggerId = pds.triggerDefinitions[i].id;
                v.addElement(constructTrigger(triggerId, trgType));
            }
        }
        triggers = new TriggerDefImpl[v.size()];
        v.copyInto(triggers);
        return triggers;
    }

    public void removeTrigger(long triggerId) throws ModelException {
        Log.println(2,"PlanImpl: removeTrigger("+triggerId+")");
        TriggerDef trigger = null;
        try {
            assertConnectedToProxy();
            // The lookup runs first, so an unknown id fails with 21031 before any delete is
            // attempted.
            trigger = getTrigger(triggerId);
            _pdProxy.deleteTriggerDefinition(triggerId,null);
        } catch (Exception e) {
            throw new ModelException(e);
        }
    }

    public void removeTriggers() throws ModelException {
        try {
            assertConnectedToProxy();
            _pdProxy.deleteAllTriggerDefinitions();
        } catch (Exception e) {
            throw new ModelException(e);
        }
    }

    public int setTriggerState(TriggerDefinitionStruct trigger, int newState) throws ModelException {
        Log.println(2,"PlanImpl: setTriggerState("+trigger.id+", "+newState+")");
        try {
            assertConnectedToProxy();
            // The proxy's result is returned unchanged. Every failure is wrapped in a
            // ModelException.
            return _pdProxy.setTriggerState(trigger, newState);
        } catch (Exception e) {
            throw new ModelException(e);
        }
    }
    /**
     *  This method will create an XPDL structure from this plan.
     *  The result will be a xml string formated in an xpdl structure
     * @param out
     * @throws ModelException
     */
    public void convertToXPDL(OutputStream out)
           throws ModelException{
        // The server name for the export comes from the "TWFServerName" option of the session.
        String serverName = _wfSession.getServerOption("TWFServerName");
        XPDLConverter xpdlConverter = new XPDLConverter();
        xpdlConverter.convertToXPDL(_wfSession, getMyStruct(), serverName, out);
    }

    /**
     *  This method reads an xpdl stream and copies its process definition into this plan.
     * @param in
     * @throws ModelException
     */
    public void convertFromXPDL(InputStream in)
           throws ModelException{
        XPDLConverter xpdlConverter = new XPDLConverter();
        // Edit mode is entered first, and the existing struct is then overwritten field by field
        // rather than replaced. The plan therefore keeps its own processDefinitionId. Nothing here
        // commits, so the caller must call commitEdit or cancelEdit afterwards.
        startEdit();
        // Get the existing struct
        ProcessDefinitionStruct orgPds = getMyStruct();
        // Create a new struct from the xpdl stream
        ProcessDefinitionStruct newPds = xpdlConverter.convertFromXPDL(in, _pdProxy);
        // The imported definition always lands with process type 0, whatever the stream held.
        orgPds.processTypeId = 0L;
        // Copy all values from the new struct into the existing one.
        orgPds.label = newPds.label  ;
        orgPds.initScript = newPds.initScript  ;
        orgPds.commitScript = newPds.commitScript  ;
        orgPds.processOwnerScript = newPds.processOwnerScript  ;
        // Ownership goes to the importing session user, not to any owner named in the stream.
        orgPds.owner = _wfSession.getUserName();
        orgPds.title = newPds.title  ;
        orgPds.description = newPds.description  ;
        orgPds.processOwnerRole = newPds.processOwnerRole  ;
        orgPds.templateIdentifier = newPds.templateIdentifier  ;
        orgPds.dataset = newPds.dataset  ;
        orgPds.formPath = newPds.formPath  ;

        // The imported plan is forced to state 0, regardless of the state in the stream.
        orgPds.state = 0;

        // Nodes, arrows, timers and triggers are taken over as arrays from the converted struct.
        // The ids they carry come from the converter.
        orgPds.activityDefinitions = newPds.activityDefinitions  ;
        orgPds.arrowDefinitions = newPds.arrowDefinitions  ;
        orgPds.timerDefinitions = newPds.timerDefinitions  ;
        orgPds.triggerDefinitions = newPds.triggerDefinitions  ;
        orgPds.customFields = newPds.customFields  ;

        orgPds.majorVersion = newPds.majorVersion  ;
        orgPds.minorVersion = newPds.minorVersion  ;
        orgPds.parentVersion = newPds.parentVersion  ;
        orgPds.versionComment = newPds.versionComment  ;
        orgPds.creationTime = newPds.creationTime  ;
        orgPds.organization = newPds.organization  ;

        orgPds.initJavaActionSet = newPds.initJavaActionSet  ;
        orgPds.commitJavaActionSet = newPds.commitJavaActionSet  ;
        orgPds.processOwnerJavaActionSet = newPds.processOwnerJavaActionSet  ;
    }

    /**
     * Get encoded URL for the given iFlow
     * @return the URL of the plan
     * @throws ModelException
     */
    public String getPlanURI()throws ModelException{
        String planURI = null;
        try{
            String planName = null;

            if(_name != null){
              planName = _name;
            } else{
              planName = getMyStruct().label;
            }
            // The base URL option is concatenated as is, so it must already end where
            // "ProcDef.jsp" can follow. The cached name wins over the struct label, and the name
            // is encoded as UTF-8.
            planURI = _wfSession.getServerOption("TWFServerEMailBaseURL")+"ProcDef.jsp?planName="+URLEncoder.encode(planName, "UTF-8");
        } catch(Exception e){
            throw new ModelException(e);
        }
        return planURI;
    }
}
