/*
 * Carries a change in a plan editor as an AWTEvent. The action code is passed to AWTEvent as the
 * event id and is also kept in its own field. The type field records whether a plan, node or arrow
 * changed. Every getter logs at level 2 before it returns.
 */
package com.belnonex.iflow.model.event;

import com.belnonex.iflow.model.util.Log;

import java.awt.AWTEvent;

/**
 * This class identifies different types of events.
 */
public class PlanEvent extends AWTEvent 
{
  private int     _action;
  private int     _type;
  private Object  _source;

  /**
   * Values for _type, separate from the action ids below.
   */
  public static final int PLAN  = 0;
  public static final int NODE  = 1;
  public static final int ARROW = 2;

  /**
   * Starting one above AWTEvent.RESERVED_ID_MAX keeps these ids out of the range AWT reserves for
   * its own events; PLAN_FIRST itself is not an action.
   */
  public static final int PLAN_FIRST             = AWTEvent.RESERVED_ID_MAX + 1; // 2000
  public static final int NODE_ADDED             = PLAN_FIRST + 1;               // 2001
  public static final int NODE_CHANGED           = PLAN_FIRST + 2;               // 2002
  public static final int NODE_DELETED           = PLAN_FIRST + 3;               // 2003
  public static final int NODE_SELECTED          = PLAN_FIRST + 4;               // 2004
  public static final int NODE_DESELECTED        = PLAN_FIRST + 5;               // 2005
  public static final int NODE_MOVED             = PLAN_FIRST + 6;               // 2006
  public static final int ARROW_ADDED            = PLAN_FIRST + 7;               // 2007
  public static final int ARROW_CHANGED          = PLAN_FIRST + 8;               // 2008
  public static final int ARROW_DELETED          = PLAN_FIRST + 9;               // 2009
  public static final int ARROW_SELECTED         = PLAN_FIRST + 10;              // 2010
  public static final int ARROW_DESELECTED       = PLAN_FIRST + 11;              // 2011
  public static final int PLAN_PROPERTY_CHANGED  = PLAN_FIRST + 12;              // 2012
  public static final int PLAN_CHANGED           = PLAN_FIRST + 13;              // 2013
  /**
   * Same value as PLAN_CHANGED, so it marks the last action id.
   */
  public static final int PLAN_LAST              = PLAN_FIRST + 13;              // 2013

  /**
   * _type is not set here, so it stays 0, which equals PLAN.
   */
  public PlanEvent(Object source, int action)
  {
    super(source, action);
    Log.println(2, "PlanEvent: PlanEvent(source, action)");
    this._action = action;
    this._source = source;
  }

  public PlanEvent(int action, Object source, int type){
    super(source, action);
    Log.println(2, "PlanEvent: PlanEvent(action, source, type)");
    _action = action;
    _source = source;
    _type   = type;
  }

  public int getAction()
  {
    Log.println(2, "PlanEvent: getAction()");
    return _action;
  }

  /**
   * Returns the stored _source, the same object that was handed to the superclass constructor.
   */
  public Object getSource()
  {
    Log.println(2, "PlanEvent: getSource()");
    return _source;
  }

  public int getType()
  {
    Log.println(2, "PlanEvent: getType()");
    return _type;
  }

}
