/*
 * Receives remote calls for a NotificationAgentImpl and turns each into a local method call.
 * dispatch first settles which method is meant. When methodIndex is negative it maps a per-method
 * hash to a position; otherwise it checks the interface hash against the given position. It then
 * casts the remote reference to NotificationAgentImpl. Each case reads its arguments from the
 * call's input stream in declaration order, releases that stream, invokes the server method and
 * writes any return value to the result stream. Positions must stay in step between the operations
 * table, the hash mapping, the switch cases and the callers that send them.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.intf.NotificationAgent;
import com.belnonex.iflow.server.intf.NotificationFilterManager;
import com.belnonex.iflow.server.intf.NotificationPushObserver;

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

/**
 * Skeleton class to process calls from Client.
 */
public final class NotificationAgentImpl_Skel implements Skeleton {
    /** 
     * Operations table, in the order of the method indices used by dispatch().
     */
    private final static Operation[] operations = {
        new Operation("void addFilter(com.belnonex.iflow.server.intf.NotificationPushObserver, java.lang.String[])"),
        new Operation("void changeFilter(com.belnonex.iflow.server.intf.NotificationPushObserver, java.lang.String[])"),
        new Operation("void deleteFilter(com.belnonex.iflow.server.intf.NotificationPushObserver, java.lang.String[])"),
        new Operation("byte getCorbaObjectId()[]"),
        new Operation("com.belnonex.iflow.server.intf.NotificationFilterManager getFilterManager()"),
        new Operation("void push(com.belnonex.iflow.server.impl.notificationimpl.NotificationInfo)"),
        new Operation("long register(com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo)"),
        new Operation("long register(com.belnonex.iflow.server.intf.NotificationPushObserver, java.lang.String[])"),
        new Operation("long registerEventClass(com.belnonex.iflow.server.intf.NotificationAgent, com.belnonex.iflow.server.dataobjects.NotificationClassEnum)"),
        new Operation("long registerEventClass(com.belnonex.iflow.server.intf.NotificationPushObserver, com.belnonex.iflow.server.dataobjects.NotificationClassEnum)"),
        new Operation("void setCorbaObjectId(byte[])"),
        new Operation("void unregister(long)"),
        new Operation("void unregister(com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo)"),
        new Operation("void unregister(com.belnonex.iflow.server.intf.NotificationAgent, long)")
    };

    //----------------------------------------------------------------------------
    public Operation[] getOperations() 
    {
      // Create return array every time to avoid contamination:
      Operation[] orig = operations;
      // The copy is shallow. Callers get a fresh array they may overwrite or reorder without
      // touching the shared static table, but the Operation objects inside are the same instances.
      Operation[] copy = new Operation[orig.length];
      System.arraycopy(orig, 0, copy, 0, copy.length);
      return copy;
    }

    //----------------------------------------------------------------------------
    private final static long interfaceHash = -5829225785671558177L;

    //----------------------------------------------------------------------------
    // The main dispatch, with Exception Handling. Calls the appropriate Rmi runtime
    public void dispatch(Remote  objRef,
                         RemoteCall call, 
                         int methodIndex,
                         long accessHashVal) throws java.lang.Exception {
        // A negative index means the caller named the method by a hash rather than by position.
        // Each known hash is translated into the matching position of the operations table, e.g.
        // 2433484803369455786L becomes 0, the addFilter entry.
        if (methodIndex < 0) 
        {
            // Dispatching on method hash
            if (accessHashVal == 2433484803369455786L) {
                methodIndex = 0;
            } else if (accessHashVal == -1074127875216519735L) {
                methodIndex = 1;
            } else if (accessHashVal == -5323541405136881724L) {
                methodIndex = 2;
            } else if (accessHashVal == 8352580680597027451L) {
                methodIndex = 3;
            } else if (accessHashVal == 8446003400913891821L) {
                methodIndex = 4;
            } else if (accessHashVal == -6598717203325212127L) {
                methodIndex = 5;
            } else if (accessHashVal == 4055937491958652983L) {
                methodIndex = 6;
            } else if (accessHashVal == -8257164178982843480L) {
                methodIndex = 7;
            } else if (accessHashVal == -7943269403745090176L) {
                methodIndex = 8;
            } else if (accessHashVal == -6351091799260114301L) {
                methodIndex = 9;
            } else if (accessHashVal == 3696494524233370054L) {
                methodIndex = 10;
            } else if (accessHashVal == -2452954084899458258L) {
                methodIndex = 11;
            } else if (accessHashVal == 8410208182561458783L) {
                methodIndex = 12;
            } else if (accessHashVal == 6017131815703405880L) {
                methodIndex = 13;
            } else {
                // An unknown hash is rejected before any argument is read or the server object is
                // touched.
                throw new UnmarshalException("invalid method hash");
            }
        } else 
        {
            // Dispatching on method number; the interface hash must match
            if (accessHashVal != interfaceHash) {
                // With a non-negative index only the whole-interface hash is compared, so a caller
                // built against a different method list is refused instead of being routed to the
                // wrong method.
                throw new SkeletonMismatchException("interface hash mismatch");
            }
        }

        // Get the target object from an argument
        NotificationAgentImpl server = (NotificationAgentImpl) objRef;
        
        // Dispatch on methodIndex
        switch (methodIndex) 
        {
          // Arguments must be read in the same order the caller wrote them: the observer first,
          // then the filter expression array.
          case 0: 
          {
        	  // void addFilter(NotificationPushObserver observer, string[] filterExpressions)
              NotificationPushObserver arg1;
              String[] arg2;
              
              // Unmarshal our arguments to call
              try {
                  ObjectInput stream = call.getInputStream();
                  // An IOException, or a ClassNotFoundException for a class that cannot be loaded
                  // here, surfaces as UnmarshalException. A value of the wrong type throws
                  // ClassCastException from the cast, which is not wrapped.
                  arg1 = (NotificationPushObserver) stream.readObject();
                  arg2 = (String[]) stream.readObject();
              } catch (IOException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } catch (ClassNotFoundException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } finally {
                  // Done in finally, so the input stream is given back after a good read and after
                  // a failed one, and always before the server method runs.
                  call.releaseInputStream();
              }
              
              // An exception from the server method leaves dispatch at once, so no result stream
              // is requested for that call here.
              server.addFilter(arg1, arg2);
              
              // Marshall return values to caller
              try {
                  // Asking for the result stream with true marks a normal return; for a void
                  // method nothing else is written.
                  call.getResultStream(true); // no return value
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
      	    }
          // Same read order and stream handling as addFilter, but routed to changeFilter.
          case 1: 
    	  {
        	  // void changeFilter(NotificationPushObserver observer, string[] filterExpressions)
              NotificationPushObserver arg1;
              String[] arg2;
              
              // Unmarshal our arguments to call
              try {
                  ObjectInput stream = call.getInputStream();
                  arg1 = (NotificationPushObserver) stream.readObject();
                  arg2 = (String[]) stream.readObject();
              } catch (IOException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } catch (ClassNotFoundException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } finally {
                  call.releaseInputStream();
              }
              
              server.changeFilter(arg1, arg2);
              
              // Marshall return values to caller
              try {
                  call.getResultStream(true); // no return value
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          // Same shape again, routed to deleteFilter.
          case 2: 
    	  {
        	  // void deleteFilter(NotificationPushObserver observer, string[] filterExpressions)
              NotificationPushObserver arg1;
              String[] arg2;
              
              // Unmarshal our arguments to call
              try {
                  ObjectInput stream = call.getInputStream();
                  arg1 = (NotificationPushObserver) stream.readObject();
                  arg2 = (String[]) stream.readObject();
              } catch (IOException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } catch (ClassNotFoundException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } finally {
                  call.releaseInputStream();
              }
              
              server.deleteFilter(arg1, arg2);
              
              // Marshall return values to caller
              try {
                  call.getResultStream(true); // no return value
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          // A method without parameters still has to release its input stream before its result is
          // written.
          case 3: 
    	  {
              // byte[] getCorbaObjectId()
              call.releaseInputStream(); // no arguments to unmarshall

              byte[] result = server.getCorbaObjectId();
              
              // Marshall return values to caller
              try {
            	  ObjectOutput out = call.getResultStream(true);
                  // The array is written as a single object, so the caller reads it back with
                  // readObject; a null result travels as null.
                  out.writeObject(result);
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          case 4: 
    	  {
              // NotificationFilterManager getFilterManager()
              call.releaseInputStream(); // no arguments to unmarshall

              // Called after the input stream is released, so nothing more can be read from the
              // call at this point.
              NotificationFilterManager result = server.getFilterManager();
              
              // Marshall return values to caller
              try {
            	  ObjectOutput out = call.getResultStream(true);
                  // The manager is handed to writeObject as returned, and the object stream
                  // decides how it is encoded for the caller.
                  out.writeObject(result);
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          // push takes one NotificationInfo, so exactly one object is read from the stream.
          case 5: 
    	  {
              // void push(NotificationInfo info)
              com.belnonex.iflow.server.impl.notificationimpl.NotificationInfo arg1;
              
              // Unmarshal our arguments to call
              try {
                  ObjectInput stream = call.getInputStream();
                  arg1 = (NotificationInfo) stream.readObject();
              } catch (IOException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } catch (ClassNotFoundException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } finally {
                  call.releaseInputStream();
              }
              
              // The remote call does not complete until server.push returns, because the result
              // stream is only requested afterwards.
              server.push(arg1);
              
              // Marshall return values to caller
              try {
                  call.getResultStream(true); // no return value
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          // The two register overloads are told apart only by their position or hash, never by
          // inspecting the arguments.
          case 6: 
    	  {
              // long register(NotificationObserverInfo info)
              com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo arg1;
              
              // Unmarshal our arguments to call
              try {
                  ObjectInput stream = call.getInputStream();
                  arg1 = (com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo) stream.readObject();
              } catch (IOException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } catch (ClassNotFoundException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } finally {
                  call.releaseInputStream();
              }
              
              long result = server.register(arg1);
              
              // Marshall return values to caller
              try {
                  ObjectOutput out = call.getResultStream(true);
                  // The result is written with writeLong, not writeObject, so the caller must read
                  // a primitive long back.
                  out.writeLong(result);
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          // Same arguments as addFilter, but this overload returns a long that is sent back to the
          // caller.
          case 7: 
    	  {
              // long register(NotificationPushObserver observer, string[] filterExpressions)
              NotificationPushObserver arg1;
              String[] arg2;
              
              // Unmarshal our arguments to call
              try {
                  ObjectInput stream = call.getInputStream();
                  arg1 = (NotificationPushObserver) stream.readObject();
                  arg2 = (String[]) stream.readObject();
              } catch (IOException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } catch (ClassNotFoundException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } finally {
                  call.releaseInputStream();
              }
              
              long result = server.register(arg1, arg2);
              
              // Marshall return values to caller
              try {
                  ObjectOutput out = call.getResultStream(true);
                  out.writeLong(result);
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          // Cases 8 and 9 share a method name; the declared type of the first argument, agent or
          // push observer, selects the overload on the server.
          case 8: 
    	  {
              // long registerEventClass(NotificationAgent source, NotificationClassEnum eventClass)
              NotificationAgent arg1;
              NotificationClassEnum arg2;
              
              // Unmarshal our arguments to call
              try {
                  ObjectInput stream = call.getInputStream();
                  arg1 = (NotificationAgent) stream.readObject();
                  arg2 = (NotificationClassEnum) stream.readObject();
              } catch (IOException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } catch (ClassNotFoundException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } finally {
                  call.releaseInputStream();
              }
              
              long result = server.registerEventClass(arg1, arg2);
              
              // Marshall return values to caller
              try {
                  ObjectOutput out = call.getResultStream(true);
                  out.writeLong(result);
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          // The observer overload of registerEventClass; reading follows the same
          // observer-then-class order as case 8.
          case 9: 
    	  {
              // long registerEventClass(NotificationPushObserver observer, NotificationClassEnum eventClass)
              NotificationPushObserver arg1;
              NotificationClassEnum arg2;
              
              // Unmarshal our arguments to call
              try {
                  ObjectInput stream = call.getInputStream();
                  arg1 = (NotificationPushObserver) stream.readObject();
                  arg2 = (NotificationClassEnum) stream.readObject();
              } catch (IOException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } catch (ClassNotFoundException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } finally {
                  call.releaseInputStream();
              }
              
              long result = server.registerEventClass(arg1, arg2);
              
              // Marshall return values to caller
              try {
                  ObjectOutput out = call.getResultStream(true);
                  out.writeLong(result);
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          // The byte array arrives as one object, so a null sent by the caller reaches
          // setCorbaObjectId as null.
          case 10: 
    	  {
              // void setCorbaObjectId(byte[] oid)
          	byte[] arg1;
              
              // Unmarshal our arguments to call
              try {
                  ObjectInput stream = call.getInputStream();
                  arg1 = (byte[]) stream.readObject();
              } catch (IOException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } catch (ClassNotFoundException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } finally {
                  call.releaseInputStream();
              }
              
              server.setCorbaObjectId(arg1);
              
              // Marshall return values to caller
              try {
                  call.getResultStream(true); // no return value
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          // A primitive long is read with readLong, which cannot raise ClassNotFoundException, so
          // only the IOException catch is needed.
          case 11: 
    	  {
              // void unregister(long observerId)
              long arg1;
              
              // Unmarshal our arguments to call
              try {
                  ObjectInput stream = call.getInputStream();
                  arg1 = stream.readLong();
              } catch (IOException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } finally {
                  call.releaseInputStream();
              }
              
              server.unregister(arg1);
              
              // Marshall return values to caller
              try {
                  call.getResultStream(true); // no return value
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          // Shares the unregister name with cases 11 and 13; only the argument shape read here
          // differs.
          case 12: 
    	  {
              // void unregister(NotificationObserverInfo info)
              com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo arg1;
              
              // Unmarshal our arguments to call
              try {
                  ObjectInput stream = call.getInputStream();
                  arg1 = (com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo) stream.readObject();
              } catch (IOException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } catch (ClassNotFoundException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } finally {
                  call.releaseInputStream();
              }
              
              server.unregister(arg1);
              
              // Marshall return values to caller
              try {
                  call.getResultStream(true); // no return value
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          // Mixed argument kinds: the agent is read as an object and the identifier as a primitive
          // long, in that order.
          case 13: 
    	  {
              // void unregister(NotificationAgent source, long sourceObserverId)
              NotificationAgent arg1;
              long arg2;
              
              // Unmarshal our arguments to call
              try {
                  ObjectInput stream = call.getInputStream();
                  arg1 = (NotificationAgent) stream.readObject();
                  arg2 = stream.readLong();
              } catch (IOException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } catch (ClassNotFoundException e) {
                  throw new UnmarshalException("error unmarshalling arguments", e);
              } finally {
                  call.releaseInputStream();
              }
              
              server.unregister(arg1, arg2);
              
              // Marshall return values to caller
              try {
                  call.getResultStream(true); // no return value
              } catch (IOException e) {
                  throw new MarshalException("error marshalling return", e);
              }
              break;
    	  }
          default:
              // Any index outside 0 to 13 that passed the interface hash check ends here.
              throw new UnmarshalException("invalid method number");
        }
    }
}
