/*
 * Two-valued serializable setting for user-name case, AsIs (0) and LowerCase (1), each with a
 * shared instance, converted with value(), from_int() and toString() and compared by code.
 */
package com.belnonex.iflow.server.dataobjects;

public final class TWFServerUserNameCaseEnum
        implements java.io.Serializable
{
      private int _value;
      public static final int _AsIs = 0;
      public static final int _LowerCase = 1;

      public static final TWFServerUserNameCaseEnum AsIs = 
          new TWFServerUserNameCaseEnum(_AsIs);
      public static final TWFServerUserNameCaseEnum LowerCase = 
          new TWFServerUserNameCaseEnum(_LowerCase);

      public int value()
      {
          return _value;
      }

      /**
       * Any code other than 0 or 1 returns null.
       */
      public static TWFServerUserNameCaseEnum from_int(int i)
      {
          switch (i)
          {
          case _AsIs: 
              return AsIs;
          case _LowerCase: 
              return LowerCase;
          }
          return null;
      }

      public java.lang.String toString()
      {
          switch (_value)
          {
          case _AsIs: 
              return "AsIs";
          case _LowerCase: 
              return "LowerCase";
          }
          return null;
      }

      protected TWFServerUserNameCaseEnum(int i)
      {
          _value = i;
      }

      /**
       * Equal when the codes match.
       */
      public boolean equals(java.lang.Object obj)
      {
          if (this == obj)
              return true;
          if (obj == null)
              return false;
          if (!(obj instanceof TWFServerUserNameCaseEnum))
              return false;
          TWFServerUserNameCaseEnum elem = (TWFServerUserNameCaseEnum) obj;
          return _value == elem._value;
      }
  }
