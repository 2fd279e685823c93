/*
 * Server side of the RMI call for DirAdapterImpl. dispatch picks one of four operations, either
 * from a per-method hash or from an index checked against the interface hash. It then reads that
 * operation's arguments from the call's input stream, releases the stream and invokes the matching
 * DirAdapterImpl method. Any return value is written to the result stream. Arguments must be read
 * in exactly the order the stub writes them.
 */
package com.belnonex.iflow.diradapter.ntimpl;

import com.belnonex.iflow.diradapter.intf.DirSession;

import java.io.IOException;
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

public final class DirAdapterImpl_Skel implements Skeleton
{
	/**
	 * The index in this array is the operation number, so it must match the stub's table and the
	 * case labels in dispatch.
	 */
	private static final Operation[]	operations	= new Operation[]
	                                                {
	        new Operation("com.belnonex.iflow.diradapter.intf.DirSession createDirSession(long, java.lang.String, long)"),
	        new Operation("void destroyDirSession(long)"), new Operation("boolean isReady()"),
	        new Operation(
	                "void setDebugLevel(int, java.lang.String, java.lang.String)")              };

	private static final long			interfaceHash	= 8812045130350253399L;

	/**
	 * Rejects every filter check that names a class and leaves checks without one, such as depth
	 * or reference checks, undecided. readObject can then return strings or null but not arbitrary
	 * serialized objects. When the stream is not an ObjectInputStream, no filter is set.
	 */
	private static void acceptStringsOnly(ObjectInput in)
	{
		if (in instanceof ObjectInputStream)
		{
			((ObjectInputStream) in).setObjectInputFilter(info -> info.serialClass() == null
			        ? ObjectInputFilter.Status.UNDECIDED
			        : ObjectInputFilter.Status.REJECTED);
		}
	}

	public void dispatch(Remote obj, RemoteCall theCall, int operationID, long hash)
	    throws Exception
	{
		int operationNum;

		// A negative operationID means the method is identified by its hash

		if (operationID < 0)
		{
			// Each hash maps to the case number of the same method in the operations table. An
			// unknown hash is rejected before the server object is touched.
			if (hash == 9200476427941870368L)
			{
				operationNum = 0;
			}
			else if (hash == 3014402365362958250L)
			{
				operationNum = 1;
			}
			else if (hash == 5601281247722995301L)
			{
				operationNum = 2;
			}
			else if (hash == 4274785788504605855L)
			{
				operationNum = 3;
			}
			else
			{
				throw new UnmarshalException("invalid method hash");
			}
		}
		else
		{
			// With a non-negative ID the caller's interface hash must equal this skeleton's, since
			// only then do both sides number the operations the same way.
			if (hash != interfaceHash)
				throw new SkeletonMismatchException("interface hash mismatch");

			operationNum = operationID;
		}

		// Throws ClassCastException if obj is not a DirAdapterImpl.
		DirAdapterImpl server = (DirAdapterImpl) obj;

		switch (operationNum)
		{
			// Handle "createDirSession" method

			case 0:
			{

				long clientId;
				String userid;
				long userToken;

				try
				{
					ObjectInput in = theCall.getInputStream();
					// The filter is set before anything is read. The two longs are primitives and
					// are not affected, while readObject for the String goes through it.
					acceptStringsOnly(in);
					clientId = in.readLong();
					userid = (String) in.readObject();
					userToken = in.readLong();
				}
				catch (IOException e)
				{
					throw new UnmarshalException("error unmarshalling arguments", e);
				}
				catch (ClassNotFoundException e)
				{
					throw new UnmarshalException("error unmarshalling arguments", e);
				}
				finally
				{
					// Released in finally so the stream is freed even when unmarshalling throws.
					// The server method then runs with no open input.
					theCall.releaseInputStream();
				}

				// Exceptions from createDirSession leave dispatch before getResultStream is
				// called.
				DirSession result = server.createDirSession(clientId, userid, userToken);
				try
				{
					// true marks a normal return. The DirSession is written as an object, so a
					// null result is sent as null.
					ObjectOutput out = theCall.getResultStream(true);
					out.writeObject(result);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

				// Handle "destroyDirSession" method

			case 1:
			{

				long clientId;

				try
				{
					ObjectInput in = theCall.getInputStream();
					clientId = in.readLong();
				}
				catch (IOException e)
				{
					throw new UnmarshalException("error unmarshalling arguments", e);
				}
				finally
				{
					theCall.releaseInputStream();
				}

				server.destroyDirSession(clientId);
				try
				{
					// No value is written, but the result stream is still opened to mark a normal
					// return for this void method.
					ObjectOutput out = theCall.getResultStream(true);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

				// Handle "isReady" method

			case 2:
			{

				// isReady takes no arguments, so the input stream is released without reading.
				theCall.releaseInputStream();

				boolean result = server.isReady();
				try
				{
					ObjectOutput out = theCall.getResultStream(true);
					out.writeBoolean(result);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

				// Handle "setDebugLevel" method

			case 3:
			{

				int level;
				String name;
				String adapter;

				try
				{
					ObjectInput in = theCall.getInputStream();
					// Same filter as case 0, because two String arguments follow the int.
					acceptStringsOnly(in);
					level = in.readInt();
					name = (String) in.readObject();
					adapter = (String) in.readObject();
				}
				catch (IOException e)
				{
					throw new UnmarshalException("error unmarshalling arguments", e);
				}
				catch (ClassNotFoundException e)
				{
					throw new UnmarshalException("error unmarshalling arguments", e);
				}
				finally
				{
					theCall.releaseInputStream();
				}

				server.setDebugLevel(level, name, adapter);
				try
				{
					ObjectOutput out = theCall.getResultStream(true);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

			default:
				// Reached only for a non-negative operationID outside 0 to 3, since the hash path
				// always yields 0 to 3.
				throw new UnmarshalException("invalid method number");
		}
	}

	public Operation[] getOperations()
	{
		// A copy is returned so callers cannot change the shared table.
		return (Operation[]) operations.clone();
	}
}
