/*
 * Provides an administration applet. init lays out a grid of buttons at fixed positions under a
 * canvas of menu images, and actionPerformed sends each button click to a handle method. Each
 * handle method opens a table, a dialog or a file workflow against a WFAdminSession. Logging in
 * creates the session, directory services, role manager, DMS and document repository, and the
 * later handlers share these through fields. The enabled state of the buttons follows whether that
 * login succeeded. The XML handlers move data between the session and the document repository
 * through a temporary file in the user's home directory, and the user-profile dialog routes its
 * list and button events back through actionPerformed and valueChanged.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.gui.dmsview.DirectoryDialog;
import com.belnonex.iflow.gui.dmsview.TWFRole;
import com.belnonex.iflow.gui.dmsview.TWFRoleManager;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.DirectoryServices;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.ProfileProp;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.utilities.Util;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* AdminApplet for Server Administration.
*/

public class AdminApplet
	 extends JApplet
	 implements ActionListener, ListSelectionListener {
	
	private JApplet _applet = null;
	
	  /**
	   * Except loginButton, each of these starts disabled in init, is enabled by a successful
	   * handleLogin and is disabled again by handleLogout; failoverRecoveryButton is enabled only
	   * for transport type 2.
	   */
	  public JButton loginButton;
	  public JButton logoutButton;
	  public JButton PDButton;
	  public JButton PIButton;
	  public JButton WIButton;
	  public JButton UAButton;
	  public JButton viewArchivedPIButton;
	  public JButton viewArchivedPlanButton;
	  public JButton modifyUPButton;
	  public JButton updateProcButton;
	  public JButton createPDButton;
	  public JButton saveProcessInstanceToXMLButton;
	  public JButton savePlanToXMLButton;
	  public JButton createPlanFromXMLButton;
	  public JButton archiveProcessInstancesButton;
	  public JButton archivePlansButton;
	  public JButton mBtnVersioning;
	  public JButton failoverRecoveryButton;

	  /**
	   * Loaded once in init and wrapped in the ImageIcon that every button shares.
	   */
	  private Image  buttonImage;

	  /**
	   * Admin session created in handleLogin and handed to every TableHolder and dialog; it is
	   * null before login and after a successful logout.
	   */
	  private WFAdminSession m_wfas = null;
	  /**
	   * Built from _directoryServices at login; setList and valueChanged read group names and
	   * members through it.
	   */
	  private TWFRoleManager _twfRoleManager = null;
	  private DirectoryServices _directoryServices;
	  /**
	   * Set at login; both XML save handlers build a new DocRepository from it on every call.
	   */
	  private DMS _dms;
	  /**
	   * Repository built at login and used by the profile dialog and the create-from-XML handler;
	   * if DMS setup fails during login it keeps the value it had when the exception occurred.
	   */
	  private DocRepository _docRepos;

	  /**
	   * Role/member dialog rebuilt on each handleOPUP call; the list and button fields below
	   * belong to the current dialog and are compared with event sources in actionPerformed and
	   * valueChanged.
	   */
	  private JDialog _listDialog;
	  private JFrame _parentFrame;
	  private JList _rolesListPane;
	  private JList _membersListPane;
	  private JButton _deleteOKButton;
	  private JButton _cancelButton;
	  private JButton _createokButton;

	  /**
	   * Role last picked in the roles list, looked up in _rolesTab by the selected name.
	   */
	  private TWFRole _role;
	  private Vector _roleList;

	  /**
	   * Roles keyed by lower-cased name, filled through addRole.
	   */
	  private Hashtable _rolesTab = new Hashtable();
	  
      /**
       * Each holder is replaced by a new TableHolder whenever its handler runs; PITableHolder is
       * shared by the view, update and archive process handlers, and PDTableHolder by the view and
       * archive template handlers.
       */
      private TableHolder PDTableHolder = null;
      private TableHolder PITableHolder = null;
      private TableHolder WITableHolder = null;
      private TableHolder UATableHolder = null;
      private TableHolder APITableHolder = null;
      private TableHolder APDTableHolder = null;
      


 /**
  * Registers this applet in AppletList under the key "Admin" so later handlers can fetch it back
  * to read the NamingContext parameter, then builds the UI: an 840x50 spacer, the image canvas, a
  * panel holding the buttons, an empty panel and an 840x200 spacer, stacked vertically.
  */
 public void init() {
	 Log.println(2, "AdminApplet.init");
    setBackground(Color.white);
    AppletList.addApplet("Admin", this);
    JApplet _applet = (AdminApplet) AppletList.getApplet("Admin");
    URL flowImageURL = null;
    try {
    	// Images come from a folder below the code base; on a malformed URL the error is shown and
    	// getImage is called with a null base.
    	flowImageURL = new URL(getCodeBase() + "com/belnonex/iflow/apps/admin/images/");
      } 
      catch (MalformedURLException mue) {
    	Log.println(0, "AdminApplet.init: " + mue);  
    	WindowUtil.errDlg(18408, mue);
      }
      
      buttonImage = getImage(flowImageURL,"button.gif");	
      
      
      ImageIcon icon = new ImageIcon(buttonImage);
      
      // DebugLevel sets the Log output level and is read with Integer.parseInt, so it has to be a
      // decimal integer.
      String strTemp = getParameter("DebugLevel");
       if (strTemp != null) {
        	Log.setOutputLevel(Integer.parseInt(strTemp));
      }
      
      try {
         		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } 
      catch (Exception e) {
           	Log.println(0, "AdminApplet.init: " + e);
           	WindowUtil.errDlg(18001, e);
      }
    
    JPanel jp = new JPanel();
    jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
    jp.setBackground(Color.white);	
	  
	 jp.add(Box.createRigidArea(new Dimension(840,50)));
	 jp.add(new TWFCanvas(this));
	 JPanel jp1 = new JPanel();
	 // Null layout: every button below is placed with setBounds, in columns near x=7, x=230, x=435
	 // and x=688 that line up with the menu labels the canvas draws at x=20, 240, 460 and 700.
	 jp1.setLayout(null);
	 jp1.setBackground(Color.white);
	 jp.add(jp1);
	 JPanel jp2 = new JPanel();
	 jp2.setBackground(Color.white);
	 jp.add(jp2);
	 jp.add(Box.createRigidArea(new Dimension(840,200)));
	 
	Container container = getContentPane();
    container.add(jp,"Center");
    // Read once for the layout choices below; several later buttons instead call
    // System.getProperty again and test for a leading "W".
    String osName = System.getProperty("os.name");
    

    
    // Every button gets the same style: a one-pixel margin, a white background, no border, a bold
    // 14-point Dialog font, the shared icon and this applet as action listener.
    loginButton = new JButton("Log In",icon);
    loginButton.setMargin(new Insets(1,1,1,1));
    loginButton.setBackground(Color.white);
    loginButton.setBorderPainted(false);
    loginButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
    loginButton.setBounds(7,0,80,25);
    loginButton.addActionListener(this);
    jp1.add(loginButton); 
    
    logoutButton = new JButton("Log Out",icon);
    logoutButton.setMargin(new Insets(1,1,1,1));
    logoutButton.setBackground(Color.white);
    logoutButton.setBorderPainted(false);
    logoutButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
    logoutButton.setBounds(2,25,104,25);
    logoutButton.addActionListener(this);
    jp1.add(logoutButton);

     PDButton = new JButton("Templates",icon);
	    PDButton.setMargin(new Insets(1,1,1,1));
	    PDButton.setBackground(Color.white);
	    PDButton.setBorderPainted(false);
	    PDButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    PDButton.setBounds(232,0,100,25);
	    PDButton.addActionListener(this);jp1.add(PDButton);
	    PIButton = new JButton("Processes",icon);
	    PIButton.setMargin(new Insets(1,1,1,1));
	    PIButton.setBackground(Color.white);
	    PIButton.setBorderPainted(false);
	    PIButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    PIButton.setBounds(233,25,100,25);
	    PIButton.addActionListener(this);	 
	    jp1.add(PIButton);
	    WIButton = new JButton("Work Items",icon);
	    WIButton.setMargin(new Insets(1,1,1,1));
	    WIButton.setBackground(Color.white);
	    WIButton.setBorderPainted(false);
	    WIButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    WIButton.setBounds(230,50,110,25);
	    WIButton.addActionListener(this);
	    jp1.add(WIButton);
	    UAButton = new JButton("User Sessions",icon);
	    UAButton.setMargin(new Insets(1,1,1,1));
	    UAButton.setBackground(Color.white);
	    UAButton.setBorderPainted(false);
	    UAButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    UAButton.setBounds(229,75,137,25);
	    UAButton.addActionListener(this);
	    jp1.add(UAButton);
	    viewArchivedPIButton = new JButton("Archived Processes",icon);
	    viewArchivedPIButton.setMargin(new Insets(1,1,1,1));
	    viewArchivedPIButton.setBackground(Color.white);
	    viewArchivedPIButton.setBorderPainted(false);
	    viewArchivedPIButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    // The x position moves by a few pixels depending on the browser check in WindowUtil.
	    if (WindowUtil.isUsingNetscape())
	        viewArchivedPIButton.setBounds(227,100,174,25);
	    else
	        viewArchivedPIButton.setBounds(230,100,174,25);
	    viewArchivedPIButton.addActionListener(this);
	    jp1.add(viewArchivedPIButton);
        viewArchivedPlanButton = new JButton("Archived Templates",icon);
	    viewArchivedPlanButton.setMargin(new Insets(1,1,1,1));
	    viewArchivedPlanButton.setBackground(Color.white);
	    viewArchivedPlanButton.setBorderPainted(false);
	    viewArchivedPlanButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    // The x position is picked from the browser check combined with the prefix of the OS name.
	    if (WindowUtil.isUsingNetscape() && 
	    	(osName.startsWith("win") || osName.startsWith("Win") || osName.startsWith("WIN")))
	        viewArchivedPlanButton.setBounds(232,125,174,25);
	        else if (WindowUtil.isUsingNetscape() && 
		    	(!osName.startsWith("win") || !osName.startsWith("Win") || !osName.startsWith("WIN")))
		        viewArchivedPlanButton.setBounds(231,125,174,25);	    	
	    	else	
	    		viewArchivedPlanButton.setBounds(229,125,174,25);
	    viewArchivedPlanButton.addActionListener(this);
	    jp1.add(viewArchivedPlanButton); 
	    modifyUPButton = new JButton("Update User Profile",icon);
	    modifyUPButton.setMargin(new Insets(1,1,1,1));
	    modifyUPButton.setBackground(Color.white);
	    modifyUPButton.setBorderPainted(false);
	    modifyUPButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    // Here the OS test accepts a lower-case, capitalised or upper-case "win" prefix.
	    if (osName.startsWith("win") || osName.startsWith("Win") || osName.startsWith("WIN"))
		    modifyUPButton.setBounds(441,0,190,25);
	    else
	    	modifyUPButton.setBounds(435,0,190,25);	    
	    modifyUPButton.addActionListener(this);
	    jp1.add(modifyUPButton); 
	    updateProcButton = new JButton("Update Processes",icon);
	    updateProcButton.setMargin(new Insets(1,1,1,1));
	    updateProcButton.setBackground(Color.white);
	    updateProcButton.setBorderPainted(false);
	    updateProcButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    // From here on a Windows name is detected by a leading "W" alone, and each of these
	    // buttons is placed a few pixels further right on such systems, for example 439 instead of
	    // 432.
	    if (!System.getProperty("os.name").startsWith("W"))
		    updateProcButton.setBounds(432,25,185,25);
	    else
	    	updateProcButton.setBounds(439,25,185,25);
	    updateProcButton.addActionListener(this);
	    jp1.add(updateProcButton); 
	    savePlanToXMLButton = new JButton("Save Template as XML",icon);
	    savePlanToXMLButton.setMargin(new Insets(1,1,1,1));
	    savePlanToXMLButton.setBackground(Color.white);
	    savePlanToXMLButton.setBorderPainted(false);
	    savePlanToXMLButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    if (!System.getProperty("os.name").startsWith("W")) {
		savePlanToXMLButton.setBounds(431,50,223,25);
	    }else
	    	savePlanToXMLButton.setBounds(435,50,223,25);
	    savePlanToXMLButton.addActionListener(this);
	    jp1.add(savePlanToXMLButton); 

	    createPlanFromXMLButton = new JButton("Create Template from XML",icon);
	    createPlanFromXMLButton.setMargin(new Insets(1,1,1,1));
	    createPlanFromXMLButton.setBackground(Color.white);
	    createPlanFromXMLButton.setBorderPainted(false);
	    createPlanFromXMLButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    if (!System.getProperty("os.name").startsWith("W")) {
	    	createPlanFromXMLButton.setBounds(438,75,235,25);
	    }else
	    	createPlanFromXMLButton.setBounds(443,75,235,25);
	    createPlanFromXMLButton.addActionListener(this);
	    jp1.add(createPlanFromXMLButton); 
	    
	    saveProcessInstanceToXMLButton = new JButton("Save Processes as XML",icon);
	    saveProcessInstanceToXMLButton.setMargin(new Insets(1,1,1,1));
	    saveProcessInstanceToXMLButton.setBackground(Color.white);
	    saveProcessInstanceToXMLButton.setBorderPainted(false);
	    saveProcessInstanceToXMLButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    if (!System.getProperty("os.name").startsWith("W")) {
	    	saveProcessInstanceToXMLButton.setBounds(441,100,210,25);
	    }else
	    	saveProcessInstanceToXMLButton.setBounds(446,100,210,25);
	    saveProcessInstanceToXMLButton.addActionListener(this);
	    jp1.add(saveProcessInstanceToXMLButton); 	    
	    
	    mBtnVersioning = new JButton("Update Template Version",icon);
	    mBtnVersioning.setMargin(new Insets(1,1,1,1));
	    mBtnVersioning.setBackground(Color.white);
	    mBtnVersioning.setBorderPainted(false);
	    mBtnVersioning.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    if (!System.getProperty("os.name").startsWith("W")) {
	    	mBtnVersioning.setBounds(441,125,223,25);
	    }else
	    	mBtnVersioning.setBounds(443,125,223,25);
	    mBtnVersioning.addActionListener(this);
	    jp1.add(mBtnVersioning); 	    	    
	    failoverRecoveryButton = new JButton("Recover Failover",icon);
	    failoverRecoveryButton.setMargin(new Insets(1,1,1,1));
	    failoverRecoveryButton.setBackground(Color.white);
	    failoverRecoveryButton.setBorderPainted(false);
	    failoverRecoveryButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
	    if (!System.getProperty("os.name").startsWith("W")) {
	    	failoverRecoveryButton.setBounds(430,150,180,25);
	    }else
	    	failoverRecoveryButton.setBounds(437,150,180,25);
	    failoverRecoveryButton.addActionListener(this);
	    jp1.add(failoverRecoveryButton); 	
	   

		    // The archive column reuses the labels "Processes" and "Templates"; these are separate
		    // buttons from PIButton and PDButton, and their handlers open the tables in "Archive"
		    // mode.
		    archiveProcessInstancesButton = new JButton("Processes",icon);
		    archiveProcessInstancesButton.setMargin(new Insets(1,1,1,1));
		    archiveProcessInstancesButton.setBackground(Color.white);
		    archiveProcessInstancesButton.setBorderPainted(false);
		    archiveProcessInstancesButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
		    if (WindowUtil.isUsingNetscape() && 
			    	(osName.startsWith("win") || osName.startsWith("Win") || osName.startsWith("WIN")))
		    	archiveProcessInstancesButton.setBounds(690,0,110,25);
		    else
		    	archiveProcessInstancesButton.setBounds(688,0,110,25);
		    archiveProcessInstancesButton.addActionListener(this);
		    jp1.add(archiveProcessInstancesButton); 
	        archivePlansButton = new JButton("Templates",icon);
		    archivePlansButton.setMargin(new Insets(1,1,1,1));
		    archivePlansButton.setBackground(Color.white);
		    archivePlansButton.setBorderPainted(false);
		    archivePlansButton.setFont( new Font("Dialog", Font.BOLD, 14 ));
		    if (WindowUtil.isUsingNetscape() && 
			    	(!osName.startsWith("win") || !osName.startsWith("Win") || !osName.startsWith("WIN")))
		    	archivePlansButton.setBounds(688,25,110,25);
		    else	
		    	archivePlansButton.setBounds(687,25,110,25);
		    
		    archivePlansButton.addActionListener(this);
		    jp1.add(archivePlansButton); 

	    
	    
	    // Before login only Log In can be used; handleLogin enables the rest together.
	    loginButton.setEnabled(true);
	    logoutButton.setEnabled(false);
	    PDButton.setEnabled(false);
	    PIButton.setEnabled(false);
	    WIButton.setEnabled(false);
	    UAButton.setEnabled(false);
	    modifyUPButton.setEnabled(false);
	    updateProcButton.setEnabled(false);
	    viewArchivedPIButton.setEnabled(false);
	    viewArchivedPlanButton.setEnabled(false);
	    createPlanFromXMLButton.setEnabled(false);	    
	    saveProcessInstanceToXMLButton.setEnabled(false);
	    savePlanToXMLButton.setEnabled(false);
	    mBtnVersioning.setEnabled(false);
	    failoverRecoveryButton.setEnabled(false);
	    archiveProcessInstancesButton.setEnabled(false);
	    archivePlansButton.setEnabled(false);
	    
}
/**
 * Process GUI Events.
 * @param event an ActionEvent object
*/

public void actionPerformed(ActionEvent event) {

    // Each source is tested with its own if statement, so an event only runs the branch whose
    // component matches the event source.
    Log.println(2, "AdminApplet.actionPerformed");
    Object obj = event.getSource();
	
    if (obj == loginButton) {

      // Log In is not re-enabled here. handleLogin turns it back on when the login does not
      // complete.
      loginButton.setEnabled(false);

      handleLogin();
    }
    if (obj == logoutButton) {
      handleLogout();
    }
    // Each main-panel branch follows one pattern: the button and Log Out are disabled for as long
    // as the handler call lasts, then re-enabled, including when the handler returned early after
    // showing an error dialog.
    if (obj == PDButton) {
      PDButton.setEnabled(false);
      logoutButton.setEnabled(false);
      
      handleViewPD();      
      
      logoutButton.setEnabled(true);
      PDButton.setEnabled(true);
      
    }

    if (obj == PIButton) {
      PIButton.setEnabled(false);
      logoutButton.setEnabled(false);
      
      handleViewPI();

      logoutButton.setEnabled(true);
      PIButton.setEnabled(true);
    }

    if (obj == WIButton) {
      WIButton.setEnabled(false);
      logoutButton.setEnabled(false);
      
      handleViewWI();

      logoutButton.setEnabled(true);
      WIButton.setEnabled(true);
    }

    if (obj == UAButton) {
    	UAButton.setEnabled(false);
      logoutButton.setEnabled(false);
      
      handleViewUA();

      logoutButton.setEnabled(true);
      UAButton.setEnabled(true);
    }

    if (obj == modifyUPButton) {
      modifyUPButton.setEnabled(false);
      logoutButton.setEnabled(false);
      
      handleOPUP();

      logoutButton.setEnabled(true);
      modifyUPButton.setEnabled(true);
    }


    if (obj == updateProcButton) {
        updateProcButton.setEnabled(false);
        logoutButton.setEnabled(false);
        
        handleUpdateProc();

        logoutButton.setEnabled(true);
        updateProcButton.setEnabled(true);

      }


    if (obj == viewArchivedPIButton) {
    	viewArchivedPIButton.setEnabled(false);
    	logoutButton.setEnabled(false);
      
    	handleViewArchivedPI();

    	logoutButton.setEnabled(true);
    	viewArchivedPIButton.setEnabled(true);
    	
      }

    if (obj == viewArchivedPlanButton) {
      	viewArchivedPlanButton.setEnabled(false);
      	logoutButton.setEnabled(false);
        
      	handleViewArchivedPlan();

      	logoutButton.setEnabled(true);
      	viewArchivedPlanButton.setEnabled(true);
      	
        }
    
    if( obj == saveProcessInstanceToXMLButton ) {
        saveProcessInstanceToXMLButton.setEnabled(false);
        logoutButton.setEnabled(false);
        
        handleSaveProcessInstanceToXML();

        logoutButton.setEnabled(true);
        saveProcessInstanceToXMLButton.setEnabled(true);
      } 
    if( obj == savePlanToXMLButton ) {
        savePlanToXMLButton.setEnabled(false);
        logoutButton.setEnabled(false);
        
        handleSavePlanToXML();

        logoutButton.setEnabled(true);
        savePlanToXMLButton.setEnabled(true);
      } 
    if( obj == createPlanFromXMLButton ) {
        createPlanFromXMLButton.setEnabled(false);
        logoutButton.setEnabled(false);
        
        handleCreatePlanFromXML();

        logoutButton.setEnabled(true);
        createPlanFromXMLButton.setEnabled(true);
      }
    if( obj == mBtnVersioning ) {
        mBtnVersioning.setEnabled(false);
        logoutButton.setEnabled(false);
        
        handleVersioning();

        logoutButton.setEnabled(true);
        mBtnVersioning.setEnabled(true);
      }
    if( obj == failoverRecoveryButton ) {
        failoverRecoveryButton.setEnabled(false);
        logoutButton.setEnabled(false);
        
        handleFailoverRecovery();

        logoutButton.setEnabled(true);
        failoverRecoveryButton.setEnabled(true);
      }
    if( obj == archiveProcessInstancesButton ) {
        archiveProcessInstancesButton.setEnabled(false);
        logoutButton.setEnabled(false);
        
        handleArchiveProcessInstances();

        logoutButton.setEnabled(true);
        archiveProcessInstancesButton.setEnabled(true);
      }
    if( obj == archivePlansButton ) {
        archivePlansButton.setEnabled(false);
        logoutButton.setEnabled(false);
        
        handleArchivePlans();

        logoutButton.setEnabled(true);
        archivePlansButton.setEnabled(true);
      }
    
    
    // Delete button of the user-profile dialog; it disables itself first, and valueChanged turns
    // it on again when a member is selected.
    if (obj == _deleteOKButton) {


      _deleteOKButton.setEnabled(false);

      String strMember = (String) _membersListPane.getSelectedValue();

      // With no member selected the error is shown and the list dialog stays open.
      if (strMember == null) {


        Log.println(0,"AdminApplet.actionPerformed: not selected");
        
         WindowUtil.errDlg("Delete User Profile", 19007);
         return;
      }

      modifyUPButton.setEnabled(true);

      try {
        boolean profileData = false;
        // The member counts as having profile data when at least one property's first value is
        // non-empty; for example, first values "" and "x" count as data. Reading straVal[0]
        // requires every property to carry at least one value.
        ProfileProp[] m_props = _directoryServices.getUserAllPropList(strMember);
        for (int i = 0; i < m_props.length; i++) {
          String[] straVal = m_props[i].getValues();

          if (straVal[0].length() > 0) {
            profileData = true;
          }
        }

        // With no data, the not-found error is shown, the property list is still deleted, and the
        // method returns with the list dialog left visible.
        if (!profileData) {


          Log.println(0,"AdminApplet.actionPerformed: not found");
          
          WindowUtil.errDlg("Delete User Profile", 19009, "not found");

          _directoryServices.deleteUserPropList(strMember);

          return;
        }

        _directoryServices.deleteUserPropList(strMember);


        // After success, and also after an exception from reading or deleting, control falls
        // through and the list dialog is hidden.
        WindowUtil.infoDlg("Delete User Profile", 19008, strMember);
      } catch(Exception e) {

        Log.println(0,"AdminApplet.actionPerformed: " + e);
        
        WindowUtil.errDlg(19009,e,strMember);
      }

      _listDialog.setVisible(false);
    }

    // OK hides the list dialog and opens a modal profile editor for the selected member, passing
    // the shared directory services and document repository.
    if (obj == _createokButton) {

      String strMember = (String) _membersListPane.getSelectedValue();

      if (strMember == null) {

        Log.println(0,"AdminApplet.actionPerformed: not selected");
        WindowUtil.errDlg("Delete User Profile", 19007);
        
        
        return;
      }

      _listDialog.setVisible(false);

      com.belnonex.iflow.apps.devclient.UserProfileDlg upd = 
    		  new com.belnonex.iflow.apps.devclient.UserProfileDlg(_parentFrame, _directoryServices, _docRepos, strMember);
      upd.setModal(true);
      WindowUtil.center(upd );
      upd.setVisible(true);
    }

    if (obj == _cancelButton) {
      btnCancelAction();
    }

}
/**
* This function Process the ListSelect Event
*/

public void valueChanged(ListSelectionEvent lse) {
      // Serves both lists of the profile dialog; events that are still adjusting are skipped, so
      // only the settled selection is processed.
      Log.println(2, "AdminApplet.valueChanged");
      
      String key;

      if (lse.getValueIsAdjusting()) {
        return;
      }

      try {

        Object object = lse.getSource();
        // Choosing a member only enables Delete.
        if (object == _membersListPane) {

          key = (String) _membersListPane.getSelectedValue();

          if (key == null) return;

          _deleteOKButton.setEnabled(true);
        } else if (object == _rolesListPane) {

          key = (String) _rolesListPane.getSelectedValue();

          if (key == null) return;

          // Choosing a role replaces the member list with that role's members; a failed lookup is
          // reported and treated as a role with no members.
          _role = (TWFRole) _rolesTab.get(key);
          String[] straMembers = null;
          
          try {
            straMembers = _twfRoleManager.getMembersList(key);
          } catch(Exception e) {

              Log.println(0,"AdminApplet.valueChanged: " + e);
              WindowUtil.errDlg(19006 ,e);
              
              straMembers = new String[0];
            }

          if ((straMembers != null) && (straMembers.length > 0)) {
            _membersListPane.setListData(straMembers);
            // Selecting index 0 and then clearing it leaves nothing selected; any enabling of
            // Delete from the nested selection events is undone by the setEnabled(false) call that
            // follows.
            _membersListPane.setSelectedIndex(0);
            _membersListPane.clearSelection();
          } else {
            _membersListPane.setListData(new Vector());
            _membersListPane.clearSelection();
          }

          _membersListPane.revalidate();

          _deleteOKButton.setEnabled(false);
        }
      } catch(Exception e) {

        Log.println(0,"AdminApplet.valueChanged: " + e);
        WindowUtil.errDlg(19000,e);
        
        
      }
    }
 
/**
* This function Handles the Login Event
*/

private void handleLogin() {
	 // Order: wait cursor, session from WFObjectFactory with the NamingContext parameter, logon
	 // dialog, then directory services, role manager, DMS and document repository, and finally the
	 // button switch. Each early return re-enables Log In, and the finally block restores the
	 // default cursor on every path.
	 Log.println(2, "AdminApplet.handleLogin");
	
	 try {
	 
		 setWaitCursor();
		 // The applet is fetched back from AppletList under the key that init registered.
		 JApplet _applet=(AdminApplet) AppletList.getApplet("Admin");
		 String namingContext = _applet.getParameter("NamingContext");
					
		 try {
			 m_wfas = WFObjectFactory.getWFAdminSession(this);
			 m_wfas.setNamingContext(namingContext);
		 }catch(Exception mie) {
			
			 Log.println(0,"AdminApplet.handleLogin : getWFAdminSession: " + mie);
			 WindowUtil.errDlg(18816, mie);
			 loginButton.setEnabled(true);
			 setDefaultCursor();
			 return;
		 }

		 // get UID / password from the logon dialog
	
		 TWFAdminLogonDlg logonDlg = new TWFAdminLogonDlg(_parentFrame, m_wfas, true);
		 WindowUtil.center(logonDlg);
		 // The logon dialog's state is checked before setVisible; a closed window or a failed
		 // logon ends the login with Log In enabled again.
		 if(logonDlg.isWindowClosed() || !logonDlg.isSuccess()) {
			 loginButton.setEnabled(true);
			 setDefaultCursor();
			 return;
		 }
		 logonDlg.setVisible(true);
		 
		 // The user name and password from the dialog are reused to open directory services and
		 // the DMS.
		 String _user = logonDlg.getUser();
		 String _password = logonDlg.getPassword();
		 boolean _loggedIn = logonDlg.isSuccess();

		 if(!_loggedIn) {
			 loginButton.setEnabled(true);
			 return;
		 }
		 
		 // Create some i*Flow objects (directory services, dms and doc repository)
	
		 try {
			 _directoryServices = WFObjectFactory.getDirectoryServices(m_wfas, _user, _password);
		 }catch(Exception e1) {
		    Log.println(0,"AdminApplet.handleLogin: " + e1);

		    WindowUtil.errDlg(18823, e1);
		    loginButton.setEnabled(true);
		    setDefaultCursor();
			return;
		 }
		 // The buttons are switched on only when directory services were actually created.
		 if(_directoryServices != null) {
			_twfRoleManager = new TWFRoleManager(_directoryServices);
				
			try {
				// A DMS or repository failure is reported, but the login still completes and the
				// buttons are enabled.
				_dms = WFObjectFactory.getDMS(m_wfas, _user, _password);
				String home = System.getProperties().getProperty("user.home");
				getAppletContext().getClass().getName();
				_docRepos = WFObjectFactory.getDocRepository(_dms,home);
			}catch(Exception mie) {
				 Log.println(0,"AdminApplet.handleLogin: getDMS: " + mie);
				 WindowUtil.errDlg(18818, mie);
			}
		     
			loginButton.setEnabled(false);
			logoutButton.setEnabled(true);            
			PDButton.setEnabled(true);
			PIButton.setEnabled(true);
			WIButton.setEnabled(true);
			UAButton.setEnabled(true);
			modifyUPButton.setEnabled(true);
			updateProcButton.setEnabled(true);
			viewArchivedPIButton.setEnabled(true);
			viewArchivedPlanButton.setEnabled(true);
			archiveProcessInstancesButton.setEnabled(true);
			archivePlansButton.setEnabled(true);
			createPlanFromXMLButton.setEnabled(true);	    
			mBtnVersioning.setEnabled(true);	    
			saveProcessInstanceToXMLButton.setEnabled(true);	    
			savePlanToXMLButton.setEnabled(true);
			// Failover recovery is enabled only when WFObjectFactory.TRANSPORT_TYPE equals 2.
			if (WFObjectFactory.TRANSPORT_TYPE == 2) {
				failoverRecoveryButton.setEnabled(true);        
			}
		} else {
			Log.println(0,"AdminApplet.handleLogin: dirservices == null");
			WindowUtil.errDlg(18823, "dirservices not found");
			loginButton.setEnabled(true);
			setDefaultCursor();
		}
     
	} finally {
		setDefaultCursor();
	}
}  
/**
* This function Handles the Logout Event
*/

private void handleLogout() {
	 // After a successful logOut, or when there is no session, the session is dropped and the
	 // buttons return to the state init leaves them in. If logOut throws, the error is shown and
	 // both m_wfas and every button keep their current state.
	 Log.println(2, "AdminApplet.handleLogout");
	   

	 try {
 
		 if(m_wfas != null)
			 m_wfas.logOut();

		 m_wfas = null;
 
	 }catch(ModelException mie) {

		 Log.println(0,"AdminApplet.handleLogout: " + mie);
		 WindowUtil.errDlg(18820, mie);
		 
		 
		 return;
	 }

	 loginButton.setEnabled(true);
	 logoutButton.setEnabled(false);
	 PDButton.setEnabled(false);
	 PIButton.setEnabled(false);
	 WIButton.setEnabled(false);
	 UAButton.setEnabled(false);
	 modifyUPButton.setEnabled(false);
	 updateProcButton.setEnabled(false);
	 viewArchivedPIButton.setEnabled(false);
	 viewArchivedPlanButton.setEnabled(false);
	 archiveProcessInstancesButton.setEnabled(false);
	 archivePlansButton.setEnabled(false);
	 
	 createPlanFromXMLButton.setEnabled(false);	    
	 saveProcessInstanceToXMLButton.setEnabled(false);	    
	 savePlanToXMLButton.setEnabled(false);
	 mBtnVersioning.setEnabled(false);
	 failoverRecoveryButton.setEnabled(false);
    }

/**
* Function overridden from base class
*/

public void stop() {
	// The applet lifecycle's stop call logs out through handleLogout, which also runs when no
	// session exists.
	Log.println(2, "AdminApplet.stop");
	handleLogout();

}

/**
* This Function Displays the Help Applets
* @param HelpCtx help page to be displayed, relative to help/devmgr/
*/

public void showHelpSection(String HelpCtx) {
	 // Resolves HelpCtx against help/devmgr/ under the code base, so "start.html" becomes the code
	 // base plus help/devmgr/start.html, and opens it in a new browser window; any failure is
	 // shown as an error dialog.
	 Log.println(2, "AdminApplet.showHelpSection");

	 try {
	 String helpCtxUrl = new String("help/devmgr/" + HelpCtx);
	 URL url = getCodeBase();
	 URL helpURL = new URL (url, helpCtxUrl);
	 getAppletContext().showDocument(helpURL, "_blank");
     }
      catch(Exception e) {	    
    	   Log.println(0,"AdminApplet.showHelpSection: " + e);
    	   WindowUtil.errDlg(18408, e);
     }
}

/**
* This function opens the Process Definition Dlg
*/
	
private synchronized void handleViewPD() {
  // Opens the template table in "View" mode with a new holder; a ModelException is shown and the
  // cursor is reset in both cases.
  Log.println(2, "AdminApplet.handleViewPD");
  
  setWaitCursor();
  
  PDTableHolder = new TableHolder(m_wfas, this);
  try {
	  PDTableHolder.createPDTable(true, "View");
  } catch (ModelException me) {
	  Log.println(0,"AdminApplet.handleViewPD: " + me);
	  WindowUtil.errDlg("View Process Definitions", me);
  }
 
  setDefaultCursor();
} 
	
		
/**
* This function opens the Process Instances Dlg
*/
	
private synchronized void handleViewPI() {
	// Same pattern as handleViewPD for process instances, in "View" mode.
	Log.println(2, "AdminApplet.handleViewPI");
    
	setWaitCursor();

	PITableHolder = new TableHolder(m_wfas, this);
	try {
		PITableHolder.createPITable(true, "View");
	} catch (ModelException me) {
		Log.println(0,"AdminApplet.handleViewPI: " + me);
		WindowUtil.errDlg("View Process Instances", me);
	}
	
	setDefaultCursor();
} 
		/**
		* This function opens the Work Items Dlg
		*/

private synchronized void handleViewWI() {
	// Opens the work item table with a new holder; errors are shown and the cursor is reset
	// afterwards.
	Log.println(2, "AdminApplet.handleViewWI");

	setWaitCursor();
	 
	WITableHolder = new TableHolder(m_wfas, this);
	try {
		WITableHolder.createWITable();
	} catch (ModelException mie) {
		Log.println(0,"AdminApplet.handleViewWI: " + mie);
		WindowUtil.errDlg("View WorkItems", mie);
	}
	setDefaultCursor();
}
	
				/**
				* This function opens the User Audit Dlg
				*/

	private void handleViewUA() {
	// Opens the user session table; errors are shown and the cursor is reset afterwards.
	Log.println(2, "AdminApplet.handleViewUA");
		
	setWaitCursor();
	
	UATableHolder = new TableHolder(m_wfas, this);
	try {
		UATableHolder.createUATable();
	} catch (ModelException mie) {
		Log.println(0,"AdminApplet.handleViewUA: " + mie);
		WindowUtil.errDlg("View User Sessions", mie);
	}
	
	setDefaultCursor();  
}
	
		/**
		* This function opens the Archive Process Instances Dlg
		*/
	
private void handleViewArchivedPI() {
	// Opens the archived process instance table with a new holder.
	Log.println(2, "AdminApplet.handleViewArchivedPI");
	
	setWaitCursor();
	
	APITableHolder = new TableHolder(m_wfas, this);
	try {
		APITableHolder.createAPITable();
	} catch (ModelException me) {
		Log.println(0,"AdminApplet.handleViewArchivedPI: " + me);
		WindowUtil.errDlg("View Archived Process Instances", me);
	}
	
	setDefaultCursor();
	 
} 
	
				/**
				* This function open the Archived Plans Dlg
				*/

	private void handleViewArchivedPlan() {
	// Opens the archived template table with a new holder.
	Log.println(2, "AdminApplet.handleViewArchivedPlan");
	
	setWaitCursor();
	
	APDTableHolder = new TableHolder(m_wfas, this);
	try {
		APDTableHolder.createAPDTable();
	} catch (ModelException me) {
		Log.println(0,"AdminApplet.handleViewArchivedPlan: " + me);
		WindowUtil.errDlg("View Archived Process Definitions", me);
	}
	
	setDefaultCursor();
 
} 

	
							/**
							* This function open XML documents, interprets, 
							* then creates a plan*/
							
	private void handleCreatePlanFromXML() {
		// Lets the user pick an XML file in the document repository, checks it out, reads it into
		// one string and asks the session to create a plan from it. The wait cursor covers only
		// the construction of the dialog and is restored before show().
		Log.println(2, "AdminApplet.handleCreatePlanFromXML");
		String XMLString = new String("");
		Cursor old_cursor = getCursor();
		Cursor _cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

		setCursor(_cursor);
		
		DirectoryDialog directoryDialog = new DirectoryDialog(_parentFrame, true, _docRepos); 
		directoryDialog.hideTitleField();
		WindowUtil.center(directoryDialog);
		
		setCursor(old_cursor);
	
		directoryDialog.show();
	    
		if(directoryDialog.isCancelled())
			return;
		
		// Builds user.home/TWFRepository as the local root, adding the separator only when
		// user.home does not already end with one; for example /home/a becomes
		// /home/a/TWFRepository.
		String selPath = directoryDialog.getSelectedPath();
		Properties sysProp  = System.getProperties();
		String _localRoot = sysProp.getProperty("user.home");
		String osName = sysProp.getProperty("os.name");
        String _fileSeparator = sysProp.getProperty("file.separator");
		String REPOS_DIR = "TWFRepository";
	
		if(_localRoot != null) {	
			if (_localRoot.endsWith(_fileSeparator)) { 
			    _localRoot = _localRoot + REPOS_DIR;
			}
			else {
				_localRoot = _localRoot + _fileSeparator + REPOS_DIR;
			}
		}
	
		String tmpPath = "";
		try {
			tmpPath = _docRepos.pathToLocalHostFormat(selPath);
		} catch (ModelException me) {
			Log.println(0,"AdminApplet.handleCreatePlanFromXML: " + me);
			WindowUtil.errDlg("Create Plan From XML", me);
		}
	
		// The parent directories of the local copy are created before checkOut, and the File that
		// checkOut returns is the one that is read.
		File localFile = new File(_localRoot, tmpPath);
		File localDir = new File(localFile.getParent());
		localDir.mkdirs();
		
		try {
			localFile = _docRepos.checkOut(selPath, false);
		} catch (ModelException me) {
			Log.println(0,"AdminApplet.handleCreatePlanFromXML: " + me);
			WindowUtil.errDlg("Create Plan From XML", me);
			return;
		}
	
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(localFile));
		} catch (FileNotFoundException e) {
			Log.println(0,"AdminApplet.handleCreatePlanFromXML: " + e);
			WindowUtil.errDlg("Create Plan From XML", e);
			return;
		}
	
		// Each line is added back with a "\n", so the string ends with a newline; an empty file
		// gives an empty string.
		String line = new String("");
		try {
			while(line != null){
				line = in.readLine();
				if(line == null) 
					break;
				XMLString += line + "\n";
			}
		} catch (Exception e) {
			Log.println(0,"AdminApplet.handleCreatePlanFromXML: " + e);
			WindowUtil.errDlg("Create Plan From XML", e);
			return;
		}
	
		try {
			Plan plan = m_wfas.createPlanFromXML(XMLString);
			WindowUtil.infoDlg("Create Plan From XML", 19208, plan.getName() + " V" + plan.getVersion());
		} catch (ModelException mie) {
			Log.println(0,"AdminApplet.handleCreatePlanFromXML: " + mie);
			// Error code 10537 leads to the PlanToXMLDlg choice; the session parses the XML into a
			// Plan first. Any other error code is only reported.
			if (mie.getErrorCode() == 10537) {
				// ask user what to do
				Plan plXml = null;
				PlanToXMLDlg ptxd = null;
				try {
					 plXml = m_wfas.getPlanFromXML(XMLString);
				} catch (ModelException me) {
					Log.println(0,"AdminApplet.handleCreatePlanFromXML: " + me);
					WindowUtil.errDlg("Create Plan From XML", me);
					return;
				}
				if (plXml != null) {
				   ptxd = new PlanToXMLDlg(_parentFrame, plXml.getName());
				   WindowUtil.center(ptxd);
				   ptxd.setModal(true);
				   ptxd.setVisible(true);
				}
				// Option 1 stores the parsed plan as a new version under its own name and shows
				// the returned ID; option 2 renames it and creates a new process definition; any
				// other option does nothing more.
				int nResult = ptxd.getOption();
				if (nResult == 1) {
					// create new version
					plXml.setWFSession(m_wfas);
					try {
					   long lPlanId = m_wfas.createPlanVersion(plXml.getName(), "Version from XML", plXml);
					   WindowUtil.infoDlg("Create Plan From XML", 19208, plXml.getName() + ": ID=" + lPlanId);
					} catch (ModelException me) {
						Log.println(0,"AdminApplet.handleCreatePlanFromXML: " + me);
						WindowUtil.errDlg("Create Plan From XML", me);
						return;
					}
				}
				if (nResult == 2) {
					String strNewName = ptxd.getNewName();
					plXml.setWFSession(m_wfas);
					try {
						plXml.setName(strNewName);
						plXml.startEdit();
						plXml.createProcessDef();
						WindowUtil.infoDlg("Create Plan From XML", 19208, plXml.getName());
					} catch (ModelException me) {
						Log.println(0,"AdminApplet.handleCreatePlanFromXML: " + me);
						// In that case the user is asked for another name once and creation is
						// retried without startEdit; a second failure is only reported, and other
						// error codes in this step are only logged.
						if (me.getErrorCode() == 18095) { // plan already exists
							try {
								String strName2 = WindowUtil.showInputDialog( 19002, 14611);
								plXml.setName(strName2);
								plXml.createProcessDef();      
								WindowUtil.infoDlg("Create Plan From XML", 19208, strName2);
							} catch (ModelException me2) {
								Log.println(0,"AdminApplet.handleCreatePlanFromXML: " + me2);
								WindowUtil.errDlg("Create Plan From XML", me2);
							}
						}
					}
				}
			} else {
				Log.println(0,"AdminApplet.handleCreatePlanFromXML: " + mie);
				WindowUtil.errDlg("Create Plan From XML", mie);
			}
		}
	}
			
								/**
								* This function Saves the Xml documents of a ProcessInstance
								*/
								
		private void handleSaveProcessInstanceToXML() {
			
			// Steps: pick a process instance in a selection-only table, build a default file name,
			// let the user choose a repository path, write the session's XML to a file in
			// user.home, check that file in at the chosen path, and delete the local file.
			Log.println(2, "AdminApplet.handleSaveProcessInstanceToXML");
			
			TableHolder XPITableHolder = new TableHolder(m_wfas, this);
			
			String piID = "";
			long lID = 0;
			
			try {
				// With m_SelectionOnly set, createPITable returns the chosen instance ID as a
				// string; an empty string means nothing was chosen.
				XPITableHolder.m_SelectionOnly = true;				
				piID = XPITableHolder.createPITable();
				if(piID.equals(""))
					return;
				lID = Long.parseLong(piID);           
			}catch(Exception me) {
				 Log.println(0,"AdminApplet.handleSaveProcessInstanceToXML: " + me);
				 WindowUtil.errDlg("Save Process Instance To XML", me);
			}
			// Only -1 stops the method here; after a caught exception lID keeps the value it had
			// at that point.
			if(lID==-1)
				return;
			
			JApplet _applet=(AdminApplet) AppletList.getApplet("Admin");
			String namingContext = _applet.getParameter("NamingContext");
			
			try {
				// The naming context is set again from the applet parameter before the save; a
				// failure is reported and the save continues.
				m_wfas.setNamingContext(namingContext);
			}catch(ModelException me) {
				 Log.println(0,"AdminApplet.handleSaveProcessInstanceToXML: " + me);
				 WindowUtil.errDlg("Save Process Instance To XML", me);
			}
			String XMLString = "";
			Cursor old_cursor = getCursor();
			Cursor _cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

			setCursor(_cursor);
			
			Properties sysProp  = System.getProperties();
			String home = sysProp.getProperty("user.home");
			// A repository built from _dms for this save only; it hides the field of the same
			// name.
			DocRepository _docRepos = null;

			String fileName = "process.xml";
			try {
				_docRepos = WFObjectFactory.getDocRepository(_dms,home);
				ProcessInstance pi = WFObjectFactory.getProcessInstance(lID, m_wfas);
				// The default name joins the instance name, "_process" and the ID, so an instance
				// named Order with ID 42 gives Order_process42.xml before Util.validateFileName;
				// if a lookup fails, process.xml is kept.
				fileName = Util.validateFileName(pi.getName() + "_process" + piID + ".xml");
			} catch (ModelException me) {
				 Log.println(0,"AdminApplet.handleSaveProcessInstanceToXML: " + me);
				 WindowUtil.errDlg("Save Process Instance To XML", me);
			}

			DirectoryDialog directoryDialog = new DirectoryDialog(_parentFrame, true, _docRepos, fileName); 
			directoryDialog.hideTitleField();
			WindowUtil.center(directoryDialog);
			
			setCursor(old_cursor);

			directoryDialog.show();
		    
			if(directoryDialog.isCancelled())
				return;
			
			String selPath = directoryDialog.getSelectedPath();
			
			try {
				XMLString = m_wfas.saveProcessToXML(lID);
			}catch(ModelException me) {
				 Log.println(0,"AdminApplet.handleSaveProcessInstanceToXML: " + me);
				 WindowUtil.errDlg("Save Process Instance To XML", me);
				 return;
			}
			
			sysProp  = System.getProperties();
			home = sysProp.getProperty("user.home");

			// Only the last backslash-separated segment of the repository path names the local
			// file, so A\B\x.xml gives x.xml; a path without backslashes is used whole.
			StringTokenizer nm = new StringTokenizer(selPath, "\\");
			String filename = "";
			while (nm.hasMoreTokens()) {
				filename = nm.nextToken();
			}

			String newFileName = new File(home, filename).getPath();
			File localfile = null;
			try {
				localfile = new File(newFileName);
				FileOutputStream fout = new FileOutputStream(localfile);
				PrintWriter pout = new PrintWriter(fout);
				// Tokenising on "\n" writes each non-empty line with println; empty lines are
				// dropped because consecutive delimiters produce no token.
				StringTokenizer st = new StringTokenizer(XMLString, "\n");
				while (st.hasMoreTokens()) {
					pout.println(st.nextToken());
				}
				pout.close(); 
			}catch(Exception e) {
				 Log.println(0,"AdminApplet.handleSaveProcessInstanceToXML: " + e);
				 WindowUtil.errDlg("Save Process Instance To XML", e);
			}
			try {
				_docRepos.checkInNew(selPath, newFileName, false);
				WindowUtil.infoDlg("Save Process Instance To XML", 19011, directoryDialog.getSelectedPath());
			} catch(Exception me) {
				// A ModelInternalException with code 14611 brings up a confirmation dialog; reply
				// 3 reports the error, and any other reply repeats checkInNew with true as the
				// last argument.
				if(me instanceof ModelInternalException && ((ModelInternalException)me).getErrorCode()== 14611) {
					int _reply = WindowUtil.showMsgDlg(WindowUtil.getFrame(this), ErrorMessage.getErrorString(18400), 
					ErrorMessage.getErrorString(14611), 4, 4);
					if(_reply == 3) {
						Log.println(0,"AdminApplet.handleSaveProcessInstanceToXML: " + me);
						WindowUtil.errDlg("Save Process Instance To XML", me);
					}else {
						try {
							_docRepos.checkInNew(selPath, newFileName, true);
						} catch(Exception e) {
							Log.println(0,"AdminApplet.handleSaveProcessInstanceToXML: " + e);
							WindowUtil.errDlg("Save Process Instance To XML", e);
						}
					}
				}
				else {
					Log.println(0,"AdminApplet.handleSaveProcessInstanceToXML: " + me);
					WindowUtil.errDlg("Save Process Instance To XML", me);
				}
			}
			// The local file is removed after the check-in attempt, whatever its outcome.
			localfile.delete();
		}

								/**
								* This function saves the Xml documents of a plan
								*/
								
		private void handleSavePlanToXML() {
		
			// Same flow as the process-instance save, applied to a template: pick a plan ID, fetch
			// its XML and version, derive a file name from the LABEL element, choose a repository
			// path, write a local file and check it in.
			Log.println(2, "AdminApplet.handleSavePlanToXML");

			TableHolder XPDTableHolder = new TableHolder(m_wfas, this);
			
			long lPID = 0;
			try {
				XPDTableHolder.m_SelectionOnly = true;
				String pdID = XPDTableHolder.createPDTable();
				// A parse failure is reported and lPID stays 0; only -1 ends the method here.
				lPID = Long.parseLong(pdID);
			}catch(Exception me) {
				 Log.println(0,"AdminApplet.handleSavePlanToXML: " + me);
				 WindowUtil.errDlg("Save Plan To XML", me);
			}
			if(lPID==-1)
				return;
				
			String XMLString = "";
			String version = "0";
			try {
				XMLString = m_wfas.savePlanToXML(lPID);
				
				Plan plan = WFObjectFactory.getPlan(lPID, m_wfas);
				
				// The version loses its last two characters when it is longer than two, so "12.0"
				// becomes "12"; shorter values are kept as they are.
				version = plan.getVersion();
				if (version.length() > 2)
				   version = version.substring(0, version.length() - 2);
			}catch(ModelException me) {
				 Log.println(0,"AdminApplet.handleSavePlanToXML: " + me);
				 WindowUtil.errDlg("Save Plan To XML", me);
				 return;
			}
			
			JApplet _applet=(AdminApplet) AppletList.getApplet("Admin");
			String namingContext = _applet.getParameter("NamingContext");
			
			try {
				m_wfas.setNamingContext(namingContext);
			}catch(ModelException me) {
				 Log.println(0,"AdminApplet.handleSavePlanToXML: " + me);
				 WindowUtil.errDlg("Save Plan To XML", me);
				 return;
			}
			
			Cursor old_cursor = getCursor();
			Cursor _cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

			setCursor(_cursor);
			
			Properties sysProp  = System.getProperties();
			String home = sysProp.getProperty("user.home");
			DocRepository _docRepos = null;
			
			try {
				_docRepos = WFObjectFactory.getDocRepository(_dms,home);
			} catch (ModelException me) {
				 Log.println(0,"AdminApplet.handleSavePlanToXML: " + me);
				 WindowUtil.errDlg("Save Plan To XML", me);
				 return;
			}
			
			// The label is the text between <LABEL> and </LABEL>, and 7 is the length of the
			// opening tag: with <LABEL> at 10 and </LABEL> at 22 the label is characters 17 to 21.
			// When neither tag occurs, both indexes are -1 and 6 > -1, so a badly formed string is
			// reported.
			int sLabel = XMLString.indexOf("<LABEL>");
			int eLabel = XMLString.indexOf("</LABEL>");
			String fileName = "plan.xml";
			
			if(sLabel + 7 > eLabel) {
				Log.println(0,"AdminApplet.handleSavePlanToXML: Badly formed XML String");
				ModelException me = new ModelException(0);
				me.setParam(0, "Badly formed XML String");
				WindowUtil.errDlg("Save Plan To XML", me);
				return;
			}
			// The file name is label + "V" + version + ".xml", so Order and 12 give OrderV12.xml
			// before Util.validateFileName.
			if(sLabel > -1 && eLabel > -1)
				fileName = Util.validateFileName(XMLString.substring(sLabel + 7, eLabel) + "V" + version + ".xml");

			DirectoryDialog directoryDialog = new DirectoryDialog(_parentFrame, true, _docRepos, fileName); 
			directoryDialog.hideTitleField();
			WindowUtil.center(directoryDialog);
			
			setCursor(old_cursor);
		
			directoryDialog.show();
	          
			if(directoryDialog.isCancelled())
				return;
			
			String selPath = directoryDialog.getSelectedPath();
			
			sysProp  = System.getProperties();
			home = sysProp.getProperty("user.home");

			StringTokenizer nm = new StringTokenizer(selPath, "\\");
			String filename = "";
			while (nm.hasMoreTokens()) {
				filename = nm.nextToken();
			}
			String newFileName = "";
			// When user.home is a bare separator, the segment is used as a path relative to the
			// working directory instead of being joined to user.home.
			if (!home.equals("/") && !home.equals("\\"))
			   newFileName = new File(home, filename).getPath();
			else
			   newFileName = filename;
			
			File localfile = null;
			try {
				localfile = new File(newFileName);
				FileOutputStream fout = new FileOutputStream(localfile);
				PrintWriter pout = new PrintWriter(fout);
				StringTokenizer st = new StringTokenizer(XMLString, "\n");
				while (st.hasMoreTokens()) {
					pout.println(st.nextToken());
				}
				pout.close(); 
			}catch(Exception me) {
				 Log.println(0,"AdminApplet.handleSavePlanToXML: " + me);
				 WindowUtil.errDlg("Save Plan To XML", me);
			}
			try {
				_docRepos.checkInNew(selPath, newFileName, false);
				WindowUtil.infoDlg("Save Plan To XML", 19210, selPath);
			} catch(Exception me) {
				if(me instanceof ModelInternalException && ((ModelInternalException)me).getErrorCode()== 14611) {
					int _reply = WindowUtil.showMsgDlg(WindowUtil.getFrame(this), ErrorMessage.getErrorString(18400), 
					ErrorMessage.getErrorString(14611), 4, 4);
					if(_reply == 3) {
						Log.println(0,"AdminApplet.handleSavePlanToXML: " + me);
						WindowUtil.errDlg("Save Plan To XML", me);
					}else {
						try {
							_docRepos.checkInNew(selPath, newFileName, true);
						} catch(Exception e) {
							Log.println(0,"AdminApplet.handleSavePlanToXML: " + e);
							WindowUtil.errDlg("Save Plan To XML", e);
						}
					}
				}
				else {
					Log.println(0,"AdminApplet.handleSavePlanToXML: " + me);
					WindowUtil.errDlg("Save Plan To XML", me);
				}
			}
			// Must delete localfile, otherwise local directory will be polluted.
			localfile.delete();
		}
		
		/**
		* This funtion opens the Operate User Profile Dialog
		*/
		
	private void handleOPUP() {

		// Builds a fresh modal dialog with the roles list on the left, the members list on the
		// right, and OK, Cancel and Delete buttons; setList fills the roles before display.
		// Because the dialog is modal, show() returns only after OK, Cancel or Delete hides it,
		// and Log Out is then enabled.
		Log.println(2, "AdminApplet.handleOPUP");

		_listDialog = new JDialog(_parentFrame, "i-Flow Role", true);

		JPanel roleMemberPanel = new JPanel();
		roleMemberPanel.setLayout(new BorderLayout(0, 0));

		_rolesListPane = new JList();
		_rolesListPane.addListSelectionListener(this);
		_rolesListPane.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setList(_rolesListPane);

		JScrollPane SPane = new JScrollPane(_rolesListPane);

		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.X_AXIS));
		listPanel.add(SPane);

		_membersListPane = new JList();
		_membersListPane.addListSelectionListener(this);
		_membersListPane.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane MPane = new JScrollPane(_membersListPane);
		listPanel.add(MPane);
		roleMemberPanel.add("Center", listPanel);
		listPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

		JPanel buttonPanel = new JPanel();

		_createokButton = new JButton("OK");
		_createokButton.addActionListener(this);

		_cancelButton = new JButton("Cancel");
		_cancelButton.addActionListener(this);

		_deleteOKButton = new JButton("Delete");
		_deleteOKButton.addActionListener(this);

		// Delete stays off until valueChanged sees a member selection.
		_deleteOKButton.setEnabled(false);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
		buttonPanel.add(_createokButton);
		buttonPanel.add(_cancelButton);
		buttonPanel.add(_deleteOKButton);

		roleMemberPanel.add("South", buttonPanel);

		_listDialog.getContentPane().add(roleMemberPanel);
		_listDialog.setSize(new Dimension(450, 300));
		_listDialog.setModal(true);
		WindowUtil.center(_listDialog);
		_listDialog.setResizable(false);
		_listDialog.show();
		logoutButton.setEnabled(true);
	}
	
	
	private void handleUpdateProc() {
		// Opens the process table through createPUTable in "View" mode, reusing the PITableHolder
		// field.
		Log.println(2, "AdminApplet.handleUpdateProc");
	    
		setWaitCursor();
		
		PITableHolder = new TableHolder(m_wfas, this);
		try {
			PITableHolder.createPUTable(true, "View");
		} catch (ModelException me) {
			Log.println(0,"AdminApplet.handleUpdateProc: " + me);
			WindowUtil.errDlg("Update Processes", me);
		}
		
		setDefaultCursor();
	}
	
	private synchronized void handleArchiveProcessInstances() {
		// Opens the process instance table in "Archive" mode through the shared PITableHolder
		// field.
		Log.println(2, "AdminApplet.handleArchiveProcessInstances");
		
		setWaitCursor();
	
		PITableHolder = new TableHolder(m_wfas, this);
		try {
			PITableHolder.createPITable(true, "Archive");
		} catch (ModelException me) {
			Log.println(0,"AdminApplet.handleArchiveProcessInstances: " + me);
			WindowUtil.errDlg("Archive Process Instances", me);
		}
		
		setDefaultCursor();
	} 
	private synchronized void handleArchivePlans() {
		// Opens the template table in "Archive" mode through the shared PDTableHolder field.
		Log.println(2, "AdminApplet.handleArchivePlans");
		
		setWaitCursor();
		
		PDTableHolder = new TableHolder(m_wfas, this);
		try {
			PDTableHolder.createPDTable(true, "Archive");
		} catch (ModelException me) {
			Log.println(0,"AdminApplet.handleArchivePlans: " + me);
			WindowUtil.errDlg("Archive Plans", me);
		}
		
		setDefaultCursor();
	} 
	
	private synchronized void handleVersioning() {
		// Only constructs VersionControlDlg with the parent frame and the session; nothing else
		// happens here.
		Log.println(2, "AdminApplet.handleVersioning");
		
		new VersionControlDlg(_parentFrame, m_wfas);		
	}
	
	private synchronized void handleFailoverRecovery() {
		Log.println(2, "AdminApplet.handleFailoverRecovery");
		
		// A cancelled prompt returns null and does nothing; an empty entry shows a reminder; any
		// other text goes to recoverFailover.
		String input = JOptionPane.showInputDialog(null, "Enter failed server Name: ", "Recover Failover", JOptionPane.PLAIN_MESSAGE);
		if (input != null && input.length() == 0)
			JOptionPane.showMessageDialog(null, "Please enter a server name.");
		else if (input != null && input.length() > 0)
			recoverFailover(input);
	}
	
	/**
	* This function returns the WFAdminSession.
	* @return WFAdminSession object
	*/
	public WFAdminSession getWFAdminSession() {
	    Log.println(2, "AdminApplet.getWFAdminSession");
		
		return m_wfas;
	}

/**
* This function Cancels Operate User Profile
*/
  
	private void btnCancelAction() {

		// Hides the profile dialog and re-enables the profile button; the dialog object is kept
		// until handleOPUP builds the next one.
		Log.println(2,"AdminApplet.btnCancelAction");

		_listDialog.setVisible(false);

		modifyUPButton.setEnabled(true);
	}
	
/**
* This function Adds a TWFRole.
* @param role : Group name
*/

  public void addRole(TWFRole role) {
     Log.println(2,"AdminApplet.addRole");
     
     // Names are lower-cased before storing, so "Managers" and "managers" share one entry and the
     // later role replaces the earlier one.
     _rolesTab.put(role.getName().toLowerCase(), role);
  }
/**
* This function Sets up the list.
*/

private void setList(JList listWindow) {

     // Asks the role manager for group names, registers a TWFRole for each in _rolesTab and
     // _roleList, and shows the names in the given list. If the lookup fails, the error is shown
     // and the list is left as it was.
     Log.println(2,"AdminApplet.setList");

	 Vector output = new Vector();
		
	 String[] strGroups = null;

	 try {
	   strGroups = _twfRoleManager.getGroupsList();
	 } catch(Exception e) {

	    Log.println(0,"AdminApplet.setList: " + e);
	    WindowUtil.errDlg(18413, e);
	 
		return;
	}

	_roleList = new Vector(strGroups.length);
		
	for (int i=0; i < strGroups.length; i++) {
			
		TWFRole role = new TWFRole(strGroups[i]);
		addRole(role);
		_roleList.addElement(strGroups[i]);
	}
		
	listWindow.setListData(strGroups);
}
/**
* This function returns the AppletContext.
* @return AppletContext object
*/
	
public AppletContext getAdminAppletContext() {
	Log.println(2, "AdminApplet.getAdminAppletContext");
	return this.getAppletContext();
}

/**
* This function returns the Code Base.
* @return Code base with URL
*/
	
public URL getAdminCodeBase() {
	Log.println(2, "AdminApplet.getAdminCodeBase");
	return this.getCodeBase();
}

/**
* Creates the applet and looks up its parent frame.
*/

public  AdminApplet() {
	  Log.println(2, "AdminApplet.<constructor>");

	  // The parent frame is looked up once here and used as the owner of every dialog this class
	  // opens.
	  _parentFrame = WindowUtil.getFrame(this);
	  
	  setName("AdminApplet");
	  

	}
   
   /**
    * Header panel that draws the logo, the title and banner images and the four menu labels, and
    * turns clicks on the two banners below the title into page loads.
    */
   static class TWFCanvas extends JPanel implements MouseListener {
	   
	   private Image iflowImage;
	   private Image  serverAdminImage;
	   private Image  contactImage;
	   private Image  helpImage;
	   private Image  loginImage;
	   private Image  viewImage;
	   private Image  actionImage;
	   private Image buttonImage;
	   private Image archiveImage;
	   MediaTracker tracker;
	    private final AdminApplet applet;
	   
	   TWFCanvas(AdminApplet p_applet) {
           super();
           
           
           applet = p_applet;
           
           Log.println(2,"AdminApplet.TWFCanvas");
           
                      
           setBackground(Color.white);
   
           URL flowImageURL = null;
   
           try {
             flowImageURL = new URL(applet.getCodeBase() + "com/belnonex/iflow/apps/admin/images/");
           } 
           catch (MalformedURLException mue) {
             	Log.println(0,"AdminApplet.TWFCanvas: " + mue);
             	WindowUtil.errDlg(18408, mue);
           }
                
            // Every image goes into MediaTracker group 0, so paintComponent can wait for all of
            // them with one call.
            tracker = new MediaTracker(this);
            
            iflowImage = applet.getImage(flowImageURL,"i_flow39h.gif");
   			tracker.addImage(iflowImage, 0);
   			
   			serverAdminImage = applet.getImage(flowImageURL,"titlemain.gif");
            tracker.addImage(serverAdminImage, 0);
			
   			contactImage = applet.getImage(flowImageURL,"titlecontact.gif");
   			tracker.addImage(contactImage, 0);
			
			helpImage = applet.getImage(flowImageURL,"titlehelp.gif");
   			tracker.addImage(helpImage,0);
			
			loginImage = applet.getImage(flowImageURL,"loginmenu.gif");
   			tracker.addImage(loginImage, 0);
			
			viewImage = applet.getImage(flowImageURL,"viewmenu.gif");
   			tracker.addImage(viewImage, 0);
			
			actionImage = applet.getImage(flowImageURL,"actionmenu.gif");
   			tracker.addImage(actionImage, 0);
   			
   			archiveImage = applet.getImage(flowImageURL, "archivemenu.gif");
   			tracker.addImage(archiveImage, 0);
			
   			buttonImage = applet.getImage(flowImageURL,"button.gif");
   			tracker.addImage(buttonImage, 0);
   			
           addMouseListener(this);           
           
	   }
	   public void mouseEntered(MouseEvent event) {
	     Log.println(2,"AdminApplet.mouseEntered");
		
			} 
	   
	   public void mouseExited(MouseEvent event) {
	     Log.println(2,"AdminApplet.mouseExited");
		 } 
	   
	   public void mousePressed(MouseEvent event) {
	     Log.println(2,"AdminApplet.mousePressed");
		
		 } 

	   public void mouseReleased(MouseEvent event) {
	     Log.println(2,"AdminApplet.mouseReleased");
		 } 

	   public void mouseClicked(MouseEvent event) {
	   Log.println(2,"AdminApplet.mouseClicked");

	   // The hit boxes match the banners drawn in paintComponent: contactImage at x 220 to 444
	   // opens a fixed external page, and helpImage at x 444 to 654 opens help/admin/TOC.html
	   // under the code base, both starting at y 35. A click at x=444 goes to the first box
	   // because that test comes first.
	   if( event.getX() >=220 && (event.getX() <=444) && (event.getY() >=35) && (event.getY() <=59) ) {
		    URL url = null;   
	        try {
                url = new URL("http://www.workflow-vendor.example/");
            }catch(Exception e) 
	        { Log.println(0,"AdminApplet.mouseClicked: " + e);
	          WindowUtil.errDlg(18408, e);
            }
		   applet.getAppletContext().showDocument( url );
	   
	     } else  
		   	if( event.getX() >=444 && (event.getX() <=654) && (event.getY() >=35) && (event.getY() <=60) ) {
				URL url = null; 
				
				try {
                 url = new URL(applet.getCodeBase() + "help/admin/TOC.html");
			
                }catch(Exception e) {	
					Log.println(0,"AdminApplet.mouseClicked: " + e);
					WindowUtil.errDlg(18408, e);
                }

				applet.getAppletContext().showDocument( url );
			}

      repaint(); 
	 
	 } 
  
    public void paintComponent(Graphics g) {
      Log.println(2,"AdminApplet.paintComponent");
	 super.paintComponent(g);
     Graphics2D g2 = (Graphics2D)g;
     	
  	try {
			// Blocks until every group-0 image has finished loading or failed, so the first paint
			// may wait on the network; an interrupt is logged and drawing goes on.
			tracker.waitForID(0);
		} catch (InterruptedException iex) {
		  Log.println(0,"AdminApplet.paintComponent: "+ iex);
		}
    
     
	// Each image is scaled into a fixed rectangle; the four menu labels at y=150 sit above the
	// button columns laid out in init.
	g2.drawImage(iflowImage, 20, 20, 100, 38, this);
	g2.drawImage(serverAdminImage,220,0,435,35,this);

   	g2.drawImage(contactImage,220,35,224,24,this);
	g2.drawImage(helpImage,444,35,210,24,this);
    g2.drawImage(loginImage,20,150,105,20,this);
	g2.drawImage(viewImage,240,150,105,20,this);
	g2.drawImage(actionImage,460,150,105,20,this);
    g2.drawImage(archiveImage,700,150,105,20,this); 
    }
  	    

 }
    
     /**
      * This method is called for accessing the Document Repository from
      * this applet
      * 
      * @return The Documentrepository
      *
      */    
     
		public DocRepository getDocRepository() {
		    
		    // Null before login, and keeps its earlier value if DMS setup failed during login.
		    return _docRepos;
		}
		public void recoverFailover(String serverName) {
			// Asks the session to recover the events of the named server; any exception is logged
			// and shown as an error dialog.
			Log.println(2,"AdminApplet.recoverFailover(" + serverName + ")");
			try {
				m_wfas.recoverEvents(serverName);
			} catch (Exception e) {
				Log.println(0,"AdminApplet.recoverFailover: " + e);
				WindowUtil.errDlg(21401, e);
			}
		}

	     
	    /** It sets the cursor to wait mode for the calling applet */ 
	    public void setWaitCursor()
	    {
	        Log.println(2,"AdminApplet.setWaitCursor");
	        // Used around handler calls; handleLogin also resets the cursor in its finally block.
	        setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) ) ;
		}

	    /** It sets the cursor to defaut mode */ 
	    public void setDefaultCursor()
	    {
	        Log.println(2,"AdminApplet.setDefaultCursor");
	        setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) ) ;
	    }
}
