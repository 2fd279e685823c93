/*
 * Client-side proxy for DdFramework that forwards each of its six calls to a remote object through
 * the RemoteRef held in this.ref. A static initializer checks whether RemoteRef offers
 * invoke(Remote, Method, Object[], long). If it does, every method hands a boxed argument array
 * and a per-method hash to that call, then casts or unboxes what comes back. Otherwise each method
 * opens a RemoteCall by its index in the operations table, writes its arguments in declaration
 * order, invokes, reads any result and releases the call with done. Both paths share one exception
 * policy: runtime, remote and declared application exceptions pass through, and any other checked
 * exception is wrapped in UnexpectedException.
 */
package com.belnonex.iflow.ddframework.ntimpl;

import com.belnonex.iflow.common.exceptions.DdfOperationFailed;
import com.belnonex.iflow.ddframework.intf.DdFramework;
import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;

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

public final class DdFrameworkImpl_Stub
extends RemoteStub
implements DdFramework {
    /**
     * Signatures indexed 0 to 5 for the newCall path; each method passes its own fixed index, so
     * the order of this array must stay in step with the index each method uses.
     */
    private static final Operation[] operations = new Operation[]{new Operation("com.belnonex.iflow.diradapter.intf.DirSession getDirSession(long)"), new Operation("com.belnonex.iflow.dmsadapter.intf.DmsSession getDmsSession(long)"), new Operation("long login(java.lang.String, java.lang.String)"), new Operation("void logout(long)"), new Operation("void resetUsersList(long)"), new Operation("void setDebugLevel(int, java.lang.String, java.lang.String)")};
    private static final long interfaceHash = -8289891907447726006L;
    /**
     * RemoteStub is serializable, so the stub itself is written to and read from object streams;
     * this value fixes its serialized class version.
     */
    private static final long serialVersionUID = 2L;
    /**
     * True only when the static probe found the Method-based invoke and all six interface methods;
     * every method reads it to pick its call path.
     */
    private static boolean useNewInvoke;
    /**
     * Reflected DdFramework methods, resolved in the static initializer and read only when
     * useNewInvoke is true, where they tell ref.invoke which remote method to run.
     */
    private static Method $method_getDirSession_0;
    private static Method $method_getDmsSession_1;
    private static Method $method_login_2;
    private static Method $method_logout_3;
    private static Method $method_resetUsersList_4;
    private static Method $method_setDebugLevel_5;
    /**
     * Class objects loaded on first use through loadClass and cached here, so the later getMethod
     * lookups in the static initializer reuse them instead of loading again.
     */
    static Class class$java$rmi$server$RemoteRef;
    static Class class$java$rmi$Remote;
    static Class class$java$lang$reflect$Method;
    static Class class$java$lang$Object$array;
    static Class class$com$fujitsu$iflow$ddframework$intf$DdFramework;
    static Class class$java$lang$String;

    /**
     * Leaves the stub without a RemoteRef; every method dereferences this.ref, so a reference must
     * be in place before any call.
     */
    public DdFrameworkImpl_Stub() {
    }

    /**
     * The reference carries every call to the remote object; the superclass keeps it in this.ref.
     */
    public DdFrameworkImpl_Stub(RemoteRef remoteRef) {
        super(remoteRef);
    }

    /**
     * Asks the remote object for the DirSession tied to the given long. With useNewInvoke, the
     * Long-boxed argument and the method hash go to ref.invoke and the returned object is cast.
     * Otherwise the long is written to a RemoteCall for operation 0 and the result is read back as
     * an object. A DdfOperationFailed raised remotely surfaces from ref.invoke and is rethrown
     * unchanged.
     */
    public DirSession getDirSession(long l) throws DdfOperationFailed, RemoteException {
        try {
            if (useNewInvoke) {
                Object object = this.ref.invoke(this, $method_getDirSession_0, new Object[]{new Long(l)}, 7972379420239059061L);
                return (DirSession)object;
            }
            // Index 0 selects operations[0], the getDirSession signature; the last argument is the
            // interface hash this call protocol sends with each call.
            RemoteCall remoteCall = this.ref.newCall(this, operations, 0, -8289891907447726006L);
            try {
                ObjectOutput objectOutput = remoteCall.getOutputStream();
                // The argument goes out as a primitive long, so the remote side must read it back
                // in that same form and position.
                objectOutput.writeLong(l);
            }
            catch (IOException iOException) {
                // MarshalException is a RemoteException, so the RemoteException handler further
                // down rethrows it unchanged.
                throw new MarshalException("error marshalling arguments", iOException);
            }
            // Sends the call and waits for the reply; an exception the remote method threw is
            // raised here rather than read from the stream.
            this.ref.invoke(remoteCall);
            try {
                ObjectInput object = remoteCall.getInputStream();
                // readObject may have to load the class of the returned object, hence the
                // ClassNotFoundException handler below.
                Object object2 = object.readObject();
                return (DirSession)object2;
            }
            catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            }
            catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            }
            finally {
                // Runs whether reading succeeds or fails, so the call is released once ref.invoke
                // has returned.
                this.ref.done(remoteCall);
            }
        }
        catch (RuntimeException runtimeException) {
            throw runtimeException;
        }
        catch (RemoteException remoteException) {
            throw remoteException;
        }
        catch (DdfOperationFailed ddfOperationFailed) {
            throw ddfOperationFailed;
        }
        catch (Exception exception) {
            // Reached by any checked exception not handled above, for example one from ref.invoke,
            // which is declared to throw Exception.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Same two paths as getDirSession, using operation index 1 and casting the result to
     * DmsSession.
     */
    public DmsSession getDmsSession(long l) throws DdfOperationFailed, RemoteException {
        try {
            if (useNewInvoke) {
                Object object = this.ref.invoke(this, $method_getDmsSession_1, new Object[]{new Long(l)}, 1145780047348379566L);
                return (DmsSession)object;
            }
            RemoteCall remoteCall = this.ref.newCall(this, operations, 1, -8289891907447726006L);
            try {
                ObjectOutput objectOutput = remoteCall.getOutputStream();
                objectOutput.writeLong(l);
            }
            catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            }
            this.ref.invoke(remoteCall);
            try {
                ObjectInput object = remoteCall.getInputStream();
                Object object2 = object.readObject();
                return (DmsSession)object2;
            }
            catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            }
            catch (ClassNotFoundException classNotFoundException) {
                throw new UnmarshalException("error unmarshalling return", classNotFoundException);
            }
            finally {
                this.ref.done(remoteCall);
            }
        }
        catch (RuntimeException runtimeException) {
            throw runtimeException;
        }
        catch (RemoteException remoteException) {
            throw remoteException;
        }
        catch (DdfOperationFailed ddfOperationFailed) {
            throw ddfOperationFailed;
        }
        catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends both strings as serialized objects and gets back a primitive long. On the Method path
     * ref.invoke returns a boxed Long that is unboxed on return. On the newCall path the value is
     * read with readLong, which loads no classes, so only IOException needs mapping.
     */
    public long login(String string, String string2) throws DdfOperationFailed, RemoteException {
        try {
            if (useNewInvoke) {
                Object object = this.ref.invoke(this, $method_login_2, new Object[]{string, string2}, -4219151091568557294L);
                return (Long)object;
            }
            RemoteCall remoteCall = this.ref.newCall(this, operations, 2, -8289891907447726006L);
            try {
                ObjectOutput objectOutput = remoteCall.getOutputStream();
                // string first, then string2: this write order is the parameter order the remote
                // side reads in.
                objectOutput.writeObject(string);
                objectOutput.writeObject(string2);
            }
            catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            }
            this.ref.invoke(remoteCall);
            try {
                ObjectInput object = remoteCall.getInputStream();
                long object2 = object.readLong();
                return object2;
            }
            catch (IOException iOException) {
                throw new UnmarshalException("error unmarshalling return", iOException);
            }
            finally {
                this.ref.done(remoteCall);
            }
        }
        catch (RuntimeException runtimeException) {
            throw runtimeException;
        }
        catch (RemoteException remoteException) {
            throw remoteException;
        }
        catch (DdfOperationFailed ddfOperationFailed) {
            throw ddfOperationFailed;
        }
        catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Void call with operation index 3: the long is written, the call is invoked and released, and
     * nothing is read back.
     */
    public void logout(long l) throws DdfOperationFailed, RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $method_logout_3, new Object[]{new Long(l)}, -7628062564784782153L);
                return;
            }
            RemoteCall remoteCall = this.ref.newCall(this, operations, 3, -8289891907447726006L);
            try {
                ObjectOutput objectOutput = remoteCall.getOutputStream();
                objectOutput.writeLong(l);
            }
            catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            }
            this.ref.invoke(remoteCall);
            this.ref.done(remoteCall);
        }
        catch (RuntimeException runtimeException) {
            throw runtimeException;
        }
        catch (RemoteException remoteException) {
            throw remoteException;
        }
        catch (DdfOperationFailed ddfOperationFailed) {
            throw ddfOperationFailed;
        }
        catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Same flow as logout, with operation index 4.
     */
    public void resetUsersList(long l) throws DdfOperationFailed, RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $method_resetUsersList_4, new Object[]{new Long(l)}, 3445715208209933409L);
                return;
            }
            RemoteCall remoteCall = this.ref.newCall(this, operations, 4, -8289891907447726006L);
            try {
                ObjectOutput objectOutput = remoteCall.getOutputStream();
                objectOutput.writeLong(l);
            }
            catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            }
            this.ref.invoke(remoteCall);
            this.ref.done(remoteCall);
        }
        catch (RuntimeException runtimeException) {
            throw runtimeException;
        }
        catch (RemoteException remoteException) {
            throw remoteException;
        }
        catch (DdfOperationFailed ddfOperationFailed) {
            throw ddfOperationFailed;
        }
        catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Declares only RemoteException, so unlike the other methods there is no DdfOperationFailed
     * handler, and any other checked exception ends up wrapped in UnexpectedException. The int is
     * boxed as Integer on the Method path. On the newCall path it is written as a primitive int,
     * followed by both strings.
     */
    @Override
	public void setDebugLevel(int n, String string, String string2) throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $method_setDebugLevel_5, new Object[]{new Integer(n), string, string2}, 4274785788504605855L);
                return;
            }
            RemoteCall remoteCall = this.ref.newCall(this, operations, 5, -8289891907447726006L);
            try {
                ObjectOutput objectOutput = remoteCall.getOutputStream();
                objectOutput.writeInt(n);
                objectOutput.writeObject(string);
                objectOutput.writeObject(string2);
            }
            catch (IOException iOException) {
                throw new MarshalException("error marshalling arguments", iOException);
            }
            this.ref.invoke(remoteCall);
            this.ref.done(remoteCall);
        }
        catch (RuntimeException runtimeException) {
            throw runtimeException;
        }
        catch (RemoteException remoteException) {
            throw remoteException;
        }
        catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can sit inside
     * the static initializer's expressions; that error is not caught there and fails
     * initialization of this class.
     */
    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    static {
        // Probes RemoteRef for invoke(Remote, Method, Object[], long); if it is absent, getMethod
        // throws NoSuchMethodException and control jumps to the catch, leaving useNewInvoke false.
        try {
            (class$java$rmi$server$RemoteRef == null ? (class$java$rmi$server$RemoteRef = DdFrameworkImpl_Stub.loadClass("java.rmi.server.RemoteRef")) : class$java$rmi$server$RemoteRef).getMethod("invoke", class$java$rmi$Remote == null ? (class$java$rmi$Remote = DdFrameworkImpl_Stub.loadClass("java.rmi.Remote")) : class$java$rmi$Remote, class$java$lang$reflect$Method == null ? (class$java$lang$reflect$Method = DdFrameworkImpl_Stub.loadClass("java.lang.reflect.Method")) : class$java$lang$reflect$Method, class$java$lang$Object$array == null ? (class$java$lang$Object$array = DdFrameworkImpl_Stub.loadClass("[Ljava.lang.Object;")) : class$java$lang$Object$array, Long.TYPE);
            // Set before the six lookups below; a NoSuchMethodException from any of them resets it
            // in the catch, so the Method path is used only when all six Method fields were found.
            useNewInvoke = true;
            // Each cached-class expression loads the class only while its field is still null,
            // then reuses it for the remaining lookups.
            $method_getDirSession_0 = (class$com$fujitsu$iflow$ddframework$intf$DdFramework == null ? (class$com$fujitsu$iflow$ddframework$intf$DdFramework = DdFrameworkImpl_Stub.loadClass("com.belnonex.iflow.ddframework.intf.DdFramework")) : class$com$fujitsu$iflow$ddframework$intf$DdFramework).getMethod("getDirSession", Long.TYPE);
            $method_getDmsSession_1 = (class$com$fujitsu$iflow$ddframework$intf$DdFramework == null ? (class$com$fujitsu$iflow$ddframework$intf$DdFramework = DdFrameworkImpl_Stub.loadClass("com.belnonex.iflow.ddframework.intf.DdFramework")) : class$com$fujitsu$iflow$ddframework$intf$DdFramework).getMethod("getDmsSession", Long.TYPE);
            $method_login_2 = (class$com$fujitsu$iflow$ddframework$intf$DdFramework == null ? (class$com$fujitsu$iflow$ddframework$intf$DdFramework = DdFrameworkImpl_Stub.loadClass("com.belnonex.iflow.ddframework.intf.DdFramework")) : class$com$fujitsu$iflow$ddframework$intf$DdFramework).getMethod("login", class$java$lang$String == null ? (class$java$lang$String = DdFrameworkImpl_Stub.loadClass("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = DdFrameworkImpl_Stub.loadClass("java.lang.String")) : class$java$lang$String);
            $method_logout_3 = (class$com$fujitsu$iflow$ddframework$intf$DdFramework == null ? (class$com$fujitsu$iflow$ddframework$intf$DdFramework = DdFrameworkImpl_Stub.loadClass("com.belnonex.iflow.ddframework.intf.DdFramework")) : class$com$fujitsu$iflow$ddframework$intf$DdFramework).getMethod("logout", Long.TYPE);
            $method_resetUsersList_4 = (class$com$fujitsu$iflow$ddframework$intf$DdFramework == null ? (class$com$fujitsu$iflow$ddframework$intf$DdFramework = DdFrameworkImpl_Stub.loadClass("com.belnonex.iflow.ddframework.intf.DdFramework")) : class$com$fujitsu$iflow$ddframework$intf$DdFramework).getMethod("resetUsersList", Long.TYPE);
            // Parameter types Integer.TYPE, String, String must match the DdFramework declaration
            // exactly, or getMethod fails and every call uses newCall.
            $method_setDebugLevel_5 = (class$com$fujitsu$iflow$ddframework$intf$DdFramework == null ? (class$com$fujitsu$iflow$ddframework$intf$DdFramework = DdFrameworkImpl_Stub.loadClass("com.belnonex.iflow.ddframework.intf.DdFramework")) : class$com$fujitsu$iflow$ddframework$intf$DdFramework).getMethod("setDebugLevel", Integer.TYPE, class$java$lang$String == null ? (class$java$lang$String = DdFrameworkImpl_Stub.loadClass("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = DdFrameworkImpl_Stub.loadClass("java.lang.String")) : class$java$lang$String);
        }
        catch (NoSuchMethodException noSuchMethodException) {
            // Without the Method-based invoke, every call goes through newCall with the operations
            // table.
            useNewInvoke = false;
        }
    }
}
