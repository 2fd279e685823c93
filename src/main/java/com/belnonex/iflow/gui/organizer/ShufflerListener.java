package com.belnonex.iflow.gui.organizer;

import java.util.EventListener;

/**
 * Returning false tells the sender to stop further handling of the event.
 */
public interface ShufflerListener extends EventListener
{
    /** This method is called by objects whose item selection changes. */
    boolean listSelectionEvent(ShufflerEvent p_ae);
}
