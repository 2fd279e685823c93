package com.belnonex.iflow.apps.devclient;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The SaveAsDlg class inherits from the JDialog class. It is a save as dialog for 
 * saving a plan under a new name.
 */

public class SaveAsDlg extends JDialog implements ActionListener, WindowListener, KeyListener {
	
	private boolean _canceled;   // was Save As canceled?
	private JFrame _frame;  	  	 // parent frame (may not be meaningful in applet environment)
	private JButton _btnOK;
	private JLabel _lblName;
	private JButton _btnCancel;
	private JTextField _txtName;
	private JLabel _lblDescription;
	private JTextArea _txtDescription;
	
	private Plan _plan;
	private String _name;
	private String _desc;
	/**
	 * Every title and label of this dialog is looked up through this catalog during construction.
	 */
	private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

	/** 
	 *	Getter method for retrieving the value of the _canceled flag.
	 *
  	 * @return true (if canceled) or false if not canceled, from the boolean retrieved from the operation.
	 */
	public boolean operationCanceled() {
		return _canceled;
	}


	/** 
	 * The action event handler specified by the ActionListener interface.
	 *
	 * @param event <CODE>ActionEvent</CODE>.
	 */
	public void actionPerformed(ActionEvent event) {
		
		Object object = event.getSource();
		
		// Any source other than OK is treated as Cancel.
		if (object == _btnOK)
			on_ok();
		
		else
			on_cancel();
	}


	/** 
	 * Action corresponding to pressing the OK button. Reads and length-checks the
	 * new name and description, then closes the dialog.
	 */
	private void on_ok() {
		try {
			_name = _txtName.getText();
			// An over-long name is reported, then cut to its first 30 characters, and the dialog
			// still closes with the cut value. For example, a 35-character name is saved as
			// characters 0 to 29.
			if (_name.length() > 30) {
				Log.println(0, "SaveAsDlg.actionPerformed: " + _name);
				WindowUtil.errDlg(ErrorMessage.getErrorString(18246),
				                           18040, "Template name",
				                           _name, Integer.toString(30));
				
				_txtName.setText(_name.substring(0, 30));
				_name = _txtName.getText();
			}
			_desc = _txtDescription.getText();
			if (_desc.length() > 256) {
				Log.println(0, "SaveAsDlg.actionPerformed: " + _desc);
				// The error shows only the first 50 characters. The description is over 256 here,
				// so substring(0, 50) cannot go out of range.
				WindowUtil.errDlg(ErrorMessage.getErrorString(18246),
				                           18040, "Template description",
				                           _desc.substring(0, 50) + "...",
				                           Integer.toString(256));
				// Cut to 256 characters; as with the name, the dialog then closes and keeps the
				// shorter text.
				_txtDescription.setText(_desc.substring(0, 256));
				_desc = _txtDescription.getText();
			}
		} catch (Exception e) {
			// On any exception the dialog stays open and _canceled keeps its prior value.
			Log.println(0, "SaveAsDlg.actionPerformed: " + e);
			WindowUtil.errDlg(18246, e);
			return;
		}
		// Reached only when both values were read, possibly truncated.
		_canceled = false;
		this.setVisible(false);
	}

	/** 
	 * Action corresponding to pressing the Cancel button. Aborts save as action.
	 */
	private void on_cancel() {
		_canceled = true;
		this.setVisible(false);
	}

	/** 
	 * Getter method for retrieving the new plan name as entered by the user.
	 *
	 * @return The new plan name.
	 */
	public String getPlanName() {
		return _name;
	}


	/** 
	 * Getter method for retrieving the new plan description as entered by the user.
	 *
	 * @return The new plan description.
	 */
	public String getPlanDesc() {
		return _desc;
	}


	/**
	 * Constructor for the SaveAsDlg object.
	 *
	 * @param frame <CODE>JFrame</CODE> the parent frame.
	 * @param modal <CODE>boolean</CODE> whether this dialog is modal or not.
	 * @param plan <CODE>Plan</CODE> whose name and description are shown initially.
	 */
	public SaveAsDlg(JFrame frame, boolean modal, Plan plan) {

		super(frame, modal);
		setTitle(msgCat.getMsg("Save as..."));

		// set up gui elements and assign options
		_frame = frame;
		_plan = plan;

		// Only OS names starting with "W" get the absolute layout below. All others use the
		// GridBag layout in buildUI and return early.
		if (!System.getProperty("os.name").startsWith("W")) {
			buildUI();
			return;
		}

		Container pane = getContentPane();
		pane.setLayout(null);

		Insets insets = pane.getInsets();

		// This size is provisional; sizeDialog at the end sets the final height.
		this.setSize(insets.left+insets.right+440, insets.top+insets.bottom+210);
		this.setResizable(false);
		
		_lblName = new JLabel( msgCat.getMsg("Name:") );
		_lblName.setBounds( insets.left+15, insets.top+15, 95, 24 );
		pane.add(_lblName);

		_txtName = new JTextField(30);
		_txtName.setBounds( insets.left+120, insets.top+15, 300, 24 );
		_txtName.setBackground( Color.white );
		_txtName.setText(_plan.getName());
		_txtName.addKeyListener( this );
		pane.add(_txtName);

		_lblDescription = new JLabel( msgCat.getMsg("Description:") );
		_lblDescription.setBounds( insets.left+15, insets.top+50, 95, 24 );
		pane.add(_lblDescription);
				
		_txtDescription = new JTextArea();
		// The description uses the name field's font so both fields match; the step is skipped if
		// the field has no font.
		Font fon = _txtName.getFont();
		if (fon != null) _txtDescription.setFont(fon);
		_txtDescription.setBounds( insets.left+120, insets.top+50, 300, 70 );
		// The description has no key listener, so Enter there edits text instead of saving.
		_txtDescription.append(plan.getDesc());
		
		_txtDescription.setLineWrap(true);
		pane.add(_txtDescription);

		_btnOK = new JButton( msgCat.getMsg("OK") );
		_btnOK.setBounds( insets.left+120, insets.top+145, 90, 26 );
		_btnOK.addActionListener(this);
		pane.add(_btnOK);
	
		_btnCancel = new JButton( msgCat.getMsg("Cancel") );
		_btnCancel.setBounds( insets.left+250, insets.top+145, 90, 26 );
		_btnCancel.addActionListener(this);
		pane.add(_btnCancel);
	
		addWindowListener(this);

		/**
		* Make the dialog taller when running in Netscape or on Solaris.
		*/
		int bottomAdjust = 210;
		// Height grows from 210 to 240 under these conditions so the buttons fit.
		if (WindowUtil.isUsingNetscape() || System.getProperty("os.name").equals("Solaris"))
			bottomAdjust = 240;
		WindowUtil.sizeDialog(this,insets.left+insets.right+440,
			                  insets.top+insets.bottom+bottomAdjust);
			                  
	}


	public void windowClosed(WindowEvent event) {
	}


	public void windowOpened(WindowEvent event) {
		// Defaults to canceled so that closing through the window frame reports a cancel. JDialog
		// hides on close by default, and windowClosing does nothing.
		_canceled = true;
		_txtName.requestFocus();
	}


	public void windowClosing(WindowEvent event){
	}


	public void windowIconified(WindowEvent event){
	}


	public void windowActivated(WindowEvent event){
	}


	public void windowDeiconified(WindowEvent event){
	}


	public void windowDeactivated(WindowEvent event){
	}
	
	
	/**
	 * Handles the Enter key on the name field and the buttons.
	 * @param ke <CODE>KeyEvent</CODE> triggered by the user.
	 */
	public void keyPressed(KeyEvent ke) {
		Object src = ke.getSource();
		if (ke.getKeyCode() == ke.VK_ENTER) {
			// Enter in the name field or on OK saves; Enter on Cancel cancels.
			if( src == _txtName || src == _btnOK ) {
				on_ok();
			} else if( src == _btnCancel ) {
				on_cancel();
			}
		}
	}


	public void keyReleased(KeyEvent e) {
	}

	
	public void keyTyped(KeyEvent e) {
	}
	
	/**
	 * Builds the dialog with a GridBag layout. Called from the
	 * constructor if the OS is not Windows.
	 */
	private void buildUI() {

		setResizable(false);

		_lblName = new JLabel( msgCat.getMsg("Name:") );
		_txtName = new JTextField(30);
		_txtName.setText(_plan.getName());
		_txtName.addKeyListener( this );

		_lblDescription = new JLabel( msgCat.getMsg("Description:") );
		_txtDescription = new JTextArea();
		_txtDescription.append(_plan.getDesc());
		_txtDescription.setLineWrap(true);

		_btnOK = new JButton( msgCat.getMsg("OK") );
		_btnOK.addActionListener(this);

		_btnCancel = new JButton( msgCat.getMsg("Cancel") );
		_btnCancel.addActionListener(this);

		addWindowListener(this);

		int bottomAdjust = 210;

		// prepare GUI layout
		
		Container pane = getContentPane();
		// Labels go in column 0 and fields span columns 1 to 4. OK and Cancel share row 3 in
		// columns 2 and 3.
		pane.setLayout(new GridBagLayout());
		
		pane.add( _lblName,
				new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(10, 10, 5, 5),
					0, 0) );
		
		pane.add( _txtName,
				new GridBagConstraints(1, 0, 4, 1, 1, 0,
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(10, 0, 5, 10),
					30, 0) );
			
		pane.add( _lblDescription,
				new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(10, 10, 5, 5),
					0, 0) );
			
		// Only this layout wraps the description in a scroll pane. Weight 1 in both directions
		// lets it take any extra space.
		pane.add( new JScrollPane(_txtDescription),
				new GridBagConstraints(1, 1, 4, 2, 1, 1,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH,
					new Insets(10, 0, 5, 10),
					38, 30) );
		
		pane.add( _btnOK,
				new GridBagConstraints(2, 3, 1, 1, 0, 0,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(5, 85, 5, 2),
					0, 0) );
			
		pane.add( _btnCancel,
				new GridBagConstraints(3, 3, 1, 1, 0, 0,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(5, 5, 5, -5),
					0, 0) );
			
		Insets insets = pane.getInsets();
		// bottomAdjust is always 210 on this path, so sizeDialog receives the same height.
		this.setSize(insets.left+insets.right+440, insets.top+insets.bottom+210 );
		
		WindowUtil.sizeDialog(this,insets.left+insets.right+440,
			                   insets.top+insets.bottom+bottomAdjust);
		
	}
	
 
}
