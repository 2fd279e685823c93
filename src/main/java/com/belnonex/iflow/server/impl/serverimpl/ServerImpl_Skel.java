/*
 * Serves as the server-side RMI skeleton for ServerImpl. dispatch takes one incoming remote call,
 * works out which of fifteen remote methods it names, reads that method's arguments from the
 * call's input stream, invokes the method on the ServerImpl passed in, and writes the outcome to
 * the call's result stream. The operations table, the hash-to-index mapping and the switch cases
 * all share one numbering from 0 to 14, so they must be changed together. Every case keeps the
 * same order: read arguments, release the input stream, invoke, then open the result stream and
 * write any return value.
 */
package com.belnonex.iflow.server.impl.serverimpl;

/**
 * Has no instance fields, and both static fields are final, so dispatch carries no state from one
 * call to the next.
 */
public final class ServerImpl_Skel implements java.rmi.server.Skeleton {
    /**
     * Remote method signatures, listed in the order that gives each its operation number: entry 0
     * is adminLogin and entry 14 is unRegisterNtfxAdapter, matching the case labels in dispatch.
     * Inserting or reordering an entry shifts every later number and breaks callers that send an
     * operation index.
     */
    private static final java.rmi.server.Operation[] operations = { new java.rmi.server.Operation("com.belnonex.iflow.server.intf.AdminUserAgent adminLogin(java.lang.String, java.lang.String)"), new java.rmi.server.Operation("void adminLogout(long)"), new java.rmi.server.Operation("com.belnonex.iflow.server.intf.ConnectorUserAgent connectorLogin(java.lang.String, java.lang.String)"), new java.rmi.server.Operation("void connectorLogout(long)"), new java.rmi.server.Operation("com.belnonex.iflow.server.intf.AdminUserAgent getAdminUserAgent(long)"), new java.rmi.server.Operation("com.belnonex.iflow.server.intf.ConnectorUserAgent getConnectorUserAgent(long)"), new java.rmi.server.Operation("int getHeartBeatInterval()"), new java.rmi.server.Operation("java.lang.String getServerOption(java.lang.String)"), new java.rmi.server.Operation("com.belnonex.iflow.server.intf.UserAgent getUserAgent(long)"), new java.rmi.server.Operation("com.belnonex.iflow.server.intf.UserAgent login(java.lang.String, java.lang.String)"), new java.rmi.server.Operation("long registerNtfxAdapter(com.belnonex.iflow.server.intf.NotificationPushObserver)"), new java.rmi.server.Operation("long registerSQNtfxAdapter(com.belnonex.iflow.server.intf.NotificationPushObserver)"), new java.rmi.server.Operation("boolean sendPulse(long)"), new java.rmi.server.Operation("void setDebugLevel(int, java.lang.String, java.lang.String)"), new java.rmi.server.Operation("void unRegisterNtfxAdapter(long)") };
    
    /**
     * Checked against the hash a caller sends when it names the method by index (non-negative
     * opnum). A mismatch means the caller's numbering cannot be relied on, so dispatch rejects the
     * call.
     */
    private static final long interfaceHash = 4741973769776544725L;
    
    /**
     * Returns a copy so that a caller who alters the returned array cannot change the shared
     * static table that defines the operation numbers.
     */
    public java.rmi.server.Operation[] getOperations() {
        return ((java.rmi.server.Operation[]) (operations.clone()));
    }
    
    /**
     * Declares Exception so that anything thrown by the invoked ServerImpl method passes out
     * unchanged, alongside the marshalling exceptions raised here. On a normal return the reply
     * has already been written to call.
     */
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)throws java.lang.Exception {
        int resolvedOpnum;
        // Each known hash maps to the index of its entry in operations. For example, hash
        // 1771026868693189491L selects 12, which reads a long and answers sendPulse with a
        // boolean. An unknown hash fails with UnmarshalException before any argument is read.
        if (opnum < 0) {
            // a negative operation number means the method is identified by its hash
            if (hash == 3085894730146676188L)
                resolvedOpnum = 0;
            else if (hash == -6796777740977809691L)
                resolvedOpnum = 1;
            else if (hash == 1301371981468586130L)
                resolvedOpnum = 2;
            else if (hash == -4182488281442239348L)
                resolvedOpnum = 3;
            else if (hash == -8544814151531171684L)
                resolvedOpnum = 4;
            else if (hash == -963253081244244093L)
                resolvedOpnum = 5;
            else if (hash == -4068857759873279949L)
                resolvedOpnum = 6;
            else if (hash == 82960347914064899L)
                resolvedOpnum = 7;
            else if (hash == 8328456203524955967L)
                resolvedOpnum = 8;
            else if (hash == 3453761682389387417L)
                resolvedOpnum = 9;
            else if (hash == -8351168585922515154L)
                resolvedOpnum = 10;
            else if (hash == 2624955691458969011L)
                resolvedOpnum = 11;
            else if (hash == 1771026868693189491L)
                resolvedOpnum = 12;
            else if (hash == 4274785788504605855L)
                resolvedOpnum = 13;
            else if (hash == 2964016404452499526L)
                resolvedOpnum = 14;
            else
                throw new java.rmi.UnmarshalException("invalid method hash");
            
        }
        else {
            // A non-negative opnum is used only if the caller's hash equals interfaceHash. For
            // instance, opnum 6 with a matching hash runs getHeartBeatInterval, while the same
            // opnum with any other hash throws SkeletonMismatchException.
            if (hash != interfaceHash)
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
            
            // The range is not checked here; a number above 14 falls through to the default case
            // of the switch below.
            resolvedOpnum = opnum;
        }
        
        // The cast throws ClassCastException if obj is not a ServerImpl. It runs only after the
        // method has been resolved, so an unknown hash or an interface mismatch is reported first.
        com.belnonex.iflow.server.impl.serverimpl.ServerImpl server = ((com.belnonex.iflow.server.impl.serverimpl.ServerImpl) (obj));
        switch (resolvedOpnum) {
            case 0:
                {
                    // The two Strings are read in the order adminLogin declares them, and the
                    // caller must write them in that same order or they reach the method swapped.
                    java.lang.String argValue1;
                    java.lang.String argValue2;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        // A failed cast to String is not one of the caught exception types, so it
                        // propagates as ClassCastException, after the finally block has released
                        // the stream.
                        argValue1 = ((java.lang.String) (in.readObject()));
                        argValue2 = ((java.lang.String) (in.readObject()));
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    catch (java.lang.ClassNotFoundException e) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                    }
                    finally {
                        // Releasing in finally frees the input stream on success and on
                        // unmarshalling failure alike, and always before the server method runs,
                        // so the stream is no longer held during the invocation.
                        call.releaseInputStream();
                    }
                    // An exception from adminLogin leaves dispatch here, before getResultStream is
                    // called, so no normal-return reply is started for a failed call.
                    com.belnonex.iflow.server.intf.AdminUserAgent resultValue = server.adminLogin(argValue1, argValue2);
                    try {
                        // Passing true asks for a stream that marks a normal return. It must be
                        // obtained before the value is written, and only after the server method
                        // has returned.
                        java.io.ObjectOutput out = call.getResultStream(true);
                        out.writeObject(resultValue);
                    }
                    catch (java.io.IOException err) {
                        // This failure can only happen after adminLogin has already run, so its
                        // effects stand even though the caller receives a MarshalException.
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 1:
                {
                    long argValue;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        // Primitive arguments are read with readLong instead of readObject, so
                        // this case has no ClassNotFoundException to catch.
                        argValue = in.readLong();
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    server.adminLogout(argValue);
                    try {
                        // A void method still opens the result stream so that the caller gets a
                        // normal-return reply, but nothing is written to it.
                        call.getResultStream(true);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 2:
                {
                    java.lang.String argValue1;
                    java.lang.String argValue2;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        argValue1 = ((java.lang.String) (in.readObject()));
                        argValue2 = ((java.lang.String) (in.readObject()));
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    catch (java.lang.ClassNotFoundException e) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    com.belnonex.iflow.server.intf.ConnectorUserAgent resultValue = server.connectorLogin(argValue1, argValue2);
                    try {
                        java.io.ObjectOutput out = call.getResultStream(true);
                        out.writeObject(resultValue);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 3:
                {
                    long argValue;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        argValue = in.readLong();
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    server.connectorLogout(argValue);
                    try {
                        call.getResultStream(true);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 4:
                {
                    long argValue;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        argValue = in.readLong();
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    com.belnonex.iflow.server.intf.AdminUserAgent resultValue = server.getAdminUserAgent(argValue);
                    try {
                        java.io.ObjectOutput out = call.getResultStream(true);
                        out.writeObject(resultValue);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 5:
                {
                    long argValue;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        argValue = in.readLong();
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    com.belnonex.iflow.server.intf.ConnectorUserAgent resultValue = server.getConnectorUserAgent(argValue);
                    try {
                        java.io.ObjectOutput out = call.getResultStream(true);
                        out.writeObject(resultValue);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 6:
                {
                    // getHeartBeatInterval takes no arguments, so the input stream is released at
                    // once without being read, and there is nothing to wrap in a try.
                    call.releaseInputStream();
                    int resultValue = server.getHeartBeatInterval();
                    try {
                        java.io.ObjectOutput out = call.getResultStream(true);
                        // The int result is written raw with writeInt, and the caller must read it
                        // back as an int.
                        out.writeInt(resultValue);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 7:
                {
                    java.lang.String argValue;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        // A null sent by the caller passes the String cast unchanged and reaches
                        // getServerOption as null.
                        argValue = ((java.lang.String) (in.readObject()));
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    catch (java.lang.ClassNotFoundException e) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    java.lang.String resultValue = server.getServerOption(argValue);
                    try {
                        java.io.ObjectOutput out = call.getResultStream(true);
                        out.writeObject(resultValue);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 8:
                {
                    long argValue;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        argValue = in.readLong();
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    com.belnonex.iflow.server.intf.UserAgent resultValue = server.getUserAgent(argValue);
                    try {
                        java.io.ObjectOutput out = call.getResultStream(true);
                        out.writeObject(resultValue);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 9:
                {
                    java.lang.String argValue1;
                    java.lang.String argValue2;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        argValue1 = ((java.lang.String) (in.readObject()));
                        argValue2 = ((java.lang.String) (in.readObject()));
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    catch (java.lang.ClassNotFoundException e) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    com.belnonex.iflow.server.intf.UserAgent resultValue = server.login(argValue1, argValue2);
                    try {
                        java.io.ObjectOutput out = call.getResultStream(true);
                        out.writeObject(resultValue);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 10:
                {
                    com.belnonex.iflow.server.intf.NotificationPushObserver argValue;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        // The observer arrives through readObject. If its class cannot be loaded
                        // here, the ClassNotFoundException becomes an UnmarshalException and
                        // registerNtfxAdapter is never called.
                        argValue = ((com.belnonex.iflow.server.intf.NotificationPushObserver) (in.readObject()));
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    catch (java.lang.ClassNotFoundException e) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    // The long result is written raw with writeLong rather than as an object.
                    long resultValue = server.registerNtfxAdapter(argValue);
                    try {
                        java.io.ObjectOutput out = call.getResultStream(true);
                        out.writeLong(resultValue);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 11:
                {
                    com.belnonex.iflow.server.intf.NotificationPushObserver argValue;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        argValue = ((com.belnonex.iflow.server.intf.NotificationPushObserver) (in.readObject()));
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    catch (java.lang.ClassNotFoundException e) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    // Has the same wire format as case 10; the two cases differ only in the server
                    // method invoked.
                    long resultValue = server.registerSQNtfxAdapter(argValue);
                    try {
                        java.io.ObjectOutput out = call.getResultStream(true);
                        out.writeLong(resultValue);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 12:
                {
                    long argValue;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        argValue = in.readLong();
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    boolean resultValue = server.sendPulse(argValue);
                    try {
                        java.io.ObjectOutput out = call.getResultStream(true);
                        // The boolean result goes out through writeBoolean as a single byte.
                        out.writeBoolean(resultValue);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 13:
                {
                    int argValue1;
                    java.lang.String argValue2;
                    java.lang.String argValue3;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        // The int is read before the two Strings because setDebugLevel declares
                        // them in that order. A caller that writes them in any other order breaks
                        // the mix of primitive and object reads on this stream.
                        argValue1 = in.readInt();
                        argValue2 = ((java.lang.String) (in.readObject()));
                        argValue3 = ((java.lang.String) (in.readObject()));
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    catch (java.lang.ClassNotFoundException e) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    // setDebugLevel returns nothing, so, as in cases 1, 3 and 14, only the
                    // normal-return stream is opened afterwards.
                    server.setDebugLevel(argValue1, argValue2, argValue3);
                    try {
                        call.getResultStream(true);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            case 14:
                {
                    long argValue;
                    try {
                        java.io.ObjectInput in = call.getInputStream();
                        argValue = in.readLong();
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", err);
                    }
                    finally {
                        call.releaseInputStream();
                    }
                    server.unRegisterNtfxAdapter(argValue);
                    try {
                        call.getResultStream(true);
                    }
                    catch (java.io.IOException err) {
                        throw new java.rmi.MarshalException("error marshalling return", err);
                    }
                    break;
                }
            default:
                // Reached only through a non-negative opnum above 14 that carried a matching
                // interface hash, since every hash match yields 0 to 14. For example, opnum 15
                // ends here.
                throw new java.rmi.UnmarshalException("invalid method number");
            
        }
        
    }
}
