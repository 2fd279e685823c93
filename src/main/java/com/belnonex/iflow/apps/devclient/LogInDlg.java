package com.belnonex.iflow.apps.devclient;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.WFSession;

import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The LogInDlg class inherits from the JDialog class. It is a dialog for logging on a flow server. 
 */
public class LogInDlg extends JDialog implements ActionListener, WindowListener, KeyListener {
	
	/** Field indicating whether this dialog box retrieved a user name and password for creating a server session. */
	private boolean _bSuccess;
	
	/**
	 * Set from the fields only when Log in is pressed; setUser and setServer also store the values
	 * passed to them. _password is set only by the Log in action.
	 */
	private String _user;
	private String _server;
	private String _password;
	
						// dialog labels
	private JLabel _lblUser;
	private JLabel _lblPasswd;
	private JLabel _lblServer;
	
	private JFrame _frame;  // parent frame (may not be meaningful in applet environment)
	private JButton _btnLogin;
	private JButton _btnCancel;
	private JButton _btnHelp;
	private JComboBox _cmbServer;
	private JTextField _txtUser;
	private JPasswordField _txtPasswd;
	
	private WFSession _wfm;
	/**
	 * Set once _wfm.logIn succeeds and never cleared, so later Log in actions on this dialog stop
	 * before calling logIn again.
	 */
	private boolean _bLoggedIn = false;

	
	/** 
	 *	Constructor method for the LogInDlg object. Uses a WFSession to fill the list
	 *  of available workflow servers. 
	 *
	 *	@param	frame <CODE>JFrame</CODE> of the application. 
	 *	@param	modal <CODE>boolean</CODE> indicating modality of the dialog. 
	 *	@param  wfm <CODE>WFSession</CODE>. 
	 */
	
	public LogInDlg(JFrame frame, boolean modal, WFSession wfm) {
		// Builds all widgets first, because the server list below is loaded into _cmbServer, which
		// must already exist.
		this(frame, modal);
		_wfm = wfm;
		
		String servers[] = null;
		// Stays false if the server list cannot be fetched or is empty, so isSuccess() reports the
		// failed load until the dialog is opened.
		_bSuccess = false;
		try {
			servers = _wfm.getServerList();
		} catch (Exception e) {
			Log.println(0, "LogonDlg.<constructor>: " + e);
			WindowUtil.errDlg(18804, e);
			return;
		}

		// An empty list leaves the combo box empty and the dialog not successful.
		if (servers.length < 1) {
			Log.println(0, "LogonDlg.<constructor>: no servers");
			WindowUtil.errDlg("Login", 18804);
			return;
		}
		
			// load server combobox and default to the first server in the list
		
		for (int i=0; i<servers.length; i++) {
			_cmbServer.addItem(servers[i]);
		}
		// Here true only means the server list loaded. windowOpened resets it to false, and only a
		// completed login sets it true again.
		_bSuccess = true;
		
	}

	
	/** 
	 *	Constructor method for creating the GUI elements of the dialog. 
	 *
	 *	@param	frame <CODE>JFrame</CODE> of the application. 
	 *	@param	modal <CODE>boolean</CODE> indicating modality of the dialog. 
	 */
	public LogInDlg(JFrame frame, boolean modal) {
		
		super(frame, "Log in", modal);
		_frame = frame;
		
			// setup the main container and lay it out
		
		Container pane = getContentPane();
		// Null layout: every component is placed by absolute setBounds offsets from the pane
		// insets, so moving one widget means adjusting its neighbours by hand.
		pane.setLayout(null);
		Insets insets = pane.getInsets();
		
		_lblUser = new JLabel("User ID:");
		// Rows sit 40 px apart at y = 15, 55, 95. Labels are at x 15 and 95 wide; fields are at x
		// 120 and 210 wide.
		_lblUser.setBounds( insets.left+15, insets.top+15, 95, 24 );
		pane.add(_lblUser);
		
		_txtUser = new JTextField();
		_txtUser.setBounds( insets.left+120, insets.top+15, 210, 24);
		pane.add(_txtUser);
		
		_lblPasswd = new JLabel("Password:");
		_lblPasswd.setBounds( insets.left+15, insets.top+55, 95, 24);
		pane.add(_lblPasswd);
		
		_txtPasswd = new JPasswordField();
		_txtPasswd.setBounds( insets.left+120, insets.top+55, 210, 24 );
		_txtPasswd.setEchoChar('*');
		// Only the password field and the buttons get this key listener, so Enter in the user
		// field does nothing.
		_txtPasswd.addKeyListener( this );
		pane.add(_txtPasswd);
		
		_lblServer = new JLabel("Server:");
		_lblServer.setBounds( insets.left+15, insets.top+95, 95, 24);
		pane.add(_lblServer);
		
		_cmbServer = new JComboBox();
		_cmbServer.setBounds( insets.left+120, insets.top+95, 210, 24 );
		pane.add(_cmbServer);
		
	    // Buttons sit at x 25, 125 and 225 and are each 90 wide, which leaves 10 px gaps. Only the
	    // height changes with the platform check.
	    _btnLogin = new JButton("Log in");
	    // Increase the button's height if using Solaris.
	    if (WindowUtil.isUsingSolaris()) {
	    	_btnLogin.setBounds( insets.left+25, insets.top+155, 90, 40);
	    } else {
	    	_btnLogin.setBounds( insets.left+25, insets.top+155, 90, 26);
	    }
	    _btnLogin.addActionListener(this);
	    _btnLogin.addKeyListener( this );
	    pane.add(_btnLogin);
	    
	    _btnCancel = new JButton("Cancel");
	    // Increase the button's height if using Solaris.
	    if (WindowUtil.isUsingSolaris()) {
	    	_btnCancel.setBounds( insets.left+125, insets.top+155, 90, 40);
	    } else {
		    _btnCancel.setBounds( insets.left+125, insets.top+155, 90, 26);
	    }
	    _btnCancel.addActionListener(this);
	    _btnCancel.addKeyListener( this );
	    pane.add(_btnCancel);
	    
	    _btnHelp = new JButton("Help");
	    // Increase the button's height if using Solaris.
	    if (WindowUtil.isUsingSolaris()) {
	    	_btnHelp.setBounds( insets.left+225, insets.top+155, 90, 40);
	    } else {
	    	_btnHelp.setBounds( insets.left+225, insets.top+155, 90, 26);
	    }
	    _btnHelp.addActionListener( this );
	    _btnHelp.addKeyListener( this );
	    pane.add(_btnHelp);
	    
	    setResizable(false);
	    /**
	     * Make the Login dialog taller when running in Netscape or the
	     * Java Plug-in so that the buttons are not cut off.
	     */
	    if (WindowUtil.isUsingNetscape() || WindowUtil.isUsingJavaPlugIn())
	    	WindowUtil.sizeDialog(this,insets.left+insets.right+350,
			  insets.top+insets.bottom+225, true);
	    else
	    	WindowUtil.sizeDialog(this, insets.left+insets.right+350,
			  insets.top+insets.bottom+220);
	    addWindowListener(this);
	}


	/** 
	 *	Constructor method for the LogInDlg object. 
	 *
	 *	@param	frame <CODE>JFrame</CODE> of the application. 
	 *	@param	title <CODE>String</CODE> as the title dialog box. 
	 *	@param	modal <CODE>boolean</CODE> indicating modality of the dialog. 
	 *	@param  wfm <CODE>WFSession</CODE>. 
	 */
	public LogInDlg(JFrame frame, String title, boolean modal, WFSession wfm) {
		// The title set here replaces the default "Log in" title passed to the superclass.
		this(frame, modal, wfm);
		setTitle(title);
	}

	
	/** 
	 * Called when a key is pressed. 
	 *	
	 *	@param	ke <CODE>KeyEvent</CODE> indicating one of the key actions. 
	 */
	public void keyPressed(KeyEvent ke) {
		Object src = ke.getSource();
		// Enter on the password field or the Log in button logs in. Enter on Cancel or Help
		// triggers that button. This path skips the failure delay in actionPerformed.
		if (ke.getKeyCode() == ke.VK_ENTER) {
			if( src == _txtPasswd || src == _btnLogin ) {
				btnLogin_Action();
			} else if( src == _btnCancel ) {
				btnCancel_Action();
			} else if( src == _btnHelp ) {
				btnHelp_Action();
			}
		}
	}


	public void keyTyped(KeyEvent ke) {
	}


	public void keyReleased(KeyEvent ke) {
	}


	/** 
	 * Tracks successful or unsuccessful log in as a boolean value. 
  	 * @return true if user and password were succesfully validated by
 	 * the workflow server, false otherwise
 	 */
	public boolean isSuccess() {
		// After the dialog is opened, this is true only after a completed logIn, and false after
		// Cancel or a failed login.
		return _bSuccess;
	}


	/** 
	 *	Sets the server name field in the dialog with a specified named of flow server. 
	 *
	 *	@param	server <CODE>String</CODE> specifying a flow server. 
	 */
	public void setServer(String server) {
		_server = server;
		// With a non-editable combo box, a name that is not in the list leaves the current
		// selection unchanged, although _server still holds the given name.
		_cmbServer.setSelectedItem(_server);
	}


	/** 
	 *	Sets the user name field in the dialog with a specified user name. 
	 *
	 *	@param	name <CODE>String</CODE> specifying the user name. 
	 */
	public void setUser(String name) {
		_user = name;
		_txtUser.setText(_user);
	}


	/** 
	 * getter method for retrieving the username recorded in the dialog box. 
	 * 
	 * @return user name. 
	 */
	public String getUser() {
		return _user;
	}


	/** 
	 * Getter method for retrieving the password recorded in the dialog box. 
	 * @return password.
	 */
	public String getPassword() {
		return _password;
	}


	/** 
	 * Setter method for setting the message catalog for internationalization of GUIs. 
	 *  
	 *	@param	msgCat <CODE>MessageCatalog</CODE>. 
	 */
	public void setMessageCatalog(MessageCatalog msgCat) {
		// Only labels and button texts are replaced, and the English strings are used as keys. The
		// user label key "User name:" differs from the initial "User ID:" text.
		Log.println(2, "LogInDlg.setMessageCatalog");
				
		// dialog labels
		_lblUser.setText( msgCat.getMsg("User name:") );
		_lblPasswd.setText( msgCat.getMsg("Password:") );
		_lblServer.setText( msgCat.getMsg("Server:") );
		
		// buttons
		_btnLogin.setText( msgCat.getMsg("Log in") );
	   _btnCancel.setText( msgCat.getMsg("Cancel") );
		_btnHelp.setText( msgCat.getMsg("Help") );
	}


	/** 
	 * Action on Login button. Prevalidates user/password/flow server combination. 
	 */
	private void btnLogin_Action() {
		// Checks run in order: user, then password. The first empty one gets the error and focus,
		// and later fields are not read. Only zero length is rejected, so blanks pass.
		_user = _txtUser.getText();
		if (_user.length() == 0) {
			Log.println(0, "LogonDlg.btnLogin_Action");
			WindowUtil.errDlg(18816, "enter userId");
			_txtUser.requestFocus();
			return;
		}
		
		_password = _txtPasswd.getText();
		if (_password.length() == 0) {
			Log.println(0, "LogonDlg.btnLogin_Action");
			WindowUtil.errDlg(18816, "enter password");
			_txtPasswd.requestFocus();
			return;
		}
		
		// Null if the combo box holds no servers.
		_server = (String)_cmbServer.getSelectedItem();
		// Once a login has succeeded, a further press ends here. The dialog stays open and
		// _bSuccess keeps its value.
		if (_bLoggedIn) return;
		
		try {
			_wfm.logIn(_server, _user, _password);
			_bLoggedIn = true;
		} catch (Exception e) {
			Log.println(0, "LogInDlg:btnLogin_Action: " + e);
			WindowUtil.errDlg(18816, e);
			// The entered values stay in _user and _password after a failure; focus returns to the
			// user field.
			_bSuccess = false;
			_txtUser.requestFocus();
			return;
		}

		_bSuccess = true;
		// When the dialog is modal, hiding it returns control to the caller of setVisible(true).
		this.setVisible(false);
		
	}


	/** 
	 * Action handler for pressing the Cancel button, which closes the dialog. 
	 */
	private void btnCancel_Action() {
		_bSuccess = false;
		this.setVisible(false);
	}


	/** 
	 * Action handler for pressing the Help button, which activates the help file. 
	 */
	private void btnHelp_Action() {

		// The cast throws ClassCastException if the object registered as "Toolbar" is not an
		// AppGui.
		AppGui ag = (AppGui)AppletList.getApplet("Toolbar");
		ag.showHelpSection("LogIn.html");
	}


	/** 
	 * The action event handler specified by the ActionListener interface
	 * which routes actions performed to the appropriate handler. 
	 *
	 * @param event <CODE>ActionEvent</CODE>.
	 */
	public void actionPerformed(ActionEvent event) {
		
		Object object = event.getSource();
		
		if (object == _btnLogin) {
			btnLogin_Action();
			// Delay briefly if the login fails.
			if ( ( _bSuccess == false ) ) {
				try {
					Thread.sleep( 100 );
				}
				catch ( InterruptedException e ) {
					// do nothing
				}
			}
		}

		else if (object == _btnCancel) {
			btnCancel_Action();
		}

		else if (object == _btnHelp) {
			btnHelp_Action();
		}
	}


	public void windowClosed(WindowEvent event) {
	}


	public void windowOpened(WindowEvent event) {
		// AWT calls this only the first time the window is shown, so later re-shows keep the
		// previous _bSuccess.
		_bSuccess = false;
		_txtUser.requestFocus();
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
	 * Getter method to get the reference to the Log In button Object.  
  	 * @return a reference to the Login button component. 
	 */
	public JButton getBtnLogin() {
		return _btnLogin;
	}


	/** 
	 * Getter method to get the reference to the Cancel button Object.  
  	 * @return a reference to the Cancel button component. 
	 */
	public JButton getBtnCancel() {
		return _btnCancel;
	}
	
	
	/**
	 * Getter method to get the reference to the Help button Object.  
  	 * @return a reference to the Help button component.
	 */
	public JButton getBtnHelp() {
		return _btnHelp;
	}
	
}
