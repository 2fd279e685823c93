/*
 * Client-side RMI proxy for a NotificationPullSupplier: each interface method forwards to the
 * remote object through the RemoteRef inherited from RemoteStub. When the class loads it checks
 * whether RemoteRef offers invoke(Remote, Method, Object[], long). If it does, every call goes
 * through that with a cached Method and its per-method hash. Otherwise calls fall back to building
 * a RemoteCall by operation index and interface hash, with arguments and results marshalled by
 * hand. Both paths share one exception policy.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.NotificationEvent;
import com.belnonex.iflow.server.intf.NotificationPullSupplier;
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

public final class NotificationPullSupplierImpl_Stub
    extends RemoteStub
    implements NotificationPullSupplier
{
    /**
     * Order matters on the fallback path: the index passed to newCall picks the entry here, and
     * the skeleton maps it back through the same ordering.
     */
    private static final Operation[] operations = {
	new Operation("void addEvent(com.belnonex.iflow.server.dataobjects.NotificationEvent)"),
	new Operation("byte getCorbaObjectId()[]"),
	new Operation("com.belnonex.iflow.server.intf.NotificationPushObserver getNotificationPushObserver()"),
	new Operation("com.belnonex.iflow.server.dataobjects.NotificationEvent pull()"),
	new Operation("void setCorbaObjectId(byte[])")
    };
    
    /**
     * Sent on the fallback path and compared by the skeleton against its own value.
     */
    private static final long interfaceHash = -7143257888038210597L;
    
    /**
     * Fixes the serialization version of the stub object itself.
     */
    private static final long serialVersionUID = 2L;
    
    /**
     * Set once in the static block; it ends up true only if the reflective invoke was found and
     * all five Method objects were resolved without NoSuchMethodException.
     */
    private static boolean useNewInvoke;
    private static Method $method_addEvent_0;
    private static Method $method_getCorbaObjectId_1;
    private static Method $method_getNotificationPushObserver_2;
    private static Method $method_pull_3;
    private static Method $method_setCorbaObjectId_4;
    static {
	try {
	    Class remoteRefClass = loadClass("java.rmi.server.RemoteRef");
	    Class remoteClass = loadClass("java.rmi.Remote");
	    Class methodClass = loadClass("java.lang.reflect.Method");
	    Class objectArrayClass = loadClass("[Ljava.lang.Object;");
	    // Only probes for the method. A NoSuchMethodException here, or on any later lookup in this
	    // block, selects the fallback path.
	    remoteRefClass.getMethod("invoke",
							new Class[] {
							    remoteClass,
							    methodClass,
							    objectArrayClass,
							    long.class
							});
	    useNewInvoke = true;
	    Class notificationPullSupplierClass = loadClass("com.belnonex.iflow.server.intf.NotificationPullSupplier");
	    $method_addEvent_0 = notificationPullSupplierClass.getMethod("addEvent", new Class[] {loadClass("com.belnonex.iflow.server.dataobjects.NotificationEvent")});
	    $method_getCorbaObjectId_1 = notificationPullSupplierClass.getMethod("getCorbaObjectId", new Class[] {});
	    $method_getNotificationPushObserver_2 = notificationPullSupplierClass.getMethod("getNotificationPushObserver", new Class[] {});
	    $method_pull_3 = notificationPullSupplierClass.getMethod("pull", new Class[] {});
	    // "[B" is the JVM class name for byte[], matching setCorbaObjectId's parameter type.
	    $method_setCorbaObjectId_4 = notificationPullSupplierClass.getMethod("setCorbaObjectId", new Class[] {loadClass("[B")});
	} catch (NoSuchMethodException e) {
	    useNewInvoke = false;
	}
    }
    
    public NotificationPullSupplierImpl_Stub() {
	super();
    }
    
    public NotificationPullSupplierImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    public void addEvent(NotificationEvent $param_NotificationEvent_1)
	throws ServerOperationFailed, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The hash identifies the method to the skeleton, which translates it back to operation 0,
		// so the two values must stay equal.
		ref.invoke(this, $method_addEvent_0, new Object[] {$param_NotificationEvent_1}, 8978252913632438359L);
	    } else {
		// Fallback: operation 0 of operations, tagged with the interface hash; the argument is
		// serialized into the call's output before invoke sends it.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_NotificationEvent_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		// done is reached only when invoke returns normally.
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
    /**
     * Used during class initialization; a missing class becomes NoClassDefFoundError, an Error, so
     * it escapes the static block's NoSuchMethodException catch and class loading fails instead of
     * falling back.
     */
    static java.lang.Class loadClass(java.lang.String className) {
        try{
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
    
    public byte[] getCorbaObjectId()
        throws ServerOperationFailed, RemoteException
    {   
        try {
            if (useNewInvoke) {
                // Null argument array because the method takes no parameters; the result comes
                // back as Object and is cast to byte[].
                Object $result = ref.invoke(this, $method_getCorbaObjectId_1, null, 8352580680597027451L);
                return ((byte[]) $result);
            } else {
                RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                ref.invoke(call);
                byte[] $result;
                try {
                    ObjectInput in = call.getInputStream();
                    Object $result_tmp = in.readObject();
                    $result = (byte[]) $result_tmp;
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    // Runs in finally so the call is released even when reading or casting the
                    // result fails.
                    ref.done(call);
                }
                return $result;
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
    
    public NotificationPushObserver getNotificationPushObserver()
        throws ServerOperationFailed, RemoteException
    {       
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getNotificationPushObserver_2, null, -993406118146712525L);
                // A returned object that does not implement NotificationPushObserver fails here
                // with ClassCastException, which the RuntimeException branch rethrows unchanged.
                return ((NotificationPushObserver) $result);
            } else {
                RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
                ref.invoke(call);
                NotificationPushObserver $result;
                try {
                    ObjectInput in = call.getInputStream();
                    Object $result_tmp = in.readObject();
                    $result = (NotificationPushObserver) $result_tmp;
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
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
    
    public NotificationEvent pull()
        throws ServerOperationFailed, RemoteException
    {   
        try {
            if (useNewInvoke) {
                // Blocks until the remote pull returns, which lasts as long as the server-side
                // queue stays empty.
                Object $result = ref.invoke(this, $method_pull_3, null, 3931286172717077558L);
                return ((NotificationEvent) $result);
            } else {
                RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
                ref.invoke(call);
                NotificationEvent $result;
                try {
                    ObjectInput in = call.getInputStream();
                    Object $result_tmp = in.readObject();
                    $result = (NotificationEvent) $result_tmp;
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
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
    
    public void setCorbaObjectId(byte[] $param_arrayOf_byte_1)
        throws ServerOperationFailed, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Same shape as addEvent: a one-element argument array with the setCorbaObjectId hash, or
		// operation 4 on the fallback path.
		ref.invoke(this, $method_setCorbaObjectId_4, new Object[] {$param_arrayOf_byte_1}, 3696494524233370054L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_arrayOf_byte_1);
		} catch (java.io.IOException e) {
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
