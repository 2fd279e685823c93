/*
 * Turns a server NotificationData into a flat, read-only event record. The constructor copies the
 * event type and class, then switches on the class to cast the data to the matching process
 * definition, process instance, activity instance or work item subclass and copy its fields. The
 * getters and toString only read what was stored. Fields that a given object type does not supply
 * keep their defaults, 0 or null, so callers should check getObjectType before trusting them.
 */
package com.belnonex.iflow.model.event;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.server.impl.notificationimpl.AINotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.PDNotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.PINotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.WINotificationData;

/**
 * This class identifies different types of events.
 */
public class NtfxEvent 
{
  /**
   * Holds one of the OBJECT_* codes; it decides which fields the constructor fills.
   */
  private int    _objectType;
  private int    _type;
  /**
   * For a process instance this is the same value as _piId, because both are set in one chained
   * assignment.
   */
  private long   _objectId;
  private long   _piId;
  /**
   * Set only for work items, from the activity instance id; it stays 0 for every other object
   * type.
   */
  private long   _niId;
  /**
   * Activity instance and work item states are narrowed to int by a cast before they are stored
   * here.
   */
  private int    _objectState;
  private long   _objectTime;

  /**
   * These are compared with nd.eventType in toString; any other value prints as TYPE_UNKNOWN.
   */
  public static final int TYPE_CREATED = 0;
  public static final int TYPE_DELETED = 1;
  public static final int TYPE_MODIFIED = 2;
  public static final int TYPE_LOCKED = 3;
  public static final int TYPE_UNLOCKED = 4;
  public static final int TYPE_STATECHANGED = 5;
  
  // the object/event source (property value) is a process definition   
  public static final int OBJECT_PROCESSDEF = 1;
  // the object/event source (property value) is a process instance
  public static final int OBJECT_PROCESSINST = 2;
  // the object/event source (property value) is an activity instance   
  public static final int OBJECT_ACTIVITYINST = 3;
  //  the object/event source (property value) is a workitem
  public static final int OBJECT_WORKITEM = 4;


  /**
   * Public and starts at -1; nothing in this class assigns it.
   */
  public long observerId = -1;

  /**
   * Process definitions, process instances and work items supply a name; activity instances leave
   * it null.
   */
  private String _objectName;
  private String _objectAssignee;
  private String _objectInitiator;
  private String _objectOwner;

  /**
   * Only process definition notifications carry version numbers; for other types both stay 0.
   */
  private int    _objectMajorVersion;
  private int    _objectMinorVersion;

  /**
   * Filled for process instances and work items only; the work item priority is narrowed by a
   * cast.
   */
  private int    _priority;

  // Additional work item info
  private String _procInstName;
  /**
   * These four strings are filled only for OBJECT_WORKITEM.
   */
  private String _procInstTitle;
  private String _planName;
  private String _planIdentifier;
  
  public NtfxEvent(NotificationData nd)
  {
    // These two are copied before the try, so they survive a failed cast; a null nd throws here,
    // outside the catch.
    _type = nd.eventType;
    _objectType = nd.eventClass;

    try
    {
      // An eventClass outside 1 to 4 matches no case, leaving every field but type and object type
      // at its default.
      switch(_objectType)
      {
        case OBJECT_PROCESSDEF:
        {
          // If eventClass does not match the real subclass of nd, this cast throws
          // ClassCastException, which the catch below logs.
          PDNotificationData pdnd = (PDNotificationData)nd;
          _objectId = pdnd.procDefId;
          _objectName = pdnd.procDefLabel;
          _objectOwner = pdnd.procDefOwner;
          _objectState = pdnd.procDefState;
          _objectMajorVersion = pdnd.procDefMajorVersion;
          _objectMinorVersion = pdnd.procDefMinorVersion;

          break;
        }
        case OBJECT_PROCESSINST:
        {
          PINotificationData pind = (PINotificationData)nd;
          _objectId = _piId = pind.procInstId;
          _objectName = pind.procInstLabel;
          _objectState = pind.procInstState;
          _objectInitiator = pind.procInstInitiator;
          _objectOwner = pind.procInstOwner;
          _priority  = pind.priority;

          break;
        }
        case OBJECT_ACTIVITYINST:
        {
          AINotificationData aind = (AINotificationData)nd;
          _objectId = aind.activityInstanceId;
          _objectState = (int)aind.activityInstanceState;
          _piId = aind.processInstanceId;

          break;
        }
        case OBJECT_WORKITEM:
        {
          WINotificationData wind = (WINotificationData)nd;
          _objectId = wind.workItemId;
          _piId = wind.processInstanceId;
          _niId = wind.activityInstanceId;
          _objectName = wind.activityLabel;
          _objectAssignee = wind.responsible;
          _objectTime = wind.timeStamp;
          _objectState = (int)wind.workItemState;
          _priority = (int)wind.priority;


          _procInstName = wind.processInstanceLabel;
          _procInstTitle = wind.processInstanceTitle;
          _planName = wind.processDefinitionLabel;
          _planIdentifier = wind.templateIdentifier;
          
          break;
        }
      }
    }
    catch(Exception e)
    {
      // Fields assigned before the failing statement keep their values; the rest stay at their
      // defaults, and the object is still built.
      Log.println(0, "NtfxEvent.NtfxEvent: Exception caught while trying to create Ntfx event");
      Log.printStack(0, e);
    }

  }

  public String getProcessInstanceName(){
    return this._procInstName;
  }

  public String getProcessInstanceTitle(){
    return this._procInstTitle;
  }
  
  public String getPlanName(){
    return this._planName;
  }
  
  public String getPlanIdentifier(){
    return this._planIdentifier;
  }
  
  public int getObjectType()
  {
    return _objectType;
  }

  public long getObjectId()
  {
    return _objectId;
  }

  /**
   * Returns 0 for process definitions, whose case never sets _piId.
   */
  public long getProcessId()
  {
    return _piId;
  }

  public long getNodeInstanceId()
  {
    return _niId;
  }

  public String getObjectName()
  {
    return _objectName;
  }

  public int getObjectState()
  {
    return _objectState;
  }

  /**
   * Non-zero only for work items, taken from the notification's timeStamp.
   */
  public long getObjectTimeStamp()
  {
    return _objectTime;
  }

  public String getObjectAssignee()
  {
    return _objectAssignee;
  }

  public String getObjectInitiator()
  {
    return _objectInitiator;
  }

  public String getObjectOwner()
  {
    return _objectOwner;
  }

  public int getType()
  {
    return _type;
  }

  public int getMajorVersion()
  {
    return _objectMajorVersion;
  }

  public int getMinorVersion()
  {
    return _objectMinorVersion;
  }

  public int getPriority()
  {
    return _priority;
  }

  public String toString()
  {
    String typeStr = null;
    String objectStr = null;

    switch(_type)
    {
      case TYPE_CREATED:
        {
          typeStr = "TYPE_CREATED";
          break;
        }
      case TYPE_DELETED:
        {
          typeStr = "TYPE_DELETED";
          break;
        }
      case TYPE_MODIFIED:
        {
          typeStr = "TYPE_MODIFIED";
          break;
        }
      case TYPE_LOCKED:
        {
          typeStr = "TYPE_LOCKED";
          break;
        }
      case TYPE_UNLOCKED:
        {
          typeStr = "TYPE_UNLOCKED";
          break;
        }
      case TYPE_STATECHANGED:
        {
          typeStr = "TYPE_STATECHANGED";
          break;
        }
      default:
        {
          typeStr = "TYPE_UNKNOWN";
        }
    }

    switch(_objectType)
    {
      case OBJECT_ACTIVITYINST:
        {
          objectStr = "OBJECT_ACTIVITYINST";
          break;
        }
      case OBJECT_PROCESSDEF:
        {
          objectStr = "OBJECT_PROCESSDEF";
          break;
        }
      case OBJECT_PROCESSINST:
        {
          objectStr = "OBJECT_PROCESSINST";
          break;
        }
      case OBJECT_WORKITEM:
        {
          objectStr = "OBJECT_WORKITEM";
          break;
        }
      default:
        {
          objectStr = "OBJECT_UNKNOWN";
        }
    }

    // Builds a single line such as "NtfxEvent: type=TYPE_CREATED, objectType=OBJECT_WORKITEM,
    // objectId=..."; priority, observerId and the work item process fields are not included.
    return new StringBuffer("NtfxEvent: ").append("type=").append(typeStr).append(", objectType=").append(objectStr).append(
      ", objectId=").append(_objectId).append(", piId=").append(_piId).append(" niId =").append(_niId).append(", objectName=").append(_objectName).append(
      ", objectTime=").append(_objectTime).append(", objectState=").append(_objectState).append(", objectAssignee=").append(_objectAssignee).append(
      ", objectInitiator=").append(_objectInitiator).append(", objectOwner=").append(_objectOwner).append(
      ", objectMajorVersion=").append(_objectMajorVersion).append(", objectMinorVersion=").append(_objectMinorVersion).toString();
  }

}
