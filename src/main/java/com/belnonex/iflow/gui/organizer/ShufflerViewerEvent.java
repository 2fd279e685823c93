/*
 * Holds one notification that ShufflerViewer sends to its listeners, as public fields the sender
 * sets after construction.
 */
package com.belnonex.iflow.gui.organizer;

//===========================================================
//Class : ShufflerViewerEvent
//===========================================================
/**
 * The ShufflerViewerEvent class.
 * 
 */
public class ShufflerViewerEvent extends java.util.EventObject
{
	public int				m_nTabIndex; 
	public int				m_nEventType; 
	public int				m_nSubEventType; 
	public int				m_nContext; 
	/**
	 * True on the first, vetoable pass; false on the repeat sent once every listener approves a
	 * tab change.
	 */
	public boolean			m_bChanging;
	public Object     		m_objItemId; 
	public Object			m_source;
	public String			m_strItem; 
	
	/**
     * Constructs the ShufflerViewerEvent.
     * @param p_src Object
     */
        public ShufflerViewerEvent( Object p_src )
	{
		super(p_src);
		m_source = p_src;
	}
	
}
