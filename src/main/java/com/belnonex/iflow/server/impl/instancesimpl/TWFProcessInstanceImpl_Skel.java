/*
 * Receives remote calls aimed at a TWFProcessInstanceImpl, works out which method the caller
 * wants, reads that method's arguments from the call's input stream, invokes it on the target
 * object and writes any return value back to the call's result stream. The static operations table
 * gives every method a number. dispatch accepts either that number checked against one
 * interface-wide hash, or a negative number plus a per-method hash that it maps back to the same
 * number. Every branch follows the same order: read the arguments, release the input stream, call
 * the server object, then open the result stream and write the result. The order in which
 * arguments are read, and the primitive or object write used for the result, must mirror what the
 * calling side writes and reads, or the two ends of the stream fall out of step.
 */
package com.belnonex.iflow.server.impl.instancesimpl;

import com.belnonex.iflow.common.ProcessEditStruct;
import com.belnonex.iflow.common.server.privatedata.definitionpd.DataMapping;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct;
import com.belnonex.iflow.server.dataobjects.AVLElement;
import com.belnonex.iflow.server.dataobjects.MapElement;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;
import com.belnonex.iflow.server.impl.globalnotification.EmailMessage;
import com.belnonex.iflow.server.impl.serverimpl.TWFTransaction;
import com.belnonex.iflow.server.intf.TWFElementIterator;
import com.belnonex.iflow.server.intf.TWFProcessDefinition;
import com.belnonex.iflow.server.intf.TWFProcessInstance;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Properties;

/**
 * dispatch keeps all per-call values in local variables and only reads the two static fields, so
 * nothing from one call is carried over into the next.
 */
public final class TWFProcessInstanceImpl_Skel implements Skeleton
{
    /**
     * The position of each entry is its operation number: index 0 is abort() and index 90 is
     * unlockForEnactment(). The hash chain and the switch labels in dispatch use the same
     * numbering. Inserting or reordering an entry shifts every later number, so the table, the
     * hash chain and the case labels must change together. Overloads such as the two abort entries
     * get separate numbers because the full signature, not the name, identifies an operation.
     */
    private static final Operation[] operations = new Operation[] {
        new Operation("void abort()"),
        new Operation("void abort(java.lang.String)"),
        new Operation("void acceptWorkItem(long, java.lang.String)"),
        new Operation("void acceptWorkItemForConnector(long, com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct, java.lang.String)"),
        new Operation("void addAttachment(java.lang.String, java.lang.String, java.lang.String)"),
        new Operation("void cancel(java.lang.String, boolean)"),
        new Operation("void cancelEditForEnactment(java.lang.String)"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct commit(com.belnonex.iflow.common.ProcessEditStruct, java.lang.String)"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct commitEditForEnactment(java.lang.String, com.belnonex.iflow.common.ProcessEditStruct)"),
        new Operation("void connectorEnactmentEdit(java.lang.String, boolean)"),
        new Operation("void connectormakeChoice(long, long, long, java.lang.String)"),
        new Operation("void declineWorkItem(long, java.lang.String)"),
        new Operation("void declineWorkItemForConnector(long, com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct, java.lang.String)"),
        new Operation("void deleteActivityTimer(long, long, java.lang.String)"),
        new Operation("void deleteAttachment(java.lang.String, java.lang.String)"),
        new Operation("void deleteOutStandingEvent(long, java.lang.String)"),
        new Operation("void deleteProcessTimer(long, java.lang.String)"),
        new Operation("void deleteProcessTimerInstance(long, java.lang.String)"),
        new Operation("int edit(java.lang.String, boolean)"),
        new Operation("int editForEnactment(java.lang.String)"),
        new Operation("long getActiveActivities()[]"),
        new Operation("java.lang.String getActivityActor(long)"),
        new Operation("java.lang.String getActivityAssignees(long)[]"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct getActivityInstance(long)"),
        new Operation("java.lang.String getActivityName(long)"),
        new Operation("com.belnonex.iflow.server.dataobjects.TimerStatusAtt getActivityTimers(long, java.lang.String)[]"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct getAllDetails(java.lang.String)"),
        new Operation("com.belnonex.iflow.server.dataobjects.AVLElement getAllProcessDataSetElements(java.lang.String)[]"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct getArrowInstance(long)"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct getAttachments(java.lang.String)[]"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct getChoiceArrowInstances(long, java.lang.String)[]"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct getExpectations(long)[]"),
        new Operation("com.belnonex.iflow.server.intf.TWFElementIterator getHistory(java.lang.String)"),
        new Operation("java.lang.String getMembers(java.lang.String)[]"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct getObligations(long)[]"),
        new Operation("java.lang.String getOneProcessDataSetElement(java.lang.String)"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct getOutStandingEvents(java.lang.String)[]"),
        new Operation("java.lang.String getOwners()[]"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct getProcessDataSetElements(java.lang.String[])[]"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct getProcessDataSetElements(java.lang.String[], java.lang.String)[]"),
        new Operation("com.belnonex.iflow.server.intf.TWFProcessDefinition getProcessDefinition()"),
        new Operation("com.belnonex.iflow.server.intf.TWFProcessDefinition getProcessDefinition(java.lang.String)"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct getProcessDefinitionDetails()"),
        new Operation("long getProcessDefinitionId()"),
        new Operation("java.lang.String getProcessDescription()"),
        new Operation("java.lang.String getProcessInitiator()"),
        new Operation("java.lang.String getProcessName()"),
        new Operation("int getProcessPriority()"),
        new Operation("com.belnonex.iflow.server.dataobjects.TimerStatusAtt getProcessTimers(java.lang.String)[]"),
        new Operation("java.lang.String getProcessTitle()"),
        new Operation("long getState()"),
        new Operation("long getTWFElementId()"),
        new Operation("com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum getTWFElementType()"),
        new Operation("com.belnonex.iflow.server.impl.serverimpl.TWFTransaction getTxnForEnactment()"),
        new Operation("com.belnonex.iflow.server.impl.serverimpl.TWFTransaction getTxnForReadOp()"),
        new Operation("boolean hasAccessPermission(java.lang.String)"),
        new Operation("boolean isLockedForEdit(java.lang.String)"),
        new Operation("boolean lockForEnactment()"),
        new Operation("boolean lockForEnactment(java.lang.String)"),
        new Operation("void makeChoice(long, long, java.lang.String, long)"),
        new Operation("void markWorkItemRead(long, java.lang.String)"),
        new Operation("void modifyAttachment(java.lang.String, java.lang.String, java.lang.String)"),
        new Operation("void modifyValues(int, java.lang.String)"),
        new Operation("void reassign(long, java.lang.String[], java.lang.String)"),
        new Operation("void reassign(java.lang.String, long, java.lang.String, java.lang.String, boolean)"),
        new Operation("void recordWorkTime(long, java.lang.String, long)"),
        new Operation("com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct resolveDataMapping(com.belnonex.iflow.common.server.privatedata.definitionpd.DataMapping, com.belnonex.iflow.server.intf.TWFProcessInstance, com.belnonex.iflow.server.intf.TWFProcessDefinition, boolean)[]"),
        new Operation("void resume(java.lang.String)"),
        new Operation("void resumeWorkItem(long, java.lang.String)"),
        new Operation("void sendEmail(com.belnonex.iflow.server.impl.globalnotification.EmailMessage)"),
        new Operation("void setActivityActor(java.lang.String, long)"),
        new Operation("void setActivityAssignees(long, java.lang.String[])"),
        new Operation("void setActivityInterSctionAssignees(long, java.lang.String[])"),
        new Operation("void setOneProcessDataSetElement(java.lang.String, java.lang.String)"),
        new Operation("void setOneProcessDataSetElement(java.lang.String, java.lang.String, java.lang.String)"),
        new Operation("void setOwners(java.lang.String[])"),
        new Operation("void setProcessDataSetElements(com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], java.lang.String)"),
        new Operation("void setProcessDescription(java.lang.String)"),
        new Operation("void setProcessName(java.lang.String)"),
        new Operation("void setProcessOwners(java.lang.String[])"),
        new Operation("void setProcessPriority(int)"),
        new Operation("void setProcessTitle(java.lang.String)"),
        new Operation("void setTxnForReadOp(com.belnonex.iflow.server.impl.serverimpl.TWFTransaction)"),
        new Operation("void setWorkItemPriority(long, int, java.lang.String)"),
        new Operation("void start()"),
        new Operation("void start(java.lang.String)"),
        new Operation("void subProcessCompleted(long, java.lang.String, java.util.Properties, java.lang.String)"),
        new Operation("long subProcessWorkItem(long, long, com.belnonex.iflow.server.dataobjects.MapElement[], java.lang.String)"),
        new Operation("void suspend(java.lang.String)"),
        new Operation("void suspendWorkItem(long, java.lang.String)"),
        new Operation("boolean unlockForEnactment()")
    };
    
    /**
     * Compared only when a call arrives with a non-negative operation number. In that mode the
     * number is just a table position, and it only means something if caller and receiver agree on
     * the whole method list and its order. A mismatch ends the call with SkeletonMismatchException
     * before any argument is read or any server method runs.
     */
    private static final long interfaceHash = 3791126605743603337L;
    
    /**
     * obj must be a TWFProcessInstanceImpl, and opnum and hash come from the incoming call.
     * Checked exceptions thrown by the server methods, and the UnmarshalException and
     * MarshalException raised here, all leave through the throws Exception clause to whatever
     * invoked dispatch.
     */
    public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash)
        throws Exception
    {
        // Shared by every case that has arguments. It is assigned from getInputStream inside each
        // case's try, so an IOException while obtaining the stream is reported as an
        // argument-decoding failure. Cases with no arguments never assign it.
        java.io.ObjectInput  in;
        // A negative number means the caller named the method by its own hash instead of by table
        // position. Example: opnum -1 with hash 3595063641135311172L becomes 0 and runs abort(). A
        // call with opnum 5 skips this chain entirely and, once the interface hash matches, runs
        // cancel(String, boolean).
        if (opnum < 0) {
            // Each constant maps to exactly one table index, and the tests are plain equality
            // checks. Their order therefore never changes which operation is chosen, only how many
            // comparisons are made: a call for index 90 passes through all 91 tests. An unknown
            // hash falls to the final else and is rejected before the target object is touched.
            if (hash == 3595063641135311172L)
                opnum = 0;
            else if (hash == -7132644116849328517L)
                opnum = 1;
            else if (hash == 7293729009952758223L)
                opnum = 2;
            else if (hash == 818004959144205676L)
                opnum = 3;
            else if (hash == 6399079914110218906L)
                opnum = 4;
            else if (hash == -1363215980833240461L)
                opnum = 5;
            else if (hash == -1758411237804804369L)
                opnum = 6;
            else if (hash == -7229996040315150691L)
                opnum = 7;
            else if (hash == 868654791862625503L)
                opnum = 8;
            else if (hash == -6884452543168833287L)
                opnum = 9;
            else if (hash == 4631758299704343372L)
                opnum = 10;
            else if (hash == -6741157038981448544L)
                opnum = 11;
            else if (hash == -6462107494557852197L)
                opnum = 12;
            else if (hash == 8897493057665362346L)
                opnum = 13;
            else if (hash == -5212997995385160886L)
                opnum = 14;
            else if (hash == -6799798910897685898L)
                opnum = 15;
            else if (hash == -940094626795472272L)
                opnum = 16;
            else if (hash == -7377687305341597240L)
                opnum = 17;
            else if (hash == -2355204989350738198L)
                opnum = 18;
            else if (hash == 2844619662800041281L)
                opnum = 19;
            else if (hash == -8692026761905932337L)
                opnum = 20;
            else if (hash == -7719841682777799586L)
                opnum = 21;
            else if (hash == 222004389121341703L)
                opnum = 22;
            else if (hash == 8723826517254133310L)
                opnum = 23;
            else if (hash == -6282400906593108407L)
                opnum = 24;
            else if (hash == -2188487418733354409L)
                opnum = 25;
            else if (hash == -4092061318828244102L)
                opnum = 26;
            else if (hash == -383409799751015941L)
                opnum = 27;
            else if (hash == 4441345881799742151L)
                opnum = 28;
            else if (hash == -190703489087340044L)
                opnum = 29;
            else if (hash == -7899935844800216942L)
                opnum = 30;
            else if (hash == 4149756726559539269L)
                opnum = 31;
            else if (hash == 8910744627439485994L)
                opnum = 32;
            else if (hash == 8138637784315527291L)
                opnum = 33;
            else if (hash == -3683719361670379387L)
                opnum = 34;
            else if (hash == 3605352347850266256L)
                opnum = 35;
            else if (hash == -1845999577914645394L)
                opnum = 36;
            else if (hash == -8583752353306042599L)
                opnum = 37;
            else if (hash == 6430133446962322940L)
                opnum = 38;
            else if (hash == -2489093184729166467L)
                opnum = 39;
            else if (hash == 3442775787014594117L)
                opnum = 40;
            else if (hash == -5498560336427383026L)
                opnum = 41;
            else if (hash == -3673794887344314567L)
                opnum = 42;
            else if (hash == -9066406461579361279L)
                opnum = 43;
            else if (hash == -2661800004036039057L)
                opnum = 44;
            else if (hash == 8648593979705317311L)
                opnum = 45;
            else if (hash == 1251303560691065666L)
                opnum = 46;
            else if (hash == -1927898702263467008L)
                opnum = 47;
            else if (hash == 5252454485249856064L)
                opnum = 48;
            else if (hash == -3669357909844205861L)
                opnum = 49;
            else if (hash == 5190540653359319272L)
                opnum = 50;
            else if (hash == 8960606877422438944L)
                opnum = 51;
            else if (hash == -8970055551703836438L)
                opnum = 52;
            else if (hash == 5210541411325582274L)
                opnum = 53;
            else if (hash == 1426402703718402048L)
                opnum = 54;
            else if (hash == -3508173627946160690L)
                opnum = 55;
            else if (hash == -3990534595980693680L)
                opnum = 56;
            else if (hash == 5927657316610080089L)
                opnum = 57;
            else if (hash == 737699229300438335L)
                opnum = 58;
            else if (hash == 5201542171915389363L)
                opnum = 59;
            else if (hash == 2874728056116861558L)
                opnum = 60;
            else if (hash == 8380152230395814873L)
                opnum = 61;
            else if (hash == -5768707219678081040L)
                opnum = 62;
            else if (hash == 8773260579801072492L)
                opnum = 63;
            else if (hash == -4053156554598771051L)
                opnum = 64;
            else if (hash == 8371710491295839264L)
                opnum = 65;
            else if (hash == 2520473318692555486L)
                opnum = 66;
            else if (hash == -174137511119117205L)
                opnum = 67;
            else if (hash == -1055110897372378352L)
                opnum = 68;
            else if (hash == 2078310380919936712L)
                opnum = 69;
            else if (hash == -8182552458738435860L)
                opnum = 70;
            else if (hash == 1491382600061925049L)
                opnum = 71;
            else if (hash == 7893171743252536247L)
                opnum = 72;
            else if (hash == -1844226622913250616L)
                opnum = 73;
            else if (hash == 8875705338130429234L)
                opnum = 74;
            else if (hash == 6267767414894660990L)
                opnum = 75;
            else if (hash == 7321252112767512907L)
                opnum = 76;
            else if (hash == -8788007700204440908L)
                opnum = 77;
            else if (hash == -8492749430889630528L)
                opnum = 78;
            else if (hash == 9213258118159840606L)
                opnum = 79;
            else if (hash == 4525744709549683325L)
                opnum = 80;
            else if (hash == -8101368959649379772L)
                opnum = 81;
            else if (hash == 5438265436306832126L)
                opnum = 82;
            else if (hash == -1465580467062363665L)
                opnum = 83;
            else if (hash == -8025343665958530775L)
                opnum = 84;
            else if (hash == 696568821267113965L)
                opnum = 85;
            else if (hash == 5620154868079807057L)
                opnum = 86;
            else if (hash == 3747653516832088131L)
                opnum = 87;
            else if (hash == -4594272670318371547L)
                opnum = 88;
            else if (hash == -3095465731981876947L)
                opnum = 89;
            else if (hash == -2254566358149345875L)
                opnum = 90;
            else
                throw new UnmarshalException("invalid method hash");
        }
        else {
            // Reached only for opnum >= 0. The number itself is not range-checked here, so a value
            // above 90 with the correct interface hash passes this test and is rejected later by
            // the switch's default branch.
            if (hash != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
        }
        
        // The cast happens after both checks, so a bad hash fails before the target's type
        // matters. If obj is of another class, a ClassCastException leaves dispatch before any
        // case runs, and no releaseInputStream call is made on this path.
        TWFProcessInstanceImpl server = (TWFProcessInstanceImpl) obj;
        // Holds the String argument of most cases, usually the last one. Each case body assigns it
        // before use, so the compiler's definite-assignment rules are met separately in every
        // branch even though the variable is declared once outside the switch.
        String s0;
        // Every branch ends in break after writing its reply, so control never falls through from
        // one operation into the next.
        switch (opnum) {
            // No arguments travel with this call, so there is nothing to read and no unmarshalling
            // catch. A failure inside abort() propagates before any result stream is opened.
            case 0: // void abort()
            {
                // Released before the server call because no argument follows. The incoming side
                // of the call is handed back while abort() runs rather than after it.
                theCall.releaseInputStream();
                // Any exception thrown here leaves dispatch directly. The result stream is never
                // opened, so no success header is written for a failed call.
                server.abort();
                try {
                    // The true flag marks a normal return. For a void method this header is the
                    // whole reply; without it the caller receives no indication that the call
                    // succeeded.
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    // Only an I/O failure while opening the result stream lands here, and by then
                    // abort() has already taken effect, so the caller can see an error for an
                    // operation that did run.
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One String argument is read into s0. A null sent by the caller arrives as null and
            // is passed on unchanged, because nothing here checks it.
            case 1: // void abort(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    // The cast throws ClassCastException if the stream holds another type. That
                    // exception is neither an IOException nor a ClassNotFoundException, so it
                    // escapes both catches, although the finally block still releases the stream.
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    // Wraps a broken or truncated stream so that the failure is reported as an
                    // argument-decoding error rather than as a failure of abort itself.
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    // readObject throws this when the class named in the stream cannot be loaded
                    // on this side, which here would be String's own class or a class named by a
                    // damaged stream.
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    // Runs on success and on every failure path above, so the input stream is
                    // always released before control leaves this block, whichever way it leaves.
                    theCall.releaseInputStream();
                }
                // Invoked only after every argument has been decoded and the stream released. A
                // decoding failure therefore means abort(String) never runs at all.
                server.abort(s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and then a String, in that order. The caller must write them in the
            // same order, because readLong consumes eight bytes of primitive data and a swapped
            // order would misread both values.
            case 2: // void acceptWorkItem(long, java.lang.String)
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    // A stream that ends early makes readLong throw EOFException, an IOException,
                    // which the catch below turns into an UnmarshalException.
                    arg1Id0 = in.readLong();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.acceptWorkItem(arg1Id0, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Three arguments: a long, a WorkItemStruct object and a String. The struct is rebuilt
            // by deserialization, so its class must be loadable here or the ClassNotFoundException
            // branch fires.
            case 3: // void acceptWorkItemForConnector(long, com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct, java.lang.String)
            {
                long arg1Id0;
                WorkItemStruct arg1Id2;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    arg1Id2 = (WorkItemStruct) in.readObject();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                // Receives exactly what the stream held, including null for the struct or the
                // String. Neither value is checked before the call.
                server.acceptWorkItemForConnector(arg1Id0, arg1Id2, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Three Strings are read into separate locals rather than into s0, one readObject
            // each. Their order on the wire is their order in the parameter list, and nothing here
            // can detect two of them sent swapped.
            case 4: // void addAttachment(java.lang.String, java.lang.String, java.lang.String)
            {
                String arg1Id0;
                String arg1Id1;
                String arg1Id2;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (String) in.readObject();
                    arg1Id1 = (String) in.readObject();
                    arg1Id2 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                // The three values reach addAttachment positionally, first read to first
                // parameter.
                server.addAttachment(arg1Id0, arg1Id1, arg1Id2);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String followed by a boolean. readBoolean reads a single primitive byte, so the
            // caller must send the flag with a primitive write, not as a boxed Boolean object.
            case 5: // void cancel(java.lang.String, boolean)
            {
                boolean arg1Id1;
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                    arg1Id1 = in.readBoolean();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                // The boolean is passed exactly as read; a stream with no byte left for it fails
                // above with EOFException and this call is skipped.
                server.cancel(s0, arg1Id1);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One String into s0 and a void reply. This is the same read-and-reply shape as
            // abort(String); only the target method differs.
            case 6: // void cancelEditForEnactment(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.cancelEditForEnactment(s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a ProcessEditStruct and then a String. This is the first case here with an
            // object result: the ProcessInstanceStruct returned by commit is serialized into the
            // reply.
            case 7: // com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct commit(com.belnonex.iflow.common.ProcessEditStruct, java.lang.String)
            {
                ProcessEditStruct arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (ProcessEditStruct) in.readObject();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                // The result is computed before the result stream is opened, so an exception from
                // commit produces no partial reply.
                ProcessInstanceStruct result = server.commit(arg1Id0, s0);
                try {
                    // getResultStream(true) writes the normal-return header first, and the value
                    // written next follows it in the same stream.
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    // A null result is written as a null reference and reaches the caller as null.
                    // A non-serializable result makes writeObject throw an IOException, which
                    // becomes a MarshalException after commit has already run.
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Takes the same two types as commit but in the opposite order, with the String first.
            // If a caller sent the struct first, the String cast would fail with
            // ClassCastException instead of a decoding error.
            case 8: // com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct commitEditForEnactment(java.lang.String, com.belnonex.iflow.common.ProcessEditStruct)
            {
                ProcessEditStruct arg1Id1;
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                    arg1Id1 = (ProcessEditStruct) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                // Arguments reach commitEditForEnactment in the order they were read: the String,
                // then the struct.
                ProcessInstanceStruct result = server.commitEditForEnactment(s0, arg1Id1);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String and a primitive boolean, followed by a void reply. The read pattern is
            // identical to cancel(String, boolean), so only the operation number separates the
            // two.
            case 9: // void connectorEnactmentEdit(java.lang.String, boolean)
            {
                boolean arg1Id1;
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                    arg1Id1 = in.readBoolean();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.connectorEnactmentEdit(s0, arg1Id1);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Three longs followed by a String. On the wire that is 8 + 8 + 8 = 24 bytes of
            // primitive data and then the serialized String. The longs are taken purely by
            // position, so their meaning depends entirely on the caller's order.
            case 10: // void connectormakeChoice(long, long, long, java.lang.String)
            {
                long arg1Id0;
                long arg1Id1;
                long arg1Id2;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    arg1Id1 = in.readLong();
                    arg1Id2 = in.readLong();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                // No relation between the three longs is checked here; any combination the caller
                // sends reaches connectormakeChoice.
                server.connectormakeChoice(arg1Id0, arg1Id1, arg1Id2, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and a String into a void reply, the same layout as acceptWorkItem in case 2.
            case 11: // void declineWorkItem(long, java.lang.String)
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.declineWorkItem(arg1Id0, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Mirrors case 3: a long, a WorkItemStruct and a String, with a void reply, sent to
            // declineWorkItemForConnector.
            case 12: // void declineWorkItemForConnector(long, com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct, java.lang.String)
            {
                long arg1Id0;
                WorkItemStruct arg1Id2;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    arg1Id2 = (WorkItemStruct) in.readObject();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.declineWorkItemForConnector(arg1Id0, arg1Id2, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Two longs followed by a String. The two numbers are passed in the order read, first
            // to first parameter, so a caller that swaps them is not detected here.
            case 13: // void deleteActivityTimer(long, long, java.lang.String)
            {
                long arg1Id0;
                long arg1Id1;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    arg1Id1 = in.readLong();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.deleteActivityTimer(arg1Id0, arg1Id1, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Two Strings read into dedicated locals, then a void reply.
            case 14: // void deleteAttachment(java.lang.String, java.lang.String)
            {
                String arg1Id0;
                String arg1Id1;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (String) in.readObject();
                    arg1Id1 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.deleteAttachment(arg1Id0, arg1Id1);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and a String with a void reply. This is one of several cases sharing this
            // exact layout.
            case 15: // void deleteOutStandingEvent(long, java.lang.String)
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.deleteOutStandingEvent(arg1Id0, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long then a String, void reply, sent to deleteProcessTimer.
            case 16: // void deleteProcessTimer(long, java.lang.String)
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.deleteProcessTimer(arg1Id0, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Same layout as deleteProcessTimer, a long then a String. Only the target method
            // differs, so an operation number that is off by one between 16 and 17 would run the
            // other deletion without any decoding error.
            case 17: // void deleteProcessTimerInstance(long, java.lang.String)
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.deleteProcessTimerInstance(arg1Id0, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String and a boolean in, an int out. The int is written with writeInt as four
            // bytes of primitive data, so the caller must read it with readInt rather than
            // readObject.
            case 18: // int edit(java.lang.String, boolean)
            {
                boolean arg1Id1;
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                    arg1Id1 = in.readBoolean();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                // Captured in a local before the result stream exists, so an exception from edit
                // never leaves a half-written reply.
                int result = server.edit(s0, arg1Id1);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeInt(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One String in and an int out, written as a primitive just like the result of edit.
            case 19: // int editForEnactment(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                int result = server.editForEnactment(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeInt(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments. The long[] result is itself an object, so it goes through writeObject
            // even though its elements are primitives. An empty array stays empty and a null array
            // stays null.
            case 20: // long getActiveActivities()[]
            {
                theCall.releaseInputStream();
                long[] result = server.getActiveActivities();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Only a primitive long is read, so readObject is never called and
            // ClassNotFoundException cannot arise; that is why this case has a single catch. The
            // String result is sent with writeObject.
            case 21: // java.lang.String getActivityActor(long)
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                String result = server.getActivityActor(arg1Id0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A single long in, a String[] out. As in getActivityActor, there is no
            // ClassNotFoundException branch because no object is read.
            case 22: // java.lang.String getActivityAssignees(long)[]
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                String[] result = server.getActivityAssignees(arg1Id0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long in, an ActivityInstanceStruct out. If the struct cannot be serialized,
            // writeObject's IOException becomes a MarshalException after getActivityInstance has
            // already run.
            case 23: // com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct getActivityInstance(long)
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                ActivityInstanceStruct result = server.getActivityInstance(arg1Id0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long in, a String out, with the same single-catch pattern as the other cases that
            // read only primitives.
            case 24: // java.lang.String getActivityName(long)
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                String result = server.getActivityName(arg1Id0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and then a String in, a TimerStatusAtt[] out, written as one array object.
            case 25: // com.belnonex.iflow.server.dataobjects.TimerStatusAtt getActivityTimers(long, java.lang.String)[]
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                TimerStatusAtt[] result = server.getActivityTimers(arg1Id0, s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in, a ProcessInstanceStruct out, written as a single serialized object.
            case 26: // com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct getAllDetails(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                ProcessInstanceStruct result = server.getAllDetails(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in, an AVLElement[] out. writeObject preserves the difference between an
            // empty array and a null one.
            case 27: // com.belnonex.iflow.server.dataobjects.AVLElement getAllProcessDataSetElements(java.lang.String)[]
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                AVLElement[] result = server.getAllProcessDataSetElements(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long in, one ArrowInstanceStruct out. Only a primitive is read, so a single catch
            // is enough.
            case 28: // com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct getArrowInstance(long)
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                ArrowInstanceStruct result = server.getArrowInstance(arg1Id0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in, a NameValueStruct[] out.
            case 29: // com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct getAttachments(java.lang.String)[]
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                NameValueStruct[] result = server.getAttachments(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and a String in, an ArrowInstanceStruct[] out.
            case 30: // com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct getChoiceArrowInstances(long, java.lang.String)[]
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                ArrowInstanceStruct[] result = server.getChoiceArrowInstances(arg1Id0, s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long in, an ArrowInstanceStruct[] out. This has the same shape as case 34; the
            // pair differ only in the server method called.
            case 31: // com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct getExpectations(long)[]
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                ArrowInstanceStruct[] result = server.getExpectations(arg1Id0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in, a TWFElementIterator out. The skeleton hands the returned object to
            // writeObject unchanged and leaves its encoding to the call's output stream.
            case 32: // com.belnonex.iflow.server.intf.TWFElementIterator getHistory(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                TWFElementIterator result = server.getHistory(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in, a String[] out.
            case 33: // java.lang.String getMembers(java.lang.String)[]
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                String[] result = server.getMembers(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long in, an ArrowInstanceStruct[] out, with the same layout as case 31.
            case 34: // com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct getObligations(long)[]
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                ArrowInstanceStruct[] result = server.getObligations(arg1Id0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in and a String out, both sent as objects.
            case 35: // java.lang.String getOneProcessDataSetElement(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                String result = server.getOneProcessDataSetElement(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in, a HistoryStruct[] out.
            case 36: // com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct getOutStandingEvents(java.lang.String)[]
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                HistoryStruct[] result = server.getOutStandingEvents(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a String[] out.
            case 37: // java.lang.String getOwners()[]
            {
                theCall.releaseInputStream();
                String[] result = server.getOwners();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // The String[] arrives as a single serialized object and is cast back to String[]. An
            // array of another component type fails the cast with ClassCastException rather than
            // UnmarshalException.
            case 38: // com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct getProcessDataSetElements(java.lang.String[])[]
            {
                String[] arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (String[]) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                NameValueStruct[] result = server.getProcessDataSetElements(arg1Id0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Overload of case 38 with an extra String after the array. The two overloads have
            // separate numbers, 38 and 39, so the overload is fixed by the number and never by
            // inspecting the arguments.
            case 39: // com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct getProcessDataSetElements(java.lang.String[], java.lang.String)[]
            {
                String[] arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (String[]) in.readObject();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                NameValueStruct[] result = server.getProcessDataSetElements(arg1Id0, s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a TWFProcessDefinition out through writeObject.
            case 40: // com.belnonex.iflow.server.intf.TWFProcessDefinition getProcessDefinition()
            {
                theCall.releaseInputStream();
                TWFProcessDefinition result = server.getProcessDefinition();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Overload of case 40 that takes one String, read into s0.
            case 41: // com.belnonex.iflow.server.intf.TWFProcessDefinition getProcessDefinition(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                TWFProcessDefinition result = server.getProcessDefinition(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a ProcessDefinitionStruct out.
            case 42: // com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct getProcessDefinitionDetails()
            {
                theCall.releaseInputStream();
                ProcessDefinitionStruct result = server.getProcessDefinitionDetails();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a long out via writeLong, which is eight bytes of primitive data that
            // the caller must read with readLong.
            case 43: // long getProcessDefinitionId()
            {
                theCall.releaseInputStream();
                long result = server.getProcessDefinitionId();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeLong(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a String out.
            case 44: // java.lang.String getProcessDescription()
            {
                theCall.releaseInputStream();
                String result = server.getProcessDescription();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a String out.
            case 45: // java.lang.String getProcessInitiator()
            {
                theCall.releaseInputStream();
                String result = server.getProcessInitiator();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a String out.
            case 46: // java.lang.String getProcessName()
            {
                theCall.releaseInputStream();
                String result = server.getProcessName();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, an int out via writeInt.
            case 47: // int getProcessPriority()
            {
                theCall.releaseInputStream();
                int result = server.getProcessPriority();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeInt(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in, a TimerStatusAtt[] out. The result type is the same as in case 25, but
            // without the leading long.
            case 48: // com.belnonex.iflow.server.dataobjects.TimerStatusAtt getProcessTimers(java.lang.String)[]
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                TimerStatusAtt[] result = server.getProcessTimers(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a String out.
            case 49: // java.lang.String getProcessTitle()
            {
                theCall.releaseInputStream();
                String result = server.getProcessTitle();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a long out written as a primitive.
            case 50: // long getState()
            {
                theCall.releaseInputStream();
                long result = server.getState();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeLong(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a long out written as a primitive, the same shape as getState.
            case 51: // long getTWFElementId()
            {
                theCall.releaseInputStream();
                long result = server.getTWFElementId();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeLong(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments. The TWFElementTypeEnum result is sent with writeObject, so it must be
            // serializable or the reply fails with MarshalException.
            case 52: // com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum getTWFElementType()
            {
                theCall.releaseInputStream();
                TWFElementTypeEnum result = server.getTWFElementType();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a TWFTransaction out through writeObject.
            case 53: // com.belnonex.iflow.server.impl.serverimpl.TWFTransaction getTxnForEnactment()
            {
                theCall.releaseInputStream();
                TWFTransaction result = server.getTxnForEnactment();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a TWFTransaction out. It pairs with setTxnForReadOp in case 82, which
            // takes the same type as its argument.
            case 54: // com.belnonex.iflow.server.impl.serverimpl.TWFTransaction getTxnForReadOp()
            {
                theCall.releaseInputStream();
                TWFTransaction result = server.getTxnForReadOp();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in, a boolean out written with writeBoolean as a single byte.
            case 55: // boolean hasAccessPermission(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                boolean result = server.hasAccessPermission(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in, a boolean out, the same layout as hasAccessPermission.
            case 56: // boolean isLockedForEdit(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                boolean result = server.isLockedForEdit(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a boolean out. This is the no-argument overload of case 58.
            case 57: // boolean lockForEnactment()
            {
                theCall.releaseInputStream();
                boolean result = server.lockForEnactment();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in, a boolean out. Its number, 58 rather than 57, is what selects this
            // overload of lockForEnactment.
            case 58: // boolean lockForEnactment(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                boolean result = server.lockForEnactment(s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Mixed layout: long, long, String, long. The String sits between the longs, so the
            // reads must alternate primitive and object in exactly this order; moving readObject
            // after the third readLong would misread the stream or fail.
            case 59: // void makeChoice(long, long, java.lang.String, long)
            {
                long arg1Id0;
                long arg1Id1;
                long arg1Id3;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    arg1Id1 = in.readLong();
                    s0 = (String) in.readObject();
                    arg1Id3 = in.readLong();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                // The arguments are passed in their wire order, which is also the parameter order
                // of makeChoice.
                server.makeChoice(arg1Id0, arg1Id1, s0, arg1Id3);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and a String with a void reply.
            case 60: // void markWorkItemRead(long, java.lang.String)
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.markWorkItemRead(arg1Id0, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Three Strings and a void reply, the same layout as addAttachment in case 4.
            case 61: // void modifyAttachment(java.lang.String, java.lang.String, java.lang.String)
            {
                String arg1Id0;
                String arg1Id1;
                String arg1Id2;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (String) in.readObject();
                    arg1Id1 = (String) in.readObject();
                    arg1Id2 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.modifyAttachment(arg1Id0, arg1Id1, arg1Id2);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // An int followed by a String. The int is four bytes read with readInt, so the caller
            // must send an int, not a long.
            case 62: // void modifyValues(int, java.lang.String)
            {
                int arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readInt();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.modifyValues(arg1Id0, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long, a String[] and a String. The array arrives as one object and is passed on
            // exactly as it was read.
            case 63: // void reassign(long, java.lang.String[], java.lang.String)
            {
                long arg1Id0;
                String[] arg1Id1;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    arg1Id1 = (String[]) in.readObject();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.reassign(arg1Id0, arg1Id1, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Overload of reassign with five arguments in String, long, String, String, boolean
            // order. Its number, 64 rather than 63, is what separates it from the three-argument
            // reassign.
            case 64: // void reassign(java.lang.String, long, java.lang.String, java.lang.String, boolean)
            {
                long arg1Id1;
                String arg1Id2;
                String arg1Id3;
                boolean arg1Id4;
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                    arg1Id1 = in.readLong();
                    arg1Id2 = (String) in.readObject();
                    arg1Id3 = (String) in.readObject();
                    arg1Id4 = in.readBoolean();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                // s0 here holds the first argument rather than the last, unlike most cases in this
                // switch.
                server.reassign(s0, arg1Id1, arg1Id2, arg1Id3, arg1Id4);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long, a String and a long. The second long follows the String, so it is read only
            // after readObject returns.
            case 65: // void recordWorkTime(long, java.lang.String, long)
            {
                long arg1Id0;
                long arg1Id2;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    s0 = (String) in.readObject();
                    arg1Id2 = in.readLong();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.recordWorkTime(arg1Id0, s0, arg1Id2);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Four arguments: a DataMapping, a TWFProcessInstance, a TWFProcessDefinition and a
            // boolean. The two interface-typed arguments are whatever objects readObject produces,
            // cast to those interfaces. An object of another type fails with ClassCastException
            // outside the catches. The NameValueStruct[] result goes back through writeObject.
            case 66: // com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct resolveDataMapping(com.belnonex.iflow.common.server.privatedata.definitionpd.DataMapping, com.belnonex.iflow.server.intf.TWFProcessInstance, com.belnonex.iflow.server.intf.TWFProcessDefinition, boolean)[]
            {
                DataMapping arg1Id0;
                TWFProcessInstance arg1Id1;
                TWFProcessDefinition arg1Id2;
                boolean arg1Id3;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (DataMapping) in.readObject();
                    arg1Id1 = (TWFProcessInstance) in.readObject();
                    arg1Id2 = (TWFProcessDefinition) in.readObject();
                    arg1Id3 = in.readBoolean();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                NameValueStruct[] result = server.resolveDataMapping(arg1Id0, arg1Id1, arg1Id2, arg1Id3);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeObject(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in with a void reply.
            case 67: // void resume(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.resume(s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and a String with a void reply.
            case 68: // void resumeWorkItem(long, java.lang.String)
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.resumeWorkItem(arg1Id0, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A single EmailMessage object. Its class must be loadable here, or the
            // ClassNotFoundException becomes an UnmarshalException before sendEmail is reached.
            case 69: // void sendEmail(com.belnonex.iflow.server.impl.globalnotification.EmailMessage)
            {
                EmailMessage arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (EmailMessage) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.sendEmail(arg1Id0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String followed by a long, the reverse of most long-plus-String cases here, so the
            // caller must send the String first.
            case 70: // void setActivityActor(java.lang.String, long)
            {
                String arg1Id0;
                long arg1Id1;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (String) in.readObject();
                    arg1Id1 = in.readLong();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setActivityActor(arg1Id0, arg1Id1);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and a String[] with a void reply.
            case 71: // void setActivityAssignees(long, java.lang.String[])
            {
                long arg1Id0;
                String[] arg1Id1;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    arg1Id1 = (String[]) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setActivityAssignees(arg1Id0, arg1Id1);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Same layout as case 71, a long and a String[]; only the operation number decides
            // which assignee setter runs.
            case 72: // void setActivityInterSctionAssignees(long, java.lang.String[])
            {
                long arg1Id0;
                String[] arg1Id1;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    arg1Id1 = (String[]) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setActivityInterSctionAssignees(arg1Id0, arg1Id1);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Two Strings with a void reply.
            case 73: // void setOneProcessDataSetElement(java.lang.String, java.lang.String)
            {
                String arg1Id0;
                String arg1Id1;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (String) in.readObject();
                    arg1Id1 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setOneProcessDataSetElement(arg1Id0, arg1Id1);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Three Strings, the third read into s0. The numbers 73 and 74 keep the two
            // setOneProcessDataSetElement overloads apart.
            case 74: // void setOneProcessDataSetElement(java.lang.String, java.lang.String, java.lang.String)
            {
                String arg1Id0;
                String arg1Id1;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (String) in.readObject();
                    arg1Id1 = (String) in.readObject();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setOneProcessDataSetElement(arg1Id0, arg1Id1, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One String[] with a void reply, the same layout as case 79.
            case 75: // void setOwners(java.lang.String[])
            {
                String[] arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (String[]) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setOwners(arg1Id0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A NameValueStruct[] followed by a String. The array is cast as a whole, so a stream
            // holding an array of another element type fails the cast.
            case 76: // void setProcessDataSetElements(com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], java.lang.String)
            {
                NameValueStruct[] arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (NameValueStruct[]) in.readObject();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setProcessDataSetElements(arg1Id0, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in with a void reply.
            case 77: // void setProcessDescription(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setProcessDescription(s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in with a void reply.
            case 78: // void setProcessName(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setProcessName(s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One String[] with a void reply, the same layout as setOwners in case 75.
            case 79: // void setProcessOwners(java.lang.String[])
            {
                String[] arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (String[]) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setProcessOwners(arg1Id0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A single int read with readInt. Because no object is read, only the IOException
            // catch is needed.
            case 80: // void setProcessPriority(int)
            {
                int arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readInt();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setProcessPriority(arg1Id0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in with a void reply.
            case 81: // void setProcessTitle(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setProcessTitle(s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One TWFTransaction object with a void reply. It is the counterpart in shape to
            // getTxnForReadOp in case 54.
            case 82: // void setTxnForReadOp(com.belnonex.iflow.server.impl.serverimpl.TWFTransaction)
            {
                TWFTransaction arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = (TWFTransaction) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setTxnForReadOp(arg1Id0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long, an int and a String, occupying 8 and then 4 bytes of primitive data before
            // the serialized String.
            case 83: // void setWorkItemPriority(long, int, java.lang.String)
            {
                long arg1Id0;
                int arg1Id1;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    arg1Id1 = in.readInt();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.setWorkItemPriority(arg1Id0, arg1Id1, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, void reply. This is the no-argument overload of case 85.
            case 84: // void start()
            {
                theCall.releaseInputStream();
                server.start();
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One String with a void reply. The number 85 selects this overload of start.
            case 85: // void start(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.start(s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long, a String, a Properties object and a String. The Properties object is
            // deserialized whole and cast, so any other object in that position fails with
            // ClassCastException.
            case 86: // void subProcessCompleted(long, java.lang.String, java.util.Properties, java.lang.String)
            {
                long arg1Id0;
                Properties arg1Id2;
                String arg1Id3;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    s0 = (String) in.readObject();
                    arg1Id2 = (Properties) in.readObject();
                    arg1Id3 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.subProcessCompleted(arg1Id0, s0, arg1Id2, arg1Id3);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Two longs, a MapElement[] and a String in, and a long out written with writeLong.
            // This is the only case here that reads an array of MapElement.
            case 87: // long subProcessWorkItem(long, long, com.belnonex.iflow.server.dataobjects.MapElement[], java.lang.String)
            {
                long arg1Id0;
                long arg1Id1;
                MapElement[] arg1Id2;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    arg1Id1 = in.readLong();
                    arg1Id2 = (MapElement[]) in.readObject();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                // The returned long is held until the result stream opens, so an exception from
                // subProcessWorkItem sends no partial reply.
                long result = server.subProcessWorkItem(arg1Id0, arg1Id1, arg1Id2, s0);
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeLong(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A String in with a void reply.
            case 88: // void suspend(java.lang.String)
            {
                try {
                    in = theCall.getInputStream();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.suspend(s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and a String with a void reply.
            case 89: // void suspendWorkItem(long, java.lang.String)
            {
                long arg1Id0;
                try {
                    in = theCall.getInputStream();
                    arg1Id0 = in.readLong();
                    s0 = (String) in.readObject();
                }
                catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    theCall.releaseInputStream();
                }
                server.suspendWorkItem(arg1Id0, s0);
                try {
                    theCall.getResultStream(true);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // No arguments, a boolean out. Unlike lockForEnactment, this method has only a
            // no-argument form.
            case 90: // boolean unlockForEnactment()
            {
                theCall.releaseInputStream();
                boolean result = server.unlockForEnactment();
                try {
                    java.io.ObjectOutput out = theCall.getResultStream(true);
                    out.writeBoolean(result);
                }
                catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reached by a non-negative opnum above 90 that carried the correct interface hash;
            // the hash chain never produces such a number. Here obj has already been cast, but no
            // stream has been touched.
            default:
                throw new UnmarshalException("invalid method number");
        }
    }
    
    /**
     * Returns a copy of the table, so callers cannot reorder or replace entries in the shared
     * array that fixes operation numbering. clone copies only the array, so the Operation objects
     * themselves are shared.
     */
    public Operation[] getOperations()
    {
        return (Operation[]) operations.clone();
    }
}
