/*
 * Receives remote calls on the server side and turns them into calls on a DirAdapterImpl. For each
 * call, dispatch picks the operation, reads its arguments from the call's input stream and
 * releases that stream. It then invokes the server method and opens the result stream, writing any
 * return value to it. The operation table's order and the per-method hashes must match those in
 * DirAdapterImpl_Stub, since the stub sends either an index with the interface hash or a method
 * hash alone.
 */
package com.belnonex.iflow.diradapter.jndiimpl;

import com.belnonex.iflow.diradapter.intf.DirSession;

import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class DirAdapterImpl_Skel
    implements Skeleton
{
    /**
     * A position in this array is the opnum of an index-based call, and it must follow the same
     * order as the cases in dispatch and the stub's table.
     */
    private static final Operation[] operations = {
        new Operation("com.belnonex.iflow.diradapter.intf.DirSession createDirSession(long, java.lang.String, long)"),
        new Operation("void destroyDirSession(long)"),
        new Operation("boolean isReady()"),
        new Operation("void setDebugLevel(int, java.lang.String, java.lang.String)")
    };
    
    /**
     * Index-based calls must carry this value; any other value makes dispatch throw
     * SkeletonMismatchException.
     */
    private static final long interfaceHash = 8812045130350253399L;
    
    /**
     * Limits the argument stream to strings and primitive values, which are
     * the only argument types of the operations of this skeleton.
     */
    private static void acceptStringArgumentsOnly(ObjectInput in) {
	// Only an ObjectInputStream can take a filter; another ObjectInput is read without one. Any
	// filter check that names a class is rejected, while checks without a class are left
	// undecided.
	if (in instanceof ObjectInputStream) {
	    ((ObjectInputStream) in).setObjectInputFilter(info ->
		info.serialClass() == null
		    ? ObjectInputFilter.Status.UNDECIDED
		    : ObjectInputFilter.Status.REJECTED);
	}
    }
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller sent a per-method hash instead of an index, so the hash
	// selects the case. An unknown hash fails with UnmarshalException.
	if (opnum < 0) {
	    if (hash == 9200476427941870368L) {
		opnum = 0;
	    } else if (hash == 3014402365362958250L) {
		opnum = 1;
	    } else if (hash == 5601281247722995301L) {
		opnum = 2;
	    } else if (hash == 4274785788504605855L) {
		opnum = 3;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	// obj must be a DirAdapterImpl; any other Remote fails here with ClassCastException.
	DirAdapterImpl server = (DirAdapterImpl) obj;
	switch (opnum) {
	case 0:
	{
	    long localArg_0;
	    String localArg_1;
	    long localArg_2;
	    try {
		ObjectInput in = call.getInputStream();
		// The filter is installed before the first readObject, so the userid is read under it.
		acceptStringArgumentsOnly(in);
		localArg_0 = in.readLong();
		localArg_1 = (String) in.readObject();
		localArg_2 = in.readLong();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// The input stream is released in every case, even after a read error, before the server
		// method runs.
		call.releaseInputStream();
	    }
	    // Exceptions from the server method leave dispatch unchanged, before any result stream is
	    // opened.
	    DirSession $result = server.createDirSession(localArg_0, localArg_1, localArg_2);
	    try {
		// Passing true marks a normal return, and the session object is then serialized to the
		// caller.
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 1:
	{
	    long localArg_0;
	    try {
		ObjectInput in = call.getInputStream();
		// Only a long is read, so this case sets no filter.
		localArg_0 = in.readLong();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.destroyDirSession(localArg_0);
	    try {
		// The result stream is still opened to signal a normal return, although nothing is written
		// to it.
		ObjectOutput out = call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 2:
	{
	    // isReady takes no arguments, so the input stream is released without reading anything.
	    call.releaseInputStream();
	    boolean $result = server.isReady();
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeBoolean($result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 3:
	{
	    int localArg_0;
	    String localArg_1;
	    String localArg_2;
	    try {
		ObjectInput in = call.getInputStream();
		acceptStringArgumentsOnly(in);
		localArg_0 = in.readInt();
		localArg_1 = (String) in.readObject();
		localArg_2 = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.setDebugLevel(localArg_0, localArg_1, localArg_2);
	    try {
		ObjectOutput out = call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	// An index of 4 or more that arrives with the correct interface hash ends here.
	default:
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    public Operation[] getOperations()
    {
	// A copy is returned so that callers cannot alter the shared table.
	return (Operation[]) operations.clone();
    }
}
