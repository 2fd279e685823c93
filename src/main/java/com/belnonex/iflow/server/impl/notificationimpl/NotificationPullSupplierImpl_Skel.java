/*
 * Server-side RMI dispatcher for NotificationPullSupplierImpl. It maps an incoming call to one of
 * five operations, reads any argument from the call's input stream, invokes the method on the
 * implementation and writes the result back. Operation numbers follow the order of the operations
 * array, which matches the stub's array. Calls arrive either with a negative opnum and a
 * per-method hash, or with an opnum and the interface hash.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.server.dataobjects.NotificationEvent;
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

public final class NotificationPullSupplierImpl_Skel
    implements Skeleton
{
    /**
     * Indexed by operation number. Order and signatures must stay identical to the stub's table,
     * because on the index-based path only the position is sent.
     */
    private static final Operation[] operations = {
	new Operation("void addEvent(com.belnonex.iflow.server.dataobjects.NotificationEvent)"),
	new Operation("byte getCorbaObjectId()[]"),
	new Operation("com.belnonex.iflow.server.intf.NotificationPushObserver getNotificationPushObserver()"),
	new Operation("com.belnonex.iflow.server.dataobjects.NotificationEvent pull()"),
	new Operation("void setCorbaObjectId(byte[])")
    };
    
    /**
     * Must equal the stub's interfaceHash; a mismatch is rejected with SkeletonMismatchException.
     */
    private static final long interfaceHash = -7143257888038210597L;
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the caller sent a per-method hash instead of an index. Each known
	// hash is translated to its method's position in operations, and an unknown hash is rejected
	// as an unmarshalling error.
	if (opnum < 0) {
	    if (hash == 8978252913632438359L) {
		opnum = 0;
	    } else if (hash == 8352580680597027451L) {
		opnum = 1;
	    } else if (hash == -993406118146712525L) {
		opnum = 2;
	    } else if (hash == 3931286172717077558L) {
		opnum = 3;
	    } else if (hash == 3696494524233370054L) {
		opnum = 4;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}

	// The cast throws ClassCastException if this dispatcher is handed any other remote object.
	NotificationPullSupplierImpl server = (NotificationPullSupplierImpl) obj;
	switch (opnum) {
	case 0:  // addEvent(NotificationEvent)
	{
	    NotificationEvent $param_NotificationEvent_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_NotificationEvent_1 = (NotificationEvent) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// Released in finally so the input stream is freed whether or not reading the argument
		// succeeds; the server method is called only after that.
		call.releaseInputStream();
	    }
	    server.addEvent($param_NotificationEvent_1);
	    try {
		// A void method still opens the result stream, with true marking a normal return, so the
		// caller learns the call completed.
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 1:  // getCorbaObjectId()
	{
	    call.releaseInputStream();
	    byte[] $result = server.getCorbaObjectId();
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 2:  // getNotificationPushObserver()
	{
	    call.releaseInputStream();
	    NotificationPushObserver $result = server.getNotificationPushObserver();
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 3:  // pull()
	{
	    // The implementation's pull blocks until an event is queued, so this dispatch is held for
	    // that whole time before anything is written back.
	    call.releaseInputStream();
	    NotificationEvent $result = server.pull();
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 4:  // setCorbaObjectId(byte[])
	{
	    byte[] $param_arrayOf_byte_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_arrayOf_byte_1 = (byte[]) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// Same order as addEvent: the array argument is read and the stream released before
		// setCorbaObjectId runs.
		call.releaseInputStream();
	    }
	    server.setCorbaObjectId($param_arrayOf_byte_1);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	default:
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    public Operation[] getOperations() {
	// Returns a copy so callers cannot change the shared static table.
	return (Operation[]) operations.clone();
    }
}
