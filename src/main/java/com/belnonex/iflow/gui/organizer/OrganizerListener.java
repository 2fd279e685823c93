package com.belnonex.iflow.gui.organizer;

import java.util.EventListener;

/**
 * Returning false from either method stops later listeners from handling the event.
 */
public interface OrganizerListener extends EventListener
{
    /**
    * This method is called by objects whose organizer tab changes.
    */
    boolean tabChangedEvent(OrganizerEvent p_oe);

    /**
    * This method is called by objects whose item selection changes.
    */
    boolean listSelectEvent(OrganizerEvent p_ae);
}
