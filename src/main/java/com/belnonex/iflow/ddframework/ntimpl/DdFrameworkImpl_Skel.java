/*
 * Receives RMI calls on the server side and forwards them to a DdFrameworkImpl. dispatch resolves
 * the method from either an operation number or a method hash, reads the arguments from the call's
 * input stream, releases that stream, invokes the matching method and writes any return value to
 * the result stream. Exceptions thrown by the server method pass out of dispatch unchanged; only
 * stream failures are wrapped, as UnmarshalException when reading and MarshalException when
 * writing.
 */
package com.belnonex.iflow.ddframework.ntimpl;

import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;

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
 * RMI skeleton that dispatches remote calls to DdFrameworkImpl.
 **/
public final class DdFrameworkImpl_Skel implements Skeleton {

    /**
     * Returns a copy so callers cannot reorder the shared array, whose positions are the operation
     * numbers used by dispatch.
     */
    public Operation[] getOperations() {
	return (Operation[]) operations.clone();
    }
    /**
     * The index in this array equals the case number in dispatch, e.g. index 2 is login; the two
     * must stay in step.
     */
    private static final Operation[] operations = {
        new Operation("com.belnonex.iflow.diradapter.intf.DirSession getDirSession(long)"),
        new Operation("com.belnonex.iflow.dmsadapter.intf.DmsSession getDmsSession(long)"),
        new Operation("long login(java.lang.String, java.lang.String)"),
        new Operation("void logout(long)"),
        new Operation("void resetUsersList(long)"),
        new Operation("void setDebugLevel(int, java.lang.String, java.lang.String)")
    };

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception {
	// A negative opnum means the caller identified the method by its hash; each known hash maps to
	// the same index as in operations, and any other hash is rejected.
	if (opnum < 0) {
	    if (hash == 7972379420239059061L) {
		opnum = 0;
	    } else if (hash == 1145780047348379566L) {
		opnum = 1;
	    } else if (hash == -4219151091568557294L) {
		opnum = 2;
	    } else if (hash == -7628062564784782153L) {
		opnum = 3;
	    } else if (hash == 3445715208209933409L) {
		opnum = 4;
	    } else if (hash == 4274785788504605855L) {
		opnum = 5;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // With a non-negative opnum the caller must instead send the interface hash; a different
	    // value means the stub and this skeleton describe different interfaces.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}

	// The cast throws ClassCastException if obj is any other remote type.
	DdFrameworkImpl server = (DdFrameworkImpl) obj;
	switch (opnum) {
	case 0:		// getDirSession(long)
	{
	    // RemoteCall.getInputStream().readLong
            long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// Released in finally so the input stream is freed whether reading succeeds or fails, and
		// always before the server method runs.
		call.releaseInputStream();
	    }
	    // DirSession getDirSession(long)
            DirSession $result = server.getDirSession($param_long_1);
            // returntype = DirSession
	    try {
		// true tells the RMI runtime this is a normal return rather than an exception; the session
		// is then serialized with writeObject.
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 1:		// getDmsSession(long)
	{
	    // RemoteCall.getInputStream().readLong
            long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // DmsSession getDmsSession(long)
            DmsSession $result = server.getDmsSession($param_long_1);
            // returntype = DmsSession
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 2:		// login(java.lang.String, java.lang.String)
	{
            java.lang.String $param_String_1;
            java.lang.String $param_String_2;
	    try {
		ObjectInput in = call.getInputStream();
		// The strings are read in parameter order, userid then password; a ClassNotFoundException
		// while reading is reported as an unmarshalling error too.
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // long login(java.lang.String, java.lang.String)
            long $result = server.login($param_String_1, $param_String_2);
            // returntype = long
	    try {
		ObjectOutput out = call.getResultStream(true);
		// The long result is written as a primitive, matching the declared return type.
		out.writeLong($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 3:		// logout(long)
	{
	    // RemoteCall.getInputStream().readLong
            long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // void logout(long)
            server.logout($param_long_1);
            // returntype = void
	    try {
		// A void method still opens the result stream to signal a normal return; nothing is
		// written to it.
		ObjectOutput out = call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 4:		// resetUsersList(long)
	{
	    // RemoteCall.getInputStream().readLong
            long $param_long_1;
	    try {
		ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // void resetUsersList(long)
            server.resetUsersList($param_long_1);
            // returntype = void
	    try {
		ObjectOutput out = call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 5:		// setDebugLevel(int, java.lang.String, java.lang.String)
	{
	    // RemoteCall.getInputStream().readInt
            int $param_int_1;
            java.lang.String $param_String_2;
            java.lang.String $param_String_3;
	    try {
		ObjectInput in = call.getInputStream();
		// The int level is read first with readInt, then the two strings as objects, matching the
		// parameter order.
		$param_int_1 = in.readInt();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_String_3 = (java.lang.String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // void setDebugLevel(int, java.lang.String, java.lang.String)
            server.setDebugLevel($param_int_1, $param_String_2, $param_String_3);
            // returntype = void
	    try {
		ObjectOutput out = call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	default: {
	    // Reached when a non-negative opnum outside 0 to 5 arrives with the correct interface
	    // hash.
	    throw new UnmarshalException("invalid method number");
	}
	}
    }

    /**
     * Checked only on the operation-number path; hash-based calls skip this comparison.
     */
    private static final long interfaceHash = -8289891907447726006L;
}
