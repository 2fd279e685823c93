/*
 * A Swing panel for picking a set of users: a group combo box feeds a list of that group's
 * members, an Add button copies the highlighted members into a "selected users" model, and a
 * Remove button takes them out again. The role manager supplies both the group names and each
 * group's member names. The selected model is the panel's result and is read back through getUsers
 * or applyChanges. Edit mode decides whether Add, the member list and Remove can ever be enabled.
 * constructUI must run before the combo box is filled, because filling it already triggers the
 * member lookup.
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

public class UserSelectionPanelReassign extends JPanel implements ActionListener, ItemListener, ListSelectionListener, FocusListener
{
	/**
	 * When false, the constructor disables Add and the member list, and setUsers never enables
	 * Remove.
	 */
	private boolean m_bEditMode = false;

	private MessageCatalog m_msgCat;

	private WFApp m_wfApp;
	private TWFRoleManager m_twfRoleMgr;
	private JFrame m_frame;

	private JButton m_btnAdd;
	private JButton m_btnRemove;

	private JComboBox m_cbGroups;
	private JList m_listUsers;
	private JList m_listSelUsers;

	private JScrollPane m_spSelUsers;
	private JScrollPane m_spUsers;

	private Hashtable m_htRoles = new Hashtable(); 
	/**
	 * Holds the selected users shown in the right-hand list; every user name returned by getUsers
	 * comes from here.
	 */
	private DefaultListModel m_listSelUsersMdl = new DefaultListModel();

	public UserSelectionPanelReassign(JFrame p_frame, WFApp p_wfApp, TWFRoleManager p_roleMgr, boolean p_bEditMode)
	{
		super();

		Log.println(2,"UserSelectionPanelReassign.constr");

		m_msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

		// A given application takes precedence, so p_roleMgr is used only when p_wfApp is null.
		if(p_wfApp != null)
		{
			m_wfApp = p_wfApp;
			m_twfRoleMgr = p_wfApp.getRoleManager();
		}
		else
		{
			// no application given: use the passed role manager
			m_wfApp = null;
			m_twfRoleMgr = p_roleMgr;
		}

		m_frame = p_frame;
		m_bEditMode = p_bEditMode;

		Vector vSelGroups = new Vector();

		String strGroups[] = null;
		// With no role manager, or if the lookup throws, strGroups stays null and the combo box
		// stays empty, so no member lookup can ever run.
		if (m_twfRoleMgr != null)
		try
		{
			strGroups = m_twfRoleMgr.getGroupsList();	
		}
		catch( Exception e )
		{
			Log.println(0,"UserSelectionPanelReassign.<constructor>: "+e);
			WindowUtil.errDlg(18412,e);
		}

		// Adding the first item to the empty combo box selects it and fires itemStateChanged,
		// which loads that group's members and, in edit mode, enables Add.
		constructUI();
		// add the groups into the combo box
		if (strGroups != null)
			for(int nI = 0; nI < strGroups.length; nI++)
				m_cbGroups.addItem(strGroups[nI]);

		// The selected list starts empty, so there is nothing to remove yet.
		m_btnRemove.setEnabled(false);

		// This runs after the combo box is filled, so it overrides the Add enabling done by the
		// first group's member load.
		if(!m_bEditMode)
		{
			// GUI components are disabled
			m_btnAdd.setEnabled(false);
			m_listUsers.setEnabled(false);
		}
	}

	public UserSelectionPanelReassign(JFrame p_frame, WFApp p_wfApp, boolean p_bEditMode)
	{
		// Passes no role manager, so the manager comes from p_wfApp; if p_wfApp is also null, the
		// panel shows no groups.
		this(p_frame,p_wfApp,null,p_bEditMode);
	}	

	private void constructUI()
	{
		Log.println(2,"UserSelectionPanelReassign.constructUI");

		// create a BorderLayout
		this.setLayout( new BorderLayout() );

		// the inner (main) panel will be placed into the center of the border layout (outer) panel
		//inner panel is a GridLayout of panels
		JPanel pnlMain = new JPanel();
		// Three equal columns, left to right: group and members, the buttons, and the selected
		// users, with 24-pixel gaps.
		pnlMain.setLayout( new GridLayout(1,3,24,24) );

		// left panel down
		JPanel pnlUsers = new JPanel();
		pnlUsers.setLayout( new BorderLayout() );
		JPanel pnlUpper = new JPanel();
		pnlUpper.setLayout( new GridLayout(2,1,0,0) );
		JPanel pnlLower = new JPanel();
		pnlLower.setLayout( new BorderLayout() );

		m_cbGroups = new JComboBox();
		m_cbGroups.addItemListener(this);
		m_cbGroups.addFocusListener(this);
		JLabel lblGroup = new JLabel(m_msgCat.getMsg("Group:"));

		m_listUsers = new JList(); //user list
		m_listUsers.addListSelectionListener(this);
		m_listUsers.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_listUsers.addFocusListener(this);
		m_spUsers = new JScrollPane(m_listUsers);
		JLabel lblUsers = new JLabel(m_msgCat.getMsg("Users:"));


		pnlUpper.add(lblGroup); 
		pnlUpper.add(m_cbGroups);
		pnlLower.add(lblUsers, BorderLayout.NORTH); 
		pnlLower.add(m_spUsers, BorderLayout.CENTER);

		//add panels to user panes
		pnlUsers.add( pnlUpper, BorderLayout.NORTH );
		pnlUsers.add( pnlLower, BorderLayout.CENTER );

		//center panel
		JPanel pnlBtns = new JPanel();
		pnlBtns.setLayout( new BorderLayout() );

		JPanel pnlInner = new JPanel();
		// Ten equal rows with blank labels around the buttons, so Add sits in row 5 and Remove in
		// row 7.
		pnlInner.setLayout( new GridLayout(10,1,0,0) ); 
		m_btnAdd = new JButton(m_msgCat.getMsg("Add") + "  >>");
		m_btnRemove = new JButton("<<  " +m_msgCat.getMsg("Remove"));
		m_btnAdd.addActionListener(this);
		m_btnAdd.addFocusListener(this);
		m_btnRemove.addActionListener(this);
		m_btnRemove.addFocusListener(this);

		pnlInner.add( new JLabel(" ") ); 
		pnlInner.add( new JLabel(" ") ); 
		pnlInner.add( new JLabel(" ") ); 
		pnlInner.add( new JLabel(" ") ); 
		pnlInner.add( m_btnAdd );
		pnlInner.add( new JLabel(" ") ); 
		pnlInner.add( m_btnRemove );
		pnlInner.add( new JLabel(" ") ); 
		pnlInner.add( new JLabel(" ") ); 
		pnlInner.add( new JLabel(" ") ); 

		// In SOUTH the button column keeps its preferred height and sits at the bottom of the
		// middle cell.
		pnlBtns.add(pnlInner,BorderLayout.SOUTH);
		pnlBtns.add(new JLabel(" "), BorderLayout.WEST);
		pnlBtns.add(new JLabel(" "), BorderLayout.EAST);


		// right panel down
		JPanel pnlSelUsers = new JPanel();
		pnlSelUsers.setLayout( new BorderLayout() );
		JPanel pnlInner3 = new JPanel();
		pnlInner3.setLayout( new BorderLayout() );

		m_listSelUsers = new JList(m_listSelUsersMdl); 
		m_listSelUsers.addListSelectionListener(this);
		m_listSelUsers.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_listSelUsers.addFocusListener(this);
		m_spSelUsers = new JScrollPane (m_listSelUsers); //scrollpane
		JLabel lblSelected = new JLabel(m_msgCat.getMsg("Selected Users:"));

		pnlInner3.add(lblSelected, BorderLayout.NORTH);
		pnlInner3.add(m_spSelUsers,BorderLayout.CENTER);
		pnlSelUsers.add(pnlInner3, BorderLayout.CENTER);

		pnlMain.add(pnlUsers);
		pnlMain.add(pnlBtns);
		pnlMain.add(pnlSelUsers);

		//add everything to BorderLayout
		this.add(new JLabel("  "), BorderLayout.WEST );
		this.add(new JLabel("  "), BorderLayout.EAST );
		this.add( new JLabel(" "), BorderLayout.NORTH );
		this.add( new JLabel(" "),BorderLayout.SOUTH );
		this.add(pnlMain, BorderLayout.CENTER);
	}

	public String[] getUsers()
	{
		Log.println(2,"UserSelectionPanelReassign.getUsers");

		// The array follows the model's display order, and an empty model gives a zero-length
		// array.
		int nNumUsers = m_listSelUsersMdl.getSize();
		String[] strSelUsers = new String[nNumUsers];
		for(int nI = 0; nI < nNumUsers; nI++)
			strSelUsers[nI] = (String)m_listSelUsersMdl.elementAt(nI);

		return strSelUsers;
	}

	public void setUsers(String []straUsers)
	{
		Log.println(2,"UserSelectionPanelReassign.setUsers");

		// A null argument leaves the current selection untouched rather than clearing it.
		if (straUsers == null)
			return;

		m_listSelUsersMdl.removeAllElements();
		// Names are added exactly as given, without the duplicate check that Add applies.
		for(int nI = 0; nI < straUsers.length; nI++)
			m_listSelUsersMdl.addElement(straUsers[nI]);

		repaintSelUsersList();
		// Outside edit mode Remove stays disabled, whatever the list holds.
		if(m_bEditMode)
		{
			if(m_listSelUsersMdl.isEmpty())
				m_btnRemove.setEnabled(false);
			else
				m_btnRemove.setEnabled(true);
		}
	}

	public String[] applyChanges()
	{
		Log.println(2,"UserSelectionPanelReassign.applyChanges");
		// Only returns the current selection; nothing is written back to the role manager.
		return getUsers();
	}

	/////////////////////////////////////////////////////////////////
	// ItemListener methods
	/////////////////////////////////////////////////////////////////

	/**
	 * Method implementation of the ItemListener interface
	 */
	public void itemStateChanged(ItemEvent p_ie) 
	{
		Log.println(2,"UserSelectionPanelReassign.itemStateChanged");

		// Only SELECTED events are handled; the DESELECTED event for the previous group is
		// ignored.
		if (p_ie.getItemSelectable() instanceof JComboBox)
		{
			JComboBox src = (JComboBox) p_ie.getSource();
			if(p_ie.getStateChange() == ItemEvent.SELECTED)
			{
				if(src == m_cbGroups)
				{
					// fill the list box with members of the group
					String strMembers[];
					String strChoice = (String)src.getSelectedItem();
					strMembers = null;
					try
					{
						// Only reached once the combo box has items, which needs a non-null role
						// manager.
						strMembers = m_twfRoleMgr.getMembersList(strChoice);
					}
					catch( Exception e )
					{
						Log.println(0,"UserSelectionPanel.itemStateChanged: "+e);
						WindowUtil.errDlg(19006,e);
						// After a failed lookup the member list is emptied instead of keeping the
						// previous group's members.
						strMembers = new String[0];	
					}

					// replace the old list by one which contains the new members
					if(strMembers != null)
						m_listUsers.setListData(strMembers);
					else
						m_listUsers.setListData(new Vector());
					 
					repaintUsersList();

					if ( m_bEditMode )
					{
						// leave the Add button disabled if there is no selectable user
						if ( m_listUsers.getModel().getSize() == 0 )
							m_btnAdd.setEnabled(false);
						else
							m_btnAdd.setEnabled(true);
					}
				}
			}
		}		
	}

	/////////////////////////////////////////////////////////////////
	// ListSelectionListener methods
	/////////////////////////////////////////////////////////////////

	/**
	 * Method implementation of the ListSelectionListener interface
	 */
	public void valueChanged(ListSelectionEvent p_lse)
	{
		// Only logs; button states do not depend on the list selection.
		Log.println(2,"UserSelectionPanelReassign.valueChanged");
	}

	/////////////////////////////////////////////////////////////////
	// ActionListener methods
	/////////////////////////////////////////////////////////////////

	/**
	 * Method implementation of the ActionListener interface
	 */
	public void actionPerformed(ActionEvent p_ae)
	{
		Log.println(2,"UserSelectionPanelReassign.actionPerformed");

		Object obj = p_ae.getSource();
		// The source is compared by identity, so only this panel's two buttons have any effect.
		if(obj == m_btnAdd)
			btnAddAction(p_ae);
		else if(obj == m_btnRemove)
			btnRemoveAction(p_ae);
	}

	private void btnAddAction(ActionEvent p_ae)
	{
		Log.println(2,"UserSelectionPanelReassign.btnAddAction");

		// Highlighted members come in index order. For example, if the selection holds {a} and the
		// user adds a and b, a gets an error dialog and b is appended, giving {a, b}.
		Object[] objSelected = m_listUsers.getSelectedValues();
		String []strSelected = new String[objSelected.length];
		for(int nI = 0; nI < objSelected.length; nI++)
		{
			strSelected[nI] = (String)objSelected[nI];
			// Each name is checked against the model as it grows, and every duplicate gets its own
			// error dialog.
			if (checkForDupUser(strSelected[nI]))
			{
				Log.println(0,"UserSelectionPanelReassign.btnAddAction: "+strSelected[nI]);
				WindowUtil.errDlg(18303,strSelected[nI]);
			}
			else
				m_listSelUsersMdl.addElement(strSelected[nI]);
		}

		repaintSelUsersList();

		// Recomputed even when nothing was added, so an empty selection with no highlights leaves
		// Remove disabled.
		if(m_listSelUsersMdl.isEmpty())
			m_btnRemove.setEnabled(false);
		else
			m_btnRemove.setEnabled(true);
	}

	private void btnRemoveAction(ActionEvent p_ae)
	{
		Log.println(2,"UserSelectionPanelReassign.btnRemoveAction");

		Object[] objSelected = m_listSelUsers.getSelectedValues();
		String []strToRemove = new String[objSelected.length];

		for(int nI = 0; nI < objSelected.length; nI++)
		{
			strToRemove[nI] = (String)objSelected[nI];
			// removeElement removes only the first equal entry, so a name passed twice through
			// setUsers loses one copy per removal.
			m_listSelUsersMdl.removeElement(strToRemove[nI]);
		}

		repaintSelUsersList();

		if(m_listSelUsersMdl.isEmpty())
			m_btnRemove.setEnabled(false);
		else
			m_btnRemove.setEnabled(true);
	}

	private boolean checkForDupUser(String strUser)
	{
		boolean bRet = false;
		// contains compares by equals, so names differing only in case count as different users.
		bRet = m_listSelUsersMdl.contains(strUser);
		return bRet;
	}

	private void repaintUsersList()
	{
		m_listUsers.repaint();
		// Revalidating the scroll pane re-lays it out, since the list's preferred size changes
		// with its content.
		m_spUsers.revalidate();
	}

	private void repaintSelUsersList()
	{
		m_listSelUsers.repaint();
		m_spSelUsers.revalidate();
	}

	/////////////////////////////////////////////////////////////////
	// FocusListener methods
	/////////////////////////////////////////////////////////////////

	/**
	 * Method implementation of the FocusListener interface
	 */
	public void focusLost(FocusEvent e) 
	{
	}

	/**
	 * Method implementation of the FocusListener interface
	 */
	public void focusGained(FocusEvent e) 
	{
		// Repaints the whole enclosing tab pane or frame whenever any listened-to control gains
		// focus.
		Component jtp = getJTabbedPane((Component)e.getSource());
		jtp.repaint();
	}

	// walks up to the enclosing tabbed pane or frame
	private Component getJTabbedPane(Component c) {
		// Climbs the parent chain from the focused component and stops at the first JTabbedPane or
		// JFrame, so the panel is expected to sit inside one of them.
		while (!(c instanceof JTabbedPane) && !(c instanceof JFrame))
			c = c.getParent();
		return c;
	}
}
// end class UserSelectionPanelReassign
