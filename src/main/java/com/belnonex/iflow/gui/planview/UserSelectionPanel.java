/*
 * Builds a Swing panel where the user picks groups and users from a role manager and collects them
 * into two "selected" lists on the right. The group list is filled from the role manager, and
 * choosing a group reloads the user list with that group's members through valueChanged. The Add
 * and Remove buttons copy selected entries into the right-hand list models or drop them, and
 * refuse duplicates with an error dialog. Callers preload the right-hand lists with
 * setUsers/setGroups and read them back with getUsers/getGroups or applyChanges. In non-edit mode
 * the source lists and Add buttons are disabled, so the selection can only be viewed.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.dmsview.TWFRoleManager;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserSelectionPanel extends JPanel
                                implements ActionListener,
                                           ItemListener,
                                           ListSelectionListener,
                                           FocusListener {
	private JFrame           m_frame;
	private MessageCatalog   m_msgCat;
	/**
	 * Source of group names and group members; taken from the WFApp when one is given, otherwise
	 * the role manager passed to the constructor.
	 */
	private TWFRoleManager   m_twfRoleMgr;
	/**
	 * When false, the constructor disables both source lists and both Add buttons, and
	 * setUsers/setGroups never enable the Remove buttons.
	 */
	private boolean 	     m_bEditMode    = false;
	private WFApp			 m_wfApp;

	private JButton          m_btnAdd;
	private JButton          m_btnRemove;
	private JButton			 m_btnAddGroup;
	private JButton			 m_btnRemoveGroup;	
	private JComboBox        m_cbGroups;
	private JList            m_listUsers;
	private JList            m_listSelUsers;
	private JScrollPane		 m_spSelUsers;
	private JScrollPane		 m_spUsers;
	private JList			 m_listGroups;
	private JList            m_listSelGroups;
	private JScrollPane		 m_spSelGroups;
	private JScrollPane		 m_spGroups;

	private Hashtable		 m_htRoles = new Hashtable();

	/**
	 * Backing model of the selected-users list; the buttons and setters change this model
	 * directly, and getUsers reads it in display order.
	 */
	private DefaultListModel m_listSelUsersMdl = new DefaultListModel();
	/**
	 * Backing model of the selected-groups list, handled the same way as the users model.
	 */
	private DefaultListModel m_listSelGroupsMdl = new DefaultListModel();	
	
	/**
	 * A non-null p_wfApp wins, and p_roleMgr is then ignored.
	 */
	public UserSelectionPanel(JFrame p_frame, WFApp p_wfApp, TWFRoleManager p_roleMgr, boolean p_bEditMode) {
		super();
		Log.println( 2, "UserSelectionPanel.constr");
		m_msgCat   = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
		if(p_wfApp != null){
			m_wfApp = p_wfApp;
			m_twfRoleMgr = m_wfApp.getRoleManager();
		}
		else{
			m_wfApp = null;
			m_twfRoleMgr = p_roleMgr;
		}		
		m_frame    = p_frame;
		m_bEditMode = p_bEditMode;
		
		Vector vAllGroups = new Vector();
		String[] strGroups = null;
		// Without a role manager strGroups stays null, and the group list is later filled with an
		// empty array.
		if (m_twfRoleMgr != null) {
			try {
				strGroups = m_twfRoleMgr.getGroupsList();
			}
			catch (Exception e) {
				Log.println(0, "UserSelectionPanel.<constructor>: " + e);
				// After the error dialog construction goes on with strGroups still null, so the
				// panel opens with no groups.
				WindowUtil.errDlg(18412, e);
			}
		}
		// Must run before any list is touched, because constructUI creates every list and button
		// field used below.
		constructUI();
		m_listGroups.setListData(strGroups != null ? strGroups : new String[0]);
		// Selecting the first group also fires valueChanged through the listener added in
		// constructUI, so members are loaded there as well as by the explicit call below.
		m_listGroups.setSelectedIndex(0);
		try {
			m_listUsers.setListData(m_twfRoleMgr.getMembersList((String)(m_listGroups.getSelectedValue())));
		}
		catch (Exception e) {
			Log.println(0, "UserSelectionPanel.<constructor>: " + e);
			WindowUtil.errDlg(19006, e);
		}
		// Both selected lists start empty, so there is nothing to remove until setUsers/setGroups
		// or an Add fills them.
		m_btnRemove.setEnabled(false);
		m_btnRemoveGroup.setEnabled(false);
		if (!m_bEditMode) {
			m_btnAdd.setEnabled(false);
			m_btnAddGroup.setEnabled(false);
			m_listUsers.setEnabled(false);
			m_listGroups.setEnabled(false);
		}
	}
	
	/**
	 * Takes the role manager from p_wfApp; with a null p_wfApp the panel has no role manager and
	 * no groups.
	 */
	public UserSelectionPanel(JFrame p_frame, WFApp p_wfApp, boolean p_bEditMode) {
		this(p_frame, p_wfApp, null, p_bEditMode);
	}

	/**
	 * Lays out three equal columns with GridLayout(1, 3): groups above users on the left, buttons
	 * in the middle, and selected groups above selected users on the right. Every list and button
	 * reports selection, action and focus events to this panel.
	 */
	private void constructUI() {
		Log.println(2, "UserSelectionPanel.constructUI");
		this.setLayout(new BorderLayout());
		JPanel pnlMain = new JPanel();
		pnlMain.setLayout(new GridLayout(1, 3, 24, 24));
		JPanel pnlUsers = new JPanel();
		pnlUsers.setLayout(new BorderLayout());
		
		JPanel pnlUpper = new JPanel();
		pnlUpper.setLayout(new BorderLayout());		
		JPanel pnlLower = new JPanel();
		pnlLower.setLayout(new BorderLayout());
		
		JLabel lblGroup = new JLabel(m_msgCat.getMsg("Group:"));
		m_listUsers = new JList();
		m_listUsers.addListSelectionListener(this);
		m_listUsers.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_listUsers.addFocusListener(this);
		m_spUsers = new JScrollPane(m_listUsers);
		
		m_listGroups = new JList();
		m_listGroups.addListSelectionListener(this);
		m_listGroups.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_listGroups.addFocusListener(this);
		m_spGroups = new JScrollPane(m_listGroups);
		
		JLabel lblUsers = new JLabel(m_msgCat.getMsg("Users:"));
		pnlUpper.add(lblGroup, BorderLayout.NORTH);
		pnlUpper.add(m_spGroups, BorderLayout.CENTER);
		pnlLower.add(lblUsers, BorderLayout.NORTH);
		pnlLower.add(m_spUsers, BorderLayout.CENTER);
		pnlUsers.add(pnlUpper, BorderLayout.NORTH);
		pnlUsers.add(pnlLower, BorderLayout.CENTER);

		JPanel pnlBtns = new JPanel();
		pnlBtns.setLayout(new BorderLayout());
		JPanel pnlInner = new JPanel();
		// Ten rows of equal height: group Add and Remove, then user Add and Remove, with blank
		// labels as spacers. Placing the grid SOUTH keeps the buttons at the bottom of the column.
		pnlInner.setLayout(new GridLayout(10, 1, 0, 0));
		m_btnAdd = new JButton(m_msgCat.getMsg("Add") + "  >>");
		m_btnRemove = new JButton("<<  " + m_msgCat.getMsg("Remove"));
		m_btnAdd.addActionListener(this);
		m_btnAdd.addFocusListener(this);		
		m_btnRemove.addActionListener(this);
		m_btnRemove.addFocusListener(this);
		m_btnAddGroup = new JButton(m_msgCat.getMsg("Add") + "  >>");
		m_btnRemoveGroup = new JButton("<<  " + m_msgCat.getMsg("Remove"));
		m_btnAddGroup.addActionListener(this);
		m_btnAddGroup.addFocusListener(this);		
		m_btnRemoveGroup.addActionListener(this);
		m_btnRemoveGroup.addFocusListener(this);
		
		pnlInner.add(m_btnAddGroup);
		pnlInner.add(new JLabel(" "));
		pnlInner.add(m_btnRemoveGroup);
		pnlInner.add(new JLabel(" "));
		pnlInner.add(new JLabel(" "));
		pnlInner.add(m_btnAdd);
		pnlInner.add(new JLabel(" "));			
		pnlInner.add(m_btnRemove);
		pnlInner.add(new JLabel(" "));
		pnlInner.add(new JLabel(" "));			
		pnlBtns.add(pnlInner, BorderLayout.SOUTH);
		pnlBtns.add(new JLabel(" "), BorderLayout.WEST);
		pnlBtns.add(new JLabel(" "), BorderLayout.EAST);

		JPanel pnlSelUsers = new JPanel();
		pnlSelUsers.setLayout(new BorderLayout());
		
		JPanel pnlInner3 = new JPanel();
		pnlInner3.setLayout(new BorderLayout());
		
		JPanel pnlInnerUpper = new JPanel();
		pnlInnerUpper.setLayout(new BorderLayout());
		JPanel pnlInnerLower = new JPanel();
		pnlInnerLower.setLayout(new BorderLayout());
		
		// The selected lists wrap the model fields so Add/Remove can mutate them; the source lists
		// instead get fresh data from setListData.
		m_listSelUsers = new JList(m_listSelUsersMdl);
		m_listSelUsers.addListSelectionListener(this);
		m_listSelUsers.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_listSelUsers.addFocusListener(this);		
		m_spSelUsers = new JScrollPane(m_listSelUsers);
		
		m_listSelGroups = new JList(m_listSelGroupsMdl);
		m_listSelGroups.addListSelectionListener(this);
		m_listSelGroups.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_listSelGroups.addFocusListener(this);		
		m_spSelGroups = new JScrollPane(m_listSelGroups);
		
		JLabel lblSelectedGroup = new JLabel(m_msgCat.getMsg("Selected Groups:"));		
		pnlInnerUpper.add(lblSelectedGroup, BorderLayout.NORTH);
		pnlInnerUpper.add(m_spSelGroups, BorderLayout.CENTER);
		
		JLabel lblSelected = new JLabel(m_msgCat.getMsg("Selected Users:"));
		pnlInnerLower.add(lblSelected, BorderLayout.NORTH);
		pnlInnerLower.add(m_spSelUsers, BorderLayout.CENTER);
		
		pnlInner3.add(pnlInnerUpper, BorderLayout.NORTH);
		pnlInner3.add(pnlInnerLower, BorderLayout.CENTER);
		
		pnlSelUsers.add(pnlInner3, BorderLayout.CENTER);

		pnlMain.add(pnlUsers);
		pnlMain.add(pnlBtns);
		pnlMain.add(pnlSelUsers);

		// Blank labels act as margins around the three columns.
		this.add(new JLabel("  "), BorderLayout.WEST);
		this.add(new JLabel("  "), BorderLayout.EAST);
		this.add(new JLabel(" "), BorderLayout.NORTH);
		this.add(new JLabel(" "), BorderLayout.SOUTH);
		this.add(pnlMain, BorderLayout.CENTER);
	}

	/**
	 * Copies the model into a new array, so changing the result does not touch the panel; an empty
	 * selection gives a zero-length array.
	 */
	public String [] getUsers(){
		Log.println( 2, "UserSelectionPanel.getUsers");
		//construct the array with selected users
		int nNumUsers = m_listSelUsersMdl.getSize();
		String[] strSelUsers = new String[nNumUsers];
		for(int nI=0; nI<nNumUsers; nI++) {
			strSelUsers[nI] = (String)m_listSelUsersMdl.elementAt(nI);
		}	
		return strSelUsers;
	}	
	
	/**
	 * A null array leaves the current selection unchanged, while an empty array clears it. Unlike
	 * the Add button, duplicates in the input are kept.
	 */
	public void setUsers(String[] straUsers) {
		Log.println( 2, "UserSelectionPanel.setUsers");
		if (straUsers == null) {
			return;
		}
		m_listSelUsersMdl.removeAllElements();
		for (int nI=0; nI<straUsers.length; nI++) {
			m_listSelUsersMdl.addElement(straUsers[nI]);
		}
		repaintSelUsersList();
		if (m_bEditMode) {
			if (m_listSelUsersMdl.isEmpty()) {
				m_btnRemove.setEnabled(false);
			}
			else {
				m_btnRemove.setEnabled(true);
			}
		}
	}
	
	/**
	 * Same copying rule as getUsers, applied to the selected groups.
	 */
	public String [] getGroups(){
		Log.println( 2, "UserSelectionPanel.getGroups");
		//construct the array with selected groups
		int nNumGroups = m_listSelGroupsMdl.getSize();
		String[] strSelGroups = new String[nNumGroups];
		for(int nI=0; nI<nNumGroups; nI++) {
			strSelGroups[nI] = (String)m_listSelGroupsMdl.elementAt(nI);
		}	
		return strSelGroups;
	}	

	/**
	 * Same rules as setUsers: null is ignored, the list is replaced and duplicates are not
	 * filtered.
	 */
	public void setGroups(String[] straGroups) {
		Log.println( 2, "UserSelectionPanel.setGroups");
		if (straGroups == null) {
			return;
		}
		m_listSelGroupsMdl.removeAllElements();
		for (int nI=0; nI<straGroups.length; nI++) {
			m_listSelGroupsMdl.addElement(straGroups[nI]);
		}
		repaintSelGroupsList();
		if (m_bEditMode) {
			if (m_listSelGroupsMdl.isEmpty()) {
				m_btnRemoveGroup.setEnabled(false);
			}
			else {
				m_btnRemoveGroup.setEnabled(true);
			}
		}
	}	
	
	/**
	 * Returns only the selected users; the selected groups must be read with getGroups.
	 */
	public String[] applyChanges() {		
		Log.println( 2, "UserSelectionPanel.applyChanges");
		return getUsers();
	}

	/**
	 * Required by ItemListener; no component here is registered as an item listener, so it does
	 * nothing.
	 */
	public void itemStateChanged(ItemEvent p_ie) {
	}

	public void valueChanged(ListSelectionEvent p_lse) {
		Log.println( 2, "UserSelectionPanel.valueChanged");
		// Only the group list triggers a reload; selection changes in the other three lists are
		// ignored. With several groups selected, getSelectedValue returns the one with the lowest
		// index, so only that group's members are shown.
		if (m_listGroups == p_lse.getSource()) {
			try {
				m_listUsers.setListData(m_twfRoleMgr.getMembersList((String)(m_listGroups.getSelectedValue())));
			}
			catch (Exception e) {
				Log.println(0, "UserSelectionPanel.valueChanged: " + e);
				WindowUtil.errDlg(19006, e);
			}
		}
	}

	public void actionPerformed(ActionEvent p_ae) {
		Log.println( 2, "UserSelectionPanel.actionPerformed");
		// Dispatches by identity on the event source; events from any other source are ignored.
		Object obj = p_ae.getSource();
		if (obj == m_btnAdd) {
			btnAddAction(p_ae);
		} else if (obj == m_btnRemove) {
			btnRemoveAction(p_ae);
		} else if (obj == m_btnAddGroup) {
			btnAddGroupAction(p_ae);
		} else if (obj == m_btnRemoveGroup) {
			btnRemoveGroupAction(p_ae);
		}		
	}

	private void btnAddAction(ActionEvent p_ae) {
		Log.println( 2, "UserSelectionPanel.btnAddAction");
		//get selected users from left list, and put them in right list
		Object[] objSelected = m_listUsers.getSelectedValues();
		String[] strSelected = new String[objSelected.length];
		for(int nI=0; nI<objSelected.length; nI++) {
			strSelected[nI] = (String)objSelected[nI];
			if (checkForDupUser(strSelected[nI])) {
				Log.println( 0, "UserSelectionPanel.btnAddAction: " + strSelected[nI]);
				WindowUtil.errDlg(18303, strSelected[nI]);
			}
			else {
				m_listSelUsersMdl.addElement(strSelected[nI]);
			}
		}

		repaintSelUsersList();
		// The Remove button follows whether the model is empty after the add, which also covers
		// the case where every pick was a duplicate.
		if (m_listSelUsersMdl.isEmpty()) {
			m_btnRemove.setEnabled(false);
		}
		else {
			m_btnRemove.setEnabled(true);
		}
	}

	private void btnRemoveAction(ActionEvent p_ae) {
		Log.println( 2, "UserSelectionPanel.btnRemoveAction");
		// removeElement drops the first equal entry, so each selected value removes one occurrence
		// from the model.
		Object[] objSelected = m_listSelUsers.getSelectedValues();
		String[] strToRemove = new String[objSelected.length];
		for (int nI=0; nI<objSelected.length; nI++) {
			strToRemove[nI] = (String)objSelected[nI];
			m_listSelUsersMdl.removeElement(strToRemove[nI]);
		}
		repaintSelUsersList();
		// Disables Remove once the last user is gone, so it is never enabled on an empty list.
		if (m_listSelUsersMdl.isEmpty()) {
			m_btnRemove.setEnabled(false);
		}
		else {
			m_btnRemove.setEnabled(true);
		}
	}
	
	private void btnAddGroupAction(ActionEvent p_ae) {
		Log.println( 2, "UserSelectionPanel.btnAddGroupAction");
		//get selected groups from left list, and put them in right list
		Object[] objSelected = m_listGroups.getSelectedValues();
		String[] strSelected = new String[objSelected.length];
		for(int nI=0; nI<objSelected.length; nI++) {
			strSelected[nI] = (String)objSelected[nI];
			if (checkForDupGroup(strSelected[nI])) {
				Log.println( 0, "UserSelectionPanel.btnAddGroupAction: " + strSelected[nI]);
				WindowUtil.errDlg(18231, strSelected[nI]);
			}
			else {
				m_listSelGroupsMdl.addElement(strSelected[nI]);
			}
		}

		repaintSelGroupsList();
		if (m_listSelGroupsMdl.isEmpty()) {
			m_btnRemoveGroup.setEnabled(false);
		}
		else {
			m_btnRemoveGroup.setEnabled(true);
		}
	}
	
	private void btnRemoveGroupAction(ActionEvent p_ae) {
		Log.println( 2, "UserSelectionPanel.btnRemoveGroupAction");
		// Removes one occurrence per selected value, as in btnRemoveAction.
		Object[] objSelected = m_listSelGroups.getSelectedValues();
		String[] strToRemove = new String[objSelected.length];
		for (int nI=0; nI<objSelected.length; nI++) {
			strToRemove[nI] = (String)objSelected[nI];
			m_listSelGroupsMdl.removeElement(strToRemove[nI]);
		}
		repaintSelGroupsList();
		if (m_listSelGroupsMdl.isEmpty()) {
			m_btnRemoveGroup.setEnabled(false);
		}
		else {
			m_btnRemoveGroup.setEnabled(true);
		}
	}	

	/**
	 * DefaultListModel.contains compares by equals, so names must match exactly, including case.
	 */
	private boolean checkForDupUser(String strUser) {
		boolean bRet = m_listSelUsersMdl.contains(strUser);
		return bRet;
	}	

	/**
	 * Compares group names against the selected-groups model by equals, the same way
	 * checkForDupUser does for users.
	 */
	private boolean checkForDupGroup(String strUser) {
		boolean bRet = m_listSelGroupsMdl.contains(strUser);
		return bRet;
	}	
	
	/**
	 * Repaints the list and revalidates its scroll pane, so the scroll area is laid out again for
	 * the new number of rows.
	 */
	private void repaintSelUsersList() {
		m_listSelUsers.repaint();
		m_spSelUsers.revalidate();		
	}

	/**
	 * Does the same for the selected-groups list and its scroll pane.
	 */
	private void repaintSelGroupsList() {
		m_listSelGroups.repaint();
		m_spSelGroups.revalidate();		
	}	

	public void focusLost(FocusEvent e)	{
		
	}

	public void focusGained(FocusEvent e) {
		// Any list or button gaining focus repaints the whole enclosing tabbed pane or frame, not
		// just the focused component.
		getJTabbedPane(((Component)e.getSource())).repaint();		
	}
	
	// walks up the parents to the enclosing tabbed pane or frame
	private Component getJTabbedPane(Component c) {
		// The starting component counts: if it is already a tabbed pane or frame, it is returned
		// unchanged.
		while((!(c instanceof JTabbedPane)) && (!(c instanceof JFrame))) {
			c = c.getParent();
		}
		return c;
	}	
}
