/*
 * Registry of the client's top-level components by name, used to show a dialog modally while every
 * registered component is disabled. An instance with nothing registered falls back to the manager
 * stored in WindowUtil.
 */
package com.belnonex.iflow.gui.util;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Enumeration;

import javax.swing.JDialog;

/**
 * Keeps the applets of the client by name ("Toolbar", "Organizer", "ProcessViewer",
 * "ProcessEditor", "WorkItemChoiceBar") and shows a dialog modally with the others disabled.
 * An instance with no components of its own uses the one given to WindowUtil.
 */
public class ComponentManager
{
    private Hashtable _components = new Hashtable();

    public void setComponent(String name, Component c)
    {
        // A null component unregisters the name; registering a name again replaces the earlier
        // component.
        if (c == null) _components.remove(name); else _components.put(name, c);
    }

    public void displayModal(JDialog dlg)
    {
        // Falls back only when this instance is empty and a shared manager exists; otherwise this
        // instance is used, even if it is empty and so disables nothing.
        ComponentManager mgr = _components.isEmpty() && WindowUtil.getComponentManager() != null
            ? WindowUtil.getComponentManager() : this;
        mgr.setEnabled(false);
        try {
            dlg.setModal(true);
            // For a modal dialog, setVisible blocks until the dialog closes, so the components are
            // re-enabled only after that.
            dlg.setVisible(true);
        }
        finally {
            // Runs in finally, so the components are enabled again even if showing the dialog
            // throws.
            mgr.setEnabled(true);
        }
    }

    private void setEnabled(boolean b)
    {
        for (Enumeration e = _components.elements(); e.hasMoreElements(); )
            ((Component)e.nextElement()).setEnabled(b);
    }
}
