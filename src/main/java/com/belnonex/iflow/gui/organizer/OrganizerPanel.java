package com.belnonex.iflow.gui.organizer;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JPanel;

/**
 * OrganizerPanel uses the class ShufflerViewer to show separate lists with all important information
 * about activities, processes and templates.
 */
public class OrganizerPanel extends JPanel implements ShufflerViewerListener
{
    /** Used to forward OrganizerEvents from GUI to application */
	public	Vector	m_oeListeners;
	/**
	 * Assigned only in the constructor, so it is non-null once construction has finished.
	 */
	private	ShufflerViewer	m_shuffler;
	
	/**
	 * Updates the ShufflerViewer, e.g. for auto refresh.
	 */
	public void updateList() throws ModelInternalException
	{
		m_shuffler.updateList();
	}

	/**
	 * Switches the view of the panel by calling ShufflerViewer.switchTab.
	 * @param p_nIndex Index to determine which tab to select.<br>
	 * @see ShufflerViewer#switchTab(int)
	 */
	public void setView(int p_nIndex)
	{
		m_shuffler.switchTab(p_nIndex);
	}
	
	/**
	 * Return the selected objects.
	 * @return objects selected in the list.
	 */
	public Object[] getSelection()
	{
		return m_shuffler.getSelection();
	}

	/**
	 * Set the selected items of the corresponding list.
	 * @param p_objaIdList Object ids of the elements to be selected.
	 */
	public void setSelection(Object[] p_objaIdList)
	{
		m_shuffler.setSelection(p_objaIdList);
	}
	
	/**
	 * Open the ShufflerViewer.
	 */
	public void open() throws ModelInternalException
	{
		m_shuffler.open();
	}
	
	/**
	 * Close the ShufflerViewer; only error code 18350 is passed on.
	 */
	public void close() throws WFInternalException
	{
		try
		{
			m_shuffler.close();
		}
		catch (WFInternalException e)
		{
			// Only error code 18350 is rethrown. Other WFInternalException codes are swallowed
			// here, so OrganizerApplet.close sees only this code.
			if (e.getErrorCode() == 18350)
				throw e;
		}
	}

	/**
	 * Gets the selected folder list
	 * @return folder Id
	 * @see ShufflerViewer#getSelectedFilter
	 */

	public int getSelectedFilter()
	{
		Log.println(2, "OrganizerPanel.getSelFilter");
	
		return m_shuffler.getSelectedFilter();
	}

	/**
     * This is the default constructor.
     * @param	p_appl	JApplet component of instantiating applet.
     */
    public OrganizerPanel(JApplet p_appl)
	{
		Log.println(3,"OP:constructor");

		setLayout(new BorderLayout(0, 0));

		m_oeListeners = new Vector();

		// This panel must be registered with the viewer, or no tab or selection event reaches
		// m_oeListeners.
		m_shuffler = new ShufflerViewer(p_appl);
		m_shuffler.addShufflerViewerListener(this);
        add(m_shuffler, BorderLayout.CENTER);
	}
	
	/**
			 * ShufflerViewer tabchanged event received<br>
			 * Pass message to listening applets as OrganizerEvent
			 * @param p_sve the received ShufflerViewerEvent
			 * @returns <code>true</code>, if event processing was successfull, else returns <code>false</code>
			 */
			
	public boolean tabChangedEvent(ShufflerViewerEvent p_sve)
	{
		// Copies the tab index, event type, sub-type and changing flag. The item string, item id
		// and context keep their defaults.
		OrganizerEvent oe = new OrganizerEvent(this);
		// transform event
		boolean bApproved = true;
		oe.m_nTabIndex = p_sve.m_nTabIndex;
		Log.println(3, "op:tab="+p_sve.m_nTabIndex);
		oe.m_nEventType = p_sve.m_nEventType;
		oe.m_nSubEventType = p_sve.m_nSubEventType;	
		oe.m_bChanging = p_sve.m_bChanging;
		// The first listener that returns false ends the loop and false is returned. With no
		// listeners the result is true.
		for (int i = 0; i < m_oeListeners.size() ; i++)
		{
			OrganizerListener ol = (OrganizerListener) m_oeListeners.elementAt(i);
			bApproved = ol.tabChangedEvent(oe);
			if (!bApproved) return bApproved;
		}
		return bApproved;
	}
	
	/**
		 * The shuffler viewer list selection changed, e.g. the user selected other activity<br>
		 * Sends an organizer event with the selected item or double clicked item
		 * @param p_sve the received ShufflerViewerEvent
		 * @returns <code>true</code>, if event processing was successfull, else returns <code>false</code>
		 */
		 
	public boolean listSelectionEvent(ShufflerViewerEvent p_sve)
	{
		// Unlike tab events, the item string, item id and context are copied, but the tab index
		// stays ACTIVITY_INDEX.
		OrganizerEvent oe = new OrganizerEvent(this);
		boolean bApproved = true;
		// transform event
		oe.m_strItem = p_sve.m_strItem;
		oe.m_objItemId = p_sve.m_objItemId;
		oe.m_nEventType = p_sve.m_nEventType;
		oe.m_nSubEventType = p_sve.m_nSubEventType;
		oe.m_bChanging = p_sve.m_bChanging;
		oe.m_nContext = p_sve.m_nContext;
		Log.println(3, "op:id="+oe.m_objItemId+" sel="+oe.m_strItem);
		for (int i = 0; i < m_oeListeners.size() ; i++)
		{
			OrganizerListener ol = (OrganizerListener) m_oeListeners.elementAt(i);
			bApproved = ol.listSelectEvent(oe);
			// break gives the same result as the early return in tabChangedEvent: the vetoing
			// false is returned.
			if (!bApproved) break;
		}
		return bApproved;
	}
    
    /**
     * Register a listener for organizer events
     * @param p_ol the OragnizerListener
     */
    public synchronized void addOrganizerListener(OrganizerListener p_ol)	
    {
        // Duplicates are kept, so a listener added twice is called twice per event.
        m_oeListeners.addElement(p_ol);
    }

    /**
     * Unregister a listener for organizer events
     * @param p_ol the OragnizerListener
     */
    public synchronized void removeOrganizerListener(OrganizerListener p_ol)
    {
        m_oeListeners.removeElement(p_ol);
    }
	
	public void setStatus(String message)
	{
		if (m_shuffler != null)
			m_shuffler.setStatus(message);
	}
	
	/**
	 * Update the tab painting.
	 */
	public void updateTabPainting()
	{
		if (m_shuffler != null)
			m_shuffler.updateTabPainting();
	}	
}
