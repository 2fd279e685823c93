/*
 * Edits the ordered lists of Java actions attached to a workflow node or plan (role, prologue and
 * epilogue), or a single timer action set parsed from XML, and shows them as Swing lists inside a
 * property tab. On construction, populateActionList loads the sets into roleJas, proJas and epiJas
 * and copies each set's action names into a DefaultListModel. buildUI then lays out only the
 * sections that the timer flag or node type calls for, and enableControls ties their buttons to
 * the plan's edit mode. Button clicks, double clicks, popup items and Ctrl+C/Ctrl+V go to helpers
 * that rewrite a set's action array and then rebuild that set's list model from it, so the set
 * stays the source of truth and the model is only a view of names. Actions are found by name, and
 * adding or pasting refuses a name the set already holds. applyChanges writes the sets back, and
 * getJavaActionSetXML returns the prologue set for the timer case.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.ActionUDAMapping;
import com.belnonex.iflow.gui.util.ComponentManager;
import com.belnonex.iflow.gui.util.Resources;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfcore.JavaActionImpl;
import com.belnonex.iflow.model.wfcore.JavaActionSetImpl;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.JavaActionSet;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

/**
 *
 * ActivityActionSetPanel deals with the Role/Prologue/Epilogue JavaActionSet.  
 * It adds/edits/removes/reorders actions.
 */
public class ActivityActionSetPanel extends BasePropertyTabPane
                                    implements ActionListener
{

    /**
     * resources loads the arrow icons for the up and down buttons, and msgCat supplies the visible
     * labels and border titles; init creates both before buildUI, which needs them.
     */
    private Resources           resources;
    private MessageCatalog      msgCat;
    /**
     * frame is the owner handed to the modal action list and property dialogs; wfApp supplies the
     * document repository and session once, at construction.
     */
    private JFrame              frame;
    private WFApp               wfApp;
    private WFSession           wfs;
    /**
     * plan must not be null, because both constructors call plan.isInEditMode(). activity is null
     * when the panel edits a plan's own sets, which switches populateActionList, applyChanges and
     * buildUI to their plan branches.
     */
    private Plan                plan;
    private Node                activity;
    private DocRepository       docRepos;
    /**
     * Read from the plan once in the constructor; it then gates the buttons, paste and the cut
     * item, and is handed to the property dialog and custom editors. It does not follow later
     * changes to the plan's mode.
     */
    private boolean             inEditMode;
    /**
     * The sets being edited, changed in place by the helper methods and stored back by
     * applyChanges. populateActionList replaces each one it finds missing with an empty set that
     * has a fixed name.
     */
    private JavaActionSet       roleJas;
    private JavaActionSet       proJas;
    private JavaActionSet       epiJas;

    /**
     * Root of the null-layout tree that each build method adds to this panel.
     */
    private JPanel              actionPanel;

    /**
     * Role section; only the template and activity layouts build its panel and buttons, so those
     * stay null in the other layouts, while every build method creates lstRole.
     */
    private JPanel              panelRole;
    private JButton             btnRoleUp;
    private JButton             btnRoleDown;
    private JList               lstRole;
    private JButton             btnRoleAdd;
    private JButton             btnRoleEdit;
    private JButton             btnRoleRemove;

    /**
     * Prologue section; every layout except the AND layout builds its buttons and scroll pane, and
     * every build method creates lstPrologue.
     */
    private JPanel              panelPrologue;
    private JButton             btnProUp;
    private JButton             btnProDown;
    private JList               lstPrologue;
    private JButton             btnProAdd;
    private JButton             btnProEdit;
    private JButton             btnProRemove;

    /**
     * Epilogue section; the template, AND, activity and sub-process layouts build it, while the
     * condition and timer layouts create only lstEpilogue.
     */
    private JPanel              panelEpilogue;
    private JButton             btnEpiUp;
    private JButton             btnEpiDown;
    private JList               lstEpilogue;
    private JButton             btnEpiAdd;
    private JButton             btnEpiEdit;
    private JButton             btnEpiRemove;

    /**
     * Scroll panes that hold the lists; a layout creates only those for the sections it shows.
     */
    private JScrollPane         roleListSp;
    private JScrollPane         proListSp;
    private JScrollPane         epiListSp;

    /**
     * The models are created with the object, so populateActionList can fill them before any JList
     * exists. Each holds the names of its set's actions in the set's order, and refreshList
     * rebuilds it after every change.
     */
    private DefaultListModel    roleListModel = new DefaultListModel();
    private DefaultListModel    proListModel = new DefaultListModel();
    private DefaultListModel    epiListModel = new DefaultListModel();

    /**
     * Image names looked up through resources for the up and down arrow buttons.
     */
    private static final String UP_ARROW = "uparrow.gif";
    private static final String DOWN_ARROW = "downarrow.gif"; 

    /**
     * Modes for modifiyJavaActionSet; any other value returns the set unchanged.
     */
    private static final int    ADD_OPERATION    = 0;
    private static final int    EDIT_OPERATION   = 1;
    private static final int    REMOVE_OPERATION = 2;

    /**
     * One popup per panel, built by makePopupMenu and shared by all the lists; MyMouseListener
     * sets which items are enabled before it shows.
     */
    private JPopupMenu          menu;
    private JMenuItem           cutMenu;
    private JMenuItem           copyMenu;
    private JMenuItem           pasteMenu; 

    /**
     * The list, model and set that the popup menu acts on, set by mousePressed, addAction and editAction.
     */
    private JList               activeList;
    private DefaultListModel    activeListModel;
    private JavaActionSet       activeJas;

    /**
     * True only through the second constructor; it makes populateActionList parse actionSetXML
     * into proJas and makes buildUI show the single timer section whatever the node type.
     */
    private boolean             timerAction = false;
    /**
     * XML of the timer action set, read by populateActionList only when timerAction is true; a
     * null or empty string leaves proJas to be created empty.
     */
    private String              actionSetXML = "";
    /**
     * Static, so one copied action is shared by every panel instance. getFromClipboard reads this
     * field rather than the system clipboard, so paste sees only text copied through
     * setToClipboard.
     */
    private static Transferable transferable;

    /**
     * Parameter types for the custom editor setters, loaded on first use by invokeEditor through
     * loadClass and then reused by every instance.
     */
    static Class  javaActionClass;
    static Class  nodeClass;
    static Class  planClass;
    static Class  wfSessionClass;
    static Class  docRepositoryClass;

    /**
    *  Constructor
    */
    public ActivityActionSetPanel(JFrame frame, WFApp wfApp,
                                  Plan plan, Node activity)
    {
        Log.println(2, "ActivityActionSetPanel(JFrame, WFApp, Plan, Node)");

        this.frame = frame;
        this.activity = activity;
        this.wfApp = wfApp;
        this.plan = plan;
        // The repository and session are captured here and later passed to the action list dialog,
        // the property dialog and any custom editor.
        this. docRepos = wfApp.getDocRepository();
        this. wfs =  wfApp.getWFSession();

        // Must be set before init, because enableControls, which init calls, reads it.
        inEditMode = plan.isInEditMode();  

        // init fills the models, builds the layout and sets the button states, in that order.
        init();
    }

    /**
    *  Constructor for a timer action set given as an XML string
    */
    public ActivityActionSetPanel(JFrame frame, WFApp wfApp,
                                  Plan plan, Node activity, boolean timerAction, String xmlStr)
    {
        Log.println(2, "ActivityActionSetPanel(JFrame, WFApp, Plan, Node, boolean, String)");

        this.frame = frame;
        this.activity = activity;
        this.wfApp = wfApp;
        this.plan = plan;
        this. docRepos = wfApp.getDocRepository();
        this. wfs =  wfApp.getWFSession();

        inEditMode = plan.isInEditMode();  

        // Both fields must be set before init: populateActionList reads them to parse the timer
        // set, and buildUI picks the timer layout from the flag.
        this.timerAction = timerAction;
        actionSetXML = xmlStr;

        init();
    }

    /**
    *  Initialization method
    */
    private void init() 
    {
        Log.println(2, "ActivityActionSetPanel.init()");

        // Must exist before buildUI, which takes every button label and border title from it.
        msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
        resources = new Resources(this);

        // The sets are loaded and the models filled first. enableControls runs last because it
        // tests whether buildUI created each button group.
        populateActionList();
        buildUI();
        enableControls();
    }

    /**
    *  Stores the edited action sets in the activity or, without an activity, in the plan.
    */
    public void applyChanges()
    {
        Log.println(2, "ActivityActionSetPanel.applyChanges()");

        try
        {
            // A plan that is not in edit mode returns without touching anything; the plan's
            // current mode is checked here, not the inEditMode copy.
            if ((plan != null) && (!plan.isInEditMode())) {
                return;
            }

            // Each supported set is first removed and then stored again only if it still holds
            // actions, so a list the user emptied clears the stored set instead of saving an empty
            // one. Sets the node does not support are left alone.
            if (activity != null) {   // for non-plan
                if (activity.supportRoleJavaActionSet()) {
                    activity.removeRoleJavaActionSet();
                    if (roleJas != null && roleJas.getActionCount() > 0) 
                        activity.setRoleJavaActionSet(roleJas);
                }
                if (activity.supportPrologueJavaActionSet()) {
                    activity.removePrologueJavaActionSet();
                    if (proJas != null && proJas.getActionCount() > 0) 
                        activity.setPrologueJavaActionSet(proJas);
                }
                if (activity.supportEpilogueJavaActionSet()) {
                    activity.removeEpilogueJavaActionSet();
                    if (epiJas != null && epiJas.getActionCount() > 0) 
                        activity.setEpilogueJavaActionSet(epiJas);
                }
            } else {
                // Without an activity, roleJas becomes the process-owner role set, proJas the init
                // set and epiJas the commit set, matching the titles of the template layout.
                plan.removeInitJavaActionSet();
                plan.removeCommitJavaActionSet();
                plan.removeProcOwnerRoleJavaActionSet();
                if (roleJas != null && roleJas.getActionCount() > 0) 
                    plan.setProcOwnerRoleJavaActionSet(roleJas);
                if (proJas != null && proJas.getActionCount() > 0) 
                    plan.setInitJavaActionSet(proJas);
                if (epiJas != null && epiJas.getActionCount() > 0) 
                    plan.setCommitJavaActionSet(epiJas);
            }
        }
        catch (Exception e)
        {
            // Any failure is logged and shown in an error dialog; sets already removed or stored
            // before it stay that way.
            Log.println(0, "ActivityActionSetPanel.applyChanges: "+e);
            WindowUtil.errDlg(18119, e);
        }
    }

    /**
    *  Initially show all the actions if any
    */
    private void populateActionList()
    {
        Log.println(2, "ActivityActionSetPanel.populateActionList()");

        try 
        {
            // Timer mode only parses the given XML and wraps the resulting set in
            // JavaActionSetImpl as proJas; role and epilogue get the empty defaults below.
            if (timerAction) {
               if (actionSetXML != null && actionSetXML.length() > 0) 
                   proJas =  new JavaActionSetImpl( (com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet)com.belnonex.iflow.common.server.privatedata.javaaction.JavaActionSet.convertFromXML(actionSetXML));
            } else if (activity != null) {   // for non-plan
                // A set is fetched only when the node supports it; unsupported ones stay null here
                // and get empty defaults below.
                if (activity.supportRoleJavaActionSet()) 
                    roleJas = activity.getRoleJavaActionSet(); 
                if (activity.supportPrologueJavaActionSet()) 
                    proJas = activity.getPrologueJavaActionSet(); 
                if (activity.supportEpilogueJavaActionSet()) 
                    epiJas = activity.getEpilogueJavaActionSet(); 
            } else {
                roleJas = plan.getProcOwnerRoleJavaActionSet();
                proJas = plan.getInitJavaActionSet();
                epiJas = plan.getCommitJavaActionSet();
            }

            // Missing sets become empty named sets from the factory, so the button, list and
            // clipboard handlers can use all three without null checks.
            if (roleJas == null) {
                roleJas = WFObjectFactory.getJavaActionSet();
                roleJas.setActionSetName("RoleJavaActionSet");
            }
            if (proJas == null) {
                proJas = WFObjectFactory.getJavaActionSet();
                proJas.setActionSetName("PrologueJavaActionSet");
            }
            if (epiJas == null) {
                epiJas = WFObjectFactory.getJavaActionSet();
                epiJas.setActionSetName("EpilogueJavaActionSet");
            }
    
            // Names are added in the set's order, so row i of a list shows action i of its set;
            // moving and removing rely on that match.
            if (roleJas.getActionCount() > 0) {
                JavaAction [] actions = roleJas.getJavaActions();
                for (int i = 0;  i < actions.length; i++) 
                    roleListModel.addElement(actions[i].getActionName()); 
            }
            if (proJas.getActionCount() > 0) {
                JavaAction [] actions = proJas.getJavaActions();
                for (int i = 0;  i < actions.length; i++) 
                    proListModel.addElement(actions[i].getActionName()); 
            }
            if (epiJas.getActionCount() > 0) {
                JavaAction [] actions = epiJas.getJavaActions();
                for (int i = 0;  i < actions.length; i++) 
                    epiListModel.addElement(actions[i].getActionName()); 
            }
        }
        catch (Exception e)
        {
            // A load or parse error is logged and reported, and the models keep whatever was added
            // before it.
            Log.println(0, "ActivityActionSetPanel.populateActionList: "+e);
            WindowUtil.errDlg(18119, e);
        }
    }

    /**
    * Refresh the list of actions
    */
    private void refreshList(DefaultListModel listModel, JavaActionSet jas)
    {
         // Rebuilds the model from scratch, so it always matches the set's current order. Emptying
         // the model also drops the list's selection, which callers restore afterwards. A null set
         // leaves the model empty.
         Log.println(2, "ActivityActionSetPanel.refreshList()");
         listModel.removeAllElements();
         if (jas != null) {
             JavaAction [] actions = jas.getJavaActions();
             for (int i = 0;  i < actions.length; i++) 
                listModel.addElement(actions[i].getActionName()); 
         }
     }

    /**
    * Get the specific JavaAction 
    */
    private JavaAction getJavaAction(JavaActionSet jas, String actionName)
    {
         Log.println(2, "ActivityActionSetPanel.getJavaAction()");
         // Linear search by name that returns the first match, or null when no action has that
         // name; jas must not be null.
         JavaAction act = null;
         JavaAction [] actList = jas.getJavaActions();
         for (int i = 0; i < actList.length; i++) {
             if (actList[i].getActionName().equals(actionName)) {
                 act = actList[i];
                 break;
             }
         }
         return act;
    }
     
     /**
     * Utility method that is used to add/edit/remove a JavaAction with a JavaActionSet.
     */
    private JavaActionSet modifiyJavaActionSet(JavaActionSet jas, JavaAction act, int mode)
    {
        // Every branch returns the same jas it was given, changed in place through setJavaActions,
        // so the callers' fields keep pointing at the edited set.
        Log.println(2, "ActivityActionSetPanel.modifiyJavaActionSet()");

        // A null action changes nothing.
        if (act == null) return jas;

        JavaAction [] curList = new JavaAction[0];
        JavaAction [] actList = new JavaAction[0];

        curList = jas.getJavaActions();

        if (mode == ADD_OPERATION) {
            String actName = act.getActionName();
            // Names work as keys: an add whose name is already present shows an error dialog
            // naming it and leaves the set as it was.
            JavaAction tempAction = getJavaAction(jas, actName);
            if (tempAction != null) {
                Log.println(0, "ActivityActionSetPanel.modifiyJavaActionSet() Action already exists : "+actName);
                WindowUtil.errDlg(18129, actName);
                return jas;
            }
            // The new array is one slot longer. Example: two existing actions give an array of
            // three, the old ones at 0 and 1 and act at 2, so added and pasted actions always go
            // last.
            actList = jas.createJavaActions(curList.length +1);
            for (int i = 0; i < curList.length; i++) 
                actList[i] = curList[i]; 
            actList[curList.length] = act; 
            jas.setJavaActions(actList); 
            return jas;
            
        } else if (mode == EDIT_OPERATION) {
            // The old name comes from activeList's selection, not from jas, so the edited list
            // must be made active first; editAction does that just before calling here.
            String oldName = (String) activeList.getSelectedValue();
            // Same length: an entry whose name equals the old name is replaced by act and the rest
            // are copied in place, so order is kept. Example: [A, B, C] with B selected gives [A,
            // act, C].
            actList = jas.createJavaActions(curList.length);
            int k = 0;
            for (int j = 0; j < curList.length; j++) {
                if (curList[j].getActionName().equals(oldName)) 
                    actList[k] = act;
                else 
                    actList[k] = curList[j];
                k++;
            }
            jas.setJavaActions(actList); 
            return jas;
            
        } else if (mode == REMOVE_OPERATION) {
            // Copies the entries whose name differs from act's into an array one slot shorter.
            // Example: [A, B, C] removing B allocates two slots and gives [A, C]. Callers find act
            // in jas first.
            actList = jas.createJavaActions(curList.length-1);
            int k = 0;
            for (int j = 0; j < curList.length; j++) {
                if (!curList[j].getActionName().equals(act.getActionName())) {
                    actList[k] = curList[j];
                    k++;
                }
            }
            jas.setJavaActions(actList);
            return jas;
            
        } else {
            // Unknown mode: the set is returned untouched.
            return jas;
        }
    }

    /**
     * Enables/disables the components based on the mode
     */
    private void enableControls()
    {
        Log.println(2, "ActivityActionSetPanel.enableControls()");

        // Each layout creates all five buttons of a section together, so a null Add button means
        // that section was not built and is skipped. All five follow the edit mode.
        if (btnRoleAdd != null) {
            btnRoleAdd.setEnabled(inEditMode);
            btnRoleEdit.setEnabled(inEditMode);
            btnRoleRemove.setEnabled(inEditMode);
            btnRoleUp.setEnabled(inEditMode);
            btnRoleDown.setEnabled(inEditMode);
        }

        if (btnProAdd != null) {
            btnProAdd.setEnabled(inEditMode);
            btnProEdit.setEnabled(inEditMode);
            btnProRemove.setEnabled(inEditMode);
            btnProUp.setEnabled(inEditMode);
            btnProDown.setEnabled(inEditMode);
        }

        if (btnEpiAdd != null) {
            btnEpiAdd.setEnabled(inEditMode);
            btnEpiEdit.setEnabled(inEditMode);
            btnEpiRemove.setEnabled(inEditMode);
            btnEpiUp.setEnabled(inEditMode);
            btnEpiDown.setEnabled(inEditMode);
        }
    }

    /**
     * Signal handler for various EVENT_ACTION_PERFORMED events.
     * @param event EVENT_ACTION_PERFORMED
     */
    public void actionPerformed(ActionEvent event) 
    {
        Log.println(2, "ActivityActionSetPanel.actionPerformed()");

        // Sources are compared by identity because the three sections' buttons share the same
        // "Add", "Edit" and "Remove" commands. Each branch passes the list, model and set of its
        // own section.
        Object obj = event.getSource();
        event.getActionCommand();

        // Responding to the buttons click
        if (obj == btnRoleAdd)
            addAction(lstRole, roleListModel, roleJas);
        else if (obj == btnProAdd)
            addAction(lstPrologue, proListModel, proJas);
        else if (obj == btnEpiAdd)
            addAction(lstEpilogue, epiListModel, epiJas);
        else if (obj == btnRoleEdit)
            editAction(lstRole, roleListModel, roleJas);
        else if (obj == btnProEdit)
            editAction(lstPrologue, proListModel, proJas);
        else if (obj == btnEpiEdit)
            editAction(lstEpilogue, epiListModel, epiJas);
        else if (obj == btnRoleRemove)
            removeAction(lstRole, roleListModel, roleJas);
        else if (obj == btnProRemove)
            removeAction(lstPrologue, proListModel, proJas);
        else if (obj == btnEpiRemove)
            removeAction(lstEpilogue, epiListModel, epiJas);
        else if (obj == btnRoleUp)
            moveActionUp(lstRole, roleListModel, roleJas);
        else if (obj == btnProUp)
            moveActionUp(lstPrologue, proListModel, proJas);
        else if (obj == btnEpiUp)
            moveActionUp(lstEpilogue, epiListModel, epiJas);
        else if (obj == btnRoleDown)
            moveActionDown(lstRole, roleListModel, roleJas);
        else if (obj == btnProDown)
            moveActionDown(lstPrologue, proListModel, proJas);
        else if (obj == btnEpiDown)
            moveActionDown(lstEpilogue, epiListModel, epiJas);

        // Responding to popup menu
        else if (obj == cutMenu) {
            // Cut copies first, then removes, both using the current selection, so the action
            // copied is the one removed. Both steps act on the list, model and set that
            // mousePressed, addAction or editAction last made active.
            copyToClipboard(activeList, activeJas);
            removeAction(activeList, activeListModel, activeJas);
         }

        else if (obj == copyMenu) 
            copyToClipboard(activeList, activeJas);

        else if (obj == pasteMenu) 
            pasteFromClipboard(activeList, activeListModel, activeJas);
    }

    /**
     * Adds an action to the selected list
     */
    private void addAction(JList list, DefaultListModel listModel, JavaActionSet jas)
    {
        Log.println(2, "ActivityActionSetPanel.addAction()");

        // A fresh action is handed to the action list dialog, which fills in its properties; the
        // name it ends up with decides whether anything is added.
        JavaAction action = new JavaActionImpl();
        invokeActionList(action);
 
        // An action left with a null or empty name is dropped, and the set is not touched.
        if (action.getActionName() == null || action.getActionName().length() == 0) 
            return;

        // modifiyJavaActionSet refuses a duplicate name itself; refreshList then rebuilds the
        // model either way.
        jas = modifiyJavaActionSet(jas, action, ADD_OPERATION); 
        refreshList(listModel, jas); 

        // Selects the new entry by name and scrolls to it; after a refused duplicate this selects
        // the existing action with that name.
        if (listModel.getSize() != 0)
            list.setSelectedValue(action.getActionName(), true);
        // Makes this section the target of the popup items, so a following cut or paste acts here.
        setActiveObjects(list, listModel, jas);    
    }

    /**
     * Edits an action of the selected list 
     */
    private void editAction(JList list, DefaultListModel listModel, JavaActionSet jas)
    {
        Log.println(2, "ActivityActionSetPanel.editAction()");

        // A selection is needed; its index is kept so it can be restored after the list is
        // rebuilt.
        int i = list.getSelectedIndex();
        if (i == -1)
            return;
        String actionName = (String) list.getSelectedValue();

        // The name shown in the list is used to find the action object in the set.
        JavaAction action = getJavaAction(jas, actionName);
        if (action == null ) return;
        
        // invokeEditor returns nothing, so any change has to be made on this action object itself.
        invokeEditor(action);  

        // Must come before the edit call below, which reads the old name from activeList's
        // selection.
        setActiveObjects(list, listModel, jas);
        jas = modifiyJavaActionSet(jas, action, EDIT_OPERATION); 
        refreshList(listModel, jas); 
        // refreshList emptied the model and with it the selection, so the old index is selected
        // again and then scrolled into view by its value.
        list.setSelectedIndex(i);
        actionName = (String) list.getSelectedValue();
        list.setSelectedValue(actionName, true);
    }

    /**
     * Removes an action from the selected list
     */
    private void removeAction(JList list, DefaultListModel listModel, JavaActionSet jas)
    {
        Log.println(2, "ActivityActionSetPanel.removeAction()");

        // Without a selection there is nothing to remove.
        int i = list.getSelectedIndex();

        if (i == -1)
            return;
     
        String actionName = (String) list.getSelectedValue();
        JavaAction action = getJavaAction(jas, actionName);
        if (action == null ) return;

        // The row is removed first; refreshList below then rebuilds the whole model from the
        // updated set.
        listModel.removeElementAt(i); 
        jas = modifiyJavaActionSet(jas, action, REMOVE_OPERATION); 
        refreshList(listModel, jas); 

        if (listModel.getSize() != 0) {
            // Keeps the selection at the same position, stepping back one when the last row was
            // removed. Example: with three rows, removing index 2 leaves size 2, so i drops to 1;
            // removing index 0 keeps i at 0, which is now the former second row.
            if (i == listModel.getSize())
                i--;
            list.setSelectedIndex(i);
        }
    }

    /**
     * Moves an action from the selected list up one position
     */
    private void moveActionUp(JList list, DefaultListModel listModel, JavaActionSet jas)
    {
        Log.println(2, "ActivityActionSetPanel.moveActionUp()");

        // The new array is sized from the model, so the model and the set must hold the same
        // number of actions.
        int collbnum = listModel.getSize();
        int linenumber = list.getSelectedIndex();
        // No selection, or already at the top: nothing to move.
        if (linenumber == -1 || linenumber == 0)
            return;
        String actionName = (String) list.getSelectedValue();

        Vector vect = new Vector(collbnum);
        JavaAction [] actions = new JavaAction[0];
        actions = jas.getJavaActions();
        for (int i = 0; i < actions.length; i++)
            vect.addElement(actions[i]);

        // Example: [A, B, C] with C selected at 2 removes C and inserts it at 1, giving [A, C, B];
        // the selection then follows C by name.
        JavaAction act = (JavaAction)vect.elementAt(linenumber);
        vect.removeElementAt(linenumber);
        vect.insertElementAt(act, linenumber - 1);

        actions = jas.createJavaActions(collbnum); 
        int i = 0;
        for(Enumeration e = vect.elements(); e.hasMoreElements(); i++)
            actions[i] = (JavaAction)e.nextElement();
        jas.setJavaActions(actions);
        refreshList(listModel, jas); 
        list.setSelectedValue(actionName, true);
    }

    /**
     * Moves an action from the selected list down one position
     */
    private void moveActionDown(JList list, DefaultListModel listModel, JavaActionSet jas)
    {
        Log.println(2, "ActivityActionSetPanel.moveActionDown()");

        int collbnum = listModel.getSize();
        int linenumber = list.getSelectedIndex();
        // No selection, or already the last row: nothing to move.
        if (linenumber == -1 || linenumber == collbnum -1)
            return;
        String actionName = (String) list.getSelectedValue();

        Vector vect = new Vector(collbnum);
        JavaAction [] actions = new JavaAction[0];
        actions = jas.getJavaActions();
        for (int i = 0; i < actions.length; i++)
            vect.addElement(actions[i]);

	    // Example: [A, B, C] with A selected at 0 removes A and inserts it at 1, giving [B, A, C].
	    JavaAction act = (JavaAction)vect.elementAt(linenumber);
        vect.removeElementAt(linenumber);
        vect.insertElementAt(act, linenumber + 1);

        actions = jas.createJavaActions(collbnum); 
        int i = 0;
        for(Enumeration e = vect.elements(); e.hasMoreElements(); i++)
            actions[i] = (JavaAction)e.nextElement();
        jas.setJavaActions(actions); 
        refreshList(listModel, jas); 
        list.setSelectedValue(actionName, true);
    }

    /**
     * Uses the ActionListDlg to configure the necessary properties in the specified JavaAction, 
     * such as class name, ID and parameters.
     */
    private void invokeActionList(JavaAction action)
    {
        Log.println(2, "ActivityActionSetPanel.invokeActionList()");

        ActionListDlg dlg = new ActionListDlg(frame, true, activity,
                                              null, plan, docRepos, action, wfs);
        // The dialog is shown modally and disposed only when isTreeCreated is true; otherwise the
        // action stays as created, and addAction drops it if it has no name.
        if (dlg != null && dlg.isTreeCreated()) {
            WindowUtil.center(dlg);
            ComponentManager _compMgr = new ComponentManager();
            _compMgr.displayModal(dlg);
            dlg.dispose();
        }
    }

    /**
     * Invokes the editors
     */
    private void invokeEditor(JavaAction action)
    {
        Log.println(2, "ActivityActionSetPanel.invokeEditor()");
        
        if (action == null) return;

        // An action with no editor class gets the built-in property dialog; otherwise the named
        // class is loaded and driven through reflection.
        String editorClassName = action.getEditorClassName();

        if (editorClassName == null || editorClassName.length() == 0) {
            // A new mapping object is made for each call, and the dialog gets the panel's edit
            // mode along with the plan, action and repository.
            ActionUDAMapping udaMapping = new ActionUDAMapping();
            ActionPropertyDtlsDlg dlg = new ActionPropertyDtlsDlg(frame,
                                                         plan, udaMapping, action, docRepos, inEditMode);
            if (dlg != null) {
                WindowUtil.center(dlg);
                ComponentManager _compMgr = new ComponentManager();
                _compMgr.displayModal(dlg);
                dlg.dispose();
            }
        } else {
            try {

                /*** Get the Java Action Editor class for this action **/
                Class exeClass = Class.forName(editorClassName);

		        // One-slot arrays reused for every setter call: each step puts the argument into
		        // inputValue[0] and its declared type into parameterType[0] before looking up and
		        // invoking the method.
		        Object[] inputValue = new Object[1];
                Class[] parameterType = new Class[1];
   
                /***** Create a new editor instance *****/
                Object serviceObj = exeClass.newInstance();

                // The editor class needs a public no-argument constructor and public setEditMode,
                // setJavaAction, setNode, setPlan, setSession, setDocRepository and show methods
                // with these exact parameter types; they are called in this order, and a missing
                // method throws NoSuchMethodException, which the general catch reports with the
                // class name.
                inputValue[0] = new Boolean(inEditMode);
                // Boolean.TYPE is the primitive boolean, so getMethod looks for
                // setEditMode(boolean), not setEditMode(Boolean); invoke unwraps the Boolean
                // argument.
                parameterType[0] = Boolean.TYPE;
                Method exeMethod = exeClass.getMethod("setEditMode", parameterType);
                exeMethod.invoke(serviceObj, inputValue);
   
                inputValue[0] = action;
                // The parameter class is loaded on first use and kept in the static field, so
                // later editor calls skip the lookup.
                parameterType[0] = (javaActionClass == null ?
                                    (javaActionClass = loadClass("com.belnonex.iflow.model.workflow.JavaAction")) :
                                     javaActionClass);
                exeMethod = exeClass.getMethod("setJavaAction", parameterType);
                exeMethod.invoke(serviceObj, inputValue);
   
                // activity is null in the plan case, and setNode then receives null.
                inputValue[0] = activity;
                parameterType[0] = (nodeClass == null ?
                                    (nodeClass = loadClass("com.belnonex.iflow.model.workflow.Node")) :
                                     nodeClass);
                exeMethod = exeClass.getMethod("setNode", parameterType);
                exeMethod.invoke(serviceObj, inputValue);

                inputValue[0] = plan;
                parameterType[0] = (planClass == null ?
                                    (planClass = loadClass("com.belnonex.iflow.model.workflow.Plan")) :
                                     planClass);
                exeMethod = exeClass.getMethod("setPlan", parameterType);
                exeMethod.invoke(serviceObj, inputValue);

                inputValue[0] = wfs;
                parameterType[0] = (wfSessionClass == null ?
                                    (wfSessionClass = loadClass("com.belnonex.iflow.model.workflow.WFSession")) :
                                     wfSessionClass);
                exeMethod = exeClass.getMethod("setSession", parameterType);
                exeMethod.invoke(serviceObj, inputValue);

                inputValue[0] = docRepos;
                parameterType[0] = (docRepositoryClass == null ?
                                    (docRepositoryClass = loadClass("com.belnonex.iflow.model.wfadapter.DocRepository")) :
                                     docRepositoryClass);
                exeMethod = exeClass.getMethod("setDocRepository", parameterType);
                exeMethod.invoke(serviceObj, inputValue);

		        /***** Display the editor *****/
	            exeMethod = exeClass.getMethod("show", null);
	            // A null argument array is accepted for a method that takes no parameters.
	            exeMethod.invoke(serviceObj, null);
            }
			catch (InvocationTargetException ite) {
            	// An exception thrown inside the editor arrives wrapped, so the message of the
            	// wrapped exception is logged and shown rather than the wrapper's.
            	Log.println(0, "ActivityActionSetPanel.invokeEditor: "+
									   ite.getTargetException().getMessage());
                Log.printStack(0, ite);
				WindowUtil.errDlg(21801, ite.getTargetException().getMessage());
            }
			catch(Exception e) {
            	// Other failures, such as a missing class, constructor or method, report the
            	// editor class name. NoClassDefFoundError from loadClass is an Error, not an
            	// Exception, so it is not caught here.
            	Log.println(0, "ActivityActionSetPanel.invokeEditor: "+editorClassName);
                Log.printStack(0, e);
				WindowUtil.errDlg(18116, editorClassName);
			}
        }
     }

    /**
     * Creates a popup menu
     */
    private JPopupMenu makePopupMenu()
    {
        Log.println(2, "ActivityActionSetPanel.makePopupMenu()");
    
        // The panel listens to all three items, and actionPerformed routes them through the active
        // list, model and set.
        menu = new JPopupMenu();
    
        cutMenu = new JMenuItem(msgCat.getMsg("Cut"));
        cutMenu.addActionListener(this);
        menu.add(cutMenu);

        copyMenu = new JMenuItem(msgCat.getMsg("Copy"));
        copyMenu.addActionListener(this);
        menu.add(copyMenu);
    
        pasteMenu = new JMenuItem(msgCat.getMsg("Paste"));
        pasteMenu.addActionListener(this);
        menu.add(pasteMenu);

        return menu;
    }
    
    /**
     * Copies a Java Action to the clipboard
     */
    private void copyToClipboard(JList list, JavaActionSet jas)
    {
        Log.println(2, "ActivityActionSetPanel.copyToClipboard()");

        String actionName = null;
        JavaAction action = null;
        String xmlStr = null;

        // Copy needs a selection but not edit mode, matching how mousePressed enables the copy
        // item.
        if (list.getSelectedIndex() == - 1)
            return;

        actionName = (String) list.getSelectedValue();
        action = getJavaAction(jas, actionName);
        if (action == null ) return;

        // The action's trimmed string form is what pasteFromClipboard later parses with
        // convertFromXML.
        xmlStr = action.toString().trim();
        setToClipboard(xmlStr);
    }

    /**
     * Pastes a Java Action from clipboard
     */
    private void pasteFromClipboard(JList list, DefaultListModel listModel, JavaActionSet jas)
    {
        Log.println(2, "ActivityActionSetPanel.pasteFromClipboard()");

        // Outside edit mode paste does nothing; this also covers Ctrl+V, since MyKeyListener calls
        // this method directly.
        if (!inEditMode) 
            return;

        // The text comes from the static transferable, so only an action copied by this class can
        // be pasted.
        String text = getFromClipboard();
        if (text == null || text.length() == 0)
            return;

        JavaAction action = null;

        try {
           // Text that does not parse as an action is ignored without a message.
           action = new JavaActionImpl((com.belnonex.iflow.common.server.privatedata.javaaction.JavaAction)com.belnonex.iflow.common.server.privatedata.javaaction.JavaAction.convertFromXML(text));
        } catch (Exception e) {
           return;
        }
 
        // A pasted action whose name already exists is refused with an error dialog, so pasting
        // into the same list it was copied from adds nothing.
        jas = modifiyJavaActionSet(jas, action, ADD_OPERATION); 
        refreshList(listModel, jas); 
        if (listModel.getSize() != 0)
            list.setSelectedValue(action.getActionName(), true);
    }

    /**
     * Sends the specified string to clipboard.
     */
    private void setToClipboard(String str)
    {
        Log.println(2, "ActivityActionSetPanel.setToClipboard()");

        // The same selection object goes to the system clipboard and to the static field; a null
        // owner means nothing is notified when the contents are later replaced.
        transferable = new StringSelection(str);
          Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
    }
    
    /**
     * Retrieves clipboard content, if it is a string.
     */
    private String getFromClipboard() 
    {
        Log.println(2, "ActivityActionSetPanel.getFromClipboard()");

        try {
            // Only string content is returned; a read failure gives null, which paste treats as
            // nothing to paste.
            if (transferable != null && transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                String text = (String)transferable.getTransferData(DataFlavor.stringFlavor);
                return text;
            }
        } catch (Exception e) {
                return null;
        }
        return null;
    }

    /**
     * Sets the active list model (role, prologue or epilogue)
     */
    private void setActiveObjects(JList list, DefaultListModel listModel, JavaActionSet jas)
    {
        Log.println(2, "ActivityActionSetPanel.setActiveObjects()");

        // These fields are read by the cut, copy and paste items and by EDIT_OPERATION in
        // modifiyJavaActionSet.
        activeList = list;
        activeListModel = listModel;
        activeJas = jas;
    }
    /**
     * Builds the UI for the plan template.
     * This type of action set will display all the three action sets:
     * process owner, init and commit actions.
     */
    private void buildTemplateActionUI()
    {
        Log.println(2, "ActivityActionSetPanel.buildTemplateActionUI()");

        // Plan layout, used when there is no activity: three stacked sections at y 5, 105 and 205,
        // each 95 high.
        actionPanel                 = new JPanel();
      
        panelRole                   = new JPanel();
        btnRoleUp                   = new JButton(new ImageIcon(resources.getImage(UP_ARROW)));
        btnRoleDown                 = new JButton(new ImageIcon(resources.getImage(DOWN_ARROW)));
        lstRole                     = new JList(roleListModel);
        btnRoleAdd                  = new JButton();
        btnRoleEdit                 = new JButton();
        btnRoleRemove               = new JButton();

        panelPrologue               = new JPanel();
        btnProUp                    = new JButton(new ImageIcon(resources.getImage(UP_ARROW)));
        btnProDown                  = new JButton(new ImageIcon(resources.getImage(DOWN_ARROW)));
        lstPrologue                 = new JList(proListModel);
        btnProAdd                   = new JButton();
        btnProEdit                  = new JButton();
        btnProRemove                = new JButton();

        panelEpilogue               = new JPanel();
        btnEpiUp                    = new JButton(new ImageIcon(resources.getImage(UP_ARROW)));
        btnEpiDown                  = new JButton(new ImageIcon(resources.getImage(DOWN_ARROW)));
        lstEpilogue                 = new JList(epiListModel);
        btnEpiAdd                   = new JButton();
        btnEpiEdit                  = new JButton();
        btnEpiRemove                = new JButton();

        roleListSp                  = new JScrollPane();
        proListSp                   = new JScrollPane();
        epiListSp                   = new JScrollPane();

        
        // With a null layout, preferred sizes are ignored and every position comes from setSize
        // and setBounds in pixels.
        this.setLayout(null);
        this.setSize(640, 350);
        this.setVisible(true);

        actionPanel.setLayout(null);
        add(actionPanel);
        actionPanel.setBounds(0, 0, 645, 305);

        panelRole.setLayout(null);
        actionPanel.add(panelRole);
        panelRole.setBounds(10, 5, 615, 95);
        panelRole.add(btnRoleUp);
        btnRoleUp.setBounds(10, 20, 30, 30);
        panelRole.add(btnRoleDown);
        btnRoleDown.setBounds(10, 55, 30, 30);
        // Adding the list to the panel and then setting it as the viewport view moves it into the
        // scroll pane, because a Swing component has only one parent.
        panelRole.add(lstRole);
        lstRole.setFont(new Font("Dialog", Font.PLAIN, 12));
        roleListSp.getViewport().setView(lstRole);
        roleListSp.setBounds(50, 15, 475, 75);
        panelRole.add(roleListSp);
        btnRoleAdd.setText(msgCat.getMsg("Add"));
        btnRoleAdd.setActionCommand("Add");
        panelRole.add(btnRoleAdd);
        btnRoleAdd.setBounds(530, 15, 80, 25);
        btnRoleEdit.setText(msgCat.getMsg("Edit"));
        btnRoleEdit.setActionCommand("Edit");
        panelRole.add(btnRoleEdit);
        btnRoleEdit.setBounds(530, 40, 80, 25);
        btnRoleRemove.setText(msgCat.getMsg("Remove"));
        btnRoleRemove.setActionCommand("Remove");
        panelRole.add(btnRoleRemove);
        btnRoleRemove.setBounds(530, 65, 80, 25);

        panelPrologue.setLayout(null);
        actionPanel.add(panelPrologue);
        panelPrologue.setBounds(10, 105, 615, 95);
        panelPrologue.add(btnProUp);
        btnProUp.setBounds(10, 20, 30, 30);
        panelPrologue.add(btnProDown);
        btnProDown.setBounds(10, 55, 30, 30);
        panelPrologue.add(lstPrologue);
        lstPrologue.setFont(new Font("Dialog", Font.PLAIN, 12));
        proListSp.getViewport().setView(lstPrologue);
        proListSp.setBounds(50, 15, 475, 75);
        panelPrologue.add(proListSp);
        btnProAdd.setText(msgCat.getMsg("Add"));
        btnProAdd.setActionCommand("Add");
        panelPrologue.add(btnProAdd);
        btnProAdd.setBounds(530, 15, 80, 25);
        btnProEdit.setText(msgCat.getMsg("Edit"));
        btnProEdit.setActionCommand("Edit");
        panelPrologue.add(btnProEdit);
        btnProEdit.setBounds(530, 40, 80, 25);
        btnProRemove.setText(msgCat.getMsg("Remove"));
        btnProRemove.setActionCommand("Remove");
        panelPrologue.add(btnProRemove);
        btnProRemove.setBounds(530, 65, 80, 25);

        panelEpilogue.setLayout(null);
        actionPanel.add(panelEpilogue);
        panelEpilogue.setBounds(10, 205, 615, 95);
        panelEpilogue.add(btnEpiUp);
        btnEpiUp.setBounds(10, 20, 30, 30);
        panelEpilogue.add(btnEpiDown);
        btnEpiDown.setBounds(10, 55, 30, 30);
        panelEpilogue.add(lstEpilogue);
        lstEpilogue.setFont(new Font("Dialog", Font.PLAIN, 12));
        epiListSp.getViewport().setView(lstEpilogue);
        epiListSp.setBounds(50, 15, 475, 75);
        panelEpilogue.add(epiListSp);
        btnEpiAdd.setText(msgCat.getMsg("Add"));
        btnEpiAdd.setActionCommand("Add");
        panelEpilogue.add(btnEpiAdd);
        btnEpiAdd.setBounds(530, 15, 80, 25);
        btnEpiEdit.setText(msgCat.getMsg("Edit"));
        btnEpiEdit.setActionCommand("Edit");
        panelEpilogue.add(btnEpiEdit);
        btnEpiEdit.setBounds(530, 40, 80, 25);
        btnEpiRemove.setText(msgCat.getMsg("Remove"));
        btnEpiRemove.setActionCommand("Remove");
        panelEpilogue.add(btnEpiRemove);
        btnEpiRemove.setBounds(530, 65, 80, 25);

        // The titles use the plan's names for the three sets, matching how applyChanges stores
        // roleJas, proJas and epiJas on a plan.
        Border blackline = BorderFactory.createLineBorder(Color.black);
        Border lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Process Owner Actions"));
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        panelRole.setBorder(BorderFactory.createCompoundBorder(lineBorder,
                                                    emptyBorder ));
        
        blackline = BorderFactory.createLineBorder(Color.black);
        lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Init Actions"));
        emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        panelPrologue.setBorder(BorderFactory.createCompoundBorder(lineBorder,
                                                    emptyBorder ));

        blackline = BorderFactory.createLineBorder(Color.black);
        lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Commit Actions"));
        emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        panelEpilogue.setBorder(BorderFactory.createCompoundBorder(lineBorder,
                                                    emptyBorder ));

        // only single selection allowed
        lstRole.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Single selection matters because every handler reads just one selected index or value.
        lstPrologue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstEpilogue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // All fifteen buttons share this panel as their listener, and actionPerformed tells them
        // apart by source.
        btnRoleAdd.addActionListener(this);
        btnRoleEdit.addActionListener(this);
        btnRoleRemove.addActionListener(this);
        btnRoleUp.addActionListener(this);
        btnRoleDown.addActionListener(this);
        btnProAdd.addActionListener(this);
        btnProEdit.addActionListener(this);
        btnProRemove.addActionListener(this);
        btnProUp.addActionListener(this);
        btnProDown.addActionListener(this);
        btnEpiAdd.addActionListener(this);
        btnEpiEdit.addActionListener(this);
        btnEpiRemove.addActionListener(this);
        btnEpiUp.addActionListener(this);
        btnEpiDown.addActionListener(this);

        // One mouse listener per list, each referring back to this panel; clicking a list clears
        // the selection of the other two.
        lstRole.addMouseListener(new MyMouseListener(this));
        lstPrologue.addMouseListener(new MyMouseListener(this));
        lstEpilogue.addMouseListener(new MyMouseListener(this));

        // Keyboard copy and paste act on the list that sent the key event, regardless of the
        // active objects.
        lstRole.addKeyListener(new MyKeyListener());
        lstPrologue.addKeyListener(new MyKeyListener());
        lstEpilogue.addKeyListener(new MyKeyListener());
    }

    /**
     * Builds the UI - condition
     */
    private void buildConditionActionUI()
    {
        Log.println(2, "ActivityActionSetPanel.buildConditionActionUI()");

        /* This type of action set will display the prologue actionset only.
         * The role and epilogue lists are created but not displayed.
         */

        actionPanel                 = new JPanel();
      
        // Condition layout: a single, taller prologue section.
        panelPrologue               = new JPanel();
        btnProUp                    = new JButton(new ImageIcon(resources.getImage(UP_ARROW)));
        btnProDown                  = new JButton(new ImageIcon(resources.getImage(DOWN_ARROW)));
        lstPrologue                 = new JList(proListModel);

        // These lists are never shown, but they must exist because mouseClicked calls
        // clearSelection on the two lists that were not clicked.
        lstRole                     = new JList(roleListModel);
        lstEpilogue                 = new JList(epiListModel);

        btnProAdd                   = new JButton();
        btnProEdit                  = new JButton();
        btnProRemove                = new JButton();

        proListSp                   = new JScrollPane();

        // A narrower single-section layout: the panel is 600 by 450, the section 515 by 158, and
        // the buttons sit at x 420.
        this.setLayout(null);
        this.setSize(600, 450);
        this.setVisible(true);

        actionPanel.setLayout(null);
        add(actionPanel);
        actionPanel.setBounds(0, 0, 550, 305);

        panelPrologue.setLayout(null);
        actionPanel.add(panelPrologue);
        panelPrologue.setBounds(10, 5, 515, 158);
        panelPrologue.add(btnProUp);
        btnProUp.setBounds(14, 40, 30, 30);
        panelPrologue.add(btnProDown);
        btnProDown.setBounds(14, 76, 30, 30);
        panelPrologue.add(lstPrologue);
        lstPrologue.setFont(new Font("Dialog", Font.PLAIN, 12));
        proListSp.getViewport().setView(lstPrologue);
        proListSp.setBounds(50, 15,360, 133);
        panelPrologue.add(proListSp);
        btnProAdd.setText(msgCat.getMsg("Add"));
        btnProAdd.setActionCommand("Add");
        panelPrologue.add(btnProAdd);
        btnProAdd.setBounds(420, 36, 80, 25);
        btnProEdit.setText(msgCat.getMsg("Edit"));
        btnProEdit.setActionCommand("Edit");
        panelPrologue.add(btnProEdit);
        btnProEdit.setBounds(420, 72, 80, 25);
        btnProRemove.setText(msgCat.getMsg("Remove"));
        btnProRemove.setActionCommand("Remove");
        panelPrologue.add(btnProRemove);
        btnProRemove.setBounds(420, 108, 80, 25);

        Border blackline = BorderFactory.createLineBorder(Color.black);
        Border lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Prologue Actions"));
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        panelPrologue.setBorder(BorderFactory.createCompoundBorder(lineBorder,
                                                    emptyBorder ));

        // only single selection allowed
        lstPrologue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Only the prologue buttons exist here; enableControls skips the other groups because
        // their Add buttons stay null.
        btnProAdd.addActionListener(this);
        btnProEdit.addActionListener(this);
        btnProRemove.addActionListener(this);
        btnProUp.addActionListener(this);
        btnProDown.addActionListener(this);

        lstPrologue.addMouseListener(new MyMouseListener(this));

        lstPrologue.addKeyListener(new MyKeyListener());
    }

    /**
     * Builds the UI - AND split/join
     */
    private void buildANDActionUI()
    {
        Log.println(2, "ActivityActionSetPanel.buildANDActionUI()");

        /* This type of action set will display the epilogue actionset only.
         * The role and prologue lists are created but not displayed.
         */

        actionPanel                 = new JPanel();
      
        // AND layout: only the epilogue section, at the position and size the condition layout
        // gives the prologue.
        panelEpilogue               = new JPanel();
        btnEpiUp                    = new JButton(new ImageIcon(resources.getImage(UP_ARROW)));
        btnEpiDown                  = new JButton(new ImageIcon(resources.getImage(DOWN_ARROW)));
        lstEpilogue                 = new JList(epiListModel);

        // As in the condition layout, these hidden lists exist only so mouseClicked has lists to
        // clear.
        lstRole                     = new JList(roleListModel);
        lstPrologue                 = new JList(proListModel);

        btnEpiAdd                   = new JButton();
        btnEpiEdit                  = new JButton();
        btnEpiRemove                = new JButton();

        epiListSp                   = new JScrollPane();
        
        this.setLayout(null);
        this.setSize(600, 450);
        this.setVisible(true);

        actionPanel.setLayout(null);
        add(actionPanel);
        actionPanel.setBounds(0, 0, 550, 305);

        panelEpilogue.setLayout(null);
        actionPanel.add(panelEpilogue);
        panelEpilogue.setBounds(10, 5, 515, 158);
        panelEpilogue.add(btnEpiUp);
        btnEpiUp.setBounds(14, 40, 30, 30);
        panelEpilogue.add(btnEpiDown);
        btnEpiDown.setBounds(14, 76, 30, 30);
        panelEpilogue.add(lstEpilogue);
        lstEpilogue.setFont(new Font("Dialog", Font.PLAIN, 12));
        epiListSp.getViewport().setView(lstEpilogue);
        epiListSp.setBounds(50, 15,360, 133);
        panelEpilogue.add(epiListSp);
        btnEpiAdd.setText(msgCat.getMsg("Add"));
        btnEpiAdd.setActionCommand("Add");
        panelEpilogue.add(btnEpiAdd);
        btnEpiAdd.setBounds(420, 36, 80, 25);
        btnEpiEdit.setText(msgCat.getMsg("Edit"));
        btnEpiEdit.setActionCommand("Edit");
        panelEpilogue.add(btnEpiEdit);
        btnEpiEdit.setBounds(420, 72, 80, 25);
        btnEpiRemove.setText(msgCat.getMsg("Remove"));
        btnEpiRemove.setActionCommand("Remove");
        panelEpilogue.add(btnEpiRemove);
        btnEpiRemove.setBounds(420, 108, 80, 25);

        Border blackline = BorderFactory.createLineBorder(Color.black);
        Border lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Epilogue Actions"));
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        panelEpilogue.setBorder(BorderFactory.createCompoundBorder(lineBorder,
                                                    emptyBorder ));

        // only single selection allowed
        lstEpilogue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        btnEpiAdd.addActionListener(this);
        btnEpiEdit.addActionListener(this);
        btnEpiRemove.addActionListener(this);
        btnEpiUp.addActionListener(this);
        btnEpiDown.addActionListener(this);

        lstEpilogue.addMouseListener(new MyMouseListener(this));

        lstEpilogue.addKeyListener(new MyKeyListener());
    }

    /**
     * Builds the UI - role, prologue and epilogue actions
     */
    private void buildActivityActionUI()
    {
        Log.println(2, "ActivityActionSetPanel.buildActivityActionUI()");

        // Activity layout: the same geometry as the plan layout, but its sets are stored through
        // the activity's own setters in applyChanges.
        actionPanel                 = new JPanel();
      
        panelRole                   = new JPanel();
        btnRoleUp                   = new JButton(new ImageIcon(resources.getImage(UP_ARROW)));
        btnRoleDown                 = new JButton(new ImageIcon(resources.getImage(DOWN_ARROW)));
        lstRole                     = new JList(roleListModel);
        btnRoleAdd                  = new JButton();
        btnRoleEdit                 = new JButton();
        btnRoleRemove               = new JButton();

        panelPrologue               = new JPanel();
        btnProUp                    = new JButton(new ImageIcon(resources.getImage(UP_ARROW)));
        btnProDown                  = new JButton(new ImageIcon(resources.getImage(DOWN_ARROW)));
        lstPrologue                 = new JList(proListModel);
        btnProAdd                   = new JButton();
        btnProEdit                  = new JButton();
        btnProRemove                = new JButton();

        panelEpilogue               = new JPanel();
        btnEpiUp                    = new JButton(new ImageIcon(resources.getImage(UP_ARROW)));
        btnEpiDown                  = new JButton(new ImageIcon(resources.getImage(DOWN_ARROW)));
        lstEpilogue                 = new JList(epiListModel);
        btnEpiAdd                   = new JButton();
        btnEpiEdit                  = new JButton();
        btnEpiRemove                = new JButton();

        roleListSp                  = new JScrollPane();
        proListSp                   = new JScrollPane();
        epiListSp                   = new JScrollPane();

        
        this.setLayout(null);
        this.setSize(640, 350);
        this.setVisible(true);

        actionPanel.setLayout(null);
        add(actionPanel);
        actionPanel.setBounds(0, 0, 645, 305);

        panelRole.setLayout(null);
        actionPanel.add(panelRole);
        panelRole.setBounds(10, 5, 615, 95);
        panelRole.add(btnRoleUp);
        btnRoleUp.setBounds(10, 20, 30, 30);
        panelRole.add(btnRoleDown);
        btnRoleDown.setBounds(10, 55, 30, 30);
        panelRole.add(lstRole);
        lstRole.setFont(new Font("Dialog", Font.PLAIN, 12));
        roleListSp.getViewport().setView(lstRole);
        roleListSp.setBounds(50, 15, 475, 75);
        panelRole.add(roleListSp);
        btnRoleAdd.setText(msgCat.getMsg("Add"));
        btnRoleAdd.setActionCommand("Add");
        panelRole.add(btnRoleAdd);
        btnRoleAdd.setBounds(530, 15, 80, 25);
        btnRoleEdit.setText(msgCat.getMsg("Edit"));
        btnRoleEdit.setActionCommand("Edit");
        panelRole.add(btnRoleEdit);
        btnRoleEdit.setBounds(530, 40, 80, 25);
        btnRoleRemove.setText(msgCat.getMsg("Remove"));
        btnRoleRemove.setActionCommand("Remove");
        panelRole.add(btnRoleRemove);
        btnRoleRemove.setBounds(530, 65, 80, 25);

        panelPrologue.setLayout(null);
        actionPanel.add(panelPrologue);
        panelPrologue.setBounds(10, 105, 615, 95);
        panelPrologue.add(btnProUp);
        btnProUp.setBounds(10, 20, 30, 30);
        panelPrologue.add(btnProDown);
        btnProDown.setBounds(10, 55, 30, 30);
        panelPrologue.add(lstPrologue);
        lstPrologue.setFont(new Font("Dialog", Font.PLAIN, 12));
        proListSp.getViewport().setView(lstPrologue);
        proListSp.setBounds(50, 15, 475, 75);
        panelPrologue.add(proListSp);
        btnProAdd.setText(msgCat.getMsg("Add"));
        btnProAdd.setActionCommand("Add");
        panelPrologue.add(btnProAdd);
        btnProAdd.setBounds(530, 15, 80, 25);
        btnProEdit.setText(msgCat.getMsg("Edit"));
        btnProEdit.setActionCommand("Edit");
        panelPrologue.add(btnProEdit);
        btnProEdit.setBounds(530, 40, 80, 25);
        btnProRemove.setText(msgCat.getMsg("Remove"));
        btnProRemove.setActionCommand("Remove");
        panelPrologue.add(btnProRemove);
        btnProRemove.setBounds(530, 65, 80, 25);

        panelEpilogue.setLayout(null);
        actionPanel.add(panelEpilogue);
        panelEpilogue.setBounds(10, 205, 615, 95);
        panelEpilogue.add(btnEpiUp);
        btnEpiUp.setBounds(10, 20, 30, 30);
        panelEpilogue.add(btnEpiDown);
        btnEpiDown.setBounds(10, 55, 30, 30);
        panelEpilogue.add(lstEpilogue);
        lstEpilogue.setFont(new Font("Dialog", Font.PLAIN, 12));
        epiListSp.getViewport().setView(lstEpilogue);
        epiListSp.setBounds(50, 15, 475, 75);
        panelEpilogue.add(epiListSp);
        btnEpiAdd.setText(msgCat.getMsg("Add"));
        btnEpiAdd.setActionCommand("Add");
        panelEpilogue.add(btnEpiAdd);
        btnEpiAdd.setBounds(530, 15, 80, 25);
        btnEpiEdit.setText(msgCat.getMsg("Edit"));
        btnEpiEdit.setActionCommand("Edit");
        panelEpilogue.add(btnEpiEdit);
        btnEpiEdit.setBounds(530, 40, 80, 25);
        btnEpiRemove.setText(msgCat.getMsg("Remove"));
        btnEpiRemove.setActionCommand("Remove");
        panelEpilogue.add(btnEpiRemove);
        btnEpiRemove.setBounds(530, 65, 80, 25);

        // Unlike the plan layout's process owner, init and commit titles, these name the
        // activity's role, prologue and epilogue sets.
        Border blackline = BorderFactory.createLineBorder(Color.black);
        Border lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Role Actions"));
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        panelRole.setBorder(BorderFactory.createCompoundBorder(lineBorder,
                                                    emptyBorder ));
        
        blackline = BorderFactory.createLineBorder(Color.black);
        lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Prologue Actions"));
        emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        panelPrologue.setBorder(BorderFactory.createCompoundBorder(lineBorder,
                                                    emptyBorder ));

        blackline = BorderFactory.createLineBorder(Color.black);
        lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Epilogue Actions"));
        emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        panelEpilogue.setBorder(BorderFactory.createCompoundBorder(lineBorder,
                                                    emptyBorder ));

        // only single selection allowed
        lstRole.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstPrologue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstEpilogue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        btnRoleAdd.addActionListener(this);
        btnRoleEdit.addActionListener(this);
        btnRoleRemove.addActionListener(this);
        btnRoleUp.addActionListener(this);
        btnRoleDown.addActionListener(this);
        btnProAdd.addActionListener(this);
        btnProEdit.addActionListener(this);
        btnProRemove.addActionListener(this);
        btnProUp.addActionListener(this);
        btnProDown.addActionListener(this);
        btnEpiAdd.addActionListener(this);
        btnEpiEdit.addActionListener(this);
        btnEpiRemove.addActionListener(this);
        btnEpiUp.addActionListener(this);
        btnEpiDown.addActionListener(this);

        lstRole.addMouseListener(new MyMouseListener(this));
        lstPrologue.addMouseListener(new MyMouseListener(this));
        lstEpilogue.addMouseListener(new MyMouseListener(this));

        lstRole.addKeyListener(new MyKeyListener());
        lstPrologue.addKeyListener(new MyKeyListener());
        lstEpilogue.addKeyListener(new MyKeyListener());
    }

    /**
     * Builds the UI - prologue and epilogue actions
     */
    private void buildSubProcessActionUI()
    {
        Log.println(2, "ActivityActionSetPanel.buildSubProcessActionUI()");

        // Sub-process layout: the prologue section on top at y 5 and the epilogue section below at
        // y 105, with no role section.
        actionPanel                 = new JPanel();
      
        panelPrologue               = new JPanel();
        btnProUp                    = new JButton(new ImageIcon(resources.getImage(UP_ARROW)));
        btnProDown                  = new JButton(new ImageIcon(resources.getImage(DOWN_ARROW)));
        lstPrologue                 = new JList(proListModel);
        // lstRole is never shown; it exists so mouseClicked can clear it.
        lstRole                     = new JList(roleListModel);
        lstEpilogue                 = new JList(epiListModel);
        btnProAdd                   = new JButton();
        btnProEdit                  = new JButton();
        btnProRemove                = new JButton();

        panelEpilogue               = new JPanel();
        btnEpiUp                    = new JButton(new ImageIcon(resources.getImage(UP_ARROW)));
        btnEpiDown                  = new JButton(new ImageIcon(resources.getImage(DOWN_ARROW)));
        lstEpilogue                 = new JList(epiListModel);
        btnEpiAdd                   = new JButton();
        btnEpiEdit                  = new JButton();
        btnEpiRemove                = new JButton();

        proListSp                   = new JScrollPane();
        epiListSp                   = new JScrollPane();

        
        this.setLayout(null);
        this.setSize(640, 350);
        this.setVisible(true);

        actionPanel.setLayout(null);
        add(actionPanel);
        actionPanel.setBounds(0, 0, 645, 305);

        panelPrologue.setLayout(null);
        actionPanel.add(panelPrologue);
        panelPrologue.setBounds(10, 5, 615, 95);
        panelPrologue.add(btnProUp);
        btnProUp.setBounds(10, 20, 30, 30);
        panelPrologue.add(btnProDown);
        btnProDown.setBounds(10, 55, 30, 30);
        panelPrologue.add(lstPrologue);
        lstPrologue.setFont(new Font("Dialog", Font.PLAIN, 12));
        proListSp.getViewport().setView(lstPrologue);
        proListSp.setBounds(50, 15, 475, 75);
        panelPrologue.add(proListSp);
        btnProAdd.setText(msgCat.getMsg("Add"));
        btnProAdd.setActionCommand("Add");
        panelPrologue.add(btnProAdd);
        btnProAdd.setBounds(530, 15, 80, 25);
        btnProEdit.setText(msgCat.getMsg("Edit"));
        btnProEdit.setActionCommand("Edit");
        panelPrologue.add(btnProEdit);
        btnProEdit.setBounds(530, 40, 80, 25);
        btnProRemove.setText(msgCat.getMsg("Remove"));
        btnProRemove.setActionCommand("Remove");
        panelPrologue.add(btnProRemove);
        btnProRemove.setBounds(530, 65, 80, 25);

        panelEpilogue.setLayout(null);
        actionPanel.add(panelEpilogue);
        panelEpilogue.setBounds(10, 105, 615, 95);
        panelEpilogue.add(btnEpiUp);
        btnEpiUp.setBounds(10, 20, 30, 30);
        panelEpilogue.add(btnEpiDown);
        btnEpiDown.setBounds(10, 55, 30, 30);
        panelEpilogue.add(lstEpilogue);
        lstEpilogue.setFont(new Font("Dialog", Font.PLAIN, 12));
        epiListSp.getViewport().setView(lstEpilogue);
        epiListSp.setBounds(50, 15, 475, 75);
        panelEpilogue.add(epiListSp);
        btnEpiAdd.setText(msgCat.getMsg("Add"));
        btnEpiAdd.setActionCommand("Add");
        panelEpilogue.add(btnEpiAdd);
        btnEpiAdd.setBounds(530, 15, 80, 25);
        btnEpiEdit.setText(msgCat.getMsg("Edit"));
        btnEpiEdit.setActionCommand("Edit");
        panelEpilogue.add(btnEpiEdit);
        btnEpiEdit.setBounds(530, 40, 80, 25);
        btnEpiRemove.setText(msgCat.getMsg("Remove"));
        btnEpiRemove.setActionCommand("Remove");
        panelEpilogue.add(btnEpiRemove);
        btnEpiRemove.setBounds(530, 65, 80, 25);

        Border blackline = BorderFactory.createLineBorder(Color.black);
        Border lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Prologue Actions"));
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        panelPrologue.setBorder(BorderFactory.createCompoundBorder(lineBorder,
                                                    emptyBorder ));

        blackline = BorderFactory.createLineBorder(Color.black);
        lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Epilogue Actions"));
        emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        panelEpilogue.setBorder(BorderFactory.createCompoundBorder(lineBorder,
                                                    emptyBorder ));

        // only single selection allowed
        lstPrologue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstEpilogue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        btnProAdd.addActionListener(this);
        btnProEdit.addActionListener(this);
        btnProRemove.addActionListener(this);
        btnProUp.addActionListener(this);
        btnProDown.addActionListener(this);
        btnEpiAdd.addActionListener(this);
        btnEpiEdit.addActionListener(this);
        btnEpiRemove.addActionListener(this);
        btnEpiUp.addActionListener(this);
        btnEpiDown.addActionListener(this);

        lstPrologue.addMouseListener(new MyMouseListener(this));
        lstEpilogue.addMouseListener(new MyMouseListener(this));

        lstPrologue.addKeyListener(new MyKeyListener());
        lstEpilogue.addKeyListener(new MyKeyListener());
    }

    /**
     * Builds the UI - Timer Action 
     */
    private void buildTimerActionUI()
    {
        Log.println(2, "ActivityActionSetPanel.buildTimerActionUI()");

        /* This type of action set will display the prologue actionset only.
         */

        actionPanel                 = new JPanel();
      
        // Timer layout: shaped like the condition layout, but the one section edits proJas, the
        // set that getJavaActionSetXML returns.
        panelPrologue               = new JPanel();
        btnProUp                    = new JButton(new ImageIcon(resources.getImage(UP_ARROW)));
        btnProDown                  = new JButton(new ImageIcon(resources.getImage(DOWN_ARROW)));
        lstPrologue                 = new JList(proListModel);

        lstRole                     = new JList(roleListModel);
        lstEpilogue                 = new JList(epiListModel);

        btnProAdd                   = new JButton();
        btnProEdit                  = new JButton();
        btnProRemove                = new JButton();

        proListSp                   = new JScrollPane();

        this.setLayout(null);
        this.setSize(600, 450);
        this.setVisible(true);

        actionPanel.setLayout(null);
        add(actionPanel);
        actionPanel.setBounds(0, 0, 550, 305);

        panelPrologue.setLayout(null);
        actionPanel.add(panelPrologue);
        panelPrologue.setBounds(10, 5, 515, 158);
        panelPrologue.add(btnProUp);
        btnProUp.setBounds(14, 40, 30, 30);
        panelPrologue.add(btnProDown);
        btnProDown.setBounds(14, 76, 30, 30);
        panelPrologue.add(lstPrologue);
        lstPrologue.setFont(new Font("Dialog", Font.PLAIN, 12));
        proListSp.getViewport().setView(lstPrologue);
        proListSp.setBounds(50, 15,360, 133);
        panelPrologue.add(proListSp);
        btnProAdd.setText(msgCat.getMsg("Add"));
        btnProAdd.setActionCommand("Add");
        panelPrologue.add(btnProAdd);
        btnProAdd.setBounds(420, 36, 80, 25);
        btnProEdit.setText(msgCat.getMsg("Edit"));
        btnProEdit.setActionCommand("Edit");
        panelPrologue.add(btnProEdit);
        btnProEdit.setBounds(420, 72, 80, 25);
        btnProRemove.setText(msgCat.getMsg("Remove"));
        btnProRemove.setActionCommand("Remove");
        panelPrologue.add(btnProRemove);
        btnProRemove.setBounds(420, 108, 80, 25);

        // The border title comes from a separate catalog opened on the same bundle name as msgCat.
        MessageCatalog timerMsg = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
        Border blackline = BorderFactory.createLineBorder(Color.black);
        Border lineBorder = BorderFactory.createTitledBorder(blackline, timerMsg.getMsg("Timer Action"));
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        panelPrologue.setBorder(BorderFactory.createCompoundBorder(lineBorder,
                                                    emptyBorder ));

        // only single selection allowed
        lstPrologue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        btnProAdd.addActionListener(this);
        btnProEdit.addActionListener(this);
        btnProRemove.addActionListener(this);
        btnProUp.addActionListener(this);
        btnProDown.addActionListener(this);

        lstPrologue.addMouseListener(new MyMouseListener(this));

        lstPrologue.addKeyListener(new MyKeyListener());
    }

    /**
     * An inner, non-static class, so it can reach its panel's lists, models and sets directly.
     */
    class MyKeyListener implements KeyListener {
        
            public void keyPressed(KeyEvent ke) {
               // KeyStroke.getKeyStroke returns shared cached instances, so == matches the same
               // key and modifiers; any other key falls through.
               KeyStroke ctrlC = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
               KeyStroke ctrlV = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
               KeyStroke ks = KeyStroke.getKeyStroke(ke.getKeyCode(), ke.getModifiers());
               // Copy needs only the list and the set; paste also gets the model so the list can
               // be rebuilt.
               if (ks == ctrlC) {      
                  if (ke.getSource() == lstRole) 
                    copyToClipboard(lstRole, roleJas);
                  else if (ke.getSource() == lstPrologue) 
                    copyToClipboard(lstPrologue, proJas);
                  else if (ke.getSource() == lstEpilogue) 
                    copyToClipboard(lstEpilogue, epiJas);
               } else if (ks == ctrlV) {
                  // Paste still checks edit mode and duplicate names inside pasteFromClipboard.
                  if (ke.getSource() == lstRole) 
                    pasteFromClipboard(lstRole, roleListModel, roleJas);
                  else if (ke.getSource() == lstPrologue) 
                    pasteFromClipboard(lstPrologue, proListModel, proJas);
                  else if (ke.getSource() == lstEpilogue) 
                    pasteFromClipboard(lstEpilogue, epiListModel, epiJas);
               }
            }
        
            /**
             * Only key presses are handled.
             */
            public void keyReleased(KeyEvent ke) {}
            public void keyTyped(KeyEvent ke) {}
    }

    /**
     * A static nested class holding an explicit panel reference, through which it reaches the
     * panel's private lists, models and sets.
     */
    static class MyMouseListener extends MouseAdapter {
        private final ActivityActionSetPanel panel;

        MyMouseListener(ActivityActionSetPanel p)
        {
            panel = p;           
        }

        /**
         * Clearing the other two lists keeps a selection in only one section at a time; every
         * layout creates all three lists, so each clear has a target.
         */
        public void mouseClicked(MouseEvent evt) {
            if (evt.getSource() == panel.lstRole) {
                panel.lstPrologue.clearSelection();
                panel.lstEpilogue.clearSelection();
            } else if (evt.getSource() == panel.lstPrologue) {
                panel.lstRole.clearSelection();
                panel.lstEpilogue.clearSelection();
            } else if (evt.getSource() == panel.lstEpilogue) {
                panel.lstRole.clearSelection();
                panel.lstPrologue.clearSelection();
            }

            // A double click opens the editor for the clicked row, and editAction returns when
            // nothing is selected.
            if (evt.getClickCount() == 2) {
               if (evt.getSource() == panel.lstRole) 
                   panel.editAction(panel.lstRole, panel.roleListModel, panel.roleJas);
               else if (evt.getSource() == panel.lstPrologue) 
                   panel.editAction(panel.lstPrologue, panel.proListModel, panel.proJas);
               else if (evt.getSource() == panel.lstEpilogue) 
                   panel.editAction(panel.lstEpilogue, panel.epiListModel, panel.epiJas);
            }
       }

       public void mousePressed(MouseEvent evt)
       { 

           // Paste is offered only in edit mode and only while the static transferable holds
           // string text.
           if (panel.inEditMode && panel.getFromClipboard() != null)
               panel.pasteMenu.setEnabled(true);
           else 
               panel.pasteMenu.setEnabled(false);

           // Cut removes the row, so it needs both a selection and edit mode; copy, below, needs
           // only a selection.
           if (((JList) evt.getSource()).getSelectedIndex() == -1 || !panel.inEditMode)
               panel.cutMenu.setEnabled(false);
           else 
               panel.cutMenu.setEnabled(true);

           if (((JList) evt.getSource()).getSelectedIndex() == -1)
               panel.copyMenu.setEnabled(false);
           else 
               panel.copyMenu.setEnabled(true);

           // The pressed list becomes the target of the popup items before the menu can appear.
           if (evt.getSource() == panel.lstRole)
               panel.setActiveObjects(panel.lstRole, panel.roleListModel, panel.roleJas);
           else if (evt.getSource() == panel.lstPrologue)
               panel.setActiveObjects(panel.lstPrologue, panel.proListModel, panel.proJas);
           else if (evt.getSource() == panel.lstEpilogue)
               panel.setActiveObjects(panel.lstEpilogue, panel.epiListModel, panel.epiJas);

           // The popup trigger is tested on both press and release because platforms differ in
           // which of the two events reports it.
           if (evt.isPopupTrigger()) 
               panel.menu.show(evt.getComponent(), evt.getX(), evt.getY());
       }

       public void mouseReleased(MouseEvent evt)
       { 
           if(evt.isPopupTrigger()) 
               panel.menu.show(evt.getComponent(), evt.getX(), evt.getY());
       }
    }
 
    /**
     * Builds the UI matching the timer action, the plan template or the node type
     */
    private void buildUI()
    {
        Log.println(2, "ActivityActionSetPanel.buildUI()");

        // The tooltip and help page are set on the tab before any section is built.
        setToolTipText(msgCat.getMsg("Displays action set information"));
        setHelpFileName("AttachActionSets.html");

        // The timer flag wins over the node type, and without an activity the plan layout is used.
        // Type 5 gives the prologue-only layout, 4 and 6 the epilogue-only one, 7, 8, 9 and 11
        // prologue plus epilogue, and 10 and 2 all three; any other type builds no section.
        if (timerAction) 
            buildTimerActionUI();
        else if (activity == null)
            buildTemplateActionUI();
        else if (activity.getType() == 5)
            buildConditionActionUI();
        else if ((activity.getType() == 4) || (activity.getType() == 6))
            buildANDActionUI();
        else if ((activity.getType() == 7) ||
                 (activity.getType() == 8) ||
                 (activity.getType() == 9) ||
                 (activity.getType() == 11))
            buildSubProcessActionUI();
        else if ((activity.getType() == 10) || (activity.getType() == 2))
            buildActivityActionUI();

        // The popup is built whatever the layout, since mousePressed reads menu and its items on
        // any list.
        makePopupMenu(); 
    }

    /**
    *  Returns the prologue action set as XML
    */
    public String getJavaActionSetXML()
    {
        Log.println(2, "ActivityActionSetPanel.getJavaActionSetXML()");

        String jasXML = null;
        try {
            // In timer mode proJas is the only edited set, so its string form is what the caller
            // receives; a failure shows an error dialog and returns null.
            jasXML = proJas.toString();
        } catch (Exception e) {
            Log.println(0, "ActivityActionSetPanel.getJavaActionSetXML: "+e);
            WindowUtil.errDlg(10026, e);
            jasXML = null;
        }
        return jasXML;
    }
   
    /**
    *  Sets the action set XML string
    */
    public void setJavaActionSetXML(String xmlStr)
    {
        // Only stores the string. Its one reader, populateActionList, runs once inside init, so
        // lists already shown are not reloaded.
        actionSetXML = xmlStr;
    }

    /**
     * Returns title for tabbed pane.
     * @return title for tabbed pane
     */
     public String getTabTitle()
     {
        // The title is looked up through msgCat on each call.
        return msgCat.getMsg("Action Set");
     }

     /**
      * A missing class becomes NoClassDefFoundError, which is an Error rather than an Exception,
      * so invokeEditor's catch blocks do not handle it.
      */
     static Class loadClass(String className) {
        try {
           return Class.forName(className);
        } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
     }
}
