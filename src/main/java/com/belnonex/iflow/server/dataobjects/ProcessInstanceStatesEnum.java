/*
 * Defines thirteen serializable process-instance state codes, 0 to 12, each with a matching shared
 * instance. value() exposes the code, from_int() returns the singleton for a code, and toString()
 * returns the constant's name. Equality is decided by the int code alone, so a deserialized copy
 * equals the singleton it came from. The states are flat codes; no ordering or transition rule
 * between them is encoded here.
 */
package com.belnonex.iflow.server.dataobjects;

public final class ProcessInstanceStatesEnum
        implements java.io.Serializable
{
      /**
       * Code fixed at construction and the only value that equals compares.
       */
      private int _value;
      /**
       * Codes 0..12 are switch labels in from_int and toString, so they must stay distinct; a
       * duplicate label would not compile.
       */
      public static final int _PisOpen = 0;
      public static final int _PisNotRunning = 1;
      public static final int _PisNotStarted = 2;
      public static final int _Created = 3;
      public static final int _Initialized = 4;
      public static final int _Dormant = 5;
      public static final int _Locked = 6;
      public static final int _PisRunning = 7;
      public static final int _PisClosed = 8;
      public static final int _PisCompleted = 9;
      public static final int _PisError = 10;
      public static final int _PisAborted = 11;
      public static final int _PisSuspend = 12;

      /**
       * One shared instance per code; from_int hands back these objects rather than creating new
       * ones.
       */
      public static final ProcessInstanceStatesEnum PisOpen = 
          new ProcessInstanceStatesEnum(_PisOpen);
      public static final ProcessInstanceStatesEnum PisNotRunning = 
          new ProcessInstanceStatesEnum(_PisNotRunning);
      public static final ProcessInstanceStatesEnum PisNotStarted = 
          new ProcessInstanceStatesEnum(_PisNotStarted);
      public static final ProcessInstanceStatesEnum Created = 
          new ProcessInstanceStatesEnum(_Created);
      public static final ProcessInstanceStatesEnum Initialized = 
          new ProcessInstanceStatesEnum(_Initialized);
      public static final ProcessInstanceStatesEnum Dormant = 
          new ProcessInstanceStatesEnum(_Dormant);
      public static final ProcessInstanceStatesEnum Locked = 
          new ProcessInstanceStatesEnum(_Locked);
      public static final ProcessInstanceStatesEnum PisRunning = 
          new ProcessInstanceStatesEnum(_PisRunning);
      public static final ProcessInstanceStatesEnum PisClosed = 
          new ProcessInstanceStatesEnum(_PisClosed);
      public static final ProcessInstanceStatesEnum PisCompleted = 
          new ProcessInstanceStatesEnum(_PisCompleted);
      public static final ProcessInstanceStatesEnum PisError = 
          new ProcessInstanceStatesEnum(_PisError);
      public static final ProcessInstanceStatesEnum PisAborted = 
          new ProcessInstanceStatesEnum(_PisAborted);
      public static final ProcessInstanceStatesEnum PisSuspend = 
          new ProcessInstanceStatesEnum(_PisSuspend);

      public int value()
      {
          return _value;
      }

      /**
       * Returns the singleton for a code, e.g. 7 gives PisRunning; codes outside 0..12 fall out of
       * the switch and give null rather than an exception.
       */
      public static ProcessInstanceStatesEnum from_int(int i)
      {
          switch (i)
          {
          case _PisOpen: 
              return PisOpen;
          case _PisNotRunning: 
              return PisNotRunning;
          case _PisNotStarted: 
              return PisNotStarted;
          case _Created: 
              return Created;
          case _Initialized: 
              return Initialized;
          case _Dormant: 
              return Dormant;
          case _Locked: 
              return Locked;
          case _PisRunning: 
              return PisRunning;
          case _PisClosed: 
              return PisClosed;
          case _PisCompleted: 
              return PisCompleted;
          case _PisError: 
              return PisError;
          case _PisAborted: 
              return PisAborted;
          case _PisSuspend: 
              return PisSuspend;
          }
          return null;
      }

      /**
       * Name lookup over the same codes; 12 yields "PisSuspend", and an unrecognised code yields
       * null, which string concatenation prints as "null".
       */
      public java.lang.String toString()
      {
          switch (_value)
          {
          case _PisOpen: 
              return "PisOpen";
          case _PisNotRunning: 
              return "PisNotRunning";
          case _PisNotStarted: 
              return "PisNotStarted";
          case _Created: 
              return "Created";
          case _Initialized: 
              return "Initialized";
          case _Dormant: 
              return "Dormant";
          case _Locked: 
              return "Locked";
          case _PisRunning: 
              return "PisRunning";
          case _PisClosed: 
              return "PisClosed";
          case _PisCompleted: 
              return "PisCompleted";
          case _PisError: 
              return "PisError";
          case _PisAborted: 
              return "PisAborted";
          case _PisSuspend: 
              return "PisSuspend";
          }
          return null;
      }

      /**
       * Protected on a final class, so instances can be created only from this class or its
       * package.
       */
      protected ProcessInstanceStatesEnum(int i)
      {
          _value = i;
      }

      /**
       * Compares the int codes only, after the reference, null and type checks.
       */
      public boolean equals(java.lang.Object obj)
      {
          if (this == obj)
              return true;
          if (obj == null)
              return false;
          if (!(obj instanceof ProcessInstanceStatesEnum))
              return false;
          ProcessInstanceStatesEnum elem = (ProcessInstanceStatesEnum) obj;
          return _value == elem._value;
      }
  }
