/*
 * Gives each kind of history event a fixed int code from 0 to 13 and one shared object per code.
 * from_int turns a stored code back into that object, value reads the code, and toString gives the
 * event's name. equals compares codes, so deserialized copies match the shared objects. Adding an
 * event means a new code, a new instance and a case in both switches.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

/**
* Enumeration class for historyEventCode
* maps to enumeration historyEventCode
**/

public final class HistoryEventCodeEnum implements Serializable
{
  /**
   * Codes are dense from 0 to 13 and must stay distinct, since each is a case label in from_int
   * and toString.
   */
  public final static int _Start  = 0;
  public final static int _Activate  = 1;
  public final static int _MakeChoice  = 2;
  public final static int _Accept  = 3;
  public final static int _Decline  = 4;
  public final static int _Reassign  = 5;
  public final static int _Exit  = 6;
  public final static int _CreateSubProcess  = 7;
  public final static int _SuspendWorkItem  = 8;
  public final static int _ResumeWorkItem  = 9;
  public final static int _StartWork  = 10;
  public final static int _StopWork  = 11;
  public final static int _VotingComplete  = 12;
  public final static int _ProcessCreated  = 13;

  public static final HistoryEventCodeEnum Start = new HistoryEventCodeEnum(_Start);
  public static final HistoryEventCodeEnum Activate = new HistoryEventCodeEnum(_Activate);
  public static final HistoryEventCodeEnum MakeChoice = new HistoryEventCodeEnum(_MakeChoice);
  public static final HistoryEventCodeEnum Accept = new HistoryEventCodeEnum(_Accept);
  public static final HistoryEventCodeEnum Decline = new HistoryEventCodeEnum(_Decline);
  public static final HistoryEventCodeEnum Reassign = new HistoryEventCodeEnum(_Reassign);
  public static final HistoryEventCodeEnum Exit = new HistoryEventCodeEnum(_Exit);
  public static final HistoryEventCodeEnum CreateSubProcess = new HistoryEventCodeEnum(_CreateSubProcess);
  public static final HistoryEventCodeEnum SuspendWorkItem = new HistoryEventCodeEnum(_SuspendWorkItem);
  public static final HistoryEventCodeEnum ResumeWorkItem = new HistoryEventCodeEnum(_ResumeWorkItem);
  public static final HistoryEventCodeEnum StartWork = new HistoryEventCodeEnum(_StartWork);
  public static final HistoryEventCodeEnum StopWork = new HistoryEventCodeEnum(_StopWork);
  public static final HistoryEventCodeEnum VotingComplete = new HistoryEventCodeEnum(_VotingComplete);
  public static final HistoryEventCodeEnum ProcessCreated = new HistoryEventCodeEnum(_ProcessCreated);

  /**
   * Set once at construction; the shown code never reassigns it.
   */
  private int _value;

  protected HistoryEventCodeEnum(int _vis_value)
  {
    _value = _vis_value;
  }

  public int value()
  {
    return _value;
  }

  /**
   * Returns the shared instance for a code, so 12 gives VotingComplete. Code 14 or any negative
   * code gives null, so the result may need a null check.
   */
  public static HistoryEventCodeEnum from_int(int _vis_value)
  {
    switch (_vis_value)
    {
      case _Start:  return Start;
      case _Activate:  return Activate;
      case _MakeChoice:  return MakeChoice;
      case _Accept:  return Accept;
      case _Decline:  return Decline;
      case _Reassign:  return Reassign;
      case _Exit:  return Exit;
      case _CreateSubProcess:  return CreateSubProcess;
      case _SuspendWorkItem:  return SuspendWorkItem;
      case _ResumeWorkItem:  return ResumeWorkItem;
      case _StartWork:  return StartWork;
      case _StopWork:  return StopWork;
      case _VotingComplete:  return VotingComplete;
      case _ProcessCreated:  return ProcessCreated;
      default:
	      return null;
    }
  }

  /**
   * Names match the constant names without the underscore, so code 7 prints CreateSubProcess. A
   * value without a case prints as null.
   */
  public String toString()
  {
    switch (_value)
    {
      case _Start:  return "Start";
      case _Activate:  return "Activate";
      case _MakeChoice:  return "MakeChoice";
      case _Accept:  return "Accept";
      case _Decline:  return "Decline";
      case _Reassign:  return "Reassign";
      case _Exit:  return "Exit";
      case _CreateSubProcess:  return "CreateSubProcess";
      case _SuspendWorkItem:  return "SuspendWorkItem";
      case _ResumeWorkItem:  return "ResumeWorkItem";
      case _StartWork:  return "StartWork";
      case _StopWork:  return "StopWork";
      case _VotingComplete:  return "VotingComplete";
      case _ProcessCreated:  return "ProcessCreated";
      default:
	      return null;
    }
  }

  /**
   * Equality rests on the code alone. Instances from from_int are the very same objects, and
   * separately built objects with the same code are still equal.
   */
  public boolean equals(Object o)
  {
    if (this == o)
      return true;

    if (o == null)
      return false;

    if (o instanceof HistoryEventCodeEnum)
      return _value == ((HistoryEventCodeEnum)o)._value;
    return false;
  }

}
