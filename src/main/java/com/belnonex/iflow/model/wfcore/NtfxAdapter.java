/*
 * Receives notifications as an exported RMI object and hands each one to a queue given at
 * construction, without starting any threads of its own. An event pushed as an object has its byte
 * payload deserialized through a stream that resolves only classes matching a package allow-list.
 * The result is cast to NotificationData, stamped with the local receive time and appended. A
 * pushed Vector gets the receive time inserted at its front and is appended directly. The object
 * and observer ids are plain values that callers set and read back.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationData;
import com.belnonex.iflow.server.intf.NotificationPushObserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

/**
 * Notification Adapter that provides a notification endpoint for Notification
 * Service. When initialised with a Queue object, NtfxAdaptor will use this to
 * add the notification events, as they are received from Notification Service,
 * to the provided queue. NtfxAdaptor does NOT perform threading at its level.
 */
public class NtfxAdapter extends UnicastRemoteObject implements NotificationPushObserver, Serializable
{
  /**
   * Destination for every received notification; both push methods append to it directly, so any
   * ordering or thread handoff is left to the Queue.
   */
  private Queue target;
  byte objectId[] = null;
  long observerId;

  /**
   * Create a NtfxAdapter which will append notification events to the provided
   * queue.
   */
  public NtfxAdapter(Queue qTarget, RMIClientSocketFactory csf,
                     RMIServerSocketFactory ssf) throws RemoteException
  {
    // Port 0 lets RMI choose any free port while exporting this object with the given socket
    // factories.
    super(0, csf, ssf);
    this.target = qTarget;
  }

  public NtfxAdapter(Queue qTarget) throws RemoteException
  {
    this.target = qTarget;
  }

  public void setObjectId(byte id[])
  {
    objectId = id;
  }

  public byte[] getObjectId()
  {
    return objectId;
  }

  public void setObserverId(long id)
  {
    observerId = id;
  }

  public long getObserverId()
  {
    return observerId;
  }

  /**
   * Implements NotificationPushObserver. Converts the received NotificationEvent
   * into NotificationData, adds receivedTime and adds it to the target queue.
   */
  public void push(NotificationEvent ne)
  {
    try
    {
      // Convert received NotificationEvent into NotificationData;
      NotificationData nd = readNotificationData(ne.data);
      // Stamped after deserialization, so the time reflects local receipt rather than anything
      // carried in the payload.
      nd.receivedTime = System.currentTimeMillis();
      Log.println(3, "push() "+nd);
      // And add to the target queue;
      target.append(nd);
    }
    catch(Exception e)
    {
      // Any failure, including a null event, a rejected class or a payload that is not
      // NotificationData, is logged and the event dropped; nothing reaches the queue and the
      // caller gets no exception.
      Log.println(0, "DirectNtfxAdapter.push():Could not process received notification; ignored.");
      Log.printStack(0, e);
    }
  }

  /**
   * Reads the notification data of a pushed event. Only classes of java.lang, java.util,
   * java.math and the product's own packages, and arrays of them or of primitives, are resolved.
   */
  static NotificationData readNotificationData(byte[] data) throws IOException, ClassNotFoundException
  {
    ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data)) {
      protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
      {
        // Runs for each class descriptor met in the stream, nested field types included, before
        // that class is loaded.
        if (!isAllowedClass(desc.getName()))
          throw new InvalidClassException(desc.getName(), "class not allowed in notification data");
        return super.resolveClass(desc);
      }
    };
    return (NotificationData)ois.readObject();
  }

  private static boolean isAllowedClass(String name)
  {
    // Skips leading array markers; for example "[[Ljava.lang.String;" gives i = 2, then the 'L'
    // and trailing ';' are stripped and "java.lang.String" is matched against the prefixes.
    int i = 0;
    while (i < name.length() && name.charAt(i) == '[') i++;
    if (i > 0) {
      // One character after the brackets means a primitive array such as "[I", which is always
      // accepted.
      if (name.length() - i == 1) return true;
      if (name.charAt(i) != 'L' || !name.endsWith(";")) return false;
      name = name.substring(i + 1, name.length() - 1);
    }
    return name.startsWith("java.lang.") || name.startsWith("java.util.")
        || name.startsWith("java.math.") || name.startsWith("com.belnonex.iflow.");
  }

  /**
    Implements NotificationPushObserver. Inserts the received time at the front
	of the received vector and appends the vector to the target queue.
   */

  public void push(Vector vEvent)
  {
	// The time goes in at index 0, shifting the sender's elements up by one; the vector itself is
	// modified and appended, and a null vector throws here uncaught.
	Long l = new Long(System.currentTimeMillis());
	vEvent.insertElementAt(l,0);
	target.append(vEvent);
  }
}
