package com.belnonex.iflow.gui.organizer;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.Organizer;
import com.belnonex.iflow.gui.api.SelectionEvent;
import com.belnonex.iflow.gui.api.SelectionListener;
import com.belnonex.iflow.gui.api.WFManagerUser;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.workflow.WFSession;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.UIManager;

/**
 * OrganizerApplet contains one OrganizerPanel with the <i>tabs</i> Activities list, Processes list
 * and Templates list.<br>
 * OrganizerApplet implements <i>Organizer</i> and <i>WFManagerUser</i> in order to provide
 * communication with other Applets.
 */

public class OrganizerApplet extends JApplet implements OrganizerListener, Organizer, WFManagerUser
{
		/** m_op contains the OrganizerPanel which is the one panel of this applet */
		private OrganizerPanel m_op;
        

        /** Vector containing the registered SelectionListeners. */
        protected Vector m_nilEventListeners, m_selEventListeners;

		/** The WFManager object which is passed in by the set method. */
	static public 	WFSession	m_wfs;
	/**
	 * Static so that ShufflerCellRenderer can read it through the class. It stays null until init
	 * has run, so cells rendered earlier cannot use it.
	 */
	static public	MessageCatalog	m_msgCat;
	
	/**
	 * init method for this applet, called at applet loading<br>
	 * Initialize Message Catalog,<br>
	 * Initialize user interface<br>
	 * Also create OrganizerPanel
	 */
	public void init()
	{
		Log.println(2,"OrganizerApplet.init");
		
        // Initialization
        m_msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
		// A failed look-and-feel change is logged and shown in a dialog, and init then goes on
		// with the default look.
		try
        {	
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e)
		{
			Log.println(0, "OrganizerApplet.init: "+e);
			WindowUtil.errDlg(18001, e);
		}			
        
		// These vectors must exist before any tab or selection event reaches tabChangedEvent or
		// listSelectEvent, since both loop over m_selEventListeners.
		m_selEventListeners = new Vector();
        m_nilEventListeners = new Vector();
        
        setFont(new Font("Dialog", Font.PLAIN, 14));
        
		// This applet subscribes to the panel only after the panel is built and added to the
		// content pane.
		m_op = new OrganizerPanel(this);
        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(m_op,BorderLayout.CENTER);
        m_op.addOrganizerListener(this);

		if (this != null)
		{
			// Registered under the name "Organizer" through AppletList, which is how the other
			// applets reach this one.
			AppletList.addApplet("Organizer", this);
		}

    }

    /**
     * constructor for this applet, it simply sets its name;
     */
	public OrganizerApplet()
	{
		Log.println(2,"OrganizerApplet.<constructor>");
		setName("OrganizerApplet");
	}
	
	/**
	 * Open the organizer panel and load initial lists into user interface
	 */
	public void open() throws ModelInternalException
	{
		Log.println(2,"OrganizerApplet.open");
		m_op.open();	
	}
	
	/**
	 * Close the organizer panel; on error code 18350 the cached session is dropped and the exception rethrown
	 */
	public void close() throws WFInternalException
	{
		Log.println(2,"OrganizerApplet.close");

		try
		{
			m_op.close();
		}
		catch (WFInternalException e)
		{
			// Only error code 18350 drops the cached session and goes on to the caller. Any other
			// WFInternalException is swallowed, so close returns normally. m_wfs is static, so
			// clearing it affects every instance.
			if (e.getErrorCode() == 18350)
			{
				m_wfs = null;
				throw e;
			}
		}
	}

	/**
	 * Update the list of all tabs, e.g. after a new WfmElement was created or an active WfmActivity was aborted.	
	 * @exception ModelInternalException when any error occurred during model action
	 */
	public void updateList() throws ModelInternalException
	{
		Log.println(2,"OrganizerApplet.updateList");
		m_op.updateList();
	}
	
	/**
	 * Switch to a specified tab
	 * @param p_nIndex additional information to the event: IndexTypes, optional
	 * 
	 */
	public void displayList(int p_nIndex)
	{
		Log.println(2,"OrganizerApplet.displayList");
		int nIndex = 0;
		
		// Maps the caller's 1-based index to a 0-based tab, e.g. 3 selects tab 2. Any other value,
		// including 0, selects tab 0.
		switch (p_nIndex)
		{
			case 1 :
				nIndex = 0;
				break;
			case 2 :
				nIndex = 1;
				break;
			case 3 :
				nIndex = 2;
				break;
			default : break;
		}
		
		m_op.setView(nIndex);
	}

	/**
	 * Cache WFManager object
	 * @param p_wfs WFManager object
	 */
    public void setWFManager(WFSession p_wfs)
	{
		Log.println(2,"OrganizerApplet.setWFManager");
		m_wfs = p_wfs;
	}

	/**
	 * Return the ids of the items currently selected in the current list view(s). Most components need to 
	 * know the current selection of this component, e.g. when a task should be performed for the selected 
	 * WfmElement.<br>
	 * @return Array (length one or more) of oIds of current selections
	 */
	public Object[] getSelection()
	{
		Log.println(2,"OrganizerApplet.getSelection");
		Object[] objId = m_op.getSelection();
		return objId;
	}
	
	/**
	 * Set selection to specific WfmElements
	 * 
	 * @param p_objaIdList the ids of the WfmElements to set the selection to
	 */
	public void setSelection(Object[] p_objaIdList)
	{
		Log.println(2,"OrganizerApplet.setSelection");
		m_op.setSelection(p_objaIdList);
	}

	/**
	 * Tab change event occurred in main panel, forward Event in from of a SelectionChangedEvent
	 * @param p_oe Organizer event
	 * @return true if event should be processed by default procedure, false, if other procedures should stop handling the event. <br>
	 * Only applicable if p_oe.m_bChanging == true.
	 */
	public boolean tabChangedEvent(OrganizerEvent p_oe)
	{
		Log.println(2,"OrganizerApplet.tabChangedEvent");

		// Tab changes always go out with selection type 4 and the sub-type passed through
		// unchanged.
		SelectionEvent selEvent = new SelectionEvent(this, 4, p_oe.m_nSubEventType);	
		boolean bApproved = true;		
		SelectionListener sl;
		// While changing, listeners are asked in order and the first false ends the loop, so later
		// listeners are not asked. After the change every listener is told and the result is
		// always true.
		if (p_oe.m_bChanging)
		{
			for (int i = 0; i < m_selEventListeners.size() ; i++)
			{
				sl = (SelectionListener) m_selEventListeners.elementAt(i);
				bApproved = sl.selectionChanging(selEvent);
				if (!bApproved) return bApproved;
			}
			return bApproved;
		}
		else
		{
			// inform all SelectionListeners
			for (int i = 0; i < m_selEventListeners.size() ; i++)
			{
				sl = (SelectionListener) m_selEventListeners.elementAt(i);
				sl.selectionChanged(selEvent);
			}

			return bApproved;
		}
	}

	/**
	 * ListselectEvent occurred in main panel, forward Event in as a SelectionEvent from the organizer.
	 * 
	 * @param p_oe an OragnizerEvent containing information about the event type and the item selected.
	 * @return true if event should be processed by default procedure, false, if other procedures should stop handling the event. <br>
	 * Only applicable if p_oe.m_bChanging == true.
	 */
	public boolean listSelectEvent(OrganizerEvent p_oe)
	{
		Log.println(2,"OrganizerApplet.listSelectEvent");
		boolean bApproved = true;
		// Organizer event types 0 to 5 map to selection types 1, 3, 2, 4, 5, 5. Types 4 and 5 both
		// give 5, and any other type gives -1.
		int selType = -1;
		// map organizer event types to selection event types
		switch (p_oe.m_nEventType) {
		case 0:
			selType = 1;
			break;
		case 1:
			selType = 3;
			break;
		case 2:
			selType = 2;
			break;			
		case 3:
			selType = 4;
			break;
		case 4:
			selType = 5;
			break;
		case 5:
			selType = 5;
			break;
		default:
			selType = -1;
		}
		
		SelectionEvent selEvent = new SelectionEvent(this, selType, p_oe.m_nSubEventType);
		// Any positive context becomes context 1. Zero or a negative value leaves the event's
		// default.
		if (p_oe.m_nContext > 0)
			selEvent.setContext(1);
		
		SelectionListener sl;
		// Same veto rule as tabChangedEvent: the first listener that returns false decides the
		// result.
		if (p_oe.m_bChanging)
		{
			for (int i = 0; i < m_selEventListeners.size() ; i++)
			{
				sl = (SelectionListener) m_selEventListeners.elementAt(i);
				bApproved = sl.selectionChanging(selEvent);
				if (!bApproved) return bApproved;
			}
			return bApproved;
		}
		else
		{
			// inform all SelectionListeners 
			for (int i = 0; i < m_selEventListeners.size() ; i++)
			{
				sl = (SelectionListener) m_selEventListeners.elementAt(i);
				sl.selectionChanged(selEvent);
			}
			return bApproved;
		}
	}
	
	/**
	 * Register a listener for list selection events and tab changed events.
	 *
	 * @param p_sl SelectionListener
	 */
	public synchronized void addSelectionListener(SelectionListener p_sl)	
	{
		Log.println(2,"OrganizerApplet.addSelectionListener");
		// Duplicates are not checked, so a listener added twice is notified twice.
		m_selEventListeners.addElement(p_sl);
	}

	/**
	 * Unregister a listener for list selection events and tab changed events.
	 *
	 * @param p_sl SelectionListener
	 */
	public synchronized void removeSelectionListener(SelectionListener p_sl)
    {
		Log.println(2,"OrganizerApplet.removeSelectionListener");
		// removeElement removes only the first occurrence of the listener.
		m_selEventListeners.removeElement(p_sl);
	}
	
	/**
     * Display the given message in the status display of the organizer panel.
     *
     * @param message the message to display
     */
    public void setStatus(String message)
    {
		Log.println(2,"OrganizerApplet.setStatus");
		// m_op is null until init runs, and status text set before then is ignored.
		if (m_op != null)
			m_op.setStatus(message);
    }
	
	/**
	 * Update the painting of the tabs.
	 */
	public void updateTabPainting()
	{
		Log.println(2,"OrganizerApplet.updateTabPainting");
		if (m_op != null)
			m_op.updateTabPainting();			
	}

	/**
	 * Get the selected folder list
	 * @return folder Id
	 */
	public int getSelectedFilter()
	{
		Log.println(2,"OrganizerApplet.getSelectedFilter");
		return m_op.getSelectedFilter();
	}

}
