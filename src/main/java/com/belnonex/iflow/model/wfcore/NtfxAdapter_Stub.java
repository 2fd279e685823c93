/*
 * Client-side RMI stub that forwards each NotificationPushObserver method over its remote
 * reference to the exported adapter. A static initializer checks once whether RemoteRef offers
 * invoke(Remote, Method, Object[], long) and, if so, looks up the interface's Method objects; each
 * call then passes its Method, boxed arguments and method hash. Otherwise calls use the older
 * sequence: newCall with an operation index and the interface hash, write arguments, invoke, read
 * the result, done. Both paths must agree with NtfxAdapter_Skel on indices and hashes. Every
 * method rethrows runtime, remote and ServerOperationFailed exceptions unchanged and wraps any
 * other checked exception in UnexpectedException.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;
import com.belnonex.iflow.server.intf.NotificationPushObserver;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

public final class NtfxAdapter_Stub extends RemoteStub implements NotificationPushObserver, Remote
{
  /**
   * Same order as the skeleton's table; the index passed to newCall selects an entry here.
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
   * Sent with every index-based call and compared by the skeleton; the literal repeated in each
   * newCall must stay equal to it.
   */
  private static final long interfaceHash = 6007527892241586917L;
  private static final long serialVersionUID = 2L;
  /**
   * Set once by the static initializer and read by every method to choose the call convention.
   */
  private static boolean useNewInvoke;
  private static Method getObjectIdMethod;
  private static Method getObserverIdMethod;
  private static Method pushEventMethod;
  private static Method pushVectorMethod;
  private static Method setObjectIdMethod;
  private static Method setObserverIdMethod;

  /**
   * Class lookups cached on first use; the null checks in the initializer load each name at most
   * once.
   */
  static Class remoteRefClass;
  static Class remoteClass;
  static Class methodClass;
  static Class objectArrayClass;
  static Class observerClass;
  static Class eventClass;
  static Class vectorClass;
  static Class byteArrayClass;
  static {
    // Only the lookup's success matters: a NoSuchMethodException means RemoteRef lacks the
    // Method-based invoke, and the stub keeps using index-based calls.
    try
    {
      (remoteRefClass != null ? remoteRefClass :
	(remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).
	getMethod("invoke", new Class[] {
	  remoteClass != null ? remoteClass :
	    (remoteClass = loadClass("java.rmi.Remote")),
	  methodClass != null ? methodClass :
	    (methodClass = loadClass("java.lang.reflect.Method")),
	  objectArrayClass != null ? objectArrayClass :
	    (objectArrayClass = loadClass("[Ljava.lang.Object;")),
	  Long.TYPE
	});
      // Set before the interface methods are looked up, so if any of those lookups throws
      // NoSuchMethodException the catch resets it and every method uses index-based calls.
      useNewInvoke = true;
      getObjectIdMethod =
	(observerClass != null ? observerClass :
	    (observerClass =
	    loadClass("com.belnonex.iflow.server.intf.NotificationPushObserver")))
			    .getMethod("getObjectId", new Class[] {});
      getObserverIdMethod =
	(observerClass != null ? observerClass :
	    (observerClass =
	    loadClass("com.belnonex.iflow.server.intf.NotificationPushObserver")))
			    .getMethod("getObserverId", new Class[] {});
      // The two push overloads are told apart only by their parameter types, NotificationEvent and
      // Vector.
      pushEventMethod =
	(observerClass != null ? observerClass :
	    (observerClass =
	    loadClass("com.belnonex.iflow.server.intf.NotificationPushObserver")))
			    .getMethod("push", new Class[] {
				  eventClass != null ? eventClass :
				    (eventClass =
				    loadClass("com.belnonex.iflow.server.dataobjects.NotificationEvent"))});
      pushVectorMethod =
	(observerClass != null ? observerClass :
	    (observerClass =
	    loadClass("com.belnonex.iflow.server.intf.NotificationPushObserver")))
			    .getMethod("push", new Class[] {
				  vectorClass != null ? vectorClass :
				    (vectorClass =
				    loadClass("java.util.Vector"))});
      setObjectIdMethod =
	(observerClass != null ? observerClass :
	    (observerClass =
	    loadClass("com.belnonex.iflow.server.intf.NotificationPushObserver")))
			    .getMethod("setObjectId", new Class[] {
				  byteArrayClass != null ? byteArrayClass :
				    (byteArrayClass =
				    loadClass("[B"))});
      setObserverIdMethod =
	(observerClass != null ? observerClass :
	    (observerClass =
	    loadClass("com.belnonex.iflow.server.intf.NotificationPushObserver")))
			    .getMethod("setObserverId", new Class[] {
				  Long.TYPE
				});
    } catch (NoSuchMethodException e) {
      useNewInvoke = false;
    }
  }

  public NtfxAdapter_Stub()
  {
  }

  /**
   * Every method sends its call through the inherited ref set here.
   */
  public NtfxAdapter_Stub( RemoteRef remoteref)
  {
    super(remoteref);
  }

  /**
   * Turns a missing class into NoClassDefFoundError, which the static initializer does not catch,
   * so loading the stub fails outright rather than falling back to index-based calls.
   */
  static Class loadClass(String cname)
  {
    try
    {
      return Class.forName(cname);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  
  }

  public byte[] getObjectId() throws ServerOperationFailed, RemoteException
  {
    try
    {
        if (useNewInvoke) {
	  // The hash literal must equal the one the skeleton maps to index 0.
	  byte[] _res = (byte[]) ref.invoke(this, getObjectIdMethod,
						  null, -8819921605932236946L);
	  return _res;
	} else {
          RemoteCall remotecall = ref.newCall(this, operations, 0, 6007527892241586917L);
          ref.invoke(remotecall);
          try
          {
              ObjectInput objectinput = remotecall.getInputStream();
              byte objectId[];
              // Pairs with the skeleton's writeObject of the array; a null id comes back as null.
              objectId = (byte[])objectinput.readObject();

              return objectId;
          }
          catch( IOException ioexception)
          {
              throw new UnmarshalException("error unmarshalling return", ioexception);
          }
          catch( ClassNotFoundException classnotfoundexception)
          {
              throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
          }
          finally
          {
              // done runs in finally so the call is released even if reading the result fails.
              ref.done(remotecall);
          }
        }
      
    }
    catch( RuntimeException runtimeexception)
    {
      // Declared exceptions pass through unchanged; they must be caught before the general
      // Exception handler below, which would otherwise wrap them.
      throw runtimeexception;
    }
    catch( RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch( ServerOperationFailed serveroperationfailedexception)
    {
      throw serveroperationfailedexception;
    }
    catch( Exception exception)
    {
      // Any other checked exception is wrapped so the method stays within its throws clause.
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  
  }

  public long getObserverId() throws ServerOperationFailed, RemoteException
  {
    try
    {
        if (useNewInvoke) {
	  // The Method-based invoke returns the primitive boxed as a Long, which is unwrapped here.
	  long _res = ((Long) ref.invoke(this, getObserverIdMethod,
					 null, 5143449504497217919L)).longValue();
	  return _res;
	} else {
          RemoteCall remotecall = ref.newCall(this, operations, 1, 6007527892241586917L);
          ref.invoke(remotecall);
          try
          {
              ObjectInput objectinput = remotecall.getInputStream();
              long l;
              // Read as a primitive to pair with the skeleton's writeLong.
              l = objectinput.readLong();

              return l;
          }
          catch( IOException ioexception)
          {
              throw new UnmarshalException("error unmarshalling return", ioexception);
          }
          finally
          {
              ref.done(remotecall);
          }
        }
      
    }
    catch( RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch( RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch( ServerOperationFailed serveroperationfailedexception)
    {
      throw serveroperationfailedexception;
    }
    catch( Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  
  }

  public void push(NotificationEvent notificationevent) throws ServerOperationFailed, RemoteException
  {
    try
    {
      if (useNewInvoke) {
        // Arguments travel as an Object array; on the server side the skeleton reads the event
        // from its own input stream.
        ref.invoke(this, pushEventMethod, new Object[] {notificationevent},
		   9219272666080007565L);
      } else {
	// Arguments are written after newCall and before invoke, which sends them and waits for the
	// reply.
	RemoteCall remotecall = ref.newCall(this, operations, 2, 6007527892241586917L);
	try
        {
	  ObjectOutput objectoutput = remotecall.getOutputStream();
	  objectoutput.writeObject(notificationevent);
	}
	catch( IOException ioexception)
	{
	  throw new MarshalException("error marshalling arguments", ioexception);
	}
	ref.invoke(remotecall);
	// Void methods have no result to read, so done follows invoke directly.
	ref.done(remotecall);
      }
      
    }
    catch( RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch( RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch( ServerOperationFailed serveroperationfailedexception)
    {
      throw serveroperationfailedexception;
    }
    catch( Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  
  }

  public void push(Vector vector) throws ServerOperationFailed, RemoteException
  {
    try
    {
      if (useNewInvoke) {
        ref.invoke(this, pushVectorMethod, new Object[] {vector},
		   2191633208108290173L);
      } else {
	// Index 3 is push(Vector); the vector is serialized, so the receive time the adapter inserts
	// lands in the server's copy, not in this caller's vector.
	RemoteCall remotecall = ref.newCall(this, operations, 3, 6007527892241586917L);
	try
        {
	  ObjectOutput objectoutput = remotecall.getOutputStream();
	  objectoutput.writeObject(vector);
	}
	catch( IOException ioexception)
	{
	  throw new MarshalException("error marshalling arguments", ioexception);
	}
	ref.invoke(remotecall);
	ref.done(remotecall);
      }
      
    }
    catch( RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch( RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch( ServerOperationFailed serveroperationfailedexception)
    {
      throw serveroperationfailedexception;
    }
    catch( Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  
  }

  public void setObjectId(byte objectId[]) throws ServerOperationFailed, RemoteException
  {
    try
    {
      if (useNewInvoke) {
        ref.invoke(this, setObjectIdMethod, new Object[] {objectId},
		   -9177461950110412170L);
      } else {
	// A null id is written as a null reference and reaches setObjectId as null.
	RemoteCall remotecall = ref.newCall(this, operations, 4, 6007527892241586917L);
	try
        {
	  ObjectOutput objectoutput = remotecall.getOutputStream();
	  objectoutput.writeObject(objectId);
	}
	catch( IOException ioexception)
	{
	  throw new MarshalException("error marshalling arguments", ioexception);
	}
	ref.invoke(remotecall);
	ref.done(remotecall);
      }
      
    }
    catch( RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch( RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch( ServerOperationFailed serveroperationfailedexception)
    {
      throw serveroperationfailedexception;
    }
    catch( Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  
  }

  public void setObserverId(long l) throws ServerOperationFailed, RemoteException
  {
    try
    {
      if (useNewInvoke) {
        // The primitive is boxed because the Method-based invoke takes Object arguments.
        ref.invoke(this, setObserverIdMethod, new Object[] {new Long(l)},
		   9067229476387897252L);
      } else {
	RemoteCall remotecall = ref.newCall(this, operations, 5, 6007527892241586917L);
	try
	{
	  ObjectOutput objectoutput = remotecall.getOutputStream();
	  // writeLong must pair with the skeleton's readLong for index 5.
	  objectoutput.writeLong(l);
	}
	catch( IOException ioexception)
	{
	  throw new MarshalException("error marshalling arguments", ioexception);
	}
	ref.invoke(remotecall);
	ref.done(remotecall);
      }
      
    }
    catch( RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch( RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch( ServerOperationFailed serveroperationfailedexception)
    {
      throw serveroperationfailedexception;
    }
    catch( Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  
  }

}
