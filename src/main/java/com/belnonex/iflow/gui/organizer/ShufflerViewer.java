package com.belnonex.iflow.gui.organizer;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//===========================================================
//Class : ShufflerViewer (JTabbedPane)
//===========================================================
/**
 * The ShufflerViewer
 * 
 */
public class ShufflerViewer 
			extends JTabbedPane
			implements ChangeListener, ShufflerListener
{
		private int m_nCurTab;
		/**
		 * Sub-event type per tab, indexed by tab position (tab 0 -> 1, tab 1 -> 3, tab 2 -> 2);
		 * needs one entry for every tab added.
		 */
		private int[] m_naSubType = { 1, 3, 2 };
	    /**
	     * When true, the next stateChanged call is swallowed and the flag cleared, so a
	     * programmatic revert fires no listener events.
	     */
	    private boolean m_bNoEvents = false;
	    private java.util.Vector m_sveListeners;		// List of ShufflerViewerListener
	    private ShufflerPanel m_shufflerActivity;
	    private ShufflerPanel m_shufflerProcess;
	    private ShufflerPanel m_shufflerTemplate;
	    private ShufflerViewerEvent m_shufflerViewerEvent;
	
    /**
     * Constructs the ShufflerViewer.
     * @param p_appl OrganizerApplet
     */
    public ShufflerViewer(javax.swing.JApplet p_appl) {
        Log.println(2, "ShufflerViewer.<constructor>" );
     	setName("TabbedControl");

        //Create tabs
        m_shufflerActivity = new ShufflerPanel( p_appl, 0 );
        m_shufflerProcess = new ShufflerPanel( p_appl, 1 );
        m_shufflerTemplate = new ShufflerPanel( p_appl, 2 );

        m_shufflerActivity.addShufflerListener( this );
        m_shufflerProcess.addShufflerListener( this );
        m_shufflerTemplate.addShufflerListener( this );

        //Add tabs
        String strTabAct =  new String(OrganizerApplet.m_msgCat.getMsg("Activity"));
        addTab( strTabAct, null, m_shufflerActivity,
          OrganizerApplet.m_msgCat.getMsg("Shows List of Activities"));
        String strTabPro =  new String(OrganizerApplet.m_msgCat.getMsg("Process"));
        addTab( strTabPro, null, m_shufflerProcess,
         OrganizerApplet.m_msgCat.getMsg("Shows List of Processes") );
        String strTabTem =  new String(OrganizerApplet.m_msgCat.getMsg("Template"));
        addTab( strTabTem, null, m_shufflerTemplate,
         OrganizerApplet.m_msgCat.getMsg("Shows List of Templates") );
        // The change listener is not attached yet, so this initial selection notifies no one;
        // m_nCurTab is set first because getSelectedTab reads it.
        m_nCurTab = 0;
        setSelectedTab(m_nCurTab);
		// Created before addChangeListener so stateChanged never iterates a null list.
		m_sveListeners = new java.util.Vector();

        //Add listener
        addChangeListener( this );

            addMouseListener( 
					new MouseAdapter() 
					{
						public void mousePressed( MouseEvent event )
						{
							Log.println(2, "ShufflerViewer.mousePressed" );
							// Mouse presses are forwarded to the applet registered as "Toolbar";
							// the cast throws ClassCastException if that applet is not an AppGui.
							AppGui app = (AppGui)AppletList.getApplet("Toolbar");
							app.fromOtherApplet(event);
						}
					} 
				);

    }

    /**
     * Opens the ShufflerViewer.
     */	
    public void open() throws  ModelInternalException {
        Log.println(2, "ShufflerViewer.open" );
        m_shufflerActivity.open();
        m_shufflerProcess.open();
        m_shufflerTemplate.open();
    }

	/**
     * Closes the ShufflerViewer.
     * @exception WFInternalException Thrown if an internal error occurs.
     * @see #close
     */
    public void close() throws WFInternalException {

    	Log.println(2, "ShufflerViewer.close" );
    	// Closes in order; an exception from one panel skips the closes after it.
    	try
    	{
			m_shufflerActivity.close();
			m_shufflerProcess.close();
			m_shufflerTemplate.close();
        }
        catch( WFInternalException e ){
            // Only this error code is rethrown, after closing the process and template lists; any
            // other WFInternalException ends close quietly.
            if( e.getErrorCode() == 18350 ){
                m_shufflerProcess.closeList();
                m_shufflerTemplate.closeList();
                throw e;
            }
        }
    }

    /**
     * Switches the tab.
     * @param p_nTabIndex int
     */
	public void switchTab( int p_nTabIndex )
	{
		Log.println(2, "ShufflerViewer.switchTab" );
  		m_nCurTab = p_nTabIndex;
  		setSelectedIndex( m_nCurTab );
    }

	/**
     * Updates the tab list.
     */
	public void updateList() throws ModelInternalException 
	{
		Log.println(2, "ShufflerViewer.updateList" );
		int nTabSel;

  		// Uses the tracked m_nCurTab, not the pane's index; an index outside 0-2 does nothing.
  		nTabSel = getSelectedTab();
  		switch ( nTabSel )
  		{
  			case 0:
  				m_shufflerActivity.displayList();
  				break;
  			case 1:
  				m_shufflerProcess.displayList();
  				break;
  			case 2:
  				m_shufflerTemplate.displayList();
  				break;
  		}
    }

    /**
     * Returns an array of selected ids
     * @return Object[]   the selected ids of the current tab
     */
    public Object[] getSelection()
    {
        Log.println(2, "ShufflerViewer.getSelection" );
        int nTabSel = getSelectedTab();
        // Stays null when the tracked tab is outside 0-2.
        Object[] objaList = null;
        switch ( nTabSel )
        {
            case 0:
                objaList = m_shufflerActivity.getSelection();
                break;
            case 1:
                objaList = m_shufflerProcess.getSelection();
                break;
            case 2:
                objaList = m_shufflerTemplate.getSelection();
                break;
        }
        return objaList;
    }

    /**
     * Sets selection.
     * @param p_objaIdList Object[]
     */
	public void setSelection( Object[] p_objaIdList ) 
	{
  		Log.println(2, "ShufflerViewer.setSelection" );			
  		int nTabSel = getSelectedTab();
  		switch ( nTabSel )
  		{
  			case 0:
  				m_shufflerActivity.setSelection( p_objaIdList );
  				break;
  			case 1:
  				m_shufflerProcess.setSelection( p_objaIdList );
  				break;
  			case 2:
  				m_shufflerTemplate.setSelection( p_objaIdList );
  				break;
  		}
    }

    /**
     * Returns the selected tab index.
     * @return int
     */
	public int getSelectedTab()
	{
		Log.println(2, "ShufflerViewer.getSelectedTab" );
  		// Returns the tracked index, which setSelectedTab does not update; stateChanged and
  		// switchTab keep it in step.
  		return m_nCurTab;
    }

    /**
     * Sets the selected tab to given tab index.
     * @param p_nIdx int
     */
	public void setSelectedTab( int p_nIdx )
	{
		Log.println(2, "ShufflerViewer.setSelectedTab" );
  		setSelectedIndex( p_nIdx );
    }

    /**
     * Handles user tab selection and calls the ShufflerViewerListener.
     * @param p_ce ChangeEvent
     */
	public void stateChanged(ChangeEvent p_ce) 
	{
		Log.println(2, "ShufflerViewer.stateChanged" );
		if ( m_bNoEvents )
		{
			m_bNoEvents = false;
			return;
		}

		new String();
		boolean bApproved = true;
		// Kept so a vetoed change can restore it.
		int nPrevTab = m_nCurTab;
		m_nCurTab = getSelectedIndex();

		// Refresh the template status, and the list when the inactive-templates filter is active
		if (getSelectedIndex() == 2) // Templates
		{
			m_shufflerTemplate.displayTemplateStatus();
				
			if (m_shufflerTemplate.myFilter != null && 
			   (m_shufflerTemplate.myFilter.equals(OrganizerApplet.m_msgCat.getMsg(
				"My Inactive Templates")) ))
			{
				m_shufflerTemplate.displayList();
			}
			
			
		}

		ShufflerViewerEvent sve = new ShufflerViewerEvent( this );
		sve.m_nTabIndex = m_nCurTab;
		sve.m_objItemId = null;
		sve.m_nEventType = 4;
		// The index must be 0-2, or this throws ArrayIndexOutOfBoundsException.
		sve.m_nSubEventType = m_naSubType[ sve.m_nTabIndex ];
		sve.m_bChanging = true;

		ShufflerViewerListener svl;
		// First pass asks approval with m_bChanging true; the first listener returning false stops
		// the loop and vetoes the change.
		for ( int i=0; i < m_sveListeners.size(); i++ )
		{
			svl = (ShufflerViewerListener)(m_sveListeners.elementAt(i));
			bApproved = svl.tabChangedEvent( sve );
			if ( !bApproved )
				break;
		}
		if ( bApproved )
		{
			// Second pass reports the completed change to every listener; return values are
			// ignored here.
			sve.m_bChanging = false;
			for ( int i=0; i < m_sveListeners.size(); i++ )
			{
				svl = (ShufflerViewerListener)(m_sveListeners.elementAt(i));
				svl.tabChangedEvent( sve );
			}
			return;
		}

		// A listener vetoed the change: go back to the previous tab without firing events
		m_bNoEvents = true;
		switchTab( nPrevTab );
		m_nCurTab = nPrevTab;
    }

    /**
     * Handles user selection and calls the ShufflerViewerListener
     * @param p_se ShufflerEvent
     * @return boolean
     */
        public boolean listSelectionEvent(ShufflerEvent p_se) 
		{
        Log.println(2, "ShufflerViewer.listSelectionEvent" );
		ShufflerViewerEvent sve = new ShufflerViewerEvent( this );
		boolean bApproved = true;

        sve.m_strItem = p_se.m_strItem;
        sve.m_objItemId = p_se.m_objItemId;
		// m_nTabIndex and m_nSubEventType are not copied and stay 0 in list events.
		sve.m_nEventType = p_se.m_nEventType;
		sve.m_bChanging = p_se.m_bChanging;
		sve.m_nContext = p_se.m_nContext;
		for ( int i=0; i < m_sveListeners.size(); i++ )
		{
			ShufflerViewerListener svl = (ShufflerViewerListener)(m_sveListeners.elementAt(i));
			// The first listener returning false stops the loop, and false is returned to the
			// panel.
			bApproved = svl.listSelectionEvent( sve );
			if ( !bApproved )
				break;
		}
		return bApproved;
    }

    /**
     * Adds ShufflerViewerListener
     * @param p_svl ShufflerViewerListener
     */
    public synchronized void addShufflerViewerListener( ShufflerViewerListener p_svl ) 
	{
		Log.println(2, "ShufflerViewer.addShufflerViewerListener" );
		m_sveListeners.addElement( p_svl );
	}

    /**
     * Removes ShufflerViewerListener
     * @param p_svl ShufflerViewerListener
     */
    public synchronized void removeShufflerViewerListener( ShufflerViewerListener p_svl ) 
	{
		Log.println(2, "ShufflerViewer.removeShufflerViewerListener" );
		m_sveListeners.removeElement( p_svl );
	}

	/**
     * Sets message to status bar.
     * @param message String
     */
	public void setStatus( String message ) 
	{
		Log.println(2, "ShufflerViewer.setStatus" );
		// Uses the pane's own index rather than m_nCurTab; other indexes set no status.
		int index = getSelectedIndex();
			
		if ( index==0 ) {
			m_shufflerActivity.setStatusBar(message);
		}
		if ( index==1 ) { 
		  	m_shufflerProcess.setStatusBar(message);
		}
		if ( index==2 ) {
			m_shufflerTemplate.setStatusBar(message);
		}
	}

    /**
     * Update tab painting.
     */
	public void updateTabPainting() 
	{
		Log.println(2, "ShufflerViewer.updateTabPainting" );
	}
	
	/**
	* This method is used to identify the filter selected for the current 
	* 	tab.
	* @return selFilterIndex, which has the index of the selected filter. 
	*			 the value will be -1 if the current tab is unknown. 
	*/		
	public int getSelectedFilter() 
	{
		int mnTab = getSelectedTab();
						
		int selFilterIndex = -1;
		switch ( mnTab ) 
		{
			case 0:
				selFilterIndex = m_shufflerActivity.getFilter();
				break;
				
				
			case 1:
				selFilterIndex = m_shufflerProcess.getFilter();
				break;
				
			case 2:
				selFilterIndex = m_shufflerTemplate.getFilter();
				break;
		} // switch
			
			return selFilterIndex;
			
	} //getSelectedFilter
	
					
}
