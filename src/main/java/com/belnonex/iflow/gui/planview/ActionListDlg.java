/*
 * Shows a modal dialog that lists action types, read from the document repository's action XML, as
 * a tree of groups and actions, with one fixed generic entry added at the end. While the tree is
 * built, a JavaAction is also built for each Action element and kept in a table under its raw
 * name. Selecting a leaf records its displayed label. Create or a double-click then closes this
 * dialog and opens one of two editors. The generic entry, or an empty editor class, opens the
 * property-details dialog. Any other class is loaded by reflection, given the workflow context
 * through setter methods, and shown. The parent row of the last chosen leaf is kept in a static
 * field and expanded again the next time the dialog is built.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.actioneditor.JAXmlParser;
import com.belnonex.iflow.gui.util.ActionUDAMapping;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.ComponentManager;
import com.belnonex.iflow.gui.util.Resources;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfcore.JavaActionImpl;
import com.belnonex.iflow.model.workflow.JavaAction;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFSession;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActionListDlg extends JDialog implements ActionListener,TreeSelectionListener,TreeExpansionListener
{
	/**
	 * Label of the extra leaf appended after the XML entries; displayActionDlg compares the
	 * selected label with its localized form to pick the property-details path.
	 */
	private static final String GENERIC_JA = "Generic JavaAction"; //$NON-NLS-1$
	/**
	 * These strings serve as action commands and component names, and Create and Help also serve
	 * as catalog keys for the button text; the close button's text comes from the "Cancel" key
	 * instead.
	 */
	private static final String CREATE_ACTION_CMD = "Create..."; //$NON-NLS-1$
	private static final String CLOSE_ACTION_CMD = "Close"; //$NON-NLS-1$
	private static final String HELP_ACTION_CMD = "Help"; //$NON-NLS-1$

	/**
	 * Workflow context passed on to the chosen editor by invokeActionEditor and to the
	 * property-details dialog.
	 */
	private Plan _plan;
	private Node _node;
	private NodeInstance _nodeInstance;
	private DocRepository _docRep;
	private WFSession _wfSession;
	/**
	 * The action being created; invokeActionEditor overwrites its fields from the chosen template
	 * and hands this same object to the editor.
	 */
	private JavaAction action;
	private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings"); 
	private JTree tree; 
	/**
	 * Maps the raw name attribute of each Action element to the JavaAction built from it, while
	 * the tree shows localized names, so lookups may need to translate keys.
	 */
	Hashtable javaActions = new Hashtable();
	/**
	 * Displayed label of the selected leaf, or null when a folder is selected; while null, Create
	 * and double-click do nothing.
	 */
	private String javaActionName=null;
	/**
	 * Root of the action DOM; stays null when loading failed, which isTreeCreated reports.
	 */
	private Element xmlRoot;
	JFrame _frame;
	/**
	 * Static, so it is shared by every instance and kept between openings: the row of the parent
	 * of the last selected leaf, or -1 before any selection.
	 */
	private static int row = -1;
	
	// Lazily resolved parameter types for the reflective editor calls
	static Class javaActionClass;
	static Class docRepositoryClass;
	static Class nodeClass;
	static Class planClass;
	static Class wfSessionClass;

	/**
	 * Stores the context and builds the tree and layout at once; any exception from init is logged
	 * and shown as an error dialog rather than thrown, so callers receive an instance even when
	 * its content was never built.
	 */
	public ActionListDlg(JFrame frame,boolean modal,Node node,NodeInstance nodeInstance,Plan plan,DocRepository docRep,
			JavaAction action,WFSession wfs)
	{
		super(frame,modal);
		
		Log.println(2,"ActionListDlg(frame,modal,node,nodeInstance,plan,docRep)");  //$NON-NLS-1$

		_plan = plan;
		_node = node;
		_nodeInstance = nodeInstance;
		this.action = action;
		_docRep = docRep;
		_nodeInstance = nodeInstance;
		_wfSession = wfs;
		_frame = frame;
		try
		{
			init();
		}
		catch(Exception e)
		{
			Log.println(0,"ActionListDlg: " + e); //$NON-NLS-1$
			WindowUtil.errDlg("Add Action",10030); //$NON-NLS-1$
		}
    }

	/**
	 * This function initializes the TreeLook and Feel and sets the listener for mouse and
	 * selections
	 * @throws Exception
	 */
	private void init() throws Exception 
	{
		// createTreeModel returns null after showing its own error, so the dialog is left without
		// a tree or buttons.
		DefaultTreeModel treeMdl = createTreeModel();
		
		if (treeMdl == null){ return; }
		
		// Changes the look and feel for the whole application, not just this dialog, and does so
		// before the components below are created so they pick it up; a failure is reported but
		// construction continues.
		try	{ 
			UIManager.setLookAndFeel ( UIManager . getSystemLookAndFeelClassName () ); 
		}
		catch(Exception e)	{
			Log.println(0,"ActionListDlg.init: " + e); //$NON-NLS-1$
			WindowUtil.errDlg(18001,e);
		}
		
		if (treeMdl != null)
		{
		tree = new JTree(treeMdl);
		tree.setRootVisible(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

		Resources resources = new Resources(this);
		Image image = resources.loadImage("leaf.gif"); 
		renderer.setLeafIcon(new ImageIcon(image));
		tree.setCellRenderer(renderer);
		// The selection listener tracks the chosen leaf, the expansion listener selects any
		// expanded folder, and the mouse listener makes a double-click act like Create.
		tree.addTreeSelectionListener(this);
		tree.addTreeExpansionListener(this);
		tree.addMouseListener( new MyMouseListener( this ) );
		buildUI();
		// Reopens the group whose leaf was chosen last; expanding fires treeExpanded, which
		// selects that group row, so no leaf starts out selected.
		if(row!=-1)
			tree.expandRow(row);
		}
	}

	/**
	 * This function is defines the attributes of the Dialog box and layout of the 
	 * window
	 *
	 */
	private void buildUI()
	{
	    Log.println(2,"buildUI()"); //$NON-NLS-1$

		JScrollPane scrollPane = new JScrollPane();
		getContentPane().setLayout(new BorderLayout());

		scrollPane.setBounds(20,20,310,200);
		scrollPane.getViewport().add(tree,null); 

		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
		JLabel lbl = new JLabel(msgCat.getMsg("Select the type of action you would like to create."));  
		lbl.setBounds(24,24,132,24);
		labelPanel.add(lbl);
		
		JPanel buttonPanel = new JPanel();
		JButton ok = new JButton(msgCat.getMsg(CREATE_ACTION_CMD));  
		ok.setBounds(72,264,84,28);
		buttonPanel.add(ok);
		ok.setActionCommand(CREATE_ACTION_CMD);
		ok.setName(CREATE_ACTION_CMD);
		ok.addActionListener(this);
			
		JButton close = new JButton(msgCat.getMsg("Cancel")); //$NON-NLS-1$ 
		close.setBounds(198,264,84,28);
		buttonPanel.add(close);
		close.setActionCommand(CLOSE_ACTION_CMD);
		close.setName(CLOSE_ACTION_CMD);
		close.addActionListener(this);

		JButton help = new JButton(msgCat.getMsg(HELP_ACTION_CMD)); 
		help.setBounds(324,264,84,28);
		buttonPanel.add(help);
		help.setActionCommand(HELP_ACTION_CMD);
		help.setName(HELP_ACTION_CMD);
		help.addActionListener(this);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(labelPanel, BorderLayout.NORTH);	
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
	
	    this.getContentPane().setSize(100,100);
	    this.getContentPane().add(panel,BorderLayout.CENTER);
	   
		this.setTitle(msgCat.getMsg("Action Type List"));  
        WindowUtil.sizeDialog(this,380,280,true);
		setResizable(false);
	}

	/**
	 * Puts the XML groups and actions under an invisible root and always adds the generic entry
	 * last; any exception is logged and shown, and null is returned.
	 */
	private DefaultTreeModel createTreeModel() 
	{
		try
		{
			DefaultMutableTreeNode treeroot = new DefaultMutableTreeNode();
			DefaultTreeModel treemdl = new DefaultTreeModel(treeroot);
			
			xmlRoot = JAXmlParser.getJavaActionDOM(_docRep);
			addToTree(xmlRoot, treeroot);
			// Stored under its localized text, which is the form displayActionDlg compares
			// against.
			DefaultMutableTreeNode genericJA = new DefaultMutableTreeNode(msgCat.getMsg(GENERIC_JA));
			treeroot.add(genericJA);

			return treemdl;
		}
		catch(Exception e)
		{
		    Log.println(0,"ActionListDlg.createTreeModel: " + e); //$NON-NLS-1$
			WindowUtil.errDlg("Add Action",10030); //$NON-NLS-1$
			e.printStackTrace();			
			return null;
		}
	}
	
	/**
	 * Walks the DOM depth-first. An ActionGroup element adds a folder and its subtree goes under
	 * it. An Action element adds a leaf under the current folder and records a JavaAction. Other
	 * elements add nothing, but their children are still scanned under the same parent. Example:
	 * root > ActionGroup name="Mail" > Action name="Send" gives a localized folder "Mail" holding
	 * a leaf "Send".
	 */
	private void addToTree(Element xmlElmt, DefaultMutableTreeNode baseTreeNode) 
	{
		DefaultMutableTreeNode fldr = baseTreeNode;
		String elementName = xmlElmt.getTagName();

		if (elementName.equalsIgnoreCase("ActionGroup"))//$NON-NLS-1$
		{
			String name = xmlElmt.getAttribute("name");//$NON-NLS-1$
			fldr = new DefaultMutableTreeNode(msgCat.getMsg(name));
			baseTreeNode.add(fldr);
		}
		else if (elementName.equalsIgnoreCase("Action"))//$NON-NLS-1$
		{
			String name = xmlElmt.getAttribute("name");//$NON-NLS-1$
			// The leaf and the table entry use the same name attribute; a repeated name shows two
			// leaves while the later JavaAction replaces the earlier one in the Hashtable.
			fldr.add(new DefaultMutableTreeNode(msgCat.getMsg(name)));
			createJavaAction(name,xmlElmt);
		}

		NodeList nds = xmlElmt.getChildNodes();
		for (int i=0;i<nds.getLength();i++)
		{
			org.w3c.dom.Node n = nds.item(i);
			// Only element nodes recurse; text and comment nodes between tags are skipped.
			if (n != null && n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
			{
				Element elmt = (Element)n;
				addToTree(elmt, fldr);
			}
		}
	}

	/**
	 * Reports whether the action DOM was loaded; since the constructor swallows failures, callers
	 * can use this to decide whether to show the dialog.
	 */
	public boolean isTreeCreated()
	{
		if(xmlRoot==null)
			return false;
		return true;
	}

	/**
	 * Copies five child tag texts into a new JavaActionImpl; a missing tag yields an empty string.
	 * On failure an error is shown and nothing is stored, although the leaf added before this call
	 * stays in the tree.
	 */
	private void createJavaAction(String actionName,Element actionElement) 
	{
		try
		{
			JavaAction action = new JavaActionImpl();
			String tagValue = "";//$NON-NLS-1$
			
			action.setActionName(actionName);
			tagValue = getChildTagValue("Description",actionElement);//$NON-NLS-1$
			action.setActionDescription(tagValue);
			tagValue = getChildTagValue("ClassName",actionElement);//$NON-NLS-1$
			action.setClassName(tagValue);
			tagValue = getChildTagValue("ClassPath",actionElement);//$NON-NLS-1$
			action.setClassPath(tagValue);
			tagValue = getChildTagValue("MethodName",actionElement);//$NON-NLS-1$
			action.setMethodName(tagValue);
			tagValue = getChildTagValue("EditorClassName",actionElement);//$NON-NLS-1$
			action.setEditorClassName(tagValue);
			javaActions.put(actionName,action);			
		}
		catch(Exception e)
		{
			Log.printStack(0,e);
			Log.println(0,"ActionListDlg.createJavaAction: " + e.getMessage()); //$NON-NLS-1$
			WindowUtil.errDlg("Add Action",20012); //$NON-NLS-1$
		}
		
	}

	/**
	 * Copies the chosen template's fields into the dialog's own action. An editor class name that
	 * is exactly empty opens the property-details dialog; any other name is loaded and driven by
	 * reflection.
	 */
	private void invokeActionEditor(JavaAction ja)
	{
		String className = ja.getEditorClassName();
		try
		{
			action.setEditorClassName(className);
			action.setClassName(ja.getClassName());
			action.setMethodName(ja.getMethodName());
			action.setActionDescription(ja.getActionDescription());
			// The template's display name is not carried over; the action starts with an empty
			// name.
			action.setActionName("");
			action.setClassPath(ja.getClassPath());
			// Only the exact empty string takes this branch, which is what getChildTagValue
			// returns when the EditorClassName tag is absent or blank.
			if(className !=null && className.equals(""))
			{
				JDialog dlg = null;
				ActionUDAMapping mapping = new ActionUDAMapping();
				dlg = new ActionPropertyDtlsDlg(_frame,_plan,mapping,action,_docRep,true);
				if (dlg != null)
				{
					WindowUtil.center(dlg);
					ComponentManager _compMgr = new ComponentManager();
					_compMgr.displayModal((JDialog)dlg);
					dlg.dispose();
				}				
			}
			else
			{
				Log.println(2," Loading class " + className); //$NON-NLS-1$
				// The editor class needs a public no-argument constructor and public methods
				// setEditMode(boolean), setJavaAction, setDocRepository, setNode, setPlan,
				// setSession and show(), each found by exact parameter type; a missing one throws
				// NoSuchMethodException, handled by the general catch below.
				Class exeClass = Class.forName(className);
				Method exeMethod = null;
				Object[] inputValue = null;  
				Class[] parameterType = null;  
				Object serviceObj = exeClass.newInstance();  
			
				// Edit mode is set first, before the data setters and before show.
				inputValue = new Object[1];
				inputValue[0] = new Boolean("true");
				parameterType = new Class[1]; 
				parameterType[0] = Boolean.TYPE;
				exeMethod = exeClass.getMethod("setEditMode",parameterType);  
				exeMethod.invoke(serviceObj,inputValue); 

				inputValue = new Object[1];
				inputValue[0] = action;
				parameterType = new Class[1];  
				// The parameter type is resolved on first use and cached in the static field for
				// later calls and instances.
				parameterType[0] = (javaActionClass==null) ? (javaActionClass = classForName("com.belnonex.iflow.model.workflow.JavaAction")): javaActionClass;  //$NON-NLS-1$
				exeMethod = exeClass.getMethod("setJavaAction",parameterType);
				exeMethod.invoke(serviceObj,inputValue);
				
				
				inputValue = new Object[1];
				inputValue[0] = _docRep;
				parameterType = new Class[1];  
				parameterType[0] = (docRepositoryClass==null) ? (docRepositoryClass = classForName("com.belnonex.iflow.model.wfadapter.DocRepository")): docRepositoryClass;  //$NON-NLS-1$
				exeMethod = exeClass.getMethod("setDocRepository",parameterType);
				exeMethod.invoke(serviceObj,inputValue);   

				inputValue = new Object[1];
				inputValue[0] = _node;
				parameterType = new Class[1];  
				parameterType[0] = (nodeClass==null) ? (nodeClass = classForName("com.belnonex.iflow.model.workflow.Node")): nodeClass;  //$NON-NLS-1$
				exeMethod = exeClass.getMethod("setNode",parameterType);
				exeMethod.invoke(serviceObj,inputValue);


				inputValue = new Object[1];
				inputValue[0] = _plan;
				parameterType = new Class[1];  
				parameterType[0] = (planClass==null) ? (planClass = classForName("com.belnonex.iflow.model.workflow.Plan")): planClass;  //$NON-NLS-1$
				exeMethod = exeClass.getMethod("setPlan",parameterType);
				exeMethod.invoke(serviceObj,inputValue);
			
				inputValue = new Object[1];
				inputValue[0] = _wfSession;
				parameterType = new Class[1];  
				parameterType[0] = (wfSessionClass==null) ? (wfSessionClass = classForName("com.belnonex.iflow.model.workflow.WFSession")): wfSessionClass;  //$NON-NLS-1$
				exeMethod = exeClass.getMethod("setSession",parameterType);
				exeMethod.invoke(serviceObj,inputValue);

				// A null parameter-type array and a null argument array are treated as empty,
				// matching a no-argument show().
				exeMethod = exeClass.getMethod("show",null);
				exeMethod.invoke(serviceObj,null);
			}		
		}
		catch(InvocationTargetException ite)
		{
		    Log.println(0,"ActionListDlg.invokeActionEditor: " + ite.getTargetException().getMessage()); //$NON-NLS-1$
		    Log.printStack(0,ite);
		    WindowUtil.errDlg(21801,ite.getTargetException().getMessage());
		}
		catch(Exception e)
		{
			Log.printStack(0,e);
			Log.println(0,"ActionListDlg.invokeActionEditor: Found unknown class " + className); //$NON-NLS-1$
			WindowUtil.errDlg(18116,className);
		}
	}

	/**
	 * Searches all descendants with the tag name, not only direct children, and returns the
	 * trimmed text of the last text node found across all matches; with no match the result is the
	 * empty string. Example: <Description> Sends mail </Description> gives "Sends mail".
	 */
	private String getChildTagValue(String tagName,Element actionElement) 
	{
		String strValue = ""; //$NON-NLS-1$
		NodeList descrNode;
		descrNode = actionElement.getElementsByTagName(tagName);
		NodeList elementsList;
		for(int k=0;k<descrNode.getLength();k++)
		{
		 org.w3c.dom.Node cElement= descrNode.item(k);
		 elementsList = cElement.getChildNodes();
	
		 for(int m=0;m<elementsList.getLength();m++)
		 {
			org.w3c.dom.Node attribute = elementsList.item(m);
			if(org.w3c.dom.Node.TEXT_NODE == attribute.getNodeType() && attribute.getNodeValue()!=null)
			{
				strValue = attribute.getNodeValue().trim();
			}
		 }
		}
		return strValue;
	}	

	public void actionPerformed(ActionEvent event)
	{
		String actionEvt = event.getActionCommand();
		if (actionEvt.equals(CLOSE_ACTION_CMD))
			dispose();
		else if (actionEvt.equals(HELP_ACTION_CMD))
		{
			String tabHelp = "AttachActionSets.html#ListActions";    //$NON-NLS-1$
			// Help finds the applet registered as "Toolbar" and opens the matching section of the
			// help page.
			AppGui ag = (AppGui)AppletList.getApplet("Toolbar"); //$NON-NLS-1$
			ag.showHelpSection(tabHelp);   
		}
		else if (actionEvt.equals(CREATE_ACTION_CMD))
			displayActionDlg();	
	}

	/**
	 * This event handler gets called when the user selects any node from the tree
	 * It Retrieves all the informations of the user selected node 
	 */
	public void valueChanged(TreeSelectionEvent event) 
	{
		// Single-selection mode means this is the only selected path.
		DefaultMutableTreeNode selection = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(selection==null) 
		return;
		Object obj = selection.getUserObject();
		
		TreeNode []path = null;
		// Leaves are the actions and the generic entry; a group folder with no actions is also a
		// leaf and would be treated as an action label.
		if (selection.isLeaf()) 
		{ 
			String str = (String)obj;
			javaActionName = str;
			path = selection.getPath();
			TreePath tr = new TreePath(path);
			// Saves the row of the leaf's parent folder for the next opening; for the generic
			// entry the parent is the hidden root, whose row is -1, so no group is reopened.
			row = tree.getRowForPath(tr.getParentPath());
		}
		else
		javaActionName = null;
	}

	/**
	 * This function invokes the supporting dialog box for the action if any class is 
	 * associated with it. if not invokes the ActionPropertyDetails Dialog for the user
	 * to fill the details
	 */
	private void displayActionDlg()
	{
		// Does nothing until a leaf is selected; otherwise this dialog is disposed before the next
		// dialog opens.
		JDialog dlg = null;

		if((javaActionName != null))
		{
			this.dispose();
			if(javaActionName.equals(msgCat.getMsg(GENERIC_JA)))
			{
				
				ActionUDAMapping mapping = new ActionUDAMapping();
				dlg = new ActionPropertyDtlsDlg(_frame,_plan,mapping,action,_docRep,true);
				if (dlg != null)
				{
					WindowUtil.center(dlg);
					ComponentManager _compMgr = new ComponentManager();
					_compMgr.displayModal((JDialog)dlg);
					dlg.dispose();
				}
			}
			else
			{
				// The direct lookup succeeds when the label equals the raw key; otherwise the loop
				// localizes each key until one matches. Example: key "SendMail" with catalog text
				// "Send mail" is found only by the loop.
				JavaAction javaAction = (JavaAction)javaActions.get(javaActionName);
				for (Iterator it = javaActions.keySet().iterator(); javaAction == null && it.hasNext();)
				{
					String key = (String)it.next();
					if (javaActionName.equals(msgCat.getMsg(key)))
						javaAction = (JavaAction)javaActions.get(key);
				}
				invokeActionEditor(javaAction);
			}
		}
	}

	/**
	 * Selecting the expanded folder makes valueChanged clear javaActionName, so Create does
	 * nothing until a leaf is chosen again.
	 */
	public void treeExpanded( TreeExpansionEvent evt )
	{
		tree.setSelectionPath( evt.getPath() );
	}
		
	public void treeCollapsed( TreeExpansionEvent evt )
	{
	}

	/**
	 * On a double-click, runs the same path as the Create button, acting on whatever leaf the
	 * first click selected.
	 */
	static class MyMouseListener extends MouseAdapter 
	{
		private final ActionListDlg dialog;

		MyMouseListener(ActionListDlg dialog) 
		{
			this.dialog = dialog;
		}

		public void mouseClicked(MouseEvent evt) 
		{
			if ((evt.getClickCount() == 2)) // Checking if it is double click
			{
				dialog.displayActionDlg();
			}
		}
		
		public void mousePressed(MouseEvent evt) {
		}

		public void mouseReleased(MouseEvent evt) {
		}
	};

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the call fits inside
	 * the field-caching expressions in invokeActionEditor; being an Error, it is not caught by
	 * that method's Exception handlers.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
