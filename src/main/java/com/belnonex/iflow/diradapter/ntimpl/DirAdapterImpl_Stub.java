/*
 * Client-side proxy for DirAdapter that forwards each call through the RemoteRef held by
 * RemoteStub. A static initializer decides once whether RemoteRef has the invoke overload that
 * takes a Method and a hash. If it does, calls pass the reflective Method and a per-method hash.
 * Otherwise each method opens a RemoteCall by operation index and interface hash, writes its
 * arguments in the order the skeleton reads them, invokes, reads any result and calls done.
 * Runtime, remote and declared exceptions pass through unchanged, and any other checked exception
 * is wrapped.
 */
package com.belnonex.iflow.diradapter.ntimpl;

import com.belnonex.iflow.common.exceptions.DirOperationFailed;
import com.belnonex.iflow.diradapter.intf.DirAdapter;
import com.belnonex.iflow.diradapter.intf.DirSession;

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

public final class DirAdapterImpl_Stub extends RemoteStub implements DirAdapter
{
	/**
	 * Must match the skeleton's table, because the older call path sends only this index.
	 */
	private static final Operation[]	operations		= new Operation[]
	                                                    {
	        new Operation("com.belnonex.iflow.diradapter.intf.DirSession createDirSession(long, java.lang.String, long)"),
	        new Operation("void destroyDirSession(long)"),
	        new Operation("boolean isReady()"),
	        new Operation("void setDebugLevel(int, java.lang.String, java.lang.String)"),};

	/**
	 * Sent with each older-path call. The skeleton rejects the call if its own value differs.
	 */
	private static final long			interfaceHash	= 8812045130350253399L;

	private static final long			serialVersionUID= 2L;

	/**
	 * Set by the static initializer and read by every method to choose the call path.
	 */
	private static boolean				useNewInvoke;

	private static java.lang.reflect.Method	$method_createDirSession_0;

	private static java.lang.reflect.Method	$method_destroyDirSession_1;

	private static java.lang.reflect.Method	$method_isReady_2;

	private static java.lang.reflect.Method	$method_setDebugLevel_3;

	static
	{
		try
		{
			// This lookup only tests that the invoke overload exists. If it does not,
			// NoSuchMethodException skips the remaining lookups and the older path is used.
			java.lang.reflect.Method $method = (java.rmi.server.RemoteRef.class).getMethod(
			        "invoke", new Class[]
			                {
			                    java.rmi.Remote.class,
			                    java.lang.reflect.Method.class,
			                    java.lang.Object[].class,
			                    long.class				});
			// Set before the DirAdapter lookups. If any of them throws NoSuchMethodException, the
			// catch resets it to false.
			useNewInvoke = true;
			// Method objects resolved from the DirAdapter interface are passed to invoke to
			// identify the remote method.
			$method_createDirSession_0 = (com.belnonex.iflow.diradapter.intf.DirAdapter.class).getMethod(
			        "createDirSession", new Class[]
			                {
			                    long.class,
			                    java.lang.String.class,
			                    long.class				});
			$method_destroyDirSession_1 = (com.belnonex.iflow.diradapter.intf.DirAdapter.class).getMethod(
			        "destroyDirSession", new Class[]
			                {
				                long.class				});
			$method_isReady_2 = (com.belnonex.iflow.diradapter.intf.DirAdapter.class).getMethod(
			        "isReady", new Class[]
			                {							});
			$method_setDebugLevel_3 = (com.belnonex.iflow.diradapter.intf.DirAdapter.class).getMethod(
			        "setDebugLevel", new Class[]
			                {
			                    int.class,
			                    java.lang.String.class,
			                    java.lang.String.class	});
		}
		catch (java.lang.NoSuchMethodException e)
		{
			useNewInvoke = false;
		}
	}

	public DirAdapterImpl_Stub()
	{
		super();
	}

	public DirAdapterImpl_Stub(RemoteRef ref)
	{
		super(ref);
	}

	public DirSession createDirSession(long clientId, String userid, long userToken) throws DirOperationFailed,
	    RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Primitive longs are boxed for the argument array. The hash equals the one the
				// skeleton maps to operation 0.
				Object $result = ref.invoke(this, $method_createDirSession_0, new Object[]
				    {
				            new Long(clientId), userid,
				            new Long(userToken)
		
				    }, 9200476427941870368L);
				// A null reply yields null. A value of another type throws ClassCastException,
				// which the RuntimeException catch passes on.
				return ((DirSession) $result);
			}
			else
			{
				RemoteCall call = ref.newCall(this, operations, 0,
				        interfaceHash);
				try
				{
					ObjectOutput out = call.getOutputStream();
					// The order long, String, long must match what the skeleton reads in case 0.
					out.writeLong(clientId);
					out.writeObject(userid);
					out.writeLong(userToken);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling arguments", e);
				}
				// Sends the call and waits for the reply. An exception from the server is thrown
				// here, before any result is read.
				ref.invoke(call);
				DirSession $result;
				try
				{
					ObjectInput in = call.getInputStream();
					$result = (DirSession) in.readObject();
				}
				catch (IOException e)
				{
					throw new UnmarshalException("error unmarshalling return", e);
				}
				catch (ClassNotFoundException e)
				{
					throw new UnmarshalException("error unmarshalling return", e);
				}
				finally
				{
					// Releases the call in finally, even if reading the result fails.
					ref.done(call);
				}
				return $result;
			}
		}
		catch (RuntimeException e)
		{
			// RuntimeException and RemoteException are caught first so they are rethrown
			// unchanged. MarshalException and UnmarshalException are RemoteExceptions too.
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (DirOperationFailed e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Only checked exceptions that DirAdapter does not declare reach here, and they are
			// wrapped.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void destroyDirSession(long clientId) throws DirOperationFailed, RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Boxes the long and uses the hash the skeleton maps to operation 1. The void
				// result is ignored.
				ref.invoke(this, $method_destroyDirSession_1, new Object[]
				    {
					        new Long(clientId)
				    }, 3014402365362958250L);
			}
			else
			{
				RemoteCall call = ref.newCall(this, operations, 1,
				        interfaceHash);
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeLong(clientId);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				// The return is void, so nothing is read and done follows invoke directly.
				ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (DirOperationFailed e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean isReady() throws DirOperationFailed, RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// There are no arguments, so null is passed as the argument array. The result
				// arrives boxed as a Boolean and is unboxed.
				Object $result = ref.invoke(this, $method_isReady_2, null,
				        5601281247722995301L);
				return (((Boolean) $result).booleanValue());
			}
			else
			{
				// No arguments are written, matching the skeleton releasing the input stream
				// without reading.
				RemoteCall call = ref.newCall(this, operations, 2,
				        interfaceHash);
				ref.invoke(call);
				boolean $result;
				try
				{
					ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				}
				catch (IOException e)
				{
					throw new UnmarshalException("error unmarshalling return", e);
				}
				finally
				{
					ref.done(call);
				}
				return $result;
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (DirOperationFailed e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Declares only RemoteException, so there is no DirOperationFailed catch here. Any other
	 * checked exception is wrapped as UnexpectedException.
	 */
	public void setDebugLevel(int level, String name, String adapter) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				ref.invoke(this, $method_setDebugLevel_3, new Object[]
				    {
				            new Integer(level), name, adapter,
				    }, 4274785788504605855L);
			}
			else
			{
				RemoteCall call = ref.newCall(this, operations, 3,
				        interfaceHash);
				try
				{
					ObjectOutput out = call.getOutputStream();
					// The order int, String, String must match what the skeleton reads in case 3.
					out.writeInt(level);
					out.writeObject(name);
					out.writeObject(adapter);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
