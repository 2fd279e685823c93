/*
 * Carries one work item event (work item, activity instance and process instance ids, labels,
 * responsible, state, priority, timestamp and template identifier) and converts it to and from
 * Java-serialized bytes. ConnectorUserAgentImpl.pushWINotification fills it from query rows, and
 * the filter expressions PILNFE and TINFE read its processInstanceLabel and templateIdentifier.
 * Deserialization goes through openInputStream, which limits loadable classes via
 * isNotificationClass.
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
 * <p>Title: WorkItemNotificationData</p>
 */

public class WINotificationData
    extends NotificationData
{
   public long activityInstanceId;
   public long processInstanceId;
   public long workItemId;
   public String responsible;
   public String activityLabel;
   /**
    * PILNFE.evaluate calls equals on this value, so a null label there raises NullPointerException
    * rather than giving a non-match.
    */
   public String processInstanceLabel; // for use in NotificationFilterExpression`s
   public String processInstanceTitle;
   public long timeStamp;
   public long workItemState;
   public long priority;
   /**
    * TINFE.evaluate calls equals on this field, so it must not be null when filtered;
    * pushWINotification stores "" in place of a null column.
    */
   public String templateIdentifier;
   public String processDefinitionLabel;

   /**
    * @param obj
    * @throws IOException
    * @return byte[]
    */
   public static byte[] convertToByteArray(NotificationData obj) throws IOException {
      // With proactiveNotificationOn false, obj is not serialized and defaultNotificationBytes is
      // returned.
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
        throw new IOException(e.toString());
      }

      baos.close();
      // Closing oos flushes its buffered bytes into baos before toByteArray reads them.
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
      // With the flag off, the bytes are ignored and an empty WINotificationData comes back, so
      // callers still get an object of the expected type.
      if (!proactiveNotificationOn) { return new WINotificationData(); }

      ObjectInputStream ois = openInputStream(byteArray);
      WINotificationData obj = (WINotificationData) ois.readObject();

      return obj;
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
