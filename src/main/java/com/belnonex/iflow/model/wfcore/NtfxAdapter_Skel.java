/*
 * Server-side RMI skeleton for NtfxAdapter: dispatch decodes an incoming call into one of six
 * operations, unmarshals its arguments from the call's input stream, invokes the matching adapter
 * method and writes any return value to the result stream. Two call conventions are accepted, one
 * naming the method by a per-method hash, the other by an index into the operations table checked
 * against the interface hash. The operations order, the hash-to-index mapping and the switch cases
 * must stay aligned with each other and with NtfxAdapter_Stub.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.server.dataobjects.NotificationEvent;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Vector;

public final class NtfxAdapter_Skel implements Skeleton
{
  /**
   * Position in this array is the method number used by index-based calls, and matches the case
   * numbers in dispatch.
   */
  private static final Operation[] operations = {
    new Operation("byte getObjectId()[]"),
    new Operation("long getObserverId()"),
    new Operation("void push(com.belnonex.iflow.server.dataobjects.NotificationEvent)"),
    new Operation("void push(java.util.Vector)"),
    new Operation("void setObjectId(byte[])"),
    new Operation("void setObserverId(long)")
  };

  /**
   * Must equal the value the stub sends with index-based calls, otherwise dispatch rejects the
   * call.
   */
  private static final long interfaceHash = 6007527892241586917L;

  public void dispatch(Remote remote, RemoteCall remoteCall, int methodId, long methodHash) throws Exception
  {
    // A negative method number means the caller named the method by its hash, which is mapped here
    // to the same index the switch uses.
    if (methodId < 0)
    {
      if (methodHash == -8819921605932236946L)
      {
        methodId = 0;
      }
      else if (methodHash == 5143449504497217919L)
      {
        methodId = 1;
      }
      else if (methodHash == 9219272666080007565L)
      {
        methodId = 2;
      }
      else if (methodHash == 2191633208108290173L)
      {
        methodId = 3;
      }
      else if (methodHash == -9177461950110412170L)
      {
        methodId = 4;
      }
      else if (methodHash == 9067229476387897252L)
      {
        methodId = 5;
      }
      else
      {
        // An unknown hash is reported as an unmarshalling failure and nothing is invoked.
        throw new UnmarshalException("invalid method hash");
      }
    }
    else if (methodHash != interfaceHash)
    {
      // For an index-based call, a different interface hash means the two sides were built from
      // different method sets.
      throw new SkeletonMismatchException("interface hash mismatch");
    }

    // Any other remote type throws ClassCastException here, before any method runs.
    NtfxAdapter x = (NtfxAdapter)remote;
    switch (methodId)
    {
      case 0: // byte getObjectId()[]
      {
        // Methods without arguments release the input stream at once, since nothing more is read
        // from it.
        remoteCall.releaseInputStream();
        byte[] obj = x.getObjectId();
        try
        {
          // true marks the result as a normal return rather than a thrown exception.
          ObjectOutput out = remoteCall.getResultStream(true);
          out.writeObject( obj);
        }
        catch( IOException e)
        {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      }

      case 1: // long getObserverId()
      {
        remoteCall.releaseInputStream();
        long obj = x.getObserverId();
        try
        {
          ObjectOutput out = remoteCall.getResultStream( true);
          out.writeLong( obj);
        }
        catch( IOException e)
        {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      }

      case 2: // void push(com.belnonex.iflow.server.dataobjects.NotificationEvent)
      {
        NotificationEvent notificationevent;
        try
        {
          ObjectInput in = remoteCall.getInputStream();
          // The event is read with the stream's usual class resolution; its payload bytes stay
          // serialized until NtfxAdapter.push decodes them.
          notificationevent = (NotificationEvent)in.readObject();
        }
        catch( IOException e)
        {
          throw new UnmarshalException("error unmarshalling arguments", e);
        }
        catch( ClassNotFoundException e)
        {
          throw new UnmarshalException("error unmarshalling arguments", e);
        }
        finally
        {
          // Released in finally so the input is freed even when reading fails, and always before
          // the adapter method runs.
          remoteCall.releaseInputStream();
        }
        // NtfxAdapter.push catches its own exceptions, so this normally returns and an empty
        // successful result follows.
        x.push(notificationevent);
        try
        {
          // A void method still opens the result stream so the caller receives an acknowledgement.
          remoteCall.getResultStream( true);
        }
        catch( IOException e)
        {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      }

      case 3: // void push(java.util.Vector)
      {
        Vector v;
        try
        {
          ObjectInput in = remoteCall.getInputStream();
          v = (Vector)in.readObject();
        }
        catch( IOException e)
        {
          throw new UnmarshalException("error unmarshalling arguments", e);
        }
        catch( ClassNotFoundException e)
        {
          throw new UnmarshalException("error unmarshalling arguments", e);
        }
        finally
        {
          remoteCall.releaseInputStream();
        }
        x.push(v);
        try
        {
          remoteCall.getResultStream( true);
        }
        catch( IOException e)
        {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      }

      case 4: // void setObjectId(byte[])
      {
        byte objectId[];
        try
        {
          ObjectInput in = remoteCall.getInputStream();
          objectId = (byte[])in.readObject();
        }
        catch( IOException ex)
        {
          throw new UnmarshalException("error unmarshalling arguments", ex);
        }
        catch( ClassNotFoundException ex)
        {
          throw new UnmarshalException("error unmarshalling arguments", ex);
        }
        finally
        {
          remoteCall.releaseInputStream();
        }
        x.setObjectId(objectId);
        try
        {
          remoteCall.getResultStream( true);
        }
        catch( IOException ex)
        {
          throw new MarshalException("error marshalling return", ex);
        }
        break;
      }


      case 5: // void setObserverId(long)
      {
        long observerId;
        try
        {
          ObjectInput in = remoteCall.getInputStream();
          // The primitive is read with readLong to pair with the stub's writeLong; no class lookup
          // happens, so only IOException is handled.
          observerId = in.readLong();
        }
        catch( IOException e)
        {
          throw new UnmarshalException("error unmarshalling arguments", e);
        }
        finally
        {
          remoteCall.releaseInputStream();
        }
        x.setObserverId(observerId);
        try
        {
          remoteCall.getResultStream( true);
        }
        catch( IOException e)
        {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      }

      default:
        // Reached only by index-based calls whose number lies outside 0 to 5, since the hash path
        // always yields one of those.
        throw new UnmarshalException("invalid method number");
    }
  }

  public Operation[] getOperations()
  {
    // Returns a copy so callers cannot reorder the shared table that the method numbers index.
    return operations.clone();
  }
}
