/*
 * Client-side proxy for EmailAdapter: each method sends its call through the inherited RemoteRef
 * to the remote adapter. The static initializer picks one of two protocols once. One is the
 * reflective RemoteRef.invoke, which names the method by a Method object and a per-method hash.
 * The other is the older newCall, invoke, done sequence, which names it by operation number and
 * interface hash. Arguments and results are written and read in the order the skeleton expects.
 * RuntimeException, RemoteException and declared exceptions pass through unchanged, and any other
 * checked exception is wrapped in UnexpectedException.
 */
package com.belnonex.iflow.notificationadapters.emailadapter.impl;

import com.belnonex.iflow.common.exceptions.EmailOperationFailed;
import com.belnonex.iflow.notificationadapters.emailadapter.intf.EmailAdapter;
import com.belnonex.iflow.server.impl.globalnotification.EmailMessage;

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

public final class EmailAdapterImpl_Stub
    extends RemoteStub
    implements EmailAdapter
{
    /**
     * The index of each entry is the operation number sent by newCall, so it must match the
     * skeleton's array and switch.
     */
    private static final Operation operations[] = {
        new Operation("boolean isReady()"),
        new Operation("void sendEmail(com.belnonex.iflow.server.impl.globalnotification.EmailMessage)"),
        new Operation("void setDebugLevel(int, java.lang.String, java.lang.String)")
    };
    /**
     * Sent with every old-protocol call; the skeleton rejects a call whose value differs.
     */
    private static final long interfaceHash = -5071528681579216091L;
    /**
     * RemoteStub is serializable, so this value must stay fixed for a stub written by one end to
     * be read by the other.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Chosen once in the static initializer and read by every call.
     */
    private static boolean useNewInvoke;
    /**
     * Looked up from the EmailAdapter interface in the static initializer and used only when
     * useNewInvoke is true.
     */
    private static Method $method_isReady_0;
    private static Method $method_sendEmail_1;
    private static Method $method_setDebugLevel_2;
    /**
     * Class objects loaded lazily through class$ and cached, so each is resolved at most once.
     */
    static Class class$java$rmi$server$RemoteRef = null;
    static Class class$java$rmi$Remote = null;
    static Class class$java$lang$reflect$Method = null;
    static Class array$Ljava$lang$Object = null;
    static Class class$com$fujitsu$iflow$notificationadapters$emailadapter$intf$EmailAdapter = null;
    static Class class$com$fujitsu$iflow$server$impl$globalnotification$EmailMessage = null;
    static Class class$java$lang$String = null;

    public EmailAdapterImpl_Stub()
    {
    }

    /**
     * The RemoteRef given here is the ref that every method below calls through.
     */
    public EmailAdapterImpl_Stub(RemoteRef ref)
    {
        super(ref);
    }

    public boolean isReady()
        throws RemoteException, EmailOperationFailed
    {
        try
        {
            if(useNewInvoke)
            {
                // The reflective call returns the result boxed as a Boolean; the hash must match
                // the skeleton's case for operation 0.
                Object obj = ref.invoke(this, $method_isReady_0, null, 5601281247722995301L);
                return ((Boolean)obj).booleanValue();
            }
            // Old protocol: operation 0 with the interface hash; invoke sends the call, and the
            // result is read from the call's input stream afterwards.
            RemoteCall remotecall = ref.newCall(this, operations, 0, -5071528681579216091L);
            ref.invoke(remotecall);
            try
            {
                ObjectInput objectinput = remotecall.getInputStream();
                boolean ready = objectinput.readBoolean();
                return ready;
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            finally
            {
                // done runs after the read, even when the read fails, to release the call.
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            // Runtime and remote exceptions are rethrown before the general Exception handler, so
            // they are never wrapped.
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(EmailOperationFailed failed)
        {
            throw failed;
        }
        catch(Exception exception)
        {
            // isReady does not declare any other checked exception, so one is wrapped here.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void sendEmail(EmailMessage message)
        throws RemoteException, EmailOperationFailed
    {
        try
        {
            if(useNewInvoke)
            {
                // Arguments travel as an Object array; the hash selects operation 1 on the
                // skeleton.
                ref.invoke(this, $method_sendEmail_1, new Object[] {
                    message
                }, 2078310380919936712L);
            } else
            {
                RemoteCall remotecall = ref.newCall(this, operations, 1, -5071528681579216091L);
                try
                {
                    ObjectOutput objectoutput = remotecall.getOutputStream();
                    // An IOException here, including one for an unserializable message, becomes a
                    // MarshalException before invoke is reached.
                    objectoutput.writeObject(message);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }
                ref.invoke(remotecall);
                // A void method has no result to read, so done follows invoke directly.
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(EmailOperationFailed failed)
        {
            throw failed;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void setDebugLevel(int level, String name, String adapter)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The int is boxed into an Integer because the reflective call takes Object
                // arguments.
                ref.invoke(this, $method_setDebugLevel_2, new Object[] {
                    new Integer(level), name, adapter
                }, 4274785788504605855L);
            } else
            {
                RemoteCall remotecall = ref.newCall(this, operations, 2, -5071528681579216091L);
                try
                {
                    ObjectOutput objectoutput = remotecall.getOutputStream();
                    // The write order int, String, String must match the skeleton's read order.
                    objectoutput.writeInt(level);
                    objectoutput.writeObject(name);
                    objectoutput.writeObject(adapter);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }
                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            // setDebugLevel declares only RemoteException, so there is no EmailOperationFailed
            // handler and any other checked exception is wrapped.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Loads a class by name and turns ClassNotFoundException into the unchecked
     * NoClassDefFoundError, so the static initializer needs no handler for it.
     */
    static Class class$(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    // Uses the reflective RemoteRef.invoke when available, otherwise falls back to the old call protocol
    static 
    {
        // Each conditional reuses a cached Class or loads and stores it through class$. getMethod
        // throws NoSuchMethodException when RemoteRef has no invoke(Remote, Method, Object[],
        // long).
        try
        {
            (class$java$rmi$server$RemoteRef != null ? class$java$rmi$server$RemoteRef : (class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] {
                class$java$rmi$Remote != null ? class$java$rmi$Remote : (class$java$rmi$Remote = class$("java.rmi.Remote")), class$java$lang$reflect$Method != null ? class$java$lang$reflect$Method : (class$java$lang$reflect$Method = class$("java.lang.reflect.Method")), array$Ljava$lang$Object != null ? array$Ljava$lang$Object : (array$Ljava$lang$Object = class$("[Ljava.lang.Object;")), Long.TYPE
            });
            // Set before the Method lookups; if any lookup also throws NoSuchMethodException, the
            // handler sets it back to false.
            useNewInvoke = true;
            $method_isReady_0 = (class$com$fujitsu$iflow$notificationadapters$emailadapter$intf$EmailAdapter != null ? class$com$fujitsu$iflow$notificationadapters$emailadapter$intf$EmailAdapter : (class$com$fujitsu$iflow$notificationadapters$emailadapter$intf$EmailAdapter = class$("com.belnonex.iflow.notificationadapters.emailadapter.intf.EmailAdapter"))).getMethod("isReady", new Class[0]);
            $method_sendEmail_1 = (class$com$fujitsu$iflow$notificationadapters$emailadapter$intf$EmailAdapter != null ? class$com$fujitsu$iflow$notificationadapters$emailadapter$intf$EmailAdapter : (class$com$fujitsu$iflow$notificationadapters$emailadapter$intf$EmailAdapter = class$("com.belnonex.iflow.notificationadapters.emailadapter.intf.EmailAdapter"))).getMethod("sendEmail", new Class[] {
                class$com$fujitsu$iflow$server$impl$globalnotification$EmailMessage != null ? class$com$fujitsu$iflow$server$impl$globalnotification$EmailMessage : (class$com$fujitsu$iflow$server$impl$globalnotification$EmailMessage = class$("com.belnonex.iflow.server.impl.globalnotification.EmailMessage"))
            });
            $method_setDebugLevel_2 = (class$com$fujitsu$iflow$notificationadapters$emailadapter$intf$EmailAdapter != null ? class$com$fujitsu$iflow$notificationadapters$emailadapter$intf$EmailAdapter : (class$com$fujitsu$iflow$notificationadapters$emailadapter$intf$EmailAdapter = class$("com.belnonex.iflow.notificationadapters.emailadapter.intf.EmailAdapter"))).getMethod("setDebugLevel", new Class[] {
                Integer.TYPE, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))
            });
        }
        catch(NoSuchMethodException nosuchmethodexception)
        {
            // Without the reflective invoke, every method uses newCall with operation numbers and
            // the Method fields are not used.
            useNewInvoke = false;
        }
    }
}
