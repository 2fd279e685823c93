/*
 * Acts on the client side of the directory adapter's remote interface and forwards each DirAdapter
 * call over an RMI RemoteRef. A static initializer checks whether RemoteRef offers the reflective
 * invoke that takes a Method and a method hash; if it does, every call goes that way. Otherwise
 * each call opens a RemoteCall with its operation index and the interface hash, writes its
 * arguments, invokes, reads any result and then calls done. Runtime, remote and DirOperationFailed
 * exceptions pass through, and other checked exceptions become UnexpectedException.
 */
package com.belnonex.iflow.diradapter.jndiimpl;

import com.belnonex.iflow.common.exceptions.DirOperationFailed;
import com.belnonex.iflow.diradapter.intf.DirAdapter;
import com.belnonex.iflow.diradapter.intf.DirSession;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * This is a class that acts as a remote reference to a server implementation
 * of the DirAdapter class. It uses RMI to communicate with the server.
 */
public final class DirAdapterImpl_Stub
    extends RemoteStub
    implements DirAdapter
{
    /**
     * Positions 0 to 3 are the operation numbers passed to newCall on the index-based path,
     * matching the skeleton's cases.
     */
    private static final Operation[] operations = {
        new Operation("com.belnonex.iflow.diradapter.intf.DirSession createDirSession(long, java.lang.String, long)"),
        new Operation("void destroyDirSession(long)"),
        new Operation("boolean isReady()"),
        new Operation("void setDebugLevel(int, java.lang.String, java.lang.String)")
    };
    
    private static final long interfaceHash = 8812045130350253399L;
    
    private static final long serialVersionUID = 2L;
    
    public DirAdapterImpl_Stub()
    {
    }
    
    public DirAdapterImpl_Stub(RemoteRef ref)
    {
	super(ref);
    }
    
    /**
     * Set once by the static initializer. When it is false, every method goes through newCall,
     * invoke and done instead of the reflective invoke.
     */
    private static boolean useNewInvoke;
    private static java.lang.reflect.Method createDirSessionMethod;
    private static java.lang.reflect.Method destroyDirSessionMethod;
    private static java.lang.reflect.Method isReadyMethod;
    private static java.lang.reflect.Method setDebugLevelMethod;
    
    static {
	try {
	    Class remoteClass;
	    remoteClass = loadClass("java.rmi.server.RemoteRef");
	    // the reflective invoke is only used when RemoteRef offers it
	    remoteClass.getMethod("invoke", new Class[] {
		loadClass("java.rmi.Remote"),
		loadClass("java.lang.reflect.Method"),
		loadClass("[Ljava.lang.Object;"),
		Long.TYPE
	    });
	    
	    // The flag is set before the DirAdapter methods are looked up, so a NoSuchMethodException
	    // from any of those lookups also sets it back to false.
	    useNewInvoke = true;
	    Class dirAdapterClass = loadClass("com.belnonex.iflow.diradapter.intf.DirAdapter");
	    createDirSessionMethod = dirAdapterClass.getMethod("createDirSession", new Class[] {Long.TYPE, loadClass("java.lang.String"), Long.TYPE});
	    destroyDirSessionMethod = dirAdapterClass.getMethod("destroyDirSession", new Class[] {Long.TYPE});
	    isReadyMethod = dirAdapterClass.getMethod("isReady", new Class[] {});
	    setDebugLevelMethod = dirAdapterClass.getMethod("setDebugLevel", new Class[] {Integer.TYPE, loadClass("java.lang.String"), loadClass("java.lang.String")});
	} catch (NoSuchMethodException e) {
	    useNewInvoke = false;
	    
	}
    }
    
    /**
     * A missing class becomes NoClassDefFoundError, which escapes the static initializer instead
     * of selecting the index-based path.
     */
    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    /**
     * Implementation of create remote DirSession method.
     * Makes the remote invocation onto the remote reference.
     * @see DirAdapter#createDirSession
     */
    public DirSession createDirSession(long clientId, String userid, long userToken)
	throws DirOperationFailed, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Primitive arguments are boxed into the Object array. The long constant is the method
		// hash that the skeleton maps back to opnum 0.
		Object $result = ref.invoke(this, createDirSessionMethod, new Object[] {new Long(clientId), userid, new Long(userToken)}, 9200476427941870368L);
		return ((DirSession) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // The write order must match the reads in the skeleton's case 0: long, String, long.
		    out.writeLong(clientId);
		    out.writeObject(userid);
		    out.writeLong(userToken);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		DirSession $result;
		try {
		    ObjectInput in = call.getInputStream();
		    $result = (DirSession) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // done runs even when reading the result fails, so the call is always released.
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.belnonex.iflow.common.exceptions.DirOperationFailed e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Implementation of destroy remote DirSession method.
     * Makes the remote invocation onto the remote reference.
     */
    public void destroyDirSession(long clientId)
            throws DirOperationFailed, RemoteException {
        try {
            if (useNewInvoke) {
                // The method returns nothing, so the value from invoke is ignored.
                ref.invoke(this, destroyDirSessionMethod, new Object[] {new Long(clientId)}, 3014402365362958250L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeLong(clientId);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                // Nothing is read back, so done follows invoke directly.
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.belnonex.iflow.common.exceptions.DirOperationFailed e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

  /**
   * Invokes isReady method
   * @see DirAdapter#isReady
   */
  public boolean isReady() throws DirOperationFailed, RemoteException {
    try {
      if (useNewInvoke) {
	// With no parameters the argument array is null, and the reply arrives boxed as a Boolean that
	// is unwrapped here.
	Object $result = ref.invoke(this, isReadyMethod, null, 5601281247722995301L);
	return ((Boolean) $result).booleanValue();
      }
      // Reached only when useNewInvoke is false.
      RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
      ref.invoke(call);
      boolean $result;
      try {
	ObjectInput in = call.getInputStream();
	// Read as a primitive, matching the skeleton's writeBoolean.
	$result = in.readBoolean();
      } catch (java.io.IOException e) {
	throw new UnmarshalException("error unmarshalling return", e);
      } finally {
	ref.done(call);
      }
      return $result;
    } catch (RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (com.belnonex.iflow.common.exceptions.DirOperationFailed e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * @see DirAdapter#setDebugLevel
   */
  public void setDebugLevel(int debugLevel, String source, String level) throws RemoteException {
    try {
      if (useNewInvoke) {
	// The reply to a void method is discarded.
	Object $result = ref.invoke(this, setDebugLevelMethod, new Object[] {new Integer(debugLevel), source, level}, 4274785788504605855L);
	return;
      }
      RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
      try {
	ObjectOutput out = call.getOutputStream();
	// The order int, String, String must match the skeleton's reads in case 3.
	out.writeInt(debugLevel);
	out.writeObject(source);
	out.writeObject(level);
      } catch (java.io.IOException e) {
	throw new MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      ref.done(call);
    } catch (RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      // setDebugLevel does not declare DirOperationFailed, so a DirOperationFailed reaching this
      // method is wrapped in UnexpectedException together with other checked exceptions.
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
}
