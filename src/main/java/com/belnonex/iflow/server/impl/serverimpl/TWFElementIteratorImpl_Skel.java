/*
 * Receives remote calls for TWFElementIteratorImpl through the java.rmi.server.Skeleton interface.
 * dispatch works out an operation number, either from the per-method hash sent with a negative
 * number or from a non-negative number checked against the interface hash. It then reads the
 * arguments, invokes the matching method and writes the result. The order of the operations table
 * fixes the numbering, so it and the cases in dispatch must stay in step.
 */
package com.belnonex.iflow.server.impl.serverimpl;

public final class TWFElementIteratorImpl_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * The index in this array is the operation number used by dispatch, 0 for filter through 7 for
     * useGroups; only these eight methods are dispatched.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("com.belnonex.iflow.server.dataobjects.TWFFilter filter()"),
	new java.rmi.server.Operation("com.belnonex.iflow.server.dataobjects.IteratorElement getNext()"),
	new java.rmi.server.Operation("com.belnonex.iflow.server.dataobjects.IteratorElement getNextBatch(long, int)[]"),
	new java.rmi.server.Operation("com.belnonex.iflow.server.dataobjects.IteratorElement getNextN(long)[]"),
	new java.rmi.server.Operation("long getObjectId()"),
	new java.rmi.server.Operation("com.belnonex.iflow.server.dataobjects.IteratorElement getPreviousBatch(long, int)[]"),
	new java.rmi.server.Operation("void setObjectId(long)"),
	new java.rmi.server.Operation("void useGroups(boolean)")
    };
    
    /**
     * Checked against the hash sent with a non-negative operation number; a mismatch raises
     * SkeletonMismatchException.
     */
    private static final long interfaceHash = 4854197803889822725L;
    
    public java.rmi.server.Operation[] getOperations() {
	// Returns a copy so callers cannot reorder or replace entries of the shared static table.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller named the method by its hash. Each known hash maps to one
	// index in operations, and any other hash is rejected as invalid.
	if (opnum < 0) {
	    if (hash == -150234893071813619L) {
		opnum = 0;
	    } else if (hash == 2230393742684813537L) {
		opnum = 1;
	    } else if (hash == -4762630636570880014L) {
		opnum = 2;
	    } else if (hash == -3252276992267975121L) {
		opnum = 3;
	    } else if (hash == 7587031808695879738L) {
		opnum = 4;
	    } else if (hash == -4717077971419452784L) {
		opnum = 5;
	    } else if (hash == 7175097115535063469L) {
		opnum = 6;
	    } else if (hash == 109345771144211008L) {
		opnum = 7;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// The cast throws ClassCastException if obj is not this implementation.
	TWFElementIteratorImpl server = (TWFElementIteratorImpl) obj;
	switch (opnum) {
	case 0:
	{
	    // There are no arguments to read, so the input stream is released before the call.
	    call.releaseInputStream();
	    com.belnonex.iflow.server.dataobjects.TWFFilter $result = server.filter();
	    try {
		// Passing true marks a normal return; the result object is serialized, and a write failure
		// becomes MarshalException.
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 1:
	{
	    call.releaseInputStream();
	    com.belnonex.iflow.server.dataobjects.IteratorElement $result = server.getNext();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 2:
	{
	    long $param_long_1;
	    int $param_int_2;
	    try {
		// Arguments are read as primitives in declared order, long then int, and the input stream
		// is released in finally whether or not reading succeeded.
		java.io.DataInput in = call.getInputStream();
		$param_long_1 = in.readLong();
		$param_int_2 = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // Exceptions from the server method itself propagate out of dispatch without being
	    // wrapped.
	    com.belnonex.iflow.server.dataobjects.IteratorElement[] $result = server.getNextBatch($param_long_1, $param_int_2);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 3:
	{
	    long $param_long_1;
	    try {
		java.io.DataInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    com.belnonex.iflow.server.dataobjects.IteratorElement[] $result = server.getNextN($param_long_1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 4:
	{
	    call.releaseInputStream();
	    long $result = server.getObjectId();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		// The primitive result is written with writeLong rather than writeObject.
		out.writeLong($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 5:
	{
	    long $param_long_1;
	    int $param_int_2;
	    try {
		java.io.DataInput in = call.getInputStream();
		$param_long_1 = in.readLong();
		$param_int_2 = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    com.belnonex.iflow.server.dataobjects.IteratorElement[] $result = server.getPreviousBatch($param_long_1, $param_int_2);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 6:
	{
	    long $param_long_1;
	    try {
		java.io.DataInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.setObjectId($param_long_1);
	    try {
		// Void methods open the result stream to signal success but write nothing.
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 7:
	{
	    boolean $param_boolean_1;
	    try {
		java.io.DataInput in = call.getInputStream();
		$param_boolean_1 = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.useGroups($param_boolean_1);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	default:
	    // Any non-negative opnum above 7 that passed the interface hash check ends here.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
