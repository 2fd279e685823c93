/*
 * Takes a string value in its one method and keeps no state.
 */
package com.belnonex.iflow.model.wfcore;

public class TestImpl
{
  public void setTestValue(String val)
  {
    String v = val;
  }
}
