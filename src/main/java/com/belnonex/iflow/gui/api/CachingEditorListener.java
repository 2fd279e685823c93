package com.belnonex.iflow.gui.api;

/**
 * Told APPLY_VALID or APPLY_INVALID each time a cached value in a CachingEditor changes.
 */
public interface CachingEditorListener {
	
	/**
	 * if a cached value left the cache valid 
	 */
	final int APPLY_VALID   = 1;
	
	/**
	 * if a cached value caused the cache to be invalid 
	 */
	final int APPLY_INVALID = 2;
		
	/**
	 * called when a cached value has changed
	 * 
	 * @param applyResult APPLY_VALID | APPLY_INVALID
	 */
	public abstract void cachedValueChanged( int applyResult );

}
