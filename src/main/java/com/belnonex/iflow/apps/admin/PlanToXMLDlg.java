package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * When performing a plan load from XML, iFlow Admin needs to know
 * whether the user wants to create a new version of a particular plan
 * or whether the user wants to give a new name to the to-be-loaded plan.
 * This dialog solicits the user for that input.
 * 
 */
public class PlanToXMLDlg extends JDialog implements ActionListener,KeyListener
{
	// Private Members
	private JFrame m_Frame;
	private JButton m_btnOk;
	private JButton m_btnCancel;
	// m_nPlanOption stores the option selected last
	private JRadioButton m_rbNewVersion, m_rbRename;
	private JTextField m_tfNewName;
	/**
	 * Cancel and window close never reset this; getOption returns it only when OK closed the
	 * dialog.
	 */
	private int m_nPlanOption = OPTION_NONE;
	private boolean m_bOk = false;
	private String m_strPlanName;

	// Public Constants
	public static final int OPTION_NONE 		= 0;
	public static final int OPTION_NEW_VERSION	= 1;
	public static final int OPTION_NEW_NAME		= 2;
	
	
	/**
	 * Constructor
	 * 
	 * @param p_Frame 		the parent Frame.
	 * @param p_strPlanName name of the process plan (a String) to be loaded-in.
	 */
	public PlanToXMLDlg(JFrame p_Frame, String p_strPlanName)
	{
        // Modal: the caller's setVisible(true) blocks until OK or Cancel disposes the dialog.
        super(p_Frame, "Could not create template", true);
		
		m_Frame = p_Frame;
		m_strPlanName = p_strPlanName;
		
		constructUI();                
	}


	/**
	 * Used to construct the UI for this dialog.  This method is called only once
	 */
	private void constructUI()
	{
		// Set sizes.
		setSize(350, 250);
		setResizable(true);
    	
		// Main Content Pane.
		Container cPane = getContentPane();
		
		// Main Panel
		JPanel pnlMain = new JPanel();
		pnlMain.setLayout(new BorderLayout(20, 20));
		
    
		// Warning Message Panel
		JLabel lblDummy = new JLabel(" ");
		
		String strMsg1 = "A template named '" + m_strPlanName + "' already exists.";
		JLabel lblMsg1 = new JLabel(strMsg1);
		JLabel lblMsg2 = new JLabel("Please select one of the following options to proceed:");
		JPanel pnlMsg = new JPanel();
		pnlMsg.add(lblDummy);
		pnlMsg.add(lblMsg1);
		pnlMsg.add(lblMsg2);
    
		// Option Panel - select one of these options
		Box pnlChoice = new Box(BoxLayout.Y_AXIS);
		ButtonGroup bgChoice = new ButtonGroup();
		m_rbNewVersion = new JRadioButton("Create a new version of '"+m_strPlanName+"'.");
		m_rbRename = new JRadioButton("Use a different template name.  Enter below:");
		m_rbNewVersion.addActionListener(this);
		m_rbRename.addActionListener(this);
		bgChoice.add(m_rbNewVersion);
		bgChoice.add(m_rbRename);
		m_tfNewName = new JTextField();
		// Enabled only while the rename option is selected.
		m_tfNewName.setEnabled(false);
		m_tfNewName.addKeyListener(this);
		pnlChoice.add(m_rbNewVersion);
		pnlChoice.add(m_rbRename);
		pnlChoice.add(m_tfNewName);
    
		// Buttons Panel
		JPanel pnlBtns = new JPanel();
		m_btnOk = new JButton("Ok");
		m_btnCancel = new JButton("Cancel");
		m_btnOk.addActionListener(this);
		m_btnCancel.addActionListener(this);
		// Stays disabled until a radio button is chosen, so OK always implies an option other than
		// OPTION_NONE.
		m_btnOk.setEnabled(false);
		pnlBtns.add(m_btnOk);
		pnlBtns.add(m_btnCancel);
		
		JPanel pnlSub = new JPanel(new BorderLayout(10, 10));
		pnlSub.add(pnlMsg, BorderLayout.CENTER);
		pnlSub.add(pnlChoice, BorderLayout.SOUTH);
    
		pnlMain.add(pnlSub, BorderLayout.CENTER);
		pnlMain.add(pnlBtns, BorderLayout.SOUTH);
    
		cPane.add(pnlMain, BorderLayout.CENTER);
	}
    
    
	/**
	 * Handles the buttons and option radio buttons of this dialog.
	 * 
	 * @param p_ae the ActionEvent (i.e. a button was pressed)
	 */ 
	public void actionPerformed(ActionEvent p_ae)
	{                
		// what button was actually clicked?
		Object objSrc = p_ae.getSource();        
        
		Log.println(2,"PlanToXMLDlg.actionPerformed:source=" + p_ae.toString());
        
		// OK closes the dialog
		if ((objSrc == m_btnOk)) { m_bOk = true; this.dispose(); }
		// Cancel closes the dialog
		if ((objSrc == m_btnCancel)) this.dispose();       
		// Option radio buttons
		if (objSrc == m_rbNewVersion)
		{
			m_tfNewName.setEnabled(false);
			m_nPlanOption = OPTION_NEW_VERSION;
			m_btnOk.setEnabled(true);
		}                  
        
		if (objSrc == m_rbRename)
		{
			m_tfNewName.setEnabled(true);
			m_nPlanOption = OPTION_NEW_NAME;
			m_btnOk.setEnabled(true);
		}
        
	}        
    
	/**
	 * Get the option selected by the user.
	 * @return the option selected by the user, or OPTION_NONE unless OK was pressed.
	 */
	public int getOption()
	{
		return m_bOk ? m_nPlanOption : OPTION_NONE;
	}
	
	/**
	 * The new name input by the user, if applicable.
	 * @return the new name input by the user, if applicable.
	 */
	public String getNewName()
	{
		// Returns the field text whatever option was chosen; it only means something for
		// OPTION_NEW_NAME.
		return m_tfNewName.getText();
	}
	
	/**
	 * Not used.
	 */
	public void keyPressed(KeyEvent event)
	{
	}

	/**
	 * Not used.
	 */
	public void keyReleased(KeyEvent event)
	{
	}

	/**
	 * Limits the length of text typed into a text field.
	 */
    public void keyTyped(KeyEvent event)
	{
		if (event.getSource() instanceof JTextField)
		{
    		limitTextFieldText((JTextField)event.getSource(), event);
    	}
	}

	/**
	 * This method expresses a maximum length constraint of 30 characters on a JTextField
	 * @param textField the text field that we need to truncate on limit
	 * @param e the keyevent that produced this call
	 * @see keyTyped
     */
	private void limitTextFieldText(JTextField textField, KeyEvent e)
	{
		String text = textField.getText(); // do it only once...
   		// Empty or blank text is never limited, so forty spaces pass unchecked.
   		if ((text == null) || (text.trim().length() == 0))
		{
			return;
		}
		// keyTyped runs before the character is inserted, so this checks the length the text
		// already has.
		if (text.length() >= 30)
		{
			// Enter is exempt so that it does not trigger the truncation and the error dialog.
			if (e.getKeyChar() == '\n')
			{
				return;
			}
			// Cuts the text to 29 characters and turns the typed key into the old 30th character.
			// Once inserted, the field holds the first 30 original characters.
			e.setKeyChar(text.charAt(30 - 1));
			textField.setText(text.substring(0, (30 - 1)));
			// The full text from before truncation is logged and shown.
			Log.println(0, "PlanToXMLDlg.limitTextFieldText: " + text);
			WindowUtil.errDlg
				(
				ErrorMessage.getErrorString(18246),
				18040,
				"Plan name",
				text,
				Integer.toString(30)
				);
		}
           
	}
    
}// end PlanToXMLDlg
