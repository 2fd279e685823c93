/*
 * Client-side proxy for DdFramework that forwards each of its six calls through an RMI RemoteRef.
 * A static initializer chooses one of two call paths once per class load. If RemoteRef has the
 * reflective invoke(Remote, Method, Object[], long), a method passes its cached Method, its boxed
 * arguments and its own hash. Otherwise it opens a RemoteCall by index into the operations table,
 * writes the arguments, invokes, reads any result and releases the call. RemoteException,
 * RuntimeException and, where declared, DdfOperationFailed pass through unchanged; other checked
 * exceptions are wrapped in UnexpectedException.
 */
package com.belnonex.iflow.ddframework.jndiimpl;

import com.belnonex.iflow.ddframework.intf.DdFramework;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

// RMI stub for DdFramework.

public final  class DdFrameworkImpl_Stub 
    extends RemoteStub 
    implements DdFramework
{
    /**
     * Operation descriptors for the stream-based path. The index given to newCall selects an entry
     * here, from getDirSession at 0 to setDebugLevel at 5, so this order must stay in step with
     * the index each method uses.
     */
    private static final Operation[] operations = {
	new Operation("com.belnonex.iflow.diradapter.intf.DirSession getDirSession(long)"),
	new Operation("com.belnonex.iflow.dmsadapter.intf.DmsSession getDmsSession(long)"),
	new Operation("long login(java.lang.String, java.lang.String)"),
	new Operation("void logout(long)"),
	new Operation("void resetUsersList(long)"),
	new Operation("void setDebugLevel(int, java.lang.String, java.lang.String)")
    };
    
    /**
     * Sent with every stream-based call alongside the operation index. The reflective path does
     * not use it, because each method supplies its own hash there.
     */
    private static final long interfaceHash = -8289891907447726006L;

    private static final long serialVersionUID = 2;
    
    /**
     * Set only in the static initializer. It is true when the reflective RemoteRef.invoke exists
     * and all six Method lookups succeed, and false when any lookup throws NoSuchMethodException.
     */
    private static boolean useNewInvoke;
    /**
     * Method handles for the reflective path. They stay null when useNewInvoke is false and are
     * read only on the branch guarded by it.
     */
    private static java.lang.reflect.Method $method_getDirSession_0;
    private static java.lang.reflect.Method $method_getDmsSession_1;
    private static java.lang.reflect.Method $method_login_2;
    private static java.lang.reflect.Method $method_logout_3;
    private static java.lang.reflect.Method $method_resetUsersList_4;
    private static java.lang.reflect.Method $method_setDebugLevel_5;
    /**
     * Lazily filled Class caches: each use checks for null, loads the class once through class$
     * and then reuses the stored value.
     */
    static Class class$java$rmi$server$RemoteRef;
    static Class class$java$rmi$Remote;
    static Class class$java$lang$reflect$Method;
    static Class class$Ljava$lang$Object;
    static Class class$com$fujitsu$iflow$ddframework$intf$DdFramework;
    static Class class$java$lang$String;
    
    static {
	try {
	    // the new invoke form is used only if RemoteRef offers it
	    ((class$java$rmi$server$RemoteRef != null) ? class$java$rmi$server$RemoteRef : (class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] {  ((class$java$rmi$Remote != null) ? class$java$rmi$Remote : (class$java$rmi$Remote = class$("java.rmi.Remote"))),  ((class$java$lang$reflect$Method != null) ? class$java$lang$reflect$Method : (class$java$lang$reflect$Method = class$("java.lang.reflect.Method"))),  ((class$Ljava$lang$Object == null) ? (class$Ljava$lang$Object = class$("[Ljava.lang.Object;")) : class$Ljava$lang$Object),    java.lang.Long.TYPE });
	    // Set before the Method lookups, so a failure in any of them still lands in the catch
	    // below, which resets it to false.
	    useNewInvoke = true;
	    // Each handle is looked up with exact parameter types, with primitive long as Long.TYPE. A
	    // signature change in DdFramework therefore throws NoSuchMethodException here and moves
	    // every call to the stream path.
	    $method_getDirSession_0 = ((class$com$fujitsu$iflow$ddframework$intf$DdFramework != null) ? class$com$fujitsu$iflow$ddframework$intf$DdFramework : (class$com$fujitsu$iflow$ddframework$intf$DdFramework = class$("com.belnonex.iflow.ddframework.intf.DdFramework"))).getMethod("getDirSession", new Class[] {    java.lang.Long.TYPE });
	    $method_getDmsSession_1 = ((class$com$fujitsu$iflow$ddframework$intf$DdFramework != null) ? class$com$fujitsu$iflow$ddframework$intf$DdFramework : (class$com$fujitsu$iflow$ddframework$intf$DdFramework = class$("com.belnonex.iflow.ddframework.intf.DdFramework"))).getMethod("getDmsSession", new Class[] {    java.lang.Long.TYPE });
	    $method_login_2 = ((class$com$fujitsu$iflow$ddframework$intf$DdFramework != null) ? class$com$fujitsu$iflow$ddframework$intf$DdFramework : (class$com$fujitsu$iflow$ddframework$intf$DdFramework = class$("com.belnonex.iflow.ddframework.intf.DdFramework"))).getMethod("login", new Class[] {  ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))),  ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
	    $method_logout_3 = ((class$com$fujitsu$iflow$ddframework$intf$DdFramework != null) ? class$com$fujitsu$iflow$ddframework$intf$DdFramework : (class$com$fujitsu$iflow$ddframework$intf$DdFramework = class$("com.belnonex.iflow.ddframework.intf.DdFramework"))).getMethod("logout", new Class[] {    java.lang.Long.TYPE });
	    $method_resetUsersList_4 = ((class$com$fujitsu$iflow$ddframework$intf$DdFramework != null) ? class$com$fujitsu$iflow$ddframework$intf$DdFramework : (class$com$fujitsu$iflow$ddframework$intf$DdFramework = class$("com.belnonex.iflow.ddframework.intf.DdFramework"))).getMethod("resetUsersList", new Class[] {    java.lang.Long.TYPE });
	    $method_setDebugLevel_5 = ((class$com$fujitsu$iflow$ddframework$intf$DdFramework != null) ? class$com$fujitsu$iflow$ddframework$intf$DdFramework : (class$com$fujitsu$iflow$ddframework$intf$DdFramework = class$("com.belnonex.iflow.ddframework.intf.DdFramework"))).getMethod("setDebugLevel", new Class[] {    java.lang.Integer.TYPE,  ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))),  ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
	} catch (java.lang.NoSuchMethodException e) {
	    useNewInvoke = false;
	}
    }
    
    /** Proxy Class  constructor */
    public DdFrameworkImpl_Stub() {
	// Passes no RemoteRef; every method uses the inherited ref field, so it has to be set before
	// any call is made.
	super();
    }
    
    /** Proxy Class constructor taking RemoteRef **/
    public DdFrameworkImpl_Stub(RemoteRef ref) {
	// All calls made on this stub go through the given reference.
	super(ref);
    }

    // Class loading trampoline helper.
    static java.lang.Class class$(java.lang.String className) {
	// Loads a class by name for the Class caches. It turns ClassNotFoundException into
	// NoClassDefFoundError, so the static initializer and field expressions need no
	// checked-exception handling.
	java.lang.Class c = null;
	try {
	    c = java.lang.Class.forName(className);
	} catch (java.lang.ClassNotFoundException ex) {
	    throw new java.lang.NoClassDefFoundError(ex.getMessage());
	}
	return c;
    }
    
    /** Custom Stub  method for getDirSession */
    
    public com.belnonex.iflow.diradapter.intf.DirSession getDirSession(long dDFAdapterSessionId) throws com.belnonex.iflow.common.exceptions.DdfOperationFailed, java.rmi.RemoteException{
try {
	if (useNewInvoke) {
	    // The primitive argument is boxed into the Object array. The trailing long is this
	    // method's hash, which names the target method on this path.
	    Object $result = ref.invoke(this, $method_getDirSession_0, new java.lang.Object[] {new java.lang.Long(dDFAdapterSessionId)}, 7972379420239059061L);
	    return ((com.belnonex.iflow.diradapter.intf.DirSession) $result);
	} else {
	    
	    // Index 0 picks the getDirSession descriptor; a different index would run a different
	    // remote method.
	    RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		// Arguments are written in declaration order with the primitive writer. A write failure
		// becomes MarshalException before anything runs remotely.
		out.writeLong(dDFAdapterSessionId); // marshal arguments
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling "
						    + "arguments", e);
	    }
	    // Sends the call and waits for the reply. An exception raised remotely is thrown from
	    // here, so the result read below is skipped.
	    ref.invoke(call); // execute the remote method
	    try {
		// A reply class missing locally raises ClassNotFoundException, which is reported as
		// UnmarshalException in the same way as an I/O error.
		ObjectInput in = call.getInputStream(); // unmarshal return
		    com.belnonex.iflow.diradapter.intf.DirSession $result = (com.belnonex.iflow.diradapter.intf.DirSession)
		    in.readObject();
		return $result;
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling"
						      + " return", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling"
						      + " return", e);
	    } finally {
		// Once ref.invoke has returned, done runs whether the read succeeds or fails.
		ref.done(call); // return connection for reuse
	    }
	}
} catch (java.lang.RuntimeException e) {
    // The order of these catches matters: runtime and remote exceptions pass through unchanged,
    // including the Marshal and Unmarshal exceptions built above. Only what they miss reaches the
    // final Exception catch.
    throw e;
} catch (java.rmi.RemoteException e) {
    throw e;
} catch (com.belnonex.iflow.common.exceptions.DdfOperationFailed ex) {
    throw ex;
} catch (java.lang.Exception e) {
    // Any other checked exception, which this method does not declare, is wrapped so callers only
    // ever see the declared types.
    throw new UnexpectedException("undeclared checked exception", e);
}
}

/** Custom Stub  method for getDmsSession */

public com.belnonex.iflow.dmsadapter.intf.DmsSession getDmsSession(long dDFAdapterSessionId) throws com.belnonex.iflow.common.exceptions.DdfOperationFailed, java.rmi.RemoteException{
try {
	if (useNewInvoke) {
	    // Same shape as getDirSession, with its own hash and Method handle; the result is cast to
	    // DmsSession.
	    Object $result = ref.invoke(this, $method_getDmsSession_1, new java.lang.Object[] {new java.lang.Long(dDFAdapterSessionId)}, 1145780047348379566L);
	    return ((com.belnonex.iflow.dmsadapter.intf.DmsSession) $result);
	} else {
	    
	    // Index 1 selects the getDmsSession descriptor.
	    RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeLong(dDFAdapterSessionId); // marshal arguments
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling "
						    + "arguments", e);
	    }
	    ref.invoke(call); // execute the remote method
	    try {
		ObjectInput in = call.getInputStream(); // unmarshal return
		    com.belnonex.iflow.dmsadapter.intf.DmsSession $result = (com.belnonex.iflow.dmsadapter.intf.DmsSession)
		    in.readObject();
		return $result;
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling"
						      + " return", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling"
						      + " return", e);
	    } finally {
		ref.done(call); // return connection for reuse
	    }
	}
} catch (java.lang.RuntimeException e) {
    throw e;
} catch (java.rmi.RemoteException e) {
    throw e;
} catch (com.belnonex.iflow.common.exceptions.DdfOperationFailed ex) {
    throw ex;
} catch (java.lang.Exception e) {
    throw new UnexpectedException("undeclared checked exception", e);
}
}

/** Custom Stub  method for login */

public long login(java.lang.String loginName, java.lang.String password) throws com.belnonex.iflow.common.exceptions.DdfOperationFailed, java.rmi.RemoteException{
try {
	if (useNewInvoke) {
	    Object $result = ref.invoke(this, $method_login_2, new java.lang.Object[] {loginName, password}, -4219151091568557294L);
	    // The reflective path returns the long boxed as a Long, so it is unboxed here; the stream
	    // path reads the primitive directly.
	    return ((java.lang.Long) $result).longValue();
	} else {
	    
	    // Index 2 selects the login descriptor.
	    RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		// loginName is written before password, matching the parameter order in the descriptor.
		out.writeObject(loginName);
		out.writeObject(password); // marshal arguments
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling "
						    + "arguments", e);
	    }
	    ref.invoke(call); // execute the remote method
	    try {
		ObjectInput in = call.getInputStream(); // unmarshal return
		    // The session id comes back as a raw long, so only an IOException can arise on this
		    // read and no ClassNotFoundException branch is needed.
		    long $result = in.readLong();
		return $result;
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling"
						      + " return", e);
	    } finally {
		ref.done(call); // return connection for reuse
	    }
	}
} catch (java.lang.RuntimeException e) {
    throw e;
} catch (java.rmi.RemoteException e) {
    throw e;
} catch (com.belnonex.iflow.common.exceptions.DdfOperationFailed ex) {
    throw ex;
} catch (java.lang.Exception e) {
    throw new UnexpectedException("undeclared checked exception", e);
}
}

/** Custom Stub  method for logout */

public void logout(long sessionID) throws com.belnonex.iflow.common.exceptions.DdfOperationFailed, java.rmi.RemoteException{
try {
	if (useNewInvoke) {
	    // The method returns void, so the value returned by invoke is ignored.
	    ref.invoke(this, $method_logout_3, new java.lang.Object[] {new java.lang.Long(sessionID)}, -7628062564784782153L);
	} else {
	    
	    // Index 3 selects the logout descriptor.
	    RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeLong(sessionID); // marshal arguments
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling "
						    + "arguments", e);
	    }
	    // With no return value nothing is read; done follows directly after invoke returns.
	    ref.invoke(call); // execute the remote method
	    ref.done(call); // return connection for reuse
	}
} catch (java.lang.RuntimeException e) {
    throw e;
} catch (java.rmi.RemoteException e) {
    throw e;
} catch (com.belnonex.iflow.common.exceptions.DdfOperationFailed ex) {
    throw ex;
} catch (java.lang.Exception e) {
    throw new UnexpectedException("undeclared checked exception", e);
}
}

/** Custom Stub  method for resetUsersList */

public void resetUsersList(long ddfSessionId) throws com.belnonex.iflow.common.exceptions.DdfOperationFailed, java.rmi.RemoteException{
try {
	if (useNewInvoke) {
	    ref.invoke(this, $method_resetUsersList_4, new java.lang.Object[] {new java.lang.Long(ddfSessionId)}, 3445715208209933409L);
	} else {
	    
	    // Index 4 selects the resetUsersList descriptor.
	    RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeLong(ddfSessionId); // marshal arguments
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling "
						    + "arguments", e);
	    }
	    ref.invoke(call); // execute the remote method
	    ref.done(call); // return connection for reuse
	}
} catch (java.lang.RuntimeException e) {
    throw e;
} catch (java.rmi.RemoteException e) {
    throw e;
} catch (com.belnonex.iflow.common.exceptions.DdfOperationFailed ex) {
    throw ex;
} catch (java.lang.Exception e) {
    throw new UnexpectedException("undeclared checked exception", e);
}
}

/** Custom Stub  method for setDebugLevel */

public void setDebugLevel(int debugLevel, java.lang.String className, java.lang.String methodName) throws java.rmi.RemoteException{
try {
	if (useNewInvoke) {
	    // The int is boxed as an Integer on this path, while the stream path writes it with
	    // writeInt.
	    ref.invoke(this, $method_setDebugLevel_5, new java.lang.Object[] {new java.lang.Integer(debugLevel), className, methodName}, 4274785788504605855L);
	} else {
	    
	    // Index 5 selects the setDebugLevel descriptor.
	    RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		// The order int, className, methodName must match the descriptor's parameter list.
		out.writeInt(debugLevel);
		out.writeObject(className);
		out.writeObject(methodName); // marshal arguments
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling "
						    + "arguments", e);
	    }
	    ref.invoke(call); // execute the remote method
	    ref.done(call); // return connection for reuse
	}
} catch (java.lang.RuntimeException e) {
    throw e;
} catch (java.rmi.RemoteException e) {
    throw e;
} catch (java.lang.Exception e) {
    // setDebugLevel does not declare DdfOperationFailed, so such an exception from the remote end
    // is wrapped here along with other undeclared ones.
    throw new UnexpectedException("undeclared checked exception", e);
}
}

}
