/*
 * Makes calls on a remote notification agent look like local calls: each method packs its
 * arguments, sends them over the inherited RemoteRef and returns the result or rethrows the
 * failure. A static initializer picks one of two call protocols for the whole class. The first is
 * the reflective RemoteRef.invoke with a cached Method object and a per-method long. The second is
 * the older RemoteCall protocol, which names the method by its index in the operations table plus
 * the interface hash. The static block writes the static fields and the methods only read them.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.intf.NotificationAgent;
import com.belnonex.iflow.server.intf.NotificationFilterManager;
import com.belnonex.iflow.server.intf.NotificationPushObserver;

import java.io.IOException;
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
 * RMI stub for {@link NotificationAgent}. It is the client side representation of the remote
 * object: method calls made on it are marshalled and sent to the remote object, and the
 * results are returned to the caller.
 */
@SuppressWarnings("all")
public final class NotificationAgentImpl_Stub extends RemoteStub implements NotificationAgent {
    
	/** Array of method operations. */
	private static final Operation[] operations = {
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
	
	/**
	 * Sent with every newCall on the older protocol, together with the operation index; the
	 * reflective path does not use it.
	 */
	private static final long interfaceHash = -5829225785671558177L;
	/**
	 * Stubs are serializable through RemoteStub, so this value has to agree wherever a stub is
	 * deserialized; changing it makes already serialized stubs fail to load against this class.
	 */
	private static final long serialVersionUID = 2L;
    
	/**
	 * Set by the static block: true only when RemoteRef offers invoke(Remote, Method, Object[],
	 * long) and every interface Method lookup succeeded, false after a NoSuchMethodException;
	 * every method branches on it.
	 */
	private static boolean useNewInvoke;
	/**
	 * Method objects of the agent interface, one per overload, filled only while the reflective
	 * path is being set up and passed to invoke; the older protocol never reads them.
	 */
	private static java.lang.reflect.Method addFilterMethod;
	private static java.lang.reflect.Method changeFilterMethod;
	private static java.lang.reflect.Method deleteFilterMethod;
	private static java.lang.reflect.Method getCorbaObjectIdMethod;
	private static java.lang.reflect.Method getFilterManagerMethod;
	private static java.lang.reflect.Method pushMethod;
	private static java.lang.reflect.Method registerInfoMethod;
	private static java.lang.reflect.Method registerObserverMethod;
	private static java.lang.reflect.Method registerEventClassAgentMethod;
	private static java.lang.reflect.Method registerEventClassObserverMethod;
	private static java.lang.reflect.Method setCorbaObjectIdMethod;
	private static java.lang.reflect.Method unregisterIdMethod;
	private static java.lang.reflect.Method unregisterInfoMethod;
	private static java.lang.reflect.Method unregisterAgentMethod;
	
    /**
     * Class objects cached for the static block: each starts null, is loaded through loadClass the
     * first time a ternary needs it and reused by every later ternary, so each name is loaded at
     * most once.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;    
    static Class notificationAgentClass;
    static Class notificationPushObserverClass;
    static Class stringArrayClass;
    static Class notificationInfoClass;
    static Class notificationObserverInfoClass;
    static Class notificationClassEnumClass;
    static Class byteArrayClass;
	
	// Uses the reflective RemoteRef.invoke when available, otherwise falls back to the old call protocol.
	static {
	    // Probes for RemoteRef.invoke(Remote, Method, Object[], long) by name and parameter types;
	    // if it is absent, getMethod throws NoSuchMethodException and control jumps straight to
	    // the catch, skipping the flag and all Method lookups. Array classes are named in their
	    // JVM form, "[Ljava.lang.Object;" for Object[], because Class.forName takes that form.
	    try {
	    	(remoteRefClass != null ? remoteRefClass
	    			: ( remoteRefClass = loadClass("java.rmi.server.RemoteRef")) ).getMethod("invoke", 
	    			(remoteClass != null ? remoteClass
	    					: (remoteClass = loadClass("java.rmi.Remote")) ),
					(methodClass != null ? methodClass
							: (methodClass = loadClass("java.lang.reflect.Method")) ),
					(objectArrayClass != null ? objectArrayClass 
							: (objectArrayClass = loadClass("[Ljava.lang.Object;")) ),
					(long.class));
	    	// Set before the interface lookups, but a NoSuchMethodException from any of those
	    	// lookups reaches the same catch and turns the flag back to false, so the reflective
	    	// path is used only when every lookup below succeeds.
	    	useNewInvoke = true;
	    	// Each lookup names the interface method and its exact parameter classes, as in the
	    	// operations table; overloads such as the two registers or the three unregisters are
	    	// told apart only by these parameter lists.
	    	addFilterMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("addFilter", 
	    						new Class[] {
	    							(notificationPushObserverClass != null ? notificationPushObserverClass
	    									: (notificationPushObserverClass = loadClass("com.belnonex.iflow.server.intf.NotificationPushObserver")) ),
	    							(stringArrayClass != null ? stringArrayClass
	    									: (stringArrayClass = loadClass("[Ljava.lang.String;")) ) });
	    	
	    	changeFilterMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("changeFilter", 
	    						new Class[] {
	    							(notificationPushObserverClass != null ? notificationPushObserverClass
	    									: (notificationPushObserverClass = loadClass("com.belnonex.iflow.server.intf.NotificationPushObserver")) ),
	    							(stringArrayClass != null ? stringArrayClass
	    									: (stringArrayClass = loadClass("[Ljava.lang.String;")) ) });
	    	
	    	deleteFilterMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("deleteFilter", 
	    						new Class[] {
	    							(notificationPushObserverClass != null ? notificationPushObserverClass
	    									: (notificationPushObserverClass = loadClass("com.belnonex.iflow.server.intf.NotificationPushObserver")) ),
	    							(stringArrayClass != null ? stringArrayClass
	    									: (stringArrayClass = loadClass("[Ljava.lang.String;")) ) });
	    	
	    	// A method with no parameters is looked up with an empty Class array.
	    	getCorbaObjectIdMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("getCorbaObjectId", 
	    						new Class[] {});
	    	
	    	getFilterManagerMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("getFilterManager", 
	    						new Class[] {});
	    	
	    	pushMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("push", 
	    						new Class[] { 
	    							(notificationInfoClass != null ? notificationInfoClass 
	    									: (notificationInfoClass = loadClass("com.belnonex.iflow.server.impl.notificationimpl.NotificationInfo"))) });
	    	
	    	// This and the next lookup share the name register; their parameter arrays pick one
	    	// overload each, matching table entries 6 and 7.
	    	registerInfoMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("register", 
	    						new Class[] { 
	    							(notificationObserverInfoClass != null ? notificationObserverInfoClass : (notificationObserverInfoClass = loadClass("com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo"))) } );
	    	
	    	registerObserverMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("register", 
	    						new Class[] { 
	    							(notificationPushObserverClass != null ? notificationPushObserverClass : (notificationPushObserverClass = loadClass("com.belnonex.iflow.server.intf.NotificationPushObserver"))), 
	    									(stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))) } );
	    	
	    	// The interface class serves here both as the owner of the method and as its first
	    	// parameter type; it is already cached by now, so the ternary just reuses it.
	    	registerEventClassAgentMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("registerEventClass", 
	    						new Class[] {  
	    							(notificationAgentClass != null ? notificationAgentClass : (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))), 
	    									(notificationClassEnumClass != null ? notificationClassEnumClass : (notificationClassEnumClass = loadClass("com.belnonex.iflow.server.dataobjects.NotificationClassEnum"))) } );
	    	
	    	registerEventClassObserverMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("registerEventClass", 
	    						new Class[] {
	    							(notificationPushObserverClass != null ? notificationPushObserverClass : (notificationPushObserverClass = loadClass("com.belnonex.iflow.server.intf.NotificationPushObserver"))), 
	    									(notificationClassEnumClass != null ? notificationClassEnumClass : (notificationClassEnumClass = loadClass("com.belnonex.iflow.server.dataobjects.NotificationClassEnum"))) } );
	    	
	    	// "[B" is the JVM name of byte[].
	    	setCorbaObjectIdMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("setCorbaObjectId", 
	    						new Class[] { 
	    							(byteArrayClass != null ? byteArrayClass : (byteArrayClass = loadClass("[B"))) } );
	    	
	    	// Primitive parameters use long.class directly rather than loadClass, since
	    	// Class.forName cannot load a primitive type by name.
	    	unregisterIdMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("unregister", 
	    						new Class[] { 
	    							(long.class) } );
	    	
	    	unregisterInfoMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("unregister", 
	    						new Class[] { 
	    							(notificationObserverInfoClass != null ? notificationObserverInfoClass
	    									: (notificationObserverInfoClass = loadClass("com.belnonex.iflow.server.impl.notificationimpl.NotificationObserverInfo"))) });
	    	
	    	unregisterAgentMethod = (notificationAgentClass != null ? notificationAgentClass
	    			: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent"))).
	    				getMethod("unregister", 
	    						new Class[] { 
	    							(notificationAgentClass != null ? notificationAgentClass
	    									: (notificationAgentClass = loadClass("com.belnonex.iflow.server.intf.NotificationAgent")) ), (long.class) } );
	    } catch (NoSuchMethodException e) {
	    	// Only NoSuchMethodException is caught: a class that fails to load raises
	    	// NoClassDefFoundError from loadClass, which escapes this block and makes
	    	// initialization of the stub class fail.
	    	useNewInvoke = false;
		}
	}
    
	/**
	 * Leaves the inherited ref unset; RemoteObject's deserialization fills it in, which is how a
	 * stub received from another VM gets its reference.
	 */
	public NotificationAgentImpl_Stub() {
        super();
    }
    
    /**
     * Stores the reference that every method below sends its calls through.
     */
    public NotificationAgentImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    /**
     * Calls addFilter on the remote agent and returns once it completes; the observer and the
     * filter array travel as serialized arguments in that order.
     */
    public void addFilter(NotificationPushObserver observer, String[] filter) 
    		throws ServerOperationFailed, RemoteException {
        try {
	    	if(useNewInvoke) {
		        // Arguments go in an Object array in declaration order; the long literal belongs
		        // to this method alone and each other method passes its own.
		        ref.invoke(this, addFilterMethod, new Object[] { observer, filter }, 2433484803369455786L);
	    	} else {
		        // On this path the index alone names the method: 0 selects operations[0], "void
		        // addFilter(NotificationPushObserver, String[])", so the table order and the
		        // indices used in the methods must change together.
		        RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(observer);
					out.writeObject(filter);
				} catch (IOException e) {
				    // A failure while writing arguments becomes MarshalException, a
				    // RemoteException, which the catch chain below passes on unchanged.
				    throw new MarshalException("error marshalling arguments", e);
				}
				// invoke sends the call and waits; a void method reads nothing back, so done is
				// called right after to release the call.
				ref.invoke(call);
				ref.done(call);
	    	}
        } catch (RuntimeException e) {
            // RuntimeExceptions, RemoteExceptions and ServerOperationFailed are each caught ahead
            // of the general clause, so they are rethrown as they are instead of being wrapped.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ServerOperationFailed e) {
            throw e;
        } catch (Exception e) {
            // Any other checked exception is not declared by the method, so it is wrapped in
            // UnexpectedException, itself a RemoteException, to be thrown legally.
            throw new UnexpectedException("undeclared checked exception", e);
        }
	}
    
    /**
     * Same flow as addFilter but for changeFilter, with its own Method object and long and table
     * index 1.
     */
    public void changeFilter(NotificationPushObserver observer, String[] filter) 
    		throws ServerOperationFailed, RemoteException {
        try {
        	if(useNewInvoke) {
	            ref.invoke(this, changeFilterMethod, new Object[] { observer, filter }, -1074127875216519735L);
        	} else {
	            RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(observer);
					out.writeObject(filter);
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
    
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, so the ternaries in the
     * static block can call it without a try of their own.
     */
    static Class loadClass(String className){
    	try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    } 
    
    /**
     * Same flow as addFilter for deleteFilter, table index 2.
     */
    public void deleteFilter(NotificationPushObserver observer, String[] filter) 
    		throws ServerOperationFailed, RemoteException {
        try {
        	if(useNewInvoke) {
	            ref.invoke(this, deleteFilterMethod, new Object[] { observer, filter }, -5323541405136881724L);
        	} else {
        		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(observer);
					out.writeObject(filter);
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
    
    /**
     * Fetches the byte array from the remote agent; there are no arguments, so nothing is written
     * before the call.
     */
    public byte[] getCorbaObjectId() throws ServerOperationFailed, RemoteException {
		try {
        	if(useNewInvoke) {
        		// No-argument methods pass null instead of an argument array; the Object result of
        		// invoke is cast to byte[].
        		return (byte[]) ref.invoke(this, getCorbaObjectIdMethod, null, 8352580680597027451L);
        	} else {
		        RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
				// With nothing to send, invoke is called at once and the reply is read from the
				// same call afterwards.
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					// A reply of another type fails the cast with ClassCastException, a
					// RuntimeException passed on as is; read and class-loading failures become
					// UnmarshalException.
					return (byte[]) in.readObject();
				} catch (IOException e) {
				    throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
				    throw new UnmarshalException("error unmarshalling return", e);
				} finally {
				    // done runs in finally so the call is released whether reading succeeds or
				    // fails.
				    ref.done(call);
				}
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
	 * Returns the remote agent's filter manager, read as one object from the reply the same way as
	 * getCorbaObjectId, table index 4.
	 */
	public NotificationFilterManager getFilterManager()
			throws ServerOperationFailed, RemoteException {
		try {
        	if(useNewInvoke) {
        		// Same null argument convention as getCorbaObjectId; the reply is cast to
        		// NotificationFilterManager.
        		return (NotificationFilterManager) ref.invoke(this, getFilterManagerMethod, null, 8446003400913891821L);
        	} else {
		        RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					return (NotificationFilterManager) in.readObject();
				} catch (IOException e) {
				    throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
				    throw new UnmarshalException("error unmarshalling return", e);
				} finally {
				    ref.done(call);
				}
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
	 * Sends one NotificationInfo to the remote agent, table index 5, and returns nothing.
	 */
	public void push(NotificationInfo info) throws ServerOperationFailed, RemoteException {
		try {
        	if(useNewInvoke) {
		        ref.invoke(this, pushMethod, new Object[] { info }, -6598717203325212127L);
        	} else {
	        	RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(info);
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
	
	/**
	 * Registers with an observer info, table index 6, and returns the long the remote agent sends
	 * back.
	 */
	public long register(NotificationObserverInfo info) 
			throws ServerOperationFailed, RemoteException {
		try {
        	if(useNewInvoke) {
        		// The primitive long comes back boxed, so the result is cast to Long and unboxed
        		// for the return.
        		return (Long) ref.invoke(this, registerInfoMethod, new Object[] { info }, 4055937491958652983L);
        	} else {
	        	RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(info);
				} catch (IOException e) {
				    throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					// The older protocol writes a primitive return as raw data, so it is read with
					// readLong rather than readObject, and no ClassNotFoundException can arise
					// here.
					return in.readLong();
				} catch (IOException e) {
				    throw new UnmarshalException("error unmarshalling return", e);
				} finally {
				    ref.done(call);
				}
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
	 * Overload at table index 7. On the older path, register(observer, criteria) calls newCall
	 * with index 7, which is "long register(NotificationPushObserver, String[])", writes observer
	 * then criteria, invokes, and reads one long back before done.
	 */
	public long register(NotificationPushObserver observer, String[] filterCriteria) 
			throws ServerOperationFailed, RemoteException {
		try {
        	if(useNewInvoke) {
		        return (Long) ref.invoke(this, registerObserverMethod, new Object[] { observer, filterCriteria }, -8257164178982843480L);
        	} else {
	        	RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(observer);
					out.writeObject(filterCriteria);
				} catch (IOException e) {
				    throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					return in.readLong();
				} catch (IOException e) {
				    throw new UnmarshalException("error unmarshalling return", e);
				} finally {
				    ref.done(call);
				}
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
	 * Registers an agent, not an observer, for a NotificationClassEnum at table index 8; the agent
	 * is written with writeObject like any other argument, followed by the enum.
	 */
	public long registerEventClass(NotificationAgent agent,
			NotificationClassEnum classEnum) 
			throws ServerOperationFailed, RemoteException {
		try {
        	if(useNewInvoke) {
		        return (Long) ref.invoke(this, registerEventClassAgentMethod, new Object[] { agent, classEnum }, -7943269403745090176L);
        	} else {
	        	RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(agent);
					out.writeObject(classEnum);
				} catch (IOException e) {
				    throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					return in.readLong();
				} catch (IOException e) {
				    throw new UnmarshalException("error unmarshalling return", e);
				} finally {
				    ref.done(call);
				}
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
	 * Observer form of registerEventClass at table index 9; it differs from the previous method
	 * only in the first parameter type, the Method object, the long and the index.
	 */
	public long registerEventClass(NotificationPushObserver observer,
			NotificationClassEnum classEnum) 
			throws ServerOperationFailed, RemoteException {
		try {
        	if(useNewInvoke) {
		        return (Long) ref.invoke(this, registerEventClassObserverMethod, new Object[] { observer, classEnum }, -6351091799260114301L);
        	} else {
	        	RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(observer);
					out.writeObject(classEnum);
				} catch (IOException e) {
				    throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				try {
					ObjectInput in = call.getInputStream();
					return in.readLong();
				} catch (IOException e) {
				    throw new UnmarshalException("error unmarshalling return", e);
				} finally {
				    ref.done(call);
				}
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
	 * Sends the byte array to the remote agent as a single object, table index 10.
	 */
	public void setCorbaObjectId(byte[] byteArray) 
			throws ServerOperationFailed, RemoteException {
        try {
        	if(useNewInvoke) {
	            ref.invoke(this, setCorbaObjectIdMethod, new Object[] { byteArray }, 3696494524233370054L);
        	} else {
		        RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(byteArray);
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
	
	/**
	 * Removes a registration by id, table index 11.
	 */
	public void unregister(long id) throws ServerOperationFailed, RemoteException {
		try {
        	if(useNewInvoke) {
		        // The reflective invoke takes only objects, so the primitive id is boxed into a
		        // Long.
		        ref.invoke(this, unregisterIdMethod, new Object[] { new Long(id) }, -2452954084899458258L);
        	} else {
	        	RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					// The older protocol writes the primitive as raw data, matching the long in
					// "void unregister(long)".
					out.writeLong(id);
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
	
	/**
	 * Removes a registration by observer info at table index 12; on the older path that index
	 * alone tells it apart from the long and agent overloads.
	 */
	public void unregister(NotificationObserverInfo observerInfo)
			throws ServerOperationFailed, RemoteException {
		try {
			if(useNewInvoke) {
		        ref.invoke(this, unregisterInfoMethod, new Object[] { observerInfo }, 8410208182561458783L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(observerInfo);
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
	
	/**
	 * Table index 13. On the older path, unregister(agent, 42) writes agent with writeObject and
	 * then 42 with writeLong, in that order, matching "void unregister(NotificationAgent, long)".
	 */
	public void unregister(NotificationAgent agent, long observerId)
			throws ServerOperationFailed, RemoteException {
		try {
        	if(useNewInvoke) {
		        // Mixed arguments: the agent goes into the array as it is, while the primitive id
		        // is boxed into a Long.
		        ref.invoke(this, unregisterAgentMethod, new Object[] { agent, new Long(observerId) }, 6017131815703405880L);
        	} else {
	        	RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(agent);
					out.writeLong(observerId);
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
