/*
 * Receives remote calls for DdFrameworkImpl: it checks that the caller uses the same interface,
 * picks the operation by number or by per-method hash, reads the arguments from the call's input
 * stream, invokes the matching method and writes any return value to the result stream. The
 * position of each signature in the operations array is its operation number, and both the switch
 * in communicateWithServer and the hash tests in findHashAndMakeOpNum must follow that same order.
 * Exceptions from the server methods are not caught here, so they leave dispatch unchanged.
 */
package com.belnonex.iflow.ddframework.jndiimpl;

import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;

public final class DdFrameworkImpl_Skel implements java.rmi.server.Skeleton {
     /**
      * The index of each entry is the operation number that the matching case below handles, from
      * 0 to 5.
      */
     private final static java.rmi.server.Operation[] operations = { // DdFrameworkImpl.java
        new java.rmi.server.Operation("com.belnonex.iflow.diradapter.intf.DirSession getDirSession(long)"),
        new java.rmi.server.Operation("com.belnonex.iflow.dmsadapter.intf.DmsSession getDmsSession(long)"),
        new java.rmi.server.Operation("long login(java.lang.String, java.lang.String)"),
        new java.rmi.server.Operation("void logout(long)"),
        new java.rmi.server.Operation("void resetUsersList(long)"),
        new java.rmi.server.Operation("void setDebugLevel(int, java.lang.String, java.lang.String)") };
     /**
      * Compared with the hash sent by callers that use operation numbers; a mismatch means the
      * caller's view of the interface differs from this one.
      */
     private final static long interfaceHash = -8289891907447726006L;

     /**
      * Returns a clone so callers cannot change the shared array.
      */
     public java.rmi.server.Operation[] getOperations () { return (java.rmi.server.Operation[]) operations.clone(); }

     @Override
     public void dispatch (java.rmi.Remote remote, java.rmi.server.RemoteCall call, int opnum, long hash)
               throws java.lang.Exception {
         // Callers sending a nonnegative operation number also send the interface hash, which must
         // match before anything is dispatched.
         if (opnum >= 0) {
             if (hash != interfaceHash)
                 throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");

             // cast remote object to implementation class
             DdFrameworkImpl server = (DdFrameworkImpl) remote;
             communicateWithServer(server, call, opnum);
         } else {
             // a negative opnum means the method is identified by its hash
             opnum = findHashAndMakeOpNum(hash);
             // cast remote object to implementation class
             DdFrameworkImpl server = (DdFrameworkImpl) remote;

             communicateWithServer(server, call, opnum);
         }
     }

     /**
      * Maps each per-method hash to the operation number of the same method, in the order of the
      * operations array; an unknown hash fails with UnmarshalException before the server is
      * touched.
      */
     private int findHashAndMakeOpNum(final long hash) throws java.rmi.UnmarshalException {
         final int opnum;
         if (hash == 7972379420239059061L)
             opnum = 0;
         else if (hash == 1145780047348379566L)
             opnum = 1;
         else if (hash == -4219151091568557294L)
             opnum = 2;
         else if (hash == -7628062564784782153L)
             opnum = 3;
         else if (hash == 3445715208209933409L)
             opnum = 4;
         else if (hash == 4274785788504605855L)
             opnum = 5;
         else
             throw new java.rmi.UnmarshalException("invalid method hash");
         return opnum;
     }

     private void communicateWithServer(DdFrameworkImpl server, java.rmi.server.RemoteCall call, int opnum) throws java.lang.Exception {
         // Every case keeps the same order: read arguments, release the input stream, call the
         // server, then open the result stream and write the return value.
         switch (opnum) {
             case 0: {
                 // getDirSession
                 // read arguments
                 long clientId;
                 try {
                     java.io.ObjectInput in = call.getInputStream();
                     // The client id arrives as a primitive long, not as an object.
                     clientId = in.readLong();
                 } catch (java.io.IOException e) {
                     throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                 } finally {
                     // Released in finally so the input stream is freed whether reading succeeds
                     // or fails, and before the server call runs.
                     call.releaseInputStream();
                 }

                 // invoke server object
                 DirSession result = server.getDirSession(clientId);

                 // marshall return
                 try {
                     // getResultStream(true) marks a normal return; the DirSession is then written
                     // as an object.
                     java.io.ObjectOutput out = call.getResultStream(true);
                     out.writeObject(result);
                 } catch (java.io.IOException e) {
                     throw new java.rmi.MarshalException("error marshalling return", e);
                 }
                 break;
             }

             case 1: {
                 // getDmsSession
                 // read arguments
                 long clientId;
                 try {
                     java.io.ObjectInput in = call.getInputStream();
                     clientId = in.readLong();
                 } catch (java.io.IOException e) {
                     throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                 } finally {
                     call.releaseInputStream();
                 }

                 // invoke server object
                 DmsSession result = server.getDmsSession(clientId);
                 // Reached only when getDmsSession returned; a 10101 for an unknown id propagates
                 // without a result stream being opened.
                 try {
                     java.io.ObjectOutput out = call.getResultStream(true);
                     out.writeObject(result);
                 } catch (java.io.IOException e) {
                     throw new java.rmi.MarshalException("error marshalling return", e);
                 }
                 break;
             }

             case 2: {
                 // login
                 // read arguments
                 String userid;
                 String password;
                 try {
                     java.io.ObjectInput in = call.getInputStream();
                     // Arguments are read in signature order, userid before password; a
                     // ClassNotFoundException is reported as an unmarshalling error, just like an
                     // IOException.
                     userid = (String) in.readObject();
                     password = (String) in.readObject();
                 } catch (java.io.IOException e) {
                     throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                 } catch (java.lang.ClassNotFoundException e) {
                     throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                 } finally {
                     call.releaseInputStream();
                 }

                 // invoke server object
                 long result = server.login(userid, password);
                 try {
                     java.io.ObjectOutput out = call.getResultStream(true);
                     // The new client id goes back as a primitive long, which the caller then
                     // presents to the other operations.
                     out.writeLong(result);
                 } catch (java.io.IOException e) {
                     throw new java.rmi.MarshalException("error marshalling return", e);
                 }
                 break;
             }

             case 3: {
                 // logout
                 // read arguments
                 long clientId;
                 try {
                     java.io.ObjectInput in = call.getInputStream();
                     clientId = in.readLong();
                 } catch (java.io.IOException e) {
                     throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                 } finally {
                     call.releaseInputStream();
                 }

                 // invoke server object
                 server.logout(clientId);
                 // marshall return
                 try {
                     // A void method still opens the result stream, so the caller gets a normal
                     // return with no value.
                     java.io.ObjectOutput out = call.getResultStream(true);
                 } catch (java.io.IOException e) {
                     throw new java.rmi.MarshalException("error marshalling return", e);
                 }
                 break;
             }

             case 4: {
                 // resetUsersList
                 // read arguments
                 long clientId;
                 try {
                     java.io.ObjectInput in = call.getInputStream();
                     clientId = in.readLong();
                 } catch (java.io.IOException e) {
                     throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                 } finally {
                     call.releaseInputStream();
                 }

                 // invoke server object
                 server.resetUsersList(clientId);
                 // marshall return
                 try {
                     java.io.ObjectOutput out = call.getResultStream(true);
                 } catch (java.io.IOException e) {
                     throw new java.rmi.MarshalException("error marshalling return", e);
                 }
                 break;
             }

             case 5: {
                 // setDebugLevel
                 // read arguments
                 int debugLevel;
                 String iFlowName;
                 String serverName;
                 try {
                     java.io.ObjectInput in = call.getInputStream();
                     // The int is read first and then the two strings, matching the order of the
                     // signature.
                     debugLevel = in.readInt();
                     iFlowName = (String) in.readObject();
                     serverName = (String) in.readObject();
                 } catch (java.io.IOException e) {
                     throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                 } catch (java.lang.ClassNotFoundException e) {
                     throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                 } finally {
                     call.releaseInputStream();
                 }

                 // invoke server object
                 server.setDebugLevel(debugLevel, iFlowName, serverName);
                 // marshall return
                 try {
                     java.io.ObjectOutput out = call.getResultStream(true);
                 } catch (java.io.IOException e) {
                     throw new java.rmi.MarshalException("error marshalling return", e);
                 }
                 break;
             }

             default:
                 // Reached only with a nonnegative operation number above 5, since the hash lookup
                 // yields only 0 to 5.
                 throw new java.rmi.UnmarshalException("invalid method number");
         }
     }
}
