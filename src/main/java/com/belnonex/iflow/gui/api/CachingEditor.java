package com.belnonex.iflow.gui.api;

/**
 * Editor that keeps edits in a cache. Listeners hear of cache changes, and applyCachedChanges
 * pushes the cached edits into the object tree.
 */
public interface CachingEditor {
		
	/**
	 * add a listener that will receive changes in the cache
	 * 
	 * @param l The CachingEditorListener
	 */
	public abstract void addCachingEditorListener(CachingEditorListener l);
	
	/**
	 * Remove a CachingEditorListener
	 * 
	 * @param l The CachingEditorListener
	 */
	public abstract void removeCachingEditorListener( CachingEditorListener l );
	
	/**
	 * update all cached information and applies changes to the object tree.
	 * note that usually it's necessary for commiting changes into datacenter that applyCachedChanges
	 * has been called before (triggered by property change)
	 */
	public abstract void applyCachedChanges();
	
}
