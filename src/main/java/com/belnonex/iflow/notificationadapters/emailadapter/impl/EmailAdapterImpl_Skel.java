/*
 * Receives remote calls on the server side and runs them on an EmailAdapterImpl. The RMI runtime
 * passes either a non-negative operation number with the interface hash, or a negative number with
 * a per-method hash, which dispatch turns into the same operation number. Each case reads
 * arguments in the order the stub writes them, calls the implementation, and opens the result
 * stream to mark a normal return.
 */
package com.belnonex.iflow.notificationadapters.emailadapter.impl;

import com.belnonex.iflow.server.impl.globalnotification.EmailMessage;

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

public final class EmailAdapterImpl_Skel
    implements Skeleton
{
    /**
     * Positions 0 to 2 are the operation numbers used by the switch below and by the stub's
     * matching array, so the order must stay the same on both ends.
     */
    private static final Operation operations[] = {
        new Operation("boolean isReady()"),
        new Operation("void sendEmail(com.belnonex.iflow.server.impl.globalnotification.EmailMessage)"),
        new Operation("void setDebugLevel(int, java.lang.String, java.lang.String)")
    };
    private static final long interfaceHash = -5071528681579216091L;

    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // A negative operation number means the method is identified by its hash
        if(opnum < 0)
        {
            // These per-method hashes must equal those the stub passes to its reflective invoke;
            // an unknown one is rejected.
            if(hash == 5601281247722995301L)
                opnum = 0;
            else
            if(hash == 2078310380919936712L)
                opnum = 1;
            else
            if(hash == 4274785788504605855L)
            {
                opnum = 2;
            } else
            {
                throw new UnmarshalException("invalid method hash");
            } } else
        if(hash != -5071528681579216091L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // A remote object of another class fails here with a ClassCastException.
        EmailAdapterImpl emailadapterimpl = (EmailAdapterImpl)remote;
        switch(opnum)
        {
        case 0: // '\0'
            // isReady takes no arguments, so the input is released at once.
            call.releaseInputStream();
            boolean ready = emailadapterimpl.isReady();
            try
            {
                ObjectOutput objectoutput = call.getResultStream(true);
                // A single boolean, matching the stub's readBoolean.
                objectoutput.writeBoolean(ready);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling return", ioexception);
            }
            break;

        case 1: // '\001'
            com.belnonex.iflow.server.impl.globalnotification.EmailMessage emailmessage;
            try
            {
                ObjectInput objectinput = call.getInputStream();
                emailmessage = (com.belnonex.iflow.server.impl.globalnotification.EmailMessage)objectinput.readObject();
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling arguments", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
            }
            finally
            {
                // Released whether or not reading succeeded, and always before the implementation
                // runs.
                call.releaseInputStream();
            }
            // Exceptions from the implementation, such as EmailOperationFailed, leave dispatch for
            // the RMI runtime to return to the caller.
            emailadapterimpl.sendEmail(emailmessage);
            try
            {
                // Nothing is written for a void method; opening the stream with true only marks a
                // normal return.
                call.getResultStream(true);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling return", ioexception);
            }
            break;

        case 2: // '\002'
            int level;
            String name;
            String adapter;
            try
            {
                ObjectInput objectinput = call.getInputStream();
                // The read order int, String, String must match the stub's write order.
                level = objectinput.readInt();
                name = (String)objectinput.readObject();
                adapter = (String)objectinput.readObject();
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling arguments", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
            }
            finally
            {
                call.releaseInputStream();
            }
            emailadapterimpl.setDebugLevel(level, name, adapter);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling return", ioexception);
            }
            break;

        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
        // A copy keeps callers from changing the shared static array.
        return (Operation[])operations.clone();
    }
}
