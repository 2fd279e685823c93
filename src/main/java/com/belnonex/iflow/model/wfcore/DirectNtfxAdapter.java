package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.Queue;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

// deserializes received notification events and appends them to the target queue
public class DirectNtfxAdapter implements Serializable
{
  private Queue target;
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
        ByteArrayInputStream bais = new ByteArrayInputStream(ne.data);
        ObjectInputStream ois = new ObjectInputStream(bais) {
          protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            if (!isAllowedClass(desc.getName())) {
              throw new InvalidClassException(desc.getName(), "class not allowed in notification data");
            }
            return super.resolveClass(desc);
          }
        };
        NotificationData nd = (NotificationData)ois.readObject();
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

  private static boolean isAllowedClass(String name) {
    int i = 0;
    while (i < name.length() && name.charAt(i) == '[') i++;
    if (i > 0) {
      if (name.length() - i == 1) return true;
      if (name.charAt(i) != 'L' || !name.endsWith(";")) return false;
      name = name.substring(i + 1, name.length() - 1);
    }
    return name.startsWith("java.lang.") || name.startsWith("java.util.")
        || name.startsWith("java.math.") || name.startsWith("com.belnonex.iflow.");
  }
}
