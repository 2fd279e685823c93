/*
 * Holds an immutable pairing between a parent data item name and a child data item name, with
 * flags for whether the mapping applies as input, as output, or both. Two elements match when both
 * names match, whatever their flags.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItemMappingElement;

public class DataItemMappingElementImpl implements DataItemMappingElement
{

  private String   _parentDataItemName;
  private String   _childDataItemName;
  /**
   * The flags are independent; both can be true for a two-way mapping.
   */
  private boolean  _input = false;
  private boolean  _output = false;


  public DataItemMappingElementImpl(String parentDataItemName, 
      String childDataItemName,
      boolean isInput,
      boolean isOutput)
  {
    _parentDataItemName = parentDataItemName;
    _childDataItemName = childDataItemName;
    _input = isInput;
    _output = isOutput;
  }
  
  public String getParentDataItemName() throws ModelException
  {
    return _parentDataItemName;
  }
  public String getChildDataItemName() throws ModelException
  {
    return _childDataItemName;
  }
  
  public boolean isInput() throws ModelException
  {
    return _input;
  }
  
  public boolean isOutput() throws ModelException
  {
    return _output;
  }

  /**
   * This takes a DataItemMappingElement, so it overloads Object.equals and is chosen only where
   * the argument's static type is DataItemMappingElement. It throws NullPointerException if either
   * name on this element is null.
   */
  public boolean equals(DataItemMappingElement element) throws ModelException {
    return _parentDataItemName.equals(element.getParentDataItemName()) && 
           _childDataItemName.equals(element.getChildDataItemName());
  }

}
