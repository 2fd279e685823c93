/*
 * Enumerates seven script kinds as int codes 0 to 6, with one shared serializable instance per
 * code. value() and from_int() convert between instance and code, toString() gives the constant's
 * name, and equals compares codes.
 */
package com.belnonex.iflow.server.dataobjects;

public final class ScriptTypesEnum
        implements java.io.Serializable
{
      /**
       * Protected rather than private here, but it is still assigned only in the constructor.
       */
      protected int _value;
      public static final int _InitScript = 0;
      public static final int _PrologueScript = 1;
      public static final int _EpilogueScript = 2;
      public static final int _RoleScript = 3;
      public static final int _CommitScript = 4;
      public static final int _OwnerScript = 5;
      public static final int _TimerScript = 6;

      /**
       * Shared instances returned by from_int, e.g. from_int(6) returns TimerScript.
       */
      public static final ScriptTypesEnum InitScript = 
          new ScriptTypesEnum(_InitScript);
      public static final ScriptTypesEnum PrologueScript = 
          new ScriptTypesEnum(_PrologueScript);
      public static final ScriptTypesEnum EpilogueScript = 
          new ScriptTypesEnum(_EpilogueScript);
      public static final ScriptTypesEnum RoleScript = 
          new ScriptTypesEnum(_RoleScript);
      public static final ScriptTypesEnum CommitScript = 
          new ScriptTypesEnum(_CommitScript);
      public static final ScriptTypesEnum OwnerScript = 
          new ScriptTypesEnum(_OwnerScript);
      public static final ScriptTypesEnum TimerScript = 
          new ScriptTypesEnum(_TimerScript);

      public int value()
      {
          return _value;
      }

      /**
       * Codes other than 0..6 match no case and return null.
       */
      public static ScriptTypesEnum from_int(int i)
      {
          switch (i)
          {
          case _InitScript: 
              return InitScript;
          case _PrologueScript: 
              return PrologueScript;
          case _EpilogueScript: 
              return EpilogueScript;
          case _RoleScript: 
              return RoleScript;
          case _CommitScript: 
              return CommitScript;
          case _OwnerScript: 
              return OwnerScript;
          case _TimerScript: 
              return TimerScript;
          }
          return null;
      }

      /**
       * Returns the constant's name for codes 0..6 and null otherwise.
       */
      public java.lang.String toString()
      {
          switch (_value)
          {
          case _InitScript: 
              return "InitScript";
          case _PrologueScript: 
              return "PrologueScript";
          case _EpilogueScript: 
              return "EpilogueScript";
          case _RoleScript: 
              return "RoleScript";
          case _CommitScript: 
              return "CommitScript";
          case _OwnerScript: 
              return "OwnerScript";
          case _TimerScript: 
              return "TimerScript";
          }
          return null;
      }

      protected ScriptTypesEnum(int i)
      {
          _value = i;
      }

      /**
       * Equal when the codes match, regardless of object identity.
       */
      public boolean equals(java.lang.Object obj)
      {
          if (this == obj)
              return true;
          if (obj == null)
              return false;
          if (!(obj instanceof ScriptTypesEnum))
              return false;
          ScriptTypesEnum elem = (ScriptTypesEnum) obj;
          return _value == elem._value;
      }
  }
