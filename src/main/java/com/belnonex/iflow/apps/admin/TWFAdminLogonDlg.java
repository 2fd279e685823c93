/*
 * Shows a login dialog for the admin session. The constructors that take a WFAdminSession load the
 * server list into the combo box. The user types a name and password and picks a server. The Log
 * in button, or Enter in either text field, runs btnLogin_Action, which checks the fields, calls
 * logIn on the session and hides the dialog only on success; Cancel hides it with _bSuccess false.
 * The layout is built one of two ways depending on the os.name property, but both create the same
 * component fields, so the setters work after any constructor.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.WFAdminSession;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
 * Logon dialog box.<br>
 */
public class TWFAdminLogonDlg extends JDialog implements ActionListener, WindowListener
{
  /**
   * Set to true when the user closes the window from its frame and reset to false each time the
   * window opens; neither button sets it, so it tells a frame close apart from Cancel.
   */
  private boolean _bWindowClosing = false;

  // Internal variables.
  private boolean _bSuccess;

  // Fields for holding the values entered by the user or fetched from server.
  private String _user;            // The user name typed.
  private String _server;          // The server chosen.
  /**
   * Filled only when a login attempt gets past the user-name check, so it stays null until then.
   */
  private String _password;        // The password typed.

  // Private user interface objects.
  private JLabel _lblUser;         // Label for txtUser.
  private JLabel _lblPasswd;       // Label for txtPasswd.
  private JLabel _lblServer;       // Label for cmbServer.
  private JFrame _frame;           // Parent frame.
  private JButton _btnLogin;       // Login button.
  private JButton _btnCancel;      // Cancel button.
  private JComboBox _cmbServer;   // Combobox containing the names of the servers.
  private JTextField _txtUser;     // Textbox containing user name.
  private JPasswordField _txtPasswd; // Textbox with password.
  private MessageCatalog msgCat;

  // Servers returned by m_wfas.getServerList().
  private String servers[] = null;
  /**
   * Used both for the server list and for logIn; only the constructors that take a session set it.
   */
  private WFAdminSession m_wfas;

  /**
   * Builds the components first, then fills the combo. If fetching fails or returns no servers, an
   * error dialog is shown and the constructor returns early with _bSuccess false and an empty
   * combo, so callers should check isSuccess before showing the dialog.
   */
  public TWFAdminLogonDlg(JFrame parent, WFAdminSession p_wfas, boolean modal)
  {
    this(parent, modal);

    _bSuccess = false;
    try
    {
      m_wfas = p_wfas;
      servers = m_wfas.getServerList();
    }
    catch (Exception e)
    {
      Log.println(0, "TWFAdminLogonDlg.<constructor>: " + e);
      WindowUtil.errDlg(18804, e);
      return;
    }
    if (servers.length < 1)
    {
      Log.println(0, "TWFAdminLogonDlg.<constructor>: no servers");
      WindowUtil.errDlg("Login", 18804);
      return;
    }

    // Initialise the combobox containing servers.
    for (int i = 0; i < servers.length; i++)
    {
      _cmbServer.addItem(servers[i]);
    }
    // Only means the dialog is ready; windowOpened clears it again, after which it reports the
    // login result.
    _bSuccess = true;
  }

  public TWFAdminLogonDlg(JFrame parent, boolean modal)
  {
    super(parent, "Log in", modal);
    // Any os.name not beginning with W gets the GridBagLayout version from buildUI; the other
    // branch places every component at fixed pixel bounds with a null layout.
    if(!System.getProperty("os.name").startsWith("W"))
    {
      buildUI();
    }
    else
    {
      Container contentPane = getContentPane();
      contentPane.setLayout(null);

      Insets insets = contentPane.getInsets();
      // Layout is 350 by 225 pixels plus insets; the 95-pixel labels at x=15 end at 110 and the
      // 210-pixel fields at x=120 end at 330, leaving a 20-pixel right margin.
      setSize(insets.left + insets.right + 350, insets.top + insets.bottom + 225);

      // Initialise the label for user name and the textbox where user name is typed.
      _lblUser = new JLabel("User name:");
      _lblUser.setBounds(insets.left + 15, insets.top + 15, 95, 24);
      contentPane.add(_lblUser);

      _txtUser = new JTextField();
      _txtUser.setBounds(insets.left + 120, insets.top + 15, 210, 24);
      // Enter calls btnLogin_Action directly and bypasses actionPerformed, so on this path the
      // applet's login button is not re-enabled.
      _txtUser.addKeyListener(new KeyAdapter()
      {
        public void keyPressed(KeyEvent e)
        {
          if (e.getKeyCode() == KeyEvent.VK_ENTER)
          {
            btnLogin_Action();
          }
        }
      });
      contentPane.add(_txtUser);

      // Initialise the label for password and the textbox where password is typed.
      _lblPasswd = new JLabel("Password:");
      _lblPasswd.setBounds(insets.left + 15, insets.top + 55, 95, 24);
      contentPane.add(_lblPasswd);

      _txtPasswd = new JPasswordField();
      _txtPasswd.setBounds(insets.left + 120, insets.top + 55, 210, 24);
      _txtPasswd.setEchoChar('*');
      _txtPasswd.addKeyListener(new KeyAdapter()
      {
        public void keyPressed(KeyEvent e)
        {
          if (e.getKeyCode() == KeyEvent.VK_ENTER)
          {
            btnLogin_Action();
          }
        }
      });
      contentPane.add(_txtPasswd);

      // Initialise the label for servers and the combobox that contains available servers.
      _lblServer = new JLabel("Server:");
      _lblServer.setBounds(insets.left + 15, insets.top + 95, 95, 24);
      contentPane.add(_lblServer);

      _cmbServer = new JComboBox();
      _cmbServer.setBounds(insets.left + 120, insets.top + 95, 210, 24);
      contentPane.add(_cmbServer);

      // Initialise the button for accepting the typed user name and password.
      _btnLogin = new JButton("Log in");
      // The two 90-pixel buttons at x=65 and x=185 leave a 30-pixel gap, from 155 to 185.
      _btnLogin.setBounds(insets.left + 65, insets.top + 155, 90, 26);
      _btnLogin.addActionListener(this);
      contentPane.add(_btnLogin);

      // Initialise the button for rejecting the typed user name and password.
      _btnCancel = new JButton("Cancel");
      _btnCancel.setBounds(insets.left + 185, insets.top + 155, 90, 26);
      _btnCancel.addActionListener(this);
      contentPane.add(_btnCancel);

      // Needed so windowOpened and windowClosing keep _bSuccess and _bWindowClosing current;
      // buildUI registers the same listener.
      addWindowListener(this);
    }
  }

  public TWFAdminLogonDlg(JFrame parent, WFAdminSession p_wfas, String title, boolean modal)
  {
    this(parent, p_wfas, modal);
    setTitle(title);
  }

  public boolean isSuccess()
  {
    return _bSuccess;
  }

  /**
   * The combo is not editable, so its selection changes only if the name is among its items;
   * _server keeps the given value until the next login attempt reads the combo.
   */
  public void setServer(String server)
  {
    _server = server;
    _cmbServer.setSelectedItem(server);
  }

  /**
   * Prefills the field, and getUser returns this value until a login attempt reads the field
   * again.
   */
  public void setUser(String name)
  {
    _user = name;
    _txtUser.setText(_user);
  }

  public String getUser()
  {
    return _user;
  }

  public String getPassword()
  {
    return _password;
  }

  /**
   * Relabels the five texts through the catalog, with the English texts as keys; the user label
   * uses the key "User name:" whichever layout was built.
   */
  public void setMessageCatalog(MessageCatalog msgCat)
  {
    Log.println(2, "TWFAdminLogonDlg.setMessageCatalog(): msgCat="+msgCat);
    _lblUser.setText(msgCat.getMsg("User name:"));
    _lblPasswd.setText(msgCat.getMsg("Password:"));
    _lblServer.setText(msgCat.getMsg("Server:"));
    _btnLogin.setText(msgCat.getMsg("Log in"));
    _btnCancel.setText(msgCat.getMsg("Cancel"));
  }

  /**
   * Checks run in field order: an empty user name stops before the password is read, and an empty
   * password stops before the server is read. Each stop shows an error dialog and moves focus to
   * the empty field.
   */
  final void btnLogin_Action()
  {
    // Get the values from the GUI-components.
    _user = _txtUser.getText();
    if (_user.length() == 0)
    {
      Log.println(0, "TWFAdminLogonDlg.btnLogin_Action");
      WindowUtil.errDlg(18816, "enter userId");
      _txtUser.requestFocus();
      return;
    }
    _password = _txtPasswd.getText();
    if (_password.length() == 0)
    {
      Log.println(0, "TWFAdminLogonDlg.btnLogin_Action");
      WindowUtil.errDlg(18816, "enter password");
      _txtPasswd.requestFocus();
      return;
    }
    _server = (String)_cmbServer.getSelectedItem();

    try
    {
      // A ModelException leaves the dialog open for another try; only a successful logIn reaches
      // the lines that hide it.
      m_wfas.logIn(_server, _user, _password);
    }
    catch(ModelException mie)
    {
      // On failure, ask for user and password again.
      _bSuccess = false;
      Log.println(0, "TWFAdminLogonDlg.btnLogin_Action");
      WindowUtil.errDlg(18816, mie);
      _txtUser.requestFocus();
      return;
    }
    _bSuccess = true;
    // Hiding rather than disposing returns control to a caller that showed the dialog modally, and
    // leaves getUser, getPassword and isSuccess readable.
    setVisible(false);
  }

  private void btnCancel_Action()
  {
    _bSuccess = false;
    setVisible(false);
  }

  public boolean isWindowClosed()
  {
    return _bWindowClosing;
  }

  // Implemented methods from interface ActionListener.
  public void actionPerformed(ActionEvent event)
  {
    // After either button the applet registered as Admin gets its login button re-enabled,
    // whatever the outcome.
    Object object = event.getSource();
    if (object == _btnLogin)
    {
      btnLogin_Action();
      ((AdminApplet) AppletList.getApplet("Admin")).loginButton.setEnabled(true);
    }
    else if (object == _btnCancel)
    {
      btnCancel_Action();
        ((AdminApplet) AppletList.getApplet("Admin")).loginButton.setEnabled(true);
    }
  }

  // Implemented methods from interface WindowListener.
  public void windowClosed(WindowEvent event)
  {
    // Do nothing
  }

  public void windowOpened(WindowEvent event)
  {
    // Clearing _bSuccess here stops the constructor's value from carrying over, so from opening on
    // it reports only the login result.
    _bSuccess = false;
    _bWindowClosing = false;
    _txtUser.requestFocus();
  }

  public void windowClosing(WindowEvent event)
  {
    // Only the flag is recorded; _bSuccess is not changed, so the caller uses isWindowClosed to
    // tell this case apart.
    _bWindowClosing = true;
  }

  public void windowIconified(WindowEvent event) { }

  public void windowActivated(WindowEvent event) { }

  public void windowDeiconified(WindowEvent event) { }

  public void windowDeactivated(WindowEvent event) { }

  /**
   * Builds a four-row grid. Labels sit in column 0 and each input spans columns 1 to 4 with
   * horizontal weight 1, so it takes the extra width. The two buttons sit in columns 2 and 3 of
   * the last row.
   */
  private void buildUI() {
    Container contentPane = getContentPane();
    contentPane.setLayout(new GridBagLayout());

    Insets insets = contentPane.getInsets();
    setSize(insets.left + insets.right + 350, insets.top + insets.bottom + 225);

    // Construct components and add them with their layout constraints.
    _lblUser = new JLabel("User ID:");
    _txtUser = new JTextField();
    _txtUser.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          btnLogin_Action();
        }
      }
    });

    _lblPasswd = new JLabel("Password:");
    _txtPasswd = new JPasswordField();
    _txtPasswd.setEchoChar('*');
    _txtPasswd.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
          btnLogin_Action();
        }
      }
    });

    _lblServer = new JLabel("Server:");
    _cmbServer = new JComboBox();

    _btnLogin = new JButton("Log in");
    _btnLogin.addActionListener(this);

    _btnCancel = new JButton("Cancel");
    _btnCancel.addActionListener(this);

    this.addWindowListener(this);

    contentPane.add(_lblUser,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));

    contentPane.add(_txtUser,
        new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 30, 0));
    contentPane.add(_lblPasswd,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(15, 10, 5, 5), 0, 0));

    contentPane.add(_txtPasswd,
        new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5, 10), 30, 0));
    contentPane.add(_lblServer,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(15, 10, 5, 5), 0, 0));

    contentPane.add(_cmbServer,
        new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(15, 5, 5, 10), 30, 0));
    contentPane.add(_btnLogin,
        new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(15, 45, 5, 5), 0, 0));

    contentPane.add(_btnCancel,
        new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));
  }
}
