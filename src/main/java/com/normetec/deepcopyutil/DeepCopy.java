/*
 * Makes a deep copy of an object by serializing it into an in-memory buffer and deserializing it
 * back. Every object reachable from the argument must therefore be Serializable.
 */
package com.normetec.deepcopyutil;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copy of a Serializable object graph, by serializing it into memory and reading it back.
 */
public class DeepCopy {

	/**
	 * Returns an independent copy of orig (null for null). A graph that cannot be serialized
	 * throws an IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T orig) {
		if (orig == null) {
			return null;
		}
		try {
			FastByteArrayOutputStream fbos = new FastByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(fbos);
			out.writeObject(orig);
			out.flush();
			out.close();

			// The input stream reads the bytes written to fbos, so the output must be flushed and
			// closed before this point or the object would be incomplete.
			ObjectInputStream in = new ObjectInputStream(fbos.getInputStream());
			T copie = (T) in.readObject();
			in.close();
			return copie;
		} catch (Exception e) {
			// Any failure, such as a non-serializable member or a class missing on read, is
			// wrapped with the class name of the top object.
			throw new IllegalArgumentException("Copie impossible de " + orig.getClass().getName(), e);
		}
	}
}
