/*
 * Loads one user's directory profile properties, shows each property's name with its first value
 * in an editable text field, and writes edited first values back through the directory service.
 * The constructor only stores the user name and service. updateProfile must run first: it fetches
 * the ProfileProp array into m_props, copies names and first values into parallel string arrays,
 * builds the panels and shows the dialog. OK copies each field's text into its property and sends
 * the whole array back. OK, Cancel, closing the window and a failed load all re-enable the admin
 * applet's modify-profile button.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.DirectoryServices;
import com.belnonex.iflow.model.workflow.ProfileProp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class UserProfileDlg extends JDialog 
                            implements ActionListener,
                                       WindowListener {
  private JButton m_btnOk;
  private JButton createm_btnOk;
  
  private JButton m_btnCancel;
  private String m_strUserName;
  private DirectoryServices m_dirServ;

  JLabel[]     recordjlabel;        // Labels of the properties
  JTextField[] recordjfield;        // Value fields of the properties
  JTextField usernamefield;


  /**
   * Start empty so lengths are defined before updateProfile refills them; index i here matches
   * index i in m_props and m_txtPropVals.
   */
  private String[] m_straPropNames = new String[0];
  private String[] m_straPropVals = new String[0];


  /**
   * One field per property, built in buildLabelTextFieldPanel and read back by btnOkAction at the
   * same index.
   */
  private JTextField[] m_txtPropVals;
  private ProfileProp[] m_props;                         
/**
* UserProfileDlg constructor
*/
  public UserProfileDlg(String p_strUserName,
                        DirectoryServices p_dirServ) {
    m_strUserName=p_strUserName;
    m_dirServ=p_dirServ;
    setTitle("User Profile");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(this);
    // Null layout only until updateProfile installs a BorderLayout and adds the real content.
    getContentPane().setLayout(null);
    setSize(405, 305);
    setVisible(false);
  }

  /**
   * OK goes in grid column 0 and Cancel in column 1, sharing one constraints object; both report
   * to this dialog, and actionPerformed tells them apart by identity.
   */
  private JPanel buildButtonPanel() {
    JPanel buttonPanel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    buttonPanel.setLayout(layout);
    m_btnOk = new JButton("OK");
    m_btnOk.addActionListener(this);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 20;
    gbc.weighty = 100;
    Insets insets = new Insets(20, 20, 10, 20);
    gbc.insets = insets;
    add(buttonPanel, m_btnOk, layout, gbc, 0, 0, 1, 1);
    m_btnCancel = new JButton("Cancel");
    m_btnCancel.addActionListener(this);
    add(buttonPanel, m_btnCancel, layout, gbc, 1, 0, 1, 1);
    return buttonPanel;
  }

/**
* adds the Component comp to the Panel jp according to layout manager for constraints
*/
  private void add(JPanel jp,
                   Component comp, 
                   GridBagLayout layout, 
                   GridBagConstraints constraints,
                   int x, 
                   int y,
                   int width,
                   int height) {
    // Mutates the caller's constraints, which is safe to reuse because
    // GridBagLayout.setConstraints keeps its own copy.
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = width;
    constraints.gridheight = height;
    layout.setConstraints(comp, constraints);
    jp.add(comp);
  }

  /**
   * Joins values with commas, e.g. {"a","b","c"} builds "a,b,c," and the trailing comma is cut to
   * give "a,b,c"; {"a"} gives "a", and an empty array gives "".
   */
  private String getValueAsWholeString(String[] valueList) {
    if (valueList.length == 0) return "";
    String value = valueList[0];
    value += ",";
    for (int i=1; i<valueList.length; i++) {
      value += valueList[i];
      value += ",";
    }
    value = value.substring(0, value.length() - 1);
    return value;
  }



/**
* Building the panel with a label in front of each text field.
*/
  private JPanel buildLabelTextFieldPanel() {
    JPanel buildLabelTextFieldPanel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    buildLabelTextFieldPanel.setLayout(layout);

    JLabel usernamelabel = new JLabel("User Name");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 20;
    gbc.weighty = 100;
    Insets insets = new Insets(20, 20, 0, 20);
    gbc.insets = insets;
    add(buildLabelTextFieldPanel, usernamelabel, layout, gbc, 0, 0, 1, 1);


    usernamefield = new JTextField(20);
    usernamefield.setText(m_strUserName);
    Insets insets1 = new Insets(20, 0, 0, 10);
    gbc.insets = insets1;
    Log.println(2, "attrData.length:"+m_straPropNames.length);

    add(buildLabelTextFieldPanel, usernamefield, layout, gbc, 1, 0, 1, 1);


    // Row 0 holds the user name, so property i goes to row i+1, with its label in column 0 and its
    // field in column 1.
    int nPropLen = m_straPropNames.length;
    JLabel jlabel[] = new JLabel[nPropLen];
    jlabel   = new JLabel[nPropLen];
    m_txtPropVals = new JTextField[nPropLen];   
 /**
* Adding a label and a text field for each property
*/
    for (int i=0; i < nPropLen; i++) {

      jlabel[i] = new JLabel(m_straPropNames[i]);
      Insets newinsets = new Insets(20, 20, 0, 20);
      gbc.insets = newinsets;
      gbc.anchor = GridBagConstraints.WEST;
      add(buildLabelTextFieldPanel, jlabel[i], layout, gbc, 0, i+1, 1, 1);
  


      m_txtPropVals[i] = new JTextField(20);
      // Only the first value is shown; updateProfile already reduced each property to it.
      m_txtPropVals[i].setText(m_straPropVals[i]);
      Insets newinsets1 = new Insets(20, 0, 0, 10);
      gbc.insets = newinsets1;
      add(buildLabelTextFieldPanel, m_txtPropVals[i], layout, gbc, 1, i+1, 1, 1);
    }

    JScrollPane textScrollPane = new JScrollPane();
    buildLabelTextFieldPanel.add(textScrollPane);
      // recordjfield ends up as the same array as m_txtPropVals, not a separate set of fields.
      recordjlabel=jlabel;
      recordjfield=m_txtPropVals;
    return buildLabelTextFieldPanel;
}


/**
* Handles the close User profiles Window;
*/
  private void btnCancelAction(ActionEvent ae) {
    // Hides only; nothing is sent and m_props stays as loaded.
    setVisible(false);
  }

/**
* Updates the User profiles;
*/
  private void btnOkAction(ActionEvent ae) {
    /** Assign the value obtained out of the text field to the array of profile properties */
    for (int i=0; i<m_straPropNames.length; i++) {
      // This loop relies on updateProfile having built m_props, m_straPropNames and m_txtPropVals
      // with the same length. A null or empty value list becomes a one-element array so the field
      // text has a slot; otherwise a clone is edited.
      String[] straVal = m_props[i].getValues();
      straVal = (straVal == null || straVal.length == 0) ? new String[1] : straVal.clone();
        straVal[0] = m_txtPropVals[i].getText();
        // Only the first value is replaced by the field text; any values after the first, which
        // the dialog never showed, are kept.
        m_props[i].setValues(straVal);
    }
    /** Now try to update the user. */
    try {
		// Sends every property, changed or not.
		m_dirServ.updateUserPropList(
        m_strUserName, m_props);
    }
    catch (Exception e) {
      Log.println(0, "UserProfileDlg.updateProfile: " + e);
      WindowUtil.errDlg(19015, e);
      // The second dialog naming the user appears only when the exception text contains that
      // substring after its first character; a match at position 0 shows no second dialog.
      if (e.toString().indexOf("error code 65") > 0) {
        WindowUtil.errDlg(10149, m_strUserName);
      } 
    }
      // The dialog is hidden whether the update succeeded or failed.
      setVisible(false);
  }


  public void actionPerformed(ActionEvent ae) {
    Object object = ae.getSource();
    // After either button's action, the applet's modify-profile button is enabled again.
    if (object == m_btnOk) {
        btnOkAction(ae);
      ((AdminApplet) AppletList.getApplet("Admin")).modifyUPButton.setEnabled(true);
    } else if (object == m_btnCancel) {
      btnCancelAction(ae);
      ((AdminApplet) AppletList.getApplet("Admin")).modifyUPButton.setEnabled(true);
    }
  }

  /**
 * updateProfile: gets the USER Profile for the User specified by name
 * and shows it in the dialog.
 */
  public void updateProfile() {
        /** get profile data for the user */
    try {
		// On failure nothing is built or shown, the earlier arrays are kept, and the button is
		// re-enabled here because no dialog action will run.
		m_props = m_dirServ.getUserAllPropList(m_strUserName);
    } catch (Exception e) {
      Log.println(0, "UserProfileDlg.updateProfile: " + e);
      WindowUtil.errDlg(19014, e);
      ((AdminApplet) AppletList.getApplet("Admin")).modifyUPButton.setEnabled(true);
      return;
    }
    int count = m_props.length;
    m_straPropNames = new String[count];
    m_straPropVals = new String[count];
    for (int i=0; i<count; i++) {
      String strName = m_props[i].getName();
      // A null name becomes an empty label and a null or empty value list becomes an empty field,
      // so the panel builder never sees null.
      if (strName == null) {
        m_straPropNames[i] = new String("");
      } else {
        m_straPropNames[i] = new String(strName);
      }
      String[] straVal = m_props[i].getValues();
      if (straVal == null || straVal.length == 0) {
        m_straPropVals[i] = new String("");
      } else {
        m_straPropVals[i] = new String(straVal[0]);
      }
    }
    // Property rows go north and buttons south inside one container placed in the centre.
    getContentPane().setLayout(new BorderLayout());
      JPanel container = new JPanel();
      container.setLayout(new BorderLayout());
      JPanel pnlLabelTextField = buildLabelTextFieldPanel();
      container.add(pnlLabelTextField, BorderLayout.NORTH);
    JPanel pnlButton = buildButtonPanel();
    // Pressing Enter in any field triggers OK.
    getRootPane().setDefaultButton(m_btnOk);
      container.add(pnlButton, BorderLayout.SOUTH);
    getContentPane().add("Center", container);
    // Adds the frame insets so the content area is 400 by 300, replacing the constructor's size.
    setSize(getInsets().left + getInsets().right + 400, 
            getInsets().top + getInsets().bottom + 300);
    setResizable(false);
    setVisible(true);
  }


  /**
   * Runs once the window has been disposed; it hides and disposes again.
   */
  public void windowClosed(WindowEvent event) {
    setVisible(false);
    dispose();
  }

  /**
   * Closing from the window frame runs neither button action, so the button is re-enabled here.
   */
  public void windowClosing(WindowEvent event) {
      ((AdminApplet) AppletList.getApplet("Admin")).modifyUPButton.setEnabled(true);
  }

  /**
   * The remaining listener methods do nothing and exist only to complete WindowListener.
   */
  public void windowOpened(WindowEvent event) {
    ;
  }

  public void windowIconified(WindowEvent event) {
    ;
  }

  public void windowActivated(WindowEvent event) {
    ;
  }


  public void windowDeiconified(WindowEvent event) {
    ;
  }


  public void windowDeactivated(WindowEvent event) {
    ;
  }

}
