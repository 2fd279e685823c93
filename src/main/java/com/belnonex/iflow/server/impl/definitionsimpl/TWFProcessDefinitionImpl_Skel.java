/*
 * Receives remote calls aimed at a TWFProcessDefinitionImpl object and turns each one into a
 * direct Java method call, using the java.rmi.server.Skeleton contract. dispatch first resolves
 * the incoming call to a slot number from 0 to 59. When op is negative it matches the per-method
 * hash. Otherwise it accepts op as the slot after checking the interface hash. A switch then reads
 * that slot's arguments from the call's input stream in a fixed order, releases the stream,
 * invokes the server object and writes any result to the result stream. Slot numbers, the hash
 * chain, the switch cases and the operations table all share one ordering, so changing one means
 * changing the others in step.
 */
package com.belnonex.iflow.server.impl.definitionsimpl;

import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.serverimpl.TWFTransaction;
import com.belnonex.iflow.server.intf.BaseProcessInstanceIntf;
import com.belnonex.iflow.server.intf.TWFProcessInstance;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * The class holds no instance fields. Its only state is the static operations table, which the
 * static initializer builds once and nothing afterwards writes, so the skeleton carries nothing
 * from one call to the next.
 */
public final class TWFProcessDefinitionImpl_Skel implements Skeleton {
    /**
     * Descriptions of the sixty remote methods, indexed by the same slot numbers that dispatch
     * switches on. Entry 0 describes case 0 and entry 59 describes case 59. Entries sit in
     * character order of method name, with overloads side by side.
     */
    private static final Operation[] operations;
    /**
     * The hash for the whole remote interface, used when callers number methods by position.
     * dispatch compares the incoming hash against a literal with this same value, so both must
     * change together if the method set changes.
     */
    private static final long interfaceHash = -8008978989669042768L;

    /**
     * Takes the target object, the call carrying arguments and reply, and either a slot number
     * with the interface hash or a negative op with a method hash. On every successful path it
     * resolves the slot, casts the target, reads the arguments inside a try that wraps stream
     * failures as UnmarshalException, and releases the input stream in a finally. It then invokes
     * the matching server method and opens the result stream to write the return value. Exceptions
     * thrown by the server method itself are not caught here and leave dispatch unchanged.
     */
    @Override
    public void dispatch(final Remote obj, final RemoteCall call, final int op, final long hash) throws Exception {
        // Declared final without an initializer, so the compiler forces exactly one assignment on
        // every path that does not throw. After the if/else it holds either a slot from the hash
        // chain or whatever op the caller sent.
        final int opIndex;
        // A negative op means the caller names the method by its own hash rather than by position.
        // The chain below compares that hash against one constant per slot, in slot order, and
        // stops at the first equal one.
        if (op < 0) {
            // Each branch pairs one method hash with one slot number. The constants are only
            // compared for equality, so their order in the chain carries no meaning beyond
            // matching the slot they assign. Adding a method needs a new branch, a new case and a
            // new table entry at the same position.
            if (hash == 4580176961344691346L) {
                // A hash equal to the first constant yields slot 0, which case 0 below serves with
                // three arguments and a long reply.
                opIndex = 0;
            }
            else if (hash == -171338547213570197L) {
                opIndex = 1;
            }
            else if (hash == 1652923107161606082L) {
                opIndex = 2;
            }
            else if (hash == 2925191216712801467L) {
                opIndex = 3;
            }
            else if (hash == 7766992924213849557L) {
                opIndex = 4;
            }
            else if (hash == -3256862914997264752L) {
                opIndex = 5;
            }
            else if (hash == 4180613988522347839L) {
                opIndex = 6;
            }
            else if (hash == -5774755117990877216L) {
                opIndex = 7;
            }
            else if (hash == -4599200473736858751L) {
                opIndex = 8;
            }
            else if (hash == 4750678414127732031L) {
                opIndex = 9;
            }
            else if (hash == -4531305832542324714L) {
                opIndex = 10;
            }
            else if (hash == -3269139927293131898L) {
                opIndex = 11;
            }
            else if (hash == 1932153235272192038L) {
                opIndex = 12;
            }
            else if (hash == 4205459768698653857L) {
                opIndex = 13;
            }
            else if (hash == -3087766280509108788L) {
                opIndex = 14;
            }
            else if (hash == -473945485325583036L) {
                opIndex = 15;
            }
            else if (hash == -8229059705228209762L) {
                opIndex = 16;
            }
            else if (hash == -2675671753757831375L) {
                opIndex = 17;
            }
            else if (hash == 9130709531082544086L) {
                opIndex = 18;
            }
            else if (hash == -4777869187493422222L) {
                opIndex = 19;
            }
            else if (hash == -2384843415113897794L) {
                opIndex = 20;
            }
            else if (hash == 3425856432136120882L) {
                opIndex = 21;
            }
            else if (hash == 5819025433006201267L) {
                opIndex = 22;
            }
            else if (hash == 5323162127946357370L) {
                opIndex = 23;
            }
            else if (hash == -8896142718998103824L) {
                opIndex = 24;
            }
            else if (hash == -894939107484003265L) {
                opIndex = 25;
            }
            else if (hash == -1595323083711079348L) {
                opIndex = 26;
            }
            else if (hash == 6505631204441623141L) {
                opIndex = 27;
            }
            else if (hash == 4606822547445597294L) {
                opIndex = 28;
            }
            else if (hash == -459566124858756139L) {
                opIndex = 29;
            }
            else if (hash == -8351379791311649294L) {
                opIndex = 30;
            }
            else if (hash == 7150137769133458405L) {
                opIndex = 31;
            }
            else if (hash == 6418682652658533079L) {
                opIndex = 32;
            }
            else if (hash == -6484916240493286669L) {
                opIndex = 33;
            }
            else if (hash == -2231600698383814064L) {
                opIndex = 34;
            }
            else if (hash == 4177267657771170389L) {
                opIndex = 35;
            }
            else if (hash == 7800876976004419876L) {
                opIndex = 36;
            }
            else if (hash == 7027580993757617771L) {
                opIndex = 37;
            }
            else if (hash == 1735788836180046870L) {
                opIndex = 38;
            }
            else if (hash == 8960606877422438944L) {
                opIndex = 39;
            }
            else if (hash == -8970055551703836438L) {
                opIndex = 40;
            }
            else if (hash == -4488975488630321504L) {
                opIndex = 41;
            }
            else if (hash == 5210541411325582274L) {
                opIndex = 42;
            }
            else if (hash == -3668526559255119550L) {
                opIndex = 43;
            }
            else if (hash == 5340649236336843113L) {
                opIndex = 44;
            }
            else if (hash == -3990534595980693680L) {
                opIndex = 45;
            }
            else if (hash == -5948768774249595151L) {
                opIndex = 46;
            }
            else if (hash == -4003498059228591719L) {
                opIndex = 47;
            }
            else if (hash == -5429306315001842412L) {
                opIndex = 48;
            }
            else if (hash == 8099870139882983301L) {
                opIndex = 49;
            }
            else if (hash == -842671400808152028L) {
                opIndex = 50;
            }
            else if (hash == 5012520081558948387L) {
                opIndex = 51;
            }
            else if (hash == -7243985151233967246L) {
                opIndex = 52;
            }
            else if (hash == -3604248396755463671L) {
                opIndex = 53;
            }
            else if (hash == -6915238196216792030L) {
                opIndex = 54;
            }
            else if (hash == -6582734071924103654L) {
                opIndex = 55;
            }
            else if (hash == -230261383135387952L) {
                opIndex = 56;
            }
            else if (hash == -6452277158563870203L) {
                opIndex = 57;
            }
            else if (hash == 289284388402403111L) {
                opIndex = 58;
            }
            else {
                // The final constant is checked by negation, so a hash that matches none of the
                // sixty constants throws here instead of silently falling into slot 59.
                if (hash != -2254566358149345875L) {
                    // Nothing has been read from the call yet, so an unknown method hash is
                    // rejected before any argument is deserialised and before the server object is
                    // touched.
                    throw new UnmarshalException("invalid method hash");
                }
                // Reached only when the hash equals the last constant, giving slot 59, which takes
                // no arguments.
                opIndex = 59;
            }
        }
        else {
            // A non-negative op is taken as the slot directly, but only after the caller's
            // interface hash matches this class's. A caller whose method set differs is refused
            // here rather than routed to a method at the same position with a different signature.
            if (hash != -8008978989669042768L) {
                // SkeletonMismatchException reports a mismatch of the whole interface, as opposed
                // to the UnmarshalException used for a single unknown method hash.
                throw new SkeletonMismatchException("interface hash mismatch");
            }
            // No range check is made here. An op from 0 through 59 maps straight onto the cases.
            // An op of 60 or more passes through and is stopped by the default branch of the
            // switch.
            opIndex = op;
        }
        // The cast throws ClassCastException if obj is any other kind of Remote. Because it comes
        // after slot resolution, a bad hash is reported before a wrong target type would be.
        final TWFProcessDefinitionImpl server = (TWFProcessDefinitionImpl) obj;
        // Every case follows the same order: read the arguments in exactly the order and primitive
        // widths the caller wrote them, release the input stream in a finally block, call the
        // server, then open the result stream and write the return value if there is one. Reading
        // in a different order or with a different width would desynchronise the stream and
        // corrupt every later argument of that call.
        switch (opIndex) {
            // Slot 0 reads an object, a raw long and a String, in that order, and replies with the
            // long the server returns. The long is read with readLong, not readObject, so the
            // caller must have written it as a primitive; a serialized Long in that position would
            // not parse as eight raw bytes.
            case 0: {
                DataSetDefinitionStruct definition;
                long id;
                String text;
                try {
                    // getInputStream gives the stream that carries this call's arguments. It is
                    // used only until releaseInputStream below, and every read must happen before
                    // that point.
                    final ObjectInput in = call.getInputStream();
                    // The cast is checked only when the object arrives. If the caller sent another
                    // class, the ClassCastException is not one of the caught types and leaves
                    // dispatch as is, although the finally block still releases the stream.
                    definition = (DataSetDefinitionStruct) in.readObject();
                    id = in.readLong();
                    // A null String written by the caller reads back as null and is passed to the
                    // server unchanged, since no check stands between the read and the call.
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    // Any stream failure, such as a truncated argument list, reaches the caller as
                    // UnmarshalException with the original cause attached. The server method is
                    // therefore never invoked with a partial set of arguments.
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    // ClassNotFoundException arises when the class of a serialized argument cannot
                    // be resolved on this side. It is wrapped with the same message as an I/O
                    // failure, so the cause is what tells the two apart.
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    // The release sits in finally, so it runs on success and on every failure path
                    // alike. That way the arguments are finished with before the server method
                    // runs and before any reply is opened.
                    call.releaseInputStream();
                }
                // The server call sits outside any try, so an exception it throws leaves dispatch
                // untouched instead of being reported as a marshalling error.
                final long result = server.addActivityDataSetDefinition(definition, id, text);
                try {
                    // Passing true to getResultStream marks a normal return. The long result then
                    // follows, written raw with writeLong to match the declared primitive return
                    // type.
                    call.getResultStream(true).writeLong(result);
                    break;
                }
                catch (final IOException e) {
                    // A failure while writing the reply becomes MarshalException. By this point
                    // the server method has already run, so whatever it did stands even though the
                    // caller receives an error.
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 1 reads an ActivityDefinitionStruct followed by a String and returns a long.
            // Slots 24 and 47 read the same two types in the same order, so only the slot number
            // decides which server method receives them.
            case 1: {
                ActivityDefinitionStruct definition;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    // The struct must come first and the String second. If the caller reversed
                    // them, this cast would fail before the String is read, and the stream would
                    // still be released by the finally.
                    definition = (ActivityDefinitionStruct) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                // The long the server returns is kept in a local so that the server call finishes
                // completely before the reply stream is opened. The same holds in every slot that
                // returns a value.
                final long result = server.addActivityDefinition(definition, text);
                try {
                    call.getResultStream(true).writeLong(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 2 reads a raw long followed by three Strings and has a void reply. Slot 48
            // reads the identical four-argument layout.
            case 2: {
                long id;
                String firstText;
                String secondText;
                String thirdText;
                try {
                    final ObjectInput in = call.getInputStream();
                    id = in.readLong();
                    firstText = (String) in.readObject();
                    secondText = (String) in.readObject();
                    thirdText = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                // The three Strings are passed in the order they were read. They are
                // indistinguishable on the wire, so if the caller wrote them in another order they
                // would land in the wrong parameters without any error.
                server.addActivityFormPath(id, firstText, secondText, thirdText);
                try {
                    // A void method still opens the result stream with true. That call is what
                    // marks the return as normal, even though no value follows it.
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 3 reads an ActivityTimerDefinitionStruct and a String and returns a long. It
            // shares this pattern with slots 1, 4 and 6, which differ only in the struct class
            // read first.
            case 3: {
                ActivityTimerDefinitionStruct definition;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (ActivityTimerDefinitionStruct) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final long result = server.addActivityTimerDefinition(definition, text);
                try {
                    call.getResultStream(true).writeLong(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 4 reads an ArrowDefinitionStruct then a String and returns a long. Slot 50
            // reads the same pair but replies with nothing.
            case 4: {
                ArrowDefinitionStruct definition;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (ArrowDefinitionStruct) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final long result = server.addArrowDefinition(definition, text);
                try {
                    call.getResultStream(true).writeLong(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 5 reads three Strings and sends no value back. Slot 51 reads the identical
            // layout, and only the slot separates them.
            case 5: {
                String firstText;
                String secondText;
                String thirdText;
                try {
                    final ObjectInput in = call.getInputStream();
                    firstText = (String) in.readObject();
                    secondText = (String) in.readObject();
                    thirdText = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.addFormPath(firstText, secondText, thirdText);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 6 reads a ProcessTimerDefinitionStruct and a String and returns a long. Slot 53
            // takes the same arguments with a void reply.
            case 6: {
                ProcessTimerDefinitionStruct definition;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (ProcessTimerDefinitionStruct) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final long result = server.addProcessTimerDefinition(definition, text);
                try {
                    call.getResultStream(true).writeLong(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 7 reads a single String and has a void reply. Slots 8, 10, 22 and 23 share this
            // exact layout, so a caller that resolves to the wrong slot would still deserialise
            // cleanly but reach a different server method.
            case 7: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.cancel(text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 8 has the same one-String, void layout as slot 7.
            case 8: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.cancelEdit(text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 9 reads a ProcessDefinitionStruct and a String and replies with a
            // ProcessDefinitionStruct. Slot 52 takes the same two arguments but returns a long.
            case 9: {
                ProcessDefinitionStruct definition;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (ProcessDefinitionStruct) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final ProcessDefinitionStruct result = server.commit(definition, text);
                try {
                    // The returned struct goes out through writeObject, so a null result is sent
                    // as a null reference rather than failing.
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 10 uses the same one-String, void layout as slots 7 and 8.
            case 10: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.commitEdit(text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 11 reads one String. The returned TWFProcessInstance is written with
            // writeObject, so the caller receives whatever standard RMI serialization produces for
            // that object's class; this skeleton does not choose.
            case 11: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final TWFProcessInstance result = server.createProcess(text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 12 reads three arrays, each received whole in a single readObject, and a null
            // array reads back as null. This is the three-argument overload of
            // createProcessWithData. Slot 13 is the four-argument one, and the slot number is what
            // keeps them apart despite the shared name.
            case 12: {
                ProcessInstanceAVLElement[] elements;
                NameValueStruct[] firstValues;
                NameValueStruct[] secondValues;
                try {
                    final ObjectInput in = call.getInputStream();
                    elements = (ProcessInstanceAVLElement[]) in.readObject();
                    firstValues = (NameValueStruct[]) in.readObject();
                    secondValues = (NameValueStruct[]) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                // All three arrays have been read and the stream released before this call, so the
                // server method works only with fully deserialised arrays.
                final TWFProcessInstance result = server.createProcessWithData(elements, firstValues, secondValues);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 13 reads the same three arrays followed by a String. That trailing String is
            // the only wire difference from slot 12. Slot 56 reads exactly this list but returns a
            // BaseProcessInstanceIntf instead.
            case 13: {
                ProcessInstanceAVLElement[] elements;
                NameValueStruct[] firstValues;
                NameValueStruct[] secondValues;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    elements = (ProcessInstanceAVLElement[]) in.readObject();
                    firstValues = (NameValueStruct[]) in.readObject();
                    secondValues = (NameValueStruct[]) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final TWFProcessInstance result = server.createProcessWithData(elements, firstValues, secondValues, text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 14 reads a String, a raw long and a String, with a void reply. Because the long
            // sits between two objects, the String-long-String order must match the caller's
            // writes exactly. Slot 26 uses the same layout but returns a DataSetDefinitionStruct.
            case 14: {
                String firstText;
                long id;
                String secondText;
                try {
                    final ObjectInput in = call.getInputStream();
                    firstText = (String) in.readObject();
                    id = in.readLong();
                    secondText = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.deleteActivityDataSetDefinition(firstText, id, secondText);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 15 reads a raw long then a String and has a void reply. Slots 18 and 20 share
            // this layout.
            case 15: {
                long id;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    id = in.readLong();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.deleteActivityDefinition(id, text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 16 reads a raw long and two Strings and has a void reply. It is the
            // three-argument counterpart of slots 2 and 48, which carry one more String.
            case 16: {
                long id;
                String firstText;
                String secondText;
                try {
                    final ObjectInput in = call.getInputStream();
                    id = in.readLong();
                    firstText = (String) in.readObject();
                    secondText = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.deleteActivityFormPath(id, firstText, secondText);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 17 reads two raw longs then a String and has a void reply. The two longs look
            // identical on the wire, so if they were swapped at either end nothing would fail but
            // the values would arrive in the wrong parameters. Slot 30 reads the same layout.
            case 17: {
                long firstId;
                long secondId;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    firstId = in.readLong();
                    secondId = in.readLong();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.deleteActivityTimerDefinition(firstId, secondId, text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 18 uses the same long-then-String, void layout as slot 15.
            case 18: {
                long id;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    id = in.readLong();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.deleteArrowDefinition(id, text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 19 reads two Strings and has a void reply. It is the two-argument counterpart
            // of slots 5 and 51.
            case 19: {
                String firstText;
                String secondText;
                try {
                    final ObjectInput in = call.getInputStream();
                    firstText = (String) in.readObject();
                    secondText = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.deleteFormPath(firstText, secondText);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 20 uses the long-then-String, void layout shared with slots 15 and 18.
            case 20: {
                long id;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    id = in.readLong();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.deleteProcessTimerDefinition(id, text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 21 reads one String and returns an int.
            case 21: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                // The int result is written raw with writeInt, four bytes, matching the declared
                // primitive return type. The caller must read it back the same way.
                final int result = server.edit(text);
                try {
                    call.getResultStream(true).writeInt(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 22 uses the one-String, void layout shared with slots 7, 8, 10 and 23.
            case 22: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.editForProcessInstance(text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 23 uses the one-String, void layout.
            case 23: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.endProcessDefinition(text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 24 reads an ActivityDefinitionStruct and a String. The returned array is
            // written as a single object, so an empty array and a null array reach the caller as
            // different values.
            case 24: {
                ActivityDefinitionStruct definition;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (ActivityDefinitionStruct) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final TriggerDefinitionStruct[] result = server.getActiveTriggerDefinitions(definition, text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 25 is the one-String overload with the same method name as slot 24. Only the
            // slot number chooses between the two.
            case 25: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final TriggerDefinitionStruct[] result = server.getActiveTriggerDefinitions(text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 26 reads String, raw long, String, the same layout as slot 14, and returns a
            // DataSetDefinitionStruct through writeObject.
            case 26: {
                String firstText;
                long id;
                String secondText;
                try {
                    final ObjectInput in = call.getInputStream();
                    firstText = (String) in.readObject();
                    id = in.readLong();
                    secondText = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final DataSetDefinitionStruct result = server.getActivityDataSetDefinition(firstText, id, secondText);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 27 reads a single raw long. readLong cannot throw ClassNotFoundException, so
            // only IOException is caught. Slots 33 and 58 have the same shape because they also
            // read only primitives.
            case 27: {
                long id;
                try {
                    final ObjectInput in = call.getInputStream();
                    id = in.readLong();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                // With only a primitive argument, nothing is checked against a class before this
                // call; any long value, negative or zero included, is passed to the server as
                // sent.
                final ActivityDefinitionStruct result = server.getActivityDefinition(id);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 28 is the overload of slot 27 with a trailing String. Reading that object is
            // why this case needs the ClassNotFoundException catch that slot 27 omits.
            case 28: {
                long id;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    id = in.readLong();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final ActivityDefinitionStruct result = server.getActivityDefinition(id, text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 29 reads a raw long then a String and returns a NameValueStruct array, written
            // as one object.
            case 29: {
                long id;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    id = in.readLong();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final NameValueStruct[] result = server.getActivityFormPaths(id, text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 30 reads two raw longs and a String, the same layout as slot 17, and returns an
            // ActivityTimerDefinitionStruct.
            case 30: {
                long firstId;
                long secondId;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    firstId = in.readLong();
                    secondId = in.readLong();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final ActivityTimerDefinitionStruct result = server.getActivityTimerDefinition(firstId, secondId, text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 31 takes no arguments, so there is nothing to read and no try block. The input
            // stream is still released before the server call, which keeps the same
            // release-then-invoke order as the other slots.
            case 31: {
                call.releaseInputStream();
                final ProcessDefinitionStruct result = server.getAllDetails();
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 32 is the one-String overload of slot 31 and returns the same struct type.
            case 32: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final ProcessDefinitionStruct result = server.getAllDetails(text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 33 reads a single raw long, so only IOException can arise while reading. It
            // returns an ArrowDefinitionStruct.
            case 33: {
                long id;
                try {
                    final ObjectInput in = call.getInputStream();
                    id = in.readLong();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final ArrowDefinitionStruct result = server.getArrowDefinition(id);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 34 is the overload of slot 33 with a trailing String, and so it also catches
            // ClassNotFoundException.
            case 34: {
                long id;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    id = in.readLong();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final ArrowDefinitionStruct result = server.getArrowDefinition(id, text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 35 reads one String and returns an array. Here break comes after the try
            // instead of inside it. The effect is the same: the catch always throws, so control
            // reaches the break only after a successful write.
            case 35: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final NameValueStruct[] result = server.getFormPaths(text);
                try {
                    call.getResultStream(true).writeObject(result);
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Slot 36 takes no arguments and returns a struct. Slot 37 is its one-String overload.
            case 36: {
                call.releaseInputStream();
                final DataSetDefinitionStruct result = server.getProcessDataSetDefinition();
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 37 reads one String and returns a DataSetDefinitionStruct.
            case 37: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final DataSetDefinitionStruct result = server.getProcessDataSetDefinition(text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 38 reads a raw long then a String and returns a ProcessTimerDefinitionStruct.
            case 38: {
                long id;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    id = in.readLong();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final ProcessTimerDefinitionStruct result = server.getProcessTimerDefinition(id, text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 39 takes no arguments and returns a long, written raw with writeLong.
            case 39: {
                call.releaseInputStream();
                final long result = server.getTWFElementId();
                try {
                    call.getResultStream(true).writeLong(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 40 takes no arguments. Its TWFElementTypeEnum result is written with
            // writeObject, so the type must be serializable for the reply to succeed.
            case 40: {
                call.releaseInputStream();
                final TWFElementTypeEnum result = server.getTWFElementType();
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 41 reads one String and returns a TriggerDefinitionStruct array, the same reply
            // type as slots 24 and 25.
            case 41: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final TriggerDefinitionStruct[] result = server.getTriggerDefinitions(text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 42 takes no arguments and writes a TWFTransaction back with writeObject. If
            // that object cannot be serialized, the IOException becomes MarshalException after the
            // server method has already run.
            case 42: {
                call.releaseInputStream();
                final TWFTransaction result = server.getTxnForEnactment();
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slots 43 and 44 share the one-String layout and the TWFTransaction reply, so only
            // the slot number separates them.
            case 43: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final TWFTransaction result = server.getTxnForReadOp(text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 44 has the same wire shape as slot 43.
            case 44: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final TWFTransaction result = server.getTxnForWriteOp(text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 45 reads one String and returns a boolean.
            case 45: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final boolean result = server.isLockedForEdit(text);
                try {
                    // writeBoolean sends the result as a single raw byte, matching the declared
                    // primitive return type.
                    call.getResultStream(true).writeBoolean(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 46 reads an object, a raw long and a String, the same wire layout as slot 0,
            // but has a void reply.
            case 46: {
                DataSetDefinitionStruct definition;
                long id;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (DataSetDefinitionStruct) in.readObject();
                    id = in.readLong();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.modifyActivityDataSetDefinition(definition, id, text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 47 reads an ActivityDefinitionStruct and a String, like slot 1, but sends no
            // value back.
            case 47: {
                ActivityDefinitionStruct definition;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (ActivityDefinitionStruct) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.modifyActivityDefinition(definition, text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 48 reads a raw long and three Strings, the same layout as slot 2, with a void
            // reply.
            case 48: {
                long id;
                String firstText;
                String secondText;
                String thirdText;
                try {
                    final ObjectInput in = call.getInputStream();
                    id = in.readLong();
                    firstText = (String) in.readObject();
                    secondText = (String) in.readObject();
                    thirdText = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.modifyActivityFormPath(id, firstText, secondText, thirdText);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 49 reads an ActivityTimerDefinitionStruct and a String, the same arguments as
            // slot 3, with a void reply.
            case 49: {
                ActivityTimerDefinitionStruct definition;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (ActivityTimerDefinitionStruct) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.modifyActivityTimerDefinition(definition, text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 50 reads an ArrowDefinitionStruct and a String, the same arguments as slot 4,
            // with a void reply.
            case 50: {
                ArrowDefinitionStruct definition;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (ArrowDefinitionStruct) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.modifyArrowDefinition(definition, text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 51 reads three Strings, the same layout as slot 5, with a void reply.
            case 51: {
                String firstText;
                String secondText;
                String thirdText;
                try {
                    final ObjectInput in = call.getInputStream();
                    firstText = (String) in.readObject();
                    secondText = (String) in.readObject();
                    thirdText = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.modifyFormPath(firstText, secondText, thirdText);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 52 reads a ProcessDefinitionStruct and a String and returns a long, written
            // raw.
            case 52: {
                ProcessDefinitionStruct definition;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (ProcessDefinitionStruct) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final long result = server.modifyProcessDefinition(definition, text);
                try {
                    call.getResultStream(true).writeLong(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 53 reads a ProcessTimerDefinitionStruct and a String, the same arguments as
            // slot 6, with a void reply.
            case 53: {
                ProcessTimerDefinitionStruct definition;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (ProcessTimerDefinitionStruct) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.modifyProcessTimerDefinition(definition, text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 54 reads a DataSetDefinitionStruct and a String with a void reply. Unlike slots
            // 0 and 46, no long sits between them.
            case 54: {
                DataSetDefinitionStruct definition;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (DataSetDefinitionStruct) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.setProcessDataSetDefinition(definition, text);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 55 reads a TriggerDefinitionStruct, a raw int and a String, in that order.
            // readInt consumes exactly four bytes, so the caller must have written the state as a
            // primitive int.
            case 55: {
                TriggerDefinitionStruct definition;
                int state;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    definition = (TriggerDefinitionStruct) in.readObject();
                    state = in.readInt();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                // The int result goes back through writeInt, the same four-byte primitive form as
                // the state argument.
                final int result = server.setTriggerState(definition, state, text);
                try {
                    call.getResultStream(true).writeInt(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 56 has the same argument layout as slot 13: three arrays and a String. Its
            // reply is a BaseProcessInstanceIntf written with writeObject.
            case 56: {
                ProcessInstanceAVLElement[] elements;
                NameValueStruct[] firstValues;
                NameValueStruct[] secondValues;
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    elements = (ProcessInstanceAVLElement[]) in.readObject();
                    firstValues = (NameValueStruct[]) in.readObject();
                    secondValues = (NameValueStruct[]) in.readObject();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final BaseProcessInstanceIntf result = server.startNewProcessWithData(elements, firstValues, secondValues, text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 57 reads one String and returns a TWFProcessInstance, the same shape as slot
            // 11.
            case 57: {
                String text;
                try {
                    final ObjectInput in = call.getInputStream();
                    text = (String) in.readObject();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final TWFProcessInstance result = server.startProcess(text);
                try {
                    call.getResultStream(true).writeObject(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 58 reads a single raw int and has a void reply. Like slot 27 it reads only a
            // primitive, so only IOException is caught.
            case 58: {
                int mode;
                try {
                    final ObjectInput in = call.getInputStream();
                    mode = in.readInt();
                }
                catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                server.switchAccessController(mode);
                try {
                    call.getResultStream(true);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Slot 59 takes no arguments and sends its boolean result with writeBoolean. On the
            // hash path it is reached only when the final negated comparison passes.
            case 59: {
                call.releaseInputStream();
                final boolean result = server.unlockForEnactment();
                try {
                    call.getResultStream(true).writeBoolean(result);
                    break;
                }
                catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Reached only on the positional path, when op passed the interface-hash check but is
            // 60 or more; the hash chain can only produce slots 0 through 59. For example, op 60
            // with the correct interface hash lands here, before any argument has been read.
            default: {
                throw new UnmarshalException("invalid method number");
            }
        }
    }

    /**
     * Returns a fresh copy of the operations table, so a caller that overwrites entries in the
     * returned array does not change what later calls report. clone copies only the array, so the
     * Operation objects inside are the same instances the table holds.
     */
    @Override
    public Operation[] getOperations() {
        // Any Throwable raised while cloning is passed on unchanged through rethrowUnchecked
        // rather than wrapped in another exception.
        try {
            return TWFProcessDefinitionImpl_Skel.operations.clone();
        }
        catch (Throwable t) {
            // The throw in front of the call tells the compiler that this branch ends here, even
            // though rethrowUnchecked always throws itself and never returns a value.
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows any throwable without it having to be declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so it never throws ClassCastException
        // and the original throwable leaves exactly as it was. Because T is inferred as an
        // unchecked type at the call site, callers need not declare it.
        throw (T) thrown;
    }

    static {
        // The static initializer fills the table once, when the class loads. Entries must stay in
        // slot order, since getOperations reports them by position and case N of dispatch serves
        // entry N. For example, getTWFElementType comes before getTriggerDefinitions because
        // uppercase W sorts before lowercase r, and that is why they take slots 40 and 41. Array
        // return types are written after the parameter list, as in the entries for slots 24 and
        // 25.
        operations = new Operation[] {
                new Operation("long addActivityDataSetDefinition(com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct, long, java.lang.String)"),
                new Operation("long addActivityDefinition(com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct, java.lang.String)"),
                new Operation("void addActivityFormPath(long, java.lang.String, java.lang.String, java.lang.String)"),
                new Operation(
                        "long addActivityTimerDefinition(com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct, java.lang.String)"),
                new Operation("long addArrowDefinition(com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct, java.lang.String)"),
                new Operation("void addFormPath(java.lang.String, java.lang.String, java.lang.String)"),
                new Operation(
                        "long addProcessTimerDefinition(com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct, java.lang.String)"),
                new Operation("void cancel(java.lang.String)"), new Operation("void cancelEdit(java.lang.String)"), new Operation(
                        "com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct commit(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String)"),
                new Operation("void commitEdit(java.lang.String)"),
                new Operation("com.belnonex.iflow.server.intf.TWFProcessInstance createProcess(java.lang.String)"), new Operation(
                        "com.belnonex.iflow.server.intf.TWFProcessInstance createProcessWithData(com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[])"),
                new Operation(
                        "com.belnonex.iflow.server.intf.TWFProcessInstance createProcessWithData(com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], java.lang.String)"),
                new Operation("void deleteActivityDataSetDefinition(java.lang.String, long, java.lang.String)"),
                new Operation("void deleteActivityDefinition(long, java.lang.String)"), new Operation("void deleteActivityFormPath(long, java.lang.String, java.lang.String)"),
                new Operation("void deleteActivityTimerDefinition(long, long, java.lang.String)"), new Operation("void deleteArrowDefinition(long, java.lang.String)"),
                new Operation("void deleteFormPath(java.lang.String, java.lang.String)"), new Operation("void deleteProcessTimerDefinition(long, java.lang.String)"),
                new Operation("int edit(java.lang.String)"), new Operation("void editForProcessInstance(java.lang.String)"), new Operation("void endProcessDefinition(java.lang.String)"),
                new Operation(
                        "com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct getActiveTriggerDefinitions(com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct, java.lang.String)[]"),
                new Operation(
                        "com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct getActiveTriggerDefinitions(java.lang.String)[]"),
                new Operation(
                        "com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct getActivityDataSetDefinition(java.lang.String, long, java.lang.String)"),
                new Operation("com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct getActivityDefinition(long)"),
                new Operation("com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct getActivityDefinition(long, java.lang.String)"),
                new Operation("com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct getActivityFormPaths(long, java.lang.String)[]"),
                new Operation(
                        "com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct getActivityTimerDefinition(long, long, java.lang.String)"),
                new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct getAllDetails()"),
                new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct getAllDetails(java.lang.String)"),
                new Operation("com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct getArrowDefinition(long)"),
                new Operation("com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct getArrowDefinition(long, java.lang.String)"),
                new Operation("com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct getFormPaths(java.lang.String)[]"),
                new Operation("com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct getProcessDataSetDefinition()"),
                new Operation("com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct getProcessDataSetDefinition(java.lang.String)"),
                new Operation("com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct getProcessTimerDefinition(long, java.lang.String)"),
                new Operation("long getTWFElementId()"), new Operation("com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum getTWFElementType()"),
                new Operation("com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct getTriggerDefinitions(java.lang.String)[]"),
                new Operation("com.belnonex.iflow.server.impl.serverimpl.TWFTransaction getTxnForEnactment()"),
                new Operation("com.belnonex.iflow.server.impl.serverimpl.TWFTransaction getTxnForReadOp(java.lang.String)"),
                new Operation("com.belnonex.iflow.server.impl.serverimpl.TWFTransaction getTxnForWriteOp(java.lang.String)"),
                new Operation("boolean isLockedForEdit(java.lang.String)"),
                new Operation(
                        "void modifyActivityDataSetDefinition(com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct, long, java.lang.String)"),
                new Operation("void modifyActivityDefinition(com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct, java.lang.String)"),
                new Operation("void modifyActivityFormPath(long, java.lang.String, java.lang.String, java.lang.String)"),
                new Operation(
                        "void modifyActivityTimerDefinition(com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct, java.lang.String)"),
                new Operation("void modifyArrowDefinition(com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct, java.lang.String)"),
                new Operation("void modifyFormPath(java.lang.String, java.lang.String, java.lang.String)"),
                new Operation(
                        "long modifyProcessDefinition(com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct, java.lang.String)"),
                new Operation(
                        "void modifyProcessTimerDefinition(com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct, java.lang.String)"),
                new Operation(
                        "void setProcessDataSetDefinition(com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct, java.lang.String)"),
                new Operation("int setTriggerState(com.belnonex.iflow.dbadapter.dataobjects.TriggerDefinitionStruct, int, java.lang.String)"), new Operation(
                        "com.belnonex.iflow.server.intf.BaseProcessInstanceIntf startNewProcessWithData(com.belnonex.iflow.server.dataobjects.ProcessInstanceAVLElement[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct[], java.lang.String)"),
                new Operation("com.belnonex.iflow.server.intf.TWFProcessInstance startProcess(java.lang.String)"),
                new Operation("void switchAccessController(int)"), new Operation("boolean unlockForEnactment()") };
    }
}
