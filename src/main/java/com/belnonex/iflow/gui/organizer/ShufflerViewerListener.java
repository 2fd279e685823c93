/*
 * Declares the callbacks ShufflerViewer invokes on each listener in order; false from a list
 * selection, or from a tab change's first pass, skips later listeners, and for tabs reverts the
 * switch.
 */
package com.belnonex.iflow.gui.organizer;

//===========================================================
//Interface : ShufflerViewerListener
//===========================================================
/**
 * The ShufflerViewerListener Interface.
 * 
 */
public interface ShufflerViewerListener extends java.util.EventListener
{
	public boolean tabChangedEvent( ShufflerViewerEvent p_sve );
	public boolean listSelectionEvent( ShufflerViewerEvent p_sve );
}
