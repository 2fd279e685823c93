package com.belnonex.iflow.gui.organizer;

import javax.swing.ImageIcon;

/**
 *  This class is a dumb class storing all the essential meta-information (id, name, priority...) for the items
 * in the iFlow organizer<br>
 * It also contains the <i>corresponding</i> object.<br>
 * Only a <i>Constructor</i>, <i>getter</i> and <i>setter</i> methods are found here.
 */
public class ShufflerData
{
	/** state of an activity (inactive, active...) */
	private int 	m_nState;
	/** priority of the item */
	private int		m_nPriority;
	/** Id of the displayed item */
	private long 	m_lId;
	/** Object (could be Element or Activity) */
	private Object	m_obj;
	/** Name of the item */
	private String 	m_strName = new String("");
	/** Id of the corresponding iFlowia user */
	private String 	m_strAssignee;
	/** Id of the corresponding iFlowia user */
	private String 	m_strInitiator = new String("");
	/** Priority of the activity */
	private String	m_strPriority = new String("");
	/** Image displayed to the left of the priority as an indicator */
	private ImageIcon m_imgIcon;

	/**
	* Constructor, initializes the object
	*/
	public ShufflerData()
	{
		// The id stays -1 until setId is called, so CompareId sorts unset items before any id of 0
		// or more.
		m_lId = -1;
		m_obj = null;
	}
	
	/**
	 * Gets the Object of this ShufflerData
	 * @returns element or activity this ShufflerData displays
	 */
	
	public Object getObject() { return m_obj; }
	/**
	 * Sets Object
	 * @param p_obj object that should be displayed
	 */
	public void setObject(Object p_obj) { m_obj = p_obj; }
	
	/**
	 * Setters store the references as passed, with no null check. A null name is handled by
	 * ShufflerCellRenderer but makes CompareName throw.
	 */
	public long getId() { return m_lId; }
	public void setId(long p_lId) {	m_lId = p_lId; }
	public int getState() { return m_nState; }
	public void setState(int p_nState) { m_nState = p_nState; }
	public int getPriority() { return m_nPriority; }
	public void setPriority(int p_nPrior) { m_nPriority = p_nPrior; }
	/**
	 * The renderer shows this string, while sorting uses the int priority. The two are set
	 * separately and are not kept in step.
	 */
	public String getPriorityString() { return m_strPriority; }
	public void setPriorityString(String p_strPrior) { m_strPriority = p_strPrior; }
	public String getName() { return m_strName; }
	public void setName(String p_strName) {	m_strName = p_strName; }
	public String getInitiator() { return m_strInitiator; }
	public void setInitiator(String p_strInitr) { m_strInitiator = p_strInitr; }
	/**
	 * m_strAssignee has no initializer, so this returns null until it is set, unlike name,
	 * initiator and priority string, which start empty.
	 */
	public String getAssignee() { return m_strAssignee; }
	public void setAssignee(String p_strAssign) { m_strAssignee = p_strAssign; }
	public ImageIcon getIcon() { return m_imgIcon; }
	public void setIcon(ImageIcon p_imgIcon) { m_imgIcon = p_imgIcon; }
}
