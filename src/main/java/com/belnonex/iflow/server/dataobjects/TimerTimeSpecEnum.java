/*
 * Enumerates five timer time-specification kinds, codes 0 to 4, with one shared serializable
 * instance each. value(), from_int() and toString() convert between forms, and equals compares by
 * code.
 */
package com.belnonex.iflow.server.dataobjects;

public final class TimerTimeSpecEnum
        implements java.io.Serializable
{
      private int _value;
      public static final int _RelativeTimer = 0;
      public static final int _AbsoluteTimer = 1;
      public static final int _PeriodicTimer = 2;
      public static final int _BusinessPeriodicTimer = 3;
      public static final int _BusinessRelativeTimer = 4;

      /**
       * Shared instances; from_int returns these, e.g. from_int(2) gives PeriodicTimer.
       */
      public static final TimerTimeSpecEnum RelativeTimer = 
          new TimerTimeSpecEnum(_RelativeTimer);
      public static final TimerTimeSpecEnum AbsoluteTimer = 
          new TimerTimeSpecEnum(_AbsoluteTimer);
      public static final TimerTimeSpecEnum PeriodicTimer = 
          new TimerTimeSpecEnum(_PeriodicTimer);
      public static final TimerTimeSpecEnum BusinessPeriodicTimer = 
          new TimerTimeSpecEnum(_BusinessPeriodicTimer);
      public static final TimerTimeSpecEnum BusinessRelativeTimer = 
          new TimerTimeSpecEnum(_BusinessRelativeTimer);

      public int value()
      {
          return _value;
      }

      /**
       * An unknown code, e.g. 5, throws org.omg.CORBA.BAD_PARAM, an unchecked CORBA system
       * exception, instead of returning null, so callers need no null check but must allow for the
       * exception.
       */
      public static TimerTimeSpecEnum from_int(int i)
      {
          switch (i)
          {
          case _RelativeTimer: 
              return RelativeTimer;
          case _AbsoluteTimer: 
              return AbsoluteTimer;
          case _PeriodicTimer: 
              return PeriodicTimer;
          case _BusinessPeriodicTimer: 
              return BusinessPeriodicTimer;
          case _BusinessRelativeTimer: 
              return BusinessRelativeTimer;
          }
          throw new org.omg.CORBA.BAD_PARAM();
      }

      /**
       * Still returns null for an unrecognised code, which can only come from an instance built
       * directly through the constructor.
       */
      public java.lang.String toString()
      {
          switch (_value)
          {
          case _RelativeTimer: 
              return "RelativeTimer";
          case _AbsoluteTimer: 
              return "AbsoluteTimer";
          case _PeriodicTimer: 
              return "PeriodicTimer";
          case _BusinessPeriodicTimer: 
              return "BusinessPeriodicTimer";
          case _BusinessRelativeTimer: 
              return "BusinessRelativeTimer";
          }
          return null;
      }

      /**
       * Protected on a final class, so only this class and its package can create instances.
       */
      protected TimerTimeSpecEnum(int i)
      {
          _value = i;
      }

      /**
       * Compares the int codes after reference, null and type checks.
       */
      public boolean equals(java.lang.Object obj)
      {
          if (this == obj)
              return true;
          if (obj == null)
              return false;
          if (!(obj instanceof TimerTimeSpecEnum))
              return false;
          TimerTimeSpecEnum elem = (TimerTimeSpecEnum) obj;
          return _value == elem._value;
      }
  }
