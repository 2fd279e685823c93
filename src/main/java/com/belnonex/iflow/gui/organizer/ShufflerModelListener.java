package com.belnonex.iflow.gui.organizer;

import java.util.EventListener;

/**
 * The interface ShufflerModelListener contains the member functions to receive callbacks
 * for updates of the shuffler model.
 */
public interface ShufflerModelListener extends EventListener
{
    /**
    * This method is called by objects that change the shuffler model.
    */
    void modelChanged(ShufflerModelEvent sme);
}
