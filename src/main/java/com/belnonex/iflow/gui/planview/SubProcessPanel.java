/*
 * Lets the user pick the plan that a subprocess or chained node calls and edit how the parent
 * plan's data items map onto that plan's items. A constructor for a plan node, one for a process
 * instance node and one for a run-time workitem each resolve the target plan, build the Swing
 * controls with a platform-dependent layout, fill the type and item combos and load the stored
 * mapping elements into the shared data array. The buttons, the type combo and the table check
 * boxes then edit that array in memory. Nothing is stored until applyChanges writes the plan id
 * and name and replaces every mapping element. MyTableModel reads names and data straight from the
 * panel, so the table follows whichever arrays the panel currently holds.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.CachingEditor;
import com.belnonex.iflow.gui.api.CachingEditorListener;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.OKCancelApplyDlg;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItemMappingElement;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WorkItem;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

/**
 * The panel is its own listener for all three buttons, the type combo and the subplan field's
 * document, so each handler sorts events by their source.
 */
public class SubProcessPanel extends BasePropertyTabPane implements
ActionListener, ItemListener, DocumentListener, CachingEditor {
    
	private WFApp parentApplet;
	private JFrame parentFrame;
	private GraphicalPane graphViewPane;
	/**
	 * Set only by the workitem constructor; it makes setDataMappings, setDefaultData and
	 * applyChanges work on the workitem instead of subNode.
	 */
	private boolean runTimeSubproc;		//true if the panel is built for a workitem
    /**
     * When true, names shrinks to three columns, the output flag is neither read nor written, and
     * subNode's chained plan id and name are used in place of its subplan ones.
     */
    private boolean inputOnly = false; // true if applied to a chained plan

    private Plan plan;   					 	//current plan
    private Plan subplan;					 	//selected subplan
    private ProcessInstance process; 	 		//current process
    private NodeInstance subNodeInstance; 	 	//subprocess node instance
    private Node subNode; 	 					//Subprocess node

    private WorkItem workitem;				 	//Current workitem
    
    /**
     * -1 means no subplan; loadSubPlan, the workitem constructor and selectSubPlan replace it, and
     * applyChanges writes it back to the node or workitem.
     */
    private long subplanId = -1;		 		//selected subplan iflow ID.
    /**
     * Source list for the parent item combo, filtered by the type selected in mappingTypes; it
     * also decides which types appear in that combo.
     */
    private DataItemRef[] dataItems;			//current plan's data items
    /**
     * Stays null until a subplan is loaded, and while it is null setSubDataItems leaves the
     * subplan combo alone.
     */
    private DataItemRef[] subDataItems; 		//selected subplan's data items

    private JButton subplanButton;
    private JButton addMappingButton;
    private JButton deleteMappingButton;
    
    private JComboBox mappingTypes;
    private JComboBox parentPlanItems;
    private JComboBox subPlanItems;
    
    private JTable mappedItemsTable;
    
    /**
     * Read-only display of the subplan name; its document events drive the CachingEditor
     * notifications when a workitem is shown.
     */
    private JTextField subplan_field;

    // whether the plan is open for edit or not
    private boolean m_bEditMode = false;

    //Locale Support
    private MessageCatalog msgCat = new MessageCatalog(
    "com.belnonex.iflow.common.locale.DevMgrStrings");

    /**
     * Instance fields are initialised in declaration order, so msgCat must stay above these finals
     * and names must stay below them, or getMsg would run on null and names would hold nulls.
     */
    private final String PARENT_ITEM_NAME = msgCat.getMsg("PARENT_PLAN_ITEM_NAME_KEY");
    private final String SUBPLAN_ITEM_NAME = msgCat.getMsg("SUBPLAN_ITEM_NAME_KEY");
    private final String USE_AS_INPUT = msgCat.getMsg("INPUT_KEY");
    private final String USE_AS_OUTPUT = msgCat.getMsg("OUTPUT_KEY");

    // Name of selected subplan
    private String m_strSubPlanName = null;

    // For Table display
    String[] names = {PARENT_ITEM_NAME, USE_AS_INPUT,
                SUBPLAN_ITEM_NAME, USE_AS_OUTPUT};
    /**
     * Rows shared with MyTableModel: column 0 parent item name, 1 input flag, 2 subplan item name,
     * 3 output flag (absent when inputOnly). setDefaultData rebuilds it, addMapping and deleteRows
     * replace it, and setValueAt edits it in place.
     */
    Object[][] data;
    /**
     * Reads names and data through its owner on every call, so replacing either array is seen
     * without a new model; row inserts and deletes are still announced with the fire methods.
     */
    MyTableModel dataModel = new MyTableModel(this);
    
    // Support for CachingEditor behaviour
    private transient Vector editorListeners = new Vector();
    
    /**
     * Common set up shared by the design time constructors.
     *
     * @param _frame the parent Frame
     * @param gPane the graphical pane holding the subprocess node
     * */
    private SubProcessPanel(JFrame _frame, GraphicalPane gPane) {
    	// gPane must be non-null here because the applet is taken from it.
    	parentApplet = gPane.getParentApplet();
    	parentFrame = _frame;
        graphViewPane = gPane;
    }

    /**
     * Construct a new SubProcess properties tab. This will display details of
     * the subprocess as well as details of the data mappings to be done.
     *
     * @param _frame the parent iFlow Frame
     * @param _process the input parameter for the current process instance
     * @param subnode_instance the node instance which is the subprocess
     * @param gPane the graphical pane holding the subprocess node
     * @param input_only true if this is applied to a chained plan
     */
    public SubProcessPanel(JFrame _frame, ProcessInstance _process,
        NodeInstance subnode_instance, GraphicalPane gPane, boolean input_only) {
        // Shares the applet, frame and graph pane setup; the run-time constructor below does not,
        // so its graphViewPane stays null.
        this(_frame, gPane);

        process = _process;
        dataItems = _process.getDataItems();
        // Sorted in natural order, so the parent item combo lists items in that order; the plan
        // constructor below leaves the items unsorted.
        Arrays.sort(dataItems);
        subNodeInstance = subnode_instance;
        // The one instance serves as the node whose subplan fields and mapping elements are read
        // and written.
        subNode = subnode_instance;
        inputOnly = input_only;

        loadSubPlan();
    }

    /**
     * Construct a new SubProcess properties tab. This will display details of
     * the subprocess as well as details of the data mappings to be done.
     *
     * @param _frame the parent iFlow Frame
     * @param _plan the input parameter for the current plan
     * @param sub_node the node which is the subprocess
     * @param gPane the graphical pane holding the subprocess node
     * @param input_only true if this is applied to a chained plan
     */
    public SubProcessPanel(JFrame _frame, Plan _plan, Node sub_node,
        GraphicalPane gPane, boolean input_only) {
        this(_frame, gPane);

        plan = _plan;
        dataItems = plan.getDataItemRefs();
        subNode = sub_node;
        inputOnly = input_only;

        loadSubPlan();
    }

    /**
     * Managed set up of selected subplan AND mapped data items
     */
    private void loadSubPlan() {
        // Resolves the plan to use, then builds the UI and fills the table. buildUI runs even when
        // resolution fails, and it must come before setDataTypes, which fills the combos it
        // creates, and before setDefaultData.
        Log.println(2, "SubProcessPanel.loadSubPlan()");

        try {
            // names is swapped here, before buildUI and setDefaultData, because the table's column
            // count and the width of every data row come from it.
            if(inputOnly) {
                m_strSubPlanName = subNode.getChainedPlanName();
                subplanId = subNode.getChainedPlanId();
                String[] cNames= {PARENT_ITEM_NAME, USE_AS_INPUT, SUBPLAN_ITEM_NAME};
                names = cNames;
			} 
            else {
                m_strSubPlanName = subNode.getSubPlanName();
                subplanId = subNode.getSubPlanId();
            }

            // Resolution runs only when the node holds both a name and an id; otherwise subplan
            // and subDataItems stay null and the subplan combo stays empty.
            if((m_strSubPlanName.length() > 0) && (subplanId > -1)) {
                //If the subplan is not found for the given Id (or is in state 0) then we
                //search in plans with the same name; a version in state 1 is used
                //directly, otherwise the state 0 version with the highest version wins
                int state = 0;
                // If the stored plan cannot be fetched, state stays 0 and versionOld stays "0.0",
                // so the search below runs and any same-named plan with a version above 0.0 can
                // replace it.
                String versionOld = "0.0";
                
                //Check for the original Id from the subNode
                try {
                    subplan = WFObjectFactory.getPlan(subplanId,
                        parentApplet.getWFSession());
                    state = subplan.getState();
                    versionOld = subplan.getVersion();
                }
                catch(Exception e) { //if the subplan doesn't exist, use the most current valid version
                    // Only logged; the search below then decides which id is used.
                    Log.println(1,
	                			"Original subplan version "+m_strSubPlanName+"("+subplanId+") no longer available.");
                }

                //Fetch the applicable subplan
                if(state == 0)
                {
	                // Scans every object in the list by name; state is overwritten for each
	                // candidate, so after the loop it no longer holds the stored plan's state.
	                WFObjectList wfObjectList = WFObjectFactory.getWFObjectList(parentApplet.getWFSession());
	                //Open List of Plans
	                wfObjectList.openList(9);
	
	                //Get all plansNames
	                Object[] allFilterObjList = wfObjectList.getAllObjects();
	
	                Plan ti=null;
	                long id;
	                String versionNew;
	
	                // Example with a stored version "1.0" in state 0: same-named plans "1.2"
	                // (state 0), "1.10" (state 0) and "0.9" (state 3) make "1.2" and then "1.10"
	                // the pick, and "0.9" is skipped. A state 1 plan met at any point ends the
	                // scan with its id and overrides earlier picks.
	                for(int index=0; index <  allFilterObjList.length; ++index) {
	                    ti = (Plan) allFilterObjList[index];
	                    if(ti.getName().equals(m_strSubPlanName)) {
	                        id = ti.getId();
	                        state = ti.getState();
	                        versionNew=ti.getVersion();
	                        if(state == 1) {
	                        	subplanId=id;
	                        	break;
	                        }
	                        else if(state == 0) {
		                        // Versions compare part by part as numbers, so "2.1" beats "2.0"
		                        // and "10.0" beats "9.0". A candidate must also beat the stored plan's own
		                        // version, so a stored state 0 plan is kept unless a greater one
		                        // exists. Plans in states other than 0 and 1 are ignored.
		                        if(compareVersions(versionNew, versionOld)>0) {
		                        	versionOld=versionNew;
		                        	subplanId=id;
		                        }
	                        }
	                    }
	                }
	                // Closes the list on the normal path; a ModelException thrown inside the loop
	                // skips this call.
	                wfObjectList.closeList();
                }
                
                // The chosen id is fetched again so that subplan and subDataItems match the id
                // that applyChanges later writes back.
                if(subplanId > -1) {
                    subplan = WFObjectFactory.getPlan(subplanId,
                        parentApplet.getWFSession());
                    subDataItems = subplan.getDataItemRefs();
                    // subplan and subDataItems are assigned before this check, so a plan in state
                    // 4 is still held in them when the catch below reports error 18107.
                    if((m_strSubPlanName.equals("")) ||
                        (subplan.getState() == 4)) {
                        throw new ModelException(18107,
                            ErrorMessage.getErrorString(18107));
                    }
                }
            }
        }
        catch(ModelException e) {
            // Errors are shown in a dialog naming the subplan, and construction goes on with
            // whatever was loaded.
            Log.println(0, "SubProcessPanel.loadSubPlan: " + e);
            WindowUtil.errDlg(18122, e, m_strSubPlanName);
        }

        buildUI();
        // The type combo is filled only when the parent has items; with none, mappingTypes and
        // both item combos stay empty.
        if(dataItems.length > 0) {
            setDataTypes();
        }

        setDefaultData();
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers.
     */
    private static int compareVersions(String a, String b) {
        // Missing trailing parts count as "0", so "1.2" and "1.2.0" compare equal. Example: "2.1"
        // against "2.0" ties on 2, then 1 beats 0 and the result is positive.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for(int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = (i < pa.length) ? pa[i].trim() : "0";
            String sb = (i < pb.length) ? pb[i].trim() : "0";
            int c;
            try {
                // Parsing as long makes "10" beat "9"; if either part is not a number, both parts
                // fall back to String.compareTo, so "1a" against "1b" compares character by
                // character.
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            }
            catch(NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if(c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Construct a new SubProcess properties tab for a running process. This
     * will display details of the subprocess as well as details of the
     * data mappings to be done.
     *
     * @param _frame the parent iFlow Frame
     * @param _workitem the selected <code> WorkItem </code>
     * @param _applet the parent iFlow applet
     */
    public SubProcessPanel(JFrame _frame, WorkItem _workitem, WFApp _applet) {
        // This constructor skips the shared one, so graphViewPane stays null and applyChanges does
        // not touch any graph node label.
        parentFrame = _frame;
        workitem = _workitem;
        parentApplet=_applet;

        runTimeSubproc = true;
        
        try {
            // The parent plan is the plan of the workitem's process instance, and its items feed
            // the parent combo.
            long id = workitem.getProcessInstance().getPlanId();

            plan = WFObjectFactory.getPlan(id,
                parentApplet.getWFSession());
            dataItems = plan.getDataItemRefs();
            
            //If "workitem.getSubPlanId()" throws, the subplan id simply stays -1.
            try {
                subplanId = workitem.getSubPlanId();
            }
            catch(ModelException e) {
            }
            
            // Without a subplan id, subDataItems and m_strSubPlanName stay null, the field is
            // built blank and the subplan combo stays empty.
            if(subplanId > -1) {
            	subplan = WFObjectFactory.getPlan(subplanId,
                        parentApplet.getWFSession());
            	
            	subDataItems=subplan.getDataItemRefs();
            	m_strSubPlanName=subplan.getName();
            }
        }
        catch(ModelException e) {
            Log.println(0, "SubProcessPanel.<constructor>: "+e);
            WindowUtil.errDlg(18122, e, Long.toString(subplanId));            
        }

        // buildUI may disable the controls when neither plan nor process is in edit mode, which
        // also clears the field for a workitem; edit mode is then forced on and the controls are
        // enabled again.
        buildUI();
        m_bEditMode = true;
        enableControls();
        
        // dataItems is null when the plan fetch above failed, so it is checked here as well as its
        // length.
        if(dataItems != null && dataItems.length > 0) {
            setDataTypes();
        }

        setDefaultData();
    }

    /**
     * Writes in a fixed order: the target plan id (and name), then the mapping elements, then the
     * name shown on the selected subprocess node in the graph.
     */
    public void applyChanges() {
        Log.println(2, "SubProcessPanel.applyChanges()");

        // Can't save anything unless we're in edit mode
        if(!m_bEditMode) {
            // Outside edit mode the table and subplan edits are discarded.
            return;
        }
        //is a subplan selected?
        try {
            // The target depends on the panel's role: chained plan id and name for inputOnly, only
            // the workitem's subplan id at run time, or the node's subplan id and name at design
            // time.
            if(subplan_field.getText() != null) {
                //are we editing a subnode (eg in builder) or chained node or running
                // process?
                if(inputOnly) {
                    subNode.setChainedPlanId(subplanId);
                    subNode.setChainedPlanName(m_strSubPlanName);
                }
                else if(runTimeSubproc) {
                    workitem.setSubPlanId(subplanId);
                }
                else { // node
                    subNode.setSubPlanId(subplanId);
                    subNode.setSubPlanName(m_strSubPlanName);
                }
            }

            setDataMappings();
            
            //Update the subprocess name on the corresponding subprocess node UI
            if(graphViewPane!=null) {
				// selObj is the graph's current selection; whichever UISubProcess is selected at
				// apply time gets the name, and any other kind of object is left alone.
				UIObject selectedNode = graphViewPane.selObj;
		
				if((selectedNode!=null)&&(selectedNode instanceof UISubProcess)) {
					((UISubProcess)(selectedNode)).setSubProcessName(m_strSubPlanName);
				}
            }
        }
        catch(ModelException e) {
            Log.println(0, "SubProcessPanel.applyChanges: " + e);
            WindowUtil.errDlg(18122, e, Long.toString(subplanId));            
        }
    }

    /*
     * Removes all existing data mapping elements, then adds one element
     * for each row of the table.
     */
    private void setDataMappings() throws ModelException {
        // Replaces rather than merges: every stored element is removed first, then one element per
        // row of data is added.
        DataItemMappingElement[] _elements;
        
        if(runTimeSubproc) {
            _elements = workitem.getDataMappingElements();
        }
        else {
            _elements = subNode.getDataMappingElements();
        }

        //delete each map element
        for(int i = 0; i < _elements.length; i++) {
            if(runTimeSubproc) {
                workitem.removeDataMappingElement(_elements[i]);
            }
            else {
                subNode.removeDataMappingElement(_elements[i]);
            }
        }

        //now save all data mapping elements AFTER selected subplan set!
        for(int i = 0; i < data.length; i++) {
        	// IN
            if((Boolean) data[i][1]) {
            	//IN/OUT
                if(!inputOnly && (Boolean) data[i][3]) {
                    // Example: row {"amount", true, "total", true} adds ("amount", "total", 3);
                    // with the output flag false it adds type 1. Column 3 is never read when
                    // inputOnly.
                    if(runTimeSubproc) {
                        workitem.addDataMappingElement((String) data[i][0],
                            (String) data[i][2],
                            3);
                    }
                    else {
                        subNode.addDataMappingElement((String) data[i][0],
                            (String) data[i][2],
                            3);
                    }                }
                //IN
                else {
                    if(runTimeSubproc) {
                        workitem.addDataMappingElement((String) data[i][0],
                            (String) data[i][2],
                            1);
                    }
                    else {
                        subNode.addDataMappingElement((String) data[i][0],
                            (String) data[i][2],
                            1);
                    }
                }
            }
            // OUT
            else {
                // Type 2 is used for output only; a row with both flags false adds nothing, so
                // unticking both drops that mapping when changes are applied.
                if(!inputOnly && (Boolean) data[i][3]) {
                    if(runTimeSubproc) {
                        workitem.addDataMappingElement((String) data[i][0],
                            (String) data[i][2],
                            2);
                    }
                    else {
                        subNode.addDataMappingElement((String) data[i][0],
                            (String) data[i][2],
                            2);
                    }
                }
            }
        }
    }

    // Fills the table data from the stored data mapping elements.
    private void setDefaultData() {
        // Rebuilds data from the stored elements, so it reflects the node or workitem, not
        // unapplied table edits; it runs after buildUI in every constructor.
        Log.println(2, "SubProcessPanel.setDefaultData()");

        try {
            DataItemMappingElement[] _elements;
            
            if(runTimeSubproc) {
                _elements = workitem.getDataMappingElements();
            }
            else {
                _elements = subNode.getDataMappingElements();
            }
            
            DataItemMappingElement _element = null;
            // Each row gets names.length cells, so rows have three cells in input-only mode.
            data = new Object[_elements.length][names.length];
            
            for(int i = 0; i < _elements.length; i++) {
                _element = _elements[i];
                
                data[i][0] = _element.getParentDataItemName();
                
                if(_element.isInput()) {
                    data[i][1] = new Boolean("true");
                }
                else {
                    data[i][1] = new Boolean("false");
                }
                
                data[i][2] = _element.getChildDataItemName();
                
                if(_element.isOutput()) {
                    data[i][3] = new Boolean("true");
                }
                else if(!inputOnly && !(_element.isOutput())) {
                    data[i][3] = new Boolean("false");
                }
            }        
        }
        catch(ModelException e) {
            Log.println(0, "SubProcessPanel.setDefaultData: " +e);
            WindowUtil.errDlg(10421, e);            
        }
    }

    /*
     * Creates the GUI components used for data mapping.
     */
    private void buildUI() {
        // Picks one of three layouts: buildUI2's GridBagLayout when os.name does not start with
        // "W", otherwise a three-row grid when WindowUtil reports Solaris, else a two-row grid.
        // Every path creates the same fields and ends with the edit-mode check.
        String _title = null;

        setToolTipText(msgCat.getMsg("Displays SubProcess DataMapping"));

        setHelpFileName("DefSubprocess.html#DataMapping");

        String osName = System.getProperty("os.name");
        //If the platform is not windows use buildUI2()
        if(!osName.startsWith("W")) {
        	buildUI2();
        	return;
        }

        if(WindowUtil.isUsingSolaris()) {
            //case for Solaris: 3 rows
            setLayout(new GridLayout(3, 1, 0, 0));

            if(inputOnly) {
                _title = msgCat.getMsg("CHAINEDPLAN_KEY");
            }
            else {
                _title = msgCat.getMsg("SUBPLAN_KEY");
            }
            // The border title reads as chained plan or subplan according to inputOnly, as do the
            // label and button text below.
            PanelEx subplan_panel = new PanelEx(_title);

            // Five equal cells hold the label, the field, two blank spacers and the select button,
            // so the button sits at the right edge.
            subplan_panel.setLayout(new GridLayout(1, 5, 5, 0));

            if(inputOnly) {
                _title = msgCat.getMsg("CURRENT_CHAINEDPLAN_KEY");
            }
            else {
                _title = msgCat.getMsg("CURRENT_SUBPLAN_KEY");
            }

            JLabel subplan_label = new JLabel(_title, JLabel.RIGHT);
            subplan_panel.add(subplan_label);

            subplan_field = new JTextField();
            subplan_field.setEditable(false);
            subplan_field.setHorizontalAlignment(JTextField.LEFT);

            // A null name is shown as a single space here, while buildUI2 shows an empty string.
            if(m_strSubPlanName != null) {
                subplan_field.setText(m_strSubPlanName);
            }
            else {
                subplan_field.setText(" ");
            }

            subplan_field.setEnabled(true);
            // With this listener, every text change, including the one selectSubPlan makes, can
            // notify the caching editor listeners when a workitem is shown.
            subplan_field.getDocument().addDocumentListener(this);
            subplan_panel.add(subplan_field);

            subplan_panel.add(new JLabel(" "));
            subplan_panel.add(new JLabel(" "));

    		if(inputOnly) {
                _title = msgCat.getMsg("SELECT_CHAINEDPLAN_KEY");
    		}
    		else {
                _title = msgCat.getMsg("SELECT_SUBPLAN_KEY");
    		}
            subplanButton = new JButton(_title);
            subplanButton.addActionListener(this);
            subplan_panel.add(subplanButton);
            add(subplan_panel);

            // create selection table
            _title = msgCat.getMsg("NEW_MAPPING_KEY");
            
            PanelEx choice_panel = new PanelEx(_title);
    	         
            // Two rows of four cells: three labels and a spacer above three combos and the add
            // button, so each label sits over its combo.
            choice_panel.setLayout(new GridLayout(2, 4, 20, 0));

            JLabel mapping_type_label = new JLabel(msgCat.
                getMsg("MAPPING_TYPE_KEY"), JLabel.CENTER);
            choice_panel.add(mapping_type_label);

            JLabel parent_item_label = new JLabel(msgCat.
                getMsg("PARENT_ITEMS_KEY"), JLabel.CENTER);
            choice_panel.add(parent_item_label);
    		
            JLabel sub_item_label = new JLabel(msgCat.getMsg("SUB_ITEMS_KEY"), JLabel.CENTER);
            choice_panel.add(sub_item_label);

            choice_panel.add(new JLabel(" "));

            mappingTypes = new JComboBox();
            // Only mappingTypes gets an item listener; changing it refills both item combos
            // through itemStateChanged.
            mappingTypes.addItemListener(this);
            choice_panel.add(mappingTypes);
            
            parentPlanItems = new JComboBox();
            choice_panel.add(parentPlanItems);
    		
            subPlanItems = new JComboBox();
            choice_panel.add(subPlanItems);
    		
            // the addMappingButton button
            addMappingButton = new JButton(msgCat.getMsg("ADD_MAPPING_KEY"));
            addMappingButton.addActionListener(this);
            choice_panel.add(addMappingButton);

            add(choice_panel);

            // the bottom panel
            PanelEx bottom_panel = new PanelEx(msgCat.getMsg("EXISTING_MAPPING_KEY"));

            bottom_panel.setLayout(new GridLayout(2, 1));

    		//Initialise the table on the shared table model
            mappedItemsTable = new JTable(dataModel);
                  
            JScrollPane scroll_pane = new JScrollPane(mappedItemsTable);
    		bottom_panel.add(scroll_pane);

            deleteMappingButton = new JButton(msgCat.
                getMsg("DELETE_MAPPING_KEY"));
            deleteMappingButton.addActionListener(this);

            JPanel button_panel = new JPanel();

            // Four spacer labels push the delete button into the rightmost fifth of the row.
            button_panel.setLayout(new GridLayout(1, 5, 0, 0));
            button_panel.add(new JLabel(" "));
            button_panel.add(new JLabel(" "));
            button_panel.add(new JLabel(" "));
            button_panel.add(new JLabel(" "));
            button_panel.add(deleteMappingButton);
            bottom_panel.add(button_panel);
            add(bottom_panel);
            
            //If any of the plans are open in Edit mode, enable controls
            if((process != null) && (process.isInStructuralEditMode())) {
                m_bEditMode = true;
            }
            if((plan != null) && (plan.isInEditMode())) {
                m_bEditMode = true;
            }
            
            if(!m_bEditMode) {
                // Runs last because disableControls touches the select, add and delete buttons and
                // the table, all created above.
                disableControls();
            }
        }
        else {
            //case for Windows: 2 rows
            setLayout(new GridLayout(2, 1, 0, 0));

            JPanel top_panel = new JPanel();
            top_panel.setLayout(new BorderLayout());

            if(inputOnly) {
                _title = msgCat.getMsg("CHAINEDPLAN_KEY");
            }
            else {
                _title = msgCat.getMsg("SUBPLAN_KEY");
            }
            PanelEx subplan_panel = new PanelEx(_title);

            subplan_panel.setLayout(new GridLayout(1, 5, 5, 0));

            if(inputOnly) {
                _title = msgCat.getMsg("CURRENT_CHAINEDPLAN_KEY");
            }
            else {
                _title = msgCat.getMsg("CURRENT_SUBPLAN_KEY");
            }

            JLabel subplan_label = new JLabel(_title, JLabel.RIGHT);
            subplan_panel.add(subplan_label);

            subplan_field = new JTextField();
            subplan_field.setEditable(false);
            subplan_field.setHorizontalAlignment(JTextField.LEFT);

            if(m_strSubPlanName != null) {
                subplan_field.setText(m_strSubPlanName);
            }
            else {
                subplan_field.setText(" ");
            }

            subplan_field.setEnabled(true);
            subplan_field.getDocument().addDocumentListener(this);
            subplan_panel.add(subplan_field);

            subplan_panel.add(new JLabel(" "));
            subplan_panel.add(new JLabel(" "));

            if(inputOnly) {
                _title = msgCat.getMsg("SELECT_CHAINEDPLAN_KEY");
            }
            else {
                _title = msgCat.getMsg("SELECT_SUBPLAN_KEY");
            }
            subplanButton = new JButton(_title);
            subplanButton.addActionListener(this);
            subplan_panel.add(subplanButton);
            // The top half stacks the subplan bar (North) over the new-mapping panel (Center).
            top_panel.add(subplan_panel, "North");

            // create selection table
            PanelEx choice_panel = new PanelEx(msgCat.getMsg("NEW_MAPPING_KEY"));
            // Three stacked rows: labels, combos, then the row with the add button.
            choice_panel.setLayout(new GridLayout(3, 1, 0, 0));

            // labels
            JPanel upper_panel = new JPanel();
            upper_panel.setLayout(new GridLayout(1, 3, 20, 0));

            JLabel mapping_type_label = new JLabel(msgCat.
                getMsg("MAPPING_TYPE_KEY"), JLabel.CENTER);
            upper_panel.add(mapping_type_label);

            JLabel parent_item_label = new JLabel(msgCat.
                getMsg("PARENT_ITEMS_KEY"), JLabel.CENTER);
            upper_panel.add(parent_item_label);

            JLabel sub_item_label = new JLabel(msgCat.getMsg("SUB_ITEMS_KEY"), JLabel.CENTER);
            upper_panel.add(sub_item_label);
            choice_panel.add(upper_panel);

            // combos
            JPanel mid_panel = new JPanel();
            mid_panel.setLayout(new GridLayout(1, 3, 20, 0));

            mappingTypes = new JComboBox();
            mappingTypes.addItemListener(this);
            mid_panel.add(mappingTypes);

            parentPlanItems = new JComboBox();
            mid_panel.add(parentPlanItems);

            subPlanItems = new JComboBox();
            mid_panel.add(subPlanItems);
            choice_panel.add(mid_panel);

            // the addMappingButton button
            JPanel lower_panel = new JPanel();

            // For Solaris a 2x5 grid gets five blank cells first, which puts the button at the
            // bottom right; otherwise a 1x5 row puts it at the right end.
            if(WindowUtil.isUsingSolaris()) {
                lower_panel.setLayout(new GridLayout(2, 5, 0, 0));
                lower_panel.add(new JLabel(" "));
                lower_panel.add(new JLabel(" "));
                lower_panel.add(new JLabel(" "));
                lower_panel.add(new JLabel(" "));
                lower_panel.add(new JLabel(" "));
            }
            else {
                lower_panel.setLayout(new GridLayout(1, 5, 0, 0));
            }
            lower_panel.add(new JLabel(" "));
            lower_panel.add(new JLabel(" "));
            lower_panel.add(new JLabel(" "));
            lower_panel.add(new JLabel(" "));

            addMappingButton = new JButton(msgCat.getMsg("ADD_MAPPING_KEY"));
            addMappingButton.addActionListener(this);
            lower_panel.add(addMappingButton);
            choice_panel.add(lower_panel);

            top_panel.add(choice_panel, "Center");
            add(top_panel);

            // the bottom panel
            PanelEx bottom_panel = new PanelEx(msgCat.getMsg("EXISTING_MAPPING_KEY"));

            // BorderLayout gives the table's scroll pane all the spare height above the button
            // row.
            bottom_panel.setLayout(new BorderLayout());

            //Initialise the table on the shared table model
            mappedItemsTable = new JTable(dataModel);

            JScrollPane scroll_pane = new JScrollPane(mappedItemsTable);
            bottom_panel.add(scroll_pane, "Center");

            deleteMappingButton = new JButton(msgCat.
                getMsg("DELETE_MAPPING_KEY"));
            deleteMappingButton.addActionListener(this);

            JPanel button_panel = new JPanel();

            button_panel.setLayout(new GridLayout(1, 5, 0, 0));
            button_panel.add(new JLabel(" "));
            button_panel.add(new JLabel(" "));
            button_panel.add(new JLabel(" "));
            button_panel.add(new JLabel(" "));
            button_panel.add(deleteMappingButton);
            bottom_panel.add(button_panel, "South");
            add(bottom_panel);

            //If any of the plans are open in Edit mode, enable controls
            if((process != null) && (process.isInStructuralEditMode())) {
                m_bEditMode = true;
            }
            if((plan != null) && (plan.isInEditMode())) {
                m_bEditMode = true;
            }

            if(!m_bEditMode) {
                disableControls();
            }
        }
	}
	
	/**
	 * Disables the editing controls; the subplan field is cleared for a workitem.
	 * */
	private void disableControls() {
        Log.println(2, "SubProcessPanel.disableControls");

		// Only a workitem panel loses its field text; if the field had text, this fires
		// removeUpdate and notifies any registered listeners with code 2.
		if(workitem != null) {
            subplan_field.setText("");
		}
	    
	    subplanButton.setEnabled(false);       
	    addMappingButton.setEnabled(false);
	    deleteMappingButton.setEnabled(false);
	    // The type and item combos are not disabled, but without the add button and the editable
	    // table nothing they show can be stored.
	    mappedItemsTable.setEnabled(false);
	}

	/**
	 * Enables the editing controls.
	 * */
	private void enableControls() {
        Log.println(2, "SubProcessPanel.enableControls");
		
		// Counterpart of disableControls; text cleared from the subplan field is not restored.
		subplanButton.setEnabled(true);       
		addMappingButton.setEnabled(true);
		deleteMappingButton.setEnabled(true);
		mappedItemsTable.setEnabled(true);
	}

    /**
     * Determine data types available for mapping to and initialise.
     */
    private void setDataTypes() {
        // Gathers the distinct types of the parent plan's items, keeping only the seven listed
        // ones; each item of any other type gets its own error dialog. The subplan's types play no
        // part in this list.
        DataItemRef _di = null;
        String _type = null;
        Hashtable availTypes = new Hashtable();

        for(int i = 0; i < dataItems.length; i++) {
            _di = dataItems[i];
            _type = _di.getType();
          
            if(_type.equals("BOOLEAN") || 
               _type.equals("FLOAT") ||
               _type.equals("INTEGER") ||
               _type.equals("LONG") ||
               _type.equals("STRING") ||
               _type.equals("BIGDECIMAL") ||
               _type.equals("DATE"))  
            {   
               // Using the type as both key and value makes the Hashtable act as a set, so
               // repeated types collapse to one entry.
               availTypes.put(_type, _type);
            }
            else {
                Log.println(0,
                    "SubProcessPanel:setDataTypes: no type detected for " +
                    _di.getName());
                WindowUtil.errDlg(18080, _di.getName());
            }
        }

        // set data types
        Enumeration enumeration = availTypes.keys();

        // Hashtable key order is unspecified, so the order of types in mappingTypes, and which one
        // ends up selected first, is not fixed.
        while(enumeration.hasMoreElements()) {
            mappingTypes.addItem((String) enumeration.nextElement());
        }

        //initialise parent and child items to current selection
        setParentDataItems((String) mappingTypes.getSelectedItem());
        // Adding the first item to the empty combo selects it, so both item combos start filtered
        // by that type; with no supported types the selection is null and no items are listed.
        setSubDataItems((String) mappingTypes.getSelectedItem());
    }

    /**
     * Refills parentPlanItems with the names of parent items whose type equals cur_type, in
     * dataItems order; a null dataItems leaves the combo untouched.
     */
    private void setParentDataItems(String cur_type) {
        if(dataItems == null) {
            return;
        }

        parentPlanItems.removeAllItems();
        DataItemRef _di = null;
        String _type = null;

        for(int i = 0; i < dataItems.length; i++) {
            _di = dataItems[i];
            _type = _di.getType();
            
            if(_type.equals(cur_type)) {
                parentPlanItems.addItem(_di.getName());
            }
        }
    }

    /**
     * Same filter over subDataItems; with no subplan items loaded it returns without clearing the
     * combo.
     */
    private void setSubDataItems(String cur_type) {
        if(subDataItems == null) {
            return;
        }

        subPlanItems.removeAllItems();
        DataItemRef _di = null;
        String _type = null;

        for(int i = 0; i < subDataItems.length; i++) {
            _di = subDataItems[i];
            _type = _di.getType();
            
            if(_type.equals(cur_type)) {
                subPlanItems.addItem(_di.getName());
            }
        }
    }

    /**
     * routine to handle button pushes.
     */
    public void actionPerformed(ActionEvent _event) {
        // The three buttons share this listener, so the event source decides the action.
        if(_event.getSource() == subplanButton) {
            selectSubPlan();
        }
        else if(_event.getSource() == addMappingButton) {
            addMapping();
        }
        else if(_event.getSource() == deleteMappingButton) {
            deleteMapping();
        }
    }

    /**
     * adds data mapping
     */
    private void addMapping() {
		// Needs both a parent item and a subplan item of the chosen type; otherwise the click does
		// nothing.
		if(parentPlanItems.getSelectedItem()==null || subPlanItems.getSelectedItem()==null)
		  return;

        Log.println(2, "SubProcessPanel.addMapping()");

        // 	1) add new data item mapping to the table
        int new_size = data.length + 1;
        // Grows data by one row through a full copy. The new row starts with both flags true, so a
        // fresh mapping is input and output, or input only for a chained plan. The same pair can
        // be added again, giving one element per row on apply.
        Object[][] new_data = new Object[new_size][names.length];

        // copy old data
        for(int i = 0; i < data.length; i++) {
            for(int j = 0; j < names.length; j++) {
                new_data[i][j] = data[i][j];
            }
        }

        // insert new values
        new_data[new_size - 1][0] = (String) parentPlanItems.getSelectedItem();
        new_data[new_size - 1][1] = new Boolean("true");
        new_data[new_size - 1][2] = (String) subPlanItems.getSelectedItem();
                    
        if(!inputOnly) {
            new_data[new_size - 1][3] = new Boolean("true");
        }

        // update data
        data = new Object[new_size][names.length];
        // Only the last row is announced as inserted, since existing rows keep their indices.
        data = new_data;

        // Need to specifically tell table to wake up
        dataModel.fireTableRowsInserted(new_size - 1, new_size - 1);
    }

    /**
     * Deletes a data mapping.
     */
    private void deleteMapping() {
        Log.println(2, "SubProcessPanel.deleteMapping()");

        // getSelectedRows returns indices in ascending order, which deleteRows needs to walk data
        // and the selection in step.
        int[] selectedIndices = mappedItemsTable.getSelectedRows();

        if(selectedIndices.length == 0) {
            return;
        }

        deleteRows(selectedIndices);
    }

    private void deleteRows(int[] selectedIndices) {
        // Example: four rows with rows 1 and 3 selected gives new_size 2; rows 0 and 2 are copied
        // to positions 0 and 1, and j moves from 0 to 1 at row 1 and stays at 1 at row 3.
        int new_size = data.length - selectedIndices.length;
        Object[][] new_data = new Object[new_size][names.length];
        int j = 0;
        int k = 0;
        String sel_item = null;

        // copy old data only if not in selectedrows[]
        for(int i = 0; i < data.length; i++) {
            // Once the last selected index has been passed, j stays on it, so every later row
            // compares unequal and is copied.
            if(i != selectedIndices[j]) {
                for(int m = 0; m < names.length; m++) {
                    new_data[k][m] = data[i][m];
                }

                k++;
            }
            else // skipping over selected deleted rows
            {
                sel_item = (String) mappedItemsTable.getValueAt(i, 0);

                // table model update
                dataModel.fireTableRowsDeleted(i, i);

                // This protects against going beyond the end of the array
                if(j < (selectedIndices.length - 1)) {
                    j++;
                }
            }
        }

        data = new_data;
    }

    /*
     * itemStateChanged() is called whenever the selected data item type changes
     * the Parent and Sub plan data items need updating to only list items of the
     * relevant selected type.
     *
     * @param _event
     *
     */
    public void itemStateChanged(ItemEvent _event) {
        // A selection change fires both a deselect and a select event, so both combos are refilled
        // twice per change, with the same result each time.
        if(_event.getSource() == mappingTypes) {
            setParentDataItems((String) mappingTypes.getSelectedItem());
            setSubDataItems((String) mappingTypes.getSelectedItem());
            repaint();
        }
    }

    /**
     * popup a dialog to select the subplan and load its data items
     */
    private void selectSubPlan() {
        // The selection is read only after displayModal returns and only when the dialog was not
        // cancelled.
        OKCancelApplyDlg planSelectionDlg = new OKCancelApplyDlg(parentFrame,
            msgCat.getMsg("SELECT_SUBPLAN_KEY"));
        TemplatePanel plan_panel = new TemplatePanel(parentApplet, true);
        plan_panel.setSize(plan_panel.getSize().width, 350);
        planSelectionDlg.addTab(msgCat.getMsg("SELECT_SUBPLAN_KEY"),
            null, plan_panel, msgCat.getMsg("SELECT_SUBPLAN_KEY"));
        WindowUtil.center(planSelectionDlg);
        parentApplet.displayModal(planSelectionDlg);
        planSelectionDlg.dispose();

        if(!planSelectionDlg.isUserCancel()) {
            try {
                // Only the subplan side is refreshed: subDataItems and the subplan combo change,
                // while existing table rows keep their subplan item names until deleted. Nothing
                // is stored on the node or workitem before applyChanges.
                subplanId = plan_panel.getSelectedPlanId();
                subplan = WFObjectFactory.getPlan(plan_panel.getSelectedPlanId(),
                    parentApplet.getWFSession());
                m_strSubPlanName = subplan.getName();
                // Setting the text fires the document listener, which notifies the caching editor
                // listeners when a workitem is shown.
                subplan_field.setText(m_strSubPlanName);
                subDataItems = subplan.getDataItemRefs();
                setSubDataItems((String) mappingTypes.getSelectedItem());
            }
            catch(ModelException e) {
                Log.println(0, "SubProcessPanel.selectSubPlan: " +e);
                WindowUtil.errDlg(10078, e);
            }
        }
    }

    /**
     * returns true if this panel is used for input only, i.e. for a chained plan.
     */
    public boolean isInputOnly() {
        // MyTableModel asks this before any cell edit and locks every cell when it is true.
        return inputOnly;
    }

    //-------------------------------------------------------------------------
    //  TABLE MANIPULATION SUPPORT METHODS AND CLASSES
    //-------------------------------------------------------------------------

    /*
     * Model that extends AbstractTableModel to help updating table with new data.
     */
    static class MyTableModel
                             extends AbstractTableModel {
        /**
         * Holds no rows of its own; each call reads the owner's names and data, so the table
         * reflects whatever arrays the panel holds at that moment.
         */
        MyTableModel(SubProcessPanel _owner) {
            owner = _owner;
        }

        public int getColumnCount() {
            if(owner.names == null) {
                return 0;
            }

            return owner.names.length;
        }

        public int getRowCount() {
            // data is still null while buildUI creates the table, before setDefaultData runs, so
            // zero rows are reported until then.
            if(owner.data == null) {
                return 0;
            }

            return owner.data.length;
        }

        public Object getValueAt(int row, int col) {
            return owner.data[row][col];
        }

        public String getColumnName(int column) {
            return (owner.names[column]).toString();
        }

        public Class getColumnClass(int c) {
            // The column class comes from row 0's value, so the flag columns report Boolean and
            // JTable draws them as check boxes; a null cell falls back to String.
            if(getValueAt(0, c) != null)
                return getValueAt(0, c).getClass();
            else
                return ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass);
        }

        public boolean isCellEditable(int row, int col) {
            //Section of code to disable USE AS INPUT, OUTPUT cell modification
            //for a chained plan - inputOnly is true
            if(owner.isInputOnly()) {
                // In input-only mode no cell is editable, so every row keeps the input flag that
                // addMapping or the stored element gave it.
                return false;
            }

            // the item name columns are not editable
            if((col == 0) || (col == 2)) {
                return false;
            }

            // Only the flag columns 1 and 3 get here.
            return true;
        }

        public void setValueAt(Object new_value, int row, int column) {
            // Edits land directly in owner.data and reach the node or workitem only when
            // applyChanges runs setDataMappings.
            owner.data[row][column] = new_value;
        }

        /**
         * Public overrides that only call the inherited methods.
         */
        public void fireTableRowsInserted(int firstRow, int lastRow) {
            super.fireTableRowsInserted(firstRow, lastRow);
        }

        public void fireTableRowsDeleted(int firstRow, int lastRow) {
            super.fireTableRowsDeleted(firstRow, lastRow);
        }

        /**
         * Cache for String's Class object, filled on first use by getColumnClass.
         */
        static Class stringClass;

        static Class classForName(String className) {
            try {
                return Class.forName(className);
            }
            catch(ClassNotFoundException e) {
                // Turns the checked exception into NoClassDefFoundError, so callers need no throws
                // clause.
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        
        private final SubProcessPanel owner;
    }

	/**
	 * Attribute changes are ignored; only text inserts and removals lead to notifications.
	 */
	public void changedUpdate(DocumentEvent event) {
	}

	public void insertUpdate(DocumentEvent event) {
		//Required only for WorkItems
		if(workitem==null) {
			return;
		}
		
		// Any insertion into the subplan field of a workitem panel sends code 1 to every listener.
		for(int i=0; i<editorListeners.size(); i++) {
			((CachingEditorListener)(editorListeners.elementAt(i))).cachedValueChanged(1);
		}
	}

	public void removeUpdate(DocumentEvent event) {
		//Required only for WorkItems
		if(workitem==null) {
			return;
		}
	
		// Removal sends code 2 only once the field is empty, so a partial deletion sends nothing.
		if(event.getDocument().getLength()==0) {
			for(int i=0; i<editorListeners.size(); i++) {
				((CachingEditorListener)(editorListeners.elementAt(i))).cachedValueChanged(2);
			}			
		}
	}

	public void addCachingEditorListener(CachingEditorListener listener) {
		editorListeners.addElement(listener);
		
		if(workitem!=null) {
			// For a workitem, a newly added listener gets code 2 at once, before any field change.
			listener.cachedValueChanged(2);
		}
	}

	public void removeCachingEditorListener(CachingEditorListener listener) {
		editorListeners.removeElement(listener);
	}

	/**
	 * Left empty; applyChanges is what writes the panel's state.
	 */
	public void applyCachedChanges() {
	}
    
    /*
     * Builds the GUI using the GridBagLayout layout manager so that
     * the panel can be auto resized based on the content of the
     * buttons, labels etc.
     */
    private void buildUI2() {
        // Three rows in one column, each stretched across the width. The existing-mapping panel
        // must be built last, because it runs the edit-mode check that disables controls the first
        // two panels create.
        setLayout(new GridBagLayout());
        add(getSubPlanPanel(),
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 3, 0, 3), 0, 0));

        add(getNewDataMappingPanel(),
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(1, 3, 0, 3), 0, 0));

        add(getExistingDataMappingPanel(),
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(1, 3, 0, 3), 0, 0));
                    
    }
    
    /*
     * Builds the subplan bar
     * @return the panel with button etc for subplan selection
     */
    private JPanel getSubPlanPanel() {
        String _title = null;
        JPanel subplan_panel = new JPanel(new GridBagLayout());

        // title
        if(inputOnly) {
            _title = msgCat.getMsg("CHAINEDPLAN_KEY");
        }
        else {
            _title = msgCat.getMsg("SUBPLAN_KEY");
        }

        subplan_panel.setBorder(BorderFactory.createTitledBorder(_title));
        
        // label
        if(inputOnly) {
            _title = msgCat.getMsg("CURRENT_CHAINEDPLAN_KEY");
        }
        else {
            _title = msgCat.getMsg("CURRENT_SUBPLAN_KEY");
        }
        
        JLabel subplan_label = new JLabel(_title);
        
        // field
        subplan_field = new JTextField();
        subplan_field.setEditable(false);

        // A null name leaves the field empty here, while buildUI shows a single space.
        if(m_strSubPlanName != null) {
            subplan_field.setText(m_strSubPlanName);
        }
        else {
            subplan_field.setText("");
        }
        
        subplan_field.setEnabled(true);
        subplan_field.getDocument().addDocumentListener(this);
        
        // button
        if(inputOnly) {
            _title = msgCat.getMsg("SELECT_CHAINEDPLAN_KEY");
        }
        else {
            _title = msgCat.getMsg("SELECT_SUBPLAN_KEY");
        } 

        subplanButton = new JButton(_title);
        subplanButton.addActionListener(this);
        
        // add them to the panel
        subplan_panel.add(subplan_label,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 3, 0, 3), 0, 0));

        // Only the field has weight 1.0, so it takes all the spare width and gets 10 pixels of
        // extra internal width.
        subplan_panel.add(subplan_field,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 3, 0, 3), 10, 0));

        subplan_panel.add(subplanButton,
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.EAST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 3, 0, 3), 0, 0));

        return subplan_panel;
    }
    
    /*
     * Builds the panel for adding mapping
     * @return the data mapping panel
     */
    private JPanel getNewDataMappingPanel() {
        JPanel choice_panel =
                    new JPanel(new GridBagLayout());
        choice_panel.setBorder(
                    BorderFactory.createTitledBorder(
                                              msgCat.getMsg("NEW_MAPPING_KEY")));
        // labels
        JLabel mapping_type_label =
                    new JLabel(msgCat.getMsg("MAPPING_TYPE_KEY"));
        JLabel parent_item_label =
                    new JLabel(msgCat.getMsg("PARENT_ITEMS_KEY"));
        JLabel sub_item_label =
                    new JLabel(msgCat.getMsg("SUB_ITEMS_KEY"));
        
        // combo
        mappingTypes = new JComboBox();
        mappingTypes.addItemListener(this);

        parentPlanItems = new JComboBox();
        subPlanItems = new JComboBox();
        
        // button            
        addMappingButton = new JButton(msgCat.getMsg("ADD_MAPPING_KEY"));
        addMappingButton.addActionListener(this);

        // add components to panel
        choice_panel.add(mapping_type_label,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 3, 0, 3), 0, 0));

        choice_panel.add(parent_item_label,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 3, 0, 3), 0, 0));

        choice_panel.add(sub_item_label,
                          new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 3, 0, 3), 0, 0));
        // Row 0 holds the three labels; row 1 holds the three combos, which share the spare width
        // equally, and the add button in a fourth column.
        choice_panel.add(mappingTypes,
                          new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(3, 3, 3, 3),
                                                 0, 0));
        choice_panel.add(parentPlanItems,
                          new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(3, 3, 3, 3),
                                                 0, 0));
        choice_panel.add(subPlanItems,
                          new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(3, 3, 0, 3), 0, 0));    
        choice_panel.add(addMappingButton,
                         new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.EAST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 3, 0, 3), 0, 0));    
   
        return choice_panel;
    }
    
    /*
     * Builds the panel to show the existing data mapping
     * @return the panel which shows existing data mapping
     */
    private JPanel getExistingDataMappingPanel() {
  
        JPanel bottom_panel = new JPanel(new GridBagLayout());

        bottom_panel.setBorder(
            BorderFactory.createTitledBorder(msgCat.
            getMsg("EXISTING_MAPPING_KEY")));

        // components
        mappedItemsTable = new JTable(dataModel);

        // The scroll pane spans three columns and fills both ways with 16 by 36 pixels of internal
        // padding; the delete button sits below it in column 2, anchored east.
        JScrollPane scroll_pane = new JScrollPane(mappedItemsTable);

        deleteMappingButton = new JButton(msgCat.
            getMsg("DELETE_MAPPING_KEY"));
        deleteMappingButton.addActionListener(this);

        // add components to panel
        bottom_panel.add(scroll_pane, new 
            GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
             GridBagConstraints.WEST,
             GridBagConstraints.BOTH,
             new Insets(0, 3, 0, 3), 16, 36));

        bottom_panel.add(deleteMappingButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
             GridBagConstraints.EAST,
             GridBagConstraints.NONE,
             new Insets(3, 3, 3, 3), 0, 0));

        //If any of the plans are open in Edit mode, enable controls
        if((process != null) && (process.isInStructuralEditMode())) {
            m_bEditMode = true;
        }
        if((plan != null) && (plan.isInEditMode())) {
            m_bEditMode = true;
        }
        
        if(!m_bEditMode) {
            disableControls();
        }
        
        return bottom_panel;
    }
    
    /*
     * Returns the title of this tab.
     */
    public String getTabTitle() {
        // The tab title comes from the message catalog, not from the subplan name.
        return msgCat.getMsg("DATA_MAPPING_KEY");
    }
}
