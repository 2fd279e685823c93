/*
 * Carries the state of one process instance event (id, label, state, owner, initiator, priority)
 * and turns it into and back from Java-serialized bytes. convertToByteArray writes any
 * NotificationData through an ObjectOutputStream. convertFromByteArray reads it back through
 * openInputStream, whose resolveClass admits only classes that isNotificationClass accepts, and
 * then casts the result to PINotificationData. Both conversions are skipped when the inherited
 * proactiveNotificationOn flag is false.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * <p>Title: PINotificationData (Process Instance Notification)</p>
 * <p>Description: Notification data for all ProcessInstance notifications</p>
 */

public class PINotificationData
    extends NotificationData
{
   public long procInstId;
   public String procInstLabel;
   public int procInstState;
   public String procInstOwner; // Workflow User (userName)
   public String procInstInitiator; // Workflow User (userName)
   public int priority;

   /**
    * @param obj
    * @throws IOException
    * @return byte[]
    */
   public static byte[] convertToByteArray(NotificationData obj) throws IOException {
      // With the flag off, no serialization happens and the shared defaultNotificationBytes is
      // returned as is, so obj is never looked at, even when null.
      if (!proactiveNotificationOn) { return defaultNotificationBytes; }

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);

      try {
         oos.writeObject(obj);
      }
      catch (InvalidClassException e1) {
         throw new IOException(e1.toString());
      }
      catch (NotSerializableException e2) {
         throw new IOException(e2.toString());
      }
      catch (IOException e) {
         // InvalidClassException and NotSerializableException are both IOExceptions, so all three
         // branches end the same way: a plain IOException carrying only the original exception's
         // toString text.
         throw new IOException(e.toString());
      }

      baos.close();
      // Closing oos flushes the serialization bytes it still buffers into baos, so toByteArray
      // must come after it; closing baos first has no effect on a ByteArrayOutputStream.
      oos.close();

      return baos.toByteArray();
   }

   /**
    * @param byteArray
    * @throws IOException
    * @throws ClassNotFoundException
    * @return NotificationData
    */
   public static NotificationData convertFromByteArray(byte[] byteArray) throws IOException, ClassNotFoundException {
      if (!proactiveNotificationOn) { return new TimerNotificationData(); }

      ObjectInputStream ois = openInputStream(byteArray);
      // The stream filter lets through any class in the notification package, so a stream holding,
      // say, a WINotificationData deserializes but then fails this cast with ClassCastException.
      PINotificationData obj = (PINotificationData) ois.readObject();
      
      return obj;
   }

   /**
    *
    * @return String
    */
   public String toString()
   {
     StringBuffer _ret = new StringBuffer("class com.belnonex.iflow.server.impl.notificationimpl.PINotificationData {");
     _ret.append("\n");
     _ret.append("int eventClass=");
     _ret.append(eventClass);
     _ret.append(",\n");
     _ret.append("int eventType=");
     _ret.append(eventType);
     _ret.append(",\n");
     _ret.append("long procInstId=");
     _ret.append(procInstId);
     _ret.append(",\n");
     _ret.append("String procInstLabel=");
     _ret.append(procInstLabel);
     _ret.append(",\n");
     _ret.append("int procInstState=");
     _ret.append(procInstState);
     _ret.append(",\n");
     _ret.append("String procInstOwner=");
     _ret.append(procInstOwner);
     _ret.append(",\n");
     _ret.append("String procInstInitiator=");
     _ret.append(procInstInitiator);
     _ret.append(",\n");
     _ret.append("int priority=");
     _ret.append(priority);
     _ret.append("}");

     return _ret.toString();
   }

   private static ObjectInputStream openInputStream(byte[] byteArray) throws IOException {
      return new ObjectInputStream(new ByteArrayInputStream(byteArray)) {
         protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            if (!isNotificationClass(desc.getName())) {
               throw new InvalidClassException(desc.getName(), "not a notification data class");
            }
            return super.resolveClass(desc);
         }
         protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
            throw new InvalidClassException("proxy classes are not notification data");
         }
      };
   }

   /**
    * Example: "[[Lcom.x.Y;" has two leading '[' followed by 'L', so the element name "com.x.Y" is
    * tested; "[J" is a primitive array and passes at once. The package prefix is
    * NotificationData's own name up to and including its last dot. From java.lang only direct
    * members pass, so "java.lang.Long" is accepted while "java.lang.reflect.Proxy" is not.
    */
   private static boolean isNotificationClass(String name) {
      int dims = 0;
      while (dims < name.length() && name.charAt(dims) == '[') dims++;
      if (dims > 0) {
         if (!name.startsWith("L", dims)) return true; // primitive array
         name = name.substring(dims + 1, name.length() - 1);
      }
      String pkg = NotificationData.class.getName();
      pkg = pkg.substring(0, pkg.lastIndexOf('.') + 1);
      if (name.startsWith(pkg)) return true;
      return name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0;
   }

}
