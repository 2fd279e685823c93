/*
 * Shows a modal dialog where a user edits profile preferences: e-mail and SMS notification with
 * their addresses and a pin, and a default DMS directory. The constructor first loads the user's
 * property list from the directory services object through initPanelData. It then builds the tab
 * panels, which copy the loaded values into their controls, so loading has to come first. Pressing
 * OK runs the address checks in btnOkAction, and then saveChanges reads the controls back, adds
 * any missing sms, pin or dmsdir entries to the shared m_props array, assigns values by attribute
 * name and writes the whole array back. Button clicks reach actionPerformed and checkbox changes
 * reach itemStateChanged, and both dispatch on the event source.
 */
package com.belnonex.iflow.apps.devclient;

import com.belnonex.iflow.apps.admin.AdminApplet;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.dmsview.DirectoryDialog;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DirectoryServices;
import com.belnonex.iflow.model.workflow.ProfileProp;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Handles user profiles. User profiles allow users to set their
 * own preferences, e.g., notification and the default DMS directory.
 */


public class UserProfileDlg extends JDialog implements ActionListener, ItemListener
{
    /**
     * Tab indexes for the constructor's p_nTab, which stores them in m_nTab and passes them
     * straight to JTabbedPane.setSelectedIndex.
     */
    public static final int NOTIFICATION_TAB = 0;
    public static final int DOCMGMT_TAB = 1;
    public static final int COLOR_TAB = 2;
    
    // Tabbed pane fields
    private int m_nTab;
    
    private boolean m_bNotify;			// true if notification checked
	private boolean m_sNotify;			// true if sms notification checked

    
    private String m_strDir = "";		// default DMS directory
    private String m_strAddr;			// address to send notification

  
    private Color m_curClr;				// currently selected color

    // Buttons and Panels
    private JButton m_btnOk;
    /**
     * Color swatch on the color panel; btnColorAction sets its background to the chosen color and
     * repaints it.
     */
    private JPanel m_pnlColor;
    private JButton m_btnColor;
   
    private JLabel m_lblAddress;
    
    private JComboBox m_cbItems;
    
    private JButton m_btnCancel;
    private JButton m_btnHelp;
    private JTextField m_txtDir;
    private JButton m_btnBrowse;
    private JCheckBox m_cbNotify;
	private JCheckBox m_smsNotify;
    private JTextField m_txtAddress;
    /**
     * SMS address field; smsNotifyItemState enables and disables it together with smsPinAddress.
     */
    private JTextField smsAddress;
	private javax.swing.JLabel smsPinLabel;
	private javax.swing.JTextField smsPinAddress;
	private javax.swing.JLabel smsLabel;
	
    private DirectoryServices m_ds;		// directory services object
    private String m_user;				// user modifying my preferences
    /**
     * Holds either the whole loaded iflownotification string that contained "email", such as
     * "email,sms", or, after saveChanges, "email" or the empty string.
     */
    private String m_notification = "";
    /**
     * Holds either the whole loaded string that contained "sms", or, after saveChanges, "sms" or
     * the empty string.
     */
    private String sms_notification = "";
    private ProfileProp[] m_props;		// profile properties
	/**
	 * Code elsewhere refers to attributes by index into this array, 0 for uid through 5 for
	 * dmsdir. Its length also decides whether saveChanges enlarges the property array.
	 */
	private String[] userAttributes = {"uid","iflownotification","email","sms","pin","dmsdir"};
    private DocRepository docRepos;	// Document Repository
    private JFrame frame;
    /**
     * The sms and pin values loaded by initPanelData are null when the profile has no value;
     * saveChanges replaces them with the field text.
     */
    private String smsAddr;
    private String pinNumber;
    private boolean setDefautDir = false;	// true if the profile already has a dmsdir entry

    /**
     * Key used both to fetch and to store the property list; unlike m_user, the loaded uid entry
     * never overwrites it.
     */
    private String _userId;
    
	/**
	 * Supplies the localized labels, tooltips and dialog title.
	 */
	private MessageCatalog msgCat= new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
	
    /** Store modified user preferences. */
    private void saveChanges()
    {
        // Reads every control back into the fields and makes sure m_props has sms, pin and dmsdir
        // entries where they are needed. It then fills values by attribute name and sends the
        // array to m_ds. Each stage catches its own exception, logs it and shows error 19015, so a
        // failure in the first two stages does not stop the later ones.
        Log.println(2, "UserProfileDlg.saveChanges");
        
 		// Set only when SMS is checked and an SMS address was typed; it decides whether sms and
 		// pin entries get added.
 		boolean setSMS = false;
        
        // Notification tab
        m_strAddr = m_txtAddress.getText();	// since single entry
        smsAddr  = smsAddress.getText();	// get sms address
        pinNumber = smsPinAddress.getText();	// get pin number
        
        // A null read becomes an empty string, so the length checks and stored values below never
        // see null.
        if((m_strAddr == null)||(m_strAddr =="null"))
        	m_strAddr = new String("");		// set address to empty string
        
       if((smsAddr == null)||(smsAddr =="null"))
       		smsAddr = new String("");		// set sms address to empty string 
       		
       if((pinNumber == null)||(pinNumber =="null"))
       		pinNumber = new String("");		// set pin number to empty string 
       		
        // setValues takes arrays, so each value is wrapped in a one-element array; the address is
        // stored even when its notification is off.
        String email_address[] = {m_strAddr};
        String sms_Address[] = {smsAddr};

        // DMS tab                
        m_strDir = m_txtDir.getText();
        // Writes back the uid that initPanelData loaded, or the constructor's user when the
        // profile had no uid entry.
        String userId[] = {m_user};		//user id
        String home_directory[] = {m_strDir};	// home directory
 
        m_bNotify = m_cbNotify.isSelected();
        m_sNotify = m_smsNotify.isSelected();
        
        // A checked box with a blank address would leave m_notification as it was loaded, but
        // btnOkAction rejects that case before calling here, so from OK the "email" branch runs.
        if(m_bNotify)
        {
        	if(m_strAddr ==null || m_strAddr.length() <=0)
	        {
        	}
        	else
        		m_notification = "email";
        }
        else
        	m_notification = "";
        
        // The same rule applies to SMS, so a checked SMS box with an empty address adds no sms or
        // pin entries.
        if(m_sNotify)
        {
        	if(smsAddr == null || smsAddr.length() <=0)
        	{
        	}
        	else
	        {
        		sms_notification = "sms";
        		setSMS = true;
	        }
        }
        else
	     {
        	sms_notification = "";
	        setSMS =false;
	     }
        
        try{
            // When setSMS is true and m_props was never loaded, the length test throws and the
            // handler below shows error 19015.
            ProfileProp[] props = null;

            // With SMS on and fewer entries than userAttributes, the list is regrown by two slots
            // so that sms and pin entries exist to receive values. Slots that are not filled stay
            // null.
            if(setSMS && m_props.length < userAttributes.length)
			{
				props = m_props;
				boolean isSmsSet = false;
				boolean isPinSet = false;

				// Example: four loaded entries (uid, iflownotification, email, dmsdir) grow to
				// six. The copy loop leaves count at 4, so sms goes to slot 4, and count++ moves
				// pin to slot 5.
				m_props = new ProfileProp[props.length + 2];//Pin needs to also be set 
				
				int count = 0;
				int p=0;
				
				while(p <props.length)
				{
					// When the loop ends, count equals props.length, the first slot after the
					// copied entries.
					count++;
					m_props[p] = props[p];
					
					// Only the sms and pin entries that are missing are appended.
					if(m_props[p].getName().equals("sms"))
					{
						isSmsSet = true;
					}
					else if(m_props[p].getName().equals("pin"))
					{
						isPinSet = true;
					}
						
					p++;
				}
				
				if(!isSmsSet)
				{
					// New entries come from WFObjectFactory and only get a name here; the
					// assignment loop further down sets their values.
					m_props[count] = WFObjectFactory.getProfileProp();
					m_props[count++].setName("sms");
				}
				if(!isPinSet)
				{
					m_props[count] = WFObjectFactory.getProfileProp();
					// count is not advanced after pin, so when sms already existed, pin takes slot
					// props.length and the last slot stays null.
					m_props[count].setName("pin");
				}
			}
	       }
	       catch(Exception e)
	       {
              Log.println(0, "UserProfileDlg.saveChanges: " + e);
              WindowUtil.errDlg(19015, e);
	       }
	       
	        try{

    			// setDefautDir is true when the loaded profile already had a dmsdir entry.
    			// Otherwise a non-empty directory needs one new slot, which goes at index
    			// props.length, after any null slots left by the SMS step.
    			if(!setDefautDir && !m_strDir.equals("")) 
				{
				ProfileProp[] props = null;
				props = m_props;
				m_props = new ProfileProp[props.length+1];	// room for the dmsdir entry
				int count = 0;
				for(int i = 0; i < props.length; i++)
				{
					m_props[i] = props[i];
					count++;
                }

				m_props[count] = WFObjectFactory.getProfileProp();
				m_props[count].setName(userAttributes[5]);
				}
	        }
	        catch(Exception e)
	        {
               Log.println(0, "UserProfileDlg.saveChanges: " + e);
               WindowUtil.errDlg(19015, e);
		}


       // Builds the iflownotification value from the two flags: both give "email,sms", one alone
       // gives "email" or "sms", and neither gives the empty string.
       String notification[] = {""};
        
        if(!sms_notification.equals("") && !m_notification.equals(""))
        	notification[0] = new String(m_notification + "," + sms_notification);
        else if(!m_notification.equals(""))
        	notification[0] = new String(m_notification);
        else if(!sms_notification.equals(""))
        	notification[0] = new String(sms_notification);

       	
        // Go through the m_props array and find things with IDs we know.
        // We can assume that we already have a list.
        int count = m_props.length;

        // Entries are matched by name against userAttributes. Names not listed keep their values,
        // and existing email, sms and pin entries still get the field text when their box is
        // unchecked.
        for (int i=0; i < count; i++)
        {
            // The enlarged array may contain unused slots.
            if ( m_props[i] != null )
            {
                if (m_props[i].getName().equals(userAttributes[0]))
                {
                    m_props[i].setValues(userId);
                }
                else if (m_props[i].getName().equals(userAttributes[1]))
                {
                    m_props[i].setValues(notification);
                }
                else if (m_props[i].getName().equals(userAttributes[2]))
                {
                    m_props[i].setValues(email_address);		// e-mail address
                }
				else if (m_props[i].getName().equals(userAttributes[3]))
				{
					m_props[i].setValues(sms_Address);	// sms address
                }
				else if (m_props[i].getName().equals(userAttributes[4]))
				{
					String pin[] = {pinNumber};
					m_props[i].setValues(pin);	// pin
				}
		   	else if (m_props[i].getName().equals(userAttributes[5]))
				{
					m_props[i].setValues(home_directory);	// dms directory
				}
            }
        }

        try
        {
            // The whole array goes to directory services, null slots included, keyed by _userId
            // rather than by the loaded uid.
            m_ds.updateUserPropList(_userId, m_props);
        }
        catch (Exception ex)
        {
            Log.println(0, "UserProfileDlg.saveChanges: " + ex);
            WindowUtil.errDlg(19015, ex);
        }
        return;
    }

    // TO DO - remove this stuff
    private void fillComboBox()
    {
        // Adds four fixed, unlocalized entries; buildPrefPanel3 calls it once after creating the
        // combo box.
        Log.println(2, "UserProfileDlg.fillComboBox");
        m_cbItems.addItem(new String("Applet foreground"));
        m_cbItems.addItem(new String("Applet background"));
        m_cbItems.addItem(new String("Choice three"));
        m_cbItems.addItem(new String("Choice four"));
    }

    /** init all of the variables */
    private void initPanelData()
    {
        Log.println(2, "UserProfileDlg.initPanelData");
        boolean isPresent = false;
        
        if (m_ds == null)
        {
            // nothing to load without directory services
            return; 
        }

        // Get all of the property lists and figure out which are our guys.
        try
        {
            // Replaces m_props with the full list for _userId. If the call throws, m_props keeps
            // its earlier value (null on the first call), and the loop below then fails into the
            // second handler with error 19015.
            m_props = m_ds.getUserAllPropList(_userId);
        }
        catch (Exception ex)
        {
            Log.println(0, "UserProfileDlg.initPanelData: " + ex);
            WindowUtil.errDlg(19014, ex);
        }

        try
        {
            int count = m_props.length;

            // Loop through all of the prop lists.  Make sure to be looking
            // at the user prop list.
            for (int i=0; i < count; i++)
            {
                // Overwrites m_user with the stored uid, or with null when the entry has no
                // values; saveChanges writes this value back.
                if (m_props[i].getName().equals(userAttributes[0]))
                {
				if(m_props[i].getValues().length == 0)
				{
					m_user = null;
				}
				else
				{
					m_user = m_props[i].getValues()[0];	
				}
                }
                else if (m_props[i].getName().equals(userAttributes[1]))
                {
					// comma-separated list of notification types
					String notification[] =  m_props[i].getValues();
					// Each value is split on commas, and when a token matches, the whole value
					// string is kept, not just the token. Example: the value "email, sms" gives
					// the tokens "email" and "sms" after trimming, so both m_notification and
					// sms_notification become "email, sms".
					for(int k=0; k<notification.length; k++)
					{
						StringTokenizer st = new StringTokenizer(notification[k],",");
						while(st.hasMoreTokens())
						{
							String token = st.nextToken().trim();
							if(token.equals("sms"))
								sms_notification = notification[k];
							else if(token.equals("email"))
								m_notification = notification[k];
						}
					}
                }
                else if (m_props[i].getName().equals(userAttributes[2]))
                {
                // A null or empty value list gives null, and otherwise only the first value is
                // used; the sms, pin and dmsdir entries below follow the same rule.
                if(m_props[i].getValues() == null)
				{
					m_strAddr = null;
				}
                	else if(m_props[i].getValues().length == 0)
				{
					m_strAddr = null;
				}
				else
					m_strAddr = m_props[i].getValues()[0];		// use first property value as the address
                }
                else if (m_props[i].getName().equals(userAttributes[3]))
				{
                if(m_props[i].getValues() == null)
				{
					smsAddr = null;
				}
                	else if(m_props[i].getValues().length == 0)
				{
					smsAddr = null;
				}
				else
					smsAddr = m_props[i].getValues()[0];		// use first property value as the address
				}
                else if (m_props[i].getName().equals(userAttributes[4]))
				{
                if(m_props[i].getValues() == null)
				{
					pinNumber = null;
				}
                	else if(m_props[i].getValues().length == 0)
				{
					pinNumber = null;
				}
				else
					pinNumber = m_props[i].getValues()[0];		// use first property value as the pin
				}

					
            	else if (m_props[i].getName().equals(userAttributes[5]))
				{
					// Recorded so that saveChanges knows a dmsdir entry exists and does not append
					// another.
					setDefautDir = true;
     				
                if(m_props[i].getValues() == null)
				{
					m_strDir = null;
				}
                	else if(m_props[i].getValues().length == 0)
				{
					m_strDir = null;
				}
				else
					m_strDir = m_props[i].getValues()[0];		// use first property value as the default directory
				}
           }
            
			// The flags come from substring tests on the kept strings, so a loaded "email,sms"
			// sets both m_bNotify and m_sNotify; buildPrefPanel1 copies them into the checkboxes.
			if(m_notification == null)
           		m_bNotify = false;
           	else if(m_notification.indexOf("email") != -1)		// notification requested
			{
				m_bNotify = true;
			}
           else
		   	m_bNotify = false;
		   	
		  	if(sms_notification == null)
		   		m_sNotify = false;
           	else if(sms_notification.indexOf("sms") != -1)		// sms notification requested
			{ 
				m_sNotify = true;
			}
           	else
		   		m_sNotify = false;

        }
        catch (Exception ex)
        {
            Log.println(0, "UserProfileDlg.initPanelData: " + ex);
            WindowUtil.errDlg(19015, ex);
        }
        
        return;
    }
    
    /** Handles OK Button */
    private void btnOkAction( ActionEvent ae )
    {
        Log.println(2, "UserProfileDlg.btnOkAction" );
        
	// With both boxes checked, a blank value in either field fails with error 18611, which shows
	// both trimmed values as "email:sms". Focus is requested on the e-mail field and then on the
	// SMS field.
	if(m_cbNotify.isSelected() && m_smsNotify.isSelected())
	{       
		String txtTrimmedAddr = m_txtAddress.getText().trim();
		String smsTrimmedAddr = smsAddress.getText().trim();


		if(txtTrimmedAddr == null || txtTrimmedAddr.length() == 0 ||smsTrimmedAddr == null || smsTrimmedAddr.length() == 0)
	        {
	            Log.println(0, "UserProfileDlg.btnOkAction: " + txtTrimmedAddr + ":" + smsTrimmedAddr);
	            WindowUtil.errDlg(18611, txtTrimmedAddr + ":" + smsTrimmedAddr );
	            m_txtAddress.requestFocus();
		    	smsAddress.requestFocus();
	            return;
	        }
	 }
        
        // Each checked box then needs its own non-blank field; the field of an unchecked box is
        // not checked.
        if(m_cbNotify.isSelected())
        {       
               String txtTrimmedAddr = m_txtAddress.getText().trim();
	        if (txtTrimmedAddr == null || txtTrimmedAddr.length() == 0)
	        {
	            Log.println(0, "UserProfileDlg.btnOkAction: " + txtTrimmedAddr);
	            WindowUtil.errDlg(18611, txtTrimmedAddr );
	            m_txtAddress.requestFocus();
	            return;
	        }
	   }
	    
	   // This is the last check. After it passes, saveChanges runs and the dialog hides, even when
	   // saving showed an error dialog.
	   if(m_smsNotify.isSelected())
	   {
	   		String smsTrimmedAddr = smsAddress.getText().trim();
	   		if(smsTrimmedAddr == null || smsTrimmedAddr.length() == 0)
	   		{
	   			Log.println(0, "UserProfileDlg.btnOkAction: " + smsTrimmedAddr );
		     	WindowUtil.errDlg(18611, smsTrimmedAddr );
			    	smsAddress.requestFocus();
		     	return;
	   		}
	   } 
        
        // Make the profile database changes
        saveChanges();
        
        // Close dialog
        hide();         
        return;
    }

	/** Preference panel (subpanel) No. 1 */
	private JPanel buildPrefPanel1()
	{	
        Log.println(2, "UserProfileDlg.buildPrefPanel1" );
        
		JPanel pnlPref1 = new JPanel();
		// Null layout: each control is placed with setBounds at pixel offsets from the panel
		// insets. The e-mail controls sit above the SMS controls, and the pin field sits to the
		// right of the SMS address.
		pnlPref1.setLayout(null);
			
        // E-mail Checkbox
		m_cbNotify = new JCheckBox(this.msgCat.getMsg("E-mail Notification"));
		m_cbNotify.setBounds(pnlPref1.insets().left + 20,pnlPref1.insets().top + 50, 250, 25);
        // This item listener lets checking or unchecking the box enable or disable the address
        // field through itemStateChanged.
        m_cbNotify.addItemListener(this);
        m_cbNotify.addActionListener(this);
        m_cbNotify.setToolTipText(this.msgCat.getMsg("Toggles e-mail notification") );

        // E-mail address label
		m_lblAddress = new JLabel(this.msgCat.getMsg("E-mail address:"));
		m_lblAddress.setBounds(pnlPref1.insets().left + 20,pnlPref1.insets().top + 75, 200, 25);
  
		
        // E-mail address
        m_txtAddress = new JTextField();
		m_txtAddress.setBounds(pnlPref1.insets().left + 20,pnlPref1.insets().top + 95, 350, 25);
        
        // SMS Checkbox
	    m_smsNotify = new JCheckBox(this.msgCat.getMsg("SMS Notification"));
		m_smsNotify.setBounds(pnlPref1.insets().left + 20,pnlPref1.insets().top + 135, 250, 25);
	      m_smsNotify.addItemListener(this);
	      m_smsNotify.addActionListener(this);
	      m_smsNotify.setToolTipText(this.msgCat.getMsg("Toggles sms notification") );
   
		//SMS Address label
	      smsLabel = new javax.swing.JLabel(this.msgCat.getMsg("SMS address:"));
	      smsLabel.setBounds(pnlPref1.insets().left + 20,pnlPref1.insets().top + 160, 200, 25);
   
        // SMS address
        smsAddress = new JTextField();
		smsAddress.setBounds(pnlPref1.insets().left + 20,pnlPref1.insets().top + 180, 350, 25);
		
		// Pin Label
		smsPinLabel = new JLabel(this.msgCat.getMsg("Pin:"));
		smsPinLabel.setBounds(pnlPref1.insets().left + 385,pnlPref1.insets().top + 160, 50, 25);
   
        // Pin Number
        smsPinAddress = new JTextField();
		smsPinAddress.setBounds(pnlPref1.insets().left + 385,pnlPref1.insets().top + 180, 70, 25);
		
		
		
        // Copy address to edit box
        m_txtAddress.setText(m_strAddr);
		smsAddress.setText(smsAddr);
		smsPinAddress.setText(pinNumber);	// set user's pin number

        // Set checkbox states
        m_cbNotify.setSelected(m_bNotify);
 		// The listeners are attached first. setSelected(true) fires SELECTED, which keeps the
 		// fields enabled, while setSelected(false) on a box that is already unchecked fires
 		// nothing. So the text fields start enabled whatever the loaded flags are.
 		m_smsNotify.setSelected(m_sNotify);
       
        
        pnlPref1.add(m_cbNotify);
        pnlPref1.add(m_lblAddress);
        pnlPref1.add(m_txtAddress);
	pnlPref1.add(m_smsNotify);
		pnlPref1.add(smsLabel);
	    pnlPref1.add(smsAddress);
	    pnlPref1.add(smsPinLabel);
		pnlPref1.add(smsPinAddress);	
   

		return pnlPref1;
	}

    /** Preference panel (subpanel) No. 2 */
    private JPanel buildPrefPanel2()
    {
        Log.println(2, "UserProfileDlg.buildPrefPanel2" );
        
        // An os.name starting with "W" gets the absolute-position layout, and any other system
        // gets the grid bag layout from getPanel2. Both variants create m_txtDir and m_btnBrowse,
        // which saveChanges, actionPerformed and getBtnBrowse use.
        if(! System.getProperty("os.name").startsWith("W") ) // if not running on Windows
        	return getPanel2();
        else
        {
	        JPanel pnlPref2 = new JPanel();
	        pnlPref2.setLayout(null);
	        
	        JLabel lblDir = new JLabel(this.msgCat.getMsg("DMS directory:"));
	        lblDir.setBounds(pnlPref2.insets().left + 20,pnlPref2.insets().top + 50, 
	                        200, 25);
	        m_txtDir = new JTextField();
	        m_txtDir.setBounds(pnlPref2.insets().left + 20, pnlPref2.insets().top + 80, 300, 25);
	        m_btnBrowse = new JButton(this.msgCat.getMsg("Browse..."));
	        m_btnBrowse.setBounds(pnlPref2.insets().left + 325, pnlPref2.insets().top + 80, 120, 25);
	        m_btnBrowse.addActionListener(this);
	        m_btnBrowse.setToolTipText(this.msgCat.getMsg("Select default DMS directory"));
	        
	        m_txtDir.setText(m_strDir);
	        
	        pnlPref2.add(lblDir);
	        pnlPref2.add(m_txtDir);
	        pnlPref2.add(m_btnBrowse);
	        
	        return pnlPref2;
        }
    }
    /** Preference panel (subpanel) No. 3 */
    private JPanel buildPrefPanel3()
    {
        Log.println(2, "UserProfileDlg.buildPrefPanel3" );
        
        JPanel pnlPref3 = new JPanel();
        // One row with a column per component, so the item half and the color half share the width
        // equally.
        pnlPref3.setLayout(new GridLayout(1, 0));
        
        JPanel pnlLeft = new JPanel();
        pnlLeft.setLayout(null);
        
        JLabel lblItem = new JLabel(this.msgCat.getMsg("Item:"));
        lblItem.setHorizontalAlignment(SwingConstants.LEFT);
        lblItem.setBounds(pnlLeft.insets().left + 24, pnlLeft.insets().top + 12, 50, 25);
        m_cbItems = new JComboBox();
        m_cbItems.setBounds(pnlLeft.insets().left + 24, pnlLeft.insets().top + 50, 200, 25);
        m_cbItems.setToolTipText(this.msgCat.getMsg("Select an item's color"));
    
        fillComboBox();
        
        m_btnColor = new JButton(this.msgCat.getMsg("Change Color..."));
        m_btnColor.setBounds(pnlLeft.insets().left + 24, pnlLeft.insets().top + 150, 200, 25);
        m_cbItems.setToolTipText(this.msgCat.getMsg("Brings up color chooser dialog"));
        // Clicks reach btnColorAction through actionPerformed.
        m_btnColor.addActionListener(this);
        
        pnlLeft.add(lblItem);
        pnlLeft.add(m_cbItems);
        pnlLeft.add(m_btnColor);
        
        JPanel pnlRight = new JPanel();
        pnlRight.setLayout(null);
        
        JLabel lblColor = new JLabel(this.msgCat.getMsg("Color:"));
        lblColor.setHorizontalAlignment(SwingConstants.LEFT);  
        lblColor.setBounds(pnlRight.insets().left + 24, 
                    pnlRight.insets().top + 12, 50, 20);
        
        // The swatch starts with m_curClr, which the constructor sets to white; the setBounds call
        // below sets its final size to 150 by 150.
        m_pnlColor = new JPanel();
        m_pnlColor.setSize(50, 50);
        m_pnlColor.setBackground(m_curClr);
        m_pnlColor.setBounds(pnlRight.insets().left + 24, 
                    pnlRight.insets().top + 50, 150, 150);
        m_pnlColor.setToolTipText(this.msgCat.getMsg("Color of component"));
        
        pnlRight.add(lblColor);
        pnlRight.add(m_pnlColor);
        
        pnlPref3.add(pnlLeft);
        pnlPref3.add(pnlRight);
  
        return pnlPref3;
    }
    
    /** Event: item state changed */
    public void itemStateChanged(ItemEvent ie)
    {
        Log.println(2, "UserProfileDlg.itemStateChanged" );
        Object object = ie.getSource();
        // Each checkbox is sent to its own handler, and other sources are ignored.
        if ( object == m_cbNotify )
        {
            cbNotifyItemState( ie );
        }
        
	if ( object == m_smsNotify )
        {
            smsNotifyItemState( ie );
        }
        
        return;
    }
    
    /** Brings up the JColorChooser dialog */
    private void btnColorAction(ActionEvent ae)
    {
        Log.println(2, "UserProfileDlg.btnColorAction" );
        
        // showDialog returns null when the chooser is cancelled, and then the current color is
        // kept.
        Color clr = JColorChooser.showDialog(this, this.msgCat.getMsg("Colors"), m_curClr);
        if( clr == null ) return;
        m_pnlColor.setBackground(clr);
        m_curClr = clr;
        m_pnlColor.repaint();
        return;
    }
    
    /** Create button panel */
    private JPanel buildButtonPanel()
    {
        Log.println(2, "UserProfileDlg.buildButtonPanel" );
        
        JPanel buttonPanel = new JPanel();
        // OK, Cancel and Help are right-aligned; the constructor makes OK the default button for
        // the Enter key.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        m_btnOk = new JButton(this.msgCat.getMsg("OK"));
        m_btnOk.addActionListener(this);
        buttonPanel.add(m_btnOk);
        m_btnCancel = new JButton(this.msgCat.getMsg("Cancel"));
        m_btnCancel.addActionListener(this);
        buttonPanel.add(m_btnCancel);
        m_btnHelp = new JButton(this.msgCat.getMsg("Help"));
        m_btnHelp.addActionListener(this);
        buttonPanel.add(m_btnHelp);
        
        return buttonPanel;
    }
    
    /** Cancel button pressed. */
    private void btnCancelAction(ActionEvent ae)
    {
        Log.println(2, "UserProfileDlg.btnCancelAction" );
        
        // Hides without saving; edits stay in this instance's controls and fields.
        hide();
    }
    
    /** Handle Help button events */
    private void btnHelpAction( ActionEvent ae )
    {
        Log.println(2, "UserProfileDlg.btnHelpAction" );
        
        // The Toolbar applet is looked up first, and the Admin applet only when it is absent. Both
        // use the same topic choice, where a checked e-mail box wins over a checked SMS box.
        AppGui ag = (AppGui)AppletList.getApplet( "Toolbar" );
        // without the toolbar applet, fall back to the admin applet.
        if (ag == null)
        {
            AdminApplet admApplet = (AdminApplet)AppletList.getApplet( "Admin" );
            // Pick the help topic from the selected notification type.
            if( m_cbNotify.isSelected() )
            {
                admApplet.showHelpSection("RequestEmail.html");
            }	   
		else if (m_smsNotify.isSelected() )
            {
                admApplet.showHelpSection("RequestSMS.html");
            }
            else
            {
                admApplet.showHelpSection("UserProfile.html");
            }
        }
        else
        {
              // Pick the help topic from the selected notification type.
            if (m_cbNotify.isSelected() )
            {
                ag.showHelpSection("RequestEmail.html");
            }		
		else if (m_smsNotify.isSelected() )
            {
                ag.showHelpSection("RequestSMS.html");
            }
            else
            {
                ag.showHelpSection("UserProfile.html");
            }
        }
    }
    
    /** Event: notification checkbox changed. */
    private void cbNotifyItemState(ItemEvent ie)
    {
        Log.println(2, "UserProfileDlg.cbNotifyItemState" );
        
        // Text field enable/disable
        switch ( ie.getStateChange() )
        {
            // Only the e-mail address field follows this checkbox.
            case ItemEvent.SELECTED:
                m_txtAddress.setEnabled(true);
                m_txtAddress.repaint();
                break;
            case ItemEvent.DESELECTED:
                m_txtAddress.setEnabled(false);
                m_txtAddress.repaint();
                break;
        }
        
        return;
    }
    
    /** Event: sms notification checkbox changed. */
    private void smsNotifyItemState(ItemEvent ie)
    {
        Log.println(2, "UserProfileDlg.smsNotifyItemState" );
        
    	// Text field enable/disable
        switch ( ie.getStateChange() )
        {
            // The SMS address and pin fields are enabled and disabled together.
            case ItemEvent.SELECTED:
                smsAddress.setEnabled(true);
                smsAddress.repaint();
                smsPinAddress.setEnabled(true);
                smsPinAddress.repaint();
                break;
            case ItemEvent.DESELECTED:
                smsAddress.setEnabled(false);
                smsAddress.repaint();
                smsPinAddress.setEnabled(false);
                smsPinAddress.repaint();
                break;
        }
        
        return;
    }
    
    /** Event: browse for DMS directory */
    private void btnBrowseAction(ActionEvent ae)
    {
        Log.println(2, "UserProfileDlg.btnBrowseAction" );
        
        // The wait cursor covers only the construction of the DirectoryDialog over docRepos, and
        // it is restored before the dialog is shown.
        Cursor old_cursor = getCursor();
        Cursor _cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        setCursor(_cursor);
        
        DirectoryDialog directoryDialog = new DirectoryDialog(frame, true, docRepos );
        WindowUtil.center(directoryDialog);    
        setCursor(old_cursor);
        
        directoryDialog.hideTitleField();
        directoryDialog.show();
        
        // A cancelled dialog leaves the directory field as it was. A chosen path only goes into
        // the field and is saved when OK is pressed.
        if (!directoryDialog.isCancelled())
        {
            String selPath = directoryDialog.getSelectedPath();
            m_txtDir.setText(selPath);
        }
    }
    
	/** Event button actions */
	public void actionPerformed( ActionEvent ae )
	{
        Log.println(2, "UserProfileDlg.actionPerformed" );
        
		Object object = ae.getSource();
    	
		// The checkboxes also register this listener, but no branch matches them, so their changes
		// are handled only through itemStateChanged.
		if ( object == m_btnOk )
		{
			btnOkAction( ae );
		}
		else if ( object == m_btnCancel )
		{
			btnCancelAction( ae );		
		}
		else if ( object == m_btnHelp )
		{
			btnHelpAction( ae );
		}
		else if ( object == m_btnColor )
		{
			btnColorAction(ae);
		}
		else if(object == m_btnBrowse)
		{
		    btnBrowseAction(ae);
		}
	}

    /**
     * Public constructor.
     * Shortcut for a dialog with the Notification Tab selected.
     */
    public UserProfileDlg(JFrame p_Frame, DirectoryServices ds, DocRepository _docRepos, String user )
    {
        // Opens on the Notification tab.
        this(p_Frame, ds, _docRepos, user, UserProfileDlg.NOTIFICATION_TAB );
        Log.println(2, "UserProfileDlg.<constructor>" );        
    }
    
    /**
     * Public constructor
     * @param p_Frame   Frame that created this dialog - for modal setting
     * @param ds  Directory Services object that handles property lists 
     * @param _docRepos Document repository used for browsing
     * @param user The current user
     * @param p_nTab  Which tab of the tabbed pane to show
     */
    public UserProfileDlg(JFrame p_Frame, DirectoryServices ds, DocRepository _docRepos, String user, int p_nTab )
    {
        // Call super class constructor
        super(p_Frame, "User Profile for " + user, true /* modal */);
        // The superclass gets an unlocalized title, which is replaced here by the catalog text
        // followed by the user name.
        this.setTitle( this.msgCat.getMsg("User Profile for")+" " + user );
        Log.println(2, "UserProfileDlg.<constructor>" );
  
        docRepos = _docRepos;
        frame = p_Frame;
        m_ds = ds;
        m_user = user;
        // Both start as the given user; initPanelData may later overwrite m_user with the stored
        // uid, while _userId stays the lookup key.
        _userId = user;
        
        m_nTab = p_nTab;
        
        m_curClr = Color.white;	// default color
        
        // Must run before the panels are built, because they copy the loaded addresses, flags and
        // directory into their controls.
        initPanelData();				// get current attributes from datastore
        
        JPanel container = new JPanel();
        container.setLayout(new BorderLayout());

        // Tabs
        JTabbedPane tabs = new JTabbedPane();
        
        JPanel pnlPref1 = buildPrefPanel1();
        JPanel pnlPref2 = buildPrefPanel2();
        // Creates the item list, the Change Color button and the swatch that btnColorAction and
        // actionPerformed use; only the first two panels are added as tabs.
        buildPrefPanel3();

        tabs.addTab(this.msgCat.getMsg("Notification"), null, pnlPref1);
        // Two tabs are added, so the index selected below must be 0 or 1.
        tabs.addTab(this.msgCat.getMsg("Document Management"), null, pnlPref2);

        // Select the tab
        tabs.setSelectedIndex( m_nTab );
        
        // Button panel
        JPanel pnlButton = buildButtonPanel();
        
        // Default button (press "Enter" for this button)
        getRootPane().setDefaultButton(m_btnOk);
        container.add(tabs, BorderLayout.CENTER);
		container.add(pnlButton, BorderLayout.SOUTH);

        getContentPane().add(container);

        
    	// Initialize size
        setSize( insets().left + insets().right + 500,
			 insets().top + insets().bottom + 320);
		// The size is fixed at 500 by 320 pixels plus the window insets; the panels place their
		// controls at fixed pixel positions.
		setResizable( false ); // constant size

    }

    /**
     * Returns the Browse button from whichever panel-2 variant the constructor built.
     */
    public JButton getBtnBrowse()
    {
        Log.println(2, "UserProfileDlg.getBtnBrowse" );
        return m_btnBrowse;    
    }
    
    /** Preference panel (subpanel) No. 2, grid bag variant */
    private JPanel getPanel2()
    {
        Log.println(2, "UserProfileDlg.getPanel2" );
        
        JPanel pnlPref2 = new JPanel();
        // Grid bag layout: the label is in row 0, and the directory field is in row 1, spanning
        // two columns. The field has weightx 1.0 so it takes the spare width, plus 20 pixels of
        // internal padding. Browse sits beside it at column 2.
        pnlPref2.setLayout(new GridBagLayout());
        
        JLabel lblDir = new JLabel(this.msgCat.getMsg("DMS directory:"));
        m_txtDir = new JTextField();
        m_btnBrowse = new JButton(this.msgCat.getMsg("Browse..."));
        m_btnBrowse.addActionListener(this);
        m_btnBrowse.setToolTipText(this.msgCat.getMsg("Select default DMS directory"));
        
        m_txtDir.setText(m_strDir);
        
        pnlPref2.add(lblDir, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-5,10, 5, 5), 0, 0));
        pnlPref2.add(m_txtDir, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 20, 0));
        pnlPref2.add(m_btnBrowse, new GridBagConstraints(2, 1, 1, 1, 0, 0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,  5, 5, 10), 0, 0));
        
        return pnlPref2;
    }
}
