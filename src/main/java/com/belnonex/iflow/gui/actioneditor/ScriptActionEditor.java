/*
 * Modal dialog for viewing or editing a script action. show() fills the fields from the inherited
 * action, builds the Swing layout and then applies enable states, in that order. The script tab
 * holds the script text and the details tab holds the name and notes. Browse checks a document out
 * of the repository and appends its text to the script. OK checks the inputs and writes the name,
 * the notes and three eTag-wrapped arguments back to the action.
 */
package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.common.server.privatedata.javaaction.JavaAction;
import com.belnonex.iflow.gui.dmsview.DirectoryDialog;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ScriptActionEditor extends ActionEditorImpl implements ActionListener
{


  	/**
  	 * Becomes true in populateValues once a stored script has been loaded into the text area.
  	 */
  	boolean editMode = false;
  	JDialog se = new JDialog();
  	boolean frameSizeAdjusted = false;

  	JTabbedPane scriptTabbedPane = new JTabbedPane();

  	JPanel scriptPanel = new JPanel();
  	
  	JLabel scriptLabel = new JLabel();
  	JPanel mainPanel = new JPanel();
  	JPanel buttonPanel = new JPanel();

	JTextArea scriptTextArea = new JTextArea();
	JPanel detailsPanel = new JPanel();
  	JLabel actionLabel = new JLabel();
	JLabel notesLabel = new JLabel();

  	JTextField actionTxt = new JTextField();
	JTextArea notes = new JTextArea();
	JScrollPane scriptPane = new JScrollPane(scriptTextArea);
	JScrollPane notesSp = new JScrollPane();

  	JButton browseButton = new JButton(msgCat.getMsg("Browse..."));
  	JButton okButton = new JButton(msgCat.getMsg("OK"));
   	JButton helpButton = new JButton(msgCat.getMsg("Help"));
  	JButton cancelButton = new JButton(msgCat.getMsg("Cancel"));
  	String scriptTextAreaStr = new String();
  	/**
  	 * Filled by retrieveScript with the checked-out file's text. actionPerformed appends it only
  	 * when that method returns true.
  	 */
  	private StringBuffer _buf;

	/**
	 * Every panel uses a null layout with absolute bounds, so sizes must stay consistent: the
	 * 475x440 dialog holds a 468x372 tabbed pane with the buttons below it at y 384. Tab titles
	 * are set by index, so the script panel must be added before the details panel.
	 */
	private void buildUI()
	{
		// set up dialog
        se.setTitle(msgCat.getMsg("Evaluate Script"));
		se.setModal(true);
		se.getContentPane().setLayout(new BorderLayout());
		se.setSize(475, 440);
		se.setVisible(false);
		// set up main panel
		mainPanel.setLayout(null);
		// BorderLayout resizes its centre component, so these bounds are replaced once the dialog
		// lays itself out.
		mainPanel.setBounds(24, 36, 475, 385);
		buttonPanel.setLayout(null);
		buttonPanel.setBounds(48, 384, 396, 24);

		se.getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(scriptTabbedPane);
		mainPanel.add(buttonPanel);

		// set up Ok/Cancel/Help buttons
		okButton.addActionListener(this);
		browseButton.addActionListener(this);
		helpButton.addActionListener(this);
		cancelButton.addActionListener(this);

		browseButton.setBounds(300, 12, 100, 24);
		okButton.setBounds(84, 0, 65, 24);
		cancelButton.setBounds(175, 0, 80, 24);
		helpButton.setBounds(266, 0, 95, 24);

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		// set up tabbed pane
		scriptTabbedPane.setBounds(0, 0, 468, 372);
		// Script panel
		scriptPanel.setLayout(null);

		scriptTabbedPane.add(scriptPanel);
		scriptPanel.setBounds(2, 24, 319, 225);

		scriptPanel.add(browseButton);
		scriptLabel.setText(msgCat.getMsg("Script:"));
		scriptPanel.add(scriptLabel);
		scriptLabel.setBounds(10, 12, 125, 24);

		scriptPanel.add(scriptPane);
		scriptPane.setBounds(10, 48, 445, 275);

		// Details Panel
		detailsPanel.setLayout(null);
		scriptTabbedPane.add(detailsPanel);
  		detailsPanel.setBounds(2, 24, 463, 345);
 		detailsPanel.setVisible(false);

		actionLabel.setText(msgCat.getMsg("Action name"));
		detailsPanel.add(actionLabel);
		actionLabel.setBounds(10, 20, 75, 24);

		detailsPanel.add(actionTxt);
		actionTxt.setBounds(90, 24, 365, 24);

		notesLabel.setText(msgCat.getMsg("Notes"));
		detailsPanel.add(notesLabel);
		notesLabel.setBounds(46, 60, 48, 24);

  		notesSp.getViewport().setView(notes);
		notesSp.setBounds(90, 65, 365, 250);
		detailsPanel.add(notesSp);

    	// set titles
		scriptTabbedPane.setTitleAt(0, msgCat.getMsg("Script:"));
 		scriptTabbedPane.setTitleAt(1, msgCat.getMsg("Details"));

		// Center the script editor window
		WindowUtil.center(se);
	}

	public ScriptActionEditor()
	{
	}

	public ScriptActionEditor(String sTitle)
	{
		this();
	}

	/**
	 * populateValues fills the fields, buildUI places them, and setEnables runs last so the enable
	 * states apply to the built components. Because the dialog is modal, se.show() blocks until OK
	 * or Cancel disposes it. Any exception from these steps is shown in an error dialog rather
	 * than thrown.
	 */
	public void show()
	{
		try
		{
			populateValues();
			buildUI();
			setEnables();
			se.show();
		}
		catch (Exception ex)
		{
		   	WindowUtil.errDlg(msgCat.getMsg("Script:"), ex);
		}
	}

	/**
	 * Falls back to a default name when the stored one is null or empty. The stored arguments are
	 * split by JavaAction.getParametersList. Only the first entry, which updateAction writes as
	 * the script, goes to the text area, after passing through JSConversions.unquote4JS.
	 */
	private void populateValues() throws Exception
	{
		Log.println(2, "ScriptActionEditor: populateValues()");

		String actionName = action.getActionName();
		if(actionName == null || actionName.length() == 0)
		{
			actionName = "JavaScript Action";
		}
		actionTxt.setText(actionName);
		notes.setText(action.getActionDescription());

		// Convert eTags
		String[] inputValues = JavaAction.getParametersList (action.getArgumentsUDANames());

		// An action with no stored arguments leaves the script area empty and editMode false.
		if (inputValues != null && inputValues.length > 0)
		{
			editMode = true;
			scriptTextArea.setText(JSConversions.unquote4JS(inputValues[0]));
		}

	}

	/**
	 * Every editing widget follows the inherited inEditMode flag. Disabled text is forced to black
	 * so a read-only view stays legible. Cancel and Help are not touched here, so they stay usable
	 * in either mode.
	 */
	public void setEnables()
	{
		scriptTabbedPane.setEnabled(inEditMode);
		actionTxt.setEnabled(inEditMode);
		notes.setEnabled(inEditMode);
		scriptPanel.setEnabled(inEditMode);
		scriptTextArea.setEnabled(inEditMode);

		actionTxt.setDisabledTextColor(Color.black);
		notes.setDisabledTextColor(Color.black);
		scriptTextArea.setDisabledTextColor(Color.black);

		okButton.setEnabled(inEditMode);
		browseButton.setEnabled(inEditMode);
	}


	/**
	 * OK rejects an empty script first, then an empty name. Each failure reports code 21101 with
	 * that field's label and moves focus to the field. Only when both are filled is the action
	 * updated and the dialog closed. The OK and Help tests are separate ifs, apart from the
	 * Cancel/Browse chain.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();
		if (source == okButton)
		{
			ModelException me = null;
			if (scriptTextArea.getText() == null || scriptTextArea.getText().length() == 0)
			{
				me = new ModelException(21101);
				WindowUtil.errDlg(me.getErrorCode(), msgCat.getMsg("Script:"));
				scriptTextArea.requestFocus();
				return;
			}
			else if (actionTxt.getText() == null || actionTxt.getText().length() == 0)
			{
				me = new ModelException(21101);
				WindowUtil.errDlg(me.getErrorCode(), msgCat.getMsg("Name"));
				actionTxt.requestFocus();
				return;
			}
			updateAction();
			se.dispose();
		}
		if (source == cancelButton)
		{
			se.dispose();
		}
		else if (source == browseButton)
		{
			// retrieveScript() method returns true if a script is found and retrieved.
			if (retrieveScript())
			{
				// Appends the file's text after the existing script rather than replacing it.
				scriptTextArea.append(_buf.toString());
			}
		}
		if(source == helpButton)
		{
			// Help opens only when an AppGui is registered under "Toolbar"; otherwise the click
			// does nothing.
			AppGui ag = (AppGui) AppletList.getApplet("Toolbar");
			if (ag != null)
			{
				ag.showHelpSection("ScriptActionEditor.html");
			}
		}
	}
	
    /**
     * Gets the entries from the various fields and updates the action
     * All values are stored as eTags
	 * Values stored are 
	 * - Script itself
	 * - Name
	 * - the constant "sec"
    */
    private void updateAction()
    {
		String actionName = actionTxt.getText();
		String actionDesc = notes.getText();
		String scriptTextAreaStr = scriptTextArea.getText();

		action.setActionName(actionName);
		action.setActionDescription(actionDesc);

		// Arguments go in the order script, name, then the constant. The script and name pass
		// through quote4JS, but the constant does not, so the last entry is exactly "<E>sec</E>".
		StringBuffer argumentList = new StringBuffer();
		argumentList.append(makeETags(scriptTextAreaStr, true));
		argumentList.append(makeETags(actionName, true));
		argumentList.append(makeETags ("sec", false));

	    action.setArgumentsUDANames(argumentList.toString());
    }

    /*
	 * Method: private boolean retrieveScript()
	 * Parameters:
	 * Actions:
	 * 1. Open directory dialog to enable user to select file containing script.
	 * 2. Read contents of file into StringBuffer _buf. 
	 * Returns true if file found and stored in _buf, else return false;
	 */
	private boolean retrieveScript()
	{
		Log.println(2, "ScriptActionEditor: retrieveScript ()");

        // Provide a selector for the file you want to use as your script
        DirectoryDialog directoryDialog = new DirectoryDialog(null, true, docRepos);
        directoryDialog.setTitle(msgCat.getMsg("Select Script..."));
         
		// center the dialog
		WindowUtil.center(directoryDialog);
		directoryDialog.hideTitleField();
		directoryDialog.show();
        // Cancelling leaves _buf as it was, and the false result stops actionPerformed from
        // appending it.
        if (directoryDialog.isCancelled())
        {
			return false;
        }		
        String path = directoryDialog.getSelectedPath();

        File localFile = null;

        // Check out the selected document into a local file
        try
        {
			// Any checkout failure is logged and shown with code 14601, and nothing is read.
			localFile = docRepos.checkOut(path, false);
        }
        catch (Exception  me)
        {
		    Log.println(0, "ScriptActionEditor.retrieveScript: " + me);
			WindowUtil.errDlg(14601, me);
			return false;
        }

		// _buf is reset before the file is opened, so an open failure below leaves it empty, and
		// false is returned as well.
		_buf = new StringBuffer();
		FileInputStream in = null;
		
		// Read into a FileInputStream
		try
		{
          in = new FileInputStream(localFile.getPath());
		}
		catch (FileNotFoundException fnf)
		{
		    Log.println(0, "ScriptActionEditor.retrieveScript: " + fnf);
			WindowUtil.errDlg(14604, fnf);
			return false;
		}
	
		try
		{
			// read from FileInputStream storing data into StringBuffer
			int read;
			// InputStreamReader uses the platform default charset. The loop reads one char at a
			// time until read() returns -1.
			InputStreamReader reader = new InputStreamReader(in);
			while ((read = reader.read()) != -1)
			{
				_buf.append((char) read);
			}
			in.close();
		}
		catch (IOException ioe)
		{
		    Log.println(0, "ScriptActionEditor.retrieveScript: " + ioe);
			WindowUtil.errDlg(14606, ioe);
		}
        // Also reached after an IOException reported with code 14606, so whatever was read before
        // the error is still appended by the caller.
        return true;

	}
	
	/**
	 * Wraps str in <E>...</E> after escaping <, > and &; quotes and apostrophes pass through
	 * unchanged. For example, with makeItLiteral false, "a<b" becomes "<E>a&lt;b</E>" and an empty
	 * string becomes "<E></E>". A null str throws NullPointerException.
	 */
	public static String makeETags (String str, boolean makeItLiteral)
	{
	    final String Quot = "&quot;";
	    final String Apos = "&apos;";
	    final String Lt   = "&lt;";
	    final String Gt   = "&gt;";
	    final String Amp  = "&amp;";

	    // With makeItLiteral true, the string first passes through JSConversions.quote4JS into a
	    // buffer presized to the input length. The escaping below then applies to that quoted
	    // result.
	    if (makeItLiteral) {
	    	StringBuffer strBuf = new StringBuffer (str.length ());
	    	JSConversions.quote4JS(strBuf, str);
	    	str = strBuf.toString();
	    }

		StringBuffer validStr = new StringBuffer ("<E>");
		for (int i=0; i < str.length (); i++)
		{
		    char currentChar = str.charAt(i);
		    
		    //mapping invalid XML chars to non-structural eTags
		    switch (currentChar)
	    	{
				case '<':
				    validStr.append (Lt);
				    break;
				case '>':
				    validStr.append (Gt);
				    break;
				case '&':
				    validStr.append (Amp);
				    break;
				default:
	                validStr.append (currentChar);		       
			}
	    }
	    validStr.append ("</E>");
	    return validStr.toString ();
	}

}
