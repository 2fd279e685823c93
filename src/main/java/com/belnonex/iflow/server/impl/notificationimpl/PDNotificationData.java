/*
 * Process-definition notification payload with public fields, plus static helpers that convert
 * notification data to and from bytes using Java serialization. When proactiveNotificationOn is
 * false, both helpers skip serialization: encoding returns defaultNotificationBytes, and decoding
 * returns a new empty PDNotificationData.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PDNotificationData extends NotificationData{

	public long procDefId;
	public int procDefState;
	public String procDefLabel;
	public String procDefOwner;
	public int procDefMajorVersion;
	public int procDefMinorVersion;

	/**
	 * Accepts any NotificationData subtype; the whole object graph must be serializable.
	 */
	public static byte[] convertToByteArray(NotificationData data) throws IOException {
		if (!proactiveNotificationOn)
			return defaultNotificationBytes;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();    
		ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
		try{
			// Serialization failures are rethrown as plain IOException carrying only the original
			// exception's text.
			objectStream.writeObject(data);
		}
		catch(InvalidClassException e){
			throw new IOException(e.toString());
		}
		catch(NotSerializableException e){
			throw new IOException(e.toString());
		}
		catch(IOException e){
			throw new IOException(e.toString());
		}
		byteStream.close();
		// Closing the object stream flushes its buffer into byteStream, so toByteArray must come
		// after it; closing the ByteArrayOutputStream first has no effect on the collected bytes.
		objectStream.close();
		return byteStream.toByteArray();
	}

	public static NotificationData convertFromByteArray(byte[] bytes) throws IOException, ClassNotFoundException{
		if (!proactiveNotificationOn)
			return new PDNotificationData();    
		ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);

		ObjectInputStream objectStream = new ObjectInputStream(byteStream);
		// Bytes holding a different NotificationData subtype deserialize successfully but then
		// fail this cast with ClassCastException.
		return (PDNotificationData)objectStream.readObject();
	}
	
}
