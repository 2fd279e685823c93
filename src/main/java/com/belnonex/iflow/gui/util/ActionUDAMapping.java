/*
 * Holds an updated flag and a description for a UDA mapping, plus string constants naming UDA
 * value types.
 */
package com.belnonex.iflow.gui.util;

public class ActionUDAMapping
{
  public boolean updated;
  public String description;

  public static final String UDA_STRING = "STRING";
  public static final String UDA_BOOLEAN = "BOOLEAN";
  public static final String UDA_FLOAT = "FLOAT";
  public static final String UDA_INTEGER = "INTEGER";
  public static final String UDA_LONG = "LONG";
  public static final String UDA_BIGDECIMAL = "BIGDECIMAL";
  public static final String UDA_DATE = "DATE";
  
  /**
   * Starts as not updated, with an empty rather than null description.
   */
  public ActionUDAMapping()
  {
    updated = false;
    description = "";
  }
}
