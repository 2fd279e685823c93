package com.belnonex.iflow.model.util;

import java.util.Hashtable;

/**
 * Interface for iflow Model API enumerations. 
 */
public interface IflowEnumeration {
  /**
   * Returns true if there are more elements in the list.
   */
	public boolean hasMoreElements() throws WFServerException;

  /**
   * Returns the next element in the list.
   */ 
	public Object nextElement() throws WFServerException;
	
	/**
	 * Returns batchSize number of elements previous to the currentPosition provided.
	 * @param endPosition	Buffer of elements returned will be having the element ID whose value is less than the endPosition.
	 * @param batchSize		Total number of elements this method should return 
	 * @return the previous batch of elements
	 * @throws WFServerException
	 */
	public Hashtable[] getPreviousBatch(long endPosition, int batchSize) throws WFServerException;
}
