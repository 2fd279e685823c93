/*
 * Client-side proxy that forwards each DmsSession call over Java RMI to a remote session object
 * through the inherited RemoteRef. A static initializer picks one of two wire protocols once per
 * class load, and every call then uses it. The reflective protocol, invoke(Remote, Method,
 * Object[], long), is used when RemoteRef offers it and every interface method resolves; otherwise
 * the stream protocol is built from newCall, the operations table and interfaceHash. On the stream
 * path each method writes its arguments in declaration order, invokes, reads any return value,
 * then calls done. Every method rethrows runtime, remote and DmsOperationFailed exceptions
 * unchanged and wraps any other checked exception in UnexpectedException.
 */
package com.belnonex.iflow.dmsadapter.impl;

import com.belnonex.iflow.common.exceptions.DmsOperationFailed;
import com.belnonex.iflow.dmsadapter.dataobjects.Entity;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;

import java.io.DataOutput;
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
 * Holds no per-instance state besides the reference inherited from RemoteStub; all dispatch data
 * is static and shared by every instance.
 */
public final class DmsSessionImpl_Stub
    extends RemoteStub
    implements DmsSession
{
    /**
     * Operation descriptors for the stream protocol. An entry's position is the operation number
     * its method passes to newCall, so checkIn is 0 and writeToFile is 13; reordering or inserting
     * an entry shifts every later number.
     */
    private static final Operation[] operations = {
	new Operation("void checkIn(java.lang.String, int)"),
	new Operation("void checkInNew(java.lang.String, java.lang.String, boolean)"),
	new Operation("java.lang.String checkOut(java.lang.String, java.lang.String)"),
	new Operation("void closeFile(int, boolean, boolean)"),
	new Operation("void deleteFile(java.lang.String)"),
	new Operation("void destroyUserDirectory(java.lang.String)"),
	new Operation("com.belnonex.iflow.dmsadapter.dataobjects.Entity getDocuments(java.lang.String)[]"),
	new Operation("java.lang.String getReadDirectory()"),
	new Operation("java.lang.String getRootDirectories()[]"),
	new Operation("java.lang.String getWriteDirectory()"),
	new Operation("int openForReading(java.lang.String, int)"),
	new Operation("int opentForWritting(java.lang.String, int)"),
	new Operation("byte readFile(int)[]"),
	new Operation("void writeToFile(int, byte[], int)")
    };
    
    /**
     * Sent with every stream-protocol call as the hash of the interface as a whole; the reflective
     * protocol passes a separate fixed long per method instead.
     */
    private static final long interfaceHash = 1698526014485580543L;
    /**
     * Fixes the serialized-form version of the stub class, so Java serialization does not compute
     * one from the class shape.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Written only by the static initializer and read by every method to choose the protocol;
     * false sends every call down the stream path, where the Method fields are never touched.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles for the DmsSession methods, used only when useNewInvoke is true; each
     * numeric suffix equals that method's position in operations.
     */
    private static java.lang.reflect.Method $method_checkIn_0;
    private static java.lang.reflect.Method $method_checkInNew_1;
    private static java.lang.reflect.Method $method_checkOut_2;
    private static java.lang.reflect.Method $method_closeFile_3;
    private static java.lang.reflect.Method $method_deleteFile_4;
    private static java.lang.reflect.Method $method_destroyUserDirectory_5;
    private static java.lang.reflect.Method $method_getDocuments_6;
    private static java.lang.reflect.Method $method_getReadDirectory_7;
    private static java.lang.reflect.Method $method_getRootDirectories_8;
    private static java.lang.reflect.Method $method_getWriteDirectory_9;
    private static java.lang.reflect.Method $method_openForReading_10;
    private static java.lang.reflect.Method $method_opentForWritting_11;
    private static java.lang.reflect.Method $method_readFile_12;
    private static java.lang.reflect.Method $method_writeToFile_13;
    
    static {
	// A NoSuchMethodException from the RemoteRef probe or from any of the DmsSession lookups lands
	// in the single catch below and turns the reflective protocol off.
	try {
	    // Use the method-based invoke protocol only if RemoteRef offers invoke(Remote, Method, Object[], long)
	    Class<?> remoteRefClass = (classForName("java.rmi.server.RemoteRef"));
	    // The returned Method is discarded; only whether getMethod throws matters. Long.TYPE
	    // stands for the primitive long parameter, not java.lang.Long.
	    remoteRefClass.getMethod("invoke", new Class[] {
		(classForName("java.rmi.Remote")),
		(classForName("java.lang.reflect.Method")),
		(classForName("[Ljava.lang.Object;")),
		Long.TYPE
	    });
	    // Set before the DmsSession lookups; if one of them throws, the catch resets it, so a
	    // partly filled set of Method fields is never used.
	    useNewInvoke = true;
	    // Parameter types must match the DmsSession declarations exactly, with Integer.TYPE for
	    // int; otherwise getMethod throws and the stub falls back to the stream protocol.
	    $method_checkIn_0 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("checkIn", new Class[] {
		(classForName("java.lang.String")),
		Integer.TYPE
	    });
	    $method_checkInNew_1 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("checkInNew", new Class[] {
		(classForName("java.lang.String")),
		(classForName("java.lang.String")),
		Boolean.TYPE
	    });
	    $method_checkOut_2 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("checkOut", new Class[] {
		(classForName("java.lang.String")),
		(classForName("java.lang.String"))
	    });
	    $method_closeFile_3 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("closeFile", new Class[] {
		Integer.TYPE,
		Boolean.TYPE,
		Boolean.TYPE
	    });
	    $method_deleteFile_4 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("deleteFile", new Class[] {
		(classForName("java.lang.String"))
	    });
	    $method_destroyUserDirectory_5 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("destroyUserDirectory", new Class[] {
		(classForName("java.lang.String"))
	    });
	    $method_getDocuments_6 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("getDocuments", new Class[] {
		(classForName("java.lang.String"))
	    });
	    // Methods without parameters are looked up with an empty type array.
	    $method_getReadDirectory_7 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("getReadDirectory", new Class[0]);
	    $method_getRootDirectories_8 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("getRootDirectories", new Class[0]);
	    $method_getWriteDirectory_9 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("getWriteDirectory", new Class[0]);
	    $method_openForReading_10 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("openForReading", new Class[] {
		(classForName("java.lang.String")),
		Integer.TYPE
	    });
	    $method_opentForWritting_11 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("opentForWritting", new Class[] {
		(classForName("java.lang.String")),
		Integer.TYPE
	    });
	    $method_readFile_12 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("readFile", new Class[] {
		Integer.TYPE
	    });
	    // "[B" is the JVM name of byte[], matching the data parameter of writeToFile.
	    $method_writeToFile_13 = (classForName("com.belnonex.iflow.dmsadapter.intf.DmsSession")).getMethod("writeToFile", new Class[] {
		Integer.TYPE,
		(classForName("[B")),
		Integer.TYPE
	    });
	}
	catch (NoSuchMethodException e) {
	    // ClassNotFoundException never reaches here: classForName turns it into
	    // NoClassDefFoundError, so a missing class makes class initialization fail instead of
	    // falling back.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Creates a stub with no RemoteRef; every method dereferences ref, so one must be in place
     * before any call.
     */
    public DmsSessionImpl_Stub()
    { }
    
    public DmsSessionImpl_Stub(RemoteRef ref)
    {
	// RemoteStub stores this in its protected ref field, through which every call below is made.
	super(ref);
    }
    
    /**
     * Sends path as an object and mode as a primitive int. On the stream path this write order
     * forms the wire layout of the arguments, so it must not change.
     */
    public void checkIn(String path, int mode)
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		// The int is boxed because the reflective protocol takes arguments as an Object array; the
		// long is this method's fixed hash argument to RemoteRef.invoke.
		this.ref.invoke(this, $method_checkIn_0, new Object[] {
		    path, new Integer(mode)
		    }, 6839296007472279287L);
	    }
	    else {
		// Index 0 selects the checkIn entry of operations.
		RemoteCall call = this.ref.newCall(this, operations, 0, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(path);
		    out.writeInt(mode);
		}
		catch (IOException e) {
		    // Wrapping in MarshalException makes the failure a RemoteException, so the catch
		    // ladder below passes it on unchanged.
		    throw new MarshalException("error marshalling arguments", e);
		}
		this.ref.invoke(call);
		// Releases the call once the void invocation returns; there is no result to read first.
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    // Unchecked failures, including ClassCastException from a result cast, reach the caller as
	    // raised.
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    // Reached only by checked exceptions other than RemoteException and DmsOperationFailed,
	    // which can arise because RemoteRef.invoke declares Exception. They become
	    // UnexpectedException, a RemoteException subtype that fits the declared throws clause.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Marshals two strings and a boolean under operation number 1; the boolean is boxed on the
     * reflective path and written with writeBoolean on the stream path.
     */
    public void checkInNew(String source, String target, boolean flag)
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		this.ref.invoke(this, $method_checkInNew_1, new Object[] {
		    source, target, new Boolean(flag)
		    }, 2001882328421983461L);
	    }
	    else {
		RemoteCall call = this.ref.newCall(this, operations, 1, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(source);
		    out.writeObject(target);
		    out.writeBoolean(flag);
		}
		catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		this.ref.invoke(call);
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns the String produced remotely; on the stream path the return happens inside a try
     * whose finally still runs done, whether reading succeeds or fails.
     */
    public String checkOut(String source, String target)
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		// The Object from invoke is cast to String; a result of any other type raises
		// ClassCastException, which the ladder rethrows.
		return (String) this.ref.invoke(this, $method_checkOut_2, new Object[] {
		    source, target
		    }, -2952835877651210035L);
	    }
	    // No else is needed here because the reflective branch always returns.
	    RemoteCall call = this.ref.newCall(this, operations, 2, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(source);
		out.writeObject(target);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    this.ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		// readObject can throw ClassNotFoundException when the returned class cannot be resolved
		// locally; both failure kinds become UnmarshalException.
		return (String) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		// Runs after the result is read and also when unmarshalling fails.
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Resolves a class with Class.forName and converts ClassNotFoundException into
     * NoClassDefFoundError, an Error that escapes the static initializer's NoSuchMethodException
     * catch.
     */
    static Class classForName(String className)
    {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    /**
     * Sends an int handle and two booleans under operation number 3, in that order.
     */
    public void closeFile(int handle, boolean firstFlag, boolean secondFlag)
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		this.ref.invoke(this, $method_closeFile_3, new Object[] {
		    new Integer(handle), new Boolean(firstFlag), new Boolean(secondFlag)
		    }, 5738924389157899277L);
	    }
	    else {
		RemoteCall call = this.ref.newCall(this, operations, 3, interfaceHash);
		try {
		    // ObjectOutput extends DataOutput, and all three arguments are primitives, so the
		    // narrower view covers writeInt and writeBoolean.
		    DataOutput out = call.getOutputStream();
		    out.writeInt(handle);
		    out.writeBoolean(firstFlag);
		    out.writeBoolean(secondFlag);
		}
		catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		this.ref.invoke(call);
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends a single path object under operation number 4 and returns nothing.
     */
    public void deleteFile(String path)
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		this.ref.invoke(this, $method_deleteFile_4, new Object[] {
		    path
		    }, -8487335724984782172L);
	    }
	    else {
		RemoteCall call = this.ref.newCall(this, operations, 4, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(path);
		}
		catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		this.ref.invoke(call);
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Same shape as deleteFile, using operation number 5 and its own method hash.
     */
    public void destroyUserDirectory(String directory)
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		this.ref.invoke(this, $method_destroyUserDirectory_5, new Object[] {
		    directory
		    }, -3670198727188531413L);
	    }
	    else {
		RemoteCall call = this.ref.newCall(this, operations, 5, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(directory);
		}
		catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		this.ref.invoke(call);
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns the Entity array sent back by the remote side; if the Entity class cannot be
     * resolved here, readObject throws ClassNotFoundException, reported as UnmarshalException.
     */
    public Entity[] getDocuments(String directory)
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		return (Entity[]) this.ref.invoke(this, $method_getDocuments_6, new Object[] {
		    directory
		    }, 1009244896069190272L);
	    }
	    RemoteCall call = this.ref.newCall(this, operations, 6, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(directory);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    this.ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (Entity[]) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Takes no arguments: the reflective path passes null for the argument array, and the stream
     * path writes nothing between newCall and invoke.
     */
    public String getReadDirectory()
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		return (String) this.ref.invoke(this, $method_getReadDirectory_7, null, -3316140938233297551L);
	    }
	    RemoteCall call = this.ref.newCall(this, operations, 7, interfaceHash);
	    this.ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (String) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Like getReadDirectory but casts the result to String[] under operation number 8; a null
     * result passes the cast unchanged.
     */
    public String[] getRootDirectories()
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		return (String[]) this.ref.invoke(this, $method_getRootDirectories_8, null, 6998669277124049907L);
	    }
	    RemoteCall call = this.ref.newCall(this, operations, 8, interfaceHash);
	    this.ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (String[]) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Mirrors getReadDirectory with operation number 9 and its own method hash.
     */
    public String getWriteDirectory()
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		return (String) this.ref.invoke(this, $method_getWriteDirectory_9, null, 7643526422717428963L);
	    }
	    RemoteCall call = this.ref.newCall(this, operations, 9, interfaceHash);
	    this.ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (String) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Returns a primitive int: the reflective path unboxes the Integer from invoke, and the stream
     * path reads it with readInt.
     */
    public int openForReading(String path, int mode)
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		// A null result would make intValue throw NullPointerException, which the ladder rethrows
		// as a RuntimeException.
		return ((Integer) this.ref.invoke(this, $method_openForReading_10, new Object[] {
		    path, new Integer(mode)
		    }, -1200527402388999511L)).intValue();
	    }
	    RemoteCall call = this.ref.newCall(this, operations, 10, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(path);
		out.writeInt(mode);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    this.ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		// readInt, unlike readObject, cannot throw ClassNotFoundException, so only IOException is
		// translated below.
		return in.readInt();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Same marshalling and result handling as openForReading, with operation number 11 and its own
     * method hash.
     */
    public int opentForWritting(String path, int mode)
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		return ((Integer) this.ref.invoke(this, $method_opentForWritting_11, new Object[] {
		    path, new Integer(mode)
		    }, -267232966015349204L)).intValue();
	    }
	    RemoteCall call = this.ref.newCall(this, operations, 11, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(path);
		out.writeInt(mode);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    this.ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return in.readInt();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends the handle as a primitive int and receives the bytes as one serialized array, so the
     * whole result arrives in a single reply.
     */
    public byte[] readFile(int handle)
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		return (byte[]) this.ref.invoke(this, $method_readFile_12, new Object[] {
		    new Integer(handle)
		    }, -2828553314418995213L);
	    }
	    RemoteCall call = this.ref.newCall(this, operations, 12, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeInt(handle);
	    }
	    catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    this.ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return (byte[]) in.readObject();
	    }
	    catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    }
	    finally {
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends handle, data and length in that order under operation number 13; the stub itself never
     * compares length with data.length.
     */
    public void writeToFile(int handle, byte[] data, int length)
	throws DmsOperationFailed, RemoteException
    {
	try
	{
	    if (useNewInvoke) {
		this.ref.invoke(this, $method_writeToFile_13, new Object[] {
		    new Integer(handle), data, new Integer(length)
		    }, 3757999407492050273L);
	    }
	    else {
		RemoteCall call = this.ref.newCall(this, operations, 13, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(handle);
		    // The array travels whole as one serialized object; a null array is written as a null
		    // reference.
		    out.writeObject(data);
		    out.writeInt(length);
		}
		catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		this.ref.invoke(call);
		this.ref.done(call);
	    }
	}
	catch (RuntimeException e) {
	    throw e;
	}
	catch (RemoteException e) {
	    throw e;
	}
	catch (DmsOperationFailed failed) {
	    throw failed;
	}
	catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
