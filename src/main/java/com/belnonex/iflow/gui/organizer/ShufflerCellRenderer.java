package com.belnonex.iflow.gui.organizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Renders the cells in the shufflerviewer lists.<br>
 * Per line there is one <i>JLabel</i> for the priority and icon and one for the title.<br>
 * The labels are shown in default color if the cell is not selected, otherwise their font color
 * changes to the background color of the list.<br>
 * Background color in default state is the background color of the list, in selection the
 * selection background color.
 */
public class ShufflerCellRenderer extends JPanel implements ListCellRenderer 
{	
	/** Label with priority */
	JLabel m_lblPrior = new JLabel();
	/** Label with title */
	JLabel m_lblTitle;
	/** Label with activity's icon */
	JLabel m_lblIcon;
	/** Default foreground color of labels */
	Color	m_clrDefLabel;
	
	/**
	 * Constructor, initializes the m_lblPrior and m_lblTitle.
	 */
	public ShufflerCellRenderer()
	{
		m_lblPrior.setFont(new Font("Courier2",Font.PLAIN, 12));
		m_lblTitle = new JLabel();
		// The look-and-feel default foreground is captured once and used to restore the label
		// color on unselected cells.
		m_clrDefLabel = m_lblTitle.getForeground();
	}
	
	/**
	 * Renders and colors the priority and the activity title
	 */
	public Component getListCellRendererComponent(
		JList p_list,
        Object p_objVal,
        int p_nIndex,
        boolean p_bSelected,
        boolean p_bHasFocus) 
	{

		// One renderer instance draws every cell. Adding a label that is already a child moves it
		// instead of duplicating it, so the panel keeps exactly two children.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		if (p_bSelected)
		{
			setBackground(p_list.getSelectionBackground());
			// Selected text is drawn in the list background color so it contrasts with the
			// selection background.
			m_lblPrior.setForeground(p_list.getBackground());
			m_lblTitle.setForeground(p_list.getBackground());
		}
		else
		{	
			setBackground(p_list.getBackground());
			m_lblPrior.setForeground(m_clrDefLabel);
			m_lblTitle.setForeground(m_clrDefLabel);
		}

		ShufflerData sd = (ShufflerData) p_objVal;		
		m_lblPrior.setText(sd.getPriorityString());
		m_lblPrior.setIcon(sd.getIcon());
		m_lblPrior.setHorizontalTextPosition(JLabel.LEFT);
		add(m_lblPrior);
		
		String title = sd.getName();	
		// A null name falls back to the catalog's "No Name" text. This needs OrganizerApplet.init
		// to have set m_msgCat.
		if (title == null)
		{
			title=new String(OrganizerApplet.m_msgCat.getMsg("No Name"));
		}
		// get title and keep space for border, if necessary
		title = " " + title;
		// The leading space keeps the title apart from the priority label and its icon.
		m_lblTitle.setText(title);
		add(m_lblTitle);
				
		return this;
	}

}
