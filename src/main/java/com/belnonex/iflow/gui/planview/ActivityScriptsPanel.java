/*
 * Provides a property tab for editing the prologue and epilogue script text of either a plan
 * activity (a Node with its Plan) or a running node instance (a NodeInstance with its
 * ProcessInstance). Each constructor fills one of those pairs and nulls the other, then buildUI
 * picks a layout by operating system name, creates two wrapping text areas with Browse buttons,
 * disables them when the owner is not in edit mode or no repository is given, and loads the
 * current scripts. A Browse press opens a repository dialog, checks the chosen document out to a
 * local file, reads it into _buf and appends that text to the matching area. applyChanges writes
 * both areas back to whichever model object the panel was built for, and only while that owner is
 * in edit mode.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.dmsview.DirectoryDialog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import netscape.security.PrivilegeManager;

/**
 * The ActivityScriptsPanel class is the property tab that is used to handle scripts.
 * It provides a facility to edit scripts and select scripts from the document repository.
 * 
 */
public class ActivityScriptsPanel extends BasePropertyTabPane implements ActionListener {

	private JTextArea 					_prologueScript;
	private JTextArea 					_epilogueScript;
	private JScrollPane _prologueScriptPane;
	private JScrollPane _epilogueScriptPane;
	private JButton 		_prologueScriptButton;
	private JButton 		_epilogueScriptButton;
	private Node  			_activity;
	private NodeInstance         m_nodeInst;
	private ProcessInstance     m_procInst;
	private MessageCatalog			msgCat;
	/**
	 * Holds the text of the script most recently read by retrieveScript; it is replaced with a
	 * fresh buffer on each read, and actionPerformed appends it only after retrieveScript returns
	 * true.
	 */
	private StringBuffer 				_buf;
	private JFrame 						_parentFrame;
	private DocRepository			_docRepos;
	
	/** The plan to which the activity belongs */
	private Plan				m_plan;
			
  /**
   * Builds the panel from the data in the node instance.
   *
   * @param  p_frame  the owner of the panel
   * @param  p_procInst  the process instance
   * @param  p_nodeInst  the current node instance
   * @param  p_docRepos  the document repository
   */
  public ActivityScriptsPanel(JFrame p_frame, ProcessInstance p_procInst, NodeInstance p_nodeInst, DocRepository p_docRepos)
  {
    // Leaving _activity and m_plan null makes buildUI load the scripts from m_nodeInst and makes
    // applyChanges act only through m_procInst.
    Log.println(2, "ActivityScriptsPanel: ActivityScriptsPanel(Frame, Plan, ActivityInstance, DocRepository)");
    m_nodeInst  = p_nodeInst;
    m_procInst   = p_procInst;
    _parentFrame  = p_frame;
    _docRepos     = p_docRepos;
    _activity     = null;
    m_plan        = null;
    // Must run after the fields above are set, because buildUI reads m_plan, m_procInst and
    // _docRepos to decide which controls to disable and where to load the scripts from.
    buildUI();
  }

	/**
	 * Build ActivityScriptsPanel from the data in the activity.
	 *
	 * @param frame  the owner of the ActivityScriptsPanel
	 * @param plan  the plan to which the activity belongs
	 * @param activity  the current activity
	 * @param docRepos  the document repository
	 */
	public ActivityScriptsPanel(JFrame frame, Plan plan,
							Node activity, DocRepository docRepos) {
		Log.println(2, "ActivityScriptsPanel: ActivityScriptsPanel(Frame, Plan, Activity, DocRepository)");
		_activity = activity;
		_parentFrame = frame;
		_docRepos = docRepos;
		// A non-null plan makes buildUI read the scripts from _activity and makes applyChanges
		// write to it while the plan is in edit mode.
		m_plan = plan;
    m_nodeInst  = null;
    m_procInst   = null;
		buildUI();
	}
	
	private void buildUI() {
		// The catalog is created here and reused by retrieveScript and getTabTitle, so those only
		// work after buildUI has run.
		msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    setToolTipText(msgCat.getMsg("Displays available scripts"));
    setHelpFileName("DefineScripts.html");

	  /*
	   * If we're not on windows use layout2
	   */
	  if (!System.getProperty("os.name").startsWith("W")) {
		// buildUI2 creates its own text areas and buttons, registers the listeners and loads the
		// scripts, so the return keeps the rest of this method from building a second set.
		buildUI2();
		return;
	  }
	  
		JPanel 		bodyPanel = new JPanel();
		Border  		blackline;
		Border  		lineBorder;
		Border  		emptyBorder;
		
		// Each group is a horizontal box holding the text-area panel followed by the button panel.
		bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.X_AXIS));
	
        blackline = BorderFactory.createLineBorder(Color.black);
		lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Prologue:"));
        emptyBorder = BorderFactory.createEmptyBorder(5,5,5,5);
        bodyPanel.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));
        
		JPanel prologueScriptPanel = new JPanel();
		// Setting minimum, preferred and maximum to the same 450 by 110 keeps BoxLayout from
		// stretching the panel; with the 85-wide button panel a row needs 535 pixels plus borders.
		prologueScriptPanel.setMinimumSize(new Dimension(450, 110));
		prologueScriptPanel.setPreferredSize(new Dimension(450, 110));
		prologueScriptPanel.setMaximumSize(new Dimension(450, 110));
		// Top alignment keeps the 110-high text panel and the 40-high button panel flush along
		// their top edges in the horizontal box.
		prologueScriptPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		
		_prologueScript = new JTextArea();
		_prologueScript.setLineWrap(true);
		_prologueScriptPane = new JScrollPane();
		_prologueScriptPane.setMinimumSize(new Dimension(400, 110));
		_prologueScriptPane.setPreferredSize(new Dimension(400, 110));
		_prologueScriptPane.setMaximumSize(new Dimension(400, 110));
		_prologueScriptPane.getViewport().setView(_prologueScript);
		
		prologueScriptPanel.add(_prologueScriptPane);
		bodyPanel.add(prologueScriptPanel);
		
		JPanel bodyButtonPanel = new JPanel();
		bodyButtonPanel.setMinimumSize(new Dimension(85, 40));
		bodyButtonPanel.setPreferredSize(new Dimension(85, 40));
		bodyButtonPanel.setMaximumSize(new Dimension(85, 40));
		bodyButtonPanel.setAlignmentY(Component.TOP_ALIGNMENT);

		_prologueScriptButton = new JButton(msgCat.getMsg("Browse..."));
        bodyButtonPanel.add(_prologueScriptButton);
        bodyPanel.add(bodyButtonPanel);
        
		JPanel epiloguePanel = new JPanel();
	    epiloguePanel.setLayout(new BoxLayout(epiloguePanel, BoxLayout.X_AXIS));

        blackline = BorderFactory.createLineBorder(Color.black);
        lineBorder = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Epilogue:"));
        // A top inset of 0 instead of the prologue's 5 keeps the epilogue area tighter under its
        // title.
        emptyBorder = BorderFactory.createEmptyBorder(0,5,5,5);
        epiloguePanel.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));    

		JPanel epilogueScriptPanel = new JPanel();
		epilogueScriptPanel.setMinimumSize(new Dimension(450, 110));
		epilogueScriptPanel.setPreferredSize(new Dimension(450, 110));
		epilogueScriptPanel.setMaximumSize(new Dimension(450, 110));
		epilogueScriptPanel.setAlignmentY(Component.TOP_ALIGNMENT);
 
		_epilogueScript = new JTextArea();
		_epilogueScript.setLineWrap(true);
		_epilogueScriptPane = new JScrollPane();
		_epilogueScriptPane.setMinimumSize(new Dimension(400, 110));
		_epilogueScriptPane.setPreferredSize(new Dimension(400, 110));
		_epilogueScriptPane.setMaximumSize(new Dimension(400, 110));
		_epilogueScriptPane.getViewport().setView(_epilogueScript);
		
		epilogueScriptPanel.add(_epilogueScriptPane);
		epiloguePanel.add(epilogueScriptPanel);
		
		JPanel epilogueScriptButtonPanel = new JPanel();
		epilogueScriptButtonPanel.setMinimumSize(new Dimension(85, 40));
		epilogueScriptButtonPanel.setPreferredSize(new Dimension(85, 40));
		epilogueScriptButtonPanel.setMaximumSize(new Dimension(85, 40));
		epilogueScriptButtonPanel.setAlignmentY(Component.TOP_ALIGNMENT);
 
		_epilogueScriptButton = new JButton(msgCat.getMsg("Browse..."));
		epilogueScriptButtonPanel.add(_epilogueScriptButton);
		epiloguePanel.add(epilogueScriptButtonPanel);
		// Example: a plan outside edit mode, or any plan when no repository was given, disables
		// both text areas and both buttons; Browse depends on _docRepos in retrieveScript, so it
		// cannot be offered without one.
		if (m_plan!=null && (_docRepos == null || !m_plan.isInEditMode())) {
			_prologueScript.setEnabled(false);
			_prologueScriptButton.setEnabled(false);
			_epilogueScript.setEnabled(false);
			_epilogueScriptButton.setEnabled(false);
		}
		// Same rule for a process instance, keyed to structural edit mode instead of plan edit
		// mode.
		if (m_procInst != null && (_docRepos == null || !m_procInst.isInStructuralEditMode())) {
		  _prologueScript.setEnabled(false);
		  _prologueScriptButton.setEnabled(false);
		  _epilogueScript.setEnabled(false);
		  _epilogueScriptButton.setEnabled(false);
		}
		this.add(bodyPanel);
		this.add(epiloguePanel);
		 
		// Listeners are added even when the buttons are disabled; a disabled button fires no
		// action events.
		_prologueScriptButton.addActionListener(this);
		_epilogueScriptButton.addActionListener(this);
		 
		try {
		  // The source is chosen by m_plan rather than _activity, matching the constructor that
		  // set it.
		  if (m_plan!=null) {
		    setPrologueScript(_activity.getPrologueScript());
	      setEpilogueScript(_activity.getEpilogueScript());
		  }else {
		    setPrologueScript(m_nodeInst.getPrologueScript());
		    setEpilogueScript(m_nodeInst.getEpilogueScript());
		  }
		} catch (ModelException e) {
			// A load failure is logged and reported, and the areas keep whatever text they had, so
			// the panel still opens.
			Log.println(0, "ActivityScriptsPanel.buildUI: " + e);
			WindowUtil.errDlg(18063, e);
		}
	 }
 
	/**
	 * This method is called when a Browse button is pressed. It lets the user select a script
	 * and appends its content to the matching script area.
	 *
	 * @param e  the ActionEvent object
	 */
	public void actionPerformed(ActionEvent e) {
		Log.println(2, "ActivityScriptsPanel: actionPerformed(ActionEvent)");
		// Both checks are independent, but a source can match at most one of the two buttons, so
		// at most one area is changed per event.
		Object s = e.getSource();
		
		// The append runs only when retrieveScript returns true, and it adds to the existing text
		// rather than replacing it.
		if (s == _prologueScriptButton)
        	if(retrieveScript())
        		_prologueScript.append(_buf.toString());
		
		if (s == _epilogueScriptButton)
			if(retrieveScript())
				_epilogueScript.append(_buf.toString());
	}
	
	private boolean retrieveScript() {
		Log.println(2, "ActivityScriptsPanel: retrieveScript ()");
		DirectoryDialog directoryDialog = new DirectoryDialog(_parentFrame, true, _docRepos);
		File local;

		directoryDialog.setTitle(msgCat.getMsg("Select Script..."));
		// The dialog is centred and its title field hidden before show, and its cancel state and
		// selected path are read only after show returns.
		WindowUtil.center(directoryDialog); //center the Dialog
		directoryDialog.hideTitleField();
		directoryDialog.show();

		/* Stop the action if dialog is cancelled */
		if (directoryDialog.isCancelled()) //handle cancel button
			return false;
			
		/* Check out the selected script from the repository */
		String path =  directoryDialog.getSelectedPath();
		try {
			// Any exception from the checkout is reported and returns false, so nothing is
			// appended.
			local = _docRepos.checkOut(path, false);
		} catch(Exception dmse) {
			Log.println(0, "ActivityScriptsPanel.retrieveScript: " + dmse);
			WindowUtil.errDlg(14601, dmse);
			return false;
		}
		
		// A new buffer per attempt keeps text from an earlier Browse from being appended again.
		_buf = new StringBuffer();
			
		FileInputStream in = null;
		int read;
		// When running under Netscape, file access privilege is requested before the local copy is
		// opened; a refusal is reported and returns false.
		if (WindowUtil.isUsingNetscape()) {
			try {
				PrivilegeManager.enablePrivilege("UniversalFileAccess");
			} catch (Exception e) {
				Log.println(0, "ActivityScriptsPanel.retrieveScript: " + e);
				WindowUtil.errDlg(18424, e);
				return false;
			}
		}
			
		try {
			in = new FileInputStream(local.getPath());
		} catch(FileNotFoundException fnf) {
			Log.println(0, "ActivityScriptsPanel.retrieveScript: " + fnf);
			WindowUtil.errDlg(14604, fnf, local.getPath());
			return false;
		}
			
		try {	
			// The bytes are decoded to characters, so a character of several bytes stays whole.
			InputStreamReader reader = new InputStreamReader(in);
			// Characters are read one at a time until read returns -1 at end of stream; with no
			// charset given, InputStreamReader decodes with the platform default charset.
			while ((read = reader.read()) != -1) {
				_buf.append((char) read);
			}
			in.close();
		} catch(IOException ioe) {
			Log.println(0, "ActivityScriptsPanel.retrieveScript: " + ioe);
			WindowUtil.errDlg(14606, ioe);
		}
			
		return true;		
	}
	
	/**
	 * Returns the Prologue script.
	 *
	 * @return  the prologue script
	 */
	public String getPrologueScript() {
		Log.println(2, "ActivityScriptsPanel: getPrologueScript()");
		// Returns the area's current contents, including edits not yet applied; applyChanges
		// writes back exactly these values.
		return _prologueScript.getText();
	}

	/**
	 * Returns the epilogue script.
	 *
	 * @return  the epilogue script
	 */
	public String getEpilogueScript() {
		Log.println(2, "ActivityScriptsPanel: getEpilogueScript()");
		return _epilogueScript.getText();
	}

	/**
	 * Sets the prologue script from data in activity.
	 *
	 * @param script  the prologue script
	 */
	public void setPrologueScript(String script) {
		Log.println(2, "ActivityScriptsPanel: setPrologueScript(script)");
		// setText replaces the whole contents, unlike Browse, which appends.
		_prologueScript.setText(script);
	}

	/**
	 * Sets the epilogue script from data in activity.
	 *
	 * @param script  the epilogue script
	 */
	public void setEpilogueScript(String script) {
		Log.println(2, "ActivityScriptsPanel: setEpilogueScript(script)");
		_epilogueScript.setText(script);
	}
	
	public static void main(String[] args) {

		JFrame f = new JFrame();
		// The cast to Plan selects the Plan constructor, because with all arguments null both
		// four-parameter constructors would otherwise match and the call would be ambiguous.
		f.getContentPane().add(new ActivityScriptsPanel(f,(Plan) null, null, null));
		f.setSize(650,400);
		f.show();	
	}

  /**
   * Writes the UI values back to the model.
   */
  public void applyChanges()
  {
    // Each constructor makes only one of m_plan and m_procInst non-null, so at most one of the two
    // blocks below acts.
    if (m_plan != null && m_plan.isInEditMode())
    {
      try
      {
        // Both scripts are written inside one try, so if the prologue write throws, the epilogue
        // write is skipped and the error is reported.
        _activity.setPrologueScript(getPrologueScript());
        _activity.setEpilogueScript(getEpilogueScript());
      }
      catch (ModelException e)
      {
        Log.println(0, "ActivityScriptsPanel.applyChanges: " + e);
        WindowUtil.errDlg(18063, e);
      }
    }
    if (m_procInst != null && m_procInst.isInStructuralEditMode())
    {
      try
      {
      	// Writes to the node instance only while its process instance is in structural edit mode,
      	// mirroring the check that left the controls enabled.
      	m_nodeInst.setPrologueScript(getPrologueScript());
      	m_nodeInst.setEpilogueScript(getEpilogueScript());
      }
      catch (ModelException e)
      {
        Log.println(0, "ActivityScriptsPanel.applyChanges: " + e);
        WindowUtil.errDlg(18063, e);
      }
    }
  }

  /*
   * Alternative layout used on non-Windows platforms
   */
  private void buildUI2()
  {
  	 // The tab itself uses a GridBagLayout here, holding the prologue and epilogue groups in one
  	 // column.
  	 setLayout(new GridBagLayout());
   
     JPanel prologuePanel = new JPanel(new GridBagLayout());
     prologuePanel.setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("Prologue:")));
     JPanel epiloguePanel = new JPanel(new GridBagLayout());
     epiloguePanel.setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("Epilogue:")));

     _prologueScript = new JTextArea();
     _prologueScript.setLineWrap(true);
     _prologueScriptPane = new JScrollPane(_prologueScript);
     _prologueScriptButton = new JButton(msgCat.getMsg("Browse..."));
     _prologueScriptButton.addActionListener(this);
  
     _epilogueScript = new JTextArea();
     _epilogueScript.setLineWrap(true);
     _epilogueScriptPane = new JScrollPane(_epilogueScript);
     _epilogueScriptButton = new JButton(msgCat.getMsg("Browse..."));
     _epilogueScriptButton.addActionListener(this);
 
     // Applies the same disabling rule as buildUI, so both layouts behave alike.
     if (m_plan!=null && (_docRepos == null || !m_plan.isInEditMode())) {
        _prologueScript.setEnabled(false);
        _prologueScriptButton.setEnabled(false);
        _epilogueScript.setEnabled(false);
        _epilogueScriptButton.setEnabled(false);
     }
     if (m_procInst!=null && (_docRepos == null || !m_procInst.isInStructuralEditMode())) {
	    _prologueScript.setEnabled(false);
	    _prologueScriptButton.setEnabled(false);
	    _epilogueScript.setEnabled(false);
	    _epilogueScriptButton.setEnabled(false);
	 }
     // Scripts are loaded before the components are added; setText does not depend on the areas
     // being in the panel.
     try {
     	if (m_plan!=null) {
	      	setPrologueScript(_activity.getPrologueScript());
	      	setEpilogueScript(_activity.getEpilogueScript());
		}else {
			setPrologueScript(m_nodeInst.getPrologueScript());
	      	setEpilogueScript(m_nodeInst.getEpilogueScript()); 
		}
     } catch (ModelException e) {
         Log.println(0, "ActivityScriptsPanel.buildUI2: " + e);
         WindowUtil.errDlg(18063, e);
     }

     // The scroll pane fills column 0, spans two rows and takes all extra space through weights of
     // 1.0, with internal padding of 20 by 25 added to its size.
     prologuePanel.add(_prologueScriptPane, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0, GridBagConstraints.WEST,
   		  		GridBagConstraints.BOTH, new Insets(5,5,5,5), 20, 25));
     // The button sits in column 1, row 0 with zero weight and no fill, so it keeps its natural
     // size at the top right of the group.
     prologuePanel.add(_prologueScriptButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
               GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));

     epiloguePanel.add(_epilogueScriptPane, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0, GridBagConstraints.WEST,
         		GridBagConstraints.BOTH, new Insets(5,5,5,5), 20, 25));
     epiloguePanel.add(_epilogueScriptButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
               GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));

     // The two titled groups stack in rows 0 and 1 with equal weights of 1.0, so extra height is
     // split evenly; the 15-pixel top inset on the first group leaves space below the tab edge.
     add(prologuePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
                GridBagConstraints.BOTH, new Insets(15,10,5,10), 30, 30));
     add(epiloguePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(5,10,5,10), 30, 30));
     
  }

  /**
   * Gets the UI string associated with this tab. 
   * @return String representing the Title for this tab
   */
  public String getTabTitle()
  {
    // Relies on msgCat, which is only set once buildUI has run in the constructor.
    return msgCat.getMsg("Scripts");
  }
}
