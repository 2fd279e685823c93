/*
 * Client-side proxy for NotificationPushObserver that forwards each of six calls to a remote
 * object through the RemoteRef inherited from RemoteStub. The static initializer chooses one
 * transport once per class load: either the reflective RemoteRef.invoke, which takes a Method and
 * a per-method hash, or the stream protocol of newCall, invoke and done, which takes an operation
 * number and the interface hash. Both paths must agree with the skeleton on operation order, hash
 * values and marshalling, with objects sent via writeObject and longs via writeLong. Every method
 * passes runtime, remote and ServerOperationFailed exceptions through unchanged and wraps any
 * other exception in UnexpectedException.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;
import com.belnonex.iflow.server.intf.NotificationPushObserver;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

public final class NotificationPushObserverImpl_Stub
  extends RemoteStub
  implements NotificationPushObserver
{
  /**
   * Order must match the skeleton's operations array, because the index is sent as the operation
   * number.
   */
  private static final Operation[] operations = {
		  new Operation("byte getObjectId()[]"), 
		  new Operation("long getObserverId()"), 
		  new Operation("void push(com.belnonex.iflow.server.dataobjects.NotificationEvent)"), 
		  new Operation("void push(java.util.Vector)"), 
		  new Operation("void setObjectId(byte[])"), 
		  new Operation("void setObserverId(long)") };
  
  /**
   * Sent with every stream-protocol call; the skeleton rejects a call whose value differs.
   */
  private static final long interfaceHash = 6007527892241586917L;
  
  /**
   * Fixes the serialized-form version of this stub.
   */
  private static final long serialVersionUID = 2L;
  
  /**
   * Ends up true only if the invoke probe and all six interface method lookups succeed, because
   * any NoSuchMethodException resets it to false.
   */
  private static boolean useNewInvoke;
  
  /**
   * Method handles resolved from the interface and passed to the reflective invoke; they stay
   * unset when the stream path is chosen before they are looked up.
   */
  private static Method getObjectIdMethod;
  
  private static Method getObserverIdMethod;
  
  private static Method pushEventMethod;
  
  private static Method pushVectorMethod;
  private static Method setObjectIdMethod;
  private static Method setObserverIdMethod;
  /**
   * Class handles are cached while the static initializer runs and are used only there.
   */
  static Class remoteRefClass;
  static Class remoteClass;
  static Class methodClass;
  static Class objectArrayClass;
  static Class observerClass;
  static Class eventClass;
  static Class vectorClass;
  static Class byteArrayClass;
    
  static
  {
    // use the reflective RemoteRef.invoke when it exists, otherwise fall back to the stream protocol
    try {
    	Class refClass;
    	remoteRefClass = refClass = classForName("java.rmi.server.RemoteRef");
    	// Probes for invoke(Remote, Method, Object[], long); the class lookups for its parameter
    	// types are assigned inline as they are resolved.
    	refClass.getMethod("invoke", new Class[] { 
    			remoteClass = classForName("java.rmi.Remote"), 
    			methodClass = classForName("java.lang.reflect.Method"), 
    			objectArrayClass = classForName("[Ljava.lang.Object;"), Long.TYPE });
    	

    	// Set before the interface lookups below; if any of them throws NoSuchMethodException, the
    	// catch sets it back to false.
    	useNewInvoke = true;

    	observerClass = classForName("com.belnonex.iflow.server.intf.NotificationPushObserver");
    	getObjectIdMethod = observerClass.getMethod("getObjectId", new Class[0]);            
    	getObserverIdMethod = observerClass.getMethod("getObserverId", new Class[0]);
    	eventClass = classForName("com.belnonex.iflow.server.dataobjects.NotificationEvent");
    	pushEventMethod = observerClass.getMethod("push", new Class[]{eventClass});
    	vectorClass = classForName("java.util.Vector");
    	pushVectorMethod = observerClass.getMethod("push", new Class[]{vectorClass});
    	// The JVM name for byte[], needed to find setObjectId(byte[]).
    	byteArrayClass = classForName("[B");
    	setObjectIdMethod = observerClass.getMethod("setObjectId", new Class[]{byteArrayClass});
    	// Long.TYPE is primitive long, matching setObserverId(long) rather than
    	// setObserverId(Long).
    	setObserverIdMethod = observerClass.getMethod("setObserverId", new Class[]{Long.TYPE});
	  } catch (NoSuchMethodException e) {
      	useNewInvoke = false;
    }
  }
  
  public NotificationPushObserverImpl_Stub()
  {
  }
  
  public NotificationPushObserverImpl_Stub(RemoteRef remoteRef){
    super(remoteRef);
  }
  
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class makes class
   * initialization fail instead of being caught by the NoSuchMethodException handler.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  public byte[] getObjectId()
  throws ServerOperationFailed, RemoteException
  {
  	try
  	{
  		if (useNewInvoke) {
  			// A zero-argument method takes null arguments; the skeleton maps this hash to
  			// operation 0.
  			return (byte[])ref.invoke(this, getObjectIdMethod, null, -8819921605932236946L);
  		}
  		// Operation 0 plus the interface hash, which the skeleton checks before dispatching.
  		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
  		ref.invoke(call);
	  	try
  		{
  			ObjectInput input = call.getInputStream();
  			return (byte[])input.readObject();
  		}
  		catch (IOException e) {
			  throw new UnmarshalException("error unmarshalling return", e);
  		} 
  		catch (ClassNotFoundException e) {
  			throw new UnmarshalException("error unmarshalling return", e);
  		}
	  	finally
	  	{
  			// Runs even when unmarshalling the return fails, so the call is always finished.
  			ref.done(call);
	  	}
  	} catch (RuntimeException e) {
  		throw e;
	} catch (RemoteException e) {
  		throw e;

	} catch (ServerOperationFailed e) {
  		throw e;
  	} catch (Exception e) {
  		throw new UnexpectedException("undeclared checked exception", e);
  	}
  }
   
  public long getObserverId()
  throws ServerOperationFailed, RemoteException
  {
  	try
  	{
  		if (useNewInvoke) {
  			// The reflective path returns the primitive result boxed as a Long, which is unboxed
  			// here.
  			return ((Long)ref.invoke(this, 
  				getObserverIdMethod, null, 5143449504497217919L)).longValue();
  		}
  		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
  		ref.invoke(call);
  		try
  		{
  			ObjectInput input = call.getInputStream();
  			// Reads a primitive to match the skeleton's writeLong.
  			return input.readLong();
  		}
  		catch (IOException e) {
  			throw new UnmarshalException("error unmarshalling return", e);
  		} finally {
  			ref.done(call);
  		}
  	} catch (RuntimeException e) {
  		throw e;
  	} catch (RemoteException e) {
  		throw e;
  	} catch (ServerOperationFailed e) {
  		throw e;
  	} catch (Exception e) {
  		throw new UnexpectedException("undeclared checked exception", e);
  	}
  }
  public void push(NotificationEvent event)
  throws ServerOperationFailed, RemoteException
  {
    try {
    	if (useNewInvoke) {
    		// The returned value is ignored because push is void.
    		ref.invoke(this, 
    			pushEventMethod, new Object[] { event }, 9219272666080007565L);
    	} else {
    		// Arguments are written before invoke, so a marshalling failure becomes a
    		// MarshalException before the call is sent.
    		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
    		try {
    			ObjectOutput output = call.getOutputStream();
    			output.writeObject(event);
    		} catch (IOException e) {
    			throw new MarshalException("error marshalling arguments", e);
    		}    
    		ref.invoke(call);
    		ref.done(call);
    	}
    } catch (RuntimeException e) {
    	throw e;
    } catch (RemoteException e) {
    	throw e;
    } catch (ServerOperationFailed e) {
    	throw e;
    } catch (Exception e) {
    	throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  public void push(Vector events)
  throws ServerOperationFailed, RemoteException
  {
    try {
    	if (useNewInvoke) {
    		ref.invoke(this, 
    			pushVectorMethod, new Object[] { events }, 2191633208108290173L);
    	} else {
    		RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
    		try {
    			ObjectOutput output = call.getOutputStream();
    			output.writeObject(events);
    		} catch (IOException e) {
    			throw new MarshalException("error marshalling arguments", e);
    		}    
    		ref.invoke(call);
    		ref.done(call);
    	}
    } catch (RuntimeException e) {
    	throw e;
    } catch (RemoteException e) {
    	throw e;
    } catch (ServerOperationFailed e) {
    	throw e;
    } catch (Exception e) {
    	throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  public void setObjectId(byte[] objectId)
  throws ServerOperationFailed, RemoteException
  {
    try {
    	if (useNewInvoke) {
    		ref.invoke(this, 
    			setObjectIdMethod, new Object[] { objectId }, -9177461950110412170L);
    	} else {
    		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
    		try {
    			ObjectOutput output = call.getOutputStream();
    			output.writeObject(objectId);
    		} catch (IOException e) {
    			throw new MarshalException("error marshalling arguments", e);
    		}    
    		ref.invoke(call);
    		ref.done(call);
    	}
    } catch (RuntimeException e) {
    	throw e;
    } catch (RemoteException e) {
    	throw e;
    } catch (ServerOperationFailed e) {
    	throw e;
    } catch (Exception e) {
    	throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  public void setObserverId(long observerId)
  throws ServerOperationFailed, RemoteException
  {
    try {
    	if (useNewInvoke) {
    		ref.invoke(this, 
    			setObserverIdMethod, new Object[] { new Long(observerId) }, 9067229476387897252L);
    	} else {
    		RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
    		try {
    			ObjectOutput output = call.getOutputStream();
    			// Written as a primitive to match the skeleton's readLong for operation 5.
    			output.writeLong(observerId);
    		} catch (IOException e) {
    			throw new MarshalException("error marshalling arguments", e);
    		}    
    		ref.invoke(call);
    		ref.done(call);
    	}
    } catch (RuntimeException e) {
    	throw e;
    } catch (RemoteException e) {
    	throw e;
    } catch (ServerOperationFailed e) {
    	throw e;
    } catch (Exception e) {
    	throw new UnexpectedException("undeclared checked exception", e);
    }
  }
}
