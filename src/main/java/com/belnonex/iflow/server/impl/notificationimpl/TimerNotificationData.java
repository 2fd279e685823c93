/*
 * Carries a timer event for a process instance together with e-mail fields (sender, recipients,
 * copies, subject, body), and converts it to and from Java-serialized bytes. When the inherited
 * proactiveNotificationOn flag is false, both directions short-circuit. Otherwise reading passes
 * through openInputStream, which limits the classes it will load via isNotificationClass.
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
 * <p>Title: TimerNotificationData</p>
 * <p>Description: Notification data for TimerNotifications</p>
 */

public class TimerNotificationData extends NotificationData {
   public long procInstId;
   public String procInstLabel;
   public int procInstState;

   public String mailFrom; // E-Mail
   public String mailTo; // E-Mail
   public String ccTo; // E-Mail
   public String bccTo; // E-Mail
   public String subject; // Text
   public String body; // Text

   /**
    * @param obj
    * @throws IOException
    * @return byte[]
    */
   public static byte[] convertToByteArray(NotificationData obj) throws IOException {
      // With the flag off, the shared defaultNotificationBytes is returned and obj is never
      // serialized.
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
      // oos.close flushes its remaining buffered bytes into baos, so toByteArray must come after
      // it.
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
      // With the flag off, the input bytes are ignored and an empty TimerNotificationData with
      // default field values is returned.
      if (!proactiveNotificationOn) { return new TimerNotificationData(); }

      ObjectInputStream ois = openInputStream(byteArray);
      // Any other admitted notification class in the stream fails here with ClassCastException.
      TimerNotificationData obj = (TimerNotificationData) ois.readObject();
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

   /**
    * Only primitive arrays, classes in NotificationData's package (or arrays of them) and direct
    * java.lang members pass; for example, a java.util.Date anywhere in the stream makes reading
    * fail.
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
