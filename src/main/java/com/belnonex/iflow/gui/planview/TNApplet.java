/*
 * Applet that hosts the thumbnail view. init creates a TNPane, wraps it in a scroll pane whose
 * scrollbars are always shown, and registers the applet under "Thumbnail" in AppletList. The
 * scroll pane is set up while holding the shared TWFAGP lock, and failures are logged and reported
 * in an error dialog instead of being thrown. Both edit hooks are empty.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.gui.api.ThumbnailView;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/*******************************************************************************
 * Title: TNApplet
 * 
 * Description: This Applet displays the Thumb Nail edition window.
 *  
 ******************************************************************************/

public class TNApplet extends TWFAGP implements com.belnonex.iflow.gui.api.ThumbnailView
{
    public TNApplet()
    {
        super();
        
        setName("TNApplet");
    }

    /**
     * super.init runs first; the pane is created and initialised before it is wrapped.
     */
    public void init()
    {
        super.init();

        gPane = new TNPane(this);
        gPane.init();
        
        this.setBackground(Color.white);
        synchronized (TWFAGP.lock)
		{
	        try
	        {
		        // An existing sPane is reused; a new one is created only when it is null.
		        if (sPane == null)
	    	        sPane = new JScrollPane(gPane,
	        	        	ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
	    		            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	            sPane.getViewport().add(gPane);
	            getContentPane().add(sPane, BorderLayout.CENTER);
	            // Each unit step of either scrollbar moves 2.
	            sPane.getHorizontalScrollBar().setUnitIncrement(2);
	            sPane.getVerticalScrollBar().setUnitIncrement(2);
	            sPane.setPreferredSize(getSize());
	            AppletList.addApplet("Thumbnail", this);
	        }
		    catch (Exception e)
		    {
				Log.println( 0, "TNApplet.init: " + e);
				WindowUtil.errDlg(18801, e);
		    }
		}
    }
    
    /**
     * Cancelling an edit does nothing here.
     */
    public void cancelEdit() throws Exception {}
    public void commitEdit() throws Exception {}
}
