/*
 * Defines a fixed, serializable set of eleven process-instance field codes, 0 to 10. Each code is
 * a public int constant paired with one shared instance built from it. Callers convert between the
 * two forms with value() and from_int(), and toString() maps an instance back to its constant's
 * name. Equality and hashing use only the int code, so any two instances with the same code
 * compare equal and hash alike, including copies made by deserialization.
 */
package com.belnonex.iflow.server.dataobjects;

public final class ProcessInstanceFieldsEnum
        implements java.io.Serializable
{
      /**
       * Int code of this instance, set once in the constructor and never reassigned; it alone
       * decides equals and hashCode.
       */
      private int _value;
      /**
       * Codes run from 0 to 10 and each one is a case label in both from_int and toString, so
       * adding a code needs a new singleton and a case in both switches.
       */
      public static final int _PifId = 0;
      public static final int _ParentId = 1;
      public static final int _PifState = 2;
      public static final int _Initiator = 3;
      public static final int _PifPriority = 4;
      public static final int _PifCreatedTime = 5;
      public static final int _PifLabel = 6;
      public static final int _PifTitle = 7;
      public static final int _PifDescription = 8;
      public static final int _PifAttachments = 9;
      public static final int _PifParentProcessURI = 10;

      /**
       * Shared singletons, one per code; from_int returns these same objects, so from_int(4) gives
       * PifPriority itself rather than a new instance.
       */
      public static final ProcessInstanceFieldsEnum PifId = 
          new ProcessInstanceFieldsEnum(_PifId);
      public static final ProcessInstanceFieldsEnum ParentId = 
          new ProcessInstanceFieldsEnum(_ParentId);
      public static final ProcessInstanceFieldsEnum PifState = 
          new ProcessInstanceFieldsEnum(_PifState);
      public static final ProcessInstanceFieldsEnum Initiator = 
          new ProcessInstanceFieldsEnum(_Initiator);
      public static final ProcessInstanceFieldsEnum PifPriority = 
          new ProcessInstanceFieldsEnum(_PifPriority);
      public static final ProcessInstanceFieldsEnum PifCreatedTime = 
          new ProcessInstanceFieldsEnum(_PifCreatedTime);
      public static final ProcessInstanceFieldsEnum PifLabel = 
          new ProcessInstanceFieldsEnum(_PifLabel);
      public static final ProcessInstanceFieldsEnum PifTitle = 
          new ProcessInstanceFieldsEnum(_PifTitle);
      public static final ProcessInstanceFieldsEnum PifDescription = 
          new ProcessInstanceFieldsEnum(_PifDescription);
      public static final ProcessInstanceFieldsEnum PifAttachments = 
          new ProcessInstanceFieldsEnum(_PifAttachments);
      public static final ProcessInstanceFieldsEnum PifParentProcessURI = 
          new ProcessInstanceFieldsEnum(_PifParentProcessURI);

      public int value()
      {
          return _value;
      }

      /**
       * Maps a code to its singleton; any int outside 0..10, such as -1 or 11, falls through the
       * switch and yields null, so callers must check the result.
       */
      public static ProcessInstanceFieldsEnum from_int(int i)
      {
          switch (i)
          {
          case _PifId: 
              return PifId;
          case _ParentId: 
              return ParentId;
          case _PifState: 
              return PifState;
          case _Initiator: 
              return Initiator;
          case _PifPriority: 
              return PifPriority;
          case _PifCreatedTime: 
              return PifCreatedTime;
          case _PifLabel: 
              return PifLabel;
          case _PifTitle: 
              return PifTitle;
          case _PifDescription: 
              return PifDescription;
          case _PifAttachments: 
              return PifAttachments;
          case _PifParentProcessURI: 
              return PifParentProcessURI;
          }
          return null;
      }

      /**
       * Returns the constant's name, e.g. "PifTitle" for code 7; an instance holding an unlisted
       * code returns null.
       */
      public java.lang.String toString()
      {
          switch (_value)
          {
          case _PifId: 
              return "PifId";
          case _ParentId: 
              return "ParentId";
          case _PifState: 
              return "PifState";
          case _Initiator: 
              return "Initiator";
          case _PifPriority: 
              return "PifPriority";
          case _PifCreatedTime: 
              return "PifCreatedTime";
          case _PifLabel: 
              return "PifLabel";
          case _PifTitle: 
              return "PifTitle";
          case _PifDescription: 
              return "PifDescription";
          case _PifAttachments: 
              return "PifAttachments";
          case _PifParentProcessURI: 
              return "PifParentProcessURI";
          }
          return null;
      }

      /**
       * Protected on a final class, so only this class and others in its package can create
       * instances.
       */
      protected ProcessInstanceFieldsEnum(int i)
      {
          _value = i;
      }

      /**
       * After the reference, null and type checks, only the codes are compared, so two distinct
       * objects holding code 2 are equal.
       */
      public boolean equals(java.lang.Object obj)
      {
          if (this == obj)
              return true;
          if (obj == null)
              return false;
          if (!(obj instanceof ProcessInstanceFieldsEnum))
              return false;
          ProcessInstanceFieldsEnum elem = (ProcessInstanceFieldsEnum) obj;
          return _value == elem._value;
      }

      /**
       * The hash is the code itself, which stays consistent with equals; codes 0..10 hash to
       * 0..10.
       */
      public int hashCode()
      {
          return _value;
      }
  }
