package com.belnonex.iflow.gui.trigger;

/**
 * An interface all event type Panel listeners must implement, to allow passing responses
 * depending on what event type has changed.
 *
 */
public interface EventTypeChangeListener
{
	/**
	 * Called synchronously by fireEventChange, once for each registration.
	 */
	public void eventTypeChanged(EventTypeChangeEvent evt);
}
