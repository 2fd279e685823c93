/*
 * Server-side dispatcher for remote calls to a NotificationPushObserverImpl. It maps each incoming
 * call to one of six operations, reads the arguments from the call's input stream, runs the
 * matching method on the target object, and writes any return value to the result stream.
 * Operation numbers are positions in the operations array and must match the stub's numbering. The
 * input stream is always released before the implementation method runs. A result stream is opened
 * for every call that completes, including void ones, to mark a normal return.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.server.dataobjects.NotificationEvent;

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
import java.util.Vector;

public final class NotificationPushObserverImpl_Skel
    implements Skeleton
{
	/**
	 * The position of each descriptor is the operation number used in dispatch and in the stub's
	 * newCall, so reordering entries breaks both sides.
	 */
	private static final Operation[] operations = new Operation[] {
		new Operation("byte getObjectId()[]"),
		new Operation("long getObserverId()"),
		new Operation("void push(com.belnonex.iflow.server.dataobjects.NotificationEvent)"),
		new Operation("void push(java.util.Vector)"),
		new Operation("void setObjectId(byte[])"),
		new Operation("void setObserverId(long)")
	};
	
	/**
	 * The stub sends this same value with numbered calls, and dispatch rejects any other value.
	 */
	private static final long interfaceHash = 6007527892241586917L;
	
	
	/**
	 * Returns a copy so callers cannot alter the shared static array.
	 */
	public Operation[] getOperations() {
		return (Operation[]) operations.clone();
	}
	
	/**
	 * How hash is read depends on the sign of opnum: negative means hash identifies the method,
	 * non-negative means hash must be the interface hash.
	 */
	public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
	throws Exception
	{
		// a negative operation number means the call is identified by its method hash
		if (opnum < 0) {
			// Each known method hash maps to that method's index in operations, so this hash
			// becomes operation 0, getObjectId; an unknown hash is rejected.
			if (hash == -8819921605932236946L) {
				opnum = 0;
			} else if (hash == 5143449504497217919L) {
				opnum = 1;
			} else if (hash == 9219272666080007565L) {
				opnum = 2;
			} else if (hash == 2191633208108290173L) {
				opnum = 3;
			} else if (hash == -9177461950110412170L) {
				opnum = 4;
			} else if (hash == 9067229476387897252L) {
				opnum = 5;
			} else {
				throw new UnmarshalException("invalid method hash");
			}
		} else {
			// A numbered call is accepted only if the caller was built against the same interface
			// hash.
			if (hash != interfaceHash)
				throw new SkeletonMismatchException("interface hash mismatch");
		}
		
		// Throws ClassCastException if the exported object is not this implementation.
		NotificationPushObserverImpl impl = (NotificationPushObserverImpl) remote;
		ObjectOutput output;
		
		switch (opnum) {
    		case 0: {
	    		// There are no arguments, so the input stream is released before the
	    		// implementation runs.
	    		call.releaseInputStream();
		    	byte[] objectId = impl.getObjectId();
			    try {
				    // Passing true opens the stream as a normal return; the byte array, possibly
				    // null, is written as an object.
				    output = call.getResultStream(true);
				    output.writeObject(objectId);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}
			case 1: {
				call.releaseInputStream();
				long observerId = impl.getObserverId();
				try {
					output = call.getResultStream(true);
					// Written as a primitive long, matching the stub's readLong.
					output.writeLong(observerId);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}
			case 2: {
				NotificationEvent notificationEvent;				
				try {
					ObjectInput input = call.getInputStream();
					notificationEvent = (NotificationEvent) input.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments",e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments",e);
				} finally {
					// Runs whether or not the argument was read, so the input is released even
					// when unmarshalling fails.
					call.releaseInputStream();
				}				
				impl.push(notificationEvent);
				try {
					// No value to send; opening the result stream alone signals that the void call
					// finished.
					call.getResultStream(true);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return",e);
				}				
				break;
			}
			case 3: {
				Vector events;				
				try {
					ObjectInput input = call.getInputStream();
					events = (Vector) input.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments",e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments",e);
				} finally {
					call.releaseInputStream();
				}				
				impl.push(events);
				try {
					call.getResultStream(true);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return",e);
				}				
				break;
			}
			case 4: {
				byte[] objectId;
				try {
					ObjectInput input = call.getInputStream();
					objectId = (byte[]) input.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments",e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					call.releaseInputStream();
				}
				impl.setObjectId(objectId);
				try {
					call.getResultStream(true);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return",	e);
				}
				break;
			}
			case 5: {
				long observerId;
				try {
					ObjectInput input = call.getInputStream();
					// Read as a primitive to match the stub's writeLong, so no
					// ClassNotFoundException can arise here.
					observerId = input.readLong();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments",e);
				} finally {
					call.releaseInputStream();
				}
				impl.setObserverId(observerId);
				try {
					call.getResultStream(true);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return",e);
				}
				break;
			}
			default:
				// Reached for any explicit operation number above 5.
				throw new UnmarshalException("invalid method number");
		}
	}
}
