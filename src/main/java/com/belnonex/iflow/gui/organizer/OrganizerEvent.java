package com.belnonex.iflow.gui.organizer;

import java.util.EventObject;

/**
 * The OragnizerEvent is delivered from the OrganizerPanel to the
 * OrganizerApplet. If something changes in the OragnizerPanel by selection of items in a list
 * or switching a tab, this event is thrown. 
 */
public class OrganizerEvent extends EventObject
{
    // TAB_CHANGED events  
	public	int 	m_nTabIndex = OrganizerConst.ACTIVITY_INDEX;
    
    // ELEMENT_SELECTED events
	public	int 	m_nEventType = 0;
	public	int		m_nSubEventType = 0;
	public	int 	m_nContext = 0;
	/**
	 * Has no initializer, so it defaults to false, which is a completed change. A listener's false
	 * result only vetoes when this is true.
	 */
	public	boolean	m_bChanging;
	
	public	Object	m_objItemId = null;	// oid of the selected item
    
	public	Object	m_source;

	/** the selected item as a string */
	public String m_strItem;

    /**
    * Constructor.
    *
    * @param source The originator of the event.
    */
    public OrganizerEvent(Object source)
    {
		super(source);
		m_source = source;
		// Starts as an empty string, never null.
		m_strItem = new String();
    }
}
