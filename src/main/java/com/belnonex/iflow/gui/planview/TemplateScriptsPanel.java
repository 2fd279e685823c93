package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.dmsview.DirectoryDialog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.Color;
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

/**
 * Shows the init and commit script of a plan
 */
public class TemplateScriptsPanel extends JPanel implements ActionListener {

	private JTextArea _initScript;
	private JTextArea _commitScript;
	private JScrollPane _initScriptPane;
	private JScrollPane _commitScriptPane;
	private Plan _plan;
	private MessageCatalog msgCat;
	private JFrame _parentFrame;
	
	private JButton _initScriptButton;
	private JButton _commitScriptButton;
	private StringBuffer _buf;
	private DocRepository _docRepos;

/**
 * TemplateScriptsPanel Constructor
 *
 * @param frame the JFrame which this panel is displayed in
 * @param plan the plan which init and commit script is to be shown
 * @param docRepos Document Repository. To be null if not in the plan edit mode, otherwise not null
 *
 */
public TemplateScriptsPanel(JFrame frame, Plan plan,DocRepository docRepos){
	super();
	Log.println(2, "TemplateScriptsPanel: TemplateScriptsPanel(JFrame, Plan, DocRepository)");
	_plan = plan;
	_parentFrame = frame;
	// This must be assigned before buildUI runs, because buildUI reads the field to decide whether
	// the controls are enabled.
	_docRepos = docRepos;
	msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
	// Only an os.name starting with "W" gets the fixed-size BoxLayout below; every other platform
	// gets the GridBagLayout from buildUI and returns here. Both paths must create the same text
	// areas and buttons, since the getters, setters and actionPerformed use them.
	if( !System.getProperty("os.name").startsWith("W") ) { 	// layout for non-Windows platforms
		buildUI();
		return;
	}
			
	setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
	
	// first the panel with the Init script
	JPanel initPanel = new JPanel();
	initPanel.setLayout(new BoxLayout(initPanel,BoxLayout.X_AXIS));
	
	Border blackline = BorderFactory.createLineBorder(Color.black);
	Border lineBorder = BorderFactory.createTitledBorder(blackline,msgCat.getMsg("Init Script"));
	Border emptyBorder = BorderFactory.createEmptyBorder(5,5,5,5);
	initPanel.setBorder(BorderFactory.createCompoundBorder(lineBorder,emptyBorder));
	
	// set up the init script text field
	
	JPanel initScriptPanel = new JPanel();
	// Minimum, preferred and maximum are all the same, so BoxLayout cannot stretch this cell. The
	// 400-wide scroll pane sits inside a 450-wide panel, and with the 85-wide button panel each
	// row is 535 pixels plus borders.
	initScriptPanel.setMinimumSize(new Dimension(450,110));
	initScriptPanel.setPreferredSize(new Dimension(450,110));
	initScriptPanel.setMaximumSize(new Dimension(450,110));
	initScriptPanel.setAlignmentY(TOP_ALIGNMENT);
	_initScript = new JTextArea();
	_initScript.setLineWrap(true);
	_initScriptPane = new JScrollPane();
	_initScriptPane.setMinimumSize(new Dimension(400,110));
	_initScriptPane.setPreferredSize(new Dimension(400,110));
	_initScriptPane.setMaximumSize(new Dimension(400,110));
	_initScriptPane.getViewport().setView(_initScript);
	initScriptPanel.add(_initScriptPane);

	initPanel.add(initScriptPanel);
	
	// set up the browse button
	JPanel initButtonPanel = new JPanel();
	initButtonPanel.setMinimumSize(new Dimension(85,40));
	initButtonPanel.setPreferredSize(new Dimension(85,40));
	initButtonPanel.setMaximumSize(new Dimension(85,40));
	initButtonPanel.setAlignmentY(TOP_ALIGNMENT);
	_initScriptButton = new JButton(msgCat.getMsg("Browse..."));

	initButtonPanel.add(_initScriptButton);
	initPanel.add(initButtonPanel);
	
	// now the panel with the commit script
	JPanel commitPanel = new JPanel();
	commitPanel.setLayout(new BoxLayout(commitPanel,BoxLayout.X_AXIS));
	
	blackline = BorderFactory.createLineBorder(Color.black);
	lineBorder = BorderFactory.createTitledBorder(blackline,msgCat.getMsg("Commit Script"));
	// Unlike the init panel, this has no top padding inside the titled border.
	emptyBorder = BorderFactory.createEmptyBorder(0,5,5,5);
	commitPanel.setBorder(BorderFactory.createCompoundBorder(lineBorder,emptyBorder));
	
	// set up the commit script text field
	
	JPanel commitScriptPanel = new JPanel();
	commitScriptPanel.setMinimumSize(new Dimension(450,110));
	commitScriptPanel.setPreferredSize(new Dimension(450,110));
	commitScriptPanel.setMaximumSize(new Dimension(450,110));
	commitScriptPanel.setAlignmentY(TOP_ALIGNMENT);
	_commitScript = new JTextArea();
	_commitScript.setLineWrap(true);
	_commitScriptPane = new JScrollPane();
	_commitScriptPane.setMinimumSize(new Dimension(400,110));
	_commitScriptPane.setPreferredSize(new Dimension(400,110));
	_commitScriptPane.setMaximumSize(new Dimension(400,110));
	_commitScriptPane.getViewport().setView(_commitScript);
	commitScriptPanel.add(_commitScriptPane);
	
	commitPanel.add(commitScriptPanel);
	
	// set up the browse button
	JPanel commitScriptButtonPanel = new JPanel();
	commitScriptButtonPanel.setMinimumSize(new Dimension(85,40));
	commitScriptButtonPanel.setPreferredSize(new Dimension(85,40));
	commitScriptButtonPanel.setMaximumSize(new Dimension(85,40));
	commitScriptButtonPanel.setAlignmentY(TOP_ALIGNMENT);
	_commitScriptButton = new JButton(msgCat.getMsg("Browse..."));
	
	commitScriptButtonPanel.add(_commitScriptButton);
	commitPanel.add(commitScriptButtonPanel);
	
	// Both buttons share this listener, and actionPerformed tells them apart by the source's
	// identity.
	_initScriptButton.addActionListener( this);
	_commitScriptButton.addActionListener( this);

	// With no repository or a plan outside edit mode, both areas and buttons are disabled.
	// retrieveScript calls _docRepos directly, so the buttons must stay disabled whenever it is
	// null. The plan must not be null here.
	if (docRepos == null || !plan.isInEditMode()) {
		_commitScript.setEnabled(false);
		_commitScriptButton.setEnabled(false);
		_initScript.setEnabled(false);
		_initScriptButton.setEnabled(false);
	}
	
	add(initPanel);
	add(commitPanel);
}
	/**
	ActionListener of this panel
	*/

	public void actionPerformed(ActionEvent e) {
		Log.println(2, "TemplateScriptsPanel: actionPerformed(ActionEvent)");
		Object s = e.getSource();	
		if (s == _initScriptButton) {
			if (retrieveScript()){
				// The loaded script is appended to the text already in the area, not put in its
				// place.
				_initScript.append(_buf.toString());
			}
		} 
		if (s == _commitScriptButton) {
			if (retrieveScript()){				
				_commitScript.append(_buf.toString());
			}
		} 
	}
	/**
	 * Retrieves a document and loads it to the buffer
	 */
	private boolean retrieveScript() {
		Log.println(2, "TemplateScriptsPanel: retrieveScript ()");
		// Let the user select the document via a dialog
		DirectoryDialog directoryDialog = new DirectoryDialog(_parentFrame, true, _docRepos );
		directoryDialog.setTitle(msgCat.getMsg("Select Script..."));
		WindowUtil.center(directoryDialog);
		directoryDialog.hideTitleField();
		directoryDialog.show();
		//If the cancel button is pressed, directoryDialog.isCancelled returns true.
		if(directoryDialog.isCancelled()) {
			return false;
		}
		//If the OK button is pressed, get the selected doc and load up the text
		String path = directoryDialog.getSelectedPath();
		File localFile = null;
		try{
			// Any failure to check out shows error 14601 and returns false, so nothing is
			// appended.
			localFile = _docRepos.checkOut( path, false);
		} catch( Exception me) {
			Log.println(0, "TemplateScriptsPanel.retrieveScript: " + me );
			WindowUtil.errDlg( 14601, me);
			return false;
		}
		// _buf is recreated on each load, so it holds only the last file read. actionPerformed
		// reads it only after this method returns true.
		_buf = new StringBuffer();
		FileInputStream in = null;
		try {
			in = new FileInputStream(localFile.getPath());
		} catch (FileNotFoundException fnf) {
			Log.println( 0, "TemplateScriptsPanel.retrieveScript: " + fnf );
			WindowUtil.errDlg( 14604, fnf);
			return false;
		}
		try {
			int chr;
			// The bytes are decoded to characters, and read() returns -1 at end of stream.
			InputStreamReader reader = new InputStreamReader(in);
			while ((chr = reader.read()) != -1) {
				_buf.append((char) chr);
			}
			in.close();
		} catch (IOException ioe) { 
			Log.println( 0, "TemplateScriptsPanel.retrieveScript: " + ioe );
			WindowUtil.errDlg( 14606, ioe);
		}
		return true;
	}
	/** Returns the init script
	* @return init script
	*/
	public String getInitScript(){
		Log.println(2, "TemplateScriptsPanel: getInitScript()");
		return _initScript.getText();
	}
	/** Returns the commit script
	* @return commit script
	*/
	public String getCommitScript(){
		Log.println(2, "TemplateScriptsPanel: getCommitScript()");
		return _commitScript.getText();
	}
	/** Sets the init script
	* @param script the new init script
	*/
	public void setInitScript(String script){
		Log.println(2, "TemplateScriptsPanel: setInitScript(script)");
		_initScript.setText(script);
	}
	/** Sets the commit script
	* @param script the new commit script
	*/
	public void setCommitScript(String script){
		Log.println(2, "TemplateScriptsPanel: setCommitScript(script)");
		_commitScript.setText(script);
	}
	/**
	* Stores all changes (init and commit script) in the plan
	*/
	public void applyChanges(){
		// saves the changes to the plan
		try{
			// Changes are written only to a non-null plan in edit mode. The commit script is set
			// before the init script, and any exception from either shows error 21008.
			if (_plan != null && _plan.isInEditMode()){
				_plan.setCommitScript(getCommitScript());
				_plan.setInitScript(getInitScript());
			}
		} catch( Exception e) {
			Log.println(0, "TemplateScriptsPanel.applyChanges: " + e );
			WindowUtil.errDlg( 21008, e);
		}
	}

    private void buildUI() {
      // Config the Initiation Script and The Commit Script layout.

        setLayout(new GridBagLayout());

        // UI Panels
        JPanel initPanel = new JPanel(new GridBagLayout());
        initPanel.setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("Init Script")));
        JPanel commitPanel = new JPanel(new GridBagLayout());
        commitPanel.setBorder(BorderFactory.createTitledBorder(msgCat.getMsg("Commit Script")));

        // UI Components
        _initScript = new JTextArea();
	_initScript.setLineWrap(true);
        _initScriptPane = new JScrollPane(_initScript);
        _initScriptButton = new JButton(msgCat.getMsg("Browse..."));
        _initScriptButton.addActionListener(this);

        _commitScript = new JTextArea();
	_commitScript.setLineWrap(true);
        _commitScriptPane = new JScrollPane(_commitScript);
        _commitScriptButton = new JButton(msgCat.getMsg("Browse..."));
        _commitScriptButton.addActionListener(this);

        // Uses the fields, so _plan must not be null. The enabling rule is the same as on the
        // Windows path.
        if (_docRepos == null || !_plan.isInEditMode()) {
            _commitScript.setEnabled(false);
            _commitScriptButton.setEnabled(false);
            _initScript.setEnabled(false);
            _initScriptButton.setEnabled(false);
        }

        // init script panel components
        initPanel.add(_initScriptPane, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 20, 25));
        initPanel.add(_initScriptButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // commit script panel components
       commitPanel.add(_commitScriptPane, 
       	new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0, GridBagConstraints.WEST,
                                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 20, 25));
        commitPanel.add(_commitScriptButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        // main layout panels
         add(initPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
         	GridBagConstraints.WEST, GridBagConstraints.BOTH,                               
         	new Insets(15, 10, 5, 10), 30, 30));
         add( commitPanel, new GridBagConstraints(0, 1, 1,1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                 new Insets(5,10,5,10), 30, 30));      
    }
}
