/*
 * Receives NotificationEvent objects, decodes each event's payload into NotificationData, stamps
 * it with the local receive time and appends it to a Queue supplied at construction. A
 * notification that fails to decode or append is logged with its stack trace and dropped, so push
 * never throws. The object and observer ids are only stored and returned here for callers.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationData;

import java.io.Serializable;

// deserializes received notification events and appends them to the target queue
public class DirectNtfxAdapter implements Serializable
{
  /**
   * The queue that every successfully decoded notification is appended to; it is set only in the
   * constructor.
   */
  private Queue target;
  /**
   * objectId and observerId have package visibility, so other classes in this package can read
   * them directly as well as through the accessors.
   */
  byte[] objectId = null;
  long observerId;

  public DirectNtfxAdapter(Queue target){
    this.target = target;
  }

  public void setObjectId(byte[] objectId) {
    this.objectId = objectId;
  }

  public byte[] getObjectId() {
    return objectId;
  }

  public void setObserverId(long observerId){
    this.observerId = observerId;
  }

  public long getObserverId(){
    return observerId;
  }

  public void push(NotificationEvent ne){
    try
    {
        // Any exception from decoding lands in the catch below, so the queue receives nothing for
        // that event.
        NotificationData nd = NtfxAdapter.readNotificationData(ne.data);
        // The receive time is set after decoding and before appending, so queue consumers see the
        // local arrival time in milliseconds.
        nd.receivedTime = System.currentTimeMillis();
        Log.println(3, "push() " + nd);
        target.append(nd);
    }
    catch (Exception e)
    {
        Log.println(0, "DirectNtfxAdapter.push():Could not process received notification; ignored.");
        Log.printStack(0, e);
    }
  }
}
