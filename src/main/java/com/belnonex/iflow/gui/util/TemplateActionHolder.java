package com.belnonex.iflow.gui.util;

import java.util.Hashtable;

/**
 * Two Hashtables keyed by template action name; Hashtable refuses null keys and values.
 */
public class TemplateActionHolder
{
  public Hashtable actionTable = new Hashtable();		//  Template Action name and handle
  public Hashtable actionSetTable = new Hashtable();	//  Template Action name and Set name
}
