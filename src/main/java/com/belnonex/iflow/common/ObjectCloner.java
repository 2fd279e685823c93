package com.belnonex.iflow.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This utility class can be used to deep-copy any object. It serializes the object, and deserializes to a new
 * Object. In such a way it is safe to use those objects without any effect on the
 * old object, since all data are copied as in "call by value" semantic.
 */
public class ObjectCloner
{
	/** Private empty constructor. */
	private ObjectCloner()
	{
		// private constructor
	}
	
	/**
	 * This method makes a "deep clone" of any Java object. It does so by first
	 * serializing it, and then deserializing it.
	 * 
	 * @param oldObj
	 *            a serializable object
	 * @return Object
	 * 
	 * @throws Exception
	 */
	public static Object deepCopy(Object oldObj) throws Exception {
		// Everything reachable from oldObj must be Serializable. Otherwise
		// NotSerializableException is printed and rethrown.
		ObjectOutputStream oos = null;
		ObjectInputStream ois = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			// serialize and pass the object
			oos.writeObject(oldObj);
			// Flushed so buffered data is in bos before toByteArray copies it.
			oos.flush();
			ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
			ois = new ObjectInputStream(bin);
			// return the new object
			return ois.readObject();
		}
		catch (Exception e) {
			System.out.println("Exception in ObjectCloner = " + e);
			// The caught exception is rethrown unchanged after printing.
			throw (e);
		}
		finally {
			// ois is still null if serialization failed, so only the streams that were opened get
			// closed.
			if (oos != null) oos.close();
			if (ois != null) ois.close();
		}
	}
}
