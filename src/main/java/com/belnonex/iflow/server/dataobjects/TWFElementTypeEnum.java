/*
 * Enumerates ten serializable element-type codes, 0 to 9, each with one shared instance. The codes
 * cover definition, instance, work item, timer and archived element kinds. value() and from_int()
 * convert between code and instance, toString() returns the constant's name, and equals compares
 * only the code.
 */
package com.belnonex.iflow.server.dataobjects;

public final class TWFElementTypeEnum
        implements java.io.Serializable
{
      /**
       * Code assigned once by the constructor; equals relies on it alone.
       */
      private int _value;
      /**
       * Codes 0..9 are contiguous and each is a case label in from_int and toString, so both
       * switches must be updated when a code is added.
       */
      public static final int _ProcessDefinitionElement = 0;
      public static final int _ProcessInstanceElement = 1;
      public static final int _ActivityInstanceElement = 2;
      public static final int _WorkItemElement = 3;
      public static final int _ProcessTimerElement = 4;
      public static final int _ActivityTimerElement = 5;
      public static final int _ServerTimerElement = 6;
      public static final int _ArchivedProcessDefinitionElement = 7;
      public static final int _ArchivedProcessInstanceElement = 8;
      public static final int _ListFieldsEnum = 9;

      /**
       * Singletons shared by all callers; from_int(8) returns ArchivedProcessInstanceElement
       * itself.
       */
      public static final TWFElementTypeEnum ProcessDefinitionElement = 
          new TWFElementTypeEnum(_ProcessDefinitionElement);
      public static final TWFElementTypeEnum ProcessInstanceElement = 
          new TWFElementTypeEnum(_ProcessInstanceElement);
      public static final TWFElementTypeEnum ActivityInstanceElement = 
          new TWFElementTypeEnum(_ActivityInstanceElement);
      public static final TWFElementTypeEnum WorkItemElement = 
          new TWFElementTypeEnum(_WorkItemElement);
      public static final TWFElementTypeEnum ProcessTimerElement = 
          new TWFElementTypeEnum(_ProcessTimerElement);
      public static final TWFElementTypeEnum ActivityTimerElement = 
          new TWFElementTypeEnum(_ActivityTimerElement);
      public static final TWFElementTypeEnum ServerTimerElement = 
          new TWFElementTypeEnum(_ServerTimerElement);
      public static final TWFElementTypeEnum ArchivedProcessDefinitionElement = 
          new TWFElementTypeEnum(_ArchivedProcessDefinitionElement);
      public static final TWFElementTypeEnum ArchivedProcessInstanceElement = 
          new TWFElementTypeEnum(_ArchivedProcessInstanceElement);
      public static final TWFElementTypeEnum ListFieldsEnum = 
          new TWFElementTypeEnum(_ListFieldsEnum);

      public int value()
      {
          return _value;
      }

      /**
       * Returns the singleton whose code matches; an unknown code such as 10 falls through and
       * returns null.
       */
      public static TWFElementTypeEnum from_int(int i)
      {
          switch (i)
          {
          case _ProcessDefinitionElement: 
              return ProcessDefinitionElement;
          case _ProcessInstanceElement: 
              return ProcessInstanceElement;
          case _ActivityInstanceElement: 
              return ActivityInstanceElement;
          case _WorkItemElement: 
              return WorkItemElement;
          case _ProcessTimerElement: 
              return ProcessTimerElement;
          case _ActivityTimerElement: 
              return ActivityTimerElement;
          case _ServerTimerElement: 
              return ServerTimerElement;
          case _ArchivedProcessDefinitionElement: 
              return ArchivedProcessDefinitionElement;
          case _ArchivedProcessInstanceElement: 
              return ArchivedProcessInstanceElement;
          case _ListFieldsEnum: 
              return ListFieldsEnum;
          }
          return null;
      }

      /**
       * Gives the constant's name, e.g. "WorkItemElement" for 3, or null for a code outside 0..9.
       */
      public java.lang.String toString()
      {
          switch (_value)
          {
          case _ProcessDefinitionElement: 
              return "ProcessDefinitionElement";
          case _ProcessInstanceElement: 
              return "ProcessInstanceElement";
          case _ActivityInstanceElement: 
              return "ActivityInstanceElement";
          case _WorkItemElement: 
              return "WorkItemElement";
          case _ProcessTimerElement: 
              return "ProcessTimerElement";
          case _ActivityTimerElement: 
              return "ActivityTimerElement";
          case _ServerTimerElement: 
              return "ServerTimerElement";
          case _ArchivedProcessDefinitionElement: 
              return "ArchivedProcessDefinitionElement";
          case _ArchivedProcessInstanceElement: 
              return "ArchivedProcessInstanceElement";
          case _ListFieldsEnum: 
              return "ListFieldsEnum";
          }
          return null;
      }

      /**
       * Protected on a final class, so only this class and its package can build instances.
       */
      protected TWFElementTypeEnum(int i)
      {
          _value = i;
      }

      /**
       * Compares codes after reference, null and type checks, so a copy with code 0 equals
       * ProcessDefinitionElement.
       */
      public boolean equals(java.lang.Object obj)
      {
          if (this == obj)
              return true;
          if (obj == null)
              return false;
          if (!(obj instanceof TWFElementTypeEnum))
              return false;
          TWFElementTypeEnum elem = (TWFElementTypeEnum) obj;
          return _value == elem._value;
      }
  }
