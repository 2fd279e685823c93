package com.belnonex.iflow.gui.trigger;

import java.util.EventObject;

/**
 * Models an event that describes a change to the selected Event Type desired by this trigger.
 *
 */
public class EventTypeChangeEvent extends EventObject
{
	/**
	 * A description of the property that has been changed.
	 */
	private String propertyName;
		
	/**
	 * The name of the Event Type that has changed.
	 */
	private String eventType;

	/**
	 * Creates a new EventTypeChangeEvent with the specified parameters.
	 * @param source		the source of the event.
	 * @param eventTypeName	the Name of the Event Type that has changed.
	 * @param changedPropertyName	
	 *						the name of the property of the Event Type that has been changed.
	 */
	public EventTypeChangeEvent(Object source, String eventTypeName, String changedPropertyName) 
	{
		// EventObject rejects a null source with an IllegalArgumentException.
		super(source);
		// Event type panels pass their display name here, while EventTrigTab passes "EventPanel".
		eventType = eventTypeName;
		propertyName = changedPropertyName;
	}
			
	/**
	 * Obtains the name of the property of the Event Type that has been changed.
     * Allows listening widget components to determine if the changes need to be 
     * passed up the stack to the wrapper UI component or trigger dialog.
	 * @return	the name of the property of the Event Type that has been changed.
	 */
	public String getChangedPropertyName()
	{
		return propertyName;
	}
	
	/**
	 * Obtains the name of the Event Type that has changed.
	 * @return	the name of the Event Type that has changed.
	 */
	public String getEventTypeName()
	{
		return eventType;
	}
}
