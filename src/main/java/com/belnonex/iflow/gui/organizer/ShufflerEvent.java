package com.belnonex.iflow.gui.organizer;

import java.util.EventObject;

/**
 * The ShufflerEvent carries a change in a shuffler list, e.g. selection of items
 * or double clicking.
 */
public class ShufflerEvent extends EventObject
{
	// ELEMENT_SELECTED events
	public	int 	m_nEventType = 0;
	public	int		m_nSubEventType = 0;
	public	int 	m_nContext = 0;
	public	Object	m_objItemId = null;// oid of the selected item	
	public	Object	m_source;
	public	boolean m_bChanging;

	/** The selected item as a string */
	public	String m_strItem;

    /**
    * Constructor.
    *
    * @param p_src The originator of the event.
    */
    public ShufflerEvent(Object p_src)
    {
		super(p_src);
		m_source = p_src;
		m_strItem = new String();
		// The event starts as a completed change, and m_strItem starts as an empty string rather
		// than null.
		m_bChanging = false;
    }
}
