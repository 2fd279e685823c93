/*
 * Carries a change to a process instance, one of its node or arrow instances, its state, its
 * attachments or its lock, as an AWTEvent. The action code becomes the AWT event id. Several ids,
 * such as 2001 to 2003, 2006, 2012 and 2013, equal PlanEvent ids, so an id alone does not tell the
 * two event classes apart.
 */
package com.belnonex.iflow.model.event;

import com.belnonex.iflow.model.util.Log;

import java.awt.AWTEvent;

/**
 * This class identifies different types of events.
 */
public class ProcessInstanceEvent extends AWTEvent 
{
  private int    _action;
  private int    _type;
  private Object _source;

  /**
   * Values for _type, separate from the action ids.
   */
  public static final int NODE_INSTANCE = 0;
  public static final int ARROW_INSTANCE = 1;
  public static final int PROCESS_INSTANCE = 2;

  public final static int NODE_INSTANCE_ADDED          = 2001;
  public final static int NODE_INSTANCE_CHANGED        = 2002;
  public final static int NODE_INSTANCE_DELETED        = 2003;
  public final static int NODE_INSTANCE_MOVED          = 2006;
  public final static int NODE_INSTANCE_STATE_CHANGED  = 2009;
  public final static int ARROW_INSTANCE_ADDED         = 2012;
  public final static int ARROW_INSTANCE_CHANGED       = 2013;
  public final static int ARROW_INSTANCE_DELETED       = 2014;
  public final static int PROCESS_INSTANCE_CHANGED     = 2017;
  public final static int PROCESS_INSTANCE_STATE_CHANGED     = 2019;
  public final static int PROCESS_INSTANCE_ATTACHMENT_ADDED     = 2020;
  public final static int PROCESS_INSTANCE_ATTACHMENT_REMOVED   = 2021;
  public final static int PROCESS_INSTANCE_ATTACHMENT_LIST_CHANGED   = 2022;
  public final static int PROCESS_INSTANCE_LOCKED   = 2023;
  public final static int PROCESS_INSTANCE_UNLOCKED  = 2024;

  /**
   * Neither _source nor _type is set here, so getType returns 0, which is NODE_INSTANCE, and
   * getSource falls back to the inherited source.
   */
  public ProcessInstanceEvent(Object source, int action)
  {
    super(source, action);
    Log.println(2, "ProcessInstanceEvent: ProcessInstanceEvent(source, action)");
    this._action = action;
  }

  public ProcessInstanceEvent(int action, Object source, int type){
    super(source, action);
    Log.println(2, "ProcessInstanceEvent: ProcessInstanceEvent(action, source, type)");
    _action = action;
    _source = source;
    _type   = type;
  }

  public int getAction(){
    Log.println(2, "ProcessInstanceEvent: getAction()");
    return _action;
  }

  /**
   * Logs at level 2, then returns the type given to the three-argument constructor.
   */
  public int getType(){
    Log.println(2, "ProcessInstanceEvent: getType()");
    return _type;
  }

}
