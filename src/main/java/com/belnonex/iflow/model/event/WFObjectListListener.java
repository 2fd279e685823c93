package com.belnonex.iflow.model.event;

/**
 * Callbacks for changes to an observed list. Each call gets the affected element itself, not its
 * position.
 */
public
interface WFObjectListListener {

	/** Called whenever an object has been added to the list that is being
	    listened to.
	    @param o the object which has been added to the list.
	*/
	public
	void objectAdded(Object o);

	/** Called whenever an object has been removed from the list that is 
	    being listened to.
	    @param o the object which has been removed from the list.
	*/
	public
	void objectRemoved(Object o);

	/** Called whenever an object in the list that is being
		listened to has been modified.
		@param o the modified object.
	*/
	public
	void objectModified(Object o);

}
