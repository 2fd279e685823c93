/*
 * Carries the ids and state of one activity instance change and turns it into bytes and back with
 * Java object serialization. Both conversions check the inherited proactiveNotificationOn switch
 * first. When it is off, they return the inherited defaultNotificationBytes or an empty instance
 * and never touch a stream.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AINotificationData extends NotificationData {

    public long activityInstanceId;
    public long processInstanceId;
    public long activityInstanceState;

    /**
     * Converts the given instance into an array of bytes, if notification is enabled. Otherwise
     * the default bytes are returned, ignoring the content provided.
     *
     * @param obj The AI instance changed
     * @return The converted instance or the default bytes
     * @throws IOException In the case of a failure
     */
    public static byte[] convertToByteArray(NotificationData obj) throws IOException {
        // With notifications off, obj is ignored entirely, so even a null obj returns the default
        // bytes.
        if (!proactiveNotificationOn) {
            return defaultNotificationBytes;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // Every failure is rethrown as a plain IOException carrying only the original toString
        // text, so callers cannot tell the subtypes apart and the original stack trace is dropped.
        try {
            oos.writeObject(obj);
        } catch (InvalidClassException e1) {
            throw new IOException(e1.toString());
        } catch (NotSerializableException e2) {
            throw new IOException(e2.toString());
        } catch (IOException e) {
            throw new IOException(e.toString());
        }

        // Closing the ObjectOutputStream flushes its buffered data into baos. Closing a
        // ByteArrayOutputStream has no effect, so closing it first does not lose that flush, and
        // toByteArray then returns the complete stream.
        baos.close();
        oos.close();

        return baos.toByteArray();
    }

    /**
     * Convert the given array to a AI instance if notification is enabled. Otherwise return
     * default instance thus ignoring the content provided.
     *
     * @param byteArray The array if bytes containing the instance
     * @return The instance
     * @throws IOException            In the case of a failure
     * @throws ClassNotFoundException Cannot find instnace
     */
    public static NotificationData convertFromByteArray(byte[] byteArray) throws IOException, ClassNotFoundException {
        // Returns a fresh instance with all fields zero rather than decoding, so byteArray is not
        // read here and may even be null.
        if (!proactiveNotificationOn) {
            return new AINotificationData();
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
        ObjectInputStream ois = new ObjectInputStream(bais);

        // The cast needs the stream to hold an AINotificationData; bytes written from another
        // NotificationData subclass make it throw ClassCastException.
        AINotificationData obj = (AINotificationData) ois.readObject();
        return obj;
    }

    public String toString() {
        StringBuffer _ret = new StringBuffer("class com.belnonex.iflow.server.impl.notificationimpl.AINotificationData {");
        _ret.append("\n");
        _ret.append("long actInstId=");
        _ret.append(activityInstanceId);
        _ret.append(",\n");
        _ret.append("long procInstId=");
        _ret.append(processInstanceId);
        _ret.append(",\n");
        _ret.append("long actInstState=");
        _ret.append(activityInstanceState);
        _ret.append("}");

        return _ret.toString();
    }
}
