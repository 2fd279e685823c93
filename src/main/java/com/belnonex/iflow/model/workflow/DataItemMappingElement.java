package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.util.ModelException;

/**
 * DataItemMappingElement holds the input and output mapping between a data item of 
 * the parent plan and a data item of the child plan.
 */
public interface DataItemMappingElement
{
    /**
     * Directions passed as mappingType to ChainedProcessNode.addDataMappingElement. INOUT is 3,
     * the bitwise union of IN (1) and OUT (2), so it stands for a mapping that both isInput and
     * isOutput describe.
     */
    public static final int IN = 1;
    public static final int OUT = 2;
    public static final int INOUT = 3;

    /**
     * This method retrieves the data item name of the parent process.
     * @return name of the parent data item
     */
    public String getParentDataItemName() throws ModelException;

    /**
     * This method retrieves the data item name of the child process.
     * @return name of the child data item
     */
    public String getChildDataItemName() throws ModelException;

    /** This method queries whether the instance object maps a parent process
        data item to a child process input data item or not.
        @return true if this is an input mapping.
    */
    public boolean isInput() throws ModelException;

    /** This method queries whether the instance object maps a child process output
        data item to a parent process data item or not.
        @return true if this is an output mapping.
    */
    public boolean isOutput() throws ModelException;

    /**
     * This method checks if two DataItemMappingElement objects refer to the same mapping.
     *
     * @param objDataItemLink DataItemMappingElement to be checked for comparison.
     * @return true if the two objects refer to the same mapping.
     */
    public boolean equals(DataItemMappingElement objDataItemLink) throws ModelException;

}
