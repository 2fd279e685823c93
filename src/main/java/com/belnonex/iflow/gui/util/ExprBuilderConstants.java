package com.belnonex.iflow.gui.util;

/**
 * <code>ExprBuilderConstants</code> defines the string and int constants 
 * used for ExpressionBuilder
 * mainly in the definitions in function, expression builders.
 * <p>Example:
 * <p><code><pre>
 *   int mask = 0;
 *   mask |= ~ExprBuilderConstants.UDA;
 * </pre></code>
 */
public class ExprBuilderConstants extends Object {
  /**
   * Bit flag for the disable mask that ExprBuilderDataStore holds. These fields are not final, so
   * any code can reassign them.
   */
  public static int UDA = 0x0001; 
  
  //NOTE: If UDA_PREFIX contains any space, 
  // probably have to trim it out in those who use
  //them as well.
  public static String UDA_PREFIX = "uda.";

  /**
   * Name of the parameter holding the <code>String</code> value for the
   * client's JS Expression mode.
   */
  public static String CLIENT_JSEXPRESSION_MODE_PARAM = "Client.JSExpressionMode";

  /**
   * The file containing the definitions for globally defined JavaScript functions.
   */
  public static String JSCRIPT_FUNC_DEF_FILE = "JScriptFuncDef.xml";
}
