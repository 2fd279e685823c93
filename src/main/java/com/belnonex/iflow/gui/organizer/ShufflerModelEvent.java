package com.belnonex.iflow.gui.organizer;

import java.util.EventObject;
import java.util.Vector;

/**
 *  ShufflerModelEvents are sent to ShufflerModelListeners as soon as the shuffler model changes something,
 * e.g. if a new item is added.<br>
 * The event is handled in <i>modelChanged</i>.
 */
public class ShufflerModelEvent extends EventObject	
{
	// possible events
	static final int OBJECT_ADDED = 0;
	/**
	 * m_nEventType is meant to hold one of these values. The constructor leaves m_objaDeleted and
	 * m_vData null and m_bSelected false, so the sender must fill them.
	 */
	static final int OBJECT_REMOVED = 1;
	static final int OBJECT_MODIFIED = 2;
	
	/** determines Event type, see event types above */
	public	int			m_nEventType;
	/** object ids of the deleted objects */
	public	Object[]	m_objaDeleted;
	/** Contains the added ShufflerData */
	public	Vector		m_vData;	// contains added items
	/** Determines whether the changed object is currently selected or not. */
	public	boolean		m_bSelected;
	private	Object		m_source;
		
	/**
	 * Constructor, initializes source object.
	 *
	 * @param p_src The originator of the event.
	 */
	public ShufflerModelEvent(Object p_src)
	{
		super(p_src);
		m_source = p_src;
	}
}
