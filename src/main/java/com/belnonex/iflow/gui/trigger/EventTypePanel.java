package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.model.workflow.TriggerDef;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;

/**
 * Defines a panel that holds definition details for a type of event that could fire a 
 * Trigger. Allows separation of define UIs into event type specific panels.
 *
 */
public abstract class EventTypePanel extends BaseTriggerPropTab
{
	/** A list of the event type change listeners registered on this object */
	private ArrayList lstnrs;
	
	/** A nice name for the event type describing this class */
	private String displayName;
	
	/** A sufficiently unique name for this type */
	private String typeName;
	
	/** A pointer to the owning trigger panel */
	private TriggerTabPanel parentTriggerPanel;
	
	/**
	 * displayName is null until setDisplayName is called. EventTrigTab uses it as a TreeMap key
	 * right after construction, so subclasses must set it in their constructor.
	 */
	public EventTypePanel(TriggerTabPanel parentPanel, String name)
	{
		// The type id is written into the trigger hint as EventTypeName, and saved hints are
		// matched back to this panel through getTypeId.
		typeName = name;
		lstnrs = new ArrayList();
		parentTriggerPanel = parentPanel;
	}
	
	/**
	 * Obtains the name clients should use to refer to this Event Type.
	 * @return	a nice description of this Event Type.
	 */
	public String getDisplayName()
	{
		return displayName;
	}
	
	/**
	 * Allows setting the client-specified name for this Event Type.
	 * @param nm the name to use for this Event Type.
	 */
	public void setDisplayName(String nm) {
		displayName = nm;
	}

	/**
	 * Obtains a synopsis of the Event Type, that allows clients to determine what Event 
	 * Type is described - regardless of what is allow above as a friendlier name.
	 * @return an arbitrary Name for this Event Type; it should be sufficiently descriptive.
	 */
	public String getTypeId() {
		return typeName;
	}
	
	/**
	 * Adds the specified listener to this object, so it receives notifications about 
	 * Event Type changes and can update the UI.
	 * @param lstnr	the listener to add.
	 */
	public void addEventTypeChangeListener(EventTypeChangeListener lstnr)
	{
		// Duplicates are kept, so a listener added twice is notified twice.
		lstnrs.add(lstnr);
	}
	
	/**
	 * Removes the specified listener from this object, so it no longer receives 
	 * notifications about Event Type changes.
	 * @param lstnr	the listener to remove.
	 */
	public void removeEventTypeChangeListener(EventTypeChangeListener lstnr)
	{
		// Removes only the first matching registration.
		lstnrs.remove(lstnr);
	}
	
	/**
	 * Provides a mechanism for event type panels to tell any listeners that they have 
	 * provide watched-for events. 
	 * The event does not contain detailed information - it only names the changed property.
	 * @param	propertyName	the name of the property that has changed.
	 */
	public void fireEventChange(String propertyName) {
		// The event names this panel by its display name.
		EventTypeChangeEvent evt = new EventTypeChangeEvent(this, displayName, propertyName);
		fireEventChange(evt);
	}

	/**
	 * Provides a mechanism for event type panels to tell any listeners that they have 
	 * provide watched-for events. 
	 * @param evt	the event to fire on the child change listeners.
	 */
	public void fireEventChange(EventTypeChangeEvent evt) {
		// Adding or removing listeners from inside eventTypeChanged makes the list iterator throw
		// ConcurrentModificationException.
		Iterator itr = lstnrs.iterator();
		while (itr.hasNext()) {
			((EventTypeChangeListener) itr.next()).eventTypeChanged(evt);
		}
	}

	/**
	 * Obtains the event browser implementation for this event type panel.
	 * @return	the event browser implementation for this event type panel.
	 */
	public abstract EventBrowser getBrowser();
	
	/**
	 * Allows this panel to initialise any UI components/state from the specified
	 * trigger.
	 * @param	viewTrg		the view of the trigger being edited.
	 * @param	hintDom		a DOM of the hint for the trigger, or null if there is none.
	 */
	public abstract void setTrigger(TriggerDef viewTrg, Document hintDom);
	
	/**
	 * Generates some XML that describes this event type, to be stored on the hints of triggers 
	 * that fire this type of event.
	 * @return	an XML string describing the details relevant for this event type.
	 */
	abstract String createHintXml();
	
	public TriggerTabPanel getParentTriggerPanel() {
		return parentTriggerPanel;
	}

	/**
	 * Always empty for event type panels.
	 */
	public String getTabTitle() {
		return "";	
	}
}
