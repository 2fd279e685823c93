package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

import java.util.Properties;

/**
 * Interface for accessing process, node and arrow instance data items. Objects implementing this interface are expected
 * to be able to expose a list of named data items and allow for setting and getting their values.
 *
 */
public interface DataAccessor
{
    /**
     * Get an attribute value.
     *
     * @param p_strAttribute name of the data item
     */
    public String getDataItemValue(String p_strAttribute) throws ModelInternalException;

    /**
     * Check existence of a data item.
     *
     */
    public boolean hasDataItem(String p_strName);

    /**
     * Check whether this data accessor is locked for editing.
     *
     */
    public boolean isLockedForEdit()
        throws
            WFInternalException,
            WFServerException;

    /**
     * Get the data item with a specified name from the data accessor.
     *
     */
    public DataItem getDataItem(String p_strDataItemName);

    /**
     * Get all data items accessible through this data accessor.
     *
     * @return An array containing DataItem instances
     * 
     */
    public DataItem[] getDataItems();

    /**
     * Set the data item values for the data accessor.
     *
     * @param p_properties data item names and their new values
     * 
     * @exception WFInternalException,
     *                    WFServerException,
     *                    ModelInternalException
     * 
     */
    public void setDataItemValues(Properties p_properties)
        throws
            WFInternalException,
            WFServerException,
            ModelInternalException;

    /**
     * Get the type of a data item for the data accessor.
     * 
     * @return The data type of the named data item as a String
     *  
     */
    public String getDataItemType(String p_strName) throws ModelInternalException;

	/** 
	 * Sets the data object to edit mode.
     * Once in edit mode, any changes must be explicitly committed.
	 * 
     * @exception WFServerException,
     *            WFInternalException,
     *            ModelInternalException
	 * 
	 */
	public void startEdit()
		throws
			WFServerException,
			WFInternalException,
            ModelInternalException;

	/** 
	 * Commits all changes made in edit mode.
	 * 
	 * @exception WFServerException,
	 *            WFInternalException
	 * 
	 */
	public void commitEdit()
		throws
			WFServerException,
			WFInternalException;

	/** 
	 * Cancels all changes made in edit mode.
	 * 
	 * @exception WFServerException,
	 *            WFInternalException
	 * 
	 */
	public void cancelEdit()
		throws
			WFServerException,
			WFInternalException;
}
