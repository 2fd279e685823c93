/*
 * Holds a process definition id, process instance id, sequence id and object type, and converts
 * such notification data to and from Java-serialized bytes. Unlike the other notification data
 * classes in this package, neither conversion checks proactiveNotificationOn, so serialization
 * always runs. The constructor and each conversion write a trace line through the shared dLog when
 * DebugLog.TRACE_INF is set. Reading goes through openInputStream, which admits only classes
 * accepted by isNotificationClass.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * <p>Title: iFlow Server</p>
 */

public class SQNotificationData
    extends NotificationData
{
   public long procDefId;
   public long procInstId;
   public int sequenceId;
   public int objectType;

   /**
    * Static, so one log is shared by all instances and by the static conversion methods.
    */
   private static DebugLog dLog = new DebugLog("SQNotificationData");

   /**
    *
    */
   public SQNotificationData()
   {
      if(DebugLog.TRACE_INF==true)dLog.prn("SQNotificationData()");
   }

   /**
    *
    * @return String
    */
   public String toString()
   {
     StringBuffer _ret = new StringBuffer("class com.belnonex.iflow.server.impl.notificationimpl.SQNotification {");
     _ret.append("\n");
     _ret.append("int objectType=");
     _ret.append(objectType);
     _ret.append(",\n");
     _ret.append("long procDefId=");
     _ret.append(procDefId);
     _ret.append(",\n");
     _ret.append("long procInstId=");
     _ret.append(procInstId);
     _ret.append(",\n");
     _ret.append("int sequenceId=");
     _ret.append(sequenceId);
     _ret.append("}");

     return _ret.toString();
   }

   /**
    * @param obj
    * @throws IOException
    * @return byte[]
    */
   public static byte[] convertToByteArray(NotificationData obj) throws IOException {
      if(DebugLog.TRACE_INF==true)dLog.prn("convertToByteArray(NotificationData)");

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);

      try {
         // Any IOException from writing, including the invalid-class and not-serializable cases
         // caught separately, is rethrown as a plain IOException whose only message is the
         // original's toString.
         oos.writeObject(obj);
      }
      catch (InvalidClassException e1) {
         throw new IOException(e1.toString());
      }
      catch (NotSerializableException e2) {
         throw new IOException(e2.toString());
      }
      catch (IOException e) {
         throw new IOException(e.toString());
      }

      baos.close();
      // Closing oos flushes what it still buffers into baos, which toByteArray then reads; closing
      // the ByteArrayOutputStream itself has no effect.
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
      if(DebugLog.TRACE_INF==true)dLog.prn("convertFromByteArray(byte[])");

      ObjectInputStream ois = openInputStream(byteArray);
      SQNotificationData obj = new SQNotificationData();

      // The cast throws ClassCastException when the bytes hold another class from the notification
      // package, because the stream filter still admits such classes.
      obj = (SQNotificationData) ois.readObject();

      return obj;
   }

   /**
    * resolveClass vets every class descriptor in the stream, including those of nested field
    * values, before loading it. A name outside the allowed set ends reading with
    * InvalidClassException, and dynamic proxy descriptors are refused outright.
    */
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
    * For array names, the leading '[' characters are counted, and for object arrays the 'L' and
    * trailing ';' are stripped, so "[Lcom.x.Y;" becomes "com.x.Y".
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
